package IxreDor.Data.SST;

import IxreDor.Data.SSTExtSet;

import java.io.Serializable;

/**
 * SSTExtInSlotPar is a regular counterpart of Linked Pro Schedule Server Table Extension Structure in Slot
 * (SSTExtInSlot). 
 * 
 */
public class SSTExtInSlotPar implements Cloneable, Serializable
{
	private static final long serialVersionUID = 6443025785605578602L;

	/**
	 * Index of SST extension slot in the SSTExtension array
	 */
	public int slotIndex;

	/**
	 * Regular SST Extension par
	 */
	public AbstractSSTExtPar sstExtPar; 

	/**
	 * Constructs default object.
	 */
	public SSTExtInSlotPar()
	{
	}

	/**
	 * Constructs SST Extension In Slot par out of slotIndex and sstExtPar
	 * 
	 * @param slotIndex
	 *            Index of Slot 
	 * @param sstExtPar
	 *            SST Extension par object
	 */	
	public SSTExtInSlotPar(int slotIndex, AbstractSSTExtPar sstExtPar)
	{
		this.slotIndex = slotIndex;
		this.sstExtPar = sstExtPar;
		// Only this constructor validates; the no-argument constructor leaves slotIndex at 0 and
		// sstExtPar null until check is called.
		check() ;
	}

	/**
	 * Checks integrity of this par.
	 * 
	 * @throws IllegalStateException
	 *             In case if slotIndex is out of range or sstExtPar is null or empty
	 */
	public void check()
	{
		if (slotIndex < 0)
			throw new  IllegalStateException("slotIndex < 0");

		// Valid slot indexes run from 0 to SSTExtSet.MAX_ITEMS - 1.
		if (slotIndex >= SSTExtSet.MAX_ITEMS)
			throw new  IllegalStateException("slotIndex >= "+ SSTExtSet.MAX_ITEMS);			

		// The null test must come before isEmpty, which would otherwise be called on null.
		if (sstExtPar == null) 
			throw new  IllegalStateException("sstExtPar == null");			

		if (sstExtPar.isEmpty()) 
			throw new  IllegalStateException("sstExtPar is empty");	
	}

	/**
	 * Checks two parameters for equality 
	 * 
	 * @param object 
	 * 			par which has to be compared whith this parameter
	 * 
	 * @return true if parameter slotIndex and sstExtPar identically equals
	 */
	public boolean equals(Object object)
	{
		if (object == null | !(object instanceof SSTExtInSlotPar))
			return false ;

		// convert instance type
		SSTExtInSlotPar par = (SSTExtInSlotPar) object ;
		
		// Equality requires the same slot index and sstExtPar.equals on the extension pars.
		if (slotIndex == par.slotIndex && sstExtPar.equals(par.sstExtPar))
			return true;
		
		return false;
	}
}
