package CyvaVo;

import General.OpenDataFlags;

/**
 * Open Drift Data Flags
 *
 */
public class OpenDriftDataFlags extends OpenDataFlags
{

    //data flags
    private boolean      dftDataAdded = false; //dft data were added
    /**
     * Every flag starts false and changes only through its setter; nothing here clears them.
     */
    private boolean      dftDataChanged = false; //dft data were changed
    private boolean      skyDataAdded = false; //sky data were added
    private boolean      skyDataChanged = false; //sky data were changed
    private boolean      dvlDataAdded = false; //dvl data were added
    private boolean      dvlDataChanged = false; //dvl data were changed

    /**
     * Only the added flags are counted, so a change without an addition still returns false.
     */
    public boolean isAnyDataAdded()
    {
        if( getDFTDataAdded() || getSKYDataAdded() || getDVLDataAdded() )
            return true;
        else
            return false;
    }

    public boolean getDFTDataAdded() {
        return dftDataAdded;
    }
    public void setDFTDataAdded(boolean value) {
        dftDataAdded = value;
    }

    public boolean getDFTDataChanged() {
        return dftDataChanged;
    }
    public void setDFTDataChanged(boolean value) {
        dftDataChanged = value;
    }

    public boolean getSKYDataAdded() {
        return skyDataAdded;
    }
    public void setSKYDataAdded(boolean value) {
        skyDataAdded = value;
    }

    public boolean getSKYDataChanged() {
        return skyDataChanged;
    }
    public void setSKYDataChanged(boolean value) {
        skyDataChanged = value;
    }

    public boolean getDVLDataAdded() {
        return dvlDataAdded;
    }
    public void setDVLDataAdded(boolean value) {
        dvlDataAdded = value;
    }

    public boolean getDVLDataChanged() {
        return dvlDataChanged;
    }
    public void setDVLDataChanged(boolean value) {
        dvlDataChanged = value;
    }
}//end of class OpenDriftDataFlags
