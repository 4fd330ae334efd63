package General;

import java.io.IOException;

/**
 * A station ordered by compareTo, with a unique name and an integer code.
 */
public interface AbstractStation extends Comparable<AbstractStation>
  {
  public String getUniqueName();

  /**
   * international station code
   */
  public String getUrsi();

  public String getName();

  public boolean isMobile();

  /**
   * for mobile station it is position in time parameter
   */
  public double[] getGEOPosition(TimeScale timeScale);
  
  public double[] getGEIPosition(TimeScale timeScale);

  public double getLatitude();

  /**
   * for mobile station it is lat in time parameter
   */
  public double getLatitude(TimeScale timeScale);

  public double getLongitude();

  /**
   * for mobile station it is long in time parameter
   */
  public double getLongitude(TimeScale timeScale);
  
  public int compareTo(AbstractStation station);

  /**
   * Local time offset in minutes for the given kind of time.
   */
  public double getLocalTimeShiftInMin(TimeType timeType);

  public int getUniqueCode();

  public int getNumberOfAntennas(TimeScale timeScale);

  public void setUniqueCode(int code);
  
  /**
   * Throws IOException when the station data for that code cannot be loaded.
   */
  public void setStation(int stationCode) throws IOException;
  }
