/*
 * Draws recognizer content on a FrameGraph and picks the drawing routine from the exact runtime
 * class name of the content. Content coordinates are indexes into the physical-units grids given
 * to setupPhysicalGrid. Each index is looked up in its grid, and the axis turns the result into a
 * screen offset, with an optional x/y swap. paint must run before any of the coordinate-based
 * helpers, because it caches the frame graph, the axes and the Graphics they use. setContent
 * chooses what paint will draw.
 */
package Recognizer;

import General.IncreasingDoubleArray;

import Graph.FrameGraph;
import Graph.MonotonicAxis;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * class RecognizerImage - a collection of drawing functions for image-based
 * recognition (auxiliary)
 */

public class RecognizerImage implements RecognizerDrawing
{
	/**
	 * Size passed to fillCircle for every dot; it is static, so changing it affects all instances.
	 */
	public static int circleDiameter = 8;

	boolean drawData = true;

	protected boolean drawProcess = false;

	FrameGraph frameGraph;

	Content content;

	/**
	 * When true, getXDrawPos reads the y coordinate mirrored against the x grid, getYDrawPos reads
	 * x, and chooseX/chooseY swap the rotor projections.
	 */
	private boolean xySwapped = false;

	/**
	 * drawDots indexes this by dot weight minus one, clamped to 0..6: weights 1 to 7 get their own
	 * color and anything heavier gets lightGray. Index 2 colors the rotor dots.
	 */
	Color[] echoColors =
		{
			new Color(250, 230, 230), new Color(230, 250, 230),
			new Color(250, 210, 210), new Color(190, 250, 212),
			new Color(244, 197, 176), new Color(183, 244, 164), Color.lightGray };

	/**
	 * Cycled by incrementSegmentColor, one color per cluster, segment or trace, wrapping after
	 * eight.
	 */
	Color[] segmentColors =
		{
			Color.red, Color.green, Color.magenta, Color.black, Color.blue, Color.cyan,
			Color.pink, Color.yellow };

	/**
	 * Index into segmentColors; setContent resets it, and so does the start of drawClusters,
	 * drawSegments and drawRecognizerTraces.
	 */
	int currentColor = 0;

	private MonotonicAxis xAxis;

	private MonotonicAxis yAxis;

	/**
	 * Maps an integer x index to a physical value; both grids must be set before any drawing or
	 * position conversion.
	 */
	private IncreasingDoubleArray xPhysicalUnitsGrid = null;

	private IncreasingDoubleArray yPhysicalUnitsGrid = null;

	/**
	 * Cached by paint and used only by drawImage.
	 */
	private Graphics g;

	protected Font smallFont = new Font("Monospaced", Font.PLAIN, 11);

	/**
	 * Resetting the color index makes each new content start its color cycle at red.
	 */
	public void setContent(Content cont)
	{
		content = cont;
		currentColor = 0;
	}

	/**
	 * The arrays are stored as given and read on every later draw.
	 */
	public void setupPhysicalGrid(IncreasingDoubleArray x, IncreasingDoubleArray y)
	{
		xPhysicalUnitsGrid = x;
		yPhysicalUnitsGrid = y;
	}

	public void setXYSwapped(boolean flag)
	{
		xySwapped = flag;
	}

	/**
	 * The frame graph, axes and Graphics are cached before the null-content check, so the
	 * coordinate helpers work even when there is nothing to paint.
	 */
	public void paint(FrameGraph frameGraph)
	{
		this.frameGraph = frameGraph;
		// Both axes must be MonotonicAxis instances, or the cast throws ClassCastException.
		xAxis = (MonotonicAxis) (frameGraph.getXAxis());
		yAxis = (MonotonicAxis) (frameGraph.getYAxis());
		g = frameGraph.getGraphics();
		if (content == null) return;
		String className = content.getClass().getName();
		// Matching is by exact class name, so a subclass of any of these types falls through and
		// draws nothing.
		if (className.equals("Recognizer.ImageContent")) drawImage();
		else if (className.equals("Recognizer.Dots")) drawDots();
		else if (className.equals("Recognizer.Rotors")) drawRotors();
		else if (className.equals("Recognizer.Clusters")) drawClusters();
		else if (className.equals("Recognizer.TraceSegments")) drawSegments();
		else if (className.equals("Recognizer.Traces")) drawRecognizerTraces();
	}

	/**
	 * Draws the image content as gray rectangles, the darker the higher the amplitude.
	 */
	public void drawImage()
	{

		if (content == null) return;

		ImageContent image = (ImageContent) content;
		if (image == null || image.data == null) return;
		// The loops read zoom as the inclusive visible index range [xMin, xMax, yMin, yMax].
		int[] zoom = image.getZoom();
		// The scan finds the largest value other than MAX_VALUE and the smallest positive value.
		double maxAmp = 0;
		double minAmp = Double.MAX_VALUE;
		// Sized to the full image height so it can be indexed by absolute iy; only rows inside the
		// zoom range get filled.
		int[] yScreenGrid = new int[image.sizeY() + 1];
		// This first pass computes each row's screen y from the grid center of iy and also scans
		// the amplitude range.
		for (int iy = zoom[2]; iy <= zoom[3]; iy++)
		{
			double yTopCornerPhysical = yPhysicalUnitsGrid.indexToValueCenter(iy);
			int yOffset = physicalToAxisYpos((float) yTopCornerPhysical);
			yScreenGrid[iy] = yAxis.getY(yOffset);
			for (int ix = zoom[0]; ix <= zoom[1]; ix++)
			{
				// scan the image for amplitude range
				if ((image.data[ix][iy]) != Double.MAX_VALUE
					&& image.data[ix][iy] > maxAmp) maxAmp = image.data[ix][iy];
				if (image.data[ix][iy] > 0 && image.data[ix][iy] < minAmp)
					minAmp = image.data[ix][iy];
			}
		}
		// Example: with min 2 and max 10 the range is 8, so a cell of 6 gets brightness
		// 255*(1-0.5)=127. The minimum is white (255) and the maximum is black (0).
		double rangeIntensity = maxAmp - minAmp;
		int xPixelsToShow = zoom[1] - zoom[0] + 1;
		int yPixelsToShow = zoom[3] - zoom[2] + 1;
		// Axis length is split evenly among the visible cells; for example 400 pixels over 50
		// columns gives 8.0. The +1 in fillRect covers the truncation gaps between neighbouring
		// cells.
		double pixelWidth = ((double) (xAxis.getLength())) / xPixelsToShow;
		double pixelHeight = ((double) (yAxis.getLength())) / yPixelsToShow;
		for (int ix = zoom[0]; ix <= zoom[1]; ix++)
		{
			// The left edge of column ix is the grid center of the previous index, or the grid
			// minimum for column 0.
			double xLeftCornerPhysical = ix > 0
				? xPhysicalUnitsGrid.indexToValueCenter(ix - 1)
				: xPhysicalUnitsGrid.getMinData();
			int xOffset = physicalToAxisXpos((float) xLeftCornerPhysical);
			int x = xAxis.getX(xOffset);
			// the position is calculated by index in the image array
			for (int iy = zoom[2]; iy <= zoom[3]; iy++)
			{
				// Non-positive and MAX_VALUE cells are skipped, which leaves the background
				// showing.
				if (image.data[ix][iy] > 0 && image.data[ix][iy] != Double.MAX_VALUE)
				{
					int grayBrightness = (int) (255 * (1 - (image.data[ix][iy] - minAmp)
						/ rangeIntensity));
					g.setColor(new Color(grayBrightness, grayBrightness, grayBrightness));
					g.fillRect(x, yScreenGrid[iy], (int) pixelWidth + 1,
							(int) pixelHeight + 1);
				}
			}
		}
	}

	/**
	 * Each dot is colored by its truncated weight; for example, weight 3.7 gives index 2.
	 */
	public void drawDots()
	{
		Dots dots = (Dots) content;
		if (dots == null || dots.totalNumber == 0) return;
		if (frameGraph == null) return;

		Color color;
		for (int i = 0; i < dots.totalNumber; i++)
		{
			int iColor = (int) dots.getWeight(i) - 1;
			if (iColor < 0) iColor = 0;
			if (iColor >= echoColors.length) iColor = echoColors.length - 1;
			color = echoColors[iColor];

			drawDot(dots, i, color);
		}
	}

	/**
	 * Relies on paint having set frameGraph and the axes.
	 */
	public void drawDot(Dots dots, int i, Color color)
	{
		int x = getXDrawPos(dots, i);
		int y = getYDrawPos(dots, i);
		frameGraph.setForeground(color);
		frameGraph.fillCircle(x, y, circleDiameter);
	}

	private int getXDrawPos(Dots dots, int i)
	{
		return getXDrawPos(dots.getX(i), dots.getY(i));
	}

	private int getYDrawPos(Dots dots, int i)
	{
		return getYDrawPos(dots.getX(i), dots.getY(i));
	}

	/**
	 * Coordinates are truncated to grid indexes and must fall inside the grid. The chosen grid
	 * value goes to the axis's valueToUnrestrictedOffset.
	 */
	public int getXDrawPos(double x, double y)
	{
		int index = 0;
		// When swapped, y is mirrored: with a grid of size 100, y=10 gives index 89.
		if (!xySwapped) index = (int) x;
		else index = xPhysicalUnitsGrid.size() - 1 - (int) y;
		return xAxis.valueToUnrestrictedOffset(xPhysicalUnitsGrid.element(index));
	}

	/**
	 * No mirroring happens here; in swapped mode x is used directly as the y grid index.
	 */
	public int getYDrawPos(double x, double y)
	{
		int index = 0;
		if (!xySwapped) index = (int) y;
		else index = (int) x;
		return yAxis.valueToUnrestrictedOffset(yPhysicalUnitsGrid.element(index));
	}

	public void drawDot(double xx, double yy, Color color)
	{
		int x = getXDrawPos(xx, yy);
		int y = getYDrawPos(xx, yy);
		frameGraph.setForeground(color);
		frameGraph.fillCircle(x, y, circleDiameter);
	}

	public void drawString(String str, double xx, double yy, Color color, Font font)
	{
		int x = getXDrawPos(xx, yy);
		int y = getYDrawPos(xx, yy);
		frameGraph.setForeground(color);
		frameGraph.setFont(font);
		frameGraph.drawString(str, x, y);
	}

	/**
	 * Two diagonals, each spanning 8 pixels, centered on the point.
	 */
	public void drawCross(double xx, double yy, Color color)
	{
		int x = getXDrawPos(xx, yy);
		int y = getYDrawPos(xx, yy);
		frameGraph.setForeground(color);
		frameGraph.drawLine(x - 4, y + 4, x + 4, y - 4);
		frameGraph.drawLine(x - 4, y - 4, x + 4, y + 4);
	}

	public void drawLine(double xx1, double yy1, double xx2, double yy2, Color color)
	{
		int x1 = getXDrawPos(xx1, yy1);
		int y1 = getYDrawPos(xx1, yy1);
		int x2 = getXDrawPos(xx2, yy2);
		int y2 = getYDrawPos(xx2, yy2);
		frameGraph.setForeground(color);
		frameGraph.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Each non-zero rotor is drawn as a dot with a blue line through it along its projection
	 * vector.
	 */
	public void drawRotors()
	{
		Rotors rotors = (Rotors) content;
		if (rotors == null || rotors.totalNumber == 0) return;
		int totalFreqs = xPhysicalUnitsGrid.size();
		int totalHeights = yPhysicalUnitsGrid.size();
		int freqLength = xAxis.getLength();
		int heightLength = yAxis.getLength();
		// These are pixels per grid cell along each axis.
		double xCoef = (double) freqLength / (double) totalFreqs;
		double yCoef = (double) heightLength / (double) totalHeights;
		// Normalising makes (xCoef, yCoef) length 15. For example, 3 and 4 pixels per cell give
		// norm 5, so the coefficients become 9 and 12.
		double norm = Math.sqrt(xCoef * xCoef + yCoef * yCoef);
		xCoef = xCoef / norm * 15;
		yCoef = yCoef / norm * 15;
		for (int i = 0; i < rotors.totalNumber; i++)
			if (rotors.getLength(i) != 0)
			{
				// The line runs from the dot minus (dx, dy) to the dot plus (dx, dy), so it is
				// centered on the dot and twice the scaled projection long.
				int x1 = getXDrawPos(rotors, i);
				int y1 = getYDrawPos(rotors, i);
				// getProjX and getProjY swap the projections when xySwapped is set.
				int dx = (int) (getProjX(rotors, i) * xCoef);
				int dy = (int) (getProjY(rotors, i) * yCoef);
				int x2 = x1 + dx;
				int y2 = y1 + dy;
				x1 -= dx;
				y1 -= dy;
				// The dot is drawn first so the line lies on top of it.
				drawDot(rotors, i, echoColors[2]);
				frameGraph.setForeground(Color.blue);
				frameGraph.drawLine(x1, y1, x2, y2);
			}
	}

	private double getProjX(Rotors rotors, int i)
	{
		return chooseX(rotors.getProjX(i), rotors.getProjY(i));
	}

	private double getProjY(Rotors rotors, int i)
	{
		return chooseY(rotors.getProjX(i), rotors.getProjY(i));
	}

	private double chooseX(double x, double y)
	{
		return (xySwapped == true) ? y : x;
	}

	private double chooseY(double x, double y)
	{
		return (xySwapped == true) ? x : y;
	}

	/**
	 * Every rotor is drawn gray first, then each cluster with more than one member is redrawn in
	 * its own color.
	 */
	public void drawClusters()
	{
		Clusters clusters = (Clusters) content;
		if (clusters == null || clusters.number.length == 0) return;
		Dots dots = clusters.rotors;
		if (dots == null || dots.totalNumber == 0) return;
		for (int i = 0; i < dots.totalNumber; i++)
			drawDot(dots, i, Color.lightGray);
		// The color index advances only for clusters that are drawn, so colors stay consecutive.
		currentColor = 0;
		for (int i = 0; i < clusters.number.length; i++)
		{
			// A cluster is identified by its root index i, where number[i]==i; its members are all
			// j with number[j]==i.
			if (clusters.number[i] == i && clusters.length(i) > 1)
			{
				for (int j = 0; j < clusters.number.length; j++)
					if (clusters.number[j] == i)
						drawDot(clusters.rotors, j, segmentColors[currentColor]);
				incrementSegmentColor();
			}
		}
	}

	/**
	 * Draws each segment's tracels as dots joined to their predecessors, then labels the segment
	 * with its list index.
	 */
	public void drawSegments()
	{
		TraceSegments traceSegments = (TraceSegments) content;
		if (traceSegments.list.size() == 0) return;
		currentColor = 0;
		for (int i = 0; i < traceSegments.list.size(); i++)
		{
			TraceSegment traceSegment = (TraceSegment) traceSegments.list.elementAt(i);
			for (int j = 0; j < traceSegment.tracelIndeces.length; j++)
			{
				drawDot(traceSegments.tracelPool, traceSegment.tracelIndeces[j],
						segmentColors[currentColor]);
				// Each tracel after the first is joined by a line to the one before it, in index
				// order.
				if (j > 0)
					drawLine(traceSegments.tracelPool.getX(traceSegment.tracelIndeces[j]),
							traceSegments.tracelPool.getY(traceSegment.tracelIndeces[j]),
							traceSegments.tracelPool
								.getX(traceSegment.tracelIndeces[j - 1]),
							traceSegments.tracelPool
								.getY(traceSegment.tracelIndeces[j - 1]),
							segmentColors[currentColor]);
			}
			// The label sets no color, so it is drawn in the segment's color left over from the
			// last drawDot or drawLine.
			frameGraph.setFont(smallFont);
			// The label sits 10 units below the segment's last tracel along y.
			Tracel tr = traceSegments.tracelPool.getTracel(traceSegment.tracelIndeces[traceSegment.tracelIndeces.length - 1]);
			// label the segment with its number at its last tracel
			frameGraph.drawStringUnbound((new Integer(i)).toString(),
				getXDrawPos(tr.getX(), tr.getY()), getYDrawPos(tr.getX(), tr.getY()) + 10);
			incrementSegmentColor();
		}
	}

	/**
	 * Traces are drawn as dots only, without connecting lines, and their index labels are drawn in
	 * black.
	 */
	public void drawRecognizerTraces()
	{
		Traces traces = (Traces) content;
		if (traces.getSize() == 0) return;
		currentColor = 0;
		for (int i = 0; i < traces.getSize(); i++)
		{
			Trace trace = traces.getTrace(i);
			for (int j = 0; j < trace.size(); j++)
			{
				drawDot(trace.getX(j), trace.getY(j), segmentColors[currentColor]);
			}
			incrementSegmentColor();
			frameGraph.setForeground(Color.black);
			frameGraph.setFont(smallFont);
			frameGraph.drawStringUnbound((new Integer(i)).toString(),
				getXDrawPos(trace.getX(trace.size() - 1), trace.getY(trace.size() - 1)),
				getYDrawPos(trace.getX(trace.size() - 1), trace.getY(trace.size() - 1)) + 10);
		}

	}

	/**
	 * After eight calls the index wraps back to red.
	 */
	public void incrementSegmentColor()
	{
		currentColor++;
		if (currentColor >= segmentColors.length) currentColor = 0;
	}

	public void erase()
	{
		frameGraph.erase();
	}

	public void setForeground(Color foreground)
	{
		if (frameGraph != null) frameGraph.setForeground(foreground);
	}

	/**
	 * This writes the graph base's field directly and does nothing before paint has run.
	 */
	public void setBackground(Color background)
	{
		if (frameGraph != null)
		{
			frameGraph.getGraphBase().background = background;
		}
	}

	/**
	 * Converts a physical value, not a grid index.
	 */
	public int physicalToAxisXpos(float x)
	{
		// the space physical-index is always paired to the 0-based (screen-size-based)
		// index
		return xAxis.valueToUnrestrictedOffset(x);
	}

	public int physicalToAxisYpos(float y)
	{
		// the space physical-index is always paired to the 0-based (screen-size-based)
		// index
		return yAxis.valueToUnrestrictedOffset(y);
	}

	/**
	 * Interpolates linearly between neighbouring grid values. For example, grid [10, 20, 40] and
	 * position 1.5 give 20+(40-20)*0.5=30. Positions below 1 return the first value, and positions
	 * at or above size-1 return the last.
	 */
	public double xAxisPosToPhysical(double floatIndex)
	{
		int index = (int) floatIndex;
		double xPhysical;
		// The upper bound keeps index+1 inside the grid.
		if (index > 0 && index < xPhysicalUnitsGrid.size() - 1)
		{
			xPhysical = xPhysicalUnitsGrid.element(index);
			xPhysical += (xPhysicalUnitsGrid.element(index + 1) - xPhysical)
				* (floatIndex - (double) index);
		}
		else if (index <= 0) xPhysical = xPhysicalUnitsGrid.element(0);
		else xPhysical = xPhysicalUnitsGrid.element(xPhysicalUnitsGrid.size() - 1);
		return xPhysical;
	}

	public double yAxisPosToPhysical(double floatIndex)
	{
		int index = (int) floatIndex;
		double yPhysical;
		if (index > 0 && index < yPhysicalUnitsGrid.size() - 1)
		{
			yPhysical = yPhysicalUnitsGrid.element(index);
			yPhysical += (yPhysicalUnitsGrid.element(index + 1) - yPhysical)
				* (floatIndex - (double) index);
		}
		else if (index <= 0) yPhysical = yPhysicalUnitsGrid.element(0);
		else yPhysical = yPhysicalUnitsGrid.element(yPhysicalUnitsGrid.size() - 1);
		return yPhysical;
	}

	/**
	 * The int-based methods take screen coordinates and pass them unchanged to the frame graph,
	 * without grid mapping.
	 */
	@Override
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		frameGraph.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void drawRect(int x, int y, int width, int height)
	{
		frameGraph.drawRect(x, y, width, height);
	}

	@Override
	public void fillRect(int x, int y, int width, int height)
	{
		frameGraph.fillRect(x, y, width, height);
	}

	@Override
	public void drawOval(int x, int y, int width, int height)
	{
		frameGraph.drawOval(x, y, width, height);
	}

	@Override
	public void fillOval(int x, int y, int width, int height)
	{
		frameGraph.fillOval(x, y, width, height);
	}

	@Override
	public void drawCircle(int x, int y, int r)
	{
		frameGraph.drawCircle(x, y, r);
	}

	@Override
	public void fillCircle(int x, int y, int r)
	{
		frameGraph.fillCircle(x, y, r);
	}

	@Override
	public void fillPolygon(Polygon pol)
	{
		frameGraph.fillPolygon(pol);
	}

	@Override
	public void setTitle(String title)
	{

	}

	/**
	 * Returns the frame graph's current Graphics, not the one cached by paint.
	 */
	public Graphics getGraphics()
	{
		return frameGraph.getGraphics();
	}

	@Override
	public void drawDot(int i, Color color)
	{
	}

}
