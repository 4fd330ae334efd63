package IxreDor.Display;

import General.KeyPressedAware;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.Closeable;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Base of the browse panels: holds the current inner data panel in the centre, passes the key events,
 * the file name and the close request to it.
 */
public abstract class BrowseDataPanel extends JPanel implements AbstractBrowsePanel
{
    /**
     * The current inner panel, set by the subclasses.
     */
    protected KeyPressedAware panel;

    /**
     * Offset of the shown record in its file.
     */
    protected long offset;

    public BrowseDataPanel()
    {
        setLayout(new BorderLayout());
    }

    // ---------------------------------------------------------------------

    /**
     * @return names of the presentations, the index of a name selects it in setPresentation
     */
    public abstract String[] getAllPresentationNames();

    /**
     * Selects a presentation; panels with a single presentation keep the default that does nothing.
     * @param index index in getAllPresentationNames
     */
    public void setPresentation(int index)
    {
    }

    /**
     * Closes the current panel if it can be closed.
     */
    public void close()
    {
        // Only a closeable panel has something to release; an IOException is printed and
        // swallowed, so close never throws to the caller.
        if (panel instanceof Closeable) {
            try {
                ((Closeable) panel).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return file name of the current panel, or null when the panel has none
     */
    public String getFilename()
    {
        // Only a data processing panel has a file name; any other panel, or no panel yet, gives
        // null.
        if (panel instanceof DataProcessingPanelIx)
            return ((DataProcessingPanelIx) panel).getFilename();
        return null;
    }

    public void setFilename(String filename)
    {
        // With any other panel, or none, the name is silently dropped.
        if (panel instanceof DataProcessingPanelIx)
            ((DataProcessingPanelIx) panel).setFilename(filename);
    }

    /**
     * @param offset offset of the shown record in its file
     */
    public void setOffset(long offset)
    {
        this.offset = offset;
    }

    // ---------------------------------------------------------------------

    @Override
    public void keyTyped(KeyEvent e)
    {
        // Key events are dropped until a subclass has set a panel.
        if (panel != null) panel.keyTyped(e);
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (panel != null) panel.keyPressed(e);
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        if (panel != null) panel.keyReleased(e);
    }
}
