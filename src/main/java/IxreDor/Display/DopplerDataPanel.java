/*
 * Shows Doppler data in a panel that inherits its widgets and range stepping from
 * GeneralDopplerDataPanel and adds the DataPanelInterface contract. Navigation calls go straight
 * to the inherited range methods, while isFirst and isLast judge the position differently for a
 * single range and for a waterfall. Opening and closing data switch the range, scale and option
 * controls on and off. Export is handed to ExportDopplerData with the image's current threshold.
 */
package IxreDor.Display;

import CyvaVo.constants.DopplerPresentation;

import General.AbstractStation;
import General.DebugParam;
import General.Quantities.U_km;
import General.Util;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.ExportDopplerData;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

public class DopplerDataPanel<S extends AbstractStation>
             extends GeneralDopplerDataPanel<S> implements DataPanelInterface
{
  public DopplerDataPanel(Frame frame, IxreDor_ControlPar<S> cp)
  {
    super(frame, cp, true);
  }
  
  
  //--------------------------------------------------------------------------------------------
  //---    From DataImageInterface
  //--------------------------------------------------------------------------------------------
  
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
  public void setNoDataMessage(String msg)
  {
    image.setNoDataMessage(msg);
  }
  
  @Override
  public void setParentFrame(Frame frame)
  {
    // The frame is kept here as well as in the image, because setTitle(String) writes the title
    // through this field.
    this.frame = frame;
    image.setParentFrame(frame);
  }
  
  
  //--------------------------------------------------------------------------------------------
  //---    From DataPanelInterface
  //--------------------------------------------------------------------------------------------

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
    return alternateNavigationName;
  }
  
  @Override
  public boolean exportOfMeasurementAvailable()
  {
    return true;
  }
  
  @Override
  public String getTooltipForExportButton()
  {
    return "Export dopplers with amplitudes greater than "
           + "MPA_dB + threshold_dB";
  }
  
  @Override
  public void exportMeasurement(String filename, DataProcessing dp)
  {
    // The threshold is read when the export runs, so the export follows whatever options the image
    // holds at that moment.
    ExportDopplerData export = new ExportDopplerData(image.options.getThreshold());
    export.export(filename, dp);
  }
  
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
    DopplerPresentation dopplerPresentation = getPresentation();
    switch (dopplerPresentation) {
      case SINGLE_RANGE:
        // For a single range, the number typed in tfRange is compared, in km, with the group's
        // start range. The match must be exact: with a start of 100 km, the text "100" or "100.0"
        // counts as first but "100.001" does not. Text that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        double current = Double.parseDouble(tfRange.getText()); 
        FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();
        double first = groupHeader.getStartRange(U_km.get());
        if (current == first)
          return true;
        return false;
      case WATERFALL:
        // In a waterfall the window is first when its lowest range index is 0.
        if (getFirstRangeIndForWaterfall() == 0)
          return true;
        return false;
      default:
        throw new RuntimeException(
            "design error: Doppler presentation " + dopplerPresentation + " missed in switch statement");
    }
  }
  
  @Override
  public boolean isLast()
  {
    DopplerPresentation dopplerPresentation = getPresentation();
    switch (dopplerPresentation) {
      case SINGLE_RANGE:
        double current = Double.parseDouble(tfRange.getText()); 
        FreqGroupHeader groupHeader = (FreqGroupHeader) data.getGroupHeader();
        double last = groupHeader.getEndRange(U_km.get());
        if (current == last)
          return true;
        return false;
      case WATERFALL:
        // The last window ends at index numberOfRanges - 1; with 40 ranges the waterfall is last
        // once its highest shown index is 39.
        if (getLastRangeIndForWaterfall() == data.getNumberOfRanges() - 1)
          return true;
        return false;
      default:
        throw new RuntimeException(
            "design error: Doppler presentation " + dopplerPresentation + " missed in switch statement");
    }
  }

  @Override
  public void dataOpened()
  {
    ckb_dBScale.setEnabled(true);
    setAjustToMaxAmplitudeEnable();
    
    btnViewOptions.setEnabled(true);
    btnPol.setEnabled(true);
    ckbAutoRange.setEnabled(true);
    lblRange.setEnabled(true);
    // The range field can be typed into only while automatic range selection is off.
    tfRange.setEditable(!ckbAutoRange.isSelected());
    
    lblWaterfallRanges.setEnabled(true);
    tfWaterfallRanges.setEnabled(true);
  }

  @Override
  public void dataClosed()
  {
    ckb_dBScale.setEnabled(false);
    // Closing disables the amplitude check box directly, whereas opening goes through
    // setAjustToMaxAmplitudeEnable instead of enabling it outright.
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
    // Without a frame the title is dropped and nothing else happens.
    if (frame != null)
      frame.setTitle(title);
  }


  @Override
  protected void finalize() throws Throwable
  {
    // The class name test limits the debug message to instances of exactly this class, not of
    // subclasses.
    if (DebugParam.debug && getClass().getName().equals(DopplerDataPanel.class.getName()))
      Util.showMsg(getClass().getName() + " --> GC");
    super.finalize();
  }
}
