/*
 * Sorts values in ascending order with a quicksort and records the resulting permutation in
 * templateOrder, so the same reordering can be applied to other parallel arrays or lists. Each
 * constructor starts templateOrder as the identity and passes it as the index array b to a qsort
 * overload. That overload performs every swap on both the data and b. The doSort methods then
 * build new arrays or lists by reading input[templateOrder[i]] for each sorted position i. The
 * static qsort overloads can also be used on their own, with or without an index array.
 */
package General;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts data in ascending order (small to large) and keeps the resulting
 * order as a template that can be applied to other arrays and lists. This
 * class uses qsort (quick sort algorithm) to sort the data.
 */
public class Sort {

    /**
     * templateOrder[i] is the original index of the element that ends up at sorted position i. It
     * always holds a permutation of 0..size-1.
     */
    public int[] templateOrder;
    /**
     * Every doSort method returns exactly this many elements, so its input must have at least size
     * entries.
     */
    int size;

    /**
     * Calculates the template order.
     */
    public Sort(List<String> v) {
        initTemplateOrder(v.size());
        // The list itself is not reordered; only this array copy is sorted.
        String array[] = v.toArray(new String[0]);
        // Zero or one element is already in order, so the identity template is kept.
        if (size > 1) {
            qsort(array, 0, array.length - 1, templateOrder);
        }
    }

    /**
     * Calculates the template order.
     */
    public Sort(int[] array) {
        // The caller's array is sorted in place; after construction it holds the values in
        // ascending order.
        initTemplateOrder(array.length);
        if (size > 1) {
            qsort(array, 0, array.length - 1, templateOrder);
        }
    }

    /**
     * Calculates the template order.
     */
    public Sort(long[] array) {
        initTemplateOrder(array.length);
        if (size > 1) {
            qsort(array, 0, array.length - 1, templateOrder);
        }
    }

    /**
     * Calculates the template order.
     */
    public Sort(double[] array) {
        initTemplateOrder(array.length);
        if (size > 1) {
            qsort(array, 0, array.length - 1, templateOrder);
        }
    }

    /**
     * Calculates the template order.
     */
    public Sort(String[] array) {
        initTemplateOrder(array.length);
        if (size > 1) {
            qsort(array, 0, array.length - 1, templateOrder);
        }
    }

    /**
     * Calculates the template order.
     */
    public <T extends Comparable<T>> Sort(T[] array) {
        initTemplateOrder(array.length);
        if (size > 1) {
            qsort(array, 0, array.length - 1, templateOrder);
        }
    }

    /**
     * Builds the identity permutation, for example {0,1,2} for size 3, before any swaps are
     * applied.
     */
    private void initTemplateOrder(int size) {
        this.size = size;
        templateOrder = new int[size];
        for (int i = 0; i < size; i++) {
            templateOrder[i] = i;
        }
    }

    public <T> List<T> doSort(List<T> v) {
        return doSort(v, size);
    }

    /**
     * capacity only presizes the ArrayList. The result still holds exactly size elements taken
     * from v through templateOrder.
     */
    public <T> List<T> doSort(List<T> v, int capacity) {
        List<T> ret = new ArrayList<T>(capacity);
        for (int i = 0; i < size; i++) {
            ret.add(v.get(templateOrder[i]));
        }
        return ret;
    }

    /**
     * Example: sorting {30,10,20} gives templateOrder {1,2,0}, so obj {"a","b","c"} becomes
     * {"b","c","a"}.
     */
    public Object[] doSortObjArray(Object[] obj) {
        Object[] sorted = new Object[size];
        for (int i = 0; i < size; i++) {
            sorted[i] = obj[templateOrder[i]];
        }
        return sorted;
    }

    public int[] doSort(int[] value) {
        int[] sorted = new int[size];
        for (int i = 0; i < size; i++) {
            sorted[i] = value[templateOrder[i]];
        }
        return sorted;
    }

    public double[] doSort(double[] value) {
        double[] sorted = new double[size];
        for (int i = 0; i < size; i++) {
            sorted[i] = value[templateOrder[i]];
        }
        return sorted;
    }

    public String[] doSort(String[] value) {
        String[] sorted = new String[size];
        for (int i = 0; i < size; i++) {
            sorted[i] = value[templateOrder[i]];
        }
        return sorted;
    }

    public String[][] doSort(String[][] value) {
        // Only the outer array is new; each row is the same inner array object as in value.
        String[][] sorted = new String[size][];
        for (int i = 0; i < size; i++) {
            sorted[i] = value[templateOrder[i]];
        }
        return sorted;
    }

    public boolean[] doSort(boolean[] value) {
        boolean[] sorted = new boolean[size];
        for (int i = 0; i < size; i++) {
            sorted[i] = value[templateOrder[i]];
        }
        return sorted;
    }

    /**
     * Returns the size of the template, which is the number of elements to be
     * sorted.
     * <p>
     * @return Size of the sort template
     */
    public int size() {
        return size;
    }

    /**
     * Returns element offset to the original data vector at i-th position.
     * <p>
     * @param i Position in the sorted vector
     * @return Offset to the original vector completed to sort
     */
    public int elementAt(int i) {
        // Maps a sorted position back to the index in the unsorted data.
        return templateOrder[i];
    }

    /**
     * Calculates the position of the element in a sorted list given a pointer
     * to the original position.
     *
     * @param index Index (or pointer) of the element in the original list.
     * @return Position of the element (index) in the sorted list; zero (0) is
     * returned if the element wasn't found.
     */
    public int positionOfElement(int index) {
        // templateOrder maps sorted positions to original indexes, so finding the inverse needs a
        // linear scan. A miss returns 0, which cannot be told apart from a hit at position 0.
        for (int i = 0; i < size; i++) {
            if (index == templateOrder[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sorts the whole array without tracking indexes. For an empty array r is -1, so the range
     * check returns at once.
     */
    public static void qsort(String a[]) {
        qsort(a, 0, a.length - 1);
    }

    public static void qsort(String a[], int l, int r) {
        qsort(a, l, r, null);
    }

    /**
     * Hoare-style partition around the middle element. i moves right past smaller values and j
     * moves left past larger ones, then the pair is swapped. Equal values are also swapped, so the
     * pivot value stops both scans inside the range. The sort is not stable: equal strings can
     * change their relative order, and so can their entries in b.
     */
    public static void qsort(String a[], int l, int r, int[] b) {

        // Ranges of zero or one element, including r = -1 for an empty array, need no work.
        if (r <= l) {
            return;
        }

        int i = l, j = r;
        String x = a[(l + r) / 2];
        do {
            while (a[i].compareTo(x) < 0) {
                i++;
            }
            while (x.compareTo(a[j]) < 0) {
                j--;
            }
            if (i <= j) {
                String w = a[i];
                a[i] = a[j];
                a[j] = w;
                // Mirroring each swap in b keeps b[k] tied to the value now at a[k]; this is how
                // the constructors build templateOrder.
                if (b != null) {
                    int tempInt = b[i];
                    b[i] = b[j];
                    b[j] = tempInt;
                }
                i++;
                j--;
            }
        } while (i <= j);

        // After the loop j < i, a[l..j] holds values no greater than the pivot and a[i..r] values
        // no smaller, so each side is sorted on its own.
        if (l < j) {
            qsort(a, l, j, b);
        }

        if (i < r) {
            qsort(a, i, r, b);
        }
    }

    public static void qsort(double a[]) {
        qsort(a, 0, a.length - 1);
    }

    public static void qsort(double a[], int l, int r) {
        qsort(a, l, r, null);
    }

    /**
     * Same partition as the String version. Trace for {3,1,2} with b {0,1,2}: pivot 1 swaps
     * positions 0 and 1, giving {1,3,2} and b {1,0,2}. The recursion on [1,2] with pivot 3 then
     * gives {1,2,3} and b {1,2,0}.
     */
    public static void qsort(double a[], int l, int r, int[] b) {

        if (r <= l) {
            return;
        }
        int i = l, j = r;
        double x = a[(l + r) / 2];
        do {
            while (a[i] < x) {
                i++;
            }
            while (x < a[j]) {
                j--;
            }
            if (i <= j) {
                double w = a[i];
                a[i] = a[j];
                a[j] = w;
                if (b != null) {
                    int tempInt = b[i];
                    b[i] = b[j];
                    b[j] = tempInt;
                }
                i++;
                j--;
            }
        } while (i <= j);
        if (l < j) {
            qsort(a, l, j, b);
        }
        if (i < r) {
            qsort(a, i, r, b);
        }
    }

    public static void qsort(int a[]) {

        qsort(a, 0, a.length - 1);
    }

    public static void qsort(int a[], int l, int r) {

        qsort(a, l, r, null);
    }

    /**
     * Same partition as the double version, using int comparisons.
     */
    public static void qsort(int a[], int l, int r, int[] b) {

        if (r <= l) {
            return;
        }
        int i = l, j = r;
        int x = a[(l + r) / 2];
        do {
            while (a[i] < x) {
                i++;
            }
            while (x < a[j]) {
                j--;
            }
            if (i <= j) {
                int w = a[i];
                a[i] = a[j];
                a[j] = w;
                if (b != null) {
                    int tempInt = b[i];
                    b[i] = b[j];
                    b[j] = tempInt;
                }
                i++;
                j--;
            }
        } while (i <= j);
        if (l < j) {
            qsort(a, l, j, b);
        }
        if (i < r) {
            qsort(a, i, r, b);
        }
    }

    public static void qsort(long a[]) {

        qsort(a, 0, a.length - 1);
    }

    public static void qsort(long a[], int l, int r) {

        qsort(a, l, r, null);
    }

    /**
     * Same partition as the double version, using long comparisons.
     */
    public static void qsort(long a[], int l, int r, int[] b) {

        if (r <= l) {
            return;
        }
        int i = l, j = r;
        long x = a[(l + r) / 2];
        do {
            while (a[i] < x) {
                i++;
            }
            while (x < a[j]) {
                j--;
            }
            if (i <= j) {
                long w = a[i];
                a[i] = a[j];
                a[j] = w;
                if (b != null) {
                    int tempInt = b[i];
                    b[i] = b[j];
                    b[j] = tempInt;
                }
                i++;
                j--;
            }
        } while (i <= j);
        if (l < j) {
            qsort(a, l, j, b);
        }
        if (i < r) {
            qsort(a, i, r, b);
        }
    }

    /**
     * Unlike the other primitive types, float has no constructor; this overload is the float sort
     * used by callers.
     */
    public static void qsort(float a[]) {
        qsort(a, 0, a.length - 1);
    }

    public static void qsort(float a[], int l, int r) {
        qsort(a, l, r, null);
    }

    /**
     * Same partition as the double version, using float comparisons.
     */
    public static void qsort(float a[], int l, int r, int[] b) {

        if (r <= l) {
            return;
        }
        int i = l, j = r;
        float x = a[(l + r) / 2];
        do {
            while (a[i] < x) {
                i++;
            }
            while (x < a[j]) {
                j--;
            }
            if (i <= j) {
                float w = a[i];
                a[i] = a[j];
                a[j] = w;
                if (b != null) {
                    int tempInt = b[i];
                    b[i] = b[j];
                    b[j] = tempInt;
                }
                i++;
                j--;
            }
        } while (i <= j);
        if (l < j) {
            qsort(a, l, j, b);
        }
        if (i < r) {
            qsort(a, i, r, b);
        }
    }

    /**
     * Used by the generic constructor. Unlike the other types, there is no one- or three-argument
     * overload for arrays, so b (or null) must always be passed.
     */
    public static <T extends Comparable<? super T>> void qsort(T a[], int l, int r, int b[]) {
        if (r <= l) {
            return;
        }
        int i = l, j = r;
        T x = a[(l + r) / 2];

        do {
            while (a[i].compareTo(x) < 0) {
                i++;
            }
            while (x.compareTo(a[j]) < 0) {
                j--;
            }
            if (i <= j) {
                T w = a[i];
                a[i] = a[j];
                a[j] = w;
                if (b != null) {
                    int tempInt = b[i];
                    b[i] = b[j];
                    b[j] = tempInt;
                }
                i++;
                j--;
            }
        } while (i <= j);

        if (l < j) {
            qsort(a, l, j, b);
        }
        if (i < r) {
            qsort(a, i, r, b);
        }
    }

    /**
     * An empty list gives r = -1, so nothing is done.
     */
    public static <T extends Comparable<? super T>> void qsort(List<T> a) {
        qsort(a, 0, a.size() - 1);
    }
    
    public static <T extends Comparable<? super T>> void qsort(List<T> a, int l, int r) {
        qsort(a, l, r, null);
    }

    /**
     * Sorts the list in place through get and set, so the list must support set. Each access costs
     * whatever get and set cost for that List implementation.
     */
    public static <T extends Comparable<? super T>> void qsort(List<T> a, int l, int r, int b[]) {
        if (r <= l) {
            return;
        }
        
        int i = l, j = r;
        T x = a.get( (l + r) / 2);

        do {
            while (a.get(i).compareTo(x) < 0) {
                i++;
            }
            while (x.compareTo(a.get(j)) < 0) {
                j--;
            }
            if (i <= j) {
                T w = a.get(i);
                // The swap reads a.get(j) before overwriting index j, and w holds the old a[i], so
                // no element is lost.
                a.set(i, a.get(j));
                a.set(j, w);
                if (b != null) {
                    int tempInt = b[i];
                    b[i] = b[j];
                    b[j] = tempInt;
                }
                i++;
                j--;
            }
        } while (i <= j);

        if (l < j) {
            qsort(a, l, j, b);
        }
        if (i < r) {
            qsort(a, i, r, b);
        }
    }
}
