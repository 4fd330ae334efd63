package IxreDor.Data.ScData;

import General.MSQueue;

import IxreDor.Data.HotDataViewer;

/**
 *
 *  This class implements HotDataViewer through a queue, to which data are put.
 *
 */
public class HotDataQueueViewer
    implements HotDataViewer
{
    // the queue to which data are put
    private MSQueue hotDataViewerQueue;

    public HotDataQueueViewer(MSQueue hotDataViewerQueue)
    {
        this.hotDataViewerQueue = hotDataViewerQueue;
    }

    /**
     * Posts a two-element array {data, Boolean processingChanged}, and readers of the queue must
     * unpack it in that order.
     */
    @Override
    public boolean putDataForHotViewer(Object data, boolean processingChanged)
        throws InterruptedException
    {
        boolean consumed = false;
        // A missing or full queue drops the data and returns false.
        if(hotDataViewerQueue != null && ! hotDataViewerQueue.isFull())
            consumed = hotDataViewerQueue.post(
                    new Object[] {data, new Boolean(processingChanged)}, 1);
        return consumed;
    }

}
