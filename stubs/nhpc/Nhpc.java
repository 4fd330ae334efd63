/*
 * Stand-in for the external true-height profile program nhpc, which the autoscaler runs as
 * "<share>/nhpc input.SAO output.SAO 0 0.01" (ARTIST.TraceClassificator.calculateProfileWithNHPC)
 * and which cannot be had. Started by the launcher share/nhpc with the share folder first. It
 * reads the SAO record with the project's own reader, turns the O-trace virtual heights into a
 * true-height profile from 0.2 MHz by lamination without the magnetic field, and writes the
 * record as SAO 4.3 with the E and F2 true-height coefficients, the profile heights, plasma
 * frequencies and densities and the peak heights; all else is copied. Exit code 0 with the
 * output written, 1 when the record holds no trace to invert or cannot be read or written.
 */
package nhpc;

import CyvaVo.FullProfile;
import CyvaVo.NO_VALUE;
import CyvaVo.ProfileRebuilder;
import CyvaVo.SaoFile;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.FileRW;

import java.util.ArrayList;
import java.util.List;

public class Nhpc
{
    /** Chebyshev coefficients of the E and F2 layers, as many as an SAO record holds. */
    private static final int COEFFICIENTS_E = 3, COEFFICIENTS_F = 5;
    /** Plasma frequency (MHz) at which the profile starts, where the profile's bounds start. */
    private static final double START_MHZ = 0.2;

    private static final List<Double> heights = new ArrayList<Double>();
    private static final List<Double> frequencies = new ArrayList<Double>();

    public static void main(String[] args)
    {
        try
        {
            CommonConst.setShareResourcesDir(args[0]);
            SourcesList sl = new SourcesList("NHPC");
            sl.readFile(args[1], null, false);
            sl.readRecord(0, SourcesList.READ_SCALING_ONLY);
            if (!invert(sl.SC))
            {
                System.err.println("nhpc: no E or F trace to invert in " + args[1]);
                System.exit(1);
            }
            sl.SC.resetHowMany();
            try (FileRW fout = new FileRW(args[2], "rw"))
            {
                if (!new SaoFile().saveOneRecord(sl.SC, fout, 43))
                    System.exit(1);
            }
        }
        catch (Exception ex)
        {
            System.err.println("nhpc: " + ex);
            System.exit(1);
        }
        System.exit(0);
    }

    /** Sets the true-height profile of SC from its E, F1 and F2 O-traces; false without traces. */
    static boolean invert(Scalings SC)
    {
        int endE = -1;
        if (SC.E())
        {
            laminate(SC, SC.start_E(), SC.end_E());
            if (heights.size() > 1)
            {
                addPeak(SC.valueExist(8) ? SC.get(8) : 0);
                endE = heights.size() - 1;
                SC.th.ce = ProfileRebuilder.fitChebyshevLayer(toArray(heights), toArray(frequencies), 0, endE,
                                                             COEFFICIENTS_E);
                SC.set(14, heights.get(endE), 48);
            }
        }
        int startF = Math.max(endE, 0);
        if (SC.F1())
            laminate(SC, SC.start_F1(), SC.end_F1());
        if (SC.F2())
            laminate(SC, SC.start_F2(), SC.end_F2());
        if (heights.size() - startF < 2)
            return endE > 0 && setProfile(SC, endE, -1, -1);
        addPeak(SC.valueExist(0) ? SC.get(0) : 0);
        int endF = heights.size() - 1;
        double[] h = toArray(heights), f = toArray(frequencies);
        SC.th.cf = ProfileRebuilder.fitChebyshevLayer(h, f, startF, endF, COEFFICIENTS_F);
        SC.th.cf.zhalfNm = heightOf(h, f, f[endF] / Math.sqrt(2));
        SC.set(31, h[endF], 48);
        SC.set(33, SC.th.cf.zhalfNm, 48);
        if (SC.F1() && SC.valueExist(1))
            SC.set(32, heightOf(h, f, SC.get(1)), 48);
        return setProfile(SC, endE, startF, endF);
    }

    /**
     * Appends the true heights of the trace points between the pixels from and to. Each point
     * above the last profile point adds a slab of plasma frequency half-way between the two:
     * its thickness is what the virtual height leaves after the group path through the slabs
     * below, each slab's thickness times 1 / sqrt(1 - (fN / f)^2). The profile starts at
     * START_MHZ at the first point's virtual height, so the first point lies there too.
     */
    static void laminate(Scalings SC, int from, int to)
    {
        for (int x = from; x <= to; x++)
        {
            double virtual = SC.oH[x];
            double f = SC.DP.pixels_to_freq(x);
            if (NO_VALUE.heightKM(virtual))
                continue;
            if (heights.isEmpty())
            {
                heights.add(virtual);
                frequencies.add(START_MHZ);
            }
            int n = heights.size();
            if (f <= frequencies.get(n - 1))
                continue;
            double path = heights.get(0);
            for (int k = 1; k < n; k++)
                path += (heights.get(k) - heights.get(k - 1)) / slabFactor(f, frequencies.get(k - 1), frequencies.get(k));
            double thickness = (virtual - path) * slabFactor(f, frequencies.get(n - 1), f);
            heights.add(heights.get(n - 1) + Math.max(thickness, 0));
            frequencies.add(f);
        }
    }

    /** sqrt(1 - (fN / f)^2) for the slab between plasma frequencies f1 and f2. */
    private static double slabFactor(double f, double f1, double f2)
    {
        double x = (f1 + f2) / 2 / f;
        return Math.sqrt(1 - x * x);
    }

    /**
     * Appends the layer peak at the critical frequency fc on the parabola through the last two
     * profile points; without a critical frequency above the last point that point is the peak.
     */
    static void addPeak(double fc)
    {
        int n = heights.size();
        double f1 = frequencies.get(n - 2), f2 = frequencies.get(n - 1);
        if (fc <= f2 || fc >= NO_VALUE.MHZ)
            return;
        double d1 = Math.sqrt(1 - f1 * f1 / (fc * fc)), d2 = Math.sqrt(1 - f2 * f2 / (fc * fc));
        double halfThickness = (heights.get(n - 1) - heights.get(n - 2)) / (d1 - d2);
        heights.add(heights.get(n - 1) + halfThickness * d2);
        frequencies.add(fc);
    }

    /** Height of plasma frequency fc on the profile, interpolated linearly. */
    private static double heightOf(double[] h, double[] f, double fc)
    {
        for (int i = 1; i < h.length; i++)
            if (f[i] >= fc)
                return h[i - 1] + (h[i] - h[i - 1]) * (fc - f[i - 1]) / (f[i] - f[i - 1]);
        return h[h.length - 1];
    }

    private static boolean setProfile(Scalings SC, int endE, int startF, int endF)
    {
        SC.th.fullProfile = new FullProfile();
        SC.th.fullProfile.set(toArray(heights), toArray(frequencies), endE < 0 ? -1 : 0, endE, -1, -1, startF, endF);
        return true;
    }

    private static double[] toArray(List<Double> list)
    {
        double[] a = new double[list.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = list.get(i);
        return a;
    }
}
