/*
 * Derives twin-frequency data from a stream of looks pulled from the upstream processor. Depending
 * on the selected code it passes each look through, replaces it with its minus-twin or plus-twin,
 * or gathers a full set of looks and emits that set three times: as minus-twin, as chip-compressed
 * main and as plus-twin. get drives a state machine over the accumulation counters.
 * initMeasurement runs on the first look after construction and after each end-of-measurement
 * marker, and it sizes the angle tables, the scratch vector array and the look buffer from that
 * look's operation. The twin and main computations both average sliding windows of rangesPerChip
 * complex samples on a clone, sharing one scratch array.
 */
package IxreDor.Data.ScData;

import General.R2;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

/**
 * Selected frequencies code: 0 - main, 1 - plus-twin, 2 - minus-twin,
 * 3 - minus-twin, main and plus-twin.
 */
public class TwinFrequencies extends ScienceDataOperator {

  /**
   * True until the first look arrives and again after each end-of-measurement marker, so the next
   * look triggers initMeasurement.
   */
  private boolean measurementFinalized= true;

  /**
   * One of 0..3, checked in the constructor and fixed for the object's life.
   */
  private int selectedFreqsCode;

  private OpSpec_AbstractGeneralReception operation;

  private int numberOfFineFreqs;

  private int numberOfIntegReps;

  private int numberOfPolarizations;

  private int numberOfIntegFineFreqs;

  private int rangesPerChip;

  /**
   * N, the look count per set in code 3: polarizations times integration repetitions times
   * integrated fine steps; 1 in the other codes.
   */
  private int numberOfLooksToAccumulate;

  /**
   * Buffer for the N looks of the current set, allocated only for code 3.
   */
  private GeneralLook[] inData;

  private int numberOfAccumulatedLooks;

  private int nextLookToOutput;

  /**
   * Which output is being emitted: 0 minus, 1 main, 2 plus. Together with nextLookToOutput set to
   * N-1, the value -1 means nothing emitted yet, so the first advance lands on twin 0, look 0.
   */
  private int nextTwinToOutput;

  /**
   * Angles (2j+1)·π/(2·rangesPerChip) for minus and their negatives for plus; rangesPerChip 4
   * gives π/8, 3π/8, 5π/8, 7π/8.
   */
  private double[] anglesForMinusTwinFreq;
  
  private double[] anglesForPlusTwinFreq;

  /**
   * Scratch array of rangesPerChip elements, overwritten by every window in both sliding-window
   * methods, so those calls must not overlap.
   */
  private R2[] vector;

  public TwinFrequencies() {
    this(0);
  }

  public TwinFrequencies(final int selectedFreqs) {
    super();
    // Rejects codes outside 0..3, so the default branch of getSelectedFreqName cannot be reached
    // for a constructed object.
    if(selectedFreqs != 0 && selectedFreqs != 3 &&
       selectedFreqs != 2 && selectedFreqs != 1) {
      throw new IllegalArgumentException("illegal selectedFreq, " + selectedFreqs);
    }
    this.selectedFreqsCode= selectedFreqs;
    this.numberOfLooksToAccumulate= 1;
    this.numberOfAccumulatedLooks= 0;
    // Same idle state initMeasurement sets up.
    this.nextLookToOutput= numberOfLooksToAccumulate-1;
    this.nextTwinToOutput= -1;
  }

  public String[][] getParameters() {
    return new String[][] {{"SelectedFreq",getSelectedFreqName()}};
  }

  /**
   * Computes N from the preface, not from stored state; fine steps count only with multiplexing,
   * e.g. 2 polarizations, 3 reps and 4 multiplexed fine steps give 24.
   */
  public int getAccumulated(final UniCommonScPreface preface) {
    final AbstractReceptionProgram operation= (AbstractReceptionProgram)(preface.getOperation());
    if(this.selectedFreqsCode != 3) {
      return 1;
    }
    int numberOfIntegFineFreqs= 1;
    if(operation.getFineStepMultiplexingEnabled()) {
      numberOfIntegFineFreqs= preface.getNumberOfFineSteps();
    }
    return operation.getNumberOfPolarizations()*preface.getNumberOfIntegReps()*numberOfIntegFineFreqs;
  }

  public int getReduction(final UniCommonScPreface preface) {
    // -3 for code 3, where each buffered set is emitted three times, and 1 otherwise.
    return (this.selectedFreqsCode != 3 ? 1 : -3);
  }

  public boolean isDataModifiedInPlace() {
    return(false);
  }

  public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
    if(eod) {
      return(null);
    }
    GeneralLook outData= null;
    AbstractDataGroup abstractData;
    while(true) {
      // all looks accumulated: output them as minus-twin, main and plus-twin in turn
      if(this.numberOfAccumulatedLooks == this.numberOfLooksToAccumulate) {
        this.nextLookToOutput++;
        // Passing the last look wraps to look 0 of the next twin, so all N looks go out as
        // minus-twin, then all as main, then all as plus-twin.
        if(this.nextLookToOutput == this.numberOfLooksToAccumulate) {
          this.nextLookToOutput= 0;
          this.nextTwinToOutput++;
        }
        if(this.nextTwinToOutput < 3) {
          final long startLookNumber= 3L * inData[0].getGroupHeader().getGroupNumber();
          // Each set spans 3N consecutive numbers from 3 times the first look's group number; N=2
          // and group 5 give minus 15,16, main 17,18, plus 19,20.
          long newLookNumber= startLookNumber + this.nextTwinToOutput * this.numberOfLooksToAccumulate + nextLookToOutput;
          if(this.nextTwinToOutput == 0) {
            outData= calcMinusTwinData(this.inData[this.nextLookToOutput]);
          } else if(this.nextTwinToOutput == 1) {
            outData= chipCompress(this.inData[this.nextLookToOutput]);
          } else {
            outData= calcPlusTwinData(this.inData[this.nextLookToOutput]);
          }
          outData.getGroupHeader().putGroupNumber(newLookNumber);
          outData.setPreface(getOutPreface(inData[nextLookToOutput].getPreface()));
          return(outData);
        }
        // After 3N outputs the buffer counts as empty and the cursor is reset, and the loop pulls
        // the next set.
        this.numberOfAccumulatedLooks= 0;
        this.nextLookToOutput= this.numberOfLooksToAccumulate-1;
        this.nextTwinToOutput= -1;
      }
      abstractData= processor.get();
      if(abstractData == null || abstractData.isEndOfMeasurementMarker()) {
        break;
      }
      final GeneralLook data= (GeneralLook)abstractData;
      if(measurementFinalized) {
        initMeasurement(abstractData);
        measurementFinalized= false;
      }
      // Codes 1 and 2 return a rotated clone and code 0 returns the input itself, while code 3
      // only stores the look and keeps pulling until the buffer is full.
      if(this.selectedFreqsCode != 0) {
        if(this.selectedFreqsCode == 2) {
          outData= calcMinusTwinData(data);
        } else if(this.selectedFreqsCode == 1) {
          outData= calcPlusTwinData(data);
        } else {
          this.inData[this.numberOfAccumulatedLooks++]= data;
        }
      } else {
        outData= data;
      }
      if(this.selectedFreqsCode != 3) {
        outData.setPreface(getOutPreface(data.getPreface()));
        return(outData);
      }
    }
    // The next look re-initializes; a marker is passed downstream unchanged, and null also sets
    // the inherited eod flag so later calls return null without pulling.
    if(!measurementFinalized) {
      measurementFinalized= true;
    }
    if(abstractData == null) {
      eod= true;
    }
    return(abstractData);
  }

  /**
   * Every size comes from this first look's operation, and later looks of the measurement are
   * processed with those sizes.
   */
  private void initMeasurement(final AbstractDataGroup abstractData) {
    final GeneralLook data= (GeneralLook)abstractData;
    this.operation= (OpSpec_AbstractGeneralReception)(data.getOperation().getOperation());
    this.anglesForMinusTwinFreq= null;
    this.anglesForPlusTwinFreq= null;
    this.inData=null;
    this.vector=null;
    this.numberOfPolarizations= this.operation.getNumberOfPolarizations();
    this.numberOfFineFreqs= this.operation.getNumberOfFineSteps();
    this.numberOfIntegReps= this.operation.getNumberOfIntegReps();
    this.numberOfIntegFineFreqs= 1;
    if(this.operation.getFineStepMultiplexingEnabled()) {
      this.numberOfIntegFineFreqs= this.numberOfFineFreqs;
    }
    this.numberOfLooksToAccumulate= 1;
    this.rangesPerChip= operation.getNumberOfRangesPerChip();
    this.vector= new R2[this.rangesPerChip];
    for(int i=0; i<this.rangesPerChip; i++) {
      this.vector[i]= new R2();
    }
    if(this.selectedFreqsCode != 0) {
      // Half-step offsets put the angles at the centres of rangesPerChip equal slices of π.
      final double angleInc= Math.PI/this.rangesPerChip;
      if(this.selectedFreqsCode == 3 || this.selectedFreqsCode == 2) {
        this.anglesForMinusTwinFreq= new double[this.rangesPerChip];
        anglesForMinusTwinFreq[0]= angleInc/2;
        for(int i=1; i<this.rangesPerChip; i++) {
          anglesForMinusTwinFreq[i]= anglesForMinusTwinFreq[i-1]+angleInc;
        }
      }
      if(this.selectedFreqsCode == 3 || this.selectedFreqsCode == 1) {
        this.anglesForPlusTwinFreq= new double[this.rangesPerChip];
        anglesForPlusTwinFreq[0]= -angleInc/2;
        for(int i=1; i<this.rangesPerChip; i++) {
          anglesForPlusTwinFreq[i]= anglesForPlusTwinFreq[i-1]-angleInc;
        }
      }
      if(this.selectedFreqsCode == 3) {
        // Only code 3 buffers more than one look.
        this.numberOfLooksToAccumulate= this.numberOfPolarizations*this.numberOfIntegReps*this.numberOfIntegFineFreqs;
        this.inData= new GeneralLook[numberOfLooksToAccumulate];
      }
    }
    this.numberOfAccumulatedLooks= 0;
    this.nextLookToOutput= this.numberOfLooksToAccumulate-1;
    this.nextTwinToOutput= -1;
  }

  private GeneralLook calcMinusTwinData(final GeneralLook data) {
    return(calcTwinFreqData(data,true));
  }

  private GeneralLook calcPlusTwinData(final GeneralLook data) {
    return(calcTwinFreqData(data,false));
  }

  private GeneralLook calcTwinFreqData(final GeneralLook data, final boolean minus) {
    // Works on a clone, so the caller's look is left unchanged.
    final GeneralLook twinData= (GeneralLook)(data.clone());
    final int numberOfAntennas= twinData.getNumberOfAntennas();
    final double[][] reIm= twinData.getReIm();
    for(int i=0; i<numberOfAntennas; i++) {
      calcTwinFreqData(reIm[i], reIm[i], minus);
    }
    return(twinData);
  }

  /**
   * Output sample i is the mean of rangesPerChip consecutive complex samples starting at sample i,
   * each loaded into vector[j] and given rotate with angles[j]. Running in place is sound because
   * window i reads samples i onward and writes only sample i, which no later window reads.
   */
  private void calcTwinFreqData(final double[] input, final double[] output, final boolean minus) {
    // 100 complex samples with 4 ranges per chip give 97 outputs; the last 3 samples keep their
    // cloned values.
    final int len= input.length/2 - this.rangesPerChip + 1;
    int i, j, k, m, n;
    final double[] angles= (minus ? this.anglesForMinusTwinFreq : this.anglesForPlusTwinFreq);
    for(i=0, n=0; i<len; i++,n+=2) {
      for(j=0,m=n; j<this.rangesPerChip; j++,m+=2) {
        vector[j].setTo(input[m],input[m+1]);
        vector[j].rotate(angles[j]);
      }
      output[n]=0.0;
      output[n+1]= 0.0;
      for(k=0; k<this.rangesPerChip; k++) {
        output[n]+= vector[k].getX();
        output[n+1]+= vector[k].getY();
      }
      output[n] /= this.rangesPerChip;
      output[n+1] /= this.rangesPerChip;
    }
  }

  /**
   * Same sliding-window mean without rotation, used as the main output of code 3; it also works on
   * a clone.
   */
  private GeneralLook chipCompress(final GeneralLook data) {
    final GeneralLook compressedData= (GeneralLook)(data.clone());
    final int numberOfAntennas= compressedData.getNumberOfAntennas();
    final double[][] reIm= compressedData.getReIm();
    for(int i=0; i<numberOfAntennas; i++) {
      chipCompress(reIm[i], reIm[i]);
    }
    return(compressedData);
  }

  private void chipCompress(final double[] input, final double[] output) {
    final int len= input.length/2 - this.rangesPerChip + 1;
    int i, j, k, m, n;
    for(i=0, n=0; i<len; i++,n+=2) {
      for(j=0,m=n; j<this.rangesPerChip; j++,m+=2) {
        vector[j].setTo(input[m],input[m+1]);
      }
      output[n]=0.0;
      output[n+1]= 0.0;
      for(k=0; k<this.rangesPerChip; k++) {
        output[n]+= vector[k].getX();
        output[n+1]+= vector[k].getY();
      }
      output[n] /= this.rangesPerChip;
      output[n+1] /= this.rangesPerChip;
    }
  }

  /**
   * Name reported by getParameters for the selected code.
   */
  private String getSelectedFreqName() {
    switch(selectedFreqsCode) {
      case 0:
        return("main");
      case 1:
        return("plus-twin");
      case 2:
        return("minus-twin");
      case 3:
        return("minus-twin, main, plus-twin");
      default:
        throw new RuntimeException("Unknown code of selected frequencies, "+this.selectedFreqsCode);
    }
  }

}
