/*
 * Text field whose registered keystrokes can leave out a given set. excludeKeystrokes stores the
 * superclass list minus the exclusions, computed by Util.arrayDiff, and getRegisteredKeyStrokes
 * returns it, falling back to the superclass list while none is stored. The string and document
 * constructors never call excludeKeystrokes.
 */
package General;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

//  KRTextField stands for "key release text field".
//  This class is intended to be used in conjuction with keys released events.
public class KRTextField extends JTextField {
  private KeyStroke[] registeredKeystrokes;

  public KRTextField() {
    // The cast selects the KeyStroke[] constructor instead of the String one.
    this( (KeyStroke[]) null);
  }

  public KRTextField(KeyStroke[] excludedKeystrokes) {
    excludeKeystrokes(excludedKeystrokes);
  }

  public KRTextField(String s) {
    this(s, 0);
  }

  public KRTextField(String s, int columns) {
    this(null, s, columns);
  }

  public KRTextField(Document doc, String s, int columns) {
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
