/*
 * Shows built-in test reports as HTML in one shared window that has back and forward navigation.
 * The static setPage and setHTMLFile calls go to the single bitFrame instance. Its private setPage
 * loads the URL, restores any saved scroll position and records new pages in a ring buffer of up
 * to 100 entries. backward, forward and followLink save the current scroll position into the
 * current entry before moving, so a page reopens where it was left. The toolbar buttons, Alt+arrow
 * keys and clicked links all move through the same history indices.
 */
package BRIRIRIX.Display;

import General.KeyboardEventDispatcher;
import General.Util;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class BITReport extends JFrame {

	private static final int MAX_HISTORY_LENGTH = 100;
	private static final ImageIcon backIcon = new ImageIcon(BITReport.class.getResource("/Images/left.gif"));
	private static final ImageIcon forwardIcon = new ImageIcon(BITReport.class.getResource("/Images/right.gif"));
	private KeyEventDispatcher keyEventDispatcher;
	/**
	 * A negative priority makes each HTML document load synchronously, so a setViewPosition that
	 * follows setPage applies to the loaded page.
	 */
	private static class SyncLoadingHTMLEditorKit extends HTMLEditorKit {
		@Override
        public Document createDefaultDocument() {
			Document doc = super.createDefaultDocument();
			((HTMLDocument) doc).setAsynchronousLoadPriority(-1); //-1 = load synchronously
			return doc;
		}
	}
	/**
	 * One visited page with the scroll position to restore on return; pos is updated in place
	 * whenever the page is left.
	 */
	private static class HistoryElement {

		URL url;
		Point pos;

		HistoryElement(URL url, Point pos) {
			this.url = url;
			this.pos = pos;
		}
	}

	private BorderLayout borderLayout = new BorderLayout();
	private JToolBar toolbar;
	private JButton btnBack, btnForward;
	private JScrollPane scrPane;
	private JEditorPane editor;
	private Border borderStatus = BorderFactory.createLoweredBevelBorder();
	private JLabel lblStatus;

	/**
	 * Slots are reused modulo MAX_HISTORY_LENGTH, so once 100 entries exist a new page overwrites
	 * the oldest one.
	 */
	private Vector<HistoryElement> history = new Vector<HistoryElement>(MAX_HISTORY_LENGTH, MAX_HISTORY_LENGTH);
	private int historyLength = 0;
	/**
	 * Slot of the page now shown; it is -1 until the first page is recorded.
	 */
	private int historyIndex = -1;
	/**
	 * Slot of the oldest entry kept; backward stops here.
	 */
	private int historyLatest = -1;
	/**
	 * Slot of the newest entry; forward stops here.
	 */
	private int historyRecent = -1;
	/**
	 * Count of slots created in history so far; setHistory appends at this index and overwrites
	 * below it.
	 */
	private int numberOfHistInits = 0;

	/**
	 * Created when the class loads; every static entry point acts on this one frame.
	 */
	private static BITReport bitFrame = new BITReport();

	private BITReport() {
		jbInit();
		setSize(900, 500);
		Draw.centerPosition(this);
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyEventDispatcher = new KeyboardEventDispatcher(this);
		keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
	}

	private void jbInit() {
		setTitle("Built-In Test (BIT) Report");
		btnBack = new JButton();
		btnBack.setIcon(backIcon);
		btnBack.setToolTipText("Go back one page, Alt + left arrow");
		btnBack.setEnabled(false);
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				backward();
			}
		});
		btnForward = new JButton();
		btnForward.setIcon(forwardIcon);
		btnForward.setToolTipText("Go forward one page, Alt + right arrow");
		btnForward.setEnabled(false);
		btnForward.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				forward();
			}
		});
		toolbar = new JToolBar();
		toolbar.add(btnBack);
		toolbar.add(btnForward);
		editor = new JEditorPane();
		editor.setEditable(false);
		editor.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				followLink(e);
			}
		});
		scrPane = new JScrollPane(editor);
		lblStatus = new JLabel("Status:");
		lblStatus.setBorder(borderStatus);
		getContentPane().setLayout(borderLayout);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(scrPane, BorderLayout.CENTER);
		getContentPane().add(lblStatus, BorderLayout.SOUTH);
		// Alt+Left maps to backward and Alt+Right to forward through bitFrame.keyPressed.
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				bitFrame.keyTyped(e);
			}
			public void keyPressed(KeyEvent e) {
				bitFrame.keyPressed(e);
			}
		});
		editor.setEditorKitForContentType("text/html", new SyncLoadingHTMLEditorKit()); 
	}

	private void setDisplay(boolean visible) {
		setVisible(visible);
		if (visible) {
			setState(Frame.NORMAL);
			toFront();
		}
	}

	public static void setPage(URL url) {
		bitFrame.setPage(url, null, false, false);
	}

	public static void setPage(URL url, boolean forceRefresh) {
		bitFrame.setPage(url, null, false, forceRefresh);
	}

	/**
	 * historyNavigating is true for back and forward moves, so they are not recorded as new
	 * entries. If loading throws IOException, the previous page and scroll position are reloaded
	 * and the status label keeps the error text. The frame is shown and raised in every case.
	 */
	private void setPage(URL url, Point pos, boolean historyNavigating, boolean forceRefresh) {
		URL prevUrl = editor.getPage();
		Point prevPos = scrPane.getViewport().getViewPosition();
		boolean loadingError = false;
		try {
			if (url != null) {
				// change document if needed
				if (forceRefresh && url.equals(prevUrl)) {
					// Editor won't create a new document
					// if URL's equal
					Document doc = editor.getDocument();
					// Clearing the stream description makes JEditorPane treat the same URL as new
					// and read it again, for example a report file rewritten on disk.
					doc.putProperty(Document.StreamDescriptionProperty, null);
				}
				editor.setPage(url);
				// change screen position if needed
				if (pos != null) {
					scrPane.getViewport().setViewPosition(pos);
				}
				lblStatus.setText(new StringBuilder("Loaded: ").append(url.toString()).toString());
				// A reload of the URL that is already current is not recorded twice.
				if (!historyNavigating) {
					if ((historyLength == 0) || 
							!url.equals(history.get(historyIndex).url)) {
						addLinkToHistory(url);
					}
				}
			} else {
				lblStatus.setText("Error: null URL");
			}
		} catch (IOException e) {
			loadingError = true;
			lblStatus.setText(e.toString());
		}
		if (loadingError && (prevUrl != null)) {
			try {
				editor.setPage(prevUrl);
				if (prevPos != null) {
					scrPane.getViewport().setViewPosition(prevPos);
				}
			} catch (IOException e) {
				Util.showError(e.toString());
			}
		}
		setDisplay(true);
	}

	/**
	 * A missing file is ignored without any message. An existing file is always force-refreshed so
	 * that its latest contents appear.
	 */
	public static void setHTMLFile(String htmlFilename) {
		URL url = null;
		File file = new File(htmlFilename);
		if (!file.exists()) {
			return;
		}
		try {
			url = file.toURI().toURL();
			bitFrame.setPage(url, null, false, true);
		} catch (MalformedURLException e) {
			bitFrame.lblStatus.setText(e.toString());
		}
	}

	/**
	 * Moves one slot toward historyLatest, wrapping from slot 0 to slot 99 once the buffer has
	 * wrapped.
	 */
	private void backward() {
		if (historyIndex == historyLatest) {
			return;
		}
		HistoryElement histEl = history.get(historyIndex);
		// Saves the current scroll position so that forward returns to the same place.
		histEl.pos = scrPane.getViewport().getViewPosition();
		historyIndex = getPrevHistoryIndex(historyIndex);
		btnBack.setEnabled(historyIndex != historyLatest);
		btnForward.setEnabled(historyIndex != historyRecent);
		histEl = history.get(historyIndex);
		setPage(histEl.url, histEl.pos, true, false);
	}

	/**
	 * Mirrors backward but moves toward historyRecent, wrapping from slot 99 to slot 0.
	 */
	private void forward() {
		if (historyIndex == historyRecent) {
			return;
		}
		HistoryElement histEl = history.get(historyIndex);
		histEl.pos = scrPane.getViewport().getViewPosition();
		historyIndex = getNextHistoryIndex(historyIndex);
		btnBack.setEnabled(historyIndex != historyLatest);
		btnForward.setEnabled(historyIndex != historyRecent);
		histEl = history.get(historyIndex);
		setPage(histEl.url, histEl.pos, true, false);
	}

	/**
	 * Only ACTIVATED events, that is clicks, navigate; ENTERED and EXITED events are ignored.
	 */
	private void followLink(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = e.getURL();
			HistoryElement histEl = history.get(historyIndex);
			histEl.pos = scrPane.getViewport().getViewPosition();
			setPage(url);
		}
	}

	/**
	 * When the buffer is full and the current slot is the newest, both ends advance. For example,
	 * latest 0 and recent 99 become 1 and 0, and slot 0 is overwritten. Otherwise the entry goes
	 * right after the current slot and any forward entries are dropped.
	 */
	private void addLinkToHistory(URL url) {
		if (historyLength == 0) {
		    historyLatest = historyRecent = 0;
		} else {
		    if ((historyLength >= MAX_HISTORY_LENGTH) && (historyIndex == historyRecent)) {
				historyLatest = getNextHistoryIndex(historyLatest);
				historyRecent = getNextHistoryIndex(historyRecent);
		    } else {
				historyRecent = getNextHistoryIndex(historyIndex);
		    }
		}
		historyIndex = historyRecent;
		// This must come after the index updates because the length is derived from historyLatest
		// and historyRecent.
		setHistoryLength();
		setHistory(historyIndex, url);
		btnBack.setEnabled(historyLength > 1);
		btnForward.setEnabled(false);
	}

	/**
	 * Counts the slots from historyLatest to historyRecent inclusive, across the wrap. For
	 * example, latest 98 and recent 1 give 100 - 98 + (1 + 1) = 4.
	 */
	private void setHistoryLength() {
		if (historyRecent >= historyLatest) {
		    historyLength = historyRecent - historyLatest + 1;
		} else {
		    historyLength = MAX_HISTORY_LENGTH - historyLatest + (historyRecent + 1);
		}
	}

	/**
	 * Slot i must already exist or be the next one to create, because Vector.set needs an existing
	 * element and add appends only at the end.
	 */
	private void setHistory(int i, URL url) {
		if (i < numberOfHistInits) {
			history.set(i, new HistoryElement(url, new Point(0, 0)));
		} else if (i == numberOfHistInits) {
			history.add(new HistoryElement(url, new Point(0, 0)));
			++numberOfHistInits;
		} else {
			throw new RuntimeException("unexpected behaviour");
		}
	}

	private int getPrevHistoryIndex(int i) {
		int res = --i;
		if (res < 0) {
		    res = MAX_HISTORY_LENGTH - 1;
		}
		return res;
	}

	private int getNextHistoryIndex(int i) {
		int res = ++i;
		if (res == MAX_HISTORY_LENGTH) {
		    res = 0;
		}
		return res;
	}

	void keyTyped(KeyEvent e) {
	}

	void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		if ((code == KeyEvent.VK_LEFT) && e.isAltDown()) {
			backward();
		} else if ((code == KeyEvent.VK_RIGHT) && e.isAltDown()) {
			forward();
		}
	}
}
