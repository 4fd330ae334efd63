/*
 * Options for a time axis: whether to force a fixed time measure, which measure, rollover notation
 * and label visibility. They can be saved to and loaded from ini properties under a key prefix. A
 * separate minimum and maximum measure limits the choices that getMeasures offers.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.TimeMeasure;

public class TimeAxisOptions   {

	public static final TimeMeasure MIN_MEASURE = TimeMeasure.TM_SECOND;
	public static final TimeMeasure MAX_MEASURE = TimeMeasure.TM_MONTH;
	
	/**
	 * The range is used only by getMeasures and setMeasuresRange. set, clone, equals, get and put
	 * ignore it.
	 */
	private TimeMeasure minMeasure = MIN_MEASURE;
	private TimeMeasure maxMeasure = MAX_MEASURE;
	private boolean 	forceTimeMeasure = false;
	private TimeMeasure timeMeasure = TimeMeasure.TM_HOUR;
	
	private boolean  	rolloverTimeNotation = true;
	private boolean		showTimeLabel = true;
	/**
	 * The prefix is prepended to every ini key so several option sets can share one file. For
	 * example, prefix "Top" gives the key "TopTimeMeasure".
	 */
	private String prefix = "";
	
	public TimeAxisOptions() {
		this("");
	}
	
	public TimeAxisOptions(String prefix) {
		this.prefix = prefix;
		setDefaults();
	}
	
	public String getPrefix() { return(prefix); }
	public void setPrefix(String prefix) { this.prefix = prefix; }	
	
	/**
	 * Leaves prefix and the measure range unchanged.
	 */
	public void setDefaults() {
		forceTimeMeasure = false;
		timeMeasure = TimeMeasure.TM_HOUR;
		rolloverTimeNotation = true;
		showTimeLabel = true;
	}
	
	public void setMeasuresRange(TimeMeasure minMeasure, TimeMeasure maxMeasure) {
		if (minMeasure == null) { throw new IllegalArgumentException("minMeasure == null"); }
		if (maxMeasure == null) { throw new IllegalArgumentException("maxMeasure == null"); }
		// A range where min equals max is allowed.
		if (maxMeasure.isLessThan(minMeasure)) { throw new IllegalArgumentException("maxMeasure < minMeasure"); }
		this.minMeasure = minMeasure;
		this.maxMeasure = maxMeasure;
	}
	
	public TimeMeasure getMinMeasure() { return(this.minMeasure); }
	public TimeMeasure getMaxMeasure() { return(this.maxMeasure); }
	
	/**
	 * The current values act as defaults for missing keys. The time measure is stored by its full
	 * name and mapped back with getByFullName.
	 */
	public void get(ApplicationProperties ini) {
		forceTimeMeasure     = ini.get(prefix + "ForceTimeMeasure",    forceTimeMeasure);
		timeMeasure          = TimeMeasure.getByFullName(ini.get(prefix + "TimeMeasure", timeMeasure.getFullName()));		
		rolloverTimeNotation = ini.get(prefix + "RolloverTimeNotation", rolloverTimeNotation);
		showTimeLabel        = ini.get(prefix + "ShowTimeLabel", 		showTimeLabel);			
	}

	public void put(ApplicationProperties ini) {
		ini.put(prefix + "ForceTimeMeasure",    forceTimeMeasure);
		ini.put(prefix + "TimeMeasure",   		timeMeasure.getFullName());
		ini.put(prefix + "RolloverTimeNotation",rolloverTimeNotation);
		ini.put(prefix + "ShowTimeLabel", 		showTimeLabel);
	}
	
	/**
	 * Copies the four settings only. Prefix and range keep their own values.
	 */
	public void set(TimeAxisOptions options) {
		forceTimeMeasure = options.forceTimeMeasure;
		timeMeasure = options.timeMeasure;
		rolloverTimeNotation = options.rolloverTimeNotation;
		showTimeLabel = options.showTimeLabel;
	} 
	
	/**
	 * Copies the prefix and the four settings. The measure range resets to MIN_MEASURE–MAX_MEASURE
	 * because a fresh instance is created.
	 */
	public Object clone() {
		TimeAxisOptions result = new TimeAxisOptions();
		result.prefix = this.prefix;
		result.forceTimeMeasure = this.forceTimeMeasure;
		result.timeMeasure = this.timeMeasure;
		result.rolloverTimeNotation =  this.rolloverTimeNotation;
		result.showTimeLabel = this.showTimeLabel;
		return( result );
	}
	

	/**
	 * Equality covers the four settings only, with timeMeasure compared by reference. Prefix and
	 * range are not compared.
	 */
	public boolean equals(Object obj) {	
		boolean result = false;
		if ((obj != null)&&( obj instanceof TimeAxisOptions )) {
			TimeAxisOptions cmp = (TimeAxisOptions)obj;			
			result = 	(this.forceTimeMeasure     ==  cmp.forceTimeMeasure) &&
						(this.timeMeasure          ==  cmp.timeMeasure) &&
						(this.rolloverTimeNotation ==  cmp.rolloverTimeNotation) &&
						(this.showTimeLabel        ==  cmp.showTimeLabel) ;		
		}
		return (result);
	}
	
	public boolean getForceTimeMeasureEnable() {
		return forceTimeMeasure;
	}

	public void setForceTimeMeasureEnable(boolean value) {
		this.forceTimeMeasure = value;
	}

	public TimeMeasure  getTimeMeasure() {
		return timeMeasure;
	}

	public void setTimeMeasure(TimeMeasure value) {
		this.timeMeasure = value;
	}

	public boolean getRolloverTimeNotationEnable() {
		return rolloverTimeNotation;
	}

	public void setRolloverTimeNotationEnable(boolean value) {
		this.rolloverTimeNotation = value;
	}

	public boolean getShowTimeLabelEnable() {
		return showTimeLabel;
	}

	public void setShowTimeLabelEnable(boolean value) {
		this.showTimeLabel = value;
	}
	

	public String[] getMeasures() {
		return( TimeMeasure.getFullNames(minMeasure, maxMeasure));
	}
	
}
