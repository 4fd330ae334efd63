/*
 * Turns a SKY entry into a DVL entry by running an external executable from the shared resources
 * directory on the entry's bytes, together with a station-specific parameter file. setOptions, or
 * setStation plus setParamFilename, must be called before createEntry, because createEntry uses
 * the station and parameter file name those calls store. setOptions also rewrites the parameter
 * file in place, replacing the bracketed value on starred lines with values taken from the
 * options. createEntry feeds the entry's byte range to the program and moves its drift.dvl output
 * into the temp directory. It then finds or adds the matching record in the shared DVLData and the
 * optional DriftDataList, and loads the record from that file.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.CommonConst;
import General.CopyUtil;
import General.Exec;
import General.FileRW;
import General.FileUtils;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.StrUtil;
import General.TimeScale;
import General.UniqueFile;
import General.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class LVelCalculator extends AbstractEntryCalc {
  private static final String SHARE_DIR = CommonConst.getShareResourcesDir();
  private static final String USER_DIR = CommonConst.getUserDir();
  /**
   * Parameter files are looked up in this directory under the name dda_ followed by the lowercase
   * station URSI and .onl, as built in setOptions.
   */
  public static final String DDA_PARAM_DIR = new File(USER_DIR,"ONL").getPath();
  public static final String TEMP_DIR = CommonConst.getTempDir();
  /**
   * Exec takes its limit in milliseconds, so this becomes 5000.
   */
  private static final int MAX_EXEC_TIME_IN_SEC = 5;

  private final DVLData dvlData;
  private final DriftDataList ddList;
  private          AbstractStation station;
  private          String paramFileName;
  /**
   * One executor is created per calculator and reused by every createEntry call.
   */
  private          Exec exec = new Exec(new File(SHARE_DIR,DPSFileNames.DDAV).getPath(), MAX_EXEC_TIME_IN_SEC * 1000);
  private          UniqueFile uniqueFile = new UniqueFile(TEMP_DIR);

  public LVelCalculator(final DVLData dvlData, final DriftDataList ddList) {
    super();
    this.dvlData = Objects.requireNonNull(dvlData);
    // ddList may be null, in which case createEntry skips registering the entry in it.
    this.ddList = ddList;
  }

  /**
   * Throws when options are not LVCOptions. Returns false, leaving the stored parameter file name
   * and the file itself unchanged, when the station's parameter file is missing or empty.
   */
  @Override
  public boolean setOptions(AbstractStation station, AbstractOptions_Ix options) {
    this.station = Objects.requireNonNull(station);
    Objects.requireNonNull(options);
    if (!(options instanceof LVCOptions)) {
      throw new IllegalArgumentException("options must be instance of "+LVCOptions.class.getName()+" but is "+options.getClass().getName());
    }
    String paramFileName = new File(DDA_PARAM_DIR, "dda_"+station.getUrsi().toLowerCase()+".onl").getPath();
    if (checkParamFile(paramFileName)) {
      this.paramFileName = paramFileName;
      // The name is stored before the call because setOptionsForDDA reads and rewrites the file at
      // paramFileName.
      setOptionsForDDA((LVCOptions) options);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Together with setParamFilename, this prepares createEntry without rewriting the parameter file
   * from options.
   */
  public void setStation(final AbstractStation station) {
    this.station = Objects.requireNonNull(station);
  }

  /**
   * Stores the name only if the file exists and is non-empty; otherwise the previous name is kept
   * and false is returned.
   */
  public boolean setParamFilename(final String paramFileName) {
    if (checkParamFile(Objects.requireNonNull(paramFileName))) {
      this.paramFileName = paramFileName;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Reports the reason through Util.showError and returns false when the path is not a regular
   * file (missing or a directory) or is zero bytes long.
   */
  private boolean checkParamFile(String paramFileName) {
    final File temp = new File(paramFileName);
    if (!temp.isFile()) {
      Util.showError("File " + paramFileName + " doesn't exist");
      return false;
    }
    if (temp.length() == 0) {
      Util.showError("File " + paramFileName + " is zero length");
      return false;
    }
    return true;
  }

  /**
   * Throws for a null or non-SKY entry. Returns null after reporting when the entry has no source
   * file name, when the run fails, when it produces no or empty output, or when reading the output
   * fails.
   */
  @Override
  public DVLEntry createEntry(final PersistentEntry entry) {
    Objects.requireNonNull(entry);
    if (!(entry instanceof SKYEntry)) {
      throw new IllegalArgumentException("entry must be instance of " + SKYEntry.class.getName() + " but is " + entry.getClass().getName());
    }
    SKYEntry skyEntry = (SKYEntry) entry;
    DVLEntry dvlEntry;
    String inputFileName;
    String tempInputFileName;
    long offset;
    long length;
    File resultFile;
    int exitValue;
    TimeScale timeS;
    int stInd;
    boolean deleteInput;

    inputFileName = skyEntry.getFileName();
    if (inputFileName==null) {
      Util.showError("No source file name for SKY record");
      return null;
    }

    offset = skyEntry.getOffset();
    length = skyEntry.getLength();
    // The source file is passed directly only when the entry spans the whole file, that is offset
    // 0 and length equal to the file size. Otherwise the length bytes starting at offset are
    // copied into a fresh temporary file, which is deleted after the run.
    if (offset == 0 && (new File(inputFileName)).length() == length) {
      tempInputFileName = inputFileName;
      deleteInput = false;
    } else {
      tempInputFileName  = uniqueFile.create();
      CopyUtil.copyPartOfFile(inputFileName, offset, length, tempInputFileName);
      deleteInput = true;
    }
    // The program writes drift.dvl in the current working directory, and any file left from an
    // earlier run is deleted so it cannot be taken as this run's output.
    resultFile = new File("drift.dvl");
    resultFile.delete();

    // Arguments are the station URSI followed by the quoted input and parameter file names.
    exitValue = exec.run(
        station.getUrsi()+" "
            +StrUtil.quote(tempInputFileName)+" "
            +StrUtil.quote(paramFileName));
    if (deleteInput) {
      (new File(tempInputFileName)).delete();
    }
    // Only nonzero codes that Exec classifies as external errors are reported, but any nonzero
    // code leads to a null result below.
    if (exitValue != 0 && Exec.isExternalError(exitValue)) {
      Util.showError("ddav.exe: exit code = "+exitValue);
    }

    dvlEntry = null;

    if (exitValue == 0) {
      // run was successful
      if (resultFile.isFile()) {
        if (resultFile.length() == 0) {
          Util.showError("No error was reported by "+DPSFileNames.DDAV+", but DVL-file is zero-length, and so will be deleted");
          resultFile.delete();
        } else {
          // Any existing file with the target name in the temp directory is deleted first so the
          // rename can take its place.
          String outFileName = skyEntry.createTempName(station)+".dvl";
          File outFile = new File(TEMP_DIR, outFileName);
          outFile.delete();
          String fullOutFileName = outFile.getPath();
          resultFile.renameTo(outFile);
          timeS = skyEntry.getTime();
          // The record already held in dvlData for this station and time is reused. A new entry is
          // created and added only when the station has no index (negative) or no record exists
          // for that time.
          stInd = dvlData.getStationIndex(station);
          if (stInd>=0) {
            dvlEntry = (DVLEntry) dvlData.getRecord(stInd,timeS);
          } else {
            dvlEntry = null;
          }
          if (dvlEntry == null) {
            dvlEntry = new DVLEntry(skyEntry.getTimeInMinutes());
            dvlData.add(dvlEntry, station);
          }
          // The entry is added to dvlData and ddList before the output is read, so it stays
          // registered even when the read below fails and null is returned.
          if (ddList!=null) {
            ddList.add(dvlEntry, 2, station);
          }
          DVLEntryLocAndIdent entryAndIdent = null;
          try {
            try (FileRW reader = new FileRW(fullOutFileName)) {
              // Only the output's location and version are read here; the entry's full contents
              // are loaded afterwards by dvlEntry.read().
              entryAndIdent = new DVLEntryData().readForReference(reader, null);
            }
          } catch (IOException | BadPrefaceException ex) {
            Util.printThreadStackTrace(ex);
          }
          if (entryAndIdent != null) {
            DVLEntryLocation location = entryAndIdent.location;
            // The location is given the temp output path before it is attached to the entry and
            // the entry is read.
            location.setRecalcEntryFile(fullOutFileName);
            dvlEntry.setLocation(location);
            dvlEntry.setVersion(entryAndIdent.version);

            try {
              dvlEntry.read();
            } catch (IOException | IllegalDataFieldException | BadUddException | BadPrefaceException ex) {
              Util.printThreadStackTrace(ex);
              dvlEntry = null;
            }
          } else {
            dvlEntry = null;
          }
        }
      } else {
        Util.showError("No error was reported by "+DPSFileNames.DDAV+", but no DVL-file was created");
      }
    } else {
      // Any drift.dvl left by a failed run is removed so a later call does not pick it up.
      resultFile.delete();
    }
    return dvlEntry;
  }

  /**
   * Returns the file's lines, or null after printing the stack trace when reading fails.
   */
  private List<String> fileToStringList(String fileName) {
    try {
      try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
        return FileUtils.fileToListOfLines(new File(fileName));
      }
    } catch (IOException ex) {
      Util.printThreadStackTrace(ex);
    }
    return null;
  }

  /**
   * Overwrites the file with the given lines; an I/O error is printed, not propagated.
   */
  private void stringListToFile(List<String> lines, String fileName) {
    try {
      FileUtils.listOfLinesToFile(lines, new File(fileName));
    } catch (IOException ex) {
      Util.printThreadStackTrace(ex);
    }
  }

  /**
   * Each line starting with '*' carries a three-digit code in characters 1 to 3. For codes that
   * set a value below, the text between the first '<' and the next '>' is replaced with that
   * value. Other lines, non-numeric codes and codes that set nothing are written back unchanged.
   */
  private void setOptionsForDDA(LVCOptions options) {
    List<String> lines = fileToStringList(paramFileName);
    String line;
    char ch;
    int pos1;
    int pos2;
    int code;
    String valStr;

    for (int i=0; i<lines.size(); i++) {
      line = lines.get(i);
      if (line.length()!=0) {
        ch = line.charAt(0);
        if (ch == '*') {
          code = -1;
          try {
            // A non-numeric code leaves -1, which reaches the default branch and changes nothing.
            code = Integer.parseInt(line.substring(1, 4));
          } catch (NumberFormatException e) {
          }
          valStr = null;
          int n;
          switch (code) {
            case 136:
              valStr = ""+options.getWeightFactor();
              break;
            case 137:
              // Boolean options are written as 1 or 0.
              valStr = ""+(options.getDivideFactorByPosRMSEnable() ? 1 : 0);
              break;
            case 138:
              valStr = ""+options.getMinSourcesPerSubcase();
              break;
            case 139:
              break;
            case 140: {
              int val = 0;
              if (options.getCastAwaySomeSLEnable()) {
                // The range is written only when cast-away is enabled with neither keep nor high
                // set; every other combination writes 0.
                if (!options.getCastAwaySL().getKeepEnable() && !options.getCastAwaySL().getHighEnable()) {
                  val = options.getCastAwaySL().getRange();
                }
              }
              valStr = ""+val;
              break;
            }
            case 141:
              break;
            case 142: {
              int val = 0;
              if (options.getCastAwaySomeSLEnable()) {
                // With cast-away enabled, high without keep writes the negated range and keep
                // without high writes the range; for range 5 these give -5 and 5. Both or neither
                // set write 0.
                if (!options.getCastAwaySL().getKeepEnable() && options.getCastAwaySL().getHighEnable()) {
                  val = -options.getCastAwaySL().getRange();
                } else {
                  if (options.getCastAwaySL().getKeepEnable() && !options.getCastAwaySL().getHighEnable()) {
                    val = options.getCastAwaySL().getRange();
                  }
                }
              }
              valStr = ""+val;
              break;
            }
            case 143: {
              int val = 0;
              // 0 is written when the zenith maximum is to come from the skymap.
              if (!options.getUseZenithMaxFromSkymapEnable()) {
                val = options.getZenithMax();
              }
              valStr = ""+val;
              break;
            }
            case 144: {
              int val = 0;
              if (options.getUseMaxPositionalErrorEnable()) {
                val = options.getMaxPositionalError();
              }
              valStr = ""+val;
              break;
            }
            case 145:
              break;
            case 146:
              // The SNR is divided by 1.5 and truncated toward zero, so 10.0 gives 6 and 4.4 gives
              // 2.
              n = (int)(options.getSubcaseSNR()/1.5);
              valStr = ""+n;
              break;
            case 147:
              break;
            case 148:{
              int val = 0;
              if (options.getUseHowFarBelowPeakEnable()) {
                val = options.getHowFarBelowPeak();
              }
              valStr = ""+val;
              break;
            }
            case 149:
              break;
            case 150:{
              n = options.getMinSignal();
              valStr = ""+n;
              break;
            }
            case 151:
              break;
            // Codes 152, 154, 156, 158 and 167 always receive fixed values, whatever the options.
            case 152:{
              valStr = ""+0;
              break;
            }
            case 153:
              break;
            case 154:{
              valStr = ""+200;
              break;
            }
            case 155:
              break;
            case 156:{
              valStr = ""+2000;
              break;
            }
            case 157:
              break;
            case 158:{
              valStr = ""+0;
              break;
            }
            case 159:
              break;
            case 160:{
              valStr = ""+options.getSSOrder();
              break;
            }
            case 161:{
              n = options.getVrFilter();
              valStr = ""+n;
              break;
            }
            case 162:{
              int val = 0;
              if (options.getUseMaxRadialVelocityErrorEnable()) {
                val = options.getMaxRadialVelocityError();
              }
              valStr = ""+val;
              break;
            }
            case 163:
              break;
            case 164:
              break;
            case 165:
              break;
            case 166:{
              // Written one higher than the option, so option 0 gives 1.
              n = options.getFreqRangeSourceBinning()+1;
              valStr = ""+n;
              break;
            }
            case 167:{
              valStr = ""+1;
              break;
            }
            case 168: {
              n = options.getMaxRange();
              valStr = ""+n;
              break;
            }
            case 169: {
              n = options.getMinRange();
              valStr = ""+n;
              break;
            }
            case 170:
              break;
            case 171:
              break;
            default:
              break;
          }

          // replace the value between '<' and '>' with the new one
          if (valStr != null) {
            // pos1 > 0 requires the '<' to come after the first character. For the line "*136 w
            // <3> x" and value 7, the result is "*136 w <7> x"; a line lacking either bracket is
            // left unchanged.
            pos1 = line.indexOf('<');
            if (pos1>0) {
              pos2 = line.indexOf('>', pos1+1);
              if (pos2>0) {
                line = line.substring(0, pos1+1)+valStr+line.substring(pos2);
                lines.set(i, line);
              }
            }
          }

        } // if (ch == '*')
      } // if (line.length()!=0)

    }
    // The whole file is rewritten even when no line changed.
    stringListToFile(lines, paramFileName);
  }

}
