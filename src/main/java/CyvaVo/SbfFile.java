package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;

//**********************************************************************


public class SbfFile extends IonogramFile{
//**********************************************************************

public SbfFile(Ionogram ionogram)
{
  super(ionogram);
}


//--------------------------------------------------------
public static int read(SourcesList sourcesList, byte[] block, FileRW fin, int mode)
throws IOException, BadDigisondeFileException
{
  // Decodes an SBF or SKY file whose first block is already in block, reading more 4096-byte
  // blocks from fin. Returns 3 if no frequencies were sounded, otherwise the last decodeBlock
  // code. A result of 1 means the file ran out.
  int ret;
  Scalings scaling = sourcesList.SC;
  Ionogram ionogram = sourcesList.II;

  try{

    SbfFile sbfFile = new SbfFile(ionogram);

    // block[0..3] are SBF or SKY file marker
    scaling.DP.unpack(block, 4);

    // Check that the sounder has run for more than zero frequencies
    // by looking for the special high frequency value.
    if ( scaling.DP.dim.iFreq >= 999.9) return 3;

    // The color table is obtained from the PZAD in the DataPassport
    // we just unpacked.
    sourcesList.PZAD = PZADtoColor.get(scaling.DP.getPZADFilename());

    // Only mode 1 stores data. Other modes walk the groups without touching the ionogram arrays.
    if(mode == CONST.MODE_READ)
    {
      ionogram.allocate_memory(scaling.DP);
      ionogram.setMaxAmpForDisplay(15);
    }

    sbfFile.initDecoder();

    int iblock = 1;
    // Set just before each read, so it holds the offset where the newest block starts. The seek
    // below also needs a second block to have been read.
    long filePosAfterOldTailBlock = -1;
    // Read file and decode data blocks
    do{
      ret = sbfFile.decodeBlock(block, scaling.DP, sourcesList.PZAD, ionogram, mode);
      if (ret == 1){
        filePosAfterOldTailBlock = fin.getFilePointer();
        // A read returning 0 or less leaves ret at 1, so end of file ends the loop and 1 is
        // returned.
        if(fin.read(block, 0, 4096) <= 0) break;
        ++iblock;
      }
    }//do
    while (ret == 1);
    // Put the file pointer back at the start of the last block read
    if(mode != CONST.MODE_READ && ret == 2 && iblock > 1){
      fin.seek(filePosAfterOldTailBlock);
    }

    ionogram.fillUsingMPA();
    ionogram.good=true;
  }

  catch(BadPrefaceException ex){ throw new BadDigisondeFileException(ex);}
  catch(BadUddException ex){ throw new BadDigisondeFileException(ex);}
  return(ret);
}//read


//----------------------------------------------------------------------
private int decodeBlock(
  byte[]       block,
  DataPassport dp,
  PZADtoColor  PZAD,
  Ionogram     II,
  int          mode)
//----------------------------------------------------------------------
// Returns:
//   0 - all frequencies read or end of data in the block
//   1 - block exhausted, continue with the next block
//   2 - no data in the block or frequencies out of order
//   3 - group size not supported


{
  // The offset of the first group is a signed byte, so offsets of 128 or more read as negative and
  // give 2.
  int pos = block[1];
  int pos0 = pos;
  int j,h;
  int tubx;     // amplitude shift to tolerate saturated data
  int tunit;    // amplitude unit in dB
  int measH;    // measured heights
  boolean polar; // true for X and false for O
  int groups;   // number of groups of heights
  int code_len;
  int mpa_almost_clueless_yet_correct_estimate_floor_in_samples = 0;


  code_len = dp.calcLengthOfCodeInSamples();


  if(pos <= 0) return 2;


  // The low nibble is the group size code that setupGroups writes: 1, 2 or 3 for 128, 256 or 512
  // heights.
  switch(FC.low_nibble(block[pos]))
  {
  case 1:
    measH  = 128;
    groups = 30;
    // Need to compensate for zeroed main lobe samples
    mpa_almost_clueless_yet_correct_estimate_floor_in_samples = Math.max(128-code_len, 0);
    break;
  case 2:
    measH  = 256;
    groups = 15;
    // Need to compensate for zeroed main lobe samples
    mpa_almost_clueless_yet_correct_estimate_floor_in_samples = Math.max(256-code_len, 0);
    break;
  case 3:
    // Only the first 498 of the 512 samples are stored
    measH  = 498;
    groups = 8;
    // Need to compensate for zeroed main lobe samples
    mpa_almost_clueless_yet_correct_estimate_floor_in_samples = Math.max(512-code_len, 0);
    break;
  default:
    return 3;
  }


  // Big cycle to read all groups in the data block
  for(int ii=0; ii<groups; ii++)
  {
    if(endOfBlock(block, pos))
    {
      // The block ends before all of its groups are filled
      return 0;
    }

    // High nibble 3 is O (index 0). Any other value counts as X (index 1).
    polar = ((FC.high_nibble(block[pos]) == 3 ) ? false : true);

    if( ! freq_index_from_prelude(block, pos, polar ? 1 : 0, dp))
    {
      pos += 6 + measH;
      continue;
    }

    // input data is corrupted
    if(currentFreq < prevFreq) return 2;
    prevFreq = currentFreq;

    // processing a frequency group (echo)

    if(mode == CONST.MODE_READ)
    {
      // The gain code comes from bits 1 to 3 of byte 3. It is 0 dB when automatic gain is off.
      II.auto_gain_db[currentFreq] =
        (dp.sp.auto_gain ? dp.getGain_dB(FC.low_nibble(block[pos + 3]) >> 1) : 0);

      tunit = dp.sp.todb;

      // This is the BCD value at byte 5. Below it is replaced by an estimate unless the data is
      // thresholded.
      byte mpa = FC.BCD2toByte(block, pos+5);

      byte freqOffsetCode = (byte)((block[pos + 3] & 0xF0) >> 4);
      // offset code 15 marks a restricted frequency
      if (freqOffsetCode == 15) II.setRestricted(currentFreq);
      II.setFreqOffsetCode(freqOffsetCode, currentFreq);

      pos += 6;   // pointing to data bytes
      byte mpa_pts = 0;  // maximum amplitude of the points encountered
    for(h=0; h<measH; ++h)
    {
      // Each data byte holds a 5-bit amplitude (0 to 31) in the top bits and a 3-bit doppler code
      // in the low bits.
      amplitudes[polar ? 1 : 0][h] = (byte)((block[pos+h] & 0xF8) >> 3); // to 5 bits
      if(amplitudes[polar?1:0][h] > mpa_pts) mpa_pts = amplitudes[polar?1:0][h];
    }


      // Unless the data is thresholded, estimate the mpa from the amplitudes
      if(!dp.sp.thresholded)
        mpa= mostProbableAmplitude(32, amplitudes[polar?1:0],
             mpa_almost_clueless_yet_correct_estimate_floor_in_samples);


      // Each amplitude step is tunit dB, plus all gains. An mpa of 10 with tunit 3 and 6 dB of
      // gain gives 36 dB.
      II.mpa_dB
        [polar ? 1 : 0][currentFreq]
        = mpa * tunit
        + II.auto_gain_db[currentFreq]
        + dp.baseGainContribution()
        + dp.sp.const_gain_db;

      // This shift maps the strongest point of the group to 15. A peak of 20 gives tubx 5, so
      // amplitude 12 displays as 7 and anything below 5 as 0.
      tubx = mpa_pts - 15; // shift
      for(h=0; h<measH; ++h)  // measured heights (indices)
      {
        II.setBinAmplitude(amplitudes[polar ? 1 : 0][h], // to 5 bits
                (polar? 1:0), currentFreq, h);

        int tmpAmp_dB = amplitudes[polar ? 1 : 0][h] * tunit + II.auto_gain_db[currentFreq] + dp.baseGainContribution() + dp.sp.const_gain_db;

        II.setRawAmplitude_dB(tmpAmp_dB, (polar? 1:0), currentFreq, h);

        int doppler = block[pos+h] & 0x07;
        II.setDoppler(dp.dopplerToIndex(doppler),
                      (polar? 1:0), currentFreq, h);

        j = (amplitudes[polar ? 1 : 0][h]) - tubx;
        if(j<0) j=0;

        II.setDisplayAmpColor(j, PZAD.getColor((polar ? 1 : 0), 0, 0, doppler),
                      (polar? 1:0), currentFreq, h);
        // This format carries no arrival angles, so both are stored as zero.
        II.setZenith(0.0,    (polar? 1:0), currentFreq, h);
        II.setAzimuth(0.0,   (polar? 1:0), currentFreq, h);
      } //for heights

    }
    else
    {
      // Skip the six prelude bytes. The data bytes are skipped below.
      pos += 6;
    }

    pos += measH;           // pointing to (next) freq prelude

    // don't try to read more, even if there may be a little room more
    if(currentFreq >= (dp.dim.tFreq - 1) && polar) return(0);
    // More than 4200 bytes past the starting offset asks the caller for the next block.
    if (pos - pos0 > 4200) return(1); // end of data block
  }
  return(1);
}//decode_block



/**
 * Returns the number of blocks written, or 0 if the writer cannot be set up or an IOException
 * occurs.
 */
public static int writeFile(Ionogram ionogram, boolean useAmpOptimization, FileRW fout, int freqIndex)
{
  int blocksWritten = 0;
  boolean error = true;
  SbfFile sbfFile = new SbfFile(ionogram);
  sbfFile.useAmpOptimization = useAmpOptimization;

  if(!sbfFile.setupWriter(fout)) {
    System.err.println("Error exporting SBF ionogram file");
    return 0;
  }
  try {
    try {
      blocksWritten = sbfFile.write(freqIndex);
      error = false;
    } catch (IOException e) {
      System.err.println("Error exporting SBF ionogram file");
    }
  } finally {
    if (error)
      blocksWritten = 0;
  }
  return blocksWritten;
}

//----------------------------------------------------------
// setupGroups
//----------------------------------------------------------
  @Override
  protected boolean setupGroups() {
    // Only 128, 256 and 512 heights can be written. The group count and size code match what
    // decodeBlock expects.
    switch(dataPassport.total_heights()) {
    case 128:
      numGroups = 30;
      numOutputHeights = 128;
      groupSizeEncoded = 1;
      break;
    case 256:
      numGroups = 15;
      numOutputHeights = 256;
      groupSizeEncoded = 2;
      break;
    case 512:
      numGroups = 8;
      // Only the first 498 of the 512 samples are stored
      numOutputHeights = 498;
      groupSizeEncoded = 3;
      break;
    default:
      return false;
    }
    return true;
  }

  //----------------------------------------------------------
  @Override
  protected void writeRecordType() throws IOException {
    // Record type 3 marks the first block and 2 every later one.
    writeByte(blockCounter == 0 ? 3 : 2);
  }

  //----------------------------------------------------------
  /** Returns evaluated saturation.
      @return True if there was saturation when compressing to five bits.
   */
  @Override
  protected boolean writeOneGroup(int ifreq, int ipol) throws IOException {
    // Writes one byte per height. A 0 dB raw amplitude is written as 0. Otherwise the byte is the
    // amplitude in 3 dB steps above the gains, shifted left by 3, plus a doppler code. For
    // example, 40 dB with 10 dB of gains gives 10, written as 80 plus the doppler.
    boolean saturation = false;
    for (int iht = 0; iht < numOutputHeights; iht++) {
      if (ionogram.getRawAmplitude_dB(ipol, ifreq, iht) == 0) {
        writeByte(0);
      }
      else {
        int amp;
        boolean fillWithEmpty;
        // The comparison is in rounded 3 dB steps, so 33 dB against an mpa of 32 dB counts as not
        // above it.
        if (useAmpOptimization &&
            (Math.round(ionogram.getRawAmplitude_dB(ipol, ifreq, iht) / 3.0) <= Math.round(ionogram.mpa_dB[ipol][ifreq] / 3.0))) {
          // Amplitudes not above the most probable amplitude are written
          // as the most probable amplitude, marked with doppler value 3.
          amp = ionogram.mpa_dB[ipol][ifreq];
          fillWithEmpty = true;
        }
        else {
          amp = ionogram.getRawAmplitude_dB(ipol, ifreq, iht);
          fillWithEmpty = false;
        }
        // remove the gains and scale to 3 dB steps
        amp = (int) Math.round((amp - ionogram.auto_gain_db[ifreq]
                                - dataPassport.baseGainContribution()
                                - dataPassport.sp.const_gain_db ) / 3.0);
        // Steps above 31 do not fit in five bits, so they are clamped and reported.
        if (amp > 31) {
          amp = 31;
          saturation = true;
        }
        if (fillWithEmpty) {
          writeByte((amp << 3) + 3);
        }
        else {
          writeByte((amp << 3) + ionogram.getDoppler(ipol, ifreq, iht));
        }
      }
    }
    return saturation;
  }
//----------------------------------------------------------


}//class
