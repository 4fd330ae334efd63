package General;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;

/**
This class handles the hotkey (mnemonic) of a button, optionally cycling
through several label texts.
<P>
NOTE:
<ul>
 <ul> When the hotkey is pressed together with the modifier, the listener is
   informed that a key is pressed and the event is consumed.
 </ul>
</ul>
@see HotKeyButtons
*/
public class HotKeyButton
//=======================
{
   /**
    * Holds the state of one button's hotkey. The label can cycle through several texts, and each
    * matching key press moves to the next one.
    */
   private AbstractButton button;
   private String[] texts;
   private char hotKey;
   private int hotKeyCode;        // corresponds to hotKey
   private int modifier;
   private int modifierKeyCode;   // key code of the modifier key
   private String forTooltip = "";


   private KeyListener listener;

   /**
    * The tags stay null until setTags() is called. HotKeyButtons calls it from its constructor
    * before any setKey().
    */
   transient private String startTag;
   transient private String endTag;
   /**
    * The index always stays in the range 0 .. texts.length-1, so getText() and setKey() never run
    * past the array.
    */
   transient private int txtIndex;


   /**
   @param button a JButton or JRadioButton without hotkeys in the label.
   @param text the text for the label.
   @param hotKey the mnemonic (hotkey) for the label.
   @param modifier the modifier mask (CTRL, ALT or SHIFT down mask) that must be pressed with the hotkey.
   @param listener a KeyListener
   */
   //---------------------------------------------------------------------------
   public HotKeyButton(
   //==================
      AbstractButton button,
      String text,
      char hotKey,
      int modifier,
      KeyListener listener)
   {
      this(button, new String[]{text}, hotKey, modifier, listener);
   }


   /**
   @param button a JButton or JRadioButton without hotkeys in the label.
   @param texts the texts for the label.
   @param hotKey the mnemonic (hotkey) for the label.
   @param modifier the modifier mask (CTRL, ALT or SHIFT down mask) that must be pressed with the hotkey.
   @param listener a KeyListener
   */
   //---------------------------------------------------------------------------
   public HotKeyButton(
   //==================
      AbstractButton button,
      String[] texts,
      char hotKey,
      int modifier,
      KeyListener listener)
   {
      if (button == null)
      {
         throw new IllegalArgumentException("button is null");
      }
      if (texts == null)
      {
         throw new IllegalArgumentException("texts is null");
      }
      if (texts.length == 0)
      {
         throw new IllegalArgumentException("texts.length == 0");
      }
      this.button = button;
      this.texts = texts;
      this.hotKey = hotKey;
      // Key codes for letters equal the uppercase character. For example, 'a' becomes 65, which is
      // VK_A, so this can be compared with KeyEvent.getKeyCode().
      this.hotKeyCode = (int)Character.toUpperCase(hotKey);

      // Only these three single masks are accepted, and each one is mapped to its key code.
      // HotKeyButtons uses that key code to detect when the modifier key itself is pressed or
      // released.
      if (modifier == KeyEvent.CTRL_DOWN_MASK)
      {
         modifierKeyCode = KeyEvent.VK_CONTROL;
      }
      else
      if (modifier == KeyEvent.ALT_DOWN_MASK)
      {
         modifierKeyCode = KeyEvent.VK_ALT;
      }
      else
      if (modifier == KeyEvent.SHIFT_DOWN_MASK)
      {
         modifierKeyCode = KeyEvent.VK_SHIFT;
      }
      else
      {
         throw new IllegalArgumentException("illegal modifier, CTRL_DOWN_MASK or ALT_DOWN_MASK exptected");
      }
      this.modifier = modifier;
      this.listener = listener;
   }


   /**
   Sets tags for the underscore and color that will be used
   for the button reflects the hotkey action, if the buttons
   get the hotkey by calling setKey.
   @param startTag put this string before the hotkey character
   @param endTag the endTag has to reverse the effect of the startTag
   @see #setKey
   */
   //---------------------------------------------------------------------------
   public void setTags(String startTag, String endTag)
   //=================================================
   {
      this.startTag = startTag;
      this.endTag = endTag;
   }

   
   //---------------------------------------------------------------------------
   public AbstractButton getButton()
   //===============================
   {
      return button;
   }

   //---------------------------------------------------------------------------
   public String getText()
   //=====================
   {
      // This returns the text currently selected by the cycling index, not the emphasized label.
      return texts[txtIndex];
   }

   //---------------------------------------------------------------------------
   public void advanceTextIndex()
   //============================
   {
      if (texts.length > 1)
      {
         // The index wraps around. With 3 texts it runs 0, 1, 2, 0, ...
         txtIndex++;
         if (txtIndex >= texts.length) txtIndex = 0;
      }
   }

   
   //---------------------------------------------------------------------------
   public char getHotKey()
   //=====================
   {
      return hotKey;
   }

   //---------------------------------------------------------------------------
   public boolean withModifier()
   //===========================
   {
      // The constructor rejects any modifier other than CTRL, ALT or SHIFT down mask, so for
      // instances built here the modifier is never 0.
      if (modifier != 0) return true;
      return false;
   }

   //---------------------------------------------------------------------------
   public int getModifier()
   //=======================
   {
      return modifier;
   }

   //---------------------------------------------------------------------------
   public int getModifierKeyCode()
   //=============================
   {
      return modifierKeyCode;
   }

   //---------------------------------------------------------------------------
   public String getForTooltip()
   //===========================
   {
      return forTooltip;
   }

   //---------------------------------------------------------------------------
   public void setKey()
   //==================
   {
      setKey(button, texts[txtIndex], hotKey, startTag, endTag);
   }

   //---------------------------------------------------------------------------
   public void removeKey()
   //=====================
   {
      // This restores the plain text and clears the mnemonic, while keeping the current text
      // index.
      button.setText(texts[txtIndex]);
      button.setMnemonic(-1);
   }


   //---------------------------------------------------------------------------
   public void keyPressed(KeyEvent e)
   //================================
   {
      // Without a listener, key presses are ignored and the text never cycles through this path.
      if (listener == null) return;
      int keyCode = e.getKeyCode();
      int modif = e.getModifiersEx();

      // The modifiers must match exactly. For example, CTRL+SHIFT+key does not trigger a button
      // whose modifier is CTRL_DOWN_MASK.
      if (keyCode == hotKeyCode && modif == modifier)
      {
         listener.keyPressed(e);
         // Consuming the event lets HotKeyButtons.keyPressed() stop at the first button that
         // handled the key.
         e.consume();
         if (texts.length > 1)
         {
            txtIndex++;
            if (txtIndex >= texts.length) txtIndex = 0;
            // The label is redrawn right away, so the next text appears with its hotkey
            // emphasized.
            setKey();
         }
      }
   }


   /**
   Make the 'hotkey' of the button.
   @param button the JButton or JRadioButton
   @param text the text for the label
   @param hotKey the mnemonic character
   @param startTag is put before the mapped char
   @param endTag is put behind the mapped char
   */
   //---------------------------------------------------------------------------
   public static void setKey(
   //=======================
      AbstractButton button,
      String text,
      char hotKey,
      String startTag,
      String endTag)
   {
      button.setText(C.emphasizeChar(text, hotKey, startTag, endTag));
      button.setMnemonic((int)Character.toUpperCase(hotKey));
   }


   /**
   Make the 'hotkey' of the button from the character at the given position.
   */
   //---------------------------------------------------------------------------
   public static void setKey(
   //========================
      AbstractButton button,
      String text,
      int pos,
      String startTag,
      String endTag)
   {
      // This throws StringIndexOutOfBoundsException when pos is outside the text.
      char key = Character.toUpperCase(text.charAt(pos));
      button.setText(C.emphasizeChar(text, pos, startTag, endTag));
      button.setMnemonic((int)Character.toUpperCase(key));
   }

}
