/*
 * Holds Doppler-spectrum reception data as amplitude/phase pairs indexed
 * [polarization][range][antenna][2*Doppler], and converts it to and from a raw byte layout in one
 * of two databin formats chosen by the preface's bin format. Constructors build or parse a
 * ReceptionDataGroupHeader, then either decode bytes through extractData or accept a ready array
 * through setData; packData writes the same layout back. MPA results come from the header when it
 * stores them. Otherwise they are computed once from amp_ph under a lock and cached until
 * extractData replaces the data. A static sliding-window search finds the range with the strongest
 * Doppler echo.
 */
package IxreDor.Data.ScData;

import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.CalcMpa;
import IxreDor.Data.MpaCalcResult;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;

public class DopplerFreqData extends GeneralReceptionDataGroup {
	 /**
	  * Databin format codes; each value indexes DBF_SIZES and DBF_NAMES, and DBF_QTY is the number
	  * of formats.
	  */
	 public static final int DBF_2BYTES_PER_AMP_PH=0;
	    public static final int DBF_1BYTE_PER_AMP_PH=1;
	    public static final int DBF_QTY=2;
	    public static final int[] DBF_SIZES={4,2}; // bytes per databin
	    public static final String[] DBF_NAMES={"2-byte Amp/Ph", "1-byte Amp(dB)/Ph(360/256deg)"};
	    
    /**
     * Even indices of the last dimension hold amplitudes and odd indices the matching phases, so
     * Doppler l sits at [2l] and [2l+1]; null until data is extracted or set.
     */
    public double[][][][] amp_ph;
    /**
     * Refreshed from the preface by setBinFormat before every extract, pack and size query, so
     * both fields follow the preface's current bin format.
     */
    private transient int bytesPerDatabin;
    private transient int binFormat;
    /**
     * Builds an empty group whose header comes from the autogain or non-autogain path, chosen by
     * Const.getAutogainTechniqueEnabled; the two paths differ only in how many zero arguments go
     * to the header factory.
     */
    public DopplerFreqData(AbstractScPreface preface) throws IllegalDataFieldException {
        this((ReceptionDataGroupHeader)(Const.getAutogainTechniqueEnabled()
                ? createWithAGtechnique(preface)
                : createWithoutAGtechnique(preface)));
    }
    

    private static GeneralDataGroupHeader createWithAGtechnique(AbstractScPreface preface){
        final int[][] mpa=getDummyMPAarray(preface);
        return AppSpecificForge.createDataGroupHeader(preface,
                                    0L,0L,0,false,0L,
                                    0,0,
                                    mpa);
    }    
    private static GeneralDataGroupHeader createWithoutAGtechnique(AbstractScPreface preface){
        final int[][] mpa=getDummyMPAarray(preface);
        return AppSpecificForge.createDataGroupHeader(preface,
                                    0L,0L,0,false,0L,
                                    0,
                                    mpa);
    }    
    
    /**
     * Get dummy MPA array. This array has minimum necessary dimensions but its values is not essential, because parameters
     * used in any calculations with such array are stored within DataGroupHeader.
     * The array is created only if the operation stores MPA, otherwise null is returned.
     * 
     * @param preface experimental preface
     * @return dummy MPA array or null
     */
    private static int[][] getDummyMPAarray(AbstractScPreface preface) {
        // Assumes the preface's operation is a general reception operation; the cast fails
        // otherwise.
        final OpSpec_AbstractGeneralReception operation=(OpSpec_AbstractGeneralReception)preface.getUniPreface().getOperation();
        final int numberOfPolarizations=operation.getNumberOfPolarizations();
        final int numberOfRanges=preface.getUniPreface().getNumberOfRanges();
        // Sized [polarizations][ranges], e.g. 2 polarizations and 100 ranges give a 2x100 array of
        // zeros.
        return operation.isMpaStored()?(new int[numberOfPolarizations][numberOfRanges]):null;
    }    
    
    public DopplerFreqData(ReceptionDataGroupHeader groupHeader) throws IllegalDataFieldException {
        super(groupHeader);
        init();
    }
    /**
     * The header is parsed from data at timeOffset, and the payload is read right after it, at
     * timeOffset plus the header's whole byte length.
     */
    public DopplerFreqData(AbstractScPreface preface, byte[] data, int timeOffset) throws IllegalDataFieldException {
        this(ReceptionDataGroupHeader.getDataGroupHeader(preface,data,timeOffset));
        extractData(data,timeOffset+groupHeader.getWholeBytesLength());
    }
    /**
     * Here timeOffset must already point at the payload, since the header is supplied rather than
     * parsed.
     */
    public DopplerFreqData(ReceptionDataGroupHeader groupHeader, byte[] data, int timeOffset) throws IllegalDataFieldException {
        this(groupHeader);
        extractData(data, timeOffset);
    }
    /**
     * init runs before setData so the bin format is known; setData throws if the array's shape
     * disagrees with the header.
     */
    public DopplerFreqData(ReceptionDataGroupHeader groupHeader, double[][][][] amp_ph) throws IllegalDataFieldException {
        super(groupHeader);
        init();
        setData(amp_ph);
    }

    /**
     * Calculate RMS and Doppler
     * @param polIndex
     * @param rangeIndex
     * @return result
     */
    public MpaCalcResult calcMpa(int polIndex, int rangeIndex){
        final FreqGroupHeader freqGroupHeader=(FreqGroupHeader)groupHeader;
        // MPA values stored in the header take precedence; only without them is the result derived
        // from the amplitude/phase data.
        if(freqGroupHeader.isMpaStored()){
            return freqGroupHeader.calcMpa(polIndex, rangeIndex);
        }
        else{
            return calcMpaFromAmpPh(polIndex, rangeIndex);
        }
    }
    public MpaCalcResult[] calcMpa(int polIndex) {
        final FreqGroupHeader freqGroupHeader=(FreqGroupHeader)groupHeader;
        // Same selection as the single-cell overload, returning all ranges of one polarization.
        if(freqGroupHeader.isMpaStored()){
            return freqGroupHeader.calcMpa(polIndex);
        }
        else{
            return calcMpaFromAmpPh(polIndex);
        }
    }
    public MpaCalcResult[][] calcMpa(){
        final FreqGroupHeader freqGroupHeader=(FreqGroupHeader)groupHeader;
        // Returns the whole [polarization][range] table; on the computed path this is the shared
        // cached array itself, not a copy.
        if(freqGroupHeader.isMpaStored()){
            return freqGroupHeader.calcMpa();
        }
        else{
            return calcMpaFromAmpPh();
        }
    }
    
    /**
     * Each of the three overloads triggers the full computation for every polarization and range
     * on first use, even when a single cell is requested.
     */
    private MpaCalcResult calcMpaFromAmpPh(int polIndex, int rangeIndex){
        ensureMpaCalculated();
        return mpaCalcResults[polIndex][rangeIndex];
    }
    private MpaCalcResult[] calcMpaFromAmpPh(int polIndex){
        ensureMpaCalculated();
        return mpaCalcResults[polIndex];
    }
    private MpaCalcResult[][] calcMpaFromAmpPh(){
        ensureMpaCalculated();
        return mpaCalcResults;
    }

    /**
     * Lock object guarding the one-time computation in ensureMpaCalculated.
     */
    private transient Object syncMpaCalc=new Object();
    /**
     * Volatile so the unsynchronized first check in ensureMpaCalculated sees a fully built table;
     * reset to null by extractData.
     */
    private transient volatile MpaCalcResult[][] mpaCalcResults;
    // ensure that MPA is calculated; write MPA to this.mpaCalcResults
    private void ensureMpaCalculated(){
        // Fast path without locking; the check is repeated inside the lock so concurrent callers
        // build the table only once.
        if(mpaCalcResults!=null)
            return;
        synchronized(syncMpaCalc){
            if(mpaCalcResults!=null)
                return;
            final CalcMpa calcMpa=new CalcMpa(93, -80, 30);
            final int numberOfPolarizations=getNumberOfPolarizations();
            final int numberOfRanges=getNumberOfRanges();
            // The table is filled locally and published only when complete, so readers never see a
            // partly filled array.
            final MpaCalcResult[][] mpa=new MpaCalcResult[numberOfPolarizations][numberOfRanges];
            for(int i=0; i<numberOfPolarizations; ++i){
                for(int j=0; j<numberOfRanges; ++j){
                    // Each cell is computed from the amplitude/phase rows of all antennas for that
                    // polarization and range.
                    mpa[i][j]=calcMpa.runAmpPhase(amp_ph[i][j]);
                }
            }
            mpaCalcResults=mpa;
        }
    }
    
    protected void setData(double[][][][] amp_ph) {
        // Only the first element at each nesting level is checked, e.g. amp_ph[0][0][0] must have
        // length 2*numberOfDopplers; other rows are taken as given.
        if(amp_ph==null) throw new RuntimeException("amp_ph is null");
        // The program's operation must be a general reception operation; its polarization count is
        // compared with the array's first dimension.
        final OpSpec_AbstractGeneralReception operation=((OpSpec_AbstractGeneralReception)program.getOperation());
        
        operation.estimateTimes();
        
        final int numberOfPolarizations=operation.getNumberOfPolarizations();
        final int numberOfDopplers=getNumberOfDopplers();
        final int numberOfRanges=getNumberOfRanges();
        if(amp_ph.length!=numberOfPolarizations) throw new RuntimeException("amp_ph.length != numberOfPolarizations");
        if((amp_ph[0]==null)||(amp_ph[0].length!=numberOfRanges)) throw new RuntimeException("amp_ph[0].length != numberOfRanges") ;
        if((amp_ph[0][0]==null)||(amp_ph[0][0].length!=numberOfAntennas)) throw new RuntimeException("amp_ph[0][0].length != numberOfAntennas");
        if((amp_ph[0][0][0]==null)||(amp_ph[0][0][0].length!=2*numberOfDopplers)) 
            throw new RuntimeException("amp_ph[0][0][0].length != 2 * numberOfDopplers, "+amp_ph[0][0][0].length+" != "+2 * numberOfDopplers);
        // The array is stored by reference, so later changes by the caller show up in this group.
        this.amp_ph=amp_ph;
    }    
    
    private void init() {
        setBinFormat();
    }
    private void setBinFormat(){
        // The bin format value indexes DBF_SIZES, so it must be DBF_2BYTES_PER_AMP_PH or
        // DBF_1BYTE_PER_AMP_PH.
        binFormat=preface.getUniPreface().getBinFormat();
        bytesPerDatabin=DBF_SIZES[binFormat];
    }
    
    public Object clone() {
        final DopplerFreqData data=(DopplerFreqData)super.clone();
        // With no data loaded the superclass copy is returned as is.
        if(amp_ph==null) 
            return data;
        data.amp_ph=amp_ph.clone();
        for(int i=0;i<amp_ph.length;++i){
            // Loop bounds come from the first row at each level, so the array is treated as
            // rectangular.
            for(int j=0;j<amp_ph[0].length;++j) {
                for(int k=0;k<amp_ph[0][0].length;++k)
                    data.amp_ph[i][j][k]=amp_ph[i][j][k].clone();
            }
        }
        return data;
    }
    
    /**
     * Clone itself but do not clone any internal arrays.
     * @return shallow copy
     */
    public Object shallowClone(){
        return super.clone();
    }
    
    /**
     * returns Number of Doppler frequencies to output. Take into account only FFT size and IFFT size.
     * @return number of different Doppler spectrum kernels to output. 
     */
    public int getNumberOfDopplers(){
        // Every array size and byte offset in this class depends on this count.
        return getNumberOfDopplersToOutput();
    }
    /**
     * Scans only amplitude slots (even indices) and returns the largest amplitude divided by
     * 65535, or 1 when every amplitude is zero, e.g. a peak of 131070 gives 2.0.
     */
    protected double getFactor() {
        final int numberOfPolarizations=getNumberOfPolarizations();
        final int numberOfDopplers=getNumberOfDopplers();
        final int numberOfRanges=getNumberOfRanges();
        double maxValue=0.;
        for(int i=0;i<numberOfPolarizations;++i){
            for(int j=0;j<numberOfRanges;++j){
                    for(int  k=0;k<numberOfAntennas;++k){
                        for(int l=0;l<numberOfDopplers;++l){
                            int m=2*l;
                            double tmp=amp_ph[i][j][k][m];
                            if(tmp>maxValue){
                                maxValue=tmp;
                            }
                            else if(tmp<0.){
                                throw new RuntimeException("Amplitude is less then zero in Doppler data");
                        }
                      }
                    }
                }
        }
        return (maxValue>0)?(maxValue/65535.):1;
    }
    /**
     * Bytes are read polarization-major, then range, then antenna, then Doppler, with one databin
     * per Doppler.
     */
    public void extractData(byte[] data, int timeOffset) {
        setBinFormat();
        switch(binFormat){
        case DBF_1BYTE_PER_AMP_PH:
            extractData_1bytePerAmpPh(data,timeOffset);
            break;
        case DBF_2BYTES_PER_AMP_PH:
            extractData_2bytesPerAmpPh(data,timeOffset);
            break;
        default:
            throw new RuntimeException("Illegal databin format");
    }
        // Drops cached MPA so the next calcMpa recomputes from the new amp_ph.
        mpaCalcResults=null;
    }
    private void extractData_2bytesPerAmpPh(byte[] data, int timeOffset) {
        final int numberOfPolarizations=getNumberOfPolarizations();
        final int numberOfDopplers=getNumberOfDopplers();
        final int numberOfRanges=getNumberOfRanges();
        // Amplitudes are raw unsigned values multiplied by the header's scale factor.
        final double ampFactor=((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        final double phaseFactor=0.005493247882810712;
        
        // Replaces any previous array with a freshly sized one.
        amp_ph=new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2*numberOfDopplers];
        for(int i=0;i<numberOfPolarizations;++i){
            for(int j=0;j<numberOfRanges;++j){
                for(int  k=0;k<numberOfAntennas;++k){
                    extractDatabin_2bytesPerAmpPh(numberOfDopplers, data, timeOffset, amp_ph[i][j][k], 0, ampFactor, phaseFactor);
                    // Each Doppler takes 4 bytes (2 amplitude, 2 phase), e.g. 8 Dopplers advance
                    // the offset by 32 bytes per antenna.
                    timeOffset+=numberOfDopplers*4;
                }
            }
        }
    }
    private void extractDatabin_2bytesPerAmpPh(final int numberToExtract, byte[] inData, int inOffset, double[] outData, int outOffset, final double ampFactor, final double phaseFactor) {
        for(int i=0;i<numberToExtract;++i){
            // Both fields are read as 2-byte unsigned integers through FC.unsignedBytes2Int.
            outData[outOffset++]=ampFactor*FC.unsignedBytes2Int(inData, inOffset, 2);
            inOffset+=2;
            outData[outOffset]=phaseFactor*FC.unsignedBytes2Int(inData, inOffset, 2);
            // Phases that scale to 360 or more are set to 0 so stored phases stay below 360.
            if (outData[outOffset] >= 360.)
                outData[outOffset] = 0.;
            inOffset+=2;
            ++outOffset;
        }
    }
    
    private void extractData_1bytePerAmpPh(byte[] data, int offset) {
        final int numberOfPolarizations=getNumberOfPolarizations();
        final int numberOfDopplers=getNumberOfDopplers();
        final int numberOfRanges=getNumberOfRanges();
        final double ampFactor=((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        final double amp_dBFactor=0.7559055118110236;
        final double phaseFactor=0.7045009784735812;
        
        amp_ph=new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2*numberOfDopplers];
        for(int i=0;i<numberOfPolarizations;++i){
            for(int j=0;j<numberOfRanges;++j){
                for(int  k=0;k<numberOfAntennas;++k){
                    extractData_1bytePerAmpPh(numberOfDopplers, data, offset, amp_ph[i][j][k], 0, ampFactor, amp_dBFactor, phaseFactor);
                    // Each Doppler takes 2 bytes, so the offset advances by 2*numberOfDopplers per
                    // antenna.
                    offset+=numberOfDopplers*2;
                }
            }
        }
    }

    private void extractData_1bytePerAmpPh(final int numberToExtract, byte[] inData, int inOffset, double[] outData, int outOffset, final double ampFactor, final double amp_dBFactor, final double phaseFactor)
    {
        for(int i=0;i<numberToExtract;++i)
        {
            // The low 7 bits of the first byte are an amplitude code, scaled to dB, converted to
            // linear and multiplied by the header scale factor.
            outData[outOffset++]=ampFactor*ExtMath.dbToLin(amp_dBFactor*(inData[inOffset+0]&0x7F));
            // Phase is 9 bits: bit 0 is the top bit of the first byte and bits 1..8 are the second
            // byte; e.g. bytes 0x85,0x03 give amplitude code 5 and phase code 1|(3<<1)=7.
            outData[outOffset] = phaseFactor*( ((inData[inOffset+0]&0x80)>>7) | ((inData[inOffset+1]&0xFF)<<1));
            if (outData[outOffset]  >= 360.)
                outData[outOffset] = 0.;
            inOffset+=2;
            ++outOffset;
        }
    }
    /**
     * Writes amp_ph in the layout extractData reads; amp_ph must be populated and the buffer must
     * hold every databin starting at timeOffset.
     */
    public  void packData(byte[] data, int timeOffset) {
        setBinFormat();
        switch(binFormat){
        case DBF_1BYTE_PER_AMP_PH:
            packData_1bytePerAmpPh(data,timeOffset);
            break;
        case DBF_2BYTES_PER_AMP_PH:
            packData_2bytesPerAmpPh(data,timeOffset);
            break;
        default:
            throw new RuntimeException("Illegal databin format");
    }
    }
    private void packData_2bytesPerAmpPh(byte[] data, int timeOffset) {
        final int numberOfPolarizations=getNumberOfPolarizations();
        final int numberOfDopplers=getNumberOfDopplers();
        final int numberOfRanges=getNumberOfRanges();
        // Dividing by the scale factor reverses the multiplication done on extraction; the int
        // cast truncates.
        final double ampFactor=1/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        final double phaseFactor=182.04166666666666;
    
        for(int i=0;i<numberOfPolarizations;++i){
            for(int j=0;j<numberOfRanges;++j){
                for(int  k=0;k<numberOfAntennas;++k){
                    packData_2bytePerAmpPh(numberOfDopplers, amp_ph[i][j][k], 0, data, timeOffset, ampFactor, phaseFactor);
                    timeOffset+=numberOfDopplers*4;
                }
            }
        }
    }
    private void packData_2bytePerAmpPh(final int numberToExtract, double[] inData, int inOffset, byte[] outData, int outOffset, final double ampFactor, final double phaseFactor) {
        for(int i=0;i<numberToExtract;++i){
            FC.convertInt2Bytes((int)(inData[inOffset]*ampFactor), outData, outOffset, 2);
            outOffset+=2;
            int ph2 = (int)(inData[inOffset+1]*phaseFactor);
            // Phase codes above the 2-byte range become 0, matching the extraction rule that sets
            // 360 or more to 0.
            if(ph2 > 65535)
                ph2 = 0;
            FC.convertInt2Bytes(ph2, outData, outOffset, 2);
            inOffset+=2;
            outOffset+=2;
        }
    }
    
    private void packData_1bytePerAmpPh(byte[] data, int timeOffset) {
        final int numberOfPolarizations=getNumberOfPolarizations();
        final int numberOfDopplers=getNumberOfDopplers();
        final int numberOfRanges=getNumberOfRanges();
        final double ampFactor=1/((ReceptionDataGroupHeader)groupHeader).getScaleFactor();
        final double amp_dBFactor=1.3229166666666667;
        final double phaseFactor=1.4194444444444445;
    
        for(int i=0;i<numberOfPolarizations;++i){
            for(int j=0;j<numberOfRanges;++j){
                for(int  k=0;k<numberOfAntennas;++k){
                    packData_1bytePerAmpPh(numberOfDopplers, amp_ph[i][j][k], 0, data, timeOffset, ampFactor, amp_dBFactor, phaseFactor);
                    timeOffset+=numberOfDopplers*2;
                }
            }
        }
    }
    private void packData_1bytePerAmpPh(final int numberToExtract, double[] inData, int inOffset, byte[] outData, int outOffset, final double ampFactor, final double amp_dBFactor, final double phaseFactor){
        // 7 bits for amplitude in dB, 9 bits for phase
        int ph2; double amp;
        for(int i=0;i<numberToExtract;++i){
            int out1=0;
            // Unscaled amplitudes at or below 1 encode as code 0; larger ones are converted to dB,
            // scaled and clamped to 0x7F so they fit 7 bits.
            amp=inData[inOffset]*ampFactor;
            if(amp>1){
                amp=amp_dBFactor*ExtMath.linToDb(amp);
            if(amp>0x7F)
                amp=0x7F;
            }
            else
                amp=0;
            out1=(int)amp;
            // lowest phase bit goes to the top bit of the first byte
            ph2 =(int)(inData[inOffset+1]*phaseFactor);
            if(ph2 > 0x1FF) // 9 bits for phase
                ph2 = 0;
            // E.g. phase code 7 puts its bit 0 into bit 7 of the first byte, and the remaining
            // bits, 7>>1=3, go to the second byte.
            out1 |= ((ph2&1)<<7);
            outData[outOffset]=(byte)out1; // lowest byte
            ph2>>=1;
            // The second byte holds phase bits 1..8 after the shift.
            outData[outOffset+1]=(byte)ph2;
            inOffset+=2;
            outOffset+=2;
        }
    }
    
    /**
     * Bytes per databin: 4 for the 2-byte format, 2 for the 1-byte format.
     */
    public int getExpectedDatabinSize() {
        setBinFormat();
        return bytesPerDatabin;
    }
    /**
     * Product of the four array dimensions, e.g. 2 polarizations, 100 ranges, 3 antennas and 8
     * Dopplers give 4800 databins; the polarization count here comes from the preface's program.
     */
    public int getExpectedNumberOfDatabins() {
        final AbstractProgram operation=(AbstractProgram) preface.getProgram().getOperation();
        return operation.getNumberOfPolarizations()*
               getNumberOfRanges()*
               numberOfAntennas*
               getNumberOfDopplers();
    }

    /**
     * Find range (height) index, which gives the maximum power in mpaKernel Dopplers averaged over LO chip length.
     * Search area is limited by bottom and top range (height) indexes.
     * @param bottomIndex lower height index;
     * @param topIndex top height index;
     * @param polInd - polarization index;
     * @param antIndex - antenna index;
     * @return index of height with maximum Doppler power averaged over LO chip length.
     */
    public int findRangeIndexOfBestEcho(int bottomIndex, int topIndex, int polInd, int antIndex) {
        // Window width is the operation's ranges per chip; the search runs on this group's own
        // amp_ph.
        final int numberOfDopplers=getNumberOfDopplers();
        final OpSpec_AbstractGeneralReception operation=(OpSpec_AbstractGeneralReception)getOperation();
        final int rangesPerChip=operation.getNumberOfRangesPerChip();
        return findRangeIndexOfBestEcho(bottomIndex, topIndex, polInd, antIndex, amp_ph, numberOfDopplers, rangesPerChip);
    }
    
    
    /**
     * Find range (height) index, which gives the maximum power in mpaKernel Dopplers averaged over LO chip length.
     * Search area is limited by bottom and top range (height) indexes.
     * @param bottomIndex lower height index;
     * @param topIndex top height index;
     * @param polInd - polarization index;
     * @param antIndex - antenna index;
     * @param amp_ph - amplitude/phase array with convention {[numberOfPols][numberOfRanges][numberOfAntennas][2*numberOfDopplers];
     * @param numberOfDopplers - number of Doppler mpaKernel kernel.
     * @param rangesPerChip - number of heights in LO chip.
     * @return index of height with maximum Doppler power averaged over LO chip length.
     */
    public static int findRangeIndexOfBestEcho(int bottomIndex, int topIndex, int polInd, int antIndex, double[][][][] amp_ph, int numberOfDopplers, int rangesPerChip) {
            if(topIndex<bottomIndex)
               throw new IllegalArgumentException("topIndex < bottomIndex, "+topIndex+" < "+bottomIndex);
            if(rangesPerChip<1)
                throw new IllegalArgumentException("rangesPerChip < 1, "+rangesPerChip+" < "+1);
            // A window wider than the searched span cannot slide, so the bottom index is returned.
            if(rangesPerChip> (topIndex-bottomIndex+1)) return bottomIndex;
    
            /**
             * Power per range, where power is a maximum across Doppler in MpaKernel
             */
            final double[] maxDopplerAmps=new double[topIndex-bottomIndex+1];
            // m is the offset of range i within the span; k walks amplitude slots 2, 4, … and
            // skips phases.
            for(int i=bottomIndex, m=0; i<=topIndex; ++i, ++m){
                double maxValue=amp_ph[polInd][i][antIndex][0];
                for(int j=1, k=2; j<numberOfDopplers; ++j, k+=2){
                    if(amp_ph[polInd][i][antIndex][k]>maxValue)
                        maxValue=amp_ph[polInd][i][antIndex][k];
                }
                maxDopplerAmps[m]=maxValue;
            }
            
            // bestHeightIndex is relative to bottomIndex; the first window starts at offset 0.
            int bestHeightIndex=0;
            double bestDoppSum=0;
            
            
            // sum powers in first rangesPerChip rangesPerChip
            for(int i=0;i<rangesPerChip;++i)
                bestDoppSum+=maxDopplerAmps[i];
            double currSum=bestDoppSum;
            int subIndex=0, addIndex=rangesPerChip;
            // shift 'rangesPerChip' doppler window through profile and find index with maximum power
            for(int i=1;i<=maxDopplerAmps.length-rangesPerChip;++i){
                currSum+=maxDopplerAmps[addIndex++]-maxDopplerAmps[subIndex++];
                if (currSum>bestDoppSum){
                    bestDoppSum=currSum;
                    bestHeightIndex=i;
                }
            }
            // Converts the window start back to an absolute range index, e.g. offset 2 with
            // bottomIndex 10 returns 12.
            return bottomIndex+bestHeightIndex;
    }
    /**
     * Fixed at 1; no gain is derived from the data.
     */
    public double getProcessingGainFactor(){
        return 1;
    }
}
