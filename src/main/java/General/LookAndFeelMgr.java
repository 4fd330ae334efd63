/*
 * Switches the application to an installed Swing look and feel chosen by its display name, then
 * refreshes and repacks every window. When the name is absent and messages are enabled, the user
 * is warned and shown the installed names and the current one.
 */
package General;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.UnsupportedLookAndFeelException;

public class LookAndFeelMgr {

   public static boolean install(String name, boolean doNotIssueMessages ) {

      boolean found = false;
      LookAndFeelInfo[] installedLookAndFeel = UIManager.getInstalledLookAndFeels();
      try {
         for(LookAndFeelInfo info : installedLookAndFeel) {
            // Names must match exactly, case included; a null name throws here.
            if (name.equals(info.getName())) {
               // Set before setLookAndFeel, so the result reports that the name matched even when
               // the switch itself throws and is only logged.
               found = true;
               UIManager.setLookAndFeel(info.getClassName());
               // Nimbus only: table grid defaults are overridden after installation, because
               // getLookAndFeelDefaults returns the defaults of the look and feel just set.
               if(name.equals("Nimbus")) {
                 UIDefaults defaults = UIManager.getLookAndFeelDefaults();
                 defaults.put("Table.gridColor", new Color(214,217,223));
                 defaults.put("Table.disabled", false);
                 defaults.put("Table.showGrid", true);
                 defaults.put("Table.intercellSpacing", new Dimension(1, 1));
               }
               if(!doNotIssueMessages)
                  Util.showMsg(name + " Look and Feel is your current L&F");
               for (Window window : Window.getWindows()) {
                  // Existing components keep their old UI delegates until their tree is updated;
                  // pack then resizes each window to the new preferred sizes.
                  SwingUtilities.updateComponentTreeUI(window);
                  window.pack();
               }
            }
         }
      }
      catch(ClassNotFoundException | UnsupportedLookAndFeelException | IllegalAccessException | InstantiationException ex) {
         Util.printThreadStackTrace(ex);
      }
      if(!found && (!doNotIssueMessages)) {
         Util.showWarn(name + " Look and Feel is not installed");
         String msg = "You have the following Look&Feel installed on your system:";
         for(LookAndFeelInfo info : installedLookAndFeel)
            msg += "\n  " + info.getName();
         Util.showMsg(msg);
         Util.showMsg("your current L&F is " + UIManager.getLookAndFeel().getName());
      }
      return found;
   }
}
