package IxreDor.Data;

import General.StrUtil;

public class F_AppVersion extends LongField
{
  public F_AppVersion(FieldDesc desc)
  {
    super(desc);
  }

  public String getVersion()
  {
    long version = longValue();
    int majorVersion = (int)(version >> 24);
    int protocolVersion = (int)((version >> 16) & 0xFF);
    int minorVersion = (int)(version & 0xFF);
    int releaseNumber = (int)((version >> 8) & 0xFF);
    return majorVersion + "." + protocolVersion + "." + minorVersion +
           (releaseNumber != 0 ? ("." + releaseNumber) : "");
  }

  /**
   * Order in the word is major, protocol, release, minor. For example, 2, 5, 3, 7 packs to
   * 0x02050703. The asserts check the 0 to 255 range only when assertions are enabled.
   */
  private void putVersion(int majorVersion,
                          int protocolVersion, int minorVersion,
                          int releaseNumber)
  {
    assert majorVersion >= 0 && majorVersion <= 0xFF;
    assert protocolVersion >= 0 && protocolVersion <= 0xFF;
    assert minorVersion >= 0 && minorVersion <= 0xFF;
    assert releaseNumber >= 0 && releaseNumber <= 0xFF;
    put((majorVersion << 24) | (protocolVersion << 16) |
         (releaseNumber << 8) | minorVersion);
  }

  public void putVersion(String strValue)
  {
    int majorVer = 0;
    int protocolVer = 0;
    int minorVer = 0;
    int releaseNumber = 0;
    int pos = strValue.indexOf('.');
    if (pos >= 0)
    {
      majorVer = Integer.parseInt(strValue.substring(0, pos));
      strValue = strValue.substring(pos + 1);
      pos = strValue.indexOf('.');
      if (pos >= 0)
      {
        protocolVer = Integer.parseInt(strValue.substring(0, pos));
        strValue = strValue.substring(pos + 1);
        pos = strValue.indexOf('.');
        if (pos >= 0)
        {
          minorVer = Integer.parseInt(strValue.substring(0, pos));
          strValue = strValue.substring(pos + 1);
          releaseNumber = getVerNumberOfLastItem(strValue);
        }
        else
        {
          minorVer = getVerNumberOfLastItem(strValue);
        }
      }
      else
      {
        protocolVer = getVerNumberOfLastItem(strValue);
      }
    }
    else
    {
      majorVer = getVerNumberOfLastItem(strValue);
    }
    putVersion(majorVer, protocolVer, minorVer, releaseNumber);
  }

  public int getMajorVersion()
  {
    return (int)(longValue() >> 24);
  }

  public int getProtocolVersion()
  {
    return (int)((longValue() >> 16) & 0xFF);
  }

  public int getMinorVersion()
  {
    return (int)(longValue() & 0xFF);
  }

  public int getReleaseNumber()
  {
    return (int)((longValue() >> 8) & 0xFF);
  }

  /**
   * Reads the final part. A positive sniffOthers result means only the text before that position
   * is parsed, a negative result parses the whole item, and zero yields 0.
   */
  private int getVerNumberOfLastItem(String item)
  {
    int pos = StrUtil.sniffOthers(item, "0123456789", 0);
    if (pos > 0)
    {
      return Integer.parseInt(item.substring(0, pos));
    }
    else if (pos < 0)
    {
      return Integer.parseInt(item);
    }
    else
    {
      return 0;
    }
  }
}
