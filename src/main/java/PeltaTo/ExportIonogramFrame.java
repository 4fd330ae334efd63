/*
 * Shows the current ionogram record as fixed-width text in a read-only window. getIonogramTextInfo
 * is static and synchronized, so it can be called without a frame; it writes a header (record
 * time, station, URSI code, model) and then one row per echo with positive amplitude, for each
 * frequency, both polarizations and each height. fill puts that text in the window, and OK, Enter
 * or Escape hide the window.
 */
package PeltaTo;

import CyvaVo.DataPassport;
import CyvaVo.SourcesList;

import General.KeyboardEventDispatcher;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class ExportIonogramFrame extends JFrame {
    public static final String NO_VALUE = "NoValue";
    private JPanel pnlControl = new JPanel();
    private JPanel pnlData = new JPanel();
    private JButton btnOK = new JButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane scpData = new JScrollPane();
    private JTextArea taData = new JTextArea();
    private BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Registered with the current keyboard focus manager in guiInit, so it receives key events
     * before the focused component does.
     */
    private KeyEventDispatcher keyEventDispatcher;

    public ExportIonogramFrame() {
        guiInit();
        // Gives OK the focus, so a key press reaches the window and not the text area.
        btnOK.requestFocus();
    }

    private void guiInit() {
        taData.setText("data");
        taData.setFont(new Font("Monospaced", Font.PLAIN, 12));
        taData.setEditable(false);
        scpData.getVerticalScrollBar().setUnitIncrement(10);
        scpData.setPreferredSize(new Dimension(560, 72));
        scpData.setBorder(BorderFactory.createTitledBorder("ASCII Text"));
        scpData.getViewport().add(taData);
        pnlData.setLayout(borderLayout1);
        pnlData.setBorder(new BevelBorder(BevelBorder.RAISED));
        pnlData.add(scpData, BorderLayout.CENTER);
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        }
        );
        pnlControl.add(btnOK);
        setTitle("Ionogram Export");
        getContentPane().setLayout(borderLayout2);
        getContentPane().add(pnlData, BorderLayout.CENTER);
        getContentPane().add(pnlControl, BorderLayout.SOUTH);
        setSize(600, 500);

        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                thisKeyReleased(e);
            }
        });
        keyEventDispatcher = new KeyboardEventDispatcher(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
    }

    public void fill(SourcesList sl) {
        taData.setText(getIonogramTextInfo(sl));
    }

    public static synchronized String getIonogramTextInfo(SourcesList sl) {
        // A large initial capacity, since a full ionogram produces many rows.
        StringBuilder sb = new StringBuilder(100000);

        // Header
        sb.append(sl.getTimeString(sl.currentRecord)).append("\n");
        sb.append("Station name: ").append(sl.SC.DP.station.getLoc().getName()).append("\n");
        sb.append("URSI code: ").append(sl.SC.DP.station.getLoc().getUrsi()).append("\n");
        sb.append("Ionosonde model: ").append(sl.SC.DP.station.getSys().getModelName()).append("\n");
        sb.append("  Freq  Range Pol MPA Amp Doppler    Az    Zn  PGH\n");
        DataPassport dp = sl.SC.DP;
        // Oblique soundings list every frequency; otherwise frequencies flagged as restricted are
        // skipped.
        boolean d2dListening = dp.isOblique();
        for (int i = 0; i < sl.SC.DP.dim.tFreq; i++) {
            if (d2dListening || !sl.II.isRestricted(i)) {
                // k 0 and 1 are the two polarizations, written in the Pol column as 90 and −90.
                for (int k = 0; k < 2; k++) {
                    // One MPA value per polarization and frequency, repeated on every height row.
                    int mpa = sl.II.mpa_dB[k][i];
                    for (int j = 0; j < sl.SC.DP.dim.tHeight; j++) {
                        if (sl.II.getAmplitude_dB(k, i, j) > 0) {
                            // The Doppler column is taken from the Doppler table at the stored
                            // index, not printed as the raw index.
                            sb.append(Formatter.format("%6.3f %6.1f %3d %3d %3d %7.3f %5.1f %5.1f",
                                    dp.index_to_freq(i),
                                    dp.index_to_height(j),
                                    k == 0 ? 90 : -90,
                                    mpa,
                                    sl.II.getAmplitude_dB(k, i, j),
                                    dp.sp.doppler_table[sl.II.getDoppler(k, i, j)],
                                    sl.II.getAzimuth(k, i, j),
                                    sl.II.getZenith(k, i, j)
                            ));
                            // The PGH column is appended only when available, while the header
                            // always names it, so rows can be shorter than the header.
                            if (sl.SC.DP.sp.pgh_available) {
                                sb.append(" ").append(Formatter.format("%4d", sl.II.pgh_km(k, i, j)));
                            }
                            sb.append("\n");
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    private void btnOK_actionPerformed(ActionEvent e) {
        // Hides the window without disposing it, so it can be filled and shown again.
        setVisible(false);
    }

    private void thisKeyReleased(KeyEvent e) {
        int key = e.getKeyCode();
        if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE) {
            // The key is consumed so Enter or Escape does nothing more after closing the window.
            e.consume();
            btnOK_actionPerformed(null);
        }
    }
}
