/*
 * A dialog that lists the short names of a Clients collection and returns the one the user picks.
 * Names are copied in list order, so a combo box index maps straight back to the same index in
 * clients. Showing the dialog clears ok. OK stores the selected client and sets ok before hiding,
 * while Cancel only hides. A caller shows the dialog, then checks isOK before reading getClient.
 */
package DalveMex;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * GUI for select client names
 */
public class ClientDialog extends JDialog
{
	private Clients clients;
	private String[] clientNames;
	/**
	 * False from each showing until OK is pressed.
	 */
	private boolean ok;
	/**
	 * The last client chosen with OK. Neither Cancel nor showing the dialog again clears it, so
	 * isOK tells whether it belongs to the current showing.
	 */
	private Client client;
	
	private BorderLayout borderLayoutLoginDilog = new BorderLayout();
	private Border borderBevel = BorderFactory.createBevelBorder( BevelBorder.LOWERED );
	private JPanel panelUserName = new JPanel();
	private JPanel panelButtons = new JPanel();
	private FlowLayout flowLayoutPanelUserName = new FlowLayout();
	private FlowLayout flowLayoutPanelButtons = new FlowLayout();
	private JLabel labelUserName = new JLabel();
	private JButton btnOK = new JButton();
	private JLabel labelPanelButtonsPad = new JLabel();
	private JButton btnCancel = new JButton();
	/**
	 * This initial combo box is replaced in the constructor before guiInit adds it to a panel.
	 */
	private JComboBox<String> cbClientName = new JComboBox<String>();
	
	public ClientDialog(Frame frame, String title, boolean modal, Clients clients)
	{
		super( frame, title, modal );
		this.clients = clients;
    	// The array is filled in clients order so that a combo index equals a list index.
    	clientNames = new String[clients.size()];
    	for ( int i=0; i < clients.size(); i++ )
    	{
    		Client client = clients.get( i );
    		clientNames[i] = client.getShortName();
    	}
    	// This must run before guiInit, which adds whatever combo box the field holds at that
    	// moment.
    	cbClientName = new JComboBox<String>( clientNames );
		guiInit();
		// Packing first gives the dialog its size, which the centering step then uses.
		this.pack();
		Draw.centerPosition( this, frame );
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		// Clearing ok here means a showing closed with Cancel or the window control reports false,
		// even after an earlier OK.
		if ( visible )
			ok = false;
		super.setVisible( visible );
	}
	
	private void guiInit()
	{
		cbClientName.setPreferredSize( new Dimension( 120, 19 ) );
		panelUserName.setPreferredSize( new Dimension( 50, 30 ) );
		panelUserName.setLayout( flowLayoutPanelUserName );
		panelUserName.setBorder( borderBevel );
		panelUserName.setMinimumSize( new Dimension( 50, 30 ) );
		panelUserName.add( labelUserName, null );
		panelUserName.add( cbClientName );
		labelUserName.setText( "   Select current client:" );
		btnOK.setText( "OK" );
		btnOK.setToolTipText( "Press this button to select client" );
		btnOK.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					btnOK_actionPerformed( e );
				}
			});
		labelPanelButtonsPad.setPreferredSize( new Dimension( 30, 19 ) );
		btnCancel.setText( "Cancel" );
		btnCancel.setToolTipText( "Cancel" );
		btnCancel.addActionListener(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					btnCancel_actionPerformed( e );
				}
			});
		panelButtons.setPreferredSize( new Dimension( 80, 40 ) );
		panelButtons.setLayout( flowLayoutPanelButtons );
		panelButtons.add( btnOK, null );
		panelButtons.add( labelPanelButtonsPad, null );
		panelButtons.add( btnCancel, null );
		this.getContentPane().setPreferredSize( new Dimension( 280, 150 ) );
		this.getContentPane().setLayout( borderLayoutLoginDilog );
		this.getContentPane().add( panelUserName, BorderLayout.NORTH );
		this.getContentPane().add( panelButtons, BorderLayout.SOUTH );
	}

	private void btnOK_actionPerformed( ActionEvent e )
	{
		// Looks up the client by the combo's selected index, which lines up with clients as built
		// in the constructor.
		client = (Client) clients.get( cbClientName.getSelectedIndex() );
		ok = true;
		// For a modal dialog, hiding it lets the caller's setVisible(true) return.
		setVisible( false );
	}

	private void btnCancel_actionPerformed( ActionEvent e )
	{
		setVisible( false );
	}
	
	public boolean isOK()
	{
		return ok;
	}
	
	public Client getClient()
	{
		return client;
	}
	
}
