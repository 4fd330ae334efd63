package General;

import java.util.Calendar;

/**
 * Provides auto(!) magnetic tracing facility
 *
 * Uses <b>Dipole</b> to calculate total arc length - automatic adaptation
 * to step length<br>
 * Uses <b>IGRF</b> for iterative vector addition<br>
 * Uses <b>Geopack</b> for coordinate system conversion and initiates initial
 * parameters
 *
 */
public class MagneticFootprint extends Geopack{
   /**
    * In auto mode the dipole arc is split into this many steps. For example, an arc of 0.5 Earth
    * radii gives 0.5 * 6371.2 / 4000 ≈ 0.80 km per step.
    */
   public static final int AUTO_TOTAL_STEPS = 4000;
   /**
    * Same units as Dipole.arcLength, which the stepKm formula multiplies by 6371.2 km, so Earth
    * radii.
    */
   public static final double MAX_REASONABLE_LENGTH = 99.;
   /**
    * Sentinels written when the arc exceeds MAX_REASONABLE_LENGTH. 999 lies outside any latitude
    * or longitude in degrees, and -1 outside any arc length.
    */
   public static final double UNCOMPUTABLE_LATITUDE = 999.;
   public static final double UNCOMPUTABLE_LONGITUDE = 999.;
   public static final double UNCOMPUTABLE_ARCLENGTH = -1.;

   private double stepKm = 1.0;
   private double stopHeightKm = 100.;
   private TimeScale time;
   private boolean onlyReasonableLegth = false;
   private boolean autoStep = false;

   /**
    * Create magnetic footprint object per se
    * @param time TimeScale
    * @param stepKm double
    * @param stopHeightKm double
    */
   public MagneticFootprint(TimeScale time,double stepKm,
                            double stopHeightKm) {
      // Fixed step; the dipole estimate and the length limit are skipped.
      this.stepKm = stepKm;
      this.stopHeightKm = stopHeightKm;
      this.time = time;
   }

   /**
    * Create magnetic footprint object with automatic step calculation.The step
    * gets reevaluated on trace method call using geomap parameter height
    *
    * @param time TimeScale - time of trace
    * @param stopHeightKm double - height of trace's end
    */
   public MagneticFootprint(TimeScale time,double stopHeightKm) {
      // Auto mode turns on both the length limit and the per-trace step recomputation.
      this.stopHeightKm = stopHeightKm;
      this.time = time;
      onlyReasonableLegth = true;
      autoStep = true;
   }

   /**
    * Process trace from given point <b>geomap</b> in given direction. Direction
    * defined by <i>traceDir</i>. If <i>traceDir</i> is positive value -> up else
    * -> down.
    * <DT><b>Reminder from JavaDoc of General.Util.spherToCart():</b>
    * <DL>Cartesian coordinates and spherical coordinates are related as follows:
    *  <code>x = r*sin(theta)*cos(phi)</code>
    *  <code>y = r*sin(theta)*sin(phi)</code>
    *  <code>z = r*cos(theta)</code>,
    * where:
    *  <i>theta</i> is co-latitude (polar distance) in range [0;pi], lat+colat=pi/2
    *  <i>phi</i> is longitude in range [-pi;pi] (not to be reduced to interval [0,2pi] geographic E is positive)
    */
   public void trace(double[] geomap,double[] footprint,int traceDir) {
      // geomap holds latitude deg, longitude deg and height km. footprint receives latitude deg,
      // longitude deg and arc length km. The sign of traceDir chooses the direction along the
      // field.
      IGRF igrf = new IGRF();
      Geopack gp = new Geopack();

                              // needed only for geomagToGeo and magToGeo
      gp.recalc(time);
                              // radius/Re (Earth radius 6371.2 km)
      double re = 1. + geomap[2] / RE;
                              // transform latitude to magnetic colatitude in
                              // radians: mag[0] -> co-latitude,
                              // mag[1] -> longitude, mag[2] -> height
      double[] magmap = new double[3];
      gp.geomapToMagmap(geomap,magmap);
      if(onlyReasonableLegth || autoStep) {
         // re is the radius in Earth radii. For example, a height of 637.12 km gives re = 1.1.
         double lShell = Dipole.lShell(re,magmap[0]);
         double dipoleArcLength = Dipole.arcLength(lShell,magmap[0],traceDir);
         if(onlyReasonableLegth && dipoleArcLength > MAX_REASONABLE_LENGTH) {
                              // very long arc;
            footprint[0] = UNCOMPUTABLE_LATITUDE;
            footprint[1] = UNCOMPUTABLE_LONGITUDE;
            footprint[2] = UNCOMPUTABLE_ARCLENGTH;
            return;
         }
         if(autoStep)
            stepKm = dipoleArcLength * RE / AUTO_TOTAL_STEPS;
      }
                              // current arc length
      double arcLength = 0.;
                              // local vector on in geomagnetic coordinates (b)
      double[] local = new double[3];
                              // vector in cartesian coordinates (g)
      double[] cart = new double[3];
                              // vector from point to point (a)
      double[] offset = new double[3];
                              // convert arguments to rads
                              // co-latitude in rads
      footprint[0] = Math.toRadians(90. - geomap[0]);
                              // longitude in rads
      footprint[1] = Math.toRadians(geomap[1]);
      // During the loop the third slot holds geocentric radius in km. For example, a height of 300
      // gives 6671.2.
      footprint[2] = geomap[2] + RE;
                              // iterative step addition
      while(footprint[2] > RE + stopHeightKm) {
         igrf.calc(time.get(Calendar.YEAR),
                    // Don't use DAY_OF_MONTH - wrong BR, BF & BT!
                    // Use DAY_OF_YEAR
                    time.get(Calendar.DAY_OF_YEAR),
                    10,     // 10 - magnet. field sources: 10-int&ext, 1-int, 0-ext
                              // radius in Earth radii
                    footprint[2] / RE,
                    footprint[0],
                    footprint[1]);
                              // step's length multiplied by normalized magnetic vector
                              // negative direction (no) - multiplying by one (-1)
                              // local vector on in geomagnetic coordinates B1;B2;B3=? E;N;R-theta
         local[2] = traceDir * stepKm * igrf.bR / igrf.B;
         // Dividing by the total field B makes the step vector stepKm long whatever the field
         // strength.
         local[1] = traceDir * stepKm * igrf.bF / igrf.B;
         local[0] = - (double) traceDir * stepKm * Math.abs(igrf.bT) / igrf.B;
                              // get starting point in cartesian geomagnetic coordinates g
         spherToCart(footprint,cart); //cart[i] is in point's subsystem
                              // get step's vector in cartesian geomagnetic coordinates a
                              //NOTE: local vector out of sherical geomag coor (i.e. in points subsys) & cart system turned to E along replaced points
         localToGeoWithGeomapInRad(local,footprint[0],
                                   footprint[1],offset);
                              // add step to previous point (g=g+a) (-> point's subsystem, turned)
         addVectors(cart,offset,cart);
                              // get point's coordinates
         cartToSpher(cart,footprint);
                              // add step length to total length
         arcLength += stepKm;
      }
                              // footprint point's in cartesian geomagn. coordinates
                              // to be returned as degrees:
                              // we must convert longitude back to degrees
      footprint[1] = Math.toDegrees(footprint[1]); //result normalization
                              // we must convert co-latitude to latitude in degrees
      footprint[0] = 90. - Math.toDegrees(footprint[0]);
      // If the start is at or below the stop height, the loop never runs and the arc length is 0.
      // Otherwise it is stepKm times the step count, e.g. 500 steps of 0.8 km give 400 km.
      footprint[2] = arcLength;
   }
}
