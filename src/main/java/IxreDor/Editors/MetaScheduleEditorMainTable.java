/*
 * Lets a user edit a MetaSchedule as a Swing table inside a scroll pane, with a fixed grid of
 * MAX_ENTRIES rows. The first rows mirror the meta-schedule's entries and the rows after them stay
 * blank. The data array is the table model's store: user edits reach tableChanged, which turns the
 * changed cell into an entry update on metaSchedule. Commands such as delete, paste, insert and
 * renumber change metaSchedule first and then redraw rows through updateRow, which writes data
 * directly without firing table events. After most changes the editor panel refreshes and checks,
 * the meta-schedule recalculates against the current schedules, and the display repaints.
 */
package IxreDor.Editors;

import General.FC;
import General.KRTable;
import General.KeyPressedAware;
import General.PosIntegerField;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.Data.SST.MetaScheduleEntry;
import IxreDor.Data.SST.MetaScheduleEntryPar;
import IxreDor.Data.SSTExtSet;
import IxreDor.Data.Schedule.Schedule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Registers itself on its own table model, so every setValueAt from a cell editor lands in
 * tableChanged; keyPressed maps navigation keys to the move methods below.
 */
public class MetaScheduleEditorMainTable 
                        extends JScrollPane 
                        implements TableModelListener, KeyPressedAware {
    /**
     * Hand-built enum of table columns: each constant takes the next ordinal when constructed, so
     * the textual order below fixes both column order and the indices used into data. With the SST
     * extension there are eight columns and SST_EXT_NUM is index 2; without it there are seven,
     * SST_EXT_NUM is null and every later ordinal drops by one.
     */
    private static class Col {
        /**
         * Next ordinal to hand out; having no initializer, it starts at 0 and is not reset after
         * the constants are built.
         */
        private static int count;
        /**
         * Must be initialized before the constants below, because each constructor call appends to
         * it; declared after them, the first constructor would find a null list.
         */
        private static final List<Col> values = 
                                new ArrayList<Col>();
        
        /**
         * Ordinal 0: the row's display number, written once per row by initList and never
         * editable.
         */
        private static final Col ENTRY_NUMBER =
                new Col(
                    "ENTRY_NUMBER",
                    "#",
                    String.class
                );
        
        /**
         * Ordinal 1, which is also the hard-coded column 1 in the selection listener in jbInit;
         * its cells hold the label from scheduleNameForTable, or "" for a blank row, and the
         * schedule number is parsed back out of that label.
         */
        private static final Col SCHED_NUMBER =
                new Col(
                    "SCHED_NUMBER",
                    "Schedule",
                    String.class
                );
        
        /**
         * Not final because the static block assigns it; that block sits between SCHED_NUMBER and
         * NUMBER_OF_ITERATIONS, so its textual position gives this column ordinal 2.
         */
        private static Col SST_EXT_NUM;
        
        static {
            // The outer class's SST_EXTENSION_EXISTS and SST_EXT_NAME are already set here,
            // because Col is first used by QTY_OF_COLS, which the outer class declares after them.
            if ( SST_EXTENSION_EXISTS ) {
                SST_EXT_NUM =
                    new Col(
                        "SST_EXT_NUM",
                        SST_EXT_NAME,
                        String.class
                    );
            } else {
                // Left null, so any access to Col.SST_EXT_NUM has to be guarded by
                // SST_EXTENSION_EXISTS, as each use in this class is.
                SST_EXT_NUM = null;
            }
        }
        
        /**
         * Edited through cbIteration; the cell holds how many whole schedule runs fit into the
         * entry length, capped at 1,000.
         */
        private static final Col NUMBER_OF_ITERATIONS =
                new Col(
                    "NUMBER_OF_ITERATIONS",
                    "iter",
                    Integer.class
                );
        
        /**
         * The three length columns together hold one entry length split into minutes, seconds and
         * milliseconds, in the form setEntryDuration_ms writes them.
         */
        private static final Col ENTRY_LENGTH_MIN =
                new Col(
                    "ENTRY_LENGTH_MIN",
                    "min",
                    Integer.class
                );
        private static final Col ENTRY_LENGTH_SEC =
                new Col(
                    "ENTRY_LENGTH_SEC",
                    "sec",
                    Integer.class
                );
        private static final Col ENTRY_LENGTH_MS =
                new Col(
                    "ENTRY_LENGTH_MS",
                    "ms",
                    Integer.class
                );
        
        /**
         * Author of the row's schedule; never editable, and rewritten whenever the row is drawn or
         * its schedule is changed.
         */
        private static final Col PROG_AUTHOR =
                new Col(
                    "PROG_AUTHOR",
                    "Author Comments",
                    String.class
                );
        
        private int ordinal;
        
        public int ordinal() {
            return ordinal;
        }
        
        public String toString() {
            return name;
        }
        
        private String name;
        private String title;
        private Class<?> clazz;
        
        /**
         * Takes the next ordinal and registers the constant in values, so values() returns columns
         * in ordinal order and values()[i].ordinal() equals i.
         */
        private Col(
            final String name,
            final String title,
            final Class<?> clazz
        ) {
            this.ordinal = count++;
            this.name = name;
            this.title = title;
            this.clazz = clazz;
            
            values.add(this);
        }
        
        public String getTitle() {
            return title;
        }
        
        public Class<?> getClazz() {
            return clazz;
        }
        
        /**
         * Builds a fresh array on each call; the table model calls this for every column name and
         * class lookup.
         */
        public static Col[] values() {
            return 
                values.toArray(
                    new Col[0]
                );
        }
        
        /**
         * True for the min, sec and ms columns, whose edits tableChanged handles together by
         * recomputing the whole entry length.
         */
        public static boolean isLengthColumn(
                int column
        ) {
            if ( column == ENTRY_LENGTH_MIN.ordinal() ||
                 column == ENTRY_LENGTH_SEC.ordinal() ||
                 column == ENTRY_LENGTH_MS.ordinal() ) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Row count of the table: data has this many rows regardless of how many entries the
     * meta-schedule holds.
     */
    private static final int MAX_ENTRIES = 
                    Const.getMaxEntriesInMetaSchedule();
        
    /**
     * Integer division turns the microsecond constant into whole milliseconds; lengths typed into
     * the length columns are rounded up to a multiple of this.
     */
    private static final int SHORTEST_INTER_PULSE_PERIOD_MS =
                                Const.getShortestInterpulsePeriod_us() / 1000;
    
    /**
     * Fixed at class load; Col reads it, so it must stay declared before QTY_OF_COLS.
     */
    private static final boolean SST_EXTENSION_EXISTS =
                            Const.getSSTExtensionExists();
    private static final String SST_EXT_NAME =
                            Const.getSSTExtensionDisplayName();
    
    /**
     * Pixels allowed per character when column widths are derived from character counts.
     */
    private static final int FONT_WIDTH_PLUS = 11;
    
    /**
     * First use of Col, which makes Col initialize here, after the SST flags above are set.
     */
    private static final int QTY_OF_COLS = Col.values().length;
    
    /**
     * Digit count of MAX_ENTRIES, e.g. 3 if it were 500; entry numbers are zero-padded to this
     * width and the number column is capped at WD_NUM * 11 pixels, 33 in that case.
     */
    private static final int WD_NUM =
                    String.valueOf( 
                        MAX_ENTRIES
                    ).length();
    /**
     * Digit count of AllSchedules.MAX_ITEMS, the zero-padded width of the number inside each
     * schedule label.
     */
    private static final int WD_SCHED =
                    String.valueOf(
                            AllSchedules.MAX_ITEMS
                    ).length();
    
    private static int WD_SST_EXT_NUM;
    
    static {
        // Wide enough for both the column header and the largest extension number; e.g. a
        // 9-character header and at most 16 extensions give 9.
        if ( SST_EXTENSION_EXISTS ) {
            WD_SST_EXT_NUM =
                    Math.max(
                        SST_EXT_NAME.length(),
                        String.valueOf(
                            Const.getMaxNumberOfSSTExtensionsInSet()
                        ).length()
                    );
        } else {
            // Without the extension this width is never read, since jbInit skips the extension
            // column setup.
            WD_SST_EXT_NUM = 0;
        }
    }

    private static final int WD_NUM_PIX =
                                WD_NUM * FONT_WIDTH_PLUS;
    private static final int WD_SST_EXT_NUM_PIX = 
                                WD_SST_EXT_NUM * FONT_WIDTH_PLUS;
    
    /**
     * Top item of the iteration combo, which holds 0 through 1,000, that is 1,001 items; the
     * iteration cells computed from lengths use the same 1,000 cap as a literal.
     */
    private static final int MAX_ITER_TO_SHOW = 1_000;
    
    /**
     * Editable cells are black on white; non-editable ones are gray on light gray, as applied by
     * DefaultScheduleEntriesTableRenderer.
     */
    private static final Color  EDITABLE_FG_COLOR = Color.BLACK;
    private static final Color  EDITABLE_BG_COLOR = Color.WHITE;
    private static final Color NOT_EDITABLE_FG_COLOR = new Color( 100, 100, 100 );
    private static final Color NOT_EDITABLE_BG_COLOR = 
            new Color( 240, 240, 240 );
    
    private static final KeyStroke CTRL_UP =
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_UP,
                    InputEvent.CTRL_MASK
                );
    private static final KeyStroke CTRL_DOWN =
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_DOWN,
                    InputEvent.CTRL_MASK
                );
    private static final KeyStroke CTRL_PAGE_UP =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_PAGE_UP,
                InputEvent.CTRL_MASK
            );
    private static final KeyStroke CTRL_PAGE_DOWN =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_PAGE_DOWN,
                InputEvent.CTRL_MASK
            );
    private static final KeyStroke CTRL_HOME =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_HOME,
                InputEvent.CTRL_MASK
            );
    private static final KeyStroke CTRL_END =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_END,
                InputEvent.CTRL_MASK
            );
    private static final KeyStroke CTRL_A =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_A,
                InputEvent.CTRL_MASK
            );
    private static final KeyStroke CTRL_C =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_C,
                InputEvent.CTRL_MASK
            );
    
    /**
     * Handed to table.excludeKeystrokes in the constructor; keyPressed handles the Up, Down, Page
     * Up, Page Down, Home and End keys among them, while Ctrl+A and Ctrl+C have no handler in this
     * class.
     */
    private static final KeyStroke[] excludedKeystrokes = {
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
     * Null until setMetaSchedule runs; entry i of it is shown in table row i.
     */
    private MetaSchedule metaSchedule;
    
    private MetaScheduleEditorPanel editorPanel;
    private MetaScheduleEditorMainDisplay display;
    
    /**
     * Source of schedules, author tags and the read-only flag; first taken from editorPanel and
     * replaced by setProgsched.
     */
    private ProgSched progsched;
    
    /**
     * Supplies the default iteration count used when a schedule is picked for a row.
     */
    private GenPersistentStateOptions persistentOptions;
    
    private KRTable table = new KRTable();
    private AbstractTableModel dataModel;
    
    /**
     * Editor of the schedule column, filled by refreshScheduleComboBox with labels in the same
     * format the cells store.
     */
    private JComboBox cbScheduleNumber = new JComboBox();
    /**
     * Editor of the SST extension column, refilled for the selected row's schedule on every
     * selection change and when a schedule edit stops.
     */
    private JComboBox cbSSTExt = new JComboBox();
    private JComboBox cbIteration = new JComboBox();
    
    /**
     * Store behind dataModel, indexed by row and Col ordinal; direct writes fire no table event,
     * writes through setValueAt do.
     */
    private Object[][] data = 
            new Object[MAX_ENTRIES][QTY_OF_COLS]; 
    
    /**
     * Clipboard for copy and paste; holds a clone so later edits to the copied row leave it
     * unchanged.
     */
    private MetaScheduleEntry entryToPaste;
    
    /**
     * Raised only while refreshScheduleComboBox rebuilds the schedule combo, so the schedule and
     * selection listeners skip refilling the SST extension combo during the rebuild.
     */
    private transient boolean internalCbScheduleNumberAction;
    
    public MetaScheduleEditorMainTable(
        final MetaScheduleEditorPanel editorPanel,
        final MetaScheduleEditorMainDisplay display
    ) {
        super();
        
        this.display = display;
        this.editorPanel = editorPanel;
        
        // Must be set before refreshScheduleComboBox, which reads its schedules.
        progsched = editorPanel.getProgsched();
            
        // Numbers and blanks every row before the model exists, so no table events are fired.
        initList();
        refreshScheduleComboBox();
        
        persistentOptions =
            Const.getCP()
                 .getClnCP()
                 .getPersistentStateOptions();
        
        // Builds the model, editors, renderers and listeners over the already filled data array.
        jbInit();
        
        // A read-only program schedule disables the whole table.
        table.setEnabled(!progsched.isReadonly());
        
        table.excludeKeystrokes( excludedKeystrokes );
    }

    public void setMetaSchedule(
        final MetaSchedule metaSchedule
    ) {
        // The combo is refreshed and every row blanked first, so rows left over from a longer
        // previous meta-schedule are cleared before the new entries are drawn.
        this.metaSchedule = metaSchedule;
        refreshScheduleComboBox();
        initList();
        
        int totEntries =
            metaSchedule.getNumberOfEntries();
        // With false, updateRow writes the schedule label and SST cell as well as length,
        // iterations and author.
        for ( int i = 0; i < totEntries; ++i) {
            updateRow(
                i, 
                metaSchedule.getEntry( i ),
                false   // doNotSetSchedNumber
            );
        }
        
        repaint();
    }
    
    public MetaSchedule getMetaSchedule() {
        return metaSchedule;
    }

    private void jbInit() {
        // Row count is always MAX_ENTRIES, and column names and classes come from Col in ordinal
        // order.
        dataModel =
            new AbstractTableModel() {
            
            @Override
            public int getColumnCount() {
                return QTY_OF_COLS;
            }
            
            @Override
            public int getRowCount() {
                return data.length;
            }
            
            @Override
            public Object getValueAt(
                int row, 
                int col
            ) {
                return data[row][col];
            }
            
            @Override
            public String getColumnName(
                final int col
            ) {
                return Col.values()[col].getTitle();
            }
            
            @Override
            public Class<?> getColumnClass(
                int col
            ) {
                return Col.values()[col].getClazz();
            }
            
            @Override
            public boolean isCellEditable(
                final int row, 
                final int col
            ) {
                // The schedule cell is editable on every row, so a schedule can be picked for a
                // blank row; length, iteration and SST cells become editable only once the row has
                // a schedule, and the number and author cells never are.
                if ( col == Col.SCHED_NUMBER.ordinal() ) {
                    return true;
                }
                if ( !isEmptyRow( row ) ) {
                    if ( Col.isLengthColumn( col ) ) {
                        return true;
                    } else if (col == Col.NUMBER_OF_ITERATIONS.ordinal() ) {
                        return true;
                    } else if ( SST_EXTENSION_EXISTS ) {
                        if ( col == Col.SST_EXT_NUM.ordinal() ) {
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
            
            @Override
            public void setValueAt(
                final Object aValue, 
                final int row, 
                final int column
            ) {
                // Storing then firing a single-cell update routes every editor commit into
                // tableChanged with exactly this row and column.
                data[row][column] = aValue;
                fireTableCellUpdated(row, column);
            }
        };
        
        table.setModel(dataModel);
        table.setShowGrid(true);
        dataModel.addTableModelListener( this );
        
        final TableColumnModel columnModel =
            table.getColumnModel();
        
        setupColorRenderer( table );
        
        table.setRowHeight(22);
        
        // Tooltips for truncated cell text come from mouseMovedOverTable on every mouse move.
        table.addMouseMotionListener(
            new MouseMotionListener() {
                @Override
                public void mouseDragged( MouseEvent e ) {}
                
                @Override
                public void mouseMoved(MouseEvent e) {
                    // Display tooltip if table cell string is truncated
                    mouseMovedOverTable(e);
                }
            }
        );
        
        table.setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION
        );
        
        TableColumn column =
            columnModel
                .getColumn(
                    Col.SCHED_NUMBER
                       .ordinal()
                );
        column.sizeWidthToFit();
        // Picking an item stores its label string in the cell; when editing stops, the SST
        // extension combo is also refilled for the chosen schedule.
        DefaultCellEditor editor =
                new DefaultCellEditor(
                    cbScheduleNumber
                );
            editor.addCellEditorListener(
                new CellEditorListener() {
                    @Override
                    public void editingStopped(
                        ChangeEvent e
                    ) {
                        // invoke cbScheduleNumber_actionPerformed()
                        cbScheduleNumber_actionPerformed(
                            null
                        );
                    }
                    
                    @Override
                    public void editingCanceled(
                        ChangeEvent e
                    ) {}
            });
        // Editing of the schedule cell starts on a double click.
        editor.setClickCountToStart(2);
        column.setCellEditor( editor );
        
        if ( SST_EXTENSION_EXISTS ) {
            column =
                    columnModel
                        .getColumn(
                            Col.SST_EXT_NUM
                               .ordinal()
                        );
            // The extension column is kept between its character-derived width and twice that.
            column.setMinWidth(
                WD_SST_EXT_NUM_PIX
            );
            column.setMaxWidth(
                2 * WD_SST_EXT_NUM_PIX
            );
            editor =
                new DefaultCellEditor(
                    cbSSTExt
                );
            editor.addCellEditorListener(
                new CellEditorListener() {
                    @Override
                    public void editingStopped(
                        ChangeEvent e
                    ) {}
                    @Override
                    public void editingCanceled(
                        ChangeEvent e
                    ) {}
            });
            editor.setClickCountToStart(2);
            column.setCellEditor( editor );
        }
        
        // Fills cbIteration with Integer items 0 to MAX_ITER_TO_SHOW, so an edited iteration cell
        // holds an Integer, which tableChanged casts directly.
        for ( int i = 0;
                i <= MAX_ITER_TO_SHOW;
                    ++i
        ) {
            cbIteration.addItem(
                new Integer(i)
            );
        }
        column =
                columnModel
                    .getColumn(
                        Col.NUMBER_OF_ITERATIONS
                           .ordinal()
                    );
        editor =
                new DefaultCellEditor(
                    cbIteration
                );
        editor.setClickCountToStart(2);
        column.setCellEditor( editor );
        
        column =
            columnModel
                .getColumn(
                    Col.ENTRY_LENGTH_MIN
                       .ordinal()
                );
        // Each length column gets its own PosIntegerField editor.
        column.setCellEditor(
            new DefaultCellEditor(
                new PosIntegerField()
            )
        );
        column =
            columnModel
                .getColumn(
                    Col.ENTRY_LENGTH_SEC
                       .ordinal()
                );
        column.setCellEditor(
            new DefaultCellEditor(
                new PosIntegerField()
            )
        );
        column =
            columnModel
                .getColumn(
                    Col.ENTRY_LENGTH_MS
                       .ordinal()
                );
        column.setCellEditor(
            new DefaultCellEditor(
                new PosIntegerField()
            )
        );
        
        // The number column is capped at WD_NUM_PIX; the iteration and length columns get fixed
        // pixel caps.
        columnModel
               .getColumn(
                   Col.ENTRY_NUMBER
                      .ordinal()
               )
               .setMaxWidth( WD_NUM_PIX );
        columnModel
               .getColumn(
                   Col.NUMBER_OF_ITERATIONS
                      .ordinal()
               )
               .setMaxWidth( 75 );
        columnModel
               .getColumn(
                   Col.ENTRY_LENGTH_MIN
                      .ordinal()
               )
               .setMaxWidth( 75 );
        columnModel
               .getColumn(
                   Col.ENTRY_LENGTH_SEC
                      .ordinal()
               )
               .setMaxWidth( 35 );
        columnModel
                .getColumn(
                    Col.ENTRY_LENGTH_MS
                       .ordinal()
                )
               .setMaxWidth( 40 );
        
        table
            .getSelectionModel()
            .addListSelectionListener(
                new ListSelectionListener() {
                    @Override
                    public void valueChanged(
                        final ListSelectionEvent e
                    ) {
                        // On each selection change the SST extension combo is refilled with the
                        // extensions of the schedule in column 1, the schedule column, of the
                        // selected row.
                        if ( !internalCbScheduleNumberAction ) {
                            if ( SST_EXTENSION_EXISTS ) {
                                refreshSSTExtComboBox(
                                    getScheduleNumber(
                                        table.getValueAt(
                                            table.getSelectedRow(),
                                            1
                                        ).toString()
                                    )
                                );
                            }
                        }
                    }
            });
        
        // Places the table in the scroll pane's viewport.
        getViewport().add(table,null);
    }
    
    public void setProgsched(
        final ProgSched progsched
    ) {
        // Assigned before setMetaSchedule, so its combo refresh and row drawing read the new
        // schedules; the table then edits the object returned by clone().
        this.progsched = progsched;
        setMetaSchedule(
            (MetaSchedule)
            progsched.getMetaSchedules()
                     .getHotMetaSchedule()
                     .clone());
        
        table.setEnabled(! progsched.isReadonly());
    }

    /**
     * @param e TableModelEvent
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        // From fireTableCellUpdated in setValueAt, so these give the single edited cell.
        int row = e.getFirstRow();
        int column = e.getColumn();
        AllSchedules schedules = progsched.getSchedules();
        
        // A schedule was picked: the author cell is filled, the meta-schedule is padded with empty
        // entries up to the row, and an entry of default iterations times the schedule duration is
        // stored there.
        if ( column == Col.SCHED_NUMBER.ordinal() ) {
            int schedNumber = getScheduleNumber( row );
            // An empty label parses to 0; the method then returns before any entry change or
            // refresh.
            if ( schedNumber == 0 ) { return; }
            
            int schedIndex =
                AllSchedules.numberToIndex(
                    schedNumber
                );
            
            data[row][Col.PROG_AUTHOR.ordinal()]
                 = schedules.getAuthorTag(schedIndex)
                            .getAuthor();
            
            // Padding example: with 2 entries and row 5 picked, empties are added at indices 2, 3
            // and 4 so the entry below lands at index 5; updateRow blanks each padding row.
            while ( metaSchedule.getNumberOfEntries()
                    < row
            ) {
                MetaScheduleEntry emptyEntry =
                    MetaScheduleEntry.getEmptyEntry();
                metaSchedule.addEntry(emptyEntry);
                updateRow(
                    metaSchedule.getNumberOfEntries() - 1,
                    emptyEntry,
                    false
                );
            }
            
            int numberOfIterations =
                persistentOptions.getMetaSchedEditorPanelDefaultNumberOfSheduleIterations();
            
            // Example: 3 default iterations of a 4,000 ms schedule give 12,000 ms; the long cast
            // keeps the product from overflowing int.
            MetaScheduleEntry entry =
                new MetaScheduleEntry(
                    schedNumber,
                    (long) numberOfIterations
                    * getScheduleDuration_ms( row )
                );
            // An existing entry at the row is overwritten through put; otherwise the padding has
            // made the row the next index and the entry is appended.
            if ( metaSchedule.getNumberOfEntries() > row ) {
                metaSchedule.getEntry( row ).put( entry );
            } else {
                metaSchedule.addEntry( entry );
            }
            // true leaves the chosen label and the SST cell alone and rewrites only the length,
            // iteration and author cells.
            updateRow(row, entry, true);
            
            editorPanel.updateDurationIfNeeded();
        } else if ( Col.isLengthColumn( column ) ) {
            long entryDuration_ms;
            entryDuration_ms =
                getEntryDuration_ms( row );
            // Rounding example: with a 5 ms period, 12 ms becomes 5 * (12 / 5 + 1) = 15 ms and the
            // cells are rewritten to show it; exact multiples stay as typed.
            if ( (entryDuration_ms % SHORTEST_INTER_PULSE_PERIOD_MS) != 0 ) {
                entryDuration_ms =
                    SHORTEST_INTER_PULSE_PERIOD_MS *
                        ( (entryDuration_ms / SHORTEST_INTER_PULSE_PERIOD_MS) + 1 );
                setEntryDuration_ms(entryDuration_ms, row);
            }
            metaSchedule.getEntry(row)
                        .putLength_ms(
                            entryDuration_ms
                    );
            // Whole runs only, capped at 1,000: 10,000 ms over a 4,000 ms schedule gives 2;
            // Math.min here yields a long, so the cell holds a Long.
            data[row][Col.NUMBER_OF_ITERATIONS.ordinal()]
                 = Math.min(
                        1_000,
                        entryDuration_ms/getScheduleDuration_ms( row )
                 );
            editorPanel.updateDurationIfNeeded();
        } else if ( column == Col.NUMBER_OF_ITERATIONS.ordinal() ) {
            int numberOfIterations =
                (Integer)
                data[row][Col.NUMBER_OF_ITERATIONS.ordinal()];
            long entryDuration_ms =
                (long) numberOfIterations * getScheduleDuration_ms( row );
            setEntryDuration_ms(
                entryDuration_ms,
                row
            );
            metaSchedule.getEntry( row )
                        .putLength_ms(entryDuration_ms);
            
            editorPanel.updateDurationIfNeeded();
        } else if ( SST_EXTENSION_EXISTS ) {
            if ( column == Col.SST_EXT_NUM.ordinal() ) {
                // The cell holds the CbSSTExtElement picked in cbSSTExt; its number is stored in
                // the entry.
                metaSchedule.getEntry( row )
                            .putSSTExtNumber(
                                ( (CbSSTExtElement)
                                    data[row][Col.SST_EXT_NUM.ordinal()]
                                )
                                .getSSTExtNumber()
                );
            }
        }
        
        // Follow-up for every edit: repaint, update the panel's duration field and buttons, run
        // its check, recalculate the meta-schedule against the schedules and repaint the display.
        repaint();
        editorPanel.refreshDurationField();
        editorPanel.setDurationButtonsEnablings();
        
        editorPanel.check();
        metaSchedule.recalculateChars( progsched.getSchedules() );
        display.repaint();
    }
    /**
     * @param row int
     * @return int
     */
    private int getScheduleDuration_ms(
        final int row
    ) {
        // Looks up the row's schedule from its label and rounds its duration to whole
        // milliseconds.
        AllSchedules schedules =
            progsched.getSchedules();
        Schedule schedule =
            schedules.getSchedule(
                AllSchedules.numberToIndex(
                    getScheduleNumber( row )
                )
            );
        // Idle schedules report 2,000,000,000 ms instead, so length / duration gives 0 runs for
        // any shorter length and iterations * duration gives very long entries.
        if ( schedule.isIdle() ) { return 2_000_000_000; } // 23 days
        
        int duration =
            (int)Math.round(
                schedule.getDuration_ms()
            );
        return duration;
    }
        
    /**
     * 
     * @param row int
     * @return int
     */
    private int getEntryDuration_ms(
        final int row
    ) {
        // Combines the min, sec and ms cells into milliseconds; blank cells count as 0 and any
        // negative part gives -1. Example: 2 min, 5 s, 250 ms give 120,000 + 5,000 + 250 =
        // 125,250.
        String strMin, strSec, strMs;
        int min, sec, ms;
        // Cells hold Integers or editor text, so they are read through toString and parsed.
        strMin = data[row][Col.ENTRY_LENGTH_MIN.ordinal()].toString();
        strSec = data[row][Col.ENTRY_LENGTH_SEC.ordinal()].toString();
        strMs = data[row][Col.ENTRY_LENGTH_MS.ordinal()].toString();
        if (
            strMin == null
            && strSec == null
            && strMs == null
        ) {
            return -1;
        }
        if ( strMin != null ) {
            strMin =
                strMin.trim();
            if ( strMin.length() == 0 ) {
                min = 0;
            } else {
                min =
                    FC.StringToInteger( strMin );
                
            }
        } else {
            min = 0;
        }
        if ( strSec != null ) {
            strSec =
                strSec.trim();
            if ( strSec.length() == 0 ) {
                sec = 0;
            } else {
                sec =
                    FC.StringToInteger( strSec );
                
            }
        } else {
            sec = 0;
        }
        if ( strMs != null ) {
            strMs =
                strMs.trim();
            if ( strMs.length() == 0 ) {
                ms = 0;
            } else {
                ms =
                    FC.StringToInteger( strMs );
                
            }
        } else {
            ms = 0;
        }
        if (min < 0 || sec < 0 || ms < 0) { return -1; }
        return
            60_000 * min
            + 1_000 * sec
            + ms;
    }
    
    /**
     * 
     * @param length_ms long
     * @param row int
     */
    private void setEntryDuration_ms(
        long length_ms,
        final int row
    ) {
        // Inverse of getEntryDuration_ms: 125,250 ms splits into 250 ms, 125 % 60 = 5 s and 2 min,
        // with minutes uncapped; writing data directly fires no event, so tableChanged is not
        // re-entered.
        data[row][Col.ENTRY_LENGTH_MS.ordinal()] = 
            (int) (length_ms % 1_000);
        length_ms /= 1_000;
        data[row][Col.ENTRY_LENGTH_SEC.ordinal()] =
            (int) (length_ms % 60);
        length_ms /= 60;
        data[row][Col.ENTRY_LENGTH_MIN.ordinal()] =
            (int)length_ms;
    }
    
    public int getSelectedRow() {
        return table.getSelectedRow();
    }
    
    /**
     * Возвращает true, если удаляется непустая строка.
     * 
     * @return boolean
     */
    public boolean delete() {
        return delete(table.getSelectedRow());
    }
    public boolean delete(
        final int row
    ) {
        // Removes the entry at row, shifts the rows below up, trims trailing empty entries and
        // refreshes; rows at or past the last entry are ignored and give false, and true comes
        // only when the removed entry had a schedule.
        boolean deleted = false;
        int numberOfEntries
            = metaSchedule.getNumberOfEntries();
        if ( row >= numberOfEntries ) { return deleted; }
        // Read before deleteEntry, since afterwards this index holds the next entry.
        boolean notEmpty =
            metaSchedule.getScheduleNumber( row ) > 0;
        
        // row < numberOfEntries
        metaSchedule.deleteEntry(row);
        if ( notEmpty ) {
            deleted = true;
        }
        // Blanks the old last used row, which would otherwise still show the entry that moved up
        // by one.
        setEmptyRow( numberOfEntries - 1 );
        // Redraws each row from the removed one to the new end, so every row shows the entry now
        // at its index.
        for ( int k = row;
                k < metaSchedule.getNumberOfEntries();
                    ++k
        ) {
            updateRow(
                k,
                metaSchedule.getEntry( k ),
                false
            );
        }
        // Deleting the last entry moves the selection to the row above and keeps it in view.
        if (    row ==
                metaSchedule.getNumberOfEntries()
                && row > 0
        ) {
            table.setRowSelectionInterval(
                row - 1,
                row - 1
            );
            Util.keepRowVisible(
                row - 1,
                getViewport(),
                table
            );
        }
        // Example: entries S1, empty, S2 and row 2 deleted: row 2 is blanked, selection goes to
        // row 1, then this removes the empty entry 1 and moves the selection to row 0.
        deleteEmptyTail();
        editorPanel.updateDurationIfNeeded();
        refresh();
        
        return deleted;
    }
    public void refresh() {
        // Same follow-up as in tableChanged, except that the duration buttons are not reset.
        editorPanel.refreshDurationField();
        editorPanel.check();
        
        repaint();
        metaSchedule.recalculateChars(
            progsched.getSchedules()
        );
        display.repaint();
    }
    
    private void deleteEmptyTail() {
        // Removes empty entries from the end backwards, blanking each row, and stops at the first
        // entry that has a schedule, so afterwards the meta-schedule does not end in an empty
        // entry.
        int row = metaSchedule.getNumberOfEntries() - 1;
        int initRow = row;
        while (
            row >= 0
            && metaSchedule.getScheduleNumber( row ) == 0
        ) {
            metaSchedule.deleteEntry( row );
            setEmptyRow( row );
            --row;
        }
        if ( row < initRow ) {
            // Something deleted, may be row selection corrected
            int selectedRow =
                table.getSelectedRow();
            // A selection left past the end is clamped to the last entry, or to row 0 when none
            // remain.
            if (
                selectedRow 
                >= metaSchedule.getNumberOfEntries()
            ) {
                selectedRow = 
                    Math.max(
                        metaSchedule.getNumberOfEntries() - 1,
                        0
                    );
                table.setRowSelectionInterval(
                    selectedRow,
                    selectedRow
                );
            }
            
        }
    }

    /**
     * Определяет число строк с непустыми элементами.
     * 
     * @return
     */
    public int getNumberOfNotEmptyEntries() {
        // Counts entries with a schedule by subtracting empty ones from the total; 0 before any
        // meta-schedule is set.
        if ( metaSchedule == null ) { return 0; }
        
        int numberOfEntries = metaSchedule.getNumberOfEntries();
        int numberOfNotEmptyEntries = numberOfEntries;
        for ( int i = 0; i < numberOfEntries; ++i) {
            if ( metaSchedule.getScheduleNumber( i ) == 0 ) {
                --numberOfNotEmptyEntries;
            }
        }
        return numberOfNotEmptyEntries;
    }

    public void copy() {
        int selRow = table.getSelectedRow();
        // Selections past the last entry leave the clipboard unchanged.
        if ( selRow < metaSchedule.getNumberOfEntries() ) {
            // Empty row may be copied
            entryToPaste =
                (MetaScheduleEntry)
                    metaSchedule.getEntry( selRow )
                                .clone();
        }
    }
    
    public void paste() {
        int selRow = table.getSelectedRow();
        // A fresh clone per paste, so pasting twice gives two independent entries; nothing happens
        // before anything has been copied.
        if ( entryToPaste != null ) {
            MetaScheduleEntry entry =
                (MetaScheduleEntry)
                    entryToPaste.clone();
            
            int numberOfEntries =
                metaSchedule.getNumberOfEntries();
            if ( selRow >= numberOfEntries ) {
                // Ensure new entry will be added in metaSchedule
                // to row with index selRow
                while (metaSchedule.getNumberOfEntries()
                        < selRow
                ) {
                    MetaScheduleEntry emptyEntry =
                        MetaScheduleEntry.getEmptyEntry();
                    metaSchedule.addEntry( emptyEntry );
                    updateRow(
                        metaSchedule.getNumberOfEntries() - 1,
                        emptyEntry,
                        false
                    );
                }
                
                // Example: with 3 entries and selRow 5 the loop added empties 3 and 4, so this
                // append puts the pasted entry at index 5.
                metaSchedule.addEntry(entry);
            } else {
                // Within the existing entries the old entry is removed and the clone added with
                // index selRow - 1; updateRow below then draws row selRow from the clone.
                metaSchedule.deleteEntry( selRow );
                metaSchedule.addEntry(
                    entry,
                    selRow - 1
                );
            }
            // false rewrites the schedule cell together with the length, iteration and author
            // cells.
            updateRow(
                selRow,
                entry,
                false);
        }
    }
    
    public void addEmptyRowBefore() {
        int selRow =
            table.getSelectedRow();
        // Only for a selection on an existing entry; the blank goes in through
        // addBlankAfter(selRow - 1), and row 0 passes -1.
        if ( selRow < metaSchedule.getNumberOfEntries() ) {
            addBlankAfter( selRow - 1 );
            
            editorPanel.refreshDurationField();
            editorPanel.check();
        
            repaint();
            metaSchedule.recalculateChars(
                progsched.getSchedules()
            );
            display.repaint();
        }
    }
    
    public void addEmptyRowAfter() {
        int selRow
            = table.getSelectedRow();
        // Does nothing when the selection is on or past the last entry; otherwise the new blank
        // row becomes the selection.
        if ( selRow >= metaSchedule.getNumberOfEntries() - 1 ) { return; }
        
        // selRow < numberOfEntries - 1
        addBlankAfter( selRow );

        table.setRowSelectionInterval(
            selRow + 1,
            selRow + 1
        );
        editorPanel.refreshDurationField();
        editorPanel.check();

        repaint();
        metaSchedule.recalculateChars(
            progsched.getSchedules()
        );
        display.repaint();
    }
    private void addBlankAfter(
        int row
    ) {
        // The post-increment passes the original row to addEntry and leaves row one higher, so the
        // loop redraws from row + 1 to the end, e.g. 5 entries and row 1 give 6 entries and
        // redraws of rows 2 to 5.
        metaSchedule.addEntry(
            MetaScheduleEntry.getEmptyEntry(),
            row++
        );
        
        while ( row < metaSchedule.getNumberOfEntries() ) {
            updateRow(
                row,
                metaSchedule.getEntry( row ),
                false
            );
            ++row;
        }
    }
    
    public void moveUp() {
        int currentRow =
            table.getSelectedRow();
        // At row 0 the selection stays put.
        if ( currentRow > 0 ) {
            table.setRowSelectionInterval(
                currentRow - 1,
                currentRow - 1
            );
            
            Util.keepRowVisible(
                currentRow - 1,
                getViewport(),
                table
            );

        }
    }
    
    public void moveDown() {
        int currentRow =
            table.getSelectedRow();
        // Bounded by the table's MAX_ENTRIES rows, not the entry count, so the selection can move
        // into blank rows past the last entry, where a schedule can be picked.
        if ( currentRow < MAX_ENTRIES - 1 ) {
            table.setRowSelectionInterval(
                currentRow + 1,
                currentRow + 1
            );

            Util.keepRowVisible(
                currentRow + 1,
                getViewport(),
                table
            );
        }
    }
    
    public void moveToStart() {
        final int currentRow = 0;
        table.setRowSelectionInterval(
            currentRow,
            currentRow
        );
        
        Util.keepRowVisible(
            currentRow,
            getViewport(),
            table
        );

    }
    
    public void moveToEnd() {
        // The last entry, or row 0 when the meta-schedule is empty.
        final int currentRow =
            Math.max(
                metaSchedule.getNumberOfEntries() - 1,
                0
            );
        table.setRowSelectionInterval(
            currentRow,
            currentRow
        );
        
        Util.keepRowVisible(
            currentRow,
            getViewport(),
            table
        );
    }
    
    public void movePageUp() {
        // Paging is delegated to Util with the viewport and table.
        Util.movePageUp(
            getViewport(),
            table
        );
    }
    
    public void movePageDown() {
        Util.movePageDown(
            getViewport(),
            table
        );
    }
    
    @Override
    public void keyTyped(
        KeyEvent e
    ) {
    }
    
    @Override
    public void keyPressed(
        KeyEvent e
    ) {
        int key
            = e.getKeyCode();
        switch ( key ) {
        case KeyEvent.VK_HOME:
            // Home and End act only when Ctrl is the sole modifier, since getModifiersEx is
            // compared for equality; Page Up, Page Down, Up and Down act with any modifiers, and
            // each handled key is consumed.
            if ( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK ) {
                moveToStart();
                e.consume();
            }
            break;
        case KeyEvent.VK_END:
            if ( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK ) {
                moveToEnd();
                e.consume();
            }
            break;
        case KeyEvent.VK_PAGE_UP:
            movePageUp();
            e.consume();
            break;
        case KeyEvent.VK_PAGE_DOWN:
            movePageDown();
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
    public void keyReleased(KeyEvent e) {
    }
    
    private void initList() {
        for ( int i = 0; i < MAX_ENTRIES; ++i) {
            // Numbers every row with AllPrograms.indexToNumber, zero-padded to WD_NUM digits; no
            // other method rewrites this column.
            data[i][Col.ENTRY_NUMBER.ordinal()] =
                    
                FC.padLeft(
                    FC.IntegerToString(
                        AllPrograms.indexToNumber(i)
                    ),
                    WD_NUM,
                    '0'
                );
                
            setEmptyRow(i);
        }
    }
    
    /**
     * 
     * @param row int
     */
    private void setEmptyRow(
        final int row
    ) {
        // The "" label parses to schedule number 0, which is what marks a row empty; numeric cells
        // get Integer 0 and the number column is left alone.
        data[row][Col.SCHED_NUMBER.ordinal()] = "";
        if ( SST_EXTENSION_EXISTS ) {
            data[row][Col.SST_EXT_NUM.ordinal()] = "";
        }
        data[row][Col.NUMBER_OF_ITERATIONS.ordinal()] = new Integer(0);
        data[row][Col.ENTRY_LENGTH_MIN.ordinal()] = new Integer(0);
        data[row][Col.ENTRY_LENGTH_SEC.ordinal()] = new Integer(0);
        data[row][Col.ENTRY_LENGTH_MS.ordinal()] = new Integer(0);
        data[row][Col.PROG_AUTHOR.ordinal()] = "";
    }
    
    private void updateRow(
        final int row,
        final MetaScheduleEntry entry,
        final boolean doNotSetSchedNumber
    ) {
        // An entry with schedule number 0 blanks the row; otherwise length, iteration and author
        // cells are rewritten, plus the label and SST cell unless doNotSetSchedNumber is true.
        int schedNumber =
            entry.getSchedNumber();
        if ( schedNumber != 0) {
            // Got row not empty -- general case
            int schedIndex =
                AllSchedules.numberToIndex(
                    schedNumber
                );
            AuthorTag authorTag =
                progsched.getSchedules()
                         .getAuthorTag( schedIndex );
            
            if ( !doNotSetSchedNumber ) {
                data[row][Col.SCHED_NUMBER.ordinal()] =
                        scheduleNameForTable(
                            schedNumber,
                            authorTag.getTitle()
                    );
        
                if ( SST_EXTENSION_EXISTS ) {
                    // Read from metaSchedule at this row rather than from the entry argument, so a
                    // non-empty entry must already sit at that index before this call.
                    int sstExtNumber =
                            metaSchedule.getEntry( row )
                                        .getSSTExtNumber();
                    
                    // 0 means no extension and shows CbSSTExtElement.EMPTY; a positive number
                    // shows the string of an element built from number and title.
                    if ( sstExtNumber > 0 ) {
                        Schedule schedule =
                            progsched.getSchedules()
                                     .getSchedule(
                                         AllSchedules.numberToIndex(
                                             schedNumber
                                         )
                                     );
                        SSTExtSet sstExtSet =
                            schedule.getSSTExtSet();
                        String title =
                            sstExtSet.getAuthorTag(
                                  SSTExtSet.numberToIndex(
                                    sstExtNumber
                                  )
                            )
                            .getTitle();
                        data[row][Col.SST_EXT_NUM.ordinal()] =
                                (new CbSSTExtElement(
                                    sstExtNumber,
                                    title
                                ))
                                .toString();
                    } else {
                        data[row][Col.SST_EXT_NUM.ordinal()] =
                                CbSSTExtElement.EMPTY;
                    }
                }
            }
            
            long entryDuration_ms =
                entry.getLength_ms();
            setEntryDuration_ms(
                entryDuration_ms,
                row
            );
            // Same rule as in tableChanged: min(1000, length / schedule duration).
            data[row][Col.NUMBER_OF_ITERATIONS.ordinal()] =
                    Math.min(
                        1_000,
                        entryDuration_ms / getScheduleDuration_ms( row )
                    );
            data[row][Col.PROG_AUTHOR.ordinal()] = 
                authorTag.getAuthor();
        } else {
            // Got empty row
            setEmptyRow(row);
        }
    }

    /**
     * @param schedNumber int
     * @param string String
     * @return String
     */
    private String scheduleNameForTable(
            final int schedNumber, final String string) {
        // Label is "S", the number zero-padded to WD_SCHED digits, a space and the title; with
        // WD_SCHED 3, schedule 7 titled Warmup gives "S007 Warmup", and the same strings fill the
        // combo and the cells.
        return "S" +
            FC.padLeft(String.valueOf(schedNumber), WD_SCHED, '0') +
            " " + string;
    }
    private boolean isEmptyRow(
        final int row
    ) {
        // A row is empty when its label parses to schedule number 0.
        if ( getScheduleNumber( row ) == 0 ) {
            return true;
        } else {
            return false;
        }
    }
    
    private int getScheduleNumber(
        final int row
    ) {
        return
            getScheduleNumber(
                (String) data[row][Col.SCHED_NUMBER.ordinal()]
            );
    }
    
    private int getScheduleNumber(
        String snStr
    ) {
        // Reads the characters at indices 1 to 3, after the leading "S", as the number, so "S007
        // Warmup" gives 7; null and strings shorter than 4 characters, such as a blank row's "",
        // give 0.
        if (snStr == null) { return 0; }
        snStr.trim();
        if ( snStr.length() < 4 ) { return 0; }
        return
            FC.StringToInteger(
                snStr.substring(1, 4)
            );
    }
    
    void cbScheduleNumber_actionPerformed(
        final ActionEvent e
    ) {
        // Called with null from the schedule editor's editingStopped, so it reads the combo's
        // selection rather than the event.
        if (    !internalCbScheduleNumberAction 
                && SST_EXTENSION_EXISTS
        ) {
            refreshSSTExtComboBox(
                getScheduleNumber(
                    (String)
                    cbScheduleNumber.getSelectedItem()
                )
            );
        }
    }
    
    public void refreshScheduleComboBox() {
        // Raised across the rebuild so the listeners skip their SST refill; only non-empty
        // schedule slots are listed, each slot index turned into its schedule number for the
        // label.
        internalCbScheduleNumberAction = true;
        
        cbScheduleNumber.removeAllItems();
        AllSchedules schedules = progsched.getSchedules();
        for ( int i = 0; i < AllSchedules.MAX_ITEMS; ++i ) {
            if (schedules.isEmpty(i)) { continue; }
            cbScheduleNumber.addItem(
                scheduleNameForTable(
                    AllSchedules.indexToNumber(i),
                    schedules.getAuthorTag(i).getTitle()
                )
            );
        }
        
        internalCbScheduleNumberAction = false;
    }
    
    /**
     * 
     * @param schedNumber
     */
    private void refreshSSTExtComboBox(
        final int schedNumber
    ) {
        // Always cleared; left empty for schedule 0, otherwise EMPTY comes first, then one element
        // per non-empty extension slot with its number and title.
        cbSSTExt.removeAllItems();
        if ( schedNumber == 0 ) { return; }
        
        Schedule schedule =
            progsched.getSchedules()
                     .getSchedule(
                         AllSchedules.numberToIndex(
                             schedNumber
                         )
                     );
        SSTExtSet sstExtSet =
            schedule.getSSTExtSet();
        cbSSTExt.addItem(CbSSTExtElement.EMPTY);
        for ( int i = 0; i < SSTExtSet.MAX_ITEMS; ++i ) {
            if ( sstExtSet.isEmpty( i ) ) { continue; }
            cbSSTExt.addItem(
                new CbSSTExtElement(
                    SSTExtSet.indexToNumber( i ),
                    sstExtSet.getAuthorTag( i ).getTitle()
        ));
        }
    }
    
    /**
     * Returns false if “changing schedule numbers“ were not performed.
     *
     * @param scheduleFrom int
     * @param scheduleTo int
     * @return boolean
     */
    public boolean changeScheduleNumber(
            final int scheduleFrom, final int scheduleTo) {
        // Gives false only when either number is 0 or there are no entries; otherwise true, even
        // if no entry matched.
        if ( scheduleFrom == 0 || scheduleTo == 0 ) {
            return false;
        }
        int numEntries = 
                metaSchedule.getNumberOfEntries();
        if ( numEntries == 0 ) { return false; }
        int currentRow =
                table.getSelectedRow();
        // Only rows from the selection to the end are searched; every visited row is redrawn and
        // the duration updated, matched or not.
        for ( int i = currentRow; i < numEntries; ++i ) {
            MetaScheduleEntry entry = 
                    metaSchedule.getEntry( i );
            MetaScheduleEntryPar entryPar =
                    entry.getPar();
            // The number is changed on the entry's parameter object and written back through put.
            if ( entryPar.schedNumber == scheduleFrom ) {
                entryPar.schedNumber = scheduleTo;
                entry.put( entryPar );
            }
            updateRow( 
                i,
                entry,
                false
            );
            editorPanel.updateDurationIfNeeded();
        }
        
        editorPanel.check();
        repaint();
        metaSchedule.recalculateChars(progsched.getSchedules());
        display.repaint();
        
        return true;
    }
    
    public void clean() {
        int row = 0;
        // The index advances only past kept entries, because delete shifts the next entry into the
        // current index; each delete also trims the tail and refreshes.
        while (row < metaSchedule.getNumberOfEntries()) {
            if (metaSchedule.getEntry(row).getSchedNumber() == 0) {
                delete( row );
            } else {
                ++row;
            }
        }
    }
    
    private void mouseMovedOverTable(MouseEvent e) {
        int col = table.columnAtPoint(e.getPoint());
        int row = table.rowAtPoint(e.getPoint());
        if ( col == -1 || row == -1 ) { return; }
        
        // Prepares the renderer for the cell under the mouse just as for painting, then compares
        // its text width with the cell width less 2 pixels.
        Rectangle rect = table.getCellRect(row, col, false);
        TableCellRenderer renderer;
        renderer = table.getCellRenderer(row, col);
        Component component;
        component = table.prepareRenderer(renderer, row, col);
        
        // Proceeds only for a non-null JLabel.
        if ( ! (component == null || ! (component instanceof JLabel)) ) {
            // Set tooltip only if the text is truncated
            JLabel label = (JLabel)component;
            String val = label.getText();
            if (
                val != null &&
                label.getFontMetrics(
                    label.getFont()
                ).stringWidth(val)
                > rect.getWidth() - 2
            ) {
                label.setToolTipText(val);
            } else {
                // Cleared here because the same renderer component serves every cell, so a tooltip
                // from an earlier truncated cell would otherwise remain.
                label.setToolTipText(null);
            }
        }
    }

    private void setupColorRenderer(
        final JTable table
    ) {
        // One renderer instance per column class; Col uses only String and Integer, so every
        // column gets one of these two.
        table.setDefaultRenderer(
            String.class, 
            new DefaultScheduleEntriesTableRenderer()
        );
        table.setDefaultRenderer(
            Integer.class,
            new DefaultScheduleEntriesTableRenderer()
        );
    }
    
    private Color mixColors(
        final Color color1, 
        final Color color2
    ) {
        // Weighs the first color 2 to 1 against the second.
        return mixColors( color1, color2, 2, 1);
    }
    
    private boolean isNumericalColumn(
        final int col
    ) {
        // The iteration and three length columns are Integer columns and get right-aligned.
        if (
            Col.values()[col].getClazz() ==
                Integer.class
        ) {
            return true;
        } else {
            return false;
        }
    }
    
    private Color mixColors(
            final Color color1, final Color color2,
            final double weight1, final double weight2
    ) {
        int red1 = color1.getRed();
        int green1 = color1.getGreen();
        int blue1 = color1.getBlue();
        int red2 = color2.getRed();
        int green2 = color2.getGreen();
        int blue2 = color2.getBlue();
        
        double sumWeight = weight1 + weight2;
        
        // Weighted average per channel, truncated to int; e.g. (240, 240, 240) weighted 2 and
        // (184, 207, 229) weighted 1 give (221, 229, 236).
        return new Color( 
            (int) ( ( weight1 * red1 + weight2 * red2 ) / sumWeight ),
            (int) ( ( weight1 * green1 + weight2 * green2 ) / sumWeight ),
            (int) ( ( weight1 * blue1 + weight2 * blue2 ) / sumWeight )
        );
    }
    
    /**
     * Grays the cells the model reports as non-editable, which depends on the row: on a blank row
     * only the schedule cell looks editable.
     */
    private class DefaultScheduleEntriesTableRenderer
                        extends DefaultTableCellRenderer {
        
        @Override
        public Component getTableCellRendererComponent(
            final JTable table, 
            final Object value,
            final boolean isSelected,
            final boolean hasFocus, 
            final int row, 
            final int column
        ) {
            Component component = 
                    super.getTableCellRendererComponent( 
                        table,
                        value,
                        isSelected,
                        hasFocus,
                        row,
                        column
                    );

            JLabel label = (JLabel)component;
            if ( isNumericalColumn( column ) ) {
                label.setHorizontalAlignment( SwingConstants.RIGHT );
            } else {
                label.setHorizontalAlignment( SwingConstants.LEFT );
            }
            
            // Non-editable cells stay gray when selected, with the selection color only blended
            // in; a focused one gets an empty border of the same insets in place of the focus
            // border, so the text does not shift.
            if ( ! table.isCellEditable( row, column ) ) {
                component.setForeground( NOT_EDITABLE_FG_COLOR );
                
                Color bg = NOT_EDITABLE_BG_COLOR;
                if ( isSelected ) {
                    bg = mixColors( 
                            NOT_EDITABLE_BG_COLOR,
                            component.getBackground()
                        );
                }
                component.setBackground( bg );
                if (hasFocus) {
                    Insets insets = 
                            label.getBorder().getBorderInsets( label );
                    label.setBorder( new EmptyBorder( insets ) );
                }
            } else {
                // Editable cells get black text; a selected one keeps the selection background the
                // superclass set.
                component.setForeground( EDITABLE_FG_COLOR );
                if ( ! isSelected ) {
                    component.setBackground( EDITABLE_BG_COLOR );
                }
            }
            
            return component;
        }
        
    }

    //============== rebuild all schedule iterations onward
    public void rebuildAllScheduleIterationsOnward(
        final int iterations
    ) {
        // Sets every entry from the selected row to the end to the given number of schedule runs,
        // e.g. 4 runs of a 2,500 ms schedule give 10,000 ms; nothing happens when the selection is
        // past the last entry.
        int selRow = 
                table.getSelectedRow();
        if ( selRow >= metaSchedule.getNumberOfEntries() ) { return; }
        
        for ( int row = selRow; 
                row < metaSchedule.getNumberOfEntries(); 
                    ++row
        ) {
            MetaScheduleEntry entry = metaSchedule.getEntry( row );
            @SuppressWarnings("unused")
            int schedNumber = entry.getSchedNumber();
            long newDuration_ms = 
                (long) getScheduleDuration_ms( row )
                * iterations;
            // Written to the entry first, because updateRow reads the length from it to redraw the
            // length cells.
            entry.putLength_ms( newDuration_ms );
            
            // updateRow then rewrites this cell as min(1000, length / schedule duration), which
            // equals iterations for values up to 1,000.
            data[row][Col.NUMBER_OF_ITERATIONS.ordinal()] = iterations;
            
            updateRow( row, entry, false );
        }
        
        // Same follow-up as refresh.
        editorPanel.refreshDurationField();
        editorPanel.check();

        repaint();
        metaSchedule.recalculateChars(
            progsched.getSchedules()
        );
        display.repaint();
    }
    //============== end of rebuild all schedule iterations onward
}
