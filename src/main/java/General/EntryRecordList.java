/*
 * Record list that creates time-only EmptyEntry records, cast unchecked to E, and makes new lists
 * of its own type.
 */
package General;

public class EntryRecordList<E extends Entry> extends BasicRecordList<E> {
	
	@Override
	public E createRecord(double timeInMinutes) {
		return (E)new EmptyEntry(timeInMinutes);
	}

	@Override
	public BasicRecordList<E> createRecordList() {
		return new EntryRecordList<>();
	}
}
