package edu.zenvero.ssl.common;

/**
 * An interface for objects which can be navigated. Navigation can be called
 * through GUI, through other program threads and other sources of data.
 * Navigatable object must be aware of its own possible status to be navigated.
 * If navigatable object can't be considered as a {@link NavigationOwner} object,
 * then before navigation it must assign a {@link NavigationOwner} object itself.
 * When navigatable object assigns a navigation owner through
 * {@link #addNavigationOwner(NavigationOwner owner)} method, then it should
 * listen for navigation state change in navigation owner.
 */
public interface Navigatable {
	/**
	 * Assigns a navigation owner to a navigatable object. Navigation owner must be
	 * an instance of {@link NavigationOwner} interface or its subclasses.
	 * 
	 * @param owner - navigation owner
	 */
	public void addNavigationOwner(NavigationOwner owner);

	/**
	 * Adds a listener for status change of a navigatable object (can
	 * pause/continue).
	 * 
	 * @param listener - listener
	 */
	public void addNavigatableStateChangeListener(NavigatableStateChangeListener listener);

	/**
	 * Removes a listener from navigatable object.
	 * 
	 * @param listener - listener
	 */
	public void removeNavigatableStateChangeListener(NavigatableStateChangeListener listener);

}
