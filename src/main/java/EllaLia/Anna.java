/*
 * Sets up and iterates a field of 2D orientation vectors held in a Rotors container. presetRotors
 * picks start vectors by one of five strategies and scales them so the longest has length 1. Each
 * updateOnce call then recomputes every engaged rotor from its neighbours into the updatedRotors
 * buffer. It applies a tanh squashing controlled by a temperature, writes the result back and
 * records the energy. The instance fields newProjX, newProjY and flippedRotor are scratch state
 * shared by updateRotor and addInputContrubution. temperature, kappa and the zone ranges are
 * static, so every instance shares them.
 */
package EllaLia;

import General.ExtMath;

import Recognizer.AngularHistogram;
import Recognizer.Rotor;
import Recognizer.Rotors;

public class Anna {
	
	/**
	 * Static, so setTemperature on any instance changes it for all of them; while auto-adjusting
	 * is on, each updateOnce overwrites it.
	 */
	private static double temperature = (float)2.05;
	
	public static final String ROTOR_MODEL_LINEAR = "Linear";
	public static final String ROTOR_MODEL_CIRCULAR = "Circular";
	public static final String ROTOR_MODEL_NONE = "None";
	
	public static final String [] rotorModels = { 
			ROTOR_MODEL_LINEAR,
			ROTOR_MODEL_CIRCULAR, 
			ROTOR_MODEL_NONE 
	};
	
	public static final String DEAD_ZONE_NONE = "None";
	public static final String DEAD_ZONE_PRESYNAPTIC = "Pre-synaptic";
	public static final String DEAD_ZONE_POSTSYNAPTIC = "Post-synaptic";
	
	public static final String [] deadZones = { 
			DEAD_ZONE_NONE,
			DEAD_ZONE_PRESYNAPTIC, 
			DEAD_ZONE_POSTSYNAPTIC
	};
	
	public static final int INIT_HISTOGRAMMING = 0;
	public static final int INIT_RANDOM = 1;
	public static final int INIT_HORIZONTAL = 2;
	public static final int INIT_VERTICAL = 3;
	public static final int INIT_CHORD = 4;
	
	public static final float DISTANCE_FACTOR = 0.5f;
	public static final float START_RADIUS = 15;
	public static final float STEP_RADIUS = 1;
	public static final float NEAR_ZONE_RANGE = 3;
	public static final float MID_ZONE_RANGE = 9;
	
	public static final boolean AUTO_TEMPERATURE_ADJUSTING = true;
	public static final double AUTO_TEMPERATURE_COEF = 35;
		
	public int initStateAlgorithm = INIT_HISTOGRAMMING;
	public float distanceFactor = DISTANCE_FACTOR;
	public float startRadius = START_RADIUS;
	public float stepRadius = STEP_RADIUS;
	public static float nearZoneRange = NEAR_ZONE_RANGE;
	public static float midZoneRange = MID_ZONE_RANGE;
	public String rotorModel = ROTOR_MODEL_CIRCULAR; 	
	public boolean autoTemperatureAdjusting = AUTO_TEMPERATURE_ADJUSTING;
	public double autoTemperatureCoef = AUTO_TEMPERATURE_COEF;
	
	public boolean weightEnhancesNeuronContribution = false;
	public boolean colorMatchEnhancesNeuronContribution = false;
	
	public boolean autoTerminationCondition = true;
	public float terminatingEnergyChange = 0.1f;	
	
	public double betaAngleTerm = 0.1;
	public String deadZone = DEAD_ZONE_PRESYNAPTIC; 	 
	public boolean useDeadZone = true;
	
	public static double distanceAttenuationLaw = 0.3; 
	public static double deadZoneAngleLimit = 45; 
	/**
	 * Computed once when the class loads, so assigning deadZoneAngleLimit later leaves this cosine
	 * unchanged unless it is recomputed too.
	 */
	public static double deadZoneCosineLimit = Math.cos(Math.toRadians(deadZoneAngleLimit));
	
	/**
	 * Rewritten by every linearRotorAlignmentFactor call and holds only the value from the last
	 * pair evaluated.
	 */
	public static float kappa;
	
	public static final float LIMIT_COSINE_THETA = 0.6f;
	
	public static final int TOTAL_EVOLVINGS = 10;
	
	public static final int HISTOGRAMMING_LIMIT_F = 5;
	public static final int HISTOGRAMMING_LIMIT_R = 12;
	
	public static final int EVOLVING_LIMIT_F = 6;
	public static final int EVOLVING_LIMIT_R = 12;
	
	public static final int LINK_LIMIT_F = 4;
	public static final int LINK_LIMIT_R = 10;
	
	public static final int MINIMUM_REPETITIONS = 1;
	public static final int MAXIMUM_REPETITIONS = 100;
	
	/**
	 * One reusable Rotor that holds the neighbour's possibly transformed projection during a
	 * single addInputContrubution call.
	 */
	private Rotor flippedRotor = new Rotor();
	/**
	 * Accumulator for the rotor being updated; updateRotor zeroes it, and each
	 * addInputContrubution call adds one neighbour's share.
	 */
	private float newProjX, newProjY;
	
	public double energy; 
							
	double maxWeight = 0;
	/**
	 * Scratch buffer that gets new values, so every rotor in one pass is computed from the same
	 * old state whatever the loop order.
	 */
	private Rotors updatedRotors = new Rotors();	
	
	public void presetRotors(Rotors rotors) {
		// When weights count, they are first divided by the largest weight, so the heaviest rotor
		// gets weight 1.
		if (weightEnhancesNeuronContribution) {
			maxWeight = 0;
			for (int i = 0; i < rotors.totalNumber; i++) {
				if (rotors.getWeight(i) > maxWeight)
					maxWeight = rotors.getWeight(i);
			}
			
			for (int i = 0; i < rotors.totalNumber; i++) {
				rotors.setWeight(i, rotors.getWeight(i) / maxWeight);
			}
		}		
		
		switch (initStateAlgorithm) {
		case INIT_HISTOGRAMMING: 
			// The histogram spans -90 to 90 degrees, so every start vector from this branch has a
			// non-negative x.
			AngularHistogram histogram = 
				new AngularHistogram(-90, 90, 36, weightEnhancesNeuronContribution);
			for (int i = 0; i < rotors.totalNumber; i++) {
				histogram.run(rotors, i);
				if (!histogram.empty) {
					// Polar to Cartesian: for bestTotal 2 and bestAngleDegrees 60, projX is 1.0
					// and projY is about 1.732.
					double field = histogram.bestTotal;
					double theta = Math.toRadians(histogram.bestAngleDegrees);
					rotors.setProjX(i, (float)(field * Math.cos(theta)));
					rotors.setProjY(i, (float)(field * Math.sin(theta)));
				} else {
					rotors.setProjX(i, 0);
					rotors.setProjY(i, 0);
				}
			}			
			break;
		case INIT_RANDOM: 
			for (int i = 0; i < rotors.totalNumber; i++) {
				// projY is drawn from (-1, 1], and projX = sqrt(1 - y²) makes a unit vector with x
				// >= 0; for y = 0.6, x = 0.8.
				rotors.setProjY(i, (float)(1 - Math.random() * 2));
				rotors.setProjX(i, (float)(Math.sqrt(1 - rotors.getProjY(i) * rotors.getProjY(i))));
			}
			break;
		case INIT_HORIZONTAL: 
			for (int i = 0; i < rotors.totalNumber; i++) {
				rotors.setProjX(i, 1);
				rotors.setProjY(i, 0);
			}
			break;
		case INIT_VERTICAL: 
			for (int i = 0; i < rotors.totalNumber; i++) {
				rotors.setProjX(i, 0);
				rotors.setProjY(i, 1);
			}
			break;
		case INIT_CHORD: 
			for (int i = 0; i < rotors.totalNumber; i++) {
				double newProjX = 0, newProjY = 0;
				// Scans the index window of (int)startRadius, which is 15 by default, on each side
				// of i. Only pairs passing areClose contribute.
				for (int j = rotors.stepLeftIndex(i, (int)startRadius); 
				         j <= rotors.stepRightIndex(i, (int)startRadius); j++) {
					if (i != j && rotors.areClose(i, j)) {
						double distance = Math.sqrt(rotors.distance(i, j));
						double chordX = rotors.getX(j) - rotors.getX(i);
						double chordY = rotors.getY(j) - rotors.getY(i);
						// A chord and its reverse give the same line, so chords are turned toward
						// positive x to keep opposite neighbours from cancelling.
						if (chordX < 0) {
							chordX = -chordX;
							chordY = -chordY;
						}
						newProjX += chordX / distance;
						newProjY += chordY / distance;							
					}
				}
				rotors.setProjX(i, (float)newProjX);
				rotors.setProjY(i, (float)newProjY);
			}			
			break;			 
		}
		
		// Every vector is divided by the global maximum length, so the longest becomes length 1
		// and the rest keep their relative strength. The maximum found here is the divisor used
		// below.
		double maxLength = 0;
		for (int i = 0; i < rotors.totalNumber; i++) {
			if (rotors.getLength(i) > maxLength) 
				maxLength = rotors.getLength(i);
		}
		for (int i = 0; i < rotors.totalNumber; i++) {
			double length = rotors.getLength(i); 
			
			// Zero-length vectors are written as exact zeros and are not divided.
			if (length == 0) {
				rotors.setProjX(i, 0);
				rotors.setProjY(i, 0);				
			} else {				
				rotors.setProjX(i, (float)(rotors.getProjX(i) / maxLength));
				rotors.setProjY(i, (float)(rotors.getProjY(i) / maxLength));
			}		
		}
	}

	public void updateOnce(Rotors rotors) { 
		// updatedRotors starts as a copy of rotors, so rotors that updateRotor skips keep their
		// current projection.
		rotors.copyTo(updatedRotors);
		for (int i = 0; i < rotors.totalNumber; i++) {
			updateRotor(i, rotors, updatedRotors);
		}
		
		// The temperature comes from the unsquashed lengths of this pass and is then used at once
		// by sigmoidProcessing.
		if (autoTemperatureAdjusting)
			adjustTemperature();
		
		sigmoidProcessing(updatedRotors);
		updatedRotors.copyTo(rotors);
        calculateEnergy(rotors);
	}
	
	void updateRotor(int iBase, Rotors rotors, Rotors updatedRotors) {
		// Non-engaged rotors neither change nor, given the isEngaged check in the loop, influence
		// others.
		if (!rotors.isEngaged(iBase))
			return;
		
		boolean engaged = false;
		// Must be reset here because addInputContrubution only adds to these fields.
		newProjX = 0; newProjY = 0; 
		
		for (int j = rotors.stepLeftIndex(iBase, (int)startRadius); 
		         j <= rotors.stepRightIndex(iBase, (int)startRadius); j++) {
			if (iBase != j && rotors.isEngaged(j) && rotors.areClose(iBase, j))
				if (addInputContrubution(rotors, iBase, j)) 
					engaged = true;
		}
		
		if (engaged) {
			// keep the resulting projection pointing to the right half-plane
			if (newProjX < 0) {
				newProjX = -newProjX;
				newProjY = -newProjY;
			}
			updatedRotors.setProjX(iBase, newProjX);
			updatedRotors.setProjY(iBase, newProjY);
		} else {
			// If no neighbour gave a non-zero factor, the rotor collapses to the zero vector.
			updatedRotors.setProjX(iBase, 0);
			updatedRotors.setProjY(iBase, 0);
		} 
	}

	protected void adjustTemperature() {
		double maxLength = 0;
		// Lengths close to zero are left out so that idle rotors do not pull minLength down.
		// Example: lengths 0.5 and 7.5 with coefficient 35 give temperature (7.5 - 0.5) / 35 =
		// 0.2.
		double minLength = 10000;
		for (int i = 0; i < updatedRotors.totalNumber(); i++) {
			double tmpLength = updatedRotors.getLength(i);
			if (!ExtMath.areClose(tmpLength, 0)) {
				if (tmpLength > maxLength)
					maxLength = tmpLength;
				if (tmpLength < minLength)
					minLength = tmpLength;
			}			
		}
		temperature = (maxLength - minLength) / autoTemperatureCoef;
	}

	protected void sigmoidProcessing(Rotors updatedRotors) {
		for (int i = 0; i < updatedRotors.totalNumber(); i++) {
			double length = updatedRotors.getLength(i);
			if (length > 0) {
				// Rescales the vector to length tanh(length / temperature) and keeps its
				// direction. For length 0.4 and temperature 0.2 the new length is tanh(2), about
				// 0.964, so lengths stay below 1.
				double coeff = ExtMath.tanh(length / temperature) / length;
				updatedRotors.setProjX(i, (float)(coeff * updatedRotors.getProjX(i)));
				updatedRotors.setProjY(i, (float)(coeff * updatedRotors.getProjY(i)));				
			}			
		}
	}
	
	boolean addInputContrubution(Rotors rotors, int index1, int index2) {		
		double alignmentFactor = 0, combinedFactor = 0;
		double weight = 1;
		double distance = rotors.distance(index1, index2);
		
		if (weightEnhancesNeuronContribution) {
			// Without weighting, every neighbour counts with weight 1.
			weight = rotors.getWeight(index2);
		}
		
		if (rotorModel.equals(ROTOR_MODEL_CIRCULAR)) {
			// Within nearZoneRange (distance <= 3 by default) the neighbour's projection is used
			// as it is, and the dead-zone test is skipped.
			if (distance <= nearZoneRange) {
				flippedRotor.setProjX(rotors.getProjX(index2));
				flippedRotor.setProjY(rotors.getProjY(index2));
			} else {				
				if (useDeadZone && insideDeadZone(rotors.getRotor(index1), rotors.getRotor(index2), distance))
					return false;
				rotors.flipRotor(index2, index1, flippedRotor);
			}
			
			alignmentFactor = getCosine(rotors.getRotor(index1), flippedRotor);
			// A negative alignment makes flippedRotor call flip(), and the cosine is then taken
			// again on the flipped vector.
			if (alignmentFactor < 0) {
				flippedRotor.flip();
				alignmentFactor = getCosine(rotors.getRotor(index1), flippedRotor);					
			}								
			
			// Cosine-style term between rotor1's projection and the offset from rotor1 to rotor2,
			// divided by rotor1's length times distance.
			double cosBeta =
				(rotors.getProjX(index1) * (rotors.getX(index2) - rotors.getX(index1)) + 
				 rotors.getProjY(index1) * (rotors.getY(index2) - rotors.getY(index1))) / 
				(rotors.getLength(index1) * distance);
			
			double betaTerm = Math.abs(cosBeta) * betaAngleTerm;
			
			// Only positive alignments add anything. betaTerm is added only in that case, on top
			// of weight times alignment times distance factor.
			if (alignmentFactor > 0) {
				double distanceFactor = rotorDistanceFactor(rotors, index1, index2);
						
				combinedFactor = weight * alignmentFactor * distanceFactor;
				newProjX += flippedRotor.getProjX() * (combinedFactor + betaTerm);					
				newProjY += flippedRotor.getProjY() * (combinedFactor + betaTerm);					
			}							
		}
		
		// Linear model: adds the neighbour's own projection, scaled by alignment times distance
		// factor, with no flipping or dead zone.
		if (rotorModel.equals(ROTOR_MODEL_LINEAR)) {
			alignmentFactor = linearRotorAlignmentFactor(rotors, index1, index2);
			combinedFactor = alignmentFactor * rotorDistanceFactor(rotors, index1, index2);
			newProjX += rotors.getProjX(index2) * combinedFactor; 
			newProjY += rotors.getProjY(index2) * combinedFactor;
		}
		
		// The result reports whether combinedFactor is non-zero, not whether something was added.
		// With rotorModel "None", neither branch runs, so the result is false.
		if (combinedFactor != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static double circularRotorAlignmentFactor
		(Rotors rotors, int index1, int index2, Rotor flippedRotor) {
		double cosTheta = Math.abs(getCosine(rotors.getRotor(index1), flippedRotor));
		return cosTheta;		
	}

	public static double getCosine(Rotor rotor1, Rotor rotor2) {
		double temp1 = rotor1.getLength() * rotor2.getLength();
		if (temp1 == 0) return 0;
		return 
			(rotor1.getProjX() * rotor2.getProjX() + 
			 rotor1.getProjY() * rotor2.getProjY()) / temp1;		
	}
	
	public boolean insideDeadZone(Rotor rotor1, Rotor rotor2, double distance) {
		double cosine = 0;
		
		if (deadZone.equals(DEAD_ZONE_NONE))
			return false;
		
		if (deadZone.equals(DEAD_ZONE_POSTSYNAPTIC)) {
			// Post-synaptic compares the updated rotor's own direction with the chord.
			// Pre-synaptic uses the neighbour's direction, and a zero length counts as inside.
			double temp1 = rotor1.getLength() * distance;
			if (temp1 == 0) return true;			
			cosine = 
				(rotor1.getProjX() * (rotor2.getX() - rotor1.getX()) + 
         		 rotor1.getProjY() * (rotor2.getY() - rotor1.getY())) / temp1; 			
		}
		
		if (deadZone.equals(DEAD_ZONE_PRESYNAPTIC)) {
			double temp2 = rotor2.getLength() * distance;
			if (temp2 == 0) return true;
			cosine = 
				(rotor2.getProjX() * (rotor2.getX() - rotor1.getX()) + 
         		 rotor2.getProjY() * (rotor2.getY() - rotor1.getY())) / temp2;			
		}

		// The dead zone covers angles more than deadZoneAngleLimit (45 degrees) away from the axis
		// in either direction. A cosine below cos 45, about 0.707, means the neighbour is ignored.
		// If deadZone is None, no neighbour is inside the dead zone and every call returns false.
		if (Math.abs(cosine) < deadZoneCosineLimit) 
			return true;
		else
			return false;		
	}

	public double linearRotorAlignmentFactor(Rotors rotors, int index1, int index2) {
		double distance = rotors.distance(index1, index2);
		float length1 = rotors.getLength(index1);
		float lengthProduct = length1 * rotors.getLength(index2);
		
		double cosAlpha = lengthProduct == 0 ? 0 :
			(rotors.getProjX(index1) * rotors.getProjX(index2) + 
			 rotors.getProjY(index1) * rotors.getProjY(index2)) / 
			lengthProduct;
		
		double cosBeta = length1 == 0 ? 0 :
			(rotors.getProjX(index1) * (rotors.getX(index2) - rotors.getX(index1)) + 
			 rotors.getProjY(index1) * (rotors.getY(index2) - rotors.getY(index1))) / 
			(length1 * distance);
		
		// Near uses < here but <= in the circular branch. At distance exactly 3, kappa is 1.0
		// while the circular model treats the pair as near.
		if (distance < nearZoneRange)
			kappa = 1.5f;
		else
			kappa = (distance < midZoneRange) ? 1.0f : 0.5f;
		
		// Example: parallel vectors give |cosAlpha| = 1; with |cosBeta| = 0.5 at distance 5, kappa
		// is 1.0 and input is 1.5.
		double input = 
			Math.abs(cosAlpha) +
		    kappa * Math.abs(cosBeta); 
		return input;
	}

	public static double rotorDistanceFactor(Rotors rotors, int index1, int index2) { 
		double dist = rotors.distance(index1, index2);		
		// Falls off slowly with distance: at distance 8, 8^0.3 is about 1.866, so the factor is
		// about 0.536.
		return 1 / Math.pow(dist, distanceAttenuationLaw);
	}
	
	public double calculateEnergy(Rotors rotors) {
		energy = 0;
		for (int i = 0; i < rotors.totalNumber(); i++) {
			// Energy is minus the sum of all lengths, so longer vectors lower it; lengths 0.5 and
			// 1 give -1.5.
			energy -= rotors.getLength(i);
		}
		return energy;
	}

	public void setTemperature(double temperature) {
		Anna.temperature = temperature;
	}
	
	public double getTemperature() {
		return temperature;
	}		
		
}
