/*
 * Fits a hyperbola to a stretch of trace points by trying triplets of trace indices as anchors.
 * Each candidate is scored by summing ionogram amplitude along its curve, and the highest score is
 * kept together with its X window. fit calls fitOne repeatedly. Each fitOne call pulls triplets
 * from the static enumerator chosen by anchorSelectionAlgorithm until one fits with its
 * singularity in range, then scores it; once the sweep is exhausted, it computes support rows for
 * the best curve. The kept curve can then be shifted, height-limited, turned into a new Trace, or
 * spliced onto an existing trace with a Y offset. The triplet state is static, so all instances
 * share one sweep, and init must be called first because scoring reads DP and II.
 */
package ARTIST;

import CyvaVo.DataPassport;
import CyvaVo.Ionogram;
import CyvaVo.SourcesList;

import General.ExtMath;
import General.R2;

import Recognizer.Tracel;

import java.util.Vector;

// CuspFitter has the following purposes:
//     1. Find the best cusp hyperbola for a trace fragment
//     2. Find the support points of the fitted cusp
//     3. Glue the fitted cusp to a trace
//
public class CuspFitter{

   private static final String SUM_CUSP_BY_COLUMNS          = "Sum by columns"                     ;//sum by columns
   private static final String SUM_CUSP_CLASSIC             = "Classic 1982 ARTIST"                ;//classic summation
   private static final String SUM_CUSP_PRECISELY           = "Sum precisely"                      ;//sum precisely
   private static final String SUM_WEIGHT_CUSP_PRECISELY    = "Sum precisely with weights"         ;//sum precisely with weighting by Y step
   private static final String SUM_WEIGHT2_CUSP_PRECISELY    = "Sum precisely with weights v2"      ;//sum precisely with weighting by square root of Y step
   /**
    * Names offered for fitQualityAlgorithm. sumCuspAmplitude matches the field against these
    * strings with equals, so any other value makes every score 0 and no candidate is ever kept.
    */
   public  static final String[] fitQualityAlgorithms = {SUM_CUSP_BY_COLUMNS
                                                        ,SUM_CUSP_CLASSIC 
                                                        ,SUM_CUSP_PRECISELY
                                                        ,SUM_WEIGHT_CUSP_PRECISELY
                                                        ,SUM_WEIGHT2_CUSP_PRECISELY
                                                        };

   /**
    * Per-instance choice of scoring; the default is the precise sum with WEIGHTING_V1.
    */
   public  String fitQualityAlgorithm = SUM_WEIGHT_CUSP_PRECISELY;

   /**
    * Weighting modes passed to the five-argument sumCuspAmplitudePrecisely: none, scaling by the
    * step between samples, or scaling by its square root.
    */
   private static final int WEIGHTING_NONE = 0;
   private static final int WEIGHTING_V1   = 1;
   private static final int WEIGHTING_V2   = 2;
// ----------------------------------------
// Anchor selection
// ----------------------------------------

   private static final String ANCHOR_SELECTION_UMLCAR1 = "UMLCAR 1";
   private static final String ANCHOR_SELECTION_EXHAUSTIVE = "Try all possible combinations";   
   private static final String ANCHOR_SELECTION_FIX_LAST = "Right point is always set at the last point";   
   /**
    * Names for anchorSelectionAlgorithm. An unmatched value makes setNextAnchorTriplet return
    * false at once, so fitOne ends without scoring anything.
    */
   public static final String[] anchorSelectionAlgorithms = {ANCHOR_SELECTION_UMLCAR1
                                                            ,ANCHOR_SELECTION_EXHAUSTIVE
                                                            ,ANCHOR_SELECTION_FIX_LAST   
                                                            };
   /**
    * Static, so the choice applies to every CuspFitter.
    */
   public static String anchorSelectionAlgorithm = ANCHOR_SELECTION_EXHAUSTIVE;


   /**
    * Trace last passed to fitOne; findSupportPoints and getLastUpslopeY read it and treat null as
    * absent.
    */
   Trace baseTrace;
   Hyperbola bestHyperbola = new Hyperbola();
   /**
    * Score of bestHyperbola. 0 means no fit is kept, which isAvailable, getCuspAsTrace and
    * setHeightRestriction all test.
    */
   public double bestFit = 0;
   /**
    * Frequency-index window over which bestHyperbola was scored. The glue and support code walk
    * it, and its start can be -1 when calcStartIndexForCuspFitting rejects the curve.
    */
   int startXForFitting;
   int endXForFitting;
   /**
    * X where the curve met the trace in the last glueCuspToTrace call; -1 when that call returned
    * before a glue point was found.
    */
   int glueX;
   
   /**
    * Window and score of the candidate just scored by calculateFitQuality, promoted into the kept
    * fields only when the score beats bestFit.
    */
   private int  currentStartXForFitting;
   private int  currentEndXForFitting;
   private double currentFit;
   
   /**
    * Number of consecutive columns without amplitude that findSupportPoints accepts before it
    * needs the base trace to back the curve.
    */
   private static final int MAXIMUM_GAPS_FOR_WEAK_SUPPORT =  3; // no more than three consequtive gaps in one line
   /**
    * Width in X of the rightmost stretch of the window that is searched for support.
    */
   private static final int X_INTERVAL_FOR_SUPPORT_EVALUATION = 20; //maximum length of segment used to evaluate support
   /**
    * Cap on how many X steps before the end point the scored window may start.
    */
   private static final int MAX_LENGTH_OF_SEGMENT_TO_FIT_TO = 20; // maximum length of segment to be fitted

   private SourcesList sl;
   private DataPassport DP;
   private Ionogram II;
   /**
    * Integer part of the X of the istart tracel from the last fitOne; scoring windows begin their
    * search here.
    */
   private int startTraceX;
   
   /**
    * Highest amplitude rows found by findSupportPoints; both stay -1 until a supporting column is
    * seen.
    */
   private int strongSupportY;
   private int weakSupportY;

   /**
    * Scratch curve refitted for every triplet; it is copied into bestHyperbola only when it scores
    * higher.
    */
   private Hyperbola tempHyperbola = new Hyperbola();
   
   
   /**
    * Enumerator state for the three anchor strategies. All of it is static, so every instance
    * shares one sweep. firstEntry true means the next call starts a new sweep, and each strategy
    * sets it back to true when it runs out.
    */
   private static int separation;
   /**
    * Indices into sourceTrace.tracels of the current anchor triplet, set by setNextAnchorTriplet
    * and read by fitOne.
    */
   public  static int left;
   public  static int middle;
   public  static int right;
   
   private static int middleReference;

   private static int step;
   private static int minStep;
   private static int maxStep;
   private static int runner;
   private static int leftMiddle;
   private static int rightMiddle;
   
   private static boolean firstEntry;
   
   // hit and blank counts of the last amplitude summation
   private int blankCounter = 0;
   private int hitCounter   = 0;
   /**
    * Hit and blank counts copied from the scoring of the best candidate; getHitMissRatio divides
    * them.
    */
   public  int bestBlankCounter = 0;
   public  int bestHitCounter = 0;
   
   /**
    * Binds the ionogram and its passport, drops any kept score and restarts the static triplet
    * sweep. bestHyperbola itself is left as it was, but with bestFit 0 it counts as absent.
    */
   public void init(SourcesList i_sl){
      sl = i_sl;
      DP  =  sl.SC.DP;
      II  =  sl.II;
      bestFit= 0;
      firstEntry = true;
      startTraceX = 0;
   }

   /**
    * Runs fitOne until the triplet sweep is exhausted. On return, bestHyperbola holds the
    * top-scoring candidate over all triplets between istart and istop. bestFit is not reset here,
    * so an earlier best survives unless init ran.
    */
   public void fit(Trace sourceTrace, int istart, int istop, int polarization){
      do{
      }while( fitOne(sourceTrace, istart, istop, polarization) );//false means end
   }
   // each run calculates only one maximum likelyhood hyperbola
   public boolean fitOne(Trace sourceTrace, int istart, int istop, int polarization){
      
      baseTrace = sourceTrace;
      startTraceX = (int)sourceTrace.tracels[istart].getX(); //warning. X is double, chopped to int

      // Only curves whose singularity X lies in [X of istop, X of istop + 30) are accepted. With
      // istop at X 40, a singularity at 55 passes, while 70 or 38 is skipped.
      double minSingularity = sourceTrace.tracels[istop].getX();
      double maxSingularity = sourceTrace.tracels[istop].getX()+30;

      // Pull triplets until one yields a hyperbola through all three points with an acceptable
      // singularity. When the sweep ends, support is evaluated for the best curve (if one was
      // kept), and false tells fit to stop.
      do{
         boolean result = setNextAnchorTriplet(istart, istop);
         if (!result) {
            if (bestFit>0){
               findSupportPoints(polarization);
            }
            return false; //end sieve process
         }
      }while (
                ( !tempHyperbola.fitToTriplet(sourceTrace.tracels[left  ],sourceTrace.tracels[middle],sourceTrace.tracels[right ])   )
             || ( tempHyperbola.getSingularity()  >= maxSingularity )
             || ( tempHyperbola.getSingularity()  <  minSingularity )
           );
      // Scoring also sets currentStart/EndXForFitting and the hit and blank counters that are
      // copied below.
      currentFit = calculateFitQuality(polarization);
      if (currentFit > bestFit){
         bestFit = currentFit;
         bestHyperbola.copy(tempHyperbola);
         // The kept window starts no later than the X of istop, even if the scored window began
         // further right.
         startXForFitting = ExtMath.smallerOf(currentStartXForFitting, (int)sourceTrace.tracels[istop].getX());
         endXForFitting   = currentEndXForFitting;
         bestBlankCounter = blankCounter;
         bestHitCounter   = hitCounter;
      }
      return true;//means go on
   }


   /**
    * Dispatches by string equality on the static anchorSelectionAlgorithm. Each strategy returns
    * true with left, middle and right set, or false once its sweep ends.
    */
   private static boolean setNextAnchorTriplet(int istart, int istop){
      if( anchorSelectionAlgorithm.equals(ANCHOR_SELECTION_UMLCAR1)                   ) return setNextAnchorTriplet_UMLCAR1(istart, istop);
      if( anchorSelectionAlgorithm.equals(ANCHOR_SELECTION_EXHAUSTIVE)                ) return setNextAnchorTriplet_exhaustive(istart, istop);
      if( anchorSelectionAlgorithm.equals(ANCHOR_SELECTION_FIX_LAST)                  ) return setNextAnchorTriplet_fixLast(istart, istop);
      return false;
   }
   
   /**
    * Slides a window of width 2*step across the points and tries each middle from about step/2 to
    * 3*step/2 past left. It then shrinks step from half the span down to minStep. For istart 0 and
    * istop 10: step 5, left 0, right 10, middle 2 to 7. The next left would put right past istop,
    * so step drops to 4 with left 0, right 8 and middle 2 to 6.
    */
   private static boolean setNextAnchorTriplet_UMLCAR1(int istart, int istop){
      if (firstEntry) {maxStep=(istop-istart)/2;
               minStep=Math.max(1, (istop-istart)/100);
               step=maxStep; runner=0;
               left=istart+runner; right=istart+runner+2*step;
               middle = Math.max(left+1, (left+istart+runner+step)/2);
               rightMiddle = Math.min(right-1, (istart+runner+step+right)/2);
               firstEntry = false; return true; }

      // Next middle within the current left/right pair.
      middle++;
      if (middle<=rightMiddle) {return true;}
      // Shift the window right by one; the check below keeps right no greater than istop.
      runner++; left=istart+runner; right=istart+runner+2*step;
      middle = Math.max(left+1, (left+istart+runner+step)/2);
      rightMiddle = Math.min(right-1, (istart+runner+step+right)/2);
      if (runner<((istop-istart+1)-2*step)) {return true;}
      // Narrow the window; once step falls below minStep the sweep is done and the next call
      // starts over.
      step--; if (step<minStep) {firstEntry=true; return false;}
      runner=0; left=istart+runner; right=istart+runner+2*step;
      middle = Math.max(left+1, (left+istart+runner+step)/2);
      rightMiddle = Math.min(right-1, (istart+runner+step+right)/2);
      return true;
   }

   // tries every triplet, growing the separation between left and right points
   private static boolean setNextAnchorTriplet_exhaustive(int istart, int istop){
      if (firstEntry) {separation=Math.max(2, (istop-istart)/20);
               left=istart; middle = left+1; right=istart+separation;
               firstEntry = false; return true; }

      middle++;
      if (middle<right) {return true;}

      left++; middle = left+1; right++;
      if (right<=istop) {return true;}

      separation++; if (separation>(istop-istart)) {firstEntry=true; return false;}
      left=istart; middle = left+1; right=istart+separation;
      return true;
   }

   // right side always fixed to last point
   private static boolean setNextAnchorTriplet_fixLast(int istart, int istop){
      if (firstEntry) {step=Math.max(1, (istop-istart)/3);
               separation=Math.max(2, (istop-istart)/20);
               left=istop-separation; 
               middle = istop-step; 
               right=istop;
         
               firstEntry = false; return true; 
      }

      middle--;
      if (middle>left+step-1) {return true;}

      left--; middle = right-step; 
      if (left>=istart) {return true;}

      if( ((istop-istart)<6) || (right==istop) ){
         right--; middle = right-step; left=right-separation;
         if (left>=istart) {return true;}
      }
      
      separation++; if (separation>(istop-istart)) {firstEntry=true; return false;}
      left=istop-separation; middle = istop-step; right=istop;
      return true;
   }
   
   public double getFitValue(){
      return bestFit;
   }

   /**
    * Moves the kept curve and recomputes its window from the current startTraceX; bestFit is not
    * rescored.
    */
   public void shiftLeft(double deltaX){
      bestHyperbola.shiftLeft(deltaX);
      recalcStartEndX();
   }
   public void shiftRight(double deltaX){
      shiftLeft(-deltaX);
   }
   /**
    * Same as shiftLeft but along Y.
    */
   public void shiftUp(double deltaY){
      bestHyperbola.shiftUp(deltaY);
      recalcStartEndX();
   }

   public void shiftDown(double deltaY){
      shiftUp(-deltaY);
   }
   
   /**
    * Takes another fitter's curve and score but recomputes the window with this instance's
    * startTraceX and DP. Counters, support rows and baseTrace are not copied.
    */
   public void copy(CuspFitter in){
      bestHyperbola.copy(in.bestHyperbola);
      bestFit = in.bestFit;
      recalcStartEndX();
   }

   private void recalcStartEndX(){
      // The end X comes from getLastX bounded by the top height index and the last frequency
      // index. The start X is then derived from startTraceX, so a prior init is needed.
      endXForFitting   = (int) bestHyperbola.getLastX(DP.total_heights()-1, DP.total_freqs()-1, 1);
      startXForFitting = calcStartIndexForCuspFitting(bestHyperbola, endXForFitting);
   }

   /**
    * Scores tempHyperbola over its window. A rejected start of -1 gives a score of 0 in
    * sumCuspAmplitude.
    */
   private double calculateFitQuality(int polarization){
      double sum = 0;
      double upperLimit = DP.total_heights()-1;
      double rightLimit = DP.total_freqs() -1;
      currentEndXForFitting        = (int) tempHyperbola.getLastX( upperLimit, rightLimit, 1);
      currentStartXForFitting      = calcStartIndexForCuspFitting(tempHyperbola, currentEndXForFitting);
      sum = sumCuspAmplitude(tempHyperbola,currentStartXForFitting, currentEndXForFitting, polarization);
      return sum;
   }

   // Start from startTraceX at the first point where the hyperbola Y is not negative,
   // but use no more than MAX_LENGTH_OF_SEGMENT_TO_FIT_TO points before maxIndex.
   private int calcStartIndexForCuspFitting(Hyperbola hyperbola, int maxIndex){
      
      // -1 rejects the curve in these cases: startTraceX outside [0, maxIndex], a negative
      // maxIndex, or the curve below zero at its end.
      if( (startTraceX<0) || (startTraceX>maxIndex) || (maxIndex < 0) || (hyperbola.getY(maxIndex)<0) ){
         return -1;
      }
      int startIndex = startTraceX;
      for (; startIndex<maxIndex ;startIndex++){
        if ( !( hyperbola.getY(startIndex) < 0 ) ){ 
          break; 
        }
      }
      // Example: startTraceX 10, first non-negative Y at 12, maxIndex 50. Since 50-12 = 38 exceeds
      // 20, the start becomes 30.
      if( (maxIndex - startIndex) > MAX_LENGTH_OF_SEGMENT_TO_FIT_TO  ){
        startIndex = maxIndex - MAX_LENGTH_OF_SEGMENT_TO_FIT_TO;
      }
      return startIndex;      
   }
   

   /**
    * Rescores the kept window with its start moved by offset, using the current
    * fitQualityAlgorithm; offset 0 reproduces the window's own sum.
    */
   double sumAmplitude( Hyperbola cusp, int offset, int polarization ){
      return sumCuspAmplitude(cusp, startXForFitting + offset, endXForFitting, polarization);
   }

   /**
    * An empty window (start equal to end) or the -1 start sentinel gives 0 before any amplitude is
    * read.
    */
   public double sumCuspAmplitude(Hyperbola cusp, int startFreqIndex, int endFreqIndex, int polarization){
      if ((startFreqIndex       == endFreqIndex)
      ||  (startFreqIndex < 0)
      ){ return 0.0;}     
      double sum = 0.0;
      if(       fitQualityAlgorithm.equals(SUM_CUSP_BY_COLUMNS)          ){ sum = sumCuspAmplitudeByColumns(cusp, startFreqIndex, endFreqIndex, polarization);
      } else if(fitQualityAlgorithm.equals(SUM_CUSP_PRECISELY)           ){ sum = sumCuspAmplitudePrecisely(cusp, startFreqIndex, endFreqIndex, polarization);
      } else if(fitQualityAlgorithm.equals(SUM_WEIGHT_CUSP_PRECISELY)    ){ sum = weightSumCuspAmplitudePrecisely(cusp, startFreqIndex, endFreqIndex, polarization);
      } else if(fitQualityAlgorithm.equals(SUM_WEIGHT2_CUSP_PRECISELY)   ){ sum = weight2SumCuspAmplitudePrecisely(cusp, startFreqIndex, endFreqIndex, polarization);
      } else if(fitQualityAlgorithm.equals(SUM_CUSP_CLASSIC)             ){ sum = sumCuspAmplitudeClassic(cusp, startFreqIndex, endFreqIndex, polarization);
      }
      return sum;
   }

   /**
    * Sums dB amplitudes over vertical runs of cells. The first column runs from Y(start) to
    * Y(start+1), each inner column from Y(i-1) to Y(i+1), and the last column from Y(stop-1) up by
    * twice the final rise, capped at the top row. Polarization 3 adds channels 0 and 1 at every
    * cell. For example, Y(stop-1)=40 and Y(stop)=46 sum rows 40 to 52.
    */
   private double sumCuspAmplitudeByColumns(Hyperbola cusp, int startFreqIndex, int endFreqIndex, int polarization){
      double sum;
      int i,j,start,end;
      double  upperLimit = DP.total_heights()-1;
      double  rightLimit = DP.total_freqs() -1;
      // The end index is clamped to the last frequency column before amplitudes are read.
      int stopFreqIndex = endFreqIndex;
      if (stopFreqIndex >= DP.total_freqs()) stopFreqIndex=DP.total_freqs()-1;
      sum = 0;

      start  = (int)cusp.getY(startFreqIndex);
      end    = (int)cusp.getY(startFreqIndex+1);
      for (i = start;i<=end; i++){//now move upwards
         if (polarization==3){
            sum+=II.getAmplitude_dB(0, startFreqIndex, i);
            sum+=II.getAmplitude_dB(1, startFreqIndex, i);
         } else {
            sum+=II.getAmplitude_dB(polarization, startFreqIndex, i);
         }
      }

      // Inner columns run from start+1 to stop-2.
      for (i = startFreqIndex+1;  i<stopFreqIndex-1; i++){//now move upwards
         for (j = (int)cusp.getY(i-1); j <= (int)cusp.getY(i+1);j++){
            if (polarization==3){
               sum+=II.getAmplitude_dB(0, i, j);
               sum+=II.getAmplitude_dB(1, i, j);
            } else {
               sum+=II.getAmplitude_dB(polarization, i, j);
            }
         }
      }
      start  = (int)cusp.getY(stopFreqIndex-1);
      end    = (int)cusp.getY(stopFreqIndex);
      end    = end+(end-start); end=Math.min(end,DP.total_heights()-1);
      for (j = start; j <= end; j++){
         if (polarization==3){
            sum += II.getAmplitude_dB(0, stopFreqIndex, j);
            sum += II.getAmplitude_dB(1, stopFreqIndex, j);
         } else {
            sum += II.getAmplitude_dB(polarization, stopFreqIndex, j);
         }
      }
      return sum;
   }

   /**
    * Same pattern with narrower bands: a single cell at the start, cells from Y(i-1) to Y(i) for
    * each inner column, and the whole column from Y(stop-1) to the top row at the end.
    */
   private double sumCuspAmplitudeClassic(Hyperbola cusp, int startFreqIndex, int endFreqIndex, int polarization){
      double sum;
      int i,j,start,end;
      double  upperLimit = DP.total_heights()-1;
      double  rightLimit = DP.total_freqs() -1;

      int stopFreqIndex = endFreqIndex;
      if (stopFreqIndex >= DP.total_freqs()) stopFreqIndex=DP.total_freqs()-1;
      start  = (int)cusp.getY(startFreqIndex);
      if (polarization==3){
         sum  = II.getAmplitude_dB(0, startFreqIndex, start);
         sum += II.getAmplitude_dB(1, startFreqIndex, start);
      } else {
         sum  = II.getAmplitude_dB(polarization, startFreqIndex, start);
      }

      for (i = startFreqIndex+1;  i<stopFreqIndex-1; i++){//now move upwards
         for (j = (int)cusp.getY(i-1); j <= (int)cusp.getY(i);j++){
            if (polarization==3){
               sum+=II.getAmplitude_dB(0, i, j);
               sum+=II.getAmplitude_dB(1, i, j);
            } else {
               sum+=II.getAmplitude_dB(polarization, i, j);
            }
         }
      }
      start  = (int)cusp.getY(stopFreqIndex-1);
      end    = (int)upperLimit;
      for (j = start; j <= end;j++){
         if (polarization==3){
            sum+=II.getAmplitude_dB(0, stopFreqIndex, j);
            sum+=II.getAmplitude_dB(1, stopFreqIndex, j);
         } else {
            sum+=II.getAmplitude_dB(polarization, stopFreqIndex, j);
         }
      }
      return sum;
   }

   private double weightSumCuspAmplitudePrecisely(Hyperbola cusp, int startFreqIndex, int endFreqIndex, int polarization){
      return sumCuspAmplitudePrecisely(cusp, startFreqIndex, endFreqIndex, polarization, WEIGHTING_V1);
   }

   private double weight2SumCuspAmplitudePrecisely(Hyperbola cusp, int startFreqIndex, int endFreqIndex, int polarization){
      return sumCuspAmplitudePrecisely(cusp, startFreqIndex, endFreqIndex, polarization, WEIGHTING_V2);
   }
   
   private double sumCuspAmplitudePrecisely(Hyperbola cusp, int startFreqIndex, int endFreqIndex, int polarization){
      return sumCuspAmplitudePrecisely(cusp, startFreqIndex, endFreqIndex, polarization, WEIGHTING_NONE);
   }
   
   /**
    * Walks the curve one pixel at a time. It first steps along X while the rise per X step is at
    * most one pixel, then along integer Y rows using the curve's X at each row, reading amplitude
    * at each point with getAmplitudeValue. Whenever blanks lead hits, each sample is divided by
    * 1+(blanks-hits); it then counts as a blank if it is 0, else as a hit. For example, after 5
    * blanks and 2 hits a sample of 8 adds 2. The counters stay in the instance fields for fitOne.
    */
   private double sumCuspAmplitudePrecisely(Hyperbola cusp, int startFreqIndex, int endFreqIndex, int polarization, int weightingOption){
      double weightSum = 0;
      double  amplitude;

      int next, stopHeightIndex;
      double value1, value2;
      double steepFactor;
      // Steep-part cutoff: the walk stops when the X gap between consecutive rows exceeds this
      // many pixels.
      double limitYGradient = DP.height_to_pixels(300); //maximum possible gradient.
      R2 p = new R2();
      next   = startFreqIndex;
      steepFactor = 1.0;
      value1 = cusp.getY(next);
      value2 = cusp.getY(next+1);

      blankCounter = 0;
      hitCounter   = 0;

      // flat part: step along X while Y grows by no more than one pixel
      while (( next < endFreqIndex-1 ) && ( (value2-value1)<=1.0 ) ){

         p.setX(next);
         p.setY(value1);
         if (polarization==3){
            amplitude = II.getAmplitudeValue(p,0)+II.getAmplitudeValue(p,1);
         } else {
            amplitude = II.getAmplitudeValue(p,polarization);
         }
         // In the flat part, V1 scales by the Y rise to the next X and V2 by its root. A stretch
         // with rise 0 therefore adds 0 and counts as a blank.
         if ( (weightingOption == WEIGHTING_V1)
           ){ amplitude=amplitude*(value2-value1);
         } 
         if ( (weightingOption == WEIGHTING_V2)
           ){ amplitude *= Math.sqrt(value2-value1);
         } 
         
         if( (blankCounter - hitCounter) > 0 ){amplitude /= (1+(blankCounter - hitCounter));}
         weightSum+=amplitude;
         
         if (amplitude==0){blankCounter++;} else {hitCounter++;}
         value1 = value2;
         next++;
         value2 = cusp.getY(next+1);
      }


      // The point where the flat walk stopped is sampled once without weighting, even when the
      // very first step was already steeper than a pixel.
      p.setX(next);
      p.setY(value1);
      if (polarization==3){
         amplitude = II.getAmplitudeValue(p,0) + II.getAmplitudeValue(p,1);
      } else {
         amplitude = II.getAmplitudeValue(p,polarization);
      }

      
      if( (blankCounter - hitCounter) > 0 ){amplitude /= (1+(blankCounter - hitCounter));}
      weightSum+=amplitude;
      
      if (amplitude==0){blankCounter++;} else {hitCounter++;}

      
      // -------------------------------------------------------------------------------
      // steep part: step along Y
      // -------------------------------------------------------------------------------

      next       = (int)value1+1;
      // Rows start just above the last flat sample and end at the integer part of Y at
      // endFreqIndex.
      stopHeightIndex    = (int)cusp.getY(endFreqIndex);
      value2 = cusp.getX(next);
      while ( (next<=stopHeightIndex) ){
         value1 = value2;
         p.setX(value1);
         p.setY(next);
         value2 = cusp.getX(next+1);

         
         // An X jump larger than the cutoff ends the sum early, skipping the remaining rows.
         if( (value2-value1) > limitYGradient  ){
            break;
         } 
         
         if (polarization==3){
            amplitude = II.getAmplitudeValue(p,0) + II.getAmplitudeValue(p,1);
         } else {
            amplitude = II.getAmplitudeValue(p,polarization);
         }
         
         // In the steep part, weighting divides by the X step between rows (V1) or by its root
         // (V2), leaving the final row unweighted.
         if ( weightingOption == WEIGHTING_V1 ){
            if (next<stopHeightIndex) amplitude=amplitude/(value2-value1);
         } 
         if ( weightingOption == WEIGHTING_V2 ){
            if (next<stopHeightIndex) amplitude=amplitude/Math.sqrt(value2-value1);
         } 

         if( (blankCounter - hitCounter) > 0 ){amplitude /= (1+(blankCounter - hitCounter));}
         weightSum+=amplitude;
         if (amplitude==0){blankCounter++;} else {hitCounter++;}
         next++;
      }

      // If Y at the end has a fractional part beyond 0.001, one more sample at the exact end point
      // is added, but only for a non-empty window.
      if( (cusp.getY(endFreqIndex) - stopHeightIndex)>1.0E-3 ){  //if there is a fraction left, add it
         if( startFreqIndex < endFreqIndex ){
            p.setX(endFreqIndex);
            p.setY(cusp.getY(endFreqIndex));
            if (polarization==3){
               amplitude = II.getAmplitudeValue(p,0) + II.getAmplitudeValue(p,1);
            } else {
               amplitude = II.getAmplitudeValue(p,polarization);
            }

            
            if( (blankCounter - hitCounter) > 0 ){amplitude /= (1+(blankCounter - hitCounter));}
            weightSum+=amplitude;
            if (amplitude==0){blankCounter++;} else {hitCounter++;}
         }
      }
      return weightSum;
   }


   /**
    * Pulls endXForFitting in so the curve stops at maxHeight. It does nothing when no fit is kept
    * or maxHeight reaches the top row, and startXForFitting is left unchanged.
    */
   public void setHeightRestriction(double maxHeight){

      if (bestFit==0) return;
      if (maxHeight>=DP.total_heights()-1)return;

      endXForFitting   = (int) bestHyperbola.getLastX(maxHeight, DP.total_freqs()-1, 1);
   }

   /**
    * Turns bestHyperbola between startingX and endingX into tracels using the flat-then-steep walk
    * of the precise sum. That gives one point per X while Y rises at most a pixel, then one per
    * integer Y row, then the fractional end point. Returns null when no fit is kept or the kept
    * window is inverted; polarization 3 yields a trace on channel 0.
    */
   public Trace getCuspAsTrace(int startingX, int endingX, int polarization){
      if ( (bestFit==0) || (startXForFitting > endXForFitting))return null;
      Tracel[] newTracels;
      Vector vInd = new Vector(40,40);
      int next, stopHeightIndex;
      double value1, value2;
      Trace result = null;
      next   = startingX;
      value1 = bestHyperbola.getY(next);
      value2 = bestHyperbola.getY(next+1);
      
      while ( (next<endingX-1) && ( (value2-value1)<=1 ) ){
         vInd.addElement(new R2(next, value1));
         value1 = value2;
         next++;
         value2 = bestHyperbola.getY(next+1);
      }

      {
         vInd.addElement(new R2(next, value1));         
      }

      next       = (int)value1+1;
      stopHeightIndex    = (int)bestHyperbola.getY(endingX);
      while (next<=stopHeightIndex){
         value1 = bestHyperbola.getX(next);
         vInd.addElement(new R2(value1, next));
         next++;
      }

      if( (bestHyperbola.getY(endingX) - stopHeightIndex)>1.0E-3 ){  //if there is a fraction left, add it
         if( startingX < endingX ){
            vInd.addElement(new R2(endingX, bestHyperbola.getY(endingX) ));
         }
      }

      newTracels = new Tracel[vInd.size()];
      
      for (int i = 0; i<vInd.size(); i++) {
         R2 p = (R2)vInd.elementAt(i);
         newTracels[i] = new Tracel(p.getX(), p.getY(),0,Double.MAX_VALUE);
      }
      
      result = new Trace(sl,(polarization==3)? 0 : polarization,newTracels);
      return result;
   }

   /**
    * Glues with no cutoff height and no limit on the Y shift.
    */
   public boolean glueCuspToTrace(Trace trace){
      return glueCuspToTrace(trace, Double.MAX_VALUE, Double.MAX_VALUE );
   }
   
   
   /*
    * Idea of a cusp gluing is
    *    1. Expand the cusp so it will envelope the trace
    *    2. Find the best Y adjustment value
    *    3. Copy discrete values of original trace
    *    4. Introduce gap interpolator vith Y adjustment
    */
   public boolean glueCuspToTrace(Trace trace, double cutoffY, double maxYadjustment){

      int startHyperbolaX;
      int endHyperbolaX;
      glueX = -1;
      double yAdjustment;
      
      // An inverted window means nothing can be glued; the trace is left untouched.
      if (startXForFitting>endXForFitting) return false;
      
      startHyperbolaX = startXForFitting;
      // shift startHyperbolaX left, as long as trace dfined
      while( (startHyperbolaX>(int)trace.lastX()-2) && (bestHyperbola.getY(startHyperbolaX-1)>0)   ){
        startHyperbolaX--;
      }   
      endHyperbolaX = endXForFitting;   

      Hyperbola best = bestHyperbola;
      
      // ------------------------------------
      // snap the trace to the X grid, interpolating gaps
      // ------------------------------------
      
      Tracel[] snappedTracels = Trace.snapTraceToXGridWithGapInterpolation(trace.tracels);

      // Collects the new tracels in order: original points left of the curve start, snapped points
      // up to the glue point, then shifted curve points.
      Vector t = new Vector(150, 50);

      // --------------------------------------------------------------
      // Find the best upper point of the gluing shift
      // --------------------------------------------------------------
      
      int i;
      // Offset of startHyperbolaX into the snapped array, indexed as one entry per integer X from
      // snappedTracels[0]. Start 43 with first snapped X 30 gives 13.
      int startTraceInd = startHyperbolaX - (int)snappedTracels[0].getX();
      int gluingIndex = findGluePointIndex(snappedTracels, startHyperbolaX);
      // No overlap between trace and curve means no glue and no change to the trace.
      if (gluingIndex==-1) return false;
      glueX = startHyperbolaX + gluingIndex;
      
      // Shift that makes the curve pass through the trace at glueX. If its size exceeds
      // maxYadjustment the trace is left unchanged, though glueX stays set.
      yAdjustment = snappedTracels[startTraceInd + gluingIndex].getY() - best.getY(glueX);
      
      if( Math.abs(yAdjustment) > maxYadjustment ) return false;
      
      // store all points of the trace left of the hyperbola start
      for (i=0; i<trace.tracels.length; i++){
         // Original, unsnapped points are copied as clones up to the first X at or past
         // startHyperbolaX.
         if( (int)trace.tracels[i].getX() >= startHyperbolaX  ) break;
         t.addElement(trace.tracels[i].clone());
      }

      // add a set of points of original trace with no hyperbola values from above into result
      for (i = 0; i < gluingIndex; i++){
         // Snapped points before the glue index keep the trace's own Y.
         t.addElement(snappedTracels[startTraceInd+i].clone());
      }

      // add adjusted points each 1 pix in X
      for (i = 0; i < endHyperbolaX - startHyperbolaX + 1 - gluingIndex; i++){
        // Curve points from glueX to endHyperbolaX, one per X, raised by yAdjustment; the first
        // one above cutoffY+1 ends the list.
        double y = best.getY(startHyperbolaX + (gluingIndex) + i ) + yAdjustment;
        if( y > cutoffY + 1.0 ) break; // avoid adding rejected traces 
        t.addElement( new Tracel( (double)startHyperbolaX + (gluingIndex) + i , y, 0, Double.MAX_VALUE ) );
      }

      Tracel[] newTracels = new Tracel[t.size()];
      for (i = 0; i<t.size(); i++) {
        newTracels[i] = (Tracel)t.elementAt(i);
      }
      trace.setTracels(newTracels);

      
      return true;
   }

   
   /**
    * Returns the offset from startHyperbolaX where the trace Y is nearest the curve Y, searched
    * within the overlap of the snapped trace and the kept window. The first of equal distances
    * wins, so distances 4, 1.5, 1.5, 3 give 1. Returns -1 when the start lies left of the snapped
    * trace or there is no overlap.
    */
   public int findGluePointIndex(Tracel[] snappedTracels, int startHyperbolaX){

      Hyperbola hyperbola = bestHyperbola;      
      int gluingIndex = -1;
      int lastX = endXForFitting;
      
      double minDist = Double.MAX_VALUE;
      double dist;
      int i, qtyToCompare;
      
      int startTraceInd = startHyperbolaX - (int)snappedTracels[0].getX();
      if(startTraceInd < 0) return gluingIndex;

      // ------------------------------------------------------------------------
      // find the point where hyperbola and trace are nearest in Y
      // ------------------------------------------------------------------------
      qtyToCompare = Math.min( snappedTracels.length-startTraceInd, lastX-startHyperbolaX+1 );
      for(i=0; i<qtyToCompare; i++){
        dist = Math.abs( snappedTracels[startTraceInd+i].getY() - hyperbola.getY(startHyperbolaX+i) );
        if( dist < minDist){
          minDist = dist;
          gluingIndex = i;
        }
      }
      return gluingIndex;
   }


   public boolean isAvailable(){
      if (bestFit>0) {return true;}
      return false;
   }

   /**
    * Forces the kept score to 1 or 0, replacing the real fit value that getFitValue would return.
    */
   public void setAvailable(boolean v){
      bestFit = (v)? 1 : 0;
   }

   /**
    * Scans the rightmost stretch of the kept window for rows with amplitude near the curve. The
    * stretch is at most 20 columns wide and begins no earlier than the first X where the curve
    * meets a non-zero amplitude. strongSupportY tracks the highest such row until the first empty
    * column after support began, while weakSupportY keeps updating on later non-empty columns. A
    * too-steep curve, the top row, or a long gap not backed by the base trace ends the scan early.
    */
   public void findSupportPoints(int polarization){
      
      strongSupportY = -1;
      weakSupportY   = -1;
      
      // Example: window 100 to 150 with 200 frequencies gives rightX 150 and leftX 130. leftX is
      // raised further if the first non-zero crossing lies beyond 130.
      int rightX = ExtMath.smallerOf(endXForFitting, DP.total_freqs()-1);
      int leftX = ExtMath.greaterOf( rightX-X_INTERVAL_FOR_SUPPORT_EVALUATION, startXForFitting+1);
      R2 p = new R2();
      // find first existing super-threshold by X amplitude
      int x;
      // If no crossing is found, x ends at endXForFitting, so at most the single column at
      // endXForFitting is scanned.
      for(x=startXForFitting; x < endXForFitting; x++){
        p.setX(x);
        p.setY(bestHyperbola.getY(x));
        if (polarization == 3){
          if( (II.getAmplitudeValue(p,0)>0) || (II.getAmplitudeValue(p,1)>0) ) break;
        } else {
          if( II.getAmplitudeValue(p,polarization)>0) break;
        }
      }
      leftX = ExtMath.greaterOf(leftX, x);
      int gapCount = 0;
      boolean strongSupport = true;
      for(x=leftX; x<=rightX; x++){
        // Restricted columns are skipped; they neither reset nor extend the gap run.
        if( II.isRestricted(x) ) continue;
        int y2 = (int)bestHyperbola.getY(x);
        // A curve at the top row ends the scan and keeps whatever support was found so far.
        if(y2>=DP.total_heights()-1 ) return; //highest possible support point
        int maxYGradient   = DP.height_to_pixels(300);  //significant vertical discontinuity of trace => bad trace
        int y1 = (int)bestHyperbola.getY(x-1);
        if ( (y2-y1) > maxYGradient ){  return;  }   // too steep, no support

        // The search band spans from the curve's Y one column left to one column right. It extends
        // at least 2 rows each side of y2 and at most height_to_pixels(100), clipped to the
        // ionogram. Y values 50, 52, 53 give rows 50 to 54.
        int maxSearchInterval = DP.height_to_pixels(100);
        if( y1 > y2-2 ){ y1 = y2-2;}
        if( (y2-y1) > maxSearchInterval ){ y1 = y2-maxSearchInterval;}
        y1 = Math.max(y1, 0);//>=0
        
        int y3 = (int)bestHyperbola.getY(x+1);
        if( y3 < y2+2 ){ y3 = y2+2;}
        if( (y3-y2) > maxSearchInterval ){ y3 = y2+maxSearchInterval;}
        y3 = Math.min(y3, DP.total_heights()-1);

        // find largest Y that amplitude isn't 0
        int highestY = 0;
        int count = 0;
        for(int j=y1; j<=y3; j++){
          double amplitude;
          if (polarization == 3){
            amplitude = II.getAmplitude_dB(0,x,j) + II.getAmplitude_dB(1,x,j);
          } else {
            amplitude = II.getAmplitude_dB(polarization,x,j);
          }
          if( amplitude > 0 ){
            count ++;
            highestY = j;
          }
        }
        // A non-empty column ends any gap run. An empty column is simply skipped before any strong
        // support is found; after that it ends strong support and extends the gap run.
        if( count > 0 ){
          gapCount = 0;
        } else {
          if(strongSupportY == -1) continue; //haven't found strong super-threshold
          strongSupport = false;  //strong support ends here, only weak support continues
          gapCount ++;
        }

        // Break only if too many consecutive gaps found
        if(gapCount > MAXIMUM_GAPS_FOR_WEAK_SUPPORT) {
          // Past the gap limit, the scan goes on only while the base trace has a point at this X
          // lying inside the search band; otherwise support stays as found.
          if (baseTrace == null) return;
          int traceIndex = baseTrace.getIndexForX(x);
          if (traceIndex == -1) return;
	  double baseTraceY = baseTrace.getY(traceIndex);
 	  if ((baseTraceY < y1) || (baseTraceY > y3)) return;
        }
        
        // strongSupportY follows every column until strong support ends; weakSupportY follows only
        // columns with amplitude.
        if(strongSupport) strongSupportY = highestY;
        if(gapCount == 0)  weakSupportY   = highestY;
      }
   }

   public int getStrongSupportY(){
      return strongSupportY;
   }

   public int getWeakSupportY(){
      return weakSupportY;
   }

   /**
    * Support row relative to the curve at referenceX, truncated toward zero: support 120 with
    * curve Y 100.6 gives 19.
    */
   public int getRelativeStrongSupportY(double referenceX){
      double base = bestHyperbola.getY(referenceX);
      return (int)(strongSupportY - base);
   }

   public int getRelativeWeakSupportY(double referenceX){
      double base = bestHyperbola.getY(referenceX);
      return (int)(weakSupportY - base);
   }

   public double getBaseY(){
      return bestHyperbola.getY(startXForFitting);
   }

   /**
    * Hits per blank for the best candidate, so 12 hits and 4 blanks give 3.0; with no blanks it
    * returns Double.MAX_VALUE.
    */
   public double getHitMissRatio(){
      if (bestBlankCounter==0)return Double.MAX_VALUE;
      return ((double)bestHitCounter/(double)bestBlankCounter);
   }
   
   /**
    * Passes endXForFitting as getLastX's right bound instead of the last frequency index used
    * elsewhere.
    */
   public double getLastX(double yLimit){
      return bestHyperbola.getLastX(yLimit, endXForFitting, 1);
   }
   
   /**
    * Last Y of the trace last fitted, or 0 when no trace has been fitted.
    */
   public double getLastUpslopeY(){
      if (baseTrace==null)return 0;
      return baseTrace.lastY();
   }

}
