/*
 * Decides whether a measurement time and a station pass a query, and can append an SQL exclusion
 * clause for station/time pairs. Each time bound is optional: a null bound is open, and the
 * bound's inclusion flag decides whether an equal time passes. With the default flags, the
 * two-argument constructor gives the half-open range [min, max). Station codes are upper-cased
 * both when stored and when tested, so matching ignores case. notIncludedStationTimes is used only
 * by appendNotIncludedStationTimes, not by the accept methods.
 */
package General;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MeasurementQueryFilter {

    /**
     * null means no lower bound; the same holds for maxTime as an upper bound.
     */
    protected TimeScale minTime;
    protected boolean minTimeIncluded = true;
    protected TimeScale maxTime;
    protected boolean maxTimeIncluded = false;
    protected Set<String> stationUniqueCodes;
    protected Map<String, Set<TimeScale>> notIncludedStationTimes;

    public MeasurementQueryFilter() {
        super();
    }

    public MeasurementQueryFilter(TimeScale minTime, TimeScale maxTime) {
        this(minTime, true, maxTime, false);
    }

    public MeasurementQueryFilter(TimeScale minTime, boolean minTimeIncluded, TimeScale maxTime, boolean maxTimeIncluded) {
	super();
	this.minTime = minTime;
	this.minTimeIncluded = minTimeIncluded;
	this.maxTime = maxTime;
	this.maxTimeIncluded = maxTimeIncluded;
    }

    /**
     * Rejects a time before minTime, or equal to it when minTimeIncluded is false, and likewise a
     * time after maxTime or equal to it when maxTimeIncluded is false. For example, with min 10
     * and max 20 under the default flags, 10 passes and 20 fails. time must be non-null whenever a
     * bound is set.
     */
    public boolean acceptTime(TimeScale time) {
	if (minTime == null) {
	} else {
		if ((time.before(minTime)) || (!minTimeIncluded && time.equals(minTime))) {
			return false;
		}
	}
	if (maxTime == null) {
	} else {
		if ((maxTime.before(time)) || (!maxTimeIncluded && time.equals(maxTime))) {
			return false;
		}
	}
	return true;
    }

    /**
     * A null code set accepts every station, while an empty set accepts none. The name is
     * upper-cased first, so it must be non-null whenever a set is present.
     */
    public boolean acceptStation(String stationUniqueName) {
	if (stationUniqueCodes == null) {
	} else {
		if (!stationUniqueCodes.contains(stationUniqueName.toUpperCase())) {
			return false;
		}
	}
	return true;
    }

    public TimeScale getMinTime() {
	return minTime;
    }

    public void setMinTime(final TimeScale minTime) {
	this.minTime = minTime;
    }

    public boolean isMinTimeIncluded() {
	return minTimeIncluded;
    }

    public void setMinTimeIncluded(final boolean minTimeIncluded) {
	this.minTimeIncluded = minTimeIncluded;
    }

    public TimeScale getMaxTime() {
	return maxTime;
    }

    public void setMaxTime(final TimeScale maxTime) {
	this.maxTime = maxTime;
    }

    public boolean isMaxTimeIncluded() {
	return maxTimeIncluded;
    }

    public void setMaxTimeIncluded(final boolean maxTimeIncluded) {
	this.maxTimeIncluded = maxTimeIncluded;
    }

    public Set<String> getStationUniqueCodes() {
	return stationUniqueCodes;
    }

    public void setStationUniqueCodes(final Set<String> stationUniqueCodes) {
	if (stationUniqueCodes != null) {
	    // A capacity of twice the size at load factor 0.5 holds every code without rehashing.
	    // Codes that differ only in case collapse into one entry.
	    this.stationUniqueCodes = new HashSet<>(2 * stationUniqueCodes.size(), 0.5f);
	    for (Iterator<String> it = stationUniqueCodes.iterator(); it.hasNext();) {
		this.stationUniqueCodes.add(it.next().toUpperCase());
	    }
	} else {
	    this.stationUniqueCodes = null;
	}
    }

    public void setStationUniqueCode(String stationUniqueCode) {
	// Replaces any earlier set with a one-element set; a null code throws.
	this.stationUniqueCodes = new HashSet<>(Arrays.asList(stationUniqueCode.toUpperCase()));
    }

    public Map<String, Set<TimeScale>> getNotIncludedStationTimes() {
	return notIncludedStationTimes;
    }

    public void setNotIncludedStationTimes(final Map<String, Set<TimeScale>> notIncludedStationTimes) {
	if (notIncludedStationTimes != null) {
	    this.notIncludedStationTimes = new HashMap<>(2 * notIncludedStationTimes.size(), 0.5f);
	    Set<Entry<String, Set<TimeScale>>> entries = notIncludedStationTimes.entrySet();
	    for (Iterator<Entry<String, Set<TimeScale>>> it = entries.iterator(); it.hasNext();) {
		Entry<String, Set<TimeScale>> e = it.next();
		// Keys are upper-cased, but each inner time set is stored as the same object, so later
		// changes the caller makes to it show through here.
		this.notIncludedStationTimes.put(e.getKey().toUpperCase(), e.getValue());
	    }
	} else {
	    this.notIncludedStationTimes = null;
	}
    }

    public StringBuilder appendNotIncludedStationTimes(StringBuilder strB, String stationCodeFildName, String TimeFieldName) {
	if (notIncludedStationTimes != null) {
	    // Remembered so the clause can be cut off again if no station contributes to it.
	    int start = strB.length();
	    strB.append(" AND NOT (");
	    Set<String> keys = notIncludedStationTimes.keySet();
	    boolean stationAdded = false;
	    for (Iterator<String> it = keys.iterator(); it.hasNext();) {
		String stationCode = it.next();
		Set<TimeScale> set = notIncludedStationTimes.get(stationCode);
		// Stations whose time set is null or empty add nothing.
		if (set != null && (!set.isEmpty())) {
		    if (stationAdded) {
			strB.append(" || ");
		    } else {
			stationAdded = true;
		    }
		    strB.append("(");
		    // Doubling single quotes keeps the code a valid SQL string literal; for example, O'B
		    // becomes 'O''B'.
		    strB.append(stationCodeFildName).append("='").append(stationCode.replace("'", "''")).append("' AND ");
		    strB.append(TimeFieldName).append(DBUtil.asInList(set));
		    strB.append(")");
		}
	    }
	    if (stationAdded) {
		strB.append(")");
	    } else {
		// nothing to exclude, drop the empty clause
		strB.setLength(start);
	    }
	}
	// Returns the same builder for chaining. The builder is left unchanged when the map is null or
	// holds no non-empty set.
	return strB;
    }
}
