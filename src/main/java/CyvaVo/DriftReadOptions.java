/*
 * Read options for drift data, adding nested separation options for unmarked drift records. These
 * are kept in step with the base options for prefix, defaults, property loading and saving,
 * copying, cloning and equality.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.ReadOptions;

/**
 * <p>Title: DriftReadOptions</p>
 *
 */

public class DriftReadOptions extends ReadOptions {
	/**
	 * Created lazily by setPrefix or setDefaults; get, put, set, setSeparation and equals
	 * dereference it, so one of those two must have run first.
	 */
	private UnmarkedDriftRecordSepMethodOptions separation;

	public DriftReadOptions() {
		this("");
	}

	public DriftReadOptions(final String prefix) {
		super(prefix);
	}

	public void setPrefix(final String prefix) {
		super.setPrefix(prefix);
		setSeparationPrefix(prefix);
	}

	private void setSeparationPrefix(final String prefix) {
		// The separation object may not exist yet when the prefix is first set, so it is created
		// here with that prefix.
		if (separation == null) {
			separation = new UnmarkedDriftRecordSepMethodOptions(prefix);
		}
		separation.setPrefix(prefix);
	}

	public void setDefaults() {
		super.setDefaults();
		setSeparationDefaults();
	}

	/**
	 * The lazy creation here has the same reason as in setSeparationPrefix.
	 */
	private void setSeparationDefaults() {
		if (separation == null) {
			separation = new UnmarkedDriftRecordSepMethodOptions(prefix);
		}
		separation.setDefaults();
	}

	public void get(final ApplicationProperties properties) {
		super.get(properties);
		separation.get(properties);
	}

	public void put(final ApplicationProperties properties) {
		super.put(properties);
		separation.put(properties);
	}

	public void set(final DriftReadOptions options) {
		super.set(options);
		separation.set(options.getSeparation());
		// After the other object's separation values are copied, this object's prefix is applied
		// to them again.
		setSeparationPrefix(prefix);
	}

	public Object clone() {
		final DriftReadOptions options = (DriftReadOptions) super.clone();
		// The copy gets its own separation options, and the set call that follows copies the
		// values into it.
		options.separation = (UnmarkedDriftRecordSepMethodOptions) separation.clone();
		options.set(this);
		return options;
	}

	public boolean equals(final Object obj) {
		if (obj == null || !(obj instanceof DriftReadOptions)) {
			return false;
		}
		final DriftReadOptions options = (DriftReadOptions) obj;
		// Both the base options and the separation options must match; the instanceof check above
		// rejects anything that is not drift read options.
		if (!super.equals(obj) || !(separation.equals(options.getSeparation()))) {
			return false;
		}
		return true;
	}

	public UnmarkedDriftRecordSepMethodOptions getSeparation() {
		return separation;
	}

	public void setSeparation(final UnmarkedDriftRecordSepMethodOptions options) {
		separation.set(options);
	}
}
