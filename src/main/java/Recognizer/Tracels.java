package Recognizer;

/**
 * A set of tracels
 */
public class Tracels extends Dots {

    /**
     * Fixed capacity of 15000; add refuses further elements.
     */
    protected Tracel[] t = new Tracel[15000];


    public Tracels() {
    	d = t;
    }


	/**	make a new tracels based on an existing Dots
	 * 	uses the weight of the Dot as a tracel weight, the 
	 *  slope is initially set to NO_SLOPE
	 */
    public Tracels(Dots dots) {
    	reset();
    	for (int i=0; i<dots.totalNumber; i++)
    		add(dots.d[i], Tracel.NO_SLOPE);
    	d = t;
    }


	/**
	 * Adds a new element to the collection. Does nothing and returns false
	 * if collection is full.
	 * @param x horizontal coordinate
	 * @param y vertical coordinate
	 * @param weight the significance (weight) of the new element added
	 * @param slope the effective orientation (tangential vector)
	 *              associated with this Tracel
	 */
	public boolean add( int x, double y, double weight, double slope ) {
		if ( totalNumber == 15000 )
			return( false );
		// Reuses existing Tracel objects after a reset instead of allocating new ones.
		if ( t[totalNumber] == null )
			t[totalNumber++] = new Tracel(x, y, weight, slope);
		else {
			t[totalNumber].setX(x);
			t[totalNumber].setY(y);
			t[totalNumber].setWeight(weight);
			t[totalNumber++].setSlope(slope);
		}
		return( true );
	}


	public boolean add(Dot d, double slope) {
		if ( totalNumber == 15000 )
			return( false );
		if ( t[totalNumber] == null )
			t[totalNumber++] = new Tracel(d.getX(), d.getY(), d.getWeight(), slope);
		else {
			t[totalNumber].setX(d.getX());
			t[totalNumber].setY(d.getY());
			t[totalNumber].setWeight(d.getWeight());
			t[totalNumber++].setSlope(slope);
		}
		return( true );
	}


    /**
     * The target must have an array at least totalNumber long; its d reference is not updated.
     */
    public void copyTo(Tracels cloned)
    {
        cloned.totalNumber = this.totalNumber;
        for(int i=0; i<totalNumber; i++) {
            cloned.t[i] = (Tracel)t[i].clone();
        }
    }


    /**
     * Adopts the given array without copying; capacity becomes its length, so add may then index
     * past the end.
     */
    public void setTracels(Tracel[] in) {
        t = in;
        d = t;
        totalNumber = in.length;
    }


    public Tracel[] getTracels() {
        return t;
    }

    public Tracel getTracel(int i) {
        return t[i];
    }


    /**
     * difference with parent class: tracels with the same horizontal
     * coordinate are never considered close
     * @return true if the two are closer to each other than the ruler
     */
	@Override
	public boolean areClose( int index1, int index2 ) {
        // Two tracels in the same column cannot both belong to one single-valued stroke, so they
        // are never close.
        if (d[index1].getX() == d[index2].getX())
            return false;

		return super.areClose(index1, index2);
	}

}
