/*
 * Checks that a program packed by getBytes and unpacked by extract comes back equal with the same
 * field values, that sub-byte signed packing in Bits keeps the sign, and that listing names for a
 * four-byte unsigned field descriptor throws ArithmeticException.
 */
package IxreDor.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import IxreDor.Data.ScData.FD_MeasLength;
import IxreDor.constants.InternalType;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program is sent to the instrument as its bytes (getBytes) and read back by extract; the
 * structure of fields must give the same field values.
 */
public class ProgramCodecTest {

  @BeforeClass
  public static void setUpClass() {
    // Runs once before any test, ahead of the soundingProgram calls.
    TestPrograms.init();
  }

  @Test
  public void programPackedAndExtractedKeepsItsFields() throws Exception {
    AbstractProgram program = TestPrograms.soundingProgram();
    assertNull(((ProField) program).check());
    byte[] bytes = program.getBytes();

    // The null program is the empty target that extract fills from the packed bytes.
    AbstractProgram read = AppSpecificForge.getNullProgram();
    assertNull(((ProField) read).extract(bytes, 0));

    assertEquals(program, read);
    FieldStruct op = read.getOperation();
    assertEquals(4, op.longValue("N_LOOKS"));
    assertEquals(90, op.longValue("START_RANGE"));
    assertEquals(2000, op.longValue("LL"));
    assertEquals(15, op.longValue("A"));
    assertEquals(TestPrograms.SOUNDING, read.getOperationCode());
    // The packed array has exactly the rounded-up byte length of the read program.
    assertEquals(bytes.length, ((ProField) read).getRoundUpBytesLength());
  }

  @Test
  public void signedFieldShorterThanAByteKeepsItsSign() throws Exception {
    byte[] bytes = new byte[1];
    // Packs -3 into a 4-bit field at bit 0 of byte 0 (signed range -8..7); extract must
    // sign-extend it back to -3, not read 13.
    Bits.packInt(InternalType.I_TYPE_INT, -3, bytes, 0, 0, 4);
    assertEquals(-3, Bits.extractInt(InternalType.I_TYPE_INT, bytes, 0, 0, 4), 0);
  }

  @Test(expected = ArithmeticException.class)
  public void namesOfAFourByteUnsignedRangeAreRefused() {
    // 2^32 values cannot be listed
    FD_MeasLength.desc.getNames();
  }
}
