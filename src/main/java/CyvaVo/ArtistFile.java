/*
 * Decodes a binary ARTIST scaling record into a Scalings object and an optional Ionogram's gain
 * table. read makes a fresh instance, decodes the preface, and then calls decode. decode walks
 * groups that each start with a pair of 0xCC bytes and sends each group to decodeArtistGroup by
 * its code. The field begin is a read cursor shared by every decoder: GetFreq, getHeight and
 * decodeCharacteristics advance it, while decodeTrace and the coefficient readers read from it.
 * Unless the mode is MODE_SCAN, the amplitudes are then converted to dB.
 */
package CyvaVo;

import General.FC;

public class ArtistFile {

    // Artist group codes
    private static final byte PREFACE = 0x00;
    private static final byte PARAMETERS = 0x01;
    private static final byte F_HEIGHTS = 0x02;
    private static final byte F_AMPLS = 0x03;
    private static final byte F_DOPPLERS = 0x04;
    private static final byte E_HEIGHTS = 0x05;
    private static final byte E_AMPLS = 0x06;
    private static final byte E_DOPPLERS = 0x07;
    private static final byte ES_HEIGHTS = 0x08;
    private static final byte ES_AMPLS = 0x09;
    private static final byte ES_DOPPLERS = 0x0A;
    private static final byte F_AMPLS_M = 0x0B;
    private static final byte E_AMPLS_M = 0x0C;
    private static final byte ES_AMPLS_M = 0x0D;
    private static final byte E_COEF = 0x0E;
    private static final byte F_COEF = 0x0F;
    private static final byte MONO_COEF = 0x10;
    private static final byte FLAGS = 0x11;
    private static final byte F1_COEF = 0x12;
    private static final byte START_FREQ = 0x13;
    private static final byte CONSTANTS = 0x14;
    private static final byte AWS_ID = 0x28;
    private static final byte DATA_END = 0x4D;
    /**
     * A group starts with two of these bytes in a row, and the next such pair marks where the
     * group ends.
     */
    private static final byte GROUP_DELIMETER = (byte) 0xCC;
    /**
     * Code of the group being decoded, set by decode and read by decodeArtistGroup and
     * decodeTrace.
     */
    private byte group_code;
    /**
     * Byte width of one element in the current group, taken from the low nibble of the byte after
     * the code; decodeTrace may change 0 to 1.
     */
    private int element_size;
    /**
     * Read cursor into block, set by decode to the first data byte of each group and moved forward
     * by the field readers as they consume bytes.
     */
    private int begin;
    /**
     * Exclusive upper bound on trace indices; decode computes it and caps it at 999.
     */
    private int max_trace_length;
    /**
     * Receives only the latitude and longitude from a CONSTANTS group.
     */
    private Station saoStation = new Station();

    /**
     * Always returns 0 when it returns at all; a bad preface throws before any group is decoded,
     * and then the format is not set to ART.
     */
    public static int read(Scalings SC, Ionogram II, byte[] block, int mode)
            throws BadPrefaceException, BadUddException {
        ArtistFile AF = new ArtistFile();
        AF.saoStation.init();
        AF.decode_preface(block, SC);
        AF.decode(block, II, SC, mode);
        SC.setFormatFromFile("ART");
        return 0;
    }

    public void decode_preface(final byte block[], Scalings SC) throws BadUddException, BadPrefaceException {
        // The preface version is block[9] when FC.high_nibble of it is positive, and 0 otherwise;
        // for example 0x21 gives 0x21 and 0x05 gives 0.
        SC.DP.preface_version = (FC.high_nibble(block[9]) > 0) ? block[9] : (byte) 0;

        // shift is the offset in block where the preface bytes to copy begin.
        int shift = -1;
        // For version 0 the preface starts at 8, or at 4 when block[3] is not the delimiter, and
        // the record type is the byte just before it. For example, when block[3] is 0xCC,
        // record_type is block[7].
        if (SC.DP.preface_version == 0) {
            shift = 8;
            if (block[3] != GROUP_DELIMETER) {
                shift -= 4;
            }

            SC.DP.record_type = block[shift - 1];
            SC.DP.header_length = 60;
        } else {
            // Newer prefaces take the header length from block[8], which is a signed byte, so a
            // value above 127 becomes negative and the check below rejects it.
            shift = 10;
            SC.DP.record_type = block[7];
            SC.DP.header_length = block[8];
        }

        // At most one branch matches. Types 9, 7 and 3 set the 0x10000000 bit plus 1, 2 or 4
        // respectively, type 11 sets 0x10, and any other type leaves 0.
        SC.DP.ionogram_dfs = 0L;
        if (SC.DP.record_type == 9) {
            SC.DP.ionogram_dfs |= 0x10000001L;
        }
        if (SC.DP.record_type == 7) {
            SC.DP.ionogram_dfs |= 0x10000002L;
        }
        if (SC.DP.record_type == 3) {
            SC.DP.ionogram_dfs |= 0x10000004L;
        }
        if (SC.DP.record_type == 11) {
            SC.DP.ionogram_dfs |= 0x10L;
        }

        // The header length includes 2 bytes that are not copied, so header_length-2 bytes must
        // fit in both preface and block. For example, version 0 with shift 8 copies 58 bytes and
        // needs a block of at least 66 bytes.
        if (SC.DP.header_length < 2 || SC.DP.header_length - 2 > SC.DP.preface.length
                || shift + SC.DP.header_length - 2 > block.length) {
            throw new BadPrefaceException("Bad preface length");
        }
        System.arraycopy(block, shift, SC.DP.preface, 0, SC.DP.header_length - 2);
        SC.DP.decode_preface();

    }

    public void decode(final byte block[], Ionogram II, Scalings SC, int mode) {
        // Example: a tFreq of 300 plus an sFreq of 50 pixels plus 10 gives 360.
        max_trace_length = SC.DP.dim.tFreq + SC.DP.freq_to_pixels(SC.DP.dim.sFreq) + 10;
        if (max_trace_length >= 1000) {
            max_trace_length = 999;
        }

        begin = 0;
        // The total size is read at offset 1 and clamped to block.length, so the scan never passes
        // the array.
        int end = FC.BCD4toShort(block, begin + 1); // size of entire artist file
        if (end > block.length) {
            end = block.length;
        }
        while (begin < end) {

            // group starts with a pair of delimiter bytes
            if (block[begin] != GROUP_DELIMETER || begin + 1 >= block.length || block[begin + 1] != GROUP_DELIMETER) {
                // Bytes outside a delimiter pair are skipped one at a time.
                begin++;
                continue;
            }

            begin += 2;
            // The code byte and the size byte must both exist, or the scan stops.
            if (begin + 1 >= block.length) {
                break;
            }
            group_code = FC.BCD2toByte(block, begin);
            if (group_code == DATA_END) {
                break;        //  in Artist format group code 0x4D (='M')  means end of data
            }

            element_size = block[begin + 1] & 0xf;
            begin += 2;

            // locate the end of the group
            int group_end = begin;
            while (group_end < end && (block[group_end] != GROUP_DELIMETER || group_end + 1 >= block.length || block[group_end + 1] != GROUP_DELIMETER)) {
                group_end++;
            }

            int group_length = group_end - begin;
            decodeArtistGroup(block, SC, group_length);
            // begin is reset to the group end whatever the decoders consumed, so a group read
            // short or long does not shift the next one.
            begin = group_end;

        } // while(begin<end)
        // In scan mode the amplitudes are left in raw units.
        if (mode == CONST.MODE_SCAN) {
            return;
        }

        // Each amplitude with a positive height and a positive raw value becomes raw*todb + base +
        // const + auto gain. The auto gain is 0 unless the ionogram is good and the pixel maps
        // into its table. Example: raw 10, todb 3, gains 20, 0 and 6 give 56.
        for (int ii = 0; ii < max_trace_length; ii++) {
            byte auto_gain_db = 0;
            if (II != null && II.good) {
                int i_freq = SC.DP.f_pixels_to_index(ii);
                if (i_freq >= 0 && i_freq < II.auto_gain_db.length) {
                    auto_gain_db = II.auto_gain_db[i_freq];
                }
            }
            if (SC.oH[ii] > 0. && SC.oA[ii] > 0.) {
                SC.oA[ii] = SC.oA[ii] * SC.DP.sp.todb + SC.DP.sp.base_gain_db + SC.DP.sp.const_gain_db + auto_gain_db;
            }
            if (SC.esH[ii] > 0. && SC.esA[ii] > 0.) {
                SC.esA[ii] = SC.esA[ii] * SC.DP.sp.todb + SC.DP.sp.base_gain_db + SC.DP.sp.const_gain_db + auto_gain_db;
            }
            if (SC.eaH[ii] > 0. && SC.eaA[ii] > 0.) {
                SC.eaA[ii] = SC.eaA[ii] * SC.DP.sp.todb + SC.DP.sp.base_gain_db + SC.DP.sp.const_gain_db + auto_gain_db;
            }
        }
    }

//...............................................................................
    private void decodeArtistGroup(final byte[] block, Scalings SC, int group_length) {
        // Example: a 30-byte group with 3-byte elements holds 10 elements; an element size of 0
        // gives 0.
        int elements = element_size > 0 ? group_length / element_size : 0;

        switch (group_code) {
            case PREFACE:
                break;

            case PARAMETERS:
                decodeCharacteristics(block, SC, elements);
                // snapLayers runs right after the characteristics are set, before any trace group
                // is placed.
                SC.snapLayers();
                break;

            case F_HEIGHTS:
            case F_AMPLS:
            case F_DOPPLERS:
                // A heights group places its trace so that it ends at the layer's end index: start
                // = end - elements + 1, so 40 elements ending at 120 start at 81. With both F1 and
                // F2, the single F trace starts at end_F2-elements+1, and F2 starts right after
                // F1's end. Amplitude and Doppler groups reuse the start set by the last heights
                // group.
                if (group_code == F_HEIGHTS) {
                    if (SC.F1() && SC.F2()) {
                        SC.start_F1(SC.end_F2() - elements + 1);
                        SC.start_F2(SC.end_F1() + 1);
                    } else if (SC.F1()) {
                        SC.start_F1(SC.end_F1() - elements + 1);
                    } else if (SC.F2()) {
                        SC.start_F2(SC.end_F2() - elements + 1);
                    }
                }
                decodeTrace(block, SC, group_length, SC.start_F());
                break;

            case E_HEIGHTS:
            case E_AMPLS:
            case E_DOPPLERS:
            {
                if (group_code == E_HEIGHTS) {
                    // The same end-aligned placement as for F, using the E layer bounds.
                    SC.start_E(SC.end_E() - elements + 1);
                }
                decodeTrace(block, SC, group_length, SC.start_E());
                break;
            }

            case ES_HEIGHTS:
            case ES_AMPLS:
            case ES_DOPPLERS:
                if (group_code == ES_HEIGHTS) {
                    SC.start_Es(SC.end_Es() - elements + 1);
                }
                decodeTrace(block, SC, group_length, SC.start_Es());
                break;

            case F_AMPLS_M:
                break;
            case E_AMPLS_M:
                break; // not used
            case ES_AMPLS_M:
                break;
            case E_COEF:
                // The E coefficients are read from the start of the group, and their end frequency
                // is set to foE.
                SC.th.ce.read_from_artist_file(block, begin);
                SC.th.ce.end_freq = SC.get(CH.FOE);
                break;

            case F_COEF:
                SC.th.cf.read_from_artist_file(block, begin);
                // Читаем и записываем F-долину
                double valley1 = FC.AWStoDouble(block, begin + 24);
                double valley2 = FC.AWStoDouble(block, begin + 27);
                // Uses whatever version_NH holds at this point, which is set only by a CONSTANTS
                // group read earlier.
                if (SC.version_NH >= 3.) {
                    // Записываем новую Улькарскую модель F-долины 
                    SC.th.valley.model = CH.ULCAR_VALLEY;
                    SC.th.valley.widthUlcar = valley1; // Записываем значение полной ширины F-долины  
                    SC.th.valley.depthUlcar = valley2; // Записываем значение полной глубины F-долины
                } else {
                    // Записываем стандартную Полановую модель F-долины
                    SC.th.valley.model = CH.POLAN_VALLEY;
                    SC.th.valley.widthPolan = valley1; // Записываем значение полной ширины F-долины  
                    SC.th.valley.depthPolan = valley2; // Записываем значение полной глубины F-долины
                }
                SC.th.cf.end_freq = SC.get(CH.FOF2);
                break;

            case MONO_COEF:
                // Fills the same cf coefficients as F_COEF, but with no valley values.
                SC.th.cf.read_from_artist_file(block, begin);
                SC.th.cf.end_freq = SC.get(CH.FOF2);
                break;

            case FLAGS: {
                // At most 20 bytes are stored in iquale, each converted by FC.BCD2toByte; longer
                // groups are cut short.
                if (group_length > 20) {
                    group_length = 20;
                }
                int jj = 0;
                for (int ii = 0; ii < group_length; ii++) {
                    SC.iquale[jj++] = FC.BCD2toByte(block, begin + ii);
                }
            }
            break;

            case F1_COEF:
                SC.th.cf1.read_from_artist_file(block, begin);
                break;

            case START_FREQ:
                // Each GetFreq call with size 3 moves begin forward by 3, so ce, cf and cf1 take
                // three consecutive 3-byte fields.
                SC.th.ce.start_freq = GetFreq(block, 3);
                SC.th.cf.start_freq = GetFreq(block, 3);
                SC.th.cf1.start_freq = GetFreq(block, 3);
                // The frequency ranges are chained: cf1 ends where cf starts, and E ends where the
                // next present layer starts. Example: ce 1.0, cf1 2.5 and cf 4.0 give cf1.end 4.0
                // and ce.end 2.5.
                if (SC.th.cf1.n > 0) {
                    SC.th.cf1.end_freq = SC.th.cf.start_freq;
                }
                if (SC.th.ce.n > 0) {
                    SC.th.ce.end_freq = SC.th.cf1.n > 0 ? SC.th.cf1.start_freq : SC.th.cf.start_freq;
                }
                break;

            case CONSTANTS: {
                // Each constant is kept only when it falls inside its range. Example: 1350 gives
                // an fce of 1.35 and 655 gives a dip of 65.5. Latitude accepts -900..900 and
                // longitude 0..3599, each divided by 10.
                double temp = FC.BCD4toShort(block, begin);
                if (temp > 0 && temp < 2000) {
                    SC.DP.fce = temp / 1000.;
                }
                temp = FC.BCD3stoShort(block, begin + 2);
                if (temp >= 0 && temp <= 900) {
                    SC.DP.dip = temp / 10.;
                }
                temp = FC.BCD3stoShort(block, begin + 4);
                if (temp >= -900 && temp <= 900) {
                    saoStation.getLoc().setLat(temp / 10.0);
                }
                temp = FC.BCD4toShort(block, begin + 6);
                if (temp >= 0 && temp < 3600) {
                    saoStation.getLoc().setLon(temp / 10.0);
                }
                SC.DP.sunSpotNumberOriginal = FC.BCD3stoShort(block, begin + 8);
                SC.version_ARTIST = FC.BCD3stoShort(block, begin + 10);

                if (elements > 10) {
                    // we have ARTIST version stored, and can use it for decoding
                    SC.version_NH = FC.BCD3stoShort(block, begin + 12) / 100d;
                } else {
                    // ARTIST version is not stored, and we must recognize it from ARTIST code
                    int verMonth = SC.version_ARTIST / 100;
                    int verYear = SC.version_ARTIST - verMonth * 100;
                    int ii = verYear * 100 + verMonth;
                    SC.version_NH = (ii > 9302 ? 2.01 : 1.30);
                }
                break;
            }

        } // end of switch
    }

    private void decodeCharacteristics(final byte[] block, Scalings SC, int how_many) {
        // Characteristic ii is decoded from consecutive fields, with each reader advancing begin.
        // An index whose unit or index matches no case reads nothing and leaves begin where it is.
        for (int ii = 0; ii < how_many && ii < CH.UNITS.length; ii++) {
            double iTemp, dTemp;
            switch (CH.UNITS[ii]) // decoding depends on element_size
            {
                case 1:
                    SC.set(ii, GetFreq(block, element_size), 0);
                    break;
                case 2:
                    SC.set(ii, getHeight(block, element_size), 0);
                    break;
                case 3:
                    switch (ii) {
                        // Index 2: a 3-byte field is read as a frequency; otherwise a 2-byte value
                        // is divided by 100, so 1234 gives 12.34, and 9999 stays 9999.0.
                        case 2:
                            if (element_size == 3)
                            {
                                SC.set(ii, GetFreq(block, element_size), 0);
                            } else {
                                iTemp = FC.BCD4toShort(block, begin);
                                begin += 2;
                                dTemp = (iTemp == 9999 ? 9999.0 : iTemp / 100.);
                                SC.set(ii, dTemp, 0);
                            }
                            break;
                        // Index 26 divides by 1000, so 1234 gives 1.234, while 9999 maps to 999.9.
                        case 26:
                            if (element_size == 3)
                            {
                                SC.set(ii, GetFreq(block, element_size), 0);
                            } else {
                                iTemp = FC.BCD4toShort(block, begin);
                                begin += 2;
                                dTemp = (iTemp == 9999 ? 999.9 : iTemp / 1000.);
                                SC.set(ii, dTemp, 0);
                            }
                            break;

                        case 38:
                            // Index 38 is always a 3-byte field divided by 1000, with 9999 kept as
                            // 9999.0.
                            iTemp = FC.BCD6toInt(block, begin);
                            begin += 3;
                            dTemp = (iTemp == 9999.0 ? 9999.0 : iTemp / 1000.);
                            SC.set(ii, dTemp, 0);
                            break;
                        default:
                            break;
                    }
                    break;
            }//switch(CH.UNITS[ii])
        }//for(int ii=0;ii<how_many;ii++)
    }

//--------------------------------------------------------------------------------------------------------
    double GetFreq(final byte data[], int size) {
        double result;
        if (size == 3)//big frequencies...
        {
            int raw; // for correct copying
            raw = FC.BCD6toInt(data, begin);
            begin += size; // this must be after BCD6toInt(...)
            if (raw > 655349)
            {
                raw = 999900; //this means > 999MHz or reading error
            }
            result = ((raw >= 999900) ? 999.9 : raw / 10000.0);
        } else {
            int raw; // for correct copying
            raw = FC.BCD4toShort(data, begin);
            if (raw > 655)
            {
                raw = 9999; //this means reading error
            }
            begin += size; // this must be after BCD4toShort(...)
            result = ((raw == 9999) ? 999.9 : raw / 10.0);
        }
        return result;
    }
    //............................................................

    private double getHeight(final byte[] data, int size) {
        double result;
        if (size == 3)// big heights...
        {
            int raw;
            raw = FC.BCD6toInt(data, begin);
            begin += size;
            if (raw > 655349) {
                raw = 999900; //this means reading error
            }
            result = ((raw >= 999900) ? 9999.0 : raw / 100.0);
        } else {
            int raw;
            raw = FC.BCD4toShort(data, begin);
            begin += size;
            result = ((raw == 9999) ? 9999.0 : raw);
        }
        return result;
    }
    //------------------------------------------------------------------------------------------

    private void decodeTrace(final byte[] block, Scalings SC, int group_length, int start) {
        if (start < 0) {
            return; // Trace does not exist
        }
        int saved = 0;
        // A size of 0 is treated as 1-byte elements with twice the length; the change stays in
        // element_size until decode reads the next group.
        if (element_size == 0) {
            group_length *= 2;
            element_size = 1;
        }
        // The write range is cut so the last index is max_trace_length-2. Example: max 999, start
        // 980, size 2, 60 bytes: group_length becomes 2*18=36, which writes indices 980..997.
        if (start + group_length / element_size >= max_trace_length) {
            group_length = element_size * (max_trace_length - start - 1);
        }
        switch (group_code) {
            case F_HEIGHTS:
            case E_HEIGHTS:
                // F and E heights share oH and are kept apart only by their start indices. 2-byte
                // heights are stored raw and 3-byte heights are divided by 100.
                if (element_size == 2) {
                    for (int ii = 0; ii < group_length && begin + ii + 1 < block.length; ii += 2) {
                        SC.oH[start++] = FC.BCD4toShort(block, begin + ii);
                    }
                } else
                {
                    for (int ii = 0; ii < group_length && begin + ii + 2 < block.length; ii += 3) {
                        SC.oH[start++] = FC.BCD6toInt(block, begin + ii) / 100.;
                    }
                }
                break;
            // Each amplitude takes one byte and one index.
            case F_AMPLS:
            case E_AMPLS:
                for (int ii = 0; ii < group_length && begin + ii < block.length; ii++) {
                    SC.oA[start++] = FC.BCD2toByte(block, begin + ii);
                }
                break;
            case E_DOPPLERS:
                // Save the Doppler value following the E trace
                saved = SC.oD[SC.end_E() + 1];
            case F_DOPPLERS:
                // Each byte fills two indices, high nibble then low nibble. The start+1 check
                // keeps both writes inside oD.
                for (int ii = 0; ii < group_length && begin + ii < block.length && start + 1 < SC.oD.length; ii++) {
                    SC.oD[start++] = FC.high_nibble(block[begin + ii]);
                    SC.oD[start++] = FC.low_nibble(block[begin + ii]);
                }
                if (group_code == E_DOPPLERS) {
                    SC.oD[SC.end_E() + 1] = saved;
                }
                break;

            case ES_HEIGHTS:
                // Es heights are always read as 3-byte values divided by 100, whatever
                // element_size is.
                for (int ii = 0; ii < group_length && begin + ii + 2 < block.length; ii += 3) {
                    SC.esH[start++] = FC.BCD6toInt(block, begin + ii) / 100.;
                }
                break;

            case ES_AMPLS:
                for (int ii = 0; ii < group_length && begin + ii < block.length; ii++) {
                    SC.esA[start++] = FC.BCD2toByte(block, begin + ii);
                }
                break;

            case ES_DOPPLERS:
                // No block bytes are read here; each step writes 9 into two consecutive esD slots.
                for (int ii = 0; ii < group_length && start + 1 < SC.esD.length; ii++) {
                    SC.esD[start++] = 9;
                    SC.esD[start++] = 9;
                }
                break;

        } // switch(group_code)
    }

}
