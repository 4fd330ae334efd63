/*
 * Draws a colour strip from a ColorScale_2 along a screen direction: one line per pixel of length,
 * each line spanning the width across. Direction and side give a main and an across unit vector
 * through Draw, and these vectors plus origin, length and width give the bounding rectangle used
 * for hit tests and size. Each setter rebuilds only what its value affects. The constructors
 * taking a ColorValueLegend copy the legend's graphics, direction, length and origin and then
 * register the bar with the legend, which sets its side and places the axis against it.
 */
package Graph;

import ColorScale.ColorScale_2;

import General.CheckConstants;
import General.R2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class ColorScaleBar {
    
    private Graphics g;
    private ColorScale_2 colorScale;
    private int direction;
    private Point origin;
    private int length;
    private int width;
    private int side;
    
    //main axis direction vector
    private R2 mainDirectionVector;
    //across axis direction vector
    private R2 acrossDirectionVector;
    
    private Rectangle rectangle;
    
    
    public ColorScaleBar(ColorValueLegend colorValueLegend,
    ColorScale_2 colorScale) {
        this(colorValueLegend, colorScale, 15);
    }
    
    /**
     * The defaults are assigned before initPar because setGeometry reads side to build the across
     * vector; direction and width are then overwritten by the arguments.
     */
    public ColorScaleBar(ColorValueLegend colorValueLegend,
    ColorScale_2 colorScale, int width) {        
        this.direction = 1;
        this.width = 15;
        this.side = 0;        
        initPar(colorValueLegend.gb.g, colorScale,
            colorValueLegend.direction, colorValueLegend.length,
            colorValueLegend.origin, width);
        // Registration comes last because the legend at once calls setSide, which needs the
        // vectors and width that initPar has just set.
        colorValueLegend.setColorScaleBar(this);
    }
                    
    public ColorScaleBar(Graphics g, ColorScale_2 colorScale,
    int direction, int length) {
        this(g, colorScale, direction, length, new Point(0, 0));
    }
                    
    public ColorScaleBar(Graphics g, ColorScale_2 colorScale,
    int direction, int length, Point origin) {
        this(g, colorScale, direction, length, origin, 15);
    }
                     
    public ColorScaleBar(Graphics g, ColorScale_2 colorScale,
    int direction, int length, Point origin, int width) {
        this.direction = 1;
        this.width = 15;
        this.side = 0;
        initPar(g, colorScale, direction, length, origin, width);
    }
    
    private void initPar(Graphics g, ColorScale_2 colorScale,
    int direction, int length, Point origin, int width) {        
        this.g = g;
        this.colorScale = colorScale;
        this.direction = direction;
        // The origin is copied, so later changes to the caller's Point do not move the bar.
        this.origin = new Point(origin);
        this.length = length;
        this.width = width;
        setGeometry();        
    }
    
    public void draw() {
        
        // Segment i gets colour value i/length. With length 4 the values are 0, 0.25, 0.5 and
        // 0.75, so 1.0 itself is never drawn. With length 0 the loop does not run.
        double deltaColorValue = 1.0 / length;
        double colorValue = 0.0;
        for (int i = 0; i < length; i++) {
            drawSegment(i, colorScale.getColor(colorValue));
            colorValue += deltaColorValue;
        }
    }
    
    //0 <= value <= 1 if p is in this bar; value = 0.0 otherwise
    public double getValue(Point p) {        
        Point start = getPoint(0, 0);
        Point end = getPoint(length, 0);
        // Only the y coordinate is used, measured from the point at offset 0 to the point at
        // offset length. For example, with start.y 100 and end.y 0 (an upward bar), p.y 25 gives
        // 0.75.
        double value = (double) (p.y - start.y) / (end.y - start.y);        
        
        //range check source value
        if (value < 0.0 || value > 1.0) {
            value = 0.0;
        }
        
        return value;
    }
                
    //returns true if point is inside object specified by parameters,
    //false otherwise
    public boolean inside(int x, int y) {                
        // A bar with zero or negative width or length has no hit area, whatever the rectangle
        // holds.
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
    
    //--------------------------------properties------------------------------
    
    //get
    public ColorScale_2 getColorScale() {
        return colorScale;
    }
    
    //set    
    public void setColorScale(ColorScale_2 colorScale) {
        this.colorScale = colorScale;
    }
    
    //get
    public int getDirection() {
        return direction;
    }
    
    //set    
    public void setDirection(int direction) {
        // The direction is validated only when it changes, and a change rebuilds both vectors and
        // the rectangle.
        if (this.direction !=  direction) {
            CheckConstants.validDirection(direction);            
            this.direction = direction;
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
            // Origin, length and width do not affect the direction vectors, so only the rectangle
            // is rebuilt.
            rectangle = getRectangle();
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
            rectangle = getRectangle();
        }
    }
    
    //get
    public int getWidth() {
        return width;
    }
    
    //set    
    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            rectangle = getRectangle();
        }
    }

    //get
    int getSide() {
        return side;
    }

    //set
    void setSide(int side) {
        if (this.side != side) {
            CheckConstants.validSide(side);
            // The origin moves to the far edge of the strip and the across vector flips, so the
            // bar covers the same pixels but is measured from the other side. For example, origin
            // (10,10), across (1,0) and width 15 give new origin (24,10) and across (-1,0).
            origin = getPoint(0, width - 1);
            acrossDirectionVector.inverse();            
            this.side = side;
        }
    }    
    
    //return point with screen coordinates separated by offsetAlong
    //units from this.origin in direction given by main direction vector and
    //offsetAcross units from this.origin in direction given by across vector
    Point getPoint(int offsetAlong, int offsetAcross) {

        //origin
        R2 p1 = new R2(origin);

        //distance
        R2 p2 = new R2(acrossDirectionVector);
        R2 p3 = new R2(mainDirectionVector);

        //scalar
        p2.scalar(offsetAcross);
        p3.scalar(offsetAlong);

        //add
        p1.add(p2).add(p3);

        return p1.getP();
    }        

    //--------------------------------private-------------------------------
    
    //set mainDirectionVector, acrossDirectionVector and rectangle
    //from direction, side, origin, length and width
    private void setGeometry() {
        // The main vector must exist before the across vector, because the across vector is
        // derived from it and from side; the rectangle needs both.
        mainDirectionVector =
            new R2(Draw.getScrVectorDirection(direction));
        acrossDirectionVector =
            Draw.getScrSideVector(mainDirectionVector, side);
        rectangle = getRectangle();
    }
        
    private void drawSegment(int n, Color color) {
        R2 point1 = new R2(mainDirectionVector);
        R2 point2 = new R2(acrossDirectionVector);
        // The line runs from origin + n * main to that point + (width - 1) * across, so each
        // segment covers exactly width pixels including both ends.
        point1.scalar(n).add(origin); point2.scalar(width - 1).add(point1);
        g.setColor(color);
        Draw.drawLine(g, point1, point2);
    }

    private Rectangle getRectangle() {                
        return R2.getRectangle(origin, mainDirectionVector,
            acrossDirectionVector, length, width);
    }
            
}
