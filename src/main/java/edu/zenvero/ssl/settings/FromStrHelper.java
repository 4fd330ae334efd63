/*
 * Turns raw option text into checked values, each wrapped in a Result that holds either an error
 * message or a value, plus a flag telling that the text was empty or absent. getInt trims and
 * parses; getPositiveInt and getStrictPositiveInt reuse it and only add a range check, passing
 * errors and unset results through unchanged. getBoolean accepts true/yes and false/no in any case
 * and falls back to a caller default when the text is empty.
 */
package edu.zenvero.ssl.settings;

public class FromStrHelper {
	public static class Result {
		public final String errMsg;
		public final Object value;
		public final boolean isDefaultValue;
		
		Result(String errM, Object val) {
			this(errM, val, false);
		}
		/**
		 * Rejects a result that has both an error and a value; an unset integer result has errMsg
		 * and value both null.
		 */
		Result(String errM, Object val, boolean defVal) {
			if (errM != null && val != null)
				throw new IllegalArgumentException("value has to be null when errMsg is not null");
			errMsg = errM;
			value = val;
			isDefaultValue = defVal;
		}
	}
	
	public static Result getInt(String strValue) {
		if (strValue != null)
			strValue = strValue.trim(); // trim
		if (strValue == null || strValue.isEmpty()) { // empty value == value isn't set
			// An unset integer carries no value, so callers must check isDefaultValue before
			// unboxing value.
			return new Result(null, null, true);
		} else {
			int value;
			try {
				value = Integer.parseInt(strValue);
			} catch (NumberFormatException ex) {
				return new Result(ex.getMessage(), null);
			}
			return new Result(null, value);
		}
	}
	
	public static Result getPositiveInt(String strValue) {
		Result tempResult = getInt(strValue);
		if (tempResult.errMsg != null || tempResult.isDefaultValue)
			return tempResult;
		else {
			int value = (Integer) tempResult.value;			
			// Zero passes here but fails in getStrictPositiveInt; for example "0" keeps value 0,
			// while "-3" gives the error "value is < 0, -3".
			if (value >= 0) {
				return tempResult;
			} else
				return new Result("value is < 0, " + value, null);
		}
	}
	
	public static Result getStrictPositiveInt(String strValue) {
		Result tempResult = getInt(strValue);
		if (tempResult.errMsg != null || tempResult.isDefaultValue)
			return tempResult;
		else {
			int value = (Integer) tempResult.value;			
			if (value > 0) {
				return tempResult;
			} else
				return new Result("value is <= 0, " + value, null);
		}
	}
	
	public static Result getBoolean(String strValue, boolean defaultValue) {
		if (strValue != null)
			strValue = strValue.trim(); // trim
		if (strValue == null || strValue.isEmpty()) {
			// Unlike getInt, the unset case carries the caller's default, still flagged as a
			// default.
			return new Result(null, defaultValue, true);
		} else {
			Result result = null;
			if (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("yes")) {
				result = new Result(null, Boolean.TRUE);
			} else if (strValue.equalsIgnoreCase("false") || strValue.equalsIgnoreCase("no")) {
				result = new Result(null, Boolean.FALSE);
			} else {
				result = new Result("illegal boolean value, " + strValue, null);
			}
			return result;
		}
	}
}
