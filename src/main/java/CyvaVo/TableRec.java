/*
 * Base for a record read from a single database table row. A subclass describes the table in
 * fillTableDesc: table name, key column, field names, types and a value array. The protected
 * constructor then selects the row whose key equals ident, converts each column by its declared
 * type, and hands the values to assignFieldValues.
 */
package CyvaVo;

import General.FirebirdUtil;
import General.constants.FieldType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class  TableRec {

	///////////////////////////////////////////////////////////////////
	protected String  tableName;			// ex "TBL_RECS"
	protected String  keyFieldName;			// ex. "REC_ID"
	protected String[] fieldNames;
	protected FieldType[] fieldTypes; 
	protected Object[]   fieldValues;
	protected int     numberOfFields = -1;
	///////////////////////////////////////////////////////////////////
	
	
	public TableRec() { 
		// fillTableDesc runs from the superclass constructor, before subclass field initializers,
		// so it must assign fieldNames itself or the length read here fails.
		fillTableDesc(); 
		numberOfFields = fieldNames.length;		
	}

	/**
	 * numberOfFields comes from the caller, not from fieldNames.length, so only the first
	 * numberOfFields columns are selected and read.
	 */
	protected TableRec(Statement stmt, int ident, int numberOfFields) throws SQLException {
		fillTableDesc();
		this.numberOfFields = numberOfFields;
		fill(stmt, ident);
	}

	protected abstract void fillTableDesc(); // fill Table name and descriptions
	protected abstract void assignFieldValues(Object[] values);
	protected abstract void assign(TableRec objSource); //assign values from other object
	
	/**
	 * The key is concatenated into the SQL as a number. Only the first matching row is used. If no
	 * row matches, a message is printed and assignFieldValues is never called.
	 */
	private TableRec fill(Statement stmt, final int ident) throws SQLException {
		String queryStr = "SELECT " + getAllFieldNamesListForSelect() +
						  " FROM "  + this.tableName +
						  " WHERE "  + keyFieldName  + " = " + ident;
		try(ResultSet rs = stmt.executeQuery(queryStr)) {					
			if (rs.next()) {
				fillValuesFromResultSet(rs);				
				assignFieldValues(fieldValues);
			} else { System.out.println("Couldn't find " + this.tableName + " with id = " +  ident);}
		}
		return this;
	}
	
	private String getAllFieldNamesListForSelect() {
		StringBuilder result = new StringBuilder();
		for (int ii = 0; ii < numberOfFields; ii++) {
			if (result.length() > 0)  { result.append(","); }
			result.append(fieldNames[ii]);
		}
		return result.toString();
	} 
	
	/**
	 * JDBC columns are 1-based, so field ii is read from column ii+1. fieldValues must already
	 * hold at least numberOfFields slots.
	 */
	private void fillValuesFromResultSet(ResultSet rs) throws SQLException   {
		for (int ii =0; ii < numberOfFields; ii++) {
			switch (fieldTypes[ii]) {
				case TYPE_INT :       	fieldValues[ii] = rs.getInt(ii+1); 		 break;
				case TYPE_FLOAT :     	fieldValues[ii] = rs.getFloat(ii+1); 	 break;
				case TYPE_DOUBLE :    	fieldValues[ii] = rs.getDouble(ii+1); 	 break;
				case TYPE_STRING :    	fieldValues[ii] = rs.getString(ii+1); 	 break;
				case TYPE_TIMESTAMP : 	fieldValues[ii] = FirebirdUtil.getTime(rs,ii+1); break;
				// Booleans are stored as integers: any non-zero value gives true.
				case TYPE_BOOLEAN:		fieldValues[ii] =(rs.getInt(ii+1) != 0); break;
				default: { throw new RuntimeException("Illegal type - " + fieldTypes[ii]);	}
			}
		}
	}
}
