/*
 * Station keeps a station's position data (a StationLocation), its numeric SID, an optional
 * history of system specs and contact details, and fills them from UDD files read by UDDFile.
 * Static getStationFromUDD reads a station once per SID and keeps it in a shared cache of at most
 * 20 entries, guarded by one lock object. The time-dependent queries (setTime, getSys(time),
 * getModelCode, getNumberOfAntennas, getDigitalTransceiverEnabled) first load the spec history
 * from that cache when the SID is positive and none is held yet. getCoordSystem chooses a local
 * coordinate system from the station's magnetic latitude.
 */
package CyvaVo;

import General.GeneralStation;
import General.Geopack;
import General.LocalCoordSys;
import General.RFTransmitter;
import General.TimeScale;
import General.Util;
import General.constants.TxType;

import edu.zenvero.ssl.utils.Formatter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Station extends GeneralStation
	{
	/**
	 * Name stored when a constructor is given a null name.
	 */
	private static final String UNDEFINED_NAME = "UNDEFINED";
	/**
	 * A SID of zero or below counts as "no UDD file". getSIDstring turns this value into "000".
	 */
	public static final int SID_NOT_SET = -1;
	
	private int sid = SID_NOT_SET;
	private StationLocation loc = new StationLocation();
	/**
	 * Stays null until a constructor, fill or loadSysHistFromUDDIfNeeded supplies it. While it is
	 * null, the time queries fall back to sys or throw.
	 */
	private SystemSpecsHist sysHist;
	/**
	 * Specs picked by the last setTime or set by setSys. They are the fallback when no history is
	 * available.
	 */
	private SystemSpecs sys;
	private ContactInformation contact = new ContactInformation();
	
	public Station()
		{
		}
	
	public Station(String ursi)
		{
		this(SID_NOT_SET, ursi);
		}
	
	public Station(int sid, String ursi)
		{
		this(sid, ursi, null);
		}
	
	/**
	 * The URSI is trimmed and upper-cased, so " an438" is stored as "AN438". A null ursi throws
	 * NullPointerException from trim().
	 */
	public Station(int sid, String ursi, String name)
		{
		this.sid = sid;
		loc.setUrsi(ursi.trim().toUpperCase());
		if (name != null)
			{
			loc.setName(name.trim());
			}
		else
			{
			loc.setName(UNDEFINED_NAME);
			}
		}
	
	/**
	 * The URSI also serves as the name here.
	 */
	public Station(int sid, String ursi, double lat, double lon)
		{
		this(sid, ursi, ursi, lat, lon);
		}
	
	public Station(int sid, String ursi, String name, double lat, double lon)
		{
		this.sid = sid;
		loc.setUrsi(ursi.trim().toUpperCase());
		if (name != null)
			{
			loc.setName(name.trim());
			}
		else
			{
			loc.setName(UNDEFINED_NAME);
			}
		loc.setLat(lat);
		loc.setLon(lon);
		}
	
	/**
	 * Keeps the caller's StationLocation object itself, so later changes through either reference
	 * are seen by both.
	 */
	public Station(StationLocation loc)
		{
		this.loc = loc;
		}
	
	/**
	 * A null contact leaves the default empty ContactInformation in place.
	 */
	public Station(int sid, StationLocation loc, SystemSpecsHist sysHist, ContactInformation contact)
		{
		this.sid = sid;
		this.loc = loc;
		this.sysHist = sysHist;
		if (contact != null)
			{
			this.contact = contact;
			}
		}
	
	/**
	 * Clears the SID and both spec fields but leaves the location and contact untouched.
	 */
	public void init()
		{
		sid = SID_NOT_SET;
		sysHist = null;
		sys = null;
		}
	
	public void setLocation(StationLocation loc)
		{
		this.loc = loc;
		}
	
//////	begin GeneralStation
	public boolean isMobile()
		{
		return false;
		}
	
	public int getUniqueCode()
		{
		return sid;
		}
//////	end GeneralStation
	
	private static final transient LinkedHashMap<Integer, Station> MAP_ID_TO_STATION = new LinkedHashMap<Integer, Station>(80)
		{
		protected boolean removeEldestEntry(Map.Entry<Integer, Station> eldest)
			{
			if (size() > MAX_STATION_CACHE_SIZE)
				{
				return true;
				}
			return false;
			}
		};
	
	private static final transient int MAX_STATION_CACHE_SIZE = 20;
	private static final transient Object SYNC_STATION_CACHE = new Object();
	
	public static void clearCache()
		{
		synchronized (SYNC_STATION_CACHE)
			{
			MAP_ID_TO_STATION.clear();
			}
		}
	
	/**
	 * Every caller asking for the same cached SID gets the same shared Station object.
	 */
	public static Station getStationFromUDD(int sid) throws BadUddException
		{
		return getStationFromUDD(sid, false);
		}
	
	public static Station getStationFromUDD(int sid, boolean compatible) throws BadUddException
		{
		/*
		 *	Synchronized to make sure that the same station is not read multiple times
		 *	because 'station' may be the same object, and we don't want multiple threads
		 *	to use it at the same time
		 */
		synchronized (SYNC_STATION_CACHE)
			{
			Station station = MAP_ID_TO_STATION.get(sid);
			if (station != null)
				{
				return station;
				}
			station = new Station();
			// If reading fails, BadUddException propagates and nothing is cached, so a later call
			// tries the file again.
			setStationFromUDD(station, sid);
			MAP_ID_TO_STATION.put(sid, station);
			return station;
			}
		}
	
	/**
	 * Reloads this object straight from the UDD file, bypassing the cache. The read error is
	 * wrapped in an IOException.
	 */
	public void setStation(int sid) throws IOException
		{
		try
			{
			setStationFromUDD(this, sid);
			}
		catch (BadUddException ex)
			{
			throw new IOException(ex);
			}
		}
	
	private static void setStationFromUDD(Station station, int sid) throws BadUddException 
		{
		setStationFromUDD(station, sid, false);
		}
	
	/**
	 * Parses the file for the SID and copies its SID, location and spec history into the target.
	 * The target's sys and contact are not touched.
	 */
	private static void setStationFromUDD(Station station, int sid, boolean compatible) throws BadUddException 
		{
		UDDFile uddFile = new UDDFile();
		uddFile.read(sid);
		station.fill(uddFile.getStation());
		}
	
	/**
	 * Copies references only, so both stations then share the same StationLocation and history
	 * objects.
	 */
	public void fill(Station st)
		{
		this.sid = st.sid;
		this.loc = st.loc;		
		this.sysHist = st.sysHist;
		}
	
	public StationLocation getLoc()
		{
		return loc;
		}
	
	public String getUrsi()
		{
		return loc.getUrsi();
		}
	
	public String getName()
		{
		return loc.getName();
		}
	
	public double getLatitude()
		{
		return loc.getLat();
		}
	
	public double getLongitude()
		{
		return loc.getLon();
		}
	
	public ContactInformation getContact()
		{
		return contact;
		}
	
	/**
	 * When no history can be had, sys keeps whatever it held before.
	 */
	public void setTime(TimeScale time)
		{
		loadSysHistFromUDDIfNeeded();
		if (sysHist != null)
			{
			sys = sysHist.getSystemSpecs(time);
			}
		}
	
	public SystemSpecs getSys()
		{
		return sys;
		}
	
	/**
	 * Unlike setTime, this returns the specs without storing them in sys.
	 */
	public SystemSpecs getSys(TimeScale time)
		{
		loadSysHistFromUDDIfNeeded();
		if (sysHist != null)
			{
			return sysHist.getSystemSpecs(time);
			}
		else
			{
			return sys;
			}
		}
	
	public RFTransmitter getAsRFTransmitter()
		{
		return new RFTransmitter(TxType.DIGISONDE, null, getUrsi(), getName(), getLatitude(), getLongitude());
		}
	
	/**
	 * The checks run in order: history specs first, then for SID ≤ 0 the fallback sys, else an
	 * exception. A positive SID whose file could not be read gets the padded file name in the
	 * message, e.g. 37 gives "037.UDD".
	 */
	public int getModelCode(TimeScale time)
		{
		loadSysHistFromUDDIfNeeded();
		if (sysHist != null)
			{
			return sysHist.getSystemSpecs(time).getModelCode();
			}
		else if (sid <= 0)
			{
			if (sys != null)
				{
				return sys.getModelCode();
				}
			throw new RuntimeException("SID is not set, " + sid);
			}
		throw new RuntimeException("Can not find/read UDD file: " + 
				Formatter.padLeft(String.valueOf(sid), 3, '0') + "." + "UDD");
		}
	
	/**
	 * There is no fallback to sys here. SID 0 and negative SIDs raise different messages.
	 */
	public int getNumberOfAntennas(TimeScale time)
		{
		loadSysHistFromUDDIfNeeded();
		if (sysHist != null)
			{
			return sysHist.getSystemSpecs(time).getAntQty();
			}
		else if (sid == 0)
			{
			throw new RuntimeException("Non-didgisonde station");
			}
		else if (sid < 0)
			{
			throw new RuntimeException("SID is not set, " + sid);
			}
		throw new RuntimeException("Can not find/read UDD file: " + 
				Formatter.padLeft(String.valueOf(sid), 3, '0') + "." + "UDD");
		}
	
	/**
	 * The array starts as latitude, longitude and zero, and is passed in place through
	 * Geopack.geomapToSpher and then spherToCart.
	 */
	public double[] getGEOPosition(TimeScale time)
		{
		double[] coord = new double[3];
		coord[0] = loc.getLat();
		coord[1] = loc.getLon();
		coord[2] = 0;
		Geopack.geomapToSpher(coord);
		Geopack.spherToCart(coord);
		return coord;
		}
	
	/**
	 * Uses the absolute value of the first component of getMagmapPosition. At or above the high
	 * limit it chooses GM, above the low limit GEO, otherwise COM. For limits 60 and 30: -65 gives
	 * GM, 45 gives GEO, and exactly 30 gives COM.
	 */
	public LocalCoordSys getCoordSystem(MagLatitudeOptions latitudes, TimeScale timeUT)
		{
		LocalCoordSys coordSystem = LocalCoordSys.COM;
		double[] magmap = getMagmapPosition(timeUT);
		double absMagLat = Math.abs(magmap[0]);
		if (absMagLat >= latitudes.getHighMagLatitude())
			{
			coordSystem = LocalCoordSys.GM;
			}
		else if (absMagLat > latitudes.getLowMagLatitude())
			{
			coordSystem = LocalCoordSys.GEO;
			}
		return coordSystem;
		}
	
	public int getSID()
		{
		return sid;
		}
	
	public String getSIDstring()
		{
		return getSIDstring(sid);
		}
	
	/**
	 * Pads to three digits, e.g. 37 gives "037" and 924 stays "924".
	 */
	public static String getSIDstring(int stationID)
		{
		if (stationID == SID_NOT_SET)
			{
			return "000";
			}
		return Formatter.padLeft(String.valueOf(stationID), 3, '0');
		}
	
	public void setSID(int newValue)
		{
		sid = newValue;
		}
	
	public void setUniqueCode(int value)
		{
		setSID(value);
		}
	
	public void setSys(SystemSpecs newSys)
		{
		sys = newSys;
		}
	
	/**
	 * Looks up specs for a freshly built TimeScale and returns defaultValue when none are
	 * available.
	 */
	public boolean getDigitalTransceiverEnabled(boolean defaultValue)
		{
		SystemSpecs ss = getSys(new TimeScale());
		if (ss == null)
			{
			return defaultValue;
			}
		else
			{
			return ss.getDigitalTransceiverEnabled();
			}
		}
	
	/**
	 * Acts only for a positive SID with no history. It goes through the shared cache, so the file
	 * is read once while cached. On failure the error is shown via Util.showError and sysHist
	 * stays null, so the next call tries again.
	 */
	private void loadSysHistFromUDDIfNeeded()
		{
		if (sysHist == null && sid > 0)
			{
			try
				{
				Station st;
				st = Station.getStationFromUDD(sid);
				this.sysHist = st.sysHist;
				contact = st.contact;
				}
			catch (BadUddException e)
				{
				Util.showError(e.toString());
				}
			}
		}
	}
