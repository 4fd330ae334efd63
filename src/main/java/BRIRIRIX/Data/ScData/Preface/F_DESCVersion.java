/*
 * Version field whose constructor passes FD_DESCVersion.desc to F_AppVersion.
 */
package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.F_AppVersion;

public class F_DESCVersion extends F_AppVersion
{
        public F_DESCVersion() {super (FD_DESCVersion.desc);}
}
