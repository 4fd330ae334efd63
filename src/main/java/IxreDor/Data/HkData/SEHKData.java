package IxreDor.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.Upgradeable;

public class SEHKData extends SEBranchedStruct implements Upgradeable
{
  /**
   * Same mnemonic and name as SEVHKData, so both versions show up under one identity.
   */
  public static final String MNEMONIC = "HK_DATA";
  public static final String NAME     = "HK Data";

  /**
   * Shared instance used only to answer the static length queries.
   */
  private static SEHKData stub = new SEHKData();

  public SEHKData()
  {
    super(MNEMONIC,NAME,new F_HKCode(),AppSpecificForge.getHKData());
  }

  public SEHKData(byte[] data) throws IllegalDataFieldException
  {
    this(data,0);
  }

  public SEHKData(byte[] data, int offset) throws IllegalDataFieldException
  {
    super(MNEMONIC,NAME,new F_HKCode(),AppSpecificForge.getHKData(),data,offset);
  }

  @Override
  public Upgradeable upgradeFromPreviousVersion(Upgradeable previousHKData)
  {
     // This is the oldest layout, so there is nothing to upgrade from; SEVHKData upgrades from
     // this class instead.
     throw new RuntimeException("illegal call");
  }

 /**
  * Return the minimal possible length of hk data structure (in bytes).
  *
  * @return - hk data structure minimal length in bytes.
  */
  public static int getMinLength()
  {
    return stub.getMinRoundUpBytesLength();
  }

 /**
  * Return the maximal possible length of the hk data structure (in bytes).
  *
  * @return - hk data structure maximal length in bytes.
  */
  public static int getMaxLength()
  {
    return stub.getMaxRoundUpBytesLength();
  }

}
