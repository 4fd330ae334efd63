package BRIRIRIX.Data.ScData.Group;

import IxreDor.Data.IntegerField;

//*****************************************************************************************************************************
public class F_Phase           extends    IntegerField
                               { public F_Phase()           { super(FD_Phase.desc);           }
                               }
//*****************************************************************************************************************************
