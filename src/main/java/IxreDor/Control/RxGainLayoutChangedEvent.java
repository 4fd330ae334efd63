package IxreDor.Control;

import java.util.EventObject;

/**
 * This event is used for notifying listeners about RxGainLayout Change.
 */
public class RxGainLayoutChangedEvent extends EventObject {

	/**
	 * Carries only the source object and holds no layout values.
	 */
	public RxGainLayoutChangedEvent(Object source) {
		super(source);
	}

}
