/*
 * Static analog sensor group with a fixed 128-bit length. Its fields are laid out from the
 * HkEnumsDPS.StaticAnalogSensors values at 2 bytes per slot. One shared instance, created when the
 * class is loaded, answers the static minimum and maximum byte-length queries.
 */
package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.HkData.AbstractAnalogSensorGroup;

public class StaticAnalogSensors extends AbstractAnalogSensorGroup
{
	public static final String MNEMONIC="SA_SENS";
	public static final String NAME="Static Analog Sensors";
	public static final int BYTES_PER_SLOT = 2;
	public static final int LENGTH_IN_BITS = 128;
	public static final int NUMBER_OF_CONSISTENCY_ERRORS=0;
	public static final String[] errConsistencies=new String[0] ;

	/**
	 * This shared instance is used only by getMinLength and getMaxLength, so callers can get the
	 * lengths without a buffer.
	 */
	private static StaticAnalogSensors sas=new StaticAnalogSensors();

	public StaticAnalogSensors(){ super(MNEMONIC,NAME); };
	public StaticAnalogSensors(byte[] buf)throws IllegalDataFieldException
	{
		this(buf,0);
	}
	public StaticAnalogSensors(byte[] buf, int offset)throws IllegalDataFieldException
	{
		super(MNEMONIC,NAME,buf,offset);
	}
	protected void setFields()
	{
		// Each slot takes 2 bytes; the fixed 128 bits equal 16 bytes, which is room for 8 two-byte
		// slots.
		setFields(HkEnumsDPS.StaticAnalogSensors.values(), BYTES_PER_SLOT);
	}
	public static int getMinLength(){ return sas.getMinRoundUpBytesLength(); };
	public static int getMaxLength(){ return sas.getMaxRoundUpBytesLength(); };
	/**
	 * All three length methods return the same constant, so the minimum, maximum and actual
	 * lengths never vary with the buffer contents.
	 */
	@Override
	public int getMinLengthInBits() 
	{
		return LENGTH_IN_BITS;
	}
	@Override
	public int getMaxLengthInBits() 
	{
		return LENGTH_IN_BITS;
	}
	@Override
	public int getLengthInBits() 
	{
		return LENGTH_IN_BITS;
	}
	
}
