/*
 * A MeasProgram subtype that passes 3 to the MeasProgram constructor.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.Program.MeasProgram;

public class ProgramV3
extends MeasProgram {
  public ProgramV3() {
    super(3);
  }
}
