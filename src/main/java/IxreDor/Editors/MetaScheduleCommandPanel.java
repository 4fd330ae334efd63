/*
 * Swing command panel for the meta-schedule list. Its clear, copy, paste, rename, undo and redo
 * actions change the AllMetaSchedules taken from the current ProgSched, then send each changed row
 * to the editor and list panels of the MetaSchedulesPanel. Copy fills two parallel clipboard
 * arrays, and paste later writes them to rows starting at the hot index. Connection and
 * unattended-mode listeners turn the run and upload buttons on only when connected and not
 * unattended. After each edit, contentChanged refreshes the info frame if one exists.
 */
package IxreDor.Editors;

import General.KeyPressedAware;
import General.TimeScale;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AllMetaSchedules;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *The class MetaScheduleCommandPanel stands for GUI with command panel.
 */
public class MetaScheduleCommandPanel extends CommandPanel implements KeyPressedAware {

    private IxreDor_ControlPar cp;
    private ClnIxreDor_ControlPar clnCP;

    private ProgSched progsched;
    private AllMetaSchedules metaSchedules;
    private MetaSchedulesPanel metaSchedulesPanel;

    // for copy
    private MetaSchedule[] clipboardSchedule  = new MetaSchedule[] {MetaSchedule.createEmptyMetaSchedule()};
    /**
     * Matches clipboardSchedule index for index. Both start with one placeholder entry, so neither
     * array is null before the first copy.
     */
    private AuthorTag[]     clipboardAuthorTag = new AuthorTag[] {new AuthorTag()};
    /**
     * Set by copy and never cleared here. Until it is set, paste returns at once.
     */
    private boolean clipboard = false;

    /**
     * The order of steps matters here. metaSchedules must be set before setTitle reads its
     * hotIndex. The last two calls switch run and upload off again after connectStatusChanged has
     * set them, so they stay off until a connection or unattended-mode event arrives.
     */
    public MetaScheduleCommandPanel(IxreDor_ControlPar cp, ProgSched progsched, MetaSchedulesPanel metaSchedulesPanel) {
        super("meta-schedule");
        this.cp = cp;
        clnCP = cp.getClnCP();

        this.progsched = progsched;

        this.metaSchedules = progsched.getMetaSchedules();

        this.metaSchedulesPanel = metaSchedulesPanel;

        setEditEnabled(!progsched.isReadonly());

        // With a null event, the handler takes the status last recorded in clnCP.
        connectStatusChanged(null);
        cp.getCommControl().addConnectionListener(new ConnectionListener(){
            public void stateChanged(ConnectionEvent e) {
                connectStatusChanged(e);
            }
        });

        cp.getProc().addUnattendedModeListener(new UnattendedModeListener(){
            public void stateChanged(UnattendedModeEvent e) {
                unattendedModeStateChanged(e);
            }
        });

        setTitlePrefix("Operations with meta-schedule ");
        setTitle(metaSchedules.hotIndex);
        btnPaste.setEnabled(false);

        setInterface();
        clnCP.getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener(){
            public void interfaceChanged(InterfaceChangedEvent e) {
                setInterface();
            }
        });

        btnRun.setEnabled(false);
        btnUpload.setEnabled(false);
    }

    /**
     * Swaps in new schedule data but leaves the title, info frame and clipboard as they are. A
     * later paste therefore writes the copied entries into the new schedules.
     */
    public void setProgsched(ProgSched progsched) {
        this.progsched = progsched;
        this.metaSchedules = progsched.getMetaSchedules();
        setEditEnabled(!progsched.isReadonly());
    }

// ButtonsPanel actionPerformed implementations *********************************************

    public void displayInfo() {
        // The button stays disabled while the frame is in use, until setBtnInfoEnabled turns it
        // back on. An existing frame is refreshed, restored from minimized state and shown.
        // Otherwise a frame is created once and kept in infoFrame.
        btnInfo.setEnabled(false);
        if(infoFrame != null) {
            contentChanged();
            infoFrame.setState(JFrame.NORMAL);
            infoFrame.setVisible(true);
        } else {
            infoFrame = new MetaScheduleInfoFrame(metaSchedulesPanel.getListPanel(), metaSchedulesPanel.getCommandPanel(), progsched.isReadonly());
        }
    }


    /**
     * Only saves the pending list edits, and always returns false.
     */
    public boolean runDesignValidation() {
        metaSchedulesPanel.getListPanel().saveEdited();
        return false;
    }

    public void clear() {
        // Each selected row is cleared by index. The editor is then pointed at that row, its diff
        // flag is checked again and its table row is redrawn. With several rows selected, the
        // editor ends on the last index in the selection array.
        int[] selectedRows = metaSchedulesPanel.getListPanel().getTable().getSelectedRows();
        if (selectedRows.length == 0) return;

        for(int i=0; i<selectedRows.length; i++) {
            int ind = selectedRows[i];
            metaSchedules.clear(ind);
            metaSchedulesPanel.getEditorPanel().setMetaSchedule(metaSchedules.getMetaSchedule(ind));
            metaSchedulesPanel.getListPanel().checkForDiffWithPrevious(ind);
            metaSchedulesPanel.getListPanel().updateTableRow(metaSchedules.getAuthorTag(ind), ind);
        }
        contentChanged();
    }

    public void copy() {
        int[] selectedRows = metaSchedulesPanel.getListPanel().getTable().getSelectedRows();
        if (selectedRows.length == 0) return;

        // Saves pending edits first, so the clipboard holds the values now on screen.
        metaSchedulesPanel.getListPanel().saveEdited();

        clipboardSchedule = new MetaSchedule[selectedRows.length];
        clipboardAuthorTag = new AuthorTag[selectedRows.length];
        for (int i = 0; i<selectedRows.length; i++) {
            clipboardSchedule[i] = metaSchedules.getMetaSchedule(selectedRows[i]);
            clipboardAuthorTag[i] = metaSchedules.getAuthorTag(selectedRows[i]);
        }
        btnPaste.setEnabled(true);
        clipboard = true;
    }

    public void paste() {
        if (!clipboard) return;

        // Writes clipboard entries to rows in order, starting at the hot index, and stops at the
        // last table row. Example: three copied rows pasted at hot index 8 of a 10-row table fill
        // rows 8 and 9, and the third entry is dropped.
        int ind = metaSchedules.hotIndex;
        int rowCount = metaSchedulesPanel.getListPanel().getTable().getRowCount();
        for (int i=0; i<clipboardSchedule.length && ind < rowCount; i++) {
            // Each paste stores a fresh clone, so pasting the same entry into several rows does
            // not give them one shared schedule object.
            MetaSchedule metaSchedule = (MetaSchedule) clipboardSchedule[i].clone();
            metaSchedules.setMetaSchedule(metaSchedule, ind);
            metaSchedules.getAuthorTag(ind).fill(clipboardAuthorTag[i]);
            metaSchedulesPanel.getEditorPanel().setMetaSchedule(metaSchedules.getMetaSchedule(ind));
            metaSchedulesPanel.getListPanel().checkForDiffWithPrevious(ind);
            metaSchedulesPanel.getListPanel().updateTableRow(metaSchedules.getAuthorTag(ind), ind);
            ind++;
        }
        // Puts the selection back on the row where the paste began.
        metaSchedulesPanel.getListPanel().setCurrentRow(metaSchedules.hotIndex);

        contentChanged();
    }

    public void rename() {
        // If confirmRename returns false, nothing is saved and the info frame is not refreshed.
        if (!confirmRename(metaSchedules.getHotAuthorTag())) {
            return;
        }
        metaSchedulesPanel.getListPanel().saveEdited();
        contentChanged();
    }

    public void redo() {
        metaSchedulesPanel.getListPanel().redo();
        contentChanged();
    }

    public void undo() {
        metaSchedulesPanel.getListPanel().undo();
        contentChanged();
    }

    public void run(boolean loadAndRun) { }

    public void upload() { }


// Service **********************************************************************************

    protected void setFocusAtCurrentListPosition() {
        metaSchedulesPanel.getListPanel().requestFocus();
    }

    /**
     * Asks for a title and initials. The title field is prefilled from the list panel's
     * newAuthorTag. On RENAME, the typed text and a new TimeScale are written into that same
     * newAuthorTag and true is returned. index is zero-based, so index 0 is shown as schedule 1.
     */
    public boolean confirm_update(int index) {

        int meta_schedule_no = index+1;
        Object[] message = new Object[4];

        JPanel tp1 = new JPanel();
        tp1.setBorder(BorderFactory.createTitledBorder("Enter new meta-schedule title"));
        tp1.setLayout(new BorderLayout());
        JTextField titleField = new JTextField();
        titleField.setText(metaSchedulesPanel.getListPanel().newAuthorTag.getTitle());
        titleField.setMinimumSize(new Dimension(50, 25));
        titleField.setEditable(true);
        tp1.add(titleField, "Center");

        JPanel tp2 = new JPanel();
        tp2.setBorder(BorderFactory.createTitledBorder("Enter your initials"));
        tp2.setLayout(new BorderLayout());
        JTextField nameField = new JTextField();
        nameField.setText("");
        nameField.setMinimumSize(new Dimension(50, 25));
        nameField.setEditable(true);
        tp2.add(nameField, "Center");
        message[0] = "RENAME SCHEDULE " + meta_schedule_no;

        message[1] = "";
        message[2] = tp1;
        message[3] = tp2;

        String[] options = { "RENAME", "Cancel"};
        int result = JOptionPane.showOptionDialog(
                this,
                message,
                "MetaSchedule rename",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);
        // RENAME is options[0], so choosing it returns 0, which equals OK_OPTION. Cancel returns
        // 1, and closing the dialog returns CLOSED_OPTION, so both give false.
        if (result == JOptionPane.OK_OPTION) {

            metaSchedulesPanel.getListPanel().newAuthorTag.setTitle(titleField.getText());
            metaSchedulesPanel.getListPanel().newAuthorTag.setAuthor(nameField.getText());
            metaSchedulesPanel.getListPanel().newAuthorTag.setDate(new TimeScale());
            return true;
        }
        return false;
    }

    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
    }
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
    }

    void beforePositionChanged() {
        // Has no effect until displayInfo has created the frame.
        if (infoFrame != null) infoFrame.save();
    }

    void contentChanged() {
        if (infoFrame != null) infoFrame.contentChanged();
    }

    void setBtnUndoEnabled(boolean enable) {
        btnUndo.setEnabled(enable);
    }

    void setBtnRedoEnabled(boolean enable) {
        btnRedo.setEnabled(enable);
    }

    void setBtnInfoEnabled(boolean enable) {
        btnInfo.setEnabled(enable);
    }

    /**
     * The event's status wins when one is given. The unattended flag is always read from cp.
     */
    private void connectStatusChanged(ConnectionEvent e) {
        ConnectStatus connectStatus = clnCP.getLastConnectStatus();
        if (e != null) {
            connectStatus = e.getConnectStatus();
        }
        setControlEnablings(connectStatus == ConnectStatus.CONNECTED, cp.getUnattendedModeEnabled());
    }

    /**
     * The event's state wins when one is given. The connection flag is read live from the comm
     * control.
     */
    private void unattendedModeStateChanged(UnattendedModeEvent e) {
        boolean state = cp.getUnattendedModeEnabled();
        if (e != null) {
            state = e.getState();
        }
        setControlEnablings(cp.getCommControl().isConnected(), state);
    }

    /**
     * Run and upload need both a connection and unattended mode switched off.
     */
    private void setControlEnablings(boolean connected, boolean unattended) {
        btnRun.setEnabled(connected && !unattended);
        btnUpload.setEnabled(connected && !unattended);
    }

    protected void setInterface() {
        super.setInterface();
    }
}
