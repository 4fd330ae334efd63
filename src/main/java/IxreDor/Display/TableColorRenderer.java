/*
 * Colors the rows of a ListPanel's table by whether each row is modified and whether it is
 * selected, and turns the header into an attention-colored warning with a count tooltip while any
 * entries are changed. setup records the list's own colors and installs two inner renderers that
 * wrap the table's existing String and header renderers, changing only the colors and tooltip of
 * the component those return. setReadonly moves every color lookup between the two entries of the
 * paired color arrays, and the renderers read that choice on each paint.
 */
package IxreDor.Display;

import IxreDor.Const;
import IxreDor.Editors.ListPanel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

//**************************************************************************************************
public class TableColorRenderer {
//**************************************************************************************************
    
   private static final String MODIFIED_TOOLTIP_3 =
         "<BR>Click mouse right button, if you want<BR>to revert all entries to the original state</HTML>";
   private static final String MODIFIED_TOOLTIP_4 =
         "<BR>Revert is unavalable as NULL-pointers exist<BR>";
   /**
    * The singular message opens the HTML itself, while the plural one gets "<HTML>" prepended in
    * the header renderer; for example, 3 changed entries with revert available produce "<HTML>3
    * entries have been modified<BR>Click mouse right button...</HTML>".
    */
   private static final String MODIFIED_TOOLTIP_1 = 
         "<HTML>1 entry has been modified";
   private static final String MODIFIED_TOOLTIP_2 = 
         " entries have been modified";

   /**
    * Each color array has two entries: index 0 is used when editable and index 1 when readonly,
    * chosen through colInd.
    */
   private Color       []selectedNotModifiedFgColor  = {Const.LINE_SELECTION_FGCOLOR,      new Color( 20,  20,  20)};
   private Color       []selectedNotModifiedBgColor  = {Const.LINE_SELECTION_BGCOLOR,      new Color( 45, 170,  02)};
   private Color       []notSelectedNotModifiedFgColor= {Color.BLACK,                      new Color( 80,  80,  80)};
   private Color       []notSelectedNotModifiedBgColor= {new Color(192, 192, 192),         new Color(225, 225, 225)};
   private Color       []selectedModifiedFgColor      = {Color.WHITE,                      new Color(225, 225, 225)};
   private Color       []selectedModifiedBgColor      = {new Color( 30, 110,   1),         new Color( 50, 190,  02)};
   private Color       []notSelectedModifiedFgColor   = {Color.BLACK,                      new Color( 10,  10,  10)};
   private Color       []notSelectedModifiedBgColor   = {Color.WHITE,                      new Color(245, 245, 245)};

   /**
    * Captured in setup and put back on the header when no entries are changed; they stay null
    * until setup has run.
    */
   private Color                   listForeground;
   private Color                   listBackground;
   private boolean                 readonly = false;
   /**
    * Only ever 0 or 1, set by setReadonly, so it always indexes within the two-entry color arrays.
    */
   private int                     colInd = 0;

    
    public void setup (ListPanel list) {
    //---------------------------------------
        listForeground = ((Component) list).getForeground();
        listBackground = ((Component) list).getBackground();
        // The CellRenderer constructor reads the table's String renderer before this line replaces
        // it, so it wraps the earlier renderer; a second setup call would wrap the CellRenderer
        // installed by the first.
        list.getTable().setDefaultRenderer (String.class, new CellRenderer (list));
        list.getTable().getTableHeader().setDefaultRenderer (new HeaderRenderer (list));  
    }
    
    
    public void setReadonly (boolean readonly) {
    //--------------------------------------------
        this.readonly = readonly;
        if (readonly)
            colInd = 1;
        else
            colInd = 0;
    }


    private class CellRenderer implements TableCellRenderer {
    //*******************************************************
      private ListPanel                      list;
      private TableCellRenderer     renderer;
        
        
      public CellRenderer (ListPanel list) {
      //------------------------------------
         this.list     = list;
         // Kept so text, font and borders come from the original renderer; this class only
         // overrides colors afterwards.
         renderer      = list.getTable().getDefaultRenderer (String.class);
      }
    

      public Component getTableCellRendererComponent (JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
      //--------------------------------------------------------------------------
         Component component = renderer.getTableCellRendererComponent (table,
               value, isSelected, hasFocus, row, column);

         // The row index is the one the table passes in, and the list decides whether that row
         // differs from its previous state; this picks the modified palette over the unmodified
         // one.
         if (list.isDiffWithPrev (row)) {
            if (isSelected) {
               component.setForeground (selectedModifiedFgColor[colInd]);
               component.setBackground (selectedModifiedBgColor[colInd]);
            } else {
               component.setForeground (notSelectedModifiedFgColor[colInd]);
               component.setBackground (notSelectedModifiedBgColor[colInd]);
            }
        } else
            if (isSelected) {
               component.setForeground (selectedNotModifiedFgColor[colInd]);
               component.setBackground (selectedNotModifiedBgColor[colInd]);
            } else {
               component.setForeground (notSelectedNotModifiedFgColor[colInd]);
               component.setBackground (notSelectedNotModifiedBgColor[colInd]);
        }
        return component;
      }
    }

    
    private class HeaderRenderer implements TableCellRenderer {
    //**********************************************************
      private ListPanel                     list;
      private TableCellRenderer     renderer;


      public HeaderRenderer (ListPanel list) {
      //-------------------------------------
         this.list   = list;
         renderer =  list.getTable().getTableHeader().getDefaultRenderer();
      }
        
        
      public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
      //-------------------------------------------------------------------------
         Component component = renderer.getTableCellRendererComponent (table,
               value, isSelected, hasFocus, row, column);
         JComponent jComponent = null;
         if (component instanceof JComponent)
               jComponent = (JComponent) component;
       
         // Asked on every header paint, so the header switches back to the list colors as soon as
         // the count drops to zero.
         int numberOfChangedEntries = list.getNumberOfChangedEntries();
         if (numberOfChangedEntries > 0) {
            component.setForeground (Const.ATTENTION_OP_FGCOLOR);
            component.setBackground (Const.ATTENTION_OP_BGCOLOR);

            if (jComponent != null) {
               // The suffix depends on whether the list reports that revert is possible.
               String tip = list.isRevertAvailable()?
                     MODIFIED_TOOLTIP_3 : MODIFIED_TOOLTIP_4;
               // Picks the plural wording for counts above one and the prebuilt singular message
               // for exactly one.
               if (numberOfChangedEntries > 1)
                  jComponent.setToolTipText ("<HTML>"+numberOfChangedEntries+MODIFIED_TOOLTIP_2+tip);
               else
                  jComponent.setToolTipText (MODIFIED_TOOLTIP_1+tip);
            }
          } else {
              component.setForeground (listForeground);
              component.setBackground (listBackground);
            
              // Clearing the tooltip keeps an earlier count from lingering on the header
              // component, which the default header renderer reuses across paints.
              if (jComponent != null)
                  jComponent.setToolTipText (null);
          }
          return component;
      }
    }
}
