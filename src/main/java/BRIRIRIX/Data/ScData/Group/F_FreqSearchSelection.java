package BRIRIRIX.Data.ScData.Group;

import IxreDor.Data.IntegerField;

//*****************************************************************************************************************************
public class F_FreqSearchSelection extends    IntegerField
                                   { public F_FreqSearchSelection() { super(FD_FreqSearchSelection.desc); }
                                   }
//*****************************************************************************************************************************
