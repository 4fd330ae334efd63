/*
 * Declares the drawing surface a recognition step paints on: painting onto a FrameGraph, colors,
 * integer shape primitives and conversion between physical values and axis positions.
 */
package Recognizer;

import Graph.FrameGraph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public interface RecognizerDrawing
	{
	void	paint(FrameGraph canvas0);
	void	erase();


	void	setForeground(Color foreground);
	void	setBackground(Color background);

    
	/**
	 * Physical-to-axis conversions return int positions for the primitives below, while the
	 * reverse conversions take and return doubles.
	 */
	int 	physicalToAxisXpos(float physicalXpos);
	int	 	physicalToAxisYpos(float physicalYpos);
	double	xAxisPosToPhysical(double x);
	double	yAxisPosToPhysical(double y);

	void	drawLine   (int x1, int y1, int x2, int y2);
	void	drawRect   (int x1, int y1, int x2, int y2);
	void	fillRect   (int x1, int y1, int x2, int y2);
	void	drawOval   (int x1, int y1, int x2, int y2);
	void	fillOval   (int x1, int y1, int x2, int y2);
	void	drawCircle (int x1, int y1, int x2);
	void	fillCircle (int x1, int y1, int x2);
	void	fillPolygon(Polygon polygon);


	void	setTitle   (String title);
	void	drawDot(double x, double y, Color color);
	void	drawDot(int dotNum, Color color);
                
    
	void	setContent(Content content);
	Graphics getGraphics();
	}
