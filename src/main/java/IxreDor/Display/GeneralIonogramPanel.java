/*
 * Builds the shared ionogram view: a control strip on top and an editable ionogram image below,
 * with threshold, zoom, colour-scheme and (when enabled) polarization controls wired to the image.
 * Every control handler follows the same pattern: it updates the panel's own state first, and
 * touches or repaints the image only when sl, sl.II and sl.II.good all pass. When that check
 * fails, the choice is only remembered. The constructor loads the threshold and print-colour
 * choice from the persistent options, and the threshold and colour handlers write changes back
 * there. Zoom bounds live in MHz and km, and the text-field handlers clamp them.
 */
package IxreDor.Display;

import CyvaVo.SourcesList;

import General.AbstractStation;
import General.EventEnabledPanel;
import General.FC;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.Util;

import PeltaTo.IonogramImage;
import PeltaTo.IonogramImageEditable;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class GeneralIonogramPanel<S extends AbstractStation> extends EventEnabledPanel
{
	private final static boolean POLARIZATION_ENABLED = Const.getPolarizationEnabled();
	/**
	 * Frequencies and heights are held and typed in these units; the kHz and km constants below
	 * are converted into them.
	 */
	private final static Units FREQ_PRESENTATION_UNITS = U_MHz.get();
	private final static Units DIST_PRESENTATION_UNITS = U_km.get();
	private static double MIN_FREQUENCY=Const.getMinFreq(FREQ_PRESENTATION_UNITS);
	private static double MAX_FREQUENCY=Const.getMaxFreq(FREQ_PRESENTATION_UNITS);
	/**
	 * Lower clamp for the start height only. The end height is clamped only against MAX_HEIGHT.
	 */
	private static double MIN_HEIGHT=-100;
	private static double MAX_HEIGHT=Const.getMaxDistance(DIST_PRESENTATION_UNITS);
	protected final static boolean debug=false;
	
	protected Frame frame;
	protected IxreDor_ControlPar<S> cp;
	protected ClnIxreDor_ControlPar<S> clnCP;
	protected GenPersistentStateOptions persistentOptions;
	protected GeneralReceptionDataGroup data=null;
	protected UniPreface preface;
	protected AbstractStation station;
	protected SourcesList sl=null;	
	protected IonogramImageEditable image;
	/**
	 * Overwritten in the constructor from the persistent options before guiInit reads it.
	 */
	protected int threshold=1;	
	private BorderLayout borderLayout = new BorderLayout();
	private GridLayout gridLayoutUpperPanel=new GridLayout();
	private JPanel upperPanel=new JPanel();
	private JPanel upper1Panel=new JPanel();
	/**
	 * Only added to the layout when POLARIZATION_ENABLED is true, so anything a subclass puts here
	 * is shown only in that layout.
	 */
	protected JPanel upper2Panel=new JPanel();	
	private JLabel lblFreq = new JLabel();
	private JTextField tfStartFreq=new JTextField();
	private JTextField tfEndFreq=new JTextField();
	private JLabel lblHeight = new JLabel();
	private JTextField tfStartHeight=new JTextField();
	private JTextField tfEndHeight=new JTextField();
	protected JCheckBox ckbUseZoom = new JCheckBox();
	private JLabel lblThreshold = new JLabel();
	private JTextField tfThreshold=new JTextField();
	/**
	 * These four polarization widgets stay null unless POLARIZATION_ENABLED is true, so every use
	 * of them must sit behind that flag.
	 */
	private JLabel lblPol;
	private JRadioButton rbBothlPolarization;
	private JRadioButton rbOPolarization;
	private JRadioButton rbXPolarization;
	private JCheckBox ckbPrintingColor=new JCheckBox();
	
	/**
	 * Stored in presentation units, so a representative value of 1000 kHz would be held as 1.0
	 * here.
	 */
	private double zoomStartFreq=U_kHz.get().qy(Const.getRepresentativeZoomMinFreq_kHz()).get(FREQ_PRESENTATION_UNITS);
	private double zoomEndFreq=U_kHz.get().qy(Const.getRepresentativeZoomMaxFreq_kHz()).get(FREQ_PRESENTATION_UNITS);
	private double zoomStartHeight=U_km.get().qy(Const.getRepresentativeZoomMinRange_km()).get(DIST_PRESENTATION_UNITS);
	private double zoomEndHeight=U_km.get().qy(Const.getRepresentativeZoomMaxRange_km()).get(DIST_PRESENTATION_UNITS);
	
	
	public GeneralIonogramPanel(IxreDor_ControlPar<S> cp)
	{
		this.cp=cp;
		clnCP=cp.getClnCP();
		persistentOptions=clnCP.getPersistentStateOptions();
		image=new IonogramImageEditable(null);
		image.setupMainProgramNameVersion(Const.getApplicationName()+" "+Const.getApplicationVersion());
		// Must come before guiInit, which writes this value into the threshold field.
		threshold=persistentOptions.getIonoImageThreshold_dB();
		guiInit();
		ckbPrintingColor.setSelected(persistentOptions.getIonoImagePrintingColorEnabled());
		// Must follow guiInit, since the radio buttons it selects are created there when
		// polarization is enabled.
		setBothPolarizationsFilter();
		// Overridable call from the superclass constructor, so a subclass override runs before
		// that subclass's own field initializers.
		setEnablingsButtons(false);
		
		if (ckbUseZoom.isSelected()) zoom();
		ckbPrintingColor_actionPerformed(null);
	}
	
	public void setParentFrame(Frame frame)
	{
		this.frame=frame;
	}
	
	protected void guiInit()
	{
		image.addMouseMotionListener(
		new MouseMotionAdapter()
			{
				public void mouseMoved(MouseEvent e)
				{
					image_mouseMoved(e);
				}
			});		
			
		lblThreshold.setText("Threshold above MPA in steps");
		tfThreshold.setColumns(2);
		tfThreshold.setText(""+threshold);
		tfThreshold.setToolTipText("hot input: just type any number 0-9 or Alt-1 - Alt-9");
		tfThreshold.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				tfThreshold_focusLost(e);
			}
		});
		tfThreshold.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tfThreshold_actionPerformed(e);
			}
		});		

		// The polarization widgets are created and wired only in this branch.
		if (POLARIZATION_ENABLED)
		{
			lblPol=new JLabel();
			rbBothlPolarization = new JRadioButton();
			rbOPolarization=new JRadioButton();
			rbXPolarization=new JRadioButton();
			lblPol.setText("   Polarization");
			rbBothlPolarization.setText("ALL ");
			rbBothlPolarization.setToolTipText("Select to show both Ordinary and Extraordinary polarizations");
			rbBothlPolarization.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					rbAllPolarization_actionPerformed(e);
				}
			});
			rbOPolarization.setText("O ");//ORDINARY
			rbOPolarization.setToolTipText("Select to show only Ordinary polarization");
			rbOPolarization.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					rbOPolarization_actionPerformed(actionEvent);
				}
			});
			rbXPolarization.setText("X ");//EXTRAORDINARY
			rbXPolarization.setToolTipText("Select to show only Extraordinary polarization");
			rbXPolarization.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					rbXPolarization_actionPerformed(actionEvent);
				}
			});
		}
		
		ckbPrintingColor.setText("printing color scheme ");
		ckbPrintingColor.setToolTipText("Check to use white background, good for printing purpose");
		ckbPrintingColor.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ckbPrintingColor_actionPerformed(e);
			}
		});
		
		lblFreq.setText("Freq "+FREQ_PRESENTATION_UNITS.getNameSq()+":");
		tfStartFreq.setPreferredSize(new Dimension(40,19));
		tfStartFreq.setText(FC.doubleToString(zoomStartFreq,1));
		tfStartFreq.setToolTipText("Start frequency for zooming");
		tfStartFreq.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				tfStartFreq_focusLost(e);
			}
		});
		tfStartFreq.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tfStartFreq_actionPerformed(e);
			}
		});
		tfEndFreq.setPreferredSize(new Dimension(40,19));
		tfEndFreq.setText(FC.doubleToString(zoomEndFreq,1));
		tfEndFreq.setToolTipText("End frequency for zooming");
		tfEndFreq.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				tfEndFreq_focusLost(e);
			}
		});
		tfEndFreq.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tfEndFreq_actionPerformed(e);
			}
		});

		lblHeight.setText("Height "+DIST_PRESENTATION_UNITS.getNameSq());
		tfStartHeight.setPreferredSize(new Dimension(55,19));
		tfStartHeight.setText(FC.doubleToString(zoomStartHeight,0));
		tfStartHeight.setToolTipText("Start height/range for zooming");
		tfStartHeight.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				tfStartHeight_focusLost(e);
			}
		});
		tfStartHeight.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tfStartHeight_actionPerformed(e);
			}
		});
		tfEndHeight.setPreferredSize(new Dimension(55,19));
		tfEndHeight.setText(FC.doubleToString(zoomEndHeight,0));
		tfEndHeight.setToolTipText("End height/range for zooming");
		tfEndHeight.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tfEndHeight_actionPerformed(e);
			}
		});
		tfEndHeight.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				tfEndHeight_focusLost(e);
			}
		});
		ckbUseZoom.setText("Use zoom ");
		ckbUseZoom.setToolTipText("Check to zoom, hot key Ctrl-Z");
		ckbUseZoom.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ckbUseZoom_actionPerformed(e);
			}
		});
		
		// With polarization, the controls are split over two grid rows; otherwise everything goes
		// into upperPanel's single default flow.
		if (POLARIZATION_ENABLED)
		{
			upper1Panel.add(lblThreshold);
			upper1Panel.add(tfThreshold);
			upper1Panel.add(lblPol);
			upper1Panel.add(rbBothlPolarization);
			upper1Panel.add(rbOPolarization);
			upper1Panel.add(rbXPolarization);
			upper1Panel.add(ckbPrintingColor);
			
			upper2Panel.add(lblFreq);
			upper2Panel.add(tfStartFreq);
			upper2Panel.add(tfEndFreq);
			upper2Panel.add(lblHeight);
			upper2Panel.add(tfStartHeight);
			upper2Panel.add(tfEndHeight);
			upper2Panel.add(ckbUseZoom);
			gridLayoutUpperPanel.setRows(2);
			upperPanel.setLayout(gridLayoutUpperPanel);
			
			upperPanel.add(upper1Panel);
			upperPanel.add(upper2Panel);
		}
		else
		{
			upperPanel.add(lblThreshold);
			upperPanel.add(tfThreshold);
			upperPanel.add(lblFreq);
			upperPanel.add(tfStartFreq);
			upperPanel.add(tfEndFreq);
			upperPanel.add(lblHeight);
			upperPanel.add(tfStartHeight);
			upperPanel.add(tfEndHeight);
			upperPanel.add(ckbUseZoom);
			upperPanel.add(ckbPrintingColor);
		}

		setLayout(borderLayout);
		add(upperPanel, BorderLayout.NORTH);
		add(image, BorderLayout.CENTER);
		image.setDisplayQuality(Util.getQualityRendering());
		// Keeps the image's rendering quality in step with the global setting and repaints on each
		// change.
		Util.addQualityRenderingListener(
		new QualityRenderingListener()
		{
			public void stateChanged(QualityRenderingEvent e)
			{
				image.setDisplayQuality(e.getState());
				image.repaint();
			}			
		}
		);
	}
	
	public IonogramImage getImage() { return image; }
	
	//KeyListener implementation
	public void keyTyped(KeyEvent e) {
		char c=e.getKeyChar();
		if ((c>='0')&&(c<='9')) {
			int mods=e.getModifiers();
			if ((mods&Event.ALT_MASK)==0) {
				tfThreshold.setText(""+c);
			}
			else {
				tfThreshold.setText("-"+c);
			}
			tfThreshold_actionPerformed(null);
			e.consume();
			return;
		}
	}

	/**
	 * Ctrl-Z toggles the zoom checkbox. Its handler is then called by hand, because setSelected
	 * does not fire action listeners.
	 */
	public void keyPressed(KeyEvent e) {
		int c=e.getKeyCode();
		switch(c) {
			case KeyEvent.VK_Z:
				int mods=e.getModifiers();
				if ((mods&Event.CTRL_MASK)!=0) {
					ckbUseZoom.setSelected(!ckbUseZoom.isSelected());
					ckbUseZoom_actionPerformed(null);
					e.consume();
				}
		}
	}

	public void keyReleased(KeyEvent e) {
	}
	//end of KeyListener implementation
	
	protected void setEnablingsButtons(boolean flag)	{}
	
	protected void zoom()
	{
		// Without usable data the range is only stored in the image; with data it is applied and
		// painted at once.
		if (sl==null || sl.II==null || !sl.II.good)
			image.setZoom(zoomStartFreq,zoomEndFreq,zoomStartHeight,zoomEndHeight);
		else
			image.setZoomAndPaint(zoomStartFreq,zoomEndFreq,zoomStartHeight,zoomEndHeight);
	}
	
	private void ckbUseZoom_actionPerformed(ActionEvent e)
	{
		if (ckbUseZoom.isSelected()) zoom();
		else
		{
			// When unchecked without usable data, the image is left as it is rather than reset to
			// original size.
			if (sl==null || sl.II==null || !sl.II.good) return;
			image.setupOriginalSizeAndPaint();
		}
	}

	private void tfStartFreq_actionPerformed(ActionEvent e)
	{
		// Enter reuses the focus-lost parse and clamp, then applies the zoom if it is active.
		// Merely leaving the field updates the value without re-zooming.
		tfStartFreq_focusLost(null);
		if (ckbUseZoom.isSelected()) zoom();
	}
	
	private void tfStartFreq_focusLost(FocusEvent e)
	{
		String str=tfStartFreq.getText();
		str=str.trim();
		zoomStartFreq=FC.StringToDouble(str,0,zoomStartFreq);
		if (zoomStartFreq<MIN_FREQUENCY) zoomStartFreq=MIN_FREQUENCY;
		// Rewrites the field from the stored value, so the text always shows what was kept after
		// clamping.
		tfStartFreq.setText(""+FC.DoubleToString(zoomStartFreq,5,2));
	}

	private void tfStartHeight_actionPerformed(ActionEvent e)
	{
		tfStartHeight_focusLost(null);
		if (ckbUseZoom.isSelected()) zoom();
	}
	
	private void tfStartHeight_focusLost(FocusEvent e)
	{
		String str=tfStartHeight.getText();
		str=str.trim();
		zoomStartHeight=FC.StringToDouble(str,0,zoomStartHeight);
		// Clamped only from below: typing -5 keeps -5, while -250 becomes -100.
		if (zoomStartHeight<MIN_HEIGHT) zoomStartHeight=MIN_HEIGHT;
		tfStartHeight.setText(""+FC.DoubleToString(zoomStartHeight,7,2));
	}

	private void tfEndFreq_actionPerformed(ActionEvent e)
	{
		tfEndFreq_focusLost(null);
		if (ckbUseZoom.isSelected()) zoom();
	}
	
	private void tfEndFreq_focusLost(FocusEvent e)
	{
		String str=tfEndFreq.getText();
		str=str.trim();
		zoomEndFreq=FC.StringToDouble(str,0,zoomEndFreq);
		// Only the upper bound is enforced for the end frequency.
		if (zoomEndFreq>MAX_FREQUENCY) zoomEndFreq=MAX_FREQUENCY;
		tfEndFreq.setText(""+FC.DoubleToString(zoomEndFreq,5,2));
	}

	private void tfEndHeight_actionPerformed(ActionEvent e)
	{
		tfEndHeight_focusLost(null);
		if (ckbUseZoom.isSelected()) zoom();
	}
	
	private void tfEndHeight_focusLost(FocusEvent e)
	{
		String str=tfEndHeight.getText();
		str=str.trim();
		zoomEndHeight=FC.StringToDouble(str,0,zoomEndHeight);
		// Only the upper bound is enforced for the end height, at the configured maximum distance.
		if (zoomEndHeight>MAX_HEIGHT) zoomEndHeight=MAX_HEIGHT;
		tfEndHeight.setText(""+FC.DoubleToString(zoomEndHeight,7,2));
	}

	private void tfThreshold_actionPerformed(ActionEvent e)
	{
		tfThreshold_focusLost(null);
	}
	
	private void tfThreshold_focusLost(FocusEvent e) {
		threshold=FC.StringToInteger(tfThreshold.getText(),4,1);
		// Persisted before the data check, so the setting is saved even when nothing is loaded.
		persistentOptions.setIonoImageThreshold_dB(threshold);
		tfThreshold.setText(""+threshold);
		if (sl==null || sl.II==null || !sl.II.good) return;
		// The new threshold is pushed into sl.II, the image contents are rebuilt with
		// fillUsingMPA, and the result is repainted.
		sl.II.setNoiseThreshold_dB(threshold);
		sl.II.fillUsingMPA();
		image.repaint();
	}

	/**
	 * Has no data check of its own, so callers must confirm sl and sl.II are usable first, as the
	 * polarization handlers do.
	 */
	private void redraw()					{ sl.II.fillUsingMPA(); image.repaint(); }

	/**
	 * The radio buttons are not grouped here, so each filter setter clears the other two by hand
	 * to keep exactly one selected. Without usable data, only the buttons change.
	 */
	private void setBothPolarizationsFilter()
	{
		if (POLARIZATION_ENABLED)
		{
			rbBothlPolarization.setSelected(true);
			rbOPolarization.setSelected(false);
			rbXPolarization.setSelected(false);
			if (sl==null || sl.II==null || !sl.II.good) return;
			image.getPolarizationFilter().setOXChannel();
		}
	}
	private void setOPolarizationFilter()
	{
		if (POLARIZATION_ENABLED)
		{
			rbOPolarization.setSelected(true);
			rbBothlPolarization.setSelected(false);
			rbXPolarization.setSelected(false);
			if (sl==null || sl.II==null || !sl.II.good) return;
			image.getPolarizationFilter().setOChannel();
		}
	}
	private void setXPolarizationFilter()
	{
		if (POLARIZATION_ENABLED)
		{
			rbXPolarization.setSelected(true);
			rbBothlPolarization.setSelected(false);
			rbOPolarization.setSelected(false);
			if (sl==null || sl.II==null || !sl.II.good) return;
			image.getPolarizationFilter().setXChannel();
		}
	}
	private void rbOPolarization_actionPerformed(ActionEvent actionEvent)
	{
		// The filter changes first, then the image is rebuilt and repainted so the new channel
		// selection shows.
		setOPolarizationFilter();
		if (sl==null || sl.II==null || !sl.II.good) return;
		redraw();
	}
	private void rbXPolarization_actionPerformed(ActionEvent actionEvent)
	{
		setXPolarizationFilter();
		if (sl==null || sl.II==null || !sl.II.good) return;
		redraw();
	}
	private void rbAllPolarization_actionPerformed(ActionEvent actionEvent)
	{
		setBothPolarizationsFilter();
		if (sl==null || sl.II==null || !sl.II.good) return;
		redraw();
	}
	private void ckbPrintingColor_actionPerformed(ActionEvent e)
	{
		// The chosen scheme is painted immediately and the choice is stored in the persistent
		// options.
		if (ckbPrintingColor.isSelected())
			image.setPrinterColorScheme();
		else
			image.setDefaultColorScheme();
		image.paint(image.getGraphics());
		persistentOptions.setIonoImagePrintingColorEnabled(ckbPrintingColor.isSelected());
	}

	private void image_mouseMoved(MouseEvent e)
	{
		// Pointer position readout is suppressed while the image is in play mode.
		if (image.playMode) return;
		image.positionDisplay(e.getPoint());
	}
}
