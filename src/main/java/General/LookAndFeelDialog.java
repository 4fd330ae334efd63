/*
 * Modal dialog that wraps a LookAndFeelPanel with OK and Cancel buttons and reports whether the
 * user accepted. OK, or Enter typed on the OK button, commits the panel's choice and hides with
 * the flag set. Cancel, or Enter on Cancel, resets the panel and hides with the flag cleared.
 * Escape or Alt-F4 pressed on the dialog hides it directly. Callers read isAccepted after the
 * modal show returns.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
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

public class LookAndFeelDialog extends JDialog {

   /**
    * Result of the last showing; cleared on every show and set to true only through exit(true).
    */
   private boolean ok = false;

   private KeyEventDispatcher keyEventDispatcher;

   private BorderLayout borderLayout = new BorderLayout();
   private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER, 40, 5);
   private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
   private LookAndFeelPanel panel = new LookAndFeelPanel();
   private JPanel pnlOK_Cancel = new JPanel();
   private JButton btnOK = new JButton("OK");
   private JButton btnCancel = new JButton("Cancel");

   public LookAndFeelDialog() {
      // The Dialog cast selects the owner-less JDialog(Dialog, String, boolean) constructor; modal
      // true makes setVisible(true) block until the dialog is hidden.
      super((Dialog)null,"Look and Feel",true);
      jbInit();
      pack();
      Draw.centerPosition(this);
      // The dispatcher is registered with the global focus manager while the dialog shows, so it
      // sees key events before any component does. Hiding the dialog removes it.
      keyEventDispatcher = new KeyboardEventDispatcher(this,true);
      requestFocus();
   }

   private void jbInit() {
      btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
      btnOK.addActionListener(new ActionListener() {
         @Override
public void actionPerformed(ActionEvent e) {
            btnOK_actionPerformed(e);
         }
      });
      btnOK.addKeyListener(new KeyAdapter() {
         @Override
public void keyTyped(KeyEvent e) {
            btnOK_keyTyped(e);
         }
      });
      btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
      btnCancel.addActionListener(new ActionListener() {
         @Override
public void actionPerformed(ActionEvent e) {
            btnCancel_actionPerformed(e);
         }
      });
      btnCancel.addKeyListener(new KeyAdapter() {
         @Override
public void keyTyped(KeyEvent e) {
            btnCancel_keyTyped(e);
         }
      });
      pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
      pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
      pnlOK_Cancel.add(btnOK,null);
      pnlOK_Cancel.add(btnCancel,null);

      getContentPane().setLayout(borderLayout);
      getContentPane().add(panel,BorderLayout.CENTER);
      getContentPane().add(pnlOK_Cancel,BorderLayout.SOUTH);
      this.addKeyListener(new KeyAdapter() {
         @Override
public void keyTyped(KeyEvent e) {
            LookAndFeelDialog.this.keyTyped(e);
         }
         @Override
public void keyPressed(KeyEvent e) {
            LookAndFeelDialog.this.keyPressed(e);
         }
         @Override
public void keyReleased(KeyEvent e) {
            LookAndFeelDialog.this.keyReleased(e);
         }
      });
   }

   @Override
public void setVisible(boolean visible) {
      KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      // Removing first keeps the dispatcher from being registered twice when the dialog is shown
      // again; removing one that is not registered does nothing.
      manager.removeKeyEventDispatcher(keyEventDispatcher);
      if(visible) {
         // Cleared before showing so an acceptance from an earlier showing is not reported again.
         ok = false;
         manager.addKeyEventDispatcher(keyEventDispatcher);
      }
      // Comes after the registration because a modal show does not return until the dialog is
      // hidden.
      super.setVisible(visible);
   }

   @Override
public void requestFocus() {
      // Forwards focus to the embedded panel, so the constructor's requestFocus lands there rather
      // than on the dialog.
      panel.requestFocus();
   }


   public void setLookAndFeelName(String lookAndFeelName) {

      panel.setLookAndFeelName(lookAndFeelName);
   }

   public String getLookAndFeelName() {

      return panel.getLookAndFeelName();
   }

   public boolean isAccepted() {

      return ok;
   }

   public LookAndFeelPanel getPanel() {

      return panel;
   }

   /**
    * The panel commits its choice before hiding, so it is in place when the blocked modal show
    * returns to the caller.
    */
   private void accept() {

      panel.accept();
      exit(true);
   }

   private void cancel() {

      panel.reset();
      exit(false);
   }

   /**
    * The flag is set before hiding because setVisible(false) is what lets a blocked modal show
    * return.
    */
   private void exit(boolean ok) {

      this.ok = ok;
      setVisible(false);
   }

   /*========================================= Event handlers ==============*/

   private void btnOK_actionPerformed(ActionEvent e) {

      accept();
   }

   private void btnCancel_actionPerformed(ActionEvent e) {

      cancel();
   }

   private void btnOK_keyTyped(KeyEvent e) {

      // Enter arrives in keyTyped as the newline character; any other typed key is ignored.
      if(e.getKeyChar() == '\n')
         accept();
   }

   private void btnCancel_keyTyped(KeyEvent e) {

      if(e.getKeyChar() == '\n')
         cancel();
   }

   private void keyTyped(KeyEvent e) {

   }

   private void keyPressed(KeyEvent e) {

      int keyCode = e.getKeyCode();
      int modifiers = e.getModifiersEx();
      // && binds tighter than ||, giving two exact cases: Escape with no modifier or mouse button
      // held, or F4 with only Alt, so Ctrl-Alt-F4 matches neither. Hiding here skips exit, so the
      // flag stays false as set when shown.
      if((keyCode == KeyEvent.VK_ESCAPE) && (modifiers == 0) ||
         (keyCode == KeyEvent.VK_F4) && (modifiers == InputEvent.ALT_DOWN_MASK))
         setVisible(false);
   }

   private void keyReleased(KeyEvent e) {

   }

   @Override
protected void finalize() {

      // Unregisters the dispatcher if the dialog is finalized while it is still registered with
      // the focus manager.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(
                                                               keyEventDispatcher);
   }
}
