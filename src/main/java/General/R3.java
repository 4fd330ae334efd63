package General;

import edu.zenvero.ssl.common.Metricable;

public class R3 extends Rn implements Metricable<R3>{
	private static final long serialVersionUID = 957152309872389757L;

	public R3() {
		this(0, 0, 0);
	}

	/**Constructor*/
	public R3(R3 point) {
		this(point.getX(), point.getY(), point.getZ());
	}
	/**Constructor*/
	public R3(double[] coords) {
		// The array is checked once for each coordinate, so a null or wrong length throws before
		// super runs.
		super(checkCoords(coords)[0], checkCoords(coords)[1], checkCoords(coords)[2]);
	}
	
	private static double[] checkCoords(double[] coords){
		if (coords == null) throw new IllegalArgumentException("coords is null");
		if (coords.length != 3) throw new IllegalArgumentException("coords.length != 3, is "+coords.length);
		return coords;
	}

	/**Constructor*/
	public R3(double x, double y, double z){
		super(x, y, z);
	}

	@Override
	public double dist(R3 point){
		return subtract(this, point).length();
	}

	public double getX() {
		return get(0);
	}

	public void setX(double x){
		set(0, x);
	}
	
	public double getY(){
		return get(1);
	}
	
	public void setY(double y){
		set(1, y);
	}

	public double getZ(){
		return get(2);
	}

	public void setZ(double z){
		set(2, z);
	}

	/**
	 * Set all coordinates as in input vector
	 * @return this*/
	public R3 setTo(R3 p){
		setTo(p.getX(), p.getY(), p.getZ());
		return this;
	}

	public R3 setTo(double x, double y, double z){
		super.setTo(x, y, z);
		return this;
	}
	
	@Override
	public R3 inverse() {
		super.inverse();
		return this;
	}

	public static R3 inverse(R3 v) {
		return new R3(v).inverse();
	}

	public R3 add(R3 vector){
		super.add(vector);
		return this;
	}

	public static R3 add(R3 vector1, R3 vector2){
		return new R3(vector1).add(vector2);
	}

	@Override
	public R3 scalar(double factor){
		super.scalar(factor);
		return this;
	}


	public static R3 scalar(double factor, R3 vector){
		return new R3(vector).scalar(factor);
	}

	/**Shortcut: return add(-v) */
	public R3 subtract(R3 v){
		R3 inversed = new R3(v).inverse();
		return add(inversed);
	}

	public static R3 subtract(R3 vector1, R3 vector2){
		// The result is a new object, and neither argument is changed.
		return new R3(vector2).inverse().add(vector1);
	}


	/**Shift by vector*/
	public R3 shift(R3 vector){
		return add(vector);
	}

	public R3 shiftX(double shiftValue){
		shiftAlongAxis(0, shiftValue);
		return this;
	}

	public R3 shiftY(double shiftValue){
		shiftAlongAxis(1, shiftValue);
		return this;
	}

	public R3 shiftZ(double shiftValue){
		shiftAlongAxis(2, shiftValue);
		return this;
	}

	public double getAzimuth() {
		return R2.phaseAngle(getX(), getY());//[0, 2Pi)
	}

	public double getPolar(){
		// The zero vector has no direction, so NaN is returned.
		if (length() > 0) return Math.acos(getZ() / length()); else return Double.NaN;
	}

	/**Return this in R3, where azimuth - rotation around Z, polar - rotation from Z*/
	public static R3 sphericalToR3(double radius, double azimuth_rad, double zenith_rad) {//R^3:z=cos(polar)
		double sinZen = Math.sin(zenith_rad);
		double x = radius*sinZen*Math.cos(azimuth_rad),
		y = radius*sinZen*Math.sin(azimuth_rad),
		z = radius*Math.cos(zenith_rad);
		return new R3(x, y, z);
	}
	
	public double[] getSpherical() {
		double radius = length();
		double azimuth_rad = getAzimuth();
		// Unlike getPolar, the zero vector is not guarded here: 0/0 is NaN, so the zenith is NaN.
		double zenith_rad = Math.acos(getZ() / radius);
		return new double[]{radius, azimuth_rad, zenith_rad};
	}
	
	@Override
	public R3 normalize(){
		super.normalize();
		return this;
	}

	public static R3 normalize(R3 vector){
		return new R3(vector).normalize();
	}

	/**
	 * Generate angle between vectors [0;PI]
	 * 0 - if this is zero vector or v is zero vector
	 * */
	public double betweenAngle(R3 v){
		return super.betweenAngle(v);
	}
	
	public double dotProduct(R3 vector) {
		return scalarProduct(vector);
	}
	
	public static double dotProduct(R3 v1, R3 v2){
		return scalarProduct(v1, v2);
	}

	public double scalarProduct(R3 vector){
		return super.scalarProduct(vector);
	}

	public static double scalarProduct(R3 vector1, R3 vector2){
		return vector1.scalarProduct(vector2);
	}

    /**
	 * Sets this vector to its cross product with vector, perpendicular to both, and returns this.
	 * General formula: 
	 * {v1.y*v2.z-v1.z*v2.y;
	 * v1.z*v2.x-v1.x*v2.z
	 * v1.x*v2.y-v1.y*v2.x}
	 * */
	public R3 vecProduct(R3 vector){
		// The old components are saved first, because the setters overwrite X and Y before the Y
		// and Z formulas read them.
		double tempX = getX();
		double tempY = getY();
		double tempZ = getZ();
		setX(tempY * vector.getZ() - tempZ * vector.getY());
		setY(tempZ * vector.getX() - tempX * vector.getZ());
		setZ(tempX * vector.getY() - tempY * vector.getX());
		return this;
	}

	public static R3 vecProduct(R3 v1, R3 v2){
		return new R3(v1).vecProduct(v2);
	}
	
	/**Create linear array operator:
	 * |X1 = a11*X0 + a12*Y0 + a13*Z0|
	 * |Y1 = a21*X0 + a22*Y0 + a23*Z0|
	 * |Z1 = a31*X0 + a32*Y0 + a33*Z0|
	 * depending on parameters; apply operator to this vector and get result as vector.*/
	public R3 applyLinearOperator(
			double a11, double a12, double a13,
			double a21, double a22, double a23,
			double a31, double a32, double a33){
		
		super.applyLinearOperator(new double[][]{{a11, a12, a13},{a21, a22, a23},{a31, a32, a33}});
		return this;
	}
	
}
