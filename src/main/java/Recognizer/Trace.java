/*
 * Holds one stroke as an array of tracels ordered by X and gives ways to cut, join and query it.
 * `snapTraceToXGridWithGapInterpolation` turns a raw stroke into one tracel per integer X, filling
 * gaps with interpolated tracels. `isInterpolated` later spots those filled tracels by their
 * `Double.MAX_VALUE` slope. The trim methods replace the array with a narrower one. `addTrace` and
 * `copyTracels` build new arrays of cloned tracels.
 */
package Recognizer;

/**
 *
 * A stroke (known as a Trace) can be regarded as a string of arrays in XY coordinates.
 * Neighboring elements of the array are connected by interpolated values to make several function(s) of one variable.
 * Several -- because the variable is not a function of Y but of X, if a stroke contains two or more marks in one vertical position.
 */
public class Trace {

	public Tracel[] tracels;

	/**
	 * default constructor
	 */
	public Trace() {
	}
	/**
	 * @param tracels array of Tracels
	 */
	public Trace(Tracel[] tracels) {
		this.tracels = tracels;
	}
	public void setTracels(Tracel[] tracels) {
		this.tracels = tracels;
	}
    /**
     *
     * @param input -- Tracel[] stroke to be snapped
     * @return Tracel[]
     */
    public static Tracel[] snapTraceToXGridWithGapInterpolation(Tracel[] input) {
    	if (input==null) {
    		System.out.println("Null pointer passed into snapTraceToXGridWithGapInterpolation \n");
    		return null;
    	}
        // The grid runs from the rounded first X to the rounded last X, so the input must be
        // ordered by X.
        int intXstart = (int) Math.round(input[0].getX());
        int intXstop = (int) Math.round(input[input.length - 1].getX());
        if (intXstop <= intXstart) {
        	System.out.println("Xstop <= XStart in snapTraceToXGridWithGapInterpolation \n");
        	return null;
        }
        // Each output slot holds one integer X; for example, input X values 0.2, 1.1 and 3.9 give
        // 5 slots for X 0 to 4.
        Tracel[] output = new Tracel[intXstop-intXstart+1];
        int pointerOutput = 0;
        int pointerInput = 0;

		double deltaX = Double.MAX_VALUE;
		// Advances while the distance to `intXstart` keeps shrinking, so `pointerInput-1` ends on
		// the first closest tracel.
		while (Math.abs(input[pointerInput].getX()-intXstart)<deltaX) {
			deltaX = Math.abs(input[pointerInput++].getX()-intXstart);
		}

		output[pointerOutput] = (Tracel)input[pointerInput-1].clone();
        for (int intX = intXstart + 1; intX <= intXstop; intX++) {
        	//locate the next (fractional)input.pointer that would be consistent with snaping the pattern:
        	while (pointerInput<input.length && Math.round(input[pointerInput].getX())<intX) {
        		pointerInput++;
        	}

        	double xin = input[pointerInput].getX(); //next (fractional)input.pointer after locating consistent with intX
        	int intNextInputX = (int) Math.round(xin);
			double xout = output[pointerOutput].getX();
        	// If the next input rounds past `intX`, the missing grid points get tracels on the
        	// line from the last output tracel to that input. In the example, X 2 and 3 are filled
        	// between 1.1 and 3.9. Filler tracels have weight 0 and slope `Double.MAX_VALUE`. This
        	// loop advances `intX` itself, so the outer loop resumes after the filled run.
        	if (intNextInputX>intX) { //make filler tracels to polyline to the next (fractional)input.pointer
        		double outputY = output[pointerOutput].getY();
        		double slope = (input[pointerInput].getY() - outputY) /(xin - xout);
        		while (intX<intNextInputX) {
					output[++pointerOutput] = new Tracel(intX, outputY + slope * (intX - xout),0, Double.MAX_VALUE);
					intX++;
				}
			}

			//find the closest tracel to intX
			int pointerClosestInput = pointerInput;
			// Of several input tracels near `intX`, the forward scan keeps the first one at which
			// the distance stops shrinking.
			while (++pointerInput<input.length && Math.abs(input[pointerInput].getX()-intX)<Math.abs(input[pointerClosestInput].getX()-intX)) {
				pointerClosestInput = pointerInput;
			}
			output[++pointerOutput] = (Tracel)input[pointerClosestInput].clone();
			pointerInput = pointerClosestInput+1;
        }

        // Rounding X last keeps fractional X values available for the slope and closeness steps
        // above.
        for (int i = 0; i < output.length; i++) {
            output[i].setX(Math.round(output[i].getX()));
        }

        return output;
    }

    /**
     * Sums the point-to-point distances, so a trace with fewer than two tracels has length 0.
     */
    public double getStepwiseLength() {
		double length = 0;
    	for (int i=1; i<size(); i++) {
    		length += tracels[i].dist(tracels[i-1]);
		}
    	return length;
	}

    /**
     * Keeps tracels `startIndex` through `endIndex` inclusive. Bad bounds or the full range leave
     * the trace unchanged. The new array holds the same `Tracel` objects, not clones.
     */
    public void changeStartEndIndex(int startIndex, int endIndex){
    	if(startIndex<0 || endIndex>size()-1 || endIndex<startIndex){
    		return;
    	}
    	if(startIndex==0 && endIndex==size()-1){
    		return;
    	}
    	int length= endIndex-startIndex+1;
    	Tracel[] newTracelList= new Tracel[length];
    	for (int i = 0; i < length; i++) {
			newTracelList[i]=tracels[startIndex+i];
		}
    	this.setTracels(newTracelList);
    }
    /**
     * Drops tracels before `index`; index 0 or an out-of-range index changes nothing.
     */
    public void leftTrim(int index){
    	if(index<0 || index>size()-1){
    		return;
    	}
    	if(index == 0){
    		return;
    	}

		Tracel[] newTracelList= new Tracel[size()-index];
		for (int i = 0; i < newTracelList.length; i++) {
			newTracelList[i]=tracels[index+i];
		}
    	this.setTracels(newTracelList);
    }

    /**
     * Keeps tracels 0 through `index`; the last index or an out-of-range index changes nothing.
     */
    public void rightTrim(int index){
    	if(index<0 || index>size()-1){
    		return;
    	}
    	if(index==size()-1){
    		return;
    	}
    	int length= index+1;
    	Tracel[] newTracelList= new Tracel[length];
    	for (int i = 0; i < length; i++) {
			newTracelList[i]=tracels[i];
		}
    	this.setTracels(newTracelList);
    }

    /**
     * When this trace is empty, it takes clones of the other trace's tracels.
     */
    public void addTrace(Trace trace) {
    	if(tracels==null || tracels.length==0){
    		this.setTracels(copyTracels(trace.tracels));
    	}
    	else{
    		int newLength = trace.tracels.length+size();
    		Tracel[] newTracelList = new Tracel[newLength];
    		Tracel[] first;
    		Tracel[] second;
    		// The trace that starts at the smaller X goes first, and on a tie this trace goes
    		// first. The two runs are simply concatenated, so overlapping X ranges are not merged.
    		if(trace.tracels[0].getX()<tracels[0].getX()){
    			first = trace.tracels;
    			second = tracels;
    		}
    		else{
    			second = trace.tracels;
    			first = tracels;
    		}
    		int ind = 0;
    		for (int i = 0; i < first.length; i++) {
				newTracelList[ind++] = (Tracel) first[i].clone();
    		}
    		for (int i = 0; i < second.length; i++) {
				newTracelList[ind++] = (Tracel) second[i].clone();
			}
    		this.setTracels(newTracelList);
    	}


    }
    public int size(){
    	if(tracels==null){
    		return 0;
    	}
    	return tracels.length;
    }
    public double getX(int index){
    	return tracels[index].getX();
    }
    public double getY(int index){
    	return tracels[index].getY();
    }
    public double getSlope(int index){
    	return tracels[index].getSlope();
    }
    public double lastX(){
    	return tracels[size()-1].getX();
    }
    public double firstX(){
    	return tracels[0].getX();
    }
    /**
     * True if both traces start at the same X, the later-starting trace lies within the other, or
     * it starts strictly inside the other. Spans 0..10 and 10..20 only touch, so the result is
     * false.
     */
    public static boolean isOverlaping(Trace t1, Trace t2){
    	if(t1.size()==0 || t2.size()==0){
    		return false;
    	}
    	if(t1.firstX()==t2.firstX()){
    		return true;
    	}
    	Trace first;
    	Trace second;
    	if(t1.firstX()<t2.firstX()){
    		first = t1;
    		second = t2;
    	}
    	else{
    		first = t2;
    		second = t1;
    	}
    	if(second.lastX()<= first.lastX() && second.firstX()>= first.firstX()){
    		return true;
    	}
    	if(second.firstX()< first.lastX() && second.firstX()> first.firstX() ){
    		return true;
    	}
		return false;
    }

    public static Tracel[] copyTracels(Tracel[] in) {
		Tracel[] newTracels = new Tracel[in.length];
		for (int i=0; i<in.length; i++)
			newTracels[i] = (Tracel)in[i].clone();
		return newTracels;
	}



	/**
	 * A linear scan returns the index of an exact X match, or else the index of the last tracel
	 * before X. With X values 0, 1, 2, asking for 1.5 gives 1, and asking for 5 or -1 gives -1.
	 */
	public int getIndexForX(double imageCoordinateX) {
		for(int i=0; i<this.size(); i++){
			double tmpX = tracels[i].getX();
			if(tmpX==imageCoordinateX){
				return i;
			}
			if(tmpX>imageCoordinateX){
				return i-1;
			}
		}
		return -1;
	}

	/**
	 * Tracels with no slope (`Tracel.NO_SLOPE`) also count, because it has the same value as the
	 * filler slope.
	 */
	public boolean isInterpolated(int index){
		if(getSlope(index)==Double.MAX_VALUE){
			return true;
		}
		else{
			return false;
		}
	}
}
