/*
 * Shows an InfoPanel in a frame with a Close button below it, and turns keyboard shortcuts into
 * tab moves on that panel. The constructor builds the panel, lays it out, restores the frame
 * bounds saved in the layout options with an 800x600 default, and shows the frame. keyPressed lets
 * SingleFrame handle the key first, then treats Ctrl+PageDown, Ctrl+Q and an unmodified Right
 * arrow as next tab, and Ctrl+PageUp, Ctrl+Shift+Q and an unmodified Left arrow as previous tab.
 * Any key still unconsumed goes on to the panel. Close only hides the frame, so the same instance
 * can be shown again.
 */
package IxreDor.Display;

import General.SingleFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.InputEvent.SHIFT_DOWN_MASK;
import static java.awt.event.KeyEvent.VK_KP_LEFT;
import static java.awt.event.KeyEvent.VK_KP_RIGHT;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_PAGE_DOWN;
import static java.awt.event.KeyEvent.VK_PAGE_UP;
import static java.awt.event.KeyEvent.VK_Q;
import static java.awt.event.KeyEvent.VK_RIGHT;

public class InfoFrame extends SingleFrame {
    private static final int DEFAULT_FRAME_WIDTH = 800;
    private static final int DEFAULT_FRAME_HEIGHT = 600;
    private final InfoPanel infoPanel;
    private final JPanel pnlControl = new JPanel();
    private final JButton btnClose = new JButton("Close");

    public InfoFrame(IxreDor_ControlPar cp) {
        super(true);
        infoPanel = new InfoPanel();
        // infoPanel must exist before guiInit, which puts it in the centre of the content pane.
        setPanel(infoPanel);
        guiInit();
        setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getInfoFrame());
        setSizeAndPos(new Dimension(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT));
        setVisible(true);
    }

    private void guiInit() {
        setTitle("Application information and statistics");
        btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        pnlControl.add(btnClose);
        // borderLayout1 is not declared in this class, so it comes from SingleFrame.
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(infoPanel, BorderLayout.CENTER);
        this.getContentPane().add(pnlControl, BorderLayout.SOUTH);
    }

    public void refresh() {
        infoPanel.refresh();
    }

    public InfoPanel getInfoPanel() {
        return infoPanel;
    }

    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        // A key already consumed by SingleFrame is not handled again here or passed on to the
        // panel.
        if (e.isConsumed()) return;
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiersEx();
        // Modifiers are compared with ==, so only the exact combination matches: Ctrl+Alt+PageDown
        // has extra bits and falls through to the panel.
        if ((modifiers == CTRL_DOWN_MASK) && (keyCode == VK_PAGE_DOWN)) {
            infoPanel.moveToNextTab();
            e.consume();
        } else if ((modifiers == CTRL_DOWN_MASK) && (keyCode == VK_PAGE_UP)) {
            infoPanel.moveToPrevTab();
            e.consume();
        } else if ((modifiers == CTRL_DOWN_MASK) && (keyCode == VK_Q)) {
            e.consume();
            infoPanel.moveToNextTab();
        } else if ((modifiers == (CTRL_DOWN_MASK | SHIFT_DOWN_MASK)) && (keyCode == VK_Q)) {
            e.consume();
            infoPanel.moveToPrevTab();
        } else if (modifiers == 0) {
            if ((keyCode == VK_RIGHT) || (keyCode == VK_KP_RIGHT)) {
                e.consume();
                infoPanel.moveToNextTab();
            } else if ((keyCode == VK_LEFT) || (keyCode == VK_KP_LEFT)) {
                e.consume();
                infoPanel.moveToPrevTab();
            }
        }
        if (!e.isConsumed()) {
            infoPanel.keyPressed(e);
        }
    }
}
