/*
 * Builds a two-tab window that shows a directogram read from the ionogram records of the main
 * frame's source list, as a text table and as a DDGImage graphic. The bottom panel picks the drift
 * filter, the h`F/MVA mode and twelve direction toggles, and only Reload (getData) reads them: it
 * builds a new Directogram, prints one row per record and hands the result to ddgImage. The
 * graphic-tab controls check the distance or angle range, the amplitude threshold and the date
 * range, write them into ddgImage's public fields or setters, then repaint. The frame and ddgImage
 * share the presentation mode and range fields, so the handlers always read ddgImage.presentation
 * before choosing which pair to touch.
 */
package PeltaTo;

import CyvaVo.Directogram;
import CyvaVo.SourcesList;

import Framework.SavePictureOptions;

import General.CommonConst;
import General.DateRangePanel;
import General.MessageWindow;
import General.PrintImage;
import General.SaveImage;
import General.TimeScale;
import General.WaitWindow;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;

public class DDGFrame
    extends JFrame
{
  // constants
  static final double ABSENT_VALUE = -9.99999999E08;
  static final double ABSOLUTE_MINIMUM_FREQ = 0.1;
  static final double ABSOLUTE_MAXIMUM_FREQ = 39.0;
  static final int FREQ_FORMAT_WIDTH = 5;
  static final int FREQ_FORMAT_PRECISION = 1;
  static final int NE_FORMAT_WIDTH = 9;
  static final int NE_FORMAT_PRECISION = 4;
  static final int NE_FORMAT_EXPONENT_WIDTH = 2;
  /**
   * Hard limits for the range fields in distance mode (presentation 1), in the km shown by the
   * panel's "Distance [km]" title; tfMinDistance_focusLost and tfMaxDistance_focusLost clamp typed
   * values to them.
   */
  static final double ABSOLUTE_MINIMUM_HEIGHT = -1000.0;
  static final double ABSOLUTE_MAXIMUM_HEIGHT = 1000.0;
  /**
   * Hard limits for the same fields in angle mode (presentation 2), in degrees, e.g. a typed "120"
   * becomes "90".
   */
  static final double ABSOLUTE_MINIMUM_ANGLE = -90.0;
  static final double ABSOLUTE_MAXIMUM_ANGLE = 90.0;

  public final static int BTNPS_PROFILE = 0;
  public final static int BTNPS_TRACE = 1;
  public final static int BTNPS_AMPLITUDES = 2;
  public final static int BTNPS_DOPPLERS = 3;
  /**
   * Title of the range panel; replaced in tbDistAngle_actionPerformed so the heading names the
   * unit of the current mode.
   */
  private javax.swing.border.Border heightRangeTitleBorder;

  /**
   * Created in guiInit; every handler and the constructor's later steps use it, so it is non-null
   * only after guiInit has run.
   */
  protected DDGImage ddgImage;
  SAOX_Frame MF;
  SourcesList SL;
  PrintImage printImage;
  //Common data
    /** time of first record, in minutes */
    protected double startTime;
    protected double period;  // in minutes
    protected String title;
    /**
     * Replaced on each getData call and also assigned to ddgImage.directogram, so the text table
     * and the graphic come from the same object.
     */
    public Directogram directogram;

   //GUI variables
  private JTabbedPane tpPresentation = new JTabbedPane();
  private BorderLayout borderLayout3 = new BorderLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JScrollPane spTextPresentation = new JScrollPane();
  private JPanel pnlForSPTextPresentation = new JPanel();
  private JTextArea taTextPresentation = new JTextArea();
  private JButton btnSaveAs = new JButton();
  private JPanel pnlTextPresentationControl = new JPanel();
  private JPanel pnlTextPresentation = new JPanel();
  private JPanel pnlGraphicPresentation = new JPanel();
  private JPanel pnlForDDGImage = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private BorderLayout borderLayout7 = new BorderLayout();
  private JPanel pnlCommonControl = new JPanel();
  private JButton btnReload = new JButton();
  private JPanel pnlGraphicPresentationControl = new JPanel();

  private DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);

  private JPanel pnlEastDirections = new JPanel();
  private JPopupMenu jPopupMenu1 = new JPopupMenu();
  private JButton btnPrintForGraphic = new JButton();
  private JButton btnSaveImage = new JButton();
  private FlowLayout flowLayoutPrintPic = new FlowLayout(FlowLayout.LEFT, 6, 0);
  private JPanel pnlPrintPic = new JPanel(flowLayoutPrintPic);
  private JCheckBox ckbDisplayQuality = new JCheckBox();
  private FlowLayout flowLayoutDisplayQlty = new FlowLayout(FlowLayout.LEFT, 6, 0);
  private JPanel pnlDisplayQlty = new JPanel(flowLayoutDisplayQlty);
  private GridLayout gridLayoutPrintPicQlty = new GridLayout(2, 1);
  private JPanel pnlPrintPicQlty = new JPanel(gridLayoutPrintPicQlty);
  private JPanel pnlHeightRange = new JPanel();
  private JTextField tfMinDistance = new JTextField();
  private JTextField tfMaxDistance = new JTextField();
  private JCheckBoxMenuItem miCkbPrinterColor = new JCheckBoxMenuItem();
  private JCheckBoxMenuItem miCkbDisplayQuality = new JCheckBoxMenuItem();
  private JPanel pnlWestDirections = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private GridLayout gridLayout2 = new GridLayout();
  /**
   * The twelve direction toggles map to Directogram directions 1 to 12 by their number; guiInit
   * labels them N, NNW, WNW, W, WSW, SSW, S, SSE, ESE, E, ENE, NNE in that order.
   */
  private JToggleButton tbDir1 = new JToggleButton();
  private JToggleButton tbDir2 = new JToggleButton();
  private JToggleButton tbDir3 = new JToggleButton();
  private JToggleButton tbDir4 = new JToggleButton();
  private JToggleButton tbDir5 = new JToggleButton();
  private JToggleButton tbDir6 = new JToggleButton();
  private JToggleButton tbDir7 = new JToggleButton();
  private JToggleButton tbDir8 = new JToggleButton();
  private JToggleButton tbDir9 = new JToggleButton();
  private JToggleButton tbDir10 = new JToggleButton();
  private JToggleButton tbDir11 = new JToggleButton();
  private JToggleButton tbDir12 = new JToggleButton();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  /**
   * Only its label changes when clicked; its selection reaches the Directogram constructor on the
   * next Reload.
   */
  private JToggleButton tbUseHMinF = new JToggleButton();
  /**
   * Its selected index (0 all drifts, 1 W-E, 2 E-W, by the order items are added in guiInit) is
   * passed as is to the Directogram constructor.
   */
  private JComboBox<String> cbDrift_Both_WE_EW = new JComboBox<>();
  private JToggleButton tbDistAngle = new JToggleButton();
  private JLabel lThreshold = new JLabel();
  private JTextField tfThreshold = new JTextField();



  /**
   * Builds no GUI and sets no fields, so MF, SL and ddgImage stay null and every method that uses
   * them needs the two-argument constructor instead.
   */
  public DDGFrame()
  {
  }

  public DDGFrame(SAOX_Frame mainFrame, String title)
  {
      // Settings
      MF = mainFrame;
      SL = MF.SL;
      this.title = title;
      // Set before guiInit, which attaches this border to the range panel.
      heightRangeTitleBorder = BorderFactory.createTitledBorder("Distance [km]");
      guiInit();
      // Index 1 is the "Graphic" tab, the second one added in guiInit.
      tpPresentation.setSelectedIndex(1);

      spTextPresentation.getVerticalScrollBar().setUnitIncrement(10);
      initFrameSizePosition();
      // All twelve directions start selected; a Reload later deselects those the data marks as -1.
      setButtonsSelected();
      // Replaces the "-640"/"640" defaults typed in guiInit with ddgImage's current range and
      // checks them against the limits.
      setDistanceAngle();
      // Both quality controls start from ddgImage's own setting so the checkbox and the popup menu
      // item agree.
      ckbDisplayQuality.setSelected(ddgImage.getDisplayQuality());
      miCkbDisplayQuality.setSelected(ddgImage.getDisplayQuality());
  }

  /**
   * Creates the components, wires each listener to a handler method of this class and lays them
   * out: the tabbed pane in the centre, the drift, direction and Reload controls in the common
   * panel at the south, and the threshold, mode toggle, range fields, print/save buttons, quality
   * box and date range under the graphic.
   */
  protected void guiInit()
  {
      getContentPane().setLayout(borderLayout2);
      pnlWestDirections.setLayout(gridLayout1);
      pnlEastDirections.setLayout(gridLayout2);
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      setTitle(title);
      setSize(new Dimension(867, 700));
      pnlTextPresentation.setLayout(borderLayout4);
      btnSaveAs.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              btnSaveAs_actionPerformed(e);
          }
      });
      taTextPresentation.setFont(new Font("Courier", Font.PLAIN, 12));
      taTextPresentation.setEditable(false);
      taTextPresentation.setText("Directogram text table");
      btnSaveAs.setText("Save As ...");
      btnSaveAs.setToolTipText("Save the text to a file");
      pnlGraphicPresentation.setLayout(borderLayout6);
      pnlForSPTextPresentation.setLayout(borderLayout3);
      jPopupMenu1.setLightWeightPopupEnabled(false);
      jPopupMenu1.setInvoker(this);
      this.getContentPane().add(tpPresentation, BorderLayout.CENTER);
      this.tpPresentation.addTab("Text", pnlTextPresentation);
      pnlTextPresentationControl.setLayout(borderLayout1);
      pnlTextPresentation.add(pnlTextPresentationControl, BorderLayout.NORTH);
      pnlTextPresentationControl.add(btnSaveAs, BorderLayout.WEST);
      pnlTextPresentation.add(pnlForSPTextPresentation, BorderLayout.CENTER);
      pnlForSPTextPresentation.add(spTextPresentation, BorderLayout.CENTER);
      spTextPresentation.getViewport().add(taTextPresentation, null);
      tpPresentation.addTab("Graphic", pnlGraphicPresentation);
      pnlForDDGImage.setLayout(borderLayout7);
      // The image is created here, before its mouse listeners and panel placement below, which
      // both need it.
      ddgImage = new DDGImage(this, SL, "PeltaTo", "3.5.9");
      // Default amplitude threshold text; it is only passed to ddgImage when the field loses focus
      // or Enter is pressed.
      tfThreshold.setText("20");
      tfThreshold.addFocusListener(new FocusAdapter()
      {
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
      lThreshold.setText("Amp threshold");
      tbDistAngle.setText("Distance");
      tbDistAngle.setMargin(new Insets(0, 0, 0, 0));
      tbDistAngle.setToolTipText("Switch scale between Distance and Angle");
      tbDistAngle.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              tbDistAngle_actionPerformed(e);
          }
      });
      tbUseHMinF.setText("MVA in use");
      tbUseHMinF.setMargin(new Insets(2, 8, 2, 8));
      tbUseHMinF.setSelected(false);
      tbUseHMinF.setToolTipText("If selected use h`F, if not use max vertical amplitude");
      tbUseHMinF.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              tbUseHMinF_actionPerformed(e);
          }
      });
      tbDir12.setText("NNE");
      tbDir12.setMargin(new Insets(2, 4, 2, 4));
      tbDir11.setText("ENE");
      tbDir11.setMargin(new Insets(2, 4, 2, 4));
      tbDir10.setText("E");
      tbDir10.setMargin(new Insets(2, 4, 2, 4));
      tbDir9.setText("ESE");
      tbDir9.setMargin(new Insets(2, 4, 2, 4));
      tbDir8.setText("SSE");
      tbDir8.setMargin(new Insets(2, 4, 2, 4));
      tbDir7.setText("S");
      tbDir7.setMargin(new Insets(2, 4, 2, 4));
      tbDir6.setText("SSW");
      tbDir6.setMargin(new Insets(2, 4, 2, 4));
      tbDir5.setText("WSW");
      tbDir5.setMargin(new Insets(2, 4, 2, 4));
      tbDir4.setText("W");
      tbDir4.setMargin(new Insets(2, 4, 2, 4));
      tbDir3.setText("WNW");
      tbDir3.setMargin(new Insets(2, 4, 2, 4));
      tbDir2.setText("NNW");
      tbDir2.setMargin(new Insets(2, 4, 2, 4));
      tbDir1.setText("N");
      tbDir1.setMargin(new Insets(2, 4, 2, 4));
      gridLayout2.setColumns(6);
      gridLayout1.setColumns(6);
      miCkbPrinterColor.setText("Printer Color Scheme");
      miCkbPrinterColor.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              miCkbPrinterColor_actionPerformed(e);
          }
      });
      miCkbDisplayQuality.setText("Quality display");
      miCkbDisplayQuality.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              miCkbDisplayQuality_actionPerformed(e);
          }
      });
      dateRangePanel.addFocusListener(new FocusAdapter()
      {
          public void focusLost(FocusEvent e)
          {
              dateRangePanel_focusLost(e);
          }
      });
      pnlGraphicPresentation.setPreferredSize(new Dimension(1060, 600));
      // Starting range text; the constructor overwrites it through setDistanceAngle.
      tfMinDistance.setText("-640");
      tfMinDistance.setColumns(4);
      tfMinDistance.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              tfMinDistance_actionPerformed(e);
          }
      });
      tfMinDistance.addFocusListener(new FocusAdapter()
      {
          public void focusLost(FocusEvent e)
          {
              tfMinDistance_focusLost(e);
          }
      });
      tfMaxDistance.setText("640");
      tfMaxDistance.setColumns(4);
      tfMaxDistance.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              tfMaxDistance_actionPerformed(e);
          }
      });
      tfMaxDistance.addFocusListener(new FocusAdapter()
      {
          public void focusLost(FocusEvent e)
          {
              tfMaxDistance_focusLost(e);
          }
      });
      btnPrintForGraphic.setText("Print");
      btnPrintForGraphic.setMargin(new Insets(0, 0, 0, 0));
      btnPrintForGraphic.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              btnPrintForGraphic_actionPerformed(e);
          }
      });
      btnSaveImage.setText("Pic");
      btnSaveImage.setMargin(new Insets(0, 0, 0, 0));
      btnSaveImage.setToolTipText("Save image to file in raster(PNG/GIF) or vector(EPS) form");
      btnSaveImage.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              btnSaveImage_actionPerformed(e);
          }
      });
      pnlPrintPic.add(btnPrintForGraphic);
      pnlPrintPic.add(btnSaveImage);
      String tip = "Check for quality display";
      ckbDisplayQuality.setText("Quality");
      ckbDisplayQuality.setMargin(new Insets(0, 0, 0, 0));
      ckbDisplayQuality.setToolTipText(tip);
      ckbDisplayQuality.setMargin(new Insets(0, 0, 0, 0));
      ckbDisplayQuality.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              ckbDisplayQuality_actionPerformed(e);
          }
      });
      pnlDisplayQlty.setToolTipText(tip);
      pnlDisplayQlty.add(ckbDisplayQuality);
      pnlPrintPicQlty.add(pnlPrintPic, null);
      pnlPrintPicQlty.add(pnlDisplayQlty, null);
      dateRangePanel.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              dateRangePanel_actionPerformed(e);
          }
      });
      btnReload.setText("Reload");
      btnReload.setMargin(new Insets(2, 8, 2, 8));
      btnReload.setToolTipText("Reload data from the source files");
      btnReload.addActionListener(new java.awt.event.ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              btnReload_actionPerformed(e);
          }
      });
      ddgImage.addMouseListener(new java.awt.event.MouseAdapter()
      {
          public void mouseClicked(MouseEvent e)
          {
              ddgImage_mouseClicked(e);
          }
          public void mouseReleased(MouseEvent e)
          {
              ddgImage_mouseReleased(e);
          }
          public void mousePressed(MouseEvent e)
          {
              ddgImage_mousePressed(e);
          }
      });
      ddgImage.addMouseMotionListener(new java.awt.event.MouseMotionListener()
      {
          public void mouseMoved(MouseEvent e)
          {
              ddgImage_mouseMoved(e);
          }
          public void mouseDragged(MouseEvent e)
          {
              ddgImage_mouseDragged(e);
          }
      });
      pnlForDDGImage.add(ddgImage, BorderLayout.CENTER);
      pnlGraphicPresentation.add(pnlGraphicPresentationControl, BorderLayout.SOUTH);
      pnlGraphicPresentationControl.add(lThreshold, null);
      pnlGraphicPresentationControl.add(tfThreshold, null);
      pnlGraphicPresentationControl.add(tbDistAngle, null);
      pnlHeightRange.setBorder(heightRangeTitleBorder);
      pnlGraphicPresentationControl.add(pnlHeightRange, null);
      pnlHeightRange.add(tfMinDistance, null);
      pnlHeightRange.add(tfMaxDistance, null);
      pnlGraphicPresentationControl.add(pnlPrintPicQlty, null);
      pnlGraphicPresentationControl.add(dateRangePanel, null);
      this.getContentPane().add(pnlCommonControl, BorderLayout.SOUTH);
      pnlCommonControl.add(jPanel2, null);
      // The order of these items fixes the index read in getData: 0 all, 1 W-E, 2 E-W.
      cbDrift_Both_WE_EW.addItem("All drifts");
      cbDrift_Both_WE_EW.addItem("W-E drift");
      cbDrift_Both_WE_EW.addItem("E-W drift");
      jPanel2.add(cbDrift_Both_WE_EW, null);
      jPanel2.add(tbUseHMinF, null);
      pnlCommonControl.add(pnlWestDirections, null);
      pnlWestDirections.add(tbDir1, null);
      pnlWestDirections.add(tbDir2, null);
      pnlWestDirections.add(tbDir3, null);
      pnlWestDirections.add(tbDir4, null);
      pnlWestDirections.add(tbDir5, null);
      pnlWestDirections.add(tbDir6, null);
      pnlCommonControl.add(jPanel1, null);
      jPanel1.add(btnReload, null);
      pnlCommonControl.add(pnlEastDirections, null);
      pnlEastDirections.add(tbDir7, null);
      pnlEastDirections.add(tbDir8, null);
      pnlEastDirections.add(tbDir9, null);
      pnlEastDirections.add(tbDir10, null);
      pnlEastDirections.add(tbDir11, null);
      pnlEastDirections.add(tbDir12, null);
      // Hides the image whenever the Text tab is selected; see jTabbedPane_stateChanged.
      tpPresentation.addChangeListener(new javax.swing.event.ChangeListener()
      {
          public void stateChanged(ChangeEvent e)
          {
              jTabbedPane_stateChanged(e);
          }
      });
      pnlGraphicPresentation.add(pnlForDDGImage, BorderLayout.CENTER);
      jPopupMenu1.add(miCkbPrinterColor);
      jPopupMenu1.add(miCkbDisplayQuality);
  }

  /**
   * Selects all twelve direction toggles; it does not change their enabled state.
   */
  public void setButtonsSelected()
  {
      this.tbDir1.setSelected(true);
      this.tbDir2.setSelected(true);
      this.tbDir3.setSelected(true);
      this.tbDir4.setSelected(true);
      this.tbDir5.setSelected(true);
      this.tbDir6.setSelected(true);
      this.tbDir7.setSelected(true); 
      this.tbDir8.setSelected(true);
      this.tbDir9.setSelected(true);
      this.tbDir10.setSelected(true);
      this.tbDir11.setSelected(true);
      this.tbDir12.setSelected(true);
  }

  /**
   * Set initial time axes corresponding to the first and last records
   */
  public void initTimeZoom()
  {
      // Start is the time of record 0 and period the span to the last record, both in minutes; an
      // empty list is not checked here.
      TimeScale ts = SL.getTimeScale(0);
      startTime = ts.getWholeTimeInMinutes();
      ts = SL.getTimeScale(SL.totalRecords()-1);
      period = (ts.getWholeTimeInMinutes() - startTime);
      // fillInterval is the mean spacing between records rounded, plus one minute; e.g. 96 records
      // from 0 to 1425 min give round(1425/95)+1 = 16.
      ddgImage.fillInterval = Math.round(period/(SL.totalRecords()-1.0))+1;
      dateRangePanel.setStart(new TimeScale(startTime));
      // The end is pushed one fillInterval past the last record, so with the numbers above the
      // range runs from 0 to 1441 min and the last record still gets its full slot.
      dateRangePanel.setEnd(new TimeScale(startTime+period+ddgImage.fillInterval));
      dateRangePanel.checkOK();
      dateRangePanel.setLabels("","-");
      // The panel's validated start and end are copied into the image so the graphic's time axis
      // matches the fields.
      ddgImage.startTime = dateRangePanel.getStart();
      ddgImage.endTime = dateRangePanel.getEnd();
  }

  /**
   * Centres the window on the screen using its current size.
   */
  protected void initFrameSizePosition()
  {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();
      // getSize returns a new Dimension, so this clamp changes only the computed location, not the
      // window; e.g. 867x700 on a 1280x1024 screen is placed at (206, 162).
      if (frameSize.height > screenSize.height)
        frameSize.height = screenSize.height;
      if (frameSize.width > screenSize.width)
        frameSize.width = screenSize.width;
      setLocation((screenSize.width - frameSize.width) / 2,
                  (screenSize.height - frameSize.height) / 2);
  }

  /**
   * Rebuilds the directogram from every record with the current drift, h`F/MVA and direction
   * choices, rewrites the text table, then updates which direction toggles are usable; it does
   * nothing when the list is empty.
   */
  void getData()
  {
      if (SL.totalRecords()==0)
        return;
      // The wait window is passed to the fill so progress can be shown, and is disposed in the
      // finally block whether the read succeeds or throws.
      WaitWindow ww = new WaitWindow(MF, "Reading Ionograms in progress ...");
      try
      {
        ww.setVisible(true);
        // The record and scaler shown before the fill are saved here and re-read after it, so the
        // source list ends on the record it was showing.
        int currentRecord = SL.currentRecord;
        int tmpScalerID = SL.getCurrentScalerID();
        // Print Header
        String tmpStr = OptionFrame.timeFormat;
        tmpStr += "   min H";
        tmpStr += "     Amp";
        taTextPresentation.setText(tmpStr + "\n");
        taTextPresentation.append("\n");
        // Read data
        directogram =  new Directogram(SL.totalRecords(),this.tbUseHMinF.isSelected(),
            cbDrift_Both_WE_EW.getSelectedIndex());
        directogram.setDirectionSelected(1, this.tbDir1.isSelected());
        directogram.setDirectionSelected(2, this.tbDir2.isSelected());
        directogram.setDirectionSelected(3, this.tbDir3.isSelected());
        directogram.setDirectionSelected(4, this.tbDir4.isSelected());
        directogram.setDirectionSelected(5, this.tbDir5.isSelected());
        directogram.setDirectionSelected(6, this.tbDir6.isSelected());
        directogram.setDirectionSelected(7, this.tbDir7.isSelected());
        directogram.setDirectionSelected(8, this.tbDir8.isSelected());
        directogram.setDirectionSelected(9, this.tbDir9.isSelected());
        directogram.setDirectionSelected(10, this.tbDir10.isSelected());
        directogram.setDirectionSelected(11, this.tbDir11.isSelected());
        directogram.setDirectionSelected(12, this.tbDir12.isSelected());
        // Fills the arrays read below; the third argument is passed as null.
        directogram.fillFromIonograms(ww, SL, null);
        ddgImage.directogram = directogram;
        //Print results
        for (int i=0; i< SL.totalRecords(); i++)
        {
          tmpStr = SL.getRecordTime(i).toFormatUT(OptionFrame.timeFormat);
          tmpStr += Formatter.format("%8.1f",directogram.getMinHeightArray(i));
          tmpStr += Formatter.format("%8.1f",directogram.getSumAmplitudeArray(i));
          taTextPresentation.append(tmpStr + "\n");
        }
        SL.readRecord(currentRecord, 0, tmpScalerID, false);
        // Runs after the fill so the toggles reflect the directions found in the new data; any
        // exception skips it and is only printed.
        setButtonsEnabled(directogram);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    finally
    {
      ww.dispose();
    }
  }


  /**
   * For each direction, the toggle is enabled only when getListOfDirections returns 1 and
   * deselected when it returns -1; any other value disables it but keeps its selection, so it
   * still counts on the next Reload.
   */
  public void setButtonsEnabled(Directogram directogram)
  {
      this .tbDir1.setEnabled(directogram.getListOfDirections(1) == 1);
      if (directogram.getListOfDirections(1) == -1)
            this.tbDir1.setSelected(false);
        this.tbDir2.setEnabled(directogram.getListOfDirections(2) == 1);
      if (directogram.getListOfDirections(2) == -1)
        this.tbDir2.setSelected(false);
      this.tbDir3.setEnabled(directogram.getListOfDirections(3) == 1);
      if (directogram.getListOfDirections(3) == -1)
        this.tbDir3.setSelected(false);
      this.tbDir4.setEnabled(directogram.getListOfDirections(4) == 1);
      if (directogram.getListOfDirections(4) == -1)
        this.tbDir4.setSelected(false);
      this.tbDir5.setEnabled(directogram.getListOfDirections(5) == 1);
      if (directogram.getListOfDirections(5) == -1)
        this.tbDir5.setSelected(false);
      this.tbDir6.setEnabled(directogram.getListOfDirections(6) == 1);
      if (directogram.getListOfDirections(6) == -1)
        this.tbDir6.setSelected(false);
      this.tbDir7.setEnabled(directogram.getListOfDirections(7) == 1);
      if (directogram.getListOfDirections(7) == -1)
        this.tbDir7.setSelected(false);
      this.tbDir8.setEnabled(directogram.getListOfDirections(8) == 1);
      if (directogram.getListOfDirections(8) == -1)
        this.tbDir8.setSelected(false);
      this.tbDir9.setEnabled(directogram.getListOfDirections(9) == 1);
      if (directogram.getListOfDirections(9) == -1)
        this.tbDir9.setSelected(false);
      this.tbDir10.setEnabled(directogram.getListOfDirections(10) == 1);
      if (directogram.getListOfDirections(10) == -1)
        this.tbDir10.setSelected(false);
      this.tbDir11.setEnabled(directogram.getListOfDirections(11) == 1);
      if (directogram.getListOfDirections(11) == -1)
        this.tbDir11.setSelected(false);
      this.tbDir12.setEnabled(directogram.getListOfDirections(12) == 1);
      if (directogram.getListOfDirections(12) == -1)
        this.tbDir12.setSelected(false);
  }
  
  
  /**
   * The graphic is visible only while tab 1, "Graphic", is selected.
   */
  private void jTabbedPane_stateChanged(ChangeEvent e)
  {
      ddgImage.setVisible(tpPresentation.getSelectedIndex()==1);
  }

  /**
   * Writes the text table to a file chosen in a save dialog, starting in the last text-output
   * directory and suggesting the main frame's combined file name with ".TXT".
   */
  private void btnSaveAs_actionPerformed(ActionEvent e)
  {
      // Check directory path
      if (MF.txtoutPath == null)
          MF.txtoutPath = CommonConst.getUserDir() + File.separator;
      FileDialog fd = new FileDialog(this, "Save SAO-file", FileDialog.SAVE);
      fd.setDirectory(MF.txtoutPath);
      fd.setFile(MF.createFileNameOfAll() + ".TXT");
      fd.setVisible(true);
      // A cancelled dialog returns null for the file, and the method then writes nothing.
      MF.txtoutPath = fd.getDirectory();
      if (MF.txtoutPath == null || fd.getFile() == null)
        return;
      String TXTFileOut = MF.txtoutPath + fd.getFile();
      // Any existing file of that name is removed before the new one is created.
      File delFile = new File(TXTFileOut);
      delFile.delete();
      try
      {
          // The inner try closes the writer even when writing fails; the outer catch covers
          // failures to open or close the file, and both only print a message.
          BufferedWriter fout = new BufferedWriter(new FileWriter(TXTFileOut));
          try
          {
              taTextPresentation.write(fout);
          }
          catch (IOException ex)
          {
              System.out.println("Error writing to file " + TXTFileOut);
          }
          finally
          {
              fout.close();
          }
      }
      catch (IOException ex)
      {
          System.out.println("Error creating the file " + TXTFileOut);
      }
  }

  /**
   * Reading the data and then repainting makes the graphic show the new directogram set in
   * getData.
   */
  private void btnReload_actionPerformed(ActionEvent e)
  {
    getData();
    ddgImage.repaint();
  }

  /**
   * Validates the date range, then copies its start and end to the image and redraws.
   */
  private void dateRangePanel_actionPerformed(ActionEvent e)
  {
    // Called with null because the focus handler ignores its event.
    dateRangePanel_focusLost(null);
    ddgImage.startTime = dateRangePanel.getStart();
    ddgImage.endTime = dateRangePanel.getEnd();
    ddgImage.repaint();
  }

  private void ddgImage_mouseMoved(MouseEvent e)
  {
      ddgImage.mouseMoved(e);
  }

  private void ddgImage_mouseClicked(MouseEvent e)
  {
      // The popup opens only when the modifiers equal BUTTON3_MASK exactly, so a right click with
      // a key such as Shift held shows nothing.
      if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
      {
          jPopupMenu1.show(ddgImage, e.getPoint().x, e.getPoint().y);
      }
  }

  /**
   * Keeps at most one print window: a new one is made when none exists or the last one reports
   * finished, otherwise the user is told to switch to it.
   */
  private void btnPrintForGraphic_actionPerformed(ActionEvent e)
  {
    if (printImage == null)
    {
      printImage = new PrintImage(this, ddgImage);
    }
    else
    {
      if (printImage.isFinished())
      {
        printImage = null;
        System.gc();
        printImage = new PrintImage(this, ddgImage);
      }
      else
        new MessageWindow(this, "Please switch to the Print window").setVisible(true);
    }
  }

  /**
   * Saves the graphic with the user's picture options: fixed size or the on-screen size,
   * presentation quality, x/y scale, format and path.
   */
  private void btnSaveImage_actionPerformed(ActionEvent e)
  {
      SavePictureOptions options = OptionFrame.savePictureOptions;
      boolean usePictureFixedSize = options.getUseFixedPictureSizeForOutputEnable();
      int width = options.getPictureWidth();
      int height = options.getPictureHeight();
      boolean presentation = options.getPresentationQualityEnable();
      double xScale = options.getXScale();
      double yScale = options.getYScale();

      // The display quality is switched to the presentation setting only for the save and restored
      // at the end, so the on-screen drawing keeps its own setting.
      boolean prevDisplayQuality = ddgImage.getDisplayQuality();
      ddgImage.setDisplayQuality(presentation);
      Dimension dim;
      if (usePictureFixedSize)
          dim = new Dimension(width, height);
      else
          dim = ddgImage.getSize();
      // File name is the main frame's combined name, "_", the first three characters of the title,
      // and the format as extension; the title must therefore have at least three characters.
      SaveImage saveImage = new SaveImage(this,
                                          MF.createFileNameOfAll() + "_" +
                                          title.substring(0, 3) +
                                          "." + options.getPictureFormat(),
                                          options.getPicturePath().get(),
                                          dim,
                                          presentation);
      saveImage.save(ddgImage, xScale, yScale);
      // The chosen directory is remembered only when the save returns a path.
      if (saveImage.getPath() != null)
          options.setPicturePath(saveImage.getPath());
      ddgImage.setDisplayQuality(prevDisplayQuality);
  }

  /**
   * Toggles from ddgImage's own quality flag rather than the checkbox state, and mirrors it into
   * the popup item so both controls stay in step.
   */
  private void ckbDisplayQuality_actionPerformed(ActionEvent e)
  {
      boolean quality = !ddgImage.getDisplayQuality();
      miCkbDisplayQuality.setSelected(quality);
      ddgImage.setDisplayQuality(quality);
      ddgImage.repaint();
  }

  /**
   * Same as the checkbox handler but started from the popup menu; it updates the checkbox to
   * match.
   */
  private void miCkbDisplayQuality_actionPerformed(ActionEvent e)
  {
      boolean quality = !ddgImage.getDisplayQuality();
      ckbDisplayQuality.setSelected(quality);
      ddgImage.setDisplayQuality(quality);
      ddgImage.repaint();
  }

  // presentation 1 = distance mode, 2 = angle mode
  public void setDistanceAngle()
  {
      // Values are cast to int for display, so a range of 12.7 shows as "12".
      int min,max;
      if (ddgImage.presentation == 1)    {
          min = (int) ddgImage.minDistance;
          max = (int) ddgImage.maxDistance;
      } else { 
          min = (int) ddgImage.minAngle;
          max = (int) ddgImage.maxAngle;
      } 
      tfMinDistance.setText(""+min);
      tfMaxDistance.setText(""+max);
      // Min is checked first against the old max, then max against the new min, so the pair
      // written back always has min not above max.
      tfMinDistance_focusLost(null);
      tfMaxDistance_focusLost(null);
  }
  
  /**
   * Parses the min field, clamps it between the mode's hard lower limit and the current max,
   * writes the whole-number text back and stores the unrounded value in the mode's field of
   * ddgImage.
   */
  private void tfMinDistance_focusLost(FocusEvent e)
  {
      double min = minHeightToNumber();
      // E.g. in distance mode "-1500" becomes -1000.
      if (min < getAbsoluteMinimumHeight())
          min = getAbsoluteMinimumHeight();
      // E.g. "700" with a current max of 640 becomes 640.
      if (min > getMaxHeight())
          min = getMaxHeight();
      // The field shows the value cast to int, while ddgImage keeps the double, so "12.7" displays
      // as "12" but 12.7 is used.
      setMinHeightField(min);
      if (ddgImage.presentation == 1)
          ddgImage.minDistance = min;
      else
          ddgImage.minAngle = min;
  }

  private void tfMinDistance_actionPerformed(ActionEvent e)
  {
      tfMinDistance_focusLost(null);
      ddgImage.repaint();
  }

  /**
   * Mirror of the min handler: clamps the max field to the mode's upper hard limit and to not
   * below the current min, then stores it in ddgImage.
   */
  private void tfMaxDistance_focusLost(FocusEvent e)
  {
      double max = maxHeightToNumber();
      if (max > getAbsoluteMaximumHeight())
          max = getAbsoluteMaximumHeight();
      // E.g. in angle mode "-95" with min -90 becomes -90.
      if (max < getMinHeight())
          max = getMinHeight();
      setMaxHeightField(max);
      if (ddgImage.presentation == 1)
          ddgImage.maxDistance = max;
      else
          ddgImage.maxAngle = max;
  }

  private void tfMaxDistance_actionPerformed(ActionEvent e)
  {
      tfMaxDistance_focusLost(null);
      ddgImage.repaint();
  }

  private double minHeightToNumber()
  {
      return heightToNumber(tfMinDistance.getText());
  }

  private double maxHeightToNumber()
  {
      return heightToNumber(tfMaxDistance.getText());
  }

  /**
   * Parsed as is with Double.parseDouble; clamping happens in the focus handlers.
   */
  private double heightToNumber(String str)
  {
      return Double.parseDouble(str);
  }

  /**
   * These four getters pick the distance or angle value by ddgImage.presentation, 1 for distance
   * and anything else for angle.
   */
  private double getAbsoluteMinimumHeight()
  {
      if (ddgImage.presentation == 1)
          return ABSOLUTE_MINIMUM_HEIGHT;
      else
          return ABSOLUTE_MINIMUM_ANGLE;
  }

  private double getAbsoluteMaximumHeight()
  {
      if (ddgImage.presentation == 1)
          return ABSOLUTE_MAXIMUM_HEIGHT;
      else
          return ABSOLUTE_MAXIMUM_ANGLE;
  }

  private double getMinHeight()
  {
      if (ddgImage.presentation == 1)
          return ddgImage.minDistance;
      else
          return ddgImage.minAngle;
  }

  private double getMaxHeight()
  {
      if (ddgImage.presentation == 1)
          return ddgImage.maxDistance;
      else
          return ddgImage.maxAngle;
  }

  /**
   * The int cast drops any fraction, so the text always holds a whole number.
   */
  private void setMinHeightField(double min)
  {
      tfMinDistance.setText("" + (int)min);
  }

  private void setMaxHeightField(double max)
  {
      tfMaxDistance.setText("" + (int)max);
  }

  /**
   * Only validates the panel; the image gets the new dates in dateRangePanel_actionPerformed.
   */
  private void dateRangePanel_focusLost(FocusEvent e)
  {
    dateRangePanel.checkOK();
  }

  /**
   * Sets the printer colour flag on the image, then calls setScreenPaint on it.
   */
  private void miCkbPrinterColor_actionPerformed(ActionEvent e)
  {
    ddgImage.printerColorScheme = miCkbPrinterColor.isSelected();
    ddgImage.setScreenPaint();
  }

  private void ddgImage_mousePressed(MouseEvent e)
  {
    ddgImage.mousePressed(e);
  }

  private void ddgImage_mouseReleased(MouseEvent e)
  {
    ddgImage.mouseReleased(e);
  }

  private void ddgImage_mouseDragged(MouseEvent e)
  {
    ddgImage.mouseDragged(e);
  }

  /**
   * Only the label changes here; the choice is read when getData builds the next directogram.
   */
  private void tbUseHMinF_actionPerformed(ActionEvent e)
  {
      if (tbUseHMinF.isSelected())
          tbUseHMinF.setText("h`F in use");
      else
          tbUseHMinF.setText("MVA in use");
  }

  /**
   * Switches between distance (1) and angle (2) presentation, retitles the range panel and loads
   * that mode's range into the fields.
   */
  private void tbDistAngle_actionPerformed(ActionEvent e)
  {
      heightRangeTitleBorder = null;
      // The mode is set before setDistanceAngle so the getters it calls read the new mode's range
      // and limits.
      if (tbDistAngle.isSelected())
      {
          ddgImage.presentation = 2;
          heightRangeTitleBorder = BorderFactory.createTitledBorder("Angle [degree]");
          tbDistAngle.setText("Angle");
      }          
      else
      {
          ddgImage.presentation = 1;
          heightRangeTitleBorder = BorderFactory.createTitledBorder("Distance [km]");
          tbDistAngle.setText("Distance");
      }
      pnlHeightRange.setBorder(heightRangeTitleBorder);
      setDistanceAngle();
      ddgImage.repaint();
  }

  private void tfThreshold_actionPerformed(ActionEvent e)
  {
      tfThreshold_focusLost(null);
      ddgImage.repaint();
  }

  /**
   * Parses the threshold and clamps it to 0..999 before passing it to the image, e.g. "-5" gives 0
   * and "1200" gives 999; the field text is not rewritten.
   */
  private void tfThreshold_focusLost(FocusEvent e)
  {
      int threshold = Integer.parseInt(this.tfThreshold.getText());
      if(threshold < 0)
         threshold = 0;
        if(threshold > 999)
            threshold = 999;        
     ddgImage.setThreshold(threshold);
  }

}
