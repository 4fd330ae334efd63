package edu.zenvero.ssl.db.fb;

import java.util.List;

/**
 * The stored procedure object.
 */
public class StoredProcedure {

    /**
     * stored procedure's name.
     */
    private final String name;
    /**
     * the procedure's parameters list.
     */
    private final List<SPColumn> columns;

    /**
     * Constructor.
     *
     * @param name stored procedure's name.
     * @param columns procedure's parameters list.
     */
    public StoredProcedure(String name,
        List<SPColumn> columns) {
        // The name is upper-cased like the procedure map keys in DBConnect.
        this.name = name.toUpperCase();
        // The list is stored as given, not copied. addColumn changes the caller's list, and
        // getColumns exposes it for change.
        this.columns = columns;
    }

    /**
     * Method returns procedure's name.
     *
     * @return procedure's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Method returns procedure's parameters.
     *
     * @return procedure's parameters.
     */
    public List<SPColumn> getColumns() {
        return columns;
    }

    /**
     * Method tests if stored procedure has specified parameter.
     *
     * @param column parameter to be searched.
     * @return true if the procedure has the parameter.
     */
    public boolean isColumn(SPColumn column) {
        return getColumn(column) != null;
    }

    /**
     * Method returns the procedure's parameter that is equal to the specified
     * object.
     *
     * @param column parameter to be searched.
     * @return found parameter or null if the procedure doesn't have searched
     * parameter.
     */
    public SPColumn getColumn(SPColumn column) {
        SPColumn result = null;

        // indexOf uses SPColumn.equals, so a match needs the same name, type and SQL type. The
        // returned element is the stored instance, not the argument.
        int idx = columns.indexOf(column);
        if (idx >= 0) {
            result = columns.get(idx);
        }

        return result;
    }

    /**
     * Method add specified column to procedure columns list if a column that is
     * equal to the specified one hasn't been added yet.
     *
     * @param column column to be added.
     * @return true if parameter has been added.
     */
    public boolean addColumn(SPColumn column) {
        boolean result = false;

        if (columns.indexOf(column) < 0) {
            columns.add(column);
            result = true;
        }

        return result;
    }

    /**
     * Method test the object for equall.
     *
     * @param object object to be compaird with.
     * @return true if
     * 1. supplied object is a stored procedure
     * 2. name is equall to the other procedure's name
     * 3. columns are equall to the other procedure's columns
     */
    @Override
    public boolean equals(Object object) {
        if (object == null
                || !(object instanceof StoredProcedure)) {
            return false;
        }
        StoredProcedure sp = (StoredProcedure) object;
        if (name.equals(sp.name)
                && columns.equals(sp.columns)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode() + 31 * columns.hashCode();
    }
}
