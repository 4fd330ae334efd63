package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FieldStruct;

/** Dynamic Analog Sensors Cases
* (transparent Field Structure for MS  DCA_ANALOG area)
*/
public class DynamicAnalogCases extends FieldStruct {
  /** Mnemonic of area. */
  public final static String MNEMONIC =
                            "DA_CASES";
  /** Name of area. */
  public final static String NAME =
                            "Dynamic Analog Cases";

  /** Mnemonic of fields array. */
  private final static String ARRAY_MNEMONIC =
                            "ARR_DAS";
  /** Name of fields array. */
  private final static String ARRAY_NAME =
                        "Array of Dynamic Analog Sensors";

  /** Mandatory number of list of Consistency errors. */
  public final static int
    NUMBER_OF_CONSISTENCY_ERRORS =           0;
  /** List of Consistency errors. */
  public final static String[]
    errConsistencies =
      new String[NUMBER_OF_CONSISTENCY_ERRORS];

  //--- Static Constants

  /** Functional Constant. */
  private static DynamicAnalogCases da_cases =
          new DynamicAnalogCases();

  //--- Constructors

  /** Constructs object from given descriptor. */
  public DynamicAnalogCases() {
    // Builds the single fixed-size array field before offsets are computed; calcOffset needs the
    // field list to exist, so setFields must come first.
    super(MNEMONIC,NAME);
    setFields();
    calcOffset();
  }

  /** Constructs object by extracting its value from data
  * from array of bytes.
  */
  public DynamicAnalogCases(byte[] data)
            throws IllegalDataFieldException {
    // Delegates with position 0, so the data is read from the start of the byte array.
    this(data,0);
  }
  /** Constructs object by extracting its value from data
  * from array of bytes starting from given position.
  */
  public DynamicAnalogCases(byte[] data, int position)
            throws IllegalDataFieldException {
    // Fields must be registered before extract, because extraction walks the field list to know
    // what to read.
    super(MNEMONIC,NAME);
    setFields();
    // Offsets are calculated only after extraction, so the computed positions reflect the filled
    // fields.
    extract(data,position);
    calcOffset();
  }

  /** Buils object from list of dynamic analog cases. */
  public DynamicAnalogCases(DynamicAnalogSensors[] cases)
            throws IllegalDataFieldException {
    super(MNEMONIC,NAME);

    //-- check parameters

    if (cases == null) {
      // A null list is rejected before any field is built, so no half-initialised structure
      // escapes.
      throw new IllegalArgumentException(
                  "cases is null");
    }
    // The list must hold exactly NUMBER_OF_ANALOG_CASES entries; putCases indexes by that constant
    // and would fail or drop entries on any other length.
    if (cases.length != SensorConstants.NUMBER_OF_ANALOG_CASES) {
      throw new IllegalArgumentException(
                  "dimension of cases is "+cases.length
                  +", but should be "+SensorConstants.NUMBER_OF_ANALOG_CASES);
    }

    setFields();
    // Fills the array field slot by slot; check runs afterwards so it sees the assigned cases.
    putCases(cases);

    // A non-null message from check means the assembled content is inconsistent, and it is turned
    // into IllegalArgumentException.
    String errMsg = check();
    if (errMsg != null) {
      throw new IllegalArgumentException(errMsg);
    }

    calcOffset();
  }

  /** Sets object fields. */
  private void setFields() {
    // One prototype DynamicAnalogSensors is used as the element template, and the array holds
    // exactly NUMBER_OF_ANALOG_CASES elements.
    ArrayOfProFields<DynamicAnalogSensors>cases =
        new ArrayOfProFields<DynamicAnalogSensors>(
                          ARRAY_MNEMONIC, ARRAY_NAME,
                          new DynamicAnalogSensors(), SensorConstants.NUMBER_OF_ANALOG_CASES);
    add(cases);
  }

  //--- Methods

  /** Returns minimum possible length of field in bytes. */
  public static int getMinLength() {
    // Uses the shared prototype instance, so the static length query never builds a new object.
    return da_cases.getMinWholeBytesLength();
  }

  /** Returns maximum possible length of field in bytes. */
  public static int getMaxLength() {
    return da_cases.getMaxWholeBytesLength();
  }

  /** Extracts Dynamic Analog Sensors Cases as list outside. */
  public DynamicAnalogSensors[] getCases() {
    DynamicAnalogSensors[] cases =
                  new DynamicAnalogSensors[SensorConstants.NUMBER_OF_ANALOG_CASES];
    // The cast is unchecked because getProField returns the base type; it holds only while
    // ARRAY_MNEMONIC names the array built in setFields.
    @SuppressWarnings("unchecked")
    ArrayOfProFields<DynamicAnalogSensors> arrCases =
            (ArrayOfProFields<DynamicAnalogSensors>) getProField(ARRAY_MNEMONIC);

    for(int i = 0; i < SensorConstants.NUMBER_OF_ANALOG_CASES; i++) {
      // Returns the elements held by the array field itself, not new instances.
      cases[i] = arrCases.getProField(i);
    }
    return cases;
  }

  /** Buils Dynamic Analog Sensors Cases from list outside. */
  public void putCases(DynamicAnalogSensors[] cases) {
    @SuppressWarnings("unchecked")
    ArrayOfProFields<DynamicAnalogSensors> arrCases =
        (ArrayOfProFields<DynamicAnalogSensors>) getProField(ARRAY_MNEMONIC);

      for(int i = 0; i < SensorConstants.NUMBER_OF_ANALOG_CASES; i++) {
        // Every index up to NUMBER_OF_ANALOG_CASES is written, so cases must have at least that
        // many entries or an ArrayIndexOutOfBoundsException follows.
        arrCases.put(i,cases[i]);
      }
    // Offsets of the array are recalculated after the elements are replaced so later reads use the
    // new layout.
    arrCases.calcOffset();
  }
}
