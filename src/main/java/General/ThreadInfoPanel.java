/*
 * Shows a table of the JVM's live threads, read through the platform ThreadMXBean, with
 * thread-count labels above it and refresh, display and stack controls below it. _refresh is the
 * core step: it takes a snapshot of all thread ids and infos, drops dead entries and fills a fresh
 * OrderableTable. In delta mode each count, CPU time and contention time is shown as the growth
 * since the previous snapshot. Each snapshot then has its rows sorted and the selected thread
 * re-selected. A PeriodicRefreshing thread can repeat the refresh on the Swing event thread.
 * Column visibility, order column, direction, delta mode and period are read from and written back
 * to the options object, which may be null. Ctrl hot keys toggle the controls, a Ctrl key sequence
 * interrupts the selected thread, and a separate frame shows the selected thread's stack trace.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ThreadInfoPanel extends EventEnabledPanel implements MonitorTableIx {
    private static final int H_GAP = 5;
    private static final int V_GAP = 5;

    /**
     * Refresh period bounds in seconds, used for the spinner model and to clamp the stored period.
     */
    private static final int DEFAULT_REFR_PERIOD                = 4;
    private static final int MIN_REFR_PERIOD                    = 1;
    private static final int MAX_REFR_PERIOD                    = 100;
    private static final int STEP_REFR_PERIOD                   = 1;

    /**
     * One JVM-wide bean shared by every panel, so enabling CPU or contention timing here changes
     * it for the whole JVM.
     */
    private static final ThreadMXBean THREAD_MX = ManagementFactory.getThreadMXBean();
    private static final boolean CPU_SUPPORTED = THREAD_MX.isThreadCpuTimeSupported();
    private static final boolean CONTENTION_SUPPORTED = THREAD_MX.isThreadContentionMonitoringSupported();

    /**
     * Model column indexes, fixed from 0 to 9; they index COLUMN_NAMES, COLUMN_TITLES,
     * COLUMN_CLASSES and columnsEnabled, which must stay in this order.
     */
    private static final int COL_IND_IDENT = 0;
    private static final int COL_IND_NAME = 1;
    private static final int COL_IND_STATE = 2;
    private static final int COL_IND_CPU_TIME = 3;
    private static final int COL_IND_BLOCKED_COUNT = 4;
    private static final int COL_IND_BLOCKED_TIME = 5;
    private static final int COL_IND_WAITED_COUNT = 6;
    private static final int COL_IND_WAITED_TIME = 7;
    private static final int COL_IND_LOCK_NAME = 8;
    private static final int COL_IND_LOCK_OWNER_NAME = 9;
    private static final int QTY_OF_COLS = 10;
    /**
     * Short column keys matched case-insensitively by getColIndex, unlike the longer header texts
     * in COLUMN_TITLES.
     */
    private static final String[] COLUMN_NAMES = {
        "TID",
        "Name",
        "State",
        "CPU",
        "BlockedCnt",
        "BlockedTime",
        "WaitedCnt",
        "WaitedTime",
        "LockName",
        "LockOwnerName"
    };
    /**
     * Maps a column key to its model index; a negative search result falls back to 0, the TID
     * column, so callers always get a usable index.
     */
    public static int getColIndex(String column) {
        int index = Search.scanStrIgnoreCase(COLUMN_NAMES, column);
        if (index < 0) index = COL_IND_IDENT;
        return index;
    }
    /**
     * Inverse of getColIndex; an index outside 0..9 yields the TID key instead of throwing.
     */
    public static String getColName(int ix) {
        if (ix >= 0 && ix < QTY_OF_COLS) return COLUMN_NAMES[ix];
        else return COLUMN_NAMES[COL_IND_IDENT];
    }

    /**
     * Header texts; the time columns are shown in milliseconds, the unit _refresh converts to.
     */
    private static final String[] COLUMN_TITLES = {
        "TID",
        "Name",
        "State",
        "CPU, ms",
        "Blocked count",
        "Blocked time, ms",
        "Waited count",
        "Waited time, ms",
        "Lock name",
        "Lock owner name"
    };
    /**
     * Column classes handed to JTable through getColumnClass; clickOverHeader also uses Long here
     * to pick descending order as the default.
     */
    private static final Class<?>[] COLUMN_CLASSES = {
        Long.class,
        String.class,
        String.class,
        Long.class,
        Long.class,
        Long.class,
        Long.class,
        Long.class,
        String.class,
        String.class
    };
    // arrows shown in the header of the ordering column
    private static final char UP_PICTOGRAM = '\u2191';
    private static final char DOWN_PICTOGRAM = '\u2193';
    /**
     * Which model columns are shown; the CPU entry is overwritten from the options in the
     * constructor and the CPU and contention time entries by the monitoring setters.
     */
    private boolean[] columnsEnabled = {
        true,
	true,
	true,
	false,
	true,
	false,
	true,
    	false,
	true,
	true
    };
    /**
     * Model index to table column index, or -1 for a hidden column; rebuilt by createDataModel.
     */
    private int[] columnsIndexInTable = new int[QTY_OF_COLS];

    private ThreadInfoPanelOptions_Ix threadInfoPanelOptions;
    private HotKeyButtons hotKeyButtons;
    private HotKeyButton startStopRefresh;

    private int qtyOfCols;
    private String[] columnTitles;
    private Class<?>[] columnClasses;
    /**
     * Table column index to model index, the reverse of columnsIndexInTable; it stays null until
     * the first createDataModel, and saveSelectedRow uses that null to skip the first call.
     */
    private int[] columnIndexes;
    private int numberOfThreads = 0;
    /**
     * Current snapshot, compacted to numberOfThreads entries; after order() threadInfo follows the
     * displayed row order, while _TIDs and _CPU keep snapshot order.
     */
    private long[] _TIDs;
    private ThreadInfo[] threadInfo;
    private long[] _CPU;
    /**
     * Previous snapshot in unsorted order, the base for delta values; prevTIDs is searched to find
     * each thread's earlier row.
     */
    private int prevNumberOfThreads = 0;
    private long[] prevTIDs;
    private ThreadInfo[] prevThreadInfo;
    private long[] prevCPU;

    /**
     * Set by createDataModel so the next _refresh keeps the selection saved before the model swap
     * instead of saving again from the new model.
     */
    private boolean dataModelChanged;
    private long selectedThreadIdent;
    private String selectedThreadName;

    /**
     * True shows per-interval growth; false shows totals since thread start.
     */
    private boolean deltaOutputMode = true;

    private JTable table;
    /**
     * Replaced as a whole by each _refresh; the anonymous table model reads through this field, so
     * it always sees the latest table.
     */
    private OrderableTable data = new OrderableTable(0, 0);

    private MonitorTableColorRenderer renderer = new MonitorTableColorRenderer();

    /**
     * Guards snapshot arrays, data, column layout and ordering against concurrent refresh, header
     * clicks and checkbox actions.
     */
    private Object syncRefresh = new Object();
    /**
     * Index of the sort column in table columns, not model columns; orderIndex and descending
     * decide both the sort and the header arrow.
     */
    private int orderIndex;
    private boolean descending;
    private int mouseOverColumnHeaderIndex = -1; // if no one column highlighted

    /**
     * Period in milliseconds; 4000 matches the default of 4 seconds and is replaced by the spinner
     * value during jbInit.
     */
    private int interval_msec = 4000;
    /**
     * Null while periodic refreshing is stopped; switchAutoRefreshing uses this to decide between
     * start and stop, always under syncPeriodicRefreshing.
     */
    private PeriodicRefreshing  periodicRefreshing;
    private Object syncPeriodicRefreshing = new Object();

    private BorderLayout borderLayout = new BorderLayout(H_GAP, V_GAP);
    private JScrollPane spTable = new JScrollPane();
    private Border borderControl = BorderFactory.createEtchedBorder();
    private JPanel pnlControl            = new JPanel();
    private JPanel pnlGeneralInfo        = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));

    // general info
    private JPanel pnlThreadCount        = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
    private JLabel lblThreadCount        = new JLabel("Current thread count:");
    private JLabel lblThreadCountVal     = new JLabel("");

    private JPanel pnlPeakThreadCount        = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
    private JLabel lblPeakThreadCount        = new JLabel("Peak thread count:");
    private JLabel lblPeakThreadCountVal     = new JLabel("");

    private JPanel pnlTotalStartedThreadCount        = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
    private JLabel lblTotalStartedThreadCount        = new JLabel("Total started thread count:");
    private JLabel lblTotalStartedThreadCountVal     = new JLabel("");

    private JPanel pnlRefreshPeriod = new JPanel();
    private JButton btnStartStop         = new JButton();
    private JLabel lblRefreshPeriod      = new JLabel("with period ");
    private JSpinner spnRefreshPeriod    = new JSpinner();
    private JLabel lblRefreshPeriodSec   = new JLabel(" sec ");
    private JCheckBox ckbShowAccumulative = new JCheckBox();
    private JCheckBox ckbCPUMonitoring  = new JCheckBox();
    private JCheckBox ckbContentionMonitoring  = new JCheckBox();
    private JButton btnShowStack         = new JButton();
    /**
     * Reused window for stack traces; closing it only hides it, so the same frame and text area
     * serve each showStack call.
     */
    private JFrame frmStack              = new JFrame();
    private KeyEventDispatcher keyEventDispatcher;
    private JTextArea taStack            = new JTextArea();
    private JScrollPane scpStack;

    /**
     * Reads stored settings, converts the stored order column to a table index, builds the UI and
     * takes the first snapshot.
     */
    public ThreadInfoPanel(ThreadInfoPanelOptions_Ix threadInfoPanelOptions) {
        this.threadInfoPanelOptions = threadInfoPanelOptions;

        // init 
        columnsEnabled[COL_IND_CPU_TIME] = getThreadInfoShowCPUEnabled();

        // The stored flag means accumulative values, so delta mode is its inverse.
        deltaOutputMode = !getThreadInfoShowAccumulativeEnabled();
        orderIndex = getThreadInfoOrderedColumn();
        descending = getThreadInfoDescendingOrderEnabled();
        // The stored order column is a model index; each hidden column before it shifts it left by
        // one. Example: stored 4 (BlockedCnt) with column 3 (CPU) hidden gives table index 3. A
        // hidden stored column resets to ascending TID.
        if (columnsEnabled[orderIndex]) {
            for (int last = orderIndex, i = 0; i < last; i++) {
                if (!columnsEnabled[i]) orderIndex--;
            }
        } else {
            orderIndex = COL_IND_IDENT;
            descending = false;
        }

        // jbInit builds the table model, which refresh needs, so it must come first.
        jbInit();
        refresh(); // force refresh
    }

    /**
     * Rebuilds the column layout from columnsEnabled, installs a new table model over it and
     * carries the sort column across the change. It saves the selection first because the old
     * threadInfo and table still match at that point.
     */
    private void createDataModel() {

        // Old table-to-model mapping, needed to learn which model column orderIndex pointed at
        // before the rebuild.
        int[] prevColumnIndexes = columnIndexes;

        saveSelectedRow();

        // create used columns

        // determine Ix of used columns 
        qtyOfCols = 0;
        for (int ix = 0; ix < QTY_OF_COLS; ix++) {
            if (columnsEnabled[ix]) qtyOfCols++;
        }
        columnIndexes = new int[qtyOfCols];
        columnTitles = new String[qtyOfCols];
        columnClasses = new Class[qtyOfCols];
        // Single pass filling both directions of the mapping. Example: enabled model columns
        // 0,1,2,4,6,8,9 give table columns 0..6, with columnsIndexInTable[4] = 3 and
        // columnsIndexInTable[3] = -1.
        for (int ix, col = 0, i = 0; i < QTY_OF_COLS; i++) {
            if (columnsEnabled[i]) {
                columnsIndexInTable[i] = col;
                ix = (columnIndexes[col] = i);
                columnTitles[col] = COLUMN_TITLES[ix];
                columnClasses[col] = COLUMN_CLASSES[ix];
                col++;
            } else {
		columnsIndexInTable[i] = -1;
	    }
        }
        // If the old sort column is now hidden, steps left through the old columns until one that
        // survives, stopping at 0. Example: old layout 0,1,2,3,4,... sorted on CPU at 3; CPU
        // hidden, so 2 (State) is tried and kept as table column 2.
        if (prevColumnIndexes != null) {
            while (true) {
                if (columnsIndexInTable[prevColumnIndexes[orderIndex]] >= 0) {
                    orderIndex = columnsIndexInTable[prevColumnIndexes[orderIndex]];
                    break;
                }
                if (orderIndex <= COL_IND_IDENT) break;
                orderIndex--;
            }
        }

        // The model reads all sizes and titles through fields, so it tracks later changes to data,
        // orderIndex and descending without being rebuilt.
        TableModel dataModel = new AbstractTableModel() {
            public int getColumnCount() { return qtyOfCols; }
            public int getRowCount() { return data.getNumberOfRows(); }
            public Object getValueAt(int row, int col) {
                return data.get(row, col);
            }
            // Adds an up arrow for ascending order or a down arrow for descending order to the
            // sort column's title only.
            public String getColumnName(int column) {
                if (orderIndex != column) return columnTitles[column];
                else if (!descending) return UP_PICTOGRAM + columnTitles[column];
                else return DOWN_PICTOGRAM + columnTitles[column];
            }
	    public Class<?> getColumnClass(int columnIndex) {return columnClasses[columnIndex]; }
        };
        // Installs the new column set; renderer.setup gets this panel so the renderer can read the
        // order column and the hovered header through the MonitorTableIx getters.
        table.setModel(dataModel);
        renderer.setup(this);
        dataModelChanged = true;
    }

    private void jbInit() {
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
        table = new JTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(true);

        // Model created before any control, because setCPUMonitoringEnabled and later refresh
        // calls rely on columnIndexes and table.
        createDataModel();

        pnlThreadCount.add(lblThreadCount);
        pnlThreadCount.add(lblThreadCountVal);
        pnlPeakThreadCount.add(lblPeakThreadCount);
        pnlPeakThreadCount.add(lblPeakThreadCountVal);
        pnlTotalStartedThreadCount.add(lblTotalStartedThreadCount);
        pnlTotalStartedThreadCount.add(lblTotalStartedThreadCountVal);

        pnlGeneralInfo.add(pnlThreadCount);
        pnlGeneralInfo.add(pnlPeakThreadCount);
        pnlGeneralInfo.add(pnlTotalStartedThreadCount);

        SunBug4783068Fixer.attach(btnStartStop);
        // Hot-key path passes true, so startAutoRefreshing and stopAutoRefreshing skip
        // advanceTextIndex and setText for the button.
        KeyListener keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switchAutoRefreshing(true);
            }
        };
        startStopRefresh = new HotKeyButton(
            btnStartStop, new String[] {"Start refsresh", "Stop refsresh"}, 'S', InputEvent.CTRL_DOWN_MASK, keyListener
        );
        lstHotKeyButtons.add(startStopRefresh);
        btnStartStop.setToolTipText(
            "<HTML>Push to start periodic refreshing, hot key: <b>Ctrl-S</b></HTML>"
        );
        // Mouse path passes false, so the start/stop methods advance the button text themselves.
        btnStartStop.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    switchAutoRefreshing(false);
                }
            }
        );
        btnStartStop.setEnabled(true);

        // Hot keys flip the checkbox state by hand and then run the same handler a click would,
        // with a null event.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                ckbCPUMonitoring.setSelected(!ckbCPUMonitoring.isSelected());
                actionPerpormed_ckbCPUMonitoring(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(ckbCPUMonitoring, "CPU monitoring", 'P', InputEvent.CTRL_DOWN_MASK, keyListener));
        ckbCPUMonitoring.setToolTipText(
            "<HTML>Show/hide CPU time column, hot key: <b>Ctrl-P</b></HTML>"
        );
        // getThreadInfoShowCPUEnabled already returns false when CPU time is unsupported, so the
        // box never starts checked without support.
        ckbCPUMonitoring.setSelected(getThreadInfoShowCPUEnabled());
        ckbCPUMonitoring.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerpormed_ckbCPUMonitoring(e);
            }
        });
        // Syncs the JVM bean and columnsEnabled with the checkbox before the first refresh; the
        // column layout itself is not rebuilt here.
        setCPUMonitoringEnabled(ckbCPUMonitoring.isSelected());


        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                ckbContentionMonitoring.setSelected(!ckbContentionMonitoring.isSelected());
                actionPerpormed_ckbContentionMonitoring(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(ckbContentionMonitoring, "Contention monitoring", 'e', InputEvent.CTRL_DOWN_MASK, keyListener));
        ckbContentionMonitoring.setToolTipText(
            "<HTML>Show/hide contention time column, hot key: <b>Ctrl-E</b></HTML>"
        );
        // Contention timing always starts off and is not read from the options.
        ckbContentionMonitoring.setSelected(false);
        ckbContentionMonitoring.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerpormed_ckbContentionMonitoring(e);
            }
        });
        setContentionMonitoringEnabled(ckbContentionMonitoring.isSelected());

        spnRefreshPeriod.setToolTipText("hot input: 1,2,...,9");
        // Default 4, range 1..100 seconds, step 1.
        spnRefreshPeriod.setModel(new SpinnerNumberModel(DEFAULT_REFR_PERIOD, MIN_REFR_PERIOD, MAX_REFR_PERIOD, STEP_REFR_PERIOD));
        int refreshPeriod_sec = getThreadInfoRefreshPeriod_sec(); // stored 
        // Clamps the stored period into 1..100 so the spinner value stays within its model's
        // bounds.
        if (refreshPeriod_sec < MIN_REFR_PERIOD) refreshPeriod_sec = MIN_REFR_PERIOD;
        else if (refreshPeriod_sec > MAX_REFR_PERIOD) refreshPeriod_sec = MAX_REFR_PERIOD;
        spnRefreshPeriod.getModel().setValue(refreshPeriod_sec);
        spnRefreshPeriod.addChangeListener (
            new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent evt) {
                    refreshPeriod_stateChanged();
                }
            }
        );

        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                ckbShowAccumulative.setSelected(!ckbShowAccumulative.isSelected());
                actionPerpormed_ckbShowAccumulative(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(ckbShowAccumulative, "Show Accumulative", 'h', InputEvent.CTRL_DOWN_MASK, keyListener));
        ckbShowAccumulative.setToolTipText(
            "<HTML>On/Off accumulative values in columns, hot key: <b>Ctrl-H</b></HTML>"
        );
        // Checkbox shows accumulative mode, the inverse of deltaOutputMode.
        ckbShowAccumulative.setSelected(!deltaOutputMode);
        ckbShowAccumulative.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerpormed_ckbShowAccumulative(e);
            }
        });

        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                showStack();
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnShowStack, "Stack", 't', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnShowStack.setEnabled(true);
        btnShowStack.setToolTipText(
            "<HTML>Shows calling stack of selected thread, hot key: <b>Ctrl-T</b></HTML>"
        );
        btnShowStack.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showStack();
                }
            }
        );

        pnlRefreshPeriod.setBackground(Color.LIGHT_GRAY);
        pnlRefreshPeriod.add(btnStartStop);
        pnlRefreshPeriod.add(lblRefreshPeriod);
        pnlRefreshPeriod.add(spnRefreshPeriod);
        pnlRefreshPeriod.add(lblRefreshPeriodSec);

        pnlControl.setBorder(borderControl);
        pnlControl.add(pnlRefreshPeriod);
        pnlControl.add(ckbShowAccumulative);
        // CPU and contention checkboxes are only added when the JVM supports those measurements;
        // their hot keys are still registered.
        if (CPU_SUPPORTED) pnlControl.add(ckbCPUMonitoring);
        if (CONTENTION_SUPPORTED) pnlControl.add(ckbContentionMonitoring);
        pnlControl.add(btnShowStack);

        setPreferredSize(new Dimension(1024, 500));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Header clicks change the sort; enter, exit and move track which header is under the
        // mouse for highlighting.
        table.getTableHeader().addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent e) { clickOverHeader(e); }
                public void mouseEntered(MouseEvent e) { thisMouseEntered(e); }
                public void mouseExited(MouseEvent e) { thisMouseExited(e); }
            }
        );
        table.getTableHeader().addMouseMotionListener(
            new MouseMotionListener() {
                public void mouseDragged(MouseEvent e) {/* ignore */}
                public void mouseMoved(MouseEvent e) { thisMouseMoved(e); }
            }
        );
        // Mouse moves over cells decide per cell whether a truncated value gets a tooltip.
        table.addMouseMotionListener(
            new MouseMotionListener() {
                public void mouseDragged(MouseEvent e) {/* ignore */}
                public void mouseMoved(MouseEvent e) { mouseMovedOverTable(e); }
            }
        );

	spTable.getViewport().add(table);


        setLayout(borderLayout);
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        this.add(pnlGeneralInfo, BorderLayout.NORTH);
        this.add(spTable, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);

        taStack.setEditable(false);
        taStack.setTabSize(2);

        scpStack = new JScrollPane();
        scpStack.getViewport().add(taStack, null);

        frmStack.getContentPane().setLayout(new BorderLayout());
        frmStack.getContentPane().add(scpStack, BorderLayout.CENTER);

        KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Registers a dispatcher with the global focus manager for the stack frame; it is kept in
        // a field and not removed in the code shown.
        keyEventDispatcher = new KeyboardEventDispatcher(frmStack, true);
        keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
        frmStack.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    frmStack.setVisible(false);
                }
            }
        );
        // Escape alone, or Alt-F4, hides the stack frame; other modifier combinations are ignored.
        frmStack.addKeyListener(
            new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    int keyCode = e.getKeyCode();
                    int modifiers = e.getModifiersEx();
                    if (
                        (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0)
                        ||
                        (keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK)
                    ) frmStack.setVisible(false);
                }
            }
        );

        frmStack.setSize(600, 400);
        Draw.centerPosition(frmStack);

        // Collects all hot-key buttons registered above and colors their hot-key marks.
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }

    /**
     * Shows the stack of the selected row, or a message when no row is selected.
     */
    private void showStack() {
        int selectedRow = -1;
        ThreadInfo info = null;
        // Selection and threadInfo are read under the lock so both belong to the same refresh;
        // threadInfo is in displayed row order after order().
        synchronized (syncRefresh) {
            selectedRow = table.getSelectedRow();
            if (selectedRow >= 0) {
                info = threadInfo[selectedRow];
            }
        }
        // The ThreadInfo was captured from the snapshot, so the stack shown is the one from the
        // last refresh, not a live one.
        if (selectedRow >= 0) showStack(info);
        else new MessageWindow("No selected thread", 20).setVisible(true);
    }

    /**
     * Builds a text block like ThreadInfo.toString, with a header line of name, id, state and lock
     * details followed by one tab-indented line per frame. Lock monitors and synchronizers are not
     * listed.
     */
    private void showStack(ThreadInfo info) {
        StackTraceElement[] stack = info.getStackTrace();
        StringBuilder strBuf = new StringBuilder(2000);

        // first part of the thread info related to the thread itself:
        strBuf.append("Thread \"" + info.getThreadName() + "\" Id=" +
            info.getThreadId() + " " +
            info.getThreadState()
        );

        // expose the lock name if the thread is waiting for a lock:
        if (info.getLockName() != null) {
            strBuf.append(" on " + info.getLockName());
        }

        // expose the thread that owns the lock being waited on:
        if (info.getLockOwnerName() != null) {
            strBuf.append(" owned by \"" + info.getLockOwnerName() +
                "\" Id=" + info.getLockOwnerId()
            );
        }

        // is the thread suspended?
        if (info.isSuspended()) {
            strBuf.append(" (suspended)");
        }

        // is the thread executing native code?
        if (info.isInNative()) {
            strBuf.append(" (in native)");
        }

        // second part of the thread info has the stack entries
        // elided are the locked monitors and locked synchronizers:
        strBuf.append("\n\n");
        // Newline after every frame but the last, except a single frame gets one too. Example: 3
        // frames break after frames 0 and 1.
        for (int i = 0; i < stack.length; i++) {
            strBuf.append("\tat " + stack[i]);
            if (i == 0 || i < stack.length-1) strBuf.append('\n');
        }
        taStack.setText(strBuf.toString());
        frmStack.setTitle("Thread \"" + info.getThreadName() + "\"");
        frmStack.setVisible(true);
        frmStack.setState(Frame.NORMAL);

        // Deferred so it runs after the new text is laid out; a view offset at (x, y) is scrolled
        // back by (-x, -y) so a reused frame opens at the top.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    JViewport viewport = scpStack.getViewport();
                    Rectangle rectangle = viewport.getViewRect();
                    if (rectangle.x != 0 || rectangle.y != 0) {
                        viewport.scrollRectToVisible(
                            new Rectangle(-rectangle.x, -rectangle.y, rectangle.width, rectangle.height)
                        );
                    }
                }
            }
        );
    }

    /**
     * Stores the period for the next start and pushes it to a running refresher, which wakes up
     * and applies it at once.
     */
    private void setRefreshPeriod(int interval_msec) {
        synchronized (syncPeriodicRefreshing) {
            this.interval_msec = interval_msec;
            if (this.periodicRefreshing != null) this.periodicRefreshing.setInterval(interval_msec);
        }
    }

    /**
     * Toggles refreshing; an interrupt while joining the stopping thread is swallowed and leaves
     * the controls as they were.
     */
    private void switchAutoRefreshing(boolean hotKeyUsed) {
        synchronized (syncPeriodicRefreshing) {
            try {
                if (periodicRefreshing == null) startAutoRefreshing(hotKeyUsed);
                else stopAutoRefreshing(hotKeyUsed);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    } // switchAutoRefreshing(boolean hotKeyUsed)

    /**
     * Creates a new thread each start, since a stopped Thread cannot be restarted.
     */
    private void startAutoRefreshing(boolean hotKeyUsed) {
        synchronized (syncPeriodicRefreshing) {
            if (!hotKeyUsed) {
                startStopRefresh.advanceTextIndex();
                btnStartStop.setText("Stop refresh");
            }
            btnStartStop.setToolTipText(
                "<HTML>Push to stop periodic refreshing, hot key: <b>Ctrl-S</b></HTML>"
            );
            lblRefreshPeriod.setText("change period ");
            // The first refresh happens immediately, before the first sleep.
            periodicRefreshing = new PeriodicRefreshing(interval_msec);
            periodicRefreshing.start();
        }
    }

    public void stopAutoRefreshing(boolean hotKeyUsed) throws InterruptedException {
        synchronized (syncPeriodicRefreshing) {
            if(periodicRefreshing == null) return;
            // interrupt ends the sleep in run(); with internalInterrupt false the loop exits, and
            // join waits for that, so the thread requests no refresh after this returns.
            periodicRefreshing.interrupt();
            periodicRefreshing.join();
            periodicRefreshing = null;
            if (!hotKeyUsed) {
                startStopRefresh.advanceTextIndex();
                btnStartStop.setText("Start refresh");
            }
            btnStartStop.setToolTipText(
                "<HTML>Push to start periodic refreshing, hot key: <b>Ctrl-S</b></HTML>"
            );
            lblRefreshPeriod.setText("with period ");
        }
    } // stopAutoRefreshing()

    /**
     * Order matters: the monitoring setter updates columnsEnabled, createDataModel rebuilds
     * columns from it, refresh fills them, and only then is the choice stored.
     */
    private void actionPerpormed_ckbCPUMonitoring(ActionEvent e) {
        synchronized (syncRefresh) {
            setCPUMonitoringEnabled(ckbCPUMonitoring.isSelected());
            createDataModel();
            refresh();
            setThreadInfoShowCPUEnabled(ckbCPUMonitoring.isSelected());
        }
    } // actionPerpormed_ckbCPUMonitoring

    /**
     * Same sequence as the CPU handler; the contention choice is not written to the options.
     */
    private void actionPerpormed_ckbContentionMonitoring(ActionEvent e) {
        synchronized (syncRefresh) {
            setContentionMonitoringEnabled(ckbContentionMonitoring.isSelected());
            createDataModel();
            refresh();
        }
    } // actionPerpormed_ckbContentionMonitoring

    /**
     * Columns stay the same, so only the values are recomputed.
     */
    private void actionPerpormed_ckbShowAccumulative(ActionEvent e) {
        synchronized (syncRefresh) {
            deltaOutputMode = !ckbShowAccumulative.isSelected();
            refresh();
            setThreadInfoShowAccumulativeEnabled(ckbShowAccumulative.isSelected());
        }
    } // actionPerpormed_ckbShowAccumulative

    /**
     * Repeats refresh on the Swing event thread every interval until a stop interrupt. An
     * interrupt flagged as internal only restarts the loop, which refreshes at once and then
     * sleeps with the new interval.
     */
    private class PeriodicRefreshing extends Thread {
        private int interval_msec;
        /**
         * Tells run whether an interrupt came from setInterval (keep going) or from
         * stopAutoRefreshing (exit).
         */
        private boolean internalInterrupt;
        PeriodicRefreshing(int interval_msec) {
            super("TM_refresh");
            this.interval_msec = interval_msec;
        }
        /**
         * Called by setRefreshPeriod under syncPeriodicRefreshing; the new interval takes effect
         * after the interrupt cuts the current sleep short.
         */
        void setInterval(int interval_msec) {
            this.interval_msec = interval_msec;
            // periodicRefreshing is the outer field, which holds this same thread while it runs.
            if (periodicRefreshing == null) return;
            // called under syncPeriodicRefreshing, hence none can change period concurrently
            // and, as consequence, the period cannot be changed during interruption
            internalInterrupt = true;
            periodicRefreshing.interrupt();
        }
        /**
         * Each refresh is one invokeAndWait call, so refreshes never overlap and the thread waits
         * for each one to finish before sleeping.
         */
        public void run() {
            while (true) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() { refresh(); }
                    });
                    sleep(interval_msec);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (InterruptedException e) {
                    if (!internalInterrupt) break;
                    else internalInterrupt = false;
                }
            }
        }
    } // class  PeriodicRefreshing

    /**
     * Public entry point; all snapshot work runs under syncRefresh.
     */
    public void refresh() { synchronized (syncRefresh) { _refresh(); } }

    /**
     * Takes a new snapshot, converts it into table rows and swaps it in, then sorts, notifies the
     * table and restores the selection.
     */
    private void _refresh() {

        // After a model rebuild the selection was already saved by createDataModel from the old
        // layout.
        if (!dataModelChanged) saveSelectedRow();
        else dataModelChanged = false;

        _TIDs = THREAD_MX.getAllThreadIds();
        // Integer.MAX_VALUE asks for the full stack depth, which showStack needs; entries are null
        // for threads that ended between the two calls.
        threadInfo = THREAD_MX.getThreadInfo(_TIDs, Integer.MAX_VALUE);

        numberOfThreads = 0;
	int i;
        // Compacts in place, moving ids along with infos. Example: infos [a, null, b] become a at
        // 0 and b at 1 with numberOfThreads 2; slots past numberOfThreads are stale.
        for (i = 0; i < threadInfo.length; i++) {
            if (threadInfo[i] != null) {
                if (i > numberOfThreads) {
                    // compress
                    threadInfo[numberOfThreads] = threadInfo[i];
                    _TIDs[numberOfThreads] = _TIDs[i];
                }
                numberOfThreads++; // for threadInfo
            }
        }
        // Current count is the number of non-null infos; peak and total started come straight from
        // the bean.
        lblThreadCountVal.setText("" + numberOfThreads);
        lblPeakThreadCountVal.setText("" + THREAD_MX.getPeakThreadCount());
        lblTotalStartedThreadCountVal.setText("" + THREAD_MX.getTotalStartedThreadCount());
        // Raw CPU nanoseconds per snapshot row, -1 included; stored as prevCPU for the next delta.
        _CPU = new long[numberOfThreads];

	// The first snapshot has no base, so it shows totals even in delta mode.
	boolean useDeltaMode = deltaOutputMode && prevThreadInfo != null;
        int[] tidIndexes = null;
	// For each current thread, its row in the previous snapshot or a negative value if it is new;
	// threads are matched by id.
	if (useDeltaMode) {
	    tidIndexes = new int[numberOfThreads];
            for (i = 0; i < numberOfThreads; i++) {
                tidIndexes[i] = Search.scan(prevTIDs, _TIDs[i], 0, prevNumberOfThreads-1);
            }
	}
        long nanoseconds;
        long milliseconds;
	// Built in a local table and only published through this.data when complete, so the model
	// never shows a half-filled table.
	OrderableTable data = new OrderableTable(numberOfThreads, qtyOfCols);
        // Walks model columns, skipping hidden ones, and writes each into its table column taken
        // from columnsIndexInTable.
        for (int col, j, k = 0; k < QTY_OF_COLS; k++) {
            if (!columnsEnabled[k]) continue;
	    col = columnsIndexInTable[k];
            switch(k) { // not col!
            case COL_IND_IDENT:
                for (j = 0; j < numberOfThreads; j++) data.put(j, col, new Long(_TIDs[j]));
                break;
            case COL_IND_NAME:
                for (j = 0; j < numberOfThreads; j++) data.put(j, col, threadInfo[j].getThreadName());
                break;
            case COL_IND_STATE:
                for (j = 0; j < numberOfThreads; j++) data.put(j, col, threadInfo[j].getThreadState().toString());
                break;
            case COL_IND_CPU_TIME:
                for (j = 0; j < numberOfThreads; j++) {
		    Object val;
                    // Returns -1 when CPU timing is disabled or the thread is no longer alive;
                    // that shows as undefined.
                    nanoseconds = THREAD_MX.getThreadCpuTime(_TIDs[j]); // reports in nanosecond 
                    _CPU[j] = nanoseconds;
                    if (nanoseconds == -1) {
			val = "undefined";
		    } else {
			// Delta only when the thread existed before with a valid CPU time; negative deltas are
			// clamped to 0. Example: 150,000,000 ns before, 170,500,000 ns now gives 20,500,000
			// ns, shown as 20 ms.
			if (useDeltaMode && tidIndexes[j] >= 0 && prevCPU[tidIndexes[j]] >= 0) {
			    nanoseconds -= prevCPU[tidIndexes[j]];
			    if (nanoseconds < 0) nanoseconds = 0;
			}
			val = new Long(nanoseconds/1000000); // nsec -> msec
		    }
                    data.put(j, col, val);
                }
                break;
            // Counts need no -1 check; new threads in delta mode show their full count.
            case COL_IND_BLOCKED_COUNT:
                for (j = 0; j < numberOfThreads; j++) {
		    long n = threadInfo[j].getBlockedCount();
		    if (useDeltaMode && tidIndexes[j] >= 0) {
			n -= prevThreadInfo[tidIndexes[j]].getBlockedCount();
			if (n < 0) n = 0;
		    }
		    data.put(j, col, new Long(n));
		}
                break;
            case COL_IND_BLOCKED_TIME:
                for (j = 0; j < numberOfThreads; j++) {
                    // If the thread contention monitoring is disabled 
                    // (the initial default), 
                    // this method returns -1.
		    Object val;
                    // Blocked and waited times are already in milliseconds, so they are not
                    // divided.
                    milliseconds = threadInfo[j].getBlockedTime();
                    if (milliseconds == -1) {
			val = "undefined";
		    } else {
			// Delta only if the previous time was also defined, so turning monitoring on does not
			// subtract -1.
			if (useDeltaMode && tidIndexes[j] >= 0 && prevThreadInfo[tidIndexes[j]].getBlockedTime() >= 0) {
			    milliseconds -= prevThreadInfo[tidIndexes[j]].getBlockedTime();
			    if (milliseconds < 0) milliseconds = 0;
			}
			val = new Long(milliseconds); // msec 
		    }
                    data.put(j, col, val);
                }
                break;
            case COL_IND_WAITED_COUNT:
                for (j = 0; j < numberOfThreads; j++) {
		    long n = threadInfo[j].getWaitedCount();
		    if (useDeltaMode && tidIndexes[j] >= 0) {
			n -= prevThreadInfo[tidIndexes[j]].getWaitedCount();
			if (n < 0) n = 0;
		    }
		    data.put(j, col, new Long(n));
		}
                break;
            case COL_IND_WAITED_TIME:
                for (j = 0; j < numberOfThreads; j++) {
                    // If the thread contention monitoring is disabled (the initial default), 
		    // this method returns -1.
		    Object val;
                    milliseconds = threadInfo[j].getWaitedTime();
                    if (milliseconds == -1) {
			val = "undefined";
		    } else {
			if (useDeltaMode && tidIndexes[j] >= 0 && prevThreadInfo[tidIndexes[j]].getWaitedTime() >= 0) {
			    milliseconds -= prevThreadInfo[tidIndexes[j]].getWaitedTime();
			    if (milliseconds < 0) milliseconds = 0;
			}
			val = new Long(milliseconds);
		    }
                    data.put(j, col, val);
                }
                break;
            // A thread not waiting on a lock has a null name, shown as an empty cell.
            case COL_IND_LOCK_NAME:
                for (j = 0; j < numberOfThreads; j++) {
                    String tmpStr = threadInfo[j].getLockName();
                    tmpStr = tmpStr != null ? tmpStr : "";
                    data.put(j, col, tmpStr);
                }
                break;
            case COL_IND_LOCK_OWNER_NAME:
                for (j = 0; j < numberOfThreads; j++) {
                    String tmpStr = threadInfo[j].getLockOwnerName();
                    tmpStr = tmpStr != null ? tmpStr : "";
                    data.put(j, col, tmpStr);
                }
                break;
            // Reached only if columnsEnabled has more entries than the cases above.
            default:
                throw new RuntimeException("Illegal column: " + COLUMN_TITLES[k]);
            }
        }


        // save current indexes in trhe table for search corresponding indexes 
        // and evaluate delta for thread times by finding entries for the same threads
        prevTIDs = _TIDs;
        // Saved before order(), which builds a new sorted array, so prevThreadInfo stays in the
        // same unsorted order as prevTIDs and prevCPU.
        prevThreadInfo = threadInfo;
        prevNumberOfThreads = numberOfThreads;
        prevCPU = _CPU;
	// Publishes the new table; the model's getRowCount and getValueAt now read it.
	this.data = data;

        // Sorts data and reorders threadInfo to match, so table rows and threadInfo rows agree
        // again.
        order();

        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        // Header repaint refreshes the arrow and hover highlight.
        table.getTableHeader().repaint();
	// Re-selects the same thread, which may now sit on another row or be gone.
	restoreSelectedRow();
    }

    /**
     * Records the selected thread's id and name, or -1 and null when there is none or no model
     * yet.
     */
    private void saveSelectedRow() {
        int selectedRow = -1;
        selectedThreadIdent = -1;
        selectedThreadName = null;
        if (columnIndexes != null) {
            selectedRow = table.getSelectedRow();
            if (selectedRow >= 0) {
                // Table row indexes threadInfo directly, which holds only while threadInfo is in
                // the displayed order left by order().
                selectedThreadIdent = threadInfo[selectedRow].getThreadId();
                selectedThreadName = threadInfo[selectedRow].getThreadName();
            }
        }
    } // saveSelectedRow()

    /**
     * Re-selects by id first; if the id is gone, the first row with the same name is selected;
     * otherwise the selection is left alone.
     */
    private void restoreSelectedRow() {
        if (selectedThreadIdent >= 0) {
            int idRow = -1;
            int nameRow = -1;
            // The loop stops at the id match; a name match is only recorded for rows before it,
            // and it is used only when no id matches.
            for (int i = 0; i < numberOfThreads; i++) {
                if (threadInfo[i].getThreadId() == selectedThreadIdent) {
                    idRow = i;
                    break;
                } else if (nameRow == -1 && threadInfo[i].getThreadName().equals(selectedThreadName)) {
                    nameRow = i;
                }
            }
            if (idRow >= 0) {
                table.setRowSelectionInterval(idRow, idRow);
                return;
            }
            if (nameRow >= 0) {
                table.setRowSelectionInterval(nameRow, nameRow);
                return;
            }
        }
    } // restoreSelectedRow()

    // MonitorTableIx
    /** @return table on the panel to show */
    public JTable getTable() { return table; }
    /** @return ordering column index */
    public int getOrderColumn() { return orderIndex; }
    /** @return is ordering descending */
    public boolean isOrderDescending() { return descending; }
    /** @return mouse over column header index */
    public int getMouseOverColumnHeaderIndex() { return mouseOverColumnHeaderIndex; }


    /**
     * Besides hot keys, tracks the Ctrl-held sequence in INT_SEQ: each matching key advances and
     * is consumed, the full sequence interrupts the selected thread. Any key without exactly Ctrl
     * resets progress; a non-matching Ctrl key leaves it unchanged.
     */
    public void keyPressed(KeyEvent e) {
        hotKeyButtons.keyPressed(e);
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // The Ctrl key's own press carries only the Ctrl mask and does not match, so it neither
        // advances nor resets.
        if (modifiers != InputEvent.CTRL_DOWN_MASK) nextCharOfIntSeq = 0;
        else if (keyCode == INT_SEQ[nextCharOfIntSeq]) {
            if (++nextCharOfIntSeq == INT_SEQ.length) {
                nextCharOfIntSeq = 0;
                interruptSelectedThread();
            }
            e.consume();
        }
    }
    /**
     * Releasing Ctrl restarts the sequence, so all its keys must be pressed while Ctrl is held
     * down once.
     */
    public void keyReleased(KeyEvent e) {
        hotKeyButtons.keyReleased(e);
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) nextCharOfIntSeq = 0;
    }
    /**
     * Digits 1 to 9 typed without modifiers set the period in seconds; 0 is ignored because it is
     * below the minimum of 1.
     */
    public void keyTyped(KeyEvent e) {
        char keyChar = e.getKeyChar();
        int modifiers = e.getModifiersEx();
        if (modifiers == 0 && Character.isDigit(keyChar) && keyChar != '0') {
            spnRefreshPeriod.getModel().setValue(Character.digit(keyChar, 10));
            refreshPeriod_stateChanged();
            e.consume();
        }
    }

    /**
     * Converts spinner seconds to milliseconds for the refresher (4 gives 4000) and stores the
     * seconds in the options.
     */
    private void refreshPeriod_stateChanged() {
        setRefreshPeriod(1000*((Integer) spnRefreshPeriod.getValue()).intValue());
        setThreadInfoRefreshPeriod_sec((Integer) spnRefreshPeriod.getValue()); // stored 
    }
    /**
     * Ctrl-held key sequence K, I, L, L that triggers interruptSelectedThread.
     */
    private static final int[] INT_SEQ = {KeyEvent.VK_K, KeyEvent.VK_I, KeyEvent.VK_L, KeyEvent.VK_L}; 
    private transient int nextCharOfIntSeq;
    /**
     * Interrupts the live Thread behind the selected row, matching by thread id, and logs a
     * warning; it shows a message if no match is found.
     */
    private void interruptSelectedThread() {
        int currentRow = -1;
        ThreadInfo info = null;
        // Captures the selected ThreadInfo under the lock; the interrupt itself runs outside it.
        synchronized (syncRefresh) {
            currentRow = table.getSelectedRow();
            if (currentRow >= 0) {
                info = threadInfo[currentRow];
            }
        }
        if (info != null) {
            long tid = info.getThreadId();
            int MAX_THREADS = 500;
            Thread[] threads = new Thread[MAX_THREADS];
            // Thread.enumerate covers the current thread's group and its subgroups and fills at
            // most 500 slots; threads outside that or beyond 500 are not found and produce the
            // message.
            int numberOfThreads = Thread.enumerate(threads);
            int index = -1;
            for (int i = 0; i < numberOfThreads; i++) {
                if (threads[i].getId() == tid) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                threads[index].interrupt();
                Util.showWarn("Operator attempts to interrupt thread " + threads[index].getName());
            } else {
                new MessageWindow(
                    "Thread " + info.getThreadName() +
                    " (Id=" + info.getThreadId() + ")" + " either already dead " + "or inaccessible",
                    3
                ).setVisible(true);
            }
        }
    } // interruptSelectedThread()

    /**
     * Clicking the sort column flips its direction; clicking another column sorts by it with a
     * type-based default direction. The new order and direction are stored, then rows are
     * re-sorted with the selection kept.
     */
    private void clickOverHeader(MouseEvent e) {
        synchronized (syncRefresh) {
            JTableHeader header = table.getTableHeader();
            int col = header.columnAtPoint(e.getPoint());
            if (col == -1) return; // out of table
            TableColumn column = header.getColumnModel().getColumn(col);
            // The stored direction is updated in both branches; the stored column only changes
            // when the column changes.
            if (col == orderIndex) {
                descending = !descending;
                setThreadInfoDescendingOrderEnabled(descending);
            } else {
                // Clears the arrow from the old sort column's header before moving.
                header.getColumnModel().getColumn(orderIndex).setHeaderValue(columnTitles[orderIndex]);
                orderIndex = col;
                // Numeric columns other than TID start descending, showing the largest values
                // first; TID and text columns start ascending.
                if (columnClasses[col] == Long.class && columnIndexes[col] != COL_IND_IDENT) {
                    descending = true;
                } else {
                    descending = false;
                }
                // Stored as a model index, the form the constructor expects and converts back.
                setThreadInfoOrderedColumn(columnIndexes[orderIndex]);
                setThreadInfoDescendingOrderEnabled(descending);
            }
            if (!descending) column.setHeaderValue(UP_PICTOGRAM + columnTitles[col]);
            else column.setHeaderValue(DOWN_PICTOGRAM + columnTitles[col]);
            // Selection saved before sorting because saveSelectedRow reads threadInfo in its old
            // row order.
            saveSelectedRow();
            order();
            restoreSelectedRow();
            table.repaint();
        }
    } // clickOverHeader()

    // highlighting header
    private void thisMouseEntered(MouseEvent e) {
        // highlight header
        JTableHeader header = table.getTableHeader();
        // Updates the hovered header index only when it changes, to avoid needless repaints; the
        // value is exposed via getMouseOverColumnHeaderIndex.
        int col = header.columnAtPoint(e.getPoint());
        if (mouseOverColumnHeaderIndex == col) return; // in within old header
        mouseOverColumnHeaderIndex = col;
        table.getTableHeader().repaint();
    }
    /**
     * -1 means no header is highlighted.
     */
    private void thisMouseExited(MouseEvent e) {
        mouseOverColumnHeaderIndex = -1; // out of header
        table.getTableHeader().repaint();
    }
    private void thisMouseMoved(MouseEvent e) {
        // highlight header
        JTableHeader tableHeader = table.getTableHeader();
        int col = tableHeader.columnAtPoint(e.getPoint());
        if (mouseOverColumnHeaderIndex == col) return; // is within old column
        mouseOverColumnHeaderIndex = col;
        table.getTableHeader().repaint();
    }
    /**
     * Renders the cell under the mouse and sets its tooltip to the full text only when the text is
     * wider than the cell minus 2 pixels; otherwise the tooltip is cleared.
     */
    public void mouseMovedOverTable(MouseEvent e) {
        int col = table.columnAtPoint(e.getPoint());
        int row = table.rowAtPoint(e.getPoint());
        if (col == -1 || row == -1) return; // out of table

        Rectangle rect = table.getCellRect(row, col, false);
        TableCellRenderer renderer = table.getCellRenderer(row, col);
        Component component = table.prepareRenderer(renderer, row, col);
        if (component != null && component instanceof JLabel) {
            JLabel label = (JLabel)component;
            String val = label.getText();
            if (val != null && label.getFontMetrics(label.getFont()).stringWidth(val) > (rect.getWidth()-2)) {
                label.setToolTipText(val);
            } else label.setToolTipText(null);
        }
    }

    /**
     * Turns JVM CPU timing on or off and shows or hides the CPU column to match; does nothing when
     * unsupported.
     */
    private void setCPUMonitoringEnabled(boolean value) {
        synchronized (syncRefresh) {
            if (CPU_SUPPORTED) {
                THREAD_MX.setThreadCpuTimeEnabled(value);
		columnsEnabled[COL_IND_CPU_TIME] = value;
            }
        }
    }

    /**
     * Contention timing drives the blocked and waited time columns, which report -1 while it is
     * off; counts are unaffected.
     */
    private void setContentionMonitoringEnabled(boolean value) {
        synchronized (syncRefresh) {
            if (CONTENTION_SUPPORTED) {
                THREAD_MX.setThreadContentionMonitoringEnabled(value);
		columnsEnabled[COL_IND_BLOCKED_TIME] = value;
		columnsEnabled[COL_IND_WAITED_TIME] = value;
            }
        }
    }

    /**
     * Sorts data on the current order column and applies the returned row order to threadInfo,
     * building a new array.
     */
    private void order() {
        Sort sort = data.order(orderIndex, descending);
        ThreadInfo[] sortedThreadInfo = new ThreadInfo[numberOfThreads];
        int i;
        // Row i of the sorted table came from snapshot row sort.elementAt(i), so threadInfo is
        // permuted the same way.
        for (i = 0; i < numberOfThreads; i++) { sortedThreadInfo[i] = threadInfo[sort.elementAt(i)];}
        threadInfo = sortedThreadInfo;
    }

    /**
     * False when there is no options object or when CPU timing is unsupported, regardless of the
     * stored flag.
     */
    private boolean getThreadInfoShowCPUEnabled() {
        if (threadInfoPanelOptions != null) {
            if (CPU_SUPPORTED && threadInfoPanelOptions.getThreadInfoShowCPUEnabled()) {
                return true;
            } else return false;
        } else return false;
    }

    private void setThreadInfoShowCPUEnabled(boolean flag) {
        if (threadInfoPanelOptions != null) threadInfoPanelOptions.setThreadInfoShowCPUEnabled(flag);
    }

    /**
     * Option accessors fall back to defaults when no options object was given; setters then do
     * nothing.
     */
    private boolean getThreadInfoShowAccumulativeEnabled() {
        if (threadInfoPanelOptions != null) {
            return threadInfoPanelOptions.getThreadInfoShowAccumulativeEnabled();
        } else return false;
    }

    private void setThreadInfoShowAccumulativeEnabled(boolean flag) {
        if (threadInfoPanelOptions != null) threadInfoPanelOptions.setThreadInfoShowAccumulativeEnabled(flag);
    }

    /**
     * Stored as a model index; defaults to the TID column.
     */
    private int getThreadInfoOrderedColumn() {
        if (threadInfoPanelOptions != null) return threadInfoPanelOptions.getThreadInfoOrderedColumn();
        else return COL_IND_IDENT;
    }

    private void setThreadInfoOrderedColumn(int value) {
        if (threadInfoPanelOptions != null) threadInfoPanelOptions.setThreadInfoOrderedColumn(value);
    }

    private boolean getThreadInfoDescendingOrderEnabled() {
        if (threadInfoPanelOptions != null) {
            return threadInfoPanelOptions.getThreadInfoDescendingOrderEnabled();
        } else return false;
    }

    private void setThreadInfoDescendingOrderEnabled(boolean flag) {
        if (threadInfoPanelOptions != null) threadInfoPanelOptions.setThreadInfoDescendingOrderEnabled(flag);
    }

    /**
     * Default 4 seconds without options; the value is clamped by jbInit, not here.
     */
    private int getThreadInfoRefreshPeriod_sec() {
        if (threadInfoPanelOptions != null) {
            return threadInfoPanelOptions.getThreadInfoRefreshPeriod_sec();
        } else return DEFAULT_REFR_PERIOD;
    }

    private void setThreadInfoRefreshPeriod_sec(int value) {
        if (threadInfoPanelOptions != null) threadInfoPanelOptions.setThreadInfoRefreshPeriod_sec(value);
    }


}
