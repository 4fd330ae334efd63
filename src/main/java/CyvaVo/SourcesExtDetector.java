/*
 * Does the same job as SourcesDetector, but hands the sky computation to an external program
 * stored in the shared resources. setOptions must be called first: it derives a per-station
 * parameter file name, checks that the file exists and is non-empty, and rewrites coded option
 * values inside it. createEntry passes the entry's bytes and that parameter file to the program.
 * It then moves the resulting drift0.sky into the temp directory and merges it into SKYData and
 * the optional DriftDataList. The station and parameter file name are the state shared between
 * these calls.
 */
package CyvaVo;

import General.AbstractEntryCalc;
import General.AbstractOptions_Ix;
import General.AbstractStation;
import General.CommonConst;
import General.CopyUtil;
import General.Exec;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.ReadOptions;
import General.StrUtil;
import General.TimeScale;
import General.UniqueFile;
import General.Util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class SourcesExtDetector extends AbstractEntryCalc {
    private static final String SHARE_DIR = CommonConst.getShareResourcesDir();
    private static final String USER_DIR = CommonConst.getUserDir();
    /**
     * Holds the per-station parameter files, named dda_<ursi in lower case>.onl.
     */
    public static final String DDA_PARAM_DIR = new File(USER_DIR, "ONL").getPath();
    public static final String TEMP_DIR = CommonConst.getTempDir();

    private SKYData skyData;
    private DriftDataList ddList;
    private ReadOptions readOptions;
    private AbstractStation station = null;
    private SDOptions options;

    private String paramFileName = null;
    /**
     * Runs the executable named by DPSFileNames.DDAS in the shared resources directory.
     */
    private Exec exec = new Exec(new File(SHARE_DIR, DPSFileNames.DDAS).getPath(), 5000);
    /**
     * Supplies temporary file names for byte ranges copied out of larger input files.
     */
    private UniqueFile uniqueFile = new UniqueFile(TEMP_DIR);


    /**
     * skyData is required; ddList and readOptions may be null.
     */
    public SourcesExtDetector(SKYData skyData, DriftDataList ddList, ReadOptions readOptions) {
        if(skyData==null)
            throw new IllegalArgumentException("skyData is null");

        this.skyData = skyData;
        this.ddList = ddList;
        this.readOptions = readOptions;
    }

    @Override
    public boolean setOptions(AbstractStation station, AbstractOptions_Ix options) {
        if(options==null)
            throw new IllegalArgumentException("options is null");
        else if(options instanceof SDOptions)
            this.options = (SDOptions) options;
        else
            throw new IllegalArgumentException("options must be instance of " +
                        SDOptions.class.getName() + " but is " + options.getClass().getName());


        // setStation must run before the checks because it sets paramFileName. A missing or empty
        // file gives false and no rewrite, though the station and options are already stored.
        boolean result = false;
        setStation(station);
        File temp = new File(paramFileName);
        if(!temp.isFile()) {
            Util.showError("File " + paramFileName + " doesn't exist");
        }
        else if(temp.length() == 0) {
            Util.showError("File " + paramFileName + " is zero length");
        }
        else {
            setOptionsForDDA(this.options);
            result = true;
        }
        return result;
    }

    @Override
    public SKYRecord createEntry(PersistentEntry entry) {
        if(entry==null)
            throw new IllegalArgumentException("entry is null");
        if(! (entry instanceof DFTEntry) )
            throw new IllegalArgumentException("entry must be instance of " +
                    DFTEntry.class.getName() + " but is " + entry.getClass().getName());

        DFTEntry dftEntry = (DFTEntry) entry;
        SKYRecord skyRecord = null;
        String tempInputFileName = null;
        String inputFileName = dftEntry.getFileName();
        long offset = dftEntry.getOffset();
        long length = dftEntry.getLength();
        boolean deleteInput = false;

        if(inputFileName==null) {
            Util.showError("No source file name for DFT record");
            return null;
        }

        // When the entry spans the whole file, the program reads it in place; otherwise the range
        // is copied out. For example, offset 1024 and length 512 copy bytes 1024 to 1535 into a
        // unique temp file, which is deleted after the run.
        if( (offset == 0) && (new File(inputFileName).length() == length) ) {
            tempInputFileName = inputFileName;
            deleteInput = false;
        }
        else {
            tempInputFileName = uniqueFile.create();
            CopyUtil.copyPartOfFile(inputFileName, offset, length, tempInputFileName);
            deleteInput = true;
        }

        // The program's output is expected as drift0.sky in the working directory; it is deleted
        // first so a file left by an earlier run is not taken as this run's output.
        File resultFile = new File("drift0.sky");
        resultFile.delete();
        int exitValue = exec.run(StrUtil.quote(tempInputFileName) + " " + StrUtil.quote(paramFileName));
        if(deleteInput)
            new File(tempInputFileName).delete();

        // Only nonzero codes that Exec classifies as external errors are reported, but any nonzero
        // code leads to null.
        if(exitValue!=0 && Exec.isExternalError(exitValue)) {
            Util.showMsg("DDAS.EXE: exit code = " + exitValue);
        }

        // Empty output is deleted and gives null. Non-empty output is renamed into the temp
        // directory under the entry/station name, replacing any file of that name.
        if((exitValue==0) && resultFile.isFile()) {
            if(resultFile.length()>0) {
                String outFileName = dftEntry.createTempName(station) + ".sky";
                File outFile = new File(TEMP_DIR, outFileName);
                outFile.delete();
                String fullOutFileName = outFile.getPath();
                resultFile.renameTo(outFile);
                skyRecord = createSKYRecord(fullOutFileName, dftEntry.getTime());
            }
            else
                resultFile.delete();
        }

        return skyRecord;
    }


    /**
     * Merges the same way as SourcesDetector.createSKYRecord: an existing record at this station
     * and time is repointed at the new file, otherwise a new one is added. Scan failures are shown
     * to the user and give null.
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
        catch(BadUddException ex) {
                Util.showError(ex.toString());
        }
        catch(IllegalDataFieldException ex) {
            Util.showError(ex.toString());
        }
        catch(IOException ex) {
            Util.showError(ex.toString());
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
                // New records also go into the drift list when one was given.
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
        // For example, an URSI code of ABC12 gives dda_abc12.onl inside DDA_PARAM_DIR.
        paramFileName = new File(DDA_PARAM_DIR, "dda_" + station.getUrsi().toLowerCase() + ".onl").getPath();
    }

    // Rewrites the values between '<' and '>' on the coded lines of the parameter file
    private void setOptionsForDDA(SDOptions options) {
        // The whole file is read into memory, edited line by line and written back in place on
        // every successful setOptions call.
        Vector<String> lines = CopyUtil.fileToStringVector(paramFileName);
        String line = null;
        int code = -1;
        int val = -1;
        String valStr = null;
        int pos1 = 0;
        int pos2 = 0;
        boolean set = false;
        boolean exactPositions = false;

        for(int i=0; i<lines.size(); i++) {
            line = lines.elementAt(i);
            // Coded lines start with '*' followed by a three-digit code in characters 1 to 3, so
            // "*022" gives 22; codes other than 20, 22, 24 and 25 leave the line unchanged.
            if((line.length()!=0) && (line.charAt(0) == '*')) {
                code = FC.StringToInteger(line.substring(1,4), 3, -999);
                set = true;
                exactPositions = false;
                switch(code) {
                    case 20:
                        valStr = FC.DoubleToString(options.getZenithMax(), 5, 1);
                        break;
                    case 22:
                        // The SNR is divided by 1.5 and rounded: an SNR of 6 gives 4, and 5 gives
                        // 3.33, which rounds to 3.
                        valStr = FC.IntegerToString((int) Math.round(options.getSpectralLineSNR()/1.5));
                        break;
                    case 24:
                        valStr = FC.IntegerToString((int) Math.round(options.getSpectralLineSNR()/1.5));
                        break;
                    case 25:
                        // Disabled gives 0; otherwise the range is negated when the high side is
                        // enabled, so a range of 3 gives -3, or 3 when it is not.
                        if(!options.getCastAwaySomeSLEnable())
                            val = 0;
                        else if(options.getCastAwaySL().getHighEnable())
                            val = -options.getCastAwaySL().getRange();
                        else
                            val = options.getCastAwaySL().getRange();

                        valStr = FC.IntegerToString(val);
                        break;
                    default:
                        set = false;
                        break;
                }

                if( set ) {
                    // exactPositions is reset to false for every coded line, so the markers are
                    // always searched. The text between the first '<' and the next '>' is
                    // replaced, so "*022 snr <3>" with an SNR of 6 becomes "*022 snr <4>"; without
                    // a '>', the line stays as it is.
                    if(!exactPositions) {
                        pos1 = line.indexOf('<');
                        if(pos1>0)
                            pos2 = line.indexOf('>', pos1+1);
                        else
                            pos2 = -1;
                    }

                    if(pos2 > 0) {
                        line = line.substring(0, pos1+1) + valStr + line.substring(pos2);
                        lines.setElementAt(line, i);
                    }
                }
            }
        }

        // The file is written back even when no line changed.
        CopyUtil.stringVectorToFile(lines, paramFileName);
    }
    

}
