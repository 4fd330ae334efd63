/*
 * Shows a modal dialog with a calendar tree of the measurement database, built lazily one level
 * per click: years under the root, then months, days, stations with data that day, and finally
 * info leaves summarizing drift measurements, skymaps and velocities. The database is queried to
 * fill a node on the first click of a node that has no children, and later clicks expand or
 * collapse it. A single click on a station node or one of its info leaves stores that day's start
 * and end and the station index in the public fields, and enables Set. The caller reads those
 * fields after the modal dialog is hidden; Cancel first resets them to null and -1.
 */
package CyvaVo;

import General.DBUtil;
import General.FC;
import General.FirebirdUtil;
import General.Statistic;
import General.TimeOrderedMetric;
import General.TimeScale;
import General.TimeScaleOrderedMetric;

import Graph.Draw;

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
import java.util.ArrayList;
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

public class DFCalendarInvTree extends JDialog {
    private DFQueryDialog queryDialog;
    private DFDBConnect connect;

    /**
     * Start and end of the chosen day; null until a station is picked, and null again after
     * Cancel.
     */
    public TimeScale startTime;
    public TimeScale endTime;
    /**
     * Index into the query dialog's location list for the picked station; -1 means no station is
     * selected.
     */
    public int stationIndex = -1;
    private JPanel mainPanel = new JPanel();
    private BorderLayout mainPanelBorderLayout = new BorderLayout();
    private DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;
    private JPanel treePanel = new JPanel();
    private BorderLayout treePanelBorderLayout = new BorderLayout();
    private JScrollPane spCalendarInvTree = new JScrollPane();
    /**
     * Viewport position stored after each handled click and restored when the tree resizes, so the
     * view does not jump as rows are added or expanded.
     */
    private Point scrollPosition;
    private JTree treeCalendar;
    private JButton btnCancel = new JButton();
    private JButton btnSet = new JButton();
    private JPanel buttonPanel = new JPanel();

    public DFCalendarInvTree(DFQueryDialog queryDialog, String title, Frame frame) {
        // Modal, so a caller's setVisible(true) blocks until Set or Cancel hides the dialog, after
        // which the result fields can be read.
        super(frame, title, true);
        this.queryDialog = queryDialog;
        connect = queryDialog.getConnect();
        rootNode = new DefaultMutableTreeNode("Years list");
        treeModel = new DefaultTreeModel(rootNode);
        treeCalendar = new JTree(treeModel);
        treeCalendar.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeCalendar.setLargeModel(true);
        treeCalendar.setFont(new Font("Monospaced", Font.PLAIN, 12));
        jbInit();
        setSize(new Dimension(600, 600));
        Draw.centerPosition(this, queryDialog);
        // Only the years are loaded here; deeper levels are queried on demand when nodes are
        // clicked.
        loadYearsList();
    }

    private void jbInit() {
        treeCalendar.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                treeCalendar_componentResized(e);
            }
        });
        treeCalendar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                treeCalendar_mouseClicked(e);
            }
        });
        treePanel.setLayout(treePanelBorderLayout);
        treePanel.add(treeCalendar, BorderLayout.CENTER);
        spCalendarInvTree.setOpaque(true);
        spCalendarInvTree.setRequestFocusEnabled(false);
        spCalendarInvTree.setAutoscrolls(true);
        spCalendarInvTree.setBackground(Color.lightGray);

        // Row height and scroll step both follow the monospaced font, so one scroll-arrow click
        // moves exactly one tree row.
        treeCalendar.setRowHeight(treeCalendar.getFontMetrics(treeCalendar.getFont()).getHeight() + 2);
        spCalendarInvTree.getVerticalScrollBar().setUnitIncrement(treeCalendar.getRowHeight());
        spCalendarInvTree.getViewport().add(treePanel, null);
        spCalendarInvTree.setDoubleBuffered(true);
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        // Set stays disabled until a station node or one of its info leaves is clicked.
        btnSet.setEnabled(false);
        btnSet.setText("Set");
        btnSet.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSet_actionPerformed(e);
            }
        });
        buttonPanel.add(btnCancel);
        buttonPanel.add(btnSet);
        mainPanel.setLayout(mainPanelBorderLayout);
        mainPanel.add(spCalendarInvTree, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
    }

    private void btnCancel_actionPerformed(ActionEvent e) {
        // Clearing the outputs tells the caller that no selection was made, even if a station had
        // been clicked before.
        startTime = null;
        endTime = null;
        stationIndex = -1;
        setVisible(false);
    }

    public void loadYearsList() {
        try (Statement st = connect.createStatement()) {
            String queryStr;
            ResultSet rs;

            // The overall time span only bounds the year scan; each candidate year is then checked
            // on its own because the span may contain years without data.
            queryStr = "SELECT MIN(TimeUT),MAX(TimeUT) FROM Measurement";
            rs = st.executeQuery(queryStr);
            if (rs.next()) {
                TimeScale sTime = FirebirdUtil.getTime(rs, 1);
                TimeScale eTime = FirebirdUtil.getTime(rs, 2);
                TimeScale tmpTime;

                // Example: data from May 2019 to February 2021 checks 2019, 2020 and 2021; adding
                // a year to 1 Jan 2021 gives 1 Jan 2022, no longer before the maximum, so the loop
                // ends. The do-while checks the first year even when minimum and maximum fall in
                // the same year.
                do {
                    sTime = sTime.startOfYear();
                    tmpTime = sTime.endOfYear();

                    if (connect.isAnyMeasurementsInTimeRange(sTime, tmpTime)) {
                        rootNode.add(new DefaultMutableTreeNode(sTime.get(Calendar.YEAR) + "", true));
                    }

                    sTime.add(Calendar.YEAR, 1);
                } while (sTime.before(eTime));

                if (rootNode.getChildCount() > 0) {
                    // Row 0 is the root; expanding it shows the year nodes.
                    treeCalendar.expandRow(0);
                }
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Calendar tree: years list");
        }
    }

    private void treeCalendar_mouseClicked(MouseEvent e) {
        // getRowForLocation gives -1 for a click outside any row, which matches neither branch
        // below and is ignored.
        int selRow = treeCalendar.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = treeCalendar.getPathForRow(selRow);
        DefaultMutableTreeNode currentNode, tmpNode;
        int level;

        // Row 0 is the root, which is only ever expanded; every deeper row is handled here.
        if (selRow > 0) {
            // Only the first click of a click sequence is handled.
            if (e.getClickCount() == 1) {
                currentNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                level = currentNode.getLevel();

                // Levels are 1 year, 2 month, 3 day, 4 station and 5 info leaf; a station or any
                // of its info leaves makes a complete selection.
                if (level >= 4) {
                    tmpNode = currentNode;
                    btnSet.setEnabled(Boolean.TRUE);

                    // For an info leaf, the selection is taken from its parent station node.
                    if (level > 4) {
                        tmpNode = (DefaultMutableTreeNode) currentNode.getParent();
                    }

                    initSetVariables(tmpNode);
                } else {
                    btnSet.setEnabled(Boolean.FALSE);
                    // A click above station level drops the station but leaves startTime and
                    // endTime as they were.
                    stationIndex = -1;
                }

                // A childless node is filled by a query; if the query finds nothing, the node
                // stays childless and the next click queries again. Info leaves at level 5 match
                // no branch and load nothing.
                if (currentNode.getChildCount() == 0) {
                    Cursor cursor = getCursor();

                    // The wait cursor covers the synchronous database work, and the saved cursor
                    // is put back afterwards.
                    setCursor(new Cursor(Frame.WAIT_CURSOR));

                    if (level == 1) {
                        addMonthList(currentNode, selRow);
                    } else if (level == 2) {
                        addDayList(currentNode, selRow);
                    } else if (level == 3) {
                        addStationList(currentNode, selRow);
                    } else if (level == 4) {
                        addInfoList(currentNode, selRow);
                    }
                    setCursor(cursor);
                } else if (treeCalendar.isCollapsed(selRow)) {
                    treeCalendar.expandRow(selRow);
                } else {
                    treeCalendar.collapseRow(selRow);
                }
                scrollPosition = spCalendarInvTree.getViewport().getViewPosition();
            }
        } else if (selRow == 0) {
            treeCalendar.expandRow(selRow);
        }
    }


    private void addMonthList(DefaultMutableTreeNode currentNode, int row) {
        // The node label is the year text written by loadYearsList, parsed back to a number.
        int year = FC.StringToInteger((String) currentNode.getUserObject());
        // Starting from time 0 and setting only the year, startOfYear then gives 1 January of that
        // year.
        TimeScale sTime = new TimeScale(0L);

        sTime.set(Calendar.YEAR, year);

        sTime = sTime.startOfYear();

        TimeScale eTime = sTime.endOfYear();
        // tmpTime is a separate object so it can run one month ahead of sTime; each pass checks
        // the range from sTime to tmpTime and then moves sTime up to tmpTime.
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
        try {
            do {
                tmpTime.add(Calendar.MONTH, 1);

                if (connect.isAnyMeasurementsInTimeRange(sTime, tmpTime)) {
                    // Calendar.MONTH is zero-based, so January (0) is passed as 1 to get its short
                    // name.
                    currentNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(sTime.get(Calendar.MONTH) + 1), true));
                }

                sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
            } while (sTime.before(eTime));

            if (currentNode.getChildCount() > 0) {
                treeCalendar.expandRow(row);
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Calendar tree: months");
        }
    }

    private void addDayList(DefaultMutableTreeNode currentNode, int row) {
        // The year comes from the parent node and the month from this node's short name;
        // monthToNumber gives 1 to 12, hence the minus one for Calendar.
        int year = FC.StringToInteger((String) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject());
        int month = TimeScale.monthToNumber((String) currentNode.getUserObject());
        TimeScale sTime = new TimeScale(0L);

        sTime.set(Calendar.YEAR, year);
        sTime.set(Calendar.MONTH, month - 1);
        sTime = sTime.startOfMonth();

        TimeScale eTime = sTime.endOfMonth();
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
        try {
            do {
                // Uses the same window scheme as addMonthList but steps one day: the first pass
                // checks from the start of day 1 to the start of day 2.
                tmpTime.add(Calendar.DAY_OF_MONTH, 1);

                if (connect.isAnyMeasurementsInTimeRange(sTime, tmpTime)) {
                    // Day numbers are padded to two digits, so 7 becomes "07"; getStartTime later
                    // parses the label back to a number.
                    currentNode.add(new DefaultMutableTreeNode(FC.padLeft(sTime.get(Calendar.DAY_OF_MONTH) + "", 2, '0'), true));
                }

                sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
            } while (sTime.before(eTime));

            if (currentNode.getChildCount() > 0)
                treeCalendar.expandRow(row);
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Calendar tree: days");
        }
    }

    /**
     * Expects a day node (level 3): its parent holds the month name and its grandparent the year.
     * Example: 2020 / Mar / 05 gives the start of 5 March 2020.
     */
    private TimeScale getStartTime(DefaultMutableTreeNode currentNode) {
        int year = FC.StringToInteger((String) ((DefaultMutableTreeNode) currentNode.getParent().getParent()).getUserObject());
        int month = TimeScale.monthToNumber((String) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject());
        int day = FC.StringToInteger((String) currentNode.getUserObject());
        TimeScale sTime = new TimeScale(0L);

        sTime.set(Calendar.YEAR, year);
        sTime.set(Calendar.MONTH, month - 1);
        sTime.set(Calendar.DAY_OF_MONTH, day);

        return sTime.startOfDay();
    }

    private int getStationIndex(DefaultMutableTreeNode currentNode) {
        // Station labels are the getUrsiAndName strings from addStationList, mapped back to a
        // position in the query dialog's location list.
        return queryDialog.getLocationIndex((String) currentNode.getUserObject());
    }

    private void addStationList(DefaultMutableTreeNode currentNode, int row) {
        TimeScale sTime = getStartTime(currentNode);
        TimeScale eTime = sTime.endOfDay();

        try {
            int tmpStationIndex;

            // Every location in the query dialog's combo box is tested against the day, and those
            // with data are added in combo box order.
            for (tmpStationIndex = 0; tmpStationIndex < queryDialog.cbLocationList.getItemCount(); tmpStationIndex++) {
                if (connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(tmpStationIndex), sTime, eTime)) {
                    currentNode.add(new DefaultMutableTreeNode(queryDialog.getUrsiAndName(tmpStationIndex), true));
                }
            }

            if (currentNode.getChildCount() > 0) {
                treeCalendar.expandRow(row);
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Calendar tree: stations");
        }
    }

    private void addInfoList(DefaultMutableTreeNode currentNode, int row) {
        int count;
        TimeScale sTime, eTime;

        try {
            // currentNode is a station node, so its parent is the day node that getStartTime
            // expects.
            sTime = getStartTime((DefaultMutableTreeNode) currentNode.getParent());
            eTime = sTime.endOfDay();

            // The station label is turned into a list index and then into the location identifier
            // used in the queries.
            int tmpStationIdent = queryDialog.getLocationIdent(getStationIndex(currentNode));
            String queryStr;
            ResultSet rs;

            List<TimeOrderedMetric> times = new ArrayList<>(512);
            List<Object[]> recs = new ArrayList<>(512);
            Object[] rec;
            int[] ver;
            String firstName = null;
            String lastName = null;

            // One statement runs three queries in turn (drift measurement times, skymaps per
            // expert, velocities per expert), and each adds leaves only when it returns rows.
            try (Statement statement = connect.createStatement()) {
                queryStr = "SELECT M.TimeUT FROM Measurement M, DriftHeader DH" +
                        " WHERE LocationID=" + tmpStationIdent +
                        " AND TimeUT>='" + sTime.toTimestamp() +
                        "' AND TimeUT<='" + eTime.toTimestamp() +
                        "' AND DH.MeasurementID=M.Ident" +
                        " ORDER BY M.TimeUT";

                rs = statement.executeQuery(queryStr);

                while (rs.next()) {
                    times.add(new TimeScaleOrderedMetric(FirebirdUtil.getTime(rs, 1)));
                }

                count = times.size();
                if (count > 0) {
                    // The interval is printed in minutes with one decimal place and is computed
                    // from the day's ordered times.
                    currentNode.add(new DefaultMutableTreeNode("Raw data: " + count +
                            ", most probable interval: " + FC.doubleToString(Statistic.getMostProbableInterval(times), 1, true) + " min",
                            false));
                }
                rs.close();
                rs = null;

                queryStr = "SELECT E.FName,E.LName,E.LogName,S.MajorVer,S.MinorVer FROM SkyHeader S, Expert E, Measurement M" +
                        " WHERE M.LocationID=" + tmpStationIdent +
                        " AND M.Ident=S.MeasurementID" +
                        " AND E.Ident=S.ExpertID" +
                        " AND M.TimeUT>='" + sTime.toTimestamp() +
                        "' AND M.TimeUT<='" + eTime.toTimestamp() +
                        "' ORDER BY E.FName,E.LName,E.LogName";

                times.clear();
                times = null;
                rs = statement.executeQuery(queryStr);

                while (rs.next()) {
                    // rec holds the major version, minor version, first name, last name and log
                    // name.
                    rec = new Object[5];

                    rec[0] = Integer.valueOf(rs.getInt(4));
                    rec[1] = Integer.valueOf(rs.getInt(5));
                    rec[2] = rs.getString(1).trim();
                    rec[3] = rs.getString(2).trim();
                    rec[4] = rs.getString(3).trim();
                    recs.add(rec);
                }
                rs.close();
                rs = null;

                int majorVer, minorVer;
                String prevLogName = null;
                final List<int[]> versions = new ArrayList<>(64);
                boolean verFound;
                count = 0;
                // Consecutive rows that share a log name form one group, counted with a [major,
                // minor, count] tally per distinct version. Example: versions 1.2, 1.2 and 1.3 for
                // one expert give count 3 and tallies [1,2,2] and [1,3,1].
                for (int i = 0; i < recs.size(); i++) {
                    rec = recs.get(i);
                    majorVer = (Integer) rec[0];
                    minorVer = (Integer) rec[1];
                    if (rec[4].equals(prevLogName)) {
                        count++;
                        verFound = false;
                        for (int j = 0; j < versions.size(); j++) {
                            ver = versions.get(j);
                            if (ver[0] == majorVer && ver[1] == minorVer) {
                                verFound = true;
                                ver[2]++;
                                break;
                            }
                        }
                        if (!verFound) {
                            versions.add(new int[]{majorVer, minorVer, 1});
                        }
                    } else {
                        // count is 0 only at the first row, so no empty group is emitted;
                        // otherwise the finished group is written before the new one starts.
                        if (count > 0) {
                            currentNode.add(new DefaultMutableTreeNode(getSKYStr(count, firstName, lastName, versions), false));
                        }
                        count = 1;
                        versions.clear();
                        versions.add(new int[]{majorVer, minorVer, 1});
                        prevLogName = (String) rec[4];
                        firstName = (String) rec[2];
                        lastName = (String) rec[3];
                    }
                }

                // The last group is never followed by a change of log name, so it is emitted after
                // the loop.
                if (count > 0) {
                    currentNode.add(new DefaultMutableTreeNode(getSKYStr(count, firstName, lastName, versions), false));
                }

                queryStr = "SELECT E.FName,E.LName,E.LogName,V.version FROM Vel V, Expert E" +
                        " WHERE V.LocationID=" + tmpStationIdent +
                        " AND E.Ident=V.ExpertID" +
                        " AND V.TimeUT>='" + sTime.toTimestamp() +
                        "' AND V.TimeUT<'" + eTime.toTimestamp() + "'" +
                        " ORDER BY E.FName,E.LName,E.LogName";

                rs = statement.executeQuery(queryStr);
                recs.clear();

                while (rs.next()) {
                    // Velocity rows hold one version number, then first name, last name and log
                    // name.
                    rec = new Object[4];

                    rec[0] = Integer.valueOf(rs.getInt(4));
                    rec[1] = rs.getString(1).trim();
                    rec[2] = rs.getString(2).trim();
                    rec[3] = rs.getString(3).trim();
                    recs.add(rec);
                }
                rs.close();
                rs = null;

                // The count and previous log name are reset so that the last skymap group is not
                // emitted again as velocities, and a velocity row from the same expert starts a
                // new group.
                count = 0;
                versions.clear();
                prevLogName = null;
                for (int i = 0; i < recs.size(); i++) {
                    rec = recs.get(i);
                    majorVer = (Integer) rec[0];
                    // Same grouping as for skymaps, but with [version, count] tallies.
                    if (rec[3].equals(prevLogName)) {
                        count++;
                        verFound = false;
                        for (int j = 0; j < versions.size(); j++) {
                            ver = versions.get(j);
                            if (ver[0] == majorVer) {
                                verFound = true;
                                ver[1]++;
                                break;
                            }
                        }
                        if (!verFound) {
                            versions.add(new int[]{majorVer, 1});
                        }
                    } else {
                        if (count > 0) {
                            currentNode.add(new DefaultMutableTreeNode(getDVLStr(count, firstName, lastName, versions), false));
                        }
                        count = 1;
                        versions.clear();
                        versions.add(new int[]{majorVer, 1});
                        prevLogName = (String) rec[3];
                        firstName = (String) rec[1];
                        lastName = (String) rec[2];
                    }
                }

                if (count > 0) {
                    currentNode.add(new DefaultMutableTreeNode(getDVLStr(count, firstName, lastName, versions), false));
                }

                if (currentNode.getChildCount() > 0) {
                    treeCalendar.expandRow(row);
                }
            }
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Calendar tree: info");
        }
    }

    /**
     * Builds the skymap leaf text. Example: count 3, names "F" and "L", tallies [1,2,2] and
     * [1,3,1] give "Skymaps: 3, expert: F L, SD 1.2 2, 1.3 1"; with a single tally only the
     * version is shown, e.g. "SD 1.2".
     */
    private String getSKYStr(int count, String firstName, String lastName, List<int[]> versions) {
        firstName = firstName.trim();
        lastName = lastName.trim();

        StringBuilder str = new StringBuilder(128);

        str.append("Skymaps: ");
        str.append(count);
        str.append(", expert: ");
        str.append(firstName);
        str.append(lastName.length() > 0 ? " " + lastName : "");
        str.append(", SD ");

        // Counts are printed only when several versions occur; an empty list would print nothing
        // after "SD ", but callers always pass at least one tally.
        if (versions.size() != 1) {
            for (int i = 0; i < versions.size(); i++) {
                str.append(versions.get(i)[0] + "." + versions.get(i)[1] + " " + versions.get(i)[2]);
                if (i < versions.size() - 1) {
                    str.append(", ");
                }
            }
        } else {
            str.append(versions.get(0)[0] + "." + versions.get(0)[1]);
        }
        return str.toString();
    }

    /**
     * Velocity counterpart of getSKYStr with single version numbers: tallies [2,4] and [3,1] give
     * "VC 2 4, 3 1", while a single tally [2,4] gives "VC 2".
     */
    private String getDVLStr(int count, String firstName, String lastName, List<int[]> versions) {
        firstName = firstName.trim();
        lastName = lastName.trim();

        StringBuilder str = new StringBuilder(128);

        str.append("Velocities: ");
        str.append(count);
        str.append(", expert: ");
        str.append(firstName);
        str.append(lastName.length() > 0 ? " " + lastName : "");
        str.append(", VC ");

        if (versions.size() != 1) {
            for (int i = 0; i < versions.size(); i++) {
                str.append(versions.get(i)[0] + " " + versions.get(i)[1]);
                if (i < versions.size() - 1) {
                    str.append(", ");
                }
            }
        } else {
            str.append(versions.get(0)[0]);
        }
        return str.toString();
    }

    private void treeCalendar_componentResized(ComponentEvent e) {
        restoreScrollPosition();
    }

    /**
     * Does nothing before the first handled click, because scrollPosition stays null until then.
     */
    private void restoreScrollPosition() {
        if (treeCalendar != null && scrollPosition != null) {
            spCalendarInvTree.getViewport().setViewPosition(scrollPosition);
        }
    }

    /**
     * Takes a station node: the day bounds come from its parent day node and the index from its
     * own label.
     */
    private void initSetVariables(DefaultMutableTreeNode currentNode) {
        startTime = getStartTime((DefaultMutableTreeNode) currentNode.getParent());
        endTime = startTime.endOfDay();
        stationIndex = getStationIndex(currentNode);
    }

    private void btnSet_actionPerformed(ActionEvent e) {
        // Only hides the dialog; startTime, endTime and stationIndex keep the values from the last
        // station click for the caller to read.
        setVisible(false);
    }
}
