package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * field for Approximate Height of E-Layer.
 * 
 * 
 */

public class F_ApproxHeightELayer extends IntegerField{

    public F_ApproxHeightELayer(){
        super(FD_ApproxHeightELayer.desc);
    }

}
