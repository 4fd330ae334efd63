/*
 * Modal "Options" dialog that collects morphological filter settings as raw text: erosion and
 * dilation sizes (each defaulting to 3) and a median percentile (default 25%). It also holds a
 * median size field whose text drives an aperture label. The constructor builds the layout in
 * jbInit, packs it, positions it with Draw.centerPosition and puts focus on the erosion field. Set
 * options, Enter in a size field, or Enter, Return or Space typed on that button set ok to true
 * and hide the dialog. Cancel, the same keys on Cancel, or Escape typed on the dialog hide it and
 * leave ok unchanged; small adapter classes route these events back here.
 */
package Recognizer;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class RSO_BkgRemover_ColumnarMorphFilter extends JDialog
{
    /**
     * Result flag for the caller to read once the modal dialog is hidden. Only
     * btnSetOptions_actionPerformed sets it, and nothing here sets it back to false, so Cancel
     * leaves whatever value it already had.
     */
    boolean ok = false;

    /**
     * Light grey line, 4 pixels wide, drawn around the options grid in jbInit.
     */
    private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlMain = new JPanel();

    private JPanel pnlOptions = new JPanel();

    private JPanel pnlButtons = new JPanel();
    private JButton btnSetOptions = new JButton();
    private JButton btnCancel = new JButton();

    JLabel lblMedianFilter = new JLabel();
    JLabel lblAperture = new JLabel();
    JLabel lblErosion = new JLabel();
    JLabel lblDilation = new JLabel();

    /**
     * The size fields start as "3" and are never parsed here, so whoever reads them must convert
     * and check the text.
     */
    JTextField tfErosionFilterSize = new JTextField();
    JTextField tfDilationFilterSize = new JTextField();
    JTextField tfMedianFilterSize = new JTextField();

  JPanel jPanel1 = new JPanel();
  FlowLayout pnl2FlowLayout = new FlowLayout(FlowLayout.LEFT);
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  FlowLayout pnl4FlowLayout = new FlowLayout(FlowLayout.LEFT);
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JLabel jLabel1 = new JLabel();
  /**
   * The percentile starts as "25", with a "%" label beside it; like the sizes, it stays unparsed
   * text.
   */
  JTextField tfMedianPercentile = new JTextField();
  JLabel jLabel2 = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  /**
   * jbInit sets this to 4 rows by 2 columns. With a non-zero row count, GridLayout works out the
   * columns from the component count and fills the cells row by row.
   */
  GridLayout gridLayout1 = new GridLayout();

  /**
   * Passes a null owner frame to the main constructor.
   */
  public RSO_BkgRemover_ColumnarMorphFilter()
    {
        this(null);
    }

    public RSO_BkgRemover_ColumnarMorphFilter(Frame frame)
  {
      // The third argument makes the dialog modal, so showing it blocks the caller until a handler
      // hides it.
      super(frame, "Options", true);
      try
      {
          jbInit();
          pack();
          Draw.centerPosition(this, frame);
          requestFocus();
      }
      catch (Exception ex)
      {
          ex.printStackTrace();
      }

  }

  public void requestFocus()
    {
        // Focus is requested for the dialog first and for the erosion field last, so typing starts
        // in the erosion field.
        super.requestFocus();
        tfErosionFilterSize.requestFocus();
    }

  void jbInit() throws Exception
  {
    // This dialog-level key listener sends typed characters to keyTyped, which handles Escape.
    this.addKeyListener(new RSO_BkgRemover_ColumnarMorphFilter_keyAdapter(this));
    btnSetOptions.setText("Set options");
    btnSetOptions.addActionListener(new RSO_BkgRemover_ColumnarMorphFilter_btnSetOptions_actionAdapter(this));
    // The key listeners make Enter, Return or Space typed on a focused button act like a click.
    btnSetOptions.addKeyListener(new RSO_BkgRemover_ColumnarMorphFilter_btnSetOptions_keyAdapter(this));
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new RSO_BkgRemover_ColumnarMorphFilter_btnCancel_actionAdapter(this));
    btnCancel.addKeyListener(new RSO_BkgRemover_ColumnarMorphFilter_btnCancel_keyAdapter(this));

    lblErosion.setText("Erosion filter size");
    tfErosionFilterSize.setColumns(3);
    tfErosionFilterSize.setText("3");
    tfErosionFilterSize.setHorizontalAlignment(SwingConstants.RIGHT);
    // Leaving the field refreshes the aperture label; pressing Enter in it also confirms the
    // dialog.
    tfErosionFilterSize.addFocusListener(new FocusAdapter()
    {
        public void focusLost(FocusEvent e)
      {
        tfErosionFilterSize_focusLost(e);
      }
    });
    tfErosionFilterSize.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfErosionFilterSize_actionPerformed(e);
      }
    });

    lblDilation.setText("Dilation filter size");
    tfDilationFilterSize.setColumns(3);
    tfDilationFilterSize.setText("3");
    tfDilationFilterSize.setHorizontalAlignment(SwingConstants.RIGHT);
    tfDilationFilterSize.addFocusListener(new FocusAdapter()
    {
        public void focusLost(FocusEvent e)
      {
        tfDilationFilterSize_focusLost(e);
      }
    });
    tfDilationFilterSize.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfDilationFilterSize_actionPerformed(e);
      }
    });

    lblMedianFilter.setText("Median filter size");
    tfMedianFilterSize.setColumns(3);
    tfMedianFilterSize.setText("3");
    tfMedianFilterSize.setHorizontalAlignment(SwingConstants.RIGHT);
    tfMedianFilterSize.addFocusListener(new FocusAdapter()
    {
        public void focusLost(FocusEvent e)
      {
        tfMedianFilterSize_focusLost(e);
      }
    });
    tfMedianFilterSize.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tfMedianFilterSize_actionPerformed(e);
      }
    });

    // Matches the median size default of "3"; updateLabels keeps it in step after that.
    lblAperture.setText("x 3");
    jLabel1.setText("Percentile");
    tfMedianPercentile.setPreferredSize(new Dimension(35, 20));
    tfMedianPercentile.setText("25");
    jLabel2.setText("%");
    jPanel5.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    jPanel2.setLayout(pnl2FlowLayout);
    jPanel4.setLayout(pnl4FlowLayout);
    gridLayout1.setColumns(2);
    gridLayout1.setRows(4);
    pnlOptions.setLayout(gridLayout1);
    pnlOptions.setBorder(insetBorder);
    // Add order matters because the grid fills row by row, two cells per row. Each label panel
    // must come just before its field panel, so erosion, dilation and percentile each sit as a
    // label/field pair.
    pnlOptions.add(jPanel1, null);
    jPanel1.add(lblErosion, null);
    pnlOptions.add(jPanel2, null);
    jPanel2.add(tfErosionFilterSize, null);
    pnlOptions.add(jPanel3, null);
    jPanel3.add(lblDilation, null);
    pnlOptions.add(jPanel4, null);
    jPanel4.add(tfDilationFilterSize, null);
    jPanel6.add(jLabel1);
    pnlOptions.add(jPanel6);
    jPanel5.add(tfMedianPercentile);
    jPanel5.add(jLabel2);
    pnlOptions.add(jPanel5);

    pnlButtons.add(btnSetOptions, null);
    pnlButtons.add(btnCancel, null);

    pnlMain.setLayout(borderLayout1);
    pnlMain.add(pnlOptions, BorderLayout.CENTER);
    pnlMain.add(pnlButtons, BorderLayout.SOUTH);

    this.getContentPane().add(pnlMain, null);
  }

  /**
   * Builds the label from the median size text exactly as typed, without parsing: "5" gives "x 5"
   * and an empty field gives "x ". Every focusLost handler calls this, but only the median field's
   * text changes the result.
   */
  public void updateLabels()
    {
        lblAperture.setText("x " + tfMedianFilterSize.getText());
    }

    /**
     * Replaces the text and selects all of it, so the next keystroke overwrites the value. For
     * "15" the caret goes to 2, then moveCaretPosition(0) extends the selection over 0..2. text
     * must not be null, because its length is read.
     */
    public void setText(JTextField tf, String text)
    {
        tf.setText(text);
        tf.setCaretPosition(text.length());
        tf.moveCaretPosition(0);
    }

    void tfErosionFilterSize_focusLost(FocusEvent e)
    {
        updateLabels();
    }

    /**
     * Refreshes the label first so it shows the final text, then confirms just as the Set options
     * button does; neither handler reads the null event.
     */
    void tfErosionFilterSize_actionPerformed(ActionEvent e)
  {
        tfErosionFilterSize_focusLost(null);
    btnSetOptions_actionPerformed(null);
  }

  void tfMedianFilterSize_focusLost(FocusEvent e)
    {
        updateLabels();
    }

    void tfMedianFilterSize_actionPerformed(ActionEvent e)
  {
        tfMedianFilterSize_focusLost(null);
    btnSetOptions_actionPerformed(null);
  }
    void tfDilationFilterSize_focusLost(FocusEvent e)
    {
        updateLabels();
    }

    void tfDilationFilterSize_actionPerformed(ActionEvent e)
  {
        tfDilationFilterSize_focusLost(null);
    btnSetOptions_actionPerformed(null);
  }


  /**
   * Marks the dialog as confirmed and hides it, which ends the modal wait. The text fields keep
   * their values for the caller to read.
   */
  void btnSetOptions_actionPerformed(ActionEvent e)
  {
    ok = true;
    setVisible(false);
  }

  void btnSetOptions_keyTyped(KeyEvent e)
  {
    // Only Enter, Return or Space counts as a click; any other typed character is ignored.
    if(e.getKeyChar() == '\n' || e.getKeyChar() == '\r' || e.getKeyChar() == ' ')
    {
      btnSetOptions_actionPerformed(null);
    }
  }

  /**
   * Hides the dialog without touching ok, so a fresh dialog that is cancelled reports false.
   */
  void btnCancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }

  void btnCancel_keyTyped(KeyEvent e)
  {
    if(e.getKeyChar() == '\n' || e.getKeyChar() == '\r' || e.getKeyChar() == ' ')
    {
      btnCancel_actionPerformed(null);
    }
  }

  void keyTyped(KeyEvent e)
  {
    // The typed Escape character has the same code as KeyEvent.VK_ESCAPE, so this comparison
    // detects Escape and cancels the dialog.
    if(e.getKeyChar() == KeyEvent.VK_ESCAPE)
      btnCancel_actionPerformed(null);
  }

}
