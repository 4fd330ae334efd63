/*
 * Forwards selection changes of the original list to
 * AlgorithmForRS_panel.originalRSList_valueChanged, so the panel keeps the handling logic in its
 * own method.
 */
package Recognizer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AlgorithmForRS_panel_originalRSList_listSelectionAdapter implements ListSelectionListener
 { AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_originalRSList_listSelectionAdapter(AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
   public void valueChanged(ListSelectionEvent e)
    { adaptee.originalRSList_valueChanged(e);  }
 }
