package General;

import java.io.File;

/**
 * Simplifying facilities 
 * - the shortest codes
 */
public final class Simple {

  /**
   * Minimum gap between "list returns null" messages: 5 * 60000 ms = 300000 ms, or five minutes.
   */
  private static final long STILL_TIME_COUNT_FILES = 5*60000;

  // Recursion state of countFiles
  private static transient int countFilesDirLevel = 0;
  /**
   * Cleared when the outermost countFiles call returns, so each top-level call may report once.
   */
  private static transient boolean messageWasIssuedForThisCall = false;

  // Private
  private static transient long lastTimeStampWhenMessageWasIssued = 0L;
  private static transient long thisTimeStamp = 0L;
  
  
  /**
   * Counts files subject to the selection filter criteria, including subdirectories recursively, if indicated
   * by setting <code>useDirRecursively</code> parameter to <code>true</code>.
   * @param	mainDir	String
   *			path to main directory to analyze
   * @param	useExtFilter boolean
   *			to use or not to use selection by extension
   * @param	includeFilter	boolean
   *			<code>true</code> if selection is by including extension from the list,
   *			<code>false</code> if selection is by excluding extension from the list
   * @param	exts	String[]
   *			array of extensions for include/exclude selection
   * @param	useDirRecursively	boolean
   *			whether to count files in subdirectories too
   * @return	<CODE>int</CODE> the number of files found matching files mask
   */
  public static synchronized int countFiles (String mainDir, boolean useExtFilter, boolean includeFilter, String[] exts,
  																					 boolean useDirRecursively) {
  	// Track recursion depth so that the message about unreadable directory
  	// is issued at most once per top-level call
  	countFilesDirLevel++;
  	// Counts files directly in this directory; subdirectories are added below.
  	int count = count_Files (mainDir, useExtFilter, includeFilter, exts, false);
    if (useDirRecursively) {
			File dir = new File (mainDir);
			String[] fileList = dir.list();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					File file = new File (dir, fileList[i]);
					if (file.isDirectory()) {
						// Recursion always goes on into deeper subdirectories, whatever the caller
						// passed.
						count += countFiles (file.getPath(), useExtFilter, includeFilter, exts, true);
	        }
	      }
			}
			else if (!messageWasIssuedForThisCall) {
				// Also throttled globally, so a message can be suppressed by one from an earlier
				// call.
				if ((thisTimeStamp = System.currentTimeMillis()) - lastTimeStampWhenMessageWasIssued > Simple.STILL_TIME_COUNT_FILES) {
					System.out.println (TimeScale.prefixWithLocalTime ("Method list for directory " + dir.getPath() + " returns <null>", "  "));
					messageWasIssuedForThisCall = true;
					lastTimeStampWhenMessageWasIssued = thisTimeStamp;
				}
			}
    }

  	countFilesDirLevel--;
  	if (countFilesDirLevel == 0)
  		messageWasIssuedForThisCall = false;
  	
		return count;
  }


  /**
   * Counts files subject to the selection filter criteria in the directory specified.
   * @param	mainDir	String
   *			path to main directory to analyze
   * @param	useExtFilter boolean
   *			to use or not to use selection by extension
   * @param	includeFilter	boolean
   *			<code>true</code> if selection is by including extension from the list,
   *			<code>false</code> if selection is by excluding extension from the list
   * @param	exts	String[]
   *			array of extensions for include/exclude selection
   * @return	<CODE>int</CODE> the number of files found matching files mask
   */
  public static synchronized int countFiles (String mainDir, boolean useExtFilter, boolean includeFilter, String[] exts) {
  	return count_Files (mainDir, useExtFilter, includeFilter, exts, false);
  }


  private static synchronized int count_Files (String mainDir, boolean useExtFilter, boolean includeFilter, String[] exts,
  																							boolean internalCall) {
  	int count = 0;
		File dir = new File (mainDir);
		String[] fileList = dir.list();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				File file = new File (dir, fileList[i]);
				// Only regular files count; directories are never counted here.
				if (file.isFile() && isAccepted (file.getPath(), useExtFilter, includeFilter, exts))
					count++;
      }
		}
		else if (!internalCall || !messageWasIssuedForThisCall) {
			if ((thisTimeStamp = System.currentTimeMillis()) - lastTimeStampWhenMessageWasIssued > Simple.STILL_TIME_COUNT_FILES) {
				System.out.println (TimeScale.prefixWithLocalTime ("Method list for directory " + dir.getPath() + " returns <null>", "  "));
        lastTimeStampWhenMessageWasIssued = thisTimeStamp;
				if (internalCall)
  				messageWasIssuedForThisCall = true;
      }
    }
		return count;
  }


	public static boolean isAcceptable (String fileName, String[] exts) {
		return isAcceptable (fileName, true, exts);
	}


	public static boolean isAcceptable (String fileName, boolean includeFilter, String[] exts) {
		return isAccepted (fileName, true, includeFilter, exts);
	}
	
	
	/**
	 * Checks if file name matches provided verification criteria
	 * 
   * @param	fileName	String
   *			file name complete with path 
   * @param	useExtFilter	boolean
   *			to use extension filter for verification of acceptance
   * @param	includeFilter	boolean
   *			<code>true</code> if selection is by including extension from the list,
   *			<code>false</code> if selection is by excluding extension from the list
   * @param	exts	String[]
   *			array of extensions for include/exclude selection
   * @return	<CODE>boolean</CODE> whether file name meets verification criteria.
	 */
	public static boolean isAccepted (String fileName, boolean useExtFilter, boolean includeFilter, String[] exts) {
		boolean accepted = true;
		if (useExtFilter) {
			if (includeFilter) {
				// Extension comparison ignores case. Returns -1 when the extension is not in exts.
				if (Search.scanStrIgnoreCase (exts, FileRW.getExt (fileName)) == -1)
					accepted = false;
			}
			else {
				if (Search.scanStrIgnoreCase (exts, FileRW.getExt (fileName)) >= 0)
					accepted = false;
			}
		}
		return accepted;
	}
}
