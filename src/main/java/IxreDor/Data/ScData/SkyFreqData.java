/*
 * Holds, for one frequency group, the sky sources found per range in O and X polarization, checked
 * against the reception program at construction. The superclass constructor must run first,
 * because the bin format and polarization checks read the inherited preface and program.
 * Byte-level extraction, packing and scaling are not supported here: those methods throw, leaving
 * only the expected size and count queries for the raw layout.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;
import General.SKYSource;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.constants.Polarizations;

public class SkyFreqData extends GeneralReceptionDataGroup
{
	/**
	 * Bin format codes index DBF_SIZES and DBF_NAMES; DBF_QTY is their count.
	 */
	public static final int DBF_1P7A7Z7AZ = 0;
	public static final int DBF_1P5A4Z6AZ = 1;
    public static final int DBF_QTY = 2;
	public static final int[] DBF_SIZES = {4,2};
	public static final String[] DBF_NAMES = {
		"2-byte Amp/Ph",
		"1-byte Amp(dB)/Ph(360/256deg)",
	};
	
	private SKYSource[][] oSources;
	private SKYSource[][] xSources;
	
	private transient int bytesPerDatabin;
	private transient int binFormat;
    
    public SkyFreqData(ReceptionDataGroupHeader groupHeader, SKYSource[][] oSources, SKYSource[][] xSources) throws IllegalDataFieldException
	{
		super(groupHeader);
		setBinFormat();
		setData(oSources, xSources);
	}

    protected void setData(SKYSource[][] oSources, SKYSource[][] xSources)
    {
		if(oSources == null && xSources == null)
			throw new RuntimeException("both oSources and xSources are null");

		final Polarizations polarizations = ((OpSpec_AbstractGeneralReception)program).getPolarizations();
		// Each polarization the program declares must have its array; an extra, undeclared array
		// is accepted.
		if(oSources == null && (polarizations == Polarizations.POL_O || polarizations == Polarizations.POL_OX))
			throw new RuntimeException("O-polarization has to be set up, as it was declared in program");

		if(xSources == null && (polarizations == Polarizations.POL_X || polarizations == Polarizations.POL_OX))
			throw new RuntimeException("X-polarization has to be set up, as it was declared in program");

		if(oSources != null)
			this.oSources = checkData(oSources, "oSources");

		if(xSources != null)
			this.xSources = checkData(xSources, "xSources");
    }
    
    /**
     * returns without checking of polarizations 
     */
    public SKYSource[] getOSources(int rangeIndex)
    {	
        return oSources[rangeIndex];
    }

    /**
     * returns without checking of polarizations 
     */
    public SKYSource[] getXSources(int rangeIndex)
    {
        return xSources[rangeIndex];
    }
    
    private void setBinFormat()
	{
        binFormat = preface.getUniPreface().getBinFormat();
		// Format 0 gives 4 bytes per databin and format 1 gives 2; any other code throws
		// ArrayIndexOutOfBoundsException.
		bytesPerDatabin = DBF_SIZES[binFormat];
	}

	@Override
    protected double getFactor()
	{
		throw new RuntimeException("illegal call");
	}

	@Override
	public void extractData(byte[] data, int offset)
	{
		throw new RuntimeException("illegal call");
	}

	@Override
	public void packData(byte[] data, int offset)
	{
		throw new RuntimeException("illegal call");
	}

	@Override
	public int getExpectedDatabinSize()
	{
		// The format is reread from the preface on each call, so the size follows the current
		// preface.
		setBinFormat();
		return bytesPerDatabin;
	}

	@Override
	public int getExpectedNumberOfDatabins()
	{
		final AbstractProgram operation = (AbstractProgram)preface.getProgram().getOperation();
		// Product of all four dimensions: 2 polarizations, 3 ranges, 4 antennas and 5 Dopplers
		// give 120 databins.
		return operation.getNumberOfPolarizations() * getNumberOfRanges() * numberOfAntennas * getNumberOfDopplers();
	}

	@Override
	public Object shallowClone()
	{
		return super.clone();
	}

	public int getNumberOfDopplers()
	{
		return getNumberOfIntegReps();
	}
	
	private SKYSource[][] checkData(SKYSource[][] sources, String name)
	{
		final int numberOfDopplers = getNumberOfDopplers();
		final int numberOfRanges = getNumberOfRanges();
		
		// The outer array needs exactly one entry per range. Each inner array may be shorter than
		// the Doppler count but not longer, so 3 ranges and 8 Dopplers accept rows of 0 to 8
		// sources.
		if(sources.length != numberOfRanges)
			throw new RuntimeException(name + ".length != numberOfRanges");
		
		for(int i = 0; i < numberOfRanges; i++)
		{
			if(sources[i] == null)
				throw new RuntimeException(name + "[" + i + "] is null");
			
			if(sources[i].length > numberOfDopplers)
				throw new RuntimeException(name + "[" + i + "].length > numberOfDopplers");
		}
		
		return sources;
	}
}
