/*
 * String field built on its own new FD_VLLongString descriptor; the two-argument constructor
 * passes an empty description.
 */
package IxreDor.Data;

public class F_VLLongString extends StringField {
  public F_VLLongString(String name,String mnemonic) {
    this (name,mnemonic,"");
  }

  public F_VLLongString(String name,String mnemonic,
                      String description) {
    super(new FD_VLLongString(name,mnemonic,description));
  }
}
