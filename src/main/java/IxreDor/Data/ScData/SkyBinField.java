/*
 * Defines five sky bin fields, each holding a short mnemonic, a maximum value and an
 * auto-scaled-maximum flag. A lookup from mnemonic to field is built once when the enum class
 * loads, and each field returns itself as its tag object.
 */
package IxreDor.Data.ScData;

import java.util.HashMap;
import java.util.Map;

public enum SkyBinField implements DatabinField{
    SKY_BIN_POLARIZATION("P", 1, false),
    SKY_BIN_AMPLITUDE("A", 1, true),
    SKY_BIN_AZIMUTH("AZ", 360, false),
    SKY_BIN_ZENITH("Z", 90, false),
    SKY_BIN_DOPPLER("D", 255, false);
    /**
     * Mapping mnemonics to fields.
     */
    private static final Map<String, SkyBinField> mapByMnem = new HashMap<>();
    static {
        for (SkyBinField binField : SkyBinField.values()) {
            // Map.put returns the earlier entry, so a non-null result means two fields share a
            // mnemonic; the throw then fails class initialization.
            if (mapByMnem.put(binField.getMnem(), binField) != null) {
                throw new RuntimeException("design error: mnemonic duplication, "+binField);
            }
        }
    }
    private final String mnem;
    private final double maxVal;
    private final boolean autoScaledMax;


    SkyBinField(String mnem, double maxVal, boolean autoScaledMax) {
        this.mnem = mnem;
        this.maxVal = maxVal;
        this.autoScaledMax = autoScaledMax;
    }

    /**
     *
     * @return short mnemonic associated with content (used at converting to string)
     */
    public String getMnem() {
        return mnem;
    }

    public double getMaxVal() {
        return maxVal;
    }

    public boolean isAutoScaledMax() {
        return autoScaledMax;
    }

    public DatabinField getTagObject() {
        return this;
    }

}
