/*
 * Shows a dialog for keeping a fixed list of 20 database connection entries (alias, URL, user,
 * password and, optionally, role), and for choosing one to connect to or disconnecting. The caller
 * shows the dialog and, once it is hidden, asks isActionConnect, isActionCancel or
 * isActionDisconnect which button closed it. The getters for alias, URL, user, password and role
 * all read the entry at connectList's last-connect index, where -1 means no connection is chosen.
 * The entries are read and written through ApplicationProperties under keys that begin with
 * prefix. Key presses reach a key dispatcher, registered with the focus manager in the
 * constructor, and the dialog's own key listener; keyPressed first lets hotKeyButtons handle the
 * key, then handles Esc, Alt-F4, Ctrl-Enter, Up and Down.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public abstract class ConnectDialog extends JDialog {

    /**
     * Records which button closed the dialog; setVisible(true) resets it to CANCEL each time, so a
     * close that goes through no button reports a cancel.
     */
    private static enum Action {CANCEL, CONNECT, DISCONNECT}
    private static final Color LAST_CONNECT_INDEX_COLOR = Color.MAGENTA;
    /**
     * Ctrl-C is also the hot key of the Clear in List button set up in guiInit.
     */
    private static final KeyStroke CTRL_C = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
    /**
     * Handed to every editor field's excludeKeystrokes, so each field treats Ctrl-C the same way.
     */
    private static final KeyStroke[] excludedKeystrokes = new KeyStroke[] {
        CTRL_C
    };

    private       Action        action = Action.CANCEL;

    /**
     * Put in front of every property key used in loadFromProperties and saveToProperties;
     * subclasses can change it so that several lists use different keys.
     */
    protected     String        prefix = "";
    /**
     * Holds the entries, indexed 0 to 19 throughout this class, together with the last-connect
     * index that drives the getters and the highlighted row.
     */
    private final ConnectList   connectList;
    /**
     * True only when the caller passes its own ConnectList; it decides whether the role row is
     * added to the editor.
     */
    private final boolean       showRole;
    private final Frame         frame;

    /**
     * Put in the URL field the first time the dialog is shown, and whenever an entry that counts
     * as empty is edited or saved; setDefaultURL never lets it be null.
     */
    private String      defaultURL = "";

    private HotKeyButtons hotKeyButtons;

    private KeyEventDispatcher keyEventDispatcher;

    //main panel
    private JPanel        panel1             = new JPanel();
    private BorderLayout  borderLayout1      = new BorderLayout();

    //Panel with editor and list of all entries
    private JPanel        pnlEditAndList       = new JPanel();
    private JPanel        pnlControlAndStatus  = new JPanel();
    private BorderLayout  borderEditAndList    = new BorderLayout();

    //Panel with editor and buttons
    private JPanel        pnlEditorAndControl   = new JPanel();
    private BorderLayout  borderEditorAndControl= new BorderLayout();

    private JScrollPane   spConnectionList     = new JScrollPane();

    //panel for editting list
    private JPanel        pnlEditor            = new JPanel();

    private JList<String> lstDatabase          = new JList<>();
    private GridLayout     gridLayoutEditor    = new GridLayout(0,1);
    //pnlDatabaseURL
    private BorderLayout borderLayoutDatabaseURL = new BorderLayout();

    //line 1
    private JPanel        pnlAlias            = new JPanel();
    private JLabel        lblAlias            = new JLabel();
    private KRTextField  tfAlias              = new KRTextField();

    //line 2
    private JPanel        pnlDatabaseURL      = new JPanel();
    private JLabel        lblDatabaseURL      = new JLabel();
    private KRTextField  tfDatabaseURL        = new KRTextField();

    //line 3
    private JPanel        pnlUserName         = new JPanel();
    private JLabel        lblUserName         = new JLabel();
    private KRTextField  tfUserName            = new KRTextField();

    //line 4
    private JPanel        pnlPassword         = new JPanel();
    private JLabel        lblPassword         = new JLabel();
    private KRPasswordField pfPassword        = new KRPasswordField();

    //line 5
    private JPanel        pnlRole             = new JPanel();
    private JLabel        lblRole             = new JLabel();
    private KRTextField  tfRole               = new KRTextField();

    //panel for Control Buttons
    private BorderLayout  borderControlAndStatus     = new BorderLayout();
    private JPanel        pnlEditorControls          = new JPanel();
    private JButton       btnEditFromList            = new JButton();
    private JButton       btnSaveInList              = new JButton();
    private JButton       btnClearInList             = new JButton();
    private JButton       btnClearFields             = new JButton();

    private JPanel        pnlControlButtons          = new JPanel();
    private JButton       btnConnect                 = new JButton();
    private JButton       btnDisconnect              = new JButton();
    private JButton       btnCancel                  = new JButton();

    //panel for Status 
    private JLabel        lblStatus          = new JLabel();

    /**
     * Guards the work done only on the first show: the starting selection, the default URL and
     * centering on the frame.
     */
    private transient boolean firstTimeVisible = true;

    /**
     * Passes a null list, so the dialog makes its own empty list of 20 entries and hides the role
     * row.
     */
    public ConnectDialog(Frame frame, Font listFont, String title, boolean modal) {
        this(frame, listFont, title, modal, null);
    }

    public ConnectDialog(Frame cFrame, Font listFont, String title, boolean modal, ConnectList connectList) {
        super(cFrame, title, modal);
        frame = cFrame;

        // A caller-supplied list is used as it is and turns on the role row; otherwise a new empty
        // list is created.
        if (connectList != null) {
            this.connectList = connectList;
            showRole = true;
        } else {
            this.connectList = ConnectList.createEmpty(20);
            showRole = false;
        }

        // The editor fields are built with placeholder texts such as "Alias"; clearing them right
        // after guiInit replaces these with the empty-entry values.
        guiInit();
        btnClearFields_actionPerformed(null);

        lstDatabase.setFont(listFont);
        setSize(new Dimension(620, 480));
        // Fills the list with one row per entry; nothing is selected yet, which setVisible handles
        // on the first show.
        setListData();

        // The dispatcher is added to the global focus manager, so it lives beyond this dialog
        // until finalize removes it.
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        keyEventDispatcher = new KeyboardEventDispatcher(this, true);
        kfm.addKeyEventDispatcher(keyEventDispatcher);
    }

    private void guiInit() {
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<>();

////////////////////////////////////////
        //pnlAlias - line 1
        //lblAlias
        lblAlias.setText("Alias:");

        //tfAlias
        tfAlias.setColumns(20);
        tfAlias.setText("Alias");
        // Every editor field gets the same excluded keystrokes, the role field included.
        tfAlias.excludeKeystrokes(excludedKeystrokes);

        //pnlAlias
        pnlAlias.add(lblAlias, null);
        pnlAlias.add(tfAlias, null);
        pnlEditor.add(pnlAlias, null);

////////////////////////////////////////
        //pnlDatabaseURL - line 2
        //lblDatabaseURL
        lblDatabaseURL.setText("Database URL:  ");

        //tfDatabaseURL
        tfDatabaseURL.setColumns(30);
        tfDatabaseURL.setText("DatabaseURL");
        tfDatabaseURL.excludeKeystrokes(excludedKeystrokes);

        //pnlDatabaseURL
        pnlDatabaseURL.setLayout(borderLayoutDatabaseURL);

        pnlDatabaseURL.add(lblDatabaseURL, BorderLayout.WEST);

        pnlDatabaseURL.add(tfDatabaseURL, BorderLayout.CENTER);
        pnlEditor.add(pnlDatabaseURL);

////////////////////////////////////////
        //pnlUserName - line 3
        //lblUserName
        lblUserName.setText("User name:");

        //tfUserName
        tfUserName.setColumns(15);
        tfUserName.setText("UserName");
        tfUserName.excludeKeystrokes(excludedKeystrokes);

        //pnlUserName
        pnlUserName.add(lblUserName);
        pnlUserName.add(tfUserName);
        pnlEditor.add(pnlUserName);

////////////////////////////////////////
        //pnlPassword - line 4
        //lblPassword
        lblPassword.setText("Password:");

        //pfPassword
        pfPassword.setText("Password");
        pfPassword.setColumns(15);
        pfPassword.excludeKeystrokes(excludedKeystrokes);

        //pnlPassword
        pnlPassword.add(lblPassword);
        pnlPassword.add(pfPassword);
        pnlEditor.add(pnlPassword);

////////////////////////////////////////
        //pnlRole - line 5
        //lblRole
        lblRole.setText("Role name:");

        //tfRole
        tfRole.setColumns(15);
        tfRole.setText("");
        tfRole.excludeKeystrokes(excludedKeystrokes);

        //pnlRole
        pnlRole.add(lblRole);
        pnlRole.add(tfRole);

////////////////////////////////////////
        //pnlEditor
        if (showRole) {
            pnlEditor.add(pnlRole);
        }

        pnlEditor.setBorder(BorderFactory.createTitledBorder("Connection property editor"));
        // GridLayout(0,1) puts each added panel in a row of its own, as many rows as panels.
        pnlEditor.setLayout(gridLayoutEditor);


////////////////////////////////////////
        //btnEditFromList
        KeyListener keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnEditFromList_actionPerformed(null);
            }
        };
        // Ctrl-E, per the tooltip; the same pattern follows for Ctrl-S, Ctrl-C, Ctrl-F and Ctrl-D.
        lstHotKeyButtons.add(new HotKeyButton(btnEditFromList, "Edit from List", 'E', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnEditFromList.setToolTipText("<HTML>Copy connection parameters from current<BR>list position for editting, <b>Ctrl-E</b></HTML>");
        btnEditFromList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnEditFromList_actionPerformed(e);
            }
        });

        //btnSaveInList
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnSaveInList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnSaveInList, "Save in List", 'S', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnSaveInList.setToolTipText("<HTML>Save connection parameters from editting fields<BR>to current list postion for editting, <b>Ctrl-S</b></HTML>");
        btnSaveInList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSaveInList_actionPerformed(e);
            }
        });

        //btnClearInList
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnClearInList_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnClearInList, "Clear in List", 'C', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnClearInList.setToolTipText("<HTML>Clear connection parameters in current list position, <b>Ctrl-C</b></HTML>");
        btnClearInList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClearInList_actionPerformed(e);
            }
        });

        //btnClearFields
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnClearFields_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnClearFields, "Clear Fields", 'F', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnClearFields.setToolTipText("<HTML>Clear connection parameters in editting fields, <b>Ctrl-F</b></HTML>");
        btnClearFields.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClearFields_actionPerformed(e);
            }
        });

        //pnlEditorControls
        pnlEditorControls.add(btnEditFromList);
        pnlEditorControls.add(btnSaveInList);
        pnlEditorControls.add(btnClearInList);
        pnlEditorControls.add(btnClearFields);

////////////////////////////////////////
        //pnlEditorAndControl
        pnlEditorAndControl.setLayout(borderEditorAndControl);
        pnlEditorAndControl.add(pnlEditor, BorderLayout.CENTER);
        pnlEditorAndControl.add(pnlEditorControls, BorderLayout.SOUTH);

////////////////////////////////////////
        //lstDatabase
        lstDatabase.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The custom renderer colours the row at the last-connect index differently from the
        // others.
        lstDatabase.setCellRenderer(new MyCellRenderer<>());

        //spConnectionList
        spConnectionList.getViewport().setView(lstDatabase);
        spConnectionList.setBorder(BorderFactory.createTitledBorder(" List of Databases "));
        spConnectionList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        spConnectionList.setOpaque(true);
        spConnectionList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        spConnectionList.setAutoscrolls(true);

////////////////////////////////////////
        //pnlEditAndList
        pnlEditAndList.setLayout(borderEditAndList);
        pnlEditAndList.add(pnlEditorAndControl, BorderLayout.NORTH);
        pnlEditAndList.add(spConnectionList, BorderLayout.CENTER);

////////////////////////////////////////
        //btnConnect
        btnConnect.setToolTipText(
                "<HTML>Connect to current database in the list<BR>and close window, <b>Ctrl-Enter</b></HTML>");
        btnConnect.setText("Connect");
        btnConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnConnect_actionPerformed(e);
            }
        });

        //btnDisconnect
        keyListener = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                btnDisconnect_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnDisconnect, "Disconnect", 'D', InputEvent.CTRL_DOWN_MASK, keyListener));
        btnDisconnect.setToolTipText("<HTML>Disconnect from database and close window, <b>Ctrl-D</b></HTML>");
        btnDisconnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDisconnect_actionPerformed(e);
            }
        });

        //btnCancel
        btnCancel.setToolTipText("<HTML>Close window, <b>Esc</b></HTML>");
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCancel_actionPerformed(e);
            }
        });

////////////////////////////////////////
        //pnlControlAndStatus
        pnlControlAndStatus.setLayout(borderControlAndStatus);

        //pnlControlButtons
        pnlControlButtons.add(btnConnect, null);
        pnlControlButtons.add(btnDisconnect, null);
        pnlControlButtons.add(btnCancel, null);

        //lblStatus
        lblStatus.setText("Status:");

        pnlControlAndStatus.add(pnlControlButtons, BorderLayout.CENTER);
        pnlControlAndStatus.add(lblStatus, BorderLayout.SOUTH);

////////////////////////////////////////
        //panel1
        panel1.setLayout(borderLayout1);
        panel1.setSize(new Dimension(604, 466));
        panel1.add(pnlEditAndList, BorderLayout.CENTER);
        panel1.add(pnlControlAndStatus, BorderLayout.SOUTH);

////////////////////////////////////////
        //content pane
        getContentPane().add(panel1);

        // Sends the dialog's key events to the private key methods below, where keyPressed and
        // keyReleased also feed hotKeyButtons.
        addKeyListener(new KeyListener() {
            @Override public void keyTyped(KeyEvent e) {ConnectDialog.this.keyTyped(e);}
            @Override public void keyPressed(KeyEvent e) {ConnectDialog.this.keyPressed(e);}
            @Override public void keyReleased(KeyEvent e) {ConnectDialog.this.keyReleased(e);}
        });
    ////////////////////////////////////////////////////////////////////////////
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }

///////////////////////////////////////////////////////////////////////////////
    public void setDefaultURL(String defaultURL) {
        // A null argument is stored as "", so later setText calls and comparisons never see null.
        if (defaultURL != null) {
            this.defaultURL = defaultURL;
        } else {
            this.defaultURL = "";
        }
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // The rows are rebuilt on each show, because loadFromProperties or earlier edits may
            // have changed the entries since the last one.
            setListData();

            if (firstTimeVisible) {
                // On the first show the last-connected entry is selected if its index is within 0
                // to 19; otherwise, and when it is -1, row 0 is selected.
                if (connectList.getLastConnectIndex() >= 0 && connectList.getLastConnectIndex() < 20) {
                    lstDatabase.setSelectedIndex(connectList.getLastConnectIndex());
                } else {
                    lstDatabase.setSelectedIndex(0);
                }
            }

            action = Action.CANCEL;
            String status = "Status: ";
            // An index of -1 shows "disconnected"; any other index shows the alias of that entry,
            // whether or not the connection worked.
            if (connectList.getLastConnectIndex() == -1) {
                status += "disconnected";
            } else {
                status += "tried to connect to " + connectList.getLastConnectItem().getDbAlias();
            }
            lblStatus.setText(status);
            if (firstTimeVisible) {
                // Only on the first show does the default URL replace the URL field; later shows
                // keep whatever the user left there.
                tfDatabaseURL.setText(defaultURL);
                Draw.centerPosition(this, frame);
                firstTimeVisible = false;
            }
        }
        // For a modal dialog this call blocks until a button handler hides the dialog again.
        super.setVisible(b);
    }

    public void loadFromProperties(ApplicationProperties properties) {
        // The last-connect index is read first, with the current index as the default when the key
        // is missing.
        connectList.setLastConnectIndex(properties.get(prefix+"lastConnect", connectList.getLastConnectIndex()));

        // The current values serve as defaults, so a missing key leaves those entries unchanged.
        String[] dbAliases  = properties.get(prefix+"DB_ALIAS",    getAliasList());
        // Each stored URL passes through Util.changeInterbaseToFirebirdsql before it is used.
        String[] dbURLs     = changeInterbaseToFirebirdsql(
                              properties.get(prefix+"DB_URL",      getURLList()));
        String[] dbUsers    = properties.get(prefix+"DB_User",     getUserList());
        String[] dbPasses   = properties.get(prefix+"DB_P",        getPasswordList());

        // Entries are rebuilt only up to the shortest of the four arrays, capped at 20; for
        // example, 25 aliases but 18 URLs gives 18 entries, and rows 18 and 19 become empty.
        int length = ExtMath.minOf(dbAliases.length,dbURLs.length, dbUsers.length, dbPasses.length);
        length = Math.min(length, 20);

        for (int i = 0; i < 20; i++) {
            if (i < length) {
                // Roles are not stored in the properties, so every loaded entry gets an empty
                // role.
                connectList.getConnectItems()[i] = new ConnectItem(dbAliases[i], dbURLs[i], dbUsers[i], dbPasses[i], "");
            } else {
                connectList.getConnectItems()[i] = ConnectItem.createEmpty();
            }
        }
        // A last-connect index that points at an entry with a null or blank URL is reset to -1;
        // getURL already returns null when the index is -1.
        String url = getURL();
        if (url == null || url.trim().length() == 0) {
            connectList.setLastConnectIndex(-1);
        }
    }

    public void saveToProperties(ApplicationProperties properties) {
        // The same blank-URL check as in loading runs before saving, so a stored lastConnect never
        // points at an entry whose URL was blank when it was saved.
        String url = getURL();
        if (url == null || url.trim().length() == 0) {
            connectList.setLastConnectIndex(-1);
        }
        properties.put(prefix+"lastConnect",   connectList.getLastConnectIndex());
        properties.put(prefix+"DB_ALIAS",      getAliasList ());
        properties.put(prefix+"DB_URL",        getURLList   ());
        properties.put(prefix+"DB_User",       getUserList  ());
        // All 20 entries are written as four parallel arrays; the role is not written.
        properties.put(prefix+"DB_P",          getPasswordList());
    }

    /**
     * -1 is the only value that means no connection is chosen.
     */
    public boolean isConnectionChosen() {
        if (connectList.getLastConnectIndex() != -1) {
            return true;
        }
        return false;
    }

    /**
     * Only clears the last-connect index; the entries and the recorded action are left as they
     * are.
     */
    public void disconnect() {
        connectList.setLastConnectIndex(-1);
    }

    public boolean isActionCancel() {
        if (action == Action.CANCEL) {
            return true;
        }
        return false;
    }

    public boolean isActionConnect() {
        if (action == Action.CONNECT) {
            return true;
        }
        return false;
    }

    public boolean isActionDisconnect() {
        if (action == Action.DISCONNECT) {
            return true;
        }
        return false;
    }

    /**
     * This and the other getters return null while no connection is chosen; otherwise they read
     * the entry at the last-connect index.
     */
    public String getAlias() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectList.getLastConnectItem().getDbAlias();
    }

    public String getURL() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectList.getLastConnectItem().getDbURL();
    }

    public String getUser() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectList.getLastConnectItem().getDbUser();
    }

    public String getPassword() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectList.getLastConnectItem().getDbPass();
    }

    public String getRole() {
        if (!isConnectionChosen()) {
            return null;
        }
        return connectList.getLastConnectItem().getDbRole();
    }

    /**
     * Builds a new array of 20 aliases; loadFromProperties uses it as the defaults and
     * saveToProperties writes it. The URL, user and password versions below work the same way.
     */
    private String[] getAliasList(){
        String[] dbAliases = new String[20];
        for (int i = 0; i < 20; i++) {
            dbAliases[i] = connectList.getConnectItems()[i].getDbAlias();
        }
        return dbAliases;
    }

    private String[] getURLList(){
        String[] dbURLs = new String[20];
        for (int i = 0; i < 20; i++) {
            dbURLs[i] = connectList.getConnectItems()[i].getDbURL();
        }
        return dbURLs;
    }

    private String[] getUserList(){
        String[] dbUsers = new String[20];
        for (int i = 0; i < 20; i++) {
            dbUsers[i] = connectList.getConnectItems()[i].getDbUser();
        }
        return dbUsers;
    }

    private String[] getPasswordList(){
        String[] dbPasses = new String[20];
        for (int i = 0; i < 20; i++) {
            dbPasses[i] = connectList.getConnectItems()[i].getDbPass();
        }
        return dbPasses;
    }


    /**
     * Each row reads "alias (user) url", with the URL cut after its first colon; for example,
     * alias "prod", user "sys" and URL "jdbc:firebirdsql:host/db" give index 4 and the row "prod
     * (sys) firebirdsql:host/db".
     */
    private void setListData() {
        String mask = ":";
        String[] listArray = new String[20];

        for (int i = 0; i < 20; i++) {
            listArray[i] = "";
            listArray[i] += connectList.getConnectItems()[i].getDbAlias();
            listArray[i] += " (";
            listArray[i] += connectList.getConnectItems()[i].getDbUser();
            listArray[i] += ") ";

            // show the URL without its protocol prefix
            String url = connectList.getConnectItems()[i].getDbURL();
            final int index = url.indexOf(mask);
            // index > 0 leaves a URL unchanged when it has no colon or starts with one.
            if (index > 0) {
                url = url.substring(index + mask.length());
            }

            listArray[i] += url;
        }

        // setListData on the JList drops the selection, so it is read first and restored
        // afterwards.
        int selectedIndex = lstDatabase.getSelectedIndex();
        lstDatabase.setListData(listArray);

        if (selectedIndex >= 0) {
            lstDatabase.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Changes the array in place and returns that same array.
     */
    private String[] changeInterbaseToFirebirdsql(String[] urls) {
        for (int i = 0; i < urls.length; i++) {
            urls[i] = Util.changeInterbaseToFirebirdsql(urls[i]);
        }
        return  urls;
    }

    ///////////////////////////////////////////////////////////////////////////
    private void btnConnect_actionPerformed(ActionEvent e) {
        action = Action.CONNECT;
        // The selected row becomes the last-connect entry; with no selection the index becomes -1,
        // getURL then returns null, and the index stays -1.
        connectList.setLastConnectIndex(lstDatabase.getSelectedIndex());
        String url= getURL();
        if (url == null || url.trim().length() == 0) {
            connectList.setLastConnectIndex(-1);
        }
        // Choosing no row, or an entry whose URL is blank, turns the connect into a cancel, so
        // isActionConnect is true only when a usable entry was chosen.
        if (connectList.getLastConnectIndex() == -1) {
            action = Action.CANCEL;
        }
        setVisible(false);
    }

///////////////////////////////////////////////////////////////////////////
    private void btnCancel_actionPerformed(ActionEvent e) {
        // Only the action is set; the last-connect index keeps its earlier value.
        action = Action.CANCEL;
        setVisible(false);
    }


///////////////////////////////////////////////////////////////////////////
    private void btnSaveInList_actionPerformed(ActionEvent e) {
        int current = lstDatabase.getSelectedIndex();
        // Nothing is saved without a selected row.
        if (current == -1) return;

        // A blank alias, URL or user name needs a Yes in the warning dialog before it can be
        // saved.
        if (isIncomplete() && !canSaveIncomplete()) {
            return;
        }

        // Alias, URL, user and role are trimmed, and the URL also passes through the
        // Interbase-to-Firebird conversion; the password is stored exactly as typed.
        connectList.getConnectItems()[current] = new ConnectItem(
            tfAlias      .getText().trim(),
            Util.changeInterbaseToFirebirdsql(tfDatabaseURL.getText().trim()),
            tfUserName   .getText().trim(),
            new String(pfPassword .getPassword()),
            tfRole       .getText().trim()
            );

        // Reloads the URL field from the saved entry, so saving an entry that counts as empty puts
        // the default URL back in the field.
        setURLfromList(current);

        setListData();
        lstDatabase.setSelectedIndex(current);
    }

///////////////////////////////////////////////////////////////////////////
    private void btnDisconnect_actionPerformed(ActionEvent e) {
        // Only records the choice and hides the dialog; the last-connect index is changed only
        // when the caller calls disconnect().
        action = Action.DISCONNECT;
        setVisible(false);
    }

///////////////////////////////////////////////////////////////////////////
    private void btnClearInList_actionPerformed(ActionEvent e) {
        int current = lstDatabase.getSelectedIndex();
        // Nothing is cleared without a selected row.
        if (current == -1) return;

        // Clearing the entry at the last-connect index needs a Yes; the index itself is not
        // changed, so it may then point at an empty entry.
        if (current == connectList.getLastConnectIndex() && !canClearLastConnected()) {
            return;
        }

        connectList.getConnectItems()[current] = ConnectItem.createEmpty();
        setListData();
        lstDatabase.setSelectedIndex(current);
    }

    /**
     * The password and role are not checked; an alias of "NONE" counts as filled in.
     */
    private boolean isIncomplete() {
        if(     tfAlias      .getText().trim().length() == 0
             || tfDatabaseURL.getText().trim().length() == 0
             || tfUserName   .getText().trim().length() == 0
        ) {
            return true;
        }
        return false;
    }

    private boolean canClearLastConnected() {
        return canDoIt("You try to clear Last Connected line. Are your sure ?");
    }

    private boolean canSaveIncomplete() {
        return canDoIt("You try to save incomplete editor fields. Are your sure ?");
    }

    /**
     * Opens a modal Yes/No warning over this dialog; exit code 0 is taken as Yes, and any other
     * code as No.
     */
    private boolean canDoIt(String msg) {
        MessageWindow msgWin = new MessageWindow(this, "Warning", true, msg);
        msgWin.addCancelButton("No");
        msgWin.setOKButtonText("Yes");
        msgWin.setVisible(true);
        if (msgWin.getExitCode() == 0) {
            return true;
        }
        return false;
    }

///////////////////////////////////////////////////////////////////////////
    private void btnEditFromList_actionPerformed(ActionEvent e) {
        // Copies the selected entry into the editor fields; with no selection the fields are left
        // untouched.
        int current = lstDatabase.getSelectedIndex();

        if (current == -1) {
            return;
        } else {
            tfAlias      .setText(connectList.getConnectItems()[current].getDbAlias());
            tfUserName   .setText(connectList.getConnectItems()[current].getDbUser());
            pfPassword   .setText(connectList.getConnectItems()[current].getDbPass());
            tfRole        .setText(connectList.getConnectItems()[current].getDbRole());
            // The URL goes through setURLfromList instead of a plain copy, so an empty entry shows
            // the default URL.
            setURLfromList(current);
        }
    }

    // an empty list entry shows the default URL instead of its own
    private void setURLfromList(int current) {
        // An entry counts as empty only when its alias is exactly "NONE" and its user and password
        // are both empty; its own URL and role are not looked at.
        if (    connectList.getConnectItems()[current].getDbAlias().equals("NONE")
             && connectList.getConnectItems()[current].getDbUser().length() == 0
             && connectList.getConnectItems()[current].getDbPass().length() == 0
        ) {
            tfDatabaseURL.setText(defaultURL);
        } else {
            tfDatabaseURL.setText(connectList.getConnectItems()[current].getDbURL());
        }
    }

///////////////////////////////////////////////////////////////////////////
    private void btnClearFields_actionPerformed(ActionEvent e) {
        // "NONE" is the same alias that setURLfromList treats as the mark of an empty entry.
        tfAlias      .setText("NONE");
        tfDatabaseURL.setText("");
        tfUserName   .setText("");
        pfPassword   .setText("");
        tfRole       .setText("");
    }

///////////////////////////////////////////////////////////////////////////
    private void keyTyped(KeyEvent e) {
    }

    private void keyPressed(KeyEvent e) {
        // Hot keys are handled first; if hotKeyButtons consumed the event, none of the keys below
        // are acted on.
        hotKeyButtons.keyPressed(e);
        if (e.isConsumed()) return;

        final int keyCode   = e.getKeyCode();
        final int modifiers = e.getModifiersEx();

        // Modifiers must match exactly: Esc needs no modifier and F4 needs Alt alone, so
        // Shift-Esc, for example, does nothing here.
        if (keyCode == KeyEvent.VK_ESCAPE && modifiers == 0 || keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK) {
            btnCancel_actionPerformed(null);
            e.consume();
        } else if (keyCode == KeyEvent.VK_ENTER   && modifiers == KeyEvent.CTRL_DOWN_MASK) {
            btnConnect_actionPerformed(null);
            e.consume();
        } else if (keyCode == KeyEvent.VK_UP   && modifiers == 0) {
            // Up and Down without modifiers move through the list from anywhere in the dialog and
            // wrap at both ends.
            selectPrevious();
            e.consume();
        } else if (keyCode == KeyEvent.VK_DOWN && modifiers == 0) {
            selectNext();
            e.consume();
        }
    }

    private void keyReleased(KeyEvent e) {
        hotKeyButtons.keyReleased(e);
    }


    private void selectPrevious() {
        int selectedIndex = lstDatabase.getSelectedIndex();
        // Moving up from row 0 goes to row 19; with nothing selected, -1 drops to -2 and also goes
        // to 19.
        if (--selectedIndex < 0) selectedIndex = 19;
        lstDatabase.setSelectedIndex(selectedIndex);
    }

    private void selectNext() {
        int selectedIndex = lstDatabase.getSelectedIndex();
        // Moving down from row 19 goes to row 0; with nothing selected, -1 rises to 0.
        if (++selectedIndex >= 20) selectedIndex = 0;
        lstDatabase.setSelectedIndex(selectedIndex);
    }

    /**
     * Draws each row as a label; the row at the last-connect index gets its foreground mixed with
     * magenta, both when selected and when not.
     */
    private class MyCellRenderer<E> extends JLabel implements ListCellRenderer<E> {
        @Override
        public Component getListCellRendererComponent(
            JList<? extends E> list,
            E value,
            int index,
            boolean isSelected,
            boolean cellHasFocus
        ) {
            // The text is value.toString(), so the row strings built in setListData are shown as
            // they are.
            String s = value.toString();
            setText(s);
            // fg is always set again in one of the branches below; this first value is never used.
            Color fg = list.getSelectionForeground();
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                if (index != connectList.getLastConnectIndex()) {
                    fg = list.getSelectionForeground();
                } else {
                    fg = Util.mixColors(LAST_CONNECT_INDEX_COLOR, list.getSelectionForeground(), 1.0, 1.0);
                }
            } else {
                setBackground(list.getBackground());
                if (index != connectList.getLastConnectIndex()) {
                    fg = list.getForeground();
                } else {
                    fg = Util.mixColors(LAST_CONNECT_INDEX_COLOR, list.getForeground(), 1.0, 1.0);
                }
            }
            setForeground(fg);
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // The label must be opaque, or the background set above would not be painted.
            setOpaque(true);
            return this;
        }
    }

    /**
     * Returns the list the dialog itself uses, so edits through it and through the dialog affect
     * the same entries.
     */
    public ConnectList getConnectList() {
        return connectList;
    }

    @Override
    protected void finalize() {
        // Removes the dispatcher added in the constructor from the global focus manager; until
        // then it stays registered.
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.removeKeyEventDispatcher(keyEventDispatcher);
    }
}
