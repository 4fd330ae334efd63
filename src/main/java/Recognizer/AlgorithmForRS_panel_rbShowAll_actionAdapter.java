/*
 * Forwards actions of the show-all radio button to AlgorithmForRS_panel.rbShowAll_actionPerformed,
 * so the panel keeps the handling logic in one method.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_panel_rbShowAll_actionAdapter implements ActionListener
 { AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_rbShowAll_actionAdapter(AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
   public void actionPerformed(ActionEvent e)
    { adaptee.rbShowAll_actionPerformed(e); }
 }
