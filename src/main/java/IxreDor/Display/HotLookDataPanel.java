package IxreDor.Display;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.LookRepresentationType;

import java.awt.Frame;

/**
 * Hot panel displaying look data.
 * It is not accumulative, so it has no pause and go operations.
 */
public class HotLookDataPanel
    extends GeneralLookDataPanel
    implements AbstractHotPanel {

  /**
   * Non-accumulative look panel: each data piece is shown immediately.
   */
  private static final String NAME = "look";

  protected HotControlDataPanel controlPanel;

  //-------------------- Constructor -------------------------
  //

  public HotLookDataPanel(IxreDor_ControlPar cp) {

    super(null, cp);

    image.setNoDataMessage(
        "Push 'Enable Data Display' button to start real-time data display");
  }

  /**
   * If processing changed and no data products are selected or only raw
   * data is saved, data other than look data is not displayed.
   */
  public boolean putDataForHotViewer(Object data, boolean processingChanged) {
    // Stored even when the data is rejected below.
    this.data = (GeneralReceptionDataGroup) data;
    if (processingChanged) {
      // With no data products selected or only raw data saved, only look groups are shown after a
      // processing change.
      if  ((cp.isNoDataProductsSelected() || Const.getSaveOnlyRawData())
           && !(data instanceof GeneralLook)) {
        return false;
      }
    }
    setData(data, processingChanged);
    return true;
  } //----------------------------------------------------------------------------

  public LookDataImage getImage() {
    return image;
  }

  /**
   * Enables the controls
   */
  public void setEnableAtFirstStart() {

    ckb_dBScale.setEnabled(true);
    rbReIm.setEnabled(true);
    rbMagPh.setEnabled(true);
    rbTimeDomain.setEnabled(true);
    rbFreqDomain.setEnabled(true);
    // Phase controls are enabled only for the magnitude and phase representation.
    ckbPhaseDiff.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
    lblMinAmpToShowPhase.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
    tfMinAmpToShowPhase.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
    btnExport.setEnabled(true);
    Draw.setEnabled(pnlWest, true);
  }

  @Override
  public void setNoDataMessage(String msg) {
    image.setNoDataMessage(msg);
  }

  @Override
  public void setTitle() {
    setTitle("Look data display ");
  }

  public void setParentFrame(Frame frame) {
    this.frame = frame;
    image.setParentFrame(frame);
  }

  public void setHotControlDataPanel(HotControlDataPanel controlPanel) {
    this.controlPanel = controlPanel;
  }

  /**
   * @return whether this is an accumulative presentation, i.e. can consume
   * several consecutive acquired scData pieces
   * Returns false
   */
  @Override public boolean isAccumulative() {
    return false;
  }

  /**
   * See classes implementing AbstractHotPanel.
   */
  public void setDisableBeforeGo() {
  }

  /**
   * See classes implementing AbstractHotPanel.
   */
  public void setEnableAfterPause() {
  }

  /**
   * See classes implementing AbstractHotPanel.
   */
  public void setDisableControlsForPlayMode() {
    controlPanel.setDisableControlsForPlayMode();
  }

  /**
   * See classes implementing AbstractHotPanel.
   */
  public void setEnableControlsForNotPlayMode() {
    controlPanel.setEnableControlsForNotPlayMode();
  }

  public String getPresentationName() {
    return NAME;
  }

  /**
   * @return an array of all presentation names this panel supports.
   * Function getPresentationName then should always
   * return a member of this array
   */
  @Override public String[] getAllPresentationNames() {
    return new String[] {NAME};
  }

  /**
   * Sets a presentation.
   * Does nothing
   * @param index int
   */
  @Override public void setPresentation(int index) {
  }

  /**
   * Sets window title if frame has been set
   * @param title String
   */
  private void setTitle(String title) {
    // The title is never set on the main frame.
    if (frame != null && frame != cp.mainFrame)
      frame.setTitle(title);
  }
}
