package General;

import Jama.Matrix;

/**
 * This class performs a least squares fit to a polynomial equation of a given order, it does not
 * provide any extra functionality.
 */
public class LeastSquaresFit {

	/** index for the number of incoming points */
    private int m;
    /** index for the order of the polynomial equation */
    private int k;
    /** incoming x values */
    private double[] dX;
    /** incoming y values */
    private double[] dY;
    /** Matrix of coefficients */
    private Matrix mC;
    /** Correlation coefficient */
    private double dR;

    /** Fitted y values */
    private double[] dYpre;

    /** Array of the powers of the x values */
    private double[][] dCols;
    /** Array of y values */
    private double[][] dRow;

    /** Matrix of the x values */
    private Matrix mA;
    /** Least squares (A transpose a) matrix */
    private Matrix mAl;
    /** Matrix of the y values */
    private Matrix mY;

	/** Empty constructor. */
	public LeastSquaresFit() {
		
	}

	/**
	 * Constructor accepting the number of points and the maximum order
	 * 
	 * @param numberOfPoints
	 *            number of incoming points
	 * @param polyOrder
	 *            order of the polynomial (for a linear equation use order=1)
	 */
	public LeastSquaresFit(int numberOfPoints, int polyOrder) {
        setup(numberOfPoints, polyOrder);
    }

    /**
     * The setup function prepares the class for use.
     *
     * @param numberOfPoints number of incoming points
     * @param polyOrder order of the polynomial
     */
    public void setup(int numberOfPoints, int polyOrder){
        m     = numberOfPoints;
        k     = polyOrder;
        // Each row holds x^0..x^k, so the design matrix has k+1 columns; order 1 gives two
        // coefficients, intercept and slope.
        dCols = new double[m][k+1];
        dRow  = new double[m][1];
        dYpre = new double[m];
    }

    /**
     * Gives the fit a list of values.
     *
     * @param xValues x values
     * @param yValues y values
     */
    public void fit(double[] xValues, double[] yValues){
        dX = xValues;
        dY = yValues;
        // Only the first m values are read, so both arrays must hold at least the m points given
        // to setup; a shorter array throws.
        for(int i=0; i<m; i++){
            for(int j=0; j<k+1; j++){
                dCols[i][j] = Math.pow(xValues[i], j);
            }
            dRow[i][0]     = yValues[i];
        }

        mA  = new Matrix(dCols, m, k+1);
        mY  = new Matrix(dRow, m, 1);

        mAl = mA.transpose().times(mA);
        // Normal equations: C = (A^T A)^-1 A^T Y. If A^T A is singular, as with fewer distinct x
        // values than k+1, the inverse fails.
        mC  = (mAl.inverse().times(mA.transpose())).times(mY);
    }


    /**
     * Gives the value of a coefficient in the equation.
     * For example: Y = A + Bx + Cx^2 + ... + Xx^n.  order=1 will
     * give the value of B.
     *
     * @param order order of the coefficient
     *
     * @return the coefficient, or NaN if the order is higher than the fit's order
     */
    public double coefficient(int order){
        double value = Double.NaN;
        if(order <= k) value = mC.get(order, 0);
        return value;
    }

    /**
     * Gives the calculated y-value for the given
     * x-value
     *
     * @param xValue x value
     * @return yValue
     */
    public double getValue(double xValue){
        double yValue = 0;
        for(int j=0; j<k+1; j++){
            // Sums C0 + C1*x + C2*x^2 ...; with C = {1, 2} and x = 3 this gives 7. Coefficients
            // rounded by equation() are the ones used afterwards.
            yValue += mC.get(j, 0) * Math.pow(xValue, j);
        }
        return yValue;
    }

    /**
     * Gives the correlation coefficient of the fit.
     *
     * @return String dR, or " -- " if it is above 1
     */
    public String correlation(){
        String sR;
        
        for(int i=0; i<m; i++){
            dYpre[i] = mC.get(0,0);
            for(int j=1; j<k+1; j++){
                dYpre[i] += mC.get(j, 0) * Math.pow(dX[i], j);
            }
        }

        // Each term is divided by m before summing; {2, 4} with m = 2 gives 1 + 2 = 3.
        double dMean = dY[0] / m;
        for(int i=1; i<m; i++){
            dMean += dY[i] / m;
        }

        double dVarUnexplained = Math.pow( (dY[0] - dYpre[0] ), 2);
        double dVarTotal       = Math.pow( (dY[0] - dMean ), 2);

        for(int i=1; i<m; i++){
            dVarUnexplained += Math.pow( (dY[i] - dYpre[i] ), 2);
            dVarTotal       += Math.pow( (dY[i] - dMean ), 2);
        }

        // R = sqrt(1 - SSres/SStot). If all y values are equal, SStot is zero and the result is
        // NaN or infinite.
        dR = Math.sqrt(1 - (dVarUnexplained / dVarTotal));
        // Rounds to four decimals, so 0.987654 becomes 0.9877.
        dR = Math.round(dR*10000) / 10000.0;

        sR = "" + dR;
        if(dR > 1) sR = " -- ";
      
        return sR;
    }

    /**
     * Gives the formatted equation.  Rounds the stored
     * coefficients to two decimals.
     *
     * @return formatted string of the equation
     */
    public String equation(){
        String equation = new String();
        
        for(int i=0; i<k+1; i++){
            double dz = Math.round(100*mC.get(i,0))/100.0;
            // Overwrites the stored coefficients, so later getValue and correlation calls use the
            // two-decimal values.
            mC.set(i, 0, dz);
        }
        
        // Reads index 1 unconditionally, so an order 0 fit throws here.
        equation = "Y = " + mC.get(0,0) + " + " + mC.get(1,0) + " X";

        for(int j=2; j<k+1; j++){
            equation += " + " + mC.get(j,0) + " X^" + j;
        }

        return equation;
    }

}
