/*
 * Shows a one-line status for the SST editors: a label and a disabled, read-only text field whose
 * colours mark the text as accepted or as an error. Editors report errors in their section through
 * the report methods. checkOverallStatus rebuilds the summary from the current schedule's rules
 * and campaigns.
 */
package IxreDor.Editors;

import IxreDor.Const;
import IxreDor.Data.ProgSched;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SSTEditorsStatus extends JPanel {
  private ProgSched progsched;
  private IxreDor_ControlPar cp;
  private JLabel lblStatus=new JLabel();
  private JTextField tfStatus=new JTextField();
  private Color  acceptedColorFront=new Color(0,140,0);
  private Color  errorColorFront=Color.red;
  private Color  acceptedColorBack=new Color(228,244,210);
  private Color  errorColorBack=new Color(245,219,229);

  public SSTEditorsStatus(IxreDor_ControlPar cp,ProgSched progsched) {
    // Must be set before setProgsched, which reads the auto-addition flag from it.
    this.cp=cp;
    jbInit();
    setProgsched(progsched);
  }

  private void jbInit() {
    lblStatus.setText("Status:");
    // Because the field is disabled, its text colour comes from setDisabledTextColor in the two
    // display methods.
    tfStatus.setEnabled(false);
    tfStatus.setEditable(false);
    tfStatus.setMargin(new Insets(1,8,2,5));
    tfStatus.setText("Use rules and compaigns to specify Schedule Start Times");
    add(lblStatus, null);
    add(tfStatus, null);
    setDisplayAccepted();
  }

  public void setProgsched(ProgSched progsched){
    this.progsched=progsched;
    checkOverallStatus(cp.getAutoSSTAdditionEnabled());
  }

  public void reportNormal(){
    checkOverallStatus(cp.getAutoSSTAdditionEnabled());
  }

  public void reportCampaignError(String msg) {
    setDisplayError();
    tfStatus.setText("Campaigns: "+msg);
  }

  public void reportRuleError(String msg) {
    setDisplayError();
    tfStatus.setText("Rules: "+msg);
  }

  public void reportManualError(String msg) {
    setDisplayError();
    tfStatus.setText("SSTs: "+msg);
  }

  /**
   * Checks run in order and the first error found is shown. Example: 3 rules, no campaigns, manual
   * mode and auto addition possible give "3 rule(s) ACCEPTED / NO CAMPAIGNS / SST additions:
   * MANUAL".
   */
  public void checkOverallStatus(boolean automatic){
  int rules=progsched.getSchedulingRules().getNumberOfRules();
  int campaigns=progsched.getCampaigns().getNumberOfCampaigns();
  // Zero rules is an error only in automatic mode.
  if(rules==0 && automatic) {
      reportOverallError("ADD RULES to calculate start times automatically.");
      return;
  }
  String errMsg=progsched.getSchedulingRules().check();
  if (errMsg!=null) {reportOverallError(errMsg);return;}
  errMsg=progsched.getCampaigns().check();
  if (errMsg!=null) {reportOverallError(errMsg);return;}
  setDisplayAccepted();
  String text= (rules>0? rules+" rule(s) ACCEPTED / ": " NO RULES / ")+
               (campaigns>0? campaigns+" campaign request(s) ACTIVE": "NO CAMPAIGNS");
   if(Const.getAutoSSTAdditionIsPossible())
        text+=" / SST additions: "+(automatic? "AUTOMATIC": "MANUAL");
    tfStatus.setText(text);
  }

  private void reportOverallError(String msg){
    setDisplayError();
    tfStatus.setText(msg);
  }

  private void setDisplayAccepted(){
    tfStatus.setDisabledTextColor(acceptedColorFront);
    tfStatus.setBackground(acceptedColorBack);
  }

  private void setDisplayError(){
    tfStatus.setDisabledTextColor(errorColorFront);
    tfStatus.setBackground(errorColorBack);
  }

}
