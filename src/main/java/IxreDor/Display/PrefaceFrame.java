package IxreDor.Display;

import General.DebugParam;
import General.KeyboardEventDispatcher;
import General.Util;

import Graph.Draw;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A frame for displaying, editing and canceling changes in a UniPreface. Required frame methods are implemented.
 */

public class PrefaceFrame
extends JFrame {


	/**
	 * This is true only after a successful Accept. It is reset each time the frame is made
	 * visible.
	 */
	private boolean accepted;
	private boolean online;
	/**
	 * This dispatcher is registered with the global KeyboardFocusManager only while the frame is
	 * shown. Otherwise it keeps receiving key events and keeps this frame reachable.
	 */
	private KeyEventDispatcher keyEventDispatcher;


	// Controls for the editor********************************************************************************

	private Border borderPnlControl  = BorderFactory.createBevelBorder(BevelBorder.RAISED);

	private BorderLayout borderLayout = new BorderLayout();
	private PrefaceGeneralPanel pnlPreface;
	private boolean editable;
	private JPanel pnlControl = new JPanel();
	private JButton btnAutoResize = new JButton("AutoResize");
	private JButton btnClose = new JButton("Close");
	private JButton btnEditGlobalParams = new JButton("Edit Global Params");
	private JButton btnAccept = new JButton("Accept");
	private JButton btnCancel = new JButton("Cancel");


	/**
	 * Constructor for running in read-only mode. The preface panel is obtained from AppSpecificForge.
	 * @param online true when running online; false when running offline
	 */
	public PrefaceFrame(boolean online) {
		this(false, online);
	}


	/**
	 * Constructor. The preface panel is obtained from AppSpecificForge.
	 * @param editable true for an editable version; false for a read-only version
	 * @param online true when running online; false when running offline, which allows editing of the
	 *               offline global processing parameters if enabled
	 */
	public PrefaceFrame(boolean editable, boolean online) {

		super("Preface");

		// The panel must exist before jbInit, which adds it to the content pane and refers to it
		// in its listeners.
		pnlPreface = AppSpecificForge.getPrefacePanel();

		this.editable = editable;
		this.online = online;
		jbInit();
		pnlPreface.setParentFrame(this);
		pnlPreface.setAutoResizeControlComponent(btnAutoResize);

		// Create a keyboard event dispatcher for this frame; setVisible adds and removes it

		keyEventDispatcher = new KeyboardEventDispatcher(this, true);

		// This calls the override below, so focus goes to the preface panel and not to the frame.
		requestFocus();
	}

	/**
	 * Release resources before final disposal by the containing application.
	 */
	public void cleanup() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
		pnlPreface.cleanup();
	}

	private void jbInit() {

		this.addKeyListener(
				new KeyAdapter() {
					public void keyTyped(KeyEvent e) {PrefaceFrame.this.keyTyped(e);}
					public void keyPressed(KeyEvent e) {PrefaceFrame.this.keyPressed(e);}
					public void keyReleased(KeyEvent e) {PrefaceFrame.this.keyReleased(e);}
				});

		btnAutoResize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {autoResize();}
		});

		btnClose.setToolTipText("<HTML>Close window, <b>Esc</b></HTML>");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {btnClose_actionPerformed(e);}
		});
		btnClose.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {btnClose_keyTyped(e);}
		});

		btnEditGlobalParams.setMnemonic(KeyEvent.VK_G);
		btnEditGlobalParams.setToolTipText("<HTML>Edit Offline Global Processing Parameters, <b>Ctrl-G</b><HTML>");
		btnEditGlobalParams.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {btnEditGlobalParams_actionPerformed(e);}
		});
		btnEditGlobalParams.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {btnEditGlobalParams_keyTyped(e);}
		});

		btnAccept.setToolTipText("<HTML>Accept changes, if any, and close window, <b>Ctrl-Enter</b></HTML>");
		btnAccept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {btnAccept_actionPerformed(e);}
		});
		btnAccept.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {btnAccept_keyTyped(e);}
		});

		btnCancel.setToolTipText("<HTML>Cancel changes, if any, and close window, <b>Esc</b></HTML>");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {btnCancel_actionPerformed(e);}
		});
		btnCancel.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {btnCancel_keyTyped(e);}
		});

		pnlControl.setBorder(borderPnlControl);

		pnlControl.add(btnAutoResize);

		// A read-only frame offers only Close. An editable frame offers Accept and Cancel, plus
		// Edit Global Params when offline and that editing is enabled.
		if (!editable) {
			pnlControl.add(btnClose);
		} else {
			if (!online && Const.getGlobalProcParamsForOfflineProcessingEnabled())
				pnlControl.add(btnEditGlobalParams);
			pnlControl.add(btnAccept);
			pnlControl.add(btnCancel);
		}

		getContentPane().setLayout(borderLayout);
		getContentPane().add(pnlPreface, BorderLayout.CENTER);
		getContentPane().add(pnlControl, BorderLayout.SOUTH);

		// The tip is hidden on resize, move, focus loss and mouse press, so it is never left at a
		// stale position.
		addComponentListener(
				new ComponentAdapter() {
					public void componentResized(ComponentEvent e) {
						pnlPreface.hideTip();
						pnlPreface.windowResized();
					}
					public void componentMoved(ComponentEvent e) {
						pnlPreface.hideTip();
					}
				});

		addWindowFocusListener(
				new WindowFocusListener() {
					public void windowGainedFocus(WindowEvent e) {;}
					public void windowLostFocus(WindowEvent e) {pnlPreface.hideTip();}
				});

		addMouseListener(
				new MouseAdapter() {		
					public void mousePressed(MouseEvent e) {pnlPreface.hideTip();}
				});
	}

	/**
	 * Give the preface panel the input focus.
	 */
	public void requestFocus() {
		pnlPreface.requestFocus();
	}

	/**
	 * Assign a UniPreface to the pane. The container frame is sized to 'pack' its components, followed by
	 * centering it on the screen. This is done only when this method is called for the first time.
	 * @param preface the UniPreface for display
	 */
	public void setPreface(UniPreface preface) {
		setPreface(preface, null);
	}

	/**
	 * Assign a UniPreface to the pane, also supplying the original GlobalProcessingParameters in a String[][]
	 * format. The container frame is sized to 'pack' its components, followed by centering it on the screen.
	 * This is done only when this method is called for the first time.
	 * @param preface the UniPreface for display
	 * @param originalGlobalParams the original global processing parameters, or null
	 */
	public void setPreface(UniPreface preface, String[][] originalGlobalParams) {

		// This must be checked before the panel receives the preface; afterwards getPreface is no
		// longer null.
		boolean firstTimeSetProgram = pnlPreface.getPreface() == null;

		pnlPreface.setPreface(preface, editable, originalGlobalParams);

		if (firstTimeSetProgram) {
			pack();
			Draw.centerPosition(this);
		}

		// The preface must not be null, because its station and start time are read for the title.
		setTitle("Preface: " + preface.getStation().getUrsi() + ", " + preface.getStartTime());
	}

	/**
	 * Reset the GlobalProcessingParameters of the preface panel.
	 */
	public void resetGlobalParams() {
		pnlPreface.resetGlobalParams();
	}

	/**
	 * Set legal data processing types. Ignored for a read-only frame.
	 * @param legalDPs an int[] with each element a legal data processing type
	 */
	public void setLegalDPs(int[] legalDPs) {
		if (!editable)
			return;
		pnlPreface.setLegalDPs(legalDPs);
	}	

	/**
	 * Return the UniPreface that this panel is dealing with, or null if no preface is assigned to this panel.
	 */
	public UniPreface getPreface() {
		return pnlPreface.getPreface();
	}

	/**
	 * Sets the visibility of the frame; when made visible, an editor session is started in the panel and the
	 * accepted flag is reset.
	 */
	public void setVisible(boolean visible) {

		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyboardFocusManager.removeKeyEventDispatcher(keyEventDispatcher);
		// The editor session starts and the accepted flag is cleared before the frame is shown.
		// isAccepted therefore reports only on the latest session.
		if (visible) {
			pnlPreface.startEditorSession();
			accepted = false;
			keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
		}

		super.setVisible(visible);
	}

	public void dispose() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
		super.dispose();
	}

	/**
	 * Returns an indication whether the Accept button was pressed.
	 * @return true if the Accept button was pressed to close the frame
	 */
	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Returns true if the preface content has been changed, as reported by the preface panel.
	 */
	public boolean isChanged() {
		return pnlPreface.isChanged();
	}

	/**
	 * Resize the tables that are part of the preface panel, depending upon their contents.
	 */
	public void autoResize() {
		pnlPreface.autoResize();
	}

	/**
	 * Closing from the title bar is treated like Cancel. For WINDOW_CLOSING the superclass is
	 * bypassed, so the default close operation is not applied.
	 */
	protected void processWindowEvent(WindowEvent e) {

		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			exit(false);
		else
			super.processWindowEvent(e);
	}

	/**
	 * On accept the frame is only hidden, and the panel keeps the edited state. On cancel the
	 * panel reverts and the frame is disposed before it is hidden.
	 */
	private void exit(boolean accepted) {

		this.accepted = accepted;

		if (!accepted) {
			pnlPreface.cancel();
			dispose();
		}

		setVisible(false);
	}

	private void btnClose_actionPerformed(ActionEvent e) {
		exit(false);
	}

	private void btnEditGlobalParams_actionPerformed(ActionEvent e) {
		Const.getCP().getClnCP().editOfflineGlobalProcessingParams(this);
	}

	private void btnAccept_actionPerformed(ActionEvent e) {

		// If the panel refuses the changes, the frame stays open.
		if (pnlPreface.accept())
			exit(true);
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		exit(false);
	}

	private void btnClose_keyTyped(KeyEvent e) {

		// VK_ENTER equals '\n', which is the character delivered when Enter is typed.
		if (e.getKeyChar() == KeyEvent.VK_ENTER)
			btnClose_actionPerformed(null);
	}

	private void btnEditGlobalParams_keyTyped(KeyEvent e) {

		if (e.getKeyChar() == KeyEvent.VK_ENTER)
			btnEditGlobalParams_actionPerformed(null);
	}

	private void btnAccept_keyTyped(KeyEvent e) {

		if (e.getKeyChar() == KeyEvent.VK_ENTER)
			btnAccept_actionPerformed(null);
	}

	private void btnCancel_keyTyped(KeyEvent e) {

		if (e.getKeyChar() == KeyEvent.VK_ENTER)
			btnCancel_actionPerformed(null);
	}

	private void keyTyped(KeyEvent e) {
		pnlPreface.keyTyped(e);
	}

	private void keyPressed(KeyEvent e) {

		int keyCode = e.getKeyCode();
		int modifiers = e.getModifiersEx();

		// Esc without modifiers or Alt-F4 cancels. Ctrl-Enter tries to accept and Ctrl-G edits the
		// global parameters.
		if ((keyCode == KeyEvent.VK_ESCAPE && modifiers == 0) || keyCode == KeyEvent.VK_F4 && 
				modifiers == KeyEvent.ALT_DOWN_MASK) {
			e.consume();
			exit(false);
		} else if (modifiers == KeyEvent.CTRL_DOWN_MASK) {
			if (keyCode == KeyEvent.VK_ENTER) {
				e.consume();
				btnAccept_actionPerformed(null);
			} else if (keyCode == KeyEvent.VK_G && editable && !online && Const.getGlobalProcParamsForOfflineProcessingEnabled()) {
				e.consume();
				btnEditGlobalParams_actionPerformed(null);
			}
		}

		// Consumed keys are not passed on. Ctrl-Enter is consumed even when the accept is refused.
		if (!e.isConsumed())
			pnlPreface.keyPressed(e);
	}

	private void keyReleased(KeyEvent e) {
		pnlPreface.keyReleased(e);
	}

	protected void finalize() throws Throwable {

		// The message appears only for this exact class, not for subclasses.
		if (DebugParam.debug && getClass().getName().equals(PrefaceFrame.class.getName()))
			Util.showMsg(getClass().getName() + " --> GC");

		super.finalize();
	}
}
