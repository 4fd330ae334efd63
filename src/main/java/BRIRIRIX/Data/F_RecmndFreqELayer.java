package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * field for Recommended Frequency for E-Layer.
 * 
 * 
 */

public class F_RecmndFreqELayer extends IntegerField{

    public F_RecmndFreqELayer(){
        super(FD_RecmndFreqELayer.desc);
    }

}
