/*
 * Decodes the header region of a 4096-byte drift-spectrum block into public fields, which callers
 * read after a decode call. There are two parallel paths. The DPS path reads counts directly from
 * header bytes, then reads fixed 13-byte subcase records starting at byte 58. The DGS path maps
 * code bytes through the static freq, ant, heights and kox tables, then expands a short
 * per-frequency table into per-subcase entries. In each path the HeaderOnly method must run before
 * the subcase method, because the loop bounds come from it. Fields persist across calls, so a
 * decode that skips a field leaves the earlier block's value in it.
 */
package CyvaVo;

/* This class decodes the params of 4096 byte blocks of DPS/DGS drift spectral files.

Note that the per-subcase arrays are sized 128.
*/

public class DFTBlockHeaders  {

    /**
     * Per-subcase arrays are filled from index 1, so index 0 is never written by the decoders and
     * at most 127 entries are usable.
     */
    public double[] frequency_kHz = new double[128];
    public double[] range_km = new double[128];
    public int[] maximum_Hgt = new int[128];
    public int[] gain_dB = new int[128];
    public int[] polarization_OX = new int[128];
    /**
     * Set to 2 only when the low three bits of byte 44 equal 1; in the DPS path it divides
     * pulse_RF to give effective_PRF.
     */
    public int ccw = 1;
    public int set_No_of_Ants = 0;
    /**
     * Set together with receiver_factor from the model code, so the product no_of_receivers *
     * receiver_factor is 4 in both branches.
     */
    public int no_of_receivers = 1;
    public int receiver_factor = 1;
    public int no_of_Samples = 0;
    public int no_of_frequencies = 0;
    public int no_of_heights = 0;
    /**
     * In the DPS path this is rewritten only when bytes 31 and 32 are not both zero; in the DGS
     * path it is computed from time_of_integration.
     */
    public double doppler_Resolution = 0.0;
    public int no_of_polarizations = 1;
    public int pulse_RF = 0;
    public int effective_PRF = 0;
    public double doppler_Res_Cal = 0.0;
    public int no_Of_Subcases = 0;
    public int no_of_channels = 0;
    public int no_of_Doppler_per_channel = 0;
    public double time_of_integration = 0.0;
    /**
     * Raw signed frequency count from the DPS header; a negative value forces no_of_frequencies to
     * 1.
     */
    public int no_of_freq = 0;
    //
    public int ox_Sequence = 0;
    /**
     * When 1, the DGS path halves no_of_Doppler again and doubles doppler_Resolution.
     */
    public int bit3_of_T = 0;
    /**
     * Cleared only by the DGS subcase decoder when no_of_cases is not positive.
     */
    public boolean dftGood = true;
    public int no_of_Doppler = 0;
    public int no_of_cases = 0;
    //
    // these arrays hold temporary values of the various frequencies while decoding the case headers.
    private double[] temp_Frequency_KHz = new double[5];
    /**
     * Indexed 1..no_of_frequencies; the freq table's largest value is 4, so size 5 covers it.
     */
    private double[] temp_Range_km = new double[5];
    private int[] temp_Gain = new int[5];

    /**
     * Tables indexed by the antenna code iL (0..15): freq, ant and heights give counts, and
     * kox[iZ][iL] gives ox_Sequence (0..5). Example: iL=3 gives 4 frequencies, 8 antennas and 2
     * heights, and kox[0][3] is 3, which means two polarizations.
     */
    public final static int freq[] = {1,1,1,4,2,2,1,4,1,1,1,4,2,2,1,4},
    ant[] = {2,4,1,8,4,8,8,4,2,4,1,8,4,8,8,4},
    heights[] = {2,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1},
    kox[][] = {
    {0,1,0,3,1,3,3,1,0,1,0,3,1,3,3,1},
    {0,1,0,3,1,3,3,1,0,1,0,3,1,3,3,1},
    {0,2,0,1,2,1,1,2,0,2,0,1,2,1,1,2},
    {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
    {0,1,0,4,4,4,1,4,0,1,0,5,1,1,1,5},
    {0,1,0,4,4,4,1,4,0,1,0,5,1,1,1,5},
    {0,2,0,4,2,4,1,2,0,2,0,5,2,1,1,2},
    {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}  };

  /************************************************************************/
 /******* Decodes the block header and the subcase info *****/

 public void decode_DPS_Header(byte[] inBuffer, SystemSpecs sysSpecs){

    // Header fields must be decoded first, because the subcase loop is bounded by no_Of_Subcases
    // set here.
    decode_DPS_HeaderOnly(inBuffer,sysSpecs);

    // Get the subcase info.  there are a maximum of 34 subcases encoded
    decode_DPS_Subcases(inBuffer);

  }

/************************************************************************/
public void decode_DPS_HeaderOnly(byte[] inBuffer, SystemSpecs sysSpecs){
    int i;

    ccw = 1;  // assume the ccw is 1, but check it
    // Only the low three bits of byte 44 count; any value other than 1 keeps ccw at 1.
    i =  ((int)inBuffer[44] & 0x000000FF) & 7;
    if (i == 1) {
        ccw = 2;
    }
    // Low three bits give 0..7 antennas; a zero count makes subcaseBytes zero, and the exception
    // below is thrown.
    set_No_of_Ants =  ((int)inBuffer[45] & 0x000000FF) & 7;
    // Model code 3 or higher gives 4 receivers with factor 1; lower codes give 1 receiver with
    // factor 4.
    if (sysSpecs.getModelCode() >= 3){
        no_of_receivers = 4;
        receiver_factor = 1;
    }
    else {
        no_of_receivers = 1;
        receiver_factor = 4;
    }
    // Byte 48 is an exponent, so byte 48 = 7 gives 128 samples and 64 Doppler lines.
    no_of_Samples =  (int)Math.pow(2.0, ((int)inBuffer[48]));
    no_of_Doppler = no_of_Samples / 2;
    // bytes 31 and 32 both zero: frequency and height counts come from bytes 55 and 54
    if ((inBuffer[32] == 0) && (inBuffer[31] == 0)){
        no_of_freq = inBuffer[55];
        no_of_frequencies = Math.abs(no_of_freq); // recall no_of_freq = -7, for instance
        no_of_heights = (int)inBuffer[54];
    }
    else {
        // Two base-16 digits, signed-folded into -128..127. Example: byte 32 = 15 and byte 31 = 9
        // give 249, then 249 - 256 = -7, so no_of_frequencies becomes 7 and is then reset to 1
        // below.
        no_of_freq = inBuffer[32] * 16 + inBuffer[31];
        if (no_of_freq > 127) {
          no_of_freq -= 256;
        }
        no_of_frequencies = Math.abs(no_of_freq); // recall no_of_freq = -7, for instance
        // Heights use the same two-digit form; with the false-heights doubling flag, 10 becomes 5
        // by integer division.
        no_of_heights = inBuffer[55] * 16 +  inBuffer[54];
        if (sysSpecs.getFalseHeightsDoubling()){
            no_of_heights = no_of_heights / 2;
        }
        // Example: byte 47 = 0, byte 46 = 5 and 128 samples give 100 / (5 * 128) = 0.15625.
        doppler_Resolution = 100.0 / ((inBuffer[47] * 16.0 + inBuffer[46])* no_of_Samples);
    }
    // A negative raw count always means a single frequency, whichever branch produced it.
    if (no_of_freq < 0){
        no_of_frequencies = 1;
    }
    no_of_polarizations =  (int)inBuffer[56];
    //
    effective_PRF = 0;
    // Java's remainder keeps the sign, so a negative byte gives a negative i; the guard then skips
    // the assignment and pulse_RF keeps its old value.
    i = inBuffer[49] % 4;
    final int[] PRFs = SystemSpecs.STANDARD_PULSE_REPETITION_RATES;
    if ((i >= 0) && (i < PRFs.length)){
        pulse_RF = (int)((double)PRFs[i] * sysSpecs.getPulseMultiplier());
    }
    // With ccw = 2 the effective rate is half of pulse_RF, using integer division.
    effective_PRF = pulse_RF / ccw;
    //
    doppler_Res_Cal = DopplerResCalculation();
    // remember to round down
    final long subcaseBytes = 2L * set_No_of_Ants * no_of_Samples;
    if (subcaseBytes <= 0) {
       throw new RuntimeException("DFTBlockHeaders.decode_DPS_HeaderOnly() invalid subcase size, "
                                      + (subcaseBytes / 2) + " bytes");
    }
    no_Of_Subcases = (int)(4096 / subcaseBytes);
    // Example: 2 antennas and 4 samples give 16-byte subcases, and 4096 / 16 = 256 is capped to
    // 34.
    if (no_Of_Subcases > 34) {
        no_Of_Subcases = 34;  // one block will only hold up to 34 subcases
    }
    else if (no_Of_Subcases == 0){
       // A zero quotient means one subcase is larger than 4096 bytes.
       throw new RuntimeException("DFTBlockHeaders.decode_DPS_HeaderOnly() subcase is too big, "
                                      + (set_No_of_Ants * no_of_Samples) + " bytes, to fit in one block");
    }
}
  /************************************************************************/
 private void decode_DPS_Subcases(byte[] inBuffer){

    // loop through the subcase records (13 bytes long, starting at byte 58).
    for (int i = 0; i < no_Of_Subcases; i++) {
       // Record i is stored at index i+1, matching the 1-based loops elsewhere.
       frequency_kHz[i+1] = getFrequency_kHz(inBuffer,i);
       range_km[i+1] = getRange_km(inBuffer,i);
       maximum_Hgt[i+1] = getMaxAmpHeight(inBuffer,i);
       gain_dB[i+1] = getGain_dB(inBuffer,i);
       polarization_OX[i+1]  = getPolarization(inBuffer,i);

       // if both frequency and range are zero, we are done with this block
       if ((frequency_kHz[i+1] == 0.0) && (range_km[i+1] == 0.0)) {
           no_Of_Subcases = i;
           break;
       }
    }
}
  /************************************************************************/
 public static int getFrequency_kHz(byte[] inBuffer, int subCaseNo){
    // Record i starts at 58 + 13*i, and its first five bytes are decimal digits, so 0,5,2,3,0
    // gives 5230. Bytes are signed, so values above 127 contribute negatively.
    int iStart = 58+subCaseNo*13;
    return ((int)inBuffer[iStart++] * 10000)  // get the byte at iStart, increment iStart after the value is used
           + ((int)inBuffer[iStart++] * 1000)
           + ((int)inBuffer[iStart++] * 100)
           + ((int)inBuffer[iStart++] * 10)
           + (int)inBuffer[iStart];
}
  /************************************************************************/
 public static int getRange_km(byte[] inBuffer, int subCaseNo){
    // Bytes 5..8 of the record are four decimal digits: 0,3,0,0 gives 300.
    int iStart = 58+subCaseNo*13 + 5;
    return ((int)inBuffer[iStart++] * 1000)
           + ((int)inBuffer[iStart++] * 100)
           + ((int)inBuffer[iStart++] * 10)
           + (int)inBuffer[iStart];
}
  /************************************************************************/
 public static int getMaxAmpHeight(byte[] inBuffer, int subCaseNo){
    // Bytes 9 and 10 form two base-16 digits: 3 and 2 give 50.
    int iStart = 58+subCaseNo*13+5+4;
    return ((int)inBuffer[iStart++] * 16)
           + (int)inBuffer[iStart];
}
  /************************************************************************/
 public static int getGain_dB(byte[] inBuffer, int subCaseNo){
    // Byte 11 counts 6 dB steps: 3 gives 18.
    int iStart = 58+subCaseNo*13+5+4+2;
    return (int)inBuffer[iStart] * 6;
}
  /************************************************************************/
 public static int getPolarization(byte[] inBuffer, int subCaseNo){
    // Byte 12 is returned unchanged.
    int iStart = 58+subCaseNo*13+5+4+2+1;
    return (int)inBuffer[iStart];
}
  /************************************************************************/
 public void decode_DGS_Header(byte[] inBuffer, SystemSpecs sysSpecs){

    // Counts and ox_Sequence must be set before the subcase expansion, which reads them.
    decode_DGS_HeaderOnly(inBuffer,sysSpecs);

    // Get the subcase info.
    decode_DGS_Subcases(inBuffer);

  }
  /************************************************************************/
 public void decode_DGS_HeaderOnly(byte[] inBuffer, SystemSpecs sysSpecs){
    byte iL;
    int iZ, iT, iN, i;
    //
    iL = inBuffer[45];      /* No. of antennas */
    // A negative byte gives a negative remainder, which the range check below rejects.
    iZ = (inBuffer[46] % 8);  /* O/X polarization for wide aperture */
    iT = inBuffer[47];      /* P/D drift selector */
    iN = inBuffer[48];      /* no of samples */
    // Both codes index the static tables, so they are checked before any lookup; iL must be 0..15
    // and iZ 0..7.
    if ((iL < 0) || (iL >= ant.length) || (iZ < 0) || (iZ >= kox.length)) {
       throw new RuntimeException("DFTBlockHeaders.decode_DGS_HeaderOnly() invalid antenna/polarization code, "
                                      + iL + "/" + iZ);
    }
    // byte 49 selects the pulse repetition rate; effective_PRF is the same as pulse_RF, no ccw
    effective_PRF = 0;
    // Same rate selection as the DPS path, but there is no ccw division.
    i = inBuffer[49] % 4;
    final int[] PRFs = SystemSpecs.STANDARD_PULSE_REPETITION_RATES;
    if ((i >= 0) && (i < PRFs.length)){
        pulse_RF = (int)((double)PRFs[i] * sysSpecs.getPulseMultiplier());
    }
    effective_PRF = pulse_RF;
    set_No_of_Ants =  ant[iL];
    ox_Sequence = kox[iZ][iL];
    no_of_polarizations = 1;
    // Sequences 3, 4 and 5 carry both polarizations; 0, 1 and 2 carry one.
    if (ox_Sequence > 2) {
        no_of_polarizations = 2;
    }
    no_of_frequencies = freq[iL];
    no_of_heights = heights[iL];
    // Masks 0x04 and shifts right by two, giving 0 or 1.
    bit3_of_T = (((int)(byte)iT)&0x04)>>2;  // extract bit 3, shift to zero
    //
    if (no_of_heights > 0){
        // Example: byte 48 = 7 and 2 heights give 32 * 8 / 2 = 128. With byte 48 below 4 the power
        // casts to 0, so the sample count becomes 0 and the subcase-size check throws.
        no_of_Samples = 32 * (int)Math.pow(2.0, (iN - 4))/no_of_heights;
    }
    // Codes 8..15 are the single-height entries of the heights table.
    if ((bit3_of_T == 1) && (iL >= 8)) {
        no_of_Samples /= 2;
    }
    // Example: iL = 3 gives 8 * 4 * 2 = 64 channels.
    no_of_channels = set_No_of_Ants * no_of_frequencies * no_of_heights;
    no_of_Doppler_per_channel = no_of_channels*no_of_Samples;
    // With bit3_of_T set, this is a quarter of the samples instead of a half.
    no_of_Doppler = no_of_Samples / (2 * (1 + bit3_of_T));
    if (no_of_Doppler_per_channel > 0){
      // Sequence 3 is not divided by the polarization count. Example: 64 channels * 128 samples =
      // 8192 exceeds 2048, so no_of_cases is 0 and dftGood will be false.
      if (ox_Sequence != 3){
        no_of_cases = 2048/(no_of_polarizations*no_of_Doppler_per_channel);
      }
      else {
        no_of_cases = 2048/no_of_Doppler_per_channel;
      }
    }
    if (pulse_RF > 0){
         // Example: 1024 Doppler values at pulse_RF 200 give 5.12, and with bit3_of_T = 0 the
         // resolution is 1/5.12, about 0.195.
         time_of_integration = (double)no_of_Doppler_per_channel / (double)pulse_RF;
    }
    if (time_of_integration > 0){
         doppler_Resolution = (double)(1+bit3_of_T) / time_of_integration;
    }
    doppler_Res_Cal = doppler_Resolution;
    // remember to round down
    final long subcaseSize = (long)set_No_of_Ants * no_of_Samples;
    if (subcaseSize <= 0) {
       throw new RuntimeException("DFTBlockHeaders.decode_DGS_HeaderOnly() invalid subcase size, "
                                      + subcaseSize);
    }
    no_Of_Subcases = (int)(2048 / subcaseSize);
    if (ox_Sequence == 3){
       no_Of_Subcases = 2*no_Of_Subcases;
    }
    // Clamped so the 1-based fill of the 128-entry arrays stays in range.
    no_Of_Subcases = Math.min(no_Of_Subcases, frequency_kHz.length - 1);
}

  /************************************************************************/
 private void decode_DGS_Subcases(byte[] inBuffer){
    // 1-based counters for frequency (iff), height (ihite) and polarization (iox), advanced as
    // each subcase is assigned; l_count paces sequence 5.
    int iff = 1, ihite = 1, iox = 1, k1, k, l_count=1;

    // Loop through the subcase records
    dftGood = true;
    if (no_of_cases <= 0) {
        dftGood = false;
    }
    // Each frequency entry is 8 bytes from byte 58: three range digits, a gain step, and four
    // frequency digits in tens of kHz plus 2.5. Digits 0,5,2,3 give 5232.5.
    k1 = 58;
    // band freq, fixed gain, ranges, etc.
    for (k = 1; k <= no_of_frequencies; k++) {
        temp_Range_km[k] = ((int)inBuffer[k1++]) * 100 + ((int)inBuffer[k1++] * 10) + ((int)inBuffer[k1++]);
        temp_Gain[k] = ((int)inBuffer[k1++]) * 6;
        temp_Frequency_KHz[k] = ((int)inBuffer[k1++]) * 10000 + ((int)inBuffer[k1++] * 1000) +
        ((int)inBuffer[k1++] * 100) + ((int)inBuffer[k1++]) * 10 + 2.5;
        // Values above 40000 are reduced by 39995; for example, 40012.5 becomes 17.5.
        if(temp_Frequency_KHz[k] > 40000.) temp_Frequency_KHz[k] = temp_Frequency_KHz[k] - 39995;
    }
    // For sequences 1..4, height varies fastest, then polarization, then frequency. With 2 heights
    // and 2 polarizations the order is f1h1O, f1h2O, f1h1X, f1h2X, f2h1O, and so on, wrapping to
    // f1.
    for (k = 1; k <= no_Of_Subcases; k++) {
        frequency_kHz[k] = temp_Frequency_KHz[iff];
        range_km[k] = temp_Range_km[iff];
        if (ihite == 2){
           // The second height adds 2.5 times byte 54 to the frequency's range.
           range_km[k] = range_km[k] + (2.5 * ((int)inBuffer[54]));
        }
        gain_dB[k] = temp_Gain[iff];
        // For sequence 0 none of these branches runs, so polarization_OX keeps its earlier
        // contents.
        if (ox_Sequence == 1) {
            polarization_OX[k] = 0;
        }
        else if  (ox_Sequence == 2) {
           polarization_OX[k] = 1;
        }
        else if (ox_Sequence > 2) {
           polarization_OX[k] = iox-1;
        }
        ihite = ihite + 1;
        if (ihite > no_of_heights) {
           ihite = 1;
           if (ox_Sequence >= 1 && ox_Sequence <= 4){
              iox = iox + 1;
              if (iox > no_of_polarizations){
                 iox = 1;
                 iff = iff + 1;
                 if (iff > no_of_frequencies) {
                    iff = 1;
                 }
              }
           } // end of if ((ox_Sequence >= 1) && (ox_Sequence <= 4))
           else if (ox_Sequence == 5){
              l_count = l_count + 1;
              if (l_count <= 2) {
                 iff = iff + 1;
              }
              else {
                 l_count = 1;
                 if (iox == 1) {
                    iox = 2;
                    iff = iff - 1;
                 }
                 else {
                    iox = 1;
                    iff = iff + 1;
                    if (iff > no_of_frequencies ) {
                       iff = 1;
                    }
                 }
              }
           } //  End of if (ox_Sequence == 5)
           else {
              // In this case only ihite wraps, so every subcase keeps the first frequency.
              System.out.println("Illegal ox_Sequence number: "+ox_Sequence);
           }
        } // end if (ihite > no_of_heights)
    } // end for (k = 1; k <= no_Of_Subcases; k++)
}

  /************************************************************************/
  private double DopplerResCalculation(){

    double dopplerRes = 0.0;

    // The DPS channel count uses receiver_factor rather than the antenna count.
    no_of_channels = receiver_factor * no_of_frequencies;
    no_of_Doppler_per_channel = no_of_channels * no_of_Samples * no_of_polarizations;

    // If the rate is not positive, time_of_integration keeps its previous value, so the result may
    // come from an earlier block.
    if (effective_PRF > 0){
      time_of_integration = (double)no_of_Doppler_per_channel / (double)(effective_PRF);
    } else {
        System.out.println("Error Effective PRF not valid!");
    }

    if (time_of_integration > 0){
        // Example: factor 4, 1 frequency, 128 samples and 1 polarization give 512; at
        // effective_PRF 100 the time is 5.12, giving 0.1953.
        dopplerRes = 1. / time_of_integration;
    } else {
        System.out.println("Error Time of integration not valid!");
    }

    return dopplerRes;
  }

 /************************************************************************/
 public void DPS_print_values() {

    // Prints a fixed reference table, then the decoded fields, then subcases 1..no_Of_Subcases.
    System.out.println(" DPS ::::::::::::::::: Digisonde PS  Formatted Drift data :::::::::::::::::");
    System.out.println(" Decode Preface bits (lowest bit of 8-bit amplitues and encode 4 bits into ");
    System.out.println(" one preface character. LSB's come out first. Note that the preface values ");
    System.out.println(" are encoded into the  LSB's of the  amplitude  ONLY.  The extended header ");
    System.out.println(" is only fully recorded for N >= 4. The valid data format is ");
    System.out.println("  N  DopLns  # of   # of   # of       Preface       Extended Header   Flag ");
    System.out.println("      2**N   Ampl.  Phase  SubC   Byte.Start  End   Byte.Start   End       ");
    System.out.println("  2     4     128    128    128        0      232        233    6889  Loss ");
    System.out.println("  3     8     128    128     64        0      232        233    3561  Loss ");
    System.out.println("  4    16     128    128     32        0      232        233    1897  Good ");
    System.out.println("  5    32     128    128     16        0      232        233    1065  Good ");
    System.out.println("  6    64     128    128      8        0      232        233     649  Good ");
    System.out.println("  7   128     128    128      4        0      232        233     441  Good ");
    System.out.println("  8   256     128    128      2        0      232        233     337  Good ");
    System.out.println("  9   512     128    128      1        0      232        233     285  Good ");
    System.out.println(" ");
    System.out.println(" doppler_Resolution        : DPS supplied Doppler Resolution in preface = " + doppler_Resolution);
    System.out.println(" doppler_Res_Cal           : Calculated Doppler Resolution from preface = " + doppler_Res_Cal);
    System.out.println(" ccw                       : Complimentary Code W.Form ID from preface  = " + ccw);
    System.out.println(" set_No_of_Ants            : No. of antennas sampled. Value in preface  = " + set_No_of_Ants);
    System.out.println(" no_of_receivers           : No. of recievers in DPS system             = " + no_of_receivers);
    System.out.println(" no_of_Samples             : No. of Doppler lines (2**N)                = " + no_of_Samples);
    System.out.println(" No_of_Frequencies         : No. of freq. (Multiplex = 1 No.Multi. = #) = " + no_of_frequencies);
    System.out.println(" no_of_heights             : No. of heights sampled.                    = " + no_of_heights);
    System.out.println(" no_of_polarizations       : No. of polarizations sampled               = " + no_of_polarizations);
    System.out.println(" pulse_RF                  : Pulse Repitition Frequency in preface      = " + pulse_RF);
    System.out.println(" effective_PRF             : Absolute Pulse_RF taking into account ccw  = " + effective_PRF);
    System.out.println(" no_Of_Subcases            : No. of subcases in 4096 byte block         = " + no_Of_Subcases);
    System.out.println(" no_of_channels            : set_No_of_Ants * No_of_Frequencies         = " + no_of_channels);
    System.out.println(" no_of_Doppler_per_channel : No. of Doppler per channel                 = " + no_of_Doppler_per_channel);
    System.out.println(" time_of_integration       : Time of integration from preface           = " + time_of_integration);
    System.out.println(" no_of_freq                : Preface original No of frequency value     = " + no_of_freq);
    for (int j = 1; j <= no_Of_Subcases; ++j) {
        System.out.println(" frequency_kHz   for Subcase No = " + j + " is " + frequency_kHz[j]);
        System.out.println(" range_km        for Subcase No = " + j + " is " + range_km[j]);
        System.out.println(" maximum_Hgt     for Subcase No = " + j + " is " + maximum_Hgt[j]);
        System.out.println(" gain_dB         for Subcase No = " + j + " is " + gain_dB[j]);
        System.out.println(" polarization_OX for Subcase No = " + j + " is " + polarization_OX[j]);
    }

  }
  /************************************************************************/
 public void DGS_print_values() {
    int j;

    // The DGS listing adds the polarization, quality and case-count fields set only by the DGS
    // path.
    System.out.println(" DGS ::::::::::::::::: Digisonde-256 Formatted Drift data :::::::::::::::::");
    System.out.println(" Decode Preface bits (lowest bit of 8-bit amplitues and encode 4 bits into ");
    System.out.println(" one preface character. LSB's come out first. Note that the preface values ");
    System.out.println(" are encoded into the  LSB's of the  amplitude  ONLY.  The extended Header ");
    System.out.println(" only has at most 4 values. ");
    System.out.println(" ");
    System.out.println(" doppler_Resolution        : DGS calculated Doppler Resolution          = " + doppler_Resolution);
    System.out.println(" set_No_of_Ants            : No. of antennas sampled. Value in preface  = " + set_No_of_Ants);
    System.out.println(" no_of_Samples             : No. of Doppler lines (2**N)                = " + no_of_Samples);
    System.out.println(" No_of_Frequencies         : No. of frequencies sounded                 = " + no_of_frequencies);
    System.out.println(" no_of_heights             : No. of heights sampled.                    = " + no_of_heights);
    System.out.println(" pulse_RF                  : Pulse Repitition Frequency in preface      = " + pulse_RF);
    System.out.println(" no_of_channels            : No of Ant.s * No of Freq. * No of heights  = " + no_of_channels);
    System.out.println(" no_of_Doppler_per_channel : No. of channels * NO. of samples           = " + no_of_Doppler_per_channel);
    System.out.println(" time_of_integration       : Calculated Time of integration             = " + time_of_integration);
    System.out.println(" no_of_freq                : Preface original No of frequency value     = " + no_of_freq);
    System.out.println(" ox_Sequence               : O/X polarization identifier                = " + ox_Sequence);
    System.out.println(" no_of_polarizations       : No of O/X polarization components          = " + no_of_polarizations);
    System.out.println(" bit3_of_T                 : Third Bit of T parameter                   = " + bit3_of_T);
    System.out.println(" dftGood                   : Drift data Quality Control flag            = " + dftGood);
    System.out.println(" no_of_Doppler             : Number of Doppler for half spectrum        = " + no_of_Doppler);
    System.out.println(" no_Of_Subcases            : No. of subcases in 4096byte block         = " + no_Of_Subcases);
    System.out.println(" no_of_cases               : Number of cases contained in 4096 bytes    = " + no_of_cases);
    // Bounded by no_of_frequencies rather than no_Of_Subcases, so only the first subcase entries
    // are printed.
    for (j = 1; j <= no_of_frequencies; j++) {
        System.out.println(" frequency_kHz   for Subcase No = " + j + " is " + frequency_kHz[j]);
        System.out.println(" range_km        for Subcase No = " + j + " is " + range_km[j]);
        System.out.println(" gain_dB         for Subcase No = " + j + " is " + gain_dB[j]);
    }
 }
}
