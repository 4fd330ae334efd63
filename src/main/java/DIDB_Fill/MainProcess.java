/*
 * Loads every data file found under the configured input folder into the ionogram database and
 * reports how many ionograms and scalings were inserted. startLoadProcess opens the log, collects
 * the file paths with listFiles, connects, reads all files into one SourcesList and then hands
 * each record to saveRecord, showing a progress window only when a frame is given. The log writer
 * lives in the shared cp.logOutput field, which log and logError write to and closeLog clears at
 * the end of every run. The counters are reset at the start of each run and summarised in the
 * finally block.
 */
package DIDB_Fill;

import CyvaVo.BadDigisondeFileException;
import CyvaVo.IonoEntryType;
import CyvaVo.SourcesList;
import CyvaVo.didb.DIDBConnect;

import General.ControlPar;
import General.Util;
import General.WaitWindow;

import edu.zenvero.ssl.db.constants.UpdateResult;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads every data file of the input folder into the ionogram database: the files are read with
 * SourcesList, then the ionogram and the scaling of each record are saved through DIDBConnect,
 * one transaction per record. Existing ionograms and scalings are left as they are.
 */
public class MainProcess {

  private final Frame frame;
  private final DIDB_Fill_ControlPar cp;

  /**
   * Only UPD_RESULT_INSERT results raise the saved counters; errors counts unreadable files,
   * unsaved records and SQL exceptions.
   */
  private int savedIonograms;
  private int savedScalings;
  private int errors;

  public MainProcess(Frame frame, DIDB_Fill_ControlPar cp){
    this.frame = frame;
    this.cp = cp;
  }

  /**
   * @return true if at least one record was found and every file and record was loaded without
   *         error
   */
  public boolean startLoadProcess(){
    // Resetting here lets the same object run again and report only that run.
    savedIonograms = savedScalings = errors = 0;
    openLog();
    DIDBConnect db = null;
    WaitWindow ww = null;
    try {
      log("Loading data files from " + cp.getInputDir() + " into " + cp.databaseURL);
      List<String> files = new ArrayList<String>();
      listFiles(new File(cp.getInputDir()), files);
      // An empty or unreadable folder ends the run with false, and the finally block still writes
      // the summary and closes the log.
      if (files.isEmpty()){
        logError("no data files in " + cp.getInputDir());
        return false;
      }

      db = new DIDBConnect(cp.user, cp.password, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
                           DIDBConnect.addSQLRole(cp.databaseURL, DIDBConnect.ROLE_COMMON));
      if (!db.isConnected()){
        logError("can't connect to database " + cp.databaseURL);
        return false;
      }
      db.appName = "DIDB_Fill";

      SourcesList sl = new SourcesList("DIDB_Fill");
      sl.setDIDBConnect(db);
      // A file that fails to read is counted and skipped, so the other files are still loaded but
      // the run returns false.
      for (String fileName : files){
        try {
          sl.readFile(fileName, null, true);
        } catch (IOException | BadDigisondeFileException e) {
          errors++;
          logError(fileName + ": " + e.toString());
        }
      }
      // A run with no records returns false even when no error was counted.
      if (sl.totalRecords() == 0){
        logError("no records in the data files");
        return false;
      }

      // With no frame, as in a batch run, no wait window is shown.
      if (frame != null){
        ww = new WaitWindow(frame, "Loading into database");
        ww.setVisible(true);
      }
      String tempDir = ControlPar.checkLocalDir(cp.getTempDir());
      for (int i = 0; i < sl.totalRecords(); i++){
        // The bar shows records started so far: with 4 records it goes 0.25, 0.5, 0.75, 1.0.
        if (ww != null) ww.setProgressBarValue((double)(i + 1) / sl.totalRecords());
        saveRecord(db, sl, i, tempDir);
      }
      sl.close();
    } catch (SQLException e) {
      errors++;
      logError(e.toString());
    } finally {
      if (ww != null) ww.dispose();
      if (db != null) db.close();
      log("ionograms saved: " + savedIonograms + ", scalings saved: " + savedScalings
          + ", errors: " + errors);
      closeLog();
    }
    // The early returns inside try give false directly; this line is reached after the normal loop
    // or a caught SQLException.
    return errors == 0;
  }

  /**
   * Saves the ionogram and the scaling of one record and commits them, or rolls the record back
   * when either fails.
   */
  private void saveRecord(DIDBConnect db, SourcesList sl, int index, String tempDir){
    try {
      // The record is read in full before isIonogram and isAnyScaling are asked about it.
      sl.readRecord(index, SourcesList.READ_ALL);
      boolean ok = true;
      if (sl.isIonogram(index)){
        UpdateResult res = db.saveIonogram(sl, index, false, tempDir);
        // Any result other than ERROR or INSERT is neither counted as saved nor treated as a
        // failure.
        if (res == UpdateResult.UPD_RESULT_ERROR) ok = false;
        else if (res == UpdateResult.UPD_RESULT_INSERT) savedIonograms++;
      }
      // The scaling is skipped once the ionogram failed, so a record is committed whole or rolled
      // back whole.
      if (ok && sl.isAnyScaling(index)){
        UpdateResult res = db.saveScaling(sl, index, false, (String) null);
        if (res == UpdateResult.UPD_RESULT_ERROR) ok = false;
        else if (res == UpdateResult.UPD_RESULT_INSERT) savedScalings++;
      }
      if (ok){
        db.commit();
        return;
      }
      logError("record " + sl.getRecordTime(index).toShortUT() + " was not saved");
    } catch (SQLException | IOException | BadDigisondeFileException | RuntimeException e) {
      logError("record " + (index + 1) + " of " + sl.getIonogramFileName(index) + ": " + e.toString());
    }
    // Both a failed save result and an exception fall through to here; success has already
    // returned.
    errors++;
    try {
      db.rollback();
    } catch (SQLException e) {
      // A failed rollback is only printed and is not counted as a second error.
      Util.printThreadStackTrace(e);
    }
  }

  /**
   * Collects the files of dir, in name order; subfolders are entered only with UseDirRecursively
   * and, with UseSpecExtensions, only files with an ionogram or scaling extension are taken.
   */
  private void listFiles(File dir, List<String> files){
    File[] list = dir.listFiles();
    // listFiles gives null for a path that is not a readable folder, which then adds no files.
    if (list == null) return;
    // Sorting fixes the load order by path name, so repeated runs read files in the same order.
    Arrays.sort(list);
    for (File f : list){
      if (f.isDirectory()){
        if (cp.isUseDirRecursively()) listFiles(f, files);
      } else if (!cp.isUseSpecExtensions() || isDataExtension(f.getName())){
        files.add(f.getPath());
      }
    }
  }

  private static boolean isDataExtension(String name){
    int dot = name.lastIndexOf('.');
    // A name without a dot is never a data file; only the part after the last dot counts,
    // lower-cased, so "a.b.XYZ" is checked as "xyz".
    if (dot < 0) return false;
    String ext = name.substring(dot + 1).toLowerCase();
    return Arrays.asList(IonoEntryType.VERTICAL_IONOGRAM.getExtensions()).contains(ext)
        || Arrays.asList(IonoEntryType.VERTICAL_SCALING.getExtensions()).contains(ext);
  }

  private void openLog(){
    try {
      // The file is appended to and auto-flushed, so each logged line reaches it at once; when it
      // can't be opened, messages still go to Util.showMsg and showError.
      cp.logOutput = new PrintWriter(new FileWriter(cp.getLogFileName(), true), true);
    } catch (IOException e) {
      Util.showError("can't open log file " + cp.getLogFileName() + ": " + e.toString());
    }
  }

  private void closeLog(){
    if (cp.logOutput != null){
      // Clearing the field stops later log calls from writing to a closed writer.
      cp.logOutput.close();
      cp.logOutput = null;
    }
  }

  private void log(String msg){
    Util.showMsg(msg);
    if (cp.logOutput != null) cp.logOutput.println(msg);
  }

  private void logError(String msg){
    Util.showError(msg);
    if (cp.logOutput != null) cp.logOutput.println("***ERROR: " + msg);
  }
}
