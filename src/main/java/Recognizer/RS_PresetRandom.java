package Recognizer;

/**
 * RS_PresetRandom: a RecognitionStep for random slope preset.
 *
 */
public class RS_PresetRandom extends RS_DoHistogram{
	/**
	 * Step short description.
	 * @see Recognizer.RecognitionStep#getStepShortName
	 */
	public String getStepShortName() { return "PresetRandom"; }
	/**
	 * Full name of this recognition step.
	 * @see Recognizer.RecognitionStep#getStepFullName
	 */
	public String getStepFullName() { return "Preset Random"; }
	/**
	 * Description
	 * @see Recognizer.RecognitionStep#description
	 */
	public String description() { return "Preset Rotors Random"; }

	/**
	 * This function sets all rotors projX and projY to random values
	 * on the circle of radius 0.8*sqrt(2), with projY in [-0.8, 0.8].
	 */
	public void presetRotors(Rotors rotors){
	// Radius is c2*sqrt(2), about 1.13, so the vector is not of unit length.
	double c2 = 0.8;
	float x,y;
	double c22=c2*c2*2;
		for (int i = 0; i < rotors.totalNumber; i++){
			// y is uniform in [-0.8, 0.8]; x = sqrt(1.28 - y*y) stays in about [0.8, 1.13], so x
			// is never negative.
			y = (float)(c2 - Math.random()*2*c2);
			rotors.setProjY(i,y);
			x = (float)Math.sqrt(c22 - y*y);
			rotors.setProjX(i,x);
		}
	}
}
