package BRIRIRIX.Display;

import IxreDor.Display.AbstractDataImage;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.IxreDor_ControlPar;

/**
 * Real-time BIT view: feeds each incoming packet straight into the general BIT panel and forwards
 * play-mode control changes to the attached control panel.
 */
public class HotBITDataPanel
extends GeneralBITDataPanel
implements AbstractHotPanel
{
	private static final String NAME= "BIT";
	
	private HotControlDataPanel controlPanel;

	public HotBITDataPanel(IxreDor_ControlPar cp) {
		super(cp);
		// Shown until the first packet arrives.
		super.setNoDataMessage("Push 'Enable Data Display' button to start real-time data display");
	}
	
    /**
     * Set a panel with the Hot control buttons that may be used to control
     * enabling or disabling of the appropriate buttons.
     * @param controlPanel Hot control panel to set
     */
    public void setHotControlDataPanel(HotControlDataPanel controlPanel) {
    	this.controlPanel= controlPanel;
    }
    
    /**
     * This Data Image class is always "current" -- i.e. it does not accumulate
     * any data and returns always only a latest processed packet;
     * @return false always
     */
    public boolean isAccumulative() {
    	return false;
    }
    
	/**
	 * Pass next data packet for display
	 * @param data next packet data to display
	 * @param processingChanged not used
	 * @return true always
	 */
	public boolean putDataForHotViewer(Object data, boolean processingChanged) {
		// Processing-change flag is always passed as false, whatever the caller gives.
		setData(data, false);
		return true;
	}

	/**
	 * Since this class does not implement its own Data Image, it returns null.
	 * @return null
	 */
	public AbstractDataImage getImage() {
		return null;
	}
	
	/**
	 * Not used.
	 */
	public void setDisableBeforeGo() {
	}
	
	/**
	 * Not used.
	 */
	public void setEnableAtFirstStart() {
	}
	
	/**
	 * Not used.
	 */
	public void setEnableAfterPause() {
	}
	
	/**
	 * Disable controls of the Hot control panel for play mode
	 */
	public void setDisableControlsForPlayMode() {
		// Needs setHotControlDataPanel to have been called first; otherwise controlPanel is null
		// and this throws.
		controlPanel.setDisableControlsForPlayMode();
	}
	
	/**
	 * Set "no data" message
	 * @param msge text to set
	 */
	public void setNoDataMessage(String msge) {
		super.setNoDataMessage(msge);
	}
	
	/**
	 * Not used.
	 */
	public void setTitle() {
	}
	
	/**
	 * Enable controls of the Hot control panel when not in play mode
	 */
	public void setEnableControlsForNotPlayMode() {
		// Same precondition as setDisableControlsForPlayMode: controlPanel must already be set.
		controlPanel.setEnableControlsForNotPlayMode();
	}
	
	/**
	 * Get a name of this data view
	 * @return name of this data view
	 */
	public String getPresentationName() {
		return NAME;
	}

	/**
     * Get array of available presentation names. Each element of the array
     * corresponds to a code of the presentation that may be selected by a call to
     * {@link AbstractHotPanel#setPresentation(int)}
     * @return array of presentation names
	 */
	public String[] getAllPresentationNames() {
		// Only one presentation exists, so code 0 is the only meaningful index for
		// setPresentation.
		return new String[] {NAME};
	}

	/**
     * Set a specific presentation type to be shown.
     * @param presentation code of a type
     */
	public void setPresentation(int presentation) {
		// Only one presentation is available, so this is ignored.
	}
}
