/*
 * Contract for cloneable option sets that load from and store to StrictProperties under a
 * changeable prefix, can restore defaults and copy values from another set.
 */
package General;

public interface AbstractOptions_Ix extends Cloneable
  {
  public String getPrefix();
  public void setPrefix(String prefix);

  public void setDefaults();

  public void get(StrictProperties properties);

  public void put(StrictProperties properties);

  public void set(AbstractOptions_Ix options);

  public Object clone();
  }
