package General;

import edu.zenvero.ssl.common.OrderedMetricable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class builds weighed set, using {@link Exact} <i>exact weight</i> member class.
 * Almost all the methods has general access.
 * <p>
 * <i>Weighed set</i> contains integer numbers that can be represented like strings of bits, in this manner <i>subset</i>
 * is represented by the number, i.e. <i>subset</i> is an integer,
 * <i>bit string</i> is translated to the integer according to which elements are considered on and off/
 * <p>
 * For example, we have the integers: 2, 5, 10
 * (the weights are 0.1, 0.4, 0.2 respectively and both <i>constant</i> and <i>divider</i> are trivial, i.e. zero and one)
 * there are eight (8) subsets, their <i>weight</i> and <i>representation by a number</i> are presented in the following table:
 * <table>
 *   <tr><th>subset weight</th><th>set in subset</th><th>representation by number</th></tr>
 *   <tr><td>0.0</td><td>{}</td><td>0</td></tr>
 *   <tr><td>0.1</td><td>{2}</td><td>1</td></tr>
 *   <tr><td>0.4</td><td>{5}</td><td>2</td></tr>
 *   <tr><td>0.5</td><td>{2,5}</td><td>3</td></tr>
 *   <tr><td>0.2</td><td>{10}</td><td>4</td></tr>
 *   <tr><td>0.3</td><td>{2,10}</td><td>5</td></tr>
 *   <tr><td>0.6</td><td>{5,10}</td><td>6</td></tr>
 *   <tr><td>0.7</td><td>{2,5,10}</td><td>7</td></tr>
 * </table>
 * 
 */
public class WeighedSet {

  /**
   * Tolerance for treating two subset weights as equal, used by both compareTo and dist of Exact.
   */
  private static final double SMALL_VALUE = 1.0E-9;

  /**
   * Sorted together with weights so that idents[i] stays the ident whose weight is weights[i].
   */
  private int[] idents;
  private double[] weights;

  // number of elements will be used 
  private int numberOfElements;

  private double constant;
  private double divider;
  /**
   * Ascending by weight; each entry groups every subset whose weight lies within SMALL_VALUE of
   * it.
   */
  private Exact[] exactWeights;

  /**
   * {@link OrderedMetricable} class to store information of identical weights.
   * This class stores the weight of subsets and {@link List} to all subsets of elements of set
   * with the same weight.
   *
   */
  public static class Exact implements OrderedMetricable<Exact> {
    private double weight;
    private List<int[]> subsets = new ArrayList<int[]>();

    private Exact(double weight, int[] subsetIdents) {
      this.weight = weight;
      this.subsets.add(subsetIdents);
    }
    public double getWeight() { return weight; }
    public List<int[]> getSubsets() { return subsets; }

    @Override
    public int compareTo(Exact exactSubset) {
      if (exactSubset != null) {
        // Weights within SMALL_VALUE of each other compare as 0, so nearly equal weights merge.
        double diff = this.weight - exactSubset.weight;
        if (Math.abs(diff) <= SMALL_VALUE) {
          return 0;
        }
        return (int) Math.signum(diff);
      } else {
        return 1;
      }
    }

    @Override
    public double dist(Exact equalCriterionTarget) {
      if (equalCriterionTarget != null) {
        double dist = Math.abs(this.weight - equalCriterionTarget.weight);
        if (dist <= SMALL_VALUE) {
          return 0.0;
        } else {
          return dist;
        }
      } else {
        // big number
        return Integer.MAX_VALUE;
      }
    }

    /*
     * Method to add subset to the array of the same weight
     */
    private void addSubset(int[] subsetIdents) {
      this.subsets.add(subsetIdents);
    }
  }

  /**
   * Constructor with two parameters {@code idents} and {@code weights}
   * {@code constant} is set to 0.0 and {@code divider} is set to 1.0
   * @param idents
   * @param weights
   */
  public WeighedSet(int[] idents, double[] weights) {
    this(idents, weights, 0.0);
  }

  /**
   * Constructor with one additional parameter {@code constant}, then weight of subset becomes:
   * <pre>
   *  weight = ( weight + constant ) / 1.0
   * </pre> 
   * @param idents
   * @param weights
   * @param constant
   */
  public WeighedSet(int[] idents, double[] weights, double constant) {
    this(idents, weights, constant, 1.0);
  }

  /**
   * Main constructor with four parameters:
   * <pre>
   * weight = ( weight + constant ) / divider.
   * </pre>
   * <ul>
   * <li>{@code idents} are representing identifiers of different entities.
   * So, they all must have different identifier.</li>
   * <li> {@code constant} allows to shift weight from zero up to constant</li>
   * <li> {@code divider} allows to scale weight from minimal up to 1.0 (if power set of {@code weights} we have)</li>
   * <li> all values in array {@code weights} are considered as positive.</li>
   * </ul>
   * @param idents
   * @param weights
   * @param constant
   * @param divider
   */
  public WeighedSet(int[] idents, double[] weights, double constant, double divider) {
    // Constraints: non-null arrays of equal, nonzero length, at most 30 elements so that 1 << n
    // fits in a positive int, and positive distinct idents.
    if (idents == null) {
      throw new IllegalArgumentException("parameter idents must not be null");
    }
    if (weights == null) {
      throw new IllegalArgumentException("parameter weights must not be null");
    }
    if (idents.length != weights.length) {
      throw new IllegalArgumentException("arrays idents and weights have different length");
    }
    if (idents.length == 0) {
      throw new IllegalArgumentException("array idents has length 0");
    }
    if (idents.length > 30) {
      throw new IllegalArgumentException("array idents too big, "+idents.length+", no more than 30 allowed");
    }
    checkAllIdentsAreDifferent(idents);

    // Must run before buildPossibleExactWeights, which reads the sorted idents and weights.
    copyAndIncreaseByWeights(idents, weights);

    numberOfElements = idents.length;
    this.constant = constant;
    this.divider = divider;
    // Enumerates all 2^n subsets, so cost grows as 2^n; with n = 30 that is about a billion
    // subsets.
    buildPossibleExactWeights();
  }

  public Exact[] getAllExactWeights() {
    return exactWeights;
  }

  public int getNumberOfExactWeights() {
    return exactWeights.length;
  }

  public Exact getClosestExactWeight(double weight) {
    int indexOfClosest = getIndexOfClosestExactWeight(weight); 
    return exactWeights[indexOfClosest];
  }

  public int getIndexOfClosestExactWeight(double weight) {
    // The probe has an empty subset list; only its weight takes part in the search.
    return Search.closest(exactWeights, new Exact(weight, new int[0]));
  }

  /*
   * Method to fill the member array {@code exactWeights} with all subsets
   */
  private void buildPossibleExactWeights() {
    List<Exact> lstExactWeights = new ArrayList<Exact>(128);

    // For n = 3 this is 8, covering bit patterns 0 (empty set) through 7 (all elements).
    int numberOfSubsets = 1 << numberOfElements; // 2 in numberOfElements power
    for (int i = 0; i < numberOfSubsets; i++) {
      int[] subset = getSubset(i);
      // The weight is computed from indexes before they are overwritten by idents below.
      double weight = getWeight(subset);
      // replace indexes by identifiers
      for (int j = 0; j < subset.length; j++) {
        subset[j] = idents[subset[j]];
      }
      // Idents within one subset are kept in ascending order.
      Sort.qsort(subset);

      // we add the weight in {@code lstExactWeights} if it is absent yet
      Exact exactWeight = new Exact(weight, subset);
      // Insertion point keeps the list sorted by weight; -1 means the new weight is below every
      // stored one and goes to position 0.
      int index = Search.leftNearest(lstExactWeights, exactWeight);
      // Only the left neighbour is checked for equality, relying on compareTo's tolerance.
      if (index != -1 && exactWeight.compareTo(lstExactWeights.get(index)) == 0) {
        // add to existing to array of {Exact} subsets
        lstExactWeights.get(index).addSubset(subset);
      } else {
        lstExactWeights.add(index + 1, exactWeight);
      }

    }

    // convert list to array
    this.exactWeights = lstExactWeights.toArray(new Exact[0]);
  }

  /*
   * Create a copy of given array {@code idents}, then sorts it by ascending
   * order of values in array {@code weights}.
   *  
   */
  private void copyAndIncreaseByWeights(int[] idents, double[] weights) {

    this.idents = Arrays.copyOf(idents, idents.length);
    this.weights = Arrays.copyOf(weights, weights.length);

    Sort sort = new Sort(this.weights);
    // Reorders idents in step with the weight sort, so bit i of a subset number refers to the i-th
    // smallest weight.
    this.idents = sort.doSort(this.idents);
  }

  /*
   * Calculates weight according to the formula:
   * <pre>
   * weightOfSubset = (sumOfWeightsInSubset + constant) / divider
   * </pre>
   */
  private double getWeight(int[] subsetAsIndexes) {
    // Starting from constant means the empty subset has weight constant / divider, e.g. 0.0 with
    // the defaults.
    double weight = constant;
    for (int i = 0; i < subsetAsIndexes.length; i++) {
      weight += weights[subsetAsIndexes[i]];
    }
    return weight/divider;
  }

  /*
   * seqNumber:
   *  int and bit string representation of involved weights
   *  i-th element is involved if i-th bit in {@code seqNumber} is set
   *  example:
   *   14 = 00 ... 01110 = ( 1, 2, 3 )
   */
  private int[] getSubset(int seqNumber) {
    // Counted first so the array can be sized exactly; an empty subset returns an empty array.
    int subsetLength = getSubsetLength(seqNumber);
    int[] subset = new int[subsetLength];
    if (subsetLength == 0) {
      return subset;
    }

    int next = 0;
    for (int i = 0; i < numberOfElements; i++) {
      if ((seqNumber & 1) != 0) {
        // Stores the element index, not the ident; callers map it to idents afterwards.
        subset[next++] = i;
        if (next == subsetLength) {
          // we fill subsetLength elements
          break;
        }
      }
      seqNumber = seqNumber >> 1;
    }
    Sort.qsort(subset);
    return subset;
  }

  /*
   * counts how many elements are in this subset
   */
  private int getSubsetLength(int seqNumber) {
    int length = 0;
    for (int i = 0; i < numberOfElements; i++) {
      if ((seqNumber & 1) != 0) {
        length++;
      }
      seqNumber = seqNumber >> 1;
    }
    return length;
  }

  /*
   * if idents have identical elements, 0 or negative numbers then method throws exception
   */
  private void checkAllIdentsAreDifferent(int[] idents) {
    // sort, then compare elements side by side

    int[] sortedIdents = Arrays.copyOf(idents, idents.length);
    Sort.qsort(sortedIdents);

    // After sorting, checking the first element covers all of them for zero or negative values.
    if (sortedIdents[0] <= 0) {
      throw new IllegalArgumentException("array idents contains 0 or negative numbers");
    }
    for (int i = 1; i < sortedIdents.length; i++) {
      if (sortedIdents[i-1] == sortedIdents[i]) {
        throw new IllegalArgumentException("array idents contains identical elements");
      }
    }
  }

  private void checkAllWeightsArePositive(double[] weights) {
    for (int i = 0; i < weights.length; i++) {
      if (weights[i] <= 0.0) {
        throw new IllegalArgumentException("array weights contains 0 or negative numbers");
      }
    }
  }

}
