package IxreDor.Data.SST;

/**
 * RuleType is an interpreted enum.
 * 
 */
public enum RuleType
{
	/** 
    * Does nothing, until the end of range, generates the warm-start commanding sequence when the rule currently starts. 
	 */
	Range,
	/** 
	 * The rule will turn on and generate warm-start commanding sequence when the scheduled time has been reached. 
	 * This is used to cause breakers to be turned on and off and other latch commands. 
	 * The meta-schedule selection and other commands will not be sent until the next heart beat period after 
	 * reaching the scheduled time. 

	 */
	Start, 
	/** 
	 * The rule will be turned on when it is first select-able and its priority is the highest. This is used to 
	 * implement schedule numbers 0 and 1. Schedule number 1 will be booted when the superior rule ends.
	 * As with schedule rules, the meta-schedule is turned on at the next heart beat time. The default rule does not 
	 * generate any breaker initialisation sequences. The breakers must be turned on when the schedule 1 rule begins.
	 */
	Default, 
}
