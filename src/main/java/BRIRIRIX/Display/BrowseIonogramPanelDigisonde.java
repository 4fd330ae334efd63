package BRIRIRIX.Display;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadPrefaceException;
import CyvaVo.BadUddException;
import CyvaVo.PZADtoColor;
import CyvaVo.SourcesList;

import General.MessageWindow;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Display.BrowseIonogramPanel;
import IxreDor.IxreDor_ControlPar;

public class BrowseIonogramPanelDigisonde extends BrowseIonogramPanel {
    
    public BrowseIonogramPanelDigisonde(IxreDor_ControlPar cp) {
    	super(cp);
    }

    /**
     * Overrides preProcessing method. First, it prepares storage and data for
     * viewing.
     * 
     * @return true if all is OK and data present
     */
    @Override
    protected boolean preProcessing() throws InterruptedException {
    	// fillDataPassport stores the prepared sources list in sl
    	String errMsg = fillDataPassport(data);
    	if (errMsg != null) {
    	    Util.showError("IonogramPanel: " + errMsg);
    	    if (isShowing()) {
    	        new MessageWindow(errMsg, 3).setVisible(true);
    	    }
    	    sl = null;
    	    return false;
    	}
    	// The superclass step runs only after sl is filled, because the image setup below reads
    	// from sl.
    	if (!super.preProcessing()) {
    	    return false;
    	}
    	// Image modifications are done while synchronized on image to prevent
    	// another thread's changes being overwritten during initialization.
    	synchronized (image) {
    	    // set up II from sl; II is already allocated
    	    sl.II.setNoiseThreshold_dB(threshold);
    	    image.setupSourcesList(sl);
    	    image.setStartTime_ms(data.getStartTime().getTimeInMillis());  
    	    // Without zoom, the image is reset to its original size on each new data set.
    	    if (!ckbUseZoom.isSelected()) {
    	    	image.setupOriginalSize();
    	    }
    		setAdditionalIonogramParams();
    	}
   	    return true;
    }

    /**
     * Builds a new SourcesList from the data preface. Returns an error text if the operation is
     * not compatible with this presentation, otherwise null. A bad preface or UDD is rethrown as
     * an unchecked exception.
     */
    private String fillDataPassport(GeneralReceptionDataGroup data) {
        AbstractProgram program = data.getProgram();
        OpSpec_Sounding operation = (OpSpec_Sounding)program.getOperation();
        // check that the operation is compatible with this presentation
        String errMsg = operation.checkCompatibilityWithPresentation();
        if (errMsg != null) {
	        return errMsg;
        }
        sl = new SourcesList(Const.getApplicationName());
        try {
	        sl.SC.DP.unpackToLegacePreface((Preface) data.getPreface().getUniPreface());
        	sl.PZAD = PZADtoColor.get(sl.SC.DP.getPZADFilename());
        } catch (BadUddException ex) {
	        throw new RuntimeException(ex.toString(), ex);
        } catch (BadPrefaceException ex) {
	        throw new RuntimeException(ex.toString());
        }
        // The single ionogram entry has to exist before memory is allocated for II.
        sl.addIonogram("BrowseData", 0L, -1L, "RAW", -1L, false);
        // always but not before setting DP (rez and ispl):
        sl.II.allocate_memory(sl.SC.DP);
        sl.II.good = true;
        return null;
    }

    @Override
    protected void processingStarted() {
    	super.processingStarted();
    }

    @Override
    protected void processingFinished() {
    	super.processingFinished();
    }

    @Override
    public void close() {
	    super.close();
    }
    
	@Override
	protected void setAdditionalIonogramParams() {
        CommonGlobalProcessingParameters globalParams = 
            (CommonGlobalProcessingParameters)data.getPreface().getUniPreface().getGlobalProcessingParameters();
		sl.II.setZenithThreshold_deg(globalParams.getZenithAngle_deg());
	}
}
