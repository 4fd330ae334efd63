/*
 * Callback for RuleListChangedEvent, called after a rule list changes.
 */
package IxreDor.Editors;

import java.util.EventListener;

/**See RuleListChangedEvent
 */


public interface RuleListChangedListener extends EventListener{
	public void stateChanged(RuleListChangedEvent e );
}
