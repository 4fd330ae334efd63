/*
 * Stores foF2, foF1 and foE values, each with an upper and a lower delta, plus one shared
 * availability flag; each per-parameter check returns true only when that flag is set and at least
 * one of its two deltas is positive.
 */
package ARTIST;

/**
 * the class keeps a posible statistical uncertainties with
 * heavy rectangular loads indicating possible uncertainties
*/

public class Uncertainties
{
  public int boundType = 4;

  public double foF2;
  public double foF2upperDelta;
  public double foF2lowerDelta;
  public double foF1;
  public double foF1upperDelta;
  public double foF1lowerDelta;
  public double foE;
  public double foEupperDelta;
  public double foElowerDelta;

  /**
   * Starts false and is cleared by reset, so after filling the deltas a caller must call
   * setAvailable(true) before any per-parameter check can return true.
   */
  private boolean available = false;

//-------------------------------------------------------------------------

/**
 *  Class Constructor
 *
 */
  public Uncertainties()
  {
    // Calling reset here makes a new object start with every value at 0.0 and no parameter
    // available.
    reset();
    
  }
//-------------------------------------------------------------------------

/**
 * Init all variables.
 *
 */
    public void reset ()
    {
      foF2 = 0.0;
      foF2upperDelta = 0.0;
      foF2lowerDelta = 0.0;

      foF1 = 0.0;
      foF1upperDelta = 0.0;
      foF1lowerDelta = 0.0;

      foE = 0.0;
      foEupperDelta = 0.0;
      foElowerDelta = 0.0;

      available = false;
    }// reset()


/**
 * @return Returns the available.
 */
public boolean isAvailable()
{
  return available;
  
}
/**
 * @param available The available to set.
 */
public void setAvailable(boolean available)
{
  this.available = available;
  
} 
//-------------------------------------------------------------------------    
public boolean isfoF2available()
{
    // For example, with the flag set, foF2upperDelta 0.0 and foF2lowerDelta 0.3 give true, while
    // two zero or negative deltas give false.
    if(available && (foF2upperDelta > 0.0 || foF2lowerDelta > 0.0))
      return true;  
    else  
    return false;
}  
//-------------------------------------------------------------------------    
public boolean isfoF1available()
{
    if(available && (foF1upperDelta > 0.0 || foF1lowerDelta > 0.0))
      return true;  
    else  
    return false;
}  
//-------------------------------------------------------------------------    
public boolean isfoEavailable()
{
    if(available && (foEupperDelta > 0.0 || foElowerDelta > 0.0))
      return true;  
    else  
    return false;
}  
//-------------------------------------------------------------------------    
}// class Uncertainties
