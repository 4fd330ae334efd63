package General;

/**
 * The class represents a vertical topside profile as the alpha Chapmanian layer.
 */
public class TopsideProfileAlphaChapman implements TopsideDensityModel {
   /**
    * These values mean "not set"; the assertions in getModelFrequency_MHz check for them.
    */
   protected double peakHeight_km =9999D;
   protected double criticalFrequency_MHz = 999.9D;
   protected double peakScaleHeight_km =9999D;

   /**
    * @return the height of the topside peak
    */
   public double getPeakHeight_km() {
      return peakHeight_km;
   }

   public void setPeakHeight_km(double peakHeight_km) {
      this.peakHeight_km = peakHeight_km;
   }

   public double getCriticalFrequency_MHz() {
      return criticalFrequency_MHz;
   }

   public void setCriticalFrequency_MHz(double criticalFrequency_MHz) {
   this.criticalFrequency_MHz = criticalFrequency_MHz;
}

   public double getPeakScaleHeight_km() {
      return peakScaleHeight_km;
   }

   public void setPeakScaleHeight_km(double scaleHeight_km) {
      this.peakScaleHeight_km = scaleHeight_km;
   }

   /**
    * @return the modeled plasma frequency in [MHz]
    */
   @Override
   public double getModelFrequency_MHz(double height_km) {
      // Checked only when assertions are enabled; otherwise the placeholder values are used as
      // they are.
      assert height_km != 9999D;
      assert peakScaleHeight_km != 9999D;
      assert criticalFrequency_MHz != 999.9D;
      // z is the height above the peak in scale heights. At the peak z = 0 and the factor is
      // exp(0) = 1, so the result is the critical frequency. One scale height above, z = 1 and the
      // factor is exp(-0.184) ≈ 0.83.
      double z = (height_km - peakHeight_km) / peakScaleHeight_km;
      return criticalFrequency_MHz * Math.exp(0.5*(1D - z - Math.exp(-z)));
   }

   /**
    * @return the modeled plasma electron density in [m^-3]
    */
   @Override
   public double getModelDensity_m3(double height_km) {
      return PlasmaMath.freq2density_m3(getModelFrequency_MHz(height_km));
   }
}
