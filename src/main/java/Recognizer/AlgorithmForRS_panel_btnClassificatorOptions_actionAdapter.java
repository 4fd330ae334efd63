/*
 * Forwards presses of the classificator options button to
 * AlgorithmForRS_panel.btnClassificatorOptions_actionPerformed; the panel reference is private
 * here and fixed at construction.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_panel_btnClassificatorOptions_actionAdapter
               implements ActionListener
 { private AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_btnClassificatorOptions_actionAdapter
        (AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
   public void actionPerformed(ActionEvent e)
    { adaptee.btnClassificatorOptions_actionPerformed(e); }
 }
