package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import IxreDor.Data.AbstractProgramPar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Legacy V3 parameter set; it can only be read from serialized data, and readObject upgrades older
 * sub-versions as it reads them.
 */
public class ProgramParV3 extends AbstractProgramPar implements Serializable {

    private static final long serialVersionUID = 7899043522251346601L;
    private final static int SUBVERSION = 3;
    /**
     * Serialized per instance. readObject compares it with thresholds 2 and 3 to decide which
     * conversions to apply; its value is 0 unless the stream supplies one.
     */
    private int subVersion = 0;
    
    static {
        // Checks at class load that this class's SUBVERSION matches the constants table, so a
        // mismatch fails on first use instead of misreading data.
        if (SUBVERSION != BRIRIRIX_Constants.getSubversion(SUBVERSION)) {
            throw new RuntimeException("Design error: SUBVERSION != BRIRIRIX_Constants.getSubversion("+SUBVERSION+")");
        }
    }

    /**
     * This is the raw Operation Code 
     */
    private int operationCode = Integer.MIN_VALUE;
    
    public int opOption = Integer.MIN_VALUE;
    
    public int allChainedProc = Integer.MIN_VALUE;
    public int allUnchainedProc = Integer.MIN_VALUE;
    
    public int descChainedProc = Integer.MIN_VALUE;
    public int descUnchainedProc = Integer.MIN_VALUE;
    
    public int fileFormat = Integer.MIN_VALUE;
    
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
    public double startRange = Double.NaN;
    /**
     * Range end in km
     */
    public double endRange = Double.NaN;
    /**
     * Range step in km
     */
    public double rangeStep = Double.NaN;
    
    public int multipleFreqOperation = Integer.MIN_VALUE;
    public int waveForm = Integer.MIN_VALUE;
    public int antennaOptions = Integer.MIN_VALUE;
    public int polarizations = Integer.MIN_VALUE;
    
    // Older attenuation fields, used as defaults when deserializing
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
    public int numberOfRangesToOutput = Integer.MIN_VALUE;
    
    /** Order of Pulse Sequencing*/
    public int[] orderOfPulseSequencing = new int[FD_PulseOrderingCode.getNumberOfOrderings()];
    /**
     * Delay in Sampling Start encoded.
     */
    public int delayInSamplingStartEncoded = Integer.MIN_VALUE;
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
    
    public long frequency_Hz = Long.MIN_VALUE;

    public long[][] bands_Hz;
    public String[][] editorParams;

    public ProgramParV3() {
        // let them all be equal to Int.Min, Long.Min, Double.NaN
    }
    
    
    @Override
    public int getOperationCode () {
        return operationCode;
    }

    @Override
    public void putOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }
    
    
    
   
        /**
         * Writing this legacy format is not supported.
         * 
         */
        private void writeObject(ObjectOutputStream oos) throws IOException, ClassNotFoundException {
            // Fails on every serialization attempt, so V3 objects can be read but never written.
            throw new RuntimeException("illegal call");
        }
        /**
         * Handling sub-versions. When deserializing older data,
         * the new (changed) settings are set to their correct default
         * and old settings are translated into the new ones.
         * 
         */
        private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

            // The sentinel checks below work because fields absent from an older stream keep the
            // values set just before reading.
            this.constantAttenuation = Integer.MIN_VALUE;
            this.rxAttenuation = Integer.MIN_VALUE;
            this.delayInSamplingStartEncoded = Integer.MIN_VALUE;
            this.txStationModel = Integer.MIN_VALUE;
            ois.defaultReadObject();
            
            if  (this.constantAttenuation == Integer.MIN_VALUE)
            {
                // Falls back to the older field and clamps at 0, so a sentinel in both fields
                // becomes 0. Example: constantRxAttenuation = -5 gives 0, and 7 gives 7.
                this.constantAttenuation = Math.max(constantRxAttenuation, 0);
            }

            if  (this.rxAttenuation == Integer.MIN_VALUE)
            {
                this.rxAttenuation = Math.max(baseRxAttenuation, 0);
            }

            if  (this.delayInSamplingStartEncoded == Integer.MIN_VALUE)
            {
                this.delayInSamplingStartEncoded = 0;
            }
            // Only defaults txStationModel when the stream carried no value for it.
            if  (this.txStationModel == Integer.MIN_VALUE)
            {
                this.txStationModel = FD_TxStationModel.DEFAULT_MODEL.getCode();
            }

            // Moves bit 7 to bit 0 and bit 6 to bit 1, dropping all other bits. Example: 0xC0
            // becomes 0x03, and 0x40 becomes 0x02.
            if (subVersion < 2) {
                // convert old codes into new
                this.allUnchainedProc = (this.allUnchainedProc & 0x80) >>> 7 | (this.allUnchainedProc & 0x40) >>> 5;
                this.descUnchainedProc = (this.descUnchainedProc & 0x80) >>> 7 | (this.descUnchainedProc & 0x40) >>> 5;
            }
            
            if (subVersion < 3) {
                // if editorParams is not null && length is not 3,
                // add obliquePath at pos 0
                
                if (this.editorParams != null && this.editorParams.length != 3) {
                    String[][] newEp = new String[this.editorParams.length+1][];
                    newEp[0] = new String[] { "obliquePath_km", "0" };
                    System.arraycopy(this.editorParams, 0, newEp, 1, this.editorParams.length);
                    this.editorParams = newEp;
                }
                
            } else if (subVersion == 3) {
                // At sub-version 3, only a 2-entry array is padded, to 3; other lengths and null
                // are left unchanged.
                if (this.editorParams != null && this.editorParams.length == 2) {
                    String[][] newEp = new String[this.editorParams.length+1][];
                    newEp[0] = new String[] { "obliquePath_km", "0" };
                    System.arraycopy(this.editorParams, 0, newEp, 1, this.editorParams.length);
                    this.editorParams = newEp;
                }
                
            }
            
        }
        
        public int getAllDPIndex(){
            return this.allChainedProc;
        }
        
        public void setAllDPIndex(int i){
            this.allChainedProc = i;
        }
        
        /**
         * Unlike ProgramPar, these accessors are inside the V3 class body and return values after
         * any sub-version conversion done by readObject.
         */
        public int getAllOptionalProc(){
            return this.allUnchainedProc;
        }
        
        public void setAllOptionalProc(int f){
            this.allUnchainedProc = f;
        }
        
        public int getDESCDPIndex(){
            return this.descChainedProc;
        }
        
        public void setDESCDPIndex(int i){
            this.descChainedProc = i;
        }
        
        public int getDESCOptionalProc(){
            return this.descUnchainedProc;
        }
        
        public void setDESCOptionalProc(int i){
            this.descUnchainedProc = i;
        }
    }
