/*
 * Lets the user build an ordered list of recognition step class names by copying entries from a
 * catalog list, while keeping a parallel list of per-step property strings aligned with it by
 * index. Inserting, removing, tuning, loading and saving all update the step model and the
 * property list together, so index i in one always matches index i in the other. The check action
 * walks the list as a chain, where each step's input must equal the previous output, starting from
 * the content set by setInitialAtributes. The panel also saves and loads the list, the properties
 * and the classificator settings to an RSL property file, and passes the oblique-ionogram switch
 * and distance to the classificator.
 */
package Recognizer;

import ARTIST.TraceClassificator;

import General.CommonConst;
import General.MessageWindow;
import General.StrictProperties;
import General.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

/**
 *  Panel for selecting, modifying RS algorithms
 */
public class AlgorithmForRS_panel extends JPanel {
    /**
     * Array of selected step names passed to the constructor; getAlgorithmArray replaces it with a
     * fresh snapshot of algorithmRSModel, so it is not a live view of the list.
     */
    private String[] algorithmRS;
    /**
     * Property string for each selected step, at the same index as its name in algorithmRSModel;
     * insert, remove, tune and load all keep the two aligned.
     */
    private List<String> algorithmRsProperties = new ArrayList<>();
    private TraceClassificator traceClassificator;
    private Frame frame;
    /**
     * Full catalog of step names; the panel never changes it and uses it to refill originalRSModel
     * whenever the catalog filter changes.
     */
    private String[] originalRS;
    /**
     * Live, ordered content of the right-hand list; this model, not the algorithmRS array, is the
     * current state of the algorithm.
     */
    private DefaultListModel<String> algorithmRSModel = new DefaultListModel<>();
    /**
     * Content of the left-hand catalog list: either the whole catalog or only the steps compatible
     * with the selected one.
     */
    private DefaultListModel<String> originalRSModel = new DefaultListModel<>();
    /**
     * Class name and output content of the object that feeds the first step;
     * btnCheckList_actionPerformed starts its chain comparison from atrFirsContentName.
     */
    private String atrFirsClassName;
    private String atrFirsContentName;
    /**
     * Directory and file name offered by the next file dialog; getFileName overwrites both with
     * whatever each dialog returns.
     */
    public String path = CommonConst.getUserDir();
    /**
     * Default file name shown in the save dialog; the load dialog uses a mask instead.
     */
    private String optionFilename = "RSListOption.RSL";

    private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
    private Border lineBorder = BorderFactory.createLineBorder(Color.black, 1);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JList<String> originalRSList = new JList<String>();
    private JList<String> algorithmRSList = new JList<String>();
    private JPanel jPanel3 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel jPanel4 = new JPanel();
    private JButton btnAddBefore = new JButton();
    private JPanel jPanel5 = new JPanel();
    private JButton btnRemove = new JButton();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JPanel jPanel6 = new JPanel();
    private JButton btnCheckList = new JButton();
    private JPanel jPanel7 = new JPanel();
    private JButton btnAddAfter = new JButton();
    private JPanel jPanel8 = new JPanel();
    private JPanel jPanel9 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel jPanel10 = new JPanel();
    private GridLayout gridLayout2 = new GridLayout();
    private JLabel lblOrigInputContent = new JLabel();
    private JLabel lblOrigOutputContent = new JLabel();
    private JTextArea taOrigDescription = new JTextArea();
    private BorderLayout borderLayout6 = new BorderLayout();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JPanel jPanel11 = new JPanel();
    private JLabel lblSelecOutputContent = new JLabel();
    private JLabel lblSelecInputContent = new JLabel();
    private BorderLayout borderLayout7 = new BorderLayout();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JPanel jPanel12 = new JPanel();
    private JPanel jPanel13 = new JPanel();
    private JTextArea taSelecDescription = new JTextArea();
    private GridLayout gridLayout3 = new GridLayout();
    private JPanel jPanel14 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private GridLayout gridLayout4 = new GridLayout();
    private JPanel jPanel15 = new JPanel();
    private JRadioButton rbShowSame = new JRadioButton();
    private JRadioButton rbShowAll = new JRadioButton();
    private JPanel jPanel16 = new JPanel();
    private JButton btnTuneParameters = new JButton();
    private JButton btnSaveList = new JButton();
    private JButton btnLoadList = new JButton();
    private JPanel pnlSaveLoad = new JPanel();

    private JPanel pnlDummy = new JPanel();
    private JPanel jPanel17 = new JPanel();
    private BorderLayout borderLayout9 = new BorderLayout();
    private JPanel jPanel18 = new JPanel();
    private JButton btnClassificatorOptions = new JButton();
    private JPanel pnlDummy2 = new JPanel();

    private JPanel pnlObliqueIonogram = new JPanel();
    private JCheckBox ckbComputeOblique = new JCheckBox();
    private JTextField tbObliquePathDistance = new JTextField();
    /**
     * Label and field are enabled only while ckbComputeOblique is ticked.
     */
    private JLabel          lblObliqueDistance = new JLabel("Distance in km:");

    /**
     *  Constructor
     *
     *  @param frame                 frame for file dialog
     *  @param allRS                 all RS in project
     *  @param algorithmRS            selected RS
     *  @param algorithmRsProperties selected RS properties
     *  @param traceClassificator          classificator description
     */
    public AlgorithmForRS_panel(Frame frame, String[] allRS, String[] algorithmRS, String[] algorithmRsProperties, TraceClassificator traceClassificator) {
        // The property list is filled before the GUI is built, and the models are filled after
        // guiInit has bound them to their lists. The two final calls disable the filter radio
        // buttons because nothing is selected yet, and enable only "Insert after" when the list is
        // empty.
        this.algorithmRS = algorithmRS;
        this.originalRS = allRS;
        this.traceClassificator = traceClassificator;
        this.frame = frame;

        setAlgorithmPropertiesArray(algorithmRsProperties);
        guiInit();
        fillOriginalArray();
        fillAlgorithmArray();
        setShowButtonMode();
        updateInfoInAlgorithmPanel();
    }

    /**
     * Places the catalog on the WEST side, an 11-row column of controls in the CENTER and the
     * selected list on the EAST side. Each listener is an adapter object that forwards the event
     * to the matching *_actionPerformed or *_valueChanged method of this panel.
     */
    private void guiInit() {
        jPanel1.setLayout(borderLayout3);
        jPanel2.setLayout(borderLayout4);
        jPanel1.setBorder(lineBorder);
        jPanel2.setBorder(insetBorder);
        // Single selection lets getSelectedIndex identify exactly one step, and every edit action
        // relies on that.
        originalRSList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        originalRSList.addListSelectionListener(new AlgorithmForRS_panel_originalRSList_listSelectionAdapter(this));
        algorithmRSList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        algorithmRSList.setModel(algorithmRSModel);
        algorithmRSList.addMouseListener(new AlgorithmForRS_panel_algorithmRSList_mouseAdapter(this));
        originalRSList.setModel(originalRSModel);
        algorithmRSList.addListSelectionListener(new AlgorithmForRS_panel_algorithmRSList_listSelectionAdapter(this));
        btnAddBefore.setText("Insert before Selected >>");
        btnAddBefore.setMargin(new Insets(2, 10, 2, 10));
        btnAddBefore.addActionListener(new AlgorithmForRS_panel_btnAddBefore_actionAdapter(this));
        btnRemove.setText("Remove Selected <<");
        jLabel2.setText("Selected Recognition Steps");
        jLabel2.setForeground(Color.black);
        jLabel2.setFont(new java.awt.Font("Dialog", 1, 14));
        btnCheckList.setText("Check Algorithm List");
        btnAddAfter.setText("Insert after Selected >>");
        jPanel10.setLayout(borderLayout6);
        gridLayout2.setRows(2);
        lblOrigInputContent.setText("Input:                  ");
        lblOrigOutputContent.setText("Output:                 ");
        taOrigDescription.setPreferredSize(new Dimension(150, 45));
        taOrigDescription.setLineWrap(true);
        taOrigDescription.setWrapStyleWord(true);
        taOrigDescription.setText(" ");
        taOrigDescription.setEditable(false);
        jLabel4.setText("Description:");
        jPanel11.setLayout(borderLayout8);
        lblSelecInputContent.setText("Input:                  ");
        lblSelecOutputContent.setText("Output:                 ");
        jPanel12.setLayout(borderLayout7);
        jPanel13.setLayout(gridLayout3);
        taSelecDescription.setPreferredSize(new Dimension(200, 45));
        taSelecDescription.setLineWrap(true);
        taSelecDescription.setWrapStyleWord(true);
        taSelecDescription.setText(" ");
        taSelecDescription.setEditable(false);
        gridLayout3.setRows(2);
        jPanel14.setLayout(gridLayout4);
        jLabel1.setText("    All Recognition Steps    ");
        jLabel1.setForeground(Color.black);
        jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
        gridLayout4.setRows(2);
        rbShowSame.setText("Same As Selected");
        rbShowSame.addActionListener(new AlgorithmForRS_panel_rbShowSame_actionAdapter(this));
        rbShowAll.setText("Show All");
        // The two radio buttons share no ButtonGroup, so their handlers set both selection states
        // by hand.
        rbShowAll.setSelected(true);
        btnTuneParameters.setText("Tune Step Parameters");
        btnSaveList.setText("Save As");
        btnLoadList.setText("Load");
        btnSaveList.setToolTipText("Save list with options to RSL file");
        btnLoadList.setToolTipText("Load list with options from RSL file");
        btnTuneParameters.addActionListener(new AlgorithmForRS_panel_btnTuneParameters_actionAdapter(this));
        btnSaveList.addActionListener(new AlgorithmForRS_panel_btnSaveList_actionAdapter(this));
        btnLoadList.addActionListener(new AlgorithmForRS_panel_btnLoadList_actionAdapter(this));
        rbShowAll.addActionListener(new AlgorithmForRS_panel_rbShowAll_actionAdapter(this));
        jLabel3.setText("Description:");
        jPanel9.setLayout(gridLayout2);
        jPanel8.setLayout(borderLayout5);
        btnAddAfter.addActionListener(new AlgorithmForRS_panel_btnAddAfter_actionAdapter(this));
        btnCheckList.addActionListener(new AlgorithmForRS_panel_btnCheckList_actionAdapter(this));
        btnRemove.addActionListener(new AlgorithmForRS_panel_btnRemove_actionAdapter(this));
        jPanel3.setLayout(gridLayout1);
        // One grid row per component added below: four button panels, the tune panel, a spacer,
        // the classificator panel, the checkbox, the oblique panel, a second spacer and the
        // save/load panel.
        gridLayout1.setRows(11);
        this.setLayout(borderLayout1);
        jScrollPane1.getViewport().setView(originalRSList);
        jPanel17.setLayout(borderLayout9);
        btnClassificatorOptions.setText("Classificator Options");
        btnClassificatorOptions.addActionListener(new AlgorithmForRS_panel_btnClassificatorOptions_actionAdapter(this));
        jPanel1.add(jPanel8, BorderLayout.SOUTH);
        jPanel8.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(lblOrigInputContent, null);
        jPanel9.add(lblOrigOutputContent, null);
        jPanel8.add(jPanel10, BorderLayout.CENTER);
        jPanel10.add(taOrigDescription, BorderLayout.CENTER);
        jPanel10.add(jLabel3, BorderLayout.NORTH);
        jPanel14.add(jLabel1, null);
        jPanel14.add(jPanel15, null);
        jPanel15.add(rbShowAll, null);
        jPanel15.add(rbShowSame, null);
        jScrollPane2.getViewport().setView(algorithmRSList);
        jPanel2.add(jScrollPane2, BorderLayout.CENTER);
        jPanel2.add(jPanel12, BorderLayout.SOUTH);
        jPanel12.add(jPanel13, BorderLayout.NORTH);
        jPanel13.add(lblSelecInputContent, null);
        jPanel13.add(lblSelecOutputContent, null);
        jPanel12.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(taSelecDescription, BorderLayout.CENTER);
        jPanel11.add(jLabel4, BorderLayout.NORTH);
        jPanel2.add(jPanel17, BorderLayout.NORTH);
        this.add(jPanel2, BorderLayout.EAST);
        this.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jPanel4, null);
        jPanel4.add(btnAddBefore, null);
        jPanel3.add(jPanel7, null);
        jPanel7.add(btnAddAfter, null);
        jPanel3.add(jPanel5, null);
        jPanel5.add(btnRemove, null);
        jPanel3.add(jPanel6, null);
        jPanel6.add(btnCheckList, null);
        jPanel3.add(jPanel16, null);
        jPanel16.add(btnTuneParameters, null);
        jPanel3.add(pnlDummy, null);
        jPanel3.add(jPanel18, null);
        jPanel18.add(btnClassificatorOptions);

        ckbComputeOblique.setText("Compute oblique ionogram");
        ckbComputeOblique.addActionListener(new AlgorithmForRS_panel_ckbComputeOblique_actionAdapter(this));
        jPanel3.add(ckbComputeOblique, null);
        pnlObliqueIonogram.add(lblObliqueDistance, BorderLayout.WEST);
        tbObliquePathDistance.setColumns(4);
        // The 500 km default only reaches the classificator once the checkbox or this field fires
        // an event.
        tbObliquePathDistance.setText("500");
        // Pressing Enter in the field and leaving it both call ckbComputeOblique_actionPerformed,
        // so a typed distance is always sent to the classificator.
        tbObliquePathDistance.addActionListener(new AlgorithmForRS_panel_ckbComputeOblique_actionAdapter(this));
        tbObliquePathDistance.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                ckbComputeOblique_actionPerformed(null);
            }
        });
        pnlObliqueIonogram.add(tbObliquePathDistance, BorderLayout.EAST);
        tbObliquePathDistance.setEnabled(false);
        lblObliqueDistance.setEnabled(false);

        jPanel3.add(pnlObliqueIonogram, null);
        jPanel3.add(pnlDummy2, null);
        jPanel3.add(pnlSaveLoad, null);
        pnlSaveLoad.add(btnSaveList, null);
        pnlSaveLoad.add(btnLoadList, null);
        jPanel1.add(jPanel14, BorderLayout.NORTH);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        this.add(jPanel1, BorderLayout.WEST);
        jPanel17.add(jLabel2, BorderLayout.SOUTH);
    }

    /**
     * Appends without clearing; it is only called from the constructor, when the model is still
     * empty.
     */
    private void fillAlgorithmArray() {
        for (int i = 0; i < algorithmRS.length; i++) {
            algorithmRSModel.addElement(algorithmRS[i]);
        }
    }

    /**
     * Appends without clearing; setStepsToShow empties the model before calling it.
     */
    private void fillOriginalArray() {
        for (int i = 0; i < originalRS.length; i++) {
            originalRSModel.addElement(originalRS[i]);
        }
    }

    /**
     * Creates a step object for the reference class and for each catalog entry. It keeps an entry
     * only if the reference step's isCompatibleInput and isCompatibleOutput both accept that
     * entry's content classes, and it keeps catalog order. The caller has to clear the model
     * first.
     */
    private void fillOriginalWithSameOnly(String className) {
        RecognitionStep step = RecognitionStep.createRecognitionStep(className);
        for (int i = 0; i < originalRS.length; i++) {
            RecognitionStep currentStep = RecognitionStep.createRecognitionStep(originalRS[i]);
            if (step.isCompatibleInput(currentStep.getInputContentClassName()) && step.isCompatibleOutput(currentStep.getOutputContentClassName())) {
                originalRSModel.addElement(originalRS[i]);
            }
        }
    }

    /**
     *  Set first object in RS array
     *
     *  @param className     first object class name
     *  @param contentName   first object content
     */
    public void setInitialAtributes(String className, String contentName) {
        // btnCheckList_actionPerformed reads these values. They have to be set before a check
        // runs, including the check that loadRsConfiguration starts.
        atrFirsClassName = className;
        atrFirsContentName = contentName;
    }

    /**
     *  Return selected RS array
     *
     *  @return selected RS array
     */
    public String[] getAlgorithmArray() {
        // Every call allocates a new array from the model, so the returned array reflects the
        // current order and later edits do not change it.
        algorithmRS = new String[algorithmRSModel.getSize()];
        for (int i = 0; i < algorithmRS.length; i++)
            algorithmRS[i] = algorithmRSModel.get(i);
        return algorithmRS;
    }

    /**
     *  Get selected RS properties
     *
     *  @return selected RS properties
     */
    public String[] getAlgorithmPropertiesArray() {
        // The length comes from the step model, not from the property list, so the result depends
        // on the two being aligned.
        String[] strAlgorithmRsProperties = new String[algorithmRSModel.getSize()];
        for (int i = 0; i < strAlgorithmRsProperties.length; i++)
            strAlgorithmRsProperties[i] = algorithmRsProperties.get(i);
        return strAlgorithmRsProperties;
    }

    /**
     *  Set selected RS properties
     *
     * @param algorithmRsProperties array with selected RS properties
     */
    public void setAlgorithmPropertiesArray(String[] algorithmRsProperties) {
        // Clears first, so the given array replaces the stored properties rather than adding to
        // them.
        this.algorithmRsProperties.clear();
        for (int i = 0; i < algorithmRsProperties.length; i++)
            this.algorithmRsProperties.add(algorithmRsProperties[i]);
    }

    private String getElementFromOriginalList(int index) {
        return originalRSModel.getElementAt(index);
    }

    void btnRemove_actionPerformed(ActionEvent e) {
        int index = algorithmRSList.getSelectedIndex();

        // The name and its properties are removed at the same index to keep the two lists aligned.
        if (index >= 0) {
            algorithmRSModel.remove(index);
            algorithmRsProperties.remove(index);

            if (algorithmRSModel.size() > 0) {
                // The next step moves into the removed slot and is selected; if the last step was
                // removed, the index equals the new size and moves back one. Example: with 3
                // steps, removing index 2 leaves size 2, so index 1 is selected.
                if (index == algorithmRSModel.size()) index--;
                // Selecting the row fires algorithmRSList_valueChanged, which refreshes the
                // details and the button states.
                algorithmRSList.setSelectedIndex(index);
            }
        }
    }

    void btnAddBefore_actionPerformed(ActionEvent e) {
        insertItem(false);
    }

    void btnAddAfter_actionPerformed(ActionEvent e) {
        insertItem(true);
    }

    /**
     * The target slot is the selected index, or the index plus one for "after". Example: with row
     * 2 selected, "after" inserts at 3 and "before" inserts at 2, pushing the old row down. An
     * empty list forces slot 0, which lets "Insert after" add the first step with no selection.
     */
    void insertItem(boolean after) {
        int selectedIndex = algorithmRSList.getSelectedIndex();

        if (after) {
            selectedIndex++;
            }
        if (algorithmRSModel.size() == 0)
            selectedIndex = 0;

        // With no selection in a non-empty list, "before" gives -1 and nothing is inserted.
        if (selectedIndex >= 0) {
            int originalIndex = originalRSList.getSelectedIndex();
            if (originalIndex >= 0) {
                String value = originalRSModel.getElementAt(originalIndex);
                if (value != null) {
                    algorithmRSModel.insertElementAt(value, selectedIndex);
                    algorithmRsProperties.add(selectedIndex, ""); // add empty property for the inserted step
                }
                // Selecting the new step refreshes the details panel through the list selection
                // listener.
                algorithmRSList.setSelectedIndex(selectedIndex);
            }
        }
    }

    /**
     * Walks the list as a chain. The expected content starts as atrFirsContentName, each step's
     * input class name is compared with it, and the step's output then becomes the expected
     * content for the next step. The loop goes on after a mismatch, so several warnings can appear
     * in a row.
     */
    void btnCheckList_actionPerformed(ActionEvent e) {
        String firsClassName = atrFirsClassName;
        String firsContentName = atrFirsContentName;

        for (int i = 0; i < algorithmRSModel.getSize(); i++) {
            String secondClassName  = algorithmRSModel.get(i);
            RecognitionStep secondStep = RecognitionStep.createRecognitionStep(secondClassName);
            String secondContentName = secondStep.getInputContentClassName();

            // This check uses exact string equality, which can be stricter than the
            // isCompatibleInput test used by the catalog filter.
            if (!firsContentName.equals(secondContentName)) {
                MessageWindow mw = new MessageWindow((Frame)null, "Warning", true, "Incompatible step order !!!\n" +
                                                     "Object " + firsClassName + " has output " + firsContentName + "\n" +
                                                     "Object " + secondClassName + " has input " + secondContentName + "\n");
                // The message window is modal, so setVisible blocks until the user closes it; the
                // window is then disposed.
                mw.setVisible(true);
                mw.dispose();
                // Selects the offending step and scrolls to it, which also refreshes the details
                // panel.
                algorithmRSList.setSelectedValue(secondClassName, true);
            }

            // The chain advances even after a mismatch, so each adjacent pair is judged on its
            // own.
            firsClassName = secondClassName;
            firsContentName = secondStep.getOutputContentClassName();
        }
    }

    /**
     * Shows the input, output and description of the catalog entry; with no selection the previous
     * text stays.
     */
    void updateInfoInOriginalPanel() {
        int selectedIndex = originalRSList.getSelectedIndex();
        if (selectedIndex >= 0) {

            String className = getElementFromOriginalList(selectedIndex);
            RecognitionStep step = RecognitionStep.createRecognitionStep(className);

            lblOrigInputContent.setText("Input: " + step.getInputContentClassName());
            lblOrigOutputContent.setText("Output: " + step.getOutputContentClassName());
            taOrigDescription.setText(step.description());
        }
    }

    /**
     * "Insert after" stays enabled on an empty list so that the first step can be added. "Tune
     * Step Parameters" is further limited by the step's own isTuneParametersEnabled.
     */
    void updateInfoInAlgorithmPanel() {
        int selectedIndex = algorithmRSList.getSelectedIndex();
        boolean selected = (selectedIndex >= 0);

        btnAddAfter.setEnabled(selected || (algorithmRSModel.getSize() == 0));
        btnAddBefore.setEnabled(selected);
        btnRemove.setEnabled(selected);
        btnTuneParameters.setEnabled(selected);

        if (selected) {
            String className = algorithmRSModel.get(selectedIndex);
            RecognitionStep step = RecognitionStep.createRecognitionStep(className);

            lblSelecInputContent.setText("Input: " + step.getInputContentClassName());
            lblSelecOutputContent.setText("Output: " + step.getOutputContentClassName());
            taSelecDescription.setText(step.description());
            btnTuneParameters.setEnabled(step.isTuneParametersEnabled());
        }
    }

    /**
     * Selecting a catalog entry also enables the filter radio buttons, which need a reference
     * step.
     */
    void originalRSList_valueChanged(ListSelectionEvent e) {
        updateInfoInOriginalPanel();
        setShowButtonMode();
    }

    void algorithmRSList_valueChanged(ListSelectionEvent e) {
        updateInfoInAlgorithmPanel();
    }

    /**
     * The filter radio buttons are enabled only while a catalog entry is selected.
     */
    void setShowButtonMode() {
        boolean isSelectedItem = (originalRSList.getSelectedIndex() >= 0);
        rbShowAll.setEnabled(isSelectedItem);
        rbShowSame.setEnabled(isSelectedItem);
    }

    void setStepsToShow(boolean showSameAsSelected) {
        int selectedIndex = originalRSList.getSelectedIndex();
        if (selectedIndex >= 0) {
            // The selected name is captured before the model is cleared, because clearing also
            // clears the selection.
            String selectedString = originalRSList.getSelectedValue();
            originalRSModel.removeAllElements();
            if (showSameAsSelected)
                fillOriginalWithSameOnly(selectedString); // show only
                                        // those steps that have compatible input and output
            else
                fillOriginalArray(); // show all

            // Reselects the same name in the refilled list and scrolls to it; under the "same"
            // filter it is kept only if it passes its own compatibility test.
            originalRSList.setSelectedValue(selectedString, true);
        }
    }

    void rbShowAll_actionPerformed(ActionEvent e) {
        rbShowAll.setSelected(true);
        rbShowSame.setSelected(false);
        setStepsToShow(false);
    }

    void rbShowSame_actionPerformed(ActionEvent e) {
        rbShowAll.setSelected(false);
        rbShowSame.setSelected(true);
        setStepsToShow(true);
    }

    /**
     * Only a double click opens tuning; locationToIndex returns -1 for an empty list, and
     * tuneParameters ignores negative indexes.
     */
    void algorithmRSList_mouseClicked(MouseEvent e) {
        int index = -1;
        if (e.getClickCount() == 2) {
            index = algorithmRSList.locationToIndex(e.getPoint());
            tuneParameters(index);
        }
    }

    /**
     * Builds a fresh step object, loads it with the stored property string for that row, lets it
     * run its own tuning, and writes the result back into the same slot. Changes stay in memory
     * until they are saved or read through getAlgorithmPropertiesArray.
     */
    void tuneParameters(int index) {
        if (index < 0) {
            return;
        }
        String className = algorithmRSModel.get(index);
        RecognitionStep step = RecognitionStep.createRecognitionStep(className);
        step.setProrerties(algorithmRsProperties.get(index));
        step.tuneParameters();
        algorithmRsProperties.set(index, step.getProrerties());
    }

    void btnTuneParameters_actionPerformed(ActionEvent e) {
        int index = algorithmRSList.getSelectedIndex();
        tuneParameters(index);
    }

    /**
     * Shows a modal file dialog that starts in path. Save mode offers the current file name and
     * load mode offers the *.RSL mask. The chosen directory and file are stored in the fields, and
     * the method returns false when either is null, for example when the dialog is cancelled.
     */
    boolean getFileName(String dialogTitle, int mode) {
        FileDialog fd = new FileDialog(frame, dialogTitle, mode);
        fd.setDirectory(path);
        String fileMask = optionFilename;
        if (mode == FileDialog.LOAD) {
            fileMask = "*.RSL";
        }

        fd.setFile(fileMask);

        fd.setVisible(true);

        // Storing the results here makes them the defaults for the next dialog and for the file
        // opened by the caller.
        path = fd.getDirectory();
        optionFilename = fd.getFile();

        fd.dispose();
        fd = null;
        System.gc();

        if(path == null || optionFilename == null) {
            return false;
        }

        if(mode == FileDialog.SAVE) {
            File file = new File(path, optionFilename);
            // In save mode, any existing file with the chosen name is deleted before the caller
            // writes the new one.
            file.delete();
        }

        return true;
    }

    void btnSaveList_actionPerformed(ActionEvent e) {
        // Does nothing for an empty list, so no file dialog appears.
        if (algorithmRSModel.getSize() == 0) {
            return;
        }
        if (!getFileName("Save List and Options",FileDialog.SAVE)) {
            return;
        }
        StrictProperties sp = new StrictProperties();
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(new File(path, optionFilename));
            // Writes three keys: selRS holds the step names, selRsProp holds their aligned
            // properties, and Classificator is written only when a classificator exists.
            sp.put("selRS", this.getAlgorithmArray());
            sp.put("selRsProp", this.getAlgorithmPropertiesArray());
            if (traceClassificator != null) {
                sp.put("Classificator", traceClassificator.getPropertyString());
            }
            sp.store(outStream, "(c) Sample Lab, Recognition Step list and properties File, v 1.0 ");

        } catch (IOException ex) {
            // Write errors are printed and not rethrown; the finally block still closes the
            // stream.
            System.out.println("Error*** can't save property file");
            System.out.println(ex.getMessage());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
    }

    void btnLoadList_actionPerformed(ActionEvent e) {
        if (!getFileName("Load List and Options",FileDialog.LOAD)) {
            return;
        }
        // Reads the file chosen in the dialog using the path and optionFilename just stored by
        // getFileName.
        loadRsConfiguration(path + optionFilename);
    }

    void ckbComputeOblique_actionPerformed(ActionEvent e) {
        // The enabled flag is sent to the classificator before the distance is parsed, so it takes
        // effect even when the parse fails.
        tbObliquePathDistance.setEnabled(ckbComputeOblique.isSelected());
        lblObliqueDistance.setEnabled(ckbComputeOblique.isSelected());
        traceClassificator.obliqueTraceBuilder.enabled  = ckbComputeOblique.isSelected();
        try {
            traceClassificator.obliqueTraceBuilder.distance_km = Integer.parseInt(tbObliquePathDistance.getText());
        } catch (NumberFormatException ex) {
            // Text that is not an integer, such as "50km", is replaced by the distance the
            // classificator already holds, so the field and the classificator stay in agreement.
            tbObliquePathDistance.setText(String.valueOf(traceClassificator.obliqueTraceBuilder.distance_km));
        }
    }

    /**
     *  Load configuration for RS
     *
     * @param filename   configuration file name
     * @return true if the configuration was loaded
     */
    public boolean loadRsConfiguration(String filename) {
        StrictProperties sp = new StrictProperties();
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(filename);
            sp.load(inStream);
            String[] tmpAlgorithmRS = sp.get("selRS", this.getAlgorithmArray());
            // Properties are replaced here, before the step model is refilled from tmpAlgorithmRS.
            this.setAlgorithmPropertiesArray(sp.get("selRsProp", this.getAlgorithmPropertiesArray()));
            if (traceClassificator != null) {
                String s = sp.get("Classificator", (String)null);
                if (s != null) {
                    traceClassificator.setPropertyString(s);
                } else {
                    traceClassificator.resetProperties();
                }
            }

            // The old steps are removed before the loaded names are inserted, so the model ends up
            // holding exactly the loaded list.
            algorithmRSModel.removeAllElements();
            for (int i = 0; i < tmpAlgorithmRS.length; i++) {
                algorithmRSModel.insertElementAt(tmpAlgorithmRS[i], i);
            }

            // Selecting the first row refreshes the details panel and the button states.
            algorithmRSList.setSelectedIndex(0);
            btnCheckList_actionPerformed(null); // check if list is OK

            return true;
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
            System.out.println("Error*** can't load property file");
            return false;
        } finally {
            if(inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
    }

    public void btnClassificatorOptions_actionPerformed(ActionEvent e) {
        // Opens the classificator's own settings dialog; the result is saved under the
        // Classificator key by btnSaveList_actionPerformed.
        traceClassificator.tuneParameters();
    }

}
