package IxreDor.Display;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Data.ScData.IonoMeasurement;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Echogram hot panel: buffers one measurement's frequencies while paused and draws them on go();
 * shows an instructions panel until the first go().
 */
public class HotEchogramPanel
    extends GeneralEchogramPanel
    implements AbstractAccumulativeHotPanel {

  private static final String NAME = "echogram";

  protected HotControlDataPanel controlPanel;
  private IonoMeasurement ionoMeas;
  /**
   * Long.MAX_VALUE means no measurement seen yet, so the first data always counts as a new
   * measurement.
   */
  private long prevStartTime_ms = Long.MAX_VALUE;
  /**
   * Start time of a measurement whose preface failed to parse; later frequencies with this start
   * time are dropped.
   */
  private long lastBadIonoStartTime_ms = Long.MAX_VALUE;
  private int seqIndex;
  private boolean paused = true;
  private boolean firstDataReceived = false;
  private boolean firstTimeGo = true;
  private FirstInstructionsPanel pnlInstructions = new FirstInstructionsPanel();
  private IonogramFreqData[] ionoData;
  /**
   * Index of the first frequency buffered while paused, or -1 if nothing is waiting to be drawn.
   */
  private int pausedSeqIndex = -1;

  //-------------------- Constructor -------------------------
  //

  public HotEchogramPanel(IxreDor_ControlPar cp) {

    super(cp);

    // The image is added back only on the first go(); until then the instructions panel takes its
    // place.
    remove(pnlBottom);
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
   * Returns true
   */
  @Override public boolean isAccumulative() {
    return true;
  }

  /**
   * Passes a new data object; for echogram it's one frequency.
   * At first it checks by the start time whether it's a new measurement.
   * If so, not yet painted data of the old measurement is deleted, and
   * the number of frequencies is read from the preface to allocate the
   * ionoData array.
   * While paused, new data is accumulated in the ionoData array,
   * otherwise the frequency is drawn immediately.
   * After first data received, the buttons are enabled.
   */
  public synchronized boolean putDataForHotViewer(Object abstractData, boolean processingChanged)
      throws InterruptedException {

    if (abstractData == null) {
      // Null data marks the end of processing; resetting the start time makes the next data start
      // a new measurement.
      afterProccessing();
      return false;
    }

    if (!firstDataReceived) {
      firstDataReceived = true;
      setEnablingsButtons(true);
    }

    IonogramFreqData thisData = (IonogramFreqData) abstractData;
    long startTime_ms = thisData.getStartTime().getTimeInMilliSeconds();

    // Any change of start time counts as a new measurement, even an earlier one.
    if (startTime_ms != prevStartTime_ms) { //new iono measurement

      prevStartTime_ms = startTime_ms;

      // Drops frequencies of the previous measurement that were buffered but never drawn, so the
      // old array holds no stale references.
      if (pausedSeqIndex >= 0)
        nullIt(ionoData, pausedSeqIndex, seqIndex); //delete old data not painted

      try {
        ionoMeas = new IonoMeasurement(thisData.getPreface());
      } catch (IllegalDataFieldException ex) {
        Util.printThreadStackTrace(ex);
        // Keeps seqIndex and ionoData from the previous measurement, so later frequencies of this
        // one are rejected.
        lastBadIonoStartTime_ms = startTime_ms;
        return false;
      }

      // Set to -1 so the increment below makes the first frequency index 0, which triggers image
      // setup in drawOneFrequency.
      seqIndex = -1;
      pausedSeqIndex = -1;

      data = thisData;

      preface = data.getPreface().getUniPreface();

      // One slot per group; more frequencies than the preface announces would overflow this array.
      ionoData = new IonogramFreqData[(int) preface.getNumberOfGroups()];

    }
    else { //data of the same measurement

      // Later frequencies of a measurement whose preface failed are ignored.
      if (startTime_ms == lastBadIonoStartTime_ms)
        return false;

      data = thisData;
    }

    if (processingChanged) {
      processingChanged();
    }

    seqIndex++;

    // While paused, data is only stored; drawing is deferred to go().
    if (paused) {
      ionoData[seqIndex] = data;
      if (pausedSeqIndex == -1)
        pausedSeqIndex  = seqIndex;
      return true;
    }

    synchronized (image) {
      drawOneFrequency(seqIndex, thisData);
    }

    return true;
  }

  /**
   * Draw one frequency in image
   */
  private void drawOneFrequency(int seqIndex, final IonogramFreqData data) {

    // Index 0 sets up the image for the measurement, so frequencies must be drawn in order
    // starting at 0.
    if (seqIndex == 0) { //first frequency -> setup image and measurement
      image.setupEchoMeas(ionoMeas);
      image.setIndividualAntennasAvailable(data.isIndividualAntennasAvailable());
      image.setDirectionsAvailable(data.isDirectionsAvailable());
      image.setBothPolarizationsAvailable(data.isBothPolarizationsAvailable());
      image.setTaggedWithPolarization(data.isTaggedWithPolarization());
      setupMeasurement();
      ionoMeas.setFreqData(data);
      image.repaint();
    }
    else {
      ionoMeas.setFreqData(data);
      // Later frequencies are drawn on the Swing event thread.
      SwingUtilities.invokeLater(new Runnable() {
        @Override public void run() {
         image.drawOneFrequency(data);
        }
      });
    }
  }

  /**
   * Makes the next incoming data count as a new measurement.
   */
  protected void afterProccessing() {
    prevStartTime_ms = Long.MAX_VALUE;
  }

  /**
   * Does nothing
   * @param msg String
   */
  @Override public void setNoDataMessage(String msg) {
  }

  /**
   * Does nothing
   */
  @Override public void setDisableBeforeGo() {
  }

  /**
   * Does nothing
   */
  @Override public void setEnableAtFirstStart() {
  }

  /**
   * Does nothing
   */
  @Override public void setEnableAfterPause() {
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
    setTitle("Echogram data display ");
  }

   /**
    * Starts displaying, draws the data accumulated while paused
    */
   public synchronized void go() {

    paused = false;

    // Swaps the instructions panel for the image only once.
    if (firstTimeGo) {
      remove(pnlInstructions);
      add(image, BorderLayout.CENTER);
      firstTimeGo = false;
    }

    if (pausedSeqIndex == -1)
      return; //no new data came while paused

    // Draws the buffered range in order and clears each slot once drawn.
    for (int i = pausedSeqIndex; i <= seqIndex; i++) {
      synchronized (image) {
        drawOneFrequency(i, ionoData[i]);
      }
      ionoData[i] = null;
    }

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

  /**
   * Clears objects[from..to], both ends included.
   */
  private void nullIt(Object[] objects, int from, int to) {
    for (int i = from; i <= to; i++)
      objects[i] = null;
  }
}
