package General;

/**
 * An object marked with a time label.
 */
public interface TimeMarked {
   /**
    * @return the time's label is measured in minutes or NaN if error occurs
    */
   double getTimeInMinutes();
}
