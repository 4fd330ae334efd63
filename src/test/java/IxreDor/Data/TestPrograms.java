package IxreDor.Data;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.SetConst;

import General.CommonConst;

import IxreDor.Const;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.constants.IxreDorEnv;

/**
 * The set-up the applications make before they use the data model (constants, forge and offline
 * control parameters), and a small sounding program as the program editor would fill it in.
 */
public final class TestPrograms {

  public static final int SOUNDING = 1;

  private TestPrograms() {
  }

  /**
   * Synchronized and idempotent: once the control parameters are a BRIRIRIX_ControlPar, nothing is
   * done again. Constants come first, then the forge, then the control parameters.
   */
  public static synchronized void init() {
    if (CommonConst.getCP() instanceof BRIRIRIX_ControlPar) return;
    SetConst.set();
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    BRIRIRIX_ControlPar cp =
        new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());
    new ClnBRIRIRIX_ControlPar(cp, new String[0]);
  }

  /**
   * One fixed frequency (2 MHz), two codes, O and X, 4 integrated repeats, 6 ranges: 16 looks.
   */
  public static AbstractProgram soundingProgram() {
    OpSpec_Sounding op = new OpSpec_Sounding();
    // Every numeric field takes its first listed value, or its minimum when it has none or the
    // check rejects the value.
    for (ProField f : op.getProFields()) {
      if (f instanceof NumericField) {
        FieldDesc d = ((Field) f).getFieldDesc();
        double v = d.getNumberOfValues() > 0 ? d.getExtValueByIndex(0) : d.getMinValue();
        if (((NumericField) f).check(v) != null) v = d.getMinValue();
        ((NumericField) f).put(v);
      }
    }
    op.putAllDataProcessing(DataProcessing.getOneOfTheSmallestDataProcessing(SOUNDING));
    op.putESCDataProcessing(DataProcessing.getOneOfTheSmallestDataProcessing(SOUNDING));
    ((ArrayOfBytes) op.getProField("TX_ID")).put("");
    // Every ordering code is 0.
    op.putOrderOfPulseSequencing(new int[FD_PulseOrderingCode.getNumberOfOrderings()]);
    // These values replace the defaults set above.
    op.put("A", 15);
    op.put("LL", 2000);
    op.put("UU", 2000);
    op.put("NFS", 1);
    op.put("N_LOOKS", 4);
    op.put("START_RANGE", 90);
    op.put("END_RANGE", 100);
    // Times are estimated only after all values are in.
    op.estimateTimes();

    AbstractProgram program = AppSpecificForge.getNullProgram();
    program.putOperationCode(SOUNDING);
    program.putOperation(op);
    return program;
  }
}
