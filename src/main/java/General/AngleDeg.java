/*
 * Degree angle that passes 360 to its CA base constructor and then sets the given value.
 */
package General;

public class AngleDeg extends CA
  {
  public AngleDeg()
    {
    this(0.);
    }

  public AngleDeg(double angleDeg)
    {
    super(360.);
    set(angleDeg);
    }
  }
