package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;

/**
 * Base of the legacy ionogram file formats made of 4096-byte blocks (RSF, SBF, MMM, OLDRSF).
 * <p>
 * Every block starts with a header: the record type byte, the header length (60, which is also the
 * offset of the first group), the preface version and the preface bytes. Then come the frequency
 * groups. Each group is a 6-byte prelude followed by the group data that the subclass writes:
 * <ul>
 * <li>byte 0: high nibble 3 for the O polarization, 2 for X; low nibble the group size code</li>
 * <li>bytes 1-2: frequency, BCD, in units of 10 kHz</li>
 * <li>byte 3: frequency offset code in the high nibble, gain code in bits 1-3</li>
 * <li>byte 4: frequency below 10 kHz, BCD, in units of 100 Hz</li>
 * <li>byte 5: most probable amplitude, BCD</li>
 * </ul>
 * The frequency is the nominal one when the preface says so (sp.nominal_freq_prelude), otherwise
 * it is the sounded one, which is the nominal frequency plus the search offset given by the offset
 * code. The data ends with the end marker 0xB3 0xC0 (or with zero filling); the rest of the last
 * block is zero filled.
 */
public abstract class IonogramFile
  {
  public static final int BLOCK_SIZE = 4096;
  /** End of data marker, written where the next group prelude would start. */
  public static final byte END_MARKER_0 = (byte)0xB3;
  public static final byte END_MARKER_1 = (byte)0xC0;
  /** High nibble of prelude byte 0 for the O and X polarizations. */
  static final int POL_NIBBLE_O = 3;
  static final int POL_NIBBLE_X = 2;
  private static final int MAX_HEIGHTS = 2048;

  protected Ionogram ionogram;
  protected DataPassport dataPassport;
  /** Frequency index of the group decoded last. */
  protected int currentFreq;
  protected int prevFreq;
  /** Amplitude codes of the group being decoded, by polarization and height. */
  protected byte[][] amplitudes = new byte[2][MAX_HEIGHTS];

  // writer state; numGroups, numOutputHeights and groupSizeEncoded are set by setupGroups()
  boolean useAmpOptimization;
  int numGroups;
  int numOutputHeights;
  int groupSizeEncoded;
  int blockCounter;
  private FileRW fout;
  private int bytesInBlock;
  private long bytesWritten;
  // group counter of fixed frequency records, by polarization
  private int[] fixedFreqCount = new int[2];

  protected IonogramFile(Ionogram ionogram)
    {
    this.ionogram = ionogram;
    }
  //--------------------------------------------------------------------------
  // Decoder
  //--------------------------------------------------------------------------
  protected void initDecoder()
    {
    currentFreq = -1;
    prevFreq = -1;
    fixedFreqCount[0] = fixedFreqCount[1] = 0;
    }
  //--------------------------------------------------------------------------
  /**
   * Decodes the frequency of the group whose prelude starts at pos and sets currentFreq to its
   * index. Returns false when the frequency is not one of the ionogram's frequencies.
   */
  protected boolean freq_index_from_prelude(byte[] buf, int pos, int pol,
      DataPassport dp)
    {
    if (dp.fixed_frequency())
      {
      //the same frequency over and over: groups are counted
      int ipol = pol == 0 ? 0 : 1;
      // For a fixed frequency, the n-th group of each polarization gets index n; groups beyond
      // total_freqs are rejected.
      if (fixedFreqCount[ipol] >= dp.total_freqs()) return false;
      currentFreq = fixedFreqCount[ipol]++;
      return true;
      }
    // Example: BCD 0523 in bytes 1-2 and 50 in byte 4 give 523*100 + 50 = 52350 units of 100 Hz,
    // that is 5.235 MHz.
    int units100Hz = FC.BCD4toShort(buf, pos + 1) * 100 + FC.BCD2toByte(buf, pos + 4);
    double freq = units100Hz / 10000.0;
    if (!dp.sp.nominal_freq_prelude)
      {
      //sounded frequency: take the search offset away
      int freqOffsetCode = (buf[pos + 3] & 0xF0) >> 4;
      // The offset is in kHz and freq in MHz, hence / 1000. The writer adds the same offset.
      freq -= Ionogram.getFreqOffset_kHz(dp, freqOffsetCode) / 1000.0;
      }
    int index = dp.freq_to_index(freq);
    if (index < 0) return false;
    currentFreq = index;
    return true;
    }
  //--------------------------------------------------------------------------
  /** True at the end of data: the end marker or zero filling. */
  protected boolean endOfBlock(byte[] buf, int pos)
    {
    // Reads buf[pos + 1], so pos must be at least 2 bytes before the end of buf.
    if (buf[pos] == END_MARKER_0 && buf[pos + 1] == END_MARKER_1) return true;
    return buf[pos] == 0 && buf[pos + 1] == 0;
    }
  //--------------------------------------------------------------------------
  /**
   * The mode of amps[0..n), amplitude codes of nLevels levels; on a tie the lower amplitude
   * wins. Returns 0 for n <= 0.
   */
  protected byte mostProbableAmplitude(int nLevels, byte[] amps, int n)
    {
    // Every amps[i] must be within 0..nLevels-1, or the histogram index is out of bounds.
    int[] hist = new int[nLevels];
    for (int i = 0; i < n; i++)
      hist[amps[i]]++;
    int mode = 0;
    for (int a = 1; a < nLevels; a++)
      if (hist[a] > hist[mode]) mode = a;
    return (byte)mode;
    }
  //--------------------------------------------------------------------------
  // Writer
  //--------------------------------------------------------------------------
  /**
   * Prepares writing the ionogram to fout. Returns false when the subclass can't write its height
   * count.
   */
  protected boolean setupWriter(FileRW fout)
    {
    this.fout = fout;
    dataPassport = ionogram.getDataPassport();
    blockCounter = 0;
    bytesInBlock = 0;
    bytesWritten = 0;
    return setupGroups();
    }
  //--------------------------------------------------------------------------
  /**
   * Writes the frequencies 0..numFreqs-1 (both polarizations if the program sounds O and X) and
   * returns the number of bytes written.
   */
  protected int write(int numFreqs)
    throws IOException
    {
    int numPols = dataPassport.sp.o_and_x ? 2 : 1;
    // Starting at numGroups forces a block to open before the first group.
    int groupsInBlock = numGroups;  //so that the first group opens a block
    int lastFreq = -1, lastPol = -1;
    for (int ifreq = 0; ifreq < numFreqs; ifreq++)
      {
      for (int ipol = 0; ipol < numPols; ipol++)
        {
        if (groupsInBlock >= numGroups)
          {
          // Nothing to pad before the very first block.
          if (bytesInBlock > 0) finishBlock();
          startBlock();
          groupsInBlock = 0;
          }
        writePrelude(ifreq, ipol);
        writeOneGroup(ifreq, ipol);
        groupsInBlock++;
        lastFreq = ifreq;
        lastPol = ipol;
        }
      }
    //the readers stop by themselves after X of the last frequency; else they need the marker
    boolean readerStops = lastFreq == dataPassport.total_freqs() - 1 && lastPol == 1;
    // A full block gets a fresh block only to hold the end marker, unless the last group was X of
    // the last frequency.
    if (groupsInBlock >= numGroups && !readerStops)
      {
      if (bytesInBlock > 0) finishBlock();
      startBlock();
      groupsInBlock = 0;
      }
    // The marker is written only where a group prelude would otherwise start. A full final block
    // has none.
    if (groupsInBlock < numGroups)
      {
      writeByte(END_MARKER_0);
      writeByte(END_MARKER_1);
      }
    // Zero fills the last block to BLOCK_SIZE.
    finishBlock();
    return (int)bytesWritten;
    }
  //--------------------------------------------------------------------------
  protected void writeByte(int b)
    throws IOException
    {
    fout.writeByte(b);
    bytesInBlock++;
    bytesWritten++;
    }
  //--------------------------------------------------------------------------
  private void startBlock()
    throws IOException
    {
    bytesInBlock = 0;
    writeRecordType();
    writeByte(dataPassport.header_length);
    writeByte(dataPassport.preface_version);
    // Bytes 0-2 are record type, header length and version, so the preface supplies header_length
    // - 3 bytes. With 60 that is 57, and preface must hold at least that many.
    for (int i = 3; i < dataPassport.header_length; i++)
      writeByte(dataPassport.preface[i - 3]);
    }
  //--------------------------------------------------------------------------
  private void finishBlock()
    throws IOException
    {
    while (bytesInBlock < BLOCK_SIZE) writeByte(0);
    bytesInBlock = 0;
    blockCounter++;
    }
  //--------------------------------------------------------------------------
  private void writePrelude(int ifreq, int ipol)
    throws IOException
    {
    // For example, X with size code 5 gives 0x25.
    writeByte(((ipol == 0 ? POL_NIBBLE_O : POL_NIBBLE_X) << 4) | groupSizeEncoded);
    // Masked to 4 bits so that shifting it by 4 fits in the byte with the gain code.
    int freqOffsetCode = ionogram.getFreqOffsetCode(ifreq) & 0x0F;
    double freq = dataPassport.index_to_freq(ifreq);
    if (!dataPassport.sp.nominal_freq_prelude)
      freq += Ionogram.getFreqOffset_kHz(dataPassport, freqOffsetCode) / 1000.0;
    // Rounded to 100 Hz. For example, 5.235 MHz gives 52350, written as BCD 0523 and BCD 50.
    int units100Hz = (int)Math.round(freq * 10000.0);
    byte[] bcd = new byte[2];
    FC.shortToBCD4((short)(units100Hz / 100), bcd, 0);
    writeByte(bcd[0]);
    writeByte(bcd[1]);
    // Offset code in the high nibble, gain code in bits 1-3, bit 0 zero.
    writeByte((freqOffsetCode << 4) | (gainCode(ifreq) << 1));
    writeByte(FC.byteToBCD2((byte)(units100Hz % 100)));
    // Amplitude left after removing the auto gain, base gain and constant gain, in steps of todb
    // dB. It is clamped to 0..31 below.
    int mpa = (int)Math.round((ionogram.mpa_dB[ipol][ifreq] - ionogram.auto_gain_db[ifreq]
        - dataPassport.baseGainContribution() - dataPassport.sp.const_gain_db)
        / (double)dataPassport.sp.todb);
    if (mpa < 0) mpa = 0;
    if (mpa > 31) mpa = 31;
    writeByte(FC.byteToBCD2((byte)mpa));
    }
  //--------------------------------------------------------------------------
  /** The gain code (0..7) the readers turn back into auto_gain_db[ifreq]. */
  private int gainCode(int ifreq)
    {
    // Without auto gain the code is always 0.
    if (!dataPassport.sp.auto_gain) return 0;
    for (int code = 0; code < 8; code++)
      if (dataPassport.getGain_dB(code) == ionogram.auto_gain_db[ifreq]) return code;
    return 0;
    }
  //--------------------------------------------------------------------------
  /** Writes the record type byte that starts each block. */
  protected abstract void writeRecordType() throws IOException;
  /** Sets numGroups, numOutputHeights and groupSizeEncoded; false if the format can't. */
  protected abstract boolean setupGroups();
  /** Writes the data of one group after its prelude; returns true on amplitude saturation. */
  protected abstract boolean writeOneGroup(int ifreq, int ipol) throws IOException;
  }
