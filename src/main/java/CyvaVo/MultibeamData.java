/*
 * Computes per-antenna phases and the values getReImByPhase derives from them, for steering a beam
 * 30 degrees from zenith. Beam index 0 uses azimuth 0, and indices 1 to 6 use the six azimuths 60
 * degrees apart built in the static block. setFrequency_Hz must run before any phase call, because
 * const1 depends on the wavelength it leaves in lambda; the asserts catch a zero lambda only when
 * assertions are enabled.
 */
package CyvaVo;

import General.BeamData;
import General.ExtMath;
import General.TimeScale;

/**
 * MultibeamData - for utilities in case of multibeam
 * antenna system data.
 *
 */
public class MultibeamData extends BeamData
{

    private static final double ZENITH=30.; // 30 degrees
    private static final double INC_AZIMUTH=60.; // 60 degrees
    private static final double START_AZIMUTH=270.; // 270 degrees

    private static final double[] AZIMUTH;
    static
    {
        AZIMUTH=new double[6];
        AZIMUTH[0]=START_AZIMUTH;
        // rangeAngle_deg wraps each step, so 30-60=-30 becomes 330.
        for(int i=1;i<AZIMUTH.length;i++)
        {
            // 270., 210., 150., 90., 30., 330.
            AZIMUTH[i]=ExtMath.rangeAngle_deg(AZIMUTH[i-1]-INC_AZIMUTH);
        }
    }

    /**
     * Declared after the static block, so AZIMUTH is already filled when these tables are built;
     * each has seven entries, one more than AZIMUTH.
     */
    private static final double[] COS_AZIMUTH={Math.cos(Math.toRadians(0.)),
                                               Math.cos(Math.toRadians(AZIMUTH[0])),
                                               Math.cos(Math.toRadians(AZIMUTH[1])),
                                               Math.cos(Math.toRadians(AZIMUTH[2])),
                                               Math.cos(Math.toRadians(AZIMUTH[3])),
                                               Math.cos(Math.toRadians(AZIMUTH[4])),
                                               Math.cos(Math.toRadians(AZIMUTH[5]))};

    private static final double[] SIN_AZIMUTH={Math.sin(Math.toRadians(0.)),
                                               Math.sin(Math.toRadians(AZIMUTH[0])),
                                               Math.sin(Math.toRadians(AZIMUTH[1])),
                                               Math.sin(Math.toRadians(AZIMUTH[2])),
                                               Math.sin(Math.toRadians(AZIMUTH[3])),
                                               Math.sin(Math.toRadians(AZIMUTH[4])),
                                               Math.sin(Math.toRadians(AZIMUTH[5]))};

    private double const1;

    public MultibeamData(Station station,TimeScale timeUT)
    {
        super(station.getSys(timeUT).getAntGeographicCoords());
    }

    public MultibeamData(double[][] antCoordsGeogr)
    {
        super(antCoordsGeogr);
    }

    public void setFrequency_Hz(double frequency_Hz)
    {
        super.setFrequency_Hz(frequency_Hz);

        // Equals π/λ because sin 30° is 0.5; λ=30 m gives about 0.1047 rad per metre.
        const1=2*Math.PI*Math.sin(Math.toRadians(ZENITH))/lambda;
    }

    public double[] getPhasesForAllAntennas(int beamNumb)
    {
        // One entry per row of antCoords, in antenna order.
        double[] result =new double[antCoords.length];
        for(int i=0;i<antCoords.length;i++)
            result[i]=getPhaseForOneAntenna(beamNumb,i);

        return result;
    }

    public double[][] getDataForAllAntennas(int beamNumb)
    {
        double[][] result =new double[antCoords.length][];
        for(int i=0;i<antCoords.length;i++)
            result[i]=getDataForOneAntenna(beamNumb,i);

        return result;
    }

    public double getPhaseForOneAntenna(int beamNumb,int antenNumb)
    {
        assert lambda!=0: "frequency was not set";

        // beamNumb must lie in 0 to 6 or the table lookup throws.
        return getPhaseForOneAntenna(const1,COS_AZIMUTH[beamNumb],SIN_AZIMUTH[beamNumb],antenNumb);
    }

    public double[] getDataForOneAntenna(int beamNumb,int antenNumb)
    {
        assert lambda!=0: "frequency was not set";

        double phase=getPhaseForOneAntenna(const1,COS_AZIMUTH[beamNumb],SIN_AZIMUTH[beamNumb],antenNumb);

        return getReImByPhase(phase);
    }
}
