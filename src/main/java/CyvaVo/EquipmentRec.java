/*
 * Maps one row of the Equipment table, keyed by Ident, onto three int fields. fillTableDesc
 * declares the table, key, column names and types, and assignFieldValues unboxes values by the
 * same indices, so the two must stay in step.
 */
package CyvaVo;

import General.constants.FieldType;

import java.sql.SQLException;
import java.sql.Statement;

public class EquipmentRec extends TableRec {
	/**
	 * Sizes the arrays built in fillTableDesc and is passed to the base constructor, so it must
	 * match the number of columns declared there.
	 */
	public static final int NUMBER_OF_FIELDS = 3;
	public int ident;								// ID number in equipment table
	public int ionosondeID;                     // Ionosonde ID number in Ionosondes table
	public int antennaID;                       // Antenna ID number in Antennas table

	public EquipmentRec() { }
	
	public EquipmentRec(Statement statement, int ident) throws SQLException {
		super(statement, ident, NUMBER_OF_FIELDS);
	}

	protected void fillTableDesc() {
		tableName = "Equipment";
		keyFieldName = "Ident";
		fieldNames  = new String[NUMBER_OF_FIELDS];
		fieldTypes = new FieldType[NUMBER_OF_FIELDS];
		fieldValues  = new Object[NUMBER_OF_FIELDS];
		fieldNames[0]  = "Ident";       fieldTypes[0] = FieldType.TYPE_INT;
		fieldNames[1]  = "IonosondeID"; fieldTypes[1] = FieldType.TYPE_INT;
		fieldNames[2]  = "AntennaID";   fieldTypes[2] = FieldType.TYPE_INT;
	}
	
	protected void assignFieldValues(Object[] fieldValues) {
		ident             = (Integer)fieldValues[0];
		ionosondeID       = (Integer)fieldValues[1];
		antennaID         = (Integer)fieldValues[2];
	}
	
	/**
	 * Casts the source, so passing any other TableRec subtype throws ClassCastException.
	 */
	protected void assign(TableRec source) {
		ident        = ((EquipmentRec)source).ident;
		ionosondeID  = ((EquipmentRec)source).ionosondeID;
		antennaID    = ((EquipmentRec)source).antennaID;
	}
}
