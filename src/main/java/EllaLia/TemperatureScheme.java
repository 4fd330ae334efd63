package EllaLia;

/** A linear temperature scheme for annealing process.
 */
public class TemperatureScheme {
	float[] t;
	public int length = 30;
	public float t0 = 20f;
	public float t1 = 5.0f;
	/**
	 * constructor
	 */
	public TemperatureScheme(){
		calculate();
	}
	public void calculate(){
		// simple version - linear scheme
		t = new float[length];
		for(int i = 0; i < t.length; i++)
		{
			// Linear from t0 at step 0 to t1 at the last step; the default 30 steps fall by 15/29,
			// about 0.517, each. The max(...,1) stops a one-step scheme from dividing by zero.
			t[i] = t0 + (( t1 - t0 ) * i) / Math.max(t.length - 1, 1);
		}
	}
	/**
	 * returns the actual temperature scheme step,
	 * corresponding to the system snapshot 
	 * @param stepNumber corresponds to the system snapshot at 
	 * a particular point in time
	 * @return the temperature corresponding to this snapshot 
	 */
	public float get(int stepNumber){
		// Steps outside the range are clamped to the ends. A length of 0 leaves an empty array,
		// and this lookup then fails.
		if(stepNumber >= t.length) stepNumber = t.length - 1;
		if(stepNumber < 0) stepNumber = 0;
		return t[stepNumber];
	}
	public void setStartTemperature(float startT){
		// Setters take effect only after calculate() is called again.
		t0 = startT;
	}
	public void setStopTemperature(float stopT){
		t1 = stopT;
	}
	public void setProcessLength(int iterationNumber){
		length = iterationNumber;
	}
	public float getStartTemperature(){
		return t0;
	}
	public float getStopTemperature(){
		return t1;
	}
	/** the length of the last calculated scheme */
	public int getProcessLength(){
		// Reports the array length, which differs from the length field until calculate() is
		// called.
		return t.length;
	}
}
