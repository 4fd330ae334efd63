/*
 * A FieldStruct holding a count field N_PARAMS and an array PARAMS of name/value Parameter
 * records, paired through setArrayType. It can be built empty, parsed from packed bytes, or filled
 * from a String[][] of pairs and then validated. Reads go through the count field: getParams
 * copies the first N_PARAMS pairs and getParam searches them by name. A static empty instance
 * supplies the minimum and maximum packed lengths.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

public class GlobalParams extends FieldStruct {

  public static final String MNEMONIC = "GLOBAL_PARAMS";
  public static final String NAME = "Global Processing Parameters";

  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
  public static final String [] errConsistencies =
      new String [NUMBER_OF_CONSISTENCY_ERRORS];

  /**
   * Built once when the class loads; only getMinLength and getMaxLength use it.
   */
  private static GlobalParams params = new GlobalParams();

  public GlobalParams() {
    super(MNEMONIC, NAME);
    setFields();
    calcOffset();
  }

  /**
   * Parses from the start of the array.
   */
  public GlobalParams(final byte[] data) throws IllegalDataFieldException {
    this(data,0);
  }

  /**
   * setFields must run first so the fields exist to receive the extracted data, and calcOffset
   * runs after extraction, once the contents are known.
   */
  public GlobalParams(final byte[] data, final int offset)
      throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    extract(data,offset);
    calcOffset();
  }

  /**
   * The pairs are stored before check runs; any non-null message from check becomes an
   * IllegalArgumentException, so no instance is returned when the data are inconsistent.
   */
  public GlobalParams(final String [][] params) throws IllegalDataFieldException {
    super(MNEMONIC, NAME);
    setFields();
    putParams(params);
    final String errMsg = check();
    if (errMsg != null) throw new IllegalArgumentException(errMsg);

    calcOffset();
  }

  private void setFields() {
    add (new F_NumberOfParams());
    add (new FA_Parameters());
    setArrayType("PARAMS","N_PARAMS");
  }

  public static int getMinLength() {
    return params.getMinRoundUpBytesLength();
  }

  public static int getMaxLength() {
    return params.getMaxRoundUpBytesLength();
  }


  public int getNumberOfParams() {
    return (int) longValue("N_PARAMS");
  }

  /**
   *
   * @return global parameters as array of pairs in
   *         which first dimension is the parameter index, and second is
   *         (name,value)
   */
  public String[][] getParams() {

    // The count comes from N_PARAMS, not from the array's own size; for example two stored pairs
    // give {{name0,value0},{name1,value1}}.
    final int numberOfParams = getNumberOfParams();
    final String [][] params = new String [numberOfParams][2];
    final FA_Parameters parameters = (FA_Parameters) getProField("PARAMS");

    for (int i = 0; i < numberOfParams; i++) {
      final Parameter parameter = parameters.getProField(i);
      params[i][0] = parameter.getParamName();
      params[i][1] = parameter.getParamValue();
    }

    return params;
  }

  /**
   * Return given parameter value
   * @param name parameter name
   * @return parameter value or null if there is no such parameter
   */
  public String getParam(final String name) {
    if (name == null) throw new IllegalArgumentException("name is null");

    final int numberOfParams = getNumberOfParams();
    final FA_Parameters parameters = (FA_Parameters) getProField("PARAMS");

    // A linear search in which the first match wins, so a duplicated name always yields its
    // earliest value.
    for (int i = 0; i < numberOfParams; i++) {
      final Parameter parameter = parameters.getProField(i);
      if (parameter.getParamName().equals(name)) return parameter.getParamValue();
    }

    return null;
  }

  /**
   * Put global parameters
   * @param params array of pairs in which first dimension is the parameter index, and second is
   *         (name,value)
   */
  public void putParams(final String [][] params) throws IllegalDataFieldException {

    final FA_Parameters parameters = (FA_Parameters) getProField("PARAMS");

    // A null or empty input sets the count to 0 and the array size to 0.
    if (params == null || params.length == 0) {
      put("N_PARAMS",0L);
      parameters.setArraySize(0);
    }
    else {
      final int numberOfParams = params.length;
      put("N_PARAMS",numberOfParams);
      Parameter parameter;
      for (int i = 0; i < numberOfParams; i++) {
        // Each params[i] needs at least two elements, name then value, or indexing throws
        // ArrayIndexOutOfBoundsException.
        parameter = new Parameter(params[i][0],params[i][1]);
        parameters.put(i,parameter);
      }
      // The array is marked as set only after every element has been placed.
      parameters.setValueSet();
    }
  }
}
