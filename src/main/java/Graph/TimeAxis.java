/*
 * Draws a chart axis for a time range given in minutes, picking a calendar unit (down to
 * milliseconds, up to groups of years) for ticks and labels. A setter call goes to setInitial,
 * which picks the unit that fits the range and aligns the range to whole units of it. It stores
 * this fitted state and maps the range onto internal axis values in the superclass. Each layout
 * pass copies that state into the curr* fields: startFirstLayout starts from it, and each
 * startNextLayout call thins ticks or moves to a coarser unit. getNextAnnotation then hands out
 * one tick at a time, and hot values are kept as times and mapped again on every refill.
 */
package Graph;

import General.ExtMath;
import General.FC;
import General.TimeMeasure;
import General.TimeScale;
import General.TimeType;

import java.awt.Color;
import java.util.Calendar;

/**
 * Public start/end values are in minutes, while super.getStartValue()/getEndValue() hold internal
 * axis values counted in the current unit since a base time; the methods below switch between the
 * two.
 */
public class TimeAxis extends LinearAxis {

	public static final int TIME_MEASURE_NOT_FORCED = -1;
	public static final int ROLLOVER_DISABLED = 0;
	public static final int ROLLOVER_OUT = 1;
	public static final int ROLLOVER_MIN = 2;

	/**
	 * One row in fields is expected for each TimeMeasure, in ordinal order, because rows are
	 * picked by timeMeasure.ordinal().
	 */
	private static final int QTY_OF_TIME_MEASURES = TimeMeasure.values().length;
	private static final char hyphen = '-';
	/**
	 * Columns: the Calendar field read for ticks, the number of field units per axis value, the
	 * period used to align the base time (0 means base 0), and an amount added to the shown field
	 * value (1 for MONTH, since Calendar months start at 0).
	 */
	private static final int   fields[][] = 
	{ 
			{ Calendar.MILLISECOND, 1, 1, 0 },
			{ Calendar.SECOND, 1, 1, 0 },
			{ Calendar.MINUTE, 1, 1, 0 },
			{ Calendar.HOUR_OF_DAY, 1, 1, 0 }, 
			{ Calendar.DAY_OF_MONTH, 1, 1, 0 }, 
			{ Calendar.MONTH, 1, 1, 1 }, 
			{ Calendar.YEAR, 1, 10, 0 }, 
			{ Calendar.YEAR, 10, 100, 0 },
			{ Calendar.YEAR, 100, 1000, 0 }, 
			{ Calendar.YEAR, 1000, 0, 0 } 
	};

	/**
	 * Requested range as given by the caller; every recalculation starts again from these.
	 */
	private TimeScale         start;
	private TimeScale         end;
	private boolean           drawMarginValues = false;

	/**
	 * Colour given to rollover ticks that start a new period.
	 */
	private Color             highlightingAnnot = new Color(0x98, 0x06, 0x74);
	/**
	 * annotTimeMeasure, divisor, fieldNo and the fields up to endTimeZoom hold the fit chosen by
	 * setInitial, which copyToCurrent restores at the start of each layout sequence.
	 */
	private TimeMeasure      annotTimeMeasure;
	private long             startBaseTime;
	private long             startTime;
	private long             endTime;
	private double           startTimeZoom;
	private double           endTimeZoom;
	private int              fieldNo;
	/**
	 * Milliseconds per unit of annotTimeMeasure, built as the product of getQtyInNextUnits of each
	 * finer unit.
	 */
	private long             divisor = 1;

	/**
	 * User prefix kept so the generated part of the label can be rebuilt when the unit or time
	 * type changes.
	 */
	private String           label = null;
	private TimeType         timeType = TimeType.UT;
	/**
	 * Working copies of the fitted state; setNextTimeMeasure changes them during layout without
	 * touching the fitted values.
	 */
	private TimeMeasure      timeMeasure;
	private long             currStartBaseTime;
	private long             currStartTime;
	private long             currEndTime;
	private double           currStartTimeZoom;
	private double           currEndTimeZoom;

	private int              currFieldNo;

	private long             currDivisor = 1;

	/**
	 * Tick and annotation spacing in internal axis values, narrowed or widened by
	 * firstStepInValues and startNextLayout.
	 */
	private double           smallTickStepInValues;
	private double           bigTickStepInValues;
	private double           annotStepInValues;
	private double           currentValue;
	private double			 averageAnnotSize;
	private double           step;

	/**
	 * Counter compared modulo bigStepInSteps and annotStepInSteps to choose big ticks and
	 * annotated ticks.
	 */
	private int              stepNo=0;

	private int              bigStepInSteps;
	private int              annotStepInSteps;

	/**
	 * Iteration state for getNextAnnotation, reset by setBeforeStartAnyLayout.
	 */
	private boolean          endOfValues;
	private TimeScale        annotValue;
	private TimeScale        saveAnnotValue;
	private double           saveCurrentValue;
	private boolean          startOfNextPeriod = false;

	private boolean          minMarginValueIsAlreadyDrawn;
	private boolean          maxMarginValueIsAlreadyDrawn;
	private boolean          exactUserLabel = false;

	/**
	 * Chooses how a tick at the start of a new period is labelled; see getNextAnnotation.
	 */
	private int              rollOverNotation = ROLLOVER_OUT;

	public static final int MAX_NO_OF_HOT_VALUES = 20;
	private TimeScale[]        timeHotValues;
	private int                qtyOfHots = 0;

	/**
	 * Null lets setInitial choose the unit from the range length; otherwise that unit is used.
	 */
	private TimeMeasure  forcedTimeMeasure;
	private boolean forceThisLayout = false;

	public TimeAxis( FrameGraph panel,       int axisIndex, 
			TimeScale    newStart,    TimeScale    newEnd ) 
	{
		this( panel, axisIndex, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(), "" );
	}

	public TimeAxis( FrameGraph panel,           int axisIndex, 
			TimeScale    newStart,    TimeScale    newEnd,
			String       newLabel )
	{
		this( panel, axisIndex, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(), newLabel );
	}

	public TimeAxis( FrameGraph panel, int axisIndex, 
			double                newStart,    double    newEnd ) 
	{
		this( panel, axisIndex, newStart, newEnd, "" );
	}

	public TimeAxis( ColorValueLegend panel, 
			TimeScale    newStart,    TimeScale    newEnd ) 
	{
		this( panel, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(), "" );
	}

	public TimeAxis( ColorValueLegend panel, 
			TimeScale    newStart,    TimeScale    newEnd,
			String       newLabel )
	{
		this( panel, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(), newLabel );
	}

	public TimeAxis( ColorValueLegend panel,  
			double                newStart,    double    newEnd ) 
	{
		this( panel, newStart, newEnd, "" );
	}

	public TimeAxis( GraphBase panel, TimeScale     newStart, TimeScale     newEnd ) 
	{
		this( panel, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes() );
	}

	public TimeAxis( GraphBase panel, double                 newStart, double     newEnd ) 
	{
		this( panel, newStart, newEnd, 0, 0 );
	}

	public TimeAxis( GraphBase panel,  TimeScale     newStart, TimeScale     newEnd, 
			int         newDirection,  int         newAnnotSide )
	{
		this( panel, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(), newDirection, newAnnotSide );
	}

	public TimeAxis( GraphBase panel,        double                 newStart, double     newEnd, 
			int         newDirection,  int         newAnnotSide )
	{
		this( panel, newStart, newEnd, newDirection, newAnnotSide, "" );
	}

	public TimeAxis( GraphBase panel,  TimeScale     newStart, TimeScale     newEnd, 
			int         newDirection,  int         newAnnotSide,
			String      newLabel )
	{
		this( panel, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(), newDirection, newAnnotSide, newLabel );
	}

	public TimeAxis( GraphBase panel,        double                 newStart, double     newEnd, 
			int         newDirection,  int         newAnnotSide,
			String      newLabel )
	{
		this( panel, newStart, newEnd, newDirection, newAnnotSide, newLabel, 0 );
	}

	public TimeAxis( GraphBase panel,  TimeScale     newStart, TimeScale     newEnd, 
			int         newDirection,  int         newAnnotSide,
			String      newLabel,      int         newBorderMargin )
	{
		this( panel, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(),
				newDirection, newAnnotSide, newLabel, newBorderMargin );
	}

	/**
	 * The real constructors call super.clearDrawMarginValues() directly rather than the override
	 * here, so calcAllStuff is not run. setInitial then fits the unit and sets the internal range.
	 */
	public TimeAxis( GraphBase panel,        double                 newStart, double     newEnd, 
			int         newDirection,  int         newAnnotSide,
			String      newLabel,      int         newBorderMargin )
	{
		super( panel, newStart, newEnd, newDirection, newAnnotSide, newLabel, newBorderMargin );

		this.label = newLabel;

		clearHots();
		super.clearDrawMarginValues();

		setInitial( newStart, newEnd );
	}

	public TimeAxis( GraphBase panel, TimeScale newStart, TimeScale newEnd, 
			int newDirection,  int         newAnnotSide,
			String newLabel,      int    newX_Start, int  newY_Start, int newLength )
	{
		this( panel, newStart.getTimeInMinutes(), newEnd.getTimeInMinutes(),
				newDirection, newAnnotSide, newLabel, newX_Start, newY_Start, newLength );
	}

	public TimeAxis( GraphBase panel,        double                 newStart, double     newEnd, 
			int         newDirection,  int         newAnnotSide,
			String      newLabel,      int         newX_Start, int newY_Start, int newLength )
	{
		super( panel, newStart, newEnd, newDirection, newAnnotSide, newLabel, newX_Start, newY_Start, newLength );

		this.label = newLabel;

		clearHots();
		super.clearDrawMarginValues();

		setInitial( newStart, newEnd );
	}


	public TimeAxis( FrameGraph panel, int axisIndex, 
			double                    newStart, double    newEnd, 
			String                    newLabel )
	{
		super( panel, axisIndex, newStart, newEnd, newLabel );

		this.label = newLabel;

		clearHots();
		super.clearDrawMarginValues();

		setInitial( newStart, newEnd );
	}

	public TimeAxis( ColorValueLegend panel, 
			double                    newStart, double    newEnd, 
			String                    newLabel )
	{
		super( panel, newStart, newEnd, newLabel );

		this.label = newLabel;

		clearHots();
		super.clearDrawMarginValues();

		setInitial( newStart, newEnd );
	}

	public Object clone()
	{
		TimeAxis cloned = null;

		cloned = (TimeAxis) super.clone();

		return cloned;
	}
	/**
	 * Maps a pixel offset to a time; gives null when offsetToValue returns Double.MIN_VALUE.
	 */
	public TimeScale offsetToTime( int locationX ) 
	{
		TimeScale time = null;
		double value = offsetToValue( locationX );

		if ( ( value != Double.MIN_VALUE ) || ( value != Double.MIN_VALUE ) )
			time = internalAxisValueToTime( value );

		return time;
	}

	public int timeToOffset( double timeInMinutes ) 
	{
		return valueToOffset( timeToInternalAxisValue( timeInMinutes ) );
	}

	public int timeToUnrestrictedOffset( double timeInMinutes ) 
	{
		return valueToUnrestrictedOffset( timeToInternalAxisValue( timeInMinutes ) );
	}
	/**
	 * Unlike super.getStartValue(), this gives minutes, read back from the time at offset 0, so it
	 * reflects the aligned range rather than the raw input.
	 */
	@Override
	public double getStartValue()
	{
		return getStartTime().getTimeInMinutes();
	}

	/**
	 * The other end of the range is taken from the stored request, not from the aligned axis end.
	 */
	@Override
	public void setStartValue( double newStart )
	{
		setInitial( newStart, end.getTimeInMinutes() );
	}

	public TimeScale getStartTime()
	{
		return offsetToTime( 0 );
	}

	public void setStartTime( TimeScale newStart )
	{
		setInitial( newStart.getTimeInMinutes(), end.getTimeInMinutes() );
	}

	@Override  
	public double getEndValue()
	{
		return getEndTime().getTimeInMinutes();
	}

	@Override
	public void setEndValue( double newEnd  )
	{
		setInitial( start.getTimeInMinutes(), newEnd );
	}

	/**
	 * The time at the last pixel, offset length - 1.
	 */
	public TimeScale getEndTime()
	{
		return offsetToTime( length - 1 );
	}

	public void setEndTime( TimeScale  newEnd  )
	{
		setInitial( start.getTimeInMinutes(), newEnd.getTimeInMinutes() );
	}

	public void setTimeInterval( TimeScale newStart, TimeScale newEnd )
	{
		setInitial( newStart.getTimeInMinutes(), newEnd.getTimeInMinutes() );
	}

	public void setTimeInterval( double newStart, double newEnd )
	{
		setInitial( newStart, newEnd );
	}
	/**
	 * The label is rebuilt only when the type really changes and the user has not fixed the label
	 * with setLabel.
	 */
	public void setTimeType( TimeType newTimeType )
	{
		if ( ( newTimeType != null ) && ( newTimeType != this.timeType ) )
		{
			this.timeType = newTimeType;

			if ( label != null && ! exactUserLabel )
				appendLabel( label );
		}
	}
	/**
	 * Stores newLabel as a prefix and adds the generated description after one space; an empty
	 * prefix gives just the description.
	 */
	public void appendLabel( String newLabel )
	{
		exactUserLabel = false;
		this.label = newLabel;

		if ( ! newLabel.equals( "" ) ) newLabel += " ";
		newLabel += getFullDefaultLabel();

		super.setLabel( newLabel );
	}

	public String getFullDefaultLabel()
	{
		return getFullDefaultLabel( false );
	}

	/**
	 * Result looks like "<timeType>, <unit name> (<range>)", or without the parenthesised part
	 * when getDefaultLabel returns an empty string.
	 */
	public String getFullDefaultLabel( boolean canDropDateOfStart )
	{
		String label = getDefaultLabel( canDropDateOfStart );

		String timeRef = timeType + ", " + timeMeasure.getName();

		if ( ! label.equals( "" ) )
			label = timeRef + " (" + label + ")";
		else 
			label = timeRef;

		return label;
	}
	public String getAnnotTimeMeasure() 
	{
		return timeMeasure.getName();
	}

	public String getDefaultLabel()
	{
		return getDefaultLabel( false );
	}

	/**
	 * Describes the range at the precision of the next coarser unit, so tick labels need show only
	 * the current field; for example, hour ticks get a date label.
	 */
	public String getDefaultLabel( boolean canDropDate )
	{
		String label="";
		int tmpStartYear   = start.get( Calendar.YEAR );
		int tmpStartMonth  = start.get( Calendar.MONTH );
		int tmpStartDay    = start.get( Calendar.DAY_OF_MONTH );
		int tmpStartHour   = start.get( Calendar.HOUR_OF_DAY );
		int tmpStartMin    = start.get( Calendar.MINUTE );
		int tmpStartSec    = start.get( Calendar.SECOND );
		int tmpStartMill   = start.get( Calendar.MILLISECOND );

		int tmpEndYear   = end.get( Calendar.YEAR );
		int tmpEndMonth  = end.get( Calendar.MONTH );
		int tmpEndDay    = end.get( Calendar.DAY_OF_MONTH );
		int tmpEndHour   = end.get( Calendar.HOUR_OF_DAY );
		int tmpEndMin    = end.get( Calendar.MINUTE );
		int tmpEndSec    = end.get( Calendar.SECOND );
		int tmpEndMill   = end.get( Calendar.MILLISECOND );

		String formatStr = "";

		// For units not listed, formatStr stays empty and the method returns an empty label.
		switch( timeMeasure )
		{
		case TM_MILLISECOND:
			formatStr = canDropDate ? "HH:mm:ss" : "yyyy.MM.dd HH:mm:ss"; 
			break;
		case TM_SECOND:
			formatStr = canDropDate ? "HH:mm" : "yyyy.MM.dd HH:mm"; 
			break;
		case TM_MINUTE:
			formatStr = canDropDate ? "HH" : "yyyy.MM.dd HH"; 
			break;
		case TM_HOUR:
			formatStr = "yyyy.MM.dd"; 
			break;
		case TM_DAY:
			formatStr = "yyyy.MM"; 
			break;
		case TM_MONTH:
			formatStr = "yyyy G"; 
			break;   
		case TM_YEAR:
			// Years are cut to the start of the enclosing decade, century or millennium by integer
			// division; for example, 57 becomes 50 for TM_YEAR.
			tmpStartYear   = 10*( tmpStartYear / 10 );
			tmpEndYear     = 10*( tmpEndYear / 10 );
			formatStr = "yyyy G"; 
			break;   
		case TM_DECENNIUM:
			tmpStartYear   = 100*( tmpStartYear / 100 );
			tmpEndYear     = 100*( tmpEndYear / 100 );
			formatStr = "yyyy G"; 
			break; 
		case TM_CENTENNIUM:
			tmpStartYear   = 1000*( tmpStartYear / 1000 );
			tmpEndYear     = 1000*( tmpEndYear / 1000 );
			formatStr = "yyyy G"; 
			break;
		case TM_MILLENNIUM:
			tmpStartYear   = 1000*( tmpStartYear / 1000 );
			tmpEndYear     = 1000*( tmpEndYear / 1000 );
			formatStr = "yyyy G"; 
			break;
		default:
			break;
		}

		// Start and end are rebuilt from the possibly cut fields, with milliseconds set
		// separately, before formatting.
		TimeScale tmpStartTime = new TimeScale( tmpStartYear, tmpStartMonth, tmpStartDay,
				tmpStartHour, tmpStartMin, tmpStartSec );

		tmpStartTime.set( Calendar.MILLISECOND, tmpStartMill ); tmpStartTime.complete();

		TimeScale tmpEndTime   = new TimeScale( tmpEndYear, tmpEndMonth, tmpEndDay,
				tmpEndHour, tmpEndMin, tmpEndSec );

		tmpEndTime.set( Calendar.MILLISECOND, tmpEndMill ); tmpEndTime.complete();

		String startTimeStr = tmpStartTime.toFormatUT( formatStr );
		String endTimeStr   = tmpEndTime.toFormatUT( formatStr );

		// A single date is shown when both ends format alike; canDropDate always shows a range.
		if ( ! formatStr.equals( "" ) )
		{
			label = startTimeStr;

			if ( ! startTimeStr.equals( endTimeStr ) || canDropDate )
				label += " - " + endTimeStr;
		}

		return label;
	}

	/**
	 * A label set here is used as given and is not regenerated when the unit or time type changes.
	 */
	@Override
	public void setLabel( String newLabel )
	{
		exactUserLabel = true;
		super.setLabel( newLabel );
	}
	@Override
	public boolean getDrawMarginValues()
	{
		return drawMarginValues;
	}

	/**
	 * calcAllStuff runs only when the flag actually changes.
	 */
	@Override
	public void setDrawMarginValues()
	{
		if ( ! drawMarginValues )
		{
			drawMarginValues = true;
			calcAllStuff();
		}
	}

	@Override
	public void clearDrawMarginValues()
	{
		if ( drawMarginValues )
		{
			drawMarginValues = false;
			calcAllStuff();
		}
	}
	/**
	 * Also clears the superclass list, then keeps room for MAX_NO_OF_HOT_VALUES times.
	 */
	@Override
	public void clearHots()
	{
		qtyOfHots = 0;
		timeHotValues  = new TimeScale[ MAX_NO_OF_HOT_VALUES ];

		super.clearHots();
	}

	@Override
	public void addOneHot( double timeInMinutes )
	{
		addOneHot( new TimeScale( timeInMinutes ) );
	}

	/**
	 * Stores at most MAX_NO_OF_HOT_VALUES - 1 times, i.e. 19; later calls are ignored.
	 */
	public void addOneHot( TimeScale time )
	{
		if ( qtyOfHots < MAX_NO_OF_HOT_VALUES - 1 ) 
		{
			timeHotValues[ qtyOfHots ] = time;
			qtyOfHots++;
		}
	}

	@Override
	public void addHots( double[] timesInMinutes )
	{
		for ( int i=0; i < timesInMinutes.length; i++ ) addOneHot( timesInMinutes[ i ] );
	}

	public void addHots( TimeScale[] times )
	{
		for ( int i=0; i < times.length; i++ ) addOneHot( times[ i ] );
	}
	/**
	 * Values other than the three ROLLOVER_ constants are ignored.
	 */
	public void setRollOverNotation( int rollOverNotation )
	{
		if ( rollOverNotation == ROLLOVER_DISABLED ||
				rollOverNotation == ROLLOVER_OUT ||
				rollOverNotation == ROLLOVER_MIN )
			this.rollOverNotation = rollOverNotation;
	}

	/**
	 * Passing null brings back automatic unit choice; the range is refitted either way.
	 */
	public void forceTimeMeasure( TimeMeasure    forcedTimeMeasure )
	{
		this.forcedTimeMeasure = forcedTimeMeasure;

		setInitial( start.getTimeInMinutes(), end.getTimeInMinutes() );
	}
	public void setHighlightAnnot( Color  newColor )
	{
		highlightingAnnot = newColor;
	}
	/**
	 * Hot values are kept as times and mapped again here because internal axis values change with
	 * the current unit.
	 */
	@Override
	protected void reFillHotValues()
	{
		double number;
		int offset;
		String   str = null;

		super.clearHots();

		for ( int i=0; i < qtyOfHots; i++ )
		{
			// Hots that map to a negative offset are left out.
			number = timeToInternalAxisValue( timeHotValues[i].getTimeInMinutes() );
			offset = valueToOffset( number );

			if ( offset >= 0 )
			{
				// Units strictly between second and year, with rollover on, label hots by calendar
				// field the way ticks are labelled in getNextAnnotation.
				if ( timeMeasure.isLessThan( TimeMeasure.TM_YEAR ) && 
						TimeMeasure.TM_SECOND.isLessThan( timeMeasure ) && 
						rollOverNotation != ROLLOVER_DISABLED )
				{
					double value = timeHotValues[i].get( currFieldNo );

					// A hot at the start of a period gets either the raw minimum value or the
					// rollover string naming the coarser unit.
					if ( value == timeHotValues[i].getMinimum( currFieldNo ) )
					{

						if ( rollOverNotation == ROLLOVER_MIN )
							str = Integer.toString( (int) Math.round( value ) );
						else
							str = getRollTimeString(timeHotValues[i]);
					}
					else
						str = Integer.toString( (int) Math.round( value + fields[timeMeasure.ordinal()][3] ));
				}

				super.addOneHot( number, str );
			}
		}

		super.reFillHotValues();
	}
	/**
	 * Restores the fitted state so each layout sequence starts from the finest spacing for the
	 * chosen unit.
	 */
	@Override
	protected void startFirstLayout()
	{
		copyToCurrent();
		resetAxisValues();
		firstStepInValues();
		forceThisLayout = false;
		startAnnotationProcess();
		setBeforeStartAnyLayout();
	}
	/**
	 * Each call makes the layout sparser by one step: first small ticks go, then big ticks, then
	 * the annotation spacing grows; once spacing reaches a whole next unit, the next unit is used.
	 */
	@Override
	protected void startNextLayout()
	{
		if ( ! timeMeasure.isLast() )
		{
			// The current unit can still be thinned while annotations are spaced by less than one
			// next unit or ticks have not yet merged.
			if ( annotStepInValues < timeMeasure.getQtyInNextUnits() ||
					smallTickStepInValues < bigTickStepInValues ||
					bigStepInSteps < annotStepInSteps  )
			{
				// Ticks already match the annotation spacing, so the spacing grows to the next
				// value from ExtMath.getNextDivisor, and big ticks fall halfway when the new
				// spacing is even and above 2.
				if ( smallTickStepInValues == bigTickStepInValues &&  bigStepInSteps == annotStepInSteps )
				{
					annotStepInSteps = ExtMath.getNextDivisor( timeMeasure.getQtyInNextUnits(),
							(int) Math.round( annotStepInValues ) );

					annotStepInValues = annotStepInSteps;

					smallTickStepInValues = 1;

					if ( annotStepInSteps <= 2 || annotStepInSteps % 2 == 1 )
						bigTickStepInValues = annotStepInValues;
					else 
						bigTickStepInValues = annotStepInValues / 2.;
				}
				else
				{
					// Small ticks are dropped first by merging them into big ticks, and only then
					// are big ticks merged into annotations.
					if ( smallTickStepInValues < bigTickStepInValues )
						smallTickStepInValues = bigTickStepInValues;
					else
					{
						bigTickStepInValues = annotStepInValues;
						smallTickStepInValues = bigTickStepInValues;
					}
				}
				// With a forced unit, a layout that cannot be thinned further within that unit is
				// flagged through forceThisLayout() instead of moving to a coarser unit.
				if (forcedTimeMeasure != null && 
						! (annotStepInValues < timeMeasure.getQtyInNextUnits() ||
								smallTickStepInValues < bigTickStepInValues ||
								bigStepInSteps < annotStepInSteps))
				{
					forceThisLayout = true;
				}
			}
			else
			{
				// Spacing has reached one next unit, so the next coarser unit is used, starting
				// again from one value per tick.
				setNextTimeMeasure();
				firstStepInValues();
			}
		}
		else
		{ 
			// The last unit has no coarser unit, so spacing grows tenfold with small ticks at a
			// tenth and big ticks at half.
			if ( smallTickStepInValues == bigTickStepInValues &&  bigStepInSteps == annotStepInSteps )
			{
				annotStepInValues *= 10;
				smallTickStepInValues =  annotStepInValues / 10.;
				bigTickStepInValues =  annotStepInValues / 2.;
			}
			else
			{
				if ( smallTickStepInValues < bigTickStepInValues )
					smallTickStepInValues = bigTickStepInValues;
				else
				{
					bigTickStepInValues = annotStepInValues;
					smallTickStepInValues = bigTickStepInValues;
				}
			}
		}

		// Both branches must reset the iteration state, because getNextAnnotation reads it.
		startAnnotationProcess();
		setBeforeStartAnyLayout();
	}
	
	@Override
	protected boolean forceThisLayout()
	{
		return forceThisLayout;
	}
	/**
	 * Returns the next tick each call and null when no ticks are left; setBeforeStartAnyLayout
	 * must have run first.
	 */
	@Override
	protected Annotation getNextAnnotation()
	{
		Annotation annotation = null;
		long   value = 0;
		boolean     isSmallTick, isBigTick, isAnnotNumber;
		boolean     thisIsMarginValue=false, forceToDrawMarginValue=false;
		int         priority = 0;
		boolean     rollValue = false;
		String      annotStr = null;
		Color       color = null;

		// A tick may run slightly past the end by the ExtMath.areClose tolerance, so rounding
		// cannot drop the last tick.
		if ( ! endOfValues && 
				( currentValue <= super.getEndValue() || 
						ExtMath.areClose( currentValue, super.getEndValue() ) ) )
		{
			// value starts as the calendar field of the tick, such as the day number for day
			// ticks.
			value = annotValue.get( currFieldNo );

			isSmallTick = true;
			isBigTick = ( stepNo % bigStepInSteps == 0 );
			isAnnotNumber = (   stepNo % annotStepInSteps == 0   );

			// A tick whose field is at its minimum starts a new period, so it is always annotated,
			// gets priority 1, and restarts stepNo so later ticks count from the period start.
			if( value == annotValue.getMinimum( currFieldNo ) )
			{
				if ( rollOverNotation != ROLLOVER_DISABLED )
					rollValue = true;

				isAnnotNumber = isBigTick = true;
				priority = 1;

				stepNo = 0;
			}

			if ( drawMarginValues )
			{
				// The first tick also carries the start margin; if it is not at the start, the
				// start value is shown in its place, and the real tick is saved and restored
				// afterwards.
				if ( !minMarginValueIsAlreadyDrawn )
				{
					thisIsMarginValue = true;

					if ( ! ExtMath.areClose( currentValue, super.getStartValue() ) )
						forceToDrawMarginValue = true;

					priority = 3;
					minMarginValueIsAlreadyDrawn = true;
				}
				else if ( ExtMath.areClose( currentValue, super.getEndValue() ) )
				{
					thisIsMarginValue = true;
					priority = 2;
					maxMarginValueIsAlreadyDrawn = true;
				}

				if ( thisIsMarginValue )
					isAnnotNumber = isBigTick = true;

				// While substituting, nextAnnotNumber is skipped, so the real tick comes out on
				// the next call.
				if ( forceToDrawMarginValue )
				{
					saveCurrentValue = currentValue;
					saveAnnotValue = new TimeScale( annotValue.getTimeInMinutes() );

					currentValue = super.getStartValue();
					annotValue = start;
					value = annotValue.get( currFieldNo );
				}
			}

			if ( isBigTick ) isSmallTick = false;

			// When this tick is past the last pixel or the end value, it is still returned, but it
			// is the last one.
			int offset = Math.round( valueToOffset( currentValue ) );

			if ( offset >= length || currentValue > super.getEndValue() ) endOfValues = true;


			// Year and coarser units, second and finer units, and disabled rollover show the
			// internal axis value; the others show the calendar field.
			if ( TimeMeasure.TM_YEAR.isLessOrEqualThan( timeMeasure ) || 
					timeMeasure.isLessOrEqualThan( TimeMeasure.TM_SECOND ) || 
					rollOverNotation == ROLLOVER_DISABLED )
			{
				value = (long) currentValue;
			}
			else
			{
				// A period-start tick gets the rollover string (ROLLOVER_OUT only) and the
				// highlight colour; the other ticks add the fields column-3 offset, for example
				// month 0 shown as 1.
				if ( rollValue )
				{
					if ( rollOverNotation == ROLLOVER_OUT )
						annotStr = getRollTimeString( annotValue );

					color = highlightingAnnot;
				}
				else
					value += fields[ timeMeasure.ordinal() ][ 3 ];
			}

			annotation = new Annotation( offset, value, isAnnotNumber, isSmallTick, 
					isBigTick, priority, annotStr, color );

			if ( ! forceToDrawMarginValue ) 
				nextAnnotNumber();
			else
			{
				currentValue = saveCurrentValue;
				annotValue = saveAnnotValue;
			}
		}
		else
			if ( drawMarginValues && !maxMarginValueIsAlreadyDrawn )
			{
				// After the last regular tick, an end margin not yet drawn is emitted at the last
				// pixel with priority 2, and then iteration ends.
				currentValue = super.getEndValue();
				annotValue = new TimeScale( end.getTimeInMinutes() );

				value = annotValue.get( currFieldNo );
				value += fields[ timeMeasure.ordinal() ][ 3 ];

				if ( TimeMeasure.TM_YEAR.isLessOrEqualThan( timeMeasure ) || 
						timeMeasure.isLessOrEqualThan( TimeMeasure.TM_SECOND ) )
					value = (long) currentValue;

				annotation = new Annotation( length - 1,
						value, 
						true,
						false,
						true,
						2 );

				maxMarginValueIsAlreadyDrawn = true;
				endOfValues = true;
			}

		return annotation;
	}
	/**
	 * Moves currentValue and annotValue to the next tick. For calendar units between second and
	 * year, a step that passes into the next period is cut short at the period start, so that
	 * period start gets its own tick.
	 */
	private void nextAnnotNumber()
	{
		// Converts the step in axis values to calendar field units with the column-1 factor; for
		// example, step 2 and factor 10 give 20.
		int  fieldStep = (int) Math.round( step * fields[timeMeasure.ordinal()][1] );

		if ( ! TimeMeasure.TM_YEAR.isLessOrEqualThan( timeMeasure ) && 
				! timeMeasure.isLessOrEqualThan( TimeMeasure.TM_SECOND ) &&
				!startOfNextPeriod )
		{
			saveAnnotValue = new TimeScale( annotValue.getTimeInMinutes() );
			annotValue.add( currFieldNo, fieldStep );


			// The field went down or stayed equal without landing on its minimum, which means the
			// step passed into the next period.
			if ( annotValue.get( currFieldNo ) != annotValue.getMinimum( currFieldNo )
					&& annotValue.get( currFieldNo ) <= saveAnnotValue.get( currFieldNo ) )
			{
				startOfNextPeriod = true;
				currentValue += (double)( fieldStep - 
						(annotValue.get( currFieldNo ) - 
								annotValue.getMinimum( currFieldNo ) ) ) / fieldStep;

				// Snapping to the minimum makes the next getNextAnnotation call see a period
				// start; startOfNextPeriod then makes the following call take a plain step.
				annotValue.set( currFieldNo, annotValue.getMinimum( currFieldNo ) );
			}
			else
			{
				currentValue += step;
				stepNo ++;
			}
		}
		else
		{
			startOfNextPeriod = false;
			currentValue += step;
			stepNo ++;
			annotValue.add( currFieldNo, fieldStep );
		}
	}
	/**
	 * stepNo is taken from the absolute value rather than from zero, so big and annotated ticks
	 * fall on multiples of their spacing. For example, with step 1 and big spacing 5, a first tick
	 * at 12 gives stepNo 12 and the next big tick is at 15.
	 */
	private void setBeforeStartAnyLayout()
	{
		startOfNextPeriod = false;
		minMarginValueIsAlreadyDrawn = false;
		maxMarginValueIsAlreadyDrawn = false;
		// The first tick value comes from ExtMath.closestNotLess with the start value and the
		// small step.
		currentValue = ExtMath.closestNotLess( super.getStartValue(), smallTickStepInValues );
		annotValue = internalAxisValueToTime( currentValue );
		step = smallTickStepInValues;
		stepNo = (int) Math.round( currentValue / step );
		bigStepInSteps = (int) Math.round( bigTickStepInValues / step );
		annotStepInSteps = (int) Math.round( annotStepInValues / step );
		endOfValues = false;
	}       
	/**
	 * Fits the range: it converts minutes to milliseconds, picks the unit, aligns the range to it,
	 * and sets the internal axis range.
	 */
	private void setInitial( double newStart, double newEnd )
	{
		start     = new TimeScale( newStart );
		end       = new TimeScale( newEnd );

		startTime = (long)( newStart * 60 * 1000 );
		endTime   = (long)( newEnd   * 60 * 1000 );

		startTimeZoom = startTime;
		endTimeZoom    = endTime;

		long timeInterval = endTime - startTime;

		// Without forcing, the unit moves up from the finest one while the remaining interval
		// still spans enough of the next units; near the end of the list the test becomes at least
		// 1000 units. The interval is divided and the divisor multiplied on each move.
		annotTimeMeasure  = TimeMeasure.values()[0]; 
		divisor = 1;

		if (forcedTimeMeasure == null)
		{   while ( ! annotTimeMeasure.isLast() &&
				( annotTimeMeasure.ordinal() < QTY_OF_TIME_MEASURES - 2 ? 
						( timeInterval / annotTimeMeasure.getQtyInNextUnits() >=
								annotTimeMeasure.getNext().getQtyInNextUnits() ):
									true ) && 
									( annotTimeMeasure.ordinal() < QTY_OF_TIME_MEASURES - 3 ? 
											( timeInterval / annotTimeMeasure.getQtyInNextUnits() >= 
													annotTimeMeasure.getNext().getQtyInNextUnits() *
													annotTimeMeasure.getNext().getNext().getQtyInNextUnits() ):
														timeInterval >= 1000 ) )
		{
			timeInterval /= annotTimeMeasure.getQtyInNextUnits();
			divisor *= annotTimeMeasure.getQtyInNextUnits();
			annotTimeMeasure = annotTimeMeasure.getNext();
		}
		}
		else
		{
			// A forced unit is reached by multiplying the divisor through every finer unit.
			while ( annotTimeMeasure.isLessThan( forcedTimeMeasure ) ) 
			{
				divisor *= annotTimeMeasure.getQtyInNextUnits();
				annotTimeMeasure = annotTimeMeasure.getNext();
			}
		}

		fieldNo           = fields[ annotTimeMeasure.ordinal() ][ 0 ];

		initialZoomOut();

		// The fitted state is copied into the working state at once, so that conversions and
		// labels work before any layout.
		copyToCurrent();
		resetAxisValues();
		setIntegerValuesFlag();
	}
	/**
	 * Does nothing on the last unit, so repeated calls stop there.
	 */
	private void setNextTimeMeasure()
	{

		if ( ! timeMeasure.isLast() )
		{
			currDivisor    *= timeMeasure.getQtyInNextUnits();
			timeMeasure     = timeMeasure.getNext();

			currFieldNo = fields[ timeMeasure.ordinal() ][ 0 ];

			nextZoomOut();
			resetAxisValues();
		}
	}
	/**
	 * Restores the working state from the fitted state; startFirstLayout relies on this to undo
	 * earlier setNextTimeMeasure calls.
	 */
	private void copyToCurrent()
	{
		currDivisor    = divisor;
		timeMeasure     = annotTimeMeasure;

		currFieldNo = fieldNo;

		currStartTime = startTime;
		currEndTime = endTime;

		currStartTimeZoom = startTimeZoom;
		currEndTimeZoom = endTimeZoom;

		currStartBaseTime = startBaseTime;
	}
	/**
	 * Internal value = (zoom time - base time) / column-1 factor. For example, a zoomed start 50
	 * units above the base with factor 10 gives an internal start of 5.
	 */
	private void resetAxisValues()
	{
		super.setStartValue(
				( currStartTimeZoom - currStartBaseTime ) / 
				(double)fields[ timeMeasure.ordinal() ][ 1 ] );

		super.setEndValue(
				( currEndTimeZoom - currStartBaseTime ) / 
				(double)fields[ timeMeasure.ordinal() ][ 1 ] );

		// The label and the special annotation strings depend on the unit, so they are rebuilt
		// with the range.
		if ( label != null && ! exactUserLabel )
			appendLabel( label );

		setSpecialAnnotStrings();
	}
	/**
	 * Sets the densest spacing to try first: one value per tick for units with a coarser unit, or
	 * a power-of-ten spacing for the last unit.
	 */
	private void firstStepInValues()
	{
		int maxAnnotSteps;

		if ( ! timeMeasure.isLast() )
		{
			annotStepInValues = 1;
			smallTickStepInValues = 1; 
		}
		else
		{
			averageAnnotSize = averageAnnotSizeAlongAxis();
			// Estimates how many annotations fit along the axis from their average size and
			// getAnnotDensity(); the value range divided by this is rounded down to a power of
			// ten, at least 1. For example, range 5000 with 7 steps gives 714.3, so the step is
			// 100 and small ticks are 10.
			maxAnnotSteps = (int)( length / ( averageAnnotSize * 100. / getAnnotDensity() ) );
			annotStepInValues = ( getMaxValue() - getMinValue() ) / maxAnnotSteps;

			annotStepInValues = Math.pow( 10, Math.floor( ExtMath.log10( annotStepInValues ) ) );
			annotStepInValues = Math.max( annotStepInValues, 1 );

			smallTickStepInValues = Math.max( (int) Math.round( annotStepInValues / 10 ), 1 ); 
		}

		annotStepInSteps = (int) Math.round( annotStepInValues );

		// Big ticks fall halfway between annotations only when the spacing is even and above 2;
		// for example, 100 gives 50, while 3 or 2 keep big ticks on the annotations.
		if ( annotStepInSteps == 1 )
			bigTickStepInValues = annotStepInValues;
		else 
			if ( annotStepInSteps <= 2 || annotStepInSteps % 2 == 1 )
				bigTickStepInValues = annotStepInValues;
			else 
				bigTickStepInValues = annotStepInValues / 2.;
	}
	/**
	 * Aligns the range outward: the start to its whole unit and the end to the next whole unit.
	 * Zoom limits are set in the current unit but aligned to the previous finer unit, dividing by
	 * that unit's getQtyInNextUnits.
	 */
	private void initialZoomOut()
	{
		int coeff1 = fields[ annotTimeMeasure.ordinal() ][ 1 ];
		int coeff2 = fields[ annotTimeMeasure.ordinal() ][ 2 ];

		TimeScale tmpStart = new TimeScale( start.getTimeInMinutes() );

		startTime = start.getWholeTimeIn( fieldNo );
		endTime   = end.getNextWholeTimeIn( fieldNo );

		if ( ! annotTimeMeasure.isFirst() )
		{
			int prevFieldNo = fields[ annotTimeMeasure.getPrev().ordinal() ][ 0 ];

			startTimeZoom = (double) start.getWholeTimeIn( prevFieldNo ) / 
					annotTimeMeasure.getPrev().getQtyInNextUnits();

			endTimeZoom  = (double) end.getNextWholeTimeIn( prevFieldNo ) / 
					annotTimeMeasure.getPrev().getQtyInNextUnits();
		}
		else
		{
			startTimeZoom = start.getWholeTimeIn( fieldNo ); 
			endTimeZoom  = end.getNextWholeTimeIn( fieldNo ); 
		}

		// Below year, the base time is the start with the unit field set to its minimum, i.e. the
		// start of the enclosing period; internal values then count from that point.
		if ( annotTimeMeasure.isLessThan( TimeMeasure.TM_YEAR ) )
		{ 
			tmpStart.set( fieldNo, tmpStart.getMinimum( fieldNo ) );
			startBaseTime = tmpStart.getWholeTimeIn( fieldNo );
		}
		else
		{
			// For year and coarser units, times are rounded down to multiples of the column-1
			// factor, and the base to multiples of the column-2 period, or 0 when the period is 0.
			startTime = coeff1 * ( startTime / coeff1 );
			endTime   = coeff1 * ( endTime / coeff1 );

			if ( coeff2 != 0 )
				startBaseTime = coeff2 * ( startTime / coeff2 );
			else
				startBaseTime = 0;
		}
	}
	/**
	 * Same alignment as initialZoomOut but on the working fields, for the unit chosen by
	 * setNextTimeMeasure.
	 */
	private void nextZoomOut()
	{
		int coeff1 =  fields[ timeMeasure.ordinal() ][ 1 ];
		int coeff2 = fields[ timeMeasure.ordinal() ][ 2 ];

		TimeScale tmpStart = new TimeScale( start.getTimeInMinutes() );

		currStartTime = start.getWholeTimeIn( currFieldNo );
		currEndTime   = end.getNextWholeTimeIn( currFieldNo );

		if ( ! timeMeasure.isFirst() )
		{
			int prevFieldNo = fields[ timeMeasure.getPrev().ordinal() ][ 0 ];

			currStartTimeZoom = (double)start.getWholeTimeIn( prevFieldNo ) / 
					timeMeasure.getPrev().getQtyInNextUnits();

			currEndTimeZoom = (double)end.getNextWholeTimeIn( prevFieldNo ) / 
					timeMeasure.getPrev().getQtyInNextUnits();
		}
		else
		{
			currStartTimeZoom = start.getWholeTimeIn( currFieldNo ); 
			currEndTimeZoom = end.getNextWholeTimeIn( currFieldNo ); 
		}

		if ( timeMeasure.isLessThan( TimeMeasure.TM_YEAR ) )
		{ 
			tmpStart.set( currFieldNo, tmpStart.getMinimum( currFieldNo ) );

			currStartBaseTime = tmpStart.getWholeTimeIn( currFieldNo );
		}
		else
		{
			currStartTime = coeff1 * ( currStartTime / coeff1 );
			currEndTime = coeff1 * ( currEndTime / coeff1 );

			if ( coeff2 != 0 )
				currStartBaseTime = coeff2 * ( currStartTime / coeff2 );
			else
				currStartBaseTime = 0;
		}
	}
	/**
	 * Adds one sample string built from the next unit's first letter and the largest count of the
	 * current unit; for example, letter X with 60 per next unit gives "X-59".
	 */
	private void setSpecialAnnotStrings()
	{
		clearAnnotStrings();

		if ( ! timeMeasure.isLast() )
		{
			String prefix = timeMeasure.getNext().getShortName().substring( 0, 1 ).toUpperCase();

			addToAnnotStrings( prefix + hyphen +
					( timeMeasure.getQtyInNextUnits() - 1 ) );
		}
	}
	/**
	 * Reverses timeToInternalAxisValue: ms = currDivisor * (currStartTimeZoom + (value - axis
	 * start) * column-1 factor). For example, divisor 1000, zoom start 50, factor 1 and a value 3
	 * above the start give 53000 ms.
	 */
	private TimeScale internalAxisValueToTime( double currentValue )
	{      
		TimeScale time = null;

		currentValue = ( currentValue - super.getStartValue() ) * fields[ timeMeasure.ordinal() ][ 1 ];
		currentValue = currDivisor * ( currStartTimeZoom + currentValue );

		time = new TimeScale();
		time.setTimeInMilliSeconds( (long) currentValue );

		time.complete();

		return time;
	}
	private double timeToInternalAxisValue( double timeInMinutes )
	{ 
		double internalAxisValue = timeInMinutes * 60 * 1000;


		// Milliseconds are turned into current units relative to the zoomed start, divided by the
		// column-1 factor, and added to the internal start value.
		internalAxisValue -= currDivisor * currStartTimeZoom;

		internalAxisValue = super.getStartValue() + internalAxisValue / 
				currDivisor / fields[ timeMeasure.ordinal() ][ 1 ];

		return internalAxisValue;
	}

	/**
	 * Labels a period-start tick with the field of the next coarser unit plus its offset, followed
	 * by that unit's first letter in lower case. Month ticks show the year modulo 100 padded to
	 * two digits; for example, year 7 gives "07".
	 */
	private String getRollTimeString( TimeScale timeValue )
	{
		String annotStr;
		String mark;

		TimeMeasure tm = timeMeasure;

		tm = timeMeasure.getNext();
		mark = tm.getShortName().substring( 0, 1 ).toLowerCase();

		if ( currFieldNo != Calendar.MONTH )
			annotStr = Integer.toString( 
					timeValue.get( fields[ tm.ordinal() ][ 0 ] ) + 
					fields[ tm.ordinal() ][ 3 ] );
		else
			annotStr = FC.IntegerToString( 
					timeValue.get( fields[ tm.ordinal() ][ 0 ] ) % 100, 2 ).replace( ' ', '0' );

		annotStr += mark;

		return annotStr;
	}
}
