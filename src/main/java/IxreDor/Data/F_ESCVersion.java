/*
 * Wraps the ESC version value as one int whose layout follows two Const flags read once at class
 * load. With minor kept, it is major, protocol and minor in 8-bit steps; with only protocol kept,
 * it is major and protocol; with neither, it is a bare major number. putVersion packs text into
 * that layout, and getVersion and the getters unpack it the same way, so all of them must follow
 * the same flag order as FD_ESCVersion's LENGTH.
 */
package IxreDor.Data;

import General.FC;

import IxreDor.Const;

public class F_ESCVersion extends IntegerField
{
  /**
   * Both flags are cached as static finals, so they match the values FD_ESCVersion used for its
   * byte width only if Const returns the same answers at both class loads.
   */
  private static final boolean ESC_PROTOCOL_VERSION_MAINTAINED =
                                      Const.getESCProtocolVersionMaintained();
  private static final boolean ESC_MINOR_VERSION_MAINTAINED =
                                      Const.getESCMinorVersionMaintained();

  public F_ESCVersion()
  {
    super(FD_ESCVersion.desc);
  }

  /**
   * For example, with minor kept, 0x010203 (66051) prints as "1.2.3". With only protocol kept,
   * 0x0407 (1031) prints as "4.7".
   */
  public String getVersion()
  {
    int version = intValue();
    if (ESC_MINOR_VERSION_MAINTAINED)
    {
      return (version >> 16) + "." + ((version >> 8) & 0x0FF) + "." +
             (version & 0x0FF);
    }
    else
    {
      if (ESC_PROTOCOL_VERSION_MAINTAINED)
      {
        return (version >> 8) + "." + (version & 0x0FF);
      }
      else
      {
        return version + "";
      }
    }
  }

  /**
   * Missing trailing parts stay 0. With minor kept, "1.2" packs to (1<<16)|(2<<8), that is 66048,
   * and "1" packs to 65536. With only protocol kept, "4.7" packs to (4<<8)|7, that is 1031. With
   * neither flag, the whole text is converted as one number.
   */
  public void putVersion(String strValue)
  {
    int majorVer = 0;
    int protocolVer = 0;
    int minorVer = 0;
    int pos;
    if (ESC_MINOR_VERSION_MAINTAINED)
    {
      pos = strValue.indexOf('.');
      if (pos >= 0)
      {
        majorVer = FC.StringToInteger(strValue.substring(0, pos));
        strValue = strValue.substring(pos + 1);
        pos = strValue.indexOf('.');
        if (pos >= 0)
        {
          protocolVer = FC.StringToInteger(strValue.substring(0, pos));
          minorVer = FC.StringToInteger(strValue.substring(pos + 1));
        }
        else
        {
          protocolVer = FC.StringToInteger(strValue);
        }
      }
      else
      {
        majorVer = FC.StringToInteger(strValue);
      }
      // Shifts match getVersion's split: major above bit 16, protocol in bits 8 to 15, minor in
      // bits 0 to 7.
      put((majorVer << 16) | (protocolVer << 8) | minorVer);
    }
    else
    if (ESC_PROTOCOL_VERSION_MAINTAINED)
    {
      pos = strValue.indexOf('.');
      if (pos >= 0)
      {
        majorVer = FC.StringToInteger(strValue.substring(0, pos));
        protocolVer = FC.StringToInteger(strValue.substring(pos + 1));
      }
      else
      {
        majorVer = FC.StringToInteger(strValue);
      }
      put((majorVer << 8) | protocolVer);
    }
    else
    {
      put(FC.StringToInteger(strValue));
    }
  }

  public int getMajorVersion()
  {
    int version = intValue();
    if (ESC_MINOR_VERSION_MAINTAINED)
    {
      return (version >> 16);
    }
    else
    {
      if (ESC_PROTOCOL_VERSION_MAINTAINED)
      {
        return (version >> 8);
      }
      else
      {
        return version;
      }
    }
  }

  public int getProtocolVersion()
  {
    int version = intValue();
    if (ESC_MINOR_VERSION_MAINTAINED)
    {
      return ((version >> 8) & 0x0FF);
    }
    else
    {
      if (ESC_PROTOCOL_VERSION_MAINTAINED)
      {
        return (version & 0x0FF);
      }
      else
      {
        // With neither flag set, the value holds only a major number, so there is no protocol part
        // to return.
        throw new RuntimeException("protocol version is not supported");
      }
    }
  }

  public int getMinorVersion()
  {
    if (ESC_MINOR_VERSION_MAINTAINED)
    {
      return (intValue() & 0x0FF);
    }
    else
    {
      // Only the three-part layout stores a minor byte, so both other layouts throw here.
      throw new RuntimeException("minor version is not supported");
    }
  }
}
