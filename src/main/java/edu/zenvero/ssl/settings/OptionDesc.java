/*
 * Describes one option: its default value, whether it counts as a processing option, and how many
 * times it may occur. The count is a {min, max} pair in which a max of 0 means unbounded. Any max
 * other than 1 makes it a multi-option.
 */
package edu.zenvero.ssl.settings;

import java.util.Objects;

public class OptionDesc {
	private final Object defaultValue;
	private final boolean processingOption;
	private int[] rangeOfOccurrences;
	
	public OptionDesc(Object defaultValue, boolean processingOption) {
		this(defaultValue, new int[] { 0, 1 }, processingOption);
	}
	
	public OptionDesc(Object defaultValue, int[] rangeOfOccurrences) {
		this(defaultValue, rangeOfOccurrences, false);
	}
	
	public OptionDesc(Object defaultValue, int[] rangeOfOccurrences, boolean processingOption) {
		// A {0,1} range is set first and then replaced by setRangeOfOccurrences; the asserts there
		// only run when assertions are enabled, so otherwise only a null range is rejected.
		this.rangeOfOccurrences = new int[] { 0, 1 };
		
		this.defaultValue = defaultValue;				
		setRangeOfOccurrences(rangeOfOccurrences);		
		this.processingOption = processingOption;
	}	
	
	public Object getDefaultValue() {
		return defaultValue;
	}
	
	public boolean isProcessingOption() {
		return processingOption;
	}
	
	public int[] getRangeOfOccurrences() {
		return rangeOfOccurrences;
	}
	
	public void setRangeOfOccurrences(int[] rangeOfOccurrences) {
		Objects.requireNonNull(rangeOfOccurrences);
		
		assert rangeOfOccurrences.length == 2 : "range has to be array of 2 elements, but is " + rangeOfOccurrences.length;
		assert rangeOfOccurrences[0] >= 0;
		assert rangeOfOccurrences[1] >= 0;
		assert rangeOfOccurrences[1] == 0 || rangeOfOccurrences[1] >= rangeOfOccurrences[0];
		this.rangeOfOccurrences = rangeOfOccurrences;
	}
	
	public boolean isMultiOption() {
		// Both an unbounded max of 0 and a max above 1 count as multi; for example {0,1} and {1,1}
		// are single, while {0,3} and {2,0} are multi.
		if (rangeOfOccurrences[1] != 1)
			return true;
		else
			return false;
	}
	
	// an upper bound of 0 means no upper limit
	public boolean isNumberOfOccurrencesIsInRange(int numberOfOccurrences) {			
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
		// For example, {1,3} gives ">= 1 and <= 3" and {2,0} gives ">= 2".
		if (rangeOfOccurrences[1] > 0) 
			return ">= " + rangeOfOccurrences[0] + " and <= " + rangeOfOccurrences[1]; 
		else 
			return ">= " + rangeOfOccurrences[0];
	}	
}
