package General;

import Graph.Draw;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A message dialog with "Yes", "No" and "Cancel" buttons.
 */
public class ThreeBtnMsgWin extends JDialog {
   public final static int BTN_YES = 0;
   public final static int BTN_NO = 1;
   public final static int BTN_CANCEL = 2;

   /**
    * Starts as Cancel, so a dialog closed without pressing a button, Enter or Esc reports
    * BTN_CANCEL.
    */
   private int exitState = BTN_CANCEL;
   private int defaultExitState = BTN_YES;
   private int durationSec = 0;

   private final KeyEventDispatcher keyEventDispatcher;
   private final Frame frame;
   private JButton btnDefault;
   private WindowDisposerProcess disposerProcess;

   private final BorderLayout mainBorderLayout = new BorderLayout();
   private final FlowLayout flowLayoutButtonPanel = new FlowLayout();

   private final BorderLayout borderLayoutPanelMessage = new BorderLayout();
   private final JTextArea message = new JTextArea();
   private final JScrollPane scrollPaneMessage = new JScrollPane();
   private final JPanel panelMessage = new JPanel();

   private final JButton btnYes = new JButton();
   private final JButton btnNo = new JButton();
   private final JButton btnCancel = new JButton();
   private final JPanel panelButtons = new JPanel();
   private transient String procName;

   /**
    * @param textStr the text of the message
    */
   public ThreeBtnMsgWin(String textStr) {
      this(null, "Message window", true, textStr);
   }

   /**
    * @param frame - the parent frame that is used to position this message window (
    *              dialog)
    * @param textStr the text of the message
    */
   public ThreeBtnMsgWin(Frame frame, String textStr) {
      this(frame, "Message window", true, textStr);
   }

   /**
    * @param frame - the parent frame that is used to position this message window (
    *              dialog)
    * @param title the title of the dialog
    * @param modal true if needs window is modal, otherwise - false
    * @param textStr the text of the message
    */
   public ThreeBtnMsgWin(Frame frame, String title, boolean modal, String textStr) {
      this(frame, title, modal, textStr, BTN_YES, 0);
   }

   /**
    * @param frame - the parent frame that is used to position this message window (
    *              dialog)
    * @param title the title of the dialog
    * @param modal true if needs window is modal, otherwise - false
    * @param textStr the text of the message
    * @param defaultExitState the default exit code, and also the focus stars at the appropriate button
    * @param durationSec durationSec <= 0 if the message window won't close automatically
    *        or else durationSec > 0 represents the time interval in seconds
    */
   public ThreeBtnMsgWin(Frame frame, String title, boolean modal, String textStr, int defaultExitState, int durationSec) {
      super(frame, title, modal);
      // Rejects any other code up front; setDefaultButton relies on this, since it maps every
      // unmatched value to Cancel.
      if(defaultExitState != BTN_YES && defaultExitState != BTN_NO && defaultExitState != BTN_CANCEL)
         throw new IllegalArgumentException("defaultExitState is illegal, " + defaultExitState + ", but must be "
            + BTN_YES + ", " + BTN_NO + " or " + BTN_CANCEL);
      Font font = new Font("SansSerif", Font.PLAIN, 14);
      message.setFont(font);
      // A null textStr throws NullPointerException here; empty text leaves the message area blank.
      if (textStr.length() > 0) {
         message.append(textStr);
      }
      guiInit();
      this.frame = frame;
      this.defaultExitState = defaultExitState;
      this.durationSec = durationSec;
      // Must follow the assignment of defaultExitState, because it reads that field to choose the
      // focused button.
      setDefaultButton();
      // Built once here, but registered with the focus manager only while the dialog is visible
      // (see setVisible).
      keyEventDispatcher = new KeyboardEventDispatcher(this, true, new int[] { KeyEvent.VK_TAB, KeyEvent.VK_RIGHT,
         KeyEvent.VK_LEFT });
      setFocusTraversalKeys();
   }

   /**
    * Builds the message area above the button row and wires keys and clicks; every button handler
    * sets exitState before disposing.
    */
   private void guiInit() {
      // message settings
      message.setLineWrap(true);
      message.setWrapStyleWord(true);
      message.setEditable(false);
      // Arrow keys in the read-only text send focus back to the default button
      // (message_keyPressed).
      message.addKeyListener(new KeyAdapter () {
         public void keyPressed(KeyEvent e) {
            message_keyPressed(e);
         }});
      scrollPaneMessage.getViewport().add(message, null);
      panelMessage.setLayout(borderLayoutPanelMessage);
      panelMessage.add(scrollPaneMessage, BorderLayout.CENTER);
      // buttons panel
      // Yes
      btnYes.setText("Yes");
      btnYes.addKeyListener(new KeyAdapter () {
         public void keyTyped(KeyEvent e) {
            btnYes_keyTyped(e);
         }});
      btnYes.addActionListener(new ActionListener () {
         public void actionPerformed(ActionEvent e) {
            btnYes_actionPerformed(e);
         }});
      // No
      btnNo.setText("No");
      btnNo.addKeyListener(new KeyAdapter () {
         public void keyTyped(KeyEvent e) {
            btnNo_keyTyped(e);
         }});
      btnNo.addActionListener(new ActionListener () {
         public void actionPerformed(ActionEvent e) {
            btnNo_actionPerformed(e);
         }});
      // Cancel
      btnCancel.setText("Cancel");
      btnCancel.setToolTipText("<HTML>Cancel action and exit window, <b>Esc</b></HTML>");
      btnCancel.addKeyListener(new KeyAdapter () {
         public void keyTyped(KeyEvent e) {
            btnCancel_keyTyped(e);
         }});
      btnCancel.addActionListener(new ActionListener () {
         public void actionPerformed(ActionEvent e) {
            btnCancel_actionPerformed(e);
         }});
      // panel
      panelButtons.setLayout(flowLayoutButtonPanel);
      panelButtons.add(btnYes);
      panelButtons.add(btnNo);
      panelButtons.add(btnCancel);
      getContentPane().setLayout(mainBorderLayout);
      getContentPane().add(panelMessage, BorderLayout.CENTER);
      getContentPane().add(panelButtons, BorderLayout.SOUTH);
      getContentPane().setLayout(mainBorderLayout);
      getContentPane().add(panelMessage, BorderLayout.CENTER);
      getContentPane().add(panelButtons, BorderLayout.SOUTH);
      addKeyListener(new KeyAdapter () {
         public void keyPressed(KeyEvent e) {
            ThreeBtnMsgWin.this.keyPressed(e);
         }});
   }

   @Override
   public void setVisible(boolean visible) {
      if (visible) {
         // Everything before super.setVisible must run first: for a modal dialog that call blocks
         // until the dialog closes.
         KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
         // Sizes the message panel to the text before pack(), so the packed size fits the message.
         panelMessage.setPreferredSize(Draw.rebuildTextArea(message));
         pack();
         Draw.centerPosition(this, frame);
         panelButtons.setFocusCycleRoot(true);
         btnDefault.requestFocus();
         if (durationSec > 0) {
            // Stops a timer left from an earlier showing, so only one disposer process runs per
            // dialog.
            if (disposerProcess != null) {
               disposerProcess.stopIt();
            }
            disposerProcess = new WindowDisposerProcess(this, durationSec);
            // The thread name is kept so the hide branch can tell a timeout from a user action.
            procName = disposerProcess.getName();
            disposerProcess.start();
         }
      } else {
         KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
         // When the hide runs on the disposer thread, the timeout counts as choosing the default
         // button; a user close keeps the state its handler set.
         if (durationSec > 0 && disposerProcess != null && Thread.currentThread().getName().equals(procName)) {
            exitState = defaultExitState;
         }
      }
      super.setVisible(visible);
   }

   /**
    * dispose does not go through setVisible(false), so the key dispatcher is removed here too.
    */
   @Override
   public void dispose() {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
      super.dispose();
   }

   /**
    * @param font the message window changes its view font for its message
    */
   @Override
   public void setFont(Font font) {
      message.setFont(font);
   }

   /**
    * @param color - changes the background color of the message
    */
   public void setBgColor(Color color) {
      message.setBackground(color);
   }

   /**
    * @param color - changes the text color of the message
    */
   public void setFgColor(Color color) {
      message.setForeground(color);
   }

   /**
    * Makes only two buttons for the message window: "Yes" and "No"
    */
   public void setTwoButtonsMode() {
      btnCancel.setVisible(false);
   }

   /**
    * @param text the text of the "Yes" button
    */
   public void setYesButtonText(String text) {
      btnYes.setText(text);
   }

   /**
    * @param text the text of the "No" button
    */
   public void setNoButtonText(String text) {
      btnNo.setText(text);
   }

   /**
    * @param text the text of the "Cancel" button
    */
   public void setCancelButtonText(String text) {
      btnCancel.setText(text);
   }

   /**
    * @return the exit code as what button "Yes", "No" or "Cancel" is pressed when the window is closed
    */
   public int getExitCode() {
      return exitState;
   }

   private void btnYes_actionPerformed(ActionEvent e) {
      exitState = BTN_YES;
      dispose();
   }

   /**
    * Enter typed on a focused button activates that button, like a click.
    */
   private void btnYes_keyTyped(KeyEvent e) {
      if (e.getKeyChar() == '\n') {
         btnYes_actionPerformed(null);
      }
   }

   private void btnNo_actionPerformed(ActionEvent e) {
      exitState = BTN_NO;
      dispose();
   }

   private void btnNo_keyTyped(KeyEvent e) {
      if (e.getKeyChar() == '\n') {
         btnNo_actionPerformed(null);
      }
   }

   private void btnCancel_actionPerformed(ActionEvent e) {
      exitState = BTN_CANCEL;
      dispose();
   }

   private void btnCancel_keyTyped(KeyEvent e) {
      if (e.getKeyChar() == '\n') {
         btnCancel_actionPerformed(null);
      }
   }

   /**
    * Consumed so the caret in the text does not move; focus jumps to the default button instead.
    */
   public void message_keyPressed(KeyEvent e) {
      int key = e.getKeyCode();
      if (key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_LEFT) {
         e.consume();
         btnDefault.requestFocus();
      }
   }

   private void keyPressed(KeyEvent e) {
      int key = e.getKeyCode();
      int modifier = e.getModifiersEx();
      // Only a bare Esc cancels; Esc with any modifier held is ignored here.
      if (key == KeyEvent.VK_ESCAPE && modifier == 0) {
         exitState = BTN_CANCEL;
         e.consume();
         dispose();
      }
   }

   /**
    * Right and Tab move focus forward, Left and Shift+Tab move it backward, replacing the default
    * traversal keys of the content pane.
    */
   private void setFocusTraversalKeys() {
      Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>();
      forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0, false));
      forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0, false));
      getContentPane().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

      HashSet<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>();
      backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0, false));
      backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK, false));
      getContentPane().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
   }

   /**
    * Picks the button that gets the initial focus in setVisible(true).
    */
   private void setDefaultButton() {
      if(defaultExitState == BTN_YES) {
         btnDefault = btnYes;
      } else if(defaultExitState == BTN_NO) {
         btnDefault = btnNo;
      } else {
         btnDefault = btnCancel;
      }
   }
}
