/*
 * Frame whose window-closing event calls close() and then hides the frame, while every other
 * window event goes to the superclass handler.
 */
package General;

import java.awt.event.WindowEvent;

public abstract class SingleFrame extends SimpleFrame {

	public SingleFrame() {
		super();
	}

	public SingleFrame(boolean redispatchEscape) {
		super(redispatchEscape);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			close();
			setVisible(false);
		} else {
			super.processWindowEvent(e);
		}
	}
}
