package General;

import edu.zenvero.ssl.db.fb.DBConnect;

// If connect string to DB is able to be selected from predefined list,
// it is connection list
public interface ConnectContainer
{
    /**
     * Supplies and receives the current connection for a selectable connection list.
     */
    public DBConnect getDbConnect();
    
    public void setDbConnect(DBConnect dbc);
}
