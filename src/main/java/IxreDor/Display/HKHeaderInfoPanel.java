/*
 * Shows a packet header inside a titled, etched border. Until the first setData call it shows only
 * a centred placeholder label. That first call swaps the placeholder for the inner header panel,
 * with a message label below it. The inner panel comes from AppSpecificForge and receives each
 * header, while this panel sets the packet name as the border title and colours the message by its
 * error flag.
 */
package IxreDor.Display;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.HkData.HKHeaderIx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class HKHeaderInfoPanel extends JPanel implements HKHeaderPanelIx {

    private JLabel lblNoDataMessage = new JLabel("Data has not been ever set");
    private Border etchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(165, 163, 151));
    private Border emptyBorder = new EmptyBorder(0,5,0,5);
    private TitledBorder titledBorder = new TitledBorder(etchedBorder,"");
    private Border compoundBorder = new CompoundBorder(titledBorder,emptyBorder);
    private BorderLayout borderLayout = new BorderLayout();
    private HKHeaderPanelIx hkHeaderPanel = 
	AppSpecificForge.getHKHeaderPanel();
    /**
     * The initial text gives the label a non-zero preferred height, which setData reads on its
     * first call before any message text is set; an empty label would measure zero high.
     */
    private JLabel lblPacketMessage = new JLabel("Don't delete me!");
    /**
     * False until the first setData call; it chooses between the one-time layout switch and a
     * plain repaint.
     */
    private transient boolean dataWasSet = false;


    public HKHeaderInfoPanel() {
	// Initialize layout
	jbInit();

	hkHeaderPanel.setNoDataMessage("");

    }

    private void jbInit() {
	setLayout(borderLayout);
	add(lblNoDataMessage, BorderLayout.CENTER);
    }

    public void setNoDataMessage(String noDataMessage) {
	lblNoDataMessage.setText(noDataMessage);
    }
    
    private void setPanelLayout() {
	removeAll();
	setBorder(compoundBorder);
	add((Component)hkHeaderPanel,BorderLayout.CENTER);
        add(lblPacketMessage,BorderLayout.SOUTH);
	revalidate();
	repaint();
    }
    
    public void setData(HKHeaderIx data) {
	// Throws ClassCastException unless the argument is an HKHeaderInfo.
	HKHeaderInfo hkHeaderInfo = (HKHeaderInfo) data;

	hkHeaderPanel.setData(hkHeaderInfo.getHKHeader());
	// Done once: the message label gets a fixed preferred size, so its preferred width follows the
	// header panel rather than the length of the message text.
	if (!dataWasSet) {
            // Determine height of lblPacketMessage
            int height = lblPacketMessage.getPreferredSize().height;
            // Determine width of hkHeaderPanel
            int width = ((Component) hkHeaderPanel).getPreferredSize().width;
            // Set proper size for lblPacketMessage
            lblPacketMessage.setPreferredSize(new Dimension(width, height));
        }

        titledBorder.setTitle("Packet: " + hkHeaderInfo.getPacketName());
        
        String msg = hkHeaderInfo.getMsg();
        if (msg != null) {
            lblPacketMessage.setText(msg);
            lblPacketMessage.setToolTipText(msg);
            if (!hkHeaderInfo.getErrMsgFlag()) {
                lblPacketMessage.setForeground(Const.UNATTENDED_OP_BGCOLOR);
            } else {
                lblPacketMessage.setForeground(Const.ALERT_OP_BGCOLOR);
            }
        } else {
            // A null message clears text and tooltip but leaves the foreground colour from the
            // last message.
            lblPacketMessage.setText("");
            lblPacketMessage.setToolTipText(null);
        }

	// The first call queues the layout switch on the event thread through invokeLater; later calls
	// only repaint, because changing a TitledBorder's title does not repaint the component by
	// itself.
	if (!dataWasSet) {
	    dataWasSet = true;
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			setPanelLayout();
		    }
		});
	} else {
	    repaint();
	}
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
