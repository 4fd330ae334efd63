package IxreDor.Data;

import General.AbstractStation;
import General.ExtFilter;
import General.ExtMath;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MessageWindow;
import General.ReadOptions;
import General.Search;
import General.Simple;
import General.Util;
import General.WaitWindow;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSQueryFilter;

import edu.zenvero.ssl.common.Navigatable;
import edu.zenvero.ssl.common.NavigatableStateChangeEvent;
import edu.zenvero.ssl.common.NavigatableStateChangeListener;
import edu.zenvero.ssl.common.NavigationOwner;
import edu.zenvero.ssl.common.NavigationStateChangeEvent;
import edu.zenvero.ssl.common.NavigationStateChangeListener;
import edu.zenvero.ssl.common.constants.NavigationStateChange;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class represents collection of UMS records for all supported data operations,
 * grouped by operation and by station.
 */

public class UMSData<S extends AbstractStation> implements Navigatable {
    private static final boolean UNIQUE_STATION_PROJECT = Const.getUniqueStationProject();
    private static final FA_AppliedProcSteps EMPTY_PROC_STEPS = new FA_AppliedProcSteps();
    private static final boolean JAVA_FX = Const.isJavafxGUI();

    /**
     * Control parameters.
     */
    protected final IxreDor_ControlPar<S> cp;
    /**
     * Read options.
     */
    protected ReadOptions readOptions;

    protected int numberOfDataOperations;
    protected int[] dataOperations;
    protected int[] indexInDataOperations;
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
    private List<UMSDataList<S>> gdLists;
    // list of stations for each data operation
    private List<List<S>> stationsByOpModes;
    // list of unique stations
    private List<S> allStations;

    /**
     * Current station.
     */
    protected S currentStation;
    /**
     * Current station index.
     */
    protected int currentStationIndex;
    private List<UMSRecordList> currentStationRecordLists;
    private List<Integer> currentStationCurrentRecordIndexes;
    private List<List<Integer>> currentRecordIndexesByStation;
    private List<Integer> prevStationCurrentRecordIndexes;

    private boolean[] dataChanged;
    private UMSScanner scanner;
    // map of unique programs
    private Map<ProgParams, ProgParams> map;
    private final List<UMSDataChangedListener<S>> dataChangedListeners;
    private final Object syncUMSDataChangedListeners;
    private final List<UMSDataStationChangedListener<S>> stationChangedListeners;
    private final Object syncUMSDataStationChangedListeners;

    private final Object syncNavigationInProcessCount;
    private int navigationInProcessCount;

    private final transient Set<NavigationOwner> navigationOwners = new HashSet<>();
    private final transient List<NavigatableStateChangeListener> navigatableStateChangeListeners =
            new ArrayList<>();
    private final transient Object syncNavigatableStateChangeListeners = new Object();

    /**
     * UMSData constructor.
     */
    public UMSData(IxreDor_ControlPar<S> cp) {
        this.cp = cp;
        dataChangedListeners = new ArrayList<>();
        syncUMSDataChangedListeners = new Object();
        stationChangedListeners = new ArrayList<>();
        syncUMSDataStationChangedListeners = new Object();
        syncNavigationInProcessCount = new Object();
        setup();
    }

    /**
     * Allows UMSData to store information about where navigation can originate from so it can
     * listen to <code>NavigationStateChangeEvent</code> in order to know when navigation starts and
     * stops to be able to report if it is navigating or not by issuing a
     * <code>NavigatableStateChangeEvent</code>. A <code>NavigatableStateChangeListener</code>
     * registers with the <code>Navigatable</code> and the <code>Navigatable</code> issues a
     * <code>NavigatableStateChangeEvent</code> when
     * either navigation starts or stops.
     *
     * @param owner The <code>NavigationOwner</code>.
     */
    @Override
    public void addNavigationOwner(NavigationOwner owner) {
        // Each owner gets a listener only once, so its start and stop events are counted once.
        if (!navigationOwners.contains(owner)) {
            navigationOwners.add(owner);
            owner.addNavigationStateChangeListener(new NavigationStateChangeListener() {
                @Override
                public void stateChanged(NavigationStateChangeEvent event) {
                    processNavigationStateChangeEvent(event);
                }
            });
        }
    }

    private void processNavigationStateChangeEvent(NavigationStateChangeEvent event) {
        NavigationStateChange navigationStateChange = event.getStateChange();
        if (navigationStateChange.isStart()) {
            incNavigationInProcessCount();
        } else if (navigationStateChange.isStop()) {
            decNavigationInProcessCount();
        }
    }

    private void incNavigationInProcessCount() {
        synchronized (syncNavigationInProcessCount) {
            ++navigationInProcessCount;
            // Only the change from zero to one active navigation fires "navigating", so nested or
            // overlapping navigations from several owners give one start event and one stop event.
            if (navigationInProcessCount == 1) {
                fireNavigatableStateChange(true);
            }
        }
    }

    private void decNavigationInProcessCount() {
        synchronized (syncNavigationInProcessCount) {
            --navigationInProcessCount;
            if (navigationInProcessCount == 0) {
                fireNavigatableStateChange(false);
            }
        }
    }

    @Override
    public void addNavigatableStateChangeListener(NavigatableStateChangeListener listener) {
        synchronized (syncNavigatableStateChangeListeners) {
            navigatableStateChangeListeners.add(listener);
        }
    }

    @Override
    public void removeNavigatableStateChangeListener(NavigatableStateChangeListener listener) {
        synchronized (syncNavigatableStateChangeListeners) {
            navigatableStateChangeListeners.remove(listener);
        }
    }

    private void fireNavigatableStateChange(boolean isNavigating) {
        // Listeners are called while holding the listener lock, so a listener that adds or removes
        // listeners from another thread will wait until the loop finishes.
        synchronized (syncNavigatableStateChangeListeners) {
            NavigatableStateChangeEvent event = new NavigatableStateChangeEvent(this, isNavigating);
            for (NavigatableStateChangeListener listener : navigatableStateChangeListeners) {
                listener.stateChanged(event);
            }
        }
    }

    // ***********************************
    // ---- methods related to filters ----
    // ***********************************

    /**
     * Returns filter.
     *
     * @return filter.
     */
    public UMSQueryFilter getFilter() {
        return null;
    }

    /**
     * Sets filter.
     *
     * @param filter UMS query filter
     */
    public void setFilter(UMSQueryFilter filter) {
    }

    /**
     * Removes applied filter.
     */
    public void removeFilter() {

    }

    /**
     * Checks if any kind of filter has been set
     *
     * @return true if any kind of filter has been set
     */
    public boolean isFiltered() {
        return false;
    }

    // ******************************
    // ---- end of filter block ----
    // ******************************

    /**
     * Returns a sorted list of unique stations.
     *
     * @return list of unique stations.
     */
    public List<S> getAllStations() {
        return allStations;
    }

    /**
     * Applies filter to changed(new) data.
     */
    protected void applyFilterToChangedData() {
    }

    /**
     * Returns current station.
     *
     * @return current station.
     */
    public S getCurrentStation() {
        return currentStation;
    }

    /**
     * Sets value of current station.
     *
     * @param currentStation new station.
     */
    public void setCurrentStation(S currentStation) {
        // The new station must not be null, since equals is called on it. A station that is not in
        // allStations gets index -1.
        if (!currentStation.equals(this.currentStation)) {
            this.currentStation = currentStation;
            currentStationIndex = allStations.indexOf(currentStation);
            fireUMSDataStationChangedEvent();
        }
    }

    /**
     * Returns current <code>UMSRecordList</code>.
     *
     * @param opCode operation code.
     * @return requested current <code>UMSRecordList</code>.
     */
    public UMSRecordList getCurrentStationUMSRecordList(int opCode) {
        if (currentStationRecordLists != null) {
            return currentStationRecordLists.get(indexInDataOperations[opCode]);
        } else {
            return null;
        }
    }

    /**
     * Returns current record index for specified operation.
     *
     * @param opCode operation code.
     * @return current record index.
     */
    public int getCurrentRecordIndex(int opCode) {
        if (currentStationCurrentRecordIndexes != null) {
            return currentStationCurrentRecordIndexes.get(indexInDataOperations[opCode]);
        } else {
            return 0;
        }

    }

    /**
     * Sets previous station record index.
     *
     * @param opCode                         operation code.
     * @param prevStationCurrentRecordIndex previous station current record index.
     */
    public void setPrevStationCurrentRecordIndex(int opCode, int prevStationCurrentRecordIndex) {
        if (prevStationCurrentRecordIndexes != null) {
            prevStationCurrentRecordIndexes.set(indexInDataOperations[opCode], prevStationCurrentRecordIndex);
        }
    }

    /**
     * Returns <code>UMSDataList</code> for the specified operation code.
     *
     * @param opCode operation code.
     * @return <code>UMSDataList</code> for the specified operation code.
     */
    public UMSDataList<S> getUMSDataList(int opCode) {
        return gdLists.get(indexInDataOperations[opCode]);
    }

    /**
     * Checks if a collection of UMS records for specified observing operation is empty.
     *
     * @param opCode operation code.
     * @return True, if the collection of UMS records is empty.
     * Otherwise (at least one record exists) returns False.
     */
    public boolean isEmpty(int opCode) {
        return gdLists.get(indexInDataOperations[opCode]).isTotalEmpty();
    }

    /**
     * Checks if all UMS data collections are empty.
     *
     * @return True, if all UMS data collections are empty.
     * Otherwise (at least one UMS record exists) returns False.
     */
    public boolean isEmpty() {
        for (UMSDataList<S> list : gdLists) {
            if (!list.isTotalEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the number of UMS records.
     *
     * @return the number of UMS records.
     */
    public int getNumberOfRecords() {
        int count = 0;
        for (UMSDataList<S> list : gdLists) {
            count += list.getTotalSize();
        }
        return count;
    }

    /**
     * Checks if any UMS data list is based on a database.
     *
     * @return True, if at least one UMS data list is based on a database.
     * Otherwise returns False.
     */
    public boolean isDatabase() {
        for (UMSDataList<S> dl : gdLists) {
            if (dl.isDatabase()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Checks if data for the specified operation were changed (new data were loaded).
     *
     * @param opCode operation code.
     * @return data changed false/true.
     */
    public boolean isDataChanged(int opCode) {
        return dataChanged[opCode];
    }

    private void setup() {
        scanner = new UMSScanner();
        // map of unique programs with a prime number of buckets
        map = new HashMap<>(ExtMath.getNextPrime(4 * AllPrograms.MAX_ITEMS), 0.75f);
        dataOperations = cp.getDataOperations();
        numberOfDataOperations = dataOperations.length;
        indexInDataOperations = new int[Const.getNumberOfOperations()];
        dataChanged = new boolean[Const.getNumberOfOperations()];
        // Maps every operation code to its position in dataOperations, or -1 when this
        // configuration does not handle it. Callers index the per-operation lists through this
        // table, so an unhandled code gives -1 and a list lookup then throws.
        for (int i = 0; i < indexInDataOperations.length; ++i) {
            int index = Search.scan(dataOperations, i);
            if (index >= 0) {
                indexInDataOperations[i] = index;
            } else {
                indexInDataOperations[i] = -1;
            }
        }

        gdLists = new ArrayList<>(numberOfDataOperations);
        for (int i = 0; i < numberOfDataOperations; i++) {
            gdLists.add(new UMSDataList<S>(dataOperations[i]));
        }

        if (cp.getClnCP() != null) {
            readOptions = cp.getClnCP().getClnGeneralOptions().getReadOptions();
        } else {
            readOptions = new ReadOptions();
        }
    }

    /**
     * Unique stations are gathered from all operations, sorted, and the first one becomes current.
     * With no stations the current station is null and the index is -1. Every station starts at
     * record index 0 for each operation.
     */
    private void adjustStations() {
        stationsByOpModes = new ArrayList<>(numberOfDataOperations);
        allStations = new ArrayList<>();
        // for each observing mode (operation)
        for (int i = 0; i < numberOfDataOperations; i++) {
            stationsByOpModes.add(gdLists.get(i).getStations());
            for (S station : stationsByOpModes.get(i)) {
                if (!(allStations.contains(station))) {
                    allStations.add(station);
                }
            }
        }

        // sort stations
        Collections.sort(allStations);
        if (allStations.size() > 0) {
            currentStationIndex = 0;
            currentStation = allStations.get(0);
        } else {
            currentStation = null;
            currentStationIndex = -1;
        }
        currentRecordIndexesByStation = new ArrayList<>();
        for (int i = 0; i < allStations.size(); i++) {
            List<Integer> currentRecords = new ArrayList<>();
            for (int j = 0; j < numberOfDataOperations; ++j) {
                currentRecords.add(0);
            }
            currentRecordIndexesByStation.add(currentRecords);
        }
    }

    private void adjustDataForCurrentStation() {
        currentStationRecordLists = new ArrayList<>(numberOfDataOperations);
        for (int i = 0; i < numberOfDataOperations; i++) {
            // An operation with no records for the current station gets an empty list, so callers
            // always find one list per data operation.
            if (currentStation != null) {
                int stIndex = gdLists.get(i).getStationIndex(currentStation);
                if (stIndex >= 0) {
                    currentStationRecordLists.add((UMSRecordList) gdLists.get(i).getRecordList(stIndex));
                } else
                    currentStationRecordLists.add(new UMSRecordList(dataOperations[i]));
            } else
                currentStationRecordLists.add(new UMSRecordList(dataOperations[i]));
        }
        if (currentStationIndex >= 0) {
            currentStationCurrentRecordIndexes = currentRecordIndexesByStation.get(currentStationIndex);
        } else {
            currentStationIndex = -1;
            currentStationCurrentRecordIndexes = null;
        }
    }

    /**
     * Returns the <code>UMSScanner</code> for this <code>UMSData</code> instance.
     *
     * @return the <code>UMSScanner</code> for this <code>UMSData</code> instance.
     */
    public UMSScanner getScanner() {
        return scanner;
    }

    /**
     * All collections of UMS records become empty.
     */
    public void initData() {
        for (int i = 0; i < numberOfDataOperations; i++) {
            // A collection that already held records counts as changed when it is emptied, so the
            // following event still reaches listeners and tables get cleared.
            dataChanged[i] = !gdLists.get(i).isTotalEmpty();
            gdLists.get(i).initData();
        }
    }

    /**
     * Sets data change flags to False.
     */
    private void initDataChangedFlags() {
        for (int i = 0; i < dataChanged.length; ++i) {
            dataChanged[i] = false;
        }
    }

    /**
     * Prepares the data for a new load.
     * If data are to be added to existing data, only the data changed flags
     * are reset, so that they show afterwards whether anything new was loaded.
     * Otherwise all existing data are removed by calling initData().
     *
     * @param add True if we add data to existing data
     */
    public void initLoad(boolean add) {
        // When adding, existing records stay and only the flags are cleared, so afterwards they
        // show just what this load added.
        if (add) {
            initDataChangedFlags();
        } else {
            initData();
        }
    }

    /**
     * All collections of UMS records become empty and an event is fired to update tables.
     */
    public void initDataAndFireEvent() {
        for (int i = 0; i < numberOfDataOperations; i++) {
            dataChanged[i] = !gdLists.get(i).isTotalEmpty();
            gdLists.get(i).initData();
        }
        fireUMSDataChangedEvent();
    }

    /**
     * Opens data from a file, returns True if any data
     * were loaded ("dataChanged"), and fires a <code>UMSDataChangedEvent</code> if <code>dataChanged</code> is True.
     *
     * @param file        file to open data from.
     * @param addSessions if True, user wants to add new records, otherwise the previous
     *                    contents is destroyed.
     * @return           is dataChanged.
     */
    public boolean openFromFile(File file, boolean addSessions) {
        return openFromFile(file.getPath(), addSessions);
    }

    /**
     * Opens data from file specified in the parameter, returns True if any data
     * were loaded ("dataChanged"), and fires a <code>UMSDataChangedEvent</code> if <code>dataChanged</code> is True.
     *
     * @param filename    filename to open data from.
     * @param addSessions if True, user wants to add new records, otherwise the previous
     *                    contents is destroyed.
     * @return           is dataChanged.
     */
    public boolean openFromFile(String filename, boolean addSessions) {
        // Flags must be reset before reading, because the return value and the event depend only
        // on flags set during this load.
        initLoad(addSessions);
        openFromFile_(filename, addSessions, true);
        if (isDataChanged()) {
            fireUMSDataChangedEvent();
            return true;
        }
        return false;
    }

    /**
     * Opens data from file specified in the parameter, returns True if the file
     * was read without errors.
     *
     * @param filename           filename to open data from.
     * @param addSessions        if True, user wants to add new records, otherwise the previous
     *                           contents is destroyed.
     * @param showWaitWindow     if True, the wait window appears to warn user about time
     *                           needed to complete the loading process.
     * @return                   successfulness.
     */
    private boolean openFromFile_(String filename, boolean addSessions, boolean showWaitWindow) {
        String fn;
        // flag of success
        boolean result = true;
        UMSEntryLocAndIdent ueli;
        int opCode;
        WaitWindow waitWindow = null;

        fn = (new File(filename)).getName();
        try {
            // if this job was initiated
            // by GUI and the wait condition was requested
            if (!cp.isConsoleMode() && showWaitWindow && !JAVA_FX) {
                waitWindow = new WaitWindow(cp.mainFrame, "Loading UMS-file: " + fn);
                // set initial progress bar value
                waitWindow.setProgressBarValue(0.);
                waitWindow.setVisible(true);
            }
            try (FileRW r = new FileRW(filename, "r")) {
                long fileLength = FileRW.getLength(filename);
                while (r.ready()) {
                    ueli = scanner.scan(r, readOptions);
                    // A null from the scanner ends reading this file and marks the load as failed;
                    // records read before that point stay loaded.
                    if (ueli == null) {
                        result = false;
                        break;
                    }
                    // An entry with a preface takes its operation code from the preface program,
                    // otherwise from the housekeeping program.
                    if (ueli.preface != null) {
                        opCode = ueli.preface.getProgram().getOperationCode();
                    } else {
                        opCode = ueli.hkData.getProgram().getOperationCode();
                    }
                    int opIndex = indexInDataOperations[opCode];
                    // records of operations not handled by this configuration are skipped
                    if (opIndex < 0) {
                        continue;
                    }
                    UMSClusterDesc cdesc = gdLists.get(opIndex).getUMSClusterDesc();
                    UMSRecord pr;
                    int entryType;
                    // record with a preface:
                    if (ueli.preface != null) {
                        // entry type is defined by the last applied processing step
                        pr = new UMSRecord(scanner, setUniqProg(ueli.stationID, ueli.preface));
                        int[] orderedEntryTypes = ueli.preface.getAppliedProcSteps();
                        int probstep;
                        // A preface with no applied processing steps is treated as raw data;
                        // otherwise the last applied step sets the entry type.
                        if (orderedEntryTypes.length == 0)
                            probstep = Const.getPsCodeRaw();
                        else
                            probstep = orderedEntryTypes[orderedEntryTypes.length - 1];
                        entryType = cdesc.getEntryType(probstep);
                    }
                    // housekeeping data record:
                    else {
                        pr = new UMSRecord(scanner, setUniqProg(ueli.stationID, ueli.hkData));
                        entryType = 0;
                    }

                    // set file location
                    pr.setLocation(ueli.location, filename);
                    S station;
                    // In multi-station projects a station object is built from the entry's station
                    // ID. In a single-station project the configured station is used.
                    if (!UNIQUE_STATION_PROJECT) {
                        station = cp.getEmptyStation();
                        station.setStation(ueli.stationID);
                    } else {
                        station = cp.getStation();
                    }
                    // Data count as changed only when the list accepts the record. The record is
                    // then pointed at the list's stored station object, not the temporary one.
                    if (gdLists.get(opIndex).add(pr, entryType, station)) {
                        if (!UNIQUE_STATION_PROJECT) {
                            pr.setStation(gdLists.get(opIndex).getStation(gdLists.get(opIndex).getStationIndex(station.getUniqueName())));
                        }
                        dataChanged[opCode] = true;
                    }

                    if (waitWindow != null) {
                        // get the file pointer position
                        long offset = r.getFilePointer();
                        // calculate the ratio of the file pointer position to
                        // the file length
                        waitWindow.setProgressBarValue(offset / (double) fileLength);
                    }
                }
                if (waitWindow != null) {
                    waitWindow.setProgressBarValue(1.0);
                }
            } catch (IOException ex) {
                result = false;
                issueErrorMessage(filename, ex);
            } catch (IllegalDataFieldException ex) {
                result = false;
                issueErrorMessage(filename, ex);
            }
        } finally {
            if (waitWindow != null) {
                waitWindow.dispose();
            }
        }
        return result;
    }

    /**
     * Sets a "data changed" flag for specified operation to True.
     *
     * @param opCode operation code to set a "data changed" flag.
     */
    public void setDataChanged(int opCode) {
        dataChanged[opCode] = true;
    }

    /**
     * Opens data from a set of files, returns True if any data
     * were loaded ("dataChanged").
     *
     * @param files       files to open data from.
     * @param addSessions if True, user wants to add new records, otherwise the previous
     *                    contents is destroyed.
     * @return is dataChanged.
     */
    public boolean openFromFiles(File[] files, boolean addSessions) {
        // A null or empty file array returns true even though nothing is loaded and no event is
        // fired.
        if (files == null) {
            return true;
        }
        if (files.length <= 0) {
            return true;
        }
        String[] filenames;
        filenames = new String[(files.length)];
        for (int i = 0; i < files.length; i++) {
            filenames[i] = files[i].getPath();
        }
        return openFromFiles(filenames, addSessions);
    }

    /**
     * Opens data from a set of files, returns True if any data
     * were loaded ("dataChanged").
     *
     * @param filenames   names of files to open data from.
     * @param addSessions if True, user wants to add new records, otherwise the previous
     *                    contents is destroyed.
     * @return is dataChanged.
     */
    public boolean openFromFiles(String[] filenames, boolean addSessions) {
        if (filenames == null) {
            return true;
        }
        if (filenames.length == 0) {
            return true;
        }
        initLoad(addSessions);
        WaitWindow waitWindow = null;
        try {
            if (!cp.isConsoleMode() && !JAVA_FX) {
                waitWindow = new WaitWindow(cp.mainFrame, "Loading UMS files");
                // set initial progress bar value
                waitWindow.setProgressBarValue(0.);
                waitWindow.setVisible(true);
            }
            for (int i = 0; i < filenames.length; ++i) {
                if (waitWindow != null) {
                    waitWindow.setText("Loading file: " + (new File(filenames[i])).getName());
                }
                // Multi-file loading always adds to what is already loaded, because initLoad has
                // already applied the caller's choice once, and it stops at the first file that
                // fails.
                if (!openFromFile_(filenames[i], true, false)) {
                    // stop loading after the first file with errors
                    System.out.println("Only " + i + " file(s) was(were) loaded (out of " + filenames.length +
                            ") because of previous error");
                    break;
                }
                if (waitWindow != null) {
                    // Progress is updated after each file; file index 1 of 4 shows 0.25, so the
                    // bar never reaches 1.0 inside the loop.
                    waitWindow.setProgressBarValue(i / (double) filenames.length);
                }
            }
        } finally {
            if (waitWindow != null) {
                waitWindow.dispose();
            }
        }
        if (isDataChanged()) {
            fireUMSDataChangedEvent();
            return true;
        }
        return false;
    }

    /**
     * Opens data from a directory or all subdirectories, returns True if any data
     * were loaded ("dataChanged"), and fires a <code>UMSDataChangedEvent</code> if <code>dataChanged</code> is True.
     *
     * @param dir         directory.
     * @param exts        file extensions.
     * @param addSessions value: if True, user wants to add new records, otherwise the previous
     *                    contents is destroyed.
     * @param recursive   value: if True, allow subdirectories.
     * @return DataChanged.
     */
    public boolean openFromDirectory(File dir, String[] exts, boolean addSessions, boolean recursive) {
        return openFromDirectory(dir.getPath(), exts, addSessions, recursive);
    }

    /**
     * Opens data from a directory, returns True if any data
     * were loaded ("dataChanged"), and fires a <code>UMSDataChangedEvent</code> if <code>dataChanged</code> is True.
     *
     * @param dirname     name of directory.
     * @param exts        file extensions.
     * @param addSessions value: if True, user wants to add new records, otherwise the previous
     *                    contents is destroyed.
     * @param recursive   value: if True, allow subdirectories.
     * @return DataChanged.
     */
    public boolean openFromDirectory(String dirname, String[] exts, boolean addSessions, boolean recursive) {

        // save the original value of the batch mode
        boolean localBatchMode = cp.isBatchMode();

        try {
            // set the batch mode to true, so if any error messages occur
            // they won't be displayed as modal dialogs

            cp.setBatchMode(true);

            // show the wait window if a Swing GUI is used
            if (!cp.isConsoleMode() && !JAVA_FX) {
                ww = new WaitWindow(cp.mainFrame, "Counting files in directory " + dirname, true);
                ww.setProgressBarValue(0.);
                ww.setVisible(true);
            }
            initLoad(addSessions);
            // The file total is counted beforehand so the progress bar can show files done over
            // files found.
            totFiles = Simple.countFiles(dirname, true, true, exts, recursive);
            if (ww != null) {
                ww.setText("Loading directory " + dirname + (recursive ? " recursively" : ""));
            }
            // These counters are fields shared with the recursive walk and are reset for every
            // directory load.
            fileCount = 0;
            fileWithError = 0;

            // flag of success
            boolean success = openAllFilesFromDirectory(dirname, exts, recursive);
            if (!success) {
                System.out.println("Files with errors: " + fileWithError + " out of " + totFiles);
            }
        } finally {
            if (ww != null) {
                ww.dispose();
                ww = null;
            }

            // set the batch mode back
            cp.setBatchMode(localBatchMode);
        }
        if (isDataChanged()) {
            fireUMSDataChangedEvent();
            return true;
        }
        return false;
    }

    private transient WaitWindow ww;
    private transient int totFiles = -1;
    private transient int fileCount = -1;
    private transient int fileWithError = -1;

    /**
     * Opens all matching files of the directory and, if requested, of its subdirectories.
     *
     * @param dir       directory name.
     * @param exts      file extensions.
     * @param recursive value: if True, allow subdirectories.
     * @return false if error.
     */
    private boolean openAllFilesFromDirectory(String dir, String[] exts, boolean recursive) {

        boolean result = true;

        FilenameFilter filter = new ExtFilter(exts, recursive);
        /* String[] - string array containing the names of files and directories in the directory
		 * denoted by this abstract pathname;
         * returns null if this abstract pathname does not denote a directory.  */

        String[] inputFiles = (new File(dir)).list(filter);
        // list returns null when the path is not a readable directory; this is reported as a
        // failure.
        if (inputFiles == null) {
            // input directory does not exist
            System.out.println("Can't get list of files for directory " + dir);
            return false;
        }
        File file;
        for (int i = 0; i < inputFiles.length; i++) {
            file = new File(dir, inputFiles[i]);
            if (!file.isDirectory()) {
                if (ww != null) {
                    ww.setText("Loading file " + inputFiles[i]);
                }

                // Unlike the multi-file load, a failing file does not stop the directory walk; it
                // is counted and the walk goes on.
                if (!openFromFile_(file.getPath(), true, false)) {
                    ++fileWithError;
                    result = false;
                }
                ++fileCount;
                if (ww != null) {
                    ww.setProgressBarValue(fileCount / (double) totFiles);
                }
            } else {
                if (recursive) {
                    // call the method recursively again for every subdirectory
                    if (!openAllFilesFromDirectory(file.getPath(), exts, true)) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }


    /**
     * To save memory save only unique programs:
     * program parameters and applied processing steps.
     *
     * @param stationID station identification number.
     * @param preface additional information to add to the UMS record.
     * @return Preface
     */
    private AbstractCommonScPreface setUniqProg(int stationID, AbstractCommonScPreface preface) {
        AbstractProgram prog = preface.getProgram();
        ProgParams pp = new ProgParams(stationID, preface.getProgNumber(),
                prog, ((FieldStruct) preface).getProField("APS"));
        // A hit means an equal program with equal processing steps was already loaded for this
        // station; the preface then points at the stored objects instead of its own copies.
        ProgParams locPP = map.get(pp);
        if (locPP != null) {
            int ind = ((FieldStruct) preface).getIndex(((ProField) locPP.program).getMnemonic());
            ((FieldStruct) preface).getProFields()[ind] = (ProField) locPP.program;
            // and change the member "APS"
            ind = ((FieldStruct) preface).getIndex("APS");
            ((FieldStruct) preface).getProFields()[ind] = locPP.appliedProcSteps;
        } else {
            // The first occurrence becomes the shared instance that all later equal prefaces are
            // redirected to.
            map.put(pp, pp);
            cp.incNumberOfUniqueProgs();
        }
        return preface;
    }

    /**
     * To save memory save only unique programs.
     *
     * @param stationID station identification number.
     * @param hkData    additional information to add to the UMS record.
     * @return HkData
     */
    private AbstractHKData setUniqProg(int stationID, AbstractHKData hkData) {
        AbstractProgram prog = hkData.getOperation();
        ProgParams pp = new ProgParams(stationID, hkData.getProgNumber(),
                prog, EMPTY_PROC_STEPS);
        // Housekeeping records carry no processing steps, so the key uses the shared empty steps
        // object and only the program parts decide a match.
        ProgParams locPP = map.get(pp);
        if (locPP != null) {
            int ind = ((FieldStruct) hkData).getIndex(((ProField) locPP.program).getMnemonic());
            ((FieldStruct) hkData).getProFields()[ind] = locPP.program.getOperation();
        } else {
            map.put(pp, pp);
            cp.incNumberOfUniqueProgs();
        }
        return hkData;
    }

    /**
     * Create and print error message in case the UMS file failed to open.
     *
     * @param inputFile UMS file name.
     * @param ex        exception.
     */
    private void issueErrorMessage(String inputFile, Exception ex) {
        String msg = "Open file " + inputFile + " I/O error";
        // A dialog appears only in an interactive Swing session outside batch mode. The error is
        // always logged along with its stack trace.
        if (!cp.isBatchMode() && !cp.isConsoleMode() && !(JAVA_FX)) {
            (new MessageWindow(cp.mainFrame, msg + "\n" + ex.toString())).setVisible(true);
        }
        Util.showError(msg);
        Util.printThreadStackTrace(ex);
    }

    /**
     * Adds a listener to the event when data were changed.
     *
     * @param listener listener to the event.
     */
    public void addUMSDataChangedListener(UMSDataChangedListener<S> listener) {
        synchronized (syncUMSDataChangedListeners) {
            dataChangedListeners.add(listener);
        }
    }

    /**
     * Removes a listener to the event when data were changed.
     *
     * @param listener listener to the event.
     */
    public void removeUMSDataChangedListener(UMSDataChangedListener<S> listener) {
        synchronized (syncUMSDataChangedListeners) {
            dataChangedListeners.remove(listener);
        }
    }

    /**
     * Adds a listener to the event when station was changed.
     *
     * @param listener listener to the event.
     */
    public void addUMSDataStationChangedListener(UMSDataStationChangedListener<S> listener) {
        synchronized (syncUMSDataStationChangedListeners) {
            if (stationChangedListeners == null) {
                return;
            }
            stationChangedListeners.add(listener);
        }
    }

    /**
     * Removes a listener to the event when station was changed.
     *
     * @param listener listener to the event.
     */
    public void removeUMSDataStationChangedListener(UMSDataStationChangedListener<S> listener) {
        synchronized (syncUMSDataStationChangedListeners) {
            if (stationChangedListeners == null) {
                return;
            }
            stationChangedListeners.remove(listener);
        }
    }

    /**
     * Fires a <code>UMSDataChangedEvent</code>, adjusts stations, and data changed flags.
     */
    public void fireUMSDataChangedEvent() {
        // Does nothing unless some flag is set. The flags are cleared first inside the lock, so a
        // second call with no new loading fires nothing.
        if (!isDataChanged()) {
            return;
        }
        synchronized (syncUMSDataChangedListeners) {
            initDataChangedFlags();// all flags set to false
            // Stations are rebuilt before the current-station data, because
            // adjustDataForCurrentStation reads currentStation, currentStationIndex and the
            // per-station index lists that adjustStations creates.
            adjustStations();
            // Record positions remembered for the previous station refer to the old data and are
            // dropped.
            prevStationCurrentRecordIndexes = null;
            adjustDataForCurrentStation();
            applyFilterToChangedData();
            UMSDataChangedEvent<S> event = new UMSDataChangedEvent<>(this);
            for (UMSDataChangedListener<S> l : dataChangedListeners) {
                l.stateChanged(event);
            }
        }
    }

    /**
     * Fires a <code>UMSDataStationChangedEvent</code>.
     */
    public void fireUMSDataStationChangedEvent() {
        synchronized (syncUMSDataStationChangedListeners) {
            // Keeps the outgoing station's record positions before the current lists are switched
            // to the new station.
            prevStationCurrentRecordIndexes = currentStationCurrentRecordIndexes;
            adjustDataForCurrentStation();
            if (stationChangedListeners == null) {
                return;
            }
            UMSDataStationChangedEvent<S> event = new UMSDataStationChangedEvent<>(this);
            for (UMSDataStationChangedListener<S> l : stationChangedListeners) {
                l.stateChanged(event);
            }
        }
    }

    /**
     * Returns True if data were changed (new data were loaded,
     * all collections of UMS records become empty, etc)
     *
     * @return True if data were changed.
     */
    public boolean isDataChanged() {
        for (int i = 0; i < dataChanged.length; ++i) {
            if (dataChanged[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an instance of <code>IxreDor_ControlPar</code>.
     *
     * @return an instance of <code>IxreDor_ControlPar</code>.
     */
    public IxreDor_ControlPar<S> getCP() {
        return cp;
    }

    protected List<UMSDataList<S>> getGdLists() {
        return gdLists;
    }

    /**
     * The lock is created fair, so waiting threads get it in arrival order.
     */
    public ReentrantReadWriteLock getReadWriteLock() {
        return readWriteLock;
    }

    /**
     * Key of the map of unique programs: station, program number,
     * program and applied processing steps.
     */
    private static class ProgParams {
        private int stationID;
        private int progNumber;
        private AbstractProgram program;
        private ProField appliedProcSteps;

        private ProgParams(int stationID, int isn, AbstractProgram prog,
                           ProField aps) {
            this.stationID = stationID;
            this.progNumber = isn;
            this.program = prog;
            this.appliedProcSteps = aps;
        }

        /**
         * Returns a hash code value for the object,
         * built from station ID and program number.
         *
         * @return a hash code value for this object.
         */
        @Override
        public int hashCode() {
            // Hash uses only station ID and program number, because the program and
            // processing-step parts of equals are not cheap to hash. Example: station 2, program 5
            // gives 971 * 2 + 5 = 1947.
            return 971 * stationID + progNumber;
        }

        /**
         * ProgParams are equal if
         * <li>
         * they reference the same object, or
         * <li>
         * * both Station ID's and ProgNumbers are equal
         * * the operations are equal apart from mutable fields, and
         * * applied processing steps are equal
         *
         * @param object the reference object with which to compare.
         * @return {@code true} if this object is the same as the object
         * argument; {@code false} otherwise.
         */
        @Override
        public boolean equals(Object object) {
            if (object == this) return true;
            if (object == null || object.getClass() != this.getClass()) {
                return false;
            }
            ProgParams p = (ProgParams) object;
            // Equality must imply equal hashCode: station ID and program number are compared here
            // and are the only inputs to the hash, so entries that differ only in program or
            // processing steps share a bucket and are told apart here.
            return (this.stationID == p.stationID &&
                    this.progNumber == p.progNumber &&
                    this.program.getOperation().equals(
                            p.program.getOperation(),
                            p.program.getMnemsOfMutableFields()) &&
                    this.appliedProcSteps.equals(p.appliedProcSteps));
        }
    }
}
