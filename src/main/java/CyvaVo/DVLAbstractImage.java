package CyvaVo;

import General.AbstractCanvas;
import General.TimeScale;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Abstract drawing canvas for DVL-images.
 * <p>
 * Title:        DVLAbstractImage
 * <p>
 * Description:  The abstract class for drawing canvas. It is like a surface 
 *               on which the plot can be drawn
 */
abstract public class DVLAbstractImage extends AbstractCanvas {

    /**
     * Implementations pass the main station index to every image they draw, so the regions never
     * disagree about which station they show.
     */
    abstract public void setMainStationIndex(int stationIndex);
    
    abstract public void setAltStationIndex(int stationIndex);
    
    /**
     * Called after the shared options object changes, so per-region option copies can be rebuilt
     * from it.
     */
    abstract public void optionsChanged();
    
    //-------------------------------------------------------------------------
    // Setup methods    
    //-------------------------------------------------------------------------
    abstract public void setPrinterColors(boolean printingEnable);    

    //-------------------------------------------------------------------------
    // Drawing setup methods    
    //-------------------------------------------------------------------------
    abstract public void setStartEndTime(TimeScale startTimeTS, 
                                         TimeScale endTimeTS);
    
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
    abstract public void setStartEndTime(TimeScale startTimeTS, 
                                         TimeScale endTimeTS,
                                         boolean switchingBetweenUsualAndAverageModes);
    
    /**
     * True switches the time scales to local time, false back to UT.
     */
    abstract public void setLocalTimeEnable(boolean value);    

    abstract public void setDailyAVG(boolean value);
        
    /**
     * Switches the image to the specified paint mode.
     * Returns "true" if the switch was completed successfully
     */    
    abstract public boolean setPaintMode(int pmode);

    /**
     * Selects which region an image instance draws; a single image object may be flipped between
     * regions before each paint or mouse call.
     */
    abstract public void setShowERegion(boolean value);
      
    /**
     * The function is used for erasing a (vertical) cross-hair time line.
     * The cross-hair time line shows the current time position
     */    
    abstract public void eraseCrossHairTimeLine(Graphics g);
    
    /**
     * The function is used for erasing a (horizontal) cross-hair
     * value line. This cross-hair line may be used in combination with
     * a cross-hair time line for reading values from an image
     * (such as true height, indices, etc.). The cross-hair value lines 
     * is used for showing the currently selected value
     */    
    abstract public void eraseCrossHairValueLine(Graphics g);
    
    /**
     * The function is used for receiving info about a current position of 
     * the mouse. The input MouseEvent is copy of the real event. It contains
     * all info about the event. Though the real mouse coordinates may be
     * beyond a drawing canvas, the input MouseEvent contains coordinates
     * within that canvas. The method also return the coordinates onto which 
     * the mouse pointer is convenient to be moved
     */    
    abstract public Point mouseMoved(MouseEvent e);
                
    /**
     * The function is used for receiving info about mouse click.
     * As in the case of function mouseMoved(MouseEvent e), the input 
     * MouseEvent is copy of the real event
     */    
    abstract public void mouseClicked(MouseEvent e);

    /**
     * Does nothing by default; subclasses that cache rendered output override it to react to
     * quality changes.
     */
    public void presentationQualityChanged() {}

}
