/*
 * Holds one frequency's channel-equalizing corrections as a FieldStruct: a frequency field
 * followed by a per-antenna array of amplitude/phase pairs. The antenna count and reference index
 * must be set, through the second constructor or setAntennas, before setCorrCoeff is called.
 * Corrections are read either as an amplitude factor with a phase in degrees, or as a complex
 * number (real and imaginary parts); add uses the complex form to sum two entries, and scalar
 * rescales amplitudes only. A static stub built with the maximum antenna count supplies the
 * min/max byte lengths.
 */
package IxreDor.Data.HkData;

import General.R2;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;

public class CEQEntry extends FieldStruct
{
    /**
     * The no-argument form leaves numberOfAntennas at -1, so setCorrCoeff throws until setAntennas
     * is called.
     */
    public CEQEntry()
    {
        super(MNEMONIC,NAME);
        setFields();
        calcOffset();
    }

    public CEQEntry(int numberOfAntennas,int refAntIndex)
    {
        super(MNEMONIC,NAME);
        setFields();
        setAntennas(numberOfAntennas, refAntIndex);
    }

    public void setFields()
    {
        add(new F_CEQEntryFreq());
        add(new CEQEntryCorr());
    }

    /**
     * Sizes the nested correction array through CEQEntryCorr and records both values for add and
     * setCorrCoeff. calcOffset runs last because the record's layout depends on the array size.
     */
    public void setAntennas(int numberOfAntennas,int refAntIndex)
    {
        ((CEQEntryCorr) this.getProField(CEQEntryCorr.MNEMONIC)).setAntennas(numberOfAntennas,refAntIndex);
        this.numberOfAntennas = numberOfAntennas;
        this.refAntIndex = refAntIndex;
        calcOffset();
    }

    public int getNumberOfAntennas()
    {
        return numberOfAntennas;
    }

    public int getRefAntIndex()
    {
        return refAntIndex;
    }

    ////////////////

    public static int getMinLength()
    {
        return stub.getMinWholeBytesLength();
    }

    public static int getMaxLength()
    {
        return stub.getMaxWholeBytesLength();
    }

    ////////////////

    ///////////////
    public double getFrequency_Hz()
    {
        // The value comes back through longValue, so the result is always a whole number of Hz.
        return longValue("FR");
    }

    public double getAmpCorr(int chInd)
    {
        CEQEntryCorr entryCorr = (CEQEntryCorr) getProField(CEQEntryCorr.MNEMONIC);
        return entryCorr.getAntCorr(chInd).getAmpCorr();
    }

    public double getPhaseCorr(int chInd)
    {
        CEQEntryCorr entryCorr = (CEQEntryCorr) getProField(CEQEntryCorr.MNEMONIC);
        return entryCorr.getAntCorr(chInd).getPhaseCorr();
    }

    /////////////////
    public double getRealPartCorr(int chInd)
    {
        double ampCorr = getAmpCorr(chInd);
        double phase = getPhaseCorr(chInd);

        // Converts amplitude and degrees to the real part: amplitude 2 at 60 degrees gives 2·cos
        // 60° = 1.0. For the reference antenna the nested getter yields amplitude 1 and phase 0,
        // so the real part is 1 and the imaginary part is 0.
        return ampCorr*Math.cos(Math.toRadians(phase));
    }

    public double getImaginaryPartCorr(int chInd)
    {
        double ampCorr = getAmpCorr(chInd);
        double phase = getPhaseCorr(chInd);

        return ampCorr*Math.sin(Math.toRadians(phase));
    }

    //////////////////////////
    public void setFrequency_Hz(double frequency_Hz)
    {
        put("FR", frequency_Hz);
    }
    /////////////////////////////

    public void setCorrCoeff(double[] ampCorr_factor, double[] phaseCorr_deg)
    {
        // Both arrays need at least numberOfAntennas elements. The reference antenna's slot is
        // read but ignored by CEQEntryCorr.setAntCorr.
        if (numberOfAntennas < 0)
            throw new RuntimeException("Antennas were not setup");
        CEQEntryCorr entryCorr = (CEQEntryCorr) getProField(CEQEntryCorr.MNEMONIC);
        for(int i = 0; i < numberOfAntennas; i++)
        {
            entryCorr.setAntCorr(i, ampCorr_factor[i], phaseCorr_deg[i]);
        }
        entryCorr.setValueSet();

    }

    //////////////////////////////
    public void add(CEQEntry p)
    {
        // Both entries must share the antenna layout, otherwise the same index would pair
        // different antennas.
        if (numberOfAntennas != p.getNumberOfAntennas())
            throw  new IllegalArgumentException("different number of antennas");
        if (refAntIndex != p.getRefAntIndex())
            throw  new IllegalArgumentException("different reference antenna's index");

        double[] sumCorr_factor = new double[numberOfAntennas];
        double[] sumCorr_deg = new double[numberOfAntennas];

        for(int i = 0; i < numberOfAntennas; i++)
        {
            // Sums are taken as complex numbers, not by adding amplitudes and phases separately.
            // For example, (1, 0°) plus (1, 90°) gives re 1, im 1, so amplitude √2 ≈ 1.414 and
            // phase 45°.
            double sumRe = getRealPartCorr(i) + p.getRealPartCorr(i);
            double sumIm = getImaginaryPartCorr(i) + p.getImaginaryPartCorr(i);
            sumCorr_factor[i] = Math.sqrt(sumRe*sumRe + sumIm*sumIm);
            sumCorr_deg[i] = Math.toDegrees(R2.phaseAngle(sumRe, sumIm));
            // Folds the phase into (-180, 180]; for example, 270 becomes -90.
            if (sumCorr_deg[i] > 180)
               sumCorr_deg[i] -= 360;
            else if (sumCorr_deg[i] <= -180)
               sumCorr_deg[i] += 360;
        }

        setCorrCoeff(sumCorr_factor, sumCorr_deg);
    }

    /**
     * Multiplies every antenna's amplitude by v and keeps its phase; amplitude 0.8 with v = 0.5
     * becomes 0.4. The reference antenna's fixed 1.0 is passed along but not stored.
     */
    public void scalar(double v)
    {
        double[] newCorr_factor = new double[numberOfAntennas];
        double[] newCorr_deg = new double[numberOfAntennas];

        for(int i = 0; i < numberOfAntennas; i++)
        {
            newCorr_factor[i] = getAmpCorr(i)*v;
            newCorr_deg[i] = getPhaseCorr(i);
        }

        setCorrCoeff(newCorr_factor, newCorr_deg);
    }

    /////////////////////////
    public String check()
    {
        return super.check();
    }


    //////////////////////////////////////////////////////////////

////////////////////////////////
    public static final String MNEMONIC = "CEQ_ENTRY";
    public static final String NAME = "CEQ Frequency Entry";
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[0];

    ////////////////
    private static CEQEntry stub = new CEQEntry(Const.getMaxNumberOfAntennas(), 0);
    /**
     * -1 means the antennas are not set up yet, which setCorrCoeff checks.
     */
    private int numberOfAntennas = -1;  //not setup
    private int refAntIndex = -1;  //not setup

}
