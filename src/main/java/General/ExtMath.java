package General;

import java.util.ArrayList;
import java.util.List;

public final class ExtMath
{
    /** Der Logarithmus von 10 zur Basis e. */
    private static final double LOG_10_BASE_E = Math.log(10);
    
    private static final double SMALL_NUMBER = 1e-10;
       
    /** Konstante fuer 360 Grad. */
    public static final double TWO_PI = 2 * Math.PI;
    
    /** Umrechnung von natuerlichem zu dekadischem Logarithmus. */
    public static final double NATURAL_TO_DECIMAL_LOG = 1/LOG_10_BASE_E;
    
    /** Einheitsvektor in x-Richtung. */
    public static double [] xunit = {1.0, 0.0, 0.0};
    
    /** Einheitsvektor in y-Richtung. */
    public static double [] yunit = {0.0, 1.0, 0.0};
    
    /** Einheitsvektor in z-Richtung. */
    public static double [] zunit = {0.0, 0.0, 1.0};
     
    /**
    * Der dekadische Logarithmus der uebergebenen Zahl.
    *
    * @param  value Zahl.
    * @return Der dekadische Logarithmus der Zahl.
    */
    public static final double log10(double value)
    {
        return Math.log(value) * NATURAL_TO_DECIMAL_LOG;
    }
     
    /**
    * Der Logarithmus von einer Zahl zu einer Basis.
    *
    * @param  value Zahl.
    * @param  base Basis.
    * @return Der Logarithmus.
    */
    public static final double log(double value, double base)
    {
        return Math.log(value) / Math.log(base);
    }// log()
     
    /**
    * Der Winkel zwischen zwei Vektoren nach dem Skalarprodukt A x B = |A|*|B|*cos(w).
    *
    * @param  A,B Die drei Geschwindigkeitswerte von A bzw. B.
    * @return Der Winkel.
    */
    public static double angleAB(double [] A, double [] B)
    {
        double cos, ang;

        cos = (A[0]*B[0] + A[1]*B[1] + A[2]*B[2])
            /(Math.sqrt(A[0]*A[0] + A[1]*A[1] + A[2]*A[2])
             *Math.sqrt(B[0]*B[0] + B[1]*B[1] + B[2]*B[2]));
        // Rounding can push the quotient slightly past ±1, where Math.acos returns NaN. Clamping
        // keeps the result in 0..PI. A zero-length vector still gives NaN, because the quotient is
        // then 0/0.
        if(cos > 1.0)  cos = 1.0;// Rundungsfehler beruecksichtigen
        if(cos < -1.0) cos = -1.0;
        ang = Math.acos(cos);

        return ang;

    }// angleAB()
  
    public static final boolean areClose(double val1, double val2)
    {
        return areClose(val1, val2, getEpsilon(val1, val2));
    }

    public static final boolean areClose(double val1, double val2, double epsilon)
    {
        if (Math.abs(val1-val2) < epsilon)
        {
            return true;
        }

        return false;
    }

    public static final boolean isGreater(double val1, double val2)
    {
        return isGreater(val1, val2, getEpsilon(val1, val2));
    }

    public static final boolean isGreater(double val1, double val2, double epsilon)
    {
        if (val1 - val2 > epsilon)
        {
            return true;
        }
        
        return false;
    }
    
    public static final boolean isLess(double val1, double val2)
    {
        return isLess(val1, val2, getEpsilon(val1, val2));
    }
    
    public static final boolean isLess(double val1, double val2, double epsilon)
    {
        if (val2 - val1 > epsilon)
        {
            return true;
        }
        
        return false;
    }
    
    /** Eine Zahl, die ein Vielfaches der uebergebenen Zahl ist, die kleinstmoegliche
    * und nicht zu klein ist.
    *
    * @param borderValue Wert, der den Wertebereich nach unten beschraenkt.
    * @param  factor Ganze Zahl.
    * @return Eine Zahl, die ein Vielfaches der uebergebenen Zahl ist, die kleinstmoegliche
    *         und nicht zu klein ist.
    */
    public static final double closestNotLess(double borderValue, double factor)
    {
        double minValue = borderValue/factor;
        // Epsilon is added before flooring, so a quotient like 2.9999999999 from rounding counts
        // as 3. Without it, an exact multiple could drop one step. Example: borderValue 0.3,
        // factor 0.1 gives about 2.9999999999999996, which floors to 3.
        minValue = factor * Math.floor(minValue+getEpsilon(minValue)); 

        // Floor can land below borderValue, so one more step gives the smallest multiple that is
        // not less. Example: borderValue 25, factor 10 gives floor 20, then 30.
        if (isLess(minValue, borderValue))
        {
            minValue += factor;
        }

        return minValue;
    }

    /** Eine Zahl, die ein Vielfaches der uebergebenen Zahl ist, die groesstmoegliche
    * und nicht zu gross ist.
    *
    * @param borderValue Wert, der den Wertebereich nach oben beschraenkt.
    * @param  factor Ganze Zahl.
    * @return Eine Zahl, die ein Vielfaches der uebergebenen Zahl ist, die groesstmoegliche
    *         und nicht zu gross ist.
    */
    public static final double closestNotGreater(double borderValue, double factor)
    {
        double maxValue = borderValue/factor;
        // This floors the same way as closestNotLess, but no step up follows. The result can
        // therefore exceed borderValue by at most a relative epsilon.
        maxValue = factor * Math.floor(maxValue+getEpsilon(maxValue));

        return maxValue;
    }

    /**
    * Berechnet minimum aller uebergebenen Zahlen.
    *
    * @param values Zu vergleichende Zahlen.
    * @return Minimum aller uebergebenen Zahlen.
    */
    public static int minOf(int... values)
    {
        // The array must hold at least one value; an empty array throws
        // ArrayIndexOutOfBoundsException.
        int min = values[0];

        for(int i = 1;
            i < values.length;
            i++)
        {
            if (values[i] < min)
            {
                min = values[i];
            }
        }

        return min;
    }

    /**
    * Berechnet maximum aller uebergebenen Zahlen.
    *
    * @param values Zu vergleichende Zahlen.
    * @return Maximum aller uebergebenen Zahlen.
    */
    public static int maxOf(int... values)
    {
        int max = values[0];

        for(int i = 1;
            i < values.length;
            i++)
        {
            if (values[i] > max)
            {
                max = values[i];
            }
        }

        return max;
    }

    /** Berechnet minimum aller uebergebenen Zahlen. */
    public static double minOf(double[] values)
    {
        double min = values[0];

        for(int i = 1;
            i < values.length;
            i++)
        {
            if (values[i] < min)
            {
                min = values[i];
            }
        }

        return min;
    }

    /** Berechnet maximum aller uebergebenen Zahlen. */
    public static double maxOf(double[] values)
    {
        double max = values[0];

        for(int i = 1;
            i < values.length;
            i++)
        {
            if (values[i] > max)
            {
                max = values[i];
            }
        }

        return max;
    }

    /**
    * Prueft, ob eine Zahl ein Vielfaches der uebergebenen Zahl ist.
    *
    * @param  value Zu pruefende Zahl, in jeder -bitte manuell auf den Definitionsbereich einzuschraenkenden- Groesse.
    * @param  factor Ganze Zahl.
    * @return true, wenn die uebergebene Zahl ein Vielfaches der uebergebenen Zahl ist,
    *         false sonst. <br>
    *         Genaugenommen ist die Abfrage ungenau, aber fuer Ganzzahlen zuverlassig.
    */
    public static final boolean isMultiple(double value, double factor)
    {
        // The value is a multiple exactly when the smallest multiple not below it coincides with
        // it, within the scaled epsilon.
        return areClose(closestNotLess(value, factor), value);
    }
     
    /**
    * Liefert die Teiler einer natuerlichen Zahl.
    *
    * @param dividend Natuerliche Zahl > 0.
    * @return Array mit den Divisoren der uebergebenen Zahl.
    */
    public static int[] getAllDivisors(int dividend)
    {   
        if(dividend <= 0)  throw new RuntimeException("dividend <= 0");
        
        List<Integer> lstDivisors = new ArrayList<Integer>(100);
        
        // A previous divisor of -1 makes getNextDivisor start at 1. Because dividend > 0, at least
        // the divisor 1 is always collected. The list ends once getNextDivisor returns -1, after
        // it has returned the dividend itself.
        int divisor = getNextDivisor(dividend, -1);
        
        do
        {
            lstDivisors.add(divisor);
            divisor = getNextDivisor(dividend, divisor);
        }
        while(divisor > 0);
        
        int [] divisors  = new int [lstDivisors.size()];
        
        for(int i = 0; i < divisors.length; i++)
        {
            divisors[i] = lstDivisors.get(i);
        }
        
        return divisors;
        
    }//ExtMath.getAllDivisors(int)
        
    /**
    * Bestimmt den groessten gemeinsamen Teiler zweier natuerlicher Zahlen <span>&gt;</span> 0
    * auf Basis des Euklidischen Algorithmus.
    *
    * @param  number1 Natuerliche Zahl > 0.
    * @param  number2 Natuerliche Zahl > 0.
    * @return Groesster gemeinsamer Teiler von number1 und number2.
    */
    public static int getGCD(int number1, int number2)
    {
        if(number1 <= 0)  throw new IllegalArgumentException("number1 <= 0");
        if(number2 <= 0)  throw new IllegalArgumentException("number2 <= 0");

        int gcd, greaterNumber, rest;
        
        // Whichever argument is smaller starts as the candidate divisor.
        if(number1 <= number2)
        {
            gcd           = number1;
            greaterNumber = number2;
        }
        else
        {
            gcd           = number2;
            greaterNumber = number1;
        }
        
        // This is the Euclid step: the remainder replaces the smaller number until the division
        // leaves nothing. Example: 18 and 12 give rest 6, then 12 % 6 = 0, so the result is 6.
        while((rest = greaterNumber % gcd) != 0)
        {
            greaterNumber = gcd;
            gcd           = rest;
        }
        
        return gcd;
        
    }//ExtMath.getGCD(int, int)
    
    /**
    * Bestimmt das kleinste gemeinsame Vielfache zweier natuerlicher Zahlen <span>&gt;</span> 0.
    *
    * @param  number1 Natuerliche Zahl > 0.
    * @param  number2 Natuerliche Zahl > 0.
    * @return Kleinstes gemeinsames Vielfaches von number1 und number2.
    */
    public static long getLCM(int number1, int number2)
    {
        if(number1 <= 0)  throw new IllegalArgumentException("number1 <= 0");
        if(number2 <= 0)  throw new IllegalArgumentException("number2 <= 0");
        
        // The division by the GCD comes first, and the multiply is done in long. This keeps the
        // result exact where number1*number2 would overflow int. Example: 12 and 18 give 12 *
        // (18/6) = 36.
        return (long)number1 * (number2 / getGCD(number1, number2));
    
    }//ExtMath.getLCM(int, int)
        
    /**
    * Faktorisiert eine natuerliche Zahl <span>&gt;</span> 1.
    *
    * @param  naturalNumber Natuerliche Zahl <span>&gt;</span> 1.
    * @return 2-elementige Integer-Arrays, die jeweils [Primteiler,dazugehoeriger Exponent] enthalten.
    */
    public static int[][] getPrimeFactorization(int naturalNumber)
    {
        if(naturalNumber <= 1)  throw new IllegalArgumentException("naturalNumber <= 1");
        
        int[] primeDivisors = getAllPrimeDivisors(naturalNumber);
        int[][] factorization = new int[primeDivisors.length][2];
        int tmp;
        
        for(int i = 0; i < primeDivisors.length; i++)
        {
            factorization[i][0] =  primeDivisors[i];
            factorization[i][1] =  1;
            
            // The exponent is found by dividing out the prime repeatedly, starting from one
            // division already counted. Example: 72 with prime 2 gives 36, 18, 9, so the exponent
            // is 3.
            if(primeDivisors[i] != 1)
            {
                tmp = naturalNumber/primeDivisors[i];
                
                while((tmp >= primeDivisors[i]) && ((tmp % primeDivisors[i]) == 0))
                {
                    factorization[i][1]++;
                    tmp = tmp/primeDivisors[i];
                }
            }
        }
        
        return factorization;
        
    }//ExtMath.getPrimeFactorization(int)
        
    /** Ermittelt alle Primdivisoren der gegebenen Zahl. */
    public static int[] getAllPrimeDivisors(int naturalNumber)
    {   
        if(naturalNumber <= 1)  throw new IllegalArgumentException("naturalNumber <= 1");
        
        int[] divisors = new int[0];
        List<Integer> lstPrimeDivisors = new ArrayList<Integer>(128);
        
        boolean added;
        
        do
        {
            added = addNextPrimeDivisor(naturalNumber, lstPrimeDivisors);
        } while(added);

        divisors = new int[lstPrimeDivisors.size()];

        for(int i = 0; i < divisors.length; i++)
        {
            divisors[i] = lstPrimeDivisors.get(i);
        }

        return divisors;
        
    }//ExtMath.getAllPrimeDivisors(int)
        
    /**
    * Prueft, ob die uebergebene natuerliche Zahl durch keine der uebergebenen Primzahlen teilbar ist.
    * Es wird die fuer Ganzzahlen schnelle Division ohne Rest verwendet.
    */
    private static boolean isPrimeNumber(int naturalNumber, List<Integer> prevPrimeNumbers)
    {
        int primeNumber;
        
        for(int i = 0, size = prevPrimeNumbers.size(); i < size; i++)
        {
            primeNumber = prevPrimeNumbers.get(i);
            
            if((naturalNumber % primeNumber) == 0)
            {
                return false;
            }
        }
        
        return true;

    }//ExtMath.isPrimeNumber(int, List)
    
    /**
    * Prueft, ob die uebergebene natuerliche Zahl eine Primzahl ist.
    */
    public static boolean isPrimeNumber(int naturalNumber)
    {
    	if(naturalNumber < 1)  throw new IllegalArgumentException("naturalNumber < 1");

        if(naturalNumber == 1)  return true;
        
        // The first divisor after 1 equals the number only if nothing in 2..n/2 divides it. 1
        // itself is reported as prime by the line above.
        if(getNextDivisor(naturalNumber, 1) == naturalNumber)  return true;
        
        return false;

    }//ExtMath.isPrimeNumber(int)    
    
    /**
    * Ermittelt die naechste Primzahl.
    * Die Hauptschleife wird solange durchlaufen, bis eine Primzahl gefunden wird.
    */
    public static int getNextPrime(int naturalNumber)
    {
        boolean isPrimeNumber;
        
        do
        {
            // The increment comes before the test, so the result is always strictly greater than
            // the argument. Arguments below 0 make isPrimeNumber throw on 0.
            naturalNumber++;

            isPrimeNumber = isPrimeNumber(naturalNumber);

        } while(!isPrimeNumber);
        
        return naturalNumber;
        
    }//ExtMath.getNextPrime(int)

    /**
    * Liefert den naechsten natuerlichen Teiler nach einem bereits berechneten,
    * -1 wenn kein neuer Teiler existiert.
    *
    * @param naturalNumber Natuerliche Zahl.
    * @param prevDivisor Bereits ermittelter natuerlicher Teiler.
    * @return Der naechste ganzzahlige Teiler oder -1, wenn keiner existiert.
    */
    public static int getNextDivisor(int naturalNumber, int prevDivisor)
    {
        int divisor = -1;
        
        // Any previous divisor of zero or less restarts the sequence at 1. A prev equal to or
        // above naturalNumber returns -1, meaning there is no further divisor.
        if(prevDivisor <= 0)
        {
            divisor = 1;
        }
        else if(prevDivisor < naturalNumber)
        {
            divisor = prevDivisor + 1;

            int halfDividend = naturalNumber/2;

            // Only candidates up to n/2 are tested, since no proper divisor exceeds n/2. If none
            // is found, the number itself is the next divisor. Example: n=12, prev=6 scans 7 only,
            // then returns 12.
            for(; divisor <= halfDividend && (naturalNumber % divisor) != 0; divisor++);

            if(divisor > halfDividend)
            {
                divisor = naturalNumber;
            }
        }
        
        return divisor;

    }//ExtMath.getNextDivisor(int, int)

    /**
    * Fuegt einer bereits vorausgefuellten Liste von Primdivisoren, die durch vorherige Aufrufe ermittelt wurden,
    * den naechsten Primdivisor bzw. bei keinem mehr vohandenen die Zahl selbst hinzu.
    *
    * @param naturalNumber Natuerliche Zahl.
    * @param prevPrimeDivisors: Liste von bereits gefundenen Primdivisoren.
    * @return True, wenn ein neuer Divisor hinzugefuegt wurde, sonst false.
    */
    private static boolean addNextPrimeDivisor(int naturalNumber, List<Integer> prevPrimeDivisors)
    {
        if(naturalNumber <= 1)  throw new IllegalArgumentException("naturalNumber <= 1");

        boolean added = false;
        int quotient;
        int primeDivisor;
        int prevDivisor;
        int nextDivisor = -1;           // -1 == kein Teiler mehr uebrig
        int halfDividend;
        int numberOfPrevDivisors = prevPrimeDivisors.size();
        
        // Bereits gefundene Primteiler aus der Zahl herausdividieren.
        for(int i = 0; i < numberOfPrevDivisors; i++)
        {
            primeDivisor = prevPrimeDivisors.get(i);
            
            // Earlier primes are removed completely, so any divisor found later in the remainder
            // cannot be a multiple of them.
            while((naturalNumber % primeDivisor) == 0)
            {
                quotient = naturalNumber / primeDivisor;
                naturalNumber = quotient;
            }
        }
       
        if(numberOfPrevDivisors > 0)
        {
            prevDivisor = prevPrimeDivisors.get(numberOfPrevDivisors-1);
        }
        else
        {
            prevDivisor = 1;
        }

        if(naturalNumber > 1)
        {
            nextDivisor = prevDivisor + 1;
            
            halfDividend = naturalNumber/2;
            
            // The search starts just after the last prime found, so the primes come out in
            // ascending order. A candidate must divide the remainder and not be divisible by any
            // earlier prime.
            for(; nextDivisor <= halfDividend &&
                (naturalNumber % nextDivisor != 0 || !isPrimeNumber(nextDivisor, prevPrimeDivisors)); nextDivisor++);
            
            if(nextDivisor <= halfDividend)
            {
                added = true;
            }
            else if(isPrimeNumber(naturalNumber, prevPrimeDivisors))
            {
                nextDivisor = naturalNumber;
                added       = true;
            }
        }
        
        if(added)
        {
            prevPrimeDivisors.add(new Integer(nextDivisor));                       
        }
        
        return added;

    }//ExtMath.addNextPrimeDivisor(int, List)

    /**
    * Ermittelt einen noetigen Epsilon-Wert fuer die uebergebenen Werte.
    *
    * @param val1,val2 Zahlen.
    * @return Ermittelter Epsilon-Wert.
    */
    private static final double getEpsilon(double val1, double val2)
    {
        // The tolerance scales with the larger magnitude, so 1e10 and 1e10+0.5 count as close
        // (epsilon 1.0). Near zero the relative value vanishes, and the fixed 1e-11 floor takes
        // over.
        double epsilon = SMALL_NUMBER * Math.max(Math.abs(val1), Math.abs(val2));

        // This is true once epsilon is too small to change SMALL_NUMBER when added to it. It
        // happens for both arguments zero, and also for magnitudes up to roughly the double
        // resolution around 1e-10.
        if (SMALL_NUMBER+epsilon == SMALL_NUMBER)
        {
            epsilon = 1e-11;
        }

        return epsilon;        
    }

    /**
    * Ermittelt einen noetigen Epsilon-Wert fuer den uebergebenen Wert.
    *
    * @param val Zahl.
    * @return Ermittelter Epsilon-Wert.
    */
    private static final double getEpsilon(double val)
    {
        // This is the same scaling as the two-argument form, but the floor here is SMALL_NUMBER
        // (1e-10) rather than 1e-11.
        double epsilon = SMALL_NUMBER*Math.abs(val);

        if (SMALL_NUMBER+epsilon == SMALL_NUMBER)
        {
            epsilon = SMALL_NUMBER;
        }

        return epsilon;        
    }

    public static final boolean containsInAngleInterval(double testAngle,
                                                         double startAngle,
                                                         double endAngle)
    {
        // Testwinkel um volle Umdrehungen in Richtung des Intervalls verschieben.
        //
        if (testAngle < startAngle)
        {
            // The angle is shifted by full turns of 360 until it is no longer outside the interval
            // on that side, so this works in degrees only. An interval shorter than 360 can be
            // jumped over entirely, and the test below then fails.
            for(;
                testAngle < startAngle;
                testAngle += 360)
            {
            }
        }
        else if (testAngle > endAngle)
        {
            for(;
                testAngle > endAngle;
                testAngle -= 360)
            {
            }
        }

        if (testAngle >= startAngle && testAngle <= endAngle)
        {
            return true;
        }

        return false;
    }

    /**
     * Hyperbolic tangent.
     * 
     * @param x something
     * @return tanh(x)
     */
    public static double tanh(double x)
    {
        double p, n;
        p=Math.exp(  x);
        n=Math.exp(-(x));
        // For |x| above roughly 709, exp overflows to infinity, and the quotient becomes NaN.
        return (p-n)/(p+n);
    }//tanh
    
    /**
     * Restrict parameter val to the range [min,max].
     * 
     * @param val   a value to be restricted
     * @param min   min value
     * @param max   max value
     * @return val
     */
    public static double restrictValue(double val, double min, double max)
    {
        if(val < min)  {val = min;}
        if(val > max)  {val = max;}
        return val;
    }//restrictValue

    /**
     * Restrict parameter val to the range [min,max].
     * 
     * @param val   a value to be restricted
     * @param min   min value
     * @param max   max value
     * @return val
     */
    public static int restrictValue(int val, int min, int max)
    {
        if(val < min)  {val = min;}
        if(val > max)  {val = max;}
        return val;
    }//restrictValue

    /**
     * Radial Winkel in Bereich 0..2PI transformieren.
     * 
     * @param winkel something
     * @return winkel
     */
    public static double rangeAngle_rad(double winkel)
    {
        if(winkel >= TWO_PI)
        {
            winkel = winkel%TWO_PI;
        }
        else if(winkel < 0.0D)
        {
            // Negative angles are mirrored: -30° becomes 30°, then 360-30 = 330°. An exact
            // multiple of the full turn stays 0.
            winkel = -winkel%TWO_PI;
            if(winkel > 0.0D)  {winkel = TWO_PI-winkel;}
        }
        //
        //Nur ein Ueberlaufspunkt nach 360Grad.
        if(winkel >= TWO_PI)  {winkel = 0.0;}
        
        return winkel;
    }//rangeAngle_rad

    /**
     * Winkel in Bereich 0..360 transformieren.
     * 
     * @param winkel Winkel in Grad.
     * @return Winkel
     */
    public static double rangeAngle_deg(double winkel)
    {
        // Example: 725 % 360 gives 5.
        if(winkel >= 360D)
        {
            winkel = winkel%360D;
        }
        else if(winkel < 0.0D)
        {
            winkel = -winkel%360D;
            if(winkel > 0.0D)  {winkel = 360D-winkel;}
        }
        //
        //Nur ein Ueberlaufspunkt nach 360Grad.
        if(winkel >= 360D)  {winkel = 0.0;}
        
        return winkel;
    }//rangeAngle_deg

    /**
     * Winkel in Bereich -PI..+PI transformieren reduzieren.
     * 
     * @param winkel Winkel im Bogenmass.
     * @return Winkel
     */
    public static double rangeAngleSigned(double winkel)
    {
        winkel = rangeAngle_rad(winkel);
        
        // This maps (PI, 2PI) to (-PI, 0), so the result lies in (-PI, PI], and PI itself stays
        // positive.
        if(winkel > Math.PI)  {winkel = winkel-TWO_PI;}
        
        return winkel;
    }//rangeAngleSigned

    /**
     * Winkel in Bereich -180..+180 transformieren.
     * 
     * @param winkel Winkel in Grad.
     * @return Winkel
     */
    public static double rangeAngleSigned_deg(double winkel)
    {
        winkel = rangeAngle_deg(winkel);
        
        // This maps (180, 360) to (-180, 0), so the result lies in (-180, 180].
        if(winkel > 180D)  {winkel = winkel-360D;}
        
        return winkel;
    }//rangeAngleSigned_deg

    /**
     * Den naechstgroesseren ungeraden Wert zurueckliefern.
     * 
     * @param x something
     * @return x
     */
    public static int closestGreaterOdd(int x)
    {
        //Nur ungerade Werte zulassen.
        if((x%2) == 0) {x++;}
        // Odd inputs come back unchanged, and even ones go up by one. A negative odd x has x%2 ==
        // -1, so it is also left unchanged.
        return x;
    }//closestGreaterOdd
    
    /**
     * DB-Wert in linear kodierten Wert einer Signalstaerke wandeln.
     * 
     * @param val Signalstaerke in DB.
     * @return Signalstaerke.
     */
    public static double dbToLin(double val)
    {
        // Amplitude decibels use the factor 20: 20 dB gives 10, and 6 dB gives about 2.
        return Math.pow(10, val/20.0);
    }//dbToLin

    /**
     * linear kodierten Wert in DB-Wert einer Signalstaerke wandeln.
     * 
     * @param val Signalstaerke in Lin.
     * @return Signalstaerke.
     */
    public static double linToDb(double val)
    {
        return 20.0*log10(val);
    }//linToDb

    /**
     * Den groesseren der beiden Werte liefern.
     * 
     * @param x something.
     * @param y something.
     * @return Den groesseren der beiden Werte liefern.
     */
    public static int greaterOf(int x, int y)
    {
        return x > y ? x : y;
    }//greaterOf

    /**
     * Den kleineren der beiden Werte liefern.
     * 
     * @param x something.
     * @param y something.
     * @return Den kleineren der beiden Werte liefern.
     */
    public static int smallerOf(int x, int y)
    {
        return x > y ? y : x;
    }//smallerOf

    /**
     * Den groesseren der beiden Werte liefern.
     * 
     * @param x something.
     * @param y something.
     * @return Den groesseren der beiden Werte liefern.
     */
    public static double greaterOf(double x, double y)
    {
        return x > y ? x : y;
    }//greaterOf

    /**
     * Den kleineren der beiden Werte liefern.
     * 
     * @param x something.
     * @param y something.
     * @return Den kleineren der beiden Werte liefern.
     */
    public static double smallerOf(double x, double y)
    {
        return x > y ? y : x;
    }//smallerOf

    /**
     * Distanz zwischen zwei Punkte auf der Erdoberfaechen berechnen.
     * Alle uebergebenen Angaben in Grad.
     * 
     * @param lat1 Latitude Punkt 1.
     * @param lon1 Longitude Punkt 1.
     * @param lat2 Latitude Punkt 2.
     * @param lon2 Longitude Punkt 2.
     * @return Distanz in km.
     */
    public static double onEarthDistance_deg(
                        double lat1,
                        double lon1,
                        double lat2,
                        double lon2)
    {
        // 6371.2 is used as the earth radius in km.
        return onSphereDistance_rad(Geopack.RE,
                                Math.toRadians(lat1),
                        Math.toRadians(lon1),
                        Math.toRadians(lat2),
                        Math.toRadians(lon2));
    }//onEarthDistance_deg

    /**
     * Distanz zwischen zwei Punkte auf der Erdoberfaechen berechnen.
     * Alle uebergebenen Angaben in Radian.
     * 
     * @param lat1 Latitude Punkt 1.
     * @param lon1 Longitude Punkt 1.
     * @param lat2 Latitude Punkt 2.
     * @param lon2 Longitude Punkt 2.
     * @return Distanz in km.
     */
    public static double onEarthDistance_rad(
                        double lat1,
                        double lon1,
                        double lat2,
                        double lon2)
    {
        return onSphereDistance_rad(Geopack.RE, lat1, lon1, lat2, lon2);
    }//onEarthDistance_rad

    /**
     * Distanz zwischen zwei Punkte auf der Oberfaechen einer runden Kugel berechnen.
     * Alle uebergebenen Angaben in Grad.
     * 
     * @param radius Radius der Kugel in km.
     * @param lat1 Latitude Punkt 1.
     * @param lon1 Longitude Punkt 1.
     * @param lat2 Latitude Punkt 2.
     * @param lon2 Longitude Punkt 2.
     * @return Distanz in km.
     */
    public static double onSphereDistance_deg(
                        double radius,
                        double lat1,
                        double lon1,
                        double lat2,
                        double lon2)
    {
        return onSphereDistance_rad(radius,
                                Math.toRadians(lat1),
                                Math.toRadians(lon1),
                                Math.toRadians(lat2),
                                Math.toRadians(lon2));
    }//onSphereDistance_deg

    /**
     * Distanz zwischen zwei Punkte auf der Oberfaechen einer runden Kugel berechnen.
     * Alle uebergebenen Angaben in Radian.
     * 
     * @param radius Radius der Kugel in km.
     * @param lat1 Latitude Punkt 1.
     * @param lon1 Longitude Punkt 1.
     * @param lat2 Latitude Punkt 2.
     * @param lon2 Longitude Punkt 2.
     * @return Distanz in km.
     */
    public static double onSphereDistance_rad(
                        double radius,
                        double lat1,
                        double lon1,
                        double lat2,
                        double lon2)
    {
        // This is the spherical law of cosines. The acos argument is clamped to ±1, since rounding for
        // identical or antipodal points can exceed it and would yield NaN.
        return radius*Math.acos(restrictValue(
                    Math.cos(lon2-lon1)*Math.cos(lat1)*Math.cos(lat2)
                    +Math.sin(lat1)*Math.sin(lat2), -1.0, 1.0));
    }//onSphereDistance_rad
    
}//ExtMath
