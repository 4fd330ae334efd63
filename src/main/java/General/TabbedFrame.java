/*
 * When the window is closing, runs cleanup() before the inherited close handling; every other
 * window event goes straight to the superclass.
 */
package General;

import java.awt.event.WindowEvent;

public abstract class TabbedFrame extends SimpleFrame
{
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			cleanup();
			super.processWindowEvent(e);
		}
		else
		{
			super.processWindowEvent(e);
		}
	}
}
