package IxreDor.Display;

import General.KeyPressedAware;

import IxreDor.Data.HotDataViewer;

import java.awt.Frame;

/**
 * Contract for panels that view hot data, handle key presses and drive play controls.
 */
public interface AbstractHotPanel extends HotDataViewer, KeyPressedAware {
	
	void setParentFrame(Frame pFrame);
	void setHotControlDataPanel(HotControlDataPanel hcdPanel);
	/**
	 * Whether this panel accumulates data rather than showing only the latest.
	 */
	boolean isAccumulative();
	/**
	 * Text the panel shows while it has no data.
	 */
	void setNoDataMessage(String noDataMessage);
	
	// Controls part of panels control to disable/enable depends upon what operation is available
	/**
	 * Set the appropriate control (Start Play) one to disable before u can have any data for the panel to display
	 */
	void setDisableBeforeGo();
	
	/**
	 * In this mode, the First PlayButton Control is enabled
	 */
	void setEnableAtFirstStart();
	
	/**
	 * In Pause mode, the Start Play Control is enabled
	 */
	void setEnableAfterPause();
	
	/**
	 * Disable all the controls for Start Play while it is being in Play mode
	 */
	void setDisableControlsForPlayMode();
	
	/**
	 * Enable all the controls for Start Play while it is not being in Play mode
	 */
	void setEnableControlsForNotPlayMode();
	
	void setTitle();
	
	String getPresentationName();
	
	String[] getAllPresentationNames();
	
	/**
	 * Selects a presentation by index into the names from getAllPresentationNames.
	 */
	void setPresentation(int pNo);
}
