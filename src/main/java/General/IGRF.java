package General;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Main geomagnetic field of the International Geomagnetic Reference Field (IGRF).
 * <p>
 * The field is synthesised from the Schmidt semi-normalised Gauss coefficients g(n,m), h(n,m)
 * of the file {@value #DATAFILE} in the shared resources directory. Coefficients are
 * interpolated linearly between the epochs of the table; after the last epoch they are
 * extrapolated with its secular variation.
 * <p>
 * After calc() the results are in the public fields: geocentric spherical components bR (up),
 * bT (towards south, along co-latitude), bF (east) and total B, all in nT; dip (inclination,
 * positive downward) and dec (declination, positive to the east) in degrees; fce, the electron
 * gyrofrequency in MHz.
 */
public class IGRF {
   public static final String DATAFILE = "igrf12coeffs.txt";

   /**
    * The path is fixed once, when the class loads.
    */
   private static final String DATAFILE_NAME = new File(CommonConst.getShareResourcesDir(), DATAFILE).getPath();

   /** reference radius of the spherical harmonic expansion, km */
   public static final double RE = 6371.2;

   // WGS-84 ellipsoid: squares of the equatorial and polar radii, km^2
   private static final double A2 = 6378.137 * 6378.137;
   private static final double B2 = 6356.752314 * 6356.752314;

   /** electron gyrofrequency per field strength, MHz/nT (2.8 MHz per gauss) */
   private static final double FCE_PER_NT = 2.8e-5;

   // epochs of the table as decimal years
   private static double[] epochs = new double[0];
   // coef[epoch][n][m] and the secular variation sv[n][m] after the last epoch
   private static double[][][] gCoef, hCoef;
   private static double[][] gSV, hSV;
   private static int maxDegree = 0;

   /** the earliest epoch of the coefficient table */
   public static TimeScale MIN_DATE;
   public static double MIN_DATE_IN_MINUTES;

   static {
      // If the file cannot be read, epochs stays empty. The class still loads, but every calc then
      // throws from setTime.
      readCoefficients();
      if (epochs.length > 0) {
         // MIN_DATE is January 1 of the first epoch's year; an epoch of 1900.0 gives January 1,
         // 1900.
         MIN_DATE = new TimeScale((int) Math.floor(epochs[0]), Calendar.JANUARY, 1, 0, 0, 0);
      } else {
         // no data: no date is acceptable
         MIN_DATE = new TimeScale();
      }
      MIN_DATE_IN_MINUTES = MIN_DATE.getTimeInMinutes();
   }

   // Results
   public double bR, bT, bF, B;
   public double dip, dec;
   public double fce;

   // Coefficients at the time of the last calculation
   private double[][] g, h;
   private double prevYear = Double.NaN;

   public IGRF() {
   }

   /**
    * Field at a place above the WGS-84 ellipsoid.
    *
    * @param ut     time
    * @param latDeg geodetic latitude, degrees
    * @param lonDeg longitude, degrees east
    * @param altKm  height above the ellipsoid, km
    */
   public void calc(TimeScale ut, double latDeg, double lonDeg, double altKm) {
      setTime(decimalYear(ut));
      // geodetic to geocentric, the angle between both verticals is given by cd, sd
      double ct = Math.sin(Math.toRadians(latDeg));
      double st = Math.cos(Math.toRadians(latDeg));
      double one = A2 * st * st;
      double two = B2 * ct * ct;
      double three = one + two;
      double rho = Math.sqrt(three);
      // r is the geocentric distance in km. At height 0 on the equator (ct 0, st 1), rho and r are
      // both 6378.137; at a pole both are 6356.752314.
      double r = Math.sqrt(altKm * (altKm + 2.0 * rho) + (A2 * one + B2 * two) / three);
      double cd = (altKm + rho) / r;
      // sd is 0 on the equator and at the poles, where the geodetic and geocentric verticals
      // agree.
      double sd = (A2 - B2) / rho * ct * st / r;
      double cosColat = ct * cd - st * sd;
      double sinColat = st * cd + ct * sd;
      synthesize(r, cosColat, sinColat, Math.toRadians(lonDeg), true);
      // north and down components in the frame of the ellipsoid
      double x = -bT * cd - bR * sd;
      double z = -bR * cd + bT * sd;
      setAngles(x, bF, z);
   }

   /**
    * Field at a place in geocentric spherical coordinates.
    *
    * @param year      year
    * @param dayOfYear day of the year, 1 on January 1
    * @param sources   field sources: 10 internal and external, 1 internal, 0 external.
    *                  The IGRF holds only the internal field; external sources add nothing.
    * @param r         geocentric distance in Earth radii ({@link #RE})
    * @param colat     co-latitude, radians
    * @param lon       longitude, radians east
    */
   public void calc(int year, int dayOfYear, int sources, double r, double colat, double lon) {
      GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      c.clear();
      c.set(Calendar.YEAR, year);
      // dayOfYear 1 gives year + 0. Day 183 gives year + 182/365 ≈ year + 0.4986, or 182/366 in a
      // leap year.
      setTime(year + (dayOfYear - 1) / (double) c.getActualMaximum(Calendar.DAY_OF_YEAR));
      // r in Earth radii is converted to km. With sources 0 the synthesis is skipped and every
      // component is 0.
      synthesize(r * RE, Math.cos(colat), Math.sin(colat), lon, sources != 0);
      // In the geocentric frame north is -bT and down is -bR.
      setAngles(-bT, bF, -bR);
   }

   private static double decimalYear(TimeScale ut) {
      GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      c.setTimeInMillis(ut.getTimeInMillis());
      int year = c.get(Calendar.YEAR);
      c.clear();
      c.set(year, Calendar.JANUARY, 1);
      long start = c.getTimeInMillis();
      c.set(year + 1, Calendar.JANUARY, 1);
      long end = c.getTimeInMillis();
      // This is the fraction of the UTC calendar year. 1.5 days into a 365-day year gives year +
      // 0.0041.
      return year + (double) (ut.getTimeInMillis() - start) / (end - start);
   }

   /**
    * Sets the coefficients g, h for the decimal year.
    */
   private void setTime(double year) {
      if (epochs.length == 0)
         throw new IllegalStateException("IGRF: no coefficients (file " + DATAFILE_NAME + ")");
      // g and h are reused only for exactly the same decimal year.
      if (year == prevYear)
         return;
      // There is no extrapolation backward. After the last epoch the extrapolation has no limit.
      if (year < epochs[0])
         throw new IllegalArgumentException("IGRF: date " + year + " is below " + epochs[0] + ", - no coefficients exist");
      g = new double[maxDegree + 1][maxDegree + 1];
      h = new double[maxDegree + 1][maxDegree + 1];
      int last = epochs.length - 1;
      for (int n = 1; n <= maxDegree; n++)
         for (int m = 0; m <= n; m++) {
            // After the last epoch each coefficient is its last value plus SV times the years
            // since. 2.5 years at an SV of 10 nT per year adds 25 nT.
            if (year >= epochs[last]) {
               double dt = year - epochs[last];
               g[n][m] = gCoef[last][n][m] + gSV[n][m] * dt;
               h[n][m] = hCoef[last][n][m] + hSV[n][m] * dt;
            } else {
               int i = 0;
               // This finds i with epochs[i] <= year < epochs[i+1]. It stops before the end
               // because year is below the last epoch here, and it needs the epochs in ascending
               // order.
               while (year >= epochs[i + 1])
                  i++;
               // f runs from 0 to 1. With epochs 1900 and 1905, the year 1902 gives f = 0.4.
               double f = (year - epochs[i]) / (epochs[i + 1] - epochs[i]);
               g[n][m] = gCoef[i][n][m] + f * (gCoef[i + 1][n][m] - gCoef[i][n][m]);
               h[n][m] = hCoef[i][n][m] + f * (hCoef[i + 1][n][m] - hCoef[i][n][m]);
            }
         }
      prevYear = year;
   }

   /**
    * Spherical harmonic synthesis at geocentric distance r (km), co-latitude given by its cosine
    * and sine, and longitude (radians); sets bR, bT, bF and B.
    */
   private void synthesize(double r, double cosT, double sinT, double lon, boolean internal) {
      bR = bT = bF = 0.0;
      if (internal) {
         // avoid the division by sin(co-latitude) exactly at the poles
         double sinTs = Math.max(Math.abs(sinT), 1.0e-10);
         int nMax = maxDegree;
         double[][] p = new double[nMax + 1][nMax + 1];
         double[][] dp = new double[nMax + 1][nMax + 1];
         p[0][0] = 1.0;
         dp[0][0] = 0.0;
         double ratio = RE / r;
         // rn gains one factor a/r per degree, so at degree n it is (a/r)^(n+2).
         double rn = ratio * ratio; // (a/r)^(n+2) for n = 0
         for (int n = 1; n <= nMax; n++) {
            rn *= ratio;
            for (int m = 0; m <= n; m++) {
               // Schmidt semi-normalised associated Legendre functions and their derivative in theta
               if (m == n) {
                  if (n == 1) {
                     p[1][1] = sinT;
                     dp[1][1] = cosT;
                  } else {
                     double k = Math.sqrt((2.0 * n - 1.0) / (2.0 * n));
                     p[n][n] = k * sinT * p[n - 1][n - 1];
                     dp[n][n] = k * (sinT * dp[n - 1][n - 1] + cosT * p[n - 1][n - 1]);
                  }
               } else {
                  double k1 = 2.0 * n - 1.0;
                  double k2 = Math.sqrt((n - 1.0) * (n - 1.0) - m * m);
                  double k3 = Math.sqrt(n * n - (double) m * m);
                  // For m = n-1 there is no p[n-2][m], and k2 = sqrt((n-1)^2 - m^2) is 0 as well.
                  double p2 = (n - 2 >= m) ? p[n - 2][m] : 0.0;
                  double dp2 = (n - 2 >= m) ? dp[n - 2][m] : 0.0;
                  p[n][m] = (k1 * cosT * p[n - 1][m] - k2 * p2) / k3;
                  dp[n][m] = (k1 * (cosT * dp[n - 1][m] - sinT * p[n - 1][m]) - k2 * dp2) / k3;
               }
               double cosM = Math.cos(m * lon);
               double sinM = Math.sin(m * lon);
               double gh = g[n][m] * cosM + h[n][m] * sinM;
               bR += (n + 1) * rn * gh * p[n][m];
               bT -= rn * gh * dp[n][m];
               bF += rn * m * (g[n][m] * sinM - h[n][m] * cosM) * p[n][m] / sinTs;
            }
         }
      }
      B = Math.sqrt(bR * bR + bT * bT + bF * bF);
   }

   /**
    * Sets dip, dec and fce from the north, east and down components.
    */
   private void setAngles(double x, double y, double z) {
      double hor = Math.sqrt(x * x + y * y);
      dip = Math.toDegrees(Math.atan2(z, hor));
      dec = Math.toDegrees(Math.atan2(y, x));
      // fce is 2.8e-5 MHz per nT times B, so 50000 nT gives 1.4 MHz.
      fce = FCE_PER_NT * B;
   }

   /**
    * Reads the coefficient table: comment lines start with '#'; a header line
    * "g/h n m epoch1 ... epochN SV"; then lines "g|h n m value1 ... valueN sv".
    */
   private static void readCoefficients() {
      BufferedReader in = null;
      try {
         in = new BufferedReader(new FileReader(DATAFILE_NAME));
         String line;
         double[] ep = null;
         ArrayList<String[]> rows = new ArrayList<String[]>();
         int nMax = 0;
         while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
               continue;
            String[] t = line.split("\\s+");
            if (ep == null) {
               // The first line that is not a comment is always taken as the header. Its first
               // three columns and the last one are not epochs: "g/h n m 1900.0 1905.0 SV" gives 2
               // epochs.
               ep = new double[t.length - 4];
               for (int i = 0; i < ep.length; i++)
                  ep[i] = Double.parseDouble(t[i + 3]);
               continue;
            }
            // Every data row must have exactly the header's number of columns; otherwise the whole
            // file is rejected.
            if (t.length != ep.length + 4)
               throw new IOException("wrong number of values in line: " + line);
            rows.add(t);
            nMax = Math.max(nMax, Integer.parseInt(t[1]));
         }
         if (ep == null || ep.length == 0 || rows.isEmpty())
            throw new IOException("no coefficients");
         double[][][] gc = new double[ep.length][nMax + 1][nMax + 1];
         double[][][] hc = new double[ep.length][nMax + 1][nMax + 1];
         double[][] gs = new double[nMax + 1][nMax + 1];
         double[][] hs = new double[nMax + 1][nMax + 1];
         for (String[] t : rows) {
            int n = Integer.parseInt(t[1]);
            int m = Integer.parseInt(t[2]);
            // Any first column other than g, in either case, is stored as h. Pairs (n, m) missing
            // from the file stay 0.
            boolean isG = t[0].equalsIgnoreCase("g");
            for (int i = 0; i < ep.length; i++)
               (isG ? gc : hc)[i][n][m] = Double.parseDouble(t[i + 3]);
            (isG ? gs : hs)[n][m] = Double.parseDouble(t[ep.length + 3]);
         }
         // The tables are set only after the whole file has parsed, and epochs comes last. setTime
         // checks epochs first, so it never sees a partial table.
         gCoef = gc;
         hCoef = hc;
         gSV = gs;
         hSV = hs;
         maxDegree = nMax;
         epochs = ep;
      } catch (IOException | RuntimeException e) {
         // The error is only printed; calc then throws on use.
         System.out.println("IGRF: can't read coefficients from " + DATAFILE_NAME + ": " + e);
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException e) {
               // nothing
            }
         }
      }
   }
}
