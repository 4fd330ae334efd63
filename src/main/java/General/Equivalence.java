package General;

/**
 * Classes implementing this interface may be declared equivalent to 
 * other objects, and can check equivalence between objects.
 */

public interface Equivalence {
	
	/**
	 * Named equal, so it does not override Object.equals.
	 */
	boolean equal(Object obj1, Object obj2);
	
	/**
	 * Adds an equivalent object.
	 * @param obj
	 * @return
	 */
	public SetFinite addEquivalent(Object obj);
}
