package IxreDor.Editors;

import General.FC;

import IxreDor.Const;

/**
 * represents a type of a dynamic SST-extension used in combo-boxes
 */

public class CbSSTExtElement {
		// Constants. The content of this section MUST not be changed.
	// MAX_NUMBER_WIDTH is a width of a SST-Extension number's code
	// symbol in order to keep elements aligned, it need the long-est string
	// in the length
	private static final int MAX_NUMBER_OF_SST_EXT_ENTRIES_IN_SET =
									Const.getMaxNumberOfSSTExtensionsInSet();
	/**
	 * Digits in the largest extension number, e.g. a maximum of 16 gives 2, so number 3 is shown
	 * as "03".
	 */
	private static final int MAX_NUMBER_WIDTH = (MAX_NUMBER_OF_SST_EXT_ENTRIES_IN_SET+"").length();
	private static final String SST_EXT_DISPLAY_NAME        = Const.getSSTExtensionDisplayName();
	private static final String EMPTY_SST_EXT_DISPLAY_NAME  = "empty " + SST_EXT_DISPLAY_NAME;
	private static final String SST_EXT_LETTER_CODE         = Const.getSSTExtensionLetterCodeDisplay();
	
	/**
	 * Number 0 stands for the empty entry and is the only one allowed a null title.
	 */
	public static final CbSSTExtElement EMPTY = new CbSSTExtElement(0, null);

	// Instance fields
	// MUST be set, and MUST never be changed after the instance of the class is constructed
	final private int sstExtNumber; // internal number, displayed to a user with a letter code
	final private String title;     // display title

	/**
	 * Constructor
	 * 
	 * @param sstExtNumber SST-extension number (0 for empty)
	 * @param title display title
	 */
	CbSSTExtElement(int sstExtNumber, String title) {
		if (sstExtNumber < 0)
			throw new IllegalArgumentException("sstExtNumber < 0");
		if (sstExtNumber > MAX_NUMBER_OF_SST_EXT_ENTRIES_IN_SET)
			throw new IllegalArgumentException("sstExtNumber > " + MAX_NUMBER_OF_SST_EXT_ENTRIES_IN_SET);
		// Numbers must lie in 0..MAX_NUMBER_OF_SST_EXT_ENTRIES_IN_SET, and every non-empty entry
		// needs a title for toString.
		if (sstExtNumber > 0 && title == null)
				throw new IllegalArgumentException("title == null");

		this.sstExtNumber = sstExtNumber;
		this.title    = title;
	}

	public int getSSTExtNumber() {
		return sstExtNumber;
	}

	/**
	 * Return a display string
	 * 
	 * @return a string
	 */
	@Override // from Object
	public String toString() {
		if (sstExtNumber > 0)
			return SST_EXT_LETTER_CODE +
					   FC.padLeft(sstExtNumber+"", MAX_NUMBER_WIDTH, '0') +
					   "   " + title;
		else
			return EMPTY_SST_EXT_DISPLAY_NAME;
	}

	/**
	 * Compare with other object
	 * 
	 * @param o is the other object
	 */
	@Override // from Object
	public boolean equals(Object o) {
		if (o == null || !(o instanceof CbSSTExtElement))
			return false;

		// Equality uses only the number, so entries with different titles but the same number
		// match in a combo box; hashCode is not overridden to agree with this.
		if (sstExtNumber == ((CbSSTExtElement)o).sstExtNumber)
			return true;
		else
			return false;
	}

} // class
