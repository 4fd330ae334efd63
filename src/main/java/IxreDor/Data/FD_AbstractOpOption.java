/*
 * Base descriptor for an unsigned operation-option code of configurable byte length, where each
 * permitted code carries four boolean flags: measurement, test pattern, engineering and internal
 * loopback. Subclasses pass parallel arrays in which position i of each array describes codes[i].
 * The constructor checks that the arrays line up, registers codes and names with the superclass,
 * and keeps the flags. Each isX query finds the option's position among the codes and returns that
 * flag.
 */
package IxreDor.Data;

import General.Quantities.U_code;
import General.Search;

import IxreDor.constants.InternalType;

//----------------------------------------------------------------------------
/**<p><b>  Abstract Operation Options field descriptor.    </b> </p>
 *
 * @see FD_AbstractOperationCode
 */
//----------------------------------------------------------------------------
public abstract class FD_AbstractOpOption extends ByteFieldDesc {
//                                                              data members
  private int[] codes;
  /**
   * The four flag arrays are stored by reference, not copied, so later changes to the arrays a
   * subclass passed show up in the queries.
   */
  private boolean[] measurement;
  private boolean[] testPattern;
  private boolean[] engineering;
  private boolean[] internalLoopback;
//                                                              constructor
  protected FD_AbstractOpOption( long[] codes,
                                 String[] names,
                                 boolean[] measurement,
                                 boolean[] testPattern,
                                 boolean[] engineering,
                                 boolean[] internalLoopback,
                                 String mnemonic,
                                 String name,
                                 int length,
                                 String description) {
    super( name, U_code.get(), InternalType.I_TYPE_UINT,
           length, mnemonic, description);

    // Null checks come first, because the length checks below read .length on every array.
    if (codes == null || names == null || measurement == null ||
        testPattern == null || engineering == null || internalLoopback == null)
      throw new IllegalArgumentException(
          "codes, names, measurement, testPattern, engineering, " +
          "or internalLoopback is null");

    // All six arrays must match codes in length, so any index found in codes is also valid for
    // each flag array.
    if (codes.length != names.length || codes.length != measurement.length)
      throw new IllegalArgumentException(
          "arrays codes, names, and measurement should be the same length");

    if (codes.length != testPattern.length ||
        codes.length != engineering.length)
      throw new IllegalArgumentException(
          "arrays codes, testPattern, and engineering should be the same length");

    if (codes.length != internalLoopback.length)
      throw new IllegalArgumentException(
          "arrays codes and internalLoopback should be the same length");

    // Codes are kept as an int copy for lookups. The cast keeps only the low 32 bits, so a long
    // code outside the int range would be looked up under a different value.
    this.codes = new int[codes.length];
    for ( int i = 0; i < codes.length; i++) this.codes[i] = (int)codes[i];
    this.measurement = measurement;
    this.testPattern = testPattern;
    this.engineering = engineering;
    this.internalLoopback = internalLoopback;
    // The original long codes, not the int copy, go to the superclass together with the names.
    setCodesNames(codes, names);
    checkInit();
  }
//                                                                 methods

  public boolean isMeasurement(int option){
    // The flag is read at the index found for the option. An option is accepted only if
    // it is listed in codes. With codes {1,2,3}, option 1 reads
    // measurement[0].
    int index = Search.scan( codes, option);
    if ( index < 0 || index >= measurement.length)
       throw new RuntimeException( "option is illegal, " + option);

    return measurement[index];
  }

  public boolean isTestPattern(int option){
    // Uses the same lookup rule as isMeasurement.
    int index = Search.scan( codes, option);
    if ( index < 0 || index >= testPattern.length)
       throw new RuntimeException( "option is illegal, " + option);

    return testPattern [index];
  }

  public boolean isEngineering(int option){
    // Uses the same lookup rule as isMeasurement.
    int index = Search.scan( codes, option);
    if ( index < 0 || index >= engineering.length)
       throw new RuntimeException( "option is illegal, " + option);

    return engineering[index];
  }

  public boolean isInternalLoopback(int option){
    // Uses the same lookup rule as isMeasurement.
    int index = Search.scan( codes, option);
    if ( index < 0 || index >= internalLoopback.length)
       throw new RuntimeException( "option is illegal, " + option);

    return internalLoopback[index];
  }

} // FD_AbstractOpOption
