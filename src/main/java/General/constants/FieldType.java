package General.constants;

/**
 * Type of a database column, telling how a table record reads it from a result set.
 */
public enum FieldType {
	/**
	 * Reordering the constants changes their ordinal values.
	 */
	TYPE_INT, TYPE_FLOAT, TYPE_DOUBLE, TYPE_STRING, TYPE_TIMESTAMP, TYPE_BOOLEAN
}
