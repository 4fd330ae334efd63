/*
 * Wraps one table row and compares it by the column and direction its owning table currently
 * holds. When both cells are Strings they compare lexicographically. Otherwise cells compare by
 * double value, and any non-Number cell, including null, counts as Long.MAX_VALUE. That puts such
 * cells last in ascending order and first in descending order.
 */
package General;

public class OrderedWrapperRow implements Comparable<OrderedWrapperRow> {
    /**
     * Comparing rows that belong to different tables throws RuntimeException.
     */
    OrderableTable table;
    private Object[] objects;

    public OrderedWrapperRow(OrderableTable table,Object[] objects) {
        if (table==null) throw new IllegalArgumentException("table is null");
        if (objects==null) throw new IllegalArgumentException("objects is null");
        this.table = table;
        this.objects = objects;
    }

    public Object get(int iCol) {
        return objects[iCol];
    }

    public void put(int iCol,Object obj) {
        objects[iCol] = obj;
    }

    public int compareTo(OrderedWrapperRow o) {
        if (table!=o.table) throw new RuntimeException("rows from different tables");
        int orderIndex = table.getOrderIndex();
        if (!table.isDescending()) {
            if (objects[orderIndex] instanceof String && o.objects[orderIndex] instanceof String) {
                return ((String)objects[orderIndex]).compareTo((String)o.objects[orderIndex]);
            } else {
                double x,y;
                if (objects[orderIndex] instanceof Number) x = ((Number)objects[orderIndex]).doubleValue();
                else x = Long.MAX_VALUE;
                if (o.objects[orderIndex] instanceof Number) y = ((Number)o.objects[orderIndex]).doubleValue();
                else y = Long.MAX_VALUE;
                // The result is -1, 0 or 1, and two non-numeric cells compare equal. Example: 3
                // against "abc" gives signum(3 - 9.22e18) = -1, so the number sorts first.
                return (int)Math.signum(x-y);
            }
        } else {
            if (objects[orderIndex] instanceof String && o.objects[orderIndex] instanceof String) {
                return ((String)o.objects[orderIndex]).compareTo((String)objects[orderIndex]);
            } else {
                double x,y;
                // Descending order swaps the operands instead of negating the result. Because
                // (int) of a NaN signum is 0, a NaN cell compares equal here as well.
                if (o.objects[orderIndex] instanceof Number) x = ((Number)o.objects[orderIndex]).doubleValue();
                else x = Long.MAX_VALUE;
                if (objects[orderIndex] instanceof Number) y = ((Number)objects[orderIndex]).doubleValue();
                else y = Long.MAX_VALUE;
                return (int)Math.signum(x-y);
            }
        }
    }
}
