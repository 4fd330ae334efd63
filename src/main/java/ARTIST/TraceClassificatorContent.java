package ARTIST;

import Recognizer.Content;
import Recognizer.Dots;

/** Encapsulates trace classifier results: O and X traces, dots, uncertainties, spread F category
 */
public abstract class TraceClassificatorContent implements Content {
    /** Number of algorithm steps when record is formed */
    private int stepNumber;
    
    /**
     * 0 until set.
     */
    int spreadFcategory=0;
    
    protected Traces oTraces, xTraces;
    protected Dots dots;
    
    boolean unipolarization=false;

    /**
     * Both sets are created with the object, so they are never null.
     */
    Uncertainties uncertainties = new Uncertainties ();
    Uncertainties uncertainties_lowACL = new Uncertainties ();
    
    /** Whether the inversion from the Traces succeeded */
    public boolean inversionSuccess = false;
    
    public void setStepNumber (int s) { stepNumber = s; }
    public int stepNumber () { return stepNumber; }

    public void setSpreadFcategory (int s) { 
	    spreadFcategory=s; 
	}
    public int getSpreadFcategory () { return spreadFcategory; }
}
