/*
 * Holds the result of a true-height ionogram inversion. This includes Chebyshev coefficient sets
 * for the E, F1 and F layers, a valley description, optional quasi-parabolic segments, a
 * fixed-size simple profile and an optional full profile. init marks everything absent, and
 * isEmpty tests that state. refitChebyshevRepresentation recomputes each available layer's
 * coefficients from the full profile's height and frequency arrays.
 */
package CyvaVo;

import General.ChebyshevCoefficients;
import General.TopsideProfileAlphaChapman;
import General.TopsideProfileVaryChap;

public class TrueHeight {

	/**
	 * Fixed capacity of simpleProfile. init fills every slot with NO_VALUE.KM.
	 */
	static final int MAX_PROFILE_LENGTH = 1000;
	
//> bounds status list
	public static final int BOUNDS_STATUS_OK = 0; 
	public static final int BOUNDS_STATUS_NO_PROFILE = 1;
	public static final int BOUNDS_STATUS_FOE_BOUNDS_MISSING = 2;
	public static final int BOUNDS_STATUS_FOF1_BOUNDS_MISSING = 3;
	public static final int BOUNDS_STATUS_FOF2_BOUNDS_MISSING = 4;
	public static final int BOUNDS_STATUS_E_LOWERBOUND_ERROR = 5;
	public static final int BOUNDS_STATUS_E_UPPERBOUND_ERROR = 6;
	public static final int BOUNDS_STATUS_F1_LOWERBOUND_ERROR = 7;
	public static final int BOUNDS_STATUS_F1_UPPERBOUND_ERROR = 8;
	public static final int BOUNDS_STATUS_F2_LOWERBOUND_ERROR = 9;
	public static final int BOUNDS_STATUS_F2_UPPERBOUND_ERROR = 10;
	
	
	 public String algorithm;
	 public String version;
	 public ChebyshevCoefficients ce = new ChebyshevCoefficients();
	 public ChebyshevCoefficients cf = new ChebyshevCoefficients();
	 public ChebyshevCoefficients cf1 = new ChebyshevCoefficients();
	 
	 public Valley valley = new Valley();
	 
	 /**
	  * Static, so one instance of each topside model is shared by all TrueHeight objects.
	  */
	 public static TopsideProfileAlphaChapman topsideModelAlphaChapman = new TopsideProfileAlphaChapman();
	 public static TopsideProfileVaryChap topsideModelVaryChap = new TopsideProfileVaryChap();
	 
	 public QPSegment[] qpSegment; 
	 
	 public double[] simpleProfile = new double[MAX_PROFILE_LENGTH];
	 public FullProfile fullProfile;
	 
	 public double earth_radius; 
	 public double peakScaleHeight; 
	 
	 
	 public TrueHeight() { init(); }
	 
	 public void init() { 
		 // A coefficient count of zero marks a layer as absent. isEmpty and isFlayerAvailable test
		 // exactly this.
		 ce.n = cf1.n = cf.n = 0;   
		 
		 valley.model = 0; 

		 qpSegment = null;
		 fullProfile = null; 
		 
		 for(int ii=0; ii < MAX_PROFILE_LENGTH; ii++) 
			 simpleProfile[ii]=NO_VALUE.KM;
		 
		algorithm = null;
		version = null;

		peakScaleHeight = NO_VALUE.KM;		
	 }
	 
	 /**
	  * The object is empty only if no layer has coefficients and there are neither QP segments nor
	  * a full profile.
	  */
	 public boolean isEmpty() {		 
		if((cf.n > 0) || (cf1.n > 0) || (ce.n > 0)) return false;
		if(qpSegment != null) return false;
		if(fullProfile != null) return false;
		
		return true;
	 } 
	 
	 public boolean isFlayerAvailable() {
		 if(cf.n > 0) return true;
		 return false;
	 }
	 
	 /**
	  * Replaces any existing segments with size new, default-constructed ones.
	  */
	 public void allocateMemoryForQPSegment(int size) {
		qpSegment = null;
		
	    qpSegment = new QPSegment[size];
	    for(int i = 0; i < size; i++) {
	          qpSegment[i] = new QPSegment();
	    }
	 }
	 
	 /**
	  * Depth comes from the field set of the active valley model. For any other model, including 0
	  * after init, the result is NO_VALUE.MHZ.
	  */
	 public double getValleyDepth() {
		if(valley.model == CH.ULCAR_VALLEY) return valley.depthUlcar;
		else if(valley.model == CH.POLAN_VALLEY) return valley.depthPolan;
		return NO_VALUE.MHZ;
	 }
	 
	 public double getValleyWidth() {
		if(valley.model == CH.ULCAR_VALLEY) return valley.widthUlcar;
		else if(valley.model == CH.POLAN_VALLEY) return valley.widthPolan;
		return NO_VALUE.KM; 
	}
	
	/**
	 * Does nothing and returns false if there is no full profile. Otherwise each available layer,
	 * in the order E, F1, F, has its start and peak heights mapped to profile indices and is
	 * refitted with the same coefficient count. The result is false on every path.
	 */
	public boolean refitChebyshevRepresentation() {
	    int i1, i2;
	    
		if(fullProfile == null) return false;

		if(ce.isAvailable()) {
			i1 = fullProfile.getIndexForHeight(ce.start_height);
			i2 = fullProfile.getIndexForHeight(ce.peak_height);
			ce = ProfileRebuilder.fitChebyshevLayer(fullProfile.height, fullProfile.frequency, i1, i2, ce.n);
		}

		if(cf1.isAvailable()) {
			i1 = fullProfile.getIndexForHeight(cf1.start_height);
			i2 = fullProfile.getIndexForHeight(cf1.peak_height);
			cf1 = ProfileRebuilder.fitChebyshevLayer(fullProfile.height, fullProfile.frequency, i1, i2, cf1.n);
		}
		
		if(cf.isAvailable()) {
			i1 = fullProfile.getIndexForHeight(cf.start_height);
			i2 = fullProfile.getIndexForHeight(cf.peak_height);
			cf = ProfileRebuilder.fitChebyshevLayer(fullProfile.height, fullProfile.frequency, i1, i2, cf.n);
		}
		
		return false;
	}
}
