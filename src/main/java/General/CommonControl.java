/*
 * Adds to SimpleControl calls for restarting a run, advancing one step, and setting batch,
 * console, step, verbose and graphics options.
 */
package General;

import java.awt.Graphics;

public interface CommonControl extends SimpleControl
{
    public void startOver();
    
    public boolean nextStep();
    
    public void setBatchMode(boolean isBatchMode);

    public void setConsoleMode(boolean isConsoleMode);
    
    public void setStepMode(boolean isStepByStep);

    public void setVerboseOption(boolean option);
    
    public void setGraphics(Graphics g);
}
