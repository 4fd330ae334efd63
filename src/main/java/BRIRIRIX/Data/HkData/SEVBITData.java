/*
 * Frames VBITData behind a leading integer version field. Extract reads that field at byteOffset,
 * stores its value with setVersion, then lets the superclass parse the rest starting
 * verFieldLength bytes later. Pack writes getVersion() into the field, then has the superclass
 * pack after it. Every length query adds the version field's whole bytes, and a shared template
 * instance answers the static minimum and maximum lengths.
 */
package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.IntegerField;

public class SEVBITData
 extends VBITData
{
    protected static final IntegerField  VERSION_FIELD = new F_BITDataVersion();
    private static int verFieldLength = VERSION_FIELD.getRoundUpBytesLength();

    private IntegerField  versionField = (IntegerField )VERSION_FIELD.clone();

    /**
     * Declared after VERSION_FIELD because building it runs the versionField initializer, which
     * clones VERSION_FIELD; in the reverse order that clone would hit null.
     */
    private static  SEVBITData  bit = new SEVBITData();        

    public  SEVBITData()
    { super(); }

    public SEVBITData clone()
    {
        SEVBITData  sevProg = (SEVBITData )super.clone();
        // Gives the copy its own versionField clone, so extracting into one object does not reuse
        // the version field of the other.
        sevProg.versionField = (IntegerField )versionField.clone();

        return sevProg;
    }

    public String extract(byte[] data, int byteOffset, int bitOffset)
     throws IllegalDataFieldException
    {
        if (bitOffset != 0)
            throw new IllegalArgumentException("bitOffset is " + bitOffset
                                               + ", but should be 0 here");

        // If the version field fails, its message is returned at once, and setVersion and the
        // superclass parse are both skipped.
        String errMsg = versionField.extract(data, byteOffset, bitOffset);
        if (errMsg != null)
            return errMsg;

        setVersion(versionField.intValue());  // set version

        return super.extract(data, byteOffset + verFieldLength, bitOffset);
    }

    public void pack(byte[] data, int byteOffset, int bitOffset)
     throws IllegalDataFieldException
    {
        if (bitOffset != 0)
            throw new IllegalArgumentException("bitOffset is " + bitOffset
                                               + ", but should be 0 here");

        versionField.put(getVersion());  // get version
        versionField.pack(data, byteOffset, bitOffset);

        super.pack(data, byteOffset + verFieldLength, bitOffset);
    }


    public int getLengthInBits()
    { return verFieldLength * 8 + super.getLengthInBits(); }

    public int getMinLengthInBits()
    { return verFieldLength * 8 + super.getMinLengthInBits(); }

    public int getMaxLengthInBits()
    { return verFieldLength * 8 + super.getMaxLengthInBits(); }

    public static int getMinLength()  { return bit.getMinWholeBytesLength(); }
    public static int getMaxLength()  { return bit.getMaxWholeBytesLength(); }

    public int getLength()  {return getRoundUpBytesLength(); }
} // SEVBITData
