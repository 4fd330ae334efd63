/*
 * Builds and shows a window holding one EchogramPanel made from the control parameters. The panel
 * fills the content pane's centre. After packing, the frame is placed from the layout rectangle
 * stored in the general options, and the 800 x 600 dimension is passed to setSizeAndPos.
 */
package IxreDor.Display;

import General.SingleFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class EchogramFrame extends SingleFrame {
  private static final int DEFAULT_FRAME_WIDTH = 800;
  private static final int DEFAULT_FRAME_HEIGHT = 600;

  private EchogramPanel echogramPanel = null;

  /**
   * Builds no panel, so echogramPanel stays null and the frame is neither laid out nor shown.
   */
  public EchogramFrame() {
  }

  public EchogramFrame(IxreDor_ControlPar cp) {
    super();
    echogramPanel = new EchogramPanel(this,cp);
    setPanel(echogramPanel);
    jbInit();
    pack();
    setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getEchogramFrame());
    setSizeAndPos(new Dimension(DEFAULT_FRAME_WIDTH,DEFAULT_FRAME_HEIGHT));
    setVisible(true);
  }

  private void jbInit() {
    setTitle("Echogram display");
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(echogramPanel, BorderLayout.CENTER);
  }

}
