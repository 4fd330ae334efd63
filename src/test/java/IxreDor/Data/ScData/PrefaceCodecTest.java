/*
 * Makes fake prefaces of the test sounding program, packs each one to bytes and extracts it with a
 * new SEVPreface, then compares fields. One preface has no processing step applied, and one has
 * the complementary-code sum step. The extracted UniPreface is checked against the counts and file
 * extensions those steps imply.
 */
package IxreDor.Data.ScData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProField;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.ScData.Preface.SEVPreface;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.TestPrograms;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A science-data preface (with its program, applied processing steps and processing parameters)
 * packed to bytes and extracted again gives the same field values.
 */
public class PrefaceCodecTest {

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  /**
   * calcOffset runs before the length is read to size the buffer and before pack fills it. A null
   * result from extract at offset 0 means no error.
   */
  private static UniPreface roundTrip(AbstractScPreface preface) throws Exception {
    ProField field = (ProField) preface;
    field.calcOffset();
    byte[] bytes = new byte[field.getRoundUpBytesLength()];
    field.pack(bytes);
    SEVPreface read = new SEVPreface();
    assertNull(read.extract(bytes, 0));
    return read.getUniPreface();
  }

  @Test
  public void rawDataPrefaceKeepsItsFields() throws Exception {
    AbstractProgram program = TestPrograms.soundingProgram();
    // The preface is built twice from the same program: this one is kept for comparison and the
    // other is packed.
    UniPreface preface = AppSpecificForge.getFakedPreface(program, new int[0]).getUniPreface();

    UniPreface read = roundTrip(AppSpecificForge.getFakedPreface(program, new int[0]));

    assertEquals(1, read.getSchedNumber());
    assertEquals(1, read.getProgNumber());
    assertEquals(program, read.getProgram());
    assertArrayEquals(new int[0], read.getAppliedProcSteps());
    // The two start times may differ by up to 1 ms.
    assertEquals(preface.getStartTime().getTimeInMillis(), read.getStartTime().getTimeInMillis(), 1);
    // 1 frequency x 2 codes x 2 polarizations x 4 repeats, one group per look
    assertEquals(16, read.getNumberOfGroups());
    // The test program sets 6 ranges.
    assertEquals(6, read.getNumberOfRanges());
    // With no step applied, the file extension is raw.
    assertEquals("raw", read.getFileExtension());
  }

  @Test
  public void processingParametersFollowTheAppliedSteps() throws Exception {
    AbstractProgram program = TestPrograms.soundingProgram();
    int sumComplementary = Const.getPsCodeSumComplementary();
    AbstractScPreface preface = AppSpecificForge.getFakedPreface(program, new int[] {sumComplementary});
    ProcessingParams params = preface.getUniPreface().getProcessingParams();
    // the raw step and the applied step
    assertEquals(2, params.getNumberOfSteps());

    UniPreface read = roundTrip(preface);

    assertArrayEquals(new int[] {sumComplementary}, read.getAppliedProcSteps());
    assertEquals(2, read.getProcessingParams().getNumberOfSteps());
    // Step 0 is the raw step, so the applied step's ident is at index 1.
    assertEquals(sumComplementary, read.getProcessingParams().getStepIdent(1));
    assertEquals(preface.getUniPreface().getGlobalParams().length, read.getGlobalParams().length);
    // complementary codes summed: one group per code pair
    assertEquals(8, read.getNumberOfGroups());
    // With the applied step, the extension becomes tdd instead of raw.
    assertEquals("tdd", read.getFileExtension());
  }
}
