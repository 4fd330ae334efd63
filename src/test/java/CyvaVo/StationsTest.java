package CyvaVo;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * The built-in station list is found by URSI code.
 */
public class StationsTest {

  @Test
  public void everyListedStationIsFoundByItsCode() {
    for (String ursi : Stations.getComboList())
      assertNotNull(ursi, Stations.getStation(ursi.substring(0, 5)));
  }
}
