package General;

/**
 * Interface for objects that are linear vector spaces. A linear vector space
 * means an object has the methods {@link #zero()}, {@link #scalar(double)},
 * and {@link #add(Object)}.
 * 
 * @param <E>
 *            type of the objects that can be added
 */
public interface LinearVectorSpace<E> {

	/**
	 * Sets this object to zero (sets all values to 0, or the initial object).
	 * 
	 */
	public abstract void zero();

	/**
	 * sets this object to a scalar (multiply each value by the scalar, Xi *
	 * scalar, weighting each value with the scalar) of (x, y, z) values
	 * 
	 * @param scalar
	 *            double
	 */
	public abstract void scalar(double scalar);

	/**
	 * Adds (Xi = Xi + Xi-1, etc.) the (x, y, z) values to this objects (x, y, z)
	 * values
	 * 
	 * @param secondXYZ
	 *            object whose values are added
	 */
	public abstract void add(E secondXYZ);

}
