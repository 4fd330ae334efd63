package CyvaVo;

/**
 * One piece of the characteristic, valid only for R1 <= h < R2.
 */
class QPSegment  {
// each segment of the QP characteristic  R1 <= h < R2
  public double R1, R2;   // h' mapping range
  public double A, B, C;  // h' = sqrt(A(f-f0)^2+B(f-f0)+C)+E
  public double E;        // normally, E = 0

}
