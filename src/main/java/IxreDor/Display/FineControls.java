/*
 * Provides drop-in Swing component subclasses that turn on higher-quality rendering before
 * painting. Each nested class overrides only paintComponent: it calls Util.setQualityRendering on
 * the supplied Graphics, then lets the Swing parent paint as usual. Layout, events and models are
 * inherited unchanged, so these classes can replace the plain Swing components wherever they are
 * built.
 */
package IxreDor.Display;

import General.Util;

import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FineControls {
  public static class MenuItem extends JMenuItem {
    /**
     * The hints are set before calling super, so the inherited painting of text and borders
     * already uses them; reversing the order would paint with the previous settings.
     */
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class Menu extends JMenu {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class CheckBoxMenuItem extends JCheckBoxMenuItem {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class Panel extends JPanel {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class Button extends JButton {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class TextField extends JTextField {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class TextArea extends JTextArea {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  /**
   * Extends the raw JComboBox type, so item types are not checked at compile time.
   */
  public static class ComboBox extends JComboBox {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class TabbedPane extends JTabbedPane {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  /**
   * Only the split pane's own paintComponent is wrapped; its child components paint through their
   * own methods.
   */
  public static class SplitPane extends JSplitPane {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
  public static class ScrollPane extends JScrollPane {
    protected void paintComponent(Graphics g) {
      Util.setQualityRendering(g);
      super.paintComponent(g);
    }
  }
}
