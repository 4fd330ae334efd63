/*
 * Recolors the cells and column headers of the table behind a MonitorTableIx to show the sort
 * column, its direction and the header under the mouse. setup builds one CellRenderer and one
 * HeaderRenderer, each wrapping the renderer the table already had, and installs them. On every
 * paint the wrapped renderer supplies the component, and only its colors, font and border are then
 * set. Sort and hover state are read live from the MonitorTableIx on each call, so a repaint after
 * they change shows the new styling.
 */
package General;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class MonitorTableColorRenderer {
    // Cell color and font set
    private Color notSelectedFgColor = Color.BLACK;
    private Color notSelectedBgColor = Color.WHITE;
    private Color notSelectedOrderedAscFgColor = Color.BLACK;
    /**
     * Light tints mark the sorted column's unselected cells, one tint for ascending order and one
     * for descending.
     */
    private Color notSelectedOrderedAscBgColor = new Color(255, 255, 230);
    private Color notSelectedOrderedDescFgColor = Color.BLACK;
    private Color notSelectedOrderedDescBgColor = new Color(255, 247, 244);

    // Column header border, color and font set
    private Border normalHeaderBorder = BorderFactory.createEtchedBorder(BevelBorder.LOWERED);
    private Color normalHeaderFgColor = Color.BLACK;
    private Color normalHeaderBgColor = new Color(217, 217, 217);
    /**
     * Both header fonts are set only in setup.
     */
    private Font normalHeaderFont;
    private Color normalHeaderAscFgColor = Color.BLACK;
    private Color normalHeaderAscBgColor = new Color(255, 255, 170);
    private Color normalHeaderDescFgColor = Color.BLACK;
    private Color normalHeaderDescBgColor = new Color(255, 224, 213);
    /**
     * The hovered header gets a raised bevel instead of the lowered etched border.
     */
    private Border mouseOverHeaderBorder = BorderFactory.createRaisedBevelBorder();
    private Color mouseOverHeaderFgColor = Color.BLACK;
    private Color mouseOverHeaderBgColor = new Color(200, 200, 200);
    private Font mouseOverHeaderFont;
    private Color mouseOverHeaderAscFgColor = Color.BLACK;
    private Color mouseOverHeaderAscBgColor = new Color(255, 255, 140);
    private Color mouseOverHeaderDescFgColor = Color.BLACK;
    private Color mouseOverHeaderDescBgColor = new Color(255, 200, 179);

    public void setup(MonitorTableIx monitorTable) {
	((Component) monitorTable).getForeground();
	((Component) monitorTable).getBackground();
	// The MonitorTableIx must also be a Component. Its font becomes the header font, and a bold
	// copy of the same size is used under the mouse.
	normalHeaderFont = ((Component) monitorTable).getFont();
	mouseOverHeaderFont = new Font(normalHeaderFont.getName(), Font.BOLD, normalHeaderFont.getSize());

	// Built before the setDefaultRenderer calls, so it captures the table's previous renderers
	// rather than itself.
	CellRenderer cellRenderer = new CellRenderer(monitorTable);
	monitorTable.getTable().setDefaultRenderer(String.class, cellRenderer);
	monitorTable.getTable().setDefaultRenderer(Long.class, cellRenderer);
	monitorTable.getTable().setDefaultRenderer(Integer.class, cellRenderer);
	monitorTable.getTable().setDefaultRenderer(Double.class, cellRenderer);
	// The header renderer likewise captures the old header default in its constructor before
	// replacing it.
	monitorTable.getTable().getTableHeader().setDefaultRenderer(new HeaderRenderer(monitorTable));
    }

    /**
     * Delegates to the captured renderer for the value's runtime type, then overrides the colors
     * of unselected cells.
     */
    private class CellRenderer implements TableCellRenderer {
	private MonitorTableIx monitorTable;
	private TableCellRenderer stringCellRenderer;
	private TableCellRenderer longCellRenderer;
	private TableCellRenderer integerCellRenderer;
	private TableCellRenderer doubleCellRenderer;
	private TableCellRenderer renderer;

	public CellRenderer(MonitorTableIx monitorTable) {
	    this.monitorTable = monitorTable;

	    stringCellRenderer = monitorTable.getTable().getDefaultRenderer(String.class);
	    longCellRenderer = monitorTable.getTable().getDefaultRenderer(Long.class);
	    integerCellRenderer = monitorTable.getTable().getDefaultRenderer(Integer.class);
	    doubleCellRenderer = monitorTable.getTable().getDefaultRenderer(Double.class);
	}

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	    // The renderer is chosen by the value's own class, not by the column class. null and any
	    // other type use the String renderer.
	    if (value instanceof Long) {
		renderer = longCellRenderer;
	    } else if (value instanceof Integer) {
		renderer = integerCellRenderer;
	    } else if (value instanceof Double) {
		renderer = doubleCellRenderer;
	    } else {
		renderer = stringCellRenderer;
	    }

	    Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    // Selected cells keep the delegate's selection colors. Unselected ones are reset on every
	    // call, because one renderer component is typically reused for many cells.
	    if (!isSelected) {
		// The column index passed in is compared directly with getOrderColumn.
		if (monitorTable.getOrderColumn() == column) {
		    if (!monitorTable.isOrderDescending()) {
			component.setForeground(notSelectedOrderedAscFgColor);
			component.setBackground(notSelectedOrderedAscBgColor);
		    } else {
			component.setForeground(notSelectedOrderedDescFgColor);
			component.setBackground(notSelectedOrderedDescBgColor);
		    }
		} else {
		    component.setForeground(notSelectedFgColor);
		    component.setBackground(notSelectedBgColor);
		}
	    }
	    return component;
	}
    }

    private class HeaderRenderer implements TableCellRenderer {
	private MonitorTableIx monitorTable;
	private TableCellRenderer renderer;

	public HeaderRenderer(MonitorTableIx monitorTable) {
	    this.monitorTable = monitorTable;

	    // Captured here, before setup replaces the header's default renderer with this object.
	    renderer = monitorTable.getTable().getTableHeader().getDefaultRenderer();
	}

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	    Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    JComponent jComponent = null;
	    // Only a JComponent can take a border; other components just get colors and font.
	    if (component instanceof JComponent) {
		jComponent = (JComponent) component;
	    }

	    int mouseOverIndex = monitorTable.getMouseOverColumnHeaderIndex();
	    // Every column other than the hovered one uses the normal style, in the sort colors when
	    // it is the order column.
	    if (mouseOverIndex != column) {
		if (monitorTable.getOrderColumn() == column) {
		    if (!monitorTable.isOrderDescending()) {
			component.setForeground(normalHeaderAscFgColor);
			component.setBackground(normalHeaderAscBgColor);
		    } else {
			component.setForeground(normalHeaderDescFgColor);
			component.setBackground(normalHeaderDescBgColor);
		    }
		} else {
		    component.setForeground(normalHeaderFgColor);
		    component.setBackground(normalHeaderBgColor);
 		}
		if (jComponent != null) jComponent.setBorder(normalHeaderBorder);
		component.setFont(normalHeaderFont);
	    } else {
		// The hovered header gets the bold font and raised border, with the stronger sort tints
		// when it is also the order column.
		if (monitorTable.getOrderColumn() == column) {
		    if (!monitorTable.isOrderDescending()) {
			component.setForeground(mouseOverHeaderAscFgColor);
			component.setBackground(mouseOverHeaderAscBgColor);
		    } else {
			component.setForeground(mouseOverHeaderDescFgColor);
			component.setBackground(mouseOverHeaderDescBgColor);
		    }
		} else {
		    component.setForeground(mouseOverHeaderFgColor);
		    component.setBackground(mouseOverHeaderBgColor);
 		}
		if (jComponent != null) jComponent.setBorder(mouseOverHeaderBorder);
		component.setFont(mouseOverHeaderFont);
	    }
	    return component;
	}
    }
}
