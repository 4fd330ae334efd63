/*
 * Bundles, in one object, what a data processor needs for one operation program: the program, the
 * full data-processing description with the steps applied, a flag for saving ESC data, global
 * processing parameters, writer parameters and a weak-compare flag. All values are set once in the
 * constructor and there are no setters. The getters return the stored references, so the steps
 * array handed out is the one passed in.
 */
package IxreDor.Data.ScData;

import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.DataProcessing;

/**
 * Control and parameters of the data processing, centered by the Operation Program. <br>
 */
public class MessageForDataProcessor {
	private AbstractProgram program;
	private DataProcessing allDataProcessing;
	private int[] appliedProcessingSteps;
	private boolean saveESCData;
	private GenGlobalProcessingParameters globalParam;
	/**
	 * Where and how the processed data files are written, including the shared file and the
	 * incomplete-measurement policy.
	 */
	private MeasWriterParams writerParams;
	private boolean weakCompare;
	
	
	public MessageForDataProcessor(
	    AbstractProgram program,
	    DataProcessing allDataProcessing,
	    int[] appliedProcessingSteps,
	    boolean saveESCData,
	    GenGlobalProcessingParameters globalParam,
	    MeasWriterParams writerParams,
	    boolean weakCompare
	) {
		this.program = program;
		this.allDataProcessing = allDataProcessing;
		this.appliedProcessingSteps = appliedProcessingSteps;
		this.saveESCData = saveESCData;
		this.globalParam = globalParam;
		this.writerParams = writerParams;
		this.weakCompare = weakCompare;
	}
	
	
	public AbstractProgram getProgram() {
		return program;
	}
	
	
	public DataProcessing getAllDataProcessing() {
		return allDataProcessing;
	}
	
	
	public int[] getAppliedProcessingSteps() {
		return appliedProcessingSteps;
	}
	

	public boolean getSaveESCDataFlag() {
	    return saveESCData;
	}
	
	
	public GenGlobalProcessingParameters getGlobalProcessingParams() {
	    return globalParam;
	}
	
	
	public MeasWriterParams getWriterParams() {
		return writerParams;
	}
	
	
	public boolean getWeakCompareFlag() {
		return weakCompare;
	}
}
