package CyvaVo;

import General.Azimuth;
import General.Geopack;
import General.IGRF;
import General.LocalCoordSys;
import General.R2;
import General.TimeScale;

//=============================================================================
// This class defines operations with local coordinate system.
// At present time this is only support for X axis orientation.
//=============================================================================
public class LocalCoord
   {
   /**
    * Point at latitude 90 in magnetic map coordinates (index 0 is latitude, the other elements
    * stay 0). It is fed to magmapToGeomap to find where the geomagnetic north pole lies.
    */
   private static final double[] NORTH_POLE_IN_MAP_COORD = new double[3];
   static
      {
      NORTH_POLE_IN_MAP_COORD[0] = 90;
      }

   /**
    * Shared by all instances and overwritten on every pole calculation. Its values are copied into
    * instance fields right after each call.
    */
   private static final double[] NORTH_MAG_POLE_IN_GEOMAP_COORD = new double[3]; //Helps to get geomag pole position

   //Obsolete values of coordinates of geomag. north pole
   private static final double OBSOLTETE_LAT_OF_GEOMAG_NORTH_POLE = 80; //deg
   private static final double OBSOLTETE_LON_OF_GEOMAG_NORTH_POLE = 280; //deg
   //----------------------------------------------------------------

   private double lat;
   //    - Latitude, deg, N positive, S negative

   private double lon;
   //    - Longitude, deg, E positive, W negative

   private double alt;
   //    - Altitude, km

   private double xAxisDeclination_deg;
   //    - User's X axis declination, deg. The angle between x axis and
   //      the geographic East to the North.
   private TimeScale timeUT;
   //    - Time, UT

   private boolean coordinateIsSet;
   private boolean xAxisDeclinationIsSet;
   private double decOfMagneticLine;
   private double decOfGeomagNorthPole;
   /**
    * NaN marks this as not yet computed. It is filled lazily by
    * getRotationAngleFromObsoleteGeomagToGeomag.
    */
   private double decOfObsoleteGeomagNorthPole = Double.NaN;

   private double latOfGeomagNorthPole;
   private double lonOfGeomagNorthPole;

   /**
    * NaN never equals anything, so the first calculateDeclinations call always computes the
    * declinations.
    */
   private double prevXAxisDeclination_deg = Double.NaN; //Previous value of user's X axis declination
   private double prevLat = Double.NaN;    //Previous value of latitude
   private double prevLon = Double.NaN;    //Previous value of longitude
   private double prevAlt = Double.NaN;    //Previous value of altitude
   /**
    * null differs from any set time, so a recalculation is forced.
    */
   private TimeScale prevTimeUT = null;    //Previous value of time

   /**
    * Every setter clears this, so the next rotation query checks the inputs again.
    */
   private boolean decCalculated = false;

   private IGRF    igrf = new IGRF();
   private Geopack geo  = new Geopack();
   private Azimuth azimuth = new Azimuth();

   public LocalCoord()
      {
      }

   public LocalCoord(double xAxisDeclination_deg)
      {
      this.xAxisDeclination_deg = xAxisDeclination_deg;
      xAxisDeclinationIsSet = true;
      }

   public void setCoord(double lat_deg, double lon_deg)
      {
      setCoord(lat_deg, lon_deg, 0);
      }

   public void setCoord(double lat_deg, double lon_deg, double alt_km)
      {
      lat = lat_deg;
      lon = lon_deg;
      alt = alt_km;
      coordinateIsSet = true;
      decOfObsoleteGeomagNorthPole = Double.NaN;

      decCalculated = false;
      }

   public void setXAxisDeclination(double xAxisDeclination_deg)
      {
      this.xAxisDeclination_deg = xAxisDeclination_deg;
      xAxisDeclinationIsSet = true;

      decCalculated = false;
      }

   /**
    * The time must be non-null. prevTimeUT is cleared because calculateDeclinations compares
    * TimeScale by reference, so the same object changed in place would otherwise look unchanged.
    */
   public void setTime(TimeScale timeUT)
      {
      if (timeUT == null)
         throw new IllegalArgumentException("timeUT is null");

      // Forces recalculation of the declinations for the new time
      prevTimeUT = null;
      this.timeUT = timeUT;

      decCalculated = false;
      }

   /**
    * Returns the angle from the user's X axis to the x axis of toCoord, in degrees. GEO returns
    * the raw declination with no range folding and needs no coordinates or time. Other systems
    * subtract the declination of that system's north and fold into (-180, 180]. Example: X axis
    * 10, magnetic declination 15, COM gives -5.
    */
   public double getRotationAngle(LocalCoordSys toCoord)
      {
      if (!xAxisDeclinationIsSet)
         throw new RuntimeException("xAxisDeclination is not set");

      if (toCoord == LocalCoordSys.GEO)
         return xAxisDeclination_deg;

      if (!decCalculated)
         calculateDeclinations();

      double angle = xAxisDeclination_deg;

      if (toCoord == LocalCoordSys.COM)
         angle -= decOfMagneticLine;
      else if (toCoord == LocalCoordSys.GM)
         angle -= decOfGeomagNorthPole;

      return ensureInRange(angle);
      }

   /**
    * Rotation between two systems, independent of the X axis value, though that value must still
    * be set. The same system on both sides gives 0 without needing coordinates or time.
    */
   public double getRotationAngle(LocalCoordSys fromCoord, LocalCoordSys toCoord)
      {
      if (!xAxisDeclinationIsSet)
         throw new RuntimeException("xAxisDeclination is not set");

      double angle = 0;

      if (toCoord != fromCoord)
         {
         if (!decCalculated)
            calculateDeclinations();

         // Each case is the target's declination minus the source's, taking GEO as 0. Example:
         // magnetic 12 and geomagnetic 20 give COM to GM = -8.
         switch (fromCoord)
            {
            case GEO:
               if (toCoord == LocalCoordSys.COM)
                  angle = -decOfMagneticLine;
               else
                  angle = -decOfGeomagNorthPole;
               break;

            case COM:
               if (toCoord == LocalCoordSys.GEO)
                  angle = decOfMagneticLine;
               else
                  angle = decOfMagneticLine - decOfGeomagNorthPole;
               break;

            case GM:
               if (toCoord == LocalCoordSys.GEO)
                  angle = decOfGeomagNorthPole;
               else
                  angle = decOfGeomagNorthPole - decOfMagneticLine;
               break;
            }
         angle = ensureInRange(angle);
         }

      return angle;
      }

   /**
    * The obsolete pole declination is computed on the first call after each setCoord.
    */
   public double getRotationAngleFromObsoleteGeomagToGeomag()
      {
      if (!xAxisDeclinationIsSet)
         throw new RuntimeException("xAxisDeclination is not set");

      if (!decCalculated)
         calculateDeclinations();

      if (Double.isNaN(decOfObsoleteGeomagNorthPole))
         calcDecOfObsoleteGeomagNorthPole();

      // Example: obsolete pole azimuth 5 and current pole azimuth 3 give 2.
      return ensureInRange(decOfObsoleteGeomagNorthPole - decOfGeomagNorthPole);
      }


//------------------------------------------------------------------------------
// Rotates 2D points from one to another coordinate system.
//
   public double[][] getTransformed(double[][] coords, LocalCoordSys coordSys)
      {
      // Copies the first three components, so every row needs at least three elements. The input
      // array is left untouched and z passes through unchanged.
      int qty      = coords.length;
      double[][] rotatedCoords = new double[qty][3];
      for (int i=0; i < qty; i++)
         {
         rotatedCoords[i][0] = coords[i][0];
         rotatedCoords[i][1] = coords[i][1];
         rotatedCoords[i][2] = coords[i][2];
         }

      transform(rotatedCoords, coordSys);

      return rotatedCoords;
      }

   /**
    * Rotates x and y of each row in place; z is untouched. The angle is computed once for all
    * rows, and for targets other than GEO it needs coordinates and time to be set.
    */
   public void transform(double[][] coords, LocalCoordSys coordSys)
      {
      // The rotation angle in mathematically positive (CCW) direction.
      // The coordinate system should be rotated so that new x axis will coincide with
      // the one of the coordSys.
      double angle_rad = -Math.toRadians(getRotationAngle(coordSys));

      R2 temp = new R2();
      for (int i=0; i < coords.length; i++)
         {
         temp.setTo(coords[i][0], coords[i][1]);
         temp.rotate(angle_rad);
         coords[i][0] = temp.getX();
         coords[i][1] = temp.getY();
         }
      }

   public double[] getTransformed(double[] coord, LocalCoordSys coordSys)
      {
      double[] rotatedCoord = new double[3];
      rotatedCoord[0] = coord[0];
      rotatedCoord[1] = coord[1];
      rotatedCoord[2] = coord[2];

      transform(rotatedCoord, coordSys);

      return rotatedCoord;
      }

   /**
    * Rotates x and y of a single point in place; index 2 is untouched.
    */
   public void transform(double[] coord, LocalCoordSys coordSys)
      {
      // The rotation angle in mathematically positive (CCW) direction.
      // The coordinate system should be rotated so that new x axis will coincide with
      // the one of the coordSys.
      double angle_rad = -Math.toRadians(getRotationAngle(coordSys));

      R2 temp = new R2();
      temp.setTo(coord[0], coord[1]);
      temp.rotate(angle_rad);
      coord[0] = temp.getX();
      coord[1] = temp.getY();
      }

   /**
    * Recomputes only when location, altitude, X axis or the time object changed since the last
    * run; otherwise the cached declinations stay.
    */
   private void calculateDeclinations()
      {
      if (!coordinateIsSet)
         throw new RuntimeException("Latitude/longitude is not set");

      if (timeUT == null)
         throw new RuntimeException("Time is not set");

      if ((lat != prevLat) || (lon != prevLon) || (alt != prevAlt) ||
          (prevXAxisDeclination_deg != xAxisDeclination_deg) ||
          (timeUT != prevTimeUT))
         {
         calcDecOfMagneticLine();
         // The pole coordinates must exist before calcDecOfGeomagNorthPole reads them.
         calcCoordOfGeomagNorthPole();
         calcDecOfGeomagNorthPole();

         prevLat = lat;
         prevLon = lon;
         prevAlt = alt;
         prevXAxisDeclination_deg = xAxisDeclination_deg;
         prevTimeUT = timeUT;
         }

      // Set even when nothing changed, so later queries skip the input comparison.
      decCalculated = true;
      }

//------------------------------------------------------------------------------
// Calculates declination of magnetic line:
// Azimuth of the magnetic north at the given position at given time -
// Azimuth of the geographic north at the given position
//
   private void calcDecOfMagneticLine()
      {
      igrf.calc(timeUT, lat, lon, alt);
      decOfMagneticLine = igrf.dec;
      }

//------------------------------------------------------------------------------
// Geomag. coord. of geomag. north pole
//
   private void calcCoordOfGeomagNorthPole()
      {
      // Geopack must be set up for this time before the map transform.
      geo.recalc(timeUT);
      geo.magmapToGeomap(NORTH_POLE_IN_MAP_COORD, NORTH_MAG_POLE_IN_GEOMAP_COORD);

      latOfGeomagNorthPole = NORTH_MAG_POLE_IN_GEOMAP_COORD[0];
      lonOfGeomagNorthPole = NORTH_MAG_POLE_IN_GEOMAP_COORD[1];
      }

//------------------------------------------------------------------------------
// Azimuth of the geomag north at the given position = Azimuth of the geographic
// north - Azimuth of the geomag north
//
   private void calcDecOfGeomagNorthPole()
      {
      // Clockwise azimuth from the site toward the geomagnetic pole, used as the declination of
      // geomagnetic north.
      azimuth.calc(lat, lon, latOfGeomagNorthPole, lonOfGeomagNorthPole);
      decOfGeomagNorthPole = azimuth.getCWazimuth_deg();
      }

   private void calcDecOfObsoleteGeomagNorthPole()
      {
      azimuth.calc(lat, lon, OBSOLTETE_LAT_OF_GEOMAG_NORTH_POLE, OBSOLTETE_LON_OF_GEOMAG_NORTH_POLE);
      decOfObsoleteGeomagNorthPole = azimuth.getCWazimuth_deg();
      }

      /**
       * Folds into (-180, 180] with one 360 shift, so the input must lie in (-540, 540]. Example:
       * 190 gives -170, -180 gives 180.
       */
      private double ensureInRange(double angle_deg)
      {
      if (angle_deg > 180.0)
         angle_deg = angle_deg - 360.0;
      else if (angle_deg <= -180.0)
         angle_deg = angle_deg + 360.0;

      return angle_deg;
      }
   }
