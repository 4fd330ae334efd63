/*
 * Presents a DopplerOptionsPanel in a modal dialog with OK and Cancel. Pressing OK or Ctrl+Enter,
 * typing Enter or space on the OK button, or an action from the panel makes the panel accept its
 * fields and hides the dialog with ok set to true. Cancel, Esc, Alt+F4, or Enter or space on
 * Cancel make the panel reset and hide the dialog with ok false. A caller fills the panel with
 * setFields, shows the dialog, and after setVisible(true) returns reads isAccepted and getOptions.
 */
package IxreDor.Display;

import General.DebugParam;
import General.KeyboardEventDispatcher;
import General.Util;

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

public class DopplerOptionsDialog extends JDialog
{
  /**
   * Result of the last showing: false until accept runs, and set back to false each time the
   * dialog is shown.
   */
  boolean ok = false;
  private KeyEventDispatcher keyEventDispatcher;

  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  
  private BorderLayout borderLayout = new BorderLayout();
  private DopplerOptionsPanel pnlOptions;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");

  public DopplerOptionsDialog(Frame frame, DopplerOptionsPanel panel)
  {
    this(frame, panel, "Doppler Image Options");
  }
  
  public DopplerOptionsDialog(Frame frame, DopplerOptionsPanel pnlOptions, String title)
  {
    // The third argument makes the dialog modal, so setVisible(true) blocks the caller until exit
    // hides it.
    super(frame, title, true);

    if (pnlOptions == null)
      throw new IllegalArgumentException("pnlOptions == null");
    this.pnlOptions = pnlOptions;
    
    // This global key dispatcher is registered only while the dialog is visible.
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    
    // Components are added before pack so the size fits them, and the dialog is then centred on
    // the owner frame.
    guiInit();
    pack();
    Draw.centerPosition(this, frame);
    requestFocus();
  }
  
  private void guiInit() 
  {
    pnlOptions.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) { pnlOptions_actionPerformed(e); } 
    });
    
    btnOK.setToolTipText("<HTML>Apply changes and close window, <b>Ctrl-Enter</b></HTML>");
    btnOK.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(e); }
    });
    btnOK.addKeyListener(new KeyAdapter() { 
      public void keyTyped(KeyEvent e) { btnOK_keyTyped(e);}
    });
    
    btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
    btnCancel.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) { btnCancel_actionPerformed(e); }
    });
    btnCancel.addKeyListener(new KeyAdapter() { 
      public void keyTyped(KeyEvent e) { btnCancel_keyTyped(e); }
    });

    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK, null);
    pnlOK_Cancel.add(btnCancel, null);
    
    getContentPane().setLayout(borderLayout);
    getContentPane().add(pnlOptions, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    
    addKeyListener(new KeyAdapter() {
          public void keyTyped(KeyEvent e) { DopplerOptionsDialog.this.keyTyped(e); }
          public void keyPressed(KeyEvent e) { DopplerOptionsDialog.this.keyPressed(e); }
          public void keyReleased(KeyEvent e) { DopplerOptionsDialog.this.keyReleased(e); }
    });
  }
  
  @Override
  public void setVisible(boolean visible)
  {
    KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Removing first means the dispatcher is never registered twice if the dialog is shown again
    // while visible, and it is unregistered whenever the dialog is hidden.
    keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
    if (visible)  // after setting visible(false) we need to analyze exit result
      ok = false; // until a button is pressed (action of the button changes value of ok)
    if (visible)
      keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    super.setVisible(visible);
  }
  
  /**
   * Focus requests on the dialog are passed on to the options panel.
   */
  @Override
  public void requestFocus()
  {
    pnlOptions.requestFocus();
  }
  
  public void setFields(DopplerOptions options)
  {
    pnlOptions.setFields(options);
  }
  
  public DopplerOptions getOptions()
  {
    return pnlOptions.getOptions();
  }
  
  public DopplerOptionsPanel getPanel()
  {
    return pnlOptions;
  }
  
  public boolean isAccepted()
  {
    return ok;
  }

  private void accept() // action by: OK button, Ctrl+Enter accelerator
  {
    // The panel takes in its field values before the flag is set, so a caller that sees isAccepted
    // true also sees the new options.
    pnlOptions.accept();
    exit(true);
  }

  private void cancel() // action by: Cancel button, Escape accelerator
  {
    pnlOptions.reset();
    exit(false);
  }
  
  private void exit(boolean ok)
  {
    // ok is set before hiding because the caller's modal setVisible(true) returns as soon as the
    // dialog is hidden and reads the flag right away.
    this.ok = ok;
    setVisible(false);
  }
  
  private void btnOK_actionPerformed(ActionEvent e)
  {
    accept();
  }
  
  private void btnCancel_actionPerformed(ActionEvent e)
  {
    cancel();
  }
  
  private void pnlOptions_actionPerformed(ActionEvent e)
  {
    accept();
  }
  
  private void btnOK_keyTyped(KeyEvent e)
  {
    // Enter or space typed while the OK button has focus acts like clicking it.
    if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ')
      accept();
  }
  
  private void btnCancel_keyTyped(KeyEvent e)
  {
    if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ')
      cancel();
  }
  
  private void keyTyped(KeyEvent e)
  {
  }
  
  private void keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // Modifiers must match exactly: Esc with no modifier or Alt+F4 cancels, Ctrl+Enter accepts,
    // and a combination such as Ctrl+Shift+Enter does nothing. The event is consumed so that no
    // later listener handles the key as well.
    if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
        keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) {
      cancel();
      e.consume();
    }
    else if (keyCode == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK) {
      accept();
      e.consume();
    }
  }
  
  private void keyReleased(KeyEvent e)
  {
  }

  @Override
  protected void finalize() throws Throwable
  {
    // Only instances of exactly this class print the debug message.
    if (DebugParam.debug && getClass().getName().equals(DopplerOptionsDialog.class.getName()))
      Util.showMsg(getClass().getName() + " --> GC");
    // Removes the dispatcher if it is still registered.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    super.finalize();
  }
}
