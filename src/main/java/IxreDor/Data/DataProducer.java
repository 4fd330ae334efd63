package IxreDor.Data;

//----------------------------------------------------------------------------
/**<p><b>Interface for obtaining a data.</b> </p>

*/
//----------------------------------------------------------------------------
public interface DataProducer{
  //============================= public members methods =====================
  /** Extract abstract representation (portion) of the data.
   *
   * @return Object
   *
   * @throws InterruptedException if the calling thread is interrupted while it
   * is waiting for a data to obtain.   */
  public Object getAbstractData()
    throws    InterruptedException;

} // DataProducer
