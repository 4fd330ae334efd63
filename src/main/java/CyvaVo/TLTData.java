/*
 * Loads a TLT file into this list. For each entry it reads the reference (time, location and
 * station), builds a TLTEntry from it, and loads the entry's full data only when the list accepts
 * it. Unless the program is in console mode or the call is not modal, a wait window shows progress
 * by file offset. The file and the window are closed even when reading throws.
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

public class TLTData extends FilePersistentEntryDataList {
	private         ControlPar      cp              = null;
	public               TLTData(ControlPar cp){this.cp = cp;}

//
// Set when the last openFile() call added at least one entry to this list.
//
	private transient boolean	justAdded       = false;
	private transient String	onlyFileName    = null;

	public boolean openFile(String file, MsgLogManager mlm, boolean modal) throws IOException, IllegalDataFieldException {
		boolean		success  = true;
		// The flag is reset so that isEntriesAdded reports only on this call.
		justAdded = false;
		FileRW		filePointer     = null;
		WaitWindow	wait            = null;

		onlyFileName = new File(file).getName();

		if (!cp.isConsoleMode() && modal) {
			wait            = new WaitWindow(cp.mainFrame, "Loading TLT-file: " + onlyFileName);
			wait.setProgressBarValue(0.);
			wait.setVisible(true);
		}

		TLTEntry			entry           = null;
		EntryLocAndIdent	locAndIdent     = null;
		long				fileLength      = 0;
		try {
			filePointer     = new FileRW(file);
			fileLength      = filePointer.length();
			while (filePointer.ready()) {
				locAndIdent = TLTEntry.readForReference(filePointer, mlm);

				// A null reference stops reading early and returns true, and the finally block
				// still closes the file and the window.
				if (locAndIdent == null)
					return success;
				entry = new TLTEntry(locAndIdent.time);
				entry.setLocation(locAndIdent.location, file);

				// Full data is read only after add accepts the entry, so entries that are not
				// added never load their data.
				if (add(entry, locAndIdent.station)) {
                                        justAdded = true;
					entry.read();
                                }

				if (!cp.isConsoleMode() && wait != null) {
					long offset = filePointer.getFilePointer();
					// For example, an offset of 500 in a 2000-byte file gives a progress value of
					// 0.25.
					wait.setProgressBarValue((double) offset / (double) fileLength);
				}
			}
		}
		finally {
			if (filePointer != null)
				filePointer.close();
			if (!cp.isConsoleMode() && wait != null)
				wait.dispose();
		}

		return  success;
	}

	public String			getDefaultDataFileExtension()   {return "tlt";}

	public boolean			isEntriesAdded()        {return  justAdded;}

}
