/*
 * Holds a fixed table of MAX_ITEMS meta schedules, each paired by index with an author tag, plus a
 * transient hotIndex that the hot accessors use as the selected slot. The constructor fills every
 * slot with an empty meta schedule and a new tag, so both vectors start the same length with no
 * null slots. Deserialization turns each stored element back into a full MetaSchedule. clone and
 * fill copy the table slot by slot. update prunes the meta schedules against AllSchedules and
 * resets any slot that becomes empty.
 */
package IxreDor.Data;

import General.FC;

import IxreDor.Const;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.Data.SST.MetaSchedulePar;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

@SuppressWarnings("serial")
public class AllMetaSchedules implements Cloneable,Serializable {
  public static final int MAX_ITEMS= Const.getMaxNumberOfMetaSchedules();
  /**
   * Digit count of MAX_ITEMS, used for name width; with 99 items PWD is 2 and
   * getWidthOfNameWithoutAuthorTag returns 3.
   */
  private  final static int PWD= FC.IntegerToString(MAX_ITEMS).length(); // number of digits in MAX_ITEMS
  private static final long serialVersionUID= 1L;

  private Vector<MetaSchedule> metaSchedules= new Vector<MetaSchedule>(MAX_ITEMS);
  private Vector<AuthorTag> authorTags= new Vector<AuthorTag>(MAX_ITEMS);
  /**
   * Transient, so after deserialization it is 0 whatever was selected before; hot accessors pass
   * it on without their own range check.
   */
  public transient int hotIndex= 0;

  public AllMetaSchedules() {
    for (int i=0; i<MAX_ITEMS; i++) {
      this.metaSchedules.addElement(MetaSchedule.createEmptyMetaSchedule());
      this.authorTags.addElement(new AuthorTag());
    }
  }

// Reconstruct object from serializable object
  private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
      // Each element read back is cast to MetaSchedulePar and copied into a fresh MetaSchedule, so
      // the vector again holds full objects; any other element type throws ClassCastException. The
      // vector keeps the stored size, and padToMaximumItems can extend it.
      ois.defaultReadObject();
      for (int i=0; i < metaSchedules.size(); i++) {
        MetaSchedule metaSchedule= MetaSchedule.createEmptyMetaSchedule();
        Object object= metaSchedules.get(i);
        metaSchedule.put((MetaSchedulePar)object);
        metaSchedules.set(i, metaSchedule);
     }
  }

  public MetaSchedule getHotMetaSchedule() {
    return getMetaSchedule(hotIndex);
  }
  public int getHotMetaScheduleIndex() {
    return hotIndex;
  }

  /**
   * No range check here, unlike the setters: a bad index fails inside Vector.get with
   * ArrayIndexOutOfBoundsException.
   */
  public MetaSchedule getMetaSchedule(int index) { return metaSchedules.get(index); }

  public void setMetaSchedule(MetaSchedule metaSchedule, int index) {
    // Rejects indexes outside 0..MAX_ITEMS-1 with IllegalArgumentException, then stores the
    // caller's object itself in the slot.
    checkIndexForRead(index);
    metaSchedules.set(index, metaSchedule);
  }

  public AuthorTag getHotAuthorTag() {
    return getAuthorTag(hotIndex);
  }

  public AuthorTag getAuthorTag(int index) { return authorTags.elementAt(index); }

  public void setAuthorTag(AuthorTag authorTag, int index) {
    checkIndexForRead(index);
    authorTags.setElementAt(authorTag, index);
  }

  public void clearHot() {
    clear(hotIndex);
  }

  public void clear(int index) {
    // The meta schedule slot gets a new empty object, but the author tag is cleared in place, so
    // anyone holding that tag sees it emptied.
    metaSchedules.set(index, MetaSchedule.createEmptyMetaSchedule());
    authorTags.get(index).clear();
  }
  
 
  /**
   * Indexes are 0-based and numbers 1-based: index 0 is meta schedule 1, and numberToIndex is the
   * inverse.
   */
  public static int indexToNumber(int index) {
    return index+1;
  }

  public static int numberToIndex(int scheduleNumber) {
    return  scheduleNumber-1;
  }
  
  public Object clone() {
    // The new instance already has empty slots; each meta schedule is replaced by its clone and
    // each of the copy's own tags is filled from the original.
    AllMetaSchedules s= new AllMetaSchedules(); 

    for (int i=0 ; i<MAX_ITEMS; i++) {
      MetaSchedule metaSchedule= (MetaSchedule)metaSchedules.get(i).clone();
      s.metaSchedules.set(i, metaSchedule);
      s.authorTags.get(i).fill(authorTags.get(i));
    }
    return s;
  }


  /**
   * Only meta schedules are compared; author tags are compared separately by equalsAuthorTag.
   */
  public boolean equals(Object obj) {
    if (obj==null || ! (obj instanceof AllMetaSchedules) ) {
      return false;
    } else {
      AllMetaSchedules scheds= (AllMetaSchedules)obj;
      for (int i=0; i<MAX_ITEMS; i++)
        if (!(getMetaSchedule(i).equals(scheds.getMetaSchedule(i)))) return false;
      return true;
    }
  }

  public AllMetaSchedules fill(AllMetaSchedules from) { 
    for(int i=0; i<MAX_ITEMS; i++) {
      fill(from, i);
    }
    return this;
  }

  public void fill(AllMetaSchedules from, int index) { 
      // Copies contents into the existing objects through put and fill, unlike setMetaSchedule,
      // which replaces the slot reference.
      metaSchedules.get(index).put(from.getMetaSchedule(index));
      authorTags.get(index).fill(from.getAuthorTag(index));
  }

  public void recalculateChars(int schedNumber) {
    for (int i=0; i<MAX_ITEMS; i++) {
      MetaSchedule metaSchedule= getMetaSchedule(i);
      if (metaSchedule.getNumberOfEntries()>0 ) {
      }
    } 
  }

  public void recalculateChars() {
    for (int i=0; i<MAX_ITEMS; i++) {
    } 
  }

  public boolean equalsAuthorTag(Object obj) {
    if (obj==null || ! (obj instanceof AllMetaSchedules) ) return false;
    AllMetaSchedules scheds= (AllMetaSchedules)obj;
    for (int i=0; i<MAX_ITEMS; i++)
      if (!(getAuthorTag(i).equals(scheds.getAuthorTag(i)))) return false;
    return true;
  }

  public boolean isEmpty(int index) {
    return getMetaSchedule(index).isEmpty();
  }

  public boolean isEmpty() {
    for (int i=0; i<MAX_ITEMS; i++)
      if (!isEmpty(i)) return false;
    return true;
  }

  public ErrorsInList verify() {
    ErrorsInList errors= new ErrorsInList("MetaSchedules", "MetaSchedule");
    for (int i=0; i<MAX_ITEMS; i++) {
      String errMsg= getMetaSchedule(i).check();
      // Errors are keyed by the 1-based number, so a failure at index 4 is reported as meta
      // schedule 5.
      if (errMsg!=null) errors.add(indexToNumber(i), errMsg);
    }
    return errors;
  }

  // update all MetaSchedules by all non-empty Schedule
  // returns the number of new MetaSchedules that became empty 
  public int update(AllSchedules allSchedules) {
    // Counts only slots where the update deleted at least one entry and left the meta schedule
    // empty; a slot that was already empty and lost nothing is not counted.
    int emptiedQty= 0;
    for (int i=0; i<MAX_ITEMS; i++) {
        if (update(i,allSchedules) > 0) {
          if (isEmpty(i)) emptiedQty++ ; // metaSchedule due to update was emptied
        }
    }
    return emptiedQty;
  }

  public int update(int index, AllSchedules allSchedules) {
    // The meta schedule's own update returns how many entries it deleted; if it ends empty, the
    // slot is reset exactly as clear(index) does.
    int deletedQty= getMetaSchedule(index).update(allSchedules);
    if (isEmpty(index)) {
     metaSchedules.set(index, MetaSchedule.createEmptyMetaSchedule());
     getAuthorTag(index).clear();
    }
    return deletedQty;
  }

  public int totalItemsAvailable() {
    return metaSchedules.size();
  }

  public void padToMaximumItems() {
    // Appends empty pairs from the current size up to MAX_ITEMS; 8 stored slots with MAX_ITEMS 10
    // gain 2, and a vector already at or above MAX_ITEMS is unchanged.
    for(int i=totalItemsAvailable(); i<MAX_ITEMS; i++) {
      metaSchedules.addElement(MetaSchedule.createEmptyMetaSchedule());
      authorTags.addElement(new AuthorTag());
    }
  }

  public static int getWidthOfNameWithoutAuthorTag() {
    return 1 + PWD;
  }

  private void checkIndexForRead(int index) {
    if(index<0 || index>=MAX_ITEMS) throw new IllegalArgumentException("AllMetaSchedules: index is illegal, "+index);
  }


}
