/*
 * Puts one operation's hot control data panel in a frame titled after that operation. The
 * constructor gets the panel from the client control parameters and sets the frame rectangle from
 * the saved layout, keyed by the operation mnemonic. It then passes 800 by 600 to setSizeAndPos.
 * Function keys F5, F7, F9 and F10 go to the main frame, and all other keys go to the panel.
 */
package IxreDor.Display;

import General.AdjustableFrame;
import General.KeyPressedAware;
import General.TabbedFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

//
// Class name: HotControlDataFrame
//

public class HotControlDataFrame extends TabbedFrame implements AdjustableFrame {

    private static final int FRAME_WIDTH  = 800;
    private static final int FRAME_HEIGHT = 600;

    private HotControlDataPanel hotControlDataPanel = null;

    public HotControlDataFrame(int operationCode, IxreDor_ControlPar cp) {
	// The panel must be fetched first, since setPanel, jbInit and the layout lookup all read it.
	hotControlDataPanel = cp.getClnCP().getHotControlDataPanel(operationCode); 
	setPanel(hotControlDataPanel);
	jbInit();
	setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().
			    getHotControlDataFrame(hotControlDataPanel.getOperationMnemonic()));
	setSizeAndPos(new Dimension(FRAME_WIDTH, FRAME_HEIGHT));
    }

    public HotControlDataPanel getHotControlDataPanel() { return hotControlDataPanel; }

    /**
     * Puts the panel back in the content centre; together with removeHotControlDataPanel it lets
     * the same panel be detached and attached again.
     */
    public void addHotControlDataPanel() {
	getContentPane().add(hotControlDataPanel,BorderLayout.CENTER);
    }

    public void removeHotControlDataPanel() {
	getContentPane().remove(hotControlDataPanel);
    }

    private void jbInit() {
	this.setTitle("Hot " + hotControlDataPanel.getOperationName() + 
		      " data display");
	// borderLayout1 is inherited, as it is not declared in this class.
	this.getContentPane().setLayout(borderLayout1);
	this.getContentPane().add(hotControlDataPanel,BorderLayout.CENTER);
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F5 ||
            e.getKeyCode() == KeyEvent.VK_F7 ||
            e.getKeyCode() == KeyEvent.VK_F9 ||
            e.getKeyCode() == KeyEvent.VK_F10) {
            ((KeyPressedAware) hotControlDataPanel.cp.mainFrame).keyPressed(e);
        } else {
            hotControlDataPanel.keyPressed(e);
        }
    }

    public DataShow getDataShow() { return hotControlDataPanel.getDataShow(); }

}
