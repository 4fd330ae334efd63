/*
 * Integer field whose layout comes from the shared FD_SSTCount.desc descriptor.
 */
package IxreDor.Data;

public class F_SSTCount extends IntegerField {
  public F_SSTCount() {
    super(FD_SSTCount.desc);
  }
}
