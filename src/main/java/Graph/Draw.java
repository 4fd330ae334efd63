/*
 * Static drawing and Swing helpers with no shared state. They turn direction codes into unit
 * screen vectors and perpendicular side vectors, center windows, and draw dotted lines, half-pixel
 * thin lines and segments that stop at the edges of two circles. Other helpers recursively push
 * enabled, foreground and background settings into component trees, and pad a text area and size
 * it to its widest line. Each drawing helper that changes the color or stroke of the Graphics
 * restores it before returning.
 */
package Graph;

import General.CheckConstants;
import General.FC;
import General.R2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

public final class Draw {

    public static void drawLine(Graphics g, R2 point1, R2 point2) {
        g.drawLine((int) Math.round(point1.getX()), (int) Math.round(point1.getY()), (int) Math.round(point2.getX()),
                (int) Math.round(point2.getY()));
    }

    /**
     * Codes 0..3 map to unit vectors right, up, left and down in screen coordinates, where y grows
     * downward, so up is (0, -1).
     */
    public static Point getScrVectorDirection(int direction) {
        int x = 0;
        int y = 0;
        CheckConstants.validDirection(direction);

        switch (direction) {
            case 0: {
                x = 1;
                y = 0;
                break;
            }

            case 1: {
                x = 0;
                y = -1;
                break;
            }

            case 2: {
                x = -1;
                y = 0;
                break;
            }

            case 3: {
                x = 0;
                y = 1;
                break;
            }
            default:
                break;
        }

        return new Point(x, y);
    }

    public static R2 getScrSideVector(Point vector, int side) {
        return getScrSideVector(new R2(vector), side);
    }

    public static R2 getScrSideVector(R2 vector, int side) {
        return getSideVector(vector, side, true);
    }

    public static R2 getSideVector(Point vector, int side) {
        return getSideVector(new R2(vector), side);
    }

    public static R2 getSideVector(R2 vector, int side) {
        return getSideVector(vector, side, false);
    }

    public static R2 getSideVector(R2 vector, int side, boolean leftHanded) {
        CheckConstants.validSide(side);
        // The rotation is applied to a new R2 built from the argument, not to the argument itself.
        vector = new R2(vector);

        // Side 1 turns the vector a quarter turn one way, and any other valid side turns it the
        // other way; leftHanded reverses the sense for screen coordinates, whose y axis points
        // down.
        double rotateAngle = side == 1 ? Math.PI / 2 : -Math.PI / 2;
        if (leftHanded) rotateAngle = -rotateAngle;
        vector.rotate(rotateAngle);
        return vector;
    }

    public static void centerPosition(Component comp) {
        centerPosition(comp, null);
    }

    public static void centerPosition(Component comp1, Component comp2) {
        Dimension comp1Size = comp1.getSize();

        Point comp2Loc;
        Dimension comp2Size;
        // Without a reference component the whole screen is the reference, with its origin at (0,
        // 0).
        if (comp2 == null) {
            comp2Loc = new Point(0, 0);
            comp2Size = Toolkit.getDefaultToolkit().getScreenSize();
        }
        else {
            comp2Loc  = comp2.getLocation();
            comp2Size = comp2.getSize();
        }

        // A 400-pixel-wide window on a 1920-pixel screen gets x = (1920 - 400) / 2 + 0 = 760.
        int xLoc = (comp2Size.width - comp1Size.width) / 2 + comp2Loc.x;
        int yLoc = (comp2Size.height - comp1Size.height) / 2 + comp2Loc.y;

        // A component larger than its reference would get a negative position, so it is pinned to
        // the top-left corner instead.
        if (xLoc < 0) xLoc = 0;
        if (yLoc < 0) yLoc = 0;

        comp1.setLocation(xLoc, yLoc);
    }


    public static void drawSparseLine(Graphics g, int x1, int y1, int x2, int y2) {
        drawSparseLine(g, x1, y1, x2, y2, null);
    }

    public static void drawSparseLine(Graphics g, int x1, int y1, int x2, int y2, Color background) {

        int step = 2;

        // The full line is drawn in the background color first, so the gaps between dots show that
        // color; the previous drawing color is then restored.
        if (background != null) {
            Color prevColor = g.getColor();
            g.setColor(background);
            g.drawLine(x1, y1, x2, y2);
            g.setColor(prevColor);
        }

        // Dots are stepped two pixels along the longer projection, and the other coordinate is
        // interpolated and rounded, so dot spacing stays even on steep lines.
        if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
            // Отрезок по оси x длиннее, чем по оси y.
            if (x1 != x2) {
                double tang = ((double) (y2 - y1))/((double) (x2 - x1));
                int along = x1;
                int other;
                if (x1 < x2) {
                    while (along <= x2) {
                        // From (0,0) to (6,3): tang 0.5 gives dots at (0,0), (2,1), (4,2) and
                        // (6,3); from (0,0) to (5,0), the end pixel x = 5 is skipped because of
                        // the step of 2.
                        other = (int)Math.round(y1 + (along - x1) * tang);
                        g.drawLine(along, other, along, other);
                        along = along + 2;
                    }
                }
                else if (x1 > x2) {
                    while (along >= x2) {
                        other = (int)Math.round(y1 + (along - x1) * tang);
                        g.drawLine(along, other, along, other);
                        along = along - 2;
                    }
                }
            }
            else {
                // Here both differences are zero, so the line is a single point.
                g.drawLine(x1, y1, x1, y1);
            }
        }
        else {
            // Отрезок по оси x короче, чем по оси y.

            double tang = ((double) (x2 - x1))/((double) (y2 - y1));
            // In this branch |y2 - y1| is larger than |x2 - x1|, so it cannot be zero and the
            // division above is defined.
            int along = y1;
            int other;
            if (y1 < y2) {
                while (along <= y2) {
                    other = (int)Math.round(x1 + (along - y1) * tang);
                    g.drawLine(other, along, other, along);
                    along = along + 2;
                }
            }
            else if (y1 > y2) {
                while (along >= y2) {
                    other = (int)Math.round(x1 + (along - y1) * tang);
                    g.drawLine(other, along, other, along);
                    along = along - 2;
                }
            }
        }
    }

    public static void drawThinLine(Graphics g, int x1, int y1, int x2, int y2) {
        // Needs a Graphics2D; any other Graphics fails the cast with ClassCastException. The
        // original stroke is put back after the 0.5-wide line.
        Graphics2D g1 = (Graphics2D)g;

        Stroke s = g1.getStroke();
        g1.setStroke(new BasicStroke(0.5f));
        g1.drawLine(x1, y1, x2, y2);
        g1.setStroke(s);
    }

    public static void connectCircles(java.awt.Graphics g, int x1, int y1, int x2, int y2, int d, int origin) {

        // Соединяет отрезком две окружности диаметра d с центрами (x1,y1) и (x2,y2);
        // рисуется только часть отрезка, лежащая вне обеих окружностей.
    
        int step = 1;
        double halfOfPixel = 0.5;
        int along1  = Integer.MIN_VALUE; int other1 = Integer.MIN_VALUE;
        int along2  = Integer.MIN_VALUE; int other2 = Integer.MIN_VALUE;
        boolean outOfFirst = false;
        int[] x = new int[]{x1, x2};
        int[] y = new int[]{y1, y2};
        double[] cx = new double[]{x1, x2};
        double[] cy = new double[]{y1, y2};
        boolean alongX = true;
        // Origin codes 0..3 choose which way the circle centers are shifted by half a pixel, and
        // any other code means no shift.
        if (origin != 2 && origin != 3 &&
            origin != 0 && origin != 1) {

            // Неизвестное положение начала: центры окружностей не смещаются.
            origin = -1;
        }
        // An odd diameter is already centered on a pixel, so no shift is applied.
        if (d % 2 == 1) origin = -1;
        
        // Без смещения центров диаметр должен быть нечетным.
        if (origin == -1 && d % 2 == 0) d++;

        // Squared radius used for point-in-circle tests; d = 7 gives 12.25.
        double radiusSquare = (d / 2.) * (d / 2.);

        if (origin != -1) {
            // Смещаем центры окружностей на полпикселя в зависимости от положения начала.
            if (origin == 2) {
                cx[0] -= halfOfPixel; cx[1] -= halfOfPixel;
                cy[0] -= halfOfPixel; cy[1] -= halfOfPixel;
            }
            else if (origin == 3) {
                cx[0] += halfOfPixel; cx[1] += halfOfPixel;
                cy[0] -= halfOfPixel; cy[1] -= halfOfPixel;
            }
            else if (origin == 0) {
                cx[0] -= halfOfPixel; cx[1] -= halfOfPixel;
                cy[0] += halfOfPixel; cy[1] += halfOfPixel;
            }
            else if (origin == 1) {
                cx[0] += halfOfPixel; cx[1] += halfOfPixel;
                cy[0] += halfOfPixel; cy[1] += halfOfPixel;
            }
        }

        
        // When the line is steeper than 45 degrees, x and y are swapped for both the pixel and the
        // shifted centers, so the walk below always steps along the longer projection; alongX
        // records this so the draw call swaps back.
        if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
            // Отрезок по оси x длиннее, чем по оси y.
        }
        else {
            // Отрезок по оси x короче, чем по оси y.

            double dTmp = cx[0];
            cx[0] = cy[0]; cy[0] = dTmp;

            dTmp = cx[1];
            cx[1] = cy[1]; cy[1] = dTmp;

            int iTmp = x[0];
            x[0] = y[0]; y[0] = iTmp;

            iTmp = x[1];
            x[1] = y[1]; y[1] = iTmp;

            alongX = false;
        }

        // After the swap, equal walking coordinates mean equal endpoints, and nothing is drawn.
        if (x[0] != x[1]) {

            int start, end, otherStart, otherEnd;
            int sI, eI;
            // The walk always goes from the smaller coordinate to the larger; sI and eI record
            // which circle sits at the start and which at the end.
            if (x[0] < x[1]) {
                start = x[0]; end = x[1];
                otherStart = y[0]; otherEnd = y[1];
                sI = 0; eI = 1;
            }
            else {
                start = x[1]; end = x[0];
                otherStart = y[1]; otherEnd = y[0];
                sI = 1; eI = 0;
            }

            double tang = ((double) (otherEnd - otherStart)) / ((double) (end - start));
            int along = start + 1;
            int other;

            // The walk starts one pixel past the start center. Only the first point outside the
            // start circle is kept in along1, while along2 is overwritten with each later point
            // still outside the end circle.
            while (along <= end) {
                other = (int)Math.round(otherStart + (along - start) * tang);

                // В первый раз, когда точка вышла за пределы окружности, она запоминается.
                if (!outOfFirst && (along - cx[sI]) * (along - cx[sI]) + (other - cy[sI]) *
                  (other - cy[sI]) > radiusSquare) {
                    
                    along1 = along; other1 = other; outOfFirst = true;
                }

                if (outOfFirst) {
                    // После выхода из первой окружности ищем вход во вторую; последняя точка снаружи запоминается.
                    if ((along - cx[eI]) * (along - cx[eI]) + (other - cy[eI]) *
                      (other - cy[eI]) <= radiusSquare) {
        
                        // along2 is still unset when the first outside point already lies inside
                        // the end circle.
                        if (along2 != Integer.MIN_VALUE) {
                            if (alongX)
                                g.drawLine(along1, other1, along2, other2);
                            else
                                g.drawLine(other1, along1, other2, along2);
                        }
                        //else между окружностями нет ни одной точки, не рисуем совсем.
                                
                        return;
                    }                    
                    along2 = along; other2 = other;
                }
                                
                along = along + step;
            }
        }
    }
    
    //
    // Recursively sets properties of components and their children
    //

    public static void setEnabled(Component comp, boolean flag) {
        // Children are handled before the component itself; for Swing components, which are
        // Containers, this reaches nested components too.
        if (comp instanceof Container) {
            Container cont = (Container)comp;
            Component[] components = cont.getComponents();
            for (int i = 0; i < components.length; i++) {
                setEnabled(components[i], flag);
            }
            comp.setEnabled(flag);
        }
        else {
            comp.setEnabled(flag);
        }
        
    } 

    public static void setForeground(Component comp, Color color) {
        if (comp instanceof Container) {
            Container cont = (Container)comp;
            Component[] components = cont.getComponents();
            for (int i = 0; i < components.length; i++) {
                setForeground(components[i], color);
            }
            comp.setForeground(color);
        }
        else {
            comp.setForeground(color);
        }
        
    } 
    
    public static void setBackground(Component comp, Color color) {
        if (comp instanceof Container) {
            Container cont = (Container)comp;
            Component[] components = cont.getComponents();
            for (int i = 0; i < components.length; i++) {
                setBackground(components[i], color);
            }
            
            // The loop above still recolours a combo box's children; only the box itself is left
            // uncoloured.
            if (!(comp instanceof JComboBox)) {
                comp.setBackground(color);
            }
            else {
                // Combo boxes are made non-editable instead of being recoloured.
                ((JComboBox)comp).setEditable(false);
            }
        }
        else {
            comp.setBackground(color);
        }
        
    } 

    /**
    .I rebuildTextArea
    .R1
    .   This function changes text area in such way, that a text area width corresponds to the 
    .   width of the longest line. Texts shorter than 100 lines are padded with spaces and
    .   empty lines. The resulting size is limited to 3/4 of the screen.  </R1>
    param ta JTextArea
    return Dimension which must be set to text area
    */

    public static Dimension rebuildTextArea(JTextArea ta) {
        boolean changed = true;
        
        String[] lines = FC.str2LinesArray(ta.getText());
        String[] adjustedLines;
        // Texts under 100 lines get four spaces on each side of every line, plus a blank first and
        // last line; longer texts are measured as they are and left unchanged.
        if (lines.length < 100) {
            adjustedLines = new String[lines.length + 2];
            for (int i = 0; i < lines.length; i++) {
                adjustedLines[i + 1] = "    " + lines[i] + "    ";
            }
            adjustedLines[0] = "";
            adjustedLines[lines.length + 1] = "";
        }
        else {
            adjustedLines = lines;

            // No changes to Text Area are made
            changed = false;
        }

        FontMetrics fm = ta.getFontMetrics(ta.getFont());
        int width = 0;
        for (int i = 0; i < adjustedLines.length; i++) {
            int len = fm.stringWidth(adjustedLines[i]);
            if (width < len) width = len;
        }
        // Adds 10% of the width, but at least 5 pixels: a widest line of 300 gives 330, and one of
        // 40 gives 45.
        width = width + Math.max((int)(width * 0.1), 5);
        
        if (changed) {
            ta.setText("");
            for (int i = 0; i < adjustedLines.length; i++) {
                ta.append(adjustedLines[i]);
                // Lines are joined with newlines but none after the last, so no extra empty line
                // appears.
                if (i != adjustedLines.length - 1) ta.append("\n");
            }
        }

        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        width = Math.min(width, (int)(scrSize.width * 0.75));
        // Each line is given 1.4 times the font height, truncated: 10 text lines padded to 12,
        // with font height 15, give 12 * 21 = 252, and both sides are then capped at three
        // quarters of the screen.
        int height = adjustedLines.length * (int)(1.4 * fm.getHeight());
        height = Math.min(height, (int)(scrSize.height * 0.75));

        return new Dimension(width, height);
    }
}
