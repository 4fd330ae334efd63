/*
 * String field whose layout comes from the shared FD_ParamValue.desc descriptor.
 */
package IxreDor.Data;

public class F_ParamValue extends StringField {
  public F_ParamValue() {
    super(FD_ParamValue.desc);
  }
}
