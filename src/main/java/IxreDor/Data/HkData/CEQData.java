/*
 * Holds channel-equalizing coefficients as a FieldStruct of a timestamp, antenna count,
 * reference-antenna index, entry count and an array of per-frequency CEQEntry records. Data comes
 * in from a binary buffer (extract), from another structure (put), entry by entry (addEntry) or
 * from a text file (importFromTextFile). The antenna layout must be set through the constructor,
 * setAntennas, extract or put before entries are added, sorted or exported; the antennasWasSetup
 * flag enforces this. sort orders entries by frequency and merges duplicates, and getClosestIndex
 * and createMinimalCEQData rely on that strictly ascending order. Export writes the same
 * line-based text format that the import parses.
 */
package IxreDor.Data.HkData;

import General.FileRW;
import General.IllegalDataFieldException;
import General.Sort;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.NumericField;
import IxreDor.Data.ProField;
import IxreDor.Data.Time.Timestamp;

import edu.zenvero.ssl.utils.Formatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** CEQ DATA
 *  It contains correction coefficients intened to align phase and amplitude
 *  characteristics of antennas. In fact, the coefficients are relative ampls. and phases
 *  of receiving channels. */
public class CEQData extends FieldStruct {
    /**
     * The mnemonics here and in setFields are the keys used to look up fields with getProField,
     * longValue and put.
     */
    final public static String MNEMONIC  = "CEQ_DATA";
    final public static String NAME      = "CEQ Data";

    /**
     * These header strings are used both to write the text header and as the prefixes the importer
     * expects, so changing one changes both sides.
     */
    final public static String HEADER_TITLE       = "DIGISONDE CHANNEL EQUALIZING DATA";
    final public static String VERSION_LINE       = "Version:";
    final public static String TIME_LINE          = "Time of measurement:";
    final public static String NUMBER_OF_ANTENNAS_LINE = "Number of antennas:";
    final public static String REFERENCED_ANTENNA_LINE = "Referenced antenna:";

    /**
     * Upper bound for the antenna count accepted from a text file.
     */
    final private static int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();
    /**
     * Highest text-file version accepted on import and the version written on export.
     */
    final private static int VERSION = 1;

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[0];
  
   
    /**
     * Shared instance with the largest antenna layout, used only to measure minimum and maximum
     * binary lengths.
     */
    private static CEQData stub = new CEQData(Const.getMaxNumberOfAntennas(), 0);


    /**
     * Cached copies of the CEQ_ANT_QTY and CEQ_ANT_REF field values; -1 until a layout is set.
     */
    private int numberOfAntennas = -1;
    private int refAntIndex = -1;
    /**
     * Set by setAntennas and put; addEntry, sort, exportToTextFile and getAsStr throw while it is
     * false.
     */
    private boolean antennasWasSetup = false;

    /**
     * Leaves the layout unset, so addEntry and sort throw until setAntennas, extract or put runs.
     */
    protected CEQData() {

        super(MNEMONIC, NAME);

        setFields();
        calcOffset();
    }

    /**
     * setAntennas validates the layout, zeroes the entry count and sizes the entry array for this
     * antenna count.
     */
    public CEQData(int numberOfAntennas, int refAntIndex){

        super(MNEMONIC, NAME);

        this.numberOfAntennas = numberOfAntennas;
        this.refAntIndex = refAntIndex;

        setFields();
        setAntennas(numberOfAntennas, refAntIndex);
    }


    /**
     * setArrayType is called last because it refers to CEQ_ENTRIES and E_QTY by mnemonic, and
     * those fields must already be added.
     */
    public void setFields(){

        add(new Timestamp());
        add(new F_CEQAntQty());
        add(new F_CEQAntRef());
        add(new F_NumberOfCEQEntries());
        add(new FA_CEQEntries());
        setArrayType("CEQ_ENTRIES", "E_QTY");
    }


    /** extract data from data array that is read from binary file */
    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        // Only these three leading fields are read here, because the size of each entry depends on
        // the antenna layout they carry.
        String[] profieldMnem = new String[] { "TS", "CEQ_ANT_QTY",
                                               "CEQ_ANT_REF" };

        int qty = profieldMnem.length;
	final int ANT_QTY_INDEX = 1;
	final int ANT_REF_INDEX = 2;

        int currByteOffset = byteOffset;
        int currBitOffset = bitOffset;

        for (int i = 0; i < qty; i++) {
          ProField profield = getProField(profieldMnem[i]);
          profield.extract(data, currByteOffset, currBitOffset);
          // Advances the read position by each field's bit length; for example, a bit offset of 6
          // plus 3 extra bits gives 9, which becomes one more byte and bit offset 1.
          currByteOffset += profield.getWholeBytesLength();
          currBitOffset  += profield.getExtraBitsLength();
          if (currBitOffset > 7) {
            currByteOffset++;
            currBitOffset -= 8;
          }

          if (i == ANT_QTY_INDEX) {
            numberOfAntennas = (int) ((NumericField) profield).longValue();
	  }
	  else if (i == ANT_REF_INDEX) {
            refAntIndex = (int) ((NumericField) profield).longValue();
	  }
        }

	// Configures the entry array before the full parse. If this object already holds values for a
	// different layout, this throws.
	setAntennas(numberOfAntennas, refAntIndex);

        // The superclass parses the whole structure from the original offsets, reading the three
        // leading fields again along with the entries.
        return super.extract(data, byteOffset, bitOffset);
    }



    /** puts data from another CEQData or from an array of field objects
        into the structure of this class */
    @Override
    public void put(Object object) {

        // The layout has to be known first so the entry array matches it when super.put copies the
        // values in.
        getAntParam(object);
	((FA_CEQEntries) getProField("CEQ_ENTRIES")).setAntennas(numberOfAntennas, refAntIndex); 

        super.put(object);

	antennasWasSetup = true;
    }


    /**
     * Reads the stored field, not the cached numberOfAntennas.
     */
    public int getNumberOfAntennas() {
      return (int) longValue("CEQ_ANT_QTY");
    }


    public int getRefAntIndex() {
      return (int) longValue("CEQ_ANT_REF");
    }


    /**
     * Measured on the max-antenna stub, so the result reflects the largest layout, not this
     * instance.
     */
    public static int getMinLength() {
        return stub.getMinRoundUpBytesLength();
    }

    public static int getMaxLength(){
        return stub.getMaxRoundUpBytesLength();
    }


    public static long getLength(long numberOfEntries) {
        // Subtracts the space of each unused entry slot, counted as FD_NumberOfCEQEntries.MAX_VAL
        // minus numberOfEntries, from the maximum length.
        return getMaxLength()-(FD_NumberOfCEQEntries.MAX_VAL-numberOfEntries)*CEQEntry.getMaxLength();
    }


    public TimeScale getStartTime() {
      return ((Timestamp) getProField("TS")).getTimeScale();
    }




    public int getNumberOfEntries() {
      return (int) longValue("E_QTY");
    }


    /** return i-th CEQ enty from internal list, which has increase order, in respect of frequency */
    public CEQEntry getEntry(int index) {

        FA_CEQEntries entries = (FA_CEQEntries) getProField("CEQ_ENTRIES");
        return entries.getProField(index);
    }


    public void setStartTime(TimeScale time) {

        ((Timestamp)getProField("TS")).putTimeScale(time);
    }


    /**
     * Every entry must match this structure's antenna count and reference index, so all entries
     * share one layout.
     */
    public void addEntry(CEQEntry entry) {
      if (!antennasWasSetup) {
        throw new RuntimeException("Antennas was not setup");
      }

      if (entry.getNumberOfAntennas() != numberOfAntennas) {
        throw new RuntimeException("different number of antennas in the entry, " + entry.getNumberOfAntennas()
                                +  ", but should be " + numberOfAntennas);
      }
      if (entry.getRefAntIndex() != refAntIndex) {
        throw new RuntimeException("different index of reference antenna in the entry, " + entry.getRefAntIndex()
                                +  ", but should be " + refAntIndex);
      }
      addElementToArray("CEQ_ENTRIES", entry);
    }


    /** Sort method.
        Reorders elements of array of CEQ data's entries in ascending order in respect to frequency.
        If several elements have equal frequencies, a case of duplications,
        it replaces them by one element whose value is the average of theirs */
    public void sort() {

        // Entries are merged from one pass over the list sorted by frequency. Each group of equal
        // frequencies becomes one averaged entry, and survivors are compacted toward the front.
        if (!antennasWasSetup) {
          throw new RuntimeException("Antennas was not setup");
        }

        FA_CEQEntries fa_entries = (FA_CEQEntries) getProField("CEQ_ENTRIES");
        if (!fa_entries.isValueSet()) {
          throw new RuntimeException("value is not set");
        }
        int len = getNumberOfEntries();
        // Zero or one entry is already sorted and has no duplicates.
        if (len < 2) return;

	// form array of frequencies
        double [] freqs = new double[len];
        for(int i=0; i < len; i++) {
	  freqs[i] = getEntry(i).getFrequency_Hz();
	}
	Sort sorter = new Sort(freqs);
        List<CEQEntry> entries = new ArrayList(fa_entries.getProFields());
	// Reorders the entry list by the frequency array built just above.
	entries = sorter.doSort(entries, len);

	// Starts at -1 so the first real entry never flushes a group; the prevFreq_kHz >= 0.0 test
	// below skips that first flush.
	double prevFreq_kHz = -1.0; 
        int nextPutIndex = 0;
	int qtyInDupGroup = 0;
	CEQEntry dupEntry = null;
	CEQEntry entry = null;

	// Runs one step past the end, and that extra step flushes the last group.
	for (int nextGetIndex = 0; nextGetIndex <= entries.size(); nextGetIndex++) {
	  double freq_kHz;
	  if (nextGetIndex < entries.size()) {
	    entry = entries.get(nextGetIndex);
	    freq_kHz = entry.getFrequency_Hz();
          }
	  else {
	    // A value guaranteed to differ from the previous frequency, so the final group is written
	    // out.
	    freq_kHz = prevFreq_kHz+0.1; // aritifical addition to force manipulations with previous dup
	  }

	  if (freq_kHz != prevFreq_kHz) {
	    if (prevFreq_kHz >= 0.0) {
	      if (qtyInDupGroup > 1) {
	        // The accumulated sum divided by the group size gives the average. For example,
	        // frequencies 2000, 3000, 3000 and 5000 Hz leave three entries, the middle one the
	        // mean of the two 3000 Hz entries.
	        dupEntry.scalar(1.0/qtyInDupGroup); // finish to calc average value from dup
	      }
              if (nextGetIndex != nextPutIndex) {
	        entries.set(nextPutIndex, dupEntry);
              }
	      // nextPutIndex counts the groups written so far and is the slot for the next one.
	      nextPutIndex++;
	    }
            prevFreq_kHz = freq_kHz;
	    dupEntry = entry;
	    qtyInDupGroup = 1;

	  }
	  else { // prevFreq_kHz == freq_kHz
	    if (qtyInDupGroup == 1) {
	      // The first duplicate clones the group's first entry, so summing does not change the
	      // original object.
	      dupEntry = (CEQEntry) dupEntry.clone();
	    }
	    dupEntry.add(entry);
            qtyInDupGroup++;
	  }
	}


        // The list is written back in full. Slots past nextPutIndex still hold old entries until
        // the resize below drops them.
        fa_entries.setProFields(new Vector(entries));
	if (nextPutIndex < entries.size()) { // it is needed to reduce array length
	  fa_entries.changeArraySize(nextPutIndex);
        }
    }


    /** Return TRUE, if there are not any data with frequency */
    public boolean empty() {
      if (getNumberOfEntries() == 0) return true;
      return false;
    }



    /** Return reference to the record whose frequency is closest to frequency_Hz.
        If there are not any records, return null */
    public CEQEntry getEntry(double frequency_Hz) {

      // With no entries, getClosestIndex reports an error and returns -1, and this returns null.
      int index = getClosestIndex(frequency_Hz);
      if (index >= 0) return getEntry(index);
      return null;
    }


  /** Get index of CEQEntry that is the closest by frequency to given frequency_Hz.
     * If there are no entries, then returns -1
     */
    public int getClosestIndex(double frequency_Hz) {

      int numberOfEntries = getNumberOfEntries();

      // Shows an error dialog as well as returning -1, so callers that only probe should check
      // empty() first.
      if (numberOfEntries == 0) {
	Util.showError("CEQData.getEntry(double frequency_Hz): list of entries is empty");
        return -1;
      }

      CEQEntry entry = getEntry(0);
      // Frequencies outside the table clamp to its first or last entry.
      if (frequency_Hz <= entry.getFrequency_Hz()) return 0;

      entry = getEntry(numberOfEntries-1);
      if (frequency_Hz >= entry.getFrequency_Hz()) return numberOfEntries-1;

        int left = 0;
        int right = numberOfEntries-1;

	// Binary search keeping freq[left] <= frequency_Hz < freq[right] until the two indexes are
	// adjacent.
	while (right - left > 1) {
	  int middle = (left + right) / 2;
	  if (frequency_Hz < getEntry(middle).getFrequency_Hz()) {
            right = middle;
          } else {
            left = middle;
          }
        }

	entry = getEntry(left);
	// Picks the nearer of the two neighbors, with ties going to the lower one. For entries 1000,
	// 2000 and 4000 Hz, 3000 Hz gives index 1 and 3100 Hz gives index 2.
	if (entry.getFrequency_Hz() != frequency_Hz) {
	  double delta1 = frequency_Hz - entry.getFrequency_Hz();
	  double delta2 = getEntry(left+1).getFrequency_Hz() - frequency_Hz;
	  // A negative or zero gap means the entries are not strictly ascending; this is checked only
	  // around the pair found.
	  if (delta1 < 0.0 || delta2 <= 0.0) {
	    throw new RuntimeException("array is not in strictly increased order");
	  }
	  if (delta2 < delta1) return left+1;
        }

	return left;
    }





    /** Return minimum CEQData that has only such frequency items that are closest
        to the frequencies of given array freqs_Hz, plus the record with maximum frequency
        if some of freqs_Hz lie above the last added record */
    public CEQData createMinimalCEQData(double[] freqs_Hz) {

      // The result always has this layout and start time, even when it is returned with no
      // entries.
      CEQData ceqData = new CEQData(numberOfAntennas, refAntIndex);
      ceqData.setStartTime(getStartTime());

      if (empty()) return ceqData;
      if (freqs_Hz == null || freqs_Hz.length <= 0) return ceqData;

      CEQEntry entry;

      int numberOfEntries = getNumberOfEntries();

      // Stops the same source entry from being added twice when several requested frequencies map
      // to it.
      int indexOfLastAdded = -1;
      // -- get first index of CEQData records that close to freqs_Hz[0]:
      int fi = 0;
      int next = getClosestIndex(freqs_Hz[0]);

      // Walks freqs_Hz and the entries together, moving next forward until its frequency reaches
      // the requested one; this relies on freqs_Hz being ascending.
      while (fi < freqs_Hz.length && next < numberOfEntries) {
	double freq_Hz = getEntry(next).getFrequency_Hz();
	if (freqs_Hz[fi] <= freq_Hz) {
	  int indexOfClosest = next;
	  // -- try to find what or next or next-1 of CEQData records closest to freqs_Hz[fi]:
	  if (next > 0) {
	    double delta1 = freqs_Hz[fi] - getEntry(next-1).getFrequency_Hz();
	    double delta2 = freq_Hz - freqs_Hz[fi];
	    // Ties go to the lower entry. With entries 1000, 2000 and 3000 Hz and requests 1400 and
	    // 2900, entries 1000 and 3000 are copied.
	    if (delta1 <= delta2) indexOfClosest = next-1;
          }
	  if (indexOfClosest != indexOfLastAdded) {
	    // -- this is a new closest complex, so add it to clone:
	    indexOfLastAdded = indexOfClosest;
	    // Copies are added so the new structure does not share entry objects with this one.
	    entry = (CEQEntry) getEntry(indexOfLastAdded).clone();
	    ceqData.addEntry(entry);
	  }
	  // -- skip all but one of subsequent elements (freqs_Hz) close to freq_Hz:
          fi++;
	  // If the lower neighbor was chosen, next stays put, because the next request may still map
	  // to the same upper entry.
	  if (indexOfLastAdded == next) {
            while (fi < freqs_Hz.length && freqs_Hz[fi] <= freq_Hz) fi++;

	    // -- get next index of CEQData records that close to freqs_Hz[fi]:
	    next++;
	  }
        }
	else {
	  // -- get next index of CEQData records that close to freqs_Hz[fi]:
	  next++;
        }
      }

      // add the record with maximum frequency, if some of freqs_Hz remain unprocessed:

      if (fi < freqs_Hz.length && indexOfLastAdded != numberOfEntries-1) {

	// Requests above the last entry's frequency end the loop with fi short of the array end; the
	// top entry then stands in for them.
	entry = (CEQEntry) getEntry(numberOfEntries-1).clone();
	ceqData.addEntry(entry);
      }

      return ceqData;
    }





    /**
     * Returns false after showing an error for any format problem; this object is changed only
     * after the whole file parses.
     */
    public boolean importFromTextFile(FileRW fin) throws IOException {
      boolean retFlag = false;
      int lineNumber = 0;

      if (fin.length() == 0) {
          Util.showError("CEQData.read(): zero-length CEQ-file");
	  return retFlag;
      }

      String line;

      lineNumber++;
      line = fin.readLine();
      // -- the 1st line must be as follows: "DIGISONDE CHANNEL EQUALIZING DATA"
      if (!line.equals(HEADER_TITLE)) {
          Util.showError("CEQData.read(): incorrect header line (the 1st one)");
	  return retFlag;
      }
      lineNumber++;
      line = fin.readLine();
      if (line == null) {
          Util.showError("CEQData.read(): premature EOF in CEQ-file");
	  return retFlag;
      }
      if (!line.startsWith(VERSION_LINE)) {
          Util.showError("CEQData.read(): incorrect version line (the 2nd one)");
	  return retFlag;
      }
      line = line.substring(VERSION_LINE.length()).trim();
      if (line.isEmpty()) {
          Util.showError("CEQData.read(): empty version line (2nd line)");
	  return retFlag;
      }
      if (!StrUtil.isOnlyDigits(line)) {
          Util.showError("CEQData.read(): non-digit symbols in version number (2nd line)");
	  return retFlag;
      }
      // Version 0 files have no antenna lines and imply 4 antennas with reference index 0;
      // versions above VERSION are rejected.
      int version = Integer.parseInt(line);
      if (version > VERSION) {
          Util.showError("CEQData.read(): illegal version number (2nd line)");
	  return retFlag;
      }

      lineNumber++;
      line = fin.readLine();
      if (line == null) {
          Util.showError("CEQData.read(): premature EOF in CEQ-file");
	  return retFlag;
      }
      if (!line.startsWith(TIME_LINE)) {
          Util.showError("CEQData.read(): time line (the 3rd one)");
	  return retFlag;
      }
      line = line.substring(TIME_LINE.length()).trim();
      TimeScale time = new TimeScale(line);

      int newNumberOfAntennas, newRefAntIndex;

      switch(version) {
      case 0:
        newNumberOfAntennas = 4;
        newRefAntIndex = 0;
        break;
      case 1:
        lineNumber++;
        line = fin.readLine();
        if (line == null) {
          Util.showError("CEQData.read(): premature EOF in CEQ-file");
	  return retFlag;
        }
        if (!line.startsWith(NUMBER_OF_ANTENNAS_LINE)) {
          Util.showError("CEQData.read(): incorrect Number of Antennas line (the 4th one)");
	  return retFlag;
        }
        line = line.substring(NUMBER_OF_ANTENNAS_LINE.length()).trim();
        if (line.isEmpty()) {
          Util.showError("CEQData.read(): empty Number of Antennas line (4th line)");
	  return retFlag;
        }
        if (!StrUtil.isOnlyDigits(line)) {
          Util.showError("CEQData.read(): non-digit symbols in Number of Antennas (4th line)");
	  return retFlag;
        }
        newNumberOfAntennas = Integer.parseInt(line);
	if (newNumberOfAntennas < 2 || newNumberOfAntennas > MAX_NUMBER_OF_ANTENNAS) {
          Util.showError("CEQData.read(): illegal number of antennas, " + newNumberOfAntennas
	                 + ", should be > 1 and less or equal than maximum possible, "
	                 + MAX_NUMBER_OF_ANTENNAS + " (4th line)");
	  return retFlag;
        }

        lineNumber++;
        line = fin.readLine();
        if (line == null) {
          Util.showError("CEQData.read(): premature EOF in CEQ-file");
	  return retFlag;
        }
        if (!line.startsWith(REFERENCED_ANTENNA_LINE)) {
          Util.showError("CEQData.read(): incorrect Referenced Antenna line (the 5th one)");
	  return retFlag;
        }
        line = line.substring(REFERENCED_ANTENNA_LINE.length()).trim();
        if (line.isEmpty()) {
          Util.showError("CEQData.read(): empty Referenced Antenna line (5th line)");
	  return retFlag;
        }
        if (!StrUtil.isOnlyDigits(line)) {
          Util.showError("CEQData.read(): non-digit symbols in Referenced Antenna (5th line)");
	  return retFlag;
        }
        // The file numbers antennas from 1, so the value is checked against 1..count and then
        // decremented to a zero-based index.
        newRefAntIndex = Integer.parseInt(line);
	if (newRefAntIndex < 1 || newRefAntIndex > newNumberOfAntennas) {
          Util.showError("CEQData.read(): illegal Referenced Antenna, " + newRefAntIndex
	                 + ", should be > 0 and less or equal than "
	                 + "given Number of Antennas, " + newNumberOfAntennas + ", (5th line)");
	  return retFlag;
        }
        newRefAntIndex--;
        break;
      default:
	  throw new RuntimeException("CEQData: internal error");
      }

      CEQData data = new CEQData(newNumberOfAntennas, newRefAntIndex);
      data.setStartTime(time);

      int k;
      double[] ampCorr = new double[newNumberOfAntennas];
      double[] phaseCorr = new double[newNumberOfAntennas];

      // The reference antenna has no columns in the file and gets fixed amplitude 1 and phase 0.
      ampCorr[newRefAntIndex] = 1.0;
      phaseCorr[newRefAntIndex] = 0.0;

      // One frequency token plus an amplitude and phase pair for each non-reference antenna; for 4
      // antennas that is 7 tokens.
      int numberOfTokens = 1+2*(newNumberOfAntennas-1);

      // -- now in each line, one after the others, follow parameters describing one of CEQ entry:
      // -- read and decode these lines:      
      while (fin.ready()) { // until the end of file
        lineNumber++;
        line = fin.readLine();
	// Tokens are split on runs of spaces only.
	String[] tokens = line.trim().split(" +");
	if (tokens.length != numberOfTokens) {
          Util.showError("CEQData.read(): incorrect number of tokens, " + tokens.length + ", at line " + lineNumber);
	  return retFlag;
        }
	if (!StrUtil.isOnlyDigits(tokens[0])) {
          Util.showError("CEQData.read(): incorrect frequency item, " + tokens[0] + ", at line " + lineNumber);
	  return retFlag;
        }
	// The text holds whole kHz; for example, 2500 becomes 2 500 000 Hz.
	double freq = Integer.parseInt(tokens[0])*1000; // freq from text file is specified in kHz
	k = 1;
	for (int j = 0; j < newNumberOfAntennas; j++) {
	  if (j != newRefAntIndex) {
	    // The 0.0 preset fails the positive-amplitude check when the token is not a number.
	    ampCorr[j] = 0.0;
            if (StrUtil.isFloatingPointNumber(tokens[k])) {
	      ampCorr[j] = Double.parseDouble(tokens[k]);
            }
	    if (ampCorr[j] <= 0.0) { // incorrect Amplitude Correction Factor
              Util.showError("CEQData.read(): incorrect amplitude correction item, " + tokens[k]
	                            + ", at line " + lineNumber);
	      return retFlag;
            }
	    k++;
	    // Set outside the accepted range, so a token that is not a number fails the range check
	    // below.
	    phaseCorr[j] = 1000; // like an undefined value
            if (StrUtil.isFloatingPointNumber(tokens[k])) {
	      phaseCorr[j] = Double.parseDouble(tokens[k]);
            }
	    if (phaseCorr[j] < -360.0 || phaseCorr[j] > 360.0) { // incorrect Phase (grad) Correction Factor
              Util.showError("CEQData.read(): incorrect phase correction item, " + tokens[k]
	                            + ", at line " + lineNumber);
	      return retFlag;
            }
            // -- put values of phase correction coeffs in interval (-180.0, 180.0]
            if (phaseCorr[j] > 180.0) phaseCorr[j] -= 360;
	      else if (phaseCorr[j] <= -180.0) phaseCorr[j] += 360;

	    k++;
          }
        }

	CEQEntry entry = new CEQEntry(newNumberOfAntennas, newRefAntIndex);
	entry.setFrequency_Hz(freq);
	entry.setCorrCoeff(ampCorr, phaseCorr);
	String errMsg = entry.check(); 
	if (errMsg != null) {
          Util.showError("CEQData.read(): " + errMsg);
	  return retFlag;
	}
	data.addEntry(entry);
      }

      // Sorting also averages repeated frequencies from the file before the data is copied into
      // this object.
      data.sort();
      // Cached values are updated before put, which reads the layout from the source data anyway.
      numberOfAntennas = newNumberOfAntennas;
      refAntIndex = newRefAntIndex;


      // -- all from CEQ file is read with out errors:
      put(data);
      retFlag = true;

      
      return retFlag;
    }


    public boolean exportToTextFile(FileRW fout) throws IOException {
      if (!antennasWasSetup) {
        throw new RuntimeException("Antennas was not setup");
      }

      // Unlike getAsStr, an empty entry list is treated as an error here and nothing is written.
      String errMsg = check();
      if (errMsg != null) {
          Util.showError("CEQData.write(): " + errMsg);
          return false;
      }

      int numberOfEntries = getNumberOfEntries();
      if (numberOfEntries == 0) {
          Util.showError("CEQData.write(): list of entries is empty");
          return false;
      }

      fout.write(getHeaderAsStr());
      for (int i = 0; i < numberOfEntries; i++) {
	fout.write(getEntryAsStr(i));
      }
      return true;
    }


    public String getAsStr() {
      if (!antennasWasSetup) {
        throw new RuntimeException("Antennas was not setup");
      }

      String errMsg = check();
      if (errMsg != null) {
          throw new RuntimeException(errMsg);
      }

      int numberOfEntries = getNumberOfEntries();
      String headerAsStr = getHeaderAsStr();
      if (numberOfEntries == 0) {
        return headerAsStr;
      }
      
      // Capacity is estimated from the first entry line's length times the number of entries.
      StringBuffer strBuf = new StringBuffer(headerAsStr.length() 
                                             + numberOfEntries*getEntryAsStr(0).length());
      strBuf.append(headerAsStr);
      for (int i = 0; i < numberOfEntries; i++) {
	strBuf.append(getEntryAsStr(i));
      }
      return strBuf.toString();
    }


    private String getHeaderAsStr() {
      return getHeaderAsStr(getStartTime(), numberOfAntennas, refAntIndex);
    }


    private String getEntryAsStr(int index) {
      return getEntryAsStr(getEntry(index), numberOfAntennas, refAntIndex);
    }


    public int getLengthOfExportTextFile() {
      return getLengthOfExportTextFile(numberOfAntennas, getNumberOfEntries());
    }


    private static String getEntryAsStr(CEQEntry entry, int numberOfAntennas, int refAntIndex) {
      // Frequency goes out in whole kHz, truncated and left-padded to 5 characters, matching the
      // integer kHz the importer expects.
      String line = Formatter.padLeft(""+(int)(entry.getFrequency_Hz()/1000.0), 5) + " ";
      for (int j = 0; j < numberOfAntennas; j++) {
        if (j != refAntIndex) {
          // Only non-reference antennas are written, as amplitude %7.4f and phase %7.2f, giving
          // the 1+2*(n-1) tokens the importer counts.
          line += Formatter.format("%7.4f",entry.getAmpCorr(j)) + " "; // ampl coeff
          line += Formatter.format("%7.2f",entry.getPhaseCorr(j)) + " "; // phase coeff, grad
        }
      }
      line += "\n";

      return line;
    }


    private static int getLengthOfEntryAsStr(int numberOfAntennas) {
      // Builds a dummy all-zero entry at 3000 Hz just to measure line width; this holds only while
      // every real value fits its field width.
      CEQEntry entry = new CEQEntry(numberOfAntennas, /*RefAntIndex*/0);
      entry.setFrequency_Hz(3000.0);
      entry.setCorrCoeff(new double[numberOfAntennas], new double[numberOfAntennas]);

      return getEntryAsStr(entry, numberOfAntennas, /*RefAntIndex*/0).length();
    }



    private static String getHeaderAsStr(TimeScale startTime, int numberOfAntennas, int refAntIndex) {
      return HEADER_TITLE + "\n"
        + VERSION_LINE +" "+ VERSION + "\n"
        + TIME_LINE +" "+ startTime.toString() + "\n"
        + NUMBER_OF_ANTENNAS_LINE+" "+numberOfAntennas + "\n"
        + REFERENCED_ANTENNA_LINE+" "+(refAntIndex+1) + "\n"; 
    }


    public static int getLengthOfExportTextFile(int numberOfAntennas, int numberOfEntries) {
      // The header is measured with a default TimeScale and reference index 0, not with actual
      // values.
      int length = getHeaderAsStr(new TimeScale(), numberOfAntennas, 0).length();
        length += numberOfEntries*getLengthOfEntryAsStr(numberOfAntennas);
	return length;
    }


    @Override
    public String check() {
	// Adds no CEQ-specific checks; the superclass result is returned unchanged.
	String errMsg = super.check();

        return errMsg;
    }

    public void setAntennas(int numberOfAntennas, int refAntIndex) {
      // Changing the layout of a structure that already holds values throws. Reapplying the same
      // layout passes but zeroes E_QTY.
      if (antennasWasSetup && getSize() > 0 && isValueSet() && 
          (this.numberOfAntennas != numberOfAntennas || this.refAntIndex != refAntIndex)) {
	throw new RuntimeException("attempt to reset antenna's");

      }

      checkAntennas(numberOfAntennas, refAntIndex);
      
      put("CEQ_ANT_QTY", numberOfAntennas);
      put("CEQ_ANT_REF", refAntIndex);
      // Clears the entry count, so any entries held before are no longer counted.
      put("E_QTY", 0L);

      this.numberOfAntennas = numberOfAntennas;
      this.refAntIndex = refAntIndex;

      antennasWasSetup = true;

      ((FA_CEQEntries)getProField("CEQ_ENTRIES")).setAntennas(numberOfAntennas, refAntIndex);

        // Offsets are recomputed because entry size depends on the antenna count.
        calcOffset();
    }


    private void getAntParam(Object object) {

      // A CEQData source is reduced to its array of field values.
      if (object instanceof CEQData) {
	object = ((CEQData) object).get();
      }

      if (!object.getClass().isArray() || object.getClass().getComponentType().isPrimitive()) {
	throw new IllegalArgumentException("not an instance of array of objects");
      }
    
      Object[] objArray = (Object[]) object;
      // The array must have one element per field, in field order.
      if (objArray.length != numberOfFields) {
	throw new IllegalArgumentException("Array of objects has a length different to structure");
      }

      int antQtyIndex = getIndex("CEQ_ANT_QTY");
      // Both layout values must be Integer objects; any other type, such as Long, throws.
      if (objArray[antQtyIndex] instanceof Integer) {
	numberOfAntennas = ((Integer) objArray[antQtyIndex]).intValue();
      }
      else {
	throw new RuntimeException("illegal NumberOfAntennas object");
      }

      int antRefIndex = getIndex("CEQ_ANT_REF");
      if (objArray[antRefIndex] instanceof Integer) {
	refAntIndex = ((Integer) objArray[antRefIndex]).intValue();
      }
      else {
	throw new RuntimeException("illegal RefAntIndex object");
      }

    }


    public static CEQData getEmptyCEQData() {

      // Two antennas with the second as reference, a default start time and no entries.
      CEQData ceqData = new CEQData(2, /*refAntIndex*/1);
      ceqData.setStartTime(new TimeScale());
      return ceqData;
    }



    private static String checkAntennas(int numberOfAntennas, int refAntIndex) {

      // Only lower bounds are checked: the count must be at least 1 and the index at least 0. The
      // return value is always null and is not used by setAntennas.
      if (numberOfAntennas < 1) {
        throw new IllegalArgumentException("numberOfAntennas is incorrect, "+numberOfAntennas);
      }
      if (refAntIndex < 0) {
        throw new IllegalArgumentException("refAntIndex is incorrect, "+refAntIndex);
      }
      
      return null;
    }

}
