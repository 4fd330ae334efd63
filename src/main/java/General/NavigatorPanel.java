/*
 * Builds a panel of six icon buttons (first, previous, stop, play, next, last) that pass each
 * press to an optional NavigationExecutor and then fire an action event for listeners of the
 * panel. Button placement is rebuilt by setLayout from one of four layout managers, and play and
 * stop are left out when the play feature is off. setPlayMode swaps the play icon for pause,
 * enables stop, disables the other four buttons and switches the titled border. Hot keys reach the
 * same handlers: keyTyped handles plain letters when no modifiers are set, and keyPressed handles
 * letters pressed with the exact modifier set chosen by setKeyModifiers.
 */
package General;

import Graph.Draw;

import edu.zenvero.ssl.common.NavigationExecutor;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This class implements a Swing panel with navigation buttons:
 * first, previous, stop, play/pause, next and last.
 * The play and stop buttons can be hidden.
 * The layout can be horizontal, vertical or one of two grids.
 * The buttons can also be triggered with hot keys, optionally combined with modifiers.
 *
 * @see EventEnabledPanel
 * @see java.awt.FlowLayout
 */

public class NavigatorPanel extends EventEnabledPanel {

    /**
     * Layout indices accepted by setLayout; any value outside 0 to NUMBER_OF_LAYOUTS - 1 is
     * ignored there.
     */
    public static final int LAYOUT_HORIZONTAL = 0;
    public static final int LAYOUT_VERTICAL = 1;
    public static final int LAYOUT_HORIZONTAL_GRID = 2;
    public static final int LAYOUT_VERTICAL_GRID = 3;

    private static final int NUMBER_OF_LAYOUTS = 4; // number of layouts variants

    /**
     * Icons are loaded once per class from the classpath folder /Images; ICON_PAUSE takes the
     * place of ICON_PLAY on the play button while in play mode.
     */
    private static final ImageIcon ICON_PLAY = new ImageIcon(NavigatorPanel.class.getResource("/Images/play.gif"));
    private static final ImageIcon ICON_STOP = new ImageIcon(NavigatorPanel.class.getResource("/Images/stop.gif"));
    private static final ImageIcon ICON_PREV = new ImageIcon(NavigatorPanel.class.getResource("/Images/prev.gif"));
    private static final ImageIcon ICON_NEXT = new ImageIcon(NavigatorPanel.class.getResource("/Images/next.gif"));
    private static final ImageIcon ICON_FIRST = new ImageIcon(NavigatorPanel.class.getResource("/Images/first.gif"));
    private static final ImageIcon ICON_LAST = new ImageIcon(NavigatorPanel.class.getResource("/Images/last.gif"));
    private static final ImageIcon ICON_PAUSE = new ImageIcon(NavigatorPanel.class.getResource("/Images/pause.gif"));

    /**
     * The letters are uppercase because keyTyped upper-cases the typed character before matching,
     * so 'a' and 'A' both trigger first; the same letters label the tooltips.
     */
    private static final char HOT_CHAR_A = 'A';
    private static final char HOT_CHAR_Z = 'Z';
    private static final char HOT_CHAR_S = 'S';
    private static final char HOT_CHAR_P = 'P';
    private static final char HOT_CHAR_X = 'X';
    private static final char HOT_CHAR_D = 'D';


    /**
     * May be null; then buttons and hot keys still fire the panel's action event but send no
     * navigation command.
     */
    private NavigationExecutor navExec;

    private boolean playMode = false;
    /**
     * -1 means no layout applied yet; it makes the setLayout call inside setPlayFeatureEnabled
     * return early during guiInit, so the first real layout is the forced horizontal one.
     */
    private int layoutStyle = -1;
    private boolean borderEnabled = true;
    private boolean playFeatureEnabled = true;
    /**
     * Border shown while navigating; borderPlay takes its place in play mode, and both are rebuilt
     * by setTitle.
     */
    private Border border = BorderFactory.createTitledBorder(
            BorderFactory.createBevelBorder(BevelBorder.RAISED), "Navigating", TitledBorder.CENTER, TitledBorder.TOP);
    private Border borderPlay = BorderFactory.createTitledBorder(
            BorderFactory.createBevelBorder(BevelBorder.RAISED), "Playing", TitledBorder.CENTER, TitledBorder.TOP);
    /**
     * One manager per layout style, picked by setLayoutManager; the grid row and column counts are
     * resized by setPlayFeatureEnabled to fit six or four buttons.
     */
    private FlowLayout flowLayout = new FlowLayout();
    /**
     * Vertical column: 6 rows, or 4 without play and stop.
     */
    private GridLayout gridLayout1 = new GridLayout(6, 1);
    /**
     * Horizontal grid: 2 rows of 3, or 2 rows of 2 without play and stop.
     */
    private GridLayout gridLayout2 = new GridLayout(2, 3);
    /**
     * Vertical grid: 3 rows of 2, or 2 rows of 2 without play and stop.
     */
    private GridLayout gridLayout3 = new GridLayout(3, 2);
    /**
     * Manager currently chosen for layoutStyle; assigned only by setLayoutManager.
     */
    private LayoutManager layout;

    private JButton btnPrev = new JButton();
    private JButton btnNext = new JButton();
    private JButton btnPlay = new JButton();
    private JButton btnStop = new JButton();
    private JButton btnFirst = new JButton();
    private JButton btnLast = new JButton();

    /**
     * Zero routes hot keys through keyTyped; any other value routes them through keyPressed, which
     * then demands exactly these modifiers.
     */
    private int keyModifiers; // modifiers used with hot keys to trigger the buttons
    // encoded in the form from reference of java.awt.AWTEvent.getModifiers()
    // see values of the keyModifiers below

    private String modifiersText = "";


    /**
     * Without an executor the buttons only produce action events until setExecutor is called.
     */
    public NavigatorPanel() {
        this(null);
    }


    public NavigatorPanel(NavigationExecutor navExec) {
        this.navExec = navExec;
        // With layoutStyle still -1 no branch in setLayoutManager matches, so layout stays null
        // until guiInit applies the horizontal style.
        setLayoutManager();
        guiInit();
    }


    /**
     * Gives each button its icon, zero margin, the shared focus handlers and its own action
     * handler, then applies border, play feature and layout in that order.
     */
    private void guiInit() {
        btnFirst.setIcon(ICON_FIRST);
        btnFirst.setMargin(new Insets(0, 0, 0, 0));
        btnFirst.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                thisFocusLost(e);
            }

            public void focusGained(FocusEvent e) {
                thisFocusGained(e);
            }
        });
        btnFirst.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnFirst_actionPerformed(e);
            }
        });
        btnPrev.setIcon(ICON_PREV);
        btnPrev.setMargin(new Insets(0, 0, 0, 0));
        btnPrev.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                thisFocusLost(e);
            }

            public void focusGained(FocusEvent e) {
                thisFocusGained(e);
            }
        });
        btnPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPrev_actionPerformed(e);
            }
        });
        btnStop.setIcon(ICON_STOP);
        // Stop starts disabled because the panel starts out of play mode; setPlayMode enables it.
        btnStop.setEnabled(false);
        btnStop.setMargin(new Insets(0, 0, 0, 0));
        btnStop.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                thisFocusLost(e);
            }

            public void focusGained(FocusEvent e) {
                thisFocusGained(e);
            }
        });
        btnStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStop_actionPerformed(e);
            }
        });
        btnPlay.setIcon(ICON_PLAY);
        btnPlay.setMargin(new Insets(0, 0, 0, 0));
        btnPlay.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                thisFocusLost(e);
            }

            public void focusGained(FocusEvent e) {
                thisFocusGained(e);
            }
        });
        btnPlay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPlay_actionPerformed(e);
            }
        });
        btnNext.setIcon(ICON_NEXT);
        btnNext.setMargin(new Insets(0, 0, 0, 0));
        btnNext.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                thisFocusLost(e);
            }

            public void focusGained(FocusEvent e) {
                thisFocusGained(e);
            }
        });
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnNext_actionPerformed(e);
            }
        });
        btnLast.setIcon(ICON_LAST);
        btnLast.setMargin(new Insets(0, 0, 0, 0));
        btnLast.addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
                thisFocusLost(e);
            }

            public void focusGained(FocusEvent e) {
                thisFocusGained(e);
            }
        });
        btnLast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnLast_actionPerformed(e);
            }
        });
        // Forced, since the fields already equal these arguments and an unforced call would return
        // without installing the border.
        setBorderEnabled(borderEnabled, true);
        // Runs before any layout exists: its internal setLayout call sees layoutStyle -1 and
        // returns, leaving the next line to add the buttons.
        setPlayFeatureEnabled(playFeatureEnabled, true);
        setLayout(LAYOUT_HORIZONTAL, true);

        // Typed keys on the panel go to keyTyped, which acts only when no modifiers are set.
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                NavigatorPanel.this.keyTyped(e);
            }
        });

        // modifiersText is still empty here, so the first tooltips show the bare letters.
        buildTooltips();
    }


    /**
     * Each tooltip is the action name, the modifier text and the bold hot letter; with no
     * modifiers the first button shows "first, A", and with Ctrl it shows "first, Ctrl+A", each
     * key in bold.
     */
    private void buildTooltips() {
        String plus;
        // The plus sign joining modifiers and letter is added only when there are modifiers.
        if (modifiersText.length() == 0)
            plus = "<b>";
        else
            plus = "+<b>";
        btnFirst.setToolTipText("<html>first, " + modifiersText + plus + HOT_CHAR_A + "</b></html>");
        btnPrev.setToolTipText("<html>previous, " + modifiersText + plus + HOT_CHAR_Z + "</b></html>");
        btnStop.setToolTipText("<html>stop, " + modifiersText + plus + HOT_CHAR_S + "</b></html>");
        btnPlay.setToolTipText("<html>play, " + modifiersText + plus + HOT_CHAR_P + "</b></html>");
        btnNext.setToolTipText("<html>next, " + modifiersText + plus + HOT_CHAR_X + "</b></html>");
        btnLast.setToolTipText("<html>last, " + modifiersText + plus + HOT_CHAR_D + "</b></html>");
    }


    /**
     * Replaces the executor; passing null stops commands but not the action events.
     */
    public void setExecutor(NavigationExecutor navExec) { this.navExec = navExec; }


    public void setBorderEnabled(boolean borderEnabled) { setBorderEnabled(borderEnabled, false); }

    /**
     * Does nothing when the state is unchanged unless forced; when enabled, the border chosen
     * follows playMode.
     */
    public void setBorderEnabled(boolean borderEnabled, boolean force) {
        if (this.borderEnabled == borderEnabled && !force)
            return;

        this.borderEnabled = borderEnabled;

        if (borderEnabled) {
            if (!playMode)
                setBorder(border);
            else
                setBorder(borderPlay);
        } else
            setBorder(null);
    }


    /**
     * Both titled borders are rebuilt with the given texts, but the panel's border changes now
     * only if borders are enabled; otherwise the new one appears on the next
     * setBorderEnabled(true).
     */
    public void setTitle(String navigatingTitle, String playingTitle) {
        border = BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED), navigatingTitle, TitledBorder.CENTER, TitledBorder.TOP);

        borderPlay = BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED), playingTitle, TitledBorder.CENTER, TitledBorder.TOP);
        if (borderEnabled) {
            if (!playMode)
                setBorder(border);
            else
                setBorder(borderPlay);
        }
    }


    public void setPlayFeatureEnabled(boolean playFeatureEnabled) { setPlayFeatureEnabled(playFeatureEnabled, false); }

    /**
     * Resizes the grid managers for six or four buttons, then forces a relayout so play and stop
     * are added or dropped.
     */
    public void setPlayFeatureEnabled(boolean playFeatureEnabled, boolean force) {
        if (this.playFeatureEnabled == playFeatureEnabled && !force)
            return;

        this.playFeatureEnabled = playFeatureEnabled;

        if (playFeatureEnabled) {
            gridLayout1.setRows(6);
            gridLayout2.setRows(2);
            gridLayout2.setColumns(3);
            gridLayout3.setRows(3);
        } else {
            gridLayout1.setRows(4);
            gridLayout2.setRows(2);
            gridLayout2.setColumns(2);
            gridLayout3.setRows(2);
        }

        // Forced because layoutStyle itself has not changed; during construction layoutStyle is
        // -1, so this call returns without effect.
        setLayout(layoutStyle, true);
    }


    public void setLayout(int layoutStyle) { setLayout(layoutStyle, false); }

    /**
     * Ignores out-of-range styles, and unchanged ones unless forced; otherwise it records the
     * style, picks its manager, removes every button and adds them back in that style's order.
     */
    public void setLayout(int layoutStyle, boolean force) {

        if (layoutStyle < 0 || layoutStyle >= NUMBER_OF_LAYOUTS)
            return;
        if (layoutStyle == this.layoutStyle && !force)
            return;
        this.layoutStyle = layoutStyle;
        setLayoutManager();
        // Removing first is what drops play and stop from the panel when the play feature has been
        // turned off.
        removeAll();
        setLayout(layout);

        // Flow and single-column layouts share one order, first, prev, stop, play, next, last, and
        // differ only in their manager.
        if (layoutStyle == LAYOUT_HORIZONTAL) {
            add(btnFirst);
            add(btnPrev);
            if (playFeatureEnabled) {
                add(btnStop);
                add(btnPlay);
            }
            add(btnNext);
            add(btnLast);
        } else if (layoutStyle == LAYOUT_VERTICAL) {
            add(btnFirst);
            add(btnPrev);
            if (playFeatureEnabled) {
                add(btnStop);
                add(btnPlay);
            }
            add(btnNext);
            add(btnLast);
        } else if (layoutStyle == LAYOUT_HORIZONTAL_GRID) {
            // Grid cells fill row by row, so the 2 by 3 grid reads last, play, next over first,
            // stop, prev; without play it reads last, next over first, prev.
            add(btnLast);
            if (playFeatureEnabled)
                add(btnPlay);
            add(btnNext);
            add(btnFirst);
            if (playFeatureEnabled)
                add(btnStop);
            add(btnPrev);
        } else {
            // Vertical grid rows: prev and next, then first and last, then play and stop when the
            // feature is on.
            add(btnPrev);
            add(btnNext);
            add(btnFirst);
            add(btnLast);
            if (playFeatureEnabled) {
                add(btnPlay);
                add(btnStop);
            }
        }
    }


    /**
     * Does nothing when already in the requested mode; entering play mode disables the four step
     * buttons, shows pause, enables stop and switches to the playing border if borders are on, and
     * leaving reverses each step.
     */
    public void setPlayMode(boolean flag) {
        if (playMode == flag)
            return;
        btnFirst.setEnabled(!flag);
        btnPrev.setEnabled(!flag);
        btnNext.setEnabled(!flag);
        btnLast.setEnabled(!flag);
        if (flag) {
            btnPlay.setIcon(ICON_PAUSE);
            // This text replaces the one built by buildTooltips; a later setKeyModifiers call
            // rebuilds it.
            btnPlay.setToolTipText("Pause movie (hot key " + HOT_CHAR_P + ")");
            btnStop.setEnabled(true);
            if (borderEnabled)
                setBorder(borderPlay);
        } else {
            btnPlay.setIcon(ICON_PLAY);
            btnPlay.setToolTipText("Play movie (hot key " + HOT_CHAR_P + ")");
            btnStop.setEnabled(false);
            if (borderEnabled)
                setBorder(border);
        }
        playMode = flag;
    }


    public void setEnable(boolean flag) { Draw.setEnabled(this, flag); }


    /**
     * Applies to all six buttons, including play and stop while they are not on the panel.
     */
    public void setButtonBorder(boolean flag) {
        btnFirst.setBorderPainted(flag);
        btnPrev.setBorderPainted(flag);
        btnStop.setBorderPainted(flag);
        btnPlay.setBorderPainted(flag);
        btnNext.setBorderPainted(flag);
        btnLast.setBorderPainted(flag);
    }


    public void setPrevEnabled(boolean flag) {
        btnPrev.setEnabled(flag);
    }


    public void setPlayEnabled(boolean flag) { btnPlay.setEnabled(flag); }


    public void setStopEnabled(boolean flag) {
        btnStop.setEnabled(flag);
    }


    public void setNextEnabled(boolean flag) {
        btnNext.setEnabled(flag);
    }


    public void setFirstEnabled(boolean flag) {
        btnFirst.setEnabled(flag);
    }


    public void setLastEnabled(boolean flag) {
        btnLast.setEnabled(flag);
    }


    /**
     * Maps layoutStyle to its manager; for a value with no matching branch, such as the initial
     * -1, layout keeps its previous value.
     */
    private void setLayoutManager() {

        if (layoutStyle == LAYOUT_HORIZONTAL) {
            layout = flowLayout;
        } else if (layoutStyle == LAYOUT_VERTICAL) {
            layout = gridLayout1;
        } else if (layoutStyle == LAYOUT_HORIZONTAL_GRID) {
            layout = gridLayout2;
        } else if (layoutStyle == LAYOUT_VERTICAL_GRID) {
            layout = gridLayout3;
        }
    }


    /**
     * Every button handler calls this after the executor, whether or not an executor is set, so
     * listeners hear about each press.
     */
    protected void generateExternal_actionPerformed(ActionEvent e) {
        fireActionPerformed();
    }


    public void requestFocus() {
        btnNext.requestFocus();
    }


    /**
     * Each button handler sends its command to the executor when one is set and then notifies
     * listeners; hot-key paths call these handlers with a null event.
     */
    private void btnNext_actionPerformed(ActionEvent e) {
        if (navExec != null)
            navExec.next();
        generateExternal_actionPerformed(e);
    }


    private void btnPrev_actionPerformed(ActionEvent e) {
        if (navExec != null)
            navExec.prev();
        generateExternal_actionPerformed(e);
    }


    private void btnFirst_actionPerformed(ActionEvent e) {
        if (navExec != null)
            navExec.first();
        generateExternal_actionPerformed(e);
    }


    private void btnLast_actionPerformed(ActionEvent e) {
        if (navExec != null)
            navExec.last();
        generateExternal_actionPerformed(e);
    }


    private void btnPlay_actionPerformed(ActionEvent e) {
        if (navExec != null)
            navExec.play();
        generateExternal_actionPerformed(e);
    }


    private void btnStop_actionPerformed(ActionEvent e) {
        if (navExec != null)
            navExec.stop();
        generateExternal_actionPerformed(e);
    }


    /**
     * Shared by all six buttons: focus on any of them marks the panel focused and calls
     * runFocusMonitor, and losing it clears the flag.
     */
    private void thisFocusGained(FocusEvent e) {
        isFocused = true;
        runFocusMonitor();
    }


    private void thisFocusLost(FocusEvent e) {
        isFocused = false;
    }


    /**
     * Acts only when keyModifiers is zero; the typed character is upper-cased and matched, and a
     * matching key is consumed even when its button is disabled or not showing, while play and
     * stop also need the play feature.
     */
    public void keyTyped(KeyEvent e) {
        if (keyModifiers != 0)
            return;
        switch (Character.toUpperCase(e.getKeyChar())) {
            case HOT_CHAR_A:
                if (btnFirst.isEnabled() && btnFirst.isShowing())
                    btnFirst_actionPerformed(null);
                e.consume();
                break;
            case HOT_CHAR_Z:
                if (btnPrev.isEnabled() && btnPrev.isShowing())
                    btnPrev_actionPerformed(null);
                e.consume();
                break;
            case HOT_CHAR_X:
                if (btnNext.isEnabled() && btnNext.isShowing())
                    btnNext_actionPerformed(null);
                e.consume();
                break;
            case HOT_CHAR_D:
                if (btnLast.isEnabled() && btnLast.isShowing())
                    btnLast_actionPerformed(null);
                e.consume();
                break;
            case HOT_CHAR_P:
                if (btnPlay.isEnabled() && btnPlay.isShowing() && playFeatureEnabled)
                    btnPlay_actionPerformed(null);
                e.consume();
                break;
            case HOT_CHAR_S:
                if (btnStop.isEnabled() && btnStop.isShowing() && playFeatureEnabled)
                    btnStop_actionPerformed(null);
                e.consume();
                break;
        }
    }


    /**
     * Counterpart of keyTyped for modified hot keys: it acts only when keyModifiers is non-zero
     * and matches key codes instead of characters.
     */
    public void keyPressed(KeyEvent e) {
        if (keyModifiers == 0)
            return;
        int key = e.getKeyCode();
        // getModifiers uses the same mask encoding as keyModifiers, so plain equality demands the
        // exact combination; with CTRL_MASK set, Ctrl+X triggers next but Ctrl+Shift+X does not.
        int keyMods = e.getModifiers();
        switch (key) {
            case KeyEvent.VK_A:
                // Unlike keyTyped, the key is consumed only when the modifiers match.
                if (keyMods == keyModifiers) {
                    if (btnFirst.isEnabled() && btnFirst.isShowing())
                        btnFirst_actionPerformed(null);
                    e.consume();
                }
                break;
            case KeyEvent.VK_Z:
                if (keyMods == keyModifiers) {
                    if (btnPrev.isEnabled() && btnPrev.isShowing())
                        btnPrev_actionPerformed(null);
                    e.consume();
                }
                break;
            case KeyEvent.VK_X:
                if (keyMods == keyModifiers) {
                    if (btnNext.isEnabled() && btnNext.isShowing())
                        btnNext_actionPerformed(null);
                    e.consume();
                }
                break;
            case KeyEvent.VK_D:
                if (keyMods == keyModifiers) {
                    if (btnLast.isEnabled() && btnLast.isShowing())
                        btnLast_actionPerformed(null);
                    e.consume();
                }
                break;
            case KeyEvent.VK_P:
                if (keyMods == keyModifiers) {
                    if (btnPlay.isEnabled() && btnPlay.isShowing() && playFeatureEnabled)
                        btnPlay_actionPerformed(null);
                    e.consume();
                }
                break;
            case KeyEvent.VK_S:
                if (keyMods == keyModifiers) {
                    if (btnStop.isEnabled() && btnStop.isShowing() && playFeatureEnabled)
                        btnStop_actionPerformed(null);
                    e.consume();
                }
                break;
        }
    }


    /**
     * Returns modifiers used with hot keys to trigger the buttons. The value is encoded
     * in the form from reference of java.awt.AWTEvent.getModifiers().
     * Zero means the hot keys are used without modifiers.
     *
     * @return the key modifiers
     */
    public int getKeyModifiers() {
        return keyModifiers;
    }


    /**
     * Sets modifiers used with hot keys to trigger the buttons.
     * The value must be encoded in the form
     * from reference of java.awt.AWTEvent.getModifiers().
     * Unsupported combinations are replaced by zero (no modifiers).
     *
     * @param keyModifiers
     */
    public void setKeyModifiers(int keyModifiers) {
        // Accepts the seven non-empty combinations of Ctrl, Shift and Alt and records their
        // display text for the tooltips.
        switch (keyModifiers) {
            case KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK:
                modifiersText = "<b>Ctrl</b>+<b>Shift</b>+<b>Alt</b>";
                break;
            case KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK:
                modifiersText = "<b>Ctrl</b>+<b>Alt</b>";
                break;
            case KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK:
                modifiersText = "<b>Shift</b>+<b>ALT</b>";
                break;
            case KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK:
                modifiersText = "<b>Ctrl</b>+<b>Shift</b>";
                break;
            case KeyEvent.ALT_MASK:
                modifiersText = "<b>Alt</b>";
                break;
            case KeyEvent.CTRL_MASK:
                modifiersText = "<b>Ctrl</b>";
                break;
            case KeyEvent.SHIFT_MASK:
                modifiersText = "<b>Shift</b>";
                break;
            default:
                // Resetting the parameter makes the assignment below store zero, so an unsupported
                // combination falls back to plain hot keys handled by keyTyped.
                keyModifiers = 0;
                modifiersText = "";
        }
        this.keyModifiers = keyModifiers;
        // Rebuilt so every tooltip shows the new modifier text.
        buildTooltips();
    }


}
