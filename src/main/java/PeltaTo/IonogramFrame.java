/*
 * Shows the records of the main frame's list in an editable ionogram canvas, with a toolbar to
 * step through them, play them as a movie, zoom, choose the polarization and the colour scheme,
 * and open export tables. Each navigation control hands a record index to MF.showRecord. update()
 * then sets which buttons are enabled and fills in the record label and the title. A movie lives
 * in playThread: null means nothing is playing, which update() and the play button both check. The
 * frame and all toolbar components share one key listener, and dispose() stops any movie before
 * unregistering from MF.IF.
 */
package PeltaTo;

import General.Stuff;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Ionogram window of the main frame: shows the current record of MF.SL in an editable ionogram
 * image, steps through the records, plays them as a movie (PlayThread) and switches trace editing
 * with the mouse on and off.
 */
public class IonogramFrame extends JFrame {

    /**
     * Play and pause icons of btnPlay; drawn here, so no image resource is needed.
     */
    public static final Icon ICON_PLAY = new ShapeIcon(false);
    /**
     * Both icons are stateless apart from their flag, so one shared instance of each serves every
     * frame.
     */
    public static final Icon ICON_PAUSE = new ShapeIcon(true);

    /**
     * Shortest time one record stays on the screen while playing, ms.
     */
    public static final long DEFAULT_PLAY_ONE_FRAME_TIME = 500;

    /**
     * Main frame that owns the record list SL, the persistent options and showRecord; it also
     * holds this window in IF while the window is alive.
     */
    SAOX_Frame MF;
    public IonogramImageEditable image;
    /**
     * Starts at the default; nothing in this class changes it.
     */
    long playOneFrameTime = DEFAULT_PLAY_ONE_FRAME_TIME;
    /**
     * Non-null from the first Play press onward; update() disables stepping while it is set, and
     * the Play button switches to pausing.
     */
    PlayThread playThread;

    JToolBar toolBar = new JToolBar();
    JButton btnFirst = new JButton("|<");
    JButton btnPrev = new JButton("<");
    JButton btnNext = new JButton(">");
    JButton btnLast = new JButton(">|");
    JButton btnPlay = new JButton();
    JButton btnStop = new JButton("Stop");
    JToggleButton tbEdit = new JToggleButton("Edit");
    JButton btnOriginalSize = new JButton("1:1");
    JRadioButton rbBoth = new JRadioButton("ALL");
    JRadioButton rbO = new JRadioButton("O");
    JRadioButton rbX = new JRadioButton("X");
    JCheckBox ckbPrinterColor = new JCheckBox("Printer colors");
    JButton btnExportIonogram = new JButton("Echoes");
    JButton btnExportScaling = new JButton("Scaling");
    JLabel lblRecord = new JLabel(" ");

    /**
     * The image must exist before jbInit, because jbInit sets it up and attaches listeners to it;
     * an exception there is only printed, so the frame can open half built.
     */
    public IonogramFrame(SAOX_Frame mainFrame) {
        MF = mainFrame;
        image = new IonogramImageEditable(this);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setTitle("Ionogram");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        setSize(new Dimension(900, 650));

        // The image is sized to the full data range before the stored display options are applied
        // to it.
        image.setupAll();
        image.setupOriginalSize();
        // Without persistent state the checkbox stays unselected, so the default colour scheme is
        // chosen below.
        PersistentStateOptions ps = MF.persistentState;
        if (ps != null) {
            image.showTrueGain = ps.getIonoImageShowTrueGainEnabled();
            image.setDisplayQuality(ps.getIonoImageQualityDisplayEnabled());
            ckbPrinterColor.setSelected(ps.getIonoImagePrinterColorSchemeEnabled());
        }
        if (ckbPrinterColor.isSelected())
            image.setPrinterColorScheme();
        else
            image.setDefaultColorScheme();

        btnFirst.setToolTipText("Go to first record");
        btnPrev.setToolTipText("Go to previous record");
        btnNext.setToolTipText("Go to next record");
        btnLast.setToolTipText("Go to last record");
        btnPlay.setIcon(ICON_PLAY);
        btnPlay.setToolTipText("Play movie");
        btnStop.setToolTipText("Stop movie and return to the starting record");
        btnStop.setEnabled(false);
        tbEdit.setToolTipText("Edit traces with the mouse");
        tbEdit.setSelected(true);
        btnOriginalSize.setToolTipText("Original size (Esc)");
        btnExportIonogram.setToolTipText("Table of the echoes of this ionogram");
        btnExportScaling.setToolTipText("Summary of the scaling of this record");
        // Zero insets keep the short text buttons and the icon button narrow in the toolbar.
        for (JButton b : new JButton[]{btnFirst, btnPrev, btnNext, btnLast, btnPlay, btnStop, btnOriginalSize})
            b.setMargin(Stuff.zeroInsets);
        // The group keeps exactly one of ALL, O and X selected; ALL is the starting choice and
        // matches the fallback branch of setPolarization.
        ButtonGroup bgPolarization = new ButtonGroup();
        bgPolarization.add(rbBoth);
        bgPolarization.add(rbO);
        bgPolarization.add(rbX);
        rbBoth.setSelected(true);

        // Indices are passed on unchecked; update() disables these buttons at the ends of the list
        // and while a movie runs.
        btnFirst.addActionListener(e -> MF.showRecord(0));
        btnPrev.addActionListener(e -> MF.showRecord(MF.SL.currentRecord - 1));
        btnNext.addActionListener(e -> MF.showRecord(MF.SL.currentRecord + 1));
        btnLast.addActionListener(e -> MF.showRecord(MF.SL.totalRecords() - 1));
        btnPlay.addActionListener(e -> btnPlay_actionPerformed(e));
        btnStop.addActionListener(e -> btnStop_actionPerformed(e));
        // An item listener also sees PlayThread selecting the button again when playing ends.
        tbEdit.addItemListener(e -> setEditMode(tbEdit.isSelected()));
        btnOriginalSize.addActionListener(e -> originalSize());
        rbBoth.addActionListener(e -> setPolarization());
        rbO.addActionListener(e -> setPolarization());
        rbX.addActionListener(e -> setPolarization());
        ckbPrinterColor.addActionListener(e -> ckbPrinterColor_actionPerformed(e));
        // Each click opens a new table window filled from the list as it is at that moment.
        btnExportIonogram.addActionListener(e -> {
            ExportIonogramFrame f = new ExportIonogramFrame();
            f.fill(MF.SL);
            f.setVisible(true);
        });
        btnExportScaling.addActionListener(e -> {
            ExportScalingFrame f = new ExportScalingFrame();
            f.fill(MF.SL);
            f.setVisible(true);
        });

        toolBar.add(btnFirst);
        toolBar.add(btnPrev);
        toolBar.add(btnNext);
        toolBar.add(btnLast);
        toolBar.addSeparator();
        toolBar.add(btnPlay);
        toolBar.add(btnStop);
        toolBar.addSeparator();
        toolBar.add(tbEdit);
        toolBar.add(btnOriginalSize);
        toolBar.addSeparator();
        toolBar.add(rbBoth);
        toolBar.add(rbO);
        toolBar.add(rbX);
        toolBar.addSeparator();
        toolBar.add(ckbPrinterColor);
        toolBar.addSeparator();
        toolBar.add(btnExportIonogram);
        toolBar.add(btnExportScaling);
        toolBar.addSeparator();
        toolBar.add(lblRecord);

        // The image handles its own editing; the frame only passes the mouse on to it.
        image.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                image.mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                image.mouseReleased(e);
            }
        });
        image.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                image.mouseDragged(e);
            }

            public void mouseMoved(MouseEvent e) {
                // Moving without a button only updates the position display, whatever the edit
                // mode.
                image.positionDisplay(e.getPoint());
            }
        });
        // The keys go to whatever has the focus: the frame or one of the toolbar's components.
        java.awt.event.KeyAdapter keys = new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                this_keyReleased(e);
            }
        };
        addKeyListener(keys);
        // Only the components present at this point get the listener; anything added to the
        // toolbar later would not forward keys.
        for (Component c : toolBar.getComponents())
            c.addKeyListener(keys);
        // A non-focusable image leaves the focus, and with it the key events, with the frame or
        // the toolbar.
        image.setFocusable(false);
        image.setInteractable(true);
        // tbEdit was selected before its item listener was added, so no event fired; this call
        // brings the image into line with the button.
        setEditMode(tbEdit.isSelected());

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(image, BorderLayout.CENTER);
        // update() runs last so the label and title describe the current record once the layout is
        // complete.
        Draw.centerPosition(this);
        update();
    }

    /**
     * Shows the record that MF.SL holds now and refreshes the navigation buttons.
     */
    public void update() {
        // Example: with 5 records and current 0, First and Prev are disabled and Next and Last
        // enabled, and the label reads "#1 of 5". While playing, all four stay disabled, but Play
        // stays enabled because it then acts as pause.
        int total = MF.SL.totalRecords();
        int current = MF.SL.currentRecord;
        boolean playing = playThread != null;
        btnFirst.setEnabled(!playing && current > 0);
        btnPrev.setEnabled(!playing && current > 0);
        btnNext.setEnabled(!playing && current < total - 1);
        btnLast.setEnabled(!playing && current < total - 1);
        btnPlay.setEnabled(total > 0);
        // A current index outside 0..total-1, such as -1 on an empty list, shows "No records"
        // instead of reading a time string.
        if (total > 0 && current >= 0 && current < total) {
            lblRecord.setText("  #" + (current + 1) + " of " + total + "  " + MF.SL.getTimeString(current));
            setTitle("Ionogram " + MF.SL.getTimeString(current));
        } else {
            lblRecord.setText("  No records");
            setTitle("Ionogram");
        }
        image.repaint();
    }

    /**
     * Called when MF.SL got a new list: sets the image up on it at full size.
     */
    public void newList() {
        // A new list always starts at the full data range, whatever zoom was set before.
        image.setupAll();
        image.setupOriginalSize();
        update();
    }

    void setEditMode(boolean edit) {
        // Turning editing on also makes the image interactable; turning it off leaves interactable
        // as it was.
        image.setEditable(edit);
    }

    void btnPlay_actionPerformed(ActionEvent e) {
        // The first press starts the movie; later presses go to pausePlay, and PlayThread decides
        // what a repeated pause does.
        if (playThread == null) {
            if (MF.SL.totalRecords() == 0)
                return;
            btnPlay.setIcon(ICON_PAUSE);
            btnPlay.setToolTipText("Pause movie");
            btnStop.setEnabled(true);
            // Deselecting fires the item listener, which switches editing off before the movie
            // starts.
            tbEdit.setSelected(false);
            MF.storeEditedRecord();     // the play reads the records again, the current one first
            playThread = new PlayThread(this);
        } else {
            playThread.pausePlay();
        }
    }

    void btnStop_actionPerformed(ActionEvent e) {
        // Only a running movie can be stopped; this method does not restore the buttons.
        if (playThread != null)
            playThread.stopPlay();
    }

    void ckbPrinterColor_actionPerformed(ActionEvent e) {
        if (ckbPrinterColor.isSelected())
            image.setPrinterColorScheme();
        else
            image.setDefaultColorScheme();
        // The choice is written back at once so it is restored the next time a frame is built.
        if (MF.persistentState != null)
            MF.persistentState.setIonoImagePrinterColorSchemeEnabled(ckbPrinterColor.isSelected());
        image.repaint();
    }

    /**
     * Reads the group state instead of the event source, so each of the three buttons can share
     * this one handler.
     */
    private void setPolarization() {
        if (rbO.isSelected())
            image.getPolarizationFilter().setOChannel();
        else if (rbX.isSelected())
            image.getPolarizationFilter().setXChannel();
        else
            image.getPolarizationFilter().setOXChannel();
        image.repaint();
    }

    void originalSize() {
        image.setupOriginalSize();
        image.repaint();
    }

    /**
     * Esc restores the full size, + and - zoom, the arrows move the zoomed window, Page Up/Down
     * step through the records.
     */
    void this_keyReleased(KeyEvent e) {
        // Example with the window at 1..21 MHz (df = 20): + narrows it by 15% at each end to
        // 4..18, - widens it by 30% at each end to -5..27, and Right shifts it by a quarter to
        // 6..26. The up and down arrows move the heights the same way. Nothing here clamps the
        // window to the data range.
        double df = (image.endFreq - image.startFreq);
        double dh = (image.endHeight - image.startHeight);
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                originalSize();
                return;
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_PLUS:
            case KeyEvent.VK_EQUALS:    // + on the main keyboard, with Shift
                image.setZoom(image.startFreq + df * 0.15, image.endFreq - df * 0.15,
                        image.startHeight + dh * 0.15, image.endHeight - dh * 0.15);
                break;
            case KeyEvent.VK_SUBTRACT:
            case KeyEvent.VK_MINUS:
                image.setZoom(image.startFreq - df * 0.3, image.endFreq + df * 0.3,
                        image.startHeight - dh * 0.3, image.endHeight + dh * 0.3);
                break;
            case KeyEvent.VK_LEFT:
                image.setZoom(image.startFreq - df * 0.25, image.endFreq - df * 0.25, image.startHeight, image.endHeight);
                break;
            case KeyEvent.VK_RIGHT:
                image.setZoom(image.startFreq + df * 0.25, image.endFreq + df * 0.25, image.startHeight, image.endHeight);
                break;
            case KeyEvent.VK_UP:
                image.setZoom(image.startFreq, image.endFreq, image.startHeight + dh * 0.25, image.endHeight + dh * 0.25);
                break;
            case KeyEvent.VK_DOWN:
                image.setZoom(image.startFreq, image.endFreq, image.startHeight - dh * 0.25, image.endHeight - dh * 0.25);
                break;
            case KeyEvent.VK_PAGE_UP:
                MF.showRecord(MF.SL.currentRecord - 1);
                return;
            case KeyEvent.VK_PAGE_DOWN:
                MF.showRecord(MF.SL.currentRecord + 1);
                return;
            // Other keys are ignored without a repaint; the zoom cases fall through to the repaint
            // after the switch.
            default:
                return;
        }
        image.repaint();
    }

    public void dispose() {
        // The movie is stopped before the window goes away, and MF.IF is cleared only if it still
        // points to this frame, so a newer ionogram window stays registered.
        if (playThread != null)
            playThread.stopPlay();
        if (MF.IF == this)
            MF.IF = null;
        super.dispose();
    }

    /**
     * Triangle (play) or two bars (pause).
     */
    private static class ShapeIcon implements Icon {
        /**
         * Both shapes use a fixed 16x16 box. They are drawn grey when the owning component is
         * disabled, and dark green otherwise.
         */
        private final boolean pause;

        ShapeIcon(boolean pause) {
            this.pause = pause;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c != null && !c.isEnabled() ? Color.GRAY : new Color(0, 110, 0));
            if (pause) {
                g.fillRect(x + 3, y + 2, 4, 12);
                g.fillRect(x + 9, y + 2, 4, 12);
            } else {
                // The triangle runs from (3,2) and (3,14) on the left to (13,8) on the right,
                // relative to the icon's corner.
                g.fillPolygon(new Polygon(new int[]{x + 3, x + 13, x + 3}, new int[]{y + 2, y + 8, y + 14}, 3));
            }
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }
    }
}
