package Recognizer;

public class Rotors extends Tracels
{
	public static final int DIRECTION_X = 0;

	public static final int DIRECTION_Y = 1;

	public boolean restrictVerticals = true;

	/**
	 * Fixed capacity of 15000; t and d must alias this array so inherited code sees the same
	 * rotors.
	 */
	public Rotor r[] = new Rotor[15000];

	public boolean active = false;

	public Rotors()
	{
		super();
		t = r;
		d = r;
	}

	// builds rotors at the positions of the given dots, with undefined projections
	public Rotors(Dots dots)
	{
		reset();
		for (int i = 0; i < dots.totalNumber; i++)
			add(dots.d[i], Double.MAX_VALUE, Double.MAX_VALUE);
		resetLinks();
		t = r;
		d = r;
	}

	public boolean add(Dot d, double sx, double sy)
	{
		// Returns false once full rather than growing the array.
		if (totalNumber == 15000) return false;
		// Existing Rotor objects are reused to avoid reallocation after reset.
		if (r[totalNumber] == null)

			r[totalNumber++] = new Rotor(d.getX(), d.getY(), d.getWeight(), sx, sy);
		else
		{
			r[totalNumber].setX(d.getX());
			r[totalNumber].setY(d.getY());
			r[totalNumber].setWeight(d.getWeight());
			r[totalNumber].setProjX(sx);
			r[totalNumber].setProjY(sy);
			r[totalNumber++].setSlope(Rotor.calculateSlope(sx, sy));
		}
		return true;
	}

	public void copyTo(Rotors cloned)
	{
		// Entries of cloned beyond totalNumber are left as they were.
		cloned.totalNumber = totalNumber;
		// only the first totalNumber rotors are copied
		for (int i = 0; i < totalNumber; i++)
			cloned.r[i] = (Rotor) r[i].clone();
	}

	public void resetLinks()
	{
		for (int i = 0; i < totalNumber; i++)
			r[i].setNext(Rotor.NO_NEXT);
	}

	public Rotor getRotor(int i)
	{
		return r[i];
	}

	public void setProjX(int i, double projX)
	{
		r[i].setProjX(projX);
	}

	public void setProjY(int i, double projY)
	{
		r[i].setProjY(projY);
	}

	public double getProjX(int i)
	{
		return r[i].getProjX();
	}

	public double getProjY(int i)
	{
		return r[i].getProjY();
	}

	public void setNext(int i, int next)
	{
		r[i].setNext(next);
	}

	public int getNext(int i)
	{
		return r[i].getNext();
	}

	public void setFit(int i, double fit)
	{
		r[i].setFit(fit);
	}

	public double getFit(int i)
	{
		return r[i].getFit();
	}

	public void setWeight(int i, double value)
	{
		r[i].setWeight(value);
	}

	public double getWeight(int i)
	{
		return r[i].getWeight();
	}

	public float getLength(int i)
	{
		return r[i].getLength();
	}

	public boolean isEngaged(int i)
	{
		if (r[i].getLength() != Rotor.NULL_LENGTH) return true;
		else return false;
	}

	/**
	 * Like the inherited areClose, but with restrictVerticals set, dots on the same
	 * vertical line are never close.
	 */
	public boolean areClose(int i, int j)
	{
		// Exact x equality means the same column of the grid.
		if (restrictVerticals && d[i].getX() == d[j].getX()) return false;
		return super.areClose(i, j);
	}

	public boolean areClosed(int i, int j)
	{
		// NB: this function does NOT distinguish vertical-line cases.
		return super.areClose(i, j);
	}

	public double scalarProduct(int i, int j)
	{
		return getProjX(i) * getProjX(j) + getProjY(i) * getProjY(j);
	}

	/**
	 * returns the absolute value of the scalar product of two rotors, 0 if either of
	 * them has zero length
	 */
	public double absScalarProductOfTwoRotors(int index1, int index2)
	{
		// Exact zero check; near-zero rotors still count.
		if (r[index1].getLength() == 0 || r[index2].getLength() == 0) return 0;
		else return Math.abs(getProjX(index1) * getProjX(index2)
			+ getProjY(index1) * getProjY(index2));
	}

	/**
	 * The cosine of an angle between i1-th rotor and i1-i2-th trace.
	 */
	public double cosAngleBetweenRotorAndTrace(int index1, int index2)
	{
		// returns 0 for the case (i1 = i2)

		if (index1 == index2 || r[index1].getLength() == 0 || r[index2].getLength() == 0) return 0;
		double dX = r[index2].getX() - r[index1].getX();

		double dY = r[index2].getY() - r[index1].getY();

		// Cosine between rotor i1 and the vector from i1 to i2, normalized by both lengths.
		double cosBeta = (getProjX(index1) * dX + getProjY(index1) * dY)
			/ (getLength(index1) * distance(index1, index2));
		return cosBeta;
	}

	public void flipRotor(int i, int iBase, Rotor result)
	{
		double dx = r[i].getX() - r[iBase].getX();
		double dy = r[i].getY() - r[iBase].getY();
		// The line is oriented toward positive x so the reflection does not depend on which point
		// is the base.
		if (dx < 0)
		{
			dx = -dx;
			dy = -dy;
		}
		// cosine and sine of the angle of the line from iBase to i
		double cosChi = dx / distance(i, iBase);
		double sinChi = dy / distance(i, iBase);
		// Double-angle values from the line direction; e.g. a 45 degree line gives cos2Chi 0 and
		// sin2Chi 1, so (1,0) reflects to (0,1).
		double cos2Chi = 2 * cosChi * cosChi - 1;
		double sin2Chi = 2 * cosChi * sinChi;
		// reflecting rotor i about that line; the result is saved in result
		result.setProjX(getProjX(i) * cos2Chi + getProjY(i) * sin2Chi);
		result.setProjY(-(-getProjX(i) * sin2Chi + getProjY(i) * cos2Chi));
	}

	public void flipRotor(int i, int iBase, Rotor result, int prevailDirection)
	{
		double dx = r[i].getX() - r[iBase].getX();
		double dy = r[i].getY() - r[iBase].getY();
		if (prevailDirection == DIRECTION_X)
		{
			if (dx < 0)
			{
				dx = -dx;
				dy = -dy;
			}
		}
		else if (prevailDirection == DIRECTION_Y)
		{
			if (dy < 0)
			{
				dx = -dx;
				dy = -dy;
			}
		}
		// cosine and sine of the angle of the line from iBase to i
		double cosChi = dx / distance(i, iBase);
		double sinChi = dy / distance(i, iBase);
		double cos2Chi = 2 * cosChi * cosChi - 1;
		double sin2Chi = 2 * cosChi * sinChi;
		// reflecting rotor i about that line; the result is saved in result
		result.setProjX(getProjX(i) * cos2Chi + getProjY(i) * sin2Chi);
		result.setProjY(-(-getProjX(i) * sin2Chi + getProjY(i) * cos2Chi));
		if (prevailDirection == DIRECTION_X)
		{
			if (result.getProjX() < 0) result.flip();
		}
		else if (prevailDirection == DIRECTION_Y)
		{
			if (result.getProjY() < 0) result.flip();
		}

	}

	// adds a rotor with zero projections
	public boolean add(int x, int y, float weight)
	{
		// The projections are set only if the inherited add accepted the dot.
		if (!super.add(x, y, weight)) return false;
		setProjX(totalNumber - 1, 0);
		setProjY(totalNumber - 1, 0);

		return true;
	}

	public void computeSlopes()
	{
		// Slopes are recomputed from current projections after they were changed with setProjX or
		// setProjY.
		for (int i = 0; i < totalNumber; i++)
			t[i].setSlope(Rotor.calculateSlope(r[i].getProjX(), r[i].getProjY()));
	}

}
