/*
 * Forwards presses of the save-list button to AlgorithmForRS_panel.btnSaveList_actionPerformed, so
 * the panel keeps the handling logic in one method.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_panel_btnSaveList_actionAdapter implements ActionListener
 { AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_btnSaveList_actionAdapter(AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
  public void actionPerformed(ActionEvent e)
    { 
      adaptee.btnSaveList_actionPerformed(e); 
    }
 }
