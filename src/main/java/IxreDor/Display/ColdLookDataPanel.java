/*
 * Look-data display panel built on the general look panel, filling in the display and data-panel
 * interfaces. Image calls are passed to the inherited image; dataOpened and dataClosed toggle the
 * inherited controls, with the phase-related controls enabled only in magnitude/phase
 * representation. Export picks one derivative code from the image's representation and domain, and
 * step navigation is not supported.
 */
package IxreDor.Display;

import General.AbstractStation;

import Graph.Draw;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.ExportLookData;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.LookRepresentationType;

import java.awt.Frame;

public class ColdLookDataPanel<S extends AbstractStation> extends GeneralLookDataPanel<S>
        implements AbstractColdPanel, DataPanelInterface
{
    /**
     * The only presentation this panel offers.
     */
    private static final String NAME = "look";

    public ColdLookDataPanel(Frame frame, IxreDor_ControlPar<S> cp)
    {
        super(frame, cp);
    }

    // =============  imageInterface  ====================================

    @Override
    public void setRepaintAll()
    {
        image.setRepaintAll();
    }

    @Override
    public void setData(Object data, boolean processingChanged)
    {
        super.setData(data, processingChanged);
    }

    @Override
    public void setNoDataMessage(String message) 
    {
        image.setNoDataMessage(message);
    }
    
    @Override
    public void setParentFrame(Frame frame)
    {
        // The frame is kept for setTitle(String) and is passed on to the image.
        this.frame = frame;
        image.setParentFrame(frame);
    }

    // =============  dataPanelInterface  ================================

    @Override
    public void setTitle()
    {
        setTitle("Look data display ");
    }

    @Override
    public AbstractDataImage getImage()
    {
        return image;
    }

    @Override
    public boolean alternateNavigationAvailable()
    {
        return false;
    }

    @Override
    public String alternateNavigationName()
    {
        return null;
    }

    @Override
    public boolean exportOfMeasurementAvailable()
    {
        return true;
    }

    @Override
    public String getTooltipForExportButton() 
    {
        return "Export derivative of measurement: max value for each look in chosen representation";
    }

    @Override
    public void exportMeasurement(String filename, DataProcessing dataProcessing)
    {
        // A single code is exported, chosen from two image settings: 0 for magnitude/phase in
        // time, 1 for magnitude/phase in frequency, 2 for the other representation in time and 3
        // for it in frequency. Example: a non-magnitude/phase representation shown in the
        // frequency domain gives 3.
        int[] derivativeCodes;
        derivativeCodes = new int[1];

        if(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH)  // magnitude/phase
        {
            if(image.getFreqDomainShowEnable())  // freq domain
                derivativeCodes[0] = 1;
            else  // time domain
                derivativeCodes[0] = 0;
        }
        else
        {
            if(image.getFreqDomainShowEnable())  // freq domain
                derivativeCodes[0] = 3;
            else  // time domain
                derivativeCodes[0] = 2;
        }

        // The first argument is the number of codes, so it stays consistent with the array.
        ExportLookData export = new ExportLookData(derivativeCodes.length, derivativeCodes, -1);
        export.export(filename, dataProcessing);
    }

    // --------------- navigation (not supported) ---------------------

    @Override
    public void first() 
    {
        
    }

    @Override
    public void prev() 
    {
        
    }

    @Override
    public void next() 
    {
        
    }

    @Override
    public void last() 
    {
        
    }

    @Override
    public boolean isFirst()
    {     
        return false;
    }

    @Override
    public boolean isLast()
    {
        return false;
    }    

    @Override
    public void dataOpened()
    {
        ckb_dBScale.setEnabled(true);
        rbReIm.setEnabled(true);
        rbMagPh.setEnabled(true);
        rbTimeDomain.setEnabled(true);
        rbFreqDomain.setEnabled(true);
        // The phase-difference checkbox and the minimum-amplitude label and field are enabled only
        // in magnitude/phase representation; the other controls are enabled unconditionally.
        ckbPhaseDiff.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
        lblMinAmpToShowPhase.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
        tfMinAmpToShowPhase.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
        btnExport.setEnabled(true);
        Draw.setEnabled(pnlWest, true);
    }

    @Override
    public void dataClosed()
    {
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

    @Override
    public void setTitle(String title)
    {
        // Without a frame the title is dropped.
        if(frame != null)
            frame.setTitle(title);
    }

    public String[] getAllPresentationNames()
    {
        return new String[] {NAME};
    }

    /**
     * There is a single presentation, so any index leaves the panel unchanged.
     */
    public void setPresentation(int index)
    {
    }

}
