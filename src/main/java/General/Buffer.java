package General;

/***
 * 
 * A buffer saves some data temporarily. All methods assume to be synchronized.
 * 
 */
public interface Buffer {

  /**
   * @return the size of the buffer. Not synchronized
   */
  public int getSize();

  /**
   * @return the number of items in the buffer. Only meaningful if synchronized.
   */
  public int howMany();

  /**
   * @return whether it is empty. Only meaningful if synchronized.
   */
  public boolean isEmpty();

  /**
   * @return whether it is full. Only meaningful if synchronized.
   */
  public boolean isFull();
}
