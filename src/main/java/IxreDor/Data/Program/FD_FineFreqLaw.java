/*
 * Creates and caches fine frequency law descriptors, one per distinct set of allowed laws, keyed
 * by the set in MAP. getDesc checks the cache first. On a miss it sorts the laws by ascending id
 * and builds a descriptor. Its codes, names and multi-line description all come from that sorted
 * list through the static helpers. getList returns the stored sorted list.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.FineFreqLaw;
import IxreDor.constants.InternalType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FD_FineFreqLaw extends ByteFieldDesc {

	// 0) constants and singleton
	
	public  static final int    LENGTH       = 1;
	
	public  static final String NAME         = "Fine Freq Law";
	
	public  static final String MNEMONIC     = "FF_LAW";

	private static final Map<Set<FineFreqLaw>, FD_FineFreqLaw> MAP = new HashMap<Set<FineFreqLaw>, FD_FineFreqLaw>();
		
	// 1) constructor
	private FD_FineFreqLaw( List<FineFreqLaw> list ) {
		// The description must come from a static helper fed the list, since nothing of the
		// instance is usable until super returns. The list field is therefore set last.
		super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, getDescription(list));
		setCodesNames( getCodes(list), getNames(list) );
		checkInit();
				 
		this.list = list;
	}
	
	// laws sorted by id
	private final List<FineFreqLaw> list;
		
	// 4) get
	public List<FineFreqLaw> getList() { return list; }
	
	// 6) singleton methods
	public static FD_FineFreqLaw getDesc( FineFreqLaw... arr ) {
		// The set is sized at twice the argument count to leave room. Repeated laws count once,
		// and calling with no laws ends in the empty-set IllegalArgumentException.
		Set<FineFreqLaw> set = new HashSet<FineFreqLaw>(2*arr.length);
		for ( FineFreqLaw law : arr ) set.add(law);
		return getDesc(set);
	}
	
	public static FD_FineFreqLaw getDesc( Set<FineFreqLaw> set ) {
		if (set == null) throw new IllegalArgumentException("set == null");
		if (set.size() == 0) throw new IllegalArgumentException("set.size() == 0");
		
		// Two sets with the same laws are equal regardless of insertion order, so they share one
		// cached descriptor.
		FD_FineFreqLaw desc = MAP.get(set);
		if (desc != null) return desc;
		
		// new descriptor need to be created		
		List<FineFreqLaw> list = new ArrayList<FineFreqLaw>(set);
		// Ascending id order makes code i and name i refer to the same law. Laws with ids 2 and 0
		// give codes {0, 2}.
		Collections.sort(list, new Comparator<FineFreqLaw>() {
			@Override
			public int compare(FineFreqLaw o1, FineFreqLaw o2) {
				return ( o1.getId() < o2.getId() ) ? -1 : 1;
			}
		});
		desc = new FD_FineFreqLaw(list);
		// The argument set itself is stored as the key.
		MAP.put(set, desc);
		return desc;
	}

	static long[] getCodes( List<FineFreqLaw> list ) {
		long[] arr = new long[list.size()];
		for ( int i=0; i<list.size(); i++ ) {
			arr[i] = list.get(i).getId();
		}
		return arr;
	}
	
	static String[] getNames( List<FineFreqLaw> list ) {
		String[] arr = new String[list.size()];
		for ( int i=0; i<list.size(); i++ ) {
			arr[i] = list.get(i).getName();
		}
		return arr;
	}
	
	/**
	 * Each law contributes a line with two spaces of indent, then "id = description", appended
	 * after the header in list order.
	 */
	static String getDescription( List<FineFreqLaw> list ) {
		StringBuilder sb = new StringBuilder(200).append("Fine Frequency law:");
		for ( int i=0; i<list.size(); i++ ) {
			FineFreqLaw law = list.get(i);
			sb.append("\n").append("  ").append( law.getId() ).append(" = ").append( law.getDesc() );
		}
		return sb.toString();
	}
}
