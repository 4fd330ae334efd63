/*
 * Draws the Doppler spectra held in one DopplerFreqData record. At the selected range it plots
 * amplitude and phase against Doppler frequency for each chosen antenna; in waterfall presentation
 * it instead stacks one antenna's amplitude spectra for a window of consecutive ranges. setData
 * copies sizes and metadata from the record under the sync lock, and paintComponent then derives
 * the range and Doppler windows, lays out FrameGraph plots, draws the header lines and traces, and
 * notifies DataChangedListeners. Mouse moves over a plot show a box of values for the Doppler bin
 * under the pointer and an XOR crosshair line, and both are undone when the pointer leaves. The
 * data array is indexed [polarization][range][antenna][slot], where slot 2k holds the amplitude
 * and slot 2k+1 the phase of Doppler bin k.
 */
package IxreDor.Display;

import CyvaVo.constants.DopplerPresentation;

import General.AbstractStation;
import General.AoACalcResultIx;
import General.DataChangedEvent;
import General.DataChangedListener;
import General.DebugParam;
import General.ESCConfigConst;
import General.GraphConstants;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.Units;
import General.TimeScale;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.FD_Distance_km;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class DopplerDataImage extends AbstractDopplerImage {
	/**
	 * When the data is saturated, this text is the last item appended to the first header line.
	 * drawHeader finds it after the last comma and paints it in bold red.
	 */
	private static final String SATURATION_MSG = "A/DC SATURATION";
	/**
	 * Courier fonts two points larger than the basic and small graph fonts. drawHeader uses them
	 * only to test which header variant fits the header width.
	 */
	private static final Font
		BASIC_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.BASIC_FONT.getSize() + 2),
		SMALL_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.SMALL_FONT.getSize() + 2);
	/**
	 * Receiver card from the configuration. When it is null, the header shows a blank gain symbol.
	 */
	private static final ESCConfigConst.Card
		RECEIVER = Const.getCP().getReceiverCard();
	/**
	 * Antenna numbers 1 to Const.getMaxNumberOfAntennas(), filled by the static block. Every
	 * instance shares this one set, and getAntennasToShow returns it directly.
	 */
	private static final SortedSet<Integer>
		ALL_ANTENNAS;
	/**
	 * Same array as data.amp_ph, taken in setData and indexed
	 * [polarization][range][antenna][2*doppler + 0 for amplitude or 1 for phase].
	 */
	private double[][][][] amp_ph;
	private DopplerFreqData data;
	/**
	 * preface, operation and header are replaced only when setData is called with
	 * processingChanged true. Otherwise they keep the values from the last such call.
	 */
	protected UniPreface preface;
	private OpSpec_AbstractGeneralReception
		operation;
	private FreqGroupHeader
		header;
	/**
	 * Set together in setData. When the operation is synced to a remote transmitter, txStation
	 * holds that transmitter; otherwise it is null.
	 */
	private boolean
		listeningTxOfTheSameType;
	private AbstractStation
		txStation;
	/**
	 * Filled only when the autogain technique is enabled. They are used by getRxGain_dB to turn
	 * attenuation into a true gain.
	 */
	private int
		maxProgrammableRxGain_dB,
		nonProgrammableRxGain_dB;
	private boolean
		showTrueRxGain;
	private boolean
		displayQuality = true;
	/**
	 * polarization follows prefPolarization only when the data holds more than one polarization.
	 * Otherwise setPolInd sets it to the operation's single polarization.
	 */
	private int
		prefPolarization = Const.POL_ORDINARY, // user choice
		polarization = prefPolarization; // actual data content
	/**
	 * range_asSet_hu keeps the range as requested, in distance human units. range_hu is the range
	 * of the index the header maps it to, and that is what header lines show.
	 */
	private double
		range_asSet_hu = Const.getRepresentativeRange_km(),
		range_hu = range_asSet_hu;
	/**
	 * First index into amp_ph. setPolInd sets it to 0 or 1.
	 */
	private int
		polInd;
	/**
	 * Applies only to the linear-scale, non-waterfall presentation. When true, the amplitude axis
	 * tops out at the largest amplitude at the current range; when false, it uses the data's
	 * maximum scale value.
	 */
	private boolean
		adjustToMaxAmplitude = true;
	/**
	 * Lock shared by setData, the setters, mouseMoved and paintComponent, so that drawing never
	 * sees a half-updated record or index set.
	 */
	private final transient Object
		sync = new Object();
	/**
	 * Guarded by its own monitor. fireDataChangedEvent also holds that monitor while it delivers
	 * events.
	 */
	private final transient List<DataChangedListener> listeners = new ArrayList<DataChangedListener>();
	/**
	 * setDistHumanUnits must run before initControl, which converts the minimal distance step into
	 * those units. boxes[2] must hold an UpperBox, because drawIt casts that slot to UpperBox.
	 */
	public DopplerDataImage(DopplerOptions options, Units distanceHumanUnits) {
		this.options = options;
		setDistHumanUnits(distanceHumanUnits);
		initControl();
		basicFontMetrics     = getFontMetrics(GraphConstants.BASIC_FONT);
		titleFontMetrics     = getFontMetrics(GraphConstants.TITLE_FONT);
		courier11pFontMetrics = getFontMetrics(COURIER_11P_FONT);
		courier13bFontMetrics = getFontMetrics(COURIER_13B_FONT);
		showBoxWidth = calcShowBoxWidth();
		showBoxHeight = calcShowBoxHeight(4);
		widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
		heightOfInfoLinesBox = calcHeightOfInfoLinesBox();
		setFont(GraphConstants.BASIC_FONT);
		ensureDefaultColorScheme();
		setPrinterColors(!options.getScreenColorsEnable());
		setPaintMode(PAINT_MODE_SCREEN);
		boxes[2] = new UpperBox();
		boxes[1] = new RightBox();
		setDisplayQuality(true);
		setPreferredSize(new Dimension(100, 500));
	}
	@Override
	protected void initControl() {
		dataInLinearScale = true;
		ampPhStoredAsPairs = true;
		maxValue_dB = 120;
		useMilliseconds = true;
		twoDigForN = true;
		// The first fine frequency unit is used for every frequency shown. maxStrFreqWidth is the
		// length of the maximum frequency as text, and the header lines left-pad the frequency to
		// it.
		freqHumanUnits = Const.getFreqHumanFineUnits() [0];
		maxStrFreqWidth = ProgramEditor.getAsText((int) Const.getMaxFreq(FD_GroupFrequency.desc.getExtUnits()),
			FD_GroupFrequency.desc, freqHumanUnits).length();
		// The number of decimals comes from the minimal step printed with five decimals and
		// stripped of trailing zeros. For example, a step of 3 gives "3.00000", then "3.", so 0
		// decimals; a step of 0.5 gives "0.5", so 1 decimal.
		minimalRangeStepInHumanUnits = Const.getMinimalDistanceUnits().qy(1.).get(getDistHumanUnits());
		minimalRangeStepInHumanUnitsStr = Formatter.trimTail(Formatter.format("%.5f", minimalRangeStepInHumanUnits), '0');
		setNumberOfDecimalsForRangeStep((minimalRangeStepInHumanUnitsStr.indexOf('.') < 0)? 0:
			minimalRangeStepInHumanUnitsStr.length()-minimalRangeStepInHumanUnitsStr.indexOf('.')-1);
		// The width is the length of the maximum distance as integer text, plus the decimals and
		// the point when there are any. For example, 4 characters and 1 decimal give 6.
		setMaxStrWidthForRange(ProgramEditor.getAsText((int) Const.getMaxDistance(U_km.get()), FD_Distance_km.desc,
			getDistHumanUnits()).length() + ((getNumberOfDecimalsForRangeStep() == 0)? 0: getNumberOfDecimalsForRangeStep() + 1));
		// Path settings mirror the range settings but use twice the minimal distance step and
		// twice the maximum distance.
		minimalPathStepInHumanUnits = Const.getMinimalDistanceUnits().qy(2.).get(getDistHumanUnits());
		minimalPathStepInHumanUnitsStr = Formatter.trimTail(Formatter.format("%.5f", minimalPathStepInHumanUnits), '0');
		setNumberOfDecimalsForPathStep((minimalPathStepInHumanUnitsStr.indexOf('.') < 0)? 0:
			minimalPathStepInHumanUnitsStr.length()-minimalPathStepInHumanUnitsStr.indexOf('.')-1);
		setMaxStrWidthForPath(ProgramEditor.getAsText((int) (2*Const.getMaxDistance(U_km.get())), FD_Distance_km.desc,
			getDistHumanUnits()).length() + ((getNumberOfDecimalsForPathStep() == 0)? 0: getNumberOfDecimalsForPathStep() + 1));
		polarizationEnabled = Const.getPolarizationEnabled();
		autogainTechniqueEnabled = Const.getAutogainTechniqueEnabled();
		directionCalculatorEnabled = Const.getDirectionCalculatorEnabled();
		// No info lines by default. This is set before super.initControl runs.
		infoLines = new String[0][2];
		super.initControl();
	}
	public DopplerFreqData getData() {
		return data;
	}
	Object getSync() {
		return sync;
	}
	@Override
	protected boolean isNullData() {
		if(data == null)
			return true;
		return false;
	}
	@Override
	protected TimeScale getStartTime() {
		return data.getStartTime();
	}
	@Override
	protected TimeScale getTimeForHeaderLines() {
		TimeScale date = new TimeScale(getStartTime().getTimeInMinutes());
		date.add(Calendar.MILLISECOND,(int)data.getTimeOffset_ms());
		return date;
	}
	@Override
	protected String getDigisondeParamsForHeaderLines() {
		char gainSymbol = ' ';
		if(RECEIVER != null && RECEIVER.isAmplifierIncluded(preface.getRxRevision())) {
			gainSymbol = '?'; //unknown
			int pos;
			if(operation.getAutoGainControlEnabled())
				pos = 8;
			else
				pos = operation.getRxGainCode();
			// For example, gain code 10 gives 'A', and code 3 gives '3'.
			if(pos < "0123456789ABCDEF".length())
				gainSymbol = "0123456789ABCDEF".charAt(pos);
		}
		// The third field is pulses per second, 1000 divided by the inter-pulse period in ms. For
		// example, a 5 ms period gives 200.
		return Formatter.format("7%1d%2d %3d -%c %3d", operation.getWaveform().getIdent(),
			operation.getLog2OfNumberOfIntegReps(), (int)(1000. / operation.getInterPulsePeriod(U_ms.get())),
			gainSymbol, data.getProgNumber());
	};
	/**
	 * Reads operation, so it needs a prior setData with processingChanged true.
	 */
	@Override protected boolean isListeningTxOfTheSameType() {
		return operation.isSyncedToRemoteTransmitter();
	}
	protected int getProgramStartDelay_ms() {
		return operation.getProgramStartDelay_ms();
	}
	@Override
	protected double[][] getAmplitudes() {
		return amp_ph[polInd][rangeInd];
	}
	@Override
	protected void setRangeIndexes() {
		// Picks up to desiredNumberOfRangesForWaterfall consecutive ranges around rangeInd,
		// shifted inward at either end. For example, with 20 ranges, 5 desired and rangeInd 10,
		// adjustForEvenNumber is 0 and the window is 8..12. With 4 desired, adjustForEvenNumber is
		// 1 and the window is 8..11. With rangeInd 1, the window is 0..3.
		int adjustForEvenNumber = (desiredNumberOfRangesForWaterfall + 1) % 2;
		if(desiredNumberOfRangesForWaterfall < numberOfRanges) {
			if(rangeInd <= desiredNumberOfRangesForWaterfall / 2) {
				firstRangeIndForWaterfall = 0;
				lastRangeIndForWaterfall = desiredNumberOfRangesForWaterfall - 1;
			} else if(numberOfRanges - 1 - rangeInd <= desiredNumberOfRangesForWaterfall / 2 - adjustForEvenNumber) {
				lastRangeIndForWaterfall = numberOfRanges - 1;
				firstRangeIndForWaterfall = numberOfRanges - desiredNumberOfRangesForWaterfall;
			} else {
				firstRangeIndForWaterfall = rangeInd - desiredNumberOfRangesForWaterfall / 2;
				lastRangeIndForWaterfall = rangeInd + desiredNumberOfRangesForWaterfall / 2 - adjustForEvenNumber;
			}
		} else {
			firstRangeIndForWaterfall = 0;
			lastRangeIndForWaterfall = numberOfRanges-1;
		}
		// Equals the desired count when there are enough ranges, and otherwise equals
		// numberOfRanges.
		numberOfRangesForWaterfall = lastRangeIndForWaterfall - firstRangeIndForWaterfall + 1;
	}
	@Override
	protected void setDopplerIndexes() {
		// Shows every Doppler bin when all lines are requested, there is no data, there is at most
		// one bin, or the requested span is not narrower than the full span. Otherwise it takes a
		// window centred on bin numberOfDopplers/2.
		if(
			options.getShowAllDopplerLinesEnable() || isNullData() || numberOfDopplers <= 1 ||
			!(options.getDoppleRangeToShow_Hz() < dopplerRange_Hz)
		) {
			firstDopplerIndex = 0;
			lastDopplerIndex = numberOfDopplers - 1;
			numberOfDopplersToShow = numberOfDopplers;
			dopplerRangeToShow_Hz = dopplerRange_Hz;
		} else {
			int dopplerRange_qty;
			// The half-width in bins is the requested span divided by the resolution, at least 1
			// and at most half the bins. For example, 64 bins at 0.5 Hz with 5 Hz requested give
			// 10 bins, so indexes 22..42 and 21 bins shown.
			if((dopplerRange_qty = Math.max((int) (options.getDoppleRangeToShow_Hz()/dopplerResolution_Hz),1)) > numberOfDopplers/2)
				dopplerRange_qty = numberOfDopplers/2;
			firstDopplerIndex = numberOfDopplers/2 - dopplerRange_qty;
			lastDopplerIndex = numberOfDopplers/2 + dopplerRange_qty + numberOfDopplers%2;
			numberOfDopplersToShow = lastDopplerIndex-firstDopplerIndex + 1;
			// The odd count 21 at 0.5 Hz gives 10*0.5 = 5 Hz. An even count, for example 22 from
			// 63 bins, gives 11*0.5 - 0.25 = 5.25 Hz. Both are widened by a ten-thousandth of the
			// resolution.
			if((numberOfDopplersToShow % 2) == 0)
				dopplerRangeToShow_Hz = numberOfDopplersToShow/2*dopplerResolution_Hz  - dopplerResolution_Hz/2.+ dopplerResolution_Hz*0.0001;
			else
				dopplerRangeToShow_Hz = numberOfDopplersToShow/2*dopplerResolution_Hz + dopplerResolution_Hz*0.0001;
		};
	}
	@Override
	protected boolean getPresentationQualityEnable() {
		return displayQuality;
	}
	public int getFirstRangeIndForWaterfall() {
		return firstRangeIndForWaterfall;
	}
	public int getLastRangeIndForWaterfall() {
		return lastRangeIndForWaterfall;
	}
	public boolean getDisplayQuality() {
		return displayQuality;
	}
	/**
	 * Pushes the setting into the frame graphs that already exist. Frames created later get it
	 * through createFrameGraph.
	 */
	public void setDisplayQuality(boolean value) {
		displayQuality = value;
		if(ampFrameGraph != null) {
			for(int i = 0; i < numberOfAmpFrameGraph; i++)
				if(ampFrameGraph[i] != null)
					ampFrameGraph[i].setQuality(displayQuality);
		}
		if(phaseFrameGraph != null) {
			for(int i = 0; i < numberOfPhaseFrameGraph; i++)
				if(phaseFrameGraph[i] != null)
					phaseFrameGraph[i].setQuality(displayQuality);
		}
	}
	@Override
	public void setParentFrame(Frame frame) {
		this.frame = frame;
	}
	/**
	 * Only changes which gain text getRxGainStr_dB builds, starting at the next paint.
	 */
	public void showTrueRxGain(boolean value) {
		synchronized(sync) {
			showTrueRxGain = value;
		}
	}
	/**
	 * Without data, the value is only stored, and setData maps it to an index later. With data, it
	 * is mapped to the header's range index at once, and the waterfall window is re-centred on
	 * that index.
	 */
	public void setRange(double value) {
		synchronized(sync) {
			range_asSet_hu = value;
			if(data != null) {
				rangeInd = header.getIndexByRange(range_asSet_hu, getDistHumanUnits());
				range_hu = header.getRangeByIndex(rangeInd,getDistHumanUnits());
				setRangeIndexes();
			}
		}
	}
	public void setAdjustToMaxAmplitudeEnabled(boolean value) {
		synchronized(sync) {
			adjustToMaxAmplitude = value;
		}
	}
	/**
	 * paintComponent also recomputes the window on every paint, so the call here only matters for
	 * code that reads the indexes before the next paint.
	 */
	public void setDesiredNumberOfRangesForWaterfall(int value) {
		synchronized(sync) {
			desiredNumberOfRangesForWaterfall = value;
			if(data != null)
				setRangeIndexes();
		}
	}
	public int getPrefPolarization() {
		return prefPolarization;
	}
	/**
	 * Only ordinary and extraordinary are accepted. Any other value is reported through
	 * Util.showError and leaves the state unchanged.
	 */
	public void setPrefPolarization(int value) {
		synchronized(sync) {
			if(value != Const.POL_ORDINARY && value != Const.POL_EXTRAORDINARY)
				Util.showError("DopplerDataImage.setPolarization: illegal polarization number, "+value);
			else {
				prefPolarization = value;
				setPolInd();
			}
		}
	}
	/**
	 * The next paintComponent drops the clip so that the whole component is drawn, then resets the
	 * flag.
	 */
	public void setRepaintAll() {
		repaintAll = true;
	}
	/**
	 * Always throws. The transmitter station is kept in txStation, which setData fills.
	 */
	protected AbstractStation getTxStation() {
		throw new RuntimeException("illegal call");
	}
	/**
	 * Last frequency passed to the direction calculator. -1 forces the next setData to pass the
	 * frequency again.
	 */
	private transient double
		prevFreq_kHz = -1.;
	@Override
	public synchronized void setData(Object object, boolean processingChanged) {
		synchronized(sync) {
			data = (DopplerFreqData) object;
			if(data == null)
				return;
			double currFreq_kHz = data.getAppliedFreq(U_kHz.get());
			if(processingChanged) {
				// The processing-dependent objects are taken from the record's preface. A
				// direction calculator is built for its station setup when that feature is
				// enabled.
				preface = data.getPreface().getUniPreface();
				operation = (OpSpec_AbstractGeneralReception) preface.getOperation();
				header = (FreqGroupHeader) data.getGroupHeader();
				station = data.getPreface().getUniPreface().getStation();
				if(isListeningTxOfTheSameType()) {
					listeningTxOfTheSameType = true;
					txStation = operation.getTxStation();
				} else {
					listeningTxOfTheSameType = false;
					txStation = null;
				}
				amplitudeScaleChanged();
				if(directionCalculatorEnabled) {
					dirCalc = AppSpecificForge.getDirOfArrivalCalc(data.getPreface().getUniPreface());
					dirCalc.setMaxZenith_deg(options.getMaxZenithAngleForVsAoAcalc_deg());
				}
				// A new calculator has not been given a frequency yet, so the sentinel is reset to
				// force the frequency update below.
				prevFreq_kHz = -1.;
				if(autogainTechniqueEnabled) {
					nonProgrammableRxGain_dB = Const.getCP().getNonProgrammablePartRxGain_dB(preface);
					maxProgrammableRxGain_dB = Const.getCP().getMaxProgrammablePartRxGain_dB(preface);	
				}
			}
			// The calculator's frequency is updated only when the applied frequency changes
			// between records.
			if(currFreq_kHz != prevFreq_kHz) {
				prevFreq_kHz = currFreq_kHz;
				if(directionCalculatorEnabled) {
					dirCalc.setFreq_kHz(currFreq_kHz);
				}
			}
			data.getProgram().estimateTimes();
			numberOfAntennas = data.getNumberOfAntennas();
			numberOfRanges = data.getNumberOfRanges();
			numberOfPolarizations = data.getNumberOfPolarizations();
			// The CIT is given in microseconds. For example, 2,000,000 us gives 2 s, so 0.5 Hz
			// resolution; 64 bins then span ±16 Hz.
			lengthOfCIT_s = data.getCIT_us()/1e6;
			numberOfDopplers = data.getNumberOfDopplers();
			dopplerResolution_Hz = 1. / lengthOfCIT_s;
			dopplerRange_Hz = dopplerResolution_Hz * numberOfDopplers / 2;
			// Must follow the update of numberOfPolarizations, which setPolInd tests.
			setPolInd();
			// The stored requested range is mapped again, because the new record may have a
			// different range grid.
			rangeInd = header.getIndexByRange(range_asSet_hu,getDistHumanUnits());
			range_hu = header.getRangeByIndex(rangeInd,getDistHumanUnits());
			amp_ph = data.amp_ph;
		}
	}
	private void setPolInd() {
		// With a single polarization the only index is 0, and the displayed polarization comes
		// from the operation. The operation is read only when data is present.
		if(numberOfPolarizations <= 1) { //can display only one polarization
			polInd = 0;
			if(data != null)
				polarization = operation.getPolarizations().getId();
		} else {
			polarization = prefPolarization;
			if(prefPolarization == Const.POL_ORDINARY)
				polInd = 0;
			else
				polInd = 1;
		}
	}
	public void setTrueDomain() {
	}
	@Override
	public void setPlayMode(boolean flag) {
		synchronized(sync) {
			if((playMode = flag) == false) {
				redrawPlayPicture = true;
				offscreenImage = null;
			}
		}
	}
	/**
	 * Modes 0 and 2 take their size from the component, and mode 1 takes it from printSize (from
	 * the component while that is not set). A direct change between two non-zero modes is refused
	 * unless the current mode is -1, so switching goes through 0. Returns false, leaving paintMode
	 * unchanged, when refused or for an unknown mode.
	 */
	public boolean setPaintMode(int newPaintMode) {
		synchronized(sync) {
			boolean result = true;
			if(newPaintMode != paintMode) {
				if (paintMode != PAINT_MODE_UNDEF && newPaintMode != PAINT_MODE_SCREEN && paintMode != PAINT_MODE_SCREEN) {
					System.out.println("can't switch from Image to Print mode and vice versa!");
					result = false;
				} else {
					if(newPaintMode == PAINT_MODE_SCREEN || newPaintMode == PAINT_MODE_PRINT || newPaintMode == PAINT_MODE_IMAGE)
						setSizeAndPrincipalLayout(newPaintMode);
					else {
						System.out.println("Unknown paint mode: "+newPaintMode);
						result = false;
					}
					if(result) {
						// getGraphics here is this class's override. The graphics are obtained
						// only to test that the component can be drawn, and preparation is skipped
						// while the size is empty.
						Graphics g = getGraphics();
						if(g != null && graphSize.width > 0 && graphSize.height > 0)
							prepareForPaint();
						// paintMode is updated only after prepareForPaint, so preparation runs
						// with graphSize already computed for the new mode.
						paintMode = newPaintMode;
					}
				}
			}
			return result;
		}
	}
	@Override
	public void setPrintPaint() {
		synchronized(sync) {
			super.setPrintPaint();
			setPaintMode(PAINT_MODE_PRINT);
		}
	}
	@Override
	public void setScreenPaint() {
		synchronized(sync) {
			super.setScreenPaint();
			setPaintMode(PAINT_MODE_SCREEN);
		}
	}
	/**
	 * Applies the current quality setting, so frames built after setDisplayQuality match the
	 * frames it updated.
	 */
	protected FrameGraph createFrameGraph(GraphBase gb, int originType, int originOrientation,
		int topMargin, int leftMargin, int bottomMargin, int rightMargin)
	{
		FrameGraph frameGraph = new FrameGraph(gb, originType, originOrientation, topMargin, leftMargin, bottomMargin, rightMargin);
		frameGraph.setQuality(displayQuality);
		return frameGraph;
	}
	protected LinearAxis createLinearAxis(FrameGraph frameGraph, int axisIndex, double startValue, double endValue) {
		return new LinearAxis(frameGraph, axisIndex, startValue, endValue);
	}
	private void setSizeAndPrincipalLayout() {
		setSizeAndPrincipalLayout(paintMode);
	}
	/**
	 * A size change drops the offscreen image and requests a full redraw, because the old picture
	 * no longer matches the layout.
	 */
	private void setSizeAndPrincipalLayout(int paintMode) {
		Dimension newSize = getGraphSize(paintMode);
		if(graphSize == null || newSize.width != graphSize.width || newSize.height != graphSize.height) {
			redrawPlayPicture = true;
			offscreenImage = null;
		}
		graphSize = newSize;
	}
	/**
	 * Print mode uses 95% of printSize, or of the component size while printSize is null. For
	 * example, 1000×800 becomes 950×760. Any unknown mode gives 0×0.
	 */
	private Dimension getGraphSize(int paintMode) {
		Dimension dim = new Dimension(0,0);
		if(paintMode == PAINT_MODE_SCREEN)
			dim = getSize();
		else if(paintMode == PAINT_MODE_PRINT) {
			dim = (printSize != null) ? new Dimension(printSize) : getSize();
			dim.width *= .95;
			dim.height *= .95;
		} else if(paintMode == PAINT_MODE_IMAGE)
			dim = getSize();
		return dim;
	}
	public boolean isForeignMode() {
		if(paintMode == PAINT_MODE_PRINT || paintMode == PAINT_MODE_IMAGE)
			return true;
		else
			return false;
	}
	/**
	 * Read only by getGraphSize in print mode. It takes effect at the next setPaintMode or paint.
	 */
	public void setPrintDimension(Dimension dimension) {
		printSize = dimension;
	}
	@Override
	public void setPrinterColorScheme() {
		bgColor = GraphConstants.BG_PRN_COLOR;
		fgColor = GraphConstants.FG_PRN_COLOR;
		altfgColor = new Color(150,0,150);
		instantParamColor = new Color(150, 150, 0);
		instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
		interiorAnnotColor = new Color(200,200,0);
	}
	/**
	 * Selects the screen scheme, then sets its colors explicitly.
	 */
	private void ensureDefaultColorScheme() {
		setPrinterColors(false);
		setDefaultColorScheme();
	}
	/**
	 * Scheme 0 is for the screen and scheme 1 for the printer. The constructor and every paint
	 * call this with the inverse of the screen-colors option.
	 */
	public void setPrinterColors(boolean printer) {
		if(printer)
			changeColorScheme(1);
		else
			changeColorScheme(0);
	}
	@Override
	public void setDefaultColorScheme() {
		bgColor = GraphConstants.BG_SCR_COLOR;
		fgColor = GraphConstants.FG_SCR_COLOR;
		altfgColor = new Color(200,200,0);
		instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
		interiorAnnotColor = new Color(200,200,0);
	}
	/**
	 * Remembers whether the pointer was over a plot, so the cleanup on leaving runs once per exit
	 * and not on every move outside.
	 */
	private boolean
		prevMousePositionInsideGraph = false;
	/**
	 * Draws straight onto the component, outside paintComponent. The instant-value box and the
	 * crosshair are updated directly, and restored when the pointer leaves all plots.
	 */
	public void mouseMoved(MouseEvent e) {
		synchronized(sync) {
			if(data == null)
				return;
			Point
				mousePosition = e.getPoint();
			Graphics 
				g = getGraphics();
			// Nothing is drawn interactively in print or image mode, so those pictures stay free
			// of XOR lines and value boxes.
			if(isForeignMode())
				return;
			// While a presentation change is pending, the frame graphs may not match the screen
			// until the next paint.
			if(presentationChanged)
				return;
			int[]
				whatFrame = insideFrameGraph(mousePosition);
			if(whatFrame != null) {
				FrameGraph frameGraph;
				if(whatFrame[0] == 0)
					frameGraph = ampFrameGraph[whatFrame[1]];
				else
					frameGraph = phaseFrameGraph[whatFrame[1]];
				// The plot's x axis is Doppler frequency, so the pointer's internal x offset
				// converts directly to Hz.
				double dopplerHz = frameGraph.getXAxis().offsetToValue(frameGraph.toInternal(mousePosition).x);
				if(options.getShowInstantValuesEnable())
					showInstantValues(g, mousePosition, dopplerHz, whatFrame);
				if(options.getShowCrossHairDopplerLineEnable())
					showCrossHairDopplerLine(g, dopplerHz);
				prevMousePositionInsideGraph = true;
			} else {
				if(prevMousePositionInsideGraph) {
					if(options.getShowInstantValuesEnable()) {
						// The box is limited to end 9 pixels above the bottom edge, inside the
						// border that drawIt draws 6 pixels in.
						int boxHeight = Math.min(showBoxHeight,graphSize.height-showBoxOffsetY-3-6); 
						if(boxHeight > 0) {
							g.setColor(bgColor);
							g.fillRect(showBoxOffsetX,showBoxOffsetY,showBoxWidth+1,boxHeight+1);
						}
						// Restores the waterfall trace and label that were highlighted, drawing
						// them again in the foreground color.
						if(prevWhatFrame != null && options.getPresentation() == DopplerPresentation.WATERFALL) {
							drawAntennaAmpDopplers(antIndForWaterfall, -1,
								numberOfAmpFrameGraph-prevWhatFrame[1]-1,g,fgColor);
							drawOneRangeLabelForWaterFall(numberOfAmpFrameGraph-prevWhatFrame[1]-1,g,fgColor);
						}
					}
					if(options.getShowCrossHairDopplerLineEnable())
						eraseCrossHairDopplerLine(g);
					prevMousePositionInsideGraph = false;
				}
				// Cleared, so that the next entry into a plot always redraws the box.
				prevInstantValuesPosition = null;
			}
		}
	}
	/**
	 * Returns {0, i} for amplitude plot i or {1, i} for phase plot i, and null when the point is
	 * outside all plots. Amplitude plots are tested first.
	 */
	private int[] insideFrameGraph(Point p) {
		int[] where = null;
		for(int i = 0; i < numberOfAmpFrameGraph; i++) {
			if(ampFrameGraph[i].contains(p)) {
				(where = new int[2]) [1] = i;
				break;
			}
		}
		if(where == null) {
			for(int i = 0; i < numberOfPhaseFrameGraph; i++) {
				if(phaseFrameGraph[i].contains(p)) {
					(where = new int[2]) [0] = 1;
					where[1] = i;
					break;
				}
			}
		}
		return where;
	}
	/**
	 * Position and plot of the last box drawn. paintComponent clears prevWhatFrame, so the first
	 * hover after a paint highlights its trace again.
	 */
	private Point
		prevInstantValuesPosition = null;
	private int[]
		prevWhatFrame = null;
	/**
	 * Sentinel for prevDopplerHz, meaning that no crosshair line is on screen.
	 */
	private static final double NO_POSITION = -999999.;
	/**
	 * Fills the value box for the Doppler bin under the pointer. It returns early when neither the
	 * pixel column nor the plot has changed since the last call.
	 */
	private void showInstantValues(Graphics g, Point p, double dopplerHz, int[] whatFrame) {
		if(prevInstantValuesPosition != null &&
			prevInstantValuesPosition.x == p.x &&
			prevWhatFrame != null &&
			prevWhatFrame[0] == whatFrame[0] && prevWhatFrame[1] == whatFrame[1]) {
			return;
		}
		// In the waterfall, waterfall frame i shows range sequence numberOfAmpFrameGraph-i-1,
		// because frame 0 is the top one and the first range is at the bottom. When the hovered
		// frame changes, the crosshair is erased first so that the redrawn traces do not disturb
		// the XOR line. The previous trace is then restored and the new one highlighted.
		if(options.getPresentation() == DopplerPresentation.WATERFALL &&
			(prevWhatFrame == null || prevWhatFrame[1] != whatFrame[1])) {
			eraseCrossHairDopplerLine(g);
			if(prevWhatFrame != null) {
				drawAntennaAmpDopplers(antIndForWaterfall, -1,
					numberOfAmpFrameGraph-prevWhatFrame[1]-1,g,fgColor);
				drawOneRangeLabelForWaterFall(numberOfAmpFrameGraph-prevWhatFrame[1]-1,g,fgColor);
			}
			drawAntennaAmpDopplers(antIndForWaterfall, -1,
				numberOfAmpFrameGraph-whatFrame[1]-1,g,altfgColor);
			drawOneRangeLabelForWaterFall(numberOfAmpFrameGraph-whatFrame[1]-1,g,altfgColor);
		}
		prevInstantValuesPosition = p;
		prevWhatFrame = whatFrame;
		int boxHeight = Math.min(showBoxHeight,graphSize.height-showBoxOffsetY-3-6); 
		// The box must hold at least the Doppler# line with its padding. Otherwise nothing is
		// drawn.
		if(boxHeight < 4+basicFontMetrics.getHeight()+3+1)
			return;
		int boxOffsetY = showBoxOffsetY;
		int ascent = basicFontMetrics.getAscent(), height = basicFontMetrics.getHeight();
		Font prevFont = g.getFont();
		Color prevColor = g.getColor();
		g.setFont(prevFont);
		Shape prevClip = null;
		int dopplerNo, dopplerSeq;
		// Doppler numbers skip 0, running from -n/2 to -1 and from 1 to n/2. For example, at 0.5
		// Hz with 64 bins, -1.2 Hz gives -2-1 = -3 and slot index 29, and +1.2 Hz gives 3 and slot
		// index 34.
		if(dopplerHz < 0.) {
			dopplerNo = (int)(dopplerHz / dopplerResolution_Hz) - 1;
			if(dopplerNo < -numberOfDopplers/2)
				dopplerNo = -numberOfDopplers/2;
			dopplerSeq = numberOfDopplers / 2 + dopplerNo;
		} else {
			dopplerNo = (int)(dopplerHz / dopplerResolution_Hz) + 1;
			if(dopplerNo > numberOfDopplers/2)
				dopplerNo = numberOfDopplers/2;
			dopplerSeq = numberOfDopplers/2 + dopplerNo - 1;
		}
		dopplerSeq = Math.max(dopplerSeq,0);
		g.setColor(instantParamColor);
		// The background is filled inside the border, then the border is drawn, then the text is
		// clipped to the box. The previous clip is restored at the end.
		g.fillRect(showBoxOffsetX+1,boxOffsetY+1,showBoxWidth-1,boxHeight-1);
		g.setColor(fgColor);
		g.drawRect(showBoxOffsetX,boxOffsetY,showBoxWidth,boxHeight);
		prevClip = g.getClip();
		g.clipRect(showBoxOffsetX,boxOffsetY,showBoxWidth,boxHeight);
		g.setFont(GraphConstants.BASIC_FONT);
		// Both names refer to the same interleaved rows. Amplitudes are read at even slots and
		// phases at odd slots.
		double[][] amplitudes = amp_ph[polInd][rangeInd];
		double[][] phases = amp_ph[polInd][rangeInd];
		int x = showBoxOffsetX+3, y = boxOffsetY+3+ascent, xE = showBoxOffsetX+showBoxWidth-3;
		String str;
		FontMetrics fm = g.getFontMetrics();
		g.drawString("Doppler#", x, y);
		g.drawString(str = new StringBuilder().append(dopplerNo).toString(), xE - fm.stringWidth(str), y);
		y += height;
		if(options.getPresentation() != DopplerPresentation.WATERFALL) {
			Integer[] antennas = getAntennasToShow().toArray(new Integer[0]);
			// Row i of the box lists antenna number antennas[i], which is one-based, so it is
			// decremented to index the rows. The hovered plot's row is drawn in the alternate
			// color.
			int dInd = 2*dopplerSeq;
			for(int i = 0; i < numberOfAmpFrameGraph; i++) {
				if(whatFrame[1] == i)
					g.setColor(altfgColor);
				str = Formatter.format("%8.1f", getAmp(amplitudes[antennas[i] - 1][dInd])).trim();
				g.drawString("Amp"+antennas[i], x, y);
				g.drawString(str, xE - fm.stringWidth(str), y);
				y += height;
				if(whatFrame[1] == i)
					g.setColor(fgColor);
			}
			dInd = 2*dopplerSeq+1;
			for(int i = 0; i < numberOfPhaseFrameGraph; i++) {
				if(whatFrame[1] == i)
					g.setColor(altfgColor);
				double phase = phases[antennas[i] - 1][dInd];
					str = Formatter.format("%6.1f", phase).trim();
				g.drawString("Phase"+antennas[i], x, y);
				g.drawString(str, xE - fm.stringWidth(str), y);
				y += height;
				if(whatFrame[1] == i)
					g.setColor(fgColor);
			}
			// Zenith, azimuth and fit error are computed only for a strong bin, using the phases
			// of the first four antennas. The zenith limit depends on whether a remote transmitter
			// is heard. A weak bin shows N/A, and a result that cannot be calculated shows N/C.
			if(directionCalculatorEnabled) {
				g.drawString("Direction, deg:", x, y);
				y += height;
				String
					zenithStr = "N/A", azimuthStr = zenithStr, phaseErrStr = zenithStr;
				if(isDopplerStrong(dopplerSeq, amplitudes)) {
					if(isListeningTxOfTheSameType()) {
						dirCalc.setMaxZenith_deg(options.getMaxZenithAngleForOlAoAcalc_deg());
					} else {
						dirCalc.setMaxZenith_deg(options.getMaxZenithAngleForVsAoAcalc_deg());
					};
					AoACalcResultIx result = dirCalc.calc(new double[] {phases[0][dInd],
						phases[1][dInd], phases[2][dInd], phases[3][dInd]});
					if(result.isCalculable()) {
						zenithStr = Formatter.format("%5.1f", result.getZenithDeg());
						azimuthStr = Formatter.format("%5.1f", result.getAzimuthDeg());
						phaseErrStr = Formatter.format("%5.1f", result.getFitErrorDeg());
					} else {
						zenithStr = "N/C";
						azimuthStr = "N/C";
						phaseErrStr = "N/C";
					}
				}
				g.drawString("Zen", x, y);
				g.drawString(zenithStr, xE - fm.stringWidth(zenithStr), y);
				y += height;
				g.drawString("Azim \u21b6", x, y);
				g.drawString(azimuthStr, xE - fm.stringWidth(azimuthStr), y);
				y += height;
				g.drawString("PhErr", x, y);
				g.drawString(phaseErrStr, xE - fm.stringWidth(phaseErrStr), y);
				y += height;
			}
		} else {
			// Lists one amplitude per waterfall frame, from the top frame down. Row labels count
			// ranges from the first range of the window, and frames beyond the ranges available
			// show N/A.
			int dInd = 2*dopplerSeq;
			for(int i = numberOfAmpFrameGraph - 1; i >= 0; i--) {
				if(whatFrame[1] == numberOfAmpFrameGraph-i-1)
					g.setColor(altfgColor);
				if(i < numberOfRangesForWaterfall)
					str = Formatter.format("%8.1f", getAmp(amp_ph[polInd][firstRangeIndForWaterfall+i][antIndForWaterfall][dInd])).trim();
				else
					str = "N/A";
				g.drawString("Amp"+(i+1), x, y);
				g.drawString(str, xE - fm.stringWidth(str), y);
				y += height;
				if(whatFrame[1] == numberOfAmpFrameGraph-i-1)
					g.setColor(fgColor);
			}
		}
		g.setClip(prevClip);
		g.setFont(prevFont);
		g.setColor(prevColor);
	}
	/**
	 * Truncates each coordinate toward zero to build an integer Rectangle.
	 */
	protected Shape getRectangle(double x, double y, double width, double height) {
		return new Rectangle((int)x,(int)y,(int)width,(int)height);
	}
	/**
	 * Doppler frequency of the crosshair line currently drawn in XOR mode, or NO_POSITION when no
	 * line is drawn.
	 */
	private double
		prevDopplerHz = NO_POSITION;
	/**
	 * Drawing the same XOR line again removes it. Forgetting the position then stops drawIt from
	 * drawing it back.
	 */
	private void eraseCrossHairDopplerLine(Graphics g) {
		redrawCrossHairDopplerLine(g);
		prevDopplerHz = NO_POSITION;
	}
	/**
	 * Draws the remembered line once more in XOR mode. After drawIt has repainted, this puts the
	 * line back on the fresh picture.
	 */
	private void redrawCrossHairDopplerLine(Graphics g) {
		if(prevDopplerHz != NO_POSITION) {
			g.setColor(options.getScreenColorsEnable()? Color.cyan: Color.blue);
			g.setXORMode(interiorAnnotColor);
			drawCrossHairDopplerLine(g, prevDopplerHz);
			g.setPaintMode();
			g.setColor(fgColor);
		}
	}
	/**
	 * Moves the line by XOR-drawing it over the old position, which erases it, then at the new
	 * one. No drawing is done when the frequency has not changed.
	 */
	private void showCrossHairDopplerLine(Graphics g, double dopplerHz) {
		if(prevDopplerHz != NO_POSITION && prevDopplerHz == dopplerHz)
			return;
		g.setColor(options.getScreenColorsEnable()? Color.cyan: Color.blue);
		g.setXORMode(interiorAnnotColor);
		if(prevDopplerHz != NO_POSITION)
			drawCrossHairDopplerLine(g, prevDopplerHz);
		drawCrossHairDopplerLine(g, dopplerHz);
		prevDopplerHz = dopplerHz;
		g.setPaintMode();
		g.setColor(fgColor);
	}
	/**
	 * Without the waterfall, each amplitude and phase plot gets its own vertical line. In the
	 * waterfall, one line runs from the base of the bottom frame to the top of the top frame.
	 */
	private void drawCrossHairDopplerLine(Graphics g, double dopplerHz) {
		int offset;
		if(options.getPresentation() != DopplerPresentation.WATERFALL) {
			for(int i = 0; i < numberOfAmpFrameGraph; i++) {
				FrameGraph frameGraph = ampFrameGraph[i];
				offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
				drawCrossHairDopplerLine(g, offset, frameGraph);
			}
			for(int i = 0; i < numberOfPhaseFrameGraph; i++) {
				FrameGraph frameGraph = phaseFrameGraph[i];
				offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
				drawCrossHairDopplerLine(g, offset, frameGraph);
			}
		} else {
			FrameGraph frameGraph = ampFrameGraph[numberOfAmpFrameGraph-1];
			offset = frameGraph.getXAxis().valueToOffset(dopplerHz);
			int
				x = frameGraph.getScrPoint(offset,0).x,
				y1 = frameGraph.getScrPoint(offset,0).y,
				y2;
			frameGraph = ampFrameGraph[0];
			y2 = frameGraph.getScrPoint(offset,frameGraph.getYAxis().getLength()-1).y;
			g.drawLine(x,y1,x,y2);
		}
	}
	/**
	 * Takes the x position from the frame's x offset and spans the frame's full y-axis length.
	 */
	private void drawCrossHairDopplerLine(Graphics g, int offset, FrameGraph frameGraph) {
		Point
			startP = frameGraph.getScrPoint(0,0), endP = frameGraph.getScrPoint(0,frameGraph.getYAxis().getLength()-1);
		int x = frameGraph.getScrPoint(offset,0).x;
		g.drawLine(x, startP.y, x, endP.y);
	}
	@Override
	public Graphics getGraphics() {
		Graphics g = super.getGraphics();
		Util.setQualityRendering(g, displayQuality);
		return g;
	}
	@Override
	protected String getStationNames() {
		if(listeningTxOfTheSameType) {
			if(options.getShowLocalTimeEnable())
				localtimeName = options.getLocalTimeType().getName();
			else
				localtimeName = "";
			final int stationNameWidth = Math.max(14, localtimeName.length());
			return new StringBuilder(Formatter.padRight(txStation.getName(), 13))
				.append('\u2192').append(" ").append(Formatter.padRight(preface.getStation().getName(), stationNameWidth))
				.toString();
		} else
			return super.getStationNames();
	}
	public void addDataChangedListener(DataChangedListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
		}
	}
	public void removeDataChangedListener(DataChangedListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}
	/**
	 * Runs inside paintComponent, so listeners are called on the painting thread while both sync
	 * and the listener list lock are held.
	 */
	private void fireDataChangedEvent() {
		synchronized(listeners) {
			final DataChangedEvent event = new DataChangedEvent(this);
			for(DataChangedListener listener: listeners)
				listener.dataChanged(event);
		}
	}
	@Override
	protected void paintComponent(Graphics gMaster) {
		synchronized(sync) {
			if(gMaster == null) {
				return;
			}
			Graphics g = gMaster.create();
			Util.setQualityRendering(g, getPresentationQualityEnable());
			basicFontMetrics     = g.getFontMetrics(GraphConstants.BASIC_FONT);
			titleFontMetrics     = g.getFontMetrics(GraphConstants.TITLE_FONT);
			courier11pFontMetrics = g.getFontMetrics(COURIER_11P_FONT);
			courier13bFontMetrics = g.getFontMetrics(COURIER_13B_FONT);
			setPrinterColors(!options.getScreenColorsEnable());
			if(options.getShowLocalTimeEnable())
				localtimeName = options.getLocalTimeType().getName();
			else
				localtimeName = "";
			final int stationNameWidth = Math.max(14, localtimeName.length());
			// Before any data arrives, or when a remote transmitter is heard, the header template
			// uses transmitter and receiver columns. The receiver column shows the program start
			// delay when that delay is positive.
			if(data == null || isListeningTxOfTheSameType()) {
				String name = "Rx STATION";
				if(data != null) {
					if(getProgramStartDelay_ms() > 0)
						name = new StringBuilder("Rx dly ").append(getProgramStartDelay_ms()).append("ms").toString();
				}
				headerLines[0] = new StringBuilder(Formatter.padRight("Tx STATION", 13))
					.append('\u2192').append(" ").append(Formatter.padRight(name, stationNameWidth))
					.append(" ").append(headerAnnot)
					.toString();
				// Blank prefix as wide as the 13-character transmitter column plus the arrow, so
				// that the local time lines up under the receiver column.
				locaTimeBlankPrefix = new StringBuilder(
					"                                                                                                                            "
					.substring(0,13)).append('\u2192').append(" ").toString();
			} else {
				headerLines[0] = new StringBuilder(Formatter.padRight("STATION NAME", stationNameWidth))
					.append(" ").append(headerAnnot).toString();
				locaTimeBlankPrefix = "";
			}
			widthOfHeaderBox = calcWidthOfHeaderBox();
			heightOfHeaderBox = calcHeightOfHeaderBox();
			widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
			heightOfInfoLinesBox = calcHeightOfInfoLinesBox();
			showBoxWidth = calcShowBoxWidth();
			showBoxHeight = calcShowBoxHeight(4);
			setRangeIndexes();
			setDopplerIndexes();
			Shape clip = null;
			// A full repaint removes the clip, and the clip is restored after drawing.
			if(repaintAll) {
				if((clip = g.getClip()) != null)
					g.setClip(null);
			}
			this.g = g;
			Graphics
				targetGraphics = g;
			setSizeAndPrincipalLayout();
			// In play mode, drawing goes to the offscreen image, which is recreated only when a
			// full redraw is due. Later frames redraw only the time over the existing image.
			if(playMode) {
				if(redrawPlayPicture)
					offscreenImage = createImage(graphSize.width, graphSize.height);
				this.g = offscreenImage.getGraphics();
				Util.setQualityRendering(this.g, getPresentationQualityEnable());
			}
			if(!isNullData())
				prepareForPaint();
			drawIt();
			fireDataChangedEvent();
			if(playMode) {
				targetGraphics.drawImage(offscreenImage, 0, 0, this);
				// After a successful play frame, full redraws stop until the size, mode or data
				// state requires one.
				redrawPlayPicture = isNullData();
			}
			// Cleared only after drawing, so the layout done during this paint still sees the
			// changes and rebuilds the frame graphs.
			amplitudeScaleChanged = presentationChanged = false;
			if(repaintAll) {
				g.setClip(clip);
				repaintAll = false;
			}
			prevWhatFrame = null;
			g.dispose();
		}
	}
	@Override
	protected void layoutPlots() {
		int
			x = 0, y = headerHeight, plotAreaWidth;
		double
			dy = y;
		if(options.getPresentation() == DopplerPresentation.WATERFALL) {
			upperInsetPlot = 0; leftInsetPlot = 0; rightInsetPlot = 12; bottomInsetPlot = 0;
			rangeLabelLength = calcDistLabelLength();
			x = 3+rangeLabelLength+3;
			numberOfAmpFrameGraph = Math.min(desiredNumberOfRangesForWaterfall,numberOfRangesForWaterfall);
			numberOfPhaseFrameGraph = 0;
			plotWidth = contentWidth - x;
			ampPlotX[0] = x;
			createVerticallyUnjustedAxisesSpecificForWaterFall();
			plotHeight = (int)((contentHeight - headerHeight - dopplerAxis.getLengthAcross() - 3)
				/ (1. + (numberOfAmpFrameGraph - 1)*(1 - overLappingPercent / 100.)));
			plotShift = plotHeight * (1 - overLappingPercent / 100.);
			for(int i=0; i < numberOfAmpFrameGraph; i++) {
				ampPlotX[i] = x;
				ampPlotY[i] = y;
				dy += plotShift;
				y = (int) dy;
			}
		} else {
			upperInsetPlot = 3; leftInsetPlot = 18; rightInsetPlot = 3; bottomInsetPlot = 3;
			numberOfAmpFrameGraph = options.getShowAmplitudePlotsEnable()? getNumberOfAntennasToShow(): 0;
			numberOfPhaseFrameGraph = options.getShowPhasePlotsEnable()? getNumberOfAntennasToShow(): 0;
			if(numberOfAmpFrameGraph > 0 && numberOfPhaseFrameGraph > 0)
				plotWidth = plotAreaWidth = contentWidth / 2;
			else
				plotWidth = plotAreaWidth = contentWidth;
			int numberOfFrameGraph = Math.max(numberOfAmpFrameGraph, numberOfPhaseFrameGraph);
			// For example, 600 pixels of content below the header and 4 antennas give 150-pixel
			// rows. Without any plots, the whole height is used.
			if(numberOfFrameGraph > 0)
				plotHeight = (contentHeight - headerHeight) / numberOfFrameGraph;
			else
				plotHeight = contentHeight - headerHeight;
			plotShift = plotHeight;
			for(int i=0; i < numberOfFrameGraph; i++) {
				if(numberOfAmpFrameGraph > 0) {
					ampPlotX[i] = x;
					ampPlotY[i] = y;
				}
				if(numberOfPhaseFrameGraph > 0) {
					phasePlotX[i] = x + (numberOfAmpFrameGraph > 0? plotAreaWidth: 0);
					phasePlotY[i] = y;
				}
				y += plotShift;
			}
		}
		// When the geometry is unchanged, the existing frames are kept. Each gets this paint's
		// graphics context and current colors, because both can change between paints and between
		// screen and print.
		if(!needRecalculateFrameGraphs()) {
			GraphBase gb = null;
			for(int i = 0; i < numberOfAmpFrameGraph; i++) {
				ampFrameGraph[i].setGraphicsContext(g);
				gb = ampFrameGraph[i].getGraphBase();
				gb.background = bgColor;
				gb.foreground = fgColor;
				ampFrameGraph[i].setGraphBase(gb);
			}
			for(int i = 0; i < numberOfPhaseFrameGraph; i++) {
				phaseFrameGraph[i].setGraphicsContext(g);
				gb = phaseFrameGraph[i].getGraphBase();
				gb.background = bgColor;
				gb.foreground = fgColor;
				phaseFrameGraph[i].setGraphBase(gb);
			}
			if(options.getPresentation() == DopplerPresentation.WATERFALL)
				createAxisesSpecificForWaterFall();
		} else {
			// Only the first frame is built from scratch. The others are clones moved down by
			// i*plotShift, which keeps them identical apart from position.
			if(numberOfAmpFrameGraph > 0) {
				ampFrameGraph = new FrameGraph[numberOfAmpFrameGraph];
				ampFrameGraph[0] = createAmpFrameGraph(0);
				for(int i=1; i < numberOfAmpFrameGraph; i++) {
					ampFrameGraph[i] = (FrameGraph) ampFrameGraph[0].clone();
					ampFrameGraph[i].setOrigin(ampFrameGraph[0].getXAxis().getXOrigin(),
						ampFrameGraph[0].getXAxis().getYOrigin()+(int)(i*plotShift));
					ampFrameGraph[i].setAdjust(false);
				}
			}
			if(numberOfPhaseFrameGraph > 0) {
				phaseFrameGraph = new FrameGraph[numberOfPhaseFrameGraph];
				phaseFrameGraph[0] = createPhaseFrameGraph(0);
				for(int i=1; i < numberOfPhaseFrameGraph; i++) {
					phaseFrameGraph[i] = (FrameGraph) phaseFrameGraph[0].clone();
					phaseFrameGraph[i].setOrigin(phaseFrameGraph[0].getXAxis().getXOrigin(),
						phaseFrameGraph[0].getXAxis().getYOrigin()+(int)(i*plotShift));
					phaseFrameGraph[i].setAdjust(false);
				}
			} else
				createAxisesSpecificForWaterFall();
		}
		setFrameGraphsCalculated();
	}
	private int getNumberOfAntennasToShow() {
		return getAntennasToShow().size();
	}
	/**
	 * Antenna numbers are one-based. Callers subtract 1 to index amp_ph.
	 */
	private SortedSet<Integer> getAntennasToShow() {
		if(options.getShowAllAntennasEnable())
			return ALL_ANTENNAS;
		else
			return options.getAntennasToShow();
	}
	/**
	 * The sentinel start values make the first layout always build the frame graphs.
	 * prevNumberOfAntennas is -1, because data is still null when field initialisers run.
	 */
	private int prevPlotWidth = Integer.MIN_VALUE, prevPlotHeight = Integer.MIN_VALUE;
	private double prevNumberOfRanges = Double.MIN_VALUE;
	private int prevNumberOfAntennas = data == null? -1: data.getNumberOfAntennas();
	/**
	 * Needs data to be non-null. A change in plot size, range count, antenna count, amplitude
	 * scale or presentation forces new frame graphs.
	 */
	private boolean needRecalculateFrameGraphs() {
		if(plotWidth != prevPlotWidth ||
			plotHeight != prevPlotHeight ||
			data.getNumberOfRanges() != prevNumberOfRanges ||
			data.getNumberOfAntennas() != prevNumberOfAntennas ||
			amplitudeScaleChanged ||
			presentationChanged)
			return true;
		else
			return false;
	}
	private void setFrameGraphsCalculated() {
		prevPlotWidth = plotWidth;
		prevPlotHeight = plotHeight;
		prevNumberOfRanges = data.getNumberOfRanges();
		prevNumberOfAntennas = data.getNumberOfAntennas();
	}
	/**
	 * The margins are measured inward from each edge of the component. The amplitude axis tops out
	 * at maxValue_dB unless the linear scale is on outside the waterfall, in which case the top
	 * comes from the current maximum amplitude or from the data's maximum scale value.
	 */
	private FrameGraph createAmpFrameGraph(int antenna) {
		FrameGraph frameGraph = null;
		final int
			upper = contentY + ampPlotY[antenna] + upperInsetPlot,
			down = graphSize.height - (contentY + ampPlotY[antenna] + plotHeight - bottomInsetPlot),
			left = contentX + ampPlotX[antenna] + leftInsetPlot,
			right = graphSize.width - (contentX + ampPlotX[antenna] + plotWidth - rightInsetPlot);
		double
			maxValue = maxValue_dB;
		if(options.getShowAmpInLinearScaleEnable() && options.getPresentation() != DopplerPresentation.WATERFALL) {
			if(adjustToMaxAmplitude)
				maxValue = getAmp(getMaxAmplitude(amp_ph[polInd][rangeInd])[0]);
			else
				maxValue = getAmp(data.getMaxScaleValue());
		}
		GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
		frameGraph = createFrameGraph(gb, 1, 1,
			upper, left, down, right);
		// The Doppler axis runs from +dopplerRangeToShow_Hz down to its negative. Both ends and 0
		// are marked as hot values, with the ends shown to three decimals.
		LinearAxis
			xAxis = createLinearAxis(frameGraph, 0, dopplerRangeToShow_Hz, -dopplerRangeToShow_Hz),
			yAxis = createLinearAxis(frameGraph, 1, 0, maxValue);
		xAxis.setAnnotDensity(90);
		xAxis.setAnnotMinimalGap(1.);
		xAxis.setMinDecimalsToDisplay(1);
		xAxis.setDiscardTrailingZeroes();
		xAxis.addOneHot(0., "0");
		xAxis.addOneHot(dopplerRangeToShow_Hz, Formatter.format("%.3f", dopplerRangeToShow_Hz));
		xAxis.addOneHot(-dopplerRangeToShow_Hz, Formatter.format("%.3f", -dopplerRangeToShow_Hz));
		xAxis.setHotValueColor(fgColor);
		yAxis.setAnnotDensity(90);
		yAxis.setAnnotMinimalGap(1.);
		yAxis.setIntegerValuesFlag();
		// Waterfall traces are drawn bare: no annotations, labels, ticks or frame. The shared axis
		// and the range labels are drawn separately.
		if(options.getPresentation() == DopplerPresentation.WATERFALL) {
			xAxis.disableAnnot();
			xAxis.disableLabel();
			xAxis.disableTicks();
			yAxis.disableAnnot();
			yAxis.disableLabel();
			yAxis.disableTicks();
			frameGraph.setFrameVisible(false);
		}
		frameGraph.setGridsVisible(false);
		frameGraph.setAllStuff();
		return frameGraph;
	}
	/**
	 * Measures the label for the last range in the window, which carries the widest sequence
	 * number. Distance text is padded to a fixed character count, so one sample is enough.
	 */
	private int calcDistLabelLength() {
		double dist_hu = header.getRangeByIndex(lastRangeIndForWaterfall, getDistHumanUnits());
		if(operation.isSyncedToRemoteTransmitter())
			dist_hu = header.getPathByIndex(lastRangeIndForWaterfall, getDistHumanUnits());
		String str = new StringBuilder(
			!operation.isSyncedToRemoteTransmitter()?
				convertRangeToStr(dist_hu): convertPathToStr(dist_hu))
			.append("  ").append(numberOfRangesForWaterfall).toString();
		return basicFontMetrics.stringWidth(str);
	}
	/**
	 * Same construction as the amplitude frame, but with fixed insets and a phase axis from -180
	 * to 180 degrees.
	 */
	private FrameGraph createPhaseFrameGraph(int antenna) {
		FrameGraph frameGraph = null;
		final int
			upper = contentY + phasePlotY[antenna] + 3,
			down = graphSize.height - (contentY + phasePlotY[antenna] + plotHeight - 3),
			left = contentX + phasePlotX[antenna] + 18,
			right = graphSize.width - (contentX + phasePlotX[antenna] + plotWidth - 3);
		GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
		frameGraph = createFrameGraph(gb, 1, 1,
			upper, left, down, right);
		LinearAxis
			xAxis = createLinearAxis(frameGraph, 0, dopplerRangeToShow_Hz, -dopplerRangeToShow_Hz),
			yAxis = createLinearAxis(frameGraph, 1, -180., 180.);
		xAxis.setAnnotDensity(90);
		xAxis.setAnnotMinimalGap(1.);
		xAxis.setMinDecimalsToDisplay(1);
		xAxis.setDiscardTrailingZeroes();
		xAxis.addOneHot(0., "0");
		xAxis.addOneHot(dopplerRangeToShow_Hz, Formatter.format("%.3f", dopplerRangeToShow_Hz));
		xAxis.addOneHot(-dopplerRangeToShow_Hz, Formatter.format("%.3f", -dopplerRangeToShow_Hz));
		xAxis.setHotValueColor(fgColor);
		yAxis.setBase(90);
		yAxis.setAnnotDensity(90);
		yAxis.setAnnotMinimalGap(1.);
		yAxis.setIntegerValuesFlag();
		frameGraph.setGridsVisible(false);
		frameGraph.setAllStuff();
		return frameGraph;
	}
	/**
	 * An incremental repaint happens when data is present, no full redraw is due and the context
	 * has no clip. In that case only the time in the upper box is cleared and repainted. Otherwise
	 * the background, the border and the divider are drawn again, with every box.
	 */
	private void drawIt() {
		if(data != null && redrawPlayPicture == false && g.getClip() == null)
			((UpperBox) boxes[2]).clearTime();
		else {
			g.setColor(bgColor);
			g.fillRect(0,0,graphSize.width,graphSize.height);
			g.setColor(fgColor);
			g.drawRect(6, 6, graphSize.width-6-6, graphSize.height-6-6);
			if(data != null)
				g.drawLine(graphSize.width-offsetFromRight, 6,
					graphSize.width-offsetFromRight, graphSize.height-6);
		}
		if(data != null && options.getShowLogoEnable() && (redrawPlayPicture == true || g.getClip() != null))
			logoAdjuster.draw(g, 8, 8, null, options.getScreenColorsEnable());
		if(data == null) {
			drawNullEntry();
			return;
		}
		drawContent();
		// A component repaint normally has a clip, so it takes the full path, while play-mode
		// offscreen drawing without a clip can take the incremental path.
		boolean drawAllBoxes = redrawPlayPicture || g.getClip() != null;
		for(int i = 0; i < 4; i++)
			if(boxes[i] != null && (drawAllBoxes || i == 2)) {
				if(drawAllBoxes)
					boxes[i].paint();
				else
					((UpperBox) boxes[i]).paintTime();
			}
		// Puts back the crosshair that the repaint covered, using the remembered frequency.
		if(!isForeignMode() && options.getShowCrossHairDopplerLineEnable())
			redrawCrossHairDopplerLine(g);
	}
	private void drawContent() {
		// On the incremental path, the old traces are cleared by filling the content area inside
		// its border.
		if(!redrawPlayPicture && g.getClip() == null) {
			g.setColor(bgColor);
			g.fillRect(contentX+1, contentY+1, contentWidth-1, contentHeight-1);
			g.setColor(fgColor);
		}
		drawDopplers();
	}
	private void drawDopplers() {
		if(options.getPresentation() == DopplerPresentation.WATERFALL) {
			// The waterfall antenna option is one-based and is limited to the antennas present.
			antIndForWaterfall = Math.min(options.getWaterFallAntenna()-1, numberOfAntennas-1);
			maxWaterfallValue = getMaxAmplitudeForWaterfall()[0];
		}
		data.calcMpa();
		// The threshold is the MPA at the current polarization and range plus the user offset,
		// never below 0 dB. For example, an MPA of 20 and an offset of 6 give 26 dB, while an MPA
		// of 20 and an offset of -30 give 0.
		threshold_dB = Math.max(0., calcMPA() + options.getThreshold());
		threshold_asDataScale = dB2DataScale(threshold_dB);
		threshold_asRepScale = dB2RepScale(threshold_dB);
		drawHeader();
		if(options.getPresentation() != DopplerPresentation.WATERFALL) {
			SortedSet<Integer> antennasToShow = getAntennasToShow();
			int frameGraphIndex=0;
			for(int antennaNumber: antennasToShow) {
				drawAntennaDopplers(antennaNumber - 1, frameGraphIndex++);
			}
		} else {
			dopplerAxis.draw();
			drawDistLabelsForWaterFall();
			drawAntennaDopplers(antIndForWaterfall,-1);
		}
	}
	@Override
	protected int calcMPA() {
		return data.calcMpa(polInd, rangeInd).getMpa_dB();
	}
	/**
	 * Labels are drawn right-aligned just left of the plots. They start at the bottom frame with
	 * the first range and move up by plotShift. In path mode the distance is the path, stepped by
	 * twice the range step.
	 */
	private void drawDistLabelsForWaterFall() {
		double
			dist_hu = header.getRangeByIndex(firstRangeIndForWaterfall, getDistHumanUnits()),
			distStep_hu = data.getPreface().getUniPreface().getRangeStep(getDistHumanUnits());
		if(operation.isSyncedToRemoteTransmitter()) {
			dist_hu = header.getPathByIndex(firstRangeIndForWaterfall, getDistHumanUnits());
			distStep_hu *= 2.;
		}
		double y = contentY + ampPlotY[0] + plotHeight + (numberOfAmpFrameGraph - 1)*plotShift;
		int x = contentX + ampPlotX[0] - 3;
		g.setFont(GraphConstants.BASIC_FONT);
		g.setColor(fgColor);
		// Sequence numbers are left-padded with blanks so they line up. For example, with 12
		// ranges, number 3 gets one blank.
		int maxSeqStrLength = new StringBuilder().append(numberOfRangesForWaterfall).toString().length();
		for(int i = firstRangeIndForWaterfall, j = 1; i <= lastRangeIndForWaterfall; i++, j++) {
			String
				str;
			int
				seqStrDiff = maxSeqStrLength - new StringBuilder().append(j).toString().length(),
				lenStr;
			String blanks = "                                                                                                                            ".substring(0,seqStrDiff);
			str = new StringBuilder(
				!operation.isSyncedToRemoteTransmitter()?
					convertRangeToStr(dist_hu): convertPathToStr(dist_hu))
				.append(blanks).append("  ").append(j).toString();
			lenStr = basicFontMetrics.stringWidth(str);
			g.drawString(str,x-lenStr,(int)y);
			y -= plotShift;
			dist_hu += distStep_hu;
		}
	}
	/**
	 * Redraws one waterfall range label in the given color, over a background-filled rectangle.
	 * Sequence numbers beyond the ranges available are ignored.
	 */
	private void drawOneRangeLabelForWaterFall(int rangeSeqNo, Graphics g, Color color) {
		if(rangeSeqNo > numberOfRangesForWaterfall - 1)
			return;
		double
			dist_hu = header.getRangeByIndex(firstRangeIndForWaterfall+rangeSeqNo, getDistHumanUnits());
		if(operation.isSyncedToRemoteTransmitter())
			dist_hu = header.getPathByIndex(firstRangeIndForWaterfall+rangeSeqNo, getDistHumanUnits());
		int x = contentX + ampPlotX[0] - 3;
		double y = contentY + ampPlotY[0] + plotHeight + (numberOfAmpFrameGraph - 1)*plotShift;
		for(int i = 0; i < rangeSeqNo; i++)
			y -= plotShift;
		int
			fontAscent = basicFontMetrics.getAscent(),
			fontHeight = basicFontMetrics.getHeight();
		g.setFont(GraphConstants.BASIC_FONT);
		int maxSeqStrLength = new StringBuilder().append(numberOfRangesForWaterfall).toString().length();
		String str;
		int
			seqStrDiff = maxSeqStrLength - new StringBuilder().append(rangeSeqNo+1).toString().length(),
			lenStr;
		String blanks = "                                                                                                                            ".substring(0,seqStrDiff);
		str = new StringBuilder(
			!operation.isSyncedToRemoteTransmitter()?
				convertRangeToStr(dist_hu): convertPathToStr(dist_hu))
			.append(blanks).append("  ").append(rangeSeqNo+1).toString();
		g.setColor(bgColor);
		g.fillRect(x-rangeLabelLength,(int)y-fontAscent,rangeLabelLength,fontHeight+1);
		g.setColor(color);
		lenStr = basicFontMetrics.stringWidth(str);
		g.drawString(str,x-lenStr,(int)y);
	}
	/**
	 * Each of the two lines is tried as the full text in the basic font, then the small font, then
	 * the short text in both fonts. A line that fits none of these is skipped, but its vertical
	 * space is still kept.
	 */
	private void drawHeader() {
		Font font = g.getFont();
		FontMetrics fm = null;
		String str = null;
		int
			y = contentY + headerY + basicFontMetrics.getAscent();
		final int
			nHeaderLines = 2;
		for(int i = 0; i < nHeaderLines; i++) {
			str = getFullLengthHeaderString(i);
			int length;
			g.setFont(BASIC_MONOSPACED_FONT);
			fm = g.getFontMetrics();
			if((length = fm.stringWidth(str)) > headerWidth) {
				g.setFont(SMALL_MONOSPACED_FONT);
				fm = g.getFontMetrics();
				if((length = fm.stringWidth(str)) > headerWidth) {
					str = getShortLengthHeaderString(i);
					g.setFont(BASIC_MONOSPACED_FONT);
					fm = g.getFontMetrics();
					if((length = fm.stringWidth(str)) > headerWidth) {
						g.setFont(SMALL_MONOSPACED_FONT);
						fm = g.getFontMetrics();
						if((length = fm.stringWidth(str)) > headerWidth)
							str = null;
					}
				}
			}
			if(str != null) {
				// When the data is saturated, the first line is split after its last comma, and
				// the saturation message is drawn in bold red. Centring uses the width of the
				// whole line in the regular font.
				if(i == 0 && data.isSaturated()) {
					final int pos = str.lastIndexOf(',') + 1;
					final String
						str1 = str.substring(0, pos),
						str2 = str.substring(pos);
					final int len1 = fm.stringWidth(str1);
					g.drawString(str1, contentX + headerX + (headerWidth - length) / 2, y);
					final Color prevColor = g.getColor();
					g.setColor(Color.RED);
					final Font prevFont = g.getFont();
					final Font newFont = new Font(prevFont.getName(), Font.BOLD, prevFont.getSize());
					g.setFont(newFont);
					g.drawString(str2, contentX + headerX + (headerWidth - length) / 2 + len1, y);
					g.setColor(prevColor);
					g.setFont(prevFont);
				} else {
					g.drawString(str, contentX + headerX + (headerWidth - length) / 2, y);
				}
			}
			y += basicFontMetrics.getHeight();
		}
		g.setFont(font);
	}
	private String getFullLengthHeaderString(int i) {
		if(i == 0)
			return getFullLength1stHeaderString();
		else if(i == 1)
			return getFullLength2ndHeaderString();
		else
			return null;
	}
	private String getShortLengthHeaderString(int i) {
		if(i == 0)
			return getShortLength1stHeaderString();
		else if(i == 1)
			return getShortLength2ndHeaderString();
		else
			return null;
	}
	/**
	 * Builds frequency, range or path, optional polarization, restricted flag, gain and the
	 * saturation part, in that order. The saturation part comes last so that drawHeader can find
	 * it.
	 */
	private String getFullLength1stHeaderString() {
		String strFreq = Formatter.padLeft(ProgramEditor.getAsText((int) data.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
			FD_GroupFrequency.desc, freqHumanUnits), maxStrFreqWidth);
		String strDist, lblDist;
		if(!operation.isSyncedToRemoteTransmitter()) {
			strDist = convertRangeToStr(range_hu);
			lblDist = "Range";
		} else {
			strDist = convertPathToStr(header.getPathByIndex(rangeInd,getDistHumanUnits()));
			lblDist = "Path";
		}
		String strPol;
		if(polarizationEnabled)
			strPol = new StringBuilder(", Polarization ").append(polarization == Const.POL_ORDINARY? 'O': 'X').toString();
		else
			strPol = "";
		String strAttenuation;
		if(autogainTechniqueEnabled)
			strAttenuation = new StringBuilder(", ").append(getRxGainStr_dB()).toString();
		else
			strAttenuation = "";
		// An unsaturated record shows its saturation value. A saturated one shows SATURATION_MSG
		// instead.
		if(!data.isSaturated())
			strAttenuation = new StringBuilder(strAttenuation).append(", Sat ").append(data.getSaturation()).toString();
		else
			strAttenuation = new StringBuilder(strAttenuation).append(", ").append(SATURATION_MSG).toString();
		String strRestricted;
		// The restricted mark appears only for a measurement that is not radio silent and whose
		// record has the restricted-frequency flag set.
		if(operation.isMeasurement() && !operation.isRadioSilent() && data.getRestrictedFreqFlag())
			strRestricted = ", R";
		else
			strRestricted = "";
		StringBuilder sb = new StringBuilder(128);
		sb.append("Freq ").append(strFreq).append(" ").append(freqHumanUnits.getNameSq())
			.append(", ").append(lblDist).append(" ").append(strDist).append(" ").append(getDistHumanUnits().getNameSq())
			.append(strPol)
			.append(strRestricted)
			.append(strAttenuation);
		return sb.toString();
	}
	/**
	 * Same content as the full first line, with abbreviated labels for the fallback when the full
	 * line does not fit.
	 */
	private String getShortLength1stHeaderString() {
		String strFreq = Formatter.padLeft(ProgramEditor.getAsText((int) data.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
			FD_GroupFrequency.desc, freqHumanUnits), maxStrFreqWidth);
		String strDist, lblDist;
		if(!operation.isSyncedToRemoteTransmitter()) {
			strDist = convertRangeToStr(range_hu);
			lblDist = "R";
		} else {
			strDist = convertPathToStr(header.getPathByIndex(rangeInd,getDistHumanUnits()));
			lblDist = "P";
		}
		String strPol;
		if(polarizationEnabled)
			strPol = new StringBuilder(", P ").append(polarization == Const.POL_ORDINARY? 'O': 'X').toString();
		else
			strPol = "";
		String strAttenuation;
		if(autogainTechniqueEnabled)
			strAttenuation = new StringBuilder(", ").append(getRxGainStr_dB()).toString();
		else
			strAttenuation = "";
		if(!data.isSaturated())
			strAttenuation = new StringBuilder(strAttenuation).append(", Sat ").append(data.getSaturation()).toString();
		else
			strAttenuation = new StringBuilder(strAttenuation).append(", ").append(SATURATION_MSG).toString();
		String strRestricted;
		if(operation.isMeasurement() && !operation.isRadioSilent() && data.getRestrictedFreqFlag())
			strRestricted = ", R";
		else
			strRestricted = "";
		StringBuilder sb = new StringBuilder(128);
		sb.append("F ").append(strFreq).append(" ").append(freqHumanUnits.getNameSq())
			.append(", ").append(lblDist).append(" ").append(strDist).append(" ").append(getDistHumanUnits().getNameSq())
			.append(strPol)
			.append(strRestricted)
			.append(strAttenuation);
		return sb.toString();
	}
	private String getRxGainStr_dB() {
		final int gain_dB = getRxGain_dB();
		final String str;
		if(!showTrueRxGain)
			str = new StringBuilder().append("Rx Gain FULL-").append(gain_dB).append("dB").toString();
		else
			str = new StringBuilder().append("True Rx Gain ").append(gain_dB).append("dB").toString();
		return str;
	}
	/**
	 * Without true gain, the attenuation is shown as "FULL-" that many dB. With true gain, it is
	 * the non-programmable gain plus the maximum programmable gain minus the attenuation. For
	 * example, 20 + 40 - 12 gives 48 dB.
	 */
	private int getRxGain_dB() {
		final int gain_dB;
		if(!showTrueRxGain)
			gain_dB = data.getRxAttenuation_dB();
		else
			gain_dB = nonProgrammableRxGain_dB + maxProgrammableRxGain_dB - data.getRxAttenuation_dB();
		return gain_dB;
	}
	/**
	 * Whole units are rounded and left-padded to the range width. Otherwise a format such as
	 * "%6.1f" is built from that width and the number of decimals.
	 */
	private String convertRangeToStr(double dist_hu) {
		if(getNumberOfDecimalsForRangeStep() == 0)
			return Formatter.padLeft(new StringBuilder().append((int)Math.rint(dist_hu)).toString(),getMaxStrWidthForRange());
		else
			return Formatter.format(
				new StringBuilder().append("%").append(getMaxStrWidthForRange()).append(".").append(getNumberOfDecimalsForRangeStep()).append("f").toString(), dist_hu);
	}
	private String convertPathToStr(double dist_hu) {
		if(getNumberOfDecimalsForPathStep() == 0)
			return Formatter.padLeft(new StringBuilder().append((int)Math.rint(dist_hu)).toString(),getMaxStrWidthForPath());
		else
			return Formatter.format(
				new StringBuilder().append("%").append(getMaxStrWidthForPath()).append(".").append(getNumberOfDecimalsForPathStep()).append("f").toString(), dist_hu);
	}
	/**
	 * Adds the scale type and the strongest sample. Outside the waterfall, the maximum's third
	 * element is used as the antenna index. In the waterfall, it is a range index, and its
	 * distance is printed instead of an antenna number.
	 */
	private String getFullLength2ndHeaderString() {
		String str = "";
		double [] maxAmplResult;
		if(options.getPresentation() != DopplerPresentation.WATERFALL) {
			if(!operation.isSyncedToRemoteTransmitter())
				str = new StringBuilder("Range ").append(convertRangeToStr(range_hu)).toString();
			else
				str = new StringBuilder("Path ").append(convertPathToStr(header.getPathByIndex(rangeInd,getDistHumanUnits()))).toString();
		} else {
			if(!operation.isSyncedToRemoteTransmitter())
				str = "waterfall by ranges";
			else
				str = "waterfall by paths";
		}
		if(!options.getShowAmpInLinearScaleEnable())
			str = new StringBuilder(str).append(", dB scale").toString();
		else
			str = new StringBuilder(str).append(", linear scale").toString();
		double phase;
		if(options.getPresentation() != DopplerPresentation.WATERFALL) {
			maxAmplResult = getMaxAmplitude(amp_ph[polInd][rangeInd]);
			// The phase is read from the odd slot next to the amplitude of the maximum bin.
			phase = amp_ph[polInd][rangeInd][(int)maxAmplResult[2]][2*(int)maxAmplResult[1]+1];
		} else {
			maxAmplResult = getMaxAmplitudeForWaterfall();
			phase = amp_ph[polInd][(int)maxAmplResult[2]][antIndForWaterfall][2*(int)maxAmplResult[1]+1];
		}
		String strMaxValDist, lblMaxValDist;
		if(!operation.isSyncedToRemoteTransmitter()) {
			strMaxValDist = convertRangeToStr(header.getRangeByIndex((int)maxAmplResult[2],getDistHumanUnits()));
			lblMaxValDist = "range";
		} else {
			strMaxValDist = convertPathToStr(header.getPathByIndex((int)maxAmplResult[2],getDistHumanUnits()));
			lblMaxValDist = "path";
		}
		str = new StringBuilder(str).append(", max amp ").
			append(Formatter.format("%.1f",getAmp(maxAmplResult[0]))).
			append(", phase ").append((int)phase).
			append(
				options.getPresentation() == DopplerPresentation.WATERFALL?
				new StringBuilder(", ").append(lblMaxValDist).append(" ").append(strMaxValDist).toString():
				new StringBuilder(", ant# ").append((int)maxAmplResult[2]+1).toString()
			).
			append(", dop# ").
			append(getDopplerNumberByIndex((int)maxAmplResult[1])).
		toString();
		return str;
	}
	/**
	 * Drops the maximum-amplitude details, which makes it the shortest fallback.
	 */
	private String getShortLength2ndHeaderString() {
		String str = "";
		if(options.getPresentation() != DopplerPresentation.WATERFALL) {
			if(!operation.isSyncedToRemoteTransmitter())
				str = new StringBuilder("Range ").append(convertRangeToStr(range_hu)).toString();
			else
				str = new StringBuilder("Path ").append(convertPathToStr(header.getPathByIndex(rangeInd,getDistHumanUnits()))).toString();
		} else {
			if(!operation.isSyncedToRemoteTransmitter())
				str = "waterfall by ranges";
			else
				str = "waterfall by paths";
		}
		if(!options.getShowAmpInLinearScaleEnable())
			str = new StringBuilder(str).append(", dB scale").toString();
		else
			str = new StringBuilder(str).append(", linear scale").toString();
		return str;
	}
	private void drawAntennaDopplers(int antennaIndex, int frameIndex) {
		if(numberOfAmpFrameGraph > 0)
			drawAntennaAmpDopplers(antennaIndex, frameIndex);
		if(numberOfPhaseFrameGraph > 0)
			drawAntennaPhaseDopplers(antennaIndex, frameIndex);
	}
	private void drawAntennaAmpDopplers(int antennaIndex, int frameIndex) {
		drawAntennaAmpDopplers(antennaIndex, frameIndex, -1, null, null);
	}
	/**
	 * With heightIndex -1, every amplitude trace is drawn into its frame. With heightIndex 0 or
	 * more in the waterfall, only that range sequence is redrawn, using the given Graphics and
	 * color, and the frame's color is restored afterwards.
	 */
	private void drawAntennaAmpDopplers(int antennaIndex, int frameIndex, int heightIndex, Graphics g, Color color) {
		double[]
			amp;
		double
			maxValue, value, dopFreq;
		double[][]
			amplitudes;
		int
			xOff, yOff, prevXOff, prevYOff, yTreshold, deltaX, numberOfFramesToUse = options.getPresentation() == DopplerPresentation.WATERFALL? numberOfAmpFrameGraph: 1;
		LinearAxis[]
			xAxis = new LinearAxis[numberOfFramesToUse],
			yAxis = new LinearAxis[numberOfFramesToUse];
		FrameGraph[]
			frameGraph;
		Color
			mainColor, altColor, prevColor;
		if(options.getPresentation() == DopplerPresentation.WATERFALL) {
			frameGraph = ampFrameGraph;
		} else {
			frameGraph = new FrameGraph[] {ampFrameGraph[frameIndex]};
		}
		for(int i = 0; i<numberOfFramesToUse; i++) {
			xAxis[i] = (LinearAxis) frameGraph[i].getXAxis();
			yAxis[i] = (LinearAxis) frameGraph[i].getYAxis();
		}
		// In linear scale, the waterfall axes top out at the largest value found across the
		// window. Outside the waterfall, with adjustment on, they top out at the largest amplitude
		// at the current range.
		if(options.getShowAmpInLinearScaleEnable()) {
			if(options.getPresentation() == DopplerPresentation.WATERFALL) {
				maxValue = getAmp(maxWaterfallValue);
				for(int i = 0; i < numberOfFramesToUse; i++) {
					yAxis[i].setEndValue(maxValue);
				}
			} else {
				if(adjustToMaxAmplitude) {
					maxValue = getAmp(getMaxAmplitude(amp_ph[polInd][rangeInd])[0]);
					for(int i = 0; i < numberOfFramesToUse; i++)
						yAxis[i].setEndValue(maxValue);
				} else
					maxValue = data.getMaxScaleValue();
			}
		} else
			maxValue = maxValue_dB;
		mainColor = frameGraph[0].getForeground();
		altColor = Color.GRAY;
		prevColor = mainColor;
		if(options.getPresentation() != DopplerPresentation.WATERFALL) {
			amplitudes = amp_ph[polInd][rangeInd];
			amp = amplitudes[antennaIndex];
			frameGraph[0].draw();
			// Threshold position on the y axis. Bars above it are split into a gray part below and
			// a foreground part above.
			yTreshold = yAxis[0].valueToOffset(threshold_asRepScale);
			// Depending on the foreground option, the plot label is drawn before the bars, so it
			// sits behind them, or after them.
			if(options.getShowInteriorPlotAnnotEnable() && !options.getForegroundInteriorPlotAnnotEnable())
				drawInteriorPlotAnnotation(frameGraph[0], new StringBuilder("Amplitudes ").append(antennaIndex+1).toString());
			int dopIndex;
			for(xOff = 0; xOff < xAxis[0].getLength(); xOff++) {
				double val = xAxis[0].offsetToValue(xOff);
				if(Double.isNaN(val))
					continue;
				// Each pixel column maps to a Doppler bin. For example, with ±16 Hz at 0.5 Hz,
				// -15.9 Hz gives bin 0 and 0 Hz gives bin 32. Values above the axis maximum are
				// held at the top.
				dopIndex = (int)((val+dopplerRange_Hz)/dopplerResolution_Hz);
				if(dopIndex < numberOfDopplers && dopIndex >= 0) {
					value = getAmp(amp[dopIndex+dopIndex]);
					if(value > maxValue)
						value = maxValue;
					yOff = yAxis[0].valueToOffset(value);
					// Only strong bins that reach above the threshold get the foreground part. All
					// other bins are drawn entirely in gray.
					if(isDopplerStrong(dopIndex,amplitudes)&&yOff>yTreshold) {
						if(prevColor != altColor) {
							frameGraph[0].setForeground(altColor);
							prevColor = altColor;
						}
						frameGraph[0].drawLineUnbound(xOff,0,xOff,yTreshold);
						frameGraph[0].setForeground(mainColor);
						prevColor = mainColor;
						frameGraph[0].drawLineUnbound(xOff,yTreshold+1,xOff,yOff);
					} else {
						if(prevColor != altColor) {
							frameGraph[0].setForeground(altColor);
							prevColor = altColor;
						}
						frameGraph[0].drawLineUnbound(xOff, 0, xOff, yOff);
					}
				}
			}
			if(options.getShowInteriorPlotAnnotEnable() && options.getForegroundInteriorPlotAnnotEnable())
				drawInteriorPlotAnnotation(frameGraph[0], new StringBuilder("Amplitudes ").append(antennaIndex+1).toString());
			frameGraph[0].setForeground(mainColor);
		} else {
			prevXOff = -1;
			prevYOff = -1;
			// ampBufInd starts at the first range while k starts at the bottom frame, so the first
			// range in the window lands in the bottom frame.
			int k, ampBufInd = firstRangeIndForWaterfall - 1;
			if(heightIndex >= 0) {
				heightIndex = numberOfAmpFrameGraph-1-heightIndex;
				frameGraph[heightIndex].setGraphicsContext(g);
			}
			k = numberOfAmpFrameGraph;
			for(int i = lastRangeIndForWaterfall; i >= firstRangeIndForWaterfall; i--) {
				ampBufInd++; k--;
				if(heightIndex >= 0 && k != heightIndex)
					continue;
				amp = amp_ph[polInd][ampBufInd][antIndForWaterfall];
				prevXOff = -1;
				prevYOff = -1;
				// The bin frequencies start at -resolution*(n/2). For example, 64 bins at 0.5 Hz
				// run from -16 to +15.5 Hz. Bins that map outside the axis return a negative
				// offset and are skipped.
				dopFreq = -(dopplerResolution_Hz * (numberOfDopplers/2)) - dopplerResolution_Hz;
				deltaX = 0;
				if(color != null) {
					mainColor = frameGraph[k].getForeground();
					frameGraph[k].setForeground(color);
				}
				for(int j=0; j < numberOfDopplers; j++) {
					dopFreq += dopplerResolution_Hz;
					if((xOff = xAxis[k].valueToOffset(dopFreq)) >= 0) {
						yOff = yAxis[k].valueToOffset(getAmp(amp[j+j]));
						if(prevXOff >= 0) {
							// Each bin is drawn as a step: a horizontal line at the previous
							// level, then a vertical line to the new one.
							frameGraph[k].drawLineUnbound(prevXOff, prevYOff, xOff, prevYOff);
							frameGraph[k].drawLineUnbound(xOff, prevYOff, xOff, yOff);
							deltaX = xOff - prevXOff;
						}
						prevXOff = xOff;
						prevYOff = yOff;
					}
				}
				// The last step is extended by the previous bin's width, so the final bin also
				// gets its horizontal line.
				frameGraph[k].drawLineUnbound(prevXOff, prevYOff, prevXOff + deltaX, prevYOff);
				if(color != null)
					frameGraph[k].setForeground(mainColor);
				if(k == heightIndex)
					break;
			}
		}
	}
	/**
	 * Tries bold fonts from 20% of the frame height down to 8 points, then plain fonts, and takes
	 * the first size whose text fits within 80% of the frame width. Nothing is drawn when the
	 * frame is too small or no size fits.
	 */
	private void drawInteriorPlotAnnotation(FrameGraph frameGraph, String annotation) {
		NumericAxis axisX = frameGraph.getXAxis();
		NumericAxis axisY = frameGraph.getYAxis();
		int frameHeight = axisY.getLength();
		int frameWidth = axisX.getLength();
		final int
			maxHeight = (int)(0.2*frameHeight), maxWidth = (int)(0.8*frameWidth);
		if(maxHeight < 8 || maxWidth < 3*annotation.length())
			return;
		FontMetrics fm;
		Font prevFont = g.getFont();
		Color prevColor = g.getColor(), color;
		int style = Font.BOLD;
		String fontName = "Times New Roman";
		int height = -1;
		for(int i = 0; i < 2; i++) {
			if(i == 1)
				style = Font.PLAIN;
			for(int j = maxHeight; j >= 8; j--) {
				g.setFont(new Font(fontName, style, j));
				fm = g.getFontMetrics();
				if(fm.stringWidth(annotation) <= maxWidth) {
					height = j;
					break;
				}
			}
			if(height > 0)
				break;
		}
		if(height > 0) {
			color = new Color(10,200,150);
			g.setColor(color);
			int xPos = axisX.getX(frameWidth)+3, yPos = axisY.getY(frameHeight)+height+3;
			g.drawString(annotation, xPos, yPos);
		}
		g.setFont(prevFont);
		g.setColor(prevColor);
	}
	/**
	 * Bars rise from the mid-axis zero line to the phase. They are drawn only for strong bins,
	 * unless all phases are requested. A dotted zero line is drawn last.
	 */
	private void drawAntennaPhaseDopplers(int antennaIndex, int frameIndex) {
		double[]
			phase;
		int
			pInd;
		int
			xOff, yOff, zeroOffset;
		double[][]
			amplitudes;
		LinearAxis
			xAxis, yAxis;
		FrameGraph
			frameGraph;
		Color
			mainColor, altColor, prevColor;
		amplitudes = amp_ph[polInd][rangeInd];
		phase = amplitudes[antennaIndex];
		frameGraph = phaseFrameGraph[frameIndex];
		xAxis = (LinearAxis) frameGraph.getXAxis();
		yAxis = (LinearAxis) frameGraph.getYAxis();
		frameGraph.draw();
		mainColor = frameGraph.getForeground();
		altColor = Color.GRAY;
		prevColor = mainColor;
		if(options.getShowInteriorPlotAnnotEnable() && !options.getForegroundInteriorPlotAnnotEnable())
			drawInteriorPlotAnnotation(frameGraph, new StringBuilder("Phases ").append(antennaIndex+1).toString());
		int dopIndex;
		zeroOffset = yAxis.getLength() / 2;
		for(xOff = 0; xOff < xAxis.getLength(); xOff++) {
			double val=xAxis.offsetToValue(xOff);
			if(val == Double.MAX_VALUE)
				continue;
			dopIndex = (int)((val+dopplerRange_Hz)/dopplerResolution_Hz);
			if(dopIndex < numberOfDopplers && dopIndex >= 0) {
				if(options.getShowAllPhasesEnable() || isDopplerStrong(dopIndex,amplitudes)) {
					pInd = dopIndex+dopIndex+1;
					yOff = yAxis.valueToOffset(phase[pInd]);
					// Phases above 180 are drawn in gray at phase minus 360. For example, 270 is
					// drawn at -90.
					if(phase[pInd] <= 180.) {
						if(prevColor != mainColor) {
							frameGraph.setForeground(mainColor);
							prevColor = mainColor;
						}
						yOff = yAxis.valueToOffset(phase[pInd]);
					} else {
						if(prevColor != altColor) {
							frameGraph.setForeground(altColor);
							prevColor = altColor;
						}
						yOff = yAxis.valueToOffset(phase[pInd]-360.);
					}
					frameGraph.drawLineUnbound(xOff, zeroOffset, xOff, yOff);
				}
			}
		}
		if(options.getShowInteriorPlotAnnotEnable() && options.getForegroundInteriorPlotAnnotEnable())
			drawInteriorPlotAnnotation(frameGraph, new StringBuilder("Phases ").append(antennaIndex+1).toString());
		frameGraph.setForeground(mainColor);
		frameGraph.drawSparseLineUnbound(0, zeroOffset, xAxis.getLength(), zeroOffset);
	}
	/**
	 * Converts a slot index to a signed Doppler number with no zero. For example, with 64 bins,
	 * index 29 gives -3 and index 34 gives 3.
	 */
	private int getDopplerNumberByIndex(int index) {
		if(index < numberOfDopplers / 2)
			return index - numberOfDopplers / 2;
		else
			return index - numberOfDopplers / 2 + 1;
	}
	/**
	 * Scans the even slots of the waterfall antenna over every range in the window. It returns
	 * {value, Doppler index, range index}. Strict comparison keeps the first maximum, and the
	 * indexes stay at -1 unless a value exceeds -1.
	 */
	private double[] getMaxAmplitudeForWaterfall() {
		double
			maxVal, val;
		int
			index = -1;
		maxVal = -1;
		int hInd = -1;
		for(int i = firstRangeIndForWaterfall; i <= lastRangeIndForWaterfall; i++) {
			for(int j = 0; j < 2*numberOfDopplers; j += 2) {
				val = amp_ph[polInd][i][antIndForWaterfall][j];
				 if(maxVal < val) {
					 maxVal = val;
					 index = j / 2;
					 hInd = i;
				 }
			}
		}
		return new double[] {maxVal, index, hInd};
	}
	/**
	 * In debug mode, reports the collection of exact instances of this class only, not of
	 * subclasses.
	 */
	@Override
	protected void finalize() throws Throwable {
		if(DebugParam.debug &&
			getClass().getName().equals(DopplerDataImage.class.getName())
		)
			Util.showMsg(new StringBuilder(getClass().getName()).append(" --> GC").toString());
		super.finalize();
	}
	static {
		// One-based antenna numbers, matching the numbers held in options.getAntennasToShow().
		ALL_ANTENNAS = new TreeSet<Integer>();
		for(int i = 0; i < Const.getMaxNumberOfAntennas(); i++)
			ALL_ANTENNAS.add(i+1);
	}
}
