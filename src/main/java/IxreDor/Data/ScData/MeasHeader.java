/*
 * Describes the fixed layout of a measurement header, built as a field structure: a measurement
 * signature, a version, a general measurement header and an application-specific preface. The
 * constructors that take data start from an empty preface and fill it by extracting from a byte
 * array. The constructor that takes parts fills the signature with the constant, the version with
 * the latest one and the general header with the given one, then runs check(). Every constructor
 * ends with calcOffset() once the fields are in place.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;

public class MeasHeader extends FieldStruct {
	public static final String MNEMONIC = "MEAS_HEADER";
	public static final String NAME = "Measurement Header";
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[0];
	/**
	 * Template built with an empty preface, so the static min and max lengths describe a header
	 * whose preface is empty.
	 */
	private static MeasHeader mh = new MeasHeader();
	private String prefaceMnemonic;
	
	public MeasHeader(byte[] data) throws IllegalDataFieldException {
	    this(data, 0);
	}

	/**
	 * Decoding starts at offset; a non-null extract() message is raised as an unchecked exception.
	 */
	public MeasHeader(byte[] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields(AppSpecificForge.getEmptyPreface());
        String errMsg = extract(data, offset);
        if (errMsg != null) throw new RuntimeException(errMsg);
        calcOffset();
    }

	
	public MeasHeader(AbstractScPreface preface, MeasGenHeader measGenHeader) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields(preface);
        // fill the fields:
        putMeasSignature(FS_MeasSignature.SIGNATURE);
        putVersion(F_UMSSVersion.getLastVersion());
        putMeasGenHeader(measGenHeader);
        // check the fields:
        String errMsg = check();
        if (errMsg != null) throw new RuntimeException(errMsg);
        calcOffset();
    }

	
	public MeasHeader() {
        super(MNEMONIC, NAME);
        setFields(AppSpecificForge.getEmptyPreface());
        calcOffset();
    }
	
	
	/**
	 * The preface mnemonic is saved before the preface is added, because getPreface() and
	 * putPreface() look the preface up by that name rather than by a fixed one.
	 */
	protected void setFields(AbstractScPreface preface) {
		prefaceMnemonic = ((ProField) preface).getMnemonic();
		
		add(new FS_MeasSignature());
		add(new F_UMSSVersion());
		add(new MeasGenHeader());
		add((ProField) preface);
	}

	
	public static int getMinLength() {
        return mh.getMinRoundUpBytesLength();
    }
	
	
	public static int getMaxLength() {
        return mh.getMaxRoundUpBytesLength();
    }
	
	
	public int getMaxLengthNotBeyondOfProgram() {
		// The preface part is rounded up with (n + 7) / 8, so 13 gives 2 and 16 gives 2; the other
		// parts are added as they are.
		return FS_MeasSignature.LENGTH + 1 + MeasGenHeader.getMaxLength() + 
    		   (getPreface().getMaxLengthNotBeyondOfProgram() + 7) / 8;		
	}

	
	/**
     * Returns getMinLength(), appropriate to this instance class (in case of ancestor).
     */
    public int getRuntimeMinLength() {
        return Util.invokeIntegerStaticMethod(this, "getMinLength");
	}

    
    /**
     * Returns getMaxLength(), appropriate to this instance class (in case of ancestor).
     */
    public int getRuntimeMaxLength() {
        return Util.invokeIntegerStaticMethod(this, "getMaxLength");
    }


	public byte[] getMeasSignature() {
		return ((FS_MeasSignature) getProField("MEAS_SIGN")).byteValues();
	}

	
	public int getVersion() {
		// The stored long value is narrowed to int.
		return (int) longValue("V");
	}
	
	
	public MeasGenHeader getMeasGenHeader() {
		return (MeasGenHeader) getProField("MEAS_GEN_HDR");
	}
	
	
	public AbstractScPreface getPreface() {
		return (AbstractScPreface) getProField(prefaceMnemonic);
	}
	
	
	public void putMeasSignature(byte[] signature) {
	    ((FS_MeasSignature) getProField("MEAS_SIGN")).put(signature);
	}
	
	
	public void putVersion(int value) {
		put("V", value);
	}
	
	
	public void putMeasGenHeader(Object object) {
		put("MEAS_GEN_HDR", object);
	}
	
	
	public void putPreface(AbstractScPreface preface) {
		put(prefaceMnemonic, preface);
	}
	
	
	/**
     * Checks the object integrity.
     */
    @Override
    public String check() {
        return super.check();
    }
    
    
}
