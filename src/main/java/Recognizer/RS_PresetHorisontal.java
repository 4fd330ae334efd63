package Recognizer;

/**
 * RS_PresetHorisontal: a RecognitionStep for slope preset.
 *
 */
public class RS_PresetHorisontal extends RS_DoHistogram{
	/**
	 * Step short description.
	 * @see Recognizer.RecognitionStep#getStepShortName
	 */
	public String getStepShortName() { return "PresetHorisontal"; }
	/**
	 * Full name of this recognition step.
	 * @see Recognizer.RecognitionStep#getStepFullName
	 */
	public String getStepFullName() { return "Preset Horisontal"; }
	/**
	 * Description
	 * @see Recognizer.RecognitionStep#description
	 */
	public String description() { return "Preset Rotors Horisontal"; }

	/**
	 * This function sets all rotors projX = 1 and projY = 0.
	 */
	public void presetRotors(Rotors rotors){
		// Every rotor gets the unit horizontal direction (1, 0).
		for (int i = 0; i < rotors.totalNumber; i++){
			rotors.setProjX(i,1);
			rotors.setProjY(i,0);
		}
	}
}
