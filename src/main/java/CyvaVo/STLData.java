/*
 * Loads entries from an STL file into this list. openFile repeatedly reads a time, location and
 * station through STLEntry.readForReference and creates an STLEntry for each. It loads the entry's
 * data only when add accepts it, while an optional progress window follows the file position.
 * isEntriesAdded reports whether the last openFile call added anything.
 */
package CyvaVo;

import General.ControlPar;
import General.FilePersistentEntryDataList;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;

/**
 * <p>Title: STLData</p>
 */

public class STLData extends FilePersistentEntryDataList
{
  private ControlPar cp = null;

  public STLData(ControlPar cp)
  {
    this.cp = cp;
  }
  
  /**
   * Reset at the start of each openFile call and set once any entry is accepted.
   */
  private transient boolean justAdded = false;
  private transient String onlyFileName = null;

  public boolean openFile(String inputFile, MsgLogManager mlm, boolean showWaitWindow)
            throws IOException, IllegalDataFieldException
  {
    boolean isOpened = true;
    justAdded = false;
    FileRW  r = null;
    WaitWindow waitWindow = null;
    onlyFileName = (new File(inputFile)).getName();

    // The window is shown only outside console mode and when requested; the same check guards its
    // updates and disposal.
    if (cp.isConsoleMode() == false && showWaitWindow)
    {
      waitWindow = new WaitWindow(cp.mainFrame,
                                  "Loading STL-file: " + onlyFileName);
      waitWindow.setProgressBarValue(0);
      waitWindow.setVisible(true);
    }
    STLEntry entry = null;
    EntryLocAndIdent locAndIdent = null;

    long fileLength = 0;
    try
    {
      r = new FileRW(inputFile);
      fileLength = r.length();

      while (r.ready())
      {
        locAndIdent = STLEntry.readForReference(r, mlm);
        // A null reference ends reading early, and the finally block still closes the file and the
        // window.
        if (locAndIdent == null)
        {
          return isOpened;
        }
        entry = new STLEntry(locAndIdent.time);
        entry.setLocation(locAndIdent.location, inputFile);
        // Data are read only for entries the list accepts, so rejected entries never load theirs.
        if (add(entry, locAndIdent.station) == true)
        {
          justAdded = true;
          entry.read();
        }
        if (cp.isConsoleMode() == false && waitWindow != null)
        {
          long offset = r.getFilePointer();
          // Progress is the fraction of bytes consumed; for example, offset 500 of 2000 gives
          // 0.25.
          waitWindow.setProgressBarValue((double) offset / fileLength);
        }
      }
    }
    finally
    {
      if (r != null)
        r.close();
      if (cp.isConsoleMode() == false && waitWindow != null)
        waitWindow.dispose();
    }
    return isOpened;
  }

  public String getDefaultDataFileExtension()
  {
    return "stl";
  }
  public boolean isEntriesAdded()
  {
    return justAdded;
  }
}
