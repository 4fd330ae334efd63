package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * field for Recommended Frequency for F-Layer.
 * 
 * 
 */

public class F_RecmndFreqFLayer extends IntegerField{

    public F_RecmndFreqFLayer(){
        super(FD_RecmndFreqFLayer.desc);
    }

}
