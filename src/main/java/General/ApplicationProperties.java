/*
 * Holds a property set tied to one file path, which load and save use; loadFromFile and saveToFile
 * work on other paths. Problems are reported through Util warnings or errors and returned as false
 * instead of thrown. Before each load the file's first line is read, and if it is a '#' comment,
 * the words after "Application:" give the application name and version returned by
 * getAppNameFromFile and getAppVersionFromFile.
 */
package General;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;







public class ApplicationProperties extends StrictProperties {



  private static final String MSG_FAILURE      = "can't load property file ";



  /**
   * applicationName is written into the header that saveToFile produces.
   */
  private final  String filename,
                        applicationName;
  private        FileInputStream    inStream;
  private        FileOutputStream   outStream;





  /**
   * Filled from the first line on load when it is a '#' comment, and null when that comment lacks
   * the expected words; otherwise the previous values stay.
   */
  private        String             appNameFromFile;
  private        Version            appVersionFromFile;








  /**
   * A name without File.separatorChar is resolved against the working directory, so "app.ini"
   * becomes a file inside it; a name with a separator is used as given.
   */
  public ApplicationProperties(String filename, String appName) {
    this.applicationName = appName;
    int lastSepPos = filename.lastIndexOf(File.separatorChar);
    if (lastSepPos == -1) {
      this.filename = new File(CommonConst.getWorkingDir(), filename).getPath();
    } else {
      this.filename = filename;
    }
  }




  public void load() {
    loadFromFile(filename);
  }

  public void save() {
    saveToFile(filename);
  }

  public boolean loadFromFile(String filename) {
    return loadFromFile(filename, false);
  }



  /**
   * doNotReportNonExistense silences the warnings for a missing file and for a failed load without
   * an I/O error; I/O errors are always reported.
   */
  public boolean loadFromFile(String filename, boolean doNotReportNonExistense) {

    Objects.requireNonNull(filename);

    boolean result = false,
            ioError = false;

    inStream = null;

    File file = new File(filename);
    // An empty file is deleted and then handled as missing.
    if (file.exists() && file.length() == 0)
      // an empty file is treated as missing
      file.delete();

    if (!file.exists()) {
      if (!doNotReportNonExistense)
        Util.showWarn("ini-file "+filename+" does not exist");
      return false;
    }


    try {
      // The header is parsed before the properties are loaded; an IOException there skips the load
      // and is reported like any read failure.
      readApplicationNameAndVersion(filename);
      inStream = new FileInputStream(filename);
      load(inStream);
      inStream.close();
      result = true;
    } catch (FileNotFoundException ex) {
      // The file can vanish between the existence check and opening it; only a file that still
      // exists counts as an I/O error.
      if (new File(filename).exists()) {
        Util.showError(ex.toString());
        ioError = true;
      } else
        if (!doNotReportNonExistense)
          Util.showWarn(ex.toString());
    } catch (IOException ex) {
      Util.showError(ex.toString());
      ioError = true;
    } finally {
      // Closes the stream when load threw before the close inside the try.
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException e) {
          Util.printThreadStackTrace(e);
        }
      }
    }

    if (!result) {
      if (!ioError) {
        if (!doNotReportNonExistense)
          Util.showWarn(MSG_FAILURE + filename);
      } else
        Util.showError(MSG_FAILURE + filename);
    }

    return result;

  }





  public boolean saveToFile(String filename) {
    boolean result = false;

    outStream = null;

    FileDescriptor fd = null;


    try {

      File file = new File(filename);
      // The old file is deleted first so the new content goes into a fresh file.
      file.delete();

      outStream = new FileOutputStream(file);
      fd = outStream.getFD();

      // Properties.store writes this text as a '#' comment on the first line, which
      // readApplicationNameAndVersion later parses; the name is the last word, so no version is
      // found in files written here.
      this.store(outStream, "(c) ExampleCo, Application Properties File, v 1.0, " +
          "Application: " + applicationName);

      outStream.flush();
      // Forces the data to disk before success is reported.
      fd.sync();
      outStream.close();
      // Set to null so the finally block does not close it again.
      outStream = null;


      result = true;
    } catch (IOException ex) {
      Util.printThreadStackTrace(ex);
      Util.showError("can't save property file " + filename);
    } finally {
      if (outStream != null) {
        try {
          outStream.close();
        } catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }

    }

    return result;
  }







  public String  getAppNameFromFile()     { return appNameFromFile;    }
  public Version getAppVersionFromFile()  { return appVersionFromFile; }






  private void readApplicationNameAndVersion(String filename) throws IOException {

    try (FileRW fileRW = new FileRW(filename, "r")) {
      String line = fileRW.readLine();
      if (line != null) {
        line = line.trim();
        if (line.length() != 0 && line.charAt(0) == '#') {
          // it seems to be a comment of property file
          setAppNameAndVersion(line);
        }
      }
    }
  }








  private void setAppNameAndVersion(String line) {

    String appName = null;
    Version appVersion = null;

    // Words are split on spaces; the word after "Application:" is the name, and the next word is
    // the version, written either as a lone "v" followed by the number or as one word such as
    // "v2.1".
    String [] words = StrUtil.listToArray(line, ' ');
    if (words.length >= 4) {
      // # (c) <maker>, Application Properties File, v 1.0, Application: <name>, v <version>

      int ind = Search.scanStr(words, "Application:");
      if (ind >= 0 && ind != words.length-1) {
        // have "Application:" and something after "Application:"
        ind++;
        appName = words[ind];
        if (ind != words.length-1) {
          // after appName have something
          ind++;
          // When the word is "v", ind++ moves on to the number after it, and a trailing "v" leaves
          // the version null; otherwise the short-circuit && keeps ind on the current word.
          if (words[ind].equals("v") && ind++ == words.length-1) {
            // the "words" ends with "v", - bad format
          }
          else {
            appVersion = getVersion(words[ind]);
          }
        }
      }
    }

    appNameFromFile = appName;
    appVersionFromFile = appVersion;
  }








  /**
   * Strips one leading 'v', so "v2.1" and "2.1" give the same Version; an empty string or a lone
   * "v" gives null.
   */
  private Version getVersion(String str) {
    Version version = null;
    if (str.length() != 0) {
      if (str.charAt(0) == 'v')
        str = str.substring(1);
      if (str.length() != 0) {
        version = Version.getVersion(str);
      }
    }
    return version;
  }

}
