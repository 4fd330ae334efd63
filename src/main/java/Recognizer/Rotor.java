/*
 * A tracel that also carries a direction vector (projX, projY), from which the inherited slope is
 * computed in degrees when the rotor is built. It also holds a next-link index and a fit value.
 */
package Recognizer;

public class Rotor extends Tracel
{
	public static final int NO_NEXT = -1;

	/**
	 * getLength is compared against this to decide whether a rotor is engaged.
	 */
	public static final float NULL_LENGTH = 0;

	private double projX, projY;

	// for operations with segments (Traces)
	private int next;

	private double fit;

	public Rotor(double x, double y, double weight, double sx, double sy)
	{
		super(x, y, weight, calculateSlope(sx, sy));
		projX = sx;
		projY = sy;
		next = NO_NEXT;
		fit = 0;
	}

	public Rotor(Dot d, double sx, double sy)
	{
		this(d.getX(), d.getY(), d.getWeight(), sx, sy);
	}

	public Rotor()
	{
		this(0, 0, 0, 0, 0);
	}

	/**
	 * This is atan2 in degrees, in the range -180 to 180; for example sx=1, sy=1 gives 45.
	 */
	public static double calculateSlope(double sx, double sy)
	{
		// static, because it is called in the argument list of the super constructor
		return Math.toDegrees(Math.atan2(sy, sx));
	}

	public float getLength()
	{
		return (float) Math.sqrt(projX * projX + projY * projY);
	}

	public void setProjX(double value)
	{
		projX = value;
	}

	public void setProjY(double value)
	{
		projY = value;
	}

	public double getProjX()
	{
		return projX;
	}

	public double getProjY()
	{
		return projY;
	}

	public void setFit(double value)
	{
		fit = value;
	}

	public double getFit()
	{
		return fit;
	}

	public void setNext(int i)
	{
		next = i;
	}

	public int getNext()
	{
		return next;
	}

	/**
	 * Reverses the vector without resetting the stored slope; the projection setters do not touch
	 * the slope either.
	 */
	public void flip()
	{
		projX = -projX;
		projY = -projY;
	}

}
