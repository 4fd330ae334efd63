/*
 * Builds and runs a modal dialog that wraps a RequestOptionsPanel above a row of OK and Cancel
 * buttons, and records whether the user accepted. A caller loads options with setFields, shows the
 * dialog, and reads isAccepted and getOptions once the modal setVisible call returns. Every accept
 * path (OK click, Enter on OK, Ctrl+Enter, an action from the panel) first makes the panel write
 * its widgets into the options object, then hides the dialog with ok set to true. Every cancel
 * path (Cancel, Enter on Cancel, Esc, Alt+F4) makes the panel reload its widgets and hides the
 * dialog with ok false.
 */
package PeltaTo;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class RequestOptionsDialog extends JDialog {

  /**
   * Outcome of the last showing; cleared each time the dialog is shown and set to true only by
   * accept, so any other way of hiding leaves it false.
   */
  boolean                   ok       = false;

  private KeyEventDispatcher              keyEventDispatcher;

  private BorderLayout      borderLayout  = new BorderLayout();
  private FlowLayout        pnlOK_CancelLayout      = new FlowLayout(FlowLayout.CENTER, 40, 5);
  private Border            borderPnlOK_Cancel      = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private RequestOptionsPanel         pnlOptions = new RequestOptionsPanel();
  private JPanel            pnlOK_Cancel            = new JPanel();
  private JButton           btnOK                   = new JButton("OK");
  private JButton           btnCancel               = new JButton("Cancel");

  public RequestOptionsDialog() {
    this(null);
  }

  public RequestOptionsDialog(Frame frame) {
    this(frame, null);
  }

  public RequestOptionsDialog(Frame frame, RequestOptionsPanel pnlOptions) {
    this(frame, pnlOptions, "Request Options");
  }

  public RequestOptionsDialog(Frame frame, RequestOptionsPanel pnlOptions, String title) {
    // The dialog is modal, so showing it blocks the caller until it is hidden again.
    super(frame, title, true);
    // When no panel is passed, the one created by the field initializer is kept.
    if (pnlOptions != null)
      this.pnlOptions = pnlOptions;
    guiInit();
    // Packing before positioning gives the dialog its preferred size before it is placed against
    // the frame.
    pack();
    Draw.centerPosition(this, frame);
    // The dispatcher is registered with the global focus manager while the dialog is shown and
    // removed when it is hidden or disposed.
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    requestFocus();
  }

  private void guiInit() {
    // An action event reported by the options panel is treated the same as pressing OK.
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
    // VK_ENTER equals the character '\n', so comparing the typed character with it matches Enter;
    // on the Cancel button the same key cancels instead.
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
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
    pnlOK_Cancel.add(btnOK, null);
    pnlOK_Cancel.add(btnCancel, null);
    getContentPane().setLayout(borderLayout);
    getContentPane().add(pnlOptions, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    // Only keyPressed does any work; the typed and released handlers are empty.
    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        RequestOptionsDialog.this.keyTyped(e);
      }
      public void keyPressed(KeyEvent e) {
        RequestOptionsDialog.this.keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
        RequestOptionsDialog.this.keyReleased(e);
      }
    });
  }
  
  public void setVisible(boolean visible) {
    KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Removing first means repeated show calls never register the dispatcher twice.
    manager.removeKeyEventDispatcher(keyEventDispatcher);
    if (visible) {
      ok = false;
      // Registered before super.setVisible because for a modal dialog that call does not return
      // until the dialog is hidden.
      manager.addKeyEventDispatcher(keyEventDispatcher);
    }
    super.setVisible(visible);
  }

  public void dispose() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    super.dispose();
  }
  
  public void requestFocus() {
    pnlOptions.requestFocus();
  }
  
  /**
   * setFields must run before the dialog is shown, since accept and cancel both work on the
   * options object the panel holds.
   */
  public void setFields(RequestOptions options) {
    pnlOptions.setFields(options);
  }
  
  /**
   * Returns the same object passed to setFields, which accept has edited in place.
   */
  public RequestOptions getOptions() {
    return pnlOptions.getOptions();
  }

  public boolean isAccepted() {
    return ok;
  }

  private void accept() {
    // The panel writes its widget values into the options object before the dialog hides.
    pnlOptions.accept();
    exit(true);
  }

  private void cancel() {
    // Reloads the widgets from the options object, which accept has not touched, so the user's
    // edits are discarded.
    pnlOptions.reset();
    exit(false);
  }

  private void exit(boolean ok) {
    // Set before hiding; setVisible(false) leaves ok alone, so the value survives until isAccepted
    // is read.
    this.ok = ok;
    setVisible(false);
  }

  private void btnOK_actionPerformed(ActionEvent e) {
    accept();
  }

  private void btnCancel_actionPerformed(ActionEvent e) {
    cancel();
  }

  private void pnlOptions_actionPerformed(ActionEvent e) {
    accept();
  }

  private void btnOK_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == KeyEvent.VK_ENTER)
      accept();
  }

  private void btnCancel_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == KeyEvent.VK_ENTER)
      cancel();
  }

  private void keyTyped(KeyEvent e) {
  }

  private void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // Modifiers must match exactly: Esc alone cancels but Shift+Esc does not, and Ctrl+Shift+Enter
    // does not accept.
    if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
        keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK) {
      cancel();
      e.consume();
    } else if (keyCode == KeyEvent.VK_ENTER && modifiers == InputEvent.CTRL_DOWN_MASK) {
      // Ctrl+Enter is consumed even when OK is hidden or disabled, so it then does nothing.
      if (btnOK.isVisible() && btnOK.isEnabled())
        accept();
      e.consume();
    }
  }

  private void keyReleased(KeyEvent e) {
  }

  protected void finalize() {
    // Last-resort removal of the dispatcher if the dialog is collected without being hidden or
    // disposed.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
  }
  
}
