/*
 * Writes a SKY measurement as a fixed-width text table, one row per source that passes a sources
 * filter. The public run returns quietly when there is no record or data. It deletes any earlier
 * export file, opens a FileRW and hands it to the private run, then reports the error or the
 * created file through Util. The private run writes a station and time line, the filter state and
 * the column captions. It then walks the accepted sources with SKYSourcesEnumeration and resolves
 * each location back to its subcase and source. Azimuths are shifted by the rotation between the
 * file's coordinate system and the requested one.
 */
package CyvaVo;

import General.AbstractStation;
import General.FC;
import General.FileRW;
import General.LocalCoordSys;
import General.SKYSource;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * A simple helper class for textual SKY export.
 */
public class SKYExport
    {
    /**
    * Labels of columns.
    */
    private static final String COL_FREQ    = "F,kHz";
    private static final String COL_RANGE   = "R,km";
    private static final String COL_ZENITH  = "Zen,deg";
    private static final String COL_AZIM    = "Az,deg";
    private static final String COL_DOPP    = "Dop,Hz";
    private static final String COL_RMS_ERR = "Error";
    private static final String COL_AMPLITUDE   = "Amp,dB";

    /**
    * Widths of columns.
    */
    private static final int COL_WD_FREQ    = 10;
    /**
     * Every width is tied to COL_WD_FREQ, so changing that one value resizes all columns; the
     * static check below still applies.
     */
    private static final int COL_WD_RANGE   = COL_WD_FREQ;
    private static final int COL_WD_ZENITH  = COL_WD_FREQ;
    private static final int COL_WD_AZIM    = COL_WD_FREQ;
    private static final int COL_WD_DOPP    = COL_WD_FREQ;
    private static final int COL_WD_RMS_ERR = COL_WD_FREQ;
    private static final int COL_WD_AMPLITUDE = COL_WD_FREQ;

    /**
     * Stops class loading unless every width is strictly greater than its caption length; at width
     * 10 the longest caption, "Zen,deg" at 7 characters, passes.
     */
    static
        {
        if (COL_WD_FREQ    <= COL_FREQ   .length() ||
            COL_WD_RANGE   <= COL_RANGE  .length() ||
            COL_WD_ZENITH  <= COL_ZENITH .length() ||
            COL_WD_AZIM    <= COL_AZIM   .length() ||
            COL_WD_DOPP    <= COL_DOPP   .length() ||
            COL_WD_RMS_ERR <= COL_RMS_ERR.length() ||
            COL_WD_AMPLITUDE <= COL_AMPLITUDE.length()
            )
            throw new RuntimeException("Design error");
        }

    /**
     * Lombok rethrows any checked exception that the IOException catch below does not handle,
     * without declaring it.
     */
    @SneakyThrows
    public static void run(SKYRecord obj,
                           LocalCoordSys coordSys,
                           SKYSourcesFilter filter)
        {
        // Fast checks and loading. Note what we have _enough_ skyRecord and
        // skyEntryData to start export. This means that export often can be
        // performed even for corrupted SKY measurement.
        if (obj == null)
            return;
        // The cast assumes the record holds SKYEntryData; null data, as for an unloaded record,
        // makes the export a silent no-op.
        SKYEntryData skyEntryData = (SKYEntryData)obj.getData();
        if (skyEntryData == null)
            return;

        // Generate name of export file.
        String filename = getExportFilename(obj);

        // Remove existing file.
        File fileObj = new File(filename);
        // Deleting first makes the export start from an empty file whatever mode FileRW opens it
        // with; a failed or needless delete is ignored.
        fileObj.delete();

        // success becomes true only after the inner run returns, so the finally block announces
        // the file only for a completed export.
        boolean success = false;
        try (FileRW fileRW = new FileRW(filename, "rw")) {
            run(obj, coordSys, fileRW, filter);
            success = true;
        }
        catch(IOException exc) {
            Util.showError("Error during SKY measurement export\n"+exc.toString());
        } finally {
            if(success) {
                Util.showMsg("textual export file "+filename+" has been created");
            }
        }
    }
    
    /**
     * coordSys must be non-null because its shortName goes into the header, and IOExceptions reach
     * the public run's catch.
     */
    private static void run(SKYRecord                    obj, 
                            LocalCoordSys                coordSys, 
                            FileRW                       fileRW,
                            SKYSourcesFilter             filter
                           ) throws IOException
        {
        // A null filter becomes a default SKYSourcesFilter so the enumeration always has one to
        // call; the flag makes the header say no filter was applied instead of printing that
        // default.
        boolean identityFilter = false;
        if (filter == null)
            {
            identityFilter = true;
            filter = new SKYSourcesFilter();
            }

        // Create zero rotation angle in according with coordSys.
        AbstractStation st = obj.getStation();
        final TimeScale t = obj.getTime();
        SKYEntryData    data   = (SKYEntryData)obj.getData();
        SKYEntryHeader  header = data.getHeader();

        // Requires the station to be a Station; the LocalCoord takes its X-axis declination at the
        // header time and the station's position, and is used only to get the rotation angle.
        LocalCoord initialCoord = new LocalCoord(((Station)st).getSys(header.getTime()).getXAxisDeclination());
        initialCoord .setTime(header.getTime());
        initialCoord .setCoord(st.getLatitude(),st.getLongitude(),300);
        LocalCoordSys fileCoordSys = header.getCoordinateSystem();
        double coordAngleShift_deg = 0;
        // This is a reference comparison, so the shift stays 0 only for the same system object.
        // Otherwise the negated rotation angle is added to every azimuth; a rotation of 10 turns a
        // stored 45 degrees into 35.
        if (coordSys != fileCoordSys)
            {
            coordAngleShift_deg = -initialCoord.getRotationAngle(fileCoordSys, coordSys);
            }

        // Write header with station data.
        fileRW.write(st.getName() +
                     ", lat "   + FC.doubleToString(st.getLatitude(),2,true) +
                     ", lon "   + FC.doubleToString(st.getLongitude(),2,true) +
                     ", "       + t.toShortUT() +
                     ", coord " + coordSys.shortName() +
                     "\n"
                    );

        // Write filter state.
        if (identityFilter)
            {
            // No filter
            fileRW.write("No filter has been applied\n");
            }
        else
            {
            // The following filter has been applied...
            fileRW.write("The following filter has been applied:\n" +
                         filter.toString() +
                         "\n"
                        );
            }

        // Write column captions.
        fileRW.write(FC.padLeft(COL_FREQ,    COL_WD_FREQ)   +
                     FC.padLeft(COL_RANGE,   COL_WD_RANGE)  +
                     FC.padLeft(COL_ZENITH,  COL_WD_ZENITH) +
                     FC.padLeft(COL_AZIM,    COL_WD_AZIM)   +
                     FC.padLeft(COL_DOPP,    COL_WD_DOPP)   +
                     FC.padLeft(COL_RMS_ERR, COL_WD_RMS_ERR) +
                     FC.padLeft(COL_AMPLITUDE, COL_WD_AMPLITUDE) +
                     "\n"
                    );

        data = (SKYEntryData)obj.getData();

        // Initialize an enumeration depended on the filter.
        SKYSourcesEnumeration enumer =
                new SKYSourcesEnumeration(obj, filter);

        // Write all needed parameters of each source in successive lines.
        double freqRes_Hz = 1.0/data.getHeader().getCalculatedLengthOfCIT();
        // freqRes_Hz is the reciprocal of the calculated CIT length, so with a length of 10 a
        // Doppler number of -3 is written as -0.3 Hz, with four decimals.
        while (enumer.hasMoreElements())
            {
            SKYSourceLocation loc = enumer.nextElement();
            SKYSubcase subcase = data.getSubcase(loc.citIndex, loc.subcaseIndex, loc.polarization);
            SKYSource source = subcase.getSources()[loc.sourceIndex];

            // The int cast truncates the frequency, so 4999.9 kHz is written as 4999; the other
            // values get one decimal.
            int    freq_kHz           = (int) subcase.getFreq_kHz();
            double range_km           = subcase.getRange_km();
            double zenith_deg         = source.getZenith_deg();
            double azimuth_deg        = source.getAzimuth_deg() + coordAngleShift_deg;
            double doppNumber         = source.getDopNumber();
            double fitErr_deg         = source.getFitErr_deg();
            double amp_dB             = source.getAmp_dB();

            fileRW.write(
                FC.padLeft(""+freq_kHz, COL_WD_FREQ)   +
                FC.padLeft(FC.doubleToString(range_km,           1,false), COL_WD_RANGE) +
                FC.padLeft(FC.doubleToString(zenith_deg,         1,false), COL_WD_ZENITH) +
                FC.padLeft(FC.doubleToString(azimuth_deg,        1,false), COL_WD_AZIM) +
                FC.padLeft(FC.doubleToString(doppNumber*freqRes_Hz,   4,false), COL_WD_DOPP) +
                FC.padLeft(FC.doubleToString(fitErr_deg,         1,false), COL_WD_RMS_ERR) +
                FC.padLeft(FC.doubleToString(amp_dB,             1,false), COL_WD_AMPLITUDE) +
                "\n"
                );
            }
        }


    /**
     * Exporting the same record again reuses this name, so the earlier file is replaced.
     */
    private static String getExportFilename(SKYRecord obj)
        {
        return obj.createName() + ".txt";
        }

    }
