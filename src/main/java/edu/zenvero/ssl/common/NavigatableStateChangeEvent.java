/*
 * Event holding its source and a flag for whether that source is now navigating; the constructor's
 * active argument becomes that flag.
 */
package edu.zenvero.ssl.common;

import java.util.EventObject;

/**
 * Navigation Data change event.
 */
public class NavigatableStateChangeEvent extends EventObject {
	private final boolean navigating;

	public NavigatableStateChangeEvent(Object source, boolean active) {
		super(source);
		this.navigating = active;
	}

	public boolean isNavigating() {
		return this.navigating;
	}
}
