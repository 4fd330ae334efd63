/*
 * Holds seven boolean view options on top of the inherited persistent state and carries them
 * through the same lifecycle as the base class. setDefaults fills them, get and put move them to
 * and from ApplicationProperties under keys built from the prefix, and set, clone and equals copy
 * and compare them. Each override calls the base class first, so inherited state is handled before
 * these fields. The key strings in get and put have to stay identical for stored values to
 * round-trip.
 */
package BRIRIRIX.Control;

import General.ApplicationProperties;

import IxreDor.Control.GenPersistentStateOptions;

/**
 * Every override below delegates to the same-named GenPersistentStateOptions method before
 * handling its own fields.
 */
public class PersistentStateOptions extends GenPersistentStateOptions {
	private boolean useSystemBrowserForBITReport;
	private boolean showTrueConstantGainForSoundingProgram;
	private boolean showTrueRxGainForSoundingProgram;
	private boolean showTrueConstantGainForCCEQProgram;
	private boolean showTrueRxGainForCCEQProgram;
	private boolean showTrueConstantGainForTrCalProgram;
	private boolean showTrueRxGainForTrCalProgram;

	public PersistentStateOptions() {
		// With an empty prefix, the keys are the bare names such as
		// "UseSystemBrowserForBITReport".
		this("");
	}

	public PersistentStateOptions(String prefix) {
		super(prefix);
	}

	public String getPrefix() {
		// prefix is the inherited field that get and put put in front of every key.
		return prefix;
	}

	public void setPrefix(String prefix) {
		super.setPrefix(prefix);
	}

	/**
	 * The defaults turn on the true Rx gain display for the Sounding, CCEQ and TrCal programs and
	 * turn off the true constant gain display and the system browser option.
	 */
	public void setDefaults() {
		super.setDefaults();
		
		useSystemBrowserForBITReport = false;
		showTrueConstantGainForSoundingProgram = false;
		showTrueRxGainForSoundingProgram = true;
		showTrueConstantGainForCCEQProgram = false;
		showTrueRxGainForCCEQProgram = true;
		showTrueConstantGainForTrCalProgram = false;
		showTrueRxGainForTrCalProgram = true;
	}

	/**
	 * Each read passes the current field value as the fallback, so a key missing from props keeps
	 * whatever setDefaults or an earlier load left. For example, with the prefix "Opt.", the key
	 * read is "Opt.ShowTrueRxGainForCCEQProgram".
	 */
	public void get(ApplicationProperties props) {
		super.get(props);
		
		useSystemBrowserForBITReport = props.get(prefix + "UseSystemBrowserForBITReport", useSystemBrowserForBITReport);
		showTrueConstantGainForSoundingProgram = props.get(prefix + "ShowTrueConstantGainForSoundingProgram", showTrueConstantGainForSoundingProgram);
		showTrueRxGainForSoundingProgram = props.get(prefix + "ShowTrueRxGainForSoundingProgram", showTrueRxGainForSoundingProgram);
		showTrueConstantGainForCCEQProgram = props.get(prefix + "ShowTrueConstantGainForCCEQProgram", showTrueConstantGainForCCEQProgram);
		showTrueRxGainForCCEQProgram = props.get(prefix + "ShowTrueRxGainForCCEQProgram", showTrueRxGainForCCEQProgram);
		showTrueConstantGainForTrCalProgram = props.get(prefix + "ShowTrueConstantGainForTrCalProgram", showTrueConstantGainForTrCalProgram);
		showTrueRxGainForTrCalProgram = props.get(prefix + "ShowTrueRxGainForTrCalProgram", showTrueRxGainForTrCalProgram);
	}

	/**
	 * Writes the same keys that get reads, so a put followed by get on the same props restores
	 * every flag.
	 */
	public void put(ApplicationProperties props) {
		super.put(props);
		
		props.put(prefix + "UseSystemBrowserForBITReport", useSystemBrowserForBITReport);
		props.put(prefix + "ShowTrueConstantGainForSoundingProgram", showTrueConstantGainForSoundingProgram);
		props.put(prefix + "ShowTrueRxGainForSoundingProgram", showTrueRxGainForSoundingProgram);
		props.put(prefix + "ShowTrueConstantGainForCCEQProgram", showTrueConstantGainForCCEQProgram);
		props.put(prefix + "ShowTrueRxGainForCCEQProgram", showTrueRxGainForCCEQProgram);
		props.put(prefix + "ShowTrueConstantGainForTrCalProgram", showTrueConstantGainForTrCalProgram);
		props.put(prefix + "ShowTrueRxGainForTrCalProgram", showTrueRxGainForTrCalProgram);
	}

	/**
	 * The cast throws ClassCastException if opts is some other GenPersistentStateOptions subclass,
	 * after super.set has already run.
	 */
	public void set(GenPersistentStateOptions opts) {
		super.set(opts);
		
		PersistentStateOptions options = (PersistentStateOptions)opts;
		useSystemBrowserForBITReport = options.useSystemBrowserForBITReport;
		showTrueConstantGainForSoundingProgram = options.showTrueConstantGainForSoundingProgram;
		showTrueRxGainForSoundingProgram = options.showTrueRxGainForSoundingProgram;
		showTrueConstantGainForCCEQProgram = options.showTrueConstantGainForCCEQProgram;
		showTrueRxGainForCCEQProgram = options.showTrueRxGainForCCEQProgram;
		showTrueConstantGainForTrCalProgram = options.showTrueConstantGainForTrCalProgram;
		showTrueRxGainForTrCalProgram = options.showTrueRxGainForTrCalProgram;
	}

	public Object clone() {
		// After the base class clone, set(this) copies the seven flags explicitly; they are
		// primitives, so the clone shares no state with this object.
		PersistentStateOptions clone = (PersistentStateOptions)super.clone();
		clone.set(this);
		return clone;
	}

	public boolean equals(Object obj) {
		boolean res = false;
		
		// The instanceof test also rejects null; the base class comparison runs first so that a
		// difference in inherited state returns false at once.
		if (obj != null && obj instanceof PersistentStateOptions) {
			PersistentStateOptions options = (PersistentStateOptions)obj;
			if (!super.equals(obj))
				return false;
			
			res = useSystemBrowserForBITReport == options.useSystemBrowserForBITReport
				 && showTrueConstantGainForSoundingProgram == options.showTrueConstantGainForSoundingProgram
				 && showTrueRxGainForSoundingProgram == options.showTrueRxGainForSoundingProgram
				 && showTrueConstantGainForCCEQProgram == options.showTrueConstantGainForCCEQProgram
				 && showTrueRxGainForCCEQProgram == options.showTrueRxGainForCCEQProgram
				 && showTrueConstantGainForTrCalProgram == options.showTrueConstantGainForTrCalProgram
				 && showTrueRxGainForTrCalProgram == options.showTrueRxGainForTrCalProgram
			;
		}
		
		return res;
	}

	/**
	 * One accessor pair per flag; apart from the BIT report flag, the method names add an
	 * "Enabled" suffix that the field names do not have.
	 */
	public boolean getUseSystemBrowserForBITReport() {
		return useSystemBrowserForBITReport;
	}

	public void setUseSystemBrowserForBITReport(boolean value) {
		useSystemBrowserForBITReport = value;
	}

	public boolean getShowTrueConstantGainForSoundingProgramEnabled() {
		return showTrueConstantGainForSoundingProgram;
	}

	public void setShowTrueConstantGainForSoundingProgramEnabled(boolean value) {
		showTrueConstantGainForSoundingProgram = value;
	}

	public boolean getShowTrueRxGainForSoundingProgramEnabled() {
		return showTrueRxGainForSoundingProgram;
	}

	public void setShowTrueRxGainForSoundingProgramEnabled(boolean value) {
		showTrueRxGainForSoundingProgram = value;
	}

	public boolean getShowTrueConstantGainForCCEQProgramEnabled() {
		return showTrueConstantGainForCCEQProgram;
	}

	public void setShowTrueConstantGainForCCEQProgramEnabled(boolean value) {
		showTrueConstantGainForCCEQProgram = value;
	}

	public boolean getShowTrueRxGainForCCEQProgramEnabled() {
		return showTrueRxGainForCCEQProgram;
	}

	public void setShowTrueRxGainForCCEQProgramEnabled(boolean value) {
		showTrueRxGainForCCEQProgram = value;
	}

	public boolean getShowTrueConstantGainForTrCalProgramEnabled() {
		return showTrueConstantGainForTrCalProgram;
	}

	public void setShowTrueConstantGainForTrCalProgramEnabled(boolean value) {
		showTrueConstantGainForTrCalProgram = value;
	}

	public boolean getShowTrueRxGainForTrCalProgramEnabled() {
		return showTrueRxGainForTrCalProgram;
	}

	public void setShowTrueRxGainForTrCalProgramEnabled(boolean value) {
		showTrueRxGainForTrCalProgram = value;
	}

}
