/*
 * Converts 3‑element position vectors between the geographic, dipole‑magnetic, GEI, GSE, GSM and
 * SM frames, and between Cartesian, spherical and latitude/longitude/altitude forms. It also
 * provides a dipole‑plus‑image‑dipole field model, boundary curves in an orbit plane, and small
 * vector helpers. Class initialisation loads a table of dates with G10, G11 and H11 coefficients
 * from a data file, or keeps the built‑in table, and derives MIN_DATE, MAX_DATE and compatibleMode
 * from it. Each instance must first get a time through recalc(TimeScale), which interpolates the
 * coefficients, finds the sun direction and fills the rotation fields that the instance transforms
 * read. Composite transforms chain the single‑step ones through temporary arrays.
 */
package General;

import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

public class Geopack {
   /**
    * Joined with CommonConst.getShareResourcesDir() below to form DATAFILE_NAME, the only path
    * readGeodipoleMomentCoeff looks at.
    */
   public static final String GEOPACKDATA = "geopackdata.txt";

   /**
    * Because of this value, positions passed to the geomap conversions must be in km:
    * spherToGeomap subtracts RE from the radius and geomapToSpher adds it back. terminatorPoligon
    * scales its unit curve by RE.
    */
   public static final double RE = 6371.2;   // Earth model sphere radius, km


   /**
    * Indices into Cartesian arrays.
    */
   public static final int X_AXIS = 0,
                           Y_AXIS = 1,
                           Z_AXIS = 2;

   /**
    * Indices into spherical arrays as written by cartToSpher: [0] polar angle and [1] azimuth,
    * both in radians, and [2] radius.
    */
   public static final int POLAR_ANGLE = 0,
                           AZIMUTH = 1,
                           RADIUS = 2;

   /**
    * Indices into geomap arrays as written by spherToGeomap: latitude and longitude in degrees,
    * altitude in km above RE.
    */
   public static final int LATITUDE = 0,
                           LONGITUDE = 1,
                           ALTITUDE = 2;


   /**
    * Static fields initialise in textual order, so this path exists before the static block
    * further down calls readGeodipoleMomentCoeff.
    */
   private static final String DATAFILE_NAME = new File(CommonConst.getShareResourcesDir(), GEOPACKDATA).getPath();

   /**
    * Required prefix of the data file's first line; the version number is parsed from the text
    * that follows it.
    */
   private static final String FILE_SIGNATURE = "GeopackData ";

   /**
    * Files with a larger version set softwareObsolete and are not used; files below 2.0 are
    * rejected as obsolete.
    */
   private static final double DATA_FILE_VERSION = 3.0;

   /**
    * Stored in datafileErrorCode by readGeodipoleMomentCoeff. 0 is also the value when no data
    * file exists at all, which recalc relies on to pick its warning text.
    */
   public static final int DATAFILE_ERROR_OK = 0,
                           DATAFILE_ERROR_ZEROLENGTH = 1,
                           DATAFILE_ERROR_SIGNATURE = 2,
                           DATAFILE_ERROR_ELEMENT_QTY = 3,
                           DATAFILE_ERROR_TIME_FORMAT = 4,
                           DATAFILE_ERROR_NUMBER_FORMAT = 5,
                           DATAFILE_ERROR_TIME_DECREASE = 6,
                           DATAFILE_ERROR_NO_ENTRIES = 7,
                           DATAFILE_ERROR_LACK_OF_ENTRIES = 8,
                           DATAFILE_ERROR_IO = 9,
                           DATAFILE_ERROR_OBSOLETE = 10;

   // next arrays will be rewritten by data from datafile if available
   private static TimeScale TIMES[] = {
           new TimeScale("1965.01.01"),
           new TimeScale("1970.01.01"),
           new TimeScale("1975.01.01"),
           new TimeScale("1980.01.01"),
           new TimeScale("1985.01.01"),
           new TimeScale("1990.01.01"),
           new TimeScale("1995.01.01"),
           new TimeScale("2000.01.01"),
           new TimeScale("2005.01.01"),
           new TimeScale("2010.01.01"),
           new TimeScale("2015.01.01"),
           new TimeScale("2021.01.01")
   };
   /**
    * Parallel to TIMES: entry i is the coefficient at TIMES[i], except that recalc reads the last
    * entry as a yearly rate. It adds that rate, times the years elapsed, to the next‑to‑last
    * value. With the built‑in table, G10 at 2017.0 is about 29442.0 + (‑10.3)(2.0) = 29421.4.
    */
   private static double G10[] = { 30334,30220, 30100, 29992, 29873, 29775, 29692, 29619.4, 29554.63, 29496.5, 29442.0, -10.3 };
   private static double G11[] = { -2119,-2068, -2013, -1956, -1905, -1848, -1784, -1728.2, -1669.05, -1585.9, -1501.0, 18.1 };
   private static double H11[] = { 5776, 5737, 5675, 5604, 5500, 5406, 5306, 5186.1, 5077.99, 4945.1, 4797.1, -26.6 };

   /**
    * Becomes true only when the file's rows have replaced the built‑in arrays.
    */
   private static boolean datafileInUse = false;
   private static int datafileErrorCode = 0;

   /**
    * Set when the file's version is above DATA_FILE_VERSION; recalc then omits the "corrupted"
    * line from its warning.
    */
   private static boolean softwareObsolete = false;

   /**
    * MIN_DATE refers to the same object as TIMES[0].
    */
   public static TimeScale MIN_DATE = TIMES[0];
   /**
    * A separate object is built so that the millisecond subtraction below does not also move the
    * last TIMES entry.
    */
   public static TimeScale MAX_DATE = new TimeScale(TIMES[TIMES.length-1].getTimeInMinutes());
   static {  // prohibit recalc input with date equal to last milliseconds of day
        Geopack.MAX_DATE.add(Calendar.MILLISECOND, -1);
   }

   /**
    * These minute values are taken from the built‑in limits first. readGeodipoleMomentCoeff
    * recomputes them whenever it adopts the file.
    */
   public static double MIN_DATE_IN_MINUTES = MIN_DATE.getTimeInMinutes(),
                        MAX_DATE_IN_MINUTES = MAX_DATE.getTimeInMinutes();


   /**
    * Degrees per radian: dividing degrees by RAD gives radians, as sunPosition does.
    */
   public static final double RAD = (180.0 / Math.PI);  // radian in degree

// Result variables.
// Use recalc() to set them
      public double   GST = 0.0;
      /**
       * GST, SLONG, SRASN and SDEC are written by sunPosition in radians. CGST and SGST are the
       * cosine and sine of GST; recalc sets them for the GEI/geographic rotations.
       */
      public double   SLONG = 0.0;
      public double   SRASN = 0.0;
      public double   SDEC = 0.0;
      public double   CGST = 0.0;
      public double   SGST = 0.0;
      /**
       * PSI = asin(SPS). SPS is the dot product of the dipole axis with the sun direction, and CPS
       * is its non‑negative cosine partner; both are used by the SM/GSM rotations.
       */
      public double   PSI = 0.0;
      double   CPS = 0.0;
      double   SPS = 0.0;
      /**
       * A11..A33 is the geographic‑to‑GSM matrix. Row 1 is the sun direction, row 2 the Y axis and
       * row 3 the Z axis, each expressed in geographic coordinates. GeoToGsm multiplies by it and
       * GsmToGeo by its transpose.
       */
      double   A11 = 0.0;
      double   A21 = 0.0;
      double   A31 = 0.0;
      //
      double   A12 = 0.0;
      double   A22 = 0.0;
      double   A32 = 0.0;
      //
      double   A13 = 0.0;
      double   A23 = 0.0;
      double   A33 = 0.0;
      //
      double   CHI = 0.0;
      double   SHI = 0.0;
      double   HI = 0.0;
      /**
       * CFI and SFI are the components of the GSM Y axis along the magnetic Y and X axes.
       */
      double   CFI = 0.0;
      double   SFI = 0.0;
      /**
       * S1..S3 form the unit vector toward the sun in GEI, built from SRASN and SDEC.
       */
      double   S1 = 0.0;
      double   S2 = 0.0;
      double   S3 = 0.0;
      /**
       * DZ1..DZ3 and DY1..DY3 are the GSE Z and Y axes expressed in GEI, with the GSE X axis being
       * S. GeiToGse uses them as matrix rows, and GseToGei uses them as columns.
       */
      double   DZ1;
      double   DZ2;
      double   DZ3;
      double   DY1;
      double   DY2;
      double   DY3;
      /**
       * ST0/CT0 and SL0/CL0 are the sine/cosine of the dipole axis polar angle and longitude; the
       * four products below them are cached for the Geo/Mag transforms.
       */
      double   ST0 = 0.0;
      double   CT0 = 0.0;
      double   SL0 = 0.0;
      double   CL0 = 0.0;
      double   STCL = 0.0;
      double   STSL = 0.0;
      double   CTCL = 0.0;
      double   CTSL = 0.0;

      /**
       * Cache keys for the coefficient block in recalc: year and day in compatible mode, the exact
       * time otherwise.
       */
      private int prevYear = -1, prevDayOfYear = -1;

      /**
       * prevTimeUT keeps the caller's object for the equality check. ut keeps a TimeScale built by
       * recalc, which GeoToMag and MagToGeo pass back into recalc.
       */
      private TimeScale prevTimeUT = null;
      private TimeScale ut = null;
      /**
       * Once true, later out‑of‑range warnings carry only the first line of text. It is shared by
       * all instances.
       */
      private static boolean extrapolationInaccurateMes;
      /**
       * When true, interpolation uses only year and day‑of‑year of the table dates; otherwise it
       * uses exact minute differences.
       */
      private static boolean compatibleMode;

      static {
      // read file, which maybe replaces array TIMES[] (from which MIN_DATE and MAX_DATE are set)
      // and - appropriate G and H coefficients
        readGeodipoleMomentCoeff();

      // set extrapolation inaccurate message
        Geopack.extrapolationInaccurateMes = false;
      // set compatibility mode - needed with older datafile,
      // in which all dates must begin from 00:00:00 hrs at Jan 1 of some year
        Geopack.compatibleMode = true;
      // but if any date is not at the start of a year, exact time differences are used
        for(int i=0; i<TIMES.length-1; i++) {
            // TIMES may already hold the file's rows here, because readGeodipoleMomentCoeff ran
            // first. With the built‑in table every date is Jan 1, so the mode stays true. The last
            // entry is not checked.
            if( !TIMES[i].equals(TIMES[i].startOfYear()) ) {
                Geopack.compatibleMode = false;
                break;
            }
        }
      // set L-shell
        Geopack.L_SHELL = 4.0;
      }

      /**
       * All result fields stay zero, and ut stays null, until recalc is called.
       */
      public Geopack() {
        // nothing
      }

      /**
       * Full recalculation: coefficients, sun position, and all matrices used by the instance
       * transforms.
       */
      public void recalc(TimeScale ut) {
          recalc(ut, false);
      }

      private void recalc(TimeScale ut, boolean onlyForGeoMagTransform) {
      // This subroutine prepares the transformation matrices
      // between solar magnetic (SM) and geocentric solar magnetospheric (GSM)
      // systems and also between GEI i.e.  GSE  systems.
      // It should be called before the transformations for the given time.
      //
      // INPUTS: time  (TimeScale instance built on GMT)

        int year = ut.get(Calendar.YEAR);
        int dayOfYear = ut.get(Calendar.DAY_OF_YEAR);

        // GeoToMag and MagToGeo later call recalc with this stored time, so they reuse the last
        // time given here.
        this.ut = new TimeScale(ut.getTimeInMinutes());

        // No backward extrapolation: any time before the first table date ends the call with a
        // RuntimeException, leaving fields from the previous time.
        if( ut.before( Geopack.MIN_DATE) ) {
            throw new RuntimeException("Geopack: date is below "+Geopack.MIN_DATE+", - no coefficients exist");
        }
        // Later times are still processed by extrapolation, and Util.showWarn is called on every
        // such call. Only the first call of the process appends the explanatory lines.
        if( Geopack.MAX_DATE.before(ut) ) {
            String msg = "Geopack: date is above "+Geopack.MAX_DATE+", extrapolated coefficients may be inaccurate";
            if( !Geopack.extrapolationInaccurateMes ) {
                if( !Geopack.datafileInUse ) {
                    // Error code 0 with no table in use covers two cases: a missing file, and a
                    // readable file whose last date does not pass the built‑in MAX_DATE.
                    if( Geopack.datafileErrorCode == 0 ) {
                        msg += "\n  you do not use Geopack data file";
                    } else if( !Geopack.softwareObsolete && Geopack.datafileErrorCode != Geopack.DATAFILE_ERROR_OBSOLETE ) {
                        msg += "\n  your Geopack data file is corrupted";
                    }
                }
                msg += "\n  try to get up-to-date Geopack data file";
                Geopack.extrapolationInaccurateMes = true;
            }
            Util.showWarn(msg);
        }

      // SQ, SQQ and SQR are the squared equatorial part, the equatorial magnitude and the full
      // magnitude of the dipole vector (g10, g11, h11).
      double g10 = 0.0, g11 = 0.0, h11 = 0.0, SQ = 0.0, SQQ = 0.0, SQR = 0.0;

      // The coefficient block is skipped while the cache key is unchanged, so the dipole angles
      // from the previous call are reused.
      if( Geopack.compatibleMode && (year != this.prevYear || dayOfYear != this.prevDayOfYear) ||
        !Geopack.compatibleMode && !ut.equals(this.prevTimeUT) ) {

          this.prevYear = year;
          this.prevDayOfYear = this.prevYear;
          this.prevTimeUT = ut;

      // G10, G11 and H11 are interpolated linearly between the table dates;
      // after the next-to-last date the last table entry is used as yearly rate

          if( Geopack.compatibleMode ) {

            // Example with the built‑in table: year 1992, day 183. The loop stops at i = 5,
            // because 1995 > 1992. Then f2 = (1992 + 183/365 − 1990)/5 ≈ 0.5003, so g10 ≈
            // 0.4997·29775 + 0.5003·29692 ≈ 29733.5. The divisor 5.0 matches the five‑year spacing
            // of the table years.
            if( year < Geopack.TIMES[Geopack.TIMES.length-2].get(Calendar.YEAR) ) {
                for(int i=0; i<Geopack.TIMES.length-2; i++) {
                    if( year < Geopack.TIMES[i+1].get(Calendar.YEAR) ) {
                        double f2 = (year+dayOfYear/365.0 - Geopack.TIMES[i].get(Calendar.YEAR))/5.0;
                        double f1 = 1.0 - f2;
                        g10 = f1*Geopack.G10[i] + f2*Geopack.G10[i+1];
                        g11 = f1*Geopack.G11[i] + f2*Geopack.G11[i+1];
                        h11 = f1*Geopack.H11[i] + f2*Geopack.H11[i+1];
                        break;
                    }
                }

            } else {
                // Past the next‑to‑last table year the last entries act as yearly rates. For year
                // 2017, day 1: dt = 2017 + 1/366 − 2015 ≈ 2.003, so g10 ≈ 29442.0 − 10.3·2.003 ≈
                // 29421.4.
                double dt = year+dayOfYear/366.0 - Geopack.TIMES[Geopack.TIMES.length-2].get(Calendar.YEAR);
                g10 = Geopack.G10[Geopack.TIMES.length-2] + Geopack.G10[Geopack.TIMES.length-1]*dt;
                g11 = Geopack.G11[Geopack.TIMES.length-2] + Geopack.G11[Geopack.TIMES.length-1]*dt;
                h11 = Geopack.H11[Geopack.TIMES.length-2] + Geopack.H11[Geopack.TIMES.length-1]*dt;
            }

          } else {

              // f2 is the elapsed share of the bracketing interval, measured with diffIn in
              // minutes, so uneven table spacing is handled.
              if( ut.before(Geopack.TIMES[Geopack.TIMES.length-2]) ) {
                  for(int i=0; i<Geopack.TIMES.length-2; i++) {
                      if( ut.before(Geopack.TIMES[i+1]) ) {
                          double f2 = ut.diffIn(Calendar.MINUTE, Geopack.TIMES[i])
                                  / Geopack.TIMES[i+1].diffIn(Calendar.MINUTE, Geopack.TIMES[i]);
                          double f1 = 1.0 - f2;
                          g10 = f1*Geopack.G10[i] + f2*Geopack.G10[i+1];
                          g11 = f1*Geopack.G11[i] + f2*Geopack.G11[i+1];
                          h11 = f1*Geopack.H11[i] + f2*Geopack.H11[i+1];
                          break;
                      }
                  }

              } else {
                  // Here dt is the diffIn year count from the next‑to‑last date.
                  double dt = ut.diffIn(Calendar.YEAR, Geopack.TIMES[Geopack.TIMES.length-2]);
                  g10 = Geopack.G10[Geopack.TIMES.length-2] + Geopack.G10[Geopack.TIMES.length-1]*dt;
                  g11 = Geopack.G11[Geopack.TIMES.length-2] + Geopack.G11[Geopack.TIMES.length-1]*dt;
                  h11 = Geopack.H11[Geopack.TIMES.length-2] + Geopack.H11[Geopack.TIMES.length-1]*dt;
              }
          }

        // Dipole axis angles. With the built‑in 2015 values (g10 = 29442.0, g11 = −1501.0, h11 =
        // 4797.1): SQQ ≈ 5026.45 and SQR ≈ 29868.0. That gives SL0 ≈ −0.9544, CL0 ≈ 0.2986, ST0 ≈
        // 0.1683 and CT0 ≈ 0.9857.
        SQ = g11*g11 + h11*h11;
        SQQ = Math.sqrt(SQ);
        SQR = Math.sqrt(g10*g10 + SQ);
        this.SL0 = -h11/SQQ;
        this.CL0 = -g11/SQQ;
        this.ST0 = SQQ/SQR;
        this.CT0 = g10/SQR;
        this.STCL = this.ST0*this.CL0;
        this.STSL = this.ST0*this.SL0;
        this.CTSL = this.CT0 * this.SL0;
        this.CTCL = this.CT0 * this.CL0;
      }
      // GeoToMag and MagToGeo use the onlyForGeoMagTransform path to reach here. They need only the dipole-axis
      // angles and must not disturb the GSM state.
      if(onlyForGeoMagTransform) return;

      // sunPosition leaves GST, SRASN and SDEC untouched for years outside 1901–2099, so the lines
      // below then reuse the previous values, which are zero on a fresh instance.
      sunPosition(ut);

      // The sun direction in GEI follows from right ascension and declination: (cos α cos δ, sin α
      // cos δ, sin δ).
      this.S1 = Math.cos(this.SRASN)*Math.cos(this.SDEC);
      this.S2 = Math.sin(this.SRASN)*Math.cos(this.SDEC);
      this.S3 = Math.sin(this.SDEC);

      this.CGST = Math.cos(this.GST);
      this.SGST = Math.sin(this.GST);

      // The dipole axis (ST0·CL0, ST0·SL0, CT0) is rotated from geographic to GEI by the angle
      // GST.
      double DIP1 = this.STCL*this.CGST - this.STSL*this.SGST;
      double DIP2 = this.STCL*this.SGST + this.STSL*this.CGST;
      double DIP3 = this.CT0;


      double   Y1 = 0.0, Y2 = 0.0, Y3 = 0.0, Z1 = 0.0, Z2 = 0.0, Z3 = 0.0;

      // Y = DIP × S, normalised, is perpendicular to both the dipole axis and the sun line. Z = S
      // × Y then completes the right‑handed triad (S, Y, Z).
      Y1 = DIP2*this.S3 - DIP3*this.S2;
      Y2 = DIP3*this.S1 - DIP1*this.S3;
      Y3 = DIP1*this.S2 - DIP2*this.S1;

      double Y = Math.sqrt(Y1*Y1 + Y2*Y2 + Y3*Y3);

      Y1 = Y1/Y;
      Y2 = Y2/Y;
      Y3 = Y3/Y;

      Z1 = this.S2*Y3 - this.S3*Y2;
      Z2 = this.S3*Y1 - this.S1*Y3;
      Z3 = this.S1*Y2 - this.S2*Y1;

      // DJ counts days from the same origin as in sunPosition. Compatible mode uses that integer
      // year/day formula, where (year−1901)/4 is integer division. The other mode asks
      // TimeScale.diffIn for the days since 1900.01.01.
      double DJ = 0;
      if( Geopack.compatibleMode ) {
        DJ = 365*(year-1900) + ((year-1901)/4) + dayOfYear - 0.5 + ut.get(Calendar.SECOND)/86400.0;
      } else {
        DJ = ut.diffIn(Calendar.DATE, new TimeScale("1900.01.01"));
      }

      // T is in Julian centuries of 36525 days. 57.2957795 is degrees per radian, like RAD. DZ =
      // (0, −sin ε, cos ε) is the ecliptic pole in GEI, and DY = DZ × S.
      double   T = DJ/36525.0;
      double   OBLIQ = (23.45229-0.0130125*T)/57.2957795;
      this.DZ1 = 0.0;
      this.DZ2 = -Math.sin(OBLIQ);
      this.DZ3 = Math.cos(OBLIQ);
      this.DY1 = this.DZ2*this.S3 - this.DZ3*this.S2;
      this.DY2 = this.DZ3*this.S1 - this.DZ1*this.S3;
      this.DY3 = this.DZ1*this.S2 - this.DZ2*this.S1;

      // now calculate CHI and SHI

      this.CHI = Y1*this.DY1 + Y2*this.DY2 + Y3*this.DY3;
      // CHI and SHI are the projections of the unit GSM Y axis onto the GSE Y and Z axes. That
      // gives the cosine and sine of the angle between the two Y axes.
      this.SHI = Y1*this.DZ1 + Y2*this.DZ2 + Y3*this.DZ3;

      // asin keeps HI within ±π/2.
      this.HI = Math.asin(this.SHI);

      // The sqrt always yields CPS ≥ 0, which matches PSI = asin(SPS) lying within ±π/2.
      this.SPS = DIP1*this.S1 + DIP2*this.S2 + DIP3*this.S3;
      this.CPS = Math.sqrt(1.0 - this.SPS*this.SPS);

      this.PSI = Math.asin(this.SPS);

    // CALCULATE THE ELEMENTS OF THE MATRIX AGSM  (GEOCENTRIC TO
    //                    SOLAR-MAGNETOSPHERIC)

      double   EXMAGX = this.CT0*(this.CL0*this.CGST - this.SL0*this.SGST);
      // EXMAG and EYMAG are the magnetic X and Y axes in GEI: the geographic‑frame axes rotated by
      // GST.
      double   EXMAGY = this.CT0*(this.CL0*this.SGST + this.SL0*this.CGST);
      double   EXMAGZ = -this.ST0;
      double   EYMAGX = -(this.SL0*this.CGST + this.CL0*this.SGST);
      double   EYMAGY = -(this.SL0*this.SGST - this.CL0*this.CGST);

      this.CFI = Y1*EYMAGX + Y2*EYMAGY;
      this.SFI = Y1*EXMAGX + Y2*EXMAGY + Y3*EXMAGZ;

      // Each row is a GSM axis (S, Y, Z) taken from GEI into geographic coordinates by the GST
      // rotation. For example, A11 = S1·cos GST + S2·sin GST.
      this.A11 = this.S1*this.CGST + this.S2*this.SGST;
      this.A12 = -this.S1*this.SGST + this.S2*this.CGST;
      this.A13 = this.S3;
      this.A21 = Y1*this.CGST + Y2*this.SGST;
      this.A22 = -Y1*this.SGST + Y2*this.CGST;
      this.A23 = Y3;
      this.A31 = Z1*this.CGST + Z2*this.SGST;
      this.A32 = -Z1*this.SGST + Z2*this.CGST;
      this.A33 = Z3;
    }


    /**
     * Splits ut into calendar fields; TimeScale's time zone handling decides which fields are
     * returned.
     */
    private void sunPosition(TimeScale ut) {
      sunPosition(ut.get(Calendar.YEAR),
              ut.get(Calendar.DAY_OF_YEAR),
              ut.get(Calendar.HOUR_OF_DAY),
              ut.get(Calendar.MINUTE),
              ut.get(Calendar.SECOND));
  }


  private void sunPosition(int IYR, int IDAY, int IHOUR, int MIN, int ISEC) {

    // Years outside the range return without writing any output field.
    if(IYR < 1901 || IYR > 2099) return;  // must be 1901-2099

    // This subroutine calculates the right ascension and declination
    // of the sun for given universal time.
    // INPUTS:
    // IYR,IDAY  integer year and day of year  (as in the IMP data)
    // IHOUR,MIN,ISEC integer UT hour, minute, second
    //
    // OUTPUT VARIABLES:
    // GST, SLONG, SRASN, SDEC
    //

    double DJ, T, VL, G, OBLIQ, SOB, SLP;
    double SC, SIND,COSD;

      // Example: IYR = 2000, IDAY = 1, 12:00:00. FDAY = 0.5, and DJ = 36500 + 99/4 (integer 24) +
      // 1 − 0.5 + 0.5 = 36525, so T = 1.0.
      double FDAY = (IHOUR*3600 + MIN*60 + ISEC)/86400.0;
      DJ = 365.0 * (IYR-1900) + (IYR-1901)/4 + IDAY -0.5 + FDAY;
      T = DJ/36525.0;
      // VL is in degrees, reduced modulo 360. GST and G are reduced modulo 360 and then divided by
      // RAD into radians.
      VL = (279.696678 + 0.9856473354 * DJ) % 360.0;
      GST = (279.690983 + 0.9856473354 * DJ + 360.0 * FDAY
              + 180.0) % 360.0 / RAD;
      G = (358.475845 + 0.985600267 * DJ) % 360.0/RAD;
      // SLONG is in radians; the two tests below wrap it into [0, 2π), with 6.2831853 ≈ 2π.
      SLONG = (VL + (1.91946  - 0.004789 * T) * Math.sin(G)
            + 0.020094 * Math.sin(2.0 * G))/RAD;
      if(SLONG > 6.2831853)
        SLONG = SLONG - 6.2831853;
      if(SLONG < 0.0)
        SLONG = SLONG + 6.2831853;

      OBLIQ = (23.45229 - 0.0130125 * T)/RAD;

      SOB = Math.sin(OBLIQ);
      SLP = SLONG - 9.924e-5;

      // SIND is the sine of the declination, and SC = tan δ, so SDEC = atan(SC) lies in ±π/2.
      // SRASN comes from atan2 and is then shifted by π.
      SIND = SOB * Math.sin(SLP);
      COSD = Math.sqrt(1.0-SIND*SIND);
      SC = SIND/COSD;
      SDEC = Math.atan(SC);
      SRASN = 3.141592654 - Math.atan2(Math.cos(OBLIQ)/SOB * SC,
            - Math.cos(SLP)/COSD);
  }

  /**
   * Valid only after recalc has filled S1..S3; out must hold at least three elements.
   */
  public void sunGEI(double[] out) {
      out[0] = this.S1;
      out[1] = this.S2;
      out[2] = this.S3;
  }

  // transformations

  public void GeoToMag(double[] geo, double[] mag) {
      // The onlyForGeoMagTransform path refreshes the dipole angles from the stored time
      // without recomputing sun-dependent fields. It requires
      // recalc(TimeScale) to have been called once, because ut is null before that.
      recalc(this.ut, true);
      // Rotates by the dipole longitude about z and then by its polar angle about the new y. mag
      // must be a different array from geo, because mag[0] is written before geo is fully read.
      mag[0] = this.CTCL*geo[0] + this.CTSL*geo[1] - this.ST0*geo[2];
      mag[1] = this.CL0*geo[1] - this.SL0*geo[0];
      mag[2] = this.STCL*geo[0] + this.STSL*geo[1] + this.CT0*geo[2];
  }

  /**
   * The transpose of GeoToMag, with the same refresh through the stored ut, and the same rule that
   * geo and mag must be separate arrays.
   */
  public void MagToGeo(double[] mag, double[] geo) {
      recalc(this.ut, true);
      geo[0] = this.CTCL*mag[0] - this.SL0*mag[1] + this.STCL*mag[2];
      geo[1] = this.CTSL*mag[0] + this.CL0*mag[1] + this.STSL*mag[2];
      geo[2] = this.CT0*mag[2] - ST0*mag[0];
  }

  /**
   * Rotation about the shared X axis by the angle with cosine CHI and sine SHI. The two arrays
   * must differ, because gse[1] is written before gsm[1] is read again.
   */
  public void GsmToGse(double[] gsm, double[] gse) {
      gse[0] = gsm[0];
      gse[1] = gsm[1]*this.CHI - gsm[2]*this.SHI;
      gse[2] = gsm[1]*this.SHI + gsm[2]*this.CHI;
  }

  /**
   * Inverse rotation of GsmToGse; the same separate‑array rule holds.
   */
  public void GseToGsm(double[] gse, double[] gsm) {
      gsm[0] = gse[0];
      gsm[1] = gse[1]*this.CHI + gse[2]*this.SHI;
      gsm[2] = gse[2]*this.CHI - gse[1]*this.SHI;
  }

  /**
   * Input and output must be different arrays. All nine A entries come from the last recalc.
   */
  public void GeoToGsm(double[] geo, double[] gsm) {
      gsm[0] = this.A11*geo[0] + this.A12*geo[1] + this.A13*geo[2];
      gsm[1] = this.A21*geo[0] + this.A22*geo[1] + this.A23*geo[2];
      gsm[2] = this.A31*geo[0] + this.A32*geo[1] + this.A33*geo[2];
  }

  /**
   * Uses the transpose of A, which is its inverse because the rows are orthonormal.
   */
  public void GsmToGeo(double[] gsm, double[] geo) {
      geo[0] = this.A11*gsm[0] + this.A21*gsm[1] + this.A31*gsm[2];
      geo[1] = this.A12*gsm[0] + this.A22*gsm[1] + this.A32*gsm[2];
      geo[2] = this.A13*gsm[0] + this.A23*gsm[1] + this.A33*gsm[2];
  }

  /**
   * Rotation about Y by the dipole tilt PSI. The arrays must differ, because gsm[0] is written
   * before sm[0] is read for gsm[2].
   */
  public void SmToGsm(double[] sm, double[] gsm) {
      gsm[0] = sm[0]*this.CPS + sm[2]*this.SPS;
      gsm[1] = sm[1];
      gsm[2] = -sm[0]*this.SPS + sm[2]*this.CPS;
  }

  /**
   * Inverse tilt rotation of SmToGsm.
   */
  public void GsmToSm(double[] gsm, double[] sm) {
      sm[0] = gsm[0]*this.CPS - gsm[2]*this.SPS;
      sm[1] = gsm[1];
      sm[2] = gsm[0]*this.SPS + gsm[2]*this.CPS;
  }

/**
 * atan2 gives −π..π, which maps to 0..24 hours with +X at 12. Examples: (−1, 0) gives (12 + 12) %
 * 24 = 0, and (0, 1) gives 18.
 */
static public double getMLT(double xSM, double ySM) {
    double MLT = (12 + Math.atan2(ySM, xSM) * 12/Math.PI) % 24;
     return(MLT);
}

  /**
   * Matrix with rows S, DY, DZ, i.e. the GSE axes in GEI.
   */
  public void GeiToGse(double[] gei, double[] gse) {
      gse[0] = this.S1*gei[0] + this.S2*gei[1] + this.S3*gei[2];
      gse[1] = this.DY1*gei[0] + this.DY2*gei[1] + this.DY3*gei[2];
      gse[2] = this.DZ1*gei[0] + this.DZ2*gei[1] + this.DZ3*gei[2];
  }

  /**
   * Transpose of GeiToGse.
   */
  public void GseToGei(double[] gse, double[] gei) {
      gei[0] = this.S1*gse[0] + this.DY1*gse[1] + this.DZ1*gse[2];
      gei[1] = this.S2*gse[0] + this.DY2*gse[1] + this.DZ2*gse[2];
      gei[2] = this.S3*gse[0] + this.DY3*gse[1] + this.DZ3*gse[2] ;
  }

  /**
   * Rotation about Z by −GST; z is passed through unchanged.
   */
  public void GeiToGeo(double[] gei, double[] geo) {
      geo[0] = this.CGST*gei[0] + this.SGST*gei[1];
      geo[1] = -this.SGST*gei[0] + this.CGST*gei[1];
      geo[2] = gei[2];
  }

  /**
   * Rotation about Z by +GST, inverse of GeiToGeo.
   */
  public void GeoToGei(double[] geo, double[] gei) {
      gei[0] = this.CGST*geo[0] - this.SGST*geo[1];
      gei[1] = this.SGST*geo[0] + this.CGST*geo[1];
      gei[2] = geo[2];
  }

  /**
   * Goes through geographic coordinates. GeoToMag then re‑runs the dipole part of recalc on the
   * stored time.
   */
  public void GeiToMag(double[] gei, double[] mag) {
      double[] tmp = new double[3];
      GeiToGeo(gei, tmp);
      GeoToMag(tmp, mag);
  }

  public void MagToGei(double[] mag, double[] gei) {
      double[] tmp = new double[3];
      MagToGeo(mag, tmp);
      GeoToGei(tmp, gei);
  }

  public void GeoToSm(double[] geo, double[] sm) {
      double[] gsm = new double[3];
      GeoToGsm(geo, gsm);
      GsmToSm(gsm, sm);
  }

  public void SmToGeo(double[] sm, double[] geo) {
      double[] gsm = new double[3];
      SmToGsm(sm, gsm);
      GsmToGeo(gsm, geo);
  }

  public void GeiToGsm(double[] gei, double[] gsm) {
      double[] geo = new double[3];
      GeiToGeo(gei, geo);
      GeoToGsm(geo, gsm);
  }

  public void GsmToGei(double[] gsm, double[] gei) {
      double[] geo = new double[3];
      GsmToGeo(gsm, geo);
      GeoToGei(geo, gei);
  }

  /**
   * The output is latitude and longitude in degrees and altitude in km. Input must be in km for
   * the RE subtraction to give altitude.
   */
  public void GeiToGeomap(double[] gei, double[] geomap) {
      double[] geo = new double[3];
      GeiToGeo(gei, geo);
      cartToSpher(geo, geomap);
      spherToGeomap(geomap);
  }

  /**
   * geomap is read in degrees and km; the temporary array is converted in place from spherical to
   * Cartesian.
   */
  public void GeomapToGei(double[] geomap, double[] gei) {
      double[] geo = new double[3];
      geomapToSpher(geomap, geo);
      spherToCart(geo);
      GeoToGei(geo, gei);
  }

  /**
   * The magnetic analogue of GeiToGeomap: magnetic latitude, longitude and altitude.
   */
  public void GeiToMagmap(double[] gei, double[] magmap) {
      double[] mag = new double[3];
      GeiToMag(gei, mag);
      cartToSpher(mag, magmap);
      spherToGeomap(magmap);
  }

  public void magmapToGei(double[] magmap, double[] gei) {
      double[] mag = new double[3];
      geomapToSpher(magmap, mag);
      spherToCart(mag);
      MagToGei(mag, gei);
  }

  /**
   * geo is converted to spherical in place, then written into geomap.
   */
  public void smToGeomap(double[] sm, double[] geomap) {
      double[] geo = new double[3];
      SmToGeo(sm, geo);
      cartToSpher(geo);
      spherToGeomap(geo, geomap);
  }

  public void geomapToSm(double[] geomap, double[] sm) {
      double[] geo = new double[3];
      geomapToSpher(geomap, geo);
      spherToCart(geo);
      GeoToSm(geo, sm);
  }

  /**
   * Geographic latitude/longitude/altitude to magnetic latitude/longitude/altitude. magmap is used
   * as the Cartesian buffer before being overwritten with the map form.
   */
  public void geomapToMagmap(double[] geomap, double[] magmap) {
      double[] tmp = new double[3];
      geomapToSpher(geomap, tmp);
      spherToCart(tmp);
      GeoToMag(tmp, magmap);
      cartToSpher(magmap);
      spherToGeomap(magmap);
  }

  /**
   * Inverse of geomapToMagmap.
   */
  public void magmapToGeomap(double[] magmap, double[] geomap) {
      double[] tmp = new double[3];
      geomapToSpher(magmap, tmp);
      spherToCart(tmp);
      MagToGeo(tmp, geomap);
      cartToSpher(geomap);
      spherToGeomap(geomap);
  }

  /**
   * Works in place because each output index is computed only from the same input index.
   */
  public static void spherToGeomap(double[] coord) {
      spherToGeomap(coord, coord);
  }

  /**
   * Example: polar angle π/3 with radius 7371.2 gives latitude 30° and altitude 1000 km.
   */
  public static void spherToGeomap(double[] spher, double[] geomap) {
      // lat - alt (default)
      geomap[1] = Math.toDegrees(spher[1]);   // azimuth => longitude
      geomap[0] = 90 - Math.toDegrees(spher[0]); // polar angle => latitude
      geomap[2] = spher[2] - Geopack.RE;  // radius => altitude
  }

  public static void geomapToSpher(double[] coord) {
      geomapToSpher(coord, coord);
  }

  /**
   * Example: latitude 30°, longitude 90°, altitude 0 gives polar angle π/3, azimuth π/2 and radius
   * RE.
   */
  public static void geomapToSpher(double[] geomap, double[] spher) {
      spher[1] = Math.toRadians(geomap[1]);   // longitude => azimuth
      spher[0] = Math.toRadians(90 - geomap[0]); // latitude => polar angle
      spher[2] = geomap[2] + Geopack.RE; // altitude => radius
  }

  /**
   * In‑place use works because all outputs are stored only after the inputs have been read.
   */
  public static void cartToSpher(double[] coord) { // 3D point
      cartToSpher(coord, coord);
  }

  /**
   * Azimuth is in [0, 2π) and polar angle in [0, π]. At the origin both angles are 0. Example: (0,
   * 1, 0) gives azimuth π/2, polar angle π/2 and radius 1.
   */
  public static void cartToSpher(double[] cart, double[] spher) { // 3D point
      // azimuth
      double azimuth ;   // coord[1]
      if( cart[0] == 0 && cart[1] == 0 ) {  // X=0, Y=0
          azimuth = 0;
      } else {
          azimuth = Math.atan2(cart[1], cart[0]); // -180 - +180 deg
      }
      if(azimuth < 0) azimuth += ExtMath.TWO_PI;             // now 0 - 360 deg
      // radius
      double radius = Math.sqrt(cart[0]*cart[0] + cart[1]*cart[1] + cart[2]*cart[2]); // coord[2]
      // polar angle
      double polarAngle; // coord[0]
      if( radius > 0 ) {
          polarAngle = Math.acos(cart[2]/radius); // 0 - +180 deg
      } else {
          polarAngle = 0;
      }
      //
      spher[1] = azimuth;
      spher[0] = polarAngle;
      spher[2] = radius;
  }

  /**
   * In‑place use works because x, y and z are computed into locals first.
   */
  public static void spherToCart(double[] coord) {
      spherToCart(coord, coord);
  }

  public static void spherToCart(double[] spher, double[] cart) {
      double x = spher[2]*Math.sin(spher[0])*Math.cos(spher[1]);
      double y = spher[2]*Math.sin(spher[0])*Math.sin(spher[1]);
      double z = spher[2]*Math.cos(spher[0]);
      cart[0] = x;
      cart[1] = y;
      cart[2] = z;
  }

  /**
   * Here geomap[0] and geomap[1] are latitude and longitude in radians, not degrees. Latitude is
   * turned into polar angle.
   */
  public static void localToGeoWithGeomapInRad(double[] local, double[] geomap, double[] geo) {
      // meridian circle -> longitude
      localToGeoWithGeomapInRad(local, Math.PI/2 - geomap[0], geomap[1], geo);
  }

  /**
   * The local frame is (toward increasing polar angle, east, radial up). For example, local (0, 0,
   * 1) maps to the radial unit vector (sin θ cos φ, sin θ sin φ, cos θ).
   */
  public static void localToGeoWithGeomapInRad(double[] local, double polarAngleInRad, double lonInRad, double[] geo) {
      // polar angle (meridian circle) -> longitude
      geo[0] = (local[0]*Math.cos(polarAngleInRad) + local[2]*Math.sin(polarAngleInRad))*Math.cos(lonInRad) -
              local[1]*Math.sin(lonInRad);
      geo[1] = (local[0]*Math.cos(polarAngleInRad) + local[2]*Math.sin(polarAngleInRad))*Math.sin(lonInRad) +
              local[1]*Math.cos(lonInRad);
      geo[2] = -local[0]*Math.sin(polarAngleInRad) + local[2]*Math.cos(polarAngleInRad);
  }

  /**
   * The transpose of localToGeoWithGeomapInRad, taking geomap latitude and longitude in radians.
   * local must be a different array from geo.
   */
  public void GeoToLocalWithGeomapInRad(double[] geo, double[] geomap, double[] local) {
      double polarAngleInRad = Math.PI/2 - geomap[0];
      local[0] = (geo[0]*Math.cos(geomap[1]) + geo[1]*Math.sin(geomap[1]))*Math.cos(polarAngleInRad) -
              geo[2]*Math.sin(polarAngleInRad);
      local[1] = -geo[0]*Math.sin(geomap[1]) + geo[1]*Math.cos(geomap[1]);
      local[2] = (geo[0]*Math.cos(geomap[1]) + geo[1]*Math.sin(geomap[1]))*Math.sin(polarAngleInRad) +
              geo[2]*Math.cos(polarAngleInRad);
  }

//
// magnetic field: dipole plus two tail image dipoles
//
public void getMagneticField_GSM(double[] pos_GSM, double[] b_GSM) {

    // Field = a unit dipole in SM + two image dipoles with moment scale K. Each term returns a
    // vector and a gradient tensor (db). pos_C is reused as the position for every term.
    double[] pos_C = new double[3];       // SM coordinates
    double[] b_C   = new double[3], b_C1 = new double[3];
    double[][] db_C = new double[3][3], db_C1 = new double[3][3];
    double[][] db_GSM = new double[3][3];

// transform position to SM coordinates
    GsmToSm(pos_GSM, pos_C);
//1
// calculate dipole term
    getMagnetDipoleCart(pos_C, b_C, db_C, 1.0);
// transform magnetic field to GSM
    SmToGsm(b_C, b_GSM);       // and distortion tensor of magnetic field dB
    // Rotates the gradient tensor as A·P·Aᵀ with the same tilt used for the vector.
    SmToGsm1(db_C, db_GSM, this.CPS, this.SPS);
//2
// tail term (image dipole with sources on x+xoff)
    double K = 80.0;
    // For this term the GSM position, shifted by xoff along x, is used without an SM rotation. The
    // result is weighted by CPS instead of being rotated.
    double xoff = 10.0*(1.0 + Math.pow(K, 1.0/3.0));
    pos_C[0] = pos_GSM[0] - xoff;
    pos_C[1] = pos_GSM[1];
    pos_C[2] = pos_GSM[2];

    // b_C and db_C are overwritten, so the dipole term has to be moved into b_GSM and db_GSM
    // first.
    getMagnetDipoleCart(pos_C, b_C, db_C, K); //  add contribution from tail image
    scaleVector(b_C, this.CPS);        // and transform to GSM
    scaleMatrix(db_C, this.CPS);
    addVectors(b_GSM, b_C, b_GSM);        // add contribution from tail image
    addMatrices3x3(db_GSM, db_C, db_GSM);
//3
// tail term (image dipole with permuted axes, sources on x+xoff)
    K = 25.0;
    xoff = 11.3*(1.0 + Math.pow(K, 1.0/3.0));
    // This image's frame has its x along GSM z and its z along −(GSM x − xoff).
    pos_C[0] = pos_GSM[2];   // here (!) arguments permutation (due to ANOTHER coordinate system) !!!
    pos_C[1] = pos_GSM[1];
    pos_C[2] = -(pos_GSM[0]-xoff);  // here - (!) sign

    getMagnetDipoleCart(pos_C, b_C, db_C, K); //  add contribution from tail image
    scaleVector(b_C, this.SPS);        // and transform to GSM
    scaleMatrix(db_C, this.SPS);

    // Maps the components back: GSM x = −b_C z, GSM y = b_C y, GSM z = b_C x.
    b_C1[0] = -b_C[2];
    b_C1[1] =  b_C[1];
    b_C1[2] =  b_C[0];   // restore permuted components

    addVectors(b_GSM, b_C1, b_GSM);        // add contribution from tail image
    // COST = 0 and SINT = −1 give A = [[0,0,−1],[0,1,0],[1,0,0]], the same remapping as the vector
    // above, applied to the tensor.
    SmToGsm1(db_C, db_C1, 0.0, -1.0);
    addMatrices3x3(db_GSM, db_C1, db_GSM);
}

/**
 * Field of a dipole along z, B = M/R⁵·(3zx, 3zy, 3z² − R²), and its symmetric gradient DB[i][j] =
 * ∂Bi/∂xj. P must not be the origin. Example: P = (0,0,1), K = 1 gives B = (0, 0, −62200).
 */
public void getMagnetDipoleCart(double[] P, double[] B, double[][] DB, double K) {
    double M = -31100.0*K; // magnetic moment of the dipole, scaled by K
    double X=P[0], Y=P[1], Z=P[2];
    double R = Math.sqrt(X*X+Y*Y+Z*Z);

    double R5 = Math.pow(R, 5.0);
    double BX = 3*M/R5*(Z*X);          // dipole field in scaled units
    double BY = 3*M/R5*(Z*Y);
    double BZ = M/R5*(3*Z*Z - R*R);

    B[0] = BX;
    B[1] = BY;
    B[2] = BZ;

    DB[0][0] = 3*M*Z/R5*(1-5*(X/R)*(X/R));
    DB[0][1] = BX*(-5*Y/(R*R));
    DB[0][2] = 3*M*X/R5*(1-5*(Z/R)*(Z/R));

    DB[1][1] = 3*M*Z/R5*(1-5*(Y/R)*(Y/R));
    DB[1][0] = DB[0][1];
    DB[1][2] = 3*M*Y/R5*(1-5*(Z/R)*(Z/R));

    DB[2][0] = DB[0][2];
    DB[2][1] = DB[1][2];
    DB[2][2] =   M*Z/R5*(9-15*(Z/R)*(Z/R));
}

/**
 * P1 = A·P·Aᵀ for a rotation about y. P1 must differ from P, because P1 entries are zeroed and
 * summed while P is still read.
 */
private void SmToGsm1(double[][] P, double[][] P1, double COST, double SINT) {
    double[][] A = new double[3][3];

    A[0][0] =  COST;
    A[0][2] =  SINT;
    A[1][1] =  1.0;
    A[2][0] = -SINT;
    A[2][2] =  COST;

    for(int i=0; i<3; i++) {
      for(int j=0; j<3; j++) {
        P1[i][j] = 0.0;
                for(int k=0; k<3; k++) {
          for(int l=0; l<3; l++) {
            P1[i][j] = P1[i][j] + A[i][k]*A[j][l]*P[k][l];
          }
        }
      }
    }
}

/**
 * Set to 4.0 in the static block; pp_0 multiplies its radius by it.
 */
public static double L_SHELL;

/**
 * One coordinate of the unit direction at angle a in the plane spanned by orthonormal m and k.
 */
public static double ha_0(double mx, double kx, double a) {
    return( mx*Math.cos(a) + kx*Math.sin(a) );
}

/**
 * nn is the plane normal in GEI. x, y and z must have the same length and receive the curve points
 * in GEI. recalc must have run first.
 */
public void ppOrbitPlaneIntersect(double[] nn, double[] x, double[] y, double[] z) {
    orbitPlaneIntersect(nn, x, y, z, 0);
}

/**
 * The same as ppOrbitPlaneIntersect, but the curve is built in GSM and uses the mp_0 radius.
 */
public void mpOrbitPlaneIntersect(double[] nn, double[] x, double[] y, double[] z) {
    orbitPlaneIntersect(nn, x, y, z, 1);
}

/**
 * n is normalised by con_basis_2, which only touches the local copy, so nn is never written. In
 * the MP branch n is then reused as scratch inside the point loop.
 */
private void orbitPlaneIntersect(double[] nn, double[] x, double[] y, double[] z, int type) {

    double[] n = new double[3], u = new double[3], v = new double[3];

    if( type == 0 ) {   // PP
        GeiToGse(nn, u);
        GseToGsm(u, v);
        GsmToSm(v, n);

    } else {   // MP
        GeiToGse(nn, u);
        GseToGsm(u, n);
    }

    double[] m = new double[3], k = new double[3];
    Geopack.con_basis_2(n, m, k);

    int np = x.length;
    double r[] = new double[np], a[] = new double[np];
    if( type == 0 ) {
        pp_0(n, m, k, r, a);
    } else {
        mp_0(n, m, k, r, a);
    }

    for(int i=0; i<np; i++) {
        x[i] = r[i]*(m[0]*Math.cos(a[i]) + k[0]*Math.sin(a[i]));
        y[i] = r[i]*(m[1]*Math.cos(a[i]) + k[1]*Math.sin(a[i]));
        z[i] = r[i]*(m[2]*Math.cos(a[i]) + k[2]*Math.sin(a[i]));
        v[0] = x[i];
        v[1] = y[i];
        v[2] = z[i];

        if( type == 0 ) {
            SmToGsm(v, u);
            GsmToGse(u, v);
            GseToGei(v, u);

        } else {
            GsmToGse(v, n);
            GseToGei(n, u);
        }
        x[i] = u[0];
        y[i] = u[1];
        z[i] = u[2];
    }
}

/**
 * Angles are i/np·2π, so 2π itself is excluded. For a unit direction, c_x² + c_y² is the squared
 * sine of its polar angle, giving r = L·sin²θ.
 */
private void pp_0(double[] n, double[] m, double[] k, double[] r, double[] a) {
    double l = Geopack.L_SHELL;
    int np = r.length;
    for(int i=0; i<np; i++) {
        a[i] = i/(double)np*2*Math.PI;
        r[i] = l*( Math.pow( Geopack.ha_0(m[0], k[0], a[i]), 2) + Math.pow(Geopack.ha_0(m[1], k[1], a[i]), 2) );
    }
}

/**
 * Angles run from 0 to 2π inclusive, so the first and last points coincide, and np must be at
 * least 2. Each r is the larger root of aa·r² + bb·r + cc = 0.
 */
private void mp_0(double[] n, double[] m, double[] k, double[] r, double[] a) {
    double coef[] = new double[3];
    double press = 2.5, bz0 = 0.0;
    mp_coef_sib(coef, press, bz0);
    double a0=coef[0], b0=coef[1], c0=coef[2];

    int np = r.length;
    for(int i=0; i<np; i++) {
        a[i] = i/(double)(np-1)*2*Math.PI;
        double aa = a0*Math.pow( Geopack.ha_0(m[0], k[0], a[i]), 2.0) + Math.pow( Geopack.ha_0(m[1], k[1], a[i]), 2.0) + Math.pow( Geopack.ha_0(m[2], k[2], a[i]), 2.0);
        double bb = b0*Geopack.ha_0(m[0], k[0], a[i]);
        double cc = c0;

        r[i] = Geopack.quadMax(aa, bb, cc);
    }
}

/**
 * bz0 is clipped to ±6.5, so −10 becomes −6.5. The three coefficients are powers and exponentials
 * of the pressure ratio x, its log z, and the shifted bz y.
 */
private void mp_coef_sib(double[] coef, double press, double bz0) {
    double bz = 0;
    if( Math.abs(bz0) > 6.5 )
        bz = bz0/Math.abs(bz0)*6.5; // truncate
    else
        bz = bz0;
    double y=bz+0.1635, x=press/2.088, z=Math.log(x);

    coef[0] = 0.171*Math.pow(x, -0.474-0.616*z+0.023*y)*Math.exp(-.043*y + 0.0391*y*y);
    coef[1] = 18.8*Math.pow(x, -.120 -0.030*z +0.036*y)*Math.exp(-.037*y + 0.0002*y*y);
    coef[2] = -220.8*Math.pow(x,-0.290-0.110*z+0.018*y)*Math.exp(-0.012*y+0.0017*y*y);
}

/**
 * Fills every element of pol.xpoints and pol.ypoints, whatever npoints is. Points with index below
 * len/2 lie on an ellipse with x semi‑axis sin(alph) and y semi‑axis 1; the rest lie on the unit
 * circle. All points are rotated by zeta, scaled by RE and rounded.
 */
public static void terminatorPoligon(double alpha, double zeta, Polygon pol) {
    double alph = Math.PI/2 - alpha;

    int len = pol.xpoints.length;

    for(int i=0; i<len; i++) {
        double G = 2.0*i/(len - 2.0)*Math.PI;   // 2*pi

        double x,y;
        if( i < len/2 ) {
            x = -Math.sin(alph)*Math.sin(G);
            y = Math.cos(G);
        } else {
            G = Math.PI - G;
            x = -Math.sin(G);
            y = Math.cos(G);
        }

        pol.xpoints[i] = (int) Math.round( RE*(x*Math.cos(zeta) - y*Math.sin(zeta)) );
        pol.ypoints[i] = (int) Math.round( RE*(x*Math.sin(zeta) + y*Math.cos(zeta)) );
    }
}

/**
 * out must be a different array from v1 and v2, because out[0] is written before v1[0] and v2[0]
 * are read.
 */
public static void crossp(double[] v1, double[] v2, double[] out) {
    out[0] = v1[1]*v2[2] - v2[1]*v1[2];
    out[1] = v1[2]*v2[0] - v2[2]*v1[0];
    out[2] = v1[0]*v2[1] - v2[0]*v1[1];
}

/**
 * Returns 0 for an empty array.
 */
public static double total(double[] arr) {
    double sum=0;
    for(int i=0; i<arr.length; i++)
        sum += arr[i];
    return sum;
}

/**
 * A zero vector gives norm 0, and its entries become NaN through 0/0.
 */
public static double normalize(double[] arr) {
//
// Normalizes an array such that it's magnitude is unity.
// ARR is normalized in place; its original magnitude is returned.
//
    double sum = 0;
    for(int i=0; i<arr.length; i++)
        sum += arr[i]* arr[i];

    double norm=Math.sqrt(sum);
    for(int i=0; i<arr.length; i++)
        arr[i] = arr[i]/norm;

    return(norm);
}

/**
 * Builds a right‑handed orthonormal basis with x along the normalised input. y swaps the largest
 * component of x with its successor and negates one of them, so y is perpendicular to x. Example:
 * x = (0,0,1) gives y = (1,0,0) and z = (0,1,0).
 */
public static void con_basis_2(double[] x, double[] y, double[] z) {
//
    normalize(x);
    int imax = 0;

    double vmax = Math.abs(x[0]);
    for(int i=1; i<3; i++)
        if( Math.abs(x[i]) > vmax) {
            vmax = Math.abs(x[i]);
            imax = i;
        }

    y[(imax+1)%3] =    x[imax];
    y[imax] =       -x[(imax+1)%3];
    y[(imax+2)%3] = 0.0;

    normalize(y);
    crossp(x, y, z);
}

/**
 * Uses q = −½(b + sgn(b)√d), whose roots are q/a and c/q. Example: a = 1, b = −3, c = 2 gives d =
 * 1, q = 2, roots 2 and 1, and the result 2. a and q must be nonzero.
 */
public static double quadMax(double a, double b, double c) {
//
// This function returns the largest root of the quadratic equation:
// A*T^2 + B*T + C = 0
//
    double d = b*b - 4.0 *a*c;
    if(d < 0.0) d = 1000.0;
    double q = -0.5 *(b + sgn(b)*Math.sqrt(d));

    return( Math.max(q/a, c/q) );
}

/**
 * Zero maps to −1.0, not 0.
 */
public static double sgn(double x) {
    if(x > 0.0) return(1.0); else return(-1.0);
}

/**
 * Always handles exactly three elements. result may be either input, since each index is
 * independent.
 */
public static void addVectors(double[] v1, double[] v2, double[] result) {
    for(int i=0; i<3; i++)
        result[i] = v1[i]+v2[i];
}

public static void addMatrices3x3(double[][] m1, double[][] m2, double[][] result) {
    for(int i=0; i<3; i++) for(int j=0; j<3; j++)
        result[i][j] = m1[i][j]+m2[i][j];
}

/**
 * Scales in place.
 */
public static void scaleVector(double[] v, double scalar) {
    scaleVector(v, scalar, v);
}

public static void scaleVector(double[] in, double scalar, double[] out) {
    for(int i=0; i<3; i++)
        out[i] = in[i]*scalar;
}

public static void scaleMatrix(double[][] m, double scalar) {
    for(int i=0; i<3; i++) for(int j=0; j<3; j++)
        m[i][j] = m[i][j]*scalar;
}

/**
 * Returns the length, fills cos with direction cosines and angle_deg with the angles to each axis.
 * Example: (1,1,0) gives length √2 and angles 45°, 45°, 90°. A zero vector yields NaN.
 */
public static double vectorToAngles(double[] v, double[] cos, double[] angle_deg) {
    double length = Math.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]*v[2]);
    cos[0] = v[0]/length;
    cos[1] = v[1]/length;
    cos[2] = v[2]/length;
    angle_deg[0] = Math.toDegrees( Math.acos( cos[0] ) );
    angle_deg[1] = Math.toDegrees( Math.acos( cos[1] ) );
    angle_deg[2] = Math.toDegrees( Math.acos( cos[2] ) );
    return length;
}

/**
 * Called once from the static block. A missing file leaves the built‑in table, datafileInUse false
 * and error code 0.
 */
private static void readGeodipoleMomentCoeff() {

  Geopack.datafileInUse = false;
  Geopack.datafileErrorCode = 0;
  Geopack.softwareObsolete = false;

  File datafile = new File(Geopack.DATAFILE_NAME);

  if( !datafile.isFile() ) {
      return;   // use default coefficients
  }

  double version = 0.0;

  // Rows are collected in parallel vectors. qty counts the rows that passed every check, so index
  // qty is the row just appended.
  Vector<TimeScale> vTimes = new Vector<TimeScale>(50, 50);
  Vector<Double> vG10 = new Vector<Double>(50, 50);
  Vector<Double> vG11 = new Vector<Double>(50, 50);
  Vector<Double> vH11 = new Vector<Double>(50, 50);

  int qty = 0;

  BufferedReader br = null;
  String line = null;
  int lineCount = 0;
  int[] dt = null;

  try {
      br = new BufferedReader(new FileReader(datafile));

      // Reading also stops once br.ready() reports no buffered input.
      while( br.ready() && (line=br.readLine()) != null ) {
          lineCount++;

          line = StrUtil.trimRight(line);

          // The first line must be the signature followed by a version number. A version above
          // DATA_FILE_VERSION breaks with no error code, and qty 0 then turns it into
          // DATAFILE_ERROR_NO_ENTRIES below.
          if(lineCount == 1) {
              if( ! line.startsWith(Geopack.FILE_SIGNATURE) ) {
                  Util.showError("Geopack file "+Geopack.DATAFILE_NAME+": bad signature");
                  Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_SIGNATURE;
                  break;
              }
              version = FC.StringToDouble( line.substring(Geopack.FILE_SIGNATURE.length()+1).trim() );
              if(version < 2.0) {
                  Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" is obsolete");
                  Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_OBSOLETE;
                  break;
              }
              if(version > Geopack.DATA_FILE_VERSION) {
                  Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" has a newer version"+
                          "\n"+"you need to upgrade software");
                  Geopack.softwareObsolete = true;
                  break;
              }
              continue;
          }

          // Blank lines and lines starting with '#' or ';' are skipped, but they still count
          // toward lineCount in error messages.
          if( line.length() == 0 || line.startsWith("#") || line.startsWith(";") ) continue;

          // Each data row is date, G10, G11, H11.
          String[] lineData = StrUtil.listToArray(line, ",");
          if( lineData.length != 4 ) {
              Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" line "
                      +lineCount+":"+"\n"+
                      "  should be exactly four elements divided by comma"
              );
              Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_ELEMENT_QTY;
              break;
          }

          dt = TimeScale.decode(lineData[0]);   // may produce: IllegalDateTimeStringException
          vTimes.addElement(new TimeScale(dt[0], dt[1], dt[2], dt[3], dt[4], dt[5]));

          if(! StrUtil.isFloatingPointNumber(lineData[1]) ) {
              Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" line "
                      +lineCount+": G10 should be number");
              Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_NUMBER_FORMAT;
              break;
          }
          vG10.addElement( new Double( lineData[1]) );

          if(! StrUtil.isFloatingPointNumber(lineData[2]) ) {
              Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" line "
                      +lineCount+": G11 should be number");
              Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_NUMBER_FORMAT;
              break;
          }
          vG11.addElement( new Double( lineData[2]) );

          if(! StrUtil.isFloatingPointNumber(lineData[3]) ) {
              Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" line "
                      +lineCount+": H11 should be number");
              Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_NUMBER_FORMAT;
              break;
          }
          vH11.addElement( new Double( lineData[3]) );

          // Dates must strictly increase; an equal date is rejected too.
          if( qty > 0 &&
              ! vTimes.elementAt(qty-1).before( vTimes.elementAt(qty) ) ) {
              Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" line "
                      +lineCount+": date/time should increase");
              Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_TIME_DECREASE;
              break;
          }

          qty++;
      }
  } catch(IOException ex) {
      Util.showError("File "+Geopack.DATAFILE_NAME+" line "+ (++lineCount) + ":"+"\n"+
              "  "+ex.toString()
      );
      Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_IO;
  } catch(IllegalDateTimeStringException ex) {
      Util.showError("File "+Geopack.DATAFILE_NAME+" line "+ lineCount+ ":"+"\n"+
              "  "+ex.toString()
      );
      Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_TIME_FORMAT;
  } finally {
      // A failure on close is only logged and does not change the error code.
      if(br != null) { try {br.close();} catch(IOException ex) {Util.printThreadStackTrace(ex);} }
  }

  // These checks run only when the loop reported no error: an empty file, no data rows, or a
  // single row.
  if(Geopack.datafileErrorCode == 0) {
      if(lineCount == 0) {
          Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_ZEROLENGTH;
          Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" of zero length");
      } else if(qty == 0) {
          Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" doesn't contain entries");
          Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_NO_ENTRIES;
      } else if(qty == 1) {
          Util.showError("Geopack file "+Geopack.DATAFILE_NAME+" contains only one entry");
          Geopack.datafileErrorCode = Geopack.DATAFILE_ERROR_LACK_OF_ENTRIES;
      }
  }

  // The file is adopted only if its last date is after MAX_DATE, which at this point still holds
  // the built‑in value because of static field order. A file ending earlier leaves the built‑in
  // table in place.
  if(Geopack.datafileErrorCode == 0 && !Geopack.softwareObsolete) {
      if( !Geopack.MAX_DATE.before(vTimes.lastElement()) ) return;  // and remain initialised by default

      // The arrays are replaced wholesale. recalc again reads the last row as yearly rates for
      // extrapolation.
      Geopack.TIMES = new TimeScale[qty];
      Geopack.G10 = new double[qty];
      Geopack.G11 = new double[qty];
      Geopack.H11 = new double[qty];

      for(int i=0; i<qty; i++) {
          Geopack.TIMES[i] = vTimes.elementAt(i);
          Geopack.G10[i] = vG10.elementAt(i).doubleValue();
          Geopack.G11[i] = vG11.elementAt(i).doubleValue();
          Geopack.H11[i] = vH11.elementAt(i).doubleValue();
      }

      Geopack.datafileInUse = true;

      // The limits are re‑derived exactly as for the built‑in table, including the 1 ms reduction
      // of MAX_DATE, so the static block's compatibleMode check sees the file's dates.
      Geopack.MIN_DATE = Geopack.TIMES[0];
      Geopack.MAX_DATE = new TimeScale(Geopack.TIMES[Geopack.TIMES.length-1].getTimeInMinutes());
      Geopack.MAX_DATE.add(Calendar.MILLISECOND, -1);
         // prohibit recalc input with date equal to last milliseconds of day

      Geopack.MIN_DATE_IN_MINUTES = Geopack.MIN_DATE.getTimeInMinutes();
      Geopack.MAX_DATE_IN_MINUTES = Geopack.MAX_DATE.getTimeInMinutes();
  }
}

}
