/*
 * Chooses whether a filter accepts any entry, only files or only directories.
 */
package General.constants;

public enum FileFilterType {TYPE_ANY, TYPE_FILE, TYPE_DIR;}
