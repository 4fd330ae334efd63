/*
 * Collects the data groups of one reception measurement described by a preface. It accepts groups
 * one at a time in ascending group-number order and notifies listeners after each. Until a slot is
 * set it holds an empty group from AppSpecificForge. A filled flag per slot, the fill count and
 * the highest filled index let callers tell incomplete, truncated or gapped measurements apart.
 * Frequency and height lookups map physical values to group and bin indexes.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.Units;
import General.Search;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.util.LinkedList;
import java.util.List;

public class DataGroupMeasurement {
  protected static final IxreDor_ControlPar cp = Const.getCP();

  private AbstractScPreface abstractPreface;
  private UniPreface preface;
  private AbstractProgram operation;

  private int numberOfPolarizations;
  private int numberOfRanges;
  private int numberOfDataGroups;
  private int numberOfAntennas;

  private GeneralDataGroup[] dataGroups;
  private boolean[] filledDataGroups;

  private int numberOfFilledDataGroups;
  /**
   * Starts at -1 so the first group, index 0, passes the ordering check in setDataGroup.
   */
  private int maxIndexOfFilledDataGroup = -1;

  private transient List<DataGroupMeasListener> listeners = new LinkedList<DataGroupMeasListener>();
  private transient Object syncListeners = new Object();

  public DataGroupMeasurement(AbstractScPreface preface)
      throws IllegalDataFieldException {
    if (preface == null) {
      throw new IllegalArgumentException("preface is null");
    }
    UniPreface uniPreface = preface.getUniPreface();
    // Rejects prefaces whose operation is not a reception program before any field is set.
    if (!(uniPreface.getOperation() instanceof AbstractReceptionProgram)) {
      throw new IllegalArgumentException(
          "preface is not of AbstractReceptionProgram type");
    }
    
    this.abstractPreface = preface;
    this.preface = abstractPreface.getUniPreface();
    operation = (AbstractReceptionProgram) uniPreface.getOperation();

    numberOfDataGroups = (int) this.preface.getNumberOfGroups();
    numberOfPolarizations = operation.getNumberOfPolarizations();
    numberOfRanges = this.preface.getNumberOfRanges();
    numberOfAntennas = this.preface.getNumberOfAntennas();

    filledDataGroups = new boolean[numberOfDataGroups];
    dataGroups = new GeneralDataGroup[numberOfDataGroups];
    // Pre-fills every slot so getDataGroup and getMaxScaleValue return a group even before
    // setDataGroup is called.
    for (int i = 0; i < numberOfDataGroups; i++) {
      dataGroups[i] = AppSpecificForge.getEmptyDataGroup(this.abstractPreface);
    }
  }

  public void setDataGroup(GeneralDataGroup dataGroup) {
    if (dataGroup == null) {
      throw new IllegalArgumentException("dataGroup is null");
    }
    // This is an identity comparison: the group must have been built on this very preface object,
    // not merely an equal one.
    if (dataGroup.getPreface() != this.abstractPreface) {
      throw new IllegalArgumentException(
          "dataGroup.getPreface() != preface");
    }
    int index = (int) dataGroup.getGroupHeader().getGroupNumber();
    if (index >= numberOfDataGroups) {
      throw new IllegalArgumentException(
          "dataGroup refers to illegal data group index, " + index);
    }
    if (this.filledDataGroups[index]) {
      throw new RuntimeException("data group with index, " + index
          + ", was already set");
    }
    // Indexes must strictly increase, since equal ones were already refused as duplicates;
    // skipping ahead is allowed and later shows up in isGapExist.
    if (index < this.maxIndexOfFilledDataGroup) {
      throw new RuntimeException("try to set data groups in reverse order");
    }
    this.dataGroups[index] = dataGroup;
    this.numberOfFilledDataGroups++;
    this.filledDataGroups[index] = true;
    this.maxIndexOfFilledDataGroup = index;
    // Listeners run after the state update, so they already see the new group as filled.
    fireDataGroupMeasEvent(dataGroup);
  }

  public AbstractScPreface getPreface() {
    return this.abstractPreface;
  }

  public UniPreface getUniPreface() {
    return this.preface;
  }

  public int getNumberOfDataGroups() {
    return numberOfDataGroups;
  }

  public int getNumberOfPolarizations() {
    return numberOfPolarizations;
  }

  public int getNumberOfRanges() {
    return numberOfRanges;
  }

  public int getNumberOfAntennas() {
    return numberOfAntennas;
  }

  public int getFreqIndex(double freq, Units freqUnits) {
    double[] uniqueFreqs_Hz = preface.getFrequencyList_Hz();
    int[] uniqueFreqIndexes = preface.getFrequencyListIndexes();
    double freq_Hz = freqUnits.qy(freq).get(U_Hz.get());
    if (freq_Hz < uniqueFreqs_Hz[0]) {
      return -1;
    }
    // Above the last frequency, values up to one final spacing beyond it still map to the last
    // entry: with 1, 2 and 3 MHz, 3.8 MHz gives the 3 MHz index and 4.2 MHz gives -1, and a
    // single-entry list allows no margin.
    if (freq_Hz > uniqueFreqs_Hz[uniqueFreqs_Hz.length - 1]) {
      if (uniqueFreqs_Hz.length != 1
          && freq_Hz <= 2 * uniqueFreqs_Hz[uniqueFreqs_Hz.length - 1]
              - uniqueFreqs_Hz[uniqueFreqs_Hz.length - 2]) {
        return uniqueFreqIndexes[uniqueFreqs_Hz.length - 1];
      }
      return -1;
    } else {
      // Inside the range, the position chosen by Search.leftNearest is translated through the
      // preface's index list.
      return uniqueFreqIndexes[Search.leftNearest(uniqueFreqs_Hz, freq_Hz)];
    }
  }

  /**
   * Uses the frequency index directly as the data group index and returns -1 unless that group
   * exists and was filled; the range lookup itself is delegated to the group's header.
   */
  public int getHeightIndex(int freqIndex, double height_km, Units units) {
    if ((freqIndex < 0) || (freqIndex >= numberOfDataGroups)
        || !(filledDataGroups[freqIndex])) {
      return -1;
    }
    FreqGroupHeader groupHeader = (FreqGroupHeader) dataGroups[freqIndex]
        .getGroupHeader();

    return groupHeader.getIndexByRange(height_km, units, true);
  }

  public double getMaxScaleValue() {
    // Reads group 0 even when it is unfilled, in which case the pre-filled empty group answers.
    return getDataGroup(0).getMaxScaleValue();
  }

  public boolean isDataGroupFilled(int index) {
    return filledDataGroups[index];
  }

  public boolean isIncomplete() {
    if (numberOfFilledDataGroups < numberOfDataGroups) {
      return true;
    }
    return false;
  }

  public boolean isTruncated() {
    return !filledDataGroups[numberOfDataGroups - 1];
  }

  /**
   * Because groups arrive in ascending order, a gap means the highest filled index exceeds the
   * count minus one: setting groups 0 and 2 gives count 2 and max 2, and 2 > 1.
   */
  public boolean isGapExist() {
    if (maxIndexOfFilledDataGroup > (numberOfFilledDataGroups - 1)) {
      return true;
    }
    return false;
  }

  public GeneralDataGroup getDataGroup(int index) {
    return dataGroups[index];
  }

  public void addDataGroupMeasListener(DataGroupMeasListener listener) {
    synchronized (syncListeners) {
      listeners.add(listener);
    }
  }

  public void removeDataGroupMeasListener(DataGroupMeasListener listener) {
    synchronized (syncListeners) {
      listeners.remove(listener);
    }
  }

  private void fireDataGroupMeasEvent(GeneralDataGroup dataGroup) {
    DataGroupMeasEvent dataGroupMeasEvent = new DataGroupMeasEvent(this, dataGroup);
    synchronized (syncListeners) {
      // Iterates over a copy so a listener that adds or removes listeners from its callback on
      // this thread does not disturb the loop; the lock stays held while the callbacks run.
      for (DataGroupMeasListener listener : new LinkedList<DataGroupMeasListener>(listeners)) {
        listener.dataGroupAdded(dataGroupMeasEvent);
      }
    }
  }

}
