package IxreDor.Data;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import edu.zenvero.ssl.utils.Formatter;

/**
 * Элементарное поле специальных полей.
 *
 */
public abstract class ProField implements Cloneable
{
    /**
     * Special mnemonic defines an object without any data.
     */
    public static final String FILL_MNEM = "_FILL_";

    /**
     * The message on the unset value.
     */
    protected final static String MSG_VALUE_NOT_SET = "Value is not set";

    /**
     * Detailed level of data field textual presenting.
     */
    public final static int EXPORT_LEVEL_ALL = 1;

    /**
     * Short level of data field textual presenting without values.
     */
    public final static int EXPORT_LEVEL_NAMES_ONLY = 2;

    /**
     * Short level of data field textual presenting with values.
     */
    public final static int EXPORT_LEVEL_VALUES_ONLY = 3;

    /**
     * Minimum length of a mnemonic for mnemonic-value pairs for
     * short level textual presentation.
     */
    private final static int MIN_LENGTH = 10;

    /**
     * A flag. This flag is <code>true</code> if value of data field is set.
     */
    protected boolean valueSet = false;

    /**
     * Возвращает мнемонику элементарного поля.
     * Special mnemonic: <code>ProField.FILL_MNEM</code> defines an object
     * without any data.
     * @return мнемоника элементарного поля.
     * @see IxreDor.Data.ProField#FILL_MNEM
     */
    public abstract String getMnemonic();

    /**
     * Дает имя элементарного поля.
     * @return имя элементарного поля.
     */
    public abstract String getName();

    /**
     * This method returns <code>true</code> if value is set.
     * @return <code>true</code> if value is set,
     * otherwise <code>false</code>.
     */
    public boolean isValueSet()
    {
        return valueSet;
    }

    /**
     * Runs mark saying that the data field value has been set.
     */
    public void setValueSet()
    {
        valueSet = true;
    }

    /**
     * Создает клон объекта элементарного поля.
     * @see java.lang.Object#clone()
     */
    @Override
    public ProField clone()
    {
        try
        {
            return (ProField)super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates a shallow clone of the data field object.
     * @return shallow clone of the data field object.
     * @see java.lang.Object#clone()
     */
    public Object shallowClone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * This method returns <code>true</code> in case of filler.
     * Default implementation returns <code>false</code>
     * and must override in filler classes.
     * @return <code>true</code> in case of filler,
     * otherwise <code>false</code>.
     */
    public boolean isFiller()
    {
        return false;
    }

    /**
     * Возвращает признак выравнивания поля.
     * @return признак выравнивания поля.
     */
    public abstract boolean getAligned();

    /**
     * Обнуляет значение элементарного поля.
     */
    public abstract void clearValue();

    /**
     * Отдает значение элементарного поля.
     * @return значение элементарного поля.
     */
    public abstract Object get();

    /**
     * Sets up specified value to the data field.
     * @param obj value to be set up to the data field.
     */
    public abstract void put(Object obj);

    /**
     * Ищет нарушения в соответствии с заданным значением.
     * @param obj объект с заданным значением.
     * @return <code>null</code> при соответствии значения объекта
     * или сообщение о нарушении в противном случае.
     */
    public abstract String check(Object obj);

    /**
     * Ищет нарушения в соответствии с текущим значением.
     * @return <code>null</code> при соответствии текущего значения
     * или сообщение о нарушении в противном случае.
     */
    public String check()
    {
        // An unset field reports the mnemonic of its first unset part, not a check of a value that
        // does not exist.
        return isValueSet() ? check(get()) :
            "Value not set: " + getMnemonicOfUnset();
    }

    /**
     * Отдает полную мнемонику первого элементарного поля,
     * не имеющего установленного значения.
     * @return полная мнемонику первого элементарного поля,
     * не имеющего установленного значения или <code>null</code>.
     */
    public String getMnemonicOfUnset()
    {
        return getMnemonicOfUnset("");
    }

    /**
     * Отдает полную мнемонику первого элементарного поля,
     * не имеющего установленного значения.
     * @param parentMnem мнемоника родительского поля.
     * @return полная мнемонику первого элементарного поля,
     * не имеющего установленного значения или <code>null</code>.
     */
    public abstract String getMnemonicOfUnset(String parentMnem);

    /**
     * Возвращает полное имя первого элементарного поля,
     * не имеющего установленного значения. Основан на полной мнемонике.
     * @return полное имя первого элементарного поля,
     * не имеющего установленного значения или <code>null</code>.
     * @see #getFullNameByFullMnemonic(java.lang.String)
     */
    public String getFullNameOfUnset()
    {
        String p = getMnemonicOfUnset("");
        // A null result means every field has a value, so there is no name to look up.
        return p != null ? getFullNameByFullMnemonic(p) : null;
    }

    /**
     * Returns full name of the object by full mnemonic of the object.
     * Default implementation returns <code>null</code>.
     * @param fullMnem full mnemonic of the object.
     * @return full name of the object.
     */
    public String getFullNameByFullMnemonic(String fullMnem)
    {
        return null;
    }

    /**
     * Extracts data from external source.
     * @param data source of extraction.
     * @return result of extraction.
     * @throws IllegalDataFieldException
     * in the event of invalid data field object.
     */
    public String extract(byte[] data)
        throws IllegalDataFieldException
    {
        return extract(data, 0);
    }

    /**
     * Извлекает данные из внешнего источника.
     * @param data массив байт источника данных,
     * @param byteOffset смещение в байтах.
     * @return result of extraction.
     * @throws IllegalDataFieldException
     * in the event of invalid data field object.
     */
    public String extract(byte[] data, int byteOffset)
        throws IllegalDataFieldException
    {
        return extract(data, byteOffset, 0);
    }

    /**
     * Извлекает данные из внешнего источника.
     * @param data массив байт источника данных,
     * @param byteOffset смещение в байтах,
     * @param bitOffset смещение в битах.
     * @return result of extraction.
     * @throws IllegalDataFieldException
     * in the event of invalid data field object.
     */
    public abstract String extract(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException;

    /**
     * Helper function.
     *
     * Inserts data into external destination
     * by specified attribute set.
     *
     * @param data buffer into which data are put.
     * @throws IllegalDataFieldException
     * in the event of invalid data field object.
     */
    public void pack(byte[] data)
        throws IllegalDataFieldException
    {
        pack(data, 0);
    }

    /**
     * Inserts data into external destination
     * by specified attribute set.
     * @param data external destination into which data are put.
     * @param byteOffset byte offset of destination.
     * @throws IllegalDataFieldException
     * in the event of invalid data field object.
     */
    public void pack(byte[] data, int byteOffset)
        throws IllegalDataFieldException
    {
        pack(data, byteOffset, 0);
    }

    /**
     * Put data from data field into external destination.
     * @param data external destination into which data are put.
     * @param byteOffset byte offset of destination.
     * @param bitOffset bit offset of destination.
     * @throws IllegalDataFieldException
     * in the event of invalid data field object.
     */
    public abstract void pack(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException;

    /**
     * Вычисляет смещение в пакете в битах по байтовому смещению.
     * @see IxreDor.Data.ProField#calcOffset(int, int)
     */
    public void calcOffset()
    {
        calcOffset(0);
    }

    /**
     * Вычисляет смещение в пакете в битах по позиции в байтах.
     * @param byteOffset смещение в байтах.
     * @see IxreDor.Data.ProField#calcOffset(int, int)
     */
    public void calcOffset(int byteOffset)
    {
        calcOffset(byteOffset, 0);
    }

    /**
     * Calculates bit offset of the data field within data set by byte offset.
     * @param byteOffset byte offset of the data field within data set,
     * @param bitOffset bit offset of the data field within data set.
     */
    public abstract void calcOffset(int byteOffset, int bitOffset);

    /**
     * Выдает длину элементарного поля в битах.
     * @return длина элементарного поля в битах.
     */
    public abstract int getLengthInBits();

    /**
     * Выдает минимальную длину элементарного поля в битах
     * в независимости от того, установлено значение или нет.
     * @return минимальная длина элементарного поля в битах.
     */
    public abstract int getMinLengthInBits();

    /**
     * Выдает максимальную длину элементарного поля в битах
     * в независимости от того, установлено значение или нет.
     * @return максимальная длина элементарного поля в битах.
     */
    public abstract int getMaxLengthInBits();

    /**
     * Дает длину в байтах с отсечением неполного последнего байта.
     * @return длина в байтах с отсечением неполного последнего байта.
     */
    public int getWholeBytesLength()
    {
        return getLengthInBits() / 8;
    }

    /**
     * Дает длину в байтах с округлением с повышением.
     * @return длина в байтах с округлением с повышением.
     */
    public int getRoundUpBytesLength()
    {
        // Rounds up to whole bytes; for example 9 bits give (9 + 7) / 8 = 2 bytes, and 8 bits give
        // 1.
        return (getLengthInBits() + 8 - 1) / 8;
    }

    /**
     * Дает минимальное значение длины в байтах
     * с отсечением неполного последнего байта.
     * @return минимальное значение длины в байтах
     * с отсечением неполного последнего байта.
     */
    public int getMinWholeBytesLength()
    {
        return getMinLengthInBits() / 8;
    }

    /**
     * Дает максимальное значение длины в байтах
     * с отсечением неполного последнего байта.
     * @return максимальное значение длины в байтах
     * с отсечением неполного последнего байта.
     */
    public int getMaxWholeBytesLength()
    {
        return getMaxLengthInBits() / 8;
    }

    /**
     * Дает количество битов элементарного поля,
     * не включенных в WHOLE_BYTES_LENGTH.
     * @return количество битов элементарного поля,
     * не включенных в WHOLE_BYTES_LENGTH.
     */
    public int getExtraBitsLength() {
        // These are the bits after the last whole byte; for example 13 bits give 13 % 8 = 5,
        // alongside a whole byte length of 1.
        return getLengthInBits() % 8;
    }

    /**
     * Дает минимальное значение количества битов элементарного поля,
     * не включенных в WHOLE_BYTES_LENGTH.
     * @return минимальное значение количества битов элементарного поля,
     * не включенных в WHOLE_BYTES_LENGTH.
     */
    public int getMinExtraBitsLength() {
        return getMinLengthInBits() % 8;
    }

    /**
     * Дает максимальное значение количества битов элементарного поля,
     * не включенных в WHOLE_BYTES_LENGTH.
     * @return максимальное значение количества битов элементарного поля,
     * не включенных в WHOLE_BYTES_LENGTH.
     */
    public int getMaxExtraBitsLength() {
        return getMaxLengthInBits() % 8;
    }

    /**
     * Дает минимальная длина в байтах с округлением с повышением.
     * @return минимальная длина в байтах с округлением с повышением.
     */
    public int getMinRoundUpBytesLength()
    {
        return (getMinLengthInBits() + 8 - 1) / 8;
    }

    /**
     * Дает максимальная длина в байтах с округлением с повышением.
     * @return максимальная длина в байтах с округлением с повышением.
     */
    public int getMaxRoundUpBytesLength()
    {
        return (getMaxLengthInBits() + 8 - 1) / 8;
    }

    /**
     * Метод возвращает <code>true</code> в случае,
     * когда диапазон длин элементарного поля широк,
     * т.е. когда длина может изменяться в зависимости от значения.
     * @return <code>true</code> в случае,
     * когда диапазон длин элементарного поля широк,
     * т.е. когда длина может изменяться в зависимости от значения,
     * иначе <code>false</code>.
     */
    public boolean isVariableSize()
    {
        // Fixed size means the minimum and maximum bit lengths are equal; any difference lets the
        // length depend on the value.
        return getMaxLengthInBits() != getMinLengthInBits();
    }

    /**
     * Generates runtime exeption if the value has not been set up.
     */
    protected void checkValueSet()
    {
        if (!isValueSet())
        {
            throw new RuntimeException(MSG_VALUE_NOT_SET + ", " + getMnemonic());
        }
    }

    /**
     * Возвращает текстовое значение для текстового представления.
     * @return текстовое значение для текстового представления.
     */
    protected abstract String getStrValue();

    /**
     * Возвращает ссылку на единицу измерения.
     * @return ссылка на единицу измерения.
     */
    protected abstract Units getIntUnits();

    /**
     * Дает описание поля.
     * @return описание поля.
     */
    public abstract String getDescription();

    /**
     * Представляет данные поля в виде текста.
     * @return текстовое представление данных поля.
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString()
    {
        return textExport(0, "");
    }

    /**
     * Выдает текст с данными в заданном объеме.
     * @param level key of range of data exporting,
     * @param indention indention of the text by the level of the tree node.
     * @return text of data exporting.
     */
    public String textExport(int level, String indention)
    {
        if (level == EXPORT_LEVEL_NAMES_ONLY)    // NAME
        {
            // A field with no text value, such as a structure, shows its mnemonic unpadded;
            // shorter mnemonics are padded to MIN_LENGTH so the columns line up.
            return getStrValue() == null ? " " + getMnemonic() :
                getMnemonic().length() >= MIN_LENGTH ? " " + getMnemonic() :
                    " " + Formatter.format("%1$#" + MIN_LENGTH + "s", getMnemonic());
        }
        if (level == EXPORT_LEVEL_VALUES_ONLY)    // VALUE
        {
            // The value column is as wide as the name column from the names-only level, so the
            // name and value rows line up under each other.
            return getStrValue() == null ? " " + Formatter.format
                ("%1$#" + getMnemonic().length() + "s", "") :
                getMnemonic().length() >= MIN_LENGTH ? " " + Formatter.format
                ("%1$#" + getMnemonic().length() + "s", getStrValue() + "") :
                     " " + Formatter.format("%1$#" + MIN_LENGTH + "s", getStrValue() + "");
        }

        // Any level other than names-only and values-only, including 0 from toString, gives the
        // full "name value" form; only EXPORT_LEVEL_ALL adds the attributes.
        StringBuffer sb = new StringBuffer(256);
        sb.append(indention).append(getName());
        String value = getStrValue();
        if (value != null)
        {
            sb.append(" ").append(value);
        }

        if (level == EXPORT_LEVEL_ALL)
        {
            Units U = getIntUnits();
            // Units and maximum length are shown only for fields that have both units and a text
            // value.
            if (U != null && value != null)
            {
                sb.append(", Units: ").append(U.getName());
                sb.append(", Max Length in Bits: ").append(getMaxLengthInBits());
            }
            sb.append(", Mnemonic: ").append(getMnemonic());
            String descr = getDescription();
            if (descr != null && descr.trim().length() > 0)
            {
                // Line breaks are replaced so the description stays on one line of the export.
                sb.append(", Description: ").
                    append(descr.replaceAll("\\n", "; ").replaceAll("\\r", ""));
            }
        }
        return sb.toString();
    }
}
