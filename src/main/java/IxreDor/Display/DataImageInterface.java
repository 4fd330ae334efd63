/*
 * Contract for a display component: it takes data with a processing-changed flag, shows a no-data
 * message and holds its parent frame.
 */
package IxreDor.Display;

import java.awt.Frame;

public interface DataImageInterface
{
    public void setData(Object data, boolean processingChanged);
    public void setNoDataMessage(String message);
    public void setParentFrame(Frame frame);
}
