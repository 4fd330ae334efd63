package BRIRIRIX.Editors;

import General.FC;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

//==================================================================================================================================================================================================

/**
 * <p><b>Class {@code FlexListEditor}</b> contains interface methods to set and get parameters of Editor used in the work with Flexible List operations. This
 * Editor is a modal dialog. </p>
 */

public class FlexListEditor extends JDialog
{
                                                                                            // -- Constant --

/** Integer value which means no valid input value was set by user.
 */
   private static final int       NO_VALUE = Integer.MIN_VALUE;

/** Initial title.
 */
   private static final String      TITLE = "Flexible List of freqs, in kHz. Total count = ";
/** Initial stump.
 */
   private static final String      STUMP = "";

                                                                                            // -- Model --

   private DefaultTableModel      tableModel;

                                                                                            // -- Parts --

   private JTable                 table = null;
   private JScrollPane            spTable = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

/** Error state: no values was set.
 */
   public  static final int       ERR_NO_VALUE_WAS_SET = 1;
/** Error state: illegal symbols used in input fields.
 */
   public  static final int       ERR_ILLEGAL_SYMBOLS = 2;

//==================================================================================================================================================================================================

//  -- Constructor --

/** Creates dialog.
  */
   public FlexListEditor()
   { this(null); }

/** Creates dialog.
  * @param owner    main application frame (needed for correct positioning).
  */
   public FlexListEditor( final Frame owner )
   { this(owner, null); }

/** Creates dialog.
  * @param owner    main application frame (needed for correct positioning);
  * @param intValues array of initial values to be shown in the dialog's list.
  */
   public FlexListEditor( final Frame owner, final int[] intValues )
   {
      // Modal dialog; the title count comes from the array length here, so a null array shows 0
      // although one placeholder row is still added below.
      super(owner, TITLE + (intValues == null ? 0 : intValues.length), true);

      // The table and model must exist before setIntegerValues fills them.
      jbInit();
      setIntegerValues(intValues);

      // Packing must follow the data load so the size fits the rows, and centring must follow
      // packing so it uses the final size.
      pack();
      Draw.centerPosition(this, owner);

      table.requestFocus();
   }

//--------------------------------------------------------------------------------------------------------------------------------------------------

//  -- Overrided Mehods --

   public void setVisible( final boolean value )
   {
      // Selects the first row when nothing is selected, so the Insert and Delete keys act on a
      // real row as soon as the dialog opens.
      if (value && (tableModel.getRowCount() > 0) && (table.getSelectedRow() < 0))
          table.setRowSelectionInterval(0, 0);

      super.setVisible(value);
   }

//--------------------------------------------------------------------------------------------------------------------------------------------------

//  -- Initialisation --

// Creates and initialises GUI parts.
   private void jbInit()
   {
      table = new JTable();
      // The default JTable model is a DefaultTableModel; this cast depends on no other model being
      // set.
      tableModel = (DefaultTableModel) table.getModel();
      tableModel.setColumnCount(1);
      table.setRowHeight(25);
      // Single selection keeps every key action on one row index.
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.addKeyListener(new KeyAdapter()
      {
         public void keyPressed( KeyEvent e ) { table_keyPressed(e); }
      });
      spTable.getViewport().setView(table);

      getContentPane().add(spTable, BorderLayout.CENTER);
   }

//--------------------------------------------------------------------------------------------------------------------------------------------------

//  -- Model Manipulation --

/** Renders in dialog list prepared and known on external level integer values.
  * @param values integer values to be shown in dialog, may be {@code null}.
  */
   public void setIntegerValues( final int[] values )
   {
      // Null input leaves one row holding null, so the table never starts with zero rows.
      Object[][] data = new Object[1][1];                                                   // stub value
      Object[]   columns = { "List Entries, one per row" };                                 // one column only

      if (values != null)                                                                   // there are some real initial values
      {
          data = new Object[values.length][1];                                              // recreate variables, now real
 
          for (int i = 0; i < values.length; i++)
               data[i][0] = "" + values[i];
      }

      // setDataVector replaces both rows and column header in one call.
      tableModel.setDataVector(data, columns);

      showInfo();
   }

// Shows information.
   private void showInfo()
   { setTitle(TITLE + "" + table.getRowCount()); }

/** Clears list.
  */
   public void clear()
   {
      // Placeholder row keeps the invariant that the table has at least one row. The title is not
      // refreshed here.
      tableModel.setDataVector(new Object[0][],
                               new String[]{"List Entries, one per row"});
      tableModel.addRow(new Object[]{STUMP});                                               // at least one row (but empty) in table exists
   }

/** Returns number of items in Flexible List.
  * @return number of items.
  */
   public int getNumberOfItems() { int[] values = getIntegerArray(); return (values == null) ? 0 : values.length; }

/** Returns value from the specified row of the list.
  * @param  row row index in list;
  * @return value or {@code NO_VALUE} if no valid input was made by user.
  */
   private int getIntegerValue( final int row )
   { return FC.StringToInteger((String)table.getValueAt(row, 0), -1, NO_VALUE); }

/** Returns Array containing values of items in Flexible List.
  * @return array.
  */
   public int[] getIntegerArray()
   {
      // Stays null only when the table has no rows; otherwise an array is returned, possibly
      // empty.
      int[]    flexListValues = null;
      int      totalInTable = table.getRowCount();

      if (totalInTable > 0)
      {
          // First pass counts the values above zero to size the array exactly. Blank, zero,
          // negative and unparsable rows are skipped.
          int  countNotEmpty = 0;

          for (int i = 0; i < totalInTable; i++)
               if (getIntegerValue(i) > 0)
                   countNotEmpty++;

          flexListValues = new int[countNotEmpty];
          int    index = 0;
          int    value;

          // Second pass copies the same rows in order. For rows "5000", "", "-3", "7000" the
          // result is {5000, 7000}.
          for (int i = 0; i < totalInTable; i++)
          {
               value = getIntegerValue(i);

               if (value > 0)
                   flexListValues[index++] = value;
          }
      }

      return flexListValues;
   }

//--------------------------------------------------------------------------------------------------------------------------------------------------

//  -- Listeners --

   public void table_keyPressed( KeyEvent e )
   {
      boolean      redrawTitle = true;

      switch (e.getKeyCode())                                                                                                   // current action code
      {
        // With no selection the row index is -1, and the new row goes first.
        case KeyEvent.VK_INSERT: if (table.getSelectedRow() < table.getRowCount())                                              // insert new sample before
                                {
                                    int addRowIndex = Math.max(table.getSelectedRow(), 0);

                                    // The new row goes before the selected one, and that same
                                    // index then selects the new row.
                                    tableModel.insertRow(addRowIndex, new Object[]{STUMP});
                                    table.setRowSelectionInterval(addRowIndex, addRowIndex);
                                }

                                e.consume(); break;

        // Down on the last row appends an empty row. The event is not consumed, so the table's own
        // Down handling still runs.
        case KeyEvent.VK_DOWN:  if (table.getSelectedRow() >= table.getRowCount()-1)
                                {
                                    tableModel.addRow(new Object[]{STUMP});

                                    int addRowIndex = table.getRowCount()-1;

                                    table.setRowSelectionInterval(addRowIndex, addRowIndex);
                                }

                                break;

        case KeyEvent.VK_DELETE:
                                int selectedRow = table.getSelectedRow();

                                if (selectedRow < 0)
                                {
                                    e.consume(); break;
                                }

                                // Removes the selected row.
                                tableModel.removeRow(selectedRow);

                                // Puts back one empty row so the table never becomes empty.
                                if (table.getRowCount() == 0)
                                    tableModel.addRow(new Object[]{STUMP});

                                // After removing the last row, selection moves to the new last
                                // row.
                                if (selectedRow > table.getRowCount()-1)
                                    selectedRow--;

                                table.setRowSelectionInterval(selectedRow, selectedRow);
                                e.consume(); break;

        // Other keys leave the row count unchanged, so the title is not rebuilt.
        default:    redrawTitle = false;
      }

      if (redrawTitle)
          showInfo();
   }

//--------------------------------------------------------------------------------------------------------------------------------------------------

} // end of FlexListEditor

//==================================================================================================================================================================================================
