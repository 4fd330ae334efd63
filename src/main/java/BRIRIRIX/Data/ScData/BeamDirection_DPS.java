package BRIRIRIX.Data.ScData;

import CyvaVo.SystemSpecs;

import General.BeamDirection;
import General.ExtMath;

/**Decodes a beam number from a azimuth code and a zenith code
 * as they are contained in DARTmeasurementDescriptor_DPS according
 * to the specified standard and mirrored Antenna Pattern of Ionosonde.
 * Contains methods for creation of azimuth and zenith codes.<br>
*/
public class BeamDirection_DPS extends BeamDirection {
/*---------------------Static---------------------*/
	/**Code of vertical zenith*/
	public static final int ZENITH_VERTICAL=0;
	/**Code of not vertical zenith*/
	public static final int ZENITH_NOT_VERTICAL=1;
	
	/**Default zenith threshold*/
	public static final double DEFAULT_ZENITH_THRESHOLD_DEG=15;
	
	
	/**
	 * Index is the Digisonde azimuth code 1-12 returned by azimuthDigisonde, index 0 is vertical;
	 * each pair of adjacent 30-degree codes maps to one of six beams, with code 12 wrapping back
	 * to the same beam as code 1.
	 */
	private static final int[] BEAM_NUM_STANDARD={
		0,		// 0
		6,		// 1
		5,		// 2
		5,		// 3
		4,		// 4
		4,		// 5
		3,		// 6
		3,		// 7
		2,		// 8
		2,		// 9
		1,		//10
		1,		//11
		6		//12
	};
	/**
	 * Same layout as the standard table for the mirrored antenna pattern; code 12 again shares its
	 * beam with code 1.
	 */
	private static final int[] BEAM_NUM_MIRRORED={
		0,		// 0
		5,		// 1
		6,		// 2
		6,		// 3
		1,		// 4
		1,		// 5 
		2,		// 6
		2,		// 7
		3,		// 8
		3,		// 9
		4,		//10
		4,		//11
		5		//12
	};	

	/**Code of not defined (error) beam*/
	public static final int UNDEFINED_BEAM=7;
	
/*---------------------Dynamic---------------------*/	
	/**Constructor*/
	public BeamDirection_DPS(double zenithThreshold_deg){
		super(zenithThreshold_deg);
	}

	/**Return digisonde code of zenith as the function of zenith angle*/	
	public int zenithDigisonde(double zenith_deg){
		// The value 999 marks an unspecified zenith and is checked before range normalization, so
		// it is never treated as a real angle.
		if(zenith_deg == 999.0){
			//unspecified zenith
			return ZENITH_NOT_VERTICAL;
		}
		zenith_deg = ExtMath.rangeAngle_deg(zenith_deg);
   		//------------- Range Test ------------
   		if (zenith_deg<zenithThreshold_deg){
   			//vertical zenith case
   			return ZENITH_VERTICAL;
   		}else{
   			//not vertical zenith case (slanted sounding)
   			return ZENITH_NOT_VERTICAL;
   		}
	}
	
	/**Return digisonde code of azimuth as the function of azimuth angle and zenith angle*/	
	public int azimuthDigisonde(double azimuth_deg, double zenith_deg){
		// A vertical zenith always gives azimuth code 0, whatever the azimuth.
		if (zenithDigisonde(zenith_deg)==ZENITH_VERTICAL){
			//vertical sounding case
			return 0;
		}else{
			//slanted sounding case
			//-------------------------------------
			if(azimuth_deg == 999.0){
				//unspecified azimuth
				return (int)azimuth_deg;
			}
			azimuth_deg=ExtMath.rangeAngle_deg(azimuth_deg);
			// Shifting by half a bin centres bins on multiples of 30: 350 deg gives 365%360=5,
			// bin 0, code 1; 45 deg gives 60, bin 2, code 3.
			int BeamAz=(int)((azimuth_deg+  15)%360); // Go Round
			BeamAz=BeamAz/30;// 12 azimuth bins
			// Guards an azimuth that still reaches 360 after normalization, keeping the result
			// inside 1-12.
			if (BeamAz>11) BeamAz=0;
			return (BeamAz+1);// 1-12
		}    	
	}

	/**Converts Digisonde azimuth code to beam numeration*/
	public static int azimuthDigisondeToBeamNumber(int azimuth, int zenith, SystemSpecs system){
		if (zenith==ZENITH_VERTICAL){
			return 0;
		}
		// Undefined azimuth is reported as a beam, not an error.
		if(azimuth == 999){
			return UNDEFINED_BEAM;
		}
		if (azimuth<0){
			throw new IllegalArgumentException("Digisonde azimuth code is negative, "+azimuth);
		}
		// Patterns 0 and 3 share the standard table, 2 uses the mirrored one; any other pattern is
		// rejected.
		switch (system.getAntPattern()){
		case 0:
		case 3:
			if (azimuth>= BEAM_NUM_STANDARD.length){
				throw new IllegalArgumentException("Digisonde azimuth code is illegal, "+azimuth);
			}
			return BEAM_NUM_STANDARD[azimuth];
		case 2:
			if (azimuth>= BEAM_NUM_MIRRORED.length){
				throw new IllegalArgumentException("Digisonde azimuth code is illegal, "+azimuth);
			}
			return BEAM_NUM_MIRRORED[azimuth];
		default:
			//Rotated Antenna Pattern:
			throw new RuntimeException("Rotated Antenna Pattern is illegal here");
		}
	}
	
}//class BeamDirection_DPS
