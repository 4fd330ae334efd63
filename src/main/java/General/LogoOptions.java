package General;

import java.util.Objects;

/**
 * Settings for the logo to draw, to allow different settings for different plots.
 * 
 * 
 */
public class LogoOptions implements Cloneable {
	/** Use an external file for the logo */
	private boolean useExternal;
	/** The external file to use for the logo */
	private String externalFile;
	/** The prefix for the logo options */
	protected String prefix = "";

	/**
	 * Create a new object for the logo settings.
	 */
	public LogoOptions() {
		this("");
	}

	/**
	 * Create a new object for the logo settings.
	 * 
	 * @param prefix
	 *            Prefix in the properties file
	 */
	public LogoOptions(String prefix) {
		setPrefix(prefix);
		setDefaults();
	}

	/**
	 * Get the logo prefix.
	 * 
	 * @return Prefix in the properties file
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Set the logo prefix.
	 * 
	 * @param prefix
	 *            Prefix in the properties file
	 */
	public void setPrefix(String prefix) {
		this.setPrefix_1(prefix);
	}

	/**
	 * Set the logo prefix.
	 * 
	 * @param prefix
	 *            Prefix in the properties file
	 */
	private void setPrefix_1(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Set the logo defaults (built in logo)
	 */
	public void setDefaults() {
		useExternal = false;
		externalFile = "";
	}

	/**
	 * Get the logo settings from a properties file
	 * 
	 * @param p
	 *            The properties file
	 */
	public void get(ApplicationProperties p) {
		// The current values act as the fallbacks when the keys are absent.
		useExternal = p.get(prefix + "UseExternalLogo", useExternal);
		externalFile = p.get(prefix + "ExternalLogoFile", externalFile);
	}

	/**
	 * Put the logo settings in a properties file
	 * 
	 * @param p
	 *            The properties file
	 */
	public void put(ApplicationProperties p) {
		// Keys are the prefix plus a fixed name, so two options with different prefixes can share
		// one properties file.
		p.put(prefix + "UseExternalLogo", useExternal);
		p.put(prefix + "ExternalLogoFile", externalFile);
	}

	/**
	 * Set the logo properties from another object
	 * 
	 * @param options
	 *            Object to copy properties from
	 */
	public void set(LogoOptions options) {
		// The prefix is copied as well, though equals ignores it.
		this.prefix = options.prefix;
		this.useExternal = options.useExternal;
		this.externalFile = options.externalFile;
		setPrefix_1(prefix);
	}
	
	/**
	 * Clone the object. Implements the {@link Object#clone()}
	 */
	public Object clone() {
		try {
			LogoOptions options = (LogoOptions) super.clone();
			// super.clone already copies the fields; set copies them again.
			options.set(this);
			return options;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex);
		}
	}

	/**
	 * Are the object's properties equal? Implements the
	 * {@link Object#equals(Object)}
	 * 
	 * @param object
	 *            Object to check
	 * @return Equal or not
	 */
	public boolean equals(Object object) {
		if ((object == null) || !(object instanceof LogoOptions))
			return false;
		LogoOptions logo = (LogoOptions) object;
		// Only useExternal and externalFile are compared, not prefix; hashCode is not overridden
		// to match.
		if ((useExternal != logo.useExternal) || !Objects.equals(externalFile, logo.externalFile))
			return false;
		return true;
	}

	/**
	 * Should an external file be used for the logo?
	 * 
	 * @return True when an external logo is used
	 */
	public boolean getUseExternalEnable() {
		return useExternal;
	}

	/**
	 * Should an external file be used for the logo?
	 * 
	 * @param value
	 *            Use the external logo?
	 */
	public void setUseExternalEnable(boolean value) {
		useExternal = value;
	}

	/**
	 * Get the external file for the logo
	 * 
	 * @return The external logo
	 */
	public String getExternalFile() {
		return externalFile;
	}

	/**
	 * Set the external file for the logo
	 * 
	 * @param value
	 *            The external logo
	 */
	public void setExternalFile(String value) {
		externalFile = value;
	}
}
