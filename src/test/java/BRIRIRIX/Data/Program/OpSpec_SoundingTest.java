package BRIRIRIX.Data.Program;

import static org.junit.Assert.assertEquals;

import CyvaVo.DigisondeModel;

import IxreDor.Data.TestPrograms;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The times a sounding program estimates for itself.
 */
public class OpSpec_SoundingTest {

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  @Test
  public void dps4CitIsRoundedToTheNearest100ms() {
    OpSpec_Sounding op = (OpSpec_Sounding) TestPrograms.soundingProgram().getOperation();
    op.put("TX_ST_MODEL", DigisondeModel.DPS_4.getCode());
    op.estimateTimes();
    // 2 codes x 2 polarizations x 4 repeats at 5 ms: 80 ms
    assertEquals(100000, op.getCIT_us());
  }
}
