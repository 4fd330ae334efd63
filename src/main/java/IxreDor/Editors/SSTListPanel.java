/*
 * Shows the start times (SSTs) of a program schedule as a fixed-size, read-only three-column
 * table. The table has MAX_ENTRIES rows, and rows past the last SST are shown blank. The add,
 * update and delete methods change the shared AllSSTs, re-sort it by start time and redraw the
 * rows. Each redraw compares rows with the snapshot taken at the last reset, flags the rows that
 * differ, and notifies listeners when the changed count goes from none to some or back. Selecting
 * a row sets ssts.hotIndex and pushes that SST into the SSTsPanel's manual editor. For read-only
 * schedules, a background thread can reload the list from rebuilt SSTs on the event thread.
 */
package IxreDor.Editors;

import General.FC;
import General.Sort;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Display.FineControls;
import IxreDor.Display.TableColorRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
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

public class SSTListPanel extends FineControls.ScrollPane implements ListPanel
	{
	public static final int		MAX_ENTRIES		= AllSSTs.MAX_ITEMS;
	/**
	 * Pixels allowed per digit when sizing the number and schedule columns; a three-digit limit,
	 * for example, gives a fixed width of 33 pixels.
	 */
	private static final int	FONT_WIDTH_PLUS     = 11;
	private static final int	COL_IND_NUMBER       = 0;
	private static final int	COL_IND_SCHEDULE     = 1;
	private static final int	COL_IND_TIME         = 2;
	private static final String	COLUMN_TITLE[] = {"#", "Sch", "Start Time"};

	private static final int	QTY_OF_COLS   =  COLUMN_TITLE.length;
	/**
	 * Digit count of MAX_ENTRIES, used to zero-pad row numbers so they all have equal width; with
	 * three digits, row 7 reads "007".
	 */
	private static final int	WD_NUM        =  FC.IntegerToString(MAX_ENTRIES).length();
	private static final int	WD_SCHED      =  FC.IntegerToString(AllSchedules.MAX_ITEMS).length();
	private static final int	WD_NUM_PIX    =  FONT_WIDTH_PLUS*WD_NUM;
	private static final int	WD_SCHED_PIX  =  FONT_WIDTH_PLUS*WD_SCHED;

	private final ClnIxreDor_ControlPar		clnCP;
	private		  ProgSched					progsched;
	/**
	 * Shared with the schedule, not copied: edits here change the ProgSched's own SST list.
	 */
	private		  AllSSTs					ssts;				// =progsched.getSSTs();
	private final SSTsPanel					sstsPanel;
	/**
	 * Clone taken at each reset; it is the baseline for the changed flags and the content that
	 * revert restores.
	 */
	private		  AllSSTs					prevSSTs;
																// The table:
	private	JTable				table;
	private ListSelectionModel	rowSM;
	private TableModel			dataModel;
	private TableColorRenderer	renderer = new TableColorRenderer();
	/**
	 * Backing cells for every row, including empty ones, because the model reports data.length
	 * rows.
	 */
	private Object				data[][] = new Object[MAX_ENTRIES][QTY_OF_COLS];
	/**
	 * Per-row difference flags; numberOfChangedEntries is kept equal to the number of true entries
	 * so events fire only on transitions.
	 */
	private boolean				changed[] = new boolean[MAX_ENTRIES];
	private int					numberOfChangedEntries;
	private Sort				sorter;
	private RefreshAutoSST		refreshAutoSST;

	private String timeFormat = "yyyy/MM/dd HH:mm:ss.SSS";


	public SSTListPanel( ClnIxreDor_ControlPar clnCP, ProgSched progsched, SSTsPanel sstsPanel )
		{
		this.clnCP      = clnCP;
		this.progsched  = progsched;
		this.ssts       = progsched.getSSTs();
		this.sstsPanel  = sstsPanel;

		// Must be set before reset, since reset can fire a change event that hands out this
		// instance.
		CHANGED_EVENT = new SSTListChangedEvent(this);

		// Cells are filled before the model exists, because getColumnClass reads row 0 and would
		// fail on null.
		initList();
		jbInit();
		renderer.setReadonly(progsched.isReadonly());
		// Guarded because reset clones ssts and would fail when the schedule has no SST list.
		if( ssts != null )  reset(null);

		if( progsched.isReadonly() && Const.getAutoSSTAdditionIsPossible() )
			{
			refreshAutoSST = new RefreshAutoSST();
			refreshAutoSST.start();
			}
		}


	public void requestFocus()	{ table.requestFocus(); }


	/**
	 * A retrieved event switches to the new schedule; other events only re-baseline the current
	 * list.
	 */
	public void reset( ProgSchedStorageEvent e )
		{
		if( ((e != null)  &&  e.isRetrieved() ) )
			{
			progsched = e.getProgsched();
			ssts = progsched.getSSTs();
			renderer.setReadonly(progsched.isReadonly());
			}
		// The snapshot must be taken before the flags are cleared and rows redrawn, so every row
		// matches it and none ends up flagged.
		prevSSTs = (AllSSTs)ssts.clone();
		setEntryNotChangedFlags();
		updateAllEntries();

		// Clearing first makes the selection listener fire even when the hot row is already
		// selected, so the editor receives the hot SST.
		if( ((e == null)  ||  e.isRetrieved()) && (sstsPanel.getEditorPanel() != null) )
			{
			rowSM.clearSelection();
			rowSM.setSelectionInterval(ssts.hotIndex, ssts.hotIndex);
			}
		}


	/**
	 * Starts or stops the refresh thread when read-only status flips. Any new thread is started
	 * only after the fields point at the new schedule, so it fills the right list.
	 */
	public void setProgsched( ProgSched progsched )
		{
		boolean startRefreshAutoSST = false;
		if( Const.getAutoSSTAdditionIsPossible() )
			if( progsched.isReadonly() != this.progsched.isReadonly() )
				if( progsched.isReadonly() )
					{
					if( refreshAutoSST == null )
						{
						refreshAutoSST = new RefreshAutoSST();
						startRefreshAutoSST = true;
						}
					}
				else if( refreshAutoSST != null )
					{
					refreshAutoSST.interrupt();
					refreshAutoSST = null;
					}

		this.progsched  = progsched;
		this.ssts       = progsched.getSSTs();
		renderer.setReadonly(progsched.isReadonly());
		reset(null);
		if( startRefreshAutoSST ) refreshAutoSST.start();
		}


	/**
	 * Copies the snapshot back into the live list, then setProgsched resets, which takes a fresh
	 * snapshot and so clears every flag.
	 */
	public void revert()
		{
		ssts.fill(prevSSTs);
		setProgsched(progsched);
		}


	private void initList()
		{
		for( int i=0;  i<MAX_ENTRIES;  ++i )
			{
			data[i][COL_IND_NUMBER]    = FC.padLeft(FC.IntegerToString(i+1), WD_NUM, '0');
			data[i][COL_IND_SCHEDULE]  = "   ";
			data[i][COL_IND_TIME]      = "      ";
			}
		}


	private void jbInit()
		{
		table = new JTable();
		table.setShowGrid(true);
		dataModel = new AbstractTableModel()
			{
			public int		getColumnCount() 		 {	return COLUMN_TITLE.length;	}
			public int		getRowCount()    		 {	return data.length;			}
			public Object	getValueAt(int row, int col)
				{  return data[row][col];  }
			public String	getColumnName(int column)
				{  return COLUMN_TITLE[column];  }
			// Relies on initList having put a non-null String in every row-0 cell.
			public Class	getColumnClass(int c)    {	return getValueAt(0, c).getClass();	}
			public boolean	isCellEditable(int row, int col) {			return false;	}
			public void setValueAt(Object aValue, int row, int column)
				{
				data[row][column] = aValue;
				fireTableCellUpdated(row, column);
				table.getTableHeader().repaint();
				}
			};
		table.setModel(dataModel);

		renderer.setup(this);

		table.setRowHeight(18);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseMotionListener
			(
			new MouseMotionListener()
				{
				public void mouseDragged(MouseEvent e)	{  }
				public void mouseMoved( MouseEvent e )	{  mouseMovedOverTable(e);  }
				}
			);
		// A right-click on the header reverts, but only while some row differs and every schedule
		// used by the snapshot still exists.
		table.getTableHeader().addMouseListener
			(
			new MouseAdapter()
				{
				public void mouseClicked( MouseEvent e )
					{
					if( e.getButton() == MouseEvent.BUTTON3 )
						if( numberOfChangedEntries > 0 )
							if( isRevertAvailable() ) revert();
					}
				}
			);

		rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener
			(
			new ListSelectionListener()
				{
				// Empty and still-adjusting selections are ignored, so setSelectedRow's bracketed
				// change is handled once, when adjusting ends.
				public void valueChanged( ListSelectionEvent e )
					{
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
					if( lsm.isSelectionEmpty() )  return;
					if( lsm.getValueIsAdjusting() )  return;

					int hotIndex = lsm.getMinSelectionIndex();
					ssts.hotIndex = hotIndex;
					sstsPanel.getEditorPanel().getManualEditor().putSST(ssts.getHotSST());
					}
				}
			);

		// Number and schedule columns are pinned to a fixed width; the time column takes the rest
		// of the width.
		table.getColumn(COLUMN_TITLE[COL_IND_NUMBER]  ).setMinWidth(WD_NUM_PIX);
		table.getColumn(COLUMN_TITLE[COL_IND_NUMBER]  ).setMaxWidth(WD_NUM_PIX);
		table.getColumn(COLUMN_TITLE[COL_IND_SCHEDULE]).setMinWidth(WD_SCHED_PIX);
		table.getColumn(COLUMN_TITLE[COL_IND_SCHEDULE]).setMaxWidth(WD_SCHED_PIX);

		table.addFocusListener
			(
			new FocusAdapter()
				{
				// The table never keeps focus: keyboard focus is sent to the manual editor, and
				// navigation reaches the table through the move methods.
				public void focusGained( FocusEvent e )
					{  sstsPanel.getEditorPanel().getManualEditor().requestFocus();  }
				}
			);

		getViewport().setPreferredSize(new Dimension(215, 0));
		getViewport().add(table, null);
		}


	public boolean isFocused()    {return table.isFocusOwner();}


	private void setSelectedRow( int index )
		{
		rowSM.setValueIsAdjusting(true);
		rowSM.setSelectionInterval(index, index);
		rowSM.setValueIsAdjusting(false);
		}


	/**
	 * With no selection (-1) nothing moves; moveDown in the same case selects row 0, since -1
	 * passes its bound.
	 */
	public void moveUp()
		{
		int currentRow = table.getSelectedRow();
		if( currentRow > 0 )
			{
			table.setRowSelectionInterval(currentRow-1, currentRow-1);
			Util.keepRowVisible(currentRow-1, getViewport(), table);
			}
		}

	public void moveDown()
		{
		int currentRow = table.getSelectedRow();
		// Bounded by the table size, not the SST count, so the selection can walk into empty rows.
		if( currentRow < MAX_ENTRIES-1 )
			{
			table.setRowSelectionInterval(currentRow+1, currentRow+1);
			Util.keepRowVisible(currentRow+1, getViewport(), table);
			}
		}

	public void moveToStart()
		{
		int currentRow = 0;
		table.setRowSelectionInterval(currentRow, currentRow);
		Util.keepRowVisible(currentRow, getViewport(), table);
		}

	public void moveToEnd()
		{
		// Last filled row, or row 0 when the list is empty.
		int currentRow = Math.max(ssts.getNumberOfSST()-1, 0);
		table.setRowSelectionInterval(currentRow, currentRow);
		Util.keepRowVisible(currentRow, getViewport(), table);
		}


	public void movePageUp()	{	Util.movePageUp(getViewport(), table);	}

	public void movePageDown()	{	Util.movePageDown(getViewport(), table);	}


	private void checkForDiffWithPrevious( int firstIndex, int lastIndex )
		{
		for( int i=firstIndex; i<=lastIndex; ++i )
			checkForDiffWithPrevious(i);
		}


	/** Номер строки процедура не проверяет */
	private void checkForDiffWithPrevious( int index )
		{
		// A filled row is flagged only if its SST appears nowhere in the snapshot, so an SST that
		// merely moved position after sorting is not flagged. A row that is empty now but was
		// filled in the snapshot is flagged as a deletion, and a row empty in both is cleared. For
		// example, deleting from five SSTs leaves row 4 empty while the snapshot has five, so row
		// 4 is flagged.
		if( index < ssts.getNumberOfSST() )
			if( prevSSTs.findSST(ssts.getSST(index)) < 0 )
				if( !changed[index] )
					{
					changed[index] = true;
					if( ++numberOfChangedEntries == 1 )  fireSSTListChangedEvent();
					}
				else  { }
			else if( changed[index] )
				{
				changed[index] = false;
				if( --numberOfChangedEntries == 0 )  fireSSTListChangedEvent();
				}
			else  { }
		else if( index < prevSSTs.getNumberOfSST() )
			{
			if( !changed[index] )
				{
				changed[index] = true;
				if( ++numberOfChangedEntries == 1 )  fireSSTListChangedEvent();
				}
			}
		else  // both_Empty
			if( changed[index] )
				{
				changed[index] = false;
				if( --numberOfChangedEntries == 0 )  fireSSTListChangedEvent();
				}
		}


	/** Номер строки процедура не проверяет */
	private void updateTableRow( int index )
		{
		table.setValueAt(FC.padLeft(FC.IntegerToString(index+1), WD_NUM, '0'),
			index, COL_IND_NUMBER);
		// A schedule number of zero or less leaves the schedule and time cells blank.
		if( ssts.getSST(index).getScheduleNumber() > 0 )
			{
			table.setValueAt(FC.padLeft(FC.IntegerToString(ssts.getSST(index).getScheduleNumber()),
				WD_SCHED, '0'), index, COL_IND_SCHEDULE);
			table.setValueAt(ssts.getSST(index).getStartTime().toFormatUT(timeFormat),
				index, COL_IND_TIME);
			}

		else
			{
			table.setValueAt("", index, COL_IND_SCHEDULE);
			table.setValueAt("", index, COL_IND_TIME);
			}
		}


	/**
	 * Returns null on success or a message on failure. Empty SSTs, a full table and a start time
	 * equal to an existing one to the millisecond are rejected. The SST is appended after the last
	 * entry, then placed by sorting.
	 */
	public String add( AbstractSST sst )
		{
		if ( sst.isEmpty() )
			return "empty sst";
		if( ssts.getNumberOfSST() == MAX_ENTRIES )
			return "SST table is full";

		int index = ssts.findStartTime(sst.getStartTime_ms());
		if( index >= 0 )
			return "time duplication at position "+(index+1);
		ssts.setSST(sst, ssts.getNumberOfSST());
		sortAndRefresh();
		return null;
		}


	public String delete()
		{
		int index = table.getSelectedRow();
		if( index < 0 )
			return "No row selected";

		return delete(index);
		}


	/**
	 * The redraw range ends at the new count, which covers the old last row that has just emptied.
	 * With five SSTs, deleting index 2 redraws rows 2 to 4. If the deleted row was the last one
	 * (index 4 of 5), the selection steps back to row 3 so it stays on a filled row.
	 */
	public String delete( int index )
		{
		if( (index >= 0) && (index < ssts.getNumberOfSST()) )
			{
			ssts.delete(index);
			updateEntries(index, ssts.getNumberOfSST());

			if( (index > 0)  &&  (index == ssts.getNumberOfSST()) )
				{
				table.setRowSelectionInterval(index-1, index-1);
				Util.keepRowVisible(index-1, getViewport(), table);
				}
			return null;
			}

		else if( (index >= 0) && (index < MAX_ENTRIES) )
			return "empty row, " + (index+1);
		else
			return "illegal row, " + (index+1);
		}


	/**
	 * Replaces the selected SST in place and re-sorts, so the edited entry can move to a new row.
	 */
	public String update( AbstractSST sst )
		{
		int index = table.getSelectedRow();
		if( index < 0 )
			return "No row selected";

		if( index < ssts.getNumberOfSST() )
			{
			ssts.setSST(sst, index);
			sortAndRefresh();
			return null;
			}
		else if( index >= MAX_ENTRIES )
			return "illegal row, " + (index+1);

		else
			return "empty row, " + (index+1);
		}


	public void updateAllEntries()
		{
		updateEntries(0, MAX_ENTRIES-1);
		}


	/**
	 * Re-selecting the current row first makes the selection listener push the hot SST to the
	 * editor again. The rows in range are then re-flagged and redrawn.
	 */
	public void updateEntries( int firstIndex, int lastIndex )
		{
		if( sstsPanel.getEditorPanel() != null )
			{
			int index = rowSM.getMinSelectionIndex();
			if( index >= 0 )
				{
				rowSM.clearSelection();
				rowSM.setSelectionInterval(index, index);
				}
			}
		checkForDiffWithPrevious(firstIndex, lastIndex);

		for( int i=firstIndex; i<=lastIndex; ++i )
			updateTableRow(i);
		}


	public boolean isChanged()
		{
		if( numberOfChangedEntries > 0 )  return true;
		return false;
		}


	public int getNumberOfChangedEntries()
		{
		return numberOfChangedEntries;
		}


	/**
	 * Revert is refused if any snapshot SST refers to a schedule that is now empty. The snapshot
	 * count is recomputed before the check.
	 */
	public boolean isRevertAvailable()
		{
		prevSSTs.calcNumberOfSST();
		AllSchedules schedules = progsched.getSchedules();
		int schedNumber, numberOfSST = prevSSTs.getNumberOfSST();
		for( int i=0;  i<numberOfSST;  ++i )
			{
			AbstractSST sst = prevSSTs.getSST(i);
			schedNumber = sst.getScheduleNumber();
			if( schedules.getSchedule(AllSchedules.numberToIndex(schedNumber)).isEmpty() )
				return false;
			}
		return true;
		}


	private void setEntryNotChangedFlags()
		{
		for( int i = 0;  i < changed.length;  ++i )
			changed[i] = false;
		int before = numberOfChangedEntries;
		numberOfChangedEntries = 0;
		// One event is fired, and only if something was flagged before, so listeners see the
		// change back to unchanged.
		if( before > 0 )  fireSSTListChangedEvent();
		}


	public JTable getTable()	{	return table;	}


	public boolean isDiffWithPrev( int row )
		{
		return changed[row];
		}


	public void sortAndRefresh()
		{
		sort();
		updateAllEntries();

		// The old hot index is mapped through the order recorded by the sort, so the same SST
		// stays selected after it moves.
		ssts.hotIndex = sorter.positionOfElement(ssts.hotIndex);
		setSelectedRow(ssts.hotIndex);
		sstsPanel.getEditorPanel().getManualEditor().putSST(ssts.getHotSST());
		}


	private void sort()
		{
		int i, numberOfSST = ssts.getNumberOfSST();
		// Only the filled prefix is sorted; empty rows stay after it.
		double[] time = new double[numberOfSST];
		for( i=0;  i<numberOfSST;  ++i )
			time[i] = ssts.getSST(i).getStartTime_ms();
		sorter = new Sort(time);

		// Reads come from a clone because writing into ssts in place would overwrite SSTs still
		// waiting to move. elementAt(i) gives the old index of the SST that lands at row i; if the
		// order were 1,2,0, old SST 1 would go to row 0.
		AllSSTs tmpAllSSTs = (AllSSTs)ssts.clone();
		for( i=0;  i<numberOfSST;  ++i )
			ssts.setSST(tmpAllSSTs.getSST(sorter.elementAt(i)), i);
		}


	private void mouseMovedOverTable( MouseEvent e )
		{
		int col = table.columnAtPoint(e.getPoint());
		int row = table.rowAtPoint(e.getPoint());
		// Pointer positions outside any cell return -1 and get no tooltip handling.
		if( (col == -1 ) || (row == -1) )
			return;
		Rectangle rect = table.getCellRect(row,col,false);
		TableCellRenderer rend = table.getCellRenderer(row,col);
		Component comp = table.prepareRenderer(rend, row, col);
		if( (comp != null)  &&  (comp instanceof JLabel) )
			{
			JLabel lbl = (JLabel)comp;
			String val = lbl.getText();
			FontMetrics ffm = lbl.getFontMetrics(lbl.getFont());
			// show the full text as a tooltip only when it doesn't fit into the cell
			if( (val != null)  &&  (ffm.stringWidth(val) > rect.getWidth()-2) )
				lbl.setToolTipText(val);
			else
				lbl.setToolTipText(null);
			}
		}


	/**
	 * Reload thread used only for read-only schedules when automatic SST addition is possible.
	 */
	private class RefreshAutoSST  extends Thread
		{
		RefreshAutoSST()
			{
			super("RefrSST");
			setPriority(Thread.NORM_PRIORITY);
			}


		/**
		 * Loops for as long as the thread lives, reloading the list whenever rebuilt SSTs are
		 * available. A null result leaves the list unchanged. The list is filled and reset on the
		 * event dispatch thread, which this thread waits for.
		 */
		public void run()
			{
			try
				{
				for(;;)
					{
					AllSSTs ss = Const.getCP().getProc().getRebuiltSSTs();
					if( ss != null )
						SwingUtilities.invokeAndWait(() ->
							{
							ssts.fill(ss);
							reset(null);
							});
					}
				}

			catch( Throwable e )
				{
				// An Error ends the application through the utility's terminate. Anything else is
				// printed and clears the field, so a later switch to read-only creates a fresh
				// thread.
				if( e instanceof Error )
					Const.getCP().getUtil().terminate(e, new TimeScale());
				Util.printThreadStackTrace(e);
				refreshAutoSST = null;
				// ThreadDeath is thrown again so the thread still stops as the runtime expects.
				if( e instanceof ThreadDeath )
					throw new ThreadDeath();
				}
			}
		}




//--------------------------------------------------------------------------------------
//	Listener -s structure
//--------------------------------------------------------------------------------------

	private transient Vector<SSTListChangedListener> changedListeners =
		new Vector<SSTListChangedListener>();
	/**
	 * Guards adding, removing and firing. Listeners are called while the lock is held, so they
	 * must not add or remove listeners from another thread and wait for it.
	 */
	private final transient Object syncChangedListeners  = new Object();
	/**
	 * One event instance is reused for every notification; it carries only the source panel.
	 */
	private final transient SSTListChangedEvent CHANGED_EVENT;


	void addSSTListChangedListener( SSTListChangedListener listener )
		{
		synchronized( syncChangedListeners )
			{ changedListeners.add(listener);  }
		}


	void removeSSTListChangedListener( SSTListChangedListener listener )
		{
		synchronized( syncChangedListeners )
			{ changedListeners.remove(listener);  }
		}


	private void fireSSTListChangedEvent()
		{
		synchronized( syncChangedListeners )
			{
			for( SSTListChangedListener listener : changedListeners )
				listener.stateChanged(CHANGED_EVENT);
			}
		}


	}
