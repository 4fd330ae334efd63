/*
 * Reads and adjusts Swing look-and-feel defaults held in the global UIManager table. Three methods
 * rewrite every FontUIResource entry: one replaces it with a given font, one scales it up by 1.5
 * and one scales it down by 1.5. The remaining getters look up a color or border, choosing the key
 * from the current look-and-feel name where needed. When the lookup yields null, they return the
 * caller's default. Every method is static and holds no state of its own, so calls act only
 * through whatever UIManager holds at that moment.
 */
package Graph;

public class UIDef {

    /**
     * Every default whose current value is a FontUIResource is overwritten with the same resource
     * f; entries of any other type are left alone.
     */
    public static void setUIFont (javax.swing.plaf.FontUIResource f){
        java.util.Enumeration<Object> keys = javax.swing.UIManager.getDefaults().keys();

        while (keys.hasMoreElements()) {
          Object key = keys.nextElement();
          Object value = javax.swing.UIManager.get (key);
          // Keys come from getDefaults() but each value is read through UIManager.get, so the test
          // sees the value currently resolved for that key.
          if (value != null && value instanceof javax.swing.plaf.FontUIResource)
            javax.swing.UIManager.put (key, f);
        }
    }
    
    public static void increaseFont (){
        java.util.Enumeration<Object> keys = javax.swing.UIManager.getDefaults().keys();

        while (keys.hasMoreElements()) {
          Object key = keys.nextElement();
          Object value = javax.swing.UIManager.get (key);
          if (value != null && value instanceof javax.swing.plaf.FontUIResource) {
            javax.swing.plaf.FontUIResource fontResource = (javax.swing.plaf.FontUIResource) value;
            // The size is multiplied by 1.5 and truncated, e.g. 12 becomes 18 and 13 becomes 19
            // (19.5 cut off); repeated calls compound.
            javax.swing.UIManager.put (key, new javax.swing.plaf.FontUIResource (fontResource.getFontName(), 
                    fontResource.getStyle(), (int) (1.5 * fontResource.getSize())));
          }
        }
    }

    public static void decreaseFont (){
        java.util.Enumeration<Object> keys = javax.swing.UIManager.getDefaults().keys();

        while (keys.hasMoreElements()) {
          Object key = keys.nextElement();
          Object value = javax.swing.UIManager.get (key);
          if (value != null && value instanceof javax.swing.plaf.FontUIResource) {
            javax.swing.plaf.FontUIResource fontResource = (javax.swing.plaf.FontUIResource) value;
            // Division by 1.5 also truncates, e.g. 12 becomes 8; because of truncation an increase
            // followed by a decrease need not restore a size, as 13 goes to 19 and then to 12.
            int newSize = (int) (fontResource.getSize() / 1.5);
            // A key whose new size would be under 7 keeps its current size, e.g. 10 would give 6
            // and is skipped, while larger fonts still shrink.
            if (newSize >= 7)
                javax.swing.UIManager.put (key, new javax.swing.plaf.FontUIResource (fontResource.getFontName(), 
                    fontResource.getStyle(), newSize));
          }
        }
    }

    /**
     * This getter and the others below share one pattern: they use the UIManager value if it is
     * non-null and otherwise return the caller's default.
     */
    public static java.awt.Color getPanelBackground (java.awt.Color defColor) {
        java.awt.Color color = javax.swing.UIManager.getColor ("Panel.background");
        if (color != null)
            return color;
        return defColor;
    }


    public static java.awt.Color getButtonForeground (java.awt.Color defColor) {
        java.awt.Color color = javax.swing.UIManager.getColor ("Button.foreground");
        if (color != null)
            return color;
        return defColor;
    }


    public static java.awt.Color getButtonDisabledTextColor (java.awt.Color defColor) {
        java.awt.Color color = null;
        // The key depends on the look-and-feel name. Metal, Nimbus and Mac OS X read the same key,
        // and names starting with Windows read a different one. CDE/Motif reads the plain button
        // foreground, and any other name leaves color null so defColor is returned.
        String lafName = javax.swing.UIManager.getLookAndFeel().getName();
        if (lafName.equals ("Metal")) {
            color = javax.swing.UIManager.getColor ("Button.disabledText");
        }
        else if (lafName.equals ("Nimbus")) {
            color = javax.swing.UIManager.getColor ("Button.disabledText");
        }
        else if (lafName.equals ("Mac OS X")) {
            color = javax.swing.UIManager.getColor ("Button.disabledText");
        }
        else if (lafName.startsWith ("Windows")) {
            color = javax.swing.UIManager.getColor ("Button.disabledForeground");
        }
        else if (lafName.equals ("CDE/Motif")) {
            color = javax.swing.UIManager.getColor ("Button.foreground");
        }
        if (color != null)
            return color;
        return defColor;
    }


    public static java.awt.Color getTextFieldSelectionForeground (java.awt.Color defColor) {
        java.awt.Color color = null;
        String lafName = javax.swing.UIManager.getLookAndFeel().getName();
        // Nimbus reads a state-qualified key for the selected text field instead of the generic
        // selection key.
        if (lafName.equals ("Nimbus")) {
            color = javax.swing.UIManager.getColor ("TextField[Selected].textForeground");
        }
        else
            color = javax.swing.UIManager.getColor ("TextField.selectionForeground");
        if (color != null)
            return color;
        return defColor;
    }
    
    
    public static java.awt.Color getTextFieldSelectionBackground (java.awt.Color defColor) {
        java.awt.Color color = null;
        String lafName = javax.swing.UIManager.getLookAndFeel().getName();
        // Under Nimbus the UIManager is not consulted at all and defColor is used directly.
        if (lafName.equals ("Nimbus"))
            color = defColor;
        else 
            color = javax.swing.UIManager.getColor ("TextField.selectionBackground");
        if (color != null)
            return color;
        return defColor;
    }

    public static java.awt.Color getTableSelectionForeground (java.awt.Color defColor) {
        java.awt.Color color = null;
        String lafName = javax.swing.UIManager.getLookAndFeel().getName();
        // Nimbus uses the enabled-and-selected table state key; other look-and-feels use the
        // generic selection key.
        if (lafName.equals ("Nimbus"))
            color = javax.swing.UIManager.getColor ("Table[Enabled+Selected].textForeground");
        else 
            color = javax.swing.UIManager.getColor ("Table.selectionForeground");
        if (color != null)
            return color;
        return defColor;
    }


    public static java.awt.Color getTableSelectionBackground (java.awt.Color defColor) {
        java.awt.Color color = null;
        String lafName = javax.swing.UIManager.getLookAndFeel().getName();
        if (lafName.equals ("Nimbus"))
            color = javax.swing.UIManager.getColor ("Table[Enabled+Selected].textBackground");
        else 
            color = javax.swing.UIManager.getColor ("Table.selectionBackground");
        if (color != null)
            return color;
        return defColor;
    }


    public static java.awt.Color getTableFocusCellForeground (java.awt.Color defColor) {
        java.awt.Color color=null;
        String lafName = javax.swing.UIManager.getLookAndFeel().getName();
        // Under Nimbus the focused-cell colors read the same selected-state keys as the selection
        // colors, so there a focused cell and a selected cell get the same colors.
        if (lafName.equals ("Nimbus"))
            color = javax.swing.UIManager.getColor ("Table[Enabled+Selected].textForeground");
        else 
            color = javax.swing.UIManager.getColor ("Table.focusCellForeground");
        if (color != null)
            return color;
        return defColor;
    }

    public static java.awt.Color getTableFocusCellBackground (java.awt.Color defColor) {
        java.awt.Color color=null;
        String lafName = javax.swing.UIManager.getLookAndFeel().getName();
        if (lafName.equals ("Nimbus"))
            color = javax.swing.UIManager.getColor ("Table[Enabled+Selected].textBackground");
        else 
            color = javax.swing.UIManager.getColor ("Table.focusCellBackground");
        if (color != null)
            return color;
        return defColor;
    }

    /**
     * This border getter and the next one follow the same non-null-or-default rule as the color
     * getters.
     */
    public static javax.swing.border.Border getTableHeaderCellBorder (javax.swing.border.Border defBorder) {
        javax.swing.border.Border border = javax.swing.UIManager.getBorder ("TableHeader.cellBorder");
        if (border != null)
            return border;
        return defBorder;
    }
    

    public static javax.swing.border.Border getTableFocusCellHighlightBorder (javax.swing.border.Border defBorder) {
        javax.swing.border.Border border = javax.swing.UIManager.getBorder ("Table.focusCellHighlightBorder");
        if (border != null)
            return border;
        return defBorder;
    }
   

}
