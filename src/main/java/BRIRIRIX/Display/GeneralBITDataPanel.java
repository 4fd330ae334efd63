package BRIRIRIX.Display;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.Data.HkData.AbstractBITData;
import BRIRIRIX.Data.HkData.AllSensors;
import BRIRIRIX.Data.HkData.DASensors;
import BRIRIRIX.Data.HkData.DDSensors;
import BRIRIRIX.Data.HkData.Sensors;
import BRIRIRIX.Data.TxStations;

import CyvaVo.Station;

import General.AbstractStation;
import General.CommonConst;
import General.EventEnabledPanel;
import General.FileRW;
import General.MonitorTableColorRenderer;
import General.MonitorTableIx;
import General.Quantities.MeasureCat;
import General.Quantities.Units;
import General.Sort;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.HardwareChangedEvent;
import IxreDor.Control.HardwareChangedListener;
import IxreDor.Control.SensorsDescChangedEvent;
import IxreDor.Control.SensorsDescChangedListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.HkData.SensorConst;
import IxreDor.Data.HkData.SensorDesc;
import IxreDor.Display.DataImageInterface;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Panel to display of general Built-In Test data.
 */
public class GeneralBITDataPanel extends EventEnabledPanel implements DataImageInterface, MonitorTableIx {

    /**
     * Filename for temporary report.
     */
    private static final String TEMP_REPORT_FILENAME = "tmpbit.html" ;

    /**
     * Filename for temporary XML version of report.
     */
    private static final String TEMP_BIT_XML_FILENAME = "tmpbit.xml" ;

    /**
     * Filename for XSL data to transform XML report to HTML view.
     */
    private static final String TEMP_BIT_XSL_FILENAME = "bit_v1.0.xsl" ;

    /**
     * Helper for rows ordering.
     */
    private class OrderedWrapperRow implements Comparable<OrderedWrapperRow> {

        /** Row data. */
        private Object[] objects ;

        /** Constructor.
         *  @param objects row data.
         */
        OrderedWrapperRow( Object[] objects ) {
            if ( objects == null ) throw new IllegalArgumentException( "objects is null" ) ;
            this.objects = objects ;
        }

        /**
         * Compare this row with given one according to <code>orderIndex</code>
         * and <code>descending</code> data members.
         * @param object another row object.
         * @return negative, zero or positive, i.e. order index of this row is less, equal or greater then order index of other row, correspondingly.
         */
        public int compareTo( final OrderedWrapperRow object ) {
            final OrderedWrapperRow wrapper = object ;
            // Ties are broken by the mnemonic in column 0 only when ordering by another column;
            // when ordering by column 0 itself equal values fall through and are reported as
            // greater.
            final boolean useSecondaryColumn = orderIndex != 0 ;
            if ( !descending ) {
                // String comparison is used only when both cells are strings; otherwise both cells
                // are treated as numbers.
                if ( objects[orderIndex] instanceof String && wrapper.objects[orderIndex] instanceof String ) {
                    final int intVal = ((String) objects[orderIndex]).compareTo( (String) wrapper.objects[orderIndex] ) ;
                    if ( intVal < 0 ) return -1 ;
                    if ( intVal == 0 && useSecondaryColumn ) return ((String) objects[0]).compareTo( (String) wrapper.objects[0] ) ;
                    // Equal values with no secondary column, and all greater values, return 1, so
                    // this comparison never reports equality.
                    return 1 ;
                }
                else {
                    // A non-numeric cell, such as an empty string or a comment for a special
                    // value, is treated as the largest number, so it sorts after all real numbers
                    // in ascending order.
                    final double doubleVal1 = ( objects[orderIndex] instanceof Number ) ? ((Number) objects[orderIndex]).doubleValue() : Double.MAX_VALUE ;
                    final double doubleVal2 = ( wrapper.objects[orderIndex] instanceof Number ) ? ((Number) wrapper.objects[orderIndex]).doubleValue() : Double.MAX_VALUE ;
                    if ( doubleVal1 < doubleVal2 ) return -1 ;
                    // The tie-break casts column 0 to String, which holds because the mnemonic
                    // column is always shown first and filled with strings.
                    if ( doubleVal1 == doubleVal2 && useSecondaryColumn ) return ((String) objects[0]).compareTo( (String) wrapper.objects[0] ) ;
                    return 1 ;
                }
            }
            else {
                if ( objects[orderIndex] instanceof String && wrapper.objects[orderIndex] instanceof String ) {
                    // Descending order swaps the operands instead of negating the result, so the
                    // tie-break on the mnemonic is also reversed.
                    final int intVal = ((String) wrapper.objects[orderIndex]).compareTo( (String) objects[orderIndex] ) ;
                    if ( intVal < 0 ) return -1 ;
                    if ( intVal == 0 && useSecondaryColumn ) return ((String) wrapper.objects[0]).compareTo( (String) objects[0] ) ;
                    return 1 ;
                }
                else {
                    // In descending order non-numeric cells still count as the largest value, so
                    // with swapped operands they come first.
                    final double doubleVal1 = ( wrapper.objects[orderIndex] instanceof Number ) ? ((Number) wrapper.objects[orderIndex]).doubleValue() : Double.MAX_VALUE ;
                    final double doubleVal2 = ( objects[orderIndex] instanceof Number ) ? ((Number) objects[orderIndex]).doubleValue() : Double.MAX_VALUE ;
                    if ( doubleVal1 < doubleVal2 ) return -1 ;
                    if ( doubleVal1 == doubleVal2 && useSecondaryColumn ) return ((String) wrapper.objects[0]).compareTo( (String) objects[0] ) ;
                    return 1 ;
                }
            }
        }
    }

    /**
     * Text which indicate GO state in table.
     */
    private static final String GO_STATE_TEXT = Const.SensAlert.GO.toString() ;

    /**
     * Text which indicate NOGO state in table.
     */
    private static final String NOGO_STATE_TEXT = Const.SensAlert.NOGO.toString() ;

    /**
     * Arrow Up expression.
     */
    private static final String ARROW_UP = "\u2191" ;

    /**
     * Arrow Down expression.
     */
    private static final String ARROW_DN = "\u2193" ;

    /**
     * Index of column in table with sensors mnemonics.
     */
    private static final int COL_IND_MNEMONIC  = 0 ;

    /**
     * Index of column in table with short names of sensors.
     */
    private static final int COL_IND_SENSOR    = 1 ;

    /**
     * Index of column in table with raw values of sensors.
     */
    private static final int COL_IND_RAW_VALUE = 2 ;

    /**
     * Index of column in table with physical values of sensors.
     */
    private static final int COL_IND_PHYS_VALUE= 3 ;

    /**
     * Index of column in table with sensors units.
     */
    private static final int COL_IND_UNITS     = 4 ;

    /**
     * Index of column in table with GO/NO/GO state of sensors.
     */
    private static final int COL_IND_GO        = 5 ;

    /**
     * Index of column in table with low red alert threshold of sensors.
     */
    private static final int COL_IND_RED_LOW   = 6 ;

    /**
     * Index of column in table with low yellow alert threshold of sensors.
     */
    private static final int COL_IND_YELLOW_LOW= 7 ;

    /**
     * Index of column in table with high yellow alert threshold of sensors.
     */
    private static final int COL_IND_YELLOW_HIGH = 8 ;

    /**
     * Index of column in table with high red alert threshold of sensors.
     */
    private static final int COL_IND_RED_HIGH  = 9 ;

    /**
     * Index of column in table with comments of sensors.
     */
    private static final int COL_IND_COMMENT   = 10 ;

    /**
     * Total number of columns in table.
     */
    private static final int QTY_OF_COLS       = COL_IND_COMMENT + 1 ;

    /**
     * Table columns titles.
     */
    private static final String[] COLUMN_TITLES = {
        "Mnemonic", "Sensor", "Raw", "Phys", "Units", "GO", "R low", "Y low", "Y high", "R high", "Comment" } ;

    static {
        // The title table must have one entry per column index constant; a mismatch fails class
        // loading rather than showing a wrong header.
        if ( COLUMN_TITLES.length != QTY_OF_COLS ) throw new RuntimeException( "COLUMN_TITLES.length != QTY_OF_COLS" ) ;
    }

    /**
     * Table columns classes.
     */
    private static final Class<?>[] COLUMN_CLASSES =
        { String.class, String.class, Integer.class, Double.class, String.class, String.class, Double.class, Double.class, Double.class, Double.class, String.class } ;
    static {
        // Column classes are indexed by the same constants as the titles, so both tables must stay
        // the same length.
        if ( COLUMN_CLASSES.length != QTY_OF_COLS ) throw new RuntimeException( "COLUMN_CLASSES.length != QTY_OF_COLS" ) ;
    }

    /**
     * Total number of digital sensor dynamic cases.
     */
    private static final int NUMBER_OF_DIGITAL_CASES ;

    /**
     * Total number of analog sensor dynamic cases.
     */
    private static final int NUMBER_OF_ANALOG_CASES ;

    /**
     * Labels of analog sensor dynamic cases.
     */
    private static final String[] ANALOG_DYNAMIC_CASES_NAMES ;

    static {
        // The case counts and analog case names must be known before any panel is built, because
        // setSensorsDesc sizes the show filter list from them.
        NUMBER_OF_DIGITAL_CASES = SensorConst.getNumberOfDigitalCases() ;
        NUMBER_OF_ANALOG_CASES = SensorConst.getNumberOfAnalogCases() ;
        ANALOG_DYNAMIC_CASES_NAMES = SensorConst.getNamesOfAnalogCases() ;
    }

    /**
     * Java Desktop class.
     */
    private static Class<?> classDesktop ;

    /**
     * Java Desktop object.
     */
    private static Object desktop ;

    /**
     * Java Desktop browse method object.
     */
    private static Method browseMethod ;

    /** Create Desktop object. */
    private static void createDesktop() {
        // java.awt.Desktop is reached by reflection so the class still loads and runs where
        // Desktop is absent; in that case browseMethod stays null and the system browser option is
        // hidden.
        try {
            try {
                classDesktop = Class.forName( "java.awt.Desktop" ) ;
            }
            catch ( final ClassNotFoundException e ) {
                return ;
            }
            Method method = classDesktop.getMethod( "isDesktopSupported" ) ;
            // On a platform without desktop support the method returns with desktop possibly null
            // and browseMethod null.
            if ( !(Boolean) method.invoke( null ) ) return ;
            method = classDesktop.getMethod( "getDesktop" ) ;
            desktop = method.invoke( null ) ;
            final Class<?> action = Class.forName( "java.awt.Desktop$Action" ) ;
            final Enum<?>[] actions = (Enum<?>[]) action.getEnumConstants() ;
            Enum<?> browseAction = null ;
            for ( int i = 0 ; i < actions.length ; i++ ) {
                if ( actions[i].name().equals( "BROWSE" ) ) {
                    browseAction = actions[i] ;
                    break ;
                }
            }
            if ( browseAction == null ) return ;
            // The parameter type of isSupported is taken from the enum array's component type,
            // which is Desktop.Action.
            method = classDesktop.getMethod( "isSupported", actions.getClass().getComponentType() ) ;
            if ( !(Boolean) method.invoke( desktop, browseAction ) ) return ;
            // browseMethod is set last and only after BROWSE is confirmed supported, so a non-null
            // browseMethod implies a usable desktop object.
            browseMethod = classDesktop.getMethod( "browse", URI.class ) ;
        }
        catch ( final NoSuchMethodException e ) {
            Util.showError( e.toString() ) ;
        }
        catch ( final IllegalAccessException e ) {
            Util.showError( e.toString() ) ;
        }
        catch ( final InvocationTargetException e ) {
            Util.showError( e.toString() ) ;
        }
        catch ( final ClassNotFoundException e ) {
            Util.showError( e.toString() ) ;
        }
    }

    static {
        // Desktop detection runs once per class load, before any panel reads browseMethod in
        // jbInit.
        createDesktop() ;
    }

    private static final TxStations ts ;

    static {
        ts = TxStations.getTransmitterStations() ;
    }

    /** Static enabled property displayed as table columns. */
    private boolean[] columnsEnabled = new boolean [] { true, true, true, true, true, true, true, true, true, true, true } ;

    /** Static preferred widths of table columns. */
    private int[] columnsPreferredWidth = new int [] { 165, 110, 55, 55, 40, 40, 50, 50, 50, 50, 590 } ;

    /** Mapping from column index in data model to column index in table (-1 if column is hidden). */
    private int[] columnsIndexInTable = new int [QTY_OF_COLS] ;

    /** Parent frame. */
    private Frame frame ;

    /** Control data. */
    private IxreDor_ControlPar cp ;

    /** General BIT data. */
    private AbstractBITData bitData ;

    /** Options which need to be stored. */
    private PersistentStateOptions persistentOptions ;

    /** Static digital sensors. */
    private Sensors sdSensors ;

    /** Dynamic digital sensors. */
    private DDSensors ddSensors ;

    /** Static analog sensors. */
    private Sensors saSensors ;

    /** Dynamic analog sensors. */
    private DASensors daSensors ;

    /** All sensors. */
    private AllSensors allSensors ;

    /** Indicator that static digital sensors exist. */
    private boolean staticDigitalExists ;

    /** Indicator that dynamic digital sensors exist. */
    private boolean dynamicDigitalExists ;

    /** Indicator that static analog sensors exist. */
    private boolean staticAnalogExists ;

    /** Indicator that dynamic analog sensors exist. */
    private boolean dynamicAnalogExists ;

    /** Index in restriction combo box. */
    private int     indexShowAll ;

    /** Index in restriction combo box. */
    private int     indexShowAllDigital ;

    /** Index in restriction combo box. */
    private int     indexShowAllAnalog ;

    /** Index in restriction combo box. */
    private int     indexShowStaticDigital ;

    /** Index in restriction combo box. */
    private int     indexShowDynamicDigital ;

    /** Index in restriction combo box. */
    private int     indexShowStaticAnalog ;

    /** Index in restriction combo box. */
    private int     indexShowDynamicAnalog ;

    /** Mapping of indexes of combo box (key) to case index (value). */
    private int[] showFilterIndexes ;

    /** Names list for show filter combo box. */
    private String[] showFilterNames ;

    /** Index of column with raw values. */
    private int indexOfRawValueColumn = -1 ;            // -1 means no such column

    /** Table as swing class. */
    private JTable table ;

    /** Wrapper for displayed table data model to handle values ordering. Number of rows is number of sensors. */
    private OrderableTable orderableTable = new OrderableTable( 0 ) ;

    /** Object to draw cells in different colors depending on alarm level. */
    private MonitorTableColorRenderer renderer = new MonitorTableColorRenderer() ;

    /** Current index of column which is a subject for ordering. */
    private int orderIndex ;

    /** Indicator of descending order (ascending otherwise). */
    private boolean descending ;

    /**
     * Index of column over which row mouse is placed.
     * Set to -1 if mouse leaved table header.
     */
    private int mouseOverColumnHeaderIndex = -1 ;

    /** Indicator to show/hide static digital sensors. */
    private boolean showStaticDigital = true ;

    /** Indicator to show/hide dynamic digital sensors. */
    private boolean showDynamicDigital = true ;

    /** Indicator to show/hide static analog sensors. */
    private boolean showStaticAnalog = true ;

    /** Indicator to show/hide dynamic analog sensors. */
    private boolean showDynamicAnalog = true ;

    /** Indicator to show/hide all digital sensor cases. */
    private boolean allDigitalCases = true ;

    /** Indicator to show/hide all analog sensor cases. */
    private boolean allAnalogCases = true ;

    /** Case for digital sensors which are shown. */
    private int digitalCase ;

    /** Case for analog sensors which are shown. */
    private int analogCase ;

    /** BorderLayout obj. for this instance. */
    private BorderLayout borderLayout = new BorderLayout( 5, 5 ) ;

    /**
     * Panel containing upper objects (no an object).
     * Upper objects are pnl Header and pnl Report.
     */
    private JPanel pnlUpper = new JPanel() ;

    /** BorderLayout obj. for container pnlUpper. */
    private BorderLayout borderLayoutUpper = new BorderLayout( 5, 5 ) ;

    /** Border of header panel. */
    private Border borderPnlHeader =
        BorderFactory.createBevelBorder( BevelBorder.LOWERED ) ;
    private JPanel pnlHeader = new JPanel( new FlowLayout(FlowLayout.CENTER, 20, 10 ) ) ;
    private JPanel pnlReport = new JPanel( new FlowLayout(FlowLayout.CENTER, 5, 5 ) ) ;

    // Data panel
    private JPanel pnlData = new JPanel() ;
    private BorderLayout borderLayoutData = new BorderLayout( 10, 10 ) ;

    // Header data
    private JLabel lblTitle   = new JLabel() ;
    private JLabel lblStation = new JLabel( "Unknown" ) ;
    private JLabel lblTime    = new JLabel( new TimeScale().toHumanUT() ) ;
    private JLabel lblOption= new JLabel( "Measurement" ) ;

    // Report data
    private JPanel pnlShowRestriction = new JPanel() ;
    private JLabel lblShowRestriction = new JLabel() ;
    private JComboBox<String> cbShowRestriction = new JComboBox<String>() ;
    private JLabel lblResult = new JLabel() ;
    private JButton btnReport = new JButton() ;
    private JCheckBox ckbUseSystemBrowser = new JCheckBox() ;

    private FineControls.ScrollPane spTable = new FineControls.ScrollPane() ;

    // Message shown while no data is set
    private JLabel lblNoDataMessage = new JLabel() ;

    /**
     * Indicator that some data was set.
     * Used to delay setting BIT data into panel until some data arrive.
     */
    private transient boolean dataWasSet = false ;

    // Constructor -----------------------------------------------------------
    /** Constructor. */
    public GeneralBITDataPanel( final IxreDor_ControlPar cp ) {
        // The per-instance column arrays must match the column count, because they are indexed by
        // the same column constants as the static tables.
        if ( columnsEnabled.length != QTY_OF_COLS ) throw new RuntimeException( "columnsEnabled.length != QTY_OF_COLS" ) ;
        if ( columnsPreferredWidth.length != QTY_OF_COLS ) throw new RuntimeException( "columnsPreferredWidth.length != QTY_OF_COLS" ) ;

        this.cp = cp ;
        persistentOptions = (PersistentStateOptions) cp.getClnCP().getPersistentStateOptions() ;

        // Sensor groups and show filter names must exist before jbInit, which fills the combo box
        // from showFilterNames.
        setSensorsDesc() ;

        jbInit() ;

        // The preferred width is the sum of all column widths plus a 20 pixel margin, e.g.
        // 165+110+4*55... totals 1255, giving 1275; the height is fixed at 650.
        int width = 20 ;
        for ( int i = 0 ; i < columnsPreferredWidth.length ; i++ ) {
            width += columnsPreferredWidth[i] ;
        }
        setPreferredSize( new Dimension( width, 650 ) ) ;
    }
    // jbInit ----------------------------------------------------------------
    /** Initialize all elements in panel from scratch. */
    protected void jbInit() {

        // Header
        lblTitle.setFont( new Font( "Dialog", Font.BOLD, 18 ) ) ;
        lblTitle.setText( "Built-In Test (BIT):" ) ;

        lblStation.setFont( new Font( "Dialog", Font.BOLD, 15 ) ) ;

        pnlHeader.setBorder(borderPnlHeader);
        pnlHeader.add( lblTitle ) ;
        pnlHeader.add( lblStation ) ;
        pnlHeader.add( lblTime ) ;
        pnlHeader.add( lblOption ) ;

        // Report
        lblShowRestriction.setText( "Show" ) ;
        // The combo box is filled before the listener is attached, so adding items does not
        // trigger a filter change.
        for ( int i = 0 ; i < showFilterNames.length ; i++ ) cbShowRestriction.addItem(showFilterNames[i]) ;
        // At most 16 filter entries are shown without scrolling.
        cbShowRestriction.setMaximumRowCount( Math.min(showFilterNames.length, 16) ) ;
        cbShowRestriction.setSelectedIndex( indexShowAll ) ;
        // The filter stays disabled until the first data arrives in setData.
        cbShowRestriction.setEnabled( false ) ;
        cbShowRestriction.addActionListener( new ActionListener() {
            public void actionPerformed( final ActionEvent e ) {
                cbShowRestriction_actionPerformed( e ) ;
            }
        }
        ) ;
        pnlShowRestriction.add( lblShowRestriction ) ;
        pnlShowRestriction.add( cbShowRestriction ) ;

        lblResult.setText( "Passed" ) ;
        lblResult.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) ;
        lblResult.setOpaque( true ) ;
        lblResult.setForeground( Const.UNATTENDED_OP_FGCOLOR ) ;
        lblResult.setBackground( Const.UNATTENDED_OP_BGCOLOR ) ;

        btnReport.setText( "Report" ) ;
        btnReport.setToolTipText( "Push button to view Report" ) ;
        btnReport.addActionListener( new ActionListener() {
            public void actionPerformed( final ActionEvent e ) {
                btnReport_actionPerformed( e ) ;
            }
        }
        ) ;

        ckbUseSystemBrowser.setText( "Sys br" ) ;
        // The system browser option is hidden when no usable browse method was found at class
        // load.
        ckbUseSystemBrowser.setVisible( browseMethod != null ) ;
        ckbUseSystemBrowser.setSelected( persistentOptions.getUseSystemBrowserForBITReport() ) ;
        ckbUseSystemBrowser.setToolTipText( "Check to use system default browser" ) ;
        ckbUseSystemBrowser.addActionListener( new ActionListener() {
            public void actionPerformed( final ActionEvent e ) {
                ckbUseSystemBrowser_actionPerformed( e ) ;
            }
        }
        ) ;


        pnlReport.add( pnlShowRestriction ) ;
        pnlReport.add( lblResult ) ;
        pnlReport.add( btnReport ) ;
        pnlReport.add( ckbUseSystemBrowser ) ;

        // UpperPane
        pnlUpper.setLayout( borderLayoutUpper ) ;
        pnlUpper.add( pnlHeader, BorderLayout.WEST ) ;
        pnlUpper.add( pnlReport, BorderLayout.CENTER ) ;

        // Table panel customizing
        table = new JTable() ;
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ) ;
        // The data model is created after the table so that createDataModel can set it and install
        // the column renderers.
        createDataModel() ;

        table.getTableHeader().addMouseListener( new MouseAdapter() {
                                                     public void mouseClicked( final MouseEvent e ) {
                                                         clickOverHeader( e ) ;
                                                     }
                                                     public void mouseEntered( final MouseEvent e ) {
                                                         thisMouseEntered( e ) ;
                                                     }
                                                     public void mouseExited( final MouseEvent e ) {
                                                         thisMouseExited( e ) ;
                                                     }
                                                 }
                                               ) ;
        table.getTableHeader().addMouseMotionListener(
            new MouseMotionListener() {
                public void mouseMoved( final MouseEvent e ) {
                    thisMouseMoved( e ) ;
                }
                public void mouseDragged( final MouseEvent e ) {
                }
            }
        ) ;
        table.addMouseMotionListener(
            new MouseMotionListener() {
                public void mouseMoved( final MouseEvent e ) {
                    Util.mouseMovedOverTable( e ) ;
                }
                public void mouseDragged( final MouseEvent e ) {
                }
            }
        ) ;

        spTable.getViewport().add( table ) ;

        pnlData.setLayout( borderLayoutData ) ;
        pnlData.add( spTable, BorderLayout.CENTER ) ;

        // Main panel customizing
        setLayout( borderLayout ) ;

        lblNoDataMessage.setFont( new Font( "Courier", 0, 30 ) ) ;
        lblNoDataMessage.setHorizontalAlignment( SwingConstants.CENTER ) ;
        // Only the no-data message is shown at first; setData replaces it with the header and
        // table once data arrives.
        add( lblNoDataMessage, BorderLayout.CENTER ) ;

        // add listeners
        cp.addSensorsDescChangedListener( new SensorsDescChangedListener() {
            public void stateChanged( final SensorsDescChangedEvent e ) {
                sensorsDescWasModified() ;
            }
        }
        ) ;
        cp.addHardwareChangedListener( new HardwareChangedListener() {
            public void stateChanged( final HardwareChangedEvent e ) {
                sensorsDescWasModified() ;
            }
        }
        ) ;

    }
    // setSensorsDesc --------------------------------------------------------
    /** Set sensors description. */
    private void setSensorsDesc() {
        // Groups are taken by fixed index: 0 static digital, 1 dynamic digital, 2 static analog, 3
        // dynamic analog; groups 1 and 3 must be the dynamic subclasses for the casts to hold.
        allSensors = new AllSensors( (GlobalProcessingParameters) cp.getGlobalProcessingParameters(), cp.getSensorsDesc() ) ;
        // groups: 0 - static digital, 1 - dynamic digital, 2 - static analog, 3 - dynamic analog
        sdSensors = allSensors.getGroup( 0 ) ;
        ddSensors = (DDSensors) allSensors.getGroup( 1 ) ;
        saSensors = allSensors.getGroup( 2 ) ;
        daSensors = (DASensors) allSensors.getGroup( 3 ) ;
        staticDigitalExists = allSensors.groupPresent( 0 ) ;
        dynamicDigitalExists = allSensors.groupPresent( 1 ) ;
        staticAnalogExists = allSensors.groupPresent( 2 ) ;
        dynamicAnalogExists = allSensors.groupPresent( 3 ) ;
        // names of show filters
        int next = indexShowAll = 0 ;
        indexShowAllDigital = next + 1 ;
        indexShowAllAnalog = indexShowAllDigital + 1 ;
        //
        indexShowStaticDigital = indexShowAllAnalog + 1 ;
        indexShowDynamicDigital = indexShowStaticDigital + 1 ;
        // The space after dynamic digital reserves one index per digital case; e.g. with 4 digital
        // cases dynamic digital is 4, cases are 5 to 8, static analog is 9 and dynamic analog is
        // 10.
        indexShowStaticAnalog = indexShowDynamicDigital + NUMBER_OF_DIGITAL_CASES + 1 ;
        indexShowDynamicAnalog = indexShowStaticAnalog + 1 ;
        //
        int numberOfShowFilters = 1 ;
        if ( staticDigitalExists || dynamicDigitalExists ) numberOfShowFilters++ ;
        if ( staticAnalogExists || dynamicAnalogExists ) numberOfShowFilters++ ;
        // 
        if ( staticDigitalExists && dynamicDigitalExists ) numberOfShowFilters += 2 ;
        if ( dynamicDigitalExists ) numberOfShowFilters += NUMBER_OF_DIGITAL_CASES ;
        //
        if ( staticAnalogExists && dynamicAnalogExists ) numberOfShowFilters += 2 ;
        if ( dynamicAnalogExists ) numberOfShowFilters += NUMBER_OF_ANALOG_CASES ;
        //
        showFilterIndexes = new int [numberOfShowFilters] ;
        showFilterNames = new String [numberOfShowFilters] ;
        //
        next = 0 ;
        showFilterNames[next++] = "all" ;
        if ( staticDigitalExists || dynamicDigitalExists ) {
            // The all digital entry is labelled plain digital when only one kind of digital sensor
            // exists.
            if ( staticDigitalExists && dynamicDigitalExists ) showFilterNames[next] = "all digital" ;
            else showFilterNames[next] = "digital" ;
            showFilterIndexes[next++] = indexShowAllDigital ;
        }
        if ( staticAnalogExists || dynamicAnalogExists ) {
            if ( staticAnalogExists && dynamicAnalogExists ) showFilterNames[next] = "all analog" ;
            else showFilterNames[next] = "analog" ;
            showFilterIndexes[next++] = indexShowAllAnalog ;
        }
        if ( staticDigitalExists && dynamicDigitalExists ) {
            showFilterNames[next] = "static digital" ;
            showFilterIndexes[next++] = indexShowStaticDigital ;
            //
            showFilterNames[next] = "dynamic digital, all cases" ;
            showFilterIndexes[next++] = indexShowDynamicDigital ;
        }
        if ( dynamicDigitalExists ) {
            for ( int i = 0 ; i < NUMBER_OF_DIGITAL_CASES ; i++ ) {
                showFilterNames[next] = "dynamic digital, case " + (i + 1) ;
                // Case codes are 1-based offsets from the dynamic digital code;
                // cbShowRestriction_actionPerformed subtracts the same base to recover the case
                // number.
                showFilterIndexes[next++] = indexShowDynamicDigital + (i + 1) ;
            }
        }
        //
        if ( staticAnalogExists && dynamicAnalogExists ) {
            showFilterNames[next] = "static analog" ;
            showFilterIndexes[next++] = indexShowStaticAnalog ;
            //
            showFilterNames[next] = "dynamic analog, all cases" ;
            showFilterIndexes[next++] = indexShowDynamicAnalog ;
        }
        if ( dynamicAnalogExists ) {
            for ( int i = 0 ; i < NUMBER_OF_ANALOG_CASES ; i++ ) {
                showFilterNames[next] = "dynamic analog " + ANALOG_DYNAMIC_CASES_NAMES[i] ;
                // Analog case codes follow the same 1-based scheme relative to the dynamic analog
                // code.
                showFilterIndexes[next++] = indexShowDynamicAnalog + (i + 1) ;
            }
        }
    }
    // sensorsDescWasModified ------------------------------------------------
    /**
     * Actions for in case of event for sensor descriptions modification.
     * Reconstruct sensor rows in table to reflect reconfiguration.
     */
    private void sensorsDescWasModified() {
        // The rebuild runs under the tree lock so painting and other handlers never see the sensor
        // groups, model and rows out of step.
        synchronized ( getTreeLock() ) {
            setSensorsDesc() ;
            // The selection is saved by mnemonic before the model is replaced, because row indexes
            // change with the new sensor set.
            saveSelectedRow() ;
            createDataModel() ;
            // A new table is sized to the new sensor count, which createDataModel has just
            // computed; the model reads orderableTable through the field, so replacing it needs no
            // new model.
            orderableTable = new OrderableTable( numberOfSensors ) ;
            // Reapplying the last data binds it to the new sensor descriptions; on the first run
            // before any data this is skipped and the rows stay empty.
            if ( bitData != null ) setData( bitData, false ) ;
            fillTableFromSensors( orderableTable ) ;
            orderableTable.order() ;
            ( (AbstractTableModel) table.getModel() ).fireTableDataChanged() ;
            table.getTableHeader().repaint() ;
            restoreSelectedRow() ;
            // The show filter list is rebuilt from the new names and the filter returns to showing
            // all sensors.
            cbShowRestriction.setModel( new DefaultComboBoxModel<String>( showFilterNames ) ) ;
            cbShowRestriction.setMaximumRowCount( Math.min(showFilterNames.length, 16) ) ;
            cbShowRestriction_actionPerformed( null ) ;
        }
    }
    // createDataModel -------------------------------------------------------
    /** Number of displayed columns of table. */
    private int qtyOfCols ;

    /** Titles of displayed columns fo table. */
    private String[] columnTitles ;

    /** Class of data objects in columns. */
    private Class<?>[] columnClasses ;

    /** 'Reference' to displayed columns with translation index of table to data columns. */
    private int[] columnIndexes ;

    /** Mnemonic of currently selected row. */
    private String selectedSensorMnemonic ;

    /** Number of sensors (rows). */
    private int numberOfSensors ;

    /**
     * List of sensors mnemonics in the order they are displayed in table.
     * Index of mnemonic is original index of row in table.
     */
    private String[] sensorMnemonics ;

    /**
     * Create data model for table.
     */
    private void createDataModel() {
        // The previous column mapping is kept so the ordering column can be translated to its new
        // position after columns are hidden or shown.
        final int[] prevColumnIndexes = columnIndexes ;             // previous value
        saveSelectedRow() ;                                         // save selected row mnemonic
        //
        qtyOfCols = 0 ;
        //=============================================
        numberOfSensors = 0 ;
        //
        if ( showStaticDigital ) numberOfSensors += sdSensors.size() ;
        if ( showDynamicDigital ) {
            if ( allDigitalCases ) numberOfSensors += ddSensors.size() ;
            else numberOfSensors += ddSensors.getSensorsByCase( digitalCase - 1 ).size() ;
        }
        if ( showStaticAnalog ) numberOfSensors += saSensors.size() ;
        if ( showDynamicAnalog ) {
            if ( allAnalogCases ) numberOfSensors += daSensors.size() ;
            else numberOfSensors += daSensors.getSensorsByCase( analogCase - 1 ).size() ;
        }
        sensorMnemonics = new String[numberOfSensors] ;
        //
        int row = 0 ;
        if ( showStaticDigital ) {
            // Static sensors and single-case dynamic sensors get a leading space, the same prefix
            // fillTableFromSensors writes for static mnemonics.
            for ( final SensorDesc sensorDesc : sdSensors ) sensorMnemonics[row++] =
                ' ' + sensorDesc.getGlobalMnemonic() ;
        }
        if ( showDynamicDigital ) {
            if ( allDigitalCases ) {
                for ( final SensorDesc sensorDesc : ddSensors ) sensorMnemonics[row++] =
                    sensorDesc.getGlobalMnemonic() ;
            }
            else {
                final Sensors sensors = ddSensors.getSensorsByCase( digitalCase - 1 ) ;  // 0 .. based sensors case index
                for ( final SensorDesc sensorDesc : sensors ) sensorMnemonics[row++] =
                    ' ' + sensorDesc.getGlobalMnemonic() ;
            }
        }
        if ( showStaticAnalog ) {
            for ( final SensorDesc sensorDesc : saSensors ) sensorMnemonics[row++] =
                ' ' + sensorDesc.getGlobalMnemonic() ;
        }
        if ( showDynamicAnalog ) {
            if ( allAnalogCases ) {
                for ( final SensorDesc sensorDesc : daSensors ) sensorMnemonics[row++] =
                    sensorDesc.getGlobalMnemonic() ;
            }
            else {
                final Sensors sensors = daSensors.getSensorsByCase( analogCase - 1 ) ;    // 0 .. based sensors case index
                for ( final SensorDesc sensorDesc : sensors ) sensorMnemonics[row++] =
                    ' ' + sensorDesc.getGlobalMnemonic() ;
            }
        }
        //=============================================
        indexOfRawValueColumn = -1 ;
        int indexOfGoNogoColumn = -1 ;
        // create mapping
        for ( int i = 0 ; i < QTY_OF_COLS ; i++ ) {
            if ( columnsEnabled[i] ) {
                if ( i == COL_IND_GO ) indexOfGoNogoColumn = qtyOfCols ;
                else if ( i == COL_IND_RAW_VALUE ) indexOfRawValueColumn = qtyOfCols ;
                qtyOfCols++ ;
            }
        }
        columnIndexes = new int [qtyOfCols] ;
        columnTitles = new String [qtyOfCols] ;
        columnClasses = new Class [qtyOfCols] ;
        int index = 0 ;
        for ( int i = 0 ; i < QTY_OF_COLS ; i++ ) {
            if ( columnsEnabled[i] ) {
                // columnsIndexInTable maps a data column to its table position or -1, and
                // columnIndexes is the inverse for visible columns only.
                columnsIndexInTable[i] = index ;
                columnIndexes[index] = i ;
                columnTitles[index] = COLUMN_TITLES[i] ;
                columnClasses[index] = COLUMN_CLASSES[i] ;
                index++ ;
            }
            else columnsIndexInTable[i] = -1 ;
        }
        //
        if ( prevColumnIndexes != null ) {
            // The ordering column keeps its data column if that column is still visible; otherwise
            // it moves to the nearest earlier visible column, stopping at 0.
            for ( ;; ) {
                // orderIndex is a table position in the previous mapping, so it is first turned
                // back into a data column through prevColumnIndexes.
                if ( columnsIndexInTable[prevColumnIndexes[orderIndex]] >= 0 ) {
                    orderIndex = columnsIndexInTable[prevColumnIndexes[orderIndex]] ;
                    break ;
                }
                if ( orderIndex <= 0 ) break ;
                orderIndex-- ;                                      // try previous visible
            }
        }
        // set data model
        final TableModel dataModel = new AbstractTableModel() {

                                         public int getColumnCount() {
                                             return qtyOfCols ;
                                         }
                                         public int getRowCount() {
                                             // Row count comes from orderableTable, not
                                             // numberOfSensors, so the model stays consistent with
                                             // whichever table was last assigned.
                                             return orderableTable.rows.length ;
                                         }
                                         public Object getValueAt( final int row, final int col ) {
                                             return orderableTable.get( row, col ) ;
                                         }
                                         public String getColumnName( final int column ) {
                                             // The ordering column's header carries an up arrow
                                             // for ascending and a down arrow for descending.
                                             if ( orderIndex != column ) return columnTitles[column] ;
                                             if ( !descending ) return ARROW_UP + columnTitles[column] ;
                                             return ARROW_DN + columnTitles[column] ;
                                         }
                                         public Class<?> getColumnClass( final int column ) {
                                             return columnClasses[column] ;
                                         }
                                     } ;
        // Setting a new model recreates the column model, so widths and renderers below must be
        // applied after it.
        table.setModel( dataModel ) ;
        //
        for ( int i = 0 ; i < qtyOfCols ; i++ ) {
            table.getColumnModel().getColumn( i ).setPreferredWidth(
                columnsPreferredWidth[columnIndexes[i]] ) ;
        }
        //
        if ( indexOfGoNogoColumn >= 0 ) {
            table.getColumnModel().getColumn( indexOfGoNogoColumn ).setCellRenderer( new GoNogoColumnRenderer() ) ;
        }
        if ( indexOfRawValueColumn >= 0 ) {
            table.getColumnModel().getColumn( indexOfRawValueColumn ).setCellRenderer( new RawColumnRenderer() ) ;
        }
        //
        table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF ) ;
        // The renderer is set up again after each model change so it uses the new model.
        renderer.setup( this ) ;                                    // new model will be used by renderer
    }

    /** Save selection of currently selected row before recreating data model. */
    private void saveSelectedRow() {
        int selectedRow = -1 ;
        selectedSensorMnemonic = null ;
        // Before the first model exists there is no table data, so no selection is read.
        if ( columnIndexes != null ) {
            selectedRow = table.getSelectedRow() ;
            // Column 0 of the table is the mnemonic column only while that column is visible,
            // which the code keeps because it is never disabled.
            if ( selectedRow >= 0 ) selectedSensorMnemonic = (String) table.getValueAt( selectedRow, COL_IND_MNEMONIC ) ;
        }
    }

    /**
     * Return sensor description of sensor which corresponds to given row.
     * @param row specify row to search sensor for.
     * @return sensor description.
     */
    private SensorDesc getSensorDescByRowIndex( final int row ) {
        if ( row < 0 || row >= numberOfSensors ) throw new RuntimeException( "GeneralBITDataPanel.getSensorDescByRowIndex( int row ): illegal row, " + row ) ;
        // Stored mnemonics may carry a leading space for static sensors, so the value is trimmed
        // before lookup.
        return allSensors.getSensorDesc( ((String) orderableTable.get( row, COL_IND_MNEMONIC )).trim() ) ;
    }

    /**
     * Reselect row which corresponds to originally selected.
     * Reselection of originally selected row is made on best effort base because set of displayed rows could change.
     */
    private void restoreSelectedRow() {
        if ( selectedSensorMnemonic != null ) {
            int idRow = -1 ;
            for ( int i = 0 ; i < table.getModel().getRowCount() ; i++ ) {
                // The comparison uses the stored mnemonic including any leading space; a sensor
                // whose prefix changed between filters is not reselected.
                if ( table.getValueAt( i, COL_IND_MNEMONIC ).equals( selectedSensorMnemonic ) ) {
                    idRow = i ;
                    break ;
                }
            }
            // If the sensor is no longer shown, nothing is selected.
            if ( idRow >= 0 ) table.setRowSelectionInterval( idRow, idRow ) ;
        }
    }
    // Implementation of DataImageInterface ----------------------------------
    /** Get table component.
     *  @return table data.
     */
    public JTable getTable() {
        return table ;
    }

    /** Get column number (zero based) when ordering was made.
     * @return column index in table panel.
     */
    public int getOrderColumn() {
        return orderIndex ;
    }

    /** Is ordering indicator in descending or ascending order.
     * @return true - descending; false - ascending.
     */
    public boolean isOrderDescending() {
        return descending ;
    }

    /** Get column number (zero based) which is 'selected'.
     * Selected column is one over which mouse is positioned.
     * @return column index or negative.
     */
    public int getMouseOverColumnHeaderIndex() {
        return mouseOverColumnHeaderIndex ;
    }
    // clickOverHeader -------------------------------------------------------
    /** Process mouse click over table header and select table column for ordering. */
    private void clickOverHeader( final MouseEvent e ) {
        final JTableHeader header = table.getTableHeader() ;
        final int col = header.columnAtPoint( e.getPoint() ) ;
        // A click outside any column does nothing.
        if ( col == -1 ) return ;                                   // outside of table
        synchronized ( getTreeLock() ) {
            // draw order indicator in heading
            final TableColumn column = header.getColumnModel().getColumn( col ) ;
            // Clicking the current ordering column toggles the direction; clicking another column
            // starts a new ordering.
            if ( col == orderIndex ) descending = !descending ;
            else {
                header.getColumnModel().getColumn( orderIndex ).setHeaderValue(
                    columnTitles[orderIndex] ) ;                    // remove previous Up/Down marks
                orderIndex = col ;
                // string columns by default are ordered in ascending order
                if ( columnClasses[col] == Integer.class ) {
                    // Integer columns other than the mnemonic start in descending order; with the
                    // current columns this applies to the raw value column.
                    if ( columnIndexes[col] != COL_IND_MNEMONIC ) descending = true ;
                    else descending = false ;
                }
                else descending = false ;
            }
            if ( !descending ) column.setHeaderValue( ARROW_UP + columnTitles[col] ) ;
            else column.setHeaderValue( ARROW_DN + columnTitles[col] ) ;
            saveSelectedRow() ;
            // Rows are sorted in place, so the selection is saved by mnemonic before sorting and
            // restored after.
            orderableTable.order() ;                                // reorder data table
            restoreSelectedRow() ;
            table.repaint() ;
        }
    }
    // thisMouseEntered ------------------------------------------------------
    /**
     * Handle mouse entering into the table header.
     * Save column index to output over header.
     * @param e Event object.
     */
    private void thisMouseEntered( final MouseEvent e ) {
        final JTableHeader header = table.getTableHeader() ;
        final int col = header.columnAtPoint( e.getPoint() ) ;
        // The header is repainted only when the mouse moves to a different column, to avoid
        // repainting on every movement.
        if ( mouseOverColumnHeaderIndex == col ) return ;            // ignore - the same cell
        mouseOverColumnHeaderIndex = col ;
        table.getTableHeader().repaint() ;
    }
    // thisMouseExited -------------------------------------------------------
    /**
     * Handle of exiting mouse over header table.
     * Set mouse position inside table to outside.
     * @param e Event object.
     */
    private void thisMouseExited( final MouseEvent e ) {
        // -1 tells the header renderer that no column is under the mouse.
        mouseOverColumnHeaderIndex = -1 ;
        table.getTableHeader().repaint() ;
    }
    // thisMouseMoved -------------------------------------------------------
    /**
     * Handle mouse movements over table header.
     * When mouse moves to another column, all columns in table header are repainted.
     * @param e Event object.
     */
    private void thisMouseMoved( final MouseEvent e ) {
        final JTableHeader tableHeader = table.getTableHeader() ;
        final int col = tableHeader.columnAtPoint( e.getPoint() ) ;  
        if ( mouseOverColumnHeaderIndex == col ) return ;            // ignore - the same cell
        mouseOverColumnHeaderIndex = col ;
        table.getTableHeader().repaint() ;
    }
    // btnReport_actionPerformed ---------------------------------------------
    /** Process push button to request report. */
    private void btnReport_actionPerformed( final ActionEvent e ) {

        // A report is produced only after data has been set; the button does nothing before that.
        if ( allSensors.hasDataBeenSet() ) {
            if ( allSensors.saveReport_BitXml( TEMP_BIT_XML_FILENAME ) ) {
                String fullBITXSLfilename = null, fullBITXSLfilename1 = null, fullBITXSLfilename2 = null ;
                // The stylesheet is looked for in both the shared resources and the working
                // directory; the working directory copy wins when both exist.
                final File file1 = new File( CommonConst.getShareResourcesDir(), TEMP_BIT_XSL_FILENAME ) ;
                final File file2 = new File( CommonConst.getWorkingDir(), TEMP_BIT_XSL_FILENAME ) ;
                if ( file1.exists() ) fullBITXSLfilename1 = file1.getPath() ;
                if ( file2.exists() ) fullBITXSLfilename2 = file2.getPath() ;
                if ( ckbUseSystemBrowser.isSelected() && browseMethod != null )     // use system default browser
                {
                    // The system browser opens the XML file by a relative name, so the stylesheet
                    // is copied next to it in the working directory when it is only found in
                    // shared resources.
                    if ( fullBITXSLfilename2 == null && fullBITXSLfilename1 != null ) {
                        // copy XSL file from shared resources into working directory
                        try {
                            FileRW.fileCopy( fullBITXSLfilename1, file2.getPath() ) ;
                        }
                        catch ( final IOException ex ) {
                            Util.showError( ex.toString() ) ;
                        }
                    }
                    // The browser receives the XML file and applies its stylesheet itself; no HTML
                    // file is produced on this path.
                    browseUsingDefaultBrowser( TEMP_BIT_XML_FILENAME ) ;
                }
                else {
                    fullBITXSLfilename = ( fullBITXSLfilename2 != null ) ? fullBITXSLfilename2 : fullBITXSLfilename1 ;
                    if ( fullBITXSLfilename != null ) {
                        if ( transformToHTML( TEMP_BIT_XML_FILENAME, fullBITXSLfilename, TEMP_REPORT_FILENAME ) ) BITReport.setHTMLFile( TEMP_REPORT_FILENAME ) ;
                    }
                    else {
                        Util.showError( "File " + TEMP_BIT_XSL_FILENAME + " does not exist" ) ;
                        // Without a stylesheet the raw XML file is shown in the report window
                        // instead of HTML.
                        BITReport.setHTMLFile( TEMP_BIT_XML_FILENAME ) ;
                    }
                }
            }
        }
    }
    // ckbUseSystemBrowser_actionPerformed -----------------------------------
    /**
     * Handle to use original or system browser to show transformed report.
     * Save changed selection in persistent storage.
     */
    private void ckbUseSystemBrowser_actionPerformed( final ActionEvent e ) {
        persistentOptions.setUseSystemBrowserForBITReport( ckbUseSystemBrowser.isSelected() ) ;
    }
    // transformToHTML -------------------------------------------------------
    /**
     * Default JAXP transform XML file to HTML output.
     *@return true if convertion is done, false - otherwise.
     */
    private boolean transformToHTML( String xmlFilename, String xslFilename, String htmlFilename ) {
        // Any transform failure is shown to the user and reported as false, so the caller shows no
        // report.
        boolean ok = false ;
        final File xmlFile = new File( xmlFilename ) ;
        final File xsltFile = new File( xslFilename ) ;
        final File htmlFile = new File( htmlFilename ) ;
        final Source xmlSource = new StreamSource( xmlFile ) ;
        final Source xsltSource = new StreamSource( xsltFile ) ;
        final Result htmlResult = new StreamResult( htmlFile ) ;
        final TransformerFactory transFact = TransformerFactory.newInstance() ;
        try {
            final Transformer trans = transFact.newTransformer( xsltSource ) ;
            trans.transform( xmlSource, htmlResult ) ;
            ok = true ;
        }
        catch ( final TransformerConfigurationException e ) {
            Util.showError( e.toString() ) ;
        }
        catch ( final TransformerException e ) {
            Util.showError( e.toString() ) ;
        }
        return ok ;
    }
    // browseUsingDefaultBrower ----------------------------------------------
    /**
     * Open the default system browser with the specified URL.
     * @param filename - local filename or URL-adress.
     */
    private void browseUsingDefaultBrowser( String filename ) {
        try {
            // The filename is turned into a URI as is, so it resolves relative to the working
            // directory.
            final URI uri = new URI( filename ) ;
            browseMethod.invoke( desktop, uri ) ;
        }
        catch ( final IllegalAccessException e ) {
            Util.showError( e.toString() ) ;
        }
        catch ( final InvocationTargetException e ) {
            Util.showError( e.toString() ) ;
        }
        catch ( final URISyntaxException e ) {
            // Syntax and other failures are only written to the error stream, unlike access and
            // invocation failures, which are shown to the user.
            System.err.println( e.getMessage() ) ;
        }
        catch ( final Exception e ) {
            System.err.println( e.getMessage() ) ;
        }
    }
    // setParentFrame --------------------------------------------------------
    /**
     * Set frame to be parent for displayed panel.
     * Typically parent is some stand alone frame.
     * @param frame Parent frame.
     */
    public void setParentFrame( final Frame frame ) {
        this.frame = frame ;
    }
    // setStation ------------------------------------------------------------
    /**
     * Specify station to be considered as source of data.
     * Has no effect for this panel.
     * @param station station to restrict data.
     */
    public void setStation( final AbstractStation station ) {
    }
    // setNoDataMessage ------------------------------------------------------
    /** Specifies message text to be displayed in panel when no data is set.
     * @param message text of message.
     */
    public void setNoDataMessage( final String message ) {
        lblNoDataMessage.setText( message ) ;
    }
    // paint -----------------------------------------------------------------
    /** Paint of panel synchronously. */
    public void paintComponents( final Graphics g ) {
        // Painting children under the tree lock keeps it from interleaving with data and model
        // updates made under the same lock.
        synchronized ( getTreeLock() ) {
            super.paintComponents( g ) ;
        }
    }
    // setData ---------------------------------------------------------------
    /**
     * Set new portion of data for this panel.
     * @param abstractData BIT data.
     * @param processingChanged has no effect for this implementation.
     */
    public void setData( final Object abstractData, final boolean processingChanged ) {
        synchronized ( getTreeLock() ) {
            // The caller must pass AbstractBITData; any other type fails the cast.
            bitData = (AbstractBITData) abstractData ;
            allSensors.setData( bitData ) ;
            // The selection is saved before the rows are refilled so it can be restored by
            // mnemonic afterwards.
            saveSelectedRow() ;                         // save selected row mnemonic
            //
            final int sid = bitData.getStationID() ;
            // Station ID 0 means no station; an ID not found among the transmitter stations also
            // shows as unknown.
            if ( sid == 0 ) lblStation.setText( "unknown" ) ;
            else {
                final Station station = ts.getStationById( sid ) ;
                if ( station != null ) {
                    lblStation.setText( station.getName() ) ;
                }
                else {
                    lblStation.setText( "unknown" ) ;
                }
            }
            lblTime.setText( bitData.getStartTime().toTimestamp() ) ;
            //
            final FD_AbstractOpOption optionDesc = AppSpecificForge.getOperationOptionDesc(
                bitData.getOperation().getOperationCode() ) ;
            // Engineering operation options are labelled as test patterns, all others as
            // measurements.
            if ( !optionDesc.isEngineering( bitData.getOperation().getOperationOption() ) ) lblOption.setText( "Measurement" ) ;
            else lblOption.setText( "Test pattern" ) ;
            //
            setReportPanel() ;
            final OrderableTable tmpOrderableTable ;
            // Before the first data, a new table is built to the current sensor count; after that
            // the existing rows are refilled in place.
            if ( dataWasSet ) tmpOrderableTable = orderableTable ;
            else tmpOrderableTable = new OrderableTable( numberOfSensors ) ;
            fillTableFromSensors( tmpOrderableTable ) ;     // set data from sensor list to table model
            tmpOrderableTable.order() ;                     // reorder data table
            // The filled and sorted table is assigned only afterwards, so the model never reads a
            // half-filled new table.
            orderableTable = tmpOrderableTable ;
            ( (AbstractTableModel) table.getModel() ).fireTableDataChanged() ;
            restoreSelectedRow() ;
            repaint() ;
            // The first data switches the panel from the no-data message to the header and table.
            if ( !dataWasSet ) {
                dataWasSet = true ;
                //
                cbShowRestriction.setEnabled( true ) ;
                // The layout change is queued on the event thread, since this method may run on
                // another thread.
                SwingUtilities.invokeLater( new java.lang.Runnable() {
                    public void run() {
                        removeAll() ;
                        add( pnlUpper, BorderLayout.NORTH ) ;
                        add( pnlData,  BorderLayout.CENTER ) ;
                        revalidate() ;
                        repaint() ;
                    }
                }
                ) ;
            }
        }
    }
    // fillTableFromSensors --------------------------------------------------
    /**
     * Set data from sensors which are supposed to be shown in table.
     * @param table table data to fill.
     */
    private void fillTableFromSensors( final OrderableTable table ) {
        // Without data there is nothing to show, so the rows keep their previous contents.
        if ( bitData == null ) return ;
        int row = 0 ;
        // Groups are written in the same order and with the same case selection as createDataModel
        // uses for the row count and mnemonic list.
        if ( showStaticDigital ) row += fillTableFromSensors( table, sdSensors, row ) ;
        if ( showDynamicDigital ) {
            if ( allDigitalCases ) row += fillTableFromSensors( table, ddSensors, row ) ;
            else {
                final Sensors sensors = ddSensors.getSensorsByCase( digitalCase - 1 ) ;  // 0 .. based sensor case index
                row += fillTableFromSensors( table, sensors, row ) ;
            }
        }
        if ( showStaticAnalog ) row += fillTableFromSensors( table, saSensors, row ) ;
        if ( showDynamicAnalog ) {
            if ( allAnalogCases ) row += fillTableFromSensors( table, daSensors, row ) ;
            else {
                final Sensors sensors = daSensors.getSensorsByCase( analogCase - 1 ) ;    // 0 .. based sensor case index
                row += fillTableFromSensors( table, sensors, row ) ;
            }
        }
    }
    // Actions ---------------------------------------------------------------
    /**
     * Actions for data restriction box.
     */
    private void cbShowRestriction_actionPerformed( final ActionEvent e ) {
        synchronized ( getTreeLock() ) {
            saveSelectedRow() ;
            //
            final int showIndex = showFilterIndexes[cbShowRestriction.getSelectedIndex()] ;
            //
            if ( showIndex == indexShowAll ) {
                showStaticDigital = true ;
                showDynamicDigital = true ;
                showStaticAnalog = true ;
                showDynamicAnalog = true ;
                //
                allDigitalCases = true ;
                allAnalogCases = true ;
            }
            else if ( showIndex == indexShowAllDigital ) {
                showStaticDigital = true ;
                showDynamicDigital = true ;
                showStaticAnalog = false ;
                showDynamicAnalog = false ;
                //
                allDigitalCases = true ;
                allAnalogCases = true ;
            }
            else if ( showIndex == indexShowAllAnalog ) {
                showStaticDigital = false ;
                showDynamicDigital = false ;
                showStaticAnalog = true ;
                showDynamicAnalog = true ;
                //
                allDigitalCases = true ;
                allAnalogCases = true ;
            }
            else if ( showIndex == indexShowStaticDigital ) {
                showStaticDigital = true ;
                showDynamicDigital = false ;
                showStaticAnalog = false ;
                showDynamicAnalog = false ;
                //
                allDigitalCases = true ;
                allAnalogCases = true ;
            }
            else if ( showIndex >= indexShowDynamicDigital && showIndex < indexShowStaticAnalog ) {
                showStaticDigital = false ;
                showDynamicDigital = true ;
                showStaticAnalog = false ;
                showDynamicAnalog = false ;
                //
                if ( showIndex == indexShowDynamicDigital ) {
                    allDigitalCases = true ;
                    allAnalogCases = true ;
                }
                else {
                    allDigitalCases = false ;
                    allAnalogCases = true ;
                    // Subtracting the base gives the 1-based case number, e.g. code 6 with base 4
                    // gives case 2.
                    digitalCase = showIndex - indexShowDynamicDigital ;
                }
            }
            else if ( showIndex == indexShowStaticAnalog ) {
                showStaticDigital = false ;
                showDynamicDigital = false ;
                showStaticAnalog = true ;
                showDynamicAnalog = false ;
                //
                allDigitalCases = true ;
                allAnalogCases = true ;
            }
            else if ( showIndex >= indexShowDynamicAnalog ) {
                showStaticDigital = false ;
                showDynamicDigital = false ;
                showStaticAnalog = false ;
                showDynamicAnalog = true ;
                //
                if ( showIndex == indexShowDynamicAnalog ) {
                    allDigitalCases = true ;
                    allAnalogCases = true ;
                }
                else {
                    allDigitalCases = true ;
                    allAnalogCases = false ;
                    analogCase = showIndex - indexShowDynamicAnalog ;
                }
            }
            // hide columns which are not needed when only digital sensors are shown
            final boolean reduceColumns =
                showIndex == indexShowAllDigital ||              // all digital sensors
                showIndex == indexShowStaticDigital ||           // static digital sensors
                showIndex >= indexShowDynamicDigital && showIndex < indexShowStaticAnalog ;              // dynamic digital sensors
            columnsEnabled[COL_IND_RAW_VALUE] = !reduceColumns ;
            columnsEnabled[COL_IND_PHYS_VALUE] = !reduceColumns ;
            columnsEnabled[COL_IND_UNITS] = !reduceColumns ;
            columnsEnabled[COL_IND_RED_LOW] = !reduceColumns ;
            columnsEnabled[COL_IND_YELLOW_LOW] = !reduceColumns ;
            columnsEnabled[COL_IND_YELLOW_HIGH] = !reduceColumns ;
            columnsEnabled[COL_IND_RED_HIGH] = !reduceColumns ;
            //
            createDataModel() ;
            // The row table must be rebuilt after createDataModel because both the row count and
            // the column count may have changed.
            orderableTable = new OrderableTable( numberOfSensors ) ;    // resize table
            fillTableFromSensors( orderableTable ) ;            // set data from sensor list to table model
            orderableTable.order() ;                            // reorder data table
            ( (AbstractTableModel) table.getModel() ).fireTableDataChanged() ;
            table.getTableHeader().repaint() ;
            restoreSelectedRow() ;
            repaint() ;
        }
    }
    // setTitle --------------------------------------------------------------
    /**
     * Set given <code>title</code> to existed parent panel.
     * Title is applied only if parent frame is set and it is not the main frame.
     * @param title string to be used as title.
     */
    protected void setTitle( final String title ) {
        // The main frame's title is never changed by this panel.
        if ( frame != null && frame != cp.mainFrame ) frame.setTitle( title ) ;
    }
    // KeyEvent listeners (without actions) -------------------------------------------------------------
    /**
     * Key was typed action.
     * @param e KeyEvent object.
     */
    public void keyTyped( final KeyEvent e ) {
    }
    /**
     * Key was pressed action.
     * @param e KeyEvent object.
     */
    public void keyPressed( final KeyEvent e ) {
    }
    /**
     * Key was released action.
     * @param e KeyEvent object.
     */
    public void keyReleased( final KeyEvent e ) {
    }
    // Auxiliary  ------------------------------------------------------------
    // fillTableFromSensors --------------------------------------------------
    /**
     * Set data from given sensors to table.
     * Cell contents is calculated from sensors parameters and data and displayed.
     * @param table table to fill.
     * @param sensors sensors iterator.
     * @param displayedRow Row in table to start populate the data from.
     */
    private int fillTableFromSensors( final OrderableTable table, final Sensors sensors, final int displayedRow ) {
        int numberOfRows = 0 ;                              // Qnt of displayed rows
        // An empty group writes no rows and advances the start row by 0.
        if ( sensors.size() == 0 ) return numberOfRows ;    // empty iterator
        for ( final SensorDesc sensorDesc : sensors ) {
            final String mnemonic = sensorDesc.getGlobalMnemonic() ;
            // Each sensor fills the row after the previous one, starting at displayedRow; the
            // caller adds the returned count to find the next start.
            final int rawNumber = displayedRow + numberOfRows ;                     // target row in the table
            //
            for ( int col = 0 ; col < qtyOfCols ; col++ ) {
                // col is the table position and column the data column it shows, so only visible
                // columns are filled.
                final int column = columnIndexes[col] ;
                switch ( column ) {
                case COL_IND_MNEMONIC:                      // sensor mnemonic
                        final boolean isStatic = !sensorDesc.isDynamic() ;
                        // Static sensors get a leading space in the mnemonic, which is trimmed
                        // again when looking a row up by mnemonic.
                        table.put( rawNumber, col, ( isStatic ? " ": "" ) + mnemonic ) ;
                        break ;
                    case COL_IND_SENSOR:                        // short name of sensor
                        table.put( rawNumber, col, sensorDesc.getShortName() ) ;
                        break ;
                    case COL_IND_RAW_VALUE:                     // raw value
                        table.put( rawNumber, col, allSensors.getRawValue( sensorDesc ) ) ;
                        break ;
                    case COL_IND_PHYS_VALUE:                    // physical value (analog)
                        final int rawValue = allSensors.getRawValue( sensorDesc ) ;
                        if ( sensorDesc.isAnalog() ) {
                            // A raw value in the legal range is converted to a physical value; the
                            // special value shows its comment text; anything else is marked as a
                            // bad measurement.
                            if ( rawValue >= sensorDesc.getMinLegalValue() && rawValue <= sensorDesc.getMaxLegalValue() ) table.put( rawNumber, col, sensorDesc.getPhysicalValue( rawValue ) ) ;
                            else if ( rawValue == sensorDesc.getSpecialValue() ) table.put( rawNumber, col, sensorDesc.getCommentForSpecialValue() ) ;
                            else table.put( rawNumber, col, "Bad measurement" ) ;
                        }
                        else table.put( rawNumber, col, "" ) ;
                        break ;
                    case COL_IND_UNITS:                         //  units (analog)
                        if ( sensorDesc.isAnalog() ) {
                            final Units units = sensorDesc.getUnits() ;
                            String str ;
                            // Count units show no unit name.
                            if ( units.getCategory() == MeasureCat.getCount() ) str = "" ;
                            else str = units.getName() ;
                            table.put( rawNumber, col, str ) ;
                        }
                        else table.put( rawNumber, col, "" ) ;
                        break ;
                    case COL_IND_GO:                            // GO(NOGO) flag
                        table.put( rawNumber, col, allSensors.getGoState( sensorDesc ) ) ;
                        break ;
                    case COL_IND_RED_LOW:                       //  Red low limit (analog)
                        if ( sensorDesc.isAnalog() ) table.put( rawNumber, col, sensorDesc.getRedLow() ) ;
                        else table.put( rawNumber, col, "" ) ;
                        break ;
                    case COL_IND_YELLOW_LOW:                    //  Yellow low limit (analog)
                        if ( sensorDesc.isAnalog() ) table.put( rawNumber, col, sensorDesc.getYellowLow() ) ;
                        else table.put( rawNumber, col, "" ) ;
                        break ;
                    case COL_IND_YELLOW_HIGH:                   //  Yellow high limit (analog)
                        if ( sensorDesc.isAnalog() ) table.put( rawNumber, col, sensorDesc.getYellowHigh() ) ;
                        else table.put( rawNumber, col, "" ) ;
                        break ;
                    case COL_IND_RED_HIGH:                      //  Red high limit (analog)
                        if ( sensorDesc.isAnalog() ) table.put( rawNumber, col, sensorDesc.getRedHigh() ) ;
                        else table.put( rawNumber, col, "" ) ;
                        break ;
                    case COL_IND_COMMENT:                       // Comments
                        // A leading space is added before every comment.
                        table.put( rawNumber, col, ' ' + sensorDesc.getComment() ) ;
                        break ;
                }
            }
            numberOfRows++ ;
        }
        return numberOfRows ;
    }
    // setReportPanel --------------------------------------------------------
    /** Set report panel data, use only this BITDataPanel data for report. */
    private void setReportPanel() {
        // Failure takes precedence over warning; a result is Passed only when neither applies.
        if ( !allSensors.isPassed() ) {
            lblResult.setText( "Failed" ) ;
            lblResult.setForeground( Const.ALERT_OP_FGCOLOR ) ;
            lblResult.setBackground( Const.ALERT_OP_BGCOLOR ) ;
        }
        else if ( allSensors.isWarning() ) {
            lblResult.setText( "Warning" ) ;
            lblResult.setForeground( Const.ATTENTION_OP_FGCOLOR ) ;
            lblResult.setBackground( Const.ATTENTION_OP_BGCOLOR ) ;
        }
        else {
            lblResult.setText( "Passed" ) ;
            lblResult.setForeground( Const.UNATTENDED_OP_FGCOLOR ) ;
            lblResult.setBackground( Const.UNATTENDED_OP_BGCOLOR ) ;
        }
    }
    // mixColors -------------------------------------------------------------
    /** Mix two colors in specified weights. */
    private Color mixColors( final Color color1, final Color color2, final double weight1, final double weight2 ) {
        final int red1 = color1.getRed() ;
        final int green1 = color1.getGreen() ;
        final int blue1 = color1.getBlue() ;
        final int red2 = color2.getRed() ;
        final int green2 = color2.getGreen() ;
        final int blue2 = color2.getBlue() ;
        // The weights are used as relative proportions; e.g. weights 1 and 1 average each channel,
        // so red 200 and 100 give 150. A zero sum would divide by zero.
        final double sumWeight = weight1 + weight2 ;
        return new Color(
            (int) ( ( weight1 * red1 + weight2 * red2 ) / sumWeight ),
            (int) ( ( weight1 * green1 + weight2 * green2 ) / sumWeight ),
            (int) ( ( weight1 * blue1 + weight2 * blue2 ) / sumWeight )
        ) ;
    }
    // Inner classes ---------------------------------------------------------
    /** Row/Raw values holder. */
    private class OrderableTable {

        /** Rows data. One row corresponds to one sensor. */
        private OrderedWrapperRow[] rows ;

        /** Constructor. Creates row wrappers. */
        OrderableTable( final int nRows ) {
            // Each row is sized to the column count at construction, so a new table is needed
            // whenever the visible columns change.
            this.rows = new OrderedWrapperRow [nRows] ;
            for ( int i = 0 ; i < nRows ; i++ ) this.rows[i] = new OrderedWrapperRow( new Object[qtyOfCols] ) ;
        }
        /** Get value from table.
         *  @param row row index (zero based index -  original index).
         *  @param col column index (zero based index - current column)
         */
        private Object get( final int row, final int col ) {
            return rows[row].objects[col] ;
        }
        /** Set value for table.
         *  Only by assigning a new value to one of <code>rows[i]</code> the whole table before refresh needs to be reordered.
         *  @param row row index (zero based index -  original index).
         *  @param col column index (zero based index - current column)
         *  @param obj object to assign at position pointed by row and col.
         */
         private void put( final int row, final int col, final Object obj) {
            rows[row].objects[col] = obj ;
        }

        /**
         * Reorder current row wrapper vector.
         * Uses Sort utility class independently of data representation.
         */
        private void order() {
            // Sorting reorders rows in place; elementAt gives the original index of each sorted
            // row, used to reorder the mnemonic list in step.
            final Sort sort = new Sort( rows ) ;
            // The mnemonic list must have numberOfSensors entries matching the rows, or the index
            // lookup fails.
            final String[] sortedSensorMnemonics = new String [numberOfSensors] ;
            for ( int i = 0 ; i < numberOfSensors ; i++ ) {
                sortedSensorMnemonics[i] = sensorMnemonics[sort.elementAt( i )] ;
            }
            sensorMnemonics = sortedSensorMnemonics ;
        }
    }
    // GoNogoColumnRenderer --------------------------------------------------
    /**
     * Renderer for GO/NOGO column.
     * Sets color depending on column content.
     */
    private class GoNogoColumnRenderer implements TableCellRenderer {

        /**
         * Set up rendering Label and returns the Label.
         * @param table the JTable.
         * @param value the StringValue of the cell to be rendered.
         * @param isSelected true if the cell is to be rendered with selection highlighting.
         * @param hasFocus true if cell has focus.
         * @param row the row index of the cell being drawn.
         * @param column the column index of the cell being drawn.
         * @return the default table cell renderer.
         */
        public Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column ) {

            // The default String renderer is reused and made opaque so the chosen background is
            // actually painted.
            final Component component = table.getDefaultRenderer( String.class ).getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column ) ;
            final JLabel label = (JLabel) component ;               // cast whatever is rendered to JLabel
            label.setOpaque( true ) ;

            Color fg, bg ;
            // Any value other than the GO or NOGO text, such as a warning state, falls through to
            // the attention colors; a null value would throw here, so the GO column must always be
            // filled before rendering.
            if ( value.equals( GO_STATE_TEXT ) ) {
                fg = Const.UNATTENDED_OP_FGCOLOR ;
                bg = Const.UNATTENDED_OP_BGCOLOR ;
            }
            else if ( value.equals( NOGO_STATE_TEXT ) ) {
                fg = Const.ALERT_OP_FGCOLOR ;
                bg = Const.ALERT_OP_BGCOLOR ;
            }
            else {
                fg = Const.ATTENTION_OP_FGCOLOR ;
                bg = Const.ATTENTION_OP_BGCOLOR ;
            }

            if ( isSelected ) {
                // A selected cell is drawn as an equal-weight blend of the state color and the
                // selection background, so the alarm color stays visible while the row still looks
                // selected.
                fg = mixColors( fg, label.getBackground(), 1., 1. ) ;
                bg = mixColors( bg, label.getBackground(), 1., 1. ) ;
            }
            label.setForeground( fg ) ;
            label.setBackground( bg ) ;

            return component ;
        }
    }
    // RawColumnRenderer -----------------------------------------------------
    /**
     * Renderer for Raw column.
     * Sets color depending on column content.
     */
    private class RawColumnRenderer implements TableCellRenderer {

        /**
         * Set up rendering Label and returns the Label.
         * @param table the JTable.
         * @param value the StringValue of the cell to be rendered.
         * @param isSelected true if the cell is to be rendered with selection highlighting.
         * @param hasFocus true if cell has focus.
         * @param row the row index of the cell being drawn.
         * @param column the column index of the cell being drawn.
         * @return the default table cell renderer.
         */
        public Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column ) {
            final Component component = table.getDefaultRenderer( Integer.class ).getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column ) ;
            // The cast assumes the raw column always holds an Integer, which fillTableFromSensors
            // guarantees by storing getRawValue for every sensor.
            final int rawValue = ( (Integer) value ).intValue() ;
            // The row index passed by the table is the displayed row, which matches the row of
            // orderableTable because rows are sorted in place and never remapped by a row sorter.
            final SensorDesc sensorDesc = getSensorDescByRowIndex( row ) ;
            if ( sensorDesc != null && sensorDesc.isAnalog() ) {
                // The raw value is highlighted only when it lies outside the legal range and is
                // not a special value whose alert level is GO; an in-range value keeps the default
                // renderer colors.
                if ( ( rawValue < sensorDesc.getMinLegalValue() || rawValue > sensorDesc.getMaxLegalValue() ) && ( rawValue != sensorDesc.getSpecialValue() || sensorDesc.getAlertLevelOfSpecialValue() != Const.SensAlert.GO ) ) {
                    Color fg = Const.ALERT_OP_BGCOLOR ;
                    // An out-of-range value equal to the special value with WARN level is drawn in
                    // blue instead of the alert color.
                    if ( rawValue == sensorDesc.getSpecialValue() && sensorDesc.getAlertLevelOfSpecialValue() == Const.SensAlert.WARN ) fg = Color.BLUE ;
                    // Weights 2 and 1 keep two thirds of the alert color and one third of the
                    // selected foreground, e.g. red 255 mixed with 0 gives 170.
                    if ( isSelected ) fg = mixColors( fg, component.getForeground(), 2., 1. ) ;
                    component.setForeground( fg ) ;
                }
            }
            return component ;
        }
    }
}
