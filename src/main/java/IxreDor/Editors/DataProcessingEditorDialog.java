package IxreDor.Editors;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class DataProcessingEditorDialog extends JDialog
{
  private boolean ok = false;
  private int operationCode;
  private boolean readOnly = false;
  private KeyEventDispatcher keyEventDispatcher;

  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
  private BorderLayout borderLayout = new BorderLayout();
  private DataProcessingEditor dataProcessingEditor;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");

  private JFrame frame;


  /**
   * Create a dialog with a DataProcessingEditor
   * to configure a DataProcessing for a specific operationCode.<BR>
   * The modal JDialog is centered on cp.mainFrame. <BR>
   * No ProcessingStepIdentifiers are disabled.
   * @param cp the IxreDor_ControlPar for which the DataProcessing
   *  applies (for instance, the active page)
   * @param title the title to include of the DataProcessingEditorDialog
   * @param operationCode The operationCode of the DataProcessing
   */
  public DataProcessingEditorDialog(IxreDor_ControlPar<?> cp, String title
      ,int operationCode)
  {
    this(cp,title,operationCode,-1);
  }//DataProcessingEditorDialog-----------------------------------------------
  /**
   * Create a dialog with a DataProcessingEditor
   * to configure a DataProcessing for a specific DataProcessing.operationCode.<BR>
   * The modal JDialog is centered on cp.mainFrame. <BR>
   * @param cp the IxreDor_ControlPar for which the DataProcessing
   *  applies (for instance, the active page)
   * @param title the title to include of the DataProcessingEditorDialog
   * @param operationCode The operationCode of the DataProcessing
   * @param maxProcStepIdent All ProcessingStepIdentifier after maxProcStepIdent
   *  in the list of ProcessingStepIdentifier will be disabled.
   */
  public DataProcessingEditorDialog(IxreDor_ControlPar<?> cp, String title
      ,int operationCode,int maxProcStepIdent)
  {
    this(cp,title,operationCode,maxProcStepIdent,false);
  }//DataProcessingEditorDialog-----------------------------------------------
  /**
   * Create a dialog with a DataProcessingEditor
   * to configure a DataProcessing for a specific DataProcessing.operationCode.<BR>
   * The modal JDialog is centered on cp.mainFrame.
   * @param cp the IxreDor_ControlPar for which the DataProcessing
   *  applies (for instance, the active page)
   * @param title the title to include of the DataProcessingEditorDialog
   * @param operationCode The operationCode of the DataProcessing
   * @param maxProcStepIdent All ProcessingStepIdentifier after maxProcStepIdent
   *  in the list of ProcessingStepIdentifier will be disabled.
   * @param readOnly If true, it is only possible to step through the values and
   * not to edit them
   */
  public DataProcessingEditorDialog(IxreDor_ControlPar<?> cp, String title
      ,int operationCode, int maxProcStepIdent, boolean readOnly)
  {
    // Picks one of the greatest DataProcessings for the operationCode, so the check in the main
    // constructor holds for it.
    this(cp,title
        ,DataProcessing.getOneOfTheGreatestDataProcessing(operationCode, true)
        ,maxProcStepIdent, readOnly);
  }//DataProcessingEditorDialog-----------------------------------------------
  /**
   * Create a dialog with a DataProcessingEditor
   * for a specific DataProcessing.<BR>
   * The modal JDialog is centered on cp.mainFrame. <BR>
   * No ProcessingStepIdentifiers are disabled.
   * @param cp the IxreDor_ControlPar for which the DataProcessing
   *  applies (for instance, the active page)
   * @param title the title to include of the DataProcessingEditorDialog
   * @param dpOfLargestBranch the DataProcessing to be edited; it must be
   *  the largest in its branch.
   */
  public DataProcessingEditorDialog(IxreDor_ControlPar<?> cp, String title
      , DataProcessing dpOfLargestBranch)
  {
    this(cp,title,dpOfLargestBranch,-1);
  }//DataProcessingEditorDialog-----------------------------------------------
  /**
   * Create a dialog with a DataProcessingEditor
   * for a specific DataProcessing.<BR>
   * The modal JDialog is centered on cp.mainFrame.
   * @param cp the IxreDor_ControlPar for which the DataProcessing
   *  applies (for instance, the active page)
   * @param title the title to include of the DataProcessingEditorDialog
   * @param dpOfLargestBranch the DataProcessing to be edited; it must be
   *  the largest in its branch.
   * @param maxProcStepIdent All ProcessingStepIdentifier after maxProcStepIdent
   *  in the list of ProcessingStepIdentifier will be disabled.
   */
  public DataProcessingEditorDialog(IxreDor_ControlPar<?> cp, String title
      , DataProcessing dpOfLargestBranch, int maxProcStepIdent)
  {
    this(cp,title,dpOfLargestBranch,maxProcStepIdent,false);
  }//DataProcessingEditorDialog-----------------------------------------------
  /**
   * Create a dialog with a DataProcessingEditor
   * for a specific DataProcessing.<BR>
   * The modal JDialog is centered on cp.mainFrame.
   * @param cp the IxreDor_ControlPar for which the DataProcessing
   *  applies (for instance, the active page)
   * @param title the title to include of the DataProcessingEditorDialog
   * @param dpOfLargestBranch the DataProcessing to be edited; it must be
   *  the largest in its branch.
   * @param maxProcStepIdent All ProcessingStepIdentifier after maxProcStepIdent
   *  in the list of ProcessingStepIdentifier will be disabled.
   * @param readOnly If true, it is only possible to step through the values and
   * not to edit them
   */
  public DataProcessingEditorDialog(IxreDor_ControlPar<?> cp, String title
       , DataProcessing dpOfLargestBranch, int maxProcStepIdent, boolean readOnly)
  {
    // The owner is a null Dialog, so the dialog is modal but unparented; the title prefix is
    // chosen before any field is set because super must come first.
    super((Dialog)null, (readOnly?"View ":"Edit ")+title, true);

    if (dpOfLargestBranch == null)
    {
      throw new  IllegalArgumentException("dpOfLargestBranch is null");
    }
    this.frame     = (JFrame)cp.mainFrame;
    this.operationCode = dpOfLargestBranch.getOperationCode();
    OperationDPs operationDPs = AllProcSteps.getOperationDPs(operationCode);
    // Only the greatest DataProcessing of a branch is accepted; the exception names the greatest
    // of that branch so the caller can see which one to pass instead.
    if (!operationDPs.isGreatestInBranch(dpOfLargestBranch.getDPIndex()))
    {
      throw new  IllegalArgumentException("DataProcessing dpOfLargestBranch, "
          +dpOfLargestBranch.getName() + ", is not the largest in its branch, "
          +operationDPs.getNameByDPIndex(
              operationDPs.getDPIndexOfGreatest(
                  dpOfLargestBranch.getDPIndex())));
    }

    // The editor is forced read-only also when the operation has a unique step sequence, so there
    // is nothing to choose; guiInit and btnOK_actionPerformed repeat the same test to keep the
    // buttons consistent with it.
    this.dataProcessingEditor = new DataProcessingEditor(dpOfLargestBranch
      ,maxProcStepIdent
      ,readOnly || AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode));
    this.readOnly = readOnly;

    guiInit();
    pack();
    // Keeps the packed height but widens the dialog to at least 500 pixels; a packed width of 420
    // becomes 500, one of 640 stays 640.
    this.setSize(Math.max(500, getSize().width), getSize().height);
    Draw.centerPosition(this,frame);


    // The dispatcher is registered with the global focus manager only while the dialog is
    // shown; see setVisible.
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);

    requestFocus();

 }//---------------------------------------------------
  private void guiInit()
  {



    dataProcessingEditor.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      {
        dataProcessingEditor_actionPerformed(e);
      }
    });
    btnOK.setToolTipText("<HTML>Accept changes and close window"
        +", hot key <b>Ctrl-Enter</b></HTML>");
    if (readOnly || AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode))
    {
      btnOK.setText("Close");
      btnOK.setToolTipText("<HTML>Close window"
          +", hot key <b>Esc</b></HTML>");
    }
    btnOK.addActionListener(new java.awt.event.ActionListener()
    {     public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });

    btnOK.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        btnOK_keyTyped(e);
      }
    });

    btnCancel.setToolTipText("<HTML>Cancel changes and close window"
        +", hot key <b>Esc</b></HTML>");
    btnCancel.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });

    btnCancel.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        btnCancel_keyTyped(e);
      }
    });

    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK, null);
    // Cancel is only shown when editing is possible; otherwise the single button already closes
    // without accepting.
    if (!readOnly && !AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode))
    {
      pnlOK_Cancel.add(btnCancel, null);
    }
    getContentPane().setLayout(this.borderLayout);
    getContentPane().add(dataProcessingEditor, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
    addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        DataProcessingEditorDialog.this.keyPressed(e);
      }
    });
  }//----------------------------------------------------------
  /**
   * The user click on btnOK or pressed specified keys.
   * @return true if the accept key was pressed, false if
   * the DataProcessingEditorDialog was canceled.
   */
  public boolean getOK()
  {
    return ok;
  }
  public void setVisible(boolean visible)
  {
    KeyboardFocusManager kbfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kbfm.removeKeyEventDispatcher(keyEventDispatcher);
    if (visible)
    {
      // Reset on every show, so a reused dialog does not report the result of an earlier session.
      ok = false;
      kbfm.addKeyEventDispatcher(keyEventDispatcher);
    }
    super.setVisible(visible);
  }
  public void requestFocus()
  {
    dataProcessingEditor.requestFocus();
  }//--------------------------------------------------------------------
  /**
   * Specify the DataProcessing shown in the DataProcessingEditor.
   * @param dataProcessing
   */
  public void setDataProcessing(DataProcessing dataProcessing)
  {
    dataProcessingEditor.setDataProcessing(dataProcessing);

  }//----------------------------------------------------------------------
  public void setProcStepsAppliedSoFar(int[] appliedProcSteps)
  {
    dataProcessingEditor.setProcStepsAppliedSoFar(appliedProcSteps);
  }//------------------------------------------------------------------------
  public DataProcessing getDataProcessing()
  {
    return dataProcessingEditor.getDataProcessing();
  }//----------------------------------------------------------------------
  /**
   * Has the dialog been terminated via clicking on
   * btnOK or pressing an accept key?
   * @return true if the dialog has accepted the change,
   * otherwise false
   */
  public boolean isAccepted()
  {
    return ok;
  }
  /**
   * The editor commits its values before the dialog is hidden, so callers of getDataProcessing
   * after setVisible returns see the accepted state.
   */
  private void accept()
  {
    dataProcessingEditor.accept();
    exit(true);
  }//--------------------------------------
  public boolean isChanged()
  {
    return dataProcessingEditor.isChanged();
  }//------------------------------------
  /**
   * The editor is reset before hiding, so a cancelled edit leaves no changes behind.
   */
  private void cancel()
  {
    dataProcessingEditor.reset();
    exit(false);
  }//-------------------
  private void exit(boolean ok)
  {
    this.ok = ok;
    setVisible(false);
  }//-------------------
  private void btnOK_actionPerformed(ActionEvent e)
  {
    // When nothing can be edited, OK works as Close and goes through cancel, so the editor is
    // reset and getOK returns false.
    if (!readOnly && !AllProcSteps.getOpUniqueDataProcessingStepSequence(operationCode))
    {
      accept();
    }
    else {
      cancel();
    }
  }//-------------------
  private void btnCancel_actionPerformed(ActionEvent e)
  {
    cancel();
  }//------------------------------------------------------
  /**
   * Closing the window is treated as a cancel without resetting the editor, and other window
   * events are not passed to the superclass.
   */
  protected void processWindowEvent(WindowEvent e)
  {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      // Unlike cancel, the editor is not reset here.
      exit(false);
    }
  }//--------------------------------------------------
  /**
   * An action from the editor itself accepts the current values and closes the dialog.
   */
  private void dataProcessingEditor_actionPerformed(ActionEvent e)
  {
    accept();
  }//--------------------------------------------------------------------------
  /**
   * Enter behaves like a click on OK, and Escape always cancels.
   */
  private void btnOK_keyTyped(KeyEvent e)
  {
    if (e.getKeyChar() == '\n')
    {
      btnOK_actionPerformed(null);
    }
    else if (e.getKeyChar() == (char)KeyEvent.VK_ESCAPE)
    {
      cancel();
    }
  }//----------------------------------------------------------------
  /**
   * On the Cancel button both Enter and Escape cancel.
   */
  private void btnCancel_keyTyped(KeyEvent e)
  {
    if (e.getKeyChar() == '\n'
        || e.getKeyChar() == (char)KeyEvent.VK_ESCAPE)
    {
      cancel();
    }
  }//--------------------------------------------------------------------------
  private void keyPressed( KeyEvent e )
  {
    int keyCode = e.getKeyCode();
    int modifiersEx = e.getModifiersEx();

    // Modifiers must match exactly: Esc with no modifier, or Alt alone with F4.
    if (keyCode == KeyEvent.VK_ESCAPE && modifiersEx == 0
        || keyCode == KeyEvent.VK_F4 &&  modifiersEx == KeyEvent.ALT_DOWN_MASK )
    {
      //Esc or Alt-F4: cancel edit
      cancel();
      // Consumed so the key is not handled again by other listeners.
      e.consume();
    } else if (keyCode ==  KeyEvent.VK_ENTER && modifiersEx == KeyEvent.CTRL_DOWN_MASK)
    {
      //Ctrl-Enter: accept edit
      btnOK_actionPerformed(null);
      e.consume();
    }
  }//---------------------------------------------------------------------------
  /**
   * The dispatcher is already removed when the dialog is hidden; this removal is only a fallback.
   */
  @Override
  protected void finalize()
  {
    //need to deregister the KeyEventDispatcher
    KeyboardFocusManager
          .getCurrentKeyboardFocusManager()
          .removeKeyEventDispatcher(keyEventDispatcher);
  }//-------------------------------------------------------------------------
}
