package General;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.List;

/**
Manages a list of HotKeyButton objects.
<p>
The following features are available:
<ul>
<li>
The hotkey is emphasized in the label by an underscore and/or a color.
</li>
<li>
By default the color is HotKeyButtons.COLOR. This may be changed
by setColor.
</li>
<li>
Buttons without modifier always show their hotkey. Buttons with a modifier
may show their hotkey only while the modifier key is pressed.
</li>
</ul>
@see HotKeyButton
*/
public class HotKeyButtons
//========================
{
   /**
    * This is the default hotkey color, RGB (5, 118, 131).
    */
   public static final Color COLOR = new Color(0x05, 0x76, 0x83);
   private List<HotKeyButton> hotKeyButtons;
   private boolean useUnderscore;
   private boolean useColor;
   private boolean activatedByModifier;
   private Color color = COLOR;

   // startTag and endTag are set by calling setTags()
   private String startTag;
   private String endTag;



   /**
   @param hotKeyButtons a list with the elements of the type HotKeyButton.
   @param useUnderscore underline the hotkey in the label
   @param useColor color the hotkey in the label
   @param activateByModifier show the hotkeys of buttons with a modifier only while the modifier key is pressed
   */
   //---------------------------------------------------------------------------
   public HotKeyButtons(
   //===================
      List<HotKeyButton> hotKeyButtons,
      boolean useUnderscore,
      boolean useColor,
      boolean activateByModifier)
   {
      if (hotKeyButtons == null) throw new IllegalArgumentException("hotKeyButtons is null");
      this.hotKeyButtons = hotKeyButtons;
      this.useUnderscore = useUnderscore;
      this.useColor = useColor;
      this.activatedByModifier = activateByModifier;
      // The tags must be set before setWithoutModifierKeys(), because setKey() uses the tags
      // already stored in each button.
      setTags();
      setWithoutModifierKeys();
   }


   /**
   @param color the color for the trigger key (default is HotKeyButtons.COLOR).
   */
   //---------------------------------------------------------------------------
   public void setColor(Color color)
   //===============================
   {
      this.color = color;
      // New tags are pushed to all buttons, but labels that are already shown keep the old color
      // until setKey() is called again.
      setTags();
   }


   /**
   Shows the hotkeys of all buttons with a modifier.
   */
   //---------------------------------------------------------------------------
   public void setKeys()
   //===================
   {
      for (HotKeyButton hotKeyButton : hotKeyButtons)
      {
         if (hotKeyButton.getModifier() != 0)
         {
            hotKeyButton.setKey();
         }
      }
   }
   

   /**
   Removes the hotkeys of all buttons with a modifier.
   */
   //---------------------------------------------------------------------------
   public void removeKeys()
   //======================
   {
      for (HotKeyButton hotKeyButton : hotKeyButtons)
      {
         if (hotKeyButton.getModifier() != 0)
         {
            hotKeyButton.removeKey();
         }
      }
   }


   //---------------------------------------------------------------------------
   public void keyPressed(KeyEvent e)
   //================================
   {
      int keyCode = e.getKeyCode();
      int modifier = e.getModifiersEx();
      boolean modifierMatched = false;

      for (HotKeyButton hotKeyButton : hotKeyButtons)
      {
         // Pressing a modifier key alone shows the hotkeys of the buttons that use that modifier.
         // Buttons that don't match get the event as a possible hotkey.
         if (activatedByModifier
            && keyCode == hotKeyButton.getModifierKeyCode()
            && modifier == hotKeyButton.getModifier())
         {
            hotKeyButton.setKey();
            e.consume();
            modifierMatched = true;
         }
         else
         {
            hotKeyButton.keyPressed(e); // may consume the event
            // The loop stops at the first button that consumed the event, so at most one button's
            // listener handles a given hotkey press.
            if (e.isConsumed() && !modifierMatched) break;
         }
      }
   }


   //---------------------------------------------------------------------------
   public void keyReleased(KeyEvent e)
   //=================================
   {
      // When hotkeys are always visible, releasing a key must not remove them.
      if (!activatedByModifier) return;
      int keyCode = e.getKeyCode();
      for (HotKeyButton hotKeyButton : hotKeyButtons)
      {
         // Releasing a modifier key hides the hotkeys of all buttons that use that modifier.
         if (activatedByModifier && keyCode == hotKeyButton.getModifierKeyCode())
         {
            hotKeyButton.removeKey();
            e.consume();
         }
      }
   }


   //---------------------------------------------------------------------------
   private void setTags()
   //====================
   {
      String htmlColorStr = C.getHtmlColorStr(color);
      if (useUnderscore)
      {
         if (useColor)
         {
            // The tags are HTML, so C.emphasizeChar wraps the hotkey character in markup that the
            // Swing label renders.
            startTag = "<U><FONT COLOR=\"" + htmlColorStr + "\">";
            endTag = "</FONT></U>";
         }
         else
         {
            startTag = "<U>";
            endTag = "</U>";
         }
      }
      else
      if (useColor)
      {
         startTag = "<FONT COLOR=\"" + htmlColorStr + "\">";
         endTag = "</FONT>";
      }
      else
      {
         // Empty tags leave the label text unchanged around the hotkey character.
         startTag = "";
         endTag = "";
      }
      for (HotKeyButton hotKeyButton : hotKeyButtons)
      {
         hotKeyButton.setTags(startTag, endTag);
      }
   }


   //---------------------------------------------------------------------------
   private void setWithoutModifierKeys()
   //===================================
   {
      for (HotKeyButton hotKeyButton : hotKeyButtons)
      {
         // Buttons without a modifier show their hotkey permanently. Buttons with a modifier are
         // handled by setKeys(), keyPressed() and keyReleased().
         if (hotKeyButton.getModifier() == 0)
         {
            hotKeyButton.setKey();
         }
      }
   }

}
