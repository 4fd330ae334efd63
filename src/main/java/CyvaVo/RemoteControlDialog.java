package CyvaVo;

import BRIRIRIX.LayoutOptions;

import General.ApplicationProperties;
import General.SingleDialog;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

/**
 * <p>Description: This is general purposes "shell" for remote control panel
 * </p>
 */

public class RemoteControlDialog extends SingleDialog {
  /**
   * The panel exists from construction, but its contents are built only in create().
   */
  private RemoteControlPanel remoteControlPanel = new RemoteControlPanel(this);
  private boolean isVisual;

  public RemoteControlDialog(Frame frame, boolean modal) {
    super(frame,  modal);

  }

  public boolean isVisual() {
    return isVisual;
  }
  /**
   * Override SingleDialog method.
   * @param value boolean
   */
  @Override
  public void setVisible(boolean value) {
    // Status and button states are refreshed each time the dialog is shown. Hiding does nothing
    // extra.
    if (value) {
      remoteControlPanel.startClearStatus();
      remoteControlPanel.checkButtonEnabled();
    }
    super.setVisible(value);
  }

  /**
   * Create RemoteControlDialog.
   * @param cp IxreDor_ControlPar
   */
  public void create(IxreDor_ControlPar cp) {
    // Stays false until create() has been called.
    isVisual = true;
    remoteControlPanel.createPanel(this, new Font("Courier", Font.BOLD, 14));
    setPanel(remoteControlPanel);
    jbInit();
    // The layout options must be a LayoutOptions; any other type throws ClassCastException.
    setRectangle(((LayoutOptions)cp.getClnCP().getClnGeneralOptions().getLayout()).
                 getRemoteControlFrame());
    setSizeAndPos(); // locate dialog box on the screen
  }
  private void jbInit() {
    this.setTitle("Remote Control frame");
    this.getContentPane().setLayout( borderLayout1 );

    this.getContentPane().add( remoteControlPanel, BorderLayout.CENTER );
  }
  //------------------------- properties ---------------------------------------
  //read as part of RemoteControlPanel load/save
  public void loadFromProperties(ApplicationProperties properties) {
    remoteControlPanel.loadFromProperties(properties);
  }
  public void saveToProperties(ApplicationProperties properties) {
    remoteControlPanel.saveToProperties(properties);
  }

  /**
   * Return command exit status.
   */
  public int getStatus() {
    return remoteControlPanel.getStatus();
  }
  public String getFileName() {
    return remoteControlPanel.getFileName();
  }

}
