/*
 * Loads the drift and ionosphere restricted-frequency lists and their version from a settings
 * file, identifying each entry by integer parameter codes given to the constructor. read casts the
 * target to ImposedRestrictions and parses the whole file into temporary lists, then builds and
 * checks a RestFreqList for each. The target is updated only if the file exists, parsing succeeds
 * and both checks pass; errors are reported through Util. write changes nothing and returns true.
 */
package BRIRIRIX.Control;

import General.BaseSettings;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Data.Program.RestFreq.RestFreqList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads imposed restrictions from a settings file.
 *
 * @see ImposedRestrictions
 */

public class ImposedRestrictionsUDDIO implements ImposedRestrictionsIO {
    //
    private final String filename;
    /**
     * Compared with the codes returned by getNextParameterText, where 0 marks the end of the file,
     * so a code of 0 is never matched.
     */
    private final int restFreqVersionParCode;
    private final int driftRestFreqListParCode;
    private final int ionoRestFreqListParCode;

    /**
     * Constructor
     *
     * @param filename target filename
     * @param restFreqVersionParCode RFIL version code
     * @param driftRestFreqListParCode RFIL code
     * @param ionoRestFreqListParCode RFIL code
     */
    public ImposedRestrictionsUDDIO(String filename, int restFreqVersionParCode, int driftRestFreqListParCode, int ionoRestFreqListParCode) {
        this.filename = filename;
        this.restFreqVersionParCode = restFreqVersionParCode;
        this.driftRestFreqListParCode = driftRestFreqListParCode;
        this.ionoRestFreqListParCode = ionoRestFreqListParCode;
    }

    public boolean read(GenImposedRestrictions imposedRestrictions) {
        // The argument must be an ImposedRestrictions, otherwise the cast throws
        // ClassCastException.
        return readRFIL((ImposedRestrictions) imposedRestrictions, filename);
    }

    public boolean write(GenImposedRestrictions imposedRestrictions) {
        return true;//stub
    }

    ////////////////////////////// RFIL IO /////////////////////////////////////////
    /**
     * Reads restrict-frequencies list
     *
     * @param imposedRestrictions contain read list
     * @param fileName File Name
     * @return true if the lists were read and checked successfully
     */
    private boolean readRFIL(ImposedRestrictions imposedRestrictions, String fileName) {
        File f = new File(fileName);
        // A missing file returns false with the target unchanged; the warning appears only in
        // instrument online mode.
        if (!f.exists()) {
            if (Const.getCP().isInstrumentOnlineMode()) {
                Util.showWarn("ImposedRestrictionsUDDIO.readRFIL(): file " + fileName + " does not exist");
            }
            return false;
        }
        boolean result = true;
//read
        RestFreqList driftRestFreqList = RestFreqList.getEmptyRestFreqList();
        RestFreqList ionoRestFreqList = RestFreqList.getEmptyRestFreqList();
        // Defaults when the file lacks an entry: version 1 and empty lists.
        int version = 1;
        List driftFreqList = new ArrayList(128);
        double driftFreqArray[][] = new double[0][2];
        List ionoFreqList = new ArrayList(128);
        double ionoFreqArray[][] = new double[0][2];
        try {
            BaseSettings settings = new BaseSettings(fileName);
            while (true) {
                // Unknown codes are skipped; a repeated list code appends more pairs, and a
                // repeated version code keeps the last value.
                int parCode = settings.getNextParameterText();
                if (parCode == 0)
                    break;
                if (parCode == restFreqVersionParCode) {
                    version = settings.parseInteger();
                } else if (parCode == driftRestFreqListParCode) {
                    int[][] intDriftFreqArray = settings.parseIntPairsArray();
                    for (int i = 0; i < intDriftFreqArray.length; i++) {
                        // Each integer pair is widened to a double pair, for example {100, 200}
                        // becomes {100.0, 200.0}.
                        driftFreqList.add(new double[]{intDriftFreqArray[i][0], intDriftFreqArray[i][1]});
                    }
                } else if (parCode == ionoRestFreqListParCode) {
                    int[][] intIonoFreqArray = settings.parseIntPairsArray();
                    for (int i = 0; i < intIonoFreqArray.length; i++) {
                        ionoFreqList.add(new double[]{intIonoFreqArray[i][0], intIonoFreqArray[i][1]});
                    }
                }
            }
            //
            driftFreqArray = new double[driftFreqList.size()][2];
            for (int i = 0; i < driftFreqList.size(); i++) {
                driftFreqArray[i] = (double[]) (driftFreqList.get(i));
            }
            ionoFreqArray = new double[ionoFreqList.size()][2];
            for (int i = 0; i < ionoFreqList.size(); i++) {
                ionoFreqArray[i] = (double[]) (ionoFreqList.get(i));
            }
        } catch (IOException e) {
            result = false;
            Util.showError("ImposedRestrictionsUDDIO.read(): " +  e.toString());
        }
// check
        if (result) {
            // Both lists are built and checked even if the drift list fails, so errors for both
            // are reported in one read.
            driftRestFreqList = new RestFreqList();
            try {
                // Pair values are taken in the first of the fine human frequency units from Const.
                driftRestFreqList.putFreqs(driftFreqArray, Const.getFreqHumanFineUnits()[0]);
                String errMsg = driftRestFreqList.check();
                if (errMsg != null) {
                    result = false;
                    Util.showError("ImposedRestrictionsUDDIO.read(): Drift: " + errMsg);
                }
            } catch (IllegalDataFieldException e) {
                result = false;
                Util.showError("ImposedRestrictionsUDDIO.read(): Drift: " + e.toString());
            }
            ionoRestFreqList = new RestFreqList();
            try {
                ionoRestFreqList.putFreqs(ionoFreqArray, Const.getFreqHumanFineUnits()[0]);
                String errMsg = ionoRestFreqList.check();
                if (errMsg != null) {
                    result = false;
                    Util.showError("ImposedRestrictionsUDDIO.read(): Iono: " + errMsg);
                }
            } catch (IllegalDataFieldException e) {
                result = false;
                Util.showError("ImposedRestrictionsUDDIO.read(): Iono: " + e.toString());
            }
        }
        // save
        if (result) {
            // setVersion rejects values outside 1 to 254 with IllegalArgumentException, which this
            // method does not catch.
            imposedRestrictions.setVersion(version);
            imposedRestrictions.setDriftRFIL(driftRestFreqList);
            imposedRestrictions.setIonoRFIL(ionoRestFreqList);
        }
        return result;
    }
}
