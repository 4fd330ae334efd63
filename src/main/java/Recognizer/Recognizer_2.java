/*
 * Gives access to dots and to a counted set of indexed dot patterns.
 */
package Recognizer;

import General.CommonControl;

public interface Recognizer_2 extends CommonControl
{

    Dots getDots();

    int getQtyOfDotsPattern();

    Dot[] getDotsPattern(int i);

}
