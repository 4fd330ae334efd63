/*
 * Recognition step that passes its IonogramContent through as the output and removes multiples
 * from that same ionogram in place, so later steps see the changed data.
 */
package ARTIST;

import Recognizer.RecognitionStep;

public class RS_RemoveMultiples extends RecognitionStep {
	
	public String getStepShortName() {
		return "RemoveMultiples";
	}
	
	public String getStepFullName() {
		return "Remove Multiples";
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
		oc.getIonogram().removeMultiples();
		return false;
	}
}
