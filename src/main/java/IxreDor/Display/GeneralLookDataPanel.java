/*
 * Builds the Swing control panel around a LookDataImage and keeps its widgets, the image and the
 * persistent options in step. The constructor loads saved zoom, scale, presentation and domain
 * choices from GenPersistentStateOptions, lays out the widgets in jbInit, then re-applies
 * appearance and scale state. After that, each widget handler pushes the new setting into the
 * image, repaints it and usually writes it back to the persistent options. Text fields follow one
 * pattern: focus gained snapshots the current value, focus lost or Enter validates the text and
 * either applies it or restores the snapshot. Ctrl hot keys in keyPressed flip the same settings
 * by calling the handlers directly.
 */
package IxreDor.Display;

import Framework.PresentationChangedListener;

import General.AbstractStation;
import General.DataChangedListener;
import General.DebugParam;
import General.EventEnabledPanel;
import General.ExtMath;
import General.FC;
import General.PosIntegerField;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.RealField;
import General.Util;

import Graph.Draw;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.AbstractData;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.IxreDor_ControlPar;
import IxreDor.UnitsConverter;
import IxreDor.constants.LookRepresentationType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Panel whose controls change how the look data in the embedded LookDataImage is scaled, zoomed,
 * presented and exported; the data it shows is set through setData.
 */
public class GeneralLookDataPanel<S extends AbstractStation> extends EventEnabledPanel
{
	private static final Color RBG_BG_COLOR = new Color(224,224,224);
	private static final Color RBG_BRD_COLOR = new Color(160,160,160);
	/**
	 * Read once when the class loads; decides whether the True Rx Gain check box is added to the
	 * upper panel at all.
	 */
	private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = IxreDor.Const.getAutogainTechniqueEnabled();
	
	protected Frame frame;
	protected IxreDor_ControlPar<S> cp;
	protected ClnIxreDor_ControlPar<S> clnCP;
	protected GenPersistentStateOptions persistentOptions;
	/**
	 * Null until setData supplies a group; several appearance methods fall back to the prev* zoom
	 * values or skip steps while it is null.
	 */
	protected GeneralReceptionDataGroup data;
	
	private BorderLayout borderLayout = new BorderLayout();
	private Border borderPnlUpper = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	
	protected LookDataImage image;
	
	private JPanel pnlUpper = new JPanel();
	
	protected JPanel pnlWest = new JPanel();
	private JPanel pnlZoom = new JPanel();
	private BorderLayout pnlWestBorderLayout = new BorderLayout();
	/**
	 * Eight rows, one for each of the eight components jbInit adds to pnlZoom.
	 */
	private GridLayout pnlZoomGridLayout = new GridLayout(8,0);
	
	protected JCheckBox ckb_dBScale = new JCheckBox();
	
	private ButtonGroup rbgPresentation = new ButtonGroup();
	protected JRadioButton rbReIm = new JRadioButton();
	protected JRadioButton rbMagPh = new JRadioButton();
	private JPanel pnlPresentation = new JPanel();
	
	private ButtonGroup rbgDomain = new ButtonGroup();
	protected JRadioButton rbTimeDomain = new JRadioButton();
	protected JRadioButton rbFreqDomain = new JRadioButton();
	private JPanel pnlDomain = new JPanel();
	
	protected JCheckBox ckbShowTrueRxGain = new JCheckBox();
	
	protected JCheckBox ckbPhaseDiff = new JCheckBox();
	
	protected JLabel lblMinAmpToShowPhase = new JLabel();
	protected PosIntegerField tfMinAmpToShowPhase = new PosIntegerField();
	
	protected JButton btnExport = new JButton();
	private JCheckBox ckbTabulatedExport = new JCheckBox();
	
	private JCheckBox ckbUseZoom = new JCheckBox();
	private JLabel lblMinHeight = new JLabel();
	private RealField tfMinHeight = new RealField();
	private JLabel lblMaxHeight = new JLabel();
	private RealField tfMaxHeight = new RealField();
	
	private JLabel lblMaxAmp = new JLabel();
	private RealField tfMaxAmp = new RealField();
	private JCheckBox ckbAlternateColors = new JCheckBox();

	/**
	 * Forwards pointer motion to the image; kept in a field so cleanup can remove the same
	 * instance it added.
	 */
	private final transient MouseMotionListener mouseMotionListener = new MouseMotionAdapter()
	{
		@Override
        public void mouseMoved(MouseEvent e)
		{
			image.mouseMoved(e);
		}
	};

	/**
	 * Applies the global rendering quality to the image whenever it changes; registered in jbInit
	 * and unregistered in cleanup.
	 */
	private final transient QualityRenderingListener qualityRenderingListener = new QualityRenderingListener()
	{
		@Override
		public void stateChanged(QualityRenderingEvent e)
		{
			image.setDisplayQuality(e.getState());
			image.repaint();
		}
	};
	

	/**
	 * Last accepted values of the three zoom fields, in the units shown in the field; a field is
	 * reset to these when its new text is rejected.
	 */
	private transient double prevMinHeight;
	private transient double prevMaxHeight;
	private transient double prevMaxAmp;
	/**
	 * Exact max amplitude in both scales, so switching dB on and off reformats from these values
	 * rather than from the one-decimal text, which would drift with rounding.
	 */
	private transient double lastExactMaxAmp_lin;
	private transient double lastExactMaxAmp_dB;
	private transient double prevMinAmpToShowPhase = Const.getMinAmpToShowPhase();
	private transient double lastExactMinAmpToShowPhase_lin = prevMinAmpToShowPhase;
	/**
	 * The dB copy is clamped at 0, so a linear threshold whose dB value comes out negative is
	 * shown as 0 in dB mode.
	 */
	private transient double lastExactMinAmpToShowPhase_dB = Math.max(ExtMath.linToDb(lastExactMinAmpToShowPhase_lin),0d);

	
	/**
	 * Order matters: the zoom range and prev* values must be set before jbInit, which prints prev*
	 * into the text fields. The persistent options say which domain is active; freq mode seeds
	 * prev* with the kHz zoom limits and time mode with the km limits.
	 */
	public GeneralLookDataPanel(Frame frame, IxreDor_ControlPar<S> cp)
	{
		this.frame = frame;
		this.cp = cp;
		this.clnCP = cp.getClnCP();
		this.persistentOptions = clnCP.getPersistentStateOptions();
		image = new LookDataImage();
		image.setParentFrame(frame);
		
		image.setZoomMinHeight(persistentOptions.getLookImageZoomMinRange_km());
		image.setZoomMaxHeight(persistentOptions.getLookImageZoomMaxRange_km());
		image.setZoomMinFreq(persistentOptions.getLookImageZoomMinFreq_kHz());
		image.setZoomMaxFreq(persistentOptions.getLookImageZoomMaxFreq_kHz());
		
		if (persistentOptions.getLookImageFreqDomainEnabled())
		{
			prevMinHeight = persistentOptions.getLookImageZoomMinFreq_kHz();
			prevMaxHeight = persistentOptions.getLookImageZoomMaxFreq_kHz();
		}
		else
		{
			prevMinHeight = persistentOptions.getLookImageZoomMinRange_km();
			prevMaxHeight = persistentOptions.getLookImageZoomMaxRange_km();
		}
		
		prevMaxAmp = persistentOptions.getLookImageZoomMaxAmplitude_lin();
		lastExactMaxAmp_lin = prevMaxAmp;
		lastExactMaxAmp_dB = Math.max(ExtMath.linToDb(lastExactMaxAmp_lin),0d);
		
		// jbInit's own select* calls run before some widgets are configured, and its later
		// setEnabled(false) and setText calls overwrite what those calls set, so the two
		// appearance methods below run again afterwards.
		jbInit();
		
		setPresentationAppearance();
		setDomainAppearance();
		
		// Passing null is fine because the handler ignores its event; this replaces the
		// placeholder texts in tfMaxAmp and tfMinAmpToShowPhase with the saved values in the
		// current scale.
		ckb_dBScale_actionPerformed(null);
		image.setZoomMaxAmp(prevMaxAmp);
		image.setTabulatedExportEnabled(ckbTabulatedExport.isSelected());
		image.setMinAmpToShowPhase(prevMinAmpToShowPhase);
		image.setShowAmpInLinearScaleEnabled(!ckb_dBScale.isSelected());
		image.setZoomMaxAmp(prevMaxAmp);
		image.showTrueRxGain(ckbShowTrueRxGain.isSelected());
	}
	
	public void addPresentationChangedListener(PresentationChangedListener Listener){}
	public void removePresentationChangedListener(PresentationChangedListener Listener){}
	
	public void addDataChangedListener(DataChangedListener Listener){}
	public void removeDataChangedListener(DataChangedListener Listener){}

	
	/**
	 * Undoes what jbInit registered (mouse motion and quality listeners), removes child components
	 * and clears the image's parent frame.
	 */
	public void cleanup()
	{
		removeAll();
		frame = null;
		image.setParentFrame(frame);
		image.removeMouseMotionListener(mouseMotionListener);
		Util.removeQualityRenderingListener(qualityRenderingListener);
	}
	
	
	/**
	 * Configures every widget, wires its listener to the matching handler and assembles the
	 * layout: pnlUpper at the top, and the image in the centre with the zoom panel on its west
	 * side.
	 */
	private void jbInit()
	{
		// The dB check box, both radio pairs, the phase controls and the export button start
		// disabled, as does the whole zoom panel through Draw.setEnabled below.
		ckb_dBScale.setEnabled(false);
		ckb_dBScale.setSelected(persistentOptions.getLookImageDBScaleEnabled());
		ckb_dBScale.setText("dB scale");
		ckb_dBScale.setToolTipText("Check for showing amplitudes in dB scale, hot key Ctrl-S");
		ckb_dBScale.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				ckb_dBScale_actionPerformed(e);
			}
		});

		rbReIm.setText("Re/Im");
		rbReIm.setToolTipText("Presentation: real and imaginary parts (quadrature).  Hot key switch: Ctrl+A");
		rbReIm.setBackground(RBG_BG_COLOR);
		rbReIm.setEnabled(false);
		rbReIm.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				selectReImPresentation();
			}
		});
		
		rbMagPh.setText("Mag/Ph");
		rbMagPh.setToolTipText("Presentaion: magnitude and phase.  Hot key switch: Ctrl+A");
		rbMagPh.setBackground(RBG_BG_COLOR);
		rbMagPh.setEnabled(false);
		rbMagPh.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				selectMagPhPresentation();
			}
		});

		rbgPresentation.add(rbReIm);
		rbgPresentation.add(rbMagPh);
		
		pnlPresentation.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		pnlPresentation.setBorder(new LineBorder(RBG_BRD_COLOR,1));
		pnlPresentation.setBackground(RBG_BG_COLOR);
		pnlPresentation.add(rbReIm);
		pnlPresentation.add(rbMagPh);
		// Selecting the saved radio button and calling the matching handler also sets the image
		// representation and writes the same choice back to the options.
		if (persistentOptions.getLookImageRepresentationMagPhEnabled())
		{
			rbMagPh.setSelected(true);
			selectMagPhPresentation();
		}
		else
		{
			rbReIm.setSelected(true);
			selectReImPresentation();
		}

		rbTimeDomain.setText("Time domain");
		rbTimeDomain.setToolTipText("Domain: time (Fourier transform is not applied).  Hot key switch: Ctrl+D");
		rbTimeDomain.setBackground(RBG_BG_COLOR);
		rbTimeDomain.setEnabled(false);
		rbTimeDomain.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				selectTimeDomain();
			}
		});
		
		rbFreqDomain.setText("Freq domain");
		rbFreqDomain.setToolTipText("Domain: frequency (Fourier transform is applied).  Hot key switch: Ctrl+D");
		rbFreqDomain.setBackground(RBG_BG_COLOR);
		rbFreqDomain.setEnabled(false);
		rbFreqDomain.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				selectFreqDomain();
			}
		});

		rbgDomain.add(rbTimeDomain);
		rbgDomain.add(rbFreqDomain);
		
		pnlDomain.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		pnlDomain.setBorder(new LineBorder(RBG_BRD_COLOR,1));
		pnlDomain.setBackground(RBG_BG_COLOR);
		pnlDomain.add(rbTimeDomain);
		pnlDomain.add(rbFreqDomain);
		if (persistentOptions.getLookImageFreqDomainEnabled())
		{
			rbFreqDomain.setSelected(true);
			selectFreqDomain();
		}
		else
		{
			rbTimeDomain.setSelected(true);
			selectTimeDomain();
		}
		
		ckbShowTrueRxGain.setSelected(persistentOptions.getLookImageShowTrueRxGainEnabled());
		ckbShowTrueRxGain.setText("True Rx Gain");
		ckbShowTrueRxGain.setHorizontalTextPosition(SwingConstants.LEFT);
		setTooltipForCkbShowTrueGain();
		ckbShowTrueRxGain.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				ckbShowTrueRxGain_actionPerformed(e);
			}
		});

		ckbPhaseDiff.setEnabled(false);
		ckbPhaseDiff.setText("Phase difference");
		ckbPhaseDiff.setHorizontalTextPosition(SwingConstants.LEFT);
		ckbPhaseDiff.setToolTipText("Check to show phase difference");
		ckbPhaseDiff.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				ckbPhaseDiff_actionPerformed(e);
			}
		});
		
		lblMinAmpToShowPhase.setEnabled(false);
		lblMinAmpToShowPhase.setText(" Min amplitude to show phase:");
		
		tfMinAmpToShowPhase.setEnabled(false);
		tfMinAmpToShowPhase.setColumns(5);
		// Placeholder only; the constructor's call to ckb_dBScale_actionPerformed replaces it with
		// the saved threshold.
		tfMinAmpToShowPhase.setText("100");
		tfMinAmpToShowPhase.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				tfMinAmpToShowPhase_actionPerformed(e);
			}
		});
		tfMinAmpToShowPhase.addFocusListener(new FocusAdapter()
		{
			@Override
            public void focusGained(FocusEvent e)
			{
				tfMinAmpToShowPhase_focusGained(e);
			}
			@Override
            public void focusLost(FocusEvent e)
			{
				tfMinAmpToShowPhase_focusLost(e);
			}
		});
		
		btnExport.setEnabled(false);
		btnExport.setText("Export");
		btnExport.setToolTipText(
				"<html>" +
				"export current look data to text file"+"<br>"+
				"exported values will correspond to what you see on screen"+
				"</html>");
		btnExport.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e){btnExport_actionPerformed(e);}
		});

		// Hidden but selected, so tabulated export stays on unless the box is changed in code; the
		// constructor passes its state to the image.
		ckbTabulatedExport.setVisible(false);
		ckbTabulatedExport.setEnabled(true);
		ckbTabulatedExport.setSelected(true);
		ckbTabulatedExport.setText("Tabulated export");
		ckbTabulatedExport.setHorizontalTextPosition(SwingConstants.LEFT);
		ckbTabulatedExport.setToolTipText("Check to make tabulated export in contrary to one-column export");
		ckbTabulatedExport.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				ckbTabulatedExport_actionPerformed(e);
			}
		});
		
		ckbUseZoom.setEnabled(true);
		ckbUseZoom.setText("Use zoom");
		ckbUseZoom.setHorizontalTextPosition(SwingConstants.LEFT);
		ckbUseZoom.setToolTipText("Check to use zoom restriction, hot key Ctrl-Z");
		ckbUseZoom.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				ckbUseZoom_actionPerformed(e);
			}
		});
		
		lblMinHeight.setText("min hgt, km:");
		
		// Printed with zero decimals; the constructor's later setDomainAppearance call rewrites
		// this text and the labels in the current domain's units.
		tfMinHeight.setText(FC.doubleToString(prevMinHeight,0));
		tfMinHeight.setHorizontalAlignment(SwingConstants.RIGHT);
		tfMinHeight.setColumns(4);
		tfMinHeight.setToolTipText("Type minimum height, in km");
		tfMinHeight.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e){ tfMinHeight_actionPerformed(e);}
		});
		tfMinHeight.addFocusListener(new FocusAdapter()
		{
			@Override
            public void focusGained(FocusEvent e){ tfMinHeight_focusGained(e);}
			@Override
            public void focusLost(FocusEvent e){ tfMinHeight_focusLost(e);}
		});
		
		lblMaxHeight.setText("max hgt, km:");
		
		tfMaxHeight.setText(FC.doubleToString(prevMaxHeight,0));
		tfMaxHeight.setHorizontalAlignment(SwingConstants.RIGHT);
		tfMaxHeight.setColumns(4);
		tfMaxHeight.setToolTipText("Type maximum height, in km");
		tfMaxHeight.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e){ tfMaxHeight_actionPerformed(e);}
		});
		tfMaxHeight.addFocusListener(new FocusAdapter()
		{
			@Override
            public void focusGained(FocusEvent e){ tfMaxHeight_focusGained(e);}
			@Override
            public void focusLost(FocusEvent e){ tfMaxHeight_focusLost(e);}
		});
		
		lblMaxAmp.setText("max amp, lin:");
		
		tfMaxAmp.setText(FC.doubleToString(prevMaxAmp,0));
		tfMaxAmp.setHorizontalAlignment(SwingConstants.RIGHT);
		tfMaxAmp.setColumns(5);
		tfMaxAmp.setToolTipText("Type maximum amplitude, in linear scale");
		tfMaxAmp.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e){ tfMaxAmp_actionPerformed(e);}
		});
		tfMaxAmp.addFocusListener(new FocusAdapter()
		{
			@Override
            public void focusGained(FocusEvent e){ tfMaxAmp_focusGained(e);}
			@Override
            public void focusLost(FocusEvent e){ tfMaxAmp_focusLost(e);}
		});
		
		ckbAlternateColors.setEnabled(true);
		ckbAlternateColors.setText("Alt colors");
		ckbAlternateColors.setHorizontalTextPosition(SwingConstants.LEFT);
		ckbAlternateColors.setToolTipText("Check for color alteration");
		ckbAlternateColors.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
			{
				ckbAlternateColors_actionPerformed(e);
			}
		});
		
		pnlZoom.setLayout(pnlZoomGridLayout);
		pnlZoom.setBorder(BorderFactory.createRaisedBevelBorder());
		pnlZoom.add(ckbUseZoom);
		pnlZoom.add(lblMinHeight);
		pnlZoom.add(tfMinHeight);
		pnlZoom.add(lblMaxHeight);
		pnlZoom.add(tfMaxHeight);
		pnlZoom.add(lblMaxAmp);
		pnlZoom.add(tfMaxAmp);
		pnlZoom.add(ckbAlternateColors);
		
		pnlWest.setLayout(pnlWestBorderLayout);
		pnlWest.setOpaque(false);
		pnlWest.add(pnlZoom,BorderLayout.NORTH);
		// Disables the zoom panel's components at start, like the other controls above.
		Draw.setEnabled(pnlWest,false);
		
		pnlUpper.setBorder(borderPnlUpper);
		this.setLayout(borderLayout);

		pnlUpper.add(ckb_dBScale);
		pnlUpper.add(pnlPresentation);
		pnlUpper.add(pnlDomain);
		
		// Controls the True Rx Gain box only; its tooltip is still maintained when it is not
		// added.
		if (AUTOGAIN_TECHNIQUE_ENABLED)
		{
			 pnlUpper.add(ckbShowTrueRxGain);
		}
		
		pnlUpper.add(ckbPhaseDiff);
		
		pnlUpper.add(lblMinAmpToShowPhase);
		pnlUpper.add(tfMinAmpToShowPhase);
		pnlUpper.add(btnExport);
		pnlUpper.add(ckbTabulatedExport);
		
		image.setLayout(new BorderLayout());
		image.add(pnlWest,BorderLayout.WEST);
		// Called after all eight zoom components are added, so the preferred size the image
		// reserves for the upper-left corner includes every row.
		image.setUpperLeftComponentDimension(pnlZoom.getPreferredSize());
		image.addMouseMotionListener(mouseMotionListener);

		this.setLayout(borderLayout);
		this.add(pnlUpper,BorderLayout.NORTH);
		this.add(image,BorderLayout.CENTER);
		
		// Takes the current global quality now, since the listener only reports later changes.
		image.setDisplayQuality(Util.getQualityRendering());
		Util.addQualityRenderingListener(qualityRenderingListener);
	}

	
	/**
	 * Hands the new group to the image before the null check, so null clears the image too. The
	 * phase-difference box is shown only for more than one antenna and is enabled only in Mag/Ph
	 * presentation; with one antenna it is hidden. The tooltip is refreshed because the
	 * non-programmable gain depends on the data.
	 */
	protected void setData(Object data, boolean processingChanged)
	{
		// The cast requires a GeneralReceptionDataGroup or null; any other type throws
		// ClassCastException.
		this.data = (GeneralReceptionDataGroup)data;
		image.setData((AbstractData)data, processingChanged);
		image.repaint();
		
		setTooltipForCkbShowTrueGain();
		
		if(data == null) return;
		
		if (this.data.getNumberOfAntennas() > 1)
		{
			ckbPhaseDiff.setVisible(true);
			ckbPhaseDiff.setEnabled(image.getRepresentationType() == LookRepresentationType.REPRESENTATION_MAG_PH);
		}
		else
		{
			ckbPhaseDiff.setVisible(false);
		}
	}
	

	/**
	 * Switches both amplitude fields between scales using the lastExact* pair for the new scale,
	 * each shown with one decimal, then records the choice in the options. The event is not used,
	 * so the constructor and Ctrl+S pass null.
	 */
	private void ckb_dBScale_actionPerformed(ActionEvent e)
	{
		image.setShowAmpInLinearScaleEnabled(!ckb_dBScale.isSelected());
        if (ckb_dBScale.isSelected())
		{
			tfMinAmpToShowPhase.setText(FC.doubleToString(lastExactMinAmpToShowPhase_dB,1));
			tfMaxAmp.setText(FC.doubleToString(lastExactMaxAmp_dB,1));
			lblMaxAmp.setText("max amp, dB: ");
			tfMaxAmp.setToolTipText("Type maximum amplitude, in dB scale");
		}
		else
		{
			tfMinAmpToShowPhase.setText(FC.doubleToString(lastExactMinAmpToShowPhase_lin,1));
			tfMaxAmp.setText(FC.doubleToString(lastExactMaxAmp_lin,1));
			lblMaxAmp.setText("max amp, lin: ");
			tfMaxAmp.setToolTipText("Type maximum amplitude, in linear scale");
		}

		persistentOptions.setLookImageDBScaleEnabled(ckb_dBScale.isSelected());
		image.repaint();
	}
	
	
	/**
	 * Both select*Presentation methods set the image representation first, because
	 * setPresentationAppearance reads it back from the image to decide which controls to enable.
	 */
	private void selectReImPresentation()
	{
		image.setRepresentationType(LookRepresentationType.REPRESENTATION_RE_IM);
		setPresentationAppearance();
		image.repaint();
		persistentOptions.setLookImageRepresentationMagPhEnabled(false);
	}
	private void selectMagPhPresentation()
	{
		image.setRepresentationType(LookRepresentationType.REPRESENTATION_MAG_PH);
		setPresentationAppearance();
		image.repaint();
		persistentOptions.setLookImageRepresentationMagPhEnabled(true);
	}
	/**
	 * Phase controls make sense only in Mag/Ph. In Re/Im all three are disabled; in Mag/Ph the
	 * threshold is enabled and the phase-difference box is enabled only when data with more than
	 * one antenna is present.
	 */
	private void setPresentationAppearance()
	{
		if (image.getRepresentationType() == LookRepresentationType.REPRESENTATION_RE_IM)
		{
			ckbPhaseDiff.setEnabled(false);
			lblMinAmpToShowPhase.setEnabled(false);
			tfMinAmpToShowPhase.setEnabled(false);
		}
		else
		{
			ckbPhaseDiff.setEnabled(data!=null && data.getNumberOfAntennas() > 1);
			lblMinAmpToShowPhase.setEnabled(true);
			tfMinAmpToShowPhase.setEnabled(true);
		}
	}
	
	
	/**
	 * Clears the image's frequency flag before setDomainAppearance reads it back. setTrueDomain is
	 * called only when data is present.
	 */
	private void selectTimeDomain()
	{
		image.setFreqDomainShowEnable(false);
		if (data != null) image.setTrueDomain();
		setDomainAppearance();
		persistentOptions.setLookImageFreqDomainEnabled(false);
		image.repaint();
	}
	
	private void selectFreqDomain()
	{
		image.setFreqDomainShowEnable(true);
		if (data != null) image.setTrueDomain();
		setDomainAppearance();
		persistentOptions.setLookImageFreqDomainEnabled(true);
		image.repaint();
	}
	
	
	/**
	 * Rewrites the zoom labels, texts and tooltips for the current domain. Stored limits are kHz
	 * or km and are converted to the image's display units with its decimal count. Without data
	 * the prev* values are used instead of the image's limits. Use zoom is set from that domain's
	 * own zoom flag, so each domain keeps its own on/off state.
	 */
	private void setDomainAppearance()
	{
		if (image.getFreqDomainShowEnable())
		{
			Units freqUnits = image.getFreqRepresentationUnits();
			int freqDecimals = image.getFreqDecimals();
			
			lblMinHeight.setText("min freq, "+freqUnits.getHumanName()+":");
			lblMaxHeight.setText("max freq, "+freqUnits.getHumanName()+":");
			
			double minFreq = image.getZoomMinFreq();
			double maxFreq = image.getZoomMaxFreq();
			if (data == null)
			{
				minFreq = prevMinHeight;
				maxFreq = prevMaxHeight;
			}
			
			
			tfMinHeight.setText(FC.doubleToString(UnitsConverter.convert(minFreq,U_kHz.get(),freqUnits),freqDecimals));
			tfMaxHeight.setText(FC.doubleToString(UnitsConverter.convert(maxFreq,U_kHz.get(),freqUnits),freqDecimals));
			
			tfMinHeight.setToolTipText("Type minimum frequency, in "+freqUnits.getHumanName());
			tfMaxHeight.setToolTipText("Type maximum frequency, in "+freqUnits.getHumanName());
			
			ckbUseZoom.setSelected(image.getZoomFreqEnabled());
		}
		else
		{
			Units heightUnits = image.getHeightRepresentationUnits();
			int heightDecimals = image.getHeightDecimals();
			
			lblMinHeight.setText("min hgt, "+heightUnits.getHumanName()+":");
			lblMaxHeight.setText("max hgt, "+heightUnits.getHumanName()+":");
			
			double minHeight = image.getZoomMinHeight();
			double maxHeight = image.getZoomMaxHeight();
			if (data == null)
			{
				minHeight = prevMinHeight;
				maxHeight = prevMaxHeight;
			}
			
			tfMinHeight.setText(FC.doubleToString(UnitsConverter.convert(minHeight,U_km.get(),heightUnits),heightDecimals));
			tfMaxHeight.setText(FC.doubleToString(UnitsConverter.convert(maxHeight,U_km.get(),heightUnits),heightDecimals));
			
			tfMinHeight.setToolTipText("Type minimum height, in "+heightUnits.getHumanName());
			tfMaxHeight.setToolTipText("Type maximum height, in "+heightUnits.getHumanName());

			ckbUseZoom.setSelected(image.getZoomHeightEnabled());
		}
	}

	
	/**
	 * Saves the choice, updates the image and rebuilds the tooltip, whose wording depends on
	 * whether the box is selected.
	 */
	private void ckbShowTrueRxGain_actionPerformed(ActionEvent e)
	{
		persistentOptions.setLookImageShowTrueRxGainEnabled(ckbShowTrueRxGain.isSelected());
		image.showTrueRxGain(ckbShowTrueRxGain.isSelected());
		image.repaint();
		setTooltipForCkbShowTrueGain();
	}
	
	/**
	 * Without data the gain stays 0 and the short tooltip is used. This keeps setNPRG, which
	 * dereferences data, from being reached while data is null, because a non-zero gain can only
	 * come from a non-null data.
	 */
	private void setTooltipForCkbShowTrueGain()
	{
		int nonProgrammableGain_dB = 0;
		if (data != null) nonProgrammableGain_dB = cp.getNonProgrammablePartRxGain_dB(data.getPreface().getUniPreface());
		
		if (nonProgrammableGain_dB != 0)
		{
			if (ckbShowTrueRxGain.isSelected())
				ckbShowTrueRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"+
						"You see true receiver gain value,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR>"+
						"<B>Click left mouse button to see attenuation relative to<BR>"+
						"maximum possible receiver gain</B></HTML>"));
			else	
				ckbShowTrueRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"+
						"You see attenuation relative to maximum possible receiver gain<BR><BR>"+
						"<B>Click left mouse button to see true receiver gain value,<BR>"+
						"which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
		}
		else
		{
			ckbShowTrueRxGain.setToolTipText(
					"<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
		}
	}
	/**
	 * Fills the $(NPRG) placeholder with the integer gain in dB, fetched again from cp; for a gain
	 * of 6 the text reads "6 dB".
	 */
	private String setNPRG(String template)
	{
		String strGain = ""+cp.getNonProgrammablePartRxGain_dB(data.getPreface().getUniPreface());
		return template.replace("$(NPRG)", strGain);
	}

	
	private void ckbPhaseDiff_actionPerformed(ActionEvent e)
	{
		image.showPhaseDiff(ckbPhaseDiff.isSelected());
		image.repaint();
	}
	
	
	/**
	 * Applies the check box to height zoom in the time domain and to frequency zoom in the
	 * frequency domain; Ctrl+Z calls this with null.
	 */
	private void ckbUseZoom_actionPerformed(ActionEvent e)
	{
		if (!image.getFreqDomainShowEnable())
		{
			image.zoomHeight(ckbUseZoom.isSelected());
		}
		else
		{
			image.zoomFreq(ckbUseZoom.isSelected());
		}
		image.repaint();
	}
	
	/**
	 * Enter runs the same validation as focus loss; the repaint is skipped when zoom is off,
	 * because the new limit has no visible effect then.
	 */
	private void tfMinHeight_actionPerformed(ActionEvent e)
	{
		tfMinHeight_focusLost(null);
		if (ckbUseZoom.isSelected()) image.repaint();
	}
	/**
	 * Snapshots the text on entry so that an invalid edit can be reverted in
	 * tfMinHeight_focusLost.
	 */
	private void tfMinHeight_focusGained(FocusEvent e)
	{
		prevMinHeight = FC.StringToDouble(tfMinHeight.getText());
	}
	/**
	 * Any result equal to faultVal counts as rejected input. Negative values are accepted only in
	 * the frequency domain: "-3" is restored to prevMinHeight in the time domain but kept there.
	 * Accepted text is reformatted with the domain's decimals, converted from display units to km
	 * or kHz, and stored in both the image and the options. prevMinHeight keeps the display-unit
	 * value.
	 */
	private void tfMinHeight_focusLost(FocusEvent e)
	{
		double faultVal = -9.9999999E07;
		double minHeight = FC.StringToDouble(tfMinHeight.getText(), 10, faultVal);

		Units units;
		int decimals;

		if (!image.getFreqDomainShowEnable())
		{
			units = image.getHeightRepresentationUnits();
			decimals = image.getHeightDecimals();
		}
		else
		{
			units = image.getFreqRepresentationUnits();
			decimals = image.getFreqDecimals();
		}

		if (minHeight != faultVal && (image.getFreqDomainShowEnable()||minHeight >= 0d))
		{
			tfMinHeight.setText(FC.doubleToString(minHeight,decimals));
			prevMinHeight = minHeight;
			if (!image.getFreqDomainShowEnable())
			{
				double val = UnitsConverter.convert(minHeight,units,U_km.get());
				image.setZoomMinHeight(val);
				persistentOptions.setLookImageZoomMinRange_km(val);
			}
			else
			{
				double val = UnitsConverter.convert(minHeight,units,U_kHz.get());
				image.setZoomMinFreq(val);
				persistentOptions.setLookImageZoomMinFreq_kHz(val);
			}
		}
		else
		{
			tfMinHeight.setText(FC.doubleToString(prevMinHeight,decimals));
		}
	}
	
	private void tfMaxHeight_actionPerformed(ActionEvent e)
	{
		tfMaxHeight_focusLost(null);
		if (ckbUseZoom.isSelected()) image.repaint();
	}
	private void tfMaxHeight_focusGained(FocusEvent e)
	{
		prevMaxHeight = FC.StringToDouble(tfMaxHeight.getText());
	}
	/**
	 * Same rules as tfMinHeight_focusLost for the upper limit: negatives only in the frequency
	 * domain, accepted values stored in km or kHz in the image and the options, rejected text
	 * reset to prevMaxHeight. No check that max exceeds min is made here.
	 */
	private void tfMaxHeight_focusLost(FocusEvent e)
	{
		double faultVal = -9.9999999E07;
		double maxHeight = FC.StringToDouble(tfMaxHeight.getText(), 10, faultVal);

		Units units;
		int decimals;

		if (!image.getFreqDomainShowEnable())
		{
			units = image.getHeightRepresentationUnits();
			decimals = image.getHeightDecimals();
		}
		else
		{
			units = image.getFreqRepresentationUnits();
			decimals = image.getFreqDecimals();
		}

		if (maxHeight != faultVal && (image.getFreqDomainShowEnable()||maxHeight >= 0d))
		{
			tfMaxHeight.setText(FC.doubleToString(maxHeight,decimals));
			prevMaxHeight = maxHeight;
			
			if (!image.getFreqDomainShowEnable())
			{
				double val = UnitsConverter.convert(maxHeight,units,U_km.get());
				image.setZoomMaxHeight(val);
				persistentOptions.setLookImageZoomMaxRange_km(val);
			}
			else
			{
				double val = UnitsConverter.convert(maxHeight,units,U_kHz.get());
				image.setZoomMaxFreq(val);
				persistentOptions.setLookImageZoomMaxFreq_kHz(val);
			}
		}
		else
		{
			tfMaxHeight.setText(FC.doubleToString(prevMaxHeight,decimals));
		}
	}
	
	
	/**
	 * Like the height fields, Enter runs the focus-loss validation and repaints only when zoom is
	 * on.
	 */
	private void tfMaxAmp_actionPerformed(ActionEvent e)
	{
		tfMaxAmp_focusLost(null);
		if (ckbUseZoom.isSelected()) image.repaint();
	}
	
	private void tfMaxAmp_focusGained(FocusEvent e)
	{
		prevMaxAmp = FC.StringToDouble(tfMaxAmp.getText());
	}
	/**
	 * The text is read in whichever scale the dB box shows, and negative or rejected values
	 * restore prevMaxAmp. Both lastExact fields are updated from the accepted value, with the dB
	 * copy clamped at 0. The image and the options always receive the linear value, so dB mode
	 * converts first.
	 */
	private void tfMaxAmp_focusLost(FocusEvent e)
	{
		double faultVal = -9.9999999E07;
		double maxAmp = FC.StringToDouble(tfMaxAmp.getText(), 10, faultVal);
		
		if (maxAmp != faultVal && maxAmp >= 0d)
		{
			tfMaxAmp.setText(FC.doubleToString(maxAmp,1));
			prevMaxAmp = maxAmp;
			if (ckb_dBScale.isSelected())
			{
				lastExactMaxAmp_dB = maxAmp;
				lastExactMaxAmp_lin = ExtMath.dbToLin(lastExactMaxAmp_dB);
			}
			else
			{
				lastExactMaxAmp_lin = maxAmp;
				lastExactMaxAmp_dB = Math.max(ExtMath.linToDb(lastExactMaxAmp_lin),0d);
			}
			image.setZoomMaxAmp(lastExactMaxAmp_lin);
			persistentOptions.setLookImageZoomMaxAmplitude_lin(lastExactMaxAmp_lin);
		}
		else
		{
			tfMaxAmp.setText(FC.doubleToString(prevMaxAmp,1));
		}
	}
	
	
	/**
	 * Unlike the zoom fields, the repaint is not tied to Use zoom, because the threshold affects
	 * the phase display at all times.
	 */
	private void tfMinAmpToShowPhase_actionPerformed(ActionEvent e)
	{
		tfMinAmpToShowPhase_focusLost(null);
		image.repaint();
	}
	
	private void tfMinAmpToShowPhase_focusGained(FocusEvent e)
	{
		prevMinAmpToShowPhase = FC.StringToDouble(tfMinAmpToShowPhase.getText());
	}
	/**
	 * Same scale handling as tfMaxAmp_focusLost: the value is read in the current scale, both
	 * copies are kept, and the image gets the linear one. Unlike max amplitude, the threshold is
	 * not written to the persistent options, so it starts from Const.getMinAmpToShowPhase on each
	 * construction.
	 */
	private void tfMinAmpToShowPhase_focusLost(FocusEvent e)
	{
		double faultVal = -9.9999999E07;
		double minAmpToShowPhase = FC.StringToDouble(tfMinAmpToShowPhase.getText(), 10, faultVal);
		
		if (minAmpToShowPhase != faultVal && minAmpToShowPhase >= 0d)
		{
			tfMinAmpToShowPhase.setText(FC.doubleToString(minAmpToShowPhase,1));
			prevMinAmpToShowPhase = minAmpToShowPhase;
			if (ckb_dBScale.isSelected())
			{
				lastExactMinAmpToShowPhase_dB = minAmpToShowPhase;
				lastExactMinAmpToShowPhase_lin = ExtMath.dbToLin(lastExactMinAmpToShowPhase_dB);
			}
			else
			{
				lastExactMinAmpToShowPhase_lin = minAmpToShowPhase;
				lastExactMinAmpToShowPhase_dB = Math.max(ExtMath.linToDb(lastExactMinAmpToShowPhase_lin),0d);
			}
			image.setMinAmpToShowPhase(lastExactMinAmpToShowPhase_lin);
		}
		else
		{
			tfMinAmpToShowPhase.setText(FC.doubleToString(prevMinAmpToShowPhase,1));
		}
	}
	
	/**
	 * Output format follows the tabulated-export flag the image already holds.
	 */
	private void btnExport_actionPerformed(ActionEvent e)
	{
		image.export();
	}
	
	private void ckbTabulatedExport_actionPerformed(ActionEvent e)
	{
		image.setTabulatedExportEnabled(ckbTabulatedExport.isSelected());
	}
	
	private void ckbAlternateColors_actionPerformed(ActionEvent e)
	{
		image.setAlternateColors(ckbAlternateColors.isSelected());
		image.repaint();
	}
	
	
	@Override
	public void keyTyped(KeyEvent e){}
	/**
	 * Ctrl hot keys: A toggles the presentation, D the domain, S the dB scale and Z the zoom.
	 * AbstractButton.setSelected does not fire an ActionEvent, so each case calls the handler
	 * itself. The event is consumed only when Ctrl is held, so plain letters pass through.
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		switch (e.getKeyCode())
		{
		case KeyEvent.VK_A:
			if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
			{
				if (rbReIm.isSelected())
				{
					rbMagPh.setSelected(true);
					selectMagPhPresentation();
				}
				else
				{
					rbReIm.setSelected(true);
					selectReImPresentation();
				}
				e.consume();
			}
			break;
		
		case KeyEvent.VK_D:
			if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
			{
				if (rbTimeDomain.isSelected())
				{
					rbFreqDomain.setSelected(true);
					selectFreqDomain();
				}
				else
				{
					rbTimeDomain.setSelected(true);
					selectTimeDomain();
				}
				e.consume();
			}
			break;

		case KeyEvent.VK_S:
			if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
			{
				ckb_dBScale.setSelected(!ckb_dBScale.isSelected());
				ckb_dBScale_actionPerformed(null);
				e.consume();
			}
			break;
			
		case KeyEvent.VK_Z:
			if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
			{
				ckbUseZoom.setSelected(!ckbUseZoom.isSelected());
				ckbUseZoom_actionPerformed(null);
				e.consume();
			}
			break;
		}
	}
	@Override
	public void keyReleased(KeyEvent e){}

	/**
	 * Prints a GC notice only in debug mode and only for this exact class, not for subclasses.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		if (DebugParam.debug)
			if (this.getClass().getName().equals(GeneralLookDataPanel.class.getName()))
				Util.showMsg(getClass().getName()+" --> GC");
		super.finalize();
	};

}
