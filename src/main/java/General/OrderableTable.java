/*
 * Fixed-size grid of objects whose rows are wrapped in OrderedWrapperRow. order records the sort
 * column and direction in this table and passes the row array to a new Sort. The rows read those
 * two fields from the table whenever they are compared.
 */
package General;

public class OrderableTable {
    private OrderedWrapperRow[] rows;
    private int orderIndex;
    private boolean descending;

    public OrderableTable(int nRows,int nCols) {
        rows = new OrderedWrapperRow[nRows];
        for (int i=0;i<nRows;i++) rows[i] = new OrderedWrapperRow(this,new Object[nCols]);
    }

    public Object get(int iRow,int iCol) {
        return rows[iRow].get(iCol);
    }

    public void put(int iRow,int iCol,Object obj) {
        rows[iRow].put(iCol,obj);
    }

    public int getNumberOfRows() {
        return rows.length;
    }

    /**
     * Column and direction are stored before Sort is built, because row comparisons read them from
     * this table.
     */
    public Sort order(int orderIndex,boolean descending) {
        this.orderIndex = orderIndex;
        this.descending = descending;
        // Passes the internal row array itself, not a copy.
        return new Sort(rows);
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public boolean isDescending() {
        return descending;
    }
}
