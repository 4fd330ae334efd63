/*
 * Holds a tabulated function as paired argument and value arrays. The constructors reject arrays
 * of different length, and size, arg and val read the i-th pair by index.
 */
package General;

public class TabFunction
{
	private IncreasingDoubleArray xArr = null;
	private DoubleArray yArr = null;

	public TabFunction(IncreasingDoubleArray xArr, DoubleArray yArr)
	{
		this.xArr = xArr;
		this.yArr = yArr;
		if (xArr.size() != yArr.size())
		{
			throw new IllegalArgumentException(
				"TanFunction: different length of arrays in constructor");
		}
	}

	public TabFunction(double[] xArr, double[] yArr)
	{
		// Raw arrays are wrapped first, and then the lengths are compared; a mismatch throws
		// IllegalArgumentException.
		this.xArr = new WrapToIncreasingDoubleArray(xArr);
		this.yArr = new WrapToDoubleArray(yArr);
		if (xArr.length != yArr.length)
		{
			throw new IllegalArgumentException(
				"TanFunction: different length of arrays in constructor");
		}
	}

	int size()
	{
		return xArr.size();
	}

	double arg(int i)
	{
		return xArr.element(i);
	}

	double val(int i)
	{
		return yArr.element(i);
	}
}
