package CyvaVo;

import General.ExtMath;
import General.FC;
import General.PlasmaMath;
import General.R2;
import General.Search;
import General.Statistic;

import edu.zenvero.ssl.common.OrderedMetricable;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for a full profile containing the height, frequency and density
 * information for ionospheric E, F1 and F2 layers
 */
public class FullProfile
{
 private static final int TENTATIVE_LENGTH = 100;

 public double height [];
 public double frequency [];
 public double density [];

 // index range for a peak in all three arrays above (height, frequency and density)
 public int start_E, end_E,
            start_F1, end_F1,
            start_F2, end_F2;

 private static class DoubleOrdered implements OrderedMetricable<DoubleOrdered>
 {
  double value;

  DoubleOrdered(double value) { this.value = value; }

  double doubleValue() { return value; }

  @Override
  public int compareTo(DoubleOrdered doubleOrdered)
  {
   // signum keeps the result in -1..1, so a large difference cannot overflow the int cast.
   return (int) Math.signum(doubleValue() - doubleOrdered.doubleValue());
  }

  @Override
  public double dist(DoubleOrdered obj)
  {
   return Math.abs(doubleValue() - obj.doubleValue());
  }
 }

/**
 * Set the data arrays to null and peak indexes to -1
 */
 public void init()
 {
  density = null;
  frequency = null;
  height = null;

  // -1 marks a layer with no known index range.
  start_E = end_E = -1;
  start_F1 = end_F1 = -1;
  start_F2 = end_F2 = -1;
 }

 public boolean isEmpty()
 {
  // Any one null array makes the profile empty, even when the other two are set.
  return (height == null || frequency == null || density == null) ? true : false;
 }

/**
 * It allocates the memory place for height, frequency and density arrays
 * @param size the number of elements
 */
 public void allocateMemory(int size)
 {
  height = new double [size];
  frequency = new double [size];
  density = new double [size];
 }


/**
 * It sets the input arrays for height and frequency (and calculates the density from them)
 * @param size the number of elements
 * @param height input height array for a full profile
 * @param frequency input frequency array for a full profile
 * @param start_E optional index in arrays for E peak (start index)
 * @param end_E optional index in arrays for E peak (end index)
 * @param start_F1 optional index in arrays for F1 layer (start index)
 * @param end_F1 optional index in arrays for F1 layer (end index)
 * @param start_F2 optional index in arrays for F2 layer (start index)
 * @param end_F2 optional index in arrays for F2 layer (end index)
 * Exception:
 * IllegalArgumentException ("size <= 0")
 * IllegalArgumentException ("height == null")
 * IllegalArgumentException ("frequency == null")
 * IllegalArgumentException ("height.length < size")
 * IllegalArgumentException ("frequency.length < size")
 */
 public void set(int size,
                 double height [], double frequency [],
                 int start_E, int end_E,
                 int start_F1, int end_F1, int start_F2, int end_F2)
 {
  if(size <= 0) throw new IllegalArgumentException("size <= 0");

  if(height == null) throw new IllegalArgumentException("height == null");
  if(frequency == null) throw new IllegalArgumentException("frequency == null");
  if(height.length < size) throw new IllegalArgumentException("height.length < size");
  if(frequency.length < size) throw new IllegalArgumentException("frequency.length < size");

  allocateMemory(size);

  // The inputs are copied, so later changes to the caller's arrays do not reach this profile.
  for(int i=0; i < size; i++)
  {
   this.height[i] = height[i];
   this.frequency[i] = frequency[i];
   // Density is always derived from frequency here, never given by the caller.
   this.density[i] = PlasmaMath.freq2Concentration(frequency[i]);
  }

  // The peak indexes are stored as given, without any range check; -1 means the layer is absent.
  this.start_E = start_E;
  this.end_E = end_E;
  this.start_F1 = start_F1;
  this.end_F1 = end_F1;
  this.start_F2 = start_F2;
  this.end_F2 = end_F2;
 }

/**
 * It sets the input arrays for height and frequency (and calculates the density from them)
 * @param height input height array for a full profile
 * @param frequency input frequency array for a full profile
 * @param start_E optional index in arrays for E peak (start index)
 * @param end_E optional index in arrays for E peak (end index)
 * @param start_F1 optional index in arrays for F1 layer (start index)
 * @param end_F1 optional index in arrays for F1 layer (end index)
 * @param start_F2 optional index in arrays for F2 layer (start index)
 * @param end_F2 optional index in arrays for F2 layer (end index)
 * Exception:
 * IllegalArgumentException ("height == null")
 * IllegalArgumentException ("frequency == null")
 * IllegalArgumentException ("height.length != frequency.length")
 */
 public void set(double height [], double frequency [],
                 int start_E, int end_E,
                 int start_F1, int end_F1, int start_F2, int end_F2)
 {
  if(height == null) throw new IllegalArgumentException("height == null");
  if(frequency == null) throw new IllegalArgumentException("frequency == null");
  // Equal lengths are required here, because the size is taken from height alone.
  if(height.length != frequency.length)
   throw new IllegalArgumentException("height.length != frequency.length");

  set(height.length, height, frequency, start_E, end_E, start_F1, end_F1, start_F2, end_F2);
 }

/**
 * It sets the input arrays for height and frequency (and calculates the density from them)
 * @param size the number of elements
 * @param height input height array for a full profile
 * @param frequency input frequency array for a full profile
 * Exception:
 * IllegalArgumentException ("size <= 0")
 * IllegalArgumentException ("height == null")
 * IllegalArgumentException ("frequency == null")
 * IllegalArgumentException ("height.length < size")
 * IllegalArgumentException ("frequency.length < size")
 */
 public void set(int size, double height [], double frequency [])
 {
  set(size, height, frequency, -1, -1, -1, -1, -1, -1);
 }


/**
 * It sets the input arrays for height and frequency (and calculates the density from them)
 * @param height input height array for a full profile
 * @param frequency input frequency array for a full profile
 * Exception:
 * IllegalArgumentException ("height == null")
 * IllegalArgumentException ("frequency == null")
 * IllegalArgumentException ("height.length != frequency.length")
 */
 public void set(double height [], double frequency [])
 {
  set(height, frequency, -1, -1, -1, -1, -1, -1);
 }

/**
 * Update the frequency and density for the input height (if it exists)
 * @param oneHeight the height for which the frequency is updated
 * @param newFrequency the new frequency value
 * @return true if the new frequency is updated, false otherwise
 */
 public boolean updateOneHeight(double oneHeight, double newFrequency)
 {
  // Heights within 0.1 of oneHeight match; only the first match is changed, and density is
  // recomputed so the two stay consistent.
  for(int i=0; i < height.length; i++)
   if(Math.abs(height[i] - oneHeight) < 0.1)
   {
    frequency[i] = newFrequency;
    density[i] = PlasmaMath.freq2Concentration(frequency[i]);
    return true;
   }

  return false;
 }

/**
 * Make a copy of this object
 * @return a copy of this object (or empty object if this is empty)
 */
 public FullProfile makeCopy()
 {
  FullProfile toFullProfile = new FullProfile();

  // An empty source gives a copy with null arrays and peak indexes left at 0, not -1, since init
  // is not called.
  if(!isEmpty()) toFullProfile.set(height, frequency, start_E, end_E, start_F1, end_F1, start_F2, end_F2);

  return toFullProfile;
 }

/**
 * Get the heights array as a string
 * @return the string with all heights written separated by spaces
 */
 public String getHeightsStr()
 {
  StringBuilder strBuf = new StringBuilder(TENTATIVE_LENGTH*8);

  // Assumes the arrays are allocated; on an empty profile height is null and this throws.
  for(int i=0; i < height.length; i++)
  {
   if(i > 0) strBuf.append(' ');
   strBuf.append(FC.doubleToString(height[i], 2, true));
  }

  return strBuf.toString();
 }

/**
 * Get the frequency array as a string
 * @return the string with all frequencies written separated by spaces
 */
 public String getFreqsStr()
 {
  StringBuilder strBuf = new StringBuilder(TENTATIVE_LENGTH*6);

  // Loops over the height length; frequency must have at least as many elements.
  for(int i=0; i < height.length; i++)
  {
   if(i > 0) strBuf.append(' ');
   strBuf.append(FC.doubleToString(frequency[i], 2, true));
  }

  return strBuf.toString();
 }

/**
 * Return the max frequency in the frequency array
 * @return max frequency
 */
 public double getMaxFreq()
 {
  return Statistic.max(frequency, frequency.length);
 }

/**
 * Find height for the exact given frequency
 * If more than one height corresponds to the same exact frequency, this method returns the first one
 * If there's no height for the exact frequency, it returns 9999.0 (error)
 * @param oneFreq the given frequency
 * @return the found height for the frequency or 9999.0 (if height doesn't exist for the exact frequency)
 */
 public double getFirstHeightForExactFreq(double oneFreq)
 {
  return getFirstHeightForExactFreq(oneFreq, 0.01);
 }


/**
 * Find height for the exact given frequency
 * If more than one height corresponds to the same exact frequency, this method returns the first one
 * If there's no height for the exact frequency, it returns 9999.0 (error)
 * @param oneFreq the given frequency
 * @param epsilon the numeric threshold instead of exact equality
 * @return the found height for the frequency or 9999.0 (if height doesn't exist for the exact frequency)
 */
 public double getFirstHeightForExactFreq(double oneFreq, double epsilon)
 {
  return getFirstHeightForExactFreq(oneFreq, 0.0, epsilon);
 }

/**
 * Find height for the exact given frequency
 * If more than one height corresponds to the same exact frequency, this method returns the first one
 * If there's no height for the exact frequency, it returns 9999.0 (error)
 * @param oneFreq the given frequency
 * @param minHeight search only between minHeight and MAX
 * @param epsilon the numeric threshold instead of exact equality
 * @return the found height for the frequency or 9999.0 (if height doesn't exist for the exact frequency)
 */
 public double getFirstHeightForExactFreq(double oneFreq, double minHeight, double epsilon)
 {
  return getFirstHeightForExactFreq(oneFreq, minHeight, Double.MAX_VALUE, epsilon);
 }

/**
 * Find height for the exact given frequency
 * If more than one height corresponds to the same exact frequency, this method returns the first one
 * If there's no height for the exact frequency, it returns 9999.0 (error)
 * @param oneFreq the given frequency
 * @param minHeight lower end of the interval for search
 * @param maxHeight higher end of the interval for search
 * @param epsilon the numeric threshold instead of exact equality
 * @return the found height for the frequency or 9999.0 (if height doesn't exist for the exact frequency)
 */
 public double getFirstHeightForExactFreq(double oneFreq, double minHeight, double maxHeight, double epsilon)
 {
  // Only the first sample within epsilon and strictly inside (minHeight, maxHeight) counts; bounds
  // equal to a height exclude it.
  for(int i=0; i < frequency.length; i++)
   if(ExtMath.areClose(oneFreq, frequency[i], epsilon) &&
      height[i] > minHeight && height[i] < maxHeight)
    return height[i];

  return NO_VALUE.KM;
 }

/**
 * Find the height for the first max frequency (peak)
 * @return the height of the peak
 */
 public double getPeakHeight()
 {
  int peakIndex = 0;

  // Strict comparison keeps the first of equal maxima, matching the documented first max
  // frequency.
  for(int i=1; i < frequency.length; i++)
   if(frequency[i] > frequency[peakIndex]) peakIndex = i;

  return height[peakIndex];
 }

/**
 * Find height for the given frequency on the bottom side of the peak
 * @param oneFreq the given frequency
 * @return found height on the bottom side OR 9999.0 (invalid value)
 */
 public double getBottomsideHeightForFreq(double oneFreq)
 {
  int i = 0;

  // Stops at the first frequency at or above oneFreq, which assumes the bottomside frequencies
  // rise with index.
  for(; i < frequency.length && frequency[i] < oneFreq; i++);

  if(i == frequency.length) return NO_VALUE.KM;
  // A frequency below the first sample is not extrapolated; the lowest height is returned instead.
  if(i == 0) return height[0];
  if(frequency[i] == oneFreq) return height[i];

  // Linear interpolation between the bracketing samples: with frequencies 3.0 and 4.0 at heights
  // 200 and 220, oneFreq 3.5 gives 210.
  return height[i-1] + (oneFreq - frequency[i-1])*(height[i] - height[i-1])/(frequency[i] - frequency[i-1]);
 }

/**
 * Find the index in frequency array for the given frequency on bottomside of the peak
 * @param oneFreq the frequency for which the index is searched
 * @return the index in frequency array for the given frequency
 * If the frequency is not found in the array, it returns -1
 */
 public int getBottomsideIndexForFreq(double oneFreq)
 {
  int i=0;

  for(; i < frequency.length && frequency[i] < oneFreq; i++);

  if(i == frequency.length) return -1;
  // Steps back to the sample just below oneFreq unless the match is exact or already at the first
  // index.
  if(frequency[i] > oneFreq && i > 0) i--;

  return i;
 }


/**
 * Find height for the given frequency on the bottom side of the peak
 * This method supposes that the upper boundary electron density is higher
 * Example: every higher subprofile (applies to F layer)
 * @param oneFreq the given frequency
 * @return found height on the bottom side OR 9999.0 (invalid value)
 */
 public double getBottomsideHeightForFreq_Upper(double oneFreq)
 {
  int i = frequency.length-1;

  // The last sample holds the highest frequency here, so a frequency above it cannot lie on this
  // profile.
  if(frequency[i] < oneFreq) return NO_VALUE.KM;
  // Scans downward to the last sample not above oneFreq, so the highest crossing wins over lower
  // ones.
  for(; i >= 0 && frequency[i] > oneFreq; i--);

  // Every sample is above oneFreq; the lowest height is returned rather than extrapolating.
  if(i < 0) return height[0];
  if(frequency[i] == oneFreq) return height[i];

  return height[i] + (oneFreq - frequency[i])*(height[i+1] - height[i])/(frequency[i+1] - frequency[i]);
 }

/**
 * Find height for the given frequency on the topside of the peak
 * @param oneFreq the given frequency
 * @return found height on topside OR 9999.0 (invalid value)
 */
 public double getTopsideHeightForFreq(double oneFreq)
 {
  int i = frequency.length-1;

  // Scans down from the top while frequencies stay below oneFreq, finding the highest sample still
  // reaching it.
  for(; i > 0 && frequency[i] < oneFreq; i--);

  // Reaching index 0 counts as not found, even when frequency[0] would match.
  if(i == 0) return NO_VALUE.KM;
  if(i == frequency.length-1) return height[i];
  if(frequency[i] == oneFreq) return height[i];

  // Interpolates between index i, at or above oneFreq, and i+1 above it, where the frequency has
  // already fallen below.
  return height[i+1] - (oneFreq - frequency[i+1])*(height[i+1] - height[i])/(frequency[i] - frequency[i+1]);
 }

/**
 * Scale frequency array with the input coefficient
 * @param coef the coefficient which multiplies all elements of the frequency array
 */
 public void scaleFreqs (double coef)
 {
  // Density is not rescaled here, so after this call density no longer matches frequency until set
  // is called again.
  for(int i=0; i < frequency.length; i++) frequency[i] *= coef;
 }

/**
 * Get the linear interpolation of the frequency for the given height
 * @param oneHeight the given height for which the interpolation is done
 * @return the interpolated frequency
 */
 public double getFreqForHeight(double oneHeight)
 {
  return R2.linearInter(oneHeight, height, frequency);
 }

/**
 * Get the median frequency out of all frequencies of the profile whose heights are
 * within the given middle height +/- deltaHeight
 * @param oneHeight the middle height
 * @param deltaHeight the half range of heights for which the median freq. is calculated
 * @return the median frequency
 * Return the invalid value as 999.9
 */
 public double getMedianFreqAroundTheHeight(double oneHeight, double deltaHeight)
 {
  double freq = NO_VALUE.MHZ;
  int i;

  List<DoubleOrdered> vHeight = new ArrayList<DoubleOrdered>(1000);
  List<DoubleOrdered> vFreq = new ArrayList<DoubleOrdered>(1000);
  List<Integer> vCount = new ArrayList<Integer>(1000);

  // The scan starts at the first height at or above the lower bound; this assumes the height array
  // is ascending.
  i = Search.rightNearest(height, oneHeight - deltaHeight);

  // No height reaches the lower bound, so the loop below is skipped and the invalid value 999.9 is
  // returned.
  if(i < 0) i = height.length;

  for(; i < height.length && height[i] <= oneHeight + deltaHeight; i++)
  {
   // add a unique element to vHeight, vFreq and vCount
   // adding a new one or average
   addElement(vHeight, vFreq, vCount, height[i], frequency[i]);
  }

  // calculate the median for vFreq
  int newSize = vHeight.size();

  // Only unique heights reach the median, so a height sampled several times weighs no more than
  // one sampled once.
  if(newSize > 0)
  {
   double tmpFreqArray [] = new double [newSize];

   for(i=0; i < newSize; i++) tmpFreqArray[i] = vFreq.get(i).doubleValue();

   freq = Statistic.median(tmpFreqArray);
  }

  return freq;
 }

/**
 * Find the index in height array for the given height
 * @param height_km the given height for which is the index is searched
 * @return the index in height array for the given height (if any)
 * @return -1 if the height is not found
 */
 public int getIndexForHeight(double height_km)
 {
  int index = Search.rightNearest(height, height_km);

  if(index >= 0) return index;
  else return -1;
 }

 private static void addElement(List<DoubleOrdered> vHeight, List<DoubleOrdered> vFreq, List<Integer> vCount,
                                double height, double freq)
 {
  // The closest stored height decides between averaging into it and inserting a new one; -1 means
  // the list is empty so far.
  int atOldElement = Search.closest(vHeight, new DoubleOrdered(height));

  if(atOldElement == -1)
  {
   vHeight.add(new DoubleOrdered(height));
   vFreq.add(new DoubleOrdered(freq));
   vCount.add(1);
  }
  else
  {
   // Heights within 0.2 of a stored one are treated as the same height, so duplicates from
   // overlapping traces are merged rather than listed twice.
   if(ExtMath.areClose(height, vHeight.get(atOldElement).doubleValue(), 0.2))
   {
    // averaging
    double oldFreq = vFreq.get(atOldElement).doubleValue();
    int oldCount = vCount.get(atOldElement).intValue();

    // Running mean: with a stored mean of 4.0 over 2 samples and a new 5.5, the result is (4.0*2 +
    // 5.5)/3 = 4.5, and the count becomes 3.
    vFreq.set(atOldElement, new DoubleOrdered((oldFreq*oldCount + freq)/(oldCount + 1)));
    vCount.set(atOldElement, oldCount + 1);
   }
   else
   {
    // adding a new one
    // if height is bigger than old, then insert after old, otherwise insert before old
    if(height > vHeight.get(atOldElement).doubleValue())
     if(atOldElement < vHeight.size()-1) atOldElement++;
     else atOldElement = -1;

    if(atOldElement >= 0)
    {
     // vHeight, vFreq and vCount are parallel lists and must always be changed at the same index
     // together.
     vHeight.add(atOldElement, new DoubleOrdered(height));
     vFreq.add(atOldElement, new DoubleOrdered(freq));
     vCount.add(atOldElement, 1);
    }
    else
    {
     vHeight.add(new DoubleOrdered(height));
     vFreq.add(new DoubleOrdered(freq));
     vCount.add(1);
    }
   }
  }
 }
}
