/*
 * Builds a Swing panel that edits an SDOptions object: integer fields for maximum zenith and
 * spectral-line SNR, a checkbox that enables a CastAwaySLPanel sub-panel, and three decimal fields
 * shown only when the Java source detector flag is on. setFields loads an options object and keeps
 * a clone as a baseline. Each text field is range-checked when it loses focus or fires Enter,
 * falling back to the value it held when focus arrived. accept writes every field back into the
 * same options object and compares it with the baseline to set the changed flag. Layout and
 * enablings depend on flags set after construction, and the parent window is repacked when
 * visibility changes.
 */
package CyvaVo;

import General.CastAwaySLPanel;
import General.EventEnabledPanel;
import General.FC;
import General.StrUtil;

import Graph.Draw;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SDOptionsPanel extends EventEnabledPanel {

  /**
   * Pool the fill strings are cut from; substring(0, n) yields n nines, so no fill width can
   * exceed its length of 19.
   */
  private static final String NINES = "9999999999999999999";
  /**
   * Digit count of the zenith upper bound 90, used as the field's column count; the fill string
   * below is that many nines.
   */
  private static final int MAX_ZENITH_MAX_DIGITS_QTY =
      FC.IntegerToString(90).length();
  /**
   * With a width of 2 this is "99", the text the zenith field shows until setFields supplies a
   * real value.
   */
  private static final String maxZenithMaxStrFillValue =
      NINES.substring(0, MAX_ZENITH_MAX_DIGITS_QTY);
  /**
   * Same derivation for the SNR field, taken from its upper bound 99.
   */
  private static final int MAX_SL_SNR_DIGITS_QTY =
      FC.IntegerToString(99).length();
  private static final String maxSL_SNRStrValue =
      NINES.substring(0, MAX_SL_SNR_DIGITS_QTY);
  /**
   * Upper bound for the minimum-amplitude field; a length of 4 with 1 decimal lets 99.9 fit
   * exactly in four characters when passed to FC.DoubleToString.
   */
  private static final double MAX_MIN_ANT_AMP = 99.9;
  private static final int MAX_MIN_ANT_AMP_LENGTH = 4;
  private static final int MAX_MIN_ANT_AMP_DECIMALS = 1;
  /**
   * Built as "99" + "." + "9" = "99.9", the same figure as MAX_MIN_ANT_AMP, and used as the
   * field's initial text.
   */
  private static final String maxMinAntAmpDBStrValue = NINES.substring(0, 2) +
      "." +
      NINES.substring(0, 1);
  /**
   * Limits and formatting for the amplitude-difference field mirror the minimum-amplitude ones;
   * its fill string below is likewise "99.9".
   */
  private static final double MAX_MAX_ANT_AMP_DIFF = 99.9;
  private static final int MAX_MAX_ANT_AMP_DIFF_LENGTH = 4;
  private static final int MAX_MAX_ANT_AMP_DIFF_DECIMALS = 1;
  private static final String maxMaxAntAmpDiffStrValue = NINES.substring(0, 2) +
      "." +
      NINES.substring(0, 1);
  /**
   * The RMS threshold field uses the same 99.9 cap, four-character width and single decimal;
   * maxRMSErrStrValue also evaluates to "99.9".
   */
  private static final double MAX_RMS_ERR_THRESHOLD = 99.9;
  private static final int MAX_RMS_ERR_THRESHOLD_LENGTH = 4;
  private static final int MAX_RMS_ERR_THRESHOLD_DECIMALS = 1;
  private static final String maxRMSErrStrValue = NINES.substring(0, 2) +
      "." +
      NINES.substring(0, 1);

  boolean ok = false;
  /**
   * Decides whether the three detector rows are visible; see makeLayout.
   */
  private boolean javaSourceDetector = false;
  /**
   * Decides whether the minimum-amplitude and amplitude-difference rows accept input; the RMS
   * field follows its own checkbox instead.
   */
  private boolean editJavaSourceDetectorParams = false;
  /**
   * The object accept writes into; setFields stores the caller's reference, not a copy, so
   * accepted values reach the caller directly.
   */
  private SDOptions options = null;
  /**
   * Clone taken in setFields, the baseline that accept and isChangedSL_SNR compare against until
   * setFields runs again.
   */
  private SDOptions prevOptions = null;
  private boolean changed = false;
  private Window parent;
  /**
   * When true, clicking the spectral-lines checkbox forwards its event outward; the text fields
   * forward theirs regardless of this flag.
   */
  private boolean generateActionPerformedOnAllControls = false;
  /**
   * Fallback values for invalid input: each starts at a default, is overwritten with the field
   * text on focus gain and with the checked value on focus loss or Enter. Before any such event,
   * bad text in the zenith field reverts to 40.
   */
  private int prevZenithMax = 40;
  private int prevSL_SNR = 3;
  private double prevMinAntAmp = 6.;
  private double prevMaxAntAmpDiff = 6.;
  private double prevRMSErrThreshold = 8.;
  private BoxLayout boxLayout;
  private GridLayout pnlNorthGridLayout = new GridLayout(2, 2);
  private FlowLayout pnlZenithMaxFlowLayout = new FlowLayout();
  private FlowLayout pnlSL_SNRFlowLayout = new FlowLayout();
  private JPanel pnlNorth = new JPanel();
  private JPanel pnlZenithMax = new JPanel();
  private JLabel lblZenithMax = new JLabel();
  private JTextField tfZenithMax = new JTextField();
  private JPanel pnlSL_SNR = new JPanel();
  private JLabel lblSL_SNR = new JLabel();
  private JTextField tfSL_SNR = new JTextField();
  private JCheckBox ckbCastAwaySomeSL = new JCheckBox();
  private JPanel pnlMinAntAmp = new JPanel();
  private JLabel lblMinAntAmp = new JLabel();
  private JTextField tfMinAntAmp = new JTextField();
  private JPanel pnlMaxAntAmpDiff = new JPanel();
  private JLabel lblMaxAntAmpDiff = new JLabel();
  private JTextField tfMaxAntAmpDiff = new JTextField();
  private JPanel pnlRMSErrThreshold = new JPanel();
  private JCheckBox ckbRMSErrThreshold = new JCheckBox();
  private JTextField tfRMSErrThreshold = new JTextField();
  /**
   * Handed to the CastAwaySLPanel through setKeepHigh in the constructor.
   */
  private int[][] keep_high = {
      {
      1, 0}
      , {
      0, 1}
  };
  private CastAwaySLPanel castAwaySLPanel;

  public SDOptionsPanel() {
    this(null);
  }

  /**
   * castAwaySLPanel must exist before jbInit, which attaches listeners to it and adds it to the
   * layout; fields are loaded only after jbInit has built the controls. Passing null leaves the
   * placeholder texts in place.
   */
  public SDOptionsPanel(SDOptions options) {
    castAwaySLPanel = new CastAwaySLPanel();
    castAwaySLPanel.setKeepHigh(keep_high);
    jbInit();
    if (options != null) {
      setFields(options);
    }
    requestFocus();
  }

  /**
   * Set this before changing the detector flag so makeLayout can pack the window; the
   * constructor's own makeLayout call runs with no parent and packs nothing.
   */
  public void setWindow(Window parent) {
    this.parent = parent;
  }

  /**
   * Showing or hiding rows changes the preferred size, which is why makeLayout repacks the parent.
   */
  public void setJavaSourceDetectorEnabled(boolean flag) {
    javaSourceDetector = flag;
    makeLayout();
  }

  public void setEditJavaSourceDetectorParamsEnabled(boolean flag) {
    editJavaSourceDetectorParams = flag;
    setEnablings();
  }

  /**
   * The sub-panel is enabled exactly while the checkbox is ticked; called on load, on click and
   * when the checkbox loses focus.
   */
  private void setCastAwaySLEnablings() {
    castAwaySLPanel.setEnable(ckbCastAwaySomeSL.isSelected());
  }

  /**
   * Builds each row as a field plus label, wires focus and action listeners that route to the
   * handlers below, then stacks everything vertically. Where setColumns or setText is called twice
   * on a field, only the second call takes effect, so the integer fields end up sized and filled
   * from the derived width and nines string.
   */
  private void jbInit() {
    lblZenithMax.setText("  ZenithMax");
    tfZenithMax.setColumns(3);
    tfZenithMax.setColumns(MAX_ZENITH_MAX_DIGITS_QTY);
    tfZenithMax.setText("45");
    tfZenithMax.setText(maxZenithMaxStrFillValue);
    tfZenithMax.setHorizontalAlignment(JTextField.RIGHT);
    tfZenithMax.setToolTipText("Maximum zenith considered, in degrees");
    tfZenithMax.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        tfZenithMax_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        tfZenithMax_focusLost(e);
      }
    });
    tfZenithMax.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfZenithMax_actionPerformed(e);
      }
    });
    // Left alignment with no horizontal gap keeps the number and its label together at the start
    // of the row.
    pnlZenithMaxFlowLayout.setAlignment(FlowLayout.LEFT);
    pnlZenithMaxFlowLayout.setHgap(0);
    pnlZenithMax.setLayout(pnlZenithMaxFlowLayout);
    pnlZenithMax.add(tfZenithMax, null);
    pnlZenithMax.add(lblZenithMax, null);
// pnlSL_SNR
    lblSL_SNR.setText("  Minimum SNR for SL");
    tfSL_SNR.setColumns(2);
    tfSL_SNR.setColumns(MAX_SL_SNR_DIGITS_QTY);
    tfSL_SNR.setText("99");
    tfSL_SNR.setText(maxSL_SNRStrValue);
    tfSL_SNR.setHorizontalAlignment(JTextField.RIGHT);
    tfSL_SNR.setToolTipText(
        "Minimum admittable signal to noise ratio for spectral line");
    tfSL_SNR.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        tfSL_SNR_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        tfSL_SNR_focusLost(e);
      }
    });
tfSL_SNR.addActionListener(new java.awt.event.ActionListener() {
  public void actionPerformed(ActionEvent e) {
    tfSL_SNR_actionPerformed(e);
  }
});
pnlSL_SNRFlowLayout.setAlignment(FlowLayout.LEFT);
    pnlSL_SNRFlowLayout.setHgap(0);
    pnlSL_SNR.setLayout(pnlSL_SNRFlowLayout);
    pnlSL_SNR.add(tfSL_SNR, null);
    pnlSL_SNR.add(lblSL_SNR, null);
    ckbCastAwaySomeSL.setText("Use Spectral Lines Filter");
    ckbCastAwaySomeSL.setSelected(false);
    ckbCastAwaySomeSL.
        setToolTipText("Check to activate Spectral Lines Filter");
    ckbCastAwaySomeSL.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        ckbCastAwaySomeSL_focusLost(e);
      }
    });
    ckbCastAwaySomeSL.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ckbCastAwaySomeSL_actionPerformed(e);
      }
    });

    // The 2x2 grid receives only three components, so its fourth cell stays empty.
    pnlNorth.setLayout(pnlNorthGridLayout);
    pnlNorth.add(pnlZenithMax);
    pnlNorth.add(pnlSL_SNR);
    pnlNorth.add(ckbCastAwaySomeSL);
    // Focus on the sub-panel only toggles the shared focus flag; its action events are forwarded
    // outward through castAwaySLPanel_actionPerformed.
    castAwaySLPanel.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        common_focusLost(e);
      }
    });
    castAwaySLPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        castAwaySLPanel_actionPerformed(e);
      }
    });

    lblMinAntAmp.setText("Min antenna's amplitude");
    tfMinAntAmp.setColumns(4);
    tfMinAntAmp.
        setText(maxMinAntAmpDBStrValue);
    tfMinAntAmp.setHorizontalAlignment(JTextField.RIGHT);
    tfMinAntAmp.
        setToolTipText(
        "Spectrum lines with antenna's amplitude <= than this value will be rejected");
    tfMinAntAmp.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        tfMinAntAmp_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        tfMinAntAmp_focusLost(e);
      }
    });
    tfMinAntAmp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfMinAntAmp_actionPerformed(e);
      }
    });
    pnlMinAntAmp.setLayout(new FlowLayout(FlowLayout.LEFT));
    pnlMinAntAmp.add(lblMinAntAmp, null);
    pnlMinAntAmp.add(tfMinAntAmp, null);
    pnlMinAntAmp.add(new JLabel("dB"), null);

    lblMaxAntAmpDiff.setText("Max antenna's difference");
    tfMaxAntAmpDiff.setColumns(4);
    tfMaxAntAmpDiff.
        setText(maxMaxAntAmpDiffStrValue
    );
    tfMaxAntAmpDiff.setHorizontalAlignment(JTextField.RIGHT);
    tfMaxAntAmpDiff.setToolTipText(
            "Spectrum lines with antenna's amplitude difference < than this value will be rejected");
        tfMaxAntAmpDiff.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {
            tfMaxAntAmpDiff_focusGained(e);
          }

          public void focusLost(FocusEvent e) {
            tfMaxAntAmpDiff_focusLost(e);
          }
        });
        tfMaxAntAmpDiff.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            tfMaxAntAmpDiff_actionPerformed(e);
          }
        });
        pnlMaxAntAmpDiff.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlMaxAntAmpDiff.add(lblMaxAntAmpDiff, null);
        pnlMaxAntAmpDiff.add(tfMaxAntAmpDiff, null);
        pnlMaxAntAmpDiff.add(new JLabel("dB"), null);

        ckbRMSErrThreshold.setText("RMS Err threshold");
        ckbRMSErrThreshold.setHorizontalTextPosition(SwingConstants.LEFT);
        ckbRMSErrThreshold.
            setToolTipText(
            "Check to enable RMS pahse error threshold value");
        // This checkbox only toggles its text field; it neither commits values nor forwards an
        // event.
        ckbRMSErrThreshold.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            setRMSErrThresholdEnabling();
          }
        });

        tfRMSErrThreshold.setText("99.9");
        tfRMSErrThreshold.setText(maxRMSErrStrValue);
        tfRMSErrThreshold.setColumns(4);
        tfRMSErrThreshold.setColumns(4);
        tfRMSErrThreshold.setHorizontalAlignment(JTextField.RIGHT);
        tfRMSErrThreshold.
            setToolTipText("RMS phase error threshold, in degrees");
        tfRMSErrThreshold.addFocusListener(new java.awt.event.FocusListener() {
          public void focusLost(FocusEvent e) {
            tfRMSErrThreshold_focusLost(e);
          }

          public void focusGained(FocusEvent e) {
            tfRMSErrThreshold_focusGained(e);
          }
        });
        tfRMSErrThreshold.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            tfRMSErrThreshold_actionPerformed(e);
          }
        });
        pnlRMSErrThreshold.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlRMSErrThreshold.add(ckbRMSErrThreshold);
        pnlRMSErrThreshold.add(tfRMSErrThreshold);
        pnlRMSErrThreshold.add(new JLabel("deg"));

        // Components appear top to bottom in insertion order: the grid, the sub-panel, then the
        // three rows whose visibility makeLayout sets.
        boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
        this.setLayout(boxLayout);
        this.add(pnlNorth);
        this.add(castAwaySLPanel);
        this.add(pnlMinAntAmp);
        this.add(pnlMaxAntAmpDiff);
        this.add(pnlRMSErrThreshold);

        makeLayout();

      }

      /**
       * With javaSourceDetector false, only pnlNorth and the sub-panel stay visible. Enablings are
       * reapplied each time, and pack resizes the parent window to the new preferred size when a
       * parent has been given.
       */
      private void makeLayout() {
        pnlMinAntAmp.setVisible(javaSourceDetector);
        pnlMaxAntAmpDiff.setVisible(javaSourceDetector);
        pnlRMSErrThreshold.setVisible(javaSourceDetector);
        setEnablings();
        if (parent != null) {
          parent.pack();
        }
      }

      /**
       * Draw.setEnabled is applied to whole row panels, covering label and field together; the RMS
       * row is left to setRMSErrThresholdEnabling.
       */
      private void setEnablings() {
        Draw.setEnabled(pnlMinAntAmp, editJavaSourceDetectorParams);
        Draw.setEnabled(pnlMaxAntAmpDiff, editJavaSourceDetectorParams);
      }

      /**
       * options must be non-null, since its clone is taken at once. Each value is written with
       * setText, which selects it, and then range-checked so an out-of-range stored value is
       * clamped in the field; the checked result is not kept, so the fallback fields keep their
       * earlier values. Enablings are refreshed last because they read the checkboxes just set.
       */
      public void setFields(SDOptions options) {
        this.options = options;
        prevOptions = (SDOptions)options.clone();
        changed = false;
        // The (int) cast drops any fraction, so a stored 45.7 would display as 45.
        setText(tfZenithMax,
                FC.IntegerToString( (int) (options.getZenithMax())));
        // A stored zenith of 120 shows as 90 after this check; a negative one falls back to
        // prevZenithMax.
        checkNumericFieldValue(tfZenithMax, 0, 90,
                               prevZenithMax);
        setText(tfSL_SNR,
                FC.IntegerToString( (int) (options.getSpectralLineSNR())));
        checkNumericFieldValue(tfSL_SNR, 0, 99, prevSL_SNR);
        ckbCastAwaySomeSL.setSelected(options.getCastAwaySomeSLEnable());
        // The sub-panel loads the nested cast-away settings itself and keeps its own change state,
        // reported by isChangedCastAwaySLOptions.
        castAwaySLPanel.setFields(options.getCastAwaySL());
        setText(tfMinAntAmp,
                FC.DoubleToString(options.getMinAntAmpDB(),
                                  MAX_MIN_ANT_AMP_LENGTH,
                                  MAX_MIN_ANT_AMP_DECIMALS));
        checkNumericFieldValue(tfMinAntAmp, 0., MAX_MIN_ANT_AMP, prevMinAntAmp,
                               MAX_MIN_ANT_AMP_LENGTH, MAX_MIN_ANT_AMP_DECIMALS);
        setText(tfMaxAntAmpDiff,
                FC.DoubleToString(options.getMaxAntAmpDBDiff(),
                                  MAX_MAX_ANT_AMP_DIFF_LENGTH,
                                  MAX_MAX_ANT_AMP_DIFF_DECIMALS));
        checkNumericFieldValue(tfMaxAntAmpDiff, 0., MAX_MAX_ANT_AMP_DIFF,
                               prevMaxAntAmpDiff, MAX_MAX_ANT_AMP_DIFF_LENGTH,
                               MAX_MAX_ANT_AMP_DIFF_DECIMALS);
        setText(tfRMSErrThreshold,
        FC.DoubleToString(options.getRMSErrThreshold_deg(),
            MAX_RMS_ERR_THRESHOLD_LENGTH,
            MAX_RMS_ERR_THRESHOLD_DECIMALS));
        checkNumericFieldValue(tfRMSErrThreshold,0.,MAX_RMS_ERR_THRESHOLD,
            prevRMSErrThreshold,MAX_RMS_ERR_THRESHOLD_LENGTH,
            MAX_RMS_ERR_THRESHOLD_DECIMALS);
        ckbRMSErrThreshold.setSelected(options.getRMSErrThresholdEnabled());

        setCastAwaySLEnablings();
        setRMSErrThresholdEnabling();
        setEnablings();
      }

      /**
       * Parses every field back into the shared options object, then sets changed by comparing
       * with the baseline from the last setFields. Needs a prior setFields; while options is null
       * the first line throws NullPointerException. The baseline is not renewed here, so a second
       * accept still reports change relative to the loaded values, not to the previous accept.
       */
      public void accept() {
        options.setZenithMax(FC.StringToInteger(tfZenithMax.getText()));
        options.setSpectralLineSNR(FC.StringToInteger(tfSL_SNR.getText()));
        options.setCastAwaySomeSLEnable(ckbCastAwaySomeSL.isSelected());
        // The sub-panel accepts its own fields, between the checkbox and the amplitude fields.
        castAwaySLPanel.accept();
        options.setMinAntAmpDB(FC.StringToDouble(tfMinAntAmp.getText()));
        options.setMaxAntAmpDBDiff(FC.StringToDouble(tfMaxAntAmpDiff.getText()));
        options.setRMSErrThreshold_deg(FC.StringToDouble(tfRMSErrThreshold.getText()));
        options.setRMSErrThresholdEnabled(ckbRMSErrThreshold.isSelected());
        changed = !options.equals(prevOptions);
      }

      /**
       * Reloads from options, which after accept already holds the accepted values, so this
       * reverts only edits made since then; it also renews the baseline and clears changed.
       */
      public void reset() {
        setFields(options);
      }

      public boolean isChanged() {
        return changed;
      }

      public SDOptions getOptions() {
        return options;
      }

      /**
       * Compares the live options with the baseline, so it reflects edits only after accept has
       * copied them in.
       */
      public boolean isChangedSL_SNR() {
        if (options.getSpectralLineSNR() != prevOptions.getSpectralLineSNR()) {
          return true;
        }
        else {
          return false;
        }
      }

      public boolean isChangedCastAwaySLOptions() {
        return castAwaySLPanel.isChanged();
      }

      public void setGenerateActionPerformedOnAllControlsEnable(boolean flag) {
        generateActionPerformedOnAllControls = flag;
      }

      /**
       * Puts the caret at the end and moves it back to 0, selecting the whole text; for "45" both
       * characters are selected, so typing replaces the value.
       */
      private void setText(JTextField tf, String text) {
        tf.setText(text);
        tf.setCaretPosition(text.length());
        tf.moveCaretPosition(0);
      }

      /**
       * Returns the field's integer when it is all digits and within range; otherwise rewrites the
       * field. Above the range it clamps, so "120" with max 90 becomes 90; below it, or with
       * non-digit text such as "4a", previous is restored, e.g. 40. The text is changed only when
       * a correction was made.
       */
      private int checkNumericFieldValue(JTextField tf, int minValue,
                                         int maxValue, int previous) {
        int val = previous;
        boolean reset = false;
        if (StrUtil.isOnlyDigits(tf.getText())) {
          val = FC.StringToInteger(tf.getText());
          if (val < minValue) {
            val = previous;
            reset = true;
          }
          else if (val > maxValue) {
            val = maxValue;
            reset = true;
          }
        }
        else {
          reset = true;
        }
        if (reset) {
          tf.setText(val + "");
        }
        return val;
      }

      /**
       * Double variant of the check. FC.StringToDouble is called with -999999, and a result equal
       * to that value is treated as unparsable, restoring previous. Range handling matches the
       * integer version: 150 with max 99.9 clamps to 99.9, and a negative value restores previous.
       * Corrections are reformatted with the given length and decimals.
       */
      private double checkNumericFieldValue(JTextField tf, double minValue,
                                            double maxValue, double previous,
                                            int length, int decimals) {
        boolean reset = false;
        double val = FC.StringToDouble(tf.
                                       getText(), 10, -999999);
        if (val != -999999) {
          if (val < minValue) {
            val = previous;
            reset = true;
          }
          else if (val > maxValue) {
            val = maxValue;
            reset = true;
          }
        }
        else {
          val = previous;
          reset = true;
        }
        if (reset) {
          tf.setText(FC.DoubleToString(val, length, decimals));
        }
        return val;
      }

      /**
       * Every text-field action and every sub-panel action ends here and goes to the inherited
       * external action dispatch.
       */
      private void common_actionPerformed(ActionEvent e) {
        generateExternal_actionPerformed(e);
      }

      private void castAwaySLPanel_actionPerformed(ActionEvent e) {
        common_actionPerformed(e);
      }

      /**
       * Sets the inherited isFocused flag before calling the inherited runFocusMonitor; focus loss
       * only clears the flag.
       */
      private void common_focusGained(FocusEvent e) {
        isFocused = true;
        runFocusMonitor();
      }

      private void common_focusLost(FocusEvent e) {
        isFocused = false;
      }

      /**
       * Enter validates as focus loss does and stores the result as the new fallback, then
       * forwards the event outward.
       */
      private void tfZenithMax_actionPerformed(ActionEvent e) {
        prevZenithMax = checkNumericFieldValue(tfZenithMax, 0,
                                               90,
                                               prevZenithMax);
        common_actionPerformed(e);
      }

      /**
       * The text present on entry becomes the value restored if the user leaves invalid text.
       */
      private void tfZenithMax_focusGained(FocusEvent e) {
        prevZenithMax = FC.StringToInteger(tfZenithMax.getText());
        common_focusGained(e);
      }

      /**
       * Checking against the entry value means bad input reverts to what the field showed when
       * focus arrived: 45 on entry, then "x" typed, gives 45 back.
       */
      private void tfZenithMax_focusLost(FocusEvent e) {
        prevZenithMax = checkNumericFieldValue(tfZenithMax, 0,
                                               90,
                                               prevZenithMax);
        common_focusLost(e);
      }

      /**
       * The SNR handlers follow the zenith pattern, with a range of 0 to 99.
       */
      private void tfSL_SNR_actionPerformed(ActionEvent e) {
        prevSL_SNR = checkNumericFieldValue(tfSL_SNR, 0, 99,
                                            prevSL_SNR);
        common_actionPerformed(e);
      }

      private void tfSL_SNR_focusGained(FocusEvent e) {
        prevSL_SNR = FC.StringToInteger(tfSL_SNR.getText());
        common_focusGained(e);
      }

      private void tfSL_SNR_focusLost(FocusEvent e) {
        prevSL_SNR = checkNumericFieldValue(tfSL_SNR, 0, 99,
                                            prevSL_SNR);
        common_focusLost(e);
      }

      /**
       * Besides toggling the sub-panel, a click commits every field through accept, updating
       * options and changed; the outward event is sent only when
       * generateActionPerformedOnAllControls is set.
       */
      private void ckbCastAwaySomeSL_actionPerformed(ActionEvent e) {
        setCastAwaySLEnablings();
        accept();
        if (generateActionPerformedOnAllControls) {
          generateExternal_actionPerformed(e);
        }
      }

      /**
       * Reapplies the sub-panel enabling from the checkbox state before clearing the focus flag.
       */
      private void ckbCastAwaySomeSL_focusLost(FocusEvent e) {
        setCastAwaySLEnablings();
        common_focusLost(e);
      }

      /**
       * The amplitude handlers follow the integer pattern: entry value kept on focus gain, range
       * check from 0 to 99.9 on Enter or exit, and event forwarding on Enter.
       */
      private void tfMinAntAmp_actionPerformed(ActionEvent e) {
        prevMinAntAmp = checkNumericFieldValue(tfMinAntAmp,
                                               0., MAX_MIN_ANT_AMP, prevMinAntAmp,
                                               MAX_MIN_ANT_AMP_LENGTH,
                                               MAX_MIN_ANT_AMP_DECIMALS);
        common_actionPerformed(e);
      }

      private void tfMinAntAmp_focusGained(FocusEvent e) {
        prevMinAntAmp = FC.StringToDouble(tfMinAntAmp.getText());
        common_focusGained(e);
      }

      private void tfMinAntAmp_focusLost(FocusEvent e) {
        prevMinAntAmp = checkNumericFieldValue(tfMinAntAmp, 0.,
                                               MAX_MIN_ANT_AMP, prevMinAntAmp,
                                               MAX_MIN_ANT_AMP_LENGTH,
                                               MAX_MIN_ANT_AMP_DECIMALS);
        common_focusLost(e);
      }

      /**
       * Same scheme for the amplitude-difference field, with the same 0 to 99.9 range.
       */
      private void tfMaxAntAmpDiff_actionPerformed(ActionEvent e) {
        prevMaxAntAmpDiff = checkNumericFieldValue(tfMaxAntAmpDiff,
                                                   0., MAX_MAX_ANT_AMP_DIFF,
                                                   prevMaxAntAmpDiff,
                                                   MAX_MAX_ANT_AMP_DIFF_LENGTH,
                                                   MAX_MAX_ANT_AMP_DIFF_DECIMALS);
        common_actionPerformed(e);
      }

      private void tfMaxAntAmpDiff_focusGained(FocusEvent e) {
        prevMaxAntAmpDiff = FC.StringToDouble(tfMaxAntAmpDiff.getText());
        common_focusGained(e);
      }

      private void tfMaxAntAmpDiff_focusLost(FocusEvent e) {
        prevMaxAntAmpDiff = checkNumericFieldValue(tfMaxAntAmpDiff,
                                                   0., MAX_MAX_ANT_AMP_DIFF,
                                                   prevMaxAntAmpDiff,
                                                   MAX_MAX_ANT_AMP_DIFF_LENGTH,
                                                   MAX_MAX_ANT_AMP_DIFF_DECIMALS);
        common_focusLost(e);
      }

      /**
       * The RMS threshold handlers repeat the scheme; the field can only take focus and fire while
       * the RMS checkbox has enabled it.
       */
      private void tfRMSErrThreshold_actionPerformed(ActionEvent e) {
prevRMSErrThreshold = checkNumericFieldValue(tfRMSErrThreshold,
                                         0., MAX_RMS_ERR_THRESHOLD,
                                         prevRMSErrThreshold,
                                         MAX_RMS_ERR_THRESHOLD_LENGTH,
                                       MAX_RMS_ERR_THRESHOLD_DECIMALS);
common_actionPerformed(e);
}

private void tfRMSErrThreshold_focusGained(FocusEvent e) {
prevRMSErrThreshold = FC.StringToDouble(tfRMSErrThreshold.getText());
common_focusGained(e);
}

private void tfRMSErrThreshold_focusLost(FocusEvent e) {
prevRMSErrThreshold = checkNumericFieldValue(tfRMSErrThreshold, 0.,
                                             MAX_RMS_ERR_THRESHOLD,
                                             prevRMSErrThreshold,
                                             MAX_RMS_ERR_THRESHOLD_LENGTH,
                                           MAX_RMS_ERR_THRESHOLD_DECIMALS);
common_focusLost(e);
}


/**
 * Called on load and on each RMS checkbox click, so the field's enabled state follows the
 * checkbox.
 */
private void setRMSErrThresholdEnabling() {
  tfRMSErrThreshold.setEnabled(ckbRMSErrThreshold.isSelected());
}

}
