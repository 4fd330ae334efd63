package IxreDor.Data.ScData.Group;

import General.ExtMath;
import General.FC;
import General.R2;
import General.Util;

import IxreDor.constants.LookRepresentationType;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;

///////////////////////////////////////////////////////////////////
//                                                               //
// General class containing Re and Im components of a look      //
//                                                               //
///////////////////////////////////////////////////////////////////


public abstract class GeneralLook extends GeneralReceptionDataGroup  {

    /**
     * Per antenna, interleaved complex samples: element 2*r is Re and 2*r+1 is Im of range r, so
     * each row holds 2*getNumberOfRanges() values.
     */
    protected double[][] re_im; // real and imaginary parts


    public GeneralLook(ReceptionDataGroupHeader groupHeader)  {
        super(groupHeader);
    }


    public GeneralLook(ReceptionDataGroupHeader groupHeader,
                       double re_im[][] ) {
        super(groupHeader);
        // The array is kept by reference, not copied; later changes by the caller show through
        // this look.
        this.re_im = re_im; // real and imaginary parts
    }


    @Override
    public Object clone()  {
        // super.clone() copies re_im by reference, so the outer array and each row are cloned
        // below to keep the copy independent.
        Object object =  super.clone();
        GeneralLook data = (GeneralLook)object;
        if( re_im != null ) {
            // Only one level is cloned here; without the row loop both looks would still share the
            // per-antenna rows.
            data.re_im = re_im.clone();
            for(int i=0; i<re_im.length; i++){
                data.re_im[i] = re_im[i].clone();
            }
            return object;
        } else
            return object;
    }


    public int getLookNumber() {
        // The group number is narrowed to int; values above Integer.MAX_VALUE would wrap.
        return (int)groupHeader.getGroupNumber();
    } // getLookNumber



    public void setLookNumber( int value ) {
        // Negative numbers are rejected before they reach the header field.
        if( value < 0 ) throw new RuntimeException( "look number is negative" );
        groupHeader.putGroupNumber( value );
    } // setLookNumber



    public double[][] getReIm() { return re_im; }



    @Override
    public int getExpectedNumberOfDatabins() {
        // One databin per antenna and range, e.g. 4 antennas and 128 ranges give 512.
        return getNumberOfAntennas() * getNumberOfRanges();
    } // getExpectedNumberOfDatabins



    /** Exports data in text human-readable format.
     *  Header lines begin with ";" symbol. In tabulated mode every body line contains an amplitude response
     *  for particular range of all antennas.
     *  Two columns per antenna are used, and all antennas are positioned in adjacent
     *  columns side by side. Values written to these columns can be either Re and Im, or
     *  mag and phase (in degrees).
     *  Output can be either a time-domain data or frequency-domain one.
     * Amplitude values are expressed either in linear scale, or in dB scale.
     * If dB is used, amplitudes inferior to 1 (zero in dB scale) are represented as pure 0's
     * @param fileName reference to file
     * @param tabulatedExport tabulation of amplitude responses for antennas is desired if true, simple columns of Re/Im or mag/phase are written if false
     * @param representationType type of representation of a complex value -- by real and imaginary parts, or by magnitude and phase
     * @param freqDomain time-domain data are represented if false, and frequency-domain ones, if true
     * @param ampInLinearScale amplitudes are represented in linear scale if true, and in dB scale if false
     * @param minAmpToShowPhase threshold of amplitude for which its (amplitudes') phase will be shown; otherwise it is 0
     * @param headerAppendix any additional string which should be inserted at the end of header; null is used if to insert nothing
     */
    public void export( String fileName, boolean tabulatedExport, LookRepresentationType representationType,
                        boolean freqDomain, boolean ampInLinearScale, double minAmpToShowPhase, String headerAppendix ) {

        // Always true, so the header block is always written.
        final boolean OUTPUT_HEADER = true;
        // Each value takes 9 characters, so each antenna takes two columns, 18 characters wide.
        final int wd = 9; // desired width for every output value

        double[][] dataShow;
        String domain, ampUnits, leftPartName, rightPartName, representation;
        int ant, i, j, k;

        final int num_of_ranges = getNumberOfRanges();

        BufferedWriter bw = null;

        try {
            bw = new BufferedWriter( new FileWriter( fileName ), 20000 );

            // time or freq domain to show
            if( !freqDomain ) {
                dataShow = re_im;
                domain = "Time";
            } else {
                // The spectrum is computed into a new array, so re_im itself is not modified.
                dataShow = getFreqDomain();
                domain = "Frequency";
            }

            // amplitude units
            if( ampInLinearScale ) ampUnits = "linear scale";
            else ampUnits = "dB";

            if( representationType  == LookRepresentationType.REPRESENTATION_RE_IM ) {
                leftPartName = "Re";
                rightPartName = "Im";
                representation = "Re and Im, in " + ampUnits;
            } else { // mag and phase
                leftPartName = "Mag";
                rightPartName = "Phase";
                representation = "mag in " + ampUnits + ", and phase in degrees";
            }

            // outputting the header
            if(OUTPUT_HEADER) {
                bw.write(";-----------------------------------------------------------------------------------------\n");
                bw.write("; " + domain + " domain data (" + representation + ") for station " + getPreface().getStation().getUrsi() + ", time " + getStartTime().toTimestamp() + "\n");
                if (!ampInLinearScale)
                    bw.write("; Note: amplitudes that have values in linear units less than 1 are represented in dB units as pure 0\n");
                // The appendix is written as given; the caller must supply its own ";" prefix and
                // trailing newline.
                if (headerAppendix != null) bw.write(headerAppendix);
                bw.write(";-----------------------------------------------------------------------------------------\n");

                if (tabulatedExport){
                    bw.write( ";" );
                    for( ant=0; ant< numberOfAntennas; ant++ )
                        bw.write(FC.padLeft( "ANTENNA " + (ant+1), 2*wd - (ant==0? 1: 0), ' ' ));
                    bw.write( "\n" );

                    bw.write( ";" );
                    for( ant=0; ant< numberOfAntennas; ant++ ) {
                        bw.write(FC.padLeft(leftPartName, wd - (ant == 0 ? 1 : 0), ' '));
                        bw.write(FC.padLeft(rightPartName, wd, ' '));
                    }
                    bw.write( "\n" );
                } // if( tabulatedExport )
            } // if (OUTPUT_HEADER)

            double tmp;

            // outputting the body
            if (tabulatedExport) {// with tabulation
                // One line per range, with all antennas side by side; this assumes
                // numberOfAntennas rows in dataShow.
                for (i = 0; i < num_of_ranges; i++) {
                    for (j = 0; j < numberOfAntennas; j++) {
                        if (representationType == LookRepresentationType.REPRESENTATION_RE_IM) {
                            bw.write(FC.DoubleToString(getVal(dataShow[j][2 * i], ampInLinearScale), wd, 2));
                            bw.write(FC.DoubleToString(getVal(dataShow[j][2 * i + 1], ampInLinearScale), wd, 2));
                        } else {
                            tmp = Math.sqrt(dataShow[j][2 * i] * dataShow[j][2 * i] + dataShow[j][2 * i + 1] * dataShow[j][2 * i + 1]);  // mag
                            bw.write(FC.DoubleToString(getVal(tmp, ampInLinearScale), wd, 2));
                            // Below the threshold the phase is noise, so 0 is written in place of
                            // a meaningless angle.
                            if( ExtMath.areClose( tmp, 0., minAmpToShowPhase ) )
                                tmp = 0.;
                            else tmp = Math.toDegrees( R2.phaseAngle(dataShow[j][2 * i], dataShow[j][2 * i + 1]) );
                            bw.write(FC.DoubleToString(tmp, wd, 2));
                        } // mag and phase
                    } // for(j)
                    bw.write( "\n" );
                } // for(i)
            } else { // simple representation
                for( ant=0; ant< numberOfAntennas; ant++ )
                    for( j=0, k=0; j < num_of_ranges; j++, k+=2 ) {
                        if (representationType == LookRepresentationType.REPRESENTATION_RE_IM) {
                            // Here each value goes on its own line, antenna by antenna and range
                            // by range, with Re and then Im.
                            bw.write(FC.DoubleToString(  getVal( dataShow[ant][k], ampInLinearScale ), wd, 2 ).trim() + "\n" );
                            bw.write(FC.DoubleToString( getVal( dataShow[ant][k + 1], ampInLinearScale ), wd, 2 ).trim() );
                        } else {
                            tmp = Math.sqrt(dataShow[ant][k] * dataShow[ant][k] + dataShow[ant][k + 1] * dataShow[ant][k + 1]);  // mag
                            bw.write( FC.DoubleToString( getVal( tmp, ampInLinearScale ), wd, 2 ).trim() + "\n" );
                            if( ExtMath.areClose( tmp, 0., minAmpToShowPhase ) )
                                tmp = 0.;
                            else tmp = Math.toDegrees( R2.phaseAngle( dataShow[ant][k], dataShow[ant][k + 1] ) );
                            bw.write(FC.DoubleToString(tmp, wd, 2).trim());
                        } // mag and phase

                        // no line break after the last value
                        if( ant < numberOfAntennas-1 || j < num_of_ranges-1 ) bw.write( "\n" );
                    } // for(j)
            }
        }
        catch( IOException e ) { Util.showError( "LookDataImage.textExport(): " + e ); }
        finally {
            // Closing in finally flushes the 20000-character buffer even when a write fails.
            if( bw != null ) {
                try { bw.close(); }
                catch( IOException e ) { Util.showError( e.toString() ); }
                bw = null;
            }
        }
    } // export



    /**
     * Converts to dB if asked, keeping the sign: |value| < 1 gives 0 dB, and a negative input
     * gives a negated dB value, so Re and Im keep their sign.
     */
    private double getVal( double value, boolean ampInLinearScale) {
        if( ampInLinearScale ) return value;
        else {
            if (value >= 0) {
                return Math.max(ExtMath.linToDb(value), 0.);
            }
            else {
                // The dB value is taken of the magnitude because a logarithm of a negative number
                // is undefined.
                return -Math.max(ExtMath.linToDb(-value), 0.);
            }
        }
    } // getVal



    /** Calculates a frequency-domain spectrum and returns it
     * @return Re's and Im's of the spectrum, in the same format as data in re_im[][] array of data
     */
    public double[][] getFreqDomain() {
        return getFreqDomain( this );
    } // getFreqDomain



    /** Calculates a frequency-domain spectrum and returns it
     * @return Re's and Im's of the spectrum, in the same format as data in re_im[][] array of data
     */
    public static double[][] getFreqDomain( GeneralLook look ) {
        final int num_of_ranges = look.getNumberOfRanges();
        final int numberOfAntennas = look.getNumberOfAntennas();
        // The layout is the same as re_im: one row per antenna, with 2*ranges interleaved Re/Im
        // values.
        final double[][] spectrum = new double[numberOfAntennas][ 2 * num_of_ranges ];

        calcFreqDomain( look, spectrum );
        return spectrum;
    } // getFreqDomain



    /** Calculates a frequency-domain spectrum and returns it.
     * The result is found in the array "spectrum".
     * Normalization is performed to provide unnormalized transform (such that summing up all the transformed points gives the value of 0th point in time domain).
     * @param look object to get data from -- its Re and Im
     * @param spectrum result to be returned in this 2D array: 2D -- antenna, 1D -- Re/Im of spectrum points
     */
    public static void calcFreqDomain( GeneralLook look, double[][] spectrum ) {
        final int num_of_ranges = look.getNumberOfRanges();
        final int numberOfAntennas = look.getNumberOfAntennas();
        // A negative result means the number of ranges is not a power of two, so the mixed-radix
        // transform is used below.
        final int Log2 = Util.getExactLogOf2( num_of_ranges );
        final ComplexDoubleFFT complexFFT;
        double re;
        int i, j, k;

        // creating an instance of the object providing FFT
        if( Log2 >= 0 )
            complexFFT = new ComplexDoubleFFT_Radix2( num_of_ranges ); // any power of 2 Fourier transform instance
        else
            complexFFT = new ComplexDoubleFFT_Mixed( num_of_ranges ); // any integer Fourier transform instance
        // This scales the result by 1/N; e.g. 256 ranges give coeff = 1/256.
        final double coeff = 1./num_of_ranges; // unnormalizes the FFT result

        for( i=0; i<numberOfAntennas; i++ ) {
            // copy time domain samples
            System.arraycopy( look.getReIm()[i], 0, spectrum[i], 0, 2 * num_of_ranges );
            // do the forward FFT
            complexFFT.transform( spectrum[i] );


            // swap upper/lower part
            for( j=0, k=num_of_ranges; j<num_of_ranges; j++, k++ ) {
                // The loop swaps the first and second halves of the interleaved array, shifting
                // index by N doubles, which is N/2 complex points, and scales them on the way.
                // This moves the zero frequency point to the centre.
                re = spectrum[i][j] * coeff;
                spectrum[i][j] = spectrum[i][k] * coeff;
                spectrum[i][k] = re;
            }
        } // for(i)
    } // calcFreqDomain



    private static void transform(double[] data)
    {
        // N counts doubles, so there are N/2 complex points; the loop uses i and j in steps of 2.
        int N = data.length;

        double theta0 = -2.0 * Math.PI / N;
        double[] d = new double[ N ];

        /** Discrete time fourier transform function */
        for(int i=0; i < N; i+=2)
        {
            double theta = 0;
            // i is a double index, so the angle step is twice the per-point step; theta0 = -2π/N
            // compensates, since N is twice the number of points.
            double thetaInc = i * theta0;
            for(int j=0; j < N; j+=2)
            {
                double cos = Math.cos(theta);
                double sin = Math.sin(theta);
                d[i] += (data[j] * cos - data[j+1] * sin);
                d[i+1] += (data[j] * sin + data[j+1] * cos);
                theta += thetaInc;
            }
        }
        // copy results back
        System.arraycopy(d, 0, data, 0, N);
    }

    private static void reverseTransform(double[] data)
    {
        int N = data.length;

        double theta0 = 2.0 * Math.PI / N;
        double[] d = new double[ N ];

        /** Discrete time fourier transform function */
        for(int i=0; i < N; i+=2)
        {
            double theta = 0;
            double thetaInc = i * theta0;
            for(int j=0; j < N; j+=2)
            {
                double cos = Math.cos(theta);
                double sin = Math.sin(theta);
                d[i] += (data[j] * cos - data[j+1] * sin) ;

                d[i+1] += (data[j] * sin + data[j+1] * cos) ;

                theta += thetaInc;
            }
            // Set up for re-construction only # freq points
            d[i] /= (double)(N/2);
            d[i+1] /= (double)(N/2);
        }
        // copy results back
        System.arraycopy(d, 0, data, 0, N);
    }


    @Override
    public String textExport( int level ) {
        String out = "";

        out = "\nRe Im Data pairs for look #"+getGroupHeader().getGroupNumber();
        // Both branches give the same output for one antenna.
        if( getNumberOfAntennas() != 1 ) {
            for( int ant=0 ;ant<getNumberOfAntennas(); ant++ ) {
                out+="\n"+FC.doubleArrayToString(getReIm()[ant], 6, 0);

            }
        } else {
            out+="\n"+FC.doubleArrayToString(getReIm()[0], 6, 0);
        }
        return out;
    }
} // class GeneralLook
