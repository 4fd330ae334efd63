/*
 * Builds a Swing panel that edits one progsched. Five editor panels (programs, schedules,
 * meta-schedules, SST queue and SST build options) sit in a tabbed pane. Above the tabs is a
 * control strip with an edited/active switch, an activation button, the edited file name and a
 * warning that the active progsched is obsolete. Change events from the editors overwrite a
 * per-tab flag array, which is pushed to the tab pane for marking and can notify registered
 * ProgschedModifiedListeners. Whether the progsched is read-only decides whether those editor
 * listeners are attached and whether activation is offered. Activation runs from a user warning,
 * through the manager's activateCD, to a message picked by the edited-file type.
 */
package IxreDor.Control;

import General.KeyPressedAware;
import General.ThreeBtnMsgWin;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Data.ErrorsInProgSched;
import IxreDor.Data.ProgSched;
import IxreDor.Editors.MetaSchedulesChangedEvent;
import IxreDor.Editors.MetaSchedulesChangedListener;
import IxreDor.Editors.MetaSchedulesPanel;
import IxreDor.Editors.ProgramsChangedEvent;
import IxreDor.Editors.ProgramsChangedListener;
import IxreDor.Editors.ProgramsPanel;
import IxreDor.Editors.SSTsChangedEvent;
import IxreDor.Editors.SSTsChangedListener;
import IxreDor.Editors.SSTsPanel;
import IxreDor.Editors.SchedulesChangedEvent;
import IxreDor.Editors.SchedulesChangedListener;
import IxreDor.Editors.SchedulesPanel;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ProgschedPanels extends JPanel implements KeyPressedAware {

	/**
	 * Shared context for the editors, the process object, the communication control and the
	 * unattended-mode state. It is fixed for the panel's lifetime.
	 */
	private final IxreDor_ControlPar<?> cp;
	/**
	 * Can be replaced through setProgsched. Its read-only flag is checked anew by each handler and
	 * by refreshAdaptiveControls.
	 */
	private	ProgSched progsched;				//the progsched which is represented
	/**
	 * Taken once from cp in the constructor. It supplies the last connection status, the
	 * visible-progsched switch, the edited list panels used by saveEditedFields, and the
	 * activation manager.
	 */
	private final ClnIxreDor_ControlPar<?> clnCP;

	private final ProgschedTabbedPane progschedTabbedPane;
	private ProgramsPanel programsPanel;
	private SchedulesPanel schedulesPanel;
	private MetaSchedulesPanel metaSchedulesPanel;
	private SSTsPanel sstsPanel;
	private SSTBuildOptionsPanel sstBuildOptionsPanel;

	//-------------------------------------------------------------------------------------------------------------------

	private int editedProgschedType = 0;
	/**
	 * Starts at the name table entry for type 0. It is replaced together with the type and is
	 * shown only in type 1 activation messages.
	 */
	private String editedProgschedName = Const.EDITED_PROGSCHED_NAMES[editedProgschedType];

	/**
	 * One flag per tab, indexed by ProgschdTab ordinal. Every event from an editor overwrites that
	 * tab's flag with the editor's own isChanged(), so a flag can drop back to false.
	 */
	private boolean[] changed = new boolean[ProgschdTab.SIZE];

	/**
	 * Listens to ProgramsModification and performs needed functionality.
	 */
	private ProgramsChangedListener programsChangedListener = new ProgramsChangedListener() {
		// Held in a field so that setProgsched can remove exactly the same instance it added. A
		// fresh anonymous listener would not match on removal.
		public void stateChanged(ProgramsChangedEvent e) {
			programsChanged(e);
		}
	};


	/**
	 * Listens to SchedulesModification and performs needed functionality.
	 */
	private SchedulesChangedListener schedulesChangedListener = new SchedulesChangedListener() {
		public void stateChanged(SchedulesChangedEvent e) {
			schedulesChanged(e);
		}
	};


	/**
	 * Listens to MetaSchedulesModification and performs needed functionality.
	 */
	private MetaSchedulesChangedListener metaSchedulesChangedListener = new MetaSchedulesChangedListener() {
		public void stateChanged(MetaSchedulesChangedEvent e) {
			metaSchedulesChanged(e);
		}
	};




	/**
	 * Listens to SSTsModification and performs needed functionality.
	 */
	private SSTsChangedListener sstsChangedListener = new SSTsChangedListener() {
		public void stateChanged(SSTsChangedEvent e) {
			sstsChanged(e);
		}
	};


	/**
	 * Listens to SSTBuildChanged and performs needed functionality.
	 */
	private SSTBuildChangedListener sstBuildChangedListener = new SSTBuildChangedListener() {
		// Same reason as the other listener fields: this instance is added and removed by
		// identity.
		public void stateChanged(SSTBuildChangedEvent e) {
			sstBuildChanged(e);
		}
	};


	//-------------------------------------------------------------------------------------------------------------------
	private BorderLayout borderLayout = new BorderLayout();

	private BorderLayout editControlBorderLayout = new BorderLayout();
	private JPanel editControlPanel = new JPanel();
	private JPanel leftPartOfEditControlPanel = new JPanel();
	/**
	 * Left-aligned with a 10-pixel horizontal gap and a 2-pixel vertical gap between the radio
	 * group and the activation button.
	 */
	private FlowLayout leftPartOfEditControlFlowLayout = new FlowLayout(FlowLayout.LEFT, 10, 2);

	private FlowLayout switchProgschdFlowLayout = new FlowLayout(FlowLayout.LEFT, 2, 2);
	private JPanel switchProgschdPanel  = new JPanel();
	private JLabel lblProgsched = new JLabel("PROGSCHED: ");
	private JRadioButton rbEdited = new JRadioButton("Edited");
	private JRadioButton rbActive = new JRadioButton("Active");
	private ButtonGroup grpButtons = new ButtonGroup();

	private JPanel rightPartOfEditControlPanel = new JPanel();
	private FlowLayout rightPartOfEditControlFlowLayout = new FlowLayout(FlowLayout.RIGHT, 10, 2);

	/**
	 * setConnectEnablings relabels it whenever the connection status changes.
	 * refreshAdaptiveControls sets whether it is visible.
	 */
	private JButton btnActivate = new JButton();

	private JLabel lblEditedFile = new JLabel();
	private JPanel pnlEditedFile = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 2));

	/**
	 * Hidden until another client changes the active progsched while type 2 is being edited. Every
	 * setEditedFilename call hides it again.
	 */
	private JLabel lblObsoleteWarning = new JLabel();
	private JPanel pnlObsoleteWarning = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 2));

	/**
	 * Guarded by syncChangedListeners in add, remove and fire.
	 */
	private transient List<ProgschedModifiedListener> changedListeners = new ArrayList<ProgschedModifiedListener>();
	private final transient Object syncChangedListeners = new Object();
	/**
	 * A single event instance, created at the end of the constructor and passed to every listener
	 * on every fire.
	 */
	private final transient ProgschedModifiedEvent MODIFIED_EVENT;

	public ProgschedPanels(IxreDor_ControlPar<?> cp, ProgSched progsched) {
		// Delegates with a tab placement of 2.
		this(cp, progsched, 2);
	}

	/**
	 * The five editors are built first because the tab pane takes them as arguments. Each editor
	 * receives this panel as its owner.
	 */
	public ProgschedPanels(IxreDor_ControlPar<?> cp, ProgSched progsched, int tabPlacement) {
		this.cp = cp;
		this.progsched = progsched;
		clnCP = cp.getClnCP();

		programsPanel = new ProgramsPanel(cp, this);
		schedulesPanel = new SchedulesPanel(cp, this);
		metaSchedulesPanel = new MetaSchedulesPanel(cp, this);
		sstsPanel = new SSTsPanel(cp, this);
		sstBuildOptionsPanel = new SSTBuildOptionsPanel(cp, this);

		//Create the tab pane
		progschedTabbedPane = new ProgschedTabbedPane(progsched.isReadonly(), programsPanel, schedulesPanel, metaSchedulesPanel, sstsPanel, sstBuildOptionsPanel,	tabPlacement);

		//add ChangedListeners
		if (!progsched.isReadonly()) {
			// A read-only progsched gets no change listeners, so its editors never reach the
			// handlers below and the flags stay false.
			programsPanel.addProgramsChangedListener(programsChangedListener);
			schedulesPanel.addSchedulesChangedListener(schedulesChangedListener);
			metaSchedulesPanel.addMetaSchedulesChangedListener(metaSchedulesChangedListener);
			sstsPanel.addSSTsChangedListener(sstsChangedListener);
			sstBuildOptionsPanel.addSSTBuildChangedListener(sstBuildChangedListener);
		}

		// Runs after progsched, cp and the editors are set, because it reads the read-only flag
		// and registers on cp's objects.
		guiInit();
		MODIFIED_EVENT = new ProgschedModifiedEvent(this);
	}

	/**
	 * Stores the programs list panel's state in its flag and sends the whole array to the tab
	 * pane. It fires only when some other tab is also flagged. Example: programs and schedules
	 * both true fires the event, while programs alone marks the tab without firing.
	 */
	public void programsChanged(ProgramsChangedEvent e) {
		// Handlers are public, so this guard keeps the flags untouched for a read-only progsched
		// even when a handler is called directly.
		if (progsched.isReadonly()) {
			return;
		}

		changed[ProgschdTab.PROGRAMS.ordinal()] = programsPanel.getListPanel().isChanged();
		progschedTabbedPane.setDiff(changed);
		if (isOthersChanged(ProgschdTab.PROGRAMS)) {
			fireProgschedModifiedEvent();
		}
	}

	/**
	 * Same pattern as programsChanged, applied to the schedules list panel.
	 */
	public void schedulesChanged(SchedulesChangedEvent e) {
		if (progsched.isReadonly()) {
			return;
		}

		changed[ProgschdTab.SCHEDULES.ordinal()] = schedulesPanel.getListPanel().isChanged();
		progschedTabbedPane.setDiff(changed);
		if (isOthersChanged(ProgschdTab.SCHEDULES)) {
			fireProgschedModifiedEvent();
		}
	}

	/**
	 * Same pattern, applied to the meta-schedules list panel.
	 */
	public void metaSchedulesChanged(MetaSchedulesChangedEvent e) {
		if (progsched.isReadonly()) {
			return;
		}

		changed[ProgschdTab.METASCHEDULES.ordinal()] = metaSchedulesPanel.getListPanel().isChanged();
		progschedTabbedPane.setDiff(changed);
		if (isOthersChanged(ProgschdTab.METASCHEDULES)) {
			fireProgschedModifiedEvent();
		}
	}

	/**
	 * The SST queue tab reads sstsPanel.isChanged() directly rather than going through a list
	 * panel.
	 */
	public void sstsChanged(SSTsChangedEvent e) {
		if (progsched.isReadonly()) {
			return;
		}

		changed[ProgschdTab.SST_QUEUE.ordinal()] = sstsPanel.isChanged();
		progschedTabbedPane.setDiff(changed);
		if (isOthersChanged(ProgschdTab.SST_QUEUE)) {
			fireProgschedModifiedEvent();
		}
	}

	/**
	 * The options tab's flag comes from the build options panel's own isChanged().
	 */
	public void sstBuildChanged(SSTBuildChangedEvent e) {
		if (progsched.isReadonly()) {
			return;
		}

		changed[ProgschdTab.OPTIONS.ordinal()] = sstBuildOptionsPanel.isChanged();
		progschedTabbedPane.setDiff(changed);
		if (isOthersChanged(ProgschdTab.OPTIONS)) {
			fireProgschedModifiedEvent();
		}
	}

	/**
	 * True as soon as any tab flag is set. It is false for a new panel and after setProgsched.
	 */
	public boolean isChanged() {
		for (ProgschdTab tab : ProgschdTab.values()) {
			if (changed[tab.ordinal()]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Skips one tab. When only the excluded tab is flagged, it returns false.
	 */
	public boolean isOthersChanged(ProgschdTab excludedTab) {
		for (ProgschdTab tab : ProgschdTab.values()) {
			if ((tab != excludedTab) && changed[tab.ordinal()]) {
				return true;
			}
		}
		return false;
	}

	private void guiInit() {

		Insets btnInsets = new Insets(0, 1, 0, 1);

		// Transparent radio buttons let the strip's selection background show through.
		rbActive.setOpaque(false);
		rbEdited.setOpaque(false);
		// The initial selection follows the read-only flag: Active for a read-only progsched,
		// Edited otherwise.
		if(progsched.isReadonly()) {
			rbActive.setSelected(true);
		} else {
			rbEdited.setSelected(true);
		}
		// Both radio buttons share one handler, which tells them apart by event source.
		rbEdited.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rbSwitchProgschd_actionPerformed(e);
			}
		});
		rbActive.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rbSwitchProgschd_actionPerformed(e);
			}
		});

		// This initial text matches the connected wording. setConnectEnablings at the end of
		// guiInit replaces it with the wording for the real status.
		btnActivate.setText("Activate changes");
		btnActivate.setMargin(btnInsets);
		btnActivate.setToolTipText(
			"<HTML>Check edited <b>PROGSCHED</b>, send it to <b>"+
				Const.getEmbeddedApplicationName()+"</b>,<BR>"+
				"and save as new active <b>PROGSCHED</b> file" +
			"</HTML>");
		btnActivate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnActivate_actionPerformed(e);
			}
		});

		pnlEditedFile.add(lblEditedFile);

		// Static text. The panel starts hidden and is shown only by activeProgschedModified.
		lblObsoleteWarning.setText(" Active PROGSCHED has been overwritten through FTP");
		pnlObsoleteWarning.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
		pnlObsoleteWarning.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
		pnlObsoleteWarning.setVisible(false);
		pnlObsoleteWarning.add(lblObsoleteWarning);

		editControlPanel.setLayout(editControlBorderLayout);
		editControlPanel.setBackground(Const.LINE_SELECTION_BGCOLOR);

		leftPartOfEditControlPanel.setOpaque(false);
		leftPartOfEditControlPanel.setLayout(leftPartOfEditControlFlowLayout);
		rightPartOfEditControlPanel.setOpaque(false);
		rightPartOfEditControlPanel.setLayout(rightPartOfEditControlFlowLayout);
		editControlPanel.add(leftPartOfEditControlPanel, BorderLayout.WEST);
		editControlPanel.add(rightPartOfEditControlPanel, BorderLayout.EAST);

		// The group makes the two radio buttons mutually exclusive.
		grpButtons.add(rbEdited);
		grpButtons.add(rbActive);

		// The switch and the activation button are added only when the instrument is online and
		// unattended mode is possible. Otherwise they never enter the component tree.
		if (cp.isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
			switchProgschdPanel.setOpaque(false);
			switchProgschdPanel.setLayout(switchProgschdFlowLayout);
			switchProgschdPanel.add(lblProgsched);
			// In both branches the initially selected button is placed second.
			if(progsched.isReadonly()) {
				switchProgschdPanel.add(rbEdited);
				switchProgschdPanel.add(rbActive);
			} else {
				switchProgschdPanel.add(rbActive);
				switchProgschdPanel.add(rbEdited);
			}

			rbEdited.setToolTipText(
			    "<HTML>Show edited <b>PROGSCHED</b> (you can edit it)</HTML>");
			rbActive.setToolTipText(
			    "<HTML>Show currently active <b>PROGSCHED</b> (editing not possible)</HTML>");
			leftPartOfEditControlPanel.add(switchProgschdPanel);
			leftPartOfEditControlPanel.add(btnActivate);
		}

		rightPartOfEditControlPanel.add(pnlEditedFile);
		// The obsolete warning only makes it into the strip in online mode.
		if (cp.isInstrumentOnlineMode()) {
			rightPartOfEditControlPanel.add(pnlObsoleteWarning);
		}

		setLayout(borderLayout);
		add(editControlPanel, BorderLayout.NORTH);
		add(progschedTabbedPane,  BorderLayout.CENTER);
		// Sets the activation button's starting visibility from the current progsched.
		refreshAdaptiveControls(cp.getUnattendedModeEnabled(), cp.getClnCP().getDevelopmentInterfaceEnabled());
		cp.getProc().addUnattendedModeListener(new UnattendedModeListener() {
			public void stateChanged(UnattendedModeEvent e) {
				unattendedModeStateChanged(e);
			}
		});
		cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(new InterfaceChangedListener() {
				public void interfaceChanged(InterfaceChangedEvent e) {
					setInterface();
				}
			});
		// Registered only when the panel starts editable. setProgsched does not add it later, so a
		// panel built read-only gets no active-progsched events.
		if (!progsched.isReadonly()) {
			cp.addActiveProgschedListener(new SysProgschedListener() {
				public void stateChanged(SysProgschedEvent e) {
					activeProgschedModified(e);
				}
			});
		}

		cp.getCommControl().addConnectionListener(new ConnectionListener() {
				public void stateChanged(ConnectionEvent e) {
					connectStatusChanged(e);
				}
		});
		// Seeds the button wording from the last known status before any connection event arrives.
		setConnectEnablings(clnCP.getLastConnectStatus());
	}

	/**
	 * A null event falls back to the last stored status.
	 */
	private void connectStatusChanged(ConnectionEvent e) {
		ConnectStatus connectStatus;
		if(e != null) {
			connectStatus = e.getConnectStatus();
		} else {
			connectStatus = clnCP.getLastConnectStatus();
		}
		setConnectEnablings(connectStatus);
	}

	/**
	 * Only CONNECTED produces the send-and-save wording. Every other status, including null,
	 * produces the save-only wording.
	 */
	private void setConnectEnablings(ConnectStatus connectStatus) {
		if(connectStatus == ConnectStatus.CONNECTED) {
			btnActivate.setText("Activate changes");
			btnActivate.setToolTipText(
				"<HTML>Check edited <b>PROGSCHED</b>, send it to <b>"+
					Const.getEmbeddedApplicationName()+"</b>,<BR>"+
					"and save as new active <b>PROGSCHED</b> file" +
				"</HTML>");
		} else {
			btnActivate.setText("Save as active");
			btnActivate.setToolTipText(
				"<HTML>Check edited <b>PROGSCHED</b>, save as new active <b>PROGSCHED</b> file" +
				"</HTML>");
		}
	}


	public void setTabPosition(int tabPlacement) {
		progschedTabbedPane.setTabPosition(tabPlacement);
	}

	public ProgramsPanel getProgramsPanel() {
		return programsPanel;
	}

	public SchedulesPanel getSchedulesPanel() {
		return schedulesPanel;
	}

	public MetaSchedulesPanel getMetaSchedulesPanel() {
		return metaSchedulesPanel;
	}

	public SSTsPanel getSSTsPanel() {
		return sstsPanel;
	}

	public SSTBuildOptionsPanel getSSTBuildOptionsPanel() {
		return sstBuildOptionsPanel;
	}

	public ProgSched getProgsched() {
		return progsched;
	}

	/**
	 * Captures the old read-only flag before replacing the progsched. Listeners are added or
	 * removed only when that flag flips, so editable-to-editable keeps exactly one registration
	 * per editor.
	 */
	public void setProgsched(ProgSched progsched) {

		boolean isPreviousReadonly = this.progsched.isReadonly();
		this.progsched = progsched;
		programsPanel.setProgsched(progsched);
		schedulesPanel.setProgsched(progsched);
		metaSchedulesPanel.setProgsched(progsched);
		sstsPanel.setProgsched(progsched);
		sstBuildOptionsPanel.setProgsched(progsched);

		if (progsched.isReadonly() != isPreviousReadonly) {
			if (!progsched.isReadonly()) {
				//add ChangedListeners
				programsPanel.addProgramsChangedListener(programsChangedListener);
				schedulesPanel.addSchedulesChangedListener(schedulesChangedListener);
				metaSchedulesPanel.addMetaSchedulesChangedListener(metaSchedulesChangedListener);
				sstsPanel.addSSTsChangedListener(sstsChangedListener);
				sstBuildOptionsPanel.addSSTBuildChangedListener(sstBuildChangedListener);
			} else {
				programsPanel.removeProgramsChangedListener(programsChangedListener);
				schedulesPanel.removeSchedulesChangedListener(schedulesChangedListener);
				metaSchedulesPanel.removeMetaSchedulesChangedListener(metaSchedulesChangedListener);
				sstsPanel.removeSSTsChangedListener(sstsChangedListener);
				sstBuildOptionsPanel.removeSSTBuildChangedListener(sstBuildChangedListener);
			}
		}

		// Computed before the clear, so the tab pane is refreshed only when some tab was marked.
		// Reads indices 0 to 4 directly.
		boolean modified = changed[0] || changed[1] || changed[2] || changed[3] || changed[4];
		// The flags are cleared before the tab pane is given them. A newly
		// shown progsched therefore starts with no tab marked changed, and isChanged() returns
		// false until an editor reports again.
		Arrays.fill(changed, false);
		if (modified) {
			progschedTabbedPane.setDiff(changed);
		}
	}

	/**
	 * Commits pending edits in the three list panels, then updates schedules and meta-schedules
	 * and accepts the build options, so progsched.verify() sees the current edits. The results of
	 * saveEdited are not checked here.
	 */
	public ErrorsInProgSched verify() {
		programsPanel.getListPanel().saveEdited(true);
		schedulesPanel.getListPanel().saveEdited(true);
		metaSchedulesPanel.getListPanel().saveEdited(true);
		schedulesPanel.update();
		metaSchedulesPanel.update();
		sstBuildOptionsPanel.accept();

		return progsched.verify();
	}


	//-------------------------------------------------------------------------------------------------------------------
	// KeyPressedAware implementation
	// calls appropriate methods of the tabbed pane
	public void keyTyped(KeyEvent e) {
		progschedTabbedPane.keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
		progschedTabbedPane.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		progschedTabbedPane.keyReleased(e);
	}

	//-------------------------------------------------------------------------------------------------------------------
	public boolean saveEditedFields() {
		// Saves through clnCP's edited panels but moves focus to this panel's list panels. It
		// stops at the first failure, leaving later panels unsaved and skipping their update
		// calls.
		if(!clnCP.getEditedProgramsPanel().getListPanel().saveEdited(true)) {
			programsPanel.getListPanel().requestFocus();
			return false;
		}
		if(!clnCP.getEditedSchedulesPanel().getListPanel().saveEdited(true)) {
			schedulesPanel.getListPanel().requestFocus();
			return false;
		}

		schedulesPanel.update();

		if (! clnCP.getEditedMetaSchedulesPanel().getListPanel().saveEdited(true)) {
			metaSchedulesPanel.getListPanel().requestFocus();
			return false;
		}

		metaSchedulesPanel.update();

		sstBuildOptionsPanel.accept();

		return true;
	}



	//-------------------------------------------------------------------------------------------------------------------
	public void setEditedFilename(int type, String name) {
		// Type 2 gets the attention colours, and any other type takes this panel's own colours.
		// The name is shown as given.
		editedProgschedType = type;
		editedProgschedName = name;
		lblEditedFile.setText("  File: "+name);
		if(type == 2) {
			pnlEditedFile.setBackground(Const.ATTENTION_OP_BGCOLOR);
			pnlEditedFile.setForeground(Const.ATTENTION_OP_FGCOLOR);
		} else {
			pnlEditedFile.setBackground(getBackground());
			pnlEditedFile.setForeground(getForeground());
		}
		pnlObsoleteWarning.setVisible(false);
	}



	//-------------------------------------------------------------------------------------------------------------------
	private void rbSwitchProgschd_actionPerformed(ActionEvent e) {
		// Clicking the kind already shown does nothing: Edited while editable, or Active while
		// read-only. Any other click switches the visible progsched through clnCP and refreshes
		// the button.
		if (e != null &&
				(e.getSource() == rbEdited || e.getSource() == rbActive)) {

			if (e.getSource() == rbEdited) {
				if (!progsched.isReadonly()) {
					return;
				}
			} else if (e.getSource() == rbActive) {
				if (progsched.isReadonly()) {
					return;
				}
			}

			clnCP.switchVisibleProgsched();
			refreshAdaptiveControls(cp.getUnattendedModeEnabled(), cp.getClnCP().getDevelopmentInterfaceEnabled());
			if (e.getSource() == rbEdited) {
				rbActive.setSelected(true);
			} else if (e.getSource() == rbActive) {
				rbEdited.setSelected(true);
			}
		}
	}

	/**
	 * Shows the button only when the progsched is editable and unattended mode is possible, and
	 * hides it when read-only. If editable but unattended mode is not possible, its visibility is
	 * left unchanged.
	 */
	private void refreshAdaptiveControls(boolean unattended, boolean developmentInterface) {
		if (! progsched.isReadonly()) {
			if (Const.getUnattendedModePossible()) {
				btnActivate.setVisible(true);
			}
		} else {
			btnActivate.setVisible(false);
		}
	}

	/**
	 * The event's state overrides the stored one. A null event falls back to cp.
	 */
	private void unattendedModeStateChanged(UnattendedModeEvent  e) {
		boolean state = cp.getUnattendedModeEnabled();
		if(e != null) {
			state = e.getState();
		}
		refreshAdaptiveControls(state, cp.getClnCP().getDevelopmentInterfaceEnabled());
	}

	//---------------------------------------------------------------------------------------------
	private void btnActivate_actionPerformed(ActionEvent e) {
		// A declined warning stops activation before the manager is called.
		if(!warnUserActivation()) {
			return;
		}
		// The success message is shown only when activateCD(true) returns true. A false result
		// adds nothing here.
		if (clnCP.clnProgSchedManager.activateCD(true)) {
			reportSuccessfulActivation();
		}
	}

	/**
	 * Type 2 always proceeds. For other types it proceeds without asking if the active progsched
	 * is empty. Otherwise it shows a two-button dialog, where exit code 1 cancels and any other
	 * code proceeds.
	 */
	private boolean warnUserActivation() {
		if (editedProgschedType != 2) {
			if(cp.getProc().getActiveProgsched().isEmpty()) { // not activated yet, no need for warning
				return true;
			} else {
				ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null,"WARNING window", true,
														 "You were editing an external, non-active PROGSCHED file.\n"+
														 "Now you are commanding to save it as Active PROGSCHED.\n"+
														 "Existing active specifications will be overwritten entirely with your new design.\n"+
														 "\nAre you sure to proceed?");
				mesW.setTwoButtonsMode();
				mesW.setVisible(true);

				if(mesW.getExitCode() == 1) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * An existing command queue selects the in-progress wording, otherwise the completed wording
	 * is used. The edited type picks among three messages, and only type 1 includes the file name.
	 */
	private void reportSuccessfulActivation() {
		if (cp.getProc().commandQueueExists()) {

			if ( editedProgschedType == 2 ) {
				Util.showMsg("Update of active PROGSCHED has been started...");
			} else if( editedProgschedType == 1 ) {
				Util.showMsg("PROGSCHED is being replaced with edited file "+editedProgschedName+"...");
			} else {
				Util.showMsg("New PROGSCHED is being activated...");
			}
		} else {

			if( editedProgschedType == 2 ) {
				Util.showMsg("Active PROGSCHED has been updated");
			} else if( editedProgschedType == 1 ) {
				Util.showMsg("Active PROGSCHED is replaced with edited file "+editedProgschedName);
			} else {
				Util.showMsg("New active PROGSCHED is now available");
			}
		}
	}

	/**
	 * Interface changes only re-evaluate the activation button's visibility.
	 */
	private void setInterface() {
		refreshAdaptiveControls(cp.getUnattendedModeEnabled(), cp.getClnCP().getDevelopmentInterfaceEnabled());
	}

	/**
	 * For another client's change, only type 2 editing raises the obsolete warning. For a change
	 * made here, it resets to type 2 with its table name, which also hides the warning. Return
	 * code 0 or 1 shows a message, and other codes show nothing.
	 */
	private void activeProgschedModified(SysProgschedEvent e) {
		if (e.getClientType() != 0) {
			if(editedProgschedType == 2) { // editing active progsched which has become out of date
				pnlObsoleteWarning.setVisible(true);
			}
			return; // another client has modified active progsched
		} else { // operation in this program

			setEditedFilename(2, Const.EDITED_PROGSCHED_NAMES[2]);
			if (e.getReturnCode() == 0) {
				Util.showMsg("Active PROGSCHED has been updated");
			} else if (e.getReturnCode() == 1) {
				Util.showMsg("Nothing to save: no difference between progscheds");
			}
		}
	}

	/**
	 * Synchronized so that registration cannot interleave with a fire in progress.
	 */
	public void addProgschedModifiedListener(ProgschedModifiedListener listener) {
		synchronized (syncChangedListeners) {
			changedListeners.add(listener);
		}
	}

	public void removeProgschedModifiedListener(ProgschedModifiedListener listener) {
		synchronized (syncChangedListeners) {
			changedListeners.remove(listener);
		}
	}


	/**
	 * Holds the lock while calling each listener in registration order, passing the same
	 * MODIFIED_EVENT each time.
	 */
	private void fireProgschedModifiedEvent() {
		synchronized (syncChangedListeners) {
			for (ProgschedModifiedListener listener : changedListeners) {
				listener.stateChanged(MODIFIED_EVENT);
			}
		}
	}
}
