/*
 * Describes the bin coding formats, each with a flag for whether every antenna channel is
 * included, a coded length and a text description. getLengthInBits turns that length into a bit
 * count. The count is fixed for single-record formats and scaled by the channel count for the
 * all-channel ones.
 */
package IxreDor.constants;

public enum Databins {
    TDD_16A_16P               (false  , 32     , "2-byte Re/Im"              ),
    TDD_7ADB_9P               (false  , 16     , "7-bit Amp(dB)/9-bit Ph(360/512deg)" ),
    TDD_16A                   (false  , 16     , "16-bit Amp(lin), summ of channel's amplitudes"   ),
    TDD_8ADB                  (false  , 8      , "8-bit Amp(dB), summ of channel's amplitudes"    ),
    ING_8D_ALLCH_16A_16P      (true   , 2080   , "all antennas, 1-byte Doppler + per channel: 2-byte Amp(lin)/Ph(0.01deg)"   ),
    ING_8D_ALLCH_7ADB_9P      (true   , 2064   , "all antennas, 1-byte Doppler + per channel: 7-bit Amp(dB)/9-bit Ph(360/512deg)" ),
    ING_8D_16A_16Z_16AZ       (false  , 56     , "1-byte Doppler, 2-byte Amp(lin), 2-byte Zen, 2-byte Az(0.01deg)"  ),
    ING_8D_7ADB_7Z_10AZ       (false  , 32     , "1-byte Doppler, 1-byte Amp(dB), 1-byte Zen, 1-byte Az(360/256deg)" ),
    ING_3D_5A3DB_3Z_5AZ       (false  , 16     , "3-bit Doppler, 5-bit Amp(3dB), 3-bit Zen, 5-bit Az (360/256deg)  RSF-like compression" ),

    ING_8D_16A                (false  , 48     , "non-directional: 1-byte Doppler, 2-byte Amp"          ),
    ING_8D_8ADB               (false  , 32     , "non-directional: 1-byte Doppler, 1-byte Amp(dB)"        ),
    ING_3D_5A3DB              (false  , 8      , "non-directional: 3-bit Doppler, 5-bit Amp(3dB)"        ),
    ;

    private final boolean allChannels;
    /**
     * For single-record formats this is the value getLengthInBits returns as is; for all-channel
     * formats it packs two lengths, which getLengthInBits decodes.
     */
    private final int codedLength;
    private final String desc;

    Databins(final boolean allChannels, final int codedLength, final String desc) {
        this.allChannels = allChannels;
        this.codedLength = codedLength;
        this.desc = desc;
    }

    public boolean isallChannelsIncluded() {
        return allChannels;
    }
    /**
     * With 4 channels, ING_8D_ALLCH_16A_16P (2080 = 0x820) gives 8 + 4 * 32 = 136 bits, and
     * ING_8D_ALLCH_7ADB_9P (2064 = 0x810) gives 8 + 4 * 16 = 72. numberOfChannels is ignored for
     * every other format.
     */
    public int getLengthInBits(final int numberOfChannels) {
        if (!allChannels) {
            return codedLength;
        }
        // all-channel formats: high bits hold the common part length, low byte the per-channel length
        return ((codedLength >> 8) + numberOfChannels * (codedLength & 0xFF));
    }
    public String getDesc() {
        return desc;
    }
}
