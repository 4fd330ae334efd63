package General;

public class ParsedFTPAddr
{
    static public final String FTP_PROTOCOL_STRING     = "FTP://";
    static public final int    FTP_PROTOCOL_STRING_LEN = FTP_PROTOCOL_STRING.length();

    public String  address;
    public boolean isFTP;
    public String  ftpAddress;
    public String  path;
    public boolean badFTPAddressSpecification;
    public String  userName;
    public String  userPass;

    public ParsedFTPAddr()
    {
        isFTP = false;
        badFTPAddressSpecification = false;
    }

    public ParsedFTPAddr(String fullAddress)
    {
        isFTP = false;
        badFTPAddressSpecification = false;

        fill(fullAddress);
    }

    public void fill(String address)
    {
        clear();

        if (address != null)
        {
            this.address = address;
            isFTP = isFTPProtocol(address);
            if (isFTP)
            {
                int pos = address.indexOf('@', FTP_PROTOCOL_STRING_LEN);
                int pos2 = address.indexOf('/', FTP_PROTOCOL_STRING_LEN);
                if (pos >= 0 && (pos2 < 0 || pos < pos2))
                {
                    String user_pass = address.substring(FTP_PROTOCOL_STRING_LEN, pos);
                    int pos1 = user_pass.indexOf(':');
                    if (pos1 >= 0)
                    {
                        userName = user_pass.substring(0, pos1);
                        userPass = user_pass.substring(pos1 + 1);
                    }
                    else
                        userName = user_pass;
                    pos++;
                }
                else
                    pos = FTP_PROTOCOL_STRING_LEN;

                path = address.substring(pos);
                int slashPos = path.indexOf('/');
                if (slashPos >= 0)
                {
                    ftpAddress = path.substring(0, slashPos);
                    path = path.substring(slashPos);
                }
                else
                {
                    ftpAddress = path;
                    path = "/";
                }
                if (ftpAddress.length() == 0)
                    badFTPAddressSpecification = true;
            }
            else
                path = address;
        }
    }

    public static ParsedFTPAddr create(String address)
    {
        ParsedFTPAddr parsedFTPAddr = new ParsedFTPAddr();

        parsedFTPAddr.fill(address);
        // path is set for every non-null address, so this is null only when the address was null.
        if (parsedFTPAddr.path == null)
            parsedFTPAddr = null;

        return parsedFTPAddr;
    }

    private void clear()
    {
        address   = null;
        isFTP     = false;
        ftpAddress = null;
        path      = null;
        badFTPAddressSpecification = false;
        userName = null;
        userPass = null;
    }

    public static boolean isFTPProtocol(String path)
    {
        boolean result = false;

        // Strings shorter than the scheme prefix are never FTP.
        if (path.length() >= FTP_PROTOCOL_STRING_LEN)
            result = path.substring(0, FTP_PROTOCOL_STRING_LEN).toUpperCase().equals(FTP_PROTOCOL_STRING);

        return result;
    }
}
