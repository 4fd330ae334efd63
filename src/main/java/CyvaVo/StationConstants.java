/*
 * Holds a station's fields as public values. Null URSI and name together with 9999 for latitude
 * and longitude mean "not filled", and isNullFromUDD is true only while all four still hold those
 * values; the wmoid fields are ignored.
 */
package CyvaVo;

public class StationConstants
	{
	public String source;
	public String model;
	public String sid_rx;
	public String sid_tx;
	public String ursi_code;
	public double lat;
	public double lon;
	public String station_name;
	public String wmoid1;
	public String wmoid2;
	public String wmoid3;
	
	public StationConstants()
		{
		init();
		}
	
	public void init()
		{
		source = null;
		model = null;
		sid_rx = null;
		sid_tx = null;
		ursi_code = null;
		lat = 9999.;
		lon = 9999.;
		station_name = null;
		wmoid1 = "";
		wmoid2 = "";
		wmoid3 = "";
		}
	
	public boolean isNullFromUDD()
		{
		if (ursi_code == null && station_name == null && lat == 9999. && lon == 9999.)
			{
			return true;
			}
		return false;
		}
	}
