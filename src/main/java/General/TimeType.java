package General;

import java.util.HashMap;
import java.util.Map;

/**
 * The types of time and its local modifications.
 */
public enum TimeType {
   UT("Universal Time", false),
   LMT("Local Mean Time", true),
   AZT("Abstract Zone Time", true);

   /**
    * Local types must be declared together after UT, starting with LMT. Their local ordinals are
    * ordinal minus this, so LMT is 0 and AZT is 1.
    */
   private static final int MIN_LOCAL_TIME_ORDINAL = LMT.ordinal();
   private static final Map<String, TimeType> MAP_BY_NAME = new HashMap<String, TimeType>();

   // initialization of maps
   static {
     for(TimeType timeType: values()) {
       // Names must be unique; a duplicate throws during class loading.
       if (MAP_BY_NAME.put(timeType.getName(), timeType) != null) {
         throw new RuntimeException("design error: value " + timeType + " duplicated");
       }
     }
   }

   private final String name;
   private final boolean local;

   /**
    * @param name the name of the time type
    * @param local true if the time type is local
    */
   private TimeType(String name, boolean local) {
      this.name = name;
      this.local = local;
   }

   public String getName() {
      return name;
   }

   public boolean isLocal() {
      return local;
   }

   /**
    * @return the local time id
    */
   public int getLocalOrdinal() {
      // Only local types have a local ordinal; UT throws.
      if(local)
         return ordinal() - MIN_LOCAL_TIME_ORDINAL;
      else
         throw new RuntimeException("illegal call");
   }

   /**
    * @param localTimeOrdinal the local time id
    * @return the local time type by its ordinal
    */
   public static TimeType getLocalTimeByItsOrdinal(int localTimeOrdinal) {
      // Out-of-range ordinals yield null rather than throwing; the valid range is 0 to 1 here.
      if (localTimeOrdinal < 0 || localTimeOrdinal >= values().length - MIN_LOCAL_TIME_ORDINAL)
        return null; // error
      return values()[MIN_LOCAL_TIME_ORDINAL + localTimeOrdinal];
   }

   /**
    * @return the string array of the local time type names. The array's indexes start from zero
    */
   public static String[] getLocalTimeTypeNames() {
      String[] names = new String[values().length - MIN_LOCAL_TIME_ORDINAL];
      for(int i = 0; i < names.length; i++) {
         // Never null, since i stays within the range checked by getLocalTimeByItsOrdinal.
         names[i] = getLocalTimeByItsOrdinal(i).getName();
      }
      return names;
   }

   /**
    * @param name the name of the time type
    * @return the time type by its name
    */
   public static TimeType getByName(String name) {
      return MAP_BY_NAME.get(name);
   }
}
