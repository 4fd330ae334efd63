/*
 * Offers a run over a Scalings object that changes nothing, and a failed-criteria text that is
 * always one fixed string.
 */
package ARTIST;

import CyvaVo.Scalings;

public class SelfConfidenceCriteria {
	


	public void run(Scalings sc)
	{
	}
	
	public String getFailedCriteriaText()
	{
		return "not implemented";
	}
}
