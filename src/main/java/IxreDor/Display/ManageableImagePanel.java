/*
 * Panel that paints a fixed image at its top-left corner and sizes itself to that image. A small
 * "x" button at the top right hides the panel. While the mouse is over the button it shows a black
 * line border, otherwise an empty border.
 */
package IxreDor.Display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class ManageableImagePanel extends JPanel {
    private Image image;
    private JButton btnClose = new JButton("x");
    private JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

    /**
     * Both borders are one pixel wide, so switching between them on hover does not change the
     * button's size.
     */
    private Border border1 = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private Border border2 = BorderFactory.createLineBorder(Color.black);

    public ManageableImagePanel(Image image) {
        super();
        this.image = image;
        setLayout(new BorderLayout());
        // Image.getWidth and getHeight return -1 while the size is not yet known, so the image
        // should be fully loaded before this constructor runs.
        setPreferredSize(new Dimension(image.getWidth(this), image.getHeight(this)));
        setMinimumSize(new Dimension(image.getWidth(this), image.getHeight(this)));
        btnClose.setText("x");
        btnClose.setToolTipText("Click to close");
        btnClose.setBorder(border1);
        btnClose.setPreferredSize(new Dimension(14, 14));
        btnPanel.add(btnClose);
        // The button row is transparent, so the image stays visible behind it.
        btnPanel.setOpaque(false);
        add(btnPanel, BorderLayout.NORTH);
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        btnClose.addMouseMotionListener(new MouseMotionAdapter() {
        });
        btnClose.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                btnClose.setBorder(border2);
            }

            public void mouseExited(MouseEvent e) {
                btnClose.setBorder(border1);
            }
        });
    }

    public void paintComponent(Graphics gMaster) {
        Graphics g = gMaster.create();
        // Transparent pixels of the image are drawn black.
        g.drawImage(image, 0, 0, Color.black, this);
    }
}
