package IxreDor.Control;

import java.util.EventObject;

/**
 * SST auto build mode changed event. Carries the new state of automatic SST building.
 * @see SSTAutoBuildModeListener
 */
public class SSTAutoBuildModeEvent extends EventObject {

	/**
	 * Set only by the constructor, so every listener sees the state the event was raised with.
	 */
	private boolean autoSSTBuilding;

	/**
	 * @param source object that raised the event
	 * @param autoSSTBuilding true when SSTs are built automatically
	 */
	public SSTAutoBuildModeEvent(Object source, boolean autoSSTBuilding) {
		super(source);
		this.autoSSTBuilding = autoSSTBuilding;
	}

	/**
	 * @return true when SSTs are built automatically
	 */
	public boolean getState() {
		return autoSSTBuilding;
	}

}
