/*
 * Holds final bounds start..stop and a unit multiplier, checked in the constructor, while step
 * count, step values and rejected duplications are delegated to a pluggable calculator. The
 * constructor hands itself to the calculator through setLaw only after every field is assigned, so
 * the calculator can read the bounds at once.
 */
package IxreDor.Data.Program;

public class LogStepLaw
{
	// Parameters of the described law.
	private final int start;
	private final int stop;
	private final int smallerUnits;  // for step calculations

	// Pluggable strategy that does actual calculations.
	private final LogStepCalculator calculator;

	public LogStepLaw ( int start, int stop, int smallerUnits, LogStepCalculator calculator )
	{
		// Start must exceed 1, while start equal to stop passes.
		if ( start <= 1 )
			{ throw new IllegalArgumentException ( "start <= 1, "+start ); }

		if ( start > stop )
			{ throw new IllegalArgumentException (
				"start > stop, "+start+" > "+stop
			); }

		if ( smallerUnits < 1 )
			{ throw new IllegalArgumentException (
				"smallerUnits < 1, "+smallerUnits
			); }

		if ( calculator == null )
			{ throw new IllegalArgumentException("calculator == null"); }

		this.start = start;
		this.stop = stop;
		this.smallerUnits = smallerUnits;

		this.calculator = calculator;
		// Kept last: calling setLaw before the assignments would let the calculator read zero
		// bounds.
		calculator.setLaw ( this );

	} // end LogStepLaw

	public int getNumberOfSteps ()
		{ return calculator.getNumberOfSteps(); }

	public int getStep ( int stepIndex )
		{ return calculator.getStep ( stepIndex ); }

	/**
	 * Widened to long before multiplying, so a step of 3,000,000 times 1000 gives 3,000,000,000
	 * instead of overflowing int.
	 */
	public long getStepInSmallerUnits ( int stepIndex )
		{ return (long) getStep(stepIndex) * smallerUnits; }

	public int getStart ()
		{ return start; }

	public int getStop ()
		{ return stop; }

	public int getSmallerUnits ()
		{ return smallerUnits; }

	public LogStepCalculator getCalculator ()
		{ return calculator; }

	public int getNumberOfRejectedDuplications ()
		{ return calculator.getNumberOfRejectedDuplications(); }
}
