package General;

public
interface IntegerArray
{
  /** num of elements */
  int size();
  /** element value */
  int  element( int ncol );
  /** minimal data value */
  int getMinData();
  /** maximal data value */
  int getMaxData();
}
