/*
 * Wraps a MaskInterface matcher and remembers the prefix of the input covered by the most recent
 * successful match. firstMatch and nextMatch return the matched prefix length, negative when there
 * is none.
 */
package General;

public class Mask implements Cloneable{

  protected MaskInterface mi = null;
  protected String lastMatchedString = null;

  public Mask() {
  }

  public Mask(MaskInterface mi) {
    this.mi = mi;
  }

  @Override
public Object clone() {
    Mask cloned = null;
    try {
      cloned = (Mask) super.clone();
      cloned.mi = (MaskInterface) mi.clone();
    } catch (CloneNotSupportedException e) {
      System.out.println(e.toString());
    }

    return cloned;
  }

  public int firstMatch(String str) {
    int len = mi.firstMatch(str);
    // A failed match leaves the previous lastMatchedString in place.
    if(len >= 0)
      lastMatchedString = str.substring(0, len);

    return len;
  }

  public int nextMatch(String str) {
    int len = mi.nextMatch(str);
    if(len >= 0)
      lastMatchedString = str.substring(0, len);

    return len;
  }

  public String lastMatchedString() {
    return lastMatchedString;
  }

  /**
   * @return int -1 if no matches
   */
  public int lastMatchedLength() {
    if(lastMatchedString == null)
      return -1;

    return lastMatchedString.length();
  }
}
