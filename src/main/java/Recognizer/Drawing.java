/*
 * Declares what a drawing surface offers: painting and erasing, colours, conversion of data
 * coordinates to drawing positions and physical units, primitive shapes, dot drawing by
 * coordinates or by dot index, on and off switches for data and process drawing, and attaching the
 * Content to display.
 */
package Recognizer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public interface Drawing {
	public void paint(Graphics g);

	public void erase();

	public void setForeground(Color color);

	public void setBackground(Color color);

	public int xToDrawPos(float x);

	public int yToDrawPos(float y);

	public double xIndexToPhysical(double xIndex);

	public double yIndexToPhysical(double yIndex);

	public void drawLine(int x1, int y1, int x2, int y2);

	public void drawRect(int x, int y, int width, int height);

	public void fillRect(int x, int y, int width, int height);

	public void drawOval(int x, int y, int width, int height);

	public void fillOval(int x, int y, int width, int height);

	public void drawCircle(int x, int y, int radius);

	public void fillCircle(int x, int y, int radius);

	public void fillPolygon(Polygon p);

	public void setDrawData(boolean drawData);

	public void setDrawProcess(boolean drawProcess);

	public void setTitle(String title);

	public void drawDot(double xIndex, double yIndex, Color color);

	/**
	 * Draws the dot at this index of the attached content rather than at explicit coordinates.
	 */
	public void drawDot(int dotIndex, Color color);

	public void setContent(Content content);

	public Graphics getGraphics();
}
