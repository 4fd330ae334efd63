/*
 * Lends up to size reusable objects, created lazily by createInstanceOfObject. get waits on a
 * semaphore sized to the pool, then pops a free slot index under the stack's monitor. free checks
 * the descriptor, runs finalizeObject and pushes the index back. Subclasses may also override
 * initObject and finalizeObject to reset objects.
 */
package General;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * <p>Пул объектов, по умолчанию содержит DEFAULT_SIZE объектов</p>
 *
 */
public abstract class PoolOfObjects <E>{

  private static final int DEFAULT_SIZE = 10;
  private int size;
  private final List<E> OBJECTS;//pool of objects
  private final List<PoolObjectDesc<E>> OBJECT_DESC;//user desc objects
  /** free indexes in list OBJECTS */
  private final Stack <Integer> freeObjectIndexes = new Stack<Integer>();
  private Semaphore semaphore;

  public PoolOfObjects() {
    this(DEFAULT_SIZE);
  }

  public PoolOfObjects(int size) {
    if (size <= 0)
      throw new IllegalArgumentException("size <= 0");
    semaphore = new Semaphore(size);
    this.size = size;
    OBJECTS = new ArrayList<E>(size);
    OBJECT_DESC = new ArrayList<PoolObjectDesc<E>>(size);
    init();
  }

  /**
   * Pushes size-1 down to 0, so index 0 sits on top; with size 3 the stack holds 2, 1, 0 and the
   * first get takes slot 0.
   */
  private void init() {
    for (int i=0; i<size; i++) {
      OBJECT_DESC.add(null);
      OBJECTS.add(null);
      freeObjectIndexes.push(size-1 - i);

    }
  }

  protected abstract E createInstanceOfObject();

  /**
   *
   * @return PoolObjectDesc
   */
  public PoolObjectDesc<E> get() {
    PoolObjectDesc<E> desc;
    boolean interrupted = false;
    // Keeps waiting through interrupts, then restores the thread's interrupt flag after the wait.
    while (true) {
      try {
        semaphore.pend();
        break;
      }
      catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted)
      Thread.currentThread().interrupt();
    synchronized (freeObjectIndexes) {
      int index = freeObjectIndexes.pop();
      if (OBJECTS.get(index) == null) {
          OBJECTS.set(index, createInstanceOfObject()); // lazy
      }
      initObject(OBJECTS.get(index));
      // The internal descriptor is refreshed, but callers receive a separate new descriptor.
      if (OBJECT_DESC.get(index) != null) {
        OBJECT_DESC.get(index).index = index;
        OBJECT_DESC.get(index).object = OBJECTS.get(index);
      }
      else {
        OBJECT_DESC.set(index,
                        new PoolObjectDesc<E>(index, OBJECTS.get(index)));
      }
      desc = new PoolObjectDesc<E>(
          index, OBJECTS.get(index));
    }
    return desc;
  }

  public void free(PoolObjectDesc<E> desc) {
    // The descriptor must name a slot that holds this exact object, compared by identity.
    if (desc.index < 0 || desc.index >= size)
      throw new IllegalArgumentException("illegal desc.index");
    if (desc.object == null)
      throw new IllegalArgumentException("desc.object is null");
    if (OBJECTS.get(desc.index) != desc.object)
      throw new IllegalArgumentException("illegal descriptor");
    synchronized (freeObjectIndexes) {
      // A linear search of the free stack catches a second free of the same slot.
      if (freeObjectIndexes.indexOf(desc.index) >= 0)
        throw new RuntimeException("object with index " + desc.index + 
                                   " allready freed");
      finalizeObject( desc.object );
      freeObjectIndexes.push(desc.index);
      semaphore.post();
    }
  }

  protected void initObject( E object ) {
  }

  protected void finalizeObject( E object ) {
  }
}
