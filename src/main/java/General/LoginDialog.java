package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Login dialog asking for a user name and a password.
 * 
 * 
 */
public class LoginDialog extends JDialog {
	/** User cancels or closes the dialog box */
	public boolean cancel = true;
	/** The user name */
	public String user = "";
	/** The password */
	public String password = "";
	/** The main panel */
	private JPanel panelLoginDialog = new JPanel();
	/** The border layout */
	private BorderLayout borderLayoutLoginDilog = new BorderLayout();
	/** The border for each panel */
	private Border borderBevel = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
	/** The user name panel */
	private JPanel panelUserName = new JPanel();
	/** The password panel */
	private JPanel panelPassword = new JPanel();
	/** The buttons panel */
	private JPanel panelButtons = new JPanel();
	/** The layout of the user name panel */
	private FlowLayout flowLayoutPanelUserName = new FlowLayout();
	/** The layout of the password panel */
	private FlowLayout flowLayoutPanelPassword = new FlowLayout();
	/** The layout of the buttons panel */
	private FlowLayout flowLayoutPanelButtons = new FlowLayout();
	/** User name label for displaying */
	private JLabel labelUserName = new JLabel();
	/** Password label */
	private JLabel labelPassword = new JLabel();
	/** Password field */
	private JPasswordField passwordField = new JPasswordField();
	/** The login button */
	private JButton buttonLogin = new JButton();
	/** Padding between the buttons */
	private JLabel labelPanelButtonsPad = new JLabel();
	/** The cancel button */
	private JButton buttonCancel = new JButton();
	/** Combo box for the user names */
	private JComboBox comboBoxUserName = new JComboBox();

	/**
	 * Simplified constructor for a login dialog box.
	 * 
	 * @param frame
	 *            The parent frame
	 * @param title
	 *            The frame's title
	 * @param modal
	 *            Make the dialog modal
	 */
	public LoginDialog(Frame frame, String title, boolean modal) {
		this(frame, title, modal, null);
	}

	/**
	 * Constructor for a login dialog box.
	 * 
	 * @param frame
	 *            The parent frame
	 * @param title
	 *            The frame's title
	 * @param modal
	 *            Make the dialog modal
	 * @param recentUserList
	 *            A recent list of users used
	 */
	public LoginDialog(Frame frame, String title, boolean modal, String[] recentUserList) {
		super(frame, title, modal);
		// A null or empty list gives an empty combo box, which makes setVisible put focus on the
		// user name.
		if ((recentUserList == null) || (recentUserList.length == 0))
			comboBoxUserName = new JComboBox();
		else
			comboBoxUserName = new JComboBox(recentUserList);
		jbInit();
		pack();
		Draw.centerPosition(this, frame);
	}

	/**
	 * Init or create the dialog objects.
	 */
	private void jbInit() {
		// Editable, so a name not in the recent list can be typed.
		comboBoxUserName.setEditable(true);
		comboBoxUserName.addKeyListener(new LoginDialog_comboBoxUserName_keyAdapter(this));
		panelLoginDialog.setLayout(borderLayoutLoginDilog);
		panelLoginDialog.add(panelUserName, BorderLayout.NORTH);
		panelLoginDialog.add(panelPassword, BorderLayout.CENTER);
		panelLoginDialog.add(panelButtons, BorderLayout.SOUTH);
		panelUserName.setLayout(flowLayoutPanelUserName);
		panelUserName.setBorder(borderBevel);
		panelUserName.add(labelUserName, null);
		panelUserName.add(comboBoxUserName, null);
		labelUserName.setText("       User name:");
		passwordField.setColumns(10);
		panelPassword.setLayout(flowLayoutPanelPassword);
		panelPassword.setBorder(borderBevel);
		panelPassword.add(labelPassword, null);
		panelPassword.add(passwordField, null);
		labelPassword.setText("        Password: ");
		passwordField.setToolTipText("Please enter your password here");
		passwordField.addKeyListener(new LoginDialog_passwordField_keyAdapter(this));
		panelButtons.setLayout(flowLayoutPanelButtons);
		panelButtons.add(buttonLogin, null);
		panelButtons.add(labelPanelButtonsPad, null);
		panelButtons.add(buttonCancel, null);
		buttonLogin.setText("Login");
		buttonLogin.setToolTipText("Press this button to login");
		buttonLogin.addKeyListener(new LoginDialog_buttonLogin_keyAdapter(this));
		buttonLogin.addActionListener(new LoginDialog_buttonLogin_actionAdapter(this));
		buttonCancel.setText("Cancel");
		buttonCancel.setToolTipText("Cancel 'login dialog'");
		buttonCancel.addKeyListener(new LoginDialog_buttonCancel_keyAdapter(this));
		buttonCancel.addActionListener(new LoginDialog_buttonCancel_actionAdapter(this));

		getContentPane().add(panelLoginDialog);
	}

	/**
	 * Sets the dialog's visibility and request focus on either the user name
	 * combo box (if empty) or password field if it is not.
	 * 
	 * @param status
	 *            Show the dialog or hide the dialog?
	 */
	public void setVisible(boolean status) {
		if (status) {
			// Focus goes to the user name when no recent names exist, otherwise straight to the
			// password.
			if (comboBoxUserName.getItemCount() == 0)
				comboBoxUserName.requestFocus();
			else
				passwordField.requestFocus();
		}
		super.setVisible(status);
	}

	/**
	 * Login when the user presses the button
	 */
	void buttonLogin_actionPerformed() {
		buttonLogin_actionPerformed(null);
	}

	/**
	 * Login when the user presses the button
	 */
	void buttonLogin_actionPerformed(ActionEvent e) {
		// The editor text is read so a typed name counts, not only a selected one.
		user = ((String) comboBoxUserName.getEditor().getItem()).trim();
		// An empty name keeps the dialog open and cancel stays true.
		if (user.equals("")) {
			comboBoxUserName.requestFocus();
		} else {
			cancel = false;
			password = new String(passwordField.getPassword()).trim();
			// Clears the field so the password is not left in the widget after the dialog hides.
			passwordField.setText("");
			setVisible(false);
		}
	}

	/**
	 * Close the dialog
	 */
	void buttonCancel_actionPerformed() {
		buttonCancel_actionPerformed(null);
		// Only the key path clears the password field; the button action path does not.
		passwordField.setText("");
	}

	/**
	 * Close the dialog
	 */
	void buttonCancel_actionPerformed(ActionEvent e) {
		cancel = true;
		setVisible(false);
	}

	void buttonLogin_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER)
			buttonLogin_actionPerformed();
		else if (key == KeyEvent.VK_ESCAPE)
			buttonCancel_actionPerformed();
	}

	void buttonCancel_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if ((key == KeyEvent.VK_ENTER) || (key == KeyEvent.VK_ESCAPE))
			buttonCancel_actionPerformed();
	}

	void comboBoxUserName_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER)
			comboBoxUserName.transferFocus();
		else if (key == KeyEvent.VK_ESCAPE)
			buttonCancel_actionPerformed();
	}

	void passwordField_keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER)
			buttonLogin_actionPerformed();
		else if (key == KeyEvent.VK_ESCAPE)
			buttonCancel_actionPerformed();
	}

	/**
	 * Method adds a recent user name to a String array. If the name is already
	 * on the array the method moves it to the front.
	 * 
	 * @param addName
	 *            New user name to be added
	 * @param list
	 *            User names recently used
	 * @param maxNamesLength
	 *            Maximun number of names to cycle through
	 * @return The updated list of names
	 */
	public String[] addUser(String addName, String[] list, int maxNamesLength) {
		int ind = -1;

		// Look for the name in the list
		if (list != null)
			for (int i = 0; i < list.length; i++) {
				// An exact, case sensitive match; a null addName throws here when the list is not
				// empty.
				if (addName.equals(list[i])) {
					ind = i;
					break;
				}
			}
		if (ind >= 0) {
			// Moves the found name to the front and shifts the earlier names down one, modifying
			// the caller's array in place.
			for (int i = ind; i > 0; i--)
				list[i] = list[i - 1];
			list[0] = addName;
			return list;
		}

		// A full list drops its last name to make room, again reusing the caller's array.
		if ((list != null) && (list.length == maxNamesLength)) {
			for (int i = maxNamesLength - 1; i > 0; i--)
				list[i] = list[i - 1];
			list[0] = addName;
			return list;
		}

		// Otherwise a new array one longer is returned, e.g. {"b"} plus "a" gives {"a","b"}.
		int len = (list != null) ? list.length : 0;
		String[] tempList = new String[len + 1];
		for (int i = tempList.length - 1; i > 0; i--)
			tempList[i] = list[i - 1];
		tempList[0] = addName;
		return tempList;
	}
}
