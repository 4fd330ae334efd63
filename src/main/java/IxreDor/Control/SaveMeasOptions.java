/*
 * Holds the settings for how measurements are saved, seeded from Const defaults when constructed.
 * get and put move four of these settings between the object and an ApplicationProperties store,
 * using keys that start with a prefix. get falls back to the current values for missing keys, and
 * put writes the same four back. The output folder and grouping flags are not read or written by
 * get or put, yet set copies them and equals compares them. clone builds a default instance and
 * then overwrites every field through set.
 */
package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;
import IxreDor.Data.ScData.IncompleteMeas;

import java.util.Objects;

public class SaveMeasOptions {
  /**
   * Every field starts from the Const or Const.getCP() default, so a fresh instance reflects the
   * program-wide configuration until get or a setter changes it.
   */
  private boolean saveMeasAsIndividualFiles = Const.getSaveMeasAsIndividualFilesEnabled();
  private boolean saveMeasAsDayfiles = Const.getSaveMeasAsDayfilesEnabled();
  private String sharedOutputFile = Const.getSharedOutputFile();
  private IncompleteMeas saveIncompleteMeasurement = Const.getSaveIncompleteMeasurementMode();
  /**
   * Prepended to each property key in get and put; the empty default gives plain keys such as
   * "SharedOutputFile".
   */
  private String prefix = "";

  /**
   * These four fields are copied by set and compared by equals but never read from or written to
   * ApplicationProperties.
   */
  private String outgoingDataFolder = Const.getCP().getOutgoingDataFolder();
  private boolean groupDataByDayFolders = Const.getCP().getGroupDataByDayFoldersEnabled();
  private boolean groupDataByTypeFolders = Const.getCP().getGroupDataByTypeFoldersEnabled();
  private boolean groupDataByDayFirst = Const.getCP().getGroupDataByDayFirstEnabled();

  public SaveMeasOptions() {
    this("");
  }

  public SaveMeasOptions(String prefix) {
    this.prefix = prefix;
  }

  public String getPrefix() {
    return prefix;
  }

  /**
   * Change the prefix before calling get or put, since keys are built from it at call time; with
   * prefix "A" the key becomes "ASharedOutputFile".
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Each fallback passed to appProp.get is the current field value, so a key missing from the
   * store leaves that field unchanged.
   */
  public void get(ApplicationProperties appProp) {
    saveMeasAsIndividualFiles = appProp.get(prefix+"SaveMeasAsIndividualFiles", saveMeasAsIndividualFiles);
    saveMeasAsDayfiles = appProp.get(prefix+"SaveMeasAsDayfiles", saveMeasAsDayfiles);
    sharedOutputFile = appProp.get(prefix+"SharedOutputFile", sharedOutputFile);

    // The mode is stored as its enum constant name and parsed back below; Enum.valueOf needs the
    // exact, case-sensitive constant name.
    String name = appProp.get(prefix+"SaveIncompleteMeasurement", saveIncompleteMeasurement.name());
    try {
      saveIncompleteMeasurement = IncompleteMeas.valueOf(IncompleteMeas.class, name);
    }
    catch(IllegalArgumentException e) {
      // unknown stored name: keep the current mode
    }
  }

  public void put(ApplicationProperties appProp) {
    appProp.put(prefix+"SaveMeasAsIndividualFiles", saveMeasAsIndividualFiles);
    appProp.put(prefix+"SaveMeasAsDayfiles", saveMeasAsDayfiles);
    appProp.put(prefix+"SharedOutputFile", sharedOutputFile);
    appProp.put(prefix+"SaveIncompleteMeasurement", saveIncompleteMeasurement.name());
  }

  /**
   * Copies all nine fields, prefix included, so the target then reads and writes under the
   * source's keys.
   */
  public void set(SaveMeasOptions value) {
    prefix = value.prefix;
    saveMeasAsIndividualFiles = value.saveMeasAsIndividualFiles;
    saveMeasAsDayfiles = value.saveMeasAsDayfiles;
    sharedOutputFile = value.sharedOutputFile;
    saveIncompleteMeasurement = value.saveIncompleteMeasurement;
    outgoingDataFolder = value.outgoingDataFolder;
    groupDataByDayFolders = value.groupDataByDayFolders;
    groupDataByTypeFolders = value.groupDataByTypeFolders;
    groupDataByDayFirst = value.groupDataByDayFirst;
  }

  @Override
  public Object clone() {
    // The no-argument constructor first loads Const defaults, which set then replaces entirely.
    SaveMeasOptions copy = new SaveMeasOptions();
    copy.set(this);
    return copy;
  }

  @Override
  public boolean equals(Object obj) {
    // prefix is left out of the comparison, so two instances that differ only in prefix are equal.
    boolean ret = false;
    if(obj != null && obj instanceof SaveMeasOptions) {
      SaveMeasOptions other = (SaveMeasOptions)obj;
      ret = (saveMeasAsIndividualFiles == other.saveMeasAsIndividualFiles) &&
            (saveMeasAsDayfiles == other.saveMeasAsDayfiles) &&
            Objects.equals(sharedOutputFile, other.sharedOutputFile) &&
            (saveIncompleteMeasurement == other.saveIncompleteMeasurement) &&
            Objects.equals(outgoingDataFolder, other.outgoingDataFolder) &&
            (groupDataByDayFolders == other.groupDataByDayFolders) &&
            (groupDataByTypeFolders == other.groupDataByTypeFolders) &&
            (groupDataByDayFirst == other.groupDataByDayFirst);
    }
    return ret;
  }

  public boolean getSaveMeasAsIndividualFilesEnable() {
    return saveMeasAsIndividualFiles;
  }

  public void setSaveMeasAsIndividualFilesEnable(boolean value) {
    saveMeasAsIndividualFiles = value;
  }

  public boolean getSaveMeasAsDayfilesEnable() {
    return saveMeasAsDayfiles;
  }

  public void setSaveMeasAsDayfilesEnable(boolean value) {
    saveMeasAsDayfiles = value;
  }

  public String getSharedOutputFile() {
    return sharedOutputFile;
  }

  public void setSharedOutputFile(String value) {
    sharedOutputFile = value;
  }

  public IncompleteMeas getSaveIncompleteMeasurementOption() {
    return saveIncompleteMeasurement;
  }

  public void setSaveIncompleteMeasurementOption(IncompleteMeas value) {
    saveIncompleteMeasurement = value;
  }

  public String getOutgoingDataFolder() {
    return outgoingDataFolder;
  }

  public void setOutgoingDataFolder(String value) {
    outgoingDataFolder = value;
  }

  public boolean getGroupDataByDayFolders() {
    return groupDataByDayFolders;
  }

  public void setGroupDataByDayFolders(boolean value) {
    groupDataByDayFolders = value;
  }

  public boolean getGroupDataByTypeFolders() {
    return groupDataByTypeFolders;
  }

  public void setGroupDataByTypeFolders(boolean value) {
    groupDataByTypeFolders = value;
  }

  public boolean getGroupDataByDayFirst() {
    return groupDataByDayFirst;
  }

  public void setGroupDataByDayFirst(boolean value) {
    groupDataByDayFirst = value;
  }
}
