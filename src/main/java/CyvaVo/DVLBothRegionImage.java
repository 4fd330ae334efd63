package CyvaVo;

import General.ControlPar;
import General.GraphConstants;
import General.TimeScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

/**
 * The class is designed for painting both DVL-images: normal f-region
 * and optional e-region images. 
 * <p>
 * Title:        DVLBothRegionImage
 * <p>
 * Description:  Drawing canvas holding the f- and e-region images. It is
 *               like a surface on which the plot can be drawn
 */

public class DVLBothRegionImage extends DVLAbstractImage {

    //-------------------------------------------------------------------------
    // CONSTANTS
    //-------------------------------------------------------------------------

    // Types of regions    
    public static final int F_REGION = 0;
    /**
     * Also used as the order key in mouseMoved; the values must stay distinct from F_REGION.
     */
    public static final int E_REGION = 1;

    // Paint modes    
    public static final int PAINT_MODE_SCREEN   = 0;
    public static final int PAINT_MODE_PRINT   = 1;
    public static final int PAINT_MODE_IMAGE   = 2;
    /**
     * Not set by this class itself; kept as the value for "no mode chosen".
     */
    public static final int PAINT_MODE_UNDEF   = -1;
    
    //-------------------------------------------------------------------------
    //DATA FIELDS
    //-------------------------------------------------------------------------
    // The  objects needed in the process of creating an image    
    protected DVLData data = null;
    protected DVLReader reader = null;
    protected DVLOptions options = null;
    
    // Auxiliary internal ControlPar object
    protected ControlPar cp = null;
    
    // Objects for drawing DVL-images
    private DVLImage f_image = null;
    /**
     * Each region has its own DVLImage with its own options copy, so region-specific flags never
     * leak into the other region.
     */
    private DVLImage e_image = null;

    /**
     * Options for the f_region 
     */
    protected DVLOptions f_options = null;
    /**
     * Options for the e_region 
     */
    protected DVLOptions e_options = null;

    // Flags showing that the f- and e-region images exist
    private boolean f_exists = true;
    /**
     * Start as "f only"; paintComponent recomputes both flags from the reader on every paint.
     */
    private boolean e_exists = false;
        
    /**
     * Coordinates, width, and height of the f_region image 
     */    
    int f_x, f_y, f_width, f_height;
    /**
     * Coordinates, width, and height of the e_region image 
     */    
    int e_x, e_y, e_width, e_height;
    
    /**
     * Specified image insets 
     */    
    private Insets insets = new Insets(6, 6, 6, 6);
    
    /**
     * Background and foreground colors
     * (they may be different for screen and printer modes)
     */    
    private Color bgColor = null;
    /**
     * Set by setDefaultColorScheme or setPrinterColorScheme; paintComponent fills the background
     * with bgColor, so it must be set before the first paint.
     */
    private Color fgColor = null;
    /**
     * FontMetric for fonts used for drawing title and small text.
     */    
    private FontMetrics titleFontMetrics = null, smallFontMetrics = null;

        
    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    /**
     * The constructor creates a double-region image taking into account:
     * 1) Mode of images being drawn (normal/print/image)
     * 2) Region selector 
     * 3) Colors
     *
     * @param data     The object that contains info about all the data records
     * @param reader   A reader of the data records
     * @param options  The object specifying different options for the 
     *                 drawing charts
     * @param cp       Auxiliary internal ControlPar object     
     */            
    public DVLBothRegionImage(Frame frame,
                              DVLData data, 
                              DVLReader reader,
                              DVLOptions options,                                           
                              ControlPar cp) {            
        // The references are stored before cloning and resetOptions, which read this.options.
        this.data = data;
        this.reader = reader;
        this.options = options;
        this.cp = cp;
        
        // Create options for both regions as duplicate of 
        // the specified options.These options may be 
        // further changed for resetting some options specific
        // for the f- and/or e- regions (to show/not show title,
        // app. ver., etc.)
        f_options = (DVLOptions)options.clone();
        // Clone instead of sharing the caller's options, so hiding the title in one region does
        // not hide it elsewhere.
        e_options = (DVLOptions)options.clone();
        // Must run before the DVLImage objects are built so they start with the region-specific
        // flags.
        resetOptions();

        f_image = new DVLImage(frame, data, reader, f_options, cp);
        // Both images share data, reader and cp; only the options differ.
        e_image = new DVLImage(frame, data, reader, e_options, cp);

        // Set flag indicating that the image will be drawn inside
        // the region that reserves space for both regions. It is 
        // needed in order for the images to agree concerning
        // the time axes position     
        f_image.setTitleForBothRegions(true);
        // Both images must agree on where the time axis sits inside the shared frame so their time
        // scales line up vertically.
        f_image.setConsiderInsideTimeAxisEnable(true);
        e_image.setConsiderInsideTimeAxisEnable(true);
        
        // Set colors depending on the option "screen colors enable"
        setPrinterColors(!options.getScreenColorsEnable());

        // Define fonts used for drawing the image
        getFontMetrics(GraphConstants.BASIC_FONT);
        // Results are discarded; only the title and small font metrics are kept.
        getFontMetrics(GraphConstants.LABEL_FONT);
        
        titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
        smallFontMetrics = getFontMetrics(GraphConstants.SMALL_FONT);
        // The bottom inset grows to one line of small text; for example a 12-pixel font height
        // replaces the default 6.
        insets.bottom = smallFontMetrics.getHeight();

        titleFontMetrics.getHeight();
        
        // Start with paintmode "Screen"
        setPaintMode(PAINT_MODE_SCREEN);
    } // DVLBothRegionImage constructor
    
    //-------------------------------------------------------------------------
    // Setup methods    
    //-------------------------------------------------------------------------
    /**
     * The method just resets both station indices
     * 
     * @param stationIndex  The new station index        
     */    
    public void setMainStationIndex(int stationIndex) {
        // Both images get the same index even when only one region is visible, so a later switch
        // of regions needs no resync.
        f_image.setMainStationIndex(stationIndex);
        e_image.setMainStationIndex(stationIndex);
    } // setMainStationIndex
    
    //-------------------------------------------------------------------------
    /**
     * The method just resets both alternative station indices
     * 
     * @param stationIndex  The new alternative station index        
     */    
    public void setAltStationIndex(int stationIndex) {
        f_image.setAltStationIndex(stationIndex);
        e_image.setAltStationIndex(stationIndex);
    } // setAltStationIndex
    
    //-------------------------------------------------------------------------
    /**
     * Sets new color schemes for the background and all foreground
     * elements depending on whether the graphics is printed or not.
     * In case of printer, this method also forces drawing on the white
     * background
     *
     * @param printingEnable "true" if it is for printing
     */            
    public void setPrinterColors(boolean printingEnable) {
        
        // Color scheme 1 is the printer scheme, 0 is the screen scheme
        if(printingEnable) {
            // Scheme 1 is the printer scheme, 0 the screen scheme; the boolean argument forces a
            // white background when printing.
            changeColorScheme(1, true);
        }
        else {
            changeColorScheme(0, true);
        }
            
        // Pass the request further to single station images
        f_image.setPrinterColors(printingEnable);
        // The child images keep their own colors and must be told separately.
        e_image.setPrinterColors(printingEnable);
    } // setPrinterColor
    
    //-------------------------------------------------------------------------
    /**
     * The method changes start/end times
     *
     * @param startTimeTS  The new start time 
     * @param endTimeTS    The new end time 
     */        
    public void setStartEndTime(TimeScale startTimeTS,
                                TimeScale endTimeTS) {
        // Pass the command further to single station images
        f_image.setStartEndTime(startTimeTS, endTimeTS);
        e_image.setStartEndTime(startTimeTS, endTimeTS);
    } // setStartEndTime
    
    //-------------------------------------------------------------------------
    /**
     *                   The method changes start/end times
     *
     * @param startTimeTS the new start time 
     * @param endTimeTS   the new end time 
     * @param switchingBetweenUsualAndAverageModes 
     *                    if "true" and there is a selected area, then use the 
     *                    center of this begin/end area as a "stem" for 
     *                    recalculating start/end times. That is needed 
     *                    if the drawing mode is switched from average
     *                    to usual daily mode
     *
     * The method is used for placing the show area at the begin/end position
     */        
    public void setStartEndTime(TimeScale startTimeTS, 
                                TimeScale endTimeTS,
                                boolean switchingBetweenUsualAndAverageModes) {        
        // Pass the command further to single station images
        f_image.setStartEndTime(startTimeTS, endTimeTS,
                                switchingBetweenUsualAndAverageModes);
        // The same flag goes to both images so their recalculated start/end times come out
        // identical.
        e_image.setStartEndTime(startTimeTS, endTimeTS, 
                                switchingBetweenUsualAndAverageModes);
    } // setStartEndTime
    
    //-------------------------------------------------------------------------
    /**
     * If it is called, then the image will contain time scales that 
     * represent local time, not UT. There is some shift between UT and LT
     * for the given start-station. If the time enable was changed from 
     * 'true' to 'false', then exactly the same operation is performed but 
     * in the reverse direction      
     *
     * @param value  LT-time will be used if value == true 
     *               Otherwise, UT-time will be used
     */    
    public void setLocalTimeEnable(boolean value) {
        f_image.setLocalTimeEnable(value);
        e_image.setLocalTimeEnable(value);
    } // setLocalTimeEnable    
    
    //-------------------------------------------------------------------------
    public void setDailyAVG(boolean value) {
        f_image.setDailyAVG(value);
        e_image.setDailyAVG(value);        
    } // setDailyAVG
        
    //-------------------------------------------------------------------------
    //Cross-hair methods
    //-------------------------------------------------------------------------
    /**
     * The function is used for erasing a (vertical) cross-hair time line.
     * The cross-hair time line shows the current time position
     */    
    public void eraseCrossHairTimeLine(Graphics g) {
        // Erase cross hair lines for each region image in turn
        f_image.eraseCrossHairTimeLineInRegion(getGraphics(),
                                               f_x, f_y, f_width, f_height);
        // The argument g is not used; each region erases on a fresh graphics context from
        // getGraphics, which carries the quality hints.
        e_image.eraseCrossHairTimeLineInRegion(getGraphics(),
                                               e_x, e_y, e_width, e_height);
    } // eraseCrossHairTimeLine
    
    //-------------------------------------------------------------------------
    /**
     * The function is used for erasing a (horizontal) cross-hair
     * value line. This cross-hair line may be used in combination with
     * a cross-hair time line for reading values from an image
     * (such as true height, indices, etc.). The cross-hair value lines 
     * is used for showing the currently selected value
     */    
    public void eraseCrossHairValueLine(Graphics g) {
        // Erase cross hair lines for each region image in turn
        f_image.eraseCrossHairValueLineInRegion(getGraphics(),
                                               f_x, f_y, f_width, f_height);
        // The region bounds come from the last setRegions call, that is the last paint.
        e_image.eraseCrossHairValueLineInRegion(getGraphics(),
                                               e_x, e_y, e_width, e_height);
    } // eraseCrossHairValueLine
    
    //-------------------------------------------------------------------------
    /**
     * The method switches both region images to the new paint mode.
     *
     * @param newPaintMode New selected paint mode
     *
     * @return Method returns "true" if both region images switched
     * successfully. Otherwise return "false"
     */    
    public boolean setPaintMode(int newPaintMode) {
      // Short-circuits: if the f-image refuses the mode, the e-image is never asked, and the two
      // may be left in different modes.
      if(f_image.setPaintMode(newPaintMode) &&
         e_image.setPaintMode(newPaintMode)) {
            return true;
      } else {
            return false;
      }
    } // setPaintMode

    //-------------------------------------------------------------------------
    public void setShowERegion(boolean value) { }
    
    
    //-------------------------------------------------------------------------
    public void optionsChanged() {
        // Re-copying from the shared options discards any region overrides; resetOptions then
        // re-applies the fixed ones.
        resetOptions();        
    } // optionsChanged    

    //-------------------------------------------------------------------------
    /**
     * The method reset options set them in such a way that both
     * images don't show some items that they would show in a 
     * single-region mode
     */    
    private void resetOptions() {
        // Copy the input options for both regions
        f_options.set(options);
        // set() copies values into the existing objects, so the DVLImage instances keep seeing the
        // same option objects.
        e_options.set(options);

        // Change some region specific options        
        f_options.setShowAppVersionEnable(false);
        f_options.setShowCoordTypeEnable(false);
        // Only the f-region carries the title; app version and coordinate type appear only in the
        // e-region, below it.
        e_options.setShowTitleEnable(false);
    } // resetOptions
        
    
    //-------------------------------------------------------------------------
    /**
     * The method specifies different drawing area sizes depending on
     * the presence of the f- and e- region. If only one region is
     * available, it is painted for the whole data frame area. In the case
     * when both regions are available, their sizes are equal
     */    
    private void setRegions() {
        // Region type 2 forces both regions to be painted
        if(options.getShowRegionsType() == DVLOptions.SHOW_REGIONS_BOTH) {
            // Show-regions type 2 means both halves are drawn even if a region has no measured
            // data.
            setBothRegions();   
        }
        else {  // Regions are chosen by the measured data
            // In the case of both regions, two images painted vertically 
            // half/half
            if(reader.isFRegionMeasured() && reader.isERegionMeasured()) {
                setBothRegions();
            }    
            // Only f-region exists
            else if(reader.isFRegionMeasured()) {
                setOnlyFRegion();
            }
            else { // Only e-region
                // Also reached when neither region is measured, so the e-region then fills the
                // whole frame.
                setOnlyERegion();
            }    
        }
    } // setRegions
            
    //-------------------------------------------------------------------------
    /**
     * The method specifies drawing area sizes for both regions. Each 
     * region will be painted within an area vertically half/half
     */    
    private void setBothRegions() {
       // Uses the component size at paint time; for example a height of 401 gives halves of 200 at
       // y=0 and y=200, and the last pixel row stays background.
       Dimension dim = getSize();
            
       // F-region
       f_x = 0;
       f_y = 0;
       f_width = dim.width;
       f_height = dim.height/2;
       f_exists = true;
       
       // E-region        
       e_x = 0;
       e_y = dim.height/2;
       e_width = dim.width;
       e_height = dim.height/2 ; 
       e_exists = true;  
       
       // The region-specific hiding is restored here because setOnlyFRegion and setOnlyERegion
       // overwrite one copy with the plain options.
       resetOptions();
       
       // We reserve extra space for the F-region image for some purpose
       // other than painting an image. It is needed for showing the global 
       // title inside this extra f -region. Therefore, in a case of both 
       // regions we must reset both modifier flags and switch on the 
       // modifier "just reserve space" only for the region to which 
       // the actual content is bound. For example, if both regions are shown 
       // we switch on "just reserve" for the e-region. If there is
       // only the F-region, we switch off "just reserve" for f-region
       f_image.setTitleForBothRegions(true);
       // The f-image draws the global title in its extra space, and the e-image only reserves
       // matching space so both plots stay aligned.
       f_image.setJustReserveSpaceForLogo(false);
       e_image.setJustReserveSpaceForLogo(true);
    } // setBothRegions
    
    //-------------------------------------------------------------------------
    /**
     * The method sets the drawing area for only the f-region image
     */    
    private void setOnlyFRegion() {
       Dimension dim = getSize();
            
       f_x = 0;
       f_y = 0;
       f_width = dim.width;
       f_height = dim.height;
       f_exists = true;
       // e_x, e_y and the other e-bounds keep their old values but are ignored while e_exists is
       // false.
       e_exists = false;
       
       // In single-region mode the f-image shows all items, including app version and coordinate
       // type.
       f_options.set(options);
       f_image.setTitleForBothRegions(false);
       f_image.setJustReserveSpaceForLogo(false);
    } // setOnlyFRegion
    
    //-------------------------------------------------------------------------
    /**
     * The method sets the drawing area for only the e-region image
     */    
    private void setOnlyERegion() {
        Dimension dim = getSize();
            
       e_x = 0;
       e_y = 0;
       e_width = dim.width;
       e_height = dim.height;
       e_exists = true; 
       f_exists = false; 
       
       // Restores the title that resetOptions hides for the e-region.
       e_options.set(options);
       e_image.setTitleForBothRegions(false);
       e_image.setJustReserveSpaceForLogo(false);
    } // setOnlyERegion
       


    //-------------------------------------------------------------------------
    /**
     * The method finds which sub-image the mouse pointer is within during
     * its last movements.
     *
     * Returns the point onto which the mouse pointer is adjusted
     */    
    public Point mouseMoved(MouseEvent e) {
        // Create region order
        int sequence[] = new int[2];
        // Saved so the temporarily changed options can be restored after both regions have been
        // processed.
        boolean exact = options.getStickToExactValuesEnable();
        boolean value = f_options.getShowCrossHairValueLineEnable(); 
        boolean setNotExact = false;
        Point point = e.getPoint();
        
        sequence[0] = F_REGION;
        sequence[1] = E_REGION;
        
        // With both regions and snapping enabled, snapping and the value cross-hair are kept only
        // in the region under the pointer; otherwise the other region would also snap and pull the
        // pointer.
        if(f_exists && e_exists && options.getStickToExactValuesEnable()) {
            
            // Same half-open bounds as the f-rectangle; any point outside it counts as the
            // e-region.
            if(point.x >= f_x && point.x < f_x + f_width &&
                    point.y >= f_y && point.y < f_y + f_height) {
                e_options.setStickToExactValuesEnable(false);
                e_options.setShowCrossHairValueLineEnable(false);
            }
            else { 
                f_options.setStickToExactValuesEnable(false);
                f_options.setShowCrossHairValueLineEnable(false);
                // The region under the pointer goes last, so its adjusted point is the one
                // returned.
                sequence[0] = E_REGION;
                sequence[1] = F_REGION;
            }    
            setNotExact = true;
        }
        
        // Find pressed sub-image (pay attention to the region order
        // in order not to move the mouse out of a border of two sub-images
        // (if the heights of both images are equal, there is a risk of
        // being alternately attributed to both regions if this check is
        // not performed) 
         for(int i = 0; i < 2; i++) {
            // A fresh event is built each pass from the point returned by the previous region, so
            // the second region sees the first region's adjustment.
            MouseEvent mouseEvent = new MouseEvent(e.getComponent(),
                                                e.getID(),
                                                e.getWhen(),
                                                e.getModifiers(),
                                                point.x,
                                                point.y,
                                                e.getClickCount(),
                                                e.isPopupTrigger(),
                                                e.getButton());
            if (sequence[i] == F_REGION && f_exists) {
                f_image.setShowERegion(false);
                // The reader is switched to the main station before each region reads data for the
                // cross-hair.
                reader.onMainStation();
                point = f_image.mouseMovedInRegion(this, mouseEvent,
                                         f_x, f_y, f_width, f_height);
            } else if (sequence[i] == E_REGION && e_exists) {
                e_image.setShowERegion(true);
                reader.onMainStation();
                point = e_image.mouseMovedInRegion(this, mouseEvent,
                                         e_x, e_y, e_width, e_height);
            }
         }
         // Restore the options changed above
         if(setNotExact) {
             // Restores the values saved on entry, so later paints and clicks see the user's
             // settings.
             f_options.setStickToExactValuesEnable(exact);
             e_options.setStickToExactValuesEnable(exact);
             f_options.setShowCrossHairValueLineEnable(value);         
             e_options.setShowCrossHairValueLineEnable(value);         
         }
         
        return point;
    } // mouseMoved
    //-------------------------------------------------------------------------
    /**
     * The function is used for receiving info about mouse click.
     * As in the case of function mouseMoved(MouseEvent e), the input 
     * MouseEvent is copy of the real event
     */    
    public void mouseClicked(MouseEvent e) {
        // For the mouse clicking event, we do not need to run across f-image
        // and then e-image in order to find the mouse-pressed
        // sub-image. All what is needed is to find
        // out whether the mouse is pressed on the f- or e-region
        if(f_exists && (!e_exists || e.getY() < f_y + f_height)) {
            // Only one region gets the click: the f-region when it exists and the click lies
            // above the e-region.
            f_image.setShowERegion(false);
            f_image.mouseClickedInRegion(getGraphics(), e,
                                          f_x, f_y, f_width, f_height);
        }    
        else if(e_exists) {
            // The e-image handles the click with its region flag set.
            e_image.setShowERegion(true);
            e_image.mouseClickedInRegion(getGraphics(),e,
                                               e_x, e_y, e_width, e_height);
        }    
    } // mouseClicked

    //-------------------------------------------------------------------------
    public Graphics getGraphics() {
        // May return null while the component is not displayable; setQualityRendering tolerates
        // that.
        Graphics g = super.getGraphics();
            
        if(options.getPresentationQualityEnable()) {
            // Hints are applied to each new context, since Graphics objects do not keep settings
            // between calls.
            setQualityRendering(g);
        }
        return g;
    }
    
    //-------------------------------------------------------------------------
    /**
     * Set rendering option for better image quality
     */
    private void setQualityRendering(Graphics g) {
        if(g != null) {
            // The cast assumes Swing supplies a Graphics2D, which is the case for on-screen
            // components.
            Graphics2D g2D = (Graphics2D)g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }    
    } // setQualityRendering
    
    
    //-------------------------------------------------------------------------
    /**
     * Paints images for both f- and e-region embedded to the same
     * data frame
     */
    protected void paintComponent(Graphics g) {
        
        // Get the current size of the data frame
        Dimension dim = getSize();
 
        // Calculate coordinates and sizes of both region
        // images from the data frame size
        setRegions();
        
        // Clean the graphics and fill the rect with the 
        // specified background color (may be screen of printer color 
        // depending on the current "bgColor")
        g.setColor(bgColor);
        // The whole frame is cleared first, so the gap left by odd heights and any area outside
        // the regions show the background.
        g.fillRect(0, 0, dim.width, dim.height);

        // Paint each region image in turn
        if(f_exists){
            // The region flag is set just before each paint because the shared drawing code reads
            // it during paintRegion.
            f_image.setShowERegion(false);
            f_image.paintRegion(g, f_x, f_y, f_width, f_height);
        }    
        if(e_exists) {
            e_image.setShowERegion(true);
            e_image.paintRegion(g, e_x, e_y, e_width, e_height);
        }
    } // paintComponent

    /**
     * Empty; sizes always come from getSize in paintComponent.
     */
    public void setPrintDimension(Dimension dimension) {


    } // setPrintDimension
    //-----------------------------------------------------------
    public void setDefaultColorScheme() {

        // Called through changeColorScheme for scheme 0.
        bgColor = GraphConstants.BG_SCR_COLOR;
        fgColor = GraphConstants.FG_SCR_COLOR;

    } // setDefaultColorScheme

    //-----------------------------------------------------------
    public void setPrinterColorScheme() {

        // Called through changeColorScheme for scheme 1.
        bgColor = GraphConstants.BG_PRN_COLOR;
        fgColor = GraphConstants.FG_PRN_COLOR;

    } // setPrinterColorScheme

} // DVLBothRegionImage class
