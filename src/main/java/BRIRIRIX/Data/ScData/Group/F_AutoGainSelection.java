package BRIRIRIX.Data.ScData.Group;

import IxreDor.Data.IntegerField;

//*****************************************************************************************************************************
public class F_AutoGainSelection extends    IntegerField
                                 { public F_AutoGainSelection() { super(FD_AutoGainSelection.desc); }
                                 }
//*****************************************************************************************************************************
