package BRIRIRIX.Data.ScData.Preface;

import CyvaVo.LocalCoord;

import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.Quantities.U_deg;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.FieldStruct;

/**
 * Wire layout of the antenna configuration: count, layout code, deviation, maximum distance,
 * x-axis declination, then one coordinate record per antenna.
 */
public class AntConf extends FieldStruct {
	// static decls
	public static final String MNEMONIC = "ANT_CONF";
	public static final String NAME = "Antennas' Configuration";
	// static members
	private static AntConf ac = new AntConf();

	public AntConf(byte[] buf) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		setFields();
		//
		extract(buf,0);
	    calcOffset();
	}
	public AntConf(byte[] buf, int offset) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		setFields();
		//
		extract(buf,offset);
	    calcOffset();
	}
	
	/**
	 * Builds the structure from physical values; throws IllegalArgumentException when check()
	 * reports a problem.
	 */
	public AntConf(
			int layout, 
			double deviation_deg, 
			double maxDist_m,
			double xAxisDeclination_deg, 
			double antsCoords[][]) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		setFields();
		//
		putLayout(layout);
		putDeviation(deviation_deg, U_deg.get());
		putMaxDistance(maxDist_m, U_m.get());
		putXAxisDeclination(xAxisDeclination_deg, U_deg.get());
		putAntCoords(antsCoords, U_m.get());
		//
		String errMsg = check();
		if( errMsg != null )
			throw new IllegalArgumentException(errMsg);
	    calcOffset();
	}
	
	public AntConf() {
		super(MNEMONIC, NAME);
		setFields();
		//
	    calcOffset();
	}

	private void setFields() {
		add(new F_NumberOfAntennas());
		add(new F_AntLayout());
		add(new F_AntDev());
		add(new F_AntMaxDist());
		add(new F_XAxisDeclination());
		add(new FA_AntCoords());
		// Ties the coordinate array's element count to ANT_NUM, so the array length follows
		// whatever count is stored.
		setArrayType("ANT_COOR_ARRAY", "ANT_NUM");

	}

	public static int getMinLength() {
		return ac.getMinWholeBytesLength();
	}

	public static int getMaxLength() {
		return ac.getMaxWholeBytesLength();
	}

	// Get
	public int getNumberOfAntennas() {
		return (int)longValue("ANT_NUM");
	}
	public int getLayout() {
		return (int)longValue("ANT_LOUT");
	}
	public int getDeviation() {
		return (int)longValue("ANT_DEVN");
	}
	public double getDeviation(Units u) {
		// Stored hundredths are divided back to degrees, e.g. 1234 becomes 12.34 degrees before
		// unit conversion.
		return U_deg.get().qy(getDeviation()/(double)FD_AntDev.UNITS_PER_DEGREE).get(u);
	}
	public int getMaxDistance() {
		return (int)longValue("ANT_MAXD");
	}
	public double getMaxDistance(Units u) {
		return FD_AntMaxDist.desc.getExtUnits().qy(getMaxDistance()).get(u);
	}
	public int getXAxisDeclination() {
		return (int)longValue("X_AXIS_DECL");
	}
	
	public double getXAxisDeclination_deg() {
		// Stored value is in hundredths of a degree, e.g. -250 gives -2.5 degrees.
		return (double)getXAxisDeclination()/FD_XAxisDeclination.UNITS_PER_DEGREE;
	}
	
	public double getXAxisDeclination(Units u) {
		return U_deg.get().qy(getXAxisDeclination_deg()).get(u);
	}
	
	// Get Antenna's Positions
	/**
	 * @return array with [number_of_antennas][3 - for X, Y, & Z] dimensions, 
	 * 			where positions of antennas are represented as corresponding 
	 * 			coordinates measured along axis X, Y, and Z. 
	 */
	public int[][] getAntCoords() {
		// The stored count, not the array capacity, decides how many rows are returned.
		int numOfAnts = getNumberOfAntennas();
		int[][] coords = new int[numOfAnts][3];
		//
		FA_AntCoords fa_AntCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
		AntCoords antCoords;
		for( int i=0; i<numOfAnts; i++ ) {
			antCoords = fa_AntCoords.getProField(i);
			coords[i][0] = antCoords.getAntXCoor();
			coords[i][1] = antCoords.getAntYCoor();
			coords[i][2] = antCoords.getAntZCoor();
		}
		//
		return coords;
	}
	
	/**
	 * @return array with [number_of_antennas][3 - for X, Y, & Z] dimensions, 
	 * 			where positions of antennas are represented as corresponding 
	 * 			coordinates measured along axis X, Y, and Z in the given units. 
	 */
	public double[][] getAntCoords( Units unit ) {
		int numOfAnts = getNumberOfAntennas();
		double[][] coords = new double[numOfAnts][3];
		//
		FA_AntCoords fa_AntCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
		AntCoords antCoords;
		for( int i=0; i<numOfAnts; i++ ) {
			antCoords = fa_AntCoords.getProField(i);
			coords[i][0] = antCoords.getAntXCoor(unit);
			coords[i][1] = antCoords.getAntYCoor(unit);
			coords[i][2] = antCoords.getAntZCoor(unit);
		}
		return coords;
	}
	
	
	/**
	 * @return array with [number_of_antennas][3 - for N(orth), E(ast), and Alt] dimensions, 
	 * 			where positions of antennas are represented as corresponding 
	 * 			local geographic coordinates measured along direction North, East, and Altitude. 
	 */
	public double[][] getAntGeographicCoords( Units unit ) {
		// get LocalCoord
		LocalCoord lc = new LocalCoord(getXAxisDeclination_deg());
		//
		double coords[][] = getAntCoords(unit);
		// transform proper antennas' coordinates
		lc.transform(coords, LocalCoordSys.GEO);
		return coords;
	}

	
	// Put
	public void putLayout( int layout ) {
		put("ANT_LOUT", layout);
	}
	public void putDeviation( int dev ) {
		put("ANT_DEVN", dev);
	}
	public void putDeviation( double dev, Units u ) {
		 // The cast truncates toward zero, e.g. 12.345 degrees gives 1234, unlike the rounding
		 // used for declination.
		 putDeviation( (int)(FD_AntDev.UNITS_PER_DEGREE*u.qy(dev).get(U_deg.get())) );
	}
	public void putMaxDistance( int max ) {
		put("ANT_MAXD", max);
	}
	public void putMaxDistance( double max, Units unit ) {
		 // Truncates to whole centimetres, e.g. 1.239 m gives 123.
		 putMaxDistance( (int)unit.qy(max).get(FD_AntMaxDist.desc.getExtUnits()) );
	}
	public void putXAxisDeclination( int xaxisDecl ) {
		put("X_AXIS_DECL", xaxisDecl);
	}
	public void putXAxisDeclination( double xaxisDecl, Units u ) {
		// Rounds to the nearest hundredth, e.g. 12.345 degrees gives 1235 (ties go to the even
		// value).
		putXAxisDeclination((int)Math.rint(FD_XAxisDeclination.UNITS_PER_DEGREE*u.qy(xaxisDecl).get(U_deg.get())) );
	}
	
	// Put Antenna's Coordinates
	/**
	 * Sets Antennas' number and as well as antennas' coordinates.
	 * 
	 * @param antsCoords coordinates of antennas where [i,0] - X-coordinate, 
	 * 		[i,1] - Y-coordinate, and [i,2] - Z-coordinate of i-th antenna.
	 */
	public void putAntCoords( int antsCoords[][] ) {
		// Every row must hold at least three values; extra columns are ignored.
		int len = antsCoords.length;
		// The count is stored before the array is touched, because the array length is bound to
		// ANT_NUM.
		put("ANT_NUM", len);
		FA_AntCoords fa_antCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
		AntCoords antCoords;
		for( int i=0; i<len; i++ ) {
			antCoords = fa_antCoords.getProField(i);
			antCoords.putAntXCoor( antsCoords[i][0] );
			antCoords.putAntYCoor( antsCoords[i][1] );
			antCoords.putAntZCoor( antsCoords[i][2] );
			// Writes the edited element back into the array at the same index.
			fa_antCoords.put(i, antCoords);
		}
	}
	
	/**
	 * Sets Antennas' number and as well as antennas' coordinates.
	 * 
	 * @param antsCoords coordinates of antennas where [i,0] - X-coordinate, 
	 * 		[i,1] - Y-coordinate, and [i,2] - Z-coordinate of i-th antenna.
	 * @param unit units of the given antennas' coordinates
	 */
	public void putAntCoords( double antsCoords[][], Units unit ) {
		int len = antsCoords.length;
		// Count first, for the same reason as in the integer overload.
		put("ANT_NUM", len);
		FA_AntCoords fa_antCoords = (FA_AntCoords)getProField("ANT_COOR_ARRAY");
		AntCoords antCoords;
		for( int i=0; i<len; i++ ) {
			antCoords = fa_antCoords.getProField(i);
			antCoords.putAntXCoor( antsCoords[i][0],unit );
			antCoords.putAntYCoor( antsCoords[i][1],unit );
			antCoords.putAntZCoor( antsCoords[i][2],unit );
			fa_antCoords.put(i, antCoords);
		}
	}

	
	
	/**
	 * Check the correctness of the field. 
	 * @return a description of the problem;<br> 
	 * 			if no problems found, it returns null.
	 */
	@Override
	public String check() {
		return super.check();
	}
	
}
