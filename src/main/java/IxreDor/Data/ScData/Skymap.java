/*
 * Operator in a processing chain that pulls DopplerFreqData groups from the upstream processor and
 * passes each one to calcSky. End-of-measurement markers and the final null are passed through
 * unchanged, and a null also sets eod so later calls return null at once. Per-measurement counts
 * are cached from the first group after a marker, tracked with measurementFinalized.
 */
package IxreDor.Data.ScData;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.constants.Polarizations;

public class Skymap extends ScienceDataOperator
{
	private static final double MAX_ZENITH_DEG = 45.0;
	private static final double THRESHOLD_DB = 6.0;
	
	private transient UniPreface preface;
	private transient OpSpec_AbstractGeneralReception operation;
	private transient Polarizations polarizations;
	private transient int numberOfPolarizations;
	private transient int numberOfRanges;
	private transient int numberOfAntennas;
	private transient int numberOfDopplers;
	/**
	 * Starts true so the first data group initializes the measurement.
	 */
	private transient boolean measurementFinalized = true;
	
	@Override
	public String[][] getParameters()
	{
		return new String[0][];
	}

	@Override
	public boolean isDataModifiedInPlace()
	{
		return false;
	}

	@Override
	public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException
	{
		if(eod)
			return null;

        DopplerFreqData data = null;
        final AbstractDataGroup abstractData = processor.get();
        if(abstractData == null || abstractData.isEndOfMeasurementMarker())
		{
			// Rearms initialization, so the next data group after a marker rereads the counts.
			if(!measurementFinalized)
                measurementFinalized = true;
            
			if(abstractData == null)
				eod = true;
            
			return abstractData;
		}
        
    	// Any other group type stops processing with an IllegalArgumentException.
    	if(!(abstractData instanceof DopplerFreqData))
    		throw new IllegalArgumentException("data is not of DopplerFreqData type");

		data = (DopplerFreqData)abstractData;

		if(measurementFinalized)
		{
			initMeasurement(data);
			measurementFinalized = false;
		}
		
		return calcSky(data);
	}

	private SkyFreqData calcSky(DopplerFreqData data)
	{
		final double amp_ph[][][][] = data.amp_ph;
        
		for(int pol = 0; pol < numberOfPolarizations; pol++)
		{
			for(int dop = 0; dop < numberOfDopplers; dop++)
			{
				
			}
		}
		return null;
	}

	private void initMeasurement(DopplerFreqData data)
	{
		// The range count comes from the preface; the other counts come from the data group
		// itself.
		preface = data.getPreface().getUniPreface();
		operation = (OpSpec_AbstractGeneralReception)preface.getOperation();
		polarizations = operation.getPolarizations();
		numberOfPolarizations = data.getNumberOfPolarizations();
		numberOfRanges = preface.getNumberOfRanges();
		numberOfAntennas = data.getNumberOfAntennas();
		numberOfDopplers = data.getNumberOfDopplers();
	}
}
