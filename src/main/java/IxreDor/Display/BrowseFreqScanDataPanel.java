/*
 * Wraps one browse panel (echogram) or two (ionogram, then echogram) and shows one of them at a
 * time in the centre of the border layout. The inherited field `panel` holds the panel on screen,
 * and setData, close, getAbstractData and putAbstractData are all forwarded to that panel by
 * casting it to the needed type. setPresentation chooses which wrapped panel becomes current, so
 * each data call reaches only the panel that is shown.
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

import javax.swing.JPanel;

public class BrowseFreqScanDataPanel extends BrowseDataPanel implements DataProcessingPanelIx
{
    /**
     * Kept parallel to presentations: the name at index i comes from panels[i].getPanelName(), so
     * the index a caller picks from getAllPresentationNames() is the index setPresentation
     * expects.
     */
    private final DataProcessingPanelIx[] panels;
    private final String[] presentations;

    public BrowseFreqScanDataPanel(BrowseEchogramPanel echogramPanel)
    {
        panels = new DataProcessingPanelIx[1];
        panels[0] = echogramPanel;
        presentations = new String[1];
        presentations[0] =  echogramPanel.getPanelName();

        // The first wrapped panel starts as current; this must come before guiInit, which adds
        // `panel` to the layout.
        panel = panels[0];

        guiInit();
    }

    public BrowseFreqScanDataPanel(BrowseIonogramPanel ionogramPanel, BrowseEchogramPanel echogramPanel)
    {
        panels = new DataProcessingPanelIx[2];
        panels[0] = ionogramPanel;
        panels[1] = echogramPanel;
        presentations = new String[2];
        presentations[0] =  ionogramPanel.getPanelName();
        presentations[1] =  echogramPanel.getPanelName();

        panel = panels[0];

        guiInit();
    }

    private void guiInit()
    {
        add((JPanel)panel, BorderLayout.CENTER);
    }

    // ---------------------------------------------------------------------

    @Override
    public String getPanelName() {
        return "Freq scan";
    }

    /**
     * Only the current panel receives the reader; the other wrapped panel is not updated. Both
     * casts throw ClassCastException if the current panel is not an AbstractBrowsePanel or the
     * argument is not a UMSReader.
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
         * An interruption is printed and turned into a null return, so callers must handle null.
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

    /**
     * panels[index] is read before `panel` changes, so an out-of-range index throws
     * ArrayIndexOutOfBoundsException and leaves the current panel as it was.
     */
    @Override
    public void setPresentation(int index)
    {
        KeyPressedAware currentPanel = panel;
        panel = panels[index];
        // The components are swapped only when a different panel was chosen, so re-selecting the
        // shown presentation does nothing.
        if(currentPanel != panel)
        {
            remove((JPanel)currentPanel);
            add((JPanel)panel, BorderLayout.CENTER);
        }
    }

}
