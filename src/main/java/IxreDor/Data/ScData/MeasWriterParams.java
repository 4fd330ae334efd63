/*
 * Holds where and how measurement files are written: the root output folder, three grouping
 * switches, an optional shared output file and the policy for incomplete measurements. The first
 * constructor reads the folder and switches from Const.getCP() once, at construction, so later
 * changes there are not seen. getOutgoingDataFolder() combines the switches with a measurement's
 * start time and data type to build a folder path, creating it when absent. close() releases the
 * shared file, when there is one.
 */
package IxreDor.Data.ScData;

import General.SharedFileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Const;

import edu.zenvero.ssl.utils.Formatter;

import java.io.File;
import java.util.Calendar;
import java.util.Objects;

/**
 * Parameters of writing scientific data to UMSS files. <br>
 */
public class MeasWriterParams {
	private String outgoingDataFolder;
	private boolean groupDataByDayFolders;
	private boolean groupDataByTypeFolders;
	private boolean groupDataByDayFirst;
	/**
	 * Null means there is no shared output file, and each measurement goes to its own file.
	 */
	private SharedFileRW sharedFileRW;
	private IncompleteMeas incompleteMeasMode;

	/**
	 * Parameters to be set from <code>Const.getCP()</code> <br>
	 * @param sharedFileRW shared file instance or <code>null</code>
	 */
	public MeasWriterParams(
		SharedFileRW sharedFileRW,
		IncompleteMeas incompleteMeasMode
	) {
		this.sharedFileRW = sharedFileRW;
		this.incompleteMeasMode = Objects.requireNonNull(incompleteMeasMode);
		
		this.outgoingDataFolder = Const.getCP().getOutgoingDataFolder();
		this.groupDataByDayFolders = Const.getCP().getGroupDataByDayFoldersEnabled();
		this.groupDataByTypeFolders = Const.getCP().getGroupDataByTypeFoldersEnabled();
		this.groupDataByDayFirst = Const.getCP().getGroupDataByDayFirstEnabled();		
	}

	
	/**
	 * @param sharedFileRW shared file instance or <code>null</code>
	 */
	public MeasWriterParams(
		String outgoingDataFolder,
		boolean groupDataByDayFolders,
		boolean groupDataByTypeFolders,
		boolean groupDataByDayFirst,
		SharedFileRW sharedFileRW,
		IncompleteMeas incompleteMeasMode
	) {
		// The folder and the incomplete-measurement mode are required; passing null fails here
		// rather than on first use.
		this.outgoingDataFolder = Objects.requireNonNull(outgoingDataFolder);
		this.groupDataByDayFolders = groupDataByDayFolders;
		this.groupDataByTypeFolders = groupDataByTypeFolders;
		this.groupDataByDayFirst = groupDataByDayFirst;
		this.sharedFileRW = sharedFileRW;
		this.incompleteMeasMode = Objects.requireNonNull(incompleteMeasMode);
	}

	
	// returns the folder, where the data file should be located in accordance with the data group  
	public String getOutgoingDataFolder(TimeScale startTime, String dataType) {
		Objects.requireNonNull(startTime);
		Objects.requireNonNull(dataType);
		
		String timeFolder;
		
		// The day folder is year, month and day run together, with month and day padded to two
		// digits. Calendar months start at zero, so a month field of 0 becomes "01" and a day of 5
		// becomes "05".
		if (groupDataByDayFolders)
			timeFolder =
				startTime.get(Calendar.YEAR) +
				Formatter.padLeft(new StringBuilder().append(startTime.get(Calendar.MONTH) + 1).toString(), 2, '0') +
				Formatter.padLeft(new StringBuilder().append(startTime.get(Calendar.DATE)).toString(), 2, '0');
		else timeFolder = null;
		
		File outFolder = new File(outgoingDataFolder);
		// With day first, the path is root/day/type; otherwise it is root/type/day. A disabled
		// level is left out, so with no grouping the root itself is returned.
		if (groupDataByDayFirst) {
			if (groupDataByDayFolders) outFolder = new File(outFolder, timeFolder);
			if (groupDataByTypeFolders) outFolder = new File(outFolder, dataType);
		} else {
			if (groupDataByTypeFolders) outFolder = new File(outFolder, dataType);
			if (groupDataByDayFolders) outFolder = new File(outFolder, timeFolder);
		}
		
		if (!outFolder.exists()) {
			// A failed mkdirs() is only reported; the path is still returned, and writing there is
			// left to fail later.
			if (!outFolder.mkdirs()) Util.showError("Can't create directory " + outFolder);
		}

		return outFolder.getPath();
	}
	
	
	public SharedFileRW getSharedFileRW() {
		return sharedFileRW;
	}
	
	
	public IncompleteMeas getIncompleteMeasMode() {
		return incompleteMeasMode;
	}
	
	
	/**
	 * Safe to call without a shared file, since null is checked first.
	 */
	public void close() {
		if (sharedFileRW != null) sharedFileRW.close();
	}
}
