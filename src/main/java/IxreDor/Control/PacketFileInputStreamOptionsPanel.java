package IxreDor.Control;

import General.ChooseFile;
import General.EventEnabledPanel;
import General.MessageWindow;

import IxreDor.Data.ScData.IncompleteMeas;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Packet File Input Stream options interactive panel
 *
 */
public class PacketFileInputStreamOptionsPanel extends EventEnabledPanel {
    /**
     * Settings edited by this panel
     */
    private PacketFileInputStreamOptions options = null;
    /**
     * Previous settings (is set only when {@link #setFields(PacketFileInputStreamOptions)} is called).
     */
    private PacketFileInputStreamOptions prevOptions = null;
    /**
     * Settings changed flag, updated by {@link #accept()}
     */
    private boolean changed = false;
    /** Main layout manager */
    private GridBagLayout gridBagLayout = new GridBagLayout();
    /** Panel internal border (space) */
    private Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    /** Base output folder label */
    private JLabel lblBaseOutputFolder = new JLabel();
    /** Base output folder selection button */
    private JButton btnBaseOutputFolder = new JButton();
    /** Panel with label and button for base output folder selection */
    private JPanel pnlBtnBaseOutputFolder = new JPanel();
    /** Base output folder text field */
    private JTextField tfBaseOutputFolder = new JTextField();
    /** Panel with base output folder fields */
    private JPanel pnlBaseOutputFolder = new JPanel();
    /** Use OutGoing As base FIS output folder check box */
    private JCheckBox ckbUseOutgoingAsBaseFISOutputFolder = new JCheckBox();
    /** Save measurement in individual file check box */
    private JCheckBox ckbSaveMeasAsIndividualFile = new JCheckBox();
    /** Save incomplete measurements panel with label and combo box */
    private JPanel pnlSaveIncompleteMeas = new JPanel(new FlowLayout(FlowLayout.LEFT));
    /** Incomplete measurements combo box label */
    private JLabel lblSaveIncompleteMeas = new JLabel();
    /** Incomplete measurements combo box */
    private JComboBox cbSaveIncompleteMeas = new JComboBox(IncompleteMeas.getDescs());
    /** Save Packet Log check box */
    private JCheckBox ckbSavePacketLog = new JCheckBox();
    /** Save Message Packet Log check box */
    private JCheckBox ckbSaveMsgPacketLog = new JCheckBox();
    /** Save Error Packet Log check box */
    private JCheckBox ckbSaveErrPacketLog = new JCheckBox();
    /**
     * Previous base output folder. Holds the value the field had when it gained focus,
     * restored if the entered folder exists and is not a directory.
     */
    transient private String prevBaseOutputFolder;

    /**
     * Creates panel.
     * Initializes all fields (by calling {@code init(PacketFileInputStreamOptions)} with {@code null})
     */
    public PacketFileInputStreamOptionsPanel() {
        // Passing null builds the components only; fields stay empty until setFields() is called,
        // and accept() or reset() before that throws NullPointerException on the null options.
        init(null);
    }

    /**
     * Initializes all fields of settings panel with settings.
     * Each time it called, {@link #changed} field cleared to {@code false}
     * @param options packet file input stream options to provide fields to fill panel fields and to provide comparison with new settings.
     *      <B>Note</B>. Only link to given settings is kept, so any further changes made to the given
     *      settings conflict with the modification check
     */
    public void setFields(PacketFileInputStreamOptions options) {
        this.options = options;
        // The clone is the baseline that accept() compares against; options itself is later
        // overwritten by accept(), so comparing with it would always report no change. Throws
        // NullPointerException if options is null.
        prevOptions = (PacketFileInputStreamOptions)options.clone();
        changed = false;
        tfBaseOutputFolder.setText(options.getBaseFISOutputFolder());
        ckbUseOutgoingAsBaseFISOutputFolder.setSelected(options.getUseOutgoingAsBaseFISOutputFolderEnable());
        ckbSaveMeasAsIndividualFile.setSelected(options.getSaveMeasAsIndividualFilesEnable());
        // The combo box items come from IncompleteMeas.getDescs(), so its indexes are assumed to
        // match the enum ordinals one to one; reordering either side breaks this mapping.
        cbSaveIncompleteMeas.setSelectedIndex(options.getSaveIncompleteMeasurementOption().ordinal());
        ckbSavePacketLog.setSelected(options.getSavePacketLogEnable());
        ckbSaveMsgPacketLog.setSelected(options.getSaveMsgPacketLogEnable());
        ckbSaveErrPacketLog.setSelected(options.getSaveErrPacketLogEnable());
        // Must run after the check boxes are set, because the enabled state is derived from their
        // selection.
        setEnablings();
    }

    /**
     * Initializes panel components
     * @param options settings to initialize panel fields
     */
    private void init(PacketFileInputStreamOptions options) {
        jbInit();
        if (options != null)
            setFields(options);
    }

    /**
     * Initializes panel GUI control elements
     */
    private void jbInit() {
        ckbUseOutgoingAsBaseFISOutputFolder.setText("Use Outgoing As Base FIS Output Folder");
        // The tooltip text is HTML so the line breaks and emphasis render in Swing.
        ckbUseOutgoingAsBaseFISOutputFolder.setToolTipText(
            new StringBuilder("<HTML>If marked, then <B>")
                .append(IxreDor.Const.getApplicationName())
                .append("</B> <I>OutGoing</I> directory will be used<BR>")
                .append("as <I>Base FIS Output Folder</I>, otherwise <B>Base output folder</B><BR>")
                .append("will be used as <I>Base FIS Output Folder</I><BR><BR>")
                .append("<B>FIS</B> stands for <I><B>F</B>ile <B>I</B>nput <B>S</B>tream</I></HTML>").toString()
        );
        // Toggling this box switches the folder label, button and text field on or off, so
        // enablings are refreshed on every click.
        ckbUseOutgoingAsBaseFISOutputFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnablings();
            }
        });

        lblBaseOutputFolder.setText("Base output folder:");
        lblBaseOutputFolder.setHorizontalAlignment(SwingConstants.LEFT);
        btnBaseOutputFolder.setText("browse");
        btnBaseOutputFolder.setToolTipText("Select directory");
        btnBaseOutputFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBaseOutputFolder_actionPerformed(e);
            }
        });
        pnlBtnBaseOutputFolder.setLayout(new BorderLayout(0, 0));
        pnlBtnBaseOutputFolder.add(lblBaseOutputFolder, BorderLayout.WEST);
        pnlBtnBaseOutputFolder.add(btnBaseOutputFolder, BorderLayout.EAST);

        tfBaseOutputFolder.setColumns(30);
        tfBaseOutputFolder.setToolTipText(new StringBuilder("<HTML><I>Base FIS Output Folder</I>, the directory where sub-directory<BR>")
            .append("<I>FIS Output Directory</I> will be used to accept all output data.")
            .append("<BR>Note, that if <B>Use Outgoing As Base FIS Output Folder</B> is marked,<BR>")
            .append("then <B>").append(IxreDor.Const.getApplicationName()).append("</B> <I>OutGoing</I> directory ")
            .append("will be used as <I>Base FIS Output Folder</I>.<BR><BR>")
            .append("<B>FIS</B> stands for <I><B>F</B>ile <B>I</B>nput <B>S</B>tream</I></HTML>").toString()
        );
        // Pressing Enter in the field runs the same check as leaving it, so a path naming an
        // existing file is rejected either way.
        tfBaseOutputFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfBaseOutputFolder_actionPerformed(e);
            }
        });
        // Focus gained records the value to restore; focus lost validates it and then reports
        // focus loss to the panel.
        tfBaseOutputFolder.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                tfBaseOutputFolder_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                tfBaseOutputFolder_focusLost(e);
            }
        });
        pnlBaseOutputFolder.setLayout(new GridLayout(0, 1));
        pnlBaseOutputFolder.add(ckbUseOutgoingAsBaseFISOutputFolder);
        pnlBaseOutputFolder.add(pnlBtnBaseOutputFolder);
        pnlBaseOutputFolder.add(tfBaseOutputFolder);

        ckbSaveMeasAsIndividualFile.setText("Save measurements as individual files");
        ckbSaveMeasAsIndividualFile.setToolTipText("<HTML>Check if you want to save<BR>each measurement as individual file</HTML>");
        ckbSaveMeasAsIndividualFile.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                common_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                common_focusLost(e);
            }
        });
        lblSaveIncompleteMeas.setText("Incomplete measurements: ");
        cbSaveIncompleteMeas.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                common_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                common_focusLost(e);
            }
        });
        pnlSaveIncompleteMeas.add(lblSaveIncompleteMeas);
        pnlSaveIncompleteMeas.add(cbSaveIncompleteMeas);

        ckbSavePacketLog.setText("Save Packet Log");
        ckbSavePacketLog.setToolTipText("<HTML>Check if you want to save<BR>Packet log information</HTML>");
        // Message and error log boxes depend on this one, so their enabled state is refreshed when
        // it is toggled.
        ckbSavePacketLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEnablings();
            }
        });
        ckbSavePacketLog.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                common_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                common_focusLost(e);
            }
        });

        ckbSaveMsgPacketLog.setText("Save Message Packet Log");
        ckbSaveMsgPacketLog.setToolTipText("<HTML>Check if you want to save<BR>Message Packet log information</HTML>");
        ckbSaveMsgPacketLog.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                common_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                common_focusLost(e);
            }
        });

        ckbSaveErrPacketLog.setText("Save Error Packet Log");
        ckbSaveErrPacketLog.setToolTipText("<HTML>Check if you want to save<BR>Error Packet log information</HTML>");
        ckbSaveErrPacketLog.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                common_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                common_focusLost(e);
            }
        });

        setBorder(border);
        setLayout(gridBagLayout);

        // The folder panel spans three grid rows (0 to 2), which is why the next component starts
        // at row 3.
        add(pnlBaseOutputFolder,
                new GridBagConstraints(0, 0, 3, 3, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
        add(ckbSaveMeasAsIndividualFile,
                new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
        add(pnlSaveIncompleteMeas,
                new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));

        add(ckbSavePacketLog,
                new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
        add(ckbSaveMsgPacketLog,
                new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
        add(ckbSaveErrPacketLog,
                new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));
    }

    /**
     * Validates the base output folder and puts panel values to the settings object
     * @return {@code null} on success, or an error message if the base output folder is not usable
     */
    public String accept() {
        String baseOutputFolder = tfBaseOutputFolder.getText();
        // An empty text is accepted without any check and stored as is.
        if (baseOutputFolder.length() > 0) {
            File dir = new File(baseOutputFolder);
            if (! dir.exists()) {
                // Creation is only a probe that the path is creatable; the directory is removed
                // again. Only the last level is deleted, so parent directories made by mkdirs()
                // remain.
                if (dir.mkdirs())
                    dir.delete();
                else
                    return new StringBuilder("Can not create directory ").append(baseOutputFolder).toString();
            }
            else if (! dir.isDirectory())
                return new StringBuilder(baseOutputFolder).append(" already exists and not a directory").toString();
        }
        // Settings are written only after validation passed; on an error message nothing in
        // options changes and changed keeps its old value.
        options.setUseOutgoingAsBaseFISOutputFolderEnable(ckbUseOutgoingAsBaseFISOutputFolder.isSelected());
        options.setBaseFISOutputFolder(tfBaseOutputFolder.getText());
        options.setSaveMeasAsIndividualFilesEnable(ckbSaveMeasAsIndividualFile.isSelected());
        // Index-to-enum mapping relies on the combo box order equalling IncompleteMeas.values()
        // order.
        options.setSaveIncompleteMeasurementOption(IncompleteMeas.values()[cbSaveIncompleteMeas.getSelectedIndex()]);
        options.setSavePacketLogEnable(ckbSavePacketLog.isSelected());
        options.setSaveMsgPacketLogEnable(ckbSaveMsgPacketLog.isSelected());
        options.setSaveErrPacketLogEnable(ckbSaveErrPacketLog.isSelected());
        // Compared with the clone taken in setFields(), so several accept() calls in a row still
        // report change against the originally loaded settings.
        changed = ! options.equals(prevOptions);
        return null;
    }

    /**
     * Reset to previous settings values.
     */
    public void reset() {
        // Reloads from options, which accept() may already have updated, so after a successful
        // accept() this restores the accepted values rather than the ones first loaded.
        setFields(options);
    }

    /**
     * Get changed state
     * @return {@code true} if changed, {@code false} otherwise
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Get PacketFileInputStream options.
     * @return {@link #options}
     */
    public PacketFileInputStreamOptions getOptions() {
        return options;
    }

    /**
     * Common focus gained action
     * @param e source focus event
     */
    private void common_focusGained(FocusEvent e) {
        runFocusMonitor();
        // Set after runFocusMonitor() so the monitor is started before the flag reports focus.
        isFocused = true;
    }

    /**
     * Common focus lost action
     * @param e source focus event
     */
    private void common_focusLost(FocusEvent e) {
        isFocused = false;
        // Focus loss reuses the gained handler, which sets isFocused back to true after clearing
        // it.
        common_focusGained(e);
    }


    /**
     * Runs file browser to select base output folder
     * @param e source action event
     */
    private void btnBaseOutputFolder_actionPerformed(ActionEvent e) {
        ChooseFile chooser = new ChooseFile();
        chooser.setDirectoryMode();
        chooser.setPath(IxreDor.Const.getWorkingDir());
        // A null result means the dialog was cancelled, and the field is left untouched.
        String directory = chooser.choose(false);
        if (directory != null)
            tfBaseOutputFolder.setText(directory);
    }


    /**
     * Remember old value of the base output folder
     * @param e source focus event
     */
    private void tfBaseOutputFolder_focusGained(FocusEvent e) {
        prevBaseOutputFolder = tfBaseOutputFolder.getText();
    }

    /**
     * Check that the base output folder is not an existing non-directory file
     * @param e source focus event
     */
    private void tfBaseOutputFolder_focusLost(FocusEvent e) {
        // Validation runs before the common focus handling so an invalid value is already restored
        // when focus loss is reported.
        tfBaseOutputFolder_actionPerformed(null);
        common_focusLost(e);
    }

    /**
     * Shows an error and restores the previous value if the entered folder exists and is not a directory
     * @param e source action event
     */
    private void tfBaseOutputFolder_actionPerformed(ActionEvent e) {
        String baseOutputFolder = tfBaseOutputFolder.getText();
        File dir = new File(baseOutputFolder);
        // A path that does not exist is allowed here; only an existing non-directory is rejected,
        // and creation is tested later in accept().
        if (dir.exists() && ! dir.isDirectory()) {
            new MessageWindow(new StringBuilder(baseOutputFolder).append("\n already exists and not a directory").toString(), 5).setVisible(true);
            // Restores the value from focus gain; if focus was never gained, this is null.
            tfBaseOutputFolder.setText(prevBaseOutputFolder);
        }
    }
    /**
     * Change enable state of some GUI elements according to actual enable state of other elements
     */
    private void setEnablings() {
        // The folder controls are disabled when OutGoing is used, since the typed folder is then
        // not the base folder.
        lblBaseOutputFolder.setEnabled(! ckbUseOutgoingAsBaseFISOutputFolder.isSelected());
        btnBaseOutputFolder.setEnabled(! ckbUseOutgoingAsBaseFISOutputFolder.isSelected());
        tfBaseOutputFolder.setEnabled(! ckbUseOutgoingAsBaseFISOutputFolder.isSelected());
        // Disabling keeps the selected state of the sub-log boxes, so their values are still saved
        // by accept().
        ckbSaveMsgPacketLog.setEnabled(ckbSavePacketLog.isSelected());
        ckbSaveErrPacketLog.setEnabled(ckbSavePacketLog.isSelected());
    }
}
