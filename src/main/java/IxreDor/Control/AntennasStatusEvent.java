/*
 * Event carrying the boolean status arrays from before and after a change, delivered to
 * AntennasStatusListener.stateChanged.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * AntennasStatusEvent class is used for notifying of antennas status change
 */
public class AntennasStatusEvent extends EventObject {
    private boolean[] oldState;
    private boolean[] newState;

    /**
     * Keeps both array references without copying; nothing is checked, so either may be null.
     */
    public AntennasStatusEvent(Object source, boolean[] oldState, boolean[] newState) {
        super(source);
        this.oldState = oldState;
        this.newState = newState;
    }

    public boolean[] getOldState() {
        return oldState;
    }

    public boolean[] getNewState() {
        return newState;
    }

}
