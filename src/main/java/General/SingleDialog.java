package General;

import java.awt.Frame;
import java.awt.event.WindowEvent;

/**Dialog which, on window closing, closes its panel and hides itself.
 */

public abstract class SingleDialog extends SimpleDialog {

	
  /**
   * Creates single dialog using parent frame
   *
   * @param parentFrame  Frame to give pointer to parent Frame
   */
  public SingleDialog (Frame parentFrame, boolean modal) {
    this (parentFrame, modal, false);
  }


  /**
   * Creates single dialog using parent frame,
   * specifying if escape needed to be redispatched
   *
   * @param parentFrame  Frame to give pointer to parent Frame
   * @param redispatchEscape whether escape is to be redispatched
   *        (in latter case, escape closes the dialog)
   */
  public SingleDialog (Frame parentFrame, boolean modal, boolean redispatchEscape) {
  	super (parentFrame, modal, redispatchEscape);
  }


  /**
   * Dispatches window events as <tt>JDialog</tt> does;
   * on window closing, closes the dialog and hides it instead.
   *
   * @param       e WindowEvent
   * @see         java.awt.event.WindowEvent
   */
	@Override
  protected void processWindowEvent (WindowEvent e) {

    // CLOSE
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// The dialog is only hidden, not disposed, so it can be shown again; its panel is
			// closed each time.
			close();
      setVisible (false);
    }

    // not to close
    else
      super.processWindowEvent (e);
  }

}
