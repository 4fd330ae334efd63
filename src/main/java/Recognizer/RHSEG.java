/*
 * Prepares a single-band image for an external segmentation program named RHSEG.EXE, runs it, and
 * reads its results back into static arrays. exportFileTriplet writes a text header, a parameter
 * file and a binary pixel file under out_path. run must then get out_path plus the same name,
 * since it appends ".params" itself. loadResults reads the .oparam sizes first, because they set
 * the dimensions of every array it allocates next. All state is static, so only one result set is
 * held and each load replaces the last.
 */
package Recognizer;

import General.FC;
import General.FileRW;
import General.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteOrder;

public class RHSEG{

  /**
   * Image and hierarchy sizes filled by readOparamFile; each keeps its earlier value when its
   * keyword is absent from the file.
   */
  public static int ncols = 0;
  public static int nrows = 0;
  public static int nRegionsL0 = 0;
  public static int nbLevels = 0;

  /**
   * Region label per pixel, indexed [col][row]; label 0 means no region, and any other label k
   * indexes rMeanList at k-1.
   */
  public static short[][] rlbl;
  public static short[][] regMerges;
  public static double[][] rMeanList;
  public static double[][] regionMeanImage;

   static ByteOrder nativeOrder = ByteOrder.nativeOrder();
   static String newline = System.getProperty("line.separator");

  public RHSEG() {

  }

  public static void exportFileTriplet(String filename, String out_path,  ImageContent image,String timeStampUT,String xAxisLabels,String yAxisLabels){
    String filenameData = out_path + filename + ".bin";
    String filenameHeader = out_path + filename + ".asc";
    String filenameScript = out_path + filename + ".params";

    // Files from an earlier export under these names are removed before the three are written.
    new File(filenameData).delete();
    new File(filenameHeader).delete();
    new File(filenameScript).delete();

    BufferedWriter fout = null;
    FileRW file = null;
    try {
      fout = new BufferedWriter( new FileWriter(filenameHeader));
     	fout.write(
            FC.IntegerToString(image.sizeY(),4) +
            FC.IntegerToString(image.sizeX(),4) +
            "  ; number of sounding ranges (Y), number of sounding frequencies (X)" + newline +
            newline
         );
         fout.write(
            FC.IntegerToString((int)image.data[0][0],8) +
            FC.IntegerToString((int)image.data[1][0],8) +
            FC.IntegerToString((int)image.data[2][0],8) +
            FC.IntegerToString((int)image.data[3][0],8) + newline);
     	fout.write( timeStampUT + "  ;the date of the IMAGE RPI PLASMAGRAM " + newline + newline);
	    fout.write( "list of the sounding ranges in Earth Radii" + newline + yAxisLabels + newline);
	    fout.write( "list of the sounding frequencies in kHz" + newline + xAxisLabels + newline);
    } catch (IOException ex) {
      // A failed header write is only printed; the parameter and data files are still attempted.
      ex.printStackTrace();
    } finally {
      if (fout != null) {
        try {
          fout.close();
        } catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
        fout = null;
      }
    };

    try {
      fout = new BufferedWriter( new FileWriter(filenameScript));
     	fout.write(
            "-indata " + filenameData + newline +
            "-ncols " + image.sizeX() + newline +
            "-nrows " + image.sizeY() + newline +
            "-nbands 1" + newline +
            "-dtype 16" + newline +
            "-rlblmap " + out_path + filename + ".rlblmap" + newline +
            "-rnpixlist " + out_path + filename + ".rnpixlist" + newline +
            "-oparam " + out_path + filename + ".oparam" + newline +
            "-rnb_levels 1" + newline +
            "-regmerges " + out_path + filename + ".regmerges" + newline +
            "-rmeanlist " + out_path + filename + ".rmeanlist" + newline +
            "-normind 1" + newline +
            "-conn_type 2" + newline +
            "-dissim_crit 6" + newline +
            "-spclust_wght 0.0" + newline +
            "-chk_nregions 16" + newline +
            "-conv_factor 1.10" + newline +
            "-log " + out_path + filename + ".log" + newline
         );
      // The two swap flags are written only on little-endian hosts; on big-endian hosts the
      // parameter file ends at the -log line.
      if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
     	  fout.write("-byteswap_in 1" + newline);
     	  fout.write("-byteswap_out 1" + newline);
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
        if (fout != null) {
        try {
          fout.close();
        } catch (IOException ex1) {
          Util.printThreadStackTrace(ex1);
        }
      }
    }

    // Pixels go out as shorts, rows from the highest y down to 0 and x left to right. For sizeX 2
    // and sizeY 3 the order is data[0][2], data[1][2], data[0][1] and so on. readMatrixFile for
    // shorts reads in this same order, so a map stored this way lands in matching [col][row]
    // cells.
    try {
      file = new FileRW(filenameData,"rw");
      for (int y = image.sizeY() - 1; y >= 0; y--) {
        for (int x = 0; x < image.sizeX(); x++) {
            // Values are narrowed to short, so anything outside -32768..32767 does not survive
            // unchanged.
            file.writeShort((short) image.data[x][y]);
        }
     	}
    } catch (IOException ex) {
        ex.printStackTrace();
    } finally {
      if (file != null) {
      	try {
      		file.close();
      	} catch (IOException ex) {
      	        Util.printThreadStackTrace(ex);
      	}
      }
    }
  }

  /**
   * Blocks until the program exits; success is judged only by whether filename.oparam exists
   * afterwards, and failures are printed rather than thrown.
   */
  public static boolean run(String filename){
    long freeMemorySize = 0;
    String osName = System.getProperty("os.name");
    osName = osName.trim().toUpperCase();
    String filenameInput = filename + ".params";
    String filenameOutput = filename + ".oparam";
    String error = "";
    //execute
    String runString = "RHSEG.EXE " + filenameInput;
    try {
      if (new File(filenameInput).exists()) {
        Runtime rt = Runtime.getRuntime();
        freeMemorySize = rt.freeMemory();
        // The old .oparam is deleted first so that the final existence check reflects this run.
        new File(filenameOutput).delete();
        // The tool's console output is discarded, so a full pipe cannot block it before it exits.
        Process run = new ProcessBuilder(runString.split(" ")).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The program is given no input, so its stdin is closed at once.
        run.getOutputStream().close();
        run.waitFor();
      }
    } catch (IOException ex) {
      error = "Can't execute '" + runString + "'";
      System.out.println(error);
      ex.printStackTrace();
    } catch (IllegalThreadStateException ex) {
      error = "Can't execute '" + runString + "'" +  "\r\n" + "memory available " + freeMemorySize;
      System.out.println(error);
      ex.printStackTrace();
    } catch(Exception ex){
      error = "Can't process this image with RHSEG";
      System.out.println(error);
      ex.printStackTrace();
    }

    return new File(filenameOutput).exists();
  }

  /**
   * Returns false as soon as one file fails to read, leaving whatever was already loaded in place.
   * rMeanList has nbLevels-1 entries per region, so calculateRegionMean(3) needs nbLevels of at
   * least 5, or it throws ArrayIndexOutOfBoundsException.
   */
  public static boolean loadResults(String filename){
    String filenameOparam = filename + ".oparam";
    String filenameRlblmap = filename + ".rlblmap";
    String filenameRMeanList = filename + ".rmeanlist";
    String filenameRegMerges = filename + ".regmerges";

    if(! readOparamFile(filenameOparam))return false;
    rlbl = new short[ncols][nrows];
    if(! readMatrixFile(filenameRlblmap, ncols, nrows, rlbl))return false;
    regMerges = new short[nRegionsL0][nbLevels];
    if(! readMatrixFile(filenameRegMerges, nRegionsL0, nbLevels-1, regMerges))return false;
    rMeanList = new double[nRegionsL0][nbLevels-1];
     if(! readMatrixFile(filenameRMeanList, nRegionsL0, nbLevels-1, rMeanList))return false;

    regionMeanImage = new double[ncols][nrows];
    calculateRegionMean(3);//level3
    return true;
  }

  /**
   * Paints each pixel with its region's mean at level hLevel; label 5 at level 3 takes
   * rMeanList[4][3], and label 0 pixels get 0.
   */
  public static void calculateRegionMean(int hLevel){
    for(int row = 0; row < nrows; row++)
    for(int col = 0; col < ncols; col++){
      if(rlbl[col][row] != 0)regionMeanImage[col][row] = rMeanList[rlbl[col][row]-1][hLevel];
      else regionMeanImage[col][row] = 0;
    }
  }

  public static boolean readOparamFile(String name){
    BufferedReader fin = null;
    try {
      fin = new BufferedReader(new FileReader(name));
      String line, dataStr, keyword;
      while(fin.ready()) {
      	line = fin.readLine();
      	// only "-keyword value" lines carry parameters
      	if(line == null || line.length() == 0 || line.charAt(0) != '-')continue;

      	// The keyword runs from after the dash to the first space and the value is the rest, so
      	// "-ncols 640" sets ncols to 640; other keywords are ignored.
      	int i = line.indexOf(" ");
      	keyword = line.substring(1, i);
      	dataStr = line.substring(i + 1);
      	if(keyword.compareTo("ncols") == 0)ncols = FC.StringToInteger(dataStr);
      	if(keyword.compareTo("nrows") == 0)nrows = FC.StringToInteger(dataStr);
      	if(keyword.compareTo("level0_nregions") == 0)nRegionsL0 = FC.StringToInteger(dataStr);
      	if(keyword.compareTo("nb_levels") == 0)nbLevels = FC.StringToInteger(dataStr);
      }
    } catch (IOException ex) {
      System.out.println(ex.toString());
      return false;
    } finally {
      if (fin != null) {
        try {
          fin.close();
        } catch (IOException exc) {
        Util.printThreadStackTrace(exc);
        }
      }
    }
    return true;
  }

  /**
   * Fills data[i][j] with j from nrows-1 down to 0 and i across. Reading stops quietly when the
   * file runs out, leaving the remaining cells as they were, zero in a fresh array.
   */
  public static boolean readMatrixFile(String name, int ncols, int nrows, short[][] data) {
  	FileRW fin = null;
    try {
      fin = new FileRW(name,"r");
      for(int j = nrows - 1; j >= 0; j--) {
      	for(int i = 0; i < ncols && fin.ready(); i++){
      		data[i][j] = fin.readShort();
      	}
      }
    } catch (IOException ex) {
      System.out.println(ex.toString());
          return false;
    } finally {
      if (fin != null) {
        try {
          fin.close();
        } catch (IOException exc) {
        Util.printThreadStackTrace(exc);
        }
      }
    }
    return true;
  }

  /**
   * Unlike the short version, this reads all j for i=0, then all j for i=1, so each region's
   * per-level means come consecutively. A short file ends the read early without an error.
   */
  public static boolean readMatrixFile(String name, int ncols, int nrows, double[][] data) {
  	FileRW fin = null;
    try {
      fin = new FileRW(name,"r");
      for(int i = 0; i < ncols; i++) {
      	for(int j = 0; j < nrows && fin.ready(); j++){
      		data[i][j] = fin.readDouble();
      	}
      }
    } catch (IOException ex) {
      System.out.println(ex.toString());
          return false;
    } finally {
      if (fin != null) {
        try {
          fin.close();
        } catch (IOException exc) {
        Util.printThreadStackTrace(exc);
        }
      }
    }
    return true;

  }

  /**
   * Builds a double from eight bytes taken least significant first, each masked to 0..255 so a
   * negative byte cannot set higher bits.
   */
  static double readDoubleLittleEndian(FileRW fin) throws IOException{
    long accum = 0;
    for(int shiftBy = 0; shiftBy < 64; shiftBy += 8){
      accum |= ((long)fin.readByte() & 0xff) << shiftBy;
    }
    return Double.longBitsToDouble(accum);
  }


}
