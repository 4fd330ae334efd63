package IxreDor.Data;

import General.IllegalDataFieldException;

/**
 * One processing step: the code of its external section, a parameter count, and a parameter array
 * whose length is set by that count.
 */
public class ProcStepParams extends FieldStruct
    {
    public static final String MNEMONIC = "PS_PARAMS";
    public static final String NAME = "Processing Step Parameters";

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = new String[0];
    
    /**
     * Экземпляр для вычисления минимальной и максимальной длины.
     */
    private static ProcStepParams params = new ProcStepParams();

    /**
     * Конструктор.
     */
    public ProcStepParams()
        {
        super(MNEMONIC, NAME);
        setFields();
        // Offsets are calculated only after all fields are added, since each offset depends on the
        // fields before it.
        calcOffset();
        }
    
    /**
     * Конструктор.
     * @param data массив байт с источником данных для вида.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    public ProcStepParams(byte[] data)
        throws IllegalDataFieldException
        {
        this(data, 0);
        }

    /**
     * Конструктор.
     * @param data массив байт с источником данных для вида.
     * @param offset смещение в массиве байт.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    public ProcStepParams(byte[] data, int offset)
        throws IllegalDataFieldException
        {
        super(MNEMONIC, NAME);
        setFields();
        // Fields must exist before extraction; offsets are calculated afterwards because the
        // parameter array length is known only once the count is read.
        extract(data, offset);
        calcOffset();
        }

    /**
     * Конструктор.
     * @param stepIdent код внешняя секция процессинга для шага обработки.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    public ProcStepParams(int stepIdent, String[][] params)
        throws IllegalDataFieldException
        {
        super(MNEMONIC, NAME);
        setFields();

        putStepIdent(stepIdent);
        putParams(params);

        // Values are checked before offsets are calculated, and a wrong value fails as an
        // IllegalArgumentException.
        String errMsg = check();
        if (errMsg != null)
            {
            throw new IllegalArgumentException(errMsg);
            }
        calcOffset();
        }

    /**
     * Initializes list of data fields.
     */
    private void setFields()
        {
        add(new F_ProcStepExt());
        add(new F_NumberOfParams());
        add(new FA_Parameters());
        // Links the "PARAMS" array to the "N_PARAMS" field, which gives its number of elements.
        setArrayType("PARAMS", "N_PARAMS");
        }
    
    /**
     * Gives minimum length in bytes of the data field.
     * @return minimum length in bytes of the data field.
     */
    public static int getMinLength()
        {
        return params.getMinRoundUpBytesLength();
        }
    
    /**
     * Gives maximum length in bytes of the data field.
     * @return maximum length in bytes of the data field.
     */
    public static int getMaxLength()
        {
        return params.getMaxRoundUpBytesLength();
        }

    /**
     * Возвращает код внешней секции процессинга для шага обработки.
     * @return код внешней секции процессинга для шага обработки.
     */
    public int getStepIdent()
        {
        return (int)longValue("PROC_STEP_EXT");
        }
    /**
     * Возвращает количество параметров обработки.
     * @return количество параметров обработки.
     */
    public int getNumberOfParams()
        {
        return (int)longValue("N_PARAMS");
        }
    /**
     * Возвращает массив строковых пар с названиями и значениями параметров
     * для управления процессингом.
     * @return массив строковых пар с названиями и значениями параметров
     * для управления процессингом.
     */
    public String[][] getParams()
        {
        int numberOfParams = getNumberOfParams();
        // The result size comes from the stored count, not from the array field itself.
        String[][] params = new String[numberOfParams][2];
        FA_Parameters parameters = (FA_Parameters)getProField("PARAMS");

        for (int i = 0; i < numberOfParams; i++)
            {
            Parameter parameter = parameters.getProField(i);
            params[i][0] = parameter.getParamName();
            params[i][1] = parameter.getParamValue();
            }
        return params;
        }

    /**
     * Устанавливает код внешней секции процессинга для шага обработки.
     * @param ident код внешней секции процессинга для шага обработки.
     */
    public void putStepIdent(int ident)
        {
        put("PROC_STEP_EXT", ident);
        }
    /**
     * Устанавливает список строковых пар с названиями и значениями параметров
     * для управления процессингом.
     * @param params список строковых пар с названиями и значениями параметров
     * для управления процессингом.
     * @throws IllegalDataFieldException в случае ошибки.
     */
    public void putParams(String[][] params)
        throws IllegalDataFieldException
        {
        FA_Parameters parameters = (FA_Parameters)getProField("PARAMS");

        // Null and empty lists are both stored as zero parameters with an empty array.
        if (params == null || params.length == 0)
            {
            put("N_PARAMS", 0L);
            parameters.setArraySize(0);
            return;
            }

        int numberOfParams = params.length;
        put("N_PARAMS", numberOfParams);
        for (int i = 0; i < numberOfParams; i++)
            {
            // Each pair needs at least two entries; the first is the name and the second the
            // value.
            Parameter parameter = new Parameter(params[i][0], params[i][1]);
            parameters.put(i, parameter);
            }
        // The array is marked as set by hand after its elements are filled one by one.
        parameters.setValueSet();
        }
    }
