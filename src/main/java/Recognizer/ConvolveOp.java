/*
 * Convolves the image data with a square mask, leaving a border of zeros where the mask would
 * reach outside the image; cells holding Double.MAX_VALUE add nothing.
 */
package Recognizer;

public class ConvolveOp
 { // Methods
   public double[][] make (ImageContent image, double[] mask, int length)
    { int totalX = image.sizeX();
 	  int totalY = image.sizeY();
 	  double[][] result = new double[totalX][totalY];
 	  // Window side comes from the mask length: 9 gives a 3x3 window, halfSize 1.
 	  int halfSize = (int)Math.sqrt(length)/2;
 	  for (int j=halfSize; j<(totalY-halfSize); j++)
 	   for (int i=halfSize; i<(totalX-halfSize); i++)
        { double sum = 0; int k=0;
          for (int m=-halfSize; m<=halfSize; m++)
           for (int n=-halfSize; n<=halfSize; n++)
            { if (image.data[i+n][j+m] != Double.MAX_VALUE)
                sum += image.data[i+n][j+m]*mask[k];
              k++; } // mask index follows the position, also for skipped values
          result[i][j] = sum;    }
      return(result);
    }
 }
