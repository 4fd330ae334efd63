package IxreDor.Data;

import General.IllegalDataFieldException;

/**
 * An array of processing steps, each a ProcStepParams.
 */
public class ProcessingParams extends FA_ProcStepParams
    {
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[0];

    /**
     * Экземпляр для вычисления минимальной и максимальной длины.
     */
    private static ProcessingParams procParams = new ProcessingParams();

    /**
     * Конструктор.
     */
    public ProcessingParams()
        {
        }

    /**
     * Конструктор.
     * @param stepIdents массив кодов внешних секций процессинга для шагов обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом в цикле по шагам обработки.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    public ProcessingParams(int[] stepIdents, String[][][] params)
        throws IllegalDataFieldException
        {
        // Raises IllegalArgumentException when the two arrays differ in length, before any check
        // is made.
        putParams(stepIdents, params);

        String errMsg = check();
        if (errMsg != null)
            {
            throw new IllegalArgumentException(errMsg);
            }
        calcOffset();
        }

    /**
     * Gives minimum length in bytes of the data field.
     * @return minimum length in bytes of the data field.
     */
    public static int getMinLength()
        {
        return procParams.getMinRoundUpBytesLength();
        }
    
    /**
     * Gives maximum length in bytes of the data field.
     * @return maximum length in bytes of the data field.
     */
    public static int getMaxLength()
        {
        return procParams.getMaxRoundUpBytesLength();
        }

    /**
     * Возвращает количество шагов обработки.
     * @return количество шагов обработки.
     */
    public int getNumberOfSteps()
        {
        // The number of steps is the current size of the array.
        return this.getSize();
        }
    /**
     * Возвращает код внешней секции процессинга для шага обработки.
     * @param index индекс шага обработки.
     * @return код внешней секции процессинга для шага обработки.
     * @throws IllegalArgumentException в случае неверного индекса.
     */
    public int getStepIdent(int index)
        {
        checkStepIndex(index);
        return getStepIdentWithoutCheck(index);
        }
    /**
     * Возвращает массив строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @param index индекс шага обработки.
     * @return массив строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @throws IllegalArgumentException в случае неверного индекса.
     */
    public String[][] getParams(int index)
        {
        checkStepIndex(index);
        return getParamsWithoutCheck(index);
        }

    /**
     * Устанавливает код внешней секции процессинга для шага обработки.
     * @param index индекс шага обработки.
     * @param stepIdent код внешней секции процессинга для шага обработки.
     * @throws IllegalArgumentException в случае неверного индекса.
     */
    public void putStepIdent(int index, int stepIdent)
        {
        checkStepIndex(index);
        putStepIdentWithoutCheck(index, stepIdent);
        }
    /**
     * Устанавливает код внешней секции процессинга для шага обработки
     * и список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @param index индекс шага обработки.
     * @param stepIdent код внешней секции процессинга для шага обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @throws IllegalDataFieldException в случае ошибки.
     * @throws IllegalArgumentException в случае неверного индекса.
     */
    public void putParams(int index, int stepIdent, String[][] params)
        throws IllegalDataFieldException
        {
        checkStepIndex(index);
        putParamsWithoutCheck(index, stepIdent, params);
        }

    /**
     * Устанавливает список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @param index индекс шага обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @throws IllegalDataFieldException в случае ошибки.
     * @throws IllegalArgumentException в случае неверного индекса.
     */
    public void putParams(int index, String[][] params)
        throws IllegalDataFieldException
        {
        checkStepIndex(index);
        putParamsWithoutCheck(index, params);
        }

    /**
     * Устанавливает значения атрибутов обработки пакета.
     * @param stepIdents массив кодов внешних секций процессинга для шагов обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом в цикле по шагам обработки.
     * @throws IllegalDataFieldException в случае ошибки.
     * @throws IllegalArgumentException при несоответствии размеров
     * массивов stepIdents и params.
     */
    public void putParams(int[] stepIdents, String[][][] params)
        throws IllegalDataFieldException
        {
        if (stepIdents == null)
            {
            // A null array is treated as empty, so null and empty inputs behave the same.
            stepIdents = new int[0];
            }
        if (params == null)
            {
            params = new String[0][][];
            }
        int numberOfSteps = stepIdents.length;
        // Each step needs exactly one identifier and one parameter list.
        if (params.length != numberOfSteps)
            {
            throw new IllegalArgumentException
                ("Different array sizes: stepIdents = " + stepIdents.length +
                    ", params = " + params.length);
            }
        // The array is resized before filling, so every index below numberOfSteps has an element
        // to write into.
        setArraySize(numberOfSteps);
        // With zero steps the array is not marked as set.
        if (numberOfSteps == 0) return;

        for (int i = 0; i < numberOfSteps; i++)
            {
            // Indices are within range by construction here, so the checked form is not needed.
            putParamsWithoutCheck(i, stepIdents[i], params[i]);
            }
        setValueSet();
        }

    /**
     * Дополняет набор шагов обработки добавлением нового шага.
     * @param stepIdent код внешней секции процессинга для шага обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    public void addStepParams(int stepIdent, String[][] params)
        throws IllegalDataFieldException
        {
        // The new step is checked in its own constructor before it is added.
        add(new ProcStepParams(stepIdent, params));
        }

    /**
     * Возвращает код внешней секции процессинга для шага обработки.
     * Without argument checking.
     * @param index индекс шага обработки.
     * @return код внешней секции процессинга для шага обработки.
     */
    private int getStepIdentWithoutCheck(int index)
        {
        ProcStepParams procStepParams = getProField(index);
        return procStepParams.getStepIdent();
        }
    /**
     * Возвращает массив строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * Without argument checking.
     * @param index индекс шага обработки.
     * @return массив строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     */
    private String[][] getParamsWithoutCheck(int index)
        {
        ProcStepParams procStepParams = getProField(index);
        return procStepParams.getParams();
        }

    /**
     * Устанавливает код внешней секции процессинга для шага обработки.
     * Without argument checking.
     * @param index индекс шага обработки.
     * @param stepIdent код внешней секции процессинга для шага обработки.
     */
    private void putStepIdentWithoutCheck(int index, int stepIdent)
        {
        ProcStepParams procStepParams = getProField(index);
        procStepParams.putStepIdent(stepIdent);
        }
    /**
     * Устанавливает код внешней секции процессинга для шага обработки
     * и список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * Without argument checking.
     * @param index индекс шага обработки.
     * @param stepIdent код внешней секции процессинга для шага обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    private void putParamsWithoutCheck(int index, int stepIdent, String[][] params)
        throws IllegalDataFieldException
        {
        ProcStepParams procStepParams = getProField(index);
        procStepParams.putStepIdent(stepIdent);
        procStepParams.putParams(params);
        }

    /**
     * Устанавливает список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * Without argument checking.
     * @param index индекс шага обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом шага обработки.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    private void putParamsWithoutCheck(int index, String[][] params)
        throws IllegalDataFieldException
        {
        ProcStepParams procStepParams = getProField(index);
        procStepParams.putParams(params);
        }

    /**
     * Проверяет соответствие индекса шага обработки реальному количеству шагов
     * обработки.
     * @param index индекс шага обработки,
     * @throws IllegalArgumentException при выходе индекса
     * за допустимые границы: 0 &le; index &lt; N-S. 
     */
    private void checkStepIndex(int index)
        {
        // Valid indices are from 0 up to, but not including, the current number of steps.
        if (index < 0 || index >= getNumberOfSteps())
            {
            throw new IllegalArgumentException("Illegal index, " + index);
            }
        }
    }
