package BRIRIRIX.Data.ScData.Preface;

import IxreDor.Data.F_AppVersion;

public class F_BRIRIRIXVersion extends F_AppVersion
{
        /**
         * Version field whose layout comes from FD_BRIRIRIXVersion.
         */
        public F_BRIRIRIXVersion() {super (FD_BRIRIRIXVersion.desc);}
}
