/*
 * Collects the SkyFreqData groups of one measurement and lets callers address them by CIT index,
 * subcase within a CIT, and polarization. The constructor derives the CIT layout once from the
 * program and preface. getSubcase maps a subcase back to a stored group and range, then wraps that
 * range's sources in a DopSkySubcase. With fine-step multiplexing several consecutive groups share
 * one CIT; otherwise each group is its own CIT.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;
import General.Quantities.U_s;
import General.ReadOptions;
import General.SKYSource;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSEntryData;
import IxreDor.constants.Polarizations;

import java.io.IOException;

public final class SkyMeasurement extends DataGroupMeasurement
{
	private final OpSpec_AbstractGeneralReception program;

	private final double citLength_sec;
	private final double dopplerResolution_Hz;
	private final int numberOfCITs;
	private final int numberOfSubcasesInCIT;
	/**
	 * Chosen once here, this decides both the CIT counts below and the group/range mapping in
	 * getSubcase.
	 */
	private final boolean isMultiplexed;
	private final int numberOfDopplers;
	private final Polarizations polarizations;
	
	public SkyMeasurement(AbstractScPreface preface) throws IllegalDataFieldException
	{
		super(preface);
		
		program = (OpSpec_AbstractGeneralReception)preface.getProgram();
		// Runs before getCIT, so the CIT length is read only after the program's times are
		// estimated.
		program.estimateTimes();
		numberOfDopplers = program.getNumberOfIntegReps();
		citLength_sec = program.getCIT(U_s.get());
		// The resolution is the inverse of the CIT: a 0.5 s CIT gives 2 Hz.
		dopplerResolution_Hz = 1 / citLength_sec;
		isMultiplexed = program.getFineStepMultiplexingEnabled();
		polarizations = program.getPolarizations();
		
		if(isMultiplexed)
		{
			// Integer division: 12 groups with 4 fine steps give 3 CITs, each holding 5 ranges
			// times 4 fine steps = 20 subcases when there are 5 ranges. A remainder of groups is
			// dropped, so 13 groups also give 3.
			numberOfCITs = getNumberOfFreqs() / getUniPreface().getNumberOfFineSteps();
			numberOfSubcasesInCIT = getUniPreface().getNumberOfRanges() * getUniPreface().getNumberOfFineSteps();
		}
		else
		{
			numberOfCITs = getNumberOfFreqs();
			numberOfSubcasesInCIT = getUniPreface().getNumberOfRanges();
		}
	}

	public void setFreqData(SkyFreqData freqData)
	{
		setDataGroup(freqData);
	}
	
	public int getNumberOfFreqs()
	{
		return super.getNumberOfDataGroups();
	}
	
	public boolean isFreqFilled(int index)
	{
		return super.isDataGroupFilled(index);
	}

	public SkyFreqData getFreqData(int index)
	{
		return (SkyFreqData)super.getDataGroup(index);
	}
	
	public DopSkySubcase getSubcase(int citIndex, int subcaseInCITIndex, int polarizationIndex)
	{
		if(polarizationIndex < 0)
			throw new IllegalArgumentException("polarizationIndex < 0, " + polarizationIndex);

		if(polarizationIndex >= program.getNumberOfPolarizations())
			throw new IllegalArgumentException("polarizationIndex >= number_of_polarizations, " + polarizationIndex);

		final Polarizations polarization;
		// Index 0 is O unless the program records only X; index 1 is always X.
		if(polarizationIndex == 0)
			polarization = polarizations == Polarizations.POL_X ? Polarizations.POL_X : Polarizations.POL_O;
		else
			polarization = Polarizations.POL_X;

		return getSubcase(citIndex, subcaseInCITIndex, polarization);
	}
	
	public DopSkySubcase getSubcase(int citIndex, int subcaseInCITIndex, Polarizations polarization)
	{
		if(citIndex < 0 || citIndex >= numberOfCITs)
			throw new IllegalArgumentException("illegal citIndex, " + citIndex);
		
		if(subcaseInCITIndex < 0 || subcaseInCITIndex >= numberOfSubcasesInCIT)
			throw new IllegalArgumentException("illegal subcaseInCITIndex, " + subcaseInCITIndex);

		// POL_OX is treated as its O part.
		if(polarization == Polarizations.POL_OX)
			polarization = Polarizations.POL_O;
		
		if(polarization != Polarizations.POL_O && polarization != Polarizations.POL_X)
			throw new IllegalArgumentException("illegal polarization, " + polarization);
		
		final int groupIndex;
		final int rangeIndex;
		if(isMultiplexed)
		{
			// Example with 4 fine steps and 5 ranges: CIT 1, subcase 13 gives group 1*4 + 13/5 = 6
			// and range 13%5 = 3.
			groupIndex = citIndex * getUniPreface().getNumberOfFineSteps() + subcaseInCITIndex / getNumberOfRanges();
			rangeIndex = subcaseInCITIndex % getNumberOfRanges();
		}
		else
		{
			groupIndex = citIndex;
			rangeIndex = subcaseInCITIndex;
		}
		
		final SkyFreqData skyFreqData = getFreqData(groupIndex);
		final ReceptionDataGroupHeader groupHeader = (ReceptionDataGroupHeader)skyFreqData.getGroupHeader();
		SKYSource[] sources;
		if(polarization == Polarizations.POL_O)
			sources = skyFreqData.getOSources(rangeIndex);
		else
			sources = skyFreqData.getXSources(rangeIndex);
		
		return new DopSkySubcase(groupHeader, polarization, rangeIndex, sources);
	}
	
	public int getNumberOfCITs()
	{
		return numberOfCITs;
	}
	
	public int getNumberOfSubcasesInCIT()
	{
		return numberOfSubcasesInCIT;
	}

	public static SkyMeasurement readMeasurement(UMSEntry entry) throws IOException, IllegalDataFieldException
	{
		entry.read();
		// Reads the entry before taking its data, then delegates to the UMSEntryData overload.
		final Object meas = readMeasurement((UMSEntryData)entry.getData());
        if(!(meas instanceof SkyMeasurement))
        	throw new IOException("not a Sky data");

		return (SkyMeasurement)meas;
	}
	
	public static SkyMeasurement readMeasurement(UMSEntryData entryData) throws IOException
	{
		// The whole measurement is read with default ReadOptions, and anything but a
		// SkyMeasurement is rejected as an IOException.
		final Object meas = entryData.readWholeMeasurement(new ReadOptions());
		if(!(meas instanceof SkyMeasurement))
			throw new IOException("not a Sky data");
			
		return (SkyMeasurement)meas;
	}

	public int getNumberOfDopplers()
	{
		return numberOfDopplers;
	}

	public double getCitLength_sec()
	{
		return citLength_sec;
	}

	public double getDopplerResolution_Hz()
	{
		return dopplerResolution_Hz;
	}

	public Polarizations getPolarizations()
	{
		return polarizations;
	}
}
