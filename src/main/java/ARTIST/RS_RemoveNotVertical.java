/*
 * Recognition step that passes its IonogramContent through as the output and calls
 * removeNotVertical on that same ionogram in place, so later steps see the result.
 */
package ARTIST;

import Recognizer.RecognitionStep;

public class RS_RemoveNotVertical extends RecognitionStep {
	
	public String getStepShortName() {
		return "RemoveNotVertical";
	}
	
	public String getStepFullName() {
		return "Remove Not Vertical";
	}
	
	public String getInputContentClassName() {
		return "ARTIST.IonogramContent";
	}

	public String getOutputContentClassName() {
		return "ARTIST.IonogramContent";
	}
	
	public void tuneParameters() {}

	public void loadParameters() {}
	
	public boolean nextStep() {
		outputContent = inputContent;
		IonogramContent oc = (IonogramContent)outputContent;
		oc.getIonogram().removeNotVertical(); 
		return false;
	}
}
