package Recognizer;

import EllaLia.RS_Anna;

import General.ExtMath;
import General.FC;
import General.StrictProperties;

public class RS_Clusterer extends RecognitionStep
{
  // Here are the alternative principles of clustering rotors to build a long trace from them
  public static final String clusteringAlgorithmTitles [] = {"All with specified fit or better",
                                                             "Avoid conflicts, down to specified fit",
                                                             "Allow overlaps with small delta-y"};

  public static final String CLUSTERING_ALGORITHM_ANY_X_OVERLAPS = clusteringAlgorithmTitles [0];
  public static final String CLUSTERING_ALGORITHM_SMALLX_X_OVERLAPS = clusteringAlgorithmTitles [1];
  public static final String CLUSTERING_ALGORITHM_SMALLY_X_OVERLAPS = clusteringAlgorithmTitles [2];

  public static String clusteringAlgorithm = CLUSTERING_ALGORITHM_ANY_X_OVERLAPS;


  public static final String closenessCriterionTitles [] = {"Alpha between rotors",
                                                            "Beta, rotor-to-trace",
                                                            "Alpha and Beta",
                                                            "Circular Flip",
                                                            "Distances"};

  public static final String CLOSENESS_CRITERION_ALPHA = closenessCriterionTitles [0];
  public static final String CLOSENESS_CRITERION_BETA = closenessCriterionTitles [1];
  public static final String CLOSENESS_CRITERION_ALPHA_BETA = closenessCriterionTitles [2];
  public static final String CLOSENESS_CRITERION_CIRCULAR_FLIP = closenessCriterionTitles [3];
  public static final String CLOSENESS_CRITERION_DISTANCES = closenessCriterionTitles [4];

  public static String closenessCriterion = CLOSENESS_CRITERION_ALPHA_BETA;


  public static final float LINK_RANGE_X = 11;
  public static final float  LINK_RANGE_Y = 11;

  public float   linkRangeX, linkRangeY;
  public float   minFitForClusterConnection;
  public boolean removeConflictingNextRotorLinks;
  public int     maximumClusterOverlap;
  public boolean testForCompleteOverlap;
  public int     minLengthForCompleteOverlapTest;

  public static final float MIN_FIT_FOR_CLUSTER_CONNECTION = 0.2F;
  public static final int MAXIMUM_CLUSTER_OVERLAP = 0;

  { // non-static initializer method
    linkRangeX = LINK_RANGE_X;
    linkRangeY = LINK_RANGE_Y;
    minFitForClusterConnection = MIN_FIT_FOR_CLUSTER_CONNECTION;
    removeConflictingNextRotorLinks = true;
    maximumClusterOverlap = MAXIMUM_CLUSTER_OVERLAP;
    testForCompleteOverlap = true;
    minLengthForCompleteOverlapTest = 10;

  } // of non-static initializer method



  public static final float NO_FIT = 0;

  //---------------------------------------------------------------------------------------------- fields ---
  Rotors rotors;
  Clusters clusters;

  static Rotor flippedRotor = new Rotor ();
  static int    childClusterNumber;
  static int    combinedClusterNumber;
  static int    index1;
  static int    index2;
  static int[]  xflag;
  static final int    FLAG_NO_INTERSECTION = 0;
  static final int    FLAG_GAP = 1;
  static final int    FLAG_NO_GAP = 2;
  static final double MAX_YGAP = 2.0;

  double maximumFit;
  double maxLimitFit;

  public RS_Clusterer ()
  {
    tuneParametersEnabled = true;
  }

  //---------------------------------------------------------------------------- abstract methods implementations ---
  public String getStepShortName ()
  { return "Clusterer";
  }

  public String getStepFullName  ()
  { return "Clustering of rotors: " + clusteringAlgorithm + " algorithm with " + closenessCriterion + " criterion";
  }

  public String getInputContentClassName ()
  { return "Recognizer.Rotors";
  }
  public String getOutputContentClassName ()
  { return "Recognizer.Clusters";
  }

  public void tuneParameters ()
  { RSO_Clusterer options;
    options = new RSO_Clusterer (hostFrame);
    options.tfLinkRangeX.setText (FC.DoubleToString (linkRangeX, 4, 1));
    options.tfLinkRangeY.setText (FC.DoubleToString (linkRangeY, 4, 1));
    options.setupClusteringAlgorithm (clusteringAlgorithmTitles, clusteringAlgorithm);
    options.setupClosenessCriterion (closenessCriterionTitles, closenessCriterion);
    options.tfMinFitForClusterConnecting.setText (FC.DoubleToString (minFitForClusterConnection, 4, 2));
    options.ckbResolveConflictingLinks.setSelected (removeConflictingNextRotorLinks);
    options.tfFreqOverlapClustering.setText (""+maximumClusterOverlap);
    options.ckbCompleteOverlap.setSelected (testForCompleteOverlap);
    options.tfSegmentLength.setText (""+minLengthForCompleteOverlapTest);
    options.setVisible (true);
    if (options.ok)
    { String str;
      str = options.tfLinkRangeX.getText ();
      linkRangeX = (float) FC.StringToDouble (str, 0, (double) linkRangeX);
      str = options.tfLinkRangeY.getText ();
      linkRangeY = (float) FC.StringToDouble (str, 0, (double) linkRangeY);
      clusteringAlgorithm = (String) (options.cbClusteringAlgorithm.getSelectedItem ());
      closenessCriterion = (String) (options.cbClosenessCriterion.getSelectedItem ());
      str = options.tfMinFitForClusterConnecting.getText ();
      minFitForClusterConnection = (float) FC.StringToDouble (str, 0, (double) minFitForClusterConnection);
      minFitForClusterConnection = (float) ExtMath.restrictValue (minFitForClusterConnection, 0, 1.);
      removeConflictingNextRotorLinks = options.ckbResolveConflictingLinks.isSelected ();
      str = options.tfFreqOverlapClustering.getText ();
      maximumClusterOverlap = FC.StringToInteger (str, 0, maximumClusterOverlap);
      testForCompleteOverlap = options.ckbCompleteOverlap.isSelected ();
      str = options.tfSegmentLength.getText ();
      minLengthForCompleteOverlapTest = FC.StringToInteger (str, 0, minLengthForCompleteOverlapTest);
    }
    options.dispose ();
    options = null;
  }

  @Override   // abstract method implementation
  public void setAlgorithmParameters (StrictProperties properties)
  {
    clusteringAlgorithm =
      properties.get ("ClusteringAlgorithm", clusteringAlgorithm);
    closenessCriterion =
      properties.get ("ClosenessCriterion", closenessCriterion);
    linkRangeX =
      properties.get ("LinkRangeX", linkRangeX);
    linkRangeY =
      properties.get ("LinkRangeY", linkRangeY);
    minFitForClusterConnection =
      properties.get ("MinFitForClusterConnection", minFitForClusterConnection);
    removeConflictingNextRotorLinks =
      properties.get ("RemoveConflictingNextRotorLinks", removeConflictingNextRotorLinks);
    maximumClusterOverlap =
      properties.get ("MaximumClusterOverlap", maximumClusterOverlap);
    testForCompleteOverlap =
      properties.get ("AvoidCOmpleteOverlap", testForCompleteOverlap);
    minLengthForCompleteOverlapTest =
      properties.get ("MinLengthForCompleteOverlap", minLengthForCompleteOverlapTest);
  }
  @Override   // abstract method implementation
  public void getAlgorithmParameters (StrictProperties properties)
  {
    properties.put ("ClusteringAlgorithm", clusteringAlgorithm);
    properties.put ("LinkRangeX", linkRangeX);
    properties.put ("LinkRangeY", linkRangeY);
    properties.put ("ClosenessCriterion", closenessCriterion);
    properties.put ("MinFitForClusterConnection", minFitForClusterConnection);
    properties.put ("RemoveConflictingNextRotorLinks", removeConflictingNextRotorLinks);
    properties.put ("MaximumClusterOverlap", maximumClusterOverlap);
    properties.put ("AvoidCOmpleteOverlap", testForCompleteOverlap);
    properties.put ("MinLengthForCompleteOverlap", minLengthForCompleteOverlapTest);
  }
  @Override   // abstract method implementation
  public void startOver ()
  {
    super.startOver ();
    rotors = (Rotors) inputContent;
    clusters = new Clusters ();
    clusters.allocateMemory (rotors);
    // xflag gets one slot per integer x up to the largest rotor x, so the (int) casts of rotor x
    // in the small delta-y test always index inside it.
    xflag = new int [(int) rotors.getMaxX () + 1];
    findBestRotorLinks ();
    // Runs after every best link is found, so each rotor that is the next of several rotors keeps
    // only its best-fitting predecessor.
    if (removeConflictingNextRotorLinks)
      removeConflictingNextRotorLinks ();
    // Cluster numbers start as rotor indices, and merging relabels the child cluster's rotors with
    // the surviving number.
    for (int i = 0; i < rotors.totalNumber (); i++)
      clusters.number [i] = i;  // each rotor is its own cluster, at first
    // Cut-off fit for merging, relative to the best link. With maximumFit 0.8 and
    // minFitForClusterConnection 0.2 it is 0.16.
    maxLimitFit = maximumFit * minFitForClusterConnection;
    outputContent = clusters;
  }

  @Override   // abstract method implementation
  public boolean nextStep ()
  {
    // With maxLimitFit 0, either no link had a positive fit or the fraction is 0, and the step
    // ends at once.
    if ((rotors.totalNumber () > 0) &&
        (maxLimitFit != 0))  // disregard rotorlinks with
                             // rotor fits less than maximum*minFitForClusterConnection
      return combineTwoClusters (clusters);
    else
      return false;  // that is the End of the Road
  }
  
  /**
   * Gives every rotor of positive length its best-fitting close rotor to the right, within
   * linkRangeX, as its next rotor. It stores -1 and fit 0 when there is none, and records the
   * largest fit in maximumFit.
   */
  void findBestRotorLinks ()
  { double bestFit;
    int bestNextIndex;
    double theFit;
    maximumFit = 0.;
    for (int ii = 0; ii < rotors.totalNumber; ii++)
    {
      bestFit = 0.;
      bestNextIndex = -1;
      if (rotors.getLength (ii) > 0)
        for (int jj = ii + 1; jj <= rotors.stepRightIndex (ii, linkRangeX); jj++) /// <------------- regular case
        {
	  if (rotors.areClose (ii, jj))
	  {
	    theFit = calculateFit (rotors, ii, jj);
	    // The comparison is strict, so on equal fits the first (leftmost) candidate wins, and a
	    // fit of 0 never makes a link.
	    if (theFit > bestFit)
	    {
	      bestNextIndex = jj;
	      bestFit = theFit;
	    }
	  }
        }
      rotors.setNext (ii, bestNextIndex);
      rotors.setFit (ii, bestFit);
      if (bestFit > maximumFit)
        maximumFit = bestFit;
    }
  }

  /** This function is necessary because it is possible for one rotor i to have
    exactly the same bestNextRotor j as another rotor k. Then the relative fit
    in connection with j decides which rotor keeps j as its next rotor; the
    other one loses its next-rotor link.
  */
  void removeConflictingNextRotorLinks ()
  { int nextIndex;
    int whichOneIsWorse;
    double iiFit, jjFit;
    for (int ii = 0; ii < rotors.totalNumber; ii++)
    {
      nextIndex = rotors.getNext (ii);
      if (nextIndex != -1)
      {
        for (int jj = 0; jj < rotors.totalNumber; jj++)
        {
          if (ii != jj)
	  {
	    if (nextIndex == rotors.getNext (jj))
	    {
	      iiFit = calculateFit (rotors, ii, nextIndex); // the same fit as
	      jjFit = calculateFit (rotors, jj, nextIndex); // originally used to
	                             // establish links between rotors.

	      // now remove the next-rotor link of the rotor with worse fit.
	      whichOneIsWorse = (iiFit > jjFit ? jj : ii);
	      rotors.setNext (whichOneIsWorse, -1);
	      // A fit of -1 keeps this rotor below any real link when combineTwoClusters looks for the
	      // best one.
	      rotors.setFit (whichOneIsWorse, -1.);
	    }
	  }
        }
      }
    }
  }

  
  
  /**
   * Every criterion is divided by the square root of the distance, so at equal raw fit the nearer
   * rotor wins. A raw fit of 0.9 at distance 4 gives 0.45.
   */
  public double calculateFit (Rotors rotors, int i, int j)
  {
    double fit = 0;

    if (closenessCriterion.equals (CLOSENESS_CRITERION_ALPHA))
      fit = rotors.absScalarProductOfTwoRotors (i, j);
    if (closenessCriterion.equals (CLOSENESS_CRITERION_BETA))
      fit = Math.abs (rotors.cosAngleBetweenRotorAndTrace (i, j));
    if (closenessCriterion.equals (CLOSENESS_CRITERION_ALPHA_BETA))
    { double rotorToTraceAngle;
      rotorToTraceAngle = Math.abs (rotors.cosAngleBetweenRotorAndTrace (i, j));
      fit = rotors.absScalarProductOfTwoRotors (i, j) *
            rotorToTraceAngle;
    }
    if (closenessCriterion.equals (CLOSENESS_CRITERION_CIRCULAR_FLIP))
    {
      rotors.flipRotor (j, i, flippedRotor);
      fit = flippedRotor.getLength () *
            RS_Anna.circularRotorAlignmentFactor (rotors, i, j, flippedRotor);
    }
    if (closenessCriterion.equals (CLOSENESS_CRITERION_DISTANCES))
      fit = dataSupport (rotors, i, j);
    double distance = rotors.distance (i,j);
    fit /= Math.sqrt (distance);
    return fit;
  }
  
  private double dataSupport (Rotors rotors, int ind1, int ind2)
  {
    double averageAmplitude = 0;
    Rotor r1 = rotors.getRotor (ind1);
    Rotor r2 = rotors.getRotor (ind2);
    
    averageAmplitude = (r1.getWeight() + r2.getWeight()) / 2.0;

    return averageAmplitude;
  }
  
  /**
   * Takes the rotor link with the best remaining fit and combines the two
   * clusters it connects, unless a conflict is found. Returns TRUE while such
   * a link exists (combined or not), and FALSE when no link with a good
   * enough fit is left.
   */
  boolean combineTwoClusters (Clusters clusters)
  { double bestFit;
    int i, j, 
        clusterNumber1,
        clusterNumber2;
    double maxDeltaY, fit;
    
    boolean conflict = false;

    bestFit = -1.f;
    index1 = index2 = -1;
    for (i = 0; i < rotors.totalNumber (); i++)
    { 
      if (rotors.getFit (i) > bestFit)
      { bestFit = rotors.getFit (i);
        index1 = i;
      }
    }
    // Rotors with no link keep fit 0, so bestFit of 0 means no linked rotor is left.
    if (index1 == -1 || 
        bestFit == 0 || 
        bestFit < maxLimitFit)
      {
        // restore the fits negated by previous calls
        for (j = 0; j < rotors.totalNumber (); j++)
          {
            fit = rotors.getFit (j);
            if (fit < 0)
              rotors.setFit (j, -fit);
          }
        return false;
      }
    index2 = rotors.getNext (index1);
    // index2 is a valid rotor here: a rotor stored with a positive fit always has a next index set
    // in the same pass.
    childClusterNumber = clusters.number[index2];
    combinedClusterNumber = clusters.number[index1];

    // insure against second time finding this guy index1:
    rotors.setFit (index1, -rotors.getFit (index1));
    clusterNumber1 = clusters.number [index1];
    clusterNumber2 = clusters.number [index2];
    
    /** The case of clusters being forced to TOUCH without OVERLAP */
    if (clusteringAlgorithm.equals (CLUSTERING_ALGORITHM_SMALLX_X_OVERLAPS))
    {
      int firstIndex1 = -1;
      int firstIndex2 = -1;
      int lastIndex1 = -1;
      int lastIndex2 = -1;
      double lastLeftX, firstRightX;
      for (i = 0; i < rotors.totalNumber (); i++)
      {
        if (clusters.number [i] == clusterNumber1)
        {
          lastIndex1 = i;
          if (firstIndex1 == -1)
            firstIndex1 = i;
        }
        if (clusters.number [i] == clusterNumber2)
        {
          lastIndex2 = i;
          if (firstIndex2 == -1)
            firstIndex2 = i;
        }
      }
      // With starts 3 and 7 and ends 10 and 12, this compares x of index 10 with x of index 7.
      lastLeftX = rotors.getX ((firstIndex1 < firstIndex2) ? lastIndex1 : lastIndex2);
      firstRightX = rotors.getX (Math.max (firstIndex1, firstIndex2));
      if (lastLeftX - firstRightX > maximumClusterOverlap)
        conflict = true;
    }
    /** The case of clusters being allowed to overlap only where their
        delta-y is smaller than MAX_YGAP. If at any common x the smallest
        delta-y is MAX_YGAP or more, and the clusters don't also come that
        close at this x, then the clusters are not combined.
    */
    if (clusteringAlgorithm.equals (CLUSTERING_ALGORITHM_SMALLY_X_OVERLAPS))
    {
      /* The array xflag holds one flag per x.
       * 
       * These flags can have the following values:
       *      0 - no intersection
       *      1 - intersection but gap
       *      2 - intersection and no gap - keep this flag
       */
      for (j = 0; j < xflag.length; j++)
        xflag[j] = FLAG_NO_INTERSECTION;
      for (i = 0; i < rotors.totalNumber (); i++)
        if (clusters.number [i] == clusterNumber1)
        {
          maxDeltaY = Double.MAX_VALUE;
          int x = (int) rotors.getX (i);
          double y = rotors.getY (i);
          for (j = 0; j < rotors.totalNumber (); j++)
            if (clusters.number [j] == clusterNumber2 &&
                (int) rotors.getX (j) == x) // intersection motif, means, we should test for the gap
              maxDeltaY = ExtMath.smallerOf (maxDeltaY, Math.abs (y - rotors.getY (j)));

          if (maxDeltaY < Double.MAX_VALUE)
            if (xflag [x] != FLAG_NO_GAP)
              xflag [x] = (maxDeltaY < MAX_YGAP ? FLAG_NO_GAP : FLAG_GAP);
        }
      for (j = 0; j < xflag.length; j++)
      {
        if (xflag[j] == FLAG_GAP)
        {
          conflict = true;
          break;
        }
      }
    }

    /** The case of complete overlap testing: if clusters A and B are both
        long enough, then A lying completely within B (or B within A) is a
        conflict.
    */
    if (testForCompleteOverlap && !conflict)
    {
      int firstIndex1 = -1;
      int firstIndex2 = -1;
      int lastIndex1 = -1;
      int lastIndex2 = -1;
      double length1, length2;
      for (i = 0; i < rotors.totalNumber (); i++)
      {
        if (clusters.number [i] == clusterNumber1)
        {
          lastIndex1 = i;
          if (firstIndex1 == -1)
            firstIndex1 = i;
        }
        if (clusters.number [i] == clusterNumber2)
        {
          lastIndex2 = i;
          if (firstIndex2 == -1)
            firstIndex2 = i;
        }
      }
      length1 = rotors.getX (lastIndex1) - rotors.getX (firstIndex1);
      length2 = rotors.getX (lastIndex2) - rotors.getX (firstIndex2);
      /** If either cluster is not longer than minLengthForCompleteOverlapTest,
          then allow this short cluster to merge in the middle of the other.
      */
      if ((length1 > minLengthForCompleteOverlapTest) &&
          (length2 > minLengthForCompleteOverlapTest))
      {
        if (firstIndex1 < firstIndex2) // cluster 1 starts earlier
        {
          if (lastIndex1 < lastIndex2) // cluster 1 ends earlier also
            conflict = false;
          else
            conflict = true; // complete overlap
        }
        else // cluster 2 starts earlier
          if (firstIndex1 > firstIndex2)
          {
            if (lastIndex2 < lastIndex1) // cluster 2 ends earlier also
              conflict = false;
            else
              conflict = true; // complete overlap
          }
        else // both clusters start at the *same* point -> conflict. !
          conflict = true;
      } // conflict determination, if clusters are both long enough
    } // testForCompleteOverlap

    
    // A conflict still returns true, because the link is used up and the loop must go on to the
    // next link. Only the child cluster's rotors are relabeled, so cluster numbers need not be
    // contiguous.
    if (!conflict) { // no conflict found by any excluding test
      for (i = 0; i < rotors.totalNumber (); i++)
      {
        int i1 = clusters.number[i];
        if (clusters.number[i] == childClusterNumber)
          clusters.number[i] = combinedClusterNumber;
      }
      return true;
    } else {
      return true;
    }
  }
}
