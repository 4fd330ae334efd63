/*
 * Holds a two-dimensional value grid with an optional sub-pixel grid and a four-value zoom window
 * addressed by the ZOOM_ constants.
 */
package Recognizer;

public class ImageContent implements Content {
	public static final int ZOOM_XMIN = 0;
	public static final int ZOOM_XMAX = 1;
	public static final int ZOOM_YMIN = 2;
	public static final int ZOOM_YMAX = 3;
	public static final double NO_VALUE = Double.MAX_VALUE;

	public double data[][];
	public int subPixelFlag;
	public double subPixelData[][];
	public double MAX_VALUE = Double.MAX_VALUE;
	
	private int zoom[] = new int[4];
	
	public int sizeX() {
		return data.length;
	}
	
	public int sizeY() {
		// Reads the first column, so the grid needs at least one entry in x.
		return data[0].length;
	}

	public int[] getZoom() {
		// Returns the internal array itself, so changes made by the caller alter the zoom.
		return zoom;
	}
	
	public void setZoom(int xmin, int xmax, int ymin, int ymax) {
		zoom[0] = xmin;
		zoom[1] = xmax;
		zoom[2] = ymin;
		zoom[3] = ymax;
	}
}
