/*
 * Generalises the browse wrapper to any number of data-processing panels passed in at
 * construction, showing one at a time in the centre of the border layout. The inherited `panel`
 * field is the current panel; setData, close, the abstract-data producer and consumer calls, and
 * the filename getter and setter are forwarded to it through casts. setPresentation replaces the
 * shown component with the panel at the chosen index, so every forwarded call follows the user's
 * choice of presentation.
 */
package IxreDor.Display;

import General.KeyPressedAware;

import IxreDor.Data.AbstractData;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.ScData.UMSReader;

import java.awt.BorderLayout;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class BrowseSoundingDataPanel
        extends BrowseDataPanel
        implements DataProcessingPanelIx
{
    private final DataProcessingPanelIx[] panels;
    private final String[] presentations;

    protected long prevStartTime_ms = Long.MAX_VALUE;
    protected boolean stopProcessing = false;


    /**
     * The assert runs only when assertions are enabled; otherwise an empty array fails later at
     * panels[0] and a null one fails in the loop.
     */
    public BrowseSoundingDataPanel(DataProcessingPanelIx... panels)
    {
        assert(panels != null && panels.length != 0);
        // The varargs array is stored as given, so panel order defines the presentation indices.
        this.panels = panels;
        List<String> lstPresentations = new ArrayList<>();
        for (DataProcessingPanelIx panel : panels)
            lstPresentations.add(panel.getPanelName());
        // Names are collected in the same order as the panels, so index i in both arrays refers to
        // the same panel.
        this.presentations = lstPresentations.toArray(new String[lstPresentations.size()]);

        // panel must be set before guiInit, which adds it to the layout.
        this.panel = panels[0];   // current panel

        guiInit();
    }

    private void guiInit()
    {
        add((JPanel)panel, BorderLayout.CENTER);
    }

    // ---------------------------------------------------------------------

    @Override
    public String getPanelName() {
        return "Sounding Data";
    }

    /**
     * Casts throw ClassCastException unless the current panel is an AbstractBrowsePanel and the
     * argument is a UMSReader.
     */
    @Override
    public void setData(Object umsReader) {
        ((AbstractBrowsePanel)panel).setData((UMSReader) umsReader);
    }

    @Override
    public void close() {
        try {
            ((Closeable) panel).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

        /**
         * An InterruptedException is printed and reported to the caller as a null result.
         */
        @Override
        public AbstractData getAbstractData() {
            try {
                return (AbstractData) ((DataProducer) panel).getAbstractData();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public boolean putAbstractData(Object abstractData, boolean processingChanged) throws InterruptedException {
            return ((DataConsumer)panel).putAbstractData(abstractData, processingChanged);
        }

    @Override
    public String[] getAllPresentationNames() {
        return presentations;
    }

    @Override
    public void setPresentation(int index)
    {
        KeyPressedAware currentPanel = panel;
        // An out-of-range index throws before `panel` is reassigned, so the shown panel is left
        // unchanged.
        panel = panels[index];
        if(currentPanel != panel)
        {
            remove((JPanel)currentPanel);
            add((JPanel)panel, BorderLayout.CENTER);
        }
    }

    /**
     * Filename is read from and written to the current panel only, so after setPresentation the
     * value comes from a different panel.
     */
    @Override
    public String getFilename()
    {
        return ((DataProcessingPanelIx)panel).getFilename();
    }

    @Override
    public void setFilename(String filename)
    {
        ((DataProcessingPanelIx)panel).setFilename(filename);
    }
}
