/*
 * Frames a Swing content component with four painted strips placed in a BorderLayout container.
 * Each strip fills itself with bg and draws an fg line through its middle, so together the strips
 * draw a rectangle around the content; the end lines of the top and bottom strips drop to meet the
 * side lines. Layout runs once both container and content are set, in either order. realeaseBorder
 * and addBorder then remove and re-add only the four strips, with borderIsSet keeping repeated
 * calls from acting twice. getTop and getBottom return a transparent centre panel inside those
 * strips, while getLeft and getRight return the side strips themselves, so callers can place
 * components in the frame.
 */
package Graph;

import General.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ComponentBorder {
    
    /**
     * Minimum strip thickness in pixels: side strips are at least 7 by 14, and the corner panels
     * of the top and bottom strips at least 7 by 7.
     */
    private static final int MIN_BORDER_WIDTH = 7;
    
    private Color bg; //border background
    private Color fg; //border line color
    
    private JComponent container;
    private JComponent content;

    //border components
    private TopBorder topBorder;
    private LeftBorder leftBorder;
    private BottomBorder bottomBorder;
    private RightBorder rightBorder;

    //true => border components have already been added to container
    private transient boolean borderIsSet;

    public ComponentBorder(Color bg, Color fg) {
        this.bg = bg;
        this.fg = fg;
        topBorder = new TopBorder(); leftBorder = new LeftBorder();
        bottomBorder = new BottomBorder(); rightBorder = new RightBorder();
    }

    public void setContainer(JComponent container) {
        this.container = container;
        if (content != null) {
            layout();
        }
    }    
    
    public void setContent(JComponent content) {
        this.content = content;
        if (container != null) {
            layout();
        }
    }

    private void layout() {
        // The container's layout manager is replaced, so anything it already holds is laid out by
        // BorderLayout from then on.
        container.setLayout(new BorderLayout(0, 0));
        container.add(topBorder, BorderLayout.NORTH);
        container.add(leftBorder, BorderLayout.WEST);
        container.add(bottomBorder, BorderLayout.SOUTH);
        container.add(rightBorder, BorderLayout.EAST);
        container.add(content, BorderLayout.CENTER);
        borderIsSet = true;
    }

    public void realeaseBorder() {
        if (container == null) {
            // Only the container must be set before this call; the content need not be.
            throw new RuntimeException("illegal call");
        }

        if (!borderIsSet) return;

        container.remove(topBorder);
        container.remove(leftBorder);
        container.remove(bottomBorder);
        container.remove(rightBorder);
        // invalidate marks the container so the next validation recomputes its layout without the
        // strips.
        container.invalidate();
        borderIsSet = false;
    }

    public void addBorder() {
        if (container == null) {
            throw new RuntimeException("illegal call");
        }

        if (borderIsSet) return;
        
        container.add(topBorder, BorderLayout.NORTH);
        container.add(leftBorder, BorderLayout.WEST);
        container.add(bottomBorder, BorderLayout.SOUTH);
        container.add(rightBorder, BorderLayout.EAST);
        container.invalidate();
        borderIsSet = true;
    }

    public JPanel getTop() {
        return topBorder.getContent();
    }

    public JPanel getLeft() {
        return leftBorder;
    }

    public JPanel getBottom() {
        return bottomBorder.getContent();
    }

    public JPanel getRight() {
        return rightBorder;
    }
    
    
    //==============================Border Objects=============================
    
    private class TopBorder extends OneSideBorder {

        private JPanel left, main, right;

        TopBorder() {
            super();
            left = new JPanel(); main = new JPanel(); right = new JPanel();
            left.setBorder(null); main.setBorder(null); right.setBorder(null);
            // The corner and centre panels are transparent, so the strip's own painted background
            // and line show through them.
            left.setOpaque(false); main.setOpaque(false); right.setOpaque(false);
            left.setMinimumSize(new Dimension(MIN_BORDER_WIDTH, MIN_BORDER_WIDTH));
            right.setMinimumSize(new Dimension(MIN_BORDER_WIDTH, MIN_BORDER_WIDTH));  
            setLayout(new BorderLayout(0, 0));
            add(left, BorderLayout.WEST);
            add(main, BorderLayout.CENTER);
            add(right, BorderLayout.EAST);
        }
        
        protected void setMinimumSize() {
            setMinimumSize(new Dimension(14, 7));
        }

        protected void drawLine(Graphics g) {
            // The horizontal line sits at mid height from half the left strip's width to the width
            // minus half the right strip's width. Two vertical lines drop to the bottom edge,
            // meeting the side strips' centre lines. For example, width 200, height 10 and side
            // strips 7 wide give y = 5, x from 3 to 197, and verticals at x = 3 and x = 197.
            int vertOffset = getSize().height / 2;
            int leftOffset = leftBorder.getSize().width / 2;
            int rightOffset = rightBorder.getSize().width / 2;
            g.drawLine(leftOffset, vertOffset,
                getSize().width - rightOffset, vertOffset);
            g.drawLine(leftOffset, vertOffset, leftOffset, getSize().height);
            g.drawLine(getSize().width - rightOffset, vertOffset,
                getSize().width - rightOffset, getSize().height);
        }
        
        public JPanel getContent() {
            return main;
        }

    }

    private class LeftBorder extends OneSideBorder {

        protected void setMinimumSize() {
            setMinimumSize(new Dimension(MIN_BORDER_WIDTH, 2 * MIN_BORDER_WIDTH));
        }

        protected void drawLine(Graphics g) {
            int lineOffset = getSize().width / 2;            
            g.drawLine(lineOffset, 0, lineOffset, getSize().height);
        }

    }

    private class BottomBorder extends OneSideBorder {

        private JPanel left, main, right;

        BottomBorder() {
            super();
            left = new JPanel(); main = new JPanel(); right = new JPanel();
            left.setBorder(null); main.setBorder(null); right.setBorder(null);
            left.setOpaque(false); main.setOpaque(false); right.setOpaque(false);
            left.setMinimumSize(new Dimension(MIN_BORDER_WIDTH, MIN_BORDER_WIDTH));
            right.setMinimumSize(new Dimension(MIN_BORDER_WIDTH, MIN_BORDER_WIDTH));
            setLayout(new BorderLayout(0, 0));
            add(left, BorderLayout.WEST);
            add(main, BorderLayout.CENTER);
            add(right, BorderLayout.EAST);
        }
        
        protected void setMinimumSize() {
            setMinimumSize(new Dimension(14, 7));
        }

        protected void drawLine(Graphics g) {
            int vertOffset = getSize().height / 2;
            int leftOffset = leftBorder.getSize().width / 2;
            int rightOffset = rightBorder.getSize().width / 2;
            // Mirrors the top strip: the line sits at height - height / 2 and the verticals rise
            // to y = 0. For example, height 9 gives y = 5.
            g.drawLine(leftOffset, getSize().height - vertOffset,
                getSize().width - rightOffset, getSize().height - vertOffset);
            g.drawLine(leftOffset, getSize().height - vertOffset, leftOffset, 0);
            g.drawLine(getSize().width - rightOffset,
                getSize().height - vertOffset, getSize().width - rightOffset, 0);
        }
        
        public JPanel getContent() {
            return main;
        }

    }

    private class RightBorder extends OneSideBorder {

        protected void setMinimumSize() {
            setMinimumSize(new Dimension(MIN_BORDER_WIDTH, 2 * MIN_BORDER_WIDTH));
        }

        protected void drawLine(Graphics g) {
            // The x position is width - width / 2, so a 7 pixel strip draws at x = 4 while the
            // left strip draws at x = 3.
            int lineOffset = getSize().width / 2;
            g.drawLine(getSize().width - lineOffset, 0,
                getSize().width - lineOffset, getSize().height);
        }

    }

    private abstract class OneSideBorder extends JPanel {

        OneSideBorder() {
            super();
            // The superclass constructor calls the subclass setMinimumSize before the subclass
            // fields are set; this works because the implementations use only constants.
            setBorder(new EmptyBorder(0, 0, 0, 0)); setMinimumSize();
        }
        
        protected abstract void setMinimumSize();
        
        public void paintComponent(Graphics gMaster) {
            if (gMaster == null) return;
            // Work is done on a copy of the Graphics, so the quality settings and colour changes
            // do not reach the caller's Graphics; the copy is disposed at the end.
            Graphics g = gMaster.create();
            Util.setQualityRendering(g, true);

            Color prevColor = g.getColor();
            
            g.setColor(bg);
            g.fillRect(0, 0, getSize().width, getSize().height);

            g.setColor(fg); drawLine(g);
            
            g.setColor(prevColor); g.dispose();
        }
        
        protected abstract void drawLine(Graphics g);
        
        /**
         * Any border set on a strip is ignored, including the one in the constructor, so the
         * painted fill and line cover the whole strip.
         */
        public void setBorder(Border border) {}

    }

}
