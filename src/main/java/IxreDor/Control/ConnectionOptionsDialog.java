/*
 * Modal dialog that shows a ConnectionOptionsPanel above an OK/Cancel bar and reports whether the
 * user accepted. Callers fill it with setFields and call setVisible(true), which blocks because
 * the dialog is modal, then read isAccepted and getOptions. All exits lead to accept or cancel:
 * the buttons, Enter typed on a focused button, any action event from the panel, and the Esc,
 * Alt-F4 and Ctrl-Enter shortcuts. accept commits the panel and cancel resets it, then exit hides
 * the dialog. The keyboard dispatcher is in the global focus manager only while the dialog is
 * shown, and finalize removes it again.
 */
package IxreDor.Control;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ConnectionOptionsDialog extends JDialog
{
	/**
	 * Result of the most recent showing: cleared each time the dialog is shown and set by exit
	 * just before it hides.
	 */
	boolean ok = false;

	private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private BorderLayout borderLayout = new BorderLayout();
	private FlowLayout pnlOK_CancelLayout = new FlowLayout(FlowLayout.CENTER,40,5);

	/**
	 * Default panel, which the constructor replaces when a caller passes a non-null one.
	 */
	private ConnectionOptionsPanel pnlOptions = new ConnectionOptionsPanel();
	private JPanel pnlOK_Cancel = new JPanel();

	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");

	private KeyEventDispatcher keyEventDispatcher;



	public ConnectionOptionsDialog()
	{
		this(null);
	}

	public ConnectionOptionsDialog(Frame parent)
	{
		this(parent,null);
	}

	public ConnectionOptionsDialog(Frame parent,ConnectionOptionsPanel panelOptions)
	{
		this(parent,panelOptions,"Connection Options");
	}

	/**
	 * A null panelOptions keeps the default panel, and the shorter constructors supply the
	 * "Connection Options" title. The layout is built and packed before centering so that
	 * Draw.centerPosition works with the final size.
	 */
	public ConnectionOptionsDialog(Frame parent,ConnectionOptionsPanel panelOptions,String title)
	{
		super(parent,title,true);
		
		if(panelOptions != null)
			this.pnlOptions = panelOptions;
		
		jbInit();
		pack();
		Draw.centerPosition(this,parent);
		
		// Key event dispatcher, registered by setVisible while the dialog is shown
		keyEventDispatcher = new KeyboardEventDispatcher(this,true);
		
		requestFocus();
	}
	
	private void jbInit()
	{
		pnlOptions.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					pnlOptions_actionPerformed(e);
				}
			}
		);
		
		btnOK.setToolTipText("<HTML>Accept changes and close window, <b>Ctrl-Enter</b></HTML>");
		btnOK.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnOK_actionPerformed(e);
				}
			}
		);
		
		btnOK.addKeyListener
		(
			new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					btnOK_keyTyped(e);
				}
			}
		);
		
		btnCancel.setToolTipText("<HTML>Cancel changes and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnCancel_actionPerformed(e);
				}
			}
		);
		
		btnCancel.addKeyListener
		(
			new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					btnCancel_keyTyped(e);
				}
			}
		);
		
		pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
		pnlOK_Cancel.setLayout(pnlOK_CancelLayout);
		pnlOK_Cancel.add(btnOK,null);
		pnlOK_Cancel.add(btnCancel,null);
		
		getContentPane().setLayout(borderLayout);
		getContentPane().add(pnlOptions,BorderLayout.CENTER);
		getContentPane().add(pnlOK_Cancel,BorderLayout.SOUTH);
		
		addKeyListener
		(
			new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					ConnectionOptionsDialog.this.keyPressed(e);
				}
			}
		);
	}

	public void setVisible(boolean flag)
	{
		// The global dispatcher is registered only while the dialog is shown.
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Removing first means the dispatcher is registered at most once, even if setVisible(true)
		// is called twice; the focus manager takes no action for a dispatcher that is not
		// registered.
		kfm.removeKeyEventDispatcher(keyEventDispatcher);
		if(flag)
		{
			ok = false;
			kfm.addKeyEventDispatcher(keyEventDispatcher);
		}
		
		// Call parent
		super.setVisible(flag);
	}
	
	public void requestFocus()
	{
		// Focus goes to the options panel rather than the dialog, so the constructor's
		// requestFocus call lands in the panel.
		pnlOptions.requestFocus();
	}
	
	public void setFields(ConnectionOptions o)
	{
		pnlOptions.setFields(o);
	}
	
	public ConnectionOptions getOptions()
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
	
	/**
	 * ok is stored before hiding because hiding a modal dialog returns control to the caller of
	 * setVisible(true), which reads isAccepted next.
	 */
	private void exit(boolean ok)
	{
		this.ok = ok;
		setVisible(false);
	}

	private void btnOK_actionPerformed(ActionEvent e)
	{
		accept();
	}

	private void btnCancel_actionPerformed(ActionEvent e)
	{
		cancel();
	}

	private void pnlOptions_actionPerformed(ActionEvent e)
	{
		accept();
	}

	private void btnOK_keyTyped(KeyEvent e)
	{
		// For Enter, getKeyChar returns '\n', which equals VK_ENTER, so Enter typed while OK has
		// focus accepts.
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			accept();
	}

	private void btnCancel_keyTyped(KeyEvent e)
	{
		// Enter typed while Cancel has focus cancels instead of accepting.
		if(e.getKeyChar() == KeyEvent.VK_ENTER)
			cancel();
	}

	private void keyPressed(KeyEvent e)
	{
		int code = e.getKeyCode();
		int modifiers = e.getModifiersEx();
		
		// Modifiers are compared exactly, so Esc counts only with no modifier held and F4 only
		// with Alt alone; Shift-Esc or Ctrl-Alt-F4 fall through.
		if(code == KeyEvent.VK_ESCAPE && modifiers == 0 || code == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK)
		{
			cancel();
			e.consume();
		}
		
		else if(code == KeyEvent.VK_ENTER && modifiers == KeyEvent.CTRL_DOWN_MASK)
		{
			// Ctrl-Enter accepts only when OK is shown and enabled, but the key is consumed in
			// both cases so no other component receives it.
			if(btnOK.isVisible() && btnOK.isEnabled()) accept();
			e.consume();
		}
	}

	/**
	 * Unregisters the global key dispatcher added in setVisible.
	 */
	protected void finalize()
	{
		// Removal takes no action when the dialog was never shown or is already hidden.
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.removeKeyEventDispatcher(keyEventDispatcher);
	}
}
