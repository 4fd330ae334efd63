package CyvaVo;

import General.IllegalDataFieldException;
import General.TimeScale;

import java.io.IOException;

/**
 * SKYEntry with the statistics calculated after reading.
 */
public class SKYEntryWithStat extends SKYEntry {

	private SKYStatistics stat = null;
	private SKYSourcesFilter filter = null;

	public           SKYEntryWithStat() {
		this((SKYSourcesFilter)null);
	}

	public           SKYEntryWithStat(SKYSourcesFilter filter) {
		this.filter = filter;
	}
	
	public           SKYEntryWithStat(TimeScale time) {
		this(time.getTimeInMinutes(), null);
	}

	public           SKYEntryWithStat(TimeScale time, SKYSourcesFilter filter) {
		this(time.getTimeInMinutes(), filter);
	}

	public           SKYEntryWithStat(double timeInMinutes) {
		this(timeInMinutes, null);
	}
	
	public           SKYEntryWithStat(double timeInMinutes, SKYSourcesFilter filter) {
		super(timeInMinutes);
		this.filter = filter;
	}

	/**
	 * Get statistics object for the entry.
	 * @return  reference to Statistics object  
	 */
	public SKYStatistics getStat() {
		return stat;
	}
	
	/** {@inheritDoc} */
	@Override
	synchronized public void read() throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException {
		super.read();
		// Statistics are computed only when reading produced data; an entry with no data keeps its
		// previous stat.
		if (data != null)
			calcStat();
	}
	
	/** {@inheritDoc} */
	@Override
	public void close() {
		super.close();
		// Dropping stat forces calcStat to rebuild it against the next read.
		stat = null;
	}
	
	/**
	 * Calculates the statistics of the entry, using the filter passed
	 * to the constructor of the current object (if any).
	 * <p>If there is no data (entry has not been read), this method does nothing.
	 * <p>The statistics object is created on the first call only.
	 */
	public void calcStat() {
		if (data == null)
			return;
		if (stat == null)
		    stat = new SKYStatistics(this, filter);
		stat.calculateWithoutRestrictions();
	}
		
}
