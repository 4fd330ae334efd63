package IxreDor.Display;

import CyvaVo.SourcesList;
import CyvaVo.StationLocation;

import General.AbstractStation;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.CoarseFreqLaw;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Hot panel displaying the ionogram frequency by frequency.
 * See classes implementing AbstractHotPanel.
 */
public abstract class HotIonogramPanel
    extends GeneralIonogramPanel
    implements AbstractAccumulativeHotPanel {

  /**
   * Ionogram hot panel: fills a sources list frequency by frequency and draws it, buffering while
   * paused.
   */
  private static final String NAME = "ionogram";

  protected HotControlDataPanel controlPanel;
  private long prevStartTime_ms = Long.MAX_VALUE;
  protected long lastBadIonoStartTime_ms = Long.MAX_VALUE;
  private int seqIndex;
  private boolean paused = true;
  private int lastFreqIndex = -1;
  private boolean firstDataReceived = false;
  private boolean firstTimeGo = true;
  private FirstInstructionsPanel pnlInstructions = new FirstInstructionsPanel();
  protected GeneralReceptionDataGroup[] ionoData;
  private int pausedSeqIndex = -1;

  //-------------------- Constructor -------------------------
  //

  public HotIonogramPanel(IxreDor_ControlPar cp) {

    super(cp);

    // A private sources list with one hot-data ionogram, into which each frequency is filled.
    sl = new SourcesList(Const.getApplicationName()); //creates a new one
    sl.addIonogram("HotData", 0L, -1L, "RAW", -1L, false);

    remove(image);
    add(pnlInstructions, BorderLayout.CENTER);
  }

  public void setParentFrame(Frame frame) {
    this.frame = frame;
  }

  public void setHotControlDataPanel(HotControlDataPanel controlPanel) {
    this.controlPanel = controlPanel;
  }

  /**
   * @return whether this is an accumulative presentation, i.e. can consume
   * several consecutive acquired scData pieces
   * Always returns true
   */
  @Override public boolean isAccumulative() {
    return true;
  }

  /**
   * The argument is ignored; the location always comes from cp's station.
   */
  public void setStation(AbstractStation station) {
    String ursi = cp.getStation().getUrsi();
    String name = cp.getStation().getName();
    double lat = cp.getStation().getLatitude();
    double lon = cp.getStation().getLongitude();
    sl.SC.DP.station.setLocation(
        new StationLocation(ursi, name, lat, lon));
  }

  /**
   * Passes a new data object; it's one frequency.
   * At first it checks by the start time whether it's a new measurement.
   * If so and not paused, preProccessing() is called, and the ionoData
   * array is allocated for the number of groups from the preface.
   * While paused, new data is accumulated in the ionoData array,
   * otherwise the frequency is drawn immediately.
   * After first data received, the buttons are enabled.
   */
  public synchronized boolean putDataForHotViewer(Object abstractData, boolean processingChanged)
      throws InterruptedException {

    if (abstractData == null) {
      afterProccessing();
      return false;
    }

    if (!firstDataReceived) {
      firstDataReceived = true;
      setEnablingsButtons(true);
    }

    data = (GeneralReceptionDataGroup) abstractData;
    long startTime_ms = data.getStartTime().getTimeInMilliSeconds();

    if (startTime_ms != prevStartTime_ms) { //new iono measurement

      prevStartTime_ms = startTime_ms;

      // While paused, preProccessing is deferred to go(); a false result drops this frequency and
      // leaves seqIndex and ionoData unchanged.
      if (!paused && !preProccessing(data))
        return false;

      pausedSeqIndex = -1;
      seqIndex = -1;

      // One slot per group; frequencies past the announced number of groups would overflow this
      // array.
      ionoData = new GeneralReceptionDataGroup[
          (int) data.getPreface().getUniPreface().getNumberOfGroups()];

    }
    else if (startTime_ms == lastBadIonoStartTime_ms)
      return false;

    seqIndex++;

    if (paused) {
      ionoData[seqIndex] = data;
      if (pausedSeqIndex == -1)
        pausedSeqIndex  = seqIndex;
      return true;
    }

    drawOneFrequency(seqIndex, data);

    return true;
  }

  private void drawOneFrequency(int seqIndex, GeneralReceptionDataGroup data) {

    // The group number serves as the frequency index in the sources list.
    final int freqIndex = (int) data.getGroupHeader().getGroupNumber();

    // Once lastFreqIndex is set, frequency indexes above it are skipped, not drawn.
    if (lastFreqIndex < 0 || freqIndex <= lastFreqIndex) {

      synchronized (image) {

        IonogramFreqData ifd = (IonogramFreqData) data;
        sl.II.fillFreqData(ifd, sl.PZAD);

        if (seqIndex == 0) { //first frequency

          sl.II.fillOneFrequencyUsingMPA(freqIndex);
          image.repaint();

          // Uses this.data, the latest received group, which may differ from the parameter when
          // buffered data is replayed.
          UniPreface preface = this.data.getPreface().getUniPreface();
          AbstractReceptionProgram operation = data.getRcpOperation();

          if (operation.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
            // For the linear coarse law the fine steps are excluded; e.g. 100 groups with 4 fine
            // steps gives a last index of 95.
            lastFreqIndex = (int) preface.getNumberOfGroups() - preface.getNumberOfFineSteps() - 1;
          }
        }
        else {

          sl.II.fillOneFrequencyUsingMPA(freqIndex);

          // Captured so the deferred draw uses the start time current at queue time.
          final long start_ms = prevStartTime_ms;

          SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
              image.drawOneFrequency(freqIndex, start_ms);
            }
          });

        }
      }
    }
  }

  protected abstract boolean preProccessing(GeneralReceptionDataGroup data);
  protected abstract String fillDataPassport(GeneralReceptionDataGroup data);

  /**
   * Resets the measurement and frequency limits so the next data starts fresh.
   */
  protected void afterProccessing() {
    prevStartTime_ms = Long.MAX_VALUE;
    lastFreqIndex = -1;
  }

  /**
   * Does nothing in this panel.
   * See classes implementing AbstractHotPanel.
   */
  public void setDisableBeforeGo() {
  }

  /**
   * Does nothing in this panel.
   * See classes implementing AbstractAccumulativeHotPanel.
   */
  public void setEnableAtFirstStart() {
  }

  /**
   * Does nothing in this panel.
   * See classes implementing AbstractAccumulativeHotPanel.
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

  public void setTitle() {
    setTitle("Ionogram data display ");
  }

  /**
   * Does nothing in this panel.
   * See classes implementing AbstractHotPanel.
   */
  public void setNoDataMessage(String msg) {
  }

  /**
   * Starts displaying, draws the data accumulated while paused
   */
  public synchronized void go() {

    paused = false;

    if (firstTimeGo) {
      remove(pnlInstructions);
      add(image, BorderLayout.CENTER);
      firstTimeGo = false;
    }

    // Nothing was buffered while paused.
    if (pausedSeqIndex == -1)
      return; //no new data came while paused

    //already doing synchronized (image) inside

    if (pausedSeqIndex != 0 || preProccessing(ionoData[0])) { //if 0 idx -> preProccessing() not done yet

      // Null slots are skipped, so gaps in the buffer are tolerated.
      for (int i = pausedSeqIndex; i <= seqIndex; i++) {
        if (ionoData[i] != null) {
          drawOneFrequency(i, ionoData[i]);
          ionoData[i] = null;
        }
      }
    }

    // The buffer is treated as drained even when preProccessing failed and nothing was drawn.
    pausedSeqIndex = -1;
  }

  /**
   * Pauses displaying
   */
  public synchronized void pause() {
    paused = true;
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
  protected void setTitle(String title) {
    if (frame != null && frame != cp.mainFrame)
      frame.setTitle(title);
  }
}
