/*
 * Forwards actions of the compute-oblique check box to
 * AlgorithmForRS_panel.ckbComputeOblique_actionPerformed, so the panel keeps the handling logic in
 * one method.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_panel_ckbComputeOblique_actionAdapter implements ActionListener
 { AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_ckbComputeOblique_actionAdapter(AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
   public void actionPerformed(ActionEvent e)
    { adaptee.ckbComputeOblique_actionPerformed(e); }
 }
