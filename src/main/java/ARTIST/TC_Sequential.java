/*
 * Sorts ionogram traces into E, Es, Ea, F1 and F2 layers in a single step. An E trace is fitted
 * first, then each polarization is processed in turn. A pass keeps traces that pass height and
 * frequency bounds as candidates, then picks one trace per layer with getDensAndHeavy. After both
 * passes, the ordinary state is restored and layer traces are read from the stored o- and
 * x-indices. F2 traces are then trimmed, the ionogram is cleaned above them, and near the magnetic
 * equator their tails may be swapped before layers are saved. Every coarse selection reuses the
 * shared candidateTraceIndices vector, clearing it first.
 */
package ARTIST;

import General.ExtMath;
import General.IRIModel;
import General.StrictProperties;

import Recognizer.Content;
import Recognizer.Tracel;

public class TC_Sequential extends TraceClassificator{

    public TC_Sequential(){
        // The whole classification happens inside one nextStep call, which run invokes once.
        totalSteps = 1;
    }

    @Override
    public void getAlgorithmParameters(StrictProperties p) {

    }

    @Override
    public void setAlgorithmParameters(StrictProperties p) {

    }


    @Override
    public void tuneParameters() {
        ;
    }

    @Override
    public void startOver() {
        ;
    }

    @Override
    public Content getOutputContent() {
        return null;
    }

    /**
     * The same name is returned for any step index.
     */
    @Override
    public String getStepFullName(int step) {
        return "Classification Completed";
    }

    @Override
    public void run() {
        nextStep();
    }

    @Override
    public boolean nextStep() {
      // Order matters: coarseELayerSelection reads eFitter, so the fit must come first, and
      // post-analysis reads what both polarization passes stored.
      initIonogram();
      // The E fit is seeded with the model's foE value.
      eFitter.run(sl, sl.SC.DP.iriModel.getFoEP());
      analysisOrdinaryData();
      analysisExtraOrdinaryData();
      postAnalysisForBothPolarizations();
      saveLayers();
        return false;
    }

  private void coarseSelection(){
    coarseELayerSelection();
    coarseEsLayerSelection();
    coarseFLayerSelection();
    coarseEaLayerSelection();
  }

  private void fineSelection(){
    fineEsLayerSelection();
    separateF1F2Layers();
    fineEaLayerSelection();
  }

  private void analysisOnePolarization(){
    setInitValues();
    coarseSelection();
    fineSelection();
  }

  /**
   * Post-analysis reads results through o- and x-prefixed fields, so storePolarizationResult must
   * follow each pass before the next polarization overwrites the working state.
   */
  private void analysisOrdinaryData(){
    setActivePolarization(0);
    analysisOnePolarization();
    storePolarizationResult();
  }

  private void analysisExtraOrdinaryData(){
    setActivePolarization(1);
    analysisOnePolarization();
    storePolarizationResult();
  }

  /**
   * Leaves polarization 0 active and restores its coarse candidate arrays. The E layer always
   * comes from the fitter, not from candidate selection.
   */
  private void postAnalysisForBothPolarizations(){
    setActivePolarization(0);
    coarseELayerCandidates = oCoarseELayerCandidates;
    coarseEsLayerCandidates = oCoarseEsLayerCandidates;
    coarseEaLayerCandidates = oCoarseEaLayerCandidates;
    coarseFLayerCandidates = oCoarseFLayerCandidates;
    eLayer = eFitter.trace;
    // An index of -1 means no trace was chosen, and the layer field is then left as it was.
    if(oEsLayerIndex != -1){
      esLayer = oTraces.getTrace(oEsLayerIndex);
    }

    if(oEaLayerIndex != -1){
      eaLayer = oTraces.getTrace(oEaLayerIndex);
    }

    // The F2 block runs when either polarization found an F2 trace, so f2Layer or xf2Layer may be
    // unset here.
    if(oF2LayerIndex != -1 || xF2LayerIndex != -1){

      Trace xf2Layer = null;
      if(oF2LayerIndex != -1){
        f2Layer = oTraces.getTrace(oF2LayerIndex);
        // A trace starting below the E/F height bound has its low, gap-separated start removed by
        // modifyF2Layer.
        if(f2Layer.heightMin < E_F_HEIGHT_BOUND){
          modifyF2Layer(f2Layer);
        }
      }

      if(xF2LayerIndex != -1){
        xf2Layer = xTraces.getTrace(xF2LayerIndex);
        if(xf2Layer.heightMin < E_F_HEIGHT_BOUND) {
          modifyF2Layer(xf2Layer);
        }
      }
      setActivePolarization(0);
      if(oF2LayerIndex != -1) {
        cleanIonogramAboveTrace(f2Layer, 1.4, true);
      }
      if(xF2LayerIndex != -1) {
        cleanIonogramAboveTrace(xf2Layer, 1.4, true);
      }
      cuspsFitter.run();
      // Tails are swapped only when the absolute magnetic latitude is under 10 and both
      // polarizations have an F2 trace.
      if((Math.abs(sl.SC.DP.iriModel.getMagLatitude()) < 10.0) && oF2LayerIndex != -1 && xF2LayerIndex != -1) {
        swapTails(f2Layer, xf2Layer);
      }
    }
    if(oF1LayerIndex != -1){
      f1Layer = oTraces.getTrace(oF1LayerIndex);
    }
  }

  /**
   * Proceeds only when the o trace ends above the x trace in frequency by no more than fce. For
   * example, o freqMax 7.0, x freqMax 6.5 and fce 0.8 give a difference of 0.5, so it continues.
   * It also needs the o trace to lie below the x trace at the x trace's last X.
   */
  private void swapTails(Trace oL, Trace xL){
    double freqDiff = oL.freqMax - xL.freqMax;
    if((freqDiff <= 0) || (freqDiff > sl.SC.DP.iriModel.fce)){
      return;
    }
    int xPointIndex = xL.size() - 1;
    int oPointIndex;
    int oBestIndex = -1;
    int xBestIndex = -1;
    double dOld = Double.MAX_VALUE;
    double dNew = -1.0D;

    Tracel r2x = xL.tracels[xPointIndex];
    oPointIndex = oL.getIndexForX(r2x.getX());
    if(oPointIndex == -1){
      return;
    }
    Tracel r2o = oL.tracels[oPointIndex];
    if(r2o.getY() >= r2x.getY()) {
        return;
    }

    // Walks the x trace backwards from its tail, pairing each point with the o point at the same
    // X. It keeps the closest pair and stops early when a distance drops below 1 or when o has no
    // point at that X.
    do{
      r2x = xL.tracels[xPointIndex];
      oPointIndex = oL.getIndexForX(r2x.getX());
      if(oPointIndex == -1){
        break;
      }
      r2o = oL.tracels[oPointIndex];
      dNew = r2o.dist(r2x);
      if(dOld > dNew){
        oBestIndex = oPointIndex;
        xBestIndex = xPointIndex;
        dOld = dNew;
      }
      if(dNew < 1.0D){
          break;
      }
    } while(--xPointIndex >= 0);
    // Gives up if no pair was recorded or if the last measured distance, not the best one, exceeds
    // 3.
    if(oBestIndex == -1 || dNew > 3.0D){
      return;
    }
    // Both tails are taken before either trim, so each trace still holds its points past the best
    // index. Each tail then goes onto the other trace.
    Trace xTail = xL.getTraceFromTail(xBestIndex);
    Trace oTail = oL.getTraceFromTail(oBestIndex);
    xL.rightTrim(xBestIndex);
    oL.rightTrim(oBestIndex);
    xL.addTrace(oTail);
    oL.addTrace(xTail);
  }

  private void coarseELayerSelection(){
    candidateTraceIndices.removeAllElements();
      for(int i = 0; i < traces.getSize(); i++){
          Trace trace = traces.getTrace(i);
          // Candidates sit below the E/F height bound and start below the fitted E trace's maximum
          // frequency; without a fitted E trace there are none.
          if(eFitter.isAvailable() && (trace.heightAverage < E_F_HEIGHT_BOUND) && (trace.freqMin < eFitter.trace.freqMax)){
              candidateTraceIndices.addElement(new Integer(i));
          }
      }
    coarseELayerCandidates = createIntArrayFromVector(candidateTraceIndices);
  }

  /**
   * Example: with foEp_MHz 3.0, a trace qualifies if its most probable height is under
   * ES_HEIGHT_BOUND and it starts below 5.0 MHz.
   */
  private void coarseEsLayerSelection(){
    candidateTraceIndices.removeAllElements();
    for(int i = 0; i < traces.getSize(); i++){
      Trace trace = traces.getTrace(i);
      if((trace.heightMostProbable < ES_HEIGHT_BOUND) && (trace.freqMin < (foEp_MHz + 2.0D))){
        candidateTraceIndices.addElement(new Integer(i));
      }
    }
    coarseEsLayerCandidates = createIntArrayFromVector(candidateTraceIndices);
  }

  private void coarseEaLayerSelection(){
    candidateTraceIndices.removeAllElements();
    // When the model rules out aurora, the candidate array is built from the cleared vector and so
    // holds no Ea candidates.
    if(sl.SC.DP.iriModel.isAuroralPossible()){
      for(int i = 0; i < traces.getSize(); i++){
        Trace trace = traces.getTrace(i);
        if((trace.heightAverage < E_F_HEIGHT_BOUND) && (trace.heightAverage >= ES_HEIGHT_BOUND)){
          candidateTraceIndices.addElement(new Integer(i));
        }
      }
    }
    coarseEaLayerCandidates = createIntArrayFromVector(candidateTraceIndices);
  }

  private void coarseFLayerSelection(){
          candidateTraceIndices.removeAllElements();
          for(int i = 0; i < traces.getSize(); i++){
              Trace trace = traces.getTrace(i);
              // Both ends of the height range are inclusive, so a trace averaging exactly
              // E_F_HEIGHT_BOUND counts as F here but not as E or Ea.
              if((trace.heightAverage >= E_F_HEIGHT_BOUND) && (trace.heightAverage <= F_UPPER_HEIGHT_BOUND)){
                  candidateTraceIndices.addElement(new Integer(i));
              }
          }
          coarseFLayerCandidates = createIntArrayFromVector(candidateTraceIndices);
      }

      private void fineEsLayerSelection(){
        // A negative result means nothing was chosen, as callers elsewhere test with -1 or < 0.
        esLayerIndex = getDensAndHeavy(coarseEsLayerCandidates);
      }

        private void fineEaLayerSelection(){
          eaLayerIndex = getDensAndHeavy(coarseEaLayerCandidates);
        }

      /**
       * Keeps every F candidate except the F2 trace itself, compared by object identity. On an
       * early return, coarseF1LayerCandidates keeps its previous value.
       */
      private void coarseF1LayerSelection(){
        int traceIndex;
        int[] traceIndexes = coarseFLayerCandidates;
        if(traceIndexes == null || (traceIndexes.length <= 0) || f2LayerIndex == -1){
          return;
        }
        Trace f2Trace = traces.getTrace(f2LayerIndex);
        Trace f1Trace;
        candidateTraceIndices.removeAllElements();
        for(int i=0, ind = -1; i < traceIndexes.length; i++){
          traceIndex = ind = traceIndexes[i];
          f1Trace = traces.getTrace(traceIndex);
          if(f2Trace != f1Trace){
            candidateTraceIndices.addElement(new Integer(ind));
          }
        }
        coarseF1LayerCandidates = createIntArrayFromVector(candidateTraceIndices);
      }

      /**
       * Starting from a working copy, each round picks the densest remaining candidate and merges
       * it unless it overlaps the growing baseline. Removing the pick from the copy keeps it from
       * being chosen twice. The merged trace is appended and becomes F2.
       */
      private void buildFLayerBaseLine(){
        int[] tmpArray = new int[coarseFLayerCandidates.length];
        System.arraycopy(coarseFLayerCandidates, 0, tmpArray, 0, coarseFLayerCandidates.length);
        Trace baseLine = new Trace(sl, polarization);
        for(int i = 0; i < tmpArray.length; i++){
          int traceIndex = getDensAndHeavy(tmpArray);
          if(traceIndex == -1){
            break;
          }
          Trace trace = traces.getTrace(traceIndex);
          if(!Trace.isOverlaping(baseLine, trace)){
            baseLine.addTrace(trace);
          }
          removeTraceFromIndex(tmpArray, traceIndex);
        }
        traces.addTrace(baseLine);
        int baseLineIndex = traces.getSize() - 1;
        f2LayerIndex = baseLineIndex;
      }

       private void separateF1F2Layers(){
              f2LayerIndex = getDensAndHeavy(coarseFLayerCandidates);
              // F1 is searched only when F2 was found and the model's foF1 is below
              // IRIModel.NO_FOF1.
              if((f2LayerIndex >= 0) && (foF1p_MHz < IRIModel.NO_FOF1)){
                  fineF1LayerSelection();
              }
          }

              private void fineF1LayerSelection(){
              coarseF1LayerSelection();
              f1LayerIndex = getDensAndHeavy(coarseF1LayerCandidates);
              if(f1LayerIndex < 0){
                  return;
              }
              Trace f1 = traces.getTrace(f1LayerIndex);
              Trace f2 = traces.getTrace(f2LayerIndex);
              int index;
              // An F1 reaching past F2 in frequency is kept only as a role swap. This requires no
              // frequency overlap, F1 lying higher, and each maximum within 25% of the other
              // layer's model frequency. For example, foF2p 8.0 gives a tolerance of 2.0, so 7.0
              // matches.
              if(f1.freqMax > f2.freqMax){
                  if(f1.freqMin < f2.freqMax){
                      f1LayerIndex = -1;
                  } else
                  if((f1.heightAverage > f2.heightAverage) &&
                    ExtMath.areClose(f1.freqMax, foF2p_MHz, foF2p_MHz * 0.25D) &&
                    ExtMath.areClose(f2.freqMax, foF1p_MHz, foF1p_MHz * 0.25D)){
                      int tmpIndex = f2LayerIndex;
                      f2LayerIndex = f1LayerIndex;
                      f1LayerIndex = tmpIndex;
                      f1 = traces.getTrace(f1LayerIndex);
                      f2 = traces.getTrace(f2LayerIndex);
                  } else{
                      f1LayerIndex = -1;
                  }
              } else{
                  // An F1 whose frequency span lies wholly inside F2's span is rejected.
                  if((f1.freqMin >= f2.freqMin) && (f1.freqMax <= f2.freqMax)){
                      f1LayerIndex = -1;
                  }
              }
              if(f1LayerIndex == -1){
                  return;
              }
              if(f1.heightAverage > f2.heightAverage){
                  f1LayerIndex = -1;
              }
              if(f1LayerIndex == -1){
                  return;
              }
              // If F2 starts inside F1's span, F1 is cut one frequency step below F2's start. For
              // example, F2 starting at 4.5 with iFreq 0.05 trims F1 at 4.45.
              if((f2.freqMin < f1.freqMax) && (f2.freqMin > f1.freqMin)){
                  index = f1.getIndexForFreq(f2.freqMin - sl.SC.DP.dim.iFreq);
                  if(index >= 0){
                      f1.rightTrim(index);
                  }
              }
          }

            /**
             * Moves the trace start past a long gap. After more than 5 consecutive empty points,
             * if the next point lies over 30 above the last non-empty height, the start becomes
             * that point. For example, a last height of 100 and a next height of 140 give a jump
             * of 40. Scanning stops at the first non-empty point above E_F_HEIGHT_BOUND.
             */
            private void modifyF2Layer(Trace trace){
                int newStartIndex = -1;
                  int emptyPointsCount = 0; double startGapHeight = 0;
                  // The loop ends one point early because each step reads the point at i + 1.
                  for(int i = 0; i < trace.size() - 1; i++){
                      if(trace.getAmplitudeValue(i) <= 0.0D){
                          emptyPointsCount += 1;
                          if((emptyPointsCount > 5) && (trace.physValueList[i + 1].getY() - startGapHeight > 30D)) {
                              newStartIndex = i + 1;
                          }
                      } else{
                          emptyPointsCount = 0;
                          startGapHeight = trace.physValueList[i].getY();
                          if(startGapHeight > E_F_HEIGHT_BOUND){
                              break;
                          }
                      }
                  }
                  trace.leftTrim(newStartIndex);
                  trace.rightTrim();
            }
}
