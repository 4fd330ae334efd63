/*
 * Static helpers for arrays, vectors and lists: appending to a Vector, rotating an array or list
 * in place, and reversing an array range in place.
 */
package General;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class ArrVec {

  public ArrVec() {
  }

  /**
   * A null source is ignored; the target must not be null.
   */
  public static <T> void addVectorToVector(Vector<T> from, Vector<T> to) {
    if (from!=null) for(int i=0; i<from.size(); i++) to.addElement(from.elementAt(i));
  }

  public static <T> void addArrayToVector(T[] from, Vector<T> to) {
    if (from!=null) for(int i=0; i<from.length; i++) to.addElement(from[i]);
  }




  /**
   * Shift array items on given count of places. Array is circular, so
   * the <CODE>shift</CODE> may have positive, negative and zero values.
   * Borders are moved across. Result is stored in the same `object` array.
   * @param object Object[]
   * @param shift int
   */
  public static void shiftCircularly(Object[] object, int shift) {

    if (shift == 0) return;

    if (object == null || object.length <= 1) return;

    int dir = (shift > 0 ? 1 : -1);

    shift = Math.abs(shift);

    // For example, length 5 and shift 7 become a right shift of 2, turning a,b,c,d,e into
    // d,e,a,b,c.
    shift %= object.length;

    if (shift == 0) return;

    // A rotation by more than half the length is done as the shorter rotation the other way, which
    // keeps temp at most half the length: length 5 with shift 4 to the right becomes shift 1 to
    // the left, giving b,c,d,e,a either way.
    if (shift > object.length/2) {
      shift = object.length - shift;
      dir *= -1;
    }

    Object temp[] = new Object[shift];
    if (dir > 0) {
      System.arraycopy(object, object.length-shift, temp, 0, shift);
      // Moves from the end downward so no element is overwritten before it is copied.
      for(int i=object.length-1; i>=shift; i--) {
        object[i] = object[i-shift];
      }
      System.arraycopy(temp, 0, object, 0, shift);
    } else {
      System.arraycopy(object, 0, temp, 0, shift);
      // Moves from the start upward so no element is overwritten before it is copied.
      for(int i=0; i<object.length-shift; i++) {
        object[i] = object[i+shift];
      }
      System.arraycopy(temp, 0, object, object.length-shift, shift);
    }
  }






  /**
   * Same rotation as the array version, done with get and set so the list's size never changes.
   */
  public static <T> void shiftCircularly(List<T> list, int shift) {

    if (shift == 0) return;

    if (list == null || list.size() <= 1) return;

    int dir = (shift > 0 ? 1 : -1);

    shift = Math.abs(shift);

    shift %= list.size();

    if (shift == 0) return;

    if (shift > list.size()/2) {
      shift = list.size() - shift;
      dir *= -1;
    }

    // Filled with nulls so that set can be used by index.
    List<T> temp = new ArrayList<T>(shift);
    for(int i=0; i<shift; i++) temp.add(null);

    if (dir > 0) {

      for(int i=0; i<shift; i++) temp.set(i, list.get(list.size()-shift+i));
      for(int i=list.size()-1; i>=shift; i--) list.set(i, list.get(i-shift));
      for(int i=0; i<shift; i++) list.set(i, temp.get(i));

    } else {

      for(int i=0; i<shift; i++) temp.set(i, list.get(i));
      for(int i=0; i<list.size()-shift; i++) list.set(i, list.get(i+shift));
      for(int i=0; i<shift; i++) list.set(list.size()-shift+i, temp.get(i));

    }
  }







  public static void mirror(double[] values) {
    mirror(values, 0, values.length);
  }


  /**
   * Reverses values[start..start+length-1] in place by swapping from both ends; start 1 and length
   * 3 on 1,2,3,4,5 give 1,4,3,2,5. Fewer than two elements leave the array unchanged.
   */
  public static void mirror(double[] values, int start, int length) {
    if (length < 2)  return;
    int right = start+length-1;
    for( int left=start; left < right; left++, right-- ) {
      double val = values[left];
      values[left] = values[right];
      values[right] = val;
    }
  }





  public static void mirror(int[] values) {
    mirror(values, 0, values.length);
  }


  public static void mirror(int[] values, int start, int length) {
    if (length < 2)  return;
    int right = start+length-1;
    for( int left=start; left < right; left++, right-- ){
      int val = values[left];
      values[left] = values[right];
      values[right] = val;
    }
  }







  public static void mirror(Object[] values) {
    mirror(values, 0, values.length);
  }


  public static void mirror(Object[] values, int start, int length) {
    if (length < 2)  return;
    int right = start+length-1;
    for( int left=start; left < right; left++, right-- ){
      Object val = values[left];
      values[left] = values[right];
      values[right] = val;
    }
  }

}
