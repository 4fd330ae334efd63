package IxreDor.Control;

import java.util.EventListener;

/**
 * Classes that are interested in processing hardware configuration changes
 * should implement this interface.
 *
 * @see HardwareChangedEvent
 */
public interface HardwareChangedListener extends EventListener
{
	/**
	 * Invoked when a hardware configuration have been changed.
	 *
	 * @param   object the event to be processed
	 */
	public void stateChanged(final HardwareChangedEvent object);
}
