package General;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

//  KRComboBox stands for "key release combo-box".
//  This class is intended to be used in conjuction with keys released events.
public class KRComboBox<E> extends JComboBox<E> {
  /**
   * Null until excludeKeystrokes runs; while null the inherited registered keystrokes are
   * reported.
   */
  private KeyStroke[] registeredKeystrokes;

  public KRComboBox() {
   this(null);
  }

  public KRComboBox(KeyStroke[] excludedKeystrokes) {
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
