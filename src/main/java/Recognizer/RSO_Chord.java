/*
 * Modal options dialog with a single text field, a close-zone value that defaults to 20. jbInit
 * nests the field in pnlCloseZone inside pnlOptions at the top of pnlMain, with the button row at
 * the bottom. Set options sets the package-visible ok flag and hides the dialog, while Cancel only
 * hides it. Because the dialog is modal, whoever shows it can read ok and tfCloseZone once
 * setVisible(true) returns.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class
RSO_Chord
        extends JDialog
{
    // custom variables
    boolean ok = false;

    // graphics variables
    private Border insetBorder = BorderFactory.createLineBorder
                                        (new Color(204, 204, 204), 4);

    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlMain = new JPanel();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();
    JPanel pnlCloseZone = new JPanel();
    JLabel lblCloseZone = new JLabel();
    JTextField tfCloseZone = new JTextField();

    //============================================================ CONSTRUCTOR
    public
    RSO_Chord()
    {
        // Delegates with a null owner, so the dialog is not tied to any frame.
        this(null);
    }

    public
    RSO_Chord(Frame frame)
    {
        // Modal: showing the dialog blocks until a button handler hides it.
        super(frame, "Options", true);
        try
        {
            jbInit();
            pack();

            // pack() has already given the dialog its preferred size before it is passed on for
            // positioning.
            Draw.centerPosition(this, frame);

        }
        catch (Exception ex)
        {
            // A setup exception is only printed, which leaves a dialog that may be partly built.
            ex.printStackTrace();
        }
    }

    void
    jbInit()        throws Exception
    {
        pnlOptions.setBorder(this.insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new
                RSO_Chord_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblCloseZone.setText("Close zone: ");
        tfCloseZone.setText("20");
        // A fixed preferred size keeps the short numeric field at 30 by 19 pixels inside the
        // flow-laid-out pnlCloseZone.
        tfCloseZone.setPreferredSize(new Dimension(30, 19));
        btnCancel.addActionListener(new
                RSO_Chord_btnCancel_actionAdapter(this));
        // pnlMain, not the content pane, carries the BorderLayout, so the options sit NORTH and
        // the buttons SOUTH within pnlMain.
        pnlMain.setLayout(borderLayout1);
        getContentPane().add(pnlMain, null);
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        pnlOptions.add(pnlCloseZone, null);
        pnlCloseZone.add(lblCloseZone, null);
        pnlCloseZone.add(tfCloseZone, null);
        pnlMain.add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
    }


    void
    btnCancel_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }

    void
    btnSetOptions_actionPerformed(ActionEvent e)
    {
        // ok is only ever set to true here, and Cancel does not reset it.
        ok = true;
        this.setVisible(false);
    }
}
