package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.Const;

/**
 * A structure whose content is one of several alternatives, chosen by the value of an integer
 * switch field. Only the chosen branch is extracted, packed, checked and measured. Entries of
 * branches may be null, meaning the switch value carries no data.
 */
public class BranchedStruct extends ProFieldCollection {

	private static final boolean DATA_VERSIONING_SUPPORT = Const.getDataVersioningSupportEnabled();
	protected IntegerField switchField;
	protected FieldDesc switchDesc;
	/// Array of {@link ProField} objects that are possible members of the collection.
	private ProField[] branches;
	private ProField branch = null;
	private int switchCode;
	private int switchIndex;

	/** Constructs a BranchedStructure and checks its values.
	 * 
	 */
	public BranchedStruct(
		String mnemonic,
		String name,
		IntegerField switchField,
		ProField[] branches) {
		this.mnemonic = mnemonic;
		this.name = name;
		try {
			this.initTable(switchField, branches);
		} catch (IllegalDataFieldException e) {
			throw new RuntimeException(e.toString());
		}
		// Selects the branch matching the switch descriptor's first listed value, so a new struct
		// always has a defined branch index.
		this.putSwitchCode((int) this.switchDesc.getIntValueByIndex(0));
	}

	/** Constructs a BranchedStructure, extracts a branch data from the byte array 
		and checks its values. 
	 *  All data is extracted from the beginning of the byte array.
	 */
	public BranchedStruct(
		String mnemonic,
		String name,
		IntegerField switchField,
		ProField[] branches,
		byte[] data)
		throws IllegalDataFieldException {
		this(mnemonic, name, switchField, branches, data, 0);
	}

	/** Construct a BranchedStructure and extracts branch elements from the byte array
	 *  starting at given offset position.
	 */
	public BranchedStruct(
		String mnemonic,
		String name,
		IntegerField switchField,
		ProField[] branches,
		byte[] data,
		int offset)
		throws IllegalDataFieldException {
		this.mnemonic = mnemonic;
		this.name = name;
		this.initTable(switchField, branches);
		// The switch field has already been decoded by the caller; its current value decides which
		// branch reads the data.
		this.putSwitchCode((int) switchField.longValue());
		if (this.branch != null) {
			this.branch.extract(data, offset);
			// The branch offsets are recomputed after each extract because the branch's length may
			// depend on the data just read.
			this.branch.calcOffset();
		}
	}

	private void initTable(IntegerField switchField, ProField[] branches)
		throws IllegalDataFieldException {
		if (switchField == null) {
			throw new IllegalArgumentException("switchField is null");
		}
		if (branches == null) {
			throw new IllegalArgumentException("branches is null");
		}
		this.switchDesc = switchField.getFieldDesc();
		// check quantity
		if (this.switchDesc.getNumberOfValues() != branches.length) {
			throw new IllegalArgumentException("number of switch values not equals to number of branches");
		}
		this.switchField = switchField;
		this.branches = branches;
	}

	/** Method clone. Returns the deep cloned object. */
	public BranchedStruct clone() {
		BranchedStruct bs = (BranchedStruct) super.clone();
		bs.switchField = (IntegerField) this.switchField.clone();
		if (this.branch != null) {
			bs.branch = this.branch.clone();
		}
		if (this.branches != null) {
			bs.branches = new ProField[this.branches.length];
			for (int i = 0; i < this.branches.length; i++) {
				if (this.branches[i] != null) {
					// The current branch and its slot in branches are the same object; the clone
					// keeps them shared instead of copying the branch twice.
					if (i != this.switchIndex) {
						bs.branches[i] = this.branches[i].clone();
					} else {
						// Switching later re-reads from branches, so the shared object keeps the
						// current branch and its slot consistent.
						bs.branches[i] = bs.branch;
					}
				}
			}
			return bs;
		}
		return bs;
	}

	/** Overridden method shallowClone. Returns the not so deep cloned object:
	 *  the switch field is cloned, the branches are shallow cloned.
	 */
	public Object shallowClone() {
		BranchedStruct bs = (BranchedStruct) super.clone();
		bs.switchField = (IntegerField) this.switchField.clone();
		if (this.branch != null) {
			bs.branch = (ProField) this.branch.shallowClone();
		}
		if (this.branches != null) {
			bs.branches = new ProField[this.branches.length];
			for (int i = 0; i < this.branches.length; i++) {
				if (this.branches[i] != null) {
					if (i != this.switchIndex) {
						bs.branches[i] = (ProField) this.branches[i].shallowClone();
					} else {
						bs.branches[i] = bs.branch;
					}
				}
			}
			return bs;
		}
		return bs;
	}

	/** Returns the condition field in the form of an {@link IntegerField} object.
	 */
	public IntegerField getSwitchField() {
		return this.switchField;
	}

	/** Returns the BranchedStruct hash code, built from the mnemonic, the switch field
	 *  and the current branch.
	 */
	public int hashCode() {
		return this.mnemonic.hashCode()
			+ this.switchField.hashCode()
			+ (this.branch != null ? this.branch.hashCode() : 0);
	}

	/** Returns, whether the collection is naturaly aligned to given or optimal word size. */
	public boolean getAligned() {
		return true;
	}

	/** Return whether the current collection has all its values set correctly, that is
	 *  whether the current branch, if any, has its values set.
	 */
	public boolean isValueSet() {
		if (this.branch != null) {
			if (!this.branch.isValueSet()) {
				return false;
			}
		}
		return true;
	}

	/** Marks the current branch as value set.
	 */
	public void setValueSet() {
		if (this.branch != null) {
			this.branch.setValueSet();
		}
	}

	/** Implementation of the abstract method clearValue. Clears the value of the
	 *  current branch.
	 */
	public void clearValue() {
		if (this.branch != null) {
			this.branch.clearValue();
		}
	}

	/** Returns the value of the current branch, or <code>null</code> if there is no branch.
	 */
	public Object get() {
		if (this.branch != null) {
			return this.branch.get();
		}
		return null;
	}

	/** Copies data from the object into the branch data object. If
	 *  given object is a BranchedStruct, its branch data object is used instead.
	 */
	public void put(Object obj) {
		if (obj != null && BranchedStruct.class.isInstance(obj)) {
			// use the branch of the given struct
			obj = ((BranchedStruct) obj).getBranch();
		}
		if (this.branch != null) {
			this.branch.put(obj);
		}
	}

	/** Checks the current branch and returns the cause of error for the first failed field check.
	 */
	public String check(Object value) {
		if (this.branch != null) {
			return this.branch.check();
		}
		return null;
	}

	/** Extracts branch data from the data byte array starting with given offset.
	*   @param	bitOffset	Bit offset, must be zero.
	*   @return     Returns <code>null</code> if there is no error, a {@link String}
	*               with cause (text description) of error else.
	*/
	public String extract(byte[] data, int byteOffset, int bitOffset)
		throws IllegalDataFieldException {
		if (bitOffset != 0) {
			throw new IllegalArgumentException("BranchedStruct.extract: *bitOffset* should be zero!");
		}
		// Re-selects the branch from the switch field, which may have been changed since the last
		// selection, for example by extracting it from the same buffer.
		this.syncSwitchCode();
		if (this.branch != null) {
			return this.branch.extract(data, byteOffset, 0);
		}
		return null;
	}

	/** Pack current branch data to given byte array.
	 *   @param	bitOffset	Bit offset, must be zero.
	 */
	public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
		if (bitOffset != 0) {
			throw new IllegalArgumentException("bitOffset should be zero");
		}
		// Packing fails before any byte is written if some value is unset.
		this.checkValueSet();
		if (this.branch != null) {
			this.branch.pack(data, byteOffset, 0);
		}
	}

	/** Returns length of current branch in bits. 
	*   This is the exact length of currently set branch.
	*/
	public int getLengthInBits() {
		if (this.branch != null) {
			return this.branch.getLengthInBits();
		}
		return 0;
	}

	/** Returns the minimal length of all branches in bits, zero if any branch is empty.
	 */
	public int getMinLengthInBits() {
		// With no branches at all this returns Integer.MAX_VALUE.
		int minLengthInBits = java.lang.Integer.MAX_VALUE;
		for (int i = 0; i < this.branches.length; i++) {
			if (this.branches[i] == null) {
				minLengthInBits = 0;
				break;
			}
			int tmpLen = this.branches[i].getMinLengthInBits();
			if (tmpLen < minLengthInBits) {
				minLengthInBits = tmpLen;
			}
		}
		return minLengthInBits;
	}

	/** Returns the maximal length of all branches in bits.
	 */
	public int getMaxLengthInBits() {
		int maxLengthInBits = 0;
		for (int i = 0; i < this.branches.length; i++) {
			if (this.branches[i] != null) {
				int tmpLen = this.branches[i].getMaxLengthInBits();
				if (tmpLen > maxLengthInBits) {
					maxLengthInBits = tmpLen;
				}
			}
		}
		return maxLengthInBits;
	}

	/** Forces current branch to calculate its fields offsets. 
	 *  Returns nothing.
	 */
	public void calcOffset(int byteOffset, int bitOffset) {
		if (bitOffset != 0) {
			throw new IllegalArgumentException("bitOffset should be zero");
		}
		if (this.branch != null) {
			this.branch.calcOffset(byteOffset, 0);
		}
	}

	/** Return mnemonic of the first unset value of current branch.
	 *  *mnemSoFar* is the mnemonic path so far; it is passed down to the branch.
	 */
	public String getMnemonicOfUnset(String mnemSoFar) {
		// An empty path adds no leading dot; the dot and this struct's mnemonic are only added
		// when the branch has an unset value.
		if (!mnemSoFar.equals("")) {
			mnemSoFar += ".";
		}
		if (this.branch != null && !this.branch.isValueSet()) {
			mnemSoFar += getMnemonic();
			return this.branch.getMnemonicOfUnset(mnemSoFar);
		}
		return null;
	}

	/**  Returns the current branch packed into an array of byte.
	 */
	public byte[] getBytes() throws IllegalDataFieldException {
		this.checkValueSet();
		// Offsets must be computed before the length is known and the buffer allocated.
		this.calcOffset(0, 0);
		byte[] data = new byte[this.getRoundUpBytesLength()];
		this.pack(data, 0, 0);
		return data;
	}

	/** Compare current BranchedStruct with given object. Returns *true* if
	 *  this is equals to given object, otherwise *false*.
	 */
	public boolean equals(Object obj) {
		boolean equaled = false;
		if (obj != null && obj instanceof BranchedStruct) {
			BranchedStruct struct = (BranchedStruct) obj;
			// Two structs are equal only if both switch codes match and both branches are null or
			// equal. Note that hashCode also uses the mnemonic, which equals ignores.
			if (struct.getSwitchCode() == this.getSwitchCode()) {
				ProField br = struct.getBranch();
				if (br != null && this.branch != null) {
					equaled = br.equals(this.branch);
				} else if (br == null && this.branch == null) {
					equaled = true;
				}
			}
		}
		return equaled;
	}

	/** Return the ProField length in the byte-quantity.
	    @return       Length of the ProField in byte quantity.
	 */
	public int getLength() {
		return this.getRoundUpBytesLength();
	}

	/** Returns the branch-condition code of the current branch.
	 */
	public int getSwitchCode() {
		return (int) this.switchField.longValue();
	}

	/** Returns the current branch.
	 */
	public ProField getBranch() {
		return this.branch;
	}

	/** Set value of branch condition and select the corresponding branch.
	 */
	public void putSwitchCode(int value) {
		this.switchField.put(value);
		this.syncSwitchCode();
	}

	private void syncSwitchCode() {
		this.switchCode = this.getSwitchCode();
		// A switch value not listed in the descriptor makes the lookup below index with whatever
		// index the descriptor returns.
		this.switchIndex = this.switchDesc.getIndexByExtValue(this.switchCode);
		this.branch = this.branches[this.switchIndex];
	}

	/** Assign data to the current branch of the field
	 */
	public void putBranch(Object obj) {
		if (this.branch != null) {
			this.branch.put(obj);
			// The original data version is copied only when versioning is enabled and both sides
			// keep a version.
			if (DATA_VERSIONING_SUPPORT) {
				if (obj instanceof OrigVerKeeper)
					if (this.branch instanceof OrigVerKeeper)
						((OrigVerKeeper) this.branch)
								.setOriginalVersion(((OrigVerKeeper) obj).getOriginalVersion());
			}
		}
	}

	/** Checks the current branch and returns the cause of error for the first failed field check.
	 *  @return	<code>null</code>	if there is no current branch, otherwise the result of its check.
	 */
	public String check() {
		if (this.branch != null) {
			return this.branch.check();
		}
		return null;
	}


	/** Export value of the current branch in a text format. Returns an empty
	*  string if there is no current branch.
	*/
	public String textExport(int level, String indention) {
		if (this.branch != null) {
			return this.branch.textExport(level, indention);
		}
		return "";
	}
	//-------------------------------------------------------------------------------------
}
