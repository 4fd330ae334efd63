package IxreDor.Editors;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/** 
 * This is a frame - a wrapper around panel {@link DataVisualizingChooser}.<BR>.<BR>
 * It is intended to ask user to choose steps of the Data Processing to get data visualized.<BR>
 * This class may be used in 2 modes: viewing and editing. In viewing mode
 *  (readOnly = true) the content of panel is just shown to user.
 *   But in editing mode user can change the content interactively.
 *
**/
public class DataVisualizingChooserFrame extends JFrame
{
  private IxreDor_ControlPar cp = Const.getCP();
	
  private boolean ok = false;
  private boolean readOnly = false;
  private KeyEventDispatcher keyEventDispatcher;

  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
 
  private BorderLayout borderLayout = new BorderLayout();
 
  private DataVisualizingChooser dataVisualizingChooser;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton();
  private JButton btnCancel = new JButton();
  private JButton btnApply = new JButton();
  private transient boolean fieldsChanged;
  
  /**
   * Shows user instance dataVisualizingChooser - an object of class DataVisualizingChooser.<BR>
   * User may modify this object. Properties and buttons "OK" and "Cancel" as follows:<BR>
   * "OK" - Button is labeled as "OK", it is visible and enabled.<BR>
   *        User modifications are accepted and property "accepted" is set to true.<BR>
   * "Cancel" - Button is labeled as "Cancel", it is visible and enabled.<BR>
   *        User modifications are rejected and property "accepted" is set to false (default value).<BR>
   * @see #DataVisualizingChooserFrame(DataVisualizingChooser, boolean)
  **/
  public DataVisualizingChooserFrame(DataVisualizingChooser dataVisualizingChooser)
  {
    this(dataVisualizingChooser, false);
  }
  /**
   * Constructor.<BR>
   * If parameter readOnly is true then frame is opened in viewing mode.<BR>
   * In this mode user may just view fields of the DataVisualizingChooser,
   *  but he may not modify them.<BR>
   * In "viewing mode" buttons "OK" and "Cancel" do the following:<BR>
   * 1) no panel "OK" and "Cancel" is visible<BR>
   * 2) panel "Close" is visible<BR>
   *    "Close" - ends the frame.<BR>
   *        In this mode frame may be ended by hitting key ESC.<BR>
   *        (It is equal to the click of this Button.)<BR>
  **/
  public DataVisualizingChooserFrame(DataVisualizingChooser dataVisualizingChooser, boolean readOnly)
  {
    super((readOnly ? "View ":"Choose ")+dataVisualizingChooser.getDataVisualizingChooserOptions().getOperationName()+
                  " step for visualization");
                  
    this.dataVisualizingChooser = dataVisualizingChooser;
    this.readOnly = readOnly;
    
    // set keyEventDispatcher
    // A global dispatcher for this frame; setVisible registers it only while the frame is shown.
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    
    jbInit();
    pack();
    setSize(Math.max(420, getSize().width), getSize().height);
    // Draw.centerPosition is called without a parent frame, since a JFrame has no owner.
    Draw.centerPosition(this);
    requestFocus();
  }
  /**
   * Displays the Frame.<BR>
   * If parameter visible is true then property "accepted" is set to false.<BR>
   * @param visible - flag to show or hide the Frame.<BR>
   *                  true - to show the Frame (i.e. makes this Frame visible).
  **/
  public void setVisible(boolean visible)
  { if( visible )
    {
      ok = false;
      
      if( !readOnly )
      {
        // Only in editing mode is the currently chosen step focused on showing; the read-only view
        // keeps the default focus.
        dataVisualizingChooser.focusOnChosen();
      }
    }
    KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
    if( visible )
    {
      keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    }
    super.setVisible(visible);
  }
  /**
   * This method provides a window listener for the Frame.<BR>
   * Closing the Frame with button [X] (upper right corner of the window)
   *  is supposed as "Cancel".<BR>
  **/
  protected void processWindowEvent(WindowEvent e)
  {
    if( e.getID() == WindowEvent.WINDOW_CLOSING )
    {
      // [X] and the window-closing event act as full cancel: the chooser is reset and the buttons
      // return to their unchanged state. The event is not passed to super, so the default close
      // operation never runs.
      cancel();
    }
  }

  private void jbInit()
  {
    this.addKeyListener(new KeyAdapter()
      { public void keyPressed(KeyEvent e)
        {DataVisualizingChooserFrame.this.keyPressed(e);}
      });
        
    dataVisualizingChooser.addActionListener(new java.awt.event.ActionListener()
      { public void actionPerformed(ActionEvent e)
        {dataVisualizingChooser_actionPerformed(e);}
      });
      
    // panel "OK", "Cancel" | "Close"
    if( readOnly )
    { btnOK.setText("Close");
    }
    else
    { btnOK.setText("OK");
    }
    btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
    btnOK.addActionListener(new java.awt.event.ActionListener()
      { public void actionPerformed(ActionEvent e)
        {btnOK_actionPerformed(e);}
      });
    btnOK.addKeyListener(new KeyAdapter()
      { public void keyTyped(KeyEvent e)
         {btnOK_keyTyped(e);}
      });
    // Cancel and Apply start disabled and are enabled only when the chooser reports changed
    // fields.
    btnCancel.setEnabled(false);
    btnCancel.setText("Cancel");
    btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
    btnCancel.addActionListener(new java.awt.event.ActionListener()
      { public void actionPerformed(ActionEvent e)
        {btnCancel_actionPerformed(e);}
      });
    btnCancel.addKeyListener(new KeyAdapter()
      { public void keyTyped(KeyEvent e)
         {btnCancel_keyTyped(e);}
       public void keyPressed(KeyEvent e)
         {btnCancel_keyPressed(e);}
       });
    btnApply.setEnabled(false);
    btnApply.setText("aPply");
    // The mnemonic matches the capital 'P' in the label "aPply".
    btnApply.setMnemonic('P');
    btnApply.addActionListener(new java.awt.event.ActionListener()
      { public void actionPerformed(ActionEvent e)
        {btnApply_actionPerformed(e);}
      });
    btnApply.addKeyListener(new KeyAdapter()
      { public void keyTyped(KeyEvent e)
         {btnApply_keyTyped(e);}
      });
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK);
    if( !readOnly )
    {
      pnlOK_Cancel.add(btnCancel);
      pnlOK_Cancel.add(btnApply);
    }
    getContentPane().setLayout(borderLayout);
    getContentPane().add(dataVisualizingChooser, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
        
  }
  /**
   * Property "ok".
  **/
  public boolean getOK()
  { return ok;
  }

  public void requestFocus()
  { dataVisualizingChooser.requestFocus();
  }
  /**
   * Sets fields of this frame accordingly to data type contained in options.<BR>
   * @param options - DataVisualizingChooserOptions.
  **/
  public void setDataTypeForVisualization(DataVisualizingChooserOptions options)
  {
    dataVisualizingChooser.setFields(options);
    // Loading new options clears ok, so an earlier acceptance does not carry over to them.
    ok = false;
  }
  /**
   * Returns a DataVisualizingChooserOptions object the fields of which do represent
   *  the fields of the DataVisualizingChooser just after is was closed.<BR>
  **/
  public DataVisualizingChooserOptions getDataVisualizingChooserOptions()
  {
    return dataVisualizingChooser.getDataVisualizingChooserOptions();
  }

  public boolean isAccepted()
  { return ok;
  }

  private void btnOK_actionPerformed(ActionEvent e)
  { if( readOnly )
    {
      cancel();
    }
    else
    {
      accept();
    }
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    cancel();
  }

  private void btnApply_actionPerformed(ActionEvent e)
  {
    apply();
  }
  /**
   * Updates the state of buttons according to whether the fields were changed.
  **/
  private void dataVisualizingChooser_actionPerformed(ActionEvent e)
  {
    boolean newFieldsChanged = dataVisualizingChooser.isFieldsChanged();
    // Buttons and tooltips are touched only when the changed state flips, not on every chooser
    // action.
    if( newFieldsChanged != fieldsChanged )
    {
      fieldsChanged = newFieldsChanged;
      btnCancel.setEnabled(fieldsChanged);
      btnApply.setEnabled(fieldsChanged);
      if( !fieldsChanged )
      { btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
        btnApply.setToolTipText("Fields not changed");
      }
      else
      { btnOK.setToolTipText("<HTML>equals to APPLY-button + Close window, <b>Ctrl-Enter</b></HTML>");
        btnApply.setToolTipText("<HTML>Apply changes, <b>Ctrl-P</b></HTML>");
      }
    }
  }

  private void btnOK_keyTyped(KeyEvent e)
  {
    if( e.getKeyChar() == '\n' )
    {
      btnOK_actionPerformed(null);
    }
  }

  private void btnCancel_keyTyped(KeyEvent e)
  {
    if( e.getKeyChar() == '\n' )
    {
      cancel();
    }
  }

  private void btnCancel_keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // ESC with no modifiers, or Alt+F4, cancels; any other modifier combination is ignored here.
    if( keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
        keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK )
    {
      cancel();
    }
  }

  private void btnApply_keyTyped(KeyEvent e)
  {
    if( e.getKeyChar() == '\n' )
    {
      apply();
    }
  }

  private void accept()
  {
    // OK first applies, then hides with ok=true, so the options are stored before the frame
    // closes.
    apply();
    exit(true);
  }

  private void cancel()
  {
    dataVisualizingChooser.reset();
    btnCancel.setEnabled(false);
    btnApply.setEnabled(false);
    btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
    fieldsChanged = false;
    exit(false);
  }
  /**
   * Applies changes made by the user in data of this form.<BR>
   * If the options were changed, they are passed to the communication control
   *  and the properties are saved.<BR>
  **/
  private void apply()
  {
    // The chooser's edits are committed first; the state flags below are cleared whether or not
    // anything changed.
    dataVisualizingChooser.accept();
    {
      btnCancel.setEnabled(false);
      btnApply.setEnabled(false);
      btnOK.setToolTipText("<HTML>Close window (no modifications were made), <b>Ctrl-Enter</b></HTML>");
      fieldsChanged = false;
    
      // Options are sent to the communication control and properties saved only when the chooser
      // reports a change, so an unchanged Apply does no save.
      if( dataVisualizingChooser.isChanged() )
      {
        cp.getCommControl().setDataVisualizingChooserOptions(dataVisualizingChooser.getDataVisualizingChooserOptions());
        cp.saveProperties();
     }

      // Resetting after the save makes the committed values the chooser's new baseline, so
      // isFieldsChanged() starts again from false.
      dataVisualizingChooser.reset();
    }
  }
  /**
   * The frame ends.<BR>
   * The return value depends on param isOK:<BR>
   *   true - method getOK() will return true.<BR>
   *   false - else.<BR>
  **/
  private void exit(boolean isOK)
  { ok = isOK;
    setVisible(false);
  }
  /**
   * Handles the keyboard shortcuts of the frame.
  **/
  public void keyPressed(KeyEvent e)
  { int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    // Shortcuts are matched on exact modifier masks, so for example Ctrl+Shift+Enter does nothing.
    // Each handled key is consumed so it does not reach the focused component as well.
    if( keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 ||
        keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK )
    { cancel();
      e.consume();
    }
    else if( modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_ENTER )
    { accept();
      e.consume();
    }
    else if( modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_P &&
             btnApply.isVisible() && btnApply.isEnabled() )
    { apply();
      e.consume();
    }
    else if( keyCode == KeyEvent.VK_UP && !readOnly )
    {
      dataVisualizingChooser.choosePrevious();
      e.consume();
    }
    else if( keyCode == KeyEvent.VK_DOWN && !readOnly )
    {
      dataVisualizingChooser.chooseNext();
      e.consume();
    }
    else if( modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_PAGE_DOWN )
    { dataVisualizingChooser.moveToNextTab();
      e.consume();
    }
    else if( modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_PAGE_UP )
    { dataVisualizingChooser.moveToPrevTab();
      e.consume();
    }
    else if( modifiers == KeyEvent.CTRL_DOWN_MASK && keyCode == KeyEvent.VK_Q )
    {
      dataVisualizingChooser.moveToNextTab();
      e.consume();
    }
    else if( modifiers == (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK) && keyCode == KeyEvent.VK_Q )
    {
      dataVisualizingChooser.moveToPrevTab();
      e.consume();
    }
  }
  /**
   * Removes the frame's key event dispatcher - created in
   *  {@link #DataVisualizingChooserFrame(DataVisualizingChooser, boolean)}.<BR>
  **/
  protected void finalize()
  {
    // Fallback: setVisible(false) has already removed the dispatcher.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().
      removeKeyEventDispatcher(keyEventDispatcher);
  }
}
