package General;

/**
 * A model of the topside plasma profile.
 */
public interface TopsideDensityModel {

   /**
    * @param height_km the input altitudinal level of the topside
    * @return the modeled plasma frequency in [MHz]
    */
   public double getModelFrequency_MHz(double height_km);

   /**
    * @param height_km the input altitudinal level of the topside
    * @return the modeled plasma electron density in [m^-3]
    */
   public double getModelDensity_m3(double height_km);
}
