package IxreDor.Data.HkData;

import General.StrUtil;

import java.util.Vector;

/** Immutable object.
    Values for Static Group:
    type : 0, 4, 2
    slotSize : 1, 2, 4

    Values for Dynamic Group:
    type :1, 5, 3
    slotSize : 1, 2, 4

    Digital Group:
    slotSize = 1 bit.

    Analog Group:
    slotSize = 1, 2, 4 bytes.

    Digital Multivalue Group:
    slotSize = 1, 2, 3, .. 8 bits.
*/
public class SensorGroup implements Cloneable{
  /**
     identifier of Group, alphabetical symbols will be used only.
  */
  private String mnemonic;

  /**
     SensorGroup type, with values for Static Group [0, 4, 2], or
     for Dynamic Group [1, 5, 3]
  */
  private int type;

  /** size of every sensor. Values:
     for Digital Group it's equaled to 1 bit,
     for Analog Group it's equaled to 1, 2, 4 bytes,
     for Digital Multivalue Group it's corresponded to how many bits used for
     sensor.
  */
  private int slotSize;

  /**
     number of (physical) slots in Group. For Static SensorGroup it's also
     equaled to number of sensors.
     For static Group all sensors are accessible simultaneously, for Dynamic they
     are switching.
  */
  private int numberOfSlots;

  /** for Dynamic SensorGroup only */
  private int numberOfCases;

  /** descriptions of sensors, length equaled to:
          numberOfSlots*numberOfCases for Dynamic Group,
          numberOfSlots for Static Group
  */
  private SensorDesc[] descs;

  /*********************************************************************/

  public SensorGroup(String mnemonic, int type, int slotSize, SensorDesc[] descs){
    // Every argument is checked before any field is set, so a failed check leaves no half-built
    // group; numberOfSlots and numberOfCases are set by checkSensorDescs.
    String errMsg;

    if(mnemonic == null)
     throw new IllegalArgumentException("mnemonic is null");
    if(!StrUtil.isOnlyLetters(mnemonic))
     throw new IllegalArgumentException("mnemonic contains not letters symbol(s), "+
                                        mnemonic);

    // The type must be in the range 0 to 5; with that, exactly one of isDigital, isAnalog and
    // isDigitalMultivalue holds, and the branches below cover every case.
    if((errMsg = checkType(type)) != null) throw new IllegalArgumentException(errMsg);

    if(slotSize <= 0) throw new IllegalArgumentException("slotSize <= 0, "+
                                                         slotSize);
    if(isDigital(type)){
     if(slotSize != 1) throw new IllegalArgumentException("for Digital Group, "+
                               "slotSize should be equal 1 bit, but is "+slotSize);
    }
    else if(isAnalog(type)){
     if(slotSize > 4) throw new IllegalArgumentException("for Analog Group, "+
                           "slotSize should be <= 4 bytes, but is "+slotSize);
    }
    else{ // digital multivalue
     // The bound applied here is 8 bits, matching the documented limit.
     if(slotSize > 8) throw new IllegalArgumentException("for Digital "+
              "Multivalue Group, slotSize should be <= 8 bits, but is "+
              slotSize);
    }
    if(descs == null) throw new IllegalArgumentException("descs is null");
    if(descs.length == 0) throw new IllegalArgumentException("descs.length() == 0");

    for(int i=0; i < descs.length; i++){
      // The group type used for layout is read from descs[0] inside checkSensorDescs, not from the
      // type argument, and that loop does not compare the two.
      if(!mnemonic.equals(descs[i].getGroupMnemonic()))
        throw new IllegalArgumentException("Group mnemonic of descs["+i+"] "+
                                           "is not equal to given mnemonic, "+
                                           mnemonic);
    }
    // This fills numberOfSlots and numberOfCases and throws RuntimeException on a bad layout, so
    // it has to come before the fields are set.
    checkSensorDescs(descs);

    this.mnemonic = mnemonic;
    this.type = type;
    this.slotSize = slotSize;
    this.descs = descs;
  }

  /*********************************************************************/

  @Override public Object clone(){
    SensorGroup g=null;

    try{
      // super.clone copies the descs reference only, so the new array and the per-element clones
      // keep the two groups from sharing SensorDesc objects.
      g = (SensorGroup)super.clone(); // descs references to the same array.
      g.descs = new SensorDesc[descs.length];
      for(int i=0; i < descs.length; i++)
       g.descs[i] = (SensorDesc)descs[i].clone();
      return g;
    }catch(CloneNotSupportedException e){throw new InternalError();}
  }

  /*********************************************************************/

  public String getMnemonic() { return mnemonic; }

  public int getType() { return type; }

  public int getSlotSize() { return slotSize; }

  public int getNumberOfSlots() { return numberOfSlots; }

  public int getNumberOfCases() { return numberOfCases; }

  /**
   * The internal array itself is returned, so changes a caller makes to it are seen by this group.
   */
  public SensorDesc[] getDescs() { return descs; }


  public boolean isDigital() {return isDigital(type);}

  public boolean isAnalog() {return isAnalog(type);}

  public boolean isDigitalMultivalue() { return isDigitalMultivalue(type);}


  public boolean isStatic() { return isStatic(type); }

  public boolean isDynamic() { return isDynamic(type); }

  /** for static and dynamic Groups.
          slot index
  */
  public SensorDesc getSlotDesc(int slotNumber){
    if(slotNumber < 0 || slotNumber >= numberOfSlots)
      throw new IllegalArgumentException("illegal slot# "+slotNumber+
                                         " for Group "+mnemonic);
    // For a dynamic group this index falls inside case 0 only, because descs is laid out case by
    // case.
    return descs[slotNumber];
  }

  /** for dynamic Group only. If it's called for static Group, then throws
       runtime exception.
          slot index,     case index
  */
  public SensorDesc getSlotDesc(int slotNumber, int caseIndex){
    if(!isDynamic())
      throw new RuntimeException("illegal call for Static Group "+mnemonic);
    if(caseIndex < 0 || caseIndex >= numberOfCases)
     throw new IllegalArgumentException("illegal case index "+caseIndex+
                                        " for Group "+mnemonic);
    if(slotNumber < 0 || slotNumber >= numberOfSlots)
      throw new IllegalArgumentException("illegal slot# "+slotNumber+
                                         " for Group "+mnemonic);
    // Layout is case-major; with 3 slots, case 2 slot 1 sits at 2*3+1 = 7.
    return descs[caseIndex*numberOfSlots + slotNumber];

  }

  /** Returns all SensorDesc in given case */
  public SensorDesc[] getSlotsDesc(int caseIndex){
    if(!isDynamic())
     throw new RuntimeException("illegal call for Static Group "+mnemonic);
    if(caseIndex < 0 || caseIndex >= numberOfCases)
     throw new RuntimeException("illegal caseIndex, "+caseIndex);

    SensorDesc[] selectedDescs = new SensorDesc[numberOfSlots];

    for(int i=0; i < numberOfSlots; i++)
     selectedDescs[i] = descs[caseIndex*numberOfSlots + i];

    return selectedDescs;
  }

  /** Returns the SensorDesc of given case whose pluggable property is false. */
  public SensorDesc[] getSensorsDesc(int caseIndex){
    Vector<SensorDesc> vSelectedDescs;
    SensorDesc[] selectedDescs;
    int start;

    if(!isDynamic())
      throw new RuntimeException("illegal call for Static Group "+mnemonic);
    if(caseIndex < 0 || caseIndex >= numberOfCases)
      throw new RuntimeException("illegal caseIndex, "+caseIndex);

    // This holds at most numberOfSlots entries; the initial capacity only affects allocation.
    vSelectedDescs = new Vector<SensorDesc>(50,50);
    start = caseIndex*numberOfSlots;
    for(int i=start; i < start+numberOfSlots; i++){
      if(!descs[i].isPluggable())
       vSelectedDescs.add(descs[i]);
    }
    // An empty array is returned rather than null when every sensor in the case is pluggable.
    if(vSelectedDescs.size() > 0){
       selectedDescs = new SensorDesc[vSelectedDescs.size()];
       vSelectedDescs.copyInto(selectedDescs);
       return selectedDescs;
    }
    else return new SensorDesc[0];
  }

  /*********************************************************************/

  /**
    Static Group: type == 0, 4 OR 2
    Dynamic Group: type == 1, 5 OR 3
  */
  private static boolean isStatic(int type){
    if((type == 0) || (type == 4) || (type == 2)) return true;
    return false;
  }

  /**
    Static Group: type == 0, 4 OR 2
    Dynamic Group: type == 1, 5 OR 3
  */
  private static boolean isDynamic(int type){
    if((type == 1) || (type == 5) || (type == 3)) return true;
    return false;
  }

  /**
    Digital Group: type == 0, OR 1
  */
  private static boolean isDigital(int type){
    if(type == 0 || type == 1) return true;
    return false;
  }

  /**
    Analog Group: type == 4 OR 5
  */
  private static boolean isAnalog(int type){
    if(type == 4 || type == 5) return true;
    return false;
  }

  /**
    Digital Multivalue Group: type == 2 OR 3
  */
  private static boolean isDigitalMultivalue(int type){
    if(type == 2 || type == 3) return true;
    return false;
  }

  /**
      type : 0, 4, 2 for Static Group,
             1, 5, 3 for Dynamic Group
  */
  private static boolean isLegalType(int type){
    // Any value from 0 to 5 passes; each one is then placed as static or dynamic and as digital,
    // analog or multivalue by the helpers above.
    if(type < 0 || type >= 6) return false;
    return true;
  }

  private static String checkType(int type){
    if(!isLegalType(type)) return "illegal sensor type, "+type;
    return null;
  }

  /** check descs, set numberOfSlots and numberOfCases */
  private void checkSensorDescs(SensorDesc[] descs){
   String mnem = descs[0].getGroupMnemonic();
   int type = descs[0].getGroupType();
   int n;

   if(isStatic(type)){
    numberOfCases = 1;
    numberOfSlots = descs.length;
   }
   else{ // dynamic SensorGroup
    // The case count comes from the last descriptor, so descs must end with the highest case
    // index; for example a last caseIndex of 2 gives 3 cases.
    numberOfCases = descs[descs.length-1].getCaseIndex()+1;
    // A dynamic group needs at least 2 cases; a single case would make it the same as a static
    // group.
    if(numberOfCases == 1) throw new RuntimeException("number of cases is 1 "+
                                             "for Group "+mnem+", should be at least 2");
    if(descs.length % numberOfCases != 0)
     throw new RuntimeException("length of array descs is not multiple to number "+
                                "of cases");
    // With 12 descs and 3 cases, each case has 4 slots.
    numberOfSlots = descs.length/numberOfCases;
   }
   // checking content: in every case all SensorDesc have the same caseIndex
   n = 0;
   // The loop walks descs in order and requires the first numberOfSlots entries to have case 0,
   // the next block case 1, and so on; any other order or a gap is rejected.
   for(int i=0; i < numberOfCases; i++)
    for(int j=0; j < numberOfSlots; j++){
     if(descs[n].getCaseIndex() != i) throw new RuntimeException("bad content in "+
                                           "array descs");
     n++;
    }

   // A static group was given 1 case only so that the loop above runs once; it is then stored as
   // 0, which getSlotDesc(int,int) and the per-case methods never use because they reject static
   // groups.
   if(isStatic(type)) numberOfCases = 0;
  }

}
