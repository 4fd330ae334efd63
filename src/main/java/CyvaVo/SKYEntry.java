/*
 * Represents one SKY-file entry, found either by file name and offset or by a database measurement
 * id, whose decoded SKYEntryData is loaded lazily. readForReference scans one entry from an open
 * reader to get its time, location and station identifier without keeping the data, while read
 * builds the full data on first open. getVersion takes the format version from the loaded header,
 * or reads it straight from the file bytes. For database entries, the file-position getters first
 * export the stored sky map to a temporary file and scan it with the static whole-file read
 * options.
 */
package CyvaVo;

import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntry;
import General.ReadOptions;
import General.StrDecoder;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;

public class SKYEntry extends PersistentEntry
{
    /**
     * Options for scanning an exported database temp file. Incomplete records are allowed, the
     * header repetition count is not trusted, and the whole file is treated as one record.
     */
    private static final DriftReadOptions READ_WHOLE_FILE;
    
    static
    {
        READ_WHOLE_FILE = new DriftReadOptions();
        READ_WHOLE_FILE.setReadIncompleteRecordEnable(true);
        READ_WHOLE_FILE.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(false);
        READ_WHOLE_FILE.getSeparation().setOtherSepMethod(DX_Constants.SEP_METHOD_WHOLE_FILE_AS_RECORD);
        READ_WHOLE_FILE.getSeparation().setMinGapBetweenRecords(60.);
        READ_WHOLE_FILE.getSeparation().setNumberOfRepetitions(16);
    }
    
    
    /**
     * Local coordinate system attached through putCoord; it is null until set.
     */
    private LocalCoordSys coord;
    
    
    public SKYEntry()
    {
    }
    
    
    /**
     * Converts to minutes because the double constructor takes the entry time in minutes.
     */
    public SKYEntry(TimeScale time)
    {
        this(time.getTimeInMinutes());
    }
    
    
    public SKYEntry(double time)
    {
        super(time);
    }


    @Override
    public EntryLocation createEmptyLocation()
    {
        return new SKYEntryLocation();
    }
    
    
    /**
     * Must return an appropriately typed new empty entry.
     */
    @Override
    public PersistentEntry createEmptyPersistentEntry()
    {
        return new SKYEntry();
    }
 
    
    /**
     * Must return an appropriately typed new empty entry with given time.
     */
    @Override
    public PersistentEntry createEmptyPersistentEntry(double timeMinutes)
    {
        return new SKYEntry(timeMinutes);
    }


    @Override
    public synchronized Object clone()
    {
        return super.clone();
    }
    
    
    public LocalCoordSys getCoord()
    {
        return coord;
    }
    

    public void putCoord(LocalCoordSys c)
    {
        this.coord = c;
    }
    
    
    public int[]    getVersion()
    {
        // Prefers the loaded header, which avoids reopening the file.
        if (getData() != null)
        {
            SKYEntryHeader header = ((SKYEntryData) getData()).getHeader();
            
            return new int[] {header.getMajorVersion(), header.getMinorVersion()};
        }
        
        // These getters may first export a database sky map to a temporary file; see
        // ensureDBBlobRead.
        String  filename    = getFileName();
        long    offset      = getOffset();
        
        FileRW  fileRW      = null;
        
        try
        {
            fileRW = new FileRW(filename, "r");
            
            fileRW.seek(offset);
            
            byte data[] = new byte[9]; // enough to denote version
            int len = fileRW.read(data);
            
            // A short read closes the file and clears fileRW before throwing, so finally does not
            // close it a second time.
            if (len < 9)
            {
                try
                {
                    fileRW.close();
                }
                catch (IOException e)
                {
                    System.out.println(e);
                }

                fileRW = null;
                throw new RuntimeException("Sky-file " + filename + " is too short, " + len + " bytes");
            }
            
            String strVer = StrDecoder.runISO_8859_1(data, 4, 5);   // strVer == 01.01

            // Characters 0-1 give the major version and characters from 3 on give the minor
            // version, so "02.10" yields {2, 10}.
            int majorVer = FC.StringToInteger(strVer.substring(0, 2));
            int minorVer = FC.StringToInteger(strVer.substring(3));
        
            return new int[] {majorVer, minorVer};
        }
        catch (IOException e)
        {
            // Read failures become unchecked RuntimeExceptions, so callers of getVersion handle no
            // checked exception.
            throw  new RuntimeException(e);
        }
        finally
        {
            if (fileRW != null)
            {
                try
                {
                    fileRW.close();
                }
                catch (IOException e)
                {
                    Util.printThreadStackTrace(e);
                }
            }
        }
    }
    

    public SKYEntryLocAndIdent readForReference(FileRW r, MsgLogManager msgLoger, ReadOptions readOptions) 
        throws IOException, BadUddException, IllegalDataFieldException
    {
        // A fresh SKYEntryData is created on each call, so nothing scanned is stored in this
        // entry.
        SKYEntryData d = new SKYEntryData();
        return d.scan(r, msgLoger, readOptions);
    }    
    
 
    /**
     * The input file has been set.
     * On the first open the inner SKYEntryData instance is created from this entry.
     */
    public synchronized void read() throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException
    {
        // synchronized keeps two first openers from both building data. Later opens only raise the
        // count and keep the existing data.
        if (increaseOpenCount() == 0)
        {
            data = new SKYEntryData(this);
        }
    }


    /**
     * @return  {@link DX_Constants#GROUPPED_DATA_FILE_EXTENSIONS DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[1][0]}
     */
    @Override
    public String getDefaultDataFileExtension()
    {
        return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[1][0];
    }


    @Override
    public String getFileName()
    {
        // Lets a database-backed entry write its temp file before the base getter answers.
        ensureDBBlobRead();
        
        return super.getFileName();
    }


    @Override
    public long getOffset()
    {
        ensureDBBlobRead();
        
        return super.getOffset();
    }


    @Override
    public long getLength()
    {
        ensureDBBlobRead();
        
        return super.getLength();
    }


    private void ensureDBBlobRead()
    {
        // Uses the base getter so it does not re-enter the overriding getFileName.
        String  fn = super.getFileName();
        
        // Only entries with no file name but a non-negative measurement id are fetched; file-based
        // entries pass through unchanged.
        if (fn == null && location.getMeasurementId() >= 0)
        {
            fn = getDBTempFileName();
            
            // Removes any leftover temp file before the database writes a new one.
            new File(fn).delete();
            
            boolean ok = ((DFDBConnect) location.getConnect()).readSkymap(fn, location.getMeasurementId(), location.getExpertId());
            
            if (ok)
            {
                location.setDbTempFileCreated(true);
                
                SKYEntryLocAndIdent entryAndIdent = null;
                FileRW  r = null;
                
                try
                {
                    r = new FileRW(fn);
                    // Scanned with READ_WHOLE_FILE so the export is taken as a single record. Only
                    // the subcase count, the incomplete flag and the read options are copied back
                    // into this entry's location.
                    entryAndIdent = readForReference(r, null, READ_WHOLE_FILE);
                    
                    ((SKYEntryLocation) location).numberOfSubcases = entryAndIdent.location.numberOfSubcases;
                    
                    location.setIncomplete(entryAndIdent.location.isIncomplete());
                    location.setReadOptions(entryAndIdent.location.getReadOptions());
                }
                catch (IOException e)
                {
                    // Errors are shown to the user, not thrown, so the calling getter still goes
                    // on to return its base value.
                    Util.showError(e.toString());
                }
                catch (BadUddException e)
                {
                    Util.showError(e.toString());
                }
                catch (IllegalDataFieldException e)
                {
                    Util.showError(e.toString());
                }
                finally
                {
                    if (r != null)
                    {
                        try
                        {
                            r.close();
                        }
                        catch (IOException e)
                        {
                            Util.printThreadStackTrace(e);
                        }
                    }
                }
            }
        }
    }
}
