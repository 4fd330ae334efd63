/*
 * Holds one set of program parameters as public fields, plus an operation code kept private behind
 * a getter and setter. Every scalar field starts at a sentinel meaning "not set":
 * Integer.MIN_VALUE, Long.MIN_VALUE or Double.NaN. Arrays and strings start as null, except
 * orderOfPulseSequencing. The ALL and DESC accessor pairs read and write the chained and unchained
 * processing fields under other names. fillFrom loads every field from a ProgramParV4 and rejects
 * any other source type.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.AbstractProgramPar;

/**Container of Program parameters per program version,
 * which is a union over Program parameters versions available for BRIRIRIX.
 * 
 * Content up to version 4
 * 
 *
 */
public class ProgramPar extends AbstractProgramPar {

    /**
     * This is the raw Operation Code 
     */
    private int operationCode = Integer.MIN_VALUE;
    /**
     * Like the fields below, this keeps its sentinel until fillFrom or a caller assigns it, so
     * readers must treat the sentinel as "unset" rather than as a real code.
     */
    public int opOption = Integer.MIN_VALUE;
    public int allChainedProc = Integer.MIN_VALUE;
    public int allUnchainedProc = Integer.MIN_VALUE;
    public int descChainedProc = Integer.MIN_VALUE;
    public int descUnchainedProc = Integer.MIN_VALUE;
    public int fileFormat = Integer.MIN_VALUE;
    /**
     * Frequencies are whole hertz in longs, and Long.MIN_VALUE marks them unset.
     */
    public long lowerFreqLimit_Hz = Long.MIN_VALUE;
    public long upperFreqLimit_Hz = Long.MIN_VALUE;
    public long fixedFreq_Hz = Long.MIN_VALUE;
    public int fixedFreqRep = Integer.MIN_VALUE;
    public int freqSteppingLaw = Integer.MIN_VALUE;
    public long coarseFreqStep_Hz = Long.MIN_VALUE;
    public long fineFreqStep_Hz = Long.MIN_VALUE;
    public int numberOfFineSteps = Integer.MIN_VALUE;
    public int fineStepMultiplexing = Integer.MIN_VALUE;
    public int interpulsePhaseSwitching = Integer.MIN_VALUE;
    public int transmitterMode = Integer.MIN_VALUE;
    public int numberOfIntegReps = Integer.MIN_VALUE;
    public int interPulsePeriod = Integer.MIN_VALUE;
    /**
     * Range start in km
     */
    public double startRange_km = Double.NaN;
    /**
     * Range end in km
     */
    public double endRange_km = Double.NaN;
    /**
     * Range step in km
     */
    public double rangeStep_km = Double.NaN;
    public int multipleFreqOperation = Integer.MIN_VALUE;
    public int waveForm = Integer.MIN_VALUE;
    public int antennaOptions = Integer.MIN_VALUE;
    public int polarizations = Integer.MIN_VALUE;
    /**
     * The older pair constantRxAttenuation and baseRxAttenuation sits beside constantAttenuation
     * and rxAttenuation; nothing in this class derives one from the other, and fillFrom copies all
     * four independently.
     */
    public int constantRxAttenuation = Integer.MIN_VALUE;
    
    /**
     * Constant attenuation code
     */
    public int constantAttenuation = Integer.MIN_VALUE;
    public int baseRxAttenuation = Integer.MIN_VALUE;
    /**
     * RX attenuation code.
     */
    public int rxAttenuation = Integer.MIN_VALUE;
    /**
     * Auto Gain Control flag.
     */
    public int autoGainControl = Integer.MIN_VALUE;
    /**
     * List of frequencies if frequencyStepping == flexlist
     */
    public long[] flexListFrequencies_Hz = null;
    public int autoDrift = Integer.MIN_VALUE;
    public int makeRawFile = Integer.MIN_VALUE;
    /**
     * Top Of Range Window in km
     */
    public double topOfRangeWindow_km = Double.NaN;
    /**
     * Bottom Of Range Window in km
     */
    public double bottomOfRangeWindow_km = Double.NaN;
    /**
     * Number of ranges to output.
     */
    public int numberOfRangesToOutput = Integer.MIN_VALUE;
    /**
     * Number of Doppler lines to output, in mHz.
     */
    public int dopplerLinesToOutput_mHz = Integer.MIN_VALUE;
    /** 
     * Order of Pulse Sequencing*/
    public int[] orderOfPulseSequencing = new int[FD_PulseOrderingCode.getNumberOfOrderings()];
    /**
     * Delay in Sampling Start encoded.
     */
    public int delayInSamplingStartEncoded = Integer.MIN_VALUE;
    /**
     * transmitterID stays null, not a sentinel number, until filled.
     */
    public int txStationModel = Integer.MIN_VALUE;
    public String transmitterID = null;
    
    
    
    
    
    
    /**
     * Do not save the output product (<B>V</B>, <B>L</B>, <B>Sp</B> or <B>Sn</B>)
     * 
     */
    public int dontSaveProduct = Integer.MIN_VALUE;
    public int binFormat = Integer.MIN_VALUE;
    public int ionoReduction = Integer.MIN_VALUE;
    public int ionoPGHMode = Integer.MIN_VALUE;
    
    
    /**
     * frequency_Hz, like the other fields, is copied straight from the version 4 source.
     */
    public int freqsSelectedCode = Integer.MIN_VALUE;
    
    public long frequency_Hz = Long.MIN_VALUE;

    /**
     * No initializer here, so both arrays are null after construction; unlike the scalars, there
     * is no sentinel value.
     */
    public long[][] bands_Hz;
    public String[][] editorParams;

    /**
     * Leaves every field at its declared initializer, so a fresh instance reads as entirely unset.
     */
    public ProgramPar() {
        // let them all be equal to Int.Min, Long.Min, Double.NaN
    }
    
    
    /**
     * operationCode is private here, so this getter and putOperationCode are the only access to
     * it.
     */
    @Override
    public int getOperationCode () {
        return operationCode;
    }

    /**
     * The code is stored as given, with no range check.
     */
    @Override
    public void putOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }
    
    /**
     * @return the number of flex list frequencies
     */
    public int getFlexListSize(){
        // A null list counts as empty, so callers get 0 instead of a NullPointerException.
        if (flexListFrequencies_Hz == null) return 0;
        return flexListFrequencies_Hz.length;
    }
    
    /**
     * The ALL "DP index" is stored in allChainedProc; setAllDPIndex writes the same field.
     */
    public int getAllDPIndex(){
        return this.allChainedProc;
    }
    
    public void setAllDPIndex(int i){
        this.allChainedProc = i;
    }
    
    /**
     * @return Optional processing flags for ALL processing method
     */
    public int getAllOptionalProc(){
        // The ALL optional flags live in allUnchainedProc.
        return this.allUnchainedProc;
    }
    
    public void setAllOptionalProc(int f){
        this.allUnchainedProc = f;
    }
    
    /**
     * The DESC "DP index" is stored in descChainedProc.
     */
    public int getDESCDPIndex(){
        return this.descChainedProc;
    }
    
    public void setDESCDPIndex(int i){
        this.descChainedProc = i;
    }
    
    /**
     * @return Optional processing flags for DESC processing method
     */
    public int getDESCOptionalProc(){
        // The DESC optional flags live in descUnchainedProc.
        return this.descUnchainedProc;
    }
    
    /**
     * @param i Optional processing flags for DESC processing method
     */
    public void setDESCOptionalProc(int i){
        this.descUnchainedProc = i;
    }
        
    /**
     * Overwrites every field of this object, so any value set before the call is lost, sentinels
     * included.
     */
    @Override
    public void fillFrom(AbstractProgramPar pAbstract) {

        // A null argument fails instanceof, and then pAbstract.getClass() throws a
        // NullPointerException before the RuntimeException message is built.
        if (! (pAbstract instanceof ProgramParV4) )
            throw new RuntimeException("attempt to fill from "+pAbstract.getClass().getName()+", only allowed to fill from "+ProgramParV4.class.getName());
        
        ProgramParV4 p4 = (ProgramParV4) pAbstract;
        
        // The source's operation code is read through its getter, the same way this class exposes
        // its own private field.
        this.operationCode =            p4.getOperationCode();
        this.opOption = p4.opOption;
        this.allChainedProc =           p4.allChainedProc;
        this.allUnchainedProc =         p4.allUnchainedProc;
        this.descChainedProc =          p4.descChainedProc;
        this.descUnchainedProc =        p4.descUnchainedProc;
        this.fileFormat = p4.fileFormat;
        this.lowerFreqLimit_Hz = p4.lowerFreqLimit_Hz;
        this.upperFreqLimit_Hz = p4.upperFreqLimit_Hz;
        this.fixedFreq_Hz = p4.fixedFreq_Hz;
        this.fixedFreqRep = p4.fixedFreqRep;
        this.freqSteppingLaw = p4.freqSteppingLaw;
        this.coarseFreqStep_Hz = p4.coarseFreqStep_Hz;
        this.fineFreqStep_Hz = p4.fineFreqStep_Hz;
        this.numberOfFineSteps = p4.numberOfFineSteps;
        this.fineStepMultiplexing = p4.fineStepMultiplexing;
        this.interpulsePhaseSwitching = p4.interpulsePhaseSwitching;
        this.transmitterMode = p4.transmitterMode;
        this.numberOfIntegReps = p4.numberOfIntegReps;
        this.interPulsePeriod = p4.interPulsePeriod;  
        this.startRange_km = p4.startRange_km;
        this.endRange_km = p4.endRange_km;
        this.rangeStep_km = p4.rangeStep_km;
        this.multipleFreqOperation = p4.multipleFreqOperation;
        this.waveForm = p4.waveForm;
        this.antennaOptions = p4.antennaOptions;
        this.polarizations = p4.polarizations;
        this.constantRxAttenuation = p4.constantRxAttenuation;
        this.constantAttenuation = p4.constantAttenuation;
        this.baseRxAttenuation = p4.baseRxAttenuation;
        this.rxAttenuation = p4.rxAttenuation;
        this.autoGainControl = p4.autoGainControl;
        // Array and String[][] fields are assigned by reference, not cloned, so this object and p4
        // then share them and an element change through either is seen by both.
        this.flexListFrequencies_Hz = p4.flexListFrequencies_Hz;
        this.autoDrift = p4.autoDrift;
        this.makeRawFile = p4.makeRawFile;
        this.topOfRangeWindow_km = p4.topOfRangeWindow_km;
        this.bottomOfRangeWindow_km = p4.bottomOfRangeWindow_km;
        this.numberOfRangesToOutput = p4.numberOfRangesToOutput;
        this.dopplerLinesToOutput_mHz = p4.dopplerLinesToOutput_mHz;
        // Replaces the array allocated at construction with p4's array; its length becomes
        // whatever p4 holds, not necessarily getNumberOfOrderings().
        this.orderOfPulseSequencing = p4.orderOfPulseSequencing;
        this.delayInSamplingStartEncoded = p4.delayInSamplingStartEncoded;
        this.txStationModel = p4.txStationModel;
        this.transmitterID = p4.transmitterID;
        this.dontSaveProduct = p4.dontSaveProduct;
        this.binFormat = p4.binFormat;
        this.ionoReduction = p4.ionoReduction;
        this.ionoPGHMode = p4.ionoPGHMode;
        this.freqsSelectedCode = p4.freqsSelectedCode;
        this.frequency_Hz = p4.frequency_Hz;
        // bands_Hz and editorParams may stay null if p4 never set them.
        this.bands_Hz = p4.bands_Hz;
        this.editorParams = p4.editorParams;
        
        
    }
}
