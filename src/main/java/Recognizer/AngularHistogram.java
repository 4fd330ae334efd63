/*
 * Builds, for one dot of a Rotors set, a histogram of the directions to its close neighbours and
 * stores the strongest direction as that dot's projection vector. reset sizes the bins and the
 * TangentBins angle range; run clears the counts itself, so one instance can be reused for every
 * base dot.
 */
package Recognizer;

public class AngularHistogram
 { // Data members
   double[] histogram;
   public boolean  empty = true;
   public double bestTotal, bestAngleDegrees;
   boolean weight;
   TangentBins  tanBins = new TangentBins();
   //>>>>>>>>>>>>>>Constructors  
   public AngularHistogram (float minAngleDegrees, float maxAngleDegrees, 
                            int totalBins, boolean weight)
    { reset(minAngleDegrees, maxAngleDegrees, totalBins, weight); }    
   //>>>>>>>>>>>>>>Methods  
   public void reset (float minAngleDegrees, float maxAngleDegrees, 
                      int totalBins, boolean weight)
    { this.weight = weight;
      histogram = new double[totalBins];
      tanBins.reset(minAngleDegrees, maxAngleDegrees, totalBins); }
   public void clear ()
    { for (int i=0; i<histogram.length; i++)
        histogram[i] = 0;
      empty = true;
      bestTotal=0;
    }
   public void run (Rotors rotors, int baseIndex)
 /** Implements Angular Histogram algorithm. counts how many pixels 
     are pointing in the same direction. Oblique array must be already
 	 created. Input data - tanBins, limits, rotors, who pointes in 
 	 which direction. */
    { Dots dots = rotors; 
      clear ();
      double base_x = dots.getX(baseIndex);
      double base_y = dots.getY(baseIndex);
      for (int i=0; i<dots.totalNumber; i++)
       { if (i==baseIndex)                     continue; // do not count myself
         if (!dots.areClose(i, baseIndex))     continue;
         double dx = dots.getX(i) - base_x;
         double dy = dots.getY(i) - base_y;
         // The bin is chosen from the dx, dy offset; -1 marks a direction outside the configured
         // angle range, and that neighbour is skipped.
         int histogramIndex = tanBins.tanToBin(dx, dy);
         if (histogramIndex==-1)             continue;
         double deposit = 1;
         // With weighting, each pair deposits the sum of both dots' weights instead of 1.
         if (weight)  deposit = dots.getWeight(baseIndex)+dots.getWeight(i);
         histogram[histogramIndex] += deposit;
         empty = false; }   
      if (!empty)
       { int bi = 0;
         // Strict comparison keeps the lowest bin on ties: counts {0, 3, 3, 1} give bin 1 with
         // bestTotal 3, so the projection becomes 3*cos and 3*sin of that bin's angle.
         for (int i=1; i<histogram.length; i++)
             if (histogram[i]>histogram[bi])   bi = i;
         bestTotal = histogram[bi];
         bestAngleDegrees = tanBins.binToDegrees(bi);         
         double field = bestTotal;
 		  double theta = Math.toRadians(bestAngleDegrees);
 		  rotors.setProjX(baseIndex, (float)(field*Math.cos(theta)));
 		  rotors.setProjY(baseIndex, (float)(field*Math.sin(theta)));  }    
      else
       { rotors.setProjX(baseIndex, 0.0);
         rotors.setProjY(baseIndex, 0.0); }      
    }
 }
