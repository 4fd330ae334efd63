/*
 * Shows a fixed table of schedule slots, one row per slot index, and keeps it in step with the
 * editor and command panels reached through the schedules panel. Each reset clones all schedules
 * as a baseline. Per-slot changed flags and a count are recomputed against that baseline, and
 * listeners hear only when the count moves between zero and nonzero. Selecting a row first commits
 * the editor through saveEdited; if that refuses, the selection snaps back to the hot index. Undo
 * restores the hot slot from the baseline, and redo reapplies a copy taken just before that undo.
 */
package IxreDor.Editors;

import General.FC;
import General.KRTable;
import General.MessageWindow;
import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.FineControls;
import IxreDor.Display.TableColorRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ScheduleListPanel extends FineControls.ScrollPane implements SlotListPanel {

  // Enumeration with column names
  private static enum Col {
    /**
     * The constant order fixes the column order, because ordinal() serves as the model column
     * index throughout.
     */
    SEQ_NUMBER("#", String.class),
    TITLE("Title", String.class),
    TIMESTAMP("Timestamp", String.class),
    AUTHOR("Author", String.class);
        
    private String title;
    private Class<?> clazz;
    Col(String title, Class<?> clazz) {
      this.title = title;
      this.clazz = clazz;
    }
    public String getTitle() {
      return title;
    }
    public Class<?> getClazz() {
      return clazz;
    }
  }

  private static final int MAX_ENTRIES = AllSchedules.MAX_ITEMS;
  private static final int QTY_OF_COLS = Col.values().length;
  /**
   * Digit count of MAX_ENTRIES, used to zero-pad slot numbers; if it were 256, WD would be 3 and
   * slot 7 would show as "007".
   */
  private static final int WD = FC.IntegerToString(MAX_ENTRIES).length();
  private static final KeyStroke CTRL_UP = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_PAGE_UP = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_PAGE_DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_HOME = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_END = KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_A = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_E = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
  /**
   * Passed to the table's excludeKeystrokes in the constructor.
   */
  private static final KeyStroke[] excludedKeystrokes = { CTRL_UP, CTRL_DOWN, CTRL_PAGE_UP, CTRL_PAGE_DOWN, CTRL_HOME, CTRL_END, CTRL_A, CTRL_E };

  private final ClnIxreDor_ControlPar clnCP;
  private ProgSched progsched;
  private AllSchedules schedules;
  private final SchedulesPanel schedulesPanel;
  /**
   * Baseline cloned in reset; diff checks, undo and revert all read from it.
   */
  private  AllSchedules prevSchedules;
  /**
   * Non-null only from an undo until the next setRedoEnabled(false).
   */
  private Schedule redoSchedule = null;
  private AuthorTag redoAuthorTag = null;
  public AuthorTag newAuthorTag = new AuthorTag();
  private KRTable table = new KRTable();
  private ListSelectionModel rowSM;
  private TableModel dataModel;
  private TableColorRenderer renderer = new TableColorRenderer();

  /**
   * Backing store for the table model, with a fixed MAX_ENTRIES rows.
   */
  private Object data[][] = new Object[MAX_ENTRIES][QTY_OF_COLS];

  /**
   * numberOfChangedEntries counts the true flags here, and each place that flips a flag adjusts
   * the count by one.
   */
  private boolean changed[] = new boolean[MAX_ENTRIES];
  private int numberOfChangedEntries;
  /**
   * Set while the listener puts the selection back itself, so that its own callback returns at
   * once.
   */
  private transient boolean internalSelectionRevert;

  // Changed listeners:
  private transient Vector<SchedulesChangedListener> changedListeners = new Vector<SchedulesChangedListener>();
  private final transient Object syncChangedListeners = new Object();
  /**
   * One event instance, with the schedules panel as source, reused for every notification.
   */
  private final transient SchedulesChangedEvent CHANGED_EVENT;

  /**
   * jbInit must run before initList, because initList writes through the model that jbInit
   * installs. The final selection call fires the selection listener, which runs saveEdited and
   * loads the hot slot into the editor and command panel.
   */
  public ScheduleListPanel(ClnIxreDor_ControlPar clnCP, ProgSched progsched, SchedulesPanel schedulesPanel) {
    this.clnCP = clnCP;
    this.progsched = progsched;
    schedules = progsched.getSchedules();
    this.schedulesPanel = schedulesPanel;
    CHANGED_EVENT = new SchedulesChangedEvent(this.schedulesPanel);
    jbInit();
    initList();
    renderer.setReadonly(progsched.isReadonly());
    reset(null);
    rowSM.setSelectionInterval(schedules.hotIndex, schedules.hotIndex);
    table.excludeKeystrokes(excludedKeystrokes);
  }

  public void requestFocus() {
    table.requestFocus();
  }

  /**
   * Only a retrieved storage event swaps in a new progsched. Every call takes a fresh baseline,
   * clears the flags, redraws the rows and disables undo and redo. The editor is reloaded only for
   * a null or retrieved event, so a store event rebases without touching the editor's contents.
   */
  public void reset(ProgSchedStorageEvent e) {
    if(e != null && e.isRetrieved()) {
      progsched = e.getProgsched();
      schedules = progsched.getSchedules();
      renderer.setReadonly(progsched.isReadonly());
    }
    // From here on, changes are measured against the schedules as they stand at this moment.
    prevSchedules = (AllSchedules) schedules.clone();
    setEntryNotChangedFlags();
    updateAllEntries();
    setRedoEnabled(false);
    schedulesPanel.getCommandPanel().setBtnUndoEnabled(false);
    if(e == null || e.isRetrieved()) { // If the panel is restored from disk, reset the object editor panel
      schedulesPanel.getEditorPanel().refreshProgramDefinitions();
      schedulesPanel.getEditorPanel().setSchedule(schedules.getHotSchedule());
      schedulesPanel.getEditorPanel().setScheduleNumber(AllSchedules.indexToNumber(schedules.hotIndex));
    }
  }

  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    schedules = progsched.getSchedules();
    renderer.setReadonly(progsched.isReadonly());
    reset(null);
  }

  /**
   * Copies back from the baseline only the slots flagged as changed, then setProgsched runs reset,
   * which takes a new baseline and clears all flags.
   */
  public void revert() {
    for(int i = 0; i < MAX_ENTRIES; i++) {
      if (changed[i]) schedules.fill(prevSchedules, i);
    }
    setProgsched(progsched);
  }

  public int getHotIndex() {
    return schedules.hotIndex;
  }

  public AuthorTag getHotAuthorTag() {
    return schedules.getHotAuthorTag();
  }

  private void initList() {
    for(int i = 0; i < MAX_ENTRIES; i++) {
      // Column 0 shows the slot number from indexToNumber, padded to WD; the blank strings fill
      // the other cells until updateTableRow writes them.
      table.setValueAt(FC.padLeft(""+AllSchedules.indexToNumber(i), WD, '0'), i, Col.SEQ_NUMBER.ordinal());
      table.setValueAt("         ", i, Col.TITLE.ordinal());
      table.setValueAt("      ", i, Col.TIMESTAMP.ordinal());
      table.setValueAt("        ", i, Col.AUTHOR.ordinal());
    }
  }

  private void jbInit() {
    table.setShowGrid(true);
    // Read-only view over data: edits happen in the editor panel, and setValueAt also repaints the
    // header.
    dataModel = new AbstractTableModel() {
      public int getColumnCount() { return QTY_OF_COLS; }
      public int getRowCount() { return data.length; }
      public Object getValueAt(int row, int col) { return data[row][col]; }

      public String getColumnName(int column) {
        return Col.values()[column].getTitle();
      }
      public Class<?> getColumnClass(int column) { return Col.values()[column].getClazz(); }

      public boolean isCellEditable(int row, int col) { return false; }
      public void setValueAt(Object aValue, int row, int column) {
        data[row][column] = aValue;
        fireTableCellUpdated(row, column);
        table.getTableHeader().repaint();
      }
    };

    table.setModel(dataModel);
    renderer.setup(this);
    table.setRowHeight(18);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    table.addMouseMotionListener(new MouseMotionListener() {
      public void mouseMoved(MouseEvent e) {
        mouseMovedOverTable(e);
      }
      public void mouseDragged(MouseEvent e) {
      }
    });

    // Right click on the header reverts all changes
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Runs only when something changed and isRevertAvailable finds no null program references
        // in the baseline.
        if (e.getButton() == MouseEvent.BUTTON3 && numberOfChangedEntries > 0 && isRevertAvailable()) revert();
      }
    });

    // Selection listener:
    rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      // Ignore extra messages:
      public void valueChanged(ListSelectionEvent e) {
        // Skips the event produced by the selection reset further down.
        if (internalSelectionRevert) return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // Ignores an empty selection and intermediate drag events, so only the settled selection
        // is handled.
        if (lsm.isSelectionEmpty() || lsm.getValueIsAdjusting()) return;
        setRedoEnabled(false);
        // Check-out if the selection is not changed or can be changed:
        if (saveEdited(true)) {
          // Current selection changes, hot index also changes:
          schedulesPanel.getCommandPanel().beforePositionChanged();
          // With several rows selected, the lowest one becomes the hot slot.
          int hotIndex = lsm.getMinSelectionIndex();
          int hotNumber = AllSchedules.indexToNumber(hotIndex);
          schedules.hotIndex = hotIndex;
          Schedule hotSchedule = schedules.getHotSchedule();
          schedulesPanel.getEditorPanel().setSchedule(hotSchedule);
          schedulesPanel.getEditorPanel().setScheduleNumber(hotNumber);
          schedulesPanel.getCommandPanel().setTitle(hotNumber);
          // A non-empty, non-idle schedule gets rename enabled, and a reserved title on it is
          // replaced by "unknown".
          if (!hotSchedule.isEmpty() && !hotSchedule.isIdle()) {
            schedulesPanel.getCommandPanel().setRenameEnabled(true);
            if(schedules.getAuthorTag(hotIndex).isReservedTitle()) {
              schedules.getAuthorTag(hotIndex).setTitle("unknown"); // Only idle schedule can have title "idle" !
            }
          } else {
             schedulesPanel.getCommandPanel().setRenameEnabled(false);
          }
          // Undo is available exactly when the hot slot differs from the baseline.
          schedulesPanel.getCommandPanel().setBtnUndoEnabled(changed[schedules.hotIndex]);
          schedulesPanel.getCommandPanel().contentChanged(); // Produces rendering
          schedulesPanel.getEditorPanel().repaint();
        } else {
          // Return hot index visualisation to previous position
          internalSelectionRevert = true;
          lsm.setSelectionInterval(schedules.hotIndex, schedules.hotIndex);
          internalSelectionRevert = false;
        }
      }
    });

    TableColumnModel columnModel = table.getColumnModel();
    columnModel.getColumn(Col.SEQ_NUMBER.ordinal()).setMaxWidth(35);
    columnModel.getColumn(Col.TITLE.ordinal()).sizeWidthToFit();
    columnModel.getColumn(Col.TIMESTAMP.ordinal()).sizeWidthToFit();
    columnModel.getColumn(Col.AUTHOR.ordinal()).sizeWidthToFit();
    this.getViewport().add(table, null);
    table.setPreferredScrollableViewportSize(new Dimension(220, 100));
  }

  /**
   * true snapshots the hot schedule and a filled copy of its tag as the redo state; false discards
   * it. The redo button follows the argument.
   */
  private void setRedoEnabled(boolean enable) {
    if(enable) {
      redoSchedule = schedules.getHotSchedule().clone();
      redoAuthorTag = new AuthorTag();
      redoAuthorTag.fill(schedules.getHotAuthorTag());
    } else {
      redoSchedule = null;
      redoAuthorTag = null;
    }
    schedulesPanel.getCommandPanel().setBtnRedoEnabled(enable);
  }

  public boolean isChanged() {
    if(numberOfChangedEntries > 0) return true;
    else return false;
  }

  public int getNumberOfChangedEntries() {
    return numberOfChangedEntries;
  }

  /**
   * Skips empty baseline slots; the first non-empty one whose checkNullReferences returns a
   * message blocks the revert. All-empty gives true.
   */
  public boolean isRevertAvailable() {
    AllPrograms allPrograms = progsched.getPrograms();
    for(int i = 0; i < AllSchedules.MAX_ITEMS; i++) {
      Schedule prevSchedule = prevSchedules.getSchedule(i);
      if(prevSchedule.isEmpty()) continue;
      if (prevSchedule.checkNullReferences(allPrograms) != null) return false;
    }
    return true;
  }

  public boolean saveEdited() { return saveEdited(false); }

  public boolean saveEdited(boolean continuePossible) { return saveEdited(continuePossible, false); }

  /**
   * In normal mode this clears redo and validates the editor, showing a dialog on error. It
   * returns false only when continuePossible is set and the user picks the second button;
   * otherwise it commits, recomputes the hot slot's flag and redraws its row. undoMode skips both
   * redo clearing and validation.
   */
  public boolean saveEdited(boolean continuePossible, boolean undoMode) {
    boolean wasErrMsg = false;
    if(!undoMode) {
      setRedoEnabled(false);
      // Check validity of the edited object:
      String errMsg = schedulesPanel.getEditorPanel().check(progsched.getPrograms());
      if (errMsg != null) {
        Object options[];
        int option;
        if (continuePossible) {
          options = new String[]{"Ignore", "Continue editing schedule"};
          option = JOptionPane.OK_CANCEL_OPTION;
        } else {
          options = new String[]{"Ignore"};
          option = JOptionPane.OK_CANCEL_OPTION;
        }
        int choice = JOptionPane.showOptionDialog(this,
                new StringBuilder().append("Edited schedule did not pass the validity check:\r\n").append(errMsg).toString(),
                "Errors in the current schedule detected",
                option,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        wasErrMsg = true;

        // Button 0 is "Ignore" and 1 is "Continue editing"; closing the dialog returns
        // JOptionPane.CLOSED_OPTION (-1), which proceeds like Ignore.
        if (continuePossible && choice == 1) {
          return false;
        }
      } // if (errMsg != null)
    } // if(!undoMode)

    if(schedulesPanel.getEditorPanel().isObjectInEditorChanged()) {
      // Stamps the edit time before accept copies the editor's object into the hot slot.
      schedules.getHotAuthorTag().setDate(new TimeScale());
      schedulesPanel.getEditorPanel().accept();
      Schedule hotSchedule = schedules.getHotSchedule();
      AuthorTag hotAuthorTag = schedules.getHotAuthorTag();
      // Normalizes the title: an empty schedule clears the tag, an idle one is titled "idle", and
      // any other with a reserved title becomes "unknown".
      if(hotSchedule.isEmpty()) {
        hotAuthorTag.clear();
      } else if(hotSchedule.isIdle()) {
        hotAuthorTag.setTitle("idle");
      } else if(hotAuthorTag.isReservedTitle()) {
        hotAuthorTag.setTitle("unknown");
      }
      schedulesPanel.getCommandPanel().setRenameEnabled( !(hotAuthorTag.isReservedTitle()) ); // Idle title of the current schedule can't be changed!
    }

    checkForDiffWithPrevious(); // Sets current schedule in changed[] state

    // A slot edited back to its baseline content gets its baseline timestamp back instead of the
    // one stamped above.
    if(!changed[schedules.hotIndex]) // Reset the date as well:
      schedules.getHotAuthorTag().setDate(prevSchedules.getAuthorTag(schedules.hotIndex).getDate());
    updateTableRow(schedules.getHotAuthorTag(), schedules.hotIndex);
    if(wasErrMsg) repaint();
    return true;
  }

  public void checkAllForDiffWithPrevious() {
    for(int i = 0; i < MAX_ENTRIES; i++)
      checkForDiffWithPrevious(i);
  }

  public void checkForDiffWithPrevious() {
    checkForDiffWithPrevious(schedules.hotIndex);
  }

  /**
   * Compares the schedule with equals and the tag with weakEquals. Events fire only on the 0→1 and
   * 1→0 count transitions: editing slots 3 then 5 fires once, restoring 3 leaves count 1 silently,
   * and restoring 5 fires again.
   */
  public void checkForDiffWithPrevious(int index) {
    if(prevSchedules.getSchedule(index).equals(schedules.getSchedule(index)) &&
       prevSchedules.getAuthorTag(index).weakEquals(schedules.getAuthorTag(index))) {
      if(changed[index]) { changed[index] = false; if(--numberOfChangedEntries == 0) fireSchedulesChangedEvent(); }
    } else {
      if(!changed[index]) { changed[index] = true; if(++ numberOfChangedEntries == 1) fireSchedulesChangedEvent(); }
    }
  }

  /**
   * Negative indices are ignored; setting the selection also triggers the selection listener.
   */
  public void setCurrentRow(int currentRow) { // 'currentRow' = slot index
    if(currentRow >= 0) {
      schedulesPanel.getEditorPanel().setSchedule(schedules.getSchedule(currentRow));
      schedulesPanel.getEditorPanel().setScheduleNumber(AllSchedules.indexToNumber(currentRow));
      table.setRowSelectionInterval(currentRow, currentRow);
      Util.keepRowVisible(currentRow, this.getViewport(), table);
    }
  }

  /**
   * Stops at row 0; with no selection getSelectedRow is -1, so nothing moves.
   */
  public void moveUp() {
    int currentRow = table.getSelectedRow();
    if(currentRow > 0) {
      table .setRowSelectionInterval(currentRow-1, currentRow-1);
      Util.keepRowVisible(currentRow-1, this.getViewport(), table);
    }
  }

  /**
   * With no selection, -1 passes the bound check, so row 0 gets selected.
   */
  public void moveDown() {
    int currentRow = table.getSelectedRow();
    if(currentRow < MAX_ENTRIES-1) {
      table .setRowSelectionInterval(currentRow+1, currentRow+1);
      Util.keepRowVisible(currentRow+1, this.getViewport(), table);
    }
  }

  public void movePageUp() { Util.movePageUp(this.getViewport(), table); }
  public void movePageDown() { Util.movePageDown(this.getViewport(), table); }

  /**
   * Commits the editor in undo mode, then acts only if the hot slot differs from the baseline. A
   * baseline schedule with null program references aborts with a message. Otherwise the current
   * content is kept for redo before being overwritten.
   */
  public void undo() {
    saveEdited(false, true);
    if(isDiffWithPrev(schedules.hotIndex)) {
      Schedule prevSchedule = prevSchedules.getSchedule(schedules.hotIndex).clone();
      String errMsg;
      errMsg = prevSchedule.checkNullReferences(progsched.getPrograms());
      if(errMsg != null) {
        new MessageWindow("UNDO operation is impossible as UNDO-schedule contains references to NULL programs" + "\n"+ errMsg).setVisible(true);
        return;
      }
      schedulesPanel.getCommandPanel().setBtnUndoEnabled(false);
      setRedoEnabled(true);
      schedules.setSchedule(prevSchedule, schedules.hotIndex); // 'prevSchedule' was verified earlier
      schedules.getHotAuthorTag().fill(prevSchedules.getAuthorTag(schedules.hotIndex));
      // The isDiffWithPrev guard means this flag was true, so decrementing the count keeps the two
      // consistent.
      changed[schedules.hotIndex] = false;
      if(--numberOfChangedEntries == 0) fireSchedulesChangedEvent();
      updateTableRow(schedules.getHotAuthorTag(), schedules.hotIndex);
      schedulesPanel.getEditorPanel().setSchedule(schedules.getHotSchedule());
      setCurrentRow(schedules.hotIndex);
    } // if(isDiffWithPrev(schedules.hotIndex))
  }

  /**
   * Reapplies the schedule captured by the last undo after the same null-reference check, marks
   * the slot changed, re-enables undo and disables redo, so each undo allows one redo.
   */
  public void redo() {
    String errMsg;
    if(redoSchedule != null) {
      errMsg = redoSchedule.checkNullReferences(progsched.getPrograms());
      if(errMsg != null) {
        new MessageWindow("REDO operation is impossible as REDO-schedule contains references to NULL programs" + "\n"+ errMsg).setVisible(true);
        return;
      }
      schedules.setSchedule(redoSchedule, schedules.hotIndex); // 'redoSchedule' was verified earlier
      schedules.setAuthorTag(redoAuthorTag, schedules.hotIndex);
      schedulesPanel.getEditorPanel().setSchedule(redoSchedule);
      changed[schedules.hotIndex] = true;
      if (++ numberOfChangedEntries == 1) fireSchedulesChangedEvent();
      updateTableRow(schedules.getHotAuthorTag(), schedules.hotIndex);
      setRedoEnabled(false);
      schedulesPanel.getCommandPanel().setBtnUndoEnabled(true);
    }
  }

  /**
   * A tag without a date shows an empty timestamp cell.
   */
  public void updateTableRow(AuthorTag tag, int index) {
    table.setValueAt(tag.getTitle(), index, Col.TITLE.ordinal());
    if(tag.getDate() != null)
      table.setValueAt(tag.getDate().toHumanUT(), index, Col.TIMESTAMP.ordinal());
    else
      table.setValueAt("", index, Col.TIMESTAMP.ordinal());
    table.setValueAt(tag.getAuthor(), index, Col.AUTHOR.ordinal());
  }

  /**
   * Reloads the editor, recomputes every flag against the baseline, then rewrites every row.
   */
  public void updateAllEntries() {
    schedulesPanel.getEditorPanel().setSchedule(schedules.getHotSchedule());
    this.checkAllForDiffWithPrevious();
    for(int i = 0; i < MAX_ENTRIES; i++) {
      updateTableRow(schedules.getAuthorTag(i), i);
    }
  }

  /**
   * Fires only if the count was nonzero, so listeners hear the switch to unchanged once.
   */
  public void setEntryNotChangedFlags() {
    for(int i = 0; i < changed.length; i++) changed[i] = false;
    int before = numberOfChangedEntries;
    numberOfChangedEntries = 0;
    if(before > 0) fireSchedulesChangedEvent();
  }

  public JTable getTable() { return table; }

  public boolean isDiffWithPrev(int index) {
    return changed[index];
  }

  public void updateAll() {
    setEntryNotChangedFlags();
    updateAllEntries();
  }

  /**
   * Commits the editor without a continue option, then reports whether any slot still differs from
   * the baseline.
   */
  public boolean cleanup() {
      saveEdited(false);
      if (numberOfChangedEntries > 0) {
          return true;
      } else {
          return false;
      }
  }

  // Shows a tooltip with the full cell text when the text does not fit into the cell
  private void mouseMovedOverTable(MouseEvent e) {
    int col = table.columnAtPoint(e.getPoint());
    int row = table.rowAtPoint(e.getPoint());
    if(col == -1 || row == -1) return;
    Rectangle rect = table.getCellRect(row, col, false);
    TableCellRenderer renderer = table.getCellRenderer(row, col);
    Component component = table.prepareRenderer(renderer, row, col);
    // Only label-based renderers are checked; other components keep their tooltip.
    if(component == null || (! (component instanceof JLabel))) return;
    JLabel label = (JLabel) component;
    String val = label.getText();
    if(val == null) return;
    // Keeps a 2-pixel margin: in a 100-pixel cell, text 99 pixels wide gets a tooltip because 99 >
    // 98.
    if(label.getFontMetrics(label.getFont()).stringWidth(val) > rect.getWidth() - 2)
      label.setToolTipText(val);
    else
      label.setToolTipText(null);
  }

    void addSchedulesChangedListener(SchedulesChangedListener listener) {
        synchronized(syncChangedListeners) {
            this.changedListeners.add(listener);
        }
    }

    void removeSchedulesChangedListener(SchedulesChangedListener listener) {
        synchronized(syncChangedListeners) {
            changedListeners.remove(listener);
        }
    }

    /**
     * Calls listeners in registration order while holding the lock, passing each the shared
     * CHANGED_EVENT.
     */
    private void fireSchedulesChangedEvent() {
        synchronized(syncChangedListeners) {
            Iterator<SchedulesChangedListener> iterator = changedListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().stateChanged(CHANGED_EVENT);
            }
        }
    }
}
