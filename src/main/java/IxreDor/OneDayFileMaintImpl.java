/*
 * Holds the state of one per-day file: its name, open writer and current day. The extension is
 * fixed at construction and the prefix comes from the configuration's standard data file prefix.
 * Each getter returns what the matching setter last stored.
 */
package IxreDor;

import General.FileRW;
import General.TimeScale;

public class OneDayFileMaintImpl implements OneDayFileMaintainable {

 private String ext;
 //
 private String filename;
 private FileRW fileRW;
 private TimeScale today;

 public OneDayFileMaintImpl(String ext)
 {
  this.ext = ext;
 }

 @Override public String getFilenamePrefix()
 {
  return Const.getCP().getUtil().standardDataFileNamePrefix();
 }

 @Override public String getFilenameExt()
 {
  return ext;
 }

 @Override public String getFilename()
 {
  return filename;
 }

 @Override public void setFilename(String filename)
 {
  this.filename = filename;
 }

 @Override public FileRW getFileRW()
 {
  return fileRW;
 }

 @Override public void setFileRW(FileRW fileRW)
 {
  this.fileRW = fileRW;
 }

 @Override public TimeScale getToday()
 {
  return today;
 }

 @Override public void setToday(TimeScale today)
 {
  this.today = today;
 }
}
