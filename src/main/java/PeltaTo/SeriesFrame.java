/*
 * Shows a page of ionograms from the record list of the owning SAOX_Frame as a grid of rows by
 * columns, with a combo box that picks which page of records to show. The rows and columns fields
 * set the grid size, clamped to 1 through 12. resetComboBox turns that size and the record count
 * into page entries. getData reads each record of the selected page through MF.SL, draws it into
 * its grid cell on the SeriesImage panel, and then reads back the record that was current before.
 * Buttons print or save the panel as a picture, and a right-click popup switches the color scheme
 * and the display quality.
 */
package PeltaTo;

import CyvaVo.PolarizationFilter;

import Framework.SavePictureOptions;

import General.FC;
import General.MessageWindow;
import General.PrintImage;
import General.SaveImage;
import General.WaitWindow;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//=======================================
public class SeriesFrame extends JFrame
//=======================================
{
    /**
     * Owning frame: records are read through MF.SL, page labels come from MF.cbMeasurementsList,
     * and MF.IF, when not null, supplies the ionogram settings and polarization filter.
     */
    SAOX_Frame      MF;
    private String  title;
    private SeriesImage pnlSeriesImage;
    private PolarizationFilter  polFilter;

    /**
     * Grid size as applied from the text fields; both stay 0 until the constructor runs the
     * focus-lost handlers.
     */
    private int     numberOfIonogramRows;
    private int     numberOfIonogramCols;
    /**
     * Grid size and record count at the last page-list rebuild, so resetComboBox can skip a
     * rebuild when none of them changed.
     */
    private int     prevNumberOfIonogramRows;
    private int     prevNumberOfIonogramCols;
    /**
     * The fields this reads are still 0 when it is initialised, so it starts at 0 and only gets
     * its real value in resetComboBox.
     */
    private int     ionogramsOnPage = numberOfIonogramCols*numberOfIonogramRows;
    /**
     * Scaler ID and flag passed to MF.SL.readRecord for each record of the page; -1 until
     * setScaler is called.
     */
    private int     scalerID = -1;
    private boolean useSelectedScaler;
    /**
     * Starts at -1 so the first resetComboBox never matches a real record count.
     */
    private int     prevNumberOfIonograms = -1;

    private PrintImage printImage;
    private BorderLayout borderLayout = new BorderLayout();

    private JPanel pnlControl = new JPanel();

    private JButton btnPrint = new JButton();
    private JButton btnPic = new JButton();
    private JButton btnReload = new JButton();
    private JCheckBox ckbShowProfile = new JCheckBox();
    private JCheckBox ckbUseIonogramSettings = new JCheckBox();

    private JLabel lblLayout = new JLabel();
    private JTextField tfNumberOfRows = new JTextField();
    private JLabel lblRow = new JLabel();
    private JTextField tfNumberOfCols = new JTextField();
    private JLabel lblCol = new JLabel();
    private JLabel lblShowNow = new JLabel();
    private JComboBox cbShowNow = new JComboBox();

    private JPopupMenu popupMenu = new JPopupMenu();
    JCheckBoxMenuItem miCkbPrinterColor = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem miCkbDisplayQuality = new JCheckBoxMenuItem();

    /**
     * True while resetComboBox removes and adds items, because those changes fire the combo box
     * action listener; cbShowNow_actionPerformed checks it and skips redrawing a half-built list.
     */
    private transient boolean resetComboBox;
    //-------------------------------------------------------------------------
    public SeriesFrame (SAOX_Frame MF, String title)
    //-------------------------------------------------------------------------
    {
        this.MF = MF;
        this.title = title;
        // The panel is created before jbInit because jbInit sets its size and reads its display
        // quality for the popup menu.
        pnlSeriesImage = new SeriesImage(this);
        jbInit();
        // Own filter, set to the O/X channel. It is used whenever the ionogram settings are off or
        // MF.IF is null.
        polFilter = new PolarizationFilter(MF.SL.II);
        polFilter.setOXChannel();
        pnlSeriesImage.setPolarizationFilter(polFilter);
        // Pushes the initial checkbox states into the panel. Profile starts ticked and ionogram
        // settings start unticked.
        pnlSeriesImage.showProfile = ckbShowProfile.isSelected();
        pnlSeriesImage.setUseIonogramSettingsEnabled(ckbUseIonogramSettings.isSelected());
        useIonogramSettings();
        // Calling the focus-lost handlers with a null event applies the default "2" texts. The
        // rows call runs while the column count is still 0, so it builds an empty page list. The
        // columns call then gives 4 per page and builds the real list.
        tfNumberOfRows_focusLost(null);
        tfNumberOfCols_focusLost(null);
        // Sizing and centering come last, once the page list has filled the combo box.
        pack();
        Draw.centerPosition(this);
    }
    //-------------------------------------------------------------------------
    public void setVisible(boolean value) {
        // Rebuilds the page list each time the frame is shown so records added since the last
        // rebuild get pages; it returns at once when nothing changed.
        if (value) resetComboBox();
        super.setVisible(value);
    }
    //-------------------------------------------------------------------------
    private void jbInit ()
    {
        //Image Panel
        pnlSeriesImage.setPreferredSize(new Dimension(0, 350));
        // Any click on the image panel goes to pnlContent_mouseClicked, which opens the popup menu
        // only for a plain right-click.
        pnlSeriesImage.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            { pnlContent_mouseClicked(e); }
        });
        //Print Button
        btnPrint.setText("Print");
        btnPrint.setToolTipText("Print the current page");
        btnPrint.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { btnPrint_actionPerformed(e); }
        });
        //Picture Button
        btnPic.setText("PIC");
        btnPic.setToolTipText("Save image as PNG/GIF file");
        btnPic.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { btnPic_actionPerformed(e); }
        });
        //Reload Button
        btnReload.setText("Reload");
        btnReload.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { btnReload_actionPerformed(e); }
        });
        //Show Profile Check Box
        ckbShowProfile.setText("Profile");
        ckbShowProfile.setSelected(true);
        ckbShowProfile.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { ckbShowProfile_actionPerformed(e); }
        });
        //Use Ionogram Settings Check Box
        ckbUseIonogramSettings.setText("Ionogram settings");
        ckbUseIonogramSettings.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { ckbUseIonogramSettings_actionPerformed(e); }
        });
        //Layout Label
        lblLayout.setText("Layout:");
        //Number of rows field
        tfNumberOfRows.setColumns(2);
        tfNumberOfRows.setText("2");
        tfNumberOfRows.setHorizontalAlignment(SwingConstants.RIGHT);
        tfNumberOfRows.setToolTipText("Number of rows");
        // Leaving the field applies the value without reloading, while Enter both applies it and
        // reloads.
        tfNumberOfRows.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            { tfNumberOfRows_focusLost(e); }
        });
        tfNumberOfRows.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { tfNumberOfRows_actionPerformed(e); }
        });
        //Row label
        lblRow.setText("row ");
        //Number of cols field
        tfNumberOfCols.setColumns(2);
        tfNumberOfCols.setText("2");
        tfNumberOfCols.setToolTipText("Number of columns");
        tfNumberOfCols.setHorizontalAlignment(SwingConstants.RIGHT);
        tfNumberOfCols.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            { tfNumberOfCols_focusLost(e); }
        });
        tfNumberOfCols.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { tfNumberOfCols_actionPerformed(e); }
        });
        //Col label
        lblCol.setText("col ");
        //Show Now Label
        lblShowNow.setText("  Show now:");
        //Show Now combo box
        cbShowNow.setLightWeightPopupEnabled(false);
        // Fires both for user selection and during the list rebuild; the resetComboBox flag tells
        // the two apart.
        cbShowNow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { cbShowNow_actionPerformed(e); }
        });
        //Add components to the pnlControl panel
        pnlControl.add(btnPrint, null);
        pnlControl.add(btnPic, null);
        pnlControl.add(btnReload, null);
        pnlControl.add(ckbShowProfile, null);
        pnlControl.add(ckbUseIonogramSettings, null);
        pnlControl.add(lblLayout, null);
        pnlControl.add(tfNumberOfRows, null);
        pnlControl.add(lblRow, null);
        pnlControl.add(tfNumberOfCols, null);
        pnlControl.add(lblCol, null);
        pnlControl.add(lblShowNow, null);
        pnlControl.add(cbShowNow, null);
        //Add components to the main content panel
        getContentPane().setLayout(borderLayout);
        getContentPane().add(pnlSeriesImage, BorderLayout.CENTER);
        getContentPane().add(pnlControl, BorderLayout.SOUTH);
        //Popup menu
        miCkbPrinterColor.setText("Printer Color Scheme");
        miCkbPrinterColor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { miCkbPrinterColor_actionPerformed(e); }
        });
        miCkbDisplayQuality.setText("Quality display");
        // Menu item starts in step with the panel's current quality setting.
        miCkbDisplayQuality.setSelected(pnlSeriesImage.getDisplayQuality());
        miCkbDisplayQuality.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { miCkbDisplayQuality_actionPerformed(e); }
        });
        // Heavyweight popups for the combo box and the menu.
        popupMenu.setLightWeightPopupEnabled(false);
        popupMenu.add(miCkbPrinterColor);
        popupMenu.add(miCkbDisplayQuality);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(title);
    }
    //-------------------------------------------------------------------------
    public void setFlagUseSelectedScaler (boolean flagUseSelectedScaler)
    //-------------------------------------------------------------------------
    {
        this.useSelectedScaler = flagUseSelectedScaler;
    }
    //-------------------------------------------------------------------------
    public void setScaler (int scalerID)
    //-------------------------------------------------------------------------
    {
        // Stored only; it takes effect on the next getData.
        this.scalerID = scalerID;
    }
    //-------------------------------------------------------------------------
    protected void getData (boolean showWaitWindow)
    //-------------------------------------------------------------------------
    {
        // Scaler of the current record, saved so the record can be restored with it after the page
        // is read.
        int tmpScalerID = MF.SL.getCurrentScalerID();
        int row = 0;
        int col = 0;
        // Created in every case but shown only on request; the finally block disposes it either
        // way.
        WaitWindow f = new WaitWindow(MF, "Reading Ionograms in progress ...");
        try
        {
            if (showWaitWindow) f.setVisible(true);
            // Page index times page size gives the first record, clipped to the record count.
            // Example: 4 per page, third entry (index 2), 10 records: startIndex 8, endIndex
            // min(12, 10) = 10, so records 8 and 9.
            int startIndex = cbShowNow.getSelectedIndex()*ionogramsOnPage;
            int endIndex = Math.min(startIndex+ionogramsOnPage, MF.SL.totalRecords());
            int currentRecord = MF.SL.currentRecord;
            int count = 1;
            for (int i=startIndex; i<endIndex; i++)
            {
                // Progress is measured against a full page, so a short last page ends below 100%.
                f.setProgressBarValue((double)count/ionogramsOnPage);
                count++;
                try
                {
                    MF.SL.readRecord(i, 0, scalerID, useSelectedScaler);
                    // With ionogram settings on and an ionogram frame open, each record is drawn
                    // with that frame's current filter; otherwise the frame's own O/X filter is
                    // used.
                    if (ckbUseIonogramSettings.isSelected() && MF.IF != null)
                    {
                        pnlSeriesImage.setPolarizationFilter(MF.IF.image.getPolarizationFilter());
                    }
                    else
                    {
                        pnlSeriesImage.setPolarizationFilter(polFilter);
                    }
                    pnlSeriesImage.drawOneIonogram(row, col, MF.SL.SC.DP.ts);
                }
                catch (Exception ex)
                {
                    // A bad record is reported and skipped. The cell position still advances
                    // below, so later records keep their places in the grid.
                    System.out.println("Bad record: " + MF.SL.SC.DP.station.getLoc().getUrsi() + " " + MF.SL.getTimeString(i));
                    System.out.println(" error: " + ex.getMessage());
                }
                // The index named row steps across numberOfIonogramCols cells and then col moves
                // on. Example: with 3 columns, records land at (0,0), (1,0), (2,0), (0,1), and so
                // on.
                row++;
                if (row == numberOfIonogramCols)
                {
                    row = 0;
                    col++;
                }
            }
            // Re-reads the record that was current before the loop, with its saved scaler and the
            // selected-scaler flag off, because readRecord changes the shared current record in
            // MF.SL.
            MF.SL.readRecord(currentRecord, 0, tmpScalerID, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally
        {
            f.dispose();
        }
    }
    //-------------------------------------------------------------------------
    private void tfNumberOfRows_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // Enter applies the value as a focus loss would, then reloads the page at once.
        tfNumberOfRows_focusLost(null);
        btnReload_actionPerformed(e);
    }
    //-------------------------------------------------------------------------
    private void tfNumberOfCols_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        tfNumberOfCols_focusLost(null);
        btnReload_actionPerformed(e);
    }
    //-------------------------------------------------------------------------
    private void tfNumberOfRows_focusLost(FocusEvent e)
    //-------------------------------------------------------------------------
    {
        // Text that cannot be parsed gives 0, which fails the check below, so the field is reset
        // to the last applied value.
        int nRows = FC.StringToInteger(tfNumberOfRows.getText(), 0);
        if (nRows < 1)
        {
            tfNumberOfRows.setText(numberOfIonogramRows + "");
            return;
        }
        // Values above 12 are clamped. If the old value was already 12, typing 20 rewrites the
        // text to "12" but skips the rebuild because the count did not change.
        if (nRows != numberOfIonogramRows)
        {
            int prevRows = numberOfIonogramRows;
            if (nRows > 12)
                nRows = 12;
            numberOfIonogramRows = nRows;
            tfNumberOfRows.setText(numberOfIonogramRows + "");
            if (numberOfIonogramRows != prevRows)
            {
                // Rebuild the pages before the panel learns the new row count.
                resetComboBox();
                pnlSeriesImage.setNumberOfIonogramRows(numberOfIonogramRows);
            }
        }
    }
    //-------------------------------------------------------------------------
    private void tfNumberOfCols_focusLost(FocusEvent e)
    //-------------------------------------------------------------------------
    {
        // Same rules as the rows field: unparsable or below 1 restores the old text, and values
        // above 12 are clamped.
        int nCols = FC.StringToInteger(tfNumberOfCols.getText(), 0);
        if (nCols < 1)
        {
            tfNumberOfCols.setText(numberOfIonogramCols + "");
            return;
        }
        if (nCols != numberOfIonogramCols)
        {
            int prevCols = numberOfIonogramCols;
            if (nCols > 12)
                nCols = 12;
            numberOfIonogramCols = nCols;
            tfNumberOfCols.setText(numberOfIonogramCols + "");

            // Only a real change, after clamping, rebuilds the pages and resizes the panel grid.
            if (numberOfIonogramCols != prevCols)
            {
                resetComboBox();
                pnlSeriesImage.setNumberOfIonogramCols(numberOfIonogramCols);
            }
        }
    }
    //-------------------------------------------------------------------------
    private void btnReload_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        reload();
    }
    //-------------------------------------------------------------------------
    public void reload ()
    //-------------------------------------------------------------------------
    {
        // Copies the ionogram ranges first and rebuilds the page list if needed, so draw uses the
        // current settings and page.
        useIonogramSettings();
        resetComboBox();
        pnlSeriesImage.draw();
        pnlSeriesImage.repaint();
    }
    //-------------------------------------------------------------------------
    private void resetComboBox()
    //-------------------------------------------------------------------------
    {
        // Nothing to do unless the grid size or the record count changed since the last rebuild.
        if (prevNumberOfIonogramCols == numberOfIonogramCols &&
            prevNumberOfIonogramRows == numberOfIonogramRows &&
            prevNumberOfIonograms == MF.SL.totalRecords())
            return;
        boolean wasEmpty = cbShowNow.getItemCount() == 0;
        // Page size is recomputed here and only here, so getData relies on this running after
        // every grid-size change.
        ionogramsOnPage = numberOfIonogramCols*numberOfIonogramRows;
        int start = 0;
        int total = MF.SL.totalRecords();
        // End of the first page, clipped to the last record. With no records it is -1 and no
        // entries are added.
        int end = Math.min(ionogramsOnPage-1, total-1);
        // Keeps the action listener from redrawing while items are removed and added.
        resetComboBox = true;
        cbShowNow.removeAllItems();
        while (start <= end)
        {
            // Each entry is labelled with the measurement list entry of its first record plus the
            // 1-based record range. Example: 10 records, 4 per page gives "1 - 4", "5 - 8", "9 -
            // 10".
            String tmpStr = (MF.cbMeasurementsList.getItemAt(start)).toString();
            cbShowNow.addItem(tmpStr + "   " + (start + 1) + " - " + (end + 1));
            start = end + 1;
            // The next page's end moves by a full page and is then clipped to the last record,
            // which makes the final page short.
            end += ionogramsOnPage;
            if (end >= total)
                end = total - 1;
        }
        resetComboBox = false;
        prevNumberOfIonogramCols = numberOfIonogramCols;
        prevNumberOfIonogramRows = numberOfIonogramRows;
        prevNumberOfIonograms = total;
        
        // Pack and center only on the first fill, since adding items widens the combo box.
        if (wasEmpty)
        {
            pack();
            Draw.centerPosition(this);
        }
    }
    //-------------------------------------------------------------------------
    private void cbShowNow_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // Redraws only on a real selection change, not during a rebuild.
        if (!resetComboBox)
        {
            pnlSeriesImage.draw();
            pnlSeriesImage.repaint();
        }
    }
    //-------------------------------------------------------------------------
    private void pnlContent_mouseClicked(MouseEvent e)
    //-------------------------------------------------------------------------
    {
        // The modifiers must equal the right-button mask exactly, so a right-click with a modifier
        // key held does not open the menu.
        if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
            popupMenu.show(pnlSeriesImage, e.getPoint().x, e.getPoint().y);
    }
    //-------------------------------------------------------------------------
    private void btnPic_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // Get Data
        SavePictureOptions options = OptionFrame.savePictureOptions;
        // All output settings come from the shared picture options in OptionFrame.
        boolean usePictureFixedSize = options.getUseFixedPictureSizeForOutputEnable();
        int width = options.getPictureWidth();
        int height = options.getPictureHeight();
        boolean presentation = options.getPresentationQualityEnable();
        double xScale = options.getXScale();
        double yScale = options.getYScale();
        
        // The panel's quality is switched to the presentation setting for saving and restored
        // afterwards.
        boolean prevDisplayQuality = pnlSeriesImage.getDisplayQuality();
        pnlSeriesImage.setDisplayQuality(presentation);
        Dimension dim;
        // Fixed size from the options, or otherwise the panel's size on screen.
        if (usePictureFixedSize) dim = new Dimension(width, height);
        else dim = pnlSeriesImage.getSize();
        
        // Get File Name and Format
        SaveImage saveImage = new SaveImage (this, MF.createFileNameOfAll() + "_surv." + options.getPictureFormat(), options.getPicturePath().get(), dim, presentation);
        
        // Create and save file
        pnlSeriesImage.setForeignImage(true);
        // The foreign-image flag stays set on the panel only while the save runs.
        saveImage.save(pnlSeriesImage, xScale, yScale);
        pnlSeriesImage.setForeignImage(false);
        
        // Saves the chosen folder back to the options only when SaveImage returns a path.
        if (saveImage.getPath() != null) options.setPicturePath(saveImage.getPath());
        pnlSeriesImage.setDisplayQuality(prevDisplayQuality);
    }
    //-------------------------------------------------------------------------
    private void btnPrint_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // Only one print window at a time. A new one is created when there is none or the last one
        // has finished; otherwise the user is asked to switch to the open one.
        if (printImage == null) printImage = new PrintImage(this, pnlSeriesImage);
        else if (printImage.isFinished())
        {
            printImage = null;
            System.gc();
            printImage = new PrintImage(this, pnlSeriesImage);
        }
        else
        {
            MessageWindow f = new MessageWindow(this, "Please switch to the Print Window");
            f.setVisible(true);
        }
    }
    //-------------------------------------------------------------------------
    private void miCkbPrinterColor_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // Toggles the printer or default color scheme and redraws with it.
        if (miCkbPrinterColor.isSelected())pnlSeriesImage.setPrinterColorScheme();
        else pnlSeriesImage.setDefaultColorScheme();
        pnlSeriesImage.draw();
        pnlSeriesImage.repaint();
    }
    //-------------------------------------------------------------------------
    private void miCkbDisplayQuality_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // Sets the quality from the menu item and redraws.
        pnlSeriesImage.setDisplayQuality(miCkbDisplayQuality.isSelected());
        pnlSeriesImage.draw();
        pnlSeriesImage.repaint();
    }
    //-------------------------------------------------------------------------
    private void ckbShowProfile_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // Profile visibility is a panel field, so it is set directly before redrawing.
        pnlSeriesImage.showProfile = ckbShowProfile.isSelected();
        pnlSeriesImage.draw();
        pnlSeriesImage.repaint();
    }
    //-------------------------------------------------------------------------
    private void ckbUseIonogramSettings_actionPerformed(ActionEvent e)
    //-------------------------------------------------------------------------
    {
        // The setting needs an open ionogram frame. Without one the box is unticked again and
        // nothing is redrawn.
        if (MF.IF != null)
        {
            pnlSeriesImage.setUseIonogramSettingsEnabled(ckbUseIonogramSettings.isSelected());
            useIonogramSettings();
            pnlSeriesImage.draw();
            pnlSeriesImage.repaint();
        }
        else
            ckbUseIonogramSettings.setSelected(false);
    }
    //-------------------------------------------------------------------------
    private void useIonogramSettings ()
    //-------------------------------------------------------------------------
    {
        // Copies the frequency and height ranges of the ionogram frame's image into the panel.
        // With the box off, the panel's ranges are left as they are.
        if (ckbUseIonogramSettings.isSelected() && MF.IF != null)
        {
            pnlSeriesImage.startFreq = MF.IF.image.startFreq;
            pnlSeriesImage.endFreq = MF.IF.image.endFreq;
            pnlSeriesImage.startHeight = MF.IF.image.startHeight;
            pnlSeriesImage.endHeight = MF.IF.image.endHeight;
        }
    }
}
