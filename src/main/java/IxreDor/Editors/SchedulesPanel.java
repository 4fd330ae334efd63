/*
 * Builds the schedules editor as a horizontal split pane, with the schedule list and the command
 * panel on the left and the schedule editors on the right. All three subpanels share one ProgSched
 * and get a reference back to this panel. The panel registers for progsched storage events only
 * while its progsched is writable, and setProgsched keeps that registration matching the read-only
 * flag. The divider position is restored and saved separately for read-only and writable
 * progscheds. Ctrl+navigation keys move through the list, and every other key goes to the editor
 * panel.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Control.ProgSchedStorageListener;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/** Panel with three component subpanels: ScheduleListPanel, ScheduleCommandPanel, and ScheduleEditorsPanel.
 */
public class SchedulesPanel extends FineControls.Panel implements KeyPressedAware {
	private IxreDor_ControlPar cp;
    private ProgSched progsched;
	private ProgschedPanels progschedPanels;
	private ScheduleEditorsPanel editorPanel;
	private ScheduleCommandPanel commandPanel;
	private ScheduleListPanel listPanel;
    /**
     * Kept in a field so that setProgsched can add and remove this same listener instance later.
     */
    private ProgSchedStorageListener progschedStorageListener;
	private GenPersistentStateOptions persistentOptions;

	private JSplitPane sppSchedulesSplitPane = new JSplitPane();
	private JPanel pnlScheduleListAndControls = new JPanel();
	private BorderLayout borderLayout = new BorderLayout();
	private BorderLayout borderLayout1 = new BorderLayout();



	/** Constructor.
	 * @param cp control parameters
	 */
	public SchedulesPanel(IxreDor_ControlPar cp, ProgschedPanels pp){
		this.cp = cp;
        this.progsched = pp.getProgsched();
		this.progschedPanels  = pp;
		persistentOptions = cp.getClnCP().getPersistentStateOptions();

		editorPanel = new ScheduleEditorsPanel(cp, progsched, this);
        // The editor opens on the current hot schedule of the progsched's schedule collection.
        editorPanel.setSchedule(progsched.getSchedules().getHotSchedule());
		commandPanel = new ScheduleCommandPanel(cp, progsched, this);
		listPanel = new ScheduleListPanel(cp.getClnCP(), progsched, this);        
		// Must run after the three subpanels exist, because it places them into the split pane and
		// the left-hand container.
		jbInit();
		listPanel.setMinimumSize(new Dimension(100, 100));
		editorPanel.setMinimumSize(new Dimension(100, 100));
        progschedStorageListener = new ProgSchedStorageListener(){
            @Override
            public void actionPerformed(ProgSchedStorageEvent e){
                reset(e);
            }
        };
        // Only a writable progsched listens for storage events; setProgsched uses the same rule
        // when the read-only flag changes.
        if(!progsched.isReadonly())
            cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
	}

    
    private void jbInit(){
        pnlScheduleListAndControls.setLayout(borderLayout1);
        pnlScheduleListAndControls.add(listPanel, BorderLayout.CENTER);
        pnlScheduleListAndControls.add(commandPanel, BorderLayout.SOUTH);

        sppSchedulesSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        sppSchedulesSplitPane.add(pnlScheduleListAndControls, JSplitPane.LEFT);
        sppSchedulesSplitPane.add(editorPanel, JSplitPane.RIGHT);
        sppSchedulesSplitPane.setResizeWeight(0);
        sppSchedulesSplitPane.setDividerSize(8);
        sppSchedulesSplitPane.setContinuousLayout(true);
        sppSchedulesSplitPane.setOneTouchExpandable(true);
        // It is crucial to asign the loaded parameter value, if
        // available before add the listener
		int dividerLocation = persistentOptions.getSchedPanelsDividerLocation(progsched.isReadonly());
		// A negative stored value means nothing was saved, so the split pane keeps its default
		// divider placement.
		if(dividerLocation>=0)
			sppSchedulesSplitPane.setDividerLocation(dividerLocation);
        sppSchedulesSplitPane.addPropertyChangeListener(new PropertyChangeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent e){
                // Every divider move, including the one from setDividerLocation after layout and
                // each user drag, is stored under the current read-only flag, so read-only and
                // writable views keep separate positions.
                if(e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)){
					persistentOptions.setSchedPanelsDividerLocation((Integer)e.getNewValue(), progsched.isReadonly());
                }
            }
        });

        setLayout(borderLayout);
        add(sppSchedulesSplitPane, BorderLayout.CENTER);
    }

    public void setProgsched(ProgSched progsched){
        // Taken before the field is overwritten, so the old and new read-only flags can be
        // compared below.
        boolean prevReadonly = this.progsched.isReadonly();
        this.progsched = progsched;        
		commandPanel.setProgsched(progsched);
        editorPanel.setProgsched(progsched);
        listPanel.setProgsched(progsched);
        // The listener changes only when the flag flips: writable to read-only removes it,
        // read-only to writable adds it, and writable to writable leaves it alone, so it is never
        // registered twice.
        if(progsched.isReadonly()!=prevReadonly){
            if(!progsched.isReadonly())
                cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
            else
                cp.getClnCP().clnProgSchedManager.removeProgSchedStorageListener(progschedStorageListener);
        }
    }

	public  Schedule getHotSchedule(){
		return progsched.getSchedules().getHotSchedule();
	}


	/** Reruns and updates all things dependant on the ScheduleListPanel content,
	 * including listPanel.updateAllEntries() and the SSTs panel.
	 */
	public void update(){
		// Schedules are recomputed against the current programs before the list is redrawn and the
		// SSTs panel refreshed, so both show the updated state.
		progsched.getSchedules().update(progsched.getPrograms());
		listPanel.updateAllEntries();
		progschedPanels.getSSTsPanel().update();
	}


	public ScheduleEditorsPanel getEditorPanel(){
		return editorPanel;
	}
	public ScheduleCommandPanel getCommandPanel(){
		return commandPanel;
	}
	public ScheduleListPanel getListPanel(){
		return listPanel;
	}

	public void addSchedulesChangedListener(SchedulesChangedListener listener){
		listPanel.addSchedulesChangedListener(listener);
	}
	public void removeSchedulesChangedListener(SchedulesChangedListener listener){
		listPanel.removeSchedulesChangedListener(listener);
	}

	// processing of special keys
	@Override
    public void keyTyped(KeyEvent e){
	}

	@Override
    public void keyPressed(KeyEvent e){
		int key = e.getKeyCode();
		switch(key){
			case KeyEvent.VK_PAGE_UP:
				// Equality means Ctrl is the only modifier held, so Ctrl+Shift+PageUp does not
				// match and goes on to the editor.
				if(e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
					listPanel.movePageUp();
					e.consume();
				}
				break;
			case KeyEvent.VK_PAGE_DOWN:
				if(e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
					listPanel.movePageDown();
					e.consume();
				}
				break;
			case KeyEvent.VK_UP:
				if(e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
					listPanel.moveUp();
					e.consume();
				}
				break;
			case KeyEvent.VK_DOWN:
				if(e.getModifiersEx()==KeyEvent.CTRL_DOWN_MASK){
					listPanel.moveDown();
					e.consume();
				}
				break;
			default:
				break;
		}
		// Any key not handled above, including navigation keys pressed with other modifiers, is
		// passed to the editor panel.
		if(!e.isConsumed())
			editorPanel.keyPressed(e);
	}

	@Override
    public void keyReleased(KeyEvent e){
		// Releases are always forwarded, because this panel acts only on key presses.
		editorPanel.keyReleased(e);
	}


    /** Updates the panel content when a progsched storage event occurs:
     * - If progsched is retrieved, sets it as the new progsched;
     * - Otherwise just resets the list panel.
     */
    private void reset(ProgSchedStorageEvent e){
        // A null event or a non-retrieval event leaves the progsched as it is and only resets the
        // list panel, which receives the event as given.
        if(e!=null&&e.isRetrieved())
            setProgsched(e.getProgsched());
        else{
            listPanel.reset(e);
		}
    }
}
