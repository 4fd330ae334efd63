package CyvaVo;

import General.AbstractStation;
import General.Entry;
import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;
import java.util.Calendar;

/**
 * An entry of a drift velocity (DVL) data file: time, version and velocity data with its errors.
 * The version decides which data fields are present, and -1 marks an instance that has not been
 * initialized or loaded.
 */
public class DVLEntry
        extends PersistentEntry implements TimeProratableData<DVLEntry>
{
  /** Entry version defining its data structure */
  protected int version = -1; // set -1 as default value - this denotes the error...

  /** Constructs a DVL entry.
    * <p>NONE of data fields is initialized!
    * To get valid instance use boolean argument constructor.</p>
    ****************************************************************************/
  public DVLEntry()
  { this(false); }

  /** Constructs a DVL entry.
    * @param is_valid     <br><code>true</code> to initialize data fields, while
    *                         <br><code>false</code> is denoting to constructing an empty invalid instance
                          which will be used for file loading only.
    ****************************************************************************/
  public DVLEntry(boolean is_valid)
  {
    // Only a valid instance gets data and location; an invalid one keeps version -1 and null data
    // until it is loaded from file.
    if (is_valid)
    {
      version = 1; // default
      data = new DVLEntryData();
      location = new DVLEntryLocation();

      // The data must know its host entry; a failure here is rethrown unchecked because the
      // constructor declares no exceptions.
      try
      { ((DVLEntryData)data).setHost(this); }
      catch (IOException e)
      { throw new RuntimeException(e); }
    }
  }

  /** Constructs a DVL entry from supplied <code>TimeScale</code>:
    * extracts time in minutes from <code>TimeScale</code>.
    ****************************************************************************/
  public DVLEntry(TimeScale ts)
  { this(ts,false); }

  /** Constructs a DVL entry from supplied <code>TimeScale</code>:
    * extracts time in minutes from <code>TimeScale</code>.
    ****************************************************************************/
  public DVLEntry(TimeScale ts, boolean is_valid)
  { this(ts.getTimeInMinutes(),is_valid); }

  /** Constructs a DVL entry from supplied value of time in minutes.
    * @param t_mins_  value of time in minutes
    ****************************************************************************/
  public DVLEntry(double t_mins_)
  { this(t_mins_,false); }

  /** Constructs a DVL entry from supplied value of time in minutes.
    * @param t_mins_          value of time in minutes
    * @param is_valid         <br><code>true</code> to initialize data fields, while
    *                         <br><code>false</code> is denoting to constructing an empty invalid instance
   *                          which will be used for file loading only.
    ****************************************************************************/
  public DVLEntry(double t_mins_, boolean is_valid)
  {
    // Unlike the time-free constructor, this path does not call setHost on the new data, so
    // prorate sets the host itself.
    super(t_mins_);
    if (is_valid)
    {
      version = 1; // default
      data = new DVLEntryData();
      location = new DVLEntryLocation();
    }
  }

  @Override
  public EntryLocation createEmptyLocation()
  { return new DVLEntryLocation(); }

  @Override
  public PersistentEntry createEmptyPersistentEntry()
  { return new DVLEntry(); }

  @Override
  public PersistentEntry createEmptyPersistentEntry(double t_mins_)
  { return new DVLEntry(t_mins_); }

  /** Creates a copy of this DVL entry, including its version.
   ****************************************************************************/
  @Override
  public synchronized PersistentEntry clone()
  {
    // The superclass clone does not carry the version, so it is copied here; without it the copy
    // would report -1.
    DVLEntry e = (DVLEntry)super.clone();
    e.version = version;
    return e;
  }

  /** Reads entry location (if any) and version. Entry data is not read.
    ****************************************************************************/
  public DVLEntryLocAndIdent readForReference(FileRW source,MsgLogManager msg_log)
      throws IOException,BadUddException,BadPrefaceException
  {
    // A throwaway data object is used only to parse location and version; the data of this entry
    // is left untouched.
    DVLEntryData dvl_dat = new DVLEntryData();
    return dvl_dat.readForReference(source,msg_log);
  }

  /** Reads header and data. */
  public synchronized void read()
      throws IOException,IllegalDataFieldException,BadUddException,BadPrefaceException
  {
    // Data is loaded only by the first opener; later calls just raise the open count and share the
    // loaded data.
    if (increaseOpenCount()==0) // increase count & if first to open
    {
      data = new DVLEntryData(this);
    }
  }

  /** Sets time and data. */
  @Override
  public void set(Entry x)
  {
    // A wrong type is only reported, and the cast below then throws ClassCastException.
    if (!(x instanceof DVLEntry))
      System.out.println("DVLEntry.set: entry ("+x.getTimeInMinutes()+") is not of DVLEntry type");
    DVLEntry dvl_x = (DVLEntry)x;
    if (data==null && dvl_x.data!=null)
    {
      data = new DVLEntryData();
      try
      { ((DVLEntryData)data).setHost(this); }
      catch (IOException e)
      { throw new RuntimeException(e); }
    }
    this.timeInMinutes = dvl_x.timeInMinutes;
    setVersion(dvl_x.getVersion());
    // An entry without data gets new data above before the source data is copied into it.
    if (dvl_x.data!=null) ((DVLEntryData)data).set(dvl_x.data);
  } // set

  //*****************************************************************************
  //*                            V E R S I O N                                  *
  //*****************************************************************************

  /** Returns entry version. Entry version is used to discriminate on presence/absence of some data fields.
   ****************************************************************************/
  public int getVersion()
  {
    return version;
  }

  /** Sets entry version. Entry version is used to discriminate on presence/absence of some data fields.
   ****************************************************************************/
  public void setVersion(int version_)
  {
    if (version!=version_) version = version_;
  }

  /** Returns <code>true</code> if frequency-height coverage data is present
   * (version number is greater 1).
   ****************************************************************************/
  public boolean isHeightFreqPresent()
  { if (version>1) return true; else return false; }

  //*****************************************************************************
  //*                        Z E R O   &   S C A L A R                          *
  //*****************************************************************************

  /** Zeros all velocity components keeping others untouched.
   ****************************************************************************/
  public void zeroVelData()
  { if (data!=null) ((DVLEntryData)data).zeroVelData(); }

  /** Zeros all data fields.
   ****************************************************************************/
  @Override
  public void zero()
  { if (data!=null) ((DVLEntryData)data).zero(); }

  /** Performs multiplication.
  * @param multiplier multiplier.
  */
  @Override
  public void scalar(double multiplier)
  {
    if (data!=null) ((DVLEntryData)data).scalar(multiplier);
  } // scalar

  /** Performs addition into existing data.
   ****************************************************************************/
  @Override
  public void add(DVLEntry x)
  {
    // A null argument is only reported; the dereference below then throws NullPointerException
    // unless this entry has no data.
    if (x==null) System.out.println("DVLEntry.add: entry is null not of DVLEntry type!");
    if (data!=null) ((DVLEntryData)data).add(x.data);
  }

  /** Prorates data on supplied time.
   ****************************************************************************/
  @Override
  public DVLEntry prorate(DVLEntry entry2,TimeScale tp)
  { return prorate(entry2,tp.getTimeInMinutes()); }

  /** Prorates data on supplied time.
   ****************************************************************************/
  @Override
  public DVLEntry prorate(DVLEntry entry2,double tpmn)
  {
    // Returns null when this entry has no data, so callers must check the result.
    if (this.data==null)
    {
      System.out.println("DVLEntry.prorate: entry is null or not of DVLEntry type");
      return null;
    }

    DVLEntry result_entry = new DVLEntry(tpmn,true);
    result_entry.data = (PersistentEntryData)((DVLEntryData)data).prorate(entry2.data,tpmn);

    // The result takes the lower version of the two entries, so it claims only fields both inputs
    // carry; e.g. versions 1 and 2 give 1.
    result_entry.setVersion(Math.min(version,entry2.getVersion()));

    // Must follow the data replacement above, because the prorated data is a new object without a
    // host. A failure is only printed.
    try
    { result_entry.data.setHost(result_entry); }
    catch (IOException e)
    { System.out.println(e.toString()); }
    return result_entry;
  }

  //*****************************************************************************
  //*                                   DVL <-> S T R I N G                     *
  //*****************************************************************************
  /** Prints information in DVL format */
  public String toDVLString(AbstractStation station)
  {
    return toDVLStr(station,getTime(),data!=null?((DVLEntryData)data).toDVLString():"",version);
  }

  /** Prints information in DVL format */
  public static String toDVLStr(AbstractStation source,TimeScale t,String prt_data,int version)
  {
    // The URSI code is padded with spaces and cut to exactly 5 characters, e.g. "AB" becomes "AB
    // ".
    String rslt = (source.getUrsi()+"     ").substring(0,5) +
                  FC.DoubleToString(source.getLatitude(),6,1)+
                  FC.DoubleToString(source.getLongitude(),6,1)+" "+
                  toDVLStr(t,prt_data);
    // A negative unique code means none is set, so the station list is searched by URSI code
    // instead.
    int sid = source.getUniqueCode();
    if (sid<0)
    {
      Station s = Stations.getStation(source.getUrsi());
      if (s!=null) sid = s.getSID();
    }
    // The "DVL V<version> <sid>" prefix is written only when a station id is known; the id is
    // zero-padded to 3 digits, e.g. 7 gives "007".
    if (sid>=0)
        rslt = "DVL V"+version+" "+FC.padLeft(""+sid,3,'0')+" "+rslt;
    return rslt;
  }

  /** Prints information in DVL format */
  public String toDVLString()
  {
    return toDVLStr(getTime(),data!=null?((DVLEntryData)data).toDVLString():"");
  }

  /** Prints information in DVL format */
  public static String toDVLStr(TimeScale t,String prt_data)
  {
    // Date, zero-padded day of year and time, all in UT, followed directly by the data text.
    String rslt = t.toShortDateUT() + " " + FC.padLeft(""+t.get(Calendar.DAY_OF_YEAR),3,'0') + " "+t.toTimeUT()+
                  prt_data;
    return rslt;
  }

  //*****************************************************************************
  //*                        N O   D A T A                                      *
  //*****************************************************************************
  /** Returns <code>true</code> if there is no data or the DVL data reports no data.
    ***************************************************************************/
  public boolean noData()
  {
    // An unloaded entry (null data) counts as having no data.
    if (data==null||(((DVLEntryData)data).noData())) return true;
    return false;
  }

  //**************************************************************************
  //*                               V X                                      *
  //**************************************************************************
  /** Returns Vx component.
   **************************************************************************/
  public double getVX()
  { return ((DVLEntryData)data).getVX(); }

  /** Puts Vx component.
   **************************************************************************/
  public void putVX(double val)
  { ((DVLEntryData)data).putVX(val); }

  //**************************************************************************
  //*                               V  Y                                      *
  //**************************************************************************
  /** Returns Vy component.
   **************************************************************************/
  public double getVY()
  { return ((DVLEntryData)data).getVY(); }

  /** Puts Vy component.
   **************************************************************************/
  public void putVY(double val)
  { ((DVLEntryData)data).putVY(val); }

  //**************************************************************************
  //*                               V  Z                                      *
  //**************************************************************************
  /** Returns Vz component.
   **************************************************************************/
  public double getVZ()
  { return ((DVLEntryData)data).getVZ(); }

  /** Puts Vz component.
   **************************************************************************/
  public void putVZ(double val)
  { ((DVLEntryData)data).putVZ(val); }

  //**************************************************************************
  //*                               V  H                                      *
  //**************************************************************************
  /** Returns Vh component.
   **************************************************************************/
  public double getVH()
  { return ((DVLEntryData)data).getVH(); }

  /** Puts Vh component.
   **************************************************************************/
  public void putVH(double val)
  { ((DVLEntryData)data).putVH(val); }

  //**************************************************************************
  //*                           A Z  S I G N                                 *
  //**************************************************************************
  /** Returns AZ Sign component.
   **************************************************************************/
  public double getAZ()
  { return ((DVLEntryData)data).getAZ(); }

  /** Puts AZ Sign component.
   **************************************************************************/
  public void putAZ(double val)
  { ((DVLEntryData)data).putAZ(val); }

  //**************************************************************************
  //*                                 V X  E R R                             *
  //**************************************************************************
  public double getVX_err()
  { return ((DVLEntryData)data).getVX_err(); }
  
  public void putVX_err(double val)
  { ((DVLEntryData)data).putVX_err(val); }

  //**************************************************************************
  //*                                V  Y  E  R  R                           *
  //**************************************************************************
  public double getVY_err()
  { return ((DVLEntryData)data).getVY_err(); }

  public void putVY_err(double val)
  { ((DVLEntryData)data).putVY_err(val); }

  //**************************************************************************
  //*                                V  Z  E  R  R                           *
  //**************************************************************************
  public double getVZ_err()
  { return ((DVLEntryData)data).getVZ_err(); }

  public void putVZ_err(double val)
  { ((DVLEntryData)data).putVZ_err(val); }

  //**************************************************************************
  //*                                V  H  E  R  R                           *
  //**************************************************************************
  public double getVH_err()
  { return ((DVLEntryData)data).getVH_err(); }

  public void putVH_err(double val)
  { ((DVLEntryData)data).putVH_err(val); }

  //**************************************************************************
  //*                               A Z  E R R                               *
  //**************************************************************************
  public double getAZ_err()
  { return ((DVLEntryData)data).getAZ_err(); }

  public void putAZ_err(double val)
  { ((DVLEntryData)data).putAZ_err(val); }

  //**************************************************************************
  //*                                 Coordinate system                      *
  //**************************************************************************
  public LocalCoordSys getCoord()
  { return ((DVLEntryData)data).getCoord(); }

  public void putCoord(LocalCoordSys val)
  { ((DVLEntryData)data).putCoord(val); }

  //**************************************************************************
  //*                               Low Hgt                                  *
  //**************************************************************************
  public double getLowHgt()
  { return ((DVLEntryData)data).getLowHgt(); }

  public void putLowHgt(double val)
  { ((DVLEntryData)data).putLowHgt(val); }

  //**************************************************************************
  //*                               Upper Hgt                                *
  //**************************************************************************
  public double getUpperHgt()
  { return ((DVLEntryData)data).getUpperHgt(); }

  public void putUpperHgt(double val)
  { ((DVLEntryData)data).putUpperHgt(val); }

  //**************************************************************************
  //*                               Low Freq                                 *
  //**************************************************************************
  public double getLowFreq()
  { return ((DVLEntryData)data).getLowFreq(); }

  public void putLowFreq(double val)
  { ((DVLEntryData)data).putLowFreq(val); }

  //**************************************************************************
  //*                               Upper Freq                               *
  //**************************************************************************
  public double getUpperFreq()
  { return ((DVLEntryData)data).getUpperFreq(); }

  public void putUpperFreq(double val)
  { ((DVLEntryData)data).putUpperFreq(val); }

  //*****************************************************************************
  //*                               EXTRA entry PROPERTIES                      *
  //*****************************************************************************

  /** Returns current coordinate system as short mnemonic name.
   * @return result.<br><code>null</code> if there is no data
   **************************************************************************/
  public String getCoordSystemAsShortStr()
  {
    // All coordinate system name accessors return null instead of failing when no data is loaded.
    if (data!=null) return ((DVLEntryData)data).getCoordSystemAsShortStr();
    return null;
  }

  /** Returns current coordinate system as short mnemonic name.
   * @param initCaps     <code>true</code> to force initial capitals.
   * @return result.<br><code>null</code> if there is no data
   **************************************************************************/
  public String getCoordSystemAsShortStr(boolean initCaps)
  {
    if (data!=null) return ((DVLEntryData)data).getCoordSystemAsShortStr(initCaps);
    return null;
  }

  /** Returns current coordinate system as full name.
   * @return result.<br><code>null</code> if there is no data
   **************************************************************************/
  public String getCoordSystemAsStr()
  {
    if (data!=null) return ((DVLEntryData)data).getCoordSystemAsStr();
    return null;
  }

  /** Returns current coordinate system as full name.
   * @param initCaps     <code>true</code> to force initial capitals.
   * @return result.<br><code>null</code> if there is no data
   **************************************************************************/
  public String getCoordSystemAsStr(boolean initCaps)
  {
    if (data!=null) return ((DVLEntryData)data).getCoordSystemAsStr(initCaps);
    return null;
  }

  @Override
  public String getDefaultDataFileExtension()
  { return DX_Constants.GROUPPED_DATA_FILE_EXTENSIONS[DX_Constants.DATA_FILE_TYPE_DVL][0]; }

} // end of DVLEntry
