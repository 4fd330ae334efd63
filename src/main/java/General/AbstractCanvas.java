package General;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

// Base class for canvases, implements basic functionality to print its own content
// and to switch between screen and printer color schemes.
public abstract class AbstractCanvas extends EventEnabledPanel implements Printable
  {
  public static final int DEFAULT_COLOR_SCHEME = 0;
  public static final int PRINTER_COLOR_SCHEME = 1;

  public static boolean usePrinterColorSchemeForPrint = true;

  protected boolean screenPaint = true; // keeps information if canvas is painted for screen or page
  public int currentColorScheme = DEFAULT_COLOR_SCHEME; // see DEFAULT_COLOR_SCHEME, PRINTER_COLOR_SCHEME, ...
// other color schemes can be added in derived classes, they must be numbered from 2
  private int prevColorScheme = currentColorScheme; // remembers previous scheme used when setScreenPaint() is called

  /**
   * Prints the whole canvas on one page, scaled evenly so both its width and height fit the
   * imageable area.
   */
  public int print(Graphics g, PageFormat pf, int page) throws PrinterException
    {
    // Only page 0 exists; any later index ends the print job.
    if (page > 0)
      { /* We have only one page, and 'page' is zero-based */
      return Printable.NO_SUCH_PAGE;
      }
    Graphics2D g2d = (Graphics2D)g;
    g2d.translate(pf.getImageableX(), pf.getImageableY()); // the X,Y coordinate of
    // the upper left point within the printable area that can be used for printing, is taken into account
      // scale is calculated so that document fits to printable space
    double scaleFact_x = pf.getImageableWidth()/(double)getWidth();
    double scaleFact_y = pf.getImageableHeight()/(double)getHeight();
    // Taking the smaller factor keeps the aspect ratio. For example, 500/1000 width and 700/700
    // height give 0.5.
    double scaleFactor = ExtMath.smallerOf(scaleFact_x,scaleFact_y);
      // all the coordinate specifications within the graphics context are multiplied by scaleFactor
    g2d.scale(scaleFactor,scaleFactor);
      // draw the component hierarchy rooted at this component, multiplying all the coordinates by the
      // scaleFactor; this method is supposed to draw all related things including subcomponents
    paintComponent(g);
    return Printable.PAGE_EXISTS;
    }

// if necessary (and possible), sets color scheme suitable for printed page 
  public void setPrintPaint()
    {
    screenPaint = false;
    prevColorScheme = currentColorScheme;
    // prevColorScheme is stored here, but in case of Printable more than
    // one page, setPrintPaint() can be called also for every page, which is
    // no problem since currentColorScheme is the same as prevColorScheme
    // its value changes only when someone calls setScreenPaint() or changeColorScheme()
    if (usePrinterColorSchemeForPrint)
      { // functionality for printer, if we are in screen mode, this case is used only when we want
        // to print picture to file (in which we likely want use printer color scheme)
      setPrinterColorScheme();
      currentColorScheme = PRINTER_COLOR_SCHEME;
      }
    else currentColorScheme = DEFAULT_COLOR_SCHEME;
    }

// if it was used, sets screen color scheme again (previous one if there are more)
  public void setScreenPaint()
    {
    screenPaint = true;
// try to remove previously set printer color scheme (if something has been changed)
    changeColorScheme(prevColorScheme);
    }

  public void changeColorScheme(int newColorScheme)
    {
    changeColorScheme(newColorScheme,false);
    }

  public void changeColorScheme(int newColorScheme, boolean force)
    {
    // With force, the scheme is reapplied even when the number is unchanged.
    if (force || newColorScheme!=currentColorScheme)
    // to know if there will be something to be changed before any 
    // unnecessary operation
      {
      if (newColorScheme==DEFAULT_COLOR_SCHEME) // from PRINTER_COLOR_SCHEME to DEFAULT_COLOR_SCHEME
        {
        setDefaultColorScheme();
        currentColorScheme = DEFAULT_COLOR_SCHEME;
        }
      else // going from DEFAULT_COLOR_SCHEME to PRINTER_COLOR_SCHEME
        { // possible other coloring scheme numbers 2 and greater are ignored
        setPrinterColorScheme();
        currentColorScheme = PRINTER_COLOR_SCHEME;
        }
      }
    // Any number other than DEFAULT is painted with the printer scheme, but the number asked for
    // is still stored, so getColorScheme returns it.
    currentColorScheme = newColorScheme; // as it was previously, even if no change (possible other coloring scheme
      // numbers 2 and greater are stored to remember the needed color scheme, but they will be replaced by
      // DEFAULT_COLOR_SCHEME or PRINTER_COLOR_SCHEME)
    prevColorScheme = currentColorScheme;
    }

  public int getColorScheme()
    {
    return currentColorScheme;
    }

  public abstract void setPrinterColorScheme();
  // another coloring schemes should be added in derived class

  public abstract void setDefaultColorScheme();
  // as a complement of setPrinterColorScheme(), creates the original coloring scheme.
  // another coloring schemes should be added in derived class
  }
