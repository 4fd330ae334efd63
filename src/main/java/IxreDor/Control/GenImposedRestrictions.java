package IxreDor.Control;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Data.Program.RestFreq.RestFreqList;

/**
 * Object that provides access to imposed restrictions encoded in RFIL.
 */
public abstract class GenImposedRestrictions
{
	/** Creates an instance of GenImposedRestrictions. */
	public GenImposedRestrictions() {
	}

	/** Returns the version of restrictions information. */
	public abstract int getVersion();

	/**
	 * Sets the version of restrictions information.
	 *
	 * @param version new version of restrictions information
	 */
	public abstract void setVersion(final int version);

	/**
	 * Returns <code>true</code> if frequency <code>freq</code> is restricted.
	 *
	 * @param freq   frequency in [units]
	 * @param units  units of frequency
	 * @throws IllegalDataFieldException if incorrect data format
	 */
	public abstract boolean isFreqRestricted(final double freq, final Units units) throws IllegalDataFieldException;

	/** Returns regular RFIL. */
	public abstract RestFreqList getRFIL();

	/** Sets regular RFIL to <code>rfil</code>. */
	public abstract void setRFIL(final RestFreqList rfil);

	/** Returns RFIL for drifting frequencies. */
	public abstract RestFreqList getDriftRFIL();

	/** Sets RFIL for drifting frequencies to <code>driftRFIL</code>. */
	public abstract void setDriftRFIL(final RestFreqList driftRFIL);

	/** Returns RFIL for ionospheric suppression. */
	public abstract RestFreqList getIonoRFIL();

	/** Sets RFIL for ionospheric suppression to <code>ionoRFIL</code>. */
	public abstract void setIonoRFIL(final RestFreqList ionoRFIL);
}
