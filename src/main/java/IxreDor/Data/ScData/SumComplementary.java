/*
 * Operator that averages complementary-code looks in pairs. An even-numbered look is held until
 * the next look arrives, then the two are summed element by element into the even look's arrays
 * and halved. The result carries group number look/2, so looks 6 and 7 become group 3. Looks
 * without complementary code pass through, and every returned look gets the output preface.
 * Markers and the final null pass through, with null setting eod.
 */
package IxreDor.Data.ScData;

import General.Util;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

public class SumComplementary extends ScienceDataOperator
{
	private boolean measurementFinalized = true;

	@Override
	public String[][] getParameters()
	{
		return new String[0][];
	}

	@Override
	public int getAccumulated(UniCommonScPreface preface)
	{
		return ((AbstractProgram)preface.getOperation()).getNumberOfCodes();
	}

	@Override
	public int getReduction(UniCommonScPreface preface)
	{
		return ((AbstractProgram)preface.getOperation()).getNumberOfCodes();
	}

	@Override
	public boolean isDataModifiedInPlace()
	{
		// True because sum writes into the held look's own arrays rather than into a copy.
		return true;
	}

	@Override
	public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException
	{
		if(eod)
			return null;

		return doSumComplementary();
	}
	
	private AbstractDataGroup doSumComplementary() throws RequestForChangeDataProcessingException, InterruptedException
	{
		GeneralLook data2 = null;
		int lookNumber1 = -1;
        AbstractDataGroup abstractData;
		while(true)
        {
			abstractData = processor.get();
			if(abstractData == null || abstractData.isEndOfMeasurementMarker())
            {
                if(!measurementFinalized)
                    measurementFinalized = true;
            
                if(abstractData == null)
					eod = true;
            
                return abstractData;
            }
        
			GeneralLook data1 = (GeneralLook)abstractData;

			if(measurementFinalized)
			{
				initMeasurement(abstractData);
				measurementFinalized = false;
			}

			if(data1.getComplementaryCodeEnabled())
			{
				if(data2 == null)
				{
					lookNumber1 = data1.getLookNumber();
					// An odd look with no held even look is dropped, and the loop waits for an
					// even one.
					if(lookNumber1 % 2 == 0)
						data2 = data1;
					
					continue;
				}
				final int lookNumber2 = data1.getLookNumber();
				if(lookNumber2 != lookNumber1 + 1)
				{
					Util.showError("SumComplementary: look# " + lookNumber2 + " follows after look# " + lookNumber1);
					// After a gap, an even look starts a new pair; an odd one is dropped along
					// with the held look.
					if(lookNumber2 % 2 == 0)
					{
						data2 = data1;
						lookNumber1 = lookNumber2;
					}
					else
						data2 = null;

					continue;
				}
				
				sum(data2, data1);
				data1 = data2;
				normalize(data1, 0.5);
			}
			if(data1.getComplementaryCodeEnabled())
				data1.getGroupHeader().putGroupNumber(lookNumber1 / 2);
			
			data1.setPreface(getOutPreface(data1.getPreface()));
			return data1;
        }	
	}

	private void initMeasurement(AbstractDataGroup abstractData)
	{
	}

	private void sum(GeneralLook data1, GeneralLook data2)
	{
		final int numberOfAntennas = data1.getNumberOfAntennas();
		final int numberOfRanges = data1.getNumberOfRanges();
		
		final double re_im[][] = data1.getReIm();
		final double re_im2[][] = data2.getReIm();
		for(int i = 0; i < numberOfAntennas; i++)
		{
			// Rows interleave real and imaginary parts per range, so k walks 0, 2, 4 for 3 ranges.
			for(int j = 0, k = 0; j < numberOfRanges; j++, k += 2)
			{
				re_im[i][k] += re_im2[i][k];
				re_im[i][k+1] += re_im2[i][k+1];
			}
		}
	}

	private void normalize(GeneralLook data, double normalizedCoeff)
	{
		final int numberOfAntennas = data.getNumberOfAntennas();
		final int numberOfRangesBy2 = 2 * data.getNumberOfRanges();
		
		final double re_im[][] = data.getReIm();
		for(int i = 0; i < numberOfAntennas; i++)
		{
			for(int j = 0; j < numberOfRangesBy2; j++)
				re_im[i][j] *= normalizedCoeff;
		}
	}
}
