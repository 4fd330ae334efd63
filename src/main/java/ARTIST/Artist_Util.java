/*
 * Util subclass whose constructor stores the given control parameters.
 */
package ARTIST;

import General.Util;

public class Artist_Util extends Util {

	public Artist_Util(Artist_ControlPar controlPar) {
		this.controlPar = controlPar;
	}
}
