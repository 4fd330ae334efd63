package General;

import edu.zenvero.ssl.common.OrderedMetricable;

/**
 * The Time Ordered metric
 */
public abstract class TimeOrderedMetric implements OrderedMetricable<TimeOrderedMetric>, TimeMarked {
   /**
    * Read once at class initialization; later changes to the common format are not seen here.
    */
   private final static String FILE_TIME_FORMAT = CommonConst.getFileTimeFormat();

   /**
    * @return a time scale, if error, then null
    */
   public TimeScale getTime() {
      double time = getTimeInMinutes();
      // A NaN time yields null, never a TimeScale.
      if (!Double.isNaN(time)) {
         return new TimeScale(time);
      } else {
         return null;
      }
   }

   /**
    * Compares by the sign of the difference of the times in minutes; 1 if the other is null or a time is NaN
    * {@inheritDoc}
    */
   @Override
   public int compareTo(TimeOrderedMetric timeOrderedMetric) {
      // Only the sign of the difference is used, so 10.0 vs 10.4 gives -1 and equal times give 0.
      // A null argument or a NaN time on either side gives 1.
      if(timeOrderedMetric != null) {
         double time1 = getTimeInMinutes();
         double time2 = timeOrderedMetric.getTimeInMinutes();
         if (!Double.isNaN(time1) && !Double.isNaN(time2))
            return (int) Math.signum(time1 - time2);
      }
      return 1;
    }

   /**
    * @param timeOrderedMetric the other time item for distance calculation
    * @return the distance between this date and the other one
    */
   @Override
   public double dist(TimeOrderedMetric timeOrderedMetric) {
      // NaN when the other item is null or either time is NaN; otherwise the absolute difference
      // in minutes, e.g. 90.0 and 30.0 give 60.0.
      double dist = Double.NaN;
      if(timeOrderedMetric != null) {
         double time1 = getTimeInMinutes();
         double time2 = timeOrderedMetric.getTimeInMinutes();
         if (!Double.isNaN(time1) && !Double.isNaN(time2)) {
            dist = Math.abs(time1 - time2);
         }
      }
      return dist;
   }

   /**
    * Creates a file name (without extension) conforming the object's time
    */
   public String createFileName() {
      return getTimeAsString();
    }

   /**
    * Creates a file name (without extension) conforming the object's time
    * @param format the date format
    */
   public String createFileName(String format) {
      return getTimeAsString(format);
   }

   /**
    * Creates a temporary file name (without extension) conforming the object's time
    */
   public String createTempFileName() {
      return getTimeAsString();
   }

   /**
    * Creates a temporary file name (without extension) conforming the object's time
    * @param format the date format
    */
   public String createTempFileName(String format) {
      return getTimeAsString(format);
   }

   /**
    * @return the object's name conforming the object's time
    */
   public String createTempName() {
      return getTimeAsString(FILE_TIME_FORMAT);
   }

   /**
    * Creates a string that represents time
    * @param format the data format
    * @return a string that represents the object's name conforming the object's time
    */
   public String createTempName(String format) {
      return getTimeAsString(format);
   }

   /**
    * @return the object's name conforming the object's time
    */
   public String createName() {
      return getTimeAsString();
   }

   /**
    * Creates a string that represents time
    * @param format the data format
    * @return a string that represents the object's name conforming the object's time
    */
   public String createName(String format) {
      return getTimeAsString(format);
   }

   /**
    * @return the time as a string in the file time format
    * @see #getTimeAsString(String)
    */
   public final String getTimeAsString() {
      return getTimeAsString(FILE_TIME_FORMAT);
   }

   /**
    * @param format the string that represents the format of time
    * @return the time as a string
    * @see #getTime()
    */
   public final String getTimeAsString(String format) {
      // Requires a non-NaN time: getTime() returns null then, and this call throws
      // NullPointerException.
      return getTime().toFormatUT(format);
   }
}
