/*
 * Forwards actions of the show-same radio button to
 * AlgorithmForRS_panel.rbShowSame_actionPerformed, so the panel keeps the handling logic in one
 * method.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlgorithmForRS_panel_rbShowSame_actionAdapter implements ActionListener
 { AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_rbShowSame_actionAdapter(AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
   public void actionPerformed(ActionEvent e)
    { adaptee.rbShowSame_actionPerformed(e); }
 }
