/*
 * Builds two echo lists per record of a SourcesList, each above a reference height: one from
 * direction slots 1 to 6 (the w arrays) and one from slots 7 to 12 (the e arrays). Each entry
 * holds a distance, amplitude, direction and Doppler value. fillFromIonograms computes the lists
 * from ionogram data through fillFromOneIonogram and can write each record as a text block via
 * saveFile; fillFromDRGFile reads such blocks back through fillFromOneDRGRecord, and scanFile
 * checks and skips one block. Per-record arrays are sized by the constructor's totalRecords, so
 * the SourcesList passed later must not hold more records than that. The static averaging tables
 * are scratch space shared by every instance and overwritten for each ionogram.
 */
package CyvaVo;

import General.ExtMath;
import General.FC;
import General.FileRW;
import General.Util;
import General.WaitWindow;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * <p> получить даннве из DRG фалов в этом формате</p>
 *
 */
public class Directogram {

    // <editor-fold defaultstate="collapsed" desc="public static final String DRG_FILE_SIGNATURE = DRG V; ...">
    public static final String DRG_FILE_SIGNATURE = "DRG V";
    /**
     * Drift filter modes passed to the constructor: fillFromOneIonogram applies no Doppler filter
     * for DRIFT_BOTH, and opposite Doppler thresholds on the two sides for the other two modes.
     */
    public static final int DRIFT_BOTH = 0;
    public static final int DRIFT_WE = 1;
    public static final int DRIFT_EW = 2;
    // </editor-fold>

// <editor-fold defaultstate="collapsed" desc="variables">
    private static final int TOTAL_HEIGHTS = 1024;
    /**
     * Per-height, per-direction scratch averages rebuilt for each ionogram; being static they are
     * shared by all instances, and an ionogram's height count must not exceed TOTAL_HEIGHTS.
     */
    private static final double[][] avrAmplitudes = new double[TOTAL_HEIGHTS][13];
    private static final int[][] avrDopplers = new int[TOTAL_HEIGHTS][13];
    /**
     * Number of contributing frequencies per direction at the current height, used only to average
     * Doppler.
     */
    private static final int[] counts = new int[13];
    /**
     * Capacity of each per-record echo list; a side stops taking entries once its count reaches
     * this value.
     */
    private static final int totalDistances = 512;
    // --------------------------------------------
    private int driftIndex = 0;
    /**
     * Set once any record in a fill pass succeeds and never cleared, so it also carries over
     * between passes on the same instance.
     */
    private boolean isAnyGood = false;
    /**
     * Sum of the amplitudes of all stored w and e entries per record; only the ionogram path
     * resets and accumulates it.
     */
    private double[] sumAmplitudeArray;
    /**
     * Reference height per record, from which each entry's distance is measured.
     */
    private double[] minHeightArray;
    private double[] heightStep;
    private boolean[] good;
    /**
     * Number of valid entries in row i of the e arrays; slots beyond it are not cleared between
     * fills.
     */
    private int[] eastCount;
    private int[] westCount;
    private int[][] wDistances; // W
    private int[][] wAmplitude;
    private byte[][] wDirection;
    private byte[][] wDoppler;
    private int[][] eDistances; // E
    private int[][] eAmplitude;
    private byte[][] eDirection;
    private byte[][] eDoppler;
    // ----------------------
    private byte[] listOfDirections = new byte[13];
    /**
     * Directions switched off here are skipped when choosing the strongest direction at each
     * height.
     */
    private boolean[] selectedDirections = new boolean[13];
// ====дополнительные переменные ================//
    private boolean useHMinF;
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="public Directogram(...)">
    public Directogram(int totalRecords, final boolean useHMinF, final int driftIndex) {
        this.useHMinF = useHMinF;
        this.driftIndex = driftIndex;
        isAnyGood = false;
        westCount = new int[totalRecords];
        wDistances = new int[totalRecords][totalDistances];
        wAmplitude = new int[totalRecords][totalDistances];
        wDirection = new byte[totalRecords][totalDistances];
        wDoppler = new byte[totalRecords][totalDistances];
        eastCount = new int[totalRecords];
        eDistances = new int[totalRecords][totalDistances];
        eAmplitude = new int[totalRecords][totalDistances];
        eDirection = new byte[totalRecords][totalDistances];
        eDoppler = new byte[totalRecords][totalDistances];
        minHeightArray = new double[totalRecords];
        sumAmplitudeArray = new double[totalRecords];
        heightStep = new double[totalRecords];
        good = new boolean[totalRecords];
        // All 13 directions start selected, so nothing is filtered until setDirectionSelected is
        // called.
        for( int i = 0; i < 13; i++ ) {
            setDirectionSelected( i, true );
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="setDirectionSelected()">
    public void setDirectionSelected( int i, boolean b ) {
        // Indices outside 0 to 12 throw ArrayIndexOutOfBoundsException.
        selectedDirections[i] = b;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="isDirectionSelected()">
    public boolean isDirectionSelected( int i ) {
        return selectedDirections[i];
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="fillFromIonograms()">
    /**
     * получить данные из ионограмм (для всех записей из source),
     * при заданном outputFile записать их в формате DRG
     */
    public void fillFromIonograms( WaitWindow ww, final SourcesList sl, FileRW outputFile ) {
        try {
            final int totalRecords = sl.totalRecords();
            for( int i = 0; i < 13; i++ ) {
                listOfDirections[i] = -1;
            }
            for( int i = 0; i < totalRecords; i++ ) {
                good[i] = false;
                sumAmplitudeArray[i] = 0.0;
                if( ww != null ) {
                    // Progress runs from 0 up to (totalRecords - 1) / totalRecords; with 4 records
                    // it reports 0, 0.25, 0.5 and 0.75.
                    ww.setProgressBarValue( (double) i / totalRecords );
                }
                good[i] = fillFromOneIonogram( i, sl );
                isAnyGood |= good[i];
                // Writing starts with the first good record; after that every later record is
                // written, including ones whose result is false, because isAnyGood stays set.
                if( (outputFile != null) && isAnyGood ) {
                    if( !saveFile( outputFile, i, sl ) ) {
                        // A failed write stops the whole pass, leaving later records unprocessed.
                        return;
                    }
                }
            }
        } catch ( BadDigisondeFileException ex ) {
            Util.printThreadStackTrace( ex );
        } catch ( SQLException ex ) {
            Util.printThreadStackTrace( ex );
        } catch ( IOException ex ) {
            Util.printThreadStackTrace( ex );
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="fillFromOneIonogram()">
    private boolean fillFromOneIonogram( int i, SourcesList sl ) throws IOException, SQLException, BadDigisondeFileException {
        // useHMinF chooses both the read mode passed to readRecord and, further down, how the
        // reference height is found.
        final int howToRead = useHMinF ? 0 : 2;
        sl.readRecord( i, howToRead, sl.getCurrentScalerID(), false );
        // Records that fail to read, or that have fewer than two directions, return false before
        // any of their arrays are touched.
        if( !sl.II.good ) {
            return false;
        }
        if( sl.SC.DP.sp.n_directions < 2 ) {
            return false;
        }
        heightStep[i] = sl.SC.DP.dim.iHeight;
        // Multiples are removed and the zenith threshold is set before any amplitude or azimuth is
        // queried below.
        sl.II.removeMultiples();
        sl.II.setZenithThreshold_deg( 15.0 );
        int d;
        for( d = 0; d < sl.SC.DP.sp.n_directions; d++ ) {
            listOfDirections[sl.SC.DP.sp.available_directions[d]] = 1;
        }
        int h;
        for( h = 0; h < sl.SC.DP.dim.tHeight; h++ ) {
            // Clearing this height's row and the counts before summing keeps values from a
            // previous ionogram out of the averages.
            for( d = 0; d < 13; d++ ) {
                avrAmplitudes[h][d] = 0.0;
                avrDopplers[h][d] = 0;
                counts[d] = 0;
            }
            for( int f = 0; f < sl.SC.DP.dim.tFreq; f++ ) {
                // Only samples with a positive dB amplitude contribute, and a sample whose azimuth
                // result equals 999 is skipped.
                if( sl.II.getAmplitude_dB( 0, f, h ) > 0 ) {
                    final int direction = sl.II.azimuthDigisonde( 0, f, h );
                    if( direction != 999.0 ) {
                        // Amplitudes are summed after conversion with dbToLin, so the average is
                        // taken on linear values rather than on dB.
                        avrAmplitudes[h][direction] += ExtMath.dbToLin( sl.II.getAmplitude_dB( 0, f, h ) );
                        avrDopplers[h][direction] += sl.II.getDoppler( 0, f, h );
                        counts[direction]++;
                    }
                }
            }
            for( d = 0; d < 13; d++ ) {
                // The linear sum is divided by all tFreq frequencies, not by counts[d], and then
                // converted back to dB; with 100 frequencies and only 5 contributing samples the
                // sum is still divided by 100, so directions seen at few frequencies come out
                // weaker.
                avrAmplitudes[h][d] = ExtMath.linToDb( avrAmplitudes[h][d] / sl.SC.DP.dim.tFreq );
                if( counts[d] > 0 ) {
                    // Doppler is averaged over contributing samples only and rounded, so a sum of
                    // 10 over 3 samples gives 3; directions with no samples keep 0.
                    avrDopplers[h][d] = (byte) (int) Math.round( (double) avrDopplers[h][d] / counts[d] );
                }
            }
        }
        int bh = -1;
        if( !useHMinF ) {
            // Without hMinF the reference is the index, from the 200 height upward, with the
            // largest averaged amplitude in slot 0; ties keep the lower index because the
            // comparison is strict.
            h = sl.SC.DP.height_to_index( 200.0 );
            bh = h;
            for( h++; h < sl.SC.DP.dim.tHeight; h++ ) {
                if( avrAmplitudes[h][0] > avrAmplitudes[bh][0] ) {
                    bh = h;
                }
            }
        } else {
            // With hMinF the index comes from the scaler's HMINF value, and a result of -1 rejects
            // the record just below.
            bh = sl.SC.get( CH.HMINF, CH.INDEX );
        }
        if( bh == -1 ) {
            return false;
        }
        minHeightArray[i] = sl.SC.DP.index_to_height( bh );
        // Counts start at zero for this record; array slots past them keep older values.
        eastCount[i] = 0;
        westCount[i] = 0;
        // Scanning stops before the index of twice the reference height, or at the table end,
        // whichever comes first.
        final int indexOfSecondMultiple = sl.SC.DP.height_to_index( 2 * sl.SC.DP.index_to_height( bh ) );
        final int totalHeights = indexOfSecondMultiple < 0 ? sl.SC.DP.dim.tHeight : indexOfSecondMultiple;
        // Besides the height limit, the loop also ends once both lists hold totalDistances
        // entries.
        for( h = bh + 1; (h < totalHeights) && ((westCount[i] < totalDistances) || (eastCount[i] < totalDistances)); h++ ) {
            final double tmpHeight = sl.SC.DP.index_to_height( h );
            // Distance is the horizontal leg of a right triangle with the echo height as
            // hypotenuse and the reference height as the other leg, truncated to int: heights 300
            // and 200 give sqrt(90000 - 40000) = 223.6, stored as 223.
            final int distance = (int) Math.sqrt( tmpHeight * tmpHeight - minHeightArray[i] * minHeightArray[i] );
            int maxDirectionIndex = -1;
            double tmpAmp = 0.0;
            // Among slots 1 to 6, the strongest selected direction that passes the drift filter
            // wins; because tmpAmp starts at 0, only positive averages can be chosen.
            for( int k = 1; k <= 6; k++ ) {
                // For DRIFT_WE this side keeps directions whose average Doppler is 4 or more, and
                // for DRIFT_EW those of 3 or less.
                if( ((driftIndex != DRIFT_WE) || (avrDopplers[h][k] >= 4))
                        && ((driftIndex != DRIFT_EW) || (avrDopplers[h][k] <= 3))) {
                    if( selectedDirections[k] ) {
                        if( tmpAmp < avrAmplitudes[h][k] ) {
                            tmpAmp = avrAmplitudes[h][k];
                            maxDirectionIndex = k;
                        }
                    }
                }
            }
            if( maxDirectionIndex != -1 ) {
                // An entry is added only while the list has room and the amplitude truncates to at
                // least 1.
                if( (westCount[i] < totalDistances) && ((int) avrAmplitudes[h][maxDirectionIndex] > 0) ) {
                    wDistances[i][westCount[i]] = distance;
                    wAmplitude[i][westCount[i]] = (int) avrAmplitudes[h][maxDirectionIndex];
                    // The sum uses the unrounded amplitude, while the stored amplitude is
                    // truncated to int.
                    sumAmplitudeArray[i] += avrAmplitudes[h][maxDirectionIndex];
                    wDirection[i][westCount[i]] = (byte) maxDirectionIndex;
                    wDoppler[i][westCount[i]] = (byte) avrDopplers[h][maxDirectionIndex];
                    westCount[i]++;
                }
            }
            // Reset before scanning the other side, so the choice from slots 1 to 6 cannot carry
            // over.
            maxDirectionIndex = -1;
            tmpAmp = 0.0;

            for( int k = 7; k <= 12; k++ ) {
                // The thresholds are reversed relative to slots 1 to 6: here DRIFT_WE keeps 3 or
                // less and DRIFT_EW keeps 4 or more.
                if( ((driftIndex != DRIFT_WE) || (avrDopplers[h][k] <= 3))
                        && ((driftIndex != DRIFT_EW) || (avrDopplers[h][k] >= 4))) {
                    if( selectedDirections[k] ) {
                        if( tmpAmp < avrAmplitudes[h][k] ) {
                            tmpAmp = avrAmplitudes[h][k];
                            maxDirectionIndex = k;
                        }
                    }
                }
            }
            if( maxDirectionIndex != -1 ) {
                if( (eastCount[i] < totalDistances) && ((int) avrAmplitudes[h][maxDirectionIndex] > 0) ) {
                    eDistances[i][eastCount[i]] = distance;
                    eAmplitude[i][eastCount[i]] = (int) avrAmplitudes[h][maxDirectionIndex];
                    sumAmplitudeArray[i] += avrAmplitudes[h][maxDirectionIndex];
                    eDirection[i][eastCount[i]] = (byte) maxDirectionIndex;
                    eDoppler[i][eastCount[i]] = (byte) avrDopplers[h][maxDirectionIndex];
                    eastCount[i]++;
                }
            }
        }
        // A record that reaches this point counts as good even if neither side stored any entry.
        return true;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="saveFile()">
    private boolean saveFile( FileRW outputFile, final int i, SourcesList sl ) {
        final String eol = "\n";
        final StringBuilder strBuf = new StringBuilder( 2000 );
        try {
            // The header begins with DRG_FILE_SIGNATURE, which scanFile and fillFromOneDRGRecord
            // look for, followed by the station id and the timestamp in file-name form.
            strBuf.append( "DRG V1 " + sl.SC.DP.station.getSIDstring() + " " + sl.SC.DP.ts.toFilename() );
            strBuf.append( eol );
            // After the preface come twelve value lines in the order fillFromOneDRGRecord reads
            // them: reference height, height step, w count, then w distances, amplitudes,
            // directions and Dopplers, followed by the same five for e.
            SaoFile.write_preface( strBuf, sl.SC.DP );
            strBuf.append( FC.DoubleToString( minHeightArray[i], 8, 1 ).trim() );
            strBuf.append( eol );
            strBuf.append( FC.DoubleToString( heightStep[i], 5, 2 ).trim() );
            strBuf.append( eol );
            strBuf.append( FC.IntegerToString( westCount[i], 4 ).trim() );
            strBuf.append( eol );
            // Only the first westCount entries are written, so stale slots past the count stay out
            // of the file.
            strBuf.append( FC.intArrayToString( wDistances[i], westCount[i], 5 ) );
            strBuf.append( eol );
            strBuf.append( FC.intArrayToString( wAmplitude[i], westCount[i], 5 ) );
            strBuf.append( eol );
            strBuf.append( FC.byteArrayToString( wDirection[i], westCount[i], 5 ) );
            strBuf.append( eol );
            strBuf.append( FC.byteArrayToString( wDoppler[i], westCount[i], 5 ) );
            strBuf.append( eol );
            strBuf.append( FC.IntegerToString( eastCount[i], 4 ).trim() );
            strBuf.append( eol );
            strBuf.append( FC.intArrayToString( eDistances[i], eastCount[i], 5 ) );
            strBuf.append( eol );
            strBuf.append( FC.intArrayToString( eAmplitude[i], eastCount[i], 5 ) );
            strBuf.append( eol );
            strBuf.append( FC.byteArrayToString( eDirection[i], eastCount[i], 5 ) );
            strBuf.append( eol );
            strBuf.append( FC.byteArrayToString( eDoppler[i], eastCount[i], 5 ) );
            strBuf.append( eol );
            // The whole record is written in a single call at the end.
            outputFile.write( strBuf.toString() );
            return true;
        } catch ( IOException ex ) {
            Util.printThreadStackTrace( ex );
            // Returning false tells fillFromIonograms to stop the pass.
            return false;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="scanFile()">
    public static boolean scanFile( FileRW file, DataPassport dp ) throws IOException, BadDigisondeFileException {
        boolean result = false;
        try {
            // When the first line lacks the signature the method returns false after reading just
            // that line; otherwise it parses the preface into dp and skips the value lines,
            // leaving the file at the next block.
            String str = file.readLine();
            if( str.startsWith( DRG_FILE_SIGNATURE ) ) {
                int count;
                final int version = getVersion( str );
                if( version == 1 ) {
                    // 12 matches the value lines saveFile writes: reference height, height step,
                    // two counts and eight array lines.
                    count = 12;
                } else {
                    count = 12;
                }
                SaoFile.readPreface( file.readLine(), dp, 0 );
                for( int i = 0; i < count; i++ ) {
                    str = file.readLine();
                }
                result = true;
            }
        } catch ( BadPrefaceException ex ) {
            // Preface and UDD errors are rethrown as BadDigisondeFileException, so callers handle
            // a single type.
            throw new BadDigisondeFileException( ex );
        } catch ( BadUddException ex ) {
            throw new BadDigisondeFileException( ex );
        }
        return result;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getVersion()">
    private static int getVersion( String str ) {
        // The string is not examined; every header is treated as version 1.
        return 1;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="fillFromDRGFile()">
    public void fillFromDRGFile( WaitWindow ww, final SourcesList sl ) {
        // prevFilename and file keep the open file across records, so consecutive records from one
        // file reuse it.
        String prevFilename = null;
        FileRW file = null;
        try {
            final int totalRecords = sl.totalRecords();
            for( int i = 0; i < 13; i++ ) {
                listOfDirections[i] = -1;
            }
            for( int i = 0; i < totalRecords; i++ ) {
                good[i] = false;
                if( ww != null ) {
                    ww.setProgressBarValue( (double) i / totalRecords );
                }
                final long offset = sl.getDrgOffset( i );
                final String filename = sl.getDrgFileName( i );
                // Records with no DRG file are skipped and stay not good.
                if( filename == null ) {
                    continue;
                }
                // File.equals compares abstract pathnames, so a different spelling of the same
                // path reopens the file.
                if( (prevFilename == null) || !(new File( filename )).equals( new File( prevFilename ) ) ) {
                    if( file != null ) {
                        file.close();
                    }
                    file = new FileRW( filename, "r" );
                }
                // Each record is read from its own offset, so records need not appear in file
                // order.
                file.seek( offset );
                prevFilename = filename;
                good[i] = fillFromOneDRGRecord( file, i, sl );
                isAnyGood |= good[i];
            }
        } catch ( BadUddException ex ) {
            // Any of these ends the pass, and the records after the failing one are not processed.
            Util.printThreadStackTrace( ex );
        } catch ( BadPrefaceException ex ) {
            Util.printThreadStackTrace( ex );
        } catch ( IOException ex ) {
            Util.printThreadStackTrace( ex );
        } finally {
            // The last opened file is closed here whether the loop ends normally or by an
            // exception.
            if( file != null ) {
                try {
                    file.close();
                } catch ( IOException ex ) {
                    Util.printThreadStackTrace( ex );
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="fillFromOneDRGRecord()">
    private boolean fillFromOneDRGRecord( FileRW file, final int i, SourcesList sl ) throws BadUddException, BadPrefaceException, IOException {
        boolean result = false;
        // Starting at the seek position, lines are skipped until one begins with the signature; if
        // the file ends first, the record is not good.
        while( file.ready() ) {
            String str = file.readLine();
            if( str.startsWith( DRG_FILE_SIGNATURE ) ) {
                result = true;
                // The preface line updates the DataPassport held by sl, whose available directions
                // are then added to listOfDirections.
                SaoFile.readPreface( file.readLine(), sl.SC.DP, 0 );
                for( int d = 0; d < sl.SC.DP.sp.n_directions; d++ ) {
                    listOfDirections[sl.SC.DP.sp.available_directions[d]] = 1;
                }
                str = file.readLine();
                minHeightArray[i] = FC.StringToDouble( str );
                str = file.readLine();
                heightStep[i] = FC.StringToDouble( str );
                str = file.readLine();
                westCount[i] = FC.StringToInteger( str );
                str = file.readLine();
                // Each array line is parsed with ',' as separator, using the count read just
                // before it for row i.
                FC.stringToIntArray( str, wDistances[i], ',', westCount[i] );
                str = file.readLine();
                FC.stringToIntArray( str, wAmplitude[i], ',', westCount[i] );
                str = file.readLine();
                FC.stringToByteArray( str, wDirection[i], ',', westCount[i] );
                str = file.readLine();
                FC.stringToByteArray( str, wDoppler[i], ',', westCount[i] );
                str = file.readLine();
                eastCount[i] = FC.StringToInteger( str );
                str = file.readLine();
                FC.stringToIntArray( str, eDistances[i], ',', eastCount[i] );
                str = file.readLine();
                FC.stringToIntArray( str, eAmplitude[i], ',', eastCount[i] );
                str = file.readLine();
                FC.stringToByteArray( str, eDirection[i], ',', eastCount[i] );
                str = file.readLine();
                FC.stringToByteArray( str, eDoppler[i], ',', eastCount[i] );
                // Only the first block found after the offset is read.
                break;
            }
        }
        return result;
    }
    // </editor-fold>
    // -------------------- get/set------------------------

    public boolean isAnyGood() {
        return isAnyGood;
    }

    public double getMinHeightArray( int i ) {
        return minHeightArray[i];
    }

    public double getSumAmplitudeArray( int i ) {
        // Only fillFromIonograms sets this; the DRG path leaves it unchanged.
        return sumAmplitudeArray[i];
    }

    public byte getListOfDirections( int i ) {
        // Holds 1 for a direction that any record of the last pass listed as available, and -1
        // otherwise.
        return listOfDirections[i];
    }

    public int getwAmplitude( int i, int j ) {
        return wAmplitude[i][j];
    }

    public byte getwDirection( int i, int j ) {
        return wDirection[i][j];
    }

    public byte getwDoppler( int i, int j ) {
        return wDoppler[i][j];
    }

    public int geteAmplitude( int i, int j ) {
        return eAmplitude[i][j];
    }

    public byte geteDirection( int i, int j ) {
        return eDirection[i][j];
    }

    public byte geteDoppler( int i, int j ) {
        return eDoppler[i][j];
    }

    public double getHeightStep( int i ) {
        return heightStep[i];
    }

    public int getEastCount( int i ) {
        return eastCount[i];
    }

    /**
     * Only indices j below getEastCount(i) belong to record i's data.
     */
    public int geteDistances( int i, int j ) {
        return eDistances[i][j];
    }

    public int getWestCount( int i ) {
        return westCount[i];
    }

    public int getwDistances( int i, int j ) {
        return wDistances[i][j];
    }

    public boolean getGood( int i ) {
        // Set per record by either fill method, and false for records that were rejected or had no
        // DRG file.
        return good[i];
    }
}
