/*
 * ActionListener that forwards each action event unchanged to btnOpenFile_actionPerformed on the
 * MainFrame given at construction.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnOpenFile_actionAdapter implements ActionListener {
  MainFrame adaptee;

  MainFrame_btnOpenFile_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnOpenFile_actionPerformed(e);
  }
}
