package IxreDor.Data;

import General.IllegalDataFieldException;

/**
 * Byte-aligned pair of a switch field and a BranchedStruct: the switch takes its whole bytes first
 * and the branch data starts right after it.
 */
public class SEBranchedStruct extends ProFieldStruct
{
	private BranchedStruct branchedStruct;
	private int switchLength;

	public SEBranchedStruct(String mnemonic, String name, IntegerField switchField, ProField[] branches)
	{
		this.branchedStruct = new BranchedStruct(mnemonic, name, switchField, branches);
		this.switchLength = switchField.getWholeBytesLength();
	}

	public SEBranchedStruct(String mnemonic, String name,
											IntegerField switchField, ProField[] branches,
											byte[] data) throws IllegalDataFieldException
	{
		this(mnemonic, name, switchField, branches, data, 0);
	}

	/**
	 * The switch is extracted from data first, and the branch is then read from offset plus the
	 * switch's byte length; e.g. a 2-byte switch at offset 4 puts the branch at 6.
	 */
	public SEBranchedStruct(String mnemonic, String name,
											IntegerField switchField, ProField[] branches,
											byte[] data, int offset) throws IllegalDataFieldException
	{
		this.switchLength = switchField.getWholeBytesLength();

		String errMsg = switchField.extract(data, offset);
		if (errMsg != null)
		{
			throw new IllegalDataFieldException(errMsg);
		}
		
		this.branchedStruct = new BranchedStruct(mnemonic, name, switchField, branches, data, offset + this.switchLength);
	}

	public String getMnemonic()
	{
		return branchedStruct.getMnemonic();
	}

	public String getName()
	{
		return branchedStruct.getName();
	}

	/**
	 * super.clone copies the reference, so branchedStruct is cloned to keep the copy from sharing
	 * it.
	 */
	public SEBranchedStruct clone()
	{
		SEBranchedStruct bs = (SEBranchedStruct) super.clone();
		bs.branchedStruct = this.branchedStruct.clone(); 
		return bs;
	}
	
	public boolean getAligned()
	{
		return true;
	}
	
	public boolean isValueSet()
	{
		if (branchedStruct.getSwitchField().isValueSet() &&
			branchedStruct.isValueSet())
		{
			return true;
		}
		
		return false;
	}

	public void setValueSet()
	{
		branchedStruct.getSwitchField().setValueSet();
		branchedStruct.setValueSet();
	}

	public void clearValue()
	{
		branchedStruct.getSwitchField().clearValue();
		branchedStruct.clearValue();
	}

	/**
	 * Returns { switch value, branch value }, the same shape put accepts.
	 */
	public Object get()
	{
		Object[] objects = new Object[2];
		objects[0] = branchedStruct.getSwitchField().get();
		objects[1] = branchedStruct.get();
			
		return objects;

	}

	/*
	 * Accepts either another SEBranchedStruct or an array of
	 * { switch code, branch value }.
	 */
	 
	public void put(Object obj)
	{
		// A null argument is ignored and leaves the current value untouched.
		if (obj == null)
		{
			return;
		}
			
		if (SEBranchedStruct.class.isInstance(obj))
		{
			Object[] tmp = new Object[2];
		
			tmp[0] = ((SEBranchedStruct) obj).getSwitchCode();
			tmp[1] = ((SEBranchedStruct) obj).getBranch();
			obj = tmp;
		}
			
		if (!obj.getClass().isArray())
		{
			throw new IllegalArgumentException("obj is not array");
		}

		if (obj.getClass().getComponentType().isPrimitive())
		{
			throw new IllegalArgumentException("obj should be array of objects");
		}
		
		Object[] array = (Object[]) obj;

		if (array.length != 2)
		{
			throw new IllegalArgumentException("obj should be array of exactly two objects");
		}

		// array[0] must be an Integer: a null first element fails on unboxing, and any other type
		// throws ClassCastException.
		putSwitchCode((Integer) array[0]);
		branchedStruct.put(array[1]);
	}

	public String check(Object value)
	{
		String errMsg = branchedStruct.getSwitchField().check();
		if (errMsg != null)
		{
			return errMsg;
		}
		
		return branchedStruct.check();
	}

	public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException
	{
		// extract, pack and calcOffset accept only bitOffset 0, matching getAligned.
		if (bitOffset != 0)
		{
			throw new IllegalArgumentException("bitOffset should be zero");
		}

		String errMsg = branchedStruct.getSwitchField().extract(data, byteOffset, 0);
		if (errMsg != null)
		{
			return errMsg;
		}
		
		return branchedStruct.extract(data, byteOffset + this.switchLength, 0);
	}

	public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException
	{
		if (bitOffset != 0)
		{
			throw new IllegalArgumentException("bitOffset should be zero");
		}

		checkValueSet();

		branchedStruct.getSwitchField().pack(data, byteOffset, 0);
		branchedStruct.pack(data, byteOffset + this.switchLength, 0);
	}

	/**
	 * The switch counts as whole bytes, so a 2-byte switch and a 24-bit branch give 40 bits.
	 */
	public int getLengthInBits()
	{
		return this.switchLength * 8 + this.branchedStruct.getLengthInBits();
	}

	public int getMinLengthInBits()
	{
		return this.switchLength * 8 + this.branchedStruct.getMinLengthInBits();
	}
	
	public int getMaxLengthInBits()
	{
		return this.switchLength * 8 + this.branchedStruct.getMaxLengthInBits();
	}
	
	public void calcOffset(int byteOffset, int bitOffset)
	{
		if (bitOffset != 0)
		{
			throw new IllegalArgumentException("bitOffset should be zero");
		}

		// Only the branch offset is set, and it starts after the switch bytes.
		branchedStruct.calcOffset(byteOffset + this.switchLength, 0);
	}

	/**
	 * Builds a dotted path, adding a dot after a non-empty prefix. While the switch is unset, the
	 * path names this struct and the switch field reports; otherwise the branch reports.
	 */
	public String getMnemonicOfUnset(String mnemSoFar)
	{
		if (!(mnemSoFar.equals("")))
		{
			mnemSoFar = mnemSoFar + ".";
		}

		if (!branchedStruct.getSwitchField().isValueSet())
		{
			mnemSoFar = mnemSoFar + this.getMnemonic();

			return branchedStruct.getSwitchField().getMnemonicOfUnset(mnemSoFar);
		}

		return branchedStruct.getMnemonicOfUnset(mnemSoFar);
	}

	public int hashCode()
	{
		return branchedStruct.hashCode();
	}

	/**
	 * checkValueSet throws first if anything is unset. calcOffset runs before pack, and the buffer
	 * is sized by getRoundUpBytesLength.
	 */
	public byte[] getBytes() throws IllegalDataFieldException
	{
		checkValueSet();
		calcOffset(0, 0);
		byte[] data = new byte[getRoundUpBytesLength()];
		pack(data, 0, 0);
		return data;
	}

	/**
	 * Equal only with the same switch code and equal branched structs.
	 */
	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof SEBranchedStruct)
		{
			SEBranchedStruct struct = (SEBranchedStruct) obj;

			if (struct.getSwitchCode() == this.getSwitchCode())
			{
				return branchedStruct.equals(struct.branchedStruct);
			}
		}

		return false;
	}

	public int getLength()
	{
		return getRoundUpBytesLength();
	}
	
	public int getSwitchCode()
	{
		return branchedStruct.getSwitchCode();
	}
	
	public ProField getBranch()
	{
		return branchedStruct.getBranch();
	}

	public void putSwitchCode(int value)
	{
		branchedStruct.putSwitchCode(value);
	}

	public void putBranch(Object obj)
	{
		branchedStruct.putBranch(obj);
	}

	public String check()
	{
		String errMsg;

		errMsg = branchedStruct.getSwitchField().check();
		if (errMsg == null)
		{
			errMsg = branchedStruct.check();
		}

		return errMsg;
	}

	public String textExport(int level, String indention)
	{
		return branchedStruct.textExport(level, indention);
	}
}
