/*
 * Spinner whose registered keystrokes can leave out a given set. excludeKeystrokes stores the
 * superclass list minus the exclusions, computed by Util.arrayDiff, and getRegisteredKeyStrokes
 * returns it. The SpinnerModel constructor never calls excludeKeystrokes, so that spinner reports
 * the superclass list until it is.
 */
package General;

import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;

//  KRSpinner stands for "key release spinner".
//  This class is intended to be used in conjuction with keys released events.
public class KRSpinner extends JSpinner {
  private KeyStroke[] registeredKeystrokes;

  public KRSpinner() {
    // The cast picks the KeyStroke[] constructor over the SpinnerModel one.
    this( (KeyStroke[]) null);
  }

  public KRSpinner(SpinnerModel model) {
    super(model);
  }

  public KRSpinner(KeyStroke[] excludedKeystrokes) {
    excludeKeystrokes(excludedKeystrokes);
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
