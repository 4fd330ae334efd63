package EllaLia;

import General.R2;

import Recognizer.AbstractRecognizer;
import Recognizer.Clusters;
import Recognizer.Drawing;
import Recognizer.Rotor;
import Recognizer.Rotors;

import java.awt.Color;

/** A Rotor clustering algorithm. The main goal is to join all 
 * adjacent rotors in the immediate trace neighbourhood corresponding 
 * to the same cluster.
 *<br>
 * In the step or verbose mode (and not in the console mode), the dots 
 * belonging to a cluster are drawn at each cluster combining step.
 */
public class RotorClusterer {
// logic options
	/** clustering algorithm options*/
	public static final String CLUSTERING_ALGORITHM_MIN_FIT_CONTROLLED = "All with specified fit or better";
	/**
	 * The titles array lists these two options in this order; the chosen option is compared by
	 * string equality, so the constants and the array entries must stay identical.
	 */
	public static final String CLUSTERING_ALGORITHM_CONFLICT_AVOIDANCE = "Avoid conflicts, down to specified fit";
	public static final String[] clusteringAlgorithmTitles = 
		new String[]{ 
		CLUSTERING_ALGORITHM_MIN_FIT_CONTROLLED,
	    CLUSTERING_ALGORITHM_CONFLICT_AVOIDANCE
		};
	/** the rotor-rotor and rotor-trace closeness rules*/
	public static final String CLOSENESS_CRITERION_ALPHA = "Alpha between rotors";
	public static final String CLOSENESS_CRITERION_BETA = "Beta, rotor-to-trace";
	public static final String CLOSENESS_CRITERION_ALPHA_BETA = "Alpha and Beta";
	public static final String CLOSENESS_CRITERION_CIRCULAR_FLIP = "Circular Flip";
	public static final String CLOSENESS_CRITERION_DISTANCES = "Distances";
	/**
	 * The chosen criterion is matched against these titles by string equality in calculateFit; a
	 * value outside this list leaves the fit at zero, so no link is ever chosen.
	 */
	public static final String[] closenessCriterionTitles = 
		new String[]{ 
	    CLOSENESS_CRITERION_ALPHA,
	    CLOSENESS_CRITERION_BETA,
	    CLOSENESS_CRITERION_ALPHA_BETA,
	    CLOSENESS_CRITERION_CIRCULAR_FLIP,
	    CLOSENESS_CRITERION_DISTANCES,
		};
	public static final float LINK_RANGE_X = 11;
	public static final float LINK_RANGE_Y = 11;
	/**
	 * Fraction of the largest fit found; links below maximumFit times this value are never
	 * combined. With maximumFit 0.5, links under 0.1 are left apart.
	 */
	public static final float MIN_FIT_FOR_CLUSTER_CONNECTION = (float)0.20;
	public static final int MAXIMUM_CLUSTER_OVERLAP = 0; // allowed x overlap of two clusters being combined
	public static String clusteringAlgorithm = CLUSTERING_ALGORITHM_MIN_FIT_CONTROLLED, 
						 closenessCriterion = CLOSENESS_CRITERION_ALPHA_BETA;
	public float linkRangeX = LINK_RANGE_X;
	public float linkRangeY = LINK_RANGE_Y;
	public float minFitForClusterConnection = MIN_FIT_FOR_CLUSTER_CONNECTION;
	public int maximumClusterOverlap = MAXIMUM_CLUSTER_OVERLAP;
	/**
	 * A rotor whose fit equals this value has no next link, and combineClusters stops when it
	 * becomes the best remaining fit.
	 */
	public static final float NO_FIT = 0;
	// local data
	Color[] traceColors = new Color[]{ 
			Color.red,
			Color.green,
			Color.magenta,
			Color.orange,
			Color.blue,
			Color.cyan,
			Color.pink,
			Color.yellow,
			};
	int currentColor = 0;
	Rotors rotors;
	AbstractRecognizer recognizer;
	Drawing pImage = null;
	boolean batchMode = false,
		    consoleMode = false,
	        stepMode = false,
	        verboseOption = false;
	/**
	 * Shared scratch rotor overwritten by every circular-flip fit calculation, so concurrent
	 * clusterers would corrupt each other's results.
	 */
	static Rotor flippedRotor = new Rotor();
	static int recursionCounter = 0;
	static int childClusterNumber;
	static int combinedClusterNumber;
	/**
	 * Static, so every clusterer instance shares these indices; they only hold the pair being
	 * combined during the current step.
	 */
	static int index1, index2;
	double maximumFit, maxLimitFit;
	/** the flag defining whether we should get rid of redundant next rotor links,
	 * i.e. the links which do not comply well at all but just happened to be the
	 * best next of some rotor 
	 */
	public boolean removeConflictingNextRotorLinks = true;
/// ---------------------------- constructor and init -------------------------------------------	
	public RotorClusterer(Rotors rotors, AbstractRecognizer recognizer) {
		super();
		this.rotors = rotors;
		this.recognizer = recognizer;
	}	
	/** sets the drawing for this object, if it uses one (in the step mode) */
	public void setDrawing(Drawing image)
	{
		pImage = image;
	}
// --------------------------- The Clustering algorithm ---------------------------------------------------------	
	/** runs the clustering algorithm.
	 * Builds an array, which likely connects rotors, which are immediately close and belong to
	 * the same cluster. Note, that there is no strict analytic solution to this task. 
	 * @param clusters the array, filled with cluster numbers for every dot
	 */
	public void runBottomUpClustering(Clusters clusters)
	{
		findBestRotorLinks();
		if(removeConflictingNextRotorLinks)
			removeConflictingNextRotorLinks(); // thus reducing false conflicts

		// initial state for all rotors: every rotor belong to its personal cluster, 
		// which can have only one rotor
		for(int i = 0; i < rotors.totalNumber(); i++)
		{
			clusters.number[i] = i;
		}
		// now combine clusters from the best fit to the lowest one, 
		// but not below the controlled limit
		maxLimitFit = maximumFit * minFitForClusterConnection;
		recursionCounter = 0;
		currentColor = 0;
		if(maxLimitFit > 0) 
		{
			// combineClusters negates each fit it tries, so the fits must be made positive again
			// before anyone else reads them.
			combineClusters( clusters);
			// now, set all fits back to positive values
			for(int i = 0; i < rotors.totalNumber(); i++)
			{
				double fit = rotors.getFit(i);
				if(fit < 0) rotors.setFit(i, -fit);
			}
		}
     }
// ---------------------- aux procedures ---------------------------------------------------	
	/** finds the most likely next rotor for every rotor in the list and records 
	 *  links to them plus the associated closeness criteria.
	 */
	void findBestRotorLinks( )
	{
		double bestFit, theFit;
		int	bestNextIndex;
	    maximumFit = 0;
		// look for the best next rotor within linkRangeX to the right of every rotor
		for(int ii = 0; ii < rotors.totalNumber; ii++)
		{
			bestFit = 0;
			bestNextIndex = -1;
			// Rotors of zero length get no next link and a fit of 0, so they never start a
			// combination.
			if(rotors.getLength(ii) > 0){
				// Candidates lie only to the right, with higher indices, so every link points
				// forward and chains cannot loop.
				for(int jj = ii + 1; jj <= rotors.stepRightIndex(ii, linkRangeX); jj++)
				{
					if(rotors.areClose(ii, jj)) 
					{ 
						theFit = calculateFit(rotors, ii, jj); 
						// The comparison is strict, so on equal fits the leftmost candidate wins,
						// and a fit of 0 or below never creates a link.
						if(theFit > bestFit)
						{
							bestNextIndex = jj;
							bestFit = theFit;
						}
					}
				}
			}
			rotors.setNext(ii, bestNextIndex);
			rotors.setFit(ii, bestFit);
			if(bestFit > maximumFit) maximumFit = bestFit;
		}	
	}
	/** when two rotors link to the same next rotor, removes the link 
	 * of the one with the worse fit
	 */
	void removeConflictingNextRotorLinks()
	{
		int nextIndex;
		double iiFit, jjFit;
		for(int ii = 0; ii < rotors.totalNumber; ii++)
		{
			nextIndex = rotors.getNext(ii);
			if(nextIndex != -1)
			{
				for(int jj = 0; jj < rotors.totalNumber; jj++)
				{
					if(ii != jj && nextIndex == rotors.getNext(jj))
					{ //  we have a conflict here, resolve it
						iiFit = calculateFit(rotors, ii, nextIndex);
						jjFit = calculateFit(rotors, jj, nextIndex);
						// On equal fits the rotor at ii loses its link. A loser's fit of -1 keeps
						// it below every remaining fit, so combineClusters never picks it.
						int whichOneIsWorse = iiFit > jjFit ? jj : ii;
						rotors.setNext(whichOneIsWorse, -1);
						rotors.setFit(whichOneIsWorse, -1);
					}
				}
			}
		}
	}
	/** Returns the current fit criterion value for rotor neighbors 
	 * based on the choice		
	 * @param rotors the rotors vector
	 * @param i, j - rotor indices for which to calculate the fit
	 * @return the fit, divided by the square root of the rotors' distance
	 */
    public double calculateFit(Rotors rotors, int i, int j )
	{
		double fit = 0;
		// Alpha
		if(closenessCriterion.equals(CLOSENESS_CRITERION_ALPHA))
			fit = rotors.absScalarProductOfTwoRotors( i, j);
		// Beta
		if(closenessCriterion.equals(CLOSENESS_CRITERION_BETA))
			fit =  Math.abs(rotors.cosAngleBetweenRotorAndTrace(i, j));
		// Alpha and Beta
		if(closenessCriterion.equals(CLOSENESS_CRITERION_ALPHA_BETA))
		{
			double rotorTraceAngle = Math.abs(rotors.cosAngleBetweenRotorAndTrace(i, j));
			fit = rotors.absScalarProductOfTwoRotors( i, j) * rotorTraceAngle;
		}
		// Circular Flip
		if(closenessCriterion.equals(CLOSENESS_CRITERION_CIRCULAR_FLIP))
		{
			rotors.flipRotor(j, i, flippedRotor);
			fit = flippedRotor.getLength() * Anna.circularRotorAlignmentFactor(rotors, i, j, flippedRotor);
		}
		// distance, data support
		if(closenessCriterion.equals(CLOSENESS_CRITERION_DISTANCES))
		{
			fit = dataSupport(rotors, i, j);
		}
		// penalization by distance
		double distance = rotors.distance(i, j);
		// A distance of zero makes this division give infinity or NaN; with positive distances, a
		// fit of 1 at distance 4 becomes 0.5.
		fit /= Math.sqrt(distance);
			
		return fit;
	} 
	/**
	 * @param rotors the rotors vector
	 * @param ind1
	 * @param ind2
	 * @return the data support function which is just an average value of the data 
	 * elements put between 2 dots
	 */
	private double dataSupport(Rotors rotors, int ind1,	int ind2) {
		double averageAmplitude = 0;
		Rotor r1 = rotors.getRotor(ind1);
		Rotor r2 = rotors.getRotor(ind2);
		R2[] twoDotsArray = new R2[] {	new R2(r1.getX(), r1.getY()),
										new R2(r2.getX(), r2.getY()) };
		// The two dots are turned into one point for each whole x between them; every point's
		// amplitude is read at its integer-truncated coordinates.
		R2[] outputArray = R2.getWholeXForXStrictMonotonic(twoDotsArray);
		double sum = 0;
		for(int i = 0; i < outputArray.length; i++){
			sum += recognizer.getDataElement((int)outputArray[i].getX(), (int)outputArray[i].getY());
		}
		// With no points between the dots, the support is 0 rather than a division by zero.
		if(outputArray.length > 0) averageAmplitude = sum / outputArray.length;
		return averageAmplitude;
	}
	/** changes the color of the currently used trace color */
	void changeColor(){
		currentColor++;
		// The colour index wraps back to 0 after the last of the eight colours.
		if(currentColor == traceColors.length) currentColor = 0;
	} 
	/** if the applet draws in the step mode, draws the dot passed  */
	void showEcho(int i) 
	{
		// pImage must have been set through setDrawing before step or verbose drawing takes place
		// outside console mode.
		if((stepMode || verboseOption) && !consoleMode) 
			pImage.drawDot(i, traceColors[currentColor]);
	}
	/** if the applet draws in the step mode, draws all dots in one color  */
	void showAllEchoes(Color color) 
	{
		if((stepMode || verboseOption) && !consoleMode)
			for(int i = 0; i < rotors.totalNumber(); i++)
				pImage.drawDot(i, color);
	}
	/** the main cluster combining procedure */
	void combineClusters( Clusters clusters ) 
	{
		int	i;
		while(true)
		{
		boolean noConflictFound = true;
		recursionCounter++;
		// the sort-of base case is built into the behavior: once we start 
		// combining clusters below the limit fit, then by definition there
		// are no links with fit > limit left, and the procedure quits
		// find the rotor with highest fit out of all not checked yet
		double bestFit = -1;
		index1 = -1;
		index2 = -1;
		for(i = 0; i < rotors.totalNumber(); i++)
		{
			if(rotors.getFit(i) > bestFit)
			{
				bestFit = rotors.getFit(i);
				index1 = i;
			}
		}
		// Fits that have already been tried are negative, so the best remaining fit is zero or
		// negative once every positive link is used up.
		if(index1 == -1 || bestFit == NO_FIT || bestFit < 0) return;
		if (bestFit < maxLimitFit){ return; }
		//  now it is known, which clusters contain these two rotors (the best and the best's best next)
		//  now we should move the 2nd rotor group into the 1st one, i.e. rewrite 
		//  all indices of those cluster nr.2 
		index2 = rotors.getNext(index1);
		// index2 is always valid here: a positive fit is only ever set together with a next index
		// of 0 or above.
		childClusterNumber = clusters.number[index2];
		combinedClusterNumber = clusters.number[index1];
		// temporarily changing sign means the rotor has been tried
		rotors.setFit(index1, -rotors.getFit(index1)); 
		if(clusteringAlgorithm.equals(RotorClusterer.CLUSTERING_ALGORITHM_CONFLICT_AVOIDANCE))
		{
			//  for the avoid conflict algorithm, first double check there are no conflicts
			int clusterNumber1 = clusters.number[index1];
			int clusterNumber2 = clusters.number[index2];
			// 1 find first and last indices of both clusters
			int firstIndex1 = -1, firstIndex2 = -1;
			int lastIndex1 = -1, lastIndex2 = -1;
			for(i = 0; i < rotors.totalNumber(); i++)
			{
				if(clusters.number[i] == clusterNumber1){ 
					lastIndex1 = i;
					if(firstIndex1 == -1) firstIndex1 = i;
				}
				if(clusters.number[i] == clusterNumber2){ 
					lastIndex2 = i;
					if(firstIndex2 == -1) firstIndex2 = i;
				}
			}
			// The cluster that starts further left gives its last x, and the other cluster gives
			// its first x. The difference between them is the x overlap.
			double lastLeftX = rotors.getX(firstIndex1 < firstIndex2 ? lastIndex1 : lastIndex2);
			double firstRightX = rotors.getX(Math.max(firstIndex1, firstIndex2));
			// 2 if the clusters overlap too much, discard the linkage
			if(lastLeftX - firstRightX > maximumClusterOverlap) noConflictFound = false;
		}
		if(noConflictFound)
		{
			// otherwise, re-write all indices of cluster nr.2 to the combined cluster number
			changeColor();
			for(i = 0; i < rotors.totalNumber(); i++)
			{
				// Members already in the combined cluster are only redrawn in the new colour;
				// their numbers stay as they are.
				if(clusters.number[i]== combinedClusterNumber) 
					showEcho(i);
				if(clusters.number[i]== childClusterNumber) 
				{
					clusters.number[i] = combinedClusterNumber;
					showEcho(i);
				}
			}
		}
		}
	}
}
