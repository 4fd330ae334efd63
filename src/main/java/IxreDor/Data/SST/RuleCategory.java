package IxreDor.Data.SST;

/**
 * Rule category is interpretated enum. It contains candidate to a choice through re-calculation of enabled rule. At
 * each rule re-calculation cycle children have to be asked for candidate categories. If one (or some) of them return
 * non default list of rule categories, then maximal (greatest by ordinal from enum) category is will be taken to
 * consideration.
 * 
 * The basic idea is that selection a enabled rules with the max category number. Depending on categories or keywords
 * the behavior does not change.
 * 
 */
public enum RuleCategory
{
	//priority is ordered from lower to highest
	/** 
     * Commander has forced some rule to be enabled.
	 */
	Default, 

	/**
    * Rule is started by scheduler periodically 
	 */
	Start, 

	/**
    * Enabled by one of the rules in SST ranges 
	 */
	Range, 

	/** 
     * For future
	 */
	Campaign, 
	/**
	 * Constant order is priority order. When categories are compared, the greatest ordinal wins,
	 * so new constants must be placed by rank.
	 */
	; 
}
