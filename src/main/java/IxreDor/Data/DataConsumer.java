package IxreDor.Data;

//----------------------------------------------------------------------------
/**<p><b>Interface for consuming a data.</b> </p>

*/
//----------------------------------------------------------------------------
public interface DataConsumer{
  //============================= public members methods =====================
  /** Accept data and place it into data buffer of the consumer.
   * @param data Object: data to accept.
   * @param blocking boolean: flag which indicates if the caller
   * should wait for the consumer to place the data into its data buffer.
   *
   * @return true -  data has been accepted.
   * @throws InterruptedException if the current thread is interrupted while it
   * is waiting for a putting data.
   */
  public boolean putAbstractData( Object data, boolean blocking)
    throws    InterruptedException;

} // DataConsumer
