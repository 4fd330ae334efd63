/*
 * Event that carries only its source object, announcing that a presentation changed.
 */
package Framework;

import java.util.EventObject;

public class PresentationChangedEvent extends EventObject {
    public PresentationChangedEvent(Object source) {
        super(source);
    }
}
