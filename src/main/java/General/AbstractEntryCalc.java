/*
 * Contract for calculators that are first configured from a station and options and then build a
 * new entry from an existing one.
 */
package General;

public abstract class AbstractEntryCalc
  {
  public abstract boolean setOptions(AbstractStation station, AbstractOptions_Ix options);

  public abstract PersistentEntry createEntry(PersistentEntry origEntry);
  }
