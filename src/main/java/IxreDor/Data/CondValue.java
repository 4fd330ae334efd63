package IxreDor.Data;

//------------------------------------------------------------------------
/**<p><b> Container for a value which may be present or absent.</b> </p>
 * The decision is made by some condition (or actually by an object which has
 * implemented this interface).
 */
//---------------------------------------------------------------------
public interface CondValue{

  //============================= public members methods =====================
 /** Obtain the condition which specifies if the value is valid.
  *
  * @return boolean true - value should be considered valid
                      false - value should be considered invalid
  */
  public boolean getCondition();

} // CondValue
