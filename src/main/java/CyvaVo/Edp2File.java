/*
 * Writes one electron density profile record as text: a column header, a peak line with hmF2,
 * foF2, its confidence, the peak density, the density confidence and the station coordinates, then
 * a per-point table of height, frequency, frequency uncertainty, density and density uncertainty.
 * saveOneRecord checks its preconditions, sets the lower frequency limit and passes the table to
 * reportPointUncertainties_v4, which reads uncertainties already stored in the scalings. The other
 * three variants derive each point's uncertainty from the internal and external bound profiles
 * instead.
 */
package CyvaVo;

import General.ExtMath;
import General.FileRW;
import General.PlasmaMath;

import edu.zenvero.ssl.utils.Formatter;

import java.io.IOException;

public class Edp2File {

	// Save Bottomside EDP
	public boolean saveOneRecord(Scalings SC, FileRW fout, double heightStep_km, boolean includePeaks, 
			boolean lowConfidence, double topside_km) throws IOException {
		// Each early return gives false before anything is written, so the result tells the caller
		// whether a record exists.
		if(lowConfidence)  return false;
		if( !SC.profileBoundsExist()) return false; 
		int numberOfPoints = SC.th.fullProfile.height.length;
		if(numberOfPoints < 1) return false;
		// All three scaled values must be available before they are read below; otherwise nothing
		// is written.
		if(!(SC.isAvailable(CH.FMIN) && SC.isAvailable(CH.HMF2) && SC.isAvailable(CH.FOF2))) return false;
		fout.write("    hmf2    fof2    conf         nmf2         conf     lat     lon\n");
		
		double hmF2 = SC.get(CH.HMF2);
		double foF2 = SC.get(CH.FOF2);
		double fmin = SC.get(CH.FMIN);   // in case sporadic layer
		// With a sporadic layer, fmin is raised to FMINE if available, else to FMINF; FMIN 1.5
		// with FMINE 2.1 gives 2.1, while FMINE 1.2 leaves 1.5.
		if(SC.Es()){
			if(SC.isAvailable(CH.FMINE)) { if(fmin < SC.get(CH.FMINE)) fmin = SC.get(CH.FMINE); }
			else{ if(fmin < SC.get(CH.FMINF)) fmin = SC.get(CH.FMINF); }
		}
		// Stays 1 unless both foF2 bounds exist; then it is the wider of the two gaps between foF2
		// and its bounds.
		double foF2_conf = 1;
		double lowerBoundFreq = SC.getLowerBound(CH.FOF2);
		double upperBoundFreq = SC.getUpperBound(CH.FOF2);
		if(SC.lowerBoundExists(CH.FOF2)  && SC.upperBoundExists(CH.FOF2))  
			foF2_conf = ExtMath.greaterOf(foF2 - lowerBoundFreq, upperBoundFreq - foF2);
		// The density confidence is the rise in density from foF2 to foF2 plus its confidence, not
		// a symmetric spread.
		fout.write(Formatter.format("%8.2f%8.2f%8.2f%13.4E%13.4E%8.2f%8.2f\n", hmF2, foF2, foF2_conf, 
				PlasmaMath.freq2density_m3(foF2), PlasmaMath.freq2density_m3(foF2+foF2_conf)-PlasmaMath.freq2density_m3(foF2), 
				SC.DP.station.getLatitude(), SC.DP.station.getLongitude()));

		fout.write("  height    freq  f_conf      density density_conf\n");
		reportPointUncertainties_v4(SC, hmF2, heightStep_km, fmin, topside_km, fout);    // per point uncertainty
		return true;
	}

	/**
	 * Pairs each stored point from index 1 up to hmF2 with the first internal and external bound
	 * point at or above its height. Both runners only move forward, so this needs ascending
	 * heights in all three profiles. A point is written only if at least one bound is nonzero and
	 * the uncertainty does not exceed the frequency.
	 */
	void reportPointUncertainties_v1(Scalings SC, double hmF2, double heightStep_km, double fmin, FileRW fout) throws IOException {
		int numberOfPoints = SC.th.fullProfile.height.length;
		double lowerBoundFreq;
		double upperBoundFreq;
		int innerRunner = 0;
		int outerRunner = 0;
		double height, freq, uncertFreq;
		for(int i = 1;  i < numberOfPoints;  i++){
			height = SC.th.fullProfile.height[i];
			if(height > hmF2)  break;
			freq   = SC.th.fullProfile.frequency[i];
			if(freq < SC.get(CH.FMIN))   continue;   // in case sporadic layer

			if(height < SC.thInternalBound.fullProfile.height[innerRunner])
				lowerBoundFreq = 0;
			else{
				while(innerRunner < SC.thInternalBound.fullProfile.frequency.length  &&
					SC.thInternalBound.fullProfile.height[innerRunner] < height)  innerRunner++;
				if(innerRunner < SC.thInternalBound.fullProfile.frequency.length)
					lowerBoundFreq = SC.thInternalBound.fullProfile.frequency[innerRunner];
				else
					lowerBoundFreq = 0;
			}
			if(height < SC.thExternalBound.fullProfile.height[outerRunner])
				upperBoundFreq = 0;
			else{
				while(outerRunner < SC.thExternalBound.fullProfile.frequency.length  &&
					SC.thExternalBound.fullProfile.height[outerRunner] < height)  outerRunner++;
				if(outerRunner < SC.thExternalBound.fullProfile.frequency.length)
					upperBoundFreq = SC.thExternalBound.fullProfile.frequency[outerRunner];
				else
					upperBoundFreq = 0;
			}
			if(lowerBoundFreq != 0  ||  upperBoundFreq != 0){
				uncertFreq = ExtMath.greaterOf(freq - lowerBoundFreq, upperBoundFreq - freq);
				if(uncertFreq > freq)   continue;
				fout.write(Formatter.format("%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, 
						PlasmaMath.freq2density_m3(freq), PlasmaMath.freq2density_m3(freq+uncertFreq)-PlasmaMath.freq2density_m3(freq)));
			}
		}
	}

	/**
	 * Samples a regular grid instead of stored points: heights start at the first profile height
	 * rounded to the nearest whole km and step by heightStep_km up to hmF2.
	 */
	void reportPointUncertainties_v2(Scalings SC, double hmF2, double heightStep_km, double fmin, FileRW fout) throws IOException {
		double lowerBoundFreq;
		double upperBoundFreq;
		double height, freq, uncertFreq;
		for(height = (int)(SC.th.fullProfile.height[0] + 0.5);  height <= hmF2;  height += heightStep_km){
			freq = SC.th.fullProfile.getFreqForHeight(height);
			if(freq < fmin)   continue;

			upperBoundFreq = SC.thExternalBound.fullProfile.getFreqForHeight(height);
			// A 999.9 lookup result becomes 0, so the test below counts it as no bound.
			if(upperBoundFreq == 999.9)  upperBoundFreq = 0;
			lowerBoundFreq = SC.thInternalBound.fullProfile.getFreqForHeight(height);
			if(lowerBoundFreq == 999.9)  lowerBoundFreq = 0;
			if(lowerBoundFreq != 0  ||  upperBoundFreq != 0){
				uncertFreq = ExtMath.greaterOf(freq - lowerBoundFreq, upperBoundFreq - freq);
				if(uncertFreq > freq)   continue;
				fout.write(Formatter.format("%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, 
						PlasmaMath.freq2density_m3(freq), PlasmaMath.freq2density_m3(freq+uncertFreq)-PlasmaMath.freq2density_m3(freq)));
			}
		}
	}

	/**
	 * Runs the grid up to hmF2 + topside_km and measures the uncertainty as the nearest scaled
	 * distance to a bound curve, searching upward and downward separately and keeping the larger
	 * minimum.
	 */
	void reportPointUncertainties_v3(Scalings SC, double hmF2, double heightStep_km, double fmin, double topside_km, FileRW fout) throws IOException {
		double height, freq;
		for(height = (int)(SC.th.fullProfile.height[0] + 0.5);  height <= hmF2 + topside_km;  height += heightStep_km){
			freq = SC.th.fullProfile.getFreqForHeight(height);
			if(freq < fmin)   continue;

			// Above the peak the upward search follows the external bound and below it the
			// internal one; the downward search uses the opposite pairing.
			TrueHeight upperBoundary = (height >= hmF2 ? SC.thExternalBound : SC.thInternalBound);
			double stopHeight = upperBoundary.fullProfile.getBottomsideHeightForFreq_Upper(freq);
			// A 9999 result makes the upward scan stop at the bound's peak height.
			if(stopHeight == 9999)  stopHeight = upperBoundary.fullProfile.getPeakHeight();
			double minDistanceInternal = Double.MAX_VALUE;
			double checkHeight;
			for(checkHeight = height;  checkHeight <= stopHeight;  checkHeight += 0.5){
				double freqBound = upperBoundary.fullProfile.getFreqForHeight(checkHeight);
				if(freqBound == 999.9)  continue;
				// Offsets are counted in grid cells: a frequency gap of 0.2 with iFreq 0.05 is 4
				// cells and a 3 km rise with iHeight 1 is 3, giving a squared distance of 25.
				double distanceX = (freq - freqBound) / SC.DP.dim.iFreq;
				double distanceY = (checkHeight - height) / SC.DP.dim.iHeight;
				double distance = distanceX*distanceX + distanceY*distanceY;
				if(distance < minDistanceInternal)  minDistanceInternal = distance;
			}

			TrueHeight lowerBoundary = (height < hmF2 ? SC.thExternalBound : SC.thInternalBound);
			double startHeight = lowerBoundary.fullProfile.getBottomsideHeightForFreq(freq);
			double minDistanceExternal = Double.MAX_VALUE;
			for(checkHeight = startHeight;  checkHeight <= height;  checkHeight += 0.5){
				double freqBound = lowerBoundary.fullProfile.getFreqForHeight(checkHeight);
				if(freqBound == 999.9)  continue;
				double distanceX = (freqBound - freq) / SC.DP.dim.iFreq;
				double distanceY = (height - checkHeight) / SC.DP.dim.iHeight;
				double distance = distanceX*distanceX + distanceY*distanceY;
				if(distance < minDistanceExternal)  minDistanceExternal = distance;
			}

			// Converts back to frequency: sqrt(25) = 5 cells times iFreq 0.05 gives 0.25.
			double uncertFreq = SC.DP.dim.iFreq * Math.sqrt(ExtMath.greaterOf(minDistanceExternal, minDistanceInternal));
			if(uncertFreq > freq)   continue;
			fout.write(Formatter.format("%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, 
					PlasmaMath.freq2density_m3(freq), PlasmaMath.freq2density_m3(freq+uncertFreq)-PlasmaMath.freq2density_m3(freq)));
		}
	}

	/**
	 * Uses stored points with the uncertainty at the same index of SC.fpPerPointUncertainty, which
	 * must be at least as long as the indices reached. Points below fmin are skipped, but the
	 * first point above hmF2 + topside_km ends the loop.
	 */
	void reportPointUncertainties_v4(Scalings SC, double hmF2, double heightStep_km, double fmin, double topside_km, FileRW fout) throws IOException {
		for(int i = 0;  i < SC.th.fullProfile.height.length;  i++){
			double height = SC.th.fullProfile.height[i];
			double freq = SC.th.fullProfile.frequency[i];
			if(freq < fmin)   continue;
			if(height > hmF2 + topside_km)   break;

			double uncertFreq = SC.fpPerPointUncertainty.frequency[i];
			fout.write(Formatter.format("%8.2f%8.2f%8.2f%13.4E%13.4E\n", height, freq, uncertFreq, 
					PlasmaMath.freq2density_m3(freq), PlasmaMath.freq2density_m3(freq+uncertFreq)-PlasmaMath.freq2density_m3(freq)));
		}
	}
}
