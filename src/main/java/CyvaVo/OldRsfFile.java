/*
 * Decodes one old RSF record block into an ionogram. read unpacks the data passport, picks the
 * PZAD colour table, allocates the ionogram in read mode and hands the file to readOldRSF. That
 * method walks the groups that follow, each a six-byte prelude plus two bytes per height, and
 * stores dB amplitudes, Doppler indices, offset codes and display values. Outside MODE_READ the
 * groups are still consumed so the file advances, but nothing is stored.
 */
package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;

public class OldRsfFile extends IonogramFile {

    /**
     * Reused for every group's height data and for the 60 bytes read first.
     */
    final static int MAX_OLDRSF_BLOCK_SIZE = 4096; //maximum length of a compressed block in a rsf file
    byte[] buffer = new byte[MAX_OLDRSF_BLOCK_SIZE];
    /**
     * Stays false only when the initial 60-byte read returns nothing.
     */
    private boolean read_OLDRSF_OK;


    public OldRsfFile(Ionogram ionogram) {
        super(ionogram);
    }

    /**
     * Returns 0 on success and 3 when readOldRSF found no data; preface and UDD errors are
     * rethrown as BadDigisondeFileException.
     */
    public static int read(final SourcesList sourcesList, final byte[] block, final FileRW fin, final int mode) throws IOException, BadDigisondeFileException {
        final Scalings scaling = sourcesList.SC;
        final Ionogram ionogram = sourcesList.II;
        try {
            OldRsfFile oldRsfFile = new OldRsfFile(ionogram);
            scaling.DP.unpack(block, 16);
            sourcesList.PZAD = PZADtoColor.get(scaling.DP.getPZADFilename());
            if(mode == CONST.MODE_READ){
            	ionogram.allocate_memory(scaling.DP);
                ionogram.setMaxAmpForDisplay(15);
            }
           
            oldRsfFile.readOldRSF(fin, scaling.DP, sourcesList.PZAD, ionogram, mode);
            if (!oldRsfFile.read_OLDRSF_OK()) {
                return (3);
            }
            ionogram.fillUsingMPA();
            ionogram.good = true;

        }
        catch (BadPrefaceException ex) {
            throw new BadDigisondeFileException(ex);
        }
        catch (BadUddException ex) {
            throw new BadDigisondeFileException(ex);
        }
        return (0);
    }

    
    
    private void readOldRSF(FileRW fh, DataPassport DP, PZADtoColor PZAD, Ionogram II, int mode) throws IOException {

        read_OLDRSF_OK = false;
        // These 60 leading bytes are skipped, not decoded.
        if (fh.read(buffer, 0, 60) <= 0) {
            return; //we may be at end of frame so no data left to read
        }
        long offset;

        final byte[] prelude = new byte[6]; //the four byte prelude and a look ahead in case of 0xb3c0
        byte badByte;
        int polarization, theOverflow; //theOverflow is one less than the first unrepresentable channel
        int currentHeight, freqOffsetCode, dataIndex, tmpAmp_dB;
        byte maxAmplitude, mpaRaw; //maxAmplitude is in physical form; mpaRaw is in compressed form
        int doppler;
        int groupLength, amplitude, scrColor;

        while (fh.ready()) {
            offset = fh.getFilePointer();

            fh.read(prelude, 0, 6);
            if (endOfBlock(prelude, 0)) {
                break;
            }
            // High nibble 3 means polarization 0; any other value means 1.
            polarization = FC.high_nibble(prelude[0]) == 3 ? 0 : 1;
            if (freq_index_from_prelude(prelude, 0, polarization, DP)) { //if we don't read a proper freq, the polarization byte might be an errant 0x00, 0x04, 0x1d, 0xb3, 0x72 or another byte that could start a null block
                // The low nibble gives the group size in 128-byte units, from 0 to 1920 bytes.
                groupLength = FC.low_nibble(prelude[0]) * 128;
                if (groupLength > MAX_OLDRSF_BLOCK_SIZE) {
                    groupLength = MAX_OLDRSF_BLOCK_SIZE;
                }
                fh.read(buffer, 0, groupLength); //buffer now has info on one excitation
                if (mode == CONST.MODE_READ) {
                    // When auto gain is on, bits 1-3 of prelude[3] select the gain step; otherwise
                    // the gain is 0 dB.
                    II.auto_gain_db[currentFreq] = DP.sp.auto_gain ? DP.getGain_dB(FC.low_nibble(prelude[3]) >> 1) : (byte)0;
                    maxAmplitude = 0;
                    for (currentHeight = 0; currentHeight < DP.total_heights(); currentHeight++) {
                        dataIndex = currentHeight * 2;
                        // The upper five bits hold amplitude 0-31 and the lower three hold Doppler
                        // 0-7; the mask undoes sign extension, so byte 0xA5 gives amplitude 20 and
                        // Doppler 5.
                        amplitude = (buffer[dataIndex] >> 3) & 0x1f;
                        amplitudes[polarization][currentHeight] = (byte)amplitude;
                        if (amplitudes[polarization][currentHeight] > maxAmplitude) {
                            maxAmplitude = amplitudes[polarization][currentHeight];
                        }
                    }
                    mpaRaw = mostProbableAmplitude(/*maxAmplituteIndex*/32, amplitudes[polarization], DP.total_heights());
                    // Each dB value is the raw step times todb plus the auto, base and constant
                    // gain terms.
                    II.mpa_dB[polarization][currentFreq] = (mpaRaw * DP.sp.todb +
                                                                    II.auto_gain_db[currentFreq] +
                                                                    DP.baseGainContribution() +
                                                                    DP.sp.const_gain_db);
                    freqOffsetCode = (prelude[3] & 0xf0) >> 4;
                    // Code 15 marks the frequency as restricted; the code is stored either way.
                    if (freqOffsetCode == 15) {
                        II.setRestricted(currentFreq);
                    }
                    II.setFreqOffsetCode((byte)freqOffsetCode, currentFreq);
                    // Shifts display amplitudes so the strongest echo shows as 15 and weaker ones
                    // clip at 0. A max of 20 gives overflow 5, so 20 shows as 15 and 3 shows as 0;
                    // a max of 10 gives -5, lifting 10 to 15.
                    theOverflow = maxAmplitude - 15;
                    for (currentHeight = 0; currentHeight < DP.total_heights(); currentHeight++) {
                        dataIndex = currentHeight * 2;
                        tmpAmp_dB = (amplitudes[polarization][currentHeight] * DP.sp.todb +
                                           II.auto_gain_db[currentFreq] +
                                           DP.baseGainContribution() + DP.sp.const_gain_db);
                        II.setRawAmplitude_dB(tmpAmp_dB, polarization, currentFreq, currentHeight);
                        doppler = buffer[dataIndex] & 7;
                        II.setDoppler(DP.dopplerToIndex(doppler), polarization, currentFreq, currentHeight);
                        scrColor = PZAD.getColor(polarization, 0, 0, doppler);
                        amplitude = amplitudes[polarization][currentHeight] - theOverflow;
                        if (amplitude < 0) {
                            amplitude = 0;
                        }
                        II.setDisplayAmpColor( (byte) (amplitude), scrColor, polarization, currentFreq, currentHeight);
                    }
                }
            }
            else {
                // An invalid prelude ends the pass. Outside MODE_READ the file is first rewound to
                // the prelude start so the search can match inside those six bytes; in MODE_READ
                // the pointer stays past them.
                if (mode != CONST.MODE_READ) {
                    fh.seek(offset);
                    //scan forward to the byte pair 11, 60 and leave the file positioned there
                    while (fh.ready()) {
                        offset = fh.getFilePointer();
                        badByte = fh.readByte();
                        if (badByte == 11 && fh.readByte() == 60) {
                            fh.seek(offset);
                            break;
                        }
                    }
                }
                break;
            }
        }
        // An end-of-block marker, an invalid prelude and end of input all count as success.
        read_OLDRSF_OK = true;
    }

    public boolean read_OLDRSF_OK() {
        return read_OLDRSF_OK;
    }

    // all three of these methods are *not* written:
    protected void writeRecordType() throws IOException {}
    protected boolean setupGroups() { return false; }
    protected boolean writeOneGroup(int ifreq, int ipol) throws IOException {
    	return false;
    }
}
