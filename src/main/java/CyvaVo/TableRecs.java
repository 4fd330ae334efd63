/*
 * Base for loading every row of a table that shares one key value into a list of per-row value
 * arrays. A subclass describes the table in fillTableDesc. fill then queries the rows, optionally
 * ordered by orderFieldName. For each row it calls createEmptyFieldValues, reads the columns into
 * fieldValues and appends that array to recordValues. Finally assignRecordValues lets the subclass
 * turn the list into its own fields.
 */
package CyvaVo;

import General.FirebirdUtil;
import General.constants.FieldType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class TableRecs {
	
	///////////////////////////////////////////////////////////////////
	protected String  tableName;		// ex "TBL_RECS"
	protected String  keyFieldName;		// ex. "REC_ID"
	/**
	 * When null, the query has no ORDER BY and the row order is whatever the database returns.
	 */
	protected String  orderFieldName;	// ex. "REC_ID" 
	protected String[] fieldNames;
	protected FieldType[] fieldTypes; 	
	protected Object[]   fieldValues; 
	///////////////////////////////////////////////////////////////////
	
	protected List <Object> recordValues = new ArrayList<Object>();
	public TableRecs() { 	fillTableDesc(); }

	/**
	 * this() runs fillTableDesc first, so the table description exists before fill builds its
	 * query.
	 */
	protected TableRecs(Statement stmt, int Id_Key) {
		this();
		this.fill(stmt, Id_Key);  
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	protected abstract void fillTableDesc(); 			// fill Table name and descriptions
	protected abstract void createEmptyFieldValues();
	protected abstract void assignRecordValues();
	protected abstract void assign(TableRecs objSource); //assign values from other object
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public TableRecs fill(Statement stmt, final int Id_Key) {
		String queryStr = "SELECT " + getAllFieldNamesListForSelect() +
						  " FROM " + this.tableName +
						  " WHERE " + keyFieldName + " = " + Id_Key;
		if (orderFieldName !=null)
			queryStr += " ORDER BY " + orderFieldName;

		try(ResultSet rs = stmt.executeQuery(queryStr))  {					
			 recordValues.clear();					
				while (rs.next()) {
						// The list stores the fieldValues reference itself, so this call must give
						// fieldValues a new array for each row. Reusing one array would make every
						// list entry show the last row.
						createEmptyFieldValues();
						fillValuesFromResultSet(rs);
						recordValues.add(this.fieldValues);
				} 
				assignRecordValues();
		} catch(SQLException se) {
			System.out.println(se.toString());
		}
		return this;
	}
////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	
	private String getAllFieldNamesListForSelect() {
		StringBuilder result = new StringBuilder();
		for (int ii = 0; ii < fieldNames.length; ii++) {
			if (result.length() > 0) 
				result.append(",");
			result.append(fieldNames[ii]);
		}
		return result.toString();
	}
	
    /**
     * There is no boolean case here. An unknown type prints a message and leaves that slot
     * unchanged rather than throwing.
     */
    private void fillValuesFromResultSet(ResultSet rs) throws SQLException { 
    	for (int ii =0; ii < fieldNames.length; ii++) {
    		switch (fieldTypes[ii]) {
	    			case TYPE_INT :    		fieldValues[ii] = new Integer(rs.getInt(ii+1)); 		break;
	    			case TYPE_FLOAT :    	fieldValues[ii] = new Float(rs.getFloat(ii+1)); 		break;
	    			case TYPE_DOUBLE :    	fieldValues[ii] = new Double(rs.getDouble(ii+1)); 		break;
	    			case TYPE_STRING :    	fieldValues[ii] = rs.getString(ii+1); 			 		break; 			
	    			case TYPE_TIMESTAMP : 	fieldValues[ii] = FirebirdUtil.getTime(rs,ii+1); 		break;
	    			default: { System.out.println("Class TableRec: Illegal type - " + fieldTypes[ii]); break; }
    			}
    	}
    }
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
}
