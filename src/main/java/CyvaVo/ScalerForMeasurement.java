package CyvaVo;

  /**
     Holds together a scaler's identifying information, and information
     about the specific scaling made by this scaler.
   */
  public class ScalerForMeasurement
  {
    private final Scaler scaler;
    private final ScalingHeader scalingHeader;

    /**
     * Both arguments are required. Null throws IllegalArgumentException, so the getters never
     * return null.
     */
    public ScalerForMeasurement(Scaler scaler, ScalingHeader scalingHeader)
    {
      if (scaler == null)
        throw new IllegalArgumentException("scalers == null");
      if (scalingHeader == null)
        throw new IllegalArgumentException("scalingHeader == null");

      this.scaler = scaler;
      this.scalingHeader = scalingHeader;
    }

    public Scaler getScaler() {
      return scaler;
    }

    public ScalingHeader getScalingHeader() {
      return scalingHeader;
    }
  }
