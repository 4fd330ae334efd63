/*
 * Adds upper limits to the shared smoothing options: window length at most 200 and tolerable error
 * at most 99.9. Properties, defaults and copying defer to SmoothingOptions. The checks and
 * corrections apply the parent rule first, then the cap.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.SmoothingOptions;

public class VelSmoothingOptions extends SmoothingOptions
{
	//  parameters and ranges
	public static final double MAX_WIN_LEN = 200.;
	public static final double MAX_TOLERABLE_ERROR = 99.9;

/////////////////////////////////////////////////////////////////////////
//  conctructor
/////////////////////////////////////////////////////////////////////////
	public VelSmoothingOptions(){
		this("");
	}

	public VelSmoothingOptions(String prefix) {
		super(prefix);
		setDefaults();
	}

	//////////////////////////////////////////////////////////////////////////
	////////////////  Implementation of interface with
	////////////////  ApplicationProperties
	//////////////////////////////////////////////////////////////////////////

	public void setDefaults() {
 		super.setDefaults();
	}

	public void get(ApplicationProperties props) {
		super.get(props);
	}

	public void put(ApplicationProperties props) {
		super.put(props);
	}

	public void set(VelSmoothingOptions opt) {
		super.set(opt);
	}

	@Override
	public Object clone() {
		// The cast needs super.clone to return this class, or a ClassCastException follows;
		// set(this) then copies the parent-held settings into the copy.
		VelSmoothingOptions x = (VelSmoothingOptions)super.clone();
		x.set(this);
		return x;
	}

	@Override
	public boolean equals(Object o) {
		// Only a VelSmoothingOptions can be equal; the parent compares the fields.
		if (o != null && o instanceof VelSmoothingOptions) {
			return super.equals(o);
		}
		return false;
	}
	//////////////////////////////////////////////////////////////////////////

	public boolean isLegalWinLen(int win) {
		// The ternary applies to the whole && expression, so both the parent test and win <= 200
		// must pass.
		return super.isLegalWinLen(win) && win <= MAX_WIN_LEN ? true : false;
	}

	public double getCorrectedWinLen(double win, double defaultWin)
	{
		// Clamping follows the parent correction; for example, 350 becomes 200 if the parent
		// returns it unchanged.
		win = super.getCorrectedWinLen(win, defaultWin);
		if (win > MAX_WIN_LEN) {
			win = MAX_WIN_LEN;
		}
		return win;
	}

	public boolean isLegalTolerableError(double val)
	{
		return super.isLegalTolerableError(val)&& val <= MAX_TOLERABLE_ERROR ? true : false;
	}

	public double getCorrectedTolerableError(double value, double defaultValue)
	{
		value = super.getCorrectedTolerableError(value, defaultValue);
		if (value > MAX_TOLERABLE_ERROR) {
			value = MAX_TOLERABLE_ERROR;
		}
		return value;
	}
}
