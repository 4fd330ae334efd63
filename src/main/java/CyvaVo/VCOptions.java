package CyvaVo;

import General.AbstractOptions_Ix;
import General.CastAwaySLOptions;
import General.StrictProperties;

/**
 * VC options
 */
public class VCOptions implements AbstractOptions_Ix
	{
	/**
	 * Maximum zenith angle, deg
	 */
	public static final int MAX_ZENITH_MAX = 90;

	/**
	 * Maximum subcase SNR
	 */
	public static final int MAX_SUBCASE_SNR = 99;

	/**
	 * Maximum value of the minimum number of sources per subcase
	 */
	public static final int MAX_MIN_SOURCES_PER_SUBCASE = 99;

	/**
	 * Zenith angle limit
	 */
	private double  zenithMax;

	/**
	 * <code>true</code> - use Zenith Angle limit specified in DSK file
	 */
	private boolean useZenithMaxFromSkymap;

	/**
	 * Minimum number of sources per subcase
	 */
	private int     minSourcesPerSubcase;

	/**
	 * If TRUE, cast away some small layers, if FALSE, then do not cast away any of SL layers
	 */
	private boolean castAwaySomeSL;

	/**
	 * Small layers cast away options
	 */
	private CastAwaySLOptions castAwaySL;

	/**
	 * Parameters prefix to use in configuration files
	 */
	private String prefix = "";

	/**
	 * Constructor
	 */
	public VCOptions()
		{
		this( "" );
		}

	/**
	 * Constructor
	 * @param prefix - configuration prefix
	 */
	public VCOptions( String prefix )
		{
		// castAwaySL must exist before setPrefix, because setPrefix_ passes the prefix on to it.
		castAwaySL = new CastAwaySLOptions( prefix );
		setPrefix( prefix );
		// Defaults come last, so a new object always starts from the values in setDefaults()
		// whatever the prefix.
		setDefaults();
		}

	/**
	 * @return configuration prefix
	 */
	public String getPrefix() { return(prefix); }

	/**
	 * @param _prefix configuration prefix
	 */
	public void setPrefix( String _prefix )
		{
		setPrefix_( _prefix );
		}

	/**
	 * @param _prefix configuration prefix
	 */
	private void setPrefix_( String _prefix )
		{
		prefix = _prefix;
		// The nested options use the same prefix, so their keys share this object's prefix in the
		// configuration file.
		castAwaySL.setPrefix( _prefix );
		}

	/**
	 * Set default optionss
	 */
	public void setDefaults()
		{
		// Defaults are a 40 degree zenith limit, at least 3 sources per subcase, and no small
		// layers cast away.
		zenithMax = 40.0;
		useZenithMaxFromSkymap = false;
		minSourcesPerSubcase = 3;
		castAwaySomeSL = false;
		castAwaySL.setDefaults();
		}

	/**
	 * Get options from configuration file
	 * @param settings - configuration file
	 */
	public void get( StrictProperties settings )
		{
		// The current value is the fallback for each missing key, so call setDefaults() first to
		// get defaults for missing keys.
		zenithMax = settings.get( prefix + "ZenithMax", zenithMax );
		useZenithMaxFromSkymap = settings.get( prefix + "UseZenithMaxFromSkymap", useZenithMaxFromSkymap );
		minSourcesPerSubcase = settings.get( prefix + "MinSourcesPerSubcase", minSourcesPerSubcase );
		castAwaySomeSL = settings.get( prefix + "CastAwaySomeSL", castAwaySomeSL );
		castAwaySL.get( settings );
		}

	/**
	 * Put options to the configuration file
	 * @param settings - configuration file
	 */
	public void put( StrictProperties settings )
		{
		settings.put( prefix + "ZenithMax", zenithMax  );
		settings.put( prefix + "UseZenithMaxFromSkymap", useZenithMaxFromSkymap );
		settings.put( prefix + "MinSourcesPerSubcase", minSourcesPerSubcase );
		settings.put( prefix + "CastAwaySomeSL", castAwaySomeSL );
		castAwaySL.put( settings );
		}

	/**
	 * Set values of given options
	 * @param options - options to set
	 */
	public void set( AbstractOptions_Ix options )
		{
		// Only VCOptions can be copied from. Any other implementation fails with
		// IllegalArgumentException.
		if ( ! (options instanceof VCOptions) )
			throw new IllegalArgumentException( "parameter otions must be instance of class VCOptions" );
		VCOptions optionsVC = (VCOptions)options;
		zenithMax = optionsVC.zenithMax;
		useZenithMaxFromSkymap = optionsVC.useZenithMaxFromSkymap;
		minSourcesPerSubcase = optionsVC.minSourcesPerSubcase;
		castAwaySomeSL = optionsVC.castAwaySomeSL;
		// The values are copied into this object's existing CastAwaySLOptions; the other object's
		// instance is not taken over.
		castAwaySL.set( optionsVC.getCastAwaySL() );
		// The prefix is set last, which also passes it on to castAwaySL.
		setPrefix_( optionsVC.prefix );
		}

	/**
	 * @return clone of this object
	 */
	public Object clone()
		{
		try {
			VCOptions result = (VCOptions)super.clone();
			result.castAwaySL = new CastAwaySLOptions( prefix );
			result.set( this );
			return( result );
			}
		catch ( CloneNotSupportedException e )
			{
			// this shouldn't happen, since we are Cloneable
			throw new InternalError( e );
			}
		}

	/**
	 * Return if this options and specified object are equal
	 * @param obj - object to compare
	 * @return <code>true</code> if this options and specified object are equal
	 */
	public boolean equals( Object obj )
		{
		// Same instance: equal without comparing fields.
		if ( this == obj ) return( true );

		if ( obj instanceof VCOptions )
			{
			VCOptions objIpO = (VCOptions)obj;
			// The prefix is left out of the comparison, so options with different prefixes but the
			// same values are equal.
			if ( zenithMax != objIpO.zenithMax ||
			     useZenithMaxFromSkymap != objIpO.useZenithMaxFromSkymap ||
			     minSourcesPerSubcase != objIpO.minSourcesPerSubcase ||
			     castAwaySomeSL != objIpO.castAwaySomeSL ||
			     !castAwaySL.equals(objIpO.getCastAwaySL()) )
				return( false );
			return( true );
			}

		// default
		return( false );
		}

	/**
	 * @return Maximum zenith angle, deg
	 */
	public int getZenithMax() { return( (int)zenithMax ); }

	/**
	 * @param _zenithMax Maximum zenith angle, deg to set
	 */
	public void setZenithMax( int _zenithMax ) { zenithMax = _zenithMax; }

	/**
	 * @return  <code>true</code> - use Zenith Angle limit specified in DSK file
	 */
	public boolean getUseZenithMaxFromSkymapEnable() { return(useZenithMaxFromSkymap); }

	/**
	 * @param  state <code>true</code> - use Zenith Angle limit specified in DSK file
	 */
	public void setUseZenithMaxFromSkymapEnable( boolean state ) { useZenithMaxFromSkymap = state; }

	/**
	 * @return Minimum number of sources per subcase
	 */
	public int  getMinSourcesPerSubcase() { return(minSourcesPerSubcase); }

	/**
	 * @param _minSourcesPerSubcase Minimum number of sources per subcase to set
	 */
	public void setMinSourcesPerSubcase( int _minSourcesPerSubcase ) { minSourcesPerSubcase = _minSourcesPerSubcase; }

	/**
	 * @return <code>true</code> if cast away some small layers, <code>false</code> if do not cast away any of SL layers
	 */
	public boolean getCastAwaySomeSLEnable() { return( castAwaySomeSL ); }

	/**
	 * @param _enable <code>true</code> if cast away some small layers, <code>false</code> if do not cast away any of SL layers
	 */
	public void setCastAwaySomeSLEnable( boolean _enable ) { castAwaySomeSL = _enable; }

	/**
	 * @return small layers cast away options
	 */
	public CastAwaySLOptions getCastAwaySL() { return( castAwaySL ); }

	/**
	 * @param _castAwaySL small layers cast away options to set
	 */
	public void setCastAwaySL( CastAwaySLOptions _castAwaySL ) 
		{ 
		// Stored by reference. Later setPrefix calls change the prefix of the object passed in.
		castAwaySL = _castAwaySL;
		}
	}
