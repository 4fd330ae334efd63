package edu.zenvero.ssl.common;

/**
 * Interface determines unified executable object for different implementations
 * of navigation events.
 */
public interface NavigationExecutor {
	/**
	 * Navigates to the next item or data position.
	 */
	public void next();

	/**
	 * Navigates to the previous item or data position.
	 */
	public void prev();

	/**
	 * Navigates to the first item of data position.
	 */
	public void first();

	/**
	 * Navigates to the last item of data position.
	 */
	public void last();

	/**
	 * Enables timely navigation.
	 */
	public void play();

	/**
	 * Disable timely navigation.
	 */
	public void stop();
}
