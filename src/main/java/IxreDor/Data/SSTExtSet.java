package IxreDor.Data;

import IxreDor.Const;
import IxreDor.Data.SST.AbstractSSTExtension;
import IxreDor.Data.SST.SSTExtInSlotPar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * The core is kept in _object so that default serialization writes it. SSTExtSetCore.writeReplace
 * turns it into the array pair that readObject reads back.
 */
public class SSTExtSet implements Cloneable, Serializable
{
	public static final int MAX_ITEMS = Const.getMaxNumberOfSSTExtensionsInSet();
	private static final long serialVersionUID = 8461505548589454627L;

	private Object _object = new SSTExtSetCore();
	private transient SSTExtSetCore sstExtSetCore;

	/**
	 * Transient, so it is 0 after deserialization.
	 */
	public transient int hotIndex = 0;

	public SSTExtSet()
	{
		sstExtSetCore = (SSTExtSetCore) _object;
	}

	private void readObject(ObjectInputStream ois)
	throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();

		// Here _object holds { SSTExtInSlotPar[], AuthorTag[] }, and authorTags[i] belongs to the
		// slot named in sstExtInSloPars[i].
		Object[] twoObjects = (Object[]) _object;

		SSTExtInSlotPar[] sstExtInSloPars = (SSTExtInSlotPar[]) twoObjects[0];
		AuthorTag[] authorTags = (AuthorTag[]) twoObjects[1];

		// Slots not listed keep an empty extension and a new AuthorTag.
		sstExtSetCore = new SSTExtSetCore();

		for (int i = 0; i < sstExtInSloPars.length; i++)
		{
			AbstractSSTExtension sstExtension = AppSpecificForge.getEmptySSTExt();
			sstExtension.put(sstExtInSloPars[i].sstExtPar);

			sstExtSetCore.getSSTExts().set(sstExtInSloPars[i].slotIndex, sstExtension);
			sstExtSetCore.getAuthorTags().set(sstExtInSloPars[i].slotIndex, authorTags[i]);
		}

		// Point _object back at the core so a later write goes through writeReplace again.
		_object = sstExtSetCore;
	}

	public Object clone()
	{
		SSTExtSet p = null;

		try
		{
			p = (SSTExtSet) super.clone();
			// super.clone shares the core, so it is deep-copied, and _object is repointed below so
			// both fields name the same copy.
			p.sstExtSetCore = (SSTExtSetCore) this.sstExtSetCore.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}

		p._object = p.sstExtSetCore;
		
		return p;
	}

	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof SSTExtSet))
		{
			return false;
		}

		return this.sstExtSetCore.equals(((SSTExtSet) obj).sstExtSetCore);
	}

// fill all items of this set by values from "from" instance
	public SSTExtSet fill(SSTExtSet from)
	{
		// Copies into the existing items slot by slot, so this set keeps its own objects.
		for (int i = 0; i < MAX_ITEMS; i++)
		{
			fill(from, i);
		}

		return this;
	}

	public void fill(SSTExtSet from, int index)
	{
		sstExtSetCore.fill(from, index);
	}
	
// check for equality of all author tags of this and allInitRSWs

	public boolean equalsAuthorTag(SSTExtSet allInitRSWs)
	{
		for (int i = 0; i < MAX_ITEMS; i++)
		{
			if (!this.getAuthorTag(i).equals(allInitRSWs.getAuthorTag(i)))
			{
				return false;
			}
		}

		return true;
	}

	public int getHotIndex()
	{
		return hotIndex;
	}

	public AbstractSSTExtension getHotSSTExt()
	{
		return getSSTExt(hotIndex);
	}

	public AbstractSSTExtension getSSTExt(int index)
	{
		return sstExtSetCore.getSSTExt(index);
	}

	public void setSSTExt(AbstractSSTExtension sstExt, int index)
	{
		sstExtSetCore.setSSTExt(sstExt, index);
	}

	public AuthorTag getHotAuthorTag()
	{
		return getAuthorTag(hotIndex);
	}

	public AuthorTag getAuthorTag(int index)
	{
		return sstExtSetCore.getAuthorTag(index);
	}

	public void setAuthorTag(AuthorTag authorTag, int index)
	{
		sstExtSetCore.setAuthorTag(authorTag, index);
	}

	public void clearHot()
	{
		clear(hotIndex);
	}

	public void clear(int index)
	{
		sstExtSetCore.clear(index);
	}

	public boolean isEmpty(int index)
	{
		return sstExtSetCore.isEmpty(index);
	}
	
	public boolean isEmpty()
	{
		boolean result = true;
		
		for (int i = 0; i < MAX_ITEMS; i++)
		{
			if (!isEmpty(i))
			{
				result = false;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Indexes are 0-based and numbers 1-based: index 0 is number 1.
	 */
	static public int indexToNumber(int index)
	{
		return index + 1;
	}

	static public int numberToIndex(int sstExtNumber)
	{
		return sstExtNumber - 1;
	}
}
