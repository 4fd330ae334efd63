/*
 * Client-side handling of ProgSched files. It picks files through dialogs and reads one into the
 * control parameters' edited ProgSched. It writes the edited one to a chosen file and activates it
 * as the system ProgSched, either directly or through the processor's command queue. Reading
 * installs a CPCH in IxreDor_Util.cc, and afterwards any incompatible subcomponents it recorded
 * are shown to the user. Successful writes and activations are announced to
 * ProgSchedStorageListeners as type 1 events, and fireRetrievedEvent sends type 0. setNameAndExt
 * must be called before the dialogs, which use ext and prevFileName.
 */
package IxreDor.Control;

import General.ChooseFile;
import General.FileRW;
import General.MessageWindow;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClnProgSchedManager
{
  private IxreDor_ControlPar            cp;
  private ClnIxreDor_ControlPar         clnCP;

  /**
   * Extension used as the read-dialog filter and in dialog titles.
   */
  private String                        ext;
  /**
   * Name suggested by the save dialog. It is set by setNameAndExt and replaced by the bare name of
   * each file read successfully.
   */
  private String                        prevFileName;

  private List<ProgSchedStorageListener>
                                        listeners;


  public ClnProgSchedManager ( IxreDor_ControlPar cp )
  //**************************************************
  {
    listeners = new ArrayList<ProgSchedStorageListener>();

    this.cp  = cp;
    clnCP = cp.getClnCP();
  }  // ClnProgSchedManager


  public void setNameAndExt (
           String namePrefix,
           String ext
         )
  //**********************************
  {
    this.ext = ext;
    // Example: namePrefix "Sched" and ext "psx" make the first suggestion "Sched_V01.psx".
    prevFileName = namePrefix + "_V01." + ext;
  }  // setNameAndExt


  /**
   * Only chooses a name; readCDfile does the reading. Returns null when the dialog is cancelled or
   * the chosen file does not exist.
   */
  public String selectCDfile ( Frame parent )
  //*****************************************
  {
    String  filename;

    filename = requestReadFileName ( parent,
                                     "Specify input " + ext + " file",
                                     ext
                                   );
    if  ( filename == null )
      return ( null );

    return ( filename );
  }  // selectCDfile


  public String readCDfile ( String filename )
  //******************************************
  {
    ProgSched  progsched;

    // The CPCH collects incompatibility flags during read(). The finally block takes it out of
    // IxreDor_Util.cc even when reading throws.
    CPCH cpch = new CPCH ( true );
    IxreDor_Util.cc.set ( cpch );
    progsched = null;
    try
    {
      progsched = ProgSchedManager.read ( filename, false );
      showIncompatibilityTips ( cpch );
    }
    catch ( ProgschedForwardCompatibilityException ex )
    {
      Util.showError ( "Error during reading ProgSched file " + filename );
      Util.printThreadStackTrace ( ex );
    }
    finally
    {
      IxreDor_Util.cc.remove();
    }

    // On failure the edited ProgSched and prevFileName stay unchanged and null is returned.
    if  ( progsched != null )
    {
      clnCP.setEditedProgsched ( progsched );
      // Only the file name is kept; the directory is remembered separately as the control data
      // path.
      prevFileName = new File ( filename ).getName();

      return ( filename );
    }  // if progsched

    return ( null );
  }  // readCDfile


  public boolean writeCDfile ( Frame parent )
  //*****************************************
  {
    return ( writeCDfile ( parent, false ) );
  }  // writeCDfile


  public boolean writeCDfile ( Frame parent, boolean doNotSaveEdited )
  //******************************************************************
  {
    // A null filename makes the private overload always show the save dialog. The stored event
    // fires only when the write reports success.
    if  ( ! writeCDfile ( null, parent, doNotSaveEdited ) )
      return ( false );

    fireStoredEvent ();
    return ( true );
  }  // writeCDfile


  /**
   * Pending editor fields are saved first, and activation stops if that fails. A read-only clone
   * of the edited ProgSched is sent as system progsched 0. With no command queue the call runs
   * here and res is its result. Otherwise res is whatever putToCommandQueue returns, not the
   * outcome of the activation.
   */
  public boolean activateCD ( final boolean uploadCD )
  //**************************************************
  {
    final Thread    thr;
    boolean         res;

    res = false;
    if  ( ! clnCP.saveProgschedEditedFields() )
      return ( false );

    if  ( ! cp.getProc().commandQueueExists() )
    {
      try
        { res = cp.getProc().setSystemProgsched ( 0, clnCP.getEditedProgsched().cloneAsReadonly(),
                                                  uploadCD ); }
      catch ( InterruptedException ex ) {}
      // An interrupt leaves res false, so no event fires.
      if  ( res )
        fireStoredEvent ();
    }  // if immediate-execute
    else
    {
      // The clone is taken inside run(), so the ProgSched activated is the one being edited when
      // the queued thread runs, not when it was queued.
      thr  =  new Thread()
                 {
                   public void run()
                   {
                     try
                     {
                       if  ( cp.getProc().setSystemProgsched ( 0,
                                                      clnCP.getEditedProgsched().cloneAsReadonly(),
                                                      uploadCD
                                                    )
                           )
                         fireStoredEvent();
                     }
                     catch  ( InterruptedException ex ) {}
                   }
                 };
      // fireStoredEvent then runs inside this thread's run(), on whatever thread executes it.
      res  = cp.getProc().putToCommandQueue ( thr );
    }  // else  !  immediate-execute

    return ( res );
  }  // activateCD


  public void fireStoredEvent ()
  //****************************
  {
    // event type 1 = stored
    fireProgSchedStorageEvent (
                 new ProgSchedStorageEvent ( this,
                                             1,
                                             null
                                           )
                              );
  }  // fireStoredEvent


  public void fireRetrievedEvent ( ProgSched psr )
  //**********************************************
  {
    // event type 0 = retrieved
    fireProgSchedStorageEvent (
                 new ProgSchedStorageEvent ( this,
                                             0,
                                             psr
                                           )
                              );
  }  // fireRetrievedEvent


  /**
   * doNotSaveEdited skips copying editor fields into the edited ProgSched before writing. A
   * non-null filename bypasses the dialog.
   */
  private boolean writeCDfile (
                    String  filename,
                    Frame   parent,
                    boolean doNotSaveEdited
                  )
  //***************************************
  {
    String   systemProgschedFilename;

    if  ( ! doNotSaveEdited
        )
      if  ( ! clnCP.saveProgschedEditedFields() )
        return ( false );

    if  ( filename == null )
      filename = requestWriteFileName ( parent,
                                        "Specify " + ext + "file for output",
                                        prevFileName
                                      );
    if  ( filename == null )
      return ( false );
    systemProgschedFilename =
                    new File ( Const.getProgschedFileName() ).getAbsoluteFile().getPath();
    // Exact string comparison with the absolute path of Const.getProgschedFileName(). A match
    // shows a message window and returns false without writing.
    if  ( filename.equals ( systemProgschedFilename
                          )
        )
    {
      new MessageWindow ( parent,
                          "You try to overwrite System Progsched file" + "\n" +
                          "This is prohibited",
                          5
                        ).setVisible ( true );
      return ( false );
    }

    return ( ProgSchedManager.write ( clnCP.getEditedProgsched(),
                                      filename
                                    )
           );
  }  // writeCDfile


  /**
   * Opens in the directory of the stored control data path with the suggested name. A chosen name
   * becomes the new control data path, so the next dialog opens there.
   */
  private String requestWriteFileName (
                   Frame  frame,
                   String comment,
                   String filename
                 )
  //*******************************************************
  {
    ChooseFile  cf = new ChooseFile ( frame );

    cf.setPath ( FileRW.getPath ( clnCP.getControlDataPath() ) );
    cf.setFilename ( filename );
    cf.setTitle ( comment );

    filename = cf.saveTo ( false );
    if  ( filename != null )
      clnCP.setControlDataPath ( filename );

    return ( filename );
  }  // requestWriteFileName


  /**
   * Filters by fileExtension and pre-fills the stored control data path. A chosen file that does
   * not exist is reported and becomes null, leaving the stored path unchanged.
   */
  private String requestReadFileName (
                   Frame  frame,
                   String comment,
                   String fileExtension
                 )
  //************************************************
  {
    ChooseFile  cf = new ChooseFile ( frame, new String[] { fileExtension } );

    cf.setFilename ( clnCP.getControlDataPath() );
    cf.setTitle ( comment );

    String filename = cf.choose ( false );

    if  ( filename != null )
      if  ( ! new File ( filename ).exists() )
      {
        Util.showError ( "File " + filename + " does not exist" );
        filename = null;
      }  // if not isFile
      else
        clnCP.setControlDataPath ( filename );

    return ( filename );
  }  // requestReadFileName


  /**
   * Counts the subcomponents the CPCH flags as incompatible, then builds one message naming them
   * in enum order; nothing is shown when none are flagged. Example with A and B flagged: "...go
   * through lists of,\nA, B\nand, if at least one entry of any of these lists will occur
   * modified,...". With only A flagged it reads "list of A" and later names A again instead of
   * "any of these lists".
   */
  private void showIncompatibilityTips ( CPCH cc )
  //**********************************************
  {
    int                  countIncompComp;
    ProgSched.SubComponent  scFirst;
    int                  count;
    String               msg;

    countIncompComp  =  0;
    for  ( ProgSched.SubComponent snc : ProgSched.SubComponent.values() )
      if  ( cc.getIncompatible ( snc ) )
        countIncompComp ++;
    if  ( countIncompComp == 0 )
      return;

    msg  = "We strongly recommend you to go through list"
         + ( ( countIncompComp == 1 ) ? " of " : "s of,\n" );

    count = 0;
    scFirst = null;
    for  ( ProgSched.SubComponent sc : ProgSched.SubComponent.values() )
      if  ( cc.getIncompatible ( sc ) )
      {
        if  ( count == 0 )
        {
          msg += sc;
          scFirst = sc;
        }
        else
          msg += ", " + sc;
        count ++;
      }

    msg += "\n" + "and, if at least one entry of ";
    if  ( countIncompComp == 1 )
      msg += scFirst;
    else
      msg += "any of these lists";

    msg += " will occur modified,\n"
         + "save these ProgSched and reread it again.\n"
         + "It will guarantee you the correspondence between\n"
         + "ProgSched content and editors presentation.";

    new MessageWindow ( msg ).setVisible ( true );
  }  // showIncompatibilityTips


  public synchronized void addProgSchedStorageListener ( ProgSchedStorageListener l )
  //*********************************************************************************
  {
    listeners.add ( l );
  }


  public synchronized void removeProgSchedStorageListener ( ProgSchedStorageListener l )
  //************************************************************************************
  {
    listeners.remove ( l );
  }


  /**
   * Holds this manager's lock while listeners run, and goes from last to first so the newest
   * listener is notified first.
   */
  private synchronized void fireProgSchedStorageEvent ( ProgSchedStorageEvent pss )
  //*******************************************************************************
  {
    for  ( int i = listeners.size() - 1; i >= 0; i-- )
      listeners.get ( i ).actionPerformed ( pss );
  }  // fireProgSchedStorageEvent

}  // ClnProgSchedManager
