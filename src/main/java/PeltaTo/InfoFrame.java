/*
 * Builds a Swing window that shows one record list's station, file, solar, geomagnetic and
 * sounding-program settings as two side-by-side text columns, with the operator's notes
 * underneath. The constructor lays out the widgets and then calls fill. fill can be called again
 * later with another SourcesList, and each call rewrites both columns from scratch. When the list
 * carries a UniPreface, fill takes several program settings (pulse width, phase code, gain, CIT,
 * duration) from the preface's sounding operation instead of the record's own fields. The same
 * preface can be opened in a secondary PrefaceFrame through the "UMS Preface" button; that window
 * is hidden together with this one and is refreshed or hidden by fill.
 */
package PeltaTo;

import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.NO_VALUE;
import CyvaVo.SourcesList;
import CyvaVo.Station;

import General.FC;
import General.GroundSolar;
import General.IRIModel;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.TimeScale;

import Graph.Draw;

import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Display.PrefaceFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class InfoFrame extends JFrame {
    /**
     * Text put in the values column when a sun spot number or an IRI prediction is missing.
     */
    public static final String STR_NO_VALUE = "NoValue";
    /**
     * Parent window; in the code shown it is used only to center this frame the first time fill
     * runs.
     */
    protected Frame frame;
    /**
     * The list most recently passed to fill; the UMS Preface button reads its preface from here,
     * so fill must have run before that button can act.
     */
    protected SourcesList SL;
    /**
     * Created on the first press of UMS Preface and reused after that; null until then.
     */
    private PrefaceFrame prefaceFrame;

  private JPanel pnlMainInfo = new JPanel();
  private JButton btnOK = new JButton();
  private JPanel pnlDateTime = new JPanel();
  private JLabel lblDateTime = new JLabel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JScrollPane scpPrefaceInfo = new JScrollPane();
  private JPanel pnlPrefaceInfo = new JPanel();
  /**
   * Names and values are separate text areas, so every label line appended to the names column
   * must be matched by exactly one line appended to the values column, or all following rows drift
   * out of line.
   */
  private JTextArea taPrefaceInfoNames = new JTextArea();
  private JTextArea taPrefaceInfoValues = new JTextArea();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JScrollPane scpComments = new JScrollPane();
  protected JTextArea taComments = new JTextArea();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel pnlControl = new JPanel();
    private JButton btnUMSPrefaceInfo = new JButton();

    /**
     * Makes pack and centering happen on the first fill only, so later refreshes keep the size and
     * position the user chose.
     */
    private boolean firstTime = true;

  /**
   * jbInit must run before fill, because fill writes into the text areas and enables the button
   * that jbInit configures.
   */
  public InfoFrame (
        Frame frame,
        SourcesList SL) {
    this.frame = frame;
    jbInit();

    fill(SL);

    // Default button.
    btnOK.requestFocus();
  }
  /**
   * Lays out the date label on top, the scrolled two-column settings panel in the center, the
   * notes below it, and the OK and UMS Preface buttons at the bottom; fill replaces every
   * placeholder text set here.
   */
  private void jbInit() {
    lblDateTime.setText("Date and time here");

    pnlDateTime.add(lblDateTime);

    // Both columns use the same monospaced font and margins, so their line heights match and row N
    // of the names lines up with row N of the values.
    taPrefaceInfoNames.setFont(new java.awt.Font("Courier", 0, 12));
    taPrefaceInfoNames.setText("names");
    taPrefaceInfoNames.setMargin(new Insets(3, 3, 3, 3));
    taPrefaceInfoNames.setEditable(false);

    taPrefaceInfoValues.setFont(new java.awt.Font("Courier", 0, 12));
    taPrefaceInfoValues.setText("values");
    taPrefaceInfoValues.setMargin(new Insets(3, 3, 3, 3));
    taPrefaceInfoValues.setEditable(false);

    pnlPrefaceInfo.setLayout(borderLayout2);
    // Names take their preferred width on the left and values fill the remaining width, so long
    // values do not push the labels around.
    pnlPrefaceInfo.add(taPrefaceInfoNames, BorderLayout.WEST );
    pnlPrefaceInfo.add(taPrefaceInfoValues, BorderLayout.CENTER );

    // The scroll pane's fixed preferred size, rather than the amount of text, sets the window size
    // that pack produces.
    scpPrefaceInfo.setPreferredSize(new Dimension(660, 450));
    scpPrefaceInfo.getVerticalScrollBar().setUnitIncrement(10);
    scpPrefaceInfo.setBorder(BorderFactory.createTitledBorder("System settings and file layout"));
    scpPrefaceInfo.getViewport().add(pnlPrefaceInfo);

        taComments.setLineWrap(true);
        taComments.setText("taComments");
        scpComments.setPreferredSize(new Dimension(660, 72));
        scpComments.getVerticalScrollBar().setUnitIncrement(10);
        scpComments.setBorder(BorderFactory.createTitledBorder("Operator's notes"));
        scpComments.getViewport().add(taComments);

        pnlMainInfo.setLayout(borderLayout1);
        pnlMainInfo.setBorder(new BevelBorder(BevelBorder.RAISED));
        pnlMainInfo.add(pnlDateTime, BorderLayout.NORTH);
        pnlMainInfo.add(scpPrefaceInfo, BorderLayout.CENTER);
        pnlMainInfo.add(scpComments, BorderLayout.SOUTH);

        btnUMSPrefaceInfo.setText("UMS Preface");
        btnUMSPrefaceInfo.setMargin(new Insets(0, 0, 0, 0));
        btnUMSPrefaceInfo.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        btnUMSPrefaceInfo_actionPerformed(e);
                    }
                });
      btnOK.setText("OK");
      btnOK.setMargin(new Insets(0, 10, 0, 10));
      // Enter or Escape on the focused OK button closes the window through btnOK_keyPressed.
      btnOK.addKeyListener(new KeyAdapter() {
          @Override
        public void keyPressed(KeyEvent e) {
          btnOK_keyPressed(e);
        }
      });
      btnOK.addActionListener(new ActionListener() {
          @Override
        public void actionPerformed(ActionEvent e) {
          btnOK_actionPerformed(e);
        }
      });

      pnlControl.add(btnOK);
        pnlControl.add(btnUMSPrefaceInfo);

        getContentPane().setLayout(borderLayout3);
    getContentPane().add(pnlMainInfo, BorderLayout.CENTER);
    getContentPane().add(pnlControl, BorderLayout.SOUTH);

    this.setTitle("Information");
  }

    /**
     * Hiding this frame also hides an open preface window; showing this frame does not reopen it.
     */
    @Override
    public void setVisible(boolean visible) {
        if (!visible && prefaceFrame != null) prefaceFrame.setVisible(false);
        super.setVisible(visible);
    }

  /**
   * Rebuilds all displayed text from SL and stores SL for the preface button. Rows come in a fixed
   * order, and optional rows appear only when their condition holds. SL.SC, SL.SC.DP and its
   * station are dereferenced without checks. When a preface exists, its program operation is cast
   * to OpSpec_Sounding, so any other operation type fails here with ClassCastException.
   */
  public void fill (SourcesList SL) {
      String addStr;
      this.SL = SL;

    // The trimmed notes are written back into SL.SC.comments, so the record itself loses leading
    // and trailing whitespace, not only the display.
    SL.SC.comments = SL.SC.comments.trim();
    this.taComments.setText(SL.SC.comments);

      // UniPreface processing.
      OpSpec_Sounding operation = null;
      AbstractWaveform waveform = null;
      UniPreface preface = SL.getUniPreface();
      // The preface button is usable only when this list has a preface; its handler also checks
      // again.
      btnUMSPrefaceInfo.setEnabled(preface != null);
      if (preface != null) {
          // estimateTimes is called before the CIT, duration and interpulse period are read from
          // this operation further down.
          operation = (OpSpec_Sounding)preface.getProgram().getOperation();
          operation.estimateTimes();
          waveform = operation.getWaveform();
      }

    // Preface info.
    addStr = "";
    // setText empties the previous contents on a refresh; every later row uses append.
    taPrefaceInfoNames.setText("Total records in list:\n");
    taPrefaceInfoValues.setText(SL.totalRecords() + "\n");

      // A station ID of -1 is reported as n/a instead of being formatted.
      if (SL.SC.DP.station.getSID()!=-1)
      addStr = " (UMLCAR ID " + SL.SC.DP.station.getSIDstring() + ")";
      else
      addStr = " (UMLCAR ID n/a)";
      taPrefaceInfoNames.append("Station" + addStr + ":\n");
      if (SL.SC.DP.station.getLoc().getName()==null || SL.SC.DP.station.getLoc().getName().length()==0)
      addStr = "n/a";
      else
      addStr = SL.SC.DP.station.getLoc().getName();
      taPrefaceInfoValues.append( addStr + "\n");

      taPrefaceInfoNames.append("URSI code:\n");
      if (SL.SC.DP.station.getLoc().getUrsi()==null || SL.SC.DP.station.getLoc().getUrsi().length()==0)
          addStr = "n/a";
      else
      addStr = SL.SC.DP.station.getLoc().getUrsi();
      taPrefaceInfoValues.append( addStr + "\n");

      // For oblique soundings the transmitter URSI code falls back to UNKNOWN, while the receiver
      // code is printed from the station location as is.
      if (SL.SC.DP.isOblique()) {
          String ursiTx = SL.SC.DP.getUrsiTx();
          if (ursiTx == null || ursiTx.length() == 0) ursiTx = "UNKNOWN";
          taPrefaceInfoNames.append("Oblique sounding:\n");
          taPrefaceInfoValues.append("Tx " + ursiTx + " (" + Station.getSIDstring(SL.SC.DP.getSIDTx()) + ")" +
                  " -> Rx " + SL.SC.DP.station.getLoc().getUrsi() + " (" + Station.getSIDstring(SL.SC.DP.getSIDRx()) + ")\n");
      }

      if (SL.SC.DP.source!=null) {
      taPrefaceInfoNames.append("Source:\n");
        taPrefaceInfoValues.append(
            SL.SC.DP.source + "\n");
        }

      if (SL.SC.DP.station.getSys()!=null) {
      taPrefaceInfoNames.append("Source type:\n");
        taPrefaceInfoValues.append(
            SL.SC.DP.station.getSys().getModelName() + "\n");
      }

      // The window's heading carries the time of the record currently selected in the list.
      String dateTime = SL.getTimeString(SL.currentRecord);
    lblDateTime.setText("Scaling/Ionogram information " + dateTime);
      // "(opened)" goes on the scaling file only when the list is not edited; when it is edited,
      // the temporary SAO file row further down gets the mark instead.
      if (SL.isScaling()) {
          if (!SL.isEdited())
              addStr = " (opened)";
          else
              addStr = "";
          addStr = "Scaling file" + addStr + " ";
          // The format name stored in the file wins over the list's scaling file type whenever it
          // is not empty.
          if (SL.SC.getFormatFromFile().length() > 0)
              addStr += SL.SC.getFormatFromFile();
          else
              addStr += SL.getScalingFileType();
          taPrefaceInfoNames.append(addStr + ":\n");
          taPrefaceInfoValues.append(
                  SL.getScalingFileName() + "\n");

          taPrefaceInfoNames.append("Scaling statistics:\n");
          taPrefaceInfoValues.append(
                  "Offset: " + SL.getScalingOffset() + ", length: " + SL.getScalingLength() +
                          ", from " + (SL.isScalingFromDb() ? "database" : "file") + "\n");

          taPrefaceInfoNames.append("Scaler:\n");
          taPrefaceInfoValues.append(
                  SL.SC.scaler + "\n");
          // ARTIST confidence rows appear only for a non-human scaler with a positive ARTIST
          // version, and each row is skipped when it equals its NO_VALUE sentinel.
          if (!SL.SC.scaler.isHuman() && SL.SC.version_ARTIST > 0) {
              int confLevel = SL.SC.getConfidenceLevel();
              if (confLevel != NO_VALUE.CONF_LEVEL) {
                  taPrefaceInfoNames.append("ARTIST C-level:\n");
                  taPrefaceInfoValues.append(confLevel + "\n");
              }
              int confScore = SL.SC.getConfidenceScore();
              if (confScore != NO_VALUE.CONF_SCORE) {
                  taPrefaceInfoNames.append("ARTIST C-score:\n");
                  taPrefaceInfoValues.append(confScore + " of 100\n");
              }
          }
      }
      // SL.II.good gates both ionogram rows here and the PZAD file row further down.
      if (SL.II.good) {
          if (SL.isIonogram())
              addStr = " (opened)";
          else
              addStr = "";
          taPrefaceInfoNames.append("Ionogram file" + addStr + " " + SL.ionogramFileType + ":\n");
          taPrefaceInfoValues.append(
                  SL.getIonogramFileName() + "\n");

          taPrefaceInfoNames.append("Ionogram statistics:\n");
          taPrefaceInfoValues.append(
                  "Offset: " + SL.getIonogramOffset() + ", length: " + SL.getIonogramLength() +
                          ", from " + (SL.isIonogramFromDb() ? "database" : "file") + "\n");
      }

      if (SL.isEdited())
          addStr = " (opened)";
      else
          addStr = "";

      taPrefaceInfoNames.append("Temporary file" + addStr + " " + "SAO" + ":\n");
      taPrefaceInfoValues.append(
              SL.getScalingTempFileName() + "\n");

      // A positive measurement ID means the data came from a database, so the UDD row below says
      // "from database" instead of printing a file path.
      if (SL.SC.DP.getMeasurementID() > 0) {
          taPrefaceInfoNames.append("MeasurementID:\n");
          taPrefaceInfoValues.append(
                  SL.SC.DP.getMeasurementID() + "\n");
      }

      taPrefaceInfoNames.append("UDD file:\n");
      if (SL.SC.DP.getMeasurementID() > 0) {
          taPrefaceInfoValues.append("from database\n");
      } else {
          taPrefaceInfoValues.append(
                  SL.SC.DP.UDDFilePathName + "\n");
      }

      taPrefaceInfoNames.append("Geographic coordinates:\n");
      taPrefaceInfoValues.append("latitude = " +
              FC.DoubleToString(SL.SC.DP.station.getLoc().getLat(), 8, 3).trim() + ", " +
              "longitude = " +
              FC.DoubleToString(SL.SC.DP.station.getLoc().getLon(), 8, 3).trim() + "\n");

      taPrefaceInfoNames.append("Geomagnetic coordinates:\n");
      taPrefaceInfoValues.append("latitude = " +
              FC.DoubleToString(SL.SC.DP.iriModel.getMagLatitude(), 8, 3).trim() + ", " +
              "longitude = " +
              FC.DoubleToString(SL.SC.DP.iriModel.getMagLongitude(), 8, 3).trim() + "\n");

      // Solar times use the current record's time at ground level. The UT offset prints its
      // magnitude, converted from hours to minutes for TimeScale, with a "- " prefix when the
      // offset is not positive; an offset of -5.5 h becomes "- " followed by TimeScale(330).
      GroundSolar gs = new GroundSolar(SL.SC.DP.station.getLatitude(), SL.SC.DP.station.getLongitude(),
              0, SL.getTimeScale(SL.currentRecord));
      // at ground
      taPrefaceInfoNames.append("Solar local time constants:\n");
      taPrefaceInfoValues.append("offset = " +
              (gs.getOffsetInHoursToUT() > 0 ? "" : "- ") +
              new TimeScale(Math.abs(gs.getOffsetInHoursToUT()) * 60).toTimeUT() + "\n");

      taPrefaceInfoNames.append(" at height = 0 km:\n");
      // Polar day or night has no sunrise or sunset, so those cases print a single word in place
      // of the two times.
      if (gs.isAlwaysAbove()) {
          taPrefaceInfoValues.append("always day\n");
      } else if (gs.isAlwaysBelow()) {
          taPrefaceInfoValues.append("always night\n");
      } else {
          String sunrise = new TimeScale(gs.getSunriseTimeInHoursUT() * 60).toTimeUT();
          String sunset = new TimeScale(gs.getSunsetTimeInHoursUT() * 60).toTimeUT();
          taPrefaceInfoValues.append("sunrise = " + sunrise + ", " +
                  "sunset = " + sunset + "\n");
      }

      // at 300km
      taPrefaceInfoNames.append(" at height = 300 km:\n");
      // Recomputed at 300 km for the same place and time; the UT offset row appears once, taken
      // from the ground-level instance.
      gs = new GroundSolar(SL.SC.DP.station.getLatitude(), SL.SC.DP.station.getLongitude(),
              300, SL.getTimeScale(SL.currentRecord));
      if (gs.isAlwaysAbove()) {
          taPrefaceInfoValues.append("always day\n");
      } else if (gs.isAlwaysBelow()) {
          taPrefaceInfoValues.append("always night\n");
      } else {
          String sunrise = new TimeScale(gs.getSunriseTimeInHoursUT() * 60).toTimeUT();
          String sunset = new TimeScale(gs.getSunsetTimeInHoursUT() * 60).toTimeUT();
          taPrefaceInfoValues.append("sunrise = " + sunrise + ", " +
                  "sunset = " + sunset + "\n");
      }

      taPrefaceInfoNames.append("Gyrofrequency (IGRF):\n");
        taPrefaceInfoValues.append(
                FC.DoubleToString(SL.SC.DP.fce, 5, 2).trim() + "\n");

      taPrefaceInfoNames.append("Dip angle (IGRF):\n");
      taPrefaceInfoValues.append(
              FC.DoubleToString(SL.SC.DP.dip, 8, 3).trim() + "\n");

      taPrefaceInfoNames.append("Declination (IGRF):\n");
        taPrefaceInfoValues.append(
                FC.DoubleToString(SL.SC.DP.declination, 8, 3).trim() + "\n");

        // Sun spot numbers are truncated to int, and -1 after truncation means missing: -1.0
        // prints NoValue, while 85.7 prints 85.
        taPrefaceInfoNames.append("Sun spot number (from record):\n");
      taPrefaceInfoValues.append(
              ((int) (SL.SC.DP.sunSpotNumberOriginal) != -1 ?
                      (int) (SL.SC.DP.sunSpotNumberOriginal) : STR_NO_VALUE)+
              "\n");

        taPrefaceInfoNames.append("Sun spot number (Sunspt.asc):\n");
        taPrefaceInfoValues.append(
                ((int) (SL.SC.DP.sunSpotNumberSmoothed) != -1 ?
                        (int) (SL.SC.DP.sunSpotNumberSmoothed) : STR_NO_VALUE) +
                        "\n");

        taPrefaceInfoNames.append("foF2 predicted (IRI):\n");
      String str;
      // foF2 and foE count as missing at 999.9 or above, while foF1 uses IRIModel.NO_FOF1 as its
      // limit.
      if (SL.SC.DP.iriModel.getFoF2P() < 999.9)
        str = FC.DoubleToString(SL.SC.DP.iriModel.getFoF2P(), 8, 3).trim();
      else
        str = STR_NO_VALUE;
        taPrefaceInfoValues.append(str + "\n");

        taPrefaceInfoNames.append("foF1 predicted (IRI):\n");
      if (SL.SC.DP.iriModel.getFoF1P() < IRIModel.NO_FOF1)
        str = FC.DoubleToString(SL.SC.DP.iriModel.getFoF1P(), 8, 3).trim();
      else
        str = STR_NO_VALUE;
        taPrefaceInfoValues.append(str + "\n");

        taPrefaceInfoNames.append("foE predicted (IRI):\n");
      if (SL.SC.DP.iriModel.getFoEP() < 999.9)
        str = FC.DoubleToString(SL.SC.DP.iriModel.getFoEP(), 8, 3).trim();
      else
        str = STR_NO_VALUE;
        taPrefaceInfoValues.append(str + "\n");

        // The ZT file row is shown only when a path is set.
        if (SL.SC.DP.ZTFilePathName.length()>0) {
      taPrefaceInfoNames.append("ZT file:\n");
        taPrefaceInfoValues.append(
            SL.SC.DP.ZTFilePathName + "\n");
        }
        if (SL.II.good) {
      taPrefaceInfoNames.append("PZAD file:\n");
        taPrefaceInfoValues.append(
            SL.PZAD.getFullFilename() + "\n");
        }
        // Software versions appear only when positive, and the cast to float keeps the printed
        // number short.
        if (SL.SC.version_NH > 0.0) {
        taPrefaceInfoNames.append("NH version:\n");
        taPrefaceInfoValues.append(
            (float) (SL.SC.version_NH) + "\n");
        }
        if (SL.SC.version_ADEP > 0.0) {
      taPrefaceInfoNames.append("ADEP version:\n");
        taPrefaceInfoValues.append(
            (float) (SL.SC.version_ADEP) + "\n");
        }
        if (SL.SC.original_version_VIEWER.length()>0) {
        taPrefaceInfoNames.append("VIEWER version:\n");
        taPrefaceInfoValues.append(
            SL.SC.original_version_VIEWER + "\n");
        }
        // A schedule of 0 gets the "manual run" note.
        taPrefaceInfoNames.append("Schedule:\n");
        taPrefaceInfoValues.append(
            SL.SC.DP.sp.schedule + (SL.SC.DP.sp.schedule == 0 ? " - manual run" : "") + "\n");

        taPrefaceInfoNames.append("Program:\n");
        // With a preface, the program number comes from the preface instead of the record's
        // settings.
        if (preface == null)
            taPrefaceInfoValues.append(SL.SC.DP.sp.program + "\n");
        else
           taPrefaceInfoValues.append(preface.getProgNumber() + "\n");

        taPrefaceInfoNames.append("Starting frequency:\n");
      taPrefaceInfoValues.append(
              ((float)(SL.SC.DP.dim.sFreq)) + " MHz\n");

        taPrefaceInfoNames.append("Ending frequency:\n");
      taPrefaceInfoValues.append(
              ((float)(SL.SC.DP.dim.eFreq)) + " MHz\n");

        taPrefaceInfoNames.append("Frequency step:\n");
      taPrefaceInfoValues.append(
              ((float)(SL.SC.DP.dim.iFreq)) + " MHz\n");

        taPrefaceInfoNames.append("Total frequences:\n");
      taPrefaceInfoValues.append(
              SL.SC.DP.dim.tFreq + "\n");

      // DPS sounder ?
      if (SL.SC.DP.is_DPS()) {
          // Coarse freq step in kHz
            taPrefaceInfoNames.append("Coarse frequency step:\n");
            // The step is multiplied by 1000 to print it in kHz, so a stored 0.5 shows as 500.0
            // kHz.
            taPrefaceInfoValues.append((float) SL.SC.DP.sp.cfs * 1000.0F + " kHz\n");
          // Fine stepping is present only when the magnitude of nss exceeds 1, and its sign
          // selects the mode: nss = -4 gives 4 fine steps with no multiplexing, while -1, 0 or 1
          // print "No fine frequency stepping".
          if (Math.abs(SL.SC.DP.sp.nss) > 1) {
                taPrefaceInfoNames.append("Number of fine steps:\n");
                taPrefaceInfoValues.append(Math.abs(SL.SC.DP.sp.nss) + "\n");

            // Fine freq step in kHz
                taPrefaceInfoNames.append("Fine frequency step:\n");
                taPrefaceInfoValues.append((float) SL.SC.DP.sp.ffs * 1000.0F + " kHz\n");

                if (SL.SC.DP.sp.nss < 0) {
                // An empty label line keeps the two columns aligned for the multiplexing row.
                taPrefaceInfoNames.append("\n");
                taPrefaceInfoValues.append("no multiplexing\n");
              } else {
                taPrefaceInfoNames.append("\n");
                taPrefaceInfoValues.append("multiplexing\n");
              }

            // ffsStepping codes 1 and 2 flag a fine step that is too large or too small; any other
            // value adds no warning.
            if (SL.SC.DP.sp.ffsStepping == 1) {
                  taPrefaceInfoNames.append("WARNING! DPS programming error:\n");
                taPrefaceInfoValues.append("Fine stepping is set too large\n");
              }
            if (SL.SC.DP.sp.ffsStepping == 2) {
                  taPrefaceInfoNames.append("WARNING! DPS programming error:\n");
                taPrefaceInfoValues.append("Fine stepping is set too small\n");
              }
            } else {
                // A label with an empty value line keeps the columns aligned.
                taPrefaceInfoNames.append("No fine frequency stepping\n");
                taPrefaceInfoValues.append("\n");
            }
        }

        taPrefaceInfoNames.append("Starting height:\n");
      taPrefaceInfoValues.append(
              ((float)(SL.SC.DP.dim.sHeight)) + " km\n");

      taPrefaceInfoNames.append("Ending height:\n");
      taPrefaceInfoValues.append(
              ((float)(SL.SC.DP.dim.eHeight)) + " km\n");

        taPrefaceInfoNames.append("Height step:\n");
        taPrefaceInfoValues.append(
                ((float)(SL.SC.DP.dim.iHeight)) + " km\n");

        taPrefaceInfoNames.append("Total heights:\n");
      taPrefaceInfoValues.append(
              SL.SC.DP.dim.tHeight + "\n");

        taPrefaceInfoNames.append("Polarisations:\n");
      taPrefaceInfoValues.append(
              (SL.SC.DP.sp.o_and_x ? "O and X" : "O only") + "\n");

      // Empty top heights are listed only when positive.
      if (SL.SC.DP.dim.emptyHeights>0.0) {
        taPrefaceInfoNames.append("Empty top heights:\n");
        taPrefaceInfoValues.append(
            SL.SC.DP.dim.emptyHeights + " km\n");
      }

        taPrefaceInfoNames.append("Pulse width:\n");
        // Without a preface the record's pulse width is shown in km; with one, the waveform's chip
        // length is shown in microseconds.
        if (preface == null)
            taPrefaceInfoValues.append(((float)(SL.SC.DP.sp.pulse_width)) + " km\n");
        else
            taPrefaceInfoValues.append(
                    FC.doubleToString(waveform.getChipLength_us(),2,true) + " us\n");

      taPrefaceInfoNames.append("Scan delay:\n");
      taPrefaceInfoValues.append(
              SL.SC.DP.sp.delay + " (in 15 km units)\n");

        taPrefaceInfoNames.append("Total FFT samples:\n");
      taPrefaceInfoValues.append(
              SL.SC.DP.sp.N + " (n=" + SL.SC.DP.sp.n + ")\n");

        taPrefaceInfoNames.append("Phase code:\n");
        if (preface == null) {
            taPrefaceInfoValues.append(
                    SL.SC.DP.sp.phase_code + "\n");
        }
            else {
            // Coded waveforms add their chip count and, when they have exactly two codes, the word
            // "complementary"; 8 chips and 2 codes read "<length> us 8-chip complementary".
            if (waveform.isCoded())
                str = FC.doubleToString(waveform.getLength_us(),2,true) + " us " +
                        waveform.getNumberOfChips() + "-chip " +
                        ((waveform.getNumberOfCodes() == 2) ? "complementary" : "");
            else
                str = FC.doubleToString(waveform.getLength_us(),2,true) + " us";
            taPrefaceInfoValues.append(str + "\n");
        }

        if (SL.SC.DP.is_DPS()) {
            taPrefaceInfoNames.append("Interpulse phase swiching:\n");
            // Phase switching is reported for DPS sounders only, taken from the record or from the
            // operation depending on the preface.
            if (preface == null)
            taPrefaceInfoValues.append(
                    (SL.SC.DP.sp.phase_switched ? "enabled" : "disabled") + "\n");
            else
                taPrefaceInfoValues.append(
                        (operation.getInterpulsePhaseSwitchingEnabled() ? "enabled" : "disabled") + "\n");
        }

        // The preface changes this row from the record's pulse repetition rate to the operation's
        // interpulse period in milliseconds.
        if (preface == null) {
            taPrefaceInfoNames.append("Pulse repetition rate:\n");
            taPrefaceInfoValues.append(
                    SL.SC.DP.sp.pulse_rate + "\n");
        }
        else {
            taPrefaceInfoNames.append("Interpulse period:\n");
            taPrefaceInfoValues.append(
                    ((float) operation.getInterPulsePeriod(U_ms.get())) + "\n");
        }
        taPrefaceInfoNames.append("Gain control:\n");
        // Fixed gain shows the gain code and the attenuation with its sign flipped, so an
        // attenuation of 12 dB prints as -12 dB.
        if (preface == null) {
            if (SL.SC.DP.sp.auto_gain)
                taPrefaceInfoValues.append("automatic\n");
            else
                taPrefaceInfoValues.append(
                        "fixed gain " + SL.SC.DP.sp.base_gain_code + " (" + (-SL.SC.DP.sp.base_gain_db) + " dB)\n");
        }
        else {
            if (operation.getAutoGainControlEnabled())
                taPrefaceInfoValues.append("automatic\n");
            else
                taPrefaceInfoValues.append(
                        "fixed gain " + operation.getRxGainCode() + " (" + (-operation.getRxAttenuation_dB() + " dB)\n"));
        }
        // Constant gain is also printed as the negated attenuation.
        taPrefaceInfoNames.append("Constant Gain:\n");
        if (preface == null)
            taPrefaceInfoValues.append(-SL.SC.DP.sp.const_gain_db + " dB\n");
        else
            taPrefaceInfoValues.append(-operation.getConstantAttenuation_dB() + " dB\n");

        taPrefaceInfoNames.append("Amplitude resolution:\n");
        taPrefaceInfoValues.append(SL.SC.DP.sp.todb + " dB\n");

        // Frequency search is listed only for records without a preface.
        if (preface == null) {
            taPrefaceInfoNames.append("Frequency search:\n");
            taPrefaceInfoValues.append(
                    (SL.SC.DP.sp.frequency_search ? "enabled" : "disabled") + "\n");
        }

        taPrefaceInfoNames.append("Antenna option:\n");
      // The note is added when the antenna option was adjusted for DPS-4D.
      taPrefaceInfoValues.append(SL.SC.DP.sp.ant_seq +
          (SL.SC.DP.sp.fixAntennaOption ? " (corrected for DPS-4D)" : "") + "\n");

        taPrefaceInfoNames.append("Z & T settings:\n");
      // Z and T are shown as uppercase hex, so 255 prints FF.
      taPrefaceInfoValues.append(
          ((Integer.toHexString(SL.SC.DP.sp.z)).toUpperCase() + " " +
           (Integer.toHexString(SL.SC.DP.sp.t)).toUpperCase() + "\n"));

        taPrefaceInfoNames.append("Total number of beams:\n");
      taPrefaceInfoValues.append(SL.SC.DP.sp.n_beams + "\n");

        taPrefaceInfoNames.append("Available beam directions [0,1-12]:\n");
      // Prints the first n_directions entries, each 3 characters wide on one line;
      // available_directions must hold at least that many entries.
      for (int ii=0; ii<SL.SC.DP.sp.n_directions; ii++)
        taPrefaceInfoValues.append(FC.IntegerToString(SL.SC.DP.sp.available_directions[ii], 3));
      taPrefaceInfoValues.append("\n");

        taPrefaceInfoNames.append("Coherent integration time, CIT:\n");
      // The CIT comes from the record or, with a preface, from the operation in seconds; either
      // way it is padded to 9 characters.
      if (preface == null)
          taPrefaceInfoValues.append( FC.padLeft(FC.DoubleToString(SL.SC.DP.sp.cit, 9, 3),9) + " sec\n");
      else
          taPrefaceInfoValues.append( FC.padLeft(FC.DoubleToString(operation.getCIT(U_s.get()), 9, 3),9) + " sec\n");

        taPrefaceInfoNames.append("Ionogram calculated duration:\n");
        // The duration in seconds is turned into milliseconds for the HH:MM:SS formatter; the
        // fraction below a millisecond is dropped by the long cast.
        if (preface == null)
            taPrefaceInfoValues.append( TimeScale.millisToShortHHMMSS((long) (SL.SC.DP.sp.duration_sec * 1000)) + " sec\n");
        else
            taPrefaceInfoValues.append( TimeScale.millisToShortHHMMSS((long) (operation.getDuration(U_s.get()) * 1000)) + " sec\n");

        taPrefaceInfoNames.append("Doppler index:\n");
      // Each Doppler slot prints the value dopplerToMeaning returns for it, 8 characters wide; the
      // table below prints the matching frequencies in Hz.
      for (int ii=0; ii<SL.SC.DP.sp.n_dopplers; ii++)
        taPrefaceInfoValues.append(FC.IntegerToString(SL.SC.DP.dopplerToMeaning(ii), 8));
      taPrefaceInfoValues.append("\n");

        taPrefaceInfoNames.append("Doppler table (Hz):\n");
      for (int ii=0; ii<SL.SC.DP.sp.n_dopplers; ii++)
        taPrefaceInfoValues.append(FC.DoubleToString(SL.SC.DP.sp.doppler_table[ii], 8, 3));
      taPrefaceInfoValues.append("\n");

      // mufd is called just before both MUF arrays are printed, and each row prints its array's
      // full length, so the two rows can differ in count.
      SL.SC.mufd();
      taPrefaceInfoNames.append("Distance D [km]:\n");
      for (int ii=0; ii<SL.SC.muf_distance.length; ii++)
        taPrefaceInfoValues.append(FC.DoubleToString(SL.SC.muf_distance[ii], 8, 0));
      taPrefaceInfoValues.append("\n");

      taPrefaceInfoNames.append("Frequency MUF [MHz]:\n");
      for (int ii=0; ii<SL.SC.muf_frequency.length; ii++)
          taPrefaceInfoValues.append(FC.DoubleToString(SL.SC.muf_frequency[ii], 8, 2));
      taPrefaceInfoValues.append("\n");

    // pack and centering run only after the first fill, so later calls leave the window's size and
    // position alone.
    if (firstTime) {
        pack();
        Draw.centerPosition(this, frame);
        firstTime = false;
    }

        // An open preface window follows the new list: it switches to the new preface, or is
        // hidden when the new list has none. A closed window stays closed.
        if (prefaceFrame != null && prefaceFrame.isVisible()) {
            if (preface != null)
                prefaceFrame.setPreface(preface);
            else
                prefaceFrame.setVisible(false);
        }

  }
  /**
   * Hides rather than disposes, so the same frame can be refilled and shown again.
   */
  protected void btnOK_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }

  /**
   * Enter and Escape act like pressing OK; the null event is not read by the OK handler.
   */
  private void btnOK_keyPressed(KeyEvent e) {
    int key = e.getKeyCode();
    if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) btnOK_actionPerformed(null);
  }

    /**
     * Reads the preface again from the stored list, so it shows whatever the latest fill supplied.
     * Setting the state to NORMAL restores the preface window if it was minimized.
     */
    private void btnUMSPrefaceInfo_actionPerformed(ActionEvent e) {
        UniPreface preface = SL.getUniPreface();
        if (preface == null) return;
        if (prefaceFrame == null) prefaceFrame = new PrefaceFrame(false);
        prefaceFrame.setPreface(preface);
        prefaceFrame.setVisible(true);
        prefaceFrame.setState(JFrame.NORMAL);
    }
}
