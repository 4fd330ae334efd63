/*
 * Shows a ThreadInfoPanel in a window with Refresh and Close buttons at the bottom. Refresh
 * reloads the panel from the button or from the Ctrl-R hot key. Close stops the panel's
 * auto-refreshing and hides the window. Key presses and releases on the frame go to the hot-key
 * handler first, then to the superclass.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ThreadInfoFrame extends SingleFrame
{
	private ThreadInfoPanel threadInfoPanel = null;
	private JPanel pnlControl = new JPanel();
	private HotKeyButtons hotKeyButtons;

	private JButton btnRefresh = new JButton();
	private JButton btnClose = new JButton();

	public ThreadInfoFrame()
	{
		// Delegates with a rectangle at (0, 0) with width and height -1, and with null options
		// passed on to the panel.
		this(new Rectangle(0, 0, -1, -1), null);
	}

	public ThreadInfoFrame(ThreadInfoPanelOptions_Ix threadInfoPanelOptions)
	{
		this(new Rectangle(0, 0, -1, -1), threadInfoPanelOptions);
	}

	public ThreadInfoFrame(Rectangle rectangle, ThreadInfoPanelOptions_Ix threadInfoPanelOptions)
	{
		super(true);
		// The panel must exist before setPanel and jbInit, because jbInit adds it to the content
		// pane and the listeners call it. The window becomes visible only after its size and
		// position are set.
		threadInfoPanel = new ThreadInfoPanel(threadInfoPanelOptions);
		setPanel(threadInfoPanel);
		jbInit();
		setRectangle(rectangle);
		setSizeAndPos();
		setVisible(true);
	}

	private void jbInit()
	{
		List<HotKeyButton> lstHotKeyButtons = new ArrayList<>();
		setTitle("Thread information");
		SunBug4783068Fixer.attach(btnRefresh);

		// Run by the Ctrl-R hot key, so the key does the same refresh as clicking the button.
		KeyListener keyListener = new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				threadInfoPanel.refresh();
			}
		};

		lstHotKeyButtons.add(new HotKeyButton(btnRefresh, "Refresh", 'R',
			InputEvent.CTRL_DOWN_MASK, keyListener));
		btnRefresh.setToolTipText("<HTML>Refresh infromation and statistics, <b>Ctrl-R</b></HTML>");
		btnRefresh.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				threadInfoPanel.refresh();
			}
		});

		btnClose.setText("Close");
		btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
		btnClose.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});

		pnlControl.add(btnRefresh);
		pnlControl.add(btnClose);

		// borderLayout1 is inherited from the superclass; the panel fills the centre and the
		// buttons sit in the south.
		getContentPane().setLayout(borderLayout1);
		getContentPane().add(threadInfoPanel, BorderLayout.CENTER);
		getContentPane().add(pnlControl, BorderLayout.SOUTH);

		hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
		hotKeyButtons.setColor(C.COLOR_HOT_KEY);
		hotKeyButtons.removeKeys();
	}

	@Override
	public void close()
	{
		try
		{
			// stopAutoRefreshing may throw InterruptedException; it is ignored, so the window is
			// hidden either way.
			threadInfoPanel.stopAutoRefreshing(false);
		}
		catch (InterruptedException e)
		{
		}
		setVisible(false);
	}

	public void refresh()
	{
		threadInfoPanel.refresh();
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// The hot-key handler sees each key event before the superclass handles it.
		hotKeyButtons.keyPressed(e);
		super.keyPressed(e);
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		hotKeyButtons.keyReleased(e);
		super.keyReleased(e);
	}
}
