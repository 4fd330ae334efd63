/*
 * Modal options dialog with two trace settings as text: a minimal trace length (default 8) and an
 * allowed gaps percentage (default 90). Both fields sit on one row in pnlTraceQuality1 inside
 * pnlOptions, above the button row in pnlMain. Set options sets the package-visible ok flag and
 * hides the dialog, while Cancel only hides it. Once modal setVisible(true) returns, ok and both
 * fields can be read.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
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
RSO_CollectTraces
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
    JPanel pnlTraceQuality1 = new JPanel();
    JLabel lblSegmentConnectionThreshold = new JLabel();
    JTextField tfMinTraceLength = new JTextField();
    JTextField tfMaxTraceGapsPercent = new JTextField();
    JLabel lblAngleDistLambda = new JLabel();

    //============================================================ CONSTRUCTOR
    public
    RSO_CollectTraces()
    {
        // Delegates with a null owner frame.
        this(null);
    }

    public
    RSO_CollectTraces(Frame frame)
    {
        // Modal: the caller blocks until a button hides the dialog.
        super(frame, "Options", true);
        try
        {
            jbInit();
            pack();

            Draw.centerPosition(this, frame);

        }
        catch (Exception ex)
        {
            // Setup failures are only printed, so construction still completes.
            ex.printStackTrace();
        }
    }

    void
    jbInit()        throws Exception
    {
        pnlOptions.setBorder(this.insetBorder);
        btnSetOptions.setText("Set options");
        btnSetOptions.addActionListener(new
                RSO_CollectTraces_btnSetOptions_actionAdapter(this));
        btnCancel.setText("Cancel");
        // lblSegmentConnectionThreshold is the caption for tfMinTraceLength, and
        // lblAngleDistLambda is the caption for tfMaxTraceGapsPercent.
        lblSegmentConnectionThreshold.setText("Minimal length of Trace: ");
        tfMinTraceLength.setText("8");
        // setColumns(4) sets each field's preferred width to about four characters, since the flow
        // layout in pnlTraceQuality1 uses preferred sizes.
        tfMinTraceLength.setColumns(4);
        tfMaxTraceGapsPercent.setText("90");
        tfMaxTraceGapsPercent.setColumns(4);
        lblAngleDistLambda.setText("   Gaps enabled (%): ");
        btnCancel.addActionListener(new
                RSO_CollectTraces_btnCancel_actionAdapter(this));
        pnlMain.setLayout(borderLayout1);
        getContentPane().add(pnlMain, null);
        pnlMain.add(pnlOptions, BorderLayout.NORTH);
        // Caption then field, twice, gives the single row: length label, length field, gaps label,
        // gaps field.
        pnlOptions.add(pnlTraceQuality1, null);
        pnlTraceQuality1.add(lblSegmentConnectionThreshold, null);
        pnlTraceQuality1.add(tfMinTraceLength, null);
        pnlTraceQuality1.add(lblAngleDistLambda, null);
        pnlTraceQuality1.add(tfMaxTraceGapsPercent, null);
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
        // ok is only set to true here, and Cancel never clears it.
        ok = true;
        this.setVisible(false);
    }
}
