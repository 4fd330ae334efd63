/*
 * Holds one DVL record's velocities, their errors, azimuth, coordinate system and, for version 2,
 * height and frequency bounds, and parses them from a fixed-column text line. A line may begin
 * with "DVL " and a preface "Vn sss " giving version and station number; without a preface the
 * version is 1. readForReference scans a line for its file position, version, station and time,
 * and read later seeks back there through the host and calls fillFromLine. add and scalar sum and
 * scale records, and prorate interpolates between two records by host time. Column indexes below
 * count from the body left after signature and preface.
 */
package CyvaVo;

import General.AngleDeg;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.ReadOptions;
import General.StrUtil;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;
import java.util.Calendar;

public class DVLEntryData
	extends PersistentEntryData
	implements TimeProratableData
{
	/**
	 * Optional prefix of a record line; getLineWithoutSignature removes it before any preface or
	 * column is read.
	 */
	public static final String SIGNATURE = "DVL ";

	private double vX;
	private double vY;
	private double vZ;
	private double vH;
	/**
	 * Azimuth in degrees; putAZ, add, scalar and fillFromLine reduce values of 360 or more with %,
	 * so 725.0 becomes 5.0, while a negative value set through putAZ is kept as given.
	 */
	private double az;
	private double vX_err;
	private double vY_err;
	private double vZ_err;
	private double vH_err;
	/**
	 * Azimuth error; putAZ_err, add, scalar and fillFromLine cap it at 180.0.
	 */
	private double az_err;
	/**
	 * Shared by reference in set and clone; the getCoordSystemAs... methods need it to be
	 * non-null.
	 */
	private LocalCoordSys coord; // Coordinate system
	/**
	 * Heights come from integer columns in version 2 and are written back truncated to int by
	 * toDVLString; a version 1 line leaves all four bounds at 0.0.
	 */
	private double lowHgt;
	private double upperHgt;
	private double lowFreq;
	private double upperFreq;

	/**
	 * One shared instance that prorate uses for the weighted mean of two azimuths.
	 */
	private static final AngleDeg angle = new AngleDeg();

	private static final String CLASS_NAME = DVLEntryData.class.getName();
	private static final String MSG_ILLEGAL_VERSION = "illegal version of DVL";
	private static final String MSG_LINE_TOO_SHORT = "line is too short";

	public DVLEntryData() {}

	/**
	 * The host supplies the file name, offset and time that read and prorate rely on later.
	 */
	public DVLEntryData(DVLEntry host)
		throws IOException, IllegalDataFieldException, BadPrefaceException, BadUddException
	{
		super(host);
	}

	public double getVX()
	{
		return this.vX;
	}

	public void putVX(double value)
	{
		this.vX = value;
	}

	public double getVY()
	{
		return this.vY;
	}

	public void putVY(double value)
	{
		this.vY = value;
	}
	public double getVZ()
	{
		return this.vZ;
	}

	public void putVZ(double value)
	{
		this.vZ = value;
	}
	public double getVH()
	{
		return this.vH;
	}

	public void putVH(double value)
	{
		this.vH = value;
	}

	public double getAZ()
	{
		return this.az;
	}

	public void putAZ(double value)
	{
		this.az = value;
		// Only values of 360 or more are reduced; for example 725.0 is stored as 5.0.
		if ( this.az >= 360.0 )
			this.az %= 360.0;
	}

	public double getVX_err()
	{
		return this.vX_err;
	}

	public void putVX_err(double value)
	{
		this.vX_err = value;
	}

	public double getVY_err()
	{
		return this.vY_err;
	}

	public void putVY_err(double value)
	{
		this.vY_err = value;
	}

	public double getVZ_err()
	{
		return this.vZ_err;
	}

	public void putVZ_err(double value)
	{
		this.vZ_err = value;
	}

	public double getVH_err()
	{
		return this.vH_err;
	}

	public void putVH_err(double value)
	{
		this.vH_err = value;
	}

	public double getAZ_err()
	{
		return this.az_err;
	}

	public void putAZ_err(double value)
	{
		this.az_err = value;
		// Example: 200.0 is stored as 180.0.
		if ( this.az_err > 180.0 )
			this.az_err = 180.0;
	}

	public LocalCoordSys getCoord()
	{
		return this.coord;
	}

	public void putCoord(LocalCoordSys value)
	{
		this.coord = value;
	}

	public double getLowHgt()
	{
		return this.lowHgt;
	}

	public void putLowHgt(double value)
	{
		this.lowHgt = value;
	}

	public double getUpperHgt()
	{
		return this.upperHgt;
	}

	public void putUpperHgt(double value)
	{
		this.upperHgt = value;
	}

	public double getLowFreq()
	{
		return this.lowFreq;
	}

	public void putLowFreq(double value)
	{
		this.lowFreq = value;
	}

	public double getUpperFreq()
	{
		return this.upperFreq;
	}

	public void putUpperFreq(double value)
	{
		this.upperFreq = value;
	}

	/**
	 * Copies every value field from another DVLEntryData, sharing its coord object; the host is
	 * not copied. Null or another type throws IllegalArgumentException.
	 */
	public void set(PersistentEntryData entryData)
	{
		if ( (entryData == null) ||
			 !(entryData instanceof DVLEntryData) )
			throw new IllegalArgumentException("not of DVLEntryData type or null!");
		DVLEntryData dvlEntryData = (DVLEntryData)entryData;
		this.vX = dvlEntryData.vX;
		this.vY = dvlEntryData.vY;
		this.vZ = dvlEntryData.vZ;
		this.vH = dvlEntryData.vH;
		this.az = dvlEntryData.az;
		this.vX_err = dvlEntryData.vX_err;
		this.vY_err = dvlEntryData.vY_err;
		this.vZ_err = dvlEntryData.vZ_err;
		this.vH_err = dvlEntryData.vH_err;
		this.az_err = dvlEntryData.az_err;
		this.coord = dvlEntryData.coord;
		this.lowHgt = dvlEntryData.lowHgt;
		this.upperHgt = dvlEntryData.upperHgt;
		this.lowFreq = dvlEntryData.lowFreq;
		this.upperFreq = dvlEntryData.upperFreq;
	}

	/**
	 * Copies through Object.clone and then set(this); if cloning is refused the exception is
	 * printed and null is returned.
	 */
	public synchronized Object clone()
	{
		DVLEntryData dataEntry = null;
		try {
			dataEntry = (DVLEntryData)super.clone();
			dataEntry.set(this);
		} catch (CloneNotSupportedException e) {
			System.out.println( e.toString() );
		}
		return dataEntry;
	}

	/**
	 * Clears the ten values that noData checks, so noData is true afterwards; coord and the height
	 * and frequency bounds keep their values.
	 */
	public void zeroVelData()
	{
		this.vX = 0.0;
		this.vY = 0.0;
		this.vZ = 0.0;
		this.vH = 0.0;
		this.az = 0.0;
		this.vX_err = 0.0;
		this.vY_err = 0.0;
		this.vZ_err = 0.0;
		this.vH_err = 0.0;
		this.az_err = 0.0;
	}

	/**
	 * Clears everything zeroVelData does plus the height and frequency bounds; coord is left as
	 * is.
	 */
	public void zero()
	{
		zeroVelData();
		this.lowHgt = 0.0;
		this.upperHgt = 0.0;
		this.lowFreq = 0.0;
		this.upperFreq = 0.0;
	}

	/**
	 * Multiplies every numeric field by the factor, then re-applies the azimuth wrap and the 180.0
	 * cap on the azimuth error. Example: az 300.0 scaled by 2 gives 600.0, wrapped to 240.0.
	 */
	public void scalar(double scalar)
	{
		this.vX *= scalar;
		this.vY *= scalar;
		this.vZ *= scalar;
		this.vH *= scalar;
		this.az *= scalar;
		if ( this.az >= 360.0 )
			this.az %= 360.0;
		this.vX_err *= scalar;
		this.vY_err *= scalar;
		this.vZ_err *= scalar;
		this.vH_err *= scalar;
		this.az_err *= scalar;
		if ( this.az_err > 180.0 )
			this.az_err = 180.0;
		this.lowHgt    *= scalar;
		this.upperHgt  *= scalar;
		this.lowFreq   *= scalar;
		this.upperFreq *= scalar;
	}

	/**
	 * Adds another record field by field; null or a wrong type is only printed and ignored. coord
	 * is taken from the argument only while this record has none. Example: az 350.0 plus 20.0
	 * gives 370.0, wrapped to 10.0; az_err 100.0 plus 90.0 is capped at 180.0.
	 */
	public void add(Object data)
	{
		if ( (data == null) ||
			 !(data instanceof DVLEntryData) )
			{
				System.out.println("DVLEntryData.add: data is null or not of DVLEntryData type!");
				return;
			}
		DVLEntryData dvlData = (DVLEntryData)data;
		if ( this.coord == null )
			this.coord = dvlData.coord;
		this.vX += dvlData.vX;
		this.vY += dvlData.vY;
		this.vZ += dvlData.vZ;
		this.vH += dvlData.vH;
		this.az += dvlData.az;
		if ( this.az >= 360.0 )
			this.az %= 360.0;
		this.vX_err += dvlData.vX_err;
		this.vY_err += dvlData.vY_err;
		this.vZ_err += dvlData.vZ_err;
		this.vH_err += dvlData.vH_err;
		this.az_err += dvlData.az_err;
		if ( this.az_err > 180.0 )
			this.az_err = 180.0;
		this.lowHgt    += dvlData.lowHgt;
		this.upperHgt  += dvlData.upperHgt;
		this.lowFreq   += dvlData.lowFreq;
		this.upperFreq += dvlData.upperFreq;
	}

	/**
	 * Converts the target time to minutes and delegates to the overload below.
	 */
	public Object prorate(Object data, TimeScale proratedTime)
	{
		return prorate(data, proratedTime.getTimeInMinutes() );
	}

	/**
	 * Returns a new record interpolated linearly between this record at its host time and data at
	 * its host time; null or a wrong type prints a message and returns null. The two hosts must
	 * hold different times, because their difference is the divisor.
	 */
	public Object prorate(Object data, double proratedTimeInMinutes)
	{
		if ( (data == null) ||
			 !(data instanceof DVLEntryData) )
			{
				System.out.println("DVLEntryData.prorate: data is null or  not of DVLEntryData type!");
				return null;
			}
		// The clone starts with this record's values, so each field becomes own + (other - own) *
		// coefficient; its host is cleared so it refers to no file record.
		DVLEntryData prorated = (DVLEntryData)clone();
		prorated.host = null;
		DVLEntryData dvlData = (DVLEntryData)data;
		// Example: this host at 100.0 minutes, data host at 110.0, target 104.0 gives (104 - 100)
		// / (110 - 100) = 0.4; vX of 1.0 and 3.0 then yields 1.0 + 2.0 * 0.4 = 1.8. Targets
		// outside the two times extrapolate.
		double proratedCoef =
			(proratedTimeInMinutes - this.host.getTimeInMinutes() ) /
			(dvlData.host.getTimeInMinutes() - this.host.getTimeInMinutes() );
		prorated.vX += (dvlData.vX - this.vX)*proratedCoef;
		prorated.vY += (dvlData.vY - this.vY)*proratedCoef;
		prorated.vZ += (dvlData.vZ - this.vZ)*proratedCoef;
		prorated.vH += (dvlData.vH - this.vH)*proratedCoef;
		// Azimuth is blended as a weighted angular mean with weights 1 - coefficient and
		// coefficient, 0.6 and 0.4 in the example, instead of the linear formula used for the
		// other fields.
		prorated.az =
			angle.getWeighedMeanValue(
				new double[] {prorated.az, dvlData.az },
				new double[] {1.0 - proratedCoef, proratedCoef } );
		prorated.vX_err += (dvlData.vX_err - this.vX_err)*proratedCoef;
		prorated.vY_err += (dvlData.vY_err - this.vY_err)*proratedCoef;
		prorated.vZ_err += (dvlData.vZ_err - this.vZ_err)*proratedCoef;
		prorated.vH_err += (dvlData.vH_err - this.vH_err)*proratedCoef;
		prorated.az_err += (dvlData.az_err - this.az_err)*proratedCoef;
		prorated.lowHgt    += (dvlData.lowHgt - this.lowHgt)*proratedCoef;
		prorated.upperHgt  += (dvlData.upperHgt - this.upperHgt)*proratedCoef;
		prorated.lowFreq   += (dvlData.lowFreq - this.lowFreq)*proratedCoef;
		prorated.upperFreq += (dvlData.upperFreq - this.upperFreq)*proratedCoef;
		return prorated;
	}

	/**
	 * Formats vX through upperFreq in the same order fillFromLine reads them from column 41
	 * onward, with widths 10, 5 and 6 equal to those columns' widths and single spaces where the
	 * parser skips columns 141, 145, 151, 157 and 164. Heights are truncated to int and coord must
	 * be set. The station, position and time columns before 41 are not produced.
	 */
	public String toDVLString()
	{
		return new StringBuilder(FC.DoubleToString(this.vX, 10, 2) ).
			append(FC.DoubleToString(this.vX_err, 10, 2) ).
			append(FC.DoubleToString(this.vY, 10, 2) ).
			append(FC.DoubleToString(this.vY_err, 10, 2) ).
			append(FC.DoubleToString(this.az, 10, 2) ).
			append(FC.DoubleToString(this.az_err, 10, 2) ).
			append(FC.DoubleToString(this.vH, 10, 2) ).
			append(FC.DoubleToString(this.vH_err, 10, 2) ).
			append(FC.DoubleToString(this.vZ, 10, 2) ).
			append(FC.DoubleToString(this.vZ_err, 10, 2) ).
			append(' ').append(getCoordSystemAsShortStr(true) ).
			append(' ').append(FC.IntegerToString( (int)this.lowHgt, 5) ).
			append(' ').append(FC.IntegerToString( (int)this.upperHgt, 5) ).
			append(' ').append(FC.DoubleToString(this.lowFreq, 6, 2) ).
			append(' ').append(FC.DoubleToString(this.upperFreq, 6, 2) ).
				toString();
	}

	/**
	 * Re-reads the host's record: opens the host's file, seeks to the stored offset, reads one
	 * line and parses it with fillFromLine. End of file, a null line or a blank line raise
	 * IOException naming the file and offset; the finally block closes the reader in every case.
	 */
	protected synchronized void read(ReadOptions readOptions)
		throws IOException, IllegalDataFieldException
	{
		String fileName = this.host.getFileName();
		long offset = this.host.getOffset();
		FileRW reader = null;
		String errUnexpectedEOF = new StringBuilder("Unexpected EOF of DVL-file ").
			append(fileName).append(" at position ").append(offset).toString();
		try {
			reader = new FileRW(fileName, "r");
			reader.seek(offset);
			if ( !reader.ready() )
				throw new IOException(errUnexpectedEOF);
			String line = reader.readLine();
			if ( line == null )
				throw new IOException(errUnexpectedEOF);
			line = line.trim();
			if ( line.length() == 0  )
				throw new IOException(errUnexpectedEOF);
			fillFromLine(line);
		} finally {
			if ( reader != null )
				reader.close();
		}
	}

	/**
	 * Parses only the identifying parts of the line at the reader's current position: the offset
	 * before reading, the bytes the read consumed, the version, the station and the time. End of
	 * file or a blank line returns null, and after a blank line the reader has still moved past
	 * it. Field and station errors are printed with file name and offset and also give null, while
	 * IOException, such as from an illegal version, propagates.
	 */
	public synchronized DVLEntryLocAndIdent readForReference(FileRW reader, MsgLogManager mlm)
		throws IOException, BadPrefaceException
	{
		DVLEntryLocAndIdent locAndIdent = null;
		DVLEntryLocation location = null;
		TimeScale tm = null;
		long offset = -1L;
		Station station = null;
		String line = null;
		int version = -1;
		try {
			location = new DVLEntryLocation();
			offset = reader.getFilePointer();
			if ( reader.ready() )
				{
					line = reader.readLine();
					if ( line != null )
						{
							line = line.trim();
							if ( line.length() != 0  )
								{ // nonzero line
									// Only the signature is stripped here; the preface stays
									// because the version and station helpers read it.
									line = getLineWithoutSignature(line);
									version = getVersionFromDVLLine(line);
									station = getStation(line);
									tm = getTimeFromLine(line);
									location.setOffset(offset);
									// Measured after readLine, so the length covers everything the
									// read consumed and read can later seek straight to this
									// record.
									location.setLength(reader.getFilePointer() - offset);
									locAndIdent = new DVLEntryLocAndIdent();
									locAndIdent.time = tm;
									locAndIdent.station = station;
									locAndIdent.location = location;
									locAndIdent.version = version;
								}
						}
				}
		} catch (IllegalDataFieldException e) {
			 	System.out.println( e.toString() );
			 	System.out.println("File: " + reader.getFullFileName() );
			 	System.out.println("Record offset: " + offset +
								   " (0x" + FC.int2HexStr( (int)offset, 8) + ")" );
		} catch (BadUddException e) {
				System.out.println( e.toString() );
				System.out.println("File: " + reader.getFullFileName() );
				System.out.println("Record offset: " + offset +
								   " (0x" + FC.int2HexStr( (int)offset, 8) + ")" );
		}
		return locAndIdent;
	}

	/**
	 * line must be non-null.
	 */
	public static boolean isSignaturePresent(String line)
	{
		return line.startsWith(SIGNATURE);
	}

	/**
	 * Example: "DVL V2 045 ..." becomes "V2 045 ...".
	 */
	public static String getLineWithoutSignature(String line)
	{
		if ( isSignaturePresent(line) == true )
			line = line.substring(SIGNATURE.length() );
		return line;
	}

	/**
	 * Removes the signature and then the preface, leaving the body that column indexes refer to; a
	 * negative preface length gives null, which callers turn into an illegal-version IOException.
	 */
	public static String getLineWithoutPreface(String line)
	{
		line = getLineWithoutSignature(line);
			int offset = getLengthOfPreface(line);
			if ( offset > 0 )
				line = line.substring(offset);
			else if ( offset < 0 )
				line = null; // illegal preface;
		return line;
	}

	/**
	 * Only versions 1 and 2 pass; getVersionFromPreface throws for any other.
	 */
	protected static boolean isLegalVersion(int version)
	{
		if ( (version >= 1) && (version <= 2) )
			return true;
		return false;
	}

	/**
	 * A version 1 body ends after the coordinate-system columns 142 to 144 and a version 2 body
	 * after the upper frequency at 165 to 170; every version other than 1 gets the longer minimum.
	 */
	protected static int getMinLineLength(int version)
	{
		if ( version == 1 )
			return 145;
		else
			return 171;
	}

	/**
	 * The version is taken from the full line before the preface is stripped, then the body length
	 * is checked against that version's minimum so every substring below stays in range. A field
	 * that fails to parse throws IllegalDataFieldException naming the field, its column and width;
	 * fields read before the failure keep their new values.
	 */
	public void fillFromLine(String line)
		throws IOException, IllegalDataFieldException
	{
		// Fallbacks passed to the FC parsers; a result equal to them counts as unparsable, so a
		// field holding exactly that number is rejected too.
		final int intDef = -999999999;
		final double dblDef = -999999999.0;
		int pL = 0; // length of preface
		int version = getVersionFromDVLLine(line);
		line = getLineWithoutPreface(line);
		if ( line == null )
			throw new IOException(MSG_ILLEGAL_VERSION);
		if ( line.length() < getMinLineLength(version) )
			throw new IOException(MSG_LINE_TOO_SHORT);
		// Column positions in the exceptions below are pL plus the body index.
		pL = getLengthOfPreface(line); // length of preface
		// read vx
		double dblVal = FC.StringToDouble( line.substring(41, 51), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vX", pL + 41, 10);
		this.vX = dblVal;
		// read vx_err
		dblVal = FC.StringToDouble( line.substring(51, 61), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vX-err", pL + 51, 10);
		// Negative velocity errors are accepted with a printed warning and stored as their
		// magnitude, so -0.25 becomes 0.25.
		if ( dblVal < 0.0 )
			{
				System.out.println("Warning: x_err is negative");
				dblVal = -dblVal;
			}
		this.vX_err = dblVal;
		// read vy
		dblVal = FC.StringToDouble( line.substring(61, 71), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vY", pL + 61, 10);
		this.vY = dblVal;
		// read vy_err
		dblVal = FC.StringToDouble( line.substring(71, 81), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vY-err", pL + 71, 10);
		if ( dblVal < 0.0 )
			{
				System.out.println("Warning: y_err is negative");
				dblVal = -dblVal;
			}
		this.vY_err = dblVal;
		// read azimuth, it should be >= 0.0
		dblVal = FC.StringToDouble( line.substring(81, 91), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "az", pL + 81, 10);
		// Unlike the velocity errors, a negative azimuth or azimuth error is rejected outright.
		if ( dblVal < 0.0 )
			throw new IllegalDataFieldException("illegal data (should be >=0)", "az", pL + 81, 10);
		this.az = dblVal;
		if ( this.az >= 360.0 )
			this.az %= 360.0;
		// read azimuth err, it should be >= 0.0
		dblVal = FC.StringToDouble( line.substring(91, 101), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "az-err", pL + 91, 10);
		if ( dblVal < 0.0 )
			throw new IllegalDataFieldException("bad data (should be >=0)", "az-err", pL + 91, 10);
		this.az_err = dblVal;
		if ( this.az_err > 180.0 )
			this.az_err = 180.0;
		// read vh
		dblVal = FC.StringToDouble( line.substring(101, 111), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vH", pL + 101, 10);
		this.vH = dblVal;
		// read vh_err
		dblVal = FC.StringToDouble( line.substring(111, 121), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vH-err", pL + 111, 10);
		if ( dblVal < 0.0 )
			{
				System.out.println("Warning: h_err is negative");
				dblVal = -dblVal;
			}
		this.vH_err = dblVal;
		// read vz
		dblVal = FC.StringToDouble( line.substring(121, 131), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vZ", pL + 121, 10);
		this.vZ = dblVal;
		// read vz_err
		dblVal = FC.StringToDouble( line.substring(131, 141), -1, dblDef);
		if ( dblVal == dblDef )
			throw new IllegalDataFieldException("bad data", "vZ-err", pL + 131, 10);
		if ( dblVal < 0.0 )
			{
				System.out.println("Warning: z_err is negative");
				dblVal = -dblVal;
			}
		this.vZ_err = dblVal;
		// read coord. system
		String temp = line.substring(142, 145);
		try {
			this.coord = LocalCoordSys.getCoordSystemFromStr(temp);
		} catch (IllegalArgumentException e) {
			throw new IllegalDataFieldException("bad data", "coordinate system", pL + 142, 3);
		}
		// Only version 2 lines carry height and frequency columns; version 1 resets them to 0.0 so
		// values from an earlier record do not remain.
		if ( version > 1 )
			{
				// read lower height
				int intVal = FC.StringToInteger( line.substring(146, 151), -1, intDef);
				if ( intVal == intDef )
					throw new IllegalDataFieldException("bad data", "lowHgt", pL + 146, 5);
				this.lowHgt = intVal;
				// read upper height
				intVal = FC.StringToInteger( line.substring(152, 157), -1, intDef);
				if ( intVal == intDef )
					throw new IllegalDataFieldException("bad data", "upperHgt", pL + 152, 5);
				this.upperHgt = intVal;
				// read lower frequency
				dblVal = FC.StringToDouble( line.substring(158, 164), -1, dblDef);
				if ( dblVal == dblDef )
					throw new IllegalDataFieldException("bad data", "lowFreq", pL + 158, 6);
				this.lowFreq = dblVal;
				// read upper frequency
				dblVal = FC.StringToDouble( line.substring(165, 171), -1, dblDef);
				if ( dblVal == dblDef )
					throw new IllegalDataFieldException("bad data", "upperFreq", pL + 165, 6);
				this.upperFreq = dblVal;
			}
		else
			{
				this.lowHgt    = 0.0;
				this.upperHgt  = 0.0;
				this.lowFreq   = 0.0;
				this.upperFreq = 0.0;
			}
	}

	/**
	 * Reads the timestamp from body columns 18 to 40: year, month, day, day of year, hour, minute
	 * and second, each after one skipped column. TimeScale validates date and time, and the day of
	 * year must agree with the date; for example 2001-03-01 must carry 060, since 31 + 28 + 1 =
	 * 60.
	 */
	public static TimeScale getTimeFromLine(String line)
		throws IOException, IllegalDataFieldException
	{
		final int intDef = -999999999;
		int pL = 0; // length of the preface
		int version = getVersionFromDVLLine(line);
		line = getLineWithoutPreface(line);
		if ( line == null )
			throw new IOException(MSG_ILLEGAL_VERSION);
		if ( line.length() < getMinLineLength(version) )
			throw new IOException(MSG_LINE_TOO_SHORT);
		// read year
		pL = getLengthOfPreface(line); // length of preface
		int year = FC.StringToInteger( line.substring(18, 22), -1, intDef);
		if ( year == intDef )
			throw new IllegalDataFieldException("bad data", "year", pL + 18, 4);
		// read month
		int month = FC.StringToInteger( line.substring(23, 25), -1, intDef);
		if ( month == intDef )
			throw new IllegalDataFieldException("bad data", "month", pL + 23, 2);
		// read day of month
		int day = FC.StringToInteger( line.substring(26, 28), -1, intDef);
		if ( day == intDef )
			throw new IllegalDataFieldException("bad data", "day", pL + 26, 2);
		// read day of year (for cross checking)
		int dayOfYear = FC.StringToInteger( line.substring(29, 32), -1, intDef);
		if ( dayOfYear == intDef )
			throw new IllegalDataFieldException("bad data", "day of year", pL + 29, 3);
		if ( TimeScale.checkDate(year, month, day) == false )
			throw new IllegalDataFieldException("bad data", "year/month/day", pL + 18, 10);
		// read hour
		int hour = FC.StringToInteger( line.substring(33, 35), -1, intDef);
		if ( hour == intDef )
			throw new IllegalDataFieldException("bad data", "hour", pL + 33, 2);
		// read minute
		int minute = FC.StringToInteger( line.substring(36, 38), -1, intDef);
		if ( minute == intDef )
			throw new IllegalDataFieldException("bad data", "minute", pL + 36, 2);
		// read second
		int sec = FC.StringToInteger( line.substring(39, 41), -1, intDef);
		if ( sec == intDef )
			throw new IllegalDataFieldException("bad data", "second", pL + 39, 2);
		if ( TimeScale.checkTime(hour, minute, sec) == false )
			throw new
			IllegalDataFieldException("bad data", "hour/minute/second", pL + 33, 8);
		// The month is passed minus one, so a file month of 3 is given as 2.
		TimeScale time = new TimeScale(year, month - 1, day, hour, minute, sec);
		if ( time.get(Calendar.DAY_OF_YEAR) != dayOfYear )
			throw new
				IllegalDataFieldException("bad data", "year/month/day/day of year", pL + 18, 15);
		return time;
	}

	/**
	 * True only when all ten velocity, azimuth and error values are exactly 0.0, as zeroVelData
	 * leaves them; heights, frequencies and coord are not considered.
	 */
	public boolean noData()
	{
		if ( (this.vX == 0.0) &&
			 (this.vX_err == 0.0) &&
			 (this.vY == 0.0) &&
			 (this.vY_err == 0.0) &&
			 (this.vZ == 0.0) &&
			 (this.vZ_err == 0.0) &&
			 (this.vH == 0.0) &&
			 (this.vH_err == 0.0) &&
			 (this.az == 0.0) &&
			 (this.az_err == 0.0) )
			return true;
		return false;
	}

	/**
	 * Resolves the station in up to three steps: a non-empty preface's station number, if it
	 * parses to zero or more, is looked up with Station.getStationFromUDD; failing that the
	 * five-letter code is looked up in Stations; failing that a new Station with id -1 is built
	 * from code, latitude and longitude. A null preface prints a message and returns null.
	 */
	public static Station getStation(String line)
		throws BadUddException, IOException
	{
		Station station = null;
		String preface = getPreface(line);
		int sid = -1;
		if ( preface == null )
			{
				System.out.println("Unrecognizable preface");
				return null;
			}
		if ( preface.length() > 0 )
			{
				// Example: preface "V2 045 " yields "045", parsed to 45; an unparsable number
				// gives -1 and skips this lookup.
				sid = FC.StringToInteger( getSIDFromPreface(preface), 0, -1);
				if ( sid >= 0 )
					{
						station = Station.getStationFromUDD(sid);
					}
			}
		if ( station == null )
		{
			String ursi = getURSI(line);
			station = Stations.getStation(ursi);
			if ( station == null )
			{
				station = new Station(-1, ursi, getLatitude(line), getLongitude(line) );
			}
		}
		return station;
	}

	/**
	 * These four delegate to coord, which must be non-null; the boolean selects initial capitals,
	 * and the no-argument forms pass false.
	 */
	public String getCoordSystemAsShortStr()
	{
		return this.coord.shortName(false);
	}

	public String getCoordSystemAsShortStr(boolean initialCaps)
	{
		return this.coord.shortName(initialCaps);
	}

	public String getCoordSystemAsStr()
	{
		return this.coord.longName(false);
	}

	public String getCoordSystemAsStr(boolean initialCaps)
	{
		return this.coord.longName(initialCaps);
	}


	/**
	 * Returns body columns 0 to 4 in upper case for versions 1 and 2; a body shorter than five
	 * characters prints a message and returns null. An illegal version throws from
	 * getVersionFromDVLLine before the switch is reached.
	 */
	public static String getURSI(String line)
		throws IOException
	{
		String ursi = null;
		int version = getVersionFromDVLLine(line);
		line = getLineWithoutPreface(line);
		int start = 0;
		int length = 0;
		switch ( version )
			{
			case 1:
			case 2:
				start = 0;
				length = 5;
				break;
			default:
				issueIllegalVersionOfDVL();
			}
		if ( length > 0 )
			{
				if ( line.length() >= (start + length) )
					ursi = line.substring(start, start + length).toUpperCase();
				else
					issueLineTooShort();
			}
		return ursi;
	}

	/**
	 * Return -999999999.0 when the field cannot be parsed or the line is too short.
	 */
	public static double getLatitude(String line)
		throws IOException
	{
		return get_Latitude(line, -999999999.0);
	}

	public static double getLongitude(String line)
		throws IOException
	{
		return get_Longitude(line, -999999999.0);
	}

	/**
	 * Returns the seven-character preface, or "" when the line has none.
	 */
	private static String getPreface(String line)
	{
		String preface = "";
		line = getLineWithoutSignature(line);
		int length = getLengthOfPreface(line);
		if ( length > 0 )
			preface = line.substring(0, length);
		else if ( length < 0 )
			preface =  null; // illegal preface
		return preface;
	}

	/**
	 * An unusable preface ends in IOException rather than a returned value.
	 */
	private static int getVersionFromDVLLine(String line)
		throws IOException
	{
		int version = -1;
		String preface = getPreface(line);
		if ( preface != null )
			{
				version = getVersionFromPreface(preface);
			}
		else
			throw new IOException(MSG_ILLEGAL_VERSION);
		return version;
	}

	/**
	 * Example: "V2 045 " gives the digits between 'V' and the first space, "2", so version 2; an
	 * empty preface, one not starting with 'V' or one with no space after index 1 gives 1.
	 * Non-digit text such as "Vx " or any number other than 1 or 2 throws IOException.
	 */
	private static int getVersionFromPreface(String preface)
		throws IOException
	{
		int version = 1;
		if ( preface.equals("") )
			{
				version = 1;
				return version;
			}
		if ( preface.charAt(0) == 'V' )
			{
				int pos = preface.indexOf(' ', 1);
				if ( pos > 0 )
					{
						String strVersion = preface.substring(1, pos);
						if ( StrUtil.isOnlyDigits(strVersion) == true )
							{
								version = FC.StringToInteger(strVersion);
							}
						else
							version = -1; // illegal version
					}
			}
		if ( isLegalVersion(version) == false )
			throw new IOException(MSG_ILLEGAL_VERSION);
		return version;
	}

	/**
	 * Returns 7 when the line, after the signature, has 'V' at index 0 and a space at index 2, as
	 * in "V2 045 "; otherwise 0. The line must be non-empty after the signature and reach index 2
	 * when it starts with 'V'.
	 */
	private static int getLengthOfPreface(String line)
	{
		int length = 0;
		line = getLineWithoutSignature(line);
		if ( (line.charAt(0) == 'V') && (line.charAt(2) == ' ') )
			{  // there is preface or the line is illegal
				length = 7; // length of the preface "Vn sss "
			}
		return length;
	}

	/**
	 * Latitude is body columns 5 to 10 and longitude, below, columns 11 to 16; def is both the
	 * parser's fallback and the value returned when the line is too short.
	 */
	private static double get_Latitude(String line, double def)
		throws IOException
	{
		double lat = def;
		int version = getVersionFromDVLLine(line);
		line = getLineWithoutPreface(line);
		int start = 0;
		int length = 0;
		switch ( version )
			{
			case 1:
			case 2:
				start = 5;
				length = 6;
				break;
			default:
				issueIllegalVersionOfDVL();
			}
		if ( length > 0 )
			{
				if ( line.length() >= (start + length) )
					lat = FC.StringToDouble( line.substring(start, start + length), -1, def);
				else
					issueLineTooShort();
			}
		return lat;
	}

	private static double get_Longitude(String line, double def)
		throws IOException
	{
		double lon = def;
		int version = getVersionFromDVLLine(line);
		line = getLineWithoutPreface(line);
		int start = 0;
		int length = 0;
		switch ( version )
			{
			case 1:
			case 2:
				start = 11;
				length = 6;
				break;
			default:
				issueIllegalVersionOfDVL();
			}
		if ( length > 0 )
			{
				if ( line.length() >= (start + length) )
					lon = FC.StringToDouble( line.substring(start, start + length), -1, def);
				else
					issueLineTooShort();
			}
		return lon;
	}

	/**
	 * Both helpers only print the message with the class name; callers then carry on and return
	 * their default.
	 */
	private static void issueIllegalVersionOfDVL()
	{
		System.out.println(CLASS_NAME + ": " + MSG_ILLEGAL_VERSION);
	}

	private static void issueLineTooShort()
	{
		System.out.println(CLASS_NAME + ": " + MSG_LINE_TOO_SHORT);
	}

	/**
	 * The station number is preface characters 3 to 5; an empty preface gives null.
	 */
	private static String getSIDFromPreface(String preface)
		throws IOException
	{
		String sid = null;
		if ( preface.length() > 0 )
			{
				int version = getVersionFromPreface(preface);
				switch ( version )
					{
					case 1:
					case 2:
						sid = preface.substring(3, 6);
						break;
					default:
						issueIllegalVersionOfDVL();
				}
			}
		return sid;
	}


}
