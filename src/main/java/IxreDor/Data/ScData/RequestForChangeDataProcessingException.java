package IxreDor.Data.ScData;

/** Exception requesting a change of the data processing code.
 */

public class RequestForChangeDataProcessingException extends Exception {
  /** Creates an exception.
   */
	public RequestForChangeDataProcessingException() {
	}
	/** Creates an exception.
	 * @param message An arbitrary message.
	 */
	public RequestForChangeDataProcessingException(String message) {
		// The message is stored as the ordinary exception message.
		super(message);
	}
}
