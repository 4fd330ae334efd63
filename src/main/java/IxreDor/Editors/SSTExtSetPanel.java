package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Control.ProgSchedStorageListener;
import IxreDor.Data.AppSpecificForge;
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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**The <code>SSTExtSetPanel</code> class is used for SST extension set programming
* of the hot schedule of a progsched.
*/
public class SSTExtSetPanel extends FineControls.Panel  implements KeyPressedAware{
    private IxreDor_ControlPar cp;
    private ProgSched progsched;
    private SSTExtEditorPanel editorPanel;
    private SSTExtCommandPanel commandPanel;
    private SSTExtListPanel listPanel;
    private ProgSchedStorageListener progschedStorageListener;
    private GenPersistentStateOptions persistentOptions;

    private JSplitPane sppSSTExtSplitPane = new JSplitPane();
    private BorderLayout borderLayout = new BorderLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlSSTExtListAndControls = new JPanel();
    private JScrollPane scpSSTExtEditorPanel = new JScrollPane();
    private JPanel emptyPanel = new JPanel();

    /**Constructs panel for SST extension programming.
    * @param cp    <code>IxreDor_ControlPar</code> object that contains general
    *              control parameters of <code>Ixredor</code> applications.
    * @param progsched the <code>progsched</code> object to which this pannel is
    *             dedicated.
    * @param sptp the <code>SchedulesPanel</code> object this panel is embedded
    *             in.
    */
    public SSTExtSetPanel(IxreDor_ControlPar cp, final ProgSched progsched, SchedulesPanel sptp){
        this.cp = cp;
        this.progsched = progsched;
        persistentOptions = cp.getClnCP().getPersistentStateOptions();
        editorPanel = AppSpecificForge.createSSTExtEditorPanel();
        editorPanel.setSSTExtension(progsched.getSchedules().getHotSchedule().
                                    getSSTExtSet().getHotSSTExt());
        commandPanel = new SSTExtCommandPanel (cp, progsched, this);
        listPanel = new SSTExtListPanel (cp.getClnCP(), progsched, this);
        // Editing in the editor is allowed only when the progsched is not read-only; setProgsched
        // reapplies this rule.
        editorPanel.setEditEnabled(! progsched.isReadonly());
        jbInit();
        listPanel.setMinimumSize(new Dimension(100,100));
        editorPanel.setMinimumSize(new Dimension(100,100));
        // Storage events are routed to reset, which either resets only the list or, on a
        // retrieval, switches the whole panel to the retrieved progsched.
        progschedStorageListener = new ProgSchedStorageListener(){
            public void actionPerformed (ProgSchedStorageEvent e) {reset(e);}
        };
        // The storage listener is registered only while the progsched is editable; setProgsched
        // adds or removes it whenever the read-only state flips, so exactly one registration
        // exists for an editable progsched.
        if (! progsched.isReadonly()) {
            cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
        }
    }

    private void jbInit(){
        pnlSSTExtListAndControls.setLayout(borderLayout1);
        pnlSSTExtListAndControls.add(listPanel, BorderLayout.CENTER);
        pnlSSTExtListAndControls.add(commandPanel, BorderLayout.SOUTH);

        scpSSTExtEditorPanel.getViewport().setView(editorPanel);
        scpSSTExtEditorPanel.setAutoscrolls(true);

        sppSSTExtSplitPane.setOrientation (JSplitPane.HORIZONTAL_SPLIT);
        sppSSTExtSplitPane.add (pnlSSTExtListAndControls, "left");
        sppSSTExtSplitPane.add (scpSSTExtEditorPanel, "right");
        sppSSTExtSplitPane.setDividerSize(8);
        sppSSTExtSplitPane.setContinuousLayout (true);
        sppSSTExtSplitPane.setOneTouchExpandable (true);
        // Divider position is kept separately for read-only and editable progscheds; a negative
        // stored value means none was saved, so the split pane keeps its default.
        int dividerLocation = persistentOptions.getSSTExtSetPanelsDividerLocation(progsched.isReadonly());
        if (dividerLocation >= 0) sppSSTExtSplitPane.setDividerLocation (dividerLocation);
        sppSSTExtSplitPane.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent e) {
                // Every divider move is saved at once, keyed by the read-only state of the
                // progsched current at that moment.
                if (e.getPropertyName().equals("dividerLocation")) {
                    persistentOptions.setSSTExtSetPanelsDividerLocation(
                        (Integer)e.getNewValue(), progsched.isReadonly());
                }
            }
         } );

        this.setLayout(borderLayout);
        // An empty hot schedule shows a blank panel instead of the split pane; setPanel later
        // swaps the two as the schedule changes.
        if (! progsched.getSchedules().getHotSchedule().isEmpty()) this.add(sppSSTExtSplitPane, BorderLayout.CENTER);
        else this.add(emptyPanel, BorderLayout.CENTER);
    }

    /**Sets <code>progsched</code> object to which this pannel is
    * dedicated.
    */
    public void setProgsched(ProgSched progsched){
        // The old read-only state is captured before the field is replaced, because it decides
        // whether the storage listener must be added or removed below.
        boolean prevReadonly = this.progsched.isReadonly();
        this.progsched = progsched;
        editorPanel.setEditEnabled(! progsched.isReadonly());
        commandPanel.setProgsched(progsched);
        listPanel.setProgsched(progsched);
        // Nothing is done to the listener when the read-only state is unchanged, which prevents
        // double registration or removing a listener that was never added.
        if (progsched.isReadonly() != prevReadonly) {
            if (! progsched.isReadonly()) {
                cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
            } else {
                cp.getClnCP().clnProgSchedManager.removeProgSchedStorageListener(progschedStorageListener);
            }
        }
        setPanel(progsched.getSchedules().getHotSchedule());
    }

    /**Selects specified schedule for transfer of its SST extension set to
    * current list of SST extensions.
    * @param schedule the schedule which set of SST extensions is to be
    *                 displayed in the current list of SST extension as a new
    *                 set of SST extensions.
    */
    public void setSchedule(Schedule schedule) {
        // The list is switched first, then the panel is swapped to the split pane or to the empty
        // panel according to the new schedule.
        listPanel.setSchedule(schedule);
        setPanel (schedule);
    }

    /**
     * This panel always holds exactly one child, either the empty panel or the split pane, so
     * index 0 identifies what is shown and a swap happens only when the emptiness of the schedule
     * disagrees with it.
     */
    private void setPanel(Schedule schedule) {
        if (! schedule.isEmpty()) {
            if (this.getComponent(0) == emptyPanel) {
                this.remove(0);
                this.add(sppSSTExtSplitPane, BorderLayout.CENTER);
                // After replacing the child the container is invalidated and repainted so the new
                // component is laid out and drawn.
                this.invalidate();
                this.repaint();
            }
        } else {
            if (this.getComponent(0) == sppSSTExtSplitPane) {
                this.remove(0);
                this.add(emptyPanel, BorderLayout.CENTER);
                this.invalidate();
                this.repaint();
            }
        }
    }

    /**Sets the schedule number in the SST extension editor panel.
    */
    public void setScheduleNumber (int schedNumber) {
        editorPanel.setScheduleNumber (schedNumber);
    }

    /**Returns true if SST extension set of the hot schedule of progsched dedicated to
    *  this editor  was changed, and flase otherwise.
    */
    public boolean isObjectInEditorChanged(){
        return editorPanel.isObjectInEditorChanged();
    }

    /**Assigns all changes in the components of GUI of this editor back to the
    * data structure it belongs to.
    */
    public void accept(){
        editorPanel.accept();
    }

    /**Returns SST extension editor panel dedicated to this panel.
    */
    public SSTExtEditorPanel getEditorPanel() {
        return editorPanel;
    }

    /**Returns command panel controlling all commands of SST extension set panel.
    */
    public SSTExtCommandPanel getCommandPanel() {
        return commandPanel;
    }

    /**Returns component responsible for display and control of list of SST extensions.
    */
    public SSTExtListPanel getListPanel() {
        return listPanel;
    }

    /**Extends current set of SST extension change listeners by adding specified
    * listener.
    * @param lst SST extension set change listener to be added to the current set
    *            of listeners listening for changes of a set of SST extensions.
    */
     public void addSSTExtChangedListener(SSTExtSetChangedListener lst){
        listPanel.addSSTExtSetChangedListener(lst);
    }

    /**Removes specified listeners from current set of SST extension set change listeners.
    * @param lst SST extension set change listener to be sremoved from the current set
    *            of listeners listening for changes of a set of SST extensions.
    */
    public void removeSSTExtChangedListener(SSTExtSetChangedListener lst) {
        listPanel.removeSSTExtSetChangedListener(lst);
    }

    /** Invoked when a key has been typed.
    */
    public void keyTyped(KeyEvent e) {

    }

    /** Invoked when a key has been pressed.
    */
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        switch(key) {
        case KeyEvent.VK_UP:
            // The modifier mask must equal Ctrl alone, so Ctrl+Shift+Up or Ctrl+Alt+Up is not
            // handled; the event is consumed only when the list is moved.
            if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                listPanel.moveUp();
                e.consume();
            }
            break;
        case KeyEvent.VK_DOWN:
            if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                listPanel.moveDown();
                e.consume();
            }
            break;
        }
    }

    /** Invoked when a key has been released.
    */
    public void keyReleased(KeyEvent e) {

    }

   public void reset (ProgSchedStorageEvent e) {
        // A null event is treated as a non-retrieval and passed to the list reset unchanged.
        if (e == null || ! e.isRetrieved()) {
            // not a retrieval: only the list is reset
            listPanel.reset (e);
        } else {
            // retrieval of the progsched
            setProgsched(e.getProgsched());
        }
    }
}//SSTExtSetPanel
