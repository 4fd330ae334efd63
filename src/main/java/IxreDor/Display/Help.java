/*
 * Provides one shared help window, built once in a static field, that shows HTML pages and keeps
 * back and forward history. The public static setPage and setHTMLFile load a page into that
 * instance. The private setPage loads the page, restores the previous page on failure, records the
 * page in history unless history navigation is under way, and raises the window. History lives in
 * a ring of at most MAX_HISTORY_LENGTH slots tracked by three indices. The toolbar buttons,
 * Alt+arrow keys and link clicks all move through that ring via backward, forward and followLink.
 */
package IxreDor.Display;

import General.KeyboardEventDispatcher;
import General.Util;

import Graph.Draw;

import IxreDor.Const;

import java.awt.AWTEvent;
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

/**    

* Help Frame

*/

public class Help extends JFrame {
     /**
      * A negative asynchronous load priority makes each HTML document load synchronously, so
      * editor.setPage returns after the page is read and a scroll position set right after it
      * applies to the new page.
      */
     private static class SyncLoadingHTMLEditorKit extends HTMLEditorKit
     {
         public Document createDefaultDocument()
         {
             Document doc = super.createDefaultDocument();
             ((HTMLDocument) doc).setAsynchronousLoadPriority(-1);
             return doc;
         }
     }

    /**
     * One history entry: the page and the scroll position last seen on it; pos is rewritten
     * whenever the user leaves that page.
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
    private JButton btnBack;
    private JButton btnForward;
    private JScrollPane scrPane;
    private JEditorPane editor;
    private Border borderStatus = BorderFactory.createLoweredBevelBorder();
    private JLabel lblStatus;

    private static final ImageIcon backIcon = new ImageIcon(Help.class.getResource("/Images/left.gif"));
    private static final ImageIcon forwardIcon = new ImageIcon(Help.class.getResource("/Images/right.gif"));
    private static final int MAX_HISTORY_LENGTH = 100;
    /**
     * Ring buffer of entries; it grows through setHistory up to MAX_HISTORY_LENGTH slots, after
     * which slots are overwritten in place.
     */
    private Vector<HistoryElement> history   = new Vector<HistoryElement>(MAX_HISTORY_LENGTH,MAX_HISTORY_LENGTH); 
    private int historyLength = 0;
    private int historyIndex = -1;
    /**
     * historyLatest is the slot of the oldest kept entry, where backward stops; historyRecent is
     * the slot of the newest, where forward stops; historyIndex is the page shown. All three stay
     * -1 until the first page is added.
     */
    private int historyLatest = -1;
    private int historyRecent = -1;
    /**
     * Number of slots already added to the Vector; setHistory compares the target index with it to
     * choose between set and add.
     */
    private int numberOfHistInits = 0;

    private KeyEventDispatcher keyEventDispatcher; 
    /**
     * The single instance, created when the class loads. It must stay declared after the icon
     * fields, because static fields initialise in textual order and jbInit reads backIcon and
     * forwardIcon.
     */
    private static Help helpFrame = new Help();

    private Help() {
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        jbInit();
        setSize(600,400);
        Draw.centerPosition(this);
        KeyboardFocusManager keyboardFocusManager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();
        keyEventDispatcher = new KeyboardEventDispatcher(this); 
        keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
    }

    private void jbInit() {
        setTitle("Help");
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
        getContentPane().add(toolbar,BorderLayout.NORTH);
        getContentPane().add(scrPane,BorderLayout.CENTER);
        getContentPane().add(lblStatus,BorderLayout.SOUTH);
        // Key events go to the shared instance, which is this frame, so Alt+arrow navigation also
        // works when the frame itself has focus.
        addKeyListener(new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    helpFrame.keyTyped(e);
                }
                
                public void keyPressed(KeyEvent e) {
                    helpFrame.keyPressed(e);
                }
            });
        // Installed before any page is loaded, so every text/html page uses the synchronous kit.
        editor.setEditorKitForContentType("text/html",new SyncLoadingHTMLEditorKit());
    }

    private void setDisplay(boolean visible) {
        setVisible(visible);
        if (visible) {
            // Restores a minimised window before raising it.
            setState(Frame.NORMAL);
            toFront();
        }
    }

    public static void setPage(URL url) {
        helpFrame.setPage(url,null,false);
    }

    private void setPage(URL url,Point pos,boolean historyNavigating) {
        // Keeps the previous URL and scroll position so a failed load can fall back to them.
        URL prevUrl = editor.getPage();
        Point prevPos = scrPane.getViewport().getViewPosition();
        boolean loadingError = false;
        try {
            if (url != null) {
                editor.setPage(url);
                if (pos != null) {
                    scrPane.getViewport().setViewPosition(pos);
                }
                lblStatus.setText("Loaded: " + url.toString());
                if (!historyNavigating) {
                    // The historyLength test comes first so history.get is never called with
                    // historyIndex -1 on the first page; reloading the page that is already
                    // current adds no duplicate entry.
                    if (((historyLength == 0) ||
                         (!url.equals(history.get(historyIndex).url)))) {
                        addLinkToHistory(url);
                    }
                }
            } else {
                lblStatus.setText("Error: null URL");
            }
        }
        catch (IOException e) {
            loadingError = true;
            lblStatus.setText(e.toString());
        }
        // On failure the old page is reloaded at its old position, while the status label keeps
        // the error text.
        if (loadingError && (prevUrl != null)) {
            try {
                editor.setPage(prevUrl);
                if (prevPos != null) {
                    scrPane.getViewport().setViewPosition(prevPos);
                }
            }
            catch (IOException e) {
                Util.showError(e.toString());
            }
        }
        // The window is shown even after an error so the status text can be read.
        setDisplay(true);
    }

    public static void setHTMLFile(String htmlFilename)  {
        URL url = null;

        //
	// an absolute file URL is built so that images referenced by the html
	// document can be retrieved
	//
	String filename = 
	    "Docs" + File.separator + 
	    "HTML" + File.separator + 
	    htmlFilename;

	// search for file first in application directory, then in directory of
	// shared resources
        File file = new File(filename);
        // Looks first relative to the working directory, then under the shared resources
        // directory; a file found in neither place is ignored and the window is not opened.
        if (!file.exists()) {
            file = new File(Const.getShareResourcesDir(),filename);
            if (!file.exists())
                return;
        }
	String location = file.getAbsolutePath();
        try { 
	    url = new URL("file:///" + location);
	    setPage(url);
	} catch (MalformedURLException e) {
            // A malformed URL is reported only in the status label, and the window is not shown.
            helpFrame.lblStatus.setText(e.toString());
	}
    }

    /**
     * Same two-place lookup as setHTMLFile, so true means setHTMLFile will find the file.
     */
    public static boolean htmlFileExists(String htmlFilename) {
        String filename = 
            "Docs" + File.separator + 
            "HTML" + File.separator + 
            htmlFilename;
        File file = new File(filename);
        if (!file.exists()) {
            file = new File(Const.getShareResourcesDir(),filename);
            if (!file.exists())
                return false;
        }
        return true;
    }

    /**
     * Stores the current scroll position in the current entry and steps one slot back, wrapping
     * from 0 to MAX_HISTORY_LENGTH - 1. It then updates both buttons and loads the entry with
     * historyNavigating true, so the history is left unchanged. It does nothing at the oldest
     * entry.
     */
    private void backward() {
        if (historyIndex == historyLatest) {
            return;
        }
        HistoryElement histEl = history.get(historyIndex);
        histEl.pos = scrPane.getViewport().getViewPosition(); 
        historyIndex = getPrevHistoryIndex(historyIndex);
        btnBack.setEnabled(historyIndex != historyLatest);
        btnForward.setEnabled(historyIndex != historyRecent);
        histEl = history.get(historyIndex);
        setPage(histEl.url,histEl.pos,true);
    }

    /**
     * Mirror of backward, stepping toward historyRecent and stopping there.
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
        setPage(histEl.url,histEl.pos,true);
    }

    /**
     * Only ACTIVATED events load a page, so hover events are ignored; the scroll position is
     * stored before the public setPage records the new URL.
     */
    private void followLink(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)  {
            URL url = e.getURL();
            HistoryElement histEl = history.get(historyIndex);
            histEl.pos = scrPane.getViewport().getViewPosition(); 
            setPage(url);
        }
    }

    /**
     * The first entry starts both ends at slot 0. When the ring is full and the newest page is
     * shown, both ends advance so the oldest slot is reused. Otherwise the entry goes right after
     * the current one, and any forward entries are dropped. Example: with latest 0 and recent and
     * index both 99 the ring is full, so latest becomes 1 and recent becomes 0, and slot 0 is
     * overwritten.
     */
    private void addLinkToHistory(URL url) {
        if (historyLength == 0) {
            historyLatest = 0;
            historyRecent = 0;
        } else if (historyLength >= MAX_HISTORY_LENGTH &&
                   historyIndex == historyRecent) {
            historyLatest = getNextHistoryIndex(historyLatest);
            historyRecent = getNextHistoryIndex(historyRecent);
        } else {
            historyRecent = getNextHistoryIndex(historyIndex);
        }
        historyIndex = historyRecent;
        setHistoryLength();
        setHistory(historyIndex,url);
        // Forward is disabled because the new entry is now the newest.
        btnBack.setEnabled(historyLength > 1);
        btnForward.setEnabled(false);
    }

    private void setHistoryLength() {
        // Wrapped ring example: latest 1 and recent 0 give 100 - 1 + (0 + 1) = 100.
        if (historyRecent >= historyLatest) {
            historyLength = historyRecent - historyLatest + 1;
        } else {
            historyLength = MAX_HISTORY_LENGTH -
                historyLatest + (historyRecent + 1);
        }
    }

    private void setHistory(int index,URL url) {
        // Slots are first written in order 0, 1, 2, because each new index is one past an existing
        // slot. Reused slots get a fresh entry at scroll position 0,0.
        if (index < numberOfHistInits) {
            history.set(index,new HistoryElement(url,new Point(0,0)));
        } else if (index == numberOfHistInits) {
            history.add(new HistoryElement(url,new Point(0,0)));
            ++numberOfHistInits;
        } else {
            throw new RuntimeException("unexpected behaviour");
        }
    }

    private int getPrevHistoryIndex(int index) {
        // Wraps below zero to the last slot, so 0 gives 99.
        if (--index < 0) {
            index = MAX_HISTORY_LENGTH - 1;
        }
        return index;
    }

    private int getNextHistoryIndex(int index) {
        // Wraps past the last slot to zero, so 99 gives 0.
        if (++index == MAX_HISTORY_LENGTH) {
            index = 0;
        }
        return index;
    }

    void keyTyped(KeyEvent e) {
    }

    /**
     * Alt+Left goes back and Alt+Right forward, matching the toolbar buttons; other keys are
     * ignored.
     */
    void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();
        if ((code == KeyEvent.VK_LEFT) && e.isAltDown()) {
            backward();
        } else if ((code == KeyEvent.VK_RIGHT) && e.isAltDown()) {
            forward();
        }
    }
}
