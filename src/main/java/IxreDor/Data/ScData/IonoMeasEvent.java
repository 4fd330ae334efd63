package IxreDor.Data.ScData;

import java.util.EventObject;

/**
 *
 *  An event sent upon reception of a new frequency group.
 *
 */
public class IonoMeasEvent
    extends EventObject
{
    private IonogramFreqData freqData;

    /**
     * freqData is the frequency group just received; source is the object firing the event.
     */
    public IonoMeasEvent(Object source, IonogramFreqData freqData)
    {
        super(source);
        this.freqData = freqData;
    }

    public IonogramFreqData getFreqData()
    {
        return freqData;
    }
}
