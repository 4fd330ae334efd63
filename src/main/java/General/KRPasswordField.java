/*
 * Password field whose registered keystrokes can leave out a given set. excludeKeystrokes stores
 * the superclass list minus the exclusions, computed by Util.arrayDiff, and
 * getRegisteredKeyStrokes returns it. The string and document constructors never call
 * excludeKeystrokes, so those fields report the superclass list until it is called.
 */
package General;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

//  KRPasswordField stands for "key release password field".
//  This class is intended to be used in conjuction with keys released events.
public class KRPasswordField extends JPasswordField {
  private KeyStroke[] registeredKeystrokes;

  public KRPasswordField() {
    // The cast selects the KeyStroke[] constructor instead of the String one.
    this((KeyStroke[]) null);
  }

  public KRPasswordField(KeyStroke[] excludedKeystrokes) {
    excludeKeystrokes(excludedKeystrokes);
  }

  public KRPasswordField(String s) {
    this(s, 0);
  }

  public KRPasswordField(String s, int columns) {
    this(null, s, columns);
  }

  public KRPasswordField(Document doc, String s, int columns) {
    super(doc, s, columns);
  }

  @Override
  public KeyStroke[] getRegisteredKeyStrokes() {
    if (registeredKeystrokes == null)
      return super.getRegisteredKeyStrokes();
    return registeredKeystrokes;
  }

  public void excludeKeystrokes(KeyStroke[] excludedKeystrokes) {
    Object[] keystrokes = Util.arrayDiff(super.getRegisteredKeyStrokes(),
      excludedKeystrokes);
    registeredKeystrokes = new KeyStroke[keystrokes.length];
    for (int i = 0; i < keystrokes.length; i++)
      registeredKeystrokes[i] = (KeyStroke) keystrokes[i];
  }
}
