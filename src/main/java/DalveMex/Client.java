/*
 * Maps rows of the Client table to objects and writes one field back. select builds the query from
 * FIELD_LIST, an optional WHERE filter and an ORDER BY that defaults to ShortName. fill(Statement,
 * int) runs that query for one Ident and copies the first row through fill(Client, ResultSet),
 * which reads the columns by position. read wraps this and returns null when no row matches.
 * setLastReqFileDate writes to the database only when the filled flag from Record shows a row was
 * loaded.
 */
package DalveMex;

import CyvaVo.didb.DIDBConnect;

import General.FirebirdUtil;
import General.Record;
import General.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Client.
 * @see General.Record
 */
public class Client extends Record
{
	/**
	 * The column order here sets the 1-based indexes that fill(Client, ResultSet) reads, so adding
	 * or reordering a column means changing both together.
	 */
	private static final String FIELD_LIST =
		"c.Ident,c.ShortName,c.FullName,c.Campaign,c.LastReqFileDate,c.eMail,c.Scalers,"
			+ "c.GetPath,c.GetUserName,c.GetPassword,c.PutPath,c.PutUserName,c.PutPassword,"
			+ "c.ContactPerson,c.SysInstrID,c.ReportFormat";
	
	private static final String SELECT_START = 
		"SELECT " + FIELD_LIST + " FROM Client c";
	
	/**
	 * Default sort that select appends when the caller gives no non-blank orderBy.
	 */
	private static final String ORDER_BY = " ORDER BY ShortName";
	
	private int ident;
	private String shortName;
	private String fullName;
	private String campaign;
	private TimeScale lastReqFileDate;
	private String eMail;
	private String scalers;
	private String getPath;
	private String getUserName;
	private String getPassword;
	private String putPath;
	private String putUserName;
	private String putPassword;
	private String contactPerson;
	private int sysInstrID; // System Instruction ID
	private int reportFormat;
	
	/**
	 * filled stays false until a fill succeeds, and setLastReqFileDate does nothing while it is
	 * false.
	 */
	public Client()
	{
		filled = false;
	}
	
	/**
	 * The statement is closed by try-with-resources before the result is returned. Returns false
	 * when createStatement gives null or when no row has this Ident.
	 */
	public boolean fill(DIDBConnect didb, int ident) throws SQLException
	{
		try ( Statement tmpStatement = didb.createStatement() )
		{
			if ( tmpStatement != null )
				return fill( tmpStatement, ident );
		}
		return false;
	}
	
	/**
	 * Only the first matching row is used, and the result set is closed whether or not a row was
	 * found. The filter passed is, for example, "Ident = 7".
	 */
	public boolean fill(Statement statement, int ident) throws SQLException
	{
		try ( ResultSet rs = select( statement, "Ident = " + ident ) )
		{
			if ( rs.next() )
			{
				fill( this, rs );
				return true;
			}
			else
				return false;
		}
	}	
	
	/**
	 * Fills the client passed in, not necessarily this one, from the result set's current row,
	 * which Clients uses to fill a fresh object per row. Strings go through getTrimmedStringParam,
	 * and the date goes through FirebirdUtil.getTime.
	 */
	public void fill(Client client, ResultSet rs) throws SQLException
	{
		client.ident = rs.getInt( 1 );
		client.shortName = getTrimmedStringParam( 2, rs );
		client.fullName = getTrimmedStringParam( 3, rs );
		client.campaign = getTrimmedStringParam( 4, rs );
		client.lastReqFileDate = FirebirdUtil.getTime( rs, 5 );
		client.eMail = getTrimmedStringParam( 6, rs );
		client.scalers = getTrimmedStringParam( 7, rs );
		client.getPath = getTrimmedStringParam( 8, rs );
		client.getUserName = getTrimmedStringParam( 9, rs );
		client.getPassword = getTrimmedStringParam( 10, rs );
		client.putPath = getTrimmedStringParam( 11, rs );
		client.putUserName = getTrimmedStringParam( 12, rs );
		client.putPassword = getTrimmedStringParam( 13, rs );
		client.contactPerson = getTrimmedStringParam( 14, rs );
		client.sysInstrID = rs.getInt( 15 );
		client.reportFormat = rs.getInt( 16 );
		client.filled = true;
	}

	@Override
	public ResultSet select(Statement statement, String whereStr, String orderBy) throws SQLException
	{
		// For whereStr " Ident = 3 " and orderBy "", the query is "SELECT ... FROM Client c WHERE
		// Ident = 3 ORDER BY ShortName". The caller owns the returned ResultSet and must close it.
		StringBuilder strB = new StringBuilder( 256 );
		strB.append( SELECT_START );
		if ( whereStr != null )
		{
			whereStr = whereStr.trim();
			if ( !whereStr.equals( "" ) )
				strB.append( " WHERE " ).append( whereStr );
		}
		if ( orderBy != null )
		{
			orderBy = orderBy.trim();
			// A blank orderBy is treated like null so that the default ShortName sort applies.
			if ( orderBy.equals( "" ) )
				orderBy = null;
		}
		if ( orderBy != null )
			strB.append( " ORDER BY " ).append( orderBy );
		else strB.append( ORDER_BY );
		return statement.executeQuery( strB.toString() );		
	}
	
	public static Client read(Statement statement, int ident) throws SQLException
	{
		// Returns null rather than an unfilled object when no row matches.
		Client client = new Client();
		if ( !client.fill( statement, ident ) )
			client = null;
		return client;
	}
	
	public static int getIdent(Statement statement, String shortName) throws SQLException
	{
		// The name is trimmed and upper-cased, so it matches only a ShortName stored in exactly
		// that form. Returns the first row's Ident, or -1 when there is none.
		shortName = shortName.trim().toUpperCase();
		// quotes are doubled so the name stays a single SQL literal
		try ( ResultSet rs = statement.executeQuery( "SELECT Ident FROM Client WHERE ShortName = '" + shortName.replace( "'", "''" ) + "'" ) )
		{
			if ( rs.next() )
				return rs.getInt( 1 );
			else return -1;
		}
	}	
	
	public int setLastReqFileDate(Statement statement, TimeScale lastReqFileDate)
	{
		int qty = 0;
		if ( filled )
		{
			try
			{
				// Returns the number of rows updated. The count is 0 when the object was never
				// filled or when an SQLException is printed to standard output. The in-memory
				// lastReqFileDate field is left unchanged.
				qty = statement.executeUpdate( "UPDATE Client SET LastReqFileDate = '" + lastReqFileDate.toTimestamp() + "' WHERE Ident=" + ident );
			}
			catch (SQLException e)
			{
				System.out.println( e.toString() );
			}
		}
		return qty;
	}	
	
	/**
	 * This method returns String representation of system instruction mode
	 */
	public String getSysInstruction()
	{
		// Any value other than 2, including 0, gives normal mode.
		if ( sysInstrID == 2 )
			return "5 min observation mode";
		else
			return "normal observation mode";
	}	
	
	public int getIdent()
	{
		return ident;
	}
	
	public String getShortName()
	{
		return shortName;
	}
	
	public String getFullName()
	{
		return fullName;
	}
	
	public String getCampaign()
	{
		return campaign;
	}

	public TimeScale getLastReqFileDate()
	{
		return lastReqFileDate;
	}
	
	public String geteMail()
	{
		return eMail;
	}
	
	public String getScalers()
	{
		return scalers;
	}
	
	public String getGetPath()
	{
		return getPath;
	}

	public String getGetUserName()
	{
		return getUserName;
	}

	public String getGetPassword()
	{
		return getPassword;
	}

	public String getPutPath()
	{
		return putPath;
	}

	public String getPutUserName()
	{
		return putUserName;
	}

	public String getPutPassword()
	{
		return putPassword;
	}
	
	public String getContactPerson()
	{
		return contactPerson;
	}

	public int getSysInstrID() {
		return sysInstrID;
	}

	public int getReportFormat() {
		return reportFormat;
	}
}
