/*
 * Abstract canvas that joins the data image and play image contracts and declares no members of
 * its own.
 */
package IxreDor.Display;

import General.AbstractCanvas;
import General.PlayImage;

public abstract class AbstractDataImage extends AbstractCanvas implements
		DataImageInterface, PlayImage {

}
