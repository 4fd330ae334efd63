/*
 * Forwards presses of the remove button to AlgorithmForRS_panel.btnRemove_actionPerformed, so the
 * panel keeps the handling logic in one method.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_panel_btnRemove_actionAdapter implements ActionListener
 { AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_btnRemove_actionAdapter(AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
   public void actionPerformed(ActionEvent e)
    { adaptee.btnRemove_actionPerformed(e); }
 }
