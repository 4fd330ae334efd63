/*
 * Turns ionogram files, or records already held in a SourcesList, into picture files and optional
 * thumbnails. The command-line entry parses options, sets up control parameters, then configures
 * an instance and calls draw. draw prepares the options, the IonogramImage and a SourcesList, then
 * hands off to the file path (read the input plus a matching ionogram or scaling companion) or the
 * list path. Both paths end in drawIonogram, once per record with generated names or once with
 * explicit names. Call order matters: setFilenames reads its names differently depending on
 * whether setSourcesList ran first, and draw relies on the mode flag those setters leave behind.
 */
package AlleTor;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.SetConst;

import CyvaVo.BadDigisondeFileException;
import CyvaVo.Ion2PicOptions;
import CyvaVo.SourcesList;

import General.ApplicationProperties;
import General.CommandLineParam;
import General.FileRW;
import General.InsensitiveFilenameFilter;
import General.SaveImage;
import General.Search;
import General.Util;

import PeltaTo.IonogramImage;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.ImageIcon;

public class AlleTor_2
{

  public final static String APPLICATION_NAME = "AlleTor";
  public final static String APPLICATION_VERSION = "1.3.20";

  
  /**
   * Suffixes in the *_ENDS arrays include the dot (or underscore) and are matched against
   * lowercased filenames; the *_EXTS arrays hold the bare extensions.
   */
  private static final String[] IONO_EXTS =    {"ing", "rsf", "sbf", "mmm", "grm"};
  private static final String[] IONO_ENDS =    {".ing", ".rsf", ".sbf", ".mmm", ".grm"};
  private static final String[] SCALING_EXTS = {"xml",      "xml",     "sao",     "art"    };
  private static final String[] SCALING_ENDS = {"_sao.xml", ".sao.xml", ".sao",    ".art"    };
  /**
   * Filled by the static block, ionogram extensions first and then scaling ones, giving 5 + 4 = 9
   * entries.
   */
  private static final String[] EXTS = new String[IONO_EXTS.length + SCALING_EXTS.length];

  /**
   * Generated picture names use this UT stamp, so each record yields "<ursi>_<14-digit
   * stamp>.<ext>".
   */
  private final static String DEFAULT_ONE_RECORD_TIME_FORMAT = "yyyyMMddHHmmss";

  /**
   * KEYS and KEY_TYPES are parallel arrays passed together to checkParams; the static block
   * rejects a length mismatch at class load.
   */
  private static final String[] KEYS = {"sd", "e",};
  private final static CommandLineParam.KeyType[] KEY_TYPES = {CommandLineParam.KeyType.VALUE_ONLY,
                                                               CommandLineParam.KeyType.VALUE_ONLY,
  };

  static {
    int idx = 0;
    for (int i = 0; i < IONO_EXTS.length; i++, idx++) EXTS[idx] = IONO_EXTS[i];
    for (int i = 0; i < SCALING_EXTS.length; i++, idx++) EXTS[idx] = SCALING_EXTS[i];
    if (KEYS.length != KEY_TYPES.length) throw new RuntimeException("KEYS.length != KEY_TYPES.length");
  }

  /**
   * Used only in file mode, where it is the first name given to setFilenames.
   */
  private String inputFilename;
  /**
   * Explicit output names; when pictureFilename is null each record gets a generated name and no
   * thumbnail is written.
   */
  private String pictureFilename;
  private String thumbnailFilename;
  private String outputDir;
  /**
   * Left null until draw, which then builds one from the ini file.
   */
  private Ion2PicOptions options;
  /**
   * Mode switch read by draw: true means read inputFilename into a private SourcesList, false
   * means use sourcesList as supplied.
   */
  private boolean inputFromFile = true;
  private SourcesList sourcesList;
  /**
   * Set only by main; enables start/finish messages and the 150x150 fallback thumbnail size.
   */
  private boolean standalone;
  private String picExt = "png";


  public AlleTor_2() {

  }


  /**
   * Switching to file mode drops any supplied list so draw creates and closes its own; passing
   * false leaves the list untouched.
   */
  public void setInputFromFile(final boolean flag) {
    this.inputFromFile = flag;
    if (this.inputFromFile) {
      this.sourcesList = null;
    }
  }

  /**
   * A non-null list clears all filenames and selects list mode through setFilenames(null); null
   * falls back to file mode.
   */
  public void setSourcesList(final SourcesList sourcesList) {
    this.sourcesList = sourcesList;
    if (sourcesList != null) {
      setFilenames(null);
    }
    else {
      this.inputFromFile = true;
    }
  }


  /**
   * With a null array, names are cleared and list mode is chosen while outputDir is kept.
   * Otherwise the meaning depends on sourcesList: in file mode the names are input, then picture
   * or output directory, then thumbnail; in list mode they are picture, then thumbnail. For
   * example {"a.rsf", "out"} with out an existing directory sets outputDir, while {"a.rsf",
   * "p.png", "t.png"} sets both picture names.
   */
  public void setFilenames(final String[] filenames) {
    if (filenames == null) {
      this.inputFilename = null;
      this.pictureFilename = null;
      this.thumbnailFilename = null;
      this.inputFromFile = false;
    }
    else {
      if (filenames.length == 0) throw new IllegalArgumentException("filenames.length is 0");
      this.inputFilename = null;
      this.pictureFilename = null;
      this.thumbnailFilename = null;
      this.outputDir = null;
      if (sourcesList == null) {
        if (filenames.length > 3) throw new IllegalArgumentException("filenames.length > 3");
        this.inputFilename = filenames[0];
        if (filenames.length > 1) {
          // Only an existing directory counts as an output directory; a path that does not exist
          // is taken as a picture name and must pass the extension check.
          if (!(new File(filenames[1])).isDirectory()) {
            // A non-null result from checkPicFileExt is treated as the error text and thrown.
            String errMsg = Util.checkPicFileExt(filenames[1], true);
            if (errMsg != null) throw new IllegalArgumentException(errMsg);
            this.pictureFilename = filenames[1];
          }
          else {
            this.outputDir = filenames[1];
          }
        }
        // A thumbnail can only go with an explicit picture name, never with an output directory.
        if (filenames.length > 2) {
          if (this.outputDir != null) {
            throw new IllegalArgumentException("second name is directory, so 3rd name should not present");
          }
          String errMsg = Util.checkPicFileExt(filenames[2], true);
          if (errMsg != null) throw new IllegalArgumentException(errMsg);
          this.thumbnailFilename = filenames[2];
        }

        this.inputFromFile = true;
      }
      else {
        if (filenames.length > 3) throw new IllegalArgumentException("filenames.length > 2");
        this.pictureFilename = filenames[0];
        if ((new File(filenames[0])).isDirectory()) {
          throw new IllegalArgumentException(this.pictureFilename + " is directory");
        }
        String errMsg = Util.checkPicFileExt(filenames[0], true);
        if (errMsg != null) throw new IllegalArgumentException(errMsg);
        this.pictureFilename = filenames[0];
        if (filenames.length > 1) {
          if ((new File(filenames[1])).isDirectory()) {
            throw new IllegalArgumentException(filenames[1] + " is directory");
          }
          errMsg = Util.checkPicFileExt(filenames[1], true);
          if (errMsg != null) throw new IllegalArgumentException(errMsg);
          this.thumbnailFilename = filenames[1];
        }

        this.inputFromFile = false;
      }
    }
  }

  public void setOptions(final Ion2PicOptions options) {
    this.options = options;
  }


  /**
   * The value is trimmed, checked against SaveImage.Format, and then stored in lowercase. It is
   * used for generated names and is appended to explicit names that have no dot.
   */
  public void setPicExt(String ext) {
    if (ext == null) {
      throw new IllegalArgumentException("ext is null");
    }
    ext = ext.trim();
    if (ext.length() == 0) {
      throw new IllegalArgumentException("ext.length() == 0");
    }
    if (!SaveImage.Format.isLegal(ext)) {
      throw new IllegalArgumentException("illegal extension, " + ext + ", for graphic file\n" +
                                         "the following extensions are legal, " + SaveImage.Format.FORMAT_LIST);
    }
    this.picExt = ext.toLowerCase();
  }


  /**
   * The SourcesList comes from the current mode. File mode creates a fresh one and the finally
   * block closes it even on failure. List mode uses the caller's list and leaves it open. The
   * try-with-resources releases the IonogramImage on every path.
   */
  public void draw()
      throws BadDigisondeFileException, IOException, SQLException, InterruptedException {

    if (this.options == null) {
      this.options = new Ion2PicOptions();
      loadApplicationProperties(this.options);
    }

    if (this.standalone) {
      // Only the standalone tool substitutes 150x150 when either thumbnail dimension is zero;
      // embedded callers keep their own values.
      if (options.getThumbnailWidth() == 0 || options.getThumbnailHeight() == 0) {
        options.setThumbnailWidth(150);
        options.setThumbnailHeight(150);
      }
    }

    try (IonogramImage ionogramImage = new IonogramImage();) {
      final ImageIcon iconLogo;
      // The configured logo is used only if that file exists; otherwise the logo bundled on the
      // classpath is loaded.
      if (options.getIconLogoFilename() != null && (new File(options.getIconLogoFilename())).exists()) {
        iconLogo = new ImageIcon(options.getIconLogoFilename());
      }
      else {
        iconLogo = new ImageIcon(getClass().getResource("/Images/digiLogo.gif"));
      }
      ionogramImage.setupIconLogo(iconLogo);
      ionogramImage.setupMainProgramNameVersion(APPLICATION_NAME + " " + APPLICATION_VERSION);

      if (options.getPrinterColorScheme()) ionogramImage.setPrinterColorScheme();
      else ionogramImage.setDefaultColorScheme();

      SourcesList sl = this.sourcesList;
      try {
        if (this.inputFromFile) {
          sl = new SourcesList("ALLETOR");
          if (this.standalone) {
            Util.showMsg("Starting " + APPLICATION_NAME + " " + APPLICATION_VERSION);
          }
        }

        // This is reached only in list mode with no list supplied, because file mode always
        // assigns a new list.
        if (sl == null) {
          throw new RuntimeException("illegal use of AlleTor");
        }
        // The noise threshold is applied before any file or record is read.
        sl.II.setNoiseThreshold_dB(options.getNoiseThresholdLevel());

        if (inputFromFile) {
          drawFromFile(sl, options, ionogramImage);
        }
        else {
          drawFromSourcesList(sl, options, ionogramImage);
        }
        if (this.standalone) {
          Util.showMsg("Finishing " + APPLICATION_NAME);
        }
      }
      finally {
        if (inputFromFile) {
          sl.close();
          sl = null;
        }
      }
    }
  }


  /**
   * Without a picture name every record is read and drawn in turn into outputDir. With one, the
   * record already current in the list is drawn, without reading another record first.
   */
  private void drawFromSourcesList(final SourcesList sl, final Ion2PicOptions options,
                                   final IonogramImage ionogramImage) throws SQLException, IOException, BadDigisondeFileException {

    if (sl.totalRecords() > 0) {
      if (pictureFilename == null) {
        for (int i = 0; i < sl.totalRecords(); i++) {
          sl.readRecord(i, 0);
          drawIonogram(sl, options, ionogramImage, picExt, outputDir);
        }
      }
      else {
        drawIonogram(sl, options, ionogramImage, picExt, null, pictureFilename, thumbnailFilename);
      }
    }
  }


  /**
   * The input name is split into a base and a recognised suffix, the file is read, and output
   * locations are settled. For a standard suffix, a companion file with the same base is looked up
   * in the same directory. For example, an input "dir/st_001.RSF" has the end ".rsf" and the base
   * "dir/st_001", so "st_001_sao.xml", "st_001.sao.xml", "st_001.sao" and "st_001.art" are
   * searched for. Because the suffix length is taken from the lowercase constant, the base keeps
   * its original case.
   */
  private void drawFromFile(final SourcesList sl, final Ion2PicOptions options, final IonogramImage ionogramImage)
      throws BadDigisondeFileException, IOException, SQLException {
    String knownEnd = getFilenameEnd(inputFilename);
    String filenameEnd;
    String filenameBegin;
    boolean standardSuffix = true;
    // An unrecognised suffix only strips the text after the last dot and turns off the companion
    // search.
    if (knownEnd == null) {
      filenameEnd = "";
      int idx = inputFilename.lastIndexOf('.');
      if (idx < 0) filenameBegin = inputFilename;
      else filenameBegin = inputFilename.substring(0, idx);
      standardSuffix = false;
    }
    else {
      filenameEnd = knownEnd;
      filenameBegin = inputFilename.substring(0, inputFilename.length() - filenameEnd.length());
    }

    Util.showMsg("reading " + inputFilename);
    sl.readFile(this.inputFilename, null, true);

    String outputPath = null;
    if (pictureFilename != null) {
      // An explicit picture name with no dot gets the chosen extension, and so does its thumbnail.
      if (pictureFilename.indexOf('.') < 0) pictureFilename += "." + picExt;
      if (thumbnailFilename != null) {
        if (thumbnailFilename.indexOf('.') < 0) thumbnailFilename += "." + picExt;
      }
    }
    else if (outputDir == null) {
      // Without a picture name or an output directory, generated pictures go next to the input
      // file.
      outputPath = FileRW.getPath(inputFilename);
    }
    else {
      outputPath = outputDir;
    }

    if (standardSuffix) {
      //find matching ionogram or scaling result file
      final boolean readingIonogram    = (Search.scanStr(AlleTor_2.IONO_ENDS, filenameEnd) >= 0);
      final String[] matchingEnds;
      // Reading an ionogram looks for scaling results, and reading scaling results looks for the
      // ionogram. The shared array is cloned before its entries are prefixed with the base name.
      if (readingIonogram) matchingEnds = AlleTor_2.SCALING_ENDS.clone();
      else matchingEnds = AlleTor_2.IONO_ENDS.clone();

      final String path = FileRW.getPath(filenameBegin);
      final String filenameWoPathWoExt = FileRW.getFileName(filenameBegin);
      for (int i = 0; i < matchingEnds.length; i++) {
        matchingEnds[i] = filenameWoPathWoExt + matchingEnds[i];
      }
      final String[] matchingFiles = (new File(path)).list(new InsensitiveFilenameFilter(matchingEnds));
      if (matchingFiles != null && matchingFiles.length > 0) {
        int idx = 0;
        // Patterns are tried in array order, so the earlier suffix wins when several companions
        // exist. For example, "_sao.xml" is preferred over ".sao".
        for (String pattern : matchingEnds) {
          idx = Search.scanStrIgnoreCase(matchingFiles, pattern);
          if (idx >= 0) break;
        }

        if (idx >= 0) {
          if (readingIonogram) {
            Util.showMsg("Matching scaling file: " + (new File(path, matchingFiles[idx])).getPath());
          }
          else {
            Util.showMsg("Matching ionogram file: " + (new File(path, matchingFiles[idx])).getPath());
          }

          // The companion is read into the same list, so its data is drawn together with the
          // input's records.
          sl.readFile((new File(path, matchingFiles[idx])).getPath(), null, true);
        }
      }
    }

    if (sl.totalRecords() > 0) {
      if (this.pictureFilename == null) {
        for (int i = 0; i < sl.totalRecords(); i++) {
          sl.readRecord(i, 0);
          drawIonogram(sl, options, ionogramImage, picExt, outputPath);
        }
      }
      else {
        // With an explicit picture name only the first record is drawn.
        sl.readRecord(0, 0);
        drawIonogram(sl, options, ionogramImage, picExt, null,
                     pictureFilename, thumbnailFilename);
      }
      sl.close();
    }
  }


  /**
   * Convenience overload for generated names: with null names, the full overload derives the
   * picture name and skips the thumbnail.
   */
  private static void drawIonogram(final SourcesList sl, final Ion2PicOptions options,
                                   final IonogramImage ionogramImage, final String picExt,
                                   final String outputPath)
      throws IOException {
    drawIonogram(sl, options, ionogramImage, picExt, outputPath, null, null);
  }

  /**
   * A null picture name is replaced by the generated record name under outputPath, and the
   * thumbnail is then dropped. The frequency and height ranges come from the record's dimensions,
   * and the options can cut them or pad them. The display flags on the shared IonogramImage are
   * then set for this call.
   */
  private static void drawIonogram(final SourcesList sl, final Ion2PicOptions options,
                                   final IonogramImage ionogramImage, final String picExt,
                                   final String outputPath,
                                   String pictureFilename, String thumbnailFilename)
      throws IOException {
    if (pictureFilename == null) {
      pictureFilename = createPlotFilenameOfCurrent(sl, picExt);
      if (outputPath != null) pictureFilename = (new File(outputPath, pictureFilename)).getPath();
      thumbnailFilename = null;
    }

    ionogramImage.setupSourcesList(sl);

    // Code-leakage removal runs only for DPS data, using the threshold from the options.
    if (sl.SC.DP.is_DPS()) {
      sl.II.setCodeLeakageThresholdLevel_dB(options.getCodeLeakageThresholdLevel_dB());
      sl.II.removeCodeLeakage();
    }

    ionogramImage.startFreq = sl.SC.DP.dim.sFreq;
    ionogramImage.endFreq = sl.SC.DP.dim.eFreq;
    // The stop frequency takes effect only when it is positive and either below the data's end or
    // padding is requested. For example, with data ending at 12 MHz, a stop of 10 gives 10, while
    // a stop of 15 gives 15 only when padding is on and 12 otherwise.
    if (options.getStopFrequency_MHz() > 0.0 &&
        (options.getStopFrequency_MHz() < ionogramImage.endFreq || options.getPadToStopFrequency())) {
      ionogramImage.endFreq = options.getStopFrequency_MHz();
    }

    ionogramImage.startHeight = sl.SC.DP.dim.sHeight;
    // Empty heights at the top are excluded from the plotted range before the stop-height rule is
    // applied.
    ionogramImage.endHeight = sl.SC.DP.dim.eHeight - sl.SC.DP.dim.emptyHeights;
    if (options.getStopHeight_km() > 0 &&
        (options.getStopHeight_km() < ionogramImage.endHeight || options.getPadToStopHeight())) {
      ionogramImage.endHeight = options.getStopHeight_km();
    }

    // In thumbnail-only mode the main picture itself is drawn in the compact style, with its
    // overlays and without profile bars.
    if (options.getThumbnailOnly()) {
      ionogramImage.thumbnailMode = true;
      ionogramImage.showAclInThumbnailMode = true;
      ionogramImage.showFSpreadInThumbnailMode = true;
      ionogramImage.showDateTimeInThumbnailMode = true;
      ionogramImage.showProfileBars = false;
    }
    else {
      ionogramImage.thumbnailMode = false;
      ionogramImage.showProfileBars = true;
    }

    ionogramImage.showProfileBounds = false;
    ionogramImage.view2GifMode = true;
    ionogramImage.showBounds = false;
    // Display quality is turned off only for GIF output.
    ionogramImage.setDisplayQuality(!pictureFilename.toLowerCase().endsWith(".gif"));

    Dimension dim = new Dimension(options.getPictureWidth(), options.getPictureHeight());
    BufferedImage image = new BufferedImage(dim.width, dim.height, java.awt.image.BufferedImage.TYPE_INT_RGB);
    SaveImage.toFile(ionogramImage, image, pictureFilename, dim);
    Util.showMsg("created " + pictureFilename);

    // A separate thumbnail is written only when thumbnail-only mode is off, a name is given, and
    // both sizes are positive. Inside this branch getThumbnailOnly() is false, so the date and
    // time are hidden in the thumbnail.
    if (!options.getThumbnailOnly() && thumbnailFilename != null && options.getThumbnailWidth() > 0 &&
        options.getThumbnailHeight() > 0) {
      if (thumbnailFilename.indexOf('.') < 0) thumbnailFilename += "." + picExt;
      ionogramImage.thumbnailMode = true;
      ionogramImage.showDateTimeInThumbnailMode = options.getThumbnailOnly();
      ionogramImage.showProfileBounds = false;
      ionogramImage.showProfileBars = false;
      Dimension d = new Dimension(options.getThumbnailWidth(), options.getThumbnailHeight());
      image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
      SaveImage.toFile(ionogramImage, image, thumbnailFilename, d);
      Util.showMsg("created " + thumbnailFilename);
    }
  }


  /**
   * The name is the station's lowercased URSI code joined to the record's UT time in
   * DEFAULT_ONE_RECORD_TIME_FORMAT.
   */
  private static String createPlotFilenameOfCurrent(final SourcesList sl, final String picExt) {
    return sl.SC.DP.station.getLoc().getUrsi().trim().toLowerCase() + "_" +
           sl.SC.DP.ts.toFormatUT(DEFAULT_ONE_RECORD_TIME_FORMAT) + "." + picExt;
  }


  /**
   * Ionogram suffixes are tried before scaling suffixes, and the lowercase constant is returned. A
   * name ending ".sao.xml" matches that suffix rather than ".sao", because it ends in "xml".
   */
  private String getFilenameEnd(String filename) {
    filename = filename.toLowerCase();
    for (String element : AlleTor_2.IONO_ENDS) {
      if (filename.endsWith(element)) return element;
    }
    for (String element : AlleTor_2.SCALING_ENDS) {
      if (filename.endsWith(element)) return element;
    }
    return null;
  }


  /**
   * Output is redirected to the log file first, so later messages and errors land there. The
   * shared-resources directory from crack is set before control parameters are built. No
   * positional arguments prints the usage and exits. Any failure prints the stack trace, pauses
   * three seconds, and exits with status 1.
   */
  public static void main(final String[] args) {
    Util.prepareLogFile(APPLICATION_NAME + ".log");
    Util.redirectToFile(APPLICATION_NAME + ".log", true, true);
    CommandLineParam cl = new CommandLineParam(args);
    String[] input = crack(cl);

    SetConst.set();
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    final BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.OFF_LINE,
                                                     Const.getBrowserOnlyRunningModeMask());
    new ClnBRIRIRIX_ControlPar(cp, new String[0]);

    String picExt = "png";
    if (cl.isKeyExists("e")) {
      picExt = cl.getKeyValue("e");
      if (!SaveImage.Format.isLegal(picExt)) {
        exit("illegal extension, " + picExt + ", for graphic file\n"
             + "the following extensions are legal, " + SaveImage.Format.FORMAT_LIST);
      }
    }

    if (input.length == 0) {
      exit(null);
    }

    try {
      final AlleTor_2 alleTor = new AlleTor_2();
      alleTor.standalone = true;
      alleTor.setPicExt(picExt);
      alleTor.setInputFromFile(true);
      alleTor.setFilenames(input);
      alleTor.draw();
    }
    catch (Throwable ex) {
      Util.printThreadStackTrace(ex);
      try {
        Thread.sleep(3000L);
      }
      catch (InterruptedException e) {

      }
      System.exit(1);
    }
  }


  /**
   * checkParams validates the keys against KEYS and KEY_TYPES. -sd must name an existing
   * directory, which is stored in canonical form. The remaining positional arguments are returned
   * unchanged.
   */
  private static String[] crack(final CommandLineParam cl) {
    String errMsg = cl.checkParams(KEYS, KEY_TYPES, true);
    if (errMsg != null) exit(errMsg);

    if (cl.isKeyExists("sd")) {
      String dir = cl.getKeyValue("sd");
      try {
        if ((new File(dir)).isDirectory()) dir = (new File(dir)).getCanonicalPath();
        else errMsg = "Illegal directory " + dir + " does not exist";
      }
      catch (IOException e) {
        errMsg = e.toString();
      }

      if (errMsg != null) {
        exit(errMsg);
      }
      Const.setShareResourcesDir(dir);
    }

    return cl.getNotKeyParams();
  }


  /**
   * The usage text is printed and the process exits with status 1 even when there is no message to
   * show.
   */
  private static void exit(final String errMsg) {
    if (errMsg != null) {
      Util.showError(errMsg);
    }

    showUsage();
    System.exit(1);
  }


  private static void showUsage() {

    Util.showMsg(APPLICATION_NAME + " " + APPLICATION_VERSION + "\n" +
                 "  Usage:\n" +
                 "    " + APPLICATION_NAME + " [options] inputFile [pictureFile[.ext] [thumbnailFile[.ext]]]\n" +
                 "    " + APPLICATION_NAME + " [options] inputFile outputDir\n" +
                 "  where options can be the following,\n\n" +
                 "    -sd:<share_dir>\n" +
                 "        Share resources directory, default is working directory\n" +
                 "    -e:<ext>\n" +
                 "        Extension for output graphic file(s). This extension defines graphic file format.\n" +
                 "        By default, extension png is used.\n" +
                 "        The following extensions are legal: " + SaveImage.Format.FORMAT_LIST + "\n");
  }

  private static final String LOG_EXT = "log";

  private static final String DEFAULT_PIC_EXT = "png";


  /**
   * Fills the given options from AlleTor.ini; draw calls it only when no options were supplied.
   */
  private void loadApplicationProperties(final Ion2PicOptions options) {
    final ApplicationProperties ap = new ApplicationProperties("AlleTor.ini", "AlleTor  " + APPLICATION_VERSION);
    ap.loadFromFile("AlleTor.ini", true);
    options.get(ap);
  }


}
