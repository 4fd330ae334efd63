package Recognizer;

/**
 * Class TraceRecognizer stores recognition data and makes reference to the
 * Rotors, Clusters, TraceSegments and Traces classes. Much of this recognizer
 * is left up to the implementing recognizers.
 */
public abstract class TraceRecognizer extends RecognitionStep implements AbstractRecognizer
{

	/**
	 * Data indexed by x index, then y index.
	 */
	public float[][] data;

	abstract public int getQtyOfTraces();

	abstract public int getStartX(int traceNumber);

	abstract public int getEndX(int traceNumber);

	abstract public Tracel[] getTrace(int traceNumber);

	abstract public Rotors getRotors();

	abstract public Clusters getClusters();

	abstract public TraceSegments getTraceSegments();

	abstract public Traces getTraceList();

	@Override
	public void setData(float[] x, float[] y, float[][] data) {
		this.data = data;
	}

	@Override
	public float getDataElement(int xIndex, int yIndex) {
		// Indexed x first, then y.
		return data[xIndex][yIndex];
	}

	@Override
	public int getQtyOfDotsPattern(){return(0);}

	@Override
	public Dot[] getDotsPattern(int dotPatternNumber){return(null);}

}
