package Recognizer;

/**
 * Segment builder that first merges clusters whose dots share an X position and drops the worse
 * dot, then turns the remaining clusters into segments.
 */
public class RS_SegmentsBuilder_RemoveDuplicates extends RS_SegmentsBuilder
	{
	public String getStepShortName()	{return "SegmentsBuilder";}
	public String getStepFullName  ()	{return "Build segments with removal of frequency duplicates";}



	void		buildSegments(){removeFrequencyDuplicates(); clustersToSegments();}




// removeFrequencyDuplicates
//----------------------------------------------------------
public void removeFrequencyDuplicates()
	{
	int	i, j, k;
	int	[]	ind = new int[rotors.totalNumber()];

	// A rotor is a cluster root when clusters.number[i] == i; other entries hold their root's
	// index, or -1 once deleted.
	for (i=0; i < rotors.totalNumber(); i++)
		if (clusters.number[i] == i)	{
                int     clusterLen = clusters.length(i), currentIndex, whichOneIsWorse, whichOneIsBetter;
                double  currentX;
                int     baseCluster;
                        
				if (clusterLen >= 2)	{
					// first remove dots with the same X
					currentIndex 	= -1;
					currentX 		= -1;
					// baseCluster follows the root when the old root loses, so later members are
					// still found under the new root index.
					baseCluster		= i;
					for (j=0; j < rotors.totalNumber(); j++)
						if (clusters.number[j] == baseCluster)
							if (currentIndex != -1 && rotors.getX(j) == currentX)	{
                                int iScore = 0, jScore = 0;
                                
								// determine which one has the worst score
                                double iFit = rotors.getFit(currentIndex),
                                       jFit = rotors.getFit(j);
                                // A higher fit counts for a dot, so the dot with the lower fit
                                // is dropped; on equal fit the earlier dot (currentIndex) is the one
                                // dropped.
                                if (iFit > jFit)
									iScore++;
								else
									jScore++;
                                
                                rotors.getWeight(currentIndex);
                                rotors.getWeight(j);
                                rotors.getY(currentIndex);
                                rotors.getY(j);
                                
								// Assign loser to the winner
								whichOneIsWorse  = (iScore > jScore)? j : currentIndex;
								whichOneIsBetter = (whichOneIsWorse == j)? currentIndex : j;

								// Only a loser that is itself a root has members to move;
								// relabelling them keeps every member pointing at a live root.
								if (clusters.number[whichOneIsWorse] == whichOneIsWorse)	{   // looser wasn't assigned
									// Assign cluster of the looser to the winner's cluster
									for (k=0; k < rotors.totalNumber(); k++)
										if (clusters.number[k] == whichOneIsWorse)
											clusters.number[k] =  whichOneIsBetter;
									// update baseCluster
									baseCluster = whichOneIsBetter;
									}
								// Delete spot (if it is looser)
								clusters.number[whichOneIsWorse] = -1;
								// When the stored dot loses, the survivor j becomes the reference
								// for the next comparison at the same X.
								if (whichOneIsWorse == currentIndex)
									currentIndex = j;
								}
						else	{   // Store index and X
							currentX	 = rotors.getX(j);
							currentIndex = j;
							}
					}
		}
	}


//----------------------------------------------------------------------------------
private void clustersToSegments()
	{
 	TraceSegment	segment;
	// Rebuilds the segment list from scratch, so repeated calls do not accumulate segments.
	traceSegments.removeAllSegments();
    
	for (int i=0; i < rotors.totalNumber(); i++)
		if (clusters.number[i] == i)	{
			segment = null;
			// Clusters shorter than minAdmittableSegmentLength are skipped and produce no segment.
			if (clusters.length(i) >= minAdmittableSegmentLength)	{
				segment = new TraceSegment(clusters.collectDotIndeces(i), tracelPool, smoothingFilter);
				traceSegments.addSegment(segment);
				}
			}
	}



	}
