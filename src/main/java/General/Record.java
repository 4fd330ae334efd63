/*
 * Base for a single database row type. Subclasses implement the one abstract select that takes
 * where and order clauses, and the other overloads pass null for the parts they lack. exist runs
 * that select and reports whether at least one row came back. The static helper reads a string
 * column with surrounding spaces removed.
 */
package General;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class Record
{
  public boolean filled;  
  
  
  public final ResultSet select(Statement statement) throws SQLException
   { return select(statement,(String)null); }
  
  
  /**
   * sbWhere must not be null, because it is converted with toString before delegating.
   */
  public ResultSet select(Statement statement,StringBuilder sbWhere) throws SQLException
   { return select(statement,sbWhere.toString()); }

  
  public ResultSet select(Statement statement,String whereStr) throws SQLException
   { return select(statement,whereStr,null); }  
  
  
  public abstract ResultSet select(Statement statement,String whereStr,String orderStr) throws SQLException;              
  
  
  public final boolean exist(Statement statement) throws SQLException
   { return exist(statement,(String)null); }
  
  
  public final boolean exist(Statement statement,StringBuilder sbWhere) throws SQLException
   { return exist(statement,sbWhere.toString()); }
  
  
  public final boolean exist(Statement statement,String whereStr) throws SQLException
   {    
    // try-with-resources closes the ResultSet once the first row has been tested, so the rows are
    // never read.
    try (ResultSet rs=select(statement,whereStr))
     { return rs.next(); }    
   }
 
  
  /**
   * An SQL NULL stays null and any other value is trimmed, so "ABC  " becomes "ABC".
   */
  public static String getTrimmedStringParam(int seqNo,ResultSet rs) throws SQLException
   { 
    String value=rs.getString(seqNo);
    if (value!=null) value=value.trim();
    return value;
   }
  
}
