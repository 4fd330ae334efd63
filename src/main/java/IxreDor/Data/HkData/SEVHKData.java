package IxreDor.Data.HkData;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

/**
 * Versioned HK data; upgradeFromPreviousVersion turns an SEHKData into the current version.
 */
public class SEVHKData extends SEBranchedStruct implements Upgradeable
{
  public static final String MNEMONIC = "HK_DATA";
  public static final String NAME     = "HK Data";

  private static SEVHKData stub = new SEVHKData();

  public SEVHKData()
  {
    super(MNEMONIC,NAME,new F_HKCode(),AppSpecificForge.getVHKData());
  }

  @Override
  public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData)
  {
     // Only SEHKData is accepted as the previous form.
     if (!(previousData instanceof SEHKData))
        throw new RuntimeException("previousData must be of type " + SEHKData.class.getName());

     SEHKData prev = (SEHKData) previousData;
     SEVHKData present = new SEVHKData();
     // The switch code is copied first so that getBranch returns the branch that matches the old
     // data.
     present.putSwitchCode(prev.getSwitchCode());
     AbstractHKData hkData = (AbstractHKData)prev.getBranch();
     Versionable versionable = (Versionable)present.getBranch();
     int[] versions = versionable.getVersions();
     ((Versionable)present.getBranch()).setVersion(versions[0]);
     Upgradeable firstVersion = (Upgradeable) ((BranchedStruct)present.getBranch()).getBranch();
     // The upgrade result replaces the pre-built branch object, so firstVersion is reassigned.
     firstVersion = firstVersion.upgradeFromPreviousVersion(hkData);
     Upgrader upgrader = new Upgrader(versionable);
     upgrader.upgrade(versions[0], firstVersion);
     return present;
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
