/*
 * Shows the SST editors above a timeline in a vertical split pane and reports to registered
 * listeners when the SST, rule or campaign lists become edited or clean again. Each of the three
 * list panels raises its own change event; the matching handler copies that panel's isChanged()
 * into a dirty flag, and an SSTsChangedEvent is fired only when the combined state may have
 * flipped. Change tracking and the storage listener are attached only while the progsched is
 * editable, and setProgsched attaches or detaches them when the read-only flag flips. The split
 * divider position is restored from and written back to the persistent options, kept apart for
 * read-only and editable schedules.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Control.ProgSchedStorageListener;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Control.SSTAutoBuildModeEvent;
import IxreDor.Control.SSTAutoBuildModeListener;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Display.FineControls;
import IxreDor.Display.TimelinePanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JSplitPane;

public
class SSTsPanel
    extends    FineControls.Panel
    implements KeyPressedAware {

  private IxreDor_ControlPar cp;

  private ProgSched progsched;

  private GenPersistentStateOptions persistentOptions;

  private ProgschedPanels progschedPanels;

  private SSTEditorsPanel editorsPanel;

  private TimelinePanel timelinePanel;

  /**
   * Dirty flags, one per list panel; each holds that panel's isChanged() as of its last change
   * event, and resetListnereVars clears all three.
   */
  private boolean sstListChanged;

  private boolean ruleListChanged;

  private boolean campaignListChanged;

  /**
   * The three list listeners live in fields so that setProgsched can remove the same instances it
   * added.
   */
  private SSTListChangedListener sstListChangedListener =
      new SSTListChangedListener() {
        public void stateChanged(SSTListChangedEvent e) {
          sstListChanged(e);
        }
      };

  private RuleListChangedListener ruleListChangedListener =
      new RuleListChangedListener() {
        public void stateChanged(RuleListChangedEvent e) {
          ruleListChanged(e);
        }
      };

  private CampaignListChangedListener campaignListChangedListener =
      new CampaignListChangedListener() {
        public void stateChanged(CampaignListChangedEvent e) {
          campaignListChanged(e);
        }
      };

  /**
   * Built in the constructor after jbInit; a retrieved schedule is swapped in through reset, and
   * any other storage event only clears the dirty flags.
   */
  private ProgSchedStorageListener progschedStorageListener;

  private JSplitPane sppSSTSplitPane = new JSplitPane();
  private BorderLayout borderLayout1 = new BorderLayout();

  // Change events support

  private transient Vector<SSTsChangedListener> changedListeners =
      new Vector<SSTsChangedListener>();

  /**
   * Guards changedListeners for add, remove and firing.
   */
  final private transient Object syncChangedListeners = new Object();

  /**
   * One event instance, with this panel as source, reused for every notification.
   */
  final private transient SSTsChangedEvent CHANGED_EVENT;

  public SSTsPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels) {
    super();
    this.cp = cp;
    progsched = progschedPanels.getProgsched();
    this.progschedPanels = progschedPanels;
    CHANGED_EVENT = new SSTsChangedEvent(this);
    persistentOptions = cp.getClnCP().getPersistentStateOptions();
    editorsPanel  = new SSTEditorsPanel(cp, progsched, this);
    timelinePanel = new TimelinePanel(cp, progschedPanels);

    jbInit();

    progschedStorageListener = new ProgSchedStorageListener() {
                                   public void actionPerformed(ProgSchedStorageEvent e) {
                                     reset(e);
                                   }
                                 };

    // A read-only progsched gets no change tracking, so its dirty flags stay false and isChanged
    // returns false.
    if ( !progsched.isReadonly()) {
      cp.getClnCP().clnProgSchedManager
          .addProgSchedStorageListener(progschedStorageListener);  // to listen for progsched creation etc.
      editorsPanel.getSSTListPanel().addSSTListChangedListener(
          sstListChangedListener);
      editorsPanel.getRuleListPanel().addRuleListChangedListener(
          ruleListChangedListener);
      editorsPanel.getCampaignListPanel().addCampaignListChangedListener(
          campaignListChangedListener);
    }
    // Automatic SST addition counts as on only when the instrument is online and the event reports
    // it enabled; this listener is attached whatever the read-only state.
    SSTAutoBuildModeListener sstAutoBuildModeListener = new
    SSTAutoBuildModeListener() {
      @Override
      public void stateChanged(SSTAutoBuildModeEvent event) {
        refreshSSTAdditionMode(cp.isInstrumentOnlineMode()
                               && event.getState());
      }
    };
    cp.addSSTAutoBuildModeListener(sstAutoBuildModeListener);
  }

  private void jbInit() {

    // A small minimum height lets the divider be dragged almost to the bottom before the timeline
    // stops it.
    timelinePanel.setMinimumSize(new Dimension(100, 10));

		sppSSTSplitPane = new JSplitPane();
		sppSSTSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		sppSSTSplitPane.add(editorsPanel, JSplitPane.TOP);
		sppSSTSplitPane.add(timelinePanel, JSplitPane.BOTTOM);

    sppSSTSplitPane.setDividerSize(8);
		sppSSTSplitPane.setContinuousLayout(true);
    sppSSTSplitPane.setOneTouchExpandable(true);
		// A negative stored location means nothing has been saved yet, so the pane falls back to
		// its children's preferred sizes.
		int dividerLocation = persistentOptions.
			    getSSTsPanelDividerLocation(progsched.isReadonly());
		if (dividerLocation >= 0)
			sppSSTSplitPane.setDividerLocation(dividerLocation);
		else
			sppSSTSplitPane.resetToPreferredSizes();
		// With continuous layout, each divider move is stored under the read-only flag current at
		// the time of the move.
		sppSSTSplitPane.addPropertyChangeListener(
		    new PropertyChangeListener() {
			    @Override
			    public void propertyChange(PropertyChangeEvent e) {
				    if (e.getPropertyName().equals(JSplitPane.
							    DIVIDER_LOCATION_PROPERTY))
					persistentOptions.
					    setSSTsPanelDividerLocation(
							((Integer)e.
							 getNewValue()).intValue(),
							progsched.isReadonly());
			    }
		    });

    this.setLayout(borderLayout1);
    this.add(sppSSTSplitPane, BorderLayout.CENTER);
    // Starts in the same mode the auto-build listener would compute from the current settings.
    refreshSSTAdditionMode(cp.isInstrumentOnlineMode() &&
                           cp.getAutoSSTAdditionEnabled());
  }

  /**
   * The split pane is discarded and the editors fill the centre alone; the timeline is left
   * without a parent until dockTimelinePanel builds a new pane.
   */
  public void undockTimelinePanel() {
    sppSSTSplitPane.remove(editorsPanel);
    sppSSTSplitPane.remove(timelinePanel);
    this.remove(sppSSTSplitPane);
    sppSSTSplitPane = null;
    this.add(editorsPanel, BorderLayout.CENTER);
  }

  /**
   * Unlike jbInit, this pane gets no stored divider location and no listener that records divider
   * moves.
   */
  public void dockTimelinePanel() {
    sppSSTSplitPane = new JSplitPane();
    sppSSTSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    sppSSTSplitPane.add(editorsPanel, JSplitPane.TOP);
    sppSSTSplitPane.add(timelinePanel, JSplitPane.BOTTOM);

    sppSSTSplitPane.setDividerSize(8);
    sppSSTSplitPane.setContinuousLayout(true);
    sppSSTSplitPane.setOneTouchExpandable(true);
    this.remove(editorsPanel);
    this.add(sppSSTSplitPane, BorderLayout.CENTER);

  }


  public boolean isChanged() {
    if ( !sstListChanged && !ruleListChanged && !campaignListChanged) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Fires only when the other two flags are clear, because otherwise isChanged() stays true either
   * way; for example, with rules already dirty, a first SST edit changes nothing the listeners
   * could see.
   */
  private void sstListChanged(SSTListChangedEvent e) {
    sstListChanged = editorsPanel.getSSTListPanel().isChanged();
    if ( !ruleListChanged && !campaignListChanged) {
      fireSSTsChangedEvent();
    }
  }

  private void ruleListChanged(RuleListChangedEvent e) {
    ruleListChanged = editorsPanel.getRuleListPanel().isChanged();
    if ( !sstListChanged && !campaignListChanged) {
      fireSSTsChangedEvent();
    }
  }

  private void campaignListChanged(CampaignListChangedEvent e) {
    campaignListChanged = editorsPanel.getCampaignListPanel().isChanged();
    if ( !sstListChanged && !ruleListChanged) {
      fireSSTsChangedEvent();
    }
  }

	/**
	 * Listeners are swapped only when the read-only flag flips: editable to read-only removes all
	 * four, read-only to editable adds them, and the same flag keeps the current registrations so
	 * none are added twice. The dirty flags are cleared afterwards in every case.
	 */
	public void setProgsched (ProgSched progsched) {
	    boolean prevReadonly = this.progsched.isReadonly();
	    this.progsched = progsched;
	    timelinePanel.setProgsched(progsched);
	    editorsPanel.setProgsched(progsched);
	    if (progsched.isReadonly() != prevReadonly) {
		if ( !progsched.isReadonly()) {
		    cp.getClnCP().clnProgSchedManager
			.addProgSchedStorageListener(progschedStorageListener);
		    editorsPanel.getSSTListPanel().addSSTListChangedListener(sstListChangedListener);
		    editorsPanel.getRuleListPanel().addRuleListChangedListener(ruleListChangedListener);
		     editorsPanel.getCampaignListPanel().addCampaignListChangedListener(campaignListChangedListener);
		}
		else {
		    cp.getClnCP().clnProgSchedManager
			.removeProgSchedStorageListener(progschedStorageListener);
		    editorsPanel.getSSTListPanel().removeSSTListChangedListener(sstListChangedListener);
		    editorsPanel.getRuleListPanel().removeRuleListChangedListener(ruleListChangedListener);
		     editorsPanel.getCampaignListPanel().removeCampaignListChangedListener(campaignListChangedListener);
		}
	    }
	    resetListnereVars();

	}

  public AbstractSST getHotSST() {
    return progsched.getSSTs().getHotSST();
  };


  public void update() {
    editorsPanel.update();
    timelinePanel.repaint();
  }

	/**
	 * A null event or one that is not a retrieval only clears the flags; a retrieval also swaps in
	 * the loaded progsched.
	 */
	private void reset(ProgSchedStorageEvent e) {
	    if ((e != null) && e.isRetrieved()) {
  		    setProgsched(e.getProgsched());
	    }
	    else
		resetListnereVars();
	}

	private void resetListnereVars() {
	    // The old state is taken before clearing, so an event fires only when the panel goes from
	    // changed to clean.
	    boolean changed = sstListChanged || ruleListChanged || campaignListChanged;
	    campaignListChanged = false;
	    ruleListChanged = false;
	    sstListChanged = false;
	    if (changed)
		fireSSTsChangedEvent();
	}

    public void numberOfRulesChanged() {
	editorsPanel.numberOfRulesChanged();
    }

    public SSTEditorsPanel getEditorPanel () {
	return editorsPanel;
    }
    
    public SSTCommandPanel getCommandPanel() {
      return editorsPanel.getCommandPanel();
  }

  public SSTListPanel getSSTListPanel() {
    return editorsPanel.getSSTListPanel();
  }

  public SSTRuleListPanel getRuleListPanel() {
    return editorsPanel.getRuleListPanel();
  }

    public CampaignListPanel getCampaignListPanel() {
	return editorsPanel.getCampaignListPanel();
    }

  /**
   * The timeline is refreshed and the editors switch mode before the whole panel repaints.
   */
  private void refreshSSTAdditionMode (boolean autoAdditionMode) {
      timelinePanel.refresh();
      editorsPanel.refreshSSTAdditionMode(autoAdditionMode);
      repaint();
  }

  /**
   * All key events are passed straight to the editors panel.
   */
  public void keyTyped(KeyEvent e) {
      editorsPanel.keyTyped(e);
  }

  public void keyPressed(KeyEvent e) {
      editorsPanel.keyPressed(e);
  }

  public void keyReleased(KeyEvent e) {
      editorsPanel.keyReleased(e);
  }

    public void addSSTsChangedListener (SSTsChangedListener listener) {
	synchronized (syncChangedListeners) {
	    changedListeners.add(listener);
	}
    }

    public void removeSSTsChangedListener (SSTsChangedListener listener) {
	synchronized (syncChangedListeners) {
	    changedListeners.remove(listener);
	}
    }

    /**
     * Listeners run on the caller's thread while the lock is held, so add and remove wait until
     * firing ends.
     */
    private void fireSSTsChangedEvent() {
	synchronized (syncChangedListeners) {
	    for (SSTsChangedListener listener: changedListeners) {
		listener.stateChanged(CHANGED_EVENT);
	    }
	}
    }


}
