/*
 * Builds and runs a Swing options window whose tabs edit settings held elsewhere: public static
 * fields of this class, fields of the SAOX_Frame passed in, and objects reached through it and
 * through Const. The constructor builds the widgets, then setAllControls copies the current
 * settings into them; setAllControls runs again each time the window is shown. Each edit is
 * written back when its event fires: a checkbox or radio button on click, and a text field on
 * focus loss or Enter. Numeric fields are clamped to a range and rewritten before they are stored.
 * The Close button commits the SID text and both embedded panels, then disposes the window.
 */
package PeltaTo;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.Control.OfflineGlobalProcessingParameters;
import BRIRIRIX.Control.OfflineGlobalProcessingParametersPanel;

import Framework.SavePicturePanel;

import General.AbstractCanvas;

import Graph.Draw;

import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class OptionFrame extends JFrame
   {
      public static final String STR_NONE = "NONE";
      /**
       * Program-wide defaults. setAllControls reads them to fill the widgets, and the handlers
       * below write them back, so every OptionFrame instance shares them.
       */
      public static boolean useHeightTabulation = true;
      /**
       * Height step in km. The focus handler clamps it to 1..50 before storing it.
       */
      public static double stepOfHeightTabulation = 10;
      public static boolean useQpAccuracy = false;
      /**
       * Kept within 0.001..0.1 by tfQpAccuracy_focusLost.
       */
      public static double qpAccuracy = 0.01;
      public static boolean useFixedSid = false;

      /**
       * The three time-pattern strings are stored exactly as typed, only trimmed. This class does
       * not validate them, so an empty string can be stored.
       */
      public static String timeFormat = "yyyy.MM.dd (DDD) HH:mm:ss";
      public static String timeFormatOneRecord = "yyyyMMdd(DDD)HHmmss";
      public static String timeFormatOneDay = "yyyyMMdd(DDD)";

      /**
       * Replaced on Close with the options object returned by pnlSavePicture, after that panel's
       * accept() has run.
       */
      public static SAOXSavePictureOptions savePictureOptions = new SAOXSavePictureOptions();

      /**
       * Owning frame. Export flags, the SAO format and the MUF and SID settings are read from and
       * written through it.
       */
      private SAOX_Frame MF;
      private Border borderOutputFormat;
      private JTabbedPane tabPane = new JTabbedPane();
      private JPanel pnlNHPC = new JPanel();
      private BorderLayout borderLayout = new BorderLayout();
      private JPanel pnlClose = new JPanel();
      private JButton btnClose = new JButton();
      private JTextField tfStepOfHeightTabulation = new JTextField();
      private JTextField tfQpAccuracy = new JTextField();
      private JLabel lbl_km = new JLabel();
      private JCheckBox ckbUseHeightTabulation = new JCheckBox();
      private JCheckBox ckbUseQpAccuracy = new JCheckBox();
      private JPanel pnlUDD = new JPanel();
      private JCheckBox ckbUseFixedSid = new JCheckBox();

      private JTextField tfSid = new JTextField();
      private JButton btnTuneArtist = new JButton();
      private JPanel pnlExport = new JPanel();
      private JPanel pnlArtist = new JPanel();
      private JPanel pnlOutputFormat = new JPanel();
      private SavePicturePanel pnlSavePicture = new SavePicturePanel();
      private JCheckBox ckbPrinterColorForPrint = new JCheckBox();
      private JLabel lblPrinterColorScheme = new JLabel();
      private JTextField tfMUFDistances = new JTextField();
      private JLabel lblMUFDistances = new JLabel();
      private JLabel lblTimeFormat = new JLabel();
      private JTextField tfTimeFormat = new JTextField();
      private JLabel lblOneRecordFilename = new JLabel();
      private JTextField tfOneRecordFilename = new JTextField();
      private JTextField tfOneDayFilename = new JTextField();
      private JLabel lblOneDayFilename = new JLabel();
      private JCheckBox ckbUseSelectedScalerForExport = new JCheckBox();
      private JCheckBox ckbCalcStatisticsInCharExport = new JCheckBox();
      private JRadioButton rbSAO50 = new JRadioButton();
      private JRadioButton rbSAO43 = new JRadioButton();
      private JRadioButton rbSAO42 = new JRadioButton();
      private GridBagLayout gridBagLayoutNHPC = new GridBagLayout();
      private GridBagLayout gridBagLayoutUDD = new GridBagLayout();
      private JLabel lblHNPCtitle = new JLabel();
      private JLabel lblUDDtitle = new JLabel();
      private GridBagLayout gridBagLayoutOutputFormat = new GridBagLayout();
      private JLabel lblSAOformat = new JLabel();
      private GridBagLayout gridBagLayoutArtist = new GridBagLayout();
      /**
       * Raised etched line with a white highlight and a grey shadow. It is the base of the titled
       * border built from it.
       */
      private Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(165, 163, 151));
      private Border artistTitledBorder = new TitledBorder(etchedBorder," ARTIST Autoscaling Algorithm version 5.0.0 ");
      private Border borderArtist = BorderFactory.createCompoundBorder(artistTitledBorder,BorderFactory.createEmptyBorder(10,0,0,0));
      private JLabel lblARTISTtitle = new JLabel();
      private GridBagLayout gridBagLayoutExport = new GridBagLayout();
      private Border borderNHPC;
      /**
       * Filled in setAllControls from the control parameters reached through Const, and committed
       * by its own accept() when Close is pressed.
       */
      private OfflineGlobalProcessingParametersPanel pnlProcessingParams  = new OfflineGlobalProcessingParametersPanel();


      /**
       * Order matters here. guiInit must create and lay out the components before pack() can size
       * the window, and centring needs that size. setAllControls then replaces the hard-coded
       * defaults with the current settings.
       */
      public OptionFrame(SAOX_Frame SAOXF)
      {
         MF = SAOXF;
         guiInit();
         pack();
         Draw.centerPosition(this, SAOXF);
         setAllControls();
      }

      /**
       * Creates every widget, wires each listener to a private handler below, lays the widgets out
       * with GridBagLayout, and adds four of the panels as tabs.
       */
      private void guiInit()
      {
         setTitle("Options");

         lblHNPCtitle.setFont(new Font("Dialog", Font.BOLD, 15));
         lblHNPCtitle.setText("True Height Ne(h) Profile Inversion Algorithm:");
         ckbUseHeightTabulation.setText("Tabulated Ne(h) profile with height step of ");
         // Starts selected only as a layout default. setAllControls then sets the real value from
         // useHeightTabulation.
         ckbUseHeightTabulation.setSelected(true);
         ckbUseHeightTabulation.addActionListener(new java.awt.event.ActionListener()
                                                     {
                                                        public void actionPerformed(ActionEvent e)
                                                        {
                                                           ckbUseHeightTabulation_actionPerformed(e);
                                                        }
                                               });
         // Text fields get both a focus-lost and an action listener, so leaving the field and
         // pressing Enter commit the value the same way. Each action handler forwards to the focus
         // handler with a null event.
         tfStepOfHeightTabulation.setColumns(6);
         tfStepOfHeightTabulation.setText("10");
         tfStepOfHeightTabulation.addFocusListener(new FocusAdapter()
                                                      {
                                                         public void focusLost(FocusEvent e)
                                                         {
                                                            tfStepOfHeightTabulation_focusLost(e);
                                                         }
                                               });
         tfStepOfHeightTabulation.addActionListener(new java.awt.event.ActionListener()
                                                      {
                                                         public void actionPerformed(ActionEvent e)
                                                         {
                                                            tfStepOfHeightTabulation_actionPerformed(e);
                                                         }
                                               });
         lbl_km.setText("km");
         ckbUseQpAccuracy.setText("Quasi-parabolic representation with accuracy");
         ckbUseQpAccuracy.addActionListener(new java.awt.event.ActionListener()
                                               {
                                                  public void actionPerformed(ActionEvent e)
                                                  {
                                                     ckbUseQpAccuracy_actionPerformed(e);
                                                  }
                                               });
         tfQpAccuracy.setColumns(6);
         tfQpAccuracy.setText("0.01");
         tfQpAccuracy.addFocusListener(new FocusAdapter()
                                          {
                                             public void focusLost(FocusEvent e)
                                             {
                                                tfQpAccuracy_focusLost(e);
                                             }
                                  });
         tfQpAccuracy.addActionListener(new java.awt.event.ActionListener()
                                           {
                                              public void actionPerformed(ActionEvent e)
                                              {
                                                 tfQpAccuracy_actionPerformed(e);
                                              }
                                               });
         // NHPC grid: row 0 holds the title across three columns. Row 1 holds the tabulation
         // checkbox, the step field and the km label. Row 2 holds the QP checkbox and its field.
         borderNHPC = BorderFactory.createEmptyBorder();
         pnlNHPC.setLayout(gridBagLayoutNHPC);
         pnlNHPC.setBorder(borderNHPC);
         pnlNHPC.add(lblHNPCtitle,  new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 40, 0), 0, 0));
         pnlNHPC.add(ckbUseHeightTabulation,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         pnlNHPC.add(tfStepOfHeightTabulation,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
         pnlNHPC.add(lbl_km,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         pnlNHPC.add(ckbUseQpAccuracy,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
         pnlNHPC.add(tfQpAccuracy,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

         lblUDDtitle.setFont(new Font("Dialog", Font.BOLD, 15));
         lblUDDtitle.setText("Station Constants Definition File (UDD):");
         ckbUseFixedSid.setText("Use fixed Station ID");
         ckbUseFixedSid.addActionListener(new java.awt.event.ActionListener()
                                             {
                                                public void actionPerformed(ActionEvent e)
                                                {
                                                   ckbUseFixedSid_actionPerformed(e);
                                                }
                                               });
         tfSid.setColumns(3);
         // setAllControls never rewrites this text, so "042" remains until the user edits it. Once
         // committed, it shows as the parsed integer, for example "42".
         tfSid.setText("042");
         tfSid.setToolTipText("Select UDD file using this SID (ignore SID from data)");
         tfSid.addFocusListener(new FocusAdapter()
                                   {
                                      public void focusLost(FocusEvent e)
                                      {
                                         tfSid_focusLost(e);
                                      }
                                               });
         tfSid.addActionListener(new java.awt.event.ActionListener()
                                    {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                          tfSid_actionPerformed(e);
                                       }
                                     });
         pnlUDD.setLayout(gridBagLayoutUDD);
         // UDD grid: the title spans two columns in row 0, and row 1 pairs the fixed-SID checkbox
         // with the SID field.
         pnlUDD.add(lblUDDtitle,      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 40, 0), 0, 0));
         pnlUDD.add(ckbUseFixedSid,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 10), 0, 0));
         pnlUDD.add(tfSid,       new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 10, 10), 0, 0));

         ckbUseSelectedScalerForExport.setText("Use currently selected scaler (human or Artist) for all export operations");
         ckbUseSelectedScalerForExport.addActionListener(new java.awt.event.ActionListener()
                                                            {
                                                               public void actionPerformed(ActionEvent e)
                                                               {
                                                                  ckbUseSelectedScalerForExport_actionPerformed(e);
                                                               }
                                                            });
         ckbCalcStatisticsInCharExport.setText("Calculate statistics for exported scaled data");
         ckbCalcStatisticsInCharExport.addActionListener(new java.awt.event.ActionListener()
                                                            {
                                                               public void actionPerformed(ActionEvent e)
                                                               {
                                                                  ckbCalcStatisticsInCharExport_actionPerformed(e);
                                                               }
                                                            });
         lblTimeFormat.setText("ASCII text time: ");
         lblTimeFormat.setToolTipText("yyyy.MM.dd (DDD) HH:mm:ss");
         // These three fields all start with timeFormat. setAllControls, which runs after guiInit,
         // overwrites the second and third with timeFormatOneRecord and timeFormatOneDay.
         tfTimeFormat.setText(timeFormat);
         tfTimeFormat.addFocusListener(new FocusAdapter()
                                          {
                                             public void focusLost(FocusEvent e)
                                             {
                                                tfTimeFormat_focusLost(e);
                                             }
                                  });
         tfTimeFormat.addActionListener(new java.awt.event.ActionListener()
                                           {
                                              public void actionPerformed(ActionEvent e)
                                              {
                                                 tfTimeFormat_actionPerformed(e);
                                              }
                                     });
         lblOneRecordFilename.setText("One record filename: ");
         lblOneRecordFilename.setToolTipText("yyyyMMdd(DDD)HHmmss");
         tfOneRecordFilename.setText(timeFormat);
         tfOneRecordFilename.addFocusListener(new FocusAdapter()
                                                 {
                                                    public void focusLost(FocusEvent e)
                                                    {
                                                       tfOneRecordFilename_focusLost(e);
                                                    }
                                         });
         tfOneRecordFilename.addActionListener(new java.awt.event.ActionListener()
                                                  {
                                                     public void actionPerformed(ActionEvent e)
                                                     {
                                                        tfOneRecordFilename_actionPerformed(e);
                                                     }
                                         });
         lblOneDayFilename.setText("One day filename: ");
         lblOneDayFilename.setToolTipText("yyyy.MM.dd (DDD) HH:mm:ss");
         tfOneDayFilename.setText(timeFormat);
         tfOneDayFilename.addFocusListener(new FocusAdapter()
                                              {
                                                 public void focusLost(FocusEvent e)
                                                 {
                                                    tfOneDayFilename_focusLost(e);
                                                 }
                                         });
         tfOneDayFilename.addActionListener(new java.awt.event.ActionListener()
                                               {
                                                  public void actionPerformed(ActionEvent e)
                                                  {
                                                     tfOneDayFilename_actionPerformed(e);
                                                  }
                                         });
         lblSAOformat.setText("SAO format:");
         rbSAO42.setText("SAO 4.2");
         rbSAO42.addActionListener(new java.awt.event.ActionListener()
                                      {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                            rbSAO42_actionPerformed(e);
                                         }
                               });
         rbSAO43.setText("SAO 4.3");
         // Default selection only. setAllControls then calls setSaoOutputFormat with the owning
         // frame's value.
         rbSAO43.setSelected(true);
         rbSAO43.addActionListener(new java.awt.event.ActionListener()
                                      {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                            rbSAO43_actionPerformed(e);
                                         }
                               });
         rbSAO50.setText("SAO 5.0");
         rbSAO50.addActionListener(new java.awt.event.ActionListener()
                                      {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                            rbSAO50_actionPerformed(e);
                                         }
                               });
         // Output-format grid: each text field spans columns 1 to 3 next to its label. The SAO row
         // puts the label in column 0 and one radio button in each of columns 1, 2 and 3.
         borderOutputFormat = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.WHITE,new Color(165, 163, 151))," Output format ");
         pnlOutputFormat.setLayout(gridBagLayoutOutputFormat);
         pnlOutputFormat.setBorder(borderOutputFormat);
         pnlOutputFormat.add(lblTimeFormat,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
         pnlOutputFormat.add(tfTimeFormat,    new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
         pnlOutputFormat.add(lblOneRecordFilename,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
         pnlOutputFormat.add(tfOneRecordFilename,     new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
         pnlOutputFormat.add(lblOneDayFilename,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
         pnlOutputFormat.add(tfOneDayFilename,     new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
         pnlOutputFormat.add(lblSAOformat,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
         pnlOutputFormat.add(rbSAO42,  new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));
         pnlOutputFormat.add(rbSAO43,     new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));
         pnlOutputFormat.add(rbSAO50,     new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));
         lblPrinterColorScheme.setText("Always use printer color scheme:");
         ckbPrinterColorForPrint.setText("for printing");
         ckbPrinterColorForPrint.setSelected(true);
         ckbPrinterColorForPrint.addActionListener(new java.awt.event.ActionListener()
                                                      {
                                                         public void actionPerformed(ActionEvent e)
                                                         {
                                                            ckbPrinterColorForPrint_actionPerformed(e);
                                                         }
                                               });
         lblMUFDistances.setText("Distances for MUF calculation:");
         // Placeholder list, replaced in setAllControls by the string read back from MF.SL.SC.
         // This field has only a focus listener, so pressing Enter does not commit it.
         tfMUFDistances.setText("100, 200, 400, 600, 800, 1000, 1500, 3000");
         tfMUFDistances.addFocusListener(new FocusAdapter()
                                            {
                                               public void focusLost(FocusEvent e)
                                               {
                                                  tfMUFDistances_focusLost(e);
                                               }
                                         });
         // Export tab from top to bottom: two export checkboxes, the output-format group, a label
         // and checkbox pair for printer colours, the save-picture panel, then the MUF label and
         // field. Full-width rows span both columns.
         pnlExport.setLayout(gridBagLayoutExport);
         pnlExport.add(ckbUseSelectedScalerForExport,     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
         pnlExport.add(ckbCalcStatisticsInCharExport,             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
         pnlExport.add(pnlOutputFormat,              new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 7, 0));
         pnlExport.add(lblPrinterColorScheme,             new GridBagConstraints(0, 3, 1, 1, 0.2, 0.0
             ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
         pnlExport.add(ckbPrinterColorForPrint, new GridBagConstraints(1, 3, 1, 1, 0.2, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
         pnlExport.add(pnlSavePicture,                     new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
         pnlExport.add(lblMUFDistances,                new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
         pnlExport.add(tfMUFDistances,             new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

         lblARTISTtitle.setFont(new Font("Dialog", Font.BOLD, 15));
         lblARTISTtitle.setText("ARTIST Configuration Editor:");
         btnTuneArtist.setText("Tune parameters");
         btnTuneArtist.addActionListener(new java.awt.event.ActionListener()
                                            {
                                               public void actionPerformed(ActionEvent e)
                                               {
                                                  btnTuneArtist_actionPerformed(e);
                                               }
                                            });
         borderArtist = BorderFactory.createCompoundBorder(artistTitledBorder,BorderFactory.createEmptyBorder(10,0,0,0));
         pnlArtist.setLayout(gridBagLayoutArtist);
         pnlArtist.setBorder(borderArtist);
         pnlArtist.add(btnTuneArtist,             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 142, 272, 143), 0, 0));
         pnlArtist.add(lblARTISTtitle,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 20, 0), 0, 0));

         // The order of the add calls sets the order of the tabs.
         tabPane.add(pnlNHPC, "NHPC");
         tabPane.add(pnlUDD, "UDD");
         tabPane.add(pnlExport, "Export");
         tabPane.add(pnlProcessingParams, "Processing Params");
         // Close sits in its own panel at the south edge, so it stays visible whichever tab is
         // selected.
         btnClose.setText("Close");
         btnClose.addActionListener(new java.awt.event.ActionListener()
                                       {
                                          public void actionPerformed(ActionEvent e)
                                          {
                                             btnClose_actionPerformed(e);
                                          }
                                       });
         pnlClose.add(btnClose);
         this.getContentPane().setLayout(borderLayout);
         this.getContentPane().add(tabPane, BorderLayout.CENTER);
         this.getContentPane().add(pnlClose, BorderLayout.SOUTH);
      }

      /**
       * Refreshes every control before showing the window, so it shows settings changed elsewhere
       * since it was last open. Hiding the window skips the refresh.
       */
      public void setVisible(boolean value)
      {
         if (value)
            setAllControls();
         super.setVisible(value);
      }

      /**
       * Copies each setting into its widget: statics of this class, fields of MF, the shared
       * AbstractCanvas flag, the picture options, the MUF string and the processing parameters.
       * Calling setSelected does not fire the checkbox ActionListeners, so this method writes
       * nothing back. The SID text and the time fields' listeners are likewise not triggered.
       */
      private void setAllControls()
      {
         ckbUseHeightTabulation.setSelected(useHeightTabulation);
         // Shown through a float cast, so a stored 10 appears as "10.0".
         tfStepOfHeightTabulation.setText(""+(float)stepOfHeightTabulation);
         ckbUseQpAccuracy.setSelected(useQpAccuracy);
         tfQpAccuracy.setText(""+(float)qpAccuracy);
         ckbUseFixedSid.setSelected(useFixedSid);
         // Enables tfSid to match the checkbox and copies the checkbox state back into
         // useFixedSid.
         setFixedSidControls();
         ckbUseSelectedScalerForExport.setSelected(MF.useSelectedScalerForAllExport);
         ckbCalcStatisticsInCharExport.setSelected(MF.calcStatisticsInCharExport);
         tfTimeFormat.setText(timeFormat);
         tfOneRecordFilename.setText(timeFormatOneRecord);
         tfOneDayFilename.setText(timeFormatOneDay);
         ckbPrinterColorForPrint.setSelected(AbstractCanvas.usePrinterColorSchemeForPrint);
         pnlSavePicture.setFields(savePictureOptions);
         tfMUFDistances.setText(MF.SL.SC.getMUFDistancesString());
         // This call also sets MF's output format to the value it already holds, besides selecting
         // the matching radio button.
         setSaoOutputFormat(MF.saoOutputFormat);
         // Both casts assume these runtime types; any other type throws ClassCastException while
         // the window is being built or shown.
         pnlProcessingParams.setFields((OfflineGlobalProcessingParameters)((ClnBRIRIRIX_ControlPar)Const.<CyvaVo.Station>getCP().getClnCP()).getOfflineGlobalProcessingParameters());
      }

      private void tfSid_actionPerformed(ActionEvent e)
      {
         tfSid_focusLost(null);
      }

      /**
       * Parses the trimmed text as an integer and clamps it to 1..999. It writes the clamped
       * number back into the field and sends it on, or sends 0 if the fixed-SID checkbox is clear.
       * Text that is not a number returns early with no change. Examples: "1500" becomes 999, and
       * "0" becomes 1.
       */
      private void tfSid_focusLost(FocusEvent e)
      {
         String str = tfSid.getText();
         str = str.trim();
         int sid;
         try
         {
            sid = Integer.parseInt(str);
         }
         catch (NumberFormatException ex)
         {
            return;
         }
         if (sid < 1)
            sid = 1;
         if (sid > 999)
            sid = 999;
         tfSid.setText("" + sid);

         // The field keeps the clamped number even when the checkbox is clear. Only the value sent
         // to setFixedSID changes.
         if (!ckbUseFixedSid.isSelected())
            sid = 0;
         MF.SL.SC.DP.setFixedSID(sid);
      }

      /**
       * Parses the field, clamps the value to 1..50 km, and stores it in the static field. It
       * rewrites the text in float form and passes the value to setProfileHeightStep_km. For
       * example, "0.5" is stored as 1 and shown as "1.0", and "75" is stored as 50 and shown as
       * "50.0".
       */
      private void tfStepOfHeightTabulation_focusLost(FocusEvent e)
      {
         stepOfHeightTabulation = Double.parseDouble(tfStepOfHeightTabulation.getText());
         if (stepOfHeightTabulation < 1)
            stepOfHeightTabulation = 1;
         if (stepOfHeightTabulation > 50)
            stepOfHeightTabulation = 50;
         tfStepOfHeightTabulation.setText(""+(float)stepOfHeightTabulation);
         MF.SL.SC.setProfileHeightStep_km(stepOfHeightTabulation);
      }

      /**
       * Same pattern with limits 0.001..0.1. For example, "0.5" is stored and shown as 0.1. Unlike
       * the height step, this only updates the static field; no other object is told.
       */
      private void tfQpAccuracy_focusLost(FocusEvent e)
      {
         qpAccuracy = Double.parseDouble(tfQpAccuracy.getText());
         if (qpAccuracy < 0.001)
            qpAccuracy = 0.001;
         if (qpAccuracy > 0.1)
            qpAccuracy = 0.1;
         tfQpAccuracy.setText(""+(float)qpAccuracy);
      }

      private void tfQpAccuracy_actionPerformed(ActionEvent e)
      {
         tfQpAccuracy_focusLost(null);
      }

      private void tfStepOfHeightTabulation_actionPerformed(ActionEvent e)
      {
         tfStepOfHeightTabulation_focusLost(null);
      }

      /**
       * Commits before closing: the SID text first, because the user may type a SID and click
       * Close directly. Then pnlSavePicture.accept() runs before getOptions() so the stored
       * options include the panel's latest fields. dispose() releases the window. A later
       * setVisible(true) refills it through setAllControls.
       */
      private void btnClose_actionPerformed(ActionEvent e)
      {
         tfSid_focusLost(null);
         pnlSavePicture.accept();
         // The cast requires the panel to return a SAOXSavePictureOptions; any other type throws
         // ClassCastException.
         savePictureOptions = (SAOXSavePictureOptions)pnlSavePicture.getOptions();
         pnlProcessingParams.accept();
         dispose();
      }

      private void ckbUseHeightTabulation_actionPerformed(ActionEvent e)
      {
         // The step field is editable only while tabulation is on. The static flag is updated from
         // the same checkbox state.
         tfStepOfHeightTabulation.setEnabled(ckbUseHeightTabulation.isSelected());
         useHeightTabulation = ckbUseHeightTabulation.isSelected();
      }

      private void ckbUseQpAccuracy_actionPerformed(ActionEvent e)
      {
         tfQpAccuracy.setEnabled(ckbUseQpAccuracy.isSelected());
         useQpAccuracy = ckbUseQpAccuracy.isSelected();
      }

      private void btnTuneArtist_actionPerformed(ActionEvent e)
      {
      }

      /**
       * Updates the SID field's enabled state and useFixedSid first, then calls
       * setUddObsolete(true), then passes the new checkbox state to setFixedSid. The SID number
       * itself is passed only by tfSid_focusLost.
       */
      private void ckbUseFixedSid_actionPerformed(ActionEvent e)
      {
         setFixedSidControls();
         MF.SL.SC.DP.setUddObsolete(true);


         boolean flag = ckbUseFixedSid.isSelected();
         MF.SL.SC.DP.setFixedSid(flag);
      }

      private void setFixedSidControls()
      {
         boolean flag = ckbUseFixedSid.isSelected();
         tfSid.setEnabled(flag);
         useFixedSid = flag;
      }

      private void tfTimeFormat_actionPerformed(ActionEvent e)
      {
         tfTimeFormat_focusLost(null);
      }

      private void tfTimeFormat_focusLost(FocusEvent e)
      {
          // Any text is accepted once trimmed. Enter and focus loss both end here.
          timeFormat = tfTimeFormat.getText().trim();
      }

      private void tfOneRecordFilename_actionPerformed(ActionEvent e)
      {
         tfOneRecordFilename_focusLost(null);
      }

      private void tfOneRecordFilename_focusLost(FocusEvent e)
      {
          timeFormatOneRecord = tfOneRecordFilename.getText().trim();
      }

      private void tfOneDayFilename_actionPerformed(ActionEvent e)
      {
         tfOneDayFilename_focusLost(null);
      }

      private void tfOneDayFilename_focusLost(FocusEvent e)
      {
          timeFormatOneDay = tfOneDayFilename.getText().trim();
      }

      private void ckbPrinterColorForPrint_actionPerformed(ActionEvent e)
      {
         // Writes straight into a static field of AbstractCanvas, so the choice applies to every
         // canvas, not only this window.
         AbstractCanvas.usePrinterColorSchemeForPrint = ckbPrinterColorForPrint.isSelected();
      }

      /**
       * The three radio buttons are not in a ButtonGroup. Exclusivity comes from this method
       * setting all three each time. For 43, only rbSAO43 ends up selected; for a value other than
       * 42, 43 or 50, none is selected. The value is still passed to MF.
       */
      private void setSaoOutputFormat(int format)
      {
         rbSAO42.setSelected(format == 42);
         rbSAO43.setSelected(format == 43);
         rbSAO50.setSelected(format == 50);
         MF.setSaoOutputFormat(format);
      }

      /**
       * Hands the raw text to strToMUFArrays, then shows the string that getMUFDistancesString
       * returns. The field therefore displays the distances as they were stored rather than as
       * they were typed.
       */
      private void tfMUFDistances_focusLost(FocusEvent e)
      {
         String tmpStrMUFDistances = tfMUFDistances.getText();
         MF.SL.SC.strToMUFArrays(tmpStrMUFDistances);
         tfMUFDistances.setText(MF.SL.SC.getMUFDistancesString());
      }

      private void ckbUseSelectedScalerForExport_actionPerformed(ActionEvent e)
      {
         MF.useSelectedScalerForAllExport = ckbUseSelectedScalerForExport.isSelected();
      }

      private void ckbCalcStatisticsInCharExport_actionPerformed(ActionEvent e)
      {
         MF.calcStatisticsInCharExport = ckbCalcStatisticsInCharExport.isSelected();
      }

      /**
       * Each SAO radio handler passes its fixed version number. setSaoOutputFormat also clears the
       * other two buttons.
       */
      private void rbSAO42_actionPerformed(ActionEvent e)
      {
         setSaoOutputFormat(42);
      }

      private void rbSAO43_actionPerformed(ActionEvent e)
      {
         setSaoOutputFormat(43);
      }

      private void rbSAO50_actionPerformed(ActionEvent e)
      {
         setSaoOutputFormat(50);
      }


   }
