package General;

// implementations are expected to be EventEnabledPanel (JPanel) subclasses,
// a class can not extend both JPanel and another panel type
public interface AbstractOptionsPanel_Ix
  {
  public void setFields(AbstractOptions_Ix options);

  public void accept();

  /**
   * Clear erronous dialog fields (if not accepted, leave accepted values)
   * so that when entering panel the next time, the values
   * are valid and at the same time the same as accepted ones.
   */
  public void reset();

  public boolean isChanged();

  public AbstractOptions_Ix getOptions();
  }
