package IxreDor.Data.ScData;

import java.util.EventListener;

/**
 *
 *  A listener for an event caused by a new frequency data group.
 *
 */
public interface IonoMeasListener
    extends EventListener
{
    // The event sent upon reception of a new frequency group.
    public void freqDataAdded(IonoMeasEvent evt);
}
