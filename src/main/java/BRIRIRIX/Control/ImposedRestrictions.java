package BRIRIRIX.Control;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.Program.RestFreq.RestFreqList;

/**
 * Imposed restrictions with separate drift and ionosphere restricted frequency lists.
 *
 * @see GenImposedRestrictions
 */
public class ImposedRestrictions extends GenImposedRestrictions {
    //
    protected int version = 1;
    /**
     * Both lists start empty, so isFreqRestricted returns false until lists are set.
     */
    protected RestFreqList driftRestFreqList = RestFreqList.getEmptyRestFreqList();
    protected RestFreqList ionoRestFreqList = RestFreqList.getEmptyRestFreqList();

    /**
     * Version (more than 0).
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        // Only versions 1 to 254 are accepted.
        if (version < 1 || version >= 255)
            throw new IllegalArgumentException("Illegal version");
        this.version = version;
    }

    /**
     * List of restrict-frequencies (unused).
     */
    public RestFreqList getRFIL() {
        // This class keeps separate drift and ionosphere lists, so the single list accessors of
        // the base class throw.
        throw new RuntimeException("illegal call");
    }

    public void setRFIL(RestFreqList restFreqList) {
        throw new RuntimeException("illegal call");
    }

    /**
     * List of restrict-frequencies by drift.
     */
    public RestFreqList getDriftRFIL() {
        return driftRestFreqList;
    }

    public void setDriftRFIL(RestFreqList value) {
        driftRestFreqList = value;
    }

    /**
     * List of restrict-frequencies by ionosphere.
     */
    public RestFreqList getIonoRFIL() {
        return ionoRestFreqList;
    }

    public void setIonoRFIL(RestFreqList value) {
        ionoRestFreqList = value;
    }

    /**
     * Returns true if the frequency is blocked (<code>freq</code> units).
     *
     * @param freq frequency
     * @param units frequency units
     * @return the frequency is blocked
     * @throws IllegalDataFieldException bad freq or units
     */
    public boolean isFreqRestricted(double freq, Units units)
            throws IllegalDataFieldException {
        //
        return driftRestFreqList.isRestricted(freq, units) || ionoRestFreqList.isRestricted(freq, units);
    }
}
