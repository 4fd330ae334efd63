package General;

/**
 * index names the pool slot. free() checks that object is that slot's instance.
 */
public final class PoolObjectDesc <T> {
  public int index;//internal pool needs object location
  public T object;//for using
  /**
   *
   * @param index int - need by internal pool
   * @param object Object - needed by user
   */
  public PoolObjectDesc( int index, T object) {
    this.index = index;
    this.object = object;
  }
}
