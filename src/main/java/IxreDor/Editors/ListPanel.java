/*
 * Contract for a panel exposing its JTable plus queries about changed entries and reverting.
 */
package IxreDor.Editors;

import javax.swing.JTable;

public interface ListPanel
{
  JTable getTable();
  boolean isChanged();
  int getNumberOfChangedEntries();
  boolean isRevertAvailable();
  boolean isDiffWithPrev(int rowIndex);
}
