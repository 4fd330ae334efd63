/*
 * Describes a one-byte unsigned code field whose allowed codes are the ids of a chosen set of
 * polarizations. getDesc turns polarizations into a descriptor and caches one instance per
 * distinct set in a static map, so equal sets yield the same object. A new descriptor takes the
 * set sorted by id, and its codes, names and description text are derived from that list.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;
import IxreDor.constants.Polarizations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FD_Polarizations extends ByteFieldDesc
{
    public static final String NAME = "Polarizations";
    public static final String MNEMONIC = "POLS";
    public static final int LENGTH = 1;

    /**
     * This cache is keyed by set contents, because Set equality ignores order and a HashSet holds
     * no duplicates.
     */
    private static final Map<Set<Polarizations>, FD_Polarizations> MAP = new HashMap<Set<Polarizations>, FD_Polarizations>();

    /**
     * Polarizations sorted by ascending id, as built by getDesc.
     */
    private final List<Polarizations> list;

    private FD_Polarizations(List<Polarizations> list)
    {
        super(NAME, U_code. get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, getDescription(list));
        setCodesNames(getCodes(list), getNames(list));
        checkInit();
        this.list = list;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Polarizations> getList()
    {
        return list;
    }

    /**
     * Collects the arguments into a set, so repeats collapse, and delegates to the set overload.
     * Calling with no arguments gives an empty set, which that overload rejects.
     */
    public static FD_Polarizations getDesc(Polarizations... pols)
    {
        // A capacity of twice the argument count holds all elements below the default load factor,
        // so the set does not resize.
        Set<Polarizations> set = new HashSet<Polarizations>(2 * pols.length);

        for (Polarizations pol : pols)
        {
            set.add(pol);
        }

        return getDesc(set);
    }

    /**
     * Returns the cached descriptor for an equal set, or builds, caches and returns a new one. A
     * null or empty set throws IllegalArgumentException.
     */
    public static FD_Polarizations getDesc(Set<Polarizations> set)
    {
        if (set == null)
        {
            throw new IllegalArgumentException("set == null");
        }

        if (set.size() == 0)
        {
            throw new IllegalArgumentException("set.size() == 0");
        }

        FD_Polarizations desc = MAP.  get(set);

        if (desc != null)
        {
            return  desc;
        }

        // Sorting a copy leaves the caller's set untouched. The order is ascending by getId, so
        // ids 3 and 1 give codes 1 then 3.
        List<Polarizations> list = new ArrayList<Polarizations>(set);

        Collections.sort(list, new Comparator<Polarizations>()
        {
            public int compare(Polarizations o1, Polarizations o2)
            {
                return o1. getId() < o2. getId() ? -1 : 1;
            }
        });

        desc = new FD_Polarizations(list);
        // The caller's set object itself becomes the map key.
        MAP. put(set, desc);
        return desc;
    }

    /**
     * Codes are the polarization ids in list order and match getNames entry for entry.
     */
    static long[] getCodes(List<Polarizations> list)
    {
        long[] codes = new long[list.size()];

        for (int i = 0; i < list.size(); i++)
        {
            codes[i] = list.get(i). getId();
        }

        return codes;
    }

    static String[] getNames(List<Polarizations> list)
    {
        String[] names = new String[list.size()];

        for (int i = 0; i < list.size(); i++)
        {
            names[i] = list.get(i). getName();
        }

        return names;
    }

    /**
     * Produces "Polarizations: " followed by one line per entry, made of two spaces, the id, " = "
     * and that polarization's description.
     */
    static String getDescription(List<Polarizations> list)
    {
        StringBuilder sb = new StringBuilder(200);
        sb.append("Polarizations: ");

        for (int i = 0; i < list.size(); i++)
        {
            Polarizations law = list.get(i);

            sb.append("\n").append("  ");
            sb.append(law. getId ());
            sb.append(" = ");
            sb.append(law. getDesc ());
        }

        return sb.toString();
    }
}
