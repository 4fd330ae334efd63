/*
 * Provides a Swing panel that keeps a table of remote station connections (ten slots in the
 * default table) and runs file-based remote control over them. Connection data lives in rccList, a
 * four-row table indexed first by field (alias, URL, user, password) and then by connection slot.
 * loadFromProperties and saveToProperties move that table to and from ApplicationProperties, and
 * setListData renders it into the list. A connection becomes usable only after Check connection
 * succeeds, which sets rccStatus to VERIFIED and keeps the Dir in rccDir for the command, download
 * and upload handlers to reuse. Commands travel as small files written locally and copied into
 * remote folders through Filer, while the progsched file is downloaded into a per-slot local
 * folder, copied for editing by getFileName, and uploaded back.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.ControlPar;
import General.Dir;
import General.EventEnabledPanel;
import General.FileDesc;
import General.FileRW;
import General.Filer;
import General.MessageWindow;
import General.Util;

import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel keeps two separate states: rccStatus gates every remote handler and is reset on each
 * list selection change, while status only decides which buttons are enabled; a successful
 * connection check sets both.
 */
public class RemoteControlPanel extends EventEnabledPanel {
    /**
     * Text written into the RESET.REQ command file by the restart-data-computer button.
     */
    private final static String COMMAND_RESTART_DATA_COMPUTER = "2";

    /**
     * Folder name under the user directory; each slot gets its own subfolder named by its list
     * index, for example Control/3.
     */
    private final static String LOCAL_PATH = "Control";

    // Flags for connection status
    private final static int NOT_VERIFIED = 0;
    /**
     * NOT_VERIFIED (0) is shared by rccStatus and status; VERIFIED is only used for rccStatus.
     */
    private final static int VERIFIED = 1;

    // Extension for File names
    private final static String EXT_ORIG_FROMSTATION = ".OrigFromStation";
    /**
     * Suffix of the locally edited copy: progsched.DCD is what Send uploads and what getFileName
     * hands out for editing.
     */
    private final static String EXT_PROGSCHED_FILE = ".DCD";
    /**
     * .REQ files go to the dispatcher incoming folder, as RESET.REQ or NEW_SETTINGS.REQ.
     */
    private final static String EXT_DISPATCHER_REQUEST_COMMAND = ".REQ";
    /**
     * Suffix of COMMAND.REM, which is uploaded into the BRIRIRIX commanding path.
     */
    private final static String EXT_BRIRIRIX_REMOTE_COMMAND = ".REM";

    // Dispatcher command path
    private final static String DISPATCHER_INCOMMING_COMMANDING_PATH = "/Secure/INCOMING/";

    // BRIRIRIX commanding path
    private final static String BRIRIRIX_INCOMMING_COMMANDING_PATH = "/DPSMAIN/AUX2DPS";

    // BRIRIRIX progsched remote path
    private final static String BRIRIRIX_PROGSCHED_REMOTE_PATH = "/Dispatch/Control";

    // progsched file name
    private final static String PROGSCHED = "progsched";

    // names for remote commands
    private final static String FILE_NAME_BRIRIRIX_REMOTE_COMMAND = "COMMAND";
    /**
     * Base name of the dispatcher command file used for the restart-data-computer request.
     */
    private final static String FILE_NAME_DISPATCHER_REMOTE_COMMAND = "RESET";
    /**
     * Base name of the file uploaded to ask the dispatcher to re-read its configuration; it is
     * sent with no content.
     */
    private final static String FILE_NAME_DISPATCHER_NEW_SETTINGS = "NEW_SETTINGS";

    // remote file name for uploaded progsched
    private final static String FILE_NAME_BRIRIRIX_REMOTE_PROGSCHED = "DCD.REM";

    // command descriptions
    private final static String COMMAND_BRIRIRIX_REBOOT_DESC = "<REBOOT DESC>";
    /**
     * Each of these strings becomes the whole content of COMMAND.REM for the matching button; the
     * reboot text is sent by the restart-control-computer button.
     */
    private final static String COMMAND_BRIRIRIX_STOP_DESC = "<STOP DESC>";
    private final static String COMMAND_BRIRIRIX_GOTO_DIAG = "<GO TO DIAG>";
    private final static String COMMAND_BRIRIRIX_SOFT_STOP = "<GO TO DIAG>";
    private final static String COMMAND_BRIRIRIX_GOTO_AUTO = "<GO TO AUTO>";

    // Indexes for rccList parameters
    private final static int RCC_ALIAS = 0;
    /**
     * Row indexes into rccList; each row holds one field for every slot, so rccList[RCC_URL][i] is
     * the URL of slot i.
     */
    private final static int RCC_URL = 1;
    private final static int RCC_USER = 2;
    private final static int RCC_PASSWORD = 3;

    // none string for alias and password
    private final static String NONE_STR = "NONE";

    /**
     * Value that getStatus returns after Edit Active Progsched was pressed, until startClearStatus
     * resets it to 0.
     */
    public final static int EDIT_PROGSCHED = 1;

    // Connection test - good
    private final static int CONNECTION_IS_OK = 1;

    /**
     * OutputStream that discards every byte; it is passed to Dir.connect so connection output is
     * dropped.
     */
    private final class NullOutput extends OutputStream {
        @Override
        public void write(int b) throws IOException {
        }
    }

    /**
     * Prepended to every property key, so two panels with different prefixes, e.g. "A." giving
     * "A.lastRccIndex", keep separate settings.
     */
    protected String prefix = "";
    // Connection status
    private int rccStatus = NOT_VERIFIED;

    // Selected connection
    private int selectedRccIndex;

    // The connection list.
    private String[][] rccList = {
            {NONE_STR, NONE_STR, NONE_STR, NONE_STR, NONE_STR, NONE_STR, NONE_STR, NONE_STR, NONE_STR, NONE_STR},
            {"", "", "", "", "", "", "", "", "", ""},
            {"", "", "", "", "", "", "", "", "", ""},
            {"", "", "", "", "", "", "", "", "", ""}};
    /**
     * Owner for the confirmation MessageWindow shown before a progsched upload; set by
     * createPanel.
     */
    private JDialog frame = null;
    /**
     * URL placed in the editor when Edit from List loads an empty slot; never null because
     * setDefaultURL maps null to an empty string.
     */
    private String defaultURL = "";
    private JPanel panel1;
    private BorderLayout borderLayout1;
    private JScrollPane spRccList;
    private JPanel pnlEditAndList;
    private JPanel pnlControlAndStatus;
    private BorderLayout borderEditAndList;
    private JPanel pnlEditorAndControl;
    private BorderLayout borderEditorAndControl;
    private JPanel pnlEditor;
    private JList<String> lstRCC;
    private GridLayout gridLayoutEditor;
    private BorderLayout borderLayoutRccURL;
    private JPanel pnlAlias;
    private JLabel lblAlias;
    private JTextField tfAlias;
    private JPanel pnlURL;
    private JTextField tfURL;
    private JLabel lblURL;
    private JPanel pnlUserName;
    private JLabel lblUserName;
    private JTextField tfUserName;
    private JPanel pnlPassword;
    private JLabel lblPassword;
    private JPasswordField pfPassword;
    private BorderLayout borderControlAndStatus;
    private JPanel pnlEditorControls;
    private JButton btnEditFromList;
    private JButton btnSaveInList;
    private JButton btnClearInList;
    private JButton btnClearFields;
    private JPanel pnlControlButtons;
    private JButton btnCheckConnection;
    private JButton btnGetProgsched;
    private JButton btnEditProgsched;
    private JButton btnSendProgsched;
    private JButton btnAutoCommand;
    private JButton btnStopCommand;
    private JButton btnSoftStopCommand;
    private JButton btnRereadDispatcherConfiguration;
    private JButton btnRestartDataComputer;
    private JButton btnRestartControlComputer;
    private JLabel lblStatus;

    /**
     * Built by the connection check from the selected slot and reused, with its path changed, by
     * every remote handler; null after a failed check.
     */
    private Dir rccDir; // Container to talk with remote files
    /**
     * Captured in createPanel right after jbInit, before the button can be turned green, so
     * enableOperations can restore it.
     */
    private Color defaultButtonBgColor; // for default button background color
    private Color defaultLabelFgColor; // default label foreground color
    /**
     * Dialog hidden by the Edit Active Progsched button.
     */
    private RemoteControlDialog dialog;
    /**
     * Result exposed through getStatus: 0 or EDIT_PROGSCHED.
     */
    private int externalStatus;

    // Connection status
    private int status;

    /**
     * Only stores the dialog; no widgets exist until createPanel is called.
     */
    public RemoteControlPanel(RemoteControlDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Order matters: jbInit creates the widgets, the default colours are captured before
     * enableOperations(false) can change them, the editor is reset, and only then is rccList shown
     * and the stored slot selected. The table must already hold its final content, e.g. from
     * loadFromProperties, because useProperties only displays it.
     */
    public void createPanel(JDialog frame, Font listFont) {
        this.frame = frame;
        jbInit();
        defaultButtonBgColor = btnCheckConnection.getBackground();
        defaultLabelFgColor = lblStatus.getForeground();
        enableOperations(false);
        btnClearFields_actionPerformed(null);
        lstRCC.setFont(listFont);
        useProperties();
        this.setSize(new Dimension(620, 480));
    }

    /**
     * Creates every widget and nests them: the editor and its buttons sit north of the scrolling
     * connection list, and the control rows, the remote command grid and the status label sit
     * below.
     */
    private void jbInit() {
        panel1 = new JPanel();
        borderLayout1 = new BorderLayout();
        pnlEditAndList = new JPanel();
        pnlControlAndStatus = new JPanel();
        borderEditAndList = new BorderLayout();
        pnlEditorAndControl = new JPanel();
        borderEditorAndControl = new BorderLayout();
        spRccList = new JScrollPane();
        pnlEditor = new JPanel();
        lstRCC = new JList<String>();
        gridLayoutEditor = new GridLayout();
        borderLayoutRccURL = new BorderLayout();
        pnlAlias = new JPanel();
        lblAlias = new JLabel();
        tfAlias = new JTextField();
        pnlURL = new JPanel();
        tfURL = new JTextField();
        lblURL = new JLabel();
        pnlUserName = new JPanel();
        lblUserName = new JLabel();
        tfUserName = new JTextField();
        pnlPassword = new JPanel();
        lblPassword = new JLabel();
        pfPassword = new JPasswordField();
        borderControlAndStatus = new BorderLayout();
        pnlEditorControls = new JPanel();
        btnEditFromList = new JButton();
        btnSaveInList = new JButton();
        btnClearInList = new JButton();
        btnClearFields = new JButton();
        pnlControlButtons = new JPanel();
        btnCheckConnection = new JButton();
        btnEditProgsched = new JButton();
        btnSendProgsched = new JButton();
        btnAutoCommand = new JButton();
        btnStopCommand = new JButton();
        btnSoftStopCommand = new JButton();
        btnRereadDispatcherConfiguration = new JButton();
        btnRestartDataComputer = new JButton();
        btnRestartControlComputer = new JButton();
        btnGetProgsched = new JButton();
        lblStatus = new JLabel();
        // pnlAlias
        lblAlias.setText("Alias:");
        tfAlias.setPreferredSize(new Dimension(200, 19));
        tfAlias.setText("Alias");
        pnlAlias.add(lblAlias, null);
        pnlAlias.add(tfAlias, null);
        pnlEditor.add(pnlAlias, null);
        // pnlUrl
        lblURL.setText("Connection URL:  ");
        tfURL.setPreferredSize(new Dimension(290, 19));
        tfURL.setText("ConnectionURL");
        pnlURL.setLayout(borderLayoutRccURL);
        pnlURL.add(lblURL, BorderLayout.WEST);
        pnlURL.add(tfURL, BorderLayout.CENTER);
        pnlEditor.add(pnlURL, null);
        // pnlUserName
        lblUserName.setText("User name:");
        tfUserName.setPreferredSize(new Dimension(150, 19));
        tfUserName.setText("UserName");
        pnlUserName.add(lblUserName, null);
        pnlUserName.add(tfUserName, null);
        pnlEditor.add(pnlUserName, null);

        // pnlPassword
        lblPassword.setText("Password:");
        pfPassword.setText("Password");
        pfPassword.setPreferredSize(new Dimension(150, 19));
        pnlPassword.add(lblPassword, null);
        pnlPassword.add(pfPassword, null);
        pnlEditor.add(pnlPassword, null);

        // pnlEditor
        pnlEditor.setBorder(BorderFactory.createTitledBorder("Connection property editor"));
        // Four rows, one per field panel added above.
        gridLayoutEditor.setRows(4);
        pnlEditor.setLayout(gridLayoutEditor);

        // editor buttons
        btnEditFromList.setText("Edit from List");
        btnEditFromList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditFromList_actionPerformed(e);
            }
        });
        btnSaveInList.setText("Save in List");
        btnSaveInList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSaveInList_actionPerformed(e);
            }
        });
        btnClearInList.setText("Clear in List");
        btnClearInList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClearInList_actionPerformed(e);
            }
        });
        btnClearFields.setText("Clear fields");
        btnClearFields.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClearFields_actionPerformed(e);
            }
        });

        pnlEditorControls.add(btnEditFromList, null);
        pnlEditorControls.add(btnSaveInList, null);
        pnlEditorControls.add(btnClearInList, null);
        pnlEditorControls.add(btnClearFields, null);
        pnlEditorAndControl.setLayout(borderEditorAndControl);
        pnlEditorAndControl.add(pnlEditor, BorderLayout.CENTER);
        pnlEditorAndControl.add(pnlEditorControls, BorderLayout.SOUTH);

        // RCC List
        lstRCC.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Every selection change, including those caused by setSelectedIndex in other handlers,
        // runs listRcc_ListSelectionListener and so drops the verified state.
        lstRCC.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                listRcc_ListSelectionListener(e);
            }
        });
        spRccList.getViewport().add(lstRCC);
        spRccList.setBorder(BorderFactory.createTitledBorder(" List of Connections "));
        spRccList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        spRccList.setOpaque(true);
        spRccList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        spRccList.getVerticalScrollBar().setUnitIncrement(10);
        spRccList.getHorizontalScrollBar().setUnitIncrement(10);
        spRccList.setAutoscrolls(true);

        // pnlEditAndList
        pnlEditAndList.setLayout(borderEditAndList);
        pnlEditAndList.add(pnlEditorAndControl, BorderLayout.NORTH);
        pnlEditAndList.add(spRccList, BorderLayout.CENTER);

        // control buttons
        btnCheckConnection.setText("Check connection");
        btnCheckConnection.setToolTipText("Check connection to enable operations");
        btnCheckConnection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCheckConnection_actionPerformed(e);
            }
        });
        btnGetProgsched.setText("Get Active PROGSCHED");
        btnGetProgsched.setToolTipText("Get Active PROGSCHED from station");
        btnGetProgsched.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGetProgsched_actionPerformed(e);
            }
        });

        btnEditProgsched.setText("Edit Active Progsched");
        btnEditProgsched.setToolTipText("Edit Progsched");
        btnEditProgsched.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditProgsched_actionPerformed(e);
            }
        });

        btnSendProgsched.setText("Send Edited Progsched");
        btnSendProgsched.setToolTipText("Send Edited Active Progsched to Station");
        btnSendProgsched.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSendProgsched_actionPerformed(e);
            }
        });

        btnAutoCommand.setText("AUTO OPERATION");
        btnAutoCommand.setToolTipText("Send GO TO AUTO OPERATION MODE command");
        btnAutoCommand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAutoCommand_actionPerformed(e);
            }
        });
        btnStopCommand.setText("STOP ANY OPERATIONS");
        btnStopCommand.setToolTipText("Send command to terminate any program/schedule immediately");
        btnStopCommand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStopCommand_actionPerformed(e);
            }
        });

        btnSoftStopCommand.setText("SOFT-STOP");
        btnSoftStopCommand.setToolTipText("Send command to stop schedule after current program complete");
        btnSoftStopCommand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSoftStopCommand_actionPerformed(e);
            }
        });
        btnRereadDispatcherConfiguration.setText("RE-READ DISPATCHER CONFIGURATION");
        btnRereadDispatcherConfiguration.setToolTipText("Send command to read new Dispatcher configuration");
        btnRereadDispatcherConfiguration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRereadDispatcherConfiguration_actionPerformed(e);
            }
        });
        btnRestartDataComputer.setText("RESTART DATA COMPUTER");
        btnRestartDataComputer.setToolTipText("Send command to RESTART DATA COMPUTER");
        btnRestartDataComputer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRestartDataComputer_actionPerformed(e);
            }
        });
        btnRestartControlComputer.setText("RESTART CONTROL COMPUTER");
        btnRestartControlComputer.setToolTipText("Send command to RESTART CONTROL COMPUTER");
        btnRestartControlComputer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRestartControlComputer_actionPerformed(e);
            }
        });

        pnlControlAndStatus.setLayout(borderControlAndStatus);
        pnlControlButtons.setLayout(new GridLayout(2, 1));

        JPanel pnlBtnRow1 = new JPanel();
        pnlControlButtons.add(pnlBtnRow1);
        pnlBtnRow1.add(btnCheckConnection);
        pnlBtnRow1.add(btnGetProgsched);

        JPanel pnlBtnRow2 = new JPanel();
        pnlControlButtons.add(pnlBtnRow2);
        pnlBtnRow2.add(btnEditProgsched);
        pnlBtnRow2.add(btnSendProgsched);

        JPanel pnlCommandButtons = new JPanel();
        // Three rows of two; the buttons fill it left to right in the order they are added.
        pnlCommandButtons.setLayout(new GridLayout(3, 2));
        pnlCommandButtons.setBorder(BorderFactory.createTitledBorder("Remote Commands"));
        pnlCommandButtons.add(btnSoftStopCommand, null);
        pnlCommandButtons.add(btnAutoCommand, null);
        pnlCommandButtons.add(btnStopCommand, null);
        pnlCommandButtons.add(btnRereadDispatcherConfiguration, null);
        pnlCommandButtons.add(btnRestartDataComputer, null);
        pnlCommandButtons.add(btnRestartControlComputer, null);

        lblStatus.setText("Status:");
        pnlControlAndStatus.add(pnlControlButtons, BorderLayout.NORTH);
        pnlControlAndStatus.add(pnlCommandButtons, BorderLayout.CENTER);
        pnlControlAndStatus.add(lblStatus, BorderLayout.SOUTH);

        panel1.setLayout(borderLayout1);
        panel1.setSize(new Dimension(604, 466));
        panel1.add(pnlEditAndList, BorderLayout.CENTER);
        panel1.add(pnlControlAndStatus, BorderLayout.SOUTH);
        // Everything goes into panel1, which is the single child added to this panel.
        this.add(panel1);
    }

    ///////////////////// List select event handler
    protected void listRcc_ListSelectionListener(ListSelectionEvent e) {
        // Disables remote operations and forgets verification, so a newly selected slot has to
        // pass Check connection before any command is sent; the red colour left by a failed check
        // is also reset.
        enableOperations(false);
        rccStatus = NOT_VERIFIED;
        lblStatus.setText("Status: new connection selected");
        lblStatus.setForeground(defaultLabelFgColor);
    }

    /**
     * Stores the URL that Edit from List puts into the editor for an empty slot.
     */
    public void setDefaultURL(String defaultURL) {
        if (defaultURL != null)
            this.defaultURL = defaultURL;
        else
            this.defaultURL = "";
    }

    /**
     * Each get passes the current value as the default, so a missing key leaves that field
     * unchanged. setListData later walks every row using the URL row length, so the stored arrays
     * need at least that many entries.
     */
    public void loadFromProperties(ApplicationProperties properties) {
        this.selectedRccIndex = properties.get(prefix + "lastRccIndex", this.selectedRccIndex);
        this.setAliasList(properties.get(prefix + "RCC_ALIAS", getAliasList()));
        this.setURLList(properties.get(prefix + "RCC_URL", getURLList()));
        this.setUserList(properties.get(prefix + "RCC_User", getUserList()));
        this.setPasswordList(properties.get(prefix + "RCC_P", getPasswordList()));
    }

    // Apply loaded properties to the list
    private void useProperties() {
        // If the remembered slot has no URL, no slot counts as chosen; otherwise that slot is
        // selected in the list and its values copied into the editor. With the default table and
        // selectedRccIndex still 0, the URL is empty and selectedRccIndex becomes -1.
        setListData();
        String url = getURL();
        if (url == null || url.trim().length() == 0) {
            selectedRccIndex = -1; // none selected
        } else {
            lstRCC.setSelectedIndex(selectedRccIndex); // load with current URL etc.
            btnEditFromList_actionPerformed(null);
        }
    }

    /**
     * Mirror image of loadFromProperties, under the same keys, including the password row.
     */
    public void saveToProperties(ApplicationProperties properties) {
        properties.put(prefix + "lastRccIndex", selectedRccIndex);
        properties.put(prefix + "RCC_ALIAS", getAliasList());
        properties.put(prefix + "RCC_URL", getURLList());
        properties.put(prefix + "RCC_User", getUserList());
        properties.put(prefix + "RCC_P", getPasswordList());
    }

    // Check if a connection was chosen
    public boolean isConnectionChosen() {
        // -1 is the only value meaning no choice; selectedRccIndex starts at 0, so before any load
        // or check slot 0 counts as chosen.
        if (selectedRccIndex != -1)
            return true;
        return false;
    }

    /**
     * These getters read the slot in selectedRccIndex, the last checked or restored slot, which
     * can differ from the current list selection; each returns null when no slot is chosen.
     */
    public String getAlias() {
        if (!isConnectionChosen())
            return null;
        return rccList[RCC_ALIAS][selectedRccIndex];
    }

    public String getURL() {
        if (!isConnectionChosen())
            return null;
        return rccList[RCC_URL][selectedRccIndex];
    }

    public String getUser() {
        if (!isConnectionChosen())
            return null;
        return rccList[RCC_USER][selectedRccIndex];
    }

    public String getPassword() {
        if (!isConnectionChosen())
            return null;
        return rccList[RCC_PASSWORD][selectedRccIndex];
    }

    /**
     * The row accessors hand out and replace whole rows of rccList, sharing the arrays rather than
     * copying them; this is how property loading and saving exchange the table.
     */
    private String[] getAliasList() {
        return rccList[RCC_ALIAS];
    }

    private void setAliasList(String[] list) {
        rccList[RCC_ALIAS] = list;
    }

    private String[] getURLList() {
        return rccList[RCC_URL];
    }

    private void setURLList(String[] list) {
        rccList[RCC_URL] = list;
    }

    private String[] getUserList() {
        return rccList[RCC_USER];
    }

    private void setUserList(String[] list) {
        rccList[RCC_USER] = list;
    }

    private String[] getPasswordList() {
        return rccList[RCC_PASSWORD];
    }

    private void setPasswordList(String[] list) {
        rccList[RCC_PASSWORD] = list;
    }

    private void setListData() {
        String mask = "://";
        int length = rccList[RCC_URL].length;
        String[] listArray = new String[length];
        for (int i = 0; i < length; i++) {
            listArray[i] = "";
            listArray[i] += rccList[RCC_ALIAS][i] + " (";
            listArray[i] += rccList[RCC_USER][i] + ") ";
            int index = rccList[RCC_URL][i].indexOf(mask);
            String url = rccList[RCC_URL][i];
            if (index > 0) {
                url = url.substring(index + mask.length());
            }
            listArray[i] += url;
        }
        // Replacing the list data clears the selection, which is why handlers that keep working on
        // a slot select it again afterwards.
        lstRCC.setListData(listArray);
    }

    ////////////////////////// Connection List - check connection
    private void btnCheckConnection_actionPerformed(ActionEvent e) {
        // The list selection is the slot to check. A blank URL in the remembered slot forces
        // selectedRccIndex to -1, so any selected slot differs from it and gets checked; when the
        // same slot is already verified nothing is repeated.
        int tmpSelectedRccIndex = lstRCC.getSelectedIndex();
        // if selection changed
        String url = getURL();
        if (url == null || url.trim().length() == 0) {
            selectedRccIndex = -1;
        }
        if (tmpSelectedRccIndex != selectedRccIndex || rccStatus == NOT_VERIFIED) {
            selectedRccIndex = tmpSelectedRccIndex;
            // nothing selected in the list
            if (selectedRccIndex == -1)
                return;
            // Set connection
            rccDir = new Dir(rccList[RCC_URL][selectedRccIndex]);
            // Credentials come from the same slot; the Dir stays in rccDir, and later handlers
            // reconnect it themselves.
            rccDir.setUser(rccList[RCC_USER][selectedRccIndex], rccList[RCC_PASSWORD][selectedRccIndex]);
            // Connect, read directory, close connection
            if (rccDir.connect(new NullOutput()) && rccDir.readDir()) {
                // Success needs both a connection and a readable directory listing; only then are
                // the buttons enabled and rccStatus set, and the connection is closed again.
                enableOperations(true);
                rccStatus = VERIFIED;
                lblStatus.setText("Status: " + rccList[RCC_ALIAS][selectedRccIndex] + " ready");
                rccDir.disconnect();
            } else {
                // With rccDir dropped and rccStatus reset, every handler gated on VERIFIED does
                // nothing until a later check succeeds.
                rccDir = null; // file container is not valid
                rccStatus = NOT_VERIFIED;
                lblStatus.setForeground(Color.RED);
                lblStatus.setText("Status: " + rccList[RCC_ALIAS][selectedRccIndex] + " is not ready");
            }
        }
    }

    /**
     * Maps the flag onto status, the field that controls button enabling (CONNECTION_IS_OK or
     * NOT_VERIFIED), then refreshes the buttons; rccStatus is set separately by the callers.
     */
    private void enableOperations(boolean b) {
        if (b)
            status = CONNECTION_IS_OK;
        else
            status = NOT_VERIFIED;
        enableOperations();
    }

    /**
     * Get Active PROGSCHED and the check button colour follow status directly; the remaining
     * buttons are decided by checkButtonEnabled.
     */
    private void enableOperations() {
        boolean isConnected = status == CONNECTION_IS_OK;
        // Button Get Progsched
        btnGetProgsched.setEnabled(isConnected);
        // Set Default if not connect
        if (isConnected)
            btnCheckConnection.setBackground(Color.GREEN);
        else
            btnCheckConnection.setBackground(defaultButtonBgColor);
        // Check other buttons
        checkButtonEnabled();
    }

    /**
     * Edit depends only on the downloaded original in the selected slot's local folder, so it
     * works without a connection; Send needs a good connection and the edited progsched.DCD. Each
     * call looks at the files again. Example: right after a download progsched.OrigFromStation
     * exists but progsched.DCD does not until getFileName copies it, so Edit is on and Send is
     * off.
     */
    public void checkButtonEnabled() {
        // Button Edit Progsched
        btnEditProgsched.setEnabled(isProgschedExists(PROGSCHED + EXT_ORIG_FROMSTATION));
        // Button Send Edited Progsched
        btnSendProgsched.setEnabled(status == CONNECTION_IS_OK & isProgschedExists(PROGSCHED + EXT_PROGSCHED_FILE));
        // Operational buttons
        boolean flag = status == CONNECTION_IS_OK;
        btnAutoCommand.setEnabled(flag);
        btnStopCommand.setEnabled(flag);
        btnSoftStopCommand.setEnabled(flag);
        btnRereadDispatcherConfiguration.setEnabled(flag);
        btnRestartDataComputer.setEnabled(flag);
        btnRestartControlComputer.setEnabled(flag);
    }

    // Check whether the given progsched file exists in the local folder of the station
    private boolean isProgschedExists(String filename) {
        // With no usable slot getLocalPathForStation returns null and the file counts as missing.
        boolean isProgschedExists = false;
        String path = getLocalPathForStation();
        if (path != null)
            isProgschedExists = (new File(path + "/" + filename).exists());
        return isProgschedExists;
    }

    ////////////////////////// Send command for any mode
    private void btnAutoCommand_actionPerformed(ActionEvent e) {
        // The command buttons differ only in file name, content and remote folder; this one writes
        // COMMAND_BRIRIRIX_GOTO_AUTO into COMMAND.REM under /DPSMAIN/AUX2DPS.
        sendCommand(FILE_NAME_BRIRIRIX_REMOTE_COMMAND + EXT_BRIRIRIX_REMOTE_COMMAND, COMMAND_BRIRIRIX_GOTO_AUTO,
                BRIRIRIX_INCOMMING_COMMANDING_PATH);
    }

    private void btnStopCommand_actionPerformed(ActionEvent e) {
        sendCommand(FILE_NAME_BRIRIRIX_REMOTE_COMMAND + EXT_BRIRIRIX_REMOTE_COMMAND, COMMAND_BRIRIRIX_STOP_DESC,
                BRIRIRIX_INCOMMING_COMMANDING_PATH);
    }

    /**
     * Sends NEW_SETTINGS.REQ with no content to the dispatcher incoming folder.
     */
    protected void btnRereadDispatcherConfiguration_actionPerformed(ActionEvent e) {
        sendCommand(FILE_NAME_DISPATCHER_NEW_SETTINGS + EXT_DISPATCHER_REQUEST_COMMAND, "",
                DISPATCHER_INCOMMING_COMMANDING_PATH);
    }

    /**
     * Sends RESET.REQ containing COMMAND_RESTART_DATA_COMPUTER to the dispatcher incoming folder.
     */
    protected void btnRestartDataComputer_actionPerformed(ActionEvent e) {
        sendCommand(FILE_NAME_DISPATCHER_REMOTE_COMMAND + EXT_DISPATCHER_REQUEST_COMMAND, COMMAND_RESTART_DATA_COMPUTER,
                DISPATCHER_INCOMMING_COMMANDING_PATH);
    }

    protected void btnRestartControlComputer_actionPerformed(ActionEvent e) {
        sendCommand(FILE_NAME_BRIRIRIX_REMOTE_COMMAND + EXT_BRIRIRIX_REMOTE_COMMAND, COMMAND_BRIRIRIX_REBOOT_DESC,
                BRIRIRIX_INCOMMING_COMMANDING_PATH);
    }

    /**
     * Soft stop writes COMMAND_BRIRIRIX_GOTO_DIAG into COMMAND.REM.
     */
    protected void btnSoftStopCommand_actionPerformed(ActionEvent e) {
        sendCommand(FILE_NAME_BRIRIRIX_REMOTE_COMMAND + EXT_BRIRIRIX_REMOTE_COMMAND, COMMAND_BRIRIRIX_GOTO_DIAG,
                BRIRIRIX_INCOMMING_COMMANDING_PATH);
    }

    /**
     * Does nothing when the slot is not verified or when createCommandFile returns null. Otherwise
     * the local file is copied under the same name into remotePath, using the Dir kept from the
     * check and reconnected after its path changes; Filer errors are shown one by one and the
     * buttons are refreshed afterwards.
     */
    private void sendCommand(String fileName, String command, String remotePath) {
        if (rccStatus == VERIFIED) {
            String localPath = createCommandFile(fileName, command);
            if (localPath != null) {
                rccDir.setPath(remotePath);
                rccDir.connect(new NullOutput());
                // upload
                Util.showMsg("Start upload command file " + fileName);
                Dir localDir = new Dir(localPath);
                Filer filer = new Filer(localDir, rccDir);
                if (!filer.copy(fileName, fileName)) {
                    printFilerErrorMessage(filer);
                } else {
                    Util.showMsg("Command " + command + " copied to the folder " + remotePath + " for station " + rccList[RCC_ALIAS][selectedRccIndex]);
                }
                filer.disconnect();
                enableOperations(true);
            }
        }
    }

    // Returns the path of the created command file, or null on failure
    private String createCommandFile(String fileName, String command) {
        // Any older file of the same name is removed first so only the new command is written.
        // FileRW is closed by try-with-resources; if writing fails, path stays null, the finally
        // block removes the partial file, and the caller sends nothing.
        String path = null;
        // delete if have file with this name
        new File(fileName).delete();
        try (FileRW fileRW = new FileRW(fileName)) {
            fileRW.write(command);
            path = fileRW.getPathName();
        } catch (IOException e) {
            Util.printThreadStackTrace(e);
        } finally {
            if (path == null)
                new File(fileName).delete();
        }
        return path;
    }

    ///////////////////////// Send file progsched.DCD
    private void btnSendProgsched_actionPerformed(ActionEvent e) {
        // Asks for confirmation first; any exit code other than 0 stops the upload. The local
        // progsched.DCD of the selected slot is then copied into /DPSMAIN/AUX2DPS under the name
        // DCD.REM.
        if (rccStatus == VERIFIED) {
            // Create and show message window
            MessageWindow messageWindow = new MessageWindow(frame, "WARNING window", true,
                    "Do you want to apply new PROGSCHED to the station " + rccList[RCC_ALIAS][selectedRccIndex] + '?');
            messageWindow.setOKButtonText("Yes");
            messageWindow.addCancelButton();
            messageWindow.setVisible(true);
            // check answer "NO"
            if (messageWindow.getExitCode() != 0)
                return;

            // Connect to remote directory /DPSMAIN/AUX2DPS
            rccDir.setPath(BRIRIRIX_INCOMMING_COMMANDING_PATH);
            rccDir.connect(new NullOutput());

            // Upload progsched file
            String localPath = getLocalPathForStation();
            Util.showMsg("Start upload file " + PROGSCHED + EXT_PROGSCHED_FILE + " from " + localPath + " as " + FILE_NAME_BRIRIRIX_REMOTE_PROGSCHED);
            Dir localDir = new Dir(localPath);
            Filer filer = new Filer(localDir, rccDir);
            if (!filer.copy(PROGSCHED + EXT_PROGSCHED_FILE, FILE_NAME_BRIRIRIX_REMOTE_PROGSCHED)) {
                printFilerErrorMessage(filer);
            } else {
                Util.showMsg("Upload for " + FILE_NAME_BRIRIRIX_REMOTE_PROGSCHED
                        + " to the folder " + BRIRIRIX_INCOMMING_COMMANDING_PATH
                        + " for station " + rccList[RCC_ALIAS][selectedRccIndex] + " finished");
            }
            filer.disconnect();
            enableOperations(true);
        }
    }

    // ** Download Progsched button handler **
    private void btnGetProgsched_actionPerformed(ActionEvent e) {
        // Only a verified slot is handled. The remote folder is listed and searched for an entry
        // named exactly progsched.
        if (rccStatus == VERIFIED) {
            int progschedIndex = -1;
            FileDesc[] fileDesc = null;
            // Get remote dir info /Dispatch/Control
            rccDir.setPath(BRIRIRIX_PROGSCHED_REMOTE_PATH);
            rccDir.connect(new NullOutput());
            if (rccDir.readDir()) {
                lblStatus.setText("Status: read " + BRIRIRIX_PROGSCHED_REMOTE_PATH + " folder from " + rccList[RCC_ALIAS][selectedRccIndex] + ". Connected");
                fileDesc = rccDir.getFileDesc();
                for (int i = 0; i < fileDesc.length; i++) {
                    if (PROGSCHED.equals(fileDesc[i].name)) {
                        progschedIndex = i;
                        break;
                    }
                }
            }
            // Progsched file found
            if (progschedIndex != -1) {
                // Before the download the slot's local folder is emptied, which also removes any
                // edited progsched.DCD; getFileName therefore starts the next edit from the fresh
                // copy saved as progsched.OrigFromStation.
                Util.showMsg("File " + PROGSCHED + " found on remote location " + rccList[RCC_ALIAS][selectedRccIndex]);
                // Go to local dir for this station and erase all
                String localPath = getLocalPathForStation();
                Dir localDir = new Dir(localPath);
                localDir.deleteFiles();
                // Download progsched file
                Filer filer = new Filer(rccDir, localDir);
                if (!filer.copy(PROGSCHED, PROGSCHED + EXT_ORIG_FROMSTATION)) {
                    printFilerErrorMessage(filer);
                } else {
                    Util.showMsg("File " + PROGSCHED + " downloaded from the station " + rccList[RCC_ALIAS][selectedRccIndex]);
                }
                filer.disconnect();

                // Enable operations
                enableOperations(true);
            } else {
                // Remote progsched file not found
                rccStatus = NOT_VERIFIED; // read dir is not confirm
                // A failed listing also ends here with progschedIndex still -1; with rccStatus
                // reset, remote handlers do nothing until the next successful check.
                Util.showMsg("No " + PROGSCHED + " file found at " + BRIRIRIX_PROGSCHED_REMOTE_PATH);
            }
        }
    }

    /**
     * Shows each error collected by the Filer as its own error message.
     */
    private void printFilerErrorMessage(Filer filer) {
        for (String error : filer.getErros()) {
            Util.showError(error);
        }
    }

    // Return local path for files for station, or null
    private String getLocalPathForStation() {
        // Uses the list's current selection, not selectedRccIndex, and yields one folder per slot
        // index: selecting slot 3 gives the user directory plus /Control/3, passed through
        // ControlPar.checkLocalDir. Slots that empty rejects get null.
        String path = null;
        int ind = lstRCC.getSelectedIndex();
        if (!empty(ind))
            path = ControlPar.checkLocalDir(Const.getUserDir() + "/" + LOCAL_PATH + "/" + ind);
        return path;
    }

    /**
     * A slot counts as empty when nothing is selected, its alias is NONE, or any of URL, user or
     * password is blank. Example: alias "North" with URL and user set but no password counts as
     * empty, so it has no local folder and Edit and Send stay disabled.
     */
    private boolean empty(int ind) {
        // if index is wrong
        if (ind == -1)
            return true;
        // if alias is NONE
        if (NONE_STR.equals(rccList[RCC_ALIAS][ind]))
            return true;
        // if any field is empty
        if (rccList[RCC_URL][ind].length() == 0 || rccList[RCC_USER][ind].length() == 0 || rccList[RCC_PASSWORD][ind].length() == 0)
            return true;
        // none is empty
        return false;
    }

    ////////////////// Save in List button handler
    private void btnSaveInList_actionPerformed(ActionEvent e) {
        // Copies the editor into the selected slot; alias, URL and user are trimmed, while the
        // password is kept as typed. Nothing is saved without a selection.
        int current = lstRCC.getSelectedIndex();
        if (current == -1)
            return;
        rccList[RCC_ALIAS][current] = tfAlias.getText().trim();
        rccList[RCC_URL][current] = tfURL.getText().trim();
        rccList[RCC_USER][current] = tfUserName.getText().trim();
        rccList[RCC_PASSWORD][current] = new String(pfPassword.getPassword());
        setListData();
        // Selecting again restores the selection lost in setListData and, through the selection
        // listener, drops verification, since the connection data may have changed.
        lstRCC.setSelectedIndex(current);
    }

    // For edit use panel
    private void btnEditProgsched_actionPerformed(ActionEvent e) {
        // Records the edit request and hides the dialog instead of opening an editor here;
        // getFileName supplies the path to edit.
        externalStatus = EDIT_PROGSCHED;
        dialog.setVisible(false);
    }

    /////////// Clear in List button handler
    private void btnClearInList_actionPerformed(ActionEvent e) {
        // Returns the selected slot to the same empty state as the default table: alias NONE and
        // blank URL, user and password. Re-selecting afterwards keeps the slot in focus and resets
        // verification.
        int current = lstRCC.getSelectedIndex();
        if (current == -1)
            return;
        rccList[RCC_ALIAS][current] = NONE_STR;
        rccList[RCC_URL][current] = "";
        rccList[RCC_USER][current] = "";
        rccList[RCC_PASSWORD][current] = "";
        setListData();
        lstRCC.setSelectedIndex(current);
    }

    /////////////// Edit from List button handler
    private void btnEditFromList_actionPerformed(ActionEvent e) {
        // Loads the selected slot into the editor. A slot in the cleared state (alias NONE with
        // empty user and password) shows defaultURL instead of its stored URL, as a starting value
        // for a new entry.
        int current = lstRCC.getSelectedIndex();
        if (current == -1)
            return;
        tfAlias.setText(rccList[RCC_ALIAS][current]);
        tfUserName.setText(rccList[RCC_USER][current]);
        pfPassword.setText(rccList[RCC_PASSWORD][current]);
        if (rccList[RCC_ALIAS][current].equals(NONE_STR) && rccList[RCC_USER][current].length() == 0 && rccList[RCC_PASSWORD][current].length() == 0)
            tfURL.setText(defaultURL);
        else
            tfURL.setText(rccList[RCC_URL][current]);
    }

    /////////// Clear fields button handler
    private void btnClearFields_actionPerformed(ActionEvent e) {
        // Only resets the editor fields to the cleared-slot form; rccList is not touched until
        // Save in List.
        tfAlias.setText(NONE_STR);
        tfURL.setText("");
        tfUserName.setText("");
        pfPassword.setText("");
    }

    // Return changes to input for external program
    public int getStatus() {
        return externalStatus;
    }

    /**
     * Returns the path of the editable progsched.DCD for the selected slot, creating it from
     * progsched.OrigFromStation only when it does not yet exist, so earlier edits survive until
     * the next download empties the folder. A failed copy is printed but the path is still
     * returned; null means no usable slot.
     */
    public String getFileName() {
        String path = getLocalPathForStation();
        if (path == null)
            return null;
        path += File.separator;
        String from = path + PROGSCHED + EXT_ORIG_FROMSTATION;
        String to = path + PROGSCHED + EXT_PROGSCHED_FILE;
        // Copy original to edited
        if (!(new File(to).exists())) {
            try {
                FileRW.fileCopy(from, to);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return to;
    }

    /**
     * Resets the value reported by getStatus to 0.
     */
    public void startClearStatus() {
        externalStatus = 0;
    }
}
