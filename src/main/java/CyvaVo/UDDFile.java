/*
 * Turns a UDD parameter file into a Station. A BaseSettings reader hands out one numbered
 * parameter at a time. Station-wide values (URSI code, name, latitude, longitude, contact) go into
 * fields that persist through the whole read. Per-period system values go into a second set of
 * fields that each TIMESTAMP code resets. Before that reset, checkAndAddLastTimeGroupToHistory
 * validates the finished group, fills its gaps from the previous group and appends a SystemSpecs
 * with its start time. End of file closes the last group the same way. The parallel time and spec
 * lists then become a SystemSpecsHist inside the Station.
 */
package CyvaVo;

import General.BaseSettings;
import General.CommonConst;
import General.FC;
import General.FileRW;
import General.R2;
import General.StrUtil;
import General.TimeScale;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UDDFile {
	/**
	 * Resolved once at class load; getUDDFileName(String) asks CommonConst for the directory again
	 * instead of using this.
	 */
	private static final String USER_DIR = CommonConst.getShareResourcesDir();
	public static final String DDA_PARAM_DIR = new File(USER_DIR, "ONL").getPath();

	/**
	 * Used by the standard-layout geometry: the outer antenna ring sits at maxDist/√3 from the
	 * origin.
	 */
	private static final double SQRT3 = Math.sqrt(3);
	/**
	 * Tolerance when comparing file coordinates with the ones computed from LAYOUT, DEVN and
	 * MAXDIST.
	 */
	private static final double EPS = 0.01;

	/**
	 * Parameter codes returned by getNextParameterText; they are also printed in error messages to
	 * point at the offending entry.
	 */
	private static final int STATION_NAME = 304;
	private static final int GEO_LATITUDE = 101;
	private static final int GEO_LONGITUDE = 102;
	private static final int SYSTEM_TYPE = 32;
	private static final int X_AXIS_DECL = 79;
	private static final int ANTENNA_X = 80;
	private static final int ANTENNA_Y = 81;
	private static final int ANTENNA_Z = 82;
	private static final int ANTENNA_ROTATION = 85;
	private static final int ANTENNA_PATTERN = 86;
	private static final int ANTENNA_LAYOUT = 90;
	private static final int ANTENNA_DEVN = 91;
	private static final int ANTENNA_MAXDIST = 92;
	private static final int URSI_CODE = 307;
	private static final int CONTACT_NAME = 410;
	private static final int CONTACT_AFFILIATION = 411;
	private static final int CONTACT_ADDRESS = 412;
	private static final int CONTACT_EMAIL = 413;
	private static final int TIMESTAMP = 600;

	private static final int PULSE_MULTIPLIER = 925;
	private static final int FALSE_HEIGHTS_DOUBLING = 926;

	private String fileName;
	/**
	 * Built at the end of a successful read with SID -1; read(int, boolean) then sets the real
	 * SID.
	 */
	private Station station;
	/**
	 * Built exactly once, when the first group that holds data is closed.
	 */
	private StationLocation loc;
	private String ursi;
	private String stationName;
	/**
	 * Latitude and longitude start at 9999, which lies outside both accepted ranges, so 9999 means
	 * "not read".
	 */
	private double latitude;
	private double longitude;
	private ContactInformation contact;
	/**
	 * Parallel lists: entry i of vTime is the start time of entry i of vSS. Both are dropped once
	 * copied into the arrays.
	 */
	private List<TimeScale> vTime;
	private List<SystemSpecs> vSS;
	private TimeScale[] timeArray;
	private SystemSpecs[] ssArray;

	// store begin record data
	private DigisondeModel model ;
	/**
	 * In this group, -1 and null mean "not given in the current time group". timeGroupInit
	 * restores these sentinels, and isAnyDataReadForLastTime tests against exactly these values.
	 */
	private int ant_pattern = -1;
	private int ant_rotation = -1;
	private double xAxisDeclination;
	private boolean xAxisDeclinationIsSet;
	private double[] ant_x;
	private double[] ant_y;
	private double[] ant_z;
	private int layout = -1;
	private double devN = -1;
	private double maxDist = -1;
	/**
	 * Not range-checked when read; -1 marks it unset and lets it be inherited.
	 */
	private double pulseMultiplier = -1;
	private boolean falseHeightsDoubling;
	private boolean falseHeightsDoublingSet;

	/**
	 * Start time of the group being collected; null until the first TIMESTAMP.
	 */
	private TimeScale lastTime;

	/**
	 * True only after read finishes without an exception; getStation returns null otherwise.
	 */
	private boolean goodData;
	// set to false only if compatible=true and
	// some of mandatory params not given for
	// some time group
	private boolean completelyDescribed;


	/**
	 * Holds nothing until one of the read methods is called.
	 */
	public UDDFile() {
	}

	/**
	 * Strict mode: any missing or inconsistent antenna value throws.
	 */
	public void read(int sid) throws BadUddException {
		read(sid, false);
	}

	/**
	 * The SID is formatted through getUDDFileName(int) to locate the file in the shared UDD
	 * directory.
	 */
	public void read(int sid, boolean compatible) throws BadUddException {
		read(getUDDFileName(sid), compatible);
		// the station is created with SID -1; the real SID comes from the UDD file name
		station.setSID(sid);
	}

	/**
	 * Opens the file read-only.
	 */
	public void read(String fileName,
					 boolean compatible) throws BadUddException {
		read(fileName, compatible, false);
	}


	/**
	 * Each call starts from scratch, so one instance can be reused for several files; exclusive
	 * opens the file in "rw" mode.
	 */
	public void read(String fileName,
					 boolean compatible,
					 boolean exclusive) throws BadUddException {
		this.fileName = fileName;

		// Cleared first, so a read that throws leaves getStation returning null even after an
		// earlier successful read.
		goodData = false;
		completelyDescribed = true;

		BaseSettings settings = null;
		FileRW file = null;

		ursi = null;
		stationName = null;
		latitude = 9999;
		longitude = 9999;
		contact = new ContactInformation();
		contact.init();

		// Clears group fields left over from a previous read so they cannot leak into this file's
		// first group.
		timeGroupInit();

		vTime = new ArrayList<TimeScale>(64);
		vSS = new ArrayList<SystemSpecs>(64);
		lastTime = null;

		try {
			try {
				file = new FileRW(fileName, exclusive? "rw": "r");
			}
			catch (IOException ex) {
				// Open failures surface as BadUddException carrying the IOException text.
				throw new BadUddException(ex.toString());
			}
			settings = new BaseSettings(file);

			int parCode;
			int intVal;
			double dVal;
			String strVal;

			// A code of 0 ends the loop; each case then consumes that parameter's value with the
			// matching getString or parse call.
			while ((parCode = settings.getNextParameterText()) != 0) {
				switch (parCode) {
				case STATION_NAME:
					stationName = settings.getString();
					break;
				case GEO_LATITUDE:
					dVal = settings.parseDouble();
					if (dVal > 90 || dVal < -90) {
						throw new BadUddException("Latitude value should be" +
												  " <= 90 and >= -90\n" +
												  "in UDD-file " +
												  fileName + getLocation(settings));
					}
					latitude = dVal;
					break;
				case GEO_LONGITUDE:
					dVal = settings.parseDouble();
					// Longitude is east-positive from 0 up to but excluding 360, so 285 is
					// accepted and -75 is rejected.
					if (dVal < 0 || dVal >= 360) {
						throw new BadUddException("Longitude value should be " +
												  ">= 0 and < 360\n" +
												  "in UDD-file " +
												  fileName + getLocation(settings));
					}
					longitude = dVal;
					break;
				case SYSTEM_TYPE:
					intVal = settings.parseInteger();
					// An unknown model code yields null here and is rejected at once.
					model = DigisondeModel.get(intVal);
					if (model == null) {
						throw new BadUddException("Illegal model code, " +
												  intVal + "\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case X_AXIS_DECL:
					xAxisDeclination = settings.parseDouble();
					if (xAxisDeclination < -180 ||
						xAxisDeclination > 180) {
						throw new BadUddException("xAxisDeclination has to be " +
												  "between -180 and 180 degrees\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					xAxisDeclinationIsSet = true;
					break;
				case ANTENNA_X:
					ant_x = settings.parseDoubleArray();
					// Only the count is checked here; checkConsistency later requires the X, Y and
					// Z counts to agree.
					if (ant_x.length != 4 && ant_x.length != 7) {
						throw new BadUddException("Number of x-coordinates should be 4 or 7\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case ANTENNA_Y:
					ant_y = settings.parseDoubleArray();
					if (ant_y.length != 4 && ant_y.length != 7) {
						throw new BadUddException("Number of y-coordinates should be 4 or 7\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case ANTENNA_Z:
					ant_z = settings.parseDoubleArray();
					if (ant_z.length != 4 && ant_z.length != 7) {
						throw new BadUddException("Number of z-coordinates should be 4 or 7\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case ANTENNA_ROTATION:
					ant_rotation = settings.parseInteger();
					if (ant_rotation != 0 && ant_rotation != 1) {
						throw new BadUddException("Antenna rotation should be 0 or 1\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case ANTENNA_PATTERN:
					ant_pattern = settings.parseInteger();
					if (ant_pattern < 0 || ant_pattern > 3) {
						throw new BadUddException("Antenna pattern should be 0,1,2 or 3\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case ANTENNA_LAYOUT:
					layout = settings.parseInteger();
					if (layout < 0 || layout > 4) {
						throw new BadUddException("Layout should be >= 0 and <= 4\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case ANTENNA_DEVN:
					devN = settings.parseDouble();
					// The accepted range is [-180, 180): -180 passes and 180 throws.
					if (devN < -180 || devN >= 180) {
						throw new BadUddException("DEVN should >= -180 and <= 180\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case ANTENNA_MAXDIST:
					maxDist = settings.parseDouble();
					if (maxDist <= 0) {
						throw new BadUddException("MAXDIST should be > 0\n" +
												  "in UDD-file " +
												  fileName + getTimeAndLoc(settings));
					}
					break;
				case URSI_CODE:
					strVal = settings.getString();
					ursi = strVal;
					// Exactly five characters; "ABC12" passes and "ABC1" throws.
					if (ursi.length() != 5) {
						throw new BadUddException("Ursi code should contain" +
												  " exactly 5 symbols\n" +
												  "in UDD-file " +
												  fileName + getLocation(settings));
					}
					break;
				case CONTACT_NAME:
					strVal = settings.getString();
					this.contact.contactName = strVal;
					break;
				case CONTACT_AFFILIATION:
					strVal = settings.getString();
					this.contact.contactAffiliation = strVal;
					break;
				case CONTACT_ADDRESS:
					strVal = settings.getString();
					this.contact.contactAddress = strVal;
					break;
				case CONTACT_EMAIL:
					strVal = settings.getString();
					this.contact.contactEmail = strVal;
					break;
				case TIMESTAMP:
					TimeScale time = new TimeScale(settings.getString());
					// Timestamps must strictly increase; a repeated timestamp is rejected like a
					// decreasing one.
					if (lastTime != null &&
						!lastTime.before(time)) {
						throw new BadUddException("Time stamp decreases in " +
												  "UDD-file " +
												  fileName + getLocation(settings));
					}
					// Closes the group that this timestamp ends before the fields are reset for
					// the new one. Station-wide fields are not reset, but they are validated only
					// when the first group closes.
					checkAndAddLastTimeGroupToHistory(compatible);
					timeGroupInit();
					lastTime = time;
					break;
				case FALSE_HEIGHTS_DOUBLING:
					falseHeightsDoubling = (settings.parseInteger() != 0);
					falseHeightsDoublingSet = true;
					break;
				case PULSE_MULTIPLIER:
					pulseMultiplier = settings.parseDouble();
					break;
				// Codes not listed are skipped.
				default:
					break;
				}
			}
		}
		catch (IOException e) {
			throw new BadUddException(e);
		}
		finally {
			// The reader is closed whether parsing finished or threw.
			if (settings != null) {
				settings.close();
			}
		}

		// Closes the final group, which has no following TIMESTAMP.
		checkAndAddLastTimeGroupToHistory(compatible);
		// Reached when no group had any system parameter, for example a file with only station and
		// contact entries.
		if (vTime.size() == 0) {
			throw new BadUddException("Bad or truncated UDD-file " +
									  fileName);
		}
		timeArray = vTime.toArray(new TimeScale[vTime.size()]);
		ssArray = vSS.toArray(new SystemSpecs[vSS.size()]);

		vTime = null; vSS = null;
		SystemSpecsHist ssHist = new SystemSpecsHist(ssArray, timeArray);
		// -1 is a placeholder SID; read(int, boolean) overwrites it.
		station = new Station(-1, // SID,
							  loc,
							  ssHist,
							  contact);

		goodData = true;
	}

	public Station getStation() {
		if (goodData) {
			return station;
		}
		else {
			return null;
		}
	}

	public boolean isCompletelyDescribed() {
		return completelyDescribed;
	}

	/**
	 * Resets every per-group field to the sentinel that isAnyDataReadForLastTime and
	 * fillNullFromPreviousTimeGroup treat as "not given".
	 */
	private void timeGroupInit() {
		model = null;
		ant_pattern = -1;
		ant_rotation = -1;
		xAxisDeclination = 0;
		xAxisDeclinationIsSet = false;
		ant_x = null;
		ant_y = null;
		ant_z = null;
		layout = -1;
		devN = -1;
		maxDist = -1;
		pulseMultiplier = -1;
		falseHeightsDoubling = false;
		falseHeightsDoublingSet = false;
	}

	/**
	 * The order matters. Empty groups are skipped. Otherwise the first group validates the station
	 * and later groups inherit unset values. Presence is checked next, then consistency, which may
	 * also fill ant_pattern and ant_rotation defaults, and only then is the SystemSpecs built.
	 */
	private void checkAndAddLastTimeGroupToHistory(boolean compatible) throws BadUddException {

		// A TIMESTAMP followed directly by another one adds nothing, and the earlier time is
		// simply replaced.
		if (!isAnyDataReadForLastTime()) {
			return;
		}
		// Station fields are checked only here, so they must appear before the first group with
		// data closes.
		if (vSS.size() == 0) {
			checkStationPresence(); // first and only checkStationPresence
		}
		else {
			fillNullFromPreviousTimeGroup();
		}

		checkPresence(compatible);
		checkConsistency(compatible);

		// model is non-null here because checkPresence throws otherwise.
		SystemSpecs ss = new SystemSpecs(model.getCode(),
										layout, devN,
										maxDist,
										xAxisDeclination,
										ant_x, ant_y, ant_z,
										ant_pattern, ant_rotation,
										pulseMultiplier,
										falseHeightsDoubling);
		// completelyDescribed is never reset within a read, so once one group clears it, that
		// group and every later one are marked incomplete.
		ss.setCompletelyDescribed(completelyDescribed);

		if (lastTime == null) {
			// Parameters given before any TIMESTAMP form a group dated 1970.01.01.
			lastTime = new TimeScale("1970.01.01");
		}

		vTime.add(lastTime);
		vSS.add(ss);
	}

	/**
	 * The model is required in both modes; the other antenna values throw only in strict mode and
	 * otherwise clear completelyDescribed.
	 */
	private void checkPresence(boolean compatible) throws BadUddException {
		if (model == null) {
			throw new BadUddException("Digisonde model code is not present\n" +
									  "UDD-file " +
									  fileName + getTimeAndPar(SYSTEM_TYPE));
		}

		if (ant_x == null) {
			if (!compatible) {
				throw new BadUddException("Antenna X coordinates is not " +
										  "present\n" +
										  "UDD-file " +
										  fileName + getTimeAndPar(ANTENNA_X));
			}
			else {
				completelyDescribed = false;
			}
		}

		if (ant_y == null) {
			if (!compatible) {
				throw new BadUddException("Antenna Y coordinates is not " +
										  "present\n" +
										  "UDD-file " +
										  fileName + getTimeAndPar(ANTENNA_Y));
			}
			else {
				completelyDescribed = false;
			}
		}

		if (ant_z == null) {
			if (!compatible) {
				throw new BadUddException("Antenna Z coordinates is not " +
										  "present\n" +
										  "UDD-file " +
										  fileName + getTimeAndPar(ANTENNA_Z));
			}
			else {
				completelyDescribed = false;
			}
		}

		if (layout == -1) {
			if (!compatible) {
				throw new BadUddException("Layout is not present\n" +
										  "UDD-file " +
										  fileName + getTimeAndPar(ANTENNA_LAYOUT));
			}
			completelyDescribed = false;
		}

		if (devN == -1) {
			if (!compatible) {
				throw new BadUddException("DEVN is not present\n" +
										  "UDD-file " +
										  fileName + getTimeAndPar(ANTENNA_DEVN));
			}
			completelyDescribed = false;
		}

		if (maxDist == -1) {
			if (!compatible) {
				throw new BadUddException("MAXDIST is not present\n" +
										  "UDD-file " +
										  fileName + getTimeAndPar(ANTENNA_MAXDIST));
			}
			completelyDescribed = false;
		}

		if (!xAxisDeclinationIsSet) {
			if (!compatible) {
				// loc exists here because checkStationPresence ran for the first group.
				throw new BadUddException(loc.getUrsi() + ": x-Axis Declination from " +
										  "geographic pole is not set (par code " +
										  X_AXIS_DECL + ")");
			}
			completelyDescribed = false;
		}

	}

	/**
	 * Each missing station value throws regardless of mode; on success the location is built from
	 * them.
	 */
	private void checkStationPresence() throws BadUddException {
		if (ursi == null) {
			throw new BadUddException("Ursi code is not present\n" +
									  "UDD-file " +
									  fileName + getParStr(URSI_CODE));
		}

		if (stationName == null) {
			throw new BadUddException("Station name is not present\n" +
									  "UDD-file " +
									  fileName + getParStr(STATION_NAME));
		}

		if (latitude == 9999) {
			throw new BadUddException("Latitude is not present\n" +
									  "UDD-file " +
									  fileName + getParStr(GEO_LATITUDE));
		}

		if (longitude == 9999) {
			throw new BadUddException("Longitude is not present\n" +
									  "UDD-file " +
									  fileName + getParStr(GEO_LONGITUDE));
		}

		loc = new StationLocation(ursi,
								  stationName,
								  latitude,
								  longitude);
	}

	/**
	 * Lengths are compared only between arrays that are present, so a compatible-mode group with
	 * only X given passes this step.
	 */
	private void checkConsistency(boolean compatible) throws BadUddException {

		if (ant_x != null && ant_y != null && ant_x.length != ant_y.length
			||
			ant_x != null && ant_z != null && ant_x.length != ant_z.length
			||
			ant_y != null && ant_z != null && ant_y.length != ant_z.length
			) {
			throw new BadUddException("Different lengh of antenna's coordinates" +
									  "\nUDD-file " +
									  fileName + getTimeAndPar(new int[] { ANTENNA_X,
													  ANTENNA_Y,
													  ANTENNA_Z }));
		}

		// Seven-antenna arrays are accepted only with the DGS_256 model.
		if ((ant_x != null && ant_x.length == 7 ||
			ant_y != null && ant_y.length == 7 ||
			ant_z != null && ant_z.length == 7) &&
			model != DigisondeModel.DGS_256) {
			throw new BadUddException("For DPS should be 4 antennas" +
									  "\nUDD-file " +
									  fileName + getTimeAndPar(new int[] { SYSTEM_TYPE,
													  ANTENNA_X,
													  ANTENNA_Y,
													  ANTENNA_Z }));
		}

		// Layout -1 (unset) or 0 takes the non-standard path; layouts 1 to 4 take the standard
		// one.
		if (layout == -1 || layout == 0) {
			checkNonStandardAntennaLayoutConsistensy(compatible);
		}
		else {
			checkStandardAntennaLayoutConsistensy(compatible);
		}
	}

	/**
	 * Standard layouts are flat, start with antenna 1 at the origin and must match the geometry
	 * computed from DEVN and MAXDIST.
	 */
	private void checkStandardAntennaLayoutConsistensy(boolean compatible) throws BadUddException {
		if (ant_z != null && !isZero(ant_z)) {
			throw new BadUddException("For standard layout Z-coordinates should be all zeroes" +
									  "\nUDD-file " +
									  fileName + getTimeAndPar(new int[] { ANTENNA_LAYOUT,
													  ANTENNA_Z }));
		}

		// Antenna 1 must sit exactly at (0, 0, 0).
		if (ant_x != null && ant_x[0] != 0 ||
			ant_y != null && ant_y[0] != 0 ||
			ant_z != null && ant_z[0] != 0) {
			throw new BadUddException("For standard layout 1st antenna should" +
									  " have zero-coordinates" +
									  "\nUDD-file " +
									  fileName + getTimeAndPar(new int[] { ANTENNA_LAYOUT,
													  ANTENNA_X,
													  ANTENNA_Y,
													  ANTENNA_Z }));
		}

		// The geometry check runs only when every input is known; otherwise only the defaults at
		// the end are derived.
		if (layout != -1 && devN != -1 && maxDist != -1 &&
			ant_x != null && ant_y != null && ant_z != null) {

			// Layouts 3 and 4 expect 4 antennas, layouts 1 and 2 expect 7.
			if (((layout == 4 || layout == 3) && ant_x.length != 4) ||
				((layout == 2 || layout == 1) && ant_x.length != 7)) {
				if (!compatible) {
					throw new BadUddException("Layout is not consistent with number of" +
											  " antenna's coordinates given" +
											  "\nUDD-file " +
											  fileName + getTimeAndPar(new int[] { ANTENNA_LAYOUT,
															  ANTENNA_X,
															  ANTENNA_Y,
															  ANTENNA_Z }));
				}
				else {
					completelyDescribed = false;
				}
			}

			// Sized from the file's own array, so in compatible mode a count that disagrees with
			// the layout is still compared antenna for antenna.
			double[] x = new double[ant_x.length];
			double[] y = new double[ant_y.length];

			// Example: MAXDIST 60 gives outerDist 60/√3 ≈ 34.64; with 7 antennas innerDist is 20,
			// with 4 it stays ≈ 34.64.
			double outerDist = maxDist/SQRT3;
			double innerDist = outerDist;
			if (x.length == 7) {
				innerDist = maxDist/3;
			}

			double devInRad = Math.toRadians(devN);

			y[0] = 0;
			x[0] = 0;
			// Antennas 2 to 4 sit on the inner ring at 60°, 180° and -60°. With innerDist 20 that
			// is (10, 17.32), (-20, 0) and (10, -17.32).
			x[1] = innerDist*Math.cos(Math.PI/3);
			y[1] = innerDist*Math.sin(Math.PI/3);
			x[2] = -innerDist;
			y[2] = 0;
			x[3] = x[1];
			y[3] = -y[1];

			if (x.length == 7) {
				// Antennas 5 to 7 sit on the outer ring at 30°, 150° and -90°. With outerDist
				// 34.64 that is (30, 17.32), (-30, 17.32) and (0, -34.64).
				x[4] = outerDist*Math.cos(Math.PI/6);
				y[4] = outerDist*Math.sin(Math.PI/6);
				x[5] = outerDist*Math.cos(5*Math.PI/6);
				y[5] = outerDist*Math.sin(5*Math.PI/6);
				x[6] = 0;
				y[6] = -outerDist;
			}

			// Layouts 4 and 2 are the mirror image across the x-axis.
			if (layout == 4 || layout == 2) {
				for (int i=0; i<y.length; i++) {
					y[i] = -y[i];
				}
			}

			// Rotates each antenna except the first by DEVN; antenna 1 is at the origin, so
			// rotating it would change nothing.
			if (devN != 0) {
				for (int i=1; i<x.length; i++) {
					R2 p = new R2(x[i], y[i]);
					p.rotate(devInRad);
					x[i] = p.getX();
					y[i] = p.getY();
				}
			}

			for (int i=0; i<x.length; i++) {
				// Written with a negated <= so that a NaN difference also counts as a mismatch.
				if (!(Math.abs(ant_x[i] - x[i]) <= EPS) ||
					!(Math.abs(ant_y[i] - y[i]) <= EPS)) {
					String antAnnot = "";
					String xCoords = "";
					String yCoords = "";
					String zCoords = "";
					// Builds the expected X, Y and Z rows, with Z always zero, in the file's own
					// parameter format for the error message.
					for (int j=0; j<x.length; j++) {
						antAnnot += " " + StrUtil.repeat(' ', 3) + "Ant" + (j+1);
						xCoords += " " + FC.DoubleToString(x[j], 7, 2);
						yCoords += " " + FC.DoubleToString(y[j], 7, 2);
						zCoords += " " + FC.DoubleToString(0, 7, 2);
					}
					if (compatible) {
						// Compatible mode stops at the first mismatch and only marks the
						// description incomplete.
						completelyDescribed = false;
						break;
					}
					else {
						throw new BadUddException("Coordinates are inconsistent with LAYOUT, DEVN AND MAXDIST, should be" +
												  "\n      " +
												  antAnnot +
												  "\n" +
												  "*080 <" + xCoords + " > X" +
												  "\n" +
												  "*081 <" + yCoords + " > Y" +
												  "\n" +
												  "*082 <" + zCoords + " > Z" +
												  "\n" +
												  "UDD-file " +
												  fileName + getTimeAndPar(new int[] { ANTENNA_X,
															  ANTENNA_Y,
															  ANTENNA_Z,
															  ANTENNA_LAYOUT,
															  ANTENNA_DEVN,
															  ANTENNA_MAXDIST }));
					}
				}
			}
		}
		// Defaults derived from layout, model and DEVN. Layout is 1 to 4 here, so the else branch
		// covers 2 and 4. Pattern falls back to 3 when DEVN matches no rule.
		int ant_pattern_should_be = 3;
		int ant_rotation_should_be = -1;

		// Example: layout 3 with a non-DGS_256 model gives rotation 1, and pattern 0 for DEVN -30,
		// 1 for DEVN 150, 3 for anything else.
		if (layout == 3 || layout == 1) {
			ant_rotation_should_be = 1;
			if (model == DigisondeModel.DGS_256) {
				if (devN == 0) {
					ant_pattern_should_be = 0;
				}
				else if (devN == 180 || devN == -180) {
					ant_pattern_should_be = 1;
				}
			} else {
				if (devN == -30) {
					ant_pattern_should_be = 0;
				}
				else if (devN == 150) {
					ant_pattern_should_be = 1;
				}
			}
		}
		else { // layout == 2 or layout == 4
			ant_rotation_should_be = 0;
			if (model == DigisondeModel.DGS_256) {
				if (devN == 0) {
					ant_pattern_should_be = 2;
				}
			} else {
				if (devN == -30) {
					ant_pattern_should_be = 2;
				}
			}
		}

		// Applied only when the file left the value unset; explicit values are kept even if they
		// differ from the derived ones.
		if (ant_pattern == -1) {
			ant_pattern = ant_pattern_should_be;
		}
		if (ant_rotation == -1) {
			ant_rotation = ant_rotation_should_be;
		}
	}

	/**
	 * Sets pattern 3 if unset, then derives rotation from the antenna positions.
	 */
	private void checkNonStandardAntennaLayoutConsistensy(boolean compatible) throws BadUddException {
		if (ant_pattern == -1) {
			// default pattern assumed for non standard layout
			ant_pattern = 3;
		}
		// In strict mode checkPresence has already thrown on missing arrays, so past this point
		// both arrays are non-null.
		if (compatible &&
			(ant_x == null || ant_y == null)) {
			return;
		}
		R2[] v = new R2[ant_x.length]; // ant_x.length=ant_y.length (see checkConsistency)
		for (int i=0; i<ant_x.length; i++) {
			v[i] = new R2(ant_x[i], ant_y[i]);
		}
		int roundable = R2.roundTrip(v, 0, 1, 3); // notice 3 - order in x,y list!
		// A roundTrip result of 0 gives rotation 1; any other result gives 0.
		int rotation_shoud_be = (roundable == 0)? 1: 0;

		if (ant_rotation == -1) {
			ant_rotation = rotation_shoud_be;
		}
	}


	/**
	 * Copies each value this group left unset from the most recent SystemSpecs. ant_rotation is
	 * not inherited, because the consistency checks derive it again for every group.
	 */
	private void fillNullFromPreviousTimeGroup() {
		if (vSS.size() == 0) {
			return;
		}
		SystemSpecs prevSS = vSS.get(vSS.size()-1);

		if (ant_pattern == -1) {
			ant_pattern = prevSS.getAntPattern();
		}
		if (model == null) {
			model = prevSS.getModel();
		}
		if (!xAxisDeclinationIsSet) {
			xAxisDeclination = prevSS.getXAxisDeclination();
			// Marked as set so checkPresence does not reject the inherited value.
			xAxisDeclinationIsSet = true;
		}
		if (ant_x == null) {
			ant_x = prevSS.getAntX();
		}
		if (ant_y == null) {
			ant_y = prevSS.getAntY();
		}
		if (ant_z == null) {
			ant_z = prevSS.getAntZ();
		}
		if (layout == -1) {
			layout = prevSS.getLayout();
		}
		if (devN == -1) {
			devN = prevSS.getDevN();
		}
		if (maxDist == -1) {
			maxDist = prevSS.getMaxDist();
		}

		if (pulseMultiplier == -1) {
			pulseMultiplier = prevSS.getPulseMultiplier();
		}
		if (!falseHeightsDoublingSet) {
			falseHeightsDoubling = prevSS.getFalseHeightsDoubling();
			falseHeightsDoublingSet = true;
		}
	}

	/**
	 * True when at least one per-group field differs from the sentinel set by timeGroupInit.
	 */
	private boolean isAnyDataReadForLastTime() {
		if (model != null) {
			return true;
		}
		if (ant_pattern != -1) {
			return true;
		}
		if (ant_rotation != -1) {
			return true;
		}
		if (xAxisDeclinationIsSet) {
			return true;
		}
		if (ant_x != null) {
			return true;
		}
		if (ant_y != null) {
			return true;
		}
		if (ant_z != null) {
			return true;
		}
		if (layout != -1) {
			return true;
		}
		if (devN != -1) {
			return true;
		}
		if (maxDist != -1) {
			return true;
		}
		if (pulseMultiplier != -1) {
			return true;
		}
		if (falseHeightsDoublingSet) {
			return true;
		}
		return false;
	}


	/**
	 * Returns true for an empty array.
	 */
	private boolean isZero(double[] arr) {
		for (int i=0; i<arr.length; i++) {
			if (arr[i] != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Empty before the first TIMESTAMP, so errors in leading parameters carry no time.
	 */
	private String timeSection() {
		if (lastTime == null) {
			return "";
		}
		else {
			return ", time section " + lastTime.toHumanUT();
		}
	}

	/**
	 * The reader's current line and parameter code, for errors raised while parsing.
	 */
	private String getLocation(BaseSettings settings) {
		return ", line " + settings.getLineNumber() + ", param code " + settings.getParCode();
	}

	private String getTimeAndLoc(BaseSettings settings) {
		return timeSection() + getLocation(settings);
	}

	private String getTimeAndPar(int parCode) {
		return timeSection() + getParStr(parCode);
	}

	private String getTimeAndPar(int[] parCodes) {
		return timeSection() + getParStr(parCodes);
	}

	private String getParStr(int parCode) {
		return ", param code " + parCode;
	}

	/**
	 * Needs at least one code; {80, 81, 82} gives ", param codes 80, 81, 82".
	 */
	private String getParStr(int[] parCodes) {
		String info = ", param codes " + parCodes[0];
		for (int i=1; i<parCodes.length; i++) {
			info += ", " + parCodes[i];
		}
		return info;
	}

	public static String getUDDFileName(int sid) {
		// The SID is passed through FC.padLeft with width 3 and '0' before the name is built.
		return getUDDFileName(FC.padLeft(sid + "", 3, '0'));
	}

	public static String getUDDFileName(String sid) {
		// Result is <shared resources dir>/UDD/<sid>.UDD.
		File file = new File(CommonConst.getShareResourcesDir(), "UDD");
		file = new File(file, sid + "." + "UDD");
		return file.getPath();
	}
}
