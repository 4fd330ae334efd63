package IxreDor.Data;

/**
 * Произвольный набор специальных полей.
 */
public abstract class ProFieldCollection extends ProFieldStruct
    {
    /**
     * Мнемоника элементарного поля.
     */
    protected String mnemonic;

    /**
     * Имя элементарного поля.
     */
    protected String name;

    /**
     * Возвращает мнемонику элементарного поля.
     * Special mnemonic: <code>ProField.FILL_MNEM</code> defines an object
     * without any data.
     * @return мнемоника элементарного поля.
     * @see IxreDor.Data.ProField#FILL_MNEM
     */
    public String getMnemonic()
        {
        // Holds whatever the subclass assigns; this class sets no value.
        return mnemonic;
        }

    /**
     * Дает имя элементарного поля.
     * @return имя элементарного поля.
     */
    public String getName()
        {
        return name;
        }
    }
