/*
 * Smooths an image over repeated passes while damping change at edges and in high-variance areas.
 * nextStep is called repeatedly. The first call allocates the buffers and turns each pixel's local
 * variance into a coefficient in var_mt. Each later call makes one smoothing pass: it recomputes
 * edge weights from the current pixels and moves every pixel toward a weighted 3x3 mean. setup
 * sizes weight, var_mt and tempBuf, so it must run before the other methods, and stepNumber drives
 * the sequence.
 */
package Recognizer;

import General.WaitWindow;

/**
 * A weighted filter which is feature preserving.
 */
public class RS_FeaturePreservingFilter extends RS_ImageFilter {
     public static final String FULL_NAME = "Feature Preserving Smoothing Filter";
     /**
      * Static, so a label set during one instance's run is seen by every instance; it returns to
      * FULL_NAME only when smoothing finishes.
      */
     public static String fullName = FULL_NAME;
     /**
      * These four are public static and shared by all instances: KAPPA sets how hard high-variance
      * pixels are damped, SCALE divides the mean gradient in the edge weight, THETA_SIG is the
      * normalized-variance threshold, and R gives a (2R+1)x(2R+1) variance window, 19x19 for 9.
      */
     public static double  KAPPA = 5.0;
     public static double  SCALE = 9.0;
     public static double  THETA_SIG = 0.5;
     public static int     R = 9; // window radius
     static final int      TOTAL_SMOOTHING_ITERATIONS = 40;
     static final int      MOMENT = 40;

     int       totalX, totalY;
     double[][]   weight;    // edge discontinuity weighting function
     double[][]   var_mt;
     double[][]   tempBuf;
     double[][]   inputImage; // used when verbose is enabled

     public String getStepShortName() {return "FeaturePreservingFilter";}
     public String getStepFullName() {return fullName;}
     public String description() {
          return "Selective smoothing in 3x3 window by incorporating variance";}
     public boolean nextStep() {return nextStep(null);}
     public boolean nextStep(WaitWindow w) {
          switch (stepNumber) {
                case 0:
                     // Cases fall through, so a fresh run does setup, the variance coefficients
                     // and, unless verbose, the first smoothing pass in one call.
                     if (w!=null) {w.setProgressBarValue(0.1); w.setTitle("Initializing...");}
                     setup();
                     ++stepNumber;
                     //no 'break' in intent
                case 1:
                     if (w!=null) {w.setProgressBarValue(0.2); w.setTitle("Calculating variances...");}
                     calculateVarianceCoefs();
                     ++stepNumber;
                     if (verboseOption) { // show the normalized variances first
                          inputImage = new double[totalX][totalY];
                          for (int i=0; i<totalX; ++i)
                               System.arraycopy(image.data[i], 0, inputImage[i], 0, totalY);
                          // Shows the coefficients instead of the pixels for one step; the copy
                          // made above is put back at stepNumber 2, so smoothing works on pixels,
                          // not coefficients.
                          image.data = var_mt;
                          fullName = "FPF: Normalized variances";
                          break;
                     } //nb "else" is intended

                default:
                     // Progress runs from 0.2 to 1.0; e.g. stepNumber 22 gives 0.2+0.8*20/40 =
                     // 0.6.
                     if (w!=null) {w.setProgressBarValue(0.2+0.8*(stepNumber-2)/(double)TOTAL_SMOOTHING_ITERATIONS);
                                   w.setTitle("Smoothing... ");}
                     if (verboseOption && (stepNumber==2))    //restore the saved input image
                          image.data = inputImage;
                     iterateSmoothing();
                     ++stepNumber;
                     fullName = "FPF smoothing step "+ (stepNumber-2);
                     // The first pass raises stepNumber to 3 and the test first holds at 43, so 41
                     // passes run and the last call returns false.
                     if (stepNumber-2 > TOTAL_SMOOTHING_ITERATIONS) {
                          fullName = FULL_NAME;
                          return false;
                     }
          } //switch
          return true;
     } //nextStep

     void setup() {
          totalX = image.sizeX();
          totalY = image.sizeY();
          weight = new double[totalX][totalY];
          var_mt = new double[totalX][totalY];
          tempBuf= new double[totalX][totalY];
     } //setup

     void calculateVarianceCoefs() {
          // normalize local variances to (0,1) and turn them into smoothing
          // coefficients: high variances are damped exponentially, the rest get one
          int i, j;
          for (i=0; i<totalX; ++i)
               for (j=0; j<totalY; ++j)
                    tempBuf[i][j] = windowVariance(i,j);
          double minvar = dmin(tempBuf);
          double maxvar = dmax(tempBuf);
          double tmp, mdif = maxvar - minvar;
          for (i=0; i<totalX; ++i)
               for (j=0; j<totalY; ++j) {
                    // Example: variances spanning 0..200 and a pixel at 120 give tmp 0.6, above
                    // 0.5, so the coefficient is exp(-3)≈0.05; at or below 0.5 it is 1, so
                    // coefficients jump from 1 to at most exp(-2.5)≈0.08. If all variances are
                    // equal, mdif is 0, tmp is NaN, the test fails and every coefficient is 1.
                    tmp = (tempBuf[i][j] - minvar)/mdif;
                    if (tmp > THETA_SIG) var_mt[i][j] = Math.exp(-KAPPA*tmp);
                    else                 var_mt[i][j] = 1.0;
               } //for
     } //calculateVarianceCoefs

     double windowVariance(int i, int j) {
          // returns the local variance in the window of radius R
          double ctr = 0.0;
          double mbuf = 0.0, vbuf = 0.0;
          // Population variance E[v²]−E[v]² over the window clipped at the border, so edge pixels
          // use fewer samples; e.g. values 2 and 4 give 10−9 = 1. A single-pixel window yields 0.
          for (int m=-R; m < R+1; ++m)
               for (int n=-R; n < R+1; ++n)
                    if ((i+m >= 0) && (j+n >= 0) && (i+m<totalX) && (j+n<totalY)) {
                         mbuf = mbuf + image.data[i+m][j+n];
                         vbuf += (image.data[i+m][j+n] * image.data[i+m][j+n]);
                         ++ctr;
                    }
              double rtn;
              if (ctr > 1.0) {
                   mbuf /= ctr;
                   rtn =  (vbuf/ctr) - (mbuf*mbuf);
              }
              else rtn = 0.0;

         return rtn;
     } //windowVariance

     double dmin(double[][] mt) {
          double rtn = Double.MAX_VALUE;
          for (int i=0; i<totalX; ++i)
               for (int j=0; j<totalY; ++j)
                    if (mt[i][j] < rtn) rtn = mt[i][j];
          return rtn;
     }

     double dmax(double[][] mt) {
          double rtn = Double.MIN_VALUE;
          for (int i=0; i<totalX; ++i)
               for (int j=0; j<totalY; ++j)
                    if (mt[i][j] > rtn) rtn = mt[i][j];
          return rtn;
     }

     void iterateSmoothing() {
          // smooth the image:
          // calculate new image into a temporary data structure and then copy

          calculateDiscontinuityWeight();

          // New values are computed from the unchanged image into tempBuf and then copied back, so
          // every adapt call in a pass reads the same pixels; the variances once held in tempBuf
          // are no longer needed.
          for (int i=0; i<totalX; ++i)
               for (int j=0; j<totalY; ++j)
                    tempBuf[i][j] = image.data[i][j] + (var_mt[i][j] * adapt(i,j));

          for (int i=0; i<totalX; ++i)
               for (int j=0; j<totalY; ++j)
                    image.data[i][j] = tempBuf[i][j];
     } //iterateSmoothing

     void calculateDiscontinuityWeight() {
          // returns (after 1/k scaling) the 3x3 discontinuity weighting functions
          // used by the adapt() method
          double tmp;
          double gx, gy, gplus, gminus;

          for (int i=0; i<totalX; ++i)
               for (int j=0; j<totalY; ++j) {
                    gx     = Dx(i,j);
                    gy     = Dy(i,j);
                    gplus  = Dplus(i,j);
                    gminus = Dminus(i,j);
                    // Mean absolute difference over the horizontal, vertical and two diagonal
                    // directions; e.g. a mean of 9 gives exp(-1)≈0.37 and a flat area gives 1, so
                    // pixels across strong edges count less in adapt.
                    tmp = (Math.abs(gx) + Math.abs(gy) + Math.abs(gplus) + Math.abs(gminus))/ 4.0;
                    weight[i][j] = Math.exp(-tmp/SCALE);
               } //for
     } //calculateDiscontinuityWeight

     double Dy(int x, int y) {
          int y1, y2;
          // Central difference along the second index, one-sided at both borders; the border cases
          // read index 1 or totalY-2, so at least two columns are needed.
          if (y == 0) {y1 = 0; y2 = 1;}
          else if (y == totalY-1) {y1 = totalY-2; y2 = totalY-1;}
          else {y1 = y-1; y2 = y+1;}

          double rtn;
          rtn = image.data[x][y2] - image.data[x][y1];
          return rtn;
     } //Dy

     double Dx(int x, int y) {
          int x1, x2;
          if (x == 0) {x1 = 0; x2 = 1;}
          else if (x == totalX-1) {x1 = totalX-2; x2 = totalX-1;}
          else {x1 = x-1; x2 = x+1;}

          double rtn;
          rtn = image.data[x2][y] - image.data[x1][y];
          return rtn;
     } //Dx

     double Dplus(int x, int y){
          int x1, x2, y1, y2;

          // Each coordinate is clamped at the border, so at (0,0) this gives
          // data[1][1]-data[0][0].
          if (x == 0) x1 = 0;
          else x1 = x-1;
          if (x == totalX-1) x2 = totalX-1;
          else x2 = x+1;
          if (y == 0) y1 = 0;
          else y1 = y-1;
          if (y == totalY-1) y2 = totalY-1;
          else y2 = y+1;

          double rtn;
          rtn = image.data[x2][y2] - image.data[x1][y1];
          return rtn;
     } //Dplus

     double Dminus(int x, int y) {
          int x1, x2, y1, y2;
          // Anti-diagonal difference: (x+1, y-1) minus (x-1, y+1), each coordinate clamped at the
          // border.
          if (x == 0) x1 = 0;
          else x1 = x-1;
          if (y == totalY-1) y1 = totalY-1;
          else y1 = y+1;
          if (x == totalX-1) x2 = totalX-1;
          else x2 = x+1;
          if (y == 0) y2 = 0;
          else y2 = y-1;

          double rtn;
          rtn = image.data[x2][y2] - image.data[x1][y1];
          return rtn;
     } //Dminus

     double adapt(int i, int j) {
          // implement edge-preserving adaptation of image data point
          double mbuf = 0.0;
          double sum  = 0.0;
          for (int m=-1; m < 2; ++m)
               for (int n=-1; n < 2; ++n)
                    if ((i+m >= 0) && (j+n >= 0) && (i+m<totalX) && (j+n<totalY)) {
                         // Weighted mean of neighbor minus center over the 3x3 window, with
                         // weight*var_mt as the weight; the center adds only to sum. Example:
                         // center 10, eight neighbors at 19, equal weights: mbuf = 72w, sum = 9w,
                         // result 8, so with coefficient 1 the pixel becomes 18.
                         mbuf = mbuf + (image.data[i+m][j+n] - image.data[i][j])*
                                         weight[i+m][j+n] * var_mt[i+m][j+n];
                         sum = sum + weight[i+m][j+n]*var_mt[i+m][j+n];
                    } //for

         double rtn;
         if (sum > 0.0) rtn = mbuf/sum;
         else rtn = 0.0;

         return rtn;
     } //adapt
} //RS_FeaturePreservingFilter
