/*
 * Describes a one-byte unsigned field that holds a transmitter station model code, with
 * description text listing every Tx model. The static getIndex methods turn a model, or a numeric
 * code, into its position in TX_MODELS, and F_TxStationModel uses that position to test legality.
 */
package BRIRIRIX.Data.Program;

import CyvaVo.DigisondeModel;

import General.Quantities.U_number;
import General.Search;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_TxStationModel extends ByteFieldDesc {

  public static final DigisondeModel[] TX_MODELS=DigisondeModel.getTxModels();
  public static final DigisondeModel DEFAULT_MODEL=DigisondeModel.DPS_4D;
  
  public static final String NAME="Tx Station Model";
  public static final String MNEMONIC="TX_ST_MODEL";
  public static final int LENGTH=1;
  
  /**
   * The static block appends one line per model before DESCRIPTION copies this string, so the
   * block must stay above DESCRIPTION and desc. For example, a model with code c and name n adds
   * "\nc - n".
   */
  private static String description="Transmitter Station Model: ";
  static{
    for(int i=0;i<TX_MODELS.length;i++){
      description+="\n"+TX_MODELS[i].getCode()+" - "+TX_MODELS[i].getName();
    }//for i
  }
  public static final String DESCRIPTION=description;
  
  public static final FD_TxStationModel desc=new FD_TxStationModel();
  
  private FD_TxStationModel() {
    super(NAME,U_number.get(),InternalType.I_TYPE_UINT,LENGTH,MNEMONIC,DESCRIPTION);
    checkInit();
  }//FD_TxStationModel
  
  public static int getDefaultIndex() {
    return getIndex(DEFAULT_MODEL);
  }//getDefaultIndex
  
  /**
   * Turns the numeric code into a model through DigisondeModel.get and then searches for that
   * model.
   */
  public static int getIndex(int modelCode) {
    return getIndex(DigisondeModel.get(modelCode));
  }//getIndex
  
  public static int getIndex(DigisondeModel model) {
    // Returns the position in TX_MODELS; F_TxStationModel treats a negative result as no match.
    return Search.strictScan(TX_MODELS,model);
  }//getIndex
   
}//FD_TxStationModel
