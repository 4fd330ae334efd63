/*
 * Hosts a group-data panel in a titled frame, sized and placed from the saved layout rectangle and
 * made visible as soon as it is constructed.
 */
package IxreDor.Display;

import General.SingleFrame;

import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;

public class GroupDataFrame extends SingleFrame
{
	private GroupDataPanel panel;
	
	public GroupDataFrame(IxreDor_ControlPar cp)
	{
		panel=new GroupDataPanel(this,cp);
		// The panel must exist before jbInit adds it to the content pane.
		setPanel(panel);
		jbInit();
		
		setRectangle(cp.getClnCP().getClnGeneralOptions().getLayout().getGroupDataFrame());
		setSizeAndPos();
		// Show
		setVisible(true);
	}
	
	//Component initialization
	private void jbInit()
	{
		setTitle("Group data display");
		getContentPane().setLayout(borderLayout1);
		getContentPane().add(panel,BorderLayout.CENTER);
	}

	public GroupDataPanel getPanel() { return panel; }
	
	/**
	 * Cleans up the frame first, then the panel, then empties the content pane, and reports true
	 * regardless.
	 */
	public boolean cleanup()
	{
		super.cleanup();
		panel.cleanup();
		getContentPane().removeAll();
		return true;						  	
	}
	
	public void setRepaintAll() { panel.setRepaintAll(); }
}
