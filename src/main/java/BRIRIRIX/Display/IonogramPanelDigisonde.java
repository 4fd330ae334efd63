/*
 * Shows a Digisonde ionogram from a stored data group and lets the user export it. preProcessing
 * builds a fresh sources list sl through fillDataPassport and runs the inherited pre-processing.
 * Under the image lock it then sets the noise and zenith thresholds and hands sl to image, and
 * finally raises the frame. fillDataPassport also records whether the operation uses directional
 * bins, which later picks the export format: RSF for directional data, SBF otherwise. The Export
 * button is enabled when processing finishes and disabled while it runs and after close.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadPrefaceException;
import CyvaVo.BadUddException;
import CyvaVo.PZADtoColor;
import CyvaVo.RsfFile;
import CyvaVo.SbfFile;
import CyvaVo.SourcesList;
import CyvaVo.Station;

import General.BinSemaphore;
import General.FileRW;
import General.MessageWindow;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Display.IonogramPanel;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class IonogramPanelDigisonde extends IonogramPanel<Station>
{
  /**
   * Refreshed from the operation on every fillDataPassport call; selects RSF or SBF for the button
   * label and export.
   */
  private boolean directionsEnabled;
  private String fileExt;

  private JButton btnExport = new JButton();

  public IonogramPanelDigisonde(Frame frame, IxreDor_ControlPar<Station> cp)
  {
    super(frame, cp);
    btnExport.setEnabled(false);
    btnExport.setText("Export");
    btnExport.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnExport_actionPerformed(e);
      }
    });

    pnlBottom.add(btnExport, null);
  }

  protected boolean preProcessing() throws InterruptedException
  {
    // On error sl is set to null, so the export handler returns without writing.
    String errMsg = fillDataPassport(data);

    if (errMsg != null)
    {
      Util.showError("IonogramPanel: " + errMsg);

      // The pop-up appears only when the panel is on screen; the error is logged either way.
      if (isShowing())
        new MessageWindow(errMsg, 3).setVisible(true);
      sl = null;
      return false;
    }

    if (!super.preProcessing())
      return false;
    
    synchronized (image)
    {
      sl.II.setNoiseThreshold_dB(threshold);
      image.setupSourcesList(sl);
      image.setStartTime_ms(data.getStartTime().getTimeInMillis());
  
      if (!ckbUseZoom.isSelected())
        image.setupOriginalSize();
      setAdditionalIonogramParams();
    }
    
    // Bring the frame to front, waiting at most 500 ms for the EDT
    BinSemaphore semaphore = new BinSemaphore(false);
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        frame.toFront();
        semaphore.post();
      }
    });
    // true is returned even if the wait runs out before the frame has been raised.
    semaphore.pend(500);
    return true;
  }

  private String fillDataPassport( GeneralReceptionDataGroup data)
  {
    AbstractProgram prg = data.getProgram();
    OpSpec_Sounding ro = (OpSpec_Sounding)prg.getOperation();

    // Runs before the compatibility check, so the flag changes even when the data is then
    // rejected.
    setDirectionsEnabled( data);

    String errMsg = ro.checkCompatibilityWithPresentation();

    if (errMsg != null)
      return errMsg;

    // Fills all global digisonde data structures except sl.II.
    sl = new SourcesList(Const.getApplicationName());
    // Unpack to legacy Preface.
    try
    {
      sl.SC.DP.unpackToLegacePreface((Preface)data.getPreface().getUniPreface());
      sl.PZAD = PZADtoColor.get(sl.SC.DP.getPZADFilename());
    }
    catch (BadUddException ex)
    {
      throw new RuntimeException(ex.toString(), ex);
    }
    catch (BadPrefaceException ex)
    {
      throw new RuntimeException(ex.toString());
    }

    sl.addIonogram(fileName, 0, -1, "RAW", -1, false);
    sl.II.allocate_memory(sl.SC.DP);
    sl.II.good = true;

    // The button label follows the format that btnExport_actionPerformed will write.
    if (directionsEnabled)
      btnExport.setText("Export RSF");
    else 
      btnExport.setText("Export SBF");
   return null;
  }

  private void setDirectionsEnabled(GeneralReceptionDataGroup data)
  {
    OpSpec_Sounding ro = (OpSpec_Sounding)data.getOperation();
    directionsEnabled = ro.isDirectionalBin();
  }

  protected void processingStarted()
  {
    super.processingStarted();
    btnExport.setEnabled(false);
  }

  protected void processingFinished()
  {
    super.processingFinished();
    btnExport.setEnabled(true);
  }

  public void close()
  {
    super.close();
    btnExport.setEnabled(false);
  }

  protected void setAdditionalIonogramParams()
  {
    CommonGlobalProcessingParameters pr =
        (CommonGlobalProcessingParameters)data.getPreface()
            .getUniPreface().getGlobalProcessingParameters();
    sl.II.setZenithThreshold_deg(pr.getZenithAngle_deg());
  }

  private void btnExport_actionPerformed(ActionEvent e)
  {
    // Quick checks outside the lock; processingIsWorking is checked again inside it because
    // processing may start in between.
    if (sl == null || sl.II == null || !sl.II.good || processingIsWorking)
      return;

    synchronized (this)
    {
      if (processingIsWorking)
        return;

      // Index 2 of FILE_FORMAT_EXTENSIONS goes with the RSF writer below and index 3 with the SBF
      // writer.
      if (directionsEnabled)
        fileExt = BRIRIRIX_Constants.FILE_FORMAT_EXTENSIONS[2];
      else
        fileExt = BRIRIRIX_Constants.FILE_FORMAT_EXTENSIONS[3];

      // The name is built from the preface and the chosen extension, so exporting the same data
      // again targets the same file.
      File file = new File( cp.getUtil().standardIndividualDataFileName( preface, fileExt));
      String filename = file.getPath();

      // An existing file is deleted first; if deletion fails a message is shown and nothing is
      // written.
      if (file.exists())
        if (!file.delete())
        {
          new MessageWindow("File " + filename + " already exists" + "\n" + "Can not delete it",
              3).setVisible(true);
          return;
        }
      try
      {
        // try-with-resources closes the file even when a writer throws; an IOException is only
        // printed to stderr, and no success message is shown.
        try( FileRW fout = new FileRW(filename, "rw"))
        {
          // The operation's reduction flag goes to the writer together with the total frequency
          // count from sl.SC.DP.
          boolean reduction = ((OpSpec_AbstractGeneralReception)preface.getOperation()).getIonoReductionEnabled();

          if (directionsEnabled)
            RsfFile.writeFile(sl.II, reduction, fout, sl.SC.DP.total_freqs());
          else 
            SbfFile.writeFile(sl.II, reduction, fout, sl.SC.DP.total_freqs());
          Util.showMsg("File " + filename + " created");
        }
      }
      catch (IOException ex)
      {
        System.err.println("Error writing " + fileExt.toUpperCase() + " file "+ ex.toString());
      }
     
    }
  }
}
