package CyvaVo;

import java.awt.Color;
import java.awt.Graphics;

public class Optifont {
    /**
     * Glyphs are 5 columns by 4 rows, each row one byte using its low five bits.
     */
    private static final int   FONT_WIDTH=5, FONT_HEIGHT=4; 
    private static final Color NO_VALUE_COLOR = new Color (140, 140, 140);
    /**
     * There are 22 glyphs, but drawPixel reaches only the first 16.
     */
    private static final byte[][]
                                  OFC = {{0x00,0x0A,0x00,0x00},
                                           {0x00,0x1F,0x00,0x00},
                                           {0x00,0x1D,0x12,0x00},
                                           {0x00,0x15,0x1B,0x00},
                                           {0x07,0x04,0x1E,0x00},
                                           {0x17,0x15,0x18,0x00},
                                           {0x1F,0x14,0x1C,0x00},
                                           {0x1D,0x1F,0x03,0x00},
                                           {0x1F,0x15,0x0F,0x00},
                                           {0x17,0x1D,0x1F,0x00},
                                           {0x1F,0x1B,0x1F,0x00},
                                           {0x1F,0x1F,0x1E,0x10},
                                           {0x1F,0x1F,0x1D,0x12},
                                           {0x1F,0x1F,0x15,0x1B},
                                           {0x1F,0x1F,0x1F,0x0E},
                                           {0x1F,0x1F,0x1F,0x1D},
                                           {0x00,0x0C,0x00,0x00},
                                           {0x13,0x15,0x19,0x00},
                                           {0x1F,0x15,0x15,0x15},
                                           {0x1F,0x05,0x05,0x05},
                                           {0x01,0x1E,0x01,0x00},
                                           {0x1F,0x1F,0x1F,0x00}
                                       };
    private static final int NUMBER_OF_OPTI_FONTS = 15;

    /**
     * Index 0 is the no-value color; setColor and setColors never replace it. The table is static,
     * so changes affect every instance.
     */
    private static final Color[] C16 = {NO_VALUE_COLOR,
                                        new Color( 16, 222, 255), // 1  pale blue
                                        new Color( 66, 173, 255), // 2  med  blue
                                        new Color(181,   0, 156), // 3  Dark magenta 
                                        new Color(255,  66, 156), // 4  HotPink
                                        new Color(255,   0,  49), // 5  Dark red
                                        new Color(255, 115,   8), // 6  med(dark) orange
                                        new Color(255, 189, 107), // 7  light Orange
                                        new Color(247, 181, 173), // 8
                                        new Color(  0, 128,   0), // 9  Dark green
                                        new Color(129, 184,  96), // 10
                                        new Color(214, 216,   6), // 11
                                        new Color(247, 247, 173), // 12
                                        new Color( 41,   0, 231), // 13 Dark blue
                                        new Color(189, 189, 189), // 14 light gray
                                        new Color(255, 255, 255)} ; // 15 White
    /**
     * Holds maxAmp + 1. The rectangle fonts divide the cell into maxAmp + 1 steps, and drawPixel
     * subtracts the 1 again.
     */
    private double maxAmp1;
    
    /**
     *   initialize the maximum amplitude to 'maxAmp'; then call setMaxAmplitude
     *   to change this.
     */
    public Optifont(double maxAmp){
        setMaxAmplitude(maxAmp);
   }

    /**
     * sets maxAmp (& smaller values will be represented by subsets of smaller
     * font
     * @param maxAmp the maximum amplitude to be represented
     */
    public void setMaxAmplitude(double maxAmp) {
        // maxAmp must be positive, since drawPixel divides by it.
        maxAmp1 = maxAmp + 1;
    }
    
    /**
     *    draws the optifont glyph chosen by the amplitude, v, in the color
     *    given by its colorCode (0-15).
     * @param v          value or amplitude (0 to 31 units)
     * @param colorValue color (0 to 15)
     */
    public void drawPixel(final Graphics g, final int x, final int y, final int v, final int colorValue,
                          final double stepWidth, final double stepHeight) {
        g.setColor(C16[colorValue]);
        // The amplitude is scaled to a glyph index from 0 to 15, e.g. maxAmp 31 and v 16 give
        // round(16/31*15) = 8. Amplitudes above maxAmp are capped at 15, and v must not be
        // negative.
        final int index = Math.min((int)Math.round(v / (maxAmp1 - 1) * NUMBER_OF_OPTI_FONTS), NUMBER_OF_OPTI_FONTS);
        final byte[] glyph = OFC[index];
        // The cell holds one more pixel than the glyph in each direction, leaving a gap between
        // neighbouring glyphs. The half-pixel offset centers the glyph in the cell.
        final double pixelWidth = stepWidth / (FONT_WIDTH + 1);
        final double pixelHeight = stepHeight / (FONT_HEIGHT + 1);
        // Adding 0.5 before rounding makes each block overlap its neighbour so no seams appear,
        // e.g. a 2.0 pixel step draws 3-pixel blocks.
        final int pixWidth = (int)Math.round(pixelWidth + 0.5);
        final int pixHeight = (int)Math.round(pixelHeight + 0.5);
        final double pixelWidth2 = (pixelWidth / 2);
        final double pixelHeight2 = (pixelHeight / 2);
        
        byte line, mask;
        for (int i = 0; i < FONT_HEIGHT; i++) {
            // Row 3 of a glyph is drawn at the top and row 0 at the bottom.
            line = glyph[FONT_HEIGHT - 1 - i];
            mask = (byte) 0x10;                  //bit 4 of a 5-bit line
            for (int j = FONT_WIDTH - 1; j >= 0; j--) {
                // Bit 4 lands in the rightmost column and bit 0 in the leftmost. Rows hold at most
                // 0x1F, so the signed byte test stays positive.
                if ((line & mask) > 0) {         //when bit set, draw pixel
                    g.fillRect((int)Math.round(x + j * pixelWidth + pixelWidth2),
                               (int)Math.round(y + i * pixelHeight + pixelHeight2), pixWidth, pixHeight);
                }
                mask = (byte) (mask >> 1);
            }
        }
    }

    /**
     *   draws each character size changed as value/maxAmp,
     * @param g a graphics context
     * @param x starting x position in device coordinate of character box
     * @param y starting y position "                            "
     * @param v               value or amplitude (0 to MAXAMP1-1 units)
     * @param colorValue      color (0 to 15)
     */
    public void drawRectFont(final Graphics g, final int x, final int y, final int v, final int colorValue,
                             double stepWidth, double stepHeight) {
        stepWidth /= maxAmp1;
        stepHeight /= maxAmp1;
        g.setColor(C16[colorValue]);
        // The rectangle is centered, with a side proportional to v. A 32-pixel cell with maxAmp 15
        // gives 2-pixel steps, so v 8 is offset by 8 and drawn 17 pixels wide.
        g.fillRect(x + (int)Math.round((maxAmp1 - v) / 2. * stepWidth),
                   y + (int)Math.round((maxAmp1 - v) / 2. * stepHeight),
                   (int)Math.round(stepWidth * v + 0.5),
                   (int)Math.round(stepHeight * v + 0.5));
    }

    /**
     *   draw each character as a rectangle sized as value/maxAmp.
     *   If character size is suitable, also print the number in
     *   a color appropriate to the background color.
     * @param g             a graphics context
     * @param x             starting x position in device coordinate of character box
     * @param y             starting y position "                            "
     * @param v             value or amplitude (0 to MAXAMP1-1 units)
     * @param colorValue    color (0 to 15)
     * @param backColor     the color of the background
     * @param number to write in center of optiFont pixel (omitted if Integer.MAX_VALUE)
     */
    public void drawNumberFont(final Graphics g, final int x, final int y, final int v, final int colorValue,
                               final int backColor, double stepWidth, double stepHeight, final int number) {
        stepWidth /= maxAmp1;
        stepHeight /= maxAmp1;
        g.setColor(C16[colorValue]);
        g.fillRect(x + (int)Math.round((maxAmp1 - v) / 2. * stepWidth),
                y + (int)Math.round((maxAmp1 - v) / 2. * stepHeight),
                (int)Math.round(stepWidth * v + 0.5),
                (int)Math.round(stepHeight * v + 0.5));
        // The label needs more than 1.6 pixels per step across and 0.7 down, i.e. a cell wider
        // than 1.6 times (maxAmp + 1).
        if (stepWidth > 1.6 && stepHeight > 0.7 && number != Integer.MAX_VALUE) {
            // Black on a white background, dark blue on the light palette entries 8, 10 and 11,
            // white otherwise.
            if (backColor == 15) {
                g.setColor(Color.black);
            }
            else if (colorValue == 10 || colorValue == 11 || colorValue == 8) {
                g.setColor(C16[13]);
            }
            else {
                g.setColor(C16[15]);
            }
            //move the x,y string to the center of "v"
            String padding = "";
            // Leading spaces roughly center one- and two-digit numbers. The string is drawn 10
            // pixels left of and 5 below the rectangle center.
            if (number < 100) padding = " "; //center 2 digit numbers
            if (number < 10)  padding = "  "; //center  single digit numbers
            g.drawString(padding + number ,
                         x + (int)Math.round((maxAmp1 - v) / 2. * stepWidth)
                         + (int) Math.round(0.5 * (stepWidth * v + 0.5) - 10),
                         y + (int)Math.round((maxAmp1 - v) / 2. * stepHeight)
                         + (int) Math.round(0.5 * (stepHeight * v + 0.5) + 5));
        }
    }
    
    /**
     * @return number of colors available.
     */
    public static int getNumberOfColors() {
    	return C16.length;
    }
    
    /**
     * @throws IndexOutOfBoundsException if color is outside range [0, getNumberOfColors)
     */
    public static Color getColor(int color) {
    	return C16[color];
    }

    /**
     * Set new color. Do nothing when color == 0 (preserve no value color).
     * @throws IndexOutOfBoundsException if color is outside range [0, getNumberOfColors)
     */
    public static void setColor(int color, Color newColor) {
    	if (color == 0) {
    		return;
    	}
    	C16[color] = newColor;
    }

    /**
     * @return copy of the color table.
     */
    public static Color[] getDefaultColors() {
    	// Returns the current table, including any earlier setColor changes, rather than the
    	// initial colors.
    	return C16.clone();
    }
    
    /**
     * Set new colors. But preserve no value color (0).
     * Fill only first (colors.length - 1) colors.
     * @throws RuntimeException if colors.length > getNumberOfColors()
     */
    public static void setColors(Color[] colors) {
    	if (colors == null) {
    		return;
    	}
    	// A shorter array leaves the remaining entries as they were, and null entries keep their
    	// old color.
    	if (colors.length > C16.length) {
    		throw new RuntimeException("Number of colors = " + colors.length + ", more than " + C16.length);
    	}
    	for (int i=1; i<colors.length; i++) {
    		if (colors[i] != null) {
    			C16[i] = colors[i];
    		}
    	}
    }

}
