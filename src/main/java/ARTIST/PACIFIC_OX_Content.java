/*
 * Holds the working state of one O/X trace classification pass. That state includes the raw and
 * active upslope lists, the O and X cusp fitters, the chosen upslope indices, the baseline and
 * F1/F2 traces, and a PacificStatus that collects pass/fail criteria. init must run first for each
 * ionogram: it resets indices and flags, binds data passports and fitters to the sources list, and
 * empties the lists. whichHyperbolaBetter then compares the two fitters to pick a polarization.
 * setSpreadFcategory keeps the spread level in the status in step with the inherited field.
 */
package ARTIST;

import CyvaVo.SourcesList;

import General.R2;

import Recognizer.Dots;

public class PACIFIC_OX_Content extends TraceClassificatorContent {

	/* Find all F2 trace candidates. */
	F2CenterSpot f2centerspot = new F2CenterSpot();                                      /* F2 center search. */
    UpSlopes raw_oUpSlopes    = new UpSlopes(); // all input O traces
    UpSlopes raw_xUpSlopes    = new UpSlopes(); // all input X traces
    /**
     * Both start null and are pointed at the raw lists only in init, so upSlopes, which copies
     * oUpSlopes when the object is built, holds a list only after setActivePolarization runs
     * following init.
     */
    UpSlopes                    oUpSlopes;      // all O traces
    UpSlopes                    xUpSlopes;      // all X traces
    Traces combinedTraces     = new Traces();   // all O and X traces in one 1D array
    UpSlopes combinedUpSlopes = new UpSlopes(); // all O and X traces in one 1D array

	/**
	 * Active set of trace candidates.
	 */
	UpSlopes upSlopes = oUpSlopes;

	/* Decide which hyperbola is better: O or X. */
	public CuspFitter F2xCuspFitter = new CuspFitter();
	public CuspFitter F2oCuspFitter = new CuspFitter();
    public int xscore = 0;
    public int oscore = 0;
	public CuspFitter cuspFitterFF = new CuspFitter();
	
	/* Selected upslope. */
    public int iUpslopeF2x;
    public int iUpslopeF2o;
    public SearchArea searchAreaUpslopeF2x = new SearchArea();
    public SearchArea searchAreaUpslopeF2x_original;
	public SearchArea searchAreaUpslopeF2o = new SearchArea();

    public Trace baseline;
    public TraceInflectionPoints baselineInflections = new TraceInflectionPoints();
    public int ihmin_baseline;
    public int ifoF1_baseline;
    public Trace f1trace;

    public Trace f2trace;
    public R2 fminFseedPoint = new R2();
    public SearchArea searchAreaFminF = new SearchArea();

	public PacificStatus status = new PacificStatus();

	public double foFrequencySpread_MHz;   // dfOblique
	public double dfS;  // "effective" spread for synthetic spread F trace

	/**
	 * One int per frequency of the data passport, reallocated and zeroed by every init.
	 */
	public int[] traceMap = null;

	/**
	 * Half the IRI model gyrofrequency; whichHyperbolaBetter uses the pixel value as the offset
	 * between the O and X reference positions.
	 */
	public double halfGyroFreq_MHz   = 0.0;
	public double halfGyroFreq_pixels = 0.0;

	public Trace obl1UF2trace;
	public Trace obl1LF2trace;
	public Trace obl1UF1trace;
	public Trace obl1LF1trace;
	public Trace obl1UEtrace;
	public Trace obl1LEtrace;

	public void init(Traces o, Traces x, SourcesList sl, Dots dots) {
		oTraces = o;
		xTraces = x;
		iUpslopeF2x = iUpslopeF2o = -1;
		setStepNumber(0);
		searchAreaUpslopeF2o.setDataPassport(sl.SC.DP);
		searchAreaUpslopeF2x.setDataPassport(sl.SC.DP);
		f2centerspot.init(sl.SC);
		F2xCuspFitter.init(sl);
		F2oCuspFitter.init(sl);
		searchAreaFminF.setDataPassport(sl.SC.DP);
		baselineInflections.init();
		ifoF1_baseline = ihmin_baseline = -1;
		// The baseline object is kept across calls and trimmed with rightTrim(0) instead of being
		// dropped.
		if (baseline != null) baseline.rightTrim(0);
		this.dots = dots;
		status.init();

		f2trace = f1trace = null;
		traceMap = new int[sl.SC.DP.total_freqs()];
		for (int i = 0; i < traceMap.length; i++) traceMap[i] = 0;

		// Set all traces (both O & X)
		raw_oUpSlopes.removeAll(); raw_xUpSlopes.removeAll();
		// The active O and X lists are the raw lists themselves, not copies, so edits made through
		// oUpSlopes also change raw_oUpSlopes.
		oUpSlopes = raw_oUpSlopes; xUpSlopes = raw_xUpSlopes;
		combinedUpSlopes.removeAll();

        halfGyroFreq_MHz    = sl.SC.DP.iriModel.fce / 2.0;
        // Example: fce of 1.2 MHz gives 0.6 MHz, and with iFreq at 0.05 that is 12 pixels.
        halfGyroFreq_pixels = halfGyroFreq_MHz/sl.SC.DP.dim.iFreq;

        // Fresh traces on each init, so no oblique trace survives from the previous ionogram.
        obl1UF2trace = new Trace(sl, 0);
        obl1LF2trace = new Trace(sl, 0);
        obl1UF1trace = new Trace(sl, 0);
        obl1LF1trace = new Trace(sl, 0);
        obl1UEtrace = new Trace(sl, 0);
        obl1LEtrace = new Trace(sl, 0);
	}
	
    public boolean F2xUpslopeFound() {
    	if (iUpslopeF2x != -1) return true;
    	else return false;
    }

    public boolean F2oUpslopeFound() {
    	if (iUpslopeF2o != -1) return true;
    	else return false;
    }

	/**
	 * 0 selects the O list; any other value selects X.
	 */
	public void setActivePolarization(int polarization) {
		upSlopes = polarization == 0 ? oUpSlopes : xUpSlopes;
	}
	
	/**
	 * Stores the spread F category in the status as well.
	 */
	@Override
	public void setSpreadFcategory(int s) {
		spreadFcategory = s;
		status.spreadLevel = s;
	}
	
	/**
	 * Returns 1 if the X hyperbola is better, 0 if the O hyperbola is better, -1 if undecided.
	 */
	public int whichHyperbolaBetter() {
		xscore = 0;
		oscore = 0;
		// Sampling both hyperbolas at the higher weak-support height gives one common height; a
		// positive separation means the X hyperbola lies at larger x there.
		double separationTestY  = Math.max(F2xCuspFitter.getWeakSupportY(), F2oCuspFitter.getWeakSupportY());  //     Both cusps may have big freq errors
		double hyperbolaSeparation = F2xCuspFitter.bestHyperbola.getX(separationTestY) - F2oCuspFitter.bestHyperbola.getX(separationTestY);
		double referenceXforOhyperbola;
		double referenceXforXhyperbola;
		// The reference positions sit half a gyrofrequency apart and are anchored on whichever
		// cusp start fits. Example: with an offset of 4 pixels, O at 10 and X at 20, 10 < 16, so
		// the references are 10 for O and 14 for X.
		if (F2oCuspFitter.startXForFitting < F2xCuspFitter.startXForFitting - halfGyroFreq_pixels) {
			referenceXforOhyperbola = F2oCuspFitter.startXForFitting;
			referenceXforXhyperbola = F2oCuspFitter.startXForFitting + halfGyroFreq_pixels;
		}
		else {
			referenceXforOhyperbola = F2xCuspFitter.startXForFitting - halfGyroFreq_pixels;
			referenceXforXhyperbola = F2xCuspFitter.startXForFitting;
		}
			
		double WeakDifference;
		double StrongDifference;
		// Severe spread compares raw support heights; otherwise heights are taken relative to the
		// reference positions.
		if (this.status.spreadLevel == 2) {
			/* Absolute difference for severe spread */
			WeakDifference   = F2oCuspFitter.getWeakSupportY() - F2xCuspFitter.getWeakSupportY();
			StrongDifference = F2oCuspFitter.getStrongSupportY() - F2xCuspFitter.getStrongSupportY();
		}
		else {
			WeakDifference   = F2oCuspFitter.getRelativeWeakSupportY(referenceXforOhyperbola) - 
			                   F2xCuspFitter.getRelativeWeakSupportY(referenceXforXhyperbola);
			StrongDifference = F2oCuspFitter.getRelativeStrongSupportY(referenceXforOhyperbola) - 
                               F2xCuspFitter.getRelativeStrongSupportY(referenceXforXhyperbola);
		}

		// Negative differences favour X. Example: weak -10 and strong -3 give X two points. Weak
		// -20 with strong 20 also gives X two points, through the second clause.
		if ((WeakDifference < -5.0 && StrongDifference < 0.0) || (WeakDifference < -15.0 && StrongDifference < 25.0)) xscore += 2;
		else if ((WeakDifference > 5.0 && StrongDifference > 0.0) || (WeakDifference > 15.0 && StrongDifference > -25.0)) oscore += 2;

		//Hit/miss ratio
		if (F2oCuspFitter.getHitMissRatio() > 2*F2xCuspFitter.getHitMissRatio()) oscore += 2;
		else if (F2xCuspFitter.getHitMissRatio() > 2*F2oCuspFitter.getHitMissRatio()) xscore += 2;
		else if (F2oCuspFitter.getHitMissRatio() > F2xCuspFitter.getHitMissRatio()) oscore++;
		else xscore++; 

		// Example: scores of 2 to 2 return 1 only in unipolarization mode with the hyperbolas less
		// than 3 apart; otherwise -1.
		if (xscore == oscore) { // Tie
			if (unipolarization && Math.abs(hyperbolaSeparation) < 3.0) return 1;
			else return -1;
		}
		else if (xscore > oscore) return 1;
		else return 0;
	}
}
