/*
 * Holds one antenna's correction pair as two integer fields: the amplitude factor in thousandths
 * and the phase in hundredths of a degree. Instances are built from bytes via extract, from two
 * checked doubles, or empty; each constructor calls setFields first so the fields exist. Getters
 * divide back to doubles, and setters scale and truncate.
 */
package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

public class CEQEntryAntCorr extends FieldStruct
{
    ////////////////////////////////////////////
    public CEQEntryAntCorr(byte[] data)
        throws IllegalDataFieldException
    {
        this(data,0);
    }
    
    public CEQEntryAntCorr(byte[] data,int offset)
        throws IllegalDataFieldException
    {
        super(MNEMONIC,NAME);
        setFields();
        // extract returns null on success or a message otherwise; a message is turned into an
        // unchecked exception.
        String status = extract(data,offset);
        if (status != null)
            throw new RuntimeException(status);
        calcOffset();
    }

    public CEQEntryAntCorr(double ampCorr, double phaseCorr)
    {
        super(MNEMONIC,NAME);
        setFields();
        putAmpCorr(ampCorr);
        putPhaseCorr(phaseCorr);
        // The check() result is handled the same way, so out-of-range values fail at construction.
        String status = this.check();
        if (status != null)
            throw new RuntimeException(status);
        calcOffset();

    }

    public CEQEntryAntCorr()
    {
        super(MNEMONIC,NAME);
        setFields();
        calcOffset();
    }

    public void setFields()
    {
        add(new F_CEQEntryCorrAmp());
        add(new F_CEQEntryCorrPh());
    }

    public static int getMinLength()
    {
        return stub.getMinWholeBytesLength();
    }

    public static int getMaxLength()
    {
        return stub.getMaxWholeBytesLength();
    }

    ////////////////////////////
    public double getAmpCorr()
    {
        return longValue("AMP_CORR")/1000.0;
    }

    public double getPhaseCorr()
    {
        return longValue("PH_CORR")/100.0;
    }

    //////////////////////////////////
    public void putAmpCorr(double factor)
    {
        // Scales and truncates toward zero: 1.2345 becomes 1234, which reads back as 1.234. Values
        // above FD_CEQEntryCorrAmp.MAX_VALUE are clamped to it.
        int value = (int) (1000.0*factor);
        if (value > FD_CEQEntryCorrAmp.MAX_VALUE)
           value = FD_CEQEntryCorrAmp.MAX_VALUE;
        put("AMP_CORR",value);
    }

    public void putPhaseCorr(double shift_deg)  //in deg
    {
       // Truncates in hundredths of a degree: -12.345° becomes -1234, which reads back as -12.34.
       put("PH_CORR",(int) (100.0*shift_deg));
    }
    //////////////////////////////////
    public String check()
    {
        return super.check();
    }

    ///////////////////////////////
    /////////////////////////////
    public static final String MNEMONIC = "ANT_CORR";
    public static final String NAME = "Amplitude and Phase corrections";
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[0];

    ////////////////
    private static CEQEntryAntCorr stub = new CEQEntryAntCorr();
}
