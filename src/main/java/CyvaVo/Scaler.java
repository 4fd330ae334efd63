package CyvaVo;

/**
   Stores the identity and rank of a scaler.
 */
public class Scaler
{
  public static final int ROBOTIC = 0;
  public static final int HUMAN = 1;
  public static final int UNKNOWN_NATURE = -1;

  /**
     identification number of the scaler
  */
  public int ident;
  public String logName;
  public String fName;
  public String lName;
  /**
     Possible values are ROBOTIC, HUMAN and UNKNOWN_NATURE.
     Records the nature of the scaler.
  */
  private int nature;
  /**
     Rank of the scaler
  */
  public double rank;

  public Scaler()
  {
    init();
  };
  
  public void init()
  {
    ident = -1;
    logName = "";
    fName = "";
    lName = "";
    nature = UNKNOWN_NATURE;
    rank = 0.0;
  }

  @Override
  public String toString()
  {
    // Only HUMAN prints as manual. ROBOTIC and UNKNOWN_NATURE both print as auto.
    return ((nature == HUMAN ? "manual" : "auto") + " " + fName + " " + lName);
  }

  /**
   * Copies every field, including the private nature. The string references are copied, not the
   * strings.
   */
  public void set(Scaler s)
  {
    ident   = s.ident;
    logName = s.logName;
    fName   = s.fName;
    lName   = s.lName;
    nature  = s.nature; 
    rank    = s.rank;   
  }

  /**
     Returns UNKNOWN_NATURE, HUMAN or ROBOTIC
   */
  public int getNature(){ return nature; }

  /**
     Returns true if we know the scaler is a human.
   */
  public boolean isHuman()
  {
    if (nature ==  HUMAN) return true;
    return false;    
  }

  /**
   * Any int is accepted, but isHuman is true only for HUMAN.
   */
  public void setNature(int n)
  {
    nature = n;
  }
}
