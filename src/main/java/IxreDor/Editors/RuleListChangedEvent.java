package IxreDor.Editors;

import java.util.EventObject;

/**This event is fired after a change of a RuleList.
*/

public class RuleListChangedEvent  extends EventObject{

/**RuleListChangedEvent constructor 
*/
public RuleListChangedEvent(Object source) {
	super(source);
}


}
