/*
 * Base for fields whose name, mnemonic, units, alignment and bit length all come from one
 * FieldDesc given at construction. Because the length is fixed by the descriptor, the minimum and
 * maximum lengths equal it and offset calculation does nothing.
 */
package IxreDor.Data;

import General.Quantities.Units;

/**
 * Data field - field, which value is set on construction and which packed data
 * do not depend on context.
 */
public abstract class Field extends ProField {
  protected FieldDesc fieldDesc;

  public String getMnemonic() {
    return fieldDesc.getMnemonic();
  }

  public String getName() {
    return fieldDesc.getName();
  }

  public Field(FieldDesc fieldDesc) {
    this.fieldDesc = fieldDesc;
  }


  public String getDescription() {
    return fieldDesc.getDescription();
  }

  protected Units getIntUnits() {
    return fieldDesc.getIntUnits();
  }

  public boolean getAligned() {
    return fieldDesc.getAligned();
  }

  public void clearValue() {
    valueSet = false;
  }

  public int getLengthInBits() {
    return fieldDesc.getLengthInBits();
  }

  /**
   * Minimum and maximum both return getLengthInBits, so a field of this kind never varies in size.
   */
  public int getMinLengthInBits() {
    return getLengthInBits();
  }

  public int getMaxLengthInBits() {
    return getLengthInBits();
  }

  /**
   * Empty on purpose: a fixed-length field has no inner members whose offsets need computing.
   */
  public void calcOffset(int byteOffset, int bitOffset) {
  }

  /**
   * Builds a dotted path to an unset field, or null when a value is set; for example prefix "A"
   * and mnemonic "B" give "A.B", while an empty prefix gives just "B".
   */
  public String getMnemonicOfUnset(String mnemSoFar) {
    if (isValueSet()) return null;
    return mnemSoFar.equals("") ? getMnemonic() : (mnemSoFar + "." + getMnemonic());
  }

  public FieldDesc getFieldDesc() {
    return fieldDesc;
  }

  public int getExtraBitsLength(){
    return fieldDesc.getExtraBitsLength();
  }

  public FieldDesc getDesc() {
    return fieldDesc;
  }

  protected String getStrValue() {
    if (isValueSet()) {
      return get().toString();
    } else return "No Value";
  }
}
