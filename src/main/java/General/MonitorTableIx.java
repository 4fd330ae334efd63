/*
 * Gives renderers a table plus its sort column, direction and hovered header.
 */
package General;

import javax.swing.JTable;

public interface MonitorTableIx {
    JTable getTable();
    int getOrderColumn();
    boolean isOrderDescending();
    int getMouseOverColumnHeaderIndex();
}
