/*
 * Builds the control window's row of quick command buttons and keeps their enabling, tooltips and
 * colors in step with connection and unattended-mode state. The constructor calls guiInit, which
 * styles each button, wires it to a private handler, lays out the buttons, and registers listeners
 * for connection, unattended-mode, interface-change and SST auto-build events. Connection and
 * unattended-mode changes both end in setControlEnablings, which recomputes all buttons from the
 * two flags together. The Auto handler runs a fixed chain of confirmation dialogs and calls auto()
 * only when none of them cancels. Pressing F10 with no modifier acts like the Stop button.
 */
package BRIRIRIX.Control;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Schedule.Schedule_DPS;

import General.ESCConfig_Ix;
import General.EventEnabledPanel;
import General.KeyPressedAware;
import General.ThreeBtnMsgWin;

import IxreDor.Const;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionEvent;
import IxreDor.Control.ConnectionListener;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.SSTAutoBuildModeEvent;
import IxreDor.Control.SSTAutoBuildModeListener;
import IxreDor.Control.SrvGeneralOptions;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Control.UnattendedModeListener;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Display.InfoFrame;
import IxreDor.IxreDor_Util;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * <p>Title: QuickCommandPanel</p>
 *
 * <p>Description: Panel with quick command buttons (Stop, Soft Stop, Standby,
 *    Diag, Auto, Info) of the control window.</p>
 *
 */
public class QuickCommandPanel extends EventEnabledPanel  implements KeyPressedAware
{
  /**
   * Tooltips come in pairs, and setControlEnablings picks the unattended wording or the plain one.
   * Stop's wording depends only on the unattended flag, while Standby and Diag also require a
   * connection.
   */
  private static final String TOOLTIP_STOP_NOT_UNATTENDED =
      "<HTML>Send 'Stop' command, hot key <b>F10</b></HTML>";
  private static final String TOOLTIP_STOP_UNATTENDED =
      "<HTML>Stop unattended mode and send 'Stop' command<BR>Current program will be terminated. hot key F10</HTML>";
  private static final String TOOLTIP_DIAG_NOT_UNATTENDED =
      "<HTML>Switch to Diagnostic State<BR>Current program not terminated</HTML>";
  private static final String TOOLTIP_DIAG_UNATTENDED =
      "<HTML>Stop unattended mode and Switch to Diagnostic State<BR>Current program not terminated</HTML>";
  private static final String TOOLTIP_STANDBY_NOT_UNATTENDED =
      "<HTML>Switch to Standby State.<BR>Current program is terminated</HTML>";
  private static final String TOOLTIP_STANDBY_UNATTENDED =
      "<HTML>Stop unattended mode and Switch to Standby State<BR>Current program is terminated</HTML>";
  /**
   * Soft Stop has only this one wording; it is set once in guiInit, and setControlEnablings never
   * changes it.
   */
  private static final String TOOLTIP_SOFT_STOP_UNATTENDED =
      "<HTML>Stop unattended mode and Switch to Diagnostic State<BR>Current program not terminated</HTML>";

  /**
   * maximal allowed interval of sending periodic message
   */
  private static final int MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC = 90;

  /**
   * interval of sending periodic message set when the current one is too big
   */
  private static final int ADVISABLE_SEND_PERIODOC_MESSAGE_INTERVAL_SEC = 17;

  /**
   * Supplies every collaborator this panel uses: the processor that receives commands, comm
   * control, options, the client control parameters and their listener registries.
   */
  private BRIRIRIX_ControlPar cp;

  private JFrame frame;
  private BorderLayout borderLayout = new BorderLayout();
  private JPanel pnlWest = new JPanel();
  private Border border = BorderFactory.createEtchedBorder(0, Color.white, new Color(156, 156, 158));
  /**
   * These button instances are created once, so guiInit and setInterface can add and remove the
   * same objects without wiring their action listeners again.
   */
  private JButton btnStop = new JButton();
  private JButton btnSoftStop = new JButton();
  private JButton btnStandby = new JButton();
  private JButton btnDiag = new JButton();
  private JButton btnAuto = new JButton();
  private JButton btnInfo = new JButton();


  /**
   *
   * @param frame JFrame parent window
   * @param cp ControlPar
   */
  public QuickCommandPanel(JFrame frame, BRIRIRIX_ControlPar cp)
  {
    // Both fields must be set before guiInit, because guiInit reads cp to choose the layout and to
    // register listeners.
    this.cp = cp;
    this.frame = frame;
    guiInit();
    // Disables Auto while unattended mode is on; the next call recomputes this again through
    // setControlEnablings.
    btnAuto.setEnabled( ! cp.getUnattendedModeEnabled());
    // A null event makes connectStatusChanged use the last connect status stored in the client
    // control parameters, so the initial enabling and Info colors match the current state.
    connectStatusChanged(null);
  }


  private void guiInit()
  {
    // Zero top and bottom, one pixel left and right; all six buttons share this margin.
    Insets btnInsets = new Insets(0,1,0,1);
    btnStop.setText(" STOP");
    btnStop.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
    btnStop.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
    btnStop.setMargin(btnInsets);
    btnStop.setToolTipText(TOOLTIP_STOP_NOT_UNATTENDED);
    btnStop.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               btnStop_actionPerformed(e);
                             }
                           }
                           );

    btnSoftStop.setText(" Soft STOP");
    btnSoftStop.setBackground(Const.ATTENTION_OP_BGCOLOR);
    btnSoftStop.setForeground(Const.ATTENTION_OP_FGCOLOR);
    btnSoftStop.setMargin(btnInsets);
    btnSoftStop.setToolTipText(TOOLTIP_SOFT_STOP_UNATTENDED);
    btnSoftStop.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               btnSoftStop_actionPerformed(e);
                             }
                           }
                           );


    btnStandby.setText(" S/by ");
    btnStandby.setBackground(new Color(227, 221, 146));
    btnStandby.setMargin(btnInsets);
    btnStandby.setToolTipText(TOOLTIP_STANDBY_NOT_UNATTENDED);
    btnStandby.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               btnStandby_actionPerformed(e);
                             }
                           }
                           );

    btnDiag.setText(" Diag ");
    btnDiag.setBackground(new Color(0, 102, 234));
    btnDiag.setForeground(Color.white);
    btnDiag.setMargin(btnInsets);
    btnDiag.setToolTipText(TOOLTIP_DIAG_NOT_UNATTENDED);
    btnDiag.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               btnDiag_actionPerformed(e);
                             }
                           }
                           );
    btnAuto.setText(" Auto ");
    btnAuto.setBackground(Const.UNATTENDED_OP_BGCOLOR);
    btnAuto.setForeground(Const.UNATTENDED_OP_FGCOLOR);
    btnAuto.setMargin(btnInsets);
    btnAuto.setToolTipText("<HTML>Upload ProgSched, RFIL and<BR>start unattended mode of operation</HTML>");
    btnAuto.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               btnAuto_actionPerformed(e);
                             }
                           }
                           );
    // Replaces the text and the tooltip set just above according to the auto SST addition flag, so
    // the caption shows "Auto" or "Sched-Ops" from the start.
    setBtnAutoAppearance(cp.getAutoSSTAdditionEnabled());

    btnInfo.setText(" Info ");
    btnInfo.setBackground(Const.INFO_BGCOLOR);
    btnInfo.setForeground(Const.INFO_FGCOLOR);
    btnInfo.setMargin(btnInsets);
    btnInfo.setToolTipText("Show information window");
    btnInfo.addActionListener(new ActionListener()
                           {
                             public void actionPerformed(ActionEvent e)
                             {
                               btnInfo_actionPerformed(e);
                             }
                           }
                           );
    // Outside instrument online mode only Info is placed; the command buttons exist but are never
    // shown. The development-interface flag chooses between Soft Stop alone and the Standby plus
    // Diag pair.
    if (cp.isInstrumentOnlineMode())
    {
      pnlWest.add(btnStop);
      if(!cp.getClnCP().getDevelopmentInterfaceEnabled())
      {
        pnlWest.add(btnSoftStop);
      }
      else
      {
        pnlWest.add(btnStandby);
        pnlWest.add(btnDiag);
      }
      pnlWest.add(btnAuto);
    }
    pnlWest.add(btnInfo);

    setBorder(border);
    setLayout(borderLayout);
    add(pnlWest, BorderLayout.WEST);
    cp.getCommControl().addConnectionListener(
        new ConnectionListener(){
          public void stateChanged(ConnectionEvent e)
          {
            connectStatusChanged(e);
          }
        });
    cp.getProc().addUnattendedModeListener(
        new UnattendedModeListener(){
          public void stateChanged(UnattendedModeEvent e)
          {
            unattendedModeStateChanged(e);
          }
        });
    // A change of interface rebuilds the button row through setInterface instead of relying on the
    // layout made here.
    cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(
        new InterfaceChangedListener(){
          public void interfaceChanged(InterfaceChangedEvent e)
          {
            setInterface();
          }
        });
    cp.addSSTAutoBuildModeListener(
        new SSTAutoBuildModeListener()
        {
          public void stateChanged(SSTAutoBuildModeEvent event)
          {
            setBtnAutoAppearance(event.getState());
          }
        });
  }

  /**
   * keyTyped
   *
   * @param e KeyEvent
   */
  public void keyTyped(KeyEvent e)
  {
  }

  /**
   * keyPressed
   *
   * @param e KeyEvent
   */
  public void keyPressed(KeyEvent e)
  {
    // F10 is matched by key code because a function key produces no key character.
    switch (e.getKeyCode()) // not e.getKeyChar()
    {
      case KeyEvent.VK_F10:
        // A modifier mask of zero accepts only plain F10, so Shift+F10, Ctrl+F10 and similar are
        // ignored here.
        if (e.getModifiers() == 0)
        {
          // Uses the same path as clicking Stop; the handler ignores its event, so null is passed.
          btnStop_actionPerformed(null);
          // Consuming the event stops other key handlers from processing this F10 press.
          e.consume();
        }
        break;
    }

  }

  /**
   * keyReleased
   *
   * @param e KeyEvent
   */
  public void keyReleased(KeyEvent e)
  {
  }

  // ==========================================================================

  private void connectStatusChanged(ConnectionEvent e)
  {
    // This stored status is used only when called without an event, as the constructor does.
    ConnectStatus connectStatus = cp.getClnCP().getLastConnectStatus();
    if (e != null)
    {
      connectStatus = e.getConnectStatus();
    }
    // The unattended flag is read fresh from cp, so a connection change never loses the current
    // unattended state.
    setControlEnablings(connectStatus == ConnectStatus.CONNECTED,
                        cp.getUnattendedModeEnabled());

    // A null configuration while connected is treated the same as an incompatible one and gives
    // the alert colors.
    ESCConfig_Ix escConfig = cp.getESCConfiguration();
    // Only DISCONNECTED and CONNECTED change the Info colors. A connected, fully valid
    // configuration leaves whatever colors were set before. For example, connected with a missing
    // card gives alert colors, and a later disconnect resets them to the info colors.
    switch (connectStatus)
    {
      case DISCONNECTED:
        btnInfo.setBackground(Const.INFO_BGCOLOR);
        btnInfo.setForeground(Const.INFO_FGCOLOR);
        break;
      case CONNECTED:
        // The alert check comes first, so a configuration that is both incompatible and has
        // illegal-version cards shows alert colors, not hazardous ones.
        if (escConfig == null || (! escConfig.isCompatibleWithCART())
            || (! escConfig.isCompatibleWithHW()) || escConfig.getMissingCards().length > 0)
        {
          btnInfo.setBackground(Const.ALERT_OP_BGCOLOR);
          btnInfo.setForeground(Const.ALERT_OP_FGCOLOR);
        }
        else if (escConfig.getIllegalVersionCards().length > 0)
        {
          btnInfo.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
          btnInfo.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        }
        break;
    }
  }

  private void unattendedModeStateChanged(UnattendedModeEvent e)
  {
    // Mirrors connectStatusChanged: uses the stored flag when there is no event, otherwise the
    // event's state.
    boolean state = cp.getUnattendedModeEnabled();
    if (e != null)
    {
      state = e.getState();
    }
    // The connection flag comes live from comm control, so both inputs to setControlEnablings are
    // current.
    setControlEnablings(cp.getCommControl().isConnected(),
                        state);
  }

  private void setControlEnablings(boolean connected, boolean unattended)
  {
    // Stop stays usable while disconnected if unattended mode is on, so unattended operation can
    // still be stopped.
    btnStop.setEnabled(connected || unattended);
    if (!unattended)
    {
      btnStop.setToolTipText(TOOLTIP_STOP_NOT_UNATTENDED);
    }
    else
    {
      btnStop.setToolTipText(TOOLTIP_STOP_UNATTENDED);
    }

    btnSoftStop.setEnabled(connected);
    btnStandby.setEnabled(connected);
    // The unattended wording is used only when both flags are set; a disconnected panel always
    // shows the plain wording.
    if (connected && unattended)
    {
      btnStandby.setToolTipText(TOOLTIP_STANDBY_UNATTENDED);
    }
    else
    {
      btnStandby.setToolTipText(TOOLTIP_STANDBY_NOT_UNATTENDED);
    }

    btnDiag.setEnabled(connected);
    if (connected && unattended)
    {
      btnDiag.setToolTipText(TOOLTIP_DIAG_UNATTENDED);
    }
    else
    {
      btnDiag.setToolTipText(TOOLTIP_DIAG_NOT_UNATTENDED);
    }

    // Auto ignores the connection flag: it is enabled when unattended mode is off and the system
    // is not unstable. For example, disconnected, not unattended and stable gives an enabled Auto.
    btnAuto.setEnabled((!unattended) && !cp.isUnstableSystem());
  }


  //==========================================================================

  private void btnStop_actionPerformed(ActionEvent e)
  {
    cp.getProc().stop();

 }
 /**
  * Soft Stop issues the same diagnostic-state request as Diag; an interruption is swallowed and
  * the click simply ends.
  */
 private void btnSoftStop_actionPerformed(ActionEvent e)
 {
   try
   {
   cp.getProc().setStateDiagnostic();
     }
   catch (InterruptedException ex)
   {
   }
 }

  /**
   * An interruption while switching to standby is swallowed without feedback.
   */
  private void btnStandby_actionPerformed(ActionEvent e)
  {
    try
    {
     cp.getProc().setStateStandby();
   }
    catch (InterruptedException ex)
    {
     }
 }

  private void btnDiag_actionPerformed(ActionEvent e)
  {
    try
    {
      cp.getProc().setStateDiagnostic();
    }
    catch (InterruptedException ex)
    {
    }
  }

  /**
   * The checks run in a fixed order: station set, edited progsched, measurement programs, oblique
   * consistency, debug or verbose mode, periodic message. Any cancel returns before auto().
   * Settings already saved by an earlier dialog stay saved even if a later one cancels, for
   * example verbose turned off and then periodic message cancelled.
   */
  private void btnAuto_actionPerformed(ActionEvent e)
  {
    if (cp.getStation() == null)
    {
      IxreDor_Util.showWinStationIsNotSetMsg();
      return;
    }

    if ( !warnIfProgschedModified())
    {
      return;
    }

    // Checks run against the active progsched, not the edited one covered by
    // warnIfProgschedModified.
    ProgSched progsched = cp.getProc().getActiveProgsched();
    SortedSet<Integer> activeScheduleIndexes = getActiveSchedules(progsched,
        cp.getAutoSSTAdditionEnabled());

    if ( !warnIfNotMeasurementProgramFound(progsched, activeScheduleIndexes))
    {
      return;
    }

    if ( !warnIfObliqueInconsistencies(progsched, activeScheduleIndexes))
    {
      return;
    }

    if ( !warnIfVerboseMode())
    {
      return;
    }

    if ( !warnIfNoPeriodicMessage())
    {
      return;
    }

    // The button is disabled before the call and re-enabled only if auto() reports failure by
    // returning false.
    btnAuto.setEnabled(false);
    if ( !cp.getProc().auto())
    {
      btnAuto.setEnabled(true);
    }
  }

  private void btnInfo_actionPerformed(ActionEvent e)
  {
    // The info frame is refreshed before it is shown; setState(NORMAL) restores it if it was
    // iconified, and toFront raises it.
    InfoFrame infoFrame = cp.getClnCP().getInfoFrame();
    infoFrame.refresh();
    infoFrame.setVisible(true);
    infoFrame.setState(Frame.NORMAL);
    infoFrame.toFront();
  }

  /**
   * Unlike guiInit, this rebuild does not check instrument online mode, so the command buttons are
   * added whatever that mode is.
   */
  private void setInterface()
  {
    pnlWest.removeAll();

    pnlWest.add(btnStop);
   if(!cp.getClnCP().getDevelopmentInterfaceEnabled())
    {
      pnlWest.add(btnSoftStop);
      // Leaving the development interface also turns auto SST addition on.
      cp.setAutoSSTAdditionEnabled(true);
    }
    else
    {
      pnlWest.add(btnStandby);
      pnlWest.add(btnDiag);
   }
    pnlWest.add(btnAuto);

    pnlWest.add(btnInfo);

    // After removeAll the parent must be revalidated and repainted for the new button set to
    // appear; this requires the panel to already have a parent.
    getParent().validate();
    getParent().repaint();
  }

  /**
   * With auto-build off the button is labeled "Sched-Ops" and its tooltip lists uploading
   * programs, schedules and the SST list; with auto-build on it is labeled "Auto".
   */
  private void setBtnAutoAppearance(boolean autoSSTBuild)
  {
    if (!autoSSTBuild)
    {
      btnAuto.setText(" Sched-Ops ");
      btnAuto.setToolTipText(
      "<HTML>Upload Programs, Schedules, SST List, RFIL<BR>and start unattended mode of operation</HTML>");
    }
    else
    {
      btnAuto.setText(" Auto ");
      btnAuto.setToolTipText(
      "<HTML>Upload ProgSched, RFIL and<BR>start unattended mode of operation<BR>with automatic addition of new SST</HTML>");
    }
  }



  /**
   *
   * @return boolean true is OK, cancel otherwise
   */
  private boolean warnIfProgschedModified()
  {
    // Shows a two-button dialog only when the edited progsched is unsaved to the active one; exit
    // code 0 continues, and any other code cancels.
    if (cp.getClnCP().isProgschedModified())
    {
      ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(
          null, "WARNING window", true,
          "Your edited PROGSCHED is modified but not activated.\n\n" +
          "Are you sure to proceed ?");
      mesW.setTwoButtonsMode();
      mesW.setVisible(true);
      if (mesW.getExitCode() == 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return true;
    }
  }

  /**
   *
   * @return boolean true is OK, cancel otherwise
   */
  private boolean warnIfVerboseMode()
  {
    SrvGeneralOptions options = cp.getSrvGeneralOptions();
    boolean debug = options.getDebugInfoEnable();
    // Any nonzero verbose level counts, as well as the debug-info flag.
    boolean verbose = (options.getVerboseLevel() != 0);
    if (debug || verbose)
    {
      ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(
          null, "WARNING window", true,
          "Debug/Verbose modes are ON (in General options)");
      mesW.setYesButtonText("Turn it OFF and Proceed");
      mesW.setNoButtonText("Cancel");
      mesW.setCancelButtonText("Proceed");
      mesW.setVisible(true);
      // Code 1, the button labeled Cancel, aborts. Code 0 turns both settings off and saves
      // properties. Any other code, including the button labeled Proceed, continues with the
      // settings unchanged.
      if (mesW.getExitCode() == 1)
      {
        return false;
      }
      else if (mesW.getExitCode() == 0)
      {
        options.setDebugInfoEnable(false);
        options.setVerboseLevel(0);
        cp.saveProperties();
      }
    }
    return true;
  }

  /**
   *
   * @return boolean true is OK, cancel otherwise
   */
  private boolean warnIfNoPeriodicMessage()
  {
    CommOptions options = cp.getCommOptions();
    boolean sendPeriodicMsg = options.getSendPeriodicMessageEnable();
    int interval_sec = options.getSendPeriodicMessageInterval();
    // Strictly greater than the 90-second maximum: 90 passes, and 120 is too big.
    boolean tooBigInterval = (interval_sec > MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC);
    if ( ! sendPeriodicMsg || tooBigInterval)
    {
      final String bigIntervalMsg = "Periodic Message interval is too big, greater than " +
                              MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC + " sec\n" +
                              "advisable interval is " +
                              ADVISABLE_SEND_PERIODOC_MESSAGE_INTERVAL_SEC + " sec";
      String msg, yesBtnText;
      // When the message is off and the interval is also too big, both problems are shown in one
      // dialog with a combined button label.
      if (!sendPeriodicMsg)
      {
        msg = "Send Periodic Message is OFF";
        yesBtnText = "Turn it ON and Proceed";
        if (tooBigInterval)
        {
          msg += "\n" + bigIntervalMsg;
          yesBtnText = "Turn ON, correct interval, and Proceed";
        }
      }
      else // tooBigInterval == true
      {
        msg = bigIntervalMsg;
        yesBtnText = "Correct interval and Proceed";
      }
      ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(null, "WARNING window", true,
                                               msg);
      mesW.setYesButtonText(yesBtnText);
      mesW.setNoButtonText("Cancel");
      mesW.setCancelButtonText("Proceed as is");
      mesW.setVisible(true);
      // Same exit-code convention as warnIfVerboseMode: 1 cancels, 0 applies the corrections and
      // saves, other codes proceed as is.
      if (mesW.getExitCode() == 1)
      {
        return false;
      }
      else if (mesW.getExitCode() == 0)
      {
        if (!sendPeriodicMsg)
        {
          options.setSendPeriodicMessageEnable(true);
        }
        // The interval is reset to 17 only when it exceeds 90; just enabling the message keeps the
        // current interval, for example 30 stays 30.
        if (interval_sec > MAX_SEND_PERIODOC_MESSAGE_INTERVAL_SEC)
        {
          options.setSendPeriodicMessageInterval(ADVISABLE_SEND_PERIODOC_MESSAGE_INTERVAL_SEC);
        }
        cp.saveProperties();
      }
    }
    return true;
  }


  /**
   *
   * @return boolean true is OK, cancel otherwise
   */
  private boolean warnIfNotMeasurementProgramFound(ProgSched progsched,
                                                   SortedSet<Integer> activeScheduleIndexes)
  {
    AllPrograms programs = progsched.getPrograms();
    AllSchedules schedules = progsched.getSchedules();

    String[] warnMsgs = null;
    String msg, errMsg = null;
    int numberOfWarnings = 0;
    // Collects warnings from every active schedule into one text, with each schedule's block
    // headed by its schedule number and separated by a blank line.
    for (Integer schedIndex : activeScheduleIndexes)
    {
      Schedule_DPS schedule = (Schedule_DPS)schedules.getSchedule(schedIndex);
      warnMsgs = schedule.checkForUnattendedMode(programs);
      if (warnMsgs != null  && warnMsgs.length > 0)
      {
        if (errMsg == null)
        {
          errMsg = "";
        }
        else
        {
          errMsg += "\n";
        }
        errMsg += "++++ warning for schedule "
            + AllSchedules.indexToNumber(schedIndex.intValue()) + " ++++\n"
            + warnMsgs[0] + "\n";
        for (int i=1; i < warnMsgs.length; i++)
        {
          errMsg += warnMsgs[i] + "\n";
        }
        // The total count over all schedules decides the layout: one warning is followed by the
        // question, while several are preceded by it.
        numberOfWarnings += warnMsgs.length;
      }
    }

    if (errMsg != null)
    {
      if (numberOfWarnings == 1)
      {
        msg = errMsg + "\n\n" +
            "Are you sure to proceed ?";
      }
      else
      {
        msg = "Below are the warnings. Are you sure to proceed ?\n\n"
            + errMsg;
      }

      ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(
          null, "WARNING window", true, msg);
      mesW.setTwoButtonsMode();
      mesW.setVisible(true);
      // Exit code 0 continues; any other code cancels Auto.
      if (mesW.getExitCode() == 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return true;
    }
  }

  /**
   *
   * @return boolean true is OK, cancel otherwise
   */
  private boolean warnIfObliqueInconsistencies(ProgSched progsched,
                                               SortedSet<Integer> activeScheduleIndexes)
  {
    AllPrograms programs = progsched.getPrograms();
    AllSchedules schedules = progsched.getSchedules();

    String errMsg = null;
    // Schedules are visited in ascending index order, and the first one that reports an
    // inconsistency decides the outcome; later schedules are not checked.
    for (Integer schedIndex : activeScheduleIndexes)
    {
      Schedule_DPS schedule = (Schedule_DPS)schedules.getSchedule(schedIndex);
      errMsg = schedule.checkForObliqueInconsistensies(programs);
      if (errMsg != null)
      {
        ThreeBtnMsgWin mesW = new ThreeBtnMsgWin(
            null, "WARNING window", true,
            errMsg + "\n\n" +
            "Are you sure to proceed ?");
        mesW.setTwoButtonsMode();
        mesW.setVisible(true);
        if (mesW.getExitCode() == 0)
        {
          return true;
        }
        else
        {
          return false;
        }
      }
    }

    // if we are here, all active schedules are OK.
    return true;
  }

  /**
   * The TreeSet removes duplicates and sorts the indexes. With auto SST addition, the schedules
   * come from the scheduling rules and campaigns; otherwise they come from the SST list. For
   * example, two rules naming schedule 3 and one campaign naming schedule 5 give two indexes.
   */
  private SortedSet<Integer> getActiveSchedules(ProgSched progsched, boolean autoSSTEnabled)
  {
    SortedSet<Integer> activeSchedules = new TreeSet<Integer>();
    if (autoSSTEnabled)
    {
      SchedulingRules rules = progsched.getSchedulingRules();
      int numberOfRules = rules.getNumberOfRules();
      for (int i=0; i<numberOfRules; i++)
      {
        int schedNumber = rules.getScheduleNumber(i);
        // Rules, campaigns and SSTs hold schedule numbers; these are converted to the indexes used
        // by getSchedule.
        int schedIndex = AllSchedules.numberToIndex(schedNumber);
        activeSchedules.add(schedIndex);
      }
      Campaigns campaigns = progsched.getCampaigns();
      int numberOfCampaigns = campaigns.getNumberOfCampaigns();
      for (int i=0; i<numberOfCampaigns; i++)
      {
        int schedNumber = campaigns.getScheduleNumber(i);
        int schedIndex = AllSchedules.numberToIndex(schedNumber);
        activeSchedules.add(schedIndex);
      }
      return activeSchedules;
    }
    else // automatic SST addition is not enabled
    {
      AllSSTs ssts = progsched.getSSTs();
      int numberOfSSTs = ssts.getNumberOfSST();
      for (int i=0; i<numberOfSSTs; i++)
      {
        int schedNumber = ssts.getSST(i).getScheduleNumber();
        int schedIndex = AllSchedules.numberToIndex(schedNumber);
        activeSchedules.add(schedIndex);
      }
      return activeSchedules;
    }
  }

}
