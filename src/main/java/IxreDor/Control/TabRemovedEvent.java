package IxreDor.Control;

import java.awt.Component;
import java.util.EventObject;

/**
 * Tab removed event. Carries the component of the removed tab.
 * @see TabRemovedListener
 */
public class TabRemovedEvent extends EventObject {

	/**
	 * Set only by the constructor. The event holds the component itself, not a copy.
	 */
	private Component component;

	/**
	 * @param source tabbed pane the tab was removed from
	 * @param component component of the removed tab
	 */
	public TabRemovedEvent(Object source, Component component) {
		super(source);
		this.component = component;
	}

	/**
	 * @return component of the removed tab
	 */
	public Component getComponent() {
		return component;
	}

}
