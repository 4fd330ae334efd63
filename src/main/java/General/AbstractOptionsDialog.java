/*
 * Modal OK/Cancel dialog around an options panel that implements AbstractOptionsPanel_Ix and is
 * cast to EventEnabledPanel and to JPanel. Each showing resets the panel, clears ok and registers
 * a global key dispatcher. OK, Ctrl-Enter or an action event from the panel call the panel's
 * accept(), while Cancel, Esc or Alt-F4 call its reset(). Both paths hide the dialog through
 * exit(), which sets ok for the caller to read once the blocking setVisible(true) returns. The
 * dispatcher is removed again on hiding, disposal and finalization.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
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

public class AbstractOptionsDialog extends JDialog // stay JDialog, it is accepting modal
  {
  public boolean ok = false;
  
  private KeyEventDispatcher keyEventDispatcher;

  private BorderLayout borderLayout = new BorderLayout();
  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private AbstractOptionsPanel_Ix pnlOptions;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");

  public AbstractOptionsDialog(Frame frame, AbstractOptionsPanel_Ix pnlOptions)
    {
    this(frame,pnlOptions,"Options");
    }

  public AbstractOptionsDialog(
      Frame frame,
      AbstractOptionsPanel_Ix pnlOptions,
      String title)
    {
    // The true flag makes the dialog modal, so setVisible(true) blocks the caller until exit()
    // hides it.
    super(frame,title,true);
    // Every later call goes through the panel, so a missing panel is rejected here.
    if (pnlOptions==null) throw new IllegalArgumentException("options is null");
    this.pnlOptions = pnlOptions;
    jbInit();
    pack();
    Draw.centerPosition(this,frame);
    // A global dispatcher lets Esc, Alt-F4 and Ctrl-Enter reach the dialog whichever child has the
    // focus. It is registered only while the dialog is shown.
    keyEventDispatcher = new KeyboardEventDispatcher(this,true);
    // requestFocus is overridden below to give the focus to the options panel.
    requestFocus();
    }

  private void jbInit()
    {
    ((EventEnabledPanel)pnlOptions).addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        pnlOptions_actionPerformed(e);
        }
      });
    btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
    btnOK.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        btnOK_actionPerformed(e);
        }
      });
    btnOK.addKeyListener(new KeyAdapter()
      {
      public void keyTyped(KeyEvent e)
        {
        btnOK_keyTyped(e);
        }
      });
    btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
    btnCancel.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        btnCancel_actionPerformed(e);
        }
      });
    btnCancel.addKeyListener(new KeyAdapter()
      {
      public void keyTyped(KeyEvent e)
        {
        btnCancel_keyTyped(e);
        }
      });
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK);
    pnlOK_Cancel.add(btnCancel);
    // now layout panel
    getContentPane().setLayout(borderLayout);
    getContentPane().add((JPanel)pnlOptions, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    addKeyListener(new KeyAdapter()
       {
       public void keyPressed(KeyEvent e)
         {
         AbstractOptionsDialog.this.keyPressed(e);
         }
       });
   }

  public void setVisible(boolean visible)
    {
    if (visible)
      {
      // Resetting on each showing discards edits that were not accepted the previous time.
      pnlOptions.reset(); // maybe not accepted previous results, set back and gray things visually
      ok = false;
      KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      // Removing before adding keeps the dispatcher registered just once even when
      // setVisible(true) is called repeatedly.
      keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
      keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
      }
    else
      {
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
      }
    // The superclass call comes last because a modal showing blocks here until the dialog is
    // hidden.
    super.setVisible(visible);
    }

  public void requestFocus()
    {
    ((JPanel)pnlOptions).requestFocus();
    }

  public void setFields(AbstractOptions_Ix options)
    {
    pnlOptions.setFields(options);
    }

  public AbstractOptions_Ix getOptions()
    {
    return pnlOptions.getOptions();
    }

  private void accept()
    {
      pnlOptions.accept();
      // accept() passes true, so ok records acceptance before the dialog is hidden.
      exit(true);
    }

  private void cancel()
    {
    pnlOptions.reset();
    exit(false);
    }

  private void exit(boolean ok)
    {
    this.ok = ok;
    // This goes through the overridden setVisible, which also removes the key dispatcher.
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
    // Any action event fired by the options panel is handled like pressing OK.
    accept();
    }

  private void btnOK_keyTyped(KeyEvent e)
    {
    if (e.getKeyChar()==KeyEvent.VK_ENTER) accept();
    }

  private void btnCancel_keyTyped(KeyEvent e)
    {
    // Enter typed on the Cancel button cancels rather than accepts.
    if (e.getKeyChar()==KeyEvent.VK_ENTER) cancel();
    }

  private void keyPressed(KeyEvent e)
    {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // Modifiers must match exactly, so for example Shift-Esc or Ctrl-Alt-F4 is not handled here.
    if ((keyCode==KeyEvent.VK_ESCAPE
            && modifiers==0) // plain OK_Cancel Esc dialog key
        ||(keyCode==KeyEvent.VK_F4
            && modifiers==InputEvent.ALT_DOWN_MASK)) // Alt-F4 standard MS Win key
      {
      cancel();
      e.consume();
      }
    else if (keyCode==KeyEvent.VK_ENTER && modifiers==InputEvent.CTRL_DOWN_MASK)
      {
      // Ctrl-Enter accepts only while OK is visible and enabled, but the key is consumed either
      // way so it goes no further.
      if (btnOK.isVisible() && btnOK.isEnabled()) accept();
      e.consume();
      }
    }
    
  public void dispose()
    {
    // dispose can be called without a prior setVisible(false), so the dispatcher is removed here
    // as well.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    super.dispose();
    }

  /**
   * The global dispatcher holds a reference to the dialog, so it is removed when the dialog is
   * hidden or disposed, and again here if the dialog is finalized.
   */
  protected void finalize()
    {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
    }
  }
