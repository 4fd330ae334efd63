/*
 * Integer field whose descriptor comes from AppSpecificForge at construction; SEVPreface packs and
 * extracts it ahead of the preface body.
 */
package IxreDor.Data.ScData.Preface;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.IntegerField;

public class F_PrefaceVersion extends IntegerField {
 //----------------------------------------------------------
 public F_PrefaceVersion() {
        super(AppSpecificForge.getPrefaceVersionDesc());
 }
  //----------------------------------------------------------
}
