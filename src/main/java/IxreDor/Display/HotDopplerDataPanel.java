/*
 * Hot-data variant of the Doppler display. It takes each datum from HotControlDataPanel, keeps it
 * as a reception data group and draws it through the inherited setData. Its play-mode switches
 * also turn the control panel's Go button off and on. With a single presentation, the control
 * panel shows no presentation chooser for it and setPresentation does nothing.
 */
package IxreDor.Display;

import General.AbstractStation;

import IxreDor.Const;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;

public class HotDopplerDataPanel<S extends AbstractStation>
        extends GeneralDopplerDataPanel<S>
        implements AbstractHotPanel {

    private static final String NAME="doppler";

    protected HotControlDataPanel controlPanel;


    /**
     * Starts with the not-started message until the control panel pushes another.
     */
    public HotDopplerDataPanel(IxreDor_ControlPar<S> cp) {
        super(null,cp);
        setNoDataMessage(HotControlDataPanel.NOT_STARTED_MES);
    }

    public boolean putDataForHotViewer(Object data, boolean processingChanged){
        this.data = (GeneralReceptionDataGroup)data;

        // When processing changed and either no data products are selected or only raw data are
        // saved, only DopplerFreqData is drawn; any other data returns false.
        if(processingChanged &&
                (cp.isNoDataProductsSelected() || Const.getSaveOnlyRawData())) {
            if(!(data instanceof DopplerFreqData))
            return false;
        }

        setData(data,processingChanged);
        return true;
    }

    public void setParentFrame(Frame frame) {
        this.frame = frame;
        image.setParentFrame(frame);
    }

    public void setHotControlDataPanel(HotControlDataPanel controlPanel) {
        this.controlPanel = controlPanel;
    }


    public boolean isAccumulative(){
        return false;
    }

    public void setDisableBeforeGo(){
        pnlNavigator.setEnable(false);
    }

    public void setEnableAtFirstStart(){
        ckb_dBScale.setEnabled(true);
        setAjustToMaxAmplitudeEnable();
        btnViewOptions.setEnabled(true);
        btnPol.setEnabled(true);
        ckbAutoRange.setEnabled(true);
        lblRange.setEnabled(true);
        // The range field is editable only while auto range is off.
        tfRange.setEditable(!ckbAutoRange.isSelected());
        lblWaterfallRanges.setEnabled(true);
        tfWaterfallRanges.setEnabled(true);
    }

    public void setEnableAfterPause(){
        pnlNavigator.setEnable(true);
        setRecordChangedEnablings();

    }


    /**
     * Relies on setHotControlDataPanel having been called, since controlPanel is used directly
     * here and in setEnableControlsForNotPlayMode.
     */
    public void setDisableControlsForPlayMode(){
        ckbAutoRange.setEnabled(false);
        lblRange.setEnabled(false);
        tfRange.setEditable(false);

        pnlNavigator.setPlayMode(true);
        controlPanel.setDisableControlsForPlayMode();
    }

    public void setEnableControlsForNotPlayMode(){
        controlPanel.setEnableControlsForNotPlayMode();


        ckbAutoRange.setEnabled(true);
        lblRange.setEnabled(true);
        tfRange.setEditable(!ckbAutoRange.isSelected());

        pnlNavigator.setPlayMode(false);
    }


    public void setTitle() {
        setTitle("Doppler data display ");
    }

    public void setNoDataMessage(String message){
        image.setNoDataMessage(message);
    }

    public String getPresentationName(){
        return NAME;
    }

    public String[] getAllPresentationNames(){
        return new String[]{NAME};
    }


    /**
     * Only a separate frame gets the title; a null frame and the main frame are left unchanged.
     */
    private void setTitle(String title){
        if(frame != null && frame!=cp.mainFrame){
            frame.setTitle(title);
        }
    }

    public void setPresentation(int index){
    }
}
