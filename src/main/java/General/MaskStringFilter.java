/*
 * Accepts a string only when some match of the mask covers all of it, trying successive match
 * lengths until one equals the string's length.
 */
package General;

public class MaskStringFilter implements StringFilter{
  protected Mask mask;

  public MaskStringFilter(Mask[] masks) {
    mask = MaskBuilder.exactArrayOfMasksMask(masks);
  }

  public MaskStringFilter(Mask mask) {
    this.mask = mask;
  }

  @Override
public boolean accept(String str) {
    int pos;
    boolean result = false;
    for(pos = mask.firstMatch(str); pos >= 0; pos = mask.nextMatch(str))
      if(pos == str.length()) {
        result = true;
        break;
      }

    return result;
  }
}
