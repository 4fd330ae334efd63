/*
 * Builds a borderless window that shows one bold, centred label in the system info colour, sized
 * to fit a given text. The constructor lays out the label through jbInit, then puts in the padded
 * text and packs.
 */
package General;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * This class implements a pop-up panel (without a frame) that visually
 * represents a dragged object.
 * <p>
 */
public class DraggedWindow extends JWindow {

    JLabel jLabel1 = new JLabel();

    public DraggedWindow(String comment, Point location) {
        try {
            jbInit();
            jLabel1.setText(" " + comment + " ");
            // Packing after the text is set sizes the window to the final label.
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setBackground(SystemColor.info);
        jLabel1.setText("COMMENT");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setRequestFocusEnabled(false);
        jLabel1.setBackground(SystemColor.info);
        jLabel1.setFont(new Font("SansSerif", Font.BOLD, 16));
        jLabel1.setOpaque(true);
        getContentPane().add(jLabel1, null);
    }

    protected void paintBorder(Graphics g) {
    }
}
