package General;

/**
 * Auxiliary class for holding data and error flags of a data opening operation.
 */
public abstract class OpenDataFlags {
	
	/**
	 * Starts false, and only setErrorOccurred changes it.
	 */
	private boolean errorOccurred = false;
	
	/**
	 * @return whether any data was added as a result of the opening operation
	 */
	public abstract boolean isAnyDataAdded();
	
	public boolean getErrorOccurred() {
		return errorOccurred;
	}
	
	public void setErrorOccurred(final boolean value) {
		errorOccurred = value;
	}
}
