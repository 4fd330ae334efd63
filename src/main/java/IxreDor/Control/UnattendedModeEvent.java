package IxreDor.Control;

import java.util.EventObject;

/**
 * Unattended mode changed event. Carries the new state of unattended mode.
 * @see UnattendedModeListener
 */
public class UnattendedModeEvent extends EventObject {

	/**
	 * Set only by the constructor, so the event keeps the state it was raised with.
	 */
	private boolean state;

	/**
	 * @param source object that raised the event
	 * @param state true when unattended mode is on
	 */
	public UnattendedModeEvent(Object source, boolean state) {
		super(source);
		this.state = state;
	}

	/**
	 * @return true when unattended mode is on
	 */
	public boolean getState() {
		return state;
	}

}
