package Recognizer;

/**   Holds content (data) that can be analyzed by Recognized.
 *    Recognizer is a class for data that can be analyzed. 
 *    Any map based information can be analyzed using Recognizer.
 *    Data only consists of x, y, and value, so information must 
 *    be projected to these three coordinates.*/

public interface Content
 {
 }
