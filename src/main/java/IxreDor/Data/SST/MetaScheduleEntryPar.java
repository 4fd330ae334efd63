package IxreDor.Data.SST;

import IxreDor.Const;

import java.io.Serializable;

/**
 * Regular counterpart of MetaScheduleEntry.
 * 
 */

public class MetaScheduleEntryPar implements Cloneable, Serializable
{
	/**
	 * The MIN_VALUE initial values mark fields that are not yet set; isFilled tests against them.
	 */
	private static final long serialVersionUID = 1L ;

	/**
	 * Flag who shows SST Extension existence. 
	 */
	private final static boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists() ;

	/**
	 * Public field of par 
	 */
	public int schedNumber = Integer.MIN_VALUE ;

	/**
	 * Public field of par 
	 */
	public int sstExtNumber = Integer.MIN_VALUE ;
	
	/**
	 * Public field of par 
	 */
	public long length_ms = Long.MIN_VALUE ;

	/**
	* Clones this object
	* 
	* @return Cloned MetaScheduleEntryPar object
	*/
	public Object clone()
	{
		//attempt to create result
		try
		{
			// A shallow copy is a full copy here, because every field is primitive.
			return super.clone() ;
		}
		catch (CloneNotSupportedException ex)
		{
			//wrap and throw 
			throw new RuntimeException(ex) ;
		}
	}

	/**
	 * The method returns true if number and length (and the SST extension number, if extension exists) were filled.
	 * 
	 * @return true if all required fields were filled.
	 */
	public boolean isFilled()
	{
		//check
		if ((schedNumber != Integer.MIN_VALUE)&&(length_ms != Long.MIN_VALUE)&&(!SST_EXTENSION_EXISTS || sstExtNumber != Integer.MIN_VALUE ))
			return true ;

		//return result
		return false ;
	}
}
