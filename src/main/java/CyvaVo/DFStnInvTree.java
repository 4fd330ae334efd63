/*
 * A modal dialog shows stations as a tree that grows one level per click: station, year, month,
 * day, then summary lines for that day. Station nodes come from the query dialog's name and
 * time-range arrays, and each deeper level is filled from the database through the dialog's shared
 * connection, adding only periods that contain measurements. Clicking a day node or one of its
 * summary lines fills the public startTime, endTime and stationIndex fields and enables Set. Both
 * buttons only hide the dialog, so the caller reads those fields after the modal call returns.
 * Cancel clears the fields first.
 */
package CyvaVo;

import General.DBUtil;
import General.FirebirdUtil;
import General.Statistic;
import General.TimeScale;
import General.TimeScaleOrderedMetric;

import Graph.Draw;

import edu.zenvero.ssl.db.fb.DBConnect;
import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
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

public class DFStnInvTree extends JDialog {
    //DB Connection
    private DFQueryDialog queryDialog;
    /**
     * Shared with the query dialog and used for every existence check and for the statement in
     * addInfoList.
     */
    private DFDBConnect connect;
	
    //Current time and station info. Use these variables after Set is pressed
    public  TimeScale      startTime;
    public  TimeScale      endTime;
    /**
     * Index of the station node under the root, which is also the index passed to the query
     * dialog's lookups; -1 means no day is selected.
     */
    public  int            stationIndex = -1;
    
    //GUI Elements
    private JPanel         mainPanel = new JPanel();
    private BorderLayout   mainPanelBorderLayout = new BorderLayout();
    private JPanel         treePanel = new JPanel();
    private BorderLayout   treePanelBorderLayout = new BorderLayout();
    private JScrollPane    spStationInvTree = new JScrollPane();
    private JTree          treeOfStations;
    private JButton        btnCancel = new JButton();
    private JButton        btnSet = new JButton();
    private JPanel         buttonPanel = new JPanel();

    private DefaultMutableTreeNode rootNode;
    private DefaultTreeModel   treeModel;
    /**
     * Viewport position saved after each handled click and put back on resize, because adding
     * nodes resizes the tree and would otherwise move the view.
     */
    private Point	       scrollPosition;

    public DFStnInvTree(DFQueryDialog queryDialog, String title, Frame owner) {
    	super(owner, title, true);
    	
    	this.queryDialog = queryDialog;
    	this.connect     = queryDialog.getConnect();
    	
    	rootNode = new DefaultMutableTreeNode("Station list");
    	treeModel = new DefaultTreeModel(rootNode);
    	
    	
    	treeOfStations = new JTree(treeModel);
        treeOfStations.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeOfStations.setLargeModel(true);
        // A fixed-width font keeps the fixed-offset columns of the station descriptions lined up.
        treeOfStations.setFont(new java.awt.Font("Monospaced", 0, 12));
    	
    	guiInit();
    	setSize(new Dimension(500, 600));
    	Draw.centerPosition(this, queryDialog);
    	// Fills the root with station nodes once; every deeper level is loaded later, on click.
    	loadLocationList();
    }

	private void guiInit() {
        treeOfStations.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                treeOfStations_componentResized(e);
            }
        });
        treeOfStations.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                treeOfStations_mouseClicked(e);
            }
        });
        treePanel.setLayout(treePanelBorderLayout);
        treePanel.add(treeOfStations, BorderLayout.CENTER);
        spStationInvTree.setOpaque(true);
        spStationInvTree.setRequestFocusEnabled(false);
        spStationInvTree.setAutoscrolls(true);
        spStationInvTree.setBackground(Color.lightGray);
        // Row height is the font height plus 2 pixels, and one scroll step moves exactly one row.
        treeOfStations.setRowHeight(treeOfStations.getFontMetrics(treeOfStations.getFont()).getHeight() + 2);
        spStationInvTree.getVerticalScrollBar().setUnitIncrement(treeOfStations.getRowHeight());
        // The tree sits in a BorderLayout panel that forms the viewport's view, so it is stretched
        // across the visible width.
        spStationInvTree.getViewport().add(treePanel, null);
        spStationInvTree.setDoubleBuffered(true);
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });
        // Stays disabled until a day or summary node is clicked, so Set cannot be pressed without
        // a selected day.
        btnSet.setEnabled(false);
        btnSet.setText("Set");
        btnSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSet_actionPerformed(e);
            }
        });
        buttonPanel.add(btnCancel, null);
        buttonPanel.add(btnSet, null);
        mainPanel.setLayout(mainPanelBorderLayout);
        mainPanel.add(spStationInvTree, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel);
	}

    /**
     * Clears the outputs so a caller cannot mistake an earlier click for a choice.
     */
    private void btnCancel_actionPerformed(ActionEvent e) {
        startTime = null;
        endTime = null;
        stationIndex = -1;
    	setVisible(false);
    }

    public void loadLocationList() {
    	String strTemp;
        // A null names array gives zero stations, leaving the root with no children.
        String[] allUrsiAndNames = queryDialog.getAllUrsiAndNames();
        int qty = 0;

        if(allUrsiAndNames != null) {
        	qty = allUrsiAndNames.length;
		}

		int i;
    	// Each non-null description becomes one expandable child of the root, in array order.
    	for(i = 0; i < qty; i++) {
            strTemp = getStationLineDescription(i);

            if(strTemp != null) {
    		    rootNode.add(new DefaultMutableTreeNode(strTemp, true));
            }
    	}

    	treeOfStations.expandRow(0);
	}

    /**
     * Node levels are 0 root, 1 station, 2 year, 3 month, 4 day, 5 summary line. A click outside
     * any row gives -1 and does nothing.
     */
    private void treeOfStations_mouseClicked(MouseEvent e) {
        DefaultMutableTreeNode tmpNode, currentNode;
        TreePath treePath;
        int stationRow;
        java.awt.Cursor waitCursor, origCursor;

        stationRow = treeOfStations.getRowForLocation(e.getX(), e.getY());
        treePath = treeOfStations.getPathForRow(stationRow);

        if(stationRow > 0) {
            // Only single clicks run this logic; other click counts are ignored here.
            if(e.getClickCount() == 1) {
                currentNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                int level = currentNode.getLevel();
                // A summary line (level 5) is mapped to its parent day, so getStartTime and
                // getStationIndex always start from a level-4 node.
                if(level >= 4) {
                    tmpNode = currentNode;
                    btnSet.setEnabled(true);
                    if(level > 4) {
                        tmpNode = (DefaultMutableTreeNode) currentNode.getParent();
                    }
                    initSetVariables(tmpNode);
                }
                else {
                    btnSet.setEnabled(false);
                    stationIndex = -1;
                }
                // Runs before addYearList, which reads the same description for the year range.
                if(level == 1) {
                	tryToSetYearRangeIfEmpty(currentNode);
                }

                // Children are loaded only while a node has none. A node whose queries found
                // nothing stays empty, so every later click on it queries again. Level-5 nodes
                // also land here and add nothing.
                if(currentNode.getChildCount() == 0) {
                    //Adding items to tree takes time
                    //Change cursor for this time
                    waitCursor = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
                    origCursor = this.getCursor();
                    this.setCursor(waitCursor);

                    if(level == 1) {
                        addYearList(currentNode, stationRow);
                    }
                    else if(level == 2) {
                    	addMonthList(currentNode, stationRow);
                    }
                    else if(level == 3) {
                    	addDayList(currentNode, stationRow);
                    }
                    else if(level == 4) {
                    	addInfoList(currentNode, stationRow);
                    }
                    this.setCursor(origCursor);
                }
                else if(treeOfStations.isCollapsed(stationRow)) {
                    treeOfStations.expandRow(stationRow);
                }
                else {
                    treeOfStations.collapseRow(stationRow);
                }
                //Save current scroll position to retrieve later
                scrollPosition = spStationInvTree.getViewport().getViewPosition();
            }
        }
        else if(stationRow == 0) {
            //Root node was selected
            treeOfStations.expandRow(stationRow);
        }
    }

	/**
	 * Adds one child per calendar year that has measurements for the station. Without a time range
	 * in the description, years from 1990 to now are checked.
	 */
	private void addYearList(DefaultMutableTreeNode stationNode, int row) {
		TimeScale sTime = new TimeScale("1990");
		TimeScale eTime = new TimeScale();
      
		int index = rootNode.getIndex(stationNode);
		String descr = getStationLineDescription(index);
		// The station fields take 5+1+14+4+1 = 25 characters, so the start time begins at
		// character 25. With L = F_LEN_SHORT_TIME, the start spans 25..25+L and the end spans
		// 26+L..26+2L after one separator.
		int strBeginIndex = 5 + 1 + 14 + 4 + 1; //start of the time range in the station line description
		int strEndIndex = strBeginIndex + DFQueryDialog.F_LEN_SHORT_TIME;
		
		if(descr != null && descr.length() > strBeginIndex) {
			sTime = new TimeScale(descr.substring(strBeginIndex, strEndIndex));
			strBeginIndex = strEndIndex + 1;
			strEndIndex = strBeginIndex + DFQueryDialog.F_LEN_SHORT_TIME;
			eTime = new TimeScale(descr.substring(strBeginIndex, strEndIndex));
		}

		boolean exists = false;

		try {
			// One query per year, at least one even if the range is empty. For a range from
			// mid-2001 to February 2003, the loop checks 2001, 2002 and 2003, then stops because
			// 2004-01-01 is not before the end.
			do {
				sTime = sTime.startOfYear();
				TimeScale tmpTime = sTime.endOfYear();
				exists = connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(index), sTime, tmpTime);
				if(exists) {
					stationNode.add(new DefaultMutableTreeNode(sTime.get(Calendar.YEAR)+"", true));
				}
				sTime.add(Calendar.YEAR, 1);
			} while(sTime.before(eTime));

			if(stationNode.getChildCount() > 0) {
				treeOfStations.expandRow(row);
			}
		}
		catch(SQLException e) {DBUtil.showSQLError(e, "Stations tree: years");}
	}

    /**
     * Concatenates the name entry and the time-range entry for index. The result is null when
     * there is no name, and the name alone when there is no range. Both arrays are read again on
     * every call.
     */
    private String getStationLineDescription(int index) {
        String stationLineDescription = null;
        String[] allUrsiAndNames = queryDialog.getAllUrsiAndNames();
        String[] allTimeRanges = queryDialog.getAllTimeRanges();
        String ursiAndName = null;
        String timeRange = null;
        
        if(allUrsiAndNames != null) {
            ursiAndName = allUrsiAndNames[index];
        }
        if(allTimeRanges != null) {
            timeRange = allTimeRanges[index];
        }
        if(ursiAndName != null) {
        	if(timeRange!= null) {
                stationLineDescription = ursiAndName + timeRange;
        	}
        	else {
                stationLineDescription = ursiAndName;
        	}
        }
        
        return stationLineDescription;
    }
    
    /**
     * Replaces a station node's text of 25 or fewer characters, which is the name part only, with
     * the current description when that description is longer and so includes a time range.
     */
    private void tryToSetYearRangeIfEmpty(DefaultMutableTreeNode stationNode) {
		int index = rootNode.getIndex(stationNode);
		//length of the station line description without the time range
		int len = 5 + 1 + 14 + 4 + 1;
		String descr = getStationLineDescription(index);
		
		if(descr != null && descr.length() > len && ((String)stationNode.getUserObject()).length() <= len) {
			stationNode.setUserObject(descr);
		}
    }

	/**
	 * Makes twelve one-month windows in the node's year. Each window starts at the previous
	 * window's end, and a month node is added when the window has measurements.
	 */
	private void addMonthList(DefaultMutableTreeNode currentNode, int row) {
    	int tmpStationIndex = rootNode.getIndex(currentNode.getParent());
        int year = Integer.parseInt(((String) currentNode.getUserObject()).trim());
        boolean exists = false;
        // Starts at epoch zero and replaces only the year, then snaps to January 1 of that year.
        TimeScale sTime = new TimeScale(0L);
        sTime.set(Calendar.YEAR, year);
        sTime = sTime.startOfYear();
        TimeScale eTime = sTime.endOfYear();
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
        
        try {
	        do {
	        	tmpTime.add(Calendar.MONTH, 1);
		        exists = connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(tmpStationIndex), sTime, tmpTime);
		        if(exists) {
	                // Calendar months count from 0, so one is added before taking the short name;
	                // for example, MONTH 0 gives month 1.
	                currentNode.add(new DefaultMutableTreeNode(TimeScale.shortNameOfMonth(sTime.get(Calendar.MONTH) + 1), true));
		        }
		        // Moves the window forward. After December the start is past endOfYear, which ends
		        // the loop.
		        sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
	        } while(sTime.before(eTime));
	
	        if(currentNode.getChildCount() > 0) {
	            treeOfStations.expandRow(row);
	        }
        }
        catch(SQLException e){DBUtil.showSQLError(e, "Stations tree: monthes");}
	}

	/**
	 * Same scheme as addMonthList with one-day windows, so 28 to 31 queries. The station is two
	 * levels up and the year is the parent's text.
	 */
	private void addDayList(DefaultMutableTreeNode currentNode, int row) {
    	int tmpStationIndex = rootNode.getIndex(currentNode.getParent().getParent());
        int year = Integer.parseInt(((String)((DefaultMutableTreeNode)currentNode.getParent()).getUserObject()).trim());
        int month = TimeScale.monthToNumber(((String) currentNode.getUserObject()));
        boolean exists = false;
        TimeScale sTime = new TimeScale(0L);
        sTime.set(Calendar.YEAR, year);
        // The month name maps to 1..12, and Calendar wants 0..11.
        sTime.set(Calendar.MONTH, month - 1);
        sTime = sTime.startOfMonth();
        TimeScale eTime = sTime.endOfMonth();
        TimeScale tmpTime = new TimeScale(sTime.getTimeInMinutes());
        
        try {
	        do {
	        	tmpTime.add(Calendar.DAY_OF_MONTH, 1);
		        exists = connect.isMeasurementsInTimeRange(queryDialog.getLocationIdent(tmpStationIndex), sTime, tmpTime);
		        if(exists) {
	                // Day labels are zero-padded to two digits, for example 7 gives "07".
	                // getStartTime parses them back.
	                currentNode.add(new DefaultMutableTreeNode(Formatter.format("%02d", sTime.get(Calendar.DAY_OF_MONTH)), true));
		        }
		        sTime.setTimeInMinutes(tmpTime.getTimeInMinutes());
	        } while (sTime.before(eTime));
	
	        if(currentNode.getChildCount() > 0) {
	            treeOfStations.expandRow(row);
	        }
        }
        catch(SQLException e){DBUtil.showSQLError(e, "Stations tree: days");}
	}
    
	/**
	 * Rebuilds midnight of the day that a level-4 node stands for, from the text of the day node
	 * and its month and year parents.
	 */
	private TimeScale getStartTime(DefaultMutableTreeNode currentNode) {
        int year = Integer.parseInt(((String)((DefaultMutableTreeNode)currentNode.getParent().getParent()).getUserObject()).trim());
        int month = TimeScale.monthToNumber(((String)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject()));
        int day = Integer.parseInt(((String)currentNode.getUserObject()).trim());
        TimeScale sTime = new TimeScale(0L);

        sTime.set(Calendar.YEAR, year);
        sTime.set(Calendar.MONTH, month - 1);
        sTime.set(Calendar.DATE, day);

        return sTime.startOfDay();
	}

	/**
	 * A day node is three levels below its station, so its station index is the station's position
	 * under the root.
	 */
	private int getStationIndex (DefaultMutableTreeNode currentNode) {
    	return rootNode.getIndex(currentNode.getParent().getParent().getParent());
	}
    
	/**
	 * Builds summary lines for one day with three queries on one statement: a drift count with its
	 * most probable interval, skymap counts per expert, and velocity counts per expert.
	 */
	private void addInfoList(DefaultMutableTreeNode currentNode, int row) {
		int tmpStationIdent;
		Statement statement = null;
		ResultSet rs = null;
        int count = 0;
        String queryStr;
		String firstName = null;
		String lastName = null;
		String prevLogName  = null;
		Object[] rec;
		List<Object[]> recsObj;
		
        try {
	        TimeScale sTime = getStartTime(currentNode);
	        TimeScale eTime = sTime.endOfDay();
		    // Needs a level-4 node; the caller only invokes this for day nodes.
		    tmpStationIdent = queryDialog.getLocationIdent(getStationIndex(currentNode));

			statement = connect.createStatement();

			//DFT
			queryStr = "SELECT M.TimeUT FROM Measurement M, DriftHeader DH WHERE " +
					   "LocationID=" + tmpStationIdent + " AND TimeUT >= '" + sTime.toTimestamp() + "' AND " +
					   "TimeUT<='" + eTime.toTimestamp() + "' AND DH.MeasurementID = M.Ident ORDER BY M.TimeUT";
	        rs = statement.executeQuery(queryStr);
			List<TimeScaleOrderedMetric> recs = new ArrayList<TimeScaleOrderedMetric>(300);
			
	    	while(rs.next()){
				recs.add(new TimeScaleOrderedMetric(FirebirdUtil.getTime(rs, 1)));
	    	}
			count = recs.size();
	    	
	        // Adds one line only when there is drift data, for example "Raw data: 96, most
	        // probable interval: 15.0 min".
	        if(count > 0) {
                currentNode.add(new DefaultMutableTreeNode("Raw data: " + recs.size() + 
                	", most probable interval: " + Formatter.format("%.1f", Statistic.getMostProbableInterval(recs)) +
                	" min", false));
	    	}
	    	
			rs.close();
			rs = null;
	    	
			//SKY
			queryStr = "SELECT E.FName,E.LName,E.LogName,S.MajorVer,S.MinorVer FROM SkyHeader S, Expert E, Measurement M WHERE " +
                       "M.LocationID=" + tmpStationIdent + " AND M.Ident=S.MeasurementID AND E.Ident=S.ExpertID" + 
                       " AND M.TimeUT>='" + sTime.toTimestamp() + "' AND M.TimeUT<='" + eTime.toTimestamp() + "' ORDER BY E.FName,E.LName,E.LogName";
	        rs = statement.executeQuery(queryStr);
			recsObj = new ArrayList<Object[]>(300);

			while(rs.next()){
				rec = new Object[5];
				rec[0] = new Integer(rs.getInt(4)); //majorVer
				rec[1] = new Integer(rs.getInt(5)); //minorVer
				rec[2] = rs.getString(1).trim(); //First name
				rec[3] = rs.getString(2).trim(); //Last name
				rec[4] = rs.getString(3).trim(); //logName
				recsObj.add(rec);
        	}
			rec = null;
	        recs = null;
			rs.close();
	    	rs = null;
	    	
            count = 0;
            List<int[]> versions = new ArrayList<int[]>();
            // Null matches no LogName, so the first row always starts a group.
            prevLogName  = null;

			for(int i = 0; i < recsObj.size(); i++){
				rec = recsObj.get(i);
            	int majorVer = ((Integer)rec[0]).intValue();
            	int minorVer = ((Integer)rec[1]).intValue();

            	// Rows continuing the current group raise the count and tally each (major, minor)
            	// version. A new LogName first writes out the finished group.
            	if(rec[4].equals(prevLogName)) {
	        		boolean verFound = false;
            		count++;
					for(int j = 0; j < versions.size(); j++) {
                    	int[] ver = versions.get(j);
	        			if(ver[0] == majorVer && ver[1] == minorVer) {
	        				verFound = true;
	        				ver[2]++;
	        				break;
	        			}
	        		}
	        		if(!verFound) {
        				versions.add(new int[]{majorVer, minorVer, 1});
	        		}
            	}
            	else {
                    if(count > 0) {
                    	String text = getSKYStr(count, firstName, lastName, versions);
	                    currentNode.add(new DefaultMutableTreeNode(text, false));
                    }
                    //Start new group
                    count = 1;
                    versions.clear();
            		versions.add(new int[]{majorVer, minorVer, 1});
            		prevLogName = (String)rec[4];
            		firstName = (String)rec[2];
            		lastName = (String)rec[3];
            	}
            }
        
            // The last group has no following row to trigger its output, so it is written out
            // here.
            if(count > 0) {
            	String text = getSKYStr(count, firstName, lastName, versions);
                currentNode.add(new DefaultMutableTreeNode(text, false));
            }

            //DVL
            queryStr = "SELECT E.FName, E.LName, E.LogName, V.version FROM Vel V, Expert E WHERE V.LocationID=" +
                       tmpStationIdent + " AND E.Ident=V.ExpertID AND " +
                       "V.TimeUT>='" + sTime.toTimestamp() + "' AND V.TimeUT < '" + eTime.toTimestamp() +
                       "' ORDER BY E.FName, E.LName, E.LogName";
	        rs = statement.executeQuery(queryStr);
            recsObj.clear();

			while(rs.next()){
				rec = new Object[4];
				rec[0] = new Integer(rs.getInt(4)); //version
				rec[1] = rs.getString(1).trim(); //First name
				rec[2] = rs.getString(2).trim(); //Last name
				rec[3] = rs.getString(3).trim(); //logName
				recsObj.add(rec);
        	}
			rs.close();
	    	rs = null;

            count = 0;
            versions.clear();
            prevLogName  = null;

            // Same grouping as the skymap loop, but versions are tallied by the single version
            // number only.
            for(int i = 0; i < recsObj.size(); i++) {
            	rec = recsObj.get(i);
            	int majorVer = ((Integer)rec[0]).intValue();

            	if(rec[3].equals(prevLogName)) {
	        		boolean verFound = false;
            		count++;
					for(int j = 0; j < versions.size(); j++) {
                    	int[] ver = versions.get(j);
                    	
	        			if(ver[0] == majorVer) {
	        				verFound = true;
	        				ver[1]++;
	        				break;
	        			}
	        		}
	        		if(!verFound) {
        				versions.add(new int[]{majorVer, 1});
	        		}
            	}
            	else {
                    if(count > 0) {
                    	String text = getDVLStr(count, firstName, lastName, versions);

	                    currentNode.add(new DefaultMutableTreeNode(text, false));
                    }
                    //Start new group
                    count = 1;
                    versions.clear();
            		versions.add(new int[]{majorVer, 1});
            		prevLogName = (String)rec[3];
            		firstName = (String)rec[1];
            		lastName = (String)rec[2];
            	}
            }

            if(count > 0) {
            	String text = getDVLStr(count, firstName, lastName, versions);
                currentNode.add(new DefaultMutableTreeNode(text, false));
            }

			statement.close();
			statement = null;

			if(currentNode.getChildCount() > 0) {
	            treeOfStations.expandRow(row);
			}
		}
		catch(SQLException e) { DBUtil.showSQLError(e, "Stations tree: info"); }
		finally {
			DBConnect.close(rs);
			DBConnect.close(statement);
		}
	}

    /**
     * With one distinct version only the version is shown, as "Skymaps: 3, expert: Ann Lee, SD
     * 1.2". Otherwise each version is followed by its count, as "SD 1.0 2, 1.2 1". An empty last
     * name is left out.
     */
    private String getSKYStr(int count, String firstName, String lastName, List<int[]> versions) {
    	String text;
		
    	firstName = firstName.trim();
		lastName = lastName.trim();
		text = "Skymaps: " + count + ", expert: " + firstName + (lastName.length() > 0 ? " " + lastName : "");
		text += ", SD ";

		if(versions.size() != 1) {
			for(int i = 0; i < versions.size(); i++) {
            	text += versions.get(i)[0] + "." + versions.get(i)[1] + " " + versions.get(i)[2];
                if(i < versions.size() - 1){
                    text += ", ";
                }
        	}
		}
		else {
            text += versions.get(0)[0] + "." + versions.get(0)[1];
		}

		return text;
	}

    /**
     * Same format with a single version number: "VC 3" for one version, or "VC 2 4, 3 1" listing
     * version and count.
     */
    private String getDVLStr(int count, String firstName, String lastName, List<int[]> versions) {
		String text;
    	
    	firstName = firstName.trim();
		lastName = lastName.trim();
		text = "Velocities: " + count + ", expert: " + firstName + (lastName.length() > 0 ? " " + lastName : "");
		text += ", VC ";
		
		if(versions.size() != 1) {
			for(int i = 0; i < versions.size(); i++) {
            	text += versions.get(i)[0] + " " + versions.get(i)[1];
                if(i < versions.size() - 1){text += ", ";}
        	}
		}
		else {
            text += versions.get(0)[0];
		}
		
		return text;
	}
    
    private void treeOfStations_componentResized(ComponentEvent e) {
        //Keep the saved scroll position when the tree changes its size
        restoreScrollPosition();
    }

	/**
	 * Does nothing until a click has saved a position.
	 */
	private void restoreScrollPosition() {
	    if(treeOfStations != null && scrollPosition != null)
	        spStationInvTree.getViewport().setViewPosition(scrollPosition);
	}
	
	private void initSetVariables(DefaultMutableTreeNode currentNode) {
		startTime = getStartTime(currentNode);
		// The selection always covers one whole day, from midnight to the end of that day.
		endTime = startTime.endOfDay();
	    stationIndex = getStationIndex(currentNode);
	}
	
    /**
     * Only hides the dialog; the output fields were already filled when the day was clicked.
     */
    private void btnSet_actionPerformed(ActionEvent e) {
    	setVisible(false);
    }
}
