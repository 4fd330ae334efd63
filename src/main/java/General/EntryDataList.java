/*
 * Data list whose records default to time-only EmptyEntry objects.
 */
package General;

public abstract class EntryDataList extends BasicDataList {
	
	@Override
	public TimeOrderedMetric createRecord(double timeInMinutes) {
		return new EmptyEntry(timeInMinutes);
	}
}
