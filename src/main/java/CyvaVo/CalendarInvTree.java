/*
 * Shows a modal dialog in which the user picks one station and one day from a tree that is filled
 * from the database on demand. The levels under the root are years, then months, then days, then
 * station names, then rows with ionogram and scaling counts. A click on a childless node at levels
 * 1 to 4 queries the object returned by queryDialog.getDidb() and adds the next level. A click on
 * a station or a row below it fills startTime, endTime and stationIndex and enables Set. Because
 * the dialog is modal, callers read the three getters after it closes; Cancel clears them and Set
 * keeps them.
 */
package CyvaVo;

import General.DBUtil;
import General.TimeScale;
import General.Util;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class implements JTree based hierachical calendar
 *
 * @see JDialog
 * @see JTree
 * @see DBUtil
 * @see QueryDialog
 **/
public class CalendarInvTree extends JDialog
{
  /**
   * The root is level 0. Each child holds a year as a string, which later code parses back with
   * Integer.parseInt.
   */
  private DefaultMutableTreeNode rootNode;
  private DefaultTreeModel treeModel;				// model for JTree
  /**
   * Start of the selected day, set by initSetVariables; it is null until a station is chosen and
   * after Cancel.
   */
  private TimeScale startTime;						// start time for info array load

  private TimeScale endTime;							// endtime for info array load
  /**
   * It is -1 when nothing is chosen, after a click on a level 1 to 3 node, and after Cancel.
   */
  private int stationIndex = -1;						// set when a station node or one of its children is clicked
  private QueryDialog queryDialog;
  /**
   * Saved after each handled click and reapplied whenever the tree is resized, so expanding or
   * collapsing rows keeps the view where the user clicked.
   */
  private Point  scrollPosition;					// contains actual view position

  private JPanel mainPanel = new JPanel();
  private BorderLayout mainPanelBorderLayout = new BorderLayout();
  private JPanel treePanel = new JPanel();
  private BorderLayout treePanelBorderLayout = new BorderLayout();
  private JScrollPane spCalendarInvTree = new JScrollPane();
  private JTree treeCalendar;
  private JButton btnCancel = new JButton();
  private JButton btnSet = new JButton();
  private JPanel buttonPanel = new JPanel();

  /**
   * Constructor for dialog
   */
  public CalendarInvTree(QueryDialog queryDialog, String title, Frame frame)
  {
    super(frame, title, true);
    this.queryDialog = queryDialog;
    rootNode = new DefaultMutableTreeNode("Years list");
    treeModel = new DefaultTreeModel(rootNode);
    treeCalendar = new JTree(treeModel);
      treeCalendar.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeCalendar.setLargeModel(true);
    treeCalendar.setFont(new java.awt.Font("Monospaced", 0, 12));
    guiInit();
    setSize(new Dimension(600, 600));
    // Centres the dialog on the query dialog. For example, with an 800x700 query dialog at
    // (100,50), x = (800-600)/2+100 = 200 and y = (700-600)/2+50 = 100.
    Point loc = queryDialog.getLocation();
    Dimension dlgSize = getSize();
    Dimension frmSize = queryDialog.getSize();
    setLocation(((frmSize.width - dlgSize.width) / 2) + loc.x,
    ((frmSize.height - dlgSize.height) / 2) + loc.y);

    // Runs after guiInit, so the tree exists when loadYearsList expands row 0.
    loadYearsList();
  }

  private void guiInit()
  {
    treeCalendar.addComponentListener(new ComponentAdapter()
    {
          public void componentResized(ComponentEvent e)
      {
            treeCalendar_componentResized(e);
      }
    });
      treeCalendar.addMouseListener(new MouseAdapter()
      {
          public void mouseClicked(MouseEvent e)
          {
              treeCalendar_mouseClicked(e);
          }
      });
    treePanel.setLayout(treePanelBorderLayout);
    treePanel.add(treeCalendar, BorderLayout.CENTER);
    spCalendarInvTree.setOpaque(true);
    spCalendarInvTree.setRequestFocusEnabled(false);
    spCalendarInvTree.setAutoscrolls(true);
    spCalendarInvTree.setBackground(Color.lightGray);
    // Each row is the font height plus 2 pixels. The same value becomes the scroll unit on the
    // next line, so one scroll step moves exactly one row.
    treeCalendar.setRowHeight(treeCalendar.getFontMetrics(treeCalendar.getFont()).getHeight() + 2);
      spCalendarInvTree.getVerticalScrollBar().setUnitIncrement(treeCalendar.getRowHeight());
    spCalendarInvTree.getViewport().add(treePanel, null);
    spCalendarInvTree.setDoubleBuffered(true);
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    // Set stays disabled until a station-level node has been clicked.
    btnSet.setEnabled(false);
    btnSet.setText("Set");
    btnSet.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnSet_actionPerformed(e);
      }
    });
    buttonPanel.add(btnCancel, null);
    buttonPanel.add(btnSet, null);
    mainPanel.setLayout(mainPanelBorderLayout);
    mainPanel.add(spCalendarInvTree, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    this.getContentPane().add(mainPanel);
  }

  private void btnCancel_actionPerformed(ActionEvent e)
  {
    // Clears the whole selection, so the getters report no choice: both times are null and the
    // index is -1.
    startTime = null;
    endTime = null;
    stationIndex = -1;
    setVisible(false);
  }

  /**
   * read available years from the database and add them to tree root
   */
  public void loadYearsList()
  {
    try
    {
      // Each year becomes a node label, and true lets the node take children later.
      List<Integer> years = queryDialog.getDidb().getListOfYears();
      for(int year: years)
        rootNode.add(new DefaultMutableTreeNode(year + "", true));
      if(rootNode.getChildCount() > 0)
        treeCalendar.expandRow(0);

    }catch(SQLException e)
    {
      // On error the tree keeps any years that were added before the exception.
      DBUtil.showSQLError(e, "Calendar tree: years list");
      Util.printThreadStackTrace(e);
    }
  }

  /**
   * Mouse click event on tree structure node
   * If node has no children, load them, otherwise collapse or expand sub-childs.
   * If it is station level or below, prepare time interval (start time, end time)
   * and station for ionograms query.
   */
  private void treeCalendar_mouseClicked(MouseEvent e)
  {
    // For a click outside any row this is -1, and neither branch below acts. selPath is used only
    // when the row is above 0.
    int selRow = treeCalendar.getRowForLocation(e.getX(), e.getY());
    TreePath selPath = treeCalendar.getPathForRow(selRow);
    if(selRow > 0)  // not root
    {
      // A double click delivers one event with count 1 and then one with count 2. Both are
      // handled, so the node is loaded or toggled and then toggled again.
      if(e.getClickCount() == 2 || e.getClickCount() == 1)
      {
        DefaultMutableTreeNode currentNode =
        (DefaultMutableTreeNode)selPath.getLastPathComponent();
        // Levels are 1 for year, 2 for month, 3 for day, 4 for station and 5 for a count row.
        int level = currentNode.getLevel();   // root is 0
        if(level >= 4 )
        {
          DefaultMutableTreeNode tmpNode = currentNode;
          btnSet.setEnabled(true);
          // A count row stands in for its parent station, so clicking it selects the same station
          // and day.
          if(level > 4)
              tmpNode = (DefaultMutableTreeNode)currentNode.getParent();
          initSetVariables(tmpNode);
        }
        else // clear variables
        {
          btnSet.setEnabled(false);
          // startTime and endTime keep their last values here; only the index is cleared and Set
          // is disabled.
          stationIndex = -1;
        }
        // Children are loaded only for a childless node. If a query added nothing, the node stays
        // childless, so the next click queries again. Level 5 rows have no loader.
        if(currentNode.getChildCount() == 0 ) //  node has a no children
        {
            Cursor cursor = getCursor();
            // The wait cursor is shown during the query, and the previous cursor is put back
            // afterwards.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            if(level == 1)
              addMonthList(currentNode, selRow);
            else if(level == 2)
              addDayList(currentNode, selRow);
            else if(level == 3)
              addStationList(currentNode, selRow);
            else if(level == 4)
              addInfoList(currentNode, selRow);
            setCursor(cursor);
        }
        else // already exists on level
        {
          if(treeCalendar.isCollapsed(selRow))
            treeCalendar.expandRow(selRow);
          else
            treeCalendar.collapseRow(selRow);
        }
        scrollPosition = spCalendarInvTree.getViewport().getViewPosition();
      }
    }
    else if(selRow == 0)
      treeCalendar.expandRow(selRow);
  }

  /**
   * Adds months list to tree node for selected year
   */
  private void addMonthList(DefaultMutableTreeNode currentNode, int row)
  {
    // Parses the year label written by loadYearsList.
    int year = Integer.parseInt(((String)currentNode.getUserObject()).trim());
    try
    {
      List<Integer> months = queryDialog.getDidb().getListOfMonthsForYear(year);
      for(int month: months)
        currentNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(month), true));
      if(currentNode.getChildCount() > 0)
        treeCalendar.expandRow(row);

    }catch(SQLException e)
    {
      DBUtil.showSQLError(e, "Calendar tree: months");
      Util.printThreadStackTrace(e);
    }
  }

  private void addDayList(DefaultMutableTreeNode currentNode, int row)
  {
    int year = Integer.parseInt(((String)((DefaultMutableTreeNode) currentNode
          .getParent()).getUserObject()).trim());
    // The result is treated as 1-based and is lowered by one for Calendar.MONTH, which counts
    // January as 0. For example, 3 becomes MONTH 2.
    int month = TimeScale.monthToNumber((String)currentNode.getUserObject());
    // Starts from time 0, sets the year and month, then widens to the whole month for the query
    // range.
    TimeScale sTime = new TimeScale(0L);
    sTime.set(Calendar.YEAR, year);
    sTime.set(Calendar.MONTH, month-1);
    sTime = sTime.startOfMonth();
    TimeScale eTime = sTime.endOfMonth();
    try
    {
      List<TimeScale> days =  queryDialog.getDidb().getListOfDaysForPeriod(sTime, eTime);
      for(TimeScale day: days)
          currentNode.add(new DefaultMutableTreeNode(Formatter.format("%02d",day.get(Calendar.DAY_OF_MONTH)), true));
      if(currentNode.getChildCount() > 0)
        treeCalendar.expandRow(row);
    }catch(SQLException e)
    {
      DBUtil.showSQLError(e, "Calendar tree: days");
      Util.printThreadStackTrace(e);
    }
  }

  /**
   * Expects a level 3 day node. It reads the year from the grandparent, the month from the parent
   * and the day from the node itself, and returns the start of that day.
   */
  private TimeScale setStartTime(DefaultMutableTreeNode currentNode)
  {
    int year = Integer.parseInt(((String)((DefaultMutableTreeNode) currentNode
          .getParent().getParent()).getUserObject()).trim());
    int month = TimeScale.monthToNumber((String)((DefaultMutableTreeNode) currentNode
          .getParent()).getUserObject());
    int day = Integer.parseInt(((String)currentNode.getUserObject()).trim());
    TimeScale sTime = new TimeScale(0L);
    sTime.set(Calendar.YEAR, year);
    sTime.set(Calendar.MONTH, month-1);
    sTime.set(Calendar.DAY_OF_MONTH, day);
    return sTime.startOfDay();
  }

  // return list index
  private int getStationIndex(DefaultMutableTreeNode currentNode)
  {
    // Maps a station node's label to its index in the query dialog's location list.
    return queryDialog.getLocationIndex((String)currentNode.getUserObject());
  }

  private void addStationList(DefaultMutableTreeNode currentNode, int row)
  {
    TimeScale sTime = setStartTime(currentNode);
    // Copies the milliseconds so that adding one day moves only eTime, giving a one-day range
    // starting at sTime.
    TimeScale eTime = new TimeScale(sTime.getTimeInMilliSeconds());
    eTime.add(Calendar.DAY_OF_MONTH, 1);
    try
    {
      List<String> stationNames = queryDialog.getDidb().getStationListForPeriod(sTime, eTime);
      for(String stationName: stationNames)
          currentNode.add(new DefaultMutableTreeNode(stationName, true));
      if(currentNode.getChildCount() > 0)
        treeCalendar.expandRow(row);
    }catch(SQLException e)
    {
      DBUtil.showSQLError(e, "Calendar tree: stations");
      Util.printThreadStackTrace(e);
    }
  }

  /**add info about the number of ionograms and scalings found in the DB
   */
  private void addInfoList(DefaultMutableTreeNode currentNode, int row)
  {
    // The parent of a station node is its day node.
    TimeScale sTime = setStartTime((DefaultMutableTreeNode) currentNode.getParent());
    TimeScale eTime = sTime.endOfDay();
    int tmpStationIdent = queryDialog.getLocationIdent(getStationIndex(currentNode));
    // The count covers measurements at this location from the start of the day (inclusive) to
    // endOfDay (exclusive).
    String sql = "SELECT COUNT(I.MeasurementID) FROM Measurement M, Ionogram I "
        + "WHERE M.LocationID="+tmpStationIdent
        + " AND M.Ident=I.MeasurementID"
        + " AND M.TimeUT>='"+sTime.toTimestamp()+"'"
        + " AND M.TimeUT<'"+eTime.toTimestamp()+"'";
    try(Statement statement = queryDialog.getDidb().createStatement())
    {
      try(ResultSet rs = statement.executeQuery(sql))
      {
        // COUNT always returns exactly one row, so next() is not checked.
        rs.next();
        // Add sub-branch to show how many ionograms are in DB for the day
        int count = rs.getInt(1);
        // The interval is 1440 minutes per day divided by the count. For example, 96 ionograms
        // give 15 min. No row is added for a count of 0.
        if (count > 0)
            currentNode.add(new DefaultMutableTreeNode(
                            "Ionogram: "+ count +", estimated interval: "+ Math.round(1440./count) + " min", true));
      }
      // Add sub-branch to show how many scaling sets are in DB for the day
      sql = "SELECT COUNT(S.MeasurementID), SC.FName, SC.LName, SC.LogName, SC.Rank "
          + "FROM Measurement M, Scaling S, Scaler SC "
          + "WHERE M.LocationID="+tmpStationIdent
          + " AND M.Ident=S.MeasurementID"
          + " AND SC.Ident=S.ScalerID"
          + " AND M.TimeUT>='"+sTime.toTimestamp()+"'"
          + " AND M.TimeUT<'"+eTime.toTimestamp()+"'"
          + " GROUP BY SC.FName, SC.LName, SC.LogName, SC.Rank "
          + "ORDER BY SC.Rank";
      // Reuses the same statement after the first result set has been closed. There is one row per
      // scaler, ordered by rank, labelled with columns 2 to 4.
      try(ResultSet rs = statement.executeQuery(sql))
      {
        while(rs.next())
        {
          int count = rs.getInt(1);
          if (count >0)
              currentNode.add(new DefaultMutableTreeNode(
                              "Scaling: " + count
                                          + ", scaler: " + rs.getString(2).trim()
                                          + " " + rs.getString(3).trim()
                                          + " (" + rs.getString(4).trim() + ")", true));
        }
      }
      // Expands only if some count row was added, so an empty station stays childless and is
      // queried again on the next click.
      if(currentNode.getChildCount() > 0)
          treeCalendar.expandRow(row);
    }catch(SQLException e)
    {
      DBUtil.showSQLError(e, "Calendar tree: info");
      Util.printThreadStackTrace(e);
    }
  }

  private void treeCalendar_componentResized(ComponentEvent e)
  {
    restoreScrollPosition();
  }

  private void restoreScrollPosition()
  {
          // scrollPosition is null until the first handled click.
          if(treeCalendar != null && scrollPosition != null)
      spCalendarInvTree.getViewport().setViewPosition(scrollPosition);
  }

  /**
   * Takes a station node, records its day and station index, and sets the end to endOfDay of the
   * same day.
   */
  private void initSetVariables(DefaultMutableTreeNode currentNode)
  {
    startTime = setStartTime((DefaultMutableTreeNode)currentNode.getParent());
    endTime = startTime.endOfDay();
    stationIndex = getStationIndex(currentNode);
  }

  /**
   * Only hides the dialog. The values from the last station-level click remain readable through
   * the getters.
   */
  private void btnSet_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }

  /**
   * After Cancel, or when no station was chosen, these return -1 or null.
   */
  public int getStationIndex(){ return stationIndex; }
  public TimeScale getStartTime() {return startTime; }
  public TimeScale getEndTime() {return endTime;  }

}
