package IxreDor.Control;

import java.util.EventObject;

/**
 * The SST-Build changed event. Indicates that user-changed some options about
 * the SSTBuild
 */
public class SSTBuildChangedEvent extends EventObject {

	/**
	 * Carries no option values, only the object that raised it.
	 */
	public SSTBuildChangedEvent(Object source) {
		super(source);
	}

}
