package edu.zenvero.ssl.common;

import java.util.EventListener;

/**
 * A listener of navigation status of time axis. Owner of a navigatable object
 * adds a state change listener to its owner, because timeline status
 * changes(pause/continue) often depends on its navigatable objects.
 */
public interface NavigatableStateChangeListener extends EventListener {
	/**
	 * Called, when navigatable status changes from active to navigating or vice
	 * versa.
	 * 
	 * @param e - event object
	 */
	public void stateChanged(NavigatableStateChangeEvent e);
}
