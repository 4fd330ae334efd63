package General;

public abstract class ClusteredRecordList <E extends TimeOrderedMetric, T extends ClusteredRecord<E>> 
	extends BasicRecordList<T>
{
	public T createClusteredRecord( double timeInMinutes )
	{
		return createRecord( timeInMinutes );
	}

	public T createClusteredRecord( TimeScale time )
	{
		return createClusteredRecord( time.getTimeInMinutes() );
	}

	/**
	 * Ищет запись по времени метрики. Если не нашла, создает новую при помощи
	 * {@link #createClusteredRecord(double)}, добавляет в нее метрику и вставляет запись в список.
	 * Иначе добавляет метрику в найденную запись.
	 * @param entry - добавляемая метрика.
	 * @param entryType - номер типа метрики в кластере.
	 * @return если true - то записалась, иначе re-type.
	 */
	public boolean addEntry( E entry, int entryType )
	{
		boolean result = false;
		T record = createClusteredRecord( entry.getTimeInMinutes() );
		// ind is taken as the insertion point; -1 is treated as "append at the end", and an exact
		// time match means the metric goes into the existing record.
		int ind = Search.rightNearest( list, record);
		boolean addIt = true;
		if ( ind == -1 )
			ind = list.size();
		else if ( list.get( ind ).getTimeInMinutes() == record.getTimeInMinutes() )
			addIt = false;

		if ( addIt )
		{
			result = record.add( entry, entryType );
			// A rejected metric leaves the list unchanged and the probe record is discarded.
			if ( result )
			{
				if ( ind == list.size() )
					add_record( record );
				else
					insert_record( record, ind );
			}
		}
		else
			result = addEntry( entry, entryType, ind );

		return result;
	}

	/**
	 * Out-of-range record indexes give false instead of throwing; an out-of-range entryType still
	 * throws.
	 */
	public boolean isEntryPresent( int index, int entryType )
	{
		if ( index < 0 || index >= totalRecords() )
			return false;

		return getClusteredRecord( index ).isEntryPresent( entryType );
	}

	public E getEntry( int index, int entryType )
	{
		if ( index < 0 || index >= totalRecords() )
			return null;

		return getClusteredRecord( index ).getEntry( entryType );
	}

	public T getClusteredRecord( int index )
	{
		return getRecord( index );
	}

	/**
	 * Предполагается, что индекс записи с тем же временем уже найден.
	 */
	private boolean addEntry( E entry, int entryType, int index )
	{
		T record = list.get( index );
		return record.add( entry, entryType );
	}

	/**
	 * Linear scan: counts records holding a metric of this type.
	 */
	public int totalRecords( int entryType )
	{
		int count = 0;
		for ( int i=0; i<totalRecords(); i++ )
		{
			if ( isEntryPresent( i, entryType) )
				count++;
		}
		return count;
	}

	/**
	 * Returns -1 when no record holds this type; getLastIndex does the same.
	 */
	public int getFirstIndex( int entryType )
	{
		int index = -1;
		for ( int i=0; i<totalRecords(); i++ )
		{
			if ( isEntryPresent( i, entryType ) )
			{
				index = i;
				break;
			}
		}
		return index;
	}
	public int getLastIndex( int entryType )
	{
		int index = -1;
		for ( int i=totalRecords()-1; i>=0; i-- )
		{
			if ( isEntryPresent( i, entryType ) )
			{
				index = i;
				break;
			}
		}
		return index;
	}

}
