package General;

public class FixedFormat {
    private int length;
    private int decimals;
    /**
     * When decimals is 0, a trailing point takes one extra character of length.
     */
    private boolean pointIsAlwaysNeeded;    //Relevant only for decimals = 0
    private boolean discardTrailingZeros = true;

    public FixedFormat(int length, int decimals) {
       this(length, decimals, false);
    }

    public FixedFormat(int length, int decimals, boolean pointIsAlawaysNeeded){
       if (length < 1)
           throw new IllegalArgumentException("length is less than 1");
       if (decimals < 0)
           throw new IllegalArgumentException("decimals is less than 0");
       // Checks the field, not the parameter, which is still false here, so the point is never
       // counted in this check.
       int minLength = 1 + ((pointIsAlwaysNeeded)? 1 : 0) + decimals;
       if (length < minLength)
           throw new IllegalArgumentException("length is loo small");
       this.length  = length;
       this.decimals = decimals;
       this.pointIsAlwaysNeeded = pointIsAlawaysNeeded;
   }

   public boolean getPointIsAlwaysNeededEnabled(){
       return pointIsAlwaysNeeded;
   }

   public void setPointIsAlwaysNeededEnabled(boolean value){
       // With no decimals, turning the point on or off adjusts length so the digit width stays the
       // same.
       if (value != pointIsAlwaysNeeded){
           pointIsAlwaysNeeded = value;
           if (decimals == 0){
              if (pointIsAlwaysNeeded)
                  length++;
              else
                  length--;
           }
       }
   }

   /**
    * Set flag to discard trailing zeros (for decimals > 0)
    * @param value - true to discard trailing zeros
    */
   public void setDiscardTrailingZerosEnabled(boolean value){
       discardTrailingZeros = value;
   }

    public boolean getDiscardTrailingZerosEnabled(){
       return discardTrailingZeros;
   }

   public String format (double value){
       return format(value, discardTrailingZeros);
   }

   public String format (double value, boolean discardTrailingZeros){
       String str;
       if (decimals > 0){
          str = FC.doubleToString(value, decimals, discardTrailingZeros);
       }
       else {
          if (!pointIsAlwaysNeeded)
             str = "" + (int)Math.round(value);   //Get String view of int
          else
             str = (int)Math.round(value) + ".";   //Get String view of int
       }
       // Values that do not fit become a sign followed by length-1 asterisks; zero counts as "-".
       if (str.length() > length){
           str = ((value > 0)? "+" : "-") + StrUtil.repeat('*', length - 1);
       }
       return str;
   }

   public int getLength(){
       return length;
   }

   public int getDecimals(){
       return decimals;
   }

   /**
    * Creates format for fixed point format number
    * @param minimum minimum possible value
    * @param maximum maximum possible value
    * @param granulation minimum difference between two different values
    * @return format suitable for text representation of any value between minimum and maximum separated by granulation at least
    */
   public static FixedFormat createFormat(double minimum, double maximum, double granulation){
       if (granulation <= 0)
           throw new IllegalArgumentException("granulation is <= 0, " + granulation);
           // Granulation is capped at 1, and the bounds are rounded toward integers so only their
           // digit counts matter.
           if (granulation > 1)
              granulation = 1.0D;
           if (minimum >= 0)
              minimum = Math.rint(minimum);
           else
              minimum = Math.floor(minimum);
           if (maximum >= 0)
              maximum = Math.rint(maximum);
           else
              maximum = Math.ceil(maximum);
       int length = Math.max((""+(int)minimum).length(), (""+(int)maximum).length());
       int decimals = 0;
       if (granulation < 1.0D){
           // The number of decimals is the digit count of 1/g-1. Example: g=0.01 gives 99, so 2
           // decimals; g=0.5 gives 1, so 1 decimal.
           decimals = (""+Math.max(0, (int)(1.0D/granulation - 1.0D))).length();
       }
       if (decimals > 0){
           // Example: range -5..120 with g=0.1 gives width 3, plus 1 for the point and 1 decimal,
           // so length 5.
           length += 1 + decimals;   //1 for point
       }
       return new FixedFormat(length, decimals);
   }

}
