package IxreDor.Editors;

import General.Search;

import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Display.FineControls;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**This class gathers the various SST editors (Manual, Rule, Campaign).
* It shows the SST list of SSTsPanel together with the active editor.
* 
* @see IxreDor.Data.ProgSched
* @see IxreDor.Data.AllSchedules
*/ 

public class SSTEditorPanel extends FineControls.Panel{

/**
 * These codes index editors and rbChooserArray, so their values and order must match both arrays.
 */
public final static int EDITOR_MANUAL = 0;
public final static int EDITOR_RULE_BASED = 1;
public final static int EDITOR_CAMPAIGN = 2;

private IxreDor_ControlPar cp;
private ProgSched progsched;
private AllSchedules schedules;
private SSTsPanel sstsPanel;
private int currentEditor= EDITOR_MANUAL;

private JSplitPane sppSSTSplitPane;

private JPanel pnlEditorChooser = new JPanel( new GridLayout(3,1) );
private JPanel pnlChooserAndEditor = new JPanel( new BorderLayout(5,5) );
private JPanel pnlEditor = new JPanel();
private JPanel pnlLists = new JPanel( new BorderLayout(5,5) );
private JPanel pnlSSTListAndControls = new JPanel( new BorderLayout(5,5) );
private JPanel pnlRulesList = new JPanel( new BorderLayout(5,5) );
private JPanel pnlCampaignsList = new JPanel( new BorderLayout(5,5) );
private JPanel pnlTimeline = new JPanel();

private SSTManualEditorPanel manualEditor;
private SSTRuleEditorPanel ruleEditor;
private CampaignEditorPanel campaignEditor;
private JPanel editors[]; 

private JRadioButton rbManual= new JRadioButton("manual");
private JRadioButton rbRule= new JRadioButton("rule");
private JRadioButton rbCampaign= new JRadioButton("campaign");
private JRadioButton rbChooserArray[]= { rbManual, rbRule, rbCampaign };

private BorderLayout borderLayout = new BorderLayout();
private Font normalTitleFont = new Font("TimesRoman", Font.PLAIN, 15);
private Font hiliteTitleFont = new Font("TimesRoman", Font.BOLD, 15);
private Color normalTitleColor = Color.BLACK;
private Color hiliteTitleColor = Color.BLUE;
private Border normalEtchedBorder = BorderFactory.createEtchedBorder(0, Color.white, new Color(156, 156, 158) );
private Border hiliteEtchedBorder = BorderFactory.createEtchedBorder(0, new Color(207, 254, 216), new Color(45, 115, 185));

private Border normalBorderManualSSTListAndControls = 
	new TitledBorder(normalEtchedBorder, " Manual schedules list ", 
	TitledBorder.LEFT, TitledBorder.TOP, normalTitleFont, normalTitleColor);
private Border hiliteBorderManualSSTListAndControls = 
	new TitledBorder(hiliteEtchedBorder, " Manual schedules list ", 
	TitledBorder.LEFT, TitledBorder.TOP, hiliteTitleFont, hiliteTitleColor);
private Border normalBorderResultingSSTListAndControls = 
	new TitledBorder(normalEtchedBorder, " Resulting SST list ", 
	TitledBorder.LEFT, TitledBorder.TOP, normalTitleFont, normalTitleColor);
private Border hiliteBorderResultingSSTListAndControls = 
	new TitledBorder(hiliteEtchedBorder, " Resulting SST list ", 
	TitledBorder.LEFT, TitledBorder.TOP, hiliteTitleFont, hiliteTitleColor);

private Border normalBorderRuleEditor = 
	new TitledBorder(normalEtchedBorder, " Rule list ", 
	TitledBorder.LEFT, TitledBorder.TOP, normalTitleFont, normalTitleColor);
private Border hiliteBorderRuleEditor = 
	new TitledBorder(hiliteEtchedBorder, " Rule list ", 
	TitledBorder.LEFT, TitledBorder.TOP, hiliteTitleFont, hiliteTitleColor);

private Border normalBorderCampaigns = 
	new TitledBorder(normalEtchedBorder, " Campaign list ", 
	TitledBorder.LEFT, TitledBorder.TOP, normalTitleFont, normalTitleColor);
private Border hiliteBorderCampaigns = 
	new TitledBorder(hiliteEtchedBorder, " Campaign list ", 
	TitledBorder.LEFT, TitledBorder.TOP, hiliteTitleFont, hiliteTitleColor);

private Border borderTimeline= 
	new TitledBorder(normalEtchedBorder, " Timeline ");
//=======================================================================================
/**SSTEditorPanel constructor
*/

public SSTEditorPanel(IxreDor_ControlPar cp, ProgSched progsched, SSTsPanel sstsPanel){
	super();
	this.cp= cp;
	this.progsched= progsched;
	schedules = progsched.getSchedules();
	this.sstsPanel = sstsPanel;

	// The editors are those of sstsPanel's editor panel, which the list panels shown here fill;
	// requestFocus and makeLayout index this array.
	manualEditor= sstsPanel.getEditorPanel().getManualEditor();
	ruleEditor= sstsPanel.getEditorPanel().getRuleEditor();
	campaignEditor= sstsPanel.getEditorPanel().getCampaignEditor();
	editors= new JPanel[] {manualEditor, ruleEditor, campaignEditor};
	
	// A read-only ProgSched starts on the rule-based editor rather than the manual one.
	if (!progsched.isReadonly()){
		currentEditor= EDITOR_MANUAL;
	}else{
		currentEditor= EDITOR_RULE_BASED;
	}
	// jbInit reads currentEditor to preselect a radio button, so currentEditor is set first.
	jbInit();

	// The anonymous listener is added to cp.getProc() and never removed here, so it keeps this
	// panel reachable for as long as that holds it.
	cp.getProc().addUnattendedModeListener( new UnattendedModeListener(){
		public void stateChanged(UnattendedModeEvent e){
			unattendedModeStateChanged(e);
		}
	});
}
//------------------------------------------------------------------------------------
/**Set the ProgSched for  SSTEditorPanel and subordinate components.
*/

public void setProgsched(ProgSched progsched){
	this.progsched= progsched;
	// Each sub-editor gets the new ProgSched as well as this panel, so all three stay consistent.
	manualEditor.setProgsched(progsched);	// each editor keeps a copy
	ruleEditor.setProgsched(progsched);
	campaignEditor.setProgsched(progsched);
	schedules = progsched.getSchedules();
}
//------------------------------------------------------------------------------------
/**If the active component can get the focus, give it the focus.*/

public void requestFocus(){
	editors[currentEditor].requestFocus();	// editors have focus and can delegate 
											// it to the most appropriate component
}
//------------------------------------------------------------------------------------
/**Make the given editor the current one and select its chooser radio button.
*/

public void setEditor(int editorCode){
	// Rebuilding the layout happens only on a real change; the chosen button is selected in either
	// case.
	if (currentEditor!= editorCode){
		rbChooserArray[currentEditor].setSelected(false);
		currentEditor= editorCode;
		makeLayout();
	}
	rbChooserArray[currentEditor].setSelected(true);
}
//------------------------------------------------------------------------------------
/**jbInit
method add Listener to the choser radiobuttons
*/

private void jbInit(){
	for (int i=0; i<rbChooserArray.length; i++){
		pnlEditorChooser.add(rbChooserArray[i]);
		rbChooserArray[i].setToolTipText("Choose desired editor/list");	
		rbChooserArray[i].setSelected(i==currentEditor);
		rbChooserArray[i].addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The index of the clicked button in rbChooserArray is the editor code, relying on
				// the button order matching the EDITOR_ constants.
				int code = Search.scan(rbChooserArray, e.getSource());
				setEditor(code);
			}
		});
	}
	pnlEditorChooser.setToolTipText("Choose desired editor/list");	
	// The command panel is added here, so the SST list panel starts with two children;
	// setSSTListAndControls relies on that count.
	pnlSSTListAndControls.setBorder(normalBorderManualSSTListAndControls);
	pnlSSTListAndControls.add( sstsPanel.getSSTListPanel(), BorderLayout.CENTER);
	pnlSSTListAndControls.add( sstsPanel.getCommandPanel(), BorderLayout.SOUTH);
	pnlRulesList.setBorder(normalBorderRuleEditor);
	pnlRulesList.add( sstsPanel.getRuleListPanel(), BorderLayout.CENTER);
	pnlCampaignsList.setBorder(normalBorderCampaigns);
	pnlCampaignsList.add( sstsPanel.getCampaignListPanel(), BorderLayout.CENTER);
	pnlTimeline.setBorder(borderTimeline);

	// The split pane and list panels are built only once; later editor switches call makeLayout
	// alone.
	makeInitialLayout();
}
//------------------------------------------------------------------------------------
/**return the ManualEditorPanel.
*/

public SSTManualEditorPanel getManualEditor() {
	return manualEditor;
}
//------------------------------------------------------------------------------------
/**return the RuleEditorPanel.
*/

public SSTRuleEditorPanel getRuleEditor() {
	return ruleEditor;
}
//------------------------------------------------------------------------------------
/**return the CampaignEditorPanel.
*/

public CampaignEditorPanel getCampaignEditor() {
	return campaignEditor;
}
//------------------------------------------------------------------------------------
/**Refresh the various Lists in all sub-panels without changing the selected position.
*/

public void refreshScheduleDefinitionsKeepingPosition(){
	manualEditor.refreshScheduleDefinitionsKeepingPosition();
	ruleEditor.refreshScheduleDefinitionsKeepingPosition();
	campaignEditor.refreshScheduleDefinitionsKeepingPosition();
}
//------------------------------------------------------------------------------------
/**make layout of the SSTEditorPanel.
*/

public void makeInitialLayout(){
	pnlLists.add(pnlSSTListAndControls, BorderLayout.WEST);
	pnlLists.add(pnlRulesList, BorderLayout.CENTER);
	pnlLists.add(pnlCampaignsList, BorderLayout.EAST);
	pnlEditor.setLayout( new BorderLayout() );
	pnlEditor.add(pnlChooserAndEditor, BorderLayout.NORTH);
	pnlEditor.add(pnlLists, BorderLayout.CENTER);
	sppSSTSplitPane = new JSplitPane();
	sppSSTSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);  
	sppSSTSplitPane.add(pnlEditor, "top");      
	sppSSTSplitPane.add(pnlTimeline, "bottom");
	sppSSTSplitPane.setDividerSize(8);
	sppSSTSplitPane.setContinuousLayout(true);
	// Resize weight 0.0 gives all extra height to the timeline at the bottom, so the editor part
	// keeps its preferred height.
	sppSSTSplitPane.setResizeWeight(0.0);
	sppSSTSplitPane.resetToPreferredSizes();
	setLayout(borderLayout);
	add(sppSSTSplitPane, BorderLayout.CENTER);
	makeLayout();
}
//------------------------------------------------------------------------------------
/**adjust layout to the current editor: set the editability of the editors,
highlight the active list and show the current editor in pnlChooserAndEditor
*/

public void makeLayout(){
	// The campaign editor's editability is not set here.
	manualEditor.setEditable(!progsched.isReadonly());
	ruleEditor.setEditable(!progsched.isReadonly());
			
	setSSTListAndControls();
	hiliteTitleOfActiveList();
	// The chooser panel always holds just the current editor; it is cleared first so switching
	// does not stack editors.
	pnlChooserAndEditor.removeAll();
	pnlChooserAndEditor.add(editors[currentEditor], BorderLayout.CENTER);
	// Revalidate and repaint are needed because children change after the panel is already shown.
	pnlChooserAndEditor.revalidate();
	pnlChooserAndEditor.repaint();
}
//------------------------------------------------------------------------------------
/**hilite the active element.
*/

private void hiliteTitleOfActiveList(){
	// The loop bound 3 matches the three EDITOR_ codes.
	for (int code=0; code<3; code++){
		switch (code){
		case EDITOR_MANUAL:
			if (code!=currentEditor){
				if (progsched.isReadonly()) {
					// For a read-only ProgSched the SST list is titled as the resulting list
					// rather than the manual one.
					pnlSSTListAndControls.setBorder(normalBorderResultingSSTListAndControls);
				} else {
					pnlSSTListAndControls.setBorder(normalBorderManualSSTListAndControls);
				}
			}else{
				if (progsched.isReadonly()) {
					pnlSSTListAndControls.setBorder(hiliteBorderResultingSSTListAndControls);
				} else {
					pnlSSTListAndControls.setBorder(hiliteBorderManualSSTListAndControls);
				}
			}
			break;
		case EDITOR_RULE_BASED:
			if (code!=currentEditor){
				pnlRulesList.setBorder(normalBorderRuleEditor);
			}else{
				pnlRulesList.setBorder(hiliteBorderRuleEditor);
			}
			break;
		case EDITOR_CAMPAIGN:
			if (code!=currentEditor){
				pnlCampaignsList.setBorder(normalBorderCampaigns);
			}else{
				pnlCampaignsList.setBorder(hiliteBorderCampaigns);
			}
			break;
		}
	}
}
//-----------------------------------------------------------------------------------------
/*Set the SST list and its controls, i.e. show the command panel
or not depending on the current unattended mode state. 
@see #unattendedModeStateChanged
*/

public void setSSTListAndControls() {
	setSSTListAndControls(cp.getUnattendedModeEnabled());
}

//-----------------------------------------------------------------------------------------
/*Set the SST list and its controls, i.e. show the command panel
or not depending on the given state. 
If the panel already matches the state, nothing is done. Otherwise
the panel structure is updated.
@see #unattendedModeStateChanged
*/

public void setSSTListAndControls(boolean unattended) {
	boolean changed= false;
	if (!unattended) {
		// One child means only the list is shown; two means the command panel is also present.
		// This depends on the list always being the first child added.
		if (pnlSSTListAndControls.getComponentCount() == 1) {
			pnlSSTListAndControls.add(sstsPanel.getCommandPanel(), BorderLayout.SOUTH);
			changed = true;
		}
	} else {
		if (pnlSSTListAndControls.getComponentCount() == 2) {
			pnlSSTListAndControls.remove(sstsPanel.getCommandPanel());
			changed = true;
		}
	}
	// Relayout only when a child was added or removed, so repeated calls in the same mode do
	// nothing.
	if (changed) {
		pnlSSTListAndControls.revalidate();
		pnlSSTListAndControls.repaint();
	}
}
//=======================================================================================
/**unattendedModeStateChanged
* Show or hide the SST command buttons according to the unattended-mode state
* of the event, or the current state if there is no event.
*/
	
private void unattendedModeStateChanged(UnattendedModeEvent e){
	// With no event, the current unattended mode from cp is used; otherwise the state the event
	// carries wins.
	boolean unattended= cp.getUnattendedModeEnabled();
	if (e!=null) {
		unattended= e.getState();
	}
	setSSTListAndControls(unattended);
}
//=======================================================================================
}
