/*
 * Lists the Digisonde models, each with a numeric code and a display name. When the class is
 * loaded, a static block fills one lookup map by code and one by name, and it throws if any code
 * or name appears twice. The static get methods look up those maps, so get(3) gives DPS_4, and a
 * code or name that is not listed gives null.
 */
package CyvaVo;

import java.util.HashMap;
import java.util.Map;

public enum DigisondeModel
{
  UNKNOWN(   0, "unknown"),
  DGS_256(   1, "DGS-256"),
  DPS_1(     2, "DPS-1"),
  DPS_4(     3, "DPS-4"),
  DPS_4S(    4, "DPS-4S"),
  DPS_4D(    5, "DPS-4D");

  private static final DigisondeModel[] TX_MODELS = { DPS_4D, DPS_4, DPS_1 };

  private static final Map<Integer,DigisondeModel> mapByCode = new HashMap<Integer,DigisondeModel>();
  private static final Map<String ,DigisondeModel> mapByName = new HashMap<String ,DigisondeModel>();

  /**
   * The enum constants are built before this block runs, so values() already holds all six models
   * here.
   */
  static
  {
    for (DigisondeModel m:values())
    {
      DigisondeModel prevValue;
      prevValue = mapByCode.put(m.getCode(),m);
      if (prevValue!=null) throw new RuntimeException("code "+prevValue.getCode()+" is duplicated");
      prevValue = mapByName.put(m.getName(),m);
      if (prevValue!=null) throw new RuntimeException("name "+prevValue.getName()+" is duplicated");
    }
  }

  private final int code;
  private final String name;

  private DigisondeModel(int code, String name)
  {
    this.code = code;
    this.name = name;
  }

  public int getCode()
  { return code; }

  public String getName()
  { return name; }

  /**
   * Every model except UNKNOWN counts, so DGS_256 is a Digisonde even though isDPS returns false
   * for it.
   */
  public boolean isDigisonde()
  {
    return this != UNKNOWN;
  }

  public boolean isDPS()
  {
    return this==DPS_4D ||
           this==DPS_4S ||
           this==DPS_4 ||
           this==DPS_1;
  }

  public String toString()
  { return getName(); }

  public static DigisondeModel get(int code)
  { return mapByCode.get(code); }

  public static DigisondeModel get(String name)
  { return mapByName.get(name); }

  public static DigisondeModel[] getTxModels()
  { return TX_MODELS; }

}
