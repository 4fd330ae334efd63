/*
 * Paints a label's text and fills the leftover width with a run of a pad character, a middle dot
 * by default. paintComponent clears the background and draws the text at the position set by the
 * alignment. It then works out how many whole pad characters fit in the gap, leaving 5 pixels
 * beside the text, and draws them in a separate pad colour. Left and right alignment pad the side
 * away from the text, centre alignment pads both sides, and any other alignment uses plain JLabel
 * painting.
 */
package General;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

public class PadLabel extends JLabel
{
    private char   padChar;
    private Color  padCharColor;

    public PadLabel(String text)
    {
        super(text, LEFT);
        padChar = '\u00b7';
    }

    public PadLabel(String text, int horizontalAlignment)
    {
        super(text, horizontalAlignment);
        padChar = '\u00b7';
        // Only this constructor marks the label opaque; paintComponent fills the background itself
        // in every case anyway.
        setOpaque(true);
    }

    public void setPadChar(char padChar)
    {
        this.padChar = padChar;
    }

    public void setPadCharColor(Color color)
    {
        padCharColor = color;
    }

    public void paintComponent(Graphics g)
    {
        FontMetrics m = g.getFontMetrics();
        int charWidth = m.charWidth(padChar);
        int width  = getSize().width;
        int height = getSize().height;

        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);

        Insets insets = getInsets();
        int y = insets.top + m.getAscent();

        g.setColor(getForeground());
        // The pad colour is computed once and then kept, so later background or foreground changes
        // don't alter it unless setPadCharColor is called.
        if (padCharColor == null)
            padCharColor = Util.mixColors(getBackground(), getForeground(), 3.0, 1.0);

        if (getHorizontalAlignment() == LEFT)
        {
            g.drawString(getText(), insets.left, y);

            int x = insets.left + m.stringWidth(getText()) + 5;
            // Integer division drops any partial character; e.g. width 200, no insets, text 60 px
            // and a 4 px dot give x = 65 and qty = 135/4 = 33.
            int qty = (width - insets.right - x)/charWidth;

            if (qty > 0)
            {
                g.setColor(padCharColor);
                g.drawString(StrUtil.repeat(padChar, qty), x, y);
            }
        }
        else if (getHorizontalAlignment() == RIGHT)
        {
            int x = width - insets.right  - m.stringWidth(getText());
            g.drawString(getText(), x, y);

            int qty = (x - 5 - insets.left)/charWidth;
            if (qty > 0)
            {
                g.setColor(padCharColor);
                g.drawString(StrUtil.repeat(padChar, qty), insets.left, y);
            }
        }
        else if (getHorizontalAlignment() == CENTER)
        {
            int textWidth = m.stringWidth(getText());
            // Centres the text within the space between the insets, so both pad runs are about the
            // same length.
            int x = insets.left + ( width - insets.right - insets.left - m.stringWidth(getText()) ) / 2;
            g.drawString(getText(), x, y);

            int qty = (x - 5 - insets.left)/charWidth;
            if (qty > 0)
            {
                g.setColor(padCharColor);
                g.drawString(StrUtil.repeat(padChar, qty), insets.left, y);
            }

            // Right-hand run starts 5 px after the text and fills up to the right inset; a
            // negative or zero count draws nothing.
            qty = (width - insets.right - x - textWidth - 5)/charWidth;
            if (qty > 0)
            {
                g.setColor(padCharColor);
                g.drawString(StrUtil.repeat(padChar, qty), x + textWidth + 5, y);
            }
        }
        else
            super.paintComponent(g);
    }
}
