/*
 * Walks the shared category array by index through DIDBSAOParamCats, which must be loaded first.
 * Once the end is reached, nextElement returns null instead of throwing.
 */
package CyvaVo;

import java.util.Enumeration;

/**
 *  Enumeration of SAO parameter categories
 *
 */
class DIDBSAOParamCatsEnumeration
	implements Enumeration<SAOParamCat> {
	private int next = 0;

	@Override
	public boolean hasMoreElements() {
		if (next < DIDBSAOParamCats.getQty())
			return true;
		return false;
	}

	@Override
	public SAOParamCat nextElement() {
		SAOParamCat nextParamCat = null;
		if (hasMoreElements()) {
			nextParamCat = DIDBSAOParamCats.getByIndex(next);
			next++;
		}
		return nextParamCat;
	}
}
