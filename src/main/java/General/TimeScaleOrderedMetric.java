package General;

/**
 * The Time Scale Ordered metric.
 */
public class TimeScaleOrderedMetric extends TimeOrderedMetric {
   private double timeInMinutes;

   /**
    * @param time default time
    */
   public TimeScaleOrderedMetric(TimeScale time) {
      // Stores the minutes value at construction; a null time throws NullPointerException.
      this.timeInMinutes = time.getTimeInMinutes();
   }

   /**
    * @param timeInMinutes default time
    */
   public TimeScaleOrderedMetric(double timeInMinutes) {
      this.timeInMinutes = timeInMinutes;
   }

   /**
    * @return the time's label is measured in minutes
    */
   @Override
   public double getTimeInMinutes() {
      return timeInMinutes;
   }
}
