/*
 * Shows tracker calibration data in a browse panel under the single presentation name "Trackers
 * Cal". The constructor creates a GeneralTrkCalDataPanel before jbInit places it at the centre.
 * setData ignores null and casts any other value to TrkCalData before passing it on, and the frame
 * argument is not used.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.HkData.TrkCalData;

import IxreDor.Display.BrowseDataPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;

public class BrowseTrkCalDataPanel extends BrowseDataPanel {

    private static final String NAME = "Trackers Cal";
    
    public BrowseTrkCalDataPanel(Frame frame, IxreDor_ControlPar cp) {
        panel = new GeneralTrkCalDataPanel(cp);
        jbInit();
    }
 
    private void jbInit() {
        add((JPanel) panel, BorderLayout.CENTER);
    }

    @Override
	public void setData(Object data) {
        if (data != null) {
            ((GeneralTrkCalDataPanel) panel).setData((TrkCalData)data, false);
        }
    }
    
    @Override
    public String getPanelName() {
	    return NAME;
    }
    
    @Override
	public String[] getAllPresentationNames() {
	    return new String[] { NAME };
    }

}
