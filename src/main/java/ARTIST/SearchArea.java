/*
 * Rectangle held in ionogram image index coordinates whose edges can be read or set in MHz and km
 * through a DataPassport. setDataPassport must be called before any physical-unit method, because
 * each of them converts through DP. clone gives the copy the same passport reference.
 */
package ARTIST;

import CyvaVo.DataPassport;

import General.R2;
import General.geom.Rectangle2D;

/**
 * Search rectangular area
 */

public class SearchArea extends Rectangle2D {
	/**
	 * Unit codes for contains: IMAGE_COORDINATES compares raw indices, and any other value
	 * compares MHz and km.
	 */
	public static final int PHYSICAL_UNITS = 0;
	public static final int IMAGE_COORDINATES = 1;

	DataPassport DP;

	public void setDataPassport(DataPassport DP) {
		this.DP = DP;
	}

	public SearchArea() {

	}

	public double getPosition_MHz() {
		return DP.index_to_freq(getX());
	}

	public double getPosition_km() {
		return DP.index_to_height(getY());
	}

	public double getMinFreq_MHz() {
		return DP.index_to_freq(getMinX());
	}

	public double getMaxFreq_MHz() {
		return DP.index_to_freq(getMaxX());
	}

	public double getMinHeight_km() {
		return DP.index_to_height(getMinY());
	}

	public double getMaxHeight_km() {
		return DP.index_to_height(getMaxY());
	}

	/**
	 * The pixel height is truncated to int before conversion, so a height of 7.9 pixels counts as
	 * 7.
	 */
	public double getWindowHeight_km() {
		return DP.pixels_to_height((int) getHeight());
	}

	public double getWindowWidth_MHz() {
		return DP.pixels_to_freq((int) getWidth());
	}

	/**
	 * Clips the requested window to the passport's frequency and height ranges before converting
	 * to indices. For example, with sFreq 1 and eFreq 5, a left of 0.5 and a length of 6 first
	 * become left 1 and length 5.5. The length is then cut to 4, so the right edge sits at 5.
	 */
	public void setRect_PhysUnits(double left_MHz, double bottom_km,
			double length_MHz, double height_km) {

		if (left_MHz < DP.dim.sFreq) {
			length_MHz -= (DP.dim.sFreq - left_MHz);
			left_MHz = DP.dim.sFreq;
		}

		if ((left_MHz + length_MHz) > DP.dim.eFreq) {
			length_MHz = (DP.dim.eFreq - left_MHz);
		}

		if (bottom_km < DP.dim.sHeight) {
			height_km -= (DP.dim.sHeight - bottom_km);
			bottom_km = DP.dim.sHeight;
		}

		if ((bottom_km + height_km) > DP.dim.eHeight) {
			height_km = (DP.dim.eHeight - bottom_km);
		}

		this.setRect(DP.freq_to_index(left_MHz), DP.height_to_index(bottom_km),
				DP.freq_to_pixels(length_MHz), DP.height_to_pixels(height_km));

	}

	
	public boolean contains(R2 point, int coordinateUnits)
	{
		if (coordinateUnits == IMAGE_COORDINATES)
			return super.contains(point);
		
		// Bounds are inclusive, so a point exactly on an edge frequency or height counts as
		// inside.
		if (point.getX()<this.getMinFreq_MHz()) return false;
		if (point.getX()>this.getMaxFreq_MHz()) return false;

		if (point.getY()<this.getMinHeight_km()) return false;
		if (point.getY()>this.getMaxHeight_km()) return false;

		return true;
	}
	
	public void shiftRight(double s)
	{
		setRect(getX()+s, getY(), getWidth(), getHeight());
	}		

	public void shiftLeft(double s)
	{
		// x is clamped at zero while the width is kept; for example, x 3 shifted left by 5 gives x
		// 0.
		double newX = getX()-s;
		if (newX<0.0) newX=0.0;
		setRect(newX, getY(), getWidth(), getHeight());
	}		
	
	@Override
	public Object clone() {

		SearchArea newArea = new SearchArea();
		newArea.setDataPassport(DP);
		newArea.setRect(this.getX(),this.getY(),this.getWidth(),this.getHeight());

		return newArea;
	}
	
}
