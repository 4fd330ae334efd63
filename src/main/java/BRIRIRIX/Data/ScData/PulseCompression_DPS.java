/*
 * For soundings with complementary-coded pulses that began before a fixed cutoff time, swaps the
 * two complementary codes, and also their inverted forms when interpulse phase switching is
 * enabled. The swap runs after the superclass has set up the codes for the measurement.
 */
package BRIRIRIX.Data.ScData;

import General.TimeScale;

import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.PulseCompression;

public class PulseCompression_DPS extends PulseCompression {

    private static final TimeScale DATE_OF_SWAPPING_CODES;

    static {
        DATE_OF_SWAPPING_CODES = new TimeScale( "2008.07.01" );
    }

    @Override
    protected void initMeasurement( AbstractDataGroup abstractData ) {
        super.initMeasurement( abstractData );
        GeneralDataGroup data = (GeneralDataGroup)abstractData;
        if ( isPulseProcessingEnabled && isSignalCoded && isComplementaryCoded
            && data.getPreface().getStartTime().before( DATE_OF_SWAPPING_CODES ) ) {
            // A swap happens only when pulse processing, signal coding and complementary coding
            // are all enabled.
            int[] tmp = code1;
            code1 = code2;
            code2 = tmp;
            if ( interpulsePhaseSwitchingEnabled ) {
                tmp = invert_code1;
                invert_code1 = invert_code2;
                invert_code2 = tmp;
            }
        }
    }
}
