package BRIRIRIX.Data.ScData.Group;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A raw ionogram databin made from its values: sequential Doppler number and phase.
 */
public class RawIonDatabinTest {

  @Test
  public void databinFromValuesKeepsItsSequentialDopplerNumber() throws Exception {
    RawIonDatabin databin = new RawIonDatabin(3, 10);
    assertEquals(3, databin.longValue("SDN"));
    assertEquals(10, databin.longValue("PH"));
  }
}
