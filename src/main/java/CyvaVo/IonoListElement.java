package CyvaVo;

import General.TimeScale;

/**
 * One record of an IonoList: the measurement's data elements with the time and the station
 * (URSI code) they belong to.
 */
public class IonoListElement extends IonoElement
{
  public TimeScale time;
  public String ursi;

  public IonoListElement(TimeScale time, String ursi)
  {
    this.time = time;
    this.ursi = ursi;
  }
}
