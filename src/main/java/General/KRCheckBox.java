package General;

import javax.swing.JCheckBox;
import javax.swing.KeyStroke;

//  KRCheckBox stands for "key release checkbox".
//  This class is intended to be used in conjuction with keys released events.
public class KRCheckBox extends JCheckBox {
  /**
   * Null until excludeKeystrokes runs; while null the inherited registered keystrokes are
   * reported.
   */
  private KeyStroke[] registeredKeystrokes;

  public KRCheckBox() {
   this(null);
  }

  public KRCheckBox(KeyStroke[] excludedKeystrokes) {
    excludeKeystrokes(excludedKeystrokes);
  }

  @Override
  public KeyStroke[] getRegisteredKeyStrokes() {
    if (registeredKeystrokes == null)
      return super.getRegisteredKeyStrokes();
    return registeredKeystrokes;
  }

  /**
   * Reports the inherited registered keystrokes minus the given ones; the result is fixed at call
   * time and not refreshed.
   */
  public void excludeKeystrokes(KeyStroke[] excludedKeystrokes) {
    Object[] keystrokes = Util.arrayDiff(super.getRegisteredKeyStrokes(),
      excludedKeystrokes);
    registeredKeystrokes = new KeyStroke[keystrokes.length];
    for (int i = 0; i < keystrokes.length; i++)
      registeredKeystrokes[i] = (KeyStroke) keystrokes[i];
  }
}
