/*
 * Encodes which ends of an interval include their endpoint as one of four int codes in the public
 * type field, which starts as OPENED_INTERVAL; Interval extends it and uses these setters to
 * change one end at a time.
 */
package General;

public class IntervalType 
{
  
    public final static int  CLOSED_INTERVAL = 0;
    public final static int  OPENED_INTERVAL = 1;
    public final static int  LEFT_CLOSED_INTERVAL = 2;
    public final static int  RIGHT_CLOSED_INTERVAL = 3;
    /**
     * Count of valid codes, so 0 to QTY_OF_INTERVAL_TYPES-1 is the accepted range.
     */
    public final static int  QTY_OF_INTERVAL_TYPES = 4;

    public int type = OPENED_INTERVAL;

    public
    boolean leftIncluded()
    {
        return type == CLOSED_INTERVAL || type == LEFT_CLOSED_INTERVAL ;
    }
    public
    boolean rightIncluded()
    {
        return type == CLOSED_INTERVAL || type == RIGHT_CLOSED_INTERVAL ;
    }
    /**
     * Changes only the left flag and keeps the right one, e.g. RIGHT_CLOSED_INTERVAL with true
     * becomes CLOSED_INTERVAL.
     */
    public
    void setLeftIncluded( boolean included )
    {
        if( included )
          {
            if( rightIncluded())
              type = CLOSED_INTERVAL;
            else 
              type = LEFT_CLOSED_INTERVAL;
          }
        else // not included
          {
            if( rightIncluded())
              type = RIGHT_CLOSED_INTERVAL;
            else 
              type = OPENED_INTERVAL;
          }
    }

    public
    void setRightIncluded( boolean included )
    {
        if( included )
          {
            if( leftIncluded())
              type = CLOSED_INTERVAL;
            else 
              type = RIGHT_CLOSED_INTERVAL;
          }
        else // not included
          {
            if( leftIncluded())
              type = LEFT_CLOSED_INTERVAL;
            else 
              type = OPENED_INTERVAL;
          }
    }

}
