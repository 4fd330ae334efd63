package edu.zenvero.ssl.common;

import General.TimeScale;

/**
 * Implemented by processors that can be stopped, reporting the cause and the last data time
 * handled.
 */
public interface Terminatable {
	/**
	 * @param e - cause of termination
	 * @param endTime - last time instance of processed data
	 */
	public void terminate(Throwable e, TimeScale endTime);
}
