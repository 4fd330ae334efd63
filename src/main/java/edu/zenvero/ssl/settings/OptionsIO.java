/*
 * Store of string options grouped by section and option name, which section descriptors read from
 * and write to. Indexed get and put address one occurrence of a section that appears several
 * times, and the save methods write the store out.
 */
package edu.zenvero.ssl.settings;

import java.io.OutputStream;
import java.util.Map;

public interface OptionsIO {	
	public OptSecDescriptor<?> getOptSecDescriptor(String sectionName);	
	public Map<String, Map<String, String>> getProcessingOptions();
	
	public void save();
	public void save(OutputStream os);
	
	public void removeSection(String secName);
	public boolean isError();
	public boolean isSectionPresent(String secName);	
	public boolean isOptionPresent(String secName, String optionName);
	
	public String get(String secName, String optionName);
	
	public void put(String secName, String optionName, String value);
	
	/**
	 * Tells how many occurrences a repeated section has; the indexed get and put take an index
	 * that selects one of these occurrences.
	 */
	public int getNumberOfMultipleSections(String secName);
	
	public String get(String secName, String optionName, int index);	
	
	public void put(String secName, String optionName, String value, int index);	
}
