/*
 * Holds a high and a low magnetic latitude limit, 60 and 30 by default, and loads or stores them
 * in ApplicationProperties under keys that start with a caller-chosen prefix, so several option
 * sets can share one properties store.
 */
package CyvaVo;

import General.ApplicationProperties;

public class MagLatitudeOptions
   {
   private double highMagLatitude = 60;
   private double lowMagLatitude  = 30;

   private String prefix = "";

   public MagLatitudeOptions()
      {
      this("");
      }

   public MagLatitudeOptions(String prefix)
      {
      this.prefix = prefix;
      // Every new instance starts from the defaults, whatever the prefix, until get is called.
      setDefaults();
      }

   public String getPrefix()
      {
      return prefix;
      }

   public void setPrefix(String prefix)
      {
      this.prefix = prefix;
      }

   public void setDefaults()
      {
      highMagLatitude = 60;
      lowMagLatitude  = 30;
      }

   public void get(ApplicationProperties props)
      {
      highMagLatitude = props.get(prefix + "HighMagLatitude", highMagLatitude);
      lowMagLatitude  = props.get(prefix + "LowMagLatitude",  lowMagLatitude);
      }

   public void put(ApplicationProperties props)
      {
      // With prefix "Map" the keys are "MapHighMagLatitude" and "MapLowMagLatitude"; an empty
      // prefix gives the bare names.
      props.put(prefix + "HighMagLatitude", highMagLatitude);
      props.put(prefix + "LowMagLatitude",  lowMagLatitude);
      }

      public void set(MagLatitudeOptions props)
         {
         // Copies only the two limits; the prefix stays as it was, unlike in clone.
         highMagLatitude = props.highMagLatitude;
         lowMagLatitude  = props.lowMagLatitude;
         }

   @Override
   public boolean equals(Object obj)
      {
      boolean result = false;
      if (obj != null && obj instanceof MagLatitudeOptions)
         {
         MagLatitudeOptions props = (MagLatitudeOptions)obj;

         // The prefix is ignored, and because doubles are compared with ==, a NaN limit never
         // equals anything.
         result =    highMagLatitude == props.highMagLatitude
                  && lowMagLatitude  == props.lowMagLatitude;
         }
      return result;
      }

   @Override
   public Object clone()
      {
      MagLatitudeOptions props = new MagLatitudeOptions();

      props.prefix = prefix;
      props.highMagLatitude = highMagLatitude;
      props.lowMagLatitude  = lowMagLatitude;

      return props;
      }

   public double getHighMagLatitude()
      {
      return highMagLatitude;
      }

   public void setHighMagLatitude(double highMagLatitude)
      {
      this.highMagLatitude = highMagLatitude;
      }

   public double getLowMagLatitude()
      {
      return lowMagLatitude;
      }

   public void setLowMagLatitude(double lowMagLatitude)
      {
      this.lowMagLatitude = lowMagLatitude;
      }

   }
