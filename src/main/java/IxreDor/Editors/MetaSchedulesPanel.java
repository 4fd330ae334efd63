/*
 * Builds the meta-schedule editing view: a horizontal split pane with the meta-schedule list and
 * its command panel on the left and the editor on the right. All three sub-panels share the same
 * ProgSched and get this panel as their parent. The divider position is restored from persistent
 * options and saved back to them, kept apart for read-only and writable schedule sets. A storage
 * listener is registered with the client's ProgSched manager only while the current ProgSched is
 * writable. Storage events either reset the list or, when a ProgSched was retrieved, swap it in
 * through setProgsched. Ctrl with Up, Down, PageUp or PageDown moves through the list, and every
 * key event not consumed there goes to the editor.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Control.ProgSchedStorageListener;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/*------------------------------------------------------------
        IxreDor/Editors/MetaSchedulesPanel.java
------------------------------------------------------------*/
public class MetaSchedulesPanel extends FineControls.Panel implements KeyPressedAware {

    private IxreDor_ControlPar cp;
    /**
     * The current schedule set; setProgsched replaces it, so readers must fetch it again rather
     * than cache it.
     */
    private ProgSched progsched;
    private ProgschedPanels progschedPanels;

    private MetaScheduleEditorPanel editorPanel;
    private MetaScheduleCommandPanel commandPanel;
    private MetaScheduleListPanel listPanel;

    /**
     * Kept in a field so the same instance that was added can later be removed when the ProgSched
     * becomes read-only.
     */
    private ProgSchedStorageListener progschedStorageListener;

    private GenPersistentStateOptions  persistentOptions;

//--------------------------------
// GUI elements
//
    private JSplitPane sppMetaSchedulesSplitPane = new JSplitPane();
    private JPanel pnlMetaScheduleListAndControls = new JPanel();
    private BorderLayout borderLayout = new BorderLayout();
    private BorderLayout borderLayout1 = new BorderLayout();


//=====================================================================
public MetaSchedulesPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels) {
    this.cp = cp;
    // Read before any sub-panel is built, because each of them receives this ProgSched.
    progsched = progschedPanels.getProgsched();
    this.progschedPanels = progschedPanels;
    persistentOptions = cp.getClnCP().getPersistentStateOptions();

    // The editor opens on the hot meta-schedule of the initial ProgSched.
    editorPanel = new MetaScheduleEditorPanel(cp, progsched, this);
    editorPanel.setMetaSchedule( progsched.getMetaSchedules().getHotMetaSchedule() );

    commandPanel = new MetaScheduleCommandPanel(cp, progsched, this);
    listPanel = new MetaScheduleListPanel(cp.getClnCP(), progsched, this);
    // Must run after all three sub-panels exist, since it adds them to containers and also reads
    // persistentOptions and progsched.
    jbInit();
    // JSplitPane respects these minimum sizes when the divider is dragged, so neither side can
    // shrink below 100 pixels that way.
    listPanel.setMinimumSize(new Dimension(100,100));
    editorPanel.setMinimumSize(new Dimension(100,100));
    progschedStorageListener = new ProgSchedStorageListener() {
        public void actionPerformed(ProgSchedStorageEvent e) { reset(e);    }
    };
    // Read-only schedule sets get no storage listener; setProgsched adds or removes it later if
    // the read-only state flips.
    if ( ! progsched.isReadonly() )
        cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
}


//======================================================================
private void jbInit() {
//  ------------------------------------------  pnlMetaScheduleListAndControls
    pnlMetaScheduleListAndControls.setLayout(borderLayout1);
    // The list fills the left pane and the command buttons sit under it.
    pnlMetaScheduleListAndControls.add(listPanel, BorderLayout.CENTER);
    pnlMetaScheduleListAndControls.add(commandPanel, BorderLayout.SOUTH);
//  ------------------------------------------  sppMetaSchedulesSplitPane
    sppMetaSchedulesSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    sppMetaSchedulesSplitPane.add(pnlMetaScheduleListAndControls, "left");
    sppMetaSchedulesSplitPane.add(editorPanel, "right");
    // A resize weight of 0 gives all extra width to the right side, so the editor grows while the
    // list keeps its width.
    sppMetaSchedulesSplitPane.setResizeWeight(0);
    sppMetaSchedulesSplitPane.setDividerSize(8);
    sppMetaSchedulesSplitPane.setContinuousLayout(true);
    sppMetaSchedulesSplitPane.setOneTouchExpandable(true);
    // A negative stored value leaves the split pane at its default divider position.
    int dividerLocation = persistentOptions.getMetaSchedPanelsDividerLocation( progsched.isReadonly() );
    if ( dividerLocation >=0 )
        sppMetaSchedulesSplitPane.setDividerLocation(dividerLocation);
    // Added after the stored location is applied, so restoring the position does not write it
    // straight back.
    sppMetaSchedulesSplitPane.addPropertyChangeListener(
        new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Matches the JSplitPane divider-location property; its new value is an Integer
                // pixel offset, saved under the current read-only state.
                if ( e.getPropertyName().equals("dividerLocation") )
                    persistentOptions.setMetaSchedPanelsDividerLocation( (Integer) e.getNewValue(),
                                                                         progsched.isReadonly());
        }}
    );
//  -------------------------------------------------------------  main
    setLayout(borderLayout);
    this.add(sppMetaSchedulesSplitPane, BorderLayout.CENTER);
}


//======================================================================
public void setProgsched(ProgSched progsched) {
    // Captured before the field is replaced, because the listener change below depends on whether
    // the state differs between old and new.
    boolean prevReadonly = this.progsched.isReadonly();
    this.progsched = progsched;
    //---- updating GUI -------------------
    commandPanel.setProgsched(progsched);
    editorPanel.setProgsched(progsched);
    listPanel.setProgsched(progsched);
    //---- adding/removing listeners if readonly state of this ProgSched is changed
    if ( progsched.isReadonly()!=prevReadonly ) {
        if ( ! progsched.isReadonly() )
            cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
        else
            cp.getClnCP().clnProgSchedManager.removeProgSchedStorageListener(progschedStorageListener);
    }
}


//======================================================================
public MetaSchedule getHotMetaSchedule() {
    // Looked up through the current progsched each time, so it follows any later setProgsched.
    return progsched.getMetaSchedules().getHotMetaSchedule();
}


//======================================================================
public void update() {
    // Meta-schedules are recomputed from the current schedules first, so the list refresh and the
    // SSTs panel update both see the new data.
    progsched.getMetaSchedules().update( progsched.getSchedules() );
    listPanel.updateAllEntries();
    progschedPanels.getSSTsPanel().update();
}


//======================================================================
public MetaScheduleEditorPanel getEditorPanel(){ return editorPanel; }


//======================================================================
public MetaScheduleCommandPanel getCommandPanel(){ return commandPanel; }


//======================================================================
public MetaScheduleListPanel getListPanel(){ return listPanel; }

// listeners-related methods
//======================================================================
public void addMetaSchedulesChangedListener( MetaSchedulesChangedListener listener )
{ listPanel.addMetaSchedulesChangedListener(listener); }


//======================================================================
public void removeMetaSchedulesChangedListener( MetaSchedulesChangedListener listener )
{ listPanel.removeMetaSchedulesChangedListener(listener); }


//======================================================================
    public void keyTyped(KeyEvent e) {
    }


//======================================================================
    public void keyPressed(KeyEvent e) {
int key;

        key = e.getKeyCode();
        switch (key) {
            case KeyEvent.VK_UP:
                // The equality test means Ctrl must be the only modifier; Ctrl+Shift+Up, for
                // example, falls through to the editor.
                if ( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK ) {
                    listPanel.moveUp(); e.consume();
                }
                break;
            case KeyEvent.VK_DOWN:
                if ( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK ) {
                    listPanel.moveDown(); e.consume();
                }
                break;
            case KeyEvent.VK_PAGE_UP:
                if ( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK ) {
                    listPanel.movePageUp(); e.consume();
                }
                break;
            case KeyEvent.VK_PAGE_DOWN:
                if ( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK ) {
                    listPanel.movePageDown(); e.consume();
                }
                break;
        }
        // Navigation keys handled above are consumed, so the editor never acts on them as well.
        if ( ! e.isConsumed() )
            editorPanel.keyPressed(e);
    }


//======================================================================
    public void keyReleased(KeyEvent e) {
        // Key releases are always passed on, with no filtering.
        editorPanel.keyReleased(e);
    }


//======================================================================
private void reset(ProgSchedStorageEvent e) {
    // A null event or one that is not a retrieval only resets the list (with the possibly null
    // event); a retrieval replaces the whole ProgSched.
    if ( e==null || ! e.isRetrieved() )
        listPanel.reset(e);
    else {
        setProgsched( e.getProgsched() );
    }
}


//======================================================================
} // ----------------------- end of IxreDor/Editors/MetaSchedulesPanel.java -------------------------
