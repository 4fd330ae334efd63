/*
 * Look-data panel that fits GeneralLookDataPanel to DataPanelInterface. Repaint, message and
 * parent-frame calls go to the inherited image. The panel has no step navigation: first, prev,
 * next and last do nothing, and isFirst and isLast both return false. dataOpened enables the
 * representation, domain and export controls and dataClosed disables them. exportMeasurement
 * writes the per-look maximum with a derivative code chosen from the current representation and
 * domain.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.DebugParam;
import General.Util;

import Graph.Draw;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.ExportLookData;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.LookRepresentationType;

import java.awt.Frame;

public class LookDataPanel<S extends AbstractStation> extends GeneralLookDataPanel<S>
        implements DataPanelInterface {

    public LookDataPanel(Frame frame, IxreDor_ControlPar<S> cp) {
        super(frame, cp);
    }

    public void setRepaintAll() {
        image.setRepaintAll();
    }

    public void setData(Object data, boolean processingChanged) {
        super.setData(data, processingChanged);
    }

    public void setNoDataMessage(String message) {
        image.setNoDataMessage(message);
    }

    public void setParentFrame(Frame frame) {
        this.frame = frame;
        image.setParentFrame(frame);
    }

    public void setTitle() {
        setTitle("Look data display ");
    }

    public AbstractDataImage getImage() {
        return image;
    }

    /**
     * No alternate navigation is offered, so alternateNavigationName returns null.
     */
    public boolean alternateNavigationAvailable() {
        return false;
    }

    public String alternateNavigationName() {
        return null;
    }

    public void first() {
    }

    public void prev() {
    }

    public void next() {
    }

    public void last() {
    }

    public boolean isFirst() {
        return false;
    }

    public boolean isLast() {
        return false;
    }

    @Override
    public boolean exportOfMeasurementAvailable() {
        return true;
    }

    @Override
    public String getTooltipForExportButton() {
        return "Export derivative of measurement: max value for each look in chosen representation";
    }

    /**
     * The code is 0 or 1 for magnitude/phase and 2 or 3 for any other representation; the higher
     * value is used when the frequency domain is shown. Example: magnitude/phase in the frequency
     * domain gives 1.
     */
    @Override
    public void exportMeasurement(String filename, DataProcessing dataProcessing) {
        // derivative code depends on the representation and the shown domain
        int[] derivativeCodes = new int[1];
        if (image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH) {
            if (image.getFreqDomainShowEnable())
                derivativeCodes[0] = 1;
            else
                derivativeCodes[0] = 0;
        } else {
            if (image.getFreqDomainShowEnable())
                derivativeCodes[0] = 3;
            else
                derivativeCodes[0] = 2;
        }
        // A single derivative code is passed in a one-element array.
        ExportLookData export = new ExportLookData(1, derivativeCodes, -1);
        export.export(filename, dataProcessing);
    }

    public void dataOpened() {
        ckb_dBScale.setEnabled(true);
        rbReIm.setEnabled(true);
        rbMagPh.setEnabled(true);
        rbTimeDomain.setEnabled(true);
        rbFreqDomain.setEnabled(true);
        // The phase-difference checkbox and the minimum-amplitude field apply only to the
        // magnitude/phase representation, so they are enabled only in that mode.
        ckbPhaseDiff.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
        lblMinAmpToShowPhase.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
        tfMinAmpToShowPhase.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
        btnExport.setEnabled(true);
        Draw.setEnabled(pnlWest, true);
    }

    public void dataClosed() {
        ckb_dBScale.setEnabled(false);
        rbReIm.setEnabled(false);
        rbMagPh.setEnabled(false);
        rbTimeDomain.setEnabled(false);
        rbFreqDomain.setEnabled(false);
        ckbPhaseDiff.setEnabled(false);
        lblMinAmpToShowPhase.setEnabled(false);
        tfMinAmpToShowPhase.setEnabled(false);
        btnExport.setEnabled(false);
        Draw.setEnabled(pnlWest, false);
    }

    public void setTitle(String title) {
        // frame may be null until setParentFrame is called, and then the title change is skipped.
        if (frame != null) frame.setTitle(title);
    }

    @Override
    protected void finalize() throws Throwable {
        // Class names are compared, so the GC message appears only for this exact class and not
        // for subclasses.
        if (DebugParam.debug && this.getClass().getName().equals(LookDataPanel.class.getName()))
            Util.showMsg(getClass().getName() + " --> GC");
        super.finalize();
    }
}
