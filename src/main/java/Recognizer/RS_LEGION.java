/*
 * Segments an image into regions grown from seed pixels. Successive nextStep calls build
 * connection weights from neighbor intensity differences and mark seeds whose 3x3 statistics match
 * their wider window. They then grow one region at a time from the first remaining seed until none
 * is left. setup allocates the shared arrays weights, leader, x and result, so it must run first;
 * result holds each pixel's segment number, with 0 meaning unassigned. With verbose on, one call
 * shows the seeds and each later call shows the result after one more segment.
 */
package Recognizer;

import General.WaitWindow;

public class RS_LEGION extends RS_ImageFilter {
     public static final String FULL_NAME = "LEGION segmentation algorithm";
     public static String  fullName = FULL_NAME;
     /**
      * RP sets a (2RP+1)x(2RP+1) window, 19x19 for 9; T_MU and T_SIGMA are the allowed mean and
      * variance gaps for a seed, and WZ is the growth threshold; all are static and shared by
      * every instance.
      */
     public static int     RP  = 9; // window radius
     public static double  T_MU  = 2.0;
     public static double  T_SIGMA = 10.0;
     public static double  WZ = 30.0;

     int     totalX, totalY;
     double[][][]   weights; // 8 connection weights stored at each point
     double[][]     leader;  // 2D equivalent of X-vector
     double[][]     x;       // temporary variable for calculating segmentation
     double[][]     result;  // segmentation result
     double[][]     tempBuf; // temporary
     double[][]     inputImage; // used when verbose is enabled
     /**
      * Set to 1 while a segment grows, so the join threshold is WZ*z.
      */
     double         z;       // global inhibitor neuron;
     public int     totalSegments; // total number of segments calculated

     public String getStepShortName() {return "FeaturePreservingFilter";}
     public String getStepFullName() {return fullName;}
     public String description() {
          return "Selective smoothing in 3x3 window by incorporating variance";}
     public boolean nextStep() {return nextStep(null);}
     public boolean nextStep(WaitWindow w) {
          switch (stepNumber) {
                case 0:
                     // Cases fall through, so without verbose the first call does every stage and
                     // finds every segment.
                     if (w!=null) {w.setProgressBarValue(0.1); w.setTitle("Initializing...");}
                     setup();
                     ++stepNumber;
                     //no 'break' in intent
                case 1:
                     if (w!=null) {w.setProgressBarValue(0.2); w.setTitle("Calculating connection weights...");}
                     setupConnectionWeights();
                     ++stepNumber;
                     //no 'break' in intent
                case 2:
                     if (w!=null) {w.setProgressBarValue(0.5); w.setTitle("Selecting leader... ");}
                     selectLeader();
                     ++stepNumber;
                     if (verboseOption) { // show the leader seeds first
                          inputImage = new double[totalX][totalY];
                          for (int i=0; i<totalX; ++i)
                               System.arraycopy(image.data[i], 0, inputImage[i], 0, totalY);
                          image.data = leader;
                          fullName = "LEGION: Image leaders (seeds)";
                          break;
                     } //nb "else" is intended

                default:
                     if (w!=null) {w.setProgressBarValue(0.5); w.setTitle("Evaluating leader seeds... ");}
                     // Restoring on each call also undoes the result view set by the previous
                     // verbose call; segmentation reads only weights, x, leader and result, not
                     // the image.
                     if (verboseOption)    //restore the saved input image
                          image.data = inputImage;
                     // Without verbose this runs until evaluateLeader finds no seed; each call
                     // removes at least the chosen seed, so it ends.
                     while (true) {
                          if (!evaluateLeader()) {
                               fullName = "LEGION: segmentation completed, total segments = "+totalSegments;
                               return false;
                          }
                          if (verboseOption) { // show one segment per step
                               image.data = result;
                               fullName = "LEGION: segment "+ totalSegments+" found";
                               break;
                          }
                     }
          } //switch
          return true;
     } //nextStep

     void setup() {
          totalX = image.sizeX();
          totalY = image.sizeY();
          weights = new double[totalX][totalY][8]; // eight connection weights per cell
          leader = new double[totalX][totalY];
          tempBuf= new double[totalX][totalY];
          x = new double[totalX][totalY];
          result = new double[totalX][totalY];
          totalSegments = 0;
     } //setup

     public void setupConnectionWeights() {
          // algorithm skipps borders - for each point calculates only weights
          // to neighboring locations that fit plainly into the image
          double Imax, Imin;
          // Min and max start at the first pixel, so the image needs at least one pixel.
          Imin = Imax = image.data[0][0];
          int i, j;
          for (i=0; i<totalX; ++i)
               for (j=0; j<totalY; ++j) {
                    if (image.data[i][j] < Imin) Imin = image.data[i][j];
                    if (image.data[i][j] > Imax) Imax = image.data[i][j];
                    // clear all connections
                    weights[i][j][0] = weights[i][j][1] = weights[i][j][2] = weights[i][j][3] =
                    weights[i][j][4] = weights[i][j][5] = weights[i][j][6] = weights[i][j][7] = 0.0;
               }
          // Index k of weights[i][j][k] names the neighbor: 0 (i,j-1), 1 (i-1,j-1), 2 (i-1,j), 3
          // (i-1,j+1), 4 (i,j+1), 5 (i+1,j+1), 6 (i+1,j), 7 (i+1,j-1). Each weight is
          // Wmax/(1+|difference|), e.g. Wmax 255 and a difference of 50 give 5, and equal values
          // give 255; a flat image has Wmax 0 and all weights 0.
          double Wmax = Imax-Imin;
          for (i=0; i<totalX; ++i)
               for (j=0; j<totalY; ++j) {
                    if (j-1 >= 0)               weights[i][j][0] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i][j-1]));
                    if ((i-1 >= 0)&&(j-1 >= 0)) weights[i][j][1] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i-1][j-1]));
                    if (i-1 >= 0)               weights[i][j][2] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i-1][j]));
                    if ((i-1 >= 0)&&(j+1 < totalY)) weights[i][j][3] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i-1][j+1]));
                    if (j+1 < totalY)           weights[i][j][4] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i][j+1]));
                    if ((i+1 < totalX)&&(j+1 < totalY)) weights[i][j][5] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i+1][j+1]));
                    if (i+1 < totalX)           weights[i][j][6] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i+1][j]));
                    if ((i+1 < totalX)&&(j-1 >= 0)) weights[i][j][7] = Wmax/(1.0+Math.abs(image.data[i][j] - image.data[i+1][j-1]));
               } //for(i,j)
     } //setupConnectionWeights

     void selectLeader() {
          // calculate statistics and select potential leaders; give result in leader array
          double meanSmall, varSmall;
          double meanR, varR;
          int    winsize, m, n, i, j;

          for (i=0; i<totalX; ++i)
               for (j=0; j<totalY; ++j) {
                    // MAX_VALUE marks a non-seed and seeds get 100, so evaluateLeader only tests
                    // for the sentinel.
                    leader[i][j] = Double.MAX_VALUE;
                    winsize = 0;
                    meanSmall = varSmall = 0.0;
                    for (m=-1; m<2; ++m)
                         for (n=-1; n<2; ++n)
                              if ((i+m >= 0)&&(j+n >= 0)&&(i+m < totalX)&&(j+n < totalY)) {
                                   meanSmall += image.data[i+m][j+n];
                                   varSmall  += image.data[i+m][j+n]*image.data[i+m][j+n];
                                   ++winsize;
                              }
                    // The centre is always inside the image, so winsize is at least 1 here and at
                    // the second window.
                    meanSmall /= winsize;
                    varSmall   = varSmall/winsize - meanSmall*meanSmall;
                    winsize = 0;
                    meanR  = 0.0;
                    varR   = 0.0;
                    for (m = -RP; m < RP+1; ++m)
                         for (n = -RP; n < RP+1; ++n)
                              if ((i+m >= 0)&&(j+n >= 0)&&(i+m < totalX)&&(j+n < totalY)) {
                                   meanR += image.data[i+m][j+n];
                                   varR  += image.data[i+m][j+n]*image.data[i+m][j+n];
                                   ++winsize;
                              }
                    meanR /= winsize;
                    varR   = varR/winsize - meanR*meanR;
                    // A pixel becomes a seed when its 3x3 mean and variance lie within T_MU and
                    // T_SIGMA of those over the large window, so its close neighborhood resembles
                    // the wider area.
                    if ((Math.abs(meanR-meanSmall) <= T_MU)&&(Math.abs(varR - varSmall) <= T_SIGMA))
                         leader[i][j] = 100.0;
               }
     } //selectLeader

     boolean evaluateLeader() {
          // set x equal to 1 at the first leader during preinitialization phase
          // after that perform iteration procedure
          // the method either returns false when no leader is left or performs one
          // full segment calculation
          boolean jump = false;
          z = 0.0;
          int ilead = -1;
          int jlead = -1;
          int i, j, m, n;
          double Sij;

          // Scans backwards and keeps overwriting, so the seed kept is the one with the smallest
          // i, then the smallest j; the same pass clears x.
          for (i=totalX-1; i>=0; --i)
               for (j=totalY-1; j>=0; --j) {
                    x[i][j] = 0.0;
                    if (leader[i][j] != Double.MAX_VALUE) {
                         ilead = i;
                         jlead = j;
                    }
               }
          // No seed left means segmentation is finished.
          if ((ilead == -1)||(jlead == -1)) return false;
          x[ilead][jlead] = 1.0;
          ++totalSegments;
          z = 1.0;
          jump = true;
          while (jump) {
               jump = false;
               for (i=0; i<totalX; ++i)
                    for (j=0; j<totalY; ++j) {
                         // Pixels already labeled or already in this segment are skipped, so
                         // segments never overlap.
                         if ((result[i][j] != 0.0)||(x[i][j] != 0.0)) continue;
                         int count = 0;
                         for (m=-1; m<2; ++m)
                              for (n=-1; n<2; ++n)
                                   if ((i+m >= 0)&&(j+n >= 0)&&(i+m < totalX)&&(j+n < totalY)&&
                                   (x[i+m][j+n] != 0.0)&&((m!=0)||(n!=0))) ++count;
                         Sij = 0.0;
                         if (j-1 >= 0)               Sij += weights[i][j][0]*x[i][j-1];
                         if ((i-1 >= 0)&&(j-1 >= 0)) Sij += weights[i][j][1]*x[i-1][j-1];
                         if (i-1 >= 0)               Sij += weights[i][j][2]*x[i-1][j];
                         if ((i-1 >= 0)&&(j+1 < totalY)) Sij += weights[i][j][3]*x[i-1][j+1];
                         if (j+1 < totalY)           Sij += weights[i][j][4]*x[i][j+1];
                         if ((i+1 < totalX)&&(j+1 < totalY)) Sij += weights[i][j][5]*x[i+1][j+1];
                         if (i+1 < totalX)           Sij += weights[i][j][6]*x[i+1][j];
                         if ((i+1 < totalX)&&(j-1 >= 0)) Sij += weights[i][j][7]*x[i+1][j-1];
                         // count is the number of neighbors already in the segment. Examples
                         // against WZ*z = 30: one neighbor at weight 50 gives 50/ln2≈72 and joins;
                         // one at 20 gives ≈29 and does not; two at 20 give 40/ln3≈36 and join.
                         if (count > 0) Sij /= Math.log(count+1);
                         if (Sij > WZ*z) {
                              // x changes in place, so a pixel that joins can recruit pixels later
                              // in the same sweep; sweeps repeat until one adds nothing.
                              x[i][j] = 1.0;
                              jump = true;
                         }
                    }
     } //while
     // copy into result array, eliminate from leader array
     for (i=0; i<totalX; ++i)
          for (j=0; j<totalY; ++j)
              if (x[i][j] != 0.0) {
                   // Labels the segment with its number and drops any seeds inside it, so each
                   // seed starts at most one segment.
                   result[i][j] = totalSegments;
                   leader[i][j] = Double.MAX_VALUE;
              }
     return true;
  } //evaluateLeader
} //RS_LEGION
