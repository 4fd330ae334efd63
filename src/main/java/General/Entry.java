package General;

/**
 * Represents an entry at some lowest level in the file hierarchy.
 *
 */
public abstract class Entry extends TimeOrderedMetric {

	/**
	 * NaN means no time is set; toString then returns null.
	 */
	protected double timeInMinutes = Double.NaN;
	
	
	public Entry() {
	}

	public Entry(TimeScale time) {
		this(time.getTimeInMinutes());
	}
	
	public Entry(double timeInMinutes) {
		setTime(timeInMinutes);
	}
	
	@Override
	public double getTimeInMinutes() {
		return timeInMinutes;
	}

	/**
	 * Routed through set(double) so that subclass overrides of set apply.
	 */
	public void setTime(double timeInMinutes) {
		set(timeInMinutes);
	}	
	
	/**
	 * Adding to an unset (NaN) time leaves it NaN.
	 */
	public void addTime(double value) {
		timeInMinutes += value;
	}
	
	/**
	 * Returns null if the time is NaN
	 */
	@Override
	public String toString() {
		String text = null;
		if (!Double.isNaN(timeInMinutes))
			text = (new TimeScale(timeInMinutes)).toString();
		return text;
	}
	
	/* Setters ********************************************************** */
	
	public void set(Entry entry) {
		// A null entry resets the time to NaN.
		if (entry != null)
			set(entry.timeInMinutes);
		else
			clear();
	}
	
	/**
	 * Default behavior is to save as is.
	 * @param timeInMinutes
	 */
	public void set(double timeInMinutes) {
		this.timeInMinutes = timeInMinutes;
	}
	
	private void clear() {
		this.timeInMinutes = Double.NaN;
	}
	
	// *************************************************  File routine methods
	
	/**
     * Station part of the name is lowercased
     * @param station
     * @return
     */
    public String createFileName(AbstractStation station) {
    	// The prefix is the lowercased URSI plus an underscore, e.g. "ABC" gives "abc_" + name.
    	return createName(station.getUrsi().toLowerCase() + "_");
    }
    
    public String createTempFileName(AbstractStation station) {
    	return createTempName(station.getUrsi().toLowerCase() + "_");
    }
	
    /**
     * ext is ignored by default
     * @param station
     * @param ext
     * @return
     */
    public String createTempFileName(AbstractStation station, String ext) {
    	// ext is not used; the result equals createTempName(station).
    	return createTempName(station);
    }

	// ******************************************************* Overriders
	
	/**
	 * Default extension, and no prefix.
	 * @return
	 */
	@Override
	public String createFileName() {
		// Calls the superclass directly, so no station prefix is added.
		return super.createName(); 
	}
	
	@Override
	public String createTempFileName() {
		return super.createTempName();
	}
	
	// ******************************************************** Entry routine methods
	
    public String createName(AbstractStation station) {
    	return createName(station.getUrsi().toLowerCase() + "_");
    }
    
    public String createTempName(AbstractStation station) {
    	return createTempName(station.getUrsi().toLowerCase() + "_");
    }
    
	// ******************************************************* Entry Ix finals
	
    public String createName(AbstractStation station, String format) {
    	return createName(station.getUrsi().toLowerCase() + "_", format);
    }
	
    public String createTempName(AbstractStation station, String format) {
    	return createTempName(station.getUrsi().toLowerCase() + "_", format);
    }
    
	/**
	 * Use extension by default
	 * @param prefix
	 * @return
	 */
    @Override
	public final String createName(String prefix) {
		// Final so that every prefixed name is exactly prefix + base name.
		return prefix + super.createName(); 
	}
	
	@Override
	public final String createTempName(String prefix) {
		return prefix + super.createTempName();
	}
	
	/**
	 * @param prefix
	 * @param format
	 * @return
	 */
	public final String createName(String prefix, String format) {
	    return prefix + super.createName(format);
	}

	public final String createTempName(String prefix, String format) {
		return prefix + super.createTempName(format);
	}
}
