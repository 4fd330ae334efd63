/*
 * Builds the built-in sensor groups in one static SensorGroups store and checks and merges sensor
 * descriptor arrays for them. addGroupMnemonic records a group's mnemonic and type in two parallel
 * vectors owned by the caller, expands the descriptors once per case and adds the group to the
 * store. copyBuiltInSensorGroups hands the store out as a clone.
 */
package IxreDor.Data.HkData;

import General.Search;

import java.util.Vector;

public class HkEnums
{
  /**
   * Filled only by addGroupMnemonic; outside callers reach it only through the clone below.
   */
  private static SensorGroups groups = new SensorGroups();

  public static SensorGroups copyBuiltInSensorGroups()
  {
    return (SensorGroups) groups.clone();
  }

  protected static void addGroupMnemonic(GeneralSensorDesc_Ix[] builInDescs, String groupMnem, int groupType, int slotSize, int numberOfCases, Vector<String> groupMnemonics, Vector<Integer> groupTypes)
  {
    // A match at the found index is rejected as a duplicate; otherwise the type goes in at the
    // same position as the mnemonic, so the two vectors stay aligned index for index.
    int index = Search.rightNearest(groupMnemonics, groupMnem);
    if (index < 0)
    {
      groupMnemonics.add(groupMnem);
      groupTypes.add(Integer.valueOf(groupType));
    }
    else
    {
       if (groupMnem.equals(groupMnemonics.get(index)))
         throw new RuntimeException("Group Mnemonic is duplicated, " + groupMnem);
       groupMnemonics.insertElementAt(groupMnem, index);
       groupTypes.insertElementAt(groupType, index);
    }

    // Each descriptor is repeated once per case: with one case all get case 0, otherwise cases run
    // from 1, so 3 descriptors and 2 cases give 6 entries, case 1 then case 2; zero cases give an
    // empty array.
    SensorDesc[] descs = new SensorDesc[numberOfCases*builInDescs.length];
    if (numberOfCases == 1)
       for (int i=0; i<builInDescs.length; i++)
          descs[i] = new SensorDesc(builInDescs[i], 0);

    else
    {
       int k = 0;
       for (int i=1; i<=numberOfCases; i++)
         for (int j=0; j<builInDescs.length; j++)
         {
            descs[k++] = new SensorDesc(builInDescs[j], i);
         }
    }

    groups.add(new SensorGroup(groupMnem, groupType, slotSize, descs));
  }

  /**
   * Slots must run 0,1,2,... in order, and every pair of short names is compared so that none
   * repeats.
   */
  protected static void checkSlotsEnumError(GeneralSensorDesc_Ix[] sensors, int maxNumberOfSlots)
  {
    if (sensors.length > maxNumberOfSlots)
       throw new RuntimeException(sensors[0].getClass().getName() + ": too many slots, " + sensors.length + ", max is " + maxNumberOfSlots);

    for (int i=0; i<sensors.length; i++)
       if (sensors[i].getSlotNumber() != i)
          throw new RuntimeException(sensors[0].getClass().getName() + ": wrong slot# for " + sensors[i] + ", should be " + i + ", but is " + sensors[i].getSlotNumber());

    for (int i=0; i<sensors.length-1; i++)
       for (int j=i+1; j<sensors.length; j++)
          if (sensors[i].getShortName().equals(sensors[j].getShortName()))
             throw new RuntimeException(sensors[0].getClass().getName() + ": duplicated short names encountered");
  }

  /**
   * Counts all inner lengths first, then copies references in row order, so {{a,b},{c}} gives
   * {a,b,c}; the other two overloads work the same way.
   */
  public static DigitalSensorDesc_Ix[] sum(DigitalSensorDesc_Ix[][] sensArray)
  {
     int length = 0;
     for (int i=0; i<sensArray.length; i++)
       length += sensArray[i].length;

     DigitalSensorDesc_Ix[] result = new DigitalSensorDesc_Ix[length];
     int next = 0;
     for (int i=0; i<sensArray.length; i++)
       for (int j=0; j<sensArray[i].length; j++)
          result[next++] = sensArray[i][j];

     return result;
  }

  public static DigitalMultiValueSensorDesc_Ix[] sum(DigitalMultiValueSensorDesc_Ix[][] sensArray)
  {
     int length = 0;
     for (int i=0; i<sensArray.length; i++)
       length += sensArray[i].length;

     DigitalMultiValueSensorDesc_Ix[] result = new DigitalMultiValueSensorDesc_Ix[length];
     int next = 0;
     for (int i=0; i<sensArray.length; i++)
       for (int j=0; j<sensArray[i].length; j++)
          result[next++] = sensArray[i][j];

     return result;
  }

  public static AnalogSensorDesc_Ix[] sum(AnalogSensorDesc_Ix[][] sensArray)
  {
     int length = 0;
     for (int i=0; i<sensArray.length; i++)
       length += sensArray[i].length;

     AnalogSensorDesc_Ix[] result = new AnalogSensorDesc_Ix[length];
     int next = 0;
     for (int i=0; i<sensArray.length; i++)
       for (int j=0; j<sensArray[i].length; j++)
          result[next++] = sensArray[i][j];

     return result;
  }
}
