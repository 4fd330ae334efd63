/*
 * Simple control that can also be given a sources list.
 */
package CyvaVo;

import General.SimpleControl;

public interface Thresholder extends SimpleControl {
	public void setSL(SourcesList SL);
}
