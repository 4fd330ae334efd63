/*
 * Builds code-list descriptors for a coarse frequency law field, one for each distinct set of
 * allowed laws, and caches them in MAP. getDesc turns the laws into a set and returns the cached
 * descriptor for an equal set. Otherwise it sorts the laws by id and constructs a new descriptor.
 * The constructor derives codes, names and description text from that sorted list through the
 * static helpers, so all three follow the same ascending-id order. getLawList returns that same
 * sorted list.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.InternalType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FD_CoarseFreqLaw extends ByteFieldDesc {

	public  static final int    LENGTH       = 1;
	public  static final String NAME         = "Coarse Freq Law";
	public  static final String MNEMONIC     = "CF_LAW";
	
	// 1) constructor
	private FD_CoarseFreqLaw( List<CoarseFreqLaw> list ) {
		// getDescription is static and takes the list as an argument because instance state cannot
		// be used before super returns. For the same reason this.list is assigned only after the
		// base setup.
		super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, getDescription(list));
		setCodesNames( getCodes(list), getNames(list) );
		checkInit();
				 
		this.list = list;
	}
	
	// laws sorted by id
	private final List<CoarseFreqLaw> list;
	
	// 4) get
	public List<CoarseFreqLaw> getLawList() { return list; }
	
	// 6) constants and singleton
	
	private static final Map<Set<CoarseFreqLaw>, FD_CoarseFreqLaw> MAP = new HashMap<Set<CoarseFreqLaw>, FD_CoarseFreqLaw>();
	
	/**
	 * Get (create if needed) singleton descriptor
	 * @param arr
	 * @return
	 */
	public static FD_CoarseFreqLaw getDesc( CoarseFreqLaw... arr ) {
		// Duplicates collapse in the set, so getDesc(a, a, b) yields the same descriptor as
		// getDesc(b, a). An empty argument list reaches the size check and throws
		// IllegalArgumentException.
		Set<CoarseFreqLaw> set = new HashSet<CoarseFreqLaw>(2*arr.length);
		for ( CoarseFreqLaw law : arr ) set.add(law);
		return getDesc(set);
	}
	
	/**
	 * Get (create if needed) singleton descriptor
	 * @param set
	 * @return
	 */
	public static FD_CoarseFreqLaw getDesc( Set<CoarseFreqLaw> set ) {
		if (set == null) throw new IllegalArgumentException("set == null");
		if (set.size() == 0) throw new IllegalArgumentException("set.size() == 0");
		
		// The lookup matches equal sets whatever the order in which their laws were added, since
		// set equality and hash depend only on contents.
		FD_CoarseFreqLaw desc = MAP.get(set);
		if (desc != null) return desc;
		
		// new descriptor need to be created
		List<CoarseFreqLaw> list = new ArrayList<CoarseFreqLaw>(set);
		// Sorting fixes the code order. A set holding laws with ids 3 and 1 becomes [1, 3], giving
		// codes {1, 3}, with names and description lines in that order.
		Collections.sort(list, new Comparator<CoarseFreqLaw>() {
			@Override
			public int compare(CoarseFreqLaw o1, CoarseFreqLaw o2) {
				return ( o1.getId() < o2.getId() ) ? -1 : 1;
			}
		});
		desc = new FD_CoarseFreqLaw(list);
		// The set passed in, not a copy, becomes the cache key.
		MAP.put(set, desc);
		return desc;
	}

	
	// 7) generate getDescription codes and names
	static long[] getCodes( List<CoarseFreqLaw> list ) {
		long[] arr = new long[list.size()];
		for ( int i=0; i<list.size(); i++ ) {
			arr[i] = list.get(i).getId();
		}
		return arr;
	}
	
	static String[] getNames( List<CoarseFreqLaw> list ) {
		String[] arr = new String[list.size()];
		for ( int i=0; i<list.size(); i++ ) {
			arr[i] = list.get(i).getName();
		}
		return arr;
	}
	
	/**
	 * After the header, each law adds a line of two spaces, its id, " = " and its description. Ids
	 * 1 and 3 give one line for 1, then one for 3.
	 */
	static String getDescription( List<CoarseFreqLaw> list ) {
		StringBuilder sb = new StringBuilder(200).append("Coarse Frequency law:");
		for ( int i=0; i<list.size(); i++ ) {
			CoarseFreqLaw law = list.get(i);
			sb.append("\n").append("  ").append( law.getId() ).append(" = ").append( law.getDesc() );
		}
		return sb.toString();
	}
}
