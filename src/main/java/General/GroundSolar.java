package General;

import java.util.Calendar;
import java.util.Vector;

/**

	Возвращает круглосуточную разметку времени на дневное
	и ночное время, задавая точку на Земле и день/ночь.

	В функциях getCoverage реализован алгоритм, позволяющий
	выделять интервалы, предшествующие указанному отрезку времени.

/**/


public class
GroundSolar

	{

	public static final double
		ALWAYS_BELOW_HORIZON=-99.0,
		ALWAYS_ABOVE_HORIZON=99.0;

	private static final int
		MAX_DAYS_TO_SKIP=365;	// предельное число просматриваемых дней

	private double
		sunriseInHoursLT,
		sunsetInHoursLT,
		sunriseInHoursUT,
		sunsetInHoursUT;

	private TimeScale
		sunriseTimeLT,
		sunsetTimeLT,
		sunriseTimeUT,
		sunsetTimeUT;
	private double
		noonSunDeclination,		// noon declination angle of the sun for the day
		noonSunZenith,					// noon zenith angle of the sun for the day
		sunDeclination,			// declination angle of the sun for the current time
		sunZenith;					// zenith angle of the sun for the current time

	private double
		latitude,
		longitude;
	private TimeScale
		ut;
	private double
		height;

	private double
		offsetInHoursToUT=0.0,
		offset=0.0;
	private int
		dayOfYear;
	private double
		hours;


	public
	  GroundSolar(
	  	double	latitude,
	  	double	longitude,
	  	TimeScale	ut
	  	)
	  	{

	  	this(latitude,longitude,0.0,ut);

	  	return;
	  	}

	public
	  GroundSolar(
	  	double	latitude,
	  	double	longitude,
	  	double	height,
	  	TimeScale	ut
	  	)
	  	{

	  	this.latitude=latitude;
	  	this.longitude=longitude;
	  	this.height=height;
	  	this.ut=ut;
	  	setup();

	  	return;
	  	}

	public void
		setTime(
			TimeScale newTime
			)
		{
		ut=newTime;
		setup();

		return;
		}

	public void
		setHeight(
			double newHeight
			)
		{
		height=newHeight;
		setup();

		return;
		}

	public boolean
		isNormalTrajectory(
			)
		{
		if(sunriseInHoursLT!=ALWAYS_ABOVE_HORIZON && sunriseInHoursLT!=ALWAYS_BELOW_HORIZON)
			return(true);

		return(false);
		}

	public boolean				// солнце весь день
		isAlwaysAbove(			// не опускается ниже горизонта
			)
		{
		if(sunriseInHoursLT==ALWAYS_ABOVE_HORIZON)
			return(true);

		return(false);
		}

	public boolean				// солнце весь день
		isAlwaysBelow(			// не поднимается выше горизонта
			)
		{
		if(sunriseInHoursLT==ALWAYS_BELOW_HORIZON)
			return(true);

		return(false);
		}

	public double
	  getSunriseTimeInHoursLT()
	  	{
	  	return(sunriseInHoursLT);
	  	}

	public double
	  getSunsetTimeInHoursLT()
	  	{
	  	return(sunsetInHoursLT);
	  	}

	public double
	  getSunriseTimeInHoursUT()
	  	{
	  	return(sunriseInHoursUT);
	  	}

	public double
	  getSunsetTimeInHoursUT()
	  	{
	  	return(sunsetInHoursUT);
	  	}

	public TimeScale
		getSunriseTimeLT(
			)
	  	{
	  	return(sunriseTimeLT);
	  	}

	public TimeScale
		getSunsetTimeLT(
			)
	  	{
	  	return(sunsetTimeLT);
	  	}

	public TimeScale
		getSunriseTimeUT(
			)
	  	{
	  	return(sunriseTimeUT);
	  	}

	public TimeScale
		getSunsetTimeUT(
			)
	  	{
	  	return(sunsetTimeUT);
	  	}

	public double
		getOffsetInHoursToUT(
			)
	{
		return offsetInHoursToUT;
		}

	public double
		getDeclination(
			)
		{
		return sunDeclination;
		}

	public double
		getZenith(
			)
		{
		return sunZenith;
		}

	public double
		getNoonDeclination(
			)
		{
		return noonSunDeclination;
		}

	public double
		getNoonZenith(
			)
		{
		return noonSunZenith;
		}

	public void
		setLocalTimeOffset(
			double	offset
			)
		{
		this.offset=offset;

		return;
		}

	public boolean
		isDay(
			double lcHour
			)
		{
		return (!isNight(lcHour));
		}

	public boolean
		isNight(
			double lcHour
			)
		{
		boolean
			isNight=false;

		if(isAlwaysBelow())
			{
			isNight=true;
			}
		else if(isNormalTrajectory())
			{
			// Boundary hours count as day; when sunset wraps past midnight to a value below
			// sunrise, only the span between sunset and sunrise is night.
			if(getSunsetTimeInHoursLT()<getSunriseTimeInHoursLT())
				isNight=lcHour>getSunsetTimeInHoursLT() && lcHour<getSunriseTimeInHoursLT();
			else if(lcHour>getSunsetTimeInHoursLT() || lcHour<getSunriseTimeInHoursLT())
				isNight=true;
			}

		return(isNight);
		}

	public boolean
		isDay(
			)
		{
		return (!isNight());
		}

	public boolean
		isNight(
			)
		{
		boolean
			isNight=false;

		if(isAlwaysBelow())
			{
			isNight=true;
			}
		else if(isNormalTrajectory())
			{
			isNight=sunsetTimeUT.before(ut) || ut.before(sunriseTimeUT);
			}

		return(isNight);
		}

	@Override
	public String
		toString(
			)
	  	{
	  	double
	  		localSunrise=sunriseInHoursUT;
	  	// offset is added to UT hours here only for display; the stored LT values are not changed.
	  	if(localSunrise!=ALWAYS_BELOW_HORIZON && localSunrise!=ALWAYS_ABOVE_HORIZON)
	  		{
	  		localSunrise+=offset;
	  		if(localSunrise>=24.0)
	  			localSunrise-=24.0;
	  		else if(localSunrise<0)
	  			localSunrise+=24.0;
	  		}

	  	double
	  		localSunset=sunsetInHoursUT;
	  	if(localSunset!=ALWAYS_BELOW_HORIZON && localSunset!=ALWAYS_ABOVE_HORIZON)
	  		{
	  		localSunset+=offset;
	  		if(localSunset>=24.0)
	  			localSunset-=24.0;
	  		else if(localSunset<0)
	  			localSunset+=24.0;
	  		}

	  	return(

	      "latitude = "+FC.DoubleToString(latitude,7,2)+"\r\n"+
			  "longitude = "+FC.DoubleToString(longitude,7,2)+"\r\n"+
			  "ut = "+ut.toHumanUT()+"\r\n"+
			  "sunrise time = "+timeToHuman(sunriseInHoursLT)+"\r\n"+
			  "sunset time = "+timeToHuman(sunsetInHoursLT)+"\r\n"+
			  "sunrise time local = "+timeToHuman(localSunrise)+"\r\n"+
			  "sunset time local = "+timeToHuman(localSunset)+"\r\n"+
			  "sun declination = "+FC.DoubleToString(sunDeclination,7,2)+"\r\n"+
			  "sun zenith = "+FC.DoubleToString(sunZenith,7,2)+"\r\n"+
			  "noon sun declination = "+FC.DoubleToString(noonSunDeclination,7,2)+"\r\n"+
			  "noon sun zenith = "+FC.DoubleToString(noonSunZenith,7,2)+"\r\n"

				);
	  	}

	private String
		timeToHuman(
			double	time
			)
		{
		String
			timeStr="";

		if(time==ALWAYS_ABOVE_HORIZON)
			timeStr="ALWAYS ABOVE";
		else if(time==ALWAYS_BELOW_HORIZON)
			timeStr="ALWAYS BELOW";
		else
			timeStr=RealHours.toHuman(time);

		return(timeStr);
		}

	private void
	  setup()
	  	{
	  	setup(
	  		latitude,
	  		longitude,
	  		this.height,
	  		TimeScale.getLongitudeTime(longitude,ut)
	  		);

	  	return;
	  	}

	private void
	  setup(
	  	double	latitude,
	  	double	longitude,
	  	double	height,
	  	TimeScale	longitudeTime
			)
		{
		setup(latitude,longitude,height,longitudeTime.get(Calendar.DAY_OF_YEAR),RealHours.toRealHours(longitudeTime));

		return;
		}

	private void
	  setup(
	  	double	latitude,
	  	double	longitude,
	  	double	height,
	  	int	dayOfYear,
	  	double	hours
			)
		{
		// calc overwrites the current-time declination and zenith, so they are saved before the
		// noon run and restored after it. The sunrise and sunset hours kept are the ones from the
		// noon run.
		calc(latitude,longitude,height,dayOfYear,hours);
		double
			tmpSunDeclination=this.sunDeclination,
			tmpSunZenith=this.sunZenith;
		calc(latitude,longitude,height,dayOfYear,12.0);
		this.noonSunDeclination=this.sunDeclination;
		this.noonSunZenith=this.sunZenith;
		this.sunDeclination=tmpSunDeclination;
		this.sunZenith=tmpSunZenith;

		if(sunriseInHoursUT!=ALWAYS_ABOVE_HORIZON && sunriseInHoursUT!=ALWAYS_BELOW_HORIZON)
			{
			RealHours
				rh;

			rh=new RealHours(this.sunriseInHoursLT);
			// Each call returns a new longitude-time calendar for the same day; only its time
			// fields are replaced, so the date stays that of ut unless a wrapped hour moves it.
			sunriseTimeLT=TimeScale.getLongitudeTime(longitude,ut);
			sunriseTimeLT.set(Calendar.HOUR_OF_DAY,rh.getHours());
			sunriseTimeLT.set(Calendar.MINUTE,rh.getMinutes());
			sunriseTimeLT.set(Calendar.SECOND,rh.getSeconds());
			sunriseTimeLT.set(Calendar.MILLISECOND,rh.getMillisecs());

			rh=new RealHours(this.sunsetInHoursLT);
			sunsetTimeLT=TimeScale.getLongitudeTime(longitude,ut);
			sunsetTimeLT.set(Calendar.HOUR_OF_DAY,rh.getHours());
			sunsetTimeLT.set(Calendar.MINUTE,rh.getMinutes());
			sunsetTimeLT.set(Calendar.SECOND,rh.getSeconds());
			sunsetTimeLT.set(Calendar.MILLISECOND,rh.getMillisecs());

			// A wrapped hour puts one event on the neighbouring date: a sunrise of 12 hours or
			// later belongs to the day before, otherwise the sunset belongs to the day after.
			if(sunsetTimeLT.before(sunriseTimeLT))
				{
				if(this.sunriseInHoursLT>=12.0)
					sunriseTimeLT.add(Calendar.DATE,-1);
				else
					sunsetTimeLT.add(Calendar.DATE,1);
				}

			sunriseTimeUT=TimeScale.getTimeUT(longitude,sunriseTimeLT);
			sunsetTimeUT=TimeScale.getTimeUT(longitude,sunsetTimeLT);
			}
		else
			{
			// On a polar day or polar night the TimeScale rise and set fields are null; isNight()
			// reaches them only through isNormalTrajectory, which keeps them non-null there.
			sunriseTimeLT=null;
			sunsetTimeLT=null;
			sunriseTimeUT=null;
			sunsetTimeUT=null;
			}

		return;
		}

	private void
	  calc(
	  	double	latitude,
	  	double	longitude,
	  	int	dayOfYear,
	  	double	hours
	  	)
		{
		calc(latitude,longitude,0.0,dayOfYear,hours);

		return;
		}

	private void
	  calc(
	  	double	latitude,
	  	double	longitude,
	  	double	height,
	  	int	dayOfYear,
	  	double	hours
			)
		{
		// Рассчитывает склонение и зенитный угол солнца на заданный момент,
		// а также время восхода и захода (в часах по долготе и по UT).
		// Высота точки задается в км.

		double
			harmonic_1,
			harmonic_2,
			harmonic_3,
			harmonic_4,
			harmonic_6;
		harmonic_1=0.017203534;
		harmonic_2=0.034407068;
		harmonic_3=0.051610602;
		harmonic_4=0.068814136;
		harmonic_6=0.103221204;

		// Convert height from km. to m.
		height*=1000.0;

		// Offset of the longitude time relative to UT, in hours
		this.offsetInHoursToUT=longitude/15.0;
		// Longitudes over 180 degrees map to a negative offset; for example 270 gives 18 hours,
		// which becomes -6.
		if(this.offsetInHoursToUT>12.0)
			{
			this.offsetInHoursToUT=24.0-this.offsetInHoursToUT;
			this.offsetInHoursToUT=-this.offsetInHoursToUT;
			}

		double
			wlon=360.0-longitude,						// west longitude
			td=dayOfYear+(hours+wlon/15.0)/24.0;	// time of day in days
		double
			te=td+0.9369,
			varA=(harmonic_1*(te-82.242)),
			varB=(harmonic_2*(te-44.855)),
			varC=(harmonic_3*(te-23.355)),
			varD=(harmonic_4*(te+11.97)),
			varE=(harmonic_6*(te-10.41)),
			dcl=23.256*Math.sin(varA)+0.381*Math.sin(varB)
				+0.167*Math.sin(varC)-0.013*Math.sin(varD)+0.011*Math.sin(varE)+0.339137;
		this.sunDeclination=dcl;
		double
			dc=Math.toRadians(dcl),
			tf=te-.5,
			eqt=-7.38*Math.sin(harmonic_1*(tf-4.0))-9.87*Math.sin(harmonic_2*(tf+9.0))+0.27*Math.sin(harmonic_3*(tf-53.0))-0.2*Math.cos(harmonic_4*(tf-17.0)),
			et=Math.toRadians(eqt)/4.0,
			fa=Math.toRadians(latitude),
			phi=0.26179939*(hours-12.0)+et,
			sinLatSinDecl=Math.sin(fa)*Math.sin(dc),
			cosLatCosDecl=Math.cos(fa)*Math.cos(dc),
			cosx=sinLatSinDecl+cosLatCosDecl*Math.cos(phi);
		// Clamp against rounding so that acos never returns NaN.
		if(cosx>1.0)
			cosx=1.0;
		else if(cosx<-1.0)
			cosx=-1.0;
		this.sunZenith=Math.toDegrees(Math.acos(cosx));

		// Cosine of the zenith angle at sunrise/sunset, corrected for refraction and height.
		double	ch=Math.cos(Math.toRadians(90.83+0.0347*Math.sqrt(height)));
		cosx=(ch-sinLatSinDecl)/cosLatCosDecl;
		double	phi1=999999.0;
		if(cosx!=0.0)
			phi1=1.0/cosx;
		// 99.0 in the LT fields marks a polar day and -99.0 a polar night; the UT fields copy the
		// same marker, and isNormalTrajectory, isAlwaysAbove and isAlwaysBelow test only
		// sunriseInHoursLT, so every exit of calc must set both LT values first.
		this.sunsetInHoursLT=ALWAYS_ABOVE_HORIZON;
		this.sunriseInHoursLT=ALWAYS_ABOVE_HORIZON;
		// phi1 is the reciprocal of the hour-angle cosine; phi1 in (-1,0] means cosx <= -1, so the
		// sun stays above the refraction-corrected horizon all day. A zero cosx leaves phi1 at
		// 999999, which falls through to the normal case.
		if(phi1>-1.0 && phi1<=0.0)
			{
			this.sunsetInHoursUT=this.sunsetInHoursLT;
			this.sunriseInHoursUT=this.sunriseInHoursLT;
			return;
			}

		this.sunsetInHoursLT=ALWAYS_BELOW_HORIZON;
		this.sunriseInHoursLT=ALWAYS_BELOW_HORIZON;
		// phi1 in (0,1) means cosx > 1, so the sun never reaches the horizon and the whole day is
		// night.
		if(phi1>0.0 && phi1<1.0)
			{
			this.sunsetInHoursUT=this.sunsetInHoursLT;
			this.sunriseInHoursUT=this.sunriseInHoursLT;
			return;
			}

		if(cosx>1.0)
			cosx=1.0;
		if(cosx<-1.0)
			cosx=-1.0;
		// 0.26179939 is pi/12 radians per hour, so an hour angle of pi/2 gives 6 hours; with et=0
		// that puts sunrise at 6.0 and sunset at 18.0.
		phi=Math.acos(cosx)/0.26179939;	// hours
		et/=0.26179939;	// hours
		this.sunriseInHoursLT=12.0-phi-et;
		this.sunsetInHoursLT=12.0+phi-et;

		// Bring the times into the range [0,24).
		if(this.sunriseInHoursLT<0.0)
			{
			// Java % keeps the sign of the dividend, so the value is negated before wrapping; for
			// example -1.5 becomes 1.5, then 24-1.5 = 22.5. An exact multiple of 24 stays 0.
			this.sunriseInHoursLT=-this.sunriseInHoursLT%24.0;
			if(this.sunriseInHoursLT>0.0)
				this.sunriseInHoursLT=24.0-this.sunriseInHoursLT;
			}
		if(this.sunsetInHoursLT>=24.0)
			this.sunsetInHoursLT=this.sunsetInHoursLT%24.0;

		sunriseInHoursUT=this.sunriseInHoursLT;
		sunsetInHoursUT=this.sunsetInHoursLT;

		// UT = LT - longitude/15; for example LT 6.0 at longitude 30 gives UT 4.0, and negative
		// results wrap the same way as above.
		sunriseInHoursUT-=longitude/15.0;	// задаем универсальное время восхода
		if(sunriseInHoursUT<0.0)
			{
			sunriseInHoursUT=-sunriseInHoursUT%24.0;
			if(sunriseInHoursUT>0.0)
				sunriseInHoursUT=24.0-sunriseInHoursUT;
			}
		if(sunriseInHoursUT>=24.0)
			sunriseInHoursUT=sunriseInHoursUT%24.0;

		sunsetInHoursUT-=longitude/15.0;	// задаем универсальное время захода
		if(sunsetInHoursUT<0.0)
			{
			sunsetInHoursUT=-sunsetInHoursUT%24.0;
			if(sunsetInHoursUT>0.0)
				sunsetInHoursUT=24.0-sunsetInHoursUT;
			}
		if(sunsetInHoursUT>=24.0)
			sunsetInHoursUT=sunsetInHoursUT%24.0;

			return;
	  	}

	public TimeScale[][]
		getCoverage(
			TimeScale	t1,
			TimeScale	t2,
			boolean	night,
			int				howManyIntervals
			)
		{
		if(!night)
			return(getDayCoverage(t1,t2,howManyIntervals));

		return(getNightCoverage(t1,t2,howManyIntervals));
		}

	public TimeScale[][]
		getDayCoverage(
			TimeScale	t1,
			TimeScale	t2,
			int				howManyIntervals
			)
		{
		TimeScale[][]
			intervals=new TimeScale[0][2];

		Vector
			vIntervals=new Vector(50,50);
		TimeScale
			startInt,
			startInt1,
			endInt;

		// setTime changes this object's state, and the helpers below call it again for every day
		// they scan, so after this call the instance reflects the last date examined, not t1.
		setTime(t1);
		if(isDay())		// Если точка находится на свету, под ней есть день,
			{						// а значит, есть интервал дневной видимости.
			startInt=getStartOfDaytimeBefore(t1);
			if(startInt==null)
				return(new TimeScale[][]{new TimeScale[2]});

			startInt1=getSunsetBefore(startInt);
			if(startInt1!=null)
				{
				startInt1=getSunriseBefore(startInt1);	// Ищем ближайший предыдущий поворот.
				if(startInt1!=null)
					{
					endInt=getEndOfDaytimeAfter(startInt1);
					vIntervals.addElement(new TimeScale[]{startInt1,endInt});
					}
				}
			}
		else
			{																							// точка в ночи
			startInt=getSunriseBefore(t1);
			if(startInt==null)	// Если не нашли начала интервала, то интервалов нет.
				return(intervals);

			endInt=getEndOfDaytimeAfter(startInt);
			vIntervals.addElement(new TimeScale[]{startInt,endInt});

			startInt=getSunriseAfter(t1,t2);
			if(startInt==null)
				return(new TimeScale[][]{(TimeScale[])vIntervals.elementAt(0)});
			}

		do
			{
			endInt=getEndOfDaytimeAfter(startInt);
			vIntervals.addElement(new TimeScale[]{startInt,endInt});
			// howManyIntervals caps the result; a value of 1 or less stops after the first
			// interval the loop adds.
			if(vIntervals.size()>=howManyIntervals)
				break;

			// The loop stops once an interval reaches or passes t2, so the last interval may end
			// after t2.
			if(!endInt.before(t2))
				break;

			startInt=getSunriseAfter(endInt,t2);
			}
		while(startInt!=null);

		intervals=new TimeScale[vIntervals.size()][2];
		vIntervals.copyInto(intervals);

		return(intervals);
		}

	public TimeScale[][]
		getNightCoverage(
			TimeScale	t1,
			TimeScale	t2,
			int				howManyIntervals
			)
		{
		TimeScale[][]
			intervals=new TimeScale[0][2];

		Vector
			vIntervals=new Vector(50,50);
		TimeScale
			startInt,
			startInt1,
			endInt;

		setTime(t1);
		if(isNight())		// Если точка находится в темноте, над ней ночь,
			{						// а значит, есть интервал ночного времени.
			startInt=getStartOfNighttimeBefore(t1);
			if(startInt==null)
				return(new TimeScale[][]{new TimeScale[2]});

			startInt1=getSunriseBefore(startInt);
			if(startInt1!=null)
				{
				startInt1=getSunsetBefore(startInt1);	// Ищем ближайший предыдущий поворот.
				if(startInt1!=null)
					{
					endInt=getEndOfNighttimeAfter(startInt1);
					vIntervals.addElement(new TimeScale[]{startInt1,endInt});
					}
				}
			}
		else
			{																							// точка на свету
			startInt=getSunsetBefore(t1);
			if(startInt==null)	// Если не нашли начала интервала, то интервалов нет.
				return(intervals);

			endInt=getEndOfNighttimeAfter(startInt);
			vIntervals.addElement(new TimeScale[]{startInt,endInt});

			startInt=getSunsetAfter(t1,t2);
			if(startInt==null)
				return(new TimeScale[][]{(TimeScale[])vIntervals.elementAt(0)});
			}

		do
			{
			endInt=getEndOfNighttimeAfter(startInt);
			vIntervals.addElement(new TimeScale[]{startInt,endInt});
			if(vIntervals.size()>=howManyIntervals)
				break;

			if(!endInt.before(t2))
				break;

			startInt=getSunsetAfter(endInt,t2);
			}
		while(startInt!=null);

		intervals=new TimeScale[vIntervals.size()][2];
		vIntervals.copyInto(intervals);

		return(intervals);
		}

	private TimeScale
		getStartOfDaytimeBefore(
			TimeScale	t1
			)
		{
		// Если светлого времени раньше t1 не найдено, возвращаем null.

		TimeScale
			startInt=null;

		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		TimeScale
			dayStart=null;
		int
			cnt=0;
		// The scan goes back one day at a time for up to MAX_DAYS_TO_SKIP+1 days. Polar days
		// before a normal day carry dayStart back as the daylight start, and a polar night ends
		// the scan at that day's end.
		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				if(dayStart==null)
					{
					if(!t1.before(sunriseTimeUT))
						return(sunriseTimeUT);
					}
				else
					{
					if(!t1.before(dayStart))
						return(dayStart);
					}
				}
			else if(isAlwaysBelow())
				{
				return(d.endOfDay());
				}
			else
				{
				dayStart=d.startOfDay();
				// A polar day that starts after t1 cannot begin the interval, so the carried start
				// is dropped.
				if(t1.before(dayStart))
					dayStart=null;
				}

			d.add(Calendar.DATE,-1);
			cnt++;
			}
		while(cnt<=MAX_DAYS_TO_SKIP);

		return(startInt);
		}

	private TimeScale
		getStartOfNighttimeBefore(
			TimeScale	t1
			)
		{
		// Если темного времени раньше t1 не найдено, возвращаем null.

		TimeScale
			startInt=null;

		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		TimeScale
			dayStart=null;
		int
			cnt=0;
		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				if(dayStart==null)
					{
					if(!t1.before(sunsetTimeUT))
						return(sunsetTimeUT);
					}
				else
					{
					if(!t1.before(dayStart))
						return(dayStart);
					}
				}
			else if(isAlwaysAbove())
				{
				return(d.endOfDay());
				}
			else
				{
				dayStart=d.startOfDay();
				if(t1.before(dayStart))
					dayStart=null;
				}

			d.add(Calendar.DATE,-1);
			cnt++;
			}
		while(cnt<=MAX_DAYS_TO_SKIP);

		return(startInt);
		}

	private TimeScale
		getSunriseBefore(
			TimeScale	t1
			)
		{
		// Если восход нигде не предшествует t1 возвращаем null.

		TimeScale
			startInt=null;

		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		TimeScale
			dayStart=null;
		int
			cnt=0;
		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				// A run of polar days met before this normal day makes the earliest of them the
				// sunrise returned.
				if(sunriseTimeUT.before(t1))
					{
					if(dayStart==null)
						return(sunriseTimeUT);
					else
						return(dayStart);
					}
				}
			else if(isAlwaysAbove())
				{
				dayStart=d.startOfDay();
				}
			else
				{
				// A polar night directly after polar days makes the first polar day's start the
				// returned sunrise.
				if(dayStart!=null)
					return(dayStart);
				}

			d.add(Calendar.DATE,-1);
			cnt++;
			}
		while(cnt<=MAX_DAYS_TO_SKIP);

		return(startInt);
		}

	private TimeScale
		getSunsetBefore(
			TimeScale	t1
			)
		{
		// Если заход нигде не предшествует t1 возвращаем null.

		TimeScale
			startInt=null;

		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		TimeScale
			dayStart=null;
		int
			cnt=0;
		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				if(sunsetTimeUT.before(t1))
					{
					if(dayStart==null)
						return(sunsetTimeUT);
					else
						return(dayStart);
					}
				}
			else if(isAlwaysBelow())
				{
				dayStart=d.startOfDay();
				}
			else
				{
				if(dayStart!=null)
					return(dayStart);
				}

			d.add(Calendar.DATE,-1);
			cnt++;
			}
		while(cnt<=MAX_DAYS_TO_SKIP);

		return(startInt);
		}

	private TimeScale
		getSunriseAfter(
			TimeScale	t1,
			TimeScale	t2
			)
		{
		// Если после t1 нет восхода или он осуществляется позже t2,
		// возвращаем null.

		TimeScale
			startInt=null;

		TimeScale
			maxDateForCheck=new TimeScale(t2.getTimeInMinutes());
		// The search may look one day past t2, because t2's own day may have its event before t2.
		maxDateForCheck.add(Calendar.DATE,1);
		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				if(t1.before(sunriseTimeUT))
					{
					// Only the first sunrise after t1 is considered; if it is not before t2 the
					// result is null, with no further search.
					if(sunriseTimeUT.before(t2))
						return(sunriseTimeUT);
					return(null);
					}
				}
			else if(isAlwaysAbove())
				{
				startInt=d.startOfDay();
				if(t1.before(startInt))
					return(startInt);
				startInt=null;
				}

			d.add(Calendar.DATE,1);
			}
		while(d.before(maxDateForCheck));

		return(null);
		}

	private TimeScale
		getSunsetAfter(
			TimeScale	t1,
			TimeScale	t2
			)
		{
		// Если после t1 нет захода или он осуществляется позже t2,
		// возвращаем null.

		TimeScale
			startInt=null;

		TimeScale
			maxDateForCheck=new TimeScale(t2.getTimeInMinutes());
		maxDateForCheck.add(Calendar.DATE,1);
		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				if(t1.before(sunsetTimeUT))
					{
					if(sunsetTimeUT.before(t2))
						return(sunsetTimeUT);
					return(null);
					}
				}
			else if(isAlwaysBelow())
				{
				// A polar night that starts after t1 counts as a sunset at its start of day;
				// otherwise the search goes on to the next day.
				startInt=d.startOfDay();
				if(t1.before(startInt))
					return(startInt);
				startInt=null;
				}

			d.add(Calendar.DATE,1);
			}
		while(d.before(maxDateForCheck));

		return(null);
		}

	private TimeScale
		getEndOfDaytimeAfter(
			TimeScale	t1
			)
		{
		// Находим ближайший конец светлого времени, если до какого-то времени
		// ночи не было, возвращаем время окончания последнего полного
		// светового дня.

		TimeScale
			startInt=null;
		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		TimeScale
			dayEnd=null;
		int
			cnt=0;

		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				// A run of polar days ends at the end of its last full day once a normal day
				// follows.
				if(dayEnd!=null)
					return(dayEnd);
				if(t1.before(sunsetTimeUT))
					return(sunsetTimeUT);
				}
			else if(isAlwaysBelow())
				{
				// A polar night ends the daylight at the start of that day.
				return(d.startOfDay());
				}
			else
				{
				dayEnd=d.endOfDay();
				if(!t1.before(dayEnd))
					dayEnd=null;
				}

			// Like the backward scans, this gives up after MAX_DAYS_TO_SKIP+1 days and returns
			// null.
			d.add(Calendar.DATE,1);
			cnt++;
			}
		while(cnt<=MAX_DAYS_TO_SKIP);

		return(startInt);
		}

	private TimeScale
		getEndOfNighttimeAfter(
			TimeScale	t1
			)
		{
		// Находим ближайший конец темного времени, если до какого-то времени
		// дня не было, возвращаем время окончания последней полной
		// ночи.

		TimeScale
			startInt=null;
		TimeScale
			d=new TimeScale(t1.getTimeInMinutes());
		TimeScale
			nightEnd=null;
		int
			cnt=0;

		do
			{
			setTime(d);
			if(isNormalTrajectory())
				{
				if(nightEnd!=null)
					return(nightEnd);
				if(t1.before(sunriseTimeUT))
					return(sunriseTimeUT);
				}
			else if(isAlwaysAbove())
				{
				return(d.startOfDay());
				}
			else
				{
				nightEnd=d.endOfDay();
				if(!t1.before(nightEnd))
					nightEnd=null;
				}
			d.add(Calendar.DATE,1);
			cnt++;
			}
		while(cnt<=MAX_DAYS_TO_SKIP);

		return(startInt);
		}

	}
