package IxreDor.Data;

import IxreDor.Const;
import IxreDor.Data.SST.AbstractSSTExtension;
import IxreDor.Data.SST.SSTExtInSlotPar;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Vector;

/**
 * Holds MAX_ITEMS extension slots and MAX_ITEMS author tags; slot i of one pairs with slot i of
 * the other.
 */
public class SSTExtSetCore implements Cloneable, Serializable
{

	private static final long serialVersionUID = 7471682965511254276L;

	public static final int MAX_ITEMS = Const.getMaxNumberOfSSTExtensionsInSet();
	
	private Vector<AbstractSSTExtension> sstExts = new Vector<AbstractSSTExtension>(MAX_ITEMS);
	private Vector<AuthorTag> authorTags = new Vector<AuthorTag>(MAX_ITEMS);
	
	public SSTExtSetCore()
	{
		// Every slot is filled up front, so get and set by index never reach a missing Vector
		// element.
		for (int i = 0; i < MAX_ITEMS; i++)
		{
			sstExts.addElement(AppSpecificForge.getEmptySSTExt());
			authorTags.addElement(new AuthorTag());
		}
	}
	
// Getters for Vectors

	public Vector<AbstractSSTExtension> getSSTExts()
	{
		return sstExts;
	}

	public Vector<AuthorTag> getAuthorTags()
	{
		return authorTags;
	}

// stuff for serialization
// Writes the array pair built by getPar()
// instead of object of class SSTExtSetCore.

	protected Object writeReplace() throws ObjectStreamException
	{
		return getPar();
	}

//	Resolves to a pair of empty arrays of the same shape as getPar() produces

	public Object readResolve() throws ObjectStreamException
	{
	    return new Object[] { new SSTExtInSlotPar[0], new AuthorTag[0]};
	}

// Builds SSTExtInSlotPar and AuthorTag arrays from the non-empty slots
	
	public Object[] getPar()
	{
		// Two passes: the first counts non-empty slots to size the arrays, the second fills them.
		// Each entry keeps its slot index, e.g. slots 0 and 3 in use give two entries tagged 0 and
		// 3. Empty slots and their author tags are not written.
		int qty = 0;

		for (int i = 0; i < MAX_ITEMS; i++)
		{
			if(!sstExts.get(i).isEmpty())
			{
				qty++;
			}
		}

		SSTExtInSlotPar[] sstExtInSlotPars = new SSTExtInSlotPar[qty];
		AuthorTag[] author_Tags = new AuthorTag[qty];

		qty = 0;

		for (int i = 0; i < MAX_ITEMS; i++)
		{
			if(!sstExts.get(i).isEmpty())
			{
				sstExtInSlotPars[qty] = new SSTExtInSlotPar(i, sstExts.get(i).getPar());
				author_Tags[qty] = authorTags.get(i);

				qty++;
			}
		}

//Result is read back in SSTExtSet.readObject
		return new Object[] {sstExtInSlotPars, author_Tags};
	}
	
	public Object clone()
	{
		// The new core already holds an empty extension and a fresh tag per slot. Extensions are
		// replaced by clones, and tags are filled in place.
		SSTExtSetCore p = new SSTExtSetCore();

		for (int i = 0; i < MAX_ITEMS; i++)
		{
			p.sstExts.set(i, (AbstractSSTExtension) sstExts.get(i).clone());
			p.authorTags.get(i).fill(authorTags.get(i));
		}

		return p;
	}

	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof SSTExtSetCore))
		{
			return false;
		}
		SSTExtSetCore objSSTExtSetCore = (SSTExtSetCore) obj;

		for (int i = 0; i < MAX_ITEMS; i++)
		{
			if (!sstExts.get(i).equals(objSSTExtSetCore.sstExts.get(i)))
			{
				return false;
			}

			if (!authorTags.get(i).equals(objSSTExtSetCore.authorTags.get(i)))
			{
				return false;
			}
		}

		return true;
	}

	public void fill(SSTExtSet from, int index)
	{
		sstExts.get(index).put(from.getSSTExt(index));
		authorTags.get(index).fill(from.getAuthorTag(index));
	}

	public AbstractSSTExtension getSSTExt(int index)
	{
		checkIndexForRead(index);
		return sstExts.get(index);
	}

	public void setSSTExt(AbstractSSTExtension sstExt, int index) 
	{
		checkIndexForRead(index);
		sstExts.set(index, sstExt);
	}

	public AuthorTag getAuthorTag(int index)
	{
		checkIndexForRead(index);
		return authorTags.get(index);
	}

	public void setAuthorTag(AuthorTag authorTag, int index)
	{
		checkIndexForRead(index);
		authorTags.set(index, authorTag);
	}

	public void clear(int index)
	{
		checkIndexForRead(index);
		// The extension is replaced, so holders of the old one keep it. The tag is cleared in
		// place, so holders of it see the change.
		sstExts.set(index, AppSpecificForge.getEmptySSTExt());
		authorTags.get(index).clear();
	}

	public boolean isEmpty(int index)
	{
		// No index check here, so an out-of-range index throws from Vector instead of
		// IllegalArgumentException.
		return sstExts.get(index).isEmpty();
	}

	private void checkIndexForRead(int index)
	{
		// The setters use this check too.
		if (index < 0 || index >= MAX_ITEMS)
		{
			throw new IllegalArgumentException("index is illegal, " + index);
		}
	}
}
