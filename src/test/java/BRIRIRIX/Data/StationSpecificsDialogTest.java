/*
 * Builds the station dialog in this JVM with the development interface switched off and checks
 * that its content pane holds a visible button labelled Close. The general option is read first
 * and put back in a finally block, so the shared control parameters keep their setting after the
 * test.
 */
package BRIRIRIX.Data;

import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;

import BRIRIRIX.StartProbe;

import IxreDor.Const;
import IxreDor.Control.ClnGeneralOptions;
import IxreDor.Data.TestPrograms;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The station dialog of the control program in the operator interface (development interface
 * off): OK is hidden and a Close button closes the dialog.
 */
public class StationSpecificsDialogTest {

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  private static boolean hasVisibleButton(Container container, String text) {
    // Walks the container through StartProbe.find, matching a JButton only if it is visible and
    // its text equals the given text, so a hidden OK button does not count.
    return StartProbe.find(container, c -> c instanceof JButton && c.isVisible() && text.equals(((JButton) c).getText())) != null;
  }

  @Test
  public void operatorInterfaceDialogHasACloseButton() {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    ClnGeneralOptions options = Const.getCP().getClnCP().getClnGeneralOptions();
    boolean development = options.getDevelopmentInterfaceEnabled();
    // The option is switched off before the constructor runs, because the dialog is built for the
    // interface that is on at that moment.
    options.setDevelopmentInterfaceEnabled(false);
    StationSpecificsDialog dialog = null;
    try {
      dialog = new StationSpecificsDialog(null, new StationSpecificsPanel());
      assertTrue(hasVisibleButton(dialog.getContentPane(), "Close"));
    } finally {
      // The dialog stays null if the constructor throws, so only a built dialog is disposed; the
      // option is restored either way.
      if (dialog != null) dialog.dispose();
      options.setDevelopmentInterfaceEnabled(development);
    }
  }
}
