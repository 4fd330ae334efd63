/*
 * Extends the general Doppler options panel with one field for the number of waterfall ranges,
 * limited to 1 through 255, and takes AoA processing availability and the antenna count from
 * Const. The field's last good value is kept in prevNumberOfRangesForWaterfall. It is captured
 * when the field gains focus and replaced by the result of Formatter.checkNumericFieldValue on
 * Enter and on focus loss. accept copies the field into the DopplerOptions and recomputes changed
 * against prevOptions.
 */
package IxreDor.Display;

import CyvaVo.GeneralDopplerOptionsPanel;

import General.PosIntegerField;

import IxreDor.Const;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DopplerOptionsPanel extends GeneralDopplerOptionsPanel
{
  // number of ranges for waterfall
  private static final int MIN_NUMBER_OFRANGES_FOR_WATERFALL      = 1;
  /**
   * The upper bound also sets the field width: "255" has three characters, so the field gets three
   * columns.
   */
  private static final int MAX_NUMBER_OFRANGES_FOR_WATERFALL      = 255;
  
  private JLabel lblNumberOfRangesForWaterfall;
  private PosIntegerField tfNumberOfRangesForWaterfall;
  private JPanel pnlNumberOfRangesForWaterfall;
  private FlowLayout flowLayoutNumberOfRangesForWaterfall;

  /**
   * Last accepted value of the waterfall field; it is passed to each range check and replaced by
   * that check's result.
   */
  private transient int prevNumberOfRangesForWaterfall;
  
  public DopplerOptionsPanel()
  {
    super(null);
  }

  public DopplerOptionsPanel(DopplerOptions options)
  {
    super(options);
  }

  @Override
  public void cleanup()
  {
    super.cleanup();
  }
  
  @Override
  protected boolean isAoAprocessingPossible()
  {
    return Const.getAngleOfArrivalProcessingPossible();
  }
  
  @Override
  protected int getMaxNumberOfAntennas()
  {
    return Const.getMaxNumberOfAntennas();
  }
  
  @Override
  protected void guiInit()
  {
    super.guiInit();
    // Starts at the minimum so that a check made before the field ever had focus still falls back
    // to a value in bounds.
    prevNumberOfRangesForWaterfall = MIN_NUMBER_OFRANGES_FOR_WATERFALL;
    lblNumberOfRangesForWaterfall = new JLabel();
    tfNumberOfRangesForWaterfall = new PosIntegerField();
    pnlNumberOfRangesForWaterfall = new JPanel();
    flowLayoutNumberOfRangesForWaterfall = new FlowLayout(FlowLayout.LEFT);
    
    lblNumberOfRangesForWaterfall.setText("Number of ranges for W/F ");
    // The start text 17 matches the default in DopplerOptions.setDefaults.
    tfNumberOfRangesForWaterfall.setText("17");
    tfNumberOfRangesForWaterfall.
        setColumns(("" + MAX_NUMBER_OFRANGES_FOR_WATERFALL).length());
    tfNumberOfRangesForWaterfall.setHorizontalAlignment(JTextField.RIGHT);
    tfNumberOfRangesForWaterfall.
        setToolTipText("Desired number of ranges for waterfall presentation");
    tfNumberOfRangesForWaterfall.addFocusListener(new FocusAdapter(){
      @Override
      public void focusGained(FocusEvent e) {tfNumberOfRangesForWaterfall_focusGained(e);}
      @Override
      public void focusLost(FocusEvent e) {tfNumberOfRangesForWaterfall_focusLost(e); }
    });
    tfNumberOfRangesForWaterfall.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e) {tfNumberOfRangesForWaterfall_actionPerformed(e);}
    });
    
    flowLayoutNumberOfRangesForWaterfall.setVgap(0);
    pnlNumberOfRangesForWaterfall.setLayout(flowLayoutNumberOfRangesForWaterfall);
    pnlNumberOfRangesForWaterfall.add(lblNumberOfRangesForWaterfall);
    pnlNumberOfRangesForWaterfall.add(tfNumberOfRangesForWaterfall);
    
    // The field is placed in pnlSpecificOptions, an inherited panel that is also made visible
    // here.
    pnlSpecificOptions.setLayout(new BorderLayout(3, 5));
    pnlSpecificOptions.add(pnlNumberOfRangesForWaterfall, BorderLayout.CENTER);
    pnlSpecificOptions.setVisible(true);
  }
  
  public void setFields(DopplerOptions options)
  {
    super.setFields(options);
    
    // The value from the options is written first and then checked against the bounds, with the
    // stored previous value as the fallback.
    setText(tfNumberOfRangesForWaterfall, "" + options.getNumberOfRangesForWaterfall());
    Formatter.checkNumericFieldValue(tfNumberOfRangesForWaterfall,
                                     MIN_NUMBER_OFRANGES_FOR_WATERFALL,
                                     MAX_NUMBER_OFRANGES_FOR_WATERFALL,
                                     prevNumberOfRangesForWaterfall);
  }
  
  @Override
  public void accept()
  {
    super.accept();
    DopplerOptions dopOptions = (DopplerOptions) options;
    // The field text is parsed as an int, so text that is not an integer makes Integer.parseInt
    // throw NumberFormatException.
    dopOptions.setNumberOfRangesForWaterfall(Integer.parseInt(tfNumberOfRangesForWaterfall.getText()));
    
    // changed is recomputed after the waterfall count is stored, so a change to this field alone
    // still counts as a change.
    changed = !options.equals(prevOptions);
  }
  
  @Override
  public DopplerOptions getOptions()
  {
    return (DopplerOptions) options;
  }
  
  // action handlers
  
  private void tfNumberOfRangesForWaterfall_actionPerformed(ActionEvent e)
  {
    prevNumberOfRangesForWaterfall =
      Formatter.checkNumericFieldValue(tfNumberOfRangesForWaterfall,
                                       MIN_NUMBER_OFRANGES_FOR_WATERFALL,
                                       MAX_NUMBER_OFRANGES_FOR_WATERFALL,
                                       prevNumberOfRangesForWaterfall);
    common_actionPerformed(e);
  }
  
  private void tfNumberOfRangesForWaterfall_focusGained(FocusEvent e)
  {
    // Gaining focus records the current text as the value to fall back on; this parse throws
    // NumberFormatException if the text is not an integer.
    prevNumberOfRangesForWaterfall = Integer.parseInt(tfNumberOfRangesForWaterfall.getText());
    common_focusGained(e);
  }
  
  private void tfNumberOfRangesForWaterfall_focusLost(FocusEvent e)
  {
    // Leaving the field runs the same check as pressing Enter, before the shared focus handling
    // runs.
    prevNumberOfRangesForWaterfall =
      Formatter.checkNumericFieldValue(tfNumberOfRangesForWaterfall,
                                       MIN_NUMBER_OFRANGES_FOR_WATERFALL,
                                       MAX_NUMBER_OFRANGES_FOR_WATERFALL,
                                       prevNumberOfRangesForWaterfall);
    common_focusLost(e);
  }
}
