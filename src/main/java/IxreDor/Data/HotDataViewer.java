/*
 * Contract for handing an object to a hot viewer, with a waitIfFull flag.
 */
package IxreDor.Data;

public interface HotDataViewer {
  public boolean putDataForHotViewer(Object data,boolean waitIfFull)
      throws InterruptedException;
}
