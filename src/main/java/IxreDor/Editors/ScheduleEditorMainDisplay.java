/*
 * Scroll pane that shows one schedule as an image and forwards schedule and progsched changes to
 * it.
 */
package IxreDor.Editors;

import IxreDor.Data.ProgSched;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Display.OneScheduleImage;
import IxreDor.IxreDor_ControlPar;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ScheduleEditorMainDisplay
    extends JScrollPane
{

	private OneScheduleImage     scheduleImage;

	public ScheduleEditorMainDisplay (IxreDor_ControlPar cp, ProgSched progsched) {

		super();

		// The main frame is cast to JFrame and passed to the image.
		scheduleImage = new OneScheduleImage (cp, progsched, (JFrame)cp.mainFrame);

		jbInit();
	}

	  private void jbInit() {
	    getViewport().add(scheduleImage, null);
	  }
	
	public void setSchedule(Schedule schedule) {
	    scheduleImage.setSchedule(schedule);
	}

	public void setProgsched (ProgSched progsched) {
	    scheduleImage.setProgsched(progsched);
	}

}
