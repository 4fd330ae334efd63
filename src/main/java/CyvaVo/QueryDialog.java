/*
 * Modal dialog that gathers the parameters of an ionogram search and turns them into a query
 * string. The constructor fills the station combo box at once: from DIDB Location rows when the
 * database type is 0, and from SPIDR otherwise. setDIDBConnect later starts a background thread
 * that rebuilds that list with per-station time ranges and swaps it in on the event thread under
 * SYNC. Widgets are laid out on the first show. Search copies the widget values into fields, hands
 * them to QueryBuilder and hides the dialog, after which callers read isRunQuery, getQueryStr, the
 * times and the station. loadFromProperties and saveToProperties keep the last choices between
 * runs.
 */
package CyvaVo;

import CyvaVo.didb.DIDBConnect;

import General.ApplicationProperties;
import General.BinSemaphore;
import General.DBUtil;
import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.FC;
import General.FirebirdUtil;
import General.MessageWindow;
import General.StrUtil;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import Graph.Draw;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class QueryDialog extends JDialog
{
	/**
	 * Column widths of a combo item, which reads URSI code (5), a space, station name (18), a
	 * space, then two short dates. getUrsiCodeFromItem and getLocationIndex cut items by these
	 * widths, so changing them changes how saved and typed stations are matched.
	 */
	public static final int F_LEN_URSI = 5;
	public static final int F_LEN_STN_NAME = 18;
	/**
	 * Width of one date column, taken from the length of a short UT date string of a fresh
	 * TimeScale.
	 */
	public static final int F_LEN_SHORT_TIME = new TimeScale().toShortDateUT().length();

	public static final String QUERY_SELECT_STATION_LIST = "SELECT Ident,UrsiCode,Name FROM Location ORDER BY name";
	/**
	 * Fallback search interval used when the properties hold no saved times; loadFromProperties
	 * copies it through milliseconds rather than handing out these shared instances.
	 */
	public static final TimeScale DEFAULT_START_TIME = new TimeScale(2015,2,21,0,0,0);
	public static final TimeScale DEFAULT_END_TIME = new TimeScale(2015,2,22,0,0,0);

	/**
	 * Last accepted search interval; it is written by Search and by loadFromProperties and
	 * persisted by saveToProperties.
	 */
	private TimeScale
			minTime,
			maxTime;
	private String whereOnSessionStr = "";
	/**
	 * URSI code of the last chosen station as cut from a combo item, so it keeps the item's
	 * padding to F_LEN_URSI characters; selectLastLocationRun matches it case-insensitively.
	 */
	private String ursiCode = "";
	private boolean onlyManuallyScaled = false;
	private String queryStr = "";
	private int locationID;
	/**
	 * True only after Search ran with a station selected; setVisible(true) clears it, so Cancel or
	 * closing the window leaves it false.
	 */
	private boolean runQuery;
	/**
	 * Parallel to the items of cbLocationList for DIDB: index i of the combo box maps to
	 * locationIdents[i]. The reload thread replaces both together under SYNC.
	 */
	private int[]
				 locationIdents;     // Idents of the location list items
	private String[]
		spidrLocationIdents;     // Idents of the location list items
	private Frame frame;
	private int databaseType = 0;
	private DIDBConnect didb;
	/**
	 * Separate connection used only by the reload thread; it is null until setDIDBConnect and
	 * again after closeDIDBConnect, and while it is null no reload thread starts.
	 */
	private DIDBConnect didbForLocationListThread;
	private Font listFont;
	/**
	 * Guards loadLocationListInThread so that at most one LoadStationList runs at once; the thread
	 * itself sets and clears it.
	 */
	private boolean
		threadLoadStationListRunning;
	/**
	 * The layout is built lazily in finishGUI on the first setVisible(true), so that the SAO
	 * parameter list and saved values are already loaded.
	 */
	private boolean firstTimeVisible = true;
	private JComboBox<String> cbLocationList;

	private JPanel pnlMain = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlControl = new JPanel();
	private JPanel pnlButtons = new JPanel();
	private JButton btnCancel = new JButton();
	private JButton btnRun = new JButton();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JPanel pnlMainParameters = new JPanel();
	private DateRangePanel dateRangePanel =
		new DateRangePanel( null, null, true, true );
	private DateRangePanelDBtn dateRangePanelDBtn =
		new DateRangePanelDBtn(dateRangePanel );
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel pnlDataSource = new JPanel();
	private JScrollPane spHints = new JScrollPane();
	private JScrollPane spQuery = new JScrollPane();
	private JTextArea taQueryText = new JTextArea();
	private JTextArea taHints = new JTextArea();
	private BorderLayout borderLayout7 = new BorderLayout();
	private JPanel pnlDIDBInventory = new JPanel();
	private JPanel pnlStations = new JPanel();
	private JButton btnReloadLocationList = new JButton();
	private JButton btnOneStnInv = new JButton();
	private JButton btnStnInvTree = new JButton();
	private JButton btnCalendarInvTree = new JButton();
	private JPanel pnlAdditionalCondition = new JPanel();
	private JPanel pnlScalingType = new JPanel();
	private JPanel pnlVerticalOrOblique = new JPanel();
	private JLabel lblVerticalOrOblique = new JLabel("Select type of ionograms: ");
	private JRadioButton rbObliqueOnly = new JRadioButton("Oblique");
	private JRadioButton rbVerticalOnly = new JRadioButton("Vertical");
	private JRadioButton rbAll = new JRadioButton("All");
	private ButtonGroup buttonGroup = new ButtonGroup();
	private BorderLayout borderLayout6 = new BorderLayout();
	private JCheckBox ckbOnlyManuallyScaled = new JCheckBox();

	/**
	 * Lock shared by the event-thread swap of combo box and idents and by
	 * getLocationIdent(String), so a lookup never pairs the new list with the old idents.
	 */
	private final transient Object
		SYNC = new Object();
	/**
	 * Red while a LoadStationList thread runs; it is set red before the thread starts and set
	 * green in its finally block, so closeDIDBConnect can wait for the thread before closing the
	 * connection.
	 */
	private transient BinSemaphore
		semStationListQueryIsNotRunning = new BinSemaphore(true);
	/**
	 * Polled on each row of the reload loop; when set, the loop stops early, the transaction is
	 * rolled back and the new list is discarded.
	 */
	private transient boolean
		requestToTerminateStationListQuery;

	public QueryDialog(DIDBConnect didb, Frame frame, String title)
		throws SQLException
	{
		// Defaults to a bold 14-point Courier list font, so the padded columns of the items line
		// up.
		this(didb, frame, title, new Font("Courier", Font.BOLD, 14));
	}

	public QueryDialog(DIDBConnect didb, Frame frame, String title, Font listFont)
		throws SQLException
	{
		// Database type 0 selects DIDB; any other value is treated as SPIDR.
		this(didb, frame, title, listFont, 0);
	}

	public QueryDialog(DIDBConnect didb, Frame frame, String title, Font listFont, int databaseType)
		throws SQLException
	{
		super(frame, title, true);
		this.didb = didb;
		this.frame = frame;
		this.listFont = listFont;
		this.databaseType = databaseType;
		// The combo box must exist before loadTempLocationList fills it.
		cbLocationList = createLocationListComboBox();
		// The SAO parameter names of the query box come from DIDB; SPIDR has no DIDB connection.
		if( databaseType == 0 )
			DIDBSAOParamCats.loadDIDBSAOParamCatsFromDB(didb);
		// Loads the list synchronously, so the dialog has stations even before any reload thread
		// runs.
		loadTempLocationList(didb);
	}

	private void finishGUI()
	{
		// Layout first, then values: the widgets are built before the saved times, query text and
		// check box state are pushed into them.
		guiInit();

		setControlsEnabled();
		dateRangePanelDBtn.setStart(minTime);
		dateRangePanelDBtn.setEnd(maxTime);
		taQueryText.setText(whereOnSessionStr);
		ckbOnlyManuallyScaled.setSelected(onlyManuallyScaled);

		if( databaseType != 0 )
		{
			btnStnInvTree.setEnabled(false);
			btnCalendarInvTree.setEnabled(false);
			btnOneStnInv.setEnabled(false);
			pnlControl.remove(spQuery);
		}

		// The hint text is assembled here, after the SAO parameter categories were loaded in the
		// constructor; for SPIDR addSAOParamsHint adds nothing.
		taHints.setText(
		  "Specify the time interval.\n\r"+
		  "Specify the Station/Location.\n\r"+
		  "The Station defines URSI Code and Name.\n\r"+
		  "Stations are sorted by Name."+
		  addSAOParamsHint()+"\n\r"+
		  "\n\rExamples:\n\r"+
		  "\n\rSelect only with foF2>6:\n\r"+
		  " foF2>6\n\r"+
		  "\n\rSelect only with foF2>6 that have Q Letter U:\n\r"+
		  " foF2>6 and foF2$QLetter='U'\n\r"+
		  "\n\rSelect only with foF2<3 that have Q Letter different fom / and D letter F:\n\r"+
		  " foF2<36 and foF2$QLetter<>'/' and foF2$DLetter='F'\n\r"+
		  "\n\rSelect only PGH ionograms - Fine Frequency Step is 5 kHz in Program definition:\n\r"+
		  " P.FFS=0.005\n\r"+
		  "\n\rSelect only oblique ionograms - RadioSilent = 1 in Program definition:\n\r"+
		  " P.RadioSilent>0\n\r"+
		  "\n\rSelect only whole hours data:\n\r" +
		  " EXTRACT( MINUTE FROM m.timeUT )<3 or EXTRACT( MINUTE FROM m.timeUT )>57 \n\r"+
		  "\n\rNote about characteristics name:"+
		  "\n\rYou have to apply simple rule to SAO-characteristic name before using it in query,"+
		  "\nLEAVE ONLY LETTERS AND NUMBERS\n"
		);
		// Pack before centering, so the centered position uses the final size.
		pack();
		Draw.centerPosition(this, frame);
		dateRangePanelDBtn.requestFocus();
	}

	private void guiInit()
	{
		// Pure layout: date range on top, then the data source panel with station list and
		// inventory buttons, then the extra filters; hints fill the center and the query box sits
		// below them.
		pnlControl.setLayout(borderLayout2);
		pnlMainParameters.setLayout(borderLayout3);
		btnCalendarInvTree.setText("Calendar tree");
		btnCalendarInvTree.setMargin(new Insets(2, 7, 2, 7));
		ckbOnlyManuallyScaled.setMargin(new Insets(0, 0, 0, 10));
		ckbOnlyManuallyScaled.setText("Only manually scaled data");
		pnlAdditionalCondition.setLayout(borderLayout6);
		btnCalendarInvTree.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCalendarInvTree_actionPerformed(e);
			}
		});
		pnlMainParameters.add(dateRangePanelDBtn, BorderLayout.NORTH);
		pnlDataSource.setLayout(borderLayout7);
		pnlDataSource.setBorder(BorderFactory.createTitledBorder("Data source"));
		pnlDIDBInventory.setBorder(BorderFactory.createTitledBorder("DIDB Inventory"));
		btnStnInvTree.setText("Stations tree");
		btnStnInvTree.setMargin(new Insets(2, 7, 2, 7));
		btnStnInvTree.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnStnInvTree_actionPerformed(e);
			}
		});
		pnlDIDBInventory.add(btnStnInvTree, null);
		pnlDIDBInventory.add(btnCalendarInvTree, null);
		btnOneStnInv.setText("Current station");
		btnOneStnInv.setMargin(new Insets(2, 7, 2, 7));
		btnOneStnInv.addActionListener(new java.awt.event.ActionListener()
		{
				public void actionPerformed(ActionEvent e)
				{
					btnOneStnInv_actionPerformed(e);
				}
		});
		pnlDIDBInventory.add(btnOneStnInv, null);
		pnlDataSource.add(pnlDIDBInventory, BorderLayout.CENTER);
		pnlStations.add(cbLocationList);
		pnlStations.add(btnReloadLocationList);
		btnReloadLocationList.setText("Reload");
		btnReloadLocationList.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnReloadLocationList_actionPerformed(e);
			}
		});
		pnlDataSource.add(pnlStations, BorderLayout.NORTH);
		pnlMainParameters.add(pnlDataSource, BorderLayout.CENTER);
		pnlScalingType.add(ckbOnlyManuallyScaled, null);

		buttonGroup.add(rbObliqueOnly);
		buttonGroup.add(rbVerticalOnly);
		buttonGroup.add(rbAll);
		// All is the default choice, which later becomes a null oblique filter in
		// btnRun_actionPerformed.
		rbAll.setSelected(true);

		rbObliqueOnly.setToolTipText("Select only Oblique Listening Ionograms");
		rbVerticalOnly.setToolTipText( "Seelect only Vertical Sounding Ionograms");
		rbAll.setToolTipText("Select All Ionograms");

		pnlVerticalOrOblique.add(lblVerticalOrOblique);
		pnlVerticalOrOblique.add(rbObliqueOnly);
		pnlVerticalOrOblique.add(rbVerticalOnly);
		pnlVerticalOrOblique.add(rbAll);

		pnlVerticalOrOblique.setBorder(new LineBorder(Color.LIGHT_GRAY));

		pnlAdditionalCondition.add(pnlScalingType, BorderLayout.NORTH);
		pnlAdditionalCondition.add(pnlVerticalOrOblique, BorderLayout.SOUTH);
		pnlMainParameters.add(pnlAdditionalCondition, BorderLayout.SOUTH);


		pnlControl.add(pnlMainParameters, BorderLayout.NORTH);
		spHints.setAutoscrolls(true);
		spHints.setBorder(BorderFactory.createTitledBorder(" Search Instructions "));
		taHints.setEditable(false);

		taHints.setBackground(new Color(185,185,185));
		taHints.setFont(new Font("Monospaced", 0, 12));
		taHints.setBorder(null);
		// Placeholder; finishGUI replaces this text with the full hints after layout.
		taHints.setText("P.PROGRAM_NO - program number\n\r");

		spHints.getViewport().add(taHints);
		// The hint area is at least 600 pixels wide, or wider when the parameter panel needs it.
		spHints.setPreferredSize(new Dimension(
				Math.max(600, pnlMainParameters.getPreferredSize().width), 250));
		pnlControl.add(spHints, BorderLayout.CENTER);

		spQuery.setAutoscrolls(true);
		spQuery.setBorder(BorderFactory.createTitledBorder(" QUERY FORM "));
		taQueryText.setLineWrap(true);
		taQueryText.setWrapStyleWord(true);
		// Placeholder; finishGUI and initFields overwrite it with the saved where string.
		taQueryText.setText("taQueryText");

		spQuery.getViewport().add(taQueryText);
		pnlControl.add(spQuery, BorderLayout.SOUTH);
		pnlMain.setLayout(borderLayout1);
		pnlMain.add(pnlControl, BorderLayout.CENTER);
		btnRun.setText("Search");
		btnRun.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnRun_actionPerformed(e);
			}
		});
		pnlButtons.add(btnRun, null);
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCancel_actionPerformed(e);
			}
		});
		pnlButtons.add(btnCancel, null);
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		this.getContentPane().add(pnlMain);
	}

	public void setDIDBConnect(DIDBConnect didb)
	{
		// The given connection is kept for the reload thread only; the reload starts right away.
		didbForLocationListThread = didb;
		loadLocationListInThread();
	}

	public void closeDIDBConnect() throws InterruptedException
	{
		if( didbForLocationListThread != null )
		{
			// While a load thread holds the semaphore red, the termination flag is raised, so the
			// running loop breaks out and rolls back. The connection is closed once the thread
			// has set the semaphore green, and the flag is cleared after that.
			if( !semStationListQueryIsNotRunning.isGreen() )
				requestToTerminateStationListQuery = true;
			// Blocks until any running reload has finished, so the connection is never closed
			// under an active query.
			semStationListQueryIsNotRunning.waitGreen();
			didbForLocationListThread.close();
			didbForLocationListThread = null;
			requestToTerminateStationListQuery = false;
		} // if
	} // closeDIDBConnect()

	@Override
	public void setVisible( boolean visible )
	{
		if( visible )
		{
			// Each show begins a new choice, so a stale true value from an earlier search cannot
			// leak into this one.
			runQuery = false;
			if( firstTimeVisible )
			{
				firstTimeVisible = false;
				finishGUI();
			}
		}
		super.setVisible( visible );
	}

	public TimeScale getMinTime()
	{
		return minTime;
	}

	public TimeScale getMaxTime()
	{
		return maxTime;
	}

	public String getWhereOnSessionStr()
	{
		return whereOnSessionStr;
	}

	public boolean getOnlyManuallyScaledEnabled()
	{
		return onlyManuallyScaled;
	}

	private void initFields()
	{
		dateRangePanelDBtn.setStart(minTime);
		dateRangePanelDBtn.setEnd(maxTime);
		taQueryText.setText(whereOnSessionStr);
		ckbOnlyManuallyScaled.setSelected(onlyManuallyScaled);

		selectLastLocationRun(cbLocationList);
	}

	public void loadFromProperties( ApplicationProperties properties )
	{
		// Missing keys fall back to the defaults; the current field values serve as defaults for
		// the strings, so the first load keeps the empty strings.
		minTime = properties.get("QueryMinTime", new TimeScale(DEFAULT_START_TIME.getTimeInMilliSeconds()));
		maxTime = properties.get("QueryMaxTime", new TimeScale(DEFAULT_END_TIME.getTimeInMilliSeconds()));
		whereOnSessionStr = properties.get("QueryWhereString", whereOnSessionStr);
		ursiCode = properties.get("LastLocationItem", ursiCode);
		onlyManuallyScaled = properties.get("OnlyManuallyScaled", false);
		// Pushes the loaded values into the widgets and reselects the saved station in the current
		// list.
		initFields();
	}

	public void saveToProperties( ApplicationProperties properties )
	{
		// Uses the same keys as loadFromProperties, so a save followed by a load restores the
		// dialog.
		properties.put("QueryMinTime", minTime);
		properties.put("QueryMaxTime", maxTime);
		properties.put("QueryWhereString", whereOnSessionStr);
		properties.put("LastLocationItem", ursiCode);
		properties.put("OnlyManuallyScaled", onlyManuallyScaled);
	}

	public void setDatabaseType( int type )
	{
		// Controls are refreshed only on a real change of type.
		if( databaseType != type )
		{
			databaseType = type;
			setControlsEnabled();
		}
	}

	private void setControlsEnabled()
	{
		// Inventory buttons and the query box are offered only for DIDB (type 0). The query box is
		// always removed first and put back only when enabled, so it is never left in place for
		// SPIDR.
		boolean	enable = databaseType == 0;
		btnStnInvTree.setEnabled(enable);
		btnCalendarInvTree.setEnabled(enable);
		btnOneStnInv.setEnabled(enable);
		pnlControl.remove(spQuery);
		if( enable )
			pnlControl.add(spQuery, java.awt.BorderLayout.SOUTH);
	}

	private void btnRun_actionPerformed(ActionEvent e)
	{
		runQuery = false;
		// The range is read back from the date panel after its check, so the fields hold the
		// interval that was shown.
		dateRangePanelDBtn.checkOK();
		minTime = dateRangePanelDBtn.getStart();
		maxTime = dateRangePanelDBtn.getEnd();
		whereOnSessionStr = taQueryText.getText().trim();
		onlyManuallyScaled = ckbOnlyManuallyScaled.isSelected();
		int		index = cbLocationList.getSelectedIndex();
		// With no station selected, the dialog still closes, but runQuery stays false and queryStr
		// keeps its previous value.
		if( index >= 0 )
		{
			runQuery = true;
			// The selected index maps straight into locationIdents, which is kept parallel to the
			// combo box items of DIDB; SPIDR stations are known by their URSI code alone.
			if( databaseType == 0 )
				locationID = locationIdents[index];
			this.ursiCode = getUrsiCodeFromItem(cbLocationList.getItemAt(index));
			QueryBuilder	qb = new QueryBuilder(minTime, maxTime, ursiCode );
			qb.setWhereStr(whereOnSessionStr);
			qb.setOnlyManuallyScaled(ckbOnlyManuallyScaled.isSelected());
			qb.setDatabaseType(databaseType);
			// Null means no filter (All); true selects oblique and false vertical ionograms.
			Boolean selectOblique = rbAll.isSelected() ? null : rbObliqueOnly.isSelected();
			qb.setObliqueIonogram(selectOblique);
			queryStr = qb.getQuery();
		}
		// Hiding ends the modal show, so the caller resumes and reads the results through the
		// getters.
		setVisible(false);
	}

	private void btnCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}

	private void btnReloadLocationList_actionPerformed(ActionEvent e)
	{
		loadLocationListInThread();
	}

	private void loadLocationListInThread()
	{
		// Both a second thread and a missing connection are refused, so Reload before
		// setDIDBConnect does nothing.
		if( !threadLoadStationListRunning && didbForLocationListThread != null ) // strong requirement - only one thread at once!
		{
			LoadStationList	threadLoadLocationList = new LoadStationList(didbForLocationListThread);
			// The semaphore turns red before start, so a closeDIDBConnect call that comes right
			// after this line already waits.
			semStationListQueryIsNotRunning.setRed();
			threadLoadLocationList.start();
		} // if
	}

	private class LoadStationList extends Thread
	{
		private DIDBConnect didb;

		LoadStationList( DIDBConnect didb )
		{
			super("LoadStationList");
			this.didb = didb;
		} // LoadStationList()

		@Override
		public void run()
		{
			threadLoadStationListRunning = true;
			// The Reload button is disabled while the load runs and enabled again on every exit
			// from loadDIDBLocationList, because that method catches its SQL errors.
			btnReloadLocationList.setEnabled(false);
			loadDIDBLocationList();
			btnReloadLocationList.setEnabled(true);
			threadLoadStationListRunning = false;
		} // run()

		public void loadDIDBLocationList()
		{
			ResultSet	rs = null;
			List<Integer> listOfIdents = new ArrayList<Integer>();
			// The rows are built into a fresh combo box, so the visible one stays usable until the
			// finished list replaces it.
			final JComboBox<String> cbNewLocationList = createLocationListComboBox();
			String	query = "SELECT ident,ursi,name,minTime,maxTime FROM StationsList ORDER BY name";
			try
			{
				// Commits first, so the query starts in a new transaction on this connection.
				didb.commit();
				Statement st = didb.createStatement();
				rs = st.executeQuery( query );
				// Stations without a start or end time get a blank of the same width as a date, so
				// later columns stay aligned.
				String	padStr = StrUtil.repeat( ' ', new TimeScale().toShortDateUT().length() ),
						minTime, maxTime;
				while( rs.next() )
				{
					if( requestToTerminateStationListQuery )
						break;
					listOfIdents.add(rs.getInt(1));
					TimeScale	minTimeUT = FirebirdUtil.getTime(rs,4);
					if( minTimeUT != null )
						minTime = minTimeUT.toShortDateUT();
					else
						minTime = padStr;
					TimeScale	maxTimeUT = FirebirdUtil.getTime(rs,5);
					if( maxTimeUT != null )
						maxTime = maxTimeUT.toShortDateUT();
					else
						maxTime = padStr;
					cbNewLocationList.addItem(
							FC.padRight(rs.getString(2), F_LEN_URSI)+" "+
							FC.padRight(rs.getString(3), F_LEN_STN_NAME)+" "+
							minTime+" "+maxTime);
				} // while()
				rs.close();
				// A stopped load is rolled back and nothing is swapped in, which leaves the old
				// list and idents in place.
				if( requestToTerminateStationListQuery )
					didb.rollback();
				else
				{
					didb.commit();
					final int[]	tmpLocationIdents = new int[listOfIdents.size()];
					for( int i=0; i<tmpLocationIdents.length; i++ )
						tmpLocationIdents[i] = listOfIdents.get(i);
					// The swap runs on the event thread. Inside SYNC, the previous selection is
					// carried into the new box (see selectLastLocationRun), the old box is
					// replaced at position 0 of the panel, and the idents array is replaced to
					// match.
					SwingUtilities.invokeLater(
						new Runnable()
						{
						  public void run()
						  {
							  synchronized( SYNC )
							  {
								  selectLastLocationRun(cbNewLocationList);
								  pnlStations.remove(getCbLocationList());
								  pnlStations.add(cbNewLocationList, 0);
								  setCbLocationList(cbNewLocationList);
								  locationIdents = tmpLocationIdents;
							  } // synchronized
							  validate();
						  } // run()
						}
			    );
				} // if-else
			}
			catch( SQLException e )
			{
				DBUtil.showSQLError(
					e, "Unable to execute query:\n"+query);
				Util.printThreadStackTrace(e);
			}
			finally
			{
				// Always turns green, also after an SQL error or a stopped load, so
				// closeDIDBConnect never waits forever.
				semStationListQueryIsNotRunning.setGreen();
			} // try-finally
		} // loadDIDBLocationList()
	} // LoadStationList

	public int getLocationIdent( int index)
	{
		// Reads the field once into a local, so a swap by the reload thread cannot change the
		// array between the bounds check and the read; an out-of-range index or a missing array
		// gives -1.
		int[]	locationIdents = this.locationIdents;
		if( locationIdents != null && index >= 0 && locationIdents.length > index )
			return locationIdents[index];
		return -1;
	}

	public int getLocationIdent( String ursiAndName ) // called from outside
	{
		// Taking SYNC means a swap in progress finishes first, so the index and the idents come
		// from the same list.
		synchronized( SYNC ) // be sure reload is finished - source array is formed!
		{
			int index = getLocationIndex(ursiAndName);
			if( locationIdents != null && index > -1 &&
				index < locationIdents.length )
				return locationIdents[index];
		}
		return -1;
	} // getLocationIdent()

	public int getLocationIndex( String ursiAndName )
	{
		int tmpStationIndex = -1;
		JComboBox<String> cbLocationList = this.cbLocationList;
		// Both sides are trimmed. The item prefix of 5+1+18+1 = 25 characters is the URSI column,
		// a space, the name column and a space, so the argument must be the URSI code and name as
		// shown, with their inner padding. No match gives -1.
		ursiAndName = ursiAndName.trim();
		for( int i=0; i<cbLocationList.getItemCount(); i++ )
		{
			String	tmpStr = cbLocationList.getItemAt(i).substring(0, F_LEN_URSI+1+F_LEN_STN_NAME+1).trim();
			if( ursiAndName.equals(tmpStr) )
			{
				tmpStationIndex = i;
				break;
			}
		} //for
		return tmpStationIndex;
	}

	private void loadTempLocationList( DIDBConnect didb ) throws SQLException
	{
		// DIDB lists come from the Location table; any other type is filled from SPIDR.
		if( databaseType == 0 )
			preloadDIDBLocationList(didb);
		else
			loadSPIDRLocationList();

		selectLastLocationRun(cbLocationList);
	}

	private void selectLastLocationRun( JComboBox<String> cbLocationList )
	{
		// For the current list, the saved ursiCode is used; for a new list from a reload, the code
		// of the item selected in the current list is used, so a reload keeps the user's choice.
		// An empty code selects nothing, and the first matching item wins.
		String	lastLocationItem = cbLocationList == this.cbLocationList ?
				ursiCode : getUrsiCodeFromItem((String) this.cbLocationList.getSelectedItem());
		if( lastLocationItem != null && lastLocationItem.length() > 0 )
			for( int i=0; i<cbLocationList.getItemCount(); i++ )
			{
				if( lastLocationItem.equalsIgnoreCase(
						getUrsiCodeFromItem(cbLocationList.getItemAt(i))) )
				{
					cbLocationList.setSelectedIndex(i);
					break;
				}
			} // if
	} // selectLastLocationRun()

	private String getUrsiCodeFromItem( String str )
	{
		// Items start with the URSI column, so the first F_LEN_URSI characters give the padded
		// code.
		return str.substring(0, F_LEN_URSI);
	}

	private void preloadDIDBLocationList( DIDBConnect didb )
			throws SQLException
	{
		Statement	st = null;
 		ResultSet	rs = null;
		try
		{
			st = didb.createStatement();
			rs = st.executeQuery(QUERY_SELECT_STATION_LIST);
			// Location rows carry no times, so every preloaded item shows the same fixed start
			// date and today's date until a reload brings real ranges.
			String	minTime = new TimeScale(1980, 0, 1, 0, 0, 0).toShortDateUT(),
					maxTime = new TimeScale().toShortDateUT();
			List<Integer> listLocationsIdents = new ArrayList<Integer>(128);
			while( rs.next() )
			{
				listLocationsIdents.add(rs.getInt(1));
				cbLocationList.addItem(
					FC.padRight(rs.getString(2), F_LEN_URSI)+" "+
					FC.padRight(rs.getString(3), F_LEN_STN_NAME)+" "+
					minTime+" "+maxTime );
			}
			// Built in the same order as the items were added, keeping index i of the combo box
			// and of locationIdents in step.
			locationIdents = new int[listLocationsIdents.size()];
			for( int i=0; i<locationIdents.length; i++ )
				locationIdents[i] = listLocationsIdents.get(i);
			selectLastLocationRun(cbLocationList);
		}
		finally
		{
			if( rs != null )
				rs.close();
			if( st != null )
				st.close();
		}
	}

	public void loadSPIDRLocationList()
	{
		// Counts the stations first to size spidrLocationIdents; the list is cleared only when
		// that count comes back.
		int	index = 0;
		ResultSet	rs;
		String	queryStr = "SELECT COUNT(*) FROM stations";
		try
		{
			SPIDRConnect.dbCommit();
			rs = SPIDRConnect.executeQuery( queryStr );
			if( rs != null && rs.next() )
			{
				cbLocationList.removeAllItems();
				spidrLocationIdents = new String[rs.getInt(1)];
			}
			if( rs != null ) rs.close();
		}
		catch( SQLException e )
		{
			DBUtil.showSQLError(e, "Unable to execute query: \n"+queryStr );
		} // catch

		// The join with saoData lists only stations that have SAO rows, and their first and last
		// observation times fill the date columns.
		queryStr = "SELECT L.stn,L.umlID,L.stnName,MIN(M.obsTime),MAX(M.obsTime) "+
			"FROM stations L, saoData M " +
			"WHERE L.stn=M.stn GROUP BY L.stn,L.umlID,L.stnName ORDER BY L.stnName";
		try
		{
			rs = SPIDRConnect.executeQuery( queryStr );
			String	strMinTime, strMaxTime;
			while( rs != null && rs.next() )
			{
				// For SPIDR, the station id string also serves as the URSI column of the item.
				spidrLocationIdents[index] = rs.getString(1);
				strMinTime = new TimeScale(rs.getTimestamp(4).getTime()).toShortDateUT();
				strMaxTime = new TimeScale(rs.getTimestamp(5).getTime()).toShortDateUT();
				cbLocationList.addItem(
					FC.padRight(spidrLocationIdents[index], F_LEN_URSI)+" "+
					FC.padRight(rs.getString(3), F_LEN_STN_NAME)+" "+
					strMinTime+" "+strMaxTime );
				index++;
			} // while()
			if( rs != null ) rs.close();
			selectLastLocationRun(cbLocationList);
		} // try
		catch( SQLException e )
		{
			DBUtil.showSQLError(e, "Unable to execute query:\n"+queryStr);
		} // catch
	} // loadSPIDRLocationList()

	private String addSAOParamsHint()
	{
		String hint = "";
		// For SPIDR this returns an empty string, so no SAO parameter list appears in the hints.
		if( databaseType == 0 )
			hint = "\nYou can even specify additional conditions on ionograms to be extracted\n"
			  			+"by typing expression in Query Box which will impose restriction\n"
			  			+"on some SAO parameters.\n"
						 +"The SAO parameters which can be used in expression are as follows:\n"
						 + listOfSAOParamsForHint();
		return hint;
	} // addSAOParamsHint()

	private String listOfSAOParamsForHint()
	{
		String	hint = "";
		DIDBSAOParamCatsEnumeration enumer = new DIDBSAOParamCatsEnumeration();
		int		maxNameLength = DIDBSAOParamCats.getMaxNameLength(),
				qty = DIDBSAOParamCats.getQty(),
				maxIndexLen = ("" + qty).length(),
				i = 1;
		while( enumer.hasMoreElements() )
		{
			SAOParamCat saoParamCat = enumer.nextElement();
			hint += Formatter.padLeft(("" + i), maxIndexLen)+". "+
					Formatter.padRight(saoParamCat.getName(), maxNameLength)+
					" - "+saoParamCat.getDescription()+(i < qty ? "\n\r" : "");
			i++;
		}
		return hint;
	} // listOfSAOParamsForHint()

 	private void btnOneStnInv_actionPerformed(ActionEvent e)
	{
		if( databaseType != 0 )
			return;
		try
		{
			// A failed commit only prints the stack trace and returns without a message.
			didb.commit();
		}
		catch( SQLException ex )
		{
			Util.printThreadStackTrace(ex);
			return;
		}
		WaitWindow	f = new WaitWindow(frame, "Collecting current station inventory table ...");
		f.setAutomode(60);
		f.setVisible(true);
		// The ident is taken from locationIdents at the selected combo index, relying on the two
		// being parallel.
		final String	queryStr =
	  		"SELECT * FROM StnInvAsCalendar("+
	  		locationIdents[cbLocationList.getSelectedIndex()]+")";
		StringBuilder	sb = new StringBuilder(1024);
		try( Statement st = didb.createStatement();
			 ResultSet rs = st.executeQuery(queryStr) ) 
		{
			sb.append(cbLocationList.getSelectedItem());
			sb.append("\n");
			sb.append("\n");
			sb.append("Year Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec");
			sb.append("\n");
			while( rs.next() )
			{
				// Each row has 13 columns, the year and then one value per month. Each value is
				// right-aligned to width 4, so it sits under the header "Year Jan ... Dec".
				for( int i=1; i<=13; i++ )
					sb.append(Formatter.format("%4s", rs.getString(i)));
				sb.append("\n");
			}
			MessageWindow mw = new MessageWindow(
				frame, "Inventory information for "+
				cbLocationList.getSelectedItem(), true, sb.toString());
			mw.setFont( listFont );
			mw.setVisible(true);
		}
		catch(SQLException ex)
		{
			DBUtil.showSQLError(ex, "Unable to execute query:\n"+queryStr);
			return;
		} // try-catch
		finally
		{
			// The wait window is closed on every path, including the return in the catch block.
			f.dispose(); // guaranteed cleanup
		}
	}

	private void btnStnInvTree_actionPerformed(ActionEvent e)
	{
		if( databaseType != 0 )
			return;
		StnInvTree stnInvTree = new StnInvTree(
			this, "Tree of location", frame);
		// Control comes back here once the tree dialog is hidden; a negative station index means
		// no choice was made and nothing changes.
		stnInvTree.setVisible(true);
		stnInvTree.dispose();
		if( stnInvTree.getStationIndex() >= 0 )
		{
			// The chosen range goes into the shared date panel and the chosen index into the
			// station combo box, so a following Search uses them.
			dateRangePanel.setStart(stnInvTree.getStartTime());
			dateRangePanel.setEnd(stnInvTree.getEndTime());
			dateRangePanel.checkOK();
			cbLocationList.setSelectedIndex(stnInvTree.getStationIndex());
		} //if
	}

	private void btnCalendarInvTree_actionPerformed(ActionEvent e)
	{
		if( databaseType != 0 )
			return;
		CalendarInvTree calendarInvTree = new CalendarInvTree(
			this, "Calendar tree", frame);
		calendarInvTree.setVisible(true);
		calendarInvTree.dispose();
		// Same flow as the stations tree: a non-negative index copies the picked interval and
		// station into the dialog.
		if( calendarInvTree.getStationIndex() >= 0 )
		{
			dateRangePanel.setStart(calendarInvTree.getStartTime());
			dateRangePanel.setEnd(calendarInvTree.getEndTime());
			dateRangePanel.checkOK();
			cbLocationList.setSelectedIndex(calendarInvTree.getStationIndex());
		} // if
	}

	private JComboBox<String> createLocationListComboBox()
	{
		JComboBox<String> comboBox = new JComboBox<String>();
		// Every list box, including the fresh ones built by the reload thread, uses the same font
		// as the first one, so the columns look the same after a swap.
		comboBox.setFont(listFont);

		return comboBox;
	}
	public DIDBConnect getDidb() {
		return didb;
	}
	public JComboBox<String> getCbLocationList() {
		return cbLocationList;
	}

	/**
	 * Used by the reload swap; callers that replace the box must keep locationIdents parallel to
	 * its items.
	 */
	public void setCbLocationList(JComboBox<String> cbLocationList) {
		this.cbLocationList = cbLocationList;
	}
	/**
	 * Valid only when isRunQuery is true; otherwise it may still hold the query of an earlier
	 * search.
	 */
	public String getQueryStr() {
		return queryStr;
	}
	/**
	 * Set only for DIDB (type 0) searches; for SPIDR it keeps its last value.
	 */
	public int getLocationID() {
		return locationID;
	}
	public String getUrsiCode() {
		return ursiCode;
	}
	public boolean isRunQuery() {
		return runQuery;
	}
}
