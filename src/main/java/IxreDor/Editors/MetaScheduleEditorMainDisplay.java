/*
 * Scroll pane that shows a OneMetaScheduleImage in its viewport. The image is built from the
 * control parameters, the schedule data and the main frame, and changes of meta-schedule or
 * schedule data are passed straight to it.
 */
package IxreDor.Editors;

import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.MetaSchedule;
import IxreDor.Display.OneMetaScheduleImage;
import IxreDor.IxreDor_ControlPar;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Scrollable display showing the image of one meta-schedule.
 */
public class MetaScheduleEditorMainDisplay extends JScrollPane {
    private OneMetaScheduleImage metaScheduleImage;
    public MetaScheduleEditorMainDisplay(IxreDor_ControlPar cp, ProgSched progsched) {
        // cp.mainFrame must be a JFrame, or this cast throws ClassCastException during
        // construction.
        metaScheduleImage = new OneMetaScheduleImage(cp, progsched, (JFrame)cp.mainFrame);
        jbInit();
    }

    private void jbInit() {
        this.getViewport().add(metaScheduleImage, null);
    }

    public void setMetaSchedule(MetaSchedule metaSchedule) {
        metaScheduleImage.setMetaSchedule(metaSchedule);
    }

    public void setProgsched(ProgSched progsched) {
        metaScheduleImage.setProgsched(progsched);
    }

}
