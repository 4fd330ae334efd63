/*
 * Builds a Swing window that collects a centre frequency, a half band, a start-stop date range and
 * a merge interval. It asks the active program schedule for the time intervals that fall inside
 * that band and prints them into a read-only text area. Each numeric field is checked when it
 * loses focus or on Enter, and only in-range values are copied into the in-memory fields.
 * runReport checks all fields again, persists them, converts units, fetches the report and formats
 * one row per interval through getAddInfoStr. Saving is enabled only after a run and writes the
 * text area to a chosen file. Key presses go to the hot-key buttons first, then to the Esc and
 * Alt-F4 close handling.
 */
package IxreDor.Display;

import General.C;
import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyboardEventDispatcher;
import General.MessageWindow;
import General.Quantities.U_Hz;
import General.Quantities.U_ms;
import General.Quantities.Units;
import General.SunBug4783068Fixer;
import General.TimeScale;
import General.Util;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.AbstractProgram;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Window reporting the time intervals where programs of the active schedule
 * operate within the specified frequency band.
 * <ul>
 * <li><b>"Run Report" button</b> computes the report for the specified
 * parameters and displays output in the window's text area.</li>
 * <li><b>"Save to file" button</b> displays {@link FileDialog} dialog box and saves the text in the text area to file.</li>
 * </ul>
 * @see Const#getFreqReportFrequencyUnits()
 * @see Const#getFreqReportHalfBandUnits()
 * @see Const#getFreqReportThresholdMergeIntervalUnits()
 */
public class FreqReportFrame extends JFrame {
  /**
   * Unit sets come from Const once, at class load, and are shared by every window; each of the
   * frequency, half-band and merge-interval fields is read and shown in its own units.
   */
  private static final Units FREQUENCY_UNITS = Const.getFreqReportFrequencyUnits();
  private static final Units HALF_BAND_UNITS = Const.getFreqReportHalfBandUnits();
  private static final Units THRESHOLD_MERGE_INTERVAL_UNITS =
      Const.getFreqReportThresholdMergeIntervalUnits();

  /**
   * The frequency bounds are converted into FREQUENCY_UNITS and cast to int, so any fractional
   * part of the limits is dropped before the range check in tfFreq_focusLost.
   */
  private static final int MIN_FREQ = (int)Const.getMinFreq(FREQUENCY_UNITS);
  private static final int MAX_FREQ = (int)Const.getMaxFreq(FREQUENCY_UNITS);
  /**
   * Half band and merge interval accept only non-negative values up to these caps, in
   * HALF_BAND_UNITS and THRESHOLD_MERGE_INTERVAL_UNITS respectively.
   */
  private static final int MIN_HALF_BAND = 0;
  private static final int MAX_HALF_BAND = 10000;
  private static final int MIN_THRESHOLD_MERGE_INTERVAL = 0;
  private static final int MAX_THRESHOLD_MERGE_INTERVAL = 1000000;

  /**
   * The title switches to TITLE_RUNNING while runReport works and back to TITLE_NO_RUNNING at its
   * end.
   */
  private static final String TITLE_NO_RUNNING  = "Frequency Report";
  private static final String TITLE_RUNNING = "Frequency Report running...";

  private IxreDor_ControlPar cp;
  /**
   * Shared persisted state: runReport writes the three numeric parameters back here, and
   * saveReport writes the chosen directory.
   */
  private GenPersistentStateOptions persistentOptions;

  private KeyEventDispatcher keyEventDispatcher;
  private HotKeyButtons hotKeyButtons;

  // mem copies of persisted controls:
  private int frequency;  // <FREQUENCY_UNITS>
  private int halfBand;  // <HALF_BAND_UNITS>
  private int thresholdMergeInterval;  // <THRESHOLD_MERGE_INTERVAL_UNITS>
  /**
   * Starting directory for the save dialog; saveReport replaces it with whatever directory the
   * dialog returns.
   */
  private String freqReportPath;

  private JTextField tfFreq = new JTextField();
  private JLabel lblFreqTitle = new JLabel();
  private JLabel lblFreqUnits = new JLabel();
  private JTextField tfHalfBand = new JTextField();
  private JLabel lblHalfBandTitle = new JLabel();
  private JLabel lblHalfBandUnits = new JLabel();
  private JLabel lblThresholdMergeIntervalTitle = new JLabel();
  private JTextField tfThresholdMergeInterval = new JTextField();
  private JLabel lblThresholdMergeIntervalUnits = new JLabel();

  private BorderLayout borderLayoutFrame = new BorderLayout();
  private BorderLayout borderLayoutMain = new BorderLayout();
  private BorderLayout borderLayoutOutput = new BorderLayout();
  private BorderLayout borderLayoutText = new BorderLayout();
  private GridLayout gridLayoutParam;
  private JPanel pnlMain = new JPanel();
  private JPanel pnlParam = new JPanel();
  private DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);
  private DateRangePanelDBtn dateRangePanelDBtn = new DateRangePanelDBtn(dateRangePanel);
  private JPanel pnlFreq = new JPanel();
  private JPanel pnlThresholdMergeInterval = new JPanel();
  private JPanel pnlOutput = new JPanel();
  private JPanel pnlControl = new JPanel();
  private JPanel pnlText = new JPanel();
  private JScrollPane spText = new JScrollPane();
  private JTextArea taText = new JTextArea();
  private JButton btnClose = new JButton();
  private JButton btnRunReport = new JButton();
  private JButton btnSaveToFile = new JButton();

  /** Creates and shows the report window.
   * The date range starts at the current time and spans 60 minutes;
   * frequency, half band, merge interval and save path come from persisted state.
   * @see GenPersistentStateOptions#getFreqReportFrequency
   * @see GenPersistentStateOptions#getFreqReportHalfBand
   */
  public FreqReportFrame(IxreDor_ControlPar cp) {
    this.cp = cp;
    // Persistent options are read before jbInit, because jbInit copies the in-memory values into
    // the text fields.
    persistentOptions = cp.getClnCP().getPersistentStateOptions();
    // init mem copies of persisted state:
    frequency = persistentOptions.getFreqReportFrequency();
    halfBand = persistentOptions.getFreqReportHalfBand();
    thresholdMergeInterval = persistentOptions.getFreqReportThresholdMergeInterval();
    freqReportPath = persistentOptions.getFreqReportPath();
    jbInit();
    pack();
    Draw.centerPosition(this);
    setVisible(true);
    // window's own key event dispatching (hot keys, Esc and Alt-F4):
    KeyboardFocusManager keyboardFocusManager =
        KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // The dispatcher is registered only after the window is packed and shown.
    keyEventDispatcher = new KeyboardEventDispatcher(this, true);
    keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
  }

  private void jbInit() {
    List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();

    setTitle(TITLE_NO_RUNNING);

    // initialize start-stop date-time range:
    TimeScale time = new TimeScale();
    // The range starts at the current moment and ends 60 minutes later, by advancing the same
    // TimeScale after the start is set.
    dateRangePanelDBtn.removeBorder();
    dateRangePanelDBtn.setMinimumSize(new Dimension(415, 23));
    dateRangePanelDBtn.setStart(time);
    time.add(Calendar.MINUTE, 60);
    dateRangePanelDBtn.setEnd(time);

    // run-report button
    KeyListener keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        runReport();
      }
    };
    // Ctrl-R runs the report through this listener; the button click below reaches the same
    // runReport.
    lstHotKeyButtons.add(new HotKeyButton(btnRunReport, "Run Report",
        'R', InputEvent.CTRL_DOWN_MASK, keyListener));
    btnRunReport.setToolTipText("<HTML>Run Frequency Report for active SST quiue, <b>Ctrl-R</b></HTML>");
    btnRunReport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runReport();
      }
    });

    // close button
    btnClose.setText("Close");
    btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
    btnClose.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){setVisible(false);}
    });

    // save-to-file button
    SunBug4783068Fixer.attach(btnSaveToFile);
    // The hot key checks that the button is visible and enabled, so Ctrl-S does nothing before the
    // first report, just as the disabled button ignores clicks.
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (FreqReportFrame.this.btnSaveToFile.isVisible() &&
            FreqReportFrame.this.btnSaveToFile.isEnabled())
          saveReport();
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnSaveToFile, "Save to file",
        'S', InputEvent.CTRL_DOWN_MASK, keyListener));
    btnSaveToFile.setToolTipText("<HTML>Save Report to file, <b>Ctrl-S</b></HTML>");
    btnSaveToFile.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {saveReport();}
    });
    // Stays disabled until runReport has filled the text area with a report.
    btnSaveToFile.setEnabled(false);

    pnlControl.add(btnRunReport);
    pnlControl.add(btnSaveToFile);
    pnlControl.add(btnClose);

    pnlOutput.setLayout(borderLayoutOutput);
    pnlOutput.add(spText, BorderLayout.CENTER);
    spText.setPreferredSize(new Dimension(600, 500));
    // The text area sits in the centre of pnlText, and that panel is the scroll pane's view, so
    // the area fills the scrolled region.
    spText.getViewport().add(pnlText, null);
    taText.setFont(new Font("Courier", Font.PLAIN, 12));
    taText.setMargin(new Insets(3, 3, 3, 3));
    taText.setEditable(false);
    taText.setText("No reports");

    getContentPane().setLayout(borderLayoutFrame);
    pnlText.setLayout(borderLayoutText);
    pnlText.add(taText, BorderLayout.CENTER);

    // frequency controls
    tfFreq.setColumns(6);
    tfFreq.setHorizontalAlignment(SwingConstants.RIGHT);
    // Fields show the persisted in-memory values; from here on, the text is rewritten from those
    // values after each check.
    tfFreq.setText(String.valueOf(frequency));
    tfFreq.addFocusListener(new java.awt.event.FocusListener() {
      public void focusGained(FocusEvent e) {tfFreq_focusGained(e);}
      public void focusLost(FocusEvent e) {tfFreq_focusLost(e);}
    });
    tfFreq.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){tfFreq_actionPerformed(e);}
    });

    // half band controls
    tfHalfBand.setColumns(4);
    tfHalfBand.setHorizontalAlignment(SwingConstants.RIGHT);
    tfHalfBand.setText(String.valueOf(halfBand));
    tfHalfBand.addFocusListener(new java.awt.event.FocusListener() {
      public void focusGained(FocusEvent e) { tfHalfBand_focusGained(e); }
      public void focusLost(FocusEvent e) { tfHalfBand_focusLost(e); }
    });
    tfHalfBand.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ tfHalfBand_actionPerformed(e); }
    });

    // threshold merge interval controls
    tfThresholdMergeInterval.setColumns(6);
    tfThresholdMergeInterval.setHorizontalAlignment(SwingConstants.RIGHT);
    tfThresholdMergeInterval.setText(String.valueOf(thresholdMergeInterval));
    tfThresholdMergeInterval.addFocusListener(new java.awt.event.FocusListener() {
      public void focusGained(FocusEvent e) {tfThresholdMergeInterval_focusGained(e);}
      public void focusLost(FocusEvent e) {tfThresholdMergeInterval_focusLost(e);}
    });
    tfThresholdMergeInterval.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){tfThresholdMergeInterval_actionPerformed(e);}
    });

    lblFreqTitle.setText("Frequency ");
    lblHalfBandTitle.setText(" \u00B1 ");
    lblFreqUnits.setText(FREQUENCY_UNITS.getName());
    lblHalfBandUnits.setText(HALF_BAND_UNITS.getName());
    pnlFreq.add(lblFreqTitle, null);
    pnlFreq.add(tfFreq, null);
    pnlFreq.add(lblFreqUnits, null);
    pnlFreq.add(lblHalfBandTitle, null);
    pnlFreq.add(tfHalfBand, null);
    pnlFreq.add(lblHalfBandUnits, null);

    lblThresholdMergeIntervalTitle.setText("merge intervals ");
    lblThresholdMergeIntervalUnits.setText(THRESHOLD_MERGE_INTERVAL_UNITS.getName() + " apart");
    pnlThresholdMergeInterval.add(lblThresholdMergeIntervalTitle, null);
    pnlThresholdMergeInterval.add(tfThresholdMergeInterval, null);
    pnlThresholdMergeInterval.add(lblThresholdMergeIntervalUnits, null);

    // Zero columns lets the grid size itself by rows, so the three parameter panels stack one per
    // row: frequency, date range, merge interval.
    gridLayoutParam = new GridLayout(3, 0);
    pnlParam.setLayout(gridLayoutParam);
    pnlParam.add(pnlFreq);
    pnlParam.add(dateRangePanelDBtn);
    pnlParam.add(pnlThresholdMergeInterval);

    pnlMain.setLayout(borderLayoutMain);
    pnlMain.add(pnlParam, BorderLayout.NORTH);
    pnlMain.add(pnlOutput, BorderLayout.CENTER);

    getContentPane().add(pnlMain, BorderLayout.CENTER);
    getContentPane().add(pnlControl, BorderLayout.SOUTH);

    // A frame-level listener forwards key events to the private handlers, which give the hot-key
    // buttons first chance at each press.
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {FreqReportFrame.this.keyTyped(e);}
      public void keyPressed(KeyEvent e) {FreqReportFrame.this.keyPressed(e);}
      public void keyReleased(KeyEvent e) {FreqReportFrame.this.keyReleased(e);}
    });

    hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
    hotKeyButtons.setColor(C.COLOR_HOT_KEY);
    hotKeyButtons.removeKeys();
  }

  private void tfThresholdMergeInterval_focusGained(FocusEvent e) {
  }

  /**
   * The last argument lies below MIN_THRESHOLD_MERGE_INTERVAL, so if it is returned the range
   * check rejects it. Text that is rejected or out of range leaves the old value, and the field is
   * then rewritten to show it, e.g. typing 2000000 restores the previous interval.
   */
  private void tfThresholdMergeInterval_focusLost(FocusEvent e) {
    int tmpThresholdMergeInterval = FC.StringToInteger(
        tfThresholdMergeInterval.getText(), 0, -1);
    if (tmpThresholdMergeInterval >= MIN_THRESHOLD_MERGE_INTERVAL &&
        tmpThresholdMergeInterval <= MAX_THRESHOLD_MERGE_INTERVAL)
      thresholdMergeInterval = tmpThresholdMergeInterval;
    tfThresholdMergeInterval.setText(String.valueOf(thresholdMergeInterval));
  }

  /**
   * Enter is handled like a focus loss, so the value is checked at once.
   */
  private void tfThresholdMergeInterval_actionPerformed(ActionEvent e) {
    tfThresholdMergeInterval_focusLost(null);
  }

  private void tfFreq_focusGained(FocusEvent e) {
  }

  private void tfFreq_focusLost(FocusEvent e) {
    // MIN_FREQ - 1 is outside the allowed range, so if it is returned it fails the check below and
    // the previous frequency is kept.
    int tmpFreq = FC.StringToInteger(tfFreq.getText(), 0, MIN_FREQ - 1);
    if (tmpFreq >= MIN_FREQ && tmpFreq <= MAX_FREQ)
      frequency = tmpFreq;
    tfFreq.setText(String.valueOf(frequency));
  }

  private void tfFreq_actionPerformed(ActionEvent e) {
    tfFreq_focusLost(null);
  }

  /**
   * Gaining focus also runs the check, so the field is reset to the stored half band before
   * editing.
   */
  private void tfHalfBand_focusGained(FocusEvent e) {
    tfHalfBand_focusLost(null);
  }

  private void tfHalfBand_focusLost(FocusEvent e) {
    // Same pattern as the other fields: -1 is below MIN_HALF_BAND, so if it is returned it cannot
    // replace a valid half band.
    int tmpHalfBand = FC.StringToInteger(tfHalfBand.getText(), 0, -1);
    if (tmpHalfBand >= MIN_HALF_BAND && tmpHalfBand <= MAX_HALF_BAND)
      halfBand = tmpHalfBand;
    tfHalfBand.setText(String.valueOf(halfBand));
  }

  private void tfHalfBand_actionPerformed(ActionEvent e) {
    tfHalfBand_focusLost(null);
  }

  /**
   * Reads the latest field values, then builds the whole report synchronously on the calling
   * thread and replaces any earlier text.
   */
  private void runReport() {
    // validate the fields; invalid entries are reset to the last valid values
    tfFreq_actionPerformed(null);
    tfHalfBand_actionPerformed(null);
    tfThresholdMergeInterval_actionPerformed(null);

    // Stop equal to start is accepted; only a stop strictly before start aborts, with a message
    // window and no change to the output or persisted options.
    dateRangePanelDBtn.checkOK();
    TimeScale start = dateRangePanelDBtn.getStart();
    TimeScale stop = dateRangePanelDBtn.getEnd();
    if (stop.before(start)) {
      new MessageWindow("stop time is less than start time", 5).setVisible(true);
      return;
    }

    setTitle(TITLE_RUNNING);
    getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // save these latest param inputs
    persistentOptions.setFreqReportFrequency(frequency);
    persistentOptions.setFreqReportHalfBand(halfBand);
    persistentOptions.setFreqReportThresholdMergeInterval(thresholdMergeInterval);

    // convert frequencies and threshold merge interval to Hz and <millisec.>:
    int freq_inHB = (int)FREQUENCY_UNITS.qy(frequency).get(HALF_BAND_UNITS);
    int startFreq_inHB = freq_inHB - halfBand;
    int stopFreq_inHB = freq_inHB + halfBand;
    int startFreq_Hz = (int)HALF_BAND_UNITS.qy(startFreq_inHB).get(U_Hz.get());
    int stopFreq_Hz = (int)HALF_BAND_UNITS.qy(stopFreq_inHB).get(U_Hz.get());
    int thresholdMergeInterval_ms =
        (int)THRESHOLD_MERGE_INTERVAL_UNITS.qy(thresholdMergeInterval).get(U_ms.get());

    // output headers:
    taText.setText("Operating Frequency Report\n");
    // Without a station, headers and file names use the literal "undefined" instead of a code.
    String ursi = "undefined";
    if (cp.getStation() != null) ursi = cp.getStation().getUrsi();
    taText.append("Station: " + ursi + "\n");
    taText.append("Time interval: " + start.toHumanUT() + " - " + stop.toHumanUT() + "\n");
    taText.append("Frequency range: " +
        startFreq_inHB + " " + HALF_BAND_UNITS.getName() + " to  " +
        stopFreq_inHB + " " + HALF_BAND_UNITS.getName() + "\n");
    taText.append("Merge interval: " +
        thresholdMergeInterval + " " + THRESHOLD_MERGE_INTERVAL_UNITS.getName() + "\n");

    // calculate and output report:
    AbstractProgram.FreqReport freqReport = cp.getProc().getActiveProgsched().
        getFrequencyReport(startFreq_Hz, stopFreq_Hz, thresholdMergeInterval_ms, start, stop);
    TimeScale[][] tsArr = freqReport.intervals;
    int[][] progNumbers = freqReport.progNumbers;
    long[][][] progFreqs = freqReport.progFreqs;
    taText.append("START TIME              END TIME \n");
    // With no intervals, the output is just the headers and the column titles.
    for (int i = 0; i < tsArr.length; i++) {
      taText.append(tsArr[i][0].toTimestamp() + " " + tsArr[i][1].toTimestamp() + "     " +
          getAddInfoStr(progNumbers[i], progFreqs[i]) + "\n");
    }

    // reports available to save now
    btnSaveToFile.setEnabled(true);

    setTitle(TITLE_NO_RUNNING);
    getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  // returns prog numbers with frequencies in FREQUENCY_UNITS: Pxxx(f1,f2,...), Pyyy(...)
  private String getAddInfoStr(int[] progNumbers, long[][] freqs_Hz) {
    String str = "";
    for (int i = 0; i < progNumbers.length; i++) {
      if (i > 0) str += ", ";
      str += "P" + FC.padLeft(String.valueOf(progNumbers[i]), 3, '0') + "(";
      for (int j = 0; j < freqs_Hz[i].length; j++) {
        if (j > 0) str += ",";
        str += (int)U_Hz.get().qy(freqs_Hz[i][j]).get(FREQUENCY_UNITS);
      }
      str += ")";
    }
    return str;
  }

  /**
   * Writes exactly what the text area shows, headers included. The proposed file name joins the
   * station code with the current start and end of the date panel, which may differ from the range
   * of the last run if the user has edited it since.
   */
  private void saveReport() {
    FileDialog fd = new FileDialog(this, "Save Frequency Occurrence Report", FileDialog.SAVE);
    fd.setDirectory(freqReportPath);
    String ursi = "undefined";
    if (cp.getStation() != null) ursi = cp.getStation().getUrsi();
    fd.setFile(ursi + "_OperFreqReport_" +
        dateRangePanelDBtn.getStart().toFilename() + "-" +
        dateRangePanelDBtn.getEnd().toFilename() + ".txt");
    fd.setVisible(true);
    freqReportPath = fd.getDirectory();
    // A cancelled dialog is detected by a null directory or file name; the path is persisted only
    // after a real choice.
    if (freqReportPath == null || fd.getFile() == null) return; // canceled

    persistentOptions.setFreqReportPath(freqReportPath);
    File file = new File(freqReportPath, fd.getFile());
    // The delete result is ignored; if the old file cannot be removed, FileWriter still truncates
    // it on open.
    file.delete(); // replace existing file
    BufferedWriter fout = null;
    try {
      fout = new BufferedWriter(new FileWriter(file));
      taText.write(fout);
    } catch (IOException ex) {
      // Write failures are reported to the user and printed; the partly written file is left as it
      // is.
      Util.showError(ex.toString());
      ex.printStackTrace();
    } finally {
      if (fout != null) {
        // Close errors are ignored, because a write failure has already been reported above.
        try { fout.close(); } catch (IOException closeError) { }
      }
    }
  }

  private void keyTyped(KeyEvent e) {
  }

  /**
   * Esc matches only with no modifiers, and F4 only with Alt alone, e.g. Ctrl-Alt-F4 is ignored.
   * Both hide the window rather than dispose it.
   */
  private void keyPressed(KeyEvent e) {
    // let the hot key buttons handle the event first:
    hotKeyButtons.keyPressed(e);
    // A press that a hot-key button has already consumed is not treated as a close key.
    if (e.isConsumed()) return;

    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();
    if ((keyCode == KeyEvent.VK_ESCAPE && modifiers == 0) ||
        (keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK)) {
      e.consume();
      setVisible(false);
      return;
    }
  }

  private void keyReleased(KeyEvent e) {
    // Releases go only to the hot-key buttons; the frame itself reacts to presses alone.
    hotKeyButtons.keyReleased(e);
  }

}
