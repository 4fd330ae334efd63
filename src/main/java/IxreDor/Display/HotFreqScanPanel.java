package IxreDor.Display;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shell of several hot panels with its own presentations list.
 * Only the active panel is shown.
 * See classes implementing AbstractHotPanel.
 */
public class HotFreqScanPanel
    extends JPanel
    implements AbstractAccumulativeHotPanel {

  /**
   * When true, go() and pause() act on every panel instead of only the active one.
   */
  private static final boolean HIGH_SYNCHRONIZATION_OF_ALL_PRESENTATIONS = false;

  private IxreDor_ControlPar cp;
  private AbstractHotPanel[] hotPanels;
  private int numberOfHotPanels;
  private int activeIndex = 0;
  /**
   * Starts true: nothing is running until go() is called.
   */
  private boolean isPausing = true;
  private String[] presentationNames;
  private Frame frame;
  /**
   * Reused on every call to hold each panel's result from putDataForHotViewer.
   */
  private boolean[] putResults;

  public HotFreqScanPanel(IxreDor_ControlPar cp, AbstractHotPanel[] hotPanels) {

    // At least one panel is required; activeIndex 0 must be valid.
    if (hotPanels == null)
      throw new IllegalArgumentException("hotPanels is null");

    if (hotPanels.length == 0)
      throw new IllegalArgumentException("hotPanels length is 0");

    this.cp = cp;
    this.hotPanels = hotPanels;
    numberOfHotPanels = hotPanels.length;
    putResults = new boolean[numberOfHotPanels];

    presentationNames = new String[numberOfHotPanels];
    for (int i = 0; i < numberOfHotPanels; i++)
      presentationNames[i] = hotPanels[i].getPresentationName();

    setLayout(new BorderLayout());
    add((Component) hotPanels[activeIndex], BorderLayout.CENTER);

  }

  /**
   * Swaps the displayed panel on the Swing event thread, since setPresentation may be called from
   * another thread.
   */
  private void layoutComponents() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        removeAll();
        add((Component) hotPanels[activeIndex], BorderLayout.CENTER);
        revalidate();
        repaint();
      }
    });
  }

  /**
   * sets an active presentation, "pauses" a previous one and "goes" a new one
   * if it is not on main pause
   * @param index int
   */
  public synchronized void setPresentation(int index) {

    // Throws for an index outside 0..numberOfHotPanels-1.
    if (index < 0 || index >= numberOfHotPanels)
      throw new IllegalArgumentException("illegal index, " + index);

    if (index == activeIndex) //nothing to do
      return;

    // The old panel is paused and the new one started only while running, so switching keeps the
    // overall paused or running state.
    if (!isPausing && hotPanels[activeIndex] instanceof AbstractAccumulativeHotPanel)
      pause(hotPanels[activeIndex]); //pause previous presentation only if is not isPausing
    activeIndex = index;
    if (!isPausing && hotPanels[activeIndex] instanceof AbstractAccumulativeHotPanel)
      go(hotPanels[activeIndex]); //go new presentation only if is not isPausing

    layoutComponents();
  }

  /**
   * Propagates to all panels.
   * @param frame Frame
   */
  public void setParentFrame(Frame frame) {
    this.frame = frame;
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setParentFrame(frame);
  }

  /**
   * Propagates to all panels.
   * See classes implementing AbstractHotPanel.
   * @param controlPanel HotControlDataPanel
   */
  public void setHotControlDataPanel(HotControlDataPanel controlPanel) {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setHotControlDataPanel(controlPanel);
  }

  /**
   * @return whether this is an accumulative presentation, i.e. can consume
   * several consecutive acquired scData pieces
   * Returns true if at least one of presentations is accumulative
   */
  @Override public boolean isAccumulative() {
    // True if any panel accumulates, so callers feed consecutive pieces whenever at least one
    // panel needs them.
    for (int i = 0; i < numberOfHotPanels; i++) {
      if (hotPanels[i].isAccumulative())
        return true;
    }
    return false;
  }

  /**
   * Passes the given data to all underlying panels
   * and returns the value from the active one.
   * @param abstractData Object
   * @param processingChanged boolean
   * @return boolean the same as the active panel return
   * @throws InterruptedException
   */
  public synchronized boolean putDataForHotViewer(
      Object abstractData,
      boolean processingChanged)
      throws InterruptedException {

    // Every panel gets the data, including inactive ones, so each keeps its own measurement state
    // for when it becomes active.
    for (int i = 0; i < numberOfHotPanels; i++)
      putResults[i] = hotPanels[i].putDataForHotViewer(abstractData, processingChanged);

    // Only the active panel's result is returned; the others' results are discarded.
    return putResults[activeIndex];
  }

  /**
   * Propagates to all panels so that anyone can display it
   * @param msg String
   */
  public void setNoDataMessage(String msg) {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setNoDataMessage(msg);
  }

  /**
   * Propagates to all panels to disable controls if any
   */
  public void setDisableBeforeGo() {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setDisableBeforeGo();
  }

  /**
   * Propagates to all panels.
   * See classes implementing AbstractAccumulativeHotPanel.
   */
  public void setEnableAtFirstStart() {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setEnableAtFirstStart();
  }

  /**
   * Propagates to all panels.
   * See classes implementing AbstractHotPanel.
   */
  public void setEnableAfterPause() {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setEnableAfterPause();
  }

  /**
   * Propagates to all panels.
   * See classes implementing AbstractHotPanel.
   */
  public void setDisableControlsForPlayMode() {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setDisableControlsForPlayMode();
  }

  /**
   * Propagates to all panels.
   * See classes implementing AbstractHotPanel.
   */
  public void setEnableControlsForNotPlayMode() {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setEnableControlsForNotPlayMode();
  }

  /**
   * Just calls all panels setTitle()
   * See classes implementing AbstractHotPanel.
   */
  public void setTitle() {
    for (int i = 0; i < numberOfHotPanels; i++)
      hotPanels[i].setTitle();
  }

  /**
   * Calls go method of the active panel;
   * See classes implementing AbstractHotPanel.
   */
  public synchronized void go() {
    // By default only the active panel runs; inactive accumulative panels stay paused and keep
    // buffering.
    if (HIGH_SYNCHRONIZATION_OF_ALL_PRESENTATIONS) { //go all
      for (AbstractHotPanel ahp : hotPanels) {
        go(ahp);
      }
    }
    else { //go only active
      go(hotPanels[activeIndex]);
    }

    // Set after the panels are started.
    isPausing = false;
  }

  /**
   * Calls pause method of the active panel;
   * See classes implementing AbstractHotPanel.
   */
  public synchronized void  pause() {
    if (HIGH_SYNCHRONIZATION_OF_ALL_PRESENTATIONS) { //pause all
      for (AbstractHotPanel ahp : hotPanels) {
        pause(ahp);
      }
    }
    else { //pause only active
      pause(hotPanels[activeIndex]);
    }

    isPausing = true;
  }

  public String getPresentationName() {
    return presentationNames[activeIndex];
  }

  /**
   * @return an array of all presentation names this panel supports.
   * Function getPresentationName then should always
   * return a member of this array
   */
  @Override public String[] getAllPresentationNames() {
    // Returns the internal array itself, not a copy.
    return presentationNames;
  }

  /**
   * Sets window title if frame has been set
   * @param title String
   */
  protected void setTitle(String title) {
    // The title is never set on the main frame.
    if (frame != null && frame != cp.mainFrame)
      frame.setTitle(title);
  }

  // =============== key listener handling ============================

  public void keyTyped(KeyEvent e) {
    // Key events go only to the active panel.
    hotPanels[activeIndex].keyTyped(e);
  }

  public void keyPressed(KeyEvent e) {
    hotPanels[activeIndex].keyPressed(e);
  }

  public void keyReleased(KeyEvent e) {
    hotPanels[activeIndex].keyReleased(e);
  }

  /**
   * Non-accumulative panels have no go or pause, so they are skipped.
   */
  private void go(AbstractHotPanel hotPanel) {
    if (hotPanel instanceof AbstractAccumulativeHotPanel)
      ((AbstractAccumulativeHotPanel) hotPanel).go();
  }

  private void pause(AbstractHotPanel hotPanel) {
    if (hotPanel instanceof AbstractAccumulativeHotPanel)
      ((AbstractAccumulativeHotPanel) hotPanel).pause();
  }
}
