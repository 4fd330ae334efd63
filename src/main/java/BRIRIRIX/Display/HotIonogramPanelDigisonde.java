/*
 * Prepares each incoming real-time sounding data group for the inherited ionogram image.
 * preProccessing first checks the operation and refills the shared sources list sl through
 * fillDataPassport. It then sets the noise and zenith thresholds and hands sl to image; on error
 * it clears the image and shows the message instead. Both steps run while holding the image lock,
 * so other code that also locks image does not see a half-filled sl.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadPrefaceException;
import CyvaVo.BadUddException;
import CyvaVo.PZADtoColor;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Display.HotIonogramPanel;
import IxreDor.IxreDor_ControlPar;

public class HotIonogramPanelDigisonde extends HotIonogramPanel
{

  public HotIonogramPanelDigisonde(IxreDor_ControlPar cp)
  {
    super(cp);
  }

  /**
   * Returns false when the group cannot be shown; in that case ionoData is cleared, the group
   * start time goes to lastBadIonoStartTime_ms and the error text replaces the ionogram.
   */
  protected boolean preProccessing(GeneralReceptionDataGroup gr)
  {
    String errMsg = null;

    synchronized (image)
    {
      errMsg = fillDataPassport(gr);

      if (errMsg == null)
      {
        CommonGlobalProcessingParameters pr =
            (CommonGlobalProcessingParameters)gr.getPreface()
                .getUniPreface().getGlobalProcessingParameters();

        // Set only after fillDataPassport has allocated sl.II memory for this group.
        sl.II.setNoiseThreshold_dB(threshold);
        sl.II.setZenithThreshold_deg( pr.getZenithAngle_deg());
        image.setupSourcesList(sl);
        image.setStartTime_ms(gr.getStartTime().getTimeInMillis());

        // Without zoom the image is reset to its original size for each new ionogram.
        if (!ckbUseZoom.isSelected())
          image.setupOriginalSize();
      }
      if (errMsg != null)
      {
        this.lastBadIonoStartTime_ms = gr.getStartTime().getTimeInMilliSeconds();
        ionoData = null;
        image.setupSourcesList(null);
        image.setErrorMessage(errMsg);
        image.repaint();
      }
    }

    if (errMsg != null)
      return false;

    return true;
  }


  /**
   * Returns null on success or the operation's incompatibility message; unpacking failures are
   * rethrown unchecked, so they never become an error message here.
   */
  protected String fillDataPassport(GeneralReceptionDataGroup gr)
  {
    AbstractProgram prg = gr.getProgram();

    OpSpec_Sounding ro = (OpSpec_Sounding)prg.getOperation();

    String errMsg = ro.checkCompatibilityWithPresentation();

    if (errMsg != null)
      return errMsg;

    // Fills all global digisonde data structures except sl.II.
    // Unpack to legacy Preface.
    try
    {
      sl.SC.DP.unpackToLegacePreface((Preface)gr.getPreface().getUniPreface());
      sl.PZAD = PZADtoColor.get(sl.SC.DP.getPZADFilename());
    }
    catch (BadUddException ex)
    {
      throw new RuntimeException(ex.toString());
    }
    catch (BadPrefaceException ex)
    {
      throw new RuntimeException(ex.toString());
    }

    // Fills sl.II
    sl.removeCurrentRecordFromList();
    
    // Unlike the file-based panel, the hot panel reuses the existing sl and names its single
    // record HotData instead of a file name.
    sl.addIonogram("HotData", 0, -1, "RAW", -1, false);
    sl.II.allocate_memory(sl.SC.DP);
    sl.II.good = true;

    return null;
  }

}
