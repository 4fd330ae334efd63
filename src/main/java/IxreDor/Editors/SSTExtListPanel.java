package IxreDor.Editors;

import General.FC;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractSSTExtension;
import IxreDor.Data.SSTExtSet;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.FineControls;
import IxreDor.Display.TableColorRenderer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table of slot entries for an SST extension set. Tracks which slots differ from the snapshot
 * taken at the last reset, offers per-slot undo/redo, and drives the editor panel from the
 * selected row.
 */
public class SSTExtListPanel extends FineControls.ScrollPane implements SlotListPanel {

	private enum Col {
		SEQ_NUMBER("#", String.class),
		TITLE("Title", String.class),
		TIMESTAMP("Timestamp", String.class),
		AUTHOR("Author", String.class);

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

	public static final int MAX_ENTRIES = Const.getMaxNumberOfSSTExtensionsInSet(); // number of acceptable entries
    public static final String SST_EXT_NAME = Const.getSSTExtensionDisplayName(); // under what name an SST extension is known to this application


	private static final int QTY_OF_COLS = Col.values().length;
    private static final int WD = FC.IntegerToString(MAX_ENTRIES).length(); // format of entry number

	// Configuration of this application.
	private final ClnIxreDor_ControlPar clnCP;
	private ProgSched progsched; // the current progsched
    private SSTExtSet sstExtSet; // the current SST extension set from the schedule
    // Editor panel to communicate with
	private final SSTExtSetPanel sstExtSetPanel;
	// Current SSTExtSet values source for determining if something was changed
	private SSTExtSet prevSSTExtSet;
	// Stored values for restoring edited entry
	private AbstractSSTExtension redoSSTExtension = null;
	private AuthorTag redoAuthorTag = null;

    // Lists (data base array and display table)
    private JTable table; // supplies data for the display
    private ListSelectionModel rowSM; // selection model
    private TableModel dataModel;
    private TableColorRenderer renderer = new TableColorRenderer();
    /**
     * One row per possible slot, always MAX_ENTRIES rows, whether or not the slot holds an
     * extension.
     */
    private Object[][] data = new Object[MAX_ENTRIES][QTY_OF_COLS]; // data stored in the lists
	/**
	 * Invariant: numberOfChangedEntries equals the count of true entries here. Every place that
	 * flips a flag adjusts the counter in the same step.
	 */
	private boolean[] changed = new boolean[MAX_ENTRIES]; // what entries were changed from the state they are in in the progsched
	private int numberOfChangedEntries;

    /**
     * Set while the listener itself restores the old selection, so that the restoring change is
     * ignored instead of being handled again.
     */
    private transient boolean internalSelectionRevert; // working variable

	// communication with SSTExtEditorPanel
	private transient Vector<SSTExtSetChangedListener> changedListeners = new Vector<SSTExtSetChangedListener>();
	private final transient Object syncChangedListeners = new Object();
	/**
	 * One shared event object is used for every notification; its source is the set panel, not
	 * this list.
	 */
	private final transient SSTExtSetChangedEvent CHANGED_EVENT; // to notify the SSTExtSetPanel that this panel changed its state


	public SSTExtListPanel(ClnIxreDor_ControlPar clnCP, ProgSched progsched, SSTExtSetPanel sstExtSetPanel) {
		this.clnCP = clnCP;
		this.progsched = progsched;
		this.sstExtSet = progsched.getSchedules().getHotSchedule().getSSTExtSet();
		this.sstExtSetPanel = sstExtSetPanel;
		CHANGED_EVENT = new SSTExtSetChangedEvent(sstExtSetPanel);
		initList(); // fill in the table data with initial values

        jbInit();

        // Order matters. reset() reads rowSM and the table, so it must follow jbInit().
        reset(null); // must come after rowSM created, for hot index to highlight

		// rowSM is now available. Select initial list entry
		rowSM.setSelectionInterval(sstExtSet.hotIndex, sstExtSet.hotIndex);

	}


	/**
     * Passes the focus to the table.
     */
	@Override
	public void requestFocus() {
		table.requestFocus();
	}


	/**
     * Takes the current state as the reference for detecting changes and refills the table.
	 * If the progsched was retrieved, it becomes the current one.
     * @param e an event that initiated this reset or null if the call comes from constructor
     */
	public void reset(ProgSchedStorageEvent e) {

    	if(e != null)
    		if(e.isRetrieved()) {
				progsched = e.getProgsched();
				sstExtSet = progsched.getSchedules().getHotSchedule().getSSTExtSet();
				renderer.setReadonly(progsched.isReadonly());
			}
		// The snapshot is cloned so later edits to sstExtSet do not alter the reference used by
		// the change comparison.
		prevSSTExtSet = (SSTExtSet)sstExtSet.clone();
    	setEntryNotChangedFlags();
        updateAllTableRows();
        setRedoEnabled(false);

       	sstExtSetPanel.getCommandPanel().setBtnUndoEnabled(false);

        // The editor is reloaded only on construction or retrieval; other resets keep whatever the
        // editor shows.
        if(e == null || e.isRetrieved()) {
	        sstExtSetPanel.getEditorPanel().setSSTExtension(sstExtSet.getHotSSTExt());
		    sstExtSetPanel.getEditorPanel().setSSTExtSlotLabel(SSTExtSet.indexToNumber(sstExtSet.hotIndex));
        }
	}


	/**
     * Apply a progsched as the new current.
     * @param progsched progsched to be applied as new
	 */
	public void setProgsched(ProgSched progsched) {
		this.progsched = progsched;
		this.sstExtSet = progsched.getSchedules().getHotSchedule().getSSTExtSet();
		renderer.setReadonly(progsched.isReadonly());
		reset(null);
	}


	/**
     * Apply the given schedule as shown.
     * @param schedule a schedule to be displayed
	 */
	public void setSchedule(Schedule schedule) {
		sstExtSet = schedule.getSSTExtSet();
		prevSSTExtSet = (SSTExtSet)sstExtSet.clone();
		setEntryNotChangedFlags();
		// Selecting the row fires the selection listener, which saves the editor content against
		// the new set before the flags are recomputed.
		setCurrentRow(sstExtSet.getHotIndex());//for highlighting current index
		updateAllTableRows();
		setRedoEnabled(false);

       	sstExtSetPanel.getCommandPanel().setBtnUndoEnabled(false);

        sstExtSetPanel.getEditorPanel().setSSTExtension(sstExtSet.getHotSSTExt());
	    sstExtSetPanel.getEditorPanel().setSSTExtSlotLabel(SSTExtSet.indexToNumber(sstExtSet.hotIndex));
	}


	public void revert() {
		// Return all changed entries to the same state as in this.prevSSTExtSet
		for(int i=0; i<MAX_ENTRIES; i++)
			if(changed[i])
				sstExtSet.fill(prevSSTExtSet, i);
		// Rebuilds the snapshot and flags from the reverted state, so every entry ends up
		// unchanged.
		setProgsched(progsched);
	}


	public int getHotIndex() {
		return sstExtSet.hotIndex;
	}


    public AuthorTag getHotAuthorTag() {
	    return sstExtSet.getHotAuthorTag();
    }


	/**
	 * Initialize the table data and enter the initial values
	 */
	private void initList() {
		// Fill the Objects with initial values
		for(int i=0; i<MAX_ENTRIES; i++) {
			// Numbers are zero-padded to the digit count of MAX_ENTRIES. For example, with 16
			// entries slot 5 shows as "05".
			data[i][Col.SEQ_NUMBER.ordinal()] = FC.padLeft(FC.IntegerToString(SSTExtSet.indexToNumber(i)), WD, '0');
			data[i][Col.TITLE.ordinal()] = "         ";
			data[i][Col.TIMESTAMP.ordinal()] = "      ";
			data[i][Col.AUTHOR.ordinal()] = "        ";
		}
	}


    /**
     * Swing components initialization for a scrollable JTable.
     */
    private void jbInit() {
        table = new JTable();
        table.setShowGrid(true);
        // Create an instance of the TableModel interface backed by the data array
        dataModel = new AbstractTableModel() {
            public int getColumnCount() { return QTY_OF_COLS; }
            public int getRowCount() { return data.length;}
            public Object getValueAt(int row, int col) { return data[row][col]; }
            public String getColumnName(int column) { return Col.values()[column].getTitle(); }
            public Class<?> getColumnClass(int column) { return Col.values()[column].getClazz(); }
            public boolean isCellEditable(int row, int col) { return false; }
            public void setValueAt(Object value, int row, int column) {
                data[row][column] = value;
                fireTableCellUpdated(row, column); // notify follower of this change
                table.getTableHeader().repaint();
            }
        };
        table.setModel(dataModel); // associate TableModel with the JTable
        renderer.setup(this);
		renderer.setReadonly(progsched.isReadonly());
        table.setRowHeight(18); // in pixels
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.addMouseMotionListener(new MouseMotionListener() {
        	public void mouseMoved(MouseEvent e) {mouseMovedOverTable(e);}
        	public void mouseDragged(MouseEvent e){}
    	});

   		// Add listener for the table header to allow for a restore-previous-values trigger
   		table.getTableHeader().addMouseListener(new MouseAdapter() {
   			public void mouseClicked(MouseEvent e) {
   				// A right click on the header reverts every changed slot at once.
   				if (e.getButton() == MouseEvent.BUTTON3) {
    				if(numberOfChangedEntries > 0 && isRevertAvailable())
    					revert();
   				}
   			}
   		});


        // Get the table's selection model
        rowSM = table.getSelectionModel();

        // If a new row is selected...
        rowSM.addListSelectionListener(new ListSelectionListener() { // define a local action listener
            public void valueChanged(ListSelectionEvent e) {
                if(internalSelectionRevert) return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // Empty selections and the intermediate events of a drag are skipped; only the
                // final selection is handled.
                if(lsm.isSelectionEmpty() || lsm.getValueIsAdjusting()) return;
                // start accepting the new selection
				setRedoEnabled(false);
				// The user may choose to keep editing an invalid entry. In that case the row
				// selection snaps back to the current hot row.
				if(!saveEdited(true)) { // ...only if saving previous is successful...
					internalSelectionRevert = true; // ...prevent re-entrance to this listener
					lsm.setSelectionInterval(sstExtSet.hotIndex, sstExtSet.hotIndex); // revert back to old selection
					internalSelectionRevert = false;
					return;
				}																			

				sstExtSetPanel.getCommandPanel().beforePositionChanged();

				// accepted
                int hotIndex = lsm.getMinSelectionIndex();
                int hotNumber = SSTExtSet.indexToNumber(hotIndex);
				sstExtSet.hotIndex = hotIndex;
				AbstractSSTExtension hotSSTExt = sstExtSet.getHotSSTExt();
				sstExtSetPanel.getEditorPanel().setSSTExtension(hotSSTExt);
				sstExtSetPanel.getEditorPanel().setSSTExtSlotLabel(hotNumber);

				// also report new index to command panel
				sstExtSetPanel.getCommandPanel().setTitle(hotNumber);
				if(!hotSSTExt.isEmpty()) {
					sstExtSetPanel.getCommandPanel().setRenameEnabled(true);
					// A non-empty entry may not keep a reserved title, so it is renamed before the
					// user can act on it.
					if(sstExtSet.getAuthorTag(hotIndex).isReservedTitle())
						sstExtSet.getAuthorTag(hotIndex).setTitle("unknown");
				} else {
					sstExtSetPanel.getCommandPanel().setRenameEnabled(false);
				}

       		 sstExtSetPanel.getCommandPanel().setBtnUndoEnabled(changed[sstExtSet.hotIndex]);

	   			sstExtSetPanel.getCommandPanel().contentChanged();

            }
        });

        // Set initial state
        table.getColumn(Col.SEQ_NUMBER.getTitle()).setMaxWidth(35);
        table.getColumn(Col.TITLE.getTitle()).sizeWidthToFit();
        table.getColumn(Col.TIMESTAMP.getTitle()).sizeWidthToFit();
        table.getColumn(Col.AUTHOR.getTitle()).sizeWidthToFit();
        // add the JTable extension to the JScrollPane
        this.getViewport().add(table, null);
    }


	/**
	 * Enables or disables redo; when enabling, stores a copy of the hot entry and its author tag.
	 * @param enable whether redo should become enabled
	 */
	private void setRedoEnabled(boolean enable) {

		if(enable) {
			// Clones are taken so that redo restores the state from before undo, even after the
			// slot is overwritten.
			redoSSTExtension = (AbstractSSTExtension)sstExtSet.getHotSSTExt().clone();
			redoAuthorTag = new AuthorTag();
			redoAuthorTag.fill(sstExtSet.getHotAuthorTag());
		} else {
			redoSSTExtension = null;
			redoAuthorTag = null;
		}

        sstExtSetPanel.getCommandPanel().setBtnRedoEnabled(enable);
	}


	public boolean isChanged() {
		if(numberOfChangedEntries > 0)
			return true;
		return false;
	}


	public int getNumberOfChangedEntries() {
		return numberOfChangedEntries;
	}


	public boolean isRevertAvailable() {
		return true;
	}


	public boolean saveEdited() {
		return saveEdited(false);
	}


	public boolean saveEdited(boolean continuePossible) {
		return saveEdited(continuePossible, false); // normal user accepting user mode
	}


	private boolean saveEdited(boolean continuePossible, boolean undoMode) {
		// Check for validity
		boolean wasErrMsg = false;
		int choice;
		if(!undoMode) {
			// validity check is not performed during undo operation
			setRedoEnabled(false);

			String errMsg = sstExtSetPanel.getEditorPanel().check();
			if(errMsg != null) {
				if(continuePossible) {
					String[] options = new String[]{"Ignore", "Continue editing "+SST_EXT_NAME};
					choice = JOptionPane.showOptionDialog(this, "Edited "+SST_EXT_NAME+" did not pass the validity check:\r\n"+errMsg, "Errors in the current "+SST_EXT_NAME+" detected", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				} else
					choice = JOptionPane.showOptionDialog(this, "Edited "+SST_EXT_NAME+" did not pass the validity check:\r\n"+errMsg, "Errors in the current "+SST_EXT_NAME+" detected", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[]{"Ignore"}, "Ignore");
				wasErrMsg = true;

				// Option index 1 is "Continue editing". That choice aborts the save and keeps the
				// current slot.
				if(continuePossible && choice == 1)
					return false;
			}
		}

		// If something was changed, apply it to the schedule
		if(sstExtSetPanel.getEditorPanel().isObjectInEditorChanged()) {
			// Update the author/timestamp info
			sstExtSet.getHotAuthorTag().setDate(new TimeScale());
			sstExtSetPanel.getEditorPanel().accept(); // transfer editor changes to the main database
			AbstractSSTExtension hotSSTExt = sstExtSet.getHotSSTExt();
			AuthorTag hotAuthorTag = sstExtSet.getHotAuthorTag();
			if(hotSSTExt.isEmpty())
				hotAuthorTag.clear(); // an empty extension keeps no author info
			else
				if(hotAuthorTag.isReservedTitle())
					hotAuthorTag.setTitle("unknown");

			sstExtSetPanel.getCommandPanel().setRenameEnabled(!hotAuthorTag.isReservedTitle());
		}


		// This may clear the changed flag if the edit reverted the entry to its snapshot content.
		checkForDiffWithPrevious();

		// Check whether changed differently
	   	if(!changed[sstExtSet.hotIndex])
			// Restore the previous timestamp
			sstExtSet.getHotAuthorTag().setDate(prevSSTExtSet.getAuthorTag(sstExtSet.hotIndex).getDate());

		// Display in the table the new, saved values
	   	updateTableRow(sstExtSet.getHotAuthorTag(), sstExtSet.hotIndex);

		if(wasErrMsg) repaint();
		return true;
	}

	
	public void checkForDiffWithPrevious() {
		checkForDiffWithPrevious(sstExtSet.hotIndex);
	}


	/**
	 * Compare the current edited entry content with the same entry in prevSSTExtSet and update changed array and numberOfChangedEntries accordingly.
	 */
	public void checkForDiffWithPrevious(int index) {
		// Author tags are compared with weakEquals, so differences that weakEquals ignores do not
		// mark the entry as changed.
		if(prevSSTExtSet.getSSTExt(index).equals(sstExtSet.getSSTExt(index)) &&
		   prevSSTExtSet.getAuthorTag(index).weakEquals(sstExtSet.getAuthorTag(index))) {


			// The same, so double-check for whether it must be considered as not changed before
			if(changed[index]) { // changed, but now turns out the same
				changed[index] = false;
				// Listeners are notified only when the panel moves between having no changes and
				// having some changes.
				if(--numberOfChangedEntries == 0) {
					fireSSTExtSetChangedEvent();	// notify main panel
				}
			}
		} else {
			if(!changed[index]) {
				changed[index] = true;
				if(++numberOfChangedEntries == 1) {
					fireSSTExtSetChangedEvent();	// notify main panel
				}
			}
		}
	}


	public void setCurrentRow(int currentRow) {
		if(currentRow>=0) {
			// This triggers the selection listener, which saves any pending edit first.
			table.setRowSelectionInterval(currentRow, currentRow);
			if(sstExtSet.hotIndex == currentRow) {
		    	sstExtSetPanel.getEditorPanel().setSSTExtension(sstExtSet.getSSTExt(currentRow));
			    sstExtSetPanel.getEditorPanel().setSSTExtSlotLabel(SSTExtSet.indexToNumber(currentRow));
			}
			Util.keepRowVisible(currentRow, this.getViewport(), table);
		}
	}


	public void moveUp() {
		int currentRow = table.getSelectedRow();
		if(currentRow>0) {
			table.setRowSelectionInterval(currentRow-1, currentRow-1);
			Util.keepRowVisible(currentRow-1, this.getViewport(), table);
		}
	}


    public void moveDown() {
		int currentRow = table.getSelectedRow();
		// If nothing is selected, getSelectedRow() returns -1 and the first row gets selected.
		if(currentRow<MAX_ENTRIES-1) {
			table.setRowSelectionInterval(currentRow+1, currentRow+1);
			Util.keepRowVisible(currentRow+1, this.getViewport(), table);
		}
	}


	void undo() {

		// In undo mode the save skips validation and does not clear the redo copy, so pending
		// editor content is still captured.
		saveEdited(false, true);

		if(changed[sstExtSet.hotIndex]) { // something to restore
	    	sstExtSetPanel.getCommandPanel().setBtnUndoEnabled(false); // remove undo flag since restoration enables redo
			// The redo copy must be taken before the slot is overwritten from the snapshot below.
			setRedoEnabled(true);

			sstExtSet.setSSTExt((AbstractSSTExtension)prevSSTExtSet.getSSTExt(sstExtSet.hotIndex).clone(), sstExtSet.hotIndex);
			sstExtSet.getHotAuthorTag().fill(prevSSTExtSet.getAuthorTag(sstExtSet.hotIndex));

			changed[sstExtSet.hotIndex] = false; // removed from changed
			if(--numberOfChangedEntries == 0) {
	            fireSSTExtSetChangedEvent();	// notify main panel
	    	}

			// Update table: removed change mark and re-fill row
			updateTableRow(sstExtSet.getHotAuthorTag(), sstExtSet.hotIndex);

			// Get edit window updated
		    sstExtSetPanel.getEditorPanel().setSSTExtension(sstExtSet.getHotSSTExt());
			setCurrentRow(sstExtSet.hotIndex);
		}

	}


	/**
	 * Reapplies the entry and author tag stored by the last undo.
	 */
	void redo() {
		if(redoSSTExtension != null) {
			// The stored objects themselves are placed in the set, not copies. Redo is disabled
			// immediately afterwards, so they are not reused.
			sstExtSet.setSSTExt(redoSSTExtension, sstExtSet.hotIndex);
			sstExtSet.setAuthorTag(redoAuthorTag, sstExtSet.hotIndex);

			sstExtSetPanel.getEditorPanel().setSSTExtension(redoSSTExtension);

			changed[sstExtSet.hotIndex] = true;
			if(++numberOfChangedEntries == 1) {
	            fireSSTExtSetChangedEvent();	// notify main panel
	    	}

			updateTableRow(sstExtSet.getHotAuthorTag(), sstExtSet.hotIndex);

			// Disable Redo now that is is done
			setRedoEnabled(false);
			// Re-enable undo now that it worked
			sstExtSetPanel.getCommandPanel().setBtnUndoEnabled(true);
		}
	}


	/**
	 * Calls for updating a row of the table based on given parameters.
	 * @param tag author tag in the new state
	 * @param index for which the updating is done
	 */
	public void updateTableRow(AuthorTag tag, int index) {
		table.setValueAt(FC.padLeft(FC.IntegerToString(SSTExtSet.indexToNumber(index)), WD, '0'), index, Col.SEQ_NUMBER.ordinal());
	    table.setValueAt(tag.getTitle(), index, Col.TITLE.ordinal());
	    // A tag without a date shows an empty timestamp.
	    if(tag.getDate() != null)
	    	table.setValueAt(tag.getDate().toHumanUT(), index, Col.TIMESTAMP.ordinal());
	    else
	    	table.setValueAt("", index, Col.TIMESTAMP.ordinal());
	    table.setValueAt(tag.getAuthor(), index, Col.AUTHOR.ordinal());
	}

	
	void updateAllTableRows() {
		for(int i=0; i<MAX_ENTRIES; i++) {
			updateTableRow(sstExtSet.getAuthorTag(i), i);
		}
	}


	/**
	 * Mark all previous-current entry comparisons as same and notify main panel of a change.
	 */
	private void setEntryNotChangedFlags() {// for reset
		for(int i=0; i<changed.length; i++)
			changed[i] = false;
		int before = numberOfChangedEntries;
		numberOfChangedEntries = 0;
		// Notifies only if there were changes, since the state then switches to unchanged.
		if(before > 0)
			fireSSTExtSetChangedEvent();	// notify main panel
	}


	public JTable getTable() {
		return table;
	}


	public boolean isDiffWithPrev(int index) {
		return changed[index];
	}


	/**
     * Shows the full cell text as a tooltip when it does not fit into the cell.
     * @param e event--for coordinates
     */
	private void mouseMovedOverTable(MouseEvent e) {
        int col = table.columnAtPoint(e.getPoint());
        int row = table.rowAtPoint(e.getPoint());

        if(col == -1 || row == -1) return;

		Rectangle rect = table.getCellRect(row, col, false);
		TableCellRenderer renderer = table.getCellRenderer(row, col);
		Component component = table.prepareRenderer(renderer, row, col);
		if(component != null) {
			if(component instanceof JLabel) {
				JLabel label = (JLabel)component;
				String val = label.getText();
				if(val != null)
					if(label.getFontMetrics(label.getFont()).stringWidth(val) > (rect.getWidth()-2)) {
						label.setToolTipText(val);
					} else
						label.setToolTipText(null);
			}
		}

		return;
    }


	/**
	 * Registers a listener to be notified when this panel changes between having and not having changed entries.
	 * @param listener listener to add
	 */
	void addSSTExtSetChangedListener(SSTExtSetChangedListener listener) {
		synchronized(syncChangedListeners) {
			changedListeners.add(listener);
		}
	}


	void removeSSTExtSetChangedListener(SSTExtSetChangedListener listener) {
		synchronized(syncChangedListeners) {
			changedListeners.remove(listener);
		}
	}


	private void fireSSTExtSetChangedEvent() {
		// Listeners are called while the lock is held. A listener that adds or removes listeners
		// on another thread will block until the loop ends.
		synchronized(syncChangedListeners) {
			for(SSTExtSetChangedListener listener:changedListeners) {
				listener.stateChanged(CHANGED_EVENT);
			}
		}
	}




}
