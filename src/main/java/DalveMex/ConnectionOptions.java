/*
 * A modal dialog that edits the database URL, user, password and save-password flag held in a
 * DalveMex_ControlPar. loadFields copies the values into the inputs at construction and on every
 * showing. Set options copies them back through saveFields, while Cancel just hides. Null values
 * show as empty text, and empty text is saved as null. Edits go straight into the controlPar
 * object passed in, so every holder of that object sees them.
 */
package DalveMex;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class ConnectionOptions extends JDialog
{
	
	private DalveMex_ControlPar controlPar;

	private Border insetBorder =
		BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlOptions = new JPanel();
	private JPanel pnlButtons = new JPanel();
	private JButton btnSetOptions = new JButton();
	private JButton btnCancel = new JButton();
	private JLabel lblDatabaseURL = new JLabel();
	private JTextField tfDatabaseURL = new JTextField();
	private GridLayout gridLayout1 = new GridLayout();
	private JLabel lblUser = new JLabel();
	private JTextField tfUser = new JTextField();
	private JLabel lblPassword = new JLabel();
	private JPasswordField pfPassword = new JPasswordField();
	private JCheckBox ckbSavePassword = new JCheckBox();

	/** Constructor with default control parameters */
	public ConnectionOptions()
	{
		// With no owner frame and a new control object, saved values land only in that object.
		this( null, new DalveMex_ControlPar() );
	}

	public ConnectionOptions(Frame frame, DalveMex_ControlPar controlPar)
	{
		super( frame, "Connection options", true );
		this.controlPar = controlPar;
		// The inputs are created where they are declared, so they can be loaded before jbInit lays
		// them out.
		loadFields();
		jbInit();
		pack();
		Draw.centerPosition( this, frame );
	}

	private void jbInit()
	{
		lblDatabaseURL.setText("Database URL:");
		lblUser.setText("User name:");
		lblPassword.setText("Password:");
		ckbSavePassword.setText("Save password");
		// Seven rows in one column, one row for each of the seven components added below, stacked
		// top to bottom.
		gridLayout1.setRows(7);
		gridLayout1.setColumns(1);
		pnlOptions.setLayout(gridLayout1);
		pnlOptions.setBorder(insetBorder);
		pnlOptions.add(lblDatabaseURL);
		pnlOptions.add(tfDatabaseURL);
		pnlOptions.add(lblUser);
		pnlOptions.add(tfUser);
		pnlOptions.add(lblPassword);
		pnlOptions.add(pfPassword);
		pnlOptions.add(ckbSavePassword);
		btnSetOptions.setText("Set options");
		btnSetOptions.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSetOptions_actionPerformed(e);
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		pnlButtons.add(btnSetOptions);
		pnlButtons.add(btnCancel);
		this.getContentPane().setLayout(borderLayout1);
		this.getContentPane().add(pnlOptions, BorderLayout.CENTER);
		this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Reloading on each showing drops edits that were closed with Cancel, because the inputs
		// again reflect controlPar.
		if ( visible )
			loadFields();
		super.setVisible( visible );
	}

	private void loadFields()
	{
	  setTextWithNullConversion( tfDatabaseURL, controlPar.databaseURL );
	  setTextWithNullConversion( tfUser, controlPar.user );
	  // JPasswordField is a JTextField, so the same helper fills it.
	  setTextWithNullConversion( pfPassword, controlPar.password );
	  ckbSavePassword.setSelected( controlPar.getSavePasswordEnabled() );
	}

	/**
	 * Null becomes "", the reverse of getTextWithNullConversion, so an unset value survives a load
	 * and save round trip as null.
	 */
	private void setTextWithNullConversion(JTextField tf, String str)
	{
		if ( str == null )
			tf.setText( "" );
		else tf.setText( str );
	}

	private String getTextWithNullConversion(JTextField tf)
	{
		String str = tf.getText();
		// Only exactly empty text becomes null, so text that is only spaces is saved as it stands.
		if ( str.equals( "" ) )
			str = null;
		return str;
	}

	private void saveFields()
	{
		controlPar.databaseURL = getTextWithNullConversion( tfDatabaseURL );
		controlPar.user = getTextWithNullConversion( tfUser );
		controlPar.password = getTextWithNullConversion( pfPassword );
		controlPar.setSavePasswordEnabled( ckbSavePassword.isSelected() );
	}

	private void btnCancel_actionPerformed(ActionEvent e)
	{
		setVisible( false );
	}

	private void btnSetOptions_actionPerformed(ActionEvent e)
	{
		// Saving comes before hiding, so the values are already in controlPar when a modal caller
		// resumes.
		saveFields();
		setVisible( false );
	}
	
}
