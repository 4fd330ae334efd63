package Recognizer;

/**   Interface for abstract (without any content) recognizer. 
 *    Recognizer is a class for data that can be analyzed. 
 *    Any map based information can be analyzed using Recognizer.
 *    Data only consists of x, y, and value, so information must 
 *    be projected to these three coordinates.*/

public interface AbstractRecognizer extends Recognizer_2
 { //Methods
   /**
    * Implementations keep the drawing passed here; the interface itself stores nothing.
    */
   public void setDrawing (RecognizerDrawing drawing);
   /**
    * Only z holds the values that are analysed; x and y may be placeholders.
    */
   public void setData (float[] x, float[] y, float[][] z);
   /* Sets x, y, z - arrays into Recognizer. x and y, are not critical,
      they could by symetryc arrays or nd even be unity, but z - must
      be filled by data*/
   public float getDataElement (int i, int j);
   /* Returns dataElement from the i, j coordinate*/  
 }
