package General;

import java.util.HashMap;
import java.util.Map;

/**
 * The enumeration of time measures used for labeling time axises.
 */
public enum TimeMeasure {
   /**
    * Declaration order is the unit order; ordinal drives getPrev, getNext and the comparisons.
    * qtyInNextUnits counts this unit in the next one, e.g. 1000 ms make 1 s and a month is taken
    * as 30 days. Zero marks the last unit.
    */
   TM_MILLISECOND(1, 1000, "ms", "ms", "millisecond"),
   TM_SECOND(2, 60, "s", "sec", "second"),
   TM_MINUTE(3, 60, "m", "min", "minute"),
   TM_HOUR(4, 24, "h", "hr", "hour"),
   TM_DAY(5, 30, "day", "day", "day"),
   TM_MONTH(6, 12, "mo", "mon", "month"),
   TM_YEAR(7, 10, "y", "yr", "year"),
   TM_DECENNIUM(8, 10, "dec", "decen", "decennium"),
   TM_CENTENNIUM(9, 10, "cen", "centen", "centennium"),
   TM_MILLENNIUM(10, 0, "mil", "millen", "millennium");

   private static final Map<Integer, TimeMeasure> MAP_BY_ID = new HashMap<Integer, TimeMeasure>();
   private static final Map<String, TimeMeasure> MAP_BY_SHORTNAME = new HashMap<String, TimeMeasure>();
   private static final Map<String, TimeMeasure> MAP_BY_NAME = new HashMap<String, TimeMeasure>();
   private static final Map<String, TimeMeasure> MAP_BY_FULLNAME = new HashMap<String, TimeMeasure>();

   // initialization of maps
   static {
      // Runs at class load; any failed check throws and leaves the enum unusable. Since duplicate
      // ids are caught first, the order check makes ids strictly ascending.
      boolean first = true;
      int prevId = 0;
      for(TimeMeasure timeMeasure: values()) {
         if(MAP_BY_ID.put(timeMeasure.getId(), timeMeasure) != null) {
            throw new RuntimeException("Design error: id, " + timeMeasure.getId() + ", is duplicated");
         }
         if(!first && timeMeasure.getId() < prevId) {
            throw new RuntimeException("Design error: id's are not in acsending order");
         }
         first = false;
         prevId = timeMeasure.getId();

         // The short name, name and full name must each be unique across all units, or the lookups
         // below would be ambiguous.
         if(MAP_BY_SHORTNAME.put(timeMeasure.getShortName(), timeMeasure) != null) {
            throw new RuntimeException("Design error: short name, " + timeMeasure.getShortName() + ", is duplicated");
         }
         if(MAP_BY_NAME.put(timeMeasure.getName(), timeMeasure) != null) {
            throw new RuntimeException("Design error: name, " + timeMeasure.getName() + ", is duplicated");
         }
         if(MAP_BY_FULLNAME.put(timeMeasure.getFullName(), timeMeasure) != null) {
            throw new RuntimeException("Design error: full name, " + timeMeasure.getFullName() + ", is duplicated");
         }
      }
   }

   private static final String MSG_ERR_START = "Design error: ";
   private static final String MSG_ERR_END = ", is duplicated";

   private final int id;
   private final int qtyInNextUnits;
   private final String shortName;
   private final String name;
   private final String fullName;

   /**
    * @param id - the unique integer ID
    * @param qtyInNextUnits - the quantity in the next units, N.B. if is zero => the last unit
    * @param shortName - the short name for a file
    * @param name - the name for a label
    * @param fullName - the full name for a label
    */
   private TimeMeasure(int id, int qtyInNextUnits, String shortName, String name, String fullName) {
      this.id = id;
      this.qtyInNextUnits = qtyInNextUnits;
      this.shortName = shortName;
      this.name = name;
      this.fullName = fullName;
   }

   /**
    * @return the unique integer ID
    */
   public int getId() {
      return id;
   }

   /**
    * @return the quantity in the next units, N.B. if is zero => the last unit
    */
   public int getQtyInNextUnits() {
      return qtyInNextUnits;
   }

   /**
    * @return the short name for a file
    */
   public String getShortName() {
      return shortName;
   }

   /**
    * @return the name for a label
    */
   public String getName() {
      return name;
   }

   /**
    * @return the full name for a label
    */
   public String getFullName() {
      return fullName;
   }

   /**
    * @return true if this unit is the first (the least), otherwise - false
    */
   public boolean isFirst() {
      if(ordinal() == 0) return true;
      else return false;
   }

   /**
    * @return true if this unit is the last, otherwise - false
    */
   public boolean isLast() {
      if(ordinal() == values().length - 1) return true;
      else return false;
   }

   /**
    * @return the previous unit if it exists, otherwise (if this is the first unit) - null
    */
   public TimeMeasure getPrev() {
      if(!isFirst())
         return values()[ordinal() - 1];
      else
         return null;
   }

   /**
    * @return the next unit if it exists, otherwise (if this is the last unit) - null
    */
   public TimeMeasure getNext() {
      if(!isLast())
         return values()[ordinal() + 1];
      else
         return null;
   }

   /**
    * @param timeMeasure - the time measure to compare with
    * @return true if this unit is less than the input time measure
    */
   public boolean isLessThan(TimeMeasure timeMeasure) {
      // Compares by declaration order, not by id; a null argument throws NullPointerException.
      if(ordinal() < timeMeasure.ordinal()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * @param timeMeasure - the time measure to compare with
    * @return true if this unit is less than or equal to the input time measure
    */
   public boolean isLessOrEqualThan(TimeMeasure timeMeasure) {
      if(ordinal() <= timeMeasure.ordinal()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns the time measure by an integer ID
    * @param id - the unique integer ID
    * @return time measure by an integer ID
    */
   public static TimeMeasure get(int id) {
      // Returns null for an id that no unit has.
      return MAP_BY_ID.get(id);
   }

   /**
    * Returns the time measure by a short name
    * @param shortName - the shortName of the time measure
    * @return time unit by a short name
    */
   public static TimeMeasure getByShortName(String shortName) {
      // Returns null for an unknown short name.
      return MAP_BY_SHORTNAME.get(shortName);
   }

   /**
    * Returns the time measure by a name
    * @param name - the name of the time measure
    * @return time unit by a name
    */
   public static TimeMeasure getByName(String name) {
      return MAP_BY_NAME.get(name);
   }

   /**
    * Returns the time measure by a full name
    * @param fullName - the fullname of the time measure
    * @return time unit by a full name
    */
   public static TimeMeasure getByFullName(String fullName) {
      return MAP_BY_FULLNAME.get(fullName);
   }

   /**
    * Returns an array of strings of the fullNames of the time unit measures
    * @param minMeasure - the minimum time measure, which is used
    * @param maxMeasure - the maximum time measure, which is used
    * @return an array of strings of the fullNames of the time unit measures starting with minMeasure
    * and ending with maxMeasure
    */
   public static String[] getFullNames(TimeMeasure minMeasure, TimeMeasure maxMeasure) {
      // getQty validates the arguments first, so null or reversed bounds throw before the loop.
      // Example: TM_SECOND to TM_HOUR gives {"second", "minute", "hour"}.
      String[] fullNames = new String[TimeMeasure.getQty(minMeasure, maxMeasure)];
      int index = 0;
      for(TimeMeasure timeMeasure: TimeMeasure.values()) {
         if(minMeasure.isLessOrEqualThan(timeMeasure) && timeMeasure.isLessOrEqualThan(maxMeasure)) {
            fullNames[index++] = timeMeasure.getFullName();
         }
      }
      return fullNames;
   }

   /**
    * @param minMeasure - the minimum time measure, which is used
    * @param maxMeasure - the maximum time measure, which is used
    * @return the quantity of time measures starting with minMeasure and ending with maxMeasure
    */
   public static int getQty(TimeMeasure minMeasure, TimeMeasure maxMeasure) {
      if (minMeasure == null) {
         throw new IllegalArgumentException("minMeasure == null");
      }
      if (maxMeasure == null) {
         throw new IllegalArgumentException("maxMeasure == null");
      }
      // Equal bounds are allowed and count as one unit.
      if (maxMeasure.isLessThan(minMeasure)) {
         throw new IllegalArgumentException("maxMeasure < minMeasure");
      }
      int qty = 0;
      for(TimeMeasure timeMeasure: TimeMeasure.values()) {
         if(minMeasure.isLessOrEqualThan(timeMeasure) && timeMeasure.isLessOrEqualThan(maxMeasure)) {
            qty++;
         }
      }
      return qty;
   }
}
