/*
 * Holds per-bin values of the sky fields named in a field description, with one typed array per
 * field, indexed by bin. Arrays are allocated at construction only for fields listed in the
 * description. get and put check the description first, then dispatch on the field to the matching
 * array. After destroy every array is released and any presence check throws, so get, put and
 * isPresent must not be called after it.
 */
package IxreDor.Data.ScData;

public class SkyDataContainer extends DataContainer<SkyBinField>
{
    private boolean[] polarization;
    private double[] amplitude;
    private double[] azimuth;
    private double[] zenith;
    private short[] dopSeqNumber;
    private boolean destroyed;
    /**
     * Set in create alongside each allocated array, so these flags stay true after destroy even
     * though the arrays are gone.
     */
    private boolean isPolarization; // fast access
    private boolean isAmplitude;
    private boolean isAzimute;
    private boolean isZenith;
	private boolean isDoppler;
	
    public SkyDataContainer(DatabinFieldsDesc<SkyBinField> fieldsDesc, int numberOfBins)
    {
		super(fieldsDesc, numberOfBins);
		create();
    }
    
    private void create()
    {
    	// Fields that reach the default branch get no storage; a field listed twice simply gets a
    	// fresh zero-filled array.
    	for(int i = 0; i < numberOfFields; i++)
    	{
    		final DatabinFieldDesc<SkyBinField> fieldDesc = fieldsDesc.getDatabinFieldDesc(i);
    		switch(fieldDesc.getDatabinField())
    		{
    		case SKY_BIN_POLARIZATION:
    			isPolarization = true;
    			polarization = new boolean[numberOfBins];
    			break;
    		case SKY_BIN_AMPLITUDE:
    			isAmplitude = true;
    			amplitude = new double[numberOfBins];
    			break;
    		case SKY_BIN_AZIMUTH:
    			isAzimute = true;
                azimuth = new double[numberOfBins];
    			break;
    		case SKY_BIN_ZENITH:
    			isZenith = true;
    			zenith = new double[numberOfBins];
    			break;
    		case SKY_BIN_DOPPLER:
    			isDoppler = true;
    			dopSeqNumber = new short[numberOfBins];
    			break;
            default:
                break;
    		}
    	}
    }
    
	@Override
	public void destroy()
	{
		destroyed = true;
		polarization = null;
		amplitude = null;
		azimuth = null;
		zenith = null;
		dopSeqNumber = null;
	}

	@Override
	public double get(SkyBinField databinField, int binIndex)
	{
		checkPresent(databinField);
		
		switch(databinField)
		{
		case SKY_BIN_POLARIZATION:
			// Polarization is stored as a flag and read back as 1 or 0.
			return polarization[binIndex] ? 1 : 0;
		case SKY_BIN_AMPLITUDE:
			return amplitude[binIndex];
		case SKY_BIN_AZIMUTH:
			return azimuth[binIndex];
		case SKY_BIN_ZENITH:
			return zenith[binIndex];
		case SKY_BIN_DOPPLER:
			return dopSeqNumber[binIndex];
		default:
			throw new RuntimeException("unknown field: " + databinField);
		}
	}

	@Override
	public void put(SkyBinField databinField, double value, int binIndex)
	{
		checkPresent(databinField);
		
		switch(databinField)
		{
		case SKY_BIN_POLARIZATION:
			// Truncation to int decides the flag: 0.7 becomes 0 and stores false, while -1.2
			// becomes -1 and stores true.
			polarization[binIndex] = (int)value != 0;
			break;
		case SKY_BIN_AMPLITUDE:
			amplitude[binIndex] = value;
			break;
		case SKY_BIN_AZIMUTH:
			azimuth[binIndex] = value;
			break;
		case SKY_BIN_ZENITH:
			zenith[binIndex] = value;
			break;
		case SKY_BIN_DOPPLER:
			// The cast drops the fraction and goes through int, so 3.9 stores 3 and 40000.0 wraps
			// to -25536.
			dopSeqNumber[binIndex] = (short)value;
			break;
		default:
			throw new RuntimeException("unknown field: " + databinField);
		}
	}

	@Override
	public boolean isPresent(SkyBinField databinField)
	{
		checkDestroyed();
		
		// Presence comes from the field description, not from the arrays.
		if(fieldsDesc.getDatabinFieldDescIndex(databinField) >= 0)
			return true;
		
		return false;
	}

    private void checkPresent(SkyBinField databinField)
    {
    	if(!isPresent(databinField))
    		throw new RuntimeException(databinField + " does not present");
    }
    
    private void checkDestroyed()
    {
        if(destroyed)
        	throw new RuntimeException("this instance already destroyed");
    }
    
	public boolean isPolarization()
	{
		return isPolarization;
	}

	public boolean isAmplitude()
	{
		return isAmplitude;
	}

	public boolean isAzimute()
	{
		return isAzimute;
	}

	public boolean isZenith()
	{
		return isZenith;
	}

	public boolean isDoppler()
	{
		return isDoppler;
	}
}
