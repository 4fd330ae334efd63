/*
 * Declares what a data display panel must offer beyond drawing data: hooks for opening and closing
 * data, title setting, listener registration, measurement export and stepwise navigation.
 * DopplerDataPanel implements it by mapping first, prev, next and last to its inherited range
 * stepping.
 */
package IxreDor.Display;

import Framework.PresentationChangedListener;

import General.DataChangedListener;
import General.KeyPressedAware;

import IxreDor.Data.Program.DataProcessing;

public interface DataPanelInterface extends DataImageInterface,
                                            KeyPressedAware
{
  public abstract
  void cleanup();
  
  public abstract
  void setRepaintAll();
  
  public abstract
  AbstractDataImage getImage();
  
  public abstract
  boolean alternateNavigationAvailable();
  
  public abstract
  String alternateNavigationName();
  
  public abstract
  boolean exportOfMeasurementAvailable();
  
  public abstract
  String getTooltipForExportButton();
  
  public abstract
  void exportMeasurement(String filename, DataProcessing dp);
  
  public abstract
  void dataOpened();
  
  public abstract
  void dataClosed();
  
  public abstract
  void setTitle();
  
  public abstract
  void setTitle(String title);
  
  public abstract
  void addPresentationChangedListener(PresentationChangedListener ll);
  
  public abstract
  void removePresentationChangedListener(PresentationChangedListener ll);
  
  public abstract
  void addDataChangedListener(DataChangedListener listener);
  
  public abstract
  void removeDataChangedListener(DataChangedListener listener);
  
  public abstract
  void first();
  
  public abstract
  void prev();
  
  public abstract
  void next();
  
  public abstract
  void last();
  
  /**
   * Reports whether navigation is at its start. In DopplerDataPanel the answer depends on the
   * current presentation, and it pairs with isLast to show which steps are still possible.
   */
  public abstract
  boolean isFirst();
  
  public abstract
  boolean isLast();
}
