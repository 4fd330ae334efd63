package IxreDor.Editors;

import General.FC;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractSSTCondition;
import IxreDor.Data.SST.SchedulingRule;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Data.SSTExtSet;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.FineControls;
import IxreDor.Display.TableColorRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** List of Scheduling rules
  *
  */
public class SSTRuleListPanel extends FineControls.ScrollPane implements ListPanel {

  private static final int MAX_ENTRIES = Const.getMaxNumberOfSchedulingRules();

  private static final int FONT_WIDTH_PLUS = 11;

  private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();

  private static final String SST_EXT_NAME = Const.getSSTExtensionDisplayName();
  
  private static final String SST_EXT_LETTER_CODE = Const.getSSTExtensionLetterCodeDisplay();
  
  private static final int SST_EXT_NUMBER_WIDTH = 
                String.valueOf(Const.getMaxNumberOfSSTExtensionsInSet()).length();

  /**
   * Column registry that works like an enum: each constructor call takes the next ordinal and
   * appends itself to values, so the declaration order is the column order in the table model.
   */
  private static class Col {

    private static int count = 0;

    private static final List<Col> values = new ArrayList<Col>();

    private static final Col SEQ_NUMBER = new Col("SEQ_NUMBER", "#", String.class);
    
    private static final Col SCHED_NUMBER = new Col("SCHED_NUMBER", "Sch", String.class);

    /**
     * Null when the SST extension is absent; every use must be guarded by SST_EXTENSION_EXISTS.
     */
    private static Col SST_EXT_NUM;

    private static final Col CONDITION;

    /**
     * Ordinals are handed out in construction order: SEQ_NUMBER 0, SCHED_NUMBER 1, then
     * SST_EXT_NUM 2 and CONDITION 3 when the extension exists, or CONDITION 2 when it doesn't.
     */
    private int ordinal = count++;

    private String name;
    private String title;
    private Class<?> clazz;

    // the optional SST extension column comes before the condition column
    static {
      if (SST_EXTENSION_EXISTS) {
        SST_EXT_NUM = new Col("SST_EXT_NUM", SST_EXT_NAME, String.class);
      } else {
        SST_EXT_NUM = null;
      }
      CONDITION = new Col("CONDITION", "Condition", String.class);
    }

    private Col(String name, String title, Class<?> clazz) {
      this.name = name;
      this.title = title;
      this.clazz = clazz;
      values.add(this);
    }

    public int ordinal() {
      return ordinal;
    }

    public String toString() {
      return name;
    }

    public String getTitle() {
      return title;
    }

    public Class<?> getClazz() {
      return clazz;
    }

    /**
     * Returns a fresh array on each call, and the table model calls this for every column lookup.
     */
    public static Col[] values() {
      return values.toArray(new Col[0]);
    }
  }

  /**
   * Widths are digit counts. For example, a maximum of 128 entries gives WD_NUM 3, which is 33
   * pixels at FONT_WIDTH_PLUS 11.
   */
  private static final int WD_NUM = String.valueOf(MAX_ENTRIES).length();
  private static final int WD_SCHED = String.valueOf(AllSchedules.MAX_ITEMS).length();
  private static int WD_SST_EXT_NUM;
  private static final int WD_NUM_PIX = WD_NUM * FONT_WIDTH_PLUS;
  private static final int WD_SCHED_PIX = WD_SCHED * FONT_WIDTH_PLUS;
  private static final int WD_SST_EXT_NUM_PIX;

  static {
    if (SST_EXTENSION_EXISTS) {
      // The column must fit whichever is wider, the header title or the largest set number. A
      // five-letter title and a two-digit maximum give 5 characters, or 55 pixels.
      WD_SST_EXT_NUM = Math.max(SST_EXT_NAME.length(), 
                       String.valueOf(Const.getMaxNumberOfSSTExtensionsInSet()).length());
    } else {
      WD_SST_EXT_NUM = 0;
    }
    WD_SST_EXT_NUM_PIX = WD_SST_EXT_NUM * FONT_WIDTH_PLUS;
  }

  private final ClnIxreDor_ControlPar clnCP;

  private ProgSched progsched;
  private SchedulingRules rules;
  private AllSchedules schedules;
  
  private final SSTsPanel sstsPanel;
  
  private SchedulingRules prevRules;

  private JTable table;
  private ListSelectionModel rowSM;
  private AbstractTableModel dataModel;
  private TableColorRenderer renderer = new TableColorRenderer();
  /**
   * The table always has MAX_ENTRIES rows whatever the rule count; rows past the last rule stay
   * blank. changed[] is indexed by the same row number.
   */
  private Object[][] data = new Object[MAX_ENTRIES][Col.values().length];
  private boolean[] changed = new boolean[MAX_ENTRIES];

  private int numberOfChangedEntries;
  
  private transient List<RuleListChangedListener> changedListeners = new ArrayList<RuleListChangedListener>();
  private final transient Object syncChangedListeners = new Object();
  private final transient RuleListChangedEvent CHANGED_EVENT;

  /** Constructor
    * @param clnCP ClnIxreDor_ControlPar
    * @param progsched ProgSched
    * @param sstsPanel SSTsPanel
    */
  public SSTRuleListPanel(ClnIxreDor_ControlPar clnCP, ProgSched progsched, SSTsPanel sstsPanel) {
    super();

    this.clnCP = clnCP;
    this.progsched = progsched;
    this.rules = progsched.getSchedulingRules();
    this.schedules = progsched.getSchedules();
    this.sstsPanel = sstsPanel;

    CHANGED_EVENT = new RuleListChangedEvent(this);

    // jbInit must run before initList and reset, because both write through the table and rowSM it
    // creates.
    jbInit();
    initList();
    renderer.setReadonly(progsched.isReadonly());
    reset(null);
  }

  /** Get string representation of SST Extension
    * @param rule SchedulingRule
    * @return String
    */
  private String getStrValueOfSSTExt(SchedulingRule rule) {
    // Callers check SST_EXTENSION_EXISTS first; without the extension there is no column to fill.
    if (!SST_EXTENSION_EXISTS) {
      throw new RuntimeException("illegal call");
    }
    if (rule.isEmpty()) {
      return "";
    }  
    int sstExtNumber = rule.getSSTExtNumber();
    // Extension number 0 means no extension is assigned, so there is no author tag to look up.
    if (sstExtNumber == 0) {
      return "empty";
    }

    Schedule schedule = schedules.getSchedule(
                          AllSchedules.numberToIndex(rule.getScheduleNumber()));
    SSTExtSet sstExtSet = schedule.getSSTExtSet();
    // A nonzero extension number is shown as letter code, zero-padded number, three spaces, then
    // the author tag title. With a width of 2, extension 7 becomes the letter code followed by
    // "07".
    return SST_EXT_LETTER_CODE +
           FC.padLeft(String.valueOf(sstExtNumber), SST_EXT_NUMBER_WIDTH, '0') +
           "   " +
           sstExtSet.getAuthorTag(SSTExtSet.numberToIndex(sstExtNumber)).getTitle();

  }

  /** Reset the list
    * @param e ProgSchedStorageEvent
    */
  public void reset(ProgSchedStorageEvent e) {
    // Only a retrieve replaces the underlying progsched; other storage events keep the current
    // rules and only rebase the change tracking.
    if ((e != null) && e.isRetrieved()) {
      progsched = e.getProgsched();
      this.rules = progsched.getSchedulingRules();
      this.schedules = progsched.getSchedules();
      renderer.setReadonly(progsched.isReadonly());
    }

    // The snapshot becomes the baseline for change flags and revert. It must be taken before
    // updateAllEntries, which compares every row against it.
    prevRules = rules.clone();  
    setEntryNotChangedFlags();

    updateAllEntries();

    // The first row is selected only on construction or retrieve, so the editor shows the first
    // rule. Other events keep the user's row.
    if ((e == null) || e.isRetrieved()) {
      if (sstsPanel.getEditorPanel() != null) {
        rowSM.clearSelection();
        rowSM.setSelectionInterval(0, 0);
      }
    }
    repaint();
  }

  /** Set new progsched
    * @param progsched ProgSched
    */
  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    this.rules = progsched.getSchedulingRules();
    this.schedules = progsched.getSchedules();
    renderer.setReadonly(progsched.isReadonly());
    reset(null);
  }

  /** Revert list of rules to previous */
  public void revert() {
    // Copies the saved snapshot back into the live rules. setProgsched then takes a new snapshot
    // and clears every change flag.
    rules.put(prevRules);
    setProgsched(progsched);
  }

  /** Update all current view of entries */
  public void updateAllEntries() {
    // reselect the current row to refresh the rule editor
    if (sstsPanel.getEditorPanel() != null) {
      int index = rowSM.getMinSelectionIndex();
      if (index >= 0) {
        // Clearing first makes the selection listener fire even when the same row is selected
        // again, so the rule editor reloads the rule.
        rowSM.clearSelection();
        rowSM.setSelectionInterval(index, index);
      }
    }

    // Rule type counts must be current before rows are redrawn and before other code reads them.
    rules.countRuleTypes();
    
    int totalRules = rules.getNumberOfRules();
    for (int i = 0; i < totalRules; i++) {
      updateRow(i);
    }

    // Rows that held rules in the snapshot but are now past the end are blanked. This also marks
    // them changed, because the snapshot had a rule there. Later rows are blanked too, as they may
    // still show a list set before the snapshot was taken.
    for (int i = rules.getNumberOfRules(); i < 
                              MAX_ENTRIES; i++) {
      setEmptyRow(i);
    }

    if (sstsPanel.getEditorPanel() != null) {
      sstsPanel.numberOfRulesChanged();
    }
    repaint();
  }

  private void jbInit() {

    table = new JTable(); 
    dataModel = new AbstractTableModel() {

      public int getColumnCount() { return Col.values().length; }

      public int getRowCount() { return data.length;}

      public Object getValueAt(int row, int col) { return data[row][col]; }

      public String getColumnName(int col) { return Col.values()[col].getTitle(); }

      public Class<?> getColumnClass(int col) { return Col.values()[col].getClazz(); }

      public boolean isCellEditable(int row, int col) {
        return false;
      }

      // Also repaints the header, so anything the header shows from the change state stays current
      // after each cell write.
      public void setValueAt(Object aValue, int row, int col) {
        data[row][col] = aValue;
        fireTableCellUpdated(row, col);
        table.getTableHeader().repaint();
      }

    };
    table.setModel(dataModel);
    table.setShowGrid(true);
    TableColumnModel columnModel = table.getColumnModel();

    renderer.setup(this);
    table.setRowHeight(18);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    table.addMouseMotionListener(new MouseMotionListener() {

      public void mouseDragged(MouseEvent e) {
      }

      public void mouseMoved(MouseEvent e) {
        mouseMovedOverTable(e);
      }
    });

    table.getTableHeader().addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
          // A right click on the header reverts, but only when there are changes and every
          // schedule used by the saved rules still exists.
          if ((numberOfChangedEntries > 0) && isRevertAvailable()) {
            revert();
          }
        }
      }

    });

    rowSM = table.getSelectionModel();
// select a row in list
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) {
          return;
        }

        if (lsm.getValueIsAdjusting()) {
          return;
        }

        // A selected row past the last rule loads an empty rule, so the editor can add a new one
        // there.
        if ((rules != null) && (lsm.getMinSelectionIndex() < rules.getNumberOfRules())) {
          sstsPanel.getEditorPanel().getRuleEditor().putRule(
            rules.getRule(lsm.getMinSelectionIndex()));
        } else {
          sstsPanel.getEditorPanel().getRuleEditor().putRule(SchedulingRule.getEmptyRule());
        }
      }
    });
    columnModel.getColumn(Col.SEQ_NUMBER.ordinal()).setMinWidth(WD_NUM_PIX);
    columnModel.getColumn(Col.SEQ_NUMBER.ordinal()).setMaxWidth(WD_NUM_PIX);

    columnModel.getColumn(Col.CONDITION.ordinal()).setPreferredWidth(160);

    columnModel.getColumn(Col.SCHED_NUMBER.ordinal()).setMinWidth(WD_SCHED_PIX);
    columnModel.getColumn(Col.SCHED_NUMBER.ordinal()).setMaxWidth(WD_SCHED_PIX);

    if (SST_EXTENSION_EXISTS) {
      TableColumn column = columnModel.getColumn(Col.SST_EXT_NUM.ordinal());
      column.setMinWidth(WD_SST_EXT_NUM_PIX);
      column.setMaxWidth(2 * WD_SST_EXT_NUM_PIX);
    }

    table.addFocusListener(new FocusAdapter() {

      public void focusGained(FocusEvent e) {
        // The table passes focus straight to the rule editor; key navigation goes through the move
        // methods instead.
        sstsPanel.getEditorPanel().getRuleEditor().requestFocus();
      }
    });

    getViewport().setPreferredSize(new Dimension(230, 0));
    getViewport().add(table, null);
  }

  /** Checks if table row has focused
    * @return boolean
    */
  public boolean isFocused() {
    return table.isFocusOwner();
  }

  /** Returns current row index
    * @return int
    */
  public int getCurrentRowIndex() {
    return table.getSelectedRow();
  }

  /** Indicates that list has changes relative to last saved version
    * @return boolean
    */
  public boolean isChanged() {
    if (numberOfChangedEntries > 0) {
      return true;
    } 
    return false;
  }

  /** Returns a number of changed entries
    * @return int
    */
  public int getNumberOfChangedEntries() {
    return numberOfChangedEntries;
  }

  /** Change Schedule Number in all entries that have
    * the same number
    * @param scheduleFrom Schedule number to be replaced.
    * @param scheduleTo New Schedule number to replace with.
    * 
    * @return boolean Flag that operation succes or failed.
    */
  public boolean changeScheduleNumber(int scheduleFrom, int scheduleTo) {
    // Schedule number 0 is rejected on either side and counts as a failure.
    if ((scheduleFrom == 0) || (scheduleTo == 0)) {
      return false;
    }

    int numEntries = rules.getNumberOfRules();

    if (numEntries == 0) {
      return false;
    }

    int currentRow = table.getSelectedRow();

    // Only rules from the selected row down are renumbered. If no row is selected, getSelectedRow
    // is -1 and getRule(-1) is called.
    for (int i = currentRow; i < numEntries; i++) {
      SchedulingRule entry = rules.getRule(i);
      if (entry.getScheduleNumber() == scheduleFrom) {
        entry.putScheduleNumber(scheduleTo);
        updateRow(i);
      }
    }

    repaint();

    return true;
  }

  /** Indicates that revert is available
    * @return boolean
    */
  public boolean isRevertAvailable() {
    AllSchedules schedules = progsched.getSchedules();
    int numberOfRules = prevRules.getNumberOfRules();
    for (int i = 0; i < numberOfRules; i++) {
      SchedulingRule rule = prevRules.getRule(i);
      int schedNumber = rule.getScheduleNumber();
      // Revert is refused if any schedule used by the saved rules is now empty, because reverting
      // would point rules at missing schedules.
      if (schedules.getSchedule(AllSchedules.numberToIndex(schedNumber)).
            isEmpty()) {
        return false;
      }
    }
    return true;
  }

  /** Deletes a current selected scheduling rule 
    * @return String With not null value on error otherwise null
    */
  public String delete() {
    int index = table.getSelectedRow();
    if (index < 0) {
      return "No row selected";
    }
    return delete(index);
  }

  /** Deletes a entry in list. Entries below are moved up
    * @param index Index in list
    * 
    * @return String With not null value on error otherwise null
    */
  public String delete(int index) {
    if ((index >= 0) && (index < rules.getNumberOfRules())) {

      rules.deleteRule(index);
      
      int numberOfDeletedRows = 1;
      
      // Deleting the head rule can leave rules at the head that the rule list says must also go.
      // They are removed at the same index, so each removal shifts the next one into place.
      if ((index == 0) &&  (rules.getNumberOfRules() > 1)) {
        numberOfDeletedRows += rules.getNumberToDeleteAtHead();
      }
      
      for (int i = 1; i < numberOfDeletedRows; i++) {
        rules.deleteRule(index);
      }
      
      int k = index;
      while (k < rules.getNumberOfRules()) {
        updateRow(k++);
      }
      // As many rows are blanked below the new end as rules were removed, so no stale text is left
      // behind.
      for (int i = 0; i < numberOfDeletedRows; i++) {
        setEmptyRow(k++);
      }
      if (rules.getNumberOfRules() > 0) {
        // If the last rule was deleted, selection moves up one row. Otherwise the selected row now
        // holds the next rule, so it is pushed to the editor directly, since the selection did not
        // change.
        if (index == rules.getNumberOfRules()) {
          table.setRowSelectionInterval(index-1, index-1);
          Util.keepRowVisible(index-1, getViewport(), table);
        } else {
          sstsPanel.getEditorPanel().getRuleEditor().putRule(
            rules.getRule(index));
        }
      } else {
        sstsPanel.getEditorPanel().getRuleEditor().putRule(SchedulingRule.
          getEmptyRule());
      }
      sstsPanel.numberOfRulesChanged();
      return null;
    } else if ((index >= 0) && (index < MAX_ENTRIES)) {
      return "empty row, " + (index+1);
    } else {
      return "illegal row, " + (index+1);
    }

  }

  /** Update a current selected entry
    * @param rule SchedulingRule
    * 
    * @return String With not null value on error otherwise null
    */
  public String update(SchedulingRule rule) {
    int index = table.getSelectedRow();
    if (index < 0) {
      return "No row selected";
    }

    if (index < rules.getNumberOfRules()) {
      // check position for Start and last Rules
      AbstractSSTCondition condition = rule.getSSTCondition();
      // Placement rules for replacing a rule: DEFAULT only in the last slot; an absolute start
      // rule at or after the last range rule; an absolute range rule no lower than just after the
      // range block.
      if (condition.isDefaultCondition()) {
        if (index != (rules.getNumberOfRules() - 1)) {
          return "DEFAULT rule can be updated only at last position";
        }
      } else if (condition.isStartCondition() &&
               !condition.isRelative()) {
        int lastInd = Math.max(0, rules.getIndexOfLastRangeCondition());
        if (index < lastInd) {
          return "Incorrect position for Start Rule";
        }
      } else if (condition.isRangeCondition() &&
               !condition.isRelative()) {
        int lastInd = Math.min(rules.getNumberOfRules() - 1, 
                               rules.getNumberOfRangeRules());
        if (index > lastInd) {
          return "Incorrect position for Range Rule";
        }
      } else {
        // Start conditions that are not caught above (that is, relative ones) are tried in place
        // at row 0 over a range rule. If that would force deletions at the head, the old rule is
        // put back and the update is refused.
        SchedulingRule save = rules.getRule(0);
        if ((index == 0) && 
             condition.isStartCondition() &&
             (rules.getNumberOfRules() > 1) &&
             save.getSSTCondition().isRangeCondition()) {

          rules.updateRule(index, rule);
          if (rules.getNumberToDeleteAtHead() > 0) {
            rules.updateRule(index, save);
            return "Incorrect position for update";
          }
        }
      } // end table position checking
      
      rules.updateRule(index, rule);
      updateRow(index);
      return null;
    } else {
      // if we are out of table, this is actually insert new
      return add(rule);
    }
  }

  /** Inserts a new entry at the selected row
    * With insert the entry at that row is moved down
    * @param rule SchedulingRule 
    * 
    * @return String With not null value on error otherwise null
    */
  public String insert(SchedulingRule rule) {
    return insert(table.getSelectedRow(), rule);
  }

  /** Inserts a new entry at index
    * @param index Index in list
    * @param rule SchedulingRule
    * 
    * @return String With not null value on error otherwise null
    */
  private String insert(int index, SchedulingRule rule) {

    // -1 (no selection) passes through and reaches add via the else branch, since -1 is compared
    // against the rule count.
    if (index < -1) {
      return null;
    }

    if (index < rules.getNumberOfRules()) {
      // check position for Start and last Rules
      AbstractSSTCondition condition = rule.getSSTCondition();
      if (condition.isDefaultCondition()) {
        return "DEFAULT rule can be inserted/added as the last entry in the list";
      } else if (condition.isStartCondition() &&
                !condition.isRelative()) {
        int lastInd = rules.getNumberOfRules() - 1;
        // Absolute start rules must stay in the block just before a DEFAULT rule, if there is one.
        // For example, 6 rules with DEFAULT and 2 start rules give firstInd 6-1-1-2+1 = 3 and
        // lastInd 5.
        int firstInd = lastInd - (rules.isDefaultRulePresent() ? 1 : 0)
                       - rules.getNumberOfStartRules() + 1;
        if ((index < firstInd) || (index > lastInd)) {
          return "Incorrect position for Start Rule";
        }
      } else if (condition.isRangeCondition() &&
                !condition.isRelative()) {
        int lastInd = Math.min(rules.getNumberOfRules() - 1, 
                               rules.getNumberOfRangeRules());
        int firstInd = 0;
        if ((index < firstInd) || (index > lastInd)) {
          return "Incorrect position for Range Rule";
        }
      } else if ((index == 0) && 
               condition.isStartCondition() && 
               rules.getRule(0).getSSTCondition().isRangeCondition()) {
          
        // A trial insert at the head, undone if it would force head deletions. When it is kept,
        // insertRule below adds the rule a second time.
        rules.addRule(rule, index - 1);
        if (rules.getNumberToDeleteAtHead() > 0) {
          rules.deleteRule(index);
          return "Incorrect position for update";
        }
      }
      insertRule(index, rule);
      return null;
    } else {
      // if we are out of table, this is actually add new
      return add(rule);
    }
  }

  /** Insert a new entry at index. This method doesn't
    * make any check that Start rule index is correct.
    *
    * @param index Index in list
    * @param rule SchedulingRule 
    */
  private void insertRule(int index, SchedulingRule rule) {

    // addRule takes the index of the rule to insert after, so index - 1 places the new rule at
    // index; -1 puts it first.
    rules.addRule(rule, index - 1);

    for (int ind = index; ind < rules.getNumberOfRules(); ind++) {
      updateRow(ind);
    }

    // Selecting the new row makes the selection listener load it into the editor.
    table.setRowSelectionInterval(index, index);
    sstsPanel.numberOfRulesChanged();
  }

  /** Add rule in the list
    * @param rule SchedulingRule
    * 
    * @return String With not null value on error otherwise null
    */
  public String add(SchedulingRule rule) {
    AbstractSSTCondition condition = rule.getSSTCondition();

    // Placement when no position is given: DEFAULT goes last and only once; other rules go before
    // DEFAULT; absolute range rules go at the end of the range block.
    if (condition.isDefaultCondition()) {
      if (rules.isDefaultRulePresent()) {
        return "DEFAULT rule is already present in the list";
      } else {
        addRule(rule);
        return null;
      }
    } else if (condition.isStartCondition() &&
               !condition.isRelative()) {
      if (!rules.isDefaultRulePresent()) {
        addRule(rule);
      } else {
        insertRule(rules.getNumberOfRules()-1, rule);
      }
      return null;
    } else if (condition.isRangeCondition() &&
               !condition.isRelative()) {
      if (rules.getNumberOfRangeRules() == rules.getNumberOfRules()) {
        addRule(rule);
      } else {
        insertRule(rules.getNumberOfRangeRules(), rule);
      }
      return null;
    }
    if (!rules.isDefaultRulePresent()) {
      addRule(rule);
      return null;
    }
    insertRule(rules.getNumberOfRules()-1, rule);
    return null;
  }

  /** Add rule in to the list
    * @param rule SchedulingRule
    */
  private void addRule(SchedulingRule rule) {
    rules.addRule(rule);

    int index = rules.getNumberOfRules() - 1;
    updateRow(index);
    table.setRowSelectionInterval(index, index);
    sstsPanel.numberOfRulesChanged();
  }

  /** Move up to one row in list of entries
    */
  public void moveUp() {
    int currentRow = table.getSelectedRow();
    if (currentRow > 0) {
      table.setRowSelectionInterval(currentRow - 1, currentRow - 1);
      Util.keepRowVisible(currentRow - 1, getViewport(), table);
    }
  }

  /** Move down to one row in list of entries
    */
  public void moveDown() {
    int currentRow = table.getSelectedRow();
    // When no row is selected, currentRow is -1 and the first row gets selected.
    if (currentRow < MAX_ENTRIES-1) {
      table.setRowSelectionInterval(currentRow + 1, currentRow + 1);
      Util.keepRowVisible(currentRow + 1, getViewport(), table);
    }
  }

  /** Move page up
    */
  public void movePageUp() {
    Util.movePageUp(getViewport(), table);
  }

  /** Move page down
    */
  public void movePageDown() {
    Util.movePageDown(getViewport(), table);
  }

  /** Move to start position in table
    */
  public void moveToStart() {
    int currentRow = 0;
    table.setRowSelectionInterval(currentRow, currentRow);
    Util.keepRowVisible(currentRow, getViewport(), table);
  }

  /** Move to end position in table
    */
  public void moveToEnd() {
    // With no rules, this goes to row 0 rather than -1.
    int currentRow = Math.max(rules.getNumberOfRules()-1, 0);
    table.setRowSelectionInterval(currentRow, currentRow);
    Util.keepRowVisible(currentRow, getViewport(), table);
  }

  /** Check for difference with previous saved state.
    * Count difference and fire event if 
    * numberOfChangedEntries becomes 1 or drops back to 0
    * @param index index in list
    */
  private void checkForDiffWithPrevious(int index) {
    // A row counts as changed when its rule is not found anywhere in the snapshot, or when the row
    // is now empty but the snapshot had a rule there. Position alone does not count. Events fire
    // only on the 0↔1 crossings of the count.
    if (index < rules.getNumberOfRules()) {
      if (prevRules.findRule(rules.getRule(index)) < 0) {
        if (!changed[index]) {
          changed[index] = true;
          if (++numberOfChangedEntries == 1) {
            fireRuleListChangedEvent();
          }
        }
      } else {
        if (changed[index]) {
          changed[index] = false;
          if (--numberOfChangedEntries == 0) {
            fireRuleListChangedEvent();
          }
        }
      }
    } else if (index < prevRules.getNumberOfRules()) {
      if (!changed[index]) {
        changed[index] = true;
        if (++numberOfChangedEntries == 1) {
          fireRuleListChangedEvent();
        }
      }
    } else {
      if (changed[index]) {
        changed[index] = false;
        if (--numberOfChangedEntries == 0) {
          fireRuleListChangedEvent();
        }
      }
    }
  }

  /** Update row in list
    * @param index
    */
  private void updateRow(int index) {
    SchedulingRule rule = rules.getRule(index);
    if (rule.isEmpty()) {
      setEmptyRow(index);
      return;
    }
    // Row numbers are one-based and zero-padded to the width of MAX_ENTRIES.
    table.setValueAt(FC.padLeft(String.valueOf(index + 1), WD_NUM, '0'), index,
      Col.SEQ_NUMBER.ordinal());

    table.setValueAt(rule.getSSTConditionAsStr(), index, Col.CONDITION.ordinal());
    table.setValueAt(FC.padLeft(String.valueOf(rule.getScheduleNumber()), WD_SCHED, '0'), 
      index, Col.SCHED_NUMBER.ordinal());
    if (SST_EXTENSION_EXISTS) {
      table.setValueAt(getStrValueOfSSTExt(rule), index, Col.SST_EXT_NUM.ordinal());
    }
    checkForDiffWithPrevious(index);
  }

  /** Init list and fill with default values
    */
  private void initList() {
    for (int i = 0; i < MAX_ENTRIES; i++) {

      table.setValueAt(FC.padLeft(String.valueOf(i + 1), WD_NUM, '0'), i,
        Col.SEQ_NUMBER.ordinal());

      fillBlankRow(i);
    }
  }

  /** Set blank value in row in table
    * @param index
    */
  private void setEmptyRow(int index) {
    fillBlankRow(index);
    checkForDiffWithPrevious(index);
  }

  /** Set blank value in row in table
    * Not updates the row number
    * @param index
    */
  private void fillBlankRow(int index) {
    table.setValueAt("", index, Col.CONDITION.ordinal());

    table.setValueAt("", index, Col.SCHED_NUMBER.ordinal());
    if (SST_EXTENSION_EXISTS) {
      table.setValueAt("", index, Col.SST_EXT_NUM.ordinal());
    }

  }

  /** Clean list from blank entries
    */
  public void clean() {
    int row = 0;
    // Does not step forward after a delete, because the next rule shifts into the same row.
    while (row < rules.getNumberOfRules()) {
      if (rules.getRule(row).isEmpty()) {
        delete(row);
      } else {
        row++;
      }
    }
  }

  /** Set not changed for all entries */
  private void setEntryNotChangedFlags() {
    // An event fires only if something was marked changed before, so listeners see the transition
    // back to "no changes".
    for (int i = 0; i < changed.length; i++) {
      changed[i] = false;
    }
    int before = numberOfChangedEntries;
    numberOfChangedEntries = 0;
    if (before > 0) {
      fireRuleListChangedEvent();
    }
  }

  /** Get table
    * @return JTable
    */
  public JTable getTable() {
    return table;
  }

  /** Returns true if entry has difference with previous version
    * @param index int
    * @return boolean
    */
  public boolean isDiffWithPrev(int index) {
    return changed[index];
  }
  
  /** Add the specified RuleListChangedListener to this list
    * @param listener RuleListChangedListener
    */
  void addRuleListChangedListener(RuleListChangedListener listener) {
    synchronized (syncChangedListeners) {
      changedListeners.add(listener);
    }
  }

  /** Removes the specified RuleListChangedListener from the list
    * @param listener RuleListChangedListener
    */
  void removeRuleListChangedListener(RuleListChangedListener listener) {
    synchronized (syncChangedListeners) {
      changedListeners.remove(listener);
    }
  }

  /** Fires event that state of list has been change in
    * terms differ from previous version of list
    */
  private void fireRuleListChangedEvent() {
    // Listeners are called while the lock is held, so a listener that adds or removes a listener
    // in the same call fails with a concurrent modification error.
    synchronized (syncChangedListeners) {
      for (RuleListChangedListener listener : changedListeners) {
        listener.stateChanged(CHANGED_EVENT);
      }
    }
  }

  private void mouseMovedOverTable(MouseEvent e) {
    int col = table.columnAtPoint(e.getPoint());
    int row = table.rowAtPoint(e.getPoint());
    if ((col != -1) && (row != -1)) {
      Rectangle rect = table.getCellRect(row, col, false);
      TableCellRenderer renderer = table.getCellRenderer(row, col);
      Component component = table.prepareRenderer(renderer, row, col);
      if (component != null && (component instanceof JLabel)) {
        JLabel label = (JLabel) component;
        String val = label.getText();
        // A tooltip is shown only when the text is wider than the cell, with 2 pixels allowed for
        // the border. Otherwise it is cleared, so an old one does not linger.
        if ((val != null) && (label.getFontMetrics(label.
            getFont()).stringWidth(val) > rect.getWidth() - 2.0)) {
          label.setToolTipText(val);
        } else {
          label.setToolTipText(null);
        }
      }
    }
  }

} /* end class */
