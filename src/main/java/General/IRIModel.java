package General;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

/**
 * Holds one ionosphere calculation: time, site, solar activity, magnetic field and the resulting
 * critical frequencies. Fields read by the getters, toString and foF2NewLocation stay unset until
 * calculate has run once.
 */
public class IRIModel {
	
	// Константы
	
	/** 
	 * Префикс имени файла с коэффициентами ионосферной модели.
	 */
	public static final String URSI_MODEL_PREF = "URSI";
	
	/** 
	 * Расширение файла с коэффициентами ионосферной модели.
	 */
	public static final String URSI_MODEL_EXT = "ASC";

	/**
	 * Значение параметра критической  частоты по модели ионосферы,
	 * обозначающее, что соответствующая частота отсутствует
	 * (ионосферный слой не существует).
	 */
	public static final double NO_FOF1 = 999.9;

	/**
	 * Высота (км), на которой рассчитывается магнитное поле
	 */
	public static final double ALTITUDE_KM = 300.0;

	// Поля, связанные с положением пункта на поверхности Земли и моментом времени
	
	// Входные параметры
	
	/**
	 * Число солнечных пятен (солнечная активность)
	 */
	private SunSpots sunspots;
	
	/**
	 * Rebuilt by every calcPrediction, so it is null before the first calculate.
	 */
	private GroundSolar groundSolar;
	
	/** 
	 * Критическая частота слоя Е, МГц
	 */
	private double foEP;
	
	/** 
	 * Критическая частота слоя F1, МГц
	 */
	private double foF1P;
	
	/** 
	 * Вероятность появления слоя F1
	 */
	private double foF1probability;
	
	/** 
	 * Критическая частота слоя F2, МГц
	 */
	private double foF2P;
	
	/**
	 * Широта пункта расчета модели ионосферы,
	 * градусы от -90 до 90
	 */
	private double latitude; 

	/**
	 * Долгота пункта расчета модели ионосферы,
	 * градусы от -180 до 180
	 */
	private double longitude; 
	
	/**
	 * Магнитная широта пункта расчета модели ионосферы, градусы
	 */
	private double magLatitude; 

	/**
	 * Магнитная долгота пункта расчета модели ионосферы, градусы
	 */
	private double magLongitude; 
	
	/**
	 * Момент времени расчета модели ионосферы:
	 * год, месяц, день, часы, минуты, секунды
	 */
	private TimeScale ut;
	
	/**
	 * Номер месяца в году, от 1 (январь) до 12 (декабрь)
	 */
	private int month; 

	/**
	 * Номер дня в году
	 */
	private int dayOfYear; 

	/**
	 * Вспомогательный объект
	 */
	private RealHours realHours;

	/**
	 * Вспомогательный объект для расчета
	 */
	private Geopack geopack = new Geopack();

	/**
	 * Объект для расчета магнитного поля Земли по модели IGRF
	 */
	public IGRF igrf = new IGRF();
	
	/**
	 * Предыдущее значение месяца, для которого
	 * была загружена таблица коэффициентов
	 */
	private int monthPrev = -1;
	
	/**
	 * Предыдущее значение числа солнечных пятен для предсказания,
	 * для которого была загружена таблица коэффициентов
	 */
	private double rgPrev = -1;

	
	// Коэффициенты модели ионосферы

	private double[][][] f2 = new double[2][76][13];
	
	/**
	 * XMA - напряжённость магнитного поля, x-я компонента
	 */
	public double  xma; 

	/**
	 * YMA - напряжённость магнитного поля, y-я компонента
	 */
	public double  yma; 

	/**
	 * ZMA - напряжённость магнитного поля, z-я компонента
	 */
	public double  zma; 

	/**
	 * Модуль магнитной индукции
	 */
	public double  bet; 

	/**
	 * Наклонение, градусы (0 градусов - на экваторе
	 * магнитные линии горизонтальны, 90 градусов - на полюсах магнитные
	 * линии вертикальны)
	 */
	public double  dip; 

	/**
	 * Магнитное Склонение - это угол отклонения горизонтальной
	 * составляющей магнитной стрелки от направления истинного север-юг,
	 * градусы (ноль градусов в точке на поверхности Земли, в которой 
	 * местное магнитное меридиональное направление на определённый момент 
	 * времени совпадает с соответствующим географическим направлением, 
	 * положительные значения означают, что магнитная стрелка отклоняется на 
	 * восток)
	 */
	public double  dec; 

	/**
	 * Модифицированное магнитное наклонение (modip), градусы
	 */
	public double  modip; 

	/**
	 * Электронная гирочастота
	 */
	public double  fce; 


	/**
	 * Выдаёт параметры ионосферы.
	 */
	public String toString() {
		// Reads groundSolar, sunspots and ut, so this needs a completed calculate.
		return
			groundSolar.toString() + "\r\n" +
			"sun spot number = " +
			FC.DoubleToString(sunspots.getNumber(), 5, 1) + "\r\n" +
			"latitude = " +
			FC.DoubleToString(latitude, 7, 2) + "\r\n" +
			"longitude = " +
			FC.DoubleToString(longitude, 7, 2) + "\r\n" +
			"ut = " + ut.toHumanUT() + "\r\n" +
			"critical frequency of E-layer = " + foEP + "\r\n" +
			"critical frequency of F1-layer = " + foF1P + "\r\n" +
			"critical frequency of F2-layer = " + foF2P + "\r\n" +
			"Dec = " + dec + "\r\n" +
			"Dip = " + dip + "\r\n" +
			"fce = " + fce;
	}


	/**
	 * Делает расчёт модели ионосферы для текущего времени и заданных координат.
	 * @param latitude широта пункта, в котором делается расчёт
	 * @param longitude долгота пункта, в котором делается расчёт
	 */
	public void calculate(double latitude, double longitude) {
		this.calculate(latitude, longitude, new TimeScale());
	}


	/**
	 * Делает расчёт модели ионосферы для времени заданного при помощи объекта
	 * ut и географических координат.
	 * @param latitude широта пункта, в котором делается расчёт
	 * @param longitude долгота пункта, в котором делается расчёт
	 * @param ut объект дата-время, определяющий время расчёта
	 */
	public void calculate(double latitude, double longitude, TimeScale ut) {

		// The order matters. setTime fills month, dayOfYear and realHours. Solar activity and the
		// magnetic field read ut and the site. loadCoefficients needs month and sunspots.
		// calcPrediction needs dip, modip, magLatitude and the interpolated f2[0].
		this.setTime(ut);
		this.setLocation(latitude, longitude);

		this.setSolarActivity();

		this.setMagneticField();

		this.loadCoefficients();
		this.calcPrediction();
	}

	/**
	 * Задаёт новое время.
	 * @param ut объект дата-время, определяющий время
	 */
	public void setTime(TimeScale ut) {
		this.ut = ut;
		// Calendar.MONTH counts from 0, so adding 1 gives 1..12. This value selects the
		// coefficient file.
		this.month = ut.get(Calendar.MONTH) + 1;
		this.dayOfYear = ut.get(Calendar.DAY_OF_YEAR);
		int hour = ut.get(Calendar.HOUR_OF_DAY);
		int minute = ut.get(Calendar.MINUTE);
		int second = ut.get(Calendar.SECOND);
		int msec = ut.get(Calendar.MILLISECOND);
 		
		// calcPrediction and foF2NewLocation take the UT hours from this object.
		this.realHours = new RealHours(ut);
	}
	
	/**
	 * Задаёт новый пункт приёма (координаты).
	 * @param latitude широта пункта, в котором делается расчёт
	 * @param longitude долгота пункта, в котором делается расчёт
	 */
	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * Рассчитывает переменные магнитного поля: 
	 *	XMA, YMA, ZMA, BET, DIP, DEC, MODIP, FCE,
	 * а также магнитные координаты пункта.
	 */
	public void setMagneticField() {
		igrf.calc(ut, latitude, longitude, ALTITUDE_KM);

		xma  = -igrf.bT / 100000.0;
		yma  =  igrf.bF / 100000.0;
		zma  = -igrf.bR / 100000.0;
		bet  =  igrf.B  / 100000.0;
		dip  =  igrf.dip;
		dec  =  igrf.dec;
		fce  =  igrf.fce;
		double dipInRadian = Math.toRadians(dip);
		double dipdiv = dipInRadian / Math.sqrt(dipInRadian * dipInRadian + 
							Math.cos(Math.toRadians(latitude)));
		// Math.asin returns NaN outside [-1, 1], and rounding can push the ratio just past 1.
		if (dipdiv > 1.0)
			dipdiv = 1.0;
		else
			if (dipdiv < -1.0)
				dipdiv = -1.0;
		modip = Math.asin(dipdiv);
		modip = Math.toDegrees(modip);

		double[] geoLatLong = new double[3]; // [0] is latitude, [1] longitude...
		double[] magLatLong = new double[3];
		geoLatLong[0] = latitude;
		geoLatLong[1] = longitude;
		geoLatLong[2] = 0.0;
		// recalc uses ut, so the magnetic coordinates depend on the calculation time as well as
		// the site.
		geopack.recalc(ut);
		// Переводит из географических координат в магнитные
		geopack.geomapToMagmap(geoLatLong, magLatLong);	
		this.magLatitude  = magLatLong[0];
		this.magLongitude = magLatLong[1];		
	}
	
	/**
	 * Задаёт новый уровень солнечной активности.
	 */
	public void setSolarActivity() {
		// Depends on ut, so setTime must run first.
		sunspots = SunSpots.get(ut);
	}

	/**
	 * Получает широту пункта.
	 * @return широта в градусах от -90 до 90
	 */
	public double getLatitude() {
		return latitude;
	}


	/**
	 * Получает долготу пункта.
	 * @return долгота в градусах от -180 до 180
	 */
	public double getLongitude() {
		return longitude;
	}


	/**
	 * Получает магнитную широту пункта.
	 * @return широта в градусах
	 */
	public double getMagLatitude() {
		return magLatitude;
	}


	/**
	 * Получает магнитную долготу пункта.
	 * @return долгота в градусах
	 */
	public double getMagLongitude() {
		return magLongitude;
	}


	/**
	 * Получает объект времени, используемый для расчёта ионосферы.
	 * Смотрите TimeScale.
	 * @return объект времени
	 */
	public TimeScale getTimeUT() {
		return ut;
	}

	/**
	 * Получает текущее значение солнечной активности.
	 * @return текущее число солнечных пятен
	 */
	public float getSunspotNumber() {
		return sunspots.getNumber();
	}


	/**
	 * Позволяет узнать, прогнозируемый ли уровень солнечной активности.
	 * @return true, если прогнозируемый, иначе false.
	 */
	public boolean isSunspotNumberPredicted() {
		return sunspots.isPredicted();
	}
	
	public boolean isSunspotNumberAvailable() {
		return sunspots.isAvailable();
	}


	/**
	 * Получает объект, хранящий данные о положении Солнца относительно пункта.
	 * @return соответствующий объект
	 */
	public GroundSolar getGroundSolar() {
		return groundSolar;
	}

	/**
	 * Получает критическую частоту слоя Е ИРИ.
	 * @return критическая частота, МГц
	 */
	public double getFoEP() {
		return foEP;
	}

	/**
	 * Получает критическую частоту слоя F1 ИРИ.
	 * @return критическая частота, МГц.
	 */
	public double getFoF1P() {
		return foF1P;
	}

	/**
	 * Получает вероятность слоя F1 ИРИ.
	 */
	public double getFoF1Probability() {
		return foF1probability;
	}

	/**
	 * Получает критическую частоту слоя F2 ИРИ.
	 * @return критическая частота, МГц
	 */
	public double getFoF2P() {
		return foF2P;
	}
	
	/**
	 * The check uses the absolute magnetic latitude, so values of 60 degrees or more in either
	 * hemisphere return true.
	 */
	public boolean isAuroralPossible() {
		if (Math.abs(this.magLatitude) >= 60) {
			return true;
		}
		return false;
	}

	/**
	 * Получает таблицу коэффициентов, используемых для
	 * расчёта критической частоты слоя F2 (foF2) по модели ионосферы.
	 * @return массив коэффициентов
	 */
	public double[][] getCoefs_foF2() {
		// This returns the model's own array rather than a copy. Writes to it change the next F2
		// prediction.
		return f2[0];		
	}

	/**
	 * Получает таблицу коэффициентов модели ионосферы
	 * (та же таблица, что и для foF2).
	 * @return массив коэффициентов
	 */
	public double[][] getCoefs_hmF2() {
		return f2[0];		
	}


	/* --------------------------------------------------------------------
	|
	|	Загрузка ионосферных коэффициентов из файла
	|
	---------------------------------------------------------------------- */

	/**
	 * Загружает файл URSI для текущего месяца и интерполирует
	 * коэффициенты по числу солнечных пятен.
	 */
	public void loadCoefficients() {
		// The sunspot number is capped at 150, so the weights below stay in the range -0.5..1.5.
		double rg = sunspots.getNumber() > 150.0 ?
			150.0 :
			sunspots.getNumber();
		// The file is read again only when the month or the capped rg changes. Both caches start
		// at -1, so the first call always loads. A reload is needed before each new mix because
		// the interpolation below overwrites f2[0] in place.
		if ((month != monthPrev) || (rg != rgPrev)) {
			int i, j, k;
			// Example: month 1 gives URSI11.ASC and month 12 gives URSI22.ASC, both in the shared
			// resources directory.
			File file = new File(CommonConst.getShareResourcesDir(),
				URSI_MODEL_PREF + (10 + month) + "." + URSI_MODEL_EXT);
			String fileURSI = file.getPath();
			i = j = k = 0;				
			try {
				try (BufferedReader in  = new BufferedReader(new FileReader(file))) {
					// Each line skips column 0 and holds four 15-character numbers in columns
					// 1..60, so every line must be at least 61 characters long. Values fill k (13)
					// fastest, then j (76), then i (2). That makes 1976 values, or 494 lines.
					// Reading stops after both tables or at end of input.
					for (;i < 2 && in.ready();) {
						String line = in.readLine();
						if (line == null)
							break;
						for (int ii = 0; ii < 4; ii++) { // 4 coefs per line
							f2[i][j][k] = FC.StringToDouble(line.substring(1 + ii * 15,
								1 + (ii + 1) * 15)); // skip position 0
							if (++k >= 13) {
								k = 0; if (++j >= 76) {
									j = 0; ++i;
									}
								}
							}
						}
					}
			} catch (IOException e) {
				  System.out.println("Can't read file " + fileURSI + " !");
				  System.out.println(e.toString());
				  return;
			}
			// Table 0 carries weight 1 - rg/100 and table 1 carries weight rg/100. Example: rg 50
			// gives 0.5 of each, and rg 150 gives -0.5 and 1.5. Only f2[0] is replaced; f2[1] is
			// kept.
			for (i = 0; i < 76; i++)
				for (j = 0; j < 13; j++) {      // interpolate F2 for RG
					double rr2 = rg / 100.0;
					double rr1 = 1.0 - rr2;
					f2[0][i][j] = f2[0][i][j] * rr1 + f2[1][i][j] * rr2; 
				}	
			monthPrev = month;
			rgPrev = rg;
		} 
	}
	
	/**
	 * Заменяет коэффициенты для foF2
	 * @param coeff новые коэффициенты
	 */
	public void setCoefficients(double[][] coeff) {
		// coeff must be at least 76 x 13. These values last until loadCoefficients sees a new
		// month or rg.
		for (int i = 0; i < 76; i++)
			for (int j = 0; j < 13; j++)
				f2[0][i][j] = coeff[i][j];
	}


	/* --------------------------------------------------------------------
	|
	|	Расчёт прогноза по модели ионосферы IRI
	|
	---------------------------------------------------------------------- */
	private void calcPrediction() {		
		double U_T = realHours.getRealHours();
		double LC = TimeScale.getLongitudeHours((float) this.longitude, U_T).getRealHours();
		
		groundSolar = new GroundSolar(latitude, longitude, ut);
		
		// Определяем параметры Е-слоя ионосферы.
		double cov = sunspots.getNumber() > 150.0 ?
				150.0 :
				sunspots.getNumber();
		double ph = 63.75 + cov * (0.728 + cov * 0.000890);
		double abslat = Math.abs(latitude);
		foEP = foEpIRI(ph, groundSolar.getZenith(), groundSolar.getNoonZenith(), abslat);
		
		// Day of year to season: days 47-138 give 1, 139-230 give 2, 231-322 give 3, and 1-46 or
		// 323-366 give 4. South of the equator the season shifts by two.
		int season = (dayOfYear + 45) / 92;
		if (season < 1)
			season = 4;
		if (latitude < 0.0) {
			season -= 2;
			if (season < 1)
				season += 4;
		}
		// Dip latitude from tan I = 2 tan(lat). Example: dip 60 degrees gives atan(0.866), about
		// 40.9 degrees.
		double magbr = Math.atan(0.5 * Math.tan(Math.toRadians(this.dip)));
		magbr = Math.toDegrees(magbr);
		double absmbr = Math.abs(magbr);
		
		// Определяем параметры F1-слоя ионосферы.
		foF1P = NO_FOF1;
		// Stays at NO_FOF1 with probability 0 at night and whenever F1 falls below foE.
		foF1probability = 0.0;
		// isNight takes the local hours LC, not UT.
		if (!groundSolar.isNight(LC)) {
			foF1P = foF1ED(absmbr, sunspots.getNumber(), groundSolar.getZenith());
			if (foF1P < foEP) {
				foF1P = NO_FOF1;
			} else {
				foF1probability = getF1Probability(magLatitude, sunspots.getNumber(), groundSolar.getZenith());
			}
		}

		// Определяем параметры F2-слоя ионосферы.
		foF2P = f2Out(modip, latitude, longitude, f2[0], U_T);		
	}


	/* --------------------------------------------------------------------
	|
	|	Параметры Е-слоя ионосферы
	|
	---------------------------------------------------------------------- */
	private static double foEpIRI(double cov, double zenith, double chi,
		double xmagbr) {
		// Example: cov 145.45 gives a = 1 + 0.0094 * 79.45, about 1.75.
		double sp;
		double a = 1.0 + 0.0094 * (cov - 66.0);
		double sl = Math.cos(Math.toRadians(xmagbr));
		double sm, b, c, d;
		if (xmagbr < 32.0) {
			sm = -1.930 + 1.920 * sl;
			c = 23.0 + 116.0 * sl;
			}
		else {
			sm = 0.11 - 0.49 * sl;
			c = 92.0 + 35.0 * sl;
			}
		// Keeps cos(chi) above 0. With a negative sm, a zero cosine would raise 0 to a negative
		// power.
		if (chi >= 90.0) 
			chi = 89.999;
		b = Math.pow(Math.cos(Math.toRadians(chi)), sm);
		if (xmagbr > 12.0)
			sp = 1.20;
		else
			sp = 1.31;
		// Smooth limit on the zenith angle. Well below 89.98 degrees xhic is about equal to
		// zenith, and for larger angles it approaches 89.98, so cos(xhic) stays positive.
		double xhic = zenith - 3.0 * Math.log(1.0 + Math.exp((zenith-89.98) / 3.0));
		d = Math.pow(Math.cos(Math.toRadians(xhic)), sp);
		double foEpIRI = a * b * c * d;
		// The floor applies to foE^4, so the smallest foE is sqrt(0.121 + 0.0015 * (cov - 60)).
		// Example: cov 60 gives about 0.348 MHz.
		double smin = 0.121 + 0.0015 * (cov - 60.0);
		smin *= smin;
		if (foEpIRI < smin) 
			foEpIRI = smin;
		// The value above is foE^4; the fourth root gives MHz.
		foEpIRI = Math.pow(foEpIRI, 0.25);
		return foEpIRI;
	}


	/* --------------------------------------------------------------------
	|
	|	Параметры F1-слоя ионосферы
	|
	---------------------------------------------------------------------- */
	private static double foF1ED(double yLati, double r, double chi) {
		double foF1ED = 0.0;
		double dla = yLati;
		double chi0 = 49.84733 + 0.349504 * dla;
		double chi100 = 38.96113 + 0.509932 * dla;
		// The zenith limit moves linearly with r from chi0 to chi100. Example: at dla 0 it is
		// 49.85 degrees for r 0 and 38.96 for r 100. r is not capped here.
		double chim = chi0 + (chi100 - chi0) * r / 100.0;
		if (chi <= chim) {
			double f0 = 4.35 + dla * (0.0058 - 0.00012 * dla);
			double f100 = 5.348 + dla * (0.011 - 0.00023 * dla);
			double fs = f0 + (f100 - f0) * r / 100.0;
			double xmue = 0.093 + dla * (0.0046 - 0.000054 * dla) + 0.0003 * r;		
			foF1ED = fs * Math.pow(Math.cos(Math.toRadians(chi)), xmue);
		}
		// Returns 0 beyond the limit, which calcPrediction then replaces with NO_FOF1 because it
		// is below foE.
		return foF1ED;
	}

	private static double getF1Probability(double magLat, double ssn, double zenith_deg) {
		// xarg = (1 + cos z) / 2 lies in [0, 1]. Example: ssn 0, magLat 0 and z 60 degrees give
		// 0.75^2.98, about 0.42.
		double xarg = 0.5 + 0.5 * Math.cos(Math.toRadians(zenith_deg));
		double a = 2.98 + 0.0854 * ssn;
		double b = 0.0107 - 0.0022 * ssn;
		double c = -0.000256 + 0.0000147 * ssn;
		double gamma = a + (b + c * magLat) * magLat;
		double f1pr = Math.pow(xarg, gamma);
		if (f1pr < 0.001) 
			f1pr = 0.0;
		return f1pr;
	}

	/* --------------------------------------------------------------------
	|
	|	Параметры F2-слоя ионосферы
	|
	---------------------------------------------------------------------- */
	private static final int ITYPE = 6;
	/**
	 * Entry m is the highest degree for order m. Counting terms gives 12 for m = 0, plus 2 * (12 +
	 * 9 + 5 + 2 + 1 + 1 + 1 + 1) = 64, for 76 = NMM terms. ITYPE 6 gives 2 * 6 + 1 = 13 = M3000
	 * time columns.
	 */
	private static final int [] QF =
						{ 11, 11,  8, 4, 1, 0, 0, 0, 0 } ;
	private static final int KNM = 9;
	private static final int NMM = 76;
	private static final int M3000 = 13;
	private static final int MM3000 = 988;
	
	private static double f2Out(double modip, double latitude, double longitude, 
									double[][] ff0, double utHour) {
		return 
			gamma1(modip, latitude, longitude, utHour, 
				   ITYPE, QF, KNM, NMM, M3000, MM3000, ff0);
	}
	
	/**
	 * Changes the site and magnetic field only. Time, E and F1 values and the coefficients stay
	 * from the last calculate.
	 */
	public double foF2NewLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.setMagneticField();
		return f2Out(this.modip, latitude, longitude, f2[0], realHours.getRealHours());
	}
	
	/**
	 * Only the hour changes; modip and the site come from the last calculation.
	 */
	public double foF2NewTime(double ut_hours) {
		return f2Out(this.modip, latitude, longitude, f2[0], ut_hours);		
	}

	
	private static double gamma1(double smodip, double latitude, double longitude,
			double hour, int TIME_ORDER6, int[] nq, int k1, int M76, int M13, int m3,
			double[][] sfe) {
		/*--------------------------------------------------------------------
		|
		|	Spherical expansion of the coefficients for critical frequencies.
		|
		|	INPUT:	smodip    modified magnetic inclination [deg]
		|		latitude  geographic latitude [deg]
		|		longitude geographic longitude [deg]
		|		hour      UT hours
		|		TIME_ORDER6  order of the diurnal (Fourier) expansion
		|		nq        n(m)-table of degree, order of the model
		|		k1        m-marker
		|		M76,M13   sfe-dimensions
		|		sfe       model coefficients
		|
		--------------------------------------------------------------------*/
		double s1, s2, s3, s0, ss, sum;
		// xsinx[l] holds sin(modip)^l. nq[0] must be at most 11, and no nq[j] may exceed nq[0].
		double [] xsinx = new double[13];
		double [] coef = getSphericalCoefficients(hour, TIME_ORDER6, M76, sfe);
		sum = coef[0];
		ss=Math.sin(Math.toRadians(smodip));
		s3=ss;
		xsinx[0]=1.0;
		int j;
		for (j=0; j < nq[0]; j++) {
			sum += coef[j + 1] * ss;  // coef
			xsinx[j + 1] = ss;
			ss *= s3;
		}
		xsinx[nq[0]+1]=ss;
		int np = nq[0] + 1;
		ss = Math.cos(Math.toRadians(latitude));
		s3=ss;
		int index;
		// For each order j, the terms come in cos/sin pairs of j * longitude, scaled by
		// cos(lat)^j. np walks coef in exactly this order, so the table layout must match.
		for (j = 1; j < k1; j++) { // k1 = KNM
			s0 = Math.toRadians(longitude * j);
			s1 = Math.cos(s0);
			s2 = Math.sin(s0);
			index=nq[j] + 1;
			for (int l = 0; l < index; l++) {
				np++;
				sum += coef[np - 1] * xsinx[l] * ss * s1;
				np++;
				sum += coef[np - 1] * xsinx[l] * ss * s2;
			}
			ss *= s3;
		}
		return sum;
	}

	/**
	 * Получает массив коэффициентов пространственного разложения модели ионосферы IRI
	 * для заданного времени.
	 * @param hour время в часах
	 * @param TIME_ORDER6 порядок разложения по времени суток
	 * @param M76 число коэффициентов пространственного разложения
	 * @param sfe массив с коэффициентами, размерность [M76][2 * TIME_ORDER6 + 1]
	 * @return массив сферических коэффициентов
	 */
	public static double[] getSphericalCoefficients(double hour,
			int TIME_ORDER6, int M76, double[][] sfe) {
		double[] c = new double[12];
		double[] s_ = new double[12];
		double[] coef = new double[M76];		
		// Local noon in UT (hour 12) maps to angle 0, and hour 0 maps to -180 degrees.
		double hou = Math.toRadians(15.0 * hour - 180.0);
		s_[0] = Math.sin(hou);
		c[0] = Math.cos(hou);
		int i;
		// Angle-addition recurrence: entry i holds cos and sin of (i + 1) * hou. The arrays allow
		// TIME_ORDER6 up to 12.
		for (i = 1; i < TIME_ORDER6; i++) {
			c[i] = c[0] * c[i - 1] - s_[0] * s_[i - 1];
			s_[i] = c[0] * s_[i - 1] + s_[0] * c[i - 1];
		}
		int j;
		for (i = 0; i < M76; i++) {
			coef[i] = sfe[i][0];
			for (j = 0; j < TIME_ORDER6; j++)
				coef[i] = coef[i] + sfe[i][2 * j + 1] * s_[j] +
				sfe[i][2 * j + 2] * c[j];
		}
		return coef;
	}

	/**
	 * Получает коэффициенты суточного разложения для заданных координат.
	 * @param smodip модифицированное магнитное наклонение, градусы
	 * @param latitude широта, градусы
	 * @param longitude долгота, градусы
	 * @param nq массив n(m)-таблицы порядка и степени модели
	 * @param k1 m-маркер
	 * @param M13 число коэффициентов суточного разложения
	 * @param sfe массив коэффициентов IRI модели
	 * @return массив рассчитанных для заданных координат коэффициентов
	 */
	public static double[] getDiurnalCoefficients(double smodip, double latitude,
			double longitude, int[] nq, int k1, int M13, double[][] sfe) {
		// Same spatial expansion as gamma1, but applied to each time column. Since both steps are
		// linear, expanding this result in time gives the same foF2 as gamma1.
		double[] coef = new double[M13];
		double s1, s2, s3, s0, ss, sum;
		double [] xsinx = new double[13];
		for (int i = 0; i < M13; i++) {
			sum = sfe[0][i];
			ss=Math.sin(Math.toRadians(smodip));
			s3=ss;
			xsinx[0]=1.0;
			int j;
			for (j=0; j < nq[0]; j++) {
				sum += sfe[j + 1][i] * ss;
				xsinx[j + 1] = ss;
				ss *= s3;
			}
			xsinx[nq[0]+1]=ss;
			int np = nq[0] + 1;
			ss = Math.cos(Math.toRadians(latitude));
			s3=ss;
			for (j = 1; j < k1; j++) {
				s0 = Math.toRadians(longitude * j);
				s1 = Math.cos(s0);
				s2 = Math.sin(s0);
				int index=nq[j] + 1;
				for (int l = 0; l < index; l++) {
					np++;
					sum += sfe[np - 1][i] * xsinx[l] * ss * s1;
					np++;
					sum += sfe[np - 1][i] * xsinx[l] * ss * s2;
				}
				ss *= s3;
			}
			coef[i] = sum;
		}
		return coef;
	}

}
