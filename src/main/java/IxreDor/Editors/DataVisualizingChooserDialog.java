package IxreDor.Editors;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/** 
 * This is a dialog - a wrapper around {@link DataVisualizingChooser}.<BR>
 * It is intended to ask user to choose steps of the Data Processing to get data visualized.<BR>
 * This class may be used in 2 modes: viewing and editing. In viewing mode (readOnly=true)
 *  the content of panel is just shown to user. But in editing mode user can change the content interactively.<BR>
 * User modifications are passed to the caller program when either "OK" or "Cancel" button is clicked. 
 * Method {@link #getOK()} returns <b>true</b> if modifications are accepted (Button "OK" was clicked,
 *  "readOnly"=false).
 * Method getOK() returns <b>false</b>, otherwise.
 *
**/
public class DataVisualizingChooserDialog extends JDialog
{
  private boolean ok = false;
  private boolean readOnly = false;

  private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
 
  private BorderLayout borderLayout = new BorderLayout();
 
  private DataVisualizingChooser dataVisualizingChooser;
  private JPanel pnlOK_Cancel = new JPanel();
  private JButton btnOK = new JButton("OK");
  private JButton btnCancel = new JButton("Cancel");
  private Frame frame;
  
 
  /**
   * Shows user instance dataVisualizingChooser - an object of class DataVisualizingChooser.<BR>
   * User may modify this object. Properties and buttons "OK" and "Cancel" as follows:<BR>
   * "OK" - Button is labeled as "OK", it is visible and enabled.<BR>
   *        User modifications are accepted and property "accepted" is set to true.<BR>
   * "Cancel" - Button is labeled as "Cancel", it is visible and enabled.<BR>
   *        User modifications are rejected and property "accepted" is set to false (default value).<BR>
   * @see #DataVisualizingChooserDialog(Frame, DataVisualizingChooser, boolean)
  **/
  public DataVisualizingChooserDialog(Frame parent, DataVisualizingChooser dataVisualizingChooser)
  {
    this(parent, dataVisualizingChooser, false);
  }
  /**
   * Constructor.<BR>
   * If parameter readOnly is true then dialog is opened in viewing mode.<BR>
   * In this mode user may just view fields of the dataVisualizingChooser,
   *  but he may not modify them.<BR>
   * In "viewing mode" buttons "OK" and "Cancel" do the following:<BR>
   * 1) no panel "OK" and "Cancel" is visible<BR>
   * 2) panel "Close" is visible<BR>
   *    "Close" - ends the dialog.<BR>
   *        In this mode dialog may be ended by hitting key ESC.<BR>
  **/
  public DataVisualizingChooserDialog(Frame parent, DataVisualizingChooser dataVisualizingChooser, boolean readOnly)
  {
    // The title is built from the chooser's options, so dataVisualizingChooser must be non-null
    // and already hold options when the dialog is created.
    super(parent, (readOnly ? "View ":"Choose ")+dataVisualizingChooser.getDataVisualizingChooserOptions().getOperationName()+
                  " step for visualization", true);
                  
    this.frame = parent;
    this.dataVisualizingChooser = dataVisualizingChooser;
    this.readOnly = readOnly;
    jbInit();
    pack();
    // Width is raised to at least 420 pixels so the title and buttons fit; pack() alone may give a
    // narrower window. Height stays as packed.
    setSize(Math.max(420, getSize().width), getSize().height);
    Draw.centerPosition(this, frame);
    requestFocus();
  }

  private void jbInit()
  {
    dataVisualizingChooser.addActionListener(new java.awt.event.ActionListener()
      { public void actionPerformed(ActionEvent e)
        {dataVisualizingChooser_actionPerformed(e);}
      });
      
    // panel "OK", "Cancel" | "Close"
    if( readOnly )
    { btnOK.setText("Close");
    }
    btnOK.addActionListener(new java.awt.event.ActionListener()
      { public void actionPerformed(ActionEvent e)
        {btnOK_actionPerformed(e);}
      });
    btnOK.addKeyListener(new KeyAdapter()
      { public void keyTyped(KeyEvent e)
         {btnOK_keyTyped(e);}
      });
    btnCancel.addActionListener(new java.awt.event.ActionListener()
      { public void actionPerformed(ActionEvent e)
        {btnCancel_actionPerformed(e);}
      });
    btnCancel.addKeyListener(new KeyAdapter()
      { public void keyTyped(KeyEvent e)
         {btnCancel_keyTyped(e);}
      });
    pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
    pnlOK_Cancel.add(btnOK, null);
    // In viewing mode only the "Close" button is added; btnCancel exists but is never shown.
    if( !readOnly )
    {
      pnlOK_Cancel.add(btnCancel, null);
    }
    getContentPane().setLayout(borderLayout);
    getContentPane().add(dataVisualizingChooser, BorderLayout.CENTER);
    getContentPane().add(pnlOK_Cancel, BorderLayout.SOUTH);
        
    // ESC reaches this listener only while the dialog itself has keyboard focus, not a child
    // component.
    addKeyListener(new KeyAdapter()
      { public void keyTyped(KeyEvent e)
        {DataVisualizingChooserDialog.this.keyTyped(e);}
      });
  }
  /**
   * Property "ok".
  **/
  public boolean getOK()
  { return ok;
  }
  /**
   * Displays the dialog.<BR>
   * If parameter visible is true then property "accepted" is set to false.<BR>
   * @param visible - flag to show or hide the dialog.<BR>
   *                  true - to show the dialog (i.e. makes this dialog visible).
  **/
  public void setVisible(boolean visible)
  { if( visible )
    { ok = false;
    }
    super.setVisible(visible);
  }

  /**
   * Focus goes to the chooser panel, not the dialog, so keyboard input starts in the chooser.
   */
  public void requestFocus()
  { dataVisualizingChooser.requestFocus();
  }
  /**
   * Sets fields of this dialog accordingly to data visualizing type contained in options.<BR>
   * @param options - DataVisualizingChooserOptions.
  **/
  public void setDataTypeForVisualization(DataVisualizingChooserOptions options)
  {
    dataVisualizingChooser.setFields(options);
  }
  /**
   * Returns a Data object the fields of which do represent the fields
   *  of the DataVisualizingChooser just after is was closed.<BR>
  **/
  public DataVisualizingChooserOptions getDataVisualizingChooserOptions()
  {
    return dataVisualizingChooser.getDataVisualizingChooserOptions();
  }
  /**
   * Returns true is the user accepted the changes made before the last close of the dialog,
   *   - the last call of method {@link #setVisible(boolean)}
   *  with parameter visible=false (hiding the dialog) must be fulfilled (at least once).
  **/
  public boolean isAccepted()
  { return ok;
  }

  private void accept()
  { dataVisualizingChooser.accept();
    exit(true);
  }

  private void cancel()
  { dataVisualizingChooser.reset();
    exit(false);
  }
  /**
   * The modal dialog ends.<BR>
   * The return value depends on param isOK:<BR>
   *   true - method getOK() will return true.<BR>
   *   false - else.<BR>
  **/
  private void exit(boolean isOK)
  { ok = isOK;
    // setVisible(false) ends the modal wait of the caller; ok must be set before it, because
    // setVisible(true) clears ok only when showing.
    setVisible(false);
  }

  /**
   * In viewing mode the button is labelled "Close" and behaves as cancel, so getOK() stays false
   * even though the user pressed it.
   */
  private void btnOK_actionPerformed(ActionEvent e)
  { if( readOnly )
    { cancel();
    }
    else
    { accept();
    }
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    cancel();
  }
  /**
   * This method provides a window listener for the Dialog.<BR>
   * Closing the Dialog with button [X] (upper right corner of the window) is supposed as "Cancel".<BR>
  **/
  protected void processWindowEvent(WindowEvent e)
  {
    if( e.getID() == WindowEvent.WINDOW_CLOSING )
    {
      // Closing with [X] only hides the dialog with ok=false; unlike cancel() it does not reset
      // the chooser, so any edits stay in its fields. The event is not passed to super, so the
      // default close operation never runs.
      exit(false);
    }
  }
  /**
   * ENTER in dataVisualizingChooser means entering the dialog, i.e. pressing button "OK". 
  **/
  private void dataVisualizingChooser_actionPerformed(ActionEvent e)
  {
    // An action from the chooser (ENTER inside it) accepts even in viewing mode, because readOnly
    // is not checked here.
    accept();
  }

  private void btnOK_keyTyped(KeyEvent e)
  {
    // ENTER typed on a focused button acts like a click; the null event is never read by the
    // handler.
    if( e.getKeyChar() == '\n' )
    { btnOK_actionPerformed(null);
    }
  }

  private void btnCancel_keyTyped(KeyEvent e)
  {
    if( e.getKeyChar() == '\n' )
    {
      cancel();
    }
  }
  /**
   * ESC closes the dialog without accepting.
  **/
  void keyTyped(KeyEvent e)
  { if( e.getKeyChar() == '\u001b' )
    { exit(false);
    }
  }
}
