/*
 * Provides the command buttons for the programs list: clear, copy, paste, rename, undo, redo and
 * info for the selected programs, plus upload and run of the hot program on a connected
 * instrument. Edits go through the ProgramsPanel's list and editor sub-panels, and each content
 * change is passed to the info frame if one is open. Copy keeps references to the selected
 * programs and their author tags, and paste clones each program into consecutive rows starting at
 * the hot index. The Run and Upload buttons follow connection and unattended-mode events from
 * listeners added in the constructor, and their labels follow the development-interface option. An
 * upload switches the instrument to standby, uploads, then sends the diag state.
 */
package IxreDor.Editors;

import General.KeyPressedAware;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.ConnectStatus;

import java.awt.Frame;
import java.awt.event.KeyEvent;

/*------------------------------------------------------------
        IxreDor/Editors/ProgramCommandPanel.java
------------------------------------------------------------*/
public class ProgramCommandPanel  extends CommandPanel implements KeyPressedAware {

//---------------------------------
// shortcuts
//
    private IxreDor_ControlPar cp;
    /**
     * Client-side parameters, used for the last connect status, general options and the
     * development-interface flag.
     */
    private ClnIxreDor_ControlPar clnCP;

    private ProgSched progsched;
    private AllPrograms programs;
    private ProgramsPanel programsPanel;

    //---------------------------------
// clipboard
//
    private AbstractProgram[] clipboardProgram = { AppSpecificForge.getNullProgram() };
    /**
     * Parallel to clipboardProgram: entry i is the author tag of program i, and both arrays always
     * have the same length.
     */
    private AuthorTag[] clipboardAuthorTag = { new AuthorTag() };
    /**
     * Stays false until the first copy, so paste does nothing before then even though the arrays
     * hold null placeholders.
     */
    private boolean clipboard;

//=======================================================================
public ProgramCommandPanel(IxreDor_ControlPar cp, ProgSched progsched, ProgramsPanel programsPanel)
{

    super("program");
    this.cp = cp;
    clnCP = cp.getClnCP();
    this.programsPanel = programsPanel;
    // Must precede setTitle below, because it sets the programs field whose hotIndex the title
    // uses.
    setProgsched(progsched);
    // A null event makes the initial button state come from the last stored connect status.
    connectStatusChanged(null);
    cp.getCommControl().addConnectionListener(
        new ConnectionListener() {
            public void stateChanged(ConnectionEvent e) {
                connectStatusChanged(e);
            }
        }
    );
    cp.getProc().addUnattendedModeListener(
        new UnattendedModeListener() {
            public void stateChanged(UnattendedModeEvent e) {
                unattendedModeStateChanged(e);
            }
        }
    );
    this.setTitlePrefix("Operations with program ");
    this.setTitle(programs.hotIndex);
    // Paste stays disabled until copy fills the clipboard.
    this.btnPaste.setEnabled(false);
    setInterface();
    clnCP.getClnGeneralOptions().addInterfaceChangedListener(
            new InterfaceChangedListener() { public void interfaceChanged(InterfaceChangedEvent e) { setInterface(); }  }
    );
}


//=======================================================================
public void setProgsched (ProgSched p)
{
    progsched = p;
    programs = p.getPrograms();
    // Read-only schedule sets get editing turned off.
    this.setEditEnabled( ! p.isReadonly() );
}


//=======================================================================
public void displayInfo() {
    // The Info button stays disabled while the frame is in use; an existing frame is refreshed and
    // restored from iconified, otherwise a new one is created.
    btnInfo.setEnabled(false);
    if (infoFrame != null) {
        this.contentChanged();
        infoFrame.setState(Frame.NORMAL);
        infoFrame.setVisible(true);
    } else {
        infoFrame = new ProgramInfoFrame( (SlotListPanel)programsPanel.getListPanel(),
                                          (CommandPanel)programsPanel.getCommandPanel(), progsched.isReadonly());
    }
}


//=======================================================================
public boolean runDesignValidation()
{
    // Pending edits are saved, and the result is always false.
    programsPanel.getListPanel().saveEdited();
    return false;
}


//=======================================================================
public void clear() {
    int[] selectedRows = programsPanel.getListPanel().getTable().getSelectedRows();
    // Nothing selected means nothing changes and no content-changed notice is sent.
    if (selectedRows.length == 0) return;
    // Each selected row is cleared and redrawn in turn, so the editor ends up showing the last
    // selected row.
    for (int i=0; i < selectedRows.length; i++) {
        int ind = selectedRows[i];
        programs.clear(ind);
        programsPanel.getEditorPanel().setProgram(programs.getProgram(ind));
        programsPanel.getListPanel().checkForDiffWithPrevious(ind);
        programsPanel.getListPanel().updateTableRow( programs.getAuthorTag(ind), ind);
    }
    this.contentChanged();
}


//=======================================================================
public void copy() {
    int[] selectedRows = programsPanel.getListPanel().getTable().getSelectedRows();
    if (selectedRows.length == 0) return;

    // Pending edits are saved first so the copied program includes them.
    programsPanel.getListPanel().saveEdited();
    clipboardProgram = new AbstractProgram[selectedRows.length];
    clipboardAuthorTag = new AuthorTag[selectedRows.length];
    for (int i=0; i<selectedRows.length; i++) {
        // Only references are stored here; paste makes the clones.
        clipboardProgram[i] = programs.getProgram(selectedRows[i]);
        clipboardAuthorTag[i] = programs.getAuthorTag(selectedRows[i]);
    }
    this.btnPaste.setEnabled(true);
    this.clipboard = true;
}


//=======================================================================
public void paste() {
    if (!clipboard) return;
    int ind = programs.hotIndex;
    int rowCount = programsPanel.getListPanel().getTable().getRowCount();
    // Rows fill from the hot index and stop at the table end: with 3 programs copied, hot index 8
    // and 10 rows, rows 8 and 9 get the first two and the third is dropped.
    for (int i=0; i < clipboardProgram.length && ind < rowCount; i++) {
        // Cloning gives every pasted row its own program, so pasting the same clipboard twice
        // leaves no shared objects.
        programs.setProgram((AbstractProgram)clipboardProgram[i].clone(), ind);
        // The tag contents are copied into the row's existing AuthorTag object rather than
        // replacing it.
        programs.getAuthorTag(ind).fill(clipboardAuthorTag[i]);
        programsPanel.getEditorPanel().setProgram(programs.getProgram(ind));
        programsPanel.getListPanel().checkForDiffWithPrevious(ind);
        programsPanel.getListPanel().updateTableRow( programs.getAuthorTag(ind), ind);
        ind++;
    }
    // The selection returns to the hot index, the first pasted row.
    programsPanel.getListPanel().setCurrentRow(programs.hotIndex);
    this.contentChanged();
}


//=======================================================================
public void rename() {
    AuthorTag authorTag = programs.getHotAuthorTag();
    // Edits are saved and the content change reported only when the rename is confirmed.
    if ( this.confirmRename(authorTag) ) {
        programsPanel.getListPanel().saveEdited();
        this.contentChanged();
    }
}


//=======================================================================
public void redo() {
    programsPanel.getListPanel().redo();
    this.contentChanged();
}


//=======================================================================
public void undo() {
    programsPanel.getListPanel().undo();
    this.contentChanged();
}


//=======================================================================
public void run(boolean loadAndRun) {
    // In load-and-run mode the program is uploaded first, and a failed upload cancels the run.
    if ( loadAndRun )  {
        if (cp.mainFrame.isActive()) setFocusAtCurrentListPosition();
        if ( !uploadChecked()) return;
    }

    // Running needs a connection, unattended mode off and an instrument state other than
    // scheduled, the same test uploadChecked uses.
    if (        (cp.getCommControl().isConnected()) &&
                (!cp.getUnattendedModeEnabled()) &&
                (cp.getESCState() != Const.OP_STATE_CODE_SCHEDULED) ) {
        CommControl commControl = cp.getCommControl();
        // The start command addresses the hot program by index, while the countdown event takes
        // its program number from AllPrograms.indexToNumber.
        Payload pl = AppSpecificForge.getPayloadStartProg(programs.hotIndex);
        try {
            commControl.post(pl);
            cp.eventProgramCountdown(0,
                                        AllPrograms.indexToNumber(programs.hotIndex),
                                        1L);
        } catch (InterruptedException e) {
            Util.showWarn("ProgramCommandPanel.run: interrupted!");
        }
    }
}


//=======================================================================
public void upload() {
    uploadChecked();
}


private boolean uploadChecked() {

int state = cp.getESCState();

    if ( (cp.getCommControl().isConnected()) && (!cp.getUnattendedModeEnabled()) && (state != Const.OP_STATE_CODE_SCHEDULED) ) {
        // Nothing is uploaded unless the standby state is accepted; once it is, diag is sent
        // afterwards whether or not the upload succeeded.
        if ( cp.getUtil().sendStateStandby() ) {
            boolean uploaded = uploadWithoutCheckingState();
            cp.getUtil().sendStateDiag();
            return uploaded;
        }
    }
    return false;
}


//=======================================================================
private boolean uploadWithoutCheckingState() {

    if ( (cp.getCommControl().isConnected()) && (!cp.getUnattendedModeEnabled()) ) {
        // If saving the edits fails, the upload is cancelled and false is returned.
        if ( ! programsPanel.getListPanel().saveEdited(true)) return false;
        cp.getUtil().uploadProgram(programs.hotIndex, programs.getHotProgram());
        return true;
    }
    return false;
}


//=======================================================================
protected void setFocusAtCurrentListPosition() {

    programsPanel.getListPanel().requestFocus();
}


//=======================================================================
public void keyTyped(KeyEvent e) { }


//=======================================================================
public void keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
        case KeyEvent.VK_F5: // upload program, development interface only
            // Only an unmodified F5 is handled; it is consumed even when the upload conditions
            // fail, so the base class never sees it.
            if ( (e.getModifiers() == 0) ) {
                if (cp.isInstrumentOnlineMode() && clnCP.getDevelopmentInterfaceEnabled()) {
                    if (cp.mainFrame.isActive()) setFocusAtCurrentListPosition();
                    upload();
                }
                e.consume();
            }
            break;
        case KeyEvent.VK_F9: // run program
            if ( (e.getModifiers() == 0) ) {
                if ( cp.isInstrumentOnlineMode() && cp.getCommControl().isConnected() && (!cp.getUnattendedModeEnabled() )) {
                    // Outside the development interface F9 loads and runs; inside it F9 only runs,
                    // since F5 uploads there.
                    this.run( ! clnCP.getDevelopmentInterfaceEnabled() ); // load and run outside development interface, run only in it
                }
                e.consume();
            }
            break;
    }
    // Keys not handled here go to CommandPanel's own key handling.
    if (!e.isConsumed()) super.keyPressed(e);
}


//=======================================================================
public void keyReleased(KeyEvent e) { super.keyReleased(e); }


//=======================================================================
void beforePositionChanged() {
    // Lets the info frame save its contents before the list selection moves away.
    if (infoFrame != null) infoFrame.save();
}


//=======================================================================
void contentChanged() {
    if (infoFrame != null) infoFrame.contentChanged();
}


//=======================================================================
void setBtnUndoEnabled(boolean enable) {
    btnUndo.setEnabled(enable);
}


//=======================================================================
void setBtnRedoEnabled(boolean enable) {
    btnRedo.setEnabled(enable);
}


//=======================================================================
void setBtnInfoEnabled(boolean enable) {
    btnInfo.setEnabled(enable);
}


//=======================================================================
private void connectStatusChanged(ConnectionEvent e) {

    ConnectStatus connectStatus = clnCP.getLastConnectStatus();
    // The event's status, when present, overrides the last stored one; a null event uses the
    // stored status.
    if (e != null) connectStatus = e.getConnectStatus();
    setControlEnablings( connectStatus==ConnectStatus.CONNECTED, cp.getUnattendedModeEnabled() );
}


//=======================================================================
private void unattendedModeStateChanged(UnattendedModeEvent e) {

    boolean state = cp.getUnattendedModeEnabled();
    if (e != null) state = e.getState();
    // As with connection status, a null event falls back to the current unattended-mode setting.
    setControlEnablings( cp.getCommControl().isConnected(), state);
}


//=======================================================================
private void setControlEnablings( boolean connected, boolean unattended) {

    // Run and Upload follow the same rule: enabled only when connected and not in unattended mode.
    btnRun.setEnabled( connected && !unattended );
    btnUpload.setEnabled( connected && !unattended );
}


//=======================================================================
protected void setInterface() {
    String projectName = Const.getProjectName();
    // Outside the development interface only Run is relabelled, and the Upload button's text and
    // tooltip stay as they were.
    if ( ! clnCP.getDevelopmentInterfaceEnabled() ) {
        btnRun.setText( "Run selected program" );
        btnRun.setToolTipText("<HTML>Upload selected program into <b>"+projectName+
                              "</b> and then run it, hot key <b>F9</b></HTML>");
    }
    else {
        btnUpload.setText( "Upload program" );
        btnUpload.setToolTipText("<HTML>Upload selected program into <b>"+projectName+
                              "</b>, hot key <b>F5</b></HTML>");
        btnRun.setText( "Run program" );
        btnRun.setToolTipText( "<HTML>Run selected program, hot key <b>F9</b></HTML>" );
    }
    // Called after the labels are set, so the base class applies its own interface settings last.
    super.setInterface();
}


//=======================================================================
}  // -------------------------- end of IxreDor/Editors/ProgramCommandPanel.java ------------------------
