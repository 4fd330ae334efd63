package IxreDor.Display;

import java.awt.Container;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import BRIRIRIX.StartProbe;

import General.AbstractStation;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Data.UMSData;

/**
 * Starts a program (main class and arguments) in this JVM, opens the given measurement files in its
 * browse panels as File > Open does, and browses them as the operator does: the second station and
 * its next record, back to the first station and its next record, the second station again. After
 * each step it prints the index selected in the record list as "INDEX step n", then exits.
 * Usage: BrowseProbe timeout_s file[,file...] mainClass [args...].
 */
public class BrowseProbe {

  private static final long SETTLE_MS = 2000;

  // the program sends System.out to its log
  private static final PrintStream stdout = System.out;

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void main(String[] args) throws Exception {
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[0]);
    final String[] files = args[1].split(",");
    StartProbe.start(args[2], Arrays.copyOfRange(args, 3, args.length));

    ClnIxreDor_ControlPar clnCP = null;
    while (System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      clnCP = Const.getCP() == null ? null : Const.getCP().getClnCP();
      if (clnCP != null && Const.getCP().mainFrame != null && Const.getCP().mainFrame.isVisible()
          && clnCP.getBrowseControlDataPanel(Const.getCP().getDataOperations()[0]) != null) break;
      clnCP = null;
    }
    if (clnCP == null) {
      stdout.println("PROBE TIMEOUT");
      stdout.flush();
      Runtime.getRuntime().halt(2);
    }
    Thread.sleep(1000);
    final UMSData umsData = clnCP.getUmsFilesDataManager().getUMSData();
    SwingUtilities.invokeAndWait(() -> umsData.openFromFiles(files, false));
    Thread.sleep(SETTLE_MS);

    // the browse panel of the operation that the files hold
    BrowseControlDataPanel panel = null;
    for (int op : Const.getCP().getDataOperations()) {
      if (umsData.getCurrentStationUMSRecordList(op) != null && umsData.getCurrentStationUMSRecordList(op).totalRecords() > 0)
        panel = clnCP.getBrowseControlDataPanel(op);
    }
    final JComboBox<?> records = records(panel);
    final List<AbstractStation> stations = umsData.getAllStations();
    stdout.println("INDEX opened " + records.getSelectedIndex());
    station(umsData, stations.get(1), records, "other");
    next(panel, records, "other-next");
    station(umsData, stations.get(0), records, "back");
    next(panel, records, "back-next");
    station(umsData, stations.get(1), records, "other-again");
    stdout.println("PROBE DONE");
    stdout.flush();
    Runtime.getRuntime().halt(0);
  }

  /** Switches to the station as the station list of the window does. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void station(UMSData umsData, AbstractStation station, JComboBox<?> records, String step) throws Exception {
    SwingUtilities.invokeAndWait(() -> umsData.setCurrentStation(station));
    Thread.sleep(SETTLE_MS);
    stdout.println("INDEX " + step + " " + records.getSelectedIndex());
  }

  @SuppressWarnings("rawtypes")
  private static void next(BrowseControlDataPanel panel, JComboBox<?> records, String step) throws Exception {
    panel.next();
    Thread.sleep(SETTLE_MS);
    stdout.println("INDEX " + step + " " + records.getSelectedIndex());
  }

  /** The record list of the panel. */
  private static JComboBox<?> records(Container c) {
    return (JComboBox<?>) StartProbe.find(c, child -> child instanceof JComboBox
        && ((JComboBox<?>) child).getModel() instanceof BrowseControlDataPanel.EntriesComboBoxDataModel);
  }
}
