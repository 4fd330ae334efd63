/*
 * Describes the layout of a cluster record: for each entry type, numbered from 0 to
 * qtyOfEntryTypes-1, it holds the accepted class, file extensions, short name, one-character ident
 * and parent type. The constructor checks every argument and throws IllegalArgumentException
 * before any field is set, so every per-type array except dataFileExtensions has exactly
 * qtyOfEntryTypes elements. ClusteredRecord sizes its entry list from getQtyOfEntryTypes, checks
 * added entries against getClass and builds its sign string from getCharIdent. The two
 * getEntryIndex methods map a file name or an object back to a type index.
 */
package General;

public abstract class ClusteredRecordDesc 
{
	/**
	 * Returned by getEntryIndex(Object) when no class accepts the object, including a null
	 * argument, since Class.isInstance(null) is false.
	 */
	public static final int DATA_TYPE_UNKNOWN = -1;
	public static final int DATA_FILE_TYPE_UNKNOWN = -1;

	protected final String mnem;
	protected final int qtyOfEntryTypes;

	protected final String[][] groupedDataFileExtensions;
	protected final String[] dataFileExtensions;
	protected final Class<?>[] classes;
	protected final String[] shortNames;
	protected final char[] charIdents;
	protected final int[] parentIndexes;

	/**
	 * The arrays are kept as passed, not copied, so later changes made by the caller show through
	 * the getters.
	 */
	public ClusteredRecordDesc( String mnem, int qtyOfEntryTypes,
			String[][] groupedDataFileExtensions, String[] dataFileExtensions,
			Class<?>[] classes, String[] shortNames, char[] charIdents, int[] parentIndexes )
	{
		if ( mnem == null )
			throw new IllegalArgumentException( "mnem is null" );
		if ( mnem.trim().length() == 0 )
			throw new IllegalArgumentException( "mnem is empty string" );

		if ( qtyOfEntryTypes <= 0 )
			throw new IllegalArgumentException( "illegal qtyOfEntryTypes, " + qtyOfEntryTypes );

		if ( groupedDataFileExtensions == null )
			throw new IllegalArgumentException( "groupedDataFileExtensions is null" );

		if ( groupedDataFileExtensions.length != qtyOfEntryTypes )
			throw new IllegalArgumentException( "groupedDataFileExtensions.length != qtyOfEntryTypes " +
						"(" + groupedDataFileExtensions.length + " != " + qtyOfEntryTypes + ")" );

		for ( int i=0; i<qtyOfEntryTypes; i++ )
		{
			if ( groupedDataFileExtensions[i] == null )
				throw new IllegalArgumentException( "groupedDataFileExtensions[" + i + "] is null" );
			if ( groupedDataFileExtensions[i].length == 0 )
				throw new IllegalArgumentException( "groupedDataFileExtensions[" + i + "].length is 0" );

			for ( int j=0; j<groupedDataFileExtensions[i].length; j++ )
			{
				if ( groupedDataFileExtensions[i][j] == null )
					throw new IllegalArgumentException( "groupedDataFileExtensions[" + i + "][" + j + "] is null" );
				if ( groupedDataFileExtensions[i][j].trim().length() == 0 )
					throw new IllegalArgumentException( "groupedDataFileExtensions[" + i + "][" + j + "] is empty string" );
			}
		}

		if ( dataFileExtensions == null )
			throw new IllegalArgumentException( "dataFileExtensions is null" );

		for ( int i=0; i<dataFileExtensions.length; i++ )
		{
			if ( dataFileExtensions[i] == null )
				throw new IllegalArgumentException( "dataFileExtensions[" + i + "] is null" );
			if ( dataFileExtensions[i].trim().length() == 0 )
				throw new IllegalArgumentException( "dataFileExtensions[" + i + "] is empty string" );
		}

		if ( classes == null )
			throw new IllegalArgumentException( "classes is null" );

		if ( classes.length != qtyOfEntryTypes )
			throw new IllegalArgumentException( "classes.length != qtyOfEntryTypes " +
					"(" + classes.length + " != " + qtyOfEntryTypes + ")" );

		for ( int i=0; i<qtyOfEntryTypes; i++ )
			if ( classes[i] == null )
				throw new IllegalArgumentException( "classes[" + i + "] is null" );

		if ( shortNames == null )
			throw new IllegalArgumentException( "shortNames is null" );

		if ( shortNames.length != qtyOfEntryTypes )
			throw new IllegalArgumentException( "shortNames.length != qtyOfEntryTypes " +
					"(" + shortNames.length + " != " + qtyOfEntryTypes + ")" );


		for ( int i=0; i<qtyOfEntryTypes; i++ )
		{
			if ( shortNames[i] == null )
				throw new IllegalArgumentException( "shortNames[" + i + "] is null" );
			if ( shortNames[i].trim().length() == 0 )
				throw new IllegalArgumentException( "shortNames[" + i + "] is empty string" );

		}

		if ( charIdents == null )
			throw new IllegalArgumentException( "charIdents is null" );

		if ( charIdents.length != qtyOfEntryTypes )
			throw new IllegalArgumentException( "charIdents.length != qtyOfEntryTypes " +
					"(" + charIdents.length + " != " + qtyOfEntryTypes + ")" );

		// Only the space character is rejected here; in ClusteredRecord.getSignStr an absent entry
		// prints as '_' and a present one as this ident.
		for ( int i=0; i<qtyOfEntryTypes; i++ )
			if ( charIdents[i] == ' ' )
				throw new IllegalArgumentException( "charIdents[" + i + "] is space char" );

		if ( parentIndexes == null )
			throw new IllegalArgumentException( "parentIndexes is null" );

		if ( parentIndexes.length != qtyOfEntryTypes )
			throw new IllegalArgumentException( "parentIndexes.length != qtyOfEntryTypes " +
					"(" + parentIndexes.length + " != " + qtyOfEntryTypes + ")" );

		// -1 marks a type with no parent, so the accepted range is -1 to qtyOfEntryTypes-1.
		for ( int i=0; i<qtyOfEntryTypes; i++ )
			if ( parentIndexes[i] < -1 || parentIndexes[i] >= qtyOfEntryTypes )
				throw new IllegalArgumentException( "parentIndexes[" + i + "] is illegal, " + parentIndexes[i] );

		String errMsg = checkForLoops( parentIndexes );
		if ( errMsg != null )
			throw new IllegalArgumentException( "Loop encountered in parentIndexes: " + errMsg );

		this.mnem = mnem;
		this.qtyOfEntryTypes = qtyOfEntryTypes;
		this.groupedDataFileExtensions = groupedDataFileExtensions;
		this.dataFileExtensions = dataFileExtensions;
		this.classes = classes;
		this.shortNames = shortNames;
		this.charIdents = charIdents;
		this.parentIndexes = parentIndexes;
	}
	public String getMnem()
	{
		return mnem;
	}

	public int getQtyOfEntryTypes()
	{
		return qtyOfEntryTypes;
	}

	public String[] getGroupedDataFileExtensions( int entryType )
	{
		return groupedDataFileExtensions[entryType];
	}
	public String[] getDataFileExtensions()
	{
		return dataFileExtensions;
	}
	/**
	 * Overloads Object.getClass() through its int parameter and does no range check;
	 * ClusteredRecord.add calls its own checkType before using it.
	 */
	public Class<?> getClass( int entryType )
	{
		return classes[entryType];
	}

	public char getCharIdent( int entryType )
	{
		return charIdents[entryType];
	}

	public String getShortName( int entryType )
	{
		return shortNames[entryType];
	}

	public int getParentIndex( int entryType )
	{
		return parentIndexes[entryType];
	}

	/**
	 * Groups are scanned in type order and a non-negative result from the case-insensitive scan
	 * counts as a match, so if one extension is listed in two groups the lower type index wins; -1
	 * if no group lists it.
	 */
	public int getEntryIndex( String fileName )
	{
		int dataFileType = DATA_FILE_TYPE_UNKNOWN;
		String ext = FileRW.getExt( fileName );
		for ( int i=0; i<groupedDataFileExtensions.length; i++ )
		{
			if ( Search.scanStrIgnoreCase( groupedDataFileExtensions[i], ext ) >= 0 )
			{
				dataFileType = i;
				break;
			}
		}

		return dataFileType;
	}

	/**
	 * The first class in type order that accepts the object wins, so when one registered class is
	 * a subtype of another, the order of the classes array decides the result.
	 */
	public int getEntryIndex( Object entry )
	{
		for ( int i=0; i<qtyOfEntryTypes; i++ )
		{
			if ( classes[i].isInstance( entry ) )
				return i;
		}
		return DATA_TYPE_UNKNOWN;
	}

	/**
	 * Проходит от каждого индекса по цепочке родителей; если цепочка возвращается
	 * к начальному индексу, возвращает описание петли, иначе null.
	 */
	private String checkForLoops( int[] parentIndexes )
	{
		// checked is shared by all starting indexes, so each index is marked at most once over the
		// whole method; loop records the indexes of the current walk in visiting order.
		boolean[] checked = new boolean[parentIndexes.length];
		int[] loop = new int[parentIndexes.length];

		for ( int i=0; i<parentIndexes.length; i++ )
		{
			int next = i;
			int toCheckLoop = i;
			int loopLength = 0;

			while ( true )
			{
				// The walk came back to its start: for parentIndexes {1, 0}, starting at 0 it
				// visits 0, then 1, then 0 again and reports "0,1"; a type that is its own parent,
				// {0}, reports "0".
				if ( loopLength > 0 && next == toCheckLoop )
					return createLoopMes( loop, loopLength );

				// A walk that reaches an index marked by this or an earlier walk ends without a
				// report.
				if ( checked[next] )
					break;	// already visited

				checked[next] = true;
				loop[loopLength++] = next;
				if ( parentIndexes[next] == -1 )
					break;	// chain ends without a loop

				next = parentIndexes[next];
			}
		}

		return null;
	}

	private String createLoopMes( int[] loop, int length )
	{
		// Joins the walked indexes with commas; loop holds at least one element here because the
		// caller requires loopLength > 0.
		String msg = new String() + loop[0];
		for ( int i=1; i<length; i++ )
			msg += "," + loop[i];

		return msg;
	}
}
