package IxreDor.Control;

import java.util.EventObject;

/**
 * Event signalling that global parameters changed.
 *
 * @see GlobalParamChangedListener
 */
public class GlobalParamChangedEvent extends EventObject
{
	/** Old global processing parameters. */
	private GenGlobalProcessingParameters oldParam;
	/** New global processing parameters. */
	private GenGlobalProcessingParameters newParam;

	/**
	 * Constructs an instance of <code>GlobalParamChangedEvent</code>.
	 *
	 * @param source the cause of event
	 */
	public GlobalParamChangedEvent(
	                      final Object source,
	                      final GenGlobalProcessingParameters oldParam,
	                      final GenGlobalProcessingParameters newParam) {
		super(source);
		// The references are stored as given, with no copies and no null check. Later changes to
		// either object are visible to listeners.
		this.oldParam = oldParam;
		this.newParam = newParam;
	}

	/** Getter: old global processing parameters. */
	public GenGlobalProcessingParameters getOldParam() {
		return oldParam;
	}

	/** Getter: new global processing parameters. */
	public GenGlobalProcessingParameters getNewParam() {
		return newParam;
	}
}
