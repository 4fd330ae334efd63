/*
 * Describes a binary layout for frequency data: which antennas, directions and polarizations it
 * carries, whether ranges are tagged with polarization, and its byte sizes with and without PGH.
 * The boolean constants give readable names to the true/false flag values.
 */
package IxreDor.Data.ScData;

public interface IonoDataBinFormatIx
{
    public static final boolean ALL_ANTS = true;
    public static final boolean NOT_ALL_ANTS = false;
    public static final boolean DIR = true;
    public static final boolean NOT_DIR = false;
    public static final boolean P_TAG = true;
    public static final boolean NOT_P_TAG = false;
    /**
     * The BYTE_W_PGH_n names share values with BYTE_n names, so one switch cannot use both BYTE_1
     * and BYTE_W_PGH_1 as case labels.
     */
    public static final int BYTE_1 = 1, BYTE_2 = 2, BYTE_3 = 3, BYTE_4 = 4, BYTE_5 = 5,
            BYTE_6 = 6, BYTE_7 = 7, BYTE_9 = 9, BYTE_12 = 12, BYTE_17 = 17,
            BYTE_W_PGH_1 = 1, BYTE_W_PGH_2 = 2, BYTE_W_PGH_3 = 3,
            BYTE_W_PGH_5 = 5, BYTE_W_PGH_7 = 7, BYTE_W_PGH_9 = 9,
            BYTE_W_PGH_10 = 10, BYTE_W_PGH_19 = 19;
    public int getId();
    public boolean isAllAntennas();
    public boolean isDirectionsAvailable();
    public boolean isBothPolarizations();
    public boolean isOnlyOPolarizations();
    public boolean isOnlyXPolarizations();
    public int getWithoutPGHSize();
    public int getWithPGHSize();
    public int getSize();
    public boolean isTaggedWithPolarization();
}
