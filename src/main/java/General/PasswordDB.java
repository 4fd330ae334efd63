/*
 * Login dialog that shows a read-only database URL and fields for user name and password. OK
 * stores the trimmed entries; Cancel, or Escape in any field or button, sets both to null. Callers
 * read getUser and getPassword after the dialog is hidden, and a null user means the user
 * cancelled. Showing the dialog again clears the earlier result. Enter in a text field moves focus
 * to the next component, Enter on OK accepts, and Enter on Cancel cancels.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PasswordDB extends JDialog
{
    //------------------------------ SESSION PROPERTIES (INTERFACE FIELDS) -------------------------
    private String user;
    /**
     * Both stay null until OK is pressed, which lets callers tell a cancel apart from empty input.
     */
    private String password;
    //----------------------------------- FORM OBJECTS --------------------------------------------
    private JPanel           pnlFields      = new JPanel();
    private JPanel           pnlButtons     = new JPanel();
    private BorderLayout     borderLayout   = new BorderLayout(10, 10);
    private GridLayout       gridLayout     = new GridLayout(6, 1);
    private JLabel           lblDatabaseURL = new JLabel();
    private JTextField       tfDatabaseURL  = new JTextField();
    private JLabel           lblUserName    = new JLabel();
    private JTextField       tfUserName     = new JTextField();
    private JLabel           lblPassword    = new JLabel();
    private JPasswordField   pfPassword     = new JPasswordField();
    private JButton          btnOK          = new JButton();
    private JLabel           lblPadBetweenButtons = new JLabel();
    private JButton          btnCancel      = new JButton();
    //==================================================================================================================

    public PasswordDB(String databaseURL, String userName)
    {
        // Has no owner dialog.
        super((Dialog)null, "Login window");

        user = null;
        password = null;

        setDatabaseURL(databaseURL);
        setUserName(userName);

        guiInit();
        pack();
        Draw.centerPosition(this);
        // Focus starts in the user name field, which may already hold the name passed in.
        tfUserName.requestFocus();
    }

    //------------------------------------------------------------------------------------------------------------------

    private void guiInit()
    {
        lblDatabaseURL.setText(" Database URL:");
        tfDatabaseURL.setEditable(false);
        // The URL is for display only; it can't be edited and doesn't take focus when clicked.
        tfDatabaseURL.setRequestFocusEnabled(false);
        lblUserName.setText(" User name:");
        tfUserName.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e) { tfUserName_keyPressed(e); }
        });
        lblPassword.setText(" Enter password:");
        pfPassword.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e) { pfPassword_keyPressed(e); }
        });

        pnlFields.setLayout(gridLayout);
        pnlFields.add(lblDatabaseURL);
        pnlFields.add(tfDatabaseURL);
        pnlFields.add(lblUserName);
        pnlFields.add(tfUserName);
        pnlFields.add(lblPassword);
        pnlFields.add(pfPassword);

        btnOK.setText("OK");
        btnOK.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e) { btnOK_keyPressed(e); }
        });
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { btnOK_actionPerformed(e); }
        });

        // A label of spaces acts as a spacer between the two buttons.
        lblPadBetweenButtons.setText("              ");
        btnCancel.setText("Cancel");
        btnCancel.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e) { btnCancel_keyPressed(e); }
        });
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { btnCancel_actionPerformed(e); }
        });

        pnlButtons.add(btnOK);
        pnlButtons.add(lblPadBetweenButtons);
        pnlButtons.add(btnCancel);

        // The layout and both panels are placed directly on the root pane rather than the content
        // pane.
        getRootPane().setLayout(borderLayout);
        getRootPane().setBorder(new EmptyBorder(15, 15, 15, 15));
        getRootPane().add(pnlFields, BorderLayout.NORTH);
        getRootPane().add(pnlButtons, BorderLayout.CENTER);
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Clears the last result each time the dialog is shown, so a value from an earlier
            // showing is never returned.
            user = null;
            password = null;
        }
        super.setVisible(visible);
    }

    private void setDatabaseURL(String databaseURL)
    {
        tfDatabaseURL.setText(databaseURL);
    }

    private void setUserName(String userName)
    {
        // A null name leaves the field empty.
        if (userName != null)
            tfUserName.setText(userName);
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    //------------------------------------------------------------------------------------------------------------------

    private void btnOK_actionPerformed(ActionEvent e)
    {
        user     = tfUserName.getText().trim();
        // The password is converted to a String and trimmed, so leading or trailing spaces are
        // never part of it.
        password = new String(pfPassword.getPassword()).trim();
        // Hiding ends the session; the values stay readable until the dialog is shown again.
        setVisible(false);
    }

    private void btnCancel_actionPerformed(ActionEvent e)
    {
        user     = null;
        password = null;
        setVisible(false);
    }

    private void btnOK_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();

        // Enter on the focused OK button accepts the entries, and Escape cancels.
        if (key == KeyEvent.VK_ENTER)
            btnOK_actionPerformed(null);
        else
            if (key == KeyEvent.VK_ESCAPE)
                btnCancel_actionPerformed(null);
    }

    private void btnCancel_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();

        if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE)
            btnCancel_actionPerformed(null);
    }

    private void tfUserName_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();

        if (key == KeyEvent.VK_ENTER)
            tfUserName.transferFocus();
        else
            if (key == KeyEvent.VK_ESCAPE)
                btnCancel_actionPerformed(null);
    }

    private void pfPassword_keyPressed(KeyEvent e)
    {
        int key = e.getKeyCode();

        if (key == KeyEvent.VK_ENTER)
            pfPassword.transferFocus();
        else
            if (key == KeyEvent.VK_ESCAPE)
                btnCancel_actionPerformed(null);
    }
}
