package IxreDor.Data;

/**
 * Non-instantiable base class for all numeric fields.
 */
public abstract class NumericField extends Field {

  // *******************************************************************************************
  // C O N S T R U C T O R S
  // *******************************************************************************************

  /**
   * Constructs field from field description.
   *
   * @param fieldDesc field description
   */
  public NumericField(FieldDesc fieldDesc) {
    super(fieldDesc);
  }

  // *******************************************************************************************
  // P U B L I C     M E T H O D S
  // *******************************************************************************************

  public abstract long longValue();

  /**
   * Concrete subclasses provide the value both as long and as double, so callers can read any
   * numeric field without knowing its exact type.
   */
  public abstract double doubleValue();

  public abstract void put(long x);

  public abstract void put(double x);

  /**
   * Returns an error message if x cannot be stored in this field, or null if it fits; call before
   * put to avoid storing an invalid value.
   */
  public abstract String check(long x);

  public abstract String check(double x);
}
