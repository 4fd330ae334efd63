/*
 * Describes a kind of entry by its naming attributes, parent index and entry class.
 */
package General;

public interface EntryType {
	int ordinal();
	public String[] getExtensions();
	public String[] getSuffixes();
	public String getShortName();
	public char getCharIdent();
	public int getParentIndex();
	
	public Class getEntryClass();
}
