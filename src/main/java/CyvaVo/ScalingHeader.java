/*
 * Holds the fixed header of one scaling of a measurement: which measurement it belongs to, who
 * scaled it (identity, names, whether human, rank), when it was submitted, its format, quality,
 * confidence score and whether it is zipped. Every field is final and set once by the constructor,
 * so an instance never changes after creation and each getter simply returns the stored value.
 * ScalerForMeasurement pairs one of these with a Scaler and rejects a null header.
 */
package CyvaVo;

import General.TimeScale;

  /**
     Header information for each scaling of a measurement
   */
  public class ScalingHeader
  {
    private final long measurementID;
    private final int scalerID;
    private final TimeScale submissionUT;
    private final String formatName;
    private final float quality;
    private final boolean zipped;
    private final int confidenceScore;
    private final String scalerLogName;
    private final String scalerFirstName;
    private final String scalerLastName;
    /**
     * A plain boolean, so unlike Scaler's nature field it cannot record an unknown nature.
     */
    private final boolean scalerIsHuman;
    private final double scalerRank;

    /**
     * Stores each argument exactly as passed, with no checks, so null strings or a null submission
     * time are kept and returned by the getters.
     */
    public ScalingHeader(long measurementID, int scalerID,
            TimeScale submissionUT, String formatName,
            float quality, boolean zipped, int confidenceScore,
            String scalerLogName, String scalerFirstName,
            String scalerLastName,
            boolean scalerIsHuman, double scalerRank)
    {
      this.measurementID = measurementID;
      this.scalerID = scalerID;
      this.submissionUT = submissionUT;
      this.formatName = formatName;
      this.quality = quality;
      this.zipped = zipped;
      this.confidenceScore = confidenceScore;
      this.scalerLogName = scalerLogName;
      this.scalerFirstName = scalerFirstName;
      this.scalerLastName = scalerLastName;
      this.scalerIsHuman = scalerIsHuman;
      this.scalerRank = scalerRank;
    }

    public long getMeasurementID() {
      return measurementID;
    }

    public int getScalerID() {
      return scalerID;
    }

    public TimeScale getSubmissionUT() {
      return submissionUT;
    }

    public String getFormatName() {
      return formatName;
    }

    public float getQuality() {
      return quality;
    }

    /**
     * @return True if the scaling is zipped
     */
    public boolean isZipped() {
      return zipped;
    }

    public int getConfidenceScore() {
      return confidenceScore;
    }

    public String getScalerLogName() {
      return scalerLogName;
    }

    public String getScalerFirstName() {
      return scalerFirstName;
    }

    public String getScalerLastName() {
      return scalerLastName;
    }

    public boolean isScalerIsHuman() {
      return scalerIsHuman;
    }

    public double getScalerRank() {
      return scalerRank;
    }


  }
