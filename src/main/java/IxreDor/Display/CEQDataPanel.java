/*
 * Shows one calibration-correction data set as a header of labels (start time, 1-based reference
 * antenna, antenna count, entry count) above a table. The table has a frequency column followed by
 * an amplitude-correction and phase-correction column pair for each non-reference antenna. Until
 * the first setData only a no-data label fills the panel; that call swaps in the header and table.
 * Later calls rebuild the model and column sizes in place. A popup menu on the panel and the table
 * puts the panel itself on the system clipboard as a Transferable whose text comes from the
 * current data's getAsStr.
 */
package IxreDor.Display;

import General.FC;
import General.Quantities.U_Hz;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.HkData.CEQData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class CEQDataPanel
        extends JPanel
        implements Transferable, ClipboardOwner {


    /**
     * Decimal places for the cell renderer: log10(1e3) gives 3 digits for amplitude corrections
     * and log10(1e2) gives 2 for phase corrections.
     */
    private static final int CORR_AMP_DEC = (int) Math.log10(1e3);
    private static final int CORR_PH_DEC = (int) Math.log10(1e2);
    /**
     * The first fine frequency unit is used both in the frequency column header and when
     * converting frequencies from Hz for display.
     */
    private static final Units FINE_FREQ_UNITS = Const.getFreqHumanFineUnits()[0];

    private static final Color POPUP_MENU_BGCOLOR =
            new Color(207, 234, 204);  // green
    private static final Color POPUP_MENU_FGCOLOR =
            Color.BLACK;
    private static final Color POPUP_MENU_BORDER_COLOR =
            new Color(146, 205, 139);  // green

    /**
     * Column widths serve twice: as maximum widths of the table columns and, summed, for the
     * preferred width of the scroll pane.
     */
    private static final int COL_FREQ_WIDTH = 60;  // px
    private static final int COL_AMP_WIDTH = 50;
    private static final int COL_PHASE_WIDTH = 50;

    private CEQData ceqData;
    private int numberOfAntennas;
    private int refAntennaIndex;
    /**
     * Copied from ceqData in setData and read lazily by the table model, so they must be set
     * before a model is created.
     */
    private int numberOfEntries;

    private JLabel lblTime;
    private JLabel lblRefAntenna;
    private JLabel lblNumberOfAntennas;
    private JLabel lblNumberOfEntries;
    private JLabel lblAmpCorrComment;
    private JLabel lblPhaseCorrComment;

    private Border borderPnlHeader =
            BorderFactory.createCompoundBorder(
                    BorderFactory.createBevelBorder(1),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5));
    private Border border =
            BorderFactory.createCompoundBorder(
                    BorderFactory.createBevelBorder(0),
                    BorderFactory.createEmptyBorder(2, 2, 2, 2));
    private BorderLayout borderLayoutData = new BorderLayout();
    private JPanel pnlHeader = new JPanel(new GridLayout(0, 1, 10, 5));
    private JPanel pnlHeader1 = new JPanel(new GridLayout(2, 2, 10, 5));
    private JPanel pnlHeader2 = new JPanel(new GridLayout(0, 1, 10, 5));
    private JPanel pnlData = new JPanel();
    private JTable table = new JTable();
    private JScrollPane scpData = new JScrollPane();
    private AbstractTableModel tblModel;

    private Border borderPopupMenu =
            BorderFactory.createTitledBorder(
                    BorderFactory.createLineBorder(POPUP_MENU_BORDER_COLOR),
                    "Popup Menu",
                    TitledBorder.CENTER,
                    TitledBorder.BELOW_TOP,
                    new Font("Arial", Font.ITALIC, 14),
                    Color.DARK_GRAY);
    private JMenuItem miToClipboard = new JMenuItem("copy to clipboard");
    /**
     * Popup menu whose show call does nothing when the invoker is not on screen, instead of
     * letting the exception escape.
     */
    private JPopupMenu popupMenu = new JPopupMenu() {
        @Override
        public void show(Component invoker, int x, int y) {
            try {
                super.show(invoker, x, y);
            } catch (IllegalComponentStateException e) {
                // invoker not showing on screen: the menu is not shown
            }
        }
    };

    private JLabel lblNoDataMessage = new JLabel();
    /**
     * Marks whether the no-data layout has been replaced; the swap happens only once.
     */
    private transient boolean dataWasSet = false;

    // =================================================================

    public CEQDataPanel() {
        jbInit();
    }

    /**
     * A null argument throws NullPointerException on the first getter call. Fields are filled
     * before createModel because the model's column count reads numberOfAntennas. setColumnSizes
     * runs after setModel because it looks columns up by header name in the table's new column
     * model.
     */
    public void setData(CEQData ceqData) {
        this.ceqData = ceqData;

        numberOfAntennas = ceqData.getNumberOfAntennas();
        refAntennaIndex = ceqData.getRefAntIndex();
        numberOfEntries = ceqData.getNumberOfEntries();

        lblTime.setText(ceqData.getStartTime().toTimestamp());

        // The reference antenna is shown 1-based; index 0 is displayed as 1.
        lblRefAntenna.setText("Referenced antenna = " + (refAntennaIndex + 1));
        lblNumberOfAntennas.setText("Number of antennas = " + numberOfAntennas);
        lblNumberOfEntries.setText("Number of entries = " + numberOfEntries);

        createModel();
        table.setModel(tblModel);
        setColumnSizes();

        // Only the first call removes the no-data label and adds the header and data panels; later
        // calls just refresh their contents.
        if (!dataWasSet) {
            dataWasSet = true;
            removeAll();
            add(pnlHeader, BorderLayout.NORTH);
            add(pnlData, BorderLayout.CENTER);
        }

        revalidate();
        repaint();
    }

    // ==========  copy text from table  ================================

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DataFlavor.stringFlavor};
    }

    /**
     * Flavours are compared by reference, so only the shared stringFlavor instance is accepted.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor == DataFlavor.stringFlavor) {  // a String flavor content is supported
            return true;
        }
        return false;
    }

    /**
     * The text is built from ceqData when the clipboard asks for it. Pasting before any setData
     * therefore fails with a NullPointerException.
     */
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException {
        if (flavor == DataFlavor.stringFlavor) {
            return ceqData.getAsStr();
        }
        throw new UnsupportedFlavorException(flavor);
    }

    public void lostOwnership(Clipboard clip, Transferable transfer) {}

    /**
     * The panel is given as both the content and the owner of the system clipboard.
     */
    public void clip() {
        Toolkit tools = Toolkit.getDefaultToolkit();
        Clipboard clip = tools.getSystemClipboard();
        clip.setContents(this, this);
    }

    // =================================================================

    private void jbInit() {
        lblTime = new JLabel();
        lblRefAntenna = new JLabel();
        lblNumberOfAntennas = new JLabel();
        lblNumberOfEntries = new JLabel();
        lblAmpCorrComment = new JLabel();
        lblPhaseCorrComment = new JLabel();

        // Static legend: each amplitude is multiplied by its correction and each phase has its
        // correction in degrees added.
        lblAmpCorrComment.setText("Corrected amp_n = amp_n * ampC_n");
        lblPhaseCorrComment.setText("Corrected phase_n = phase_n + phC_n (deg)");

        pnlHeader.setBorder(borderPnlHeader);

        pnlHeader1.add(lblTime);
        pnlHeader1.add(lblRefAntenna);
        pnlHeader1.add(lblNumberOfAntennas);
        pnlHeader1.add(lblNumberOfEntries);

        pnlHeader2.add(lblAmpCorrComment);
        pnlHeader2.add(lblPhaseCorrComment);

        pnlHeader.add(pnlHeader1);
        pnlHeader.add(pnlHeader2);

        // The horizontal scroll bar is disabled; the preferred width set in setColumnSizes is
        // meant to fit all columns.
        scpData.getViewport().add(table);
        scpData.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        pnlData.setLayout(borderLayoutData);
        pnlData.add(scpData, BorderLayout.CENTER);

        miToClipboard.setForeground(POPUP_MENU_FGCOLOR);
        miToClipboard.setBackground(POPUP_MENU_BGCOLOR);
        miToClipboard.addActionListener
                (
                        new ActionListener() {
                            public void actionPerformed(ActionEvent ae) {
                                clip();
                            }
                        }
                );


        popupMenu.setForeground(POPUP_MENU_FGCOLOR);
        popupMenu.setBackground(POPUP_MENU_BGCOLOR);
        popupMenu.setBorder(borderPopupMenu);
        popupMenu.addSeparator();
        popupMenu.add(miToClipboard);

        setLayout(new BorderLayout());
        this.setBorder(border);

        lblNoDataMessage.setFont(new Font("Courier", Font.PLAIN, 30));
        lblNoDataMessage.setHorizontalAlignment(SwingConstants.CENTER);
        // The no-data label fills the centre until the first setData replaces it.
        add(lblNoDataMessage, BorderLayout.CENTER);

        // The popup is set on both the panel and the table so a right-click over the table also
        // opens it.
        this.setComponentPopupMenu(popupMenu);
        table.setComponentPopupMenu(popupMenu);
    }

    // =================================================================

    private void createModel() {
        // Column 0 is frequency; then each non-reference antenna gets an amplitude column (odd
        // index) and a phase column (even index). Example with 4 antennas and reference index 1: 1
        // + 2*3 = 7 columns; cols 1–2 map through (col-1)/2 = 0 to antenna 0, cols 3–4 to antenna
        // 2, cols 5–6 to antenna 3.
        tblModel = new AbstractTableModel() {
            public int getColumnCount() {
                return 1 + 2 * (numberOfAntennas - 1);
            }

            public int getRowCount() {
                return numberOfEntries;
            }

            public Object getValueAt(int row, int col) {
                if (col == 0) {  // frequency, Hz
                    return ceqData.getEntry(row).getFrequency_Hz();
                } else {  // corrected amp, phase
                    int antIndex = getAntIndex((col - 1) / 2);
                    if ( col % 2 == 1 ) {
                        return ceqData.getEntry(row).getAmpCorr(antIndex);
                    } else {
                        return ceqData.getEntry(row).getPhaseCorr(antIndex);
                    }
                }
            }

            public String getColumnName(int col) {
                if (col == 0) {
                    return "Freq, " + FINE_FREQ_UNITS.getName();
                } else {
                    // The header uses a 1-based antenna number, so with reference index 1 the
                    // headers are AmpC 1, PhC 1, AmpC 3, PhC 3, AmpC 4, PhC 4.
                    int antenna = getAntIndex((col - 1) / 2) + 1;
                    if ( col % 2 == 1 ) {
                        return "AmpC " + antenna;
                    } else {
                        return "PhC " + antenna;
                    }
                }
            }

            public Class<?> getColumnClass(int c) {
                if (c == 0) {
                    return Integer.class;
                }
                return Double.class;
            }
        };
    }

    // maps an index among the non-reference antennas to the antenna index
    private int getAntIndex(int notRefAntIndex) {
        if (notRefAntIndex < refAntennaIndex) {
            return notRefAntIndex;
        } else {
            return notRefAntIndex + 1;
        }
    }

    private void setColumnSizes() {
        // getColumn looks a column up by its header, which works because each header name is
        // unique per antenna and kind.
        table.getColumn(tblModel.getColumnName(0)).setMaxWidth(COL_FREQ_WIDTH);
        table.getColumn(tblModel.getColumnName(0)).setCellRenderer(new CellRenderer());
        int ind = 1;  // column index
        // ind advances twice per antenna, giving each amplitude/phase pair its own width and
        // renderer.
        for (int i = 0; i < numberOfAntennas - 1; i++) {  // for each antenna (column-block with amp,phase)
            table.getColumn(tblModel.getColumnName(ind)).setMaxWidth(COL_AMP_WIDTH);
            table.getColumn(tblModel.getColumnName(ind++)).setCellRenderer(new CellRenderer());
            table.getColumn(tblModel.getColumnName(ind)).setMaxWidth(COL_PHASE_WIDTH);
            table.getColumn(tblModel.getColumnName(ind++)).setCellRenderer(new CellRenderer());
        }

        // At most 20 rows plus the header are made visible, and longer tables scroll. Example: 5
        // entries with row height 16 gives min(6, 20) * 17 + 1 = 103 px. The width for 4 antennas
        // is 60 + 3 * 100 + 20 = 380 px.
        int height = (Math.min(numberOfEntries + 1, 20)) * (table.getRowHeight() + 1) + 1;
        scpData.setPreferredSize(new Dimension(COL_FREQ_WIDTH + (numberOfAntennas - 1)* (COL_AMP_WIDTH + COL_PHASE_WIDTH) + 20, height));
    }

    /**
     * Formats cells through the table's default renderers, replacing only their text: the
     * frequency as an integer in fine units and the corrections with a fixed number of decimals.
     */
    private class CellRenderer implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            Component component = null;
            int val;
            // Mapping to the model column keeps the odd/even amplitude/phase decision correct even
            // if the user drags columns into another order.
            int modelColumn = table.convertColumnIndexToModel(column);

            if (modelColumn == 0) {  // for frequency
                component = table.getDefaultRenderer(Integer.class).
                        getTableCellRendererComponent(table, value, isSelected,
                                hasFocus, row, column);
                // The value is cast to Double, converted from Hz to the fine unit and truncated
                // toward zero by the int cast.
                val = (int) U_Hz.get().qy(((Double) value).doubleValue()).get(FINE_FREQ_UNITS);
                ((JLabel) component).setText("" + val);
            } else {  // for amp/phase
                component = table.getDefaultRenderer(Double.class).
                        getTableCellRendererComponent(table, value, isSelected,
                                hasFocus, row, column);

                double val1 = ((Double) value).doubleValue();
                int dec;
                // Odd model columns are amplitude corrections (3 decimals); even ones are phase
                // corrections (2 decimals).
                if ( modelColumn % 2 == 1 ) {
                    dec = CORR_AMP_DEC;
                } else {
                    dec = CORR_PH_DEC;
                }
                ((JLabel) component).setText(FC.doubleToString(val1, dec));
            }
            return component;
        }
    }
}
