/*
 * Complex number whose real part is read and written through the inherited getX/setX and whose
 * imaginary part goes through getY/setY. multiply and conjugate change this object and return it,
 * while getConjugated and the static multiply work on a copy.
 */
package General;

public class Complex extends R2
{
	
	//---------Constructor---------------
	public Complex()
	{
	}

	public Complex(Complex c)
	{
		this(c.getRe(), c.getIm());
	}
	
	public Complex(double re, double im)
	{
		super(re, im);
	}
		
	//--------Methods----------------------		
	public double getRe()
	{
            return getX();
	}

	public void setRe(double re)
	{
            setX(re);
	}
	
	public double getIm()
	{
            return getY();
	}

	public void setIm(double im)
	{
            setY(im);
	}
	
	public double getModulus()
	{
            return length();
	}
	
	public double abs()
	{
            return length();
	}
	
	public double getPhase()
	{
            return phaseAngle();		
	}
	
	/**
	 * Example: (1+2i) times (3+4i) gives re = 3 − 8 = −5 and im = 4 + 6 = 10, so this becomes
	 * −5+10i.
	 */
	public Complex multiply(Complex c)
	{
		double re = getRe(), im = getIm();
		setTo(re * c.getRe() - im * c.getIm(), re * c.getIm() + im * c.getRe());
		return this;
	}

	public Complex conjugate()
	{
		setIm(-getIm());
		
		return this;
	}

	public Complex getConjugated()
	{
		return new Complex(this).conjugate();
	}

	public static Complex multiply(Complex c1, Complex c2)
	{
		return new Complex(c1).multiply(c2);
	}
}
