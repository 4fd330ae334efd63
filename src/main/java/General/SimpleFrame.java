package General;

import Graph.Draw;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Closeable;

import javax.swing.JFrame;

/**A simple frame which redirects keyboard events to its <tt>EventEnabledPanel</tt>
 * (with exception of the events closing the frame)
 * and keeps its size and position in <tt>rectangle</tt>.
 */

public abstract class SimpleFrame extends JFrame implements Closeable, KeyPressedAware {

  private static final int MIN_FRAME_WIDTH = 100, MIN_FRAME_HEIGHT = 100;

  /**
   * A negative width means no size or position has been saved yet; null disables saving and
   * restoring.
   */
  protected Rectangle rectangle;

  // To implement GUI
  protected BorderLayout borderLayout1 = new BorderLayout();

  // To dispatch events to panel
  private EventEnabledPanel  panel;

  // To dipstach keyboard events
  private KeyEventDispatcher keyEventDispatcher;

  private boolean redispatchEscape;


  /**
   * Creates simple frame without escape redispatching
   *
   */
  public SimpleFrame() {
     this (false);
  }

  /**
   * Creates simple frame
   *
   * @param redispatchEscape whether escape is to be redispatched
   *        (in latter case, escape closes the frame)
   */
  public SimpleFrame (boolean redispatchEscape) {
    this.redispatchEscape = redispatchEscape;
    // Window events must be enabled for subclasses' processWindowEvent overrides to receive them.
    enableEvents (AWTEvent.WINDOW_EVENT_MASK);
		guiInit();
    // Registers a global key dispatcher; cleanup must be called to remove it.
    init();
  }



  protected void setRectangle (Rectangle rectangle) {
    this.rectangle = rectangle;
  }
  
  protected void setPanel (EventEnabledPanel panel) {
  	this.panel = panel;
  }

  private void guiInit() {
    addKeyListener (new KeyAdapter() {
      @Override
      public void keyTyped (KeyEvent e) {
        SimpleFrame.this.keyTyped (e);
      }
      @Override
      public void keyPressed (KeyEvent e) {
        SimpleFrame.this.keyPressed (e);
      }
      @Override
      public void keyReleased (KeyEvent e) {
        SimpleFrame.this.keyReleased (e);
      }
    });

  }


  /**
   * Saves current size and position
   * of window to rectangle member
   */
  public void saveSizeAndPos() {
    if (rectangle != null)
      rectangle.setRect (getLocation().x, getLocation().y, getSize().width, getSize().height);
  }


  /**********************************************************************************************
  // Interface Closeable
  ***********************************************************************************************/
  /**
   * Closing frame.
   */
	@Override
  public void close() {
    if (panel != null)
      panel.close();
  }


  /**********************************************************************************************
  // Interface KeyPressedAware
  ***********************************************************************************************/
  /**
   * Processing keyboard events for dipsatching to processing component
   */
	@Override
  public void keyTyped (KeyEvent e) {
    if (panel != null)
      panel.keyTyped (e);
  }


  /**
   * Processing keyboard events for dipsatching to processing component
   * ALT+F4 (and escape, if redispatched) closes the frame
   */
	@Override
  public void keyPressed (KeyEvent e) {
  	int keyCode = e.getKeyCode();
  	int modifiers = e.getModifiersEx();
    // Modifiers must match exactly, so only plain Escape and Alt+F4 alone close the frame.
    if ((redispatchEscape && keyCode == KeyEvent.VK_ESCAPE && modifiers == 0) || (keyCode == KeyEvent.VK_F4 && modifiers == InputEvent.ALT_DOWN_MASK)) {
      e.consume();
      // Closing goes through Util.closeWindow rather than hiding directly, unlike SimpleDialog.
      Util.closeWindow (this);
    }
    else if (panel != null)
      panel.keyPressed (e);
  }


  /**
   * Processing keyboard events for dipsatching to processing component
   */
	@Override
  public void keyReleased (KeyEvent e) {
    if (panel != null)
      panel.keyReleased (e);
  }



	public boolean cleanup() {
	  saveSizeAndPos();
	  // Removes the dispatcher added in init. Without it, the frame keeps receiving keys and stays
	  // referenced after closing.
	  KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher (keyEventDispatcher);
	  close();
	  return true;
	}



  /**********************************************************************************************
  // newly declared methods
  ***********************************************************************************************/
  /**
   * setting size and position of window
   */
  protected void setSizeAndPos() {
    setSizeAndPos (null);
  }


  /**
   * setting size and position of window
   * (from <tt>rectangle</tt> if it has been saved; otherwise
   * from given size, or by packing, and centered position)
   */
  protected void setSizeAndPos (Dimension size) {
    if (rectangle == null)
      return;
    // size (and position) have not been saved yet
    if (rectangle.width < 0) {
      if (size == null) {
        pack();
        size = getSize();
      }
      else
        setSize (size);

      // this will be used to check whether needed to reposition window
      Dimension mainMonitorScrSize = Toolkit.getDefaultToolkit().getScreenSize();
      // if either width or height of the window larger than size of the main monitor width/height
      // we move window to top left
      if (size.width < mainMonitorScrSize.width && size.height < mainMonitorScrSize.height)
        Draw.centerPosition (this);
      else
        setLocation (0, 0);
    }
    // size (and position) have been saved already
    else {
      // The saved rectangle is clamped in place, so the corrected values are kept for the next
      // save.
      correctWinSize (rectangle);
      setSize (rectangle.width, rectangle.height);
      setLocation (rectangle.x, rectangle.y);
    }
  }



  /**********************************************************************************************
  // Private methods
  ***********************************************************************************************/
  /**
   * Initializing
   */
  private void init() {
    keyEventDispatcher = new KeyboardEventDispatcher (this, redispatchEscape);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher (keyEventDispatcher);
  }



  // Corrects window size
  protected void correctWinSize (Rectangle rectangle) {
    Rectangle scr = C.getVirtScrSize();
    if (rectangle.width < MIN_FRAME_WIDTH)
      rectangle.width = MIN_FRAME_WIDTH;
    else if (rectangle.width > scr.width)
      rectangle.width = scr.width;
    // Keeps at least MIN_FRAME_WIDTH of the window on the virtual screen.
    if (rectangle.x + rectangle.width < scr.x + MIN_FRAME_WIDTH)
      rectangle.x = scr.x;
    else if (rectangle.x > scr.x + scr.width - MIN_FRAME_WIDTH)
      rectangle.x = scr.x + scr.width - rectangle.width;
    if (rectangle.height < MIN_FRAME_HEIGHT)
      rectangle.height = MIN_FRAME_HEIGHT;
    else if (rectangle.height > scr.height)
      rectangle.height = scr.height;
    // Same rule as for x, applied vertically with MIN_FRAME_HEIGHT.
    if (rectangle.y + rectangle.height < scr.y + MIN_FRAME_HEIGHT)
      rectangle.y = scr.y;
    else if (rectangle.y > scr.y + scr.height - MIN_FRAME_HEIGHT)
      rectangle.y = scr.y + scr.height - rectangle.height;
  }


}
