/*
 * Ordered set of bin field descriptors that fixes the field order used for packing and maps a
 * field key to its position.
 */
package IxreDor.Data.ScData;

import java.util.HashMap;
import java.util.Map;

public class DatabinFieldsDesc<F extends DatabinField> {
  private final DatabinFieldDesc<F>[] fieldDescs;
  private final int size_bits;

  private final transient Map<DatabinField, Integer> indexes = new HashMap<DatabinField, Integer>();

  public DatabinFieldsDesc(DatabinFieldDesc<F>[] fieldDescs) {
    if (fieldDescs == null) {
      throw new IllegalArgumentException("fieldDescs == null");
    }
    if (fieldDescs.length == 0) {
      throw new IllegalArgumentException("fieldDescs.length == 0");
    }
    for (int i = 0; i < fieldDescs.length; i++) {
      // The map relies on the fields' equals and hashCode; a repeated key makes put return the
      // earlier index, which triggers the duplicate error.
      if (indexes.put(fieldDescs[i].getDatabinField(), i) != null) {
        throw new IllegalArgumentException("field type "
            + fieldDescs[i].getDatabinField() + " is duplicated");
      }
    }
    this.fieldDescs = fieldDescs;
    size_bits = calcSize_bits();
  }

  public int getNumberOfFieldDescs() {
    return fieldDescs.length;
  }

  public DatabinFieldDesc<F> getDatabinFieldDesc(int index) {
    return fieldDescs[index];
  }
  
  public DatabinFieldDesc<F> getDatabinFieldDesc(F databinField) {
    int index = getDatabinFieldDescIndex(databinField);
    if (0 <= index) {
      return fieldDescs[index];
    }
    return null;
  }

  /**
   * Returns -1 for unknown keys, which getDatabinFieldDesc turns into null.
   */
  public int getDatabinFieldDescIndex(F databinField) {
    Integer intWrapper = indexes.get(databinField);
    if (intWrapper != null) {
      return intWrapper.intValue();
    }
    return -1;
  }

  public int getSize_bits() {
    return size_bits;
  }

  /**
   * Gives the total bits per bin, e.g. fields of 8, 12 and 4 bits give 24, the same number of bits
   * DataContainer.pack advances for each bin.
   */
  private int calcSize_bits() {
    int size_bits = 0;
    for (DatabinFieldDesc<F> fieldDesc : fieldDescs) {
      size_bits += fieldDesc.getSize_bits();
    }
    return size_bits;
  }

}
