/*
 * Contract for a key-aware panel that accepts any data object and reports its name.
 */
package IxreDor.Display;

import General.KeyPressedAware;

public interface AbstractBrowsePanel extends KeyPressedAware {
	void setData(Object obj);
	String getPanelName();
}
