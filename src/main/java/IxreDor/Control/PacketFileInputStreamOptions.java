/*
 * Holds the save settings for packet file input stream output: a base output folder, a flag that
 * uses the outgoing data folder instead, three log flags, a flag for individual measurement files
 * and an incomplete-measurement policy. Both constructors end in setDefaults, which builds the
 * folder from the working directory and the outgoing data folder. get and put read and write each
 * setting in ApplicationProperties under a key made of the prefix plus a fixed name, so instances
 * with different prefixes keep separate stored settings. set shares the folder object with its
 * source, while clone gives the copy its own folder.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.PortablePath;

import IxreDor.Const;
import IxreDor.Data.ScData.IncompleteMeas;

import java.io.File;

/**
 * Packet File Input Stream settings.
 * @see PacketFileInputStreamOptionsPanel
 */
public class PacketFileInputStreamOptions implements Cloneable {
	private String prefix;
	private PortablePath baseFISOutputFolder
		;                                  // output time series are formed relative to this folder

	private boolean useOutgoingAsBaseFISOutputFolder
		;            // if true, base folder is the outgoing data folder
	private boolean saveFISMeasAsIndividualFiles
		;                // if true, measurement files are separated
	private boolean savePacketLog           ; // true=save packet log for measurement
	private boolean saveMsgPacketLog        ; // true=save packet status messages
	private boolean saveErrPacketLog        ; // true=save packet error messages
	private IncompleteMeas saveFISIncompleteMeasurement
		;   // how incomplete measurements are saved

	public PacketFileInputStreamOptions() {this("");}
	public PacketFileInputStreamOptions(String prefix) {
		baseFISOutputFolder = null; // never use before setDefaults
		useOutgoingAsBaseFISOutputFolder = true; // never use before setDefaults
		saveFISMeasAsIndividualFiles = true; // never use before setDefaults
		savePacketLog = true; // never use before setDefaults
		saveMsgPacketLog = true; // never use before setDefaults
		saveErrPacketLog = true; // never use before setDefaults
		saveFISIncompleteMeasurement = IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT; // never use before setDefaults
		this.prefix = prefix;
		setDefaults();
	}

	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }

	public void setDefaults() {
		// A fresh PortablePath is built on each call, so resetting never changes a folder object
		// shared with another instance through set.
		baseFISOutputFolder = new PortablePath(new File(Const.getWorkingDir()),
			Const.getCP().getOutgoingDataFolder());
		useOutgoingAsBaseFISOutputFolder = true;
		saveFISMeasAsIndividualFiles = true;
		savePacketLog = true;
		saveMsgPacketLog = true;
		saveErrPacketLog = true;
		saveFISIncompleteMeasurement = IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT;
	}

	public void get(ApplicationProperties props) {
		// Each read passes the current value as the default, so a missing key leaves that field as
		// it was; with prefix "Rx" this reads the key "RxBaseFISOutputFolder".
		baseFISOutputFolder = (PortablePath)props.get(prefix + "BaseFISOutputFolder", baseFISOutputFolder);
		useOutgoingAsBaseFISOutputFolder = props.get(prefix + "UseOutgoingAsBaseFISOutputFolder", useOutgoingAsBaseFISOutputFolder);
		saveFISMeasAsIndividualFiles = props.get(prefix + "SaveFISMeasAsIndividualFiles", saveFISMeasAsIndividualFiles);
		savePacketLog = props.get(prefix + "SavePacketLog", savePacketLog);
		saveMsgPacketLog = props.get(prefix + "SaveMsgPacketLog", saveMsgPacketLog);
		saveErrPacketLog = props.get(prefix + "SaveErrPacketLog", saveErrPacketLog);
		// The enum is stored by its constant name, matching what put writes.
		String enumName = props.get(prefix + "SaveFISIncompleteMeasurement", saveFISIncompleteMeasurement.name());
		// A stored name that matches no IncompleteMeas constant makes valueOf throw, which is
		// ignored, so the current policy stays.
		try {saveFISIncompleteMeasurement = Enum.valueOf(IncompleteMeas.class, enumName);} catch (IllegalArgumentException ignore) {}
	}

	public void put(ApplicationProperties props) {
		// These keys must stay identical to those in get, or a put followed by get with the same
		// prefix will not restore the values.
		props.put(prefix + "BaseFISOutputFolder", baseFISOutputFolder);
		props.put(prefix + "UseOutgoingAsBaseFISOutputFolder", useOutgoingAsBaseFISOutputFolder);
		props.put(prefix + "SaveFISMeasAsIndividualFiles", saveFISMeasAsIndividualFiles);
		props.put(prefix + "SavePacketLog", savePacketLog);
		props.put(prefix + "SaveMsgPacketLog", saveMsgPacketLog);
		props.put(prefix + "SaveErrPacketLog", saveErrPacketLog);
		props.put(prefix + "SaveFISIncompleteMeasurement", saveFISIncompleteMeasurement.name());
	}

	/**
	 * The prefix is copied too, and the folder reference is shared rather than copied, so
	 * setBaseFISOutputFolder on either instance acts on the same PortablePath.
	 */
	public void set(PacketFileInputStreamOptions src) {
		prefix = src.prefix;
		baseFISOutputFolder = src.baseFISOutputFolder;
		useOutgoingAsBaseFISOutputFolder = src.useOutgoingAsBaseFISOutputFolder;
		saveFISMeasAsIndividualFiles = src.saveFISMeasAsIndividualFiles;
		savePacketLog = src.savePacketLog;
		saveMsgPacketLog = src.saveMsgPacketLog;
		saveErrPacketLog = src.saveErrPacketLog;
		saveFISIncompleteMeasurement = src.saveFISIncompleteMeasurement;
	}

	/**
	 * The clone gets its own PortablePath copy of the base output folder.
	 */
	public Object clone() {
		try {
			// super.clone copies fields shallowly; the prefix String and the enum constant are
			// immutable, so only the folder needs its own copy.
			PacketFileInputStreamOptions copy = (PacketFileInputStreamOptions)super.clone();
			if (baseFISOutputFolder != null) {
				// With its own folder, setBaseFISOutputFolder on the clone does not reach the
				// original, unlike after set.
				copy.baseFISOutputFolder = (PortablePath)baseFISOutputFolder.clone();
			}
			return copy;
		} catch (CloneNotSupportedException ex) {
			// The class implements Cloneable, so super.clone is not expected to throw; the checked
			// exception is wrapped as unchecked.
			throw new RuntimeException(ex); // should not happen
		}
	}

	public boolean equals(Object o) {
		if (o == this) {return true;}
		// Comparing exact classes means a subclass instance never equals an instance of this
		// class.
		if (o == null || o.getClass() != getClass()) {return false;}
		PacketFileInputStreamOptions other = (PacketFileInputStreamOptions)o;
		// The prefix is not compared, so two instances stored under different keys but holding the
		// same values are equal.
		return (baseFISOutputFolder.equals(other.baseFISOutputFolder)
			&& useOutgoingAsBaseFISOutputFolder == other.useOutgoingAsBaseFISOutputFolder
			&& saveFISMeasAsIndividualFiles == other.saveFISMeasAsIndividualFiles
			&& savePacketLog == other.savePacketLog
			&& saveMsgPacketLog == other.saveMsgPacketLog
			&& saveErrPacketLog == other.saveErrPacketLog
			&& saveFISIncompleteMeasurement == other.saveFISIncompleteMeasurement
		);
	}

	/**
	 * Get effective output folder, either from config param or 'outgoinData' folder
	 * @return Path of the folder
	 */
	public String getTrueBaseFISOutputFolder() {
		// When the flag is true, the stored folder is ignored and the outgoing data folder from
		// Const.getCP() is returned as is; otherwise the stored folder's internal string is
		// returned.
		return useOutgoingAsBaseFISOutputFolder ? Const.getCP().getOutgoingDataFolder() : baseFISOutputFolder.getInternal();
	}

	public String getBaseFISOutputFolder() {return baseFISOutputFolder.getInternal();} // base output folder as set in the config parameter
	/**
	 * This changes the value inside the existing PortablePath instead of replacing it, so every
	 * instance sharing that object through set sees the change.
	 */
	public void setBaseFISOutputFolder(String value) {baseFISOutputFolder.setInternal(value);}

	public boolean getUseOutgoingAsBaseFISOutputFolderEnable() {return useOutgoingAsBaseFISOutputFolder;}
	public void setUseOutgoingAsBaseFISOutputFolderEnable(boolean value) {useOutgoingAsBaseFISOutputFolder = value;}

	public boolean getSaveMeasAsIndividualFilesEnable() {return saveFISMeasAsIndividualFiles;}
	public void setSaveMeasAsIndividualFilesEnable(boolean value) {saveFISMeasAsIndividualFiles = value;}

	public boolean getSavePacketLogEnable() {return savePacketLog;}
	public void setSavePacketLogEnable(boolean value) {savePacketLog = value;}

	public boolean getSaveMsgPacketLogEnable() {return saveMsgPacketLog;}
	public void setSaveMsgPacketLogEnable(boolean value) {saveMsgPacketLog = value;}

	public boolean getSaveErrPacketLogEnable() {return saveErrPacketLog;}
	public void setSaveErrPacketLogEnable(boolean value) {saveErrPacketLog = value;}

	public IncompleteMeas getSaveIncompleteMeasurementOption() {return saveFISIncompleteMeasurement;}
	/**
	 * The value must not be null, because put calls name() on it.
	 */
	public void setSaveIncompleteMeasurementOption(IncompleteMeas value) {saveFISIncompleteMeasurement = value;}

}
