/*
 * Event carrying its source and one quality rendering flag, fixed at construction.
 */
package General;

import java.util.EventObject;

public class QualityRenderingEvent extends EventObject {

    private boolean qualityRendering;

    public QualityRenderingEvent(Object source, boolean qualityRendering){
	super(source);
        this.qualityRendering = qualityRendering;
    }

    /**
     * Returns the flag given to the constructor; nothing else changes it.
     */
    public boolean getState(){
	return(this.qualityRendering);
    }
}
