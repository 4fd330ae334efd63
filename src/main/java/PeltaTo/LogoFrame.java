package PeltaTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The splash screen to display while the application is loading.
 */
public class LogoFrame extends JPanel {
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private BoxLayout boxLayout1;
  private BoxLayout boxLayout2;
  private JLabel jLabel1 = new JLabel();
  private JProgressBar progressBar = new JProgressBar();
  private JLabel jLabel2 = new JLabel();
  private JLabel logoLabel = new JLabel();
  private JLabel bbLabel = new JLabel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel progressLabel = new JLabel();
  /**
   * Counts the nextBar calls so far; jbInit sets it to 0 and each call pre-increments it before
   * passing it to the bar.
   */
  private int currentProgressValue;

  /**
   * Any exception during building, for example one raised while loading an image, is printed and
   * swallowed, so the caller gets a partly built panel instead of an error.
   */
  public LogoFrame() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception  {
    boxLayout1 = new BoxLayout(this, BoxLayout.X_AXIS);
    this.setLayout(boxLayout1);
    this.setSize(350,210);
    jLabel1.setText("PeltaTo v 3.5.9");
    jLabel1.setFont(new Font("Helvetica", Font.BOLD | Font.ITALIC, 20));
    jLabel2.setText("Copyright (c) ACMELAB 1998-2019");
    // Both icons are resolved relative to this class's package path, so the image files must be
    // packaged next to the class.
    logoLabel.setIcon(new ImageIcon(getClass().getResource("SAO-X-logo.gif")));
    bbLabel.setIcon(new ImageIcon(getClass().getResource("PeltaTo-version.gif")));


    boxLayout2 = new BoxLayout(jPanel2, BoxLayout.Y_AXIS);
    progressLabel.setText("Loading complete");
    // With a range of 0 to 1 the bar starts empty and is full after the first nextBar call (value
    // 1 of 1). The bar's model clamps later values to the maximum, so the bar stays full.
    progressBar.setMinimum(0);
    progressBar.setMaximum(1);
    progressBar.setBorder(new EmptyBorder(0,5,0,0));
    currentProgressValue = 0;
    jLabel1.setForeground(Color.black);
    jLabel2.setForeground(Color.black);

    jPanel2.setLayout(boxLayout2);
    jPanel2.setBorder(null);
    jPanel2.add(Box.createRigidArea(new Dimension(1,5)));
    jPanel2.add(jLabel1, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(Box.createRigidArea(new Dimension(1,5))); 
    jPanel2.add(logoLabel, null);
    jPanel2.add(Box.createRigidArea(new Dimension(1,1)));  
    jPanel2.add(progressLabel, null);
    jPanel2.add(progressBar, null);
    jPanel2.add(Box.createRigidArea(new Dimension(1,5)));
    jLabel3.setText("Acme Institute");
    jLabel3.setFont(new Font("Dialog", Font.ITALIC, 12));
    jPanel2.add(jLabel3, null);
    jLabel4.setText("Acme Sky Sciences Group");
    jLabel4.setFont(new Font("Dialog", Font.ITALIC, 12));
    jPanel2.add(jLabel4, null);
    jPanel2.add(Box.createVerticalGlue()); 
    
    jPanel1.setLayout(borderLayout2); 
    // In the NORTH slot the image keeps its preferred height at the top of this column instead of
    // being stretched over the column's full height.
    jPanel1.add(bbLabel, BorderLayout.NORTH);

    jPanel1.setBorder(new EmptyBorder(5, 25, 0, 0));    
    
    
    //frame
    this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    this.setBorder(new CompoundBorder(new EtchedBorder(),
                             new EmptyBorder(10, 10, 10, 10)));
    // Ten-pixel rigid struts at both ends leave horizontal space between the two columns and the
    // etched border.
    add(Box.createRigidArea(new Dimension(10, 1)));
    add(jPanel2);
    add(jPanel1);
    add(Box.createRigidArea(new Dimension(10, 1)));    
  }

  /**
   * Update the progress bar with a new value and message.
   * @param title the message to show above the progress bar
   */
  public void nextBar(String title) {
    progressLabel.setText(title);
    progressBar.setValue(++currentProgressValue);
  }

}
