package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.IntegerField;

/** Packet header subfield - Index of the first frequency in the packet. */
public class F_FirstFreqIndex extends IntegerField 
{
	/**
	 * Every instance shares the FD_FirstFreqIndex singleton description.
	 */
	public F_FirstFreqIndex() { super(FD_FirstFreqIndex.desc); }
}
