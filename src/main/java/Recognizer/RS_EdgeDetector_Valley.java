/*
 * Finds edge dots by looking for peaks in runs of nonzero values. selectEdges_Valley splits each
 * column at zero or MAX_VALUE cells. ProcessInterval finds the peaks of a run with findAllPeaks,
 * joins neighbours separated by shallow valleys with mergePeaks, and marks each remaining peak in
 * echoWidth with the width of its span. The peak arrays and echoWidth are state shared by these
 * calls, and the diagonal subclasses reuse the same routine.
 */
package Recognizer;

import General.ExtMath;

public class RS_EdgeDetector_Valley extends RS_ExtractEdge
{
	/**
	 * In a run with more peaks than this, scanning stops at the last peak that fits.
	 */
	private static int MAX_PEAKS = 20;
	private static  int MAX_INTERVAL_LENGTH = 10000;
	//arrays corresponding the peaks in the current interval
	int [] iStart = new int[MAX_PEAKS];
	int [] iPeak = new int[MAX_PEAKS];
	int [] iEnd = new int[MAX_PEAKS];
	int numPeaks;
	double [] intervalData = new double[MAX_INTERVAL_LENGTH];
	int[] echoWidth = new int[MAX_INTERVAL_LENGTH]; //width of interval corresponding to the trough

	public RS_EdgeDetector_Valley()
	{
	}

	public String getStepShortName() {
    return "ValleyAnalysis";
  }
	public String getStepFullName() {
	  return "Extract Edge using Valley analysis";
	}
	public boolean nextStep() {
	  selectEdges_Valley(dots);
    return false;
  }

	private void selectEdges_Valley ( Dots dots) {
	  double weight=0;
		dots.reset();
		for (int x=0; x<image.sizeX(); x++) {
			// Here we'll look only for vertical edges
			int start = -1;
			for (int y=0; y<image.sizeY(); y++) {
				if (image.data[x][y]==Double.MAX_VALUE || image.data[x][y]==0) {
					if (start >= 0) {
						ProcessInterval(image.data[x],x,start,y-1,dots);
						start = -1;
					}
				}
				else if (start < 0) start = y;
			}
			if (start >= 0) // i.e. an interval is still open at the end of the column
			  ProcessInterval(image.data[x],x,start ,image.sizeY()-1, dots);
		}
	}

	/**
	 * Copies the run into intervalData, then adds a dot at each peak, weighted by that peak's
	 * width.
	 */
	private void ProcessInterval(double [] data, int x, int startY, int endY, Dots dots) {
		for (int i=0; i<=endY-startY; i++)
		  intervalData[i] = data[startY+i];
		ProcessInterval(intervalData,endY-startY+1);
		for (int i=0; i<=endY-startY; i++)
		  if (echoWidth[i] > 0) // do not include "inside" peak
		    dots.add(x,startY + i,echoWidth[i]);
	}
	protected void ProcessInterval (double [] data, int length) {
		int i;
		for (i=0; i<length; i++)
		  echoWidth[i] = 0;
		findAllPeaks (data, length);
		mergePeaks (data,  length);
		for (i=0; i<numPeaks; i++)
		  echoWidth[iPeak[i]] = iEnd[i]-iStart[i]+1;
	}

	protected void findAllPeaks (double [] data, int length) {
	  final int UP=1, DOWN=2;
		numPeaks = 0;
		iStart[numPeaks] = iPeak[numPeaks] = iEnd[numPeaks] = 0;
		int i=1;
		int status=UP;
		// A new peak starts only when values rise after falling below the current peak, and
		// MAX_VALUE samples are skipped; for example, 1,3,2,4,1 gives a peak at 1 spanning 0..2
		// and a peak at 3 spanning 3..4.
		for (i=1; i<length; i++) {
			if (data[i]==Double.MAX_VALUE) continue;
			if (data[i] > data[iEnd[numPeaks]]) { // our current interval is increasing
			  if (status == UP) // just continue rising
			    iEnd[numPeaks] = iPeak[numPeaks] = i;
			  else { // this peak changed directions - new peak
			    status = UP;
			    numPeaks++;
			    if (numPeaks == MAX_PEAKS) {
			      // keep only the peaks that fit into the arrays
			      numPeaks--;
			      break;
			    }
			    iStart[numPeaks] = iPeak[numPeaks] =  iEnd[numPeaks] = i;
			  }
			}
			else { // our current interval is decreasing
			    iEnd[numPeaks] = i;
			    if (data[i] < data[iPeak[numPeaks]])
			      status = DOWN;
			}
		}
		numPeaks++;
	}
	protected void mergePeaks (double [] data, int length) {
		int i=0;
		double smallerPeak, criterion;
		while (i<numPeaks-1) {
			i++;
			smallerPeak = ExtMath.smallerOf(data[iPeak[i]],data[iPeak[i-1]]);
			// Ratio of the valley bottom (the end of the left peak) to the lower peak: for
			// 1,3,2,4,1 it is 2/3, so the peaks stay apart, while a valley of 2.5 gives 0.83 and
			// merges them into one peak at index 3 with width 5.
			criterion = data[iEnd[i-1]] / smallerPeak;
			if (criterion > 0.7){
				// merge
				numPeaks--;
				if (data[iPeak[i]] > data[iPeak[i-1]])
					iPeak[i-1] =  iPeak[i];
				iEnd[i-1]=iEnd[i];
				for (int j=i; j<numPeaks; j++) {
					iStart[j] = iStart[j+1];
					iPeak[j] = iPeak[j+1];
					iEnd[j] = iEnd[j+1];
				}
				// Stays on the merged peak so that it is compared with the next one.
				i--;
			}
		}
	}
	/**
	 * Adds a single dot at the first local maximum from start, moved left to the beginning of a
	 * plateau.
	 */
	void ProcessInterval_old (double [] data, int x, int start, int end, Dots dots) {
		int TOA = start;
		while (TOA <= end) {
			if (!(TOA == end || data[TOA+1] < data[TOA])){
				TOA++;
			}
			else {
				while (TOA>start && data[TOA-1]==data[TOA])
				  TOA--;
				break;
			}
		}
		dots.add(x, TOA, end-start+1);
	}
}
