/*
 * Fills the preface information panel with Digisonde station and equipment details. setPreface
 * caches the station before calling the inherited setPreface. setInfoURSI, setInfoSID,
 * setInfoLatitude and setInfoLongitude read that cached station rather than their argument.
 * buildInfoLines creates every caption, value label and InfoLine before calling the inherited
 * version, and each getInfo method returns one of those lines. Antenna configuration has no line:
 * its getter returns null and its setter does nothing.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.Station;

import General.DebugParam;
import General.InfoLine;
import General.Util;

import IxreDor.Data.OrigVerKeeper;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Display.PrefaceGeneralPanel;
import IxreDor.IxreDor_ControlPar;

import edu.zenvero.ssl.utils.Formatter;

import javax.swing.JLabel;

public class PrefacePanel extends PrefaceGeneralPanel<Station>
{
  /**
   * Set by setPreface; it is null until a non-null preface arrives and keeps the previous station
   * when null is passed.
   */
  private Station station;

  private JLabel lblPrefaceVersion;
  private JLabel lblPrefaceVersionVal;
  private InfoLine linePrefaceVersion;

  private JLabel lblProgramVersion;
  private JLabel lblProgramVersionVal;
  private InfoLine lineProgramVersion;

  private JLabel lblURSI;
  private JLabel lblURSIVal;
  private InfoLine lineURSI;

  private JLabel lblSID;
  private JLabel lblSIDVal;
  private InfoLine lineSID;

  private JLabel lblLatitude;
  private JLabel lblLatitudeVal;
  private InfoLine lineLatitude;

  private JLabel lblLongitude;
  private JLabel lblLongitudeVal;
  private InfoLine lineLongitude;

  private JLabel lblEquipment;
  private JLabel lblEquipmentVal;
  private InfoLine lineEquipment;

  private JLabel lblTxCardRevision;
  private JLabel lblTxCardRevisionVal;
  private InfoLine lineTxCardRevision;

  public PrefacePanel(IxreDor_ControlPar<Station> cp)
  {
    super(cp);
  }

  public void setPreface(UniPreface _preface, boolean enabled, String[][] originalGlobalParams)
  {
    // A null preface leaves the previously cached station in place.
    if (_preface != null)
      station = (Station)((Preface)_preface).getStation();

    super.setPreface(_preface, enabled, originalGlobalParams);
  }

  protected void buildInfoLines()
  {
    lblPrefaceVersion = new JLabel("Preface version:");
    lblPrefaceVersionVal = new JLabel();
    // Each line pairs a caption with an empty value label that the matching setInfo method fills;
    // all eight lines use the same 5 and 0 arguments.
    linePrefaceVersion = new InfoLine(lblPrefaceVersion, lblPrefaceVersionVal, 5, 0);

    lblProgramVersion = new JLabel("Program version:");
    lblProgramVersionVal = new JLabel();
    lineProgramVersion = new InfoLine(lblProgramVersion, lblProgramVersionVal, 5, 0);

    lblURSI = new JLabel("URSI:");
    lblURSIVal = new JLabel();
    lineURSI = new InfoLine(lblURSI, lblURSIVal, 5, 0);

    lblSID = new JLabel("SID:");
    lblSIDVal = new JLabel();
    lineSID = new InfoLine(lblSID, lblSIDVal, 5, 0);

    lblLatitude = new JLabel("Latitude:");
    lblLatitudeVal = new JLabel();
    lineLatitude = new InfoLine(lblLatitude, lblLatitudeVal, 5, 0);

    lblLongitude = new JLabel("Longitude:");
    lblLongitudeVal = new JLabel();
    lineLongitude = new InfoLine(lblLongitude, lblLongitudeVal, 5, 0);

    lblEquipment = new JLabel("Equipment:");
    lblEquipmentVal = new JLabel();
    lineEquipment = new InfoLine(lblEquipment, lblEquipmentVal, 5, 0);

    lblTxCardRevision = new JLabel("Tx revision:");
    lblTxCardRevisionVal = new JLabel();
    lineTxCardRevision = new InfoLine(lblTxCardRevision, lblTxCardRevisionVal, 5, 0);

    // Called last, after all eight lines exist.
    super.buildInfoLines();
  }

  protected InfoLine getInfoPrefaceVersion()
  {
    return linePrefaceVersion;
  }

  protected void setInfoPrefaceVersion(UniPreface uniPreface)
  {
    // Concatenation with an empty string turns the version into label text.
    lblPrefaceVersionVal.setText(((Preface)uniPreface).getOriginalVersion() + "");
  }

  protected InfoLine getInfoProgramVersion()
  {
    return lineProgramVersion;
  }

  protected void setInfoProgramVersion(UniPreface uniPreface)
  {
    // The program version is taken from the operation, cast to OrigVerKeeper, not from the preface
    // itself.
    lblProgramVersionVal.setText(((OrigVerKeeper)uniPreface.getOperation()).getOriginalVersion() + "");
  }

  protected InfoLine getInfoURSI()
  {
    return lineURSI;
  }

  protected void setInfoURSI(UniPreface uniPreface)
  {
    // Uses the cached station; the argument is not read.
    lblURSIVal.setText(station.getUrsi());
  }

  protected InfoLine getInfoSID()
  {
    return lineSID;
  }

  protected void setInfoSID(UniPreface uniPreface)
  {
    lblSIDVal.setText(station.getSID() + "");
  }

  protected InfoLine getInfoLatitude()
  {
    return lineLatitude;
  }

  protected void setInfoLatitude(UniPreface uniPreface)
  {
    lblLatitudeVal.setText(Formatter.format("%6.2f", station.getLatitude()));
  }

  protected InfoLine getInfoLongitude()
  {
    return lineLongitude;
  }

  protected void setInfoLongitude(UniPreface uniPreface)
  {
    lblLongitudeVal.setText(Formatter.format("%6.2f", station.getLongitude()));
  }

  protected InfoLine getInfoEquipment()
  {
    return lineEquipment;
  }

  protected void setInfoEquipment(UniPreface uniPreface)
  {
    lblEquipmentVal.setText(((Preface)uniPreface).getEquipment());
  }

  protected InfoLine getInfoTxCardRevision()
  {
    return lineTxCardRevision;
  }

  protected void setInfoTxCardRevision(UniPreface uniPreface)
  {
    // For example rev 3 shows " 3", while rev -2 shows "≤ 2" and rev 0 shows "≤ 0".
    int rev = ((Preface)uniPreface).getTxCardVersionNumber();
    // Non-positive revision numbers are shown as an upper bound
    lblTxCardRevisionVal.setText((rev > 0 ? "" : '\u2264') + " " + Math.abs(rev));
  }

  protected InfoLine getInfoAntConf()
  {
    // Returns null because no antenna configuration line is built.
    return null;
  }

  protected void setInfoAntConf(UniPreface uniPreface)
  {

  }

  @Override
  protected void finalize() throws Throwable
  {
    // The class-name comparison limits the debug message to exact PrefacePanel instances.
    if (DebugParam.debug)
    if (this.getClass().getName().equals(PrefacePanel.class.getName()))
      Util.showMsg(this.getClass().getName() + " --> GC");
    super.finalize();
  }

}
