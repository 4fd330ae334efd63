/*
 * String field built on its own new FD_VLShortString descriptor; the two-argument constructor
 * passes an empty description.
 */
package IxreDor.Data;

public class F_VLShortString extends StringField {
  public F_VLShortString(String name,String mnemonic) {
    this (name,mnemonic,"");
  }

  public F_VLShortString(String name,String mnemonic,
                      String description) {
    super(new FD_VLShortString(name,mnemonic,description));
  }
}
