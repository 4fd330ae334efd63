package General;

import java.util.ArrayList;
import java.util.List;

/**
 * Базовый класс многокомпонентной записи: метрики разных типов, относящиеся к одному
 * времени, хранятся каждая в своей ячейке по номеру типа. Повторное добавление метрики
 * того же типа (re-type) отклоняется, ранее сохраненная метрика остается.
 *
 * @param <E> - базовый тип метрик кластера.
 */
public abstract class ClusteredRecord <E extends TimeOrderedMetric> extends TimeOrderedMetric
{
	protected ClusteredRecordDesc dsc;
	protected List<E> entries;
	protected double timeInMin;

	/**
	 * Every slot is pre-filled with null so that set(type, …) in add works; a null slot means "no
	 * metric of this type yet".
	 */
	protected ClusteredRecord( ClusteredRecordDesc dsc, double timeInMin )
	{
		this.dsc = dsc;
		this.timeInMin = timeInMin;
		int maxNumberOfEntries = dsc.getQtyOfEntryTypes();
		entries = new ArrayList<E> ( maxNumberOfEntries );
		for ( int i=0; i<maxNumberOfEntries; i++ )
			entries.add ( null );
	}

	@Override
	public double getTimeInMinutes()
	{
		return timeInMin;
	}

	public ClusteredRecordDesc getClusterDesc()
	{
		return dsc;
	}

	public String getDescMnem()
	{
		return dsc.getMnem();
	}

	/**
	 * Returns false on re-type and keeps the stored metric. Throws if type is out of range or
	 * entry is not an instance of the class declared for that type; a null entry fails isInstance
	 * and then throws NullPointerException while building the message.
	 */
	public boolean add( E entry, int type )
	{
		checkType( type );

		if ( !dsc.getClass( type ).isInstance( entry ) )
				throw new RuntimeException( "illegal class, " + entry.getClass().getName() + 
						", not assignment-compatible with cluster element of type " + dsc.getClass( type ).getName() + 
						", of cluster index " + type );

		if ( entries.get( type ) != null )
			return false;	// re-type

		entries.set( type, entry );
		return true;
	}

	@Override
	public String toString()
	{
		return getTime().toString() + " " + getSignStr();
	}

	/**
	 * One char per type: the type's char ident if present, '_' if empty. E.g. 3 types with only
	 * type 1 stored gives "_B_" when ident 1 is 'B'.
	 */
	protected String getSignStr()
	{
		int qty = dsc.getQtyOfEntryTypes();
		char[] sign = new char[qty];
		for ( int i=0; i<qty; i++ )
		{
			if ( entries.get( i ) == null )
				sign[i] = '_';
			else 
				sign[i] = dsc.getCharIdent( i );
		}
		return new String( sign );
	}

	/**
	 * Проверяет, сохранена ли в записи метрика запрашиваемого типа. 
	 */
	public boolean isEntryPresent( int type )
	{
		checkType( type );
		if ( entries.get( type ) != null )
			return true;
		else
			return false;
	}

	/**
	 * @param type - номер метрики в кластере, начиная от 0.
	 * @return - метрика этого типа или null, если она не сохранена.
	 */
	public E getEntry( int type )
	{
		checkType( type );
		return entries.get( type );
	}

	/**
	 * Returns the present metric with the lowest type number, or null when the record is empty.
	 */
	public E getRawestEntry()
	{
		for ( int i=0; i<dsc.getQtyOfEntryTypes(); i++ )
		{
			if ( entries.get( i ) != null )
				return entries.get( i );
		}
		return null;
	}

	private void checkType( int type )
	{
		if ( !typeOK( type ) )
			throw new RuntimeException( "type is out of range, " + type );
	}

	private boolean typeOK( int type )
	{
		if ( type < 0 || type >= dsc.getQtyOfEntryTypes() )
			return false;
		else
			return true;
	}
}
