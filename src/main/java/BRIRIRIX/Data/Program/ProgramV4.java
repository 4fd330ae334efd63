/*
 * Passes 4 to the MeasProgram constructor and converts a ProgramV3 according to its operation
 * code.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.MeasProgram;
import IxreDor.Data.Upgradeable;

public class ProgramV4
extends MeasProgram {
  public ProgramV4() {
    super(4);
  }

  @Override
  public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
    // The result is a new MeasProgram, not this object. The argument must be a ProgramV3, or the
    // cast throws ClassCastException.
    MeasProgram prog = new MeasProgram();
    ProgramV3 prev = (ProgramV3)previousData;
    int opCode = prev.getOperationCode();

    FieldStruct op = null;

    // Code 1 rebuilds the operation through OpSpec_Sounding.upgradeFrom(3, ...), code 3 keeps the
    // V3 operation as is, and any other code throws a RuntimeException.
    switch (opCode) {
      case 1: {
        op = (FieldStruct)new OpSpec_Sounding().upgradeFrom(3, previousData);
        break;
      }
      case 3: {
        op = prev.getOperation();
        break;
      }
      default:
        throw new RuntimeException(
            "illegal operation code, " + opCode);
    }

    prog.putOperationCode(opCode);
    prog.putOperation(op);
    prog.calcOffset();

    return prog;
  }
}
