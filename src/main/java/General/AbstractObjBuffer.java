/*
 * Narrows the buffer base to Object elements and leaves reads and writes to subclasses.
 */
package General;

public abstract class AbstractObjBuffer extends AbstractBuffer
  {
  public AbstractObjBuffer(int bfrSize)
    {
    super(bfrSize);
    }

  public abstract Object read();

  public abstract void write(Object value);
  }
