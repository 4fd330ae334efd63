/*
 * Pre-processes raw sounding data by zeroing the first configured number of range samples on every
 * antenna. The step is skipped for non-sounding or non-raw input, null data, end-of-measurement
 * markers and radio-silent programs. The count comes from the global processing parameters, and
 * zero or missing parameters leave the data unchanged.
 */
package BRIRIRIX.Data.ScData;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.ScienceDataProcessor;

public class ScienceDataProcessor_DPS extends ScienceDataProcessor {

    public ScienceDataProcessor_DPS( int operationCode, DataProducer dataProducer, DataConsumer dataConsumer ) {
        this( operationCode, dataProducer, dataConsumer, null );
    }

    public ScienceDataProcessor_DPS( int operationCode, DataProducer dataProducer,
                                     DataConsumer dataConsumer, HotDataViewer dataViewer ) {
        super( operationCode, dataProducer, dataConsumer, dataViewer );
    }

    protected void rawDataOperator( AbstractDataGroup data ) {

        if ( !isSoundingOperation || !isRawDataOnInput || data == null || data.isEndOfMeasurementMarker() )
            return;

        if ( ((AbstractReceptionProgram)program).isRadioSilent() )
            // Radio silent sounding
            return;

        int numberOfFirstZeroFilledSamples = 0;
        if ( globalParam != null )
            numberOfFirstZeroFilledSamples = globalParam.getNumberOfFirstZeroFilledSamples();

        if ( numberOfFirstZeroFilledSamples == 0 ) return;

        GeneralLook scData = (GeneralLook)data;
        int numberOfAntennas = scData.getNumberOfAntennas();
        // Capped at the number of ranges so the loop cannot index past the sample arrays.
        int numberToZero = Math.min( numberOfFirstZeroFilledSamples, scData.getNumberOfRanges() );
        double[][] re_im = scData.getReIm();
        int i, j, k;
        for ( i = 0; i < numberToZero; i++ ) {
            // Each antenna row interleaves real and imaginary parts, so range i lives at 2i and
            // 2i+1; for example, a count of 3 zeroes entries 0 to 5.
            k = 2 * i;
            for ( j = 0; j < numberOfAntennas; j++ ) {
                re_im[ j ][ k ] = 0;
                re_im[ j ][ k + 1 ] = 0;
            }
        }
    }
}
