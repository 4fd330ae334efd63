/*
 * Shows the slots of a program schedule's meta-schedules as a read-only four-column table and
 * keeps it in step with the editor and command panels of the owning MetaSchedulesPanel. Selecting
 * a row first saves the editor content through saveEdited, then makes that row the hot index and
 * loads it into the editor; if the user chooses to keep editing, the selection snaps back. A clone
 * taken in reset is the baseline: per-slot changed flags and their count are measured against it
 * and drive Undo, Revert and the events sent to MetaSchedulesChangedListeners. Redo holds one
 * snapshot of the hot slot, dropped by any new save or row change.
 */
package IxreDor.Editors;

import General.FC;
import General.KRTable;
import General.MessageWindow;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Data.AllMetaSchedules;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.Display.FineControls;
import IxreDor.Display.TableColorRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

// List of meta-schedule titles

public class MetaScheduleListPanel extends FineControls.ScrollPane implements SlotListPanel {

	/**
	 * Column layout of the table; each constant's ordinal is its column index, used both by the
	 * model and by every setValueAt call.
	 */
	private static enum Col {
		SEQ_NUMBER("#", String.class), TITLE("Title", String.class), TIMESTAMP(
				"Timestamp", String.class), AUTHOR("Author", String.class);

		private String title;
		private Class<?> clazz;

		Col(String title, Class<?> clazz) {
			this.title = title;
			this.clazz = clazz;
		}

		public String getTitle() {
			return title;
		}

		public Class<?> getClazz() {
			return clazz;
		}
	}

	/**
	 * The table has exactly this many rows, one per slot index from 0 to MAX_ENTRIES-1, and the
	 * data and changed arrays are sized to match.
	 */
	private static final int MAX_ENTRIES = AllMetaSchedules.MAX_ITEMS; // Maximal
																			// number
																			// of
																			// meta-schedules

	private static final int QTY_OF_COLS = Col.values().length; // Number of
																// columns

	// Width of the zero-padded sequence numbers in the list entries (to
	// better align).
	private static final int WD = FC.IntegerToString(MAX_ENTRIES).length();

	private static final KeyStroke CTRL_UP = KeyStroke.getKeyStroke(
			KeyEvent.VK_UP, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_DOWN = KeyStroke.getKeyStroke(
			KeyEvent.VK_DOWN, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_PAGE_UP = KeyStroke.getKeyStroke(
			KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_PAGE_DOWN = KeyStroke.getKeyStroke(
			KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_HOME = KeyStroke.getKeyStroke(
			KeyEvent.VK_HOME, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_END = KeyStroke.getKeyStroke(
			KeyEvent.VK_END, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_A = KeyStroke.getKeyStroke(
			KeyEvent.VK_A, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_E = KeyStroke.getKeyStroke(
			KeyEvent.VK_E, KeyEvent.CTRL_MASK);
	/**
	 * Handed to table.excludeKeystrokes at the end of the constructor.
	 */
	private static final KeyStroke[] excludedKeystrokes = { CTRL_UP, CTRL_DOWN,
			CTRL_PAGE_UP, CTRL_PAGE_DOWN, CTRL_HOME, CTRL_END, CTRL_A, CTRL_E };

	// Current control parameters
	private final ClnIxreDor_ControlPar clnCP;

	// Current program schedule.
	private ProgSched progsched;

	// List of meta-schedules displayed.
	private AllMetaSchedules metaSchedules;

	// Associated meta-schedules panel.
	private final MetaSchedulesPanel metaSchedulesPanel;

	// Backup of meta-schedules list for Revert operation
	private AllMetaSchedules prevMetaSchedules;

	// Buffers for Redo operation
	private MetaSchedule redoMetaSchedule;
	/**
	 * Snapshot of the hot slot taken just before undo overwrites it; null when Redo is not
	 * available.
	 */
	private AuthorTag redoAuthorTag;

	// Buffer to hold information about user and data creation/modification
	// when user is editing current meta-schedule
	public AuthorTag newAuthorTag = new AuthorTag();

	// Graphical representation of the table
	private KRTable table;
	private ListSelectionModel rowSM; // Selection model
	private TableModel dataModel; // Table model
	private TableColorRenderer renderer; // Cell renderer
	/**
	 * Backing store of the table model, indexed by slot index and Col ordinal; getRowCount returns
	 * its length, so empty slots are shown as rows too.
	 */
	private Object[][] data; // Table objects

	/**
	 * changed[i] is true while slot i differs from prevMetaSchedules; numberOfChangedEntries must
	 * stay equal to the number of true flags, because events fire on its transitions between 0 and
	 * 1.
	 */
	private boolean[] changed; // Flags for entries changed after recent moment
	private int numberOfChangedEntries; // Number of such entries (optimization
										// to speed up the check)
	private transient boolean internalSelectionRevert; // Used when listener
														// itself reverts
														// selection to the
														// previous value

	// Support of the MetaSchedulesChangedListener(s)
	private transient Vector<MetaSchedulesChangedListener> changedListeners = new Vector<MetaSchedulesChangedListener>();
	/**
	 * Lock for every access to changedListeners.
	 */
	private final transient Object syncChangedListeners = new Object();
	/**
	 * One event object, reused for every notification; its source is the owning
	 * MetaSchedulesPanel, not this list.
	 */
	private final transient MetaSchedulesChangedEvent CHANGED_EVENT;

	// Constructor.
	public MetaScheduleListPanel(ClnIxreDor_ControlPar clnCP,
			ProgSched progsched, MetaSchedulesPanel metaSchedulesPanel) {
		super();

		// The arrays are created before jbInit because the table model built there reads data.
		this.table = new KRTable();
		this.renderer = new TableColorRenderer();
		this.data = new Object[MAX_ENTRIES][QTY_OF_COLS];
		this.changed = new boolean[MAX_ENTRIES];

		this.clnCP = clnCP;
		this.progsched = progsched;
		this.metaSchedules = progsched.getMetaSchedules();
		this.metaSchedulesPanel = metaSchedulesPanel;
		CHANGED_EVENT = new MetaSchedulesChangedEvent(metaSchedulesPanel);

		jbInit();
		// initList writes row numbers and blank placeholders; reset then fills in the author tags
		// and loads the hot slot into the editor.
		initList();
		renderer.setReadonly(progsched.isReadonly());
		reset(null);
		// Selecting the hot row fires the selection listener, which saves the editor and updates
		// the command panel for this slot.
		rowSM.setSelectionInterval(metaSchedules.hotIndex,
				metaSchedules.hotIndex);
		table.excludeKeystrokes(excludedKeystrokes);
	}

	// Pass focus control to the table
	@Override
	public void requestFocus() {
		table.requestFocus();
	}

	// Upon loading, program schedule revision, or revert to certain revision
	// or after save -- reset the control to the same state
	public void reset(ProgSchedStorageEvent e) {
		// Only an event that retrieved a schedule replaces it; any other event keeps it and only
		// rebases the baseline, as after a save.
		if (e != null && e.isRetrieved()) {
			progsched = e.getProgsched();
			metaSchedules = progsched.getMetaSchedules();
			renderer.setReadonly(progsched.isReadonly());
		}
		// New baseline: once this is taken, every slot counts as unchanged until edited again.
		prevMetaSchedules = (AllMetaSchedules) metaSchedules.clone();
		setEntryNotChangedFlags();
		updateAllEntries();
		setRedoEnabled(false);
		metaSchedulesPanel.getCommandPanel().setBtnUndoEnabled(false);

		// The editor is reloaded only on construction, setProgsched or a retrieval; after a save
		// it keeps what it shows.
		if (e == null || e.isRetrieved()) {
			metaSchedulesPanel.getEditorPanel().refreshProgramDefinitions();
			metaSchedulesPanel.getEditorPanel().setMetaSchedule(
					metaSchedules.getHotMetaSchedule());
			metaSchedulesPanel.getEditorPanel().setMetaScheduleNumber(
					AllMetaSchedules.indexToNumber(metaSchedules.hotIndex));
		}
	}

	/**
	 * Switches to another program schedule and resets the list, the editor and the Undo and Redo
	 * state against it.
	 */
	public void setProgsched(ProgSched progsched) {
		this.progsched = progsched;
		this.metaSchedules = progsched.getMetaSchedules();
		renderer.setReadonly(progsched.isReadonly());
		reset(null);
	}

	/**
	 * Copies back only the slots flagged as changed from the baseline, then setProgsched takes a
	 * new baseline and reloads the editor.
	 */
	public void revert() {
		for (int i = 0; i < MAX_ENTRIES; i++) {
			if (changed[i]) {
				metaSchedules.fill(prevMetaSchedules, i);
			}
		}
		setProgsched(progsched);
	}

	@Override
	public int getHotIndex() {
		return metaSchedules.hotIndex;
	}

	@Override
	public AuthorTag getHotAuthorTag() {
		return metaSchedules.getHotAuthorTag();
	}

	// Initialize table list of meta-schedules
	private void initList() {
		// Row label is the slot number from indexToNumber, zero-padded to WD digits; e.g. if
		// MAX_ENTRIES is 100, WD is 3 and number 7 shows as 007.
		for (int i = 0; i < MAX_ENTRIES; i++) {
			table.setValueAt(
					FC.padLeft(AllMetaSchedules.indexToNumber(i) + "", WD, '0'),
					i, Col.SEQ_NUMBER.ordinal());
			// Blank placeholders, replaced by the author tag values when updateAllEntries runs.
			table.setValueAt("         ", i, Col.TITLE.ordinal());
			table.setValueAt("      ", i, Col.TIMESTAMP.ordinal());
			table.setValueAt("        ", i, Col.AUTHOR.ordinal());
		}
	}

	private void jbInit() {
		// grid
		table.setShowGrid(true);
		// table model
		dataModel = new AbstractTableModel() {
			public int getColumnCount() {
				return QTY_OF_COLS;
			}

			public int getRowCount() {
				return data.length;
			}

			public Object getValueAt(int row, int col) {
				return data[row][col];
			}

			public String getColumnName(int column) {
				return Col.values()[column].getTitle();
			}

			@Override
			public Class<?> getColumnClass(int column) {
				return Col.values()[column].getClazz();
			}

			// Cells are never edited in place; changes come only through the editor panel and
			// updateTableRow.
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int row, int column) {
				data[row][column] = aValue;
				fireTableCellUpdated(row, column);
				// The header is repainted with every cell update.
				table.getTableHeader().repaint();
			}
		};
		// End of table model

		table.setModel(dataModel);
		renderer.setup(this);
		table.setRowHeight(18);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Hover recomputes the tooltip of the cell under the pointer.
		table.addMouseMotionListener(new MouseMotionListener() {
			public void mouseMoved(MouseEvent e) {
				mouseMovedOverTable(e);
			}

			public void mouseDragged(MouseEvent e) {
			}
		});

		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// BUTTON3 is the right button; the click is on the header, not on a row.
				if (e.getButton() == MouseEvent.BUTTON3) {
					// Revert whole table upon right mouse click
					if (numberOfChangedEntries > 0 && isRevertAvailable()) {
						// Allowed only if something changed and no non-empty baseline slot refers
						// to schedules flagged by checkNullReferences.
						revert();
					}
				}
			}
		});

		// Selection model
		rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Set while the listener itself restores the old selection, so that nested event
				// is ignored.
				if (internalSelectionRevert) {
					return;
				}
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// Ignores events that leave nothing selected and intermediate events while the
				// selection is still being adjusted.
				if (!lsm.isSelectionEmpty() && !lsm.getValueIsAdjusting()) {

					// Disable Redo operation as attempt to change list row
					// counts as Redo cancellation
					setRedoEnabled(false);

					// Apply the data held by the current editor
					if (saveEdited(true)) {
						// Called before hotIndex moves, while the command panel still refers to
						// the old slot.
						metaSchedulesPanel.getCommandPanel()
								.beforePositionChanged();
						// With several rows selected, the lowest one becomes the hot slot.
						int hotIndex = lsm.getMinSelectionIndex();
						int hotNumber = AllMetaSchedules.indexToNumber(hotIndex);
						// hotIndex is set first because getHotMetaSchedule and getHotAuthorTag
						// read it.
						metaSchedules.hotIndex = hotIndex;
						MetaSchedule hotMetaSchedule = metaSchedules
								.getHotMetaSchedule();
						metaSchedulesPanel.getEditorPanel().setMetaSchedule(
								hotMetaSchedule);
						metaSchedulesPanel.getEditorPanel()
								.setMetaScheduleNumber(hotNumber);
						metaSchedulesPanel.getCommandPanel().setTitle(hotNumber);

						// Replace reserved title of a non-empty meta-schedule
						if (!hotMetaSchedule.isEmpty()) {
							// Renaming is enabled only for a non-empty slot, and such a slot with
							// a reserved title gets the title "unknown".
							metaSchedulesPanel.getCommandPanel()
									.setRenameEnabled(true);
							if (metaSchedules.getAuthorTag(hotIndex)
									.isReservedTitle()) {
								metaSchedules.getAuthorTag(hotIndex).setTitle(
										"unknown");
							}
						} else {
							metaSchedulesPanel.getCommandPanel()
									.setRenameEnabled(false);
						}
						// Allow Undo operation upon return back to the current
						// item
						metaSchedulesPanel
								.getCommandPanel()
								.setBtnUndoEnabled(changed[metaSchedules.hotIndex]);
						metaSchedulesPanel.getCommandPanel().contentChanged();
						metaSchedulesPanel.getEditorPanel().repaint();

					}
					// Failed selection - revert it to the current value
					else {
						// The old row is reselected so the table matches hotIndex, which was never
						// changed.
						internalSelectionRevert = true;
						lsm.setSelectionInterval(metaSchedules.hotIndex,
												 metaSchedules.hotIndex);
						internalSelectionRevert = false;
					}
				}
			}
		});
		// Adjust length of columns
		TableColumnModel columnModel = table.getColumnModel();
		// The number column is capped at 35 pixels; the other three are sized to fit.
		columnModel.getColumn(Col.SEQ_NUMBER.ordinal()).setMaxWidth(35);
		columnModel.getColumn(Col.TITLE.ordinal()).sizeWidthToFit();
		columnModel.getColumn(Col.TIMESTAMP.ordinal()).sizeWidthToFit();
		columnModel.getColumn(Col.AUTHOR.ordinal()).sizeWidthToFit();

		// Now everything to the viewport
		getViewport().add(table, null);

		// Try to control desirable length
		table.setPreferredScrollableViewportSize(new Dimension(220, 100));
	}

	/**
	 * Enabling snapshots the current hot slot (schedule clone plus author tag copy), so it must
	 * run before the slot is overwritten, as undo does; disabling drops both buffers.
	 */
	private void setRedoEnabled(boolean enable) {
		if (enable) {
			redoMetaSchedule = (MetaSchedule) metaSchedules
					.getHotMetaSchedule().clone();
			redoAuthorTag = new AuthorTag();
			redoAuthorTag.fill(metaSchedules.getHotAuthorTag());
		} else {
			redoMetaSchedule = null;
			redoAuthorTag = null;
		}
		metaSchedulesPanel.getCommandPanel().setBtnRedoEnabled(enable);
	}

	@Override
	public boolean isChanged() {
		// True while at least one slot differs from the baseline.
		if (numberOfChangedEntries > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getNumberOfChangedEntries() {
		return numberOfChangedEntries;
	}

	// Verify if previous version of meta-schedules can be loaded
	@Override
	public boolean isRevertAvailable() {
		// Returns false if any non-empty baseline slot gets a non-null message from
		// checkNullReferences against the current schedules, since reverting would restore it;
		// empty slots are skipped.
		AllSchedules schedules = progsched.getSchedules();
		for (int i = 0; i < AllMetaSchedules.MAX_ITEMS; i++) {
			MetaSchedule metaSchedule = prevMetaSchedules.getMetaSchedule(i);
			if (!metaSchedule.isEmpty()
					&& metaSchedule.checkNullReferences(schedules) != null) {
				return false;
			}
		}
		return true;
	}

	public boolean saveEdited() {
		return saveEdited(false);
	}

	public boolean saveEdited(boolean continuePossible) {
		return saveEdited(continuePossible, false);
	}

	// Save meta-schedule edited in the associated editor. If the edited item
	// does not pass the validation check, generate message box; if
	// continuePossible is true, it gives an option to return to editing of the
	// item or unconditionally accept the item.
	// It undoMode is true function was called in the Undo mode.
	// Returns false if user chose to continue editing, true otherwise.
	public boolean saveEdited(boolean continuePossible, boolean undoMode) {
		boolean wasErrMsg = false;
		// Undo mode skips validation and keeps the Redo snapshot that undo is about to set.
		if (!undoMode) {
			setRedoEnabled(false);
			String errMsg = metaSchedulesPanel.getEditorPanel().check(
					progsched.getSchedules());
			if (errMsg != null) {
				String[] options;
				int option;
				if (continuePossible) {
					options = new String[] { "Ignore",
							"Continue editing schedule" };
					option = 2;
				} else {
					options = new String[] { "Ignore" };
					option = 2;
				}

				// choice is the index of the pressed button: 0 for Ignore, 1 for Continue editing;
				// closing the dialog returns -1 and the item is accepted.
				int choice = JOptionPane.showOptionDialog(this,
						"Edited schedule did not pass the validity check:\r\n"
								+ errMsg, "Errors in the current schedule detected",
						option, JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);
				wasErrMsg = true;
				if (continuePossible && choice == 1) {
					return false;
				}
			}
		}
		
		// Retrieve information received from the editor panel
		if (metaSchedulesPanel.getEditorPanel().isObjectInEditorChanged()) {
			// The hot slot is stamped with the current time before the editor content is accepted
			// into it.
			metaSchedules.getHotAuthorTag().setDate(new TimeScale());
			metaSchedulesPanel.getEditorPanel().accept();
			MetaSchedule hotMetaSchedule = metaSchedules.getHotMetaSchedule();
			AuthorTag hotAuthorTag = metaSchedules.getHotAuthorTag();
			// An emptied slot loses its whole author tag; a non-empty slot still carrying a
			// reserved title is renamed "unknown".
			if (hotMetaSchedule.isEmpty()) {
				hotAuthorTag.clear();
			} else if (hotAuthorTag.isReservedTitle()) {
				hotAuthorTag.setTitle("unknown");
			}
			metaSchedulesPanel.getCommandPanel().setRenameEnabled(
					!hotAuthorTag.isReservedTitle());
		}

		// Recomputes the changed flag of the hot slot only.
		checkForDiffWithPrevious();
		// If the slot now matches the baseline, the baseline date replaces the fresh timestamp, so
		// the row shows the old time again.
		if (!changed[metaSchedules.hotIndex]) {
			metaSchedules.getHotAuthorTag().setDate(
					prevMetaSchedules.getAuthorTag(metaSchedules.hotIndex)
							.getDate());
		}
		updateTableRow(metaSchedules.getHotAuthorTag(), metaSchedules.hotIndex);
		if (wasErrMsg) {
			// Repaints the panel after the validation dialog has been shown.
			repaint();
		}
		return true;
	}

	// Scans whole list for difference with the previous version
	public void checkAllForDiffWithPrevious() {
		for (int i = 0; i < MAX_ENTRIES; i++) {
			checkForDiffWithPrevious(i);
		}
	}

	@Override
	public void checkForDiffWithPrevious() {
		checkForDiffWithPrevious(metaSchedules.hotIndex);
	}

	/**
	 * A slot counts as changed when its schedule is not equal or its author tag is not weakEquals
	 * to the baseline. Events fire only on transitions: with three changed slots, restoring one
	 * lowers the count to 2 and fires nothing; restoring the last one fires.
	 */
	public void checkForDiffWithPrevious(int index) {
		if (prevMetaSchedules.getMetaSchedule(index).equals(
				metaSchedules.getMetaSchedule(index))
				&& prevMetaSchedules.getAuthorTag(index).weakEquals(
						metaSchedules.getAuthorTag(index))) {
			// Remove from changed list if it was there
			if (changed[index]) {
				changed[index] = false;
				numberOfChangedEntries--;
				if (numberOfChangedEntries == 0) {
					fireMetaSchedulesChangedEvent();
				}
			}
		} else {
			// Add to changed list if it is not there
			if (!changed[index]) {
				changed[index] = true;
				numberOfChangedEntries++;
				if (numberOfChangedEntries == 1) {
					fireMetaSchedulesChangedEvent();
				}
			}
		}
	}

	/**
	 * A negative row is ignored; the slot is loaded into the editor before the row is selected,
	 * and the selection can fire the selection listener.
	 */
	public void setCurrentRow(int currentRow) {
		if (currentRow >= 0) {
			metaSchedulesPanel.getEditorPanel().setMetaSchedule(
					metaSchedules.getMetaSchedule(currentRow));
			metaSchedulesPanel.getEditorPanel().setMetaScheduleNumber(
					AllMetaSchedules.indexToNumber(currentRow));
			table.setRowSelectionInterval(currentRow, currentRow);
			Util.keepRowVisible(currentRow, getViewport(), table);
		}
	}

	public void moveUp() {
		int currentRow = table.getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected, which this check also rejects.
		if (currentRow > 0) {
			table.setRowSelectionInterval(currentRow - 1, currentRow - 1);
			Util.keepRowVisible(currentRow - 1, getViewport(), table);
		}
	}

	public void moveDown() {
		int currentRow = table.getSelectedRow();
		// With no selection, currentRow is -1 and the first row gets selected.
		if (currentRow < MAX_ENTRIES - 1) {
			table.setRowSelectionInterval(currentRow + 1, currentRow + 1);
			Util.keepRowVisible(currentRow + 1, getViewport(), table);
		}
	}

	public void movePageUp() {
		Util.movePageUp(getViewport(), table);
	}

	public void movePageDown() {
		Util.movePageDown(getViewport(), table);
	}

	/**
	 * Stores the editor content into the hot slot without validation, then, if it differs from the
	 * baseline, restores the baseline copy. A copy referring to schedules flagged by
	 * checkNullReferences aborts with a message, leaving the slot as it is. setRedoEnabled(true)
	 * runs before the overwrite so Redo gets the discarded content.
	 */
	public void undo() {
		saveEdited(false, true);
		if (isDiffWithPrev(metaSchedules.hotIndex)) {
			MetaSchedule prevMetaSchedule = (MetaSchedule) prevMetaSchedules
					.getMetaSchedule(metaSchedules.hotIndex).clone();
			String errMsg = prevMetaSchedule.checkNullReferences(progsched
					.getSchedules());
			if (errMsg != null) {
				MessageWindow ms = new MessageWindow(
						"UNDO operation is impossible as "
								+ "UNDO-metaschedule contains references to NULL schedules\n"
								+ errMsg);
				ms.setVisible(true);
				return;
			}
			metaSchedulesPanel.getCommandPanel().setBtnUndoEnabled(false);
			setRedoEnabled(true);
			metaSchedules.setMetaSchedule(prevMetaSchedule,
					metaSchedules.hotIndex);
			metaSchedules.getHotAuthorTag().fill(
					prevMetaSchedules.getAuthorTag(metaSchedules.hotIndex));
			// The flag is cleared directly without comparing; it was true, as checked above.
			changed[metaSchedules.hotIndex] = false;
			numberOfChangedEntries--;
			if (numberOfChangedEntries == 0) {
				fireMetaSchedulesChangedEvent();
			}
			updateTableRow(metaSchedules.getHotAuthorTag(),
					metaSchedules.hotIndex);
			metaSchedulesPanel.getEditorPanel().setMetaSchedule(
					metaSchedules.getHotMetaSchedule());
			setCurrentRow(metaSchedules.hotIndex);
		}
	}

	/**
	 * Puts the snapshot taken by undo back into the hot slot, marks the slot changed, and disables
	 * Redo again while enabling Undo.
	 */
	public void redo() {
		if (redoMetaSchedule != null) {
			String errMsg = redoMetaSchedule.checkNullReferences(progsched
					.getSchedules());
			if (errMsg != null) {
				MessageWindow ms = new MessageWindow(
						"REDO operation is impossible as "
								+ "REDO-metaschedule contains references to NULL schedules\n"
								+ errMsg);
				ms.setVisible(true);
				return;
			}
			metaSchedules.setMetaSchedule(redoMetaSchedule,
					metaSchedules.hotIndex);
			metaSchedules.setAuthorTag(redoAuthorTag, metaSchedules.hotIndex);
			metaSchedulesPanel.getEditorPanel().setMetaSchedule(
					redoMetaSchedule);
			changed[metaSchedules.hotIndex] = true;
			numberOfChangedEntries++;
			if (numberOfChangedEntries == 1) {
				fireMetaSchedulesChangedEvent();
			}

			updateTableRow(metaSchedules.getHotAuthorTag(),
					metaSchedules.hotIndex);
			setRedoEnabled(false);
			metaSchedulesPanel.getCommandPanel().setBtnUndoEnabled(true);
		}
	}

	// Displays title, timestamp and author for the entry
	@Override
	public void updateTableRow(AuthorTag tag, int index) {
		table.setValueAt(tag.getTitle(), index, Col.TITLE.ordinal());
		if (tag.getDate() != null) {
			table.setValueAt(tag.getDate().toHumanUT(), index,
					Col.TIMESTAMP.ordinal());
		} else {
			table.setValueAt("", index, Col.TIMESTAMP.ordinal());
		}
		table.setValueAt(tag.getAuthor(), index, Col.AUTHOR.ordinal());
	}

	/**
	 * Reloads the editor with the hot slot, recomputes all changed flags, then redraws every row
	 * from its author tag.
	 */
	public void updateAllEntries() {
		metaSchedulesPanel.getEditorPanel().setMetaSchedule(
				metaSchedules.getHotMetaSchedule());
		checkAllForDiffWithPrevious();
		for (int i = 0; i < MAX_ENTRIES; i++) {
			updateTableRow(metaSchedules.getAuthorTag(i), i);
		}
	}

	/**
	 * Fires at most one event, and only if some slot was flagged before.
	 */
	public void setEntryNotChangedFlags() {
		for (int i = 0; i < changed.length; i++) {
			changed[i] = false;
		}
		int before = numberOfChangedEntries;
		numberOfChangedEntries = 0;
		if (before > 0) {
			fireMetaSchedulesChangedEvent();
		}
	}

	@Override
	public JTable getTable() {
		return table;
	}

	@Override
	public boolean isDiffWithPrev(int index) {
		return changed[index];
	}

	// Clears the changed flags and then rescans the list for changed
	// entries.
	public void updateAll() {
		setEntryNotChangedFlags();
		updateAllEntries();
	}

	/**
	 * Saves the editor, giving no option to keep editing, and returns whether any slot still
	 * differs from the baseline.
	 */
	public boolean cleanup() {
		saveEdited(false);
		if (numberOfChangedEntries > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gives a cell a tooltip with its full text only when that text is wider than the cell minus 2
	 * pixels; e.g. a 120-pixel title in a 100-pixel cell gets one, an 80-pixel title does not.
	 */
	private void mouseMovedOverTable(MouseEvent e) {
		int col = table.columnAtPoint(e.getPoint());
		int row = table.rowAtPoint(e.getPoint());
		if (col == -1 || row == -1) {
			return;
		}
		Rectangle rect = table.getCellRect(row, col, false);
		TableCellRenderer renderer = table.getCellRenderer(row, col);
		Component component = table.prepareRenderer(renderer, row, col);
		if (component != null && component instanceof JLabel) {
			JLabel label = (JLabel) component;
			String val = label.getText();
			// If row value is placed closely to right margin of the column
			// learn about full value from the tool tip
			if (val != null
					&& label.getFontMetrics(label.getFont()).stringWidth(val) > rect
							.getWidth() - 2) {
				label.setToolTipText(val);
			}
			else {
				label.setToolTipText(null);
			}
		}
		return;
	}

	// Add a listener that's notified each time the list switches between
	// having and not having changed entries.
	void addMetaSchedulesChangedListener(MetaSchedulesChangedListener listener) {
		synchronized (syncChangedListeners) {
			changedListeners.add(listener);
		}
	}

	void removeMetaSchedulesChangedListener(
			MetaSchedulesChangedListener listener) {
		synchronized (syncChangedListeners) {
			changedListeners.remove(listener);
		}
	}

	/**
	 * Listeners run synchronously on the caller's thread while the lock is held, in the order they
	 * were added.
	 */
	private void fireMetaSchedulesChangedEvent() {
		synchronized (syncChangedListeners) {
			for (MetaSchedulesChangedListener listener : changedListeners) {
				listener.stateChanged(CHANGED_EVENT);
			}
		}
	}
}
