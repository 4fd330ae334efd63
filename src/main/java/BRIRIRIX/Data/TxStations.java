package BRIRIRIX.Data;

import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.Data.Program.FD_TxStationModel;

import CyvaVo.BadUddException;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;
import CyvaVo.UDDFile;

import General.C;
import General.CommonConst;
import General.FC;
import General.FiledescFilter;
import General.Mask;
import General.MaskBuilder;
import General.MaskStringFilter;
import General.Search;
import General.Sort;
import General.TimeScale;
import General.Util;
import General.constants.FileFilterType;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * This class represents a list of stations that
 * is used for control of one-station and multi-station transmitters
 *
 * <p>The list contains unique elements, and each of these elements corresponding
 * to one station with a given SID code is made up of one <code>CyvaVo.Station</code>
 * object and its file descriptor, a <code>BRIRIRIX.Data.TxStations.FDesc</code> object</p>
 *
 * <p>Semantically, after the list is created, it is continuously being regenerated
 * according to its original description and corresponding UDD-files within a specified
 * permanent directory</p>
 *
 * <p>If there is a mismatch between original description and items of UDD-files
 * corresponding to the list elements, the list will transform in agreement with updated
 * UDD-files contents</p>
 *
 * <p>Each list element can be addressed by either array index or station's SID code</p>
 *
 */

public class TxStations {
    /**
     * Each UDD_STATE_* value is an index into UDD_STATES, so the codes and the messages must stay
     * in the same order.
     */
    public static final int UDD_STATE_GOOD         = 0;
    public static final int UDD_STATE_ILLEGAL_MODEL = 1;
    public static final int UDD_STATE_ILLEGAL_DESC = 2;
    public static final int UDD_STATE_DUPLICATED_URSI = 3;
    public static final int UDD_STATE_SAME_REMOTE_DIGISONDE_AS_LOCAL = 4;
    public static final int UDD_STATE_FILE_DOES_NOT_EXIST = 5;

    /**
     * The strings are indexed by the UDD_STATE_* codes returned from getUDDState.
     */
    public static final String[] UDD_STATES = {
        "Selected transmitter station is correct",
        "Station model of chosen transmitter station is not supported",
        "An illegal/inconsistent content found in remote transmitter UDD-file",
        "The URSI code of chosen remote transmitter UDD-file is found in other UDD-file",
        "Selected remote transmitter is the same as local digisonde",
        "UDD file of selected transmitter not found"
    };

    /** Write access to directory where transmitter stations (xx.UDD files) are situated enabled */
    private static final boolean WRITE_ACCESS_TO_SHARE_DIR_ENABLED = Const.getWriteAccessToShareDirEnabled();

    /** Directory where transmitter stations (xx.UDD files) are situated */
    public static final String UDD_PATH = (new File(CommonConst.getShareResourcesDir(), "UDD")).getPath();

    /** Extension of files where transmitter stations are situated */
    public static final String UDD_FILE_EXT = ".UDD";
    /**
     * Used to strip the extension from a file name to get the SID digits.
     */
    public static final int UDD_FILE_EXT_LENGTH = UDD_FILE_EXT.length();

    /** Index of unknown station */
    public static final int UNKNOWN_STATION_INDEX = 0;

    /** Excluded Station IDs */
    public static final int[] EXCLUDED_SIDs = {11, 39, 18, 91};
    
    /** If number of listeners will be bigger than this value, an error message will pop up */
    public static final int MAX_REASONABLE_NUMBER_OF_LISTENERS = 50;

    /** The only instance of the list of transmitter stations */
    private static TxStations ts;

    /**
     * This flag is kept apart from ts because ts stays null when no control parameters exist. The
     * flag is still set then, so later calls return null and never retry creation.
     */
    private static volatile boolean txStationCreated;

    /**
     * Arrays (represented by Vector class instances) of transmitter stations, their UDD-files and a special case
     * of bad UDD-files description to maintain the current state.
     */
    private Vector<Station> vStations = new Vector<Station>(100, 100);
    /**
     * vDesc runs parallel to vStations: element i of each describes the same station. Index 0 of
     * both is the UNKNOWN placeholder.
     */
    private Vector<FDesc> vDesc = new Vector<FDesc>(100, 100);
    /**
     * vBadDesc and vDupDesc are kept sorted by SID, because classify and getUDDState binary-search
     * them.
     */
    private Vector<FDesc> vBadDesc = new Vector<FDesc>(10, 10);
    private Vector<FDesc> vDupDesc = new Vector<FDesc>(10, 10);

    private Vector<TxStationsListener> txStationsListeners = new Vector<TxStationsListener>();
    private Object txStationsListenersSync = new Object();

    /* Attributes used in readTransmitterStations()*/
    private transient Vector<Station> vNewStations;
    /**
     * These working lists are rebuilt on each refresh and swapped in at the end. Published vectors
     * are never mutated, so a Snapshot stays consistent.
     */
    private transient Vector<FDesc> vNewDesc;
    /**
     * A copy of vDesc sorted by SID from index 1, so classify can binary-search it. vDesc itself
     * is in station order.
     */
    private transient Vector<FDesc> vNewOrderedDesc;
    private transient Vector<FDesc> vNewBadDesc;
    private transient Vector<FDesc> vNewDupDesc;

    /**
     * The constructor creates the list of transmitter stations by calling
     * <code>readTransmitterStations</code> method
     */
    private TxStations() {
        readTransmitterStations();
    }

    /**
     * Returns the only instance of list transmitter stations
     */
    public static TxStations getTransmitterStations() {
        if (!txStationCreated) {
            synchronized(TxStations.class) {
                if (!txStationCreated) {
                    IxreDor_ControlPar cp = Const.getCP();
                    if (cp != null) {
                        ts = new TxStations();
                    }
                    txStationCreated = true;
                }                
            }
        }
        return ts;
    }

    /**
     * Reads UDD-files of transmitter stations within UDD-directory
     * Attention: single-threaded code
     */
    private transient int prevNumberOfListeners = 0;
    private transient int prevMaxNumberOfListeners = 0;
    public synchronized void readTransmitterStations() {
        // The size warning is shown only when the listener count rises past its previous maximum
        // and exceeds the limit, so it is not repeated on every refresh.
        int numberOfListeners = txStationsListeners.size();
        if (numberOfListeners != prevNumberOfListeners) {
            if (numberOfListeners > prevNumberOfListeners) {
                if (numberOfListeners > prevMaxNumberOfListeners) {
                    if (numberOfListeners > MAX_REASONABLE_NUMBER_OF_LISTENERS) {
                        Util.showError(new StringBuilder("txStationsListeners.size() > ")
                                .append(MAX_REASONABLE_NUMBER_OF_LISTENERS).append(", ")
                                .append(numberOfListeners).toString());
                    }
                    prevMaxNumberOfListeners = numberOfListeners;
                }
            }
            prevNumberOfListeners = numberOfListeners;
        }
        // make copy of old Descs
        copyDescsToNew();

        // get new Descs
        Vector<FDesc> newUDDFiles = new Vector<FDesc>(50, 50);
        File dir = new File(UDD_PATH);
        boolean wereDeleted = false;
        if (dir.exists() && dir.isDirectory()) {
            // Only names made of digits followed by the extension are accepted. The extension is
            // matched without case when the file system is not case sensitive.
            Mask[] mask = {MaskBuilder.anyNumberOfDigitsMask(true),
                MaskBuilder.exactSymbolsMask(UDD_FILE_EXT, !C.CASE_SENSITIVE_FILE_SYSTEM)};
            FiledescFilter filter = new FiledescFilter(new MaskStringFilter(mask), FileFilterType.TYPE_FILE);
            String[] list = dir.list(filter);
            if (list != null) {
                int[] sids = new int[list.length];
                int n = 0;
                // Sorting the names gives a fixed processing order for classify.
                Sort.qsort(list);
                for (int i = 0; i < list.length; i++) {
                    // The name minus its extension is the SID.
                    int sid = FC.StringToInteger(list[i].substring(0, list[i].length() - UDD_FILE_EXT_LENGTH));
                    if (Search.scan(EXCLUDED_SIDs, sid) < 0) {
                        if (sid == 8) {
                            sid = 8;
                        }
                        // classify fills newUDDFiles with new or changed files and removes their
                        // stale entries from the working lists.
                        classify(sid, newUDDFiles);
                        sids[n++] = sid;
                    }
                }
                if (n > 0) {
                    // setDeleted binary-searches sids, so it must be sorted first. The second
                    // argument is the last used index, not a count.
                    Sort.qsort(sids, 0, n - 1);
                    wereDeleted = setDeleted(sids, n - 1);
                }
                // Any change can resolve a URSI clash. All previously duplicated files are
                // therefore queued to be read again, and the duplicate check is redone from
                // scratch.
                if (newUDDFiles.size() > 0 || wereDeleted) {
                    for (int i = 0; i < vNewDupDesc.size(); i++) {
                        newUDDFiles.add(vNewDupDesc.get(i));
                    }
                    vNewDupDesc = new Vector<FDesc>(10, 10);
                }
            }
        }

        // get new stations, desc, bad desc and dup desc
        readTransmitterStations(newUDDFiles, wereDeleted);
    }

    /**
     * Reads UDD-files of selected transmitter stations
     */
    private void readTransmitterStations(Vector<FDesc> newUDDFiles, boolean wereDeleted) {
        // newUDDFiles already includes requeued duplicates, so this is also true when only
        // duplicates are reread.
        boolean wereModified = newUDDFiles.size() > 0;
        Vector<Station> vTmpStations = new Vector<Station>(100, 100);
        Vector<FDesc> vTmpDesc = new Vector<FDesc>(100, 100);
        Vector<FDesc> vTmpBadDesc = new Vector<FDesc>(10, 10);
        Vector<String> vDuplications = new Vector<String>(5, 5);
        File dir = new File(UDD_PATH);
        UDDFile uddFile = new UDDFile();
        for (int i = 0; i < newUDDFiles.size(); i++) {
            // The file name is rebuilt from the SID, matching FDesc.getName.
            File file = new File(dir, new StringBuilder(Station.getSIDstring(newUDDFiles.get(i).sid)).append(UDD_FILE_EXT).toString());
            String filename = file.getPath();
            int sid = newUDDFiles.get(i).sid;
            String errMsg = readUDDFile(uddFile, filename);
            if (errMsg != null) {
                newUDDFiles.get(i).setErrMsg(errMsg);
                vTmpBadDesc.add(newUDDFiles.get(i));
            } else {
                Station station = uddFile.getStation();
                // The SID from the file name overrides whatever SID the file content holds.
                station.setSID(sid);
                vTmpStations.add(station);
                vTmpDesc.add(newUDDFiles.get(i));
            }
        }
        // After these blocks vTmpStations is null exactly when at least one file was read
        // successfully, which is what triggers the re-sort below.
        if (vTmpStations.size() > 0) {
            for (int i = 0; i < vTmpStations.size(); i++) {
                vNewStations.add(vTmpStations.get(i));
                vNewDesc.add(vTmpDesc.get(i));
            }
            vTmpStations = null;
            vTmpDesc = null;
        }
        if (vTmpBadDesc.size() > 0) {
            for (int i = 0; i < vTmpBadDesc.size(); i++) {
                vNewBadDesc.add(vTmpBadDesc.get(i));
            }
            vTmpBadDesc = null;
        }
        // reorder new stations and orders by URSI
        if (vTmpStations == null) {
            // templateOrder starts as the identity and is permuted with the stations. Afterwards
            // templateOrder[i] is the old index of the station now at i, which keeps vNewDesc
            // parallel to vNewStations.
            int[] templateOrder = new int[vNewStations.size()];
            for (int i = 0; i < templateOrder.length; i++) {
                templateOrder[i] = i;
            }
            // Sorting starts at 1 so the UNKNOWN placeholder stays at index 0. getIndex(String)
            // binary-searches this order.
            Sort.qsort(vNewStations, 1, vNewStations.size() - 1, templateOrder);
            vTmpDesc = new Vector<FDesc>();
            vTmpDesc.setSize(vNewStations.size());
            // Slot 0 is copied as is because it lies outside the sorted range.
            vTmpDesc.set(0, vNewDesc.get(0));
            for (int i = 1; i < vNewStations.size(); i++) {
                vTmpDesc.set(i, vNewDesc.get(templateOrder[i]));
            }
            vNewDesc = vTmpDesc;
            vTmpDesc = null;
        }
        // check duplications of URSI
        if (wereModified || wereDeleted) {
            // This relies on the sort above putting equal URSIs next to each other. The first
            // station of each run is kept, and later ones move to vNewDupDesc. Example: A, B, B, B
            // keeps the first B and moves two.
            Station station = vNewStations.get(0);
            int length = vNewStations.size();
            boolean justDuplicated = false;
            for (int i = 1; i < length; ) {
                if (station.getUrsi().equals(vNewStations.get(i).getUrsi())) {
                    if (!justDuplicated) {
                        vDuplications.add(new StringBuilder("URSI ").append(station.getUrsi()).
                                append(" is found in: ").append(vNewDesc.get(i - 1).getName()).toString());
                    }
                    // The message for one URSI grows with each further file name in the run.
                    vDuplications.set(vDuplications.size() - 1, new StringBuilder(vDuplications.lastElement()).
                            append(", ").append(vNewDesc.get(i).getName()).toString());
                    justDuplicated = true;
                    vNewDupDesc.add(vNewDesc.get(i));
                    // i is not advanced after removal, because the next element has shifted into
                    // i.
                    vNewStations.remove(i);
                    vNewDesc.remove(i);
                    length--;
                } else {
                    station = vNewStations.get(i++);
                    justDuplicated = false;
                }
            }
        }
        // These sorts restore the SID order that classify and getUDDState binary-search on.
        Sort.qsort(vNewBadDesc);
        Sort.qsort(vNewDupDesc);
        // show error messages
        if (!vNewBadDesc.equals(vBadDesc)) {
            if (vNewBadDesc.size() > 0) {
                for (int i = 0; i < vNewBadDesc.size(); i++) {
                    int sid = vNewBadDesc.get(i).sid;
                    boolean newError = true;
                    for (int j = 0; j < vBadDesc.size(); j++) {
                        if (vBadDesc.get(j).sid == sid) {
                            if (vBadDesc.get(j).errMsg.equals(vNewBadDesc.get(i).errMsg)) {
                                newError = false;
                            }
                            break;
                        }
                    }
                    if (newError) {
                        Util.showError(vNewBadDesc.get(i).errMsg);
                    }
                }
            } else {
                // Reached when the bad list went from non-empty to empty.
                Util.showMsg("No bad UDD-files");
            }
        }
        if (!vNewDupDesc.equals(vDupDesc)) {
            if (vDuplications.size() > 0) {
                for (int i = 0; i < vDuplications.size(); i++) {
                    Util.showError(vDuplications.get(i));
                }
            } else {
                Util.showMsg("No duplicated URSI codes");
            }
        }
        // set new data as old data
        synchronized(this) {
            vStations = vNewStations;
            vDesc = vNewDesc;
            vBadDesc = vNewBadDesc;
            vDupDesc = vNewDupDesc;
        }
        if (wereModified || wereDeleted) {
            fireTxStationsChanged();
        }
    }

    /**
     * Copies old Descs to new arrays
     */
    private void copyDescsToNew() {
        vNewStations = new Vector<Station>(100, 100);
        vNewDesc = new Vector<FDesc>(100, 100);
        vNewOrderedDesc = new Vector<FDesc>(100, 100);
        vNewBadDesc = new Vector<FDesc>(10, 10);
        vNewDupDesc = new Vector<FDesc>(10, 10);
        for (int i = 0; i < vStations.size(); i++) {
            vNewStations.add(vStations.get(i));
        }
        for (int i = 0; i < vDesc.size(); i++) {
            vNewDesc.add(vDesc.get(i));
        }
        for (int i = 0; i < vDesc.size(); i++) {
            vNewOrderedDesc.add(vDesc.get(i));
        }
        // The range starts at 1 to leave the placeholder out of the SID order.
        Sort.qsort(vNewOrderedDesc, 1, vNewOrderedDesc.size() - 1);
        for (int i = 0; i < vBadDesc.size(); i++) {
            vNewBadDesc.add(vBadDesc.get(i));
        }
        for (int i = 0; i < vDupDesc.size(); i++) {
            vNewDupDesc.add(vDupDesc.get(i));
        }
        // The list is empty only on the first run. The placeholder with SID -1 then takes index 0
        // for good, and all later searches and removals start at index 1.
        if (vNewStations.size() == 0) {
            vNewStations.add(new Station(-1, "UNKNO", "UNKNOWN", 0.0, 0.0));
            vNewDesc.add(new FDesc(-1, 0, 0));
        }
    }

    /**
     * Classifies file descriptions according to new arrays, i.e. for each description
     * sort out if it is new file or old one
     */
    private void classify(int sid, Vector<FDesc> newUDDFiles) {
        File file = new File(UDD_PATH, new StringBuilder(Station.getSIDstring(sid)).
                append(UDD_FILE_EXT).toString());
        FDesc desc = new FDesc(sid, file.length(), file.lastModified());
        boolean newOrModified = false;
        int index;
        // A file is looked up in good, then bad, then duplicate descriptors. A file found nowhere
        // is new. A file found but unchanged in length and modification time is left alone and not
        // reread.
        if ((index = Search.binarySearch(vNewOrderedDesc, desc, 1, vNewOrderedDesc.size() - 1)) >= 0) {
            if (desc.isModified(vNewOrderedDesc.get(index))) {
                vNewOrderedDesc.remove(index);
                // vNewDesc is in station order, not SID order, so a linear scan is needed. The
                // station and its descriptor are removed together to stay parallel.
                index = Search.scan(vNewDesc, desc, 1, vNewDesc.size() - 1);
                vNewStations.remove(index);
                vNewDesc.remove(index);
                newOrModified = true;
            }
        } else if ((index = Search.binarySearch(vNewBadDesc, desc)) >= 0) {
            if (desc.isModified(vNewBadDesc.get(index))) {
                vNewBadDesc.remove(index);
                newOrModified = true;
            }
        } else if ((index = Search.binarySearch(vNewDupDesc, desc)) >= 0) {
            if (desc.isModified(vNewDupDesc.get(index))) {
                vNewDupDesc.remove(index);
                newOrModified = true;
            }
        } else {
            newOrModified = true;
        }
        if (newOrModified) {
            newUDDFiles.add(desc);
        }
    }

    /**
     * Checks if some files have been deleted within UDD-directory
     */
    private boolean setDeleted(int[] sids, int lastIndex) {
        boolean wereDeleted = false;
        // Index 0 is skipped so the placeholder is never treated as deleted. Only removals from
        // the good list count as a deletion, and they trigger the duplicate check and listener
        // notification.
        for (int i = 1; i < vNewDesc.size();) {
            if (Arrays.binarySearch(sids, 0, lastIndex + 1, vNewDesc.get(i).sid) < 0) {
                vNewStations.remove(i);
                vNewDesc.remove(i);
                wereDeleted = true;
            } else {
                i++;
            }
        }
        for (int i = 0; i < vNewBadDesc.size();) {
            if (Arrays.binarySearch(sids, 0, lastIndex + 1, vNewBadDesc.get(i).sid) < 0) {
                vNewBadDesc.remove(i);
            } else {
                i++;
            }
        }
        for (int i = 0; i < vNewDupDesc.size();) {
            if (Arrays.binarySearch(sids, 0, lastIndex + 1, vNewDupDesc.get(i).sid) < 0) {
                vNewDupDesc.remove(i);
            } else {
                i++;
            }
        }
        return wereDeleted;
    }

    /**
     * Reads UDD-file
     */
    private String readUDDFile(UDDFile uddFile, String filename) {
        // The file is read first with the flag false. The flag-true read is tried only if that
        // fails. Only the second failure's message is returned, and null means success. The caller
        // takes the station from uddFile right after a successful read.
        String errMsg = null;
        boolean result = false;
        try {
            uddFile.read(filename, false, WRITE_ACCESS_TO_SHARE_DIR_ENABLED);
            result = true;
        } catch (BadUddException e) {
            // retried below with the other read mode
        }
        if (!result) {
            try {
                uddFile.read(filename, true, WRITE_ACCESS_TO_SHARE_DIR_ENABLED);
                result = true;
            } catch (BadUddException e) {
                errMsg = e.getMessage();
            }
        }
        return errMsg;
    }

    /**
     * Returns station having given URSI. If such a station is not found then
     * null is returned
     */
    public Station getStation(String ursi) {
        return getStation(getSnapshot(), ursi);
    }

    /**
     * Returns station having given URSI. If such a station is not found then
     * null is returned
     */
    public Station getStation(Snapshot snapshot, String ursi) {
        return getStation(snapshot, getIndex(snapshot, ursi));
    }

    /**
     * Returns station having given index in station list
     */
    public Station getStation(int index) {
        return getStation(getSnapshot(), index);
    }

    /**
     * Returns station having given index in station list
     */
    public Station getStation(Snapshot snapshot, int index) {
        if (index >= 0 && index < snapshot.vStations.size()) {
            return snapshot.vStations.get(index);
        }
        return null;
    }

    /**
     * Returns station having given SID
     */
    public Station getStationById(int sid) {
        return getStationById(getSnapshot(), sid);
    }

    /**
     * Returns station having given SID
     */
    public Station getStationById(Snapshot snapshot, int sid) {
        return getStation(snapshot, getIndex(snapshot, sid));
    }

    /**
     * Returns URSI of station having specified index. If station index is
     * incorrect, just null is returned
     */
    public String getURSI(int index) {
        return getURSI(getSnapshot(), index);
    }

    /**
     * Returns URSI of station having specified index. If station index is
     * incorrect, just null is returned
     */
    public String getURSI(Snapshot snapshot, int index) {
        if (index >= 0 && index < snapshot.vStations.size()) {
            return snapshot.vStations.get(index).getUrsi();
        }
        return null;
    }

    /**
     * Returns array index of element where a station with given URSI is located
     */
    public int getIndex(String ursi) {
        return getIndex(getSnapshot(), ursi);
    }

    /**
     * Returns array index of element where a station with given URSI is located
     */
    public int getIndex(Snapshot snapshot, String ursi) {
        // The search key holds only the URSI. A negative result means not found, and the
        // placeholder at 0 is never matched.
        return Search.binarySearch(snapshot.vStations, new Station(ursi), 1, snapshot.vStations.size() - 1);
    }

    /**
     * Returns array index of element where a station with given SID is located
     */
    public int getIndex(int sid) {
        return getIndex(getSnapshot(), sid);
    }

    /**
     * Returns array index of element where a station with given SID is located
     */
    public int getIndex(Snapshot snapshot, int sid) {
        // This is a linear scan because the list is ordered by URSI, not SID. It includes index 0,
        // so SID -1 returns the placeholder.
        for (int i = 0; i < snapshot.vStations.size(); i++) {
            if (snapshot.vStations.get(i).getSID() == sid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns array of stations that can run Transmitter Program
     */
    public Station[] getLegalTxStations() {
        return getLegalTxStations(getSnapshot());
    }

    /**
     * Returns array of stations that can run Transmitter Program
     */
    public Station[] getLegalTxStations(Snapshot snapshot) {
        Vector<Station> vLegalStations = new Vector<Station>(100, 100);
        // The placeholder is always first in the result. The local station is left out; -999999
        // stands in for its SID when there is none, so nothing is left out.
        vLegalStations.add(snapshot.vStations.get(0));
        Station thisStation = Const.<Station>getCP().getStation();
        int thisSID = thisStation != null ? thisStation.getSID() : -999999;
        Station station = null;
        for (int i = 1; i < snapshot.vStations.size(); i++) {
            station = snapshot.vStations.get(i);
            if (station.getSID() != thisSID) {
                // The model is taken as of the snapshot time, so eligibility can differ between
                // snapshots.
                SystemSpecs sys = station.getSys(snapshot.timestamp);
                if (FD_TxStationModel.getIndex(sys.getModelCode()) >= 0) {
                    vLegalStations.add(station);
                }
            }
        }
        Station[] legalStations = new Station[vLegalStations.size()];
        vLegalStations.copyInto(legalStations);
        return legalStations;
    }

    /**
     * Returns array of stations that can be host stations for local experiment
     */
    public Station[] getLegalHostStations() {
        return getLegalHostStations(getSnapshot());
    }

    /**
     * Returns array of stations that can be host stations for local experiment
     */
    public Station[] getLegalHostStations(Snapshot snapshot) {
        Vector<Station> vLegalStations = new Vector<Station>(100, 100);
        Station station = null;
        // Unlike getLegalTxStations, this leaves out the placeholder and keeps the local station.
        for (int i = 1; i < snapshot.vStations.size(); i++) {
            station = snapshot.vStations.get(i);
            SystemSpecs sys = station.getSys(snapshot.timestamp);
            if (sys.getModelCode() >= DigisondeModel.DPS_4D.getCode()) {
                vLegalStations.add(station);
            }
        }
        Station[] legalStations = new Station[vLegalStations.size()];
        vLegalStations.copyInto(legalStations);
        return legalStations;
    }

    /**
     * Returns state of UDD-file belonging to station with given SID
     */
    public int getUDDState(Snapshot snapshot, int sid) {
        Station thisStation = Const.<Station>getCP().getStation();
        // The local station is checked first. Stations found in the good list are checked by
        // model. Otherwise the sorted bad and duplicate lists decide the state, and a file in
        // neither is treated as missing.
        if (thisStation == null || sid != thisStation.getSID()) {
            Station station;
            for (int i = 1; i < snapshot.vStations.size(); i++) {
                station = snapshot.vStations.get(i);
                if (station.getSID() == sid) {
                    SystemSpecs sys = station.getSys(snapshot.timestamp);
                    if (FD_TxStationModel.getIndex(sys.getModelCode()) >= 0) {
                        return UDD_STATE_GOOD;
                    } else {
                        return UDD_STATE_ILLEGAL_MODEL;
                    }
                }
            }
            // Only the SID matters to compareTo and equals, so zero length and time are enough for
            // a search key.
            FDesc desc = new FDesc(sid, 0, 0);
            if (Search.binarySearch(snapshot.vBadDesc, desc) >= 0) {
                return UDD_STATE_ILLEGAL_DESC;
            } else if (Search.binarySearch(snapshot.vDupDesc, desc) >= 0) {
                return UDD_STATE_DUPLICATED_URSI;
            } else {
                return UDD_STATE_FILE_DOES_NOT_EXIST;
            }
        } else { // thisStation != null && sid == thisStation.getSID()
            return UDD_STATE_SAME_REMOTE_DIGISONDE_AS_LOCAL;
        }
    }

    /**
     * Returns a snapshot of transmitter stations
     */
    public synchronized Snapshot getSnapshot() {
        // The vectors are shared, not copied. This is consistent only because a refresh replaces
        // them instead of changing them.
        return new Snapshot(vStations, vDesc, vBadDesc, vDupDesc);
    }

    public void addTxStationsListener(TxStationsListener listener) {
        synchronized(txStationsListenersSync) {
            txStationsListeners.add(listener);
        }
    }

    public void removeTxStationsListener(TxStationsListener listener) {
        synchronized(txStationsListenersSync) {
            txStationsListeners.remove(listener);
        }
    }

    private void fireTxStationsChanged() {
        // Listeners run while this lock is held. Add and remove calls from other threads wait
        // until notification ends.
        synchronized(txStationsListenersSync) {
            TxStationsEvent event = new TxStationsEvent(this);
            for (int i=0; i<txStationsListeners.size(); i++) {
                txStationsListeners.get(i).stateChanged(event);
            }
        }
    }

    /**
     * A file descriptor is defined by number, length and last modification time
     */
    public static class FDesc implements Comparable<FDesc> {
        public int sid;
        public long length;
        public long timestamp;

        public String errMsg;

        public FDesc(int sid, long length, long timestamp) {
            this.sid = sid;
            this.length = length;
            this.timestamp = timestamp;
        }

        /**
         * Ordering and equality use only the SID. Length, time and error text are ignored.
         */
        public int compareTo(FDesc desc) {
            if (desc != null) {
                return (int) Math.signum(sid - desc.sid);
            } else {
                throw new IllegalArgumentException("obj is either null or not of FDesc type");
            }
        }

        public boolean equals(Object obj) {
            if (obj == null || (obj instanceof FDesc) == false) {
                return false;
            }
            if (sid != ((FDesc) obj).sid) {
                return false;
            } else {
                return true;
            }
        }

        public String getName() {
            return new StringBuilder(Station.getSIDstring(sid)).append(UDD_FILE_EXT).toString();
        }

        /**
         * A null argument counts as unmodified. Any difference in length or modification time
         * counts as modified.
         */
        public boolean isModified(FDesc desc) {
            if (desc != null) {
                if (timestamp == desc.timestamp && length == desc.length) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }

    /**
     * A snapshot to be used in any operations with transmitter stations
     */
    public static class Snapshot {
        private TimeScale timestamp;
        private Vector<Station> vStations;
        private Vector<FDesc> vDesc;
        private Vector<FDesc> vBadDesc;
        private Vector<FDesc> vDupDesc;

        private Snapshot(Vector<Station> vStations, Vector<FDesc> vDesc, Vector<FDesc> vBadDesc, Vector<FDesc> vDupDesc) {
            this.vStations = vStations;
            this.vDesc = vDesc;
            this.vBadDesc = vBadDesc;
            this.vDupDesc = vDupDesc;
            timestamp = new TimeScale();
        }

        public TimeScale getTimestamp() {
            return timestamp;
        }
    }

}
