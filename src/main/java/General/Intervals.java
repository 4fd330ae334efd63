/*
 * Keeps a sorted list of intervals: add keeps them from overlapping or adjoining by merging every
 * interval joined to the new one, subtract cuts, splits or removes the intervals it overlaps, and
 * inside scans the list. Both add and subtract rely on the sorted, merged order that add keeps.
 */
package General;

import java.util.ArrayList;
import java.util.List;

public
class Intervals<T extends Comparable<? super T > >
{
  private List<Interval<T> > intervals = new  ArrayList<Interval<T> >(32);
  
  public void add(T left, T right)
  {
    add(left, right, Interval.CLOSED_INTERVAL);
  }

  public void add(T left, T right, int intervalType)
  {
    this.add( new Interval<T>( left, right, intervalType ) );
  }

  /**
   * On an empty list, or for a new interval strictly after the last with no shared point, it is
   * simply appended; otherwise a copy is merged in so the caller's interval is not widened by
   * envelope.
   */
  public void add(Interval<T> interval2add)
  {
    if( interval2add.isEmpty() ) return; // empty - skip

    Interval<T> interval = null;
    if( intervals.size() > 0 )
      interval = intervals.get( intervals.size()-1 );

    // not simply after the last one: find if intersect / equiv / adjacent etc.
    if( interval != null && ( !interval.liesBefore(interval2add) || 
        interval.leftAdjacent(interval2add) ) )
      {
        interval2add = new Interval<T>(interval2add);
        
        int i = 0;
        while( i < intervals.size() )
          {
            interval = intervals.get(i);
            if( interval2add.liesBefore( interval ) &&
                !interval2add.leftAdjacent( interval ) )
              {
                intervals.add( i, interval2add );
                interval2add = null;
                break;
              }
            // Example: list [1,2],[4,5],[8,9] plus [2,4]: [1,2] and then [4,5] are absorbed,
            // giving [1,5], which is inserted before [8,9].
            if( interval2add.joined( interval ) )
              {
                interval2add.envelope(interval);
                intervals.remove(i); // the same index is tested again
                continue;
              }
            i++;
          }
      }

    if( interval2add != null )
      intervals.add( interval2add );

    return;
  }
  
  public void subtract(T left, T right, int intervalType)
  {
    this.subtract( new Interval<T>( left, right, intervalType ) );
  }

  public void subtract(Interval<T> interval2subtract)
  {
    if( interval2subtract.isEmpty() ) return; // empty - skip

    Interval<T> interval = null;
    if( intervals.size() > 0 )
      interval = intervals.get( intervals.size()-1 );

    // nothing to change if it lies after the last interval
    if( interval != null && ( !interval.liesBefore(interval2subtract) || 
        interval.leftAdjacent(interval2subtract) ) )
      {
        int i = 0;
        while( i < intervals.size() )
          {
            interval = intervals.get(i);
            // Sorted order means every later interval also lies after it.
            if( interval2subtract.liesBefore( interval ) )
              return; // nothing to change

            if( interval2subtract.intersected( interval ) )
              {
                // subtract returns two slots: both pieces when the interval is split, one piece
                // when cut at one side, or null first when it is fully covered.
                List<Interval<T> > splitResult = 
                    interval2subtract.subtract( interval, interval2subtract );
                if( splitResult.get(1) != null )
                  {
                    // interval have been divided to two
                    intervals.add(i,splitResult.get(0));
                    intervals.set(i+1,splitResult.get(1));
                    // A split means the subtracted interval lies inside this one, so no later
                    // interval can be affected.
                    return; // done
                  }

                if( splitResult.get(0) == null)
                  {
                    intervals.remove(i);
                    continue;
                  }
                // interval have been cut
                intervals.set(i++,splitResult.get(0));
              }
            else
              i++;
          }
      }

    return;
  }


  public List<Interval<T> >  getIntervals()
  {
    // Returns the internal list itself; changes made through it skip the merging done by add.
    return intervals;
  }


  /**
   * Find is value inside intervals?
   *@param value - element to find
   */

  public boolean inside(T value)
  {
    boolean result = false;

    for( int i = 0; i < intervals.size(); i++)
      {
        if( intervals.get(i).inside( value ) )
          { 
            result = true;
            break;
          }
      }

    return result;
  }
  

}
