/*
 * Narrows the buffer base to byte elements and leaves single-byte reads and writes to subclasses.
 */
package General;

public abstract class AbstractByteBuffer extends AbstractBuffer
  {
  public AbstractByteBuffer(int bfrSize)
    {
    super(bfrSize);
    }

  public abstract byte read();
  
  public abstract void write(byte value);
  }
