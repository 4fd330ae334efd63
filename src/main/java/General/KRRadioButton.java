package General;

import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

//  KRRadioButton stands for "key release radio button".
//  This class is intended to be used in conjuction with keys released events.
public class KRRadioButton extends JRadioButton {
  /**
   * Null until excludeKeystrokes runs; while null the inherited registered keystrokes are
   * reported.
   */
  private KeyStroke[] registeredKeystrokes;

  public KRRadioButton() {
   this(null);
  }

  public KRRadioButton(KeyStroke[] excludedKeystrokes) {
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
