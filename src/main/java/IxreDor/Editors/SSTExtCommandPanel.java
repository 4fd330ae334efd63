/*
 * Command panel for the SST extension slots of the hot schedule. It clears, copies, pastes,
 * renames, undoes and redoes rows selected in the SSTExtSetPanel list, pushing each changed slot
 * into the editor and table row. Clipboard content lives in two parallel arrays filled by copy and
 * read by paste. Connection and unattended-mode listeners decide whether run and upload are
 * enabled. An optional info frame is kept in step through contentChanged and
 * beforePositionChanged.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractSSTExtension;
import IxreDor.Data.SSTExtSet;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.ConnectStatus;

import java.awt.Frame;
import java.awt.event.KeyEvent;

public class SSTExtCommandPanel extends CommandPanel implements KeyPressedAware  {
  private IxreDor_ControlPar cp;
  private ClnIxreDor_ControlPar clnCP;
  private ProgSched progsched;
  private SSTExtSetPanel sstExtSetPanel;
  /**
   * Holds one empty entry until copy runs; the clipboard flag stops paste from using it.
   */
  private AbstractSSTExtension[] clipboardSSTExt={AppSpecificForge.getEmptySSTExt()};
  private AuthorTag[] clipboardAuthorTag={new AuthorTag()};
  private boolean clipboard=false;

  public  SSTExtCommandPanel(IxreDor_ControlPar cp, ProgSched progsched,SSTExtSetPanel sstExtSetPanel) {
    super(Const.getSSTExtensionDisplayName());
    this.cp=cp;
    this.clnCP=cp.getClnCP();
    this.sstExtSetPanel=sstExtSetPanel;
    setProgsched(progsched);
    // A null event makes the method read the last known connection status, giving the initial
    // enablings.
    connectStatusChanged(null);
    cp.getCommControl().addConnectionListener(new ConnectionListener() {public void stateChanged(ConnectionEvent e){connectStatusChanged(e);}});
    cp.getProc().addUnattendedModeListener(new UnattendedModeListener() {public void stateChanged(UnattendedModeEvent e){unattendedModeStateChanged(e);}});
    setTitlePrefix("Operations with "+Const.getSSTExtensionDisplayName()+" ");
    setTitle(getSSTExtSet().hotIndex);
    btnPaste.setEnabled(false);
    btnRun.setVisible(false);
    btnUpload.setVisible(false);
  }

  public void setProgsched(ProgSched progsched){
    this.progsched=progsched;
    setEditEnabled(!progsched.isReadonly());
  }

  /**
   * Looked up on each call so it follows the current hot schedule.
   */
  private SSTExtSet getSSTExtSet(){return progsched.getSchedules().getHotSchedule().getSSTExtSet();}

  public void  displayInfo(){
  // Stays disabled while the info frame is open. An existing frame is restored from minimized and
  // refreshed rather than rebuilt.
  btnInfo.setEnabled(false);
  if(infoFrame!=null) {
    contentChanged();
    infoFrame.setState(Frame.NORMAL);
    infoFrame.setVisible(true);
  }
  else infoFrame=new SlotInfoFrame(progsched.isReadonly(),Const.getSSTExtensionDisplayName(),
                                  sstExtSetPanel.getListPanel(),
                                  sstExtSetPanel.getCommandPanel());
  }

  protected void setInterface(){}

  public boolean runDesignValidation(){
    // Saves the edited slot and always reports false.
    sstExtSetPanel.getListPanel().saveEdited();
    return false;
  }

  public void clear(){
    int[] selectedRows=sstExtSetPanel.getListPanel().getTable().getSelectedRows();
    if(selectedRows.length==0)  return;
    // Each selected slot is cleared, shown in the editor, compared with the previous slot and
    // redrawn, so the editor ends on the last selected row.
    for(int i=0;i<selectedRows.length;i++){
       int ind=selectedRows[i];
       getSSTExtSet().clear(ind);
       sstExtSetPanel.getEditorPanel().setSSTExtension(getSSTExtSet().getSSTExt(ind));
       sstExtSetPanel.getListPanel().checkForDiffWithPrevious(ind);
       sstExtSetPanel.getListPanel().updateTableRow(getSSTExtSet().getAuthorTag(ind),ind);
    }
    contentChanged();
  }

  public void copy() {
    int[] selectedRows=sstExtSetPanel.getListPanel().getTable().getSelectedRows();
    if(selectedRows.length==0)  return;
    // Saves pending edits first so the copied entries include them.
    sstExtSetPanel.getListPanel().saveEdited();
    clipboardSSTExt=new AbstractSSTExtension[selectedRows.length];
    clipboardAuthorTag=new AuthorTag[selectedRows.length];
    for(int i=0;i<selectedRows.length;i++){
       clipboardSSTExt[i]=getSSTExtSet().getSSTExt(selectedRows[i]);
       clipboardAuthorTag[i]=getSSTExtSet().getAuthorTag(selectedRows[i]);
    }
    btnPaste.setEnabled(true);
    clipboard=true;
  }

  /**
   * Writes the clipboard entries into consecutive slots starting at the hot index. For example, 3
   * copied entries with hot index 5 fill slots 5, 6 and 7. Pasting stops at the last slot.
   */
  public void paste(){
    if(!clipboard) return;
    int ind=getSSTExtSet().hotIndex;
    int rowCount=sstExtSetPanel.getListPanel().getTable().getRowCount();
    for(int i=0;i<clipboardSSTExt.length && ind<rowCount;i++){
       // Each extension is cloned on paste, so repeated pastes do not place the same clipboard
       // object in several slots. The author tag is filled into the slot's existing tag.
       getSSTExtSet().setSSTExt((AbstractSSTExtension)clipboardSSTExt[i].clone(),ind);
       getSSTExtSet().getAuthorTag(ind).fill(clipboardAuthorTag[i]);
       sstExtSetPanel.getEditorPanel().setSSTExtension(getSSTExtSet().getSSTExt(ind));
       sstExtSetPanel.getListPanel().checkForDiffWithPrevious(ind);
       sstExtSetPanel.getListPanel().updateTableRow(getSSTExtSet().getAuthorTag(ind),ind);
       ind++;
    }
    // Selection returns to the first pasted slot.
    sstExtSetPanel.getListPanel().setCurrentRow(getSSTExtSet().hotIndex);
    contentChanged();
  }

  public void rename() {
    if(confirmRename(getSSTExtSet().getHotAuthorTag())){
      sstExtSetPanel.getListPanel().saveEdited();
      contentChanged();
    }
  }

  public void redo(){
    sstExtSetPanel.getListPanel().redo();
    contentChanged();
  }

  public void undo() {
    sstExtSetPanel.getListPanel().undo();
    contentChanged();
  }

  public void run(boolean loadAndRun){ }

  public void keyTyped(KeyEvent e){
  }

  public void keyPressed(KeyEvent e){
    super.keyPressed(e);
  }

  public void keyReleased(KeyEvent e){
    super.keyReleased(e);
  }

  protected void setFocusAtCurrentListPosition(){sstExtSetPanel.getListPanel().requestFocus();}

  public void upload(){ }

  void beforePositionChanged(){if(infoFrame!=null) infoFrame.save();}
  void contentChanged(){if(infoFrame!=null) infoFrame.contentChanged();}

  void setBtnUndoEnabled(boolean enable){btnUndo.setEnabled(enable);}
  void setBtnRedoEnabled(boolean enable){btnRedo.setEnabled(enable);}
  void setBtnInfoEnabled(boolean enable){btnInfo.setEnabled(enable);}

  private void connectStatusChanged(ConnectionEvent e){
    // An event's status overrides the stored one.
    ConnectStatus state=clnCP.getLastConnectStatus();
    if(e!=null) state=e.getConnectStatus();
    setControlEnablings(state==ConnectStatus.CONNECTED,cp.getUnattendedModeEnabled());
  }

  private void unattendedModeStateChanged(UnattendedModeEvent e){
    boolean state=cp.getUnattendedModeEnabled();
    if(e!=null) state=e.getState();
    setControlEnablings(cp.getCommControl().isConnected(),state);
  }

  private void setControlEnablings(boolean connected,boolean unattended){
    // Run and upload need a connection and unattended mode switched off.
    btnRun.setEnabled(connected&&!unattended);
    btnUpload.setEnabled(connected&&!unattended);
  }

}
