/*
 * Drives the live display of incoming data for one operation. A control bar above the data holds a
 * start/suspend button, optional display-options and presentation choosers, a refresh-interval
 * spinner and a preface/program button, and below it sits whichever hot panel matches the type of
 * the latest data. A DataShow built in createDataShow delivers data to putDataForHotViewer, which
 * switches the active panel when the data class changes. It forwards the data to that panel unless
 * display is paused or the panel is accumulative. createDataShow must run before go, pause, the
 * interval methods or any arriving data, because dataShow is null until then.
 */
package IxreDor.Display;

import General.KRSpinner;
import General.Search;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class HotControlDataPanel has methods to interact with active display panel,
 * which visualizes the datum being currently received.<br>
 * The panel contains the buttons <b>"Enable Data Display"</b>,
 * <b>"Display Options"</b> and "View Preface"/"View Program".
 *
 * @see HotDataViewer
 * @see AbstractHotPanel
 */
public class HotControlDataPanel
        extends GeneralControlDataPanel
        implements HotDataViewer {

    /**
     * Initial refresh period given to DataShow; createDataShow copies it into the spinner,
     * replacing the 1000 set by jbInit.
     */
    private static final int DEFAULT_INTERVAL_MS = 250;

    /**
     * No-data texts pushed to the hot panels: HotDopplerDataPanel's constructor installs this one,
     * btnGo_actionPerformed sets SUSPENDED_MES on pause and NO_DATA_MES on start.
     */
    public static final String NOT_STARTED_MES =
            "Push 'Enable Data Display' button to start real-time data display";

    public static final String SUSPENDED_MES =
            "Push 'Enable Data Display' button to resume real-time data display";

    public static final String NO_DATA_MES =
            "NO DATA HAVE EVER BEEN RECEIVED FOR VISUALIZATION";

    private static final KeyStroke
            CTRL_PAGE_UP = KeyStroke.getKeyStroke(
            KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK),
            CTRL_PAGE_DOWN = KeyStroke.getKeyStroke(
                    KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK);

    /**
     * Keystrokes handed to the interval spinner's excludeKeystrokes in createDataShow.
     */
    private static final KeyStroke[] EXCLUDED_KEYSTROKES =
            {CTRL_PAGE_UP, CTRL_PAGE_DOWN};

    /**
     * Same array as the inherited allDataPanels, cast once so hot-panel methods can be called in
     * the per-panel loops below.
     */
    private AbstractHotPanel allHotDataPanels[];
    private DataShow dataShow;

    /**
     * True until the start button is first pressed; while it holds, composeDataPanel puts
     * pnlInstructions in the centre instead of the data panel.
     */
    private boolean firstTimeGo = true;
    private FirstInstructionsPanel pnlInstructions =
            new FirstInstructionsPanel();

    //Init GUI components

    private BorderLayout borderLayout = new BorderLayout();
    private Border borderPnlUpper = BorderFactory.createBevelBorder(0);
    private JPanel pnlUpper = new JPanel();
    private JButton btnGo = new JButton();
    private JButton btnChooseViewer = new JButton();
    /**
     * One combo per hot panel, in the same order as allHotDataPanels; only the active panel's
     * combo is placed on the bar.
     */
    private List<JComboBox<String>> presentationComboBoxes;
    private JPanel[] pnlChoosePresentation;
    private JLabel lblInterval = new JLabel("Refresh every");
    private KRSpinner spnInterval = new KRSpinner();
    private JLabel lblIntervalUnits = new JLabel("ms");
    private JButton btnViewPreface = new JButton();
    /**
     * Set by the first go so that DataShow.start is called only once; later calls only clear the
     * pause.
     */
    private boolean showWasLaunched = false;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Panel order comes from the client parameters for this operation code; setDataPanel picks the
     * active panel before jbInit because composeDataPanel uses activeDataPanelIndex and
     * activeDataPanel. No DataShow is made here, so createDataShow must follow.
     */
    public HotControlDataPanel(int operationCode, IxreDor_ControlPar cp) {
        super(operationCode, cp);
        allDataPanels = cp.getClnCP().getHotDataPanels(operationCode);
        allHotDataPanels = (AbstractHotPanel[]) allDataPanels;
        setDataPanel();
        ((AbstractHotPanel) activeDataPanel).setTitle();

        jbInit();

        connectionChanged(null);
    }

    /**
     * Stores the frame and passes it to every hot panel, which can then set their own titles on
     * it.
     */
    public void setParentFrame(Frame frame) {
        this.frame = frame;
        for (int i = 0; i < allHotDataPanels.length; i++)
            allHotDataPanels[i].setParentFrame(frame);
    }

    public void createDataShow() {

        dataShow = new DataShow(this,
                cp.getCommControl().getHotDataViewerQueue(operationCode),
                DEFAULT_INTERVAL_MS);
        dataShow.setName(AllProcSteps.getOpMnem(operationCode) + "_Datashow");

        // The spinner is remodelled around the DataShow's actual interval (250 ms by default),
        // with range 1 to 5000 ms and step 10.
        spnInterval.setModel(new SpinnerNumberModel(dataShow.getTimeInterval(),
                1, // Minimum
                5000, // Maximum
                10)); // Step

        // для уменьшения ширины поля значения
        ((JSpinner.DefaultEditor) spnInterval.getEditor()).
                getTextField().setColumns(3);
        spnInterval.excludeKeystrokes(EXCLUDED_KEYSTROKES);

    }

    protected void jbInit() {
        // enabled on the first start of data display
        btnViewPreface.setEnabled(false);

        // Housekeeping operations label the button as a Program viewer and others as a Preface
        // viewer; the click handler is viewPreface in both cases.
        if (!AllProcSteps.getOpHousekeepingData(operationCode)) {
            btnViewPreface.setText("View Preface");
            btnViewPreface.setToolTipText("View Preface (including Program) of current hot data");
        } else {
            btnViewPreface.setText("View Program");
            btnViewPreface.setToolTipText("View Program of current hot data");
        }
        btnViewPreface.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnViewPreface_actionPerformed(e);
            }
        });
        // Enter typed on the focused button runs the same handler as a click, with a null event;
        // the other two buttons follow the same pattern.
        btnViewPreface.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                btnViewPreface_keyTyped(e);
            }
        });


        // With empty data processing this button gets no handlers, and composeDataPanel never puts
        // it on the bar.
        if (!emptyDataProcessing) {
            btnChooseViewer.setText("Display Options");
            btnChooseViewer.setToolTipText("Change the contents of data to display");
            btnChooseViewer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnChooseViewer_actionPerformed(e);
                }
            });
            btnChooseViewer.addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    btnChooseViewer_keyTyped(e);
                }
            });
        }

        btnGo.setText("Enable Data Display");

        btnGo.setBackground(Const.UNATTENDED_OP_BGCOLOR);
        btnGo.setForeground(Const.UNATTENDED_OP_FGCOLOR);

        btnGo.setToolTipText("Start real-time (hot) data visualization");
        btnGo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGo_actionPerformed(e);
            }
        });
        btnGo.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                btnGo_keyTyped(e);
            }
        });

        // Placeholder model starting at 1000 ms; createDataShow replaces it with one starting at
        // the DataShow interval.
        spnInterval.setModel(new SpinnerNumberModel(1000,//Initial value
                1, // Minimum
                5000, // Maximum
                10));// Step

        // для уменьшения ширины поля значения
        ((JSpinner.DefaultEditor) spnInterval.getEditor()).
                getTextField().setColumns(3);

        spnInterval.setToolTipText("Set number of millisec per shot");
        // Each spinner change goes straight to dataShow, so this listener relies on createDataShow
        // having run.
        spnInterval.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                spnInterval_stateChanged(e);
            }
        });

        presentationComboBoxes =
                new ArrayList<JComboBox<String>>(allHotDataPanels.length);
        pnlChoosePresentation = new JPanel[allHotDataPanels.length];
        // setSelectedIndex(0) runs before the listener is attached, so building the combos never
        // calls changePresentation.
        for (int i = 0; i < allHotDataPanels.length; i++) {
            JComboBox<String> combobox =
                    new JComboBox<String>(allHotDataPanels[i].getAllPresentationNames());
            presentationComboBoxes.add(combobox);
            combobox.setSelectedIndex(0);
            pnlChoosePresentation[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
            pnlChoosePresentation[i].add(new JLabel("Presentation "));
            pnlChoosePresentation[i].add(combobox);
            combobox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cbChoosePresentation_actionPerformed(e);
                }
            });
        }

        cp.getCommControl().addConnectionListener(new ConnectionListener() {
            public void stateChanged(ConnectionEvent e) {
                connectionChanged(e);
            }
        });


        pnlUpper.setBorder(borderPnlUpper);
        pnlUpper.setLayout(gridBagLayout1);

        setLayout(borderLayout);
        composeDataPanel();
        setToolTipText(null);

    }

    /**
     * Finds which combo fired by Search.strictScan over the list, then applies its selected index
     * to the active panel. That is the right panel because only the active panel's combo is on the
     * bar.
     */
    private void cbChoosePresentation_actionPerformed(ActionEvent e) {
        int index = Search.strictScan(presentationComboBoxes, e.getSource());
        if (index < 0)
            throw new RuntimeException("Source of event not found");
        changePresentation(presentationComboBoxes.get(index).getSelectedIndex());
    }

    private void changePresentation(int presentationIndex) {
        ((AbstractHotPanel) activeDataPanel).setPresentation(presentationIndex);
    }

    /**
     * Rebuilds the bar from scratch on each call, so it can run again after the active panel or
     * firstTimeGo changes. The grid columns are 0 Go, 1 Display Options, 2 presentation combo, 3
     * to 5 interval controls and 6 preface button; columns whose condition fails are left empty.
     */
    private void composeDataPanel() {
        pnlUpper.removeAll();

        pnlUpper.add(btnGo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 5), 0, 0));

        // Display Options appears only with non-empty data processing and a non-housekeeping
        // operation.
        if (!emptyDataProcessing && !AllProcSteps.getOpHousekeepingData(operationCode))
            pnlUpper.add(btnChooseViewer, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0));

        // A panel with a single presentation, such as HotDopplerDataPanel with only "doppler",
        // gets no combo.
        if (presentationComboBoxes.get(activeDataPanelIndex).getItemCount() > 1) {
            pnlUpper.add(pnlChoosePresentation[activeDataPanelIndex],
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 5), 0, 0));
        }

        // у ACCUMULATIVE-панелей нет этих компонентов
        if (!((AbstractHotPanel) activeDataPanel).isAccumulative()) {
            pnlUpper.add(lblInterval, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 5), 0, 0));
            pnlUpper.add(spnInterval, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            pnlUpper.add(lblIntervalUnits, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 10), 0, 0));
        }

        // Weight 1.0 is the only non-zero horizontal weight, so this cell takes all spare width
        // and the EAST anchor keeps the button at the right edge.
        pnlUpper.add(btnViewPreface, new GridBagConstraints(6, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        // The whole panel is cleared before re-adding, so the previous centre component is dropped
        // when the active panel changes.
        removeAll();
        add(pnlUpper, BorderLayout.NORTH);
        if (!firstTimeGo) {
            add((JComponent) activeDataPanel, BorderLayout.CENTER);
        } else
            add(pnlInstructions, BorderLayout.CENTER);

        // revalidate and repaint are needed because components were swapped in a container that
        // may already be on screen.
        revalidate();
        repaint();
        ((AbstractHotPanel) activeDataPanel).setTitle();
    }

    /**
     * @param data            Data received for visualization
     * @param processingChanged
     * @return boolean Whether the data of the type visualized by this panel
     * has been received
     * @see HotDataViewer
     */
    public boolean putDataForHotViewer(Object data, boolean processingChanged) {
        // While paused, nothing is stored or forwarded and false is returned.
        if (dataShow.getPause())
            return false;

        processedData = data;

        // The data class is compared only when processing changed. If the class name differs from
        // the previous one, setDataPanel picks the matching panel and the bar is rebuilt through
        // invokeLater so the Swing change runs on the event dispatch thread.
        if (processingChanged) {

            String prevActiveDataTypeName = activeDataTypeName;
            // The type name is the runtime class's fully qualified name.
            setActiveDataTypeNameFromData(data);
            if (data instanceof GeneralDataGroup) {
                final UniPreface preface =
                        ((GeneralDataGroup) data).getPreface().getUniPreface();

                if (!emptyDataProcessing) showVisualizedDataType(preface);

            }


            if (!activeDataTypeName.equals(prevActiveDataTypeName)) {
                setDataPanel();

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        composeDataPanel();
                    }
                });
            }

        }

        // Accumulative panels get no data here, and the call still counts as accepted; they react
        // only to go and pause.
        if (((AbstractHotPanel) activeDataPanel).isAccumulative())
            return true;

        // The panel's InterruptedException is rethrown unchecked, so callers of this method need
        // not handle it.
        boolean result = false;
        try {
            result = ((AbstractHotPanel) activeDataPanel).
                    putDataForHotViewer(data, processingChanged);
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted exception must not happened here");
        }

        return result;
    }

    /**
     * Operators come from the program in the preface when Const says processing is program-driven,
     * and otherwise from this operation's online options. Branch index and step lists are read on
     * the calling thread and then shown in the chooser inside invokeLater.
     */
    private void showVisualizedDataType(final UniPreface preface) {
        DataProcessing allDP;
        if (Const.getDataProcessingDrivenByProgram())
            allDP = preface.getProgram().getAllDataProcessing();
        else
            allDP = cp.getOnlineDataProcessingOptions(
                    operationCode).getDataProcessing();
        final int branchIndex = allDP.getBranchIndex();
        final int[] appliedProcSteps = preface.getAppliedProcSteps();
        final int[] allProcSteps = allDP.getOperatorIdentsWithoutNoOp();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pnlDataVisualizationChooser.showAppliedProcSteps(
                        branchIndex, appliedProcSteps,
                        preface.getNumberOfESCProcSteps(),
                        allProcSteps);

            }
        });
    }

    /**
     * Looks the name up in allDataTypeNames and returns the hot panel at the same position, so
     * that array must be in the same order as allHotDataPanels.
     */
    public HotDataViewer getHotViewer(String dataTypeName) {
        return allHotDataPanels[Search.scan(allDataTypeNames, dataTypeName)];
    }

    private void btnChooseViewer_actionPerformed(ActionEvent e) {
        chooseViewer();
    }

    private void btnChooseViewer_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n')
            btnChooseViewer_actionPerformed(null);
    }

    /**
     * The first press swaps the instructions for the data panel. Every press then toggles between
     * go and pause and updates label, colours, tooltip and every panel's no-data message. For
     * example, pressing while paused calls go, the label becomes "Suspend Data Display" and the
     * panels show NO_DATA_MES.
     */
    private void btnGo_actionPerformed(ActionEvent e) {
        if (firstTimeGo) {
            firstTimeGo = false;
            composeDataPanel();
        }
        if (dataShow.getPause()) {
            go();
            btnGo.setText("Suspend Data Display");

            btnGo.setBackground(Const.ATTENTION_OP_BGCOLOR);
            btnGo.setForeground(Const.ATTENTION_OP_FGCOLOR);

            btnGo.setToolTipText("Push to suspend real-time (hot) data visualization");
            for (int i = 0; i < allHotDataPanels.length; i++)
                allHotDataPanels[i].setNoDataMessage(NO_DATA_MES);
            return;
        }
        pause();
        btnGo.setText("Resume Data Display");

        btnGo.setBackground(Const.UNATTENDED_OP_BGCOLOR);
        btnGo.setForeground(Const.UNATTENDED_OP_FGCOLOR);

        btnGo.setToolTipText("Resume real-time (hot) data visualization");
        for (int i = 0; i < allHotDataPanels.length; i++)
            allHotDataPanels[i].setNoDataMessage(SUSPENDED_MES);
    }

    private void btnGo_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n')
            btnGo_actionPerformed(null);
    }

    private void spnInterval_stateChanged(ChangeEvent e) {
        dataShow.setTimeInterval((Integer) spnInterval.getValue());
    }

    private void btnViewPreface_actionPerformed(ActionEvent e) {
        viewPreface();
    }

    private void btnViewPreface_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n')
            btnViewPreface_actionPerformed(null);
    }

    /**
     * setDisableBeforeGo runs on every start. The first start also clears the pause before
     * starting the DataShow, enables the preface button and the panels' first-start controls, and
     * hands this operation's visualizing-chooser options to the communication control.
     */
    public void go() {
        setDisableBeforeGo();

        if (showWasLaunched)
            dataShow.clearPause();
        else {
            dataShow.clearPause();
            dataShow.start();
            showWasLaunched = true;
            btnViewPreface.setEnabled(true);

            setEnableAtFirstStart();

            cp.getCommControl().setDataVisualizingChooserOptions(cp.getClnCP().getDataVisualizingChooserOptions(operationCode));
        }


        // Only accumulative panels react to this, see go(AbstractHotPanel).
        for (int i = 0; i < allHotDataPanels.length; i++)
            go(allHotDataPanels[i]);
    }

    /**
     * Setting the DataShow pause flag makes putDataForHotViewer reject data until the next go;
     * panel controls are then re-enabled and accumulative panels paused.
     */
    public void pause() {
        dataShow.setPause();

        setEnableAfterPause();

        for (int i = 0; i < allHotDataPanels.length; i++)
            pause(allHotDataPanels[i]);


    }


    public DataShow getDataShow() {
        return dataShow;
    }

    public int getTimeInterval() {
        return dataShow.getTimeInterval();
    }

    public void setTimeInterval(int timeIntervalInMillisec) {
        dataShow.setTimeInterval(timeIntervalInMillisec);
    }

    /**
     * Disables the Go button in play mode
     */
    public void setDisableControlsForPlayMode() {
        // HotDopplerDataPanel calls this on entering play mode, and
        // setEnableControlsForNotPlayMode on leaving it.
        btnGo.setEnabled(false);
    }

    /**
     * Enables the Go button again when not in play mode
     */
    public void setEnableControlsForNotPlayMode() {
        btnGo.setEnabled(true);
    }

    protected void setDisableBeforeGo() {
        for (int i = 0; i < allHotDataPanels.length; i++) {
            allHotDataPanels[i].setDisableBeforeGo();
        }
    }


    protected void setEnableAtFirstStart() {
        for (int i = 0; i < allHotDataPanels.length; i++) {
            allHotDataPanels[i].setEnableAtFirstStart();
        }

    }


    protected void setEnableAfterPause() {
        for (int i = 0; i < allHotDataPanels.length; i++) {
            allHotDataPanels[i].setEnableAfterPause();
        }

    }


    private void setActiveDataTypeNameFromData(Object abstractData) {
        activeDataTypeName = abstractData.getClass().getName();
    }

    /**
     * Non-accumulative panels ignore go and pause.
     */
    private void go(AbstractHotPanel hotPanel) {
        if (hotPanel instanceof AbstractAccumulativeHotPanel)
            ((AbstractAccumulativeHotPanel) hotPanel).go();

    }


    private void pause(AbstractHotPanel hotPanel) {
        if (hotPanel instanceof AbstractAccumulativeHotPanel)
            ((AbstractAccumulativeHotPanel) hotPanel).pause();
    }


    private synchronized void connectionChanged(ConnectionEvent e) {
    }

}
