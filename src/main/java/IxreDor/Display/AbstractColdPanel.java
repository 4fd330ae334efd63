/*
 * Marker contract for key-aware panels; it adds nothing beyond KeyPressedAware.
 */
package IxreDor.Display;

import General.KeyPressedAware;

public interface AbstractColdPanel extends KeyPressedAware {
}
