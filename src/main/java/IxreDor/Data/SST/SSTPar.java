package IxreDor.Data.SST;

import java.io.Serializable;

/**
 * SSTPar is a regular counterpart of Linked Pro Schedule Server Table Entry Structure (SST). 
 * 
 */
public class SSTPar implements Cloneable, Serializable
{
	/**
	 * The explicit serialVersionUID keeps the stream form stable while the class keeps the same
	 * fields.
	 */
	private static final long serialVersionUID = -368983522251346601L;

	/**
	 * Public field of par which represents the schedule number for this SST Entry during schedule execution.
	 */
	public int scheduleNumber = Integer.MIN_VALUE ;

	/**
	 * Public field of par which represents the Start Time in msec after midnight at which the execution of this
	 * schedule will be started.
	 */
	public long startTime_ms = Long.MIN_VALUE ;

	/**
	 * Public field of par which represents SST extensions
	 */
	public AbstractSSTExtPar extPar; 

	/**
	 * Clones this regular object.
	 */
	public Object clone()
	{
		SSTPar par = null ;
		try
		{
			// super.clone shares the extPar reference, so extPar is cloned separately to keep the
			// copy independent.
			par = (SSTPar) super.clone() ;
			//extension part is optional
			if (extPar != null)
				par.extPar = (AbstractSSTExtPar) extPar.clone() ;
		} 
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException("see root cause", e) ;
		}
		// extPar is optional and is not part of isFilled.
		return par ;
	}

	/**
	 * Checks if both schedule number and starTime are already filled.
	 * 
	 * @return True when both schedule number and startTime are already set
	 */
	public boolean isFilled()
	{
		//check
		if (scheduleNumber != Integer.MIN_VALUE && startTime_ms != Long.MIN_VALUE)
			return true ;

		// return result
		return false ;
	}
}
