package IxreDor.Editors;

import IxreDor.Data.AuthorTag;

// SlotListPanel describes methods that must be implemented by the list panel classes used
// by the slot info frames.
public interface SlotListPanel extends ListPanel {

	/** Checks if current slot item edition does not match the original one.
	 * If it does not, marks the row as modified  
	 */
	void checkForDiffWithPrevious();

	/** Updates the display row of the table with the slot content  
	 */
	void updateTableRow(AuthorTag slotItem, int row);

	 // returns index of the 'hot' slot
	int getHotIndex();

 	// returns the author tag of the 'hot' slot
	AuthorTag getHotAuthorTag();
}
