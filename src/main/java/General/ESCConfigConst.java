/*
 * Describes the hardware cards an ESC configuration may hold. Each card has a list of version
 * codes with parallel per-version names, descriptions, specs and gain data. Cards sit in the
 * shared static CARDS array and are found by mnemonic through getCard. A Card validates its arrays
 * once in the constructor, then maps a version code to an array index through Search.scan,
 * treating a negative result as not found. Version code 0 is reserved for the legacy model and is
 * answered by each getter before any lookup, which is why listed codes must be positive.
 */
package General;

public class ESCConfigConst {
	public static final String 
		PR_SUFFIX = "_PRESENCE",
		VER_SUFFIX = "_VERSION";
	public static final int LEGACY_VER_CODE = 0;
	public static final String LEGACY_VER_NAME = "Legacy model";
	/**
	 * Shared card table searched by getCard; it must be assigned before any lookup.
	 */
	public static Card[] CARDS;
	
	/**
	 * Returns a new array one element longer with the given codes shifted up by one, so {3, 5}
	 * becomes {0, 3, 5}.
	 */
	public static int[] extendVerCodes(int[] vCodes) {
		// element 0 is left at its default value, LEGACY_VER_CODE
		int[] tmp = new int[vCodes.length + 1];
		System.arraycopy(vCodes, 0, tmp, 1, vCodes.length);
		return tmp;
	}
	
	/**
	 * Shifts names the same way: {"A", "B"} becomes {"old version", "A", "B"}.
	 */
	public static String[] extendVerNames(String[] vNames) {
		String[] tmp = new String[vNames.length + 1];
		tmp[0] = "old version";
		System.arraycopy(vNames, 0, tmp, 1, vNames.length);
		return tmp;
	}

	/**
	 * Matches exactly and case-sensitively against the mnemonic the Card constructor trimmed, and
	 * returns null when no card matches.
	 */
	public static Card getCard(String mnem) {
		for (int i=0; i<CARDS.length; i++) {
			if (CARDS[i].mnem.equals(mnem))
				return CARDS[i];
		}
		return null;
	}
	
	// ============================================================== Card	
	public static class Card {
		public final String mnem;
		public final String name;
		/**
		 * Positive, distinct codes; the names, descriptions, specs and gain arrays are indexed in
		 * parallel, so index i of each belongs to vCodes[i].
		 */
		public final int[] vCodes;
		/**
		 * This is the caller's own array, whose entries the constructor trimmed in place.
		 */
		public final String[] vNames;
		public final String[] vDescs;
		public final String[] vSpecs;
		/**
		 * May be null, in which case getVersion can only report the last listed code.
		 */
		private final ESCConfig_Ix escConfig;		
		public final boolean[] includesAmplifier;
		/**
		 * These two tables are not final, but any replacement must keep vCodes' length, because
		 * the getters index them by vCodes position.
		 */
		public  int[] nonProgrammablePartGain_dB;
		public  int[] maxProgrammablePartGain_dB;
		/**
		 * The constructor guarantees this is one of vCodes, so it is never the legacy code.
		 */
		public final int defaultVer;
		public final boolean critical;
	
		/**
		 * Filled on first use by getHTMLNames and reused after that.
		 */
		protected String[] vHTMLNames;
		
		/**
		 * @param mnem
		 * @param name
		 * @param escConfig
		 * @param vCodes
		 * @param vNames
		 * @param vDescs
		 * @param vSpecs
		 * @param defaultVer should be one of the vCodes elements
		 * @param critical
		 * @param includesAmplifier for each value vCodes its value indicates whether the 
		 * 	respective board includes internal amplifier; if null, all three gain arrays
		 * 	are created with default values
		 * @param nonProgrammablePartGain_dB for each value vCodes its value indicates 
		 * 	the fixed gain part of the board, in dB
		 * @param maxProgrammablePartGain_dB for each value vCodes its value indicates 
		 * 	the maximum programmable gain of the board, in dB
		 */
		public Card(String mnem, String name, ESCConfig_Ix escConfig,
				int[] vCodes, String[] vNames, String[] vDescs,
				String[] vSpecs, int defaultVer, boolean critical, 
				boolean[] includesAmplifier, int[] nonProgrammablePartGain_dB,
				int[] maxProgrammablePartGain_dB) {
			// All checks run before any field is assigned; the per-version arrays must be
			// non-empty and equal in length.
			if (mnem == null)
				throw new IllegalArgumentException("mnem is null");
			if (mnem.trim().length() == 0)
				throw new IllegalArgumentException("mnem is empty");
			if (name == null)
				throw new IllegalArgumentException("name is null");
			if (name.trim().length() == 0)
				throw new IllegalArgumentException("name is empty");
			if (vCodes == null)
				throw new IllegalArgumentException("vCodes is null");
			if (vCodes.length == 0)
				throw new IllegalArgumentException("vCodes.length == 0");
			if (vNames == null)
				throw new IllegalArgumentException("vNames is null");
			if (vNames.length == 0)
				throw new IllegalArgumentException("vNames.length == 0");
			if (vDescs == null)
				throw new IllegalArgumentException("vDescs is null");
			if (vDescs.length == 0)
				throw new IllegalArgumentException("vDescs.length == 0");
			if (vSpecs == null)
				throw new IllegalArgumentException("vSpecs is null");
			if (vSpecs.length == 0)
				throw new IllegalArgumentException("vSpecs.length == 0");
			if (vCodes.length != vNames.length)
				throw new IllegalArgumentException("vCodes.length != vNames.length");
			if (vCodes.length != vDescs.length)
				throw new IllegalArgumentException("vCodes.length != vDescs.length");
			if (vCodes.length != vSpecs.length)
				throw new IllegalArgumentException("vCodes.length != vSpecs.length");			
			// Trims each name in the caller's array in place and rejects null or blank entries.
			checkNames(vNames, name);
			checkCodes(vCodes, name);
			// With codes {3, 5}, a default of 4 is rejected.
			if (Search.scan(vCodes, defaultVer)<0)
				throw new IllegalArgumentException("defaultVer is not in array vCodes");
			
			// Gain data are length-checked only when includesAmplifier is given, and then both
			// gain arrays must be supplied too.
			if (includesAmplifier!=null) {
				if (vCodes.length != includesAmplifier.length)
					throw new IllegalArgumentException("vCodes.length != includesAmplifier.length");
				if (vCodes.length != nonProgrammablePartGain_dB.length)
					throw new IllegalArgumentException("vCodes.length != nonProgrammablePartGain_dB.length");
				if (vCodes.length != maxProgrammablePartGain_dB.length)
					throw new IllegalArgumentException("vCodes.length != maxProgrammablePartGain_dB.length");
			}
				
			this.mnem = mnem.trim();
			this.name = name.trim();
			this.escConfig = escConfig;
			this.vCodes = vCodes;
			this.vNames = vNames;
			this.vDescs = vDescs;
			this.vSpecs = vSpecs;
			this.defaultVer = defaultVer;
			this.critical = critical;
			// Without amplifier data, every version reads as having no amplifier and 0 dB for both
			// gains.
			if (includesAmplifier==null) {
				this.includesAmplifier = new boolean[vCodes.length];
				this.nonProgrammablePartGain_dB = new int[vCodes.length];
				this.maxProgrammablePartGain_dB = new int[vCodes.length];				
			}
			else {
				this.includesAmplifier = includesAmplifier;
				this.nonProgrammablePartGain_dB = nonProgrammablePartGain_dB;
				this.maxProgrammablePartGain_dB = maxProgrammablePartGain_dB;				
			}
		}
		
		/**
		 * With codes {3, 5}, the codes 0 and 5 pass and 4 fails.
		 */
		public boolean isLegalVerCode(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return true;
			if (getIndexByCode(verCode) >= 0)
				return true;
			return false;
		}
		
		public String getVerName(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return LEGACY_VER_NAME;
			int index = Search.scan(vCodes, verCode);
			if (index >= 0)
				return vNames[index];
			return null;
		}

		/**
		 * Reads the cached HTML names, so a subclass overriding toHTMLNames changes only this
		 * result.
		 */
		public String getHTMLVerName(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return LEGACY_VER_NAME;
			int index = Search.scan(vCodes, verCode);
			if (index >= 0)
				return getHTMLNames()[index];
			return null;
		}

		/**
		 * Subclass hook; the default returns the same array, so HTML names equal the plain names.
		 */
		protected String[] toHTMLNames(String[] names) {
			return names;
		}
		
		/**
		 * Takes the last element, not the largest: with codes {5, 3} the result is 3.
		 */
		public int getLastVersion() {
			return vCodes[vCodes.length-1];
		}
		
		/**
		 * Uses the version the attached configuration reports when it says this card is present,
		 * and otherwise falls back to the last listed code.
		 */
		public int getVersion() {
			int ver = getLastVersion();
			if (escConfig != null && escConfig.isCardPresent(mnem))
				ver = escConfig.getCardVersion(mnem);
			return ver;
		}
		
		/**
		 * The legacy code yields an empty string and an unknown code yields null, so a caller can
		 * tell the two apart.
		 */
		public String getVerDescs(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return "";
			int index = getIndexByCode(verCode);
			if (index >= 0)
				return vDescs[index];
			return null;
		}
		
		public String getVerSpecs(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return "";
			int index = getIndexByCode(verCode);
			if (index >= 0)
				return vSpecs[index];
			return null;
		}
		
		/**
		 * Here and in the two gain getters, the legacy code and an unknown code both give false or
		 * 0, so these results cannot tell the two apart.
		 */
		public boolean isAmplifierIncluded(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return false;
			int index = getIndexByCode(verCode);
			if (index >= 0)
				return includesAmplifier[index];
			return false;			
		}
		
		public int getNonProgrammablePartGain_dB(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return 0;
			int index = getIndexByCode(verCode);
			if (index >= 0)
				return nonProgrammablePartGain_dB[index];
			return 0;						
		}
		
		public int getMaxProgrammablePartGain_dB(int verCode) {
			if (verCode == LEGACY_VER_CODE)
				return 0;
			int index = getIndexByCode(verCode);
			if (index >= 0)
				return maxProgrammablePartGain_dB[index];
			return 0;									
		}		
		
		public int getIndexByCode(int verCode) {
			return Search.scan(vCodes, verCode);
		}
		
		/**
		 * Converts on the first call only; later calls return the same array.
		 */
		public String[] getHTMLNames() {
			if (vHTMLNames == null) {
				vHTMLNames = toHTMLNames(vNames);
			}
			return vHTMLNames;
		}

		private void checkNames(String[] vNames, String cardName) {
			for (int i=0; i<vNames.length; i++) {
				if (vNames[i] == null)
					throw new IllegalArgumentException("For card " + cardName 
							+ ": vNames[" + i + "] is null");
				vNames[i] = vNames[i].trim();
				if (vNames[i].length() == 0)
					throw new IllegalArgumentException("For card " + cardName 
							+ ": vNames[" + i + "] is empty");
			}
		}
		
		/**
		 * Rejecting codes of 0 or less keeps them apart from LEGACY_VER_CODE; the pair loop then
		 * catches duplicates, so {3, 5, 3} fails on vCodes[0] == vCodes[2].
		 */
		private void checkCodes(int[] vCodes, String cardName) {
			for (int i=0; i<vCodes.length; i++) {
				if (vCodes[i] <= 0)
					throw new IllegalArgumentException("For card " + cardName 
							+ ": vCodes[" + i + "] is <= 0, " + vCodes[i]);
			}
			for (int i=0; i<vCodes.length-1; i++) {
				for (int j=i+1; j<vCodes.length; j++) {
					if (vCodes[i] == vCodes[j])
						throw new IllegalArgumentException("For card " + cardName 
								+ ": vCodes[" + i + "] == vCodes[" + j + "]");
				}
			}
		}
	}
	// ==============================================================	Card 
}
