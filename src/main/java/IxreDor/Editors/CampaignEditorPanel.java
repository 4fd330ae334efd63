/*
 * Swing panel for editing one campaign: a schedule combo box, or a read-only text field in its
 * place, start and end date panels, and Add, Del and Upd buttons with Ctrl hotkeys. Add and update
 * build a fresh campaign from the fields with getFromFields, validate it, and then pass it to the
 * CampaignListPanel. Any message the list panel returns, or null, goes through showError to
 * SSTEditorsStatus. setProgsched binds the schedule set: it rebuilds the combo box, loads the
 * first campaign and sets editability. Key events arriving through the KeyPressedAware methods
 * drive date ramping with '+', '=' and '-', and move through the list with Ctrl-modified
 * navigation keys.
 */
package IxreDor.Editors;

import General.C;
import General.DatePanel;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KRComboBox;
import General.KeyPressedAware;
import General.SunBug4783068Fixer;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CampaignEditorPanel extends JPanel implements KeyPressedAware {
    private static final KeyStroke CTRL_A = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_D = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_U = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK);
    private static final KeyStroke CR = KeyStroke.getKeyStroke('\r');
    /**
     * The three button hotkeys plus Enter, handed to excludeKeystrokes on the combo box and on
     * both date panels in the constructor.
     */
    private static final KeyStroke[] excludedKeystrokes = {CTRL_A, CTRL_D, CTRL_U, CR};
    /**
     * Bounds that getFromFields checks the start and end times against before it writes anything.
     */
    private static final TimeScale MIN_POSSIBLE_TIME = Const.getMinPossibleTime();
    private static final TimeScale MAX_POSSIBLE_TIME = Const.getMaxPossibleTime();
    private IxreDor_ControlPar cp;
    private ProgSched progsched;
    private CampaignListPanel listPanel;
    private HotKeyButtons hotKeyButtons;
    /**
     * Chooses whether the combo box or the text field is visible, and gates the '+', '=' and '-'
     * date ramping in the key handlers.
     */
    private boolean editable = true;

    private JPanel pnlSchedAndBttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    private JPanel pnlScheduleNumber = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    private JLabel lblSchN = new JLabel();
    private KRComboBox<String> cbScheduleNumber = new KRComboBox<>();
    /**
     * Shown instead of the combo box when the panel is not editable, and kept in step with the
     * combo box's selected text.
     */
    private JTextField tfScheduleNumber = new JTextField();
    private JPanel pnlDates = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));


    private DatePanel startTimePanel;
    private JLabel lblEndTime = new JLabel();
    private DatePanel endTimePanel;

    private JPanel pnlControlButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    private JButton btnAdd = new JButton();
    private JButton btnDelete = new JButton();
    private JButton btnUpdate = new JButton();

    private SSTEditorsStatus status;

    /**
     * jbInit must build the components before setProgsched fills and selects them. status is
     * assigned last; only showError uses it, and setProgsched never reaches showError.
     */
    public CampaignEditorPanel(IxreDor_ControlPar cp, ProgSched progsched, CampaignListPanel listPanel,
                               SSTEditorsStatus status) {
        super();
        startTimePanel = new DatePanel(new TimeScale(), true, true, true);
        endTimePanel = new DatePanel(new TimeScale(), true, true, true);
        this.cp = cp;
        this.listPanel = listPanel;
        cbScheduleNumber.excludeKeystrokes(excludedKeystrokes);
        startTimePanel.excludeKeystrokes(excludedKeystrokes);
        endTimePanel.excludeKeystrokes(excludedKeystrokes);
        jbInit();
        setProgsched(progsched);
        this.status = status;
    }

    /**
     * Focuses whichever schedule component setEditable has made visible.
     */
    public void requestFocus() {
        if (editable)
            cbScheduleNumber.requestFocus();
        else
            tfScheduleNumber.requestFocus();
    }

    /**
     * Builds the layout and wires the listeners. Each hotkey KeyAdapter calls its button handler
     * only while that button is enabled, so hotkeys do nothing in read-only mode. The handlers
     * ignore the null ActionEvent that these listeners pass.
     */
    private void jbInit() {
        List<HotKeyButton> lstHotKeyButtons = new ArrayList<>();
        Insets btnInsets = new Insets(1, 2, 1, 2);

        lblSchN.setText("Sch");
        cbScheduleNumber.setToolTipText("Choose schedule for this Campaign");
        cbScheduleNumber.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                cbScheduleNumber_keyTyped(e);
            }
        });
        tfScheduleNumber.setEditable(false);
        tfScheduleNumber.setToolTipText("Schedule # for this Rule");
        tfScheduleNumber.setPreferredSize(new Dimension(138, 21));
        pnlScheduleNumber.add(lblSchN);
        pnlScheduleNumber.add(cbScheduleNumber);
        pnlScheduleNumber.add(tfScheduleNumber);

        SunBug4783068Fixer.attach(btnAdd);
        KeyListener keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (btnAdd.isEnabled())
                    btnAdd_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnAdd, "Add", 'A', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnAdd.setToolTipText("<HTML>Add Campaign to list, <b>Ctrl-A</b></HTML>");
        btnAdd.setMargin(btnInsets);
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAdd_actionPerformed(e);
            }
        });

        SunBug4783068Fixer.attach(btnDelete);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (btnDelete.isEnabled())
                    btnDelete_actionPerformed(null);
            }
        };

        lstHotKeyButtons.add(new HotKeyButton(btnDelete, "Del", 'D', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnDelete.setToolTipText("<HTML>Delete current Campaign list entry, <b>Ctrl-D</b></HTML>");
        btnDelete.setMargin(btnInsets);
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDelete_actionPerformed(e);
            }
        });

        SunBug4783068Fixer.attach(btnUpdate);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (btnUpdate.isEnabled())
                    btnUpdate_actionPerformed(null);
            }
        };
        lstHotKeyButtons.add(new HotKeyButton(btnUpdate, "Upd", 'U', KeyEvent.CTRL_DOWN_MASK, keyListener));
        btnUpdate.setToolTipText("<HTML>Update current Campaign list entry, <b>Ctrl-U</b><HTML>");
        btnUpdate.setMargin(btnInsets);
        btnUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnUpdate_actionPerformed(e);
            }
        });

        pnlControlButtons.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlControlButtons.add(btnAdd);
        pnlControlButtons.add(btnDelete);
        pnlControlButtons.add(btnUpdate);

        pnlSchedAndBttons.add(pnlScheduleNumber);
        pnlSchedAndBttons.add(pnlControlButtons);

        // Gives both date panels a starting value before their listeners are attached.
        setDefaultTimeRange();
        // set listener to get time changes
        startTimePanel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startTimePanel_actionPerformed(e);
            }
        });
        startTimePanel.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                startTimePanel_focusLost(e);
            }
        });
        lblEndTime.setText(" to ");
        // set listener to get time changes
        endTimePanel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                endTimePanel_actionPerformed(e);
            }
        });
        endTimePanel.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                endTimePanel_focusLost(e);
            }
        });
        //remove borders
        startTimePanel.removeBorder();
        endTimePanel.removeBorder();
        pnlDates.add(startTimePanel);
        pnlDates.add(lblEndTime);
        pnlDates.add(endTimePanel);

        setLayout(new BorderLayout(4, 4));
        add(pnlSchedAndBttons, BorderLayout.NORTH);
        add(pnlDates, BorderLayout.CENTER);

        // One HotKeyButtons instance covers all three buttons, and keyPressed and keyReleased
        // forward keys to it.
        hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
        hotKeyButtons.setColor(C.COLOR_HOT_KEY);
        hotKeyButtons.removeKeys();
    }

    /**
     * The editor shows the first campaign if there is one. It becomes read-only when progsched is
     * read-only, and the schedule list is rebuilt first.
     */
    public void setProgsched(ProgSched progsched) {
        this.progsched = progsched;
        refreshScheduleDefinitions();
        // refreshScheduleDefinitions must run first, because putFields searches the combo items to
        // select the campaign's schedule.
        if (progsched.getCampaigns().getNumberOfCampaigns() > 0)
            putFields(progsched.getCampaigns().getCampaign(0));
        else {
            cbScheduleNumber.setSelectedIndex(-1);
            tfScheduleNumber.setText("");
        }
        // disable editing if progsched.isReadonly
        setEditable(!progsched.isReadonly());
    }

    /**
     * Schedule numbers are 1-based, so schedule 3 is looked up at index 2. Items are matched only
     * on their first getWidthOfNameWithoutAuthorTag characters, so an item whose author tag
     * differs still matches. If no item matches, the selection is cleared and the text field
     * follows it.
     */
    protected void putFields(AbstractCampaign camp) {
        int schedNumber = camp.getScheduleNumber();
        if (schedNumber != 0) {
            int width = AllSchedules.getWidthOfNameWithoutAuthorTag();
            String compositeName = progsched.getSchedules().getCompositeName(schedNumber - 1, progsched);
            String startOfCompositeName = compositeName.substring(0, width);

            int qty = cbScheduleNumber.getItemCount();
            int selectIndex = -1;
            for (int i = 0; i < qty; i++) {
                String name = cbScheduleNumber.getItemAt(i);
                if (name.startsWith(startOfCompositeName)) {
                    selectIndex = i;
                    break;
                }
            }
            cbScheduleNumber.setSelectedIndex(selectIndex);
            tfScheduleNumber.setText((String) cbScheduleNumber.getSelectedItem());
        } else {
            cbScheduleNumber.setSelectedIndex(-1);
            tfScheduleNumber.setText("");
        }

        // Stored times are loaded only for a positive schedule number. Zero or a negative number
        // leaves the default range of the current minute plus one hour.
        if (schedNumber > 0) {
            startTimePanel.setDate(new TimeScale(camp.getStartTime_ms()));
            endTimePanel.setDate(new TimeScale(camp.getEndTime_ms()));
        }
        else {
            setDefaultTimeRange();
        }
    }

    /**
     * Returns an error message, or null on success. The campaign is written only after both bounds
     * pass, so on an error it is left unchanged. The schedule number comes from the combo box and
     * is 0 when nothing is selected.
     */
    protected String getFromFields(AbstractCampaign campaign) {
        startTimePanel.checkOK();
        endTimePanel.checkOK();
        TimeScale startTime = startTimePanel.getDate();
        TimeScale endTime = endTimePanel.getDate();

        if (startTime.before(MIN_POSSIBLE_TIME))
            return "START time is earlier than " + MIN_POSSIBLE_TIME;
        if (MAX_POSSIBLE_TIME.before(endTime))
            return "STOP time is later than " + MAX_POSSIBLE_TIME;

        campaign.putScheduleNumber(getScheduleNumber());
        campaign.putStartTime_ms(startTime.getTimeInMilliSeconds());
        campaign.putEndTime_ms(endTime.getTimeInMilliSeconds());
        return null;
    }

    public void putCampaign(AbstractCampaign camp) {
        putFields(camp);
    }

    /**
     * Adds one item for each non-empty schedule slot, in slot order from 0 to MAX_ITEMS - 1. The
     * selection is cleared explicitly only when there are no campaigns.
     */
    public void refreshScheduleDefinitions() {
        cbScheduleNumber.removeAllItems();
        for (int i = 0; i < AllSchedules.MAX_ITEMS; i++)
            if (!progsched.getSchedules().isEmpty(i))
                cbScheduleNumber.addItem(progsched.getSchedules().getCompositeName(i, progsched));
        if (progsched.getCampaigns().getNumberOfCampaigns() == 0) {
            cbScheduleNumber.setSelectedIndex(-1);
            tfScheduleNumber.setText("");
        }

    }

    /**
     * Rebuilds the items while trying to keep the previous choice. The old text, passed through
     * FC.padRight to the author-tag-free width, is used as a prefix. The first new item starting
     * with it becomes the selection, so a changed author tag still matches. With nothing selected
     * before, it falls back to the first campaign's schedule when numberToIndex gives a
     * non-negative index for a non-empty slot. Otherwise the selection and text are cleared.
     */
    public void refreshScheduleDefinitionsKeepingPosition() {
        int width = AllSchedules.getWidthOfNameWithoutAuthorTag();
        String prevSelected = (String) cbScheduleNumber.getSelectedItem();
        String startOfPrevSelected = null;
        if (prevSelected != null)
            startOfPrevSelected = FC.padRight(prevSelected, width);

        cbScheduleNumber.removeAllItems();
        boolean exists = false;
        for (int i = 0; i < AllSchedules.MAX_ITEMS; i++) {
            if (!progsched.getSchedules().isEmpty(i)) {
                String compositeName = progsched.getSchedules().getCompositeName(i, progsched);
                cbScheduleNumber.addItem(compositeName);
                if (prevSelected != null && !exists && compositeName.startsWith(startOfPrevSelected)) {
                    exists = true;
                    prevSelected = compositeName;
                }
            }
        }

        if (prevSelected == null && progsched.getCampaigns().getNumberOfCampaigns() > 0) {// nothing selected yet: take schedule of first campaign
            int schedIndex = AllSchedules.numberToIndex(progsched.getCampaigns().getCampaign(0).getScheduleNumber());
            if (schedIndex >= 0 && !progsched.getSchedules().getSchedule(schedIndex).isEmpty()) {
                prevSelected = progsched.getSchedules().getCompositeName(schedIndex, progsched);
                exists = true;
            }
        }

        if (exists) {
            // When the match came from the prefix test, prevSelected holds the matching new item
            // text, including its current author tag.
            cbScheduleNumber.setSelectedItem(prevSelected);
            tfScheduleNumber.setText(prevSelected);
        } else {
            cbScheduleNumber.setSelectedIndex(-1);
            tfScheduleNumber.setText("");
        }
    }

    /**
     * Only the first line of a message reaches the status. For example, "Bad start\ndetails" is
     * reported as "Bad start", and null reports the normal state.
     */
    private void showError(String errMsg) {
        if (errMsg != null) {
            int pos = errMsg.indexOf("\n");
            if (pos < 0) pos = errMsg.length();
            status.reportCampaignError(errMsg.substring(0, pos));
        } else
            status.reportNormal();
    }

    /**
     * An unset value is reported, naming the unset mnemonic, before the campaign's own check runs.
     */
    private String check(AbstractCampaign camp) {
        if (!camp.isValueSet())
            return "Value is not set for " + camp.getMnemonicOfUnset();

        return camp.check();
    }

    /**
     * Parses the number from the selected item's text: after trimming, the characters from index 1
     * up to the first space. For example, "x12 abc" gives "12", which becomes 12. Returns 0 when
     * nothing is selected.
     */
    private int getScheduleNumber() {
        int selectedIndex = cbScheduleNumber.getSelectedIndex();
        if (selectedIndex == -1) return 0;
        String strNumber = ((String) cbScheduleNumber.getSelectedItem()).trim();
        return FC.StringToInteger(strNumber.substring(1, strNumber.indexOf(' ')));
    }

    /**
     * Enter moves focus to the start date. Every typed key copies the current selection into the
     * read-only text field.
     */
    private void cbScheduleNumber_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n')
            startTimePanel.requestFocus();
        tfScheduleNumber.setText((String) cbScheduleNumber.getSelectedItem());
    }

    /**
     * Actions from the start panel move focus to the end panel, and actions from the end panel
     * move it back to the combo box, which forms a cycle.
     */
    private void startTimePanel_actionPerformed(ActionEvent e) {
        endTimePanel.requestFocus();
    }

    private void startTimePanel_focusLost(FocusEvent e) {
    }

    private void endTimePanel_actionPerformed(ActionEvent e) {
        cbScheduleNumber.requestFocus();
    }

    private void endTimePanel_focusLost(FocusEvent e) {
    }

    /**
     * Validation runs in a fixed order: bounds, then a missing schedule, then the campaign's own
     * check. The first failure is shown and stops the add. The list panel's result then replaces
     * the status, and null clears it.
     */
    private void add() {
        AbstractCampaign camp = AppSpecificForge.getEmptyCampaign();
        String errMsg = getFromFields(camp);
        if (errMsg != null) {
            showError(errMsg);
            return;
        }
        if (camp.isEmpty()) {
            showError("Unable to add Campaign: Schedule is not selected");
            return;
        }
        errMsg = check(camp);
        if (errMsg != null) {
            showError(errMsg);
            return;
        }
        showError(listPanel.add(camp));
    }

    /**
     * Same validation sequence as add, but a valid campaign replaces the current list entry
     * through listPanel.update.
     */
    private void update() {
        AbstractCampaign camp = AppSpecificForge.getEmptyCampaign();
        String errMsg = getFromFields(camp);
        if (errMsg != null) {
            showError(errMsg);
            return;
        }
        if (camp.isEmpty()) {
            showError("Unable to update Campaign: Schedule is not selected");
            return;
        }
        errMsg = check(camp);
        if (errMsg != null) {
            showError(errMsg);
            return;
        }
        showError(listPanel.update(camp));
    }

    /**
     * The list panel decides which entry is removed, and its returned message is shown.
     */
    private void delete() {
        showError(listPanel.delete());
    }

    private void btnAdd_actionPerformed(ActionEvent e) {
        add();
    }

    private void btnUpdate_actionPerformed(ActionEvent e) {
        update();
    }

    private void btnDelete_actionPerformed(ActionEvent e) {
        delete();
    }

    /**
     * True if any component inside this panel, searched recursively, owns the focus.
     */
    public boolean isFocused() {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
            if (isFocused(components[i])) return true;
        return false;
    }

    /**
     * A non-container answers with its own focus ownership. A focusable container that owns the
     * focus counts, and so does an empty container that owns it. Otherwise its children are
     * searched.
     */
    private static boolean isFocused(Component component) {
        if (!(component instanceof Container)) return component.isFocusOwner();
        if (component.isFocusable() && component.isFocusOwner()) return true;
        Component[] components = ((Container) component).getComponents();
        if (components.length == 0) return component.isFocusOwner();
        for (int i = 0; i < components.length; i++) {
            if (isFocused(components[i])) return true;
        }
        return false;
    }


    /**
     * Only Enter typed while the combo box has focus is handled here, which moves focus on to the
     * start date.
     */
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n' && cbScheduleNumber.isFocusOwner())
            cbScheduleNumber_keyTyped(e);
    }

    /**
     * '+' and '=' are checked before the hotkeys, so they never reach hotKeyButtons, while '-'
     * goes to the hotkeys first. Over a date panel the key is consumed even when not editable, so
     * it goes no further. Navigation needs Ctrl alone: getModifiersEx must equal CTRL_DOWN_MASK,
     * so Ctrl+Shift+Home does nothing here.
     */
    public void keyPressed(KeyEvent e) {
        char c = e.getKeyChar();
        int key = e.getKeyCode();
        if (c == '+' || c == '=') {
            if (startTimePanel.isFocused()) {
                if (editable)
                    startTimePanel.startIncrease();
                e.consume();
            } else if (endTimePanel.isFocused()) {
                if (editable)
                    endTimePanel.startIncrease();
                e.consume();
            }
        } else if (c == '-') {
            hotKeyButtons.keyPressed(e);
            if (e.isConsumed()) return;
            if (startTimePanel.isFocused()) {
                if (editable)
                    startTimePanel.startDecrease();
                e.consume();
            } else if (endTimePanel.isFocused()) {
                if (editable)
                    endTimePanel.startDecrease();
                e.consume();
            }
        } else {// other keys
            hotKeyButtons.keyPressed(e);
            if (e.isConsumed()) return;
            switch (key) {
                case KeyEvent.VK_PAGE_UP:
                    if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        listPanel.movePageUp();
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        listPanel.movePageDown();
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_HOME:
                    if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        listPanel.moveToStart();
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_END:
                    if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        listPanel.moveToEnd();
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_UP:
                    if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        listPanel.moveUp();
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        listPanel.moveDown();
                        e.consume();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Stops the ramp begun in keyPressed. A '-' release is never forwarded to hotKeyButtons,
     * although a '-' press is.
     */
    public void keyReleased(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == '+' || c == '=') {
            if (startTimePanel.isFocused()) {
                if (editable)
                    startTimePanel.stopIncrease();
                e.consume();
            } else if (endTimePanel.isFocused()) {
                if (editable)
                    endTimePanel.stopIncrease();
                e.consume();
            }
        } else if (c == '-') {
            if (startTimePanel.isFocused()) {
                if (editable)
                    startTimePanel.stopDecrease();
                e.consume();
            } else if (endTimePanel.isFocused()) {
                if (editable)
                    endTimePanel.stopDecrease();
                e.consume();
            }
        } else
            hotKeyButtons.keyReleased(e);
    }

    /**
     * Rounds the current time down to the whole minute and sets the end one hour later. For
     * example, 14:37:22.500 gives a start of 14:37:00.000 and an end of 15:37:00.000.
     */
    private void setDefaultTimeRange() {
        TimeScale time = new TimeScale();
        time.set(Calendar.MILLISECOND, 0);
        time.set(Calendar.SECOND, 0);
        startTimePanel.setDate(time);
        time.add(Calendar.HOUR_OF_DAY, 1);
        endTimePanel.setDate(time);
    }

    /**
     * Disabling the buttons also silences their hotkeys, because the hotkey listeners check
     * isEnabled. The combo box and the text field are swapped so only one of them shows.
     */
    public void setEditable(boolean value) {
        editable = value;
        startTimePanel.setEditable(editable);
        endTimePanel.setEditable(editable);
        btnAdd.setEnabled(editable);
        btnDelete.setEnabled(editable);
        btnUpdate.setEnabled(editable);
        cbScheduleNumber.setVisible(editable);
        tfScheduleNumber.setVisible(!editable);
    }
}
