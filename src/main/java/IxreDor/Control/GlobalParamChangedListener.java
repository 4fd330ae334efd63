package IxreDor.Control;

import java.util.EventListener;

/**
 * Classes that are interested in processing global parameters changing
 * should implement this interface.
 *
 * @see GlobalParamChangedEvent
 */
public interface GlobalParamChangedListener extends EventListener
{
	/**
	 * Invoked when a global parameters have been changed.
	 *
	 * @param   object the event to be processed
	 */
	public void stateChanged(GlobalParamChangedEvent object);
}
