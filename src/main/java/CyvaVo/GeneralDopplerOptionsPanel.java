/*
 * Builds a form that edits one GeneralDopplerOptions object. The constructor lays out the widgets
 * and refills the combo boxes; when given options, it copies them into the widgets through
 * setFields, which also clones a snapshot and clears the changed flag. accept writes the widgets
 * back into that same object and sets changed by comparing it with a clone taken just before the
 * writes, while reset reloads the widgets from it. Each numeric field remembers a last value on
 * focus gain and hands it, with its bounds, to Formatter.checkNumericFieldValue on focus loss or
 * Enter. Subclasses set the antenna count and whether the AoA rows appear.
 */
package CyvaVo;

import CyvaVo.constants.DopplerPresentation;

import Framework.SavePicturePanel;

import General.DebugParam;
import General.EventEnabledPanel;
import General.GeneralAntennaSelectorPanel;
import General.PosIntegerField;
import General.RealField;
import General.TimeType;
import General.Util;

import Graph.Draw;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Focus changes on its widgets feed the inherited isFocused flag and runFocusMonitor, and Enter in
 * a numeric field or an action from the save-picture panel is passed outward through
 * generateExternal_actionPerformed. Both abstract methods are called from guiInit during
 * construction, so subclasses must answer them before their own constructor body has run.
 */
public abstract class GeneralDopplerOptionsPanel extends EventEnabledPanel
{
  /**
   * Source of all-nines strings: substring(0, n) yields n nines, so any limit with up to 19 digits
   * gets a matching text of the same width.
   */
  private static final String NINES = "9999999999999999999";

  private static final int MAX_MILLISEC_PER_FRAME = 0x270F;   // 9999 msec
  /**
   * Digit count of the frame-time limit, 4 for 9999; it sets both the field width and the length
   * of the field's initial all-nines text.
   */
  private static final int MAX_MILLISEC_PER_FRAME_DIGITS_QTY =
    String.valueOf(MAX_MILLISEC_PER_FRAME).length();
  /**
   * NINES cut to 4 characters gives "9999", the text the frame-time field shows before setFields
   * runs.
   */
  private static final String maxMillisecPerFrameStrValue =
    NINES.substring(0, MAX_MILLISEC_PER_FRAME_DIGITS_QTY);
  private static final int MAX_THRESHOLD = 0x3E7;    // 999
  /**
   * 999 has 3 digits, giving "999" below; the threshold field uses both the width and the text in
   * the same way.
   */
  private static final int MAX_THRESHOLD_DIGITS_QTY =
    String.valueOf(MAX_THRESHOLD).length();
  private static final String maxMaxThresholdStrValue =
    NINES.substring(0, MAX_THRESHOLD_DIGITS_QTY);
  
  private static final Color BIG_TITLE_COLOR = new Color(112, 146, 190);

  /**
   * Bounds handed to the range field's check on focus loss or Enter; setFields only raises a
   * stored value to the lower bound and does not cap it at the upper one.
   */
  private static final double MIN_DOPPLER_RANGE_TO_SHOW = 0.001;
  private static final double MAX_DOPPLER_RANGE_TO_SHOW = 99.999;

  /**
   * Both the digit total and the decimal count below are measured from this text, so changing its
   * shape changes the field width and the number format together.
   */
  private static final String MAX_DOPPLER_RANGE_TO_SHOW_STR = "99.999";
  private static final int DOPPLER_RANGE_TO_SHOW_DIGITS_QTY = MAX_DOPPLER_RANGE_TO_SHOW_STR.length();
  /**
   * Decimal places after the point: 6 characters, minus index 2 of '.', minus 1 gives 3; setFields
   * builds its format from 6 total characters and 3 decimals.
   */
  private static final int DOPPLER_RANGE_TO_SHOW_DECIMAL_QTY = DOPPLER_RANGE_TO_SHOW_DIGITS_QTY
    -MAX_DOPPLER_RANGE_TO_SHOW_STR.indexOf('.')-1;
  
  /**
   * The live object this panel edits; accept writes into it in place, so any holder of the same
   * reference sees the accepted values.
   */
  protected GeneralDopplerOptions options;
  /**
   * Clone taken in setFields and again at the start of each accept; isChangedLocalTimeEnable and
   * isChangedMillisecPerFrame compare options against it.
   */
  protected GeneralDopplerOptions prevOptions;
  /**
   * Result of the last accept's equals comparison; setFields and reset set it back to false.
   */
  protected boolean changed;
  
  /**
   * Last accepted values of the threshold and frame-time fields. Each check receives one as its
   * fallback and its result replaces it. They start at 0 and 200 until a focus or Enter handler
   * runs.
   */
  private int prevThreshold = 0;
  private int prevMillisecPerFrame = 200;

  /**
   * Outer border of the general block: a raised bevel around a centered, bold, large title in
   * BIG_TITLE_COLOR; the specific block below has the same look with its own title.
   */
  private Border borderPnlGeneralOptions = BorderFactory.createCompoundBorder
    (BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                   Color.LIGHT_GRAY, Color.DARK_GRAY),
     BorderFactory.createTitledBorder
       (BorderFactory.createLineBorder(Color.GRAY),
        "General", TitledBorder.CENTER, TitledBorder.TOP,
        new Font("Courier", Font.BOLD, 20), BIG_TITLE_COLOR));
    
  private Border borderPnlSpecificOptions = BorderFactory.createCompoundBorder
    (BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                     Color.LIGHT_GRAY, Color.DARK_GRAY),
     BorderFactory.createTitledBorder
       (BorderFactory.createLineBorder(Color.GRAY),
        "Specific", TitledBorder.CENTER, TitledBorder.TOP,
        new Font("Courier", Font.BOLD, 20), BIG_TITLE_COLOR));
    
  private Border borderPnlNorth = BorderFactory.createCompoundBorder
    (BorderFactory.createEmptyBorder(5,5,5,5),
     BorderFactory.createTitledBorder
      (BorderFactory.createLineBorder(Color.GRAY),
       "Image options",
       TitledBorder.CENTER, TitledBorder.TOP));
    
  private Border borderPnlSouth = BorderFactory.createCompoundBorder
    (BorderFactory.createEmptyBorder(5,5,5,5),
     BorderFactory.createTitledBorder
      (BorderFactory.createLineBorder(Color.GRAY),
       "Other options",
       TitledBorder.CENTER, TitledBorder.TOP));

  /**
   * Two columns with as many rows as needed, so pnlNorth places components left to right in the
   * order guiInit adds them; each optional row shifts the position of every later one.
   */
  private GridLayout pnlNorthGridLayout = new GridLayout(0, 2, 3, 3);
  private FlowLayout pnlCenterCenterSouthFlowLayout = new FlowLayout();
  private BorderLayout pnlGeneralOptionsBorderLayout = new BorderLayout();
  private JPanel pnlGeneralOptions = new JPanel();
  /**
   * Protected so subclasses can fill it; guiInit puts it in the center and hides it.
   */
  protected JPanel pnlSpecificOptions = new JPanel();
  private BorderLayout borderLayout = new BorderLayout();
  private JPanel pnlNorth = new JPanel();
  private SavePicturePanel savePicturePanel = new SavePicturePanel();
  private JPanel pnlSouth = new JPanel();
  private JCheckBox ckbPrinterColor = new JCheckBox();
  private JCheckBox ckbShowAmpInLinearScale = new JCheckBox();
  private JCheckBox ckbShowAllPhases = new JCheckBox();
  private JPanel pnlPresentation = new JPanel();
  private JLabel lblPresentation = new JLabel();
  private JComboBox<String> cbPresentation = new JComboBox<String>();
  private JPanel pnlWaterFallAntenna = new JPanel();
  private JLabel lblWaterFallAntenna = new JLabel();
  private JComboBox<String> cbWaterFallAntenna = new JComboBox<String>();
  private JPanel pnlThreshold = new JPanel();
  private JLabel lblThreshold = new JLabel();
  private PosIntegerField tfThreshold = new PosIntegerField();
  private JCheckBox ckbShowTitle = new JCheckBox();
  private JCheckBox ckbShowLocalTime = new JCheckBox();
  private JCheckBox ckbShowInteriorPlotAnnot = new JCheckBox();
  private JCheckBox ckbForegroundInteriorPlotAnnot = new JCheckBox();
  private JCheckBox ckbShowInfo = new JCheckBox();
  private JCheckBox ckbLocalTime = new JCheckBox();
  private JCheckBox ckbShowLogo = new JCheckBox();
  private JPanel pnlLocalTimeType = new JPanel();
  private JLabel lblLocalTimeType = new JLabel();
  private JComboBox<String> cbLocalTimeType = new JComboBox<String>();
  private JCheckBox ckbShowInstantValues = new JCheckBox();
  private JCheckBox ckbShowCrossHairDopplerLine = new JCheckBox();
  private JCheckBox ckbShowAmplitudePlots = new JCheckBox();
  private JCheckBox ckbShowPhasePlots = new JCheckBox();
  private JCheckBox ckbShowAllAntennas = new JCheckBox();
  /**
   * Created in guiInit rather than here because its size comes from the abstract
   * getMaxNumberOfAntennas.
   */
  private GeneralAntennaSelectorPanel pnlAntennasToShow;
  private JCheckBox ckbShowAllDopplerLines = new JCheckBox();
  private JLabel lblDopplerRangeToShow = new JLabel();
  private RealField tfDopplerRangeToShow = new RealField();
  private JLabel lblDopplerRangeToShow_Units = new JLabel();
  private JPanel pnlDopplerRangeToShow = new JPanel();
  private JLabel lblMaxZenithAngleForVsAoAcalc = new JLabel();
  private PosIntegerField tfMaxZenithAngleForVsAoAcalc = new PosIntegerField();
  private JLabel lblMaxZenithAngleForVsAoAcalc_Units = new JLabel();
  private JPanel pnlMaxZenithAngleForVsAoAcalc = new JPanel();
  private JLabel lblMaxZenithAngleForOlAoAcalc = new JLabel();
  private PosIntegerField tfMaxZenithAngleForOlAoAcalc = new PosIntegerField();
  private JLabel lblMaxZenithAngleForOlAoAcalc_Units = new JLabel();
  private JPanel pnlMaxZenithAngleForOlAoAcalc = new JPanel();
  private JLabel lblMillisecPerFrame = new JLabel();
  private PosIntegerField tfMillisecPerFrame = new PosIntegerField();
  /**
   * Last accepted values of the two zenith fields and the range field; unlike the two above, they
   * start at zero and first get a real value when their field gains focus.
   */
  private transient int prevMaxZenithAngleForVsAoAcalc;
  private transient int prevMaxZenithAngleForOlAoAcalc;
  private transient double prevDopplerRange_Hz;
  

  /**
   * guiInit runs first because the item setters and setFields need the widgets; the item setters
   * then replace the placeholder entries guiInit added. With null options the widgets keep their
   * defaults and options stays null, so setFields must be called before accept, reset,
   * isChangedLocalTimeEnable or isChangedMillisecPerFrame.
   */
  public GeneralDopplerOptionsPanel(GeneralDopplerOptions options)
  {
    guiInit();

    setPresentationItems();
    setWaterFallAntennaItems();
    setLocalTimeTypeItems();
    
    if(options != null)
      setFields(options);

    requestFocus();
  }

  /**
   * Detaches every child component from this panel; the widget fields still refer to them.
   */
  public void cleanup()
  {
    removeAll();
  }

  /**
   * getMaxNumberOfAntennas sizes the waterfall list and the antenna selector and decides whether
   * their rows appear; isAoAprocessingPossible decides whether the zenith rows appear and whether
   * accept writes them.
   */
  protected abstract boolean isAoAprocessingPossible();
  protected abstract int getMaxNumberOfAntennas();

  /**
   * Item i must match DopplerPresentation.values()[i], because setFields selects by ordinal() and
   * accept maps the index back through values().
   */
  private void setPresentationItems()
  {
    // Clearing first drops the two placeholder items guiInit added.
    cbPresentation.removeAllItems();
    String[] items = DopplerPresentation.getNames();
    for(int i = 0; i < items.length; ++i)
      cbPresentation.addItem(items[i]);
  }

  /**
   * Fills one entry per antenna: i = 0, 1 and 2 get "st", "nd" and "rd", and any later index gets
   * "th", so four antennas give " 1st  ", " 2nd  ", " 3rd  " and " 4th  ". The index plus one is
   * the antenna number that setFields and accept exchange with options.
   */
  private void setWaterFallAntennaItems()
  {
    String enumSuffix[] = {"st", "nd", "rd"};
    cbWaterFallAntenna.removeAllItems();
    for(int i = 0; i < getMaxNumberOfAntennas(); ++i)
    {
      cbWaterFallAntenna.addItem(" "+(i+1)+((i<3)?enumSuffix[i]:"th")+"  ");
    }
  }

  /**
   * The selected index is the local ordinal: setFields selects getLocalOrdinal() and accept
   * converts back with getLocalTimeByItsOrdinal, so the order of names here must follow that
   * ordinal.
   */
  private void setLocalTimeTypeItems()
  {
    cbLocalTimeType.removeAllItems();
    String[] items = TimeType.getLocalTimeTypeNames();
    for(int i = 0; i < items.length; ++i)
      cbLocalTimeType.addItem(items[i]);
  }

  /**
   * Configures every widget, attaches its listeners and assembles the layout: pnlNorth holds the
   * image options, savePicturePanel the picture settings and pnlSouth the frame time, all inside
   * pnlGeneralOptions. An override must still create and configure every widget, since setFields
   * and accept read them all.
   */
  protected void guiInit()
  {
    ckbPrinterColor.setText("Printer color scheme");
    ckbPrinterColor.setSelected(true);
    ckbPrinterColor.setToolTipText("Check to set look like for printing (white background)");
    // Plain checkboxes and combos only report focus changes through common_focusGained and
    // common_focusLost; the same pattern repeats for each of them below.
    ckbPrinterColor.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowAmpInLinearScale.setText("Linear scale");
    ckbShowAmpInLinearScale.setSelected(false);
    ckbShowAmpInLinearScale.setToolTipText("Check to show amplitude in linear (vs. dB) scale");
    ckbShowAmpInLinearScale.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowAllPhases.setText("Show all doppler phases");
    ckbShowAllPhases.setSelected(false);
    ckbShowAllPhases.setToolTipText("Check to show all (not only strong) doppler phases");
    ckbShowAllPhases.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    lblPresentation.setText("   Presentation");
    // Placeholder entries; the constructor replaces them through setPresentationItems right after
    // guiInit returns.
    cbPresentation.addItem("single range");
    cbPresentation.addItem("waterfall");
    cbPresentation.setSelectedIndex(0);
    cbPresentation.setToolTipText("Select presentation");
    cbPresentation.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    pnlPresentation.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlPresentation.add(cbPresentation, null);
    pnlPresentation.add(lblPresentation, null);
    lblWaterFallAntenna.setText("   antenna for waterfall");
    // Placeholder entries; setWaterFallAntennaItems replaces them with one per antenna once
    // guiInit returns.
    cbWaterFallAntenna.addItem(" 1st  ");
    cbWaterFallAntenna.addItem(" 2nd  ");
    cbWaterFallAntenna.addItem(" 3rd  ");
    cbWaterFallAntenna.addItem(" 4th  ");
    cbWaterFallAntenna.setSelectedIndex(0);
    cbWaterFallAntenna.setToolTipText("Select antenna for waterfall presentation");
    cbWaterFallAntenna.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    pnlWaterFallAntenna.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlWaterFallAntenna.add(cbWaterFallAntenna, null);
    pnlWaterFallAntenna.add(lblWaterFallAntenna, null);
    lblThreshold.setText("  Threshold");
    // The second call wins, so the text ends as maxMaxThresholdStrValue; the width set below
    // likewise ends at MAX_THRESHOLD_DIGITS_QTY.
    tfThreshold.setText("999");
    tfThreshold.setText(maxMaxThresholdStrValue);
    tfThreshold.setColumns(3);
    tfThreshold.setColumns(MAX_THRESHOLD_DIGITS_QTY);
    tfThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
    tfThreshold.setToolTipText
      ("<HTML>Dopplers with amplitude less than <b>MPA + threshold</b><BR>"+
       " will be considered weak, and so, excluded from skymap</HTML>");
    // Unlike the checkboxes, the threshold field has its own focus and Enter handlers, which
    // record or check its number before delegating to the common handlers.
    tfThreshold.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        tfThreshold_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        tfThreshold_focusLost(e);
      }
    });
    tfThreshold.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfThreshold_actionPerformed(e);
      }
    });
    pnlThreshold.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlThreshold.add(tfThreshold, null);
    pnlThreshold.add(lblThreshold, null);
    ckbShowTitle.setText("Show title");
    ckbShowTitle.setSelected(false);
    ckbShowTitle.setToolTipText("Show title for current measurement");
    ckbShowTitle.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowLocalTime.setText("Show local time");
    ckbShowLocalTime.setSelected(false);
    ckbShowLocalTime.setToolTipText("Show local time for current measurement");
    ckbShowLocalTime.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowInteriorPlotAnnot.setText("Show interior plot annotation");
    ckbShowInteriorPlotAnnot.setSelected(false);
    ckbShowInteriorPlotAnnot.setToolTipText("Check to show interior plot annotation");
    ckbShowInteriorPlotAnnot.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbForegroundInteriorPlotAnnot.setText("Foreground interior plot annotation");
    ckbForegroundInteriorPlotAnnot.setSelected(false);
    ckbForegroundInteriorPlotAnnot.setToolTipText("Check to bring to foreground interior plot annotation");
    ckbForegroundInteriorPlotAnnot.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowInfo.setText("Show info lines");
    ckbShowInfo.setSelected(false);
    ckbShowInfo.setToolTipText("Check to show info at the right side to image");
    ckbShowInfo.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbLocalTime.setText("Local time for date/time range panel");
    ckbLocalTime.setSelected(false);
    ckbLocalTime.setToolTipText("Check to use local time for date/time range panel");
    ckbLocalTime.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowLogo.setText("Show logotype");
    ckbShowLogo.setSelected(false);
    ckbShowLogo.setToolTipText("Check to show logotype icon");
    ckbShowLogo.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    lblLocalTimeType.setText(" Local Time types");
    cbLocalTimeType.addItem("Local Mean Time");
    cbLocalTimeType.addItem("Strict Zone Time");
    cbLocalTimeType.setSelectedIndex(0);
    cbLocalTimeType.setToolTipText("Select type of local time");
    cbLocalTimeType.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    pnlLocalTimeType.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pnlLocalTimeType.add(cbLocalTimeType, null);
    pnlLocalTimeType.add(lblLocalTimeType, null);
    
    ckbShowInstantValues.setText("Show instant values");
    ckbShowInstantValues.setSelected(true);
    ckbShowInstantValues.setToolTipText("Check to show instant values at mouse position");
    ckbShowInstantValues.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowCrossHairDopplerLine.setText("Show cross-hair doppler line");
    ckbShowCrossHairDopplerLine.setSelected(true);
    ckbShowCrossHairDopplerLine.setToolTipText("Check to show cross-hair doppler line at current mouse position");
    ckbShowCrossHairDopplerLine.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowAmplitudePlots.setText("<html>Show <i>Amplitude</i> plots</html>");
    ckbShowAmplitudePlots.setSelected(true);
    ckbShowAmplitudePlots.setToolTipText("<html>Check/uncheck to show/hide <i>Amplitude</i> plots</html>");
    ckbShowAmplitudePlots.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowPhasePlots.setText("<html>Show <i>Phase</i> plots</html>");
    ckbShowPhasePlots.setSelected(true);
    ckbShowPhasePlots.setToolTipText("<html>Check/uncheck to show/hide <i>Phase</i> plots</html>");
    ckbShowPhasePlots.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowAllAntennas.setText("Show plots for all antennas");
    ckbShowAllAntennas.setSelected(true);
    ckbShowAllAntennas.setToolTipText("<html>Check/uncheck to show all/selected antennas data</html>");
    ckbShowAllAntennas.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    // Only user clicks fire this, because setSelected in setFields sends no ActionEvent, and that
    // is why setFields ends with setEnablings. The selector is enabled only while "all antennas"
    // is unchecked.
    ckbShowAllAntennas.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pnlAntennasToShow.setEnabled(!ckbShowAllAntennas.isSelected());
      }
    });
    
    // Created after the listener above refers to it; the listener reads the field only on a click,
    // which cannot come before guiInit returns.
    pnlAntennasToShow = new GeneralAntennaSelectorPanel(getMaxNumberOfAntennas());
    pnlAntennasToShow.setTitle("Select antennas");

    ckbShowAllDopplerLines.setText("<html>Show all dopplers</html>");
    ckbShowAllDopplerLines.setSelected(true);
    ckbShowAllDopplerLines.setToolTipText("<html>Check/uncheck to show all dopplers or selected doppler range</html>");
    ckbShowAllDopplerLines.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    ckbShowAllDopplerLines.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The range row is enabled only while "show all dopplers" is unchecked.
        Draw.setEnabled(pnlDopplerRangeToShow, !ckbShowAllDopplerLines.isSelected());
      }
    });
    
    String tip = "Only doppler lines within selected range will be shown";
    lblDopplerRangeToShow.setText("Select range \u00b1 ");
    lblDopplerRangeToShow.setToolTipText(tip);
    // Width of 6 columns, the length of "99.999".
    tfDopplerRangeToShow.setColumns(MAX_DOPPLER_RANGE_TO_SHOW_STR.length());
    tfDopplerRangeToShow.setHorizontalAlignment(SwingConstants.RIGHT);
    tfDopplerRangeToShow.setToolTipText(tip);
    tfDopplerRangeToShow.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        tfDopplerRangeToShow_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        tfDopplerRangeToShow_focusLost(e);
      }
    });
    tfDopplerRangeToShow.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfDopplerRangeToShow_actionPerformed(e);
      }
    });
    lblDopplerRangeToShow_Units.setText(" Hz");
    // Each row panel gets its own left-aligned FlowLayout with no horizontal gap; the variable is
    // reassigned to a fresh instance for each row rather than shared.
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(0);
    pnlDopplerRangeToShow.setLayout(flowLayout);
    pnlDopplerRangeToShow.add(lblDopplerRangeToShow);
    pnlDopplerRangeToShow.add(tfDopplerRangeToShow);
    pnlDopplerRangeToShow.add(lblDopplerRangeToShow_Units);

    tip = "<html>"+
      "Select Maximum Zenith for <b>A</b>ngle <b>o</b>f <b>A</b>rrival"+
      " (<b>AoA</b>) algorithm<br>"+
      "when measurement is <b>V</b>ertical <b>S</b>ounding"+
      "</html>";
    lblMaxZenithAngleForVsAoAcalc.setText("<html>Select <b>VS</b> Max zenith&nbsp;</html>");
    lblMaxZenithAngleForVsAoAcalc.setToolTipText(tip);
    // Two columns fit the 0..90 range that the zenith handlers and setFields enforce.
    tfMaxZenithAngleForVsAoAcalc.setColumns(2);
    tfMaxZenithAngleForVsAoAcalc.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMaxZenithAngleForVsAoAcalc.setToolTipText(tip);
    tfMaxZenithAngleForVsAoAcalc.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        tfMaxZenithAngleForVsAoAcalc_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        tfMaxZenithAngleForVsAoAcalc_focusLost(e);
      }
    });
    tfMaxZenithAngleForVsAoAcalc.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfMaxZenithAngleForVsAoAcalc_actionPerformed(e);
      }
    });
    lblMaxZenithAngleForVsAoAcalc_Units.setText(" deg");
    flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(0);
    pnlMaxZenithAngleForVsAoAcalc.setLayout(flowLayout);
    pnlMaxZenithAngleForVsAoAcalc.add(lblMaxZenithAngleForVsAoAcalc);
    pnlMaxZenithAngleForVsAoAcalc.add(tfMaxZenithAngleForVsAoAcalc);
    pnlMaxZenithAngleForVsAoAcalc.add(lblMaxZenithAngleForVsAoAcalc_Units);

    tip = "<html>"+
        "Select Maximum Zenith for <b>A</b>ngle <b>o</b>f <b>A</b>rrival"+
        " (<b>AoA</b>) algorithm<br>"+
        "when measurement is <b>O</b>blique <b>L</b>istening"+
        "</html>";
    lblMaxZenithAngleForOlAoAcalc.setText("<html>Select <b>OL</b> Max zenith&nbsp;</html>");
    lblMaxZenithAngleForOlAoAcalc.setToolTipText(tip);
    tfMaxZenithAngleForOlAoAcalc.setColumns(2);
    tfMaxZenithAngleForOlAoAcalc.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMaxZenithAngleForOlAoAcalc.setToolTipText(tip);
    tfMaxZenithAngleForOlAoAcalc.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        tfMaxZenithAngleForOlAoAcalc_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        tfMaxZenithAngleForOlAoAcalc_focusLost(e);
      }
    });
    tfMaxZenithAngleForOlAoAcalc.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfMaxZenithAngleForOlAoAcalc_actionPerformed(e);
      }
    });
    lblMaxZenithAngleForOlAoAcalc_Units.setText(" deg");
    flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(0);
    pnlMaxZenithAngleForOlAoAcalc.setLayout(flowLayout);
    pnlMaxZenithAngleForOlAoAcalc.add(lblMaxZenithAngleForOlAoAcalc);
    pnlMaxZenithAngleForOlAoAcalc.add(tfMaxZenithAngleForOlAoAcalc);
    pnlMaxZenithAngleForOlAoAcalc.add(lblMaxZenithAngleForOlAoAcalc_Units);

    pnlNorth.setBorder(borderPnlNorth);
    pnlNorth.setLayout(pnlNorthGridLayout);
    pnlNorth.add(pnlPresentation);
    // With a single antenna, the waterfall choice and the antenna selection rows are left out,
    // though setFields and accept still read and write those widgets.
    if(getMaxNumberOfAntennas() > 1)
      pnlNorth.add(pnlWaterFallAntenna);
    pnlNorth.add(pnlThreshold);
    pnlNorth.add(ckbPrinterColor);
    pnlNorth.add(ckbShowAmpInLinearScale);
    pnlNorth.add(ckbShowAllPhases);
    pnlNorth.add(ckbShowTitle);
    pnlNorth.add(ckbShowLocalTime);
    pnlNorth.add(ckbShowInteriorPlotAnnot);
    pnlNorth.add(ckbForegroundInteriorPlotAnnot);
    pnlNorth.add(ckbShowInfo);
    pnlNorth.add(ckbShowLogo);
    pnlNorth.add(ckbLocalTime);
    pnlNorth.add(pnlLocalTimeType);
    pnlNorth.add(ckbShowInstantValues);
    pnlNorth.add(ckbShowCrossHairDopplerLine);
    pnlNorth.add(ckbShowAmplitudePlots);
    pnlNorth.add(ckbShowPhasePlots);
    if(getMaxNumberOfAntennas() > 1)
    {
      pnlNorth.add(ckbShowAllAntennas);
      pnlNorth.add(pnlAntennasToShow);
    }
    pnlNorth.add(ckbShowAllDopplerLines);
    pnlNorth.add(pnlDopplerRangeToShow);
    // Zenith rows appear only when AoA is possible. setFields still fills them, and accept writes
    // them back only in that case.
    if(isAoAprocessingPossible())
    {
      pnlNorth.add(pnlMaxZenithAngleForVsAoAcalc);
      pnlNorth.add(pnlMaxZenithAngleForOlAoAcalc);
    }

    savePicturePanel.setLayoutType(1);
    savePicturePanel.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        common_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        common_focusLost(e);
      }
    });
    // Actions from the save-picture panel are passed outward unchanged through
    // common_actionPerformed.
    savePicturePanel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        savePicturePanel_actionPerformed(e);
      }
    });
    lblMillisecPerFrame.setText("Millisec per frame ");
    // As with the threshold, the later setText and setColumns calls win, so the text becomes
    // "9999" and the width 4.
    tfMillisecPerFrame.setText("9999");
    tfMillisecPerFrame.setText(maxMillisecPerFrameStrValue);
    tfMillisecPerFrame.setColumns(4);
    tfMillisecPerFrame.setColumns(MAX_MILLISEC_PER_FRAME_DIGITS_QTY);
    tfMillisecPerFrame.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMillisecPerFrame.setToolTipText("Milleseconds per frame for play mode");
    tfMillisecPerFrame.addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        tfMillisecPerFrame_focusGained(e);
      }

      public void focusLost(FocusEvent e)
      {
        tfMillisecPerFrame_focusLost(e);
      }
    });
    tfMillisecPerFrame.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfMillisecPerFrame_actionPerformed(e);
      }
    });
    pnlSouth.setBorder(borderPnlSouth);
    pnlSouth.setLayout(pnlCenterCenterSouthFlowLayout);
    pnlSouth.add(lblMillisecPerFrame);
    pnlSouth.add(tfMillisecPerFrame);
    // pnlGeneralOptions stacks the image options, the save-picture panel and the frame-time row
    // from north to south.
    pnlGeneralOptions.setLayout(pnlGeneralOptionsBorderLayout);
    pnlGeneralOptions.setBorder(borderPnlGeneralOptions);
    pnlGeneralOptions.add(pnlNorth, BorderLayout.NORTH);
    pnlGeneralOptions.add(savePicturePanel, BorderLayout.CENTER);
    pnlGeneralOptions.add(pnlSouth, BorderLayout.SOUTH);
    pnlSpecificOptions.setBorder(borderPnlSpecificOptions);
    this.setLayout(borderLayout);
    this.add(pnlGeneralOptions, BorderLayout.NORTH);
    this.add(pnlSpecificOptions, BorderLayout.CENTER);
    // Hidden until a subclass puts content in it and shows it.
    pnlSpecificOptions.setVisible(false);
  }

  /**
   * Loads every widget from options and makes options the object that accept writes to; the clone
   * is the baseline for the change queries until the next accept. options must be non-null. A
   * waterfall antenna above getMaxNumberOfAntennas, or an ordinal beyond either combo list, makes
   * setSelectedIndex throw IllegalArgumentException.
   */
  public void setFields(GeneralDopplerOptions options)
  {
    this.options = options;
    prevOptions = (GeneralDopplerOptions)options.clone();
    changed = false;
    // The checkbox shows the inverse: screen colors enabled means the printer scheme is unchecked.
    ckbPrinterColor.setSelected(!options.getScreenColorsEnable());
    ckbShowAmpInLinearScale.setSelected(options.getShowAmpInLinearScaleEnable());
    ckbShowAllPhases.setSelected(options.getShowAllPhasesEnable());
    cbPresentation.setSelectedIndex(options.getPresentation().ordinal());
    cbWaterFallAntenna.setSelectedIndex(options.getWaterFallAntenna()-1);
    // The cast keeps the text a whole number so that accept's Integer.parseInt can read it;
    // setText also selects the text.
    setText(tfThreshold, ""+(int)options.getThreshold());
    // The check runs with bounds 0..999 and fallback prevThreshold; its result is not stored here,
    // so prevThreshold keeps its current value.
    Formatter.checkNumericFieldValue(tfThreshold, 0, MAX_THRESHOLD, prevThreshold);

    ckbShowTitle.setSelected(options.getShowTitleEnable());
    ckbShowLocalTime.setSelected(options.getShowLocalTimeEnable());
    ckbShowInteriorPlotAnnot.setSelected(options.getShowInteriorPlotAnnotEnable());
    ckbForegroundInteriorPlotAnnot.setSelected(options.getForegroundInteriorPlotAnnotEnable());
    ckbShowInfo.setSelected(options.getShowInfoEnable());
    ckbLocalTime.setSelected(options.getLocalTimeEnable());
    cbLocalTimeType.setSelectedIndex(options.getLocalTimeType().getLocalOrdinal());
    ckbShowLogo.setSelected(options.getShowLogoEnable());
    setText(tfMillisecPerFrame, ""+options.getMillisecPerFrame());
    // Same pattern for frame time, with bounds 0..9999 and fallback prevMillisecPerFrame, and no
    // stored result.
    Formatter.checkNumericFieldValue
      (tfMillisecPerFrame, 0, MAX_MILLISEC_PER_FRAME, prevMillisecPerFrame);
    ckbShowInstantValues.setSelected(options.getShowInstantValuesEnable());
    ckbShowCrossHairDopplerLine.setSelected(options.getShowCrossHairDopplerLineEnable());
    ckbShowAmplitudePlots.setSelected(options.getShowAmplitudePlotsEnable());
    ckbShowPhasePlots.setSelected(options.getShowPhasePlotsEnable());
    ckbShowAllAntennas.setSelected(options.getShowAllAntennasEnable());
    
    // The antenna selector receives the stored selection even when its row is left out for a
    // single antenna.
    pnlAntennasToShow.set(options.getAntennasToShow());

    ckbShowAllDopplerLines.setSelected(options.getShowAllDopplerLinesEnable());
    
    // Format for 6 characters with 3 decimals, both measured from "99.999".
    String format =
      Formatter.getFFormat
      (DOPPLER_RANGE_TO_SHOW_DIGITS_QTY, DOPPLER_RANGE_TO_SHOW_DECIMAL_QTY);

    // Values below 0.001 are raised to it before formatting, so a stored 0 is formatted as 0.001;
    // larger values, including those above 99.999, are formatted as they are.
    tfDopplerRangeToShow.setText
      (Formatter.cutTail
       (Formatter.format
        (format,
         Math.max(options.getDoppleRangeToShow_Hz(), MIN_DOPPLER_RANGE_TO_SHOW))));

    // Clamped to 0..90 degrees: 120 becomes 90 and -5 becomes 0.
    int value = Math.max(Math.min(options.getMaxZenithAngleForVsAoAcalc_deg(), 90), 0);
    tfMaxZenithAngleForVsAoAcalc.setText(""+value);

    value = Math.max(Math.min(options.getMaxZenithAngleForOlAoAcalc_deg(), 90), 0);
    tfMaxZenithAngleForOlAoAcalc.setText(""+value);

    // setEnablings must come after both "show all" checkboxes hold their loaded state, because
    // setSelected triggers no action listener to update the dependent rows.
    savePicturePanel.setFields(options.getSavePicture());
    setEnablings();
  }

  /**
   * Syncs the two dependent rows with their "show all" checkboxes; each row is enabled only when
   * its box is unchecked.
   */
  private void setEnablings()
  {
    pnlAntennasToShow.setEnabled(!ckbShowAllAntennas.isSelected());
    Draw.setEnabled(pnlDopplerRangeToShow, !ckbShowAllDopplerLines.isSelected());
  }
  
  /**
   * Copies every widget into options in place and records whether anything differs. Each integer
   * field must hold text that Integer.parseInt accepts and the range field text that
   * Double.parseDouble accepts; otherwise a NumberFormatException stops the copy with options
   * partly written.
   */
  public void accept()
  {
    // The snapshot is taken before any write, so changed and the change queries compare against
    // the values in force just before this accept, not those loaded by setFields; two accepts in a
    // row with no edits leave changed false.
    prevOptions = (GeneralDopplerOptions)options.clone();
    options.setScreenColorsEnable(!ckbPrinterColor.isSelected());
    options.setShowAmpInLinearScaleEnable(ckbShowAmpInLinearScale.isSelected());
    options.setShowAllPhasesEnable(ckbShowAllPhases.isSelected());
    // Index to enum through values(); this relies on the item order set in setPresentationItems.
    options.setPresentation(DopplerPresentation.values()[cbPresentation.getSelectedIndex()]);
    // Index 0 is antenna 1, undoing the minus one in setFields.
    options.setWaterFallAntenna(cbWaterFallAntenna.getSelectedIndex()+1);
    // trim tolerates spaces around the digits before Integer.parseInt reads them.
    options.setThreshold(Integer.parseInt(tfThreshold.getText().trim()));
    options.setShowTitleEnable(ckbShowTitle.isSelected());
    options.setShowLocalTimeEnable(ckbShowLocalTime.isSelected());
    options.setShowInteriorPlotAnnotEnable(ckbShowInteriorPlotAnnot.isSelected());
    options.setForegroundInteriorPlotAnnotEnable(ckbForegroundInteriorPlotAnnot.isSelected());
    options.setShowInfoEnable(ckbShowInfo.isSelected());
    options.setLocalTimeEnable(ckbLocalTime.isSelected());
    options.setLocalTimeType(TimeType.getLocalTimeByItsOrdinal(cbLocalTimeType.getSelectedIndex()));
    options.setShowLogoEnable(ckbShowLogo.isSelected());
    options.setMillisecPerFrame(Integer.parseInt(tfMillisecPerFrame.getText().trim()));
    options.setShowInstantValuesEnable(ckbShowInstantValues.isSelected());
    options.setShowCrossHairDopplerLineEnable(ckbShowCrossHairDopplerLine.isSelected());
    options.setShowAmplitudePlotsEnable(ckbShowAmplitudePlots.isSelected());
    options.setShowPhasePlotsEnable(ckbShowPhasePlots.isSelected());
    options.setShowAllAntennasEnable(ckbShowAllAntennas.isSelected());

    options.setAntennasToShow(pnlAntennasToShow.get());

    options.setShowAllDopplerLinesEnable(ckbShowAllDopplerLines.isSelected());
    options.setDoppleRangeToShow_Hz(Double.parseDouble(tfDopplerRangeToShow.getText()));
    // Without AoA, the two zenith values already in options are left as they were, whatever the
    // hidden fields hold.
    if(isAoAprocessingPossible())
    {
      options.setMaxZenithAngleForVsAoAcalc_deg
        (Integer.parseInt(tfMaxZenithAngleForVsAoAcalc.getText().trim()));
      options.setMaxZenithAngleForOlAoAcalc_deg
        (Integer.parseInt(tfMaxZenithAngleForOlAoAcalc.getText().trim()));
    }

    // Save-picture changes are reported separately through isChangedSavePictureOptions.
    savePicturePanel.accept();
    // equals on the whole options object decides the flag, so edits that end at the same values
    // give false.
    changed = !options.equals(prevOptions);
  }
  
  /**
   * Discards unaccepted edits by reloading the widgets from options, which after an accept holds
   * the accepted values. It also retakes the snapshot and clears changed, so
   * isChangedLocalTimeEnable and isChangedMillisecPerFrame then report false.
   */
  public void reset()
  {
    setFields(options);
  }

  public boolean isChanged()
  {
    return changed;
  }

  public GeneralDopplerOptions getOptions()
  {
    return options;
  }

  public boolean isChangedLocalTimeEnable()
  {
    // XOR is true only when the two flags differ, for example false in the snapshot and true now.
    return options.getLocalTimeEnable() ^ prevOptions.getLocalTimeEnable();
  }

  public boolean isChangedMillisecPerFrame()
  {
    // True when the frame time differs from the snapshot, for example 200 before and 500 after
    // accept.
    if(options.getMillisecPerFrame() != prevOptions.getMillisecPerFrame())
      return true;
    else
      return false;
  }

  public boolean isChangedSavePictureOptions() { return savePicturePanel.isChanged(); }

  /**
   * Puts the caret at the end and then moves it to 0 while keeping the mark, so the whole text is
   * selected, for example "200" from 0 to 3, and typing replaces it.
   */
  protected void setText(JTextField tf, String text)
  {
    tf.setText(text);
    tf.setCaretPosition(text.length());
    tf.moveCaretPosition(0);
  }

  /**
   * Single outward path for Enter in numeric fields and for save-picture actions, handed to
   * generateExternal_actionPerformed.
   */
  protected void common_actionPerformed(ActionEvent e)
  {
    generateExternal_actionPerformed(e);
  }

  /**
   * Sets the inherited isFocused flag first, then calls runFocusMonitor.
   */
  protected void common_focusGained(FocusEvent e)
  {
    isFocused = true;
    runFocusMonitor();
  }

  /**
   * Only clears the flag; focus loss makes no monitor call.
   */
  protected void common_focusLost(FocusEvent e)
  {
    isFocused = false;
  }

  private void savePicturePanel_actionPerformed(ActionEvent e)
  {
    common_actionPerformed(e);
  }

  /**
   * Enter checks the typed number against 0..999 with the last value as fallback, stores the
   * result as the new fallback, and then forwards the action.
   */
  private void tfThreshold_actionPerformed(ActionEvent e)
  {
    prevThreshold = Formatter.checkNumericFieldValue
      (tfThreshold, 0, MAX_THRESHOLD, prevThreshold);
    common_actionPerformed(e);
  }

  /**
   * Remembers the value shown when editing begins; the text must parse as an integer, or
   * Integer.parseInt throws NumberFormatException.
   */
  private void tfThreshold_focusGained(FocusEvent e)
  {
    prevThreshold = Integer.parseInt(tfThreshold.getText().trim());
    common_focusGained(e);
  }

  /**
   * Leaving the field runs the same check as Enter, so the next edit's fallback is the value kept
   * after this one.
   */
  private void tfThreshold_focusLost(FocusEvent e)
  {
    prevThreshold = Formatter.checkNumericFieldValue
      (tfThreshold, 0, MAX_THRESHOLD, prevThreshold);
    common_focusLost(e);
  }

  /**
   * Zenith angles are bounded to 0..90 degrees, the same range that setFields clamps to.
   */
  private void tfMaxZenithAngleForVsAoAcalc_actionPerformed(ActionEvent e)
  {
    prevMaxZenithAngleForVsAoAcalc = Formatter.checkNumericFieldValue
      (tfMaxZenithAngleForVsAoAcalc, 0, 90, prevMaxZenithAngleForVsAoAcalc);
    common_actionPerformed(e);
  }

  private void tfMaxZenithAngleForVsAoAcalc_focusGained(FocusEvent e)
  {
    // Remembers the VS angle at the start of editing; non-integer text makes Integer.parseInt
    // throw.
    prevMaxZenithAngleForVsAoAcalc = Integer.parseInt(tfMaxZenithAngleForVsAoAcalc.getText().trim());
    common_focusGained(e);
  }

  private void tfMaxZenithAngleForVsAoAcalc_focusLost(FocusEvent e)
  {
    // Focus loss applies the 0..90 check and keeps its result as the next fallback.
    prevMaxZenithAngleForVsAoAcalc = Formatter.checkNumericFieldValue
      (tfMaxZenithAngleForVsAoAcalc, 0, 90, prevMaxZenithAngleForVsAoAcalc);
    common_focusLost(e);
  }

  /**
   * Same handlers for the OL zenith field, with its own fallback, so the two angles never share a
   * remembered value.
   */
  private void tfMaxZenithAngleForOlAoAcalc_actionPerformed(ActionEvent e)
  {
    prevMaxZenithAngleForOlAoAcalc = Formatter.checkNumericFieldValue
      (tfMaxZenithAngleForOlAoAcalc, 0, 90, prevMaxZenithAngleForOlAoAcalc);
    common_actionPerformed(e);
  }

  private void tfMaxZenithAngleForOlAoAcalc_focusGained(FocusEvent e)
  {
    prevMaxZenithAngleForOlAoAcalc = Integer.parseInt(tfMaxZenithAngleForOlAoAcalc.getText().trim());
    common_focusGained(e);
  }

  private void tfMaxZenithAngleForOlAoAcalc_focusLost(FocusEvent e)
  {
    prevMaxZenithAngleForOlAoAcalc = Formatter.checkNumericFieldValue
      (tfMaxZenithAngleForOlAoAcalc, 0, 90, prevMaxZenithAngleForOlAoAcalc);
    common_focusLost(e);
  }

  /**
   * The real-valued check also receives 6 digits and 3 decimals, the shape measured from "99.999",
   * plus a flag passed as true.
   */
  private void tfDopplerRangeToShow_actionPerformed(ActionEvent e)
  {
    prevDopplerRange_Hz = Formatter.checkNumericFieldValue
      (tfDopplerRangeToShow, MIN_DOPPLER_RANGE_TO_SHOW, MAX_DOPPLER_RANGE_TO_SHOW,
       prevDopplerRange_Hz, DOPPLER_RANGE_TO_SHOW_DIGITS_QTY,
       DOPPLER_RANGE_TO_SHOW_DECIMAL_QTY, true);
    common_actionPerformed(e);
  }

  private void tfDopplerRangeToShow_focusGained(FocusEvent e)
  {
    // Double.parseDouble reads the shown text and throws NumberFormatException if it is not a
    // number.
    prevDopplerRange_Hz = Double.parseDouble(tfDopplerRangeToShow.getText());
    common_focusGained(e);
  }

  private void tfDopplerRangeToShow_focusLost(FocusEvent e)
  {
    // Focus loss applies the 0.001..99.999 check with the same shape arguments as Enter.
    prevDopplerRange_Hz = Formatter.checkNumericFieldValue
      (tfDopplerRangeToShow, MIN_DOPPLER_RANGE_TO_SHOW,
       MAX_DOPPLER_RANGE_TO_SHOW, prevDopplerRange_Hz, DOPPLER_RANGE_TO_SHOW_DIGITS_QTY,
       DOPPLER_RANGE_TO_SHOW_DECIMAL_QTY, true);
    common_focusLost(e);
  }

  private void tfMillisecPerFrame_actionPerformed(ActionEvent e)
  {
    // Frame time is bounded to 0..9999 ms, with the last value as fallback.
    prevMillisecPerFrame = Formatter.checkNumericFieldValue
      (tfMillisecPerFrame, 0, MAX_MILLISEC_PER_FRAME, prevMillisecPerFrame);
    common_actionPerformed(e);
  }

  private void tfMillisecPerFrame_focusGained(FocusEvent e)
  {
    // Remembers the frame time at the start of editing; non-integer text makes Integer.parseInt
    // throw.
    prevMillisecPerFrame = Integer.parseInt(tfMillisecPerFrame.getText().trim());
    common_focusGained(e);
  }

  private void tfMillisecPerFrame_focusLost(FocusEvent e)
  {
    // Focus loss repeats the 0..9999 check and keeps its result for the next edit.
    prevMillisecPerFrame = Formatter.checkNumericFieldValue
      (tfMillisecPerFrame, 0, MAX_MILLISEC_PER_FRAME, prevMillisecPerFrame);
    common_focusLost(e);
  }

  /**
   * Under DebugParam.debug, shows a message through Util.showMsg when the runtime class name
   * equals this class's name; the superclass finalizer is called in every case.
   */
  protected void finalize() throws Throwable
  {
    if(DebugParam.debug)
    {
      if(getClass().getName().equals(GeneralDopplerOptionsPanel.class.getName()))
      Util.showMsg(getClass().getName()+" --> GC");
    }
    super.finalize();
  }  


}
