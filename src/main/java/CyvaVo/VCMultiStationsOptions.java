package CyvaVo;

import General.ParameterizedOptions;

/**
 * VC options for multiple stations
 */
public class VCMultiStationsOptions extends ParameterizedOptions
	{
	/**
	 * Constructor
	 * @param defaultOpts - default options
	 */
	public VCMultiStationsOptions( VCOptions defaultOpts )
		{
		// An empty prefix means the options are stored without a prefix.
		this( defaultOpts, "" );
		}

	/**
	 * Constructor
	 * @param defaultOpts - default options
	 * @param prefix - configuration prefix
	 */
	public VCMultiStationsOptions( VCOptions defaultOpts, String prefix )
		{
		super( defaultOpts, prefix );
		}

	/**
	 * @return the defaultOptions
	 */
	public VCOptions getDefaultOptions()
		{
		return( (VCOptions)defaultOptions );
		}

	/**
	 * @param _defaultOpts - default options to set. This object can directly change contents of the value set
	 */
	public void setDefaultOptions( VCOptions _defaultOpts )
		{
		// The object is kept by reference, not copied, so later changes to the caller's object
		// show up here.
		defaultOptions = _defaultOpts;
		}

	/**
	 * @return options specific for specified station or (if no such specific options) common options of this object
	 */
	public VCOptions getOptions( String ursi )
		{
		// Station codes are lowercased before lookup, so the lookup ignores case only if stored
		// keys are lowercase too.
		return( (VCOptions)super.getOptions( ursi.toLowerCase() ) );
		}
	}
