package General;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

/**
 * Base panel that passes its children's changes on to outside ActionListeners as one "SET"
 * action, tells its FocusListeners when the panel as a whole gains or loses focus (a
 * FocusMonitor polls isFocused, which the subclasses keep up to date), and takes the key events
 * that its frame or dialog forwards to it.
 */
public class EventEnabledPanel extends JPanel implements FocusMonitoredObject, KeyPressedAware {

    /** Set by the subclass: true while one of its components has the focus. */
    protected boolean isFocused = false;
    /** The event sent by fireActionPerformed; created lazily when null. */
    protected ActionEvent actionEvent = null;
    private FocusMonitor focusMonitor = null;

    public EventEnabledPanel() {
    }

    public void addActionListener(ActionListener l) {
	listenerList.add(ActionListener.class, l);
    }

    /**
     * Sends actionEvent to every ActionListener, last added first.
     */
    protected void fireActionPerformed() {
	Object[] listeners = listenerList.getListenerList();
	// The list holds pairs of class and listener, walked from the end, so the last listener added
	// is called first.
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==ActionListener.class) {
		// Once created, the event is reused by later fires until generateExternal_actionPerformed
		// replaces it.
		if (actionEvent == null)
		    actionEvent = new ActionEvent(this,
			ActionEvent.ACTION_PERFORMED, "SET");
		((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
	    }
	}
    }

    /**
     * Tells the outside listeners that a control of the panel has changed.
     * @param e the control's event, may be null
     */
    protected void generateExternal_actionPerformed(ActionEvent e) {
	// The control event's modifiers are carried over; a null event gives 0.
	actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SET",
	    e == null ? 0 : e.getModifiers());
	fireActionPerformed();
    }

    /**
     * Starts at most one focus monitor thread.
     */
    protected void runFocusMonitor() {
	// focusMonitor is non-null while a monitor runs. After focusMonitorExit clears it, the next
	// call starts a new thread.
	if (focusMonitor == null) {
	    focusMonitor = new FocusMonitor(this);
	    new Thread(focusMonitor).start();
	}
    }

    public boolean isFocused() {
	return isFocused;
    }

    public void focusMonitorExit() {
	focusMonitor = null;
    }

    public void fireFocusGained() {
	// The focus change is reported as permanent (temporary is false).
	FocusEvent focusEvent = new FocusEvent(this, FocusEvent.FOCUS_GAINED, false);
	for (FocusListener l : getFocusListeners())
	    l.focusGained(focusEvent);
    }

    public void fireFocusLost() {
	FocusEvent focusEvent = new FocusEvent(this, FocusEvent.FOCUS_LOST, false);
	for (FocusListener l : getFocusListeners())
	    l.focusLost(focusEvent);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Releases what the panel holds; called when its window closes.
     */
    public void close() {
    }
}
