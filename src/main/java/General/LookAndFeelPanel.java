/*
 * Lets the user pick among the installed Swing looks and feels without installing one. A three-row
 * table shows the current choice beside the cross-platform and system names, and a combo box
 * changes the choice. The panel keeps the chosen name plus a baseline taken from the last accept
 * or external set. Accept compares the two to compute isChanged and moves the baseline, while
 * reset copies the baseline back and reselects it. Combo indices equal indices into the sorted
 * name array.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class LookAndFeelPanel extends JPanel {

   private static final String CURRENT_LOOK = "Current Look and Feel";
   private static final String CROSS_PLATFORM_LOOK =  "Cross platform Look and Feel";
   private static final String SYSTEM_LOOK = "System Look and Feel";

   /**
    * lookAndFeelName is the current pick; prevLookAndFeelName is the baseline that reset restores.
    */
   private String lookAndFeelName, prevLookAndFeelName;
   private boolean changed;
   private String[] lookAndFeelNames, lookAndFeelClassNames;
   /**
    * Index of lookAndFeelName in lookAndFeelNames, or -1 when it is not there.
    */
   private int lookAndFeelIndex;
   private String crossPlatformLookAndFeelName;
   private int crossPlatformLookAndFeelIndex;
   private String systemLookAndFeelName;
   private int systemLookAndFeelIndex;
   private MyTableModel tblModel;
   private JTable tblSettings;
   private JLabel lblLookAndFeels = new JLabel("You can choose another Look and Feel: ");
   private JComboBox<String> cbLookAndFeels;
   private JPanel pnlCbLookAndFeels = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
   private JPanel pnlLookAndFeels = new JPanel(new GridLayout(2, 1, 0, 5));
   private JPanel pnlContent = new JPanel();
   private JTextArea taText = new JTextArea();

   private transient boolean internalSet;




   public LookAndFeelPanel() {
      super();
      init();
      jbInit();
   }

   private void init() {
      LookAndFeelInfo[] lookAndFeelsInfo = UIManager.getInstalledLookAndFeels();
      lookAndFeelNames = new String[lookAndFeelsInfo.length];
      lookAndFeelClassNames = new String[lookAndFeelsInfo.length];
      for(int i = 0; i < lookAndFeelsInfo.length; i++) {
         lookAndFeelNames[i] = lookAndFeelsInfo[i].getName();
         lookAndFeelClassNames[i] = lookAndFeelsInfo[i].getClassName();
      }
      // The binary searches below need lookAndFeelNames in ascending order, and the index lookups
      // need lookAndFeelClassNames aligned with it position by position.
      Sort sort = new Sort(lookAndFeelNames);
      lookAndFeelClassNames = sort.doSort(lookAndFeelClassNames);
      lookAndFeelName = UIManager.getLookAndFeel().getName();
      // Arrays.binarySearch returns -(insertionPoint) - 1 on a miss, which is at most -1, so max
      // folds every miss to -1. For example, insertion point 2 gives -3, stored as -1, which
      // leaves the combo with no selection.
      lookAndFeelIndex = Math.max(-1, Arrays.binarySearch(lookAndFeelNames,lookAndFeelName));
      // The returned position is used directly as an index into lookAndFeelNames, so it must fall
      // inside that array.
      crossPlatformLookAndFeelIndex = Search.scanStr(lookAndFeelClassNames,
                                                     UIManager.getCrossPlatformLookAndFeelClassName());
      crossPlatformLookAndFeelName = lookAndFeelNames[crossPlatformLookAndFeelIndex];
      systemLookAndFeelIndex = Search.scanStr(lookAndFeelClassNames,UIManager.getSystemLookAndFeelClassName());
      systemLookAndFeelName = lookAndFeelNames[systemLookAndFeelIndex];
   }

   /**
    * Set Look and Feel name and update screen
    *
    * @param lookAndFeelName String
    * @return void
    */
   public void setLookAndFeelName(String lookAndFeelName) {

      boolean changed = !lookAndFeelName.equals(this.lookAndFeelName);
      this.lookAndFeelName = lookAndFeelName;
      // The given name becomes the new baseline, so a later reset returns to it and isChanged
      // reads false until the next accept.
      prevLookAndFeelName = lookAndFeelName;
      if(changed) {
         // lookAndFeelIndex is updated before the combo selection, so changeLookAndFeel, if the
         // combo fires, sees no difference and leaves the name alone.
         lookAndFeelIndex = Math.max(-1, Arrays.binarySearch(lookAndFeelNames,lookAndFeelName));
         cbLookAndFeels.setSelectedIndex(lookAndFeelIndex);
      }
      this.changed = false;
   }

   /**
    * Is Look and Feel changed because last time user saved changes
    *
    * @return boolean
    */
   public boolean isChanged() {

      return changed;
   }

   /**
    * Return name of current Look and Feel
    *
    * @return String
    */
   public String getLookAndFeelName() {

      return lookAndFeelName;
   }

   /**
    * "Accept" user changes in GUI panel and prepare internal structures for future
    * investigation whether Look and Feel was changed since last user acceptance
    *
    * @return void
    */
   public void accept() {

      // Compares against the baseline before moving it; accepting the same name twice leaves
      // changed false the second time.
      changed = !lookAndFeelName.equals(prevLookAndFeelName);
      prevLookAndFeelName = lookAndFeelName;
   }

   /**
    * Reset changes made so far and restore Look and Feel to the one which user
    * last time accepted
    *
    * @return void
    */
   public void reset() {

      lookAndFeelName = prevLookAndFeelName;
      // The index is updated before selecting, as in setLookAndFeelName, so the combo listener
      // makes no further change.
      lookAndFeelIndex = Math.max(-1, Arrays.binarySearch(lookAndFeelNames,lookAndFeelName));
      cbLookAndFeels.setSelectedIndex(lookAndFeelIndex);
   }

   private void jbInit() {
      // Must run after init, since the combo is built from lookAndFeelNames and selected at
      // lookAndFeelIndex.
      createSettingsTable();
      lblLookAndFeels.setHorizontalTextPosition(SwingConstants.LEFT);
      cbLookAndFeels = new JComboBox<>(lookAndFeelNames);
      // Selected before the listener is attached, so construction does not trigger
      // changeLookAndFeel.
      cbLookAndFeels.setSelectedIndex(lookAndFeelIndex);
      cbLookAndFeels.addActionListener(new ActionListener() {
         @Override
public void actionPerformed(ActionEvent e) {
            changeLookAndFeel();
         }
      });
      pnlCbLookAndFeels.add(cbLookAndFeels);
      pnlLookAndFeels.add(lblLookAndFeels);
      pnlLookAndFeels.add(pnlCbLookAndFeels);
      pnlContent.setLayout(new BoxLayout(pnlContent,BoxLayout.Y_AXIS));
      pnlContent.setBorder(new EmptyBorder(10, 10, 10, 10));
      taText.setText("In some cases, to get full effect of change you need to quit and start over the application");
      taText.setLineWrap(true);
      taText.setWrapStyleWord(true);
      taText.setBackground(Color.DARK_GRAY);
      taText.setForeground(Color.WHITE);
      taText.setBorder(BorderFactory.createRaisedBevelBorder());
      pnlContent.add(tblSettings);
      pnlContent.add(pnlLookAndFeels);
      pnlContent.add(taText);
      setLayout(new BorderLayout(10, 5));
      add(pnlContent,BorderLayout.NORTH);
      setPreferredSize(new Dimension(400, 180));
   }

   private void createSettingsTable() {
      tblModel = new MyTableModel();
      tblSettings = new JTable(tblModel);
   }

   private void changeLookAndFeel() {

      if(internalSet)
         return;
      // Only records the pick; nothing here installs the look and feel. Choosing the entry already
      // current changes nothing.
      int index = cbLookAndFeels.getSelectedIndex();
      if(index != lookAndFeelIndex) {
         lookAndFeelIndex = index;
         lookAndFeelName = lookAndFeelNames[index];
         tblModel.fireDataChanged();
      }
   }

   //************************ Inner classes **************************
   private class MyTableModel implements TableModel {

      /**
       * Guarded by sync; add, remove and firing all hold it, so the list cannot change during a
       * notification loop.
       */
      private Vector<TableModelListener> listeners = new Vector<TableModelListener>();
      private Object sync = new Object();

      @Override
      public int getRowCount() {

         return 3;
      }

      @Override
      public int getColumnCount() {

         return 2;
      }

      @Override
      public String getColumnName(int columnIndex) {

         // Any column other than 0 is treated as the name column.
         if(columnIndex == 0)
            return "L&F type";
         return "L&F name";
      }

      @Override
      public Class<?> getColumnClass(int columnIndex) {

         return String.class;
      }

      @Override
      public boolean isCellEditable(int rowIndex, int columnIndex) {

         return false;
      }

      @Override
public Object getValueAt(int rowIndex, int columnIndex) {

         // Rows are fixed: 0 current, 1 cross-platform, 2 system. Column 0 gives the label and any
         // other column the name, so row 1, column 1 yields crossPlatformLookAndFeelName. Only a
         // row outside 0 to 2 reaches the throw.
         switch(rowIndex) {
         case 0:
            if(columnIndex == 0)
               return CURRENT_LOOK;
            return lookAndFeelName;
         case 1:
            if(columnIndex == 0)
               return CROSS_PLATFORM_LOOK;
            return crossPlatformLookAndFeelName;
         case 2:
            if(columnIndex == 0)
               return SYSTEM_LOOK;
            return systemLookAndFeelName;
         }
         throw new RuntimeException("illegal rowIndex or columnIndex");
      }

      /**
       * Ignored; isCellEditable reports that no cell is editable.
       */
      @Override
      public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

      }

      @Override
public void addTableModelListener(TableModelListener l) {

         synchronized(sync) {
            listeners.add(l);
         }
      }

      @Override
public void removeTableModelListener(TableModelListener l) {

         synchronized(sync) {
            listeners.remove(l);
         }
      }

      public void fireDataChanged() {

         synchronized(sync) {
            // Update event for row 0, column 1 only, the one cell whose value changeLookAndFeel
            // alters.
            TableModelEvent e = new TableModelEvent(this,0,0,1);
            for(TableModelListener l : listeners)
               l.tableChanged(e);
         }
      }
   }
}
