/*
 * Modal options dialog that collects two percentage settings as text: a percentage to suppress and
 * a minimum signal presence percentage. The constructor builds the widgets in jbInit, sizes the
 * dialog and hands it to Draw.centerPosition. The two buttons reach the handlers at the bottom
 * through the separate adapter classes. Set options sets the package-visible ok flag to true and
 * hides the dialog, while Cancel only hides it. Because the dialog is modal, setVisible(true)
 * blocks until a button hides it, after which ok and the text fields can be read.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class
RSO_CfarDetector
        extends JDialog
{
    // custom variables
    boolean ok = false;



    // graphics variables
    private Border emptyBorder = BorderFactory.createEmptyBorder(5,2,5,2);
    private Border insetBorder = BorderFactory.createLineBorder
            (new Color(204, 204, 204), 4);
    private Border lineBorder = BorderFactory.createLineBorder(Color.black, 1);

    private BorderLayout borderLayout1 = new BorderLayout();
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();
    JLabel lblPercentageToSuppress = new JLabel();
    JTextField txtPercentageToSuppress = new JTextField();
    JLabel lblMinimumSignalPresence = new JLabel();
    JTextField txtMinimumSignalPresence = new JTextField();

    //============================================================ CONSTRUCTOR
    public
    RSO_CfarDetector()
    {
        // A null owner gives an ownerless modal dialog, and the null is also what
        // Draw.centerPosition receives.
        this(null);
    }

    public
    RSO_CfarDetector(Frame frame)
    {
        // The third argument makes the dialog modal, so showing it blocks the caller until one of
        // the buttons hides it.
        super(frame, "Options", true);
        try
        {
            jbInit();
            // pack() gives the dialog its preferred size before Draw.centerPosition is called.
            pack();

            Draw.centerPosition(this, frame);

        }
        catch (Exception ex)
        {
            // Any failure during setup is only printed, so the object is still constructed,
            // possibly without its full layout, size or position.
            ex.printStackTrace();
        }
    }

    void
    jbInit()        throws Exception
    {
        getContentPane().setLayout( borderLayout1 );

        // setup options panel
        pnlOptions.setLayout(gridLayout1);
        pnlOptions.setBorder(this.insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new
                RSO_CfarDetector_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        lblPercentageToSuppress.setText("Percentage to supress");
        // These defaults, 95 and 40, are plain text, and nothing in this class parses or
        // range-checks them.
        txtPercentageToSuppress.setText("95");
        lblMinimumSignalPresence.setText("Minimum signal presense percentage");
        txtMinimumSignalPresence.setText("40");
        // With the row count nonzero, GridLayout derives the columns from the component count: 4
        // components over 7 rows gives (4 + 7 - 1) / 7 = 1 column, so label and field stack
        // vertically.
        gridLayout1.setRows(7);
        gridLayout1.setColumns(2);
        btnCancel.addActionListener(new
                RSO_CfarDetector_btnCancel_actionAdapter(this));
        getContentPane().add(pnlOptions, BorderLayout.NORTH);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnSetOptions, null);
        pnlButtons.add(btnCancel, null);
        pnlOptions.add(lblPercentageToSuppress, null);
        pnlOptions.add(txtPercentageToSuppress, null);
        pnlOptions.add(lblMinimumSignalPresence, null);
        pnlOptions.add(txtMinimumSignalPresence, null);
    }


    void
    btnCancel_actionPerformed(ActionEvent e)
    {
        this.setVisible(false);
    }

    void
    btnSetOptions_actionPerformed(ActionEvent e)
    {
        // ok is only ever set to true here, and Cancel leaves it as it was, so once it is true it
        // stays true for the life of this instance.
        ok = true;
        this.setVisible(false);
    }
}
