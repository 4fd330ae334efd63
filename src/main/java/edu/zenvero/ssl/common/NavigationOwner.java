package edu.zenvero.ssl.common;

/**
 * A common interface, which supports all interfaces for data navigation to be
 * implemented by itself.
 */
public interface NavigationOwner extends NavigationExecutor {
	/**
	 * Add navigation state change listener to navigation object.
	 * 
	 * @param ncl a listener
	 */
	public void addNavigationStateChangeListener(NavigationStateChangeListener ncl);

	/**
	 * Remove navigation state change listener to navigation object.
	 * 
	 * @param ncl a listener
	 */
	public void removeNavigationStateChangeListener(NavigationStateChangeListener ncl);
}
