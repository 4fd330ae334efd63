/*
 * Holds an ordered list of SSTs as a field structure made of a count field, N_SSTS, and an array
 * field, with entries kept in strictly increasing start time. Instances are built from bytes, from
 * an array that must pass check, or empty. Insertion, update and deletion return an error string
 * instead of throwing, null on success, and test the new entry against its neighbours before
 * touching the array. update drops entries whose schedule is empty and shifts the rest forward in
 * their original order.
 */
package IxreDor.Data.SST;

import General.IllegalDataFieldException;

import IxreDor.Data.AllSchedules;
import IxreDor.Data.FieldStruct;

/**
 * This class contains array of SST's.
 */
public class SSTs extends FieldStruct 
{
    public static final String MNEMONIC = "SSTS";

    public static final String NAME = "SSTS";

    private static final String ILLEGAL_POS = "Position of insertion is illegal";
    private static final String TIME_INVERSION = "Time inversion at position";
    private static final String TIME_DUPLICATION = "Time duplication at position";

    /**
     * Empty instance used only by getMinLength and getMaxLength.
     */
    private static SSTs stub = new SSTs();



    //
    // Constructors & Destructors
    //

    public SSTs(byte[] data) throws IllegalDataFieldException
    {
        this(data, 0);
    }


    public SSTs(byte[] data, final int offset) throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME);
        setFields();
        extract(data, offset);
        calcOffset();
    }


    public SSTs(AbstractSST[] ssts) throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME);
        setFields();
        putSSTs(ssts);
        String errMsg = check();
        // An array that fails check, including the start-time ordering, is refused here with an
        // unchecked exception carrying the check message.
        if ( errMsg != null ) throw new IllegalArgumentException(errMsg);
        calcOffset();
    }


    public SSTs()
    {
        super(MNEMONIC, NAME);
        setFields();
        putSSTs(new AbstractSST[0]);
        calcOffset();
    }





    private void setFields()
    {
	add( new F_NumberOfSSTs() );
	add( new FA_SSTs() );

        setArrayType("Array of SSTs", "N_SSTS");
    }



    public static int getMinLength()
    {
        return stub.getMinWholeBytesLength();
    }

    public static int getMaxLength()
    {
        return stub.getMaxWholeBytesLength();
    }

    public int getNumberOfSSTs()
    {
        return (int)longValue("N_SSTS");
    }


    public AbstractSST[] getSSTs()
    {
        int numberOfSSTs = getNumberOfSSTs();
        AbstractSST[] ssts = new AbstractSST[numberOfSSTs];

        for (int i = 0; i < numberOfSSTs; i++)
            ssts[i] = getSST(i);

        return ssts;
    }

    public boolean isEmpty() { if(getNumberOfSSTs()==0) return true; else return false; }

    public AbstractSST getSST( final int index )
    {
	return ((FA_SSTs)getProField( "Array of SSTs" )).getProField(index);
    }

    public int getScheduleNumber(int index)
    {
        return getSST(index).getScheduleNumber();
    }

    /**
     * With null only the count is set to zero; the array field is left as it was.
     */
    public void putSSTs( AbstractSST[] ssts )
    {
        if ( ssts == null )
        {
            put( "N_SSTS", 0L );
            return;
        }
        put( "N_SSTS", ssts.length );
        put( "Array of SSTs", ssts );
    }

    public void putSST( final int index, final AbstractSST sst )
    {
	((FA_SSTs)getProField( "Array of SSTs" )).put( index, sst );
    }

    @Override
    public String check()
    {
        String errMsg = super.check();
	if ( errMsg == null )
	    errMsg = checkOrdering();
        return errMsg;
    }

    /**
     * Requires strictly increasing start times. The message gives the one-based position of the
     * later entry of the first bad pair, then a newline and the structure name. Example: starts
     * 100, 100 give 'Time duplication at position 2'.
     */
    public String checkOrdering()
    {
        String errMsg = null;
	int numberOfSSTs = getNumberOfSSTs();
	for(int i=1; i<numberOfSSTs; i++ ) {
	    if( getSST(i).getStartTime_ms() < getSST(i-1).getStartTime_ms() ) {
	        errMsg = ""+TIME_INVERSION+" "+(i+1);
	        break;
	    } else if( getSST(i).getStartTime_ms() == getSST(i-1).getStartTime_ms() ) {
	        errMsg = ""+TIME_DUPLICATION+" "+(i+1);
	        break;
	    }
	}
	if( errMsg != null ) errMsg = errMsg + "\n" + getName();
        return errMsg;
    }

    /**
     * An SST whose start time is already present gets the index of that entry, so the duplication
     * check below rejects it.
     */
    public String addSST( final AbstractSST sst )
    { return addSST( sst, findNearestStartTime(sst.getStartTime_ms()) ); }

    /**
     * The checks treat index as the entry just before the new one, with -1 meaning before the
     * first. The new start must be strictly above entry index and strictly below entry index+1.
     * For an empty list, index -1 skips both checks. Example: with starts 100 and 300, index 0
     * accepts 200 but rejects 300 as a duplication.
     */
    public String addSST( final AbstractSST sst , final int index )
    {
	int numberOfSSTs = getNumberOfSSTs();
	if ( index < -1 || index >= numberOfSSTs )
	    return ILLEGAL_POS + ", " + (index+1);
	if( index >= 0 ) {
	    if( sst.getStartTime_ms() < getSST(index).getStartTime_ms() )
	        return ""+TIME_INVERSION+" "+(index+1);
	    else if( sst.getStartTime_ms() == getSST(index).getStartTime_ms() )
	        return ""+TIME_DUPLICATION+" "+(index+1);
        }
	if( index < numberOfSSTs-1 ) {
	    if( getSST(index+1).getStartTime_ms() < sst.getStartTime_ms() )
	        return ""+TIME_INVERSION+" "+(index+1);
	    else if( sst.getStartTime_ms() == getSST(index+1).getStartTime_ms() )
	        return ""+TIME_DUPLICATION+" "+(index+1);
        }
	addElementToArray( "Array of SSTs", sst , index );
	return null;
    }

    /**
     * Only the neighbours index-1 and index+1 are compared, so an already ordered list stays
     * ordered.
     */
    public String updateSST( final int index, final AbstractSST sst )
    {
	int numberOfSSTs = getNumberOfSSTs();
	if ( index < -1 || index >= numberOfSSTs )
	    return ILLEGAL_POS + ", " + (index+1);
	// check ordering after update
        if( index > 0 ) {
            if( sst.getStartTime_ms() < getSST(index-1).getStartTime_ms() )
	        return ""+TIME_INVERSION+" "+(index+1);
	    else if( sst.getStartTime_ms() == getSST(index-1).getStartTime_ms() )
	        return ""+TIME_DUPLICATION+" "+(index+1);
	}
	if( index < numberOfSSTs-1 ) {
	    if( getSST(index+1).getStartTime_ms() < sst.getStartTime_ms() )
	        return ""+TIME_INVERSION+" "+(index+1);
	    else if( sst.getStartTime_ms() == getSST(index+1).getStartTime_ms() )
	        return ""+TIME_DUPLICATION+" "+(index+1);
	}
	putSST( index , sst );
	return null;
    }

    public String deleteSST( final int index )
    {
	if ( index < -1 || index >= getNumberOfSSTs() )
	    return ILLEGAL_POS + ", " + (index+1);
	deleteElementFromArray( "Array of SSTs" , index );
	return null;
    }


    /**
     * Counts a run ('piece') of SSTs with non-empty schedules and the empty ones seen so far
     * ('hole'). When an empty one ends a run, that run moves up by hole places, and the last hole
     * entries are deleted at the end. Example: A, empty B, C, D, empty E moves C and D to
     * positions 1 and 2, then deletes positions 4 and 3, leaving A, C, D.
     */
    public void update(final AllSchedules allSchedules)
    {
        int index;

        int piece = 0;
        int hole = 0;

        int numberOfSSTs = getNumberOfSSTs();
        for (int i = 0; i < numberOfSSTs; i++)
        {
            // Moves write only below the current run's start, which is below i, so later reads
            // here still see unmoved entries.
            AbstractSST sst = getSST(i);
            index = AllSchedules.numberToIndex(sst.getScheduleNumber());
            if (allSchedules.getSchedule(index).isEmpty())
            { // this SST is empty
                if (piece > 0)
                {
                    movePieceUp(i - piece, piece, hole);
                    piece = 0;
                }
                hole++;
            }
            else
            { // this SST is not empty
                piece++;
            }
        }
        if (piece > 0)
        {
            movePieceUp(numberOfSSTs - piece, piece, hole);
        }
        if (hole > 0)
        {
            delete(numberOfSSTs - hole, hole);
        }
    }

    public int findStartTime(final long time_ms)
    {
	int numberOfSSTs = getNumberOfSSTs();
        for(int i=0; i<numberOfSSTs; i++) {
            if( getSST(i).getStartTime_ms() == time_ms )
		return i;
        }
        return -1;
    }


    public int findSST(final AbstractSST sst)
    {
	int numberOfSSTs = getNumberOfSSTs();
        for(int i=0; i<numberOfSSTs; i++) {
            if( getSST(i).equals( sst ) )
		return i;
        }
        return -1;
    }


    /**
     * Returns the index of the last SST whose start time is not above time_ms, or -1 if there is
     * none. This depends on the ordering kept by the other methods. Example: starts 100, 200, 300
     * give 1 for 250, 1 for 200, -1 for 50 and 2 for 400.
     */
    public int findNearestStartTime( final long time_ms )
    {
	int numberOfSSTs = getNumberOfSSTs();
        for(int i=0; i<numberOfSSTs; i++) {
            if( getSST(i).getStartTime_ms() > time_ms )
		return i-1;
        }
        return numberOfSSTs-1;
    }

    
    /**
     * Clears this list, then adds each SST of from through addSST, so each entry lands where its
     * start time places it. Returns this.
     */
    public SSTs fill(SSTs from)
    {
        putSSTs( new AbstractSST[0] );
        int numberOfSSTs = from.getNumberOfSSTs();
	for( int i=0; i<numberOfSSTs; i++ )
            addSST(from.getSST(i));
        return this;
    }


    static public SSTs createEmptySSTs()
    {
        SSTs empty = null;
        // The checked IllegalDataFieldException is rewrapped as a RuntimeException, so callers
        // need no handler.
        try
        {
	    empty = new SSTs( new AbstractSST[0] );
	}
	catch( IllegalDataFieldException e )
	{ throw new RuntimeException( e.toString() ); }
	return empty;
    }




    /**
     * Copies the run down by numberOfPositionsToMove in ascending order, so no source is
     * overwritten before it is read. With 0 positions each entry is rewritten in place.
     */
    private void movePieceUp(final int startOfPiece, final int sizeOfPiece, final int numberOfPositionsToMove)
    {
        int endOfPiece = startOfPiece + sizeOfPiece - 1;
        for (int i = startOfPiece; i <= endOfPiece; i++)
        {
            putSST(i - numberOfPositionsToMove, getSST(i));
        }
    }

    /**
     * Deletes from the highest index down, so the lower indices still to be deleted do not shift.
     */
    private void delete(final int startOfPiece, final int sizeOfPiece)
    {
        for (int i = sizeOfPiece - 1; i >= 0; i--)
        {
            deleteSST(startOfPiece + i);
        }
    }




} // end of SSTs
