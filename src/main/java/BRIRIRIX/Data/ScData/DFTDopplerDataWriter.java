package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.BadUddException;
import CyvaVo.DFTEntryData;
import CyvaVo.DFTEntryHeader;
import CyvaVo.DFTSubcase;

import General.AbstractStation;
import General.ExtMath;
import General.FileRW;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;
import IxreDor.constants.Polarizations;

import java.io.IOException;
import java.util.Objects;

public class DFTDopplerDataWriter extends AbstractMeasurementWriter  {
	/* == Const Definitions == */
	private static final boolean SAVE_TRUNCATED = true;
	// Const definitions for MeasuremntWriter
	private static final String FILE_EXT = "dft";
	// Signal power in dB scale relative to 0 Code
	static private final int ZERO_CODE_RECEIVER_GAIN_DB = Const.getZeroCodeReceiverGain_dB();
	
	/* == Variables Definitions == */
	// output file header
	private DFTEntryHeader header;
	// oSubcases[cit][subcase]
	private DFTSubcase[][] oSubcases;
	// xSubcases[cit][subcase]
	private DFTSubcase[][] xSubcases;
	// times[cit]
	private TimeScale[] times;
	// number of CITs - canonical treatment of SEQNUMs needs so much parts
	private int numberOfCITs;
	// number of Subcases in one CIT
	private int numberOfSubcasesInCIT;

	// measurement writer specific fields
	private FileRW fileRW;
	// preface
	private AbstractScPreface preface;
	// station
	private AbstractStation station;
	// local copy of number of antennas
	private int numberOfAntennas;
	// program number
	private int progNumber;
	// schedule number
	private int schedNumber;
	// amp_ph equalizing factor 
	private double processingGainFactor;
	// amp_ph equalizing factor in dB
    private double processingGainFactor_dB;
	// measurement specific
	private OpSpec_GeneralReception operation;
	// start of full measurement (SM)
	private TimeScale startTime;
	// number of Dopplers 
	private int numberOfDopplers;
	// start of full measurement (SM) in minute
	private double startTimeInMinutes;
	// Numbers of polarizations
	private int numberOfPolarizations;
	// Polarizations of the operation
    private Polarizations polarizations;
    // Number of fixed frequency repatations
    private int numberOfFixedFreqRep;
	// Number of fine steps between fixed frequencies
	private int numberOfFineFreqSteps;
	// number of ranges
	private int numberOfRanges;
	// Best range is the middle range of the group
	private double bestRange_km;
	/* 
	 *  fixedFreqRepSeqNumber and FineFreqStepSeqNumber - process ESC-like SEQNUMs of HRFreqDataGroups
	 */
	// fixedFreqRepSeqNumber from 0 : (numberOfFixedFreqRep-1)
	private int fixedFreqRepSeqNumber;
	// fineFreqStepSeqNumber from 0 : (numberOfFineFreqSteps-1)
	private int fineFreqStepSeqNumber;
	// number of HRFreqDataGroups
	private int numberOfDataGroups;
	// length of measurement part in bytes
	private long length; 
	// truncated if some DataGroups are missed
	private boolean truncated; 
	// completed if all measurement data are written 
	private boolean completed; 
	// errorOccurred during initialization
	private boolean errorOccurred;
	
	// true counter of added data groups
	private int numberOfAddedDataGroups;
    // time of CIT
	private TimeScale citTime;
    // current DFTEntryData 
	private DFTEntryData dftEntryData;

	/**
	 * initialize the writer to filling by DataGroups
	 * No output file is written
	 * @param data - first data group
	 * @return true if succesful
	 */
	public boolean initialize(GeneralDataGroup data) {
		return initialize(data,null);
	}

    /**
     * Try to initialize the writer to filling by DataGroups
     * Returns false and issue error message in the case of incompatible format
	 * @return true if succesful
	 */
	public boolean initialize(GeneralDataGroup data, FileRW fileRW) {
		Objects.requireNonNull(data);
		this.dftEntryData = null;
		// reset counters
		this.fileRW = fileRW;
		this.length = 0;
		this.truncated = false;
		this.completed = false;
		this.errorOccurred = false;
		this.numberOfAddedDataGroups = 0;
		// general data
		this.preface = data.getPreface();
		this.station = preface.getUniPreface().getStation();
		DopplerFreqData dopDataGroup=(DopplerFreqData)data;
		final AbstractProgram program = data.getProgram();
		// number of HRFreqDataGroups in measurement part
		this.numberOfDataGroups = (int)preface.getUniPreface().getNumberOfGroups();
		this.progNumber = data.getProgNumber();
		this.schedNumber = data.getSchedNumber();
		this.operation = (OpSpec_GeneralReception)program.getOperation();
		this.numberOfAntennas=data.getNumberOfAntennas();
		this.startTimeInMinutes=data.getStartTime().getTimeInMinutes();
		this.startTime = new TimeScale(startTimeInMinutes);
		this.processingGainFactor=dopDataGroup.getProcessingGainFactor(); 
		// Amplitude is in dB, so 20*log10; a factor of 10 gives 20 dB subtracted from each sample.
		this.processingGainFactor_dB=20*ExtMath.log10(processingGainFactor); 

		this.numberOfDopplers=preface.getUniPreface().getNumberOfIntegReps();
		this.numberOfPolarizations=operation.getNumberOfPolarizations();
		this.polarizations=operation.getPolarizations();
		this.numberOfFixedFreqRep=operation.getFreqSetRep();
		this.numberOfFineFreqSteps =preface.getUniPreface().getNumberOfFineSteps();
		this.numberOfRanges =preface.getUniPreface().getNumberOfRanges();
		// Range at the middle index, e.g. 8 ranges gives index 4.
		this.bestRange_km =((HRFreqGroupHeader)data.getGroupHeader()).getRangeByIndex(numberOfRanges/2,U_km.get());
		String errorMsg = null;
		try {
			errorMsg = ((OpSpec_Sounding)operation).checkCompatibilityWithDFTFormat(); 
		} catch (BadUddException ex) {
			errorMsg=ex.toString();
		} 
		errorOccurred = (errorMsg!=null);
		if(errorOccurred ){
			Util.showError("Some program #"+progNumber+" parameters is incompatible with "+FILE_EXT+"-format"+"\n"+errorMsg);
			// Returns true here even on error, so callers must check errorOccurred through add or
			// createDFTEntryData, which refuse further work.
			return errorOccurred;
		}
		header = new DFTEntryHeader();
		try{
		((OpSpec_Sounding)operation).fillDFTEntryHeader(header,station.getUniqueCode(),startTime,progNumber,schedNumber);
		}catch(BadUddException ex){
			errorMsg=ex.toString();
		}        
		errorOccurred = (errorMsg!=null);
		if(errorOccurred ){
			Util.showError("Some program #"+progNumber+" parameters is incompatible with "+FILE_EXT+"-format"+"\n"+errorMsg);
			return errorOccurred;
		}
		
		// With fine-step multiplexing one CIT holds all fine steps at every range, e.g. 4 ranges
		// and 3 steps give 12 subcases; otherwise each fine step is its own CIT of numberOfRanges
		// subcases.
		if (operation.getFineStepMultiplexingEnabled()){
			// the fastest (innermost) is fine step
			numberOfCITs=numberOfFixedFreqRep;
			numberOfSubcasesInCIT=numberOfRanges*numberOfFineFreqSteps;
		}else{ // default values
			// the fastest (innermost) is fixed freq
			numberOfCITs=numberOfFixedFreqRep*numberOfFineFreqSteps;
			numberOfSubcasesInCIT=numberOfRanges;
		}
		// form DFTSubCases array from DopplerFreqDataGroups  
		if (this.numberOfPolarizations==2){ // need O and X subcases
			this.oSubcases=new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			this.xSubcases=new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
		}else{
			if (this.polarizations==Polarizations.POL_O){ // need O subcases only
				this.oSubcases=new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			}else{ // need X subcases only
				this.xSubcases=new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			}
		}
		// forming citTimes
		times=new TimeScale[numberOfCITs];
		fixedFreqRepSeqNumber=-1; //primeval number of DOP group in FixedFreqRep arrays  
		// Starting at the step limit forces the first add to advance to fixed repetition 0 and set
		// its CIT time.
		fineFreqStepSeqNumber=numberOfFineFreqSteps; //primeval number of DOP group in FixedFreqRep arrays  
		return true;
	}
	
	/**
	 * Try to add one DopplerDataGroup
	 * @param data
	 * @return false if an error occurred during initialization
	 */
	public boolean add(GeneralDataGroup data) {
		final DopplerFreqData dopDataGroup=(DopplerFreqData)data;
		if(errorOccurred) return false;
		// All fine steps of the current fixed repetition are done, so the next group opens a new
		// fixed frequency.
		if(fineFreqStepSeqNumber>=numberOfFineFreqSteps){
			//next fixed frequency
			fixedFreqRepSeqNumber++;
			if(fixedFreqRepSeqNumber>=numberOfFixedFreqRep){
				throw new RuntimeException("data is bigger than was expected, prog# "+progNumber+", "+startTime.toHumanUT());
			}
			//new fixed frequency group occur
			fineFreqStepSeqNumber=0;
			// CIT time is the group offset in ms converted to minutes and added to the measurement
			// start.
			citTime = new TimeScale(startTimeInMinutes+ dopDataGroup.getTimeOffset_ms()/60000.d);
		}
		
		final double frequency_kHz=dopDataGroup.getAppliedFreq(U_kHz.get());
		// gain in dB
		final double gain_dB = ZERO_CODE_RECEIVER_GAIN_DB-dopDataGroup.getRxAttenuation_dB();
		final int citIndex;
		final int subcaseIndex;		
		if (operation.getFineStepMultiplexingEnabled()){
			citIndex=fixedFreqRepSeqNumber;
			// Each fine step occupies a block of numberOfRanges subcases inside the CIT.
			subcaseIndex=fineFreqStepSeqNumber*numberOfRanges;
		}else{ // default values
			// Non-multiplexed CITs run through fine steps inside each fixed repetition, e.g. rep
			// 1, step 2 with 3 steps gives CIT 5; each gets its own time.
			citIndex=fixedFreqRepSeqNumber*numberOfFineFreqSteps+fineFreqStepSeqNumber;
			subcaseIndex=0;
			citTime = new TimeScale(startTimeInMinutes+ dopDataGroup.getTimeOffset_ms()/60000.d);
		}
		times[citIndex]=citTime;
		int polarization;
		int polInd;
		if (this.numberOfPolarizations==2 || this.polarizations==Polarizations.POL_O){ 
			// O subcases
			polarization=0;
			polInd=0;
			fillDFTSubcases(dopDataGroup,oSubcases,citIndex,subcaseIndex,polarization,polInd,frequency_kHz,gain_dB);
		}
		if (this.numberOfPolarizations==2 || this.polarizations==Polarizations.POL_X){ 
			// X subcases
			polarization=1;
			// In single-X operation the X data sits at index 0 of amp_ph, in dual operation at
			// index 1.
			polInd=numberOfPolarizations-1;
			fillDFTSubcases(dopDataGroup,xSubcases,citIndex,subcaseIndex,polarization,polInd,frequency_kHz,gain_dB);
		}
		
		// data group is successfully added
		numberOfAddedDataGroups++;
		// increment CIT sequence number
		fineFreqStepSeqNumber++;
		return true;
	}
	
	
	/**
	 * Properly finishes the conversion and perform output file writing
	 * @return true if successful
	 */
	public boolean finalizeData() {
		this.dftEntryData=createDFTEntryData(false); 
		if(dftEntryData!=null){
			if (fileRW!=null){
				boolean error=true;
				try {
					length=dftEntryData.write(fileRW);
					error=false;
					return true;
				} catch (IOException ex) {
					Util.showError("During writing dft file: "+ex.toString());
				} finally{
					if(error) return false;
				}
			}
			return true;
		}
		return false;
	}

	public DFTEntryData createDFTEntryData(boolean onlyCompleted){
		if(errorOccurred){
			return null;
		}
		// definition of truncated data
		final String msgPrefix="DFTDopplerDataWriter.finalizeData():";
		if(numberOfAddedDataGroups<numberOfDataGroups) {
			// missed data groups! Let's find if there are some gaps
			if (fixedFreqRepSeqNumber>=numberOfFixedFreqRep-1 && fineFreqStepSeqNumber>=numberOfFineFreqSteps ){
				Util.showError(msgPrefix+" data with gaps - ignored");
				return null;
			}
			if(onlyCompleted) {
				// uncompleted data should be ignored
				Util.showError(msgPrefix+" data truncated - ignored");
				return null;
			}
			// we have truncated data
			truncated = true; 
		}
		completed=!truncated;
		return new DFTEntryData(header,oSubcases,xSubcases,times);
	}

	/**
	 * 
	 * @return - true if the data conversion completed without truncation
	 */
	public boolean isCompleted() {		
		return completed;
	}

	
	/**
	 * 
	 * @return - length of written measurement in bytes
	 */
	public long getLengthOfmeasurement() {
		return length;
	}

	private void fillDFTSubcases(DopplerFreqData dopData,DFTSubcase[][] subcases, int citIndex, int subcaseIndex,int polarization,int polInd, double frequency_kHz, double gain_dB) {
		final HRFreqGroupHeader header=(HRFreqGroupHeader)dopData.getGroupHeader();
		double[][] amp;
		double[][] phase;
		for(int i=0;i<numberOfRanges;i++){
			amp = new double[numberOfAntennas][numberOfDopplers];
			phase = new double[numberOfAntennas][numberOfDopplers];
			for(int j=0;j<numberOfAntennas;j++){
				int dopIndex=0;
				for(int k=0;k<numberOfDopplers;k++){
					// amp_ph stores interleaved amplitude and phase per Doppler line, so index 2k
					// is amplitude and 2k+1 is phase.
					amp[j][k] = ExtMath.linToDb(dopData.amp_ph[polInd][i][j][dopIndex]);
					// subtract processing gain
					if(amp[j][k]>processingGainFactor_dB) amp[j][k]-=processingGainFactor_dB;
					else amp[j][k]=0.d;
					phase[j][k] = dopData.amp_ph[polInd][i][j][dopIndex+1];
					dopIndex+=2;
				}
			}
			// Subcase slots follow on from subcaseIndex, one per range.
			subcases[citIndex][subcaseIndex+i]= new DFTSubcase(startTimeInMinutes,frequency_kHz,header.getRangeByIndex(i,U_km.get()),gain_dB,polarization,numberOfAntennas,numberOfDopplers,amp,phase,bestRange_km);
		}
	}

	public DFTEntryData getDftEntryData(){
		return dftEntryData;
	}
	

}
