/*
 * Shows a modal dialog where the user picks one day of one station by browsing a tree of root,
 * station, year, month, day and info lines, which the database fills lazily. A click on a
 * childless station, year, month or day node queries the next level and appends children. A click
 * on a day or an info line sets startTime, endTime and stationIndex, which the caller reads
 * through the getters once the dialog is hidden. Year, month and day are parsed back from the node
 * labels, so the label formats written by the add methods must stay readable by getStartTime and
 * addDayList.
 */
package CyvaVo;

import CyvaVo.didb.DIDBConnect;

import General.DBUtil;
import General.TimeScale;
import General.Util;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Inventory of the ionogram database as a tree station - year - month - day, with the number of
 * ionograms and scalings of a day below it (the DIDB twin of DFStnInvTree). The stations are the
 * items of the query dialog's station list, in its order, so the index of a station node is the
 * index in that list.
 *
 * @see QueryDialog
 * @see CalendarInvTree
 */
public class StnInvTree extends JDialog
{
  /**
   * Supplies the station list, the location idents for its indices and the database connection.
   */
  private QueryDialog queryDialog;

  /**
   * Both times are set only by initSetVariables (start of the picked day and its endOfDay), and
   * Cancel sets both back to null.
   */
  private TimeScale startTime;
  private TimeScale endTime;
  /** -1 until a day (or a line below it) is picked. */
  private int stationIndex = -1;

  private DefaultMutableTreeNode rootNode;
  private DefaultTreeModel treeModel;
  /**
   * Viewport position recorded after each click on a row below the root, and reapplied when the
   * tree is resized by expanding or collapsing.
   */
  private Point scrollPosition;

  private JPanel mainPanel = new JPanel();
  private JPanel treePanel = new JPanel();
  private JScrollPane spStationInvTree = new JScrollPane();
  private JTree treeOfStations;
  private JButton btnCancel = new JButton();
  private JButton btnSet = new JButton();
  private JPanel buttonPanel = new JPanel();

  public StnInvTree(QueryDialog queryDialog, String title, Frame frame)
  {
    // The dialog is modal, so setVisible(true) blocks the caller until Cancel or Set hides it, and
    // the getters are meant to be read after that.
    super(frame, title, true);
    this.queryDialog = queryDialog;
    rootNode = new DefaultMutableTreeNode("Station list");
    treeModel = new DefaultTreeModel(rootNode);
    treeOfStations = new JTree(treeModel);
    treeOfStations.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Large-model mode relies on a fixed row height, which guiInit sets before the tree is shown.
    treeOfStations.setLargeModel(true);
    treeOfStations.setFont(new java.awt.Font("Monospaced", 0, 12));
    guiInit();
    setSize(new Dimension(600, 600));
    Point loc = queryDialog.getLocation();
    Dimension dlgSize = getSize();
    Dimension frmSize = queryDialog.getSize();
    // Centres on the query dialog; for example, a 800x700 query dialog at (100,50) puts this
    // 600x600 dialog at (200,100).
    setLocation(((frmSize.width - dlgSize.width) / 2) + loc.x,
    ((frmSize.height - dlgSize.height) / 2) + loc.y);
    loadLocationList();
  }

  private void guiInit()
  {
    treeOfStations.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        restoreScrollPosition();
      }
    });
    treeOfStations.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        treeOfStations_mouseClicked(e);
      }
    });
    treePanel.setLayout(new BorderLayout());
    treePanel.add(treeOfStations, BorderLayout.CENTER);
    spStationInvTree.setOpaque(true);
    spStationInvTree.setRequestFocusEnabled(false);
    spStationInvTree.setAutoscrolls(true);
    spStationInvTree.setBackground(Color.lightGray);
    // The row height is the font height plus 2 pixels, and it is reused as the scroll unit so that
    // one scroll step moves one row.
    treeOfStations.setRowHeight(treeOfStations.getFontMetrics(treeOfStations.getFont()).getHeight() + 2);
    spStationInvTree.getVerticalScrollBar().setUnitIncrement(treeOfStations.getRowHeight());
    spStationInvTree.getViewport().add(treePanel, null);
    spStationInvTree.setDoubleBuffered(true);
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Clears the choice, so the getters report null and -1 even if a day had been picked.
        startTime = null;
        endTime = null;
        stationIndex = -1;
        setVisible(false);
      }
    });
    // Set stays disabled until a day or info line is clicked. It only hides the dialog, so the
    // fields keep the last picked day.
    btnSet.setEnabled(false);
    btnSet.setText("Set");
    btnSet.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        setVisible(false);
      }
    });
    buttonPanel.add(btnCancel, null);
    buttonPanel.add(btnSet, null);
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(spStationInvTree, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(mainPanel);
  }

  /** One root node per item of the query dialog's station list. */
  private void loadLocationList()
  {
    // Nodes are added in list order, so rootNode.getIndex of a station node is its index in this
    // combo box, which locationIdent and getStationIndex rely on.
    JComboBox<String> cbLocationList = queryDialog.getCbLocationList();
    for (int i = 0; i < cbLocationList.getItemCount(); i++)
    {
      rootNode.add(new DefaultMutableTreeNode(cbLocationList.getItemAt(i), true));
    }
    if (rootNode.getChildCount() > 0)
    {
      treeOfStations.expandRow(0);
    }
  }

  private void treeOfStations_mouseClicked(MouseEvent e)
  {
    // getRowForLocation gives -1 outside any row, so the test below ignores misses, and row 0 (the
    // root) only expands.
    int selRow = treeOfStations.getRowForLocation(e.getX(), e.getY());
    TreePath selPath = treeOfStations.getPathForRow(selRow);
    if (selRow > 0)
    {
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
      int level = currentNode.getLevel();
      // level 4 is a day, level 5 a line below a day: both pick that day
      if (level >= 4)
      {
        btnSet.setEnabled(true);
        // An info line (level 5) stands for its parent day, so initSetVariables always gets a
        // level-4 node.
        initSetVariables(level > 4 ? (DefaultMutableTreeNode)currentNode.getParent() : currentNode);
      }
      else
      {
        btnSet.setEnabled(false);
        // Only stationIndex is reset here; startTime and endTime keep an earlier pick until
        // another day or Cancel.
        stationIndex = -1;
      }
      // Children are loaded only while a node has none, and later clicks just toggle it. A query
      // with no rows leaves the node childless, so the next click queries again.
      if (currentNode.getChildCount() == 0)
      {
        Cursor cursor = getCursor();
        // The query runs on the event thread, so a wait cursor is shown and the previous cursor is
        // put back afterwards.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (level == 1)
          addYearList(currentNode, selRow);
        else if (level == 2)
          addMonthList(currentNode, selRow);
        else if (level == 3)
          addDayList(currentNode, selRow);
        else if (level == 4)
          addInfoList(currentNode, selRow);
        setCursor(cursor);
      }
      else if (treeOfStations.isCollapsed(selRow))
        treeOfStations.expandRow(selRow);
      else
        treeOfStations.collapseRow(selRow);
      scrollPosition = spStationInvTree.getViewport().getViewPosition();
    }
    else if (selRow == 0)
      treeOfStations.expandRow(selRow);
  }

  private int locationIdent(DefaultMutableTreeNode stationNode)
  {
    // Maps the station node's position among the root's children to the list index that the query
    // dialog resolves to a location ident.
    return queryDialog.getLocationIdent(rootNode.getIndex(stationNode));
  }

  private void addYearList(DefaultMutableTreeNode stationNode, int row)
  {
    try
    {
      List<Integer> years = queryDialog.getDidb().getListOfYearsForStation(locationIdent(stationNode));
      for (int year : years)
        stationNode.add(new DefaultMutableTreeNode(year + "", true));
      if (stationNode.getChildCount() > 0)
        treeOfStations.expandRow(row);
    }
    catch (SQLException e)
    {
      DBUtil.showSQLError(e, "Stations tree: years");
      Util.printThreadStackTrace(e);
    }
  }

  private void addMonthList(DefaultMutableTreeNode yearNode, int row)
  {
    // The year label is the plain number written by addYearList.
    int year = Integer.parseInt(((String)yearNode.getUserObject()).trim());
    try
    {
      List<Integer> months = queryDialog.getDidb().getListOfMonthsForYear(
      locationIdent((DefaultMutableTreeNode)yearNode.getParent()), year);
      for (int month : months)
        yearNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(month), true));
      if (yearNode.getChildCount() > 0)
        treeOfStations.expandRow(row);
    }
    catch (SQLException e)
    {
      DBUtil.showSQLError(e, "Stations tree: months");
      Util.printThreadStackTrace(e);
    }
  }

  private void addDayList(DefaultMutableTreeNode monthNode, int row)
  {
    int year = Integer.parseInt(((String)((DefaultMutableTreeNode)monthNode.getParent()).getUserObject()).trim());
    int month = TimeScale.monthToNumber((String)monthNode.getUserObject());
    // Calendar months are zero-based, hence month - 1; for example, a "Mar" label gives 3 and sets
    // MONTH to 2. The range then spans startOfMonth to endOfMonth.
    TimeScale sTime = new TimeScale(0L);
    sTime.set(Calendar.YEAR, year);
    sTime.set(Calendar.MONTH, month - 1);
    sTime = sTime.startOfMonth();
    TimeScale eTime = sTime.endOfMonth();
    try
    {
      List<TimeScale> days = queryDialog.getDidb().getListOfDaysForPeriod(
      locationIdent((DefaultMutableTreeNode)monthNode.getParent().getParent()), sTime, eTime);
      for (TimeScale day : days)
        monthNode.add(new DefaultMutableTreeNode(Formatter.format("%02d", day.get(Calendar.DAY_OF_MONTH)), true));
      if (monthNode.getChildCount() > 0)
        treeOfStations.expandRow(row);
    }
    catch (SQLException e)
    {
      DBUtil.showSQLError(e, "Stations tree: days");
      Util.printThreadStackTrace(e);
    }
  }

  /** Lines with the number of ionograms and of scalings (by scaler) of the day. */
  private void addInfoList(DefaultMutableTreeNode dayNode, int row)
  {
    TimeScale sTime = getStartTime(dayNode);
    TimeScale eTime = sTime.endOfDay();
    // The station is found three levels above the day node and then mapped to its location ident.
    int locationID = queryDialog.getLocationIdent(getStationIndex(dayNode));
    DIDBConnect didb = queryDialog.getDidb();
    // Counts the station's ionograms whose measurement time lies in the half-open range from day
    // start up to, but not including, endOfDay.
    String sql = "SELECT COUNT(I.MeasurementID) FROM Measurement M, Ionogram I "
    + "WHERE M.LocationID=? AND M.Ident=I.MeasurementID AND M.TimeUT>=? AND M.TimeUT<?";
    try (PreparedStatement ps = didb.getConnect().prepareStatement(sql))
    {
      setRange(ps, locationID, sTime, eTime);
      try (ResultSet rs = ps.executeQuery())
      {
        if (rs.next() && rs.getInt(1) > 0)
        {
          int count = rs.getInt(1);
          dayNode.add(new DefaultMutableTreeNode("Ionogram: " + count + ", estimated interval: "
          + Math.round(1440. / count) + " min", false));
        }
      }
      // One row per scaler, with counts grouped by scaler and ordered by rank.
      sql = "SELECT COUNT(S.MeasurementID), SC.FName, SC.LName, SC.LogName, SC.Rank "
      + "FROM Measurement M, Scaling S, Scaler SC "
      + "WHERE M.LocationID=? AND M.Ident=S.MeasurementID AND SC.Ident=S.ScalerID"
      + " AND M.TimeUT>=? AND M.TimeUT<?"
      + " GROUP BY SC.FName, SC.LName, SC.LogName, SC.Rank ORDER BY SC.Rank";
      try (PreparedStatement ps2 = didb.getConnect().prepareStatement(sql))
      {
        setRange(ps2, locationID, sTime, eTime);
        try (ResultSet rs = ps2.executeQuery())
        {
          while (rs.next())
          {
            int count = rs.getInt(1);
            if (count > 0)
              dayNode.add(new DefaultMutableTreeNode("Scaling: " + count
              + ", scaler: " + rs.getString(2).trim() + " " + rs.getString(3).trim()
              + " (" + rs.getString(4).trim() + ")", false));
          }
        }
      }
      // If neither query yields a line, the day node stays childless and is queried again on its
      // next click.
      if (dayNode.getChildCount() > 0)
        treeOfStations.expandRow(row);
    }
    catch (SQLException e)
    {
      DBUtil.showSQLError(e, "Stations tree: info");
      Util.printThreadStackTrace(e);
    }
  }

  /**
   * Fills the three placeholders shared by both queries: location, then start and end of the
   * range.
   */
  private static void setRange(PreparedStatement ps, int locationID, TimeScale sTime, TimeScale eTime)
  throws SQLException
  {
    ps.setInt(1, locationID);
    // The timestamps are bound through the TimeScale.TM calendar, so they match the time base in
    // which the day range was built.
    ps.setTimestamp(2, new java.sql.Timestamp(sTime.getTimeInMillis()), TimeScale.TM);
    ps.setTimestamp(3, new java.sql.Timestamp(eTime.getTimeInMillis()), TimeScale.TM);
  }

  /** Start of the day of a day node (level 4). */
  private TimeScale getStartTime(DefaultMutableTreeNode dayNode)
  {
    // The year and month come from the nodes two levels and one level above the day node.
    int year = Integer.parseInt(((String)((DefaultMutableTreeNode)dayNode.getParent().getParent()).getUserObject()).trim());
    int month = TimeScale.monthToNumber((String)((DefaultMutableTreeNode)dayNode.getParent()).getUserObject());
    int day = Integer.parseInt(((String)dayNode.getUserObject()).trim());
    TimeScale sTime = new TimeScale(0L);
    sTime.set(Calendar.YEAR, year);
    sTime.set(Calendar.MONTH, month - 1);
    sTime.set(Calendar.DAY_OF_MONTH, day);
    return sTime.startOfDay();
  }

  /** Index of the station of a day node (three levels up). */
  private int getStationIndex(DefaultMutableTreeNode dayNode)
  {
    // Three levels up from a day is its station, whose index among the root's children matches the
    // query dialog's list.
    return rootNode.getIndex(dayNode.getParent().getParent().getParent());
  }

  private void initSetVariables(DefaultMutableTreeNode dayNode)
  {
    startTime = getStartTime(dayNode);
    // The picked range runs from start of day to endOfDay of that same TimeScale.
    endTime = startTime.endOfDay();
    stationIndex = getStationIndex(dayNode);
  }

  private void restoreScrollPosition()
  {
    // The null checks matter because resize events can arrive before any click has recorded a
    // position.
    if (treeOfStations != null && scrollPosition != null)
      spStationInvTree.getViewport().setViewPosition(scrollPosition);
  }

  /**
   * Returns -1 and null when no day was picked or the dialog was cancelled.
   */
  public int getStationIndex() { return stationIndex; }
  public TimeScale getStartTime() { return startTime; }
  public TimeScale getEndTime() { return endTime; }
}
