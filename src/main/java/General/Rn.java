/*
 * A vector of n doubles whose dimension is fixed when it is built. Instance methods change the
 * vector in place and return this, so calls can be chained. The static forms first copy an
 * argument with the copy constructor and leave their inputs unchanged. Methods that combine two
 * vectors check that the dimensions match.
 */
package General;

import java.io.Serializable;
import java.util.Arrays;

public class Rn implements Serializable, Cloneable {
    
      
//--- Constants ---------------------------------------------------------------

private static final long serialVersionUID = 1;


//--- Instance variables ------------------------------------------------------

private final int dim;
private double x[];


//--- Constructors ------------------------------------------------------------

public Rn (
    double... x
) {

    if (x == null) {
        throw new IllegalArgumentException ("x is null");
    }
    
    if (x.length == 0) {
        throw new IllegalArgumentException ("x.length == 0");
    }
    
    // The varargs array is kept without copying, so later writes to the caller's array change this
    // vector.
    this.x = x;
    dim = x.length;
    
} // Rn


public Rn (Rn v) {
    
    if (v == null) {
        throw new IllegalArgumentException ("v is null");
    }
    
    dim = v.dim;
    // The copy constructor clones the array, so the copy and the original change independently.
    x = v.x.clone();
    
} // Rn


/**
 * Euclidean distance, the length of the difference. For example, (0,0) to (3,4) gives 5.
 */
protected double distance (Rn v) {return subtract (this, v).length();}


//--- Public methods ----------------------------------------------------------

@Override
public Object clone() {    
     try {
         Rn copy = (Rn) super.clone();
         // super.clone alone would share the array, so it is cloned as well.
         copy.x = x.clone();
         return copy;
     } catch (CloneNotSupportedException ex) {
         throw new RuntimeException (ex);
     }
} // clone


@Override
public boolean equals (Object obj) {
    
    if (this == obj) return true;
    // Compares every component with Arrays.equals, so vectors of different dimension are never
    // equal.
    if (obj instanceof Rn) return Arrays.equals (x, ((Rn)obj).x);
    
    return false;
    
} // equals


@Override
public int hashCode () {

    // The component hashes are summed, so vectors holding the same values in a different order,
    // like (1,2) and (2,1), hash alike.
    int hashcode = Double.hashCode(x[0]);
    for (int i=1; i < dim; i++) hashcode += Double.hashCode(x[i]);
    
    return hashcode;
    
} // hashCode


@Override
public String toString () {

    StringBuilder sb = new StringBuilder (64);
    
    // Output looks like "(1.0,2.0)".
    sb.append("(").append(x[0]);
    for (int i=1; i < dim; i++) sb.append(",").append(x[i]);
    sb.append(")");
    
    return sb.toString();
    
} // toString


public boolean isZero () {
    
    for (int i=0; i < dim; i++) if (x[i] != 0) return false;
    return true;
    
} // isZero


/**
 * Only the array's own bounds check guards n, in both get and set.
 */
public double get (int n) {return x[n];}


public void set (int n, double value) {x[n] = value;}


/**
 * Copies the values into the existing array, so the dimension cannot change and the caller's array
 * is not kept.
 */
public Rn setTo (double... x) {

    if (x == null) {
        throw new IllegalArgumentException ("x == null");
    }
    
    if (x.length != dim) {
        throw new IllegalArgumentException ("x.length != dim");
    }
    
    System.arraycopy (x, 0, this.x, 0, dim);
    
    return this;
    
} // setTo


//--- Calculate methods -------------------------------------------------------

public Rn inverse () {
    
    for (int i = 0; i < dim; i++) x[i] = -x[i];
    return this;
    
} // inverse


public static Rn inverse (Rn v) {return new Rn (v).inverse();}


public Rn add (Rn vector) {

    if (vector == null) {
        throw new IllegalArgumentException ("vector == null");
    }
    
    if (vector.dim != dim) {
        throw new IllegalArgumentException ("vector.dim != dim");
    }
    
    for (int i = 0; i < dim; i++) x[i] += vector.get(i);
    
    return this;
    
} // add


public static Rn add (Rn vector1, Rn vector2) {
    return new Rn (vector1).add (vector2);
}


public Rn scalar (double factor) {
    
    for (int i = 0; i < dim; i++) x[i] *= factor;
    
    return this;
    
} // scalar


public static Rn scalar (double factor, Rn vector) {
    return new Rn (vector).scalar (factor);
}


/**
 * The argument is copied before it is negated, so it is left unchanged while this becomes this
 * minus vector.
 */
public Rn subtract (Rn vector) {return add (new Rn(vector).inverse());}


public static Rn subtract (Rn vector1, Rn vector2) {    
    // Returns a new vector equal to vector1 minus vector2, and neither input changes.
    return new Rn (vector2).inverse().add (vector1);
}


public Rn shift (Rn vector) {return add (vector);}


public Rn shiftAlongAxis (int n, double shiftValue) {
    
    if (n < 0 || n >= dim) {
        throw new IllegalArgumentException (
            "n < 0 || n >= dim, n=" + n
        );
    }
    
    x[n] += shiftValue;    
    
    return this;
    
} // shiftAlongAxis
    

public double length () {

    double length = x[0] * x[0];
    for (int i = 1; i < dim; i++) length += x[i] * x[i];
    
    return Math.sqrt (length);
    
} // length


public double getRadius () {return length();}    


/**
 * A zero vector is left as it is instead of being divided by zero.
 */
public Rn normalize () {
    
    double len = length();    
    if (len > 0) scalar (1 / len);    
    
    return this;
    
} // normalize


public static Rn normalize (Rn vector) {return new Rn (vector).normalize();}


public double betweenAngle (Rn vector) {

    if (vector == null) {
        throw new IllegalArgumentException ("vector == null");
    }
    if (vector.dim != dim) {
        throw new IllegalArgumentException ("vector.dim != dim");
    }
    
    // The angle is in radians in [0, π], and NaN if either vector has zero length. Rounding can
    // push the cosine just past ±1, where acos would give NaN, so it is clamped first. For
    // example, (1,0) and (0,1) give cos 0, so π/2.
    double angle = Double.NaN;
    double lengthProduct = length() * vector.length();
    
    if (lengthProduct != 0.0) {

        double cos = scalarProduct (vector) / lengthProduct;
        if (cos > 1.0) cos = 1.0;
        else
        if (cos < -1.0) cos = -1.0;

        angle = Math.acos (cos);
    }
    
    return angle;
    
} // betweenAngle


public double dotProduct (Rn vector) {return scalarProduct (vector);}
public static double dotProduct (Rn v1, Rn v2) {return scalarProduct (v1, v2);}

public double scalarProduct (Rn vector) {return scalarProduct (this, vector);}

    
public static double scalarProduct (Rn vector1, Rn vector2) {
        
    if (vector1 == null) {
        throw new IllegalArgumentException ("vector1 == null");
    }    
    if (vector2 == null) {
        throw new IllegalArgumentException ("vector2 == null");
    }
    if (vector1.dim != vector2.dim) {
        throw new IllegalArgumentException ("vector1.dim != vector2.dim");
    }

    // Starting from component 0 relies on the dimension being at least 1, which the constructors
    // enforce.
    double dotProduct = vector1.x[0] * vector2.x[0];

    for (int i = 1; i < vector1.dim; i++) {
        dotProduct += vector1.x[i] * vector2.x[i];
    }

    return dotProduct;
    
} // scalarProduct


public Rn applyLinearOperator (double a[][]) {
        
    if (a == null) {
        throw new IllegalArgumentException ("a == null");
    }
    
    if (a.length != dim) {
        throw new IllegalArgumentException ("a.length != dim");
    }
    
    // Computes x = A·x row by row. The old values are copied first because x[i] is overwritten
    // while later rows still need the original components. For example, [[0,-1],[1,0]] turns (1,0)
    // into (0,1).
    double tempX[] = x.clone();
    
    for (int i = 0; i < dim; i++) {
        
        if (a[i] == null) {
            throw new IllegalArgumentException (
                "a["+i+"] == null"
            );
        }
        
        if (a[i].length != dim) {
            throw new IllegalArgumentException (
                "a["+i+"].length != dim"
            );
        }
        
        x[i] = 0.0;
        for (int j = 0; j < dim; j++) x[i] += a[i][j] * tempX[j];
    }
    
    return this;
    
} // applyLinearOperator
        

/**
 * The largest distance over all pairs i < j, which is 0 for fewer than two points.
 */
public static double diameter (Rn points[]) {

    double diameter = 0, dist;
    int numberOfPoints = points.length;

    for (int i = 0; i < numberOfPoints-1; i++) {
        for (int j = i+1; j < numberOfPoints; j++) {            
            if ((dist=points[i].distance (points[j]))>diameter) diameter=dist;
        }
    }

    return diameter;
    
} // diameter


//-----------------------------------------------------------------------------
} // Rn
