/*
 * Combines browsing, producing and consuming data, key handling and closing into one panel type
 * that also carries a filename that can be read and set.
 */
package IxreDor.Display;

import General.KeyPressedAware;

import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;

import java.io.Closeable;

public interface DataProcessingPanelIx extends AbstractBrowsePanel, DataProducer, DataConsumer,
                                               KeyPressedAware, Closeable
{
  public abstract
  String getFilename();
  
  public abstract
  void setFilename(String filename);
}
