/*
 * Base for thresholding controls that keep their parameters in a per-host ini file. setHostName
 * derives the file name from the host and NAME, opens the properties, then calls loadParameters
 * followed by propagateParameters. Subclasses supply loading, saving, running and tuning.
 */
package CyvaVo;

import General.ApplicationProperties;

import java.awt.Frame;

public abstract class Threshold implements Thresholder {
    
    protected String NAME;
    protected Frame  hostFrame;
    protected String hostName="";
    protected String iniFileName;
    protected ApplicationProperties properties;
    protected SourcesList SL = null;

    public Threshold() { }
    
    public Threshold(String hostName) {
        // Any exception from setHostName is printed and swallowed, leaving the object partly set
        // up.
        try { setHostName(hostName);
        } catch (Exception excp) {
                excp.printStackTrace();
        }
    }
    
    @Override
    public String getName() {  return NAME; }

    @Override
    public String description() { return (""); }
    
    /** Set host name and initialize iniFile */
    @Override
    public void setHostName(String hostName) {
            this.hostName = hostName;
            // For example, host "ST1" with NAME "Auto" gives "ST1_Auto.ini". NAME should be set
            // before this runs.
            iniFileName = hostName + "_" + NAME + ".ini";
            properties = new ApplicationProperties(iniFileName,NAME);
            loadParameters();
            propagateParameters();
    }
    
    @Override
    public void setHostFrame(Frame hostFrame) { this.hostFrame = hostFrame; }
    
    @Override
    public abstract void loadParameters();
    
    protected abstract void saveParameters();
    
    protected void propagateParameters() { }
    
    @Override
    public void setSL(SourcesList SL) { this.SL = SL; } 
    
    @Override
    public abstract void run();
    
    @Override
    public abstract void tuneParameters();
}
