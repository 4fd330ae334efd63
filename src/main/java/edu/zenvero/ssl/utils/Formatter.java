package edu.zenvero.ssl.utils;

import General.StrUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * Formatting strings
 */
public class Formatter
{
	/**
	 * Uses format patterns as per java.util.Formatter facility. The string is formatted using the US locale
	 * @param format as described in Formatter  Java documentation, e.g. %d
	 * @param args arguments for format patterns
	 * @return formatted string
	 */
	public static final String format(String format, Object... args)
	{
		return String.format(Locale.US, format, args);
	}
	
	public static final String padLeft(String str, int width)
	{
		return padLeft(str, width, ' ');
	}
	
	public static final String padLeft(String str, int width, char ch)
	{
		int length = str.length();
        if (length == width)
        {
            return str;
        }
        else if (length > width)
        {
        	// Too long input keeps the rightmost characters, e.g. "12345" at width 3 gives "345".
        	return str.substring(length - width, length);
        }
        int padLen = width - length;
        
        char[] chArr = new char[width];
        for (int i=0; i<padLen; i++)
        {
            chArr[i] = ch;
        }
        
        for (int i = padLen, j=0; i<width; i++, j++)
        {
            chArr[i] = str.charAt(j);
        }
        return new String(chArr);
	}
	
	public static final String padRight(String str, int width)
	{
		return padRight(str, width, ' ');
	}
	
	public static final String padRight(String str, int width, char ch)
	{
		int length = str.length();
        if (length == width)
        {
            return str;
        }
        else if (length > width)
        {
        	// Too long input keeps the leftmost characters, unlike padLeft.
        	return str.substring(0, width);
        }
        
        char[] chArr = new char[width];
        for (int i=0; i<length; i++)
        {
            chArr[i] = str.charAt(i);
        }
        
        for (int i = length; i<width; i++)
        {
            chArr[i] = ch;
        }
        return new String(chArr);
	}
		
	
	public static String int2HexStr(int value, int width)
	{
		// Zero-padded upper-case hex of at least width digits; a negative value prints its two's
		// complement, e.g. -1 gives FFFFFFFF.
		return String.format(Locale.US, "%0"+width+"X", value );
	}

	/**
	 * @return a C-format for floating point numbers, e.g. for length = 7 and fractionLength = 2
	 * <tt>%7.2f</tt>. 
	 */
	public static String getFFormat(int Length, int fractionLength)
	{
		return "%"+Length+"."+fractionLength+"f";
	}
    
    
    public static String trimTail(String str, char ch)
    {
    	int pos = str.length(); 
    	// Scans back past every trailing ch; pos ends one before the first kept character, or -1
    	// if all match.
    	while (--pos >= 0)
    	{
    		if (str.charAt(pos) != ch) { break; }
    	}
    	pos++;
    	if (pos < str.length()) { return str.substring(0, pos); }
    	else                    { return str; }
    }
    
    /**
	 * The method updates <tt>tf</tt> text (if <tt>tf</tt> is not null) with the argument <tt>previous</tt> value
	 * if the field value is not a valid integer within <tt>[minValue,maxValue]</tt> range.
	 * The parameter <tt>previous</tt> should be within <tt>[minValue,maxValue]</tt> range. 
	 * @param previous the original value
	 * @return the new value 
	 */
	public static int checkNumericFieldValue(JTextField tf, int minValue, int maxValue, int previous)
	{
		int val = previous;
		boolean reset = false;
		if (tf == null) { return previous; }
		try
		{
			// tf is known to be non-null here.
			val = Integer.parseInt(tf.getText().trim());
			if (val < minValue || val > maxValue) 
			{ 
				val = previous; 
				reset = true;
			}
		}
		catch (NumberFormatException ex)
		{ reset = true; }
		
		if (reset) { tf.setText(""+val); }
		return val;
	}

    
    /**
	 * The method updates <tt>tf</tt> text field with the argument <tt>previous</tt> value
	 * if the field value is not a valid floating point number, or number that is out of range, 
	 * or a number that has to many positions in the fractional part.
	 * The parameter <tt>previous</tt> should be within <tt>[minValue,maxValue]</tt> range. 
	 * @param tf     text field
	 * @param previous the original value
	 * @return the new value 
	 */
	public static double checkNumericFieldValue(JTextField tf, double minValue, double maxValue, double previous, int length, int precision)
	{
		return checkNumericFieldValue(tf, minValue, maxValue, previous, length, precision, false);
	}
    
    /**
	 * The method updates <tt>tf</tt> text field with the argument <tt>previous</tt> value
	 * if the field value is not a valid floating point number, or number that is out of range, 
	 * or a number that has to many positions in the fractional part.
	 * The parameter <tt>previous</tt> should be within [minValue,maxValue] range. 
	 * @param tf     text field
	 * @param length uses from the numeric field
	 * @param cutTail if tail should be cut from the numeric value
	 * @param previous the original value
	 * @return the new value 
	 */
	public static double checkNumericFieldValue(JTextField tf, double minValue, double maxValue, double previous, 
			                                    int length, int precision, boolean cutTail)
	{
		boolean reset = false;
		String valStr = tf.getText();
		double val = previous;
		try
		{
			val = Double.parseDouble(valStr);
		}
		catch (NumberFormatException ex)
		{ reset = true; }
		
		if (!reset)
		{
			if (val < minValue)     { val = previous; reset = true; }
			else if (val > maxValue){ val = previous; reset = true; }
			else
			{
				int dotPos = valStr.lastIndexOf('.');
				// Too many fractional digits are truncated, not rounded, e.g. "1.2389" with
				// precision 2 becomes 1.23.
				if (dotPos >= 0 && valStr.length() - (dotPos + 1) > precision)
				{
					val = BigDecimal.valueOf(val).setScale(precision, RoundingMode.DOWN).doubleValue();
					reset = true;
				}
			}
		}
		
		// The field is rewritten only when the value was rejected, clamped or truncated; valid
		// input keeps the user's text.
		if (reset) { tf.setText(Formatter.format("%"+length+"."+precision+"f", val)); }
		
		if (cutTail)
		{
			tf.setText(cutTail(tf.getText()));
		}
		return val;
	}
	
	/**
	 * Strips trailing fractional zeros and a dangling dot, e.g. "12.500" gives "12.5" and "3.000"
	 * gives "3".
	 */
	public static String cutTail(String strNumber)
	{
		strNumber = strNumber.trim();
		int dotPos = strNumber.lastIndexOf('.');
		if (dotPos >= 0)
		{
			strNumber = StrUtil.trimRight(strNumber, '0');
			if (dotPos == strNumber.length() - 1)
			{
				// A lone "." or a signed "-." keeps a zero after the dot instead of losing every
				// digit, e.g. "-.00" becomes "-.0".
				if (dotPos > 1 || (dotPos == 1 && strNumber.charAt(0) != '-' && strNumber.charAt(0) != '+'))  {  strNumber = strNumber.substring(0, dotPos); }
				else 		                                                                                  { strNumber += "0"; }
			}
		}
		return strNumber;	
	}
}
