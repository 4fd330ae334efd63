/*
 * Swing panel for editing one scheduling rule: the user picks a schedule from a combo box,
 * optionally an extension from a second combo that is rebuilt for that schedule, and types the
 * rule's condition text. Add, Insert, Update and Delete, reached by button or Ctrl hot key, build
 * a fresh SchedulingRule from the fields, validate it and pass it to the list panel, whose
 * returned message is shown through the status object. In read-only mode each combo is hidden and
 * a non-editable text field in the same grid cell shows its value. While the schedule combo's
 * items are rebuilt, the flag internalCbScheduleNumberAction makes its action handler ignore the
 * resulting events. A background thread keeps the help button's visibility in line with whether
 * the help page exists.
 */
package IxreDor.Editors;

import General.C;
import General.FC;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KRComboBox;
import General.KRTextField;
import General.KeyPressedAware;
import General.SunBug4783068Fixer;

import IxreDor.Const;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.SchedulingRule;
import IxreDor.Data.SSTExtSet;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.Help;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Panel to edit SST rules.
 */
public class SSTRuleEditorPanel extends JPanel implements KeyPressedAware {
  /**
   * One page name serves the help button, the Ctrl-H handler in keyPressed and the polling thread
   * in runHelpSignRefresher.
   */
  private final static String HELP_FILE_NAME = "SSTRules.html";
  private final static ImageIcon iconQ = new ImageIcon(
      SSTRuleEditorPanel.class.getResource("/Images/question.png"));

  /**
   * These keystrokes are handed to excludeKeystrokes of both combos and the condition field in the
   * constructor; the set is the four Ctrl keys of the Add, Insert, Delete and Update buttons plus
   * carriage return.
   */
  private static final KeyStroke CTRL_A  = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_I  = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_D  = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_U  = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);
  private static final KeyStroke CR = KeyStroke.getKeyStroke('\r');
  private static final KeyStroke[] excludedKeystrokes = {CTRL_A, CTRL_I, CTRL_D, CTRL_U, CR};
  
  /**
   * Read once when the class loads; it decides whether the extension label, combo and field are
   * laid out and whether putFields and getFromFields touch the extension number at all.
   */
  private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();
  private static final String SST_EXT_NAME = Const.getSSTExtensionDisplayName();
  private static final String SST_EXT_ABBREVIATED_NAME = Const.getSSTExtensionAbbreviatedDisplayName();

  private IxreDor_ControlPar cp;
  private ProgSched progsched;
  private SSTRuleListPanel listPanel;
  private HotKeyButtons hotKeyButtons;

  /**
   * Post-increment under the class lock, so each panel's refresher thread gets a distinct name
   * such as SSTRuleHelp0, then SSTRuleHelp1.
   */
  private static int sstRuleHelpThreadCounter;
  private static synchronized String getSSTRuleHelpThreadName() {
    return "SSTRuleHelp" + sstRuleHelpThreadCounter++;
  }

  /**
   * Mirrors the last value given to setEditable; requestFocus uses it to pick whichever schedule
   * component is visible.
   */
  private boolean editable = true;
  private JPanel schedAndRule = new JPanel();
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JLabel lblScheduleNumber = new JLabel();
  private KRComboBox cbScheduleNumber = new KRComboBox();
  private JTextField tfScheduleNumber = new JTextField();
  private JLabel lblSSTExtNumber = new JLabel();
  private KRComboBox cbSSTExtNumber = new KRComboBox();
  private JTextField tfSSTExtNumber = new JTextField();
  private JLabel lblCondition = new JLabel();
  private KRTextField tfCondition = new KRTextField();
  private JPanel pnlControlButtons = new JPanel(new GridBagLayout());
  private JButton btnAdd = new JButton();
  private JButton btnInsert = new JButton();
  private JButton btnDelete = new JButton();
  private JButton btnUpdate = new JButton();
  private JButton btnChangeScheduleNumber = new JButton();
  /**
   * Set after setProgsched runs, which is only safe because filling the fields never calls
   * showError; it is first used when an edit action reports a result.
   */
  private SSTEditorsStatus status;
  private JButton btnHelp = new JButton();

  public SSTRuleEditorPanel(
        IxreDor_ControlPar cp, 
        ProgSched progsched, 
        SSTRuleListPanel listPanel, 
        SSTEditorsStatus status
  ) {
    this.cp = cp;
    this.listPanel = listPanel;
    // The exclusions are applied before jbInit attaches listeners and before setProgsched fills
    // the fields.
    cbScheduleNumber.excludeKeystrokes(excludedKeystrokes);
    cbSSTExtNumber.excludeKeystrokes(excludedKeystrokes);
    tfCondition.excludeKeystrokes(excludedKeystrokes);
    // jbInit must come first, because setProgsched fills and selects items in the combos that
    // jbInit configures.
    jbInit();
    setProgsched(progsched);
    this.status = status;
  }
  
  /**
   * Requests focus for specific component of the panel
   */
  @Override
  public void requestFocus() {
    // Only one of the two schedule components is visible at a time, so focus goes to the one
    // setEditable left showing.
    if (editable) {
      cbScheduleNumber.requestFocus();
    } else {
      tfScheduleNumber.requestFocus();
    }
  }

  /**
   * Wires listeners, builds the hot-key list from five buttons, lays out the two grids and starts
   * the help refresher thread; it runs once, from the constructor.
   */
  private void jbInit() {
    List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
    Insets btnInsets = new Insets(0, 1, 0, 1);
    
    lblScheduleNumber.setText("Sch ");
    cbScheduleNumber.setToolTipText("Choose schedule for this Rule");
    // Fires on every selection change, including the programmatic ones in putFields and the
    // refresh methods, and then rebuilds the extension combo.
    cbScheduleNumber.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbScheduleNumber_actionPerformed(e);
      }
    });
    // Handles Enter for focus movement and mirrors the selection into the read-only field on each
    // typed key.
    cbScheduleNumber.addKeyListener(new KeyAdapter(){
      public void keyTyped(KeyEvent e){
        cbScheduleNumber_keyTyped(e);
      }
    });
    // The read-only mirrors get a fixed preferred width so the layout does not shift when
    // setEditable swaps them with the combos.
    tfScheduleNumber.setEditable(false);
    tfScheduleNumber.setToolTipText("Schedule # for this Rule");
    tfScheduleNumber.setPreferredSize(new Dimension(138, 21));

    lblSSTExtNumber.setText(SST_EXT_ABBREVIATED_NAME + " ");
    cbSSTExtNumber.setToolTipText("Choose " + SST_EXT_NAME + " for this Schedule");
    cbSSTExtNumber.addKeyListener(new KeyAdapter(){
      public void keyTyped(KeyEvent e){
        cbSSTExtNumber_keyTyped(e);
      }
    });
    tfSSTExtNumber.setEditable(false);
    tfSSTExtNumber.setToolTipText(SST_EXT_NAME + " # for this Schedule");
    tfSSTExtNumber.setPreferredSize(new Dimension(138, 21));

    lblCondition.setText("Rule");
    // Enter in the condition field fires this action, which sends focus back to the schedule combo
    // and closes the Enter-driven cycle schedule, extension, condition.
    tfCondition.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfCondition_actionPerformed(e);
      }
    });
    tfCondition.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        tfCondition_focusLost(e);
      }
    });

    SunBug4783068Fixer.attach(btnAdd);
    // Each hot-key listener calls the handler only while its button is enabled, so in read-only
    // mode, where setEditable disables the buttons, Ctrl-A does nothing; the variable is reused
    // and each button gets its own listener instance.
    KeyListener keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnAdd.isEnabled()) btnAdd_actionPerformed(null);
      }
    };
    // The hot-key path calls the handler with a null event, which is harmless because none of the
    // handlers reads its event.
    lstHotKeyButtons.add(new HotKeyButton(btnAdd, "Add", 'A', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnAdd.setToolTipText("<HTML>Add rule to list, <b>Ctrl-A</b></HTML>");
    btnAdd.setMargin(btnInsets);
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAdd_actionPerformed(e);
      }
    });

    SunBug4783068Fixer.attach(btnInsert);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnInsert.isEnabled()) btnInsert_actionPerformed(null);
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnInsert, "Ins", 'I', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnInsert.setToolTipText("<HTML>Insert rule into list, <b>Ctrl-I</b></HTML>");
    btnInsert.setMargin(btnInsets);
    btnInsert.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnInsert_actionPerformed(e);
      }
    });

    SunBug4783068Fixer.attach(btnDelete);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnDelete.isEnabled()) btnDelete_actionPerformed(null);
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnDelete, "Del", 'D', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnDelete.setToolTipText("<HTML>Delete current rule from list, <b>Ctrl-D</b></HTML>");
    btnDelete.setMargin(btnInsets);
    btnDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDelete_actionPerformed(e);
      }
    });

    SunBug4783068Fixer.attach(btnUpdate);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnUpdate.isEnabled()) btnUpdate_actionPerformed(null);
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnUpdate, "Upd", 'U', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnUpdate.setToolTipText("<HTML>Update current rule of list, <b>Ctrl-U</b><HTML>");
    btnUpdate.setMargin(btnInsets);
    btnUpdate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnUpdate_actionPerformed(e);
      }
    });

    SunBug4783068Fixer.attach(btnChangeScheduleNumber);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // This button is not disabled by setEditable, so the hot key also checks visibility before
        // starting a change.
        if (btnChangeScheduleNumber.isVisible() && btnChangeScheduleNumber.isEnabled()) changeScheduleNumber();
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnChangeScheduleNumber, "Change S#", 'S', KeyEvent.CTRL_DOWN_MASK, keyListener));
    btnChangeScheduleNumber.setToolTipText(
        "<HTML>Scan metaschedule and change a schedule number to a different one, hot key <b>Ctrl-S</b></HTML>");
    btnChangeScheduleNumber.setMargin(btnInsets);
    btnChangeScheduleNumber.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        changeScheduleNumber();
      }
    });
    
    SunBug4783068Fixer.attach(btnHelp);
    btnHelp.setToolTipText("<HTML>Help with SST Rule syntax, <b>Ctrl-H</b></HTML>");
    btnHelp.setBorderPainted(false);
    btnHelp.setIcon(iconQ);
    btnHelp.setMargin(new Insets(0,0,0,0));
    // Text is cleared so the button shows only the question-mark icon, and the polling thread
    // hides it when the page is absent.
    btnHelp.setText(""); // Helper button
    btnHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Help.setHTMLFile(HELP_FILE_NAME);
      }
    });
    // Starts one endless polling thread for each panel constructed.
    runHelpSignRefresher();

    pnlControlButtons.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    pnlControlButtons.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    // Two rows: Add, Ins and Upd on row 0, then Del and Change S#, which spans two columns, on row
    // 1; only the Ins column has horizontal weight, so it takes any spare width.
    pnlControlButtons.add(btnAdd,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    pnlControlButtons.add(btnInsert,
                          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    pnlControlButtons.add(btnUpdate,
                          new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    pnlControlButtons.add(btnDelete,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
    pnlControlButtons.add(btnChangeScheduleNumber,
                          new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

    schedAndRule.setLayout(gridBagLayout);
    schedAndRule.add(lblScheduleNumber,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    // The text field and the combo share column 1, width 2; setEditable keeps exactly one of them
    // visible, so they never overlap on screen.
    schedAndRule.add(tfScheduleNumber, 
                      new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    schedAndRule.add(cbScheduleNumber, 
                      new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The extension occupies columns 3 to 5 of row 0 only when the extension exists; otherwise row
    // 0 ends at column 2.
    if (SST_EXTENSION_EXISTS) {
      schedAndRule.add(lblSSTExtNumber,
                        new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      schedAndRule.add(tfSSTExtNumber,
                        new GridBagConstraints(4, 0, 2, 1, 1.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      schedAndRule.add(cbSSTExtNumber,
                        new GridBagConstraints(4, 0, 2, 1, 1.0, 0.0
          , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    // Sets how far the condition field spans: with the extension, len is 5, so the field covers
    // columns 1 to 5 and help sits at column 6; without it, the field covers column 1 and help
    // sits at column 2.
    int len = SST_EXTENSION_EXISTS? 5 : 1;
    schedAndRule.add(lblCondition, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5), 0, 0));
    schedAndRule.add(tfCondition, new GridBagConstraints(1, 1, len, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(4, 0, 3, 0), 0, 0));
    schedAndRule.add(btnHelp, new GridBagConstraints(1 + len, 1, 1, 1, 0, 0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.setLayout(new BorderLayout());
    this.add(schedAndRule, BorderLayout.CENTER);
    this.add(pnlControlButtons, BorderLayout.EAST);
    
    // Key events that reach the panel itself are forwarded to its KeyPressedAware methods, where
    // hot keys and list navigation are handled.
    addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {
        SSTRuleEditorPanel.this.keyTyped(e);
      }
      public void keyPressed(KeyEvent e) {
        SSTRuleEditorPanel.this.keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
        SSTRuleEditorPanel.this.keyReleased(e);
      }
    });
    hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
    hotKeyButtons.setColor(C.COLOR_HOT_KEY);
    hotKeyButtons.removeKeys();
  }

  /**
   * Adjust the GUI for editability
   * 
   * @param value
   *          <code>true</code> - must display and allow making changes
   */
  public void setEditable(boolean value) {
    // Only the four edit buttons are toggled; the change-schedule and help buttons stay enabled
    // either way.
    tfCondition.setEditable(value);
    btnAdd.setEnabled(value);
    btnInsert.setEnabled(value);
    btnDelete.setEnabled(value);
    btnUpdate.setEnabled(value);
    editable = value;
    cbScheduleNumber.setVisible(editable);
    tfScheduleNumber.setVisible(!editable);
    cbSSTExtNumber.setVisible(editable);
    tfSSTExtNumber.setVisible(!editable);
  }

  /**
   * Establishes for this panel a reference to the active meta-schedule to be
   * edited
   * 
   * @param progsched
   *          reference to active meta-schedule
   */
  public void setProgsched(ProgSched progsched) {
    // The field must be stored before refreshing, because refreshScheduleDefinitions reads its
    // schedules and rules; progsched must not be null.
    this.progsched = progsched;
    // The refresh selects index 0 or none and fires the combo action; putFields below then moves
    // the selection to rule 0's own schedule.
    refreshScheduleDefinitions();
    if (progsched.getSchedulingRules().getNumberOfRules() > 0) {
      putFields(progsched.getSchedulingRules().getRule(0));
    } else {
      cbScheduleNumber.setSelectedIndex(-1);
    }
    setEditable(! progsched.isReadonly());
  }

  /**
   * Puts scheduling rule into visual fields and combo boxes without further processing
   * 
   * @param sr scheduling rule to put into fields and combo boxes
   */
  protected void putFields(SchedulingRule sr) {

    // A schedule number of 0 or less clears the selection, which through the combo action also
    // empties the extension combo.
    int schedNumber = sr.getScheduleNumber();
    if (schedNumber > 0) {
      int width = AllSchedules.getWidthOfNameWithoutAuthorTag();
      String compositeName = progsched.getSchedules().getCompositeName(AllSchedules.numberToIndex(schedNumber), progsched);
      // Items are matched on the name prefix of a given width, so the composite name must be at
      // least that long; with width 20, an item is chosen when it starts with the same first 20
      // characters.
      String startOfCompositeName = compositeName.substring(0, width);
      // Searching can be possibly optimized...
      int qty = cbScheduleNumber.getItemCount();
      int selectIndex = -1;
      for (int i=0; i<qty; i++) {
        if (((String)cbScheduleNumber.getItemAt(i)).startsWith(startOfCompositeName)) {
          selectIndex = i;
          break;
        }
      }
      // This must precede the extension step: the selection fires the combo action, which rebuilds
      // the extension list for this schedule, and only then can the rule's extension be selected
      // in it. An index of -1 means no item matched, and the selection is cleared.
      cbScheduleNumber.setSelectedIndex(selectIndex);
      if (SST_EXTENSION_EXISTS) {
        setCbSSTExtNumber(sr.getSSTExtNumber());
      }
    } else {
      cbScheduleNumber.setSelectedIndex(-1);
    }
    tfCondition.setText(sr.getSSTConditionAsStr());
  }
  
  /**
   * Sets selected element of cbSSTExtNumber to item with specified number
   * @param sstExtNumber number of the SST extension to select
   */
  private void setCbSSTExtNumber(int sstExtNumber) {
    // The probe carries only the number and an empty title, so whether an entry gets selected
    // depends on how CbSSTExtElement compares them; the read-only field then shows the combo's
    // actual selection, or null when there is none.
    cbSSTExtNumber.setSelectedItem(new CbSSTExtElement(sstExtNumber, ""));
    Object selected = cbSSTExtNumber.getSelectedItem();
    tfSSTExtNumber.setText(selected == null ? null : selected.toString());
  }

  /**
   * Reads selected scheduling rule from visual fields and combo boxes without further processing
   * @param sr scheduling rule to update
   */
  protected void getFromFields(SchedulingRule sr) {
    // Gets 0 when no schedule is selected, which callers detect afterwards through sr.isEmpty.
    sr.putScheduleNumber(getScheduleNumber());
    sr.putSSTCondition(tfCondition.getText());
    if (SST_EXTENSION_EXISTS) {
      // The extension combo always holds CbSSTExtElement items, so this cast is valid. A schedule
      // must be selected, though, or the combo is empty and nothing is read.
      Object selectedExt = cbSSTExtNumber.getSelectedItem();
      if (selectedExt != null) sr.putSSTExtNumber(((CbSSTExtElement)selectedExt).getSSTExtNumber());
    }
  }
  /**
   * Puts parameters of the specified scheduling rule into proper visual fields without further processing
   * 
   * @param sr
   *          rule to be put into visual fields
   */
  public void putRule(SchedulingRule sr) {
    // Public entry point that delegates to putFields without any validation or status update.
    putFields(sr);
  }

  /**
   * (Re)creates combo box cbScheduleNumber using the current content (schedule
   * name library)
   */
  private void refreshScheduleDefinitions() {
    // Suppresses the action handler while items are removed and added, because each change can
    // fire it while the list is half built.
    internalCbScheduleNumberAction = true;
    cbScheduleNumber.removeAllItems();
    // Every slot up to MAX_ITEMS is scanned and empty ones are skipped, so a combo index is not a
    // slot index; this is why getScheduleNumber parses the number from the item text.
    for (int i=0; i<AllSchedules.MAX_ITEMS; i++) {
      if (!progsched.getSchedules().isEmpty(i)) {
        cbScheduleNumber.addItem(progsched.getSchedules().getCompositeName(i, progsched));
      }
    }
    internalCbScheduleNumberAction = false;
    
    /* Attention: This calls also callback method cbScheduleNumber_actionPerformed()! */

    if (progsched.getSchedulingRules().getNumberOfRules() == 0) {
      // This runs with the flag cleared, so the handler fires, updates the read-only field and
      // rebuilds the extension combo.
      cbScheduleNumber.setSelectedIndex(-1);
    } else {
      cbScheduleNumber.setSelectedIndex(0);
    }
  }
  
  /**
   * (Re)creates combo box cbScheduleNumber using existing content (schedule
   * name library) tries to keep following detailed behavior:
   * 
   *  1) if nothing is selected in cbScheduleNumber, it selects the schedule of the first rule
   *     of the meta-schedule (if exists any)
   *  
   *  2) if something is selected, check if such selection remains to be selectable after refresh
   *     - if yes, the same selection is being set again
   *     - if no, nothing is selected
   */
  public void refreshScheduleDefinitionsKeepingPosition() {
    // Matching works on name prefixes, as in putFields, so a schedule whose composite name changed
    // after the fixed-width part is still found.
    int width = AllSchedules.getWidthOfNameWithoutAuthorTag();
    String prevSelected = (String) cbScheduleNumber.getSelectedItem();
    String startOfPrevSelected = null;
    if (prevSelected != null) { 
      // The old selection is brought to the prefix width so it can be compared with startsWith
      // against each rebuilt item.
      startOfPrevSelected = FC.padRight(prevSelected, width);
    }

    internalCbScheduleNumberAction = true;

    cbScheduleNumber.removeAllItems();
    boolean exists = false;
    for (int i=0; i<AllSchedules.MAX_ITEMS; i++) {
      if (!progsched.getSchedules().isEmpty(i)) {
        String compositeName = progsched.getSchedules().getCompositeName(i, progsched);
        cbScheduleNumber.addItem(compositeName);
        // Only the first matching item is taken, and prevSelected is replaced by that item's
        // current full text so setSelectedItem can find it.
        if (prevSelected != null && !exists && compositeName.startsWith(startOfPrevSelected)) {
          exists = true;
          prevSelected = compositeName;
        }
      }
    }
    /*
     * First selection, no prior selection (#0) exists so far
     */
    if (prevSelected == null && progsched.getSchedulingRules().getNumberOfRules() > 0) {
      int schedIndex = AllSchedules.numberToIndex(progsched.getSchedulingRules().getRule(0).getScheduleNumber());
      if (schedIndex >= 0 && !progsched.getSchedules().getSchedule(schedIndex).isEmpty()) {
        prevSelected = progsched.getSchedules().getCompositeName(schedIndex, progsched);
        exists = true;
      }
    }

    internalCbScheduleNumberAction = false;

    if (exists) {
      // Selecting the schedule fires the handler, which rebuilds and so clears the extension
      // combo; the previous extension element is saved first and re-selected afterwards.
      CbSSTExtElement prev = (CbSSTExtElement)cbSSTExtNumber.getSelectedItem();
      cbScheduleNumber.setSelectedItem(prevSelected);
      cbSSTExtNumber.setSelectedItem(prev);
    } else {
      // A previous selection that no longer exists, or an empty meta-schedule, leaves nothing
      // selected.
      cbScheduleNumber.setSelectedIndex(-1);
    } 
  }

  /**
   * Verifies the specified scheduling rule and reports problem as String
   * @param sr scheduling rule to be verified
   * @return null = no problem found, otherwise error message
   */
  private String check(SchedulingRule sr) {
    // Unset values are reported first, naming the missing one; otherwise the rule's own check
    // decides, and null means no problem.
    if (!sr.isValueSet()) return "Value is not set for " + sr.getMnemonicOfUnset();
    return sr.check();
  }

  private int getScheduleNumber() {
    int selectedIndex = cbScheduleNumber.getSelectedIndex();
    // Index -1 means no selection; 0 then stands for no schedule throughout the panel.
    if (selectedIndex == -1) return 0;
    String strNumber = ((String) cbScheduleNumber.getSelectedItem()).trim();
    // Parses from the second character of the trimmed item up to its first space, so an item
    // trimmed to "X12 Name" gives 12; it expects a space after the number.
    return FC.StringToInteger(strNumber.substring(1, strNumber.indexOf(' ')));
  }
  
  /**
   * True only while the two refresh methods rebuild the item list;
   * cbScheduleNumber_actionPerformed returns at once while it is set.
   */
  private transient boolean internalCbScheduleNumberAction;
  private void cbScheduleNumber_actionPerformed(ActionEvent e) {
    if (internalCbScheduleNumberAction) return;
    // Every selection change discards the extension choice by rebuilding its combo, so callers
    // that must keep it, such as putFields and refreshScheduleDefinitionsKeepingPosition, set it
    // again afterwards.
    tfScheduleNumber.setText((String) cbScheduleNumber.getSelectedItem());
    if (SST_EXTENSION_EXISTS) refreshCbSSTExtNumber();
  }

  private void cbScheduleNumber_keyTyped(KeyEvent e) {
    // Enter moves focus on to the extension combo, and the read-only mirror is refreshed on every
    // typed key.
    if (e.getKeyChar() == '\n') cbSSTExtNumber.requestFocus();
    tfScheduleNumber.setText((String) cbScheduleNumber.getSelectedItem());
  }

  private void cbSSTExtNumber_keyTyped(KeyEvent e) {
    // Enter moves focus on to the condition field; a missing selection clears the mirror field.
    if (e.getKeyChar() == '\n') tfCondition.requestFocus();
    Object selected = cbSSTExtNumber.getSelectedItem();
    tfSSTExtNumber.setText(selected == null ? null : selected.toString());
  }

  private void tfCondition_actionPerformed(ActionEvent e) {
    cbScheduleNumber.requestFocus();
  }

  /**
   * Re-create Combo Box to select SST Extension Number of the currently selected schedule
   */
  private void refreshCbSSTExtNumber() {
    // Clearing first means that with no schedule selected the combo stays empty, so getFromFields
    // reads no extension.
    cbSSTExtNumber.removeAllItems();
    int schedNumber = getScheduleNumber();
    if (schedNumber == 0) return;
    Schedule schedule = progsched.getSchedules().getSchedule(AllSchedules.numberToIndex(schedNumber));
    SSTExtSet sstExtSet = schedule.getSSTExtSet();
    // The EMPTY entry always comes first; after it comes one element per non-empty slot, carrying
    // the number from indexToNumber and the author tag title.
    cbSSTExtNumber.addItem(CbSSTExtElement.EMPTY);
    for (int i=0; i<SSTExtSet.MAX_ITEMS; i++) {
      if (! sstExtSet.isEmpty(i)) {
        cbSSTExtNumber.addItem(new CbSSTExtElement(SSTExtSet.indexToNumber(i), sstExtSet.getAuthorTag(i).getTitle()));
      }
    }
  }
  
  private void tfCondition_focusLost(FocusEvent e) {
  }

  /**
   * Only the first line reaches the status bar, so "Bad value\ndetails" reports "Bad value"; null
   * resets the status to normal.
   */
  private void showError(String errMsg) {
    if (errMsg != null) {
      int pos = errMsg.indexOf("\n");
      if (pos < 0) pos = errMsg.length();
      status.reportRuleError(errMsg.substring(0, pos));
    } else {
      status.reportNormal();
    }
  }

  private void add() {
    // A fresh rule is filled from the fields, so nothing in the list changes until the list panel
    // accepts it.
    SchedulingRule sr = new SchedulingRule();
    getFromFields(sr);
    // The empty check comes before validation so that a missing schedule gives its own message
    // instead of a generic one.
    if (sr.isEmpty()) {
      showError("Unable to add SST Rule: Schedule is not selected");
      return;
    }
    String errMsg = check(sr);
    if (errMsg != null) {
      showError(errMsg);
      return;
    }
    // The list panel returns null or an error text; both go through showError, so success also
    // resets the status.
    showError(listPanel.add(sr));
  }
  
  /**
   * Same steps as add, ending in the list panel's insert.
   */
  private void insert() {
    SchedulingRule sr = new SchedulingRule();
    getFromFields(sr);
    if (sr.isEmpty()) {
      showError("Unable to insert SST Rule: Schedule is not selected");
      return;
    }
    String errMsg = check(sr);
    if (errMsg != null) {
      showError(errMsg);
      return;
    }
    showError(listPanel.insert(sr));
  }
  
  /**
   * Same steps as add, ending in the list panel's update of its current row.
   */
  private void update() {
    SchedulingRule sr = new SchedulingRule();
    getFromFields(sr);
    if (sr.isEmpty()) {
      showError("Unable to update SST Rule: Schedule is not selected");
      return;
    }
    String errMsg = check(sr);
    if (errMsg != null) {
      showError(errMsg);
      return;
    }
    showError(listPanel.update(sr));
  }
  
  /**
   * Reads no fields; the list panel deletes its current row and returns its message.
   */
  private void delete() {
    showError(listPanel.delete());
  }

  /**
   * The button and hot-key handlers only delegate; the hot-key path passes a null event.
   */
  private void btnAdd_actionPerformed(ActionEvent e) {
    add();
  }

  private void btnInsert_actionPerformed(ActionEvent e) {
    insert();
  }

  private void btnUpdate_actionPerformed(ActionEvent e) {
    update();
  }

  private void btnDelete_actionPerformed(ActionEvent e) {
    delete();
  }

  /**
   * scans the meta-schedule from the current row and changes a schedule number to a different one
   */
  private void changeScheduleNumber() {
    // Does nothing without rules; the prompt shows the current row as a 1-based number.
    int entries = progsched.getSchedulingRules().getNumberOfRules();
    if (entries == 0) return;
    String userInput = (String)JOptionPane.showInputDialog(this
        , "Scan rows " + (listPanel.getCurrentRowIndex()+1) + " to " + entries + " and replace all schedules #N with schedules #M\n"
            + "Enter schedule number N (from) and M (to), comma separated:"
            , "Change schedule number"
            , JOptionPane.QUESTION_MESSAGE
            , null
            , null
            , null);
    if (userInput == null || userInput.length() == 0) return;
    // Input "3,7" splits into "3" and "7"; fields after the second one are ignored.
    String[] numbers = userInput.split(",");
    if (numbers.length < 2) return;
    int scheduleFrom = FC.StringToInteger(numbers[0], 5, 0);
    int scheduleTo = FC.StringToInteger(numbers[1], 5, 0);
    // A parsed 0 for either number stops the change before the list panel is asked.
    if (scheduleFrom == 0 || scheduleTo == 0) return;
    listPanel.changeScheduleNumber(scheduleFrom, scheduleTo);
  }
  
  /**
   * Tests each direct child through the recursive helper; the panel's own focus is not tested.
   */
  public boolean isFocused() {
    Component[] components = this.getComponents();
    for (int i=0; i<components.length; i++) {
      if (isFocused(components[i])) return true;
    }
    
    return false;
  }
  
  /**
   * This is single method to detect focus inside AWT component hierarchy, thus
   * solution is quite non-trivial. Among others, required functionality to detect 
   * focus inside container means the container itself or any of its descendants
   * @param component Component of the hierarchy
   * @return <code>true</code> if the component or any of its descendants owns the focus
   */
  private static boolean isFocused(Component component) {
    /*
     * If component is not container then proceed non-recursively
     */
    if (!(component instanceof Container)) return component.isFocusOwner();
    /* 
     * From this point component is container so proceed recursively 
     */
    /*
     * Component itself is focusable and focused 
     */
    if (component.isFocusable() && component.isFocusOwner()) return true;
    /*
     * Component is container with no descendants 
     */
    Component[] components = ((Container)component).getComponents();
    if (components.length == 0) return component.isFocusOwner();
    /*
     * Component is container with descendants so proceed recursively
     */
    for (int i=0; i<components.length; i++) {
      // The depth-first search ends at the first descendant that owns focus.
      if (isFocused(components[i])) return true;
    }
    return false;
  }
  
  @Override
  public void keyTyped(KeyEvent e) {
    // Only Enter is handled; it is sent to the handler of whichever combo owns focus, so focus
    // moves on even when the event arrives at the panel.
    if (e.getKeyChar() == '\n') {
      if (cbScheduleNumber.isFocusOwner()) {
        cbScheduleNumber_keyTyped(e);
      } else if (cbSSTExtNumber.isFocusOwner()) {
        cbSSTExtNumber_keyTyped(e);
      }
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    // Hot keys come first; if one consumed the event, navigation is skipped.
    hotKeyButtons.keyPressed(e);
    if (e.isConsumed()) return;
    int key = e.getKeyCode();
    switch (key) {
      // Modifiers are compared with ==, so only plain Ctrl matches; Ctrl+Shift+PageUp does not
      // move the list.
      case KeyEvent.VK_PAGE_UP: if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
        listPanel.movePageUp(); e.consume();
      } break;
      case KeyEvent.VK_PAGE_DOWN: if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
        listPanel.movePageDown(); e.consume();
      } break;
      case KeyEvent.VK_END: if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { 
        listPanel.moveToEnd(); e.consume();
      } break;
      case KeyEvent.VK_HOME: if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { 
        listPanel.moveToStart(); e.consume();
      } break;
      case KeyEvent.VK_UP: if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { 
        listPanel.moveUp(); e.consume();
      } break;
      case KeyEvent.VK_DOWN: if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) { 
        listPanel.moveDown(); e.consume();
      } break;
      case KeyEvent.VK_H: if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
        // The event is consumed even when the help button is hidden, so Ctrl-H does nothing else
        // in that case.
        if (btnHelp.isVisible()) Help.setHTMLFile(HELP_FILE_NAME);
        e.consume();
      } break;
      default:
    }
  }
  @Override
  public void keyReleased(KeyEvent e) {
    // Released keys go only to the hot-key buttons; no navigation happens on release.
    hotKeyButtons.keyReleased(e);
  }
  
  private void runHelpSignRefresher() {
    (new Thread(new Runnable() {
      public void run() {
        // Polls every 5333 ms for the life of the program; an interrupt is swallowed and the loop
        // continues.
        while (true) {
          btnHelp.setVisible(Help.htmlFileExists(HELP_FILE_NAME));
          try {Thread.sleep(5333);} catch (InterruptedException ex) {}
        }
      }
    },getSSTRuleHelpThreadName())).start();
  }
}
