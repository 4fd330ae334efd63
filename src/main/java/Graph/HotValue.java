/*
 * Pairs a pixel offset with a numeric value and an optional string, which is null unless supplied.
 */
package Graph;

class HotValue {

    int    offset;
    double number;
    String str = null;

    public HotValue(int offset, double number) {
        this(offset, number, null);
    }

    public HotValue(int offset, double number, String str) {
        this.offset = offset;
        this.number = number;
        this.str = str;
    }
}
