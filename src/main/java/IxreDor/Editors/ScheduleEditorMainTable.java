/*
 * Shows and edits one Schedule as a fixed-height Swing table inside a scroll pane: row i of the
 * Object[][] data array mirrors entry i of the schedule, and rows past the last entry are empty
 * rows where a program can be picked. The anonymous table model only reads and writes that array.
 * A finished cell edit goes through setValueAt, which fires tableChanged; there the new value
 * becomes changes to the entries, recalculateOffset moves later entries in auto mode, and
 * refreshAllOffsets writes the actual offsets, lengths and gaps back into the array. The public
 * operations change the schedule first and then rebuild every row through refresh, and setSchedule
 * or setProgsched must run before any of them, since they read the schedule field.
 */
package IxreDor.Editors;

import General.FC;
import General.KRTable;
import General.KeyPressedAware;
import General.PosIntegerField;
import General.Quantities.U_ms;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.Data.Schedule.ScheduleEntryPar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

//This class represents JTable of schedule editor
public class ScheduleEditorMainTable extends JScrollPane implements TableModelListener, KeyPressedAware
	{

	/**
	 * Column order of the table: each constant's ordinal is its model column index, and
	 * getColumnName, getColumnClass and isNumericalColumn look the column up by that index, so
	 * reordering the constants reorders the columns. The class picks the default renderer: String
	 * and Integer columns get DefaultScheduleEntriesTableRenderer, and the Boolean column gets
	 * ASAPColumnRenderer.
	 */
	private static enum Col
		{
		ENTRY_NUMBER("#", String.class),
		PROG_NUMBER("Program", String.class),
		OFFSET_ASAP("ASAP", Boolean.class),
		ENTRY_MS_GAP("Gap, ms", Integer.class),
		ENTRY_MIN_OFFSET("Offset: min", Integer.class),
		ENTRY_SEC_OFFSET("sec", Integer.class),
		ENTRY_MS_OFFSET("ms", Integer.class),
		PROG_MIN_LENGTH("Length: min", Integer.class),
		PROG_SEC_LENGTH("sec", Integer.class),
		PROG_MS_LENGTH("ms", Integer.class),
		PROG_AUTHOR("Author Comments", String.class);
		
		private String title;
		private Class<?> clazz;
		
		Col(String title, Class<?> clazz)
			{
			this.title = title;
			this.clazz = clazz;
			}

		public String getTitle()
			{
			return title;
			}

		public Class<?> getClazz()
			{
			return clazz;
			}
		
		}
	
	/**
	 * Fixed row count of the table; the data array and getRowCount use it, so empty rows fill the
	 * table up to this size.
	 */
	private static final int MAX_ENTRIES	= Const.getMaxEntriesInSchedule();
	
	/**
	 * Whole milliseconds of the shortest inter-pulse period, found by integer division of the
	 * microsecond value; tableChanged divides by it when rounding gaps and offsets, so it must
	 * come out at least 1.
	 */
	private static final int SHORTEST_INTER_PULSE_PERIOD_MS	= Const.getShortestInterpulsePeriod_us() / 1000;

	private         static final Color              EDITABLE_FG_COLOR    = Color.BLACK;
	private         static final Color              EDITABLE_BG_COLOR    = Color.WHITE;
	/**
	 * Grey text and background mark the cells that isCellEditable rejects; both renderers use
	 * these.
	 */
	private         static final Color              NOT_EDITABLE_FG_COLOR= new Color(100, 100, 100);
	private         static final Color              NOT_EDITABLE_BG_COLOR= new Color(240, 240, 240);


	
	private static final int QTY_OF_COLS	= Col.values().length;

	/**
	 * Digits of the highest entry number, used to zero-pad the # column; with a three-digit
	 * maximum, row 5 shows 005.
	 */
	private final static  int             WD         = FC.IntegerToString(MAX_ENTRIES).length();
	/**
	 * Digits of the highest program number; programNameForTable pads to this width, and
	 * getProgNumber reads exactly this many characters after the leading P.
	 */
	private final static  int             PWD        = FC.IntegerToString(AllPrograms.MAX_ITEMS).length();
	
	private final static KeyStroke CTRL_UP 		= KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK);
	private final static KeyStroke CTRL_DOWN 	= KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK);
	private final static KeyStroke CTRL_PAGE_UP 	= KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK);
	private final static KeyStroke CTRL_PAGE_DOWN  = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK);
	private final static KeyStroke CTRL_HOME	= KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK);
	private final static KeyStroke CTRL_END	= KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK);					
	private final static KeyStroke CTRL_A			= KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
	private final static KeyStroke CTRL_C			= KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);

	/**
	 * Handed to KRTable.excludeKeystrokes in the constructor; keyPressed handles Ctrl+Home and
	 * Ctrl+End itself.
	 */
	private final static KeyStroke[] excludedKeystrokes = {
												CTRL_UP,
												CTRL_DOWN,
												CTRL_PAGE_UP,
												CTRL_PAGE_DOWN,
												CTRL_HOME,
												CTRL_END,														
												CTRL_A,
												CTRL_C,
												};
	
	/**
	 * Schedule being edited; it is null until setSchedule runs, which is why
	 * getNumberOfNotEmptyEntries checks for null.
	 */
	private       Schedule                schedule;
	private       ScheduleEditorPanel     editorPanel;
	private       ScheduleEditorMainDisplay     display;
	private       ProgSched               progsched;
	private       KRTable                 table                = new KRTable();
	private       AbstractTableModel      dataModel;

	/**
	 * Copied from the schedule in setSchedule; while it is true, isCellEditable rejects every
	 * cell.
	 */
	private 			boolean					idleSchedule = false;
	
	/**
	 * Editor of the program column; its items use the programNameForTable format, so getProgNumber
	 * can parse the chosen text.
	 */
	private       JComboBox<String>             programNumberComboBox= new JComboBox<>();

	/**
	 * Cell values indexed by [row][Col ordinal]; the table model reads and writes only this array.
	 */
	private       Object[][]              data                 = new Object[MAX_ENTRIES][QTY_OF_COLS];

	private       ScheduleEntry           entryToPaste;


	
	/**
	 * progsched must be set before refreshProgramComboBox reads its programs, and initList must
	 * fill the data array before jbInit installs the model that renders it. The schedule field
	 * stays null here, so setSchedule or setProgsched must follow before any edit.
	 */
	public ScheduleEditorMainTable(ScheduleEditorPanel editorPanel, ScheduleEditorMainDisplay display)
		{
		this.display = display;
		this.editorPanel = editorPanel;
		progsched = editorPanel.getProgsched();
		initList();
		refreshProgramComboBox();
		jbInit();
		table.setEnabled(!progsched.isReadonly());
		table.getSelectionModel().setSelectionInterval(0, 0);
		table.excludeKeystrokes(excludedKeystrokes);
		}

	/**
	 * The combo box is rebuilt from the current programs, and then initList blanks every row so
	 * that no row of a previous, longer schedule remains. ASAP entries get their offsets only from
	 * refreshAllOffsets, which is skipped for an idle schedule.
	 */
	public void setSchedule(Schedule schedule)
		{
		this.schedule = schedule;
		refreshProgramComboBox();
		initList();
		int totEntries = schedule.getNumberOfEntries();
		for (int i = 0; i < totEntries; i++)
			{
			updateRow(i, schedule.getEntry(i), false);
			}
		idleSchedule = schedule.isIdle();
		if (!idleSchedule)	{refreshAllOffsets();}
		repaint();
		}

	public Schedule getSchedule()
		{
		return schedule;
		}

	private void jbInit()
		{
		// The model only indexes the data array, so the row count is MAX_ENTRIES whatever the
		// number of entries.
		dataModel = new AbstractTableModel() {

			
			@Override
			public int getColumnCount()
				{
				return QTY_OF_COLS;
				}

			@Override
			public int getRowCount() {return data.length;}

			@Override
			public Object getValueAt(int row, int col) {return data[row][col];}

			@Override
			public String getColumnName(int col)
				{
				return Col.values()[col].getTitle();
				}
			
			@Override
			public Class<?> getColumnClass(int col)
				{
				return Col.values()[col].getClazz();
				}

			// Decides editing and, through both renderers, which cells are grey. An idle schedule
			// allows nothing, and an empty row only allows picking a program. A filled row always
			// allows the program and ASAP cells; while it is not ASAP, it also allows the three
			// offset cells in manual mode or the gap cell in auto mode. Entry number, lengths and
			// author are never editable.
			@Override
			public boolean isCellEditable(int row, int col)
				{
				if (idleSchedule)	{return false;}
				
				if (isEmptyRow(row))
					{
					if (col == Col.PROG_NUMBER.ordinal())
						{
						return true;
						}
					else
						{
						return false;
						}
					}
				else
					{
						if (
							col == Col.PROG_NUMBER.ordinal()
							|| col == Col.OFFSET_ASAP.ordinal()
							)
							{
							return true;
							}
						else
							{
							if (!((Boolean) data[row][Col.OFFSET_ASAP.ordinal()]))	
								{
								if (!editorPanel.isAutoMode())
									{
									return isOffsetColumn(col);
									}
								else
									{
									return isGapColumn(col);
									}
								}
							else
								{
								return false;	
								}
							}
					}
				
				}
			
			// This is the only path that fires an event: a finished cell edit lands here, and
			// fireTableCellUpdated calls tableChanged on this listener with this row and column.
			@Override
			public void setValueAt(Object aValue, int row, int column)
				{
				data[row][column] = aValue;
				fireTableCellUpdated(row, column);
				}
			
			};
			
			
		table.setModel(dataModel);
		table.setShowGrid(true);
		dataModel.addTableModelListener(this);
		TableColumnModel columnModel = table.getColumnModel();
		setupColorRenderer(table);
		columnModel.getColumn(Col.OFFSET_ASAP.ordinal()).setCellRenderer(new ASAPColumnRenderer());
		// ASAP is toggled through a plain check box editor, which stores the Boolean that
		// tableChanged casts.
		columnModel.getColumn(Col.OFFSET_ASAP.ordinal()).setCellEditor(new DefaultCellEditor(new JCheckBox()));
		table.setRowHeight(22);
		table.addMouseMotionListener(new MouseMotionListener()
			{

			@Override
			public void mouseMoved(MouseEvent e)
				{
				mouseMovedOverTable(e);
				}

			@Override
			public void mouseDragged(MouseEvent e)
				{
				}
			});
		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumn column = columnModel.getColumn(Col.PROG_NUMBER.ordinal());
		column.sizeWidthToFit();
		
		DefaultCellEditor editor = new DefaultCellEditor(programNumberComboBox);
		// Editing starts only on a double click, so a single click on the program cell just
		// selects the row.
		editor.setClickCountToStart(2);
		column.setCellEditor(editor);

		column = columnModel.getColumn(Col.ENTRY_MS_GAP.ordinal());
		column.setCellEditor(new DefaultCellEditor(new PosIntegerField()));

		column = columnModel.getColumn(Col.ENTRY_MIN_OFFSET.ordinal());
		column.setCellEditor(new DefaultCellEditor(new PosIntegerField()));

		column = columnModel.getColumn(Col.ENTRY_SEC_OFFSET.ordinal());
		column.setCellEditor(new DefaultCellEditor(new PosIntegerField()));

		column = columnModel.getColumn(Col.ENTRY_MS_OFFSET.ordinal());
		column.setCellEditor(new DefaultCellEditor(new PosIntegerField()));
		
		columnModel.getColumn(Col.ENTRY_NUMBER.ordinal()).setMaxWidth(35);
		columnModel.getColumn(Col.OFFSET_ASAP.ordinal()).setMaxWidth(40);
		columnModel.getColumn(Col.ENTRY_MS_GAP.ordinal()).setMaxWidth(60);
		columnModel.getColumn(Col.ENTRY_MIN_OFFSET.ordinal()).setMaxWidth(75);
		columnModel.getColumn(Col.ENTRY_SEC_OFFSET.ordinal()).setMaxWidth(35);
		columnModel.getColumn(Col.ENTRY_MS_OFFSET.ordinal()).setMaxWidth(40);
		columnModel.getColumn(Col.PROG_MIN_LENGTH.ordinal()).setMaxWidth(75);
		columnModel.getColumn(Col.PROG_SEC_LENGTH.ordinal()).setMaxWidth(30);
		columnModel.getColumn(Col.PROG_MS_LENGTH.ordinal()).setMaxWidth(30);

		this.getViewport().add(table, null);


		}

	/**
	 * A read-only ProgSched disables the whole table; the hot schedule's clone is shown through
	 * setSchedule.
	 */
	public void setProgsched(ProgSched progsched)
		{
		this.progsched = progsched;

		setSchedule(progsched.getSchedules().getHotSchedule().clone());
		table.setEnabled(!progsched.isReadonly());
		}

	@Override
	// general event listener for table cell editing
	public void tableChanged(TableModelEvent e)
		{
		// The event comes from fireTableCellUpdated, so it names exactly one row and one column.
		int row			= e.getFirstRow();
		int column		= e.getColumn();
		
		boolean recalculateOffsets 	= false;
		boolean repaint					= false;

		boolean autoMode = editorPanel.isAutoMode();
		int initialGap_ms = editorPanel.getInitialGap_ms();
		int betweenGap_ms = editorPanel.getBetweenGap_ms();
		int lastGap_ms		= editorPanel.getLastGap_ms();
		
		int numberOfEntries = schedule.getNumberOfEntries();

		// Offsets are read from the displayed minute, second and millisecond cells, which
		// refreshAllOffsets keeps at the actual values, ASAP entries included.
		int offsetBefore_ms	= row > 0 ? getOffset_ms(row - 1) : 0;
		int offset_ms 		= getOffset_ms(row);
		int gapBefore_ms 	=  0;
		int gapAfter_ms 	=  0;

		AllPrograms programs = progsched.getPrograms();
		// Receives an [offset, duration] pair per entry from before the change; it is MAX_ENTRIES
		// long, so pairs for rows added below can be filled in.
		int[][] off_dur_ms = new int[MAX_ENTRIES][];
		
		if (column == Col.PROG_NUMBER.ordinal())			
			{ // change of program number
			// Empty or unparsable program text gives 0, and then nothing changes, not even the
			// panel refresh at the end.
			int progNumber = getProgNumber(row);
			if (progNumber == 0)
				{
				return;
				}

			schedule.fillActualOffsetsDurations_ms(off_dur_ms, progsched.getPrograms());
			
			int progIndex = AllPrograms.numberToIndex(progNumber); 
			AbstractProgram program = programs.getProgram(progIndex);
			AuthorTag authorTag = programs.getAuthorTag(progIndex);

			boolean asap = (boolean) data[row][Col.OFFSET_ASAP.ordinal()];

			boolean leaveASAP = false;
			if (asap)
				{
				// An empty row is ASAP by default. In auto mode, a program put into a new row or
				// an empty entry is made timed, starting one gap after that row's shown offset or
				// after the schedule's actual duration. For example, with an actual duration of
				// 5000 ms and a between-gap of 200 ms, an appended entry gets offset 5200.
				if (autoMode && (row >= numberOfEntries || schedule.getEntry(row).getProgNumber() == 0))
					{
					asap = false;
					data[row][Col.OFFSET_ASAP.ordinal()] = new Boolean(false);
					
					
					if (row < numberOfEntries)	
						{
						offset_ms = getOffset_ms(row) + (row > 0 ? betweenGap_ms : initialGap_ms);
						}
					else
						{
						offset_ms = (int)schedule.getActualDuration_ms(progsched.getPrograms()) + (row > 0 ? betweenGap_ms : initialGap_ms);
						}
					
					if (row == 0)
						{
						gapBefore_ms = initialGap_ms;
						}
					else if (row < numberOfEntries)	
						{
						gapBefore_ms = betweenGap_ms;
						}
					else 
						{
						gapBefore_ms = numberOfEntries > 0 ? betweenGap_ms : initialGap_ms;
						}
					
					// With no entries yet, the panel's ASAP box is cleared and the schedule gets a
					// fixed duration equal to the last gap, but never less than one shortest
					// period.
					if (numberOfEntries == 0)	
						{
						editorPanel.ckbASAP.setSelected(false);
						schedule.putDuration_ms(Math.max(SHORTEST_INTER_PULSE_PERIOD_MS, lastGap_ms));
						}
					}
				else	
					{// leave it asap
					// Outside auto mode, or for a filled entry, the entry stays ASAP. -1 is the
					// ASAP offset, and leaveASAP keeps it for the entry while offset_ms is clamped
					// to 0 below.
					offset_ms = -1;
					gapBefore_ms = 0;
					leaveASAP = true;
					}
				}
			else
				{
				// A timed entry keeps its displayed offset, and its gap is measured from the end
				// of the previous row: previous offset 1000 and length 2000 with offset 3500 give
				// a gap of 500.
				offset_ms = getOffset_ms(row);	
				if (row > 0)	
					{
					gapBefore_ms = offset_ms - getOffset_ms(row - 1) - getLength_ms(row - 1);
					}
				else {gapBefore_ms = offset_ms;}
				}
			
			if (offset_ms < 0)
				{
				offset_ms = 0;
				}

			// The gap to the next entry comes from the displayed cells; the last entry and rows
			// past it use the panel's last gap.
			if (row < numberOfEntries - 1)	{gapAfter_ms = getOffset_ms(row + 1) - getOffset_ms(row) - getLength_ms(row);}
			else	{gapAfter_ms =	lastGap_ms;}

			// Length and author come from the chosen program, but the program cell keeps the combo
			// text, so updateRow is told below not to set it.
			setLength_ms((int)program.getDuration(U_ms.get()), row);
			data[row][Col.PROG_AUTHOR.ordinal()] = authorTag.getAuthor();
			
			ScheduleEntry entry;
			if (!leaveASAP)
				{
				entry = new ScheduleEntry(progNumber, offset_ms);
				}
			else
				{
				entry = new ScheduleEntry(progNumber, -1);
				}
			

			// When a program is picked below the last entry, the schedule is padded with empty
			// ASAP entries so that entry indices match rows. Each padding entry is recorded in
			// off_dur_ms as starting where the previous one ends, with zero duration.
			while (schedule.getNumberOfEntries() < row)
				{
				ScheduleEntry emptyEntry = new ScheduleEntry(0, -1);
				schedule.addEntry(emptyEntry);
				updateRow(schedule.getNumberOfEntries() - 1, emptyEntry, false);
				off_dur_ms[numberOfEntries] = new int[2];
				if (numberOfEntries > 0)	{off_dur_ms[numberOfEntries][0] = off_dur_ms[numberOfEntries-1][0] + off_dur_ms[numberOfEntries-1][1];}
				setOffset_ms(off_dur_ms[numberOfEntries][0], numberOfEntries);
				numberOfEntries++;
				}
			// An existing entry, possibly an empty one, is overwritten in place. Otherwise the
			// entry is appended, and its expected start (previous end plus gapBefore_ms) is
			// recorded for recalculateOffset.
			if (schedule.getNumberOfEntries() > row)	
				{
				schedule.getEntry(row).put(entry);
				}
			else
				{
				schedule.addEntry(entry);
				off_dur_ms[numberOfEntries] = new int[2];
				if (numberOfEntries > 0)	{off_dur_ms[numberOfEntries][0] = off_dur_ms[numberOfEntries-1][0] + off_dur_ms[numberOfEntries-1][1] + gapBefore_ms;}
				else								{off_dur_ms[numberOfEntries][0] = gapBefore_ms;}
				numberOfEntries++;
				}
			updateRow(row, entry, true);
			
			recalculateOffsets = true;
			// The new program's length replaces the old duration recorded for this row.
			off_dur_ms[row][1] = getLength_ms(row);
			}
		
		else if (column == Col.OFFSET_ASAP.ordinal())			
			{ 
			// Turning ASAP on stores -1, so the entry follows the previous one. Turning it off
			// pins the entry at the offset it currently shows, which is its actual start. In auto
			// mode the initial or between gap is added on top and later entries move; in manual
			// mode nothing else moves, so only a repaint is needed.
			schedule.fillActualOffsetsDurations_ms(off_dur_ms, progsched.getPrograms());

			boolean asap = (boolean) data[row][Col.OFFSET_ASAP.ordinal()];
			if (asap)
				{ // set to ASAP mode
				schedule.getEntry(row).putOffset(-1);
				gapBefore_ms = 0;
				recalculateOffsets = true;
				}
			else
				{ // set to NON ASAP mode
				schedule.getEntry(row).putOffset(getOffset_ms(row));

				if (row > 0)	{gapBefore_ms = betweenGap_ms;}
				else
					{
					gapBefore_ms = initialGap_ms;
					}

				if (autoMode)
					{
					schedule.getEntry(row).putOffset(getOffset_ms(row) + gapBefore_ms);
					recalculateOffsets = true;
					}
				}
			
			// This gap uses the actual offsets from before the change rather than the displayed
			// cells.
			if (row < numberOfEntries - 1)	{gapAfter_ms = off_dur_ms[row+1][0] - off_dur_ms[row][0] - off_dur_ms[row][1];}
			else	{gapAfter_ms =	lastGap_ms;}

			repaint = true;
			}
		
		else if (isGapColumn(column))				
			{ // gap column change

			// Negative gaps become 0, and other gaps are rounded up to the next multiple of the
			// shortest period; with a 5 ms period, 12 becomes 15, while exact multiples stay. The
			// corrected value goes back into the cell without firing an event.
			gapBefore_ms = getGap_ms(row);
			if (gapBefore_ms < 0)	
				{
				gapBefore_ms = 0;
				setGap_ms(gapBefore_ms, row);
				}			
			else if (gapBefore_ms % SHORTEST_INTER_PULSE_PERIOD_MS != 0)
				{
				gapBefore_ms = SHORTEST_INTER_PULSE_PERIOD_MS * (gapBefore_ms / SHORTEST_INTER_PULSE_PERIOD_MS + 1);
				setGap_ms(gapBefore_ms, row);
				}
			
			// The entry is then placed that gap after the actual end of the previous entry, or at
			// the gap itself for the first row.
			schedule.fillActualOffsetsDurations_ms(off_dur_ms, progsched.getPrograms());
			if (row == 0)	
				{
				schedule.getEntry(row).putOffset(gapBefore_ms);
				}
			else
				{
				schedule.getEntry(row).putOffset(off_dur_ms[row-1][0] + off_dur_ms[row-1][1] + gapBefore_ms);
				}
			
			// The next entry keeps its displayed gap, and recalculateOffset moves it to keep that
			// gap.
			if (row < numberOfEntries - 1)
				{
				gapAfter_ms = getGap_ms(row + 1);
				}
			else	{gapAfter_ms =	lastGap_ms;}

			recalculateOffsets = true;
			}
		
		else if (isOffsetColumn(column))
			{ // offset column change
			
			if (offset_ms % SHORTEST_INTER_PULSE_PERIOD_MS != 0)
				{
				// Same rounding up to the next multiple of the shortest inter-pulse period as for
				// gaps, e.g. 1234 ms with a 10 ms period becomes 1240. The corrected value is
				// written back into the offset cells.
				offset_ms = SHORTEST_INTER_PULSE_PERIOD_MS * (offset_ms / SHORTEST_INTER_PULSE_PERIOD_MS + 1);
				setOffset_ms(offset_ms, row);
				}
			
			// Offset cells are editable only in manual mode, where recalculateOffset moves nothing
			// and only refreshes the columns.
			schedule.getEntry(row).putOffset(offset_ms);

			if (row > 0)	{gapBefore_ms = offset_ms - offsetBefore_ms;}
			else	{gapBefore_ms =	offset_ms;}

			recalculateOffsets = true;
			}

		if (recalculateOffsets)
			{
			recalculateOffset(row, off_dur_ms, gapBefore_ms, gapAfter_ms);
			repaint();
			}
		else if (repaint)
			{
			repaint();
			}

		// Each handled edit ends by refreshing the panel's duration field and buttons, running its
		// check, recomputing the schedule's chars and repainting the display.
		editorPanel.refreshDurationField();
		editorPanel.setDurationButtonsEnablings();
		editorPanel.check();

		schedule.recalculateChars();
		display.repaint();

		}
	
	/**
	 * Applies the panel's between-gap to the selected row the way a gap cell edit does. Nothing
	 * happens without a selection, on rows past the entries, on empty or ASAP entries, or when
	 * that gap is already shown. Otherwise the entry starts that gap after the previous entry's
	 * actual end, and recalculateOffset moves the rest.
	 */
	public void setBetweenGap()
		{
		int row = table.getSelectedRow();
		if (row < 0) {return;}

		int numberOfEntries = schedule.getNumberOfEntries();
		if (row >= numberOfEntries) {return;}
		
		int progNumber = getProgNumber(row);
		if (progNumber == 0)
			{
			return;
			}

		if (schedule.isASAP(row)) {return;}
		
		int gapBefore_ms = editorPanel.getBetweenGap_ms();
		//if not changed
		if (gapBefore_ms == getGap_ms(row)) {return;}

		setGap_ms(gapBefore_ms, row);
			
		int[][] off_dur_ms = schedule.getActualOffsetsDurations_ms(progsched.getPrograms());
		if (row == 0)	
			{
			schedule.getEntry(row).putOffset(gapBefore_ms);
			}
		else
			{
			schedule.getEntry(row).putOffset(off_dur_ms[row-1][0] + off_dur_ms[row-1][1] + gapBefore_ms);
			}
		
		int gapAfter_ms;
		if (row < numberOfEntries - 1)
			{
			gapAfter_ms = getGap_ms(row + 1);
			}
		else	{gapAfter_ms =	editorPanel.getLastGap_ms();}

		
		recalculateOffset(row, off_dur_ms, gapBefore_ms, gapAfter_ms);
		repaint();

		editorPanel.refreshDurationField();
		editorPanel.setDurationButtonsEnablings();
		editorPanel.check();

		schedule.recalculateChars();
		display.repaint();
		}
	
	/**
	 * Only a schedule with a fixed duration is changed: its duration becomes the actual duration
	 * reported by the schedule plus the panel's last gap, while an ASAP schedule keeps its
	 * duration.
	 */
	public void setLastGap()
		{
		if (!schedule.isASAP())
			{
			int duration_ms = (int) schedule.getActualDuration_ms(progsched.getPrograms()) + editorPanel.getLastGap_ms();
			schedule.putDuration_ms(duration_ms);	
			editorPanel.refreshDurationField();

			schedule.recalculateChars();
			display.repaint();
			}
		
		}

	//calculate intergap column values in all rows
	private void setGapColumn()
		{
		setGapColumnStartingFrom(0);
		}
	
	//calculate intergap column values in rows starting from given row
	private void setGapColumnStartingFrom(int row)
		{
		// Every row up to MAX_ENTRIES is written, so rows past the entries and empty entries show
		// gap 0; a negative start row counts as 0.
		int numberOfEntries = schedule.getNumberOfEntries();
		int[][] off_dur_ms = schedule.getActualOffsetsDurations_ms(progsched.getPrograms());
		for (int i = Math.max(row, 0); i < MAX_ENTRIES; i++)
			{
			if (i >= numberOfEntries || schedule.getEntry(i).getProgNumber() == 0)
				{
				data[i][Col.ENTRY_MS_GAP.ordinal()] = new Integer(0);
				continue;
				}
			// The gap is the distance from the end of the previous entry, or from the schedule
			// start for the first one.
			int prevEnd_ms = i > 0 ? off_dur_ms[i-1][0] + off_dur_ms[i-1][1] : 0;
			// For example, a previous entry at 1000 ms lasting 2000 ms and this one at 3500 ms
			// give a gap of 500.
			setGap_ms(off_dur_ms[i][0] - prevEnd_ms, i);
			}
		}

	/**
	 * Moves the entries after the changed row in auto mode so that each keeps its gap: the entry
	 * after the row gets gapAfter_ms, the further ones the gaps they had before the change. The
	 * schedule duration keeps its last gap. In manual mode the offsets stay as they are. The
	 * offset, length and gap columns are refreshed in both modes.
	 * @param row changed row, -1 when the first entry itself moves
	 * @param off_dur_ms actual offsets and durations before the change
	 * @param gapBefore_ms gap before the changed row, already applied to its entry
	 * @param gapAfter_ms gap to keep between the changed row and the next entry
	 */
	private void recalculateOffset(int row, int[][] off_dur_ms, int gapBefore_ms, int gapAfter_ms)
		{
		AllPrograms programs = progsched.getPrograms();
		int numberOfEntries = schedule.getNumberOfEntries();
		// Entries move only in auto mode, for a schedule that has entries and isn't idle;
		// otherwise only the display is refreshed.
		if (editorPanel.isAutoMode() && numberOfEntries > 0 && !schedule.isIdle())
			{
			int last = numberOfEntries - 1;
			// The last gap before the change, kept unless the changed row is the last one.
			int tailGap_ms = gapAfter_ms;
			// The tail gap is read from the duration before any entry moves.
			if (row < last && off_dur_ms[last] != null)
				{
				tailGap_ms = (int) schedule.getDuration_ms() - off_dur_ms[last][0] - off_dur_ms[last][1];
				}
			// All gaps are computed from off_dur_ms before anything moves, because moving an entry
			// changes where the later ones start; a null pair leaves its gap at 0.
			int[] gaps_ms = new int[numberOfEntries];
			// Example with offset/length pairs 0/1000, 1500/1000 and 3000/500, a duration of 4000,
			// row 0 grown to 2000 and gapAfter_ms 500. The second entry moves to 2500. The third
			// keeps its gap of 500 and moves to 4000. The tail gap of 500 makes the duration 5000.
			for (int k = row + 1; k < numberOfEntries; k++)
				{
				if (k == row + 1)
					{
					gaps_ms[k] = gapAfter_ms;
					}
				else if (off_dur_ms[k] != null && off_dur_ms[k-1] != null)
					{
					gaps_ms[k] = off_dur_ms[k][0] - off_dur_ms[k-1][0] - off_dur_ms[k-1][1];
					}
				}
			for (int k = Math.max(row + 1, 0); k < numberOfEntries; k++)
				{
				ScheduleEntry entry = schedule.getEntry(k);
				// Empty and ASAP entries are not given a fixed offset.
				if (entry.getProgNumber() == 0 || entry.isASAP())	{continue;}
				int prevEnd_ms = 0;
				if (k > 0)
					{
					// Re-read for each entry, because the entry before it may just have moved.
					int[][] actual_ms = schedule.getActualOffsetsDurations_ms(programs);
					prevEnd_ms = actual_ms[k-1][0] + actual_ms[k-1][1];
					}
				entry.putOffset(Math.max(prevEnd_ms + gaps_ms[k], 0));
				}
			// A fixed duration becomes the new end of the last entry plus the tail gap; a negative
			// tail gap leaves the duration unchanged.
			if (!schedule.isASAP() && tailGap_ms >= 0)
				{
				int[][] actual_ms = schedule.getActualOffsetsDurations_ms(programs);
				schedule.putDuration_ms(actual_ms[last][0] + actual_ms[last][1] + tailGap_ms);
				}
			}
		// Runs in both modes, so the table shows the actual offsets after any change.
		refreshAllOffsets();
		}

	//shows the actual offsets, lengths and gaps of all entries
	private void refreshAllOffsets()
		{
		// Empty entries keep the zeros from setEmptyRow; each other row shows its actual offset
		// and length, which for an ASAP entry is where it really starts.
		int numberOfEntries = schedule.getNumberOfEntries();
		int[][] off_dur_ms = schedule.getActualOffsetsDurations_ms(progsched.getPrograms());
		for (int i = 0; i < numberOfEntries; i++)
			{
			if (schedule.getEntry(i).getProgNumber() == 0)	{continue;}
			setOffset_ms(off_dur_ms[i][0], i);
			setLength_ms(off_dur_ms[i][1], i);
			}
		setGapColumn();
		}

	private void initList()
		{
		// Resets all MAX_ENTRIES rows, not just those with entries.
		for (int i = 0; i < MAX_ENTRIES; i++)
			{
			// Entry numbers are 1-based display numbers, zero-padded.
			data[i][Col.ENTRY_NUMBER.ordinal()] = FC.padLeft(FC.IntegerToString(i + 1), WD, '0');
			setEmptyRow(i);
			}
		}

	/**
	 * An empty row is ASAP, so that a program chosen in it is placed right after the previous
	 * entry (or after the gaps in auto mode).
	 */
	private void setEmptyRow(int row)
		{
		// An empty program text makes getProgNumber return 0, which is what isEmptyRow tests.
		data[row][Col.PROG_NUMBER.ordinal()] = "";
		data[row][Col.OFFSET_ASAP.ordinal()] = Boolean.TRUE;
		data[row][Col.ENTRY_MS_GAP.ordinal()] = new Integer(0);
		data[row][Col.ENTRY_MIN_OFFSET.ordinal()] = new Integer(0);
		data[row][Col.ENTRY_SEC_OFFSET.ordinal()] = new Integer(0);
		data[row][Col.ENTRY_MS_OFFSET.ordinal()] = new Integer(0);
		data[row][Col.PROG_MIN_LENGTH.ordinal()] = new Integer(0);
		data[row][Col.PROG_SEC_LENGTH.ordinal()] = new Integer(0);
		data[row][Col.PROG_MS_LENGTH.ordinal()] = new Integer(0);
		data[row][Col.PROG_AUTHOR.ordinal()] = "";
		}

	private void updateRow(int row, ScheduleEntry entry, boolean doNotSetProgNumber)
		{
		int progNumber = entry.getProgNumber();
		// Program number 0 marks an empty entry.
		if (progNumber == 0)
			{
			setEmptyRow(row);
			return;
			}
		AllPrograms programs = progsched.getPrograms();
		int progIndex = AllPrograms.numberToIndex(progNumber);
		AuthorTag authorTag = programs.getAuthorTag(progIndex);
		// doNotSetProgNumber is true when the cell already holds the text chosen in the combo box.
		if (!doNotSetProgNumber)
			{
			data[row][Col.PROG_NUMBER.ordinal()] = programNameForTable(progNumber, authorTag.getTitle());
			}
		data[row][Col.OFFSET_ASAP.ordinal()] = new Boolean(entry.isASAP());
		// The offset of an ASAP entry depends on the entries before it and is set by
		// refreshAllOffsets.
		if (!entry.isASAP())	{setOffset_ms(entry.getOffset(), row);}
		AbstractProgram program = programs.getProgram(progIndex);
		// estimateTimes runs before getDuration here, unlike in the program branch of
		// tableChanged.
		program.estimateTimes();
		setLength_ms((int) program.getDuration(U_ms.get()), row);
		data[row][Col.PROG_AUTHOR.ordinal()] = authorTag.getAuthor();
		}

	// Format "P" + padded number + space + title. getProgNumber parses this format back.
	private static String programNameForTable(int progNumber, String title)
		{
		// With a program width of 3, program 7 titled Warm-up gives P007 Warm-up.
		return "P" + FC.padLeft(String.valueOf(progNumber), PWD, '0') + " " + title;
		}

	public void refreshProgramComboBox()
		{
		// Items are rebuilt from scratch in program order, and each index is converted to its
		// program number.
		programNumberComboBox.removeAllItems();
		AllPrograms programs = progsched.getPrograms();
		for (int i = 0; i < AllPrograms.MAX_ITEMS; i++)
			{
			// Only programs that exist are offered.
			if (programs.isEmpty(i))	{continue;}
			programNumberComboBox.addItem(programNameForTable(AllPrograms.indexToNumber(i), programs.getAuthorTag(i).getTitle()));
			}
		}

	private int getProgNumber(int row)
		{
		Object value = data[row][Col.PROG_NUMBER.ordinal()];
		if (value == null)	{return 0;}
		String str = value.toString().trim();
		// Reads the digits after the leading "P"; an empty cell gives 0.
		if (str.length() < PWD + 1)	{return 0;}
		// For P007 Warm-up with width 3, characters 1 to 3 (007) give 7, and the title is ignored.
		return FC.StringToInteger(str.substring(1, PWD + 1));
		}

	private boolean isEmptyRow(int row)
		{
		return getProgNumber(row) == 0;
		}

	private boolean isGapColumn(int col)
		{
		return col == Col.ENTRY_MS_GAP.ordinal();
		}

	private boolean isOffsetColumn(int col)
		{
		return col == Col.ENTRY_MIN_OFFSET.ordinal()
			|| col == Col.ENTRY_SEC_OFFSET.ordinal()
			|| col == Col.ENTRY_MS_OFFSET.ordinal();
		}

	private boolean isNumericalColumn(int col)
		{
		// Integer columns are right-aligned by DefaultScheduleEntriesTableRenderer.
		return Col.values()[col].getClazz() == Integer.class;
		}

	// Cells hold Integer values, or the text typed in their editor; blank text counts as 0.
	private int getCellValue(int row, Col col)
		{
		Object value = data[row][col.ordinal()];
		if (value == null)	{return 0;}
		String str = value.toString().trim();
		if (str.length() == 0)	{return 0;}
		return FC.StringToInteger(str);
		}

	private int getOffset_ms(int row)
		{
		// For example, 1 min, 30 s and 250 ms give 90250. The second cell is not limited to 59
		// here, so 0 min and 90 s read as 90000.
		return 60000 * getCellValue(row, Col.ENTRY_MIN_OFFSET)
			+ 1000 * getCellValue(row, Col.ENTRY_SEC_OFFSET)
			+ getCellValue(row, Col.ENTRY_MS_OFFSET);
		}

	private void setOffset_ms(int value, int row)
		{
		// For example, 125500 ms shows as 2 min, 5 s and 500 ms.
		data[row][Col.ENTRY_MS_OFFSET.ordinal()] = new Integer(value % 1000);
		// For non-negative values, the millisecond and second cells stay within 0 to 999 and 0 to
		// 59.
		data[row][Col.ENTRY_SEC_OFFSET.ordinal()] = new Integer((value / 1000) % 60);
		data[row][Col.ENTRY_MIN_OFFSET.ordinal()] = new Integer(value / 60000);
		}

	private int getGap_ms(int row)
		{
		return getCellValue(row, Col.ENTRY_MS_GAP);
		}

	private void setGap_ms(int value, int row)
		{
		// Written straight into the array, so no event is fired and tableChanged is not
		// re-entered.
		data[row][Col.ENTRY_MS_GAP.ordinal()] = new Integer(value);
		}

	private int getLength_ms(int row)
		{
		return 60000 * getCellValue(row, Col.PROG_MIN_LENGTH)
			+ 1000 * getCellValue(row, Col.PROG_SEC_LENGTH)
			+ getCellValue(row, Col.PROG_MS_LENGTH);
		}

	private void setLength_ms(int value, int row)
		{
		// Same split as setOffset_ms; getLength_ms joins the three cells back.
		data[row][Col.PROG_MS_LENGTH.ordinal()] = new Integer(value % 1000);
		data[row][Col.PROG_SEC_LENGTH.ordinal()] = new Integer((value / 1000) % 60);
		data[row][Col.PROG_MIN_LENGTH.ordinal()] = new Integer(value / 60000);
		}

	public int getSelectedRow()
		{
		// Gives -1 when no row is selected.
		return table.getSelectedRow();
		}

	/**
	 * Counts the entries that have a program.
	 */
	public int getNumberOfNotEmptyEntries()
		{
		// Before any schedule is set, the count is 0.
		if (schedule == null)	{return 0;}
		int numberOfNotEmptyEntries = 0;
		int numberOfEntries = schedule.getNumberOfEntries();
		for (int i = 0; i < numberOfEntries; i++)
			{
			if (schedule.getEntry(i).getProgNumber() != 0)	{numberOfNotEmptyEntries++;}
			}
		return numberOfNotEmptyEntries;
		}

	/**
	 * Shows the schedule again in all rows and refreshes the editor panel and the display.
	 */
	public void refresh()
		{
		// Unlike setSchedule, this doesn't reload the combo box or the idleSchedule field, and the
		// idle check asks the schedule directly. Offsets are only shown, not recalculated.
		initList();
		int numberOfEntries = schedule.getNumberOfEntries();
		for (int i = 0; i < numberOfEntries; i++)
			{
			updateRow(i, schedule.getEntry(i), false);
			}
		if (!schedule.isIdle())	{refreshAllOffsets();}
		editorPanel.refreshDurationField();
		editorPanel.check();

		repaint();
		schedule.recalculateChars();
		display.repaint();
		}

	/**
	 * Removes the empty entries, the other entries keep their offsets.
	 */
	public void clean()
		{
		int row = 0;
		boolean deleted = false;
		// The row index advances only when nothing was deleted, because the next entry moves into
		// the same row.
		while (row < schedule.getNumberOfEntries())
			{
			if (schedule.getEntry(row).getProgNumber() == 0)
				{
				schedule.deleteEntry(row);
				deleted = true;
				}
			else
				{
				row++;
				}
			}
		// Only the display is rebuilt, so the remaining entries' offsets are not recalculated.
		if (deleted)	{refresh();}
		}

	/**
	 * Deletes the entry of the selected row. Returns true if the deleted entry had a program.
	 */
	public boolean delete()
		{
		// Returns false when no row is selected, since -1 fails the range check.
		return delete(table.getSelectedRow());
		}

	/**
	 * Deletes the entry of the row. In auto mode the next entry takes the gap of the deleted one and
	 * the further entries keep their gaps.
	 */
	public boolean delete(int row)
		{
		int numberOfEntries = schedule.getNumberOfEntries();
		if (row < 0 || row >= numberOfEntries)	{return false;}
		boolean notEmpty = schedule.getEntry(row).getProgNumber() > 0;

		int[][] off_dur_ms = schedule.getActualOffsetsDurations_ms(progsched.getPrograms());
		// gapAfter_ms is the deleted entry's own gap, so the next entry starts where the deleted
		// one started: a previous end of 2000 and a deleted offset of 2500 give 500, and the next
		// entry moves to 2500. Deleting the last entry uses the panel's last gap instead.
		int prevEnd_ms = row > 0 ? off_dur_ms[row-1][0] + off_dur_ms[row-1][1] : 0;
		int gapAfter_ms = row < numberOfEntries - 1 ? off_dur_ms[row][0] - prevEnd_ms : editorPanel.getLastGap_ms();

		schedule.deleteEntry(row);
		// The offsets and durations before the deletion, without the deleted entry.
		int[][] rest_ms = new int[numberOfEntries - 1][];
		// rest_ms lines up with the entry indices after the deletion, which is what
		// recalculateOffset expects.
		for (int k = 0, j = 0; k < numberOfEntries; k++)
			{
			if (k != row)	{rest_ms[j++] = off_dur_ms[k];}
			}

		// The old last row no longer has an entry, and the rows from the deleted one on are
		// redrawn from the shifted entries.
		setEmptyRow(numberOfEntries - 1);
		for (int k = row; k < schedule.getNumberOfEntries(); k++)
			{
			updateRow(k, schedule.getEntry(k), false);
			}
		// If the deleted row was the last entry, the selection moves up to the new last entry.
		if (row == schedule.getNumberOfEntries() && row > 0)
			{
			table.setRowSelectionInterval(row - 1, row - 1);
			Util.keepRowVisible(row - 1, getViewport(), table);
			}
		if (schedule.getNumberOfEntries() > 0 && !schedule.isIdle())
			{
			// row - 1 is -1 when the first entry was deleted, which recalculateOffset accepts.
			recalculateOffset(row - 1, rest_ms, 0, gapAfter_ms);
			}
		refresh();
		editorPanel.setDurationButtonsEnablings();
		return notEmpty;
		}

	public void addEmptyRowBefore()
		{
		int selRow = table.getSelectedRow();
		if (selRow < 0 || selRow >= schedule.getNumberOfEntries())	{return;}
		// Inserting after selRow - 1 puts the empty entry at selRow and moves the selected one down.
		addEmptyAfter(selRow - 1);
		}

	public void addEmptyRowAfter()
		{
		int selRow = table.getSelectedRow();
		// No empty entry is added after the last one.
		if (selRow < 0 || selRow >= schedule.getNumberOfEntries() - 1)	{return;}
		addEmptyAfter(selRow);
		// The selection moves to the new empty row.
		table.setRowSelectionInterval(selRow + 1, selRow + 1);
		}

	private void addEmptyAfter(int row)
		{
		// A full schedule gets no more entries; after inserting, refresh redraws the rows without
		// moving any offsets.
		if (schedule.getNumberOfEntries() >= MAX_ENTRIES)	{return;}
		schedule.addEntry(new ScheduleEntry(0, -1), row);
		refresh();
		}

	/**
	 * Shifts the offsets of the timed entries from the selected row on.
	 */
	public void shiftEntries(int shift_ms)
		{
		// Without a selection, the shift starts at the first row.
		int selRow = Math.max(table.getSelectedRow(), 0);
		int numberOfEntries = schedule.getNumberOfEntries();
		for (int i = selRow; i < numberOfEntries; i++)
			{
			ScheduleEntry entry = schedule.getEntry(i);
			if (entry.getProgNumber() == 0 || entry.isASAP())	{continue;}
			// Offsets are clamped at 0, so an entry at 300 ms shifted by -500 starts at 0; the
			// schedule duration is not changed.
			entry.putOffset(Math.max(entry.getOffset() + shift_ms, 0));
			}
		refresh();
		}

	/**
	 * Replaces program programFrom with programTo in the entries from the selected row on. Returns
	 * false if nothing was changed.
	 */
	public boolean changeProgramNumber(int programFrom, int programTo)
		{
		if (programFrom == 0 || programTo == 0)	{return false;}
		// The new program must exist.
		if (programTo > AllPrograms.MAX_ITEMS || progsched.getPrograms().isEmpty(AllPrograms.numberToIndex(programTo)))	{return false;}
		int numberOfEntries = schedule.getNumberOfEntries();
		if (numberOfEntries == 0)	{return false;}
		// Without a selection, the whole schedule is searched.
		int selRow = Math.max(table.getSelectedRow(), 0);
		for (int i = selRow; i < numberOfEntries; i++)
			{
			ScheduleEntry entry = schedule.getEntry(i);
			if (entry.getProgNumber() == programFrom)	{entry.putProgNumber(programTo);}
			}
		refresh();
		return true;
		}

	/**
	 * Appends numCopies copies of all entries, each copy one schedule duration after the previous
	 * one, and makes a fixed duration that many times longer. Only the copies that fit into the
	 * table are made.
	 */
	public void cloneEntries(int numCopies)
		{
		int numberOfEntries = schedule.getNumberOfEntries();
		if (numberOfEntries == 0 || numCopies <= 0)	{return;}
		// Limits the copies so that all of them fit: with 100 rows and 30 entries, 100 / 30 - 1
		// gives 2 copies, 90 entries in all.
		numCopies = Math.min(numCopies, MAX_ENTRIES / numberOfEntries - 1);
		if (numCopies <= 0)	{return;}
		// The duration is read once, before any copies are added.
		int duration_ms = (int) schedule.getDuration_ms(progsched.getPrograms());
		for (int copy = 1; copy <= numCopies; copy++)
			{
			for (int i = 0; i < numberOfEntries; i++)
				{
				ScheduleEntry entry = schedule.getEntry(i);
				// ASAP entries are copied as ASAP; a timed entry at 1000 ms with a 6000 ms
				// duration lands at 7000 in copy 1 and at 13000 in copy 2.
				int offset_ms = entry.isASAP() ? -1 : entry.getOffset() + copy * duration_ms;
				schedule.addEntry(new ScheduleEntry(entry.getProgNumber(), offset_ms));
				}
			}
		// An ASAP schedule keeps its duration.
		if (!schedule.isASAP())	{schedule.putDuration_ms((numCopies + 1) * duration_ms);}
		refresh();
		editorPanel.setDurationButtonsEnablings();
		}

	public void moveUp()
		{
		int currentRow = table.getSelectedRow();
		if (currentRow > 0)
			{
			table.setRowSelectionInterval(currentRow - 1, currentRow - 1);
			Util.keepRowVisible(currentRow - 1, getViewport(), table);
			}
		}

	public void moveDown()
		{
		int currentRow = table.getSelectedRow();
		// Movement may go past the last entry, because empty rows are where new entries are entered.
		if (currentRow < MAX_ENTRIES - 1)
			{
			// With no selection, -1 + 1 selects the first row.
			table.setRowSelectionInterval(currentRow + 1, currentRow + 1);
			Util.keepRowVisible(currentRow + 1, getViewport(), table);
			}
		}

	public void moveToStart()
		{
		table.setRowSelectionInterval(0, 0);
		Util.keepRowVisible(0, getViewport(), table);
		}

	public void moveToEnd()
		{
		// Selects the last entry, or row 0 when the schedule is empty.
		int currentRow = Math.max(schedule.getNumberOfEntries() - 1, 0);
		table.setRowSelectionInterval(currentRow, currentRow);
		Util.keepRowVisible(currentRow, getViewport(), table);
		}

	@Override
	public void keyTyped(KeyEvent e)
		{
		}

	@Override
	public void keyPressed(KeyEvent e)
		{
		// Arrow and page keys are always consumed after moving the selection. Home and End count
		// only with Ctrl alone, because getModifiersEx must equal CTRL_DOWN_MASK exactly, so
		// Ctrl+Shift+Home is passed on.
		switch (e.getKeyCode())
			{
			case KeyEvent.VK_HOME:
				// Only Ctrl+Home and Ctrl+End are handled, plain Home and End are left to the table.
				if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
					{
					moveToStart();
					e.consume();
					}
				break;
			case KeyEvent.VK_END:
				if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
					{
					moveToEnd();
					e.consume();
					}
				break;
			case KeyEvent.VK_PAGE_UP:
				Util.movePageUp(getViewport(), table);
				e.consume();
				break;
			case KeyEvent.VK_PAGE_DOWN:
				Util.movePageDown(getViewport(), table);
				e.consume();
				break;
			case KeyEvent.VK_UP:
				moveUp();
				e.consume();
				break;
			case KeyEvent.VK_DOWN:
				moveDown();
				e.consume();
				break;
			}
		}

	@Override
	public void keyReleased(KeyEvent e)
		{
		}

	// Displays a tooltip if the table cell string is truncated
	private void mouseMovedOverTable(MouseEvent e)
		{
		int col = table.columnAtPoint(e.getPoint());
		int row = table.rowAtPoint(e.getPoint());
		if (col == -1 || row == -1)	{return;}

		Rectangle rect = table.getCellRect(row, col, false);
		TableCellRenderer renderer = table.getCellRenderer(row, col);
		// prepareRenderer returns the component as it would paint this cell; only label renderers
		// are checked, so the check boxes of the ASAP column are skipped.
		Component component = table.prepareRenderer(renderer, row, col);
		if (component instanceof JLabel)
			{
			JLabel label = (JLabel) component;
			String val = label.getText();
			// Text counts as truncated when it is wider than the cell less 2 pixels; otherwise the
			// tooltip is cleared so that an earlier one doesn't remain.
			if (val != null && label.getFontMetrics(label.getFont()).stringWidth(val) > rect.getWidth() - 2)
				{
				label.setToolTipText(val);
				}
			else
				{
				label.setToolTipText(null);
				}
			}
		}

	private void setupColorRenderer(KRTable table)
		{
		// Covers the String and Integer columns; the Boolean ASAP column gets ASAPColumnRenderer
		// in jbInit.
		table.setDefaultRenderer(String.class, new DefaultScheduleEntriesTableRenderer());
		table.setDefaultRenderer(Integer.class, new DefaultScheduleEntriesTableRenderer());
		}

	// Weights 2:1 favor color1.
	private static Color mixColors(Color color1, Color color2)
		{
		// For example, grey 240,240,240 mixed with 0,0,255 gives 160,160,245.
		return new Color((2 * color1.getRed() + color2.getRed()) / 3,
						 (2 * color1.getGreen() + color2.getGreen()) / 3,
						 (2 * color1.getBlue() + color2.getBlue()) / 3);
		}

	private class DefaultScheduleEntriesTableRenderer extends DefaultTableCellRenderer
		{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
													   boolean hasFocus, int row, int column)
			{
			// The superclass call has already chosen the selection or normal colors, which the
			// branches below override.
			Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			JLabel label = (JLabel) component;
			label.setHorizontalAlignment(isNumericalColumn(column) ? SwingConstants.RIGHT : SwingConstants.LEFT);
			// Non-editable cells are grey; when selected, they show a blend of grey and the
			// selection color.
			if (!table.isCellEditable(row, column))
				{
				component.setForeground(NOT_EDITABLE_FG_COLOR);
				component.setBackground(isSelected ? mixColors(NOT_EDITABLE_BG_COLOR, component.getBackground()) : NOT_EDITABLE_BG_COLOR);
				if (hasFocus)
					{
					// The focus border is swapped for an empty one with the same insets, so a
					// non-editable cell shows no focus frame but its text keeps its place.
					Insets insets = label.getBorder().getBorderInsets(label);
					label.setBorder(new EmptyBorder(insets));
					}
				}
			else
				{
				component.setForeground(EDITABLE_FG_COLOR);
				// Selected editable cells keep the selection background set by the superclass.
				if (!isSelected)	{component.setBackground(EDITABLE_BG_COLOR);}
				}
			return component;
			}
		}

	// Check box of the ASAP column, blank on empty rows
	private class ASAPColumnRenderer extends JCheckBox implements TableCellRenderer
		{
		/**
		 * Shown instead of the check box on empty rows, which hold TRUE but have no entry.
		 */
		private JLabel blank = new JLabel();

		ASAPColumnRenderer()
			{
			setHorizontalAlignment(SwingConstants.CENTER);
			setOpaque(true);
			blank.setOpaque(true);
			}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
													   boolean hasFocus, int row, int column)
			{
			// One check box is reused for every cell, so selection, colors and enabling are reset
			// on each call.
			boolean editable = table.isCellEditable(row, column);
			Color bg = editable ? EDITABLE_BG_COLOR : NOT_EDITABLE_BG_COLOR;
			if (isSelected)
				{
				bg = editable ? table.getSelectionBackground() : mixColors(NOT_EDITABLE_BG_COLOR, table.getSelectionBackground());
				}
			if (isEmptyRow(row))
				{
				blank.setBackground(bg);
				return blank;
				}
			setSelected(Boolean.TRUE.equals(value));
			setForeground(editable ? EDITABLE_FG_COLOR : NOT_EDITABLE_FG_COLOR);
			setBackground(bg);
			// A disabled check box marks rows whose ASAP cell can't be edited, for example on an
			// idle schedule.
			setEnabled(editable);
			return this;
			}
		}
	}
