package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.IntegerField;

/** Packet header subfield - DESC version. */
public class F_DESCVersion extends IntegerField 
{
	/**
	 * Every instance shares the FD_DESCVersion singleton description.
	 */
	public F_DESCVersion() { super(FD_DESCVersion.desc); }
}
