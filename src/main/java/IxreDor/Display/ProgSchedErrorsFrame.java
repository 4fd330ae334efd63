/*
 * Shows an error report in a ProgSchedErrorsPanel with a Close button beneath it, and
 * setProgSchedErrors hands new data to that panel. The frame takes its size and position from the
 * saved layout, with 800 by 600 given as the default size. Closing saves the size and position and
 * then hides the frame without disposing it.
 */
package IxreDor.Display;

import General.AdjustableFrame;
import General.SingleFrame;

import IxreDor.Data.ErrorsInProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ProgSchedErrorsFrame extends SingleFrame implements AdjustableFrame
{
    private static final int DEFAULT_FRAME_WIDTH = 800;
    private static final int DEFAULT_FRAME_HEIGHT = 600;
    private ProgSchedErrorsPanel progSchedErrorsPanel = null;
    private JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
    private JButton btnClose = new JButton();

    public ProgSchedErrorsFrame(IxreDor_ControlPar cp)
    {
        super(true);
        progSchedErrorsPanel = new ProgSchedErrorsPanel();
        setPanel(progSchedErrorsPanel);
        jbInit();
        setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getProgSchedErrorsFrame());
        Dimension defaultSize = new Dimension(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT);
        // Must follow setRectangle so that the saved rectangle is in place before the size and
        // position are applied.
        setSizeAndPos(defaultSize);
        setVisible(true);
    }

    private void jbInit()
    {
        setTitle("Program/Schedule/SST Error Report");

        btnClose.setText("Close");
        btnClose.setToolTipText("<HTML>Close window, <b>Esc</b></HTML>");
        btnClose.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    btnClose_actionPerformed(e);
                }
            }
        );
        pnlButtons.add(btnClose);
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(progSchedErrorsPanel, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    }

    //=== methods that display contents ===

    public void setProgSchedErrors(ErrorsInProgSched errors)
    {
        progSchedErrorsPanel.setFields(errors);
    }

    //=== window event handlers ===

    private void btnClose_actionPerformed(ActionEvent e)
    {
        // The button goes through close(), so a button click also saves the size and position.
        close();
    }

    //=== methods inherited from AdjustableFrame interface ===

    public void close()
    {
        // Saves before hiding so that the current bounds are stored.
        saveSizeAndPos();
        setVisible(false);
    }
}
