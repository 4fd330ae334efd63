/*
 * Converts a sounding's stream of per-frequency data groups into one legacy ionogram file and, if
 * configured, a PNG picture. initialize must run first: it resets the counters, reads the preface
 * and program, unpacks the preface into a SourcesList and allocates its ionogram buffer. Each add
 * call fills one frequency into that buffer. finalizeData then writes the buffer in RSF or SBF
 * form, draws the pictures and closes the SourcesList. After that, isCompleted and
 * getLengthOfmeasurement report the outcome; all of this state lives in instance fields shared
 * across the calls.
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadPrefaceException;
import CyvaVo.BadUddException;
import CyvaVo.Ion2PicOptions;
import CyvaVo.PZADtoColor;
import CyvaVo.RsfFile;
import CyvaVo.SbfFile;
import CyvaVo.SourcesList;
import CyvaVo.Station;

import General.FileRW;
import General.TimeScale;
import General.Util;

import AlleTor.AlleTor_2;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.IxreDor_ControlPar;

import java.io.File;

public class IonogramWriter_DPS extends AbstractMeasurementWriter {
    /**
     * Both arrays are indexed by the operation's output format code: one supplies the file suffix,
     * the other the ionogram file type name.
     */
    private static final String[] FILE_FORMAT_EXTENSIONS = Const.getFileFormatExtensions();
    private static final String[] FILE_FORMAT_NAMES = Const.getFileFormatNames();
    private static IxreDor_ControlPar<Station> cp = Const.getCP();

    private AbstractScPreface preface;
    private TimeScale startTime;
    private AbstractProgram program;
    private OpSpec_Sounding operation;
    private String fileSuffix = "";
    private double zenithThreshold_deg;

    private SourcesList sl = null;
    private FileRW fileRW;

    private int numberOfFrequencies;
    /**
     * Group count minus the preface's fine steps; for example, 100 groups with 4 fine steps leave
     * groups 0 to 95 for the legacy file.
     */
    private int numberOfFrequenciesForLegacyFormat;
    /**
     * Group number of the last group accepted by add, or -1 before any; finalizeData uses it to
     * decide truncation.
     */
    private int freqIndex;
    private int freqIndexForLegacyFormat;
    private long length;
    /**
     * Counts each place where a group number skips ahead of the previous one, so one missing group
     * or a run of them counts once.
     */
    private int numberOfGaps;
    private boolean truncated;
    private boolean completed;
    private boolean errorOccurred;
    private int numberOfAddedFreqs;

    private AlleTor_2 alleTor = new AlleTor_2();

    /**
     * Returns false when the preface or sounding data cannot be unpacked; errorOccurred then makes
     * later add and finalizeData calls return false without doing anything.
     */
    public boolean initialize( GeneralDataGroup data, FileRW fileRW ) {
        this.fileRW = fileRW;

        freqIndex = -1;
        freqIndexForLegacyFormat = -1;
        length = 0;
        numberOfGaps = 0;
        truncated = false;
        completed = false;
        errorOccurred = false;
        numberOfAddedFreqs = 0;

        preface = data.getPreface();
        startTime = preface.getStartTime();

        program = data.getProgram();
        operation = (OpSpec_Sounding) program.getOperation();

        fileSuffix = "." + FILE_FORMAT_EXTENSIONS[ operation.getOutputFormat() ];

        CommonGlobalProcessingParameters globalParams =
                (CommonGlobalProcessingParameters)preface.getUniPreface().getGlobalProcessingParameters();
        zenithThreshold_deg = globalParams.getZenithAngle_deg();

        sl = new SourcesList( Const.getApplicationName() );
        alleTor.setSourcesList(sl);

        Exception exception = null;
        boolean error = true;
        try {
            sl.SC.DP.unpackToLegacePreface( (Preface)preface.getUniPreface() );
            sl.ionogramFileType = FILE_FORMAT_NAMES[ operation.getOutputFormat() ];
            sl.PZAD = PZADtoColor.get( sl.SC.DP.getPZADFilename() );

            // Registers the single ionogram under the standard file name built from the start time
            // and the format suffix; sl.II below refers to it.
            sl.addIonogram( cp.getUtil().standardIndividualDataFileName( startTime, fileSuffix ),
                            0, -1, "RAW", -1, false);

            sl.II.allocate_memory( sl.SC.DP );
            sl.II.good = true;
            sl.II.setZenithThreshold_deg( zenithThreshold_deg );

            numberOfFrequencies = (int)preface.getUniPreface().getNumberOfGroups();
            numberOfFrequenciesForLegacyFormat = numberOfFrequencies -
                                                 preface.getUniPreface().getNumberOfFineSteps();
            error = false;
        } catch ( BadUddException ex ) {
            exception = ex;
        } catch ( BadPrefaceException ex ) {
            exception = ex;
        } finally {
            // error stays true unless the whole try block finished, so an unchecked exception also
            // sets errorOccurred while still propagating; only the two caught types print a
            // message.
            if ( error ) {
                errorOccurred = true;

                if ( exception != null )
                    Util.showError( "UMSWriter.initialize(): " + exception.toString() );
            }
        }
        return !errorOccurred;
    }

    public boolean add( GeneralDataGroup data ) {
        if ( errorOccurred ) return false;

        //noinspection unchecked
        IonogramFreqData<Station> ifd = ( IonogramFreqData<Station> )data;

        int fInd = (int)data.getGroupHeader().getGroupNumber();

        // Out-of-range group numbers are dropped before gap counting, so they change neither
        // freqIndex nor numberOfGaps.
        if ( fInd >= numberOfFrequencies ) return true;    // Ignore unexpected frequency numbers

        // Example: after group 1, receiving group 3 counts one gap; a repeated or lower group
        // number counts none.
        if ( fInd > freqIndex + 1 ) numberOfGaps ++;        // Count gaps in the frequency sequence
        freqIndex = fInd;

        // Fine-step groups still advance freqIndex, so they count toward truncation, but they are
        // not filled into the legacy ionogram.
        if ( freqIndex >= numberOfFrequenciesForLegacyFormat ) return true;    // Ignore unsupported frequencies

        sl.II.fillFreqData( ifd, sl.PZAD );
        sl.II.fillOneFrequencyUsingMPA( freqIndex );

        // finalizeData passes this index plus one to the file writer as the number of frequencies
        // to write.
        freqIndexForLegacyFormat = fInd;
        numberOfAddedFreqs ++;

        return true;
    }

    public boolean finalizeData() {
        if ( errorOccurred ) return false;

        if ( numberOfAddedFreqs == 0 ) {
            Util.showError( "IonogramWriter_DPS.finalizeData(): no frequencies were added" );
            return false;
        }

        boolean ok = true;
        final BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();

        // Example: with 100 groups, a last group number of 97 means truncated; the sounding is
        // completed only if group 99 arrived and no gap was seen.
        truncated = freqIndex < numberOfFrequencies - 1;
        completed = !truncated && numberOfGaps == 0;

        ok = false;

        try {
            // Only format codes 2 (RSF) and 3 (SBF) write anything; any other code leaves length
            // at 0 and still counts as success.
            if ( operation.getOutputFormat() == 2 )

                length = RsfFile.writeFile( sl.II, operation.getIonoReductionEnabled(),
                                            fileRW, freqIndexForLegacyFormat + 1 );

            if ( operation.getOutputFormat() == 3 )
                length = SbfFile.writeFile( sl.II, operation.getIonoReductionEnabled(),
                                            fileRW, freqIndexForLegacyFormat + 1 );
            ok = true;
        } finally {
            // Reached only when a writer threw: the SourcesList is closed and the method returns
            // false, and that return stops the exception from propagating.
            if ( !ok ) {
                completed = false;
                sl.close();
                sl = null;
                return false;
            }
        }

        try {
            // Picture drawing is optional: anything it throws is printed and ignored so the
            // written file still counts as success, and the finally block closes the SourcesList
            // either way.
            if ( cp.getCreateIonPicWithoutScaling() ) {
                File picDir;

                // The secure picture directory wins when it exists; otherwise the ordinary one is
                // used, and with neither no picture is drawn.
                if ( ( picDir = new File(cp.getIonSecurePicDir()) ).isDirectory() ||
                     ( picDir = new File(cp.getIonPicDir()) ).isDirectory() ) {

                    // Full-size picture

                    String name = cp.getUtil().standardIndividualDataFileName(startTime,"_io.png");
                    String normal = new File(picDir,name).getPath();
                    Ion2PicOptions options = null;

                    // Built-in options with a 150 by 150 thumbnail are used only when no
                    // AlleTor.ini file exists in the working directory; otherwise null options are
                    // passed.
                    if ( !(new File("AlleTor.ini")).isFile() ) {
                        options = new Ion2PicOptions();
                        options.setThumbnailWidth(150);
                        options.setThumbnailHeight(150);
                    }
                    alleTor.setOptions( options );
                    // Fills the whole ionogram before drawing, rather than only the per-frequency
                    // fill done in add.
                    sl.II.fillUsingMPA();

                    // Thumbnail
                    if ( (new File(picDir, "tn")).isDirectory() ) {
                         name = cp.getUtil().standardIndividualDataFileName( startTime, "_io_tn.png" );
                        String small = new File( new File(picDir, "tn"), name ).getPath();
                        alleTor.setFilenames( new String[]{ normal, small } );
                        alleTor.draw();    // Generate full-size picture and thumbnail
                    } else {
                        alleTor.setFilenames(new String[]{ normal });
                        alleTor.draw();    // Generate full-size picture only
                    }
                }
            }
        } catch ( Throwable e ) {
            Util.printThreadStackTrace(e); // Ignore
             return true;
        } finally {
            sl.close();
            sl = null;
        }

        return true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getLengthOfmeasurement() {
        return length;
    }
}
