/*
 * Shows the header data of one preface in a Swing panel and lets the user view or edit its
 * program. On the left is a scrollable column of caption/value lines, with the applied processing
 * steps below it; on the right is a program editor that can be shown or hidden. setPreface fills
 * every label. It then rebuilds two index-aligned lists of hover targets and tip panels, which a
 * background ShowInfoTip thread displays while the mouse is over a target. The parent window must
 * report each size change to windowResized, so that resizes done by adjustFrameSize can be told
 * apart from user resizes. A user resize turns automatic packing off.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.DebugParam;
import General.EventEnabledPanel;
import General.InfoLine;
import General.MessageWindow;
import General.Quantities.U_s;
import General.Quantities.Units;
import General.Search;
import General.Util;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditorPanel;
import IxreDor.IxreDor_ControlPar;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

//*************************************************************************
public class PrefaceGeneralPanel<S extends AbstractStation> extends EventEnabledPanel {
  /**
   * Read once when the class loads; each flag decides whether the ProgSched or RFIL version line
   * is built into the list and filled in setPreface.
   */
  protected static final boolean PROGSCHED_VER_MAINTAINED = Const.getProgschedVersionMaintained();
  protected static final boolean RFIL_VER_MAINTAINED = Const.getRFILVersionMaintained();
  /**
   * When false, the appendix gets no global-parameter labels and no processing-step or
   * global-parameter tips are registered; the CEQ flag below does the same for the CEQ label and
   * its tip.
   */
  private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
  private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
  //-----------------------------------------------------------------------
  protected static final Font FONT_TITLE_ITALIC = new Font("TimesRoman", Font.ITALIC, 16);

  /**
   * Passed to the ShowInfoTip constructor as the exposure duration of a tip.
   */
  private static final int TIP_EXPOSE_DURATION_MS = 3000;

  /**
   * Horizontal and vertical gaps given to every info line in guiInit.
   */
  protected static final int H_GAP = 5, V_GAP = 0;

  //=== Components ========================================================
  protected Window frame;
  /**
   * Shared with the program editor, which receives it in guiInit.
   */
  protected IxreDor_ControlPar<S> cp;
  /**
   * Null until setPreface receives a non-null preface; the private fill methods dereference it, so
   * they run only after that check.
   */
  protected UniPreface preface;
  // Presented global params, which have been used while the preface has
  //   been obtained.
  // (Merely for memory)
  protected String[][] originalGlobalParams;
  //-----------------------------------------------------------------------
  private JPanel pnlWest = new JPanel(new BorderLayout(10, 10));
    /**
     * Scrolls the info-line column; its view is pnlAdjustedList.
     */
    private JScrollPane scrPane = new JScrollPane();

    /**
     * pnlList is placed in its NORTH slot, so the list keeps its preferred height instead of
     * stretching to the viewport.
     */
    private JPanel pnlAdjustedList = new JPanel(new BorderLayout());
      // Panel for list of info lines. (For use as adjustable source for
      //   scrollable panel. It hardly contacts the opposed border of the
      //   scrollable panel)
      private JPanel pnlList = new JPanel();
        /**
         * Stacks the info lines top to bottom; installed on pnlList in guiInit.
         */
        private BoxLayout boxLayoutList = new BoxLayout(pnlList,BoxLayout.Y_AXIS);

    // Panel for applied processing steps (raw data + ones programmed in prefaces)
    // (Layed out by grid)
    private JPanel pnlAppliedProcSteps = new JPanel(new GridLayout(0, 1, 2, 0));

  /**
   * Sits below the scroll pane, with the appendix labels at its top and the applied-steps grid in
   * its centre.
   */
  private JPanel pnlSouth = new JPanel();
    private BorderLayout borderLayoutSouthPanel = new BorderLayout(5, 5);
    //---------------------------------------------------------------------
    private Border border = BorderFactory.createCompoundBorder(
      BorderFactory.createLineBorder(Color.LIGHT_GRAY),
      BorderFactory.createEmptyBorder(1, 5, 0, 5)
    );
    /**
     * Titled frame around the applied-steps grid.
     */
    private Border borderAppliedProcSteps = BorderFactory.createTitledBorder(
      BorderFactory.createLineBorder(Color.DARK_GRAY), "Applied Processing Steps",
      TitledBorder.LEFT, TitledBorder.ABOVE_TOP, FONT_TITLE_ITALIC, Color.DARK_GRAY
    );
    //---------------------------------------------------------------------
    private JLabel lblStationName = new JLabel("Station:");
    private JLabel lblStationNameVal = new JLabel();
    /**
     * Each InfoLine pairs a caption label with a value component; setPreface writes the value
     * labels.
     */
    private InfoLine lineStationName = new InfoLine(lblStationName, lblStationNameVal);
    //---------------------------------------------------------------------
    private JLabel lblStart = new JLabel("Start:");
    private JLabel lblStartVal = new JLabel();
    private InfoLine lineStart = new InfoLine(lblStart, lblStartVal);
    private JLabel lblStartDate = new JLabel("  date:");
    private JLabel lblStartDateVal = new JLabel();
    private InfoLine lineStartDate = new InfoLine(lblStartDate, lblStartDateVal);
    private JLabel lblStartTime = new JLabel("  time:");
    private JLabel lblStartTimeVal = new JLabel();
    private InfoLine lineStartTime = new InfoLine(lblStartTime, lblStartTimeVal);
    private JLabel lblRunTime = new JLabel("Run time:");
    private JLabel lblRunTimeVal = new JLabel();
    private InfoLine lineRunTime = new InfoLine(lblRunTime, lblRunTimeVal);
    //---------------------------------------------------------------------
    private JLabel lblESCVer = new JLabel(Const.getEmbeddedApplicationName()+" ver:");
    private JLabel lblESCVerVal = new JLabel();
    private InfoLine lineESCVer = new InfoLine(lblESCVer, lblESCVerVal);
    private JLabel lblCartVer = new JLabel(Const.getDPAppName()+" ver:");
    private JLabel lblCartVerVal = new JLabel();
    private InfoLine lineCartVer = new InfoLine(lblCartVer, lblCartVerVal);
    private JLabel lblSchedNumber = new JLabel("Schedule #:");
    private JLabel lblSchedNumberVal = new JLabel();
    private InfoLine lineSchedNumber = new InfoLine(lblSchedNumber, lblSchedNumberVal);
    private JLabel lblProgNumber = new JLabel("Program #:");
    private JLabel lblProgNumberVal = new JLabel();
    private InfoLine lineProgNumber = new InfoLine(lblProgNumber, lblProgNumberVal);

    private JLabel lblProgSchedVer = new JLabel("ProgSched ver:");
    private JLabel lblProgSchedVerVal = new JLabel();
    private InfoLine lineProgSchedVer = new InfoLine(lblProgSchedVer, lblProgSchedVerVal);

    private JLabel lblRFILVer = new JLabel("RFIL ver:");
    private JLabel lblRFILVerVal = new JLabel();
    private InfoLine lineRFILVer = new InfoLine(lblRFILVer, lblRFILVerVal);

    private JLabel lblProgram = new JLabel("Program:");
    /**
     * Value component of the Program line; it toggles the editor panel and stays disabled until a
     * non-null preface arrives.
     */
    private JButton btnProgram = new JButton();
    private InfoLine lineProgram = new InfoLine(lblProgram, btnProgram);
    //---------------------------------------------------------------------
    private JPanel pnlAppendix = new JPanel();
    /**
     * The appendix labels also serve as hover targets whose tips show global parameters and CEQ
     * data.
     */
    private JLabel lblGlobalParams = new JLabel("Global Pars: ");
    private JLabel lblOriginalGlobalParams = new JLabel("Original");
    private JLabel lblResultingGlobalParams = new JLabel("Resulting");
    private JLabel lblCEQData = new JLabel("CEQ data");

    /**
     * One instance, refilled by setCEQData and registered as the tip panel of lblCEQData.
     */
    private CEQDataPanel ceqDataPanel = new CEQDataPanel();

    // This array describes visual order of information lines
    // (Table heading is not included). This makes the order.
    private InfoLine[] infoLines;

    /**
     * Whether the editor occupies the CENTER slot; btnProgram flips it.
     */
    private boolean displayProgram = true;

  /**
   * The first setPreface adds the editor to the panel if it is to be displayed; later calls only
   * resize.
   */
  private boolean firstTimeSetPreface = true;
  /**
   * Makes adjustFrameSize centre the frame once, on the first pack with the editor shown;
   * autoResize() sets it again.
   */
  private boolean firstTimeAddProgPanel = true;

  /**
   * Created in guiInit, so setParentFrame and cleanup need the constructor to have finished.
   */
  private ProgramEditorPanel<S> pnlProgramEditor;

  //=== Work variables ====================================================
  // > 0 when processing a programmatically raised resizing of the window.
  // Its value corresponds to the number of successive occurring 
  // of the window resizing. Is decremented in windowResized() to zero.
  //---------------------------------------------------------------------
  // Is increased by every changing of layout and decremented by
  // every resizing of window while this variable has been non-zero.
  private int internalResizing = 0, layoutChanging = 0;
  /**
   * True makes adjustFrameSize pack the frame; windowResized clears it when the user changes a
   * known window size.
   */
  private boolean autoResize = true;
  //-----------------------------------------------------------------------
  private int windowHeight, windowWidth;
  /**
   * Width last seen with and without the editor; 0 means unknown, so adjustFrameSize packs instead
   * of restoring a width.
   */
  private int windowWidthWithoutProgram, windowWidthWithProgram;

  // Is informed and controlled when disabling/enabling
  //   of automatic frame resizing.
  private Component autoResizeControlComp;
  //-----------------------------------------------------------------------
  private transient java.util.List<JComponent> componentsForTip = new ArrayList<JComponent>();
  /**
   * Index-aligned with componentsForTip: the panel at index i is the tip for the component at
   * index i, which ShowInfoTip receives via setCompAndTips.
   */
  private transient java.util.List<JComponent> tipPanels = new ArrayList<JComponent>();
  // Shared tip listeners, so a component that is registered again keeps only one of each.
  private final MouseAdapter tipMouseListener = new MouseAdapter() {
    public void mouseEntered(MouseEvent e) {
      componentsForTip_mouseEntered(e);
    }
    public void mouseExited(MouseEvent e) {
      componentsForTip_mouseExited(e);
    }
  };
  /**
   * Only mouse moves reposition the tip; drags are ignored.
   */
  private final MouseMotionListener tipMouseMotionListener = new MouseMotionListener() {
    public void mouseMoved(MouseEvent e) {
      componentsForTip_mouseMoved(e);
    }
    public void mouseDragged(MouseEvent e) {
    }
  };
  /**
   * Tracks the Control-key toggle: the first press stops tip expiry, the next press lets the tip
   * expire again.
   */
  private transient boolean expWasDisabled;
  //-----------------------------------------------------------------------
  private transient ShowInfoTip showInfoTip;
  /**
   * Non-null from runTipThread until interruptTipThread; runTipThread raises an Error if it is
   * already set.
   */
  private transient Thread showInfoTipThread;
  // Synchronization for showInfoTip and showInfoTipThread
  private transient Object syncInfoTip = new Object();
  //-----------------------------------------------------------------------
  // The program is edited while session.
  private transient boolean programIsChanged;
  //-----------------------------------------------------------------------
  // Legal DPs (keypoints) of the edited program
  private transient int[] legalDPs;


  //***********************************************************************
  public PrefaceGeneralPanel(IxreDor_ControlPar<S> cp) {
    // buildInfoLines runs before guiInit because guiInit iterates infoLines; the subclass getter
    // hooks are therefore called during construction, before subclass field initializers have run.
    this.cp = cp;
    buildInfoLines();
    guiInit();
  }


  //***********************************************************************
  public void setParentFrame(Window frame) {
    // Must follow the constructor because pnlProgramEditor is created in guiInit.
    this.frame = frame;
    pnlProgramEditor.setParentWindow(frame);
    // Store initial frame width and height
    if (frame != null) {
      // Stores the current size as the baseline that windowResized compares later sizes against,
      // and as the width of the layout now shown.
      windowWidth = frame.getWidth();
      windowHeight = frame.getHeight();
      if (displayProgram) {
        windowWidthWithProgram = windowWidth;
      } else {
        windowWidthWithoutProgram = windowWidth;
      }
    }
  }


  //***********************************************************************
  public void setAutoResizeControlComponent(Component autoResizeControlComp) {
    // May be null; autoResize() later hides it without a null check.
    this.autoResizeControlComp = autoResizeControlComp;
    if (autoResizeControlComp != null) {
      // Make control component visible if auto resizing is disabled.
      autoResizeControlComp.setVisible(autoResize == false);
    }
  }


  //***********************************************************************
  // Should be called by the parent window when its size changes.
  public void windowResized() {
    // Without a parent frame there is nothing to track.
    if (frame != null) {
      int width = frame.getWidth(), height = frame.getHeight();
      // Zero means the size change was not started by adjustFrameSize, so it is treated as user or
      // external.
      if (internalResizing == 0) {
        if (width != windowWidth || height != windowHeight) {
          // Interactive or programmed (but out of the context of
          //   the embedded assistant panels) resizing occured.
          if (windowWidth != 0 || windowHeight != 0) {
            // The window sizes have been known already.
            // Disable autoresizing.
            autoResize = false;
            // Make the control component visible (e.g. a button for call autoResizing() by user)
            if (autoResizeControlComp != null) {
              autoResizeControlComp.setVisible(true);
            }
          }

          // Remembering the width under the current layout lets a later toggle restore it instead
          // of packing.
          windowWidth = width;
          if (displayProgram) {
            windowWidthWithProgram = windowWidth;
          } else {
            windowWidthWithoutProgram = windowWidth;
          }
          windowHeight = height;
        }
        // A pending layout switch is consumed even when the resize is not counted as internal.
        if (layoutChanging > 0) {
          layoutChanging--;
        }

        // User resizes never reach the height correction below.
        return;
      }

      // From here the resize was started by adjustFrameSize, which raised internalResizing first.
      boolean adjustHeight = false;
      int prevWindowHeight = windowHeight;

      // Records the new size before deciding whether to restore the previous height.
      windowWidth = width; windowHeight = height;
      if (displayProgram) {
        if (layoutChanging > 0) {
          if (windowWidthWithProgram == 0) {
            // The layout is switched to the present program panel
            // for the first time: keep the previous height.
            adjustHeight = true;
          }
        }
        windowWidthWithProgram = windowWidth;
      } else {
        // Same first-time rule for the layout without the editor.
        if (layoutChanging > 0) {
          if (windowWidthWithoutProgram == 0) {
            adjustHeight = true;
          }
        }
        windowWidthWithoutProgram = windowWidth;
      }
      if (layoutChanging > 0) {
        layoutChanging--;
      }
      // Balances the increment made in adjustFrameSize for this resize.
      internalResizing--;
      // Example: with no remembered width for the editor layout, a toggle packs a 600-high frame
      // to 1200x700; prevWindowHeight 600 differs from 700, so the frame is set to 1200x600, and
      // the increment marks that second resize as internal.
      if (adjustHeight && prevWindowHeight != windowHeight) {
        internalResizing++;
        frame.setSize(new Dimension(windowWidth, prevWindowHeight));
      }
    }
  }


  //***********************************************************************
  // Can be called by user without any conditions to adjust the frame size
  // to recommanded one and re-enable automatic resizing.
  public void autoResize() {
    // Requires a registered control component, which it dereferences to hide it.
    autoResize = true;
    firstTimeAddProgPanel = true;
    // Forget sizes from the past
    windowWidthWithoutProgram = 0;
    windowWidthWithProgram = 0;
    // Hide the control component
    autoResizeControlComp.setVisible(false);
    // It will perform the authoresizing
    adjustFrameSize();
  }


  //***********************************************************************
  private void guiInit() {
    // Narrow margins keep the show/hide button small inside its info line.
    Insets btnInsets = new Insets(0, 1, 0, 1);

    pnlProgramEditor = new ProgramEditorPanel<S>(cp, AppSpecificForge.getSplashPanel(), null);

    // The editor starts disabled; setPreface with editable false disables it again after loading a
    // program.
    Draw.setEnabled(pnlProgramEditor, false);

    // The caption names the action the next click performs.
    btnProgram.setText(displayProgram ? "hide" : "show");
    btnProgram.setMargin(btnInsets);
    // Enabled by setPreface once a preface is present.
    btnProgram.setEnabled(false);
    btnProgram.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnProgram_actionPerformed(e);
      }
    });

    pnlList.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    pnlList.setLayout(boxLayoutList);
    // Array order is the visual top-to-bottom order.
    for (int i=0; i<infoLines.length; i++) {
      infoLines[i].setBorder(border);
      infoLines[i].setGaps(H_GAP, V_GAP);
      pnlList.add(infoLines[i]);
    }

    pnlAdjustedList.add(pnlList, BorderLayout.NORTH);
    scrPane.setViewportView(pnlAdjustedList);
    pnlAppliedProcSteps.setBorder(borderAppliedProcSteps);

    pnlSouth.setLayout(borderLayoutSouthPanel);

    // The framed, centred style is applied only when the labels will be added to the appendix
    // below.
    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
      lblOriginalGlobalParams.setOpaque(true);
      lblOriginalGlobalParams.setBorder(
        new CompoundBorder(
          new LineBorder(Color.BLACK),
          new EmptyBorder(5, 5, 5, 5)
        )
      );
      lblOriginalGlobalParams.setHorizontalAlignment(SwingConstants.CENTER);

      lblResultingGlobalParams.setOpaque(true);
      lblResultingGlobalParams.setBorder(
        new CompoundBorder(
          new LineBorder(Color.BLACK),
          new EmptyBorder(5, 5, 5, 5)
        )
      );
      lblResultingGlobalParams.setHorizontalAlignment(SwingConstants.CENTER);
    }

    if (MAINTAIN_CHANNEL_EQUALIZING) {
      lblCEQData.setOpaque(true);
      lblCEQData.setBorder(
        new CompoundBorder(
          new LineBorder(Color.BLACK),
          new EmptyBorder(5, 5, 5, 5)
        )
      );
      lblCEQData.setHorizontalAlignment(SwingConstants.CENTER);
    }
    // The appendix centres its labels in one row with 5-pixel gaps.
    pnlAppendix.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
      pnlAppendix.add(lblGlobalParams);
      pnlAppendix.add(lblOriginalGlobalParams);
      pnlAppendix.add(lblResultingGlobalParams);
    }
    if (MAINTAIN_CHANNEL_EQUALIZING) {
      pnlAppendix.add(lblCEQData); 
    }
    // Appendix on top, applied-steps grid below, inside the south panel.
    pnlSouth.add(pnlAppendix, BorderLayout.NORTH);
    pnlSouth.add(pnlAppliedProcSteps, BorderLayout.CENTER);

    pnlWest.add(scrPane, BorderLayout.CENTER);
    pnlWest.add(pnlSouth, BorderLayout.SOUTH);

    setLayout(new BorderLayout());
    add(pnlWest, BorderLayout.WEST);
    // When both features are off, no labels were added, so the appendix is hidden rather than
    // leaving an empty strip.
    if (pnlAppendix.getComponents().length == 0) {
      pnlAppendix.setVisible(false);
    }
  }


  //***********************************************************************
  public void cleanup() {
    // Releases the editor and stops the tip thread.
    pnlProgramEditor.cleanup();
    interruptTipThread();
  }


  //***********************************************************************
  private void interruptTipThread() {
    // The lock is held while waiting, so no handler can use the tip state mid-shutdown; the thread
    // is polled every 250 ms until it ends.
    synchronized (syncInfoTip) {
      if (showInfoTipThread != null) {
        showInfoTipThread.interrupt();
        try {
          while (showInfoTipThread.isAlive()) {
            Thread.sleep(250);
          }
        } catch (InterruptedException exc) {}
        // Clearing both lists lets the next setPreface rebuild them from index 0.
        expWasDisabled = false;
        showInfoTipThread = null;
        componentsForTip.clear();
        tipPanels.clear();
      }
    }
  }


  //***********************************************************************
  private void runTipThread() {
    synchronized (syncInfoTip) {
      // With no hover targets, no thread is started and showInfoTip may stay null.
      if (componentsForTip.size() == 0) {
        return;
      }

      // Callers must run interruptTipThread first, as setPreface does.
      if (showInfoTipThread != null) {
        throw new Error("showInfoTipThread is not null");
      }

      // The existing showInfoTip is reused; its components and tips
      // are replaced by setCompAndTips().
      if (showInfoTip == null) {
        // Created once, with the frame known at that moment, and reused for every later preface.
        showInfoTip = new ShowInfoTip(frame, TIP_EXPOSE_DURATION_MS);
      }
      showInfoTip.setCompAndTips(componentsForTip, tipPanels);
      showInfoTipThread = new Thread(showInfoTip, "ShowInfoTip");
      showInfoTipThread.start();
    }
  }


  //***********************************************************************
  public UniPreface getPreface() {
    return preface;
  }


  //***********************************************************************
  public void setPreface(UniPreface preface, boolean editable, String[][] originalGlobalParams) {
    // Stops the tip thread and empties the tip lists before the lists are rebuilt for the new
    // preface.
    interruptTipThread();

    this.preface = preface;
    this.originalGlobalParams = originalGlobalParams;
    //-----------------------------------------------------------------------
    programIsChanged = false;
    // A null preface clears the stored references and the change flag, but leaves labels, button
    // and editor as they were.
    if (preface == null) {
      return;
    }
    //-----------------------------------------------------------------------
    Units runtimeUnits = U_s.get();

    // Lets the user toggle the editor now that a program exists.
    btnProgram.setEnabled(true); // There are data already
    // A shortened preface hides all appendix labels; setGlobalParams and setCEQData set visibility
    // again only for full prefaces.
    lblCEQData.setVisible(preface.isShortenedPreface() == false);
    lblGlobalParams.setVisible(preface.isShortenedPreface() == false);
    lblOriginalGlobalParams.setVisible(preface.isShortenedPreface() == false);
    lblResultingGlobalParams.setVisible(preface.isShortenedPreface() == false);

    AbstractStation station = preface.getStation();
    // -- Set value of main properties
    lblStationNameVal.setText(station.getName());

    // Both fields are formatted in UT: the date carries the day of year in parentheses, and the
    // time carries milliseconds.
    lblStartDateVal.setText(preface.getStartTime().toFormatUT("yyyy.MM.dd(DDD)"));
    lblStartTimeVal.setText(preface.getStartTime().toFormatUT("HH:mm:ss.SSS"));
    // Three decimals are formatted, Formatter.cutTail is applied, and the unit name is appended
    // without a space.
    lblRunTimeVal.setText(
      Formatter.cutTail(Formatter.format("%.3f", preface.getRuntime(runtimeUnits))) +
      runtimeUnits.getName()
    );
    lblESCVerVal.setText(preface.getESCVersionStr());
    lblCartVerVal.setText(preface.getCARTVersionStr());
    // Concatenating an empty string turns the number into text.
    lblSchedNumberVal.setText(preface.getSchedNumber()+"");
    lblProgNumberVal.setText(preface.getProgNumber()+"");

    if (PROGSCHED_VER_MAINTAINED) {
      lblProgSchedVerVal.setText(preface.getProgSchedVersion()+"");
    }
    if (RFIL_VER_MAINTAINED) {
      lblRFILVerVal.setText(preface.getRFILVersion()+"");
    }
    //v--- Set values for properties relating to a sublcass
    setInfoPrefaceVersion(preface);
    setInfoProgramVersion(preface);
    setInfoURSI(preface);
    setInfoSID(preface);
    setInfoLatitude(preface);
    setInfoLongitude(preface);
    setInfoEquipment(preface);
    setInfoTxCardRevision(preface);
    setInfoAntConf(preface);
    setInfoAdditional(preface);
    //^---
    setAppliedProcSteps();

    setGlobalParams(originalGlobalParams, false);
    setCEQData();
    
    // Both branches load the preface program; the read-only branch also turns off editing and
    // disables the editor's components.
    if (editable) {
      pnlProgramEditor.setProgram(preface);
    } else {
      pnlProgramEditor.setProgram(preface);
      pnlProgramEditor.setEditEnabled(false);
      Draw.setEnabled(pnlProgramEditor, false);
    }

    // Previous legalDPs (keypoints), if was, are not actual more.
    legalDPs = null;
    // On the first call the editor is added only if it is to be shown; otherwise btnProgram adds
    // it later.
    if (firstTimeSetPreface) {
      if (displayProgram) {
        add(pnlProgramEditor, BorderLayout.CENTER);
        adjustFrameSize();
      }
      firstTimeSetPreface = false;
    } else {
      adjustFrameSize();
    }
    
    // Listeners are registered before the thread starts, so every target in componentsForTip has
    // its handlers.
    addMouseEventsForTip();
    runTipThread();
  }


  //***********************************************************************
  public void resetGlobalParams() {
    // Rebuilds only the resulting-parameters tip, in place, keeping the index alignment of the tip
    // lists.
    setGlobalParams(originalGlobalParams, true);
  }


  //***********************************************************************
  // Set legal DPs (keypoints) of the currently being edited program
  public void setLegalDPs(int[] legalDPs) {
    // Kept so that cancel() can reapply them after reloading the program.
    this.legalDPs = legalDPs;
    pnlProgramEditor.setLegalDPs(legalDPs);
  }


  //***********************************************************************
  // Checks and accepts the program in the editor panel.
  public boolean accept() {
    // A null message means the program passed the check.
    String errMsg = pnlProgramEditor.check();
    if (errMsg == null) {
      // No errmsg is correct state for the further processing.
      programIsChanged = pnlProgramEditor.isObjectInEditorChanged();
      pnlProgramEditor.accept();
      return true;
    }
    // Modal error window with no owner frame; the program is not accepted.
    new MessageWindow((Frame) null, "Error", true, errMsg).setVisible(true);
    return false;
  }


  //***********************************************************************
  // Restores the program of the preface in the editor panel.
  public void cancel() {
    // Reloads the preface program, dropping unaccepted edits, then reapplies any stored legal DPs.
    pnlProgramEditor.setProgram(preface);

    if (legalDPs != null) {
      pnlProgramEditor.setLegalDPs(legalDPs);
    }
  }


  //***********************************************************************
  public boolean isChanged() {
    // Reflects the last successful accept() since setPreface or startEditorSession.
    return programIsChanged;
  }


  //***********************************************************************
  // Begins the editor session.
  public void startEditorSession() {
    programIsChanged = false;
  }


  //***********************************************************************
  // Set the panel for presentation of applied processing steps
  private void setAppliedProcSteps() {
    // Called for each preface, so labels from the previous one are removed first.
    pnlAppliedProcSteps.removeAll();

    // names has one more slot than the steps: index 0 is raw data, and index i holds step i-1, so
    // steps {a, b} give names of length 3.
    int[] appliedProcSteps = preface.getAppliedProcSteps();
    String[] names = new String[appliedProcSteps.length+1];
    names[0] = "Raw data";
    for (int i=0; i<=appliedProcSteps.length; i++) {
      if (i > 0) {
        names[i] = AllProcSteps.getPsName(appliedProcSteps[i-1]);
      }
    }

    // Number of procedures (raw data included) that were applied
    // in the embedded application, i.e. in hardware.
    int numberOfProcsStepsAppliedInESC = 1 + preface.getNumberOfESCProcSteps();

    Border borderExt = new EtchedBorder(EtchedBorder.RAISED);
    Border borderInt = new EmptyBorder(2, 4, 2, 4);
    Border border = new CompoundBorder(borderExt, borderInt);
    JLabel label;
    JPanel panel;
    for (int i=0; i<names.length; i++) {
      label = new JLabel(names[i], JLabel.LEFT);
      label.setOpaque(true);
      label.setBorder(border);
      if (i < numberOfProcsStepsAppliedInESC) {
        label.setBackground(Const.UNATTENDED_OP_BGCOLOR);
        label.setForeground(Const.UNATTENDED_OP_FGCOLOR);
      } else {
        label.setBackground(Const.ATTENTION_OP_BGCOLOR);
        label.setForeground(Const.ATTENTION_OP_FGCOLOR);
      }
      pnlAppliedProcSteps.add(label); // ->GridLayout
      // Labels become hover targets only under the same conditions under which setProcStepsParams
      // adds one tip panel per label, so the two lists stay aligned.
      if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
        if (names.length > 1 && preface.isShortenedPreface() == false) {
          componentsForTip.add(label);
        }
      }
    }

    Font font = new Font("Times Roman", Font.PLAIN, 15);
    // The colour legend appears only when at least one step follows raw data.
    if (appliedProcSteps.length > 0) {
      label = new JLabel("'Applied in' color legend:", JLabel.LEFT);
      label.setFont(FONT_TITLE_ITALIC);
      label.setBorder(borderInt);
      pnlAppliedProcSteps.add(label);
      panel = new JPanel(new GridLayout(1, 2, 0, 4));
      label = new JLabel("hardware", JLabel.CENTER);
      label.setFont(font);
      label.setOpaque(true);
      label.setBackground(Const.UNATTENDED_OP_BGCOLOR);
      label.setForeground(Const.UNATTENDED_OP_FGCOLOR);
      panel.add(label);
      label = new JLabel(Const.getDPAppName(), JLabel.CENTER);
      label.setFont(font);
      label.setOpaque(true);
      label.setBackground(Const.ATTENTION_OP_BGCOLOR);
      label.setForeground(Const.ATTENTION_OP_FGCOLOR);
      panel.add(label);
      pnlAppliedProcSteps.add(panel);
    }

    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
      if (preface.isShortenedPreface() == false) {
        setProcStepsParams();
      }
    }
  }


  //***********************************************************************
  private void setProcStepsParams() {
    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
      if (preface.isShortenedPreface() == false) {
        // With no steps, the raw-data label was not registered either, so no panel is added.
        int numberOfAppliedProcSteps = preface.getAppliedProcSteps().length;
        if (numberOfAppliedProcSteps == 0) {
          return;
        }

        // Adds steps+1 panels, index 0 for raw data: 2 steps give 3 panels, matching the 3 labels
        // registered by setAppliedProcSteps.
        ProcessingParams processingParams = preface.getProcessingParams();
        for (int i=0; i<=numberOfAppliedProcSteps; i++) {
          tipPanels.add(
            new ParamValuesPane(processingParams.getParams(i), false)
          );
        }
        return;
      }
    }
  }


  //***********************************************************************
  private void setGlobalParams(String[][] originalGlobalParams, boolean reset) {
    // The first pass (reset false) appends tips; reset true replaces the resulting-parameters tip
    // at its existing index.
    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
      if (preface.isShortenedPreface() == false) {
        // With no originals there is nothing extra to refresh on reset, so it returns before
        // replacing anything.
        if (originalGlobalParams == null && reset) {
          return;
        }

        // Panel and label are appended together, keeping both lists the same length.
        if (reset == false) {
          JPanel panel = new JPanel(new BorderLayout());
            panel.add(
              new ParamValuesPane(preface.getGlobalParams(), true),
              BorderLayout.CENTER
            );
          tipPanels.add(panel);
          componentsForTip.add(lblResultingGlobalParams);
        } else {
          JPanel panel = new JPanel(new BorderLayout());
            panel.add(
              new ParamValuesPane(preface.getGlobalParams(), true),
              BorderLayout.CENTER
            );
          // Example: with 2 steps, indexes 0..2 hold the step labels and the resulting label sits
          // at 3, so tipPanels index 3 is replaced.
          int ind = Search.strictScan(componentsForTip, lblResultingGlobalParams);
          tipPanels.set(ind, panel);
        }

        // Without originals, the caption and Original label are hidden and the single label
        // carries the full title.
        if (originalGlobalParams == null) {
          lblGlobalParams.setVisible(false);
          lblOriginalGlobalParams.setVisible(false);
          lblResultingGlobalParams.setText("Global Parameters");
          lblCEQData.setText("CCEQ Data");
        } else if (reset == false) {
          lblGlobalParams.setVisible(true);
          lblOriginalGlobalParams.setVisible(true);
          lblResultingGlobalParams.setText("Resulting");
          lblCEQData.setText("CCEQ");

          JPanel panel = new JPanel(new BorderLayout());
            panel.add(
              new ParamValuesPane(originalGlobalParams, true),
              BorderLayout.CENTER
            );
          tipPanels.add(panel);
          componentsForTip.add(lblOriginalGlobalParams);
        }
        return;
      }
    }
  }


  //***********************************************************************
  private void setCEQData() {
    // Empty CEQ data hides the label and registers no tip; otherwise the shared panel is refilled
    // and paired with the label.
    if (MAINTAIN_CHANNEL_EQUALIZING) {
      if (preface.isShortenedPreface() == false) {
        if (preface.getCEQData().empty()) {
          lblCEQData.setVisible(false);
        } else {
          lblCEQData.setVisible(true);
          ceqDataPanel.setData(preface.getCEQData());

          componentsForTip.add(lblCEQData);
          tipPanels.add(ceqDataPanel);
        }
        return;
      }
    }
  }


  //***********************************************************************
  private void addMouseEventsForTip() {
    // Removing before adding leaves each component with exactly one of each shared listener, even
    // when it was registered for an earlier preface.
    for (JComponent comp : componentsForTip) {
      comp.removeMouseListener(tipMouseListener);
      comp.removeMouseMotionListener(tipMouseMotionListener);
      comp.addMouseListener(tipMouseListener);
      comp.addMouseMotionListener(tipMouseMotionListener);
    }
  }


  //***********************************************************************
  private void componentsForTip_mouseEntered(MouseEvent e) {
    // The lock keeps this from running while interruptTipThread or runTipThread changes the tip
    // state.
    synchronized (syncInfoTip) {
      if (frame != null) {
        // Show no tip while the parent window is not focused.
        if (frame.isFocused() == false) {
          return;
        }
      }

      // The index into componentsForTip is also the index of the matching tip panel in
      // ShowInfoTip; an unregistered source is a hard error.
      int index = Search.strictScan(componentsForTip, e.getSource());
      if (index < 0) {
        throw new RuntimeException("illegal source object " + e.getSource());
      }
      
      // Mouse coordinates are relative to the hovered component.
      showInfoTip.show(index, e.getX(), e.getY());
    }
  }


  //***********************************************************************
  private void componentsForTip_mouseMoved(MouseEvent e) {
    synchronized (syncInfoTip) {
      int index = Search.strictScan(componentsForTip, e.getSource());
      if (index < 0) {
        throw new RuntimeException("illegal source object " + e.getSource());
      }
      
      // Moves the shown tip with the mouse, using the same index lookup.
      showInfoTip.setPos(index, e.getX(), e.getY());
    }
  }


  //***********************************************************************
  private void componentsForTip_mouseExited(MouseEvent e) {
    // The lookup runs outside the lock; only the hide call is synchronized.
    int index = Search.strictScan(componentsForTip, e.getSource());
    if (index < 0) {
      throw new RuntimeException("illegal source object " + e.getSource());
    }
    
    // The index selects which tip ShowInfoTip hides.
    hideProcStepParams(index);
  }


  //***********************************************************************
  private void hideProcStepParams(int index) {
    synchronized (syncInfoTip) {
      showInfoTip.hide(index);
    }
  }


  //***********************************************************************
	@Override
	public void keyTyped(KeyEvent e) {
	  
	}


  //***********************************************************************
	@Override
	public void keyPressed(KeyEvent e) {
	  // Only the Control key is handled: the first press keeps the tip from expiring, and the next
	  // press re-enables expiry through hideTip.
	  if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
      if (expWasDisabled == false) {
        setExpirationEnabled(false);
        expWasDisabled = true;
      } else {
        hideTip();
      }
	    // Consumed so the key press does not travel on to other listeners.
	    e.consume();
	    return;
	  }
	}


  //***********************************************************************
	@Override
	public void keyReleased(KeyEvent e) {
	}


  //***********************************************************************
  void hideTip() {
    // Does nothing before the first tip helper exists.
    synchronized (syncInfoTip) {
      ShowInfoTip infoTip = showInfoTip;
      if (infoTip != null) {
        // Resetting the flag makes the next Control press disable expiry again.
        expWasDisabled = false;
        infoTip.setExpYes();
      }
    }
  }


  //***********************************************************************
  void setExpirationEnabled(boolean enable) {
    // setExpNo keeps the current tip from expiring; setExpYes lets it expire again.
    synchronized (syncInfoTip) {
      ShowInfoTip infoTip = showInfoTip;
      if (infoTip != null) {
        if (enable) {
          infoTip.setExpYes();
        } else {
          infoTip.setExpNo();
        }
      }
    }
  }


  //***********************************************************************
  protected void setEnablingsButtons(boolean flag) {
  }


  //***********************************************************************
  // Hooks for subclasses: the getters supply additional info lines
  // (null means none), the setters fill them from the preface.

  //***********************************************************************
  protected InfoLine getInfoPrefaceVersion() {
    return null;
  }


  //***********************************************************************
  protected void setInfoPrefaceVersion(UniPreface preface) {
    // Set value of property, corresponding to infoPrefaceVersion,
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoProgramVersion() {
    return null;
  }


  //***********************************************************************
  protected void setInfoProgramVersion(UniPreface preface) {
    // Set value of property, corresponding to infoProgramVersion,
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoURSI() {
    return null;
  }


  //***********************************************************************
  protected void setInfoURSI(UniPreface preface) {
    // Set value of property, corresponding to infoURSI,
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoSID() {
    return null;
  }


  //***********************************************************************
  protected void setInfoSID(UniPreface preface) {
    // Set value of property, corresponding to infoSID, 
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoLatitude() {
    return null;
  }


  //***********************************************************************
  protected void setInfoLatitude(UniPreface preface) {
    // Set value of property, corresponding to infoLatitude,
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoLongitude() {
    return null;
  }


  //***********************************************************************
  protected void setInfoLongitude(UniPreface preface) {
    // Set value of property, corresponding to infoLongitude,
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoEquipment() {
    return null;
  }


  //***********************************************************************
  protected void setInfoEquipment(UniPreface preface) {
    // Set value of property, corresponding to infoEquipmentReadyFlags,
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoTxCardRevision() {
    return null;
  }


  //***********************************************************************
  protected void setInfoTxCardRevision(UniPreface preface) {
    // Set vaule of property, corresponding to infoTxCardRevision,
    // in the text labels
  }


  //***********************************************************************
  protected InfoLine getInfoAntConf() {
    return null;
  }


  //***********************************************************************
  protected void setInfoAntConf(UniPreface preface) {
    // Set value of property, corresponding to infoAntConf,
    // in the text labels
  }


  //***********************************************************************
  protected java.util.List<InfoLine> getInfoAdditional() {
    return null;
  }


  //***********************************************************************
  protected void setInfoAdditional(UniPreface preface) {
    // Set values of appended properties
    // in the text labels
  }


  //***********************************************************************
  private void addInfoPrefaceVersion(java.util.List<InfoLine> infoLines) {
    // Each add helper appends a hook's line only when the subclass returns one.
    InfoLine infoLine = getInfoPrefaceVersion();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }
  

  //***********************************************************************
  private void addInfoProgramVersion(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoProgramVersion();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }


  //***********************************************************************
  private void addInfoURSI(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoURSI();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }
  

  //***********************************************************************
  private void addInfoSID(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoSID();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }


  //***********************************************************************
  private void addInfoLatitude(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoLatitude();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }


  //***********************************************************************
  private void addInfoLongitude(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoLongitude();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }


  //***********************************************************************
  private void addInfoEquipment(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoEquipment();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }


  //***********************************************************************
  private void addInfoTxCardRevision(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoTxCardRevision();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }


  //***********************************************************************
  private void addInfoAntConf(java.util.List<InfoLine> infoLines) {
    InfoLine infoLine = getInfoAntConf();
    if (infoLine != null) {
      infoLines.add(infoLine);
    }
  }


  //***********************************************************************
  private void addInfoAdditional(java.util.List<InfoLine> infoLines) {
    // Additional lines are appended in list order, after the antenna-configuration line.
    java.util.List<InfoLine> additionalInfoLines = getInfoAdditional();
    if (additionalInfoLines != null) {
      infoLines.addAll(additionalInfoLines);
    }
  }


  //***********************************************************************
  private void btnProgram_actionPerformed(ActionEvent e) {
    // Flipping the flag, re-captioning the button and moving the editor in or out of CENTER happen
    // before resizing.
    displayProgram = ! displayProgram;
    if (displayProgram == false) {
      btnProgram.setText("show");
        remove(pnlProgramEditor);
    } else {
      btnProgram.setText("hide");
        add(pnlProgramEditor, BorderLayout.CENTER);
    }

    // Tells windowResized that the next resize comes from this layout switch.
    layoutChanging++;
    adjustFrameSize();
  }


  //***********************************************************************
  private void adjustFrameSize() {
    // Three modes: packing under auto-resize, restoring a remembered width after a manual resize,
    // or only repainting.
    if (frame != null) {
      if (autoResize) {
        // Raised before each frame change so that windowResized treats the resulting event as
        // internal.
        internalResizing++;
        frame.pack();
        // The frame is centred only on the first pack that includes the editor.
        if (displayProgram && firstTimeAddProgPanel) {
          Draw.centerPosition(frame);
          firstTimeAddProgPanel = false;
        }
      } else if (layoutChanging > 0) {
        // Keeps the user's height and restores the width last seen for the target layout, packing
        // if that width is still 0.
        if (displayProgram) {
          if (windowWidthWithProgram > 0) {
            internalResizing++;
            frame.setSize(new Dimension(windowWidthWithProgram, windowHeight));
            frame.repaint();
          } else {
            internalResizing++;
            frame.pack();
          }
        } else {
          if (windowWidthWithoutProgram > 0) {
            internalResizing++;
            frame.setSize(new Dimension(windowWidthWithoutProgram, windowHeight));
            frame.repaint();
          } else {
            internalResizing++;
            frame.pack();
          }
        }
      } else {
        // Manual sizing without a layout switch leaves the frame size as the user set it.
        repaint();
      }
    } else {
      // Without a frame, the panel is only invalidated and repainted.
      invalidate();
      repaint();
    }
  }
  

  //***********************************************************************
  protected void buildInfoLines() {
    // List order becomes the display order; the capacity of 30 only presizes the list.
    java.util.List<InfoLine> lstInfoLines = new ArrayList<InfoLine>(30);
    addInfoPrefaceVersion(lstInfoLines);
    //---------------------------------------------------------------------
    lstInfoLines.add(lineStationName);
    lstInfoLines.add(lineStart);
    lstInfoLines.add(lineStartDate);
    lstInfoLines.add(lineStartTime);
    lstInfoLines.add(lineRunTime);
    lstInfoLines.add(lineESCVer);
    lstInfoLines.add(lineCartVer);
    lstInfoLines.add(lineSchedNumber);
    lstInfoLines.add(lineProgNumber);
    if (PROGSCHED_VER_MAINTAINED) {
      lstInfoLines.add(lineProgSchedVer);
    }
    if (RFIL_VER_MAINTAINED) {
      lstInfoLines.add(lineRFILVer);
    }
    //---------------------------------------------------------------------
    addInfoProgramVersion(lstInfoLines);
    //---------------------------------------------------------------------
    lstInfoLines.add(lineProgram);
    //---------------------------------------------------------------------
    addInfoURSI(lstInfoLines);
    addInfoSID(lstInfoLines);
    //---------------------------------------------------------------------
    addInfoLatitude(lstInfoLines);
    addInfoLongitude(lstInfoLines);
    //---------------------------------------------------------------------
    addInfoEquipment(lstInfoLines);
    addInfoTxCardRevision(lstInfoLines);
    //---------------------------------------------------------------------
    addInfoAntConf(lstInfoLines);
    //---------------------------------------------------------------------
    addInfoAdditional(lstInfoLines);
    //---------------------------------------------------------------------
    infoLines = new InfoLine[lstInfoLines.size()];
    lstInfoLines.toArray(infoLines);
  }


  //***********************************************************************
	@Override
	protected void finalize() throws Throwable {
		// The debug message is shown only for this exact class, not for subclasses; the superclass
		// finalizer still runs.
		if (DebugParam.debug) {
			if (getClass().getName().equals(PrefaceGeneralPanel.class.getName())) {
				Util.showMsg(getClass().getName() + " --> GC");
			}
		}
		super.finalize();
	}


}
