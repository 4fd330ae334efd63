package Recognizer;

/**
 * RS_PresetVertical: a RecognitionStep for slope preset.
 *
 */
public class RS_PresetVertical extends RS_DoHistogram{
	/**
	 * Step short description.
	 * @see Recognizer.RecognitionStep#getStepShortName
	 */
	public String getStepShortName() { return "PresetVertical"; }
	/**
	 * Full name of this recognition step.
	 * @see Recognizer.RecognitionStep#getStepFullName
	 */
	public String getStepFullName() { return "Preset Vertical"; }
	/**
	 * Description
 	 * @see Recognizer.RecognitionStep#description
	 */
	public String description() { return "Preset Rotors Vertical"; }

	/**
	 * This function sets all rotors projX = 0 and projY = 1.
	 */
	public void presetRotors(Rotors rotors){
		// Every rotor gets the unit vertical direction (0, 1).
		for (int i = 0; i < rotors.totalNumber; i++){
			rotors.setProjX(i,0);
			rotors.setProjY(i,1);
		}
	}
}
