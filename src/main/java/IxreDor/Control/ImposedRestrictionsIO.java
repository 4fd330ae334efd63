package IxreDor.Control;

/**
 * Reads or writes information about imposed restrictions.
 */
public interface ImposedRestrictionsIO
{
	/**
	 * Reads a set of restrictions from the source.
	 *
	 * @param restrictions returns a set of read restrictions
	 * @return <code>true</code> if reading was normally completed.
	 */
	public boolean read(final GenImposedRestrictions restrictions);

	/**
	 * Saves a set of restrictions to the source.
	 *
	 * @param restrictions set of restrictions for writing
	 * @return <code>true</code> if writing was normally completed.
	 */
	public boolean write(final GenImposedRestrictions restrictions);
}
