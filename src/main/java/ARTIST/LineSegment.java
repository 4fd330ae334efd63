package ARTIST;

/**
 * Straight line y = a + b*x, as fitted by least squares in TraceInflectionPoint.
 */
class LineSegment {
    private double a;
    private double b;

    /**
     * a is the value at x = 0; b is the change of y per unit of x.
     */
    public void set(double a, double b) {
        this.a = a;
        this.b = b;
    }

    public double getA() {
        return a;
    }

    public double getB() {
        return b;
    }
}
