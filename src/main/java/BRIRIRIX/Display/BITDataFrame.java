package BRIRIRIX.Display;

import java.awt.BorderLayout;

import BRIRIRIX.LayoutOptions;

import General.SingleFrame;

import IxreDor.IxreDor_ControlPar;

/**
 * Class <BITDataFrame> displays BIT data in a single window.
 */
public class BITDataFrame extends SingleFrame {
    private BITDataPanel bitDataPanel = null;

    public BITDataFrame(IxreDor_ControlPar cp) {
	// The panel must exist before setPanel and jbInit, which both add it to this frame; 250 is
	// passed as the play interval in milliseconds.
	bitDataPanel = new BITDataPanel(this, cp, 250);
	setPanel(bitDataPanel);
	jbInit();
	setRectangle(((LayoutOptions)cp.getClnCP().getClnGeneralOptions().getLayout()).getBITDataFrame());
	// Sizing runs after the stored rectangle is set so the frame opens at the saved layout
	// position.
	setSizeAndPos();
	setVisible(true);
    }

    private void jbInit() {
	setTitle("BIT data display");

	// Put components into the frame field
	getContentPane().setLayout(borderLayout1);
	getContentPane().add(bitDataPanel, BorderLayout.CENTER);
    }
}
