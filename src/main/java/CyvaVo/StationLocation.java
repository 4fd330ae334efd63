/*
 * Holds a station's URSI code, name, latitude, longitude and three wmoid strings, each with a
 * getter and setter. Latitude and longitude start at 9999 as a "not set" mark. isNull is true only
 * when the URSI and name are both null and both coordinates still equal 9999; the wmoid fields
 * play no part.
 */
package CyvaVo;

public class StationLocation
	{
	private String ursi;
	private String name;
	/**
	 * 9999 lies outside any valid latitude or longitude, so it cannot be confused with a real
	 * position.
	 */
	private double lat = 9999.;
	private double lon = 9999.;
	private String wmoid1;
	private String wmoid2;
	private String wmoid3;
	
	public StationLocation()
		{
		}
	
	public StationLocation(String ursi, String name, double lat, double lon)
		{
		this(ursi, name, lat, lon, null, null, null);
		}
	
	public StationLocation(String ursi, String name, double lat, double lon, String wmoid1, String wmoid2, String wmoid3)
		{
		this.ursi = ursi;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.wmoid1 = wmoid1;
		this.wmoid2 = wmoid2;
		this.wmoid3 = wmoid3;
		}
	
	public boolean isNull()
		{
		if (ursi == null && name == null && lat == 9999. && lon == 9999.)
			{
			return true;
			}
		return false;
		}
	
	public String getUrsi()
		{
		return ursi;
		}
	
	public void setUrsi(String ursi)
		{
		this.ursi = ursi;
		}
	
	public String getName()
		{
		return name;
		}
	
	public void setName(String name)
		{
		this.name = name;
		}
	
	public double getLat()
		{
		return lat;
		}
	
	public void setLat(double lat)
		{
		this.lat = lat;
		}
	
	public double getLon()
		{
		return lon;
		}
	
	public void setLon(double lon)
		{
		this.lon = lon;
		}
	
	public String getWmoid1()
		{
		return wmoid1;
		}
	
	public void setWmoid1(String wmoid1)
		{
		this.wmoid1 = wmoid1;
		}
	
	public String getWmoid2()
		{
		return wmoid2;
		}
	
	public void setWmoid2(String wmoid2)
		{
		this.wmoid2 = wmoid2;
		}
	
	public String getWmoid3()
		{
		return wmoid3;
		}
	
	public void setWmoid3(String wmoid3)
		{
		this.wmoid3 = wmoid3;
		}
	}
