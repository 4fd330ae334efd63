/*
 * Keeps a button's text colour in step with its enabled state. One shared, stateless listener
 * instance is attached to each button. On every enabled change it sets the foreground colour from
 * UIDef.
 */
package General;

import Graph.UIDef;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/** bugfix for appearance detail (disabled description colour) */
public final class SunBug4783068Fixer 
    implements PropertyChangeListener 
{
    // single shared listener instance
    private static final SunBug4783068Fixer FIXER = 
        new SunBug4783068Fixer();

    private SunBug4783068Fixer() { }

    public static void attach(AbstractButton button) {
        // Removing the listener first keeps repeated attach calls from registering it twice on the
        // same button.
        button.removePropertyChangeListener(FIXER);
        button.addPropertyChangeListener(FIXER);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("enabled")
            && (e.getSource() instanceof AbstractButton))
        {
            JComponent target = (JComponent)e.getSource();
            target.setForeground(target.isEnabled() ?
                UIDef.getButtonForeground(Color.BLACK) :
                UIDef.getButtonDisabledTextColor(Color.GRAY));
        }
    }
}
