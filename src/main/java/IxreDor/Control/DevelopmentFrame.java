/*
 * Frame titled "Development tools" that wraps one DevelopmentPanel as its tabbed panel. Its bounds
 * come from the stored layout options, and 800 by 600 is passed to setSizeAndPos as the default
 * size.
 */
package IxreDor.Control;

import General.AdjustableFrame;
import General.TabbedFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class DevelopmentFrame extends TabbedFrame implements AdjustableFrame {

    private static final int DEFAULT_FRAME_WIDTH = 800;
    private static final int DEFAULT_FRAME_HEIGHT = 600;

    private DevelopmentPanel developmentPanel = null;

    public DevelopmentFrame(IxreDor_ControlPar cp) {
        developmentPanel = new DevelopmentPanel(cp);
        setPanel(developmentPanel);
        jbInit();
        setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getDevelopmentFrame());
        setSizeAndPos(new Dimension(DEFAULT_FRAME_WIDTH, DEFAULT_FRAME_HEIGHT));
    }
    public DevelopmentPanel getDevelopmentPanel() {
        return developmentPanel;
    }
    private void jbInit() {
        setTitle("Development tools");
        // borderLayout1 is not declared in this class, so it comes from TabbedFrame.
        getContentPane().setLayout( borderLayout1);
        getContentPane().add(developmentPanel, BorderLayout.CENTER);
    }

}
