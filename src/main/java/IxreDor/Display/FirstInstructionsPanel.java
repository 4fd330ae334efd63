package IxreDor.Display;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel shown in place of a hot data display until the operator presses the
 * "Enable Data Display" button the first time; it tells the operator to do so.
 */
public class FirstInstructionsPanel extends JPanel {

  private JLabel lblInstructions = new JLabel();

  public FirstInstructionsPanel() {
    setLayout(new BorderLayout());
    // A 20-pixel empty margin on every side keeps the centered text off the panel edges.
    setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    lblInstructions.setHorizontalAlignment(SwingConstants.CENTER);
    lblInstructions.setFont(lblInstructions.getFont().deriveFont(Font.PLAIN, 14f));
    // The HTML text lets the label break lines and center each of them; plain text would be one
    // line.
    lblInstructions.setText("<html><center>Data display is disabled.<br><br>"
        + "Press <b>Enable Data Display</b> above to start showing the incoming data.<br>"
        + "Afterwards the display can be suspended and resumed with the same button."
        + "</center></html>");
    add(lblInstructions, BorderLayout.CENTER);
  }

}
