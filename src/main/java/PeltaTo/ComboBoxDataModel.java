/*
 * Combo box model that shows the time elements of a SourcesList. It asks the list for its size and
 * items on each call, so it follows the current records without copying them.
 */
package PeltaTo;

import CyvaVo.SourcesList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class ComboBoxDataModel extends AbstractListModel implements ComboBoxModel{

  private SourcesList data = null;
  String currentSelection = null;

  ComboBoxDataModel(SourcesList newData) {
    data = newData;
  }

  public void setSelectedItem(Object anItem) {
      // The cast means the selection must be a String or null; any other object throws
      // ClassCastException.
      currentSelection = (String)anItem;
  }

  public Object getSelectedItem() {
    return currentSelection;
  }

  public int getSize() {
    return data.totalRecords();
  }

  public Object getElementAt(int index) {
    Object obj = null;
    if (index >=0 && index < getSize()) {
      obj = data.getTimeElement(index);
    }
    return obj;
  }

  /**
   * Call after the list changes. It keeps an existing selection or else selects the first item,
   * then tells listeners with -1, -1 as the changed index range.
   */
  public void dataChanged() {
    if (currentSelection != null) {
      setSelectedItem(currentSelection);
    } else if (getSize() > 0) {
        setSelectedItem(getElementAt(0));
    } else {
        setSelectedItem(null);
    }
    fireContentsChanged(this, -1, -1);
  }

}
