/*
 * Holds a square matrix of doubles with 1-based (row, col) access and in-place operations that
 * return this so calls can chain. Values live in a dim-by-dim array stored transposed: entry (row,
 * col) sits at elements[col-1][row-1], so replaceRow, replaceCol and delRowCol swap row and column
 * when they call their helpers. Public methods check arguments, then hand the raw array to private
 * helpers that size themselves from the array length. The determinant is a recursive cofactor
 * expansion built on delRowCol, which returns a new smaller array.
 */
package General;

public class SMatrix {
  private int dim = -1;
  private double[][] elements = null;

  public SMatrix(int dim) {
    if (dim <= 0)
      throw new IllegalArgumentException("SMatrix constructor: illegal dimension!");
    this.elements = new double[dim][dim];
    // Runs before dim is set; this works because fill loops over the array length, not dim.
    zero();
    this.dim = dim;
  }
  /**
   * The array becomes the storage itself, not a copy, so later changes on either side show in
   * both; get(r, c) reads rows[c-1][r-1].
   */
  public SMatrix(double[][] rows) {
    if (rows == null)
      throw new IllegalArgumentException("SMatrix constructor: null argument!");
    this.dim = rows.length;
    if (this.dim == 0)
      throw new IllegalArgumentException("SMatrix constructor: zero length array!");
    for (int i = 0; i < this.dim; i++)
      if (rows[i] == null || rows[i].length != this.dim)
        throw new IllegalArgumentException("SMatrix constructor: matix is not square!");
    this.elements = rows;
  }

  public int getDim() {
    return this.dim;
  }

  public double get(int row, int col) {
    return elements[col - 1][row - 1];
  }
  public void set(double value, int row, int col) {
    elements[col - 1][row - 1] = value;
  }


  public void zero() {
    fill(0);
  }

  public SMatrix fill(double value) {
    fill(value, this.elements);
    return this;
  }

  public SMatrix scalar(double lambda) {
    scalar(this.elements, lambda);
    return this;
  }

  /**
   * Adds A into this matrix in place; A is left unchanged.
   */
  public SMatrix add(SMatrix A) {
    if (A.getDim() != this.dim)
      throw new IllegalArgumentException("SMatrix.add: different dimensions!");
    add(this.elements, A.elements);
    return this;
  }

  public SMatrix transpose() {
    transpose(this.elements);
    return this;
  }

  /**
   * Public rows are inner-array columns, hence the column helper; only the first dim values of
   * newRow are used.
   */
  public SMatrix replaceRow(int row, double[] newRow) {
    if (row < 1 || row > this.dim)
      throw new IllegalArgumentException("SMatrix.replaceRow: illegal row (should be 1 to dim)!");
    if (newRow == null || newRow.length < this.dim)
      throw new IllegalArgumentException("SMatrix.replaceRow: illegal array argument!");
    replaceCol(this.elements, row - 1, newRow);
    return this;
  }
  public SMatrix replaceCol(int col, double[] newCol) {
    if (col < 1 || col > this.dim)
      throw new IllegalArgumentException("SMatrix.replaceCol: illegal column (should be 1 to dim)!");
    if (newCol == null || newCol.length < this.dim)
      throw new IllegalArgumentException("SMatrix.replaceCol: illegal array argument!");
    replaceRow(this.elements, col - 1, newCol);
    return this;
  }


  public double det() {
    return det(this);
  }

  public SMatrix delRowCol(int row, int col) {
    return delRowCol(this, row, col);
  }

  /**
   * Copies T into this matrix with no dimension check; T must be at least as large.
   */
  public void copy(SMatrix T) {
    copy(this.elements, T.elements);
  }

  public static double det(SMatrix A) {
    return det(A.elements);
  }
  public static SMatrix delRowCol(SMatrix A, int row, int col) {
    int dim = A.getDim();
    if (dim == 1) throw new IllegalArgumentException("SMatrix.delColRow: dimesion of matix is 1!");
    if (!checkRowCol(dim, row, col))
      throw new IllegalArgumentException("SMatrix.delColRow: row and col should be from 1 to dim!");
    // Indices are swapped to match the transposed storage; the result is a new matrix and A is
    // unchanged.
    return new SMatrix(delRowCol(A.elements, col - 1, row - 1));
  }

  public static void copy(SMatrix F, SMatrix T) {
    copy(F.elements, T.elements);
  }


  /**
   * Laplace expansion along the first stored row, so time grows factorially with size. For
   * [[a,b],[c,d]]: i=0 gives a*d, i=1 gives -b*c, total a*d-b*c.
   */
  private static double det(double[][] matrix) {
    int size = matrix.length;
    double det = 0;
    if (size > 1) {
      for (int i = 0, sign = 1; i < size; i++) {
        det += matrix[0][i] * sign * det(delRowCol(matrix, 0, i));
        sign *= -1;
      }
    }
    else {
      det = matrix[0][0];
    }
    return det;
  }
  /**
   * Builds a (size-1)-square copy skipping one row and one column; for size 3 with row 0 and col
   * 1, row 1 {d,e,f} becomes {d,f}.
   */
  private static double[][] delRowCol(double[][] matrix, int row, int col) {
    double[][] newMatrix = null;
    int size = matrix.length;
    newMatrix = new double[size-1][size-1];
    // newJ resets to 0 at each outer step so each kept row fills its new row from the start.
    for (int i = 0, newI = 0, newJ = 0; i < size; i++, newJ = 0)
      if (i!=row) {
        for (int j = 0; j < size; j++)
          if (j!=col) {
            newMatrix[newI][newJ] = matrix[i][j];
            newJ++;
          }
        newI++;
      }
    return newMatrix;
  }
  private static void copy(double[][] from, double[][] to) {
    int size = from.length;
    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++)
        to[i][j] = from[i][j];
  }
  private void fill(double value, double[][] matrix) {
    int size = matrix.length;
    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++)
        matrix[i][j] = value;
  }
  private static double[][] scalar(double[][] matrix, double lambda) {
    int size = matrix.length;
    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++)
        matrix[i][j] *= lambda;
    return matrix;
  }
  private static double[][] add(double[][] matrix, double[][] other) {
    int size = matrix.length;
    for (int i = 0; i < size; i++)
      for (int j = 0; j < size; j++)
        matrix[i][j] += other[i][j];
    return matrix;
  }
  /**
   * Swaps each element below the diagonal with its mirror once; starting j below i keeps pairs
   * from being swapped back.
   */
  private static double[][] transpose(double[][] matrix) {
    int size = matrix.length;
    for (int i = 1; i < size; i++)
      for (int j = 0; j < i; j++) {
        double tmp = matrix[j][i];
        matrix[j][i] = matrix[i][j];
        matrix[i][j] = tmp;
      }
    return matrix;
  }
  private static double[][] replaceRow(double[][] matrix, int row, double[] newRow) {
    // Copies exactly matrix.length values, so newRow may be longer but not shorter.
    System.arraycopy(newRow, 0, matrix[row], 0, matrix.length);
    return matrix;
  }
  private static double[][] replaceCol(double[][] matrix, int col, double[] newCol) {
    int size = matrix.length;
    for (int i = 0; i < size; i++)
      matrix[i][col] = newCol[i];
    return matrix;
  }
  private static boolean checkRowCol(int dim, int row, int col) {
    if (col < 1 || col > dim) return false;
    if (row < 1 || row > dim) return false;
    return true;
  }


}
