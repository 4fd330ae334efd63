package edu.zenvero.ssl.db.fb;

import edu.zenvero.ssl.db.constants.SPColumnType;

/**
 * Class represents a stored procedure parameter. The represented information is
 * very restricted: name, column type and SQL type.
 *
 */
public class SPColumn {
    /**
     * the parameter's SQL name. This name is case-indefinite. In class the name
     * is stored in upper case letters.
     *
     */
    private final String name;
    /**
     * Column type of the parameter.
     *
     * @see SPColumnType
     *
     */
    private final SPColumnType type;
    /**
     * SQL type. See {@link java.sql.Types} for the type constants.
     */
    private final int sqlType;

    /**
     * Constructs an SPColumn with specified SQL parameters.
     *
     * @param name the parameter SQL name.
     * @param type the parameter column type.
     * @param sqlType SQL type of the parameter.
     */
    public SPColumn(String name, SPColumnType type, int sqlType) {
        // Names are stored upper-cased, so equals() treats parameter names case-insensitively. A
        // null name throws NullPointerException.
        this.name = name.toUpperCase();
        this.type = type;
        this.sqlType = sqlType;
    }

    /**
     * Method returns the parameter SQL name in upper case letters.
     *
     * @return the parameter SQL name in upper case letters.
     */
    public String getName() {
        return name;
    }

    /**
     * Method returns the parameter column type.
     *
     * @return the parameter column type.
     */
    public SPColumnType getType() {
        return type;
    }

    public int getSqlType() {
        return sqlType;
    }

    /**
     * Method test the object for equall.
     *
     * @param object object to be compaird with.
     * @return true if
     * 1. supplied object is a column
     * 2. name is equall to the other column's name
     * 3. type is equall to the other column's type
     * 4. sqlType is equall to the other column's sqlType
     */
    @Override
    public boolean equals(Object object) {
        if (object == null
                || !(object instanceof SPColumn)) {
            return false;
        }
        SPColumn column = (SPColumn) object;
        // The type is compared by reference; SPColumnType.get is expected to return shared
        // instances for this to hold.
        if (!name.equals(column.name)
                || type != column.type
                || sqlType != column.sqlType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Combines the name, the type id and sqlType so that columns equal by equals() share a
        // hash. This needs a non-null type, while equals() tolerates a null type.
        result += 31 * (31 * type.getId() + sqlType);

        return result;
    }
}
