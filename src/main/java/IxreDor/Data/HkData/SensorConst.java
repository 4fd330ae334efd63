/*
 * Holds static sensor configuration for the whole process: parallel arrays of group mnemonics and
 * group types, six descriptor arrays split into digital, multi-value digital and analog kinds and
 * into static or dynamic, and the names of the cases for each kind. Setters store the caller's
 * array reference as is, and the descriptor setters first check that every element's isDynamic
 * flag matches the array they fill. Count getters treat an unset (null) array as empty, while
 * plain getters return null until a value is set.
 */
package IxreDor.Data.HkData;

import java.util.Arrays;

public class SensorConst
{
   /**
    * Must be sorted in the order Arrays.binarySearch expects, since getGroupType searches it;
    * groupTypes[i] is the type of groupMnemonics[i].
    */
   private static String[] groupMnemonics;
   private static int[] groupTypes;

   public static String[] getGroupMnemonics()
   {
      return groupMnemonics;
   }

   /**
    * Stores the reference without copying or sorting, so the caller must pass a sorted array whose
    * order matches the types given to setGroupTypes.
    */
   public static void setGroupMnemonics(String[] value)
   {
      groupMnemonics = value;
   }

   public static int[] getGroupTypes()
   {
      return groupTypes;
   }

   public static void setGroupTypes(int[] value)
   {
      groupTypes = value;
   }

   public static int getGroupType(String groupMnemonic)
   {
      // Binary search gives the index of an exact match or a negative value when the mnemonic is
      // absent. A match picks the type at the same index in the parallel array, and an absent
      // mnemonic gives -1.
      int index = Arrays.binarySearch(groupMnemonics, groupMnemonic);
      if (index >= 0)
        return groupTypes[index];

      return -1;
   }

   /**
    * Each array is set only through its checked setter, so a static array holds no dynamic sensors
    * and a dynamic one no static sensors; null means unset.
    */
   private static DigitalSensorDesc_Ix[] staticDigitalSensorsEnums;
   private static DigitalSensorDesc_Ix[] dynamicDigitalSensorsEnums;
   private static DigitalMultiValueSensorDesc_Ix[] staticDigitalMultiValueSensorsEnums;
   private static DigitalMultiValueSensorDesc_Ix[] dynamicDigitalMultiValueSensorsEnums;
   private static AnalogSensorDesc_Ix[] staticAnalogSensorsEnums;
   private static AnalogSensorDesc_Ix[] dynamicAnalogSensorsEnums;

   /**
    * The case name arrays are not checked; their lengths are what the case-count getters report.
    */
   private static String[] namesOfDigitalCases;
   private static String[] namesOfDigitalMultiValueCases;
   private static String[] namesOfAnalogCases;


   public static DigitalSensorDesc_Ix[] getStaticDigitalSensorsEnums()
   {
      return staticDigitalSensorsEnums;
   }

   public static void setStaticDigitalSensorsEnums(DigitalSensorDesc_Ix[] sensorsDesc)
   {
     // Null skips the check and clears the array. A wrong element throws before the assignment,
     // which leaves the previous array in place. The five setters below repeat this pattern, with
     // static and dynamic reversed where needed.
     if (sensorsDesc != null)
     {
      for (int i=0; i<sensorsDesc.length; i++)
         if (sensorsDesc[i].isDynamic())
           throw new IllegalArgumentException("not all sensors are static");
     }

     staticDigitalSensorsEnums = sensorsDesc;
   }

   public static DigitalSensorDesc_Ix[] getDynamicDigitalSensorsEnums()
   {
      return dynamicDigitalSensorsEnums;
   }

   public static void setDynamicDigitalSensorsEnums(DigitalSensorDesc_Ix[] sensorsDesc)
   {
     if (sensorsDesc != null)
     {
      for (int i=0; i<sensorsDesc.length; i++)
         if (!sensorsDesc[i].isDynamic())
           throw new IllegalArgumentException("not all sensors are dynamic");
     }

     dynamicDigitalSensorsEnums = sensorsDesc;
   }


   public static DigitalMultiValueSensorDesc_Ix[] getStaticDigitalMultiValueSensorsEnums()
   {
      return staticDigitalMultiValueSensorsEnums;
   }

   public static void setStaticDigitalMultiValueSensorsEnums(DigitalMultiValueSensorDesc_Ix[] sensorsDesc)
   {
     if (sensorsDesc != null)
     {
      for (int i=0; i<sensorsDesc.length; i++)
         if (sensorsDesc[i].isDynamic())
           throw new IllegalArgumentException("not all sensors are static");
     }

     staticDigitalMultiValueSensorsEnums = sensorsDesc;
   }

   public static DigitalMultiValueSensorDesc_Ix[] getDynamicDigitalMultiValueSensorsEnums()
   {
      return dynamicDigitalMultiValueSensorsEnums;
   }

   public static void setDynamicDigitalMultiValueSensorsEnums(DigitalMultiValueSensorDesc_Ix[] sensorsDesc)
   {
     if (sensorsDesc != null)
     {
      for (int i=0; i<sensorsDesc.length; i++)
         if (!sensorsDesc[i].isDynamic())
           throw new IllegalArgumentException("not all sensors are dynamic");
     }

     dynamicDigitalMultiValueSensorsEnums = sensorsDesc;
   }


   public static AnalogSensorDesc_Ix[] getStaticAnalogSensorsEnums()
   {
      return staticAnalogSensorsEnums;
   }

   public static void setStaticAnalogSensorsEnums(AnalogSensorDesc_Ix[] sensorsDesc)
   {
     if (sensorsDesc != null)
     {
      for (int i=0; i<sensorsDesc.length; i++)
         if (sensorsDesc[i].isDynamic())
           throw new IllegalArgumentException("not all sensors are static");
     }

     staticAnalogSensorsEnums = sensorsDesc;
   }

   public static AnalogSensorDesc_Ix[] getDynamicAnalogSensorsEnums()
   {
      return dynamicAnalogSensorsEnums;
   }

   public static void setDynamicAnalogSensorsEnums(AnalogSensorDesc_Ix[] sensorsDesc)
   {
     if (sensorsDesc != null)
     {
      for (int i=0; i<sensorsDesc.length; i++)
         if (!sensorsDesc[i].isDynamic())
           throw new IllegalArgumentException("not all sensors are dynamic");
     }

     dynamicAnalogSensorsEnums = sensorsDesc;
   }


   /**
    * Returns 0 rather than failing when the array was never set or was cleared with null.
    */
   public static int getNumberOfStaticDigitalSensors()
   {
     return (staticDigitalSensorsEnums != null)? staticDigitalSensorsEnums.length : 0;
   }

   public static int getNumberOfDynamicDigitalSensors()
   {
     return (dynamicDigitalSensorsEnums != null)? dynamicDigitalSensorsEnums.length : 0;
   }

   public static int getNumberOfStaticDigitalMultiValueSensors()
   {
     return (staticDigitalMultiValueSensorsEnums != null)? staticDigitalMultiValueSensorsEnums.length : 0;
   }

   public static int getNumberOfDynamicDigitalMultiValueSensors()
   {
     return (dynamicDigitalMultiValueSensorsEnums != null)? dynamicDigitalMultiValueSensorsEnums.length : 0;
   }

   public static int getNumberOfStaticAnalogSensors()
   {
     return (staticAnalogSensorsEnums != null)? staticAnalogSensorsEnums.length : 0;
   }

   public static int getNumberOfDynamicAnalogSensors()
   {
     return (dynamicAnalogSensorsEnums != null)? dynamicAnalogSensorsEnums.length : 0;
   }

   public static String[] getNamesOfDigitalCases()
   {
     return namesOfDigitalCases;
   }

   public static void setNamesOfDigitalCases(String[] names)
   {
     namesOfDigitalCases = names;
   }

   public static String[] getNamesOfDigitalMultiValueCases()
   {
     return namesOfDigitalMultiValueCases;
   }

   public static void setNamesOfDigitalMultiValueCases(String[] names)
   {
     namesOfDigitalMultiValueCases = names;
   }

   public static String[] getNamesOfAnalogCases()
   {
     return namesOfAnalogCases;
   }

   public static void setNamesOfAnalogCases(String[] names)
   {
     namesOfAnalogCases = names;
   }

   /**
    * The count comes from the length of the names array, so the number of cases equals the number
    * of names supplied.
    */
   public static int getNumberOfDigitalCases()
   {
     return (namesOfDigitalCases != null)? namesOfDigitalCases.length : 0;
   }

   public static int getNumberOfDigitalMultiValueCases()
   {
     return (namesOfDigitalMultiValueCases != null)? namesOfDigitalMultiValueCases.length : 0;
   }

   public static int getNumberOfAnalogCases()
   {
    return (namesOfAnalogCases != null)? namesOfAnalogCases.length : 0;
   }

}
