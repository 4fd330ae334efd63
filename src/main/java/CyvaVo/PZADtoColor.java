/*
 * Maps polarization, zenith, azimuth and Doppler indices to a colour code read from a named text
 * file in the shared PZAD resource directory. get is the only way in: it returns the cached table
 * for a filename, or builds one and runs readTable. It caches the table only when the read
 * succeeds, so a failed file yields null and is retried on the next call. Synchronizing get keeps
 * the shared map consistent across threads. Cells the file never names keep code 0, the NoVal
 * entry.
 */
package CyvaVo;

import General.CommonConst;
import General.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/*===============================================================================
 >>>>>>>>>>>>>>>>>>>>>>>>>>>>  PZADtoColor  <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
 ===============================================================================
 The PZADtoColor class is just here to map Polarization, Zenith, Azim and Doppler
 into a color.
===============================================================================*/

public class PZADtoColor {

    private static final int MAX_POLARIZATIONS = 2;
    public static final int MAX_ZENITHS = 3;
    public static final int MAX_DIRECTIONS = 13;
    public static final int MAX_DOPPLERS = 8;
    public static final int MAX_COLORS = 16;

    private static final String PZAD_PATH = new File(CommonConst.getShareResourcesDir(), "PZAD").getPath();
    /**
     * The cache is keyed by the filename passed to get, not by the full path.
     */
    private static final Map<String, PZADtoColor> pzadToColors = new HashMap<>(64);



    private final String filename;
    private final byte[][][][] color;
    private final String[] legendName;
    private final String fullFilename;

    private PZADtoColor(String filename) {
        if (filename == null) {
            throw new IllegalArgumentException("filename == null");
        }
        this.filename  = filename;
        this.fullFilename = new File(PZAD_PATH, filename).getPath();
        // An index read from a file outside 0-1, 0-2, 0-12 or 0-7 throws
        // ArrayIndexOutOfBoundsException.
        color = new byte[MAX_POLARIZATIONS][MAX_ZENITHS][MAX_DIRECTIONS][MAX_DOPPLERS];
        legendName = new String [MAX_COLORS];
        legendName[0] = "NoVal";
    }

    public static synchronized PZADtoColor get(String filename) {
        PZADtoColor pzadToColor = pzadToColors.get(filename);
        if (pzadToColor == null) {
            pzadToColor = new PZADtoColor(filename);
            try {
                pzadToColor.readTable();
                pzadToColors.put(filename, pzadToColor);
            } catch (IOException ex) {
                // The table is left uncached, so null goes back to the caller.
                pzadToColor = null;
                Util.printThreadStackTrace(ex);
            }
        }
        return pzadToColor;
    }

/******************************************************************************
 * reads the PZAD file and fills PZAD table
 *
 */
    private void readTable() throws IOException {
        try (FileReader fr=new FileReader(fullFilename);
             BufferedReader br=new BufferedReader(fr)) {
            String line; //the current working line of file
            StringTokenizer st;
            int numberOfCommentLinesRead=0, numberOfDataLinesRead=0;
            while((line=br.readLine())!=null) {
                if (line.length()<2 || line.charAt(0)==';') { //short lines are counted as comments
                    numberOfCommentLinesRead++;
                    continue;
                }
                numberOfDataLinesRead++;
                if(numberOfDataLinesRead==1) //first non-comment line handled differently: zero index color is NoVal
                    continue;

                st=new StringTokenizer(line);
                // Each data line holds a colour code, a one-word legend name, then four tokens
                // listing polarization, zenith, azimuth and Doppler characters.
                int clr=Integer.parseInt(st.nextToken());
                legendName[clr]=new String(st.nextToken());
                String token1=st.nextToken();
                String token2=st.nextToken();
                String token3=st.nextToken();
                String token4=st.nextToken();
                int polarization, zenith, azimuth, doppler;
                // Every combination of characters sets one cell, and later lines overwrite earlier
                // ones. For example, code 5 with tokens 01 0 0a 7 sets [0][0][0][7],
                // [0][0][10][7], [1][0][0][7] and [1][0][10][7] to 5.
                for(int iPolarization=0;iPolarization<token1.length();iPolarization++)
                        for(int iZenith=0;iZenith<token2.length();iZenith++)
                            for(int iAzimuth=0;iAzimuth<token3.length();iAzimuth++)
                                    for(int iDoppler=0;iDoppler<token4.length();iDoppler++) {
                    // Characters map to indices by subtracting '0' (48); azimuth letters continue
                    // from 10, so 'c' gives 12, the last direction.
                    polarization=token1.charAt(iPolarization)-48;
                    zenith=token2.charAt(iZenith)-48;
                    if(token3.charAt(iAzimuth)<='9')
                        azimuth=token3.charAt(iAzimuth)-48;
                    else //letter is seen
                        azimuth=token3.charAt(iAzimuth)-97+10; //'a' maps to 10
                    doppler=token4.charAt(iDoppler)-48;
                    color[polarization][zenith][azimuth][doppler]=(byte)clr;
                }
            }
            // A file with only comments, or with nothing, fails. A file with one data line passes,
            // since that first line is skipped, and every cell stays 0.
            if(numberOfDataLinesRead==0) {
                if(numberOfCommentLinesRead==0)
                    throw new IOException("file "+fullFilename+" is zero-length");
                else
                    throw new IOException("file "+fullFilename+" contains only comment lines");
            }
        }

    }

    public String getFilename() {
        return filename;
    }

    public byte getColor(int polarization, int zenith, int azimuth, int doppler) {
        return color[polarization][zenith][azimuth][doppler];
    }

    /**
     * Returns the internal array itself; index 0 is NoVal, and codes that no line names stay null.
     */
    public String[] getLegendName() {
        return legendName;
    }

    public String getFullFilename() {
        return fullFilename;
    }
}
