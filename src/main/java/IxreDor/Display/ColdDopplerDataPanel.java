/*
 * Doppler display panel that builds on the general Doppler panel (constructed with its third flag
 * set to true) and fills in the display and data-panel interfaces. Image-related calls (repaint,
 * no-data message, parent frame) go to the inherited image, while dataOpened and dataClosed enable
 * or disable the inherited controls. The first/prev/next/last navigation is mapped to stepping
 * through ranges; isFirst and isLast compare the range field with the operation's start and end
 * range in km. Export writes Dopplers above the image's current threshold.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.Quantities.U_km;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.ExportDopplerData;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

public class ColdDopplerDataPanel<S extends AbstractStation> extends GeneralDopplerDataPanel<S>
        implements AbstractColdPanel, DataPanelInterface
{
    /**
     * The only presentation this panel offers, so setPresentation has nothing to switch.
     */
    private static final String NAME = "doppler";

    public ColdDopplerDataPanel(Frame frame, IxreDor_ControlPar<S> cp)
    {
        super(frame, cp, true);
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
    
    /**
     * The frame is kept for setTitle(String) and is also passed on to the image.
     */
    @Override
    public void setParentFrame(Frame frame)
    {
        this.frame = frame;
        image.setParentFrame(frame);
    }

    // =============  dataPanelInterface  ================================

    @Override
    public void setTitle()
    {
        setTitle("Doppler data display ");
    }

    @Override
    public AbstractDataImage getImage()
    {
        return image;
    }

    @Override
    public boolean alternateNavigationAvailable()
    {
        return true;
    }

    @Override
    public String alternateNavigationName()
    {
        return "range";
    }

    @Override
    public boolean exportOfMeasurementAvailable()
    {
        return true;
    }

    @Override
    public String getTooltipForExportButton() 
    {
        return "Export dopplers with amplitudes greater than MPA_dB + threshold_dB";
    }

    @Override
    public void exportMeasurement(String filename, DataProcessing dp)
    {
        // The threshold is read from the image when the export is made, so the export uses
        // whatever threshold is then in effect.
        ExportDopplerData export = new ExportDopplerData(image.threshold_dB);
        export.export(filename, dp);
    }

    // --------------- navigation by range ---------------------

    @Override
    public void first() 
    {
        firstRange();        
    }

    @Override
    public void prev() 
    {
        prevRange();
    }

    @Override
    public void next() 
    {
        nextRange();
    }

    @Override
    public void last() 
    {
        lastRange();
    }

    @Override
    public boolean isFirst()
    {
        // Parses the range text field, which throws NumberFormatException if it is not numeric.
        // The check is an exact double comparison, so it is true only when the text parses to
        // exactly the start range in km. It needs data to be loaded.
        if (Double.parseDouble(tfRange.getText()) == data.getRcpOperation().getStartRange(U_km.get()))
        {
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public boolean isLast()
    {
        if (Double.parseDouble(tfRange.getText()) == data.getRcpOperation().getEndRange(U_km.get()))
        {
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void dataOpened()
    {
        ckb_dBScale.setEnabled(true);
        // On open, the max-amplitude checkbox goes through setAjustToMaxAmplitudeEnable rather
        // than being enabled directly. On close it is simply disabled.
        setAjustToMaxAmplitudeEnable();
        btnViewOptions.setEnabled(true);
        btnPol.setEnabled(true);
        ckbAutoRange.setEnabled(true);
        lblRange.setEnabled(true);
        // The range field can be edited only while automatic range is off.
        tfRange.setEditable(!ckbAutoRange.isSelected());
        lblWaterfallRanges.setEnabled(true);
        tfWaterfallRanges.setEnabled(true);
    }

    @Override
    public void dataClosed()
    {
        ckb_dBScale.setEnabled(false);
        ckbAjustToMaxAmplitude.setEnabled(false);
        btnViewOptions.setEnabled(false);
        btnPol.setEnabled(false);
        ckbAutoRange.setEnabled(false);
        lblRange.setEnabled(false);
        tfRange.setEditable(false);
        lblWaterfallRanges.setEnabled(false);
        tfWaterfallRanges.setEnabled(false);
    }

    @Override
    public void setTitle(String title)
    {
        // Without a frame the title is not shown anywhere.
        if(frame != null)
            frame.setTitle(title);
    }

    public String[] getAllPresentationNames() {
        return new String[] {NAME};
    }

    public void setPresentation(int index)
    {
    }

}
