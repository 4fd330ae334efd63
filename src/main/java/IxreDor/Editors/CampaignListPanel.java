package IxreDor.Editors;

import General.FC;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Display.FineControls;
import IxreDor.Display.TableColorRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CampaignListPanel extends FineControls.ScrollPane implements ListPanel {
	// Table's columns (order DOES matter!)
	private static final int MAX_ENTRIES    = Const.getMaxNumberOfCampaigns();
	private static final int FONT_WIDTH_PLUS = 11;
	private static final int COL_IND_NUMBER = 0;
	private static final int COL_IND_SCHEDULE = 1;
	private static final int COL_IND_START_TIME = 2;
	private static final int COL_IND_END_TIME = 3;
	//
	private static final String[] COLUMN_TITLE = new String[] {"#", "Sch", "Start Time", "End Time"};
	private static final int QTY_OF_COLS = COLUMN_TITLE.length;
	/**
	 * Width of the largest row number in characters, e.g. a maximum of 250 gives 3, so "#" is 3 *
	 * 11 = 33 pixels wide.
	 */
	private static final int WD_NUM = FC.IntegerToString(MAX_ENTRIES).length(); // in characters
	private static final int WD_SCHED = FC.IntegerToString(AllSchedules.MAX_ITEMS).length();
	private static final int WD_NUM_PIX = WD_NUM * FONT_WIDTH_PLUS; // in pixels
	private static final int WD_SCHED_PIX = WD_SCHED * FONT_WIDTH_PLUS;
	//
	private ClnIxreDor_ControlPar clnCP;
	private ProgSched             progsched;
	private Campaigns             campaigns;
	private SSTsPanel             sstsPanel;
	//
	private Campaigns             prevCampaigns;
	//
	private JTable      table;
	private ListSelectionModel rowSM; // typed reference to TableSelectionModel
	private TableModel  dataModel;
	private TableColorRenderer renderer = new TableColorRenderer();
	/**
	 * One fixed row per possible campaign, MAX_ENTRIES in all; rows at or past the campaign count
	 * are shown blank rather than removed.
	 */
	private Object[][]         data = new Object[MAX_ENTRIES][QTY_OF_COLS];
	//
	private boolean[]          changed = new boolean[MAX_ENTRIES];
	private int                numberOfChangedEntries;

	private RefreshCampaigns refreshCampaigns;
	
	private transient Vector<CampaignListChangedListener> changedListeners = new Vector<CampaignListChangedListener>();
	private final transient Object syncChangedListeners = new Object();
	private final transient CampaignListChangedEvent CHANGED_EVENT;

	/**
	 * Constructor
	 * 
	 * @param clnCP
	 * @param progsched
	 * @param sstsPanel
	 */
	public CampaignListPanel(ClnIxreDor_ControlPar clnCP, ProgSched progsched, SSTsPanel sstsPanel) {
		this.clnCP = clnCP;
		this.progsched = progsched;
		this.campaigns = progsched.getCampaigns();
		this.sstsPanel = sstsPanel;
		// Must be created before jbInit and reset, which can already fire change events.
		CHANGED_EVENT = new CampaignListChangedEvent(this);
		jbInit();
		// Form table
		initList();
		//
		renderer.setReadonly(progsched.isReadonly());
		//
		if (campaigns != null) {
			// reset(null) keeps the current progsched, snapshots it into prevCampaigns and selects
			// row 0 when an editor panel exists.
			reset(null);
		}
		//
		if (progsched.isReadonly()) {
			// In read-only mode a background thread redraws the list whenever a refresh is
			// requested.
			refreshCampaigns = new RefreshCampaigns();
			refreshCampaigns.start();
		}
	}

	@Override
	public void requestFocus() {
		this.table.requestFocus();
	}

	/**
	 * Show a progsched's contents
	 * 
	 * @param e event from Storage class (may be NULL)
	 */
	public void reset(ProgSchedStorageEvent e) {
		if (e != null && e.isRetrieved()) {
			progsched = e.getProgsched();
			campaigns = progsched.getCampaigns();
			// set color attributes
			renderer.setReadonly(progsched.isReadonly());
		}
		//
		prevCampaigns = (Campaigns)campaigns.clone();
		//
		setEntryNotChangedFlags();
		//
		updateAllEntries();
		//
		if ((e == null || e.isRetrieved()) && sstsPanel.getEditorPanel() != null) {
			// Clearing first makes the listener fire even when row 0 was already selected, so the
			// editor is reloaded with the new first campaign.
			rowSM.clearSelection();
			rowSM.setSelectionInterval(0, 0);
		}
		//
		repaint();
	}

	/**
	 * Set progsched
	 * 
	 * @param progsched
	 */
	public void setProgsched(ProgSched progsched) {
		boolean startRefreshCampaigns = false;

		// The refresh thread is only kept while the progsched is read-only; it is started after
		// reset so it cannot run reset while this one is in progress.
		if (progsched.isReadonly() != this.progsched.isReadonly()) {
			if (progsched.isReadonly()) {
				if (refreshCampaigns == null) {
					refreshCampaigns = new RefreshCampaigns();
					startRefreshCampaigns = true;
				}
			} else {
				if (refreshCampaigns != null) {
					refreshCampaigns.interrupt();
					refreshCampaigns = null;
				}
			}
		}

		this.progsched = progsched;
		this.campaigns = progsched.getCampaigns();
		//  set color attributes
		renderer.setReadonly(progsched.isReadonly());
		//
		reset(null);

		if (startRefreshCampaigns) {
			refreshCampaigns.start();
		}
	}

	public void revert() {
		// Restore the backup contents into the live list, then rebuild the whole view as if the
		// progsched were set anew.
		campaigns.put(prevCampaigns);
		setProgsched(progsched);
	}
	
	public void cleanup() {
		if (refreshCampaigns != null) {
			refreshCampaigns.interrupt();
			refreshCampaigns = null;
		}
	}

	@Override  // from Object
	protected void finalize() throws Throwable {
		cleanup();  // see above 
		
		super.finalize();
	}
	
	/**
	 * Initialize components
	 */
	private void jbInit() {
		/* Table */
		table = new JTable();
		table.setShowGrid(true);
		// Construct the table's data model
		dataModel = new AbstractTableModel() {
			@Override
			public int getColumnCount() {
				return COLUMN_TITLE.length;
			}
			@Override
			public int getRowCount() { 
				return data.length;
			}
			@Override
			public Object getValueAt(int row, int col) {
				return data[row][col];
			}
			@Override
			public String getColumnName(int column) {
				return COLUMN_TITLE[column];
			}
			@Override
			public Class<?> getColumnClass(int c) {
				// The column class is taken from row 0, so row 0 of every column must always hold
				// a non-null value; initList fills every row before the model is first asked for a
				// class.
				return getValueAt(0, c).getClass();
			}
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			@Override
			public void setValueAt(Object aValue, int row, int column) {
				data[row][column] = aValue;
				fireTableCellUpdated(row, column);
				table.getTableHeader().repaint();
			}
		};
		// Install the model
		table.setModel(dataModel);
		renderer.setup(this);
		// Set row parameters
		table.setRowHeight(18);
		// Set selection mode
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//
		table.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
				mouseMovedOverTable(e);
			}
			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
		//
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A right click on the header reverts, but only when there are changes and every
				// backed-up campaign still refers to a non-empty schedule.
				if (e.getButton() == e.BUTTON3) {
					if (numberOfChangedEntries > 0 && isRevertAvailable()) {
						revert();
					}
				}
			}
		});
		//
		rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				if (lsm.isSelectionEmpty()) return;
				if (lsm.getValueIsAdjusting()) return;
				// Selecting an empty row past the last campaign shows an empty campaign in the
				// editor.
				if (campaigns != null && lsm.getMinSelectionIndex() < campaigns.getNumberOfCampaigns()) {
					sstsPanel.getEditorPanel().getCampaignEditor().putCampaign(campaigns.getCampaign(lsm.getMinSelectionIndex()));
				} else {
					sstsPanel.getEditorPanel().getCampaignEditor().putCampaign(AppSpecificForge.getEmptyCampaign());
				}
			}
		});
		// Set width of Number column
		table.getColumn(COLUMN_TITLE[COL_IND_NUMBER]).setMinWidth(WD_NUM_PIX);
		table.getColumn(COLUMN_TITLE[COL_IND_NUMBER]).setMaxWidth(WD_NUM_PIX);
		// Set width of Sched.-Number column
		table.getColumn(COLUMN_TITLE[COL_IND_SCHEDULE]).setMinWidth(WD_SCHED_PIX);
		table.getColumn(COLUMN_TITLE[COL_IND_SCHEDULE]).setMaxWidth(WD_SCHED_PIX);
		// Set width of preferred Display-title column
		table.getColumn(COLUMN_TITLE[COL_IND_START_TIME]).setPreferredWidth(120);
		// Set width of preferred Display-title column
		table.getColumn(COLUMN_TITLE[COL_IND_END_TIME]).setPreferredWidth(120);
		// For keyboard's navigation
		table.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Focus is handed on to the campaign editor so keyboard input goes there.
				sstsPanel.getEditorPanel().getCampaignEditor().requestFocus();
			}
		});
		// Tell this panel to provide (possibly) scrolled read-only contents of the table
		this.getViewport().setPreferredSize(new Dimension(310, 0)); 
		this.getViewport().add(table, null);
	}

	public boolean isFocused() {
		return table.isFocusOwner();
	}

	/**
	 * Implementation of ListPanel's method
	 */
	@Override
	public boolean isChanged() {
		if (numberOfChangedEntries > 0) {
			return true;
		}
		return false;
	}

	@Override  // from ListPanel
	public int getNumberOfChangedEntries() {
		return numberOfChangedEntries;
	}

	@Override
  public boolean isRevertAvailable() {
		AllSchedules allSchedules = progsched.getSchedules();
		int ic = 0;
		// Revert is refused if any backed-up campaign points to a schedule that is now empty,
		// since restoring it would leave a campaign without a schedule.
		for (int n = prevCampaigns.getNumberOfCampaigns(); ic < n; ic++) {
			AbstractCampaign campaign = prevCampaigns.getCampaign(ic);
			int schedNumber = campaign.getScheduleNumber();
			if (allSchedules.getSchedule(AllSchedules.numberToIndex(schedNumber)).isEmpty())
				return false;
		}

		return true;
	}
	
	/**
	 * Delete the selected entry
	 */
	public String delete() {
		int index = table.getSelectedRow();
		if (index < 0)
			return "No row selected";
		//
		return delete(index);
	}

	/**
	 * Delete the entry at the given row
	 */
	public String delete(int index) {
		//
		int numberOfCampaigns = campaigns.getNumberOfCampaigns();
		//
		if (index >= 0 && index < numberOfCampaigns) {
			campaigns.deleteCampaign(index);
            //
            int k = index;
            // Rows from the deleted index onward shift up one; the old last row, now at index k,
            // is blanked.
            numberOfCampaigns = campaigns.getNumberOfCampaigns();
            while (k < numberOfCampaigns)
                updateRow(k++);

            setEmptyRow(k);
			
			// display (new) current entry's data
			if (numberOfCampaigns > 0) {
				// Deleting the last campaign moves the selection to the new last row; otherwise
				// the selection stays and the editor is given the campaign that moved into this
				// row.
				if (index == numberOfCampaigns) { // new last-row
					table.setRowSelectionInterval(index - 1, index - 1);
					Util.keepRowVisible(index - 1, this.getViewport(), table);
				} else {
					sstsPanel.getEditorPanel().getCampaignEditor().putCampaign(campaigns.getCampaign(index));
				}
			} else {
				sstsPanel.getEditorPanel().getCampaignEditor().putCampaign(AppSpecificForge.getEmptyCampaign());
			}

			//
			sstsPanel.numberOfRulesChanged();
			//
			return null;
		} else if (index >= 0 && index < MAX_ENTRIES) {
			// Row numbers in messages are 1-based.
			return "empty row, " + (index + 1);
		} else {
			return "illegal row, " + (index + 1);
		}
	}

	/**
	 * Replace the selected entry, or add it if the selected row is empty
	 * 
	 * @param camp
	 */
	public String update(AbstractCampaign camp) {
		int index = table.getSelectedRow();
		if (index < 0)
			return "No row selected";

		// A selected row past the last campaign means add rather than replace.
		if (index < campaigns.getNumberOfCampaigns()) {
			String errMsg = campaigns.updateCampaign(index, camp);
			if (errMsg != null)
				return errMsg;
			// Results in that sstEditor in sstsPanel.getEditorPanel().getCampaignEditor() is restored if necessary
			updateAllEntries();
			// Get an index with the same start-time
			index = campaigns.findStartTime(camp.getStartTime_ms());
			table.setRowSelectionInterval(index, index);
			return null;
		} else {
			return add(camp);
		}
	}

	/**
	 * Add a new entry
	 * 
	 * @param camp
	 */
	public String add(AbstractCampaign camp) {
		String errMsg = campaigns.addCampaign(camp);  // !!!
		if (errMsg != null)
			return errMsg;
		// Results in that sstEditor in sstsPanel.getEditorPanel().getCampaignEditor() is restored if necessary
		updateAllEntries();
		// Get an index for the same start-time
		int index = campaigns.findStartTime(camp.getStartTime_ms());
		table.setRowSelectionInterval(index, index);
		sstsPanel.numberOfRulesChanged();
		return null;
	}

	/**
	 * Select the previous row
	 */
	public void moveUp() {
		int currentRow = table.getSelectedRow();
		if (currentRow > 0) {
			table.setRowSelectionInterval(currentRow - 1, currentRow - 1);
			Util.keepRowVisible(currentRow - 1, this.getViewport(), table);
		}
	}

	/**
	 * Select the next row
	 */
	public void moveDown() {
		int currentRow = table.getSelectedRow();
		// On the last row nothing moves. With no selection, currentRow is -1 and row 0 is
		// selected.
		if (currentRow < MAX_ENTRIES - 1) {
			table.setRowSelectionInterval(currentRow + 1, currentRow + 1);
			Util.keepRowVisible(currentRow + 1, this.getViewport(), table);
		}
	}

	/**
	 * Scroll one page up
	 */
	public void movePageUp() {
		Util.movePageUp(this.getViewport(), table);
	}

	/**
	 * Scroll one page down
	 */
	public void movePageDown() {
		Util.movePageDown(this.getViewport(), table);
	}

	/**
	 * Select the first row
	 */
	public void moveToStart() {
		int currentRow = 0;
		table.setRowSelectionInterval(currentRow, currentRow);
		Util.keepRowVisible(currentRow, this.getViewport(), table);
	}

	/**
	 * Select the last non-empty row
	 */
	public void moveToEnd() {
		// With no campaigns the first row is selected.
		int currentRow = Math.max(campaigns.getNumberOfCampaigns() - 1, 0);
		table.setRowSelectionInterval(currentRow, currentRow);
		Util.keepRowVisible(currentRow, this.getViewport(), table);
	}

	/**
	 * Update the changed flag of an entry by comparing it with its backup
	 * 
	 * @param index
	 */
	public void checkForDiffWithPrevious(int index) {
		// A row holding a campaign is changed when the backup has no equal campaign; a row that is
		// now empty is changed if the backup had a campaign there; a row empty in both is
		// unchanged.
		if (index < campaigns.getNumberOfCampaigns()) {
			if (prevCampaigns.findCampaign(campaigns.getCampaign(index)) < 0) {
				if (!changed[index]) {
					changed[index] = true;
					if (++numberOfChangedEntries == 1) // = was not changed, but become changed
						fireCampaignListChangedEvent();
				}
			} else if (changed[index]) {
				changed[index] = false;
				if (--numberOfChangedEntries == 0) // = was changed, but become not changed
					fireCampaignListChangedEvent();
			}
		} else if (index < prevCampaigns.getNumberOfCampaigns()) {
			if (! changed[index]) {
				changed[index] = true;
				if (++numberOfChangedEntries == 1) // = was not changed, but become changed
					fireCampaignListChangedEvent();
			}
		} else if (changed[index]) {
			changed[index] = false;
			if (--numberOfChangedEntries == 0) // = was changed, but become not changed
				fireCampaignListChangedEvent();
		}

		return;
	}

	/**
	 * Fill a row with the entry's data
	 * 
	 * @param index of entry (row)
	 */
   private void updateRow(int index) {
		table.setValueAt(FC.padLeft(FC.IntegerToString(index + 1), WD_NUM,    // other than -ddl (field alignment)
				                             '0'), index, COL_IND_NUMBER);
		// A schedule number of 0 or less shows as an empty row apart from its number.
		if (campaigns.getCampaign(index).getScheduleNumber() > 0) {
			table.setValueAt(FC.padLeft(FC.IntegerToString(campaigns.getCampaign(index).getScheduleNumber()), WD_SCHED, // other than -ddl (field alignment)
					                             '0'), index, COL_IND_SCHEDULE);
			table.setValueAt(campaigns.getCampaign(index).getStartTime().toHumanUT(), index, COL_IND_START_TIME);
			table.setValueAt(campaigns.getCampaign(index).getEndTime().toHumanUT(), index, COL_IND_END_TIME);
		} else {
			table.setValueAt("", index, COL_IND_SCHEDULE);
			table.setValueAt("", index, COL_IND_START_TIME);
			table.setValueAt("", index, COL_IND_END_TIME);
		}

		checkForDiffWithPrevious(index);
	}

	/**
	 * Form table
	 */
	private void initList() {
		for (int index = 0; index < MAX_ENTRIES; index++) {
			table.setValueAt(FC.padLeft((index + 1) + "", WD_NUM,    // other than -ddl (field alignment)
					                             '0'), index, COL_IND_NUMBER);

			fillBlankRow(index);
		}
		return;
	}

	/**
	 * setEmptyRow
	 * 
	 * @param index
	 */
   private void setEmptyRow(int index) {
		fillBlankRow(index);

		checkForDiffWithPrevious(index);
	}

	/**
	 * fillBlankRow
	 * 
	 * @param index
	 */
	private void fillBlankRow(int index) {
		table.setValueAt("", index, COL_IND_SCHEDULE);
		table.setValueAt("", index, COL_IND_START_TIME);
		table.setValueAt("", index, COL_IND_END_TIME);
	}

	/**
	 * Update All Entries
	 */
	public void updateAllEntries() {
		//
		if (sstsPanel.getEditorPanel() != null) {
			int index = rowSM.getMinSelectionIndex();
			if (index >= 0) {
				// Re-selecting the same row makes the selection listener reload the editor with
				// that row's possibly changed campaign.
				rowSM.clearSelection();
				rowSM.setSelectionInterval(index, index);
			}
		}

		int numberOfCampaigns = campaigns.getNumberOfCampaigns();

		int k = 0;
		while (k < numberOfCampaigns)
			updateRow(k++);

		k = numberOfCampaigns;
		// Rows that held campaigns in the backup but hold none now are blanked and flagged; later
		// rows are blanked too, as they may still show a list set before the backup was taken.
		while (k < MAX_ENTRIES)
			setEmptyRow(k++);
		
		if (sstsPanel.getEditorPanel() != null) {
			sstsPanel.numberOfRulesChanged();
		}
		//
		this.repaint();
	}

	/**
	 * Set that no entries are changed
	 */
	private void setEntryNotChangedFlags() {
		for (int i = 0; i < changed.length; i++)
			changed[i] = false;
		// Listeners are told only if something was marked changed before.
		int before = numberOfChangedEntries;
		numberOfChangedEntries = 0;
		if (before > 0)
			fireCampaignListChangedEvent();
	}

	/**
	 * getTable
	 * 
	 * @return JTable reference
	 */
	@Override  // from ListPanel
	public JTable getTable() {
		return table;
	}

	/**
	 * isDiffWithPrev
	 * 
	 * @param i
	 * @return true if i-th entry differs from its backup
	 */
	@Override  // from ListPanel
	public boolean isDiffWithPrev(int i) {
		return changed[i];
	}

// ChangedListeners
	void addCampaignListChangedListener(CampaignListChangedListener listener) {
		synchronized (syncChangedListeners) {
			changedListeners.add(listener);
		}
	}

	void removeCampaignListChangedListener(CampaignListChangedListener listener) {
		synchronized (syncChangedListeners) {
			changedListeners.remove(listener);
		}
	}
	
	private void fireCampaignListChangedEvent() {
		synchronized (syncChangedListeners) {
			Iterator<CampaignListChangedListener> it = changedListeners.iterator();
			while (it.hasNext()) {
				// Listeners run under the lock, so a listener must not add or remove listeners
				// from another thread waiting on it.
				it.next().stateChanged(CHANGED_EVENT);
			}
		}
	}

	/**
	 * Show full contents of a long-text item (title etc.) in a tool-tip
	 * 
	 * @param e
	 */
	private void mouseMovedOverTable(MouseEvent e) {
		int col = table.columnAtPoint(e.getPoint());
		int row = table.rowAtPoint(e.getPoint());
		if (col == -1 || row == -1)
			return;

		Rectangle range = table.getCellRect(row,col,false);
		TableCellRenderer renderer = table.getCellRenderer(row,col);
		Component component = table.prepareRenderer(renderer,row,col);
		if (component != null && component instanceof JLabel) {
			JLabel label = (JLabel)component;
			//
			String val = label.getText();
			// The tooltip shows the full text only when it is wider than the cell less a 2-pixel
			// margin.
			if (val != null && label.getFontMetrics(label.getFont()).stringWidth(val) > range.getWidth() - 2) {
				label.setToolTipText(val);
			} else {
				label.setToolTipText(null);
			}
		}
		
		return;
	}

	/**
	 * An asynchronous thread that refreshes progsched when requested.
	 * Can be created, started and interrupted only in a read-only mode of operation.
	 */
	private class RefreshCampaigns extends Thread {
		RefreshCampaigns() {
			super("RefrCampaigns");
			this.setPriority(Thread.NORM_PRIORITY);
		}

		@Override
		public void run() {
			try {
				while (true) {
					/* Wait to be notified by IxreDor's Proc that it is time
					 * to refresh the campaigns
					 */
					Const.getCP().getProc().waitForRefreshCampaignsRequest();
					// With a null event, reset keeps the current progsched and rereads its
					// campaigns. It updates the table, so it runs on the event dispatch thread.
					SwingUtilities.invokeAndWait(() -> reset(null)); // null is not Retrieved
				}
			} catch (Throwable e) {
				// Errors end the application; any Throwable ends this thread and clears the
				// reference so cleanup and setProgsched see no running thread.
				if (e instanceof Error) {
					Const.getCP().getUtil().terminate(e, new TimeScale());
				}
				Util.printThreadStackTrace(e);
				//
				refreshCampaigns = null;
				//
				if (e instanceof ThreadDeath)
					throw new ThreadDeath();
			}
		}
	}
	
} // class CampaignListPanel
