/*
 * Shared Swing appearance constants and small panel factories, kept together so borders, padding
 * sizes, background colours and insets can change in one place. Each border, dimension, colour and
 * insets object is a single static instance handed to every caller, so changing the public fields
 * of a shared Dimension or Insets changes it for all users. The int border codes are what the
 * panel factories switch on to pick one of the shared borders. Each factory builds a JPanel whose
 * BoxLayout lays its children along one axis.
 */
package General;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

public class Stuff {
    //General constants for changing appearance in one place
    public static final Border emptyBorder10 =
        new EmptyBorder(10, 10, 10, 10);
    /**
     * EmptyBorder takes top, left, bottom and right, so this pads only the left and right sides,
     * by 10 pixels each.
     */
    public static final Border emptyBorder10a =
        new EmptyBorder(0, 10, 0, 10);
    /**
     * Pads 5 pixels left, 10 bottom and 5 right, and leaves the top edge at 0.
     */
    public static final Border emptyborder5a =
        new EmptyBorder(0, 5, 10, 5);
    public static final Border emptyborder5b =
        new EmptyBorder(0, 5, 0, 0);
    public static final Border emptyborder =
        new EmptyBorder(0, 0, 0, 0);
    /**
     * CompoundBorder draws the etched line outside and the 10-pixel empty border inside, so
     * content sits 10 pixels in from the line.
     */
    public static final Border etchedBorder10 = 
        new CompoundBorder(
            new EtchedBorder(), emptyBorder10);
    public static final Border etchedBorder =
        new EtchedBorder();
    public static final Border raisedBorder =
        new BevelBorder(BevelBorder.RAISED);
    /**
     * The bevel highlight is drawn in white and the shadow in gray, instead of colours derived
     * from the component's background.
     */
    public static final Border lightLoweredBorder =
        new BevelBorder(BevelBorder.LOWERED, 
            Color.white, Color.gray);
    public static final Border loweredBorder =
        new SoftBevelBorder(BevelBorder.LOWERED);
    /**
     * Given as width by height, so each pad is 1 pixel in the cross direction.
     */
    public static final Dimension hpad10 = 
        new Dimension(10, 1);
    public static final Dimension hpad5 = 
        new Dimension(5, 1);
    public static final Dimension vpad10 = 
        new Dimension(1, 10);
    public static final Dimension vpad5 = 
        new Dimension(1, 5);
    /**
     * Colours are given as red, green and blue components in the range 0 to 255.
     */
    public static final Color DARK_BG = 
        new Color(22, 29, 27);
    public static final Color CREAM_BG = 
        new Color(255, 245, 215);
    public static final Color GRASS_BG = 
        new Color(206, 230, 219);
    public static final Color LIGHT_BG = 
        new Color(205, 205, 205);
    public static final Color MESSAGE_BG = 
        new Color(245, 228, 161);
    /**
     * Border selector codes accepted by the two factory methods that take an int argument.
     */
    public static final int NO_BORDER = 0;
    public static final int LOWERED_BORDER = 1;
    public static final int RAISED_BORDER = 2;
    public static final int ETCHED_BORDER = 3;
    public static final int ETCHED_BORDER10 = 4;
    public static final int LIGHT_LOWERED_BORDER = 5;
    public static final Insets zeroInsets =
        new Insets(0, 0, 0, 0);
    public static final Insets buttonInsets =
        new Insets(0, 2, 0, 2);
    /** default boxed HORIZONTAL panel */
    public static JPanel createHorizontalPanel() {
        JPanel p = new JPanel();
        // BoxLayout is bound to the container it is constructed with, so the same panel must be
        // passed to it and then given it as its layout.
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        return p;
    }
    /** boxed HORIZONTAL panel (additional border parm) */
    public static JPanel createHorizontalPanel(
        int border) 
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        // Codes without a case, such as NO_BORDER, fall to the default and leave the panel's
        // border unchanged.
        switch (border) {
        case LOWERED_BORDER:
            p.setBorder(loweredBorder);
            break;
        case RAISED_BORDER:
            p.setBorder(raisedBorder);
            break;
        case ETCHED_BORDER:
            p.setBorder(etchedBorder);
            break;
        case ETCHED_BORDER10:
            p.setBorder(etchedBorder10);
            break;
        case LIGHT_LOWERED_BORDER:
            p.setBorder(lightLoweredBorder);
            break;
        default:
        }
        return p;
    }
    /** default boxed VERTICAL panel */
    public static JPanel createVerticalPanel() {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        return p;
    }
    /** boxed VERTICAL panel (additional border parm) */
    public static JPanel createVerticalPanel(
        int border) 
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        switch (border) {
        case LOWERED_BORDER:
            p.setBorder(loweredBorder);
            break;
        case RAISED_BORDER:
            p.setBorder(raisedBorder);
            break;
        case ETCHED_BORDER:
            p.setBorder(etchedBorder10);
            break;
        case LIGHT_LOWERED_BORDER:
            p.setBorder(lightLoweredBorder);
            break;
        default:
        }
        return p;
    }
}
