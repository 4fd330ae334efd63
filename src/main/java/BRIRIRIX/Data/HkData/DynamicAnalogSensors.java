package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

import IxreDor.Data.HkData.AbstractAnalogSensorGroup;

/** Dynamic Analog Sensors Data
* (transparent Field Structure for MS DCA_ANALOG )
*/
public class DynamicAnalogSensors
  extends AbstractAnalogSensorGroup {
  /** Mnemonic of area. */
  public final static String MNEMONIC =
                            "DA_SENS";
  /** Name of area. */
  public final static String NAME =
                            "Dynamic Analog Sensors";


  /** Number of bytes per one sensor value. */
  public final static int
    BYTES_PER_SLOT = 2;
  /** Mandatory length in bits. */
  public final static int
    LENGTH_IN_BITS = 128;

  /** Mandatory number of list of Consistency errors. */
  public final static int
    NUMBER_OF_CONSISTENCY_ERRORS =            0;
  /** List of Consistency errors. */
  public final static String[]
    errConsistencies =
      new String[NUMBER_OF_CONSISTENCY_ERRORS];

  //--- Static Constants

  /** Functional Constant. */
  private static DynamicAnalogSensors das =
          new DynamicAnalogSensors();

  //--- Constructors

  /** Constructs object from given descriptor. */
  public DynamicAnalogSensors() {
    // The superclass constructor builds the layout through the overridden setFields below.
    super(MNEMONIC,NAME);
  }

  /** Constructs object by extracting its value from data
  * from array of bytes.
  */
  public DynamicAnalogSensors(byte[] data)
            throws IllegalDataFieldException {
    this(data,0);
  }
  /** Constructs object by extracting its value from data
  * from array of bytes starting from given position.
  */
  public DynamicAnalogSensors(byte[] data, int position)
            throws IllegalDataFieldException {
    // The superclass both builds the fields and extracts their values from data at position.
    super(MNEMONIC,NAME,data,position);
  }

  /** Builds Fields structure. */
  @Override
  protected void setFields() {
    // Each sensor listed in the DynamicAnalogSensors enum gets a slot of BYTES_PER_SLOT bytes; for
    // example 8 sensors at 2 bytes give 16 bytes, which matches LENGTH_IN_BITS of 128.
    setFields(HkEnumsDPS.DynamicAnalogSensors.values(),BYTES_PER_SLOT);
  }

  //--- Methods

  /** Returns minimum possible length of field in bytes. */
  public static int getMinLength() {
    // Length is rounded up to whole bytes, so a bit length that is not a multiple of 8 still
    // counts its last partial byte.
    return das.getMinRoundUpBytesLength();
  }
  /** Returns maximum possible length of field in bytes. */
  public static int getMaxLength() {
    return das.getMaxRoundUpBytesLength();
  }
    /**
     * Minimum, maximum and actual length are all fixed at LENGTH_IN_BITS, so the group never
     * varies in size.
     */
    @Override
    public int getMinLengthInBits() {
        return LENGTH_IN_BITS;
    }
    @Override
    public int getMaxLengthInBits() {
        return LENGTH_IN_BITS;
    }
    @Override
    public int getLengthInBits() {
        return LENGTH_IN_BITS;
    }
}
