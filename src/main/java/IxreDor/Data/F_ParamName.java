/*
 * String field whose layout comes from the shared FD_ParamName.desc descriptor.
 */
package IxreDor.Data;

public class F_ParamName extends StringField {
  public F_ParamName() {
    super(FD_ParamName.desc);
  }
}
