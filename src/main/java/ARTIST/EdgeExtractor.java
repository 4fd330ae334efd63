/*
 * Reduces a 2-D grid of integer amplitudes, indexed [x][y], to a sparse set of edge points written
 * into a caller-supplied Dots collection. A caller first supplies axes, grid and output through
 * setInputOutput or setRotateInputOutput, sets algorithm and addSteepEdges, then calls
 * selectEdges, which resets the Dots and fills it. Column scans reduce each run of consecutive
 * nonzero cells along y to one point. The steep-edge mode also scans rows along x and merges both
 * sets.
 */
package ARTIST;

import Recognizer.Dots;

public class EdgeExtractor {

    public static final String FIRST_RANGE = "First range";
    public static final String MAX_AMPLITUDE = "Max within p/width";
    public static final String KEEP_ALL  = "Keep all";

    /**
     * These are the choices for algorithm, which is compared with equals. In the non-steep path,
     * any value other than KEEP_ALL or MAX_AMPLITUDE behaves as FIRST_RANGE.
     */
    public static final String[] edgeExtractors = {FIRST_RANGE, MAX_AMPLITUDE, KEEP_ALL};

    public String algorithm = MAX_AMPLITUDE;
    /**
     * When true and algorithm is not KEEP_ALL, selectEdges_XY merges the column and row scans.
     */
    public boolean addSteepEdges = false;

    /**
     * Only the lengths of the axis arrays are read here. They bound every loop, so data must be at
     * least xPhysUnits.length by yPhysUnits.length.
     */
    private float[] xPhysUnits;
    private float[] yPhysUnits;
    private int[][] data;
    private Dots dots;

    public EdgeExtractor() { }

    /**
     * Stores the references without copying, so later changes the caller makes to data are seen by
     * selectEdges.
     */
    public void setInputOutput(float[] x, float[] y, int[][] data, Dots dots) {
        xPhysUnits = x;
        yPhysUnits = y;
        this.data = data;
        this.dots = dots;
    }

    /**
     * Rotates the grid a quarter turn: the new x axis is the old y axis, the new y axis is the old
     * x axis reversed, and new data[i][j] is old data[xLen-1-j][i]. With xLen 3, new data[i][0]
     * reads old data[2][i]. A fresh array is built, so the caller's grid is left as it was.
     */
    public void setRotateInputOutput(float[] x, float[] y, int[][] data, Dots dots) {
        int xLen = x.length;
        int yLen = y.length;

        xPhysUnits = y;
        yPhysUnits = new float[x.length];
        for (int i = 0; i < x.length; i++)
            yPhysUnits[i] = x[x.length - 1 - i];
        this.data = new int[yLen][xLen];
        for (int i = 0; i < yLen; i++)
            for (int j = 0; j < xLen; j++)
                this.data[i][j] = data[xLen - 1 - j][i];
        this.dots = dots;
    }

    void selectEdges() {
        if (algorithm.equals(KEEP_ALL))
            addOnlyVeryMax(dots);
        else {
            if(!addSteepEdges) {
                if (algorithm.equals(MAX_AMPLITUDE))
                    selectMaxEdges_X(dots);
                else
                    selectFirstEdges_X(dots);
            }
            else selectEdges_XY(dots);
        }
    }

    /**
     * Merges a max-per-run column scan with a row scan. A cell found by either scan keeps its
     * weight, and a cell found by both takes the larger weight. getIndex is a linear search, so
     * the cost grows with grid size times point count.
     */
    private void selectEdges_XY(Dots dots) {
        Dots dots1 = new Dots();
        Dots dots2 = new Dots();
        selectMaxEdges_X(dots1);
        selectEdges_Y(dots2);
        dots.reset();
        for (int i = 0; i < xPhysUnits.length; i++) {
            for (int j = 0; j < yPhysUnits.length; j++) {
                int ind1 = getIndex(dots1, i, j);
                int ind2 = getIndex(dots2, i, j);
                if (ind1 >= 0) {
                    if (ind2 < 0)
                        dots.add(i, j, dots1.getWeight(ind1));
                    else {
                        double weight1 = dots1.getWeight(ind1);
                        double weight2 = dots2.getWeight(ind2);
                        dots.add(i, j, Math.max(weight1, weight2));
                    }
                } else {
                    if (ind2 >= 0)
                        dots.add(i, j, dots2.getWeight(ind2));
                }
            }
        }
    }

    /**
     * Within each column, each run of consecutive nonzero cells yields one point at its largest
     * value, and the strict comparison keeps the first of equal maxima. Values 5, 9, 9, 0, 4 give
     * points at y 1 (weight 9) and y 4 (weight 4).
     */
    private void selectMaxEdges_X(Dots dots) {
        int base;
        float weight = 0;
        dots.reset();
        for (int i = 0; i < xPhysUnits.length; i++) {
            for (int j = 0; j < yPhysUnits.length; j++) {
                if (data[i][j] != 0) {
                    weight = data[i][j];
                    base = j;
                    // The inner loop advances the shared j to the zero that ends the run, so the
                    // outer j++ resumes after that zero.
                    for (j++; j < yPhysUnits.length; j++) {
                        if (data[i][j] != 0) {
                            if (data[i][j] > data[i][base]) {
                                base = j;
                                weight = data[i][j];
                            }
                        } else
                            break;
                    }
                    dots.add(i, base, weight);
                }
            }
        }
    }

    /**
     * Here the pick moves forward within a run only when a later cell exceeds the current pick by
     * at least 15. For values 10, 20, 30 the pick lands on y 2, since 20 is only 10 above 10 but
     * 30 is 20 above.
     */
    private void selectFirstEdges_X(Dots dots) {
        int base;
        float weight = 0;
        dots.reset();
        for (int i = 0; i < xPhysUnits.length; i++) {
            for (int j = 0; j < yPhysUnits.length; j++) {
                if (data[i][j] != 0) {
                    weight = data[i][j];
                    base = j;
                    for (j++; j < yPhysUnits.length; j++) {
                        if (data[i][j] != 0) {
                            if (data[i][j] - data[i][base] >= 15) {
                                base = j;
                                weight = data[i][j];
                            }
                        } else
                            break;
                    }

                    // A pick is kept only when one of its four neighbours, within the bounds
                    // tested here, is nonzero, so isolated single cells are dropped.
                    if(     ((i - 1) > 0                  && data[i-1][base] != 0) ||
                            ((i + 1) < xPhysUnits.length  && data[i+1][base] != 0) ||
                            ((base - 1) > 0               && data[i][base-1] != 0) ||
                            ((base + 1) < yPhysUnits.length  && data[i][base+1] != 0)) {
                        dots.add(i, base, weight);
                    }
                }
            }
        }
    }

    /**
     * This is the row counterpart, scanning from the highest x down. With MAX_AMPLITUDE each run
     * gives its largest value; otherwise it gives the run's highest-x cell.
     */
    private void selectEdges_Y(Dots dots) {
        int base;
        float weight = 0;
        dots.reset();
        for (int j = 0; j < yPhysUnits.length; j++) {
            for (int i = xPhysUnits.length - 1; i >= 0; i--) {
                if (data[i][j] != 0) {
                    weight = data[i][j];
                    base = i;
                    for (i--; i >= 0; i--) {
                        if (data[i][j] != 0) {
                            if (algorithm.equals(MAX_AMPLITUDE) && data[i][j] > data[base][j]) {
                                base = i;
                                weight = data[i][j];
                            }
                        } else
                            break;
                    }
                    dots.add(base, j, weight);
                }
            }
        }
    }

    /**
     * Adds, with weight 1, the largest positive cell of every column and then of every row. Ties
     * keep the first cell found, and a column or row with no positive value adds nothing. A cell
     * that is the maximum of both its column and its row is added once by each pass.
     */
    private void addOnlyVeryMax(Dots dots) {
        int i, j;
        int bestI = 0;
        int bestJ = 0;
        float maxValue = 0;
        dots.reset();
        maxValue = Float.MIN_VALUE;
        for (i = 0; i < xPhysUnits.length; i++) {
            maxValue = 0;
            for (j = 0; j < yPhysUnits.length; j++) {
                if (data[i][j] > maxValue) {
                    maxValue = data[i][j];
                    bestI = i;
                    bestJ = j;
                }
            }
            if (maxValue > 0) {
                dots.add(bestI, bestJ, 1.0);
            }
        }
        for (j = 0; j < yPhysUnits.length; j++) {
            maxValue = 0;
            for (i = 0; i < xPhysUnits.length; i++) {
                if (data[i][j] > maxValue) {
                    maxValue = data[i][j];
                    bestI = i;
                    bestJ = j;
                }
            }
            if (maxValue > 0) {
                dots.add(bestI, bestJ, 1.0);
            }
        }
    }

    /**
     * Adds every nonzero cell with its value divided by the grid maximum; with a maximum of 200, a
     * cell of 50 gets weight 0.25.
     */
    private void setWeightsAsNormalizedValues(Dots dots) {
        int i, j;
        float weight = 0;
        float maxValue = 0;
        dots.reset();
        maxValue = Float.MIN_VALUE;
        for (i = 0; i < xPhysUnits.length; i++) {
            for (j = 0; j < yPhysUnits.length; j++) {
                if (data[i][j] > maxValue)
                    maxValue = data[i][j];
            }
        }
        for (i = 0; i < xPhysUnits.length; i++) {
            for (j = 0; j < yPhysUnits.length; j++) {
                if (data[i][j] != 0) {
                    weight = data[i][j] / maxValue;
                    dots.add(i, j, weight);
                }
            }
        }
    }

    /**
     * Returns the index of the first point at exactly (x, y), or -1 when none matches.
     */
    private int getIndex(Dots dots, double x, double y) {
        int ind = -1;
        for (int i = 0; i < dots.totalNumber(); i++) {
            if (x == dots.getX(i) && y == dots.getY(i)) {
                ind = i;
                break;
            }
        }
        return ind;
    }

}
