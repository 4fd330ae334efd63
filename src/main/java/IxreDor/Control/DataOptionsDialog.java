/*
 * Modal dialog that shows a DataOptionsPanel above an OK/Cancel bar, wired through the separate
 * DataOptionsDialog_* adapter classes. Callers set the fields, show the dialog, then read
 * isAccepted and getOptions. OK, Enter typed on OK and any panel action accept by committing the
 * panel. Cancel, Enter typed on Cancel and a typed Esc reset the panel instead. Either way, exit
 * stores the result before hiding, so it is ready when the modal setVisible(true) returns.
 */
package IxreDor.Control;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class DataOptionsDialog extends JDialog
{
	boolean ok = false;

	private Border
		borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private BorderLayout
		pnlMainBorderLayout = new BorderLayout();
	private FlowLayout
		pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER,40,5);
	
	private DataOptionsPanel
		pnlOptions = new DataOptionsPanel();
	private JPanel
		pnlOK_Cancel = new JPanel();
	private JPanel
		pnlMain = new JPanel();
	private JButton
		btnOK = new JButton("OK");
	private JButton
		btnCancel = new JButton("Cancel");

	public DataOptionsDialog()
	{
		this(null,null);
	}

	public DataOptionsDialog(Frame parent)
	{
		this(parent,null);
	}

	public DataOptionsDialog(Frame parent,DataOptionsPanel panelOptions)
	{
		this(parent,panelOptions,"Data processing options");
	}

	/**
	 * A non-null panelOptions replaces the default panel. Any exception thrown while building the
	 * layout is printed, and the dialog is still created.
	 */
	public DataOptionsDialog(Frame parent,DataOptionsPanel panelOptions,String title)
	{
		super(parent,title,true);
		
		try
		{
			if(panelOptions != null)
				pnlOptions = panelOptions;
			
			jbInit();
			pack();
			Draw.centerPosition(this,parent);
			requestFocus();
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	void jbInit() throws Exception
	{
		addKeyListener(new DataOptionsDialog_keyAdapter(this));
		pnlMain.setLayout(pnlMainBorderLayout);
		pnlOptions.addActionListener(new DataOptionsDialog_pnlOptions_actionAdapter(this));
		btnOK.addActionListener(new DataOptionsDialog_btnOK_actionAdapter(this));
		btnOK.addKeyListener(new DataOptionsDialog_btnOK_keyAdapter(this));
		
		btnCancel.addActionListener(new DataOptionsDialog_btnCancel_actionAdapter(this));
		btnCancel.addKeyListener(new DataOptionsDialog_btnCancel_keyAdapter(this));
		
		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
		pnlOK_Cancel.add(btnOK,null);
		pnlOK_Cancel.add(btnCancel,null);
		
		pnlMain.add(pnlOptions,BorderLayout.CENTER);
		pnlMain.add(pnlOK_Cancel,BorderLayout.SOUTH);
		getContentPane().add(pnlMain);
	}
	
	public void setVisible(boolean flag)
	{
		// Clearing ok on each showing means a dialog closed any other way, such as by its window
		// close button, reports not accepted.
		if(flag)
			ok = false;
		
		// Call parent
		super.setVisible(flag);
	}
	
	public void requestFocus()
	{
		pnlOptions.requestFocus();
	}
	
	public void setFields(DataOptions o)
	{
		pnlOptions.setFields(o);
	}
	
	public DataOptions getOptions()
	{
		return pnlOptions.getOptions();
	}
	
	public boolean isAccepted()
	{
		return ok;
	}
	
	private void accept()
	{
		pnlOptions.accept();
		exit(true);
	}
	
	private void cancel()
	{
		pnlOptions.reset();
		exit(false);
	}
	
	private void exit(boolean ok)
	{
		this.ok = ok;
		setVisible(false);
	}

	/**
	 * These handlers are package-private because the adapter classes in this package call them.
	 */
	void btnOK_actionPerformed(ActionEvent e)
	{
		accept();
	}

	void btnCancel_actionPerformed(ActionEvent e)
	{
		cancel();
	}

	void pnlOptions_actionPerformed(ActionEvent e)
	{
		accept();
	}

	void btnOK_keyTyped(KeyEvent e)
	{
		// Enter typed while OK has focus accepts, because its typed character equals VK_ENTER.
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			accept();
	}

	void btnCancel_keyTyped(KeyEvent e)
	{
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			cancel();
	}


	void keyTyped(KeyEvent e)
	{
		// A typed Esc produces the escape character, which equals VK_ESCAPE, so it cancels.
		if(e.getKeyChar() == KeyEvent.VK_ESCAPE)
			cancel();
	}
}
