/*
 * Two-field structure holding a parameter name and value, built on FieldStruct under the mnemonic
 * PAR. Each constructor first registers the name and value fields with setFields and calls
 * calcOffset last. In between, the fields are left empty, extracted from a byte array at an
 * offset, or filled from two strings that check() must accept. Static length queries use one
 * shared default instance.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

public class Parameter extends FieldStruct {

  // ----------------------------------------------------------------------------
  // Constants
  // ----------------------------------------------------------------------------

  public static final String MNEMONIC = "PAR";

  public static final String NAME = "Parameter";

  /**
   * No consistency errors are defined, so errConsistencies is empty to match.
   */
  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

  public static final String[] errConsistencies = {};

  // ----------------------------------------------------------------------------
  // End of declarations
  // ----------------------------------------------------------------------------

  private static Parameter param = new Parameter();

  public Parameter() {
    // setFields runs before calcOffset because the later steps operate on the fields it adds.
    super(MNEMONIC, NAME);
    setFields();
    calcOffset();
  }

  public Parameter(byte[] data) throws IllegalDataFieldException {
    // Reads from the start of data by delegating with offset 0.
    this(data, 0);
  }

  public Parameter(byte[] data, int offset) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    // Extraction happens before calcOffset, and it can fail with IllegalDataFieldException.
    extract(data, offset);
    calcOffset();
  }

  public Parameter(String paramName, String paramValue) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    putParamName(paramName);
    putParamValue(paramValue);
    // check returns null when the values pass and an error message otherwise; a message is
    // rethrown as IllegalArgumentException.
    String errMsg = check();
    if (errMsg != null) {
      throw new IllegalArgumentException(errMsg);
    }
    calcOffset();
  }

  // ----------------------------------------------------------------------------
  // Concrete methods
  // ----------------------------------------------------------------------------

  private void setFields() {
    add(new F_ParamName());
    add(new F_ParamValue());
  }


  // ----------------------------------------------------------------------------
  // Lengths
  // ----------------------------------------------------------------------------
  public static int getMinLength() {
    // Answered from the static prototype instance, so no caller instance is needed.
    return param.getMinRoundUpBytesLength();
  }

  /**
   * Returns maximal possible length in bytes of a structure built according to this class.
   */
  public static int getMaxLength() {
    return param.getMaxRoundUpBytesLength();
  }

  // ----------------------------------------------------------------------------
  // Getters
  // ----------------------------------------------------------------------------

  public String getParamName() {
    // The values are stored under the keys PAR_NAME and PAR_VALUE and are cast back to String on
    // reading.
    return (String) get("PAR_NAME");
  }

  public String getParamValue() {
    return (String) get("PAR_VALUE");
  }

  // ----------------------------------------------------------------------------
  // Setters
  // ----------------------------------------------------------------------------

  public void putParamName(String name) {
    put("PAR_NAME", name);
  }

  public void putParamValue(String value) {
    put("PAR_VALUE", value);
  }
}
