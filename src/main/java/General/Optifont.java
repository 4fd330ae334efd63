/*
 * Draws a single data point as a filled rectangle whose size scales with an amplitude. Its colour
 * is either looked up in a colour scale or given by the caller. A point whose value equals noValue
 * is drawn at full size in gray. A prepareRectFont overload stores the size, centring offset and
 * colour in shared transient fields, and the draw methods then fill that rectangle. One overload
 * fills straight into a caller's Graphics; the others go through drawUsingGraph, which places the
 * rectangle relative to the frame origin and orientation captured by setFrameGraphParam. That
 * call, or setGraphics, must therefore come first.
 */
package General;

import ColorScale.ColorScale_2;
import ColorScale.NASA;

import Graph.FrameGraph;

import java.awt.Color;
import java.awt.Graphics;

public class Optifont {
    private static final Color noValueColor = Color.GRAY;
    /**
     * Variant codes are 10 times the origin type plus the orientation. The _A constants stand for
     * orientation 1, which swaps the axes.
     */
    private static final int BOTTOM_LEFT = 0, BOTTOM_RIGHT = 10, TOP_LEFT = 20, TOP_RIGHT = 30;
    private static final int BOTTOM_LEFT_A = 1, BOTTOM_RIGHT_A = 11, TOP_LEFT_A = 21, TOP_RIGHT_A = 31;

    private double noValue;
    private ColorScale_2 colorScale;
    /**
     * Working state written by setFrameGraphParam and prepareRectFont and read by drawUsingGraph.
     * It is shared between calls on this object.
     */
    private transient Graphics g;
    private transient int variant;
    private transient int xOrigin, yOrigin;
    private transient int x, y, width, height;
    private transient Color color;

    public Optifont(double noValue) {
        this(noValue, new NASA());
    }

    public Optifont(double noValue, ColorScale_2 colorScale) {
        this.noValue = noValue;
        this.colorScale = colorScale;
    }

    /**
     * Fills at the given coordinates in the given Graphics, without applying the frame origin or
     * variant. That Graphics is not stored.
     */
    public void drawRectFont(Graphics g, int x, int y, float amp, float ampMin, float ampDiapason,
                             float colorValue, float colorValueMin, float colorValueDiapason,
                             double widthInPixels, double heightInPixels) {
        prepareRectFont(x, y, amp, ampMin, ampDiapason, colorValue, colorValueMin, colorValueDiapason,
                widthInPixels, heightInPixels);
        g.setColor(color);
        g.fillRect(this.x, this.y, width, height);
    }

    public void drawRectFont(int x, int y, float amp, float ampMin, float ampDiapason,
                             float colorValue, float colorValueMin, float colorValueDiapason,
                             double widthInPixels, double heightInPixels) {
        prepareRectFont(x, y, amp, ampMin, ampDiapason, colorValue, colorValueMin, colorValueDiapason,
                widthInPixels, heightInPixels);
        drawUsingGraph();
    }

    public void drawRectFont(int x, int y, float amp, float ampMin, float ampDiapason,
                             Color color, double widthInPixels, double heightInPixels) {
        prepareRectFont(x, y, amp, ampMin, ampDiapason, color, widthInPixels, heightInPixels);
        drawUsingGraph();
    }

    private void drawUsingGraph() {
        g.setColor(color);
        // Bottom origins count y upward: BOTTOM_LEFT with yOrigin=100, y=10 and height=5 fills
        // rows 86 to 90, so the bottom row is yOrigin-y. The orientation-swapped cases exchange x
        // with y and width with height. Any unlisted variant draws nothing.
        switch (variant) {
            case BOTTOM_LEFT:
                g.fillRect(xOrigin + x, yOrigin - (y + height - 1), width, height);
                break;
            case BOTTOM_LEFT_A:
                g.fillRect(xOrigin + y, yOrigin - (x + width - 1), height, width);
                break;
            case BOTTOM_RIGHT:
                g.fillRect(xOrigin - (y + height - 1), yOrigin - (x + width - 1), height, width);
                break;
            case BOTTOM_RIGHT_A:
                g.fillRect(xOrigin - (x + width - 1), yOrigin - (y + height - 1), width, height);
                break;
            case TOP_LEFT:
                g.fillRect(xOrigin + y, yOrigin + x, height, width);
                break;
            case TOP_LEFT_A:
                g.fillRect(xOrigin + x, yOrigin + y, width, height);
                break;
            case TOP_RIGHT:
                g.fillRect(xOrigin - (x + width - 1), yOrigin + y, width, height);
                break;
            case TOP_RIGHT_A:
                g.fillRect(xOrigin - (y + height - 1), yOrigin + x, height, width);
                break;
        }
    }

    private void prepareRectFont(int x, int y, float amp, float ampMin, float ampDiapason,
                                 float colorValue, float colorValueMin, float colorValueDiapason,
                                 double widthInPixels, double heightInPixels) {
        // Prepare width/height, x/y and color
        double value;
        // Exact equality against noValue. Either value missing gives a full-size gray rectangle.
        if (amp == noValue || colorValue == noValue) {
            value = 1;
            color = noValueColor;
        }
        else {
            // This overload does not clamp the value, so an amplitude outside the range gives a
            // size below zero or above the full cell.
            value = (double) (amp - ampMin) / ampDiapason;
            color = colorScale.getColor((double) (colorValue - colorValueMin) / colorValueDiapason);
        }

        // The added 0.5 rounds up one step more. With value 0.5 and an 8-pixel cell, round(4.5)
        // gives 5, where the other overload gives 4.
        width = (int) Math.round(value * widthInPixels + 0.5);
        height = (int) Math.round(value * heightInPixels + 0.5);

        // The cast applies before the division, so the centring offset is truncated. An 8-pixel
        // cell holding a 5-pixel rectangle gives (8-5)/2 = 1.
        this.x = x + (int) (widthInPixels - width) / 2;
        this.y = y + (int) (heightInPixels - height) / 2;
    }

    private void prepareRectFont(int x, int y, float amp, float ampMin,
                                 float ampDiapason, Color color,
                                 double widthInPixels, double heightInPixels) {
        // Prepare width/height, x/y and color
        double value;
        if (amp == noValue) {
            value = 1;
            this.color = noValueColor;
        }
        else {
            // Clamped to 0..1. An amplitude at or below ampMin gives a zero-size rectangle.
            if (amp <= ampMin) value = 0;
            else
            if (amp >= ampMin + ampDiapason) value = 1;
            else
                value = (amp - ampMin) / ampDiapason;
            this.color = color;
        }

        width = (int) Math.round(value * widthInPixels);
        height = (int) Math.round(value * heightInPixels);

        this.x = x + (int) (widthInPixels - width) / 2;
        this.y = y + (int) (heightInPixels - height) / 2;
    }

    public void setFrameGraphParam(FrameGraph frame) {
        g = frame.getGraphics();
        // Example: origin type 2 with orientation 1 gives 21, which is TOP_LEFT_A.
        variant = 10 * frame.getOriginType() + frame.getOrientation();
        // Both origin coordinates come from the frame's X axis.
        xOrigin = frame.getXAxis().getXOrigin();
        yOrigin = frame.getXAxis().getYOrigin();
    }

    public void setGraphics(Graphics g) {
        this.g = g;
    }

    public ColorScale_2 getColorScale() {
        return colorScale;
    }

    public void setColorScale(ColorScale_2 cs) {
        colorScale = cs;
    }
}
