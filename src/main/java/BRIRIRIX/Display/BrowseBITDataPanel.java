/*
 * Shows BIT data in a browse panel under the single presentation name "BIT data". The constructor
 * creates a GeneralBITDataPanel before guiInit places it at the centre. setData ignores null and
 * casts any other value to BITData before passing it on, and the frame argument is not used.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.HkData.BITData;

import IxreDor.Display.BrowseDataPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

public class BrowseBITDataPanel extends BrowseDataPanel {

    private static final String NAME = "BIT data";
    
    public BrowseBITDataPanel(Frame frame, IxreDor_ControlPar cp) {
        panel = new GeneralBITDataPanel(cp);
        guiInit();
    }

    private void guiInit() {
        add((Component) panel, BorderLayout.CENTER);
    }

    @Override
	public void setData(Object data) {
        if (data != null) {
            ((GeneralBITDataPanel) panel).setData((BITData)data, false);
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
