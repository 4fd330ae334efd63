package BRIRIRIX.Data.ScData.Group;

import IxreDor.Data.IntegerField;

//*****************************************************************************************************************************
public class F_SeqDopNo      extends    IntegerField
                             { public F_SeqDopNo()      { super(FD_SeqDopNo.desc);      }
                             }
//*****************************************************************************************************************************
