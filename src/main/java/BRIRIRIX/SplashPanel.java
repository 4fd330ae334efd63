package BRIRIRIX;

import General.ControlPar;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.AntennasStatusEvent;
import IxreDor.Control.AntennasStatusListener;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class SplashPanel extends JPanel {

  private static final Color PANEL_BACKROUND = Color.WHITE;

  private String appName;
  private String appVersion;
  private String copyright;

  private JLabel lblAntDamage = new JLabel();
  private JLabel lblSplash = new JLabel();
  private JLabel lblBanner = new JLabel();
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private JLabel lblxCartTitle = new JLabel();
  private JLabel lblCopyright = new JLabel();
  private JLabel lblUniversity = new JLabel();
  private JLabel lblCAR = new JLabel();
  private JLabel lblURL = new JLabel();
  /**
   * A raised etched border with a white highlight and a grey shadow.
   */
  private Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,
      Color.white, new Color(156, 156, 158));

  public SplashPanel(ControlPar cp) {
    this(cp.getAppName(), cp.getAppVersion(), cp.getCopyright());
    Const.getCP().addAntennasStatusListener(new AntennasStatusListener() {
      public void stateChanged(AntennasStatusEvent e) {
        antennaGoStatusChanged(e);
      }
    });
    // This sets the label's initial state; the handler never reads its argument, so null is
    // accepted.
    antennaGoStatusChanged(null);
  }

  public SplashPanel(String appName, String appVersion, String copyright) {
    this.appName = appName;
    this.appVersion = appVersion;
    this.copyright = copyright;

    jbInit();

    requestFocus();
  }

  private void jbInit() {
    lblAntDamage.setFont(new Font("Arial", Font.BOLD, 20));
    lblAntDamage.setBorder(BorderFactory.createEmptyBorder(4, 10, 6, 10));

    // Both images are looked up next to the BRIRIRIX_2 class; if a resource is missing, the URL is
    // null and the icon load fails.
    lblSplash.setIcon(new ImageIcon(BRIRIRIX_2.class.getResource(
        "briririx_splashscreen.png")));
    lblBanner.setIcon(new ImageIcon(BRIRIRIX_2.class.getResource(
        "briririx_banner.png")));
    lblBanner.setText("");
    lblxCartTitle.setFont(new java.awt.Font("Tahoma", Font.BOLD | Font.ITALIC, 22));
    lblxCartTitle.setText(appName + " v " + appVersion);
    lblCopyright.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
    lblCopyright.setText(copyright);
    // Style 2 equals Font.ITALIC, as it also does for the next label.
    lblUniversity.setFont(new java.awt.Font("Tahoma", 2, 12));
    lblUniversity.setText("Example State Institute");
    lblCAR.setFont(new java.awt.Font("Tahoma", 2, 12));
    lblCAR.setText("Example Sciences Laboratory");
    lblURL.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));
    lblURL.setText("www.lab.example");
    setBackground(PANEL_BACKROUND);
    setBorder(border);
    setLayout(gridBagLayout);
    // The banner sits in column 1 with gridheight 7, spanning all seven rows of the left column;
    // its 20-pixel left inset separates the two columns.
    add(lblBanner,
        new GridBagConstraints(1, 0, 1, 7, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 20, 5, 5), 0, 0));

    // Each left-column row has weighty 0.1 and the URL row 0.2, so spare height is shared among
    // the rows in those proportions and the bottom row gets twice as much.
    add(lblAntDamage,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(10, 10, 0, 0), 0, 0));

    add(lblxCartTitle,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(10, 10, 0, 0), 0, 0));
    add(lblCopyright,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 10, 20, 0), 0, 0));

    add(lblSplash,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 10, 0, 0), 0, 0));
    add(lblUniversity,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(10, 10, 0, 0), 0, 0));
    add(lblCAR,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 10, 0, 0), 0, 0));
    add(lblURL,
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.2, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 10, 10, 0), 0, 0));
  }

  protected void paintComponent(Graphics g) {
    // The rendering hints are set before super paints, so the panel's own background is drawn with
    // them.
    Util.setQualityRendering(g);
    super.paintComponent(g);
  }

  private void antennaGoStatusChanged(AntennasStatusEvent e) {
    IxreDor_ControlPar cp = Const.getCP();
    // With no control parameters or no global processing parameters, the label keeps the empty
    // text jbInit gave it.
    if (cp == null)
      return;
    GenGlobalProcessingParameters params = cp.
                                           getGlobalProcessingParameters();
    if (params == null)
      return;
    if (!params.isAntennasDamaged()) {
           lblAntDamage.setText("No antenna's damage");
      lblAntDamage.setForeground(Const.UNATTENDED_OP_FGCOLOR);
      lblAntDamage.setBackground(Const.UNATTENDED_OP_BGCOLOR);
      // A JLabel paints its background only when opaque, so the alert branch sets it opaque to
      // show the alert colours, while this branch also hides the label entirely.
      lblAntDamage.setOpaque(false);
      lblAntDamage.setVisible(false);
    } else {
      lblAntDamage.setText("Bad antenna(s): " +
                           params.getAntennasDamagedStrList());
      lblAntDamage.setForeground(Const.ALERT_OP_FGCOLOR);
      lblAntDamage.setBackground(Const.ALERT_OP_BGCOLOR);
      lblAntDamage.setOpaque(true);
      lblAntDamage.setVisible(true);
    }
  }

}
