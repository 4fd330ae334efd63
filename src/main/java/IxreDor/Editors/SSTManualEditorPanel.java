/*
 * Swing panel for editing one SST entry by hand: a schedule picked from a combo box plus a start
 * time, with Add, Delete and Update actions that check the input and pass the result to the list
 * panel. setProgsched fills the combo box from the non-empty schedule slots and shows the hot SST,
 * or an empty one when the queue is empty. putSST records the entry that Update later writes into.
 * Messages go to the status object, first line only. Keys arrive through KeyPressedAware: +, = and
 * - drive the start-time spinner, Ctrl letters fire the buttons, and Ctrl navigation keys move the
 * list selection.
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
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.IxreDor_ControlPar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class SSTManualEditorPanel
  extends JPanel
  implements KeyPressedAware {
  private static final KeyStroke CTRL_N =
      KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_A =
      KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_D =
      KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_U =
      KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);
  private static final KeyStroke CR =
      KeyStroke.getKeyStroke('\r');

  /**
   * Shortcuts this panel handles itself; the constructor passes them to excludeKeystrokes on both
   * the combo box and the date panel.
   */
  private static final KeyStroke[] excludedKeystrokes = {
      CTRL_N, CTRL_A, CTRL_D, CTRL_U, CR
  };

  /**
   * Inclusive bounds for a start time, enforced by checkDate.
   */
  private static final TimeScale MIN_POSSIBLE_TIME = Const.getMinPossibleTime();
  private static final TimeScale MAX_POSSIBLE_TIME = Const.getMaxPossibleTime();

  protected IxreDor_ControlPar cp;
  protected ProgSched progsched;
  protected SSTListPanel listPanel;
  private HotKeyButtons hotKeyButtons;
  /**
   * Set by putSST and null until then; Update writes the field values into this same object and
   * hands it to listPanel.update.
   */
  protected AbstractSST originalSST;
  /**
   * Chooses whether the combo box or the read-only text field is shown, and whether +/- change the
   * start time.
   */
  private boolean editable = true;
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JPanel pnlDate = new JPanel();
  private SSTEditorsStatus status;
  private JLabel lblSchN = new JLabel();
  /**
   * The combo box and the text field share grid cell (1,0); setEditable keeps exactly one visible,
   * and the text field mirrors the combo's selected item.
   */
  private KRComboBox<String> cbScheduleNumber = new KRComboBox<String>();
  private JTextField tfScheduleNumber = new JTextField();
  private DatePanel startTimePanel = new DatePanel(new TimeScale(), true, true, true);
  private JButton btnNow = new JButton();
  private JButton btnAdd = new JButton();
  private JButton btnDelete = new JButton();
  private JButton btnUpdate = new JButton();
  private JButton btnEditExtension = new JButton();

  /**
   * excludeKeystrokes runs before jbInit, and jbInit runs before setProgsched, because
   * setProgsched fills and selects in components jbInit has set up. status is assigned last; the
   * initial fill path never reports a message, so this order works, but any new reporting there
   * would need status set earlier.
   */
  public SSTManualEditorPanel(IxreDor_ControlPar cp, ProgSched progsched,
                              SSTListPanel listPanel, SSTEditorsStatus status) {
    this.cp = cp;
    this.listPanel = listPanel;
    cbScheduleNumber.excludeKeystrokes(excludedKeystrokes);
    startTimePanel.excludeKeystrokes(excludedKeystrokes);
    jbInit();
    setProgsched(progsched);
    this.status = status;
  }

  /**
   * Focus goes to whichever schedule widget setEditable left visible.
   */
  public void requestFocus() {
    if (editable) {
      cbScheduleNumber.requestFocus();
    }
    else {
      tfScheduleNumber.requestFocus();
    }
  }

  /**
   * Each of the four hot-key buttons gets two entry points: a mouse action listener and a key
   * listener that calls the same handler with a null event. The key listeners first check
   * isEnabled, so disabled buttons also ignore their shortcuts. The keyListener variable is reused
   * for each button.
   */
  private void jbInit() {
    List<HotKeyButton> lstHotKeyButtons =
        new ArrayList<HotKeyButton>();
    Insets btnInsets = new Insets(1, 2, 1, 2);
    KeyListener keyListener;
    lblSchN.setText("Sch");
    cbScheduleNumber.setToolTipText("Choose schedule for this SST");
    cbScheduleNumber.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        cbScheduleNumber_keyTyped(e);
      }
    });
    tfScheduleNumber.setEditable(false);
    tfScheduleNumber.setToolTipText("Schedule # for this SST");
    tfScheduleNumber.setPreferredSize(new Dimension(138, 21));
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
    startTimePanel.removeBorder();
    SunBug4783068Fixer.attach(btnNow);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnNow.isEnabled()) {
          // The handlers never read their event argument, so null is accepted.
          btnNow_actionPerformed(null);
        }
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnNow, "Now", 'N',
                                          InputEvent.CTRL_DOWN_MASK,
                                          keyListener));
    btnNow.setToolTipText("<HTML>Set present time, <b>Ctrl-N</b></HTML>");
    btnNow.setMargin(btnInsets);
    btnNow.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNow_actionPerformed(e);
      }
    });
    SunBug4783068Fixer.attach(btnAdd);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnAdd.isEnabled()) {
          btnAdd_actionPerformed(null);
        }
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnAdd, "Add", 'A',
                                          InputEvent.CTRL_DOWN_MASK,
                                          keyListener));
    btnAdd.setToolTipText("<HTML>Add SST to list, <b>Ctrl-A</b></HTML>");
    btnAdd.setMargin(btnInsets);
    btnAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAdd_actionPerformed(e);
      }
    });
    SunBug4783068Fixer.attach(btnDelete);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnDelete.isEnabled()) {
          btnDelete_actionPerformed(null);
        }
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnDelete, "Del", 'D',
                                          InputEvent.CTRL_DOWN_MASK,
                                          keyListener));
    btnDelete.setToolTipText(
        "<HTML>Delete current SST list entry, <b>Ctrl-D</b></HTML>");
    btnDelete.setMargin(btnInsets);
    btnDelete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDelete_actionPerformed(e);
      }
    });
    SunBug4783068Fixer.attach(btnUpdate);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnUpdate.isEnabled()) {
          btnUpdate_actionPerformed(null);
        }
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnUpdate, "Upd", 'U',
                                          InputEvent.CTRL_DOWN_MASK,
                                          keyListener));
    btnUpdate.setToolTipText(
        "<HTML>Update current SST list entry, <b>Ctrl-U</b><HTML>");
    btnUpdate.setMargin(btnInsets);
    btnUpdate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnUpdate_actionPerformed(e);
      }
    });
    // Starts disabled; subclasses turn it on through setEditExtensionEnabled. It is placed in the
    // layout only when extensionExists returns true, and the default here returns false.
    btnEditExtension.setEnabled(false);
    btnEditExtension.setText(getEditExtensionButtonName());
    btnEditExtension.setDisplayedMnemonicIndex(0);
    btnEditExtension.setMargin(btnInsets);
    btnEditExtension.setToolTipText(getEditExtensionButtonTooltip());
    btnEditExtension.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editOfExtension();
      }
    });
    pnlDate.setLayout(new GridBagLayout());
    pnlDate.add(startTimePanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 2), 0, 0));
    pnlDate.add(btnNow,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(2, 2, 2, 0), 0, 0));
    this.setLayout(gridBagLayout);
    this.add(lblSchN,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 2), 0, 0));
    this.add(cbScheduleNumber,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 5), 0, 0));
    this.add(tfScheduleNumber,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 5), 0, 0));
    this.add(btnAdd,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(btnDelete,
             new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 2, 0, 0), 0, 0));
    this.add(btnUpdate,
             new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 2, 0, 0), 0, 0));
    // The date row spans columns 0 and 1, below the label and the schedule selector.
    this.add(pnlDate,
             new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    if (extensionExists()) {
      this.add(btnEditExtension,
               new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0
                                      , GridBagConstraints.EAST,
                                      GridBagConstraints.NONE,
                                      new Insets(0, 0, 0, 0), 0, 0));
    }
    hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
    hotKeyButtons.setColor(C.COLOR_HOT_KEY);
    hotKeyButtons.removeKeys();
  }

  /**
   * Read-only mode swaps the combo for the text field, locks the date panel and disables the four
   * action buttons, which also mutes their hot keys. The extension button is left as it was.
   */
  public void setEditable(boolean value) {
    editable = value;
    cbScheduleNumber.setVisible(editable);
    tfScheduleNumber.setVisible(!editable);
    startTimePanel.setEditable(editable);
    btnNow.setEnabled(editable);
    btnAdd.setEnabled(editable);
    btnDelete.setEnabled(editable);
    btnUpdate.setEnabled(editable);
  }

  /**
   * Schedule names must be loaded before putFields runs, since putFields searches the combo items.
   * Editability then follows the read-only flag of progsched.
   */
  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    refreshScheduleDefinitions();
    if (progsched.getSSTs().getNumberOfSST() > 0) {
      putFields(progsched.getSSTs().getHotSST());
    }
    else {
      putFields(AppSpecificForge.getEmptySST());
    }
    setEditable(!progsched.isReadonly());
  }

  /**
   * Schedule numbers are 1-based, so number 3 reads the composite name at index 2. The combo item
   * is found by comparing the first width characters of that name, and the first item starting
   * with them is chosen; with no match the index stays -1 and the selection is cleared. The
   * composite name must be at least width characters long, or substring throws. Only a positive
   * number loads the stored start time; 0 shows a new TimeScale instead, the same value the Now
   * button sets.
   */
  private void putFields(AbstractSST sst) {
    int schedNumber = sst.getScheduleNumber();
    if (schedNumber != 0) {
      // select the combobox item whose name starts like the schedule's composite name
      int width = AllSchedules.getWidthOfNameWithoutAuthorTag();
      String compositeName = progsched.getSchedules().
                             getCompositeName(schedNumber - 1, progsched);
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
      tfScheduleNumber.setText((String)cbScheduleNumber.getSelectedItem());
    }
    else {
      cbScheduleNumber.setSelectedIndex(-1);
      tfScheduleNumber.setText("");
    }
    if (schedNumber > 0) {
      startTimePanel.setDate(new TimeScale(sst.getStartTime_ms()));
    }
    else {
      startTimePanel.setDate(new TimeScale());
    }
  }

  /**
   * Writes the parsed schedule number (0 when nothing is selected) and the start time in
   * milliseconds into sst. checkOK runs on the date panel before its date is read.
   */
  protected void getFromFields(AbstractSST sst) {
    startTimePanel.checkOK();
    sst.putScheduleNumber(getScheduleNumber());
    sst.putStartTime_ms(startTimePanel.getDate().getTimeInMilliSeconds());
  }

  /**
   * The comparisons use strict before(), so a time equal to either bound passes. On failure the
   * message goes to the status line and false is returned, so callers only need to stop.
   */
  protected boolean checkDate() {
    startTimePanel.checkOK();
    TimeScale startTime = startTimePanel.getDate();
    String errMsg = null;
    if (startTime.before(MIN_POSSIBLE_TIME)) {
      errMsg = "START time is earlier than " + MIN_POSSIBLE_TIME;
    }
    else if (MAX_POSSIBLE_TIME.before(startTime)) {
      errMsg = "START time is later than " + MAX_POSSIBLE_TIME;
    }
    if (errMsg != null) {
      showError(errMsg);
    }
    if (errMsg == null) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * The fields show sst, and sst becomes the target of the next Update.
   */
  public void putSST(AbstractSST sst) {
    originalSST = sst;
    putFields(sst);
  }

  protected void setEditExtensionEnabled(boolean enable) {
    btnEditExtension.setEnabled(enable);
  }

  /**
   * Scans every one of the MAX_ITEMS slots and adds a composite name for each non-empty one; the
   * previous selection is lost. With no SSTs queued, the fields are reset to an empty SST.
   */
  public void refreshScheduleDefinitions() {
    cbScheduleNumber.removeAllItems();
    for (int i = 0; i < AllSchedules.MAX_ITEMS; i++) {
      if (!progsched.getSchedules().isEmpty(i)) {
        cbScheduleNumber.addItem(progsched.getSchedules().getCompositeName(i, progsched));
      }
    }
    if (progsched.getSSTs().getNumberOfSST() == 0) {
      putFields(AppSpecificForge.getEmptySST());
    }
  }

  /**
   * The old selection is padded with FC.padRight to the name width, and the first rebuilt item
   * starting with that text is selected again, so a schedule whose name changed past that width
   * stays chosen. The fallback below runs only when nothing was selected before; if there was a
   * selection that no longer matches, the selection is cleared.
   */
  public void refreshScheduleDefinitionsKeepingPosition() {
    int width = AllSchedules.getWidthOfNameWithoutAuthorTag();
    String prevSelected = (String)cbScheduleNumber.getSelectedItem();
    String startOfPrevSelected = null;
    if (prevSelected != null) {
      startOfPrevSelected = FC.padRight(prevSelected, width);
    }
    cbScheduleNumber.removeAllItems();
    boolean exists = false;
    for (int i = 0; i < AllSchedules.MAX_ITEMS; i++) {
      if (!progsched.getSchedules().isEmpty(i)) {
        String compositeName = progsched.getSchedules().getCompositeName(i, progsched);
        cbScheduleNumber.addItem(compositeName);
        if ((prevSelected != null) && !exists) {
          if (compositeName.startsWith(startOfPrevSelected)) {
            prevSelected = compositeName;
            exists = true;
          }
        }
      }
    }
    if (prevSelected == null) {
      if (progsched.getSSTs().getNumberOfSST() > 0) {
        // numberToIndex returns a negative index for an SST without a usable schedule, so the >= 0
        // test skips it. Only the first queued SST (position 0) is consulted.
        int schedIndex = AllSchedules.numberToIndex(progsched.getSSTs().getSST(0).getScheduleNumber());
        if (schedIndex >= 0) {
          if (!progsched.getSchedules().getSchedule(schedIndex).isEmpty()) {
            prevSelected = progsched.getSchedules().getCompositeName(schedIndex, progsched);
            exists = true;
          }
        }
      }
    }

    if (exists) {
      cbScheduleNumber.setSelectedItem(prevSelected);
      tfScheduleNumber.setText(prevSelected);
    }
    else {
      cbScheduleNumber.setSelectedIndex( -1);
      tfScheduleNumber.setText("");
    }
  }

  /**
   * Hook for subclasses: a true result adds the extension button to the layout in jbInit.
   */
  protected boolean extensionExists() {
    return false;
  }

  protected void editOfExtension() {
  }

  protected String getEditExtensionButtonName() {
    return "Edit extension";
  }

  protected String getEditExtensionButtonTooltip() {
    return "Edit SST extension";
  }

  protected String check() {
    return check(false);
  }

  /**
   * Builds a fresh SST from the fields, so originalSST is left untouched while checking. A start
   * time already in the queue is rejected, except during an update when the match is the hot entry
   * itself. Example: updating hot index 4 with an unchanged time finds i = 4 and passes; a match
   * at i = 2 gives "Cannot update … position 3", since positions are shown 1-based. A null result
   * means no error, which is how the callers read it.
   */
  protected String check(boolean update) {
    AbstractSST newSST = AppSpecificForge.getEmptySST();
    getFromFields(newSST);
    if (!newSST.isValueSet()) {
      return "Value is not set for " + newSST.getMnemonicOfUnset();
    }
    int i = progsched.getSSTs().findStartTime(newSST.getStartTime_ms());
    if (i >= 0) {
      if (!update || (i != progsched.getSSTs().hotIndex)) {
        String strMode = "insert";
        if (update) {
          strMode = "update";
        }
        return "Cannot " + strMode + " SST " + newSST.getStartTime().toHumanUT() +
            "; same start time is already queued at position " + (i + 1);
      }
    }
    return newSST.check();
  }

  /**
   * The panel counts as empty exactly when no schedule is selected.
   */
  protected boolean isEmpty() {
    if (getScheduleNumber() == 0) {
      return true;
    }
    return false;
  }

  private void btnNow_actionPerformed(ActionEvent e) {
    startTimePanel.setDate(new TimeScale());
  }

  /**
   * A null message resets the status to normal; otherwise only the text before the first newline
   * is shown. Example: "bad\ndetail" reports "bad".
   */
  protected void showError(String errMsg) {
    if (errMsg != null) {
      // only the first line is reported
      int pos = errMsg.indexOf("\n");
      if (pos < 0) {
        pos = errMsg.length();
      }
      status.reportManualError(errMsg.substring(0, pos));
    }
    else {
      status.reportNormal();
    }
  }

  /**
   * Parses the characters of the trimmed item from index 1 up to the first space. Example: an item
   * "X12 name" yields substring(1, 3) = "12", that is 12. The item must contain a space after the
   * number, or indexOf returns -1 and substring throws.
   */
  private int getScheduleNumber() {
    int selectedIndex = cbScheduleNumber.getSelectedIndex();
    if (selectedIndex == -1) {
      return 0;
    }
    String strNumber = ( (String) cbScheduleNumber.getSelectedItem()).trim();
    return FC.StringToInteger(strNumber.substring(1, strNumber.indexOf(' ')));
  }

  /**
   * Enter moves on to the start time, and every typed key refreshes the read-only text field from
   * the current selection.
   */
  private void cbScheduleNumber_keyTyped(KeyEvent e) {
    if (e.getKeyChar() == '\n') {
      startTimePanel.requestFocus();
    }
    tfScheduleNumber.setText((String)cbScheduleNumber.getSelectedItem());
  }

  /**
   * An action on the date panel sends focus back to the schedule combo.
   */
  private void startTimePanel_actionPerformed(ActionEvent e) {
    cbScheduleNumber.requestFocus();
  }

  private void startTimePanel_focusLost(FocusEvent e) {
  }

  private void btnAdd_actionPerformed(ActionEvent e) {
    checkAndInsert();
  }

  /**
   * Checks run in this order: clear the old message, require a schedule, check the date range, run
   * check(), then test capacity against AllSSTs.MAX_ITEMS. Only then is a new SST filled and
   * added. listPanel.add returns error text or null, and showError shows that text or resets the
   * status.
   */
  private void checkAndInsert() {
    showError(null);
    if (isEmpty()) {
      showError("Unable to edit SST List: Schedule is not selected in specification");
      return;
    }
    if (!checkDate()) return;
    String errMsg = check();
    if (errMsg != null) {
      showError(errMsg);
      return;
    }
    if (progsched.getSSTs().getNumberOfSST() == AllSSTs.MAX_ITEMS) {
      showError("SST Queue is full, no more SST can be added");
    }
    else {
      AbstractSST sst = AppSpecificForge.getEmptySST();
      getFromFields(sst);
      showError(listPanel.add(sst));
    }
  }

  private void btnDelete_actionPerformed(ActionEvent e) {
    // Whatever listPanel.delete returns is shown; null resets the status.
    showError(listPanel.delete());
  }

  /**
   * Same checks as Add, but check(true) allows the hot entry to keep its own start time. putSST
   * must have been called first: the fields are written into originalSST itself before it is
   * passed to listPanel.update.
   */
  private void btnUpdate_actionPerformed(ActionEvent e) {
    showError(null);
    if (isEmpty()) {
      showError("Unable to update SST List: Schedule is not selected in specification");
      return;
    }
    if (!checkDate()) return;
    String errMsg = check(true);
    if (errMsg != null) {
      showError(errMsg);
      return;
    }
    getFromFields(originalSST);
    showError(listPanel.update(originalSST));
  }

  /**
   * True when this panel or any nested component owns the focus; the search is recursive through
   * isFocused(Component).
   */
  public boolean isFocused() {
    Component[] components = getComponents();
    for (int i = 0; i < components.length; i++) {
      if (isFocused(components[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * A leaf, a focusable container that owns focus, or a childless container counts by its own
   * focus ownership. Any other container is searched through its children.
   */
  private static boolean isFocused(Component component) {
    if (!(component instanceof Container)) {
      return component.isFocusOwner();
    }
    if (component.isFocusable() && component.isFocusOwner()) {
      return true;
    }
    Component[] components = ( (Container) component).getComponents();
    if (components.length == 0) {
      return component.isFocusOwner();
    }
    for (int i = 0; i < components.length; i++) {
      if (isFocused(components[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * A forwarded Enter is handled only while the combo box owns the focus, and then goes through
   * the combo's own key-typed handler.
   */
  public void keyTyped(KeyEvent e) {
    if ( (e.getKeyChar() == '\n') && cbScheduleNumber.isFocusOwner()) {
      cbScheduleNumber_keyTyped(e);
    }
  }

  /**
   * + or = starts increasing the start time and - starts decreasing it; keyReleased stops the
   * change. While the date panel has focus these keys are consumed even in read-only mode, so they
   * neither change the time nor reach the field. Other keys go to the hot-key buttons first. If
   * still unconsumed, the navigation keys move the list only when the modifiers are exactly Ctrl,
   * so Ctrl+Shift+Up is ignored.
   */
  public void keyPressed(KeyEvent e) {
    char c = e.getKeyChar();
    int key = e.getKeyCode();
    if ( (c == '+') || (c == '=')) {
      if (startTimePanel.isFocused()) {
        if (editable) {
          startTimePanel.startIncrease();
        }
        e.consume();
      }
    }
    else if (c == '-') {
      if (startTimePanel.isFocused()) {
        if (editable) {
          startTimePanel.startDecrease();
        }
        e.consume();
      }
    }
    else {
      hotKeyButtons.keyPressed(e);
      if (e.isConsumed()) {
        return;
      }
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
      }
    }
  }

  /**
   * Mirrors keyPressed: releasing +, = or - ends the change started there, and other releases go
   * to the hot-key buttons.
   */
  public void keyReleased(KeyEvent e) {
    char c = e.getKeyChar();
    if ( (c == '+') || (c == '=')) {
      if (startTimePanel.isFocused()) {
        if (editable) {
          startTimePanel.stopIncrease();
        }
        e.consume();
      }
    }
    else if (c == '-') {
      if (startTimePanel.isFocused()) {
        if (editable) {
          startTimePanel.stopDecrease();
        }
        e.consume();
      }
    }
    else {
      hotKeyButtons.keyReleased(e);
    }
  }
}
