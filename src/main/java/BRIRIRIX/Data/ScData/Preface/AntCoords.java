/*
 * Holds one antenna's position as three integer fields, X, Y and Z, each in centimetres per its
 * field descriptor, read from or written to a byte buffer. The raw getters and putters work on the
 * stored integers by mnemonic, and the unit overloads convert through each descriptor's external
 * units. FA_AntCoords keeps a list of these, and AntConf fills and reads them entry by entry.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Data.FieldStruct;

public class AntCoords extends FieldStruct {
	// static decls
	public static final String MNEMONIC = "ANT_COOR";
	public static final String NAME = "Antenna's Coordinates";
	// static members
	private static AntCoords ac = new AntCoords();
	
	public AntCoords(byte[] buf) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		// Fields must be added before extract so the buffer is read against the X, Y, Z layout.
		setFields();
		//
		extract(buf,0);
	    calcOffset();
	}
	public AntCoords(byte[] buf, int offset) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		setFields();
		//
		extract(buf,offset);
	    calcOffset();
	}
	public AntCoords() {
		super(MNEMONIC, NAME);
		setFields();
		//
	    calcOffset();
	}

	public static int getMinLength() {
		return ac.getMinWholeBytesLength();
	}
	
	public static int getMaxLength() {
		return ac.getMaxWholeBytesLength();
	}

	private void setFields() {
		add(new F_AntXCoor());
		add(new F_AntYCoor());
		add(new F_AntZCoor());
	}
	
	// Get
	public int getAntXCoor() {
		return (int)longValue("ANT_X_COOR");
	}
	public double getAntXCoor( Units unit ) {
		// Reverses the unit put: a stored 123 read in metres gives 1.23.
		return FD_AntXCoor.desc.getExtUnits().qy(getAntXCoor()).get(unit);
	}
	
	public int getAntYCoor() {
		return (int)longValue("ANT_Y_COOR");
	}
	public double getAntYCoor( Units unit ) {
		return FD_AntYCoor.desc.getExtUnits().qy(getAntYCoor()).get(unit);
	}
	
	public int getAntZCoor() {
		return (int)longValue("ANT_Z_COOR");
	}
	public double getAntZCoor( Units unit ) {
		return FD_AntZCoor.desc.getExtUnits().qy(getAntZCoor()).get(unit);
	}
	
	// Put
	public void putAntXCoor( int coord ) {
		put("ANT_X_COOR", coord);
	}
	
	// HERE: Units for PUT can't be null
	public void putAntXCoor( double coord, Units unit ) {
		// The value is converted to centimetres and cast to int, which truncates toward zero:
		// 1.2345 m gives 123.45 cm and stores 123.
		put("ANT_X_COOR", (int)unit.qy(coord).get(FD_AntXCoor.desc.getExtUnits()));
	}
	
	public void putAntYCoor( int coord ) {
		put("ANT_Y_COOR", coord);
	}
	
	// HERE: Units for PUT can't be null
	public void putAntYCoor( double coord, Units unit ) {
		put("ANT_Y_COOR", (int)unit.qy(coord).get(FD_AntYCoor.desc.getExtUnits()));
	}

	public void putAntZCoor( int coord ) {
		put("ANT_Z_COOR", coord);
	}
	
	// HERE: Units for PUT can't be null
	public void putAntZCoor( double coord, Units unit ) {
		put("ANT_Z_COOR", (int)unit.qy(coord).get(FD_AntZCoor.desc.getExtUnits()));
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
