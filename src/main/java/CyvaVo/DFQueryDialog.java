/*
 * Modal Swing dialog in which the user picks a UT time range and one, several or all stations from
 * the Location table, then builds a DFQuery from them. When first shown it loads the station list
 * into a combo box: each item is a fixed-width URSI code and name. A background FillTimeRange
 * thread then queries each station's first and last measurement time on a second connection and
 * appends that range to the item. It and the combo's action handler share the
 * synchUpdateSelectedItem lock. Search sets runQuery, normalizes the end time, records the chosen
 * station and builds the query, which callers fetch with getQuery after the dialog hides.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.DBUtil;
import General.DateRangePanel;
import General.DateRangePanelDBtn;
import General.FirebirdUtil;
import General.KeyboardEventDispatcher;
import General.MessageWindow;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import Graph.Draw;

import edu.zenvero.ssl.db.fb.DBConnect;
import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog to define Digisonde Data Query.
 * <p>
 * It allows to choose a time range and the stations from which data are to
 * be loaded
 */

public class DFQueryDialog extends JDialog {
	/**
	 * Column widths of a combo item: the URSI code fills the first 5 characters, so
	 * getUrsiCodeFromItem cuts substring(0, 5).
	 */
	public static final int F_LEN_URSI = 5;
	public static final int F_LEN_STN_NAME = 18;
	/**
	 * Pads the code to 5 and the name to 18, each followed by a space, giving the 25-character
	 * prefix (F_LEN_URSI + 1 + F_LEN_STN_NAME + 1) that later code cuts back out and appends the
	 * time range to.
	 */
	public static final String FORMAT_STATION = "%-" + F_LEN_URSI + "s %-"
			+ F_LEN_STN_NAME + "s ";
	/**
	 * Measured from a real TimeScale rather than hard-coded, so it follows whatever toShortDateUT
	 * produces.
	 */
	public static final int F_LEN_SHORT_TIME = new TimeScale()
			.toShortDateUT().length();
	public static final String DFDB_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	private KeyEventDispatcher keyEventDispatcher;
	public String timeFormat = DFDB_TIME_FORMAT;
	/**
	 * Both ends default to 2000-01-01 00:00. loadFromProperties replaces them, and Search replaces
	 * them with the panel's range.
	 */
	public TimeScale minTime = new TimeScale(2000, Calendar.JANUARY, 1, 0, 0, 0);
	public TimeScale maxTime = new TimeScale(2000, Calendar.JANUARY, 1, 0, 0, 0);
	/**
	 * Selection mode: with loadMultipleLocations false the single combo station is queried. With
	 * it true, loadAllLocations picks every combo item instead of the hand-built
	 * selectedLocations.
	 */
	private boolean loadMultipleLocations;
	private boolean loadAllLocations;
	/**
	 * Holds 25-character code-and-name prefixes. Right after loadFromProperties it holds bare URSI
	 * codes, until loadLocationList maps them back onto the current list.
	 */
	private String[] selectedLocations = new String[0];
	/**
	 * Set from allIdents when Search is pressed with a station selected; getLocationIDs parses it
	 * in single mode.
	 */
	public String locationID;
	public String ursiCode;

	/**
	 * connect serves queries on the event thread; the FillTimeRange thread uses its own connection
	 * created from it.
	 */
	private DFDBConnect connect;
	private DFDBConnect loadStationInfoThreadConnect;
	private Frame frame;
	private Font listFont;

	/**
	 * URSI code of the last station searched. It is persisted, and lastSelectedLocationItem copies
	 * it so a reload can reselect that station.
	 */
	public String lastLocationItem = "";
	public boolean runQuery;
	private DFQuery dfQuery;
	/**
	 * allIdents and allUrsiAndNames run parallel to the combo items: entry i belongs to combo item
	 * i, as filled in name order by loadDFDBLocationList.
	 */
	private String[] allIdents;
	private String[] allUrsiAndNames;

	/**
	 * Parallel to allIdents as well. The background thread replaces it on each reload, and an
	 * entry stays null until that station's range query has finished.
	 */
	private String[] allTimeRanges;
	/**
	 * The tree dialogs write their range into this inner panel; the rest of the dialog reads and
	 * writes through dateRangePanelDBtn.
	 */
	private DateRangePanel dateRangePanel = new DateRangePanel(null, null,
			true, true);

	private DateRangePanelDBtn dateRangePanelDBtn = new DateRangePanelDBtn(
			dateRangePanel);

	private String lastSelectedLocationItem = "";
	JComboBox<String> cbLocationList = new JComboBox<String>();

	private JButton btnReloadLocationList = new JButton();
	private JPanel pnlStations = new JPanel();
	private JCheckBox ckbLoadMultipleLocations = new JCheckBox();
	private JCheckBox ckbLoadAllLocations = new JCheckBox();
	private FlowLayout multipleLocationsOptionsFlowLayout = new FlowLayout(
			FlowLayout.LEFT, 10, 10);
	private JPanel pnlMultipleLocationsOptions = new JPanel();
	private JList<String> lstSelectedLocations = new JList<String>();
	private JScrollPane spSelectedLocations = new JScrollPane();
	private JButton btnAdd = new JButton();
	private JButton btnRemove = new JButton();
	private BoxLayout listControlsBoxLayout;
	private JPanel pnlListControls = new JPanel();
	private JPanel pnlSelectedLocations = new JPanel();
	private JButton btnStnInvTree = new JButton();
	private JButton btnCalendarInvTree = new JButton();
	private JButton btnOneStnInv = new JButton();
	private JButton btnAllStInv = new JButton();
	private JPanel pnlDFDBInventory = new JPanel();
	private BoxLayout dataSourceBoxLayout;
	private JPanel pnlDataSource = new JPanel();
	private BorderLayout mainParametersBorderLayout = new BorderLayout();
	private JPanel pnlMainParameters = new JPanel();
	private JButton btnRun = new JButton();
	private JButton btnCancel = new JButton();
	private JPanel pnlButtons = new JPanel();
	private BorderLayout mainBorderLayout = new BorderLayout();
	private JPanel pnlMain = new JPanel();
	/**
	 * Lock held whenever a combo item is replaced, by both the action handler and the background
	 * thread, so they do not swap the same index at once.
	 */
	private final transient Object synchUpdateSelectedItem = new Object();
	/**
	 * fillTimeRangeIsWorking is set before the thread starts and cleared in its finally block.
	 * requestTerminatefillTimeRange asks its loop to stop. comboboxResized limits pack to the
	 * first completed fill.
	 */
	private transient boolean fillTimeRangeIsWorking;
	private transient boolean requestTerminatefillTimeRange;
	private transient boolean comboboxResized;

	/**
	 * Constructor
	 * 
	 * @param connect
	 *            DFDBConnect - connection to Digisonde database
	 * @param frame
	 *            Frame - parent's frame of this modal dialog
	 * @param title
	 *            String - title of this dialog
	 * 
	 */
	public DFQueryDialog(DFDBConnect connect, Frame frame, String title) {
		// A monospaced font keeps the fixed-width URSI, name and time columns aligned in lists and
		// inventory tables.
		this(connect, frame, title, new Font("Courier", Font.BOLD, 14));
	}

	/**
	 * Constructor
	 * 
	 * @param connect
	 *            DFDBConnect - connection to Digisonde database
	 * @param frame
	 *            Frame - parent's frame of this modal dialog
	 * @param title
	 *            String - title of this dialog
	 * @param listFont
	 *            Font - font used for list components
	 * 
	 */
	public DFQueryDialog(DFDBConnect connect, Frame frame, String title,
			Font listFont) {
		super(frame, title, true);
		this.connect = connect;
		this.frame = frame;
		this.listFont = listFont;
		// The second connection must exist before any station list load, since
		// loadDFDBLocationList starts the fill thread only when it is non-null.
		loadStationInfoThreadConnect = connect.createConnect();
		guiInit();
		// The initial range is the 2000-01-01 default, unless loadFromProperties later overrides
		// it.
		dateRangePanelDBtn.setStart(minTime);
		dateRangePanelDBtn.setEnd(maxTime);
		cbLocationList.setFont(listFont);
		pack();
		// Registers a dialog-specific key dispatcher with the global focus manager; finalize
		// removes it again.
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		this.keyEventDispatcher = new KeyboardEventDispatcher(this, true);
		keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
		this.dateRangePanelDBtn.requestFocus();
	}

	/**
	 * Builds all components and wires each listener to its private handler. Enable states come
	 * from the mode flags and the still-empty combo, so Search and the inventory buttons start
	 * disabled.
	 */
	private void guiInit() {
		cbLocationList.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbLocationList_actionPerformed(e);
			}
		});
		btnReloadLocationList.setText("Reload");
		btnReloadLocationList
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnReloadLocationList_actionPerformed(e);
					}
				});
		ckbLoadMultipleLocations.setText("Load multiple stations");
		ckbLoadMultipleLocations.setSelected(loadMultipleLocations);
		ckbLoadMultipleLocations
		.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ckbLoadMultipleLocations_actionPerformed(e);
			}
		});
		ckbLoadAllLocations.setText("Load all stations");
		ckbLoadAllLocations.setSelected(loadAllLocations);
		// "Load all stations" only makes sense in multiple mode, so it follows that checkbox.
		ckbLoadAllLocations.setEnabled(ckbLoadMultipleLocations
				.isSelected());
		ckbLoadAllLocations
		.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ckbLoadAllLocations_actionPerformed(e);
			}
		});
		pnlMultipleLocationsOptions
		.setLayout(multipleLocationsOptionsFlowLayout);
		pnlMultipleLocationsOptions.add(ckbLoadMultipleLocations);
		pnlMultipleLocationsOptions.add(ckbLoadAllLocations);
		lstSelectedLocations.setListData(selectedLocations);
		lstSelectedLocations
				.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						lstSelectedLocations_valueChanged(e);
					}
				});
		spSelectedLocations.getViewport().setView(lstSelectedLocations);
		btnAdd.setText("Add");
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAdd_actionPerformed(e);
			}
		});
		btnRemove.setText("Del");
		btnRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRemove_actionPerformed(e);
			}
		});
		listControlsBoxLayout = new BoxLayout(pnlListControls,
				BoxLayout.Y_AXIS);
		pnlListControls.setLayout(listControlsBoxLayout);
		pnlListControls.add(btnAdd);
		pnlListControls.add(Box.createRigidArea(new Dimension(1, 10)));
		pnlListControls.add(btnRemove);
		pnlSelectedLocations.setBorder(BorderFactory
				.createTitledBorder("Stations selected for loading"));
		pnlSelectedLocations.add(spSelectedLocations);
		pnlSelectedLocations.add(pnlListControls);
		// The selected-stations panel is usable only in multiple mode when not loading all
		// stations.
		Draw.setEnabled(pnlSelectedLocations,
				loadMultipleLocations && !loadAllLocations);
		setListControlsEnabled();
		pnlStations.add(cbLocationList);
		pnlStations.add(btnReloadLocationList);
		btnStnInvTree.setText("Stations tree");
		btnStnInvTree.setMargin(new Insets(2, 7, 2, 7));
		btnStnInvTree.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStnInvTree_actionPerformed(e);
			}
		});
		btnCalendarInvTree.setText("Calendar tree");
		btnCalendarInvTree.setMargin(new Insets(2, 7, 2, 7));
		btnCalendarInvTree.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCalendarInvTree_actionPerformed(e);
			}
		});
		btnOneStnInv.setText("Current station");
		btnOneStnInv.setMargin(new Insets(2, 7, 2, 7));
		btnOneStnInv.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOneStnInv_actionPerformed(e);
			}
		});
		btnAllStInv.setText("All stations");
		btnAllStInv.setMargin(new Insets(2, 7, 2, 7));
		btnAllStInv.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAllStInv_actionPerformed(e);
			}
		});
		pnlDFDBInventory.setBorder(BorderFactory
				.createTitledBorder("DFDB Inventory"));
		pnlDFDBInventory.add(btnStnInvTree);
		pnlDFDBInventory.add(btnCalendarInvTree);
		pnlDFDBInventory.add(btnOneStnInv);
		pnlDFDBInventory.add(btnAllStInv);
		dataSourceBoxLayout = new BoxLayout(pnlDataSource, BoxLayout.Y_AXIS);
		pnlDataSource.setLayout(dataSourceBoxLayout);
		pnlDataSource.setBorder(BorderFactory.createTitledBorder("Data source"));
		pnlDataSource.add(pnlStations);
		pnlDataSource.add(pnlMultipleLocationsOptions);
		pnlDataSource.add(pnlSelectedLocations);
		pnlDataSource.add(pnlDFDBInventory);
		pnlMainParameters.setLayout(mainParametersBorderLayout);
		pnlMainParameters.add(dateRangePanelDBtn, BorderLayout.NORTH);
		pnlMainParameters.add(pnlDataSource, BorderLayout.CENTER);
		btnRun.setToolTipText(
				"<HTML>Accept changes and close window," + " <b>Ctrl-Enter</b></HTML>");
		btnRun.setText("Search");
		btnRun.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRun_actionPerformed(e);
			}
		});
		setRunButtonEnable();
		setInventoryButtonsEnable();
		btnCancel.setToolTipText(
				"<HTML>Cancel changes and close window," + " <b>Esc</b></HTML>");
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		pnlButtons.add(btnRun);
		pnlButtons.add(btnCancel);
		pnlMain.setLayout(mainBorderLayout);
		pnlMain.add(pnlMainParameters, BorderLayout.CENTER);
		pnlMain.add(pnlButtons, BorderLayout.SOUTH);
		this.getContentPane().add(pnlMain);
		// Esc or Alt-F4 cancel, and Ctrl-Enter runs the search; see keyPressed.
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				DFQueryDialog.this.keyPressed(e);
			}
		});
	}

	public DFDBConnect getConnect() {
		return connect;
	}

	/**
	 * Add needs a combo selection and Del needs at least one selected list row. Both are off
	 * outside multiple-but-not-all mode.
	 */
	private void setListControlsEnabled() {
		if (loadMultipleLocations && !loadAllLocations) {
			btnAdd.setEnabled(cbLocationList.getSelectedIndex() >= 0);
			btnRemove
					.setEnabled(lstSelectedLocations.getSelectedIndices().length > 0);
		} else {
			btnAdd.setEnabled(false);
			btnRemove.setEnabled(false);
		}
	}

	/**
	 * Single mode needs a selected combo station, manual multiple mode needs at least one listed
	 * station, and all-stations mode needs a non-empty combo.
	 */
	private void setRunButtonEnable() {
		if (!loadMultipleLocations) {
			btnRun.setEnabled(cbLocationList.getSelectedIndex() >= 0);
		} else {
			if (!loadAllLocations) {
				btnRun.setEnabled(selectedLocations.length > 0);
			} else {
				btnRun.setEnabled(cbLocationList.getItemCount() > 0);
			}
		}
	}

	/**
	 * Current station and Stations tree act on the selected station; All stations and Calendar
	 * tree only need a loaded list.
	 */
	private void setInventoryButtonsEnable() {
		btnOneStnInv.setEnabled(cbLocationList.getSelectedIndex() >= 0);
		btnStnInvTree.setEnabled(cbLocationList.getSelectedIndex() >= 0);
		btnAllStInv.setEnabled(cbLocationList.getItemCount() > 0);
		btnCalendarInvTree.setEnabled(cbLocationList.getItemCount() > 0);
	}

	/**
	 * The station list loads lazily on the first show, when allIdents is still null. runQuery is
	 * reset so that Cancel or closing leaves it false.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			if (allIdents == null) {
				loadLocationList();
			}
			setListControlsEnabled();
			Draw.centerPosition(this, frame);
			runQuery = false;
		}
		super.setVisible(visible);
	}

	/**
	 * Replaces both connections and reloads the station list at once from the new database.
	 */
	public void setConnect(DFDBConnect connect) {
		this.connect = connect;
		loadStationInfoThreadConnect = connect.createConnect();
		loadLocationList();
	}

	/**
	 * Stored values override the fields; selected stations come back as bare URSI codes. Call it
	 * before the first show, so the first load can reselect lastLocationItem and remap those
	 * codes.
	 */
	public void loadFromProperties(ApplicationProperties properties) {
		minTime = properties.get("DFQueryMinTime", minTime);
		maxTime = properties.get("DFQueryMaxTime", maxTime);
		lastLocationItem = properties.get("DFLastLocationItem", lastLocationItem);
		loadMultipleLocations = properties.get("DFLoadMultipleStations",
				loadMultipleLocations);
		loadAllLocations = properties.get("DFLoadAllStations", loadAllLocations);
		selectedLocations = properties.get("DFSelectedStations",
				selectedLocations);
		dateRangePanelDBtn.setStart(minTime);
		dateRangePanelDBtn.setEnd(maxTime);
		ckbLoadMultipleLocations.setSelected(loadMultipleLocations);
		ckbLoadAllLocations.setSelected(loadAllLocations);
		ckbLoadAllLocations.setEnabled(loadMultipleLocations);
		Draw.setEnabled(pnlSelectedLocations,
				loadMultipleLocations && !loadAllLocations);
		lastSelectedLocationItem = lastLocationItem;
	}

	/**
	 * Only the 5-character URSI codes are stored, because the name and time range part of an item
	 * can change between loads.
	 */
	public void saveToProperties(ApplicationProperties properties) {
		properties.put("DFQueryMinTime", minTime);
		properties.put("DFQueryMaxTime", maxTime);
		properties.put("DFLastLocationItem", lastLocationItem);
		properties.put("DFLoadMultipleStations", loadMultipleLocations);
		properties.put("DFLoadAllStations", loadAllLocations);
		String[] ursi = new String[selectedLocations.length];
		for (int i = 0; i < ursi.length; i++) {
			ursi[i] = getUrsiCodeFromItem(selectedLocations[i]);
		}
		properties.put("DFSelectedStations", ursi);
	}

	public String[] getAllUrsiAndNames() {
		return allUrsiAndNames;
	}

	public String[] getAllTimeRanges() {
		return allTimeRanges;
	}

	/**
	 * Start must be read before correctEndTime, which clamps the end against minTime.
	 */
	private void correctStartTime() {
		minTime = dateRangePanelDBtn.getStart();
	}

	/**
	 * The panel's end is treated as exclusive: one millisecond is subtracted, so an end of
	 * 2000-01-02 00:00 becomes 2000-01-01 23:59:59.999. An end that then falls before the start
	 * collapses to the start minute, and the result is shown back in the panel.
	 */
	private void correctEndTime() {
		maxTime = dateRangePanelDBtn.getEnd();
		maxTime.add(Calendar.MILLISECOND, -1);
		if (maxTime.before(minTime)) {
			maxTime.setTimeInMinutes(minTime.getTimeInMinutes());
		}
		dateRangePanelDBtn.setEnd(maxTime);
	}

	private void btnRun_actionPerformed(ActionEvent e) {
		runQuery = true;
		// Search sets runQuery before anything else, and checkOK runs on the panel before the
		// start and end are read from it.
		dateRangePanelDBtn.checkOK();
		correctStartTime();
		correctEndTime();
		// Only the single station in the combo sets locationID; in multiple mode the IDs come from
		// getLocationIDs.
		int index = cbLocationList.getSelectedIndex();
		if (index >= 0) {
			locationID = allIdents[index];
			ursiCode = getUrsiCode(index);
			lastLocationItem = ursiCode;
			lastSelectedLocationItem = ursiCode;
		}
		buildQuery();
		setVisible(false);
	}

	/**
	 * Public, so it can be called outside Search. In single mode locationID must already be set,
	 * because getLocationIDs parses it.
	 */
	public void buildQuery() {
		dfQuery = new DFQuery(minTime, maxTime, getLocationIDs(),
				getLocationURSIcodes());
	}

	public DFQuery getQuery() {
		return dfQuery;
	}

	/**
	 * Returns codes in the same order as getLocationIDs, so index i of both arrays names the same
	 * station.
	 */
	private String[] getLocationURSIcodes() {
		if (!loadMultipleLocations) {
			return new String[] { ursiCode };
		} else if (loadAllLocations) {
			String[] ursiCodes = new String[cbLocationList.getItemCount()];
			for (int i = 0; i < ursiCodes.length; i++) {
				ursiCodes[i] = getUrsiCode(i);
			}
			return ursiCodes;
		} else {
			String[] ursiCodes = new String[selectedLocations.length];
			for (int i = 0; i < selectedLocations.length; i++) {
				ursiCodes[i] = getUrsiCodeFromItem(selectedLocations[i]);
			}
			return ursiCodes;
		}
	}

	/**
	 * All-stations mode takes every combo index. Manual mode finds, for each selected item, the
	 * first combo item starting with its URSI code. A code with no match leaves 0 in that slot.
	 */
	private int[] getLocationIDs() {
		if (!loadMultipleLocations) {
			return new int[] { Integer.parseInt(locationID) };
		} else if (loadAllLocations) {
			int[] locationIDs = new int[cbLocationList.getItemCount()];
			for (int i = 0; i < locationIDs.length; i++) {
				locationIDs[i] = Integer.parseInt(allIdents[i]);
			}
			return locationIDs;
		} else {
			int[] locationIDs = new int[selectedLocations.length];
			String ursi = null;
			for (int i = 0; i < selectedLocations.length; i++) {
				ursi = getUrsiCodeFromItem(selectedLocations[i]);
				for (int j = 0; j < cbLocationList.getItemCount(); j++) {
					if (cbLocationList.getItemAt(j).startsWith(ursi)) {
						locationIDs[i] = Integer.parseInt(allIdents[j]);
						break;
					}
				}
			}
			return locationIDs;
		}
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	/**
	 * An item shorter than 25 characters has no time range yet. If the background thread has
	 * already stored one, the item is swapped for prefix plus range and reselected. The new item
	 * is long enough, so the action event from setSelectedIndex does not swap it again. The same
	 * thread can re-enter the lock.
	 */
	private void cbLocationList_actionPerformed(ActionEvent e) {
		synchronized (synchUpdateSelectedItem) {
			int ind = cbLocationList.getSelectedIndex();
			String item = (String) cbLocationList.getSelectedItem();
			if (item == null) {
				return;
			}
			// item without time range yet
			if (item.length() < F_LEN_URSI + 1 + F_LEN_STN_NAME + 1) {
				if (allTimeRanges != null && allTimeRanges[ind] != null) {
					cbLocationList.removeItemAt(ind);
					cbLocationList.insertItemAt(item + allTimeRanges[ind], ind);
					cbLocationList.setSelectedIndex(ind);
				}
			}
			setListControlsEnabled();
			setRunButtonEnable();
			setInventoryButtonsEnable();
		}
	}

	/**
	 * Reloading changes the item count and selection, so all three enable states are recomputed.
	 */
	private void btnReloadLocationList_actionPerformed(ActionEvent e) {
		loadLocationList();
		setListControlsEnabled();
		setRunButtonEnable();
		setInventoryButtonsEnable();
	}

	/**
	 * Turning multiple mode off leaves loadAllLocations unchanged but disables its checkbox;
	 * setRunButtonEnable ignores the flag in single mode.
	 */
	private void ckbLoadMultipleLocations_actionPerformed(ActionEvent e) {
		loadMultipleLocations = ckbLoadMultipleLocations.isSelected();
		ckbLoadAllLocations.setEnabled(loadMultipleLocations);
		Draw.setEnabled(pnlSelectedLocations,
				loadMultipleLocations && !loadAllLocations);
		setListControlsEnabled();
		setRunButtonEnable();
		setInventoryButtonsEnable();
	}

	private void ckbLoadAllLocations_actionPerformed(ActionEvent e) {
		loadAllLocations = ckbLoadAllLocations.isSelected();
		Draw.setEnabled(pnlSelectedLocations,
				loadMultipleLocations && !loadAllLocations);
		setListControlsEnabled();
		setRunButtonEnable();
		setInventoryButtonsEnable();
	}

	/**
	 * A duplicate is detected by URSI prefix. Only the 25-character prefix is appended, without
	 * any time range, so list entries stay comparable with getUrsiAndName values.
	 */
	private void btnAdd_actionPerformed(ActionEvent e) {
		String ursi = getUrsiCode();
		boolean exists = false;
		for (int i = 0; i < selectedLocations.length; i++) {
			if (selectedLocations[i].startsWith(ursi)) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			String[] newSelectedLocations = Arrays.copyOf(selectedLocations,
					selectedLocations.length + 1);
			newSelectedLocations[selectedLocations.length] = getUrsiAndName();
			selectedLocations = newSelectedLocations;
			lstSelectedLocations.setListData(selectedLocations);
		}
		setRunButtonEnable();
		setInventoryButtonsEnable();
	}

	/**
	 * getSelectedIndices is ascending, so nextInd skips indices already matched and the inner loop
	 * restarts from the first unmatched one. Example: five items with rows 1 and 3 selected give a
	 * three-element array holding items 0, 2 and 4.
	 */
	private void btnRemove_actionPerformed(ActionEvent e) {
		int[] indices = lstSelectedLocations.getSelectedIndices();
		if (indices.length > 0) {
			int next = 0;
			int nextInd = 0;
			boolean delete = false;
			String[] newSelectedLocations = new String[selectedLocations.length
					- indices.length];
			for (int i = 0; i < selectedLocations.length; i++) {
				delete = false;
				for (int j = nextInd; j < indices.length; j++) {
					if (i == indices[j]) {
						delete = true;
						nextInd++;
					}
				}
				if (!delete) {
					newSelectedLocations[next] = selectedLocations[i];
					next++;
				}
			}
			selectedLocations = newSelectedLocations;
			lstSelectedLocations.setListData(selectedLocations);
		}
		setRunButtonEnable();
		setInventoryButtonsEnable();
	}

	/**
	 * Returns -1 when the list is not loaded or the index is out of range, for example -1 when
	 * nothing is selected.
	 */
	public int getLocationIdent(int index) {
		if (allIdents == null || index <= -1 || index >= allIdents.length) {
			return -1;
		} else {
			return Integer.parseInt(allIdents[index]);
		}
	}

	/**
	 * Looks the station up by its exact 25-character prefix, then applies the same -1 rules.
	 */
	public int getLocationIdent(String ursiAndName) {
		int index = getLocationIndex(ursiAndName);
		if (allIdents == null || index <= -1 || index >= allIdents.length) {
			return -1;
		} else {
			return Integer.parseInt(allIdents[index]);
		}
	}

	/**
	 * Compares against the prefix of each combo item, ignoring the appended time range. The
	 * argument must not be null.
	 */
	public int getLocationIndex(String ursiAndName) {
		int tmpStationIndex = -1;
		for (int i = 0; i < cbLocationList.getItemCount(); i++) {
			if (ursiAndName.equals(getUrsiAndName(i))) {
				tmpStationIndex = i;
				break;
			}
		}
		return tmpStationIndex;
	}

	/**
	 * Failures while loading are only printed, and the wait window is always disposed. The
	 * selection is then rebuilt in its previous order from the current list by URSI code. This
	 * turns bare codes from properties into full prefixes and drops stations no longer present.
	 */
	private void loadLocationList() {
		WaitWindow f = new WaitWindow(frame,
				"Loading station list ............");
		f.setProgressBarValue(0D);
		f.setVisible(true);
		try {
			loadDFDBLocationList(f);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		} finally {
			f.dispose();
		}
		List<String> newSelectedLocations = new ArrayList<String>();
		for (int i = 0; i < selectedLocations.length; i++) {
			String ursi = getUrsiCodeFromItem(selectedLocations[i]);
			for (int j = 0; j < cbLocationList.getItemCount(); j++) {
				String strLoc = getUrsiAndName(j);
				if (strLoc.startsWith(ursi)) {
					newSelectedLocations.add(strLoc);
					break;
				}
			}
		}
		selectedLocations = newSelectedLocations.toArray(new String[0]);
		lstSelectedLocations.setListData(selectedLocations);
	}

	/**
	 * Matches by URSI code, not by full item text, because the name or time part may differ after
	 * a reload. An unknown code leaves the selection unchanged.
	 */
	private void setLastSelectedLocation() {
		if (lastSelectedLocationItem == null
				|| lastSelectedLocationItem.length() <= 0) {
			return;
		}
		int index = -1;
		for (int i = 0; i < cbLocationList.getItemCount(); i++) {
			if (lastSelectedLocationItem.equals(getUrsiCode(i))) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			cbLocationList.setSelectedIndex(index);
		}
	}

	private String getUrsiCode() {
		return getUrsiCodeFromItem((String) cbLocationList.getSelectedItem());
	}

	private String getUrsiCode(int index) {
		return getUrsiCodeFromItem(cbLocationList.getItemAt(index));
	}

	/**
	 * The item must be at least 5 characters long; bare URSI codes pass through unchanged.
	 */
	private static String getUrsiCodeFromItem(String str) {
		return str.substring(0, F_LEN_URSI);
	}

	String getUrsiAndName(int index) {
		return getUrsiAndNameFromItem(cbLocationList.getItemAt(index));
	}

	private String getUrsiAndName() {
		return getUrsiAndNameFromItem((String) cbLocationList
				.getSelectedItem());
	}

	/**
	 * The item must be at least 25 characters long; any appended time range is cut off.
	 */
	private static String getUrsiAndNameFromItem(String str) {
		return str.substring(0, F_LEN_URSI + 1 + F_LEN_STN_NAME + 1);
	}

	/**
	 * Replaces the combo contents and the parallel arrays with the Location table, then restarts
	 * the time-range fill.
	 */
	private void loadDFDBLocationList(WaitWindow ww) {
		int index = 0;
		Statement st = null;
		ResultSet rs = null;
		int stQty = 0;
		String qryStr = "SELECT COUNT(*) FROM Location";
		try {
			// A running fill thread writes into the arrays about to be replaced, so it is asked to
			// stop and polled every 200 ms until it clears its flag.
			if (fillTimeRangeIsWorking) {
				requestTerminatefillTimeRange = true;
				while (fillTimeRangeIsWorking) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException ex) {
					}
				}
				requestTerminatefillTimeRange = false;
			}
			// Ends the current transaction, so both queries below run in a fresh one.
			connect.commit();
			// Remembers the current station's URSI code before the combo is cleared, so
			// setLastSelectedLocation can restore it after the reload.
			if (allIdents != null) {
				lastSelectedLocationItem = getUrsiCode();
			}
			st = connect.createStatement();
			rs = st.executeQuery(qryStr);
			// The count sizes the parallel arrays, and the second query fills them in name order.
			if (rs.next()) {
				stQty = rs.getInt(1);
				cbLocationList.removeAllItems();
				allIdents = new String[stQty];
				allUrsiAndNames = new String[stQty];
			}
			rs.close();
			qryStr = "SELECT Ident, UrsiCode, Name FROM Location ORDER BY name";
			rs = st.executeQuery(qryStr);
			ww.setText("Loading station list");
			while (rs.next()) {
				allIdents[index] = "" + rs.getInt(1);
				allUrsiAndNames[index] = Formatter.format(FORMAT_STATION,
						rs.getString(2).trim(), // ursi
						rs.getString(3).trim()); // name
				cbLocationList.addItem(allUrsiAndNames[index]);
				index++;
				// Progress is the fraction of rows read, for example 50 of 200 stations gives
				// 0.25.
				ww.setProgressBarValue((double) index / stQty);
			}
			setLastSelectedLocation();
			if (loadStationInfoThreadConnect != null) {
				fillTimeRangeIsWorking = true;
				Thread thread = new Thread(new FillTimeRange());
				thread.start();
			}
		} catch (SQLException e) {
			DBUtil.showSQLError(e, "Unable to execute query: \n" + qryStr);
		} finally {
			DBConnect.close(rs);
			DBConnect.close(st);
		}
	}

	/**
	 * Runs off the event thread and gives every station its "first last" measurement date range.
	 * The selected station goes first, so the visible item is updated quickly. The rest follow in
	 * list order, and the stop flag is checked before each query.
	 */
	private class FillTimeRange implements Runnable {
		@Override
		public void run() {
			int stQty = allIdents.length;
			Statement st = null;
			ResultSet rs = null;
			String qryStr = null;
			String strIdent = null;
			String minTime;
			String maxTime;
			allTimeRanges = new String[stQty];
			int selectedIndex = cbLocationList.getSelectedIndex();
			try {
				st = loadStationInfoThreadConnect.createStatement();
				// the selected station is served first
				strIdent = selectedIndex >= 0 ? allIdents[selectedIndex] : null;
				if (selectedIndex >= 0 && strIdent != null) {
					qryStr = "SELECT MIN(TimeUT), MAX(TimeUT) FROM "
							+ "Measurement WHERE LocationID = " + strIdent;
					rs = st.executeQuery(qryStr);
					// An aggregate without GROUP BY yields one row, so the result of next() is not
					// checked.
					rs.next();
					minTime = FirebirdUtil.getTime(rs, 1).toShortDateUT();
					maxTime = FirebirdUtil.getTime(rs, 2).toShortDateUT();
					// The range text is the short UT start date, a space, then the short UT end
					// date.
					allTimeRanges[selectedIndex] = minTime + " " + maxTime;
					// Replaced only if the user has not moved the selection while the query ran.
					synchronized (synchUpdateSelectedItem) {
						if (cbLocationList.getSelectedIndex() == selectedIndex) {
							String newItem = getUrsiAndName()
									+ allTimeRanges[selectedIndex];
							cbLocationList.removeItemAt(selectedIndex);
							cbLocationList.insertItemAt(newItem, selectedIndex);
							cbLocationList.setSelectedIndex(selectedIndex);
						}
					}
				}
				for (int i = 0; i < stQty; i++) {
					if (requestTerminatefillTimeRange) {
						break;
					}
					if (i == selectedIndex)
						continue;
					strIdent = allIdents[i];
					if (strIdent == null)
						continue;
					qryStr = "SELECT MIN(TimeUT), MAX(TimeUT) FROM "
							+ "Measurement WHERE LocationID = " + strIdent;
					rs = st.executeQuery(qryStr);
					rs.next();
					minTime = FirebirdUtil.getTime(rs, 1).toShortDateUT();
					maxTime = FirebirdUtil.getTime(rs, 2).toShortDateUT();
					allTimeRanges[i] = minTime + " " + maxTime;
					synchronized (synchUpdateSelectedItem) {
						// Re-read under the lock, because the user can change the selection while
						// the thread is working.
						selectedIndex = cbLocationList.getSelectedIndex();
						String item = cbLocationList.getItemAt(i);
						if (item != null) {
							// Keeps the 25-character prefix, so an item that already has a range
							// gets the new one instead of a second copy.
							String newItem = item.substring(0, F_LEN_URSI + 1
									+ F_LEN_STN_NAME + 1) + allTimeRanges[i];
							cbLocationList.removeItemAt(i);
							cbLocationList.insertItemAt(newItem, i);
							// Removing item i would otherwise shift the selection away, so the
							// selection is restored when item i was the selected one.
							if (i == selectedIndex) {
								cbLocationList.setSelectedIndex(selectedIndex);
							}
						}
					}
				}
				// Widens the dialog once for the longer items; later reloads skip this.
				if (!comboboxResized) {
					pack();
					comboboxResized = true;
				}
			} catch (SQLException e) {
				DBUtil.showSQLError(e, "Unable to execute query: \n" + qryStr);
			} finally {
				DBConnect.close(rs);
				DBConnect.close(st);
				// Cleared in finally, so the wait loop in loadDFDBLocationList also ends after an
				// SQL error.
				fillTimeRangeIsWorking = false;
			}
		}
	}

	/**
	 * Asks for confirmation first; an exit code of 1 aborts. The text lists every combo item, a
	 * blank line, and the InvAsCalendar rows: an 8-wide URSI column and 13 four-wide columns for
	 * the year and twelve months.
	 */
	private void btnAllStInv_actionPerformed(ActionEvent e) {
		MessageWindow mw = new MessageWindow(frame, "Warning", true,
				"It can take several minutes to get result.\nAre you sure?");
		mw.setOKButtonText("Yes");
		mw.addCancelButton();
		mw.setVisible(true);
		mw.dispose();
		if (mw.getExitCode() == 1) {
			return;
		}
		try {
			connect.commit();
		} catch (SQLException ex) {
			Util.printThreadStackTrace(ex);
			return;
		}
		WaitWindow f = new WaitWindow(frame,
				"Collecting all station inventory table ...");
		f.setAutomode(60);
		f.setVisible(true);
		String qryStr = "SELECT * FROM InvAsCalendar";
		StringBuilder cb = new StringBuilder(8192);
		try (Statement st = connect.createStatement();
				ResultSet rs = st.executeQuery(qryStr)) {
			for (int i = 0; i < cbLocationList.getItemCount(); i++) {
				cb.append(cbLocationList.getItemAt(i))
						.append("\n"); // station and its times
			}
			cb.append("\n"); // additional space
			cb.append("URSI    Year Jan Feb Mar Apr May Jun Jul "
					+ "Aug Sep Oct Nov Dec").append("\n"); // table header
			while (rs.next()) { // loop through rows of result set
				cb.append(Formatter.format("%8s", rs.getString(1))); // URSI code
				for (int i = 2; i <= 14; i++) { // Year - Dec
					cb.append(Formatter.format("%4s", rs.getString(i)));
				}
				cb.append("\n");
			}
			// Disposed before the result window opens; the finally block covers the error path.
			f.dispose();
			mw = new MessageWindow(frame, "Inventory information for "
					+ "all stations", true, cb.toString());
			mw.setFont(listFont);
			mw.setVisible(true);
		} catch (SQLException ex) {
			DBUtil.showSQLError(ex, "Unable to execute query: \n" + qryStr);
		} finally {
			f.dispose();
		}
	}

	/**
	 * Requires a selected station, which the enable rules ensure. The station's ident is passed to
	 * StnInvAsCalendar, whose 13 columns are the year and twelve months, each printed four wide.
	 */
	private void btnOneStnInv_actionPerformed(ActionEvent e) {
		try {
			connect.commit();
		} catch (SQLException ex) {
			Util.printThreadStackTrace(ex);
			return;
		}
		WaitWindow f = new WaitWindow(frame,
				"Collecting station inventory table ...");
		f.setAutomode(60);
		f.setVisible(true);
		String queryStr = "SELECT * FROM StnInvAsCalendar("
				+ allIdents[cbLocationList.getSelectedIndex()] + ")";
		StringBuilder sb = new StringBuilder(1024);
		try (Statement st = connect.createStatement();
				ResultSet rs = st.executeQuery(queryStr)) {
			sb.append(cbLocationList.getSelectedItem())
					.append("\n"); // station and its times
			sb.append("\n"); // additional space
			sb.append("Year Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec")
					.append("\n"); // table header
			while (rs.next()) { // loop through rows of result set
				for (int i = 1; i <= 13; i++) { // Year - Dec
					sb.append(Formatter.format("%4s", rs.getString(i)));
				}
				sb.append("\n");
			}
			f.dispose();
			MessageWindow mw = new MessageWindow(frame,
					"Inventory information for "
							+ cbLocationList.getSelectedItem(),
							true, sb.toString());
			mw.setFont(listFont);
			mw.setVisible(true);
		} catch (SQLException ex) {
			DBUtil.showSQLError(ex, "Unable to execute query:\n" + queryStr);
		} finally {
			f.dispose();
		}
	}

	/**
	 * The tree dialog is read after setVisible returns. A stationIndex of at least 0 means a
	 * choice was made, so its range is applied and the station is selected, firing the combo's
	 * action handler.
	 */
	private void btnStnInvTree_actionPerformed(ActionEvent e) {
		DFStnInvTree stnInvTree = new DFStnInvTree(this, "Tree of location",
				frame);
		stnInvTree.setVisible(true);
		stnInvTree.dispose();
		if (stnInvTree.stationIndex >= 0) {
			dateRangePanel.setStart(stnInvTree.startTime);
			dateRangePanel.setEnd(stnInvTree.endTime);
			dateRangePanel.checkOK();
			cbLocationList.setSelectedIndex(stnInvTree.stationIndex);
		}
	}

	/**
	 * Same flow as the stations tree, but the choice comes from the calendar view.
	 */
	private void btnCalendarInvTree_actionPerformed(ActionEvent e) {
		DFCalendarInvTree calendarInvTree = new DFCalendarInvTree(this,
				"Calendar tree", frame);
		calendarInvTree.setVisible(true);
		calendarInvTree.dispose();
		if (calendarInvTree.stationIndex >= 0) {
			dateRangePanel.setStart(calendarInvTree.startTime);
			dateRangePanel.setEnd(calendarInvTree.endTime);
			dateRangePanel.checkOK();
			cbLocationList.setSelectedIndex(calendarInvTree.stationIndex);
		}
	}

	private void lstSelectedLocations_valueChanged(ListSelectionEvent e) {
		setListControlsEnabled();
	}

	/**
	 * Modifiers must match exactly, so Shift-Esc or Ctrl-Alt-Enter do nothing here.
	 */
	private void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int modifiers = e.getModifiersEx();
		if ((keyCode == KeyEvent.VK_ESCAPE && modifiers == 0)
				|| (keyCode == KeyEvent.VK_F4
						&& modifiers == KeyEvent.ALT_DOWN_MASK)) {
			btnCancel_actionPerformed(null);
			e.consume();
		} else if (keyCode == KeyEvent.VK_ENTER
				&& modifiers == KeyEvent.CTRL_DOWN_MASK) {
			btnRun_actionPerformed(null);
			e.consume();
		}
	}

	/**
	 * Unregisters the key dispatcher only when the dialog object is finalized by garbage
	 * collection.
	 */
	@Override
	protected void finalize() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
		.removeKeyEventDispatcher(keyEventDispatcher);
	}
}
