package IxreDor.Data;

import General.FC;
import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.SchedulePar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
* Represents array of MAX_ITEMS 'Schedule' objects,
* corresponding arrays of 'AuthorTag' objects.
* Number of possible schedules - Const.getMaxNumberOfSchedules().
* Application usually works in context of one schedule at a time;
* this one will be referred as HOT schedule,
* and schedule commands like 'show' or 'edit' will be applied to it.
* So identification of 'hot' schedule as separate field and corresponding methods are supported.
*/
public class AllSchedules  implements  Cloneable, Serializable {
   /**
   * Number of possible schedules - Const.getMaxNumberOfSchedules().
   */
   public static  final int MAX_ITEMS = Const.getMaxNumberOfSchedules();
  /**
   * Maximum number of positions for schedule number in schedule  name.
   * Number of digits in MAX_ITEMS and maximum number to use in schedule
   * name
   */
   private static final int PWD = FC.IntegerToString(MAX_ITEMS).length();
  /**
   * Value 'true' reserves space for SST extension object.
   */
  private static final boolean SST_EXTENSION_EXISTS =
                             Const.getSSTExtensionExists();
  /**
   * Value 'true' is necessary for using of SST extension as a part of
   * of every Schedule.
   */
   private static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS =
                             Const.getScheduleSSTExtensionSetExists();
  /**
   * Conjunction of two previous flags.
   */
   private static final boolean SCHEDULE_SST_EXTENSION_IN_USE =
                       SST_EXTENSION_EXISTS  && SCHEDULE_SST_EXTENSION_SET_EXISTS;
  /**
   * See java.io.Serializable.
   */
   private static final long serialVersionUID =  116545754835454627L;
  /**
 * Flow of schedules.
 */
  private Vector<Schedule> schedules = new Vector<Schedule>(MAX_ITEMS);
  /**
 * Flow of author tags, one per schedule.
 */
  private Vector<AuthorTag> authorTags =  new  Vector<AuthorTag>(MAX_ITEMS);
  /**
 * Schedule index to be used as a scene of
 * schedule-oriented actions.
 */
  transient public   int hotIndex = 0;




/**
 * The only constructor available.
 * Creates MAX_ITEMS schedules.
 * Active HotSchedule is of index 0, referred as SNumber 1.
 */
  public AllSchedules() {
    // Both vectors always hold exactly MAX_ITEMS elements from here on, and index i of authorTags
    // belongs to schedule i. Every loop up to MAX_ITEMS and every elementAt call depends on this.
    for (int i = 0; i < MAX_ITEMS; i ++)  {
      schedules.addElement(Schedule. getEmptySchedule());
      authorTags.addElement(new AuthorTag());
    }
  }

     /**
   * Reads serialized elements from stream,
   * replaces each with Schedule rather than SchedulePar.
   * Elements may be of class SchedulePar instead of Schedule,
   * therefore each one is put into a fresh empty Schedule.
   */
  private void readObject(ObjectInputStream ois)
                        throws IOException, ClassNotFoundException  {
    // hotIndex is transient, so it is not restored and stays 0 after deserialization.
    ois.defaultReadObject();
    for (int i = 0; i < schedules.size(); i ++)  {
      Schedule sch = Schedule.getEmptySchedule();
      Object obj = (Object)  schedules.elementAt(i);
      // The stored element is copied into a fresh Schedule through put, so every slot holds a
      // Schedule whatever class was read.
      sch.put((SchedulePar)  obj);
      schedules.setElementAt( sch, i);
    }
  }

/**
 * Returns current active schedule for modify.
 * @return Schedule    - hotSchedule.
 */
  public Schedule  getHotSchedule() {
    // hotIndex is public and is not range-checked here. A value outside 0..MAX_ITEMS-1 makes
    // Vector.elementAt throw ArrayIndexOutOfBoundsException.
    return getSchedule(hotIndex);
  }


  /**
 * Returns current active schedule index.
 * @return int     - hotScheduleIndex.
 */
  public int getHotScheduleIndex() {
    return hotIndex;
  }



   /**
 * Returns stored schedule on given index for modify.
 * @return Schedule    - schedule on given index.
 * @param  index                -  schedule index.
 */
  public  Schedule getSchedule(int index) {
    return schedules.elementAt(index);
  }

/**
 * Sets  given schedule on given index.
 * @param sch             schedule to set.
 * @param index           -  schedule index.
 */
  public void setSchedule(Schedule sch, int index) {
    // The index is checked before the store, so a bad index raises IllegalArgumentException. The
    // given object itself is stored.
    checkIndexForRead(index);
    schedules.setElementAt(sch, index);
  }

/**
 * Returns current active schedule AuthorTag  for modify.
 * @return AuthorTag    - hotSchedAuthorTag.
 */
  public  AuthorTag getHotAuthorTag() {
    return getAuthorTag(hotIndex);
  }

   /**
 * Returns stored schedule  AuthorTag on given index for modify.
 * @return AuthorTag    - AuthorTag on given index.
 * @param  index                -  schedule index.
 */
  public  AuthorTag getAuthorTag(int index) {
    return authorTags.elementAt(index);
  }

/**
 * Sets  given schedule AuthorTag on given index.
 * @param st             AuthorTag to set.
 * @param index           -  schedule index.
 */
  public void setAuthorTag(AuthorTag st, int index) {
    checkIndexForRead(index);
    authorTags.setElementAt(st, index);
  }


 /**
 * Clears HotSchedule and corresponding AuthorTag.
 */
  public void clearHot() {
    clear(hotIndex);
  }

 /**
 * Clears schedule on given index and corresponding AuthorTag.
 */
  public void clear(int index)  {
    // The schedule is replaced by a new object, while the AuthorTag is cleared in place. A caller
    // still holding the old Schedule keeps its data, but a caller holding the tag sees it cleared.
    schedules.setElementAt(Schedule.getEmptySchedule(), index);
    authorTags.elementAt(index).clear();
  }

  /**
 * Converts schedule index to number.
 * @param  ind         - index to convert.
 * @return int         - corresponding number.
 */
  public static int indexToNumber(int ind)  {
    // Numbers are 1-based: index 0 is schedule number 1.
    return ind + 1;
  }

/**
 * Converts schedule number to index.
 * @param  num         - number to convert.
 * @return int         - corresponding index.
 */
  public static int numberToIndex(int num)  {
    return num - 1;
  }


/**
 * Performs full clone all schedules including clone of SSTExtSet,
 * if such relation exists, and copies authorTags.
 */
  @Override
  public Object clone() {
    // A new instance already holds MAX_ITEMS empty schedules and tags. The schedules are then
    // replaced, while the tags are filled in place. hotIndex is not copied, so it is 0 in the
    // clone.
    AllSchedules s = new AllSchedules();
    for (int i = 0; i < AllSchedules.MAX_ITEMS; i++)  {
      Schedule sch = schedules.elementAt(i).clone();
      // The SST extension set is cloned on its own, so the copy holds a separate set object from
      // this one.
      if (SCHEDULE_SST_EXTENSION_IN_USE)
      sch.setSSTExtSet((SSTExtSet)sch.getSSTExtSet().clone());
      s.schedules.setElementAt(sch, i);
      s.authorTags.elementAt(i).fill(this.authorTags.elementAt(i));
    }
    return s;
  }

/**
 *
 * Equality test of all schedules; authorTags and
 * hotSchedule field are not matched.
 * @param     o object to test
 * @return boolean true if o is reference to an object equal to this.
 */
  @Override
  public boolean equals(Object o) {
  if (o != null && o instanceof  AllSchedules) {
    AllSchedules scheds = (AllSchedules)  o;
    for (int i = 0; i < AllSchedules.MAX_ITEMS; i ++)
    if  (!this.getSchedule(i).equals(scheds.getSchedule(i)))
      return false;
    return true;
  } else return false;
}




  /**
 * Sets all schedules and authorTags of this equal to those of all.
 * @param   all   AllSchedules to set.
 * @return  AllSchedules    - this.
 */
  public AllSchedules fill(AllSchedules all) {
    // Copies into the existing objects of this instance, so references already returned by
    // getSchedule or getAuthorTag stay attached to this instance.
    for (int i = 0; i < MAX_ITEMS; i ++)

    fill(all, i);
    return this;
  }

  /**
 * Sets schedule and authorTag on given index equal to those of all.
 * @param   all   AllSchedules to set.
 * @param i       index of fillable schedule
 */
  public void  fill(AllSchedules all, int i){

    schedules.get(i).put(all.getSchedule(i));
    authorTags.get(i).fill(all.getAuthorTag(i));
}


  /**
   * Recalculates derived fields from character related ones,
   * only for schedules which have entries.
   * @param progNumber  program number.
   */
  public void recalculateChars(int progNumber) {
    for (int i = 0; i < MAX_ITEMS; i++)  {
      Schedule sched =  getSchedule(i);
      // Schedules with no entries are skipped here. The no-argument variant recalculates every
      // schedule.
      if  (sched.getNumberOfEntries() > 0)  sched.recalculateChars(progNumber);
    }
  }


  /**
   * Recalculates derived fields from character related ones
   * for all schedules.
   */
  public void recalculateChars()  {
    for (int i = 0; i < MAX_ITEMS; i++)  {
      Schedule sched =  getSchedule(i);
      sched.recalculateChars();
    }
  }


/**
 *
 * Equality test of authorTags only.
 * @param  o object to test
 * @return boolean true if o is reference to an object with equal authorTags.
 */
  public boolean equalsAuthorTag(Object o) {
  if (o != null && o instanceof  AllSchedules) {
    AllSchedules scheds = (AllSchedules)  o;
    for (int i = 0; i < AllSchedules.MAX_ITEMS; i ++)
    if  (!this.getAuthorTag(i).equals(scheds.getAuthorTag(i)))
      return false;
    return true;
  } else return false;
}


 /**
   * Tells whether schedule on given index is empty.
   * @param i - index of examined schedule.
   * @return  boolean
   */
   public boolean isEmpty(int i)  {
  return  getSchedule(i).isEmpty();
}

/**
   * Does isEmpty(int i) for all schedules.
   * @return  boolean
   */
   public boolean isEmpty()  {
  boolean result = true;
  for (int i = 0; i < MAX_ITEMS; i++) {
    if  (!this.isEmpty(i))   {
    result = false;
    break;
    }
  }

  return result;
}



/**
   * Executes getSchedule(j).check() for all schedules
   * and returns accumulated result.
   * @return ErrorsInList  - accumulated result.
  */
  public ErrorsInList verify()  {
      ErrorsInList errors = new ErrorsInList("Schedules", "Schedule");
      for (int i = 0;  i < AllSchedules.MAX_ITEMS; i ++) {
        String s = getSchedule(i).check();
        // Errors are keyed by schedule number, not by index: a failure at index 2 is reported for
        // schedule 3.
        if  (s  != null) errors.add(AllSchedules.indexToNumber(i), s);
      }
       return errors;
   }

/**
   * Executes update(i, all) for all schedules in collection
   * and counts schedules which had elements deleted
   * and became empty.
   * @param   all   active flow of programs.
   * @return  int  number of updated schedules
   *          which became empty.
   */
   public int  update(AllPrograms all)  {
   int counter = 0;
   for (int i = 0;  i < AllSchedules.MAX_ITEMS; i ++)
   if  (update(i, all) > 0 && this.isEmpty(i)) counter ++;
   return counter;
}



 /********************************************************
 * Executes method update(all) for schedule idx.
 * *********************************************************/
  public int update(int idx, AllPrograms all)	{
    int n =  getSchedule(idx).update(all);
    // The tag is cleared whenever the schedule is empty after the update, even if nothing was
    // deleted.
    if  (isEmpty(idx))  getAuthorTag(idx).clear();
    return n;
  }


 /**
   * Returns total number of bytes occupied by all schedules.
   */
   public int byteCount() {
   int byteCount = 0;
   for (int i = 0; i < MAX_ITEMS; i ++)    {
    try  {
   byte[] bytes =
   schedules.elementAt(i).getBytes();
    byteCount += bytes.length;
   }  catch  (IllegalDataFieldException e)   {
    // The checked exception is rethrown unchecked. The message carries the 0-based index followed
    // directly by the cause text.
    throw new RuntimeException(" Bad field in schedule "  +
    i + e.getMessage());
   }
  }   //  for
  return byteCount;
 }



/**
 *
 * Composite name  for schedule specified by index.
 * @return String
 */
public String getCompositeName(int index, ProgSched ps) {
   // index becomes the 1-based number and is then turned back into an index for the tag lookup.
   // For example, with PWD 2, index 4 gives "S05 " plus the title. The tag is read from ps, not
   // from this.
   index++;
   return  "S" + FC.padLeft(FC.IntegerToString(index),PWD,'0') + " " +
   ps.getSchedules().getAuthorTag(index - 1).getTitle();
}

/**
 *
 * Minimal width metric of composite name without authorTag.
 * @return int
 */
public static int  getWidthOfNameWithoutAuthorTag() {
   // Counts "S" and the PWD digits only; the separating space is not included.
   return 1 + PWD;
}

  /**
   * Also used by the setters, so writes are range-checked the same way.
   */
  private void checkIndexForRead(int i)  {
    if (i < 0 || i >= MAX_ITEMS) throw new
    IllegalArgumentException("AllSchedules: index is illegal, " +  i);
  }
}
