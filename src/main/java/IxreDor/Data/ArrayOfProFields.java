/*
 * Represents a variable-size array field whose elements are clones of one prototype component,
 * held in a Vector. Values come in through put, which sizes the array and fills the elements, or
 * through extract, which reads each element from a byte buffer in turn; pack writes them back with
 * the same stepping. Elements follow one another bit by bit when packed; otherwise each one starts
 * on the next byte boundary. The array counts as set when every element is set, and while only
 * some are, arrayValuesSet and countSet track which ones. Resizes and value changes clear
 * lengthCalculated, so getLengthInBits recomputes the cached total.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Vector;

public class ArrayOfProFields<E extends ProField> extends ProFieldCollection {
    /**
     * One clone of component per element; setArraySize replaces the whole vector, so references
     * taken earlier through getProFields no longer point at the live elements.
     */
    private Vector<E> proFields = null;
    /**
     * Per-element set flags, used only while the array is partly set; null when the array is
     * wholly set or when no element has been put individually since the last resize.
     */
    private boolean[] arrayValuesSet = null;
    /**
     * Number of true entries in arrayValuesSet; once it reaches size, the array is marked set and
     * the flags are dropped.
     */
    private int countSet = 0;
    /**
     * Element count used by most loops; getSize reports the vector's own size instead.
     */
    private int size = 0;
    /**
     * True places elements bit after bit; false rounds each element's end up to a byte boundary.
     */
    private boolean arrayPacked = false;
    /**
     * Reported by getAligned and changed only by setAligned; it is independent of arrayPacked.
     */
    private boolean aligned = true;
    /**
     * Cached total length, valid only while lengthCalculated is true.
     */
    private int lengthInBits = 0;
    private boolean lengthCalculated = false;

    /**
     * Prototype cloned for each element, and used by check(Object) and the min/max length bounds.
     */
    private E component;

    private static final String MSG_WRONG_COMP_TYPE = "Component type is not an instance of class NumericField";

    public ArrayOfProFields(String mnemonic, String name, E component) {
        this(mnemonic, name, component, 0);
    }

    public ArrayOfProFields(String mnemonic, String name, E component, int size) {
        this(mnemonic, name, component, size, false);
    }

    /**
     * An unaligned component forces packed layout whatever the packed argument says; the array
     * then starts with size fresh, unset clones.
     */
    public ArrayOfProFields(String mnemonic, String name, E component, int size, boolean packed) {
        super();
        this.mnemonic = mnemonic;
        this.name = name;
        this.component = component;
        this.arrayPacked = packed || !component.getAligned();
        setArraySize(size);
    }

    @Override
    public int hashCode() {
        // Mixes the mnemonic with a sample of elements: the first one, then every step-th one.
        // With size 7, step is 2 and elements 0, 2, 4 and 6 are hashed; with size 2, step rounds
        // up from 0 to 1 and both are hashed.
        int code = mnemonic.hashCode();
        int maxToHash = 3;
        if (size > 0) {
            code += proFields.get(0).hashCode();
            if (size > 1) {
                int step = (size - 1) / maxToHash;
                if (step == 0)
                    step = 1;
                for (int i = step; i < size; i += step)
                    code += proFields.get(i).hashCode();
            }
        }
        return code;
    }

    public void setAligned(boolean value) {
        aligned = value;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayOfProFields<E> clone() {
        // Elements are cloned one by one into a new vector, so the copy's elements are separate
        // objects from this array's.
        ArrayOfProFields<E> obj = null;
        obj = (ArrayOfProFields<E>) super.clone();

        if (proFields != null) {
            obj.proFields = new Vector<E>();
            for (int i = 0; i < proFields.size(); i++)
                obj.proFields.add((E) proFields.get(i).clone());
        }
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equaled = false;
        // Accepts any instance of this object's runtime class, then compares elements pairwise in
        // order; mnemonic, size and packing are not compared.
        if (obj == null || !this.getClass().isInstance(obj))
            return equaled;

        ArrayOfProFields<?> fa = (ArrayOfProFields<?>) obj;
        if (proFields.size() == fa.proFields.size()) {
            equaled = true;
            for (int i = 0; i < proFields.size(); i++) {
                if (!fa.proFields.elementAt(i).equals(proFields.elementAt(i))) {
                    equaled = false;
                    break;
                }
            }
        }

        return equaled;
    }

    @Override
    public boolean isFiller() {
        return component.isFiller();
    }

    @Override
    public boolean getAligned() {
        return aligned;
    }

    @Override
    public void setValueSet() {
        valueSet = true;
    }

    @Override
    public boolean isValueSet() {
        return valueSet;
    }

    @Override
    public void clearValue() {
        // Dropping the flags too means the array is treated as wholly unset, and the cached length
        // is rebuilt on next use.
        valueSet = false;
        arrayValuesSet = null;
        lengthCalculated = false;
    }

    @Override
    public Object get() {
        checkValueSet();
        // Returns a plain Object[] of each element's own value.
        Object[] objValues = new Object[size];
        for (int i = 0; i < size; i++)
            objValues[i] = proFields.elementAt(i).get();
        return objValues;
    }

    @Override
    public void put(Object object) {
        // Null resets the array to zero elements, which counts as set.
        if (object == null) {
            setArraySize(0);
            size = 0;
            initProFields();
            valueSet = true;
            return;
        }

        // Another array field is unwrapped to its Object[] of element values before the array
        // checks below.
        if (ArrayOfProFields.class.isInstance(object))
            object = ((ProField) object).get();

        if (!object.getClass().isArray())
            throw new IllegalArgumentException("Value is not array");

        // Object arrays are forwarded element by element; each element's put decides what it
        // accepts.
        if (!object.getClass().getComponentType().isPrimitive()) { // object array

            Object[] array = (Object[]) object;
            // Resizing first discards the old elements, so every position gets a fresh clone
            // before its value is put.
            setArraySize(array.length);
            for (int i = 0; i < size; i++)
                proFields.elementAt(i).put(array[i]);

        } else {
            // Primitive arrays are normalized to three kinds: short and byte widen to int, float
            // widens to double, and long stays long; a byte[] {-1, 2} becomes Integer -1 and
            // Integer 2. Other primitives, such as boolean or char, are rejected.
            String name = object.getClass().getComponentType().getName();

            double[] doubleArray = null;
            int[] intArray = null;
            long[] longArray = null;
            float[] floatArray = null;
            short[] shortArray = null;
            byte[] byteArray = null;
            int len = -1;

            if (name.equals("int")) {
                intArray = (int[]) object;
                len = intArray.length;
            } else if (name.equals("double")) {
                doubleArray = (double[]) object;
                len = doubleArray.length;
            } else if (name.equals("long")) {
                longArray = (long[]) object;
                len = longArray.length;
            } else if (name.equals("short")) {
                shortArray = (short[]) object;
                len = shortArray.length;
                intArray = new int[len];
                for (int i = 0; i < len; i++)
                    intArray[i] = shortArray[i];
                name = "int";
            } else if (name.equals("byte")) {
                byteArray = (byte[]) object;
                len = byteArray.length;
                intArray = new int[len];
                for (int i = 0; i < len; i++)
                    intArray[i] = byteArray[i];
                name = "int";
            } else if (name.equals("float")) {
                floatArray = (float[]) object;
                len = floatArray.length;
                doubleArray = new double[len];
                for (int i = 0; i < len; i++)
                    doubleArray[i] = floatArray[i];
                name = "double";
            } else
                throw new RuntimeException("Illegal component type: " + name);

            setArraySize(len);

            // By now name is int, double or long, so the final branch is reached only with
            // longArray set.
            if (name.equals("int")) {
                for (int i = 0; i < size; i++)
                    proFields.elementAt(i).put(new Integer(intArray[i]));
            } else if (name.equals("double")) {
                for (int i = 0; i < size; i++)
                    proFields.elementAt(i).put(new Double(doubleArray[i]));
            } else {
                for (int i = 0; i < size; i++)
                    proFields.elementAt(i).put(new Long(longArray[i]));
            }
        }
        // A whole-array put marks every element set at once, without going through arrayValuesSet.
        valueSet = true;
    }

    /**
     * Appends at the end: index size - 1 means after the last element, and -1 on an empty array.
     */
    void add(E field) {
        add(field, size - 1);
    }

    // inserts the field after the given index; -1 inserts at the beginning
    void add(E field, int index) {
        if (proFields == null)
            proFields = new Vector<E>();

        // Valid indexes run from -1 to the last position; inserting after index i puts the field
        // at i + 1 and shifts the tail right by one.
        if (index < -1 || index >= proFields.size())
            throw new IllegalArgumentException("index is illegal, " + index);

        if (index + 1 == proFields.size())
            proFields.add(field);
        else
            proFields.insertElementAt(field, index + 1);
        // The flag array gains an unset slot at the new position; flags [t, t] with index 0 become
        // [t, f, t].
        if (arrayValuesSet != null) {
            boolean[] grown = new boolean[arrayValuesSet.length + 1];
            System.arraycopy(arrayValuesSet, 0, grown, 0, index + 1);
            System.arraycopy(arrayValuesSet, index + 1, grown, index + 2, arrayValuesSet.length - index - 1);
            arrayValuesSet = grown;
        }
        // A first element makes the array count as set.
        if (proFields.size() == 1)
            setValueSet();
        size++;
        lengthCalculated = false;

    }

    /**
     * Removes the element and its flag; if the remaining set count then equals the new size, the
     * array becomes fully set and the flags are dropped. Flags [t, f, t] with countSet 2: deleting
     * index 1 leaves [t, t], and countSet 2 equals size 2.
     */
    void delete(int index) {
        if (proFields == null)
            proFields = new Vector<E>();

        if (index < 0 || index >= proFields.size())
            throw new IllegalArgumentException("index is illegal, " + index);

        proFields.removeElementAt(index);

        size--;
        if (arrayValuesSet != null) {
            if (arrayValuesSet[index])
                countSet--;
            boolean[] shrunk = new boolean[arrayValuesSet.length - 1];
            System.arraycopy(arrayValuesSet, 0, shrunk, 0, index);
            System.arraycopy(arrayValuesSet, index + 1, shrunk, index, shrunk.length - index);
            arrayValuesSet = shrunk;
            if (countSet == size) {
                valueSet = true;
                arrayValuesSet = null;
            }
        }
        lengthCalculated = false;
    }

    @Override
    public String check() {
        // Stops at the first element whose check fails and appends its position as name[index] on
        // a new line.
        String errMsg = null;
        int index = -1;
        for (int i = 0; i < size; i++) {
            errMsg = proFields.elementAt(i).check();
            if (errMsg != null) {
                index = i;
                break;
            }
        }
        if (errMsg != null)
            errMsg = errMsg + "\n" + getName() + "[" + index + "]";
        return errMsg;
    }

    @Override
    public String textExport(int level, String indention) {
        // Levels 2 and 3 append each element's text followed by its [i] suffix; other levels put
        // each element on its own indented Element[i] line.
        String out = super.textExport(level, indention);
        for (int i = 0; i < size; i++) {
            if (level == 2 || level == 3)
                out += proFields.elementAt(i).textExport(level, indention) + "[" + i + "]";
            else
                out += "\n" + indention + " Element[" + i + "]: " + proFields.elementAt(i).textExport(level, indention);
        }
        return out;
    }

    @Override
    public String check(Object objValue) {
        // Validates a candidate array against the component prototype rather than the stored
        // elements; null passes and a non-array throws. Reflection reads primitive and object
        // arrays alike.
        if (objValue == null)
            return null;
        if (!objValue.getClass().isArray())
            throw new IllegalArgumentException("Value is not array");
        int length = Array.getLength(objValue);

        String errMsg = null;
        for (int i = 0; i < length; i++) {
            errMsg = component.check(Array.get(objValue, i));
            if (errMsg != null) {
                errMsg = errMsg + "\n" + getName() + "[" + i + "]";
                break;
            }
        }
        return errMsg;
    }

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        String errMsg = null;
        // Each element is read at the running offset, which then advances by that element's
        // length. Unpacked, start bit 3 with length 10 gives 8 * ((3 + 10 + 7) / 8) = 16, so the
        // next element starts two bytes on at bit 0; packed gives 13, one byte on at bit 5.
        lengthCalculated = false;
        for (int i = 0; i < size; i++) {
            errMsg = proFields.elementAt(i).extract(data, byteOffset, bitOffset);
            if (errMsg != null) {
                errMsg = errMsg + "\n" + getName() + "[" + i + "]";
                break;
            }
            int len = proFields.elementAt(i).getLengthInBits();
            if (!arrayPacked)
                bitOffset = 8 * ((bitOffset + len + 8 - 1) / 8);
            else
                bitOffset += len;
            // Moves whole bytes from bitOffset into byteOffset, leaving bitOffset below 8.
            byteOffset += bitOffset / 8;
            bitOffset -= 8 * (bitOffset / 8);
        }
        // Only a complete read marks the array set and recomputes its length; on error, the
        // elements read before the failure keep their new values.
        if (errMsg == null) {

            valueSet = true;
            arrayValuesSet = null;
            calculateLength();
        }
        return errMsg;
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
        // Uses the same offset stepping as extract, so the written layout reads back unchanged.
        checkValueSet();
        lengthCalculated = false;
        for (int i = 0; i < size; i++) {
            proFields.elementAt(i).pack(data, byteOffset, bitOffset);
            int len = proFields.elementAt(i).getLengthInBits();
            if (!arrayPacked)
                bitOffset = 8 * ((bitOffset + len + 8 - 1) / 8);
            else
                bitOffset += len;
            byteOffset += bitOffset / 8;
            bitOffset -= 8 * (bitOffset / 8);
        }
        calculateLength();
    }

    @Override
    public int getLengthInBits() {
        // Served from the cache unless a change since the last calculation cleared
        // lengthCalculated.
        checkValueSet();
        if (!lengthCalculated)
            calculateLength();
        return lengthInBits;
    }

    @Override
    public int getMinLengthInBits() {
        return getMinLengthInBits(size);
    }

    /**
     * Bounds for a given element count, using the component's minimum or maximum length for every
     * element.
     */
    public int getMinLengthInBits(int size) {
        return getLengthInBits(size, component.getMinLengthInBits());
    }

    @Override
    public int getMaxLengthInBits() {
        return getMaxLengthInBits(size);
    }

    public int getMaxLengthInBits(int size) {
        return getLengthInBits(size, component.getMaxLengthInBits());
    }

    @Override
    public void calcOffset(int byteOffset, int bitOffset) {
        // Each element receives the array's own start offsets unchanged.
        if (proFields == null)
            return;

        for (int i = 0; i < size; i++) {
            ProField proField = proFields.elementAt(i);
            if (proField != null)
                proField.calcOffset(byteOffset, bitOffset);
        }
    }

    @Override
    public String getMnemonicOfUnset(String mnemSoFar) {
        // Builds a dotted path to the first unset item: with mnemSoFar HDR, mnemonic VALS and
        // element 2 unset, HDR.VALS[2] is passed into that element. If no element is unset, the
        // path ends at this array's mnemonic.
        if (isValueSet())
            return null;

        int k = -1;
        for (int i = 0; i < size; i++) {
            if (!proFields.elementAt(i).isValueSet()) {
                k = i;
                break;
            }
        }
        if (!mnemSoFar.equals(""))
            mnemSoFar += ".";
        if (k >= 0) {
            mnemSoFar += getMnemonic() + "[" + k + "]";
            return proFields.elementAt(k).getMnemonicOfUnset(mnemSoFar);
        } else
            return mnemSoFar + getMnemonic();
    }

    public E getComponent() {
        return component;
    }

    public void setArray(int size, boolean packed) {
        // Same packing rule as the constructor; the resize that follows discards all element
        // values.
        arrayPacked = packed || !component.getAligned();
        setArraySize(size);
    }

    /**
     * Rebuilds every element from the prototype, so all previous values are lost; zero elements
     * count as set, any other size as unset.
     */
    public void setArraySize(int size) {
        this.size = size;
        initProFields();
        if (size > 0)
            valueSet = false;
        else
            valueSet = true;
        arrayValuesSet = null;
        lengthCalculated = false;
    }

    @SuppressWarnings("unchecked")
    public void changeArraySize(int size) {
        // Keeps existing elements and their set state; only a change to or from zero falls back to
        // a full rebuild.
        if (size == 0 || this.size == 0) {
            setArraySize(size);
            return;
        }

        if (size < this.size) {
            // Shrinking truncates both the vector and the flags, then recounts; if every kept
            // element was set, the array becomes fully set. Without flags, the set state stays as
            // it was.
            proFields.setSize(size);

            if (arrayValuesSet != null) {
                boolean[] newArrayValuesSet = Arrays.copyOf(arrayValuesSet, size);
                countSet = 0;
                for (int i = 0; i < size; i++) {
                    if (newArrayValuesSet[i])
                        countSet++;
                }
                if (countSet < size) {
                    valueSet = false;
                    arrayValuesSet = newArrayValuesSet;
                } else {
                    arrayValuesSet = null;
                    countSet = 0;
                    valueSet = true;
                }
            }

            this.size = size;
        } else if (size > this.size) {
            // Growth appends cleared clones. Without flags, a fully set array gets flags marking
            // its old elements set: size 3 grown to 5 gives [t, t, t, f, f] with countSet 3. The
            // array is then unset until the new elements are put.
            for (int i = this.size; i < size; i++) {
                proFields.addElement((E) component.clone());
                proFields.elementAt(i).clearValue();
            }
            if (arrayValuesSet != null)
                arrayValuesSet = Arrays.copyOf(arrayValuesSet, size);
            else {
                arrayValuesSet = new boolean[size];
                countSet = 0;
                if (valueSet) {
                    Arrays.fill(arrayValuesSet, 0, this.size, true);
                    countSet = this.size;
                }
            }
            valueSet = false;
            this.size = size;
        }
    }

    public Vector<E> getProFields() {
        return proFields;
    }

    /**
     * Replaces the element vector without updating size, the flags or the cached length.
     */
    public void setProFields(Vector<E> proFields) {
        this.proFields = proFields;
    }

    public E getProField(int index) {
        if (index < 0 || index >= proFields.size())
            throw new IllegalArgumentException("illegal index, " + index);
        return proFields.elementAt(index);
    }

    /**
     * Counts the vector's elements, which can differ from size after setProFields.
     */
    public int getSize() {
        if (proFields != null)
            return proFields.size();
        else
            return 0;
    }

    /**
     * Converts each element value according to the component class; each element must hold the
     * boxed type that matches that class, or the cast fails. Other NumericField kinds throw.
     */
    public double[] doubleValues() {
        checkValueSet();
        checkComponentType();

        double[] values = new double[size];

        if (DoubleField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (double) (Double) proFields.elementAt(i).get();
        } else if (LongField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (double) (Long) proFields.elementAt(i).get();
        } else if (IntegerField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (double) (Integer) proFields.elementAt(i).get();
        } else
            throw new RuntimeException("Unknown NumericField type: " + component.getClass().getName());

        return values;
    }

    /**
     * Double values are truncated toward zero by the cast to long.
     */
    public long[] longValues() {
        checkValueSet();
        checkComponentType();

        long[] values = new long[size];

        if (DoubleField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (long) (double) (Double) proFields.elementAt(i).get();
        } else if (LongField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (long) (Long) proFields.elementAt(i).get();
        } else if (IntegerField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (long) (int) (Integer) proFields.elementAt(i).get();
        } else
            throw new RuntimeException("Unknown NumericField type: " + component.getClass().getName());

        return values;
    }

    /**
     * Narrowing casts truncate doubles toward zero and keep only the low 32 bits of longs.
     */
    public int[] intValues() {
        checkValueSet();
        checkComponentType();

        int[] values = new int[size];

        if (DoubleField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (int) (double) (Double) proFields.elementAt(i).get();
        } else if (LongField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (int) (long) (Long) proFields.elementAt(i).get();
        } else if (IntegerField.class.isInstance(component)) {
            for (int i = 0; i < size; i++)
                values[i] = (Integer) proFields.elementAt(i).get();
        } else
            throw new RuntimeException("Unknown NumericField type: " + component.getClass().getName());

        return values;
    }

    /**
     * Puts one element and records it in the flags, which are created on the first single put into
     * an unset array. When the last position is filled, e.g. countSet reaching 4 of size 4, the
     * array becomes set and the flags are dropped. Repeated puts to one index count once.
     */
    public void put(int index, Object value) {
        if (index < 0 || index >= size)
            throw new ArrayIndexOutOfBoundsException(index);

        lengthCalculated = false;
        proFields.elementAt(index).put(value);
        if (!valueSet) {
            if (arrayValuesSet == null) {
                arrayValuesSet = new boolean[size];
                countSet = 0;
            }
            if (!arrayValuesSet[index]) {
                arrayValuesSet[index] = true;
                countSet++;
                if (countSet == size) {
                    valueSet = true;
                    arrayValuesSet = null;
                }
            }
        }
    }

    /**
     * Same tracking as put(int, Object), for numeric components only.
     */
    public void put(int index, int value) {
        if (index < 0 || index >= size)
            throw new ArrayIndexOutOfBoundsException(index);

        checkComponentType();

        lengthCalculated = false;
        ((NumericField) proFields.elementAt(index)).put(value);
        if (!valueSet) {
            if (arrayValuesSet == null) {
                arrayValuesSet = new boolean[size];
                countSet = 0;
            }
            if (!arrayValuesSet[index]) {
                arrayValuesSet[index] = true;
                countSet++;
                if (countSet == size) {
                    valueSet = true;
                    arrayValuesSet = null;
                }
            }
        }
    }

    /**
     * The length must match size exactly, with null counting as length 0. Marks the whole array
     * set regardless of earlier per-element tracking.
     */
    public void put(double[] values) {
        checkComponentType();
        if (size != (values != null ? values.length : 0))
            throw new IllegalArgumentException("Different lengths of arrays");
        for (int i = 0; i < size; i++) {
            ((NumericField) proFields.elementAt(i)).put(values[i]);
        }
        valueSet = true;
        arrayValuesSet = null;
    }

    /**
     * Same contract as put(double[]).
     */
    public void put(long[] values) {
        checkComponentType();
        if (size != (values != null ? values.length : 0))
            throw new IllegalArgumentException("Different lengths of arrays");
        for (int i = 0; i < size; i++) {
            ((NumericField) proFields.elementAt(i)).put(values[i]);
        }
        valueSet = true;
        arrayValuesSet = null;
    }

    /**
     * Same contract as put(double[]).
     */
    public void put(int[] values) {
        checkComponentType();
        if (size != (values != null ? values.length : 0))
            throw new IllegalArgumentException("Different lengths of arrays");
        for (int i = 0; i < size; i++) {
            ((NumericField) proFields.elementAt(i)).put(values[i]);
        }
        valueSet = true;
        arrayValuesSet = null;
    }

    public long longValue(int index) {
        if (index < 0 || index >= size)
            throw new ArrayIndexOutOfBoundsException(index);

        checkComponentType();

        return ((NumericField) proFields.elementAt(index)).longValue();
    }

    public int intValue(int index) {
        if (index < 0 || index >= size)
            throw new ArrayIndexOutOfBoundsException(index);

        checkComponentType();

        // Narrows the element's long value to int, keeping its low 32 bits.
        return (int) ((NumericField) proFields.elementAt(index)).longValue();
    }

    /**
     * Checks each value against the numeric prototype; null passes.
     */
    public String check(double[] values) {
        if (values == null)
            return null;
        checkComponentType();
        String errMsg = null;
        for (int i = 0; i < values.length; i++) {
            errMsg = ((NumericField) component).check(values[i]);
            if (errMsg != null) {
                errMsg = errMsg + "\n" + getName() + "[" + i + "]";
                break;
            }
        }
        return errMsg;
    }

    /**
     * Sums element lengths with the same rounding as pack and extract, except that the last
     * element is not rounded: three 5-bit unpacked elements give 8 + 8 + 5 = 21.
     */
    private void calculateLength() {
        int bitOffset = 0;

        for (int i = 0; i < size - 1; i++) {
            int len = proFields.elementAt(i).getLengthInBits();
            if (!arrayPacked)
                bitOffset = 8 * ((bitOffset + len + 8 - 1) / 8);
            else
                bitOffset += len;
        }
        if (size > 0)
            bitOffset += proFields.elementAt(size - 1).getLengthInBits();

        lengthInBits = bitOffset;
        lengthCalculated = true;
    }

    /**
     * Closed-form length for size equal elements of len bits, rounding all but the last when
     * unpacked: size 3 and len 5 give 2 * 8 + 5 = 21.
     */
    private int getLengthInBits(int size, int len) {
        int lenLast = len;
        if (!arrayPacked)
            len = 8 * ((len + 8 - 1) / 8);
        if (size > 1)
            return (size - 1) * len + lenLast;
        else if (size == 1)
            return lenLast;
        else
            return 0;
    }

    private void checkComponentType() {
        if (!NumericField.class.isInstance(component))
            throw new RuntimeException(MSG_WRONG_COMP_TYPE);
    }

    @SuppressWarnings("unchecked")
    private void initProFields() {
        proFields = new Vector<E>();
        for (int i = 0; i < size; i++) {
            proFields.addElement((E) component.clone());
            proFields.elementAt(i).clearValue();
        }
    }
}
