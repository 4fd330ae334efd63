/*
 * Base for describing one settings section: subclasses give the section name and its option
 * descriptions, and this class tracks how many times the section may occur and whether any read
 * failed. Its helpers read integer options by section name and optional index. Integer reads go
 * through FromStrHelper and then checkIntResult, which maps unset or invalid text to INT_DONT_USE
 * and, for invalid text, reports the error and sets the error flag. getProcessingOptions calls
 * putTo on the OptionsIO first, then reads back only the options marked as processing options.
 */
package edu.zenvero.ssl.settings;

import General.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class OptSecDescriptor<E extends OptSecDescriptor<?>> implements Settings {
	public OptSecDescriptor() {
		// By default the section may appear zero or one time.
		rangeOfOccurrences = new int[] { 0, 1 };
	}	
	
	/* abstract methods: sub-class hook */
	public abstract String getName();	
	public abstract Map<String, OptionDesc> getOptionsDescriptor();
	
	/**
	 * Integer.MIN_VALUE marks an integer option that is unset or invalid, so callers must compare
	 * against it and not use it as a real value.
	 */
	protected final int INT_DONT_USE = Integer.MIN_VALUE;
	
	// optional method, returns null by default
	public String[] optionRenameHook(String unknowmOptionName, String valueOfUnknownOptionName) {
		return null;
	}
	
	// error handling
	protected boolean parsingOrIllegalValueError;
	
	/**
	 * Two elements, minimum and maximum occurrences; a maximum of 0 means no upper limit.
	 */
	private int[] rangeOfOccurrences;		
		
	public int[] getRangeOfOccurrences() {
		return rangeOfOccurrences;
	}
	
	public void setRangeOfOccurrences(int[] rangeOfOccurrences) {
		Objects.requireNonNull(rangeOfOccurrences);
		
		assert rangeOfOccurrences.length == 2 : "range has to be array of 2 elements, but is " + rangeOfOccurrences.length;
		assert rangeOfOccurrences[0] >= 0;
		assert rangeOfOccurrences[1] >= 0;
		assert rangeOfOccurrences[1] == 0 || rangeOfOccurrences[1] >= rangeOfOccurrences[0];
		// The caller's array is stored, not copied, so changing it afterwards changes this range.
		this.rangeOfOccurrences = rangeOfOccurrences;
	}
	
	// an upper bound of 0 means no upper limit
	public boolean isNumberOfOccurrencesIsInRange(int numberOfOccurrences) {			
		// For example, range {1,3} accepts 2 but rejects 4, and range {2,0} accepts 5 because the
		// maximum of 0 is unbounded.
		if (rangeOfOccurrences[1] > 0) {
			if (numberOfOccurrences >= rangeOfOccurrences[0] && numberOfOccurrences <= rangeOfOccurrences[1])
				return true;
			else
				return false;					
		} else {
			if (numberOfOccurrences >= rangeOfOccurrences[0])
				return true;
			else
				return false;
		}
	}
	
	public String ranegAsString() {
		if (rangeOfOccurrences[1] > 0) 
			return ">= " + rangeOfOccurrences[0] + " and <= " + rangeOfOccurrences[1]; 
		else 
			return ">= " + rangeOfOccurrences[0];
	}

	// return null if no default value
	// subclass can override this method
	public List<E> getDefaultValue() {
		// Only the exact {0,1} range yields a default, a one-element list holding this descriptor
		// through getThis; any other range returns null.
		if (rangeOfOccurrences[0] == 0 && rangeOfOccurrences[1] == 1) {
			List<E> result = new ArrayList<E>();
			result.add(getThis());
			return result;
		}
		else {
			return null;
		}
	}	
	
	public abstract E getThis();
	
	public boolean isParsingOrIllegalValueError() {
		return parsingOrIllegalValueError;
	}
	
	// return error message
	// return null if no error
	public String getErrMsg() {
		return null;
	}
	
	// return the options that are marked as processing options
	public Map<String, String> getProcessingOptions(OptionsIO configIO) {
		// initialize
		putTo(configIO);
		
		Map<String, OptionDesc> optionsDescriptor = getOptionsDescriptor();
		Map<String, String> result = new HashMap<String, String>();
		// The iteration order follows the map returned by getOptionsDescriptor.
		Set<String> names = optionsDescriptor.keySet();
		for (String name : names) {
			OptionDesc desc = optionsDescriptor.get(name);
			if (desc.isProcessingOption()) {
				// Uses the unindexed get, so this lookup does not tell apart the occurrences of a
				// repeated section.
				String value = configIO.get(getName(), name);
				result.put(name, value);
			}
		}
		return result;
	}
	
	/////////////////////////////////
	// methods for subclass that assume a specific option names
	
	protected int getStrictPositiveInt(OptionsIO configIO, String optionName) {
		String strValue = configIO.get(getName(), optionName);
		FromStrHelper.Result result = FromStrHelper.getStrictPositiveInt(strValue);
		// Index -1 marks an unindexed read, which leaves the index out of any error message.
		return checkIntResult(result, optionName, -1);
	}
	
	protected int getStrictPositiveInt(OptionsIO configIO, String optionName, int index) {
		String strValue = configIO.get(getName(), optionName, index);
		FromStrHelper.Result result = FromStrHelper.getStrictPositiveInt(strValue);
		return checkIntResult(result, optionName, index);
	}
	
	protected int getPositiveInt(OptionsIO configIO, String optionName) {
		String strValue = configIO.get(getName(), optionName);
		FromStrHelper.Result result = FromStrHelper.getPositiveInt(strValue);
		return checkIntResult(result, optionName, -1);
	}
	
	protected int getPositiveInt(OptionsIO configIO, String optionName, int index) {
		String strValue = configIO.get(getName(), optionName, index);
		FromStrHelper.Result result = FromStrHelper.getPositiveInt(strValue);
		return checkIntResult(result, optionName, index);
	}
	
	private int checkIntResult(FromStrHelper.Result result, String optionName, int index) {		
		// For example, "abc" for option opt with index 2 sets the error flag, shows "Section
		// [name](2) option opt: " followed by the parse message, and returns INT_DONT_USE; empty
		// text returns INT_DONT_USE without an error.
		if (result.errMsg == null) { // ok an integer, parsed OK
			if (!result.isDefaultValue) { // value is set
				return (Integer) result.value;
			} else { // value isn't set
				return INT_DONT_USE;
			}
		} else { // not an integer, error
			// Nothing in this class clears the flag, so one bad option marks the whole descriptor.
			parsingOrIllegalValueError = true;
			Util.showError(
					"Section [" + getName() + "]" +
					(index >= 0 ? "(" + index + ")" : "") + 
					" option " + optionName + ": " + result.errMsg);
			return INT_DONT_USE;
		}
	}
	
	/////////////////////////////////
	// util methods
	
	protected String removeEnclosure(String s) {
		// Strips one pair of surrounding brackets, so "[a,b]" becomes "a,b" and "[]" becomes
		// empty; null, one-character strings and unbracketed text come back unchanged.
		if (s != null && s.length() >= 2 && s.charAt(0) == '[' && s.charAt(s.length()-1) == ']')
			return s.substring(1, s.length()-1);
		else
			return s;
	}
}
