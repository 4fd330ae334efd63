/*
 * Writes a VProgramPar into a byte array with Java object serialization, reads it back, and checks
 * that both receive attenuations set on its ProgramPar come back unchanged.
 */
package BRIRIRIX.Data.Program;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import IxreDor.Data.Program.VProgramPar;
import IxreDor.Data.TestPrograms;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Program parameters written as the versioned parameter set and read back.
 */
public class ProgramParTest {

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  @Test
  public void writtenAndReadBackKeepsTheRxAttenuations() throws Exception {
    VProgramPar written = new VProgramPar();
    ProgramPar par = (ProgramPar) written.getProgramPar();
    par.constantRxAttenuation = 5;
    par.baseRxAttenuation = 3;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream through try-with-resources flushes its buffered bytes, so toByteArray
    // below sees the whole object.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(written);
    }

    VProgramPar read;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      read = (VProgramPar) in.readObject();
    }

    ProgramPar readPar = (ProgramPar) read.getProgramPar();
    // The distinct values 5 and 3 also show that the two fields were not swapped.
    assertEquals(5, readPar.constantRxAttenuation);
    assertEquals(3, readPar.baseRxAttenuation);
  }
}
