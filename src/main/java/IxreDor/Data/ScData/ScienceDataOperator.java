package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ProField;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;

/**
 * Модуль, осуществляющий преобразование (обработку) научных данных в рамках конвейера обработки.
 */
public abstract class ScienceDataOperator {
    
    /**
     * Read once at class load; changing the setting later has no effect on loaded operators.
     */
    private final static boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

// Instances
    /**
     * Процессор, содержащий данный оператор.
     */
    protected ScienceDataProcessor processor;
    /**
     * Признак окончания преобразуемых данных (end of data).
     */
    protected boolean eod;
    
    /**
     * Конструктор без параметров. Требует последующей установки процессора.
     */
    public ScienceDataOperator() { }
    
    /**
     * Основной конструктор. Процессор устанавливается явно.
     * @param processor ScienceDataProcessor
     */
    public ScienceDataOperator(ScienceDataProcessor processor) {
        super();
        setScienceDataProcessor(processor);
    }
    
    /**
     * Setting the processor also calls init(), which clears the end-of-data flag, so reassigning
     * an operator restarts its data stream.
     */
    public void setScienceDataProcessor(ScienceDataProcessor processor) {
        this.processor = processor;
        init();
    }

    /**
     * Получить вектор пар (название параметра, его значение).
     * @return <code>String[][]</code>
     */
    public abstract String[][] getParameters();
    
// методы работы с данными
    /**
     * Вернуть очередной блок данных.
     * @return {@link IxreDor.Data.ScData.AbstractDataGroup}
     */
    public abstract AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException;
    
    /**
     * Вернуть число исходных кадров, обрабатываемых в одном текущем блоке.
     * @param preface {@link UniCommonScPreface}
     * @return int
     */
    public int getAccumulated(UniCommonScPreface preface) { return 1; }

    /**
     * Вернуть кратность сжатия числа кадров в одном текущем блоке.
     * @param preface {@link UniCommonScPreface}
     * @return int
     */
    public int getReduction(UniCommonScPreface preface) { return 1; }

    /**
     * Вернуть признак in-place модификации данных (т.е. в пределах исходной записи).
     */
    public abstract boolean isDataModifiedInPlace();

    /**
     * Дополнительные действия, связанные со стартом потока данных
     * (сброс признака окончания данных).
     */
    public void init() {
        eod = false;
    }

    protected AbstractScPreface getOutPreface(AbstractScPreface pref) {
// Установка текущего идентификатора/параметров обработки
        AbstractScPreface preface = processor.getOutPreface();
        // The first call per processor builds the output preface and caches it on the processor;
        // later calls return that cached object and ignore pref, so a changed input preface is not
        // reflected until the processor's out preface is cleared.
        if (preface == null) { 
            // A shallow clone is taken so that appending this step does not alter the input
            // preface object itself.
            preface = (AbstractScPreface) pref.shallowClone();
            preface.getUniPreface().addAppliedProcStep(processor.getOperatorIdent());
            if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
                ProcessingParams procParams = preface.getUniPreface().getProcessingParams();
                try {
                    // When no steps are recorded yet, the raw preprocessing parameters are added
                    // first, so they always precede this operator's own parameters.
                    if (procParams.getSize() == 0)
                        procParams.addStepParams(Const.getPsCodeRaw(), Const.getCP().getGlobalProcessingParameters().getPreprocessingParameters());
                    procParams.addStepParams(processor.getOperatorIdent(), getParameters());
                } catch (IllegalDataFieldException ex) {
                    // The checked exception is rethrown unchecked, keeping only its text, so
                    // callers of get() need not declare it.
                    throw new RuntimeException(ex.toString());
                }
            }
            // The preface is validated before caching; a non-null message means it is invalid and
            // nothing is stored.
            String errMsg = ((ProField)preface).check();
            if (errMsg != null) 
                throw new RuntimeException(errMsg);
            processor.setOutPreface(preface);
    }
        return preface;
    }

}
