/*
 * Describes a file kept per day: its name prefix and extension, plus the current name, writer and
 * day, which IxreDor_Util.assignNewDayFile receives.
 */
package IxreDor;

import General.FileRW;
import General.TimeScale;

public interface OneDayFileMaintainable {

public String getFilenamePrefix();

public String getFilenameExt();

public String getFilename();

public void setFilename(String filename);

public FileRW getFileRW();

public void setFileRW(FileRW fileRW);

public TimeScale getToday();

public void setToday(TimeScale today);
}
