package Recognizer;

import java.util.Vector;

/**
 * a collection of Traces
 */
public class Traces implements Content
{
	//Vector used for initial Trace List
	private Vector list = new Vector(10,10);
	public int getSize() {
		return(list.size());
	}

	public Trace getTrace(int i){
		// Throws when i is out of range; no bounds check here.
		return((Trace)list.elementAt(i));
	}

    public void removeAllTraces() {
        list.removeAllElements(); 	// Removes all components from this vector
                                	// and sets its size to zero.
    }
	public void addTrace(Trace trace){
		list.addElement(trace);
	}
}
