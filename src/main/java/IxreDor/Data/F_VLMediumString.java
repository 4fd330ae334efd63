/*
 * String field built on its own new FD_VLMediumString descriptor; the two-argument constructor
 * passes an empty description.
 */
package IxreDor.Data;

public class F_VLMediumString extends StringField {
  public F_VLMediumString(String name,String mnemonic) {
    this (name,mnemonic,"");
  }

  public F_VLMediumString(String name,String mnemonic,
                      String description) {
    super(new FD_VLMediumString(name,mnemonic,description));
  }
}
