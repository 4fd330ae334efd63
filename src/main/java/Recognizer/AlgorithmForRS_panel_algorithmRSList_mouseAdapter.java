/*
 * Forwards mouse clicks on the algorithm list to
 * AlgorithmForRS_panel.algorithmRSList_mouseClicked; other mouse events keep the empty
 * MouseAdapter defaults.
 */
package Recognizer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AlgorithmForRS_panel_algorithmRSList_mouseAdapter extends MouseAdapter
 { AlgorithmForRS_panel adaptee;
   AlgorithmForRS_panel_algorithmRSList_mouseAdapter (AlgorithmForRS_panel adaptee)
    { this.adaptee = adaptee; }
   public void mouseClicked(MouseEvent e)
    { adaptee.algorithmRSList_mouseClicked(e); }
 }
