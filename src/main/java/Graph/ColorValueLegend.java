/*
 * Combines a ColorScaleBar and a NumericAxis into one legend that shares direction, side, length
 * and origin. The bar attaches itself through setColorScaleBar and the axis through setAxis. Each
 * property setter pushes the new value into the bar, then into the axis, whose origin is taken
 * from a point on the bar, and then recomputes the legend's own vectors, width and bounding
 * rectangle. The width is the bar width plus the axis extent across when the axis sits beside the
 * bar, or the larger of the two when it lies inside. Drawing does nothing until both components
 * are present.
 */
package Graph;

import General.CheckConstants;
import General.R2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class ColorValueLegend {
    
    GraphBase gb;
    
    int direction;
    int side;
    int length;

    //units: screen graph coordinates
    Point origin;

    //if true, axis origin lies on the color scale bar; otherwise, axis
    //is placed beside the color scale bar
    boolean axisInsideBar;


    //colorScaleBar == null if color scale bar is not defined
    private ColorScaleBar colorScaleBar;
    //axis == null if axis is not defined
    private NumericAxis axis;

    private R2 mainDirectionVector;
    private R2 acrossDirectionVector;

    private Rectangle rectangle;
    
    private int width;
    
            
    public ColorValueLegend(GraphBase gb, int direction, int side, int length) {
        this(gb, direction, side, length, new Point(0, 0));
    }

    public ColorValueLegend(GraphBase gb, int direction, int side, int length,
    int xOrigin, int yOrigin) {
        this(gb, direction, side, length, new Point(xOrigin, yOrigin));
    }

    public ColorValueLegend(GraphBase gb, int direction, int side, int length,
    Point origin) {
        initPar(gb, direction, side, length, origin, false);
    }

    public ColorValueLegend(GraphBase gb, int direction, int side, int length,
    int xOrigin, int yOrigin, boolean axisInsideBar) {
        this(gb, direction, side, length,
            new Point(xOrigin, yOrigin), axisInsideBar);
    }

    public ColorValueLegend(GraphBase gb, int direction, int side, int length,
    Point origin, boolean axisInsideBar) {
        initPar(gb, direction, side, length, origin, axisInsideBar);
    }

    private void initPar(GraphBase gb, int direction, int side, int length,
    Point origin, boolean axisInsideBar) {

        this.gb = gb;
        this.direction = direction;
        this.side = side;
        this.length = length;
        // The Point is kept as passed, so the caller and the legend share it until setOrigin
        // replaces it with a copy.
        this.origin = origin;
        this.axisInsideBar = axisInsideBar;

        // At construction there is no bar and no axis yet, so width comes out as 0 and inside
        // returns false until setAllStuff is called.
        setGeometry();
    }


    public void draw() {
        // The bar is drawn first and the axis second, so the axis lines and labels appear on top
        // of the colours.
        if (colorScaleBar != null && axis != null) {
            colorScaleBar.draw();
            axis.draw();
        }
    }
    
    //axis value at p if p is in the color scale bar; value = 0.0 otherwise
    public double getValue(Point p) {        
        double value = 0.0;
        
        if (colorScaleBar.inside(p)) {
            // The distance of p above the axis y origin is turned into an axis value. For example,
            // axis y origin 200 and p.y 150 give an offset of 50. Only the y coordinate is used.
            value = axis.offsetToValue(axis.getYOrigin() - p.y);
        }
        
        return value;
    }
                        
    //returns true if point is inside this, false otherwise
    public boolean inside(int x, int y) {                
        if (width <= 0 || length <= 0) {
            return false;
        }
        
        return rectangle.contains(x, y);
    }
    
    public boolean inside(Point point) {                
        if (width <= 0 || length <= 0) {
            return false;
        }
        
        return rectangle.contains(point);
    }
    
    public Dimension getSize() {  
        return rectangle.getSize();
    } 

    
    //----------------------------properties-------------------------

    //get
    public int getDirection() {
        return direction;
    }

    //set
    public void setDirection(int direction) {
        if (this.direction != direction) {
            CheckConstants.validDirection(direction);
            this.direction = direction;
            // The bar is updated first because the axis origin is read from the bar's new
            // geometry. setGeometry comes last because the width depends on the axis after it has
            // been reconfigured.
            resetBarLocation();
            resetAxisLocation();
            setGeometry();
        }
    }

    //get
    public int getSide() {
        return side;
    }

    //set
    public void setSide(int side) {
        if (this.side != side) {
            CheckConstants.validSide(side);
            this.side = side;
            if (colorScaleBar != null) {
                // The bar flips its own origin and across vector; the axis then gets the new
                // annotation side and is placed against the flipped bar.
                colorScaleBar.setSide(side);
            }
            resetAxisLocation();
            setGeometry();
        }
    }

    //get
    public Point getOrigin() {
        return new Point(origin);
    }

    //set
    public void setOrigin(Point origin) {
        if (!this.origin.equals(origin)) {
            this.origin = new Point(origin);
            resetBarLocation();
            resetAxisLocation();
            setGeometry();
        }
    }

    //get
    public int getLength() {
        return length;
    }

    //set
    public void setLength(int length) {
        if (this.length != length) {
            this.length = length;
            resetBarLocation();
            resetAxisLocation();
            setGeometry();
        }
    }                

    //set all properties of this object (use after adding new components)
    public void setAllStuff() {
        // The legend's own geometry is recomputed both before and after the properties are pushed
        // into the components, so the final width and rectangle reflect the repositioned axis.
        setGeometry();
        resetBarLocation();
        resetAxisLocation();
        setGeometry();
    }

    //-----------------------------------------------------------------
    

    //-----------------------------------------------------------------
    
    void setColorScaleBar(ColorScaleBar colorScaleBar) {
        // This is called from ColorScaleBar's constructor. It aligns the bar's side and places any
        // axis against it, but it does not recompute the width; setAllStuff does that.
        this.colorScaleBar = colorScaleBar;            
        colorScaleBar.setSide(side);
        resetAxisLocation();
    }

    void setAxis(NumericAxis axis) {
        if (this.axis != null) {
            // The previous axis is detached so that it no longer refers to this legend.
            this.axis.detachFromLegend();
        }
        
        this.axis = axis;
        axis.attachToLegend(this);
        resetAxisLocation();
    }

    //-----------------------------------------------------------------
    
    private void resetAxisLocation() {
        if (axis != null) {            
            axis.setAxisDirection(direction);
            axis.setAnnotSide(side);
            axis.setLength(length);            
            resetAxisOrigin();
        }
    }

    private void resetAxisOrigin() {        
        if (colorScaleBar != null && axis != null) {                            
            Point point;
            
            if (!axisInsideBar) {
                // Beside the bar, the axis origin is at across offset equal to the bar width, just
                // past its far edge; inside, it is at the bar's own origin edge. For example, bar
                // origin (10,100), across (1,0) and width 15 give (25,100) or (10,100).
                point = colorScaleBar.getPoint(0, colorScaleBar.getWidth());
            }
            else {
                point = colorScaleBar.getPoint(0, 0);
            }            
            
            axis.setXOrigin(point.x);
            axis.setYOrigin(point.y);
        }        
    }
    
    private void resetBarLocation() {
        if (colorScaleBar != null) {            
            // These setters do nothing when the value is unchanged; resetAxisOrigin then follows
            // any move of the bar.
            colorScaleBar.setDirection(direction);
            colorScaleBar.setLength(length);
            colorScaleBar.setOrigin(origin);
            resetAxisOrigin();
        }        
    }
        
    private void setGeometry() {
        mainDirectionVector =
            new R2(Draw.getScrVectorDirection(direction));
        acrossDirectionVector =
            Draw.getScrSideVector(mainDirectionVector, side);
        setWidth();
        rectangle = getRectangle();
    }
    
    /**
     * Beside: bar 15 plus axis 40 gives 55. Inside: max(15, 40) gives 40. Only the beside branch
     * calls axis.setAllStuff before reading the axis extent across.
     */
    private void setWidth() {        
        //assume that length == colorScaleBar.length == axis.length
        width = 0;

        if (!axisInsideBar) {
            if (colorScaleBar != null) {
                width += colorScaleBar.getWidth();
            }
            if (axis != null) {
                axis.setAllStuff();
                width += axis.getLengthAcross();
            }
        }
        else {
            if (colorScaleBar != null) {
                width = colorScaleBar.getWidth();
            }
            if (axis != null) {
                width = Math.max(width, axis.getLengthAcross());
            }
        }        
    }
        
    private Rectangle getRectangle() {                
        return R2.getRectangle(origin, mainDirectionVector,
            acrossDirectionVector, length, width);
    }
            
}
