/*
 * Window that hosts a TrkCalDataPanel, takes its bounds from the layout options and becomes
 * visible as soon as it is constructed.
 */
package BRIRIRIX.Display;

import BRIRIRIX.LayoutOptions;

import General.SingleFrame;

import IxreDor.IxreDor_ControlPar;

public class TrkCalDataFrame extends SingleFrame
{
  private TrkCalDataPanel trkCalDataPanel = null;

  public TrkCalDataFrame(IxreDor_ControlPar cp)
  {
    // The panel must exist before jbInit, which adds it to the content pane.
    trkCalDataPanel = new TrkCalDataPanel(this, cp, 250);
    setPanel(trkCalDataPanel);
    jbInit();
    // The rectangle from the layout options is applied by setSizeAndPos before the frame is shown.
    setRectangle(((LayoutOptions)cp.getClnCP()
        .getClnGeneralOptions().getLayout()).getTrkCalDataFrame());
    setSizeAndPos();
    setVisible( true);
  }

  private void jbInit()
  {
    setTitle("Tracker Calibration data display");
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(trkCalDataPanel, "Center");
  }
}
