/*
 * Collects the pass/fail outcome of each recognition criterion for one ionogram and turns it into
 * a 0 to 100 confidence score and a readable list of failures. init marks every scored check as
 * passed, setting flags that name a problem to false and the rest to true, so only criteria
 * changed later cost points. spreadLevel is set from outside, as
 * PACIFIC_OX_Content.setSpreadFcategory does, and it caps the final score.
 */
package ARTIST;

import General.ExtMath;

public class PacificStatus {

	/**
	 * Not reset by init; it keeps whatever value was last set.
	 */
	int spreadLevel = 0;  // 0=none; 1=moderate spread; 2=extensive spread

	boolean F2CenterFound, F2XcuspFound, F2OcuspFound, F2XcuspUnique, F2OcuspUnique,
            F2CuspsMatch, F2CuspMismatchFixed, F2OCuspHyperbolaFitsTrace, F2CuspPolarizationsSwapped,
            baselineFound, baselineMatchesF2center, leftoverTracesAboveFoF2, baselineIs2xEs,
            baselineOverlaps, freqSpreadFFfromOdata, sporadicLayerTooStrong;

	int confidenceScore;

	public PacificStatus() {
		init();
	}

	public void init() {
		F2OCuspHyperbolaFitsTrace = true;
        F2XcuspFound         = true;   // turn off cusp not found criterion
        F2OcuspFound         = true;
        baselineMatchesF2center = true;
        baselineFound           = true;
        F2CuspMismatchFixed = true;  // turn off derived cusp
        F2CuspsMatch            = true;
        F2OcuspUnique        = true;
        F2XcuspUnique        = true;
        F2CenterFound   = true;
		sporadicLayerTooStrong = false;
		baselineOverlaps       = false;
        baselineIs2xEs         = false;
        leftoverTracesAboveFoF2= false;
		F2CuspPolarizationsSwapped = false;

		// 9999 lies outside the 0 to 100 range that calculateConfidenceScore produces, so
		// getConfidenceScore returns it until a score is calculated after init.
		confidenceScore = 9999;
	}    

	public int calculateConfidenceScore() {
		confidenceScore = 100; //Start with full confidence and remove confidence as evidence for lack of confidence piles up (spread F not considered yet)
        
		// The missing-center penalty applies only when a baseline was still built. A missing
		// baseline with a found cusp costs 40 instead, and with no cusp found it costs nothing.
		if (!F2CenterFound && baselineFound) confidenceScore -= 25;
		if (!F2XcuspFound) confidenceScore -= 20;
		if (!F2OcuspFound) confidenceScore -= 20;
		if (!F2XcuspUnique) confidenceScore -= 5;
		if (!F2OcuspUnique) confidenceScore -= 5;
		if (!F2OCuspHyperbolaFitsTrace) confidenceScore -= 20;
		if (!baselineFound && (F2OcuspFound || F2XcuspFound)) confidenceScore -= 40; 
		if (!baselineMatchesF2center) confidenceScore -= 40;
		if (baselineOverlaps) confidenceScore -= 20;
		// A cusp mismatch costs 30, or only 10 when one cusp was derived from the other.
		if (!F2CuspsMatch) {
			if (!F2CuspMismatchFixed) {
				confidenceScore -= 30;
			}
			else confidenceScore -= 10;
		}
        if (F2CuspPolarizationsSwapped)  confidenceScore -= 10; 
		if (leftoverTracesAboveFoF2) confidenceScore -= 20;
		if (baselineIs2xEs) confidenceScore -= 25;
		if (sporadicLayerTooStrong) confidenceScore -= 25;
		// Clamping happens before the spread caps. Example: X cusp missing (-20), no baseline
		// while the O cusp was found (-40), a baseline not matching the center (-40) and an Es
		// multiple (-25) sum to -25, which becomes 0. No failures with spreadLevel 2 give 70.
		if (confidenceScore < 0) confidenceScore = 0;

		//If spreadLevel == 1 only allow a score up to 80, if spreadLevel == 2 only allow a score up to 70
		if (spreadLevel == 1) confidenceScore = ExtMath.smallerOf(confidenceScore, 80);
		if (spreadLevel == 2) confidenceScore = ExtMath.smallerOf(confidenceScore, 70);
		return confidenceScore;
	}
	
	public int getConfidenceScore() {
		return confidenceScore;
	}
	
    /**
     * Appends a phrase ending in ", " for the spread level and for each failed criterion that has
     * one.
     */
    public String getFailedCriteriaText() {
		String str = "";
		if (spreadLevel == 1) str += "Moderate F-spread, ";
		if (spreadLevel == 2) str += "Severe F-spread, ";
		if (!F2CenterFound && baselineFound) str += "Baseline built without F2 center, ";
        if (!F2XcuspFound) str += "F2x cusp not found, ";
        if (!F2OcuspFound) str += "F2o cusp not found, ";
        if (!F2XcuspUnique) str += "Multiple candidates for F2x cusp, ";
        if (!F2OcuspUnique) str += "Multiple candidates for F2o cusp, ";
        if (!baselineFound && (F2OcuspFound || F2XcuspFound)) str += "F2 cusp(s) not followed to baseline, ";
        if (!baselineMatchesF2center) str += "Baseline does not match F2 center, ";
        if (!F2CuspsMatch) {
			if (!F2CuspMismatchFixed) str += "F2 cusps do not match, ";
			else str += "One of F2 cusps was derived from the other, "; 
		}
		if (!F2OCuspHyperbolaFitsTrace) str += "F2O model cusp does not fit trace, ";
		if (F2CuspPolarizationsSwapped) str += "F2 cusps swapped to match polarization, ";
		if (leftoverTracesAboveFoF2) str += "Unidentified traces above foF2, ";
		if (baselineIs2xEs) str += "Baseline coincides with Es multiple, ";
		if (baselineOverlaps) str += "Trace overlaps while constructing baseline, ";

        // An empty result means no listed criterion failed and spreadLevel is neither 1 nor 2.
        return str.length()>0 ? str.substring(0,str.length()-2) : ""; // remove last ", "
	}
}
