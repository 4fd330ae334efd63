/*
 * Groups the waveforms that a given Tx card version and program version can use, and finds the
 * group that applies to a version. A static block registers two sets, Tx 1 with program 3 and Tx 6
 * with program 4, in two TreeMaps. Lookups check the version against TxCardVersion or
 * PROGRAM_VERSIONS, then take the floor entry, so a version between keys gets the newest set at or
 * below it. Static initializers run in textual order, so both sets are registered before LAST,
 * allWaveforms and the MIN_* checks read the maps. Each instance indexes its waveforms by id and
 * by name, and lazily caches id and name arrays in id order.
 */
package BRIRIRIX.constants;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class WaveFormSet {
	
	private static final TreeMap<Integer, WaveFormSet> waveFormSetsByTxVersion = new TreeMap<Integer, WaveFormSet>();
	private static final TreeMap<Integer, WaveFormSet> waveFormSetsByProgramVersion = new TreeMap<Integer, WaveFormSet>();
	
	/*TX VERSION 1*/
	private static final int TX_VER_1 = 1;
	/*PROGRAM VERSION 3 SPECIFIC*/
	private static final int PROG_VER_3 = 3;
	
	/*TX VERSION 6*/
	private static final int TX_VER_6 = 6;
	/*PROGRAM VERSION 4 SPECIFIC*/
	private static final int PROG_VER_4 = 4;

	/**
	 * Throws on a repeated Tx or program version, so each version maps to exactly one set. Returns
	 * its argument.
	 */
	private static WaveFormSet add(WaveFormSet waveForms) {
		if (waveFormSetsByTxVersion.put(waveForms.getTxVersion(), waveForms) != null) {
			throw new RuntimeException("Design error: duplicating Tx version, " + waveForms.getTxVersion());
		}
		if (waveFormSetsByProgramVersion.put(waveForms.getProgramVersion(), waveForms) != null) {
			throw new RuntimeException("Design error: duplicating Program version, " + waveForms.getProgramVersion());
		}
		return waveForms;
	}


	public static WaveFormSet getByTxVersion(int txVersion) {
		if (TxCardVersion.get(txVersion) == null) {
			throw new IllegalArgumentException("illegal txVersion, " + txVersion + ". Legal Tx versions: " + TxCardVersion.getCodes());
		}
		// The load-time check that the lowest key equals TxCardVersion.MIN_CODE keeps floorEntry
		// from returning null here. Example: a legal version 6 or higher maps to the Tx 6 set, and
		// a legal version from 1 to 5 maps to the Tx 1 set.
		return waveFormSetsByTxVersion.floorEntry(txVersion).getValue();
	}
	
	/**
	 * Same floor lookup as getByTxVersion, but returns null for an unknown version instead of
	 * throwing.
	 */
	public static WaveFormSet getByTxVersionOrNull(int txVersion) {
		if (TxCardVersion.get(txVersion) != null) {
			return waveFormSetsByTxVersion.floorEntry(txVersion).getValue();
		} else {
			return null;
		}
	}

	public static WaveFormSet getByProgVersion(int programVersion) {
		// binarySearch needs PROGRAM_VERSIONS sorted in ascending order; a negative result means
		// the version is not listed.
		if (Arrays.binarySearch(BRIRIRIX_Constants.PROGRAM_VERSIONS, programVersion) < 0) {
			throw new IllegalArgumentException("illegal programVersion, " + programVersion + ". Legal Program versions: " + 
					Arrays.toString(BRIRIRIX_Constants.PROGRAM_VERSIONS));        
		}
		// Example: program version 3 maps to the Tx 1 set, and a legal version of 4 or more maps
		// to the Tx 6 set.
		return waveFormSetsByProgramVersion.floorEntry(programVersion).getValue();
	}

	public static List<Integer> getTxVersions() {
		// Returns a new list in ascending order, so callers can change it without touching the
		// registry.
		return new ArrayList<Integer>(waveFormSetsByTxVersion.keySet());
	}

	public static List<Integer> getProgramVersions() {
		return new ArrayList<Integer>(waveFormSetsByProgramVersion.keySet());
	}

	static {
		/*add forms available in Tx card version >= 1*/
		add(new WaveFormSet(TX_VER_1, PROG_VER_3, 
				WaveForm.WF_33_USEC_SHORT_PULSE,
				WaveForm.WF_16_CHIP_COMPL,
				WaveForm.WF_67_USEC_SHORT_PULSE));
		
		/*add forms available in Tx card version >= 6*/
		add(new WaveFormSet(TX_VER_6, PROG_VER_4, WaveForm.WF_33_USEC_SHORT_PULSE,
				WaveForm.WF_16_CHIP_COMPL,
				WaveForm.WF_67_USEC_SHORT_PULSE,
				WaveForm.WF_128_CHIP_COMPL,
				WaveForm.WF_64_CHIP_COMPL));
	}

	/**
	 * Holds the set for the highest Tx version, currently the Tx 6 set. It must come after the
	 * registering block.
	 */
	public static final WaveFormSet LAST = waveFormSetsByTxVersion.lastEntry().getValue();
	
	private static WaveFormSet allWaveforms;
	static {
		/*take all forms from the all WaveFormSets*/
		Set<WaveForm> allForms = new HashSet<WaveForm>();
		for (WaveFormSet waveFormSet: waveFormSetsByTxVersion.values()) {
			for (WaveForm waveForm: waveFormSet.waveFormsByIdent.values()) {
				allForms.add(waveForm);
			}
		}
		// The union is built directly, not through add, so it never appears in either map or in
		// any version lookup. Its version fields are only placeholders that pass the constructor
		// checks.
		allWaveforms = new WaveFormSet(TX_VER_1, PROG_VER_3, allForms.toArray(new WaveForm[0]));
		allWaveforms.all = true;
	}
	
	public static WaveFormSet getAllWaveForms() {
		return allWaveforms;
	}
	
	/*min Tx version*/
	private static final int MIN_TX_VERSION = waveFormSetsByTxVersion.firstKey();
	
	/*min  program version*/
	private static final int MIN_PROG_VERSION = waveFormSetsByProgramVersion.firstKey();
	static {
		// Keeps the floor lookups total: the lowest legal Tx version and the lowest legal program
		// version must each have a registered set.
		if (MIN_TX_VERSION != TxCardVersion.MIN_CODE) {
			throw new RuntimeException("Design error: MIN_TX_VERSION != TxCardVersion.MIN_CODE, " + MIN_TX_VERSION + 
					"!=" + TxCardVersion.MIN_CODE);
		}
		if (MIN_PROG_VERSION != BRIRIRIX_Constants.PROGRAM_VERSIONS[0]) {
			throw new RuntimeException("Design error: MIN_PROG_VERSION != PROGRAM_VERSIONS[0], " + MIN_PROG_VERSION + 
					"!=" + BRIRIRIX_Constants.PROGRAM_VERSIONS[0]);
		}
	}
	/*VALUE-POINT*/
	private final int txVersion;
	private final int programVersion;
	/**
	 * The TreeMap keeps ids in ascending order, and getIDs and getNames both rely on that order.
	 */
	private final SortedMap<Integer, WaveForm> waveFormsByIdent;
	private final SortedMap<String, WaveForm> waveFormsByName;
	/**
	 * True only for the allWaveforms union.
	 */
	private boolean all;

	private transient int[] idents;
	private transient String[] names;

	private final transient Object sync = new Object();
	
	/**
	 * Rejects an unknown version and a null or empty array. A repeated id throws, while a repeated
	 * name silently replaces the earlier entry in the by-name map.
	 */
	private WaveFormSet(int txVersion, int programVersion, WaveForm... waveFormArray) {
		if (TxCardVersion.get(txVersion) == null) {
			throw new IllegalArgumentException("illegal txVersion, " + txVersion + ". Legal Tx versions: " + TxCardVersion.getCodes());
		}
		if (Arrays.binarySearch(BRIRIRIX_Constants.PROGRAM_VERSIONS, programVersion) < 0) {
			throw new IllegalArgumentException("illegal programVersion, " + programVersion + ". Legal Program versions: " + 
					Arrays.toString(BRIRIRIX_Constants.PROGRAM_VERSIONS));        
		}
		if (waveFormArray == null) {
			throw new IllegalArgumentException("waveForms == null");
		}
		if (waveFormArray.length == 0) {
			throw new IllegalArgumentException("waveForms.length == 0");
		}
		
		this.txVersion = txVersion;
		this.programVersion = programVersion;

		this.waveFormsByIdent = new TreeMap<Integer, WaveForm>();
		this.waveFormsByName = new TreeMap<String, WaveForm>();

		for (WaveForm waveForm: waveFormArray) {
			if (waveFormsByIdent.put(waveForm.getId(), waveForm) != null) {
				throw new IllegalArgumentException("Wave Form duplication: " + waveForm);
			}
			waveFormsByName.put(waveForm.getName(), waveForm);
		}
	}
	/*getters*/
	public int getTxVersion() { return txVersion ;}
	
	public int getProgramVersion() { return programVersion ;}

	public WaveForm get(int id) { return waveFormsByIdent.get(id) ;}

	public WaveForm get(String name) { return waveFormsByName.get(name) ;}
	
	public boolean isAllWaveForms() { return all ; }

	public int[] getIDs() {
		// Builds the array in a local variable and stores it only once it is full. The second null
		// check inside sync stops two threads from both building it.
		if (idents == null) {
			synchronized (sync) {
				if (idents == null) {
					int[] tmp = new int[waveFormsByIdent.size()];
					Iterator<Integer> iter = waveFormsByIdent.keySet().iterator();
					for (int i = 0; i < tmp.length; i++) {
						tmp[i] = iter.next();
					}
					idents = tmp;
				}
			}
		}
		// Returns the cached array itself, so every caller shares one instance.
		return idents;
	}

	public String[] getNames() {
		if (names == null) {
			synchronized (sync) {
				if (names == null) {
					String[] tmp = new String[waveFormsByIdent.size()]; 
					Iterator<Integer> iter = waveFormsByIdent.keySet().iterator();
					for (int i = 0; i < tmp.length; i++) {
						// Names follow ascending id order, not alphabetical order, so names[i]
						// belongs to getIDs()[i].
						tmp[i] = waveFormsByIdent.get(iter.next()).getName();
					}
					names = tmp;
				}
			}
		}
		return names;
	}

	
}
