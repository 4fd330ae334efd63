/*
 * Shows a system information panel in a frame, with Refresh, Close and Run GC buttons below it.
 * Refresh and Run GC each have a Ctrl hot key handled through HotKeyButtons. A key press goes
 * first to the parent frame, then to the hot keys unless it was already consumed. Run GC triggers
 * garbage collection on its own thread and then refreshes the panel.
 */
package General;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SystemInfoFrame extends SingleFrame {

  private SystemInfoPanel systemInfoPanel = null;

  private JPanel
      pnlControl = new JPanel();

  private HotKeyButtons hotKeyButtons;

  private JButton
      btnRefresh = new JButton(),
      btnClose = new JButton(),
      btnRunGC = new JButton();


  public SystemInfoFrame() {
    // Delegates with a rectangle at the origin whose width and height are -1.
    this(new Rectangle(0, 0, -1, -1));


  }


  public SystemInfoFrame(Rectangle rectangle) {
    super(true);
    systemInfoPanel = new SystemInfoPanel();

    setPanel(systemInfoPanel);
    // The bounds are applied after the layout is built and before the frame is shown.
    jbInit();


    setRectangle(rectangle);
    setSizeAndPos();
    setVisible(true);

  }


  private void jbInit() {
    List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();

    setTitle("System information");


    SunBug4783068Fixer.attach(btnRefresh);

    // The hot key listener and the button action both call the panel's refresh, so Ctrl-R and a
    // click behave alike.
    KeyListener keyListener = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        systemInfoPanel.refresh();
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(
        btnRefresh, "Refresh", 'R',
        KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnRefresh.setToolTipText("<HTML>" +  "Refresh infromation and statistics, " +  "<b>Ctrl-R</b></HTML>");

    btnRefresh.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        systemInfoPanel.refresh();
      }
    });
    btnClose.setText("Close");
    btnClose.setToolTipText("<HTML>" +  "Close this window, " +  "<b>Esc</b></HTML>");

    btnClose.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Close only hides the frame; the frame stays constructed and can be shown again.
        setVisible(false);
      }
    });


    SunBug4783068Fixer.attach(btnRunGC);

    keyListener = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        runGC();
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(
        btnRunGC, "Run GC", 'G',
        KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnRunGC.setToolTipText("<HTML>" +  "Run garbarge collection and refresh, " +  "<b>Ctrl-G</b></HTML>");

    btnRunGC.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        runGC();
      }
    });


    pnlControl.add(btnRefresh);
    pnlControl.add(btnClose);
    pnlControl.add(btnRunGC);

    getContentPane().setLayout(borderLayout1);
    getContentPane().add(systemInfoPanel, "Center");
    getContentPane().add(pnlControl, "South");

    // Built after all buttons are listed; keyPressed and keyReleased forward key events to it.
    hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
    hotKeyButtons.setColor(C.COLOR_HOT_KEY);
    hotKeyButtons.removeKeys();

  }


  public void refresh() {
    systemInfoPanel.refresh();
  }


  @Override
  public void keyPressed(KeyEvent e) {
    super.keyPressed(e);
    // A key consumed by the parent frame is not offered to the hot keys.
    if (e.isConsumed())
      return;
    hotKeyButtons.keyPressed(e);
    if (e.isConsumed())
      return;
  }


  @Override
  public void keyReleased(KeyEvent e) {
    hotKeyButtons.keyReleased(e);
  }


  /**
   * Runs on a new thread named GC, so the caller returns before the collection and the refresh
   * finish.
   */
  private void runGC() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        System.gc();
        systemInfoPanel.refresh();
      }
    }, "GC").start();
  }


}
