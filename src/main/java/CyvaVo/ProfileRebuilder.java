/*
 * Rebuilds layered plasma-frequency-versus-height profiles from per-layer shifted-Chebyshev
 * coefficients, or from a parabola for an E layer that has no coefficients. It inserts a
 * three-part valley above the E peak and appends a topside taken from an alpha-Chapman model. The
 * layer methods append points in height order to shared fixed-size arrays through the
 * profileLength cursor, so restoreFullProfileFromCoefficients resets that cursor and calls them E,
 * valley, F1, F2, topside in that order before handing the arrays to a FullProfile. A second path
 * fills a height table indexed by frequency bin instead. The uncertainty code derives outer and
 * inner bound coefficient sets, rebuilds both bounds the same way and measures each point's
 * distance to them; other methods widen those bounds, and a least-squares fitter with full-pivot
 * elimination turns points back into coefficients.
 */
package CyvaVo;

import General.ChebyshevCoefficients;
import General.ExtMath;
import General.PlasmaMath;

public class ProfileRebuilder {
    /**
     * Capacity of both working arrays. Only the topside loop checks it; the other append methods
     * write without a bound check.
     */
    private static final int MAX_PROFILE_LENGTH=1000;

    /**
     * Labels stored on the bound profiles: the plain ANCHOR/1.0 pair comes from
     * calculateProfileUncertainties, and the expanded pairs come from the widening methods (1.0
     * for the default and first alternative, 2.0 for _v2).
     */
    private static final String UNCERTAINTY_BOUND_ALGORITHM="ANCHOR";
    private static final String UNCERTAINTY_BOUND_ALGORITHM_VERSION="1.0";
	private static final String UNCERTAINTY_BOUND_ALGORITHM_EXPANDED="ANCHOR+QUALSCAN";  
	private static final String UNCERTAINTY_BOUND_ALGORITHM_EXPANDED_DEFAULT="ANCHOR+DefaultProfile";  
	private static final String UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED1="1.0";
	private static final String UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED2="2.0";

    /**
     * Width of one frequency bin. Frequency-indexed height tables hold the value for frequency
     * ii*freqStep at index ii.
     */
    private double 	freqStep;
    /**
     * Scratch copies of the current layer's end and start frequencies, overwritten by each layer
     * method.
     */
    private double 	endFreq,startFreq;
    /**
     * Shared point buffers: every restore call overwrites them from index 0.
     */
    private double heights[], frequencies[];
    /**
     * Write cursor into heights/frequencies, and also the point count passed to FullProfile.set.
     */
    private int    	profileLength;
    /**
     * Each layer's index range [start, end) in the working arrays, taken from profileLength before
     * and after the layer is appended; -1 until a layer is built. Valley points sit between end_E
     * and start_F1.
     */
    private int 	start_E, end_E;
    private int 	start_F1, end_F1;
    private int 	start_F2, end_F2;


    /**
     * Row k gives polynomial k's coefficients in powers of its argument, highest power first, as
     * shifted_chebyshev evaluates them by Horner's rule; the eight rows cover orders 0 to 7.
     */
    static final long taylor[][]= {
            {          1,            0,        0,         0,       0,      0,    0, 0},
            {          2,           -1,        0,         0,       0,      0,    0, 0},
            {          8,           -8,        1,         0,       0,      0,    0, 0},
            {         32,          -48,       18,        -1,       0,      0,    0, 0},
            {        128,         -256,      160,       -32,       1,      0,    0, 0},
            {        512,        -1280,     1120,      -400,      50,     -1,    0, 0},
            {       2048,       -6144,     6912,     -3584,     840,    -72,    1, 0},
            {       8192,      -28672,    39424,    -26880,    9408,  -1568,   98, -1}
    };

    /**
     * R1 and R2 are multiplied around a diagonal of scaled powers in calculateR1R2Matrix; only
     * their upper triangles and first n rows and columns are read.
     */
    static final double R1[][] = {{	1.0000000000, 	 0.5000000000, 	 0.3750000000, 	 0.3125000000,  0.2734375000},
            {	0.0000000000, 	 0.5000000000, 	 0.5000000000, 	 0.4687500000,  0.4375000000},
            {	0.0000000000, 	 0.0000000000, 	 0.1250000000, 	 0.1875000000,  0.2187500000},
            {	0.0000000000, 	 0.0000000000, 	 0.0000000000, 	 0.0312500000,  0.0625000000},
            {	0.0000000000, 	 0.0000000000, 	 0.0000000000, 	 0.0000000000,  0.0078125000}};

    static final double R2[][] = { {	1.0000000000, 	-1.0000000000, 	 1.0000000000, 	-1.0000000000,	  1.0000000000},
            {	0.0000000000, 	 2.0000000000, 	-8.0000000000, 	18.0000000000,	-32.0000000000},
            {	0.0000000000, 	 0.0000000000, 	 8.0000000000, 	-48.000000000,	160.0000000000},
            {	0.0000000000, 	 0.0000000000, 	 0.0000000000, 	32.0000000000,	-256.0000000000},
            {	0.0000000000, 	 0.0000000000, 	 0.0000000000, 	0.0000000000,  128.0000000000},};

    /**
     * Heights one, two and three thirds of the valley width above the E peak. addValley sets them
     * and the three fill methods read them, so the fills must run after it.
     */
    private double valleyAnchor1_km, valleyAnchor2_km, valleyAnchor3_km;

    /**
     * Layer method results. restoreFullProfileFromCoefficients adds them up, so a nonzero total
     * means some layer was built.
     */
    static final int  LAYER_MISSING           =0;
    static final int  LAYER_FROM_CHEBYSHEVS   =1;
    static final int  LAYER_FROM_PARABOLICS  =2;
    static final int  VALLEY_ADDED            =4;

    /**
     * Starting point for a bound layer with nothing below it: 0.2 MHz at 90 km, with the outer
     * bound starting 5 km lower (85 km) and the inner bound 5 km higher (95 km). 0.2 MHz is also
     * the floor applied to valley frequencies.
     */
    static final double BOUNDS_STARTING_FREQ_MHZ               =0.2;
    static final double BOUNDS_STARTING_HEIGHT_KM             =90;
    static final double BOUNDS_STARTING_HEIGHT_LOWER_BOUND     =BOUNDS_STARTING_HEIGHT_KM-5;
    static final double BOUNDS_STARTING_HEIGHT_UPPER_BOUND     =BOUNDS_STARTING_HEIGHT_KM+5;

    /**
     * With foE 3.0 MHz the model bounds end at 3.3 MHz (outer) and 2.7 MHz (inner).
     */
    static final int    BOUNDS_MODEL_FOE_UNCERTAINTY_PERCENT  =10;

    /**
     * Takes the bin width from the passport and allocates the working arrays once; the layer
     * indices start at -1.
     */
    public ProfileRebuilder(DataPassport DP){
        freqStep   =DP.dim.iFreq;
        heights    =new double[MAX_PROFILE_LENGTH];
        frequencies=new double[MAX_PROFILE_LENGTH];
        profileLength=0;
        start_E=end_F2=start_F2=end_F1=start_F1=end_E=-1;
    }


    /**
     * Returns 1 after storing the points into th.fullProfile. It returns 0, leaving fullProfile
     * untouched, when the height step is zero or no layer could be built. The parabolic E is used
     * only when F2 coefficients exist but E coefficients do not.
     */
    int restoreFullProfileFromCoefficients(TrueHeight th, Scalings SC){
        int    status=0;
        int    ceStatus=0, cf1Status=0, cfStatus=0;
        double step_km=SC.getProfileHeightStep_km();

        if(step_km==0) return 0;

        // Resetting the cursor makes each call start a fresh profile in the shared arrays.
        profileLength=0;

        start_E=profileLength;
        if(th.cf.n>0 && th.ce.n==0)  {
            addLayerFromParabolicCoefs(step_km, SC.get(CH.HME), SC.get(CH.YE), SC.get(CH.FOE));
            ++status;
            ceStatus=2;
        } else {
            ceStatus=addLayerFromChebyshevCoefficients(step_km, th.ce); status+=ceStatus;
        }
        end_E=profileLength;

        // A valley follows only a Chebyshev E layer (status 1). The parabolic path sets 2 and a
        // failed E layer gives 0, and both skip it.
        if(ceStatus==1) {
            addValley(step_km, th.getValleyDepth(), th.getValleyWidth(), th.ce);
        }

        if(th.cf1.n>0) {
            start_F1=profileLength;
            cf1Status=addLayerFromChebyshevCoefficients(step_km, th.cf1); status+=cf1Status;
            end_F1  =profileLength;
        }
        if(th.cf.n>0) {
            start_F2=profileLength;
            cfStatus =addLayerFromChebyshevCoefficients(step_km, th.cf ); status+=cfStatus;
            end_F2 =profileLength;
        }

        // The topside is appended before the status check, so with a zero status its points are
        // built but not stored.
        addTopsideProfile(SC, step_km, th.cf, th.peakScaleHeight);

        if(status==0) return 0;

        if(th.fullProfile==null) th.fullProfile=new FullProfile();
        th.fullProfile.set(profileLength, heights, frequencies, start_E, end_E, start_F1, end_F1, start_F2, end_F2);

        return 1;
    }

    /**
     * Appends points from hPeak-halfWidth, where the frequency is 0, up to the peak on the step
     * grid, ending with an exact peak point. Returns 0 when fCrit is missing or the half-width is
     * not positive.
     */
    int addLayerFromParabolicCoefs(double step_km, double hPeak_km, double halfWidth_km, double fCrit_MHz) {
        double   ym2;
        double   startHeight_km, height;
        boolean havePeak=false;

        if(fCrit_MHz==NO_VALUE.MHZ) return 0;
        endFreq=fCrit_MHz;
        if(halfWidth_km<=0)  return 0;

        ym2=1/(halfWidth_km*halfWidth_km);
        startHeight_km=hPeak_km-halfWidth_km;

        // If the layer base is not above the last stored point, the start moves to the next grid
        // multiple above that point. For example, last 100.3 km with step 0.5 gives
        // (int)(100.8/0.5)=201, so 100.5 km.
        if(profileLength>0 && startHeight_km<=heights[profileLength -1])
            startHeight_km=(((int)((heights[profileLength -1]+step_km)/step_km))*step_km);

        heights[profileLength]   =startHeight_km;
        frequencies[profileLength] =oneFrequencyForParabolicLayer(startHeight_km, fCrit_MHz, hPeak_km, ym2);
        ++profileLength;

        // Finds the first grid multiple strictly above the start. Start 101.7 km, step 0.5 gives
        // (int)(102.2/0.5)=204, so 102.0 km; if truncation lands on the start itself, one step is
        // added.
        height=(((int)((startHeight_km+step_km)/step_km))*step_km);
        if(height<=startHeight_km)
            height+=step_km;

        while(height<=hPeak_km) {
            heights[profileLength]   =height;
            frequencies[profileLength] =oneFrequencyForParabolicLayer(height, fCrit_MHz, hPeak_km, ym2);
            ++profileLength;
            if(height==hPeak_km) havePeak=true;
            height+=step_km;
        }
        // A peak that is not a grid multiple is still stored as a final point at fCrit.
        if(!havePeak){
            heights[profileLength]   =hPeak_km;
            frequencies[profileLength] =fCrit_MHz;
            ++profileLength;
        }
        return LAYER_FROM_PARABOLICS;
    }

    /**
     * Computes f = fCrit*sqrt(1-((hPeak-h)/halfWidth)^2); ym2 is 1/halfWidth^2. With fCrit 3 MHz,
     * peak 110 km, half-width 20 km and height 100 km, this gives 3*sqrt(0.75) ≈ 2.60 MHz. The
     * root's argument stays non-negative only within one half-width of the peak.
     */
    double oneFrequencyForParabolicLayer(double height, double fCrit_MHz, double hPeak_km, double ym2) {
        return(fCrit_MHz * Math.sqrt( 1 - (hPeak_km-height)*(hPeak_km-height)*ym2 ));
    }

    /**
     * Inverts h(f) = peak + sqrt(g)*Σc_k·T_k, with g = ln(f/end)/ln(start/end) and T_k built by
     * recurrence from 2g-1, by bisection at each grid height below the peak. Requires n ≥ 3,
     * end_freq ≥ 0.005, and start and end of the same sign; otherwise it returns 0. Five
     * coefficients are always read, whatever n is.
     */
    int 	addLayerFromChebyshevCoefficients(double step_km, ChebyshevCoefficients CF){
		double logGs;
		double height, hp, hStart_km;
		int    k;
		boolean    havePeak=false;
		double targetHeight, frequency;
		double t[]=new double[5];

		if(CF.n<3) return 0;
		endFreq=CF.end_freq;
		if(endFreq<0.005) return 0;
		startFreq=CF.start_freq;
		if(startFreq*endFreq<=0) return 0;
		logGs=Math.log(startFreq/endFreq);

		// At the starting frequency g=1 and every T_k equals 1, so the start height reduces to the
		// peak plus the coefficient sum.
		hStart_km=CF.peak_height + CF.c[0] + CF.c[1] + CF.c[2] + CF.c[3] + CF.c[4];

		// The first layer seeds its own start point. A later layer continues from the last stored
		// height without repeating a point.
		if(profileLength==0) {
			heights[profileLength]=hStart_km;
			frequencies[profileLength]  =startFreq;
			++profileLength;
		} else
			if(  hStart_km <= heights[profileLength -1]) hStart_km=heights[profileLength -1];

		targetHeight=(((int)((hStart_km+step_km)/step_km))*step_km);
		if(targetHeight<=hStart_km)
			targetHeight+=step_km;
		height=targetHeight;

		t[0]=1;
		while(targetHeight<CF.peak_height){

			double g, oldHeight, chebyshevSum;
			double lf, hf;
			// The bisection assumes height rises with frequency toward the peak. It brackets
			// between the last stored frequency (hf, low) and the layer's end frequency (lf,
			// high); a computed height above target lowers lf and one below raises hf.
			hf = frequencies[profileLength -1]	;
			lf = endFreq                        ;


			oldHeight=0.0;
			do {
				frequency= 0.5*(hf+lf) ;

				g=Math.log(frequency/endFreq)/logGs;

				t[1]=2*g-1;
				chebyshevSum=0.0;
				for(k=0;k<5;++k){
					if(k>1){
						t[k]=t[1]*2*t[k-1]-t[k-2];
					}
					chebyshevSum+=CF.c[k]*t[k];
				}
				hp=CF.peak_height + Math.sqrt(g)*chebyshevSum;
				// Stops when the height is within 0.0001 km of target or the frequency is within
				// 0.00001 MHz of the end frequency. It also stops (at the later check) when the
				// height changed by less than 0.0001 km since the previous pass; oldHeight starts
				// at 0, so the first pass never stalls.
				if(Math.abs(hp-targetHeight)<0.0001 ||endFreq-frequency < 0.00001) break;
				if(hp>targetHeight)
				{ lf = frequency; }
				else {
					hf = frequency;
				}
				if(Math.abs(hp-oldHeight)<0.0001) break;
				oldHeight=hp;
			} while(true);

			heights[profileLength]   =targetHeight;
			frequencies[profileLength] =frequency;
			++profileLength;
			// The loop runs only while target < peak, so this flag is set only for a grid height
			// within 0.0005 km below the peak. For peak 250.3 km with step 1, the last grid point
			// is 250 and (250.3, end_freq) is appended.
			if(targetHeight>CF.peak_height-0.0005)		havePeak=true;
			targetHeight+=step_km;
		}
		if(!havePeak){
			frequencies[profileLength]   =CF.end_freq;
			heights[profileLength]   =CF.peak_height;
			++profileLength;
		}
		return LAYER_FROM_CHEBYSHEVS;
    }

    /**
     * Returns 0 without adding points when depth or width is missing or not positive, or when
     * either E frequency is not positive. Otherwise it sets the three anchors and runs the three
     * fills in order; each fill continues from the cursor the previous one left.
     */
    int  addValley(double step_km, double depth, double width, ChebyshevCoefficients cE){
		double valleyBottom_MHz;

        if(depth<=0 || width<=0 || depth==NO_VALUE.MHZ || width ==NO_VALUE.KM) return 0;
        if(cE.end_freq<=0 || cE.start_freq<=0) 				return 0;

        // Frequency at the valley floor, which is depth below the E critical frequency.
        valleyBottom_MHz = cE.end_freq - depth;

        valleyAnchor1_km = cE.peak_height + width/3;
        valleyAnchor2_km = cE.peak_height + 2*width/3;
        valleyAnchor3_km = cE.peak_height + width;

        fillFirstThirdOfValley(step_km, depth, width, cE, valleyBottom_MHz);
        fillSecondThirdOfValley(step_km, valleyBottom_MHz);
        fillLastThirdOfValley(step_km, width, cE, valleyBottom_MHz);

        return VALLEY_ADDED;
    }


    /**
     * Continues the E coefficients down to the valley floor and rescales them so they sum to
     * -width/3. At g=1 (floor frequency) the height is then peak + width/3 = anchor 1, and at g=0
     * (foE) it is the peak, mirroring the layer's shape above its peak.
     */
    public void fillFirstThirdOfValley(double step_km, double depth, double width,
	  								   ChebyshevCoefficients cE, double valleyBottom_MHz) {
        ChebyshevCoefficients continuedE;
        double[]       aValley;
        double       h, f1, f2, f, g, ff;
        double[]       t=new double[5];
        int          i;

        continuedE= continueProfile(3, cE, cE.end_freq - depth);
        aValley    =new double[3];
        ff=-1/(continuedE.c[0]+continuedE.c[1]+continuedE.c[2]);
        for(i=0; i<3; ++i) aValley[i]=continuedE.c[i]*(width/3)*ff;

        t[0]=1;
        // Empty loop body: advances h by repeated addition to the first grid multiple strictly
        // above the E peak.
        for(h=0; h<=cE.peak_height; h+=step_km);

        while(h<valleyAnchor1_km) {
            f1=frequencies[profileLength -1];
            f2=valleyBottom_MHz;
            // Bisects between the last stored frequency (f1, high) and the floor (f2, low). A
            // computed height above target means f is too low, so f2 rises.
            do {
                f=0.5*(f1+f2);
                g=Math.log(f/cE.end_freq)/Math.log(valleyBottom_MHz/cE.end_freq);
                t[1]=2*g-1;
                t[2]=t[1]*t[1]*2-t[0];
                ff=0.0;
                for(i=0; i<3; ++i)   ff+=aValley[i]*t[i];
                ff=cE.peak_height-Math.sqrt(g)*ff;
                if( Math.abs(ff-h)<0.0001 || f1-f2<0.0001 ) break;
                if(ff>h)   f2=f;
                else   f1=f;
            } while (true);
            // Valley frequencies are floored at 0.2 MHz.
            frequencies[profileLength]   = ( f>BOUNDS_STARTING_FREQ_MHZ ? f : BOUNDS_STARTING_FREQ_MHZ);
            heights[profileLength  ]   =h;
            ++profileLength;
            h+=step_km;
        }
        frequencies[profileLength]=valleyBottom_MHz > BOUNDS_STARTING_FREQ_MHZ ? valleyBottom_MHz : BOUNDS_STARTING_FREQ_MHZ;
        heights[profileLength  ]=valleyAnchor1_km;
        ++profileLength;
    }

    /**
     * Flat floor: every grid height strictly above anchor 1 and below anchor 2 gets the floor
     * frequency (floored at 0.2 MHz), and anchor 2 itself is appended last.
     */
    public void fillSecondThirdOfValley(double step_km, double valleyBottom_MHz) {
        double       h, f;

        for(h=0; h<=valleyAnchor1_km; h+=step_km);

        f=valleyBottom_MHz > BOUNDS_STARTING_FREQ_MHZ ? valleyBottom_MHz : BOUNDS_STARTING_FREQ_MHZ;

        while(h<valleyAnchor2_km) {
            frequencies[profileLength] = f;
            heights[profileLength  ]=h;
            ++profileLength;
            h+=step_km;
        }
        frequencies[profileLength]=f;
        heights[profileLength  ]=valleyAnchor2_km;
        ++profileLength;
    }

    /**
     * Linear rise from the floor at anchor 2 to foE at anchor 3. With foE 3.0, depth 0.5 (floor
     * 2.5), peak 110 and width 30, the anchors are 120, 130 and 140 km; at 135 km, f = 2.5 +
     * 0.5/10*(135-110-20) = 2.75 MHz.
     */
    public void fillLastThirdOfValley(double step_km, double width, ChebyshevCoefficients cE, double valleyBottom_MHz) {
        double       h, f, iWidth;

        iWidth=width/3;
        for(h=0; h<=valleyAnchor2_km; h+=step_km);

        while(h<valleyAnchor3_km) {
            f = valleyBottom_MHz  + (cE.end_freq - valleyBottom_MHz) /iWidth*(h-cE.peak_height - iWidth - iWidth);
            frequencies[profileLength]   =f >BOUNDS_STARTING_FREQ_MHZ ? f : BOUNDS_STARTING_FREQ_MHZ ;
            heights[profileLength  ]   =h;
            ++profileLength;
            h+=step_km;
        }
        frequencies[profileLength]   =cE.end_freq;
        heights[profileLength  ]   =valleyAnchor3_km;
        ++profileLength;
    }


    /**
     * Returns a copy of coefs. When targetFreq is below end_freq, the first n coefficients are
     * re-expressed through calculateR1R2Matrix for the log-frequency range extended down to the
     * target; rap is the ratio of the new log range to the old one. Coefficients from index n on
     * keep their copied values.
     */
    ChebyshevCoefficients continueProfile(int n, ChebyshevCoefficients coefs, double targetFreq_MHz){
        ChebyshevCoefficients newCoefs;
        double[][]    s;
        double    rap;
        int    		i,j;

        newCoefs=new ChebyshevCoefficients();
        newCoefs.copy(coefs);

        if(targetFreq_MHz >= coefs.end_freq) return newCoefs;

        rap=Math.log(targetFreq_MHz/coefs.end_freq)/Math.log(coefs.start_freq/coefs.end_freq);

        s=calculateR1R2Matrix(rap, n);
        for(i=0;i<n;++i){
            newCoefs.c[i]=0.0;
            for(j=i;j<n;++j)	{
                newCoefs.c[i]+=s[i][j]*coefs.c[j];
            }
        }

        return newCoefs;
    }

    /**
     * Builds lampt as a diagonal of sqrt(x)*x^i for i < n, then sets retVal[i][j] = Σ_{k=i..j}
     * R1[i][k]*lampt[k][k]*R2[k][j]. Entries below the diagonal and outside n stay 0. n must not
     * exceed 5, the size of the tables.
     */
    public static double[][] calculateR1R2Matrix(double x, int n){
        double[][] retVal=new double[5][5];
        double cte;
        int i,j,k;
        double[][] lampt;
        double p1,p2;

        lampt=new double[5][5];

        p1=1; p2=Math.sqrt(x);

        for(i=0;i<n;++i)  {lampt[i][i]=p1*p2; p1*=x;}

        for(i=0;i<n;++i)
            for(j=0;j<n;++j)
            {	retVal[i][j]=0.0;
                for(k=i;k<=j;++k)
                {
                    cte=lampt[k][k] ;
                    retVal[i][j]+=R1[i][k]*cte*R2[k][j];
                }
            }
        return retVal;
    }


    /**
     * Appends model points above the F2 peak on the height grid. It returns without adding points
     * when the scale height is missing or not positive.
     */
    public void addTopsideProfile(Scalings SC, double step_km, ChebyshevCoefficients cf, double peakScaleHeight)	{
        double hMax = 1000;
        double height, f ;
        TrueHeight th;

        if(peakScaleHeight==NO_VALUE.KM) return;
        if(peakScaleHeight<=0)    return;


        // The model object belongs to SC.th even when a bound profile is being rebuilt, so each
        // call resets its frequency, peak and scale height (1.6 times the given value).
        th=(SC.th);
        th.topsideModelAlphaChapman.setCriticalFrequency_MHz(cf.end_freq);
        th.topsideModelAlphaChapman.setPeakHeight_km(cf.peak_height);
        th.topsideModelAlphaChapman.setPeakScaleHeight_km(1.6*peakScaleHeight);

        (SC.th).topsideModelVaryChap.init(SC.DP.ts, SC.DP.station.getLatitude(), SC.DP.station.getLongitude());

        // Empty loop body: moves to the first grid multiple not below the peak; for peak 300.4 km
        // with step 1, that is 301.
        for(height=0; height<cf.peak_height; height+=step_km);
        if (height>hMax) return;

        // Stops at 1000 km, when the model drops below 0.05 MHz, or when the arrays are full.
        for(  ; height<hMax; height+=step_km) {
            f=th.topsideModelAlphaChapman.getModelFrequency_MHz(height);

            if (f<0.05)       break;
            frequencies[profileLength]=f; heights[profileLength]=height; ++profileLength;
            if (profileLength >= frequencies.length) break;
        }
    }


    /**
     * Fills SC.th.simpleProfile, a height per frequency bin, for F2 then F1 then E. Because E is
     * written last, its values win in any bin the layers share. Returns the sum of the statuses.
     */
    int 	restoreSimpleProfileFromCoefficients(Scalings SC){
        int    status=0;
        int    ceStatus=0, cf1Status=0, cfStatus=0;


        cfStatus=coefficients_to_heights(SC.th.simpleProfile, SC.th.cf);
        cf1Status=coefficients_to_heights(SC.th.simpleProfile, SC.th.cf1);
        status=cfStatus + cf1Status;
        // The parabolic E is counted in the status without checking that foE was present.
        if(status>0 && SC.th.ce.n==0) {
            parabolic_to_heights(SC.th.simpleProfile, SC.get(CH.FOE), SC.get(CH.HME), SC.get(CH.YE));
            ++status;
            ceStatus=2;
        } else {
            ceStatus=coefficients_to_heights(SC.th.simpleProfile, SC.th.ce); status+=ceStatus;
        }
        return status;
    }

    /**
     * Arguments are critical frequency, peak height and half-thickness; the caller passes FOE,
     * HME, YE in that order.
     */
    void parabolic_to_heights(double[] height,   double critFreq, double peakHeight, double semiThickness){
        int ii,     stop;
        double freq, temp;

        if(critFreq==NO_VALUE.MHZ) return;

        endFreq=critFreq;
        // Last bin at or below the critical frequency: with fc 3.0 and step 0.05, stop is 60.
        stop=(int)((endFreq+0.00005)/freqStep);

        // Starts at bin 2, so bins 0 and 1 are left untouched.
        for(ii=2; ii<=stop; ++ii) {
            freq=ii*freqStep;
            temp=(freq*freq)/(endFreq*endFreq);
            // Clamping the ratio to 1 keeps the root's argument at 0.00001 or more, so the height
            // at fc sits about 0.0032 half-thicknesses below the peak.
            if(temp>1.0) temp=1.0;
            height[ii]=peakHeight-semiThickness*Math.sqrt( 1.00001 - temp);
        }
    }

    /**
     * Writes peak + sqrt(x)*Σc_j·P_j(x) into each bin from the start to the end frequency, where x
     * runs from 1 at the start frequency to 0 at the end frequency. Returns 0 for fewer than 3
     * coefficients, an end frequency below 0.5 MHz, a start/end ratio above 0.99995, or a peak
     * outside 80–998 km.
     */
    int      coefficients_to_heights(double[] height, ChebyshevCoefficients CF ){

        int             start, end, ii;
        double    sFreq_eFreq;
        double  freq, xtemp, logTerm, ytemp;
        int    jj;

        if(CF.n<3) return 0;
        endFreq=CF.end_freq;

        if(endFreq<0.5) return 0;

        startFreq=CF.start_freq;
        sFreq_eFreq=startFreq/endFreq;
        if(sFreq_eFreq>0.99995) return 0;

        if(CF.peak_height > 998 || CF.peak_height<80) return 0;


        // The start bin rounds up and the end bin rounds down. With step 0.05 and start 3.02 MHz,
        // 60.4 + 0.99995 truncates to 61 (3.05 MHz); end 6.0 MHz gives bin 120. The end is capped
        // at bin 999.
        start = (int)(startFreq/freqStep+0.999950000);
        if (start>=1000) return 0;
        end   = (int)((endFreq+0.00005)/freqStep);
        if (end>=1000) end=999;
        logTerm=Math.log(sFreq_eFreq);
        for (ii=start;ii<=end;++ii) {
            freq=ii*freqStep ;
            xtemp=Math.abs(Math.log(freq/endFreq)/logTerm);

            ytemp=0.0;
            for (jj=0;jj<CF.n;++jj)
            {     ytemp+=CF.c[jj]*shifted_chebyshev(xtemp,jj);  }
            height[ii]=ytemp*Math.sqrt(xtemp)+CF.peak_height;
        }
        return 1;
    }

    /**
     * Horner evaluation of row order of taylor at ratio; for order 2 and ratio 0.5,
     * ((8*0.5)-8)*0.5+1 = -1.
     */
    static double shifted_chebyshev(double ratio, int order){
        double coef;
        int i;
        coef=taylor[order][0];
        for(i=1;i<=order;++i) coef=coef*ratio+taylor[order][i];
        return coef;
    }


    /**
     * Builds outer (external) and inner (internal) bound coefficients for each present layer,
     * rebuilds both full profiles, then computes per-point uncertainty. Returns false with bounds
     * status 1–8 naming the failing step, or true with status 0.
     */
    public boolean calculateProfileUncertainties(Scalings SC) {
        double        lowerBoundFoE=0.0, upperBoundFoE=0.0;
        int    boundaryType=0;

        if(SC.th.isEmpty()){
            SC.setProfileBoundsStatus(1);
            return false;
        }

        SC.thInternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM;
        SC.thInternalBound.version  =UNCERTAINTY_BOUND_ALGORITHM_VERSION;
        SC.thExternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM;
        SC.thExternalBound.version  =UNCERTAINTY_BOUND_ALGORITHM_VERSION;

        if(SC.th.ce.n>0) {
            SC.thInternalBound.valley.model      =SC.thExternalBound.valley.model        = CH.ULCAR_VALLEY;

            // Without that value, the E bounds come from the ±10% model, and the inner valley is
            // deeper and wider (×1.2, ×1.05) while the outer one is shallower and narrower (×0.8,
            // ×0.95). Scaled E bounds instead use ±10% on both valley values.
            if(!SC.valueExist(8)) {
                upperBoundFoE            =SC.th.ce.end_freq * (1.0 + BOUNDS_MODEL_FOE_UNCERTAINTY_PERCENT/100.0);
                lowerBoundFoE            =SC.th.ce.end_freq * (1.0 - BOUNDS_MODEL_FOE_UNCERTAINTY_PERCENT/100.0);
                SC.thInternalBound.valley.depthUlcar=SC.th.valley.depthUlcar*1.2;
                SC.thInternalBound.valley.widthUlcar=SC.th.valley.widthUlcar*1.05;
                SC.thExternalBound.valley.depthUlcar=SC.th.valley.depthUlcar*0.8;
                SC.thExternalBound.valley.widthUlcar=SC.th.valley.widthUlcar*0.95;

            } else if(SC.lowerBoundExists(CH.FOE) && SC.upperBoundExists(CH.FOE)) {
                upperBoundFoE            =SC.getUpperBound(CH.FOE);
                lowerBoundFoE            =SC.getLowerBound(CH.FOE) ;
                boundaryType             =SC.getBoundType(CH.FOE);
                SC.thInternalBound.valley.depthUlcar=SC.th.valley.depthUlcar*1.1;
                SC.thInternalBound.valley.widthUlcar=SC.th.valley.widthUlcar*1.1;
                SC.thExternalBound.valley.depthUlcar=SC.th.valley.depthUlcar*0.9;
                SC.thExternalBound.valley.widthUlcar=SC.th.valley.widthUlcar*0.9;
            } else {
                SC.setProfileBoundsStatus(2);
                return false;
            }

            // The outer bound gets the higher foE and the lower 85 km start; the inner bound gets
            // the lower foE and the 95 km start.
            SC.thExternalBound.ce.n     =SC.th.ce.n;
            SC.thInternalBound.ce.n     =SC.th.ce.n;
            SC.thExternalBound.ce.end_freq =upperBoundFoE;
            SC.thInternalBound.ce.end_freq =lowerBoundFoE;
            SC.thExternalBound.ce.peak_height=SC.th.ce.peak_height;
            SC.thInternalBound.ce.peak_height=SC.th.ce.peak_height;
            SC.thExternalBound.ce.start_freq =BOUNDS_STARTING_FREQ_MHZ;
            SC.thInternalBound.ce.start_freq =BOUNDS_STARTING_FREQ_MHZ;
            SC.thExternalBound.ce.start_height=BOUNDS_STARTING_HEIGHT_LOWER_BOUND;
            SC.thInternalBound.ce.start_height=BOUNDS_STARTING_HEIGHT_UPPER_BOUND;
            if(!constructBound(SC.thExternalBound.ce, SC.th.ce)) {
                SC.setProfileBoundsStatus(5);
                return false;
            }
            if(!constructBound(SC.thInternalBound.ce, SC.th.ce)) {
                SC.setProfileBoundsStatus(6);
                return false;
            }
        } else {
            SC.thInternalBound.ce.n     =SC.thExternalBound.ce.n     = 0;
        }

        // F1 needs both foF1 bounds, otherwise status 3.
        if(SC.th.cf1.n>0) {
            if(!SC.lowerBoundExists(CH.FOF1) || !SC.upperBoundExists(CH.FOF1)) {
                SC.setProfileBoundsStatus(3);
                return false;
            }

            SC.thExternalBound.cf1.n     =SC.th.cf1.n;
            SC.thInternalBound.cf1.n     =SC.th.cf1.n;
            SC.thExternalBound.cf1.end_freq  =SC.getUpperBound(CH.FOF1);
            SC.thInternalBound.cf1.end_freq  =SC.getLowerBound(CH.FOF1);
            boundaryType             =SC.getBoundType(CH.FOF1);
            SC.thExternalBound.cf1.peak_height =SC.th.cf1.peak_height;
            SC.thInternalBound.cf1.peak_height =SC.th.cf1.peak_height;

            // With an E layer, each F1 bound starts at its E bound's critical frequency, at the
            // top of that bound's valley.
            if(SC.th.ce.n>0) {
                SC.thExternalBound.cf1.start_freq =upperBoundFoE;
                SC.thInternalBound.cf1.start_freq =lowerBoundFoE;
                SC.thExternalBound.cf1.start_height=SC.th.ce.peak_height+SC.thExternalBound.valley.widthUlcar;
                SC.thInternalBound.cf1.start_height=SC.th.ce.peak_height+SC.thInternalBound.valley.widthUlcar;
            } else {
                SC.thExternalBound.cf1.start_freq =BOUNDS_STARTING_FREQ_MHZ;
                SC.thInternalBound.cf1.start_freq =BOUNDS_STARTING_FREQ_MHZ;
                SC.thExternalBound.cf1.start_height=BOUNDS_STARTING_HEIGHT_LOWER_BOUND;
                SC.thInternalBound.cf1.start_height=BOUNDS_STARTING_HEIGHT_UPPER_BOUND;
            }
            if(!constructBound(SC.thExternalBound.cf1, SC.th.cf1)) {
                SC.setProfileBoundsStatus(7);
                return false;
            }
            if(!constructBound(SC.thInternalBound.cf1, SC.th.cf1)) {
                SC.setProfileBoundsStatus(8);
                return false;
            }
        } else {
            SC.thInternalBound.cf1.n = SC.thExternalBound.cf1.n = 0;
        }

        // F2 needs both foF2 bounds, otherwise status 4.
        if(SC.th.cf.n>0) {
            if(!SC.lowerBoundExists(CH.FOF2) || !SC.upperBoundExists(CH.FOF2)){
                SC.setProfileBoundsStatus(4);
                return false;
            }

            SC.thExternalBound.cf.n    =SC.th.cf.n;
            SC.thInternalBound.cf.n    =SC.th.cf.n;
            SC.thExternalBound.cf.end_freq =SC.getUpperBound(CH.FOF2);
            SC.thInternalBound.cf.end_freq =SC.getLowerBound(CH.FOF2);
            boundaryType             =SC.getBoundType(CH.FOF2);

            SC.thExternalBound.cf.peak_height=SC.th.cf.peak_height;
            SC.thInternalBound.cf.peak_height=SC.th.cf.peak_height;

            // With F1, each F2 bound starts at its F1 bound frequency at the F1 peak height. This
            // early return and the two construction failures below return false without setting a
            // bounds status.
            if(SC.th.cf1.n>0) {
                if(!SC.lowerBoundExists(CH.FOF1) || !SC.upperBoundExists(CH.FOF1)) return false;
                SC.thExternalBound.cf.start_freq =SC.getUpperBound(CH.FOF1);
                SC.thInternalBound.cf.start_freq =SC.getLowerBound(CH.FOF1);
                SC.thExternalBound.cf.start_height=SC.th.cf1.peak_height;
                SC.thInternalBound.cf.start_height=SC.th.cf1.peak_height;
            } else if(SC.th.ce.n>0) {
                SC.thExternalBound.cf.start_freq =upperBoundFoE;
                SC.thInternalBound.cf.start_freq =lowerBoundFoE;
                SC.thExternalBound.cf.start_height=SC.th.ce.peak_height+SC.thExternalBound.valley.widthUlcar;
                SC.thInternalBound.cf.start_height=SC.th.ce.peak_height+SC.thInternalBound.valley.widthUlcar;
            } else {
                SC.thExternalBound.cf.start_freq =BOUNDS_STARTING_FREQ_MHZ;
                SC.thInternalBound.cf.start_freq =BOUNDS_STARTING_FREQ_MHZ;
                SC.thExternalBound.cf.start_height=BOUNDS_STARTING_HEIGHT_LOWER_BOUND;
                SC.thInternalBound.cf.start_height=BOUNDS_STARTING_HEIGHT_UPPER_BOUND;
            }

            if(!constructBound(SC.thExternalBound.cf, SC.th.cf)) return false;
            if(!constructBound(SC.thInternalBound.cf, SC.th.cf)) return false;

        } else
            SC.thInternalBound.cf.n=SC.thExternalBound.cf.n=0;

        // The topside scale height widens by 20% for the outer bound and narrows by 20% for the
        // inner bound.
        if(SC.th.peakScaleHeight !=NO_VALUE.KM)     {
            SC.thExternalBound.peakScaleHeight=SC.th.peakScaleHeight*1.2;
            SC.thInternalBound.peakScaleHeight=SC.th.peakScaleHeight*0.8;
        } else
            SC.thInternalBound.peakScaleHeight=SC.thExternalBound.peakScaleHeight=NO_VALUE.KM;

        // Both bounds are rebuilt through the same working arrays; their return values are not
        // checked here.
        restoreFullProfileFromCoefficients(SC.thExternalBound, SC);
        restoreFullProfileFromCoefficients(SC.thInternalBound, SC);

        calculatePerPointUncertainty(SC);

        // boundaryType holds the type of the last layer that was processed (F2 over F1 over E).
        SC.thBoundaryType=boundaryType;
        SC.setProfileBoundsStatus(0);
        return true;
    }

    /**
     * Maps the profile's coefficients onto the bound's log-frequency range, then scales them so
     * they sum to start_height - peak_height, which puts the bound's start exactly at start_height
     * (start 85 km, peak 110 km gives a sum of -25). Returns false if the sum is zero; bound.n
     * must not exceed 5.
     */
    private boolean constructBound(ChebyshevCoefficients bound, ChebyshevCoefficients profile){
        double fact, phi, fcr, frs;
        double[][] s;

        // fact is the ratio of the bound's log-frequency range to the profile's.
        frs=bound.start_freq/bound.end_freq ;
        fcr=profile.start_freq/profile.end_freq;
        fact=Math.log(frs)/Math.log(fcr);

        s=calculateR1R2Matrix( fact, bound.n);

        for(int i=0;i<bound.n;++i){
            bound.c[i]=0.0;
            for(int j=i;j<bound.n;++j)	{
                bound.c[i]+=s[i][j]*profile.c[j];
            }
        }

        double coefficientSum=0;
        for(int i=0;i<bound.n;++i)
            coefficientSum+=bound.c[i];
        if(coefficientSum==0.0) return false;
        phi=(bound.start_height - bound.peak_height)/(coefficientSum);
        for (int i = 0; i < bound.n; i++)
            bound.c[i] *= phi;

        return true;
    }

    /**
     * For each point of the main profile, searches one bound upward and the other downward in 0.5
     * km steps for the nearest point in bin-normalized frequency and height. The uncertainty is
     * the larger of the two minimum distances, converted back to MHz. Returns false if either
     * bound is empty.
     */
    public boolean calculatePerPointUncertainty(Scalings SC) {
        int i;
        double height, freq, distSquared, bestDist, yp, hStart, hEnd, testHeight;
        boolean topside;

        SC.fpPerPointUncertainty.init();
        if(SC.thExternalBound.isEmpty() || SC.thInternalBound.isEmpty() ) return false;

        SC.fpPerPointUncertainty.allocateMemory(SC.th.fullProfile.height.length);
        SC.perPointUncertaintyAlgorithm="Circle fit to boundaries v1.0 2009.10.25";
        for(i=0; i<SC.th.fullProfile.height.length; ++i) {
            height=SC.th.fullProfile.height[i];
            freq=SC.th.fullProfile.frequency[i];

            // Upward search: above the peak, or beyond the inner bound's maximum frequency, it
            // scans toward the outer bound's topside height at this frequency; otherwise toward
            // the inner bound's bottomside. If that height is unknown, it scans to the profile's
            // top.
            topside=(height>SC.th.fullProfile.getPeakHeight()) || freq>SC.thInternalBound.fullProfile.getMaxFreq() ;
            yp=( topside ? SC.thExternalBound.fullProfile.getTopsideHeightForFreq (freq) : SC.thInternalBound.fullProfile.getBottomsideHeightForFreq_Upper(freq));
            if (yp==NO_VALUE.KM)  hEnd=SC.th.fullProfile.height[SC.th.fullProfile.height.length-1]; else hEnd= yp;

            bestDist=Double.MAX_VALUE;
            for(testHeight=height; testHeight<=hEnd; testHeight+=0.5) {

                yp=( topside ? SC.thExternalBound.fullProfile.getFreqForHeight (testHeight) : SC.thInternalBound.fullProfile.getFreqForHeight (testHeight));
                if (yp==NO_VALUE.MHZ) continue;

                // Distance in bin units: with iFreq 0.05 and iHeight 1, a 0.1 MHz and 3 km offset
                // gives 2² + 3² = 13.
                yp=Math.abs(freq-yp) / SC.DP.dim.iFreq; distSquared=yp*yp;
                yp=Math.abs(testHeight-height) / SC.DP.dim.iHeight; distSquared=distSquared+yp*yp;

                if (distSquared<bestDist){bestDist=distSquared; }
            }

            // Downward search: from the inner bound's topside height when above the peak and below
            // the inner maximum, otherwise from the outer bound's bottomside height.
            topside=(height>SC.th.fullProfile.getPeakHeight()) && freq<SC.thInternalBound.fullProfile.getMaxFreq() ;
            hStart=(topside ? SC.thInternalBound.fullProfile.getTopsideHeightForFreq (freq)    : SC.thExternalBound.fullProfile.getBottomsideHeightForFreq(freq));

            double bestDistTop=Double.MAX_VALUE;
            for(testHeight=hStart; testHeight<=height; testHeight+=0.5) {

                yp=( topside ? SC.thInternalBound.fullProfile.getFreqForHeight (testHeight) : SC.thExternalBound.fullProfile.getFreqForHeight (testHeight));
                if (yp==NO_VALUE.MHZ) continue;

                yp=Math.abs(yp-freq) / SC.DP.dim.iFreq; distSquared=yp*yp;
                yp=Math.abs(height-testHeight) / SC.DP.dim.iHeight; distSquared=distSquared+yp*yp;

                if (distSquared<bestDistTop)    bestDistTop=distSquared;
            }

            SC.fpPerPointUncertainty.height   [i] = height;
            // A search that finds no bound frequency keeps Double.MAX_VALUE, and that value then
            // dominates the maximum. With a minimum of 13 and iFreq 0.05, the result is
            // 0.05*sqrt(13) ≈ 0.18 MHz.
            SC.fpPerPointUncertainty.frequency[i] = SC.DP.dim.iFreq*Math.sqrt(ExtMath.greaterOf(bestDistTop, bestDist));
            // Density uncertainty is the concentration at f plus the uncertainty minus the
            // concentration at f.
            SC.fpPerPointUncertainty.density  [i] = PlasmaMath.freq2Concentration(freq+SC.fpPerPointUncertainty.frequency[i])-PlasmaMath.freq2Concentration(freq);

        }

        return true;
    }

    /**
     * Widens both bound profiles by a flat 0.1 MHz, recomputes their densities and refits their
     * coefficients. Returns false if either bound or its full profile is null.
     */
    public boolean addDefaultProfileUncertainties(Scalings SC){
        int i;
        if(SC.thExternalBound==null || SC.thExternalBound.fullProfile==null || SC.thInternalBound==null || SC.thInternalBound.fullProfile==null) return false;

        final double DELTA=0.1;
        for(i=0; i<SC.thExternalBound.fullProfile.height.length; ++i) {
            SC.thExternalBound.fullProfile.frequency[i]+=DELTA;
            SC.thExternalBound.fullProfile.density[i]=PlasmaMath.freq2Concentration(SC.thExternalBound.fullProfile.frequency[i]);
        }
        SC.thExternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM_EXPANDED_DEFAULT;
        SC.thExternalBound.version  =UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED1;
        SC.thExternalBound.refitChebyshevRepresentation();

        for(i=0; i<SC.thInternalBound.fullProfile.height.length; ++i) {
            SC.thInternalBound.fullProfile.frequency[i]-=DELTA;
            SC.thInternalBound.fullProfile.density[i]=PlasmaMath.freq2Concentration(SC.thInternalBound.fullProfile.frequency[i]);
        }
        SC.thInternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM_EXPANDED_DEFAULT;
        SC.thInternalBound.version  =UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED1;
        SC.thInternalBound.refitChebyshevRepresentation();
        return true;
    }

    /**
     * Pushes a bound out to any point of the second profile that lies beyond it at that height,
     * ignoring frequencies below 0.01 MHz. Only a bound that changed is relabelled and refitted.
     */
    public boolean addAlternativeProfileUncertainties(Scalings SC, FullProfile polanProfile) {
        boolean internalBoundChanged=false, externalBoundChanged=false;
        double height, polanF, nhpcLeft, nhpcRight;
        for(int i=0; i<polanProfile.height.length; ++i) {
            height=polanProfile.height[i];
            polanF=polanProfile.frequency[i];
            if(polanF<0.01) continue;
            nhpcLeft =SC.thInternalBound.fullProfile.getFreqForHeight(height);
            nhpcRight=SC.thExternalBound.fullProfile.getFreqForHeight(height);

            if(polanF> nhpcRight) {externalBoundChanged=true; SC.thExternalBound.fullProfile.updateOneHeight(height, polanF);}
            if(polanF<nhpcLeft ) {internalBoundChanged=true; SC.thInternalBound.fullProfile.updateOneHeight(height, polanF);}
        }
        if(externalBoundChanged) { SC.thExternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM_EXPANDED;
            SC.thExternalBound.version=UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED1;
            SC.thExternalBound.refitChebyshevRepresentation();
        }
        if(internalBoundChanged) { SC.thInternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM_EXPANDED;
            SC.thInternalBound.version=UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED1;
            SC.thInternalBound.refitChebyshevRepresentation();
        }
        return true;
    }

    /**
     * Adds half the gap between the main and second profiles in quadrature to each side. With main
     * 5.0, second 5.4 and outer offset 0.15, the new offset is sqrt(0.0225 + 0.04) = 0.25, so the
     * outer bound becomes 5.25 MHz. Both bounds are always relabelled and refitted.
     */
    public boolean addAlternativeProfileUncertainties_v2(Scalings SC, FullProfile polanProfile) {
        double height, polanF, nhpcF, nhpcLeft, nhpcRight, newUncertLeft, oldUncertLeft, newUncertRight, oldUncertRight, addedUncert;

        for(int i=0; i<polanProfile.height.length; ++i) {
            height=polanProfile.height[i];
            polanF=polanProfile.frequency[i];
            if(polanF<0.01) continue;
            nhpcF    =SC.th.fullProfile.getFreqForHeight(height);
            nhpcLeft =SC.thInternalBound.fullProfile.getFreqForHeight(height);
            nhpcRight=SC.thExternalBound.fullProfile.getFreqForHeight(height);


            addedUncert=Math.abs(nhpcF-polanF)/2;

            oldUncertRight=nhpcRight-nhpcF; newUncertRight=Math.sqrt(oldUncertRight*oldUncertRight+addedUncert*addedUncert);
            SC.thExternalBound.fullProfile.updateOneHeight(height, nhpcF+newUncertRight);

            oldUncertLeft =nhpcF-nhpcLeft ; newUncertLeft =Math.sqrt(oldUncertLeft *oldUncertLeft+addedUncert*addedUncert);
            // The inner bound is kept at or above 0 MHz.
            SC.thInternalBound.fullProfile.updateOneHeight(height, ExtMath.greaterOf(nhpcF-newUncertLeft, 0.0));
        }
        SC.thExternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM_EXPANDED;
        SC.thExternalBound.version  =UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED2;
        SC.thExternalBound.refitChebyshevRepresentation();

        SC.thInternalBound.algorithm=UNCERTAINTY_BOUND_ALGORITHM_EXPANDED;
        SC.thInternalBound.version  =UNCERTAINTY_BOUND_ALGORITHM_VERSION_EXPANDED2;
        SC.thInternalBound.refitChebyshevRepresentation();

        return true;
    }

    /**
     * Least-squares fit of heights[i1..i2], with i1 the layer start and i2 the peak, to peak +
     * sqrt(g)*Σc_j·T_j(2g-1). Returns an empty coefficient set when the indices are out of order
     * or out of range.
     */
    public static ChebyshevCoefficients fitChebyshevLayer(double[] heights, double[] freqs, int i1, int i2, int n)	{

        ChebyshevCoefficients   c;
        double tstar[][],q[][];
        double fmlog, fslog, fsm, g[], t2, targetHeight;
        int    i,j, k, nPoints;

        c=new ChebyshevCoefficients();
        if(i2<=i1 || i1<0 || i2>=heights.length || i2>=freqs.length) return c ;
        nPoints=i2 - i1 + 1;

        c.start_freq=freqs[i1]; c.end_freq=freqs[i2]; c.start_height=heights[i1]; c.peak_height=heights[i2];
        c.n=n;

        tstar=new double[c.n][nPoints];
        // g is 1 at the start frequency, 0 at the peak frequency, and clamped at 0 for frequencies
        // above the peak.
        fslog=Math.log(c.start_freq); fmlog=Math.log(c.end_freq) ; fsm = fslog-fmlog;
        g=new double[nPoints];
        for(i=0 ; i< nPoints; ++i) {
            t2 = (Math.log(freqs[i1+i])-fmlog)/fsm;
            g[i] = ExtMath.greaterOf(t2, 0.0);
        }

        for (i=0; i<nPoints; ++i) {
            tstar[0][i] = 1;
            tstar[1][i] = 2*g[i]-1;
            for(j=2;j<c.n;++j)  tstar[j][i] = 2*tstar[1][i]*tstar[j-1][i] - tstar[j-2][i];
        }

        // Normal equations: q[j][k] = Σ g·T_j·T_k with right-hand side Σ (h - peak)·sqrt(g)·T_j.
        // The 11 rows limit n to 10.
        q=new double[11][c.n+1];
        for (j=0; j<c.n; ++j) {
            for (k=0;k<=j;++k) {
                q[j][k] = 0.;
                for (i=0; i<nPoints; ++i) q[j][k] += g[i] * tstar[j][i] * tstar[k][i];
            }
            q[j][c.n] = 0.;
            for (i=0; i<nPoints; ++i) q[j][c.n] += (heights[i+i1]-c.peak_height)*Math.sqrt(g[i])*tstar[j][i];
        }
        // Only the lower triangle was summed; this mirrors it into the upper triangle.
        for(j=0;j<c.n-1;++j)
            for(k=j+1;k<c.n;++k) q[j][k] = q[k][j];

        // If the system is singular, c comes back with n set and c[0] = 0.
        if(!findEquationRoots(q, c))  return c;

        // Rescales the coefficients so they sum to start_height - peak_height, which makes the fit
        // pass exactly through the start point.
        t2 = 0.;
        for (j=0; j<c.n; ++j) t2 += c.c[j];
        for (j=0; j<c.n; ++j) c.c[j] *= (c.start_height-c.peak_height)/t2;

        // c.error is the mean absolute height residual over the fitted points.
        double t=0.0,e=0.0;
        for(i=0;i< nPoints ; ++i){
            t2=0.0;
            for(j=0;j<c.n;++j)    t2+= c.c[j] * tstar[j][i];
            targetHeight = c.peak_height + Math.sqrt( g[i] ) * t2;
            t2=Math.abs(targetHeight-heights[i+i1]);
            t=ExtMath.greaterOf(t,t2);
            e+=t2;
        }
        c.error=e/nPoints;

        return c;
    }


    /**
     * Gauss–Jordan elimination with full pivoting on the n×(n+1) augmented matrix q, done in
     * place. idex and jdex permute rows and columns instead of moving data. Returns false on a
     * zero pivot.
     */
    static boolean findEquationRoots(double[][] q, ChebyshevCoefficients c) {
        double  m1, v;
        int ipmax, jpmax, ip, jp, k, i, j;
        int []idex, jdex;

        idex=new int[11];
        jdex=new int[11];
        for(k=0; k<c.n+1; ++k) idex[k]=jdex[k]=k;
        for(k=0;k<c.n;++k){
            ipmax=jpmax=k;
            for(ip=k;ip<c.n;++ip)
                for(jp=k;jp<c.n;jp++)
                    if(Math.abs(q[idex[ip]][jdex[jp]])>Math.abs(q[idex[ipmax]][jdex[jpmax]])) { ipmax=ip; jpmax=jp;}
            if(q[idex[ipmax]][jdex[jpmax]]==0.0)  {c.c[0]=0.0; return false; }
            ip=idex[k];   idex[k]=idex[ipmax];   idex[ipmax]=ip;
            ipmax=idex[k];
            jp=jdex[k];   jdex[k]=jdex[jpmax];   jdex[jpmax]=jp;
            jpmax=jdex[k];
            m1=q[ipmax][jpmax];
            // Normalizes the pivot row, then removes the pivot column from every other row.
            if(m1!=0.0)    for(i=k; i<c.n+1; ++i) q[ipmax][jdex[i]]=q[ipmax][jdex[i]]/m1;
            for(i=0;i<c.n;++i)
                if(i!=ipmax) {
                    v=q[i][jpmax];
                    for(j=k;j<c.n+1;++j) q[i][jdex[j]]-=v*q[ipmax][jdex[j]];
                }
        }
        // After elimination, each unknown jdex[k] is read from the right-hand side of row idex[k].
        for(k=0;k<c.n;++k)    c.c[jdex[k]]=q[idex[k]][c.n]   ;

        return true;
    }
}
