package Recognizer;

import General.R2;

/**   implements recognizer dot.
 *    Like any other point on xy it has also got weight */

public class Dot extends R2
 { // Data members
   private double weight;   
   //>>>>>>>>>>>>>>>>>>>Constructors
   public Dot (double x, double y, double weight)
    { super(x, y); this.weight = weight; }
   /**
    * Only the coordinates of r are taken, not r itself.
    */
   public Dot (R2 r, double weight)
     { super(r.getX(), r.getY()); this.weight = weight; }
   /**
    * A default dot lies at the origin with zero weight.
    */
   public Dot ()
    { this(0.0, 0.0, 0.0); }
   //>>>>>>>>>>>>>>>>>>>Methods
   public double getWeight () { return (weight); }
   public void setWeight (double weight)  { this.weight = weight; }
 }
