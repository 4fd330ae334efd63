package CyvaVo;

import General.ArrVec;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.PrematureEOFException;
import General.PrematureEOMException;
import General.UnexpectedBlockSignatureException;
import General.Util;

import java.io.IOException;

/**
 * A class to read and write blocks of digital spectrum (DFT) measurements.
 */
public class DFTBlock {
    ///// constants /////

    /**
     * A block has 4096 bytes, 128 subblocks * 32 bytes/subblock
     */
    public final static int BLOCK_SIZE_IN_BYTES = 32*128;

    /**
     * Amplitude units, dB per count
     */
    public final static double AMPLITUDE_UNITS_DB = 1.5;
    
    /**
     * Block signature, either 1 or 10
     */ 
    public final static int SIGNATURE_LENGTH = 1;
    /**
     * All DFT data have preface of 57 bytes, parsed same as drift
     * tallies preface
     */ 
    public final static int PREFACE_LENGTH = 57;
    
    /**
     * Maximum length used for the temporary array header.
     */ 
    public final static int MAX_HEADER_LENGTH = 512;
    /**
     * Length of one subcase header, DDS DPS.
     */ 
    public final static int DPS_SUBCASE_HEADER_LENGTH = 13;
    /** 
     * Maximum number of subcases in DPS block (34)
     */
    public final static int DPS_MAX_SUBCASES_IN_BLOCK = 34;
    /**
     * Length of one frequency header, DDS DGS
     */ 
    public final static int DGS_FREQ_HEADER_LENGTH = 8;
    
    /**
     * Data flags for DPS are 0xF0-0xFF, pick up the smallest one
     */
    public final static int DPS_TYPE_MIN_SIGNATURE = 0xF0;

    /**
     * Two pi
     */
    private static final double TWO_PI = 2*Math.PI;

    // values passed by caller in parameter foreignBlockMode

    public static final int FOREIGN_BLOCK_ERROR = 0;  // throw exception on unexpected block signature
    public static final int FOREIGN_BLOCK_ERROR_DPS = 1;  // throw exception if the block is not a DFT block
    public static final int FOREIGN_BLOCK_SKIP  = 3;  // ignore
    public static final int FOREIGN_BLOCK_STOP  = 4;  // stop reading

    private static final double MAX8 = 255.0;
    private static final double MAX8P1 = 256.0;

    ///// fields /////

    /**
     * Contains first 57 bytes +1 for signature
     */
    private DFTEntryHeader entryHeader; 

    /**
     * Contains DFT subcase headers
     */ 
    private DFTBlockHeaders blockHeaders;

    /**
     * Contains DFT subcases for a block
     */
    private DFTSubcase[] subcases;

    /** 
     * number of subcases in read() even in readForScan()
     */
    private int numberOfSubcases;

    ///// variables /////

    /**
     * byte[] with one 4-bit value in each byte (processed from buffer): signature, preface and subcase headers
     */
    private byte[] header = new byte[MAX_HEADER_LENGTH];

    private boolean subcaseHeadersExtracted, prefaceUnpacked;

    /**
     * Data passport used to decode the preface
     */ 
    private DataPassport dataPassport = new DataPassport(new SourcesList("DFTBlock"), false);

    /**
     * -1 keeps isDPS() false until a block has been read.
     */
    private int df_Type = -1;

    /**
     * byte[] read()ed from file
     */
    private byte[] buffer = new byte[BLOCK_SIZE_IN_BYTES];
    private boolean foreignBlock = false;

    ///// getters /////

    public DFTEntryHeader getHeader() {return entryHeader;}

    public int getNumberOfSubcases() {return numberOfSubcases;}
    
    public DFTSubcase[] getSubcases() {return subcases;}
    
    //// read block

    public synchronized boolean readForScan(FileRW reader) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        // Only the preface is decoded here; subcases stays null.
        return read(reader, true, -1, FOREIGN_BLOCK_ERROR);
    }

    /**
     * Same as readForScan(reader), but can handle foreign data blocks
     * @param reader 
     * @param foreignBlockMode
     * @return false if EOF reached
     * @throws IOException
     * @throws IllegalDataFieldException
     * @throws BadUddException
     * @throws BadPrefaceException
     */
    public synchronized boolean readForScan(FileRW reader, int foreignBlockMode) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        return read(reader, true, -1, foreignBlockMode);
    }

    /**
     * Must know number of subcases in measurement (usually from a preceding block)
     */
    public synchronized boolean read(FileRW reader, int mustNumberOfSubcases) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        return read(reader, false, mustNumberOfSubcases);
    }

    public synchronized boolean read(FileRW reader) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        return read(reader, false, -1);
    }

    /**
     * Same as read(reader), but can skip foreign blocks.
     * @param reader
     * @param foreignBlockMode
     * @return false if EOF
     * @throws IOException
     * @throws IllegalDataFieldException
     * @throws BadUddException
     * @throws BadPrefaceException
     */
    public synchronized boolean readMixed(FileRW reader, int foreignBlockMode) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        return read(reader, false, -1, foreignBlockMode);
    }

    /**
     * read things
     * @param reader 
     * @param readForScan
     * @param mustNumberOfSubcases mustNumberOfSubcases, 0 if don't know
     * @throws IOException
     * @return false if EOF
     */
    private synchronized boolean read(FileRW reader, boolean readForScan, int mustNumberOfSubcases) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        return read(reader, readForScan, mustNumberOfSubcases, FOREIGN_BLOCK_ERROR);
    }

    /**
     * read things
     * @param reader
     * @param readForScan
     * @param mustNumberOfSubcases mustNumberOfSubcases, 0 if don't know
     * @param foreignBlockMode what to do if foreign block encountered: throw exception, skip (just not return), stop
     * @throws IOException
     * @return false if EOF
     * @see FOREIGN_BLOCK_ERROR etc. constants
     */
    private synchronized boolean read(FileRW reader, boolean readForScan,
        int mustNumberOfSubcases, int foreignBlockMode) throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
        
        boolean eof = true;
        // All per-block state is reset first, so a failed or foreign read never exposes the
        // previous block's data.
        entryHeader = null;
        subcaseHeadersExtracted = false;
        blockHeaders = new DFTBlockHeaders();
        prefaceUnpacked = false;
        numberOfSubcases = 0;
        subcases = null;
        int bytesRead = -1;

        long offset = -1;

        foreignBlock = false;
        // eof starts true, so a reader that is not ready on entry returns false without reading
        // anything.
        while (reader.ready()) {							// if there is more data needed to read
            eof = false;
            foreignBlock = false;
            offset = reader.getFilePointer();
            bytesRead = reader.read(buffer);				// read block data
            if (bytesRead == -1) {
                eof = true;									// end of file reached
                break;
            }
            else if (bytesRead < BLOCK_SIZE_IN_BYTES) {
                // A short read other than -1 means a truncated block and is treated as an error,
                // not as end of data.
                throw new PrematureEOFException("Block incomplete: "+bytesRead+" bytes");
            }

            // handle non-DFT blocks according to foreignBlockMode

            if (foreignBlockMode != FOREIGN_BLOCK_ERROR &&
                foreignBlockMode != FOREIGN_BLOCK_ERROR_DPS) {
                // Only the raw first byte is tested here. write() stores the whole signature
                // there: 1 for a first block, 10 for a continuation. Any mode other than 0, 1 and
                // 4 skips foreign blocks.
                if (buffer[0] != 1 && buffer[0] != 10) {
                    foreignBlock = true;
                    if (foreignBlockMode == FOREIGN_BLOCK_STOP) {
                        // The method then returns true with foreignBlock set and entryHeader null,
                        // so callers must check isForeignBlock() before using the getters.
                        break; // stop reading
                    }
                    foreignBlock = false;
                    eof = true;
                    continue; // try read next block
                }
            }
            else if (foreignBlockMode == FOREIGN_BLOCK_ERROR_DPS && buffer[0] != 1 && buffer[0] != 10) {
                // In this mode a non-DFT block means the measurement ended before all its blocks
                // were read.
                throw new PrematureEOMException("measurement incomplete");
            }
            extractSignatureAndPreface();  // collect header nibbles from the low bits of the buffer

            // This is the data flags byte built from two nibbles, with header[14] as the high one:
            // 0xF and 0xE give 0xFE, and anything from 0xF0 up counts as DPS. It must be set
            // before unpackHeader, because isDPS() reads it.
            df_Type = header[15] + 16*header[14];

            // check block signature

            if (foreignBlockMode == FOREIGN_BLOCK_ERROR) {
                // The test is on the decoded nibble, so only bit 0 of the first four buffer bytes
                // matters here.
                if (header[0] != 1 && header[0] != 10) {
                    throw new UnexpectedBlockSignatureException(" "+header[0]+" at offset "+offset+ " (0x"+ FC.int2HexStr((int)offset, 8) + ")");
                }
            }
            else {
                // Other modes take the signature from the raw byte already tested above.
                header[0] = buffer[0];
            }

            //  get everything needed from decoding preface code in DataPassport

            dataPassport.init();
            dataPassport.record_type = header[0];
            dataPassport.header_length = PREFACE_LENGTH+SIGNATURE_LENGTH;
            dataPassport.preface_version = 0;
            // The preface nibbles follow the single signature nibble, so they are header[1..57].
            System.arraycopy(header, SIGNATURE_LENGTH, dataPassport.preface, 0, PREFACE_LENGTH);
            DriftPreface.correctStationIDPreface(dataPassport.preface);   // correct Station ID digits in the preface
            // The preface must be decoded before unpackHeader and unpackSubcase, which take the
            // system from dataPassport.station.
            dataPassport.decode_preface_0();

            entryHeader = new DFTEntryHeader(header);	 								// signature and preface
            unpackHeader(readForScan);							// extract subcase headers if needed
            numberOfSubcases = blockHeaders.no_Of_Subcases;		// number of subcases from this block's header
            // A positive mustNumberOfSubcases may lower the count from this block's header but
            // never raise it. A value of 0 or -1 keeps the header's count.
            if (mustNumberOfSubcases > 0) {
                if (mustNumberOfSubcases > numberOfSubcases) {
                    throw new IOException("Number of DFT subcases is less then "+
                        numberOfSubcases+", must be "+mustNumberOfSubcases);
                }
                numberOfSubcases = mustNumberOfSubcases;
            }

            entryHeader.getNumberOfPolarizations();

            // parse all to float amplitude and phase arrays[ant][freq]

            if ( ! readForScan) {
                fillSubcases(mustNumberOfSubcases > 0);
            }
            break;
        }
        return ! eof;
    }

    /**
     * Must be used, after a block is read()
     * @return true if the block signature is 1
     */
    public boolean isFirstBlock() {
        // Signature 1 marks the first block of a measurement and 10 a continuation, as write()
        // sets them.
        if (header[0] == 1) return true;
        return false;
    }
    
    /**
     * When a block is completely read, this tells whether it's a "foreign" block
     * Check foreignBlockMode mechanism at fields and read() methods.
     * @return boolean
     */
    public boolean isForeignBlock() {return foreignBlock;}
    //// write

    public synchronized void write(FileRW writer, DFTEntryHeader entryHeader, DFTSubcase[] subcases, boolean firstBlock) throws IOException {
        // drift converter - data flags appropriate for drift data
        if (entryHeader.getDataFlags() != 0xFD) {
            // Only data flags 0xFD are accepted for writing.
            throw new RuntimeException("DFTBlock.write(): Drift Data Flags should be 0xFD, but is 0x"+FC.int2HexStr(entryHeader.getDataFlags(), 2));
        }
        int maxPossibleNumberOfSubcases = getMaximumSubcasesInBlock(
                entryHeader.getMultiAntennaSequencing(), entryHeader.getNumberOfDopplers());
        if (subcases.length > maxPossibleNumberOfSubcases) {
            throw new RuntimeException("DFTBlock.write(): number of subcases, "+subcases.length+
                    ", is more than possible "+maxPossibleNumberOfSubcases);
        }

        this.entryHeader = entryHeader;

        // The header is cleared so that subcase slots beyond subcases.length encode as zeros.
        for (int i = 0; i < MAX_HEADER_LENGTH; i++)
            header[i] = 0;

        if (firstBlock) header[0] = 1;
        else  header[0] = 10;
        System.arraycopy(entryHeader.getPrefaceBytes(), 0, header, SIGNATURE_LENGTH, PREFACE_LENGTH);

        // DPS subcase status/headers
        int k = SIGNATURE_LENGTH + PREFACE_LENGTH;
        for (int i = 0; i < subcases.length; ++i) {
          // The subcase header is 5+4+2+1+1 = 13 digits. Gain is stored in 6 dB steps, truncated,
          // so both 30 and 35 dB become 5.
          FC.int2BCDBytes((int)subcases[i].getFrequency_kHz(), header, k, 5);    k += 5;
          FC.int2BCDBytes((int)subcases[i].getRange_km(),      header, k, 4);    k += 4;
          FC.int2BCHDBytes((int)subcases[i].getMaxAmplitudeRange(),  header, k, 2);  k += 2;
          FC.int2BCDBytes((int)(subcases[i].getGain_dB()/6d),  header, k, 1);    k += 1;
          FC.int2BCDBytes(subcases[i].getPolarizationMode(),   header, k, 1);    k += 1;
        }

        // buffer is not cleared. Only bit 0 of the header bytes and the bytes of the written
        // subcases are replaced; all other bits keep what the last read or write left.
        packSignatureAndPreface();  // same fields
        packSubcaseHeaders(subcases.length);
        packSubcases(subcases);

        // The whole first byte is set so that read() can test the raw byte. Its bit 0 still
        // matches the signature nibble: 1 gives 1, 10 gives 0.
        if (firstBlock) buffer[0] = 1;
        else  buffer[0] = 10;
        writer.write(buffer);
    }

    ///// privates /////

    // each header byte holds 4 bits taken from the lowest bits of 4 buffer bytes

    /**
     * extract signature[0] and the preface
     */ 
    private void extractSignatureAndPreface() {
        int k = 0;
        // unpack the 58 first header bytes (signature and preface)
        for (int i = 0; i < (SIGNATURE_LENGTH + PREFACE_LENGTH); ++i) {
            // skip 128 buffer bytes after each 32 header bytes
            if (i != 0 && (i % 32) == 0) {
                // 32 nibbles fill one 128 byte amplitude area, and the next 128 bytes are phases,
                // so header byte 32 starts at buffer offset 256.
                k += 128;
            }
            // Header nibbles live in bit 0 of the amplitude bytes. Each header byte takes 4
            // consecutive buffer bytes, least significant bit first.
            header[i] = (byte)(buffer[k++]&0x1);
            header[i] += (byte)((buffer[k++]&0x1)<<1);
            header[i] += (byte)((buffer[k++]&0x1)<<2);
            header[i] += (byte)((buffer[k++]&0x1)<<3);
        } // for
    }

    private void packSignatureAndPreface() {
        int k = 0;
        for (int i = 0; i < (SIGNATURE_LENGTH + PREFACE_LENGTH); ++i) {
            // skip 128 buffer bytes after each 32 header bytes
            if (i != 0 && (i % 32) == 0) {
                k += 128;
            }
            buffer[k]   = (byte)((header[i])    & 0x01 | buffer[k]   & 0xFE);
            buffer[k+1] = (byte)((header[i]>>1) & 0x01 | buffer[k+1] & 0xFE);
            buffer[k+2] = (byte)((header[i]>>2) & 0x01 | buffer[k+2] & 0xFE);
            buffer[k+3] = (byte)((header[i]>>3) & 0x01 | buffer[k+3] & 0xFE);
            k+=4;
        } // for
    }

    private void extractSubcaseHeaders() {
        if (subcaseHeadersExtracted) {
            return;
        }
        // The preface is decoded first because the number of header bytes to unpack comes from it.
        unpackPreface();
        int numberOfBytesToUnpack = -1;
        if (isDPS()) {
            // 58 + 34*13 = 500 header bytes fit in the 512 byte header array. For DGS, 58 + 56*8 =
            // 506 fits, but 57 frequencies would not.
            numberOfBytesToUnpack = blockHeaders.no_Of_Subcases * DPS_SUBCASE_HEADER_LENGTH;
        } else { // DGS
            numberOfBytesToUnpack = blockHeaders.no_of_frequencies * DGS_FREQ_HEADER_LENGTH;
        }
        // buffer position right after signature and preface (including one 128 byte gap)
        int k = 4*(SIGNATURE_LENGTH + PREFACE_LENGTH) + 128;
        // This continues at buffer offset 360 = 4*58 + 128, where the preface stopped. The next
        // gap comes at header byte 64, where offset 384 jumps to 512.
        for (int i = SIGNATURE_LENGTH + PREFACE_LENGTH; i < (SIGNATURE_LENGTH + PREFACE_LENGTH) + numberOfBytesToUnpack; ++i) {
            if (i != (SIGNATURE_LENGTH + PREFACE_LENGTH) && (i % 32) == 0) {
                k += 128;
            }
            header[i] = (byte)(buffer[k++]&0x1);
            header[i] += (byte)((buffer[k++]&0x1)<<1);
            header[i] += (byte)((buffer[k++]&0x1)<<2);
            header[i] += (byte)((buffer[k++]&0x1)<<3);
        }
        subcaseHeadersExtracted = true;
    }

    private void packSubcaseHeaders(int numberOfSubcases) {
        int numberOfBytesToUnpack = numberOfSubcases * DPS_SUBCASE_HEADER_LENGTH;
        // buffer position right after signature and preface (including one 128 byte gap)
        int k = 4*(SIGNATURE_LENGTH + PREFACE_LENGTH) + 128;
        for (int i = SIGNATURE_LENGTH + PREFACE_LENGTH; i < (SIGNATURE_LENGTH + PREFACE_LENGTH) + numberOfBytesToUnpack; ++i) {
            if (i != (SIGNATURE_LENGTH + PREFACE_LENGTH) && (i % 32) == 0) {
                k += 128;
            }
            buffer[k]   = (byte)((header[i])    & 0x01 | buffer[k]   & 0xFE);
            buffer[k+1] = (byte)((header[i]>>1) & 0x01 | buffer[k+1] & 0xFE);
            buffer[k+2] = (byte)((header[i]>>2) & 0x01 | buffer[k+2] & 0xFE);
            buffer[k+3] = (byte)((header[i]>>3) & 0x01 | buffer[k+3] & 0xFE);
            k+=4;
        }
    }

    /**
     * unpack preface[] into blockHeaders
     */ 
    private void unpackPreface() {
        if (! prefaceUnpacked) {
            if (isDPS()) {
                blockHeaders.decode_DPS_HeaderOnly(header, dataPassport.station.getSys());
            } else {
                blockHeaders.decode_DGS_HeaderOnly(header, dataPassport.station.getSys());
            }
            prefaceUnpacked = true;
        }
    }

    /**
     * extract subcase headers (and  headers) into blockHeaders
     * @param withoutSubcaseHeaders if true, only the preface part of the header is decoded
     */ 
    private void unpackHeader(boolean withoutSubcaseHeaders) {
        if ( ! withoutSubcaseHeaders) {
            extractSubcaseHeaders();
        }
        if (isDPS()) {
            if ( ! withoutSubcaseHeaders) {
                blockHeaders.decode_DPS_Header(header, dataPassport.station.getSys());
            } else {
                blockHeaders.decode_DPS_HeaderOnly(header, dataPassport.station.getSys());
            }
        } else { // DGS
            if ( ! withoutSubcaseHeaders) {
                blockHeaders.decode_DGS_Header(header, dataPassport.station.getSys());
            } else {
                blockHeaders.decode_DGS_HeaderOnly(header, dataPassport.station.getSys());
            }
        }
    }
    
    /**
     * check DFT data flags value
     * @return  true if it is DPS file, false is it is DGS file
     */
    public boolean isDPS() {
        if (df_Type >= DPS_TYPE_MIN_SIGNATURE) return true; else return false;
    }

    private transient double amplitudes[][] = null;
    private transient double phases[][] = null;

    /**
     * fill amplitudes[ant][freq], phases[ant][freq]
     * @throws IOException
     */

    private void fillSubcases(boolean mustNumber) throws IOException {

        double time = 0d;
        double freq = 0d;
        double range = 0d;
        double gain = 0d;
        double maxHeightAmp = -1;
        int polarization = 0;
        int antQty = 0;
        boolean badSubcasePreface = false;

        subcases = new DFTSubcase[numberOfSubcases];


        // blockCount is static, so it counts blocks across all instances. synchronized locks only
        // one instance.
        blockCount++; // count of filled blocks, selects the subcase whose phases are written to file
        for (int i = 0; i < numberOfSubcases; i++) {
            
            badSubcasePreface = false;

            time = entryHeader.getTime().getTimeInMinutes();
            // The blockHeaders arrays are one based, hence i+1.
            freq = blockHeaders.frequency_kHz[i+1];
            range = blockHeaders.range_km[i+1];
            polarization = blockHeaders.polarization_OX[i+1];
            gain = blockHeaders.gain_dB[i+1];
            maxHeightAmp = blockHeaders.maximum_Hgt[i+1];

            // A zero frequency or a polarization above 1 marks an unused slot. That slot still
            // gets a DFTSubcase without spectra, so the array never holds nulls.
            if (freq == 0d || polarization > 1) {
		// probably reached end of all subcases, freq. = 0
                badSubcasePreface = true;
            }

            if (! badSubcasePreface) {

                if (blockCount == blockToOutput && i == subcaseInBlockToOutput) {
                    outputFirstSubcase = true;
                }

                unpackSubcase(i+1);  // creates double[] amplitudes[ant][freq]
                                     // and double[] phases[ant][freq]
                antQty = phases.length;
                subcases[i] = new DFTSubcase(time, freq, range, gain, polarization, 
                        antQty, entryHeader.getNumberOfDopplers(), amplitudes, phases, maxHeightAmp);
            } else {
                subcases[i] = new DFTSubcase(time, freq, range, gain, polarization, maxHeightAmp);
            }
        } // for
    }

    /**
     * pack amplitudes and phases of all subcases into the buffer
     * @param subcases
     */
    private void packSubcases(DFTSubcase[] subcases) {
        int numberOfSubcases = subcases.length;
        for (int i = 0; i < numberOfSubcases; i++) {
            amplitudes = subcases[i].getAmplitudes();
            phases = subcases[i].getPhases();
            packSubcase(i);
        }
    }

    /**
     * unpack subcase spectrum
     * @param subInd
     */
    private void unpackSubcase(int subInd) {
        if (isDPS()) unpackDPSSubcase(dataPassport.station.getSys().getModelCode(), subInd);
        else unpackDGSSubcase(subInd);
    }

    // DGS subcase indices, assigned by unpackDGSSubcase()
    private transient int iff=1, kase=1, ihite=1, iox=1;

    private static transient long blockCount = 0; // number of blocks filled so far
    private static transient int blockToOutput = -1; // block number whose subcase phases are written to file
    private static transient int subcaseInBlockToOutput = 0; // zero based subcase index in that block
    transient boolean outputFirstSubcase = false;
    transient String filename = "phases.txt";
    final transient int ITEMS_PER_LINE = 32;
    transient boolean applyPhaseCorr = true;

    public void unpackDPSSubcase(int system, int sub_no) {
        boolean inverted = true;
        double ph = 0;		// final phase, degrees
        double adjust = 0;		// doppler correction
        int IDFT, IOFF;
        int no_of_Ants = blockHeaders.set_No_of_Ants;
        // 256 counts span 360 degrees, so 64 becomes 90 degrees.
        double eightBits2Grad = 90d/0x40; // 0 < b < 0x100 ==> 0 < g < 360 ; g=b*(360/256)= b*(90/64)
        amplitudes = new double[no_of_Ants][blockHeaders.no_of_Samples];
        phases     = new double[no_of_Ants][blockHeaders.no_of_Samples];
        int kstrt;
        FileRW file = null;
        int itemsSoFar = 0;
        int linesSoFar = 0;
        int maxItemsPerLine = Math.min(blockHeaders.no_of_Samples/2, ITEMS_PER_LINE);
        String dopplerSign = "-";
        
        try {
            if (outputFirstSubcase) {
                // The file is deleted and recreated, so each dump replaces the last one.
                FileRW.deleteFile(filename);
                file = new FileRW(filename, "rw");
            }
            for (IOFF=1; IOFF<=blockHeaders.set_No_of_Ants;IOFF++) {
                kstrt = subcase_index(sub_no, IOFF, blockHeaders.set_No_of_Ants, blockHeaders.no_of_Samples); 				// subcase start position within the block for the current antenna
                // inverted stays true unless the flags are 0xFE. Inverted spectra are stored
                // reversed: bin IDFT goes to index N-1-IDFT.
                if (df_Type == 0xFE) inverted = false; // data flags 0xFE: spectrum not inverted
                if (outputFirstSubcase) {
                    if (! inverted) dopplerSign = "-"; else dopplerSign = "+";
                    file.write("\n A#"+IOFF+dopplerSign);
                    itemsSoFar = 0;
                    linesSoFar++;
                }
                for (IDFT = 0; IDFT < blockHeaders.no_of_Samples; ++IDFT) {
                    // kstrt is one based, hence -1. Adding 127 instead reaches the same position
                    // in the 128 byte phase area that follows.
                    int amp = buffer[kstrt + IDFT - 1];
                    if (amp < 0) amp += 0x100;   // signed to unsigned byte
                    int pha = buffer[kstrt + IDFT + 127];
                    if (pha < 0) pha += 0x100; // signed to unsigned byte
                    int ind;
                    if (IDFT < blockHeaders.no_of_Samples/2) {
                        // In the first half kdopp counts down from N/2 to 1. In the second half
                        // kdopp-1 runs from 0 to N/2-1. The correction is zero for antenna 1,
                        // grows with the antenna number, and applies only for system below 3.
                        int kdopp = blockHeaders.no_of_Samples/2 - IDFT;
                        if ( ! inverted) ind = IDFT;
                        else ind = blockHeaders.no_of_Samples - IDFT-1;
                        if (system >= 3) adjust = 0d;
                        else if (applyPhaseCorr) adjust = ((IOFF-1)*256d*kdopp*blockHeaders.doppler_Res_Cal)/( blockHeaders.effective_PRF);
                    } else {
                        // second half of the spectrum starts
                        if (outputFirstSubcase && IDFT == blockHeaders.no_of_Samples/2) {
                            if (! inverted) dopplerSign = "+";
                            else   dopplerSign = "-";
                            file.write("\n A#"+IOFF+dopplerSign);
                            itemsSoFar = 0;
                            linesSoFar++;
                        }
                        int kdopp  = (IDFT - (blockHeaders.no_of_Samples/2)) + 1;
                        if ( ! inverted) ind = IDFT;
                        else ind = blockHeaders.no_of_Samples - IDFT-1;
                        if (system >= 3) adjust = 0d;
                        else if (applyPhaseCorr)
                            adjust = ((IOFF-1)*256d*(kdopp-1)*blockHeaders.doppler_Res_Cal)/(blockHeaders.effective_PRF);
                    }
                    // The correction is added in the first half of the spectrum and subtracted in
                    // the second.
                    if (adjust != 0d) {
                        if (IDFT < (blockHeaders.no_of_Samples/2)) ph = pha + adjust;
                        else ph = pha - adjust;
                    } else ph = pha;
                    if (df_Type == 0xFE) {
                        // For flags 0xFE the phase is inverted in 8-bit units, before the degree
                        // conversion.
                        ph = 255d - ph;
                    }
                    ph = (ph)*eightBits2Grad;        // 90/64
                    // System 3 and below add 180 degrees to odd bins; system 3 gets this flip but
                    // no doppler correction.
                    if (system <= 3) if ((IDFT % 2) == 1) ph += 180.0;
                    // This wraps the phase into [0, 360): -10 becomes 350 and 370 becomes 10.
                    if (ph >= 360d) ph = ph % 360d;
                    else if (ph < 0d) { ph = -ph % 360d; if (ph != 0d) ph = 360d - ph;	}
                    if (outputFirstSubcase) {
                        if (itemsSoFar == maxItemsPerLine ) {
                            file.write("\n A#"+IOFF+dopplerSign);
                            itemsSoFar = 0;
                            linesSoFar++;
                        }
                        file.write(FC.DoubleToString(ph, 7, 2));
                        itemsSoFar++;
                    }

                    // The top 6 bits are the amplitude in 1.5 dB steps, 0 to 94.5 dB. Bit 0
                    // carries header nibbles.
                    amplitudes[IOFF-1][ind] = AMPLITUDE_UNITS_DB* (double)((amp>>2));
                    phases[IOFF-1][ind] = ph;

                } // for IDFT
            } // for IOFF

        } catch (IOException e) {
            System.out.println(e.toString());
        } finally {
            // Clearing the flag in finally limits the dump to one subcase per trigger, even after
            // an IOException.
            outputFirstSubcase = false; // output only once
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }
            }
        }
    } // unpackDPSSubcase

    private void packSubcase(int subcaseIndex) {
        // Four antennas are always packed, so each subcase's arrays need at least 4 rows and
        // numberOfDopplers columns.
        int numberOfAntennas = 4;
        int numberOfDopplers = (int) Math.ceil(entryHeader.getNumberOfDopplers()/1d);
        double  gradTo8Bits = 256d/360d;
        final int MAX_AMP = (int)(Math.pow(2d, 6d) - 1d);
        for (int antno = 0; antno < numberOfAntennas; antno++) {
            int start= subcase_index(subcaseIndex + 1, antno + 1, numberOfAntennas, numberOfDopplers)-1;
            for (int k = 0 ; k < numberOfDopplers; k++) {
                int amp, ind;
                // Dopplers are stored in reverse order, matching the inverted read.
                ind = (numberOfDopplers - k)-1;
                amp = (int)(amplitudes[antno][ind]/AMPLITUDE_UNITS_DB);
                // The amplitude is clamped to 6 bits, 63*1.5 = 94.5 dB. Bits 0-1 of the byte are
                // kept so the header nibbles packed into it survive.
                if (amp > MAX_AMP) amp = MAX_AMP;  // 63
                buffer[start + k] = (byte)((amp<<2) | (buffer[start + k]&0x03));
                // 90 degrees becomes 64. 360 degrees rounds to 256, and the byte cast wraps it to
                // 0.
                buffer[start + k + 128] =
                    (byte)(Math.round(phases[antno][ind]*gradTo8Bits));
            } // for k
        } // for ant
    }

    /**
     * unpack DGS subcase spectrum
     * @param frb_No Number ranging from 1 to maximum number of subcases
     */
    public void unpackDGSSubcase(int frb_No) {
        int jant, jval, idopp, kdopp, isign, amp, pha, offset;

        int no_of_Ants=0;
        double rad8 = TWO_PI/256;
        amp=0; pha=0; offset=0;

        frb_No--;   // zero based index

        // The one based frb_No is split as a mixed-radix number: heights vary fastest, then
        // polarizations, frequencies and case. With 2 frequencies, 2 polarizations and 2 heights,
        // frb_No 6 (zero based 5) gives case 1, frequency 2, polarization 1, height 2.
        kase = frb_No / (blockHeaders.no_of_frequencies*blockHeaders.no_of_polarizations*blockHeaders.no_of_heights);
        frb_No = frb_No - kase * blockHeaders.no_of_frequencies*blockHeaders.no_of_polarizations*blockHeaders.no_of_heights;

        iff = frb_No / (blockHeaders.no_of_polarizations*blockHeaders.no_of_heights);
        frb_No = frb_No - iff * blockHeaders.no_of_polarizations*blockHeaders.no_of_heights;

        iox = frb_No/blockHeaders.no_of_heights;
        frb_No = frb_No - iox*blockHeaders.no_of_heights;

        ihite = frb_No;

        kase=kase+1; iff=iff+1; iox=iox+1; ihite=ihite+1;
        int nate = blockHeaders.set_No_of_Ants / blockHeaders.no_of_polarizations; // antennas per polarization
        // With 8 antennas per polarization only 7 are read, namely antennas 2 to 8 (jval = jant +
        // 1). In the byte layout they still occupy 8 antenna slots.
        if (nate == 8) nate = 7;

        no_of_Ants = nate;
        amplitudes = new double[no_of_Ants][blockHeaders.no_of_Samples];
        phases     = new double[no_of_Ants][blockHeaders.no_of_Samples];
        for (isign=0; isign < 2; isign++) {
            // isign 0 fills the first half of each spectrum and isign 1 the second half.
            offset = isign*blockHeaders.no_of_Doppler;
            for ( jant=1; jant <= nate; jant++) {
                // Otherwise polarization iox uses the antennas starting at 4*(iox-1) + 1.
                jval = jant + 4*(iox-1);
                if (nate == 7) jval = jant + 1;
                idopp = 1;
                int kstrt = subcase_index(kase, isign+1, iff, blockHeaders.no_of_frequencies, jval, blockHeaders.set_No_of_Ants, 1, blockHeaders.no_of_heights, idopp, blockHeaders.no_of_Samples/2);
                kstrt--;
                // With two heights, the bins of both heights are interleaved, and height 2 sits
                // one byte after height 1.
                if (blockHeaders.no_of_heights == 2 && ihite == 2) kstrt++;
                for (idopp = 1; idopp <= blockHeaders.no_of_Doppler; ++idopp) {
                    kdopp = kstrt + idopp;
                    if (blockHeaders.no_of_heights == 2) kdopp = kstrt + 2*(idopp-1) + 1;
                    amp = buffer[kdopp-1];
                    if (amp < 0) amp += 0x100;
                    amplitudes[jant-1][offset + idopp-1] = AMPLITUDE_UNITS_DB*(double)(amp>>2);
                    pha = buffer[kdopp + 127];
                    if (pha < 0) pha += 0x100;
                    // This gives pha*360/256 degrees. DGS phases get no inversion, no doppler
                    // correction and no 180 degree flip.
                    phases[jant-1][offset + idopp-1] = pha*rad8;
                    phases[jant-1][offset + idopp-1]=Math.toDegrees(phases[jant-1][offset + idopp-1]);
                } // for idopp
            } // for jant
        } // for isign
        // mirror the spectra
        for (jant=0; jant < no_of_Ants; jant++) ArrVec.mirror(amplitudes[jant], 0, blockHeaders.no_of_Samples/2);
        for (jant=0; jant < no_of_Ants; jant++) ArrVec.mirror(phases[jant], 0, blockHeaders.no_of_Samples/2);
    } // unpackDGSSubcase

    /**
     * one based byte index of a DGS spectrum within the block
     * icase = case no, isign = doppler sign (1 or 2), ifreq = frequency no, nfreq = total no of freqs,
     * iant = antenna no, na = no of antennas, ihite = height no, nhite = no of heights,
     * idopp = doppler bin no, ndopp = no of doppler bins
     */
    private int subcase_index(int icase, int isign, int ifreq, int nfreq,
                              int iant, int na, int ihite, int nhite, int idopp, int ndopp) {
        int kindex=0;
        int kant = na;
        if (na == 7) kant = 8;  // 7 antennas occupy the space of 8
        // Bytes are ordered by case, then doppler sign, frequency, antenna, height and doppler
        // bin, with the bin varying fastest. Because of 2 - isign, sign 2 comes before sign 1
        // within a case. kbyte is one based and counts amplitude bytes only.
        int kbyte=(((((icase-1)*2 + 2 - isign)*nfreq + ifreq-1)*kant + iant-1)*nhite + ihite-1)*ndopp + idopp;
        // Every 128 amplitude bytes are followed by 128 phase bytes, so the index moves 128
        // further for each amplitude area already passed. For example, kbyte 129 becomes 257. Only
        // the start is shifted, so a spectrum must not cross a 128 byte boundary.
        kindex=kbyte+128*((kbyte-1)/128);     // skip the 128 byte phase area after each 128 amplitude bytes
        return kindex;
    }

    /**
     * for dps
     */
    private int subcase_index(int subcase, int ant, int antQty, int numberOfDopplers) {
        int kindex=1;
        int kant = antQty*(subcase-1) + ant;
        // Take subcase 3, antenna 1, with 4 antennas and 16 dopplers: kant is 9, kbyte is 129 and
        // the returned index is 257, the first byte of the second amplitude area.
        int kbyte=(kant-1)*numberOfDopplers + 1;
        kindex=kbyte+128*((kbyte-1)/128);     // skip the 128 byte phase area after each 128 amplitude bytes
        return kindex;
    }

    /**
     * number of subcases limited by doppler byte array size
     */
    public static int getMaximumSubcasesInBlock(int numberOfAntennas, int numberOfDopplers) {
        // 4 antennas with 16 dopplers give 4096/128 = 32. With 8 dopplers the result would be 64,
        // capped at 34. Zero antennas or dopplers throw ArithmeticException.
        return Math.min(BLOCK_SIZE_IN_BYTES/(2*numberOfAntennas*numberOfDopplers),
            DPS_MAX_SUBCASES_IN_BLOCK);
    }

} // class DFTBlock
//___________________________________________________________________________________________________
