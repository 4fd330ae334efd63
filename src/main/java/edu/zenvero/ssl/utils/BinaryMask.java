package edu.zenvero.ssl.utils;

import General.Util;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Conversion of a mask expressed as sum of bit mask codes to long integer value.
 *
 */
public class BinaryMask
{
	/**
	 * Sums argument mask codes and returns consolidated result as a long integer value.
	 * @param maskExpression sum of bit mask codes, e.g. (1&lt;&lt;4)+(1&lt;&lt;5) or 10+20
	 * @return integer value of evaluated expression or -1 if an error occurs
	 */
	public static long fromExpression(String maskExpression)
	{
		try
		{
			Expression e = new ExpressionBuilder(maskExpression).build();
			// The double result is truncated toward zero, so an expression such as 2.9 yields 2;
			// results beyond the long range saturate at Long.MAX_VALUE.
			long maskValue = (long) e.evaluate();
			if (maskValue >= 0L)
			{
				return maskValue;
			}
			else
			{
				Util.showError("evaluated value of expression \""+maskExpression+"\" is negative");
				return -1;
			}
		}
		catch (RuntimeException ex)
		{
			Util.showError("expression evaultaion exception: " + ex + "\nExpression = " + maskExpression);
			return -1;
		}
	}

	/**
	 * Writes the set bits of a non-negative value as a sum of powers of two, lowest first, e.g. 48
	 * gives "16+32" and 0 gives "0".
	 */
	public static String toExpression(long maskValue)
	{
		if (maskValue < 0) { throw new IllegalArgumentException("maskValue is less than 0, "+maskValue); }

		StringBuilder maskExpression = new StringBuilder(64);
		// A long, so every bit of a non-negative value prints as its own power of two.
		long mask = 1L;
		while (maskValue > 0)
		{
			if ((maskValue & 1) > 0)
			{
				if (maskExpression.length() > 0) { maskExpression.append('+'); }
				maskExpression.append(mask);
			}
			mask += mask;
			maskValue >>= 1;
		}
		if (maskExpression.length() > 0)
		{
			return maskExpression.toString();
		}
		else
		{
			return "0";
		}
	}
}
