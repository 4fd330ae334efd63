/*
 * Panel where the user picks one of four commands from a combo box and sends it. On send, the
 * selected index is turned into payloads built by AppSpecificForge; Reboot instead calls rebootESC
 * directly and stops there. The payloads are posted only when the link is connected, unattended
 * mode is off, the ESC state is not 3 and a switch to standby succeeds. Each payload goes out as
 * urgent or normal according to its own flag, and the panel asks for the diag state once every
 * post has succeeded.
 */
package BRIRIRIX.Control;

import General.AbstractStation;
import General.EventEnabledPanel;
import General.KeyPressedAware;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class CommandPanel <S extends AbstractStation> extends EventEnabledPanel implements KeyPressedAware {
    /**
     * These constants are combo-box indexes, so they must match the order of commandNames.
     */
    private static final int FLUSH_SST = 0;
    private static final int LOAD_RFL = 1;
    private static final int CLEAN_RFL = 2;
    private static final int REBOOT = 3;

    /**
     * Order must match the index constants above, because the switch is driven by
     * getSelectedIndex.
     */
    private static final String[] commandNames = new String[]{"Flush SST Queue", "Load RFL", "Clean RFL", "Reboot"};

    private IxreDor_ControlPar<S> cp;
    private Border borderForBar = BorderFactory.createEtchedBorder(0, Color.WHITE, new Color(156, 156, 158));

    private JLabel lblCommand = new JLabel("Command:");
    private JComboBox<String> cbCommands = new JComboBox<String>();

    private JButton btnSend = new JButton();

    public CommandPanel(IxreDor_ControlPar<S> cp) {
        this.cp = cp;
        guiInit();
        requestFocus();
    }

    /**
     * Quality rendering is set on the Graphics before super paints, so the base painting uses it.
     */
    protected void paintComponent(Graphics g){
        Util.setQualityRendering(g);
        super.paintComponent(g);
    }

    private void guiInit() {
        Insets btnInsets = new Insets(0, 1, 0, 1);
        int cbHeight = 22;

        cbCommands.setMaximumRowCount(20);
        for (int i = 0; i < commandNames.length; i++)
            cbCommands.addItem(commandNames[i]);
        cbCommands.setPreferredSize(new Dimension(180, cbHeight));
        cbCommands.setToolTipText("Select command to send. You can type first letter of command");

        btnSend.setText("send");
        btnSend.setToolTipText("Send selected command");
        btnSend.setMargin(btnInsets);
        btnSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSend_actionPerformed(e);
            }
        });

        setBorder(borderForBar);

        add(lblCommand);
        add(cbCommands);
        add(btnSend);
    }

    /**
     * Focus goes to the combo box rather than the panel, so typing a command's first letter
     * selects it at once.
     */
    public void requestFocus() {
        cbCommands.requestFocus();
    }

    /**
     * RuntimeExceptions thrown for an unknown or illegal command are not caught here and pass to
     * the caller. Only InterruptedException is reported to the user.
     */
    private void btnSend_actionPerformed(ActionEvent e) {
        int command = cbCommands.getSelectedIndex();
        Payload[] payloads = null;
        try {
            switch (command) {
                case FLUSH_SST:  // sends FlushSST
                    payloads = new Payload[1];
                    payloads[0] = AppSpecificForge.getPayloadFlushSSTQueue();
                    break;
                case LOAD_RFL:  // sends restricted frequency list
                    // Restrictions are read again before they are fetched, so the payload reflects
                    // their current state. If they come back null, payloads stays null and the
                    // check below throws.
                    cp.readImposedRestrictions();
                    GenImposedRestrictions imposedRestrictions = cp.getImposedRestrictions();
                    if (imposedRestrictions != null) {
                        payloads = new Payload[1];
                        payloads[0] = AppSpecificForge.getPayloadLoadRestFreqList(imposedRestrictions);
                    }
                    break;
                case CLEAN_RFL: // sends clean restricted frequency list
                    payloads = new Payload[1];
                    payloads[0] = AppSpecificForge.getPayloadCleanRestFreq();
                    break;
                case REBOOT:
                    // this is a special case--this command causes Control
                    // program to reboot ESC board, and no any payload
                    // is posted to Framer
                    cp.getProc().rebootESC();
                    // Returns before the connection and state checks, so Reboot is never gated by
                    // them.
                    return;
                default:
                    // Reached only for an index outside 0 to 3, for example -1 when nothing is
                    // selected.
                    throw new RuntimeException("Command with index, " + command + ", is unknown");
            }

            // Only Load RFL can reach this point with payloads still null.
            if (payloads == null) {
                throw new RuntimeException("Command " + commandNames[command] +
                        " is not legal");
            }

            boolean result = true;
            int state = cp.getESCState();
            // The checks short-circuit, so sendStateStandby runs only when the link is connected,
            // unattended mode is off and the state is not 3. When any check fails, the method
            // returns silently.
            if (!cp.getCommControl().isConnected() ||
                    cp.getUnattendedModeEnabled() ||
                    (state == 3) ||
                    !cp.getUtil().sendStateStandby()) {
                return;
            }
            for (int i = 0; i < payloads.length; i++) {
                // Each payload's own urgent flag decides whether it goes to post or postUrgent.
                if (!payloads[i].getUrgent()) result = cp.getCommControl().post(payloads[i]);
                else result = cp.getCommControl().postUrgent(payloads[i]);
                // Stops at the first rejected post, so later payloads are not sent and the diag
                // state is not requested.
                if (!result) {
                    Util.showError("Framer queue is full!");
                    break;
                }
            }
            // Reached with result true only when every payload was posted.
            if (result) cp.getUtil().sendStateDiag();
        } catch (InterruptedException ex) {
            Util.showMsg(ex.toString());
        }
    }

    /**
     * These KeyPressedAware callbacks are empty, so key events reaching the panel through this
     * interface have no effect.
     */
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
