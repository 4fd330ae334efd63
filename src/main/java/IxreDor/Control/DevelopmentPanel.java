/*
 * A panel that always holds a BusDevelopmentPanel. When PCI development is enabled, it also holds
 * a PCIDevelopmentPanel and a row of LPT/PCI radio buttons that swaps which of the two fills the
 * center. The chosen panel is saved in the persistent state options, so it is restored the next
 * time the panel is built.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.KeyPressedAware;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class DevelopmentPanel extends EventEnabledPanel implements KeyPressedAware {
    /**
     * Read once when the class loads; when it is false, pciPanel and the switch controls stay null
     * and are never used.
     */
    private static final boolean PCI_DEVELOPMENT_ENABLED = Const.getPCIDevelopmentEnabled();
    private static final Font TITLE_FONT = new Font("Courier", Font.BOLD, 18);

    private GenPersistentStateOptions persistentOptions;

    private BorderLayout borderLayout = new BorderLayout(10, 10);
    private JPanel switchPanel;
    private BusDevelopmentPanel busPanel;
    private PCIDevelopmentPanel pciPanel;
    private JLabel lblChoosePanel;
    private JRadioButton rbBusPanel;
    private JRadioButton rbPCIPanel;
    private ButtonGroup buttonGroup;

    /**
     * The child panels are created before jbInit because jbInit adds them to this panel.
     */
    public DevelopmentPanel(IxreDor_ControlPar cp) {
        persistentOptions = cp.getClnCP().getPersistentStateOptions();
        busPanel = new BusDevelopmentPanel(cp);
        if (PCI_DEVELOPMENT_ENABLED) {
            pciPanel = new PCIDevelopmentPanel(cp);
        }
        jbInit();
    }
    /**
     * Passes the frame on to every child panel that exists.
     */
    public void setParentFrame(Frame frame) {
        busPanel.setParentFrame(frame);
        if (PCI_DEVELOPMENT_ENABLED) {
          pciPanel.setParentFrame(frame);
        }
    }
    private void jbInit() {
        if (PCI_DEVELOPMENT_ENABLED) {
            Color color = Color.DARK_GRAY;

            lblChoosePanel = new JLabel("Choose development type:");
            lblChoosePanel.setFont(TITLE_FONT);
            lblChoosePanel.setForeground(color);

            rbBusPanel = new JRadioButton("LPT");
            rbPCIPanel = new JRadioButton("PCI");
            buttonGroup = new ButtonGroup();
            buttonGroup.add(rbBusPanel);
            buttonGroup.add(rbPCIPanel);

            rbBusPanel.setFont(TITLE_FONT);
            rbBusPanel.setForeground(color);
            rbBusPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    rbBusPanel_actionPerformed(e);
                }
            });

            rbPCIPanel.setFont(TITLE_FONT);
            rbPCIPanel.setForeground(color);
            rbPCIPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    rbPCIPanel_actionPerformed(e);
                }
            });

            // The starting choice comes from the saved flag, not from a fixed default.
            if (persistentOptions.getPCIPanelActive()) {
                rbPCIPanel.setSelected(true);
            } else {
                rbBusPanel.setSelected(true);
            }

            switchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 20));
            switchPanel.add(lblChoosePanel);
            switchPanel.add(rbBusPanel);
            switchPanel.add(rbPCIPanel);
        }

        setLayout(borderLayout);
        // The switch panel is added first, so it is component 0 and the center panel is component
        // 1; the radio handlers depend on this order.
        if (PCI_DEVELOPMENT_ENABLED) {
            add(switchPanel, BorderLayout.NORTH);
            if (rbPCIPanel.isSelected()) {
                add(pciPanel, BorderLayout.CENTER);
            } else {
                add(busPanel, BorderLayout.CENTER);
            }
        } else {
            add(busPanel, BorderLayout.CENTER);
        }
    }

    public BusDevelopmentPanel getBusPanel() {
        return busPanel;
    }
    public PCIDevelopmentPanel getPCIPanel() {
        return pciPanel;
    }

    // KeyListener interface

    public void keyTyped(KeyEvent e) {
    }
    public void keyPressed(KeyEvent e) {
    }
    public void keyReleased(KeyEvent e) {
    }

    // Common Listeners

    private void rbBusPanel_actionPerformed(ActionEvent e) {
        // Swaps only when component 1, the center panel, is not already the bus panel, so clicking
        // the selected button again does nothing.
        if (getComponent(1) != busPanel) {
            // The swap is deferred to the event thread, and revalidate and repaint are needed so
            // the layout shows the new center component.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    remove(1);
                    add(busPanel, BorderLayout.CENTER);
                    // Saves the choice so the next DevelopmentPanel opens on the same panel.
                    persistentOptions.setPCIPanelActive(false);
                    revalidate();
                    repaint();
                }
            });
        }
    }
    private void rbPCIPanel_actionPerformed(ActionEvent e) {
        // Same swap as the LPT handler, but puts the PCI panel in the center and saves true.
        if (getComponent(1) != pciPanel) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    remove(1);
                    add(pciPanel, BorderLayout.CENTER);
                    persistentOptions.setPCIPanelActive(true);
                    revalidate();
                    repaint();
                }
            });
        }
    }

}
