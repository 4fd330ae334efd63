/*
 * Modal dialog that places a PacketFileInputStreamOptionsPanel above OK and Cancel buttons. A
 * caller loads values with setFields, shows the dialog, then reads isAccepted and getOptions. OK,
 * Enter on OK, Ctrl-Enter and the panel's own action all run accept, which asks the panel to
 * validate its fields. Cancel, Enter on Cancel, Esc and Alt-F4 reset the panel and close the
 * dialog. The dialog's KeyboardEventDispatcher is registered with the global focus manager from
 * construction until the dialog is hidden, and again on each show.
 */
package IxreDor.Control;

import General.KeyboardEventDispatcher;
import General.MessageWindow;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Dialog for editing the PacketFileInputStream settings.
 * @see PacketFileInputStreamOptionsPanel
 */
public class PacketFileInputStreamOptionsDialog extends JDialog {
  /**
   * Result of the last showing; it is reset to false on each show and set only by exit.
   */
  boolean ok = false;
  private KeyEventDispatcher keyEventDispatcher;
  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private BorderLayout borderLayout = new BorderLayout();
  private PacketFileInputStreamOptionsPanel pnlOptions;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");

  public PacketFileInputStreamOptionsDialog(Frame parent, PacketFileInputStreamOptionsPanel options) {
    this(parent, options, "Packet File Input Stream Options");
  }
  public PacketFileInputStreamOptionsDialog(Frame parent, PacketFileInputStreamOptionsPanel options, String title) {
    super(parent, title, true);
    this.pnlOptions = options;
    // The check runs before jbInit, which registers a listener on the panel and adds it to the
    // content pane.
    if (options == null) {throw new IllegalArgumentException("pnlOptions is null");}

    // Components must be added before pack so the dialog is sized from the laid-out panels.
    jbInit();
    pack();

    // Center dialog WRT to parent
    Draw.centerPosition(this, parent);

    // Add keyboard dispatcher for this dialog
    KeyboardFocusManager km = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Registered with the global focus manager. It is removed whenever the dialog is hidden or
    // disposed, and registered again when the dialog is shown.
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    km.addKeyEventDispatcher(keyEventDispatcher);

    // Focus goes to the OK button, so an Enter typed right after opening reaches its key listener
    // and accepts.
    requestFocus();
  }
  private void jbInit() {
    // An action fired by the options panel itself is handled the same way as pressing OK.
    pnlOptions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pnlOptions_actionPerformed(e);
      }
    });
    btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnOK.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        btnOK_keyTyped(e);
      }
    });
    btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    btnCancel.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        btnCancel_keyTyped(e);
      }
    });
    this.getContentPane().setLayout(borderLayout);
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK, null);
    pnlOK_Cancel.add(btnCancel, null);
    this.getContentPane().add(pnlOptions, BorderLayout.CENTER);
    this.getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    // keyPressed handles Esc, Alt-F4 and Ctrl-Enter; the typed and released handlers do nothing.
    this.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        PacketFileInputStreamOptionsDialog.this.keyTyped(e);
      }
      public void keyPressed(KeyEvent e) {
        PacketFileInputStreamOptionsDialog.this.keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
        PacketFileInputStreamOptionsDialog.this.keyReleased(e);
      }
    });
  }

  public void setVisible(boolean visible) {
    // Clearing the result on show keeps an earlier acceptance from carrying over to this showing.
    if (visible) {ok = false;}
    KeyboardFocusManager km = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Removing before adding keeps the dispatcher from being registered twice; removing one that
    // is not registered does nothing.
    km.removeKeyEventDispatcher(keyEventDispatcher);
    if (visible) {km.addKeyEventDispatcher(keyEventDispatcher);}
    // For this modal dialog, showing blocks until the dialog is hidden, so the registration above
    // is complete before any user input.
    super.setVisible(visible);
  }

  public void dispose() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    super.dispose();
  }

  public void requestFocus() {btnOK.requestFocus();}

  public void setFields(PacketFileInputStreamOptions options) { pnlOptions.setFields(options);}
  public PacketFileInputStreamOptions getOptions() { return pnlOptions.getOptions();}
  public boolean isAccepted() {return ok;}

  private void accept() {
    String errMsg = pnlOptions.accept();
    // A null message means the panel accepted its fields; otherwise the message is shown and the
    // dialog still closes, with ok false and the panel not reset.
    if (errMsg == null) {exit(true);} else {new MessageWindow(this, errMsg, 5).setVisible(true); exit(false);}
  }
  /**
   * Resetting the panel before closing discards the edits made during this showing.
   */
  private void cancel() { pnlOptions.reset(); exit(false);}
  /**
   * Hiding through setVisible also unregisters the key dispatcher.
   */
  private void exit(boolean ok) {this.ok = ok; setVisible(false);}

  private void btnOK_actionPerformed(ActionEvent e) { accept();}
  private void btnCancel_actionPerformed(ActionEvent e) { cancel();}
  private void pnlOptions_actionPerformed(ActionEvent e) { accept();}

  private void btnOK_keyTyped(KeyEvent e) {if (e.getKeyChar() == '\n') {accept();}}
  /**
   * Enter typed on the Cancel button cancels rather than accepts.
   */
  private void btnCancel_keyTyped(KeyEvent e) {if (e.getKeyChar() == '\n') {cancel();}}

  private void keyTyped(KeyEvent e) {
  }
  private void keyPressed(KeyEvent e) {
    int code = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // Since && binds tighter than ||, this matches Esc with no modifiers, or F4 with only Alt
    // held.
    if (code == KeyEvent.VK_ESCAPE && modifiers == 0 || code == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) {
      cancel();
      e.consume();
    } else if (code == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK) {
      // Ctrl-Enter is consumed even when OK is hidden or disabled, but only accepts when OK is
      // usable.
      if (btnOK.isVisible() && btnOK.isEnabled()) {accept();}
      e.consume();
    }
  }
  private void keyReleased(KeyEvent e) {
  }

  /**
   * Unregisters the dispatcher once more in case the dialog was never hidden or disposed.
   */
  protected void finalize() {KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);}

}
