/*
 * Forms seven fixed receive beams from complex antenna samples and reports the strongest one as a
 * BeamDirection. Beam 0 is vertical and uses a plain average; beams 1 to 6 are steered in
 * 60-degree azimuth steps counted down from 270, at a zenith angle derived from the threshold.
 * setSystem must come before setFreq_kHz, which computes the steering coefficients kept in
 * rotatCoeff. run or runOne then rotates and averages the samples for each beam in summInPhase and
 * copies the chosen beam into the one shared beamDirection object, which every call overwrites. An
 * optional azimuth restriction limits which oblique beams are tried.
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;

import CyvaVo.Station;

import General.BeamDirection;
import General.ExtMath;
import General.R2;
import General.TimeScale;

import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;

public class MultibeamProcessor_DPS extends MultibeamProcessor{

    /** Number of directions */
    public static final int NUMBER_OF_DIRECTIONS = 7;

    /** Number of oblique directions */
    public static final int NUMBER_OF_OBLIQUE_DIRECTIONS = NUMBER_OF_DIRECTIONS - 1;

    /**
     * 360 / 6 is exactly 60, so the integer division loses nothing.
     */
    public static final double ANGLE_BETWEEN_DIRECTIONS_DEG = 360 / NUMBER_OF_OBLIQUE_DIRECTIONS;

    /** Geographic coordinates of antennas  */
    private double[][] antCoords;

    /** Number of antennas */
    private int numberOfAntennas;

    /** Frequency, kHz */
    private double freq_kHz;

    /**
     * Lets run and runOne refuse to work until setFreq_kHz has built the oblique coefficients.
     */
    private boolean freqWasNeverSet = true;

    /** Zenith angle, deg */
    private double zenith = 15.0;

    private double[][] azimuthRanges;
    /**
     * One coefficient table per direction, each indexed by antenna and holding cos and sin; entry
     * 0 is filled by setAntennas, entries 1 to 6 by calcCoefficients.
     */
    private double[][][] rotatCoeff =  new double[NUMBER_OF_DIRECTIONS][][];
    private int bestDirection;
    private double[] directionAmp = new double[NUMBER_OF_DIRECTIONS];
    private double[] directionPhase = new double[NUMBER_OF_DIRECTIONS];
    private BeamDirection_DPS beamDirection;

    /**
     * A restricted result is calculable only if the best beam reaches this percentage of the mean
     * per-antenna amplitude.
     */
    private int minInPhaseAmplitude_perc = 66;
    protected double speedOfLight_km_s = 299792.458;

    /**
     * Affects only coefficients computed afterwards; the existing oblique tables keep the old
     * value until the next setFreq_kHz.
     */
    public void setRoundedSpeedOfLight() {
        speedOfLight_km_s = 300000.0;
    }

    public void setSystem( UniPreface preface, TimeScale time ) {
        double[][] antCoords = ((Station)preface.getStation()).getSys(time).getAntGeographicCoords();
        setAntennas( antCoords );

        double zenithAngle_deg = ((CommonGlobalProcessingParameters)preface.getGlobalProcessingParameters()).getZenithAngle_deg();
        setZenithAngle_deg( zenithAngle_deg );
    }

    public void setSystem( double[][] antCoords, double zenithAngle_deg ) {
        setAntennas( antCoords );
        setZenithAngle_deg( zenithAngle_deg );
    }

    private void setAntennas( double[][] antCoords ) {
        numberOfAntennas = antCoords.length;
        this.antCoords = antCoords;
        // The vertical beam uses the unit rotation (1, 0) for every antenna, so it is the plain
        // complex mean of the samples.
        rotatCoeff[ 0 ] = new double[ numberOfAntennas ][ 2 ] ;

        for ( int ant = 0; ant < numberOfAntennas; ant++ ) {
            rotatCoeff[ 0 ][ ant ][ 0 ] = 1;
            rotatCoeff[ 0 ][ ant ][ 1 ] = 0;
        }
    }

    public void setFreq_kHz( double freq_kHz ) {
        if ( freq_kHz <= 0 )
            throw new IllegalArgumentException( "illegal *freq_kHz*, " + freq_kHz );

        this.freq_kHz = freq_kHz;
        freqWasNeverSet = false;
        // Coefficients are rebuilt only here, so a later zenith or antenna change takes effect at
        // the next frequency set; this throws if no antennas are set yet.
        calcCoefficients();
    }

    public void setZenithAngle_deg( double value ) {
        // Example: a 15-degree threshold steers the oblique beams at 30 degrees, and 50 gives 90.
        // The beamDirection object keeps the unscaled threshold.
        zenith = Math.min( 90, 2 * value );
        beamDirection = new BeamDirection_DPS( value );
    }

    /**
     * Expects a bearing and a half-width. The bearing is mirrored to 360 minus bearing, the
     * half-width is clamped to 0..180, and a window that crosses 0/360 is split in two. Example:
     * bearing 30 with half-width 45 gives 330, so the ranges are 285 to 360 and 0 to 15. Null
     * removes the restriction.
     */
    public void setAzimuthRestriction( double[] azimuthRestriction ) {
        if ( azimuthRestriction == null ) {
            azimuthRanges = null;
            return;
        }
        double ccwBearing_deg = 360 - azimuthRestriction[ 0 ];
        if ( ccwBearing_deg >= 360 ) ccwBearing_deg = 0;
        double azimuthDelta_deg = Math.max( Math.min( azimuthRestriction[ 1 ] , 180 ), 0 );
        if ( ccwBearing_deg - azimuthDelta_deg < 0 ) {
            azimuthRanges = new double[][] {
                    { 0, ccwBearing_deg + azimuthDelta_deg },
                    { 360 + ccwBearing_deg - azimuthDelta_deg, 360 }
            };
        } else if ( ccwBearing_deg + azimuthDelta_deg > 360 ) {
            azimuthRanges = new double[][] {
                    { ccwBearing_deg - azimuthDelta_deg, 360 },
                    { 0, ccwBearing_deg + azimuthDelta_deg - 360 }
            };
        } else {
            azimuthRanges = new double[][] {
                { ccwBearing_deg - azimuthDelta_deg, ccwBearing_deg + azimuthDelta_deg }
            };
        }
    }

    public void setMinInPhaseAmplitude_perc( int minInPhaseAmplitude_perc ) {
        this.minInPhaseAmplitude_perc = minInPhaseAmplitude_perc;
    }

    private boolean isAzimuthInRange( double azimuth_deg ) {
        if ( azimuthRanges != null ) {
            for ( double[] range_deg: azimuthRanges ) {
                if ( azimuth_deg >= range_deg[ 0 ] && azimuth_deg <= range_deg[ 1 ] )
                    return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Closed-interval overlap test: two ranges overlap when each one's upper end is not below the
     * other's lower end.
     */
    private boolean isJointWithRange( double[] givenRange_deg ) {
        if ( azimuthRanges != null ) {
            for ( double[] range_deg: azimuthRanges ) {
                if ( givenRange_deg[ 1 ] >= range_deg[ 0 ] && givenRange_deg[ 0 ] <= range_deg[ 1 ] )
                    return true;
            }
            return false;
        } else {
            return true;
        }
    }

    public BeamDirection run( double[] re, double[] im  ) {
        if ( antCoords == null )
            throw new RuntimeException( "Antennas was not set up" );
        if ( freqWasNeverSet )
            throw new RuntimeException( "Frequency is not set" );
        // With no restriction all seven beams are compared and calculability is left unchanged;
        // ties keep the lower index.
        if ( azimuthRanges == null ) {
            bestDirection = 0;
            formBeam( 0, re, im );
            for ( int beam = 1; beam < NUMBER_OF_DIRECTIONS; beam++ ) {
                formBeam( beam, re, im );
                if ( directionAmp[ beam ] > directionAmp[ bestDirection ] )
                    bestDirection = beam;
            }
        } else {
            // The vertical beam is always formed. An oblique beam is formed and compared only when
            // its 60-degree sector overlaps an allowed range, so skipped beams keep stale
            // amplitudes that are never read.
            bestDirection = 0;
            formBeam( 0, re, im );
            for ( int beam = 1; beam < NUMBER_OF_DIRECTIONS; beam++ ) {
                if ( isJointWithRange( getDirectionRange_deg( beam ) ) ) {
                    formBeam( beam, re, im );
                    if ( directionAmp[ beam ] > directionAmp[ bestDirection ] )
                        bestDirection = beam;
                }
            }
            // Example: with the default 66 percent and a mean antenna amplitude of 10, the best
            // beam needs at least 6.6.
            beamDirection.setCalculable(
                directionAmp[ bestDirection ] >= minInPhaseAmplitude_perc * calcAmp( re, im ) / 100 );
        }
        fillDirection( bestDirection );
        return beamDirection;
    }

    /**
     * Forms only the fixed beam nearest to the given direction instead of searching for the best
     * one.
     */
    public BeamDirection runOne( double[] re, double[] im, BeamDirection direction ) {
        if ( antCoords == null )
            throw new RuntimeException( "Antennas was not set up" );
        if ( freqWasNeverSet )
            throw new RuntimeException( "Frequency is not set" );
        return runOne( re, im, getDirectionIndex( direction ) );
    }

    /**
     * Gets summed in-phase amplitude and phase
     * @param freq_kHz  Frequency, kHz
     * @param zenith_deg  Zenith angle, deg
     * @param azimuth_deg  Azimuth, deg
     * @param re,im  Arrays of real and imaginary parts of antenna data.
     *               Length of each arrays should be equal to the number of the system antennas
     * @return  Array of 2 elements: amplitude and phase of summed in-phase.
     */
    public double[] summInPhase( double freq_kHz, double zenith_deg, double azimuth_deg, double[] re, double[] im ) {
        if ( antCoords == null )
            throw new RuntimeException( "Antennas was not set up" );
        double[][] coeff = calcCoefficients( freq_kHz, zenith_deg, azimuth_deg );
        return summInPhase( re, im, coeff );
    }

    private BeamDirection runOne( double[] re, double[] im, int directionIndex ) {
        formBeam( directionIndex, re, im );
        fillDirection( directionIndex );
        return beamDirection;
    }

    private void formBeam( int directionNumber, double[] re, double[] im ) {
        double[] quad = summInPhase( re, im, rotatCoeff[ directionNumber ] );
        directionAmp[ directionNumber ] = quad[ 0 ];
        directionPhase[ directionNumber ] = quad[ 1 ];
    }

    /**
     *
     * @param re, im  Array of real and imaginary parts of antenna data.
     *                Length of each arrays should be equal to the number of antennas
     * @param coeff  Rotating coefficients, first index is antenna, second index has 2 values: cos and sin
     * @return  Array of 2 elements: amplitude and phase of summed in-phase.
     */
    private double[] summInPhase( double[] re, double[] im, double[][] coeff ) {
        double zSumInRe = 0, zSumInIm = 0;
        // Multiplies each complex sample by the coefficient (cos, sin), which rotates its phase,
        // then averages the results over the antennas.
        for ( int ant = 0; ant < numberOfAntennas; ant++ ) {
            zSumInRe += re[ ant ] * coeff[ ant ][ 0 ] - im[ ant ] * coeff[ ant ][ 1 ];
            zSumInIm += re[ ant ] * coeff[ ant ][ 1 ] + im[ ant ] * coeff[ ant ][ 0 ];
        }
        zSumInRe /= numberOfAntennas;
        zSumInIm /= numberOfAntennas;
        double amp = Math.sqrt( zSumInRe * zSumInRe + zSumInIm * zSumInIm );
        double phase = 0;
        // A zero sum has no defined angle, so the phase is reported as 0.
        if ( amp > 0 ) phase = R2.phaseAngle( zSumInRe, zSumInIm );
        return new double[] { amp, phase };
    }

    /**
     * Mean of the per-antenna magnitudes; it is the largest amplitude any beam's averaged sum can
     * reach, which makes it the reference for the percentage test.
     */
    private double calcAmp( double[] re, double[] im ) {
        double amp = 0;
        for ( int ant = 0; ant < numberOfAntennas; ant++ ) {
            amp += Math.sqrt( re[ ant ] * re[ ant ] + im[ ant ] * im[ ant ] );
        }
        return amp / numberOfAntennas;
    }

    private void calcCoefficients() {
        if ( antCoords == null )
            throw new RuntimeException( "Antennas was not set up" );
        for ( int i = 1; i <= NUMBER_OF_OBLIQUE_DIRECTIONS; i++ )
            rotatCoeff[ i ] = calcCoefficients( freq_kHz, zenith, getAzimuthOfDirection_deg( i ) );
    }

    private double[][] calcCoefficients( double freq_kHz, double zenith_deg, double azimuth_deg ) {
        double[][] coeff = new double[ numberOfAntennas ][ 2 ];
        double cos_azimuth = Math.cos( Math.toRadians( azimuth_deg ) );
        double sin_azimuth = Math.sin( Math.toRadians( azimuth_deg ) );
        // Compute wavelength of received signal in meters
        double lambda = speedOfLight_km_s/freq_kHz;
        // Phase gained per meter of antenna offset along the azimuth for a wave arriving at this
        // zenith; it is 0 at zenith 0.
        double radforOneMeterTraveling = 2 * Math.PI * Math.sin( Math.toRadians( zenith_deg ) )/lambda;
        double deltaPath, phDiff_rad;
        for ( int ant = 0; ant < numberOfAntennas; ant++) {
            // Projects the antenna's first two coordinates onto the azimuth direction; they must
            // be in meters to match lambda.
            deltaPath = antCoords[ant][0] * cos_azimuth + antCoords[ant][1] * sin_azimuth;
            phDiff_rad = -(radforOneMeterTraveling * deltaPath);
            coeff[ ant ][ 0 ] = Math.cos( phDiff_rad );
            coeff[ ant ][ 1 ] = Math.sin( phDiff_rad );
        }
        return coeff;
    }

    private double getAzimuthOfDirection_deg( int direction ) {
        checkDirection( direction );
        if ( direction == 0 ) return 0;
        // Direction 1 is 270, 2 is 210, 3 is 150, 4 is 90, 5 is 30 and 6 is -30 before
        // rangeAngle_deg is applied.
        return ExtMath.rangeAngle_deg( 270 - ( direction - 1 ) * ANGLE_BETWEEN_DIRECTIONS_DEG );
    }

    private double[] getDirectionRange_deg( int direction ) {
        checkDirection( direction );
        if ( direction == 0 ) return new double[] { 0, 360 };
        double azimuthDirection_deg = getAzimuthOfDirection_deg( direction );
        return new double[] {
            azimuthDirection_deg - ANGLE_BETWEEN_DIRECTIONS_DEG/2,
            azimuthDirection_deg + ANGLE_BETWEEN_DIRECTIONS_DEG/2
        };
    }

    private double getZenithOfDirection_deg( int direction ) {
        checkDirection( direction );
        if ( direction == 0 ) return 0;
        return zenith;
    }

    /**
     * A zenith below the threshold selects the vertical beam. Otherwise the index is the nearest
     * 60-degree beam counted down from 270. For example, azimuth 200 gives a delta of 70, so index 2.
     */
    private int getDirectionIndex( BeamDirection direction ) {
        // Example: azimuth 320 gives a delta of -50, wrapped to 310, then (310 + 30) / 60 = 5, so
        // index 6; the modulo maps a result of 6 back to index 1.
        if ( direction.zenith_deg < direction.zenithThreshold_deg )
            return 0;
        // Directions are counted clockwise from 270 deg; wrap azimuths beyond it
        double delta_deg = 270 - direction.azimuth_deg;
        if ( delta_deg < 0 ) delta_deg += 360;
        return (int)( ( delta_deg + ANGLE_BETWEEN_DIRECTIONS_DEG / 2 ) / ANGLE_BETWEEN_DIRECTIONS_DEG )
            % NUMBER_OF_OBLIQUE_DIRECTIONS + 1;
    }

    private void fillDirection( int bestDirection ) {
        beamDirection.azimuth_deg = getAzimuthOfDirection_deg( bestDirection );
        beamDirection.zenith_deg = getZenithOfDirection_deg( bestDirection );
        beamDirection.summedInPhaseAmp = directionAmp[ bestDirection ];
        beamDirection.summedInPhasePhase = directionPhase[ bestDirection ];
    }

    private void checkDirection( int direction ) {
        if ( direction >= 0 && direction < NUMBER_OF_DIRECTIONS ) return;
        throw new IllegalArgumentException( "Parameter direction = " + direction +
            " is illegal, should be >= 0 and < " + NUMBER_OF_DIRECTIONS );
    }

}
