package BRIRIRIX.Data;

import BRIRIRIX.Data.Time.Timestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.F_OpState;
import IxreDor.Data.F_TopSchedule;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.HKHeaderIx;

/**
 * Housekeeping header of BRIRIRIX instrument.
 * 
 * 
 */


public class HKHeader extends FieldStruct implements HKHeaderIx
{
	public static final String MNEMONIC = "HK_HEADER";
	public static final String NAME     = "Housekeeping header";
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
	public static final String[] errConsistencies = {};

	public HKHeader()
	{
		super(MNEMONIC,NAME);
		setFields(); calcOffset();
	}

	public HKHeader(byte[] data) throws IllegalDataFieldException
	{
		this(data,0);
	}

	public HKHeader(byte[] data,int offset) throws IllegalDataFieldException
	{
		super(MNEMONIC,NAME);
		// Fields must exist before extract reads the bytes at offset into them.
		setFields(); extract(data, offset); calcOffset();
	}

	public HKHeader(String descVer, int opState, TimeScale time, TopSSTTime topSSTTime, int topScheduleNumber)
	{
		super(MNEMONIC,NAME);
		setFields();
		putESCVer(descVer);
		putOpState(opState);
		putTime(time);
		putTopSSTTime(topSSTTime);
		putTopSched(topScheduleNumber);
		// A field value that fails check makes the constructor throw IllegalArgumentException, so
		// no invalid header is returned.
		String errMsg = check();
		if(errMsg!=null) throw new IllegalArgumentException(errMsg);
		calcOffset();
	}

	private void setFields()
	{
		add(new F_ESCVersion());
		add(new F_OpState());
		add(new Timestamp());
		add(new TopSSTTime());
		add(new F_TopSchedule());
	}

	/**
	 * Shared empty header used only to report the byte-length limits.
	 */
	private static HKHeader hk = new HKHeader();

	/**
	 * get minimum length of this field structure.
	 * 
	 * @return int
	 */
	public static int getMinLength() { return hk.getMinWholeBytesLength(); }
	/**
	 * get maximum length of this field structure.
	 * 
	 * @return int
	 */
	public static int getMaxLength() { return hk.getMaxWholeBytesLength(); }

	// GETTERS:

	/**
	 * get ESC version string.
	 * @return esc version.
	 */
	public String getESCVer()
	{
		F_ESCVersion escVersion = (F_ESCVersion)this.getProField("ESC_VER");
		return escVersion.getVersion();
	}

	/**
	 * get operation state.
	 * @return operation state code.
	 */
	public int getOpState()
	{
		return (int)longValue("OP_STATE");
	}

	/**
	 * get time.
	 * 
	 * @return timescale time
	 */
	public TimeScale getTime()
	{
		return ((Timestamp)this.getProField("TS")).getTimeScale();
	}

	/**
	 * get Top SST time.
	 * @return TimeScale
	 */
	public TimeScale getTopSSTTime()
	{
		return ((TopSSTTime)this.getProField("TOP_SST")).getTimeScale();
	}

	/**
	 * get index of top schedule.
	 * 
	 * @return int
	 */
	public int getTopSched()
	{
		return (int)longValue("TOP_SCHED");
	}

	// SETTERS:

	/**
	 * set version of ESC.
	 * 
	 * @param strValue String
	 */
	public void putESCVer(String strValue)
	{
		F_ESCVersion escVersion = (F_ESCVersion)this.getProField("ESC_VER");
		escVersion.putVersion(strValue);
	}

	/**
	 * set operation state code.
	 */
	public void putOpState(int value)
	{
		this.put("OP_STATE", value);
	}

	/**
	 * set time_scale time.
	 * 
	 * @param time TimeScale
	 */
	public void putTime(TimeScale time)
	{
		((Timestamp)this.getProField("TS")).putTime(time);
	}

	/**
	 * set top SST time.
	 * 
	 * @param topSSTTime TopSSTTime
	 */
	public void putTopSSTTime(TopSSTTime topSSTTime)
	{
		this.put("TOP_SST", topSSTTime);
	}

	/**
	 * set top SST time.
	 * 
	 * @param time TimeScale
	 */
	public void putTopSSTTime(TimeScale time)
	{
		try
		{
			// The checked IllegalDataFieldException is rethrown unchecked with its message text.
			putTopSSTTime(new TopSSTTime(time));
		}
		catch(IllegalDataFieldException e)
		{
			throw new IllegalArgumentException(e.toString());
		}
	}

	/**
	 * set index of top schedule.
	 * 
	 * @param value int
	 */
	public void putTopSched(int value)
	{
		this.put("TOP_SCHED", value);
	}

	// CHECK:

	public String check()
	{
		String errMsg = super.check();
		if (errMsg != null)
			return errMsg;

		return null;
	}

	/* (non-Javadoc)
	 * @see IxreDor.Data.HkData.HKHeaderIx#getNextSSTTime()
	 */
	public TimeScale getNextSSTTime()
	{
		// This header holds no next-SST field, so it always returns null.
		return null;
	}

	/* (non-Javadoc)
	 * @see IxreDor.Data.HkData.HKHeaderIx#getNextSched()
	 */
	public int getNextSched()
	{
		// This header holds no next-schedule field, so it always returns 0.
		return 0;
	}

}
