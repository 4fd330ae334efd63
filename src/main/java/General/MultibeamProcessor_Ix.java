/*
 * Declares setters for a matrix with a spacing, a frequency, a zenith angle, an azimuth
 * restriction and a minimum in-phase amplitude percentage, plus methods that take two arrays and
 * return a BeamDirection or an in-phase sum.
 */
package General;

public interface MultibeamProcessor_Ix {

    public void setSystem(double mtx[][], double dx_m);

    public void setFreq_kHz(double freq_kHz);

    public void setZenithAngle_deg(double angle_deg);

    public void setAzimuthRestriction(double angle_deg[]);

    public void setMinInPhaseAmplitude_perc(int perc);

    public BeamDirection run(double s[], double a[]);

    public BeamDirection runOne(double s[], double a[], BeamDirection b);

    public double[] summInPhase(double freq_kHz, double zenDir_deg, double aziDir_deg, double s[], double a[]);

}
