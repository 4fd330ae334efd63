/*
 * Reads a settings file and gathers every integer array stored under one parameter code into a
 * single AmpSwitchingFreqs. read walks the file's parameters through BaseSettings and appends each
 * matching array, in file order, with addFreqs.
 */
package BRIRIRIX.Control;

import BRIRIRIX.Data.Program.AmpSwitchingFreqs;

import General.BaseSettings;
import General.Util;

import java.io.File;
import java.io.IOException;

public class AmpSwitchingFreqsUDDIO {
    private String filename;
    private int parameterCode;

    public AmpSwitchingFreqsUDDIO(String filename, int parameterCode) {
        this.filename = filename;
        this.parameterCode = parameterCode;
    }

    public AmpSwitchingFreqs read() {
        if (!new File(filename).exists()) {
            Util.showWarn("file " + filename + " does not exist");
            return null;
        }
        AmpSwitchingFreqs ampSwitchingFreqs = null;
        BaseSettings settings = null;
        int[] allFreqs = new int[0];
        try {
            settings = new BaseSettings(filename);
            int parCode;
            // The loop ends when getNextParameterText returns 0. The code may appear more than
            // once, and each match is appended: arrays [1,2] then [3] give [1,2,3]. If nothing
            // matches, the result wraps an empty array.
            while ((parCode = settings.getNextParameterText()) != 0)
                if (parCode == parameterCode) {
                    int freqs[] = settings.parseIntArray();
                    allFreqs = addFreqs(allFreqs, freqs);
                }
        } catch (IOException e) {
            Util.showError(e.toString());
            // Setting this to null on an I/O failure means no object is built, so read returns
            // null, just as it does for a missing file.
            allFreqs = null;
        }
        if (allFreqs != null)
            ampSwitchingFreqs = new AmpSwitchingFreqs(allFreqs);
        return ampSwitchingFreqs;
    }

    public boolean write(AmpSwitchingFreqs ampSwFreqs) {
        throw new RuntimeException("not implemented");
    }

    /**
     * Builds a new array with freq1's values first and freq2's after them. Neither input is
     * modified.
     */
    private int[] addFreqs(int[] freq1, int[] freq2) {
        int[] result = new int[freq1.length + freq2.length];
        for (int i = 0; i < freq1.length; i++)
            result[i] = freq1[i];
        for (int i = 0; i < freq2.length; i++)
            result[freq1.length + i] = freq2[i];
        return result;
    }

}
