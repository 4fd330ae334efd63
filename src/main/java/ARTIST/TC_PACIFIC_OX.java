/*
 * Runs automatic scaling of one ionogram as a chain of steps that nextStep advances one call at a
 * time. It separates E, Es and Ea traces from both polarizations and finds upward slopes and an F2
 * center spot. It then fits and reconciles O and X cusp hyperbolas, builds an F baseline from the
 * cusp and the leftover traces, and splits that baseline into F1 and F2 at a chosen inflection.
 * Last it derives spread, fxI and fbEs values and a confidence score. All results go into the
 * shared PACIFIC_OX_Content object, and each step reads what earlier steps stored there and in
 * fields such as fitF2CuspStep and yCutoffCuspsF2, so the steps must run in order after startOver.
 */
package ARTIST;

import CyvaVo.AutoScaler;
import CyvaVo.CH;

import General.ExtMath;
import General.FC;
import General.IRIModel;
import General.R2;
import General.StrictProperties;
import General.Util;

import Recognizer.Content;
import Recognizer.Tracel;

import java.util.Vector;

public class TC_PACIFIC_OX extends TraceClassificator
{
   /**
    * Typed alias of the inherited results object, assigned once in the constructor so fields can
    * be reached without casts.
    */
   PACIFIC_OX_Content pox;
   
   /*******************************************************************************
    *                                                                             *
    *   P A R A M E T E R S                                                       *
    *                                                                             *
    *******************************************************************************/
   
   /* ------------------------------------------------------------
    *    F2 X-slope search
    * ------------------------------------------------------------ 
    */
   
   public static final double F2XUPSLOPE_SEARCH_STEPDOWN_FROM_F2CENTER = 100;
   /**
    * Added in MHz to the F2 center spot's maximum frequency to form the right edge of the
    * X-upslope search area when no usable O trace supplies one.
    */
   public static final double F2XUPSLOPE_SEARCH_STEPRIGHT_FROM_F2CENTER = 4.0;
   public static final double F2XUPSLOPE_SEARCH_STEPUP_FROM_F2CENTER = 2.0;
   /**
    * Floor for the bottom of the initial X-upslope search area, which otherwise sits 100 km below
    * the center spot boundary.
    */
   public static final double F2XUPSLOPE_SEARCH_MINIMUM_BOTTOM = 140.0;  // km
   public static final double F2XUPSLOPE_SEARCH_TOPTANGENCE = 30.0;
   /**
    * Number of scans searchForF2xUpslope makes; after each scan with no candidate, the area is
    * widened 15 km downward and 15 km upward.
    */
   public static final int F2XUPSLOPE_SEARCH_ATTEMPTS = 3;
   
   
   /* ------------------------------------------------------------
    *    F1 search
    * ------------------------------------------------------------ 
    */
   
   public static final double HYPERBOLA_PLATO_DY          = 0.5; // this is how we step away from singularity point 
   public static final double FOF2_SEARCH_BOTTOM_FROM_FXF2_HYPERBOLA_PLATO = 20;
   public static final double FOF2_SEARCH_MINIMUM_WIDTH_MHZ = 1.0;
   /**
    * Largest vertical adjustment passed to glueCuspToTrace when attaching the O hyperbola to its
    * upslope trace.
    */
   public static final double MAX_Y_ADJUSTMENT_CUSP_FIT   = 30;
   /**
    * A fitter whose weak support Y exceeds its base Y by more than this may have its hyperbola
    * turned into a synthetic baseline trace when no real trace fits.
    */
   public static final double GOOD_HYPERBOLA_SUPPORT      = 25.0;

   /**
    * Inflection points whose alpha angle falls below this are dropped before the F1 search.
    */
   public static final double FOF1_MINIMUM_ALPHA = 0.4;
   /**
    * Largest allowed gap between an inflection's frequency ratio to foE and the expected foF1/foE
    * ratio; beyond it no F1 point is chosen.
    */
   public static final double MAXIMUM_DEVIATION_FROM_FOF1_OVER_FOE= 2.0;
   
   /**
    * In cutFlayerTip, the scan for the E-F transition stops once a measured point lies more than
    * this many MHz above the start frequency.
    */
   public static final double EF_TRANSITION_WIDTH_MHZ = 0.75;
   /**
    * An X upslope becomes a candidate only if strictly more than this percentage of it lies inside
    * the search area.
    */
   public static final int SLOPE_MIN_PERCENT_INSIDE_SEARCH_AREA = 80;
   
   /**
    * fbEs is set to fminF only when fminF exceeds foE by more than this margin (or foE holds the
    * 999.9 value).
    */
   public static final double MINIMUM_ES_BLANKETING_MHZ = 0.2;
   
   
   /***************************************************************************
    *                                                                         *
    *              S T A T I C   &&   D Y N A M I C     F I E L D S           *
    *                                                                         *
    **************************************************************************/
   
   public double halfGyroFreq_MHz = 0.0;
   /**
    * Half the model gyrofrequency in MHz and in frequency pixels, set in initIonogram; the cusp
    * search uses it as the separation expected between O and X features.
    */
   public double halfGyroFreq_pixels = 0.0;
   
   
   /**
    * States of the findF2Cusps state machine, in the order it normally passes them; the FIT states
    * repeat while the fitter keeps reporting progress.
    */
   public final int F2FIT_TEST_UNIPOLARIZATION = 0;
   public final int F2FIT_SEARCH_F2X_UPSLOPE   = 1;
   public final int F2FIT_FIT_F2X              = 2;
   public final int F2FIT_SEARCH_F2O_UPSLOPE   = 3;
   public final int F2FIT_FIT_F2O              = 4;
   
   /**
    * Current state of findF2Cusps, which resumes from here on each call; startOver puts it back to
    * the first state.
    */
   public int fitF2CuspStep = F2FIT_TEST_UNIPOLARIZATION;
   
   /**
    * Height cutoff for gluing cusps, computed in addTracesToBaseline and read again by addF2Cusp
    * and recalculateFxI, so those need the baseline step to have run first.
    */
   double yCutoffCuspsF2;
   
   /**
    * Per-iteration shift used by calculateFoFrequencySpread: one frequency pixel right and 5 km
    * (converted to pixels) up.
    */
   double FF_SEARCH_STEP_X  = 1.0;
   double FF_SEARCH_STEP_KM = 5.0;
   
   /**
    * Same shift sizes for the X-trace spread search in recalculateFxI.
    */
   double FXI_SEARCH_STEP_X  = 1.0; 
   double FXI_SEARCH_STEP_KM = 5.0;  
   
   
   /***************************************************************************
    *                                                                         *
    *              C O N S T R U C T O R                                      *
    *                                                                         *
    **************************************************************************/
   
   
   public TC_PACIFIC_OX()
   {
      // The base class must be set up before results is replaced below.
      super();
      totalSteps = 3;
      // results and pox refer to the same object; code uses either name interchangeably.
      results = new PACIFIC_OX_Content();
      pox = (PACIFIC_OX_Content)results;
   }
   
   
   
   
   /***************************************************************************
    *                                                                         *
    *              M E T H O D S                                              *
    *                                                                         *
    **************************************************************************/
   @Override
   public void startOver()
   {
      // Counter that selects the case run by the next nextStep call.
      stepNumber = 0;
      results.setStepNumber(0);
      
      // Needed because findF2Cusps resumes from fitF2CuspStep; without the reset a new run would
      // begin wherever the last one stopped.
      fitF2CuspStep = F2FIT_TEST_UNIPOLARIZATION;
      results.unipolarization = false;
      pox.foFrequencySpread_MHz = 0.0;
      pox.inversionSuccess = false;
      
   }
   
   // findF2Cusps() results: 1001 in progress, 1002 done, 1003 awaiting input, 1004 X cusp fit failed
   @Override
   public boolean nextStep()
   { int y;
     boolean lastOne;
     
   	// Each case is one step; true asks the caller to repaint and call again, false ends the run.
   	// setStepNumber(stepNumber++) passes the old number and then advances the counter.
   	switch( stepNumber )
   	{
   	case 0: // builds the trace map, processes the E region, finds upward slopes and the F2 center spot
   		
   		initIonogram();
   		buildTracemap();
   		processElayer();
   		findUpSlopes();
   		findF2Center(); 
   		
   		results.setStepNumber(stepNumber++);  // signals to the main that content needs repainting
         
         
   		// Without an F2 center spot no later step can work, so the score is finalized here and the
   		// run stops.
   		if(!pox.status.F2CenterFound)
   		{
   		   pox.status.calculateConfidenceScore();
            sl.SC.setConfidenceLevel( AutoScaler.getConfidenceLevelFromScore(pox.status.getConfidenceScore()) );
   			return false;
   		}
   			
   		return true;
   		
   	// Cusp search runs through findF2Cusps until it stops returning 1001 (1003 ends the run).
   	case 1: 
   	   // Outside step mode the state machine is driven in a loop within one call; in step mode
   	   // each call advances one state and returns, so the display can repaint between states.
   	   if(!stepMode)
         {
   	   do
         {
   	   	y = findF2Cusps();
   	   	if(y == 1003) return false;
   	   		
   		} while ( y == 1001);
         }
         else
         {   y = findF2Cusps();
            if(y == 1003) return false;
            if(y == 1001) return true;
         }
   	   // Only 1002 advances to the next step; a 1004 result leaves stepNumber unchanged, so the
   	   // next call re-enters case 1 and the machine continues at the O-upslope search set by the
   	   // X-fit failure.
   	   if(y == 1002)
         {
            results.setStepNumber(stepNumber++);
         }
   		return true;
   			
   	// The counter is advanced before the fix so that returning early still moves to case 3 on the
   	// next call.
   	case 2: 
   		results.setStepNumber(stepNumber++);
   		
   		// When no hyperbola is swapped or derived, control falls through into case 3 in this same
   		// call, so two step numbers pass in one call.
   		lastOne = fixInconsistentF2Cusps();
   		if(lastOne)    // true if the hyperbolas were swapped or one was derived from the other
   	   {
   		   return true;
   	   }
         
   	case 3: 
   		buildBaseline();
   		checkEsBlanketing();
   		results.setStepNumber(stepNumber++);
   		
   		// An empty baseline means no F layer was assembled; the score is finalized and the run
   		// stops.
   		if( pox.baseline.size() == 0)
   		{
   			pox.status.calculateConfidenceScore();
            sl.SC.setConfidenceLevel( AutoScaler.getConfidenceLevelFromScore(pox.status.getConfidenceScore()) );   			
   			return false;
   		}
   		
   		return true;
   		
   	// Trims the baseline's E-like start before inflections are searched, so inflections near the
   	// E-F transition do not come from E points.
   	case 4: 
   		analyzeEFtransition();
   		findAllInflections();
   		
   		results.setStepNumber(stepNumber++);
   		
   		return true;
   		
   	// Filters the inflections and picks the F1 point; case 6 depends on ifoF1_baseline set here.
   	case 5: 
   		findF1();
   		results.setStepNumber(stepNumber++);
   		
   		return true;

   	// Splits the baseline into f1Layer and f2Layer at the chosen F1 point.
   	case 6: 
   		makeF1andF2fromBaseline();
   		results.setStepNumber(stepNumber++);
   		
   		return true; 	
   		
   	case 7: 
   		// O polarization is made active before layers are saved.
   		setActivePolarization(0);
   		// For this sounder type the E and F traces are pulled to leading edges before saving, and
   		// E layers are saved again after that.
   		if(sl.SC.DP.is_DGS256())
   		{	pullEtracesToLeadingEdges();
   			saveElayers();
   			pullFtracesToLeadingEdges();
   		}
   		
   		saveFlayers();
   		// Must precede recalculateFxI, which reads foFrequencySpread_MHz to choose the FF value.
   		calculateFoFrequencySpread();
   		recalculateFxI();
   		calculate_fbEs();
         pox.status.calculateConfidenceScore();
         sl.SC.setConfidenceLevel( AutoScaler.getConfidenceLevelFromScore(pox.status.getConfidenceScore()) );   			
         
   		results.setStepNumber(stepNumber++);
   		
   		return true; // when true, display will be repainted 
   		
   	// Profile inversion result is kept as a flag in the content.
   	case 8:
   		pox.inversionSuccess = calculateProfileWithNHPC(); 
   		results.setStepNumber(stepNumber++);
         return true;
         
      // Oblique traces are built only when the builder is enabled; the step counter advances
      // either way.
      case 9:
         if(obliqueTraceBuilder.enabled )
         {
             obliqueTraceBuilder.compute(sl, pox );
         }   
         results.setStepNumber(stepNumber++);
         return true;
         
      // Last step: it returns false so the caller stops calling.
      case 10:
         if(obliqueTraceBuilder.enabled )
         {
             obliqueTraceBuilder.compute(sl, pox );
         }   
         
         results.setStepNumber(stepNumber++);
   		return false;
   	}
   		
   	// Any step number beyond the last case also ends the run.
   	return false;
   }
   
   
   @Override
   protected void initIonogram()
   {  super.initIonogram();
      
      // Content is bound to this ionogram's O and X trace lists before any step reads them.
      pox.init( oTraces, xTraces, sl,  dots );
      
      // Example: a model fce of 1.4 MHz gives 0.7 MHz; if dim.iFreq is 0.05, that is 14 pixels.
      halfGyroFreq_MHz = sl.SC.DP.iriModel.fce/2.0;
      halfGyroFreq_pixels = halfGyroFreq_MHz / sl.SC.DP.dim.iFreq;
      
   }
   
   /**
    * Marks with 1 each frequency column covered by any O or X trace, from the truncated first to
    * last X inclusive; searchForF2xUpslope later counts unmarked columns as gaps between traces.
    */
   public void buildTracemap()
   { Trace trace;
     int x1,x2;
      
     for(int i = 0; i < oTraces.getSize(); i++)
     { trace = oTraces.getTrace(i);
       x1 = (int)trace.firstX();
       x2 = (int)trace.lastX();
       
       for(int j = x1; j <= x2; j++)  pox.traceMap[j] = 1;
     }
     
     for(int i = 0; i < xTraces.getSize(); i++)
     { trace = xTraces.getTrace(i);
       x1 = (int)trace.firstX();
       x2 = (int)trace.lastX();
       
       for(int j = x1; j <= x2; j++)  pox.traceMap[j] = 1;
     }
  
   }
   
   
	/**
	 * Runs the E fitter first because E candidate selection and trimming read eFitter.trace, then
	 * processes both polarizations and saves the resulting E layers.
	 */
	private void processElayer()
   {
   	  // The predicted foE guides the fit; later methods test eFitter.isAvailable before using its
   	  // trace.
   	  eFitter.run(sl, foEp_MHz );
      setActivePolarization(0);
      
      // Result of each polarization is stored before switching, since the next pass overwrites the
      // shared selection fields.
      analysisOnePolarization();
      
      storePolarizationResult();
      
      setActivePolarization(1);
      
      analysisOnePolarization();
      
      storePolarizationResult();
      
      
      saveElayers();

      
      
   	return;
   }
   
   /**
    * Order matters: E is chosen and removed first, then Es, then Ea, so each stage sees only
    * traces left by the earlier ones and the F search later sees none of them.
    */
   private void analysisOnePolarization()
   {
      setInitValues();
      
      coarseELayerSelection();
      fineELayerSelection();
      saveAndRemoveETrace();
   	
      coarseEsLayerSelection();
      fineEsLayerSelection();
      saveAndRemoveEsTraces();
   	
      coarseEaLayerSelection();
      fineEaLayerSelection();
      saveAndRemoveEaTrace();
  }
   
   /**
    * Picks traces that start at or below the fitted E trace's maximum frequency and whose mean
    * height over that stretch stays below the E-F boundary.
    */
   private void coarseELayerSelection()
   { double average;
     Trace trace;
     int j,iLastPoint;
     
       // Step 1: determine traces that are likely to belong to E layer
     if(!eFitter.isAvailable() )
     {
    	 // With no E fit the candidate array stays null, which fineELayerSelection treats as no E
    	 // trace.
    	 coarseELayerCandidates = null;
     }
     else
     {
	     candidateTraceIndices.removeAllElements();
	     
	     for(int i = 0; i < traces.getSize(); i++)
	     { trace = traces.getTrace(i);
	       
	       // Traces starting above the E fit's top frequency cannot belong to E.
	       if( trace.freqMin > eFitter.trace.freqMax ) continue;
	       
	       // Mean height is taken only over points before the E fit's maximum frequency.
	       iLastPoint = trace.getIndexForFreq( eFitter.trace.freqMax );
	              
	       average = 0.0;
	       for(j = 0; j < iLastPoint; j++) 
	       { average += trace.getY(j);
	       }
	       
	       // When iLastPoint is 0 this is 0.0/0, which gives NaN; the comparison below is then
	       // false and the trace stays a candidate.
	       average /= iLastPoint;
	       
	       if(average > E_F_HEIGHT_BOUND) 
	       {
	         continue;   // average height above the E-F boundary: not an E trace
	       }
	       
	       candidateTraceIndices.addElement( new Integer(i) ); // select candidate for E layer 
	       
	     }
	     
	     coarseELayerCandidates = createIntArrayFromVector(candidateTraceIndices);
     }	     
   }
   
   
   /**
    * Leaves eLayerIndex unchanged when there are no candidates.
    */
   private void fineELayerSelection()
   {
     if(coarseELayerCandidates == null || coarseELayerCandidates.length == 0) return;
     
     // A single candidate is taken directly; otherwise getDensAndHeavy chooses among them.
     if( coarseELayerCandidates.length == 1 )  eLayerIndex = coarseELayerCandidates[0];
     else
     {
      eLayerIndex = getDensAndHeavy(coarseELayerCandidates);
     }
     
     return;
   }
   
   
   
   /**
    * Stores the E selection for the active polarization and cuts the E part off the chosen trace.
    */
   private void saveAndRemoveETrace()
   { Trace trace;
     double fcrE;
     int cutIndex;
   	 
   	 // For O the fitted E trace itself becomes the saved E layer; for X no E layer is kept.
   	 if(polarization == 0) 
   	 {  oCoarseELayerCandidates = coarseELayerCandidates;
   	    oELayerIndex = eLayerIndex;
   	    eLayer = eFitter.trace;
   	 }
   	 else
   	 {
   		xCoarseELayerCandidates = coarseELayerCandidates;
   	    xELayerIndex = eLayerIndex;
   	    eLayer_x = null;   
   	 }   
   	 
   	 // The cut is made at the E fit's maximum frequency, so what lies beyond that frequency can
   	 // still serve the F search.
   	 if(eLayerIndex != -1) 
   	 {  trace = traces.getTrace(eLayerIndex);
   		 
   	    fcrE = eFitter.trace.freqMax; 
   	    
   	    // The X trace is offset by half the gyrofrequency; example: E fit top 3.0 MHz and half
   	    // gyrofrequency 0.7 MHz put the X cut at 3.7 MHz.
   	    if( polarization == 1) fcrE += halfGyroFreq_MHz;
   	    
   	    cutIndex = trace.getIndexForFreq( fcrE ) + 1;
   	    	
   	    // When the cut index is -1 or runs past the last point, the whole trace is removed;
   	    // otherwise it is left-trimmed at cutIndex.
   	    if(cutIndex == -1 || cutIndex >= trace.size()) 
   	    { traces.removeTrace( eLayerIndex );
   	    }
   	    else trace.leftTrim( cutIndex );
   	    
   	 }
   	 
   	 
   	 return;
   }
   
   
   /***************************************************************************
    *                                                                         *
    *              E s      S E L E C T I O N                                 *
    *                                                                         *
    **************************************************************************/
   private void coarseEsLayerSelection()
   { Trace trace;
      
       
     // Es candidates: traces whose most probable height is below the Es bound and that start below
     // the predicted foE plus 2 MHz (example: foEp 3 MHz admits starts below 5 MHz).
     candidateTraceIndices.removeAllElements();
     
     for(int i = 0; i < traces.getSize(); i++)
     { trace = traces.getTrace(i);
       
       if( trace.heightMostProbable >= ES_HEIGHT_BOUND ) continue;
       if( trace.freqMin >= foEp_MHz + 2   ) continue;
       
       candidateTraceIndices.addElement( new Integer(i) );  // select candidate for Es layer 
     }
     
     coarseEsLayerCandidates = createIntArrayFromVector(candidateTraceIndices);
   }
   
   
   /** Select the trace that has to be treated as Es
    */
   private void fineEsLayerSelection()
   {
       esLayerIndex = getDensAndHeavy(coarseEsLayerCandidates);
   }
   
   
   /**
    * Splits off the upper part of crossing candidates, stores the chosen Es trace, then removes
    * every candidate from the pile.
    */
   private void saveAndRemoveEsTraces()
   {
   	// No candidates means there is nothing to store or remove.
   	if(coarseEsLayerCandidates.length == 0) return;
   	 
   	 // Trimming comes first so that the part of a candidate above the Es bound is split into a
   	 // separate trace and survives the removal below.
   	 trimEsTraceCandidates();
   	 
   	if(polarization == 0) 
  	 {  oCoarseEsLayerCandidates = coarseEsLayerCandidates;
  	    oEsLayerIndex = esLayerIndex;
  	    esLayer = traces.getTrace(esLayerIndex);
  	 }
  	 else
  	 { xCoarseEsLayerCandidates = coarseEsLayerCandidates;
  	    xEsLayerIndex = esLayerIndex;
  	    esLayer_x = traces.getTrace(esLayerIndex);   
  	 }   
   	 
   	 // Candidates are in ascending order, so each removal shifts the later indices down by one;
   	 // example: [2,5] removes 2, then 5 becomes 4 and the right trace is removed.
   	 for(int i = 0; i<coarseEsLayerCandidates.length; i++) 
   	 { traces.removeTrace( coarseEsLayerCandidates[i] );

   	   // update index list accordingly
   	   for(int j = i+1; j<coarseEsLayerCandidates.length; j++) coarseEsLayerCandidates[j]--;
   	 }
   	 

   }
   
   
   private void trimEsTraceCandidates_old()
   {
      Trace trace, savedTrace;
      int k;
      
      for(int i = 0; i < coarseEsLayerCandidates.length; i++)
      {
         trace = traces.getTrace( coarseEsLayerCandidates[i] );
         
         if( trace.heightMax < ES_HEIGHT_BOUND ) continue; // Es is fully an Es. No trimming required
         
         // otherwise trim the trace
         for(k = 0; k < trace.size(); k++)
            if(trace.getHeight_km(k) <= ES_HEIGHT_BOUND) break;
      
         while(k < trace.size())
         {  if( !trace.isRestrictedFrequency(k) && trace.isInterpolated(k) 
             && trace.getHeight_km(k) > ES_HEIGHT_BOUND) break;
            k++; 
         }
         
         if(k >= trace.size() || k<=0 ) continue; // too short, leave it alone 
         
         savedTrace = trace.getTraceFromTail(k);  
         
         savedTrace.calcAllProperties();
         traces.addTrace( savedTrace );
         
         trace.rightTrim(k-1);
         trace.trim();
      }
   }
                  
   /**
    * For each Es candidate that rises above the Es bound, cuts it after its last measured point
    * below the bound and keeps the upper part as a new trace.
    */
   private void trimEsTraceCandidates()
   {
   	 Trace trace, savedTrace;
   	 int k;
   	 
   	 for(int i = 0; i < coarseEsLayerCandidates.length; i++)
   	 {
   		trace = traces.getTrace( coarseEsLayerCandidates[i] );
			 
		 if( trace.heightMax < ES_HEIGHT_BOUND ) continue; // Es is fully an Es. No trimming required
		 
		 // otherwise trim the trace at the last measured point below the Es height bound
		 for(k = trace.size()-1; k>=0; k--)
		    if(!trace.isInterpolated(k) && trace.getHeight_km(k) < ES_HEIGHT_BOUND) break;
		 
		 // A cut at the last point or at the start would leave one side empty, so such traces are
		 // not split.
		 if(k >= trace.size() -1 || k<=0 ) continue; // too short, leave it alone 
		 
		 // The tail becomes an independent trace with its own properties so it can be chosen as an
		 // F trace later.
		 savedTrace = trace.getTraceFromTail(k);  
		 
		 savedTrace.calcAllProperties();
		 traces.addTrace( savedTrace );
		 
		 // The candidate keeps only the part below the cut.
		 trace.rightTrim(k-1);
		 trace.trim();
   	 }
   }
   
   
   
   /***************************************************************************
    *                                                                         *
    *              E a    S E L E C T I O N                                   *
    *                                                                         *
    **************************************************************************/
   private void coarseEaLayerSelection()
   { Trace trace;
   	
   	 // The candidate list is cleared even when aurora is not possible, so the array built below is
   	 // then empty.
   	 candidateTraceIndices.removeAllElements();
   	 
   	 // Ea candidates exist only when the model allows auroral conditions.
   	 if( sl.SC.DP.iriModel.isAuroralPossible() )
   	 {	 for(int i = 0; i < traces.getSize(); i++)
   		 { trace = traces.getTrace(i);
   		  
   		   // An Ea candidate's average height lies between the Es bound and the E-F bound.
   		   if( trace.heightAverage >= E_F_HEIGHT_BOUND ) continue;
   		   if( trace.heightAverage < ES_HEIGHT_BOUND) continue;
   		   
   		   candidateTraceIndices.addElement( new Integer(i) );
   		   
   		 }
   	 }
   	   
	 // Built in both branches so fineEaLayerSelection always gets an array.
	 coarseEaLayerCandidates = createIntArrayFromVector(candidateTraceIndices);
   
   }
   
   /**
    * The chosen index comes from getDensAndHeavy; -1 there means none, which saveAndRemoveEaTrace
    * checks.
    */
   private void fineEaLayerSelection()
   {
	 eaLayerIndex = getDensAndHeavy(coarseEaLayerCandidates);
   }
   
   private void saveAndRemoveEaTrace()
   {
   	// Nothing is stored when no Ea trace was chosen, so the earlier per-polarization values
   	// remain.
   	if(eaLayerIndex == -1) return;
   	
	 if(polarization == 0) 
 	 {  oCoarseEaLayerCandidates = coarseEaLayerCandidates;
 	    oEaLayerIndex = eaLayerIndex;
 	    eaLayer = traces.getTrace(eaLayerIndex);
 	 }
 	 else
 	 { xCoarseEaLayerCandidates = coarseEaLayerCandidates;
 	    xEaLayerIndex = eaLayerIndex;
 	    eaLayer_x = traces.getTrace(eaLayerIndex);  
 	 }   
	               
  	if(eaLayerIndex != -1)
	{	traces.removeTrace( eaLayerIndex );   // other F traces stay in the pile to be discarded after
	}


	return;
   }
   
   
   
   /***************************************************************************
    *                                                                         *
    *              F L a y e r     S e l e c t i o n                          *
    *                                                                         *
    **************************************************************************/
   private void coarseFLayerSelection()
   {
	   // Collects indices of traces whose average height lies between the E-F boundary and the F
	   // upper bound, both inclusive.
	   Trace trace;
	
	   final double LOWER_HEIGHT_BOUND = E_F_HEIGHT_BOUND;
	
	   candidateTraceIndices.removeAllElements();
	
	   for(int i = 0; i < traces.getSize(); i++)
	   { 
	   	trace = traces.getTrace(i);
      
	   	if( trace.heightAverage < LOWER_HEIGHT_BOUND ) continue;
      
	   	if(trace.heightAverage > F_UPPER_HEIGHT_BOUND ) continue; 
      
	   	candidateTraceIndices.addElement( new Integer(i) ); // select candidate F-like traces
	   }
	   
	   coarseFLayerCandidates = createIntArrayFromVector(candidateTraceIndices);
	
   }
   
   
   
   /***************************************************************************
    *                                                                         *
    *          F i n d    U P W A R D - S L O P E                             *
    *                                                                         *
    **************************************************************************/
   private void findUpSlopes()
   {  
   	// Both lists are emptied first so a repeated run does not accumulate slopes.
   	pox.raw_oUpSlopes.removeAll();
   	pox.raw_xUpSlopes.removeAll();

   	// Slopes are scanned separately for each polarization from the current trace lists.
   	pox.raw_oUpSlopes.scanTraces( oTraces, sl.II );
   	pox.raw_xUpSlopes.scanTraces( xTraces, sl.II );

      
      // Slopes crossing the E-F height band are cut so their start lies above the E break.
      splitUpSlopeAtE2F(pox.raw_oUpSlopes);
      splitUpSlopeAtE2F(pox.raw_xUpSlopes);
   	
   }
   
   
   /**
    * For slopes that start at or below 140 km and reach 160 km or more, moves the start to the
    * first point after a run of two or more zero-amplitude points, looking only up to where the
    * slope passes 150 km.
    */
   private void splitUpSlopeAtE2F(UpSlopes upSlopes)
   {
      final double LOWER_HEIGHT_BOUND = 140.0; 
      final double UPPER_HEIGHT_BOUND = 160.0; 
      
      UpSlope slope;
      int gaps;
      
      for(int i = 0; i < upSlopes.getSize(); i++)
      {
         slope = upSlopes.getUpslope(i);
         // Only slopes that span the 140 to 160 km band are examined.
         if( slope.bottom_km > LOWER_HEIGHT_BOUND ) continue;
         if( slope.top_km < UPPER_HEIGHT_BOUND ) continue;
         
         //  Look at the upslope as a whole and find where E breaks off:
         //  the first gap longer than one point restarts the upslope.
         
         gaps = 0;
         
         for(int j = slope.iLeft; j < slope.iRight; j++)
         {
            // A zero or negative amplitude counts as a gap point.
            if( slope.trace.getAmplitudeValue(j) <= 0.0) 
            {
               gaps++; 
            }
            else // non-zero amplitude encountered. Decide whether or not to chop the upslope
            {
               // Example: amplitudes 5, 0, 0, 7 from iLeft give gaps of 2 at the fourth point, so
               // the slope restarts there; a single missing point is tolerated.
               if(gaps > 1)  // may be chopped
               {
                  slope.iLeft = j;
                  slope.left_MHz = slope.trace.getFrequency_MHz(j);
                  slope.bottom_km = slope.trace.getHeight_km(j);   // effectively new upslope begins here
               }
               else
               {
                  // Once a continuous slope passes 150 km with no long gap, the E break is taken
                  // to be below and the scan stops.
                  if( slope.trace.getHeight_km(j) > 150.0 ) break;
               }
               
               gaps = 0;
               
            }
         }
         
      }
   }
   
   
   
   /***************************************************************************
    *                                                                         *
    *            f 2     C E N T E R    S P O T    S E A R C H                *
    *                                                                         *
    **************************************************************************/
   private boolean findF2Center()
   {
	   // Clears both center traces so stale ones from a previous run cannot be used.
	   pox.f2centerspot.oTrace=null;
	   pox.f2centerspot.xTrace=null;

    // find f2 center spot for o and x traces respectively
     	
	   setActivePolarization(0);
     	

	   // The F candidate list is rebuilt for the O traces, and later for the X traces, before each
	   // calculate call.
	   coarseFLayerSelection();
     	
     	
	   // calculate is called only with candidates; the spot gathers results from both
	   // polarizations.
	   if(coarseFLayerCandidates.length > 0)
	   {
	   	pox.f2centerspot.calculate(traces, coarseFLayerCandidates);
	   }
     	
	   setActivePolarization(1);
     	
	   coarseFLayerSelection();
     
	   if(coarseFLayerCandidates.length > 0)
	   {
	   	pox.f2centerspot.calculate(traces, coarseFLayerCandidates);
	   }
     	
	   // Availability is judged after both polarizations have contributed.
	   if(!pox.f2centerspot.isAvailable()) 
	   {	pox.status.F2CenterFound = false;
	   	return false;
	   }
      
      
      return true;
   }
   
   
   

   /***************************************************************************
    *                                                                         *
    *              F 2      C U S P        S E A R C H                        *
    *                                                                         *
    **************************************************************************
    * 
    * Each call performs one step of the F2 cusp search and fitting.
    * Returns 1001 while in progress, 1002 when done, 1004 when the X cusp fit failed.
    */
   
   
   private int findF2Cusps()
   {  
      // One state per call; the returned code tells nextStep whether to call again (1001), stop
      // the search (1002) or note an X-fit failure (1004).
      switch( fitF2CuspStep )
      {
      case F2FIT_TEST_UNIPOLARIZATION:
         
         // The X search area is set here before anything else, because both search states read it.
         setInitialF2xSearchArea();
         
         // With unipolarization, O and X slopes are merged into one shared list.
         if(pox.unipolarization )
         { combinePolarizations(); }
         else if( sl.SC.DP.station.getLoc().getUrsi().equals("LM42B")
                  || sl.SC.DP.station.getLoc().getUrsi().equals("WU430")
         )
         { 
         }
         else if( sl.SC.DP.station.getLoc().getUrsi().equals("AS00Q") )
         {
         }      

         // Moves to the X upslope search; the next call starts it.
         fitF2CuspStep = F2FIT_SEARCH_F2X_UPSLOPE;
         return 1001;
         
      case F2FIT_SEARCH_F2X_UPSLOPE:      
         searchForF2xUpslope();
         
         // Without an X upslope the search jumps straight to the O upslope.
         if( !pox.F2xUpslopeFound() )
         {
            pox.status.F2XcuspFound = false;
            fitF2CuspStep = F2FIT_SEARCH_F2O_UPSLOPE;
         }
         else
         {  fitF2CuspStep = F2FIT_FIT_F2X;
         }
         
         return 1001;
            
      case F2FIT_FIT_F2X:
         // The upslope chosen by searchForF2xUpslope is fitted; this state repeats while fitOne
         // returns true.
         UpSlope xSlope = pox.xUpSlopes.getUpslope(pox.iUpslopeF2x);
         
         // The fitter is given polarization code 3 with unipolarization and 1 otherwise.
         int polarization = pox.unipolarization ? 3 : 1;
         
         int iStart = xSlope.iLeft;
         // With unipolarization the fit starts at most two half-gyro widths before the slope's
         // right end; example: iLeft 40, iRight 100, 14 pixels gives a start of max(40, 72) = 72.
         if( pox.unipolarization ) iStart = ExtMath.greaterOf(iStart, xSlope.iRight  - 2 * (int)(halfGyroFreq_pixels) );
         
         if( !pox.F2xCuspFitter.fitOne( xSlope.trace, iStart, xSlope.iRight, polarization ) )
         {
            // A failed iteration ends X fitting; the cusp is marked not found only if no earlier
            // iteration left a hyperbola available.
            if( !(pox.F2xCuspFitter.isAvailable()) ) pox.status.F2XcuspFound = false;
            fitF2CuspStep = F2FIT_SEARCH_F2O_UPSLOPE;
            return 1004;
         }
         
         return 1001;
            
      // The O upslope is searched with or without the X hyperbola, depending on whether X fitting
      // succeeded.
      case F2FIT_SEARCH_F2O_UPSLOPE:
         searchForF2oUpslope();
         
         if( !pox.F2oUpslopeFound() )
         { pox.status.F2OcuspFound = false;
           return 1002;
         }

         fitF2CuspStep = F2FIT_FIT_F2O;
         return 1001;
            
      // Fits the O cusp until the fitter stops reporting progress; either way the search then ends
      // with 1002.
      case F2FIT_FIT_F2O:
    	  UpSlope oSlope = pox.oUpSlopes.getUpslope(pox.iUpslopeF2o);
         polarization = pox.unipolarization ? 3 : 0;
         // Polarization code 3 with unipolarization, 0 otherwise, matching the X fit.
         if( !pox.F2oCuspFitter.fitOne( oSlope.trace, oSlope.iLeft, oSlope.iRight, polarization ) )
         {
            if( !(pox.F2oCuspFitter.isAvailable()) ) pox.status.F2OcuspFound = false;
            return 1002;
         }
            
         return 1001;
   
            
      }

      // Any unknown state ends the search.
      return 1002;
   }



   private boolean testForWeakXchannel_v1()
   {
      int ifreq0 = (int)pox.searchAreaUpslopeF2x.getMinX();
      int ifreq1 = (int)pox.searchAreaUpslopeF2x.getMaxX();
      int iheight0 = (int)pox.searchAreaUpslopeF2x.getMinY();
      int iheight1 = (int)pox.searchAreaUpslopeF2x.getMaxY();
      long countX = 0;
      long countO = 0;
      
      for(int i = ifreq0; i < ifreq1; i++)
      { for(int j = iheight0; j < iheight1; j++)
        {
            countO += (long)sl.II.getAmplitude_dB(0, i, j);
            countX += (long)sl.II.getAmplitude_dB(1, i, j);
        }
      }
      
      if( countX < 8000 && countX < countO/3*2)
      {  return true;
      }
      
      return false;
   }

   
   private boolean testForWeakXchannel_v2()
   {
      long countX = 0;
      long countO = 0;
      Trace t;
      
      for(int i=0; i<oTraces.getSize(); i++) 
      { t= oTraces.getTrace(i);
        for(int j=0; j<t.size(); j++)
        { if( pox.searchAreaUpslopeF2x.contains(t.physValueList[j], 0) )
            countO++;
        }
      }
      
      for(int i=0; i<xTraces.getSize(); i++) 
      { t= xTraces.getTrace(i);
        for(int j=0; j<t.size(); j++)
        { if( pox.searchAreaUpslopeF2x.contains(t.physValueList[j], 0)  )
            countX++;
        }
      }

      if( countX < countO/2)
      {  
         return true;
      }
      
      return false;
   }
   
   
   
   private boolean testForWeakXchannel_v3()
   {
      int ifreq0 = (int)pox.searchAreaUpslopeF2x.getMinX();
      int ifreq1 = (int)pox.searchAreaUpslopeF2x.getMaxX();
      int iheight0 = (int)pox.searchAreaUpslopeF2x.getMinY();
      int iheight1 = (int)pox.searchAreaUpslopeF2x.getMaxY();
      long countX = 0;
      long countO = 0;
      
      for(int i = ifreq0; i < ifreq1; i++)
      { for(int j = iheight0; j < iheight1; j++)
        {
            if( sl.II.getAmplitude_dB(0, i, j) > 0 ) countO++;
            
            if( sl.II.getAmplitude_dB(1, i, j) > 0 ) countX++;
        }
      }
      
      if( countX < 100 && countX < countO/3*2) 
      {  return true;
      }
      
      return false;
   }

   
   
   
   /**
    * Puts all O slopes followed by all X slopes into one list and points both references at it.
    */
   private void combinePolarizations()
   {
    int ousize;
    
    pox.combinedUpSlopes.removeAll();
    
    ousize = pox.oUpSlopes.getSize();
    
    for(int i = 0; i < ousize; i++) 
     pox.combinedUpSlopes.add( pox.oUpSlopes.getUpslope(i) );
    
    for(int i = 0; i < pox.xUpSlopes.getSize(); i++) 
    pox.combinedUpSlopes.add( pox.xUpSlopes.getUpslope(i) );
    
    // After this both names share one list, so an index means the same slope in either;
    // searchForF2oUpslope_F2xFound relies on this to skip the X slope.
    pox.oUpSlopes = pox.combinedUpSlopes;
    pox.xUpSlopes = pox.combinedUpSlopes;
   }
   

  
   
   /***************************************************************************
    *                                                                         *
    *              F 2 x    C U S P        S E A R C H                        *
    *                                                                         *
    **************************************************************************/
   private void searchForF2xUpslope()
   {
   	  // Chooses the X upslope for the F2 cusp by scoring candidates inside the search area and
   	  // stores its index in iUpslopeF2x.
   	  int attempts = F2XUPSLOPE_SEARCH_ATTEMPTS;
      int totalCandidates = 0;
      int[] candidates;
      int iBest,i,j;
      UpSlope slope;
      Trace trace;
      
   	  // -1 is the marker for no X upslope; it stays so if nothing qualifies.
   	  pox.iUpslopeF2x = -1;   // no slope found yet
   	  
   	  double bestFreq = 0.0;
   	  
   	  // One score per X upslope; entries never touched stay 0.
   	  int[] quality = new int[pox.xUpSlopes.getSize()];
   	  
   	  boolean found=false;
   	 
      while(attempts > 0)
      {
         for(i = 0; i < pox.xUpSlopes.getSize(); i++)
         { 
      	  slope = pox.xUpSlopes.getUpslope(i);
           
            // Slopes with fewer than three points keep quality 0 and never become candidates.
            if( slope.size() < 3) continue;
       
            quality[i] = 0;
            // A slope qualifies with quality 1 when more than 80 percent of it lies in the area.
            if( slope.percentInside(pox.searchAreaUpslopeF2x) > SLOPE_MIN_PERCENT_INSIDE_SEARCH_AREA ) 
            {
               quality[i] = 1;
               found=true;
            }
         }
         // Stops at the first scan with any candidate; otherwise one attempt is used and the area
         // grows.
         if(found) break;
         attempts--;    
        
         // enlarge the search area by 15 km on the lower and upper side
         pox.searchAreaUpslopeF2x.setRect_PhysUnits(
         	 pox.searchAreaUpslopeF2x.getMinFreq_MHz(),
   		     pox.searchAreaUpslopeF2x.getMinHeight_km()-15,
   		     pox.searchAreaUpslopeF2x.getWindowWidth_MHz(),
   		     pox.searchAreaUpslopeF2x.getWindowHeight_km()+30); 
       }

   	  // After all attempts fail the index remains -1.
   	  if(!found) 
   	  {
   		  return;
   	  }
   	  
   	  
   	  // Sum of quality values, which equals the number of qualifying slopes at this point since
   	  // each is 0 or 1.
   	  totalCandidates = 0;
   	  for(i = 0; i < pox.xUpSlopes.getSize(); i++)
   		  totalCandidates += quality[i];
   	  
   	  
         // A single candidate is chosen directly without scoring.
         if(totalCandidates == 1)
           for(i = 0; i < pox.xUpSlopes.getSize(); i++)
       	  { if( quality[i] > 0)
       	     { pox.iUpslopeF2x = i; break; 
       	     }
       	  }
         // Reaching here with a chosen slope means the candidate was unique.
         if(pox.iUpslopeF2x != -1) 
         {
            return;
         }
         
         // Otherwise mark as not unique and analyze
     
     pox.status.F2XcuspUnique = false;
         
     candidates = new int[ totalCandidates ];
         
     j = 0;
     for(i = 0; i < pox.xUpSlopes.getSize(); i++)
     {
          if( quality[i] > 0) candidates[j++]=i;  
     }
         
   	  double f2c_MHz, f2c_km;
      
     // Reference point for scoring: the X center spot's top corner, unless it is missing or more
     // than 20 km below the O center, in which case the O corner is shifted right by half the
     // gyrofrequency (example: 6.0 MHz, 300 km with 0.7 MHz gives 6.7 MHz, 300 km).
     if( pox.f2centerspot.isAvailableXcenter() )
     {
        f2c_MHz = pox.f2centerspot.xBoundary.getMaxFreq_MHz();
        f2c_km = pox.f2centerspot.xBoundary.getMaxHeight_km();
        
        if(f2c_km < pox.f2centerspot.oBoundary.getMaxHeight_km()-20)
        { // X center too low: derive it from the O center
           f2c_MHz = pox.f2centerspot.oBoundary.getMaxFreq_MHz() + halfGyroFreq_MHz; 
           f2c_km = pox.f2centerspot.oBoundary.getMaxHeight_km();
        }
     }
   	  else
   	  {
   		  f2c_MHz = pox.f2centerspot.oBoundary.getMaxFreq_MHz() + halfGyroFreq_MHz; 
   		  f2c_km = pox.f2centerspot.oBoundary.getMaxHeight_km();
   	  }
   		  
   	 // Two points for candidates that start within 1 MHz and 50 km of the reference; example:
   	 // reference 6.7 MHz admits starts from 5.7 to 7.7 MHz.
   	 for(i=0; i < totalCandidates; i++)
   	 {
   		slope = pox.xUpSlopes.getUpslope( candidates[i] );
       
   		if( slope.left_MHz < f2c_MHz-1.0 ) continue;
   		if( slope.left_MHz > f2c_MHz+1.0 ) continue; 
       
       if( slope.trace.getHeight_km(slope.iLeft) < f2c_km-50 ) continue;
       if( slope.trace.getHeight_km(slope.iLeft) > f2c_km+50 ) continue;
       
      	  quality[candidates[i]] += 2; 
   	 }
     // With separate polarizations the longest candidate gains a point.
     if( !pox.unipolarization )   
     {  
        iBest = pox.xUpSlopes.findLongest(candidates, totalCandidates);
        quality[candidates[iBest]]++;     
     }

     // score for the slope that starts farthest left among x-slopes  
       iBest = pox.xUpSlopes.findFarthest(candidates, totalCandidates);
       quality[candidates[iBest]]++;
       
   	 // Each candidate is judged at a point two steps before its right end, clamped to its left end
   	 // for very short slopes.
   	 for(i=0; i < totalCandidates; i++)
   	 {  double ref_ix, ref_km, ref_MHz;
         slope = pox.xUpSlopes.getUpslope( candidates[i] );
        
         // Example: iLeft 10 and iRight 11 give 9, which is raised to 10.
         ref_ix = slope.iRight - 2;
         if(ref_ix < slope.iLeft) ref_ix = slope.iLeft;
         
         ref_km = slope.trace.getHeight_km( (int)ref_ix );
         ref_MHz = slope.trace.getFrequency_MHz( (int)ref_ix );
       
   		// A reference point above the center spot height gains a point; one left of the reference
   		// frequency loses a point.
   		if(ref_km > pox.f2centerspot.getPosition_km() )
   		{
   			quality[candidates[i]]++;   // slope goes up above the F2 center
   		}
   		
   	   if( ref_MHz < f2c_MHz )
   	   { quality[candidates[i]]--;
   	   }
   	 }
       
     for(i=0; i < totalCandidates; i++)
     {  // check for gaps between the center trace and the candidate X-slope; a large gap hints at a leakage slope
        Trace centerTrace = pox.f2centerspot.oTrace==null ? pox.f2centerspot.xTrace : pox.f2centerspot.oTrace;
        
        double leftPoint = centerTrace.lastX();
        int centerWidth = (int)(centerTrace.lastX()-centerTrace.firstX());

        trace = pox.xUpSlopes.getUpslope(candidates[i]).trace;
        double rightPoint = trace.firstX();
        int gap = 0;
        int maxGap=0;
        
        // Walks the trace map from the center trace's end to the candidate's start; gap is not
        // reset after a covered column, so maxGap takes the count of uncovered columns seen before
        // the last covered column. When the candidate starts left of the center trace's end, the
        // loop does not run and maxGap stays 0.
        for(j = (int)leftPoint; j <= (int)rightPoint; j++)
        {  if( pox.traceMap[j] == 0) 
        	{
              gap++;
           }
           else if(gap != 0)
           { if(gap > maxGap) maxGap = gap;
           }
        }
        
        // A gap count wider than the center trace itself costs a point.
        if( maxGap > centerWidth)
        { quality[candidates[i]]--;
        }
        
     } 
        
        // Candidates whose bottom lies above twice the center boundary's top height lose a point.
        for(i=0; i < totalCandidates; i++)
        {
         if( pox.xUpSlopes.getUpslope(candidates[i]).bottom_km <= pox.f2centerspot.getBoundary().getMaxHeight_km() *2) continue;
         quality[candidates[i]]--;
        }
     
      // Candidates with less than 25 percent gaps gain a point.
      for(i=0; i < totalCandidates; i++)
      {
       if( pox.xUpSlopes.getUpslope(candidates[i]).getPercentOfGaps() >= 25) continue;
        quality[candidates[i]]++;
      }
            
      
     // Finds the top score over all slopes and counts how many share it; a new maximum resets the
     // count to 1.
     int totalBest = 1;
     iBest = 0;
     for(i = 1; i<pox.xUpSlopes.getSize(); i++)
     {
     	if( quality[i] > quality[iBest] ) 
     	{ iBest = i;
     	  totalBest = 1;
     	}
     	else if( quality[i] == quality[iBest]) totalBest++;
     }

     // On a tie the longest candidate gains one more point to break it.
     if(totalBest > 1)
     {
        iBest = pox.xUpSlopes.findLongest(candidates, totalCandidates);
        quality[candidates[iBest]]++;     
     } 

     // With >=, the last slope holding the top score wins any tie that remains.
     iBest = 0;
     for(i = 1; i<pox.xUpSlopes.getSize(); i++)
     {
        if( quality[i] >= quality[iBest] ) 
        iBest = i;
     }
         
     
     
   	 // The chosen slope index is stored for the fitting state.
   	 pox.iUpslopeF2x = iBest;
    	 
   	 UpSlope bestSlope = pox.xUpSlopes.getUpslope(iBest);
   	 
   	 
   	 // A short best slope on a spread ionogram is extended with the adjacent slopes of the same
   	 // trace; example: best 20..24 and a neighbor 15..19 give 15..24.
   	 if( bestSlope.size() < 6 && pox.status.spreadLevel != 0 )
   	 { for(i = 0; i < pox.xUpSlopes.getSize(); i++)
   	   { slope = pox.xUpSlopes.getUpslope(i);
   	     if(slope.trace == bestSlope.trace) 
   	     { // merge adjacent slopes of the same trace
   	     	if(slope.iRight == bestSlope.iLeft-1)  bestSlope.iLeft = slope.iLeft;
   	     	if(slope.iLeft == bestSlope.iRight+1)  bestSlope.iRight = slope.iRight;
   	     }	
   	   }
   	 }
   }
   
   
   /**
    *   Sets the initial search area for the F2 X-trace upward slope.
    */
   private void setInitialF2xSearchArea()
   { 
     // Builds the X-upslope search rectangle from the E boundary on the left to an estimated X
     // cutoff on the right, and from above the E region up to a height that grows with the
     // rectangle's width.
     int count,iRightFreq,fcx;
      
     double y;
     double Yc;
     double Fc_MHz;                                                       // right boundary
     double Ec_MHz = ExtMath.greaterOf(foEp_MHz, sl.SC.DP.dim.sFreq);     // left boundary
     double equatorialFactor = 1.0;
     
     // Bottom edge is 100 km below the center spot boundary but not below 140 km; example: 220 km
     // gives 120, raised to 140.
     y = pox.f2centerspot.getBoundary().getMinHeight_km()-100;   
     y = ExtMath.greaterOf(y, F2XUPSLOPE_SEARCH_MINIMUM_BOTTOM);
     
     // Right edge starts as the highest end frequency of O traces above the E-F bound that have a
     // stepwise length above 8.
     Fc_MHz = 0;
     for(int i = 0; i<oTraces.getSize(); i++)
     { Trace t = oTraces.getTrace(i);
       if(t.heightAverage < E_F_HEIGHT_BOUND) continue;
       if(t.freqMax > Fc_MHz)
       {  if(t.getStepwiseLength() > 8)
          Fc_MHz = t.freqMax; 
       }
     }
     
     // With no such O trace, the center spot's right edge plus 4 MHz is used.
     if(Fc_MHz==0) Fc_MHz = pox.f2centerspot.getBoundary().getMaxFreq_MHz() + F2XUPSLOPE_SEARCH_STEPRIGHT_FROM_F2CENTER;

     // Restricted frequencies within 2 MHz to the right push the edge further; example: 3
     // restricted columns add the frequency width of 5 pixels.
     iRightFreq = sl.II.getDataPassport().freq_to_index(Fc_MHz);
     
     
   // additional right shift accounting for restricted frequencies
     if(iRightFreq != -1)
     {
        fcx = iRightFreq + sl.II.getDataPassport().freq_to_pixels(2.0);
        fcx = ExtMath.smallerOf(fcx, sl.SC.DP.dim.tFreq-1);
        count=0;
        for(int i=iRightFreq; i<fcx; i++)
        {  if( sl.II.isRestricted(i) ) count++;
        }
        if(count>0) Fc_MHz += sl.II.getDataPassport().pixels_to_freq(count+2);
     }
    
   // shift by half the gyrofrequency, but not less than the F2 center search area
     Fc_MHz += sl.SC.DP.fce/2.0;
     // After adding half the gyrofrequency, the edge is not left of the center spot's search area
     // and not beyond the ionogram's end frequency.
     if( Fc_MHz < pox.f2centerspot.searchArea.getMaxFreq_MHz() ) 
        Fc_MHz =  pox.f2centerspot.searchArea.getMaxFreq_MHz();
     
     Fc_MHz = ExtMath.smallerOf(Fc_MHz, sl.SC.DP.dim.eFreq);
    
     // Near the equator (within 10 degrees latitude) the area is allowed to reach higher.
     if( Math.abs(sl.SC.DP.station.getLatitude()) < 10 ) equatorialFactor = 1.5;  
     
     // Top edge rises 30 km per MHz of width; example: boundary top 350 km, width 5 MHz gives 500
     // km, or 575 km with the equatorial factor; it is then held between twice the center position
     // and the ionogram's top height.
     Yc = pox.f2centerspot.getBoundary().getMaxHeight_km() 
          + 30 * equatorialFactor * (Fc_MHz-Ec_MHz);
     Yc = ExtMath.greaterOf(Yc,2*pox.f2centerspot.getBoundary().getPosition_km());
     Yc = ExtMath.smallerOf(Yc,sl.SC.DP.dim.eHeight);        
             
     
     // The rectangle is set in physical units (MHz and km) from left, bottom, width and height.
     pox.searchAreaUpslopeF2x.setRect_PhysUnits(Ec_MHz,y,Fc_MHz-Ec_MHz, Yc-y);
     
     // A copy is kept before searchForF2xUpslope widens the area.
     pox.searchAreaUpslopeF2x_original = (SearchArea)pox.searchAreaUpslopeF2x.clone();

   }
   
   
   
   
   
   /***************************************************************************
    *                                                                         *
    *              F 2 o    C U S P           S E A R C H                     *
    *                                                                         *
    **************************************************************************/
   
   /**
    *   assume: decision on F2xCusp was made before
    */ 
   private void searchForF2oUpslope()
   {	
      // The X-guided search is used only when an X upslope was chosen and its hyperbola fitted.
      if(pox.F2xUpslopeFound() && pox.F2xCuspFitter.isAvailable()) searchForF2oUpslope_F2xFound();
      else searchForF2oUpslope_F2xNotFound();
      
   }
   
   
   /**
    * Places the O search area half a gyrofrequency left of the fitted X hyperbola, in pixel units,
    * and picks the O upslope inside it unless the X slope looks like leakage.
    */
   private void searchForF2oUpslope_F2xFound()
   {
      // Right edge is the X hyperbola's singularity moved left by half the gyrofrequency, clamped
      // to the ionogram's frequency range.
      double xRight = ExtMath.greaterOf(pox.F2xCuspFitter.bestHyperbola.getSingularity()-halfGyroFreq_pixels, 0.0);
      xRight = ExtMath.smallerOf(xRight, sl.SC.DP.total_freqs()-1);
      
      // The plato point is where the X hyperbola has flattened with the given step.
      R2 plato = pox.F2xCuspFitter.bestHyperbola.findPlato(HYPERBOLA_PLATO_DY);
      
      double xLeft = ExtMath.greaterOf(plato.getX()-halfGyroFreq_pixels, 0.0);
      int count=0;
      for(int i=(int)xLeft; i<=(int)xRight; i++)
      { if( sl.II.isRestricted(i) ) count++;
      }
      // Restricted columns in the range pull the left edge further left: more than 1 scales it by
      // 0.9, more than 5 by 0.81 in total; example: 100 with 6 restricted becomes 81.
      if(count>1) xLeft *= 0.9;
      if(count>5) xLeft *= 0.9;
      
      
      // The area is kept at least 1 MHz wide and the left edge non-negative.
      xLeft = ExtMath.smallerOf(xLeft, xRight-sl.SC.DP.freq_to_pixels(1.0) );
      if(xLeft < 0) xLeft = 0;

      double yTop, yBottom;

     // Bottom lies 20 pixels below the plato, clamped between 0 and the center spot's top Y.
     yBottom = plato.getY()-20; 
     if(yBottom<0) yBottom = 0;

     double yf2c = pox.f2centerspot.getBoundary().getMaxY();
     if(yBottom>yf2c) yBottom = yf2c;

     // Top is the X hyperbola's height one pixel before its singularity, at least 1.5 times the
     // center top Y and within the image height.
     yTop = pox.F2xCuspFitter.bestHyperbola.getY( pox.F2xCuspFitter.bestHyperbola.getSingularity() - 1 );
     yTop = ExtMath.greaterOf(yTop,yf2c*1.5);
     yTop = ExtMath.smallerOf(yTop, sl.SC.DP.dim.tHeight-1);

     pox.searchAreaUpslopeF2o.setRect( xLeft,yBottom, xRight-xLeft,yTop-yBottom);


     // Collects O upslopes with at least three points that are not fully outside the area.
     int[] iUpslopesInside = new int[pox.oUpSlopes.getSize()];
     int totalUpslopesInside = 0;
         
     for(int i = 0; i < pox.oUpSlopes.getSize(); i++)
     {
        // With unipolarization the lists are shared, so the chosen X slope is excluded from the O
        // choice.
        if( pox.unipolarization && (i == pox.iUpslopeF2x) ) continue;
        if( pox.oUpSlopes.getUpslope(i).size() < 3 ) continue;
        if( pox.oUpSlopes.getUpslope(i).isCompletelyOutside(pox.searchAreaUpslopeF2o) ) continue;
            // limit the repertoire to UpSlopes which are within the search area 

        iUpslopesInside[totalUpslopesInside++] = i;
     }


     // With no O upslope in the area, the O cusp is marked missing and the X slope is checked for
     // being leakage.
     if(totalUpslopesInside == 0) 
     {  pox.status.F2OcuspFound = false;
        considerEquatorialPolarizationSwap();
        considerXslopeIsLeakage();
        return;
     }
     
     
     // Two small test areas, each 2 MHz wide: one at the X singularity, spanning half the center
     // height upward from the center height; one at the X slope's right end, 50 km below to 50 km
     // above its top.
     UpSlope xSlope = pox.xUpSlopes.getUpslope(pox.iUpslopeF2x);
     
     SearchArea area1 = new SearchArea();
     area1.setDataPassport(sl.SC.DP);
     area1.setRect_PhysUnits(sl.SC.DP.index_to_freq(pox.F2xCuspFitter.bestHyperbola.getSingularity()-2)
                             ,pox.f2centerspot.getPosition_km(),2,pox.f2centerspot.getPosition_km()*0.5);
        
     SearchArea area2 = new SearchArea();
     area2.setDataPassport(sl.SC.DP);
     area2.setRect_PhysUnits(xSlope.right_MHz,xSlope.top_km-50,2,100);
         
        // the x-slope may be just a leakage bleeding from the O-slope
     if( (xSlope.top_km+xSlope.bottom_km)/2  < pox.f2centerspot.getPosition_km()      // x-slope is not high up
      && oTraces.areAvailableWithin(area1) && xTraces.areAvailableWithin(area2)       // o- and x-traces are present in the area
      )
     {  pox.iUpslopeF2x = -1;
        // The X slope is dropped and the O upslope is looked for as if X had not been found.
        searchForF2oUpslope_F2xNotFound();
        return;
     }
     
   
     // The best position in iUpslopesInside is turned into an upslope index below.
     int iBestSlope = findBestF2oUpslope(iUpslopesInside, totalUpslopesInside);
     
     if(iBestSlope >= 0 ) 
     {  
       pox.iUpslopeF2o = iUpslopesInside[iBestSlope];
       // The O cusp counts as unique only when one candidate was in the area.
       pox.status.F2OcuspUnique = (totalUpslopesInside == 1);
     }
     else
     {  pox.status.F2OcuspFound = false;
     }
  }


   /**
    * Scores the given O upslopes and returns the position of the best one in iUpSlopes.
    */
   private int findBestF2oUpslope(int[] iUpSlopes, int howMany)
   {
     // Scores each upslope at the given positions and returns the position (not the upslope index)
     // of the best one; a single candidate returns 0 without scoring.
     if(howMany == 1) return 0;
     
     // Scores are plain integers that can go negative; example: +1 longest, -2 top below center
     // gives -1.
     int[] score = new int[howMany];

     for(int i=0; i<howMany; i++) score[i]=0;
     
     // score for the longest up-slope  
     int ibest = pox.oUpSlopes.findLongestByFrequency(iUpSlopes, howMany);
     score[ibest]++;
      
     // A slope whose top stays below the center spot height loses two points.
     for(int i=0; i<howMany; i++)  
     {  double slopeHeight = pox.oUpSlopes.getUpslope( iUpSlopes[i] ).top_km;
        double centerHeight = pox.f2centerspot.getPosition_km();
      
        if( slopeHeight < centerHeight)
        {
           score[i] -= 2;
        }
     }    
     
     // A slope whose bottom is higher than 1.5 times the center spot height loses a point.
     for(int i=0; i<howMany; i++)  
     {  double slopeHeight = pox.oUpSlopes.getUpslope( iUpSlopes[i] ).bottom_km;
        double centerHeight = pox.f2centerspot.getPosition_km() * 1.5;
      
        if( slopeHeight > centerHeight)
        {
           score[i]--;
        }
     }    
       
     
     // if f2 spot shares the o-channel trace with the candidate slope, then
     // that upslope is more worthy than any others
     
     if( pox.f2centerspot.oTrace != null )
     {
   	   // A slope on the same trace as the O center spot gains a point.
   	   for(int i=0; i<howMany; i++) 
   	    if( pox.oUpSlopes.getUpslope( iUpSlopes[i] ).trace == pox.f2centerspot.oTrace ) 
   	    {	// overlapping trace and upslope
            score[i] ++;
   	    }
     }
      
   	   
     // as last resort, give a score according to amplitude
     double amplitude;
     // The highest average amplitude gains a point; only strictly greater values replace the
     // leader, so if none is positive the first position gets it.
     double bestAmplitude = 0.0;
     ibest = 0;
     for(int i=0; i<howMany; i++)  
     {  amplitude = pox.oUpSlopes.getUpslope( iUpSlopes[i] ).getAverageAmplitude();
        if( amplitude > bestAmplitude )
        { bestAmplitude = amplitude;
          ibest = i;
        }
     }
     score[ibest]++;
     
     // With >=, the last position among equal scores is returned.
     ibest=0;
     for(int i=1; i<howMany; i++)
     {  if( score[i] >= score[ibest] ) ibest=i;
     }
     
     return ibest;
   }

   private void considerEquatorialPolarizationSwap()
   {

   }
   
   /**
    * Searches the O list in an area shifted right by half the gyrofrequency, in the X region, and
    * drops the X slope when an O slope found there is longer.
    */
   private void considerXslopeIsLeakage()
   {
      SearchArea f2oShifted = (SearchArea)pox.searchAreaUpslopeF2o.clone();
      // Shifting puts the area where the X slope would be if it were an O trace seen in the X
      // channel.
      f2oShifted.shiftRight(halfGyroFreq_pixels);
      
      int[] iUpslopesInside = new int[pox.oUpSlopes.getSize()];
      int totalUpslopesInside = 0;
          
      for(int i = 0; i < pox.oUpSlopes.getSize(); i++)
      {
         if( pox.oUpSlopes.getUpslope(i).size() < 3 ) continue;
         if( pox.oUpSlopes.getUpslope(i).isCompletelyOutside(f2oShifted) ) continue;
             // limit the repertoire to UpSlopes which are within the search area 

         iUpslopesInside[totalUpslopesInside++] = i;
      }
      
      // Nothing in the shifted area leaves the X slope as chosen.
      if(totalUpslopesInside == 0) return;
     
      int iBestSlope = findBestF2oUpslope(iUpslopesInside, totalUpslopesInside);
      
         // compare the alternative slope, found within the right-shifted O search area, with the X slope
      UpSlope oUpSlope = pox.oUpSlopes.getUpslope(iUpslopesInside[iBestSlope]); 
      UpSlope xUpSlope = pox.xUpSlopes.getUpslope(pox.iUpslopeF2x); 

      // Lengths are compared by stepwise length.
      double oLen = oUpSlope.stepwiseLength();
      double xLen = xUpSlope.stepwiseLength();
      
      if( oLen > xLen)
      {
         pox.iUpslopeF2x = -1;
         pox.iUpslopeF2o = iBestSlope;
      } 
      
      // Whatever the length comparison, the best slope found becomes the O upslope and the
      // uniqueness flag follows the candidate count.
      if(iBestSlope >= 0 ) 
      {  
        pox.iUpslopeF2o = iUpslopesInside[iBestSlope];
        pox.status.F2XcuspUnique = (totalUpslopesInside == 1);
      }
      else pox.status.F2OcuspFound = false;
   }
   
   
   /**
    * Without an X fit, the O area is the X area moved left by half the gyrofrequency.
    */
   private void searchForF2oUpslope_F2xNotFound()
   {  int[] iUpslopesInside;
      int totalUpslopesInside;
      
      // A clone is made so the X area is not moved too.
      pox.searchAreaUpslopeF2o = (SearchArea)pox.searchAreaUpslopeF2x.clone();
      pox.searchAreaUpslopeF2o.shiftLeft( halfGyroFreq_pixels);
      
      totalUpslopesInside = 0;
      iUpslopesInside = new int[pox.oUpSlopes.getSize()];
         
      for(int i = 0; i < pox.oUpSlopes.getSize(); i++)
      {
         if( pox.oUpSlopes.getUpslope(i).size() < 3 ) continue;
         if( pox.oUpSlopes.getUpslope(i).isCompletelyOutside(pox.searchAreaUpslopeF2o) ) continue;
         
         iUpslopesInside[totalUpslopesInside++] = i;
      }
      
      // No O upslope in the area leaves the O index and status unchanged.
      if(totalUpslopesInside == 0) return;
     
      int iBestSlope = findBestF2oUpslope(iUpslopesInside, totalUpslopesInside);
      
      if(iBestSlope >= 0 ) 
      {  
        pox.iUpslopeF2o = iUpslopesInside[iBestSlope];
        pox.status.F2OcuspUnique = (totalUpslopesInside == 1);
      }
      else pox.status.F2OcuspFound = false;
   }
   
   
   /**
    * Checks the O and X hyperbolas against the expected half-gyro separation and swaps, merges or
    * re-derives one of them when they disagree; returns true when one was changed.
    */
   private boolean fixInconsistentF2Cusps()
   {
      Hyperbola o, x;
      double hyperbolaSeparation, maxMismatch, referenceXforXhyperbola;
      int polarization;
      UpSlope oSlope;
      
      
      // Reset so a stale match from an earlier run is not reported.
      pox.status.F2CuspsMatch = false;
      
      
      // With exactly one fitter available the other is derived from it; with neither there is
      // nothing to fix.
      if( pox.F2oCuspFitter.isAvailable() || pox.F2xCuspFitter.isAvailable() ) 
      {  if( !pox.F2oCuspFitter.isAvailable() ) { makeF2oCuspFromF2x(); return true; }
         if( !pox.F2xCuspFitter.isAvailable() ) { makeF2xCuspFromF2o(); return true; }
      }
      else return false;                                 // nothing to do
      
      
      //
      //  Both cusp fitters are available - analyze
      //
      o = pox.F2oCuspFitter.bestHyperbola;
      x = pox.F2xCuspFitter.bestHyperbola;

      
      // Separation is measured just above the higher of the two weak-support heights, where both
      // hyperbolas have support.
      double separationTestY = Math.max(pox.F2xCuspFitter.getWeakSupportY(),pox.F2oCuspFitter.getWeakSupportY()) +2;
      
      hyperbolaSeparation = pox.F2xCuspFitter.bestHyperbola.getX(separationTestY) 
                          - pox.F2oCuspFitter.bestHyperbola.getX(separationTestY);
      
      
      // Allowed mismatch is a third of the half gyrofrequency but not below 3 pixels; example: 14
      // pixels gives 4.67, so separations from 9.33 to 18.67 count as a match.
      maxMismatch = ExtMath.greaterOf( halfGyroFreq_pixels/3.0, 3.0);
      
      if( Math.abs(hyperbolaSeparation - halfGyroFreq_pixels) <= maxMismatch )
      { pox.status.F2CuspsMatch = true;
        return false;  //<-- normal operation continues
      }
      
      Util.showMsg("F2 Hyperbolas mismatch");
      
      
      // F2CuspsAreSwapped swaps the fitters itself when it returns true; the separation test then
      // confirms the swapped distance fits.
      if( F2CuspsAreSwapped(hyperbolaSeparation) && Math.abs(-hyperbolaSeparation - halfGyroFreq_pixels) <= maxMismatch )
      {
         return true;
      }
      
      
      // Two hyperbolas on the same cusp are resolved inside F2CuspsAreSame.
      if( F2CuspsAreSame(hyperbolaSeparation) )
      {
         return true;
      }
      
      
      //  Swapping and same-cusp cases are ruled out: decide which hyperbola to keep
      
      if( pox.F2oCuspFitter.startXForFitting < pox.F2xCuspFitter.startXForFitting - halfGyroFreq_pixels
      )
      { referenceXforXhyperbola = pox.F2oCuspFitter.startXForFitting+halfGyroFreq_pixels;
      }
      else
      { referenceXforXhyperbola = pox.F2xCuspFitter.startXForFitting;
      }
     
      oSlope = pox.oUpSlopes.getUpslope(pox.iUpslopeF2o);
      
      // O is re-derived from X when the separation exceeds a full gyrofrequency, the O slope
      // starts more than 20 km below the center spot and X has more than 10 of relative weak
      // support at the reference X; example: O start 50, X start 80, 14 pixels makes the reference
      // 64, since 50 lies left of 66.
      if( hyperbolaSeparation > 2 * halfGyroFreq_pixels
         && (oSlope.bottom_km < pox.f2centerspot.getPosition_km()-20)     // bottom is below F2 peak
         && pox.F2xCuspFitter.getRelativeWeakSupportY(referenceXforXhyperbola) > 10
      )
      {  makeF2oCuspFromF2x();
         return true;
      }
      
      // -1 means neither is better and the mismatch stays; 0 keeps O and derives X, any other
      // value keeps X and derives O.
      polarization = pox.whichHyperbolaBetter();
      
      if(polarization == -1) 
      { Util.showMsg("Could not derive which one is better");
        pox.status.F2CuspMismatchFixed = false;
        return false;
      }
      
      if(polarization == 0 ) makeF2xCuspFromF2o();
      else makeF2oCuspFromF2x();
      
      return true;
      
   }


   /**
    * Replaces the O hyperbola with the X one moved left by half the gyrofrequency, then refits its
    * support points.
    */
   public void makeF2oCuspFromF2x()
   {  
      Util.showMsg("O hyperbola is now derived from X hyperbola");
      
      pox.F2oCuspFitter.bestHyperbola.copy( pox.F2xCuspFitter.bestHyperbola );
      // A start of -1 after the shift is treated as no matching trace for the derived hyperbola.
      pox.F2oCuspFitter.shiftLeft(halfGyroFreq_pixels);
            
      if( pox.F2oCuspFitter.startXForFitting == -1 ) 
      { 
         Util.showMsg("...but derived O hyperbola does not fit available F2 trace");
         pox.F2oCuspFitter.setAvailable(false);
         pox.status.F2CuspMismatchFixed = false;
      }
      else
      {  pox.F2oCuspFitter.setAvailable(true);
         // Support points are recomputed with polarization code 3 under unipolarization and 0
         // otherwise.
         int polarization = pox.unipolarization ? 3 : 0; 
         pox.F2oCuspFitter.findSupportPoints( polarization ); 
      }

   }


   /**
    * Mirror of makeF2oCuspFromF2x: copies O into X and moves it right by half the gyrofrequency.
    */
   public void makeF2xCuspFromF2o()
     {  Util.showMsg("X hyperbola is now derived from O hyperbola");
      
      pox.F2xCuspFitter.bestHyperbola.copy( pox.F2oCuspFitter.bestHyperbola );
      pox.F2xCuspFitter.shiftRight(halfGyroFreq_pixels);
            
      // A start of -1 marks that the shifted hyperbola found no trace to fit.
      if(pox.F2xCuspFitter.startXForFitting == -1) 
      {
         pox.F2xCuspFitter.setAvailable(false);
         pox.status.F2CuspMismatchFixed = false;
      }
      else
      {  pox.F2xCuspFitter.setAvailable(true);
         
         int polarization = pox.unipolarization ? 3 : 1; 
         pox.F2xCuspFitter.findSupportPoints( polarization );  // validate the derived hyperbola against the trace
      }
   }


   
   /**
    *  Check whether the two cusp fitters have fitted swapped polarizations
    *  and swap them back if so.
    */
   private boolean F2CuspsAreSwapped(double hyperbolaSeparation)
   {
      // Only a negative separation (X left of O) can mean swapped fits.
      if( hyperbolaSeparation > 0 ) return false;
      
      // The check runs only up to 10 degrees magnetic latitude.
      if( sl.SC.DP.iriModel.getMagLatitude() > 10 ) return false;
      
      // Without unipolarization the swap is considered only for the three listed station codes.
      if( !pox.unipolarization 
         && !sl.SC.DP.station.getLoc().getUrsi().equals("JI91J")
         && !sl.SC.DP.station.getLoc().getUrsi().equals("CXM9B")
         && !sl.SC.DP.station.getLoc().getUrsi().equals("BVJ03")
        ) return false;
      
      Util.showMsg("Considering O/X fitting swap... ");
      
      // Swaps when the reversed separation is within a third of the half gyrofrequency; example:
      // 14 pixels accepts -9.33 to -18.67.
      if(Math.abs(-hyperbolaSeparation - halfGyroFreq_pixels) < halfGyroFreq_pixels/3 ) 
      {
         // A temporary fitter carries the X state during the three-way copy.
         CuspFitter tmpCusp = new CuspFitter();
         tmpCusp.init(sl); 
         
         tmpCusp.copy( pox.F2xCuspFitter );
         pox.F2xCuspFitter.copy( pox.F2oCuspFitter );
         pox.F2oCuspFitter.copy( tmpCusp );
         pox.status.F2CuspPolarizationsSwapped = true;
         return true;
      }
      return false;
   }



   
   
   /**
    *  Handles the case where both hyperbolas fit the same cusp.
    */
   private boolean F2CuspsAreSame(double hyperbolaSeparation)
   {
     // Decides which polarization a hyperbola shared by both fitters belongs to, by comparing
     // O-channel amplitude half a gyrofrequency to its left with the X-channel amplitude half a
     // gyrofrequency to its right.
     int polarization;
     CuspFitter tmpCusp;
     int startX;
     double strengthLeft, strengthRight, baseLeft, baseRight;
        
     // Only separations of at most 2 pixels count as the same cusp.
     if( Math.abs(hyperbolaSeparation) > 2 ) return false;
     Util.showMsg("Considering both hyperbola fit the same cusp");
         
     // -1 leaves the decision to the caller.
     polarization = pox.whichHyperbolaBetter();
     if(polarization == -1) return false;

      
      tmpCusp = new CuspFitter();
      tmpCusp.init(sl); 
      
      tmpCusp.copy( polarization == 0 ? 
                    pox.F2oCuspFitter : pox.F2xCuspFitter );
      // The better fitter's hyperbola is tested one half gyrofrequency to the left, on the O
      // channel.
      tmpCusp.shiftLeft( halfGyroFreq_pixels );
      
      // Amplitude is summed only over the last half gyrofrequency of the fitting range; example:
      // end 120, start 90, 14 pixels gives a start of 106.
      startX = ExtMath.greaterOf(tmpCusp.endXForFitting - (int)halfGyroFreq_pixels, tmpCusp.startXForFitting);
      strengthLeft = tmpCusp.sumCuspAmplitude( tmpCusp.bestHyperbola, startX, tmpCusp.endXForFitting, 0);
      tmpCusp.findSupportPoints(0);
      baseLeft = tmpCusp.getWeakSupportY();

      // Two half steps right puts the copy one half gyrofrequency to the right of the original,
      // tested on X (or on O under unipolarization).
      tmpCusp.shiftRight( 2*halfGyroFreq_pixels  );
      
      
      startX = ExtMath.greaterOf(tmpCusp.endXForFitting - (int)halfGyroFreq_pixels, tmpCusp.startXForFitting);
      strengthRight = tmpCusp.sumCuspAmplitude( tmpCusp.bestHyperbola, startX, tmpCusp.endXForFitting,
                                                pox.unipolarization ? 0 : 1 );
      
      tmpCusp.findSupportPoints( pox.unipolarization ? 0 : 1 );
      baseRight = tmpCusp.getWeakSupportY();
      
      // Equal strengths fall back on the fitters' overall scores.
      if( strengthRight == strengthLeft )
      {  if(pox.oscore > pox.xscore ) makeF2xCuspFromF2o();
         else makeF2oCuspFromF2x();
      }
      else if( strengthRight > strengthLeft )
      {  if(pox.xscore - pox.oscore > 2) 
         { pox.F2oCuspFitter.copy(pox.F2xCuspFitter);
           if(pox.unipolarization) pox.iUpslopeF2o = pox.iUpslopeF2x; 
         }
         makeF2xCuspFromF2o();
      }
      else
      {  if(pox.oscore - pox.xscore > 2) 
         { pox.F2xCuspFitter.copy(pox.F2oCuspFitter);
           if(pox.unipolarization) pox.iUpslopeF2x = pox.iUpslopeF2o; 
         }
         makeF2oCuspFromF2x();
      }
      
     
      return true;
   }



   
   /***************************************************************************
    *                                                                         *
    *              B A S E L I N E     C O M P U T A T I O N                  *
    *                                                                         *
    **************************************************************************/
   private void buildBaseline()
   {
      // A new empty baseline is made each time; it stays empty if no cusp fit exists, which ends
      // the run in nextStep.
      pox.baseline = new Trace(sl,0);
      
      if( !pox.F2oCuspFitter.isAvailable() && !pox.F2xCuspFitter.isAvailable() )
      {
         pox.status.baselineFound=false;
         return;
      }
      
      // Baseline assembly reads the O traces.
      setActivePolarization(0);
      
      addTracesToBaseline();
      
      pox.baseline.calcAllProperties();
      
      // E points are removed after all traces are merged, then the lowest point is located.
      removeElayerFromBaseline();
      find_hmin_baseline();
      
   }
   
   /**
    * Sets the cusp height cutoff, adds the F2 cusp trace, then offers the remaining traces best
    * first.
    */
   private void addTracesToBaseline()
   {
   	  double f2centerY, solidY, shootoutCutoff;
   	  double factor, extraCheckY;
   	  double magLat;
      
   	  // The cutoff starts at the highest weak-support Y or last upslope Y of the two fitters.
   	  yCutoffCuspsF2 = ExtMath.greaterOf( pox.F2oCuspFitter.getWeakSupportY(), 
   			                              pox.F2xCuspFitter.getWeakSupportY() );
   	  
   	  yCutoffCuspsF2 = ExtMath.greaterOf(yCutoffCuspsF2, pox.F2oCuspFitter.getLastUpslopeY() );
   	  yCutoffCuspsF2 = ExtMath.greaterOf(yCutoffCuspsF2, pox.F2xCuspFitter.getLastUpslopeY() );
   	  
   	  
   	  // The center spot's top Y from either polarization, whichever is higher.
   	  f2centerY = pox.f2centerspot.oBoundary.getMaxY();
   	    
   		f2centerY = ExtMath.greaterOf(f2centerY, pox.f2centerspot.xBoundary.getMaxY());
   	  
   	  magLat = sl.SC.DP.station.getLatitude();
   	  factor = Math.abs(magLat) < 20 ? 3 : 2.5;      // the largest for equatorial 
   	  // Example: center top Y 100 gives 300 within 20 degrees latitude and 250 elsewhere.
   	  shootoutCutoff = f2centerY * factor;
   	  
   	  solidY = ExtMath.greaterOf(pox.F2oCuspFitter.getStrongSupportY(), pox.F2xCuspFitter.getStrongSupportY());
   	  extraCheckY = ExtMath.greaterOf(shootoutCutoff, solidY);
   	  
   		// The cutoff is capped at the larger of that value and the strongest support; example:
   		// weak 320, shootout 300, strong 250 gives 300.
   		yCutoffCuspsF2 = ExtMath.smallerOf(yCutoffCuspsF2, extraCheckY);
			  
   	   
   	  
   	  // No cusp trace means no baseline is built from the other traces.
   	  if( !addF2Cusp() ) return;
      
      
      // Each offered trace is removed from the pile whether or not it was accepted, so the loop
      // always ends.
      while(traces.getSize() > 0)
      {
        int bestCandidate = traces.bestCandidate();
        addTraceToBaseline(bestCandidate);
        traces.removeTrace(bestCandidate);
   	  }
     pox.baseline.calcAllProperties();
     
     // An empty result is recorded as no baseline.
     if(pox.baseline.size() == 0) pox.status.baselineFound = false;
   	
   }
   
   
   /**
    * Adds the O cusp to the baseline, glued to its upslope trace when possible and otherwise as a
    * synthetic trace drawn from a hyperbola; returns false only when no acceptable O cusp exists.
    */
   private boolean addF2Cusp()
   { UpSlope  f2oUpslope = null;
     
     // The branches below run only when the O fitter holds a hyperbola.
     if( pox.F2oCuspFitter.isAvailable() ) 
 		{
         if(pox.iUpslopeF2o != -1)
         {   f2oUpslope = pox.oUpSlopes.getUpslope(pox.iUpslopeF2o); 
         	 
            Trace fullTrace = f2oUpslope.trace; 
            int startXhyperbolaInTrace = 0;
            int cutXhyperbolaInTrace=0;
            
            // Glue result is kept in status because later trimming in cutFlayerTip checks it.
            pox.status.F2OCuspHyperbolaFitsTrace = pox.F2oCuspFitter.glueCuspToTrace( fullTrace, yCutoffCuspsF2, MAX_Y_ADJUSTMENT_CUSP_FIT);  
            
            // When glued, the trace from the upslope start onward forms the cusp part, and
            // everything before it stays on the trace.
            if( pox.status.F2OCuspHyperbolaFitsTrace)
            {
               startXhyperbolaInTrace = f2oUpslope.iLeft;
               cutXhyperbolaInTrace = f2oUpslope.iLeft-1;
            }
            else
            {   if( (pox.status.F2CuspMismatchFixed 
            		 && pox.F2xCuspFitter.getWeakSupportY()-pox.F2xCuspFitter.getBaseY() > GOOD_HYPERBOLA_SUPPORT
            		)
            	 || (pox.status.F2CuspsMatch 
            	    && pox.F2oCuspFitter.getWeakSupportY()-pox.F2oCuspFitter.getBaseY() > GOOD_HYPERBOLA_SUPPORT 
            	)
               )
               {
                 // A well-supported matched or fixed hyperbola is drawn as a trace starting half a
                 // gyrofrequency left of the X fit start.
                 fullTrace = pox.F2oCuspFitter.getCuspAsTrace( (int)(pox.F2xCuspFitter.startXForFitting-halfGyroFreq_pixels)
                                                               , pox.F2oCuspFitter.endXForFitting
                                                               , 0);
                                                       
                 startXhyperbolaInTrace = 0;
                 cutXhyperbolaInTrace = f2oUpslope.trace.getIndexForX(fullTrace.firstX())-1;
               }
               else
               { pox.status.F2OcuspFound = false;
                 return false;
               }
            } 
            
            
            // Copies the cusp points into a fresh trace for the baseline.
            int length = fullTrace.size() - startXhyperbolaInTrace;
            Tracel[] newTracelList = new Tracel[length];
            for(int i=0; i<length; i++)
            {
               newTracelList[i]=fullTrace.tracels[startXhyperbolaInTrace+i];
            }
            
            Trace cuspTrace = new Trace(sl,0,newTracelList);
            pox.baseline.addTrace(cuspTrace);
            
          // If more than two points remain before the cusp, the trace is cut to them so its lower
          // part can still join the baseline; otherwise the trace is removed.
          if(cutXhyperbolaInTrace > 2)
          {
             f2oUpslope.trace.rightTrim(cutXhyperbolaInTrace);
             f2oUpslope.trace.trim();
             f2oUpslope.trace.calcAllProperties();
          }
          else                  
          { oTraces.removeTrace(f2oUpslope.trace);
          }
            
         }   
         else                   // no O upslope: derive the O cusp from the X one if it is well supported
         {  pox.status.F2OCuspHyperbolaFitsTrace = false;
            
           // With no O upslope, the O hyperbola is drawn only if the X fit has strong enough
           // support.
           double base = pox.F2xCuspFitter.getBaseY();
 			
           // Example: weak support Y 160 and base Y 130 differ by 30, above 25.
           if( pox.F2xCuspFitter.getWeakSupportY()-base > GOOD_HYPERBOLA_SUPPORT)

           {  int x1 = (int)(pox.F2xCuspFitter.startXForFitting-halfGyroFreq_pixels);
              int x2 = (int)(pox.F2xCuspFitter.endXForFitting-halfGyroFreq_pixels);
              
              x1 = ExtMath.greaterOf(x1,0);
              x2 = ExtMath.greaterOf(x2,0);
              // The end is pulled left until the hyperbola lies at or below the cutoff height.
              for( ;x2 > x1 && pox.F2oCuspFitter.bestHyperbola.getY(x2)>yCutoffCuspsF2; x2--) { }
             
              pox.baseline.addTrace(  pox.F2oCuspFitter.getCuspAsTrace(x1,x2, 0) );
           
           } 
 				    
         }
         
 		}
 				 
 		
 		// A trace ending more than a quarter gyrofrequency beyond the baseline's end is flagged as
 		// leftover above foF2; the method still returns true.
 		if( pox.baseline.size() > 0 && !pox.unipolarization )
 		{  Trace trace;
 		 
 		   for(int i = 0; i < traces.getSize(); i++)
 		   { trace = oTraces.getTrace(i);
 		     if( trace.size() <= 0 ) continue;
 		     if( trace.lastX() > pox.baseline.lastX() + pox.halfGyroFreq_pixels*0.5 )
 		     {  pox.status.leftoverTracesAboveFoF2 = true;
 		        return true;
 		     }
 		   }
 		}
 		
 
   	
   	return true;
   	
   }

   
   /**
    * Offers one O trace to the baseline: it is placed left of it, spliced at its start, or
    * inserted into a gap, depending on how it overlaps.
    */
   private void addTraceToBaseline(int traceIndex)
   {
     int i,iLast,traceX4Overlap, maxOverlapX;
     double leftFreq,rightFreq,traceYatOverlap, baselineYatOverlap, maxJumpY;
      
   	 Trace trace = oTraces.getTrace( traceIndex );
   	 
   	 
   	 // The first trace only starts the baseline if it reaches above 110 km.
   	 if( pox.baseline.size() == 0)
   	 { if( trace.heightMax > 110 ) 
   	   {  pox.baseline.addTrace(trace);
   	   }
   	   return;
   	 }

   	 
   	 // check if it's old rubbish already covered by F2 Cusp fitting
   	 
   	 if( trace.firstX() > pox.baseline.lastX()) return;
   	 
   	 // Traces starting far above the baseline's end (more than 1.5 times its Y) are rejected.
   	 if( trace.firstY() > pox.baseline.lastY()*1.5 ) return;
   	 
   	 // A trace with no nonzero point, or ending below the top of the E fit, is ignored.
   	 iLast = trace.getIndexOfTheLastNonZero();
   	 if( iLast == -1) return;
   	 
   	 if( eFitter.trace != null )
   	 { if(trace.getHeight_km(iLast) < eFitter.trace.heightMax )  return;
   	 }   
   	 
   	 // trace lies fully to the left of the baseline
   	 if( trace.lastX() < pox.baseline.firstX() )
   	 { 
       // A trace left of the baseline whose last Y exceeds twice the baseline's first Y is
       // rejected when it ends within 4 columns of it; example: first Y 100, last Y 210, gap 3.
       if( trace.lastY() - pox.baseline.firstY() > pox.baseline.firstY() )
       { if( pox.baseline.firstX()-trace.lastX() < 4) return; // too high a jump close to the baseline start
       }
        
      { pox.baseline.addTrace(trace);
      }
   	   return;
   	 }
   	 
     // Index on the trace of the baseline's first column; a positive value means the trace runs
     // into the baseline's start.
     traceX4Overlap = trace.getIndexForX( pox.baseline.firstX() );
     if(traceX4Overlap > 0)          // trace overlaps the start of the baseline
     {  
        // The center spot's own trace, with at least 15 points, is accepted regardless of overlap
        // and flagged.
        if( trace.size()>=15 && pox.f2centerspot.oTrace == trace)         // traces overlap at f2 centerspot 
        {
    	  pox.status.baselineOverlaps = true;
        }
        else
        { maxOverlapX =  (pox.status.spreadLevel == 2) ? 6 : 4;
          
          // The overlap may run at most 4 points (6 at spread level 2) and jump at most 8 (12) in
          // Y; an overlap under 2 points allows 2 more.
          traceYatOverlap = trace.getY( traceX4Overlap );
          baselineYatOverlap = pox.baseline.getY(0);
          maxJumpY = (pox.status.spreadLevel == 2) ? 12 : 8;

           // allow a larger jump when the overlap is short
          if((trace.size()-1 - traceX4Overlap) < 2) maxJumpY += 2;

          // Example: 3 overlapping points with Y 150 against 160 pass at spread level 0.
          if( trace.size()-1 - traceX4Overlap  > maxOverlapX 
              || Math.abs(baselineYatOverlap-traceYatOverlap) > maxJumpY
          ) return;
        }  
        
        // The overlapping tail is cut off before the trace joins the baseline.
        trace.rightTrim(traceX4Overlap-1);
        pox.baseline.addTrace(trace);
        
        pox.baseline.calcAllProperties();
        
     	return; 
     }
     
     
     
     
     // Remaining case: the trace starts within the baseline's frequency span.
     leftFreq = trace.getX(0);
 	 rightFreq = trace.lastX();
 	   
 		
 	   // a baseline point within the trace's frequency span means the trace is already covered
 	   for(i = 0; i < pox.baseline.size(); i++)
         if( pox.baseline.getX(i) <= rightFreq && pox.baseline.getX(i) >= leftFreq )
         {
           return;
         }
         
 		
 	  // Merged list sized for both point lists; points are cloned so baseline and trace do not
 	  // share them.
 	  Tracel[] mergedTrace = new Tracel[ pox.baseline.size() + trace.size() ];
 	
 	  // insertion point: the first baseline point to the right of 'leftFreq'
 	  for(i = 0; i<pox.baseline.size(); i++) if(pox.baseline.getX(i) > leftFreq) break; 

 	  // The trace's points go in before the first baseline point right of its start, keeping X
 	  // order.
 	  int len = trace.size();
 	
 	  int j;
      	  
 	  for(j = 0; j < i; j++)
 	   mergedTrace[j] = (Tracel)pox.baseline.tracels[j].clone();
 	   
 	   
 	  for(j = 0; j < len; j++)
 	    mergedTrace[j+i] = (Tracel)trace.tracels[j].clone();
 	  
 		
 	  for(j = i; j<pox.baseline.size(); j++)
 	   mergedTrace[j+len] = (Tracel)pox.baseline.tracels[j].clone();
 		
 	  // The merged list replaces the baseline's points.
 	  pox.baseline.setTracels( mergedTrace );
   }
   

   /**
    * Removes baseline points up to foE and any zero-amplitude run after it.
    */
   private void removeElayerFromBaseline()
   { int i;
     
     if( !eFitter.isAvailable() ) return;
      
     // Only an index above 0 trims; 0 or -1 leaves the baseline untouched.
     i = pox.baseline.getIndexForFreq( eFitter.foE_MHz);
      // The cut is moved forward past zero-amplitude points so the baseline begins on a measured
      // point.
      if( i > 0)
      {  for(; pox.baseline.getAmplitudeValue(i) <= 0; i++) ;
         pox.baseline.leftTrim(i);
      }

   }
   
   
   // Es is too strong when the F baseline does not extend well above foEs (5: foEs, 8: foE)
   private void checkEsBlanketing()
   {
   	// Without foEs there is nothing to check.
   	if( !sl.SC.isAvailable(CH.FOES) ) return;
   	
   	// The check is skipped when foEs is at most twice a known foE.
   	if( sl.SC.isAvailable(CH.FOE) && sl.SC.get(CH.FOES) <= sl.SC.get(CH.FOE)*2 )
   		return;
   	
   	// Example: foEs 6 MHz, foE 2.5 MHz; the baseline reaching only 7.5 MHz, below 8, marks Es as
   	// too strong.
   	if(pox.baseline.freqMax < sl.SC.get(CH.FOES) + 2) pox.status.sporadicLayerTooStrong = true;
    return;
   }
   
   
   
   /***************************************************************************
    *                                                                         *
    *              f 2 / f 1         search    a n d      f i t                *
    *                                                                         *
    **************************************************************************/
   /**
    *   Find inflection points and record alpha-tangence and other 
    *   characteristics for each of them
    */
   
   private void findAllInflections()
   {
   	// Points are found first, then angles computed, then gaps tested, each on the current
   	// baseline.
   	pox.baselineInflections.findAllInflectionPoints(pox.baseline);
   	
   	pox.baselineInflections.calculateAlphaAngles();
   	
   	pox.baselineInflections.testBaselineGaps(pox.baseline);
   	
   	return;
   }
   
   
   /**
    * Applies the same filters to both hard and soft points before choosing F1; the hard list is
    * preferred when choosing.
    */
   private void findF1()
   {
   	removeMinorInflectionPoints(pox.baselineInflections.softPoints);
   	removeMinorInflectionPoints(pox.baselineInflections.hardPoints);
   	
   	removeInflectionsCloseToFoF2(pox.baselineInflections.hardPoints);
   	removeInflectionsCloseToFoF2(pox.baselineInflections.softPoints);
   	
   	removeInflectionsCloseToFstart(pox.baselineInflections.hardPoints);
   	removeInflectionsCloseToFstart(pox.baselineInflections.softPoints);
   	
   	removeInflectionsWithHigherLeftLayer(pox.baselineInflections.hardPoints);
   	removeInflectionsWithHigherLeftLayer(pox.baselineInflections.softPoints);
   	
   	// Selection reads the filtered lists; hmin is recomputed afterwards.
   	selectF1Point();
   	
   	find_hmin_baseline();
   	
   	return;
   }
   
    
 
   /**
    * Removes in place, advancing the index only when a point is kept so no point is skipped.
    */
   private void removeMinorInflectionPoints(Vector points)
   {
   	int i=0;
   	TraceInflectionPoint tip;
   	
   	while(i < points.size())
   	{  tip = (TraceInflectionPoint)points.elementAt(i);
   	 
   	   if( tip.alphaAngle<FOF1_MINIMUM_ALPHA ) points.removeElementAt(i);
   	   else i++;
   	}
   	
   	return;
   }

   
   
   /**
    * Drops inflections at or after two pixels before the O cusp's glue point, and those among the
    * baseline's last four points (example: size 30 drops indices 26 to 29).
    */
   void removeInflectionsCloseToFoF2(Vector points)
   {
   	TraceInflectionPoint tip; 
   	int i = 0;
   	double x;
   	  
   	while(i<points.size())
   	{  tip = (TraceInflectionPoint)points.elementAt(i);
   	 
   	   
   	   x = pox.baseline.getX(tip.getIndex());
      // The glue point test applies only when glueX is positive.
      if(pox.F2oCuspFitter.glueX > 0 && x >=  pox.F2oCuspFitter.glueX-2)
       { points.removeElementAt(i);
       }
       else if(tip.getIndex() > pox.baseline.size()-5)
       { points.removeElementAt(i);
       }
       else i++;
      
   	}
   	
   	return;
   }
   
   
   /**
    * Keeps an inflection only when the lowest point left of it lies at least 2 below the lowest
    * point right of it.
    */
   void removeInflectionsWithHigherLeftLayer(Vector points)
   {
   	TraceInflectionPoint tip; 
   	int i = 0;
   	int tipIndex, j;
   	double minYleft, minYright;
   	
   	while(i < points.size())
   	{  tip = (TraceInflectionPoint)points.elementAt(i);
   	   
   	   tipIndex = tip.getIndex();
   	   // Both minima start at the inflection's own height, so neither exceeds it.
   	   minYleft = minYright = pox.baseline.getY(tipIndex);
   	   
   	   // 1. find the lowest point to the left of the tip
   	   for(j=0; j < tipIndex - 1; j++)
   		   if(pox.baseline.getY(j) < minYleft) minYleft = pox.baseline.getY(j);
   		   
   	   // 2. compare to the lowest to the right
   	   for(j = tipIndex+1; j<pox.baseline.size(); j++)
   		   if(pox.baseline.getY(j) < minYright)  minYright = pox.baseline.getY(j);
   		   
   	   // Example: left minimum 200, right 230 keeps it; 220 and 221 removes it, since 220 > 219.
   	   if( minYleft > minYright-2 ) 
   	   { 
 		   points.removeElementAt(i);
 		   continue;
   	   }  
   	   
   	   i++; 
   	}
   	
   	return;
   }
   
   
   /**
    * Drops inflections too close to the baseline's start: the first four points, and short early
    * rises.
    */
   void removeInflectionsCloseToFstart(Vector points)
   {
	   	TraceInflectionPoint tip; 
	   	int i = 0;
	   	int tipIndex;
	   	double topY, bottomY, foEEp_MHz, hminFY;
	   	
	   	
	   	while(i < points.size())
	   	{  tip = (TraceInflectionPoint)points.elementAt(i);
	   		
	      tipIndex = tip.getIndex();
	      
	      foEEp_MHz = sl.SC.DP.iriModel.getFoEP();
	   	  
	      // Indices below 4 are always removed.
	      if( tipIndex < 4 ) points.removeElementAt(i);
	      else
	      {
	      	   topY = pox.baseline.getY(tipIndex);
	      	   bottomY = pox.baseline.firstY();
	      	   hminFY = pox.baseline.getY(pox.ihmin_baseline);
	      	   
	      	   // Also removed: indices under 10 within the first quarter that rise less than 8
	      	   // above the first point, and indices under 15 when the baseline starts within 0.5
	      	   // MHz of the model foE and below the hmin point.
	      	   if( 
	      		   (tipIndex < 10 && tipIndex < pox.baseline.size()/4 && topY - bottomY < 8 ) 
	    		   || (tipIndex < 15 && pox.baseline.freqMin - foEEp_MHz < 0.5 && bottomY < hminFY )
	    		 )
	    	  {
	      	      points.removeElementAt(i);
	      		  continue;
	    	  }  
	    	  i++; 
	      }
	   	}

	   	
	   	return;
	}
   
   
   /**
    * Hard inflections are tried first; soft ones only when no hard point qualifies.
    */
   private void selectF1Point()
   {
	   pox.ifoF1_baseline = searchInflectionsForF1( pox.baselineInflections.hardPoints);
	   
	   if(pox.ifoF1_baseline != -1) return;
	   
	   pox.ifoF1_baseline = searchInflectionsForF1( pox.baselineInflections.softPoints );
	   
   }
   
   
   /**
    * Picks the inflection whose frequency to foE ratio is closest to the expected foF1/foE ratio
    * and returns its baseline index, or -1.
    */
   private int searchInflectionsForF1(Vector inflections)
   { int foF2inflectionIndex, iBest;
     double foF2,ratio,minDeviation,deviation, foE, foFofE;
     
     if(inflections.size() == 0) return -1;
      
     iBest = 0;
     
     minDeviation = Double.MAX_VALUE;
      
     // Expected ratio is 2 when the model has no foF1; example: foF1p 4.5 and foEp 3 give 1.5.
     foFofE = (foF1p_MHz == IRIModel.NO_FOF1) ? 
    		   2 : foF1p_MHz / foEp_MHz;
   	 
     // The fitted foE is used when available, else the predicted one.
     foE = eFitter.isAvailable() ? eFitter.foE_MHz : foEp_MHz;
     
     for(int i = 0; i < inflections.size(); i++)
     {
        TraceInflectionPoint tip = (TraceInflectionPoint)inflections.elementAt(i);
        foF2inflectionIndex = tip.getIndex();
        
          foF2 = pox.baseline.getFrequency_MHz(foF2inflectionIndex);
          ratio = foF2/foE;
          
          
          // Example: an inflection at 4.8 MHz over foE 3.1 gives 1.548, a deviation of 0.048 from
          // 1.5.
          deviation = Math.abs(ratio - foFofE);
          if(deviation < minDeviation)
          { minDeviation=deviation;
            iBest = i;
          }
       }
       
       // A best deviation over 2 means no inflection is taken as F1.
       if(minDeviation > MAXIMUM_DEVIATION_FROM_FOF1_OVER_FOE) return -1;
       
       return ((TraceInflectionPoint)inflections.elementAt(iBest)).getIndex();
      
   }
   
   
   /**
    *  Splits the baseline into F1 and F2 layer traces at the selected F1 inflection.
    */
   private void makeF1andF2fromBaseline()
   {
      // Empty baseline leaves both layer fields untouched.
      if( pox.baseline.size() == 0 ) return;
      
      // With no F1 point the whole baseline is F2, and f1Layer keeps its earlier value.
      if( pox.ifoF1_baseline == -1 ) f2Layer = pox.baseline;
      else
      {  int iEndF1;
      
         // move left while the preceding points are higher
         for(iEndF1 = pox.ifoF1_baseline; iEndF1 > 0 && pox.baseline.getAmplitudeValue(iEndF1-1) != 0.0
                && pox.baseline.getY(iEndF1-1) > pox.baseline.getY(iEndF1); iEndF1--) { }
         
         // If the left walk did not move, the end of F1 moves right while heights rise, but not
         // past the lowest F2 point.
         if( iEndF1 == pox.ifoF1_baseline )
         {  int iYminF2 = iEndF1;
            for(int i = iEndF1+1; i < pox.baseline.size(); i++)
               if( pox.baseline.getY(i) < pox.baseline.getY(iYminF2) ) iYminF2 = i;
            
            // otherwise move right while the following points are higher, up to the F2 minimum
            for( ; iEndF1 < pox.baseline.size()-1 && pox.baseline.getAmplitudeValue(iEndF1+1) != 0.0
                   && pox.baseline.getY(iEndF1+1) > pox.baseline.getY(iEndF1) && iEndF1 < iYminF2; iEndF1++) { }
         }
         
         int iStartF2;
         // Zero-amplitude points between the layers are skipped: F2 starts after them and F1 ends
         // before them.
         for(iStartF2 = iEndF1; iStartF2 < pox.baseline.size() && pox.baseline.getAmplitudeValue(iStartF2) == 0.0; iStartF2++) { }
         for( ; iEndF1 > 0 && pox.baseline.getAmplitudeValue(iEndF1) == 0.0; iEndF1--) { }
         
         // A split landing on one point gives it to the side it fits; it goes to F2 when the next
         // point is higher, otherwise F1 ends one earlier.
         if( iStartF2 == iEndF1 )
         {  if( pox.baseline.getY(iStartF2+1) > pox.baseline.getY(iStartF2) ) iStartF2++;
            else iEndF1--;
         }
         
         // F2 is taken from the baseline before it is trimmed.
         f2Layer = pox.baseline.getTraceFromTail(iStartF2);
         // f1Layer is the baseline object itself, so the trim below also shortens pox.baseline.
         f1Layer = pox.baseline;
         f1Layer.rightTrim(iEndF1);
      }
      
      // Both layers are published to the content for display and later steps.
      pox.f2trace = f2Layer;
      pox.f1trace = f1Layer;
   }
   
   
   private void analyzeEFtransition()
   {
      // hmin is recomputed after the tip is cut, because findLostFminTip and later filters read
      // the trimmed baseline.
      cutFlayerTip();
      find_hmin_baseline();
      findLostFminTip();
   }
   
   
   /**
    *  Removes E region points from the start of the baseline.
    */
   private void cutFlayerTip()
   {
      // Trims E region points from the baseline start in two passes: leading measured points below
      // an E height limit, then a low run that ends in a height jump after missing points.
      int fLayerStartIndex = 0;
      // The limit is the Es bound, raised to 10 km above the E fit's last point when that is
      // higher.
      double upperLimit_km = ES_HEIGHT_BOUND;
      
      if( eFitter.isAvailable() )
         upperLimit_km = ExtMath.greaterOf(upperLimit_km, eFitter.getLastPoint_km() + 10.0);
      
      // leading measured points below the E limit are removed
      for( ; fLayerStartIndex < pox.baseline.size()
             && pox.baseline.physValueList[fLayerStartIndex].getY() < upperLimit_km
             && !pox.baseline.isInterpolated(fLayerStartIndex); fLayerStartIndex++)
      {
         // Each removed point is printed to standard output.
         System.out.println("remove " + pox.baseline.physValueList[fLayerStartIndex].getX() + " MHz, "
                            + pox.baseline.physValueList[fLayerStartIndex].getY() + " km, limit " + upperLimit_km);
      }
      
      // The extra leftTrim runs only when the O cusp was glued to its trace.
      if( fLayerStartIndex > 0 )
      {  pox.baseline.leftTrim(fLayerStartIndex);
         if( pox.status.F2OCuspHyperbolaFitsTrace ) pox.baseline.leftTrim();
      }
      
      // With fewer than two points left there is no transition to look for.
      if( pox.baseline.size() < 2 ) return;
      
      fLayerStartIndex = 0;
      // A baseline that already starts above the E-F bound needs no second pass.
      if( pox.baseline.physValueList[fLayerStartIndex].getY() > E_F_HEIGHT_BOUND ) return;
      
      // Frequencies are measured from the fitted foE, or from the baseline start without an E fit.
      double startFreq = eFitter.isAvailable() ? eFitter.foE_MHz : pox.baseline.freqMin;
      int emptyPointsCount = 0;
      fLayerStartIndex = 0;
      int referenceIndex = 0;
      
      // Stops before the last point so i+1 can be read.
      for(int i = fLayerStartIndex + 1; i < pox.baseline.size() - 1; i++)
      {
         double currentX = pox.baseline.getX(i);
         double previousX = pox.baseline.getX(i-1);
         
         // Frequency steps over one pixel count as missing points.
         if( currentX - previousX > 1.0 ) emptyPointsCount += (int)(currentX - previousX - 1.0);
         
         if( pox.baseline.isInterpolated(i) )
         {  emptyPointsCount++;
            // At the end of a run of missing points the height jump is measured from the last
            // measured point.
            if( !pox.baseline.isInterpolated(i+1) )
            {  double heightJump_km = pox.baseline.physValueList[i+1].getY()
                                      - pox.baseline.physValueList[referenceIndex].getY();
               
               // a height jump after a run of missing points marks the start of the F layer
               if(    emptyPointsCount >= 4 && heightJump_km > 15.0
                   || emptyPointsCount >= 3 && heightJump_km > 20.0
                   || emptyPointsCount >= 2 && heightJump_km > 35.0 )
               {
                  // && binds tighter than ||, so each clause pairs a count with a jump; example: 3
                  // missing points and a 25 km jump start F at the next measured point.
                  fLayerStartIndex = i + 1;
               }
            }
         }
         else
         {  emptyPointsCount = 0;
            // A measured point ends the run and becomes the new reference.
            referenceIndex = i;
            
            // The scan stops at a point at or above the E-F bound, the center spot height or
            // foF1p, or more than 0.75 MHz above the start.
            if(    pox.baseline.physValueList[i].getY() >= E_F_HEIGHT_BOUND
                || pox.baseline.physValueList[i].getY() >= pox.f2centerspot.getPosition_km()
                || pox.baseline.getFrequency_MHz(i) >= sl.SC.get(CH.FOF1P)
                || pox.baseline.getFrequency_MHz(i) - startFreq > EF_TRANSITION_WIDTH_MHZ )
            {
               break;
            }
         }
      }
      
      // Trimming repeats the first pass's rule for glued cusps.
      if( fLayerStartIndex > 0 )
      {  pox.baseline.leftTrim(fLayerStartIndex);
         if( pox.status.F2OCuspHyperbolaFitsTrace ) pox.baseline.leftTrim();
      }
   }

   
   /**
    *  Finds the index of the lowest baseline point.
    */
   void find_hmin_baseline()
   {
   		// Starts at 0 and scans up to the next-to-last point; strict < keeps the earliest of equal
   		// minima, and an empty baseline leaves 0.
   		pox.ihmin_baseline = 0;

   		for(int i = 1; i < pox.baseline.size()-1; i++ ) 
		{
   			if(pox.baseline.getY(i) < pox.baseline.getY(pox.ihmin_baseline) )
   			{ pox.ihmin_baseline = i;
   			}
   		}
   }



    /**
    * Sets the seed point and the search area for the F layer minimum frequency.
    */
   void findLostFminTip()
   {
      // Nothing to seed without a baseline.
      if( pox.baseline.size() == 0) return;
      
      // The seed is the baseline's first point.
      pox.fminFseedPoint.setTo( pox.baseline.getX(0), pox.baseline.getY(0) );
      
      double seed_MHz = pox.baseline.getFrequency_MHz(0);
      
      // The fitted foE is used when present, else the predicted one.
      double foE_MHz = eFitter.isAvailable() ? eFitter.foE_MHz : foEp_MHz;
      
      
      // A start within 0.05 MHz of foE gives a zero-size area at the seed; otherwise the area runs
      // from foE to the seed, from 10 km below it and 150 km tall.
      if( seed_MHz - foE_MHz < 0.05 )
      {  pox.searchAreaFminF.setRect_PhysUnits(seed_MHz,pox.baseline.getHeight_km(0),0,0);
      }   
      else 
      { pox.searchAreaFminF.setRect_PhysUnits( foE_MHz,pox.baseline.getHeight_km(0)-10,
                                          seed_MHz-foE_MHz,150);
      }    
      return;
   }

   
   
   //     ===========================================
   //     <<<<<<       f2f Spread       >>>>>>>>>>>>>
   //     ===========================================
   
   /**
    * Estimates the frequency spread by shifting the O hyperbola right and up
    * until the amplitude under it drops off.
    */
   public void calculateFoFrequencySpread() {
   	
    	// Needs an O hyperbola to measure spread against.
    	if(!pox.F2oCuspFitter.isAvailable()) return;
   	
   	// The FF fitter is reset, then given the O fit's hyperbola and range.
   	pox.cuspFitterFF.init(sl);
   	pox.cuspFitterFF.bestHyperbola.copy( pox.F2oCuspFitter.bestHyperbola );
   	pox.cuspFitterFF.startXForFitting = pox.F2oCuspFitter.startXForFitting;
   	pox.cuspFitterFF.endXForFitting = pox.F2oCuspFitter.endXForFitting;
   	
   	int startX = pox.cuspFitterFF.startXForFitting;
   	int newX = startX;
   	
   	// Reference amplitude along the unshifted O hyperbola on channel 0.
   	double maxSum = pox.cuspFitterFF.sumAmplitude( pox.cuspFitterFF.bestHyperbola, 0, 0);
   	
   	// A zero reference gives no spread and also avoids division by zero below.
   	if(maxSum == 0) return;
      
   	double sum=0, deltaX, deltaY, amplitudeDropRatio=0;
   	
   	deltaX = FF_SEARCH_STEP_X;
   	deltaY = sl.SC.DP.height_to_pixels(FF_SEARCH_STEP_KM);
   	
   	// Shifts right and up one step at a time until nothing is summed or the sum falls by 90
   	// percent.
   	do
   	{
   	  pox.cuspFitterFF.shiftRight(deltaX);
   	  newX += deltaX;
   	  pox.cuspFitterFF.shiftUp(deltaY);
   	  sum = pox.cuspFitterFF.sumAmplitude( pox.cuspFitterFF.bestHyperbola, 0, 0);   
   	  amplitudeDropRatio = (maxSum - sum) / maxSum;
   	}
   	while(sum > 0 && amplitudeDropRatio < 0.9 );
   	
   	// Example: 7 shifts is 7 pixels, which becomes MHz through pixels_to_freq.
   	pox.foFrequencySpread_MHz = sl.SC.DP.pixels_to_freq(newX - startX);
   	
   	return;
   }
   
   
   public void recalculateFxI()
   {
   	// Without an X fit, FF comes from the O spread when it is positive.
   	if( !pox.F2xCuspFitter.isAvailable() ) 
   	{  if(pox.foFrequencySpread_MHz > 0) 
   	   { sl.SC.set(CH.FF, pox.foFrequencySpread_MHz, 0);
   	     pox.status.freqSpreadFFfromOdata = true;
   	   }
   	   return;
   	}
   	
   	// Same stepwise search as the O spread, on the X hyperbola and channel 1.
   	pox.cuspFitterFF.init(sl);
   	pox.cuspFitterFF.bestHyperbola.copy( pox.F2xCuspFitter.bestHyperbola );
   	pox.cuspFitterFF.startXForFitting = pox.F2xCuspFitter.startXForFitting;
   	pox.cuspFitterFF.endXForFitting = pox.F2xCuspFitter.endXForFitting;
    
   	int startX = pox.cuspFitterFF.startXForFitting;
   	int newX = startX;
   	
   	// With maxSum of zero the ratio is NaN, the loop test is false and the loop stops after one
   	// shift.
   	double maxSum = pox.cuspFitterFF.sumAmplitude( pox.cuspFitterFF.bestHyperbola, 0, 1);
      
   	double sum, deltaX, deltaY, amplitudeDropRatio=0;
   	
   	deltaX = FXI_SEARCH_STEP_X;
   	deltaY = sl.SC.DP.height_to_pixels(FXI_SEARCH_STEP_KM);
   	
   	do
   	{
   	  pox.cuspFitterFF.shiftRight(deltaX);
   	  newX += deltaX;
   	  pox.cuspFitterFF.shiftUp(deltaY);
   	  sum = pox.cuspFitterFF.sumAmplitude( pox.cuspFitterFF.bestHyperbola, 0, 1);   
   	  amplitudeDropRatio = (maxSum - sum) / maxSum;
     }
   	while(sum > 0 && amplitudeDropRatio < 0.9);
   	
   	// The last step, which crossed the threshold, is not counted; example: 5 shifts give 4 pixels.
   	double addedForSpread_MHz = sl.SC.DP.pixels_to_freq(newX - startX - (int)deltaX );
    	
   	// Negative widths are clamped to zero.
   	if(addedForSpread_MHz < 0) addedForSpread_MHz = 0;
   	
   	// The X hyperbola's last frequency below the cusp cutoff, set during the baseline step.
   	double fxF2_MHz = sl.SC.DP.index_to_freq( pox.F2xCuspFitter.getLastX(yCutoffCuspsF2));
    	
    	
   	// fxI is that frequency plus the X spread.
   	sl.SC.set( CH.FXI, addedForSpread_MHz + fxF2_MHz, 0);
   	
   	
   	// FF is the larger of the X and O spreads, and the flag records that the O value was used.
   	double ff = ExtMath.greaterOf(addedForSpread_MHz, pox.foFrequencySpread_MHz);
   	sl.SC.set(CH.FF, ff, 0);
   	pox.status.freqSpreadFFfromOdata = ff > addedForSpread_MHz;

   	return;
   }
   
   
   public void calculate_fbEs()
   {
   	double fminF, foEs, fminEs;
   	
   	// Needs both Es and F characteristics.
   	if( !(sl.SC.Es() && sl.SC.F()) ) return;
    	
   	fminF = sl.SC.get(CH.FMINF);
   	foEs = sl.SC.get(CH.FOES);
   	
   	fminEs = sl.SC.get(CH.FMINES);
   	
   	// fbEs is set only when F starts below foEs and Es starts below F.
   	if(fminF < foEs && fminEs < fminF )
   	{   double foE;
   		foE =  sl.SC.get(CH.FOE);
    	   
   	  // Example: fminF 3.0, foE 2.7 differ by 0.3, above 0.2, so fbEs becomes 3.0.
   	  if( foE == 999.9 || fminF - foE > MINIMUM_ES_BLANKETING_MHZ)
   	  { sl.SC.set(CH.FBES, fminF, 0);
   	  }
   	}
   }
   
   
   
   /***************************************************************************
    *                                                                         *
    *              G E T T E R S   &                                          *
    *              S T A T I C     M E T H O D S                              *
    *                                                                         *
    **************************************************************************/
   
   @Override public Content getOutputContent()
   { return pox;
   }

   /**
    * Exposes the center spot, for example for display.
    */
   public F2CenterSpot getF2CenterSpot()
   { return pox.f2centerspot; 
   }
   
   @Override
   public String getStepFullName(int number)
   {
	// Labels indexed by step number; 10 and any other number fall to the default text, which shows
	// the current stepNumber, not the argument.
	switch(number)
   	{
	case 0: return "F2 Center Spot located; upward-slope sections found";
   		
   	case 1: return "Initial F cusp fitting";
           	
   	case 2: return "F cusp refitting redone";
   		
   	case 3: return "F layer baseline";
   		
   	case 4: return "E-F transition analysis and search for baseline inflections";
   		
   	case 5: return "Baseline inflections cleaning";
   		
   	case 6: return "F1 layer analysis";
   		
   	case 7: return "Final VI trace analysis with confidence "  + pox.status.getConfidenceScore() + "%" ;

   	case 8: return "NHPC profile computation";
   		
   	case 9: return "Oblique ionogram traces synthesized for calculated ground distance D="
                 + obliqueTraceBuilder.distance_km+" km" ;
      
   	}
   	
   	return "Unknown Classification Step "+stepNumber;
   }

   /**
    * Loads settings into all three fitters and both uncertainty sets, each key keeping the current
    * value or 0 as its default.
    */
   @Override public void setAlgorithmParameters(StrictProperties properties)
   {
	   // One FitQualityAlgorithm key sets all three fitters.
	   pox.F2oCuspFitter.fitQualityAlgorithm 
      	 = properties.get( "FitQualityAlgorithm", pox.F2oCuspFitter.fitQualityAlgorithm);
      pox.F2xCuspFitter.fitQualityAlgorithm 
         = properties.get( "FitQualityAlgorithm", pox.F2xCuspFitter.fitQualityAlgorithm);
      pox.cuspFitterFF.fitQualityAlgorithm  
         = properties.get( "FitQualityAlgorithm", pox.cuspFitterFF.fitQualityAlgorithm);
      
      
      pox.F2oCuspFitter.anchorSelectionAlgorithm  
         = properties.get( "AnchorPointSelectionAlgorithm", pox.F2oCuspFitter.anchorSelectionAlgorithm);
      pox.F2xCuspFitter.anchorSelectionAlgorithm  
         = properties.get( "AnchorPointSelectionAlgorithm", pox.F2xCuspFitter.anchorSelectionAlgorithm);
      pox.cuspFitterFF.anchorSelectionAlgorithm 
         = properties.get( "AnchorPointSelectionAlgorithm", pox.cuspFitterFF.anchorSelectionAlgorithm);
      
      // Both uncertainty sets share the same applyUncertainties switch.
      pox.uncertainties.setAvailable( properties.get( "applyUncertainties", false) );
      pox.uncertainties.foF2upperDelta   = properties.get("foF2upperDelta", 0.0);
      pox.uncertainties.foF2lowerDelta   = properties.get("foF2lowerDelta", 0.0);
      pox.uncertainties.foF1upperDelta   = properties.get("foF1upperDelta", 0.0);
      pox.uncertainties.foF1lowerDelta   = properties.get("foF1lowerDelta", 0.0);
      pox.uncertainties.foEupperDelta    = properties.get("foEupperDelta", 0.0);
      pox.uncertainties.foElowerDelta    = properties.get("foElowerDelta", 0.0);
      
      
      pox.uncertainties_lowACL.setAvailable( properties.get( "applyUncertainties", false) );
      pox.uncertainties_lowACL.foF2upperDelta   = properties.get("foF2upperDelta_lowACL", 0.0);
      pox.uncertainties_lowACL.foF2lowerDelta   = properties.get("foF2lowerDelta_lowACL", 0.0);
      pox.uncertainties_lowACL.foF1upperDelta   = properties.get("foF1upperDelta_lowACL", 0.0);
      pox.uncertainties_lowACL.foF1lowerDelta   = properties.get("foF1lowerDelta_lowACL", 0.0);
      pox.uncertainties_lowACL.foEupperDelta    = properties.get("foEupperDelta_lowACL", 0.0);
      pox.uncertainties_lowACL.foElowerDelta    = properties.get("foElowerDelta_lowACL", 0.0);
      
      // BoundType is only kept on the main uncertainty set.
      pox.uncertainties.boundType = properties.get("BoundType", pox.uncertainties.boundType);
      
   }

   /**
    * Algorithm names are written from the O fitter only, since setAlgorithmParameters gives all
    * fitters the same value.
    */
   @Override public void getAlgorithmParameters(StrictProperties properties)
   {  
	   properties.put("FitQualityAlgorithm", pox.F2oCuspFitter.fitQualityAlgorithm);
	   properties.put("AnchorPointSelectionAlgorithm", pox.F2oCuspFitter.anchorSelectionAlgorithm);

      properties.put("applyUncertainties", pox.uncertainties.isAvailable() );
      // Delta values are written only when uncertainties are switched on.
      if( pox.uncertainties.isAvailable() )
      {
         properties.put("foF2upperDelta", pox.uncertainties.foF2upperDelta );
         properties.put("foF2lowerDelta", pox.uncertainties.foF2lowerDelta );
      
         properties.put("foF1upperDelta", pox.uncertainties.foF1upperDelta );
         properties.put("foF1lowerDelta", pox.uncertainties.foF1lowerDelta );
      
         properties.put("foEupperDelta", pox.uncertainties.foEupperDelta );
         properties.put("foElowerDelta", pox.uncertainties.foElowerDelta );

         
         properties.put("foF2upperDelta_lowACL", pox.uncertainties_lowACL.foF2upperDelta );
         properties.put("foF2lowerDelta_lowACL", pox.uncertainties_lowACL.foF2lowerDelta );
      
         properties.put("foF1upperDelta_lowACL", pox.uncertainties_lowACL.foF1upperDelta );
         properties.put("foF1lowerDelta_lowACL", pox.uncertainties_lowACL.foF1lowerDelta );
      
         properties.put("foEupperDelta_lowACL", pox.uncertainties_lowACL.foEupperDelta );
         properties.put("foElowerDelta_lowACL", pox.uncertainties_lowACL.foElowerDelta );
         
         
         
         properties.put("BoundType", pox.uncertainties.boundType );
      
      }
   }

   @Override public void tuneParameters()
   {  
      // Options dialog is filled from the current settings before it is shown.
      TCO_PACIFIC_OX options = new TCO_PACIFIC_OX(hostFrame);
      
      options.setupFitQualityAlgorithm
         (CuspFitter.fitQualityAlgorithms, pox.F2oCuspFitter.fitQualityAlgorithm );
      
      options.setupAnchorSelectionAlgorithm
         ( CuspFitter.anchorSelectionAlgorithms, pox.F2oCuspFitter.anchorSelectionAlgorithm );

      options.ckbApplyUncertainties.setSelected( pox.uncertainties.isAvailable() );
      
      options.tffoF2upper.setText(         ""+pox.uncertainties.foF2upperDelta  );
      options.tffoF2lower.setText(         ""+pox.uncertainties.foF2lowerDelta  );
      options.tffoF1upper.setText(         ""+pox.uncertainties.foF1upperDelta  );
      options.tffoF1lower.setText(         ""+pox.uncertainties.foF1lowerDelta  );
      options.tffoEupper.setText(          ""+pox.uncertainties.foEupperDelta   );
      options.tffoElower.setText(          ""+pox.uncertainties.foElowerDelta   );
      
      options.tffoF2upperLow.setText(         ""+pox.uncertainties_lowACL.foF2upperDelta  );
      options.tffoF2lowerLow.setText(         ""+pox.uncertainties_lowACL.foF2lowerDelta  );
      options.tffoF1upperLow.setText(         ""+pox.uncertainties_lowACL.foF1upperDelta  );
      options.tffoF1lowerLow.setText(         ""+pox.uncertainties_lowACL.foF1lowerDelta  );
      options.tffoEupperLow.setText(          ""+pox.uncertainties_lowACL.foEupperDelta   );
      options.tffoElowerLow.setText(          ""+pox.uncertainties_lowACL.foElowerDelta   );
      
      options.cbProbabilityLevel.setSelectedIndex(pox.uncertainties.boundType);
      
      options.refreshEnabledControls();
      
      // The choices are read right after setVisible returns and applied only when the dialog
      // reports ok.
      options.setVisible( true );
      
      if(options.ok)
      {  pox.F2oCuspFitter.fitQualityAlgorithm = (String)options.cbFitQuality.getSelectedItem();
         pox.F2xCuspFitter.fitQualityAlgorithm = (String)options.cbFitQuality.getSelectedItem();
         pox.cuspFitterFF.fitQualityAlgorithm = (String)options.cbFitQuality.getSelectedItem();
      
         pox.F2oCuspFitter.anchorSelectionAlgorithm = (String)options.cbAnchorSelection.getSelectedItem();
         pox.F2xCuspFitter.anchorSelectionAlgorithm = (String)options.cbAnchorSelection.getSelectedItem();
         pox.cuspFitterFF.anchorSelectionAlgorithm = (String)options.cbAnchorSelection.getSelectedItem();
      
         // Both uncertainty sets follow the one checkbox, as in setAlgorithmParameters.
         pox.uncertainties.setAvailable( options.ckbApplyUncertainties.isSelected() );
         
         // Each text field is parsed by FC.StringToDouble, with the current value passed as the
         // fallback.
         pox.uncertainties.foF2upperDelta = FC.StringToDouble( options.tffoF2upper.getText(), 0, pox.uncertainties.foF2upperDelta);
         pox.uncertainties.foF2lowerDelta = FC.StringToDouble( options.tffoF2lower.getText(), 0, pox.uncertainties.foF2lowerDelta);
         pox.uncertainties.foF1upperDelta = FC.StringToDouble( options.tffoF1upper.getText(), 0, pox.uncertainties.foF1upperDelta);
         pox.uncertainties.foF1lowerDelta = FC.StringToDouble( options.tffoF1lower.getText(), 0, pox.uncertainties.foF1lowerDelta);
         pox.uncertainties.foEupperDelta  = FC.StringToDouble( options.tffoEupper.getText(), 0, pox.uncertainties.foEupperDelta);
         pox.uncertainties.foElowerDelta  = FC.StringToDouble( options.tffoElower.getText(), 0, pox.uncertainties.foElowerDelta);
         
         pox.uncertainties_lowACL.setAvailable( options.ckbApplyUncertainties.isSelected() );
         
         pox.uncertainties_lowACL.foF2upperDelta = FC.StringToDouble( options.tffoF2upperLow.getText(), 0, pox.uncertainties_lowACL.foF2upperDelta);
         pox.uncertainties_lowACL.foF2lowerDelta = FC.StringToDouble( options.tffoF2lowerLow.getText(), 0, pox.uncertainties_lowACL.foF2lowerDelta);
         pox.uncertainties_lowACL.foF1upperDelta = FC.StringToDouble( options.tffoF1upperLow.getText(), 0, pox.uncertainties_lowACL.foF1upperDelta);
         pox.uncertainties_lowACL.foF1lowerDelta = FC.StringToDouble( options.tffoF1lowerLow.getText(), 0, pox.uncertainties_lowACL.foF1lowerDelta);
         pox.uncertainties_lowACL.foEupperDelta  = FC.StringToDouble( options.tffoEupperLow.getText(), 0, pox.uncertainties_lowACL.foEupperDelta);
         pox.uncertainties_lowACL.foElowerDelta  = FC.StringToDouble( options.tffoElowerLow.getText(), 0, pox.uncertainties_lowACL.foElowerDelta);

         
         pox.uncertainties.boundType = options.cbProbabilityLevel.getSelectedIndex();
      }   
      
      // The dialog is disposed whether or not it was confirmed.
      options.dispose();
   }

}
