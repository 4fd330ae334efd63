/*
 * Adapts the tracker-calibration data panel to the real-time viewer interface. Each incoming
 * object is passed straight to setData without accumulating, and the panel offers no image and a
 * single presentation named TrkCal. Enabling and disabling controls for play mode is delegated to
 * the control panel. setHotControlDataPanel must supply that panel before either toggle method is
 * called, or the toggle throws NullPointerException.
 */
package BRIRIRIX.Display;

import IxreDor.Display.AbstractDataImage;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.IxreDor_ControlPar;

public class HotTrkCalDataPanel extends GeneralTrkCalDataPanel
                             implements AbstractHotPanel
{
  private static final String NAME = "TrkCal";

  private HotControlDataPanel controlPanel;

  public HotTrkCalDataPanel(IxreDor_ControlPar cp)
  {
    super(cp);
    // Replaces the inherited no-data text with a hint about enabling the display.
    super.setNoDataMessage("Push 'Enable Data Display' button to start real-time data display");
  }

  public void setHotControlDataPanel(HotControlDataPanel hotControlDataPanel)
  {
    this.controlPanel = hotControlDataPanel;
  }

  public boolean isAccumulative()
  {
    return false;
  }

  /**
   * Always reports success; processingChanged is ignored and setData gets false as its second
   * argument.
   */
  public boolean putDataForHotViewer(Object rawData, boolean processingChanged)
  {
    setData(rawData, false);

    return true;
  }

  /**
   * Returns null because this panel has no AbstractDataImage.
   */
  public AbstractDataImage getImage()
  {
    return null;
  }

  public void setDisableBeforeGo()
  {
  }

  public void setEnableAtFirstStart()
  {
  }

  public void setEnableAfterPause()
  {
  }

  public void setDisableControlsForPlayMode()
  {
    controlPanel.setDisableControlsForPlayMode();
  }

  public void setNoDataMessage(String message)
  {
    super.setNoDataMessage(message);
  }

  public void setTitle()
  {

  }

  public void setEnableControlsForNotPlayMode()
  {
    controlPanel.setEnableControlsForNotPlayMode();
  }

  public String getPresentationName()
  {
    return NAME;
  }

  public void setPresentation(int presentationIndex)
  {
  }

  public String[] getAllPresentationNames()
  {
    return new String[] {
        NAME};
  }
}
