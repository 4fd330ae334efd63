/*
 * Assembles the SST editing screen. The left column holds the manual SST editor, its list and the
 * command panel. The right area puts status and help above the rule editor and list, with the
 * campaign editor and list beside them. Every child panel shares one ProgSched, and setProgsched
 * swaps it in all of them together. Storage events reach reset, which either adopts a newly
 * retrieved schedule or resets the three lists. Key events go to whichever editor group currently
 * has focus.
 */
package IxreDor.Editors;

import General.KeyPressedAware;

import IxreDor.Control.ProgSchedStorageEvent;
import IxreDor.Control.ProgSchedStorageListener;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Display.FineControls;
import IxreDor.Display.Help;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SSTEditorsPanel extends FineControls.Panel implements KeyPressedAware   {
  private static final String HELP_FILE_NAME="SSTRules.html";
  private IxreDor_ControlPar cp;
  private ProgSched progsched;
  private SSTsPanel sstsPanel;
  private SSTManualEditorPanel manualEditor;
  private SSTRuleEditorPanel ruleEditor;
  private CampaignEditorPanel campaignEditor;
  private SSTCommandPanel commandPanel;
  private SSTListPanel sstListPanel;
  private SSTRuleListPanel ruleListPanel;
  private CampaignListPanel campaignListPanel;
  private SSTEditorsStatus statusPanel;
  private JPanel pnlHelpAndStatus=new JPanel(new BorderLayout(10,0));
  private JPanel pnlHelp=new JPanel();
  private JButton btnHelp=new JButton();

  /**
   * Registered with the client schedule manager only while the schedule is editable; setProgsched
   * adds or removes it when the read-only state flips.
   */
  private ProgSchedStorageListener progschedStorageListener;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JPanel pnlSstList = new JPanel();
  private JPanel pnlRules = new JPanel();
  private JPanel pnlCampaigns = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Each titled border below wraps its own etched instance of this same style.
   */
  private Border border1 =
    BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(165, 163, 151));
  private Border border2 = new TitledBorder(border1," CAMPAIGNS ");
  private Border border3 =
    BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(165, 163, 151));
  private Border border4 = new TitledBorder(border3," RULES ");
  private Border border5=
    BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(165, 163, 151));
  private Border border6=
   BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(165, 163, 151));
  /**
   * The SST list area shows one of these two titles, chosen in setProgsched from the read-only
   * flag.
   */
  private Border borderSSTRebuildManually =new TitledBorder(border5," SST LIST TO REBUILD MANUALLY ");
  private Border borderSSTCurrentlyActive=new TitledBorder(border6," CURRENTLY ACTIVE SST LIST ");
  private BorderLayout borderLayout3=new BorderLayout();
  private BorderLayout borderLayout4=new BorderLayout();
  private GridLayout gridLayout1 = new GridLayout();

  public SSTEditorsPanel(IxreDor_ControlPar cp,ProgSched progsched,SSTsPanel sstsPanel){
    this.cp=cp;
    this.sstsPanel=sstsPanel;
    // The list panels and the status panel are built first because the three editors are handed
    // them through the getters and the status field.
    commandPanel=new SSTCommandPanel(cp,progsched,sstsPanel);
    this.ruleListPanel=new SSTRuleListPanel(cp.getClnCP(),progsched,sstsPanel);
    this.sstListPanel=new SSTListPanel(cp.getClnCP(),progsched,sstsPanel);
    this.campaignListPanel=new CampaignListPanel(cp.getClnCP(),progsched,sstsPanel);
    this.statusPanel=new SSTEditorsStatus(cp,progsched);
    this.manualEditor = AppSpecificForge.getSSTManualEditorPanel(cp,progsched,getSSTListPanel(),statusPanel);
    this.ruleEditor = new SSTRuleEditorPanel(cp,progsched,getRuleListPanel(),statusPanel);
    this.campaignEditor = new CampaignEditorPanel(cp,progsched,getCampaignListPanel(),statusPanel);
    // Loads the current hot SST into the manual editor before layout.
    manualEditor.putSST(progsched.getSSTs().getHotSST());
    sstListPanel.reset(null);
    sstListPanel.setMinimumSize(new Dimension(100,100));
    ruleListPanel.setMinimumSize(new Dimension(100,100));
    // Runs only after every child panel exists, since it adds them to containers.
    jbInit();
    // The progsched field is still null here, so prevReadonly equals the new state and no listener
    // is added or removed. That is why the listener can be created afterwards and registered
    // explicitly below.
    setProgsched(progsched);
    setBtnRebuildEnabling();

    progschedStorageListener=new ProgSchedStorageListener(){
        public void actionPerformed(ProgSchedStorageEvent e) {reset(e);}};
    if(!progsched.isReadonly())
       cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
  }

  private void jbInit(){
    // Zero top and bottom margin and one pixel left and right keep the Help button compact.
    Insets btnInsets=new Insets(0,1,0,1);
    pnlCampaigns.setLayout(borderLayout2);
    pnlCampaigns.setBorder(border2);
    pnlRules.setBorder(border4);
    pnlRules.setLayout(borderLayout4);
    pnlSstList.setBorder(borderSSTRebuildManually);
    pnlSstList.setLayout(borderLayout3);
    gridLayout1.setColumns(2);
    gridLayout1.setRows(2);
    // Manual editor on top, the list filling the middle, commands at the bottom.
    pnlSstList.add(manualEditor,BorderLayout.NORTH);
    pnlSstList.add(sstListPanel, BorderLayout.CENTER);
    pnlSstList.add(commandPanel,  BorderLayout.SOUTH);
    pnlRules.add(ruleEditor, BorderLayout.NORTH);
    pnlRules.add(ruleListPanel,BorderLayout.CENTER);
    pnlCampaigns.add(campaignEditor, BorderLayout.NORTH);
    pnlCampaigns.add(campaignListPanel,BorderLayout.CENTER);
    btnHelp.setText("Help");
    btnHelp.setMargin(btnInsets);
    btnHelp.setToolTipText("Push to view Help, if available");
    btnHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { help(); }
    });
    pnlHelp.add(btnHelp);
    pnlHelpAndStatus.add(statusPanel,BorderLayout.CENTER);
    pnlHelpAndStatus.add(pnlHelp,BorderLayout.EAST);
    JPanel pnlRulesAndCampaigns=new JPanel(new BorderLayout());
    pnlRulesAndCampaigns.add(pnlHelpAndStatus,BorderLayout.NORTH);
    pnlRulesAndCampaigns.add(pnlRules,BorderLayout.CENTER);
    pnlRulesAndCampaigns.add(pnlCampaigns,BorderLayout.EAST);
    this.setLayout(gridBagLayout1);
    // Column 0 has weightx 0 and fills only vertically, so the SST list keeps its preferred width.
    this.add(pnlSstList,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this area spans the rest of the row,
    // and weightx 1.0 gives it all extra width.
    this.add(pnlRulesAndCampaigns,
             new GridBagConstraints(1, 0, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setProgsched(ProgSched progsched){
      // On the first call there is no previous schedule, so the new one's flag is used and the
      // comparison below is false. Example: going from editable to read-only gives prev false and
      // new true, so the listener is removed.
      boolean prevReadonly=this.progsched==null? progsched.isReadonly(): this.progsched.isReadonly();
      this.progsched=progsched;
      commandPanel.setProgsched(progsched);
      manualEditor.setProgsched(progsched);
      sstListPanel.setProgsched(progsched);
      ruleEditor.setProgsched(progsched);
      ruleListPanel.setProgsched(progsched);
      campaignEditor.setProgsched(progsched);
      campaignListPanel.setProgsched(progsched);
      statusPanel.setProgsched(progsched);
      // A read-only schedule also hides the command panel, since it cannot be rebuilt.
      pnlSstList.setBorder(progsched.isReadonly()? borderSSTCurrentlyActive: borderSSTRebuildManually);
      commandPanel.setVisible(!progsched.isReadonly());
      // storage events are only listened to for an editable schedule
      if(progsched.isReadonly()!=prevReadonly){
         if(!progsched.isReadonly())
            cp.getClnCP().clnProgSchedManager.addProgSchedStorageListener(progschedStorageListener);
         else
            cp.getClnCP().clnProgSchedManager.removeProgSchedStorageListener(progschedStorageListener);
      }
  }

  /**
   * Read from the current schedule on each call, so it follows setProgsched.
   */
  public AbstractSST getHotSST(){return progsched.getSSTs().getHotSST();}

  /**
   * The data sets are recomputed from the schedules before any list or editor is redrawn, and the
   * status check runs last on the refreshed data.
   */
  public void update(){
    progsched.getSSTs().update(progsched.getSchedules());
    progsched.getSchedulingRules().update(progsched.getSchedules());
    progsched.getCampaigns().update(progsched.getSchedules());
    sstListPanel.updateAllEntries();
    ruleListPanel.updateAllEntries();
    campaignListPanel.updateAllEntries();
    manualEditor.refreshScheduleDefinitionsKeepingPosition();
    ruleEditor.refreshScheduleDefinitionsKeepingPosition();
    campaignEditor.refreshScheduleDefinitionsKeepingPosition();
    statusPanel.checkOverallStatus(cp.getAutoSSTAdditionEnabled());
 }


  public SSTRuleEditorPanel getRuleEditor() {return ruleEditor;}
  public CampaignEditorPanel getCampaignEditor() {return campaignEditor;}
  public SSTManualEditorPanel getManualEditor(){return manualEditor;}
  public SSTCommandPanel getCommandPanel(){return commandPanel;}

  public void refreshScheduleDefinitionsKeepingPosition(){
    manualEditor.refreshScheduleDefinitionsKeepingPosition();
    ruleEditor.refreshScheduleDefinitionsKeepingPosition();
    campaignEditor.refreshScheduleDefinitionsKeepingPosition();
  }

  public SSTListPanel getSSTListPanel() {return sstListPanel;}
  public SSTRuleListPanel getRuleListPanel() {return ruleListPanel;}
  public CampaignListPanel getCampaignListPanel() {return campaignListPanel;}

  public void keyTyped(KeyEvent e){
    // The first group whose editor or list has focus wins, and focus in a list sends the key to
    // its editor. Only the three editors receive typed keys.
    if(manualEditor.isFocused()||sstListPanel.isFocused())manualEditor.keyTyped(e);
    else if(ruleEditor.isFocused()||ruleListPanel.isFocused()) ruleEditor.keyTyped(e);
    else if(campaignEditor.isFocused()||campaignListPanel.isFocused()) campaignEditor.keyTyped(e);

  }

  public void keyPressed(KeyEvent e){
    // Unlike keyTyped, pressed and released keys also reach the command panel, checked after the
    // manual group.
    if(manualEditor.isFocused()||sstListPanel.isFocused())manualEditor.keyPressed(e);
    else if(commandPanel.isFocused())   commandPanel.keyPressed(e);
    else if(ruleEditor.isFocused()||ruleListPanel.isFocused()) ruleEditor.keyPressed(e);
    else if(campaignEditor.isFocused()||campaignListPanel.isFocused()) campaignEditor.keyPressed(e);
  }

  public void keyReleased(KeyEvent e) {
    if(manualEditor.isFocused()||sstListPanel.isFocused())manualEditor.keyReleased(e);
    else if(commandPanel.isFocused())   commandPanel.keyReleased(e);
    else if(ruleEditor.isFocused()||ruleListPanel.isFocused()) ruleEditor.keyReleased(e);
    else if(campaignEditor.isFocused()||campaignListPanel.isFocused()) campaignEditor.keyReleased(e);
  }

  public void numberOfRulesChanged(){
    setBtnRebuildEnabling();
  }

  public void refreshSSTAdditionMode(boolean autoAdditionMode){
    // The manual SST list is hidden whenever additions are automatic.
    pnlSstList.setVisible(!autoAdditionMode);
    statusPanel.checkOverallStatus(autoAdditionMode);
  }

 private void setBtnRebuildEnabling(){
    commandPanel.setBtnRebuildEnabling();
  }

  private void reset(ProgSchedStorageEvent e){
    // A retrieved schedule replaces the current one in all children. A null or other event only
    // resets the three lists.
    if(e!=null && e.isRetrieved()) setProgsched(e.getProgsched());
    else{
       sstListPanel.reset(e);
       ruleListPanel.reset(e);
       campaignListPanel.reset(e);
    }
  }

  private void help(){Help.setHTMLFile(HELP_FILE_NAME);}

}
