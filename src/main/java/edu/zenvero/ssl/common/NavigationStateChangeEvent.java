package edu.zenvero.ssl.common;

import edu.zenvero.ssl.common.constants.NavigationStateChange;

import java.util.EventObject;

/**
 * Navigation change event.
 */
public class NavigationStateChangeEvent extends EventObject {

	private final NavigationStateChange state;

	/**
	 * The state is stored as given; a null value is not rejected here.
	 */
	public NavigationStateChangeEvent(Object source, NavigationStateChange state) {
		super(source);
		this.state = state;
	}

	/**
	 * Get type of navigation state change.
	 * 
	 * @return {@link NavigationStateChange} state
	 */
	public NavigationStateChange getStateChange() {
		// This tells the listener which navigation step happened, such as next, play or stop.
		return this.state;
	}
}
