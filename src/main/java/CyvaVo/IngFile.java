/*
 * Loads one ionogram record from an open file into the Scalings and Ionogram held by a
 * SourcesList. In scan mode a UMSScanner finds the next entry, and only its preface supplies the
 * start time and station. Otherwise a UMSReader opened at the current file position reads the
 * preface and fills the scaling header from it. It then resolves a PZAD table, sizes the ionogram
 * and feeds it each frequency record before a final fill pass. The ionogram's good flag shows
 * whether the record was taken in.
 */
package CyvaVo;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.UMSEntryLocAndIdent;
import IxreDor.Data.UMSScanner;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;

import lombok.SneakyThrows;

public class IngFile
{
    /**
     * With mode 0 only the preface is scanned for start time and station; any other value
     * reads the whole ionogram. Returns 0 on success and 3 when no entry is found or the preface
     * is not ionogram data. Preface, UDD and data-field exceptions are rethrown as
     * BadDigisondeFileException.
     */
    @SneakyThrows
    public int read(SourcesList FileSources, byte uddb[],
            FileRW fin, int mode) throws IOException, BadDigisondeFileException
    {
        // Both targets come from the caller's SourcesList, so the results land in objects the
        // caller already holds.
        Scalings sc=FileSources.SC;
        Ionogram ion = FileSources.II;
        IxreDor_ControlPar<Station> cp = Const.getCP();
        ClnIxreDor_ControlPar<Station> clnCP = cp.getClnCP();
        try {
            IonogramFreqData<Station> FD;

            // Cleared first, so an early return of 3 or any thrown exception leaves the ionogram
            // marked as not read.
            ion.good = false;
            // mode 0: only scan the preface for start time and station
            if(mode==CONST.MODE_SCAN) {
                UMSEntryLocAndIdent ums_ent = scanner.scan(fin, readOptions);
                if(ums_ent==null)
                    return(3);
                UniPreface pref = (UniPreface)ums_ent.preface;
                if(pref==null || !pref.isIonogramData())
                    return(3);
                sc.DP.ts = pref.getStartTime();
                sc.DP.station = (Station)pref.getStation();
                // The station's system setting is replaced by the one the station returns for this
                // record's start time.
                sc.DP.station.setSys(sc.DP.station.getSys(pref.getStartTime()));
                ion.good = true;
            } else {
                // The reader starts at the file's current pointer, and try-with-resources closes
                // it on every exit path.
                try (UMSReader gr = new UMSReader(fin, fin.getFilePointer())) {
                    UniPreface pref = gr.getPreface().getUniPreface();
                    if(clnCP!=null) {
                        GenGlobalProcessingParameters globalParams = clnCP.getOfflineGlobalProcessingParameters();
                        if(globalParams!=null) {
                            // The preface is given a clone, so it never holds the same object that
                            // the control parameters keep.
                            globalParams = (GenGlobalProcessingParameters)globalParams.clone();
                            pref.setGlobalParamsForOffline(globalParams);
                        }
                    }
                    // Must run before the PZAD lookup and allocate_memory, because both of them
                    // read sc.DP.
                    sc.DP.fillFrom((Preface)pref);

                    FileSources.PZAD = PZADtoColor.get(sc.DP.getPZADFilename());
                    ion.allocate_memory(sc.DP);

                    // Fine steps are left out of the loop count: with 250 groups and 10 fine
                    // steps, readNext is called 240 times.
                    int N = (int)pref.getNumberOfGroups() - pref.getNumberOfFineSteps();

                    ion.setZenithThreshold_deg(15.0);
                    for(int i=0;i<N;i++) {
                        FD = (IonogramFreqData)gr.readNext();
                        ion.fillFreqData(FD, FileSources.PZAD);
                    }
                    // Runs only after every frequency record has been passed to fillFreqData.
                    ion.fillUsingMPA();
                    ion.good=true;
                }
            }
            return(0);
        }
        catch (BadPrefaceException ex) {
             throw new BadDigisondeFileException(ex);
        }
        catch (BadUddException ex) {
             throw new BadDigisondeFileException(ex);
        }
        catch (IllegalDataFieldException ex) {
             throw new BadDigisondeFileException(ex);
        }
    }

    /**
     * Created once per instance and reused by every scan-mode call.
     */
    private UMSScanner scanner = new UMSScanner();
    private ReadOptions readOptions = new ReadOptions();
}
