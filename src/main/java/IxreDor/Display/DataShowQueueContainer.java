package IxreDor.Display;

import General.MSQueue;

/** The class that contains an inner queue that passes data from modeling or simulation
 * (DataShow) to data viewing (HotDataViewer)  
 */
 
public interface DataShowQueueContainer
{
  /**
   * Returns the queue whose items DataShow passes on to the hot viewer.
   */
  public abstract
  MSQueue getDataShowQueue();
}
