package CyvaVo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The drift image's paint modes.
 */
public class DFTImageTest {

  /** Print mode before any print size is given takes the component's size. */
  @Test
  public void printModeWithoutPrintSize() {
    DFTImage image = new DFTImage(new DFTOptions());
    image.setSize(400, 300);
    image.setPrintPaint();
    assertTrue(image.isForeignMode());
  }
}
