package General;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws text turned a quarter turn anticlockwise so it reads upward. setFont fixes the metrics and
 * the drawn text height from the Graphics given to the constructor. drawString casts that Graphics
 * to Graphics2D, undoes its own rotation and translation, and puts back the previous font and
 * colour.
 */
public class VerticalStr 
{ private Graphics g;
  private Color color;
  private Font font = GraphConstants.BASIC_FONT;
  private FontMetrics fontMetrics;
  private int height;
  
  public VerticalStr(Graphics g)                
  { this(g,Color.black); }
  
  public VerticalStr(Graphics g, Color color)   
  { this.g = g; this.color = color; setFont(font); }
  
  public void setFont(Font font)
  { this.font = font; fontMetrics = g.getFontMetrics(font); 
    height = fontMetrics.getHeight() - fontMetrics.getLeading(); }
  
  public void setColor(Color color) { this.color = color; }
  
  public void drawString(String str, int x, int y)
  { Graphics2D g2d = (Graphics2D)g;
    Font prevFont = g2d.getFont();
    Color prevColor = g2d.getColor();
    
    int width = fontMetrics.stringWidth(str);
    
    g2d.translate(x,y);
    g2d.rotate(-Math.PI/2);
    g2d.setFont(font);
    g2d.setColor(color);
    // After the rotation the text ends at (x, y) and runs upward from below it, with the baseline
    // one text height to the right of x.
    g2d.drawString(str,-width,height);
    g2d.rotate(Math.PI/2);
    g2d.translate(-x,-y);
    
    g2d.setFont(prevFont);
    g2d.setColor(prevColor);
  }
}
