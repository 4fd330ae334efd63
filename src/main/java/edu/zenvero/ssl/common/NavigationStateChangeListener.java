package edu.zenvero.ssl.common;

import java.util.EventListener;

/**
 * A listener of navigation states of time axis.
 */
public interface NavigationStateChangeListener extends EventListener {
	/**
	 * Called, when navigation state changes between next, play, stop, prev, first,
	 * last types of navigation.
	 * 
	 * @param e - event
	 */
	public void stateChanged(NavigationStateChangeEvent e);
}
