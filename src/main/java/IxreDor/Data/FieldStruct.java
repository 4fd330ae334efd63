package IxreDor.Data;

import General.IllegalDataFieldException;

/**
 * Структура специальных полей: упорядоченный набор полей, доступных по мнемонике.
 * The members are laid out one after another in the order they were added. A member whose
 * {@link ProField#getAligned()} is <code>true</code> starts on a byte boundary and the member
 * after it starts on the next byte boundary, as in {@link ArrayOfProFields}. An aligned structure
 * (see {@link #setAligned(boolean)}) occupies whole bytes.
 * <p>
 * A variable-length array member may be tied to a count member by
 * {@link #setArrayType(String, String)}. The count is the value of a numeric field or the length an
 * {@link AttachedArraySupport} member gives. Extracting the count (or
 * putting a numeric count) resizes the array, putting, adding or deleting array elements updates
 * a numeric count, and the minimum and maximum lengths follow the limits of the count.
 * Links are kept by mnemonic, so they survive cloning.
 */
public abstract class FieldStruct extends ProFieldCollection
{
    /**
     * Number of member fields.
     */
    protected int numberOfFields = 0;

    /**
     * Member fields; exactly <code>numberOfFields</code> long.
     */
    private ProField[] proFields = new ProField[0];

    /**
     * Byte alignment of the structure itself.
     */
    private boolean aligned = false;

    /**
     * Bit offset within the first byte given by the last calcOffset, extract or pack.
     */
    private int startBitOffset = 0;

    /**
     * Pairs {array mnemonic, count mnemonic} given by setArrayType.
     * Replaced, never changed in place, so clones may share it.
     */
    private String[][] arrayTypes = new String[0][];

    /**
     * Branched members: {branch mnemonic, switch mnemonic}, with the switch value sources
     * in <code>switchValues</code> at the same index.
     */
    private String[][] branchTypes = new String[0][];
    /**
     * Kept parallel to branchTypes: every change replaces both arrays, so their indexes stay
     * paired.
     */
    private SwitchValue[] switchValues = new SwitchValue[0];

    /**
     * Creates an empty structure without mnemonic and name. Java deserialization builds the
     * serializable subclasses that keep their own state (such as AuthorTag) through it.
     */
    protected FieldStruct()
    {
    }

    /**
     * Creates an empty structure; subclasses add their fields.
     * @param mnemonic мнемоника структуры.
     * @param name имя структуры.
     */
    public FieldStruct(String mnemonic, String name)
    {
        this.mnemonic = mnemonic;
        this.name = name;
    }

    // =================================================================
    // Build-up
    // =================================================================

    /**
     * Appends a member field.
     * @param field поле, добавляемое в конец структуры.
     */
    public void add(ProField field)
    {
        // The array grows by exactly one, so proFields always has numberOfFields entries; clone
        // and shallowClone rely on that.
        ProField[] fields = new ProField[numberOfFields + 1];
        System.arraycopy(proFields, 0, fields, 0, numberOfFields);
        fields[numberOfFields] = field;
        proFields = fields;
        numberOfFields++;
    }

    /**
     * Ties the size of array member <code>arrayMnem</code> to member <code>counterMnem</code>.
     * @param arrayMnem мнемоника массива.
     * @param counterMnem мнемоника поля количества элементов массива.
     */
    public void setArrayType(String arrayMnem, String counterMnem)
    {
        // A new array is built instead of changing the old one, because clones share arrayTypes.
        // Duplicate pairs are not rejected, and each one is acted on.
        String[][] types = new String[arrayTypes.length + 1][];
        System.arraycopy(arrayTypes, 0, types, 0, arrayTypes.length);
        types[arrayTypes.length] = new String[] {arrayMnem, counterMnem};
        arrayTypes = types;
    }

    /**
     * Before the branched member <code>branchMnem</code> is extracted, its switch code is set
     * from <code>sv</code> (or, if <code>sv</code> is <code>null</code>, from the member
     * <code>switchMnem</code>).
     * @param branchMnem мнемоника ветвящегося поля.
     * @param switchMnem мнемоника поля-переключателя.
     * @param sv источник значения переключателя.
     */
    public void setBranched(String branchMnem, String switchMnem, SwitchValue sv)
    {
        // Both parallel arrays are built before either is assigned, so they never differ in
        // length.
        String[][] types = new String[branchTypes.length + 1][];
        System.arraycopy(branchTypes, 0, types, 0, branchTypes.length);
        types[branchTypes.length] = new String[] {branchMnem, switchMnem};
        SwitchValue[] values = new SwitchValue[switchValues.length + 1];
        System.arraycopy(switchValues, 0, values, 0, switchValues.length);
        values[switchValues.length] = sv;
        branchTypes = types;
        switchValues = values;
    }

    /**
     * Sets the byte alignment of the structure itself.
     * @param value <code>true</code> if the structure starts on a byte boundary and
     * occupies whole bytes.
     */
    public void setAligned(boolean value)
    {
        aligned = value;
    }

    /**
     * Deletes all members after member <code>mnem</code>.
     * @param mnem мнемоника последнего остающегося поля.
     */
    public void deleteFieldsAfter(String mnem)
    {
        int index = getIndex(mnem);
        if (index < 0)
            throw new IllegalArgumentException("no such field, " + mnem);
        // Members 0..index stay. Array links are dropped when either end is gone. Branch entries
        // stay while the branch member stays; the switch member is not checked.
        ProField[] fields = new ProField[index + 1];
        System.arraycopy(proFields, 0, fields, 0, index + 1);
        proFields = fields;
        numberOfFields = index + 1;

        int n = 0;
        String[][] types = new String[arrayTypes.length][];
        for (int i = 0; i < arrayTypes.length; i++)
        {
            if (getIndex(arrayTypes[i][0]) >= 0 && getIndex(arrayTypes[i][1]) >= 0)
                types[n++] = arrayTypes[i];
        }
        arrayTypes = java.util.Arrays.copyOf(types, n);

        n = 0;
        types = new String[branchTypes.length][];
        SwitchValue[] values = new SwitchValue[branchTypes.length];
        for (int i = 0; i < branchTypes.length; i++)
        {
            if (getIndex(branchTypes[i][0]) >= 0)
            {
                values[n] = switchValues[i];
                types[n++] = branchTypes[i];
            }
        }
        branchTypes = java.util.Arrays.copyOf(types, n);
        switchValues = java.util.Arrays.copyOf(values, n);
    }

    // =================================================================
    // Lookup
    // =================================================================

    /**
     * Возвращает индекс поля по мнемонике.
     * @param mnem мнемоника поля.
     * @return индекс поля или -1, если такого поля нет.
     */
    public int getIndex(String mnem)
    {
        for (int i = 0; i < numberOfFields; i++)
        {
            // mnem must not be null. When mnemonics repeat, the first member with that mnemonic
            // wins.
            if (mnem.equals(proFields[i].getMnemonic()))
                return i;
        }
        return -1;
    }

    /**
     * @return number of member fields.
     */
    public int getSize()
    {
        return numberOfFields;
    }

    /**
     * @return the member fields themselves (not a copy).
     */
    public ProField[] getProFields()
    {
        return proFields;
    }

    /**
     * Возвращает поле по мнемонике.
     * @param mnem мнемоника поля.
     * @return поле.
     * @throws IllegalArgumentException if there is no such field.
     */
    public ProField getProField(String mnem)
    {
        int index = getIndex(mnem);
        if (index < 0)
            throw new IllegalArgumentException("no field " + mnem + " in " + getMnemonic());
        return proFields[index];
    }

    /**
     * Возвращает поле по индексу.
     * @param index индекс поля.
     * @return поле.
     */
    public ProField getProField(int index)
    {
        if (index < 0 || index >= numberOfFields)
            throw new ArrayIndexOutOfBoundsException(index);
        return proFields[index];
    }

    // =================================================================
    // Typed getters
    // =================================================================

    public Object get(String mnem)
    {
        return getProField(mnem).get();
    }

    public long longValue(String mnem)
    {
        // Throws ClassCastException when the member is not a NumericField.
        return ((NumericField)getProField(mnem)).longValue();
    }

    public long longValue(int index)
    {
        return ((NumericField)getProField(index)).longValue();
    }

    public double doubleValue(String mnem)
    {
        return ((NumericField)getProField(mnem)).doubleValue();
    }

    public int[] intValues(String mnem)
    {
        return ((ArrayOfProFields<?>)getProField(mnem)).intValues();
    }

    public long[] longValues(String mnem)
    {
        return ((ArrayOfProFields<?>)getProField(mnem)).longValues();
    }

    public double[] doubleValues(String mnem)
    {
        return ((ArrayOfProFields<?>)getProField(mnem)).doubleValues();
    }

    // =================================================================
    // Setters
    // =================================================================

    public void put(String mnem, long value)
    {
        // A numeric member takes the primitive directly; any other member gets a boxed Long.
        // afterPut then keeps linked counts and arrays in step.
        int index = indexOf(mnem);
        ProField field = proFields[index];
        if (field instanceof NumericField)
            ((NumericField)field).put(value);
        else
            field.put(Long.valueOf(value));
        afterPut(index);
    }

    public void put(String mnem, double value)
    {
        int index = indexOf(mnem);
        ProField field = proFields[index];
        if (field instanceof NumericField)
            ((NumericField)field).put(value);
        else
            field.put(Double.valueOf(value));
        afterPut(index);
    }

    public void put(String mnem, Object value)
    {
        put(indexOf(mnem), value);
    }

    public void put(int index, Object value)
    {
        getProField(index).put(value);
        afterPut(index);
    }

    // =================================================================
    // Array helpers
    // =================================================================

    /**
     * Appends an element to array member <code>arrayMnem</code>.
     */
    public void addElementToArray(String arrayMnem, ProField element)
    {
        ArrayOfProFields<ProField> array = getArray(arrayMnem);
        // getSize() - 1 is the last index, so the element is appended. For example, size 3 gives
        // afterIndex 2, and an empty array gives -1, the first place.
        addElementToArray(arrayMnem, element, array.getSize() - 1);
    }

    /**
     * Inserts an element into array member <code>arrayMnem</code> after index
     * <code>afterIndex</code>; -1 inserts it first.
     */
    public void addElementToArray(String arrayMnem, ProField element, int afterIndex)
    {
        ArrayOfProFields<ProField> array = getArray(arrayMnem);
        array.add(element, afterIndex);
        // Running afterPut on the array member rewrites a numeric count to the new array size.
        afterPut(getIndex(arrayMnem));
    }

    /**
     * Deletes element <code>index</code> of array member <code>arrayMnem</code>.
     */
    public void deleteElementFromArray(String arrayMnem, int index)
    {
        ArrayOfProFields<ProField> array = getArray(arrayMnem);
        array.delete(index);
        afterPut(getIndex(arrayMnem));
    }

    // =================================================================
    // Codec
    // =================================================================

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        return extractMembers(numberOfFields, data, byteOffset, bitOffset);
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        checkValueSet();
        packMembers(numberOfFields, data, byteOffset, bitOffset);
    }

    /**
     * Extracts the members up to the first member of class <code>c</code>.
     * @param c class of the last member to process.
     * @param inclusive <code>true</code> if that member is extracted too.
     * @return result of extraction.
     */
    public String extractNotBeyondOf(Class<?> c, boolean inclusive, byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        return extractMembers(countNotBeyondOf(c, inclusive), data, byteOffset, bitOffset);
    }

    /**
     * Packs the members up to the first member of class <code>c</code>.
     * @param c class of the last member to process.
     * @param inclusive <code>true</code> if that member is packed too.
     */
    public void packNotBeyondOf(Class<?> c, boolean inclusive, byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        int count = countNotBeyondOf(c, inclusive);
        // Only the first count members must be set; unset members after them do not stop the pack.
        for (int i = 0; i < count; i++)
        {
            if (!proFields[i].isValueSet())
                throw new RuntimeException(MSG_VALUE_NOT_SET + ", " + proFields[i].getMnemonic());
        }
        packMembers(count, data, byteOffset, bitOffset);
    }

    /**
     * Maximum length in bits of the members up to the first member of class <code>c</code>.
     */
    public int getMaxLengthNotBeyondOf(Class<?> c, boolean inclusive)
    {
        // Lengths are measured from startBitOffset. For example, a start at bit 3 and an end at
        // bit 19 give 16 bits.
        return layout(LEN_MAX, countNotBeyondOf(c, inclusive)) - startBitOffset;
    }

    @Override
    public void calcOffset(int byteOffset, int bitOffset)
    {
        // Normalizes to a byte offset plus 0..7 bits. For example, byte 2, bit 13 becomes byte 3,
        // bit 5.
        byteOffset += bitOffset / 8;
        bitOffset %= 8;
        // Recorded here because the length getters measure from this same starting bit.
        startBitOffset = bitOffset;
        int pos = bitOffset;
        for (int i = 0; i < numberOfFields; i++)
        {
            ProField field = proFields[i];
            // An aligned member starts and ends on byte boundaries. For example, pos 13 becomes
            // 16.
            if (field.getAligned())
                pos = roundUp(pos);
            field.calcOffset(byteOffset + pos / 8, pos % 8);
            int len = knownLength(field);
            // Offsets after an unset variable-size member cannot be known yet, so the later
            // members keep their previous offsets.
            if (len < 0)
                break;
            pos += len;
            if (field.getAligned())
                pos = roundUp(pos);
        }
    }

    @Override
    public int getLengthInBits()
    {
        // The result depends on startBitOffset from the last calcOffset, extract or pack; before
        // any of them, it is measured from bit 0.
        return layout(LEN_ACTUAL, numberOfFields) - startBitOffset;
    }

    @Override
    public int getMinLengthInBits()
    {
        return layout(LEN_MIN, numberOfFields) - startBitOffset;
    }

    @Override
    public int getMaxLengthInBits()
    {
        return layout(LEN_MAX, numberOfFields) - startBitOffset;
    }

    /**
     * Returns the structure packed into an array of bytes.
     */
    public byte[] getBytes() throws IllegalDataFieldException
    {
        checkValueSet();
        // Resets startBitOffset to 0, so the buffer is sized for a structure starting on byte 0.
        calcOffset(0, 0);
        byte[] data = new byte[getRoundUpBytesLength()];
        pack(data, 0, 0);
        return data;
    }

    // =================================================================
    // ProField
    // =================================================================

    @Override
    public boolean getAligned()
    {
        return aligned;
    }

    /**
     * The structure is set when all its members are set.
     */
    @Override
    public boolean isValueSet()
    {
        for (int i = 0; i < numberOfFields; i++)
        {
            if (!proFields[i].isValueSet())
                return false;
        }
        return true;
    }

    @Override
    public void setValueSet()
    {
        for (int i = 0; i < numberOfFields; i++)
            proFields[i].setValueSet();
    }

    @Override
    public void clearValue()
    {
        for (int i = 0; i < numberOfFields; i++)
            proFields[i].clearValue();
    }

    /**
     * @return array of the member values.
     */
    @Override
    public Object get()
    {
        Object[] values = new Object[numberOfFields];
        for (int i = 0; i < numberOfFields; i++)
            values[i] = proFields[i].get();
        return values;
    }

    /**
     * Takes the values of another structure of the same layout, or an array of member values.
     */
    @Override
    public void put(Object obj)
    {
        if (obj instanceof FieldStruct)
        {
            FieldStruct struct = (FieldStruct)obj;
            if (struct.numberOfFields != numberOfFields)
                throw new IllegalArgumentException("Structure has a number of fields different to "
                    + getMnemonic());
            for (int i = 0; i < numberOfFields; i++)
            {
                ProField src = struct.proFields[i];
                // Only leaf Fields of the same class are written into, so existing references to
                // them stay valid. Any other member is replaced by a clone of the source, so
                // references to the old member stop seeing updates.
                if (proFields[i] instanceof Field && proFields[i].getClass() == src.getClass())
                {
                    // Leaf fields keep their identity, so references held to them stay valid.
                    if (src.isValueSet())
                        proFields[i].put(src.get());
                    else
                        proFields[i].clearValue();
                }
                else
                    proFields[i] = src.clone();
            }
        }
        else if (obj != null && obj.getClass().isArray() && !obj.getClass().getComponentType().isPrimitive())
        {
            Object[] values = (Object[])obj;
            if (values.length != numberOfFields)
                throw new IllegalArgumentException("Array of objects has a length different to structure "
                    + getMnemonic());
            // Going through put(int, Object) runs afterPut for each member. A count put before its
            // array resizes that array, and the array's own put then rewrites the count to its
            // actual size.
            for (int i = 0; i < numberOfFields; i++)
                put(i, values[i]);
        }
        else
            throw new IllegalArgumentException("Not a structure or array of objects: " + obj);
    }

    /**
     * Checks an array of member values.
     */
    @Override
    public String check(Object obj)
    {
        // For a structure argument, the other structure's own members are checked, not this
        // structure's.
        if (obj instanceof FieldStruct)
            return ((FieldStruct)obj).check();
        if (obj == null || !obj.getClass().isArray() || obj.getClass().getComponentType().isPrimitive())
            throw new IllegalArgumentException("not an instance of array of objects");
        Object[] values = (Object[])obj;
        if (values.length != numberOfFields)
            throw new IllegalArgumentException("Array of objects has a length different to structure");
        for (int i = 0; i < numberOfFields; i++)
        {
            String errMsg = proFields[i].check(values[i]);
            if (errMsg != null)
                return errMsg;
        }
        return null;
    }

    /**
     * @return the message of the first member that fails its check, or <code>null</code>.
     */
    @Override
    public String check()
    {
        for (int i = 0; i < numberOfFields; i++)
        {
            String errMsg = proFields[i].check();
            if (errMsg != null)
                return errMsg;
        }
        return null;
    }

    @Override
    public String getMnemonicOfUnset(String mnemSoFar)
    {
        for (int i = 0; i < numberOfFields; i++)
        {
            if (!proFields[i].isValueSet())
            {
                // At the top level (empty path) the path is this mnemonic; deeper down, names are
                // joined with dots. For example, "a" and "b" give "a.b". mnemSoFar must not be
                // null.
                String path = mnemSoFar.equals("") ? getMnemonic() : mnemSoFar + "." + getMnemonic();
                return proFields[i].getMnemonicOfUnset(path);
            }
        }
        return null;
    }

    @Override
    public String textExport(int level, String indention)
    {
        StringBuilder out = new StringBuilder(super.textExport(level, indention));
        for (int i = 0; i < numberOfFields; i++)
        {
            // At the names-only and values-only levels, members run on without a newline or extra
            // indent.
            if (level == EXPORT_LEVEL_NAMES_ONLY || level == EXPORT_LEVEL_VALUES_ONLY)
                out.append(proFields[i].textExport(level, indention));
            else
                out.append("\n").append(proFields[i].textExport(level, indention + "  "));
        }
        return out.toString();
    }

    /**
     * Deep copy.
     */
    @Override
    public FieldStruct clone()
    {
        // super.clone shares arrayTypes, branchTypes and switchValues. That sharing holds because
        // those arrays are only ever replaced, never changed in place.
        FieldStruct struct = (FieldStruct)super.clone();
        struct.proFields = new ProField[numberOfFields];
        for (int i = 0; i < numberOfFields; i++)
            struct.proFields[i] = proFields[i].clone();
        return struct;
    }

    /**
     * Shallow copy: the members are shared.
     */
    @Override
    public Object shallowClone()
    {
        return shallowClone(null);
    }

    /**
     * Copy sharing the members, except those named, which are deep copied.
     * @param deepCopiedMnems mnemonics of the members to deep copy; may be <code>null</code>.
     * @return the copy.
     */
    public Object shallowClone(String[] deepCopiedMnems)
    {
        FieldStruct struct = (FieldStruct)super.shallowClone();
        // The copy gets its own member array, so add or put(FieldStruct) on one structure does not
        // alter the other's member list, though the members themselves are shared.
        struct.proFields = proFields.clone();
        if (deepCopiedMnems != null)
        {
            for (int i = 0; i < numberOfFields; i++)
            {
                if (contains(deepCopiedMnems, proFields[i].getMnemonic()))
                    struct.proFields[i] = proFields[i].clone();
            }
        }
        return struct;
    }

    @Override
    public boolean equals(Object obj)
    {
        return equals(obj, null);
    }

    /**
     * Compares the structures ignoring the members named in <code>mutableMnems</code>.
     * @param obj other structure.
     * @param mutableMnems mnemonics of the members not compared; may be <code>null</code>.
     * @return <code>true</code> if equal.
     */
    public boolean equals(Object obj, String[] mutableMnems)
    {
        if (obj == this)
            return true;
        // The classes must match exactly, so a subclass instance is never equal to its base.
        if (obj == null || obj.getClass() != getClass())
            return false;
        FieldStruct struct = (FieldStruct)obj;
        if (struct.numberOfFields != numberOfFields)
            return false;
        for (int i = 0; i < numberOfFields; i++)
        {
            if (mutableMnems != null && contains(mutableMnems, proFields[i].getMnemonic()))
                continue;
            if (!proFields[i].equals(struct.proFields[i]))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return hashCode(null);
    }

    /**
     * Hash code ignoring the members named in <code>mutableMnems</code>.
     * @param mutableMnems mnemonics of the members not hashed; may be <code>null</code>.
     * @return hash code.
     */
    public int hashCode(String[] mutableMnems)
    {
        int code = mnemonic != null ? mnemonic.hashCode() : 0;
        for (int i = 0; i < numberOfFields; i++)
        {
            if (mutableMnems != null && contains(mutableMnems, proFields[i].getMnemonic()))
                continue;
            code = 31 * code + proFields[i].hashCode();
        }
        return code;
    }

    // =================================================================
    // Private part
    // =================================================================

    private static final int LEN_ACTUAL = 0;
    private static final int LEN_MIN = 1;
    private static final int LEN_MAX = 2;

    private static int roundUp(int bits)
    {
        // Rounds up to the next multiple of 8. For example, 13 gives 16, while 16 and 0 stay as
        // they are.
        return 8 * ((bits + 8 - 1) / 8);
    }

    private static boolean contains(String[] mnems, String mnem)
    {
        for (String m : mnems)
        {
            if (m.equals(mnem))
                return true;
        }
        return false;
    }

    private int indexOf(String mnem)
    {
        int index = getIndex(mnem);
        if (index < 0)
            throw new IllegalArgumentException("no field " + mnem + " in " + getMnemonic());
        return index;
    }

    @SuppressWarnings("unchecked")
    private ArrayOfProFields<ProField> getArray(String arrayMnem)
    {
        return (ArrayOfProFields<ProField>)getProField(arrayMnem);
    }

    /**
     * Length of a member, or -1 if it is not known yet.
     */
    private static int knownLength(ProField field)
    {
        if (field.isValueSet())
            return field.getLengthInBits();
        if (!field.isVariableSize())
            return field.getMaxLengthInBits();
        return -1;
    }

    /**
     * Number of elements of a linked array by the current value of its count member: the value of
     * a numeric count or the length an {@link AttachedArraySupport} count gives.
     */
    private static int linkedSize(ProField counter)
    {
        if (counter instanceof AttachedArraySupport)
            return ((AttachedArraySupport)counter).getLengthOfAttachedArray();
        // The long count is cast to int, so values beyond the int range wrap.
        return (int)((NumericField)counter).longValue();
    }

    /**
     * Smallest or largest number of elements the linked array <code>arrayMnem</code> may have,
     * by the limits of its count member; -1 if the member is not a linked array.
     */
    private int linkedCountLimit(String arrayMnem, boolean max)
    {
        for (int k = 0; k < arrayTypes.length; k++)
        {
            if (!arrayTypes[k][0].equals(arrayMnem))
                continue;
            ProField counter = getProField(arrayTypes[k][1]);
            if (counter instanceof AttachedArraySupport)
                return max ? ((AttachedArraySupport)counter).getMaxLengthOfAttachedArray() :
                    ((AttachedArraySupport)counter).getMinLengthOfAttachedArray();
            FieldDesc desc = ((Field)counter).getFieldDesc();
            // Limits below zero are clamped to 0. For example, a count whose minimum is -128 gives
            // a minimum of 0 elements.
            return Math.max(0, (int)(max ? desc.getMaxValue() : desc.getMinValue()));
        }
        return -1;
    }

    /**
     * End bit position of the first <code>count</code> members, starting at startBitOffset.
     */
    private int layout(int kind, int count)
    {
        int pos = startBitOffset;
        for (int i = 0; i < count; i++)
        {
            ProField field = proFields[i];
            if (field.getAligned())
                pos = roundUp(pos);
            // size is -1 for a member that is not a linked array; the actual-length pass never
            // uses the count limits.
            int size = kind == LEN_ACTUAL ? -1 : linkedCountLimit(field.getMnemonic(), kind == LEN_MAX);
            if (kind == LEN_MIN)
                pos += size >= 0 ? ((ArrayOfProFields<?>)field).getMinLengthInBits(size) :
                    field.getMinLengthInBits();
            else if (kind == LEN_MAX)
                pos += size >= 0 ? ((ArrayOfProFields<?>)field).getMaxLengthInBits(size) :
                    field.getMaxLengthInBits();
            else
                pos += field.isValueSet() || field.isVariableSize() ? field.getLengthInBits() : field.getMaxLengthInBits();
            if (field.getAligned())
                pos = roundUp(pos);
        }
        // Alignment of the whole structure pads only its end to a byte boundary.
        if (aligned)
            pos = roundUp(pos);
        return pos;
    }

    private int countNotBeyondOf(Class<?> c, boolean inclusive)
    {
        for (int i = 0; i < numberOfFields; i++)
        {
            // isInstance also matches subclasses. Only the first match counts; with no match, all
            // members are counted.
            if (c.isInstance(proFields[i]))
                return inclusive ? i + 1 : i;
        }
        return numberOfFields;
    }

    private String extractMembers(int count, byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        byteOffset += bitOffset / 8;
        bitOffset %= 8;
        startBitOffset = bitOffset;
        int pos = bitOffset;
        for (int i = 0; i < count; i++)
        {
            ProField field = proFields[i];
            if (field.getAligned())
                pos = roundUp(pos);
            // The switch code must be set before extraction because the branch's layout depends on
            // it. A switch member read here must lie before the branch member.
            syncBranch(i);
            String errMsg = field.extract(data, byteOffset + pos / 8, pos % 8);
            // Each nesting level appends its name on a new line, so the message traces the path
            // outward.
            if (errMsg != null)
                return errMsg + "\n" + getName();
            // Linked arrays are sized right after their count is read, so the count must come
            // before its array in the layout.
            resizeLinkedArrays(i);
            // The length is taken after extraction, so a variable-size member advances by what it
            // actually decoded.
            pos += field.getLengthInBits();
            if (field.getAligned())
                pos = roundUp(pos);
        }
        return null;
    }

    private void packMembers(int count, byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        byteOffset += bitOffset / 8;
        bitOffset %= 8;
        startBitOffset = bitOffset;
        int pos = bitOffset;
        for (int i = 0; i < count; i++)
        {
            ProField field = proFields[i];
            if (field.getAligned())
                pos = roundUp(pos);
            // Packing does not resize linked arrays or change counts; the values must already
            // agree.
            field.pack(data, byteOffset + pos / 8, pos % 8);
            pos += field.getLengthInBits();
            if (field.getAligned())
                pos = roundUp(pos);
        }
    }

    /**
     * Sets the switch code of branched member <code>index</code> before it is extracted.
     */
    private void syncBranch(int index)
    {
        String mnem = proFields[index].getMnemonic();
        for (int k = 0; k < branchTypes.length; k++)
        {
            if (!branchTypes[k][0].equals(mnem))
                continue;
            int code = switchValues[k] != null ? switchValues[k].getSwitch() :
                (int)longValue(branchTypes[k][1]);
            // A branched member must be a BranchedStruct or an SEBranchedStruct; any other type
            // throws ClassCastException.
            if (proFields[index] instanceof BranchedStruct)
                ((BranchedStruct)proFields[index]).putSwitchCode(code);
            else
                ((SEBranchedStruct)proFields[index]).putSwitchCode(code);
        }
    }

    /**
     * After member <code>index</code> has been extracted: sizes the arrays it counts.
     */
    private void resizeLinkedArrays(int index)
    {
        String mnem = proFields[index].getMnemonic();
        for (int k = 0; k < arrayTypes.length; k++)
        {
            if (arrayTypes[k][1].equals(mnem))
                getArray(arrayTypes[k][0]).setArraySize(linkedSize(proFields[index]));
        }
    }

    /**
     * After member <code>index</code> has been put: a numeric count resizes its array,
     * and an array updates its numeric count.
     */
    private void afterPut(int index)
    {
        ProField field = proFields[index];
        String mnem = field.getMnemonic();
        for (int k = 0; k < arrayTypes.length; k++)
        {
            // Only numeric counts resize their array on put; an AttachedArraySupport count never
            // does.
            if (arrayTypes[k][1].equals(mnem) && field instanceof NumericField)
            {
                ArrayOfProFields<ProField> array = getArray(arrayTypes[k][0]);
                int size = linkedSize(field);
                // changeArraySize is called only when the size actually differs.
                if (array.getSize() != size)
                    array.changeArraySize(size);
            }
            if (arrayTypes[k][0].equals(mnem))
            {
                ProField counter = getProField(arrayTypes[k][1]);
                int size = ((ArrayOfProFields<?>)field).getSize();
                // The count is written only when it is unset or differs. It is set directly rather
                // than through put(String, long), so afterPut does not recurse.
                if (counter instanceof NumericField &&
                    (!counter.isValueSet() || ((NumericField)counter).longValue() != size))
                    ((NumericField)counter).put((long)size);
            }
        }
    }
}
