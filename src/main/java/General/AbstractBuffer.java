/*
 * Base for fixed-capacity buffers: the constructor rejects sizes of zero or less, and isEmpty and
 * isFull compare howMany() with 0 and with the stored size.
 */
package General;

public abstract class AbstractBuffer implements Buffer
  {
  protected int bfrSize;

  public AbstractBuffer(int bfrSize)
    {
    if (bfrSize<=0) throw new IllegalArgumentException("Size of buffer should be greater than 0");
    this.bfrSize = bfrSize;
    }

  public int getSize()
    {
    return bfrSize;
    }

  public boolean isEmpty()
    {
    if (howMany()==0) return true;
    else return false;
    }

  public boolean isFull()
    {
    if (howMany()==bfrSize) return true;
    else return false;
    }
  }
