/*
 * Shows the program slots of a schedule as a four-column table and tracks which slots differ from
 * a snapshot taken at the last reset. Selecting a row first runs saveEdited, which validates the
 * editor's program, accepts it into the hot slot and refreshes that row; only then do the hot
 * index and the editor move to the new slot. The changed array and numberOfChangedEntries are kept
 * in step by checkForDiffWithPrevious, undo, redo and setEntryNotChangedFlags. Listeners hear only
 * when the count moves between zero and nonzero. Undo copies the snapshot back into the hot slot
 * and keeps a copy of the replaced state for one redo.
 */
package IxreDor.Editors;

import General.TimeScale;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Display.FineControls;
import IxreDor.Display.TableColorRenderer;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ProgramListPanel extends FineControls.ScrollPane implements SlotListPanel
{
    //  fields ----------

    public static final int MAX_ENTRIES = AllPrograms.MAX_ITEMS;

    // column names --------
    private static final int COL_IND_NUMBER = 0;
    private static final int COL_IND_TITLE = 1;
    private static final int COL_IND_TIME = 2;
    private static final int COL_IND_AUTHOR = 3;
    private static final String[] COLUMN_TITLE = {"#", "Title", "Timestamp", "Author "};
    private static final int QTY_OF_COLS = COLUMN_TITLE.length;
    /**
     * Digit count of MAX_ENTRIES, used to zero-pad the number column; for example, with 128
     * entries WD is 3 and number 7 is shown as "007".
     */
    private static final int WD = Integer.toString(MAX_ENTRIES).length();
    // --------

    private final ClnIxreDor_ControlPar clnCP;

    // **** IO Fields ****
    private ProgSched progsched;
    private AllPrograms programs;
    private final ProgramsPanel programsPanel;
    // ###

    // **** Editor Fields ****
    private AllPrograms prevPrograms; // not final since it is reset on progsched restoration
    // auxiliary fields for Redo
    private AbstractProgram redoProgram = null;
    private AuthorTag redoAuthorTag = null;

    // gui components
    private JTable table;
    private ListSelectionModel rowSM;

    private TableModel dataModel;
    private TableColorRenderer renderer = new TableColorRenderer();

    /**
     * Display strings backing the table model, one fixed row per slot; rows are never added or
     * removed, only overwritten by updateTableRow.
     */
    private Object[/*row*/][/*col*/] data = new Object[MAX_ENTRIES][QTY_OF_COLS];
    /**
     * changed[i] is true while slot i differs from prevPrograms, and numberOfChangedEntries must
     * equal the count of true entries, since events fire on its transitions.
     */
    private boolean[/*row*/] changed = new boolean[MAX_ENTRIES];

    private int numberOfChangedEntries;

    /**
     * Set while the selection listener restores the old row itself, so the event that this restore
     * raises does not run saveEdited a second time.
     */
    private transient boolean internalSelectionRevert;

    // fields for events
    private transient List<ProgramsChangedListener> changedListeners = new ArrayList<ProgramsChangedListener>();
    private final transient Object syncChangedListeners = new Object();
    /**
     * A single event instance reused for every notification; its source is the programs panel, not
     * this list.
     */
    private final transient ProgramsChangedEvent CHANGED_EVENT;


//  constructors ----------

    public ProgramListPanel(ClnIxreDor_ControlPar clnCP, ProgSched progsched, ProgramsPanel programsPanel)
    {
        this.clnCP = clnCP;

        this.progsched = progsched;
        this.programs = progsched.getPrograms();
        this.programsPanel = programsPanel;

        CHANGED_EVENT = new ProgramsChangedEvent(programsPanel);

        // initList must run before jbInit because the model's getColumnClass reads row 0. reset
        // needs the table, the renderer and the command panel buttons that jbInit and the panel
        // provide.
        initList();
        jbInit();
        reset(null); // select the initially hot entry
        // make sure the hot row is shown as selected
        rowSM.setSelectionInterval(programs.hotIndex, programs.hotIndex);
    }


    public void requestFocus()
    {
        table.requestFocus();
    }


    public void reset(ProgSchedStorageEvent e)
    {
        // Only a retrieval swaps in a new schedule; other storage events keep the current programs
        // and only re-baseline them.
        if (e != null && e.isRetrieved()) {
            this.progsched = e.getProgsched();
            programs = progsched.getPrograms();
            renderer.setReadonly(progsched.isReadonly());
        }
        // The clone becomes the baseline every later change check, undo and revert compares
        // against.
        prevPrograms = (AllPrograms)programs.clone();

        setEntryNotChangedFlags();
        updateAllTableRows();

        setRedoEnabled(false);
        programsPanel.getCommandPanel().setBtnUndoEnabled(false);

        // The editor is reloaded only on construction or retrieval; after other storage events it
        // keeps its content, and only the flags and the baseline are reset.
        if (e == null || e.isRetrieved()) {
            programsPanel.getEditorPanel().setProgram(programs.getHotProgram());
            programsPanel.getEditorPanel().setProgramNumberLabel(AllPrograms.indexToNumber(programs.hotIndex));
        }
    }


    public void setProgsched(ProgSched progsched)
    {
        this.progsched = progsched;
        programs = progsched.getPrograms();
        renderer.setReadonly(progsched.isReadonly());

        reset(null);
    }


    public void revert()
    {
        // Only slots marked changed are copied back from the snapshot; untouched slots are left as
        // they are.
        for (int i = 0; i < MAX_ENTRIES; i++) {
            if (changed[i]) programs.fill(prevPrograms, i);
        }
        // Reusing the same schedule runs reset(null), which re-snapshots, clears all flags,
        // disables undo and redo and reloads the editor from the hot slot.
        setProgsched(progsched); // don't forget to reset all buttons and updates the list
    }


    public int getHotIndex()
    {
        return programs.hotIndex;
    }

    public AuthorTag getHotAuthorTag()
    {
        return programs.getHotAuthorTag();
    }


//  private area ----------

    private void initList()
    {
        for (int i = 0; i < MAX_ENTRIES; i++) {
            // The number column never changes after this; indexToNumber maps the zero-based row to
            // the displayed slot number.
            data[i][COL_IND_NUMBER] = Formatter.padLeft(""+ AllPrograms.indexToNumber(i), WD, '0');
            // just initialize with something for padding
            data[i][COL_IND_TITLE]  = "         ";
            data[i][COL_IND_TIME]   = "      ";
            data[i][COL_IND_AUTHOR] = "        ";
        }
    }


    private void jbInit()
    {
        table = new JTable();
        table.setShowGrid(true);

        dataModel = new AbstractTableModel()
        {
            public int getColumnCount() { return COLUMN_TITLE.length; }
            public int getRowCount() { return data.length;}
            public Object getValueAt(int row, int col) { return data[row][col]; }
            public String getColumnName(int column) { return COLUMN_TITLE[column]; }
            // The column class is the runtime class of the row 0 cell, so that cell must stay
            // non-null.
            public Class getColumnClass(int c) { return getValueAt(0, c).getClass(); }
            public boolean isCellEditable(int row, int col) { return false; }
            public void setValueAt(Object aValue, int row, int column) {
                data[row][column] = aValue;
                fireTableCellUpdated(row, column);
                table.getTableHeader().repaint();
            }
        };
        table.setModel(dataModel);

        renderer.setup(this);
        renderer.setReadonly(progsched.isReadonly());
        table.setRowHeight(18);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // show a tool tip for cell text that does not fit
        table.addMouseMotionListener(new MouseMotionListener()
        {
            public void mouseMoved(MouseEvent e) { mouseMovedOverTable(e); }
            public void mouseDragged(MouseEvent e) {}
        });

        table.getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A right-click on the header reverts every changed slot, and only when at least
                // one slot differs from the snapshot.
                if (e.getButton() == MouseEvent.BUTTON3 && numberOfChangedEntries > 0) revert();
            }
        });

        rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // ignore the selection change made by the revert below
                if (internalSelectionRevert) return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // Empty selections and the intermediate events of a drag are ignored; only a
                // settled selection moves the hot slot.
                if (lsm.isSelectionEmpty() || lsm.getValueIsAdjusting()) return;

                setRedoEnabled(false);
                // saveEdited(true) offers "Continue editing program"; when chosen it returns false
                // and the selection snaps back to the current hot row.
                if (!saveEdited(true)) {
                    // stay at the old position
                    internalSelectionRevert = true;
                    lsm.setSelectionInterval(programs.hotIndex, programs.hotIndex);
                    internalSelectionRevert = false;
                } else {
                    programsPanel.getCommandPanel().beforePositionChanged();
                    // With multiple-interval selection allowed, the lowest selected row becomes
                    // the hot slot.
                    int hotIndex = lsm.getMinSelectionIndex();
                    int hotNumber = AllPrograms.indexToNumber(hotIndex);

                    programs.hotIndex = hotIndex;
                    AbstractProgram hotProgram = programs.getHotProgram();

                    programsPanel.getEditorPanel().setProgram(hotProgram);
                    programsPanel.getEditorPanel().setProgramNumberLabel(hotNumber);
                    programsPanel.getCommandPanel().setTitle(hotNumber);

                    if (hotProgram.getOperationCode() != Const.EMPTY_OPERATION_CODE) {
                        programsPanel.getCommandPanel().setRenameEnabled(true);
                        // A non-empty program keeps no reserved title: it becomes "unknown", which
                        // is the same rule saveEdited applies.
                        if (programs.getAuthorTag(hotIndex).isReservedTitle()) {
                            programs.getAuthorTag(hotIndex).setTitle("unknown");
                        }
                    } else {
                        programsPanel.getCommandPanel().setRenameEnabled(false);
                    }
                    // Undo is offered only when the newly selected slot already differs from the
                    // snapshot.
                    programsPanel.getCommandPanel().setBtnUndoEnabled(changed[programs.hotIndex]);
                    programsPanel.getCommandPanel().contentChanged(); // a request to command panel for updating
                }
            }
        });

        table.getColumn(COLUMN_TITLE[COL_IND_NUMBER]).setMaxWidth(35);
        table.getColumn(COLUMN_TITLE[COL_IND_TITLE]).sizeWidthToFit();
        table.getColumn(COLUMN_TITLE[COL_IND_TIME]).sizeWidthToFit();
        table.getColumn(COLUMN_TITLE[COL_IND_AUTHOR]).sizeWidthToFit();

        getViewport().add(table, null);
    }


    // control state of the Redo button
    private void setRedoEnabled(boolean enable)
    {
        // The hot program is cloned and its tag copied before undo overwrites the slot, so redo
        // can put this state back; disabling drops both copies.
        if (enable) {
            this.redoProgram = (AbstractProgram)programs.getHotProgram().clone();
            redoAuthorTag = new AuthorTag();
            redoAuthorTag.fill(programs.getHotAuthorTag());
        } else {
            this.redoProgram = null;
            this.redoAuthorTag = null;
        }
        programsPanel.getCommandPanel().setBtnRedoEnabled(enable);
    }


//  public area ----------

    /** Method inherited from Slotlistpanel. */
    public boolean isChanged()
    {
        if (numberOfChangedEntries > 0)
            return true;
        return false;
    }


    public int getNumberOfChangedEntries() { return numberOfChangedEntries; }


    public boolean isRevertAvailable() { return true; }


    public boolean saveEdited()
    {
        return saveEdited(false);
    }

    public boolean saveEdited(boolean continuePossible)
    {
        return saveEdited(continuePossible, false);
    }

    private boolean saveEdited(boolean continuePossible, boolean undoMode)
    {
        boolean wasErrMsg = false;
        // Undo mode skips validation and leaves the redo copies alone, because undo has just
        // created them.
        if (!undoMode) {
            setRedoEnabled(false);
            String errMsg = programsPanel.getEditorPanel().check();
            if (errMsg != null) {
                Object options[];
                int option;
                // Both branches pass OK_CANCEL, but the options array supplies the buttons. Choice
                // 1 exists only when continuing is possible, so any other result, including a
                // closed dialog (-1), proceeds with the save.
                if (continuePossible) {
                    options = new String[] { "Ignore", "Continue editing program" };
                    option = JOptionPane.OK_CANCEL_OPTION;
                } else {
                    options = new String[] { "Ignore" };
                    option = JOptionPane.OK_CANCEL_OPTION;
                }
                int choice = JOptionPane.showOptionDialog(this,
                        "Edited program did not pass the validity check:\r\n"+ errMsg,
                        "Errors in the current program detected",
                        option,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]
                );
                wasErrMsg = true;
                if (continuePossible && choice == 1) return false;
            }
        }

        // Only edited content is stamped with the current time and accepted into the hot slot. An
        // empty operation code wipes the tag, and otherwise a reserved title becomes "unknown".
        // Rename is enabled only for a non-reserved title.
        if (programsPanel.getEditorPanel().isObjectInEditorChanged()) { // the program was changed after the editor had been turned on
            programs.getHotAuthorTag().setDate(new TimeScale());
            programsPanel.getEditorPanel().accept();
            AbstractProgram hotProgram = programs.getHotProgram();
            AuthorTag hotAuthorTag = programs.getHotAuthorTag();
            if (hotProgram.getOperationCode() == Const.EMPTY_OPERATION_CODE)
                hotAuthorTag.clear();
            else {
                if (hotAuthorTag.isReservedTitle()) hotAuthorTag.setTitle("unknown");
            }
            programsPanel.getCommandPanel().setRenameEnabled(!hotAuthorTag.isReservedTitle());
        }
        // The changed flag is recomputed after accepting, so an edit that restores the original
        // content clears the flag.
        checkForDiffWithPrevious();

        if (changed[programs.hotIndex]) {
            AbstractProgram prevProg = prevPrograms.getProgram(programs.hotIndex);
            AbstractProgram newProg = programs.getProgram(programs.hotIndex);
            // The frequency list is rebuilt only when the operation code differs from the snapshot
            // or the old program reports changed timings. Schedule characteristics are then
            // recalculated for this slot number only.
            if (newProg.getOperation() != null) {
                if (newProg.getOperationCode() != prevProg.getOperationCode() // new program -> recalculate freq list
                        || prevProg.needToRecalcUniqueFrequencyList(newProg)) // if the op timings was changed
                    newProg.recalcUniqueFrequencyList();
            }
            progsched.getSchedules().recalculateChars(AllPrograms.indexToNumber(programs.hotIndex)); // recalculate only for this program
        }
        // An unchanged slot gets its snapshot date back, cancelling the time stamp set above when
        // the edit ended up equal to the original.
        if (!changed[programs.hotIndex])
            // keep the previous date if the program was not actually changed
            programs.getHotAuthorTag().setDate(prevPrograms.getAuthorTag(programs.hotIndex).getDate());
        updateTableRow(programs.getHotAuthorTag(), programs.hotIndex);
        if (wasErrMsg) repaint();
        return true;
    }


    public void checkForDiffWithPrevious()
    {
        checkForDiffWithPrevious(programs.hotIndex);
    }


    public void checkForDiffWithPrevious(int index)
    {
        // A slot counts as unchanged only when the program, the editor parameters and the weak
        // comparison of its author tag all match the snapshot.
        if (prevPrograms.getProgram(index).equals(programs.getProgram(index)) &&
                prevPrograms.equalsEditorParams(programs, index) &&
                prevPrograms.getAuthorTag(index).weakEquals(programs.getAuthorTag(index))) {
            // not changed
            if (changed[index]) {
                changed[index] = false;
                // now being not changed compared to previous, so decrement the number of changed entries
                if (--numberOfChangedEntries == 0) fireProgramsChangedEvent();
            }
        } else {
            if (!changed[index]) {
                changed[index] = true;
                if (++numberOfChangedEntries == 1) fireProgramsChangedEvent();
            }
        }
    }


    public void setCurrentRow(int currentRow)
    {
        // A negative row, as from an empty selection, is ignored.
        if (currentRow < 0) return;

        programsPanel.getEditorPanel().setProgram(programs.getProgram(currentRow));
        programsPanel.getEditorPanel().setProgramNumberLabel(AllPrograms.indexToNumber(currentRow));
        // Selecting the row raises the selection listener, which runs saveEdited, if the selection
        // actually changes.
        table.setRowSelectionInterval(currentRow, currentRow);

        Util.keepRowVisible(currentRow, getViewport(), table);
    }

    public void moveUp()
    {
        // When nothing is selected getSelectedRow gives -1, so moveUp does nothing, while moveDown
        // selects row 0.
        int currentRow = table.getSelectedRow();
        if (currentRow > 0) {
            table.setRowSelectionInterval(currentRow -1, currentRow -1);
            Util.keepRowVisible(currentRow -1, getViewport(), table);
        }
    }


    public void moveDown()
    {
        int currentRow = table.getSelectedRow();
        if (currentRow < MAX_ENTRIES - 1) {
            table.setRowSelectionInterval(currentRow + 1, currentRow + 1);
            Util.keepRowVisible(currentRow + 1, getViewport(), table);
        }
    }


    void undo()
    {
        // Undo mode accepts the editor content without validation and refreshes the changed flag
        // before the check below.
        saveEdited(false, true);
        if (changed[programs.hotIndex]) {
            programsPanel.getCommandPanel().setBtnUndoEnabled(false);
            // This must come before setProgram, so that redo captures the edited state rather than
            // the snapshot.
            setRedoEnabled(true);

            // A clone goes into the slot, so later edits cannot alter the snapshot's program.
            programs.setProgram((AbstractProgram)prevPrograms.getProgram(programs.hotIndex).clone(), programs.hotIndex);
            programs.getHotAuthorTag().fill(prevPrograms.getAuthorTag(programs.hotIndex));
            changed[programs.hotIndex] = false;
            if (--numberOfChangedEntries == 0) fireProgramsChangedEvent();
            updateTableRow(programs.getHotAuthorTag(), programs.hotIndex);
            programsPanel.getEditorPanel().setProgram(programs.getHotProgram());
            setCurrentRow(programs.hotIndex);
        }
    }


    void redo()
    {
        if (redoProgram != null) {
            // The stored copy itself goes into the slot, and setRedoEnabled(false) then drops the
            // references, so only one redo is possible per undo.
            programs.setProgram(redoProgram, programs.hotIndex);
            programs.setAuthorTag(redoAuthorTag, programs.hotIndex);
            programsPanel.getEditorPanel().setProgram(redoProgram);
            // The slot is marked changed without comparing to the snapshot, and the count and
            // event follow the same 0-to-1 rule as checkForDiffWithPrevious.
            changed[programs.hotIndex] = true;
            if (++numberOfChangedEntries == 1) fireProgramsChangedEvent();
            updateTableRow(programs.getHotAuthorTag(), programs.hotIndex);

            setRedoEnabled(false);
            programsPanel.getCommandPanel().setBtnUndoEnabled(true);
        }
    }


    public void updateTableRow(AuthorTag tag, int progIndex)
    {
        // Writes go through the model's setValueAt, which fires a cell update for each column. A
        // tag without a date shows an empty timestamp.
        table.setValueAt(Formatter.padLeft(""+ AllPrograms.indexToNumber(progIndex), WD, '0'), progIndex, COL_IND_NUMBER);
        table.setValueAt(tag.getTitle(), progIndex, COL_IND_TITLE);
        if (tag.getDate() != null) table.setValueAt(tag.getDate().toHumanUT(), progIndex, COL_IND_TIME);
        else table.setValueAt("", progIndex, COL_IND_TIME);
        table.setValueAt(tag.getAuthor(), progIndex, COL_IND_AUTHOR);
    }


    // sync with progsched change
    void updateAllTableRows()
    {
        // This refreshes every row from the current programs, which is needed after a schedule
        // swap or revert.
        for (int i = 0; i < MAX_ENTRIES; i++) updateTableRow(programs.getAuthorTag(i), i);
    }


    private void setEntryNotChangedFlags()
    {
        for (int i = 0; i < changed.length; i++) {
            changed[i] = false;
        }
        // Listeners are notified only if some slot was marked changed before the flags were
        // cleared.
        int before = numberOfChangedEntries;
        numberOfChangedEntries = 0;
        // fired only if it was actually changed
        if (before > 0) fireProgramsChangedEvent();
    }


    public JTable getTable()
    {
        return table;
    }


    /**
     * Method inherited from SlotListPanel
     */
    public boolean isDiffWithPrev(int index)
    {
        return changed[index];
    }


    private void mouseMovedOverTable(MouseEvent e)
    {
        int col = table.columnAtPoint(e.getPoint());
        int row = table.rowAtPoint(e.getPoint());
        if(col == -1 || row == -1) return;

        Rectangle rect = table.getCellRect(row, col, false);
        TableCellRenderer renderer = table.getCellRenderer(row, col);
        Component component = table.prepareRenderer(renderer, row, col);
        if (component == null || !(component instanceof JLabel)) return;

        JLabel label = (JLabel) component;
        String val = label.getText();
        // A tooltip is set only when the rendered text is wider than the cell less a 2-pixel
        // margin; otherwise any old tooltip is removed.
        if (val != null && label.getFontMetrics(label.getFont()).stringWidth(val) > rect.getWidth()-2)
            label.setToolTipText(val);
        else
            label.setToolTipText(null);
    }


    // == events
    void addProgramsChangedListener(ProgramsChangedListener listener)
    {
        synchronized (syncChangedListeners) { changedListeners.add(listener); }
    }


    void removeProgramsChangedListener(ProgramsChangedListener listener)
    {
        synchronized (syncChangedListeners) { changedListeners.remove(listener); }
    }


    private void fireProgramsChangedEvent()
    {
        // Called only on transitions of numberOfChangedEntries; the lock guards the list against
        // concurrent add and remove.
        synchronized (syncChangedListeners) {
            for (ProgramsChangedListener listener : changedListeners) {
                listener.stateChanged(CHANGED_EVENT);
            }
        }
    }
    // == end of events
}
