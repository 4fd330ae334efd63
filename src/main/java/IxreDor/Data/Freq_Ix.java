package IxreDor.Data;

/**
 * This interface implemented by classes which have frequency as a property.
 */
public interface Freq_Ix {

  /**
   * Returns frequency of this object in Hertz.
   * @return frequency in Hertz
   */
  public long getFrequency_Hz();

}
