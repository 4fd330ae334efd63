package IxreDor.Data;

import General.EntryLocation;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.ReadOptions;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.database.UMSConnect;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.io.File;
import java.io.IOException;

/**
 * One stored product of a cluster: scientific data from a preface or housekeeping data, read from
 * a file or from the database.
 */
public class UMSEntry extends PersistentEntry {
    private static final int[] EMPTY_PROC_STEPS = new int[0];
    /**
     * Read once when the class loads; uses the configured read options when present, otherwise
     * defaults.
     */
    private static final ReadOptions READ_OPTIONS = Const.getCP().getClnCP() != null ? Const.
            getCP().getClnCP().getClnGeneralOptions().getReadOptions()
            : new ReadOptions();


    private UMSScanner scanner;
    
    /**
     * -1 marks an entry made by the no-argument constructor and never filled.
     */
    private int schedNumber = -1;
    private int progNumber = -1;
    private AbstractProgram operation;
    private int dpIndex;
    private int[] appliedProcSteps;
    private int dpIndexApplied;
    private boolean scientificData;
    
    private UMSCluster umsCluster;
    private int entryType;
    
    protected UMSEntry(){}
    
    public UMSEntry(UMSScanner scanner, AbstractCommonScPreface preface){
        this(scanner, 
                checkNotNull(preface).getStartTime(),
                preface.getSchedNumber(),
                preface.getProgNumber(),
                true,
                getDpIndex(preface),
                getAplliedDpIndex(preface));
        // Set after this(...) because the delegated constructor does not assign it.
        operation = (AbstractProgram)preface.getProgram().getOperation();
        appliedProcSteps = preface.getAppliedProcSteps();
    }
    
    public UMSEntry(UMSScanner scanner, AbstractHKData hkData){
        this(scanner,
                checkNotNull(hkData).getStartTime(),
                hkData.getSchedNumber(),
                hkData.getProgNumber(),
                false,
                0,
                0);
        operation = hkData.getOperation();
        // Housekeeping entries have no processing steps, so a shared empty array is used instead
        // of null.
        appliedProcSteps = EMPTY_PROC_STEPS;
    }
    
    public UMSEntry(UMSScanner scanner, TimeScale time, int schedNumber, int progNumber, boolean scientificData, int dpIndex, int dpIndexApplied){
        super(time.getTimeInMinutes());
        this.scanner = checkNotNull(scanner);
        this.schedNumber = schedNumber;
        this.progNumber = progNumber;
        this.scientificData = scientificData;
        this.dpIndex = dpIndex;
        this.dpIndexApplied = dpIndexApplied;
        // The cache flag is read at construction, so changing the setting later does not affect
        // existing entries.
        this.longTermDbCache = Const.getCP().getLongTermDbCacheEnabled();
    }
    
    /**
     * Must run before getDefaultDataFileExtension, which needs the cluster and the type.
     */
    public void setCluster(final UMSCluster umsCluster, final int entryType){
        this.umsCluster = umsCluster;
        this.entryType = entryType;
    }
    
    public int getSchedNumber(){ 
        return schedNumber;
    }
       
    public int getProgNumber(){ 
        return progNumber;
    }
    
    public AbstractProgram getOperation(){
        return operation;
    }
    
    public int[] getAppliedProcSteps() {
        return appliedProcSteps;
    }
    
    public boolean isScientificData() {
        return scientificData;
    }
    
    @Override
    public PersistentEntry createEmptyPersistentEntry(){
        return new UMSEntry();
    }
    
    @Override
    public PersistentEntry createEmptyPersistentEntry(double timeInMinutes){
        PersistentEntry entry = createEmptyPersistentEntry();
        entry.setTime(timeInMinutes);
        return entry;
    }
    
    @Override
    public EntryLocation createEmptyLocation(){
        return new UMSEntryLocation();
    }
    
    @Override 
    public String getDefaultDataFileExtension(){
        // Element 0 of the group is the primary extension for this entry type.
        return umsCluster.getClusterDesc().getGroupedDataFileExtensions(entryType)[0];
    }

    /**
     * Возвращает имя файла для чтения данных. Если имя файла еще не определено, читает 
     * данные из БД и сохраняет их во временный файл.
     *
     * ВНИМАНИЕ!!! Функция работает не одинаково в зависимости от флага longTermDbCache!
     *
     * 1) Если флаг longTermDbCache включен, в функции учитывается наличие данных в кеше и в 
     * случае, если данные нужных правок уже закешированны, имя файла с этими данными и 
     * возвращается, не обращаясь в БД. Если данных в кеше нет, при обращении к 
     * функции getFileName() данные будут прочитаны из БД и сохранены в кеш и из 
     * появившегося в кеше файла будет возвращено имя.
     *
     * 2) Если longTermDbCache выключен, в функции не учитывается наличие данных в кеше и 
     * при обращении к функции getFileName() данные всегда читаются из БД и 
     * сохраняются во временном файле. При обращении к функции возвращается имя 
     * файла из БД.
     *
     * @return Имя файла с данными в локальной ФС.
     */
    @Override 
    public String getFileName() {
        try {
            // Read and scan errors are only printed here, so the base file name may still be null
            // afterwards.
            ensureDBBlobRead();
        } catch (IOException | IllegalDataFieldException ex) {
            ex.printStackTrace();
        }
        return super.getFileName();
    }

    /**
     * Возвращает смещение в файле, с которого начинаются данные для загрузки.
     *
     * Перед этим при необходимости читает данные из БД через
     * {@link #ensureDBBlobRead() }.
     *
     * @return Смещение в файле, в байтах.
     */
    @Override
    public long getOffset() {
        try {
            ensureDBBlobRead();
        } catch (IOException | IllegalDataFieldException ex) {
            ex.printStackTrace();
        }
        return super.getOffset();
    }

    /**
     * Возвращает длину данных в файле, где хранится запись.
     * @return Длина записи в байтах.
     */
    @Override
    public long getLength() {
        try {
            ensureDBBlobRead();
        } catch (IOException | IllegalDataFieldException ex) {
            ex.printStackTrace();
        }        
        return super.getLength();
    }
    
    /**
     * This method checks if imagery data was read from database to a temporal
     * file before. If no data was read yet it will do it. To determine if the data 
     * was read this method checks fileName field of this object.
     * 
     * @throws IOException if a database reading exception occurs
     */
    private void ensureDBBlobRead() throws IOException, IllegalDataFieldException {            
        String fileName = super.getFileName();
        if (fileName == null) {            
            // A missing file name with no measurement id is an invalid state and throws.
            if (location.getMeasurementId() >= 0) {
                fileName = this.getDBTempFileName();
                
                int numberOfAttempts;
                if (!longTermDbCache) {
                    // Without the long-term cache any earlier file is deleted, so the data is
                    // always read again from the database, with one attempt.
                    new File(fileName).delete();
                    numberOfAttempts = 1;
                } else {
                    // The second attempt is for a cached file that fails to scan: it is deleted
                    // and read again from the database.
                    numberOfAttempts = 2;
                }
                
                boolean fileWasAlreadyCached = (new File(fileName)).exists();
                for (int attempt = 1; attempt <= numberOfAttempts; ++attempt) {
                    boolean result = true;

                    if (!fileWasAlreadyCached) {
                        DBConnect connect = location.getConnect();
    
                        if (connect == null) {
                            throw (new RuntimeException(
                                    "connection was not saved in Connection Container"));
                        }
    
                        result = ((UMSConnect)connect).read(fileName, this);
                    }
    
                    if (result) {
                        // Marked as created before scanning, so a file that fails the scan is
                        // still marked.
                        location.setDbTempFileCreated(true);
                        
                        // Rescan the file to validate it and update the location flags
                        UMSEntryLocAndIdent entryAndIdent = null;
                        boolean ok = false;
                        try  (FileRW reader = new FileRW(fileName)){
                            // Rescanning checks the file and copies its incomplete flag and read
                            // options onto this location.
                            entryAndIdent = scanner.scan(reader, READ_OPTIONS);
                            if (entryAndIdent != null) {
                                location.setIncomplete(entryAndIdent.location.isIncomplete());
                                location.setReadOptions(entryAndIdent.location.getReadOptions());
                                ok = true;
                            }
                        }
                        
                        if (ok) {
                            return;
                        }
                        
                        // A bad cached file is deleted and the loop reads again; a bad fresh read
                        // is only reported, with no retry.
                        if (fileWasAlreadyCached) {
                            new File(fileName).delete();
                            fileWasAlreadyCached = false;

                            Util.showWarn("Delete corrupted/truncated file " 
                                    + (new File(fileName)).getName() 
                                    + " and try reread it from database");
                        } else {
                            Util.showError("Failed to retrieve file "
                                    + (new File(fileName)).getName() + " from database");
                        }
                    }
                }           
            } else {
                throw (new RuntimeException("source is DATABASE, but Measurement ID is not assigned"));
            }
        }
    }

    /**
     * Создаёт объект UMSEntryData при первом открытии.
    */
    public synchronized void read() throws IOException, IllegalDataFieldException{
        // The data object is made only on the first open; later calls only raise the open count.
        if(increaseOpenCount() == 0){
            data = new UMSEntryData(this);               
        }
    }
    
    public int getDpIndex() {
        return dpIndex;
    }
    
    public int getDpIndexApplied() {
        return dpIndexApplied;
    }
    
    private static AbstractCommonScPreface checkNotNull(AbstractCommonScPreface preface){
        if(preface == null) throw new IllegalArgumentException("preface is null");
        return preface;
    }
    
    private static AbstractHKData checkNotNull(AbstractHKData hkData){
        if(hkData == null) throw new IllegalArgumentException("hkData is null");
        return hkData;
    }
    
    private static UMSScanner checkNotNull(UMSScanner scanner){
        if(scanner == null) throw new IllegalArgumentException("scanner is null");
        return scanner;
    }
    
    private static int getDpIndex(AbstractCommonScPreface preface) {
        return ((AbstractProgram)preface.getProgram().getOperation()).
                getAllDataProcessing().getDPIndex();
    }
    
    private static int getAplliedDpIndex(AbstractCommonScPreface preface) {
        // The applied index comes from the operation code and the applied steps, and can differ
        // from the program's own dpIndex.
        return DataProcessing.getDPIndexApplied(((AbstractProgram)preface.
                getProgram().getOperation()).getOperationCode(),
                preface.getAppliedProcSteps());
    }
}
