package BRIRIRIX.Data;

import IxreDor.Data.IntegerField;

/**
 * field for Approximate Height of F-Layer.
 * 
 * 
 */

public class F_ApproxHeightFLayer extends IntegerField{

    public F_ApproxHeightFLayer(){
        super(FD_ApproxHeightFLayer.desc);
    }

}
