package General;

/**
 * Matching function behind a {@link Mask}: firstMatch gives the length of the first prefix of the
 * string that the mask matches, nextMatch the length of the next alternative prefix; -1 when
 * there is none.
 */
public abstract class MaskInterface implements Cloneable {

  public abstract int firstMatch(String str);

  public abstract int nextMatch(String str);

  @Override
  public Object clone() {
    try {
      // Gives a shallow copy. Cloneable is implemented, so the catch is never reached.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
}
