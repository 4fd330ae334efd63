/*
 * Keeps MAX_ITEMS SSTs as a contiguous prefix of non-empty entries followed by empty fillers, with
 * numberOfSST marking where the prefix ends and hotIndex naming the selected entry. Writes may
 * only replace inside the prefix or extend it by one. Deletion shifts later entries left and
 * appends an empty one, and update compacts out SSTs whose schedule became empty, so no gap opens.
 * Lookups run binary and left-nearest searches over the prefix only. Both counters are transient,
 * so deserialization rebuilds each SST, resizes the vector to MAX_ITEMS and recounts the prefix.
 */
package IxreDor.Data;

import General.Search;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.SSTPar;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
  * 
  * AllSSTs contain sequence of non-empty SSTs followed by empty SSTs.
  * After deserialization the sequence is padded or truncated to MAX_ITEMS.
  */
@SuppressWarnings("serial")
public class AllSSTs implements Cloneable,Serializable {
  public static final int MAX_ITEMS= Const.getMaxNumberOfSSTs();
  private static final long serialVersionUID = 116545754835454627L;

  private Vector<AbstractSST> ssts= new Vector<AbstractSST>(MAX_ITEMS);
  public transient int hotIndex= 0;
  /**
   * Restored after deserialization by calcNumberOfSST, not read from the stream.
   */
  private transient int numberOfSST= 0;  // ssts may contain empty SST for preserve its size = MAX_ITEMS

  public AllSSTs() {
    for (int i=0; i<MAX_ITEMS ; i++) {
      this.ssts.addElement(AppSpecificForge.getEmptySST());
    }
  }
  
// Reconstruct object from serializable object
  private void readObject(ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
    ois.defaultReadObject();
    for (int i=0; i < ssts.size(); i++) {
      Object object= ssts.elementAt(i);
      // Stored elements are parameter objects; each is loaded into a fresh empty SST so the vector
      // again holds full SSTs.
      AbstractSST sst= AppSpecificForge.getEmptySST();
      sst.put((SSTPar)object);
      ssts.setElementAt(sst, i);
    }
    // The stored size may differ from the current MAX_ITEMS: with MAX_ITEMS 8, 5 stored SSTs gain
    // 3 empty ones, and 10 stored keep only the first 8.
    if( ssts.size() < MAX_ITEMS) {
      Vector<AbstractSST> newSSTS= new Vector<AbstractSST>(MAX_ITEMS);
      for(int i=0; i < ssts.size(); i++) {
          newSSTS.add(ssts.get(i));
      }
      int currentSize= ssts.size();
      for(int i=currentSize; i < MAX_ITEMS; i++) {
          newSSTS.addElement(AppSpecificForge.getEmptySST());
      }
      ssts= newSSTS;
    } else if( ssts.size() > MAX_ITEMS) {
        Vector<AbstractSST> newSSTS= new Vector<AbstractSST>(MAX_ITEMS);
        for(int i=0; i < MAX_ITEMS; i++) {
            newSSTS.add(ssts.get(i));
        }
        ssts= newSSTS;
    }
    // Must follow the resize, because it reads elements up to MAX_ITEMS and stops at the first
    // empty one.
    calcNumberOfSST();
  }

  public AbstractSST getHotSST() {
    return getSST(hotIndex);
  }

  public AbstractSST getSST(int i) {
    return ssts.elementAt(i);
  }

  public void setSST(AbstractSST sst, int index) {
    checkIndexForWrite(index);
    // A non-empty SST replaces inside the prefix or, at index numberOfSST, extends it. An empty
    // one at numberOfSST is ignored, at the last prefix slot shrinks the prefix and pulls hotIndex
    // back, and earlier throws. With 3 SSTs, empty at 2 leaves 2, empty at 1 throws.
    if (!sst.isEmpty()) {
        ssts.setElementAt(sst, index);
        if (index == numberOfSST) numberOfSST++; // counter of non-empty schedules
    } else {
        if (index == numberOfSST) return ;
        if ( index == numberOfSST-1 ) {
            ssts.setElementAt(sst, index);
            numberOfSST--;
            if ( hotIndex >= numberOfSST ) hotIndex= Math.max(0, numberOfSST-1);
        } else {
            throw new RuntimeException("attempt to insert empty SST");
        } 
    }
  }
  
  /**
   * Resets only the prefix and relies on entries past numberOfSST already being empty; hotIndex is
   * left unchanged.
   */
  private void clear() {
    for (int i=0; i<numberOfSST; i++) {
      ssts.setElementAt(AppSpecificForge.getEmptySST(), i);
    }
    numberOfSST= 0;
  }

  /**
   * Delete SST of given index
   * If index is not below current numberOfSST
   * return with no action.
   * @param i index of the SST
   */

  public void delete(int i) {
    checkIndexForRead(i);
    // Removing then appending keeps the vector size and an empty tail; deleting index 1 of 4
    // shifts entries 2 and 3 down, leaves 3 SSTs and drops a hotIndex of 3 to 2.
    if( i < numberOfSST) {
      ssts.removeElementAt(i);
      ssts.addElement(AppSpecificForge.getEmptySST());
      numberOfSST--;
      if ( hotIndex >= numberOfSST ) hotIndex= Math.max(0, numberOfSST-1);
    }
  }

  public static int indexToNumber(int index) {
      return index + 1;
  }

  public static int numberToIndex(int sstNumber) {
      return  sstNumber - 1;
  }

  public Object clone() {
   AllSSTs s= new AllSSTs(); 

   // Only prefix SSTs are cloned; the new instance's tail already holds empty SSTs, and its
   // hotIndex stays 0.
   for (int i=0 ; i<numberOfSST; i++) {
     s.ssts.setElementAt((AbstractSST)((ssts.elementAt(i)).clone()) , i);
   }
   s.numberOfSST= numberOfSST;
   return s;
  }

  public boolean equals(Object obj) {
    if (obj==null || ! (obj instanceof AllSSTs) ) {
      return false;
    } else {
      AllSSTs other= (AllSSTs)obj;
      // Only prefix entries are compared, so differing counts are unequal at once and empty tails
      // never matter.
      if( this.numberOfSST != other.numberOfSST ) return false;
      for (int i=0; i<numberOfSST; i++){
          if (!(ssts.elementAt(i).equals(other.getSST(i)) )) return false;
      }
      return true;
    }
  }

  public int getNumberOfSST() { return numberOfSST; }
  
  public void calcNumberOfSST() { // recalculate numberOfSST
      int n=0;
      // Stops at the first empty SST, so an empty entry at index 0 gives 0 even if later entries
      // are non-empty.
      for (; n<MAX_ITEMS; n++) { if (ssts.elementAt(n).isEmpty()) break; }
      numberOfSST= n;
  }

  public int findSST(AbstractSST sst) { return findSST(sst, false); }

  private int findSST(AbstractSST sst, boolean checkOnlyTime) {
      // Searches indexes 0..numberOfSST-1; unless only time is checked, a hit that fails equals is
      // turned into -1.
      int index= Search.binarySearch(ssts, sst, 0, numberOfSST-1);
      if ( index>=0 && !checkOnlyTime ) {
          if (! ssts.elementAt(index).equals(sst)) index= -1;
      }
      return index;
  }

  public int findStartTime(long time_ms) {
      AbstractSST sst= AppSpecificForge.getEmptySST();
      // The probe carries only a start time and schedule number 1 and is searched with
      // checkOnlyTime true, so the full equals check is skipped.
      sst.putStartTime_ms(time_ms);
      sst.putScheduleNumber(1);
      return findSST(sst, true);
  }

  public int findStartTime(TimeScale time) {
      return findStartTime(time.getTimeInMilliSeconds());
  }

  public int findLeftNearest(TimeScale time){
   return findLeftNearest(time.getTimeInMilliSeconds());
  } 

  public int findLeftNearest(long time_ms) {
      AbstractSST sst= AppSpecificForge.getEmptySST();
      sst.putStartTime_ms(time_ms);
      sst.putScheduleNumber(1);
      return findLeftNearest(sst);
  }

  // left-nearest search among the non-empty SSTs
  public int findLeftNearest(AbstractSST sst) {
      return Search.leftNearest(ssts,  sst, 0, numberOfSST-1);
  }

  public AllSSTs fill(AllSSTs from) {
      // clear empties the prefix so each setSST call at i equals numberOfSST and extends it by
      // one; the source's SST objects are stored without cloning, and the local count shadows the
      // field.
      clear();
      int numberOfSST= from.getNumberOfSST();
      for(int i=0; i<numberOfSST; i++) {
          setSST(from.getSST(i), i);
      }
      return this; 
  }

  public ErrorsInList verify() {
      return new ErrorsInList("SSTs", "SST");
  }

  /**
  * Update SSTs according to the given schedules:
  * delete all SSTs that belong to empty schedules
  * and move the remaining ones up.
  * @param allSchedules
  */
  public void update(AllSchedules allSchedules) {
    // emptyCount counts SSTs of empty schedules so far and lastNotEmptyPieceCount the current run
    // of kept ones; each run moves up by emptyCount when a removed SST ends it or the loop ends.
    // For kept A, removed B, kept C and D: A moves by 0, C and D move from 2..3 to 1..2, slot 3 is
    // emptied and numberOfSST drops from 4 to 3.
    int last=0;
    int emptyCount=0;
    int lastNotEmptyPieceCount=0;
    for (; last<numberOfSST; last++) {
      AbstractSST sst= ssts.elementAt(last);
      // Schedule numbers are 1-based, so each is converted to an index into allSchedules.
      int index=AllSchedules.numberToIndex( sst.getScheduleNumber() );
      if ( allSchedules.getSchedule(index).isEmpty() ) {
        
        if ( lastNotEmptyPieceCount>0 ) {
          movePieceUp(last-lastNotEmptyPieceCount, lastNotEmptyPieceCount, emptyCount);
          lastNotEmptyPieceCount= 0; // reset to restart not empty piece counter
        }
        emptyCount++;
      } else {
        lastNotEmptyPieceCount++;
      } 
    }
    // don't forget the last not empty SSTs
    if( lastNotEmptyPieceCount>0 ) {
      movePieceUp(last-lastNotEmptyPieceCount, lastNotEmptyPieceCount, emptyCount);
    }
    // make empty end of SST vector
    if( emptyCount>0 ) {
      setEmpty( last-emptyCount, emptyCount );
      numberOfSST-= emptyCount;
      if ( hotIndex >= numberOfSST ) hotIndex= Math.max(0, numberOfSST-1);
    }
  }

  private void movePieceUp(int startOfPiece, int sizeOfPiece, int numberOfPositionsToMove){
    // Copies in ascending order, so each source slot is read before a later copy can overwrite it;
    // vacated slots keep stale references until later moves or setEmpty overwrite them.
    int endOfPiece= startOfPiece + sizeOfPiece-1;
    for( int i=startOfPiece; i<=endOfPiece; i++) {
      ssts.setElementAt(ssts.elementAt(i),i-numberOfPositionsToMove);
    }
  }
  private void setEmpty(int startOfPiece, int sizeOfPiece ){  
    for( int i=0; i<sizeOfPiece; i++) {
      ssts.setElementAt(AppSpecificForge.getEmptySST(),startOfPiece+i);
    }
  }
  private void checkIndexForRead(int index) {
    if (index<0 || index>=MAX_ITEMS) throw new IllegalArgumentException("AllSSTs: index is illegal, "+index);
  }

  private void checkIndexForWrite(int index) {
    if (index<0 || index>=MAX_ITEMS) throw new IllegalArgumentException("index is illegal, "+index);
    // Writes may reach numberOfSST, one past the prefix, but no further, keeping the non-empty
    // SSTs contiguous.
    if (index>numberOfSST) throw new IllegalArgumentException("index is illegal for write operation, "+index);
  }
} // end of AllSSTs
