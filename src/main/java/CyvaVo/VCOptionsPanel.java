/*
 * Edits a VCOptions object through Swing controls: a zenith-maximum field limited to 0–90 that a
 * Skymap checkbox disables, a minimum-sources field limited to 3–99, and a checkbox that enables a
 * nested CastAwaySLPanel. setFields keeps the caller's object, snapshots a clone and loads the
 * controls. Edits stay in the controls until accept writes them back and compares them with a new
 * snapshot to set the changed flag, while reset reloads from the object. Each text field is
 * checked on Enter and on focus loss, falling back to the value it held on gaining focus.
 */
package CyvaVo;

import General.AbstractOptionsPanel_Ix;
import General.AbstractOptions_Ix;
import General.CastAwaySLPanel;
import General.EventEnabledPanel;
import General.FC;
import General.StrUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class VCOptionsPanel extends EventEnabledPanel implements AbstractOptionsPanel_Ix {
  
  
  /**
   * Each fill string is a prefix of this run of nines, as long as the printed upper limit of its
   * field.
   */
  private static final String NINES = "9999999999999999999";
  /**
   * Field width for the zenith limit: with 90 printed as "90" this is 2, and the fill below
   * becomes "99".
   */
  private static final int MAX_ZENITH_MAX_DIGITS_QTY = FC.IntegerToString(90).length();
  private static final String maxZenithMaxStrFillValue = NINES.substring(0,MAX_ZENITH_MAX_DIGITS_QTY) ;
  /**
   * Same derivation for the 3–99 source count: "99" gives 2 digits and a fill of "99".
   */
  private static final int MAX_MIN_SOURCES_PER_SUBCASE_DIGITS_QTY = FC.IntegerToString(99).length();
  private static final String maxMIN_SOURCES_PER_SUBCASEStrValue = NINES.substring(0,MAX_MIN_SOURCES_PER_SUBCASE_DIGITS_QTY) ;  
  /**
   * The caller's options object, which accept writes into; it stays null until setFields runs, so
   * accept needs setFields first.
   */
  private VCOptions options;
  /**
   * Clone taken by setFields and again at the start of accept; accept compares against it to set
   * changed.
   */
  private VCOptions prevOptions;
  private boolean changed;
  /**
   * Fallbacks that checkNumericFieldValue restores when an entry is below range or not all digits;
   * the focus handlers overwrite them with the text present on gaining focus, so 40 and 3 apply
   * only until then.
   */
  private int prevZenithMax = 40;
  private int prevMinSourcesPerSubcase = 3;
  /**
   * False by default, so only events whose source is a JTextField are forwarded outward.
   */
  private boolean generateActionPerformedOnAllControls;
  
  private BorderLayout borderLayout = new BorderLayout();
  private JPanel pnlNorth = new JPanel();
  private JPanel pnlCentral = new JPanel();
  /**
   * Three rows of two cells filled row by row: zenith field and Skymap checkbox, source count and
   * the divide checkbox, then the cast-away checkbox alone.
   */
  private GridLayout pnlNorthGridLayout = new GridLayout(3,2);
  private BorderLayout pnlCentralBorderLayout = new BorderLayout();
  private FlowLayout pnlZenithMaxFlowLayout = new FlowLayout();
  private FlowLayout pnlMinSourcesPerSubcaseFlowLayout = new FlowLayout();
  private JCheckBox ckbDivideFactorByPosRMS = new JCheckBox();
  private JPanel pnlZenithMax = new JPanel();
  private JLabel lblZenithMax = new JLabel();
  private JTextField tfZenithMax = new JTextField();
  private JCheckBox ckbUseZenithMaxFromSkymap = new JCheckBox();
  private JPanel pnlMinSourcesPerSubcase = new JPanel();
  private JLabel lblMinSourcesPerSubcase = new JLabel();
  private JTextField tfMinSourcesPerSubcase = new JTextField();
  private JCheckBox ckbCastAwaySomeSL = new JCheckBox();
  /**
   * Handed to castAwaySLPanel.setKeepHigh in the constructor before the controls are built.
   */
  private int[][] keep_high = {{1,0},{0,1},{0,0}};
  private CastAwaySLPanel castAwaySLPanel;
  

  public VCOptionsPanel() {
    this(null) ;
  }



  public VCOptionsPanel(VCOptions options) {
    // The sub-panel must exist before init, because jbInit attaches listeners to it and places it
    // in the layout.
    castAwaySLPanel = new CastAwaySLPanel();
    castAwaySLPanel.setKeepHigh(keep_high);
    init(options);
  } 

 
  
  private void init(VCOptions options) {
    jbInit();
    // A null options object skips loading and leaves the fill values in the text fields; setFields
    // must still be called before accept.
    if(options != null) setFields(options);
    requestFocus();
  }
  
  
    
  private void jbInit()  {
    
    lblZenithMax.setText("  ZenithMax");
    tfZenithMax.setColumns(3);
    // Only this second width takes effect, so the columns follow the digit count of the 0–90
    // limit.
    tfZenithMax.setColumns(MAX_ZENITH_MAX_DIGITS_QTY);
    tfZenithMax.setText("45");
    // The field shows this fill value until setFields replaces it with the option value.
    tfZenithMax.setText(maxZenithMaxStrFillValue);    
    tfZenithMax.setHorizontalAlignment(JTextField.RIGHT);
    tfZenithMax.setToolTipText("Maximum zenith considered, in degrees");
    // Focus entry records the current text as the fallback and focus loss validates against it, so
    // an invalid edit reverts to what was there on entering.
    tfZenithMax.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tfZenithMax_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        tfZenithMax_focusLost(e);
      }
    });
    // Enter validates the same way and then may forward the event outward.
    tfZenithMax.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfZenithMax_actionPerformed(e);
      }
    });
    ckbUseZenithMaxFromSkymap.setText("Use Zenith Max from Skymap");
    ckbUseZenithMaxFromSkymap.setSelected(false);
    ckbUseZenithMaxFromSkymap.setToolTipText("Check to use Zenith Max from Skymap data");
    ckbUseZenithMaxFromSkymap.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
    });
    // Toggling the checkbox only enables or disables the zenith field; no outside event is raised.
    ckbUseZenithMaxFromSkymap.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ckbUseZenithMaxFromSkymap_actionPerformed(e);
      }
    });
    pnlZenithMaxFlowLayout.setAlignment(FlowLayout.LEFT);
    pnlZenithMaxFlowLayout.setHgap(0);
    pnlZenithMax.setLayout(pnlZenithMaxFlowLayout);
    pnlZenithMax.add(tfZenithMax, null);
    pnlZenithMax.add(lblZenithMax, null);
    lblMinSourcesPerSubcase.setText("  Min No of Sources");
    tfMinSourcesPerSubcase.setColumns(2);
    tfMinSourcesPerSubcase.setColumns(MAX_MIN_SOURCES_PER_SUBCASE_DIGITS_QTY);
    tfMinSourcesPerSubcase.setText("03");
    // As with the zenith field, this fill stays until setFields supplies the option value.
    tfMinSourcesPerSubcase.setText(maxMIN_SOURCES_PER_SUBCASEStrValue);    
    tfMinSourcesPerSubcase.setHorizontalAlignment(JTextField.RIGHT);
    tfMinSourcesPerSubcase.setToolTipText("Minimum number of sources per subcase");
    tfMinSourcesPerSubcase.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tfMinSourcesPerSubcase_thisFocusGained(e);
      }
      public void focusLost(FocusEvent e) {
        tfMinSourcesPerSubcase_thisFocusLost(e);
      }
    });
    tfMinSourcesPerSubcase.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfMinSourcesPerSubcase_actionPerformed(e);
      }
    });
    pnlMinSourcesPerSubcaseFlowLayout.setAlignment(FlowLayout.LEFT);
    pnlMinSourcesPerSubcaseFlowLayout.setHgap(0);
    pnlMinSourcesPerSubcase.setLayout(pnlMinSourcesPerSubcaseFlowLayout);
    pnlMinSourcesPerSubcase.add(tfMinSourcesPerSubcase, null);
    pnlMinSourcesPerSubcase.add(lblMinSourcesPerSubcase, null);
    ckbCastAwaySomeSL.setText("Cast away some Spectral Lines");
    ckbCastAwaySomeSL.setSelected(false);
    ckbCastAwaySomeSL.setToolTipText("Check to allow cast away some SL (Spectral Lines)");
    ckbCastAwaySomeSL.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
    });
    ckbCastAwaySomeSL.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ckbCastAwaySomeSL_actionPerformed(e);
      }
    });
    pnlNorth.setLayout(pnlNorthGridLayout);
    pnlNorth.setBorder(new EmptyBorder(new Insets(4, 4, 4, 4)));
    pnlNorth.add(pnlZenithMax, null);
    pnlNorth.add(ckbUseZenithMaxFromSkymap, null);
    pnlNorth.add(pnlMinSourcesPerSubcase, null);    
    pnlNorth.add(ckbDivideFactorByPosRMS, null);
    pnlNorth.add(ckbCastAwaySomeSL, null);
    // Focus on the sub-panel counts as focus on this panel.
    castAwaySLPanel.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        thisFocusGained(e);
      }
      public void focusLost(FocusEvent e) {
        thisFocusLost(e);
      }
    });
    // Actions from the sub-panel only re-sync its enabled state with the cast-away checkbox.
    castAwaySLPanel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ckbCastAwaySomeSL_actionPerformed(e);
      }
    });
    pnlCentral.setLayout(pnlCentralBorderLayout);
    pnlCentral.add(castAwaySLPanel, BorderLayout.CENTER);
    setLayout(borderLayout);
    add(pnlNorth, BorderLayout.NORTH);
    add(pnlCentral, BorderLayout.CENTER);
    // Applied here because no options may have been loaded yet: both checkboxes start unselected,
    // so the zenith field is enabled and the sub-panel disabled.
    setEnablings();
  }



  public void setFields(AbstractOptions_Ix options) {
    // A null argument fails instanceof, and options.getClass() in the message then raises a
    // NullPointerException instead of the IllegalArgumentException.
    if(!(options instanceof VCOptions))
      throw new IllegalArgumentException("options must be instance of "+VCOptions.class.getName()+" but is "+options.getClass().getName());
    // The reference itself is kept, so accept later writes into the caller's object.
    this.options = (VCOptions)options;
    prevOptions = (VCOptions)options.clone();
    changed = false;
    setText(tfZenithMax, FC.IntegerToString(this.options.getZenithMax()));
    // Clips an out-of-range stored value in the display, so 120 shows as 90; the return value is
    // dropped, so prevZenithMax keeps its old value.
    checkNumericFieldValue(tfZenithMax, 0, 90, prevZenithMax);
    ckbUseZenithMaxFromSkymap.setSelected(this.options.getUseZenithMaxFromSkymapEnable());
    setText(tfMinSourcesPerSubcase, FC.IntegerToString(this.options.getMinSourcesPerSubcase()));
    // A stored value of 1 is below 3, so the field shows the current prevMinSourcesPerSubcase,
    // which is 3 by default.
    checkNumericFieldValue(tfMinSourcesPerSubcase, 3, 99, prevMinSourcesPerSubcase);    
    ckbCastAwaySomeSL.setSelected(this.options.getCastAwaySomeSLEnable());
    castAwaySLPanel.setFields(this.options.getCastAwaySL());
    // setSelected raises no ActionEvent, so the enable states are refreshed by hand after the
    // checkboxes are loaded.
    setEnablings();
  }
  

/**
 *  Accept option fields of this component.<br>
 *  Copies the values shown on this form into the options object.
 */  

  public void accept() {
    // Snapshot taken before writing, so changed reflects only this accept call compared with the
    // state just before it.
    prevOptions = (VCOptions)options.clone();
    // Parses whatever the field shows; it has been range-checked only if Enter or a focus loss
    // came after the last edit.
    options.setZenithMax(FC.StringToInteger(tfZenithMax.getText()));
    options.setUseZenithMaxFromSkymapEnable(ckbUseZenithMaxFromSkymap.isSelected());
    options.setMinSourcesPerSubcase(FC.StringToInteger(tfMinSourcesPerSubcase.getText()));
    options.setCastAwaySomeSLEnable(ckbCastAwaySomeSL.isSelected());
    castAwaySLPanel.accept();
    // The comparison comes last, after every write including the sub-panel's accept.
    changed = !(options.equals(prevOptions));
  }
  

/**
 *  Reset changes of option fields made on this form. <br>
 */  

  public void reset() {
    // Reloads from options, which after accept holds the accepted values, so only edits not yet
    // accepted are lost; changed is also cleared.
    setFields(options);
  }
  
  
/**
 *  Return true if option fields were changed on this form. <br>
 */   

  public boolean isChanged() {
    return changed;
  }

  
/**
 *  Return reference to option object. <br>
 */     
  
  public VCOptions getOptions() {
    return options;
  }
  
  
/**
 *  Set flag whether action performed must be generated only by text fields or by
 *  all controls.<br>
 */      

  public void setGenerateActionPerformedOnAllControlsEnable(boolean flag) {
    generateActionPerformedOnAllControls = flag;
  }
  
  
/**
 *  Set components enable status.<br>
 */  

  private void setEnablings() {
    // Matches the two checkbox handlers, for use when the checkboxes are set without events.
    tfZenithMax.setEnabled(!ckbUseZenithMaxFromSkymap.isSelected());
    castAwaySLPanel.setEnable(ckbCastAwaySomeSL.isSelected());
  }
  
 
/*------------------------------------------------------------------------------
 *
 *    Some auxiliary functions
 *
 */ 
  
  private void setText(JTextField tf, String text) {
    // The caret goes to the end and is then moved back to 0, leaving the whole text selected, so
    // typing replaces the value.
    tf.setText(text);
    tf.setCaretPosition(text.length());
    tf.moveCaretPosition(0);    
  }



  // Values below the minimum restore the previous one, values above the maximum are clipped
  private int checkNumericFieldValue(JTextField tf, int minValue, int maxValue, int previous) {
    // Returns the accepted value and rewrites the field only when it had to change it: with range
    // 0–90 and previous 40, "120" becomes 90, "abc" becomes 40, and "55" is left as typed and
    // returns 55.
    int val;
    boolean reset;
    val = previous;
    reset = false;
    if(StrUtil.isOnlyDigits(tf.getText())) {
      val = FC.StringToInteger(tf.getText());
      if(val<minValue) {
        val = previous;
        reset = true;
      } 
      else 
      if(val>maxValue) {
        val = maxValue;
        reset = true;
      }
    } 
    else {
      reset = true;
    }
    if(reset) {
      tf.setText(""+val);
    }
    return val;
  }


  private void common_actionPerformed(ActionEvent e) {
    // Text-field events pass unconditionally; events from other sources pass only when the flag is
    // set.
    if(e.getSource() instanceof JTextField || generateActionPerformedOnAllControls) generateExternal_actionPerformed(e);
  }


  private void thisFocusGained(FocusEvent e) {
    // isFocused and runFocusMonitor come from EventEnabledPanel; every focusable control here
    // routes through this method.
    isFocused = true;
    runFocusMonitor();
  }
  
  
  
  private void thisFocusLost(FocusEvent e) {
    isFocused = false;
  }
  
  
  private void tfZenithMax_actionPerformed(ActionEvent e) {
    // The checked value becomes the new fallback, so a later invalid entry reverts to the last
    // valid one.
    prevZenithMax = checkNumericFieldValue(tfZenithMax, 0, 90, prevZenithMax);
    common_actionPerformed(e);
  }
  
  
  private void tfZenithMax_focusGained(FocusEvent e) {
    // Records the text on entry so an invalid edit during this visit reverts to it.
    prevZenithMax = FC.StringToInteger(tfZenithMax.getText());
    thisFocusGained(e);
  }
  
  
  private void tfZenithMax_focusLost(FocusEvent e) {
    prevZenithMax = checkNumericFieldValue(tfZenithMax, 0, 90, prevZenithMax);
    thisFocusLost(e);
  }
  
  
  private void ckbUseZenithMaxFromSkymap_actionPerformed(ActionEvent e) {
    tfZenithMax.setEnabled(!ckbUseZenithMaxFromSkymap.isSelected());
  }
  


  private void tfMinSourcesPerSubcase_actionPerformed(ActionEvent e) {
    // Same pattern as the zenith field, with limits 3 and 99.
    prevMinSourcesPerSubcase = checkNumericFieldValue(tfMinSourcesPerSubcase, 3, 99, prevMinSourcesPerSubcase);
    common_actionPerformed(e);
  }


  private void tfMinSourcesPerSubcase_thisFocusGained(FocusEvent e) {
    prevMinSourcesPerSubcase = FC.StringToInteger(tfMinSourcesPerSubcase.getText());
    thisFocusGained(e);
  }


  private void tfMinSourcesPerSubcase_thisFocusLost(FocusEvent e) {
    prevMinSourcesPerSubcase = checkNumericFieldValue(tfMinSourcesPerSubcase, 3, 99, prevMinSourcesPerSubcase);
    thisFocusLost(e);
  }


  private void ckbCastAwaySomeSL_actionPerformed(ActionEvent e) {
    // Also reached from the sub-panel's own actions through its listener in jbInit.
    castAwaySLPanel.setEnable(ckbCastAwaySomeSL.isSelected());
  }
}
