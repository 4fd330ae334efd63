/*
 * Event carrying the frequency arrays from before and after a change, delivered to
 * AmpSwFreqsChangedListener.stateChanged.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * AmpSwFreqsChangedEvent class is used for notifying of ampsw frequencies change
 */
public class AmpSwFreqsChangedEvent extends EventObject {
    private int[] oldFreqs;
    private int[] newFreqs;

    /**
     * Stores the array references as given, without copying, so later changes to either array show
     * through the getters.
     */
    public AmpSwFreqsChangedEvent(Object source, int[] oldFreqs, int[] newFreqs) {
        super(source);
        this.oldFreqs = oldFreqs;
        this.newFreqs = newFreqs;
    }

    public int[] getOldFreqs() {
        return oldFreqs;
    }

    public int[] getNewFreqs() {
        return newFreqs;
    }

}
