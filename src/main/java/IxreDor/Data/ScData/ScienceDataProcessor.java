package IxreDor.Data.ScData;

import General.BinSemaphore;
import General.DebugParam;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.DataVisualizingChooserOptions;
import IxreDor.IxreDor_ControlPar;

import java.util.Arrays;

/**
 * Science Data Processor passes data from the {@link DataProducer}
 * through a chain of science data operators to the {@link DataConsumer},
 * optionally feeding hot data viewers on the way.
 * In addition, it computes accumulation and reduction factors of the chain.<p>
 *
 * Each operator obtains its input data by calling {@link #get()}.
 */
public class ScienceDataProcessor extends Thread {
    /**
     * Data products are enabled unless disabled by
     * {@link Const#getSaveOnlyRawData()} or by the control panel.
     */
    public final static int DATA_PRODUCTS_DO_NOT_FORCE = 0;
    /**
     * Data products are always enabled by Science Data Processor,
     * no matter what is the current value of
     * {@link Const#getSaveOnlyRawData()}.
     *
     * @see #DATA_PRODUCTS_DO_NOT_FORCE
     */
    public final static int DATA_PRODUCTS_FORCE_CREATE = 1;
    /**
     * Data products are always disabled by Science Data Processor,
     * no matter what is the current value of
     * {@link Const#getSaveOnlyRawData()}.
     *
     * @see #DATA_PRODUCTS_DO_NOT_FORCE
     */
    public final static int DATA_PRODUCTS_FORCE_DO_NOT_CREATE = 2;

    private final static IxreDor_ControlPar cp = Const.getCP();

    /**
     * Value for operatorIdents[i] which corresponds to an added
     * {@link MeasurementWriter}.
     *
     * @see #operatorIdents
     */
    private final static int SHOW_INPUT_DATA = -1;

    /**
     * operation code, see {@link #ScienceDataProcessor(int, DataProducer, DataConsumer)}.
     */
    private int operationCode;
    /**
     * Input for the Science Data before processing.
     */
    private DataProducer dataProducer;
    /**
     * Output from the Science Data processing.
     * May be null.
     */
    private DataConsumer dataConsumer;
    /**
     * Optional viewer, which displays data at the processing step
     * chosen for visualization.
     */
    private HotDataViewer dataViewer;
    /**
     * true if this operation is a Sounding.
     */
    protected boolean isSoundingOperation;
    /**
     * true if input data is raw, that is, no processing steps
     * were applied to it yet.
     */
    protected boolean isRawDataOnInput;
    /**
     * Global parameters which affect data processing.
     *
     * @see AppSpecificForge#getGlobalProcessingParameters()
     */
    protected GenGlobalProcessingParameters globalParam;

    /**
     * File writer parameters.
     */
    private MeasWriterParams writerParams;

    /**
     * options of which processing steps should be
     * displayed by Data Visualizing Chooser.
     */
    private DataVisualizingChooserOptions dataVisualizingChooserOptions;

    /**
     * The Data Processing in progress.
     */
    private DataProcessing dataProcessing;
    /**
     * Data processing steps already applied to the input data.
     */
    private int[] appliedProcessingSteps;

    /**
     * Science Data operators to be applied in increasing order.
     */
    private ScienceDataOperator[] operators;
    /**
     * The ident-s of the science data operators. Operators which were
     * added internally (see {@link #addWriters()}) have {operatorIdents}[i] =
     * {@link #SHOW_INPUT_DATA}.
     */
    private int[] operatorIdents;
    /**
     * Prefaces for output data of the operators.
     */
    private AbstractScPreface prefaces[];
    /**
     * Current program. null means that program is yet unknown.
     */
    protected AbstractProgram program;
    /**
     * true if input data should also be saved.
     */
    private boolean saveESCData;
    /**
     * Custom hot viewers, one per element of {@link #operators};
     * elements may be null.
     *
     * @see AppSpecificForge#getCustomDataViewer(int, int)
     */
    private HotDataViewer[] customDataViewers;

    /**
     * Index, in {@link #operators}, of the operator whose input data is
     * visualized, or -1 if it was not specified or trivial.
     */
    private int dataProcStepForVisualization;


    /**
     * Index of the operator currently being served.
     *
     * if current == operators.length, data is the output
     * handed off to {@link #dataConsumer}.
     */
    private int current;

    /**
     * New operation's parameters to be set.
     */
    private DataProcessing newDataProcessing;
    private int[] newAppliedProcessingSteps;
    private ScienceDataOperator[] newOperators;
    private int[] newOperatorIdents;
    private AbstractProgram newProgram;
    private boolean newSaveESCData;
    private HotDataViewer[] newCustomDataViewers;
    private int newDataProcStepForVisualization;
    private boolean newIsRawDataOnInput = false;
    private GenGlobalProcessingParameters newGlobalParam;
    private MeasWriterParams newWriterParams;

    /**
     * true when new data processing is pending and not yet accepted.
     */
    private boolean newProcessingPending = false;
    /**
     * true if processing changed since {@link #dataViewer}
     * last accepted data.
     */
    private boolean processingChangedForDataView = true;
    /**
     * true if processing changed since {@link #dataConsumer}
     * last accepted data.
     */
    private boolean processingChangedForConsumer = true;

    /**
     * While cleared, the processing loop is suspended.
     *
     * @see BinSemaphore
     */
    private BinSemaphore greenLight = new BinSemaphore(true);

    /**
     * true if previously data arrived to the Output was EndOfMeasurementMarker
     * (initially set to {@code true}).
     */
    private boolean prevDataWasEndOfMeasurement = true;


    /**
     * true if data products (packets created by Science data processing)
     * should be enabled (otherwise the application saves only raw data).
     *
     * @see #setDataProductsEnabled()
     */
    private boolean dataProductsEnabled = false;

    /**
     * Allows Science Data Processor client to specify whether data products
     * should be formed in addition to raw data.
     *
     * Can be set by method {@link #setDataProductCallerForcibleRule(int)}.
     */
    private int dataProductsCallerForcibleRule = DATA_PRODUCTS_DO_NOT_FORCE;

    /**
     * Maps indexes of the data processing operators to their indexes
     * in {@link #operators} after writers were added.
     */
    private int[] operatorMap;

    /**
     * Index, in {@link #operators}, of the first data processing operator,
     * {@link #rawDataOperator(AbstractDataGroup)} is applied to its input data;
     * -1 if not applicable.
     */
    private int firstOperatorIndex;

    /**
     * Causes no showing of interruption message at the end of internal thread activity.
     */
    private boolean doNotShowInterruptMsg = false;

    /**
     * Constructor, which provides IO.
     *
     * @param operationCode operation code. Must produce data:
     * {@link AllProcSteps#getOpProduceData(int)} must be true for this
     * operation.
     * @param dataProducer source of data to be processed.
     * @param dataConsumer where the processed data go, can be null.
     *
     * @see #ScienceDataProcessor(int, DataProducer, DataConsumer, HotDataViewer)
     * @see #setDataProcessing(IxreDor.Data.ScData.MessageForDataProcessor)
     */
    public ScienceDataProcessor(int operationCode,
                                DataProducer dataProducer,
                                DataConsumer dataConsumer){
       // Delegates with no hot viewer.
       this(operationCode, dataProducer, dataConsumer, null);
    }

    /**
     * Constructor, which provides IO and optional data viewer.
     *
     * @param operationCode operation code
     * @param dataProducer source of data to be processed.
     * @param dataConsumer where the processed data go, can be null.
     * @param dataViewer optional hot viewer for current data, can be null.
     * @see #ScienceDataProcessor(int, DataProducer, DataConsumer)
     */
	public ScienceDataProcessor(int operationCode,
                                DataProducer dataProducer,
                                DataConsumer dataConsumer,
	                            HotDataViewer dataViewer){
		super(AllProcSteps.getOpMnem(operationCode)+"_SDP");
        // Only operations that produce data can be processed; others are rejected before any state
        // is set.
        if (!AllProcSteps.getOpProduceData(operationCode)) throw new IllegalArgumentException(
            "operationCode "+operationCode+" does not produce any data");
        this.operationCode = operationCode;
        this.dataProducer = dataProducer;
        this.dataConsumer = dataConsumer;
        this.dataViewer = dataViewer;
        isSoundingOperation = operationCode == Const.getOpCodeSounding();

        ClnIxreDor_ControlPar clnCP = cp.getClnCP();
        // Visualization options are taken from the control panel only when its frame is installed;
        // otherwise they stay null and nothing is visualized.
        if (clnCP != null && clnCP.getFrameInstalled()) {
            dataVisualizingChooserOptions =
                (DataVisualizingChooserOptions)
                    clnCP.getDataVisualizingChooserOptions(operationCode).clone();
        }
        DataProcessing dp = DataProcessing.getOneOfTheGreatestDataProcessing(
            operationCode,true
        );
        MeasWriterParams writerParams = new MeasWriterParams(null,
            IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT);
        /* set stub first, {@code new}-s should not be null. */
        setDataProcessing(dp,
            new int[0],
            null,
            false,
            false,
            AppSpecificForge.getGlobalProcessingParameters(),
            writerParams);
        acceptNewDataProcessing();
	}

    /**
     * Allows Science Data Processor client to specify whether data products
     * should be formed in addition to raw data.
     *
     * @param value what to do, must be same as one of
     * {@link #DATA_PRODUCTS_DO_NOT_FORCE},
     * {@link #DATA_PRODUCTS_FORCE_CREATE},
     * {@link #DATA_PRODUCTS_FORCE_DO_NOT_CREATE}.
     * @see #dataProductsCallerForcibleRule
     */
    public void setDataProductCallerForcibleRule(int value) {
        // Writers are chosen when processing is accepted, so the rule may change only before the
        // thread starts.
        if (this.getState() != Thread.State.NEW) {
            Util.showError("ScienceDataProcessor.setDataProductCallerForcibleRule(): "
                + "called after Data Processor thread was started, - ignored ");
            return;
        }
        if (value != DATA_PRODUCTS_DO_NOT_FORCE &&
            value != DATA_PRODUCTS_FORCE_CREATE &&
            value != DATA_PRODUCTS_FORCE_DO_NOT_CREATE) {
            throw new IllegalArgumentException("illegal value, "+value);
        }
        dataProductsCallerForcibleRule = value;
        setDataProductsEnabled();
        if (!newProcessingPending) {
            setDataProcessing(dataProcessing,
                appliedProcessingSteps,
                program,
                false,
                saveESCData,
                globalParam,
                writerParams);
            acceptNewDataProcessing();
        }
    }

    /**
     * @return true if data products (packets created by Science data processing)
     * are enabled (otherwise the application works in "save raw data" mode)
     */
    public boolean getDataProductsEnabled() {
        return dataProductsEnabled;
    }

    /**
     * Sets the Data Visualizing Chooser Options and recomputes the
     * processing step to be visualized.
     *
     * If the desired processing step is absent, the last earlier step
     * is visualized; if there is no such step and "show earliest" is
     * enabled, the first later step is visualized.
     *
     * @param dataVisualizingChooserOptions configuration options,
     * null value stands for no visualization.
     */
    public synchronized void setDataVisualizingChooserOptions(
        DataVisualizingChooserOptions dataVisualizingChooserOptions) {
        if (dataVisualizingChooserOptions == null) {
            this.dataVisualizingChooserOptions = null;
            return;
        }
        this.dataVisualizingChooserOptions =
            (DataVisualizingChooserOptions)
                dataVisualizingChooserOptions.clone();

        int[] allStepIdents = dataProcessing.getOperatorIdents();

        // Raw code is put first, because the processing's ident list includes the raw step.
        int[] dpAdjustedAppliedProcSteps = new int[appliedProcessingSteps.length+1];
        dpAdjustedAppliedProcSteps[0] = Const.getPsCodeRaw();
        System.arraycopy(appliedProcessingSteps,0,
            dpAdjustedAppliedProcSteps,1,appliedProcessingSteps.length);
        int[] procStepsToBeApply = DataProcessing.diff(allStepIdents,
            dpAdjustedAppliedProcSteps);
        dataProcStepForVisualization =
            getDataProcStepForVisualization(
                dataProcessing.getBranchIndex(),
                procStepsToBeApply,
                dpAdjustedAppliedProcSteps,
                program);
        // The index found is relative to the unshifted chain; it is remapped to account for
        // writers inserted at the front.
        adjustDataProcStepForVisualization();
        processingChangedForDataView = true;
        processingChangedForConsumer = true;
    }



    /**
     * Sets new data processing, which is accepted before the next
     * data are processed.
     *
     * @param msg message object
     * @see MessageForDataProcessor
     */
    public synchronized void setDataProcessing(MessageForDataProcessor msg) {
        if (msg.getGlobalProcessingParams() == null) {
            throw new IllegalArgumentException("msg.globalParam is null");
        }
        if (msg.getWriterParams() == null) {
            throw new IllegalArgumentException("msg.writerParams is null");
        }
        setDataProcessing(msg.getAllDataProcessing(),
                          msg.getAppliedProcessingSteps(),
                          msg.getProgram(),
                          msg.getWeakCompareFlag(),
                          msg.getSaveESCDataFlag(),
                          msg.getGlobalProcessingParams(),
                          msg.getWriterParams());

    }


   /**
    * Prepares new science data operations, which are accepted
    * by {@link #acceptNewDataProcessing()}.
    *
    * @param newDataProcessing all data processing.
    * @param newAppliedProcessingSteps processing steps which are
    * already applied to the input data.
    * @param newProgram the program, can be null.
    * @param weakCompare not used.
    * @param newSaveESCData true if input data should also be saved.
    * @param newGlobalParam global processing parameters.
    * @param newWriterParams File writer parameters.
    *
    * @see #ScienceDataProcessor(int, DataProducer, DataConsumer)
    */
    private synchronized void setDataProcessing(
                              DataProcessing newDataProcessing,
                              int[] newAppliedProcessingSteps,
                              AbstractProgram newProgram,
                              boolean weakCompare,
                              boolean newSaveESCData,
                              GenGlobalProcessingParameters newGlobalParam,
                              MeasWriterParams newWriterParams) {

        if (newDataProcessing.getOperationCode() != operationCode) {
            throw new IllegalArgumentException("newDataProcessing has differerent operation code " +
                newDataProcessing.getOperationCode()+", should be "+operationCode);
        }
        // test compatibility between newAppliedProcessingSteps and desired Data Processing
        int[] dpAdjustedAppliedProcSteps = new int[newAppliedProcessingSteps.length+1];
        dpAdjustedAppliedProcSteps[0] = Const.getPsCodeRaw();
        System.arraycopy(newAppliedProcessingSteps,0,dpAdjustedAppliedProcSteps,1,newAppliedProcessingSteps.length);
        newOperatorIdents =
            newDataProcessing.subtract(dpAdjustedAppliedProcSteps);
        if (newOperatorIdents == null) {
            throw new IllegalArgumentException("Applied processing steps are incompatible with Program Data Processing");
        }
        newDataProcStepForVisualization =
            getDataProcStepForVisualization(
                newDataProcessing.getBranchIndex(),
                newOperatorIdents,
                dpAdjustedAppliedProcSteps,
                newProgram);

        this.newSaveESCData = newSaveESCData;

        newOperators = new ScienceDataOperator[newOperatorIdents.length];
        newCustomDataViewers = new HotDataViewer[newOperatorIdents.length];
        for (int i = 0; i < newOperatorIdents.length; i++) {
            newOperators[i] = AppSpecificForge.getScienceDataOperator(
                newOperatorIdents[i],
                newProgram,
                newGlobalParam);

            newCustomDataViewers[i] = AppSpecificForge.getCustomDataViewer(operationCode,
                                                                           newOperatorIdents[i]);
        }
        this.newDataProcessing = newDataProcessing;
        this.newAppliedProcessingSteps = newAppliedProcessingSteps;
        this.newProgram = newProgram;
        this.newGlobalParam = newGlobalParam;
        this.newWriterParams = newWriterParams;
        // Input counts as raw only when no steps are listed as applied.
        newIsRawDataOnInput = newAppliedProcessingSteps.length == 0;
        newProcessingPending = true;
   }

    /**
     * @return index in stepIdents of the step to be visualized,
     * or -1 if it is not specified or trivial.
     */
    private int getDataProcStepForVisualization(int branch,
         int[] stepIdents, int[] appliedSteps, AbstractProgram program) {
       int procStepForVisualization = -1;
       if (dataVisualizingChooserOptions == null) return procStepForVisualization;
       // When the requested step was already applied to the input, nothing is visualized.
       if (Search.scan(appliedSteps,
           dataVisualizingChooserOptions.getStepIdentForVisualization(branch)
           ) >= 0) return procStepForVisualization;

       DataProcessing dp;
       if (program == null){
           dp = DataProcessing.getOneOfTheGreatestDataProcessing(operationCode, true);
       } else {
           dp = program.getAllDataProcessing().getTheGreatestDP();
       }
       int[] stepIdentsOfFullDataProcessing = dp.getOperatorIdents();
       int posOfDesiredStep = Search.scan(stepIdentsOfFullDataProcessing,
           dataVisualizingChooserOptions.getStepIdentForVisualization(branch));
       boolean showEarliest = dataVisualizingChooserOptions.getShowEarliestEnabled();
       // Positions are compared in the full processing. The last step before the desired one is
       // kept; the first step after it is taken only when "show earliest" is on.
       for (int i=0; i < stepIdents.length; i++) {
           int pos = Search.scan(stepIdentsOfFullDataProcessing, stepIdents[i]);
           if (pos == posOfDesiredStep) {
               procStepForVisualization = i;
               break;
           } else if (pos < posOfDesiredStep) {
               procStepForVisualization = i;
               continue;
           } else {

               if (showEarliest) procStepForVisualization = i;
               break;
           }
       }
       return procStepForVisualization;
    }
    /**
    * Accepts the new science data operations prepared by
    * {@link #setDataProcessing(MessageForDataProcessor)}, adds writers
    * and initializes the operators.
    */
    public void acceptNewDataProcessing() {
        setDataProductsEnabled();
        program = newProgram;
        saveESCData = newSaveESCData;

        // Defaults keep operator arrays non-null even if nothing was prepared.
        if (newOperators == null) newOperators = new ScienceDataOperator[0];
        if (newOperatorIdents == null) newOperatorIdents = new int[0];
        if (newCustomDataViewers == null) newCustomDataViewers = new HotDataViewer[0];

        operators = newOperators;
        operatorIdents = newOperatorIdents;
        customDataViewers = newCustomDataViewers;
        // Identity map before writers are inserted. addWriters shifts it by one when a writer is
        // put at the front.
        operatorMap = new int[newOperators.length];
        for (int i = 0; i < operatorMap.length; i++) {
            operatorMap[i] = i;
        }
        dataProcStepForVisualization = newDataProcStepForVisualization;
        firstOperatorIndex = 0;
        writerParams = newWriterParams;
        // Needs program, saveESCData, writerParams and the new operator arrays to be set first.
        addWriters();
        dataProcessing = newDataProcessing;

        appliedProcessingSteps = newAppliedProcessingSteps;
        isRawDataOnInput = newIsRawDataOnInput;

        newOperators = null;
        newOperatorIdents = null;
        newCustomDataViewers = null;
        newDataProcessing = null;
        newProcessingPending = false;
        newIsRawDataOnInput = false;

        // Sized after addWriters, so writers also get a preface slot.
        prefaces = new AbstractScPreface[operators.length];

        globalParam = newGlobalParam;

        init();
    }

    private void addWriters() {
        ScienceDataOperator[] tmpOperators = null;
        int[] tmpOperatorIdents = null;
        HotDataViewer[] tmpCustomDataViewers = null;
        // An output writer is added only when products are enabled and either there is no program
        // or the program has an output format and a writer.
        if (getDataProductsEnabled() &&
            (program == null ||
             program.getOutputFormat() != -1 &&
             AppSpecificForge.getWriter(program) != null)
           ) {
            ScienceDataOperator writer;
            if (program == null) {
                writer = new MeasurementWriter(
                    0, writerParams, false);
            } else {
                writer = new MeasurementWriter(
                    program.getOutputFormat(),
                    writerParams,
                    false);
            }
            // Writer goes last and records the processed output. With no operators it is the only
            // step, so no processing operator exists (-1).
            if (!saveESCData) {
                tmpOperators = Arrays.copyOf(operators, operators.length+1);
                tmpOperatorIdents = Arrays.copyOf(operatorIdents, operatorIdents.length+1);
                tmpCustomDataViewers = Arrays.copyOf(customDataViewers, customDataViewers.length+1);
                tmpOperators[tmpOperators.length-1] = writer;
                tmpOperatorIdents[tmpOperatorIdents.length-1] = SHOW_INPUT_DATA;
                if (operators.length == 0) firstOperatorIndex = -1;
            } else if (operators.length > 0) {
                // saveESCData with operators: an input writer is put at 0 to save the raw data and
                // an output writer at the end. Processing operators move up by one.
                tmpOperators =  new ScienceDataOperator[operators.length+2];
                tmpOperatorIdents =  new int[operators.length+2];
                tmpCustomDataViewers = new HotDataViewer[customDataViewers.length+2];
                System.arraycopy(operators,0, tmpOperators,1,operators.length);
                System.arraycopy(operatorIdents,0, tmpOperatorIdents,1,operatorIdents.length);
                System.arraycopy(customDataViewers,0, tmpCustomDataViewers,1,customDataViewers.length);
                tmpOperators[0] = new MeasurementWriter(
                    0, writerParams, true);
                tmpOperators[tmpOperators.length-1] = writer;
                tmpOperatorIdents[0] = SHOW_INPUT_DATA;
                tmpOperatorIdents[tmpOperatorIdents.length-1] = SHOW_INPUT_DATA;
                firstOperatorIndex = 1;
                for (int i = 0; i < operatorMap.length; i++) {
                    operatorMap[i]++;
                }
            } else {
                // saveESCData and no operators: a single writer saves the input.
                tmpOperators =  new ScienceDataOperator[1];
                tmpOperatorIdents =  new int[1];
                tmpCustomDataViewers = new HotDataViewer[1];
                tmpOperators[0] = new MeasurementWriter(
                    0, writerParams, false);
                tmpOperatorIdents[0] = SHOW_INPUT_DATA;
                firstOperatorIndex = -1;
            }
        } else {
            // No products, but the input is still saved: a writer at index 0 precedes the
            // processing operators.
            if (saveESCData) {
                tmpOperators =  new ScienceDataOperator[operators.length+1];
                tmpOperatorIdents =  new int[operators.length+1];
                tmpCustomDataViewers = new HotDataViewer[customDataViewers.length+1];
                System.arraycopy(operators,0, tmpOperators,1,operators.length);
                System.arraycopy(operatorIdents,0, tmpOperatorIdents,1,operatorIdents.length);
                System.arraycopy(customDataViewers,0, tmpCustomDataViewers,1,customDataViewers.length);
                tmpOperators[0] = new MeasurementWriter(
                    0, writerParams, false);
                tmpOperatorIdents[0] = SHOW_INPUT_DATA;
                firstOperatorIndex = 1;
                for (int i = 0; i < operatorMap.length; i++) {
                    operatorMap[i]++;
                }
            }
        }
        if (tmpOperators != null) {
            operators = tmpOperators;
            operatorIdents = tmpOperatorIdents;
            customDataViewers = tmpCustomDataViewers;
            adjustDataProcStepForVisualization();
        }
    }

    private void adjustDataProcStepForVisualization(){
        if (operatorMap == null) return;
        if (dataProcStepForVisualization >= 0) {
            if (dataProcStepForVisualization < operatorMap.length) {
                dataProcStepForVisualization = operatorMap[dataProcStepForVisualization];
            } else if (operatorMap.length > 0) {
                // An index past the processing operators is clamped to the last one.
                dataProcStepForVisualization = operatorMap[operatorMap.length-1];
            } else {
                dataProcStepForVisualization = -1;
            }
        } else {
            if (operatorMap.length > 0) {
                // -1 meant raw input. It becomes index 0 when a writer was put at the front, since
                // that writer's output is the raw data; otherwise it stays -1.
                dataProcStepForVisualization = operatorMap[0]-1;
            } else {
                dataProcStepForVisualization = -1;
            }
        }
    }

    /**
     * Main loop: initializes the operators, then passes data to the
     * {@link #dataConsumer} until null data arrives or the thread is interrupted.
     */

    public void run() {
        // Operators are connected again here, so that a run started after construction still
        // begins with current at the output end of the chain.
        init();
        try {
	        while (true) {
                // Only read here; it is set by the private setDataProcessing, which get() calls
                // when a message arrives. The accept step is therefore done between data items,
                // and under the lock.
                if (newProcessingPending) {
                    synchronized(this) {
                        acceptNewDataProcessing();
                    }
                }
                AbstractDataGroup data = null;
                try {
                    // With current == operators.length this pulls the output of the last operator.
                    // Each operator pulls its own input through get(), so one call drives the
                    // whole chain.
                    data = get();
                } catch (RequestForChangeDataProcessingException ex) {
                    continue;
                } catch(InterruptedException ex){
                    finishWritersOnInterrupt();
                    if (!doNotShowInterruptMsg) {
                        Util.showWarn("ScienceDataProcessor: interrupted in getScienceData");
                    }
                    break;
                }
                try {
                    if (dataConsumer != null
                    && dataConsumer.putAbstractData(data, processingChangedForConsumer))
                        processingChangedForConsumer = false;
                } catch(InterruptedException ex){
                    finishWritersOnInterrupt();
                    if (DebugParam.debug && !doNotShowInterruptMsg) {
                        Util.showWarn("ScienceDataProcessor: interrupted in putScienceData");
                    }
                    break;
                }
                // Null data ends the loop, but only after the consumer has been handed the null as
                // an end signal.
                if (data == null) break;
                try {
                    // Blocks here while suspendProcessor() has cleared the semaphore. The post
                    // restores it so the next pass goes straight through.
                    greenLight.pend(0); // flash to red
                    greenLight.post(); //  back to green
                } catch(InterruptedException ex) {
                    finishWritersOnInterrupt();
                    if (!doNotShowInterruptMsg) {
                        Util.showWarn("ScienceDataProcessor: interrupted on suspension");
                    }
                    break;
                }

	        }
        } catch (Throwable ex) {
            Util.showError("Error in Science Data Processor: ");
            Util.printThreadStackTrace(ex);
            try {
                if (dataConsumer != null) {
                    // On an unexpected error the consumer still gets null, so it sees the end of
                    // data.
                    dataConsumer.putAbstractData(null, processingChangedForConsumer);
                }
            } catch(InterruptedException e){
                Util.showError(e.toString());
            }
		}
    }

    private void finishWritersOnInterrupt() throws InterruptedException, RequestForChangeDataProcessingException {
        final EndOfMeasurementMarker endMarker = new EndOfMeasurementMarker();
        // Every writer in the chain gets an end-of-measurement marker, so the measurement it holds
        // is finished before the thread stops.
        for (int i = operators.length-1; i >= 0; i--) {
            if (operators[i] instanceof MeasurementWriter) {
                MeasurementWriter writer = (MeasurementWriter) operators[i];
                writer.write(endMarker);
            }
        }
    }

    /**
     * Interrupts the thread without showing the interruption message.
     */
    public void interruptWithoutMsg() {
        doNotShowInterruptMsg = true;
        super.interrupt();
    }

    /**
     *
     * @return true if current points on last operator of Data Processor
     */
    public boolean isLast() {
       // With no operators, current is 0 and never equals -1, so this returns false.
       if (current == operators.length-1) return true;
       return false;
    }

    /**
     * Returns input data for the operator currently being served:
     * output of the previous operator, or data from {@link #dataProducer}
     * for the first one.
     *
     * @throws RequestForChangeDataProcessingException if a new data processing
     * arrived between measurements.
     */

    public AbstractDataGroup get() throws RequestForChangeDataProcessingException,
        InterruptedException{
        AbstractDataGroup data = null;
        HotDataViewer customDataViewer = null;
        // current > 0: the input of operator current is the output of operator current-1. current
        // is lowered while that operator runs, because its own get() call must reach the step
        // before it; it is restored afterwards.
        if(current > 0){
            current--;
            data = operators[current].get();
            if (customDataViewers != null) {
                customDataViewer = customDataViewers[current];
            }
            // firstOperatorIndex is the index of the first processing operator. Its input is the
            // output of operators[current] here, so rawDataOperator sees the data exactly once.
            if (firstOperatorIndex == current+1){
                rawDataOperator(data);
            }
            feedViewer(data, customDataViewer);
            current++;
        } else if(current == 0){
            Object object = dataProducer.getAbstractData();
            if (object instanceof MessageForDataProcessor) {
                MessageForDataProcessor msg = (MessageForDataProcessor) object;
                setDataProcessing(msg);
                // Between measurements the change takes effect at once. Inside a measurement an
                // end marker is injected instead, so the operators close the running measurement
                // under the old chain. The new chain is then accepted on the next loop pass.
                if (prevDataWasEndOfMeasurement) throw new RequestForChangeDataProcessingException();
                data = new EndOfMeasurementMarker();  // allow operator to catch & handle end of measurement marker
                prevDataWasEndOfMeasurement = true;
            } else {
                data = (AbstractDataGroup) object;
            }
            if (data != null) {
                prevDataWasEndOfMeasurement = data.isEndOfMeasurementMarker();
            } else {
                prevDataWasEndOfMeasurement = true;
            }
            if (!prevDataWasEndOfMeasurement) {
                // current is set to -1 while feeding the viewer, so that a
                // dataProcStepForVisualization of -1 selects the raw producer data.
                current--;
                customDataViewer =
                    AppSpecificForge.getCustomDataViewer(operationCode, data.getLastOperatorApplied());
                if (firstOperatorIndex == 0){
                     rawDataOperator(data);
                }
                feedViewer(data, customDataViewer);
                current++;
            }
        }
        return data;
    }

   /**
    * feeds data viewer in its turn
    *
    * @param data to set
    */
    private synchronized void feedViewer(AbstractDataGroup data, HotDataViewer customDataViewer)
        throws InterruptedException {
        // Markers and null are never shown. Without a custom viewer, only the chosen step reaches
        // the main viewer.
        if (data == null
        || data.isEndOfMeasurementMarker()
        || dataViewer == null
        || customDataViewer == null
        && dataProcStepForVisualization != current) return;
        AbstractDataGroup dataCopyForViewer;
            // Data going to the last operator need
            // not to be deeply copied.
        if (current < operators.length-1) {
            dataCopyForViewer = (AbstractDataGroup) data.clone();
        } else {
            dataCopyForViewer = (AbstractDataGroup) data.shallowClone();
        }
        if (customDataViewer != null) {
            customDataViewer.putDataForHotViewer(
                dataCopyForViewer,
                processingChangedForDataView
                );
        }
        if(dataProcStepForVisualization == current
        && (customDataViewer == null || processingChangedForDataView)
        ) {
            // The flag stays set until the viewer accepts data; the viewer's return value clears
            // it.
            processingChangedForDataView = ! dataViewer.putDataForHotViewer(
                dataCopyForViewer,
                processingChangedForDataView
            );
        }
    }

   /**
    * Application specific operation applied to input data of the
    * first data processing operator. Does nothing by default.
    *
    * @param data to process
    */
   protected void rawDataOperator(AbstractDataGroup data) {
   }

   /**
    * Calculates accumulation of the chain of operators.
    *
    * @param preface preface of input data.
    * @return accumulation factor, rounded.
    */

    public int getAccumulated(UniPreface preface){
        double accumulated = 1;
        double reduced = 1;
		for (int i=0; i<operators.length; i++){
		    // accumulation of an operator is scaled by the reduction
		    // made before the operator.
            accumulated = Math.max(accumulated, reduced*operators[i].getAccumulated(preface));
            double tmp = operators[i].getReduction(preface);
            if(tmp > 0) {
                reduced *= tmp;
            } else {
                // A negative reduction means multiplication, so the running factor is divided: -4
                // turns 8 into 2.
                reduced /= (-tmp);
            }
		}
		// Result is the largest input span of any operator, rounded to the nearest int.
		return (int) Math.round(accumulated);
	}

   /**
    * Computes data reduction at the output of Science Data Processor.
    * Result is the array [reduced, multiplied].
    *
    * @param preface data preface for input data.
    */

    public int[] getReduction(UniPreface preface){
        return getReduction(operators, preface);
    }


    /**
     * suspends processor.
     *
     * @see #run()
     * @see BinSemaphore
     */

	public void suspendProcessor(){
        greenLight.clear();
	}

   /**
    * resumes processor
    * @see #suspendProcessor()
    */

    public void resumeProcessor(){
		greenLight.post();
	}

   /**
    * Initializes all science data operators and marks the processing
    * as changed for the viewer and the consumer.
    *
    * @see #initOperators()
    */

    public void init(){
        initOperators();
        processingChangedForDataView = true;
        processingChangedForConsumer = true;
    }

   /**
    * Connects each operator to this Science Data Processor,
    * then sets current to the output position.
    */

    public void initOperators(){
        // current is set to each operator's index while it is connected, so calls it makes back
        // into this processor (getOperatorIdent, setOutPreface) resolve to its own slot.
        for (int i=0; i<operators.length; i++){
            current = i;
            operators[i].setScienceDataProcessor(this);
        }
        // current == operators.length marks the output end. With no operators it is 0, so get()
        // reads directly from the producer.
        current = operators.length;
    }

   /**
    * Returns Preface for output data from Science Data Operator
    * which is currently connected to Science Data Processor.
    *
    * @return preface for output data.
    */
    public AbstractScPreface getOutPreface(){
       // Valid only while current is an operator index; prefaces has one slot per operator,
       // writers included.
       return prefaces[current];
    }

   /**
    * sets Preface for output data from Science Data Operator
    * which is currently connected to Science Data Processor.
    *
    * @param preface new preface for output data.
    */
    public void setOutPreface(AbstractScPreface preface){
       prefaces[current] = preface;
    }

   /**
    * Returns the operatorIdent of the Operator which is currently
    * connected to Science Data Processor.
    *
    * @return the operatorIdent of the operator
    * @see #operatorIdents
    */
    public int getOperatorIdent(){
       return operatorIdents[current];
    }

   /**
    * Computes data reduction at the output of operators chain provided
    * by parameter. Result is the array [reduced, multiplied].
    * Negative reduction of an operator means multiplication.
    *
    * @param operators the array of science data operators
    * @param preface data preface for input data.
    */

    public static int[] getReduction(ScienceDataOperator[] operators, UniCommonScPreface preface){
        int reduced = 1;
        int multiplied = 1;
        for (int i=0; i<operators.length; i++){
            int tmp = operators[i].getReduction(preface);
            // Positive values multiply reduced and negative values multiply multiplied. Example:
            // reductions {4, -2, 3} give [12, 2]. A zero value makes multiplied 0.
            if(tmp > 0){
                reduced *= tmp;
            } else {
                multiplied *= (-tmp);
            }
		}
		return new int[]{reduced, multiplied};
	}

    /**
     * Sets {@link #dataProductsEnabled} according to
     * {@link #dataProductsCallerForcibleRule}:
     * <ul>
     * <li>
     * {@link #DATA_PRODUCTS_FORCE_CREATE}: sets it
     * </li>
     * <li>
     * {@link #DATA_PRODUCTS_FORCE_DO_NOT_CREATE}: resets it
     * </li>
     * <li>
     * {@link #DATA_PRODUCTS_DO_NOT_FORCE}: sets it unless only raw data
     * are saved or no data products are selected
     * </li>
     * </ul>
     *
     * @see #getDataProductsEnabled()
     */
    private void setDataProductsEnabled() {
        if (dataProductsCallerForcibleRule == DATA_PRODUCTS_FORCE_CREATE) {
            dataProductsEnabled = true;
        } else if (dataProductsCallerForcibleRule == DATA_PRODUCTS_FORCE_DO_NOT_CREATE) {
            dataProductsEnabled = false;
        } else {
            // With no forcing rule, products are enabled unless only raw data are saved or the
            // control panel selects no data products.
            dataProductsEnabled = !(Const.getSaveOnlyRawData() || cp.isNoDataProductsSelected());
        }
    }
}
