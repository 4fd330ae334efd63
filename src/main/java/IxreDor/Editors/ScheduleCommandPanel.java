/*
 * Carries out schedule commands for the schedules list: clear, copy and paste of selected rows,
 * rename, undo and redo, an info window, and uploading and starting the hot schedule on a
 * connected instrument. Edits go to the AllSchedules store and are then pushed to the list and
 * editor panels that SchedulesPanel holds, after which contentChanged refreshes any open info
 * frame. Copy fills a private clipboard of schedules and author tags, and paste writes clones of
 * them from the hot row downward. Run and upload are enabled only while connected and not in
 * unattended mode, and each checks those conditions again when called.
 */
package IxreDor.Editors;

import General.KeyPressedAware;
import General.TimeScale;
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
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AuthorTag;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SSTExtSet;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public
class ScheduleCommandPanel
    extends CommandPanel
    implements KeyPressedAware {

    /**
     * Read once when the class loads; the SST extension set is cloned on paste only when both
     * flags are set.
     */
    private static final boolean SST_EXTENSION_EXISTS =
	Const.getSSTExtensionExists();
    private static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS =
	Const.getScheduleSSTExtensionSetExists();
    private static final boolean SCHEDULE_SST_EXTENSION_IN_USE =
	SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS;

  private IxreDor_ControlPar  cp;           // top level data class

  private ClnIxreDor_ControlPar clnCP;

  private ProgSched progsched;

  private AllSchedules schedules;

  private SchedulesPanel schedulesPanel;

	// both clipboardSchedule & clipboardAuthorTag will be indexed [0..x]
	// but schedule numbers will be number + 1 as always
	private Schedule[]  clipboardSchedule = {Schedule.getEmptySchedule()};

	/**
	 * One placeholder entry; paste does nothing until copy sets clipboard to true.
	 */
	private AuthorTag[] clipboardAuthorTag = {new AuthorTag()};

	private boolean clipboard = false;

  public 
      ScheduleCommandPanel(IxreDor_ControlPar cp, ProgSched progsched, SchedulesPanel schedulesPanel) {

		super("schedule");
    
    this.cp  = cp; 
    this.clnCP = cp.getClnCP();
    this.progsched = progsched;
    this.schedules = progsched.getSchedules();
    this.schedulesPanel = schedulesPanel;
	// A read-only progsched disables editing from the start; setProgsched reapplies this rule.
	setEditEnabled( !progsched.isReadonly());
	// With a null event the last connect status known to clnCP decides the initial button state.
	connectStatusChanged(null);
	cp.getCommControl().addConnectionListener(new ConnectionListener() {
		public void stateChanged(ConnectionEvent e) {
		    connectStatusChanged(e);
		}
	    });
	cp.getProc().addUnattendedModeListener(
	    new UnattendedModeListener() {
		public void stateChanged(UnattendedModeEvent e) {
		    unattendedModeStateChanged(e);
		}
	    }
		);
		setTitlePrefix("Operations with schedule ");
		setTitle(schedules.hotIndex);
		// Paste stays disabled until the first copy.
		btnPaste.setEnabled(false);
		setInterface();
	        clnCP.getClnGeneralOptions().addInterfaceChangedListener(
		    new InterfaceChangedListener() {
			public void interfaceChanged(
			    InterfaceChangedEvent e) {
			    setInterface();
			}
		    }
		);
  }
  
	public void setProgsched(ProgSched progsched) {
		this.progsched = progsched;
		schedules = progsched.getSchedules();
		setEditEnabled( !progsched.isReadonly());
	}

	/**
	 * The info button is disabled while the frame is in use; an existing frame is refreshed,
	 * restored from icon state and shown again instead of being rebuilt.
	 */
	public void displayInfo(){
	btnInfo.setEnabled(false);
	if(infoFrame != null){
	    contentChanged();
	    infoFrame.setState(Frame.NORMAL);
	    infoFrame.setVisible(true);
	}
	else{
	    infoFrame = new ScheduleInfoFrame(schedulesPanel.getListPanel(), schedulesPanel.getCommandPanel(),
					      progsched.isReadonly());
	}
    }

  /**
   * Saves any pending edit from the list panel and then always returns false.
   */
  public boolean runDesignValidation(){
    boolean judgement = false;
	schedulesPanel.getListPanel().saveEdited();  
	// it is for the situation when data changed, but "Save changes" button was not pressed
    return judgement;
  }

  /**
   * Each selected row is cleared in turn and loaded into the editor, so the editor ends up showing
   * the last selected row; an empty selection changes nothing and fires no contentChanged.
   */
  public void clear() {
      int[] selectedRows =
	  schedulesPanel.getListPanel().getTable().getSelectedRows();
    if (selectedRows.length == 0)
	return;
    for (int i = 0; i < selectedRows.length; i++) {
      int ind = selectedRows[i];
      schedules.clear(ind);
      schedulesPanel.getEditorPanel().setSchedule(schedules.getSchedule(ind));
      schedulesPanel.getListPanel().checkForDiffWithPrevious(ind);
      schedulesPanel.getListPanel().updateTableRow(schedules.getAuthorTag(ind), ind);
    }
    contentChanged();
  }
  
    /**
     * Pending edits are saved first so the copy includes them; both arrays are resized to the
     * selection, so a new copy replaces the whole clipboard.
     */
    public void copy() {
	int[] selectedRows =
	    schedulesPanel.getListPanel().getTable().getSelectedRows();
	if (selectedRows.length == 0)
	    return;
	schedulesPanel.getListPanel().saveEdited();
	clipboardSchedule = new Schedule[selectedRows.length];
	clipboardAuthorTag = new AuthorTag[selectedRows.length];
	for (int i = 0; i < selectedRows.length; i++) {
	  clipboardSchedule[i] = schedules.getSchedule(selectedRows[i]);
	  clipboardAuthorTag[i] = schedules.getAuthorTag(selectedRows[i]);
	}
	btnPaste.setEnabled(true);
	clipboard = true;
    }

  /**
   * Rows are written from the hot index down and writing stops at the table's last row: with hot
   * index 3, five rows and four clipboard entries, only rows 3 and 4 are filled.
   */
  public void paste(){
	if (!clipboard)
	    return;
	int ind = schedules.hotIndex;
	int rowCount = schedulesPanel.getListPanel().getTable().getRowCount();
	for (int i = 0; i < clipboardSchedule.length && ind < rowCount; i++) {
	    // Each paste takes a fresh clone so that pasted rows do not share one Schedule object with
	    // the clipboard or with each other.
	    Schedule schedule = clipboardSchedule[i].clone();
	    if (SCHEDULE_SST_EXTENSION_IN_USE)
		schedule.setSSTExtSet((SSTExtSet)schedule.getSSTExtSet()
					      .clone()); // to make it independent
	    schedules.setSchedule(schedule, ind);
	    schedules.getAuthorTag(ind).fill(clipboardAuthorTag[i]);
	    schedulesPanel.getEditorPanel().setSchedule(schedules.getSchedule(ind));
	    schedulesPanel.getListPanel().checkForDiffWithPrevious(ind);
	    schedulesPanel.getListPanel().updateTableRow(schedules.getAuthorTag(ind), ind);
	    ind++;
	}
	// Selection returns to the row where the paste started.
	schedulesPanel.getListPanel().setCurrentRow(schedules.hotIndex);
	contentChanged();
    }

  public void rename(){
    if (confirmRename(schedules.getHotAuthorTag())) {
 	schedulesPanel.getListPanel().saveEdited();
	contentChanged();
    }
  }
  
  public void redo(){
    schedulesPanel.getListPanel().redo();
    contentChanged();
  }
  
  public void undo(){
    schedulesPanel.getListPanel().undo();
    contentChanged();
  }

	/**
	 * Nothing happens unless connected, not unattended and the instrument state is not the
	 * scheduled state; with loadAndRun, a failed upload also stops the start.
	 */
	public void run(boolean loadAndRun){
	    if (    !cp.getCommControl().isConnected()
		    || cp.getUnattendedModeEnabled()
		    || ( cp.getESCState() == Const.OP_STATE_CODE_SCHEDULED)
 		)
		return;
	    if (loadAndRun)  {
		// before upload, move focus to list
		if (cp.mainFrame.isActive())
		    setFocusAtCurrentListPosition();
		if ( !uploadChecked())
		    return;
	    }
	    CommControl commControl = cp.getCommControl();
	    // The start request names the hot schedule by its zero-based index.
	    Payload payload = AppSpecificForge.getPayloadStartSchedule (schedules.hotIndex);
	    try {
		commControl.post (payload);
	    }
	    catch (InterruptedException e) {
		Util.showWarn("ScheduleCommandPanel.run: interrupted!");
	    }
	}

	public void upload(){
	    uploadChecked();
	}

	/**
	 * The instrument must accept standby before uploading; sendStateDiag then runs even if the
	 * upload failed, and the upload result is returned.
	 */
	private boolean uploadChecked(){
	    int state = cp.getESCState();
	    if (  !cp.getCommControl().isConnected()
		  || cp.getUnattendedModeEnabled()
		  || (    state == Const.OP_STATE_CODE_SCHEDULED)
		  || !cp.getUtil().sendStateStandby()
		)
		return false;
	    boolean uploaded = uploadWithoutCheckingState();
	    cp.getUtil().sendStateDiag();
	    return uploaded;
	}

	/**
	 * Repeats the connection and unattended checks so the method still refuses when called without
	 * uploadChecked.
	 */
	private boolean uploadWithoutCheckingState() {
	    if ( !cp.getCommControl().isConnected()
		|| cp.getUnattendedModeEnabled())
		return false;
	    if ( !schedulesPanel.getListPanel().saveEdited(true)) // validation should result positive
		return false;
	    cp.getUtil().uploadSchedule (schedules.hotIndex, schedules.getHotSchedule());
	    return true;
	}

  protected void setFocusAtCurrentListPosition() {
      schedulesPanel.getListPanel().requestFocus();
  }

  /**
   * The dialog shows the one-based number, so index 0 appears as "RENAME SCHEDULE 1", and the
   * title field starts with the list panel's pending author tag title. Confirming writes the
   * title, the initials as author and the current time into that tag.
   */
  public boolean confirm_update(int index) {
	int schedule_no = index+1;
	final int RENAME = 0;
	final int CANCEL = 1;
	Object[] message = new Object[4];
	JPanel tp1 = new JPanel();
	tp1.setBorder(BorderFactory.createTitledBorder("Enter new schedule title"));
	tp1.setLayout(new BorderLayout());
	JTextField titleField  = new JTextField();
	titleField.setText(schedulesPanel.getListPanel().newAuthorTag.getTitle());
	titleField.setMinimumSize(new Dimension(50,25));
	titleField.setEditable(true);
	tp1.add(titleField,BorderLayout.CENTER);
	JPanel tp2 = new JPanel();
	tp2.setBorder(BorderFactory.createTitledBorder("Enter your initials"));
	tp2.setLayout(new BorderLayout());
	JTextField nameField  = new JTextField();
	nameField.setText("");
	nameField.setMinimumSize(new Dimension(50,25));
	nameField.setEditable(true);
	tp2.add(nameField,BorderLayout.CENTER);
	message[0] = "RENAME SCHEDULE "+schedule_no;
	message[1] = "";
	message[2] = tp1;
	message[3] = tp2;
	String[] options = new String[2];
	options[RENAME] = "RENAME";
	options[CANCEL] = "Cancel";
	// Closing the dialog returns a value that matches neither case, so it ends up as false.
	int result = JOptionPane.showOptionDialog(this, message,"Schedule rename",
						  JOptionPane.DEFAULT_OPTION,
						  JOptionPane.QUESTION_MESSAGE,
						  null,
						  options,
						  options[RENAME]);
	switch(result){
	case RENAME :
	    schedulesPanel.getListPanel().newAuthorTag.setTitle(titleField.getText());
	    schedulesPanel.getListPanel().newAuthorTag.setAuthor(nameField.getText());
	    schedulesPanel.getListPanel().newAuthorTag.setDate(new TimeScale());
	    return true;
	case CANCEL  :
	    return false;
	}
	return false;
    }

  public void
      keyTyped(KeyEvent e) {}

  public void
      keyPressed(KeyEvent e) {
      // Only plain F7 with no modifiers is handled here, and it is consumed even when the guard
      // refuses to run, so the base class never sees it.
      switch (e.getKeyCode()) {
	  case KeyEvent.VK_F7:
	      if (e.getModifiers() == 0) {
		  if (cp.isInstrumentOnlineMode()
		      && cp.getCommControl().isConnected()
		      && !cp.getUnattendedModeEnabled()
		      ) {
		      // The development interface only starts the schedule; the normal interface uploads
		      // it first.
		      run(clnCP.getDevelopmentInterfaceEnabled()? false:true);
		  }
		  e.consume();
	      }
	      break;
      }
      if ( !e.isConsumed()) {
	  super.keyPressed(e);
      }
  }

  public void
      keyReleased(KeyEvent e) {
      super.keyReleased(e);
  }

  void beforePositionChanged(){
    if(infoFrame != null)
      infoFrame.save();
  }
  
  void contentChanged(){
    if(infoFrame != null)
      infoFrame.contentChanged();
  }
  
  void setBtnUndoEnabled(boolean e){ 
    btnUndo.setEnabled(e);
  }
  void setBtnRedoEnabled(boolean e){ 
    btnRedo.setEnabled(e);
  }
  void setBtnInfoEnabled(boolean e){ 
    btnInfo.setEnabled(e);
  }

    private void connectStatusChanged(ConnectionEvent e) {
	// The event's status takes precedence; a null event falls back to the last known status.
	ConnectStatus connectStatus = clnCP.getLastConnectStatus();
	if (e != null)
	    connectStatus = e.getConnectStatus();
	setControlEnablings(connectStatus == ConnectStatus.CONNECTED,
			    cp.getUnattendedModeEnabled());
    }

    private void unattendedModeStateChanged(UnattendedModeEvent e) {
	// The event's state takes precedence; a null event reads the current setting from cp.
	boolean state = cp.getUnattendedModeEnabled();
	if (e != null)
	    state = e.getState();
	setControlEnablings(cp.getCommControl().isConnected(), state);
    }

    private void setControlEnablings (boolean connected,
				      boolean unattended) {
	// Run and upload share one rule: both are enabled only when connected and not unattended.
	btnRun.setEnabled(connected && !unattended);
	btnUpload.setEnabled(connected && !unattended);
    }

	protected void setInterface() {
	    final String projectName = Const.getProjectName();
	    // The normal interface changes only the run button's text; the development interface sets
	    // both buttons before the base class applies its own settings.
	    if ( !clnCP.getDevelopmentInterfaceEnabled()) {
		btnRun.setText("Run selected schedule");
		btnRun.setToolTipText("<HTML>Upload selected schedule into <b>" + projectName +
				      "</b> and then run it, hot key <b>F8</b></HTML>");
					} else {
					    btnUpload.setText("Upload schedule");
					    btnUpload.setToolTipText("<HTML>Upload selected schedule into <b>" + projectName +
					    	"</b></HTML>");
					    btnRun.setText("Run schedule");
					    btnRun.setToolTipText("<HTML>Run selected schedule, hot key <b>F7</b></HTML>");
					}
					super.setInterface();
    }

}
