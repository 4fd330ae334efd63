/*
 * Shows an array of header panels in a scrollable three-column grid inside a tabbed frame. Size
 * and position come from the saved layout rectangle, with 800×600 passed as the default dimension.
 */
package IxreDor.Display;

import General.AdjustableFrame;
import General.KeyPressedAware;
import General.TabbedFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HKHeaderFrame extends TabbedFrame implements AdjustableFrame
{
	private final static int DEFAULT_FRAME_WIDTH=800;
	private final static int DEFAULT_FRAME_HEIGHT=600;
	
	/**
	 * Its key handlers do nothing, so the scroll pane meets KeyPressedAware while ignoring key
	 * events.
	 */
	private static class HKPane extends JScrollPane implements KeyPressedAware
	{
		public void keyTyped(KeyEvent e) {}
		public void keyPressed(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}
	}
	
	private HKHeaderPanelIx[] hkHeaderPanels;
	private int numberOfHeaders;
	private GridLayout gridLayout = new GridLayout(0,3,5,5);//three columns, rows as needed
	private GridBagLayout gridBagLayout = new GridBagLayout();
	private HKPane spHKHeaders=new HKPane();
	private JPanel pnlCompact=new JPanel(gridBagLayout);
	private JPanel pnlHKHeadersGrid=new JPanel(gridLayout);
	
	public HKHeaderFrame(IxreDor_ControlPar cp,HKHeaderPanelIx[] hkHeaderPanels)
	{
		this.hkHeaderPanels=hkHeaderPanels;
		// The count is taken once here, so later changes to the array are not reflected in the
		// grid.
		this.numberOfHeaders=hkHeaderPanels.length;
		jbInit();
		
		setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getHKHeaderFrame());
		setSizeAndPos(new Dimension(DEFAULT_FRAME_WIDTH,DEFAULT_FRAME_HEIGHT));
	}
	
	private void jbInit()
	{
		setTitle("HK Headers");
		
		// Each element must be a Component, or the cast throws ClassCastException.
		for (int i=0;i<numberOfHeaders;i++) pnlHKHeadersGrid.add((Component)hkHeaderPanels[i]);
		
		// With zero weights and no fill, the grid keeps its preferred size, centred in the
		// viewport instead of stretched to fill it.
		pnlCompact.add(pnlHKHeadersGrid,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		
		spHKHeaders.setViewportView(pnlCompact);
		getContentPane().setLayout(borderLayout1);
		getContentPane().add(spHKHeaders, BorderLayout.CENTER);
	}

	/**
	 * Returns the scroll pane, not the inner grid.
	 */
	public Component getHKHeadersPane() { return spHKHeaders; }
}
