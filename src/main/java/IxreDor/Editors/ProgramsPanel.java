/*
 * Builds a horizontal split pane with the program list and its command panel on the left, and a
 * scrolled editor for the hot program on the right. The constructor creates the sub-panels. jbInit
 * then lays them out, restores the divider position from persistent options for the current
 * read-only state, and writes back each later divider move. A storage listener is registered with
 * the client ProgSched manager only while the ProgSched is writable. A storage event either swaps
 * in a retrieved ProgSched through setProgsched or is handed to the list panel. Ctrl+Up and
 * Ctrl+Down move the selected list entry.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Control.ProgSchedStorageListener;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**This panel shows the list of programs with its command panel
and the editor for the current program in a split pane.
It extends the JPanel, so it can be used anywhere a JPanel would be used.
<p>
@see IxreDor.Data.Program
@see IxreDor.Data.Programs
*/ 

public class ProgramsPanel extends FineControls.Panel implements KeyPressedAware {
	private IxreDor_ControlPar cp;
	private ProgSched progsched;
	private ProgschedPanels progschedPanels;
	private ProgramEditorPanel editorPanel;
	private ProgramCommandPanel commandPanel;
	private ProgramListPanel listPanel;
	private ProgSchedStorageListener progschedStorageListener;
	private GenPersistentStateOptions persistentOptions;
	
	private JSplitPane sppProgramsSplitPane = new JSplitPane();
	private BorderLayout borderLayout = new BorderLayout();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlProgramListAndControls = new JPanel();
	private JScrollPane scpProgramEditorPanel = new JScrollPane();

	/**ProgramsPanel constructor
	*/
	
	public ProgramsPanel(IxreDor_ControlPar cp, ProgschedPanels progschedPanels){
		super();
		this.cp = cp;
		this.progsched= progschedPanels.getProgsched();
		this.progschedPanels = progschedPanels;
		this.persistentOptions = cp.getClnCP().getPersistentStateOptions();
				
		editorPanel = new ProgramEditorPanel<>(cp,
			AppSpecificForge.getSplashPanel(),
			this);
		// The editor starts on the hot program; setProgsched later changes the command and list
		// panels but does not set a new program on the editor.
		editorPanel.setProgram(progsched.getPrograms().getHotProgram());

		commandPanel = new ProgramCommandPanel(cp, progsched, this);
		listPanel = new ProgramListPanel(cp.getClnCP(), progsched, this);
		// Editing is disabled for a read-only ProgSched; setProgsched repeats this whenever the
		// ProgSched is replaced.
		editorPanel.setEditEnabled(!progsched.isReadonly());
		// jbInit adds the list, command and editor panels to containers, so it must run after all
		// three are created.
		jbInit();
		// These minimum sizes limit how far the split divider can be dragged toward either side.
		listPanel.setMinimumSize( new Dimension(100,100) );
		editorPanel.setMinimumSize( new Dimension(100,100) );
		
		// The listener is kept in a field so that setProgsched can remove the same instance it
		// added.
		progschedStorageListener = new ProgSchedStorageListener(){
			public void actionPerformed(ProgSchedStorageEvent e){	
				ProgramsPanel.this.reset(e);
			}
		};
		// A read-only ProgSched receives no storage events; setProgsched adds or removes the
		// listener when the read-only state flips.
		if (!progsched.isReadonly()) {
			cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
		}
	}
	/**JBInit
	*/
	
	private void jbInit() {
		pnlProgramListAndControls.setLayout(borderLayout1);
		pnlProgramListAndControls.add(listPanel, BorderLayout.CENTER);
		pnlProgramListAndControls.add(commandPanel, BorderLayout.SOUTH);

		scpProgramEditorPanel.getViewport().setView(editorPanel);
		scpProgramEditorPanel.setAutoscrolls(true);
		
		sppProgramsSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);  
		sppProgramsSplitPane.add(pnlProgramListAndControls, "left");      
		sppProgramsSplitPane.add(scpProgramEditorPanel, "right");
		sppProgramsSplitPane.setDividerSize(8);
		sppProgramsSplitPane.setContinuousLayout(true);
		sppProgramsSplitPane.setOneTouchExpandable(true);
		// Divider positions are stored separately for read-only and writable ProgScheds; a
		// negative value leaves the split pane's default position.
		int dividerLocation = persistentOptions.getProgPanelsDividerLocation(progsched.isReadonly());
		if (dividerLocation>=0){
			sppProgramsSplitPane.setDividerLocation(dividerLocation);
		}
		// The listener is added after the stored location is applied, so restoring the position
		// does not write it back again.
		sppProgramsSplitPane.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)){
					persistentOptions.setProgPanelsDividerLocation( 
						(Integer) e.getNewValue(), 
						progsched.isReadonly() );
				}
			}            
		});   
		setLayout(borderLayout);
		add(sppProgramsSplitPane, BorderLayout.CENTER);
	}
//---------------------------------------------------------------------------------
/**Set the ProgSched for  ProgramsPanel and subordinate components.
*/

public void setProgsched(ProgSched progsched){
	// The old read-only state is read before the field is replaced, because it decides whether the
	// storage listener must be added or removed below.
	boolean prevReadonly = this.progsched.isReadonly();
	this.progsched= progsched;
	editorPanel.setEditEnabled(!progsched.isReadonly());

	commandPanel.setProgsched(progsched);
	listPanel.setProgsched(progsched);
	
	// Registration changes only when the read-only state differs, for example writable to writable
	// keeps the single existing registration instead of adding a duplicate.
	if (progsched.isReadonly()!=prevReadonly) {
		if (!progsched.isReadonly()) {
			cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
		} else {
			cp.getClnCP().clnProgSchedManager.removeProgSchedStorageListener(progschedStorageListener);
		}
	}
}
	
//---------------------------------------------------------------------------------
/**return the editor panel for the current program
*/

public ProgramEditorPanel getEditorPanel(){
	return editorPanel;
}
//---------------------------------------------------------------------------------
/**return the command panel for the program list
*/

public ProgramCommandPanel getCommandPanel(){
	return commandPanel;
}
//---------------------------------------------------------------------------------
/**return the listPanel panel
*/
public ProgramListPanel getListPanel(){
	return listPanel;
}
//---------------------------------------------------------------------------------
/**add a ProgramsChangedListener
*/

public void addProgramsChangedListener(ProgramsChangedListener listener){
	listPanel.addProgramsChangedListener(listener);
}
//---------------------------------------------------------------------------------
/**remove a ProgramsChangedListener
*/

public void removeProgramsChangedListener(ProgramsChangedListener listener){
	listPanel.removeProgramsChangedListener(listener);
}

public void keyTyped(KeyEvent e) {
}

//  -----------------------------------------------------------------------	

public void keyPressed(KeyEvent e) {
	int key = e.getKeyCode();
	switch(key) {
		case KeyEvent.VK_UP:
			// Exact equality means only Ctrl alone triggers the move; Ctrl+Shift+Up leaves the
			// mask unequal and is ignored.
			if (e.getModifiersEx()== InputEvent.CTRL_DOWN_MASK) {
				// CTRL+UP moves the selected entry of the list up
				listPanel.moveUp();
				// Consuming marks the key as handled, so listeners that run later see it as
				// consumed.
				e.consume();
			}
			break;
		case KeyEvent.VK_DOWN:
			if (e.getModifiersEx()== InputEvent.CTRL_DOWN_MASK) {
				// CTRL+DOWN moves the selected entry of the list down
				listPanel.moveDown();
				e.consume();
			}
			break;
	}
}
//  -----------------------------------------------------------------------
//	Implements KeyListener

public void keyReleased(KeyEvent e) {
}
//=======================================================================================
/**Adjust the ListPanel, when a storage event occurs
 */

private void reset(ProgSchedStorageEvent e){
	// A null event or a non-retrieval event only refreshes the list panel; a retrieval replaces
	// the whole ProgSched through setProgsched.
	if (e!=null && e.isRetrieved()) {
		setProgsched(e.getProgsched());
	}else{ 
		listPanel.reset(e);
	}
}



}
