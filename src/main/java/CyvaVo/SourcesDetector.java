/*
 * Turns DFT entries into sky-map records: it builds an angle-of-arrival calculator from the
 * station's antenna geometry at the entry's time and runs the entry data through it. It writes the
 * result to a temporary .sky file, scans that file back and merges it into the shared SKYData and,
 * when given, the DriftDataList. setOptions must run before createEntry or createSKYData, since
 * both read the stored station and options. Known-source limits are kept in fields and only reach
 * a calculator when one is next built.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.AngleOfArrivalCalc;
import General.CommonConst;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.PersistentEntry;
import General.ReadOptions;
import General.TimeScale;
import General.Util;

import IxreDor.Data.UMSRecord;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class SourcesDetector extends AbstractEntryCalc {
    public static final String TEMP_DIR = CommonConst.getTempDir();

    private final SKYData skyData;
    private final DriftDataList ddList;
    private final ReadOptions readOptions;

    private AbstractStation station;
    private SDOptions options;
    private AngleOfArrivalCalc dirCalc;

    /**
     * The default source values below are passed to a calculator only after setKnownSource has set
     * sourceKnown; until then they are not used.
     */
    private boolean sourceKnown = false;
    private double sourceZenith = 55;
    private double sourceAzimuth = 332;
    private double sourceZenithDelta = 10;
    private double sourceAzimuthDelta = 10;


    /**
     * Leaves skyData, ddList and readOptions null, so createEntry throws; createSKYData(DFTEntry)
     * still works once setOptions has been called.
     */
    public SourcesDetector() {
        skyData = null;
        ddList = null;
        readOptions = null;
    }

    /**
     * ddList and readOptions may be null; a null ddList only skips the drift-list update in
     * createSKYRecord.
     */
    public SourcesDetector(SKYData skyData, DriftDataList ddList, ReadOptions readOptions) {
        this.skyData = Objects.requireNonNull(skyData, "skyData is null");
        this.ddList = ddList;
        this.readOptions = readOptions;
    }

    @Override
    public boolean setOptions(AbstractStation station, AbstractOptions_Ix options) {
        Objects.requireNonNull(options, "options is null");
        if(options instanceof SDOptions) {
           this.options = (SDOptions) options;
        }
        else {
            throw new IllegalArgumentException("options must be subclass or instance of " +
                    SDOptions.class.getName() + " but is " + options.getClass().getName());
        }
        setStation(station);
        return true;
    }

    @Override
    public SKYRecord createEntry(PersistentEntry entry) {
        Objects.requireNonNull(entry, "entry is null");
        if(! (entry instanceof DFTEntry) ) {
            throw new IllegalArgumentException("entry must be instance of " +
                    DFTEntry.class.getName() + " but is " + entry.getClass().getName());
        }
        if(skyData==null)
            throw new RuntimeException("illegal call for empty Constructor");

        DFTEntry dftEntry = (DFTEntry) entry;
        SKYEntryData skyEntryData = createSKYData(dftEntry);
        if(skyEntryData==null)
            return null;
        else {
            SKYRecord skyRecord = null;
            // Any earlier file of the same entry/station name is deleted first, so the scan in
            // createSKYRecord reads only this run's output.
            String filename = dftEntry.createTempName(station) + ".sky";
            File file = new File(TEMP_DIR, filename);
            file.delete();
            filename = file.getPath();
            try {
                skyEntryData.write(filename);
                skyRecord = createSKYRecord(filename, dftEntry.getTime());
            } catch (IOException e) {
                Util.showError(e.toString());
            }
            return skyRecord;
        }
    }

    /**
     * Data already loaded in the entry is used and left open; otherwise it is read here and closed
     * again afterwards, so the entry's loaded state is the same on return. A read failure is shown
     * and gives null.
     */
    public SKYEntryData createSKYData(DFTEntry dftEntry) {
        DFTEntryData dftData = (DFTEntryData) Objects.requireNonNull(dftEntry).getData();
        boolean isDftDataOpenedHere = false;
        if(dftData==null) {
            try {
                dftEntry.read();
                isDftDataOpenedHere = true;
            } catch (IllegalDataFieldException | IOException | BadUddException | BadPrefaceException e) {
                Util.showError(e.toString());
            }
            dftData = (DFTEntryData) dftEntry.getData();
            if (dftData==null)
                return null;
        }
        // The calculator is rebuilt on each call for this entry's time and antenna count, and kept
        // in dirCalc for createSKYData(UMSRecord).
        dirCalc = createCalculator(dftEntry.getTime(), dftData.getHeader().getNumberOfAntennas());
        dirCalc.setMaxZenith_deg(options.getZenithMax());
        SKYEntryData skyEntryData = null;
        try {
            skyEntryData = dftData.createSKY(dirCalc, options, station);
        } catch (IllegalDataFieldException | BadUddException e) {
            Util.showError(e.toString());
        }
        if(isDftDataOpenedHere)
            dftEntry.closeData();

        return skyEntryData;
    }

    /**
     * Expects a prior createSKYData(DFTEntry) call to have set dirCalc; the station comes from the
     * UMS record, not from setOptions. Conversion or SKY failures give null.
     */
    public SKYEntryData createSKYData(UMSRecord umsRecord) {
        DFTEntryData dftEntryData = Ums2Legacy.Ums2DftNoCheck(umsRecord);
        if(dftEntryData==null) {
            return null;
        }
        else {
            try {
                return dftEntryData.createSKY(dirCalc, options, umsRecord.getStation());
            } catch (IllegalDataFieldException | BadUddException e) {
                Util.printThreadStackTrace(e);
                return null;
            }
        }
    }


    /**
     * Looks up an existing record for the station and time; without one, a new record is created
     * and added to skyData once the scan succeeds.
     */
    private SKYRecord createSKYRecord(String skyFilename, TimeScale time) {
        SKYRecord skyRecord = null;
        int stInd = skyData.getStationIndex(station);
        boolean addSKYRecord = false;
        if (stInd >= 0) {
            skyRecord = (SKYRecord) skyData.getRecord(stInd, time);
        }
        if (skyRecord == null) {
            addSKYRecord = true;
            skyRecord = new SKYRecord(station, time.getTimeInMinutes());
        }
        
        FileRW reader = null;
        SKYEntryLocAndIdent entryAndIdent = null;
        try {
            reader = new FileRW(skyFilename);
            entryAndIdent = new SKYEntryData().scan(reader, null, readOptions);
        }
        catch(BadUddException | IllegalDataFieldException | IOException ex) {
            System.out.println(ex.toString());
        }
        finally {
            if(reader!=null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
        
        // For an existing record, its stored location is repointed at the new file and its
        // coordinates are replaced; a failed scan returns null and changes nothing.
        if(entryAndIdent != null) {
            SKYEntryLocation location;
            if (addSKYRecord) {
                skyRecord = new SKYRecord(station, time.getTimeInMinutes());
                location = entryAndIdent.location;
            } else {
                location = (SKYEntryLocation) skyRecord.getLocation();
            }
            location.setRecalcEntryFile(skyFilename);
            location.numberOfSubcases = entryAndIdent.location.numberOfSubcases;
            location.setReadOptions(entryAndIdent.location.getReadOptions());
            skyRecord.putCoord(entryAndIdent.coord);
            if (addSKYRecord) {
                skyRecord.setLocation(location);
                skyData.add(skyRecord, station);
                // The new record goes into the drift list as well, when one was given.
                if (ddList != null)
                    ddList.add(skyRecord, 1, station);
            }
        }
        else {
            skyRecord = null;
        }
        return skyRecord;
    }
    
    
    private void setStation(AbstractStation station) {
        this.station = station;
    }

    /**
     * Requires the station to be a Station. The first antQty antenna coordinates are copied into a
     * new array, so the array from the system specs is never passed to transform.
     */
    private AngleOfArrivalCalc createCalculator(TimeScale time, int antQty) {
        SystemSpecs ss = ((Station) station).getSys(time);

        LocalCoord localCoord = new LocalCoord(ss.getXAxisDeclination());
        localCoord.setCoord(station.getLatitude(), station.getLongitude());
        localCoord.setTime(time);

        double[][] coords = ss.getAntCoords();
        double[][] rotatedCoords = new double[antQty][3];
        for (int i = 0; i < antQty; i++) {
            rotatedCoords[i][0] = coords[i][0];
            rotatedCoords[i][1] = coords[i][1];
            rotatedCoords[i][2] = coords[i][2];
        }
        localCoord.transform(rotatedCoords, LocalCoordSys.GEO);

        AngleOfArrivalCalc dirCalc = new AngleOfArrivalCalc(rotatedCoords);
        if (sourceKnown) {
            dirCalc.setKnownSource(sourceZenith, sourceAzimuth, sourceZenithDelta, sourceAzimuthDelta);
        }

        return dirCalc;
    }

    /**
     * Takes effect from the next calculator built, which happens on the next
     * createSKYData(DFTEntry) call.
     */
    public void setKnownSource(double sourceZenith, double sourceAzimuth, double sourceZenithDelta, double sourceAzimuthDelta) {
        this.sourceZenith = sourceZenith;
        this.sourceAzimuth = sourceAzimuth;
        this.sourceZenithDelta = sourceZenithDelta;
        this.sourceAzimuthDelta = sourceAzimuthDelta;
        sourceKnown = true;
    }

    /**
     * The stored values are kept; the next calculator is built without a known source.
     */
    public void clearKnownSource() {
        sourceKnown = false;
    }


}
