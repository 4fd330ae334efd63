/*
 * Presents and edits one GeneralOptions object in a Swing form of check boxes, radio buttons,
 * combo boxes and number fields. A caller builds the panel, calls setFields to load an options
 * object and keep a cloned snapshot, lets the user edit, then calls accept to write the controls
 * back into that same object and compare it with the snapshot. After accept, isChanged and the
 * isChanged* accessors report what differs from the snapshot. setEnablings runs on startup, on
 * load, on interface switches and on unattended-mode events, and it decides which controls are
 * shown and enabled from the interface mode, the control parameters returned by Const.getCP() and
 * the selected radio buttons.
 */
package IxreDor.Control;

import General.DebugParam;
import General.EventEnabledPanel;
import General.PosIntegerField;

import IxreDor.Const;
import IxreDor.Data.ScData.IncompleteMeas;
import IxreDor.IxreDor_ControlPar;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/** The Options Panel for general objects */
public class GeneralOptionsPanel extends EventEnabledPanel {
    /**
     * Read once when the class loads. It is combined with SHOW_INTERFACE_STRATEGY_ON_FATAL_ERROR
     * to decide whether the fatal-error controls are shown.
     */
    private static final boolean TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE =
            Const.getTerminateOnFatalErrorsIsPossible();
    /**
     * Shared control-parameter object fetched once at class load. guiInit and setEnablings read
     * the run mode from it (instrument online, offline analysis, browser only), along with the
     * unattended and auto-SST flags.
     */
    private static final IxreDor_ControlPar<?> cp = Const.getCP();
    /**
     * Tooltip put on the debug and verbose controls while they are in their hazardous state. It
     * replaces the normal tooltip, and the normal tooltip is not restored afterwards (see
     * setWarningForControl).
     */
    private static final String WARNING_TOOLTIP_TEXT = "this mode intended for debugging only purpose as it produces a lot of messages";

    /**
     * Because this is false, the AND in guiInit keeps the fatal-error label and check box hidden,
     * whatever TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE returns. The check box is still loaded in
     * setFields and saved in accept.
     */
    private static final boolean SHOW_INTERFACE_STRATEGY_ON_FATAL_ERROR = false;

    /**
     * The object being edited. accept writes into it in place, so the caller's reference sees the
     * new values. It stays null until setFields is called, and accept, reset and the getters
     * depend on it.
     */
    private GeneralOptions options;
    /**
     * Clone taken in setFields before any edit. accept and the isChanged* methods compare against
     * it, so it always holds the values from the last load, not from the last accept.
     */
    private GeneralOptions prevOptions;
    /**
     * Reset to false by setFields and recomputed only by accept. Between those calls it does not
     * track edits in progress.
     */
    private boolean changed;
    /**
     * Optional. When set, the window is re-packed after an interface radio-button switch, because
     * hiding or showing the advanced panel changes the preferred size.
     */
    private Window parentWindow;

    // ==================================================================
    // Creates a new GeneralOptionsPanel
    // ==================================================================
    public GeneralOptionsPanel() {
      // Builds the controls without loading any options. setFields must be called before accept,
      // reset or any getter, since those read the options field.
      init(null);
    }

    /** Set parent window for the panel */
    public void setParentWindow(Window parentWindow) {
        // Stored only. It is used by the interface radio-button listeners to call pack().
        this.parentWindow = parentWindow;
    }

    /** Fill the panel controls from the given options */
    public void setFields(GeneralOptions options) {
      // Keeps the reference, not a copy. Later accept calls write straight into the caller's
      // object.
      this.options = options;
      // The snapshot must be taken before any edit, because accept compares against it with
      // equals.
      prevOptions = (GeneralOptions) options.clone(); // save a copy
      // A fresh load counts as unchanged until the next accept.
      changed = false;
      // The SST mode radio buttons are loaded from the shared control parameters. accept, however,
      // stores them into the server options of the edited object.
      rbAutomaticSSTadd.setSelected(cp.getAutoSSTAdditionEnabled());
      rbManualSSTadd.setSelected(!cp.getAutoSSTAdditionEnabled());
      ckbTerminateOnFatalError.setSelected(options.getSrvOptions().getTerminateOnFatalErrorsEnable());
      ckbDebugInfo.setSelected(options.getSrvOptions().getDebugInfoEnable());
      // setSelectedIndex with -1 clears the selection. The following check then falls back to
      // index 2.
      cbVerboseLevel.setSelectedIndex(options.getSrvOptions().getVerboseLevel());
      // fall back to a default level when the stored one is out of range
      if (cbVerboseLevel.getSelectedIndex()== -1) cbVerboseLevel.setSelectedIndex(2);
      // Most of the remaining controls are loaded from client options; the save-measurement group
      // comes from server options.
      ckbQualityRendering.setSelected(options.getClnOptions().getQualityRenderingEnable());
      ckbReadIncompleteMeasurement.setSelected(
          options.getClnOptions().getReadOptions().getReadIncompleteRecordEnable());
      ckbIncludeTestPatternFileExtension.setSelected(
          options.getClnOptions().getReadOptions().getIncludeTestPatternFileExtensionEnable());
      ckbSaveMeasAsIndividualFile.setSelected(
          options.getSrvOptions().getSaveMeasOptions().getSaveMeasAsIndividualFilesEnable());
      ckbSaveMeasAsDayfile.setSelected(
          options.getSrvOptions().getSaveMeasOptions().getSaveMeasAsDayfilesEnable());
      tfSharedOutputFile.setText(
          options.getSrvOptions().getSaveMeasOptions().getSharedOutputFile());
      // The combo items come from IncompleteMeas.getDescs(), and the selection is indexed by the
      // enum ordinal. accept maps the index back through IncompleteMeas.values(), so both places
      // rely on the two orders matching.
      cbSaveIncompleteMeas.setSelectedIndex(
          options.getSrvOptions().getSaveMeasOptions().getSaveIncompleteMeasurementOption().ordinal());
      // The two interface buttons share one ButtonGroup. Setting one true and the other to its
      // negation keeps exactly one selected.
      rbDeveloperInterface.setSelected(options.getClnOptions().getDevelopmentInterfaceEnabled());
      rbOperatorInterface.setSelected(!options.getClnOptions().getDevelopmentInterfaceEnabled());
      ckbLongTermDbCache.setSelected(options.getClnOptions().getLongTermDbCacheEnabled());
      // The integers are shown as plain decimal text. accept parses them back with
      // parseIntOrDefault.
      tfDbCacheMaxSize_Mb.setText("" + options.getClnOptions().getDbCacheMaxSize_Mb());
      tfDbCacheMaxNumberOfFiles.setText("" + options.getClnOptions().getDbCacheMaxNumberOfFiles());
      // Runs after every control is loaded, because visibility and enabling depend on the new
      // selections. For example, loading operator mode hides the advanced panel.
      setEnablings();
      // JCheckBox.setSelected does not fire an ActionEvent, so the hazard colouring is refreshed
      // here by calling the handler directly with a null event. The verbose-level styling is
      // re-applied for the loaded index in the same way.
      ckbDebugInfo_actionPerformed(null);
      cbVerboseLevel_actionPerformed(null);
    }

    // ==================================================================
    //   Initialization functions
    // ==================================================================

    private GridBagLayout gridBagLayout = new GridBagLayout();
    /**
     * Layout for pnlAdvancedOptions. It holds the SST build mode, fatal-error, debug,
     * verbose-level and database-cache groups, and setEnablings hides the whole panel in operator
     * mode.
     */
    private GridBagLayout gridBagLayoutDeveloperOptions = new GridBagLayout();
    /**
     * Gives a 10-pixel margin on every side of the panel.
     */
    private Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    private JPanel pnlAdvancedOptions = new JPanel();

    private JLabel lblGeneralAppearance = new JLabel();
    private JLabel lblInterfaceChangeWarning = new JLabel();
    private JRadioButton rbOperatorInterface = new JRadioButton();
    private JRadioButton rbDeveloperInterface = new JRadioButton();
    private ButtonGroup rgrInterface = new ButtonGroup();
    private JCheckBox ckbQualityRendering = new JCheckBox();
    private JLabel lblReadOptions = new JLabel();
    private JCheckBox ckbReadIncompleteMeasurement = new JCheckBox();
    private JCheckBox ckbIncludeTestPatternFileExtension = new JCheckBox();
    private JLabel lblSaveMeasOptions = new JLabel();
    private JCheckBox ckbSaveMeasAsIndividualFile = new JCheckBox();
    private JCheckBox ckbSaveMeasAsDayfile = new JCheckBox();
    /**
     * The label and text field sit side by side in a left-aligned flow, so the pair can be shown,
     * hidden and placed as a single grid cell.
     */
    private JPanel pnlSharedOutputFile = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel lblSharedOutputFile = new JLabel();
    private JTextField tfSharedOutputFile = new JTextField();
    private JPanel pnlSaveIncompleteMeas= new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel lblSaveIncompleteMeas = new JLabel();
    /**
     * Items come from IncompleteMeas.getDescs() at construction, so their order fixes the
     * index-to-ordinal mapping used by setFields and accept.
     */
    private JComboBox<String> cbSaveIncompleteMeas = new JComboBox<String>(IncompleteMeas.getDescs());

    private JLabel lblSSTBuildMode = new JLabel();
    private JLabel lblDeveloperWarning = new JLabel();
    private JRadioButton rbAutomaticSSTadd = new JRadioButton();
    private JRadioButton rbManualSSTadd = new JRadioButton();
    private ButtonGroup rgrSSTadd = new ButtonGroup();

    private JLabel lblStrategyOnFatalError = new JLabel();
    private JCheckBox ckbTerminateOnFatalError = new JCheckBox();
    private JLabel lblDebug = new JLabel();
    private JCheckBox ckbDebugInfo = new JCheckBox();
    private JLabel lblVerboseLevel = new JLabel();
    /**
     * Filled in guiInit from DebugParam.VERBOSE_LEVEL_NAMES, so each selected index is used
     * directly as the stored verbose level.
     */
    private JComboBox<String> cbVerboseLevel = new JComboBox<String>();
    /**
     * Right-aligned flow with no horizontal gap and a 3-pixel vertical gap.
     * cbVerboseLevel_actionPerformed recolours this whole panel, not only the combo.
     */
    private JPanel pnlVerboseLevel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 3));

    private JLabel lblDbCache = new JLabel();
    private JCheckBox ckbLongTermDbCache = new JCheckBox();
    private JLabel lblDbCacheMaxSize_Mb = new JLabel();
    /**
     * Maximum cache size in megabytes. Its text is parsed by accept; an empty or non-numeric value
     * keeps the previous number.
     */
    private PosIntegerField tfDbCacheMaxSize_Mb = new PosIntegerField();
    private JLabel lblMbyte = new JLabel("Mb");
    private JLabel lblDbCacheMaxNumberOfFiles = new JLabel();
    private PosIntegerField tfDbCacheMaxNumberOfFiles = new PosIntegerField();
    /**
     * Three-row grid holding the cache check box, the size field with its Mb unit, and the
     * file-count field. It is shown only in browser-only mode.
     */
    private JPanel pnlDbCache = new JPanel(new GridBagLayout());


    // ==================================================================
    // General initialization routine
    // ==================================================================
    private void init(GeneralOptions options) {
        // Builds and lays out the controls, registers the listeners, and runs a first setEnablings
        // pass.
        guiInit();

        // Only reached with a non-null argument. The public constructor passes null, so loading is
        // left to an explicit setFields call.
        if (options != null) setFields(options);
    }

    // ==================================================================
    // GUI initialization procedures
    // ==================================================================

    private void guiInit() {

        // --------------------------------------------
        // ----- Controls -----
        // --------------------------------------------

        if (Const.getRocketInterfacePossible() && cp.isInstrumentOnlineMode()) {
          // The heading mentions the interface only in the case where the Normal/Advanced radio
          // buttons are visible, that is, when the rocket interface is possible and the instrument
          // is online.
          lblGeneralAppearance.setText("General Appearance and Interface:");
        } else {
          lblGeneralAppearance.setText("General Appearance:");
        }

        // -------------------------------------------
        lblInterfaceChangeWarning.setVisible(cp.isInstrumentOnlineMode());
        // Same italic style as lblDeveloperWarning, so both "STOP operational mode" notes look
        // alike. setEnablings later decides whether this one is visible.
        lblInterfaceChangeWarning.setFont(new Font("Tahoma", Font.ITALIC, 11));
        lblInterfaceChangeWarning.setText("(STOP operational mode to make changes)");
        // -------------------------------------------
        rbOperatorInterface.setVisible(Const.getRocketInterfacePossible() && cp.isInstrumentOnlineMode());
        // Operator mode. Selecting it makes setEnablings hide the advanced panel and the quality
        // check box, and force automatic SST addition.
        rbOperatorInterface.setText("Normal Mode");
        rbOperatorInterface.setToolTipText("Select Normal Mode Interface for basic display and control options");
        // A mode switch changes which sections are visible. The enablings are therefore recomputed
        // and the parent window re-packed so it resizes to fit.
        rbOperatorInterface.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            setEnablings();
            if (parentWindow != null) parentWindow.pack();
          }
        });
        // Most controls route their focus events to the two shared handlers, which track whether
        // focus is inside this panel.
        rbOperatorInterface.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // -------------------------------------------
        rbDeveloperInterface.setVisible(Const.getRocketInterfacePossible() && cp.isInstrumentOnlineMode());
        rbDeveloperInterface.setText("Advanced Mode");
        rbDeveloperInterface.setToolTipText("Select Advanced Mode Interface to see supplementary data and have more manual control options");
        rbDeveloperInterface.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            setEnablings();
            if (parentWindow != null) parentWindow.pack();
          }
        });
        rbDeveloperInterface.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // -------------------------------------------
        rgrInterface.add(rbDeveloperInterface);
        rgrInterface.add(rbOperatorInterface);
        // -------------------------------------------
        ckbQualityRendering.setText("Quality graphics rendering");
        // Starting unselected; setFields replaces this with the stored value.
        ckbQualityRendering.setSelected(false);
        ckbQualityRendering.setToolTipText("Check if you need to quality rendering feature");
        ckbQualityRendering.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // -------------------------------------------
        lblReadOptions.setText("Reader Options:");
        ckbReadIncompleteMeasurement.setText("Read incomplete measurements");
        ckbReadIncompleteMeasurement.setToolTipText("Check if you want to read incomplete measurements");
        ckbReadIncompleteMeasurement.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        ckbIncludeTestPatternFileExtension.setText("Include Test Pattern file extension");
        ckbIncludeTestPatternFileExtension.setToolTipText(
           "<HTML>Check if you want to include <I>Test Pattern</i> &nbsp;file extension<BR>" +
           "into the load files filter extensions list</HTML>");
        ckbIncludeTestPatternFileExtension.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // -------------------------------------------
        lblReadOptions.setVisible(cp.isOfflineDataAnalysisMode());
        // Reader options are visible only in offline data analysis mode.
        ckbReadIncompleteMeasurement.setVisible(cp.isOfflineDataAnalysisMode());
        ckbIncludeTestPatternFileExtension.setVisible(cp.isOfflineDataAnalysisMode());
        // -------------------------------------------
        lblSaveMeasOptions.setText("Save measurements options:");
        ckbSaveMeasAsIndividualFile.setText("Save as individual files");
        ckbSaveMeasAsIndividualFile.setToolTipText("<HTML>Check if you want to save<BR>each measurement as individual file</HTML>");
        ckbSaveMeasAsIndividualFile.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {setSaveMeasOptionsEnablings();}
        });
        ckbSaveMeasAsIndividualFile.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });

        // Its listener, like the one on the individual-file box, recomputes which save controls
        // are enabled, because the two check boxes and the shared-file field depend on each other.
        ckbSaveMeasAsDayfile.setText("Save into output dayfile");
        ckbSaveMeasAsDayfile.setToolTipText("<HTML>Save into shared output dayfile,<BR>one shared output file per each day</HTML>");
        ckbSaveMeasAsDayfile.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {setSaveMeasOptionsEnablings();}
        });
        ckbSaveMeasAsDayfile.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });

        lblSharedOutputFile.setText("Shared output file: ");
        tfSharedOutputFile.setToolTipText("All measurements will be saved in this file");
        // Column count sets the preferred width of about 15 characters inside the flow panel.
        tfSharedOutputFile.setColumns(15);
        tfSharedOutputFile.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // Only the container is added to the main grid; its visibility controls the label and
        // field together.
        pnlSharedOutputFile.add(lblSharedOutputFile);
        pnlSharedOutputFile.add(tfSharedOutputFile);

        lblSaveIncompleteMeas.setText("Incomplete measurements: ");
        // cbSaveIncompleteMeas - was built in declaration
        cbSaveIncompleteMeas.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // Label and combo are wrapped together for the same reason as the shared-file pair.
        pnlSaveIncompleteMeas.add(lblSaveIncompleteMeas);
        pnlSaveIncompleteMeas.add(cbSaveIncompleteMeas);
        // -------------------------------------------
        boolean visible = Const.getControlOverSaveMeasOptionsPossible() && !cp.isBrowserOnlyMode();
        lblSaveMeasOptions.setVisible(visible);
        ckbSaveMeasAsIndividualFile.setVisible(visible);
        ckbSaveMeasAsDayfile.setVisible(visible);
        pnlSharedOutputFile.setVisible(visible);
        pnlSaveIncompleteMeas.setVisible(visible);
        // -------------------------------------------
        lblSSTBuildMode.setVisible(cp.isInstrumentOnlineMode());
        // setEnablings later overrides this visibility, depending on whether SST building is
        // user-controllable.
        lblSSTBuildMode.setText("SST's build mode:");
        // -------------------------------------------
        lblDeveloperWarning.setVisible(cp.isInstrumentOnlineMode());
        lblDeveloperWarning.setFont(new Font("Tahoma", Font.ITALIC, 11));
        lblDeveloperWarning.setText("(STOP operational mode to make changes)");
        // -------------------------------------------
        rbAutomaticSSTadd.setVisible(cp.isInstrumentOnlineMode());
        // The tooltip builds its HTML from the application names returned by Const.
        rbAutomaticSSTadd.setText("Automatically generate and upload new SSTs, as needed");
        rbAutomaticSSTadd.setToolTipText(
          "<HTML><B>"+Const.getApplicationName()+"</B> generates <i>SST</i>'s list from <i>Rules</i> and <i>Campaigns</i><BR>" +
          "and upload it to <B>"+Const.getEmbeddedApplicationName()+"</B> as needed, automatically</HTML>");
          // This listener registration belongs to rbAutomaticSSTadd, despite its indentation.
          rbAutomaticSSTadd.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // -------------------------------------------
        rbManualSSTadd.setVisible(cp.isInstrumentOnlineMode());
        rbManualSSTadd.setText("Manually build and activate new SST list");
        rbManualSSTadd.setToolTipText(
             "<HTML>You have to initiate generation of <i>SST</i> list from <i>Rules</i> and <i>Campaigns</i>,<BR>" +
             "edit it, if needed, and upload as a whole, once</HTML>");
        rbManualSSTadd.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // -------------------------------------------
        rgrSSTadd.add(rbAutomaticSSTadd);
        rgrSSTadd.add(rbManualSSTadd);
        // -------------------------------------------
        lblStrategyOnFatalError.setText("Strategy on fatal error:");
        // No focus listener is attached to this check box.
        ckbTerminateOnFatalError.setText("Terminate application");
        ckbTerminateOnFatalError.setSelected(false);
        ckbTerminateOnFatalError.setToolTipText("Check if you need application terminates on fatal errors");
        // -------------------------------------------
        lblStrategyOnFatalError.setVisible(
            TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE && SHOW_INTERFACE_STRATEGY_ON_FATAL_ERROR);
        // With SHOW_INTERFACE_STRATEGY_ON_FATAL_ERROR false, both visibility calls receive false.
        ckbTerminateOnFatalError.setVisible(
            TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE && SHOW_INTERFACE_STRATEGY_ON_FATAL_ERROR);
        // -------------------------------------------
        lblDebug.setText("Debug Information:");
        ckbDebugInfo.setText("Display debug information");
        ckbDebugInfo.setSelected(false);
        ckbDebugInfo.setToolTipText("Check if you need to show debug information");
        // Each user toggle re-applies the hazard colouring, which is shown while debug information
        // is enabled.
        ckbDebugInfo.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            ckbDebugInfo_actionPerformed(e);
          }
        });
        ckbDebugInfo.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // -------------------------------------------
        for(int i=0; i< DebugParam.VERBOSE_LEVEL_NAMES.length; i++) {
            // The combo index is the verbose level itself. Index 0 is the only value that cancels
            // the hazard colouring in cbVerboseLevel_actionPerformed.
            cbVerboseLevel.addItem(DebugParam.VERBOSE_LEVEL_NAMES[i]);
        }
        // JLabel is transparent by default, so opacity is needed for the hazard background set by
        // setWarningForControl to show on this label.
        lblVerboseLevel.setOpaque(true);
        lblVerboseLevel.setBorder(new EmptyBorder(3, 8, 6, 8));
        lblVerboseLevel.setText("Verbose level:");
        lblVerboseLevel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Links the label to the combo for accessibility and mnemonic focus transfer.
        lblVerboseLevel.setLabelFor(cbVerboseLevel);
        cbVerboseLevel.setToolTipText("Choose appropreate verbose output level");
        // Also fires when setSelectedIndex is called programmatically, so loading a level
        // recolours the controls too.
        cbVerboseLevel.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            cbVerboseLevel_actionPerformed(e);
          }
        });
        cbVerboseLevel.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // No padding, so the verbose row lines up with the debug check box above it at the same
        // 20-pixel indent.
        pnlVerboseLevel.setBorder(new EmptyBorder(0, 0, 0, 0));
        pnlVerboseLevel.add(lblVerboseLevel);
        pnlVerboseLevel.add(cbVerboseLevel);
        // -------------------------------------------
        lblDbCache.setText("Database long-term cache");
        // No focus listener is attached to this check box; it only toggles the enabled state of
        // the size and count fields.
        ckbLongTermDbCache.setText("Long term Db Cache");
        // Checking or unchecking the long-term cache enables or disables both limit fields and
        // their labels.
        ckbLongTermDbCache.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {ckbLongTermDbCache_actionPerformed(e);}
        });
        // The empty border adds 8 pixels on each side to align the label with the field column.
        lblDbCacheMaxSize_Mb.setText("Maximum size");
        lblDbCacheMaxSize_Mb.setBorder(new EmptyBorder(3, 8, 3, 8));
        tfDbCacheMaxSize_Mb.setColumns(6);
        tfDbCacheMaxSize_Mb.setHorizontalAlignment(SwingConstants.RIGHT);
        tfDbCacheMaxSize_Mb.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        lblDbCacheMaxNumberOfFiles.setText("Maximum # of files");
        lblDbCacheMaxNumberOfFiles.setBorder(new EmptyBorder(3, 8, 3, 8));
        tfDbCacheMaxNumberOfFiles.setColumns(5);
        tfDbCacheMaxNumberOfFiles.setHorizontalAlignment(SwingConstants.RIGHT);
        tfDbCacheMaxNumberOfFiles.addFocusListener(new FocusListener() {
          public void focusGained(FocusEvent e) {common_focusGained(e);}
          public void focusLost(FocusEvent e) {common_focusLost(e);}
        });
        // Grid: row 0 holds the check box, row 1 holds the size label, field and "Mb" in columns 0
        // to 2, and row 2 holds the file-count label and field. Both fields fill their cell
        // horizontally.
        pnlDbCache.add(ckbLongTermDbCache, new GridBagConstraints(
            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
        pnlDbCache.add(lblDbCacheMaxSize_Mb, new GridBagConstraints(
            0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
        pnlDbCache.add(tfDbCacheMaxSize_Mb, new GridBagConstraints(
            1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 4, 0), 0, 0));
        pnlDbCache.add(lblMbyte, new GridBagConstraints(
            2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 10, 0, 0), 0, 0));
        pnlDbCache.add(lblDbCacheMaxNumberOfFiles, new GridBagConstraints(
            0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
        pnlDbCache.add(tfDbCacheMaxNumberOfFiles, new GridBagConstraints(
            1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 10, 4, 0), 0, 0));
        // The cache group is visible only in browser-only mode.
        lblDbCache.setVisible(cp.isBrowserOnlyMode());
        pnlDbCache.setVisible(cp.isBrowserOnlyMode());


        // --------------------------------------------
        // ----- Developer Options panel layout -----
        // --------------------------------------------
        pnlAdvancedOptions.setLayout(gridBagLayoutDeveloperOptions);
        // The advanced grid starts at column 1 and row 1. Section labels use a 10-pixel top inset
        // and a 5-pixel left inset, while options are indented 20 pixels. Rows 1 to 10 run through
        // SST mode, fatal error, debug, verbose level and cache.
        pnlAdvancedOptions.add(lblSSTBuildMode, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        pnlAdvancedOptions.add(lblDeveloperWarning, new GridBagConstraints(
                2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlAdvancedOptions.add(rbAutomaticSSTadd, new GridBagConstraints(
                1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 5), 0, 0));
        pnlAdvancedOptions.add(rbManualSSTadd, new GridBagConstraints(
                1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        pnlAdvancedOptions.add(lblStrategyOnFatalError, new GridBagConstraints(
                1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        pnlAdvancedOptions.add(ckbTerminateOnFatalError, new GridBagConstraints(
                1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 0, 0), 0, 0));
        pnlAdvancedOptions.add(lblDebug, new GridBagConstraints(
                1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        pnlAdvancedOptions.add(ckbDebugInfo, new GridBagConstraints(
                1, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 0, 0), 0, 0));
        pnlAdvancedOptions.add(pnlVerboseLevel, new GridBagConstraints(
                1, 8, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 0, 0), 0, 0));
        pnlAdvancedOptions.add(lblDbCache, new GridBagConstraints(
                1, 9, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        pnlAdvancedOptions.add(pnlDbCache, new GridBagConstraints(
                1, 10, 3, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 20, 0, 0), 0, 0));


        // --------------------------------------------
        // ----- Main panel layout -----
        // --------------------------------------------
        this.setBorder(border);
        // The main grid places the general appearance, reader and save-measurement sections in
        // rows 1 to 12. The advanced panel follows at row 13, spanning 5 columns and 9 rows, with
        // a 20-pixel bottom inset.
        this.setLayout(gridBagLayout);
        this.add(lblGeneralAppearance, new GridBagConstraints(
                1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,5,0,0), 0, 0));
        this.add(lblInterfaceChangeWarning, new GridBagConstraints(
                3, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        this.add(rbOperatorInterface, new GridBagConstraints(
                1, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        this.add(rbDeveloperInterface, new GridBagConstraints(
                1, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        this.add(ckbQualityRendering, new GridBagConstraints(
                1, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        this.add(lblReadOptions, new GridBagConstraints(
                1, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        this.add(ckbReadIncompleteMeasurement,  new GridBagConstraints(
                1, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        this.add(ckbIncludeTestPatternFileExtension,  new GridBagConstraints(
                1, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        this.add(lblSaveMeasOptions, new GridBagConstraints(
                1, 8, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        this.add(ckbSaveMeasAsIndividualFile, new GridBagConstraints(
                1, 9, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        this.add(ckbSaveMeasAsDayfile, new GridBagConstraints(
                1, 10, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        this.add(pnlSharedOutputFile, new GridBagConstraints(
                1, 11, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        this.add(pnlSaveIncompleteMeas, new GridBagConstraints(
                1, 12, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        // Hiding this one component in setEnablings removes every advanced section from view at
        // once.
        this.add(pnlAdvancedOptions,  new GridBagConstraints(
                1, 13, 5, 9, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));

        // --------------------------------------------
        // ---  common routines ----------
        // --------------------------------------------
        cp.getProc().addUnattendedModeListener(new UnattendedModeListener() {
          // Unattended mode can change while the dialog is open, and it affects which interface
          // and SST controls are enabled, so each change re-runs setEnablings.
          public void stateChanged(UnattendedModeEvent e) {
            unattendedModeStateChanged(e);
          }
        });
        // First pass, made before any options are loaded, so the panel starts with consistent
        // visibility. setFields runs it again once real selections exist.
        setEnablings();
    } // end of guiInit


    // ==================================================================
    // Accepting the panel components to the GeneralOptions
    // ==================================================================
    public void accept() {
        // Written into the server options, while setFields reads this choice from the shared
        // control parameters.
        options.getSrvOptions().setAutoSSTAdditionEnabled(rbAutomaticSSTadd.isSelected());
        // Debug and verbose settings are copied into both the server and the client options, so
        // the two always receive the same value from this panel.
        options.getSrvOptions().setDebugInfoEnable(ckbDebugInfo.isSelected());
        options.getClnOptions().setDebugInfoEnable(ckbDebugInfo.isSelected());
        // A value of -1 would be stored only if the combo had no selection; setFields avoids that
        // by falling back to index 2.
        options.getSrvOptions().setVerboseLevel(cbVerboseLevel.getSelectedIndex());
        options.getClnOptions().setVerboseLevel(cbVerboseLevel.getSelectedIndex());
        options.getClnOptions().setQualityRenderingEnable(ckbQualityRendering.isSelected());
        options.getClnOptions().getReadOptions().setReadIncompleteRecordEnable(
            ckbReadIncompleteMeasurement.isSelected());
        options.getClnOptions().getReadOptions().setIncludeTestPatternFileExtensionEnable(
            ckbIncludeTestPatternFileExtension.isSelected());
        // The cache flag is saved even when the check box is hidden outside browser-only mode.
        options.getClnOptions().setLongTermDbCacheEnabled(ckbLongTermDbCache.isSelected());
        // A blank or non-numeric entry keeps the value already held in options.
        options.getClnOptions().setDbCacheMaxSize_Mb(parseIntOrDefault(
            tfDbCacheMaxSize_Mb.getText(), options.getClnOptions().getDbCacheMaxSize_Mb()));
        // Example: the text " 250 " is trimmed and saved as 250, while "" or "abc" keeps the
        // current file count.
        options.getClnOptions().setDbCacheMaxNumberOfFiles(parseIntOrDefault(
            tfDbCacheMaxNumberOfFiles.getText(), options.getClnOptions().getDbCacheMaxNumberOfFiles()));
        // A fresh SaveMeasOptions replaces the existing one, so only the four fields set below are
        // taken from the controls.
        SaveMeasOptions saveMeasOptions = new SaveMeasOptions();
        saveMeasOptions.setSaveMeasAsIndividualFilesEnable(ckbSaveMeasAsIndividualFile.isSelected());
        saveMeasOptions.setSaveMeasAsDayfilesEnable(ckbSaveMeasAsDayfile.isSelected());
        saveMeasOptions.setSharedOutputFile(tfSharedOutputFile.getText());
        // The selected index is used as an enum ordinal, the reverse of the ordinal() call in
        // setFields.
        saveMeasOptions.setSaveIncompleteMeasurementOption(
            IncompleteMeas.values()[cbSaveIncompleteMeas.getSelectedIndex()]);
        // The save options are stored only in the server options.
        options.getSrvOptions().setSaveMeasOptions(saveMeasOptions);
        options.getClnOptions().setDevelopmentInterfaceEnabled(rbDeveloperInterface.isSelected());
        options.getSrvOptions().setTerminateOnFatalErrorsEnable(ckbTerminateOnFatalError.isSelected());
        // Compares the updated object with the snapshot from the last setFields, using
        // GeneralOptions.equals. A second accept with no edits still reports true if the first one
        // had changed anything.
        changed = !options.equals(prevOptions);
    }

    /** To discard changes in the panel controls, and to show
     * again the primary options. */
    public void reset() {
      // Reloads from options, which after an accept already holds the accepted values. So reset
      // discards only edits made since the last accept, and it also takes a new snapshot.
      setFields(options);
    }

    /** Whether controls of the panel was changed ? */
    public boolean isChanged() {
      // Only meaningful after accept; setFields sets it to false.
      return changed;
    }

    // ==================================================================
    // Accessor functions
    // ==================================================================
    /** Get the options */
    public GeneralOptions getOptions() {
        // Returns the same object passed to setFields, updated in place by accept.
        return options;
    }
    /** has Debug info parameter changed ? */
    public boolean isChangedDebugInfo() {
        // XOR is true only when the two booleans differ. Only the server copy is compared, since
        // accept writes the same value to both.
        return options.getSrvOptions().getDebugInfoEnable() ^
               prevOptions.getSrvOptions().getDebugInfoEnable();
    }
    /** has Interface parameter changed ? */
    public boolean isChangedInterface() {
        // Compares the interface flag written by accept against the snapshot, for example to
        // decide whether the user interface must be rebuilt.
        return (options.getClnOptions().getDevelopmentInterfaceEnabled() ^
                prevOptions.getClnOptions().getDevelopmentInterfaceEnabled());
    }
    /** has AutoSST Enabled parameter changed ? */
    public boolean isChangedAutoSST() {
        // Compares the server-side flag in both objects. The snapshot's flag comes from the loaded
        // options, not from the control parameters used to fill the radio buttons.
        return (options.getSrvOptions().getAutoSSTAdditionEnabled() ^
                prevOptions.getSrvOptions().getAutoSSTAdditionEnabled());
    }
    /** has VerboseLevel parameter changed ? */
    public boolean isChangedVerboseLevel() {
        // Integer comparison. For example, a snapshot level of 2 and an accepted level of 0 gives
        // true.
        if (options.getSrvOptions().getVerboseLevel() !=
            prevOptions.getSrvOptions().getVerboseLevel()) return true;
        return false;
    }
    /** has Quality Rendering parameter changed ? */
    public boolean isChangedQualityRendering() {
        // XOR is true only if the rendering flag was toggled between the snapshot and the last
        // accept.
        return options.getClnOptions().getQualityRenderingEnable() ^
               prevOptions.getClnOptions().getQualityRenderingEnable();
    }

    // ==================================================================
    // Events
    // ==================================================================
    private void common_focusGained(FocusEvent e) {
        // runFocusMonitor is inherited from EventEnabledPanel.
        runFocusMonitor(); // to activate monitor
        isFocused = true;
    }
    private void common_focusLost(FocusEvent e) {
        // When focus moves between two controls of this panel, the loss is handled before the
        // gain, so the flag ends up true.
        isFocused = false;
    }

    private void unattendedModeStateChanged(UnattendedModeEvent e) {
      // Unattended mode feeds into both the interface lock and the SST enabling, so the full
      // enabling pass is repeated.
      setEnablings();
    }

    // ==================================================================
    // Enable/disable of controls combinations
    // ==================================================================

    private void setEnablings() {
      // The Normal/Advanced choice matters only when the rocket interface is possible and the
      // instrument is online. Otherwise both radio buttons are hidden and nothing else is toggled
      // here.
      if (Const.getRocketInterfacePossible() && cp.isInstrumentOnlineMode()) {
        // The repeated online check is already implied by the outer condition.
        if (rbOperatorInterface.isSelected() && cp.isInstrumentOnlineMode()) {
          pnlAdvancedOptions.setVisible(false);
          ckbQualityRendering.setVisible(false);
          // Operator mode forces automatic SST addition, so a later accept stores true for it even
          // though its controls are hidden.
          rbAutomaticSSTadd.setSelected(true);
        } else {
          pnlAdvancedOptions.setVisible(true);
          ckbQualityRendering.setVisible(true);
        }
      } else {

        // Outside the rocket interface the interface choice is hidden, but the advanced panel
        // keeps its default visibility.
        rbDeveloperInterface.setVisible(false);
        rbOperatorInterface.setVisible(false);
      }
      // Example: with the rocket interface possible and developer mode selected while online,
      // enable is true. With the rocket interface not possible it is always true. In operator mode
      // it is false.
      boolean enable = !Const.getRocketInterfacePossible() ||
          (rbDeveloperInterface.isSelected() && cp.isInstrumentOnlineMode());

      // The SST controls are actionable only when the user is allowed to control SST building,
      // unattended mode is off, and enable is true.
      boolean action = cp.isAutoSSTBuildingUserControllable() && !cp.getUnattendedModeEnabled() && enable;
      // Trace: developer mode, user-controllable SST building, unattended mode on and auto-SST
      // off. The interface buttons are disabled and the STOP warning is shown while online, so the
      // mode cannot be switched while unattended.
      if(enable && cp.isAutoSSTBuildingUserControllable() && cp.getUnattendedModeEnabled() && !cp.getAutoSSTAdditionEnabled()) {
        lblInterfaceChangeWarning.setVisible(cp.isInstrumentOnlineMode());

        // Disabling both buttons keeps the current selection, so enable does not change until
        // unattended mode or auto-SST changes.
        rbOperatorInterface.setEnabled(false);
        rbDeveloperInterface.setEnabled(false);
      } else {
        lblInterfaceChangeWarning.setVisible(false);
        rbOperatorInterface.setEnabled(true);
        rbDeveloperInterface.setEnabled(true);
      }
      
      // These two flags collect state across the next two blocks and are used only to decide
      // whether lblDeveloperWarning is shown.
      boolean sstOptionsIsVisible = false;
      boolean someOfSSTOptionsIsDisabled = false;

      // The SST mode controls are shown online only when unattended mode and automatic addition
      // are both possible and the user controls SST building. Otherwise they stay hidden.
      if (Const.getUnattendedModePossible() && Const.getAutoSSTAdditionIsPossible()
          && cp.isAutoSSTBuildingUserControllable()) {
        // Example: unattended mode on gives action false, so the controls are greyed out and the
        // STOP warning below is shown.
        lblSSTBuildMode.setEnabled(action);
        rbAutomaticSSTadd.setEnabled(action);
        rbManualSSTadd.setEnabled(action);
        // Visibility here overrides the setting made in guiInit, on every enabling pass.
        lblSSTBuildMode.setVisible(cp.isInstrumentOnlineMode());
        rbAutomaticSSTadd.setVisible(cp.isInstrumentOnlineMode());
        rbManualSSTadd.setVisible(cp.isInstrumentOnlineMode());
        sstOptionsIsVisible = true;
        if (!action) someOfSSTOptionsIsDisabled = true;
      } else {
        lblSSTBuildMode.setVisible(false);
        rbAutomaticSSTadd.setVisible(false);
        rbManualSSTadd.setVisible(false);
      }
      // No control is toggled in this block. The snap-to-grid condition only counts toward the
      // warning flags, and it marks them disabled when enable is false or when both unattended
      // mode and auto-SST are on.
      if (Const.getAutoSSTAdditionIsPossible() && cp.isSnapToTimeGridUserControllable()) {
        // Example: enable true with unattended and auto-SST both on gives tmpEnabled false, which
        // turns the STOP warning on.
        boolean tmpEnabled = enable && (!cp.getUnattendedModeEnabled() || !cp.getAutoSSTAdditionEnabled());
        sstOptionsIsVisible = true;
        if (!tmpEnabled) someOfSSTOptionsIsDisabled = true;
      }

      // The warning shows only if some SST option is visible, one of them is disabled, and the
      // instrument is online.
      if (sstOptionsIsVisible) {
          lblDeveloperWarning.setVisible(someOfSSTOptionsIsDisabled && cp.isInstrumentOnlineMode());
      } else {
          lblDeveloperWarning.setVisible(false);
      }

      // In online mode these controls follow enable. Offline they are always available, because
      // enable has no meaning without the interface switch.
      ckbDebugInfo.setEnabled(enable || !cp.isInstrumentOnlineMode());
      lblVerboseLevel.setVisible(enable || !cp.isInstrumentOnlineMode());
      cbVerboseLevel.setVisible(enable || !cp.isInstrumentOnlineMode());
      ckbQualityRendering.setEnabled(enable || !cp.isInstrumentOnlineMode());
      // Chained so the save-measurement and cache fields stay consistent after every pass,
      // including on load.
      setSaveMeasOptionsEnablings();
      // Called with a null event; the handler reads only the check box state.
      ckbLongTermDbCache_actionPerformed(null);
    }

    /** Define enablings for appropreate controls */
    private void setSaveMeasOptionsEnablings() {
      // Individual files take priority, so the dayfile box is disabled while individual files are
      // chosen. Its checked state is left as it was.
      ckbSaveMeasAsDayfile.setEnabled(!ckbSaveMeasAsIndividualFile.isSelected());
      // The shared file is editable only when neither box is checked. For example, with individual
      // files off and dayfile on, the field is disabled.
      boolean enabled = !ckbSaveMeasAsIndividualFile.isSelected() && !ckbSaveMeasAsDayfile.isSelected();
      lblSharedOutputFile.setEnabled(enabled);
      tfSharedOutputFile.setEnabled(enabled);
    }


    private void ckbDebugInfo_actionPerformed(ActionEvent e) {
      // The warning state follows the check box directly. No normal tooltip is passed, so
      // unchecking removes the tooltip.
      setWarningForControl(ckbDebugInfo, ckbDebugInfo.isSelected(), WARNING_TOOLTIP_TEXT, null);
    }

    private void cbVerboseLevel_actionPerformed(ActionEvent e) {
      // Index 0 is the only level shown in normal colours. Any other index paints the label, the
      // combo and its wrapping panel in the hazard colours.
      setWarningForControl(lblVerboseLevel, cbVerboseLevel.getSelectedIndex()!=0, WARNING_TOOLTIP_TEXT, null);
      setWarningForControl(cbVerboseLevel, cbVerboseLevel.getSelectedIndex()!=0, WARNING_TOOLTIP_TEXT, null);
      setWarningForControl(pnlVerboseLevel, cbVerboseLevel.getSelectedIndex()!=0, WARNING_TOOLTIP_TEXT, null);
      // Repaint so the new colours appear right away on the combo.
      cbVerboseLevel.repaint();
    }

    private void ckbLongTermDbCache_actionPerformed(ActionEvent e) {
      // Both limits and their labels follow the check box. The text is kept while they are
      // disabled, and accept still parses it.
      boolean enabled = ckbLongTermDbCache.isSelected();
      lblDbCacheMaxSize_Mb.setEnabled(enabled);
      tfDbCacheMaxSize_Mb.setEnabled(enabled);
      lblMbyte.setEnabled(enabled);
      lblDbCacheMaxNumberOfFiles.setEnabled(enabled);
      tfDbCacheMaxNumberOfFiles.setEnabled(enabled);
    }

    /** Parse an integer, or return the given default when the text is not a number */
    private static int parseIntOrDefault(String text, int defaultValue) {
      try {
        // Trimming lets surrounding spaces pass: " 64 " gives 64. A null text throws
        // NullPointerException from trim, which is not caught here.
        return Integer.parseInt(text.trim());
      } catch (NumberFormatException e) {
        // Reached for empty text, non-numeric text, or a value beyond the int range, such as
        // "99999999999". In every such case the caller's current value is kept.
        return defaultValue;
      }
    }

    /** Set warning for a control */
    private void setWarningForControl(
        JComponent comp, boolean warning, String warningTooltipText, String normalTooltipText) {
      // Hazard colours and the given tooltip are applied when warning is true.
      if (warning) {
        comp.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        comp.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        comp.setToolTipText(warningTooltipText);
      } else {
        // The normal state takes the panel's own colours. A null tooltip unregisters the tooltip,
        // so the texts set in guiInit are lost after the first call.
        comp.setBackground(this.getBackground());
        comp.setForeground(this.getForeground());
        comp.setToolTipText(normalTooltipText);
      }
    }

}
