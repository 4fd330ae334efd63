package General;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AngleOfArrivalCalc implements AoACalcIx {

	public static final int 	MAJOR_VERSION = 5;
	public static final int 	MINOR_VERSION = 1;
		
	/**
	 * Result object, corresponding to the case of NOT being able to calculate AoA.
	 */
	public static final Result	NOT_CALCULABLE = new
		Result(new MainResult(0., 0., -1.), (AuxResult)null);
	
	/** 
	 * Default maximal difference between measured phases (in degrees), that is accepted
	 * to consider these phases as corresponding to the signals from the same antenna 
	 */
	private static final double		DEFAULT_PHASE_PRECISION_DEG = +5.0;
	
	/**
	 * Small tolerance for the comparison of double values.
	 */
	private static final double		SMALL_EPSILON		= 1.e-8;
	
	private static final int		X 					= 0;
	private static final int		Y 					= 1;
	private static final int		Z 					= 2;
	
	private static final double 	FULL_PERIOD_DEG 	= 360.;
	
	/** Antenna coordinates in meters (the 1st antenna is at the origin, all Z-coordinates are zero) */
	private R3[] antCoord;

	private double 			maxZenith_deg	 			= 90.;
	private double 			freq_kHz 					= -1.;
	private double 			speedOfLight_km_s 			= C.SPEED_OF_LIGHT_KM_PER_S;
	private double 			phasePrecision_deg			= DEFAULT_PHASE_PRECISION_DEG;
	private double[][] 		zenithRanges_deg;
	private double			trueMaxZenith_deg 			= maxZenith_deg;
	
	/** Distances between antennas in meters */
	private double[][] distances_m;
	/** Max of 'distances_m' */
	private double maxDist_m;
	/** Distances between antennas in degrees of phase */
	private double[][] distances_deg;
	/** Max of 'distances_deg' */
	private double maxDist_deg;
	/** 'maxDist_deg' plus SMALL_EPSILON */
	private double maxDistPlusEps_deg;

	private int 			numberOfAntennas;

	private boolean 		sourceKnown;
	private double			sourceZenith;
	private double			sourceZenithDelta;
	private	double  		sourceAzimuthRanges[][];		// in degrees in range [0,360]
	
	private int				numOfAntBut1;
	private int				numOfTerms;
	private double[]		dx, dy;
	private double			dX, dY, dXY;
	private double			det;
	private double			absOf_k, absOf_k_sq;
	
	public 
	AngleOfArrivalCalc(double[] ant1Coord, double[] ant2Coord, double[] ant3Coord, double[] ant4Coord) {
		setAntennas(new double[][] {ant1Coord, ant2Coord, ant3Coord, ant4Coord});
	}

	public 
	AngleOfArrivalCalc(double[][] antCoords) {
		setAntennas(antCoords);
	}

	/** 
	 * Gets minimal number of antennas needed for AoA calculation 
	 */
	public
	int				getMinNumberOfAntennas() {
		return 4;
	}
	
	/**
	 * Sets the coordinates of the antennas and calculates the values depending on them.
	 * @param coords antenna coordinates in meters
	 * @throws IllegalArgumentException if coords are illegal (see 'checkCoords()') 
	 */
	private void	setAntennas(double[][] coords) 	{
		String errMsg = checkCoords(coords);
		if (errMsg != null)
			throw new IllegalArgumentException(errMsg);
		antCoord = new R3[coords.length];
		for (int i = 0; i < coords.length; i++)
			antCoord[i] = new R3(coords[i]);
		numOfAntBut1 = numberOfAntennas - 1;
		// Number of unordered antenna pairs; for example, 4 antennas give 6 terms.
		numOfTerms = numberOfAntennas * numOfAntBut1/2;
		calcDistances_m();
		calcCoefficients();
	}

	/**
	 * Sets calculation frequency in kilohertz.
	 * @throws IllegalArgumentException if freq_kHz <= 0
	 */
	public void		setFreq_kHz(double freq_kHz) {
		if (freq_kHz <= 0)
			throw new IllegalArgumentException("illegal freq_kHz, " + freq_kHz);
		this.freq_kHz = freq_kHz;
		// The distances in degrees depend on the frequency and must be recomputed whenever it
		// changes.
		calcMaxDist_deg();
		// Wave number in degrees of phase per meter: 360 * f[kHz] / c[km/s], since kHz/(km/s) =
		// 1/m. For example, 300 kHz at 300000 km/s gives 0.36 deg/m.
		absOf_k			= FULL_PERIOD_DEG*freq_kHz/speedOfLight_km_s;
		absOf_k_sq		= absOf_k*absOf_k;
	}

	/**
	 * Gets current Maximal Zenith Distance for AoA calculation
	 * @return current Maximal Zenith Distance for AoA calculation
	 */
	public double 	getMaxZenith_deg() {
		return maxZenith_deg;
	}

	/** 
	 * Sets maximal <u>radio source</u> zenith distance to be taken into account
	 * @param maxZenith_deg maximal zenith distance in degrees for AoA calculations;
	 * 						to be in range (0,90]
	 */
	public void 	setMaxZenith_deg(double maxZenith_deg) {
		if (maxZenith_deg <= 0. || maxZenith_deg > 90.)
			throw new IllegalArgumentException("illegal maxZenith_deg, " + maxZenith_deg);
		this.maxZenith_deg = maxZenith_deg;
		setTrueMaxZenith_deg();
		calcMaxDist_deg();
	}
	
	/**
	 * Not used: the calculation does not depend on time.
	 */
	public void 	setTime(TimeScale time) {/*dummy*/}
	
	/**
	 * Sets zenith ranges to be taken into account, replacing the previous ones.
	 * @param zenithRanges_deg zenith ranges in degrees;
	 *         				if equals to null or has zero length, no zenith ranges are used
	 * @throws IllegalArgumentException if at least one of ranges is illegal
	 * @throws RuntimeException if a known source is set
	 */
	public void 	setZenithRanges_deg(double[][] zenithRanges_deg) {
		if (zenithRanges_deg == null || zenithRanges_deg.length == 0)
			this.zenithRanges_deg = null;
		else {
			// Zenith ranges and a known source cannot both be active; clearing the ranges is still
			// allowed.
			if (sourceKnown)
				throw new RuntimeException("*zenith ranges* and *known source* modes are incompatible");
			checkZenithRanges(zenithRanges_deg);
			this.zenithRanges_deg = zenithRanges_deg;
		}
		// Both the true maximum zenith and the phase distances depend on the ranges, so both are
		// recomputed.
		setTrueMaxZenith_deg();
		calcMaxDist_deg();
	}
	
	/**
	 * Sets zenith distance and azimuth of a source to be taken into account
	 * @param sourceZenith 			source's zenith distance in degrees to be known
	 * @param sourceAzimuth 		source's azimuth in degrees to be known
	 * @param sourceZenithDelta		allowed error of the source's zenith distance
	 * @param sourceAzimuthDelta	allowed error of the source's azimuth
	 * @throws RuntimeException if zenith ranges are already set
	 */
	public void 	setKnownSource(double sourceZenith, double sourceAzimuth, 
						double sourceZenithDelta, double sourceAzimuthDelta) {
		if (zenithRanges_deg != null)
			throw new RuntimeException("*zenith ranges* and *known source* modes are incompatible");
		this.sourceZenith		= sourceZenith;
		this.sourceZenithDelta = sourceZenithDelta;
		// An azimuth window that crosses 0/360 is split into two ranges. For example, 350 ± 20
		// gives [330, 360] and [0, 10].
		if (sourceAzimuth - sourceAzimuthDelta < 0. ||
			sourceAzimuth + sourceAzimuthDelta > FULL_PERIOD_DEG)
		{
			if (sourceAzimuth - sourceAzimuthDelta < 0.)
				sourceAzimuthRanges = new double[][] {
					{0., sourceAzimuth + sourceAzimuthDelta},
					{FULL_PERIOD_DEG + sourceAzimuth - sourceAzimuthDelta, FULL_PERIOD_DEG}
				};
			else
				sourceAzimuthRanges = new double[][] {
					{sourceAzimuth - sourceAzimuthDelta, FULL_PERIOD_DEG},
					{0., sourceAzimuth + sourceAzimuthDelta - FULL_PERIOD_DEG}
				};
		}
		else
			sourceAzimuthRanges = new double[][] {
				{sourceAzimuth - sourceAzimuthDelta, sourceAzimuth + sourceAzimuthDelta}
			};
		sourceKnown = true;
	}
	
	/**
	 * Sets unknown source flag
	 */
	public void 	setUnknownSource() {
		sourceKnown = false;
	}

	/**
	 * Sets speed of light constant, rounded to "300000 km/s"
	 */
	public void		setRoundedSpeedOfLight() {
		speedOfLight_km_s = C.ROUNDED_SPEED_OF_LIGHT_KM_PER_S;
	}
	
	
	/**
	 * Calculates angle of arrival for the given <u>radio source</u> represented by 
	 * the quadratures of its signals on the antennas.<p>
	 * This method converts the quadratures to phases in degrees and calls
	 * <tt>calc(double[] phases)</tt> (see its description for details).
	 * @param quadratures quadratures of signals from the 1st, 2nd, etc. antennas
	 * @return calculation results
	 * @throws RuntimeException if <u>at least one</u> of the <u>phases</u> is out of [0,360)
	 * 		    		  or Frequency was not set 
	 * @throws IllegalArgumentException if length of {@code quadratures} is not
	 * 			equal to the number of antennas
	 */
	public Result 	calc(Complex[] quadratures) {
		double[] phases = new double[quadratures.length];
		for (int i = 0; i < quadratures.length; i++)
			phases[i] = Math.toDegrees(quadratures[i].getPhase());
		return calc(phases);
	}

	/**
	 * Calculates angle of arrival for the given <u>radio source</u> represented by {@code phases}
	 * of its signals on the antennas.<p>
	 * The first element of {@code phases} must correspond to the signal phase on the 1st antenna,
	 * the second one must correspond to the signal phase on the 2nd antenna, etc. <b>Each</b> value
	 * of {@code phases} is expected to be <b>within</b> [0,360) (degrees).<p>
	 * This method works in the following way:
	 * <ol>
	 * <li> From the given antenna's phases, all the <u>legal</u> (see 
	 * 		{@code getPossibleAntPhaseSets(phases)}) sets of antenna's phases are found;
	 * <li> ... for each such set of phases, the AoA and the RMS error of the fit are calculated
	 * 		(see {@code calc1(antPhases)});
	 * <li> ...among the eligible results, the one with minimal RMS error is chosen and returned
	 * 		together with auxiliary data (all processed sets of phases, all calculation results).
	 * </ol>
	 * @param phases phases of signals on the 1st, 2nd, etc. antenna
	 * @return the best calculation result, together with auxiliary data, or 
	 * 		   {@code NOT_CALCULABLE} if there is no eligible result
	 * @throws RuntimeException if <u>at least one</u> of the <u>phases</u> is out of [0,360)
	 * 		   or Frequency was not set 
	 * @throws IllegalArgumentException if {@code phases} is {@code null} or length of
	 * 		   {@code phases} is not equal to the number of antennas
	 */
	public Result 	calc(double[] phases) {
		MainResult main;
		double	bestRMSErrorSoFar	= Double.MAX_VALUE;
		MainResult mainResult		= null;
		double[][] possiblePhaseSets = getPossibleAntPhaseSets(phases);
		MainResult[] allResults	= new MainResult[possiblePhaseSets.length];
		int 	bestIndex			= -1;
		for (int i = 0; i < possiblePhaseSets.length; i++) {
			main = calc1(possiblePhaseSets[i]);	
			allResults[i] = main;
			// A negative fit error marks an uncalculable candidate; among the eligible candidates,
			// the smallest RMS error wins, and the first one wins on ties.
			if (	main.getFitErrorDeg() >= 0 && 
					isZenithEligible(main.getZenithDeg(), main.getAzimuthDeg()))
			{
				if (main.getFitErrorDeg() < bestRMSErrorSoFar) {
					bestIndex = i;
					bestRMSErrorSoFar	= main.getFitErrorDeg();
					mainResult			= main;
				}
			}
		}
		if (bestIndex >= 0)
			return new Result(mainResult, 
					new AuxResult(possiblePhaseSets[bestIndex], possiblePhaseSets, allResults));
		else
			return NOT_CALCULABLE;
	}
	
	//
	// the core function of the AoA calculation
	//
	private MainResult 	calc1(double[] antPhases) 
												{
		
		if (freq_kHz < 0)
			throw new RuntimeException("Frequency was not set");
		
		MainResult result = new MainResult(0., 0., -1.);
		// A near-zero determinant means the antenna baselines are collinear in the XY plane, so kx
		// and ky cannot be solved; the uncalculable result is returned.
		if (Math.abs(det) < 1.e-14)
			return result;
				
		double[] dPhi = new double[numOfTerms];
		
		int	k = 0;
		// Pairs are enumerated in the same (i, j>i) order as in calcCoefficients(), so dPhi[k]
		// lines up with dx[k] and dy[k]; changing one loop order without the other breaks the fit.
		for (int i = 0; i < numOfAntBut1; i++)
			for (int j = i+1; j < numberOfAntennas; j++)
				dPhi[k++] = antPhases[j] - antPhases[i];
		double dXPhi = 0., dYPhi = 0.;
		for (int i = 0; i < numOfTerms; i++)	{
			dXPhi -= dx[i]*dPhi[i];
			dYPhi -= dy[i]*dPhi[i];
		}
		
		// Least-squares solution of the 2x2 normal equations for the horizontal wave vector,
		// fitting dPhi ≈ -(kx*dx + ky*dy) over all antenna pairs.
		double 	kx = (dXPhi*dY - dYPhi*dXY)/det, 
				ky = (dX*dYPhi - dXY*dXPhi)/det;

 		double kx_s = kx*kx, ky_s = ky*ky; 
		double kzp2 = absOf_k_sq - kx_s - ky_s;
		
		// A negative kz² means no real direction fits the phase differences; the small epsilon
		// lets rounding noise just below zero through as a horizontal arrival.
		if (kzp2 < -SMALL_EPSILON)			// nan will be produced below
			return result;

		// kz is taken negative so that the arrival direction points downward; the zenith distance
		// below is measured from -kz, so kz = 0 gives 90 degrees.
		double kz    = kzp2 > 0 ? -Math.sqrt(kzp2) : 0.;

		double zenithDeg = Math.toDegrees(Math.acos(-kz/absOf_k));
		if (zenithDeg > trueMaxZenith_deg)
			return result;
		
		double azimuthDeg = Math.toDegrees(R2.phaseAngle(-kx, -ky));
		if (azimuthDeg >= FULL_PERIOD_DEG)
			azimuthDeg = 0.;
		
		// Residual sum of squares, expanded as sum(dPhi²) plus terms in kx and ky, so that the
		// per-pair residuals never have to be formed; rounding can make it slightly negative,
		// which is clamped below.
		double rmsErrorDeg = kx_s*dX + ky_s*dY + 2*kx*ky*dXY - 2*kx*dXPhi - 2*ky*dYPhi;
		for (int i = 0; i < numOfTerms; i++)	
			rmsErrorDeg += dPhi[i]*dPhi[i];
		rmsErrorDeg /= numOfTerms;
		if (rmsErrorDeg < 0)
			rmsErrorDeg = 0;
		rmsErrorDeg = Math.sqrt(rmsErrorDeg);
		
		result = new MainResult(zenithDeg, azimuthDeg, rmsErrorDeg);
		return result;
	}
	
	/**
	 * Calculates distance matrix (between antenna pairs) in meters and also maximal distance
	 */
	private void 	calcDistances_m() {
		distances_m = new double[numberOfAntennas][numberOfAntennas];
		maxDist_m = 0.;
		for (int i = 0; i < numOfAntBut1; i++)
			for (int j = i+1; j < numberOfAntennas; j++) {
				distances_m[i][j] = antCoord[i].dist(antCoord[j]);
				distances_m[j][i] = distances_m[i][j];
				if (maxDist_m < distances_m[i][j])
					maxDist_m = distances_m[i][j];
			}
	}
	
	/**
	 * Calculates (according to the current antenna positions) 
	 * internal coefficients
	 */
	private void	calcCoefficients() {
		dx = new double[numOfTerms];
		dy = new double[numOfTerms];
		
		int k = 0;
		for (int i = 0; i < numOfAntBut1; i++)	{
			for (int j = i+1; j < numberOfAntennas; j++)	{
				dx[k] = antCoord[j].getX() - antCoord[i].getX();
				dy[k] = antCoord[j].getY() - antCoord[i].getY();
				k++;
			}
		}
		dX = 0; dY = 0; dXY = 0;
		for (int i = 0; i < numOfTerms; i++)	{
			dX += dx[i]*dx[i];
			dY += dy[i]*dy[i];
			dXY += dx[i]*dy[i];
		}
		det = dX*dY - dXY*dXY;
	}

	/**
	 * Calculates distance matrix (between antenna pairs) in degrees of phase and also maximal
	 * distance, according to the current frequency and true maximal zenith distance;
	 * also adds an epsilon to the maximal distance. 
	 */
	private void 	calcMaxDist_deg() {
		if (freq_kHz > 0) {
			distances_deg = new double[numberOfAntennas][numberOfAntennas];
			maxDist_deg = 0.;
			for (int i = 0; i < numOfAntBut1; i++)
				for (int j = i+1; j < numberOfAntennas; j++) {

					// Largest phase difference a pair can show for a source no farther than
					// trueMaxZenith_deg from zenith: 360 * f * d / c * sin(zenith). For example,
					// 300 kHz, 100 m and 90 degrees give 36 degrees.
					distances_deg[i][j] = FULL_PERIOD_DEG*freq_kHz*
											(distances_m[i][j]/speedOfLight_km_s)*
											Math.sin(Math.toRadians(trueMaxZenith_deg)); // m/(km/s) = ms
					distances_deg[j][i] = distances_deg[i][j];
					if (maxDist_deg < distances_deg[i][j])
						maxDist_deg = distances_deg[i][j];
				}
		}
		
		// The epsilon keeps a spread exactly equal to the maximum from being treated as too large
		// because of rounding.
		maxDistPlusEps_deg = maxDist_deg + SMALL_EPSILON;
	}
	
	private String 	checkCoords(double[][] coords) {
		String errMsg = null;

		if (coords == null)
			return "coords is null";
		
		if (coords.length < 2)
			return "at least 2 antennas needed for calculation";
		
		// The antenna count is set here as a side effect; setAntennas() relies on it right after
		// this check.
		numberOfAntennas = coords.length;
		for (int i = 0; i < numberOfAntennas; i++)
			if (coords[i] == null)
				return "one of the antenna's coordinates array is null";
		
		for (int i = 0; i < numberOfAntennas; i++)
			if (coords[i].length != 3)
				return "one of the antenna's coordinates array is not 3-dimensional";
		
		for (int i = 0; i < numberOfAntennas; i++)
			if (coords[i][2] != 0.)
				return "one of the antenna's Z-coordinates is not zero";

		// The loop body does not depend on i; only antenna 1 is required to sit at the origin.
		for (int i = 0; i < numberOfAntennas; i++)
			if (coords[0][0] != 0. || coords[0][1] != 0. || coords[0][2] != 0.)
				return "all coordinates of the antenna 1 should be 0";
		
		if (isDuplicated(coords))
			return "antennas with the same coordinates were found";
		
		return errMsg;
	}
	
	/**
	 * Calculates all the possible sets of phases of the antenna signals, obtained by adding
	 * 360 degrees to some of the given phases.<p>
	 * The first element of each set of the result will correspond to the phase on the 1st antenna,
	 * the second one will correspond to the phase on the 2nd antenna, etc.<p>
	 * Every set of the possible phases is <u>legal</u> (see 'isLegal(...)' for details).
	 * @param phases phases 
	 * @return All the possible sets of phases of the antenna signals
	 * @throws RuntimeException if <u>at least one</u> of the <u>phases</u> is out of [0,360)
	 * 		   or freq_kHz was not set 
	 * @throws IllegalArgumentException if {@code phases} is {@code null} or length of
	 * 		   {@code phases} is not equal to the number of antennas
	 */
	private double[][] getPossibleAntPhaseSets(double[] phases) {
	
		if (freq_kHz < 0)
			throw new RuntimeException("Frequency was not set");
		
		// input checking
		if (phases == null)
			throw new IllegalArgumentException("phases is null");
		if (phases.length != numberOfAntennas)
			throw new IllegalArgumentException("length of array phases, " + 
					phases.length + ", not equals to number of antennas, " + numberOfAntennas);
		for (int i = 0; i < numberOfAntennas; i++)
			if (phases[i] < 0 || phases[i] >= FULL_PERIOD_DEG)
				throw new RuntimeException("at least one of the phases is illegal, " + phases[i] + 
												" (<0 or >=360)");
		
		int[] 		ant 			= new int[numberOfAntennas];
		boolean[] 	canAdd2PI 		= new boolean[numberOfAntennas];
		for (int i = 0; i < numberOfAntennas; i++) {
			ant[i] = i+1;
			canAdd2PI[i] = true;
		}
		// The input array is cloned so that sorting does not reorder the caller's phases; ant
		// keeps the 1-based antenna number for each sorted position.
		phases = phases.clone();
		Sort.qsort(phases, 0, numberOfAntennas - 1, ant);
		List<double[]> sets = new ArrayList<>();
		addPossibleAntPhaseSets(phases, ant, canAdd2PI, sets);
		return sets.toArray(new double[0][]);
	}
	
	/**
	 * Private auxiliary function to calculate all the possible phases set
	 * @param phases current set of phases 
	 * @param antNumbers numbers of the antennas, corresponding to the places of 'phases'
	 * @param canAdd2PI 'true' for <i>i</i>-th element of the array
	 * 		   if the phase at the <i>i</i>-th place can get 2Pi added
	 * @param sets collection to add the found phase sets to
	 */
	private void 	addPossibleAntPhaseSets(double[] phases, int[] antNumbers, boolean[] canAdd2PI,
								List<double[]> sets) {
	
		int		last = numberOfAntennas - 1;
		
		// a spread larger than the maximal antenna distance requires moving the first phase
		boolean moveFirst = false;
		// If the sorted phases span more than any baseline allows, the lowest phase must be
		// wrapped by 360 degrees; if that antenna has already been wrapped, this branch has no
		// solution.
		if (phases[last] - phases[0] > maxDistPlusEps_deg) {
			if (!canAdd2PI[0])
				return;
			moveFirst = true;
		}

		int 	antNumberAt1stPos = antNumbers[0];
		boolean canMoveAll = true;

		int maxNumberToMove = 0;
		for (int i = 0; i < numberOfAntennas; i++)
			if (canAdd2PI[i])
				maxNumberToMove++;
		
		// All phases have already been wrapped once, so no further shifts are tried in this
		// branch.
		if (maxNumberToMove == 0) {
			if (isLegal(phases, antNumbers))							// no other solutions
				addThisPhases(phases, antNumbers, sets);
			return;
		}
		else if (maxNumberToMove == numberOfAntennas)
			canMoveAll = false;
		
		// maxNumberToMove > 0
		int[] 	antIndexesToMove 	= new int[maxNumberToMove];

		maxNumberToMove = 0;
		for (int i = 0; i < numberOfAntennas; i++)
			if (canAdd2PI[i])
				antIndexesToMove[maxNumberToMove++] = i;

		double[] 	ph 			= phases.clone();
		int[] 		ants 		= antNumbers.clone();
		boolean[] 	canAdd 		= new boolean[numberOfAntennas];		// default values (false)

		if (moveFirst) {
			ph[0] = ph[0] + FULL_PERIOD_DEG;
			Sort.qsort(ph, 0, last, ants);
			
			maxNumberToMove--;											// because the 1st one is moved
			antIndexesToMove = Arrays.copyOfRange(antIndexesToMove, 1, 1 + maxNumberToMove);

			// After re-sorting, the moved antenna's new index is located so that it can be marked
			// as shifted and the remaining move indexes adjusted for its removal from the front.
			int  tmpInd = Search.scan(ants, antNumberAt1stPos);
			canAdd[tmpInd] = true;
			
			for (int i = 0; i < maxNumberToMove; i++)
				if (antIndexesToMove[i] <= tmpInd)
					antIndexesToMove[i]--;
		}

		IntValuesSetEnum setEnum = new IntValuesSetEnum(antIndexesToMove);
		
		// recursive calls
		int[] nextIndexesToMove;
		while (setEnum.hasMore()) {
			nextIndexesToMove = setEnum.next();
			// The full subset is used only when some phase was already fixed (canMoveAll), to
			// avoid a redundant common shift of all phases.
			if (nextIndexesToMove.length < maxNumberToMove || canMoveAll)	{
				
				double[] 	phCopy = ph.clone();
				boolean[] canAddCopy = canAdd.clone();
				int i;
				for (i = 0; i < nextIndexesToMove.length; i++) {
					phCopy[nextIndexesToMove[i]] += FULL_PERIOD_DEG;
					canAddCopy[nextIndexesToMove[i]] = true;
				}
				// The same permutation that sorts the phases is applied to the antenna numbers and
				// the shift flags, keeping all three arrays aligned by position.
				Sort sort = new Sort(phCopy);
				
				int[] antsCopy = sort.doSort(ants);
				canAddCopy = sort.doSort(canAddCopy);
				addPossibleAntPhaseSets(phCopy, antsCopy, canAddCopy, sets);
			}
		}
	}
	
	/**
	 * Checks if a set of antenna's phases is legal or not.<p>
	 * The set is not legal if the 1st antenna is at the first place of the ordering and its
	 * phase is not closer than the phase precision to the next phase, or if it is at the last
	 * place and its phase is not closer than the phase precision to the previous phase.
	 * @param phases set of phases to be checked 
	 * @param antNumbers numbers of the antennas, corresponding to the places of 'phases'
	 * @return true if set of antenna's phases is legal, and else false
	 */
	private boolean	isLegal(double[] phases, int[] antNumbers) {
		
		final int last = numberOfAntennas - 1;
		
		// Antenna 1 sitting at either end of the sorted order must lie within the phase precision
		// of its neighbour, otherwise the set is rejected.
		if (		(antNumbers[0] 		== 1 && 
							!(phases[1] - phases[0] < phasePrecision_deg))		|| 
				(antNumbers[last] 	== 1 && 
							!(phases[last] - phases[last-1] < phasePrecision_deg))
		)
			return false;
		return true;
	}
	
	/**
	 * Private auxiliary function to add the current possible actual phases set
	 * (i.e., without any useless phase shift) to the calculated collection of sets
	 * @param phases current set of phases
	 * @param antNumbers numbers of the antennas, corresponding to the places of 'phases'
	 * @param sets collection to add the current set of phases
	 */
	private
	void 	addThisPhases(double[] phases, int[] antNumbers, List<double[]> sets) {

		// removes all useless shifts of the multiple 2*PI 
		double shift = 0.;
		// The set is shifted by a whole number of periods so that its lowest phase falls into [0,
		// 360); for example, a lowest phase of -10 gives q = 1 and a shift of +360.
		if (phases[0] > 0.)
			shift = - FULL_PERIOD_DEG*((int)(phases[0]/FULL_PERIOD_DEG));
		else if (phases[0] < 0) {
			int q = (int)(-phases[0]/FULL_PERIOD_DEG);
			if (q*FULL_PERIOD_DEG != -phases[0])
				q++;
			shift = + FULL_PERIOD_DEG*q;
		}

		// The phases are restored to antenna order (1st, 2nd, ...), using the antenna numbers as
		// sort keys.
		double[] ph = new Sort(antNumbers.clone()).doSort(phases);
		if (shift != 0.)
			for (int i = 0; i < ph.length; i++)
				ph[i] += shift;
		sets.add(ph);
	}

	/**
	 * Checks if the calculated AoA value is eligible for consideration in the obtained
	 * set of AoAs.<p> 
	 * In the known source mode, closeness to the known source is checked; otherwise the
	 * zenith distance is checked against the maximal zenith distance and the zenith ranges (if set).
	 * @param zenith_deg calculated <u>zenith distance</u> for the radio source
	 * @param azimuth_deg calculated azimuth for the radio source
	 * @return true if the result is eligible, and else false
	 */
	private
	boolean isZenithEligible(double zenith_deg, double azimuth_deg) {
		
		if (sourceKnown)
			return closeToKnownSource(zenith_deg, azimuth_deg);
		
		if (zenith_deg > trueMaxZenith_deg)
			return false;
		
		if (zenithRanges_deg == null)
			return true;

		return inside(zenithRanges_deg, zenith_deg);
	}
	
	/**
	 * Checks if the calculated radio source's PARAMETERS are close enough (taking
	 * into account precision) to known radio source parameters.
	 * @param zenith_deg calculated zenith distance for the radio source
	 * @param azimuth_deg calculated azimuth value for the radio source 
	 * @return true if the radio source parameters are close enough (taking into account
	 * 		   precision) to known radio source parameters (to be set previously), 
	 *         and else false
	 */
	private
	boolean closeToKnownSource(double zenith_deg, double azimuth_deg) {
		if (zenith_deg >= sourceZenith  - sourceZenithDelta &&
				zenith_deg <= sourceZenith  + sourceZenithDelta && (
				zenith_deg == 0. /*any azimuth*/ || 
				closeToKnownAzimuth(azimuth_deg)))
			return true;
		return false;
	}
	
	/**
	 * Checks if the calculated radio source AZIMUTH (as a value) is close enough 
	 * (taking into account precision) to known azimuth. 
	 * @param azimuth_deg calculated azimuth of the radio source
	 * @return true if the radio source azimuth is close enough (taking into account
	 * 		   precision) to known azimuth (to be set previously), and else false
	 */
	private boolean closeToKnownAzimuth(double azimuth_deg) {
		for (double[] range_deg : sourceAzimuthRanges)
			if (azimuth_deg >= range_deg[0] && azimuth_deg <= range_deg[1])
				return true;
		return false;
	}
	
	/**
	 * Calculates 'trueMaxZenith_deg', which is either the maximal zenith distance or
	 * a right bound of the zenith ranges found by 'Search.leftNearest(...)'
	 */
	private void	setTrueMaxZenith_deg() {
		if (		zenithRanges_deg != null &&
				! inside(zenithRanges_deg, maxZenith_deg)	)
		{
			double[] rightValues = new double[zenithRanges_deg.length];
			for (int i = 0; i < zenithRanges_deg.length; i++)
				rightValues[i] = zenithRanges_deg[i][1];
			Arrays.sort(rightValues);
			int index = Search.leftNearest(rightValues, maxZenith_deg);
			if (index >= 0)
				trueMaxZenith_deg = rightValues[index];
			else
				trueMaxZenith_deg = maxZenith_deg;
		}
		else
			trueMaxZenith_deg = maxZenith_deg;
	}
	
	private boolean inside(double[][] intervals, double value) {
		for (int i = 0; i < intervals.length; i++)
			if (value >= intervals[i][0] && value <= intervals[i][1])
				return true;
		return false;
	}
	
	/**
	 * Checks if a set of zenith ranges is legal or not
	 * @param zenithRanges_deg zenith ranges in degrees to be checked
	 * @throws IllegalArgumentException if {@code zenithRanges} is illegal
	 * 		   (null range, length other than 2, any zenith angle is < 0 or > 90 degrees,
	 * 		   or start is greater than end)
	 */
	private void	checkZenithRanges(double[][] zenithRanges_deg) {
		String errMsg = null;
		for (int i = 0; i < zenithRanges_deg.length; i++) {
			if (zenithRanges_deg[i] == null) {
				errMsg = "interval with index " + i + " is null";
				break;
			}
			if (zenithRanges_deg[i].length != 2) {
				errMsg = "interval with index " + i + " has length " + zenithRanges_deg[i].length + 
							", different from 2, ";
				break;
			}
			if (zenithRanges_deg[i][0] < 0 || zenithRanges_deg[i][0] > 90. ||
					zenithRanges_deg[i][1] < 0 || zenithRanges_deg[i][1] > 90.) {
				errMsg = "interval with index " + i + ": illegal zenith values, " +
							"should be >= 0 and <= 90 degrees";
				break;
			}
			if (zenithRanges_deg[i][0] > zenithRanges_deg[i][1]) {
				errMsg = "interval with index " + i + ": start is greater than end";
				break;
			}
		}
		if (errMsg != null)
			throw new IllegalArgumentException(errMsg);
	}
	
	/**
	 * Checks if there are duplicates among the given sets of coordinates (i.e., among the
	 * given points coordinates)
	 * @param sets sets of coordinates (i.e., points coordinates)
	 * @return true if there are duplicates, and false otherwise 
	 */
	private static 
	boolean isDuplicated(double[][] sets) {
		if (sets.length <= 1)
			return false;
		for (int i = 0; i < sets.length - 1; i++)
			for (int j = i + 1; j < sets.length; j++)
				if (Arrays.equals(sets[i], sets[j]))
					return true;
		return false;
	}

	/**
	 * Auxiliary class for using in 'addPossibleAntPhaseSets(...)' method.
	 * Enumerates all the subsets of a set of values, in increasing order of subset size
	 * (starting with the empty subset).
	 */
	private static class IntValuesSetEnum {

		private final int[]		set;
		private final int 		maxNumberOfElements;
		private boolean			hasMore = true;
		private int 			nextNumberOfElements = 0;
		private int[] 			nextSet = new int[0];

		/**
		 * Constructor: creates a new enumeration object
		 * @param set the set of values to enumerate subsets of
		 * @throws IllegalArgumentException if {@code set} is {@code null} 
		 */
		IntValuesSetEnum(int[] set) {
			if (set == null)
				throw new IllegalArgumentException("set is null");
			this.set = set;
			maxNumberOfElements = set.length;
		}
		
		/**
		 * Returns {@code true} if this enumeration has more elements
		 * @return {@code true} if this enumeration has more elements
		 */
		boolean	hasMore() {
			return hasMore;
		}
		
		/**
		 * Returns next element of the enumeration (as set of values).<p>
		 * For example, if source set is (a, b, c), then the enumeration will return the following elements (as sets)
		 * <ul> 
		 * 		<li>		(empty), 
		 * 		<li>		c, 
		 * 		<li>		b, 
		 * 		<li>		a, 
		 * 		<li>		b, c, 
		 * 		<li>		a, c, 
		 * 		<li>		a, b, 
		 * 		<li>		a, b, c
		 * </ul>
		 * @return the next element of the enumeration
		 */
		int[]	next() {
			if (!hasMore)
				throw new RuntimeException("attemp to get next element after iteration is completed");
				
			// The current subset is copied out first, and then nextSet is advanced; within one
			// size, subsets go from the highest indexes down.
			int next[] = new int[nextNumberOfElements];
			for (int i = 0; i < nextNumberOfElements; i++) 
				next[i] = set[nextSet[i]];
			
			hasMore = false;
			int diff;
			for (int i = nextNumberOfElements - 1; i >= 0; i--) {
				// free room to move the i-th index to the left
				if (i > 0)
					diff = nextSet[i] - nextSet[i - 1] - 1;
				else
					diff = nextSet[i];
				
				if (diff > 0) {
					hasMore = true;
					
					nextSet[i]--;
					for (int k = i + 1; k < nextNumberOfElements; k++) 
						nextSet[k] = k + maxNumberOfElements - nextNumberOfElements;
					
					break;
				}
			}
			// When the current size is exhausted, the first subset of the next size is taken, made
			// of the highest indexes.
			if (!hasMore && nextNumberOfElements < maxNumberOfElements) {
				hasMore = true;
				nextNumberOfElements++;
				nextSet = new int[nextNumberOfElements];
				for (int i = 0; i < nextNumberOfElements; i++) 
					nextSet[i] = i + maxNumberOfElements - nextNumberOfElements;
			}
			
			return next;
		}		
		
	}

	
	public static final 
	class MainResult implements AoAOneCalcResultIx
	{
		
		private final double zenithDeg;
		private final double azimuthDeg;
		private final double rmsErrorDeg;

		public 
		MainResult(double zenithDeg, double azimuthDeg, 
										double rmsErrorDeg) {
			this.zenithDeg 		= zenithDeg;
			this.azimuthDeg 	= azimuthDeg;
			this.rmsErrorDeg 	= rmsErrorDeg;
		}

		public 
		boolean isCalculable() {
			// -1 is the marker used for "not calculable" by NOT_CALCULABLE and by calc1().
			return rmsErrorDeg != -1.;
		}
		
		public 
		double getZenithDeg() { return zenithDeg; }
		public 
		double getAzimuthDeg() { return azimuthDeg; }
		public 
		double getFitErrorDeg() { return rmsErrorDeg;	}
	}

	public final static 
	class AuxResult
	{
		private final double[] 			effectivePhases;
		private final double[][] 		possiblePhases;
		private final MainResult[]		allResults;
		
		public 
		AuxResult(double[] effectivePhases, double[][] possiblePhases,
									MainResult[] allResults) {
			this.effectivePhases 	= effectivePhases;
			this.possiblePhases 	= possiblePhases;
			this.allResults			= allResults;
		}

		public	double[]   		getEffectivePhases() { return effectivePhases; }
		public	double[][] 		getPossiblePhases() { return possiblePhases; }
		public	MainResult[]	getAllResults() { return allResults; }
		
	}
	
	public static final 
	class Result implements AoACalcResultIx {
		
		private final MainResult	main;
		private final AuxResult		aux;
	
		public 
		Result(MainResult main, AuxResult aux) {
			this.main = main;
			this.aux = aux;
		}

		public
		MainResult		getMain() { return main; }
		public
		AuxResult		getAux() { return aux; }
		public
		boolean 		isCalculable() { return this != NOT_CALCULABLE; }
		public
		double 			getZenithDeg() { return main.getZenithDeg(); }
		public
		double 			getAzimuthDeg() { return main.getAzimuthDeg(); }
		public
		double 			getFitErrorDeg() { return main.getFitErrorDeg(); }

		public 
		AoAOneCalcResultIx		getBestResult() { return main; }
		public 
		AoAOneCalcResultIx[]	getAllresults() {
			if (aux == null)
				return new AoAOneCalcResultIx[0];
			return aux.getAllResults();
		}

	}

}
