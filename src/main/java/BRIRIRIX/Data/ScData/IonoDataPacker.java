package BRIRIRIX.Data.ScData;

import BRIRIRIX.constants.IonoDataBinFormat;

import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;

import IxreDor.Data.ScData.IonoDataBinFormatIx;
import IxreDor.Data.ScData.IonoDataPackerIx;
import IxreDor.Data.ScData.IonoFreqDataIx;

/**
 * Packs one frequency's ionogram data into a byte buffer in one of eight layouts chosen by the
 * binary format. Every layout walks polarizations in the outer loop and ranges in the inner loop,
 * so records appear polarization by polarization. The caller must size the array for the chosen
 * layout, because no packer checks the bounds.
 */
public class IonoDataPacker implements IonoDataPackerIx{
    public IonoDataPacker() {
    }

    /**
     * Packs data from <code>dataIx</code> to <code>data</code> array starting from <code>offset</code> position
     * @param data array to pack
     * @param dataIx frequency data to pack it into <code>data</code> array
     * @param offset array position to start packing from
     * @param binFormatIx format to use
     * @throws IllegalDataFieldException
     */
    @Override
    public void packData(byte[] data, int offset, IonoFreqDataIx dataIx, IonoDataBinFormatIx binFormatIx)
            throws IllegalDataFieldException {
        // The cast assumes the format object is an IonoDataBinFormat; any other implementation of
        // the interface throws ClassCastException before the switch is reached.
        switch ((IonoDataBinFormat) binFormatIx) {
            case IONO_DBF_ALL_ANT_2BYTES_PER_AMP_PH:
                packData_AllAnt2bytesPerAmpPh(data, offset, dataIx);
                break;
            case IONO_DBF_ALL_ANT_1BYTE_PER_AMP_PH:
                packData_AllAnt1bytePerAmpPh(data, offset, dataIx);
                break;
            case IONO_DBF_2BYTES_PER_AMP_ZEN_AZ:
                packData_2bytesPerAmpZenAz(data, offset, dataIx);
                break;
            case IONO_DBF_1BYTE_PER_AMP_ZEN_AZ:
                packData_1bytePerAmpZenAz(data, offset, dataIx);
                break;
            case IONO_DBF_RSF_LIKE:
                packData_RSFLike(data, offset, dataIx);
                break;
            case IONO_DBF_NONDIR_2BYTES_PER_AMP:
                packData_nondir_2bytesPerAmp(data, offset, dataIx);
                break;
            case IONO_DBF_NONDIR_1BYTE_PER_AMP:
                packData_nondir_1bytePerAmp(data, offset, dataIx);
                break;
            case IONO_DBF_NONDIR_1BYTE_PER_ALL:
                packData_nondir_1bytePerAll(data, offset, dataIx);
                break;
            default:
                // Any format constant added to the enum without a case here is rejected at run
                // time rather than silently skipped.
                throw new RuntimeException("Illegal databin format");
        }
    }

    /**
     * Packing algorithm according to  "Modulus and phase of every antenna signal are coded by two bytes for each antenna."
     */
    private void packData_AllAnt2bytesPerAmpPh(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        //constants for Doppler calculation:
        final int maxNumberOfDopplers = 256;
        // packing regulars for this function:
        final double phaseFactor = (double) 65536 / 360.0;
        //
        if (dataIx.isEmpty()) {
            // Every packer rejects empty data up front, so the counts read below are only used for
            // non-empty data.
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        final int max = 65535; // = 65536 - 1
        //
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();
        // number of antennas:
        int numberOfAntennas = dataIx.getNumberOfAntennas();
        // Special treatment if numberOfDopplers exceeds 256 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;
        //
        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { //range number
                boolean isReduced = dataIx.isReduced(j, i);
                int number=0;
                if (!isReduced){
                    // byte 0 = Doppler number:
                    number = (int) (dataIx.getDoppler(j, i));
                }
                // Reduced ranges carry number 0, which is also shifted and clamped here. With more
                // than 256 Dopplers, a reduced range is therefore still written as 0 after
                // clamping.
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    // The index is re-based so that the central 256 Dopplers map to 0..255. For
                    // example, with 512 Dopplers minDoppler is 128: index 128 becomes 0, index 383
                    // becomes 255, and anything outside that window is clamped to the nearest end.
                    number = number - minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number < 0 ? 0 : number;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }
                // One byte per range for the Doppler index, written before any antenna fields; the
                // post-increment moves offset past it.
                FC.convertInt2Bytes(number, data, offset++, 1);
                for (int d = 0; d < numberOfAntennas; d++) {
                    // byte 1 and 2 = amplitude and phase for every antenna:

                    // amplitude for every antenna:
                    double amplValue;
                    if (isReduced){
                        // A reduced range has no per-antenna data, so every antenna gets the
                        // polarization-wide value from getMPAlin(j).
                        amplValue = dataIx.getMPAlin(j);
                    } else {
                        amplValue = dataIx.getAntAmplitude(j, i, d);
                    }

                    // Amplitude is scaled by the data's scale factor and saturated at 65535, so it
                    // fits two bytes. Negative products are not clamped here.
                    int ampl_int = (int) (amplValue * factor);
                    if (ampl_int > max) {
                        ampl_int = max;
                    }
                    FC.convertInt2Bytes(ampl_int, data, offset, 2);
                    offset += 2;
                    //
                    // phase for every antenna:
                    int phase_int=0;
                    if (!isReduced){
                        // 65536/360 maps a phase in degrees onto 16 bits. For example, 90 degrees
                        // gives 16384. A value above 65535, which means 360 degrees or more, wraps
                        // to 0 instead of saturating.
                        phase_int = (int) (phaseFactor * dataIx.getAntPhase(j, i, d));
                        if (phase_int > max) {
                            phase_int = 0;
                        }
                    }
                    FC.convertInt2Bytes(phase_int, data, offset, 2);
                    offset += 2;
                }
                // phase difference for precise ranging:
                if (dataIx.isPreciseRanging()) {
                    int diffPh_int=0;
                    if (!isReduced){
                        diffPh_int = (int) (phaseFactor * dataIx.getPhaseDiff(j, i));
                        if (diffPh_int > max) {
                            diffPh_int = max;
                        }
                    }
                    FC.convertInt2Bytes(diffPh_int, data, offset, 2);
                    offset += 2;
                }
            }
        }
    }

    /**
     * Every antenna signal is coded by two bytes: amplitude in dB by 7 bits (max value = 127)
     * and phase by 9 bits (max value = 511 .. 360 degrees). Phase difference, if present, is coded by one byte.
     */
    private void packData_AllAnt1bytePerAmpPh(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        // Amplitude is stored as dB in 7 bits, and bit 7 of the same byte carries the lowest phase
        // bit.
        final int maxAmpInInternalUnits = 127; // = 2^7 - 1
        // constants for packData_...:
        final int maxPhase = 511;
        // The phase difference gets one byte in this layout and saturates at 255.
        final int maxPhDiff = 255;
        //constants for Doppler calculation:
        final int maxNumberOfDopplers = 256;
        // packing regulars for this function:
        final double phaseFactor = (double) maxNumberOfDopplers * 2.0 / 360.0;
        // 256/360 maps the phase difference onto 8 bits. For example, 90 degrees gives 64.
        final double phaseDiffFactor = maxNumberOfDopplers / 360.0;
        //
        if (dataIx.isEmpty()) {
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        //
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();
        // number of antennas:
        int numberOfAntennas = dataIx.getNumberOfAntennas();
        // Special treatment if numberOfDopplers exceeds 256 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;
        //
        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { //range number
                int number=0;
                boolean isReduced = dataIx.isReduced(j, i);
                if (!isReduced){
                    // byte 0 = Doppler number:
                    number = (int) dataIx.getDoppler(j, i);
                }
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    number -= minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number >= 0? number : 0;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }
                FC.convertInt2Bytes(number, data, offset++, 1);
                for (int d = 0; d < numberOfAntennas; d++) {
                    // seven bits for amplitude in dB for every antenna:
                    double amplValue;
                    if (isReduced){
                        amplValue = dataIx.getMPAlin(j);
                    } else {
                        amplValue = dataIx.getAntAmplitude(j, i, d);
                    }
                    amplValue *= factor;
                    // Scaled amplitudes of 1.0 or below become 0 dB, which keeps the logarithm
                    // from going negative. Larger values are converted to dB and capped at 127.
                    if (amplValue <= 1.0) {
                        amplValue = 0.0;
                    } else {
                        amplValue = ExtMath.linToDb(amplValue);
                        amplValue = Math.min(amplValue, maxAmpInInternalUnits);
                    }
                    int valInt = (int) amplValue; // get 7 bits of amplitude

                    // 9 bits for phase for every antenna:
                    int phase_int=0;
                    if (!isReduced){
                        phase_int = (int) (phaseFactor * dataIx.getAntPhase(j, i, d));
                        if (phase_int > maxPhase) {
                            // A phase above 511, meaning 360 degrees or more, wraps to 0 instead
                            // of saturating.
                            phase_int = 0;
                        }
                    }
                    //
                    valInt = valInt | ((phase_int & 1) << 7); // pack ampl and the lowest bit of phase
                    data[offset] = (byte) valInt;
                    // rest 8 bits of phase (to the next byte):
                    valInt = phase_int >> 1;  // drop the lowest bit of phase
                    data[offset + 1] = (byte) valInt;
                    offset += 2;
                }
                // phase difference for precise ranging:
                if (dataIx.isPreciseRanging()) {
                    int diffPh_int=0;
                    if (!isReduced){
                        diffPh_int = (int) (phaseDiffFactor * dataIx.getPhaseDiff(j, i));
                        if (diffPh_int > maxPhDiff) {
                            diffPh_int = maxPhDiff;
                        }
                    }
                    // With precise ranging, each range ends with a 1-byte phase difference, giving
                    // a record length of 1 + 2*antennas + 1.
                    FC.convertInt2Bytes(diffPh_int, data, offset, 1);
                    offset++;
                }
            }
        }
    }

    /**
     * For every range:<br>
     * Doppler number - 1 byte<br>
     * linear amplitude - 2 bytes<br>
     * zenith - 2 bytes (65535 if not calculable)<br>
     * azimuth - 2 bytes (65535 if not calculable)<br>
     * if precise ranging: phase difference - 2 bytes
     */
    private void packData_2bytesPerAmpZenAz(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        //constants for Doppler calculation:
        final int maxNumberOfDopplers = 256;

        // packing regulars for this function:
        final double zenithFactor = 65535.0 / 90.0;
        // The zenith is scaled from 0..90 degrees onto 0..65535, while azimuth and phase
        // difference use 65536/360 for a full turn.
        final double azimuthFactor = 65536.0 / 360.0;
        final double phaseDiffFactor = 65536.0 / 360.0;
        //
        if (dataIx.isEmpty()) {
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        final int max = 65535; // = 65536 - 1
        //
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();
        // Special treatment if numberOfDopplers exceeds 256 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;
        //
        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { //range number
                int number=0;
                boolean isReduced = dataIx.isReduced(j, i);
                if (!isReduced){
                    // byte 0 = Doppler number:
                    number = (int) dataIx.getDoppler(j, i);
                }
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    number -= minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number >= 0? number : 0;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }
                FC.convertInt2Bytes(number, data, offset++, 1);
                // two bytes for amplitude:
                int ampl_int;
                if (isReduced){
                    ampl_int = (int) (dataIx.getMPAlin(j) * factor);
                } else {
                    ampl_int = (int) (dataIx.getAmplitude_lin(j, i) * factor);
                }
                if (ampl_int > max) {
                    ampl_int = max;
                }
                FC.convertInt2Bytes(ampl_int, data, offset, 2);
                offset += 2;
                //
                //  zenith angle:
                if (!isReduced){
                    // 65535 is reserved to mean "not calculable". A calculable zenith therefore
                    // saturates at 65534 so it can never be confused with that marker.
                    if (dataIx.isZenAzCalculable(j, i)){
                        ampl_int = (int) (zenithFactor * dataIx.getZenith(j, i));
                        if (ampl_int > (max - 1)) {
                            ampl_int = max - 1;
                        }
                    } else {
                        ampl_int = max;
                    }
                } else {
                    // Reduced ranges write 0 for zenith and azimuth, not the "not calculable"
                    // marker.
                    ampl_int = 0;
                }
                FC.convertInt2Bytes(ampl_int, data, offset, 2);
                offset += 2;
                //
                // azimuth:
                if (!isReduced){
                    if (dataIx.isZenAzCalculable(j, i)){
                        ampl_int = (int) (azimuthFactor * dataIx.getAzimuth(j, i));
                        // An azimuth of 360 degrees or more wraps to 0. Otherwise 65535 stays free
                        // to mean "not calculable".
                        if (ampl_int > max) {
                            ampl_int = 0;
                        }
                    } else {
                        ampl_int = max;
                    }
                } else {
                    ampl_int = 0;
                }
                FC.convertInt2Bytes(ampl_int, data, offset, 2);
                offset += 2;
                //
                // phase difference for precise ranging:
                if (dataIx.isPreciseRanging()) {
                    int diffPh_int=0;
                    if (!isReduced){
                        diffPh_int = (int) (phaseDiffFactor * dataIx.getPhaseDiff(j, i));
                        if (diffPh_int > max) {
                            diffPh_int = max;
                        }
                    }
                    FC.convertInt2Bytes(diffPh_int, data, offset, 2);
                    offset += 2;
                }
            }
        }
    }

    /**
     * For every range:<br>
     * Doppler number - 1 byte<br>
     * amplitude in dB - 8 bits<br>
     * zenith - 7 bits (127 if not calculable)<br>
     * if (!isPreciseRanging) {<br>
     * azimuth - 10 bits<br>
     * } else {<br>
     * azimuth - 9 bits<br>
     * phase difference - 9 bits<br>
     * }
     */
    private void packData_1bytePerAmpZenAz(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        final int maxAmpInInternalUnits = 255; // = 2^8 - 1
        // constants for packData_...
        final int zenMax = 127; // 7 bits for zenith
        // azimuth: 9 bits with phase difference, 10 bits otherwise
        final int azMax = dataIx.isPreciseRanging() ? 1023 - 512 : 2048 - 1024 - 1;
        final int phDiffMax = 511;

        //constants for Doppler calculation:
        final int maxNumberOfDopplers = 256;

        // packing regulars for this function:
        final double zenithFactor = zenMax / 90.0;
        final double azimuthFactor = (azMax + 1) / 360.0;
        final double phDiffFactor = (double) (phDiffMax + 1) / 360;
        //
        if (dataIx.isEmpty()) {
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        //
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();
        // Special treatment if numberOfDopplers exceeds 256 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;
        //
        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { //range number
                int number=0;
                boolean isReduced = dataIx.isReduced(j, i);
                if (!isReduced){
                    // byte 0 = Doppler number:
                    number = (int) dataIx.getDoppler(j, i);
                }
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    number -= minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number >= 0? number : 0;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }
                FC.convertInt2Bytes(number, data, offset++, 1);
                // eight bits for amplitude in dB:
                double amplValue;
                if (isReduced){
                    amplValue = dataIx.getMPAlin(j);
                } else {
                   amplValue = dataIx.getAmplitude_lin(j, i);
                }
                amplValue *= factor;
                if (amplValue <= 1.0) {
                    amplValue = 0.0;
                } else {
                    amplValue = ExtMath.linToDb(amplValue);
                    amplValue = Math.min(amplValue, maxAmpInInternalUnits);
                }

                // The cast of a double in 0..255 to byte keeps the low 8 bits, so values 128..255
                // become negative bytes with the intended bit pattern.
                data[offset] = (byte) amplValue;

                int zenithAndDiff_int=0;
                if (!isReduced){
                    // zenith angle, 7 bits
                    if (dataIx.isZenAzCalculable(j, i)){
                        zenithAndDiff_int = (int) (zenithFactor * dataIx.getZenith(j, i));
                        if (zenithAndDiff_int > (zenMax - 1)) {
                            zenithAndDiff_int = zenMax - 1;
                        }
                    } else {
                        zenithAndDiff_int = zenMax;  // not calculable
                    }
                }
                // the lowest bit of 'zenithAndDiff_int' do packing into first byte as MSB:
                data[offset] |= (zenithAndDiff_int & 1) << 7; // pack the lowest bit of zenith to MSB
                zenithAndDiff_int = zenithAndDiff_int >> 1; // drop lowest bit
                // remaining 6 bits of zenith:
                data[offset + 1] = (byte) zenithAndDiff_int;
                // Only one byte is consumed here. The byte holding zenith bits 1-6 is filled
                // further by the azimuth bits that follow.
                offset++;

                zenithAndDiff_int = 0;
                if (!isReduced){
                    if (dataIx.isZenAzCalculable(j, i)) {
                        zenithAndDiff_int = (int) (azimuthFactor * dataIx.getAzimuth(j, i));
                        if (zenithAndDiff_int > azMax) {
                            // An azimuth above azMax wraps to 0. A non-calculable azimuth stores
                            // azMax itself.
                            zenithAndDiff_int = 0;
                        }
                    } else {
                        zenithAndDiff_int = azMax;
                    }
                }
                if (!dataIx.isPreciseRanging()) {
                    // two lowest bits of azimuth packed into the upper bits of the zenith byte:
                    data[offset] |= (zenithAndDiff_int & 3) << 6;
                    // remaining eight bits of azimuth packed into next byte:
                    zenithAndDiff_int = zenithAndDiff_int >> 2; // drop two lowest bit
                    data[offset + 1] = (byte) zenithAndDiff_int;
                    offset += 2;
                } else { // precise ranging:
                    // two lowest bits of azimuth packed into the upper bits of the zenith byte:
                    data[offset] |= (zenithAndDiff_int & 3) << 6;
                    // remaining seven bits of azimuth packed into next byte:
                    zenithAndDiff_int = zenithAndDiff_int >> 2; // drop two lowest bit of azimuth
                    data[offset + 1] = (byte) zenithAndDiff_int;
                    offset++;
                    // phase difference: lowest bit goes to the MSB of the azimuth byte, the rest to the next byte
                    zenithAndDiff_int = 0;
                    if (!isReduced){
                        // 512/360 maps the phase difference onto 9 bits. For example, 180 degrees
                        // gives 256, and values above 511 saturate.
                        int diffPh_int = (int) (phDiffFactor * dataIx.getPhaseDiff(j, i));
                        if (diffPh_int > phDiffMax) {
                            diffPh_int = phDiffMax;
                        }
                        zenithAndDiff_int = diffPh_int;
                    }
                    data[offset] |= (zenithAndDiff_int & 1) << 7;
                    zenithAndDiff_int = zenithAndDiff_int >> 1; // drop lowest bit
                    data[offset + 1] = (byte) zenithAndDiff_int;
                    offset += 2;
                }
            }
        }
    }

    /**
     * For every range: <br>
     * coded Doppler frequency - 3 bits<br>
     * amplitude in dB - 5 bits<br>
     * if (!isPreciseRanging) {<br>
     * zenith - 3 bits <br>
     * azimuth - 5 bits<br>
     * } else {<br>
     * zenith/azimuth sector code - 3 bits (0 if zenith below 20 deg, 7 if not calculable)<br>
     * phase difference - 5 bits<br>
     * }
     */
    private void packData_RSFLike(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        // quasi-linear amplitude
        final double amplMaxInInternalUnits = 31.0; // = 2^5 - 1

        //constants for Doppler calculation:
        final int maxNumberOfDopplers = 8;

        // packing regulars for this function:
        final double dBFactor = 1.0 / 3.0; // factor from db into internal ampl dimensionless  (5 bits)
        final double azimuthFactor = 32.0 / 360.0;
        // 6/360 splits the azimuth into six 60-degree sectors. They are stored as 1..6, with 0 and
        // 7 taken by the low-zenith and not-calculable codes.
        final double azimuthFactor1 = 6.0 / 360.0;
        final double phaseDiffFactor = 32.0 / 360.0;
        //

        if (dataIx.isEmpty()) {
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();

        // Special treatment if numberOfDopplers exceeds 8 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;
        //
        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { //range number
                int number=0;
                boolean isReduced = dataIx.isReduced(j, i);
                if (!isReduced){
                    // Doppler number:
                    number = (int) dataIx.getDoppler(j, i);
                }
                // Only 8 Doppler codes fit in 3 bits. For example, with 16 Dopplers minDoppler is
                // 4, so indices 4..11 become 0..7.
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    number = number - minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number < 0 ? 0 : number;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }

                // The Doppler code takes the top 3 bits. The amplitude ORed in below must stay
                // within 0..31 so it does not overwrite them.
                byte nextByte = (byte) (number << (8 - 3));
                // five bits for amplitude in dB:
                double amplValue;
                if (isReduced){
                    amplValue = dataIx.getMPAlin(j);
                } else {
                    amplValue = dataIx.getAmplitude_lin(j, i);
                }

                amplValue *= factor;
                if (amplValue <= 1.0) {
                    amplValue = 0.0;
                } else {
                    // Amplitude in dB divided by 3 gives the 5-bit code. For example, 45 dB
                    // becomes 15, and anything above 93 dB is capped at 31.
                    amplValue = dBFactor * ExtMath.linToDb(amplValue);
                }

               if (amplValue > amplMaxInInternalUnits) {
                    amplValue = amplMaxInInternalUnits;
                }
                nextByte = (byte) (nextByte | (byte) amplValue); // packing amplitude
                data[offset] = nextByte;
                offset++;

                if (dataIx.isPreciseRanging()) { // precise ranging: sector code and phase difference
                    int azimuth;
                    if (isReduced){
                        azimuth = 0;
                    } else if (dataIx.isZenAzCalculable(j, i)){
                        // if (zenith < 20) then code 0, else azimuth sector 1..6
                        azimuth = (int) dataIx.getZenith(j, i);
                        // The zenith is truncated to whole degrees. Anything below 20 degrees is
                        // sent as sector 0, with no azimuth information.
                        if (azimuth < 20) {
                            azimuth = 0;
                        } else {
                            azimuth = (int) (azimuthFactor1 * dataIx.getAzimuth(j, i));
                            azimuth++;
                            // Azimuth values are expected in 0..360. Exactly 360 degrees yields
                            // sector 7, which is folded back to 1 so it cannot be confused with
                            // the not-calculable code.
                            if (azimuth == 7) {
                                azimuth = 1;
                            }
                        }
                    } else {
                        azimuth = 7;  // not calculable
                    }
                    // three bits packed into second byte:
                    nextByte = (byte) (azimuth << (8 - 3));

                    int itmp = isReduced ? 0 : (int) (phaseDiffFactor * dataIx.getPhaseDiff(j, i));
                    // 32/360 gives 11.25 degrees per step for the 5-bit phase difference. A result
                    // of 32 or more, meaning 360 degrees or more, wraps to 0.
                    if (itmp >= 32) {
                        itmp = 0; // wrap around
                    }
                    nextByte = (byte) (nextByte | itmp);
                    data[offset] = nextByte;
                    offset++;
                } else {
                    // three bits for zenith packed into second byte:
                    int itmp;
                    if (!isReduced){
                        if (dataIx.isZenAzCalculable(j, i)){
                            // Zenith steps are 8 degrees each (0.125 per degree). Calculable
                            // values are capped at 6, leaving 7 for "not calculable".
                            itmp = (int) (0.125 * dataIx.getZenith(j, i));
                            if (itmp >= 7) {
                                itmp = 6;
                            }
                        } else {
                            itmp = 7;
                        }
                    } else {
                        itmp = 0;
                    }
                    nextByte = (byte) ((byte) itmp << (8 - 3));
                    // five bits of azimuth packed into second byte:
                    if (!isReduced){
                        if (dataIx.isZenAzCalculable(j, i)){
                            itmp = (int) (azimuthFactor * dataIx.getAzimuth(j, i));
                            // The azimuth steps are 11.25 degrees each. 360 degrees wraps to 0,
                            // and 31 is written when the azimuth is not calculable.
                            if (itmp >= 32) {
                                itmp = 0;
                            }
                        } else {
                            itmp = 31;
                        }
                    } else {
                        itmp = 0;
                    }
                    nextByte = (byte) (nextByte | (byte) itmp); // packing azimuth
                    data[offset] = nextByte;
                    offset++;
                }
            }
        }
    }
    

    /**
     * For every range:<br>
     * Doppler number - 1 byte<br>
     * linear amplitude - 2 bytes
     */
    private void packData_nondir_2bytesPerAmp(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        // Each record is 3 bytes: the Doppler byte followed by a 2-byte amplitude saturated at
        // 65535.
        final int maxNumberOfDopplers = 256;
        final int max = 65535; // = 65536 - 1 - amplitude
        //
        if (dataIx.isEmpty()) {
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        //
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();

        // Special treatment if numberOfDopplers exceeds 256 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;
        //
        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { //range number
                int number=0;
                boolean isReduced = dataIx.isReduced(j, i);
                if (!isReduced){
                    // byte 0 = Doppler number:
                    number = (int) dataIx.getDoppler(j, i);
                }
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    number -= minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number >= 0? number : 0;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }
                FC.convertInt2Bytes(number, data, offset++, 1);

                // two bytes for amplitude:
                int ampl_int;
                if (isReduced){
                    ampl_int = (int) (dataIx.getMPAlin(j) * factor);
                } else {
                      ampl_int = (int) (dataIx.getAmplitude_lin(j, i) * factor);
                }
                if (ampl_int > max) {
                    ampl_int = max;
                }
                FC.convertInt2Bytes(ampl_int, data, offset, 2);
                offset += 2;
            }
        }
    }

    /**
     * For every range:<br>
     * Doppler number - 1 byte<br>
     * amplitude in dB scaled to 0..255 - 1 byte
     */
    private void packData_nondir_1bytePerAmp(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        final int maxAmpInInternalUnits = 255; // = 2^8 - 1
        // A dB value on the 0..127 scale is stretched onto 0..255. For example, 60 dB times
        // 255/127 gives a code of about 120.
        final double ampFactor_dB = maxAmpInInternalUnits / 127.0; // to transform 7 bit ampl to 8 bit ampl

        //constants for Doppler calculation:
        final int maxNumberOfDopplers = 256;
        //
        if (dataIx.isEmpty()) {
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        //
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();

        // Special treatment if numberOfDopplers exceeds 256 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;
        //
        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { // range number
                int number=0;
                boolean isReduced = dataIx.isReduced(j, i);
                if (!isReduced){
                    // byte 0 = Doppler number:
                    number = (int) dataIx.getDoppler(j, i);
                }
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    number -= minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number >= 0? number : 0;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }
                FC.convertInt2Bytes(number, data, offset, 1);
                offset++;
                // eight bits for amplitude in dB:
                double amplValue;
                if (isReduced){
                    amplValue = dataIx.getMPAlin(j);
                } else {
                      amplValue = dataIx.getAmplitude_lin(j, i);
                }
                amplValue *= factor;
                if (amplValue <= 1.0) {
                    amplValue = 0.0;
                } else {
                    amplValue = ExtMath.linToDb(amplValue);
                    // The dB value is scaled first and then capped, so anything above about 127 dB
                    // stores 255.
                    amplValue = Math.min(amplValue * ampFactor_dB, maxAmpInInternalUnits);
                }
                if (amplValue > maxAmpInInternalUnits) {
                    amplValue = maxAmpInInternalUnits;
                }
                // Each record is 2 bytes. The cast writes the low 8 bits, so codes 128..255 appear
                // as negative bytes.
                data[offset] = (byte) amplValue;
                offset++;
            }
        }
    }

    /**
     * For every range, one byte:<br>
     * coded Doppler frequency in the upper 3 bits<br>
     * amplitude in dB in the lower 5 bits
     */
    private void packData_nondir_1bytePerAll(byte[] data, int offset, IonoFreqDataIx dataIx)
            throws IllegalDataFieldException {

        // Each range takes one byte: the Doppler code in bits 5-7 and the amplitude in units of 3
        // dB in bits 0-4.
        final double dBFactor = 1.0 / 3.0; // dB to 5-bit amplitude units

        //constants for Doppler calculation:
        final int maxNumberOfDopplers = 8;
        //
        if (dataIx.isEmpty()) {
            throw new RuntimeException("IonogramFreqData is empty");
        }
        final double factor = dataIx.getScaleFactor();
        //
        // number of polarizations:
        int numberOfPolarizations = dataIx.getNumberOfPolarizations();
        // number of ranges per polarization:
        int numberOfRanges = dataIx.getNumberOfRanges();
        // Special treatment if numberOfDopplers exceeds 8 and the center part of Dopplers must be saved:
        int numberOfDopplers = dataIx.getNumberOfDopplers();
        // first Doppler to save:
        int minDoppler = (numberOfDopplers - maxNumberOfDopplers) / 2;

        for (int j = 0; j < numberOfPolarizations; j++) { // polarisations
            for (int i = 0; i < numberOfRanges; i++) { //range number
                int number=0;
                boolean isReduced = dataIx.isReduced(j, i);
                if (!isReduced){
                    // Doppler number:
                   number = (int) dataIx.getDoppler(j, i);
                }
                if (numberOfDopplers > maxNumberOfDopplers) { // Special treatment, keep the central Dopplers
                    number = number - minDoppler; // first minDoppler dopplers do not fit into packet
                    number = number < 0 ? 0 : number;
                    number = number < maxNumberOfDopplers ? number : maxNumberOfDopplers - 1;
                }

                byte nextByte = (byte) (number << (8 - 3));
                // five bits for amplitude in dB:
                double amplValue;
                if (isReduced){
                    amplValue = dataIx.getMPAlin(j);
                } else {
                      amplValue = dataIx.getAmplitude_lin(j, i);
                }
                amplValue *= factor;
                if (amplValue <= 1.0) {
                    amplValue = 0.0;
                } else {
                    amplValue = dBFactor * ExtMath.linToDb(amplValue);
                    // This layout rounds to the nearest 3 dB step, while the RSF-like layout
                    // truncates. For example, 44 dB gives 14.67, which rounds to 15 here but
                    // truncates to 14 there.
                    amplValue = Math.round(amplValue);
                }
                if (amplValue > 31) { // 2^5 - 1
                    amplValue = 31;
                }
                nextByte = (byte) (nextByte | (byte) amplValue); // packing amplitude
                data[offset] = nextByte;
                offset++;
            }
        }
    }
    
}
