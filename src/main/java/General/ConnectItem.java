/*
 * Immutable database connection entry of alias, URL, user, password and role, convertible to and
 * from one comma-separated line. parse and append use the same field order, so parsing toString
 * output restores an item whose fields contain no commas.
 */
package General;

public class ConnectItem
{
    public static final String NONE_STR = "NONE";
    
    private final String dbAlias;
    private final String dbURL;
    private final String dbUser;
    private final String dbPass;
    private final String dbRole;
    
    public ConnectItem(String dbAlias, String dbURL, String dbUser, String dbPass, String dbRole)
    {
        this.dbAlias=dbAlias;
        this.dbURL=dbURL;
        this.dbUser=dbUser;
        this.dbPass=dbPass;
        this.dbRole=dbRole;
    }
    
    public String getDbAlias()
    {
        return dbAlias;
    }

    public String getDbURL()
    {
        return dbURL;
    }
    
    public String getHost()
    {
        int pos=dbURL.indexOf("://");
        if (pos>0)
            return dbURL.substring(pos+3);
        else
            return dbURL;
    }

    public String getDbUser()
    {
        return dbUser;
    }

    public String getDbPass()
    {
        return dbPass;
    }

    public String getDbRole()
    {
        return dbRole;
    }
    
    /**
     * Only the URL decides emptiness; createEmpty has alias NONE and a blank URL, so it counts as
     * empty.
     */
    public boolean isEmpty()
    {
        if (dbURL==null || dbURL.trim().length()==0)
            return true;
        else
            return false;
    }
    
    public static ConnectItem createEmpty()
    {
        return new ConnectItem(NONE_STR, "", "", "", "");
    }

    public static ConnectItem parse(String connectItemAsStr)
    {
        assert(connectItemAsStr!=null);

        connectItemAsStr=connectItemAsStr.trim();

        // split drops trailing empty fields, and fields beyond the fifth are ignored; fewer than
        // two parts gives the empty item, and a missing user, password or role becomes "".
        String[] parts=connectItemAsStr.split(",");
        
        if (parts.length<2)
            return createEmpty();
        
        String alias=parts[0].trim();
        String url=parts[1].trim();
        String user="";
        String pass="";
        String role="";
        
        if (parts.length>2)
            user=parts[2].trim();
        if (parts.length>3)
            pass=parts[3].trim();
        if (parts.length>4)
            role=parts[4].trim();
        
        return new ConnectItem(alias, url, user, pass, role);
    }
    
    public StringBuilder append(StringBuilder sb)
    {
        return sb.append(dbAlias)
            .append(',').append(dbURL)
            .append(',').append(dbUser)
            .append(',').append(dbPass)
            .append(',').append(dbRole);
    }
    
    @Override
    public String toString()
    {
        return append(new StringBuilder(128)).toString();
    }
}
