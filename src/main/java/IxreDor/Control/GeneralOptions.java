package IxreDor.Control;

import General.ApplicationProperties;

/**
 * Class for storing general options.
 */
public class GeneralOptions
{
	/** Options of server. */
	private SrvGeneralOptions srvOptions;
	/** Options of client. */
	private ClnGeneralOptions clnOptions;

	/** Prefix of properties of options. */
	private String prefix = "";

	/** Creates a new instance of GeneralOptions. */
	public GeneralOptions() {
		this("");
	}

	/**
	 * Creates a new instance of GeneralOptions.
	 *
	 * @param prefix prefix of options
	 */
	public GeneralOptions(final String prefix) {
		this.prefix = prefix;
		// The server and client options get the same prefix as this object.
		srvOptions = new SrvGeneralOptions(prefix);
		clnOptions = new ClnGeneralOptions(prefix);
		setDefaults();
	}

	/** Getter: prefix of options. */
	public String getPrefix() {
		return prefix;
	}

	/** Setter: prefix of options. */
	public void setPrefix(final String prefix) {
		this.prefix = prefix;
		srvOptions.setPrefix(prefix);
		clnOptions.setPrefix(prefix);
	}

	/** Sets default values. */
	public void setDefaults() {
		// Only the client options are reset. The server options keep the values set when they were
		// constructed.
		clnOptions.setDefaults();
	}

	/** Gets option values from properties. */
	public void get(final ApplicationProperties props) {
		srvOptions.get(props);
		clnOptions.get(props);
	}

	/** Saves option values to properties. */
	public void put(final ApplicationProperties props) {
		srvOptions.put(props);
		clnOptions.put(props);
	}

	/** Copies all values from <code>src</code>. */
	public void set(final GeneralOptions src) {
		prefix = src.prefix;
		srvOptions.set(src.getSrvOptions());
		clnOptions.set(src.getClnOptions());
	}

	/** Returns a deep copy of the object. */
	@Override
	public Object clone() {
		// The copy starts from the no-argument constructor, and set then brings over this object's
		// prefix and option values.
		final GeneralOptions go = new GeneralOptions();
		go.set(this);
		return go;
	}

	/** Compares all fields of this GeneralOptions and <code>o</code> for equality. */
	@Override
	public boolean equals(final Object o) {
		boolean res = false;
		if (o != null && o instanceof GeneralOptions) {
			final GeneralOptions go = (GeneralOptions)o;
			// The prefix is not part of equality. Only the server and client options are compared.
			res = srvOptions.equals(go.getSrvOptions()) && clnOptions.equals(go.getClnOptions());
		}
		return res;
	}

	/** Getter: options of server. */
	public SrvGeneralOptions getSrvOptions() {
		return srvOptions;
	}

	/** Setter: options of server. */
	public void setSrvOptions(final SrvGeneralOptions value) {
		// The reference is replaced. A later setPrefix applies to the new object.
		srvOptions = value;
	}

	/** Getter: options of client. */
	public ClnGeneralOptions getClnOptions() {
		return clnOptions;
	}

	/** Setter: options of client. */
	public void setClnOptions(final ClnGeneralOptions value) {
		clnOptions = value;
	}
}
