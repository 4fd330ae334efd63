/*
 * Event carrying the imposed restrictions before and after an RFIL change, delivered to
 * RFILChangedListener.stateChanged.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * The RFIL-changed event
 * 
 * @see RFILChangedListener
 */
public class RFILChangedEvent extends EventObject {
	
	private GenImposedRestrictions oldRestrictions;
	private GenImposedRestrictions newRestrictions;
	
	/**
	 * The old and new restrictions are stored as given and may be null.
	 */
	public RFILChangedEvent(Object source, GenImposedRestrictions oldRestrictions, GenImposedRestrictions newRestrictions) {
		super(source);
	  this.oldRestrictions = oldRestrictions;
	  this.newRestrictions = newRestrictions;
	}
	
	public GenImposedRestrictions getOldRestrictions() {
		return oldRestrictions;
	}
	public GenImposedRestrictions getNewRestrictions() {
		return newRestrictions;
	}
}
