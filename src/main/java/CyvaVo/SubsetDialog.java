/*
 * A modal dialog that collects conditions for keeping records. It offers an optional date range
 * and a pattern of offset, step and window in seconds that repeats within each hour. The caller
 * passes the current range to setTimeInteval, shows the dialog, which blocks because it is modal,
 * and then reads ok() and the getters. Each text field updates its int field on Enter or focus
 * loss, and each update rebuilds the example text that previews the pattern. Subset copies the
 * edited range back into minTime and maxTime, or sets both to null when the range checkbox is off.
 * Cancel leaves ok false.
 */
package CyvaVo;

import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.FC;
import General.PosIntegerField;
import General.StrUtil;
import General.TimeScale;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SubsetDialog extends JDialog{
  /**
   * The range passed in by setTimeInteval and shown when the dialog opens. After Subset these hold
   * the edited range, or both are null when the range checkbox is unchecked.
   */
  private TimeScale minTime, maxTime;

  /**
   * The pattern starts at offset 0, step 900 (15 minutes) and window 60. Each value changes only
   * when its text field fires Enter or loses focus.
   */
  private int offsetInSeconds;
  private int stepInSeconds = 15 * 60;
  private int windowInSeconds = 1 * 60;
  /**
   * A preview of the first pattern times within one hour, rebuilt by buildExample and returned by
   * getExample.
   */
  private String strExample = "";

  /**
   * Cleared each time the dialog opens and set only by the Subset button, so it tells the caller
   * whether the user confirmed.
   */
  private boolean ok;
  private BorderLayout borderLayout = new BorderLayout(10, 10);
  private BorderLayout borderLayout2 = new BorderLayout();
  private JLabel lblTipLine1 = new JLabel();
  private JLabel lblTipLine2 = new JLabel();
  private JPanel pnlTip = new JPanel();
  private GridLayout gridLayoutPnlTip = new GridLayout();

  private JPanel pnlRangeConditions = new JPanel();
  private JCheckBox ckbUseTime = new JCheckBox();
  /**
   * Wrapped by dateRangePanelDBtn. The dialog reads and writes the range only through that
   * wrapper.
   */
  private DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);
  private DateRangePanelDBtn dateRangePanelDBtn = new DateRangePanelDBtn(dateRangePanel);

  private JPanel pnlOneHourConditions = new JPanel();

  private JPanel pnlOffsetInSeconds = new JPanel();
  private JLabel lblStartingFrom = new JLabel();
  private PosIntegerField tfOffsetInSeconds = new PosIntegerField();
  private JLabel lblOffsetInSeconds = new JLabel();

  private JPanel pnlStepInSeconds = new JPanel();
  private PosIntegerField tfStepInSeconds = new PosIntegerField();
  private JLabel lblStepInSeconds = new JLabel();

  private JPanel pnlWindowInSeconds = new JPanel();
  private PosIntegerField tfWindowInSeconds = new PosIntegerField();
  private JLabel lblWindowInSeconds = new JLabel();

  private JLabel lblSpace = new JLabel();
  private JLabel lblExample1 = new JLabel();
  private JLabel lblExample2 = new JLabel();
  private JLabel lblExample3 = new JLabel();

  private JPanel pnlConditions = new JPanel();

  private JPanel pnlButtons = new JPanel();
  private JButton btnCancel = new JButton();
  private JButton btnSubset = new JButton();

  public SubsetDialog(Frame owner, String sTitle) {
    super(owner, sTitle, true);
    jbInit();
    // Called with a null event so the date panel's enabled state matches the checkbox, which
    // starts unchecked, before the first layout.
    chbUseTime_actionPerformed(null);
    showExample();
    // Packing after showExample sizes the dialog to the real example text rather than the
    // placeholder labels.
    pack();
    Draw.centerPosition(this, owner);
  }

  public TimeScale getMinTime() {
    return minTime;
  }

  public TimeScale getMaxTime() {
    return maxTime;
  }

  public int getOffsetInSeconds() {
    return offsetInSeconds;
  }

  public int getStepInSeconds() {
    return stepInSeconds;
  }

  public int getWindowInSeconds() {
    return windowInSeconds;
  }

  public boolean ok() {
    return ok;
  }

  public String getExample() {
    return strExample;
  }
  private void jbInit() {
    Color titleColor = new Color(63, 72, 204);
    lblTipLine1.setFont(new Font("Dialog", 1, 18));
    lblTipLine1.setHorizontalAlignment(SwingConstants.CENTER);
    lblTipLine1.setText("Please specify subset conditions to KEEP records");
    lblTipLine2.setFont(new Font("Dialog", 1, 18));
    lblTipLine2.setHorizontalAlignment(SwingConstants.CENTER);
    lblTipLine2.setText("any records not satisfied subset will be closed");
    gridLayoutPnlTip.setRows(2);
    pnlTip.setLayout(gridLayoutPnlTip);
    pnlTip.add(lblTipLine1);
    pnlTip.add(lblTipLine2);

    ckbUseTime.setText("use time range conditions");
    ckbUseTime.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chbUseTime_actionPerformed(e);
      }
    });
    pnlRangeConditions.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        "Time range condition", TitledBorder.LEFT, TitledBorder.TOP, new Font("TimesRoman",
        Font.ITALIC, 20), titleColor));
    pnlRangeConditions.setLayout(new GridLayout(0, 1));
    pnlRangeConditions.add(ckbUseTime);
    pnlRangeConditions.add(dateRangePanelDBtn);

    lblStartingFrom.setBorder(new EmptyBorder(0, 5, 0, 5));
    lblStartingFrom.setText("Start from offset");
    tfOffsetInSeconds.setColumns(4);
    // Each field is seeded from its int default, so the first preview matches what the user sees.
    tfOffsetInSeconds.setText("" + offsetInSeconds);
    tfOffsetInSeconds.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfOffsetInSeconds_actionPerformed(e);
      }
    });
    tfOffsetInSeconds.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        tfOffsetInSeconds_focusLost(e);
      }
    });
    lblOffsetInSeconds.setText(" seconds, with step");

    pnlOffsetInSeconds.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlOffsetInSeconds.add(tfOffsetInSeconds);
    pnlOffsetInSeconds.add(lblOffsetInSeconds);

    tfStepInSeconds.setColumns(4);
    tfStepInSeconds.setText("" + stepInSeconds);
    tfStepInSeconds.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfStepInSeconds_actionPerformed(e);
      }
    });
    tfStepInSeconds.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        tfStepInSeconds_focusLost(e);
      }
    });
    lblStepInSeconds.setText(" seconds, keep");
    pnlStepInSeconds.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlStepInSeconds.add(tfStepInSeconds);
    pnlStepInSeconds.add(lblStepInSeconds);

    tfWindowInSeconds.setColumns(4);
    tfWindowInSeconds.setText("" + windowInSeconds);
    tfWindowInSeconds.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfWindowInSeconds_actionPerformed(e);
      }
    });
    tfWindowInSeconds.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        tfWindowInSeconds_focusLost(e);
      }
    });

    lblWindowInSeconds.setText(" seconds window around each time in sequence");
    pnlWindowInSeconds.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlWindowInSeconds.add(tfWindowInSeconds);
    pnlWindowInSeconds.add(lblWindowInSeconds);

    lblExample1.setBorder(new EmptyBorder(0, 5, 0, 5));
    lblExample1.setText("example line 1");
    lblExample2.setBorder(new EmptyBorder(0, 5, 0, 5));
    lblExample2.setText("example line 2");
    lblExample3.setBorder(new EmptyBorder(0, 5, 0, 5));
    // These are placeholder texts. showExample replaces the first two and either sets or hides the
    // third before display.
    lblExample3.setText("example line 2");

    pnlOneHourConditions.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        "One-hour condition", TitledBorder.LEFT, TitledBorder.TOP, new Font("TimesRoman",
        Font.ITALIC, 20), titleColor));

    // A single-column grid, so every row, including the blank spacer label, gets the same height.
    pnlOneHourConditions.setLayout(new GridLayout(0, 1));
    pnlOneHourConditions.add(lblStartingFrom);
    pnlOneHourConditions.add(pnlOffsetInSeconds);
    pnlOneHourConditions.add(pnlStepInSeconds);
    pnlOneHourConditions.add(pnlWindowInSeconds);
    pnlOneHourConditions.add(lblSpace);
    pnlOneHourConditions.add(lblExample1);
    pnlOneHourConditions.add(lblExample2);
    pnlOneHourConditions.add(lblExample3);

    pnlConditions.setLayout(borderLayout2);
    pnlConditions.add(pnlRangeConditions, BorderLayout.NORTH);
    pnlConditions.add(pnlOneHourConditions, BorderLayout.CENTER);

    btnSubset.setText("Subset");
    btnSubset.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSubset_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    pnlButtons.add(btnSubset);
    pnlButtons.add(btnCancel);
    this.getRootPane().setBorder(new EmptyBorder(10, 10, 10, 10));
    this.getContentPane().setLayout(borderLayout);
    this.getContentPane().add(pnlTip, BorderLayout.NORTH);
    this.getContentPane().add(pnlConditions, BorderLayout.CENTER);
    this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);

  }

  public void setTimeInteval(TimeScale start, TimeScale end) {
    this.minTime = start;
    this.maxTime = end;
  }

  /**
   * On opening, clears ok and loads minTime and maxTime into the date panel, so edits from an
   * earlier cancelled session are overwritten. Because the dialog is modal, super.setVisible(true)
   * returns only after the dialog is hidden again.
   */
  @Override
  public void setVisible(boolean show) {
    if (show) {
      ok = false;
      dateRangePanelDBtn.setStart(minTime);
      dateRangePanelDBtn.setEnd(maxTime);
      showExample();
    }
    super.setVisible(show);
  }

  private void correctStartTime() {
    minTime = dateRangePanelDBtn.getStart();
  }

  /**
   * Reads the end from the panel and applies add(14, -1) to it. If that puts the end before
   * minTime, it is clamped to minTime, so the end never precedes the start. The adjusted end is
   * then written back to the panel. correctStartTime must run first so that minTime is current.
   */
  private void correctEndTime() {
    maxTime = dateRangePanelDBtn.getEnd();
    maxTime.add(14, -1);
    if (maxTime.before(minTime)) {
      maxTime.setTimeInMinutes(minTime.getTimeInMinutes());
    }
    dateRangePanelDBtn.setEnd(maxTime);
  }

  private void btnSubset_actionPerformed(ActionEvent e) {
    // The range is read and corrected even when the checkbox is off, and then discarded below.
    ok = true;
    dateRangePanelDBtn.checkOK();
    correctStartTime();
    correctEndTime();
    if (!ckbUseTime.isSelected()) {
      // Null bounds are how callers learn that no time range condition applies.
      maxTime = minTime = null;
    }
    setVisible(false);
  }

  private void btnCancel_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  private void chbUseTime_actionPerformed(ActionEvent e) {
    // Disabling the panel only blocks editing. Subset still reads the range, then drops it when
    // the box is unchecked.
    dateRangePanelDBtn.setEnable(ckbUseTime.isSelected());
    showExample();
  }

  /**
   * FC.StringToInteger parses the field text. Enter is routed here through the action handler, so
   * both paths share one update followed by a fresh preview.
   */
  private void tfOffsetInSeconds_focusLost(FocusEvent e) {
    offsetInSeconds = FC.StringToInteger(tfOffsetInSeconds.getText());
    showExample();
  }

  private void tfOffsetInSeconds_actionPerformed(ActionEvent e) {
    tfOffsetInSeconds_focusLost(null);
  }

  /**
   * Same parse-and-preview path as the offset field, applied to the step.
   */
  private void tfStepInSeconds_focusLost(FocusEvent e) {
    stepInSeconds = FC.StringToInteger(tfStepInSeconds.getText());
    showExample();
  }

  private void tfStepInSeconds_actionPerformed(ActionEvent e) {
    tfStepInSeconds_focusLost(null);
  }

  /**
   * Same parse-and-preview path, applied to the window. A window of 0 switches the preview wording
   * in showExample.
   */
  private void tfWindowInSeconds_focusLost(FocusEvent e) {
    windowInSeconds = FC.StringToInteger(tfWindowInSeconds.getText());
    showExample();
  }

  private void tfWindowInSeconds_actionPerformed(ActionEvent e) {
    tfWindowInSeconds_focusLost(null);
  }

  /**
   * With a positive window the preview has three lines, the third naming the window size. With a
   * zero or negative window, the third line is hidden and the wording says only the listed times
   * are kept. The middle line always shows the list from buildExample.
   */
  private void showExample() {
    if (windowInSeconds > 0) {
      lblExample1.setText("This subset will try to KEEP records");
      lblExample3.setText("with " + StrUtil.secondsToStr(windowInSeconds, true) + " window around each record");
      lblExample3.setVisible(true);
    }
    else{
      lblExample1.setText("This subset will try to KEEP only records");
      lblExample3.setVisible(false);
    }
    buildExample();
    lblExample2.setText(strExample);
  }
  
  /**
   * Lists up to ten times, starting at the offset and advancing by the step while below 3600
   * seconds, and appends ", ..." if more would follow. For example, offset 0 and step 900 give 0,
   * 900, 1800 and 2700, then stop at 3600 with no ellipsis. Step 60 gives ten entries from 0 to
   * 540 and stops on the count with seconds at 600, so the ellipsis is added.
   */
  private void buildExample() {
    strExample = "";
    int seconds = offsetInSeconds;
    int count = 0;
    // Because && short-circuits, count++ runs only while seconds is below 3600. The counter caps
    // the list at ten entries.
    while (seconds < 3600 && count++ < 10) {
      // A comma goes before every entry except the first, which is recognised because it still
      // equals the offset.
      if (seconds != offsetInSeconds) {
        strExample += ", ";
      }
      strExample += StrUtil.secondsToStr(seconds, false);
      seconds += stepInSeconds;
    }
    if (seconds < 3600) {
      strExample += ", ...";
    }
  }
}
