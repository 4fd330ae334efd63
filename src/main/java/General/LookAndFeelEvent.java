/*
 * Event object holding a source plus two LookAndFeel values, the old one returned by getOld and
 * the new one by getNew.
 */
package General;

import java.util.EventObject;

import javax.swing.LookAndFeel;

public class LookAndFeelEvent extends EventObject {
   private LookAndFeel oldLF;
   private LookAndFeel newLF;

   public LookAndFeelEvent(Object source,LookAndFeel oldLF,LookAndFeel newLF) {
      super(source);
      this.oldLF = oldLF;
      this.newLF = newLF;
   }

   public LookAndFeel getOld() {

      return oldLF;
   }

   public LookAndFeel getNew() {

      return newLF;
   }
}
