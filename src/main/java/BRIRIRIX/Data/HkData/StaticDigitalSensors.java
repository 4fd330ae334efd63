/*
 * Static digital sensor group with a fixed 32-bit length. Its fields are laid out from the
 * HkEnumsDPS.StaticDigitalSensors values at one byte per slot. One shared instance, created when
 * the class is loaded, answers the static byte-length queries.
 */
package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.HkData.AbstractDigitalSensorGroup;

public class StaticDigitalSensors extends AbstractDigitalSensorGroup
{
	public static final String MNEMONIC="SD_SENS";
	public static final String NAME="Static Digital Sensors";
	public static final int LENGTH_IN_BITS = 32;
	public static final int NUMBER_OF_CONSISTENCY_ERRORS=0;
	public static final String[] errConsistencies=new String[0] ;

	/**
	 * This shared instance exists only so the static length getters below can measure the layout
	 * without a buffer.
	 */
	private static StaticDigitalSensors ds = new StaticDigitalSensors();

	public StaticDigitalSensors(){ super(MNEMONIC,NAME); };
	public StaticDigitalSensors(byte[] buf)throws IllegalDataFieldException
	{
		this(buf,0);
	}
	public StaticDigitalSensors(byte[] buf, int offset)throws IllegalDataFieldException
	{
		super(MNEMONIC,NAME,buf,offset);
	}
	protected void setFields()
	{
		// Each slot takes 1 byte, and the fixed 32 bits equal 4 bytes.
		setFields(HkEnumsDPS.StaticDigitalSensors.values(), 1);
	}

	public static int getMinLength(){ return ds.getMinRoundUpBytesLength(); };
	public static int getMaxLength(){ return ds.getMaxRoundUpBytesLength(); };
	/**
	 * The minimum, maximum and actual lengths all return the same 32, so this group never changes
	 * size.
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
