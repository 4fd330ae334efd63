/*
 * Strategy bound to a law through setLaw, then asked for steps and rejected duplications.
 */
package IxreDor.Data.Program;

public interface LogStepCalculator
{
	public void setLaw ( LogStepLaw law );
	public int getNumberOfSteps ();
	public int getStep ( int stepIndex );
	public int getNumberOfRejectedDuplications ();

} // end LogStepCalculator
