/*
 * Reads and writes ionogram data in RSF block layout. read unpacks the data passport from the
 * first block, then calls decodeBlock repeatedly, reading another 4096-byte block while
 * decodeBlock returns 1. Each group is a 6-byte prelude followed by two bytes per height, and
 * decodeBlock turns every byte pair into amplitude, Doppler, direction and phase values held in
 * the ionogram. Outside MODE_READ it only steps over the bytes. writeFile starts the inherited
 * writer, and the overrides setupGroups, writeRecordType and writeOneGroup supply the RSF group
 * sizes, record type byte and byte-pair encoding.
 */
package CyvaVo;

import BRIRIRIX.Data.ScData.BeamDirection_DPS;

import General.FC;
import General.FileRW;

import java.io.IOException;

public class RsfFile extends IonogramFile
  {
  public RsfFile(Ionogram ionogram)
    {super(ionogram);}
  //--------------------------------------------------------------------------
  public static int read(SourcesList sourcesList, byte[] block, FileRW fin,
      int outputDataType_code) 
    throws 
      IOException, BadDigisondeFileException
    {
    Scalings scaling = sourcesList.SC;
    Ionogram ionogram = sourcesList.II;
    try
      {
      RsfFile rsfFile = new RsfFile(ionogram);
      // The passport is unpacked from offset 2 before anything else, because the frequency count,
      // code length and gain settings used during decoding all come from it.
      scaling.DP.unpack(block, 2);
      // An iFreq of 999.9 or more ends reading with 3 before memory is allocated or any group is
      // decoded.
      if (scaling.DP.dim.iFreq >= 999.9) return 3;
      sourcesList.PZAD = PZADtoColor.get(scaling.DP.getPZADFilename());
      if (outputDataType_code==CONST.MODE_READ) 
        {
        // Memory is allocated only in MODE_READ, the only mode in which decodeBlock stores values;
        // display amplitudes are scaled so the strongest height of a group shows as 15.
        ionogram.allocate_memory(scaling.DP);
        ionogram.setMaxAmpForDisplay(15);
        }
      rsfFile.initDecoder();
      int result;
      long posnNextBlock = -1;
      // decodeBlock returns 0 when the ionogram is complete, 1 when the rest is in the next block,
      // 2 when the block has no group pointer and 3 for an unknown height window; only on 1 is
      // another block read, and the loop stops early when the file has nothing more.
      do
        { 
        result = rsfFile.decodeBlock(block,scaling.DP,sourcesList.PZAD,
            ionogram,outputDataType_code);
        if (result == 1)
          {
          // The position before the new block is kept so the file can be moved back to it.
          posnNextBlock = fin.getFilePointer();
          if (fin.read(block,0,4096) <= 0) break;
          }
        } while (result == 1);
      // If the freshly read block had no group pointer (code 2), the file is moved back so that
      // block is left unread for the next call.
      if (result == 2 && posnNextBlock != -1) fin.seek(posnNextBlock);
      ionogram.fillUsingMPA();
      ionogram.good = true;
      return result;
      }
    catch (BadPrefaceException ex)
      {throw new BadDigisondeFileException(ex);}
    catch (BadUddException ex)
      {throw new BadDigisondeFileException(ex);}
    }
  //--------------------------------------------------------------------------
  private int decodeBlock(byte[] block, DataPassport dp, PZADtoColor PZAD, 
        Ionogram II, int outputDataType_code)
    {
    int blockPointer = block[1]; //offset of the first group prefix
    int firstBlockPointer = blockPointer;
    int rangeWindowSize;
    int ht;
    int groups;
    int maxAmp;
    int mpaRaw = 0;
    int Doppler;
    int point_status;
    byte azimuthCode;
    byte zenithCode;
    int scrColor;
    int gainCode;
    int theOverflow;
    int instt_tmp;//for zt_to_status
    byte freqOffsetCode;

    // Starts as the code length in samples and becomes the number of samples the MPA is computed
    // over: the block size 128, 256 or 512 minus that length, never below 0; e.g. a code length of
    // 16 with window code 3 gives 256 - 16 = 240.
    int mpaCalcWindowSize = dp.calcLengthOfCodeInSamples();
    // A non-positive pointer means the block holds no groups; returning 2 lets read rewind to it.
    if (blockPointer <= 0) return 2;
 //------in each filled block we shall have ~ 4k of data
    switch  //---------lower nibble of 'used' contains height window code
      (FC.low_nibble(block[blockPointer]))
      {
      case 2: //128 elements
        rangeWindowSize = 128;
        groups = 15;
        mpaCalcWindowSize = Math.max(128 - mpaCalcWindowSize,0);
        break;
      case 3: //249
        rangeWindowSize = 249;
        groups = 8;
        mpaCalcWindowSize = Math.max(256 - mpaCalcWindowSize,0);
        break;
     case 4: //501
       rangeWindowSize = 501;
       groups = 4;
       mpaCalcWindowSize = Math.max(512 - mpaCalcWindowSize,0);
       break;
     // Any other window code ends decoding with 3.
     default: return 3;
      }

    for (int ii = 0; ii < groups; ii++)
      {
      if (endOfBlock(block, blockPointer))  //postlude prefix
        return 0;
      //get the linear polarization from prelude/postlude
      int polarization = (FC.high_nibble(block[blockPointer]) == 3) ? 0 : 1;
      //--assuming RSF files contain freqs at proper places only!
      if (!freq_index_from_prelude(block, blockPointer, polarization,dp))
        {
        // Frequencies the prelude does not accept are stepped over: 6 prelude bytes plus 2 bytes
        // per height, e.g. 6 + 249 * 2 = 504 bytes.
        blockPointer += 6 + rangeWindowSize * 2;//skip prelude and data
        continue; //to main cycle
        }
      if (outputDataType_code == CONST.MODE_READ)
        {
        //gain code in the lower nibble of byte 3
        gainCode = FC.low_nibble(block[blockPointer + 3])>>1;

        II.auto_gain_db[currentFreq] = dp.sp.auto_gain?
          dp.getGain_dB(gainCode):(byte)0;
        //MPA in bytes 5,6:
        mpaRaw = FC.BCD2toByte(block, blockPointer + 5);
        // The high nibble of byte 3 is the frequency offset code; 15 marks the frequency as
        // restricted.
        freqOffsetCode = (byte)((block[3 + blockPointer] & 0xF0)>>4);
        if (freqOffsetCode == 15) II.setRestricted(currentFreq); 
        II.setFreqOffsetCode(freqOffsetCode,currentFreq);
        blockPointer += 6;
        // maxAmp collects the group's strongest 5-bit amplitude, used below to shift all heights
        // so that it displays as 15.
        maxAmp = 0;
        // Each height is a byte pair; e.g. a first byte of 0xAB gives amplitude (0xAB & 0xF8) >>>
        // 3 = 21 and Doppler 0xAB & 7 = 3.
        for (ht = 0; ht < rangeWindowSize; ht++)
          {
          //bits 7-3 are the most significant bits:
          amplitudes[polarization][ht]
            = (byte) ((block[blockPointer + ht * 2] & 0xf8) >>> 3);
          if (amplitudes[polarization][ht] > maxAmp)
            maxAmp = amplitudes[polarization][ht];
          }
        // The MPA is computed from the decoded amplitudes; it and each height's dB value get the
        // same auto, base and constant gains added.
        mpaRaw = mostProbableAmplitude(32,amplitudes[polarization],mpaCalcWindowSize);
        II.mpa_dB[polarization][currentFreq] = 
          mpaRaw * dp.sp.todb + II.auto_gain_db[currentFreq]
                      + dp.baseGainContribution() + dp.sp.const_gain_db; 
        // Subtracting maxAmp - 15 maps the strongest height to 15; e.g. maxAmp 20 gives overflow
        // 5, so 12 displays as 7 and 3 is clamped to 0, while a maxAmp below 15 raises every
        // value.
        theOverflow = maxAmp - 15;
        for (ht = 0; ht < rangeWindowSize; ht++)
          {
          II.setBinAmplitude(amplitudes[polarization][ht],polarization,
              currentFreq,ht);
          //set 8-bit 1-byte precision 'real' raw amplitude
          int tmpAmp_dB = amplitudes[polarization][ht] * dp.sp.todb 
              + II.auto_gain_db[currentFreq]
              + dp.baseGainContribution() + dp.sp.const_gain_db;
          II.setRawAmplitude_dB(tmpAmp_dB,polarization,currentFreq,ht);
          //Doppler:
          Doppler = (block[blockPointer + ht * 2] & 7);
          II.setDoppler(dp.dopplerToIndex(Doppler),polarization,currentFreq,ht);
          // The low 3 bits of the second byte select a status from zt_to_status for the current
          // z_prime and t_prime; the value 7 is handled below as no direction.
          instt_tmp = (block[blockPointer + ht * 2 + 1] & 7);
          point_status =
            dp.sp.zt_to_status[dp.sp.z_prime][dp.sp.t_prime][instt_tmp];
          // A status low nibble k above 0 gives an azimuth of (k - 1) * 30 degrees, e.g. 4 gives
          // 90; 0 sets azimuth 0.
          azimuthCode = (byte)(point_status & 0xf);
          if (azimuthCode > 0) //angstatus=0,7 - not used for AOA
              //or 1-6 - subcases for AOA
              II.setAzimuth((float)((azimuthCode - 1) * 30),polarization,currentFreq,ht);
          else
            II.setAzimuth(0f,polarization,currentFreq,ht);
          // The top 5 bits of the second byte are kept as the phase adjustment, which
          // writeOneGroup writes back when available.
          II.pghAdjustment[polarization][currentFreq][ht] = 
            (byte)((block[blockPointer + ht * 2 + 1]>>> 3)&31);
          // With a direction, the zenith code is 2 when status bit 4 is clear and 1 when it is
          // set, i.e. 30 or 15 degrees; without one it is 0.
          zenithCode = (byte)((azimuthCode > 0) ? 2 - ((point_status & 0x10) >> 4) : 0);
          II.setZenith((float)(zenithCode*15),polarization,currentFreq,ht);
          if (instt_tmp < 7)
            {
            scrColor = PZAD.getColor(polarization,zenithCode,azimuthCode,Doppler);
            }
          else
            {
            // Code 7 overrides both angles with 999 and uses colour 0.
            II.setAzimuth(999f,polarization,currentFreq,ht);
            II.setZenith(999f,polarization,currentFreq,ht);
            scrColor = 0;
            }
          //normalize amplitudes to maxAmpForDisplay:
          int normAmplitude = amplitudes[polarization][ht]-theOverflow;
          if (normAmplitude < 0) normAmplitude = 0;
          II.setDisplayAmpColor(normAmplitude,scrColor,polarization,currentFreq,ht);
          }
        }
      else
        { //outputDataType_code != 1: skip the group prefix only
        blockPointer += 6;
        }
      // Both branches have passed the 6 prelude bytes; this skips the height data.
      blockPointer += rangeWindowSize * 2;
      //last frequency, second polarization: the ionogram is complete
      if (currentFreq >= dp.dim.tFreq - 1 && polarization == 1) return 0;
      //rest of the data is in the next block
      if (blockPointer - firstBlockPointer > 4200) return 1;
      }
    // Running out of groups without reaching the last frequency also asks for the next block.
    return 1;
    }
  //--------------------------------------------------------------------------
  public static int writeFile(Ionogram ionogram, boolean useAmpOptimization,
      FileRW fout, int nlay_default)
    {
    // filesize is forced to 0 on any failure, so a return of 0 means the export did not complete.
    boolean error = true;
    int filesize = 0;
    RsfFile rsfFile = new RsfFile(ionogram);
    rsfFile.useAmpOptimization = useAmpOptimization;
    if (!rsfFile.setupWriter(fout))
      {
      System.err.println("Error exporting RSF ionogram file");
      return 0;
      }
    try
      {
      filesize = rsfFile.write(nlay_default);
      error = false;
      }
    catch (IOException e)
      {
      System.err.println("Error exporting RSF ionogram file");
      }
    finally
      {
      if (error) filesize = 0;
      }
    return filesize;
    }
  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  //--------------------------------------------------------------------------
  @Override
  protected boolean setupGroups()
    {
    // Maps the passport's height count to the same group counts and window codes decodeBlock
    // accepts, e.g. 256 heights are written as 8 groups of 249 heights with code 3; any other
    // count returns false.
    switch (dataPassport.total_heights())
      {
      case 128:
        numGroups = 15;
        numOutputHeights = 128;
        groupSizeEncoded = 2;
        break;
      case 256:
        numGroups = 8;
        numOutputHeights = 249;
        groupSizeEncoded = 3;
        break;
      case 512:
        numGroups = 4;
        numOutputHeights = 501;
        groupSizeEncoded = 4;
        break;
      default:
        return false;
      }
    return true;
    }
  //--------------------------------------------------------------------------
  @Override
  protected void writeRecordType()
    throws IOException
    {
    //to the first row of every block
    writeByte(blockCounter == 0? 0x07 : 0x06);
    }
  //--------------------------------------------------------------------------
  @Override
  protected boolean writeOneGroup(int ifreq, int ipol)
    throws IOException
    {
    // Set when any height's encoded amplitude exceeded 31 and was clipped.
    boolean saturation = false;
    for (int iht = 0; iht < numOutputHeights; iht++)
      {
      int amp;    //amplitude (dB)
      boolean fillWithEmpty;
      // Heights whose raw amplitude is exactly 0 dB are written as two zero bytes.
      if (ionogram.getRawAmplitude_dB(ipol, ifreq, iht) == 0)
        {
        //skip empty height
        writeByte(0);
        writeByte(0);
        }
      else
        {
        //filter out noisy gate
        if (useAmpOptimization && Math.round(
              ionogram.getRawAmplitude_dB(ipol,ifreq,iht)/3.) <= Math.round(
              ionogram.mpa_dB[ipol][ifreq]/3.))
          {
          // With optimization on, a height whose level in 3 dB steps is not above the MPA's is
          // written at the MPA level without direction data; e.g. 61 dB rounds to 20 and an MPA of
          // 60 dB also rounds to 20, so the height is replaced.
          amp = ionogram.mpa_dB[ipol][ifreq];
          fillWithEmpty = true;
          }
        else
          {
          amp = ionogram.getRawAmplitude_dB(ipol,ifreq,iht);
          fillWithEmpty = false;
          }

        //3 dB decibel steps encoded
        // 31 (0x1F) == 93 dB magnitude
        amp = (int)Math.round((amp-ionogram.auto_gain_db[ifreq]
            -dataPassport.baseGainContribution()-dataPassport.sp.const_gain_db)/3.);
        
        // The gains decodeBlock added are removed and the rest is counted in 3 dB steps; e.g. 60
        // dB with 6 dB auto gain and no other gain gives round(54 / 3) = 18, written as 18 << 3 =
        // 144 plus Doppler.
        if (amp > 31)
          {
          amp = 31;
          saturation = true;
          }
        if (fillWithEmpty)
          {
          // Noise fill puts 3 in the low 3 bits and leaves the second byte empty.
          writeByte((amp << 3) + 3);
          writeByte(0);
          }
        else
          {
          writeByte((amp << 3) + ionogram.getDoppler(ipol,ifreq,iht));
          // Phase bits are written only when the passport marks them available; the low 3 bits
          // carry the beam number from azimuth, zenith and station system.
          int phase5bit = (dataPassport.sp.pgh_available)?
              ionogram.pghAdjustment[ipol][ifreq][iht] : 0;
          writeByte((phase5bit << 3) 
              + BeamDirection_DPS.azimuthDigisondeToBeamNumber(
              ionogram.azimuthDigisonde(ipol,ifreq,iht),
              ionogram.zenithDigisonde(ipol,ifreq,iht),
              dataPassport.station.getSys()));
          }
        }
      }
    return saturation;
    }

}
