/*
 * Renders a DVL plot for one station code and UT interval from database data, to a file or a
 * stream. make(String) takes the image format from the file extension, opens the file and
 * delegates to make(OutputStream, Format), deleting the file if that fails. The stream version
 * builds fresh data, reader and picture objects, runs one query for the station's location, and
 * draws only when data came back.
 */
package CyvaVo;

import General.ControlPar;
import General.SaveImage;
import General.TimeScale;
import General.Util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Statement;

public class VelPlotFromDB {
  
  
  private ControlPar cp;
  private DFDBConnect connect;
  private String ursiCode;
  private TimeScale startUT;
  private TimeScale endUT;
  private DVLOptions options;
  private DVLData data;
  private DVLReader reader;
  private DVLAbstractImage picture;
  

  public VelPlotFromDB(ControlPar cp, DFDBConnect connect, String ursiCode, TimeScale startUT,
                       TimeScale endUT, DVLOptions options) {
    this.cp = cp;
    this.connect = connect;
    // Upper-cased once so the location lookup and the query use the same form; a null code fails
    // here.
    this.ursiCode = ursiCode.toUpperCase();
    this.options = options;
    this.startUT = startUT;
    this.endUT = endUT;
    this.options = options;
  }




/**
 * Saves the plot to a file; the image format is taken from the file extension.
 */  
  
  
  public void make(String outputFilename) 
        throws IOException, SQLException {
    // The format is the text after the last dot: "plot.png" gives "png", matched as "PNG" against
    // the SaveImage.Format constant names, and "a.tar.gz" gives "GZ".
    int pos = outputFilename.lastIndexOf('.');
    if(pos<0) 
      throw new IllegalArgumentException("can't determine format, as no extension for file, " + outputFilename);
    String imageFormat = outputFilename.substring(pos+1);    
    SaveImage.Format format;
    try {
      format = SaveImage.Format.valueOf(imageFormat.toUpperCase());
    }
    catch(IllegalArgumentException e) {
      // Rethrown with the extension in the message.
      throw new IllegalArgumentException("illegal file extension, " + imageFormat);
    }
    BufferedOutputStream os = null;
    File file = new File(outputFilename);
    file.delete();
    boolean ok = false;
    try {
      os = new BufferedOutputStream(new FileOutputStream(file));
      make(os, format);
      // Set only after make returns, so any exception, including SQLException, deletes the partial
      // file in the finally block.
      ok = true;
    }
    finally {
      if(os != null) {
        try {
          os.close();
        }
        catch(IOException e) {
          Util.printThreadStackTrace(e);
        }
      }
      if(!ok) file.delete();
    }
  } // make(String outputFilename)
  
  
  
  
/**
 * Reads the data from the database and writes the plot to the stream.
 */  

  
  public void make(OutputStream out, SaveImage.Format format) 
        throws IOException, SQLException {
    data = new DVLData(cp);
    reader = new DVLReader(null, data, options);
    // The two single-region types use DVLImage; every other type uses DVLBothRegionImage.
    if((options.getShowRegionsType() == DVLOptions.SHOW_REGIONS_ONLY_F) ||
       (options.getShowRegionsType() == DVLOptions.SHOW_REGIONS_ONLY_E) 
       ) {
      picture = new DVLImage(null, data, reader, options, cp);
    }
    else {
      picture = new DVLBothRegionImage(null, data, reader, options, cp);
    }
    Statement statement = null;
    try {
      statement = connect.createStatement();
      // The location id found for the code is the only location queried.
      int locationID = DFLocation.seekLocationIdent(statement, ursiCode);
      DFDBQuery query = new DFDBQuery(cp, null, null, null, data);
      DFQuery dfQuery = new DFQuery(startUT, endUT,
                                    new int[]{locationID}, new String[]{ursiCode});
      query.openFromDatabase(dfQuery, false);
      // The reader is told about the new data before the picture is set up.
      reader.dataChanged();
      // With no data nothing is written to the stream, so make(String) leaves an empty file.
      if(!data.isTotalEmpty()) {
        // Index 0 is used because only one station is loaded here.
        picture.setMainStationIndex(0);
        reader.onMainStation();
        picture.setLocalTimeEnable(false);
        // The interval is set while local time display is off, and the option's own setting is
        // applied afterwards.
        picture.setStartEndTime(startUT, endUT);
        picture.setLocalTimeEnable(options.getLocalTimeEnable());
        picture.setPaintMode(0);
        // The image size comes from the save-picture options.
        Dimension dim = new Dimension(options.getSavePicture().getPictureWidth(),
        options.getSavePicture().getPictureHeight());
        picture.setPaintMode(2);
        BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
        SaveImage.toStream(picture, image, format, dim, out);  
        
      }
    }
    finally {
      if(statement != null) {
        // Closing in finally releases the statement even when the query or drawing throws.
        statement.close();
        statement = null;
      }
    }
    
  }
    
}
