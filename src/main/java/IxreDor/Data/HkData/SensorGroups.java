package IxreDor.Data.HkData;

import General.Search;

import java.util.Vector;

/** SensorGroups - set of SensorGroup objects.
*/
public class SensorGroups implements Cloneable{

  /**
   * groups and orderedGroupMnems are kept in the same sorted order, so an index into one is valid
   * for the other.
   */
  private Vector<SensorGroup> groups = new Vector<SensorGroup>();

  /** Ordered Vector of Group mnemonics,  accessible by index of group */
  private Vector<String> orderedGroupMnems = new Vector<String>();

  /** Vector of Group mnemonics according to sequence of descriptions adding
     in add().
  */
  private Vector<String> groupMnems = new Vector<String>();

  /*******************************************************************/

  public void add(SensorGroup group){
    int index;

    // rightNearest gives the position where the mnemonic goes to keep the list sorted, or a
    // negative value when it belongs at the end.
    index = Search.rightNearest(orderedGroupMnems, group.getMnemonic());

    if(index < 0){
     orderedGroupMnems.add(group.getMnemonic());
     groups.add(group);
    }
    else{
     // An equal mnemonic at the insertion point means a duplicate; the exception is thrown before
     // either Vector is changed.
     if(orderedGroupMnems.elementAt(index).equals(group.getMnemonic()))
      throw new RuntimeException("Group "+group.getMnemonic()+
                                 " has already been added");
     // Inserting at the same index in both Vectors keeps them in step.
     orderedGroupMnems.insertElementAt(group.getMnemonic(),index);
     groups.insertElementAt(group,index);
    }
    // groupMnems records the order in which groups were added, separate from the sorted order, and
    // takes every group that is added.
    groupMnems.add(group.getMnemonic());
  }


  /*******************************************************************/

  public SensorGroup getGroup(String mnem){
    int index = getGroupIndex(mnem);
    // An unknown mnemonic gives null here, while getSlotsDesc and getSensorsDesc throw for it.
    if(index >= 0) return getGroup(index);
    return null;
  }

  /*******************************************************************/

  public SensorGroup getGroup(int index){
    if(index < 0 || index >= groups.size())
     throw new IllegalArgumentException("illegal index, "+index);
    return groups.elementAt(index);
  }

  /*******************************************************************/

  /** return index of Group in exists Groups.
           Returns -1 if not found.
  */
  public int getGroupIndex(String mnem){
    int index;
    // Binary search relies on orderedGroupMnems staying sorted, which only add() maintains.
    if((index = Search.binarySearch(orderedGroupMnems, mnem)) >= 0)
     return index;
    return -1;
  }

  /*******************************************************************/

  /** for Dynamic SensorGroup only. Returns all SensorDesc in given case.
           Group mnemonic,         case index
      Throws IllegalArgumentException if mnem is unknown.
  */
  public SensorDesc[] getSlotsDesc(String mnem, int caseIndex){
    int index = getGroupIndex(mnem);
    if(index >= 0) return getSlotsDesc(index,caseIndex);
    throw new IllegalArgumentException("unknown Sensor's Group , "+mnem);
  }

  /*******************************************************************/

  /** for Dynamic SensorGroup only. Returns all SensorDesc in given case.
           Group index,          case index
  */
  public SensorDesc[] getSlotsDesc(int index, int caseIndex){
    // A static group makes this throw RuntimeException, and so does a case index out of range.
    return getGroup(index).getSlotsDesc(caseIndex);
  }

  /*******************************************************************/

  /** for Dynamic SensorGroup only.
           Group mnemonic,         case index
      Throws IllegalArgumentException if mnem is unknown.
  */
  public SensorDesc[] getSensorsDesc(String mnem, int caseIndex){
    int index = getGroupIndex(mnem);
    if(index >= 0) return getSensorsDesc(index,caseIndex);
    throw new IllegalArgumentException("unknown Sensor's Group , "+mnem);
  }

  /*******************************************************************/

  /** for Dynamic SensorGroup only. Returns the SensorDesc of given case whose
      pluggable property is false.
           Group index,          case index
  */
  public SensorDesc[] getSensorsDesc(int index, int caseIndex){
    return getGroup(index).getSensorsDesc(caseIndex);
  }
  
  /*******************************************************************/

  @Override public Object clone(){
    SensorGroups sgs=null;
    
    try{ 
      sgs = (SensorGroups)super.clone(); // Vectors reference the same objects.
      // New Vectors are built first so that the clone's lists can change without affecting this
      // object.
      sgs.groups = new Vector<SensorGroup>(groups);
      sgs.orderedGroupMnems = new Vector<String>(orderedGroupMnems);
      sgs.groupMnems = new Vector<String>(groupMnems);
      // Each group is replaced with its own deep clone, so the two SensorGroups objects share no
      // SensorDesc; the mnemonic Strings are shared.
      for(int i=0; i < groups.size(); i++)
       sgs.groups.set(i,(SensorGroup)groups.get(i).clone()); // SensorGroup point
                                          // to new objects
      return sgs;
    }catch(CloneNotSupportedException e){ throw new InternalError(); }     
  }

} // SensorGroups
