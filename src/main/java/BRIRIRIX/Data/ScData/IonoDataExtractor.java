/*
 * Decodes a byte array of per-range records into the arrays held by an IonoExtractParams, using
 * one of eight packed layouts picked by the bin format. extractData casts the format to
 * IonoDataBinFormat and hands off to a private decoder. Each decoder reads sizes and target arrays
 * from the params, walks polarizations in the outer loop and ranges in the inner loop, and
 * advances a local offset through consecutive records. The decoders write into caller-owned arrays
 * and return nothing, so those arrays must already be allocated to at least the polarization,
 * range and antenna counts the params report.
 */
package BRIRIRIX.Data.ScData;

import BRIRIRIX.constants.IonoDataBinFormat;

import General.ExtMath;
import General.FC;

import IxreDor.Data.ScData.IonoDataBinFormatIx;
import IxreDor.Data.ScData.IonoDataExtractorIx;
import IxreDor.Data.ScData.IonoExtractParams;

public class IonoDataExtractor implements IonoDataExtractorIx {
    /**
     * The cast requires binFormatIx to be an IonoDataBinFormat constant. Any other implementation
     * of IonoDataBinFormatIx fails with ClassCastException, and null fails when the switch runs.
     * An enum constant not listed here reaches the default branch and throws.
     */
    @Override
    public void extractData(byte[] data, int offset, IonoExtractParams ionoExtractParams,
                            IonoDataBinFormatIx binFormatIx) {
        switch ((IonoDataBinFormat) binFormatIx) {
            case IONO_DBF_ALL_ANT_2BYTES_PER_AMP_PH:
                extractData_AllAnt2bytesPerAmpPh(data, offset, ionoExtractParams);
                break;
            case IONO_DBF_ALL_ANT_1BYTE_PER_AMP_PH:
                extractData_AllAnt1bytePerAmpPh(data, offset, ionoExtractParams);
                break;
            case IONO_DBF_2BYTES_PER_AMP_ZEN_AZ:
                extractData_2bytesPerAmpZenAz(data, offset, ionoExtractParams);
                break;
            case IONO_DBF_1BYTE_PER_AMP_ZEN_AZ:
                extractData_1bytePerAmpZenAz(data, offset, ionoExtractParams);
                break;
            case IONO_DBF_RSF_LIKE:
                extractData_RSFLike(data, offset, ionoExtractParams);
                break;
            case IONO_DBF_NONDIR_2BYTES_PER_AMP:
                extractData_nondir_2bytesPerAmp(data, offset, ionoExtractParams);
                break;
            case IONO_DBF_NONDIR_1BYTE_PER_AMP:
                extractData_nondir_1bytePerAmp(data, offset, ionoExtractParams);
                break;
            case IONO_DBF_NONDIR_1BYTE_PER_ALL:
                extractData_nondir_1bytePerAll(data, offset, ionoExtractParams);
                break;
            default:
                throw new RuntimeException("Illegal databin format");
        }
    }

    /**
     * Each record is one Doppler byte, then two bytes of amplitude and two of phase for every
     * antenna, then two bytes of phase difference only under precise ranging. With 4 antennas and
     * precise ranging a record is 1 + 16 + 2 = 19 bytes. Amplitude is the raw 16-bit value times
     * the params factor.
     */
    private void extractData_AllAnt2bytesPerAmpPh(byte[] data, int offset, IonoExtractParams params) {
        final int maxNumberOfDopplers = 256;
        final int maxPhase = 65535;

        // Dividing by 65536 rather than 65535 maps the 16-bit phase onto [0, 360): raw 32768 gives
        // 180 degrees and raw 65535 gives about 359.9945.
        final double phaseFactor = 360.0 / (maxPhase + 1);

        double factor = params.getFactor();
        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        int numberOfAntennas = params.getNumberOfAntennas();
        boolean preciseRanging = params.isPreciseRanging();
        short[][] doppler = params.getDoppler();
        double[][][][] amp_ph = params.getAmp_ph();
        double[][] phaseDiff = params.getPhaseDiff();

        // Doppler bytes only span 0..255, so when more than 256 Dopplers are configured every
        // value is shifted by half the excess. For example, 512 Dopplers give minDoppler 128, so
        // raw 0 becomes 128. With 256 or fewer the shift is not applied.
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;
        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                doppler[i][j] = (short) FC.unsignedBytes2Int(data, offset, 1);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                offset++;
                for (int k = 0; k < numberOfAntennas; k++) {
                    amp_ph[i][j][k][0] = factor * FC.unsignedBytes2Int(data, offset, 2);
                    offset += 2;
                    amp_ph[i][j][k][1] = FC.unsignedBytes2Int(data, offset, 2) * phaseFactor;
                    // Keeps the phase in [0, 360) by folding a full turn back to zero.
                    if(amp_ph[i][j][k][1] >= 360) {
                        amp_ph[i][j][k][1] = 0;
                    }
                    offset += 2;
                }
                if(preciseRanging) {
                    phaseDiff[i][j] = FC.unsignedBytes2Int(data, offset, 2) * phaseFactor;
                    if(phaseDiff[i][j] > 360) {
                        phaseDiff[i][j] = 360;
                    }
                    offset += 2;
                }
            }
        }
    }

    /**
     * Same record order as the two-byte layout, but each antenna uses two bytes holding both
     * amplitude and phase, and the phase difference uses one byte. With 4 antennas and precise
     * ranging a record is 1 + 8 + 1 = 10 bytes.
     */
    private void extractData_AllAnt1bytePerAmpPh(byte[] data, int offset, IonoExtractParams params) {
        final int maxNumberOfDopplers = 256;
        final int maxPhase = 511;
        final int maxPhDiff = 255;

        final double phaseFactor = 360.0 / (maxPhase + 1);
        final double phaseDiffFactor = 360.0 / (maxPhDiff + 1);

        double factor = params.getFactor();
        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        int numberOfAntennas = params.getNumberOfAntennas();
        boolean preciseRanging = params.isPreciseRanging();
        short[][] doppler = params.getDoppler();
        double[][][][] amp_ph = params.getAmp_ph();
        double[][] phaseDiff = params.getPhaseDiff();

        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;

        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                doppler[i][j] = (short) FC.unsignedBytes2Int(data, offset, 1);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                offset++;
                for (int k = 0; k < numberOfAntennas; k++) {
                    // 7 bits of amplitude in dB, then 9 bits of phase spread over two bytes
                    amp_ph[i][j][k][0] = factor * ExtMath.dbToLin(data[offset] & 127);
                    // The phase's lowest bit is bit 7 of the first byte and its upper eight bits
                    // are the whole second byte. For bytes 0x80 and 0x01 the raw phase is 1 | 2 =
                    // 3, which gives 3 × 360/512 ≈ 2.11 degrees.
                    amp_ph[i][j][k][1] = phaseFactor * ((data[offset] & 128) >> 7 | (data[offset + 1] & 255) << 1);
                    if(amp_ph[i][j][k][1] >= 360) {
                        amp_ph[i][j][k][1] = 0;
                    }
                    offset += 2;
                }
                if (preciseRanging) {
                    // The one-byte phase difference steps by 360/256, so raw 128 gives 180
                    // degrees.
                    phaseDiff[i][j] = FC.unsignedBytes2Int(data, offset, 1) * phaseDiffFactor;
                    if (phaseDiff[i][j] > 360) {
                        phaseDiff[i][j] = 360;
                    }
                    offset++;
                }
            }
        }
    }

    /**
     * Each record is a Doppler byte, then two bytes each of amplitude, zenith and azimuth, plus
     * two bytes of phase difference under precise ranging: 7 or 9 bytes in all. A single direction
     * per range is stored in place of per-antenna values.
     */
    private void extractData_2bytesPerAmpZenAz(byte[] data, int offset, IonoExtractParams params) {
        final int maxNumberOfDopplers = 256;
        final int max = 65535;

        final double zenithFactor = 90.0 / max;
        final double azimuthFactor = 360.0 / (max + 1);
        final double phaseDiffFactor = 360.0 / (max + 1);

        double factor = params.getFactor();
        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        boolean preciseRanging = params.isPreciseRanging();
        short[][] doppler = params.getDoppler();
        double[][] genAmp = params.getGenAmp();
        double[][] zenith = params.getZenith();
        double[][] azimuth = params.getAzimuth();
        boolean[][] zenAzCalculable = params.getZenAzCalculable();
        double[][] phaseDiff = params.getPhaseDiff();

        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;
        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                doppler[i][j] = (short) FC.unsignedBytes2Int(data, offset, 1);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                offset++;
                genAmp[i][j] = factor * FC.unsignedBytes2Int(data, offset, 2);
                offset += 2;
                int val = FC.unsignedBytes2Int(data, offset, 2);
                // The raw value 65535 marks a direction that could not be found: the range gets
                // zenith 90 and azimuth 0 and is flagged not calculable. Other values scale by
                // 90/65535, so raw 32767 is about 45 degrees.
                if (val != max) {
                    zenAzCalculable[i][j] = true;
                    zenith[i][j] = val * zenithFactor;
                } else {
                    zenAzCalculable[i][j] = false;
                    zenith[i][j] = 90.0;
                }
                // The azimuth bytes are consumed even when the direction is not calculable, which
                // keeps the next record aligned.
                offset += 2;
                if (zenAzCalculable[i][j]) {
                    azimuth[i][j] = FC.unsignedBytes2Int(data, offset, 2) * azimuthFactor;
                } else {
                    azimuth[i][j] = 0.0;
                }
                offset += 2;
                if (preciseRanging) {
                    phaseDiff[i][j] = FC.unsignedBytes2Int(data, offset, 2) * phaseDiffFactor;
                    offset += 2;
                    if(phaseDiff[i][j] >= 360) {
                        phaseDiff[i][j] = 0;
                    }
                }
                if (zenAzCalculable[i][j]) {
                    if (zenith[i][j] > 90)
                        zenith[i][j] = 90.0;
                    if (azimuth[i][j] >= 360)
                        azimuth[i][j] = 0.0;
                }
            }
        }
    }

    /**
     * Packs amplitude, zenith, azimuth and, under precise ranging, phase difference into bit
     * fields after the Doppler byte, so 3 bytes follow it without precise ranging and 4 with it.
     * The first of these bytes holds the amplitude in dB in bits 0-6. Its bit 7, together with
     * bits 0-5 of the next byte, forms a 7-bit zenith.
     */
    private void extractData_1bytePerAmpZenAz(byte[] data, int offset, IonoExtractParams params) {
        double factor = params.getFactor();
        final int maxNumberOfDopplers = 256;

        final int zenMax = 127;
        final boolean preciseRanging = params.isPreciseRanging();
        // With precise ranging the azimuth gives up its top bit to the phase difference. It then
        // has 9 bits at 360/512 per step instead of 10 bits at 360/1024.
        final int azMax = preciseRanging ? 511 : 1023;
        final int phDiffMax = 511;

        final double zenithFactor = 90.0 / zenMax;
        final double azimuthFactor = 360.0 / (azMax + 1);
        final double phDiffFactor = 360.0 / (phDiffMax + 1);

        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        short[][] doppler = params.getDoppler();
        double[][] genAmp = params.getGenAmp();
        double[][] zenith = params.getZenith();
        double[][] azimuth = params.getAzimuth();
        boolean[][] zenAzCalculable = params.getZenAzCalculable();
        double[][] phaseDiff = params.getPhaseDiff();

        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;
        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                doppler[i][j] = (short) FC.unsignedBytes2Int(data, offset, 1);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                offset++;
                genAmp[i][j] = factor * ExtMath.dbToLin(data[offset] & 127);
                int val = (data[offset] & 128) >> 7 | (data[offset + 1] & 63) << 1;
                // Raw zenith 127 marks not calculable; other values scale by 90/127, so raw 63
                // gives about 44.6 degrees.
                if (val != zenMax) {
                    zenAzCalculable[i][j] = true;
                    zenith[i][j] = val * zenithFactor;
                } else {
                    zenAzCalculable[i][j] = false;
                    zenith[i][j] = 90.0;
                }
                // Only one byte is consumed here because the byte now at offset still carries the
                // zenith's top bits and the azimuth's low bits.
                offset++;
                if (!preciseRanging) {
                    if (zenAzCalculable[i][j]) {
                        // Ten-bit azimuth: bits 6-7 of this byte are the low two bits and the next
                        // whole byte gives the upper eight. Bytes 0x40 and 0x01 give 1 | 4 = 5,
                        // which is 5 × 360/1024 ≈ 1.76 degrees.
                        azimuth[i][j] = azimuthFactor * ((data[offset] & 192) >> 6 | (data[offset + 1] & 255) << 2);
                    } else {
                        azimuth[i][j] = 0.0;
                    }
                    offset += 2;
                } else {
                    if (zenAzCalculable[i][j]) {
                        // Only seven bits of the next byte belong to the azimuth here, since its
                        // bit 7 starts the phase difference.
                        azimuth[i][j] = azimuthFactor * ((data[offset] & 192) >> 6 | (data[offset + 1] & 127) << 2);
                    } else {
                        azimuth[i][j] = 0.0;
                    }
                    // The phase difference takes bit 7 of the byte shared with azimuth as its low
                    // bit and the following byte as its upper eight bits. That is why offset moves
                    // by 3 on this path against 2 on the other.
                    phaseDiff[i][j] = phDiffFactor * ((data[offset + 1] & 128) >> 7 | (data[offset + 2] & 255) << 1);
                    offset += 3;
                    if (phaseDiff[i][j] >= 360) {
                        phaseDiff[i][j] = 0;
                    }
                }
                if (zenAzCalculable[i][j]) {
                    if (zenith[i][j] > 90)
                        zenith[i][j] = 90.0;
                    if (azimuth[i][j] >= 360)
                        azimuth[i][j] = 0.0;
                }
            }
        }
    }

    /**
     * Compact layout of two bytes per range. The first byte holds a 3-bit Doppler index in its top
     * bits and a 5-bit amplitude in 3 dB steps in its low bits. The second byte's top 3 bits hold
     * a zenith or direction code, and its low 5 bits hold either azimuth or phase difference,
     * depending on precise ranging.
     */
    private void extractData_RSFLike(byte[] data, int offset, IonoExtractParams params) {
        final int maxNumberOfDopplers = 8;
        double dBFactor = 3.0;
        final double zenithFactor = 8.0;
        final double azimuthFactor = 360.0 / 32;
        final double phaseDiffFactor = 360.0 / 32;

        double factor = params.getFactor();
        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        boolean preciseRanging = params.isPreciseRanging();
        short[][] doppler = params.getDoppler();
        double[][] genAmp = params.getGenAmp();
        double[][] zenith = params.getZenith();
        double[][] azimuth = params.getAzimuth();
        boolean[][] zenAzCalculable = params.getZenAzCalculable();
        double[][] phaseDiff = params.getPhaseDiff();

        // Only 8 Doppler indices fit in 3 bits, so the shift applies once more than 8 are
        // configured; 16 Dopplers give a shift of 4.
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;
        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                // Masking before the shift keeps the byte's sign out of the result, so the index
                // is always 0..7.
                doppler[i][j] = (short) ((data[offset] & 224) >>> 5);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                // The 5-bit amplitude is multiplied by 3 before conversion, so raw 10 passes 30 dB
                // to ExtMath.dbToLin.
                genAmp[i][j] = factor * ExtMath.dbToLin(dBFactor * (data[offset] & 31));
                offset++;
                if(!preciseRanging) {
                    int val = (data[offset] & 224) >>> 5;
                    // Code 7 marks no direction. Codes 0..6 step by 8 degrees, so 3 gives 24
                    // degrees, and the low 5 bits give azimuth in 11.25-degree steps from 0 to
                    // 348.75.
                    if (val != 7) {
                        zenAzCalculable[i][j] = true;
                        zenith[i][j] = val * zenithFactor;
                    } else {
                        zenAzCalculable[i][j] = false;
                        zenith[i][j] = 90.0;
                    }
                    if (zenAzCalculable[i][j]) {
                        azimuth[i][j] = azimuthFactor * (data[offset] & 31);
                    } else {
                        azimuth[i][j] = 0;
                    }
                    offset++;
                } else {
                    // 3-bit code: 0 is vertical, 1..6 are 60-degree azimuth sectors at fixed zenith
                    int zenAzCode = (data[offset] & 224) >>> 5;
                    if(zenAzCode != 7) {
                        zenAzCalculable[i][j] = true;
                        if(zenAzCode == 0) {
                            zenith[i][j] = 0.0;
                            azimuth[i][j] = 0.0;
                        } else {
                            if (zenAzCode == 7) zenAzCode = 1;
                            azimuth[i][j] = 60 * (zenAzCode - 1);
                            zenith[i][j] = 40.0;
                        }
                    } else {
                        zenAzCalculable[i][j] = false;
                        zenith[i][j] = 90.0;
                        azimuth[i][j] = 0.0;
                    }
                    // The phase difference reuses the low 5 bits in 11.25-degree steps, so precise
                    // ranging trades the fine azimuth for this field.
                    phaseDiff[i][j] = phaseDiffFactor * (data[offset] & 31);
                    offset++;
                    if(phaseDiff[i][j] >= 360) {
                        phaseDiff[i][j] = 0.0;
                    }
                }
                if(azimuth[i][j] >= 360) {
                    azimuth[i][j] = 0.0;
                }
            }
        }
    }

    /**
     * Non-directional layout of 3 bytes per range: a Doppler byte and a 2-byte amplitude scaled by
     * the factor. Direction and phase arrays are left untouched.
     */
    private void extractData_nondir_2bytesPerAmp(byte[] data, int offset, IonoExtractParams params) {
        final int maxNumberOfDopplers = 256;

        double factor = params.getFactor();
        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        short[][] doppler = params.getDoppler();
        double[][] genAmp = params.getGenAmp();

        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;
        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                doppler[i][j] = (short) FC.unsignedBytes2Int(data, offset, 1);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                offset++;
                genAmp[i][j] = factor * FC.unsignedBytes2Int(data, offset, 2);
                offset += 2;
            }
        }
    }

    /**
     * Non-directional layout of 2 bytes per range: the Doppler byte and one amplitude byte in a
     * logarithmic scale.
     */
    private void extractData_nondir_1bytePerAmp(byte[] data, int offset, IonoExtractParams params) {
        double factor = params.getFactor();
        final int maxAmpInInternalUnits = 255;
        // dBFactor stretches the 8-bit raw amplitude onto 0..127 before conversion. Raw 255 passes
        // 127, and raw 100 passes about 49.8 to ExtMath.dbToLin.
        final double dBFactor = 127.0 / maxAmpInInternalUnits;

        final int maxNumberOfDopplers = 256;

        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        short[][] doppler = params.getDoppler();
        double[][] genAmp = params.getGenAmp();

        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;
        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                doppler[i][j] = (short) FC.unsignedBytes2Int(data, offset, 1);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                offset++;
                genAmp[i][j] = factor * ExtMath.dbToLin(dBFactor * (data[offset] & 255));
                offset++;
            }
        }
    }

    /**
     * One byte per range, laid out like the first byte of the compact layout: top 3 bits are the
     * Doppler index and low 5 bits the amplitude in 3 dB steps. Raw 31 gives 93 dB before
     * conversion, and more than 8 configured Dopplers shift the index as above.
     */
    private void extractData_nondir_1bytePerAll(byte[] data, int offset, IonoExtractParams params) {
        double factor = params.getFactor();
        final int maxNumberOfDopplers = 8;
        double dBFactor = 3.0;

        int numberOfDopplers = params.getNumberOfDopplers();
        int numberOfPolarizations = params.getNumberOfPolarizations();
        int numberOfRanges = params.getNumberOfRanges();
        short[][] doppler = params.getDoppler();
        double[][] genAmp = params.getGenAmp();

        int minDoppler = (numberOfDopplers - maxNumberOfDopplers)/2;
        for (int i = 0; i < numberOfPolarizations; i++) {
            for (int j = 0; j < numberOfRanges; j++) {
                doppler[i][j] = (short) ((data[offset] & 224) >>> 5);
                if (numberOfDopplers > maxNumberOfDopplers) {
                    doppler[i][j] += minDoppler;
                }
                genAmp[i][j] = factor * ExtMath.dbToLin(dBFactor * (data[offset] & 31));
                offset++;
            }
        }
    }
}
