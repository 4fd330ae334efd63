/*
 * Modal "Database Options" dialog with two check boxes: saving results in DIDB, and restricting to
 * ionograms previously rated by Artist. It also has Set options and Cancel buttons. The caller
 * shows it, then reads ok and the package-visible check boxes once the dialog is hidden.
 */
package ARTIST;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class DatabaseOptions extends JDialog {

  /**
   * Set true only by Set options; Cancel hides the dialog without resetting it, so a dialog shown
   * again keeps an earlier true.
   */
  boolean ok = false;
  private Border emptyBorder         = BorderFactory.createEmptyBorder(5,2,5,2);
  private Border insetBorder         = BorderFactory.createLineBorder(new Color(204,204,204), 4);
  private Border lineBorder          = BorderFactory.createLineBorder(new Color(180, 180, 190),2);
  private Border raisedBevelBorder   = BorderFactory.createRaisedBevelBorder();
  private Border loweredBevelBorder  = BorderFactory.createLoweredBevelBorder();
  private Border titledBorder1       = BorderFactory.createTitledBorder(loweredBevelBorder,"Submission Options");
  private Border titledBorder2       = BorderFactory.createTitledBorder(lineBorder," Trace Quality ");
  private Border titledBorder3       = BorderFactory.createTitledBorder(loweredBevelBorder," Ionogram Filter ");

  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private GridLayout gridLayout1 = new GridLayout();
  private JPanel pnlOptions = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private JPanel pnlDBOptions = new JPanel();
  private JButton btnSetOptions = new JButton();
  private JButton btnCancel = new JButton();
  JCheckBox ckbSaveInDB = new JCheckBox();
  JCheckBox ckbOnlyArtistRated = new JCheckBox();
  JPanel pnlIonogramFilter = new JPanel();
  GridLayout gridLayout3 = new GridLayout();

  public DatabaseOptions() {
    this(null);
  }

  /**
   * Any exception from building the layout is printed, and the dialog is still constructed.
   */
  public DatabaseOptions(Frame frame) {
    super(frame, "Database Options", true);
    try {
      jbInit();
      pack();
      Draw.centerPosition(this, frame);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Lays out the filter panel at the top and the database panel in the centre of the options
   * panel, with the buttons along the bottom. The database grid has three rows but receives one
   * check box.
   */
  void jbInit() throws Exception {
    this.getContentPane().setLayout(borderLayout1);
    pnlOptions.setLayout(borderLayout2);
    pnlOptions.setBorder(insetBorder);
    pnlDBOptions.setLayout(gridLayout1);
    pnlDBOptions.setBorder(titledBorder1);
    gridLayout1.setRows(3);
    gridLayout1.setColumns(1);
    btnSetOptions.setText("Set options");
    btnSetOptions.addActionListener(new DatabaseOptions_btnSetOptions_actionAdapter(this));
    btnCancel.setText("Cancel");
    ckbSaveInDB.setText("Save results in DIDB");
    ckbSaveInDB.addActionListener(new DatabaseOptions_ckbSaveInDB_actionAdapter(this));
    ckbOnlyArtistRated.setText("Only ionograms previously rated by Artist");
    btnCancel.addActionListener(new DatabaseOptions_btnCancel_actionAdapter(this));
    pnlDBOptions.add(ckbSaveInDB,null);
    pnlIonogramFilter.setBorder(titledBorder3);
    pnlIonogramFilter.setLayout(gridLayout3);
    pnlIonogramFilter.add(ckbOnlyArtistRated,null);
    pnlOptions.add(pnlDBOptions, BorderLayout.CENTER);
    pnlOptions.add(pnlIonogramFilter,  BorderLayout.NORTH);
    pnlButtons.add(btnSetOptions,null);
    pnlButtons.add(btnCancel,null);
    this.getContentPane().add(pnlOptions,  BorderLayout.CENTER);
    this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);

  } // end of jbInit

  void btnCancel_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }

  /**
   * Hiding the modal dialog returns control to the code that showed it, which then sees ok as
   * true.
   */
  void btnSetOptions_actionPerformed(ActionEvent e) {
    ok = true;
    setVisible(false);
  }

  void ckbSaveInDB_actionPerformed(ActionEvent e) {

  }
} // end of DatabaseOptions
