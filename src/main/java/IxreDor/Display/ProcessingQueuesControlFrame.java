/*
 * Builds a window that holds a ProcessingQueuesControlPanel above a strip with a Close button and
 * an always-on-top check box. Because setVisible is overridden, showing the window starts the
 * panel's queue monitoring and hiding it stops it, so the constructor's final setVisible(true)
 * also starts monitoring. The check box starts from the persistent options and writes each change
 * back to them, and Ctrl-T toggles it through the hot-key buttons. Key presses go to the
 * superclass first and reach the hot keys only if not consumed.
 */
package IxreDor.Display;

import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.SingleFrame;

import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**********************************************************************
* Frame to display processing queue sizes for all data producing,
* non-housekeeping operations.
*
**********************************************************************/
@SuppressWarnings("serial")
public class ProcessingQueuesControlFrame extends SingleFrame
{
    private GenPersistentStateOptions persistentOptions;
    private ProcessingQueuesControlPanel queuesPanel = null;
    private JPanel pnlControl = new JPanel();
    private HotKeyButtons hotKeyButtons;
    private JButton btnClose = new JButton();
    private JCheckBox ckbAlwaysOnTop = new JCheckBox();
    private BorderLayout borderLayout1 = new BorderLayout();

    public ProcessingQueuesControlFrame(IxreDor_ControlPar cp)
    {
        super(true);
        persistentOptions = cp.getClnCP().getPersistentStateOptions();
        // The panel must exist before jbInit adds it to the content pane and before setVisible,
        // which calls its startMonitor or stopMonitor.
        queuesPanel = new ProcessingQueuesControlPanel(cp);
        setPanel(queuesPanel);
        jbInit();
        // The saved layout rectangle is set before setSizeAndPos so that the frame opens where it
        // was stored.
        setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getProcessingQueuesFrame());
        setSizeAndPos();
        setVisible(true);
    }

    private void jbInit()
    {
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
        setTitle("Processing queues monitoring");
        btnClose.setText("Close");
        btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
        btnClose.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Goes through the overridden setVisible, so closing also removes the queue
                    // listener instead of only hiding the frame.
                    setVisible(false);
                }
            }
        );
        KeyListener keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // The hot key does not click the check box, so it flips the selection itself and
                // then applies and persists it the same way a mouse click does.
                ckbAlwaysOnTop.setSelected(!ckbAlwaysOnTop.isSelected());
                setAlwaysOnTop();
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(ckbAlwaysOnTop, "always on Top", 'T', KeyEvent.CTRL_DOWN_MASK, keyListener));
        ckbAlwaysOnTop.setToolTipText("<HTML>Check to make this window <i>Always On Top</i>, <b>Ctrl-T</b></HTML>");
        ckbAlwaysOnTop.setSelected(persistentOptions.getProcessingQueuesAlwaysOnTopEnabled());
        // Calls the inherited one-argument form, which applies the stored state to the window
        // without writing it back to the persistent options.
        setAlwaysOnTop(ckbAlwaysOnTop.isSelected());
        ckbAlwaysOnTop.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setAlwaysOnTop();
                }
            }
        );
        pnlControl.add(btnClose);
        pnlControl.add(ckbAlwaysOnTop);
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(queuesPanel, BorderLayout.CENTER);
        getContentPane().add(pnlControl, BorderLayout.SOUTH);
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }

    /**
     * Applies the check box state to the window and stores it, so the next frame starts with the
     * same setting.
     */
    public void setAlwaysOnTop()
    {
        super.setAlwaysOnTop(ckbAlwaysOnTop.isSelected());
        persistentOptions.setProcessingQueuesAlwaysOnTopEnabled(ckbAlwaysOnTop.isSelected());
    }

    /**
     * startMonitor and stopMonitor ignore repeated calls, so showing or hiding twice in a row does
     * not add or remove the listener twice.
     */
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            queuesPanel.startMonitor();
        }
        else
        {
            queuesPanel.stopMonitor();
        }
        super.setVisible(visible);
    }

    //=== generic handlers client code can override ===

    public void keyPressed(KeyEvent e)
    {
        super.keyPressed(e);
        // Stops here when the superclass handled the key, so the hot keys do not act on it as
        // well.
        if(e.isConsumed()) return;

        hotKeyButtons.keyPressed(e);
        if(e.isConsumed()) return;

    }

    /**
     * Key releases go only to the hot keys, not to the superclass.
     */
    public void keyReleased(KeyEvent e)
    {
        hotKeyButtons.keyReleased(e);
    }

}
