package General;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

/**
 * Saves an image into a file.
 */
public class SaveImage {
  /** Parent frame */
  private Frame frame;
  /** Picture file name */
  private String filename;
  /** Directory for images being saved */
  private String path;
  /** Picture size */
  private Dimension size;

  ///////////////////////////////////////////////////////////////////////

  /** File format */
  public enum Format {
    /**
     * Names must stay uppercase so that valueOf on an uppercased extension can match them. The
     * lowercase form is also what is passed to ImageIO and EpsGraphics.
     */
    GIF, PNG, EPS, JPG;

    public static final String FORMATS[] = new String[Format.values().length];
    static {
      for (int i = 0; i < Format.values().length; i++) {
        FORMATS[i] = Format.values()[i].ext();
      }
    }
    
    /**
     * This must come after FORMATS in the source, because static initializers run in textual
     * order. The result is "gif, png, eps, jpg".
     */
    public static final String FORMAT_LIST = create();
    
    private static String create() {
      String tmp = null;
      for (int i = 0; i < FORMATS.length; i++) {
        if (i > 0) {
          tmp = tmp + ", " + FORMATS[i];
        }
        else {
          tmp = FORMATS[i];
        }
      }
      return tmp;
    }

  
    /**
     * Returns file extension in lower register
     */
    public String ext() {
      return toString().toLowerCase();
    }
    
    /**
     * Returns format instance from string of format
     * @param strValue format
     * @param defaultVal default value
     * @return format instance
     */
    static public Format fromStr(String strValue, Format defaultVal) {
      Format format;
      try {
        // A null strValue throws NullPointerException here. That exception is not caught, so the
        // default is not used for null.
        format = valueOf(strValue.toUpperCase());
      }
      catch (IllegalArgumentException e) {
        format = defaultVal;
      }
      return format;
    }
    
    /**
     * Checks whether the format is legal
     * @param strFormat format string
     * @return true if format is legal
     */
    static public boolean isLegal(String strFormat) {
      for (Format f : values()) {
        if (f.ext().equalsIgnoreCase(strFormat)) {
          return true;
        }
      }
      return false;
    }
    
  }  // Format


  ///////////////////////////////////////////////////////////////////////

  /**
   * Presentation mode on/off
   */
  private boolean presentation = true;
  
  /**
   * Scale
   */
  private double xScale, yScale;
  
  /**
   * Constructor
   * @param frame parent frame
   * @param filename picture file name
   * @param path directory for images
   * @param size picture size
   */
  public SaveImage(Frame frame, String filename, String path, Dimension size) {
    this(frame, filename, path, size, true);
  }

  /**
   * Constructor
   * @param frame parent frame
   * @param filename picture file name
   * @param path directory for images
   * @param size picture size
   * @param presentation mode of presentation
   */
  public SaveImage(Frame frame, String filename, String path, Dimension size, boolean presentation) {
    this.frame = frame;
    this.filename = filename;
    this.path = path;
    this.size = size;
    this.presentation = presentation;
  }

  /**
   * Returns path for saved file
   * @return path for images file
   */
  public String getPath() {
    return path;
  }

  /**
   * Saves the image
   * @param component component
   */
  public void save(JComponent component) {
    save(component, (String)null);
  }
  
  /**
   * Saves the image
   * @param component component
   * @param xScale scale for x
   * @param yScale scale for y
   */
  public void save(JComponent component, double xScale, double yScale) { 
    save(component, (String)null, xScale, yScale);
  }
  
  /**
   * Saves the image
   * @param component component
   * @param defaultExt default extension
   */
  public void save(JComponent component, String defaultExt) { 
    save(component, defaultExt, 1.0, 1.0);
  }
  
  
  /**
   * Saves the image
   * @param component component
   * @param defaultExt default extension
   * @param xScale scale for x
   * @param yScale scale for y
   */
  public void save(JComponent component, String defaultExt, double xScale, double yScale) { 
    this.xScale = xScale;
    this.yScale = yScale;
    saveIt(component, defaultExt);
  }
  

  /**
   * Saves the image
   * @param component component
   * @param defaultExt default extension
   */
  private void saveIt(JComponent component, String defaultExt) {
    FileDialog dialog = new FileDialog(frame, "Save picture into a file", FileDialog.SAVE);
    dialog.setDirectory(path);
    dialog.setFile(filename);
    dialog.setVisible(true);
    // The chosen directory is kept in path, so the next dialog opens there. On cancel it becomes
    // null.
    path = dialog.getDirectory();
    if (path == null || dialog.getFile() == null) return;  // canceled

    if (defaultExt == null) {
      // With no explicit extension, the extension of the suggested file name is used.
      defaultExt = FileRW.getExt(filename);
    }
    
    String fullFileName = new File(path, dialog.getFile()).getPath();
    
    // If required by defaultExt, adds a period followed by the default
    // extension string to the end of the content of the given file name,
    // provided that the file name does not end in a period and does not
    // already possess a period-delimited extension.
    if (defaultExt != null && defaultExt.length() > 0 && FileRW.getExt(fullFileName).length() == 0) {
      // This avoids a double period when the user typed a name ending in '.'.
      if (fullFileName.charAt(fullFileName.length() - 1) != '.')
        fullFileName += "." + defaultExt;
      else
        fullFileName += defaultExt;
    }
    
    try {
      createAndSave(component, createImage(), fullFileName, size);
    }
    catch (IOException | IllegalArgumentException ex) {
      String errMsg = "Error during creating image";
      Util.showError(errMsg);
      Util.printThreadStackTrace(ex);
      (new MessageWindow(frame, errMsg + "\n" + ex.getMessage())).setVisible(true);
    }

  }

  
  /**
   * Creates image 
   * @return image
   */
  protected BufferedImage createImage() {
    // The raster size is the logical size times the scale. For example, a 400x300 picture at scale
    // 2.0 gives an 800x600 image.
    return new BufferedImage((int)(xScale*size.width), (int)(yScale*size.height), BufferedImage.TYPE_INT_RGB);
  }
    
  /**
   * saves image into a file
   * @param component component
   * @param image image
   * @param fullFileName file
   * @param size size
   * @throws IOException in case of exception
   */
  protected void createAndSave(JComponent component, BufferedImage image, String fullFileName, Dimension size) throws IOException {
    toFile(component, image, fullFileName, size, presentation);
  }
  
  /**
   * Stores the image into a stream (recommended 'BufferedOutputStream', 
   * for performance reason).
   * @param component swing component
   * @param image image
   * @param format the file format 
   * @param size required picture size (for vector formats)
   * @param os target output stream
   * @exception IOException if some error occured.
   */
  static public void toStream(JComponent component, BufferedImage image, Format format, Dimension size, OutputStream os)
    throws IOException
  {
    toStream(component, image, format, size, true, os);
  }
  
  /**
   * Stores the image into a stream (recommended 'BufferedOutputStream', 
   * for performance reason).
   * @param component swing component
   * @param image image
   * @param format the file format 
   * @param size required picture size (for vector formats)
   * @param presentation enables antialiasing (except for GIF)
   * @param os target output stream
   * @exception IOException if some error occured.
   */
  static public void toStream(JComponent component, BufferedImage image, Format format, Dimension size, 
                              boolean presentation, OutputStream os)
    throws IOException
  {
    // Creates picture
    Graphics target = null;
    if (format == Format.EPS) {
      // For EPS the image is ignored. The drawing goes straight to os as vector output of size
      // width x height.
      target = new EpsGraphics(format.toString(), os, 0,0, size.width, size.height, ColorMode.COLOR_RGB);
    }
    else {
      target = image.getGraphics();
    }
    
    target.setFont(new Font("Dialog", Font.BOLD, 11));
    // Prepares component for painting of target
    Dimension prevCanvasSize = component.getSize();
    component.setSize(size);
    // These recover the scale from the raster size. An 800x600 image with size 400x300 gives 2.0
    // for both, and the component then paints at its logical size.
    double xScale = (double)image.getWidth(null)/size.width;
    double yScale = (double)image.getHeight(null)/size.height;
    Graphics2D g2d = (Graphics2D)target;
    // GIF is left without antialiasing.
    if (presentation && format != Format.GIF) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,     RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }
    if (format != Format.EPS) {
      // EPS is already at the logical size, so only raster formats are scaled.
      g2d.scale(xScale, yScale);
    }
    // Paints
    component.setDoubleBuffered(false);
    // Double buffering is turned off so that painting goes straight to target and not into the
    // Swing back buffer.
    component.paint(target);
    component.setDoubleBuffered(true);
    // Closes file
    if (format == Format.EPS) {
      ((EpsGraphics)target).flush();
      ((EpsGraphics)target).close();
    }
    else {
      // If this throws, the component keeps the export size, because the size restore below is
      // skipped.
      ImageIO.write(image, format.toString() , os);
    }
    // Restores component
    component.setSize(prevCanvasSize);
  }

  
  
  /**
   * Stores the image into a file
   * @param picture swing component
   * @param image image
   * @param fullFileName file name with extension
   * @param size required picture size (for vector formats)
   */
  static public void toFile(JComponent picture, BufferedImage image, String fullFileName, Dimension size) throws IOException {
    toFile(picture, image, fullFileName, size, true);
  }
  
  /**
   * Stores the image into a file
   * @param picture swing component
   * @param image image
   * @param fullFileName file name with extension
   * @param size required picture size (for vector formats)
   * @param presentation enables antialiasing (except for GIF)
   */
  static public void toFile(JComponent picture, BufferedImage image, String fullFileName, 
                            Dimension size, boolean presentation)
    throws IOException
  {
    // Determines file type by last extension
    int pos = fullFileName.lastIndexOf('.');
    // The format comes only from the text after the last period, so "a.b.png" is read as PNG.
    if (pos < 0) {
      throw new IllegalArgumentException("can't determine format, as no extension for file, " + fullFileName);
    }
    String imageFormat = fullFileName.substring(pos+1);
    Format format;
    try {
      // An unknown extension becomes IllegalArgumentException before any file is touched.
      format = Format.valueOf(imageFormat.toUpperCase());
    }
    catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("illegal file extension, " + imageFormat);
    }

    // Opens file
    BufferedOutputStream os = null;
    File file = new File(fullFileName);
    // Any existing file is deleted first.
    file.delete();
    boolean ok = false;
    try {
      os = new BufferedOutputStream(new FileOutputStream(file));
      toStream(picture, image, format, size, presentation, os);
      ok = true;
    }
    finally {
      // Closes everything
      if (os != null) {
        try {
          // An error on close is only logged. If the earlier write succeeded, the file is kept.
          os.close();
        }
        catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
      // After any failure while writing, the partly written file is deleted, so a broken image is
      // not left behind.
      if (!ok) {
        // Deletes file if it is incorrect
        file.delete();
      }
    }
  }
  
}
