/*
 * Represents a range of Comparable values with each end open or closed, where a null end stands
 * for an unbounded side and is kept open, plus a flag for the empty interval. setInterval
 * validates ends and type, and the constructors, setLeft, setRight and the set operations all go
 * through it. The two-argument forms of intersected, adjacent, joined, intersect, envelope and
 * subtract do the work, and the one-argument forms apply them to this; intersect and envelope also
 * overwrite this with the result.
 */
package General;

import java.util.ArrayList;
import java.util.List;

/**
 * It's a class of numerical intervals such as x &gt;= a and x &lt;= b
 * <p> You can set this kind of intervals:</p>
 * <ul>
 * <li>[a,b] - closed intervals</li> 
 * <li>(a,b) - opened intervals</li> 
 * <li>[a,b) - left closed intervals</li> 
 * <li>(a,b] - right closed interval</li></ul>
*/

public class Interval<T extends Comparable<? super T> > extends IntervalType  
{
    /**
     * Lower end
     */

    protected T left;

    /**
     * Higher end 
     */
    protected T right;


    /**
     * True until setInterval runs; while set, the stored ends and type are ignored by the getters,
     * inside and the comparisons between intervals.
     */
    private boolean empty = true;


    /**
     * Create the empty interval
     */

    public Interval()
    {
	super();
    }
    /**
     * Create the intervals with defined parameters 
     *@param left - left end
     *@param right - right end
     *@param type - type of interval 
     */
    public Interval( T left, T right, int type ) 
    {
	super();
	setInterval(left,right,type);
    }
    /**
     * Copies ends and type, or the empty state; the end objects themselves are shared, not cloned.
     */
    public Interval( Interval<T> orig ) 
    {
	super();
        if( orig.isEmpty() )
          setEmpty();
        else
          setInterval(orig.left,orig.right,orig.type);
    }
    public Interval<T> getEmptyInterval()
    {
	return new Interval<T>();
    }
    
    /**
     * Set the interval (use CLOSED_INTERVAL)
     *@param left  - left end
     *@param right - right end
     */
    public void setInterval(T left, T right)
    {
        // Either outcome of eq passes CLOSED_INTERVAL, so only null ends are made open.
        setInterval( left, right, eq(left,right)?CLOSED_INTERVAL:CLOSED_INTERVAL);
    }


    /**
     * Set the interval with defined type 
     *@param left  - left end
     *@param right - right end
     *@param type  - Type of the interval
     */

    public void setInterval(T left, T right, int type)
    {
        // Rejects codes outside 0..3 and a right end before the left; a null end skips the order
        // check.
        if( type <0 || type >= QTY_OF_INTERVAL_TYPES )
          throw new IllegalArgumentException( "Illegal interval type: "+type);

        if( right != null && left != null && right.compareTo(left) < 0 )
          throw new IllegalArgumentException( "end before start");

        this.left = left;
        this.right = right;

        // A null end is unbounded, so it cannot be included: e.g. (null, 5, CLOSED_INTERVAL)
        // becomes RIGHT_CLOSED_INTERVAL, and two null ends with CLOSED_INTERVAL end up
        // OPENED_INTERVAL.
        if( left == null )
          {
            if( type == CLOSED_INTERVAL )
                type = RIGHT_CLOSED_INTERVAL;
            else if( type == LEFT_CLOSED_INTERVAL )
                type = OPENED_INTERVAL;
          }

        if( right == null )
          {
            if( type == CLOSED_INTERVAL )
                type = LEFT_CLOSED_INTERVAL;
            else if( type == RIGHT_CLOSED_INTERVAL )
                type = OPENED_INTERVAL;
          }
        
        this.type = type;
        
        // Any successful call, even on an empty interval, makes it non-empty.
        empty = false;
    }

    /**
     * A null result means either empty or unbounded below; isEmpty tells them apart.
     */
    public Object getLeft()
    {
        if( !isEmpty() )
          return this.left;
        else
          return null;
    }
    /**
     * Set the left end of interval.
     * Note! If left&gt;right , must be IllegalArgumentException
     *@param left - Left end
     */

    public void setLeft(T left)
    {
        // Re-checks order through setInterval with the current type, so an end that was null, and
        // hence open, stays open after getting a value; on an empty interval nothing happens.
        if( !isEmpty() )
          setInterval( left, this.right, this.type );
    }
    
    public T getRight()
    {
        if( !isEmpty() )
            return this.right;
        else
          return null;
    }

    /**
     * Set the right end of interval.
     * Note! If left&gt;right , must be IllegalArgumentException
     *@param right - Right end
     */

    public void setRight(T right)
    {
        if( !isEmpty() )
            setInterval( this.left, right, this.type );
    }

    public boolean isEmpty()
    {
        return empty;
    }
    public void setEmpty()
    {
        // Only the flag changes; the old ends stay stored but are no longer returned.
        empty = true;
    }

    public void setLeftIncluded( boolean included)
    {
        if( isEmpty() )
            return;
        if( left == null )
            return;

        super.setLeftIncluded(included);
    }

    public void setRightIncluded( boolean included)
    {
        if( isEmpty() )
            return;
        if( right == null )
            return;

        super.setRightIncluded( included);
    }

    /**
     * Find is value inside interval?
     *@param value - element to find
     *@return true - if value is in interval
     */

     public boolean inside(T value)
     {
         if( value == null )
           throw new IllegalArgumentException( "value == null" );

        boolean result = false;

        if( isEmpty() )
            return false;

        // before() treats null as smaller than everything, so the right end, where null stands
        // for an unbounded side, is compared with beforeRightEnd().
        if( before(value,left) || beforeRightEnd(right,value) )
            return false;

        // Here value lies within the ends, so it is strictly between them or equal to one; e.g. 5
        // in [1,5) equals only the right end, which is excluded, giving false.
        if( before(left,value) && beforeRightEnd(value,right) )
            result = true;
        else
        if( eq(value,left) )
          result = type ==  CLOSED_INTERVAL || type ==  LEFT_CLOSED_INTERVAL;
        else
          result = type ==  CLOSED_INTERVAL || type ==  RIGHT_CLOSED_INTERVAL;
    
        return result;
    } 

    /**
     * Check, if all elements of current interval are less than 
     * given interval
     */

    public boolean liesBefore(Interval<T> intervalToCheck)
    {
        // An empty side counts as lying before anything, which makes intersected false for it.
        if( isEmpty() || intervalToCheck.isEmpty() )
          return true;

        // Unbounded above never precedes, and a null left end of the other interval makes both
        // tests below fail.
        if( right == null )
          return false;

        if( before( right, intervalToCheck.left ) )
          return true;
        
        // Touching ends are apart unless both include the point: [1,3) lies before [3,5], [1,3]
        // does not.
        if( eq(right, intervalToCheck.left) )
          return !(rightIncluded() && intervalToCheck.leftIncluded());
        
        return false;
    }

    /**
     * Check is given intervals have common elements
     */

    public boolean intersected(Interval<T> intervalToCheck)
    {
        return intersected(this, intervalToCheck) ;
    }
    /**
     * Check is given intervals are adjacent
     */

    public boolean leftAdjacent(Interval<T> intervalToCheck)
    {
        return leftAdjacent(this, intervalToCheck) ;
    }
    public boolean rightAdjacent(Interval<T> intervalToCheck)
    {
        return rightAdjacent(this, intervalToCheck) ;
    }
    public boolean adjacent(Interval<T> intervalToCheck)
    {
        return adjacent(this, intervalToCheck) ;
    }


    /**
     * Check is given intervals are joined
     */

    public boolean joined(Interval<T> intervalToCheck)
    {
        return joined( this, intervalToCheck) ;
    }

    public Interval<T> intersect(Interval<T> intervalToUseToIntersect)
    {
        Interval<T> result = intersect(this, intervalToUseToIntersect) ;

        if( result != null )
          setInterval( result.left, result.right, result.type );
        else
          setEmpty();

        return this;
    }

    public Interval<T> envelope(Interval<T> intervalToUseToCombine)
    {
        Interval<T> result = envelope( this, intervalToUseToCombine ) ;

        // envelope returns one of its arguments unchanged when the other is empty, so the result
        // may be this itself.
        if( !result.isEmpty())
          setInterval( result.left, result.right, result.type );
        else
          setEmpty();

        return this;
    }

    /**
     * Check are two intervals equals
     */
    public boolean equals(Interval<T> interval)
    {
      // Two empty intervals are equal whatever ends they stored; otherwise ends must compare equal
      // by compareTo and the type code must match.
      if( interval == null || !(interval instanceof Interval) )
        return false;

      if( isEmpty() )
        {
          return interval.isEmpty();
        }
      else if( interval.isEmpty() )
        return false;
        
      if( eq(left, interval.left) && eq(right, interval.right) && type == interval.type )
        return true;
      else
        return false;
    }
    
    /**
     * Check, lies obj1 before(less than) obj2 
     */
    public boolean before(T obj1, T obj2)
    {
      // A null first argument sorts below every value, as a missing left end would; a null second
      // argument is never after anything, and two nulls are not before each other.
      if( obj1 == null )
        {
          if( obj2 == null ) return false;

          return true;
        }
      if( obj2 == null )
        return false;
      
      return obj1.compareTo( obj2 ) < 0 ? true : false;
    }

    /**
     * Check, do obj1 equals obj2 
     */
    public boolean eq(T obj1, T obj2)
    {
      // Two nulls are equal; otherwise compareTo decides, so values equal by compareTo but not by
      // equals still match.
      if( obj1 == null || obj2 == null )
        {
          if( obj1 == obj2 ) return true;
            
          return false;
        }
      
      return obj1.compareTo( obj2 ) == 0 ? true : false;
    }

    /**
     * Check, lies right end obj1 before right end obj2 (null is unbounded above)
     */
    private boolean beforeRightEnd(T obj1, T obj2)
    {
      if( obj1 == null )
        return false;
      if( obj2 == null )
        return true;

      return obj1.compareTo( obj2 ) < 0;
    }

    /**
     * Check is given intervals have common elements
     */

    public boolean intersected(Interval<T> interval1, Interval<T> interval2)
    {
      if( interval1.isEmpty() || interval2.isEmpty() )
        return false;

      if( interval1.liesBefore(interval2) ||
          interval2.liesBefore(interval1) )
          return false;

      return true;
    } 

    /**
     * Check is given intervals are adjacent
     */

    public boolean leftAdjacent(Interval<T> interval1, Interval<T> interval2)
    {
      if( interval1.isEmpty() || interval2.isEmpty() )
        return true; // adjacent to empty
        
      // Adjacent means the ends meet and exactly one of them includes the point, so the union has
      // no gap and no overlap: [1,3) and [3,5] qualify, [1,3] and [3,5] intersect instead, (1,3)
      // and (3,5) leave 3 out.
      if( eq( interval1.right, interval2.left ) )
        {
          if( (interval1.rightIncluded() &&!interval2.leftIncluded())
             || !interval1.rightIncluded() && interval2.leftIncluded() )
              return true;
        }
      
      return false;
    }
    public boolean rightAdjacent(Interval<T> interval1, Interval<T> interval2)
    {
      return leftAdjacent( interval2, interval1);
    }
    public boolean adjacent(Interval<T> interval1, Interval<T> interval2)
    {
     return leftAdjacent(interval1, interval2) || rightAdjacent(interval1,interval2);
    }

    /**
     * Check is given intervals are joined
     */

    public boolean joined(Interval<T> interval1, Interval<T> interval2)
    {
      if( interval1.isEmpty() || interval2.isEmpty() )
        return false;
      
      // True when the union of the two is one interval, which lets Intervals merge them with
      // envelope.
      if( intersected(interval1, interval2 ) || adjacent( interval1, interval2 ) )
        return true;
      else
        return false;
    }


    /**
     * Takes the later left end and the earlier right end; on a tie an end is included only when
     * both intervals include it. Returns null rather than an empty Interval when nothing is
     * shared. Example: [1,5] and (3,8] give (3,5]; [1,3) and [3,5] give null.
     */
    public Interval<T> intersect(Interval<T> interval1, Interval<T> interval2)
    {
        Interval<T> result = null;

        if( interval1.isEmpty() || interval2.isEmpty() )
          return null;

        boolean leftInclude;
        boolean rightInclude;
        T left;
        T right;
        
        // find left end left and leftInclude
        if( before( interval1.left, interval2.left ) )
          {
            left = interval2.left;
            leftInclude = interval2.leftIncluded();
          }
        else 
          {
            left = interval1.left;
            if( before( interval2.left, interval1.left ) )
              leftInclude = interval1.leftIncluded();
            else
              leftInclude = interval1.leftIncluded() && interval2.leftIncluded();
          }
        // find right right and rightInclude
        if( beforeRightEnd( interval1.right, interval2.right ) )
          {
            right = interval1.right;
            rightInclude = interval1.rightIncluded();
          }
        else
          {
            right = interval2.right;
            if( beforeRightEnd( interval2.right, interval1.right ) )
              rightInclude = interval2.rightIncluded();
            else
              rightInclude = interval1.rightIncluded() && interval2.rightIncluded();
          }

        // A null right end is unbounded, so something always remains; equal ends survive only as a
        // closed single point.
        if( right == null || before(left,right) )
          {
            result = interval1.getEmptyInterval();
            result.setInterval(left,right);
            result.setLeftIncluded(leftInclude);
            result.setRightIncluded(rightInclude);
          }
        else if( eq(left,right) && leftInclude && rightInclude ) // single point
          {
            result = interval1.getEmptyInterval();
            result.setInterval( left, right, CLOSED_INTERVAL );
          }
        
        return result;
    }

    /**
     * Takes the earlier left and later right end, including a tied end if either interval includes
     * it. This is the hull, so gaps are filled: [1,2] and [5,6] give [1,6]. When one side is empty
     * the other argument itself is returned, not a copy.
     */
    public Interval<T> envelope(Interval<T> interval1, Interval<T> interval2)
    {
        Interval<T> result = null;
        if( interval1.isEmpty() )
          return interval2;
        if( interval2.isEmpty() )
          return interval1;


        boolean leftInclude;
        boolean rightInclude;
        T left;
        T right;
        
        // find left end left and leftInclude
        if( before( interval1.left, interval2.left ) )
          {
            left = interval1.left;
            leftInclude = interval1.leftIncluded();
          }
        else 
          {
            left = interval2.left;
            if( before( interval2.left, interval1.left ) )
              leftInclude = interval2.leftIncluded();
            else
              leftInclude = interval1.leftIncluded() || interval2.leftIncluded();
          }
        // find right right and rightInclude
        if( beforeRightEnd( interval1.right, interval2.right ) )
          {
            right = interval2.right;
            rightInclude = interval2.rightIncluded();
          }
        else
          {
            right = interval1.right;
            if( beforeRightEnd( interval2.right, interval1.right ) )
              rightInclude = interval1.rightIncluded();
            else
              rightInclude = interval1.rightIncluded() || interval2.rightIncluded();
          }

          result = interval1.getEmptyInterval();
          result.setInterval(left,right);
          result.setLeftIncluded(leftInclude);
          result.setRightIncluded(rightInclude);

        return result;
    }

    /**
     * Returns a two-element list of what is left of interval1: both slots set when interval2
     * splits it, the lone piece first with null second, or two nulls when interval1 is fully
     * covered. Example: [1,10] minus (3,5] gives [1,3] and (5,10].
     */
    public List<Interval<T> > subtract(Interval<T> interval1, Interval<T> interval2)
    {
      if( interval2.isEmpty() || !interval1.intersected(interval2) )
        {
          List<Interval<T> > result = new ArrayList<Interval<T> >();
          
          result.add(new Interval<T>(interval1));
          result.add(null);
          return result;
        }
      
      // Clipping to interval1 puts each end of interval2 within interval1, so the pieces below are
      // found by comparing ends only; the caller's interval2 is not changed.
      interval2 = intersect( interval1, interval2); // correct intersection

      boolean inc=true;
      boolean inc1=true;
      T left = null;
      T right = null;

      if( before( interval1.left, interval2.left ) )
        {
          left = interval1.left;
          inc  = interval1.leftIncluded();
          right = interval2.left;
          inc1 = !interval2.leftIncluded();
        }
      else if( interval1.leftIncluded()  && !interval2.leftIncluded() )
        {
          // Equal left ends where only interval1 includes the point leave that single point, e.g.
          // [1,5] minus (1,3] keeps [1,1].
          right = left = interval1.left;
          inc1=true;
          inc=true;
        }

      Interval<T> result1 = null;
      // right is set only when a lower piece exists, and that end is never null, since before() is
      // false for a null second argument and a null end is not included.
      if( right != null )
        {
          result1 = new Interval<T>( interval1 );
          result1.setInterval( left, right );
          result1.setLeftIncluded(inc);
          result1.setRightIncluded(inc1);
        }
      
      left = null;
      // The upper piece mirrors the lower one, measured with beforeRightEnd so that a null right
      // end of interval1 leaves an unbounded piece.
      if( beforeRightEnd( interval2.right, interval1.right ) )
        {
          right = interval1.right;
          inc1  = interval1.rightIncluded();
          left = interval2.right;
          inc = !interval2.rightIncluded();
        }
      else if( interval1.rightIncluded()  && !interval2.rightIncluded() )
        {
          right = left = interval1.right;
          inc1=true;
          inc=true;
        }

      Interval<T> result2 = null;
      if( left != null )
        {
          result2 = new Interval<T>( interval1 );
          result2.setInterval( left, right );
          result2.setLeftIncluded(inc);
          result2.setRightIncluded(inc1);

          // A lone upper piece moves to the first slot, so callers check slot 0 for removal and
          // slot 1 for a split.
          if( result1 == null )
            {
              result1 = result2;
              result2 = null;
            }
        }
      

      List<Interval<T> > result = new ArrayList<Interval<T> >();

      result.add(result1);
      result.add(result2);

      return result;
    }

}
