package IxreDor.Control;

import java.util.EventObject;

/**
 * Event signalling that hardware configuration changed.
 *
 * @see HardwareChangedListener
 */
public class HardwareChangedEvent extends EventObject
{
	/**
	 * The event carries no data besides its source. EventObject rejects a null source with
	 * IllegalArgumentException.
	 */
	public HardwareChangedEvent(final Object source) {
		super(source);
	}
}
