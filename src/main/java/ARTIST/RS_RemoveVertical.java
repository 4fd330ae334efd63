/*
 * Pipeline step that takes ionogram content, passes the same object on as its output, and has the
 * ionogram remove vertical echoes in place. It has no settings to tune or load, and nextStep
 * always returns false.
 */
package ARTIST;

import Recognizer.RecognitionStep;

@SuppressWarnings({ "unchecked", "unused" })
public class RS_RemoveVertical extends RecognitionStep {

	@Override
	public String getStepShortName() {
		return "RemoveVertical";
	}

	@Override
	public String getStepFullName() {
		return "Remove Vertical Echoes";
	}

	@Override
	public String getInputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	@Override
	public String getOutputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	@Override
	public void tuneParameters() {

	}

	@Override
	public void loadParameters() {

	}


	@Override
	public boolean nextStep() {
		outputContent =  inputContent;
		IonogramContent ionogramContent = (IonogramContent)outputContent;
		
		// Remove vertical echoes

		ionogramContent
				.getIonogram()
				.removeVertical();

		return false;
	}

}
